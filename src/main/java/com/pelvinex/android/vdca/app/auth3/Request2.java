package com.pelvinex.android.vdca.app.auth3;

/**
 * Marker interface for a request passed to {@link ActionHandler}.
 */
public interface Request2 {}
