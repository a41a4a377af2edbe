package com.pelvinex.android.vdca.app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * First interceptor of the client that CoreModule builds. The Authorization value travels with each
 * call (the services pass it as a header) and HeaderInterceptor adds the session headers, so the
 * request is handed on as it stands.
 */
public final class AuthInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
