package com.pelvinex.loginUi.scenes.sim.web_view

import android.app.Application
import android.os.Looper
import android.webkit.WebView
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth6.AuthResult
import com.pelvinex.android.vdca.app.auth6.DeviceEvent
import com.pelvinex.android.vdca.app.auth6.LoginCredential
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.auth7.DeviceInfo2
import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.businesscontext.SecureContextApi
import com.pelvinex.android.vdca.app.businesscontext.SimJwsRequest
import com.pelvinex.android.vdca.app.businesscontext.SimJwsResponse
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookup
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.LoginFeatureOutput
import com.pelvinex.loginUi.SignInMode
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.dependencies.DmsDeviceInfoDependency
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.di.simServiceModule
import com.pelvinex.loginUi.di.simUsecaseModule
import com.pelvinex.loginUi.di.simViewModelModule
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.parameter.parametersOf
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The SIM (secure identity) web flow, up to the issuer's web page. The login's SIM Koin modules build the web view's
 * view model; it registers the device, asks the secure-context service for the page's context with a fresh shared secret,
 * opens the issuer's address, and answers the page's data requests with a script carrying the encrypted value. The page
 * itself (issuer web site in a WebView) and the secure-context server (not served by the stub server) are outside: doubles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class SimWebViewTest {

    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @After
    fun tearDown() = scope.cancel()

    private val events = mutableListOf<Any>()

    private val signIn = object : SignInDependency {
        override fun getMode() = SignInMode.Sim("https://sim.bank.test/")
        override fun webViewRegistrationAttempted() {}
        override fun encryptedString(clearText: String, key: ByteArray) = "enc($clearText/${key.size})"
        override fun generateSharedSecret() = ByteArray(32) { it.toByte() }
        override fun base64URLString(encrpytedBase32text: ByteArray) = "secret-${encrpytedBase32text.size}"
        override fun getAppId() = "app-1"
        override fun getClientId() = "client-1"
        override fun isTestMode() = false
        override fun getLoginBackgroundResource(): Int? = null
        override fun getDfpSessionId() = "dfp-1"
    }

    private val repository = object : ResponseSource {
        override suspend fun process(input: LoginCredential): AuthResult = throw UnsupportedOperationException()
        override suspend fun submitRequest(request: DeviceEvent) { events += request }
        override suspend fun clearSession() {}
        override suspend fun reset() {}
        override suspend fun store(key: String, value: String) {}
        override suspend fun refresh() {}
        override suspend fun submitAccount(account: Contact) {}
        override suspend fun logout() {}
        override fun fetchAccount(): UserAuthenticatedDetails = throw UnsupportedOperationException()
        override suspend fun fetchValue(key: String) = ""
        override suspend fun removeValue(key: String) {}
        override fun fetchAuthentication(): LoginCredential.Basic = throw UnsupportedOperationException()
    }

    private val koin = koinApplication {
        modules(simServiceModule(), simUsecaseModule(), simViewModelModule(), module {
            single<SignInDependency> { signIn }
            single<ResponseSource> { repository }
            single<SecureContextApi> { object : SecureContextApi {
                override suspend fun fetchSecureContext(request: SimJwsRequest): ApiResult<SimJwsResponse> {
                    events += request
                    return ApiResult.SuccessResult(200, ApiRequest(emptyMap()), Gson().fromJson("{\"context\":\"ctx-1\"}", SimJwsResponse::class.java))
                }
            } }
            single<DmsDeviceInfoDependency> { object : DmsDeviceInfoDependency { override fun get() = null } }
            single<DeviceInfo2> { object : DeviceInfo2 {
                override fun getManufacturerName() = "Maker Phone"
                override fun isInternetAvailable() = true
            } }
            single<StringTransformer> { object : StringTransformer { override fun transform(value: String) = value } }
            single<GatewayNavigator> { object : GatewayNavigator {
                override fun fail() {}
                override fun success(response: LoginFeatureOutput) {}
            } }
            single<UsernameLookup> { object : UsernameLookup {
                override suspend fun lookupUsername(serviceType: String?, transId: String?) = throw UnsupportedOperationException()
            } }
            single<LoginDeviceDependency> { object : LoginDeviceDependency { override suspend fun profileDevice() { events += "profiled" } } }
            single<LoginRememberMeDependency> { object : LoginRememberMeDependency {
                override var rememberMeUsername: String? = ""
                override fun getLastRememberedUsername() = ""
                override fun getUserRefreshToken() = ""
                override fun setRememberMeEnabled(isEnabled: Boolean) {}
            } }
            single<SessionHandle> { object : SessionHandle {
                override fun getConfig() = false
                override fun getSession(): EnrollmentState = throw UnsupportedOperationException()
                override fun reset() {}
                override fun setActive(active: Boolean) {}
                override fun close() {}
            } }
        })
    }.koin

    @Test
    fun registrationPageOpensWithTheSecureContextAndGetsEncryptedAnswers() {
        val vm = koin.get<SimWebViewViewModel> { parametersOf(SimWebViewType.needUsername()) }
        var page: SimWebViewContract.State? = null
        scope.launch { vm.state.collect { page = it } }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("profiled", events[0])
        assertEquals(DeviceEvent.NewDevice("Maker Phone", "client-1"), events[1])
        val request = events[2] as SimJwsRequest
        assertEquals(listOf("client-1", "app-1", "secret-32", "NeedUsername"),
            listOf(request.clientID, request.appId, request.sharedSecret, request.operationType))
        val url = page!!.url!!
        assertTrue(url, url.startsWith("https://sim.bank.test/") && url.endsWith("ctx-1"))
        assertEquals(StringValue(R.string.mep_signin_sim_webview_title_register), page!!.screenTitle)

        // the page asks for a value: the answer goes back into the page as a script
        vm.aa("user-data", "")
        shadowOf(Looper.getMainLooper()).idle()
        val webView = WebView(RuntimeEnvironment.getApplication())
        vm.jsInvocation.value.invoke(webView)
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("enc(user-data/32)"))
    }
}
