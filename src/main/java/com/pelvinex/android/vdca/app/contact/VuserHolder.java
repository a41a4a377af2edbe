/*
 * Wraps a single Vuser so it can travel as one serializable object. The field stays null until
 * setVuser is called.
 */
package com.pelvinex.android.vdca.app.contact;

import java.io.Serializable;

public final class VuserHolder implements Serializable {
    private Vuser vuser;
    public void setVuser(Vuser vuser) {
        this.vuser = vuser;
    }
}
