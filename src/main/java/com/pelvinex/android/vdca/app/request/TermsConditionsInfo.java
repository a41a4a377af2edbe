/*
 * Terms-and-conditions entry with a type, a URL and a GUID. Only the GUID has a getter.
 */
package com.pelvinex.android.vdca.app.request;

public final class TermsConditionsInfo {

    private String tncType;
    private String url;
    private String guid;

    public String getGuid() {
        return guid;
    }
}
