package com.pelvinex.android.vdca.app.tokencallbacks

import android.app.Application
import android.content.Context
import com.pelvinex.android.network.services.SignedDevice
import com.pelvinex.android.network.services.SignedIn
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.errors.VtlErrorMapper
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLUpdateTokenStatusRequest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * Managing a card's wallet tokens (suspend, resume, delete): each operation accepts only its own reasons and
 * anything else is refused before a call; a server answer of 401 ends the session, no network reads as such.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class TokenLifecycleClientTest {
    private val session = mutableListOf<String>()

    @Before
    fun setUp() {
        val app: Application = RuntimeEnvironment.getApplication()
        SdkFacade.handler = object : SessionManager {
            override fun clear() { session += "clear" }
            override fun getAppVersion() = "1.0"
            override fun getContext(): Context = app
            override fun getEnvironmentName() = ""
            override fun getAccountRepository() = HttpConfiguration()
            override fun createPaymentConfig(enabled: Boolean) = ServiceContext()
            override fun getSdkVersion() = "1.0"
            override fun reset() { session += "reset" }
        }
    }

    @Test
    fun operationsTakeOnlyTheirOwnReasonsAndOthersAreRefusedUpFront() {
        val client = TokenLifecycleClient()
        val valid = listOf(1 to 1, 1 to 3, 2 to 11, 2 to 12, 3 to 21, 3 to 23)
        val invalid = listOf(1 to 4, 1 to 11, 2 to 3, 2 to 21, 3 to 12, 3 to 24, 4 to 1)
        valid.forEach { (type, reason) -> assertEquals("$type/$reason", true, client.isValidOperation(type, reason)) }
        invalid.forEach { (type, reason) -> assertEquals("$type/$reason", false, client.isValidOperation(type, reason)) }

        val failures = mutableListOf<VTLErrorType>()
        client.updateTokenStatus(VTLUpdateTokenStatusRequest("requestor", "token-ref", 2, 3, "payload"),
            object : VTLUpdateTokenStatusListener {
                override fun updateTokenStatusSuccess(tlcm: VisaTLCMInterface) { failures += VTLErrorType.ApiError }
                override fun updateTokenStatusFailure(tlcm: VisaTLCMInterface, error: VTLError) { failures += error.type }
            })
        assertEquals(listOf(VTLErrorType.InvalidOperationInput), failures)
    }

    @Test
    fun anOperationOnATokenTheServerDoesNotHoldIsRefusedThere() {
        SignedDevice.server().start().use { server ->
            SignedDevice.signIn(server)
            val handler = SdkFacade.handler
            SdkFacade.handler = object : SessionManager by handler {
                override fun createPaymentConfig(enabled: Boolean) = ServiceContext(appId = "app", baseUrl = server.baseUrl())
            }
            val failures = mutableListOf<VTLErrorType?>()
            TokenLifecycleClient().updateTokenStatus(VTLUpdateTokenStatusRequest("requestor", "no-such-token", 1, 1, "payload"),
                object : VTLUpdateTokenStatusListener {
                    override fun updateTokenStatusSuccess(tlcm: VisaTLCMInterface) { failures += null }
                    override fun updateTokenStatusFailure(tlcm: VisaTLCMInterface, error: VTLError) { failures += error.type }
                })
            SignedIn.idleUntil { failures.isNotEmpty() }
            assertEquals(listOf(VTLErrorType.ApiError), failures) // the stand-in's 404: it holds no such token
        }
    }

    @Test
    fun expiredSessionIsClearedAndOfflineIsReportedAsSuch() {
        val expired = VtlErrorMapper.fromResult(VTLErrorType.ApiError, HttpResult.Failure(401, ApiRequest.create(), "{}"))
        assertEquals(VTLErrorType.SessionExpired, expired.type)
        assertEquals(listOf("reset", "clear"), session)
        assertEquals(VTLErrorType.NetworkFailure, VtlErrorMapper.fromResult(VTLErrorType.ApiError, HttpResult.Loading()).type)
    }
}
