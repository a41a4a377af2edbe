/*
 * Implements NetworkApi by routing each call to one of three collaborators: RemoteFetcher for
 * username-recovery requests, ResponseSource for device events, logout and keyed values, and
 * SessionService for session lookups. Every method except registerDevice first reads
 * DeviceInfo2.isInternetAvailable. When that is false, the method throws ResultException carrying
 * HttpResult.Loading before it touches any collaborator.
 */
package com.pelvinex.android.vdca.app.auth7

import com.pelvinex.android.vdca.app.auth6.DeviceEvent
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.businesscontext.ForgotUsernameRequest
import com.pelvinex.android.vdca.app.businesscontext.RemoteFetcher
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.result2.toSuccess

class NetworkRepository(
    private val deviceInfo: DeviceInfo2,
    private val profileProvider: () -> DmsDeviceInfo?,
    private val requestExecutor: RemoteFetcher,
    private val authRepository: ResponseSource,
    private val sessionService: SessionService,
) : NetworkApi {

    override suspend fun registerDevice() {
        // When a profile is present, a RegisteredDevice event is built from it. When the provider
        // returns null, a NewDevice event with the manufacturer name is sent instead. No
        // connectivity check is made here.
        val event = profileProvider()?.let { DeviceEvent.RegisteredDevice(it, null) }
            ?: DeviceEvent.NewDevice(deviceInfo.manufacturerName, null)
        authRepository.submitRequest(event)
    }

    override suspend fun submitLogin(email: String) {
        // Offline callers get ResultException(HttpResult.Loading()) instead of a request, and the
        // same guard repeats in each method below.
        if (!deviceInfo.isInternetAvailable)
            throw ResultException(HttpResult.Loading())

        requestExecutor.fetch(ForgotUsernameRequest(emailAddress = email))
            .toSuccess()
    }

    override suspend fun sendRequest(last4: String) {
        if (!deviceInfo.isInternetAvailable)
            throw ResultException(HttpResult.Loading())

        // This uses the same request type as submitLogin, filled with last4 instead of the email
        // address.
        requestExecutor.fetch(ForgotUsernameRequest(last4 = last4))
            .toSuccess()
    }

    override suspend fun verifyUser(key: String) {
        if (!deviceInfo.isInternetAvailable)
            throw ResultException(HttpResult.Loading())

        authRepository.removeValue(key)
    }

    override suspend fun loadSession(key: String): AuthState {
        if (!deviceInfo.isInternetAvailable)
            throw ResultException(HttpResult.Loading())

        return sessionService.lookupItem(key)
    }

    override suspend fun logout() {
        if (!deviceInfo.isInternetAvailable)
            throw ResultException(HttpResult.Loading())

        authRepository.logout()
    }

    override suspend fun fetchValue(key: String): String {
        if (!deviceInfo.isInternetAvailable)
            throw ResultException(HttpResult.Loading())

        return authRepository.fetchValue(key)
    }

    override suspend fun updateCredentials(key: String, value: String) {
        if (!deviceInfo.isInternetAvailable)
            throw ResultException(HttpResult.Loading())

        authRepository.store(key, value)
    }
}
