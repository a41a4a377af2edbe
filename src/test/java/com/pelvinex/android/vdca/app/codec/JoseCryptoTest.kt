package com.pelvinex.android.vdca.app.codec

import android.app.Application
import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.util.Base64
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The device key's public point enters the key-exchange MAC as its two 32-byte coordinates. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class JoseCryptoTest {

    @Test
    fun affinePointHasTwoFullSizeCoordinates() {
        val generator = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }
        // a coordinate with its top bit set comes from BigInteger with a leading sign byte: 20 keys meet that
        repeat(20) {
            val key = generator.generateKeyPair().public as ECPublicKey
            val point = JoseCrypto.toAffinePoint(key)
            for ((encoded, expected) in listOf(point.x to key.w.affineX, point.y to key.w.affineY)) {
                val bytes = Base64.getUrlDecoder().decode(encoded)
                assertEquals(32, bytes.size)
                assertEquals(expected, BigInteger(1, bytes))
            }
        }
    }
}
