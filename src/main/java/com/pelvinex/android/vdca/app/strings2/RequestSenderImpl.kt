/*
 * Submits a request by clearing the remote service's session and then enrolling the user through
 * that same service. The injected locale is attached to every enrollment request alongside the
 * caller's arguments.
 */
package com.pelvinex.android.vdca.app.strings2

import com.pelvinex.android.vdca.app.auth3.EnrollUserRequest
import com.pelvinex.android.vdca.app.auth3.RemoteService
import com.pelvinex.android.vdca.app.auth3.VerifyState
import java.util.Locale

internal class RequestSenderImpl(
    private val service: RemoteService,
    private val locale: Locale
) : RequestSender {

    override suspend fun submitRequest(
        baseUrl: String,
        screenName: String,
        clientId: String,
        user: String,
        pass: String
    ): VerifyState {
        // This runs on every submission, ahead of the enrollUser call.
        service.clearSession()
        return service.enrollUser(
            EnrollUserRequest(
                baseUrl,
                screenName,
                clientId,
                user,
                pass,
                locale
            )
        )
    }

}
