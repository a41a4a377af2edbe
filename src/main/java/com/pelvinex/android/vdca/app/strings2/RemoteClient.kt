/*
 * Suspend contract to initialize and fetch sign-in state from a URL.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.auth3.SignInState

internal interface RemoteClient {

    suspend fun initialize()

    suspend fun fetchConfig(configUrl: String): SignInState

}
