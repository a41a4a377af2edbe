package com.pelvinex.enrollUi

import android.app.Application
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import com.pelvinex.android.vdca.app.auth3.EnrollConfig
import com.pelvinex.android.vdca.app.auth3.EnrollUserRequest
import com.pelvinex.android.vdca.app.auth3.RemoteService
import com.pelvinex.android.vdca.app.auth3.SignInState
import com.pelvinex.android.vdca.app.auth3.TermsConfig
import com.pelvinex.android.vdca.app.auth3.VerifyState
import com.pelvinex.android.vdca.app.combine.ResultDeferred
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.di3.createActivityModule
import com.pelvinex.android.vdca.app.di3.createAppModule
import com.pelvinex.android.vdca.app.di3.createCoreModule
import com.pelvinex.android.vdca.app.di3.createPresentationModule
import com.pelvinex.android.vdca.app.di3.createSecurityModule
import com.pelvinex.android.vdca.app.di3.createUiModule
import com.pelvinex.android.vdca.app.changeemail.ChangeEmailViewModel
import com.pelvinex.android.vdca.app.enroll.EnrollViewModel
import com.pelvinex.android.vdca.app.events3.Event
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.form.Field2
import com.pelvinex.android.vdca.app.form.Screen
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.text.StringTransformer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

/**
 * The MEP enrolment's first screen (EnrollScreen's EnrollViewModel) and its Compose e-mail change, as EnrollActivity builds its Koin graph (di3
 * modules, the feature's result from EnrollFlow's app module). The remote service is a double: the app's own
 * (SessionCoordinator/EnrollmentRepository) calls the server through request configs whose method and path are hidden strings.
 * The form's field rules come from the server's config; here every field is plain required text.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class EnrollUserTest {

    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @After
    fun tearDown() = scope.cancel()

    private class Remote : RemoteService {
        val requests = mutableListOf<Any>()
        override suspend fun signIn(sessionId: String): SignInState = throw UnsupportedOperationException()
        override suspend fun fetchSessionValue(sessionId: String): String { requests += "code for $sessionId"; return "m***@mail.test" }
        override suspend fun clearSession() { requests += "new session" }
        override suspend fun enrollUser(enrollUserRequest: EnrollUserRequest): VerifyState {
            requests += enrollUserRequest
            return VerifyState.Success(SignInState("u-9"))
        }
        override suspend fun logout() {}
    }

    private fun screen(vararg fields: String) =
        Screen(fields.associateWith { Field2(true, true, it, null) }, null, null, null)

    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
    private val result = ResultDeferred<EnrollFeatureOutput>()
    private val remote = Remote()

    /** EnrollActivity's graph; the e-mail field of the change-email screen is named by a hidden string (""). */
    private val koin = run {
        val controller = object : EnrollController {
            override val activity = this@EnrollUserTest.activity
            override val state = null
            override val isEnrolled = false
            override val viewModelFactory: ServiceContext get() = throw UnsupportedOperationException()
            override val detailsProvider = object : EventListener2 { override fun onEvent(event: Event) {} }
            override val navigationHandler = object : StringTransformer { override fun transform(value: String) = value }
            override val resourceProvider: HttpConfiguration get() = throw UnsupportedOperationException()
            override val termsConditions = "https://bank.test/terms"
            override val privacyPolicy = "https://bank.test/privacy"
            override val disclosures = "https://bank.test/disclosures"
            override val locale: Locale = Locale.US
        }
        val config = EnrollConfig(screen("firstName", "lastName", "email", "userName", "password"), screen("otp"),
            screen(""), screen())
        koinApplication {
            modules(createActivityModule(activity), createAppModule(controller, result),
                createCoreModule(config, TermsConfig(controller.termsConditions, controller.privacyPolicy, controller.disclosures)),
                module { single<RemoteService> { remote } },
                createSecurityModule(), createUiModule(), createPresentationModule())
        }.koin
    }

    private fun <T> collect(flow: kotlinx.coroutines.flow.Flow<T>): () -> T {
        var latest: T? = null
        scope.launch { flow.collect { latest = it } }
        return { shadowOf(Looper.getMainLooper()).idle(); latest!! }
    }

    @Test
    fun job26_completedFormWithAcceptedTermsEnrollsTheUserAndEndsTheFeature() {
        val state = collect(koin.get<EnrollViewModel>().state)

        state().firstnameInput.onValueChange("Sam")
        state().lastnameInput.onValueChange("Lee")
        state().emailInput.onValueChange("sam@mail.test")
        state().usernameInput.onValueChange("sam.lee")
        state().passwordInput.onValueChange("Harbor#2025")
        state().continueButton.onClick()
        state()
        assertTrue(remote.requests.isEmpty()) // the terms are not accepted yet

        state().tacCheckbox.onChanged(true)
        state().continueButton.onClick()
        state()

        assertEquals(listOf("new session", EnrollUserRequest("Sam", "Lee", "sam@mail.test", "sam.lee", "Harbor#2025", Locale.US)),
            remote.requests)
        assertEquals(EnrollFeatureOutput(true, "Sam", "Lee", "sam.lee", "u-9"), result.getCompleted())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun job23_changedEmailIsSentOnlyAfterTermsAndConfirmation() {
        val vm = koin.get<ChangeEmailViewModel>()
        val state = collect(vm.screenState)

        state().emailInput.onValueChange("sam.new@mail.test")
        state().tacCheckbox.onChanged(true)
        state().continueButton.onClick()
        assertTrue(remote.requests.isEmpty()) // a confirmation dialog first
        vm.alertDialog.value!!.positiveButton.onClicked()
        state()

        assertEquals(listOf<Any>("code for sam.new@mail.test"), remote.requests)
        assertNotNull(vm.sheetAction.value) // "code sent" message
        assertNotNull(vm.resultNavigationAction.value) // back to the enrolment with the address
    }
}
