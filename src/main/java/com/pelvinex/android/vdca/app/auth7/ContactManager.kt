/*
 * Runs a sign-in flow against a ResponseSource. Each entry point wraps its input in a
 * LoginCredential and calls processRequest, which sends it and maps the AuthResult into an
 * AuthState. Some entry points and results leave state in fields for later calls: credentials from
 * createSession or authorize, and the contact list from OTP results that removeContact searches.
 * Every method except clearSession first checks DeviceInfo2 for internet, directly or through
 * processRequest, and throws a ResultException wrapping HttpResult.Loading when offline.
 */
package com.pelvinex.android.vdca.app.auth7

import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth6.AuthResult
import com.pelvinex.android.vdca.app.auth6.DeviceEvent
import com.pelvinex.android.vdca.app.auth6.LoginCredential
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookup
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.result2.getOrThrow

class ContactManager(
    private val deviceId: String?,
    private val connectivity: DeviceInfo2,
    private val profileProvider: () -> DmsDeviceInfo?,
    private val repository: ResponseSource,
    private val authService: UsernameLookup,
    private val autoAuthorize: Boolean
) : SessionService {

    /**
     * Only OtpIdv and OtpTwoFactor results set this; while it is null, removeContact fails on the
     * !! before searching.
     */
    private var contacts: List<Contact>? = null
    /**
     * Set to the username by createSession or to the token by authorize, and reported in
     * ChangePassword and Success states, as "" when never set.
     */
    private var lookupKey: String? = null
    /**
     * Password from the last createSession, reused as the password of a SimWebViewNeeded state
     * built after the auto-authorize lookup.
     */
    private var secondaryKey: String? = null
    /**
     * Set by removeContact; refreshData resubmits it, so it needs removeContact to have run first.
     */
    private var selectedContact: Contact? = null

    override suspend fun refreshData() {
        if (!connectivity.isInternetAvailable()) {
            throw ResultException(HttpResult.Loading())
        }

        repository.submitAccount(selectedContact!!)
    }

    override suspend fun removeContact(contact: Contact) {
        if (!connectivity.isInternetAvailable()) {
            throw ResultException(HttpResult.Loading())
        }

        // Matches on contactValue only, so the stored instance is selected rather than the
        // argument; with no match it throws NoSuchElementException before anything is submitted.
        selectedContact =
            contacts!!.firstOrNull { it.contactValue == contact.contactValue }
                ?: throw NoSuchElementException()

        val selected: Contact? = contacts!!.let {
            it.firstOrNull { addressed ->
                addressed.contactValue == contact.contactValue
            }
        }
        selected?.let {
            // Submits the matching contact from the stored list, not the passed-in one.
            repository.submitAccount(it)
            return
        }
        throw NoSuchElementException()
    }

    override suspend fun disconnect() {
        if (!connectivity.isInternetAvailable()) {
            throw ResultException(HttpResult.Loading())
        }

        // If the profile provider returns device info, a RegisteredDevice event is sent; otherwise
        // a NewDevice event with the manufacturer name. Both carry deviceId, which may be null.
        repository.submitRequest(
            profileProvider()?.let {
                DeviceEvent.RegisteredDevice(it, deviceId)
            } ?: DeviceEvent.NewDevice(
                connectivity.getManufacturerName(),
                deviceId
            )
        )
    }

    suspend fun processRequest(credential: LoginCredential): AuthState {
        if (!connectivity.isInternetAvailable()) {
            throw ResultException(HttpResult.Loading())
        }

        val result = repository.process(credential)
        val authState = when (result) {
            is AuthResult.CompletedResult.OtpIdv -> {
                val address = result.primaryContact.contactValue
                // Replaces any earlier list with just the primary contact, so removeContact can
                // then only select that one.
                contacts = listOf(result.primaryContact)
                AuthState.Otp(address, result.output, credential)
            }

            is AuthResult.CompletedResult.OtpTwoFactor -> {
                this.contacts = result.contacts
                AuthState.TwoFactor(result.contacts, result.output, credential)
            }

            is AuthResult.CompletedResult.Password -> {
                AuthState.Password(result.output, credential)
            }

            is AuthResult.CompletedResult.ChangePassword -> {
                AuthState.ChangePassword(
                    lookupKey ?: "",
                    result.output,
                    credential
                )
            }

            is AuthResult.Success -> {
                val key = lookupKey ?: ""
                AuthState.Success(result.output, key, credential)
            }

            is AuthResult.CompletedResult.TermsAndConditions -> {
                AuthState.TermsAndConditions(result.output, credential)
            }

            is AuthResult.WebViewRequired.SimWebViewNeeded -> {
                AuthState.SimWebViewNeeded(
                    result.userGUID,
                    result.username,
                    result.password,
                    result.output,
                    credential
                )
            }
        }

        // A successful login may still require web view registration for the user.
        return if (autoAuthorize && authState is AuthState.Success) {
            // getOrThrow turns a failed username lookup into an exception from this method.
            // Example: after createSession("u1", "p1"), a Success whose lookup needs registration
            // becomes SimWebViewNeeded(subjectId, looked-up username or "", "p1", token,
            // credential).
            val user = authState.token
            val lookup = authService.lookupUsername(user.subjectId, user.accessToken).getOrThrow()
            if (lookup.requireWebViewRegistration) {
                AuthState.SimWebViewNeeded(
                    user.subjectId,
                    lookup.username ?: "",
                    secondaryKey ?: "",
                    user,
                    credential
                )
            } else {
                authState
            }
        } else {
            authState
        }
    }

    override suspend fun createSession(request: LoginPasswordRequest): AuthState {
        // Stored before the request, so the values stay even if processRequest throws because the
        // device is offline.
        lookupKey = request.username
        secondaryKey = request.password
        return processRequest(
            LoginCredential.Basic(
                username = request.username,
                password = request.password,
                clientId = deviceId
            )
        )
    }

    /**
     * Only the token is stored; secondaryKey keeps any password from an earlier createSession.
     */
    override suspend fun authorize(token: String, s: String): AuthState {
        lookupKey = token
        return processRequest(
            LoginCredential.Biometric(
                refreshToken = s,
                clientId = deviceId
            )
        )
    }

    override suspend fun getStatus(s: String): AuthState {
        return processRequest(
            LoginCredential.AuthCode(
                authCode = s,
                clientId = deviceId
            )
        )
    }

    /**
     * This and the other one-line wrappers change no stored field and rely on processRequest for
     * the connectivity check.
     */
    override suspend fun requestToken(s: String): AuthState {
        return processRequest(LoginCredential.OtpIdVerification(s))
    }

    override suspend fun resetState() {
        if (!connectivity.isInternetAvailable()) {
            throw ResultException(HttpResult.Loading())
        }

        repository.clearSession()
    }

    override suspend fun fetchAccount(s: String): AuthState {
        return processRequest(LoginCredential.OtpTwoFactor(s))
    }

    override suspend fun lookupItem(s: String): AuthState {
        return processRequest(LoginCredential.OtpForgotPassword(s))
    }

    override suspend fun loadAccount(): AuthState {
        return processRequest(LoginCredential.Empty)
    }

    override suspend fun clearSession() {
        // Calls the repository without a connectivity check.
        repository.refresh()
    }

}
