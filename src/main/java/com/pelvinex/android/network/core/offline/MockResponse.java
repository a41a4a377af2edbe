/*
 * Gson model of a canned HTTP response with a status, a header list and a raw JSON body. Only the
 * body has a setter, so status and headers come solely from deserialization.
 */
package com.pelvinex.android.network.core.offline;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MockResponse {

    /**
     * Boxed Integer, so it reads null when the JSON has no status key.
     */
    @SerializedName("status")
    @Expose
    private Integer status;
    @SerializedName("headers")
    @Expose
    private List<String> headers = null;
    @SerializedName("body")
    @Expose
    private JsonElement body;

    public Integer getStatus() {
        return status;
    }

    public List<String> getHeaders() {
        return headers;
    }


    public JsonElement getBody() {
        return body;
    }

    public void setBody(JsonElement body) {
        this.body = body;
    }
}
