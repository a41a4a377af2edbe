package com.pelvinex.android.vdca.app.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * First interceptor of the client that CoreModule builds: a call that carries no Authorization
 * header gets the session's access token in it (services that pass their own Authorization keep
 * it). Without a session token the request is handed on as it stands.
 */
public final class AuthInterceptor implements Interceptor {
    static final String AUTHORIZATION = "Authorization";

    private static volatile AccessTokenProvider tokenProvider;

    /** The source of the session's access token (AppModule sets it when the app's graph is built). */
    public static void setTokenProvider(AccessTokenProvider provider) {
        tokenProvider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        AccessTokenProvider provider = tokenProvider;
        if (provider == null || request.header(AUTHORIZATION) != null) {
            return chain.proceed(request);
        }
        String token = provider.getAccessToken();
        if (token == null || token.isEmpty()) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header(AUTHORIZATION, token).build());
    }
}
