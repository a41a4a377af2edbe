package com.pelvinex.android.vdca.app.provisioning6;

/**
 * Marker interface.
 */
public interface TokenMarker {
}
