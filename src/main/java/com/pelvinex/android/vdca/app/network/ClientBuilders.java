package com.pelvinex.android.vdca.app.network;

import okhttp3.OkHttpClient;

/**
 * Hands out the OkHttpClient.Builder that CoreModule adds its interceptors, timeouts and cache to.
 */
public final class ClientBuilders {
    private ClientBuilders() {
    }

    public static OkHttpClient.Builder newBuilder() {
        return new OkHttpClient.Builder();
    }
}
