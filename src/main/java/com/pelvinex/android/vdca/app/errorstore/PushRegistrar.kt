/*
 * Registers the app launch with the backend and turns the reply into an Outcome for the caller.
 * registerApplicationLaunch first looks for a token already kept in SecureStore. Only when none is
 * stored does it call registerWithRetry, which fetches a Firebase messaging token and saves it.
 * The request then goes through launchClient, and each ApiResult branch maps to one Outcome
 * subclass. retryCount lives on the instance, so attempts counted in one call still count toward
 * the limit in later calls.
 */
package com.pelvinex.android.vdca.app.errorstore

import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonObject
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationLaunchRequest
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.address.UpdatePrompt
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.launch2.LaunchConfigFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.base.getPayInStoreRepository
import com.pelvinex.android.vdca.base.getTokenRepository
import javax.inject.Inject
import kotlinx.coroutines.tasks.await

class PushRegistrar @Inject constructor(
    serviceLocator: ServiceLocator, appIdentity: AppIdentity
) : CardDataManager(serviceLocator, appIdentity) {

    /**
     * Built at construction from the token and pay-in-store repositories that CardDataManager
     * supplies; being a public JvmField, it can be replaced from outside the class.
     */
    @JvmField
    var launchClient = LaunchConfigFetcher(
        getTokenRepository(),
        getPayInStoreRepository()
    )

    /**
     * Counts failed token fetches for this instance and caps the recursion in registerWithRetry at
     * three retries.
     */
    private var retryCount = 0

    /**
     * Recurses on failure with no delay. Starting from zero, a fetch that keeps failing is tried
     * four times: the count goes 0→1→2→3, and the fourth failure sees 3 and falls back.
     */
    private suspend fun registerWithRetry(): Outcome {
        if (DeviceInfoHelper.isEnvironmentKeyMatch()) {
            ConsoleLogger.logLong(TAG, "")
            return Outcome.Skipped()
        }
        try {
            val token = FirebaseMessaging.getInstance().token.await()
            ConsoleLogger.logLong(TAG, "")
            // The token is saved before the Skipped result is returned, because
            // registerApplicationLaunch reads the token back out of SecureStore rather than taking
            // it from the Outcome.
            SecureStore.saveNote(token)
            return Outcome.Skipped()
        } catch (e: Exception) {
            ConsoleLogger.logWarning(TAG, "", e)
            if (retryCount >= 3) {
                ConsoleLogger.logLong(TAG, "")
                // The fallback is chosen by whether the dispatched SecureStore string is blank: a
                // non-blank string gives Pending with the stored user, and a blank one gives
                // Unavailable.
                return if (!DeviceInfoHelper.isBlank(SecureStore.dispatch(emptyArray(), -2003633513, 2003633523, System.currentTimeMillis().toInt()) as String)) Outcome.Pending(SecureStore.getUser()) else Outcome.Unavailable()
            }
            retryCount++
            ConsoleLogger.logLong(TAG, "$retryCount")
            return registerWithRetry()
        }
    }

    /**
     * forceRefresh only bypasses the unchanged-token check below; token lookup and registration
     * happen either way.
     */
    suspend fun registerApplicationLaunch(forceRefresh: Boolean = false): Outcome {
        ConsoleLogger.logInfo(TAG, "")
        val request: ApplicationLaunchRequest?
        if (SecureStore.readNote().length > 0) {
            request = ApplicationLaunchRequest(SecureStore.readNote(), SecureStore.getUser())
        } else {
            ConsoleLogger.logInfo(TAG, "")
            val registration = registerWithRetry()
            // Skipped means a token was just saved, so the request reads it from SecureStore.
            // Pending builds a request from the user with no second value. Unavailable is handed
            // straight back to the caller.
            request = when (registration) {
                is Outcome.Skipped -> ApplicationLaunchRequest(SecureStore.readNote(), SecureStore.getUser())
                is Outcome.Pending -> ApplicationLaunchRequest(SecureStore.getUser(), null)
                is Outcome.Unavailable -> return registration
                else -> {
                    HttpLogger.log("")
                    null
                }
            }
        }

        // Reached only through the else branch of the when above, since every other path assigns a
        // non-null request.
        if (request == null) {
            ConsoleLogger.logWarning(TAG, "")
            return Outcome.Failure()
        }

        // Skip the launch call when the stored token is unchanged and no refresh is forced.
        if (SecureStore.readNote() == SecureStore.dispatch(emptyArray(), -2003633513, 2003633523, System.currentTimeMillis().toInt()) as String && !forceRefresh) {
            ConsoleLogger.logInfo(TAG, "")
            return Outcome.Skipped()
        }

        val result = launchClient.fetchLaunchConfig(request)
        return when (result) {
            is ApiResult.SuccessResult -> {
                if (result.body == null) {
                    Outcome.Failure()
                }
                val model = result.body
                // Only a 200 reply with a body gets the update and warning checks. Any other
                // success code is treated as Skipped, and a 204 also resets the update-prompt
                // timestamp.
                if (result.code == 200 && model != null) {
                    val update = UpdatePrompt.isUpdatePromptDue()
                    ConsoleLogger.logLong(TAG, "${model.appUpdateAvailable}$update")
                    when {
                        // Conditions are tested in order, so a due update prompt wins over
                        // warnings even when both apply.
                        model.appUpdateAvailable && update -> {
                            return Outcome.Cancelled()
                        }
                        model.hasWarnings() && !(SecureStore.dispatch(emptyArray(), 1619358153, -1619358131, System.currentTimeMillis().toInt()) as Boolean) -> {
                            // The model's warningMessageId is passed as the Retry value.
                            return Outcome.Retry(model.warningMessageId)
                        }
                        else -> {
                            ConsoleLogger.logInfo(TAG, "")
                            return Outcome.Skipped()
                        }
                    }
                } else {
                    if (result.code == 204) {
                        UpdatePrompt.resetPromptTimestamp()
                    }
                    ConsoleLogger.logInfo(TAG, "")
                    return Outcome.Skipped()
                }
            }
            is ApiResult.StatusResult -> {
                // Every status-only result counts as Skipped, whatever its code.
                return Outcome.Skipped()
            }
            is ApiResult.ErrorResult -> {
                // Reads an error code from the JSON body of an HTTP failure; one matching value
                // gives Success. Errors that are not HttpResult.Failure, and any parse or lookup
                // exception, give Failure.
                try {
                    val error = result.error as? HttpResult.Failure
                    if (error != null) {
                        val json = error.message ?: ""
                        val jsonObject = GsonHelper.fromJson(json, JsonObject::class.java)
                        val errorCode = jsonObject.get("").asJsonObject.get("").asString
                        return if (errorCode == "") Outcome.Success() else Outcome.Failure()
                    }
                } catch (e: Exception) {
                    return Outcome.Failure()
                }
                return Outcome.Failure()
            }
        }
    }

    companion object {
        @JvmField
        var TAG = ""

        /**
         * Each subclass is a distinct signal. Callers tell them apart by type, and only Retry
         * exposes a value.
         */
        sealed class Outcome {
            class Failure : Outcome()
            class Retry(val seconds: Int) : Outcome()
            class Pending(registrationId: String) : Outcome()
            class Unavailable : Outcome()
            class Success : Outcome()
            class Skipped : Outcome()
            class Cancelled : Outcome()
        }
    }
}
