package com.pelvinex.android.vdca.app.bytes

import android.app.Application
import com.nimbusds.jose.JWEObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The device session's payload envelope: request payloads are sealed with the session's payload key, the
 * server's sealed answers are opened with it, and identity fields are sealed with the identity key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class JweSessionTest {
    private val keys = KeyBundle(ByteArray(160) { it.toByte() })
    private val session = JweSession(keys, "app-instance-1", "device-subject-1", null)

    @Test
    fun payloadsRoundTripUnderThePayloadKeyOnly() {
        val sealed = session.getPreferenceValue("{\"cvv2\":\"321\"}")
        assertNotEquals("{\"cvv2\":\"321\"}", sealed)
        assertEquals("{\"cvv2\":\"321\"}", session.getSettingValue(sealed))

        // a session holding other keys cannot open it
        val other = JweSession(KeyBundle(ByteArray(160) { (it + 1).toByte() }), "app-instance-2", "device-subject-2", null)
        try {
            other.getSettingValue(sealed)
            fail("opened under another session's key")
        } catch (expected: BytesException) {
        }
    }

    @Test
    fun identityFieldsAreSealedDirectlyWithTheIdentityKey() {
        val sealed = JWEObject.parse(session.getSettingName("alex.morgan"))
        assertEquals("dir", sealed.header.algorithm.name)
        sealed.decrypt(com.nimbusds.jose.crypto.DirectDecrypter(keys.identityKey))
        assertEquals("alex.morgan", sealed.payload.toString())
    }
}
