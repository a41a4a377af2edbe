package com.pelvinex.android.vdca.app.contacts2

import android.app.Application
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The phone number's code goes to the signed-in user's own path, with the number and the code in the body. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the sign-in is made by SignedDevice, not by the app's start
class PhoneVerificationClientTest {

    @Test
    fun theCodeIsSentOnTheUsersPath() {
        SignedDevice.server().start().use { server ->
            val userId = SignedDevice.signIn(server).userId
            val client = PhoneVerificationClient(ServiceContext(appId = "app", baseUrl = server.baseUrl()), HttpConfiguration())
            val result = runBlocking { client.verifyPhoneNumber("+15555550123", "123456", userId) }
            // the stand-in knows no user by the phone number: sent on that path, the call was refused
            assertTrue(result.toString(), result !is ApiResult.ErrorResult)
        }
    }
}
