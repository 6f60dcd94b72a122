/*
 * An empty class with no fields or methods.
 */
package com.dev.kandarp.pandya.bharuchmycity.apiclient;

public class BmcRestSyncClient {
}
