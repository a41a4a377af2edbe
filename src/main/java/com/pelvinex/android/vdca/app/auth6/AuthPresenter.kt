package com.pelvinex.android.vdca.app.auth6

import com.pelvinex.android.vdca.app.auth5.AuthenticationConfig
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.enrollment.EnrollmentDetails
import com.pelvinex.android.vdca.app.result2.ResultException

class AuthPresenter(
    authRepository: ResponseSource,
    private val config: AuthenticationConfig,
    private val view: DeviceCallbacks
) : SecureStore {

    private val repository: DefaultAuthRepository = authRepository as DefaultAuthRepository

    private val mapper = Mapper()

    val viewRef: DeviceCallbacks get() = view

    override fun reset() { viewRef.start(this) }

    override suspend fun save(
        deviceId: String,
        tokenOrCode: String
    ) {
        sendDeviceEvent(DeviceEvent.NewDevice(deviceId, tokenOrCode))
    }

    override suspend fun register(
        tokenCode: String,
        phoneNumber: String,
        email: String,
        otp: String,
        language: String
    ) {
        sendDeviceEvent(DeviceEvent.Enroll(EnrollmentDetails(tokenCode, phoneNumber, email, otp), language))
    }

    private suspend fun sendDeviceEvent(event: DeviceEvent) {
        try {
            repository.processDevice(event)
            viewRef.onDeviceSaved(this)
        } catch (e: Exception) {
            HttpLogger.log(e.message.orEmpty())
            viewRef.onDeviceFailed(this)
        }
    }

    override suspend fun isAuthenticated(): Boolean {
        return true
    }

    override suspend fun resolve(
        email: String
    ) { runEvent(LoginCredential.EmailOtc(email)) }

    override suspend fun push(
        otp: String
    ) { runEvent(LoginCredential.OtpIdVerification(otp)) }

    private suspend fun runEvent(event: LoginCredential) {
        try {
            when (val result = repository.authenticate(event)) {
                is AuthResult.Challenge.OtpIdv -> viewRef.showContact(this, result.primaryContact.contactValue)
                is AuthResult.Challenge.OtpContacts -> viewRef.showContacts(this, result.contacts.map { it.contactValue })
                is AuthResult.Challenge.Password -> viewRef.showPassword(this)
                is AuthResult.Challenge.ChangePassword -> viewRef.refresh(this)
                is AuthResult.Success -> {
                    if (event is LoginCredential.OtpTwoFactor) viewRef.update(this)
                    viewRef.sync(this)
                    viewRef.unlink(this)
                }
                is AuthResult.Challenge.TermsAndConditions -> viewRef.login(this)
                is AuthResult.WebViewRequired.SimWebViewNeeded ->
                    viewRef.openWebView(this, result.username, result.password, result.userGuid)
                else -> Unit
            }
        } catch (e: Exception) {
            HttpLogger.log(e.message.orEmpty())
            when (event) {
                is LoginCredential.OtpIdVerification -> viewRef.showOtpError(this, e.toAuthError())
                is LoginCredential.OtpTwoFactor -> viewRef.showError(this)
                else -> viewRef.showError(this, e.toAuthError())
            }
        }
    }

    override suspend fun saveKeyAlt(
        password: String
    ) {
        try {
            repository.loadStatus(password)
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
            viewRef.startWith(this, e.toAuthError())
        }
    }

    override fun getDisplayName(): String? =
        repository.session.userDetails?.displayName

    override fun getPrimaryContact(): String? =
        repository.session.userDetails?.primaryContact()?.contactValue

    private fun Exception.toAuthError(): ResponseAction {
        if (this is ResultException) {
            return ResponseAction.resolve(
                config.appLocale,
                ApiResult.ErrorResult(result)
            )
        }
        HttpLogger.log("toAuthenticationError $message")
        return ResponseAction.ErrorAction()
    }

    class Mapper
}
