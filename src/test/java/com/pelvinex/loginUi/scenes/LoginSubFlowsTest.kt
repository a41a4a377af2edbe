package com.pelvinex.loginUi.scenes

import android.app.Application
import android.os.Looper
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth5.UserAuthenticatedDetails
import com.pelvinex.android.vdca.app.auth6.AuthResult
import com.pelvinex.android.vdca.app.auth6.DeviceEvent
import com.pelvinex.android.vdca.app.auth6.LoginCredential
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.auth7.DeviceInfo2
import com.pelvinex.android.vdca.app.biometric3.EnrollmentState
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.businesscontext.ForgotUsernameRequest
import com.pelvinex.android.vdca.app.businesscontext.RemoteFetcher
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookup
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.validation6.ValidationItem
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.LoginFeatureOutput
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginScreenEvent
import com.pelvinex.loginUi.dependencies.DmsDeviceInfoDependency
import com.pelvinex.loginUi.dependencies.ForgotPasswordValidatorDependency
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.dependencies.TermsAndConditionsDependency
import com.pelvinex.loginUi.di.nonSimServiceModule
import com.pelvinex.loginUi.di.nonSimUsecaseModule
import com.pelvinex.loginUi.di.nonSimViewModelModule
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.loginUi.scenes.change_password.ChangePasswordViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Compose login's follow-up screen driven through the view model its screen shows, as the
 * login's Koin modules (service, use case, view model) build them. The user types into the screen's input state and taps its
 * button, as the composable does. The host app's side (the auth repository that talks to the server, device profiling,
 * analytics, the password rules) is played by small doubles that record what they are asked. (The same follow-ups run
 * from the launcher against the stand-in server: loginUi/SignInFollowUpsFromLauncherTest.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class LoginSubFlowsTest {

    private val token = UserAuthenticatedDetails("at-1", "Bearer", 900, "rt-1", null, 0, "", null, null, null, null)
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @After
    fun tearDown() = scope.cancel()

    /** The host's auth repository: records what it is asked, answers sign-ins with [answer]. */
    private class Repository(val answer: AuthResult) : ResponseSource {
        val events = mutableListOf<Any>()
        override suspend fun process(input: LoginCredential): AuthResult { events += input; return answer }
        override suspend fun submitRequest(request: DeviceEvent) { events += request }
        override suspend fun clearSession() {}
        override suspend fun reset() {}
        override suspend fun store(key: String, value: String) { events += "store $key $value" }
        override suspend fun refresh() { events += "signed out" }
        override suspend fun submitAccount(account: Contact) {}
        override suspend fun logout() {}
        override fun fetchAccount(): UserAuthenticatedDetails = throw UnsupportedOperationException()
        override suspend fun fetchValue(key: String): String { events += "reset $key"; return "code-1" }
        override suspend fun removeValue(key: String) {}
        override fun fetchAuthentication(): LoginCredential.Basic = throw UnsupportedOperationException()
    }

    private val outputs = mutableListOf<LoginFeatureOutput>()

    private fun graph(repository: Repository): Koin = koinApplication {
        modules(
            nonSimServiceModule(), nonSimUsecaseModule(), nonSimViewModelModule(),
            module {
                single<ResponseSource> { repository }
                single<DmsDeviceInfoDependency> { object : DmsDeviceInfoDependency { override fun get() = null } }
                single<DeviceInfo2> { object : DeviceInfo2 {
                    override fun getManufacturerName() = "Maker Phone"
                    override fun isInternetAvailable() = true
                } }
                single<StringTransformer> { object : StringTransformer { override fun transform(value: String) = "text of $value" } }
                single<GatewayNavigator> { object : GatewayNavigator {
                    override fun fail() {}
                    override fun success(response: LoginFeatureOutput) { outputs += response }
                } }
                single<UsernameLookup> { object : UsernameLookup {
                    override suspend fun lookupUsername(serviceType: String?, transId: String?) = throw AssertionError("SIM only")
                } }
                single<RemoteFetcher> { object : RemoteFetcher {
                    override suspend fun fetch(request: ForgotUsernameRequest): ApiResult<Unit> =
                        ApiResult.SuccessResult(200, ApiRequest(emptyMap()), Unit)
                } }
                single<LoginEventProcessor> { object : LoginEventProcessor { override fun processEvent(event: LoginScreenEvent) {} } }
                single<LoginRememberMeDependency> { object : LoginRememberMeDependency {
                    override var rememberMeUsername: String? = ""
                    override fun getLastRememberedUsername() = "alex.morgan"
                    override fun getUserRefreshToken() = "rt-stored"
                    override fun setRememberMeEnabled(isEnabled: Boolean) {}
                } }
                single<LoginDeviceDependency> { object : LoginDeviceDependency { override suspend fun profileDevice() {} } }
                single<SessionHandle> { object : SessionHandle {
                    override fun getConfig() = true
                    override fun getSession(): EnrollmentState = throw UnsupportedOperationException()
                    override fun reset() {}
                    override fun setActive(active: Boolean) {}
                    override fun close() {}
                } }
                single<TermsAndConditionsDependency> { object : TermsAndConditionsDependency {
                    override fun onTaCClicked() {}
                    override fun onPrivacyClicked() {}
                } }
                single<ForgotPasswordValidatorDependency> { object : ForgotPasswordValidatorDependency {
                    override fun getValidators() = listOf(ValidationItem("", "", "8", "PASSWORD_TOO_SHORT"))
                } }
            },
        )
    }.koin

    /** Collects a screen state on the main thread as the composable does and returns the latest one after [action]. */
    private fun <T> screen(state: Flow<T>): () -> T {
        var latest: T? = null
        scope.launch { state.collect { latest = it } }
        idle()
        return { idle(); latest!! }
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun job22_forcedPasswordChangeSetsTheNewPasswordAndSignsInAgain() {
        val repository = Repository(AuthResult.Success(token))
        val vm = graph(repository).get<ChangePasswordViewModel>()
        val state = screen(vm.state)

        state().newPassword.onValueChange("Sunset#2025")
        state().resetPasswordButton.onClick()
        idle()

        assertEquals(listOf("reset Sunset#2025", "signed out", DeviceEvent.NewDevice("Maker Phone", null),
            LoginCredential.AuthCode("code-1", null)), repository.events)
        assertEquals(listOf(R.string.mep_signin_mep_forgot_password_reset), outputs.map { it.messageResId })
    }
}
