/*
 * Name/value pair that Gson writes with the capitalized JSON keys Name and Value.
 */
package com.pelvinex.android.vdca.app.logging;

import com.google.gson.annotations.SerializedName;

public final class NameValuePair {

    @SerializedName("Name")
    private String name;

    @SerializedName("Value")
    private String value;

    /**
     * The no-argument constructor leaves both fields null, for Gson or for later use of the
     * setters.
     */
    public NameValuePair() {
    }

    public NameValuePair(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
