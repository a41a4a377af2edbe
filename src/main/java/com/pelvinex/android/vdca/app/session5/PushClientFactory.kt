package com.pelvinex.android.vdca.app.session5

import android.content.Context
import com.google.firebase.messaging.FirebaseMessaging
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.attestation.RegistrationRequest
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.navigation5.PushClientCallback
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Makes the push client StartupController registers at start-up.
 */
object PushClientFactory {

    @JvmStatic
    fun create(
        context: Context,
        serviceContext: ServiceContext,
        httpConfiguration: HttpConfiguration,
        callback: PushClientCallback,
        dispatcher: CoroutineDispatcher
    ): PushClient = PushClient(context, callback, dispatcher)

    /**
     * Registers the app for push messages: fetches the messaging token and keeps it where PushRegistrar keeps it
     * (SecureStore.saveNote), then tells the callback, on [dispatcher], whether that worked.
     */
    class PushClient(
        private val context: Context,
        private val callback: PushClientCallback,
        private val dispatcher: CoroutineDispatcher
    ) {
        fun register(request: RegistrationRequest) {
            CoroutineScope(dispatcher).launch {
                val token = try {
                    FirebaseMessaging.getInstance().token.await()
                } catch (e: Exception) {
                    ConsoleLogger.logWarning("PushClient", "", e)
                    null
                }
                if (token.isNullOrEmpty()) {
                    callback.onFailure()
                } else {
                    SecureStore.saveNote(token)
                    callback.onSuccess()
                }
            }
        }
    }
}
