/*
 * An AsyncTask whose background step does no work and returns null.
 */
package com.dev.kandarp.pandya.bharuchmycity.apiclient;

import android.os.AsyncTask;

public class BmcAsyncClient extends AsyncTask<String,String,String> {
    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
