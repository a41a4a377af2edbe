package com.pelvinex.android.vdca.app.config2

import com.pelvinex.android.vdca.app.identity.StringDecryptor
import com.pelvinex.mobileEnablement.module.inAppCore.InAppConfig
import com.pelvinex.mobileEnablement.module.inAppCore.InAppCoreManager

/**
 * The device's session values for an instant app, which keeps no files: the same values as
 * [EncryptedSessionStore], held in memory for the life of the process.
 */
class ConfigStore : DeviceInfo2 {

    private var userId: String? = null
    private var sessionId: String? = null
    private var deviceToken: String? = null
    private var cardToken: String? = null
    private var sessionOwner: String? = null

    /** Takes the session values of the device identity source in use. */
    override fun getSessionId() {
        val session = StringDecryptor.getErrorSink()
        userId = session.token.deviceIdentifier
        sessionId = session.token.deviceKeyIdentifier
        deviceToken = session.id
        cardToken = session.secret
    }

    override fun isRooted(): Boolean =
        !userId.isNullOrEmpty() && !sessionId.isNullOrEmpty() && !deviceToken.isNullOrEmpty() && !cardToken.isNullOrEmpty()

    override fun storedUserId(): String? = userId

    override fun storedSessionId(): String? = sessionId

    override fun storedDeviceToken(): String? = deviceToken

    override fun storedCardToken(): String? = cardToken

    /** A changed environment or app id drops the values kept so far. */
    override fun refresh() {
        val config = InAppCoreManager.dispatch(arrayOf<Any?>(InAppCoreManager), -542447176, 542447177,
            System.identityHashCode(InAppCoreManager)) as InAppConfig
        val owner = config.environment + config.appId
        if (owner != sessionOwner) {
            userId = null
            sessionId = null
            deviceToken = null
            cardToken = null
            sessionOwner = owner
        }
    }
}
