package com.pelvinex.android.vdca.app.jose

import android.app.Application
import com.nimbusds.jose.JWEObject
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.crypto.ECDSAVerifier
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import java.math.BigInteger
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The JOSE step of the app's secured calls: payloads are sealed as JWE under the session key (128- or
 * 256-bit) and opened again; a wrong key or a damaged JWE is refused; device requests are signed as ES256 JWS
 * and the device key's public point is sent as its two 32-byte coordinates.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class JoseHelperTest {
    private val key128 = ByteArray(16) { it.toByte() }
    private val key256 = ByteArray(32) { (it * 7).toByte() }
    private val generator = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }

    @Before
    fun setUp() {
        // the context the Application hands AppBootstrap at start (its key-store services need a device, not Robolectric)
        AppBootstrap::class.java.getDeclaredField("appContext").apply { isAccessible = true }.set(null, RuntimeEnvironment.getApplication())
    }

    @Test
    fun payloadSealedUnderTheSessionKeyOpensAgainWithIt() {
        for (key in listOf(key128, key256)) {
            val jwe = JoseHelper.encryptJwe("{\"pan\":\"4000001234567899\"}", key)
            val header = JWEObject.parse(jwe).header
            assertEquals(if (key.size == 16) "A128GCMKW" else "A256GCMKW", header.algorithm.name)
            assertEquals("{\"pan\":\"4000001234567899\"}", JoseHelper.decryptJwe(jwe, key))
        }
    }

    @Test
    fun wrongKeyOrDamagedJweIsRefused() {
        val jwe = JoseHelper.encryptJwe("secret", key256)
        for (attempt in listOf({ JoseHelper.decryptJwe(jwe, ByteArray(32)) }, { JoseHelper.decryptJwe("not.a.jwe", key256) })) {
            try {
                attempt()
                fail("opened without the right key")
            } catch (expected: CryptoException2) {
            }
        }
    }

    @Test
    fun deviceRequestIsSignedWithTheDeviceKey() {
        val device = generator.generateKeyPair()
        val jws = JoseHelper.signPayload(device, JoseHelper.createJwsHeader("device-key-1"), "{\"nonce\":\"n-1\"}")
        val parsed = JWSObject.parse(jws)
        assertEquals("device-key-1", parsed.header.keyID)
        assertEquals("{\"nonce\":\"n-1\"}", parsed.payload.toString())
        assertTrue(parsed.verify(ECDSAVerifier(device.public as ECPublicKey)))
    }

    @Test
    fun publicPointIsSentAsTwoFullSizeCoordinates() {
        // a coordinate with its top bit set comes from BigInteger with a leading sign byte: 20 keys meet that
        repeat(20) {
            val key = generator.generateKeyPair().public as ECPublicKey
            val point = JoseHelper.toCoordinates(key)
            for ((encoded, expected) in listOf(point.x to key.w.affineX, point.y to key.w.affineY)) {
                val bytes = Base64.getUrlDecoder().decode(encoded)
                assertEquals(32, bytes.size)
                assertEquals(expected, BigInteger(1, bytes))
            }
        }
    }
}
