/*
 * Wraps RemoteService as a RemoteClient: initialize clears the session, and fetchConfig signs in
 * with its input, returning SignInState.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.auth3.RemoteService
import com.pelvinex.android.vdca.app.auth3.SignInState

class RemoteDataSource(private val source: RemoteService) : RemoteClient {
    override suspend fun initialize() {
        source.clearSession();
    }

    override suspend fun fetchConfig(input: String): SignInState {
        return source.signIn(input)
    }
}
