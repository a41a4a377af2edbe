/*
 * Session and enrollment calls in Kotlin coroutine form: each method takes a Continuation that
 * receives the typed result, and the Object return is either that result or the coroutine
 * suspension marker.
 */
package com.pelvinex.android.vdca.app.auth3;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface RemoteService {

    Object signIn(String sessionId, Continuation<? super SignInState> $completion);

    Object fetchSessionValue(String sessionId, Continuation<? super String> $completion);

    Object clearSession(Continuation<? super Unit> $completion);

    Object enrollUser(EnrollUserRequest enrollUserRequest, Continuation<? super VerifyState> $completion);

    Object logout(Continuation<? super Unit> $completion);
}
