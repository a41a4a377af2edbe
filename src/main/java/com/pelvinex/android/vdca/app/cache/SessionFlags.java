package com.pelvinex.android.vdca.app.cache;

/**
 * Flags of the current session read through an indirect call (the menu router reads them so).
 */
public final class SessionFlags {

    private SessionFlags() {
    }

    /**
     * Chosen by first + second: 6 = whether a user is signed in (the settings screen needs a session).
     * Any other choice answers false.
     */
    public static Object dispatch(Object[] args, int first, int second, int hash) {
        if (first + second == 6) {
            return UserSession.getInstance().isLoggedIn();
        }
        return Boolean.FALSE;
    }
}
