package com.pelvinex.android.vdca.app.samsungpay2;

/**
 * Marker interface for Samsung Pay specific code.
 */
public interface SamsungPayMarker {
}
