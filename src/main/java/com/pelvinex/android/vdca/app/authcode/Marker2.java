package com.pelvinex.android.vdca.app.authcode;

/**
 * Marker interface with no members and no methods.
 */
public interface Marker2 {

}
