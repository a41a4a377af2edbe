package com.pelvinex.android.vdca.app.device

import android.app.Application
import com.nimbusds.jose.JWSObject
import com.nimbusds.jose.crypto.MACVerifier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Authorization header of a device-signed request: an HS256 JWS over the request's method, path and
 * session, signed with the session's authenticity key, behind the given scheme.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class SignedRequestTest {

    @Test
    fun headerIsSignedWithTheAuthenticityKeyAndNamesTheRequest() {
        val key = ByteArray(32) { it.toByte() }
        val header = SignedRequest.Builder()
            .withAppInstanceId("app-instance-1")
            .withDeviceSubjectId("device-subject-1")
            .withRequestMethod("GET")
            .withRequestUrl("/dps/apps/app-1/users/u-1001/paymentInstruments/v2")
            .withScheme("POP")
            .withAccessToken("access-1")
            .withAuthenticityKey(key)
            .getSignedToken()

        assertTrue(header.startsWith("POP "))
        val jws = JWSObject.parse(header.removePrefix("POP ").substringBefore(';'))
        assertEquals("HS256", jws.header.algorithm.name)
        assertTrue(jws.verify(MACVerifier(key)))
        assertFalse(JWSObject.parse(jws.serialize()).verify(MACVerifier(ByteArray(32))))
        val claims = jws.payload.toString()
        for (part in listOf("\"GET\"", "/dps/apps/app-1/users/u-1001/paymentInstruments/v2", "\"app-instance-1\"", "\"access-1\"")) {
            assertTrue("$part in $claims", claims.contains(part))
        }
    }
}
