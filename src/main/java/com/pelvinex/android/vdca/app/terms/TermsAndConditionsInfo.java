/*
 * Serializable holder of a terms entry's identifier, type and link, with only the identifier
 * exposed.
 */
package com.pelvinex.android.vdca.app.terms;

import java.io.Serializable;

public final class TermsAndConditionsInfo implements Serializable
{
    private String guid;
    private String tncType;

    private String url;

    public String getGuid()
    {
        return guid;
    }
}
