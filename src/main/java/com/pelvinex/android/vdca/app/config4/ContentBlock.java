/*
 * Holds one content entry, made of a MIME type, a content type and an encoded data string, each
 * readable through a getter.
 */
package com.pelvinex.android.vdca.app.config4;

public class ContentBlock {

    private String mimeType;
    private String contentType;
    private String encodedData;

    public String getContentType() {
        return contentType;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getEncodedData() {
        return encodedData;
    }
}
