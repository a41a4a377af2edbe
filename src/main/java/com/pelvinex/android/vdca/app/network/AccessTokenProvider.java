package com.pelvinex.android.vdca.app.network;

/**
 * Interface contract for classes that provide an access token.
 */
public interface AccessTokenProvider {
    /**
     * Gets the access token.
     *
     * @return the access token
     */
    String getAccessToken();
}
