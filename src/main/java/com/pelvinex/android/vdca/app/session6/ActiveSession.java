package com.pelvinex.android.vdca.app.session6;

/**
 * A screen of the current session that {@link Holder} keeps.
 */
public interface ActiveSession {
}
