/*
 * Stand-in for the maker's httpclient library, which no registry serves: only the one method that
 * LogReporter calls, handing out a plain OkHttpClient.
 */
package com.pelvador.httpclient.utils;

import okhttp3.OkHttpClient;

public class OKHttpUtils {
    public static OkHttpClient createOkClient() {
        return new OkHttpClient();
    }
}
