/*
 * Wraps one terms identifier string, which stays null until setGuid is called.
 */
package com.pelvinex.android.vdca.app.contact;

import java.io.Serializable;

public final class TermsGuid implements Serializable {
    private String guid;

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
