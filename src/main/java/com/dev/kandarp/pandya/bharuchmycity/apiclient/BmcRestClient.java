package com.dev.kandarp.pandya.bharuchmycity.apiclient;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * One shared client for the site's WordPress REST API (v2). Paths are relative to the API base,
 * which the system property bmc.api.base sets; its default is the local stand-in in stubs/.
 */
public class BmcRestClient {
    private static final String DEFAULT_BASE_URL = "http://localhost:8089/wp-json/wp/v2/";
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String relativeUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(relativeUrl), params, responseHandler);
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return System.getProperty("bmc.api.base", DEFAULT_BASE_URL) + relativeUrl;
    }
}
