/*
 * Pairs a pop token with a payload string; the constructor stores both as given and the two
 * getters return them without any change.
 */
package com.pelvinex.android.vdca.app.model6;

/**
 * class to store the pop token and payload
 */

public final class PopPayload {

    private String popToken;
    private String payload;
    private String UrlToLoad;

    public PopPayload(String pToken, String payload)
    {
        this.popToken = pToken;
        this.payload = payload;

    }
    public String getPopToken()
    {
        return this.popToken;
    }

    public String getPayload()
    {
        return this.payload;
    }

}
