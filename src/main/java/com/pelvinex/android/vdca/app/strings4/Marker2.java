package com.pelvinex.android.vdca.app.strings4;

/**
 * Marker interface.
 */
public interface Marker2 {}
