/*
 * Maps a JSON error object with "message" and "location" keys through Gson annotations, and
 * exposes only the message.
 */
package com.pelvinex.android.vdca.app.error;

import com.google.gson.annotations.SerializedName;

public final class ErrorMessage2 {

    @SerializedName("message")
    private String message;
    @SerializedName("location")
    private String location;

    @SerializedName("message")
    public String getMessage() {
        return message;
    }
}
