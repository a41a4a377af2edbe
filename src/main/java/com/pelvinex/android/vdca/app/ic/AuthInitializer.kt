/*
 * Runs an authorization request in the background and reports the outcome to the binder. dispatch
 * launches a coroutine on the IO dispatcher, awaits the use case built from the context and HTTP
 * configuration, then sends a success to bindCard and an error to bindResult, passing itself as
 * the source; any other result type reaches neither callback.
 */
package com.pelvinex.android.vdca.app.ic

import com.pelvinex.android.vdca.app.authorization.AuthorizationUseCase
import com.pelvinex.android.vdca.app.authorization2.AuthorizationRequest
import com.pelvinex.android.vdca.app.authorization2.AuthorizationResponse
import com.pelvinex.android.vdca.app.action.CardActionHandler
import com.pelvinex.android.vdca.app.action.CardActionBinder
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AuthInitializer(
    private val context: ServiceContext,
    private val gateway: HttpConfiguration,
    val reporter: CardActionBinder
    ) : CardActionHandler {

    private val authorizer = AuthorizationUseCase(context, gateway)

    override fun dispatch(request: AuthorizationRequest) {
        // A new scope is made per call, so dispatch returns before the request finishes and both
        // callbacks run on an IO thread.
        CoroutineScope(Dispatchers.IO).launch {
            val authorization = authorizer.fetchAuthorization(request)

            if (authorization is ApiResult.SuccessResult) {
                HttpLogger.log("SUCCESS : authorization API ${authorization.body}")
                // The success body must be an AuthorizationResponse for this cast to succeed; only
                // its encNonce is copied into the response sent on.
                val encNonce = (authorization.body as AuthorizationResponse).encNonce
                val cardResponse = AuthorizationResponse(encNonce)
                reporter.bindCard(this@AuthInitializer, cardResponse)

            } else if (authorization is ApiResult.ErrorResult) {

                HttpLogger.log("*** FAILURE : initializationFailure callback to client ${authorization.error}")
                val response = authorization.error
                reporter.bindResult(this@AuthInitializer, response)
            }
        }
    }

}
