/*
 * Refreshes a session as a Kotlin suspend call and returns the SessionObserver from getSession.
 */
package com.pelvinex.android.vdca.app.session4;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SessionSource {

    Object refreshSession(Continuation<? super Unit> continuation);

    SessionObserver getSession();

}
