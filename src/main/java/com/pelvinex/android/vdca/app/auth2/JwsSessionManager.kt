package com.pelvinex.android.vdca.app.auth2

import com.nimbusds.jose.JWSAlgorithm
import com.nimbusds.jose.JWSHeader
import com.nimbusds.jose.crypto.ECDSASigner
import com.nimbusds.jwt.JWTClaimsSet
import com.nimbusds.jwt.SignedJWT
import com.pelvinex.android.vdca.app.bytes.DefaultCryptoClient
import com.pelvinex.android.vdca.app.bytes.JweSession
import com.pelvinex.android.vdca.app.bytes.KeyBundle
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.crypto8.DerivedSessionKey
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.crypto8.TokenType
import com.pelvinex.android.vdca.app.device.DeviceAuthenticationDetails
import com.pelvinex.android.vdca.app.device.DeviceAuthenticationRequest
import com.pelvinex.android.vdca.app.device.DeviceEnrollRequest
import com.pelvinex.android.vdca.app.device.DeviceEnrollResponse
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.device.Jwk
import com.pelvinex.android.vdca.app.device.SubjectKey
import com.pelvinex.android.vdca.app.fn.Hkdf
import com.pelvinex.android.vdca.app.jose.CryptoManager
import com.pelvinex.android.vdca.app.jose.JoseHelper
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.Date
import java.util.UUID
import javax.crypto.KeyAgreement

/**
 * The device side of the device-key session of one [ServiceContext]: it keeps the device's key pair, builds the
 * enrolment request, signs the token request (a JWS assertion) with the device key and, once the server
 * authorises the device, derives the session keys and registers the crypto client of the context.
 */
internal class JwsSessionManager(private val context: ServiceContext) {

    private var deviceInfo: DmsDeviceInfo? = null
    private var keyExchangeId: String? = null
    private var subjectId: String? = null

    private val clientId: String
        get() = ServiceContext.dispatch(arrayOf<Any?>(context), -1328911301, 1328911303, System.identityHashCode(context)) as String

    /** Takes the device's own key pair (enrolled before). */
    fun update(deviceId: String?, deviceKeyId: String?, publicKey: String?, privateKey: String?, keyExchangeId: String?) {
        deviceInfo = DmsDeviceInfo(deviceId.orEmpty(), deviceKeyId.orEmpty(), publicKey.orEmpty(), privateKey.orEmpty())
        this.keyExchangeId = keyExchangeId
        subjectId = deviceId
    }

    /** Makes a new device key pair and the enrolment request that carries its public key. */
    fun createAppInstance(publicKey: String?, keyExchangeId: String?): DeviceEnrollRequest {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        val pair = generator.generateKeyPair()
        val keyId = UUID.randomUUID().toString()
        val encoder = Base64.getEncoder()
        deviceInfo = DmsDeviceInfo(context.deviceId, keyId, encoder.encodeToString(pair.public.encoded),
            encoder.encodeToString(pair.private.encoded))
        this.keyExchangeId = keyExchangeId
        val point = (pair.public as ECPublicKey).w
        val jwk = Jwk(kid = keyId, kty = "EC", crv = "P-256", x = coordinate(point.affineX.toByteArray()),
            y = coordinate(point.affineY.toByteArray()))
        return DeviceEnrollRequest(
            productCode = context.appId,
            appId = context.appId,
            subjectAlias = publicKey.orEmpty(),
            subjectEntity = context.deviceId,
            manufacturerModel = context.deviceModel,
            subjectKeys = listOf(SubjectKey(keyFun = "sig", jwk = jwk)),
            clientId = keyExchangeId
        )
    }

    /** Keeps the subject the server enrolled the device under. */
    fun storeSubject(response: DeviceEnrollResponse) {
        subjectId = response.subjectId
        deviceInfo = deviceInfo?.copy(deviceId = response.subjectId)
    }

    /** The token request: a JWS assertion signed with the device key, issued at [issuedAt]. */
    fun requestToken(authorized: Boolean, issuedAt: Long): DeviceAuthenticationRequest {
        val info = deviceInfo ?: throw IllegalStateException("device keys not set")
        val claims = JWTClaimsSet.Builder()
            .issuer(keyExchangeId ?: context.appId)
            .subject(subjectId ?: info.deviceId)
            .audience(context.appId)
            .issueTime(Date(issuedAt))
            .expirationTime(Date(issuedAt + ASSERTION_LIFETIME_MILLIS))
            .jwtID(UUID.randomUUID().toString())
            .build()
        val jwt = SignedJWT(JWSHeader.Builder(JWSAlgorithm.ES256).keyID(info.deviceKeyId).build(), claims)
        jwt.sign(ECDSASigner(privateKey(info)))
        return DeviceAuthenticationRequest(
            grantType = if (authorized) DeviceAuthenticationRequest.AUTHORIZED_GRANT_TYPE
            else DeviceAuthenticationRequest.UNAUTHORIZED_GRANT_TYPE,
            assertion = jwt.serialize(),
            responseType = DeviceAuthenticationRequest.RESPONSE_TYPE_TOKEN
        )
    }

    /**
     * Derives the session keys for the authorised device from the secret it agrees with the server (the device key and
     * the server's encryption key, as the device authentication of DmsRepository agrees one), sets them as the app's
     * payload keys and registers the crypto client with its token.
     */
    fun completeAuthorization(serverNonce: String?, details: DeviceAuthenticationDetails) {
        val info = deviceInfo ?: throw IllegalStateException("device keys not set")
        val salt = listOfNotNull(details.authData.nonce, details.authData.serverNonce, serverNonce).joinToString("")
        val agreement = KeyAgreement.getInstance("ECDH")
        agreement.init(privateKey(info))
        agreement.doPhase(JoseHelper.getEncryptionKey(), true)
        val material = Hkdf().derive(
            agreement.generateSecret(),
            if (salt.isEmpty()) null else javax.crypto.spec.SecretKeySpec(salt.toByteArray(), "HmacSHA256"),
            details.subjectId.toByteArray(),
            KEY_MATERIAL_LENGTH
        )
        subjectId = details.subjectId
        CryptoManager.init(material)
        register(JweSession(KeyBundle(material), info.deviceId, info.deviceKeyId,
            Token(details.accessToken, details.expiresIn, TokenType.DEVICE)))
    }

    private fun register(session: JweSession) {
        val keys = session.keys
        val sessionKey = DerivedSessionKey(keys.payloadKey, keys.fieldKey, keys.authKey, keys.identityKey)
        CryptoClientRegistry.register(DefaultCryptoClient(sessionKey, session), clientId)
    }

    private fun privateKey(info: DmsDeviceInfo): ECPrivateKey =
        KeyFactory.getInstance("EC").generatePrivate(
            PKCS8EncodedKeySpec(Base64.getMimeDecoder().decode(info.base64EncodedPrivateKey))
        ) as ECPrivateKey

    private fun coordinate(bytes: ByteArray): String {
        val fixed = if (bytes.size > 32) bytes.copyOfRange(bytes.size - 32, bytes.size)
        else ByteArray(32 - bytes.size) + bytes
        return Base64.getUrlEncoder().withoutPadding().encodeToString(fixed)
    }

    companion object {
        private const val ASSERTION_LIFETIME_MILLIS = 5 * 60 * 1000L
        private const val KEY_MATERIAL_LENGTH = 160

        /** Indirect call; args = (manager, custom [JweSession]): registers the crypto client of the custom session. */
        @JvmStatic
        fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val manager = args[0] as JwsSessionManager
            (args.getOrNull(1) as JweSession?)?.let { manager.register(it) }
            return null
        }
    }
}
