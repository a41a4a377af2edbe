/*
 * Runs device registration and login steps against an account repository and reports each outcome
 * to a view callback object. Each public operation calls the repository, then calls one view
 * method on success or a different one on failure, passing the presenter itself. Exceptions are
 * logged through HttpLogger and are not rethrown. Login results are sent to different view calls
 * according to their AuthResult subtype. Errors are turned into ResponseAction values resolved
 * with the configured locale.
 */
package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.vdca.app.auth5.AuthenticationConfig
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.result2.ResultException

class AuthPresenter(
    authRepository: ResponseSource,
    private val config: AuthenticationConfig,
    private val view: DeviceCallbacks
) : SecureStore {

    /**
     * The cast throws ClassCastException at construction if the given source is not also an
     * AccountRepository.
     */
    private val repository: AccountRepository = authRepository as AccountRepository

    private val mapper = Mapper()

    val viewRef: DeviceCallbacks get() = view

    override fun reset() { viewRef.startWith(this) }

    override suspend fun saveEntry(
        deviceId: String,
        tokenOrCode: String?
    ) {
        sendDeviceEvent(DeviceEvent.NewDevice(deviceId, tokenOrCode))
    }

    override suspend fun registerDevice(
        tokenCode: String,
        phoneNumber: String,
        email: String,
        otp: String,
        language: String?
    ) {
        sendDeviceEvent(DeviceEvent.RegisteredDevice(DmsDeviceInfo(tokenCode, phoneNumber, email, otp), language))
    }

    /**
     * Both device operations share this path: success calls reset on the view, and any exception
     * calls pause with a null second argument.
     */
    private suspend fun sendDeviceEvent(event: DeviceEvent) {
        try {
            repository.submitRequest(event)
            viewRef.reset(this)
        } catch (e: Exception) {
            HttpLogger.log(e.message.orEmpty())
            viewRef.pause(this, null)
        }
    }

    override suspend fun isReady(): Boolean {
        return true
    }

    override suspend fun update(
        email: String
    ) { runEvent(LoginCredential.AuthCode(email)) }

    override suspend fun removeDevice(
        otp: String
    ) { runEvent(LoginCredential.OtpIdVerification(otp)) }

    private suspend fun runEvent(event: LoginCredential) {
        try {
            // A result that matches none of these branches reaches the else branch, and the view
            // is not notified.
            when (val result = repository.process(event)) {
                is AuthResult.CompletedResult.OtpIdv -> viewRef.stopFor(this, result.primaryContact.contactValue)
                is AuthResult.CompletedResult.OtpTwoFactor -> viewRef.stopAll(this, result.contacts.map { it.contactValue })
                is AuthResult.CompletedResult.Password -> viewRef.resume(this)
                is AuthResult.CompletedResult.ChangePassword -> viewRef.refresh(this)
                is AuthResult.Success -> {
                    // connect runs only for an OtpTwoFactor credential, while sync and then
                    // disconnect run, in that order, for every success.
                    if (event is LoginCredential.OtpTwoFactor) viewRef.connect(this)
                    viewRef.sync(this)
                    viewRef.disconnect(this)
                }
                is AuthResult.CompletedResult.TermsAndConditions -> viewRef.save(this)
                is AuthResult.WebViewRequired.SimWebViewNeeded ->
                    viewRef.update(this, result.username, result.password, result.userGUID)
                else -> Unit
            }
        } catch (e: Exception) {
            HttpLogger.log(e.message.orEmpty())
            // The failure callback depends on the credential type: OTP ID verification goes to
            // resumeWith, two-factor goes to resetWith with no error, and anything else goes to
            // resetWith with the mapped error.
            when (event) {
                is LoginCredential.OtpIdVerification -> viewRef.resumeWith(this, e.toAuthError())
                is LoginCredential.OtpTwoFactor -> viewRef.resetWith(this, null)
                else -> viewRef.resetWith(this, e.toAuthError())
            }
        }
    }

    override suspend fun saveKey(
        password: String
    ) {
        try {
            repository.removeValue(password)
            viewRef.stop(this)
        } catch (e: Exception) {
            HttpLogger.log(e.message.orEmpty())
            viewRef.stopWith(this, e.toAuthError())
        }
    }

    override suspend fun clear() {
        try {
            repository.clearSession()
            viewRef.load(this)
        } catch (e: Exception) {
            HttpLogger.log(e.message.orEmpty())
            viewRef.start(this, e.toAuthError())
        }
    }

    /**
     * Reads the repository's current state directly and returns null when there is no session or
     * no subjects.
     */
    override fun getLabel(): String? =
        repository.state.session?.subjects?.firstOrNull()?.subjectAlias

    override fun getToken(): String? =
        repository.state.session?.data?.findPrimaryContact()?.contactValue

    private fun Exception.toAuthError(): ResponseAction {
        // A ResultException has a result that can be resolved into a locale-specific action, while
        // any other exception is logged and yields a default ErrorAction.
        if (this is ResultException) {
            return ResponseAction.resolve(
                config.appLocale,
                ApiResult.ErrorResult<Any>(result)
            )
        }
        HttpLogger.log("toAuthenticationError $message")
        return ResponseAction.ErrorAction()
    }

    class Mapper
}
