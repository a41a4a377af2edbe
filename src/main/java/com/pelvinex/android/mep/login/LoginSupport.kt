/*
 * Holds the login module's shared helpers. These are one key manager and an auth repository built
 * on it, both created when this file's top-level state first loads and handed out through provider
 * functions. It also gathers device credentials from SecureStore and maps authenticated user
 * details and landing events into the types the login UI expects.
 */
package com.pelvinex.android.mep.login

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.CheckType
import com.pelvinex.android.common.rest.model.common.DataType
import com.pelvinex.android.common.rest.model.common.ProbeData
import com.pelvinex.android.common.rest.model.common.ProbeInfo
import com.pelvinex.android.common.rest.model.common.ProbeLevel
import com.pelvinex.android.common.rest.model.common.SubjectRecord
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth6.AuthRepository
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.keys.KeyManagerFactory
import com.pelvinex.android.vdca.app.keys.TransactionApi
import com.pelvinex.android.vdca.app.terms.LandingEventType
import com.pelvinex.loginUi.LoginLandingEvent

/**
 * Built once, from the primary and fallback config, and shared by every caller of
 * provideCryptoCipher.
 */
private val cipher: TransactionApi =
    KeyManagerFactory.createKeyManager(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig())

/**
 * Top-level properties initialize in the order they are written, so cipher above must stay
 * declared first or this call would receive it uninitialized.
 */
private val keyStore: ResponseSource =
    AuthRepository.build(AppConfigProvider.createConfig(), AppConfigProvider.createFallbackConfig(), cipher)

/**
 * Public extension entry points that delegate to the private mappers further down.
 */
fun UserAuthenticatedDetails.toDmsTokenModel(): AuthResponse = mapTokenModel(this)

fun LandingEventType.toLoginLandingEvent(): LoginLandingEvent = mapLandingEvent(this)

fun provideCryptoCipher(): TransactionApi = cipher

fun provideAuthRepository(): ResponseSource = keyStore

/**
 * Reads four stored values in a fixed order. An empty string in any one gives null. Otherwise all
 * four pass to DmsDeviceInfo positionally in that same order: certificate, serial number, key
 * identifier, user name.
 */
fun composeDeviceCredentials(): DmsDeviceInfo? {
    val proxyCertificate = SecureStore.readSetting()
    val certificateSerialNumber = SecureStore.readToken()
    val signatureKeyIdentifier = SecureStore.readAuthKey()
    val userName = SecureStore.readUserName()
    val credentialFields = listOf(
        proxyCertificate,
        certificateSerialNumber,
        signatureKeyIdentifier,
        userName
    )
    return if (credentialFields.any { it!!.isEmpty() }) {
        null
    } else {
        DmsDeviceInfo(
            proxyCertificate!!,
            certificateSerialNumber!!,
            signatureKeyIdentifier!!,
            userName!!
        )
    }
}

/**
 * Copies the token fields one to one. The authStatus string must exactly match a ProbeLevel
 * constant name, since valueOf throws IllegalArgumentException otherwise. Each subject is rebuilt
 * through builders, down to its probes and their data items.
 */
private fun mapTokenModel(userDetails: UserAuthenticatedDetails): AuthResponse {
    val tokenModel = AuthResponse().apply {
        refreshToken = userDetails.refreshToken
        tokenType = userDetails.tokenType
        accessToken = userDetails.accessToken
        userGuid = userDetails.subjectId
        authStatus = ProbeLevel.valueOf(userDetails.authStatus)
        expiresIn = userDetails.expiresIn
        // A null subjects list stays null rather than becoming an empty array.
        subjects = userDetails.subjects?.map { subject ->
            val authSubject = SubjectRecord.Builder().apply {
                setSubjectId(subject.subjectId)
                subject.probes?.forEach { probeInfo ->
                    val probeBuilder = ProbeInfo.ProbeBuilder().apply {
                        probeInfo.probeData.forEach { nextData ->
                            val tempProbeData = ProbeData.Builder().apply {
                                // A missing id or value becomes an empty string, while ref is
                                // passed through unchanged.
                                withId(nextData.id ?: "")
                                withRef(nextData.ref)
                                withType(DataType.valueOf(nextData.type ?: ""))
                                withValue(nextData.value ?: "")
                            }.build()
                            addProbeData(tempProbeData)
                            withProbeType(CheckType.valueOf(probeInfo.type))
                        }
                    }
                    probeInfo.joinedTypes
                    // The filled builder is wrapped in a ProbeInfo and appended to the subject
                    // being built.
                    addProbe(ProbeInfo(probeBuilder))
                }
            }.build()
            // visitedOn is set on the built record, not through the builder.
            authSubject.setVisitedOn(subject.visitedOn)
            authSubject
        }?.toTypedArray()
    }
    return tokenModel
}

/**
 * Maps constants by matching name. Any LandingEventType without its own branch falls to NONE, so a
 * newly added type shows up as NONE until a branch is written for it.
 */
private fun mapLandingEvent(landingEventType: LandingEventType): LoginLandingEvent {
    val landingEvent = when (landingEventType) {
        LandingEventType.NONE -> LoginLandingEvent.NONE
        LandingEventType.SESSION_TIME_OUT_FOREGROUND ->
            LoginLandingEvent.SESSION_TIME_OUT_FOREGROUND
        LandingEventType.SESSION_TIME_OUT_BACKGROUND ->
            LoginLandingEvent.SESSION_TIME_OUT_BACKGROUND
        LandingEventType.USER_LOGOUT -> LoginLandingEvent.USER_LOGOUT
        LandingEventType.USER_LOCKOUT -> LoginLandingEvent.USER_LOCKOUT
        LandingEventType.PROFILE_DELETED -> LoginLandingEvent.PROFILE_DELETED
        LandingEventType.FORGOT_PASSWORD_FLOW -> LoginLandingEvent.FORGOT_PASSWORD_FLOW
        LandingEventType.PASSWORD_RESET -> LoginLandingEvent.PASSWORD_RESET
        LandingEventType.PAYMENT_ADDITIONAL_AUTH_REQUIRED ->
            LoginLandingEvent.PAYMENT_ADDITIONAL_AUTH_REQUIRED
        LandingEventType.SIGN_IN_OAUTH_FAILED -> LoginLandingEvent.SIGN_IN_OAUTH_FAILED
        LandingEventType.TOKEN_RENEWAL_OAUTH_FAILED ->
            LoginLandingEvent.TOKEN_RENEWAL_OAUTH_FAILED
        LandingEventType.SIGN_IN_WITH_PASSWORD -> LoginLandingEvent.SIGN_IN_WITH_PASSWORD
        LandingEventType.USER_ACCOUNT_HOLD_DENY -> LoginLandingEvent.USER_ACCOUNT_HOLD_DENY
        LandingEventType.DMS_DEVICE_AUTH_FAILED -> LoginLandingEvent.DMS_DEVICE_AUTH_FAILED
        LandingEventType.CHANGE_PASSWORD_OLD_PWD_INVALID ->
            LoginLandingEvent.CHANGE_PASSWORD_OLD_PWD_INVALID
        else -> LoginLandingEvent.NONE
    }
    return landingEvent
}
