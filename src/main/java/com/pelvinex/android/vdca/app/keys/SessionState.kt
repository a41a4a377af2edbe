/*
 * Models a session as one of four sealed subclasses, and the companion factory turns an HttpResult
 * into one of them.
 */
package com.pelvinex.android.vdca.app.keys

import com.pelvinex.android.vdca.app.logging3.HttpResult

sealed class SessionState {

    class PendingState(var name: String? = null) : SessionState()

    class ExpiredState(var label: String? = null) : SessionState()

    class ReadyState(var value: String? = null) : SessionState()

    class FailedState internal constructor(private val token: String) : SessionState()

    companion object SessionStateFactory {

        /**
         * Idle, Failure and Success each give a new ReadyState with a null value, Cancelled gives
         * ExpiredState and Loading gives PendingState, so this method never returns FailedState.
         */
        fun create(result: HttpResult): SessionState =
            when (result) {
                is HttpResult.Idle -> ReadyState()
                is HttpResult.Failure -> ReadyState()
                is HttpResult.Success -> ReadyState()
                is HttpResult.Cancelled -> ExpiredState()
                is HttpResult.Loading -> PendingState()
            }
    }
}
