package com.pelvinex.android.vdca.app.auth6;

import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails;

/** Holds the shared authenticated details for the current process. */
public final class SessionHolder {
    private static UserAuthenticatedDetails session;

    public static final UserAuthenticatedDetails getSession() { return session; }
    public static final void setSession(UserAuthenticatedDetails details) { session = details; }
}
