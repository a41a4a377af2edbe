package com.pelvinex.android.vdca.app.devicekeys

import android.app.Application
import com.pelvinex.android.vdca.app.crypto8.Token
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.keys.TransactionApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Device-key registration of a session: a device that already has its key pair enrols with that pair,
 * a new one enrols under its id; either way the device is then authorised and only then is the caller
 * told that registration finished. Clearing the cache drops the stored token before anything else.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class DeviceKeyRegistrarTest {

    private class RecordingApi : TransactionApi {
        val calls = mutableListOf<String>()
        override suspend fun update(deviceId: String?, deviceKeyId: String?, publicKey: String?, privateKey: String?, keyExchangeId: String?) {
            calls += "enrolWithKeys $deviceId $deviceKeyId $publicKey $privateKey $keyExchangeId"
        }
        override suspend fun setEnabled(enabled: Boolean) { calls += "authorise" }
        override suspend fun submitCredentials(publicKey: String?, keyExchangeId: String?) {
            calls += "enrolWithId $publicKey $keyExchangeId"
        }
        override suspend fun start() { calls += "refresh" }
        override fun setListener(token: Token?) { calls += "storeToken $token" }
    }

    @Test
    fun existingKeyPairEnrolsWithItThenAuthorisesThenCompletes() = runBlocking {
        val api = RecordingApi()
        val keys = DmsDeviceInfo("dev-1", "key-1", "pub", "priv")
        val registrar = DeviceKeyRegistrar({ "primary" }, { keys }, api, { "exchange" }) { api.calls += "done" }

        registrar.submit(true)

        assertEquals(
            listOf("storeToken null", "enrolWithKeys dev-1 key-1 pub priv exchange", "authorise", "done"),
            api.calls
        )
    }

    @Test
    fun deviceWithoutKeyPairEnrolsUnderItsIdAndKeepsTheStoredToken() = runBlocking {
        val api = RecordingApi()
        val registrar = DeviceKeyRegistrar({ "primary" }, { null }, api, { "exchange" }) { api.calls += "done" }

        registrar.submit(false)

        assertEquals(listOf("enrolWithId primary exchange", "authorise", "done"), api.calls)
    }
}
