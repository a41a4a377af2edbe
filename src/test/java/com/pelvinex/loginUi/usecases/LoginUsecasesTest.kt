package com.pelvinex.loginUi.usecases

import android.app.Application
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth5.VerificationStatus
import com.pelvinex.android.vdca.app.auth6.AuthResult
import com.pelvinex.android.vdca.app.auth6.DeviceEvent
import com.pelvinex.android.vdca.app.auth6.LoginCredential
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.auth7.AuthState
import com.pelvinex.android.vdca.app.auth7.DeviceInfo2
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookup
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.LoginFeatureOutput
import com.pelvinex.loginUi.dependencies.DmsDeviceInfoDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.di.nonSimServiceModule
import com.pelvinex.loginUi.di.nonSimUsecaseModule
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.mobileEnablement.uiComponents.gsm.component.GlobalStatusMessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The Compose login's use cases as its Koin modules join them: sign-in through
 * LoginUsecase -> ContactManager, the result routed by LoginStateUsecase, remember-me prefill, failures shown by ErrorUsecase.
 * The host app's side (the auth repository that talks to the server, the device's network state) is played by
 * small doubles here (the host's error texts: "text of <code>").
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class LoginUsecasesTest {

    private val token = UserAuthenticatedDetails("at-1", "Bearer", 900, "rt-1", null, 0, "", null, null, null, null)
    private val email = Contact(guid = "c-1", contactValue = "a***@mail.test", verificationStatus = VerificationStatus.VERIFIED,
        loginInd = true, notificationInd = true)

    /** The auth repository of the host app: records what it is asked and answers with [answer]. */
    private class Repository(var answer: AuthResult) : ResponseSource {
        val events = mutableListOf<Any>()
        override suspend fun process(input: LoginCredential): AuthResult { events += input; return answer }
        override suspend fun submitRequest(request: DeviceEvent) { events += request }
        override suspend fun clearSession() {}
        override suspend fun reset() {}
        override suspend fun store(key: String, value: String) {}
        override suspend fun refresh() {}
        override suspend fun submitAccount(account: Contact) {}
        override suspend fun logout() {}
        override fun fetchAccount(): UserAuthenticatedDetails = throw UnsupportedOperationException()
        override suspend fun fetchValue(key: String): String = ""
        override suspend fun removeValue(key: String) {}
        override fun fetchAuthentication(): LoginCredential.Basic = throw UnsupportedOperationException()
    }

    private class RememberMe(override var rememberMeUsername: String?) : LoginRememberMeDependency {
        override fun getLastRememberedUsername() = "last.user"
        override fun getUserRefreshToken() = "rt-stored"
        override fun setRememberMeEnabled(isEnabled: Boolean) {}
    }

    private fun graph(repository: Repository, online: Boolean, rememberMe: RememberMe) = koinApplication {
        modules(
            nonSimServiceModule(),
            nonSimUsecaseModule(),
            module {
                single<ResponseSource> { repository }
                single<DmsDeviceInfoDependency> { object : DmsDeviceInfoDependency { override fun get() = null } }
                single<LoginRememberMeDependency> { rememberMe }
                single<DeviceInfo2> {
                    object : DeviceInfo2 {
                        override fun getManufacturerName() = "Maker Phone"
                        override fun isInternetAvailable() = online
                    }
                }
                single<StringTransformer> { object : StringTransformer { override fun transform(value: String) = "text of $value" } }
                single<GatewayNavigator> { object : GatewayNavigator {
                    override fun fail() {}
                    override fun success(response: LoginFeatureOutput) {}
                } }
                single<UsernameLookup> { object : UsernameLookup {
                    override suspend fun lookupUsername(serviceType: String?, transId: String?) = throw AssertionError("SIM only")
                } }
            },
        )
    }.koin

    @Test
    fun passwordSignInRegistersTheDeviceThenAsksForTheSecondFactor() = runBlocking {
        val repository = Repository(AuthResult.CompletedResult.OtpTwoFactor(listOf(email), token))
        val koin = graph(repository, online = true, rememberMe = RememberMe(""))

        val state = koin.get<LoginUsecase>().login(LoginType.Password("alex.morgan", "Sunrise#2024"))

        assertEquals(DeviceEvent.NewDevice("Maker Phone", null), repository.events[0])
        assertEquals(LoginCredential.Basic("alex.morgan", "Sunrise#2024", null), repository.events[1])
        assertEquals(AuthState.TwoFactor(listOf(email), token, repository.events[1] as LoginCredential), state)

        // the two-factor result opens the verify-identity screen, no error banner
        val sheet = MutableStateFlow<((StatusMessageSink) -> Unit)?>(null)
        val nav = MutableStateFlow<((DestinationsNavigator) -> Unit)?>(null)
        koin.get<LoginStateUsecase>().handle(state, sheet, nav, FlowStartEnum.LOGIN)
        assertNull(sheet.value)
        assertEquals(1, navigations(nav))
    }

    @Test
    fun biometricSignInUsesTheRememberedUserAndStoredRefreshTokenAndOfflineIsRefused() = runBlocking {
        val repository = Repository(AuthResult.Success(token))
        val state = graph(repository, online = true, rememberMe = RememberMe("")).get<LoginUsecase>().login(LoginType.Biometric)
        assertEquals(LoginCredential.Biometric("rt-stored", null), repository.events[1])
        assertEquals("last.user", (state as AuthState.Success).username)

        val offline = Repository(AuthResult.Success(token))
        try {
            graph(offline, online = false, rememberMe = RememberMe("alex")).get<LoginUsecase>().login(LoginType.Password("alex", "pw"))
            fail("signed in while offline")
        } catch (e: ResultException) {
            assertTrue(e.result is HttpResult.Loading)
        }
        assertTrue(offline.events.isEmpty())
    }

    @Test
    fun loginResultsRouteByTheFlowTheyStartedFrom() {
        val outputs = mutableListOf<LoginFeatureOutput>()
        val gateway = object : GatewayNavigator {
            override fun fail() {}
            override fun success(response: LoginFeatureOutput) { outputs += response }
        }
        val usecase = LoginStateUsecaseImpl(gateway)
        val input = LoginCredential.Basic("alex", "pw", null)
        fun handle(state: AuthState, from: FlowStartEnum): Pair<StringValue?, Int> {
            val sheet = MutableStateFlow<((StatusMessageSink) -> Unit)?>(null)
            val nav = MutableStateFlow<((DestinationsNavigator) -> Unit)?>(null)
            usecase.handle(state, sheet, nav, from)
            return messages(sheet) to navigations(nav)
        }

        // sign-in done: leave the flow; after a forced password change with the "password reset" message
        assertEquals(null to 0, handle(AuthState.Success(token, "alex", input), FlowStartEnum.LOGIN))
        assertEquals(null to 0, handle(AuthState.Success(token, "alex", input), FlowStartEnum.CHANGE_PASSWORD))
        assertEquals(listOf(null, R.string.mep_signin_mep_forgot_password_reset), outputs.map { it.messageResId })
        // in the forgot-password flow success opens the reset screen instead of leaving
        assertEquals(null to 1, handle(AuthState.Success(token, "alex", input), FlowStartEnum.FORGOT_PASSWORD))
        assertEquals(2, outputs.size)
        // second factor with nobody to send a code to: error banner, no screen
        assertEquals(StringValue(R.string.mep_signin_profile_not_created_error_message) to 0,
            handle(AuthState.TwoFactor(emptyList(), token, input), FlowStartEnum.LOGIN))
        // a password state reaching the router is an error (partner sign-in)
        assertEquals(StringValue(R.string.mep_signin_mep_partner_signin) to 0,
            handle(AuthState.Password(token, input), FlowStartEnum.LOGIN))
        assertEquals(null to 1, handle(AuthState.ChangePassword("alex", token, input), FlowStartEnum.LOGIN))
        assertEquals(null to 1, handle(AuthState.TermsAndConditions(token, input), FlowStartEnum.LOGIN))
        assertEquals(null to 1, handle(AuthState.Otp("a***@mail.test", token, input), FlowStartEnum.LOGIN))
    }

    @Test
    fun rememberedUsernameIsShownMaskedToAtMostThreeLetters() {
        fun prefill(name: String) = RememberMePrefillUsecaseImpl(RememberMe(name))()
        assertEquals(PrefillUsername("mariana", "ma******"), prefill("mariana"))
        assertEquals(PrefillUsername("jo", "******"), prefill("jo"))
        assertEquals("ale******", prefill("alexandra.morgan.smith")!!.masked)
    }

    @Test
    fun failedCallsShowTheServersReasonTheAllowedErrorCodeOrOffline() {
        val errors = graph(Repository(AuthResult.Success(token)), true, RememberMe("")).get<ErrorUsecase>()
        fun failure(body: String?) = ResultException(HttpResult.Failure(400, ApiRequest(emptyMap()), body))

        assertEquals("text of LOCKED".asStringValue(),
            errors.mapError(failure("{\"error\":\"invalid_grant\",\"reason\":\"LOCKED\"}")))
        assertEquals("text of INVALID_GRANT".asStringValue(),
            errors.mapError(failure("{\"error\":\"invalid_grant\"}"), "signin", listOf("INVALID_GRANT")))
        // a body that is no error document: the generic text
        assertEquals("text of ".asStringValue(), errors.mapError(failure("<html>busy</html>")))
        assertEquals(StringValue(R.string.mep_signin_mep_error_network_unavailable_try_again),
            errors.mapError(ResultException(HttpResult.Loading())))
    }

    /** Runs a queued banner action against a sink and returns the message it shows (null when nothing is queued). */
    private fun messages(sheet: MutableStateFlow<((StatusMessageSink) -> Unit)?>): StringValue? {
        var shown: StringValue? = null
        sheet.value?.invoke(object : StatusMessageSink {
            override fun showStatusMessage(title: StringValue?, message: StringValue, type: GlobalStatusMessageType, durationMS: Long) {
                assertEquals(GlobalStatusMessageType.ERROR, type)
                shown = message
            }
        })
        return shown
    }

    /** Runs a queued navigation against a navigator and counts the screens it opens. */
    private fun navigations(nav: MutableStateFlow<((DestinationsNavigator) -> Unit)?>): Int {
        var count = 0
        val navigator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DestinationsNavigator::class.java)) { _, method, _ ->
            if (method.name == "navigate") count++
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as DestinationsNavigator
        nav.value?.invoke(navigator)
        return count
    }
}
