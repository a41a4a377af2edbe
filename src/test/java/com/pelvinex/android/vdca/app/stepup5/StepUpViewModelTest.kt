package com.pelvinex.android.vdca.app.stepup5

import android.app.Application
import android.content.Context
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.app.vbaagent.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The code a user types in the in-app step-up: it is required, must be 4 to 16 digits, and only then
 * can be submitted; a wrong entry shows its own message.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class StepUpViewModelTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    private fun viewModel(): StepUpViewModel {
        SdkFacade.handler = object : SessionManager {
            override fun clear() {}
            override fun getAppVersion() = "1.0"
            override fun getContext(): Context = app
            override fun getEnvironmentName() = ""
            override fun getAccountRepository() = HttpConfiguration()
            override fun createPaymentConfig(enabled: Boolean) = ServiceContext()
            override fun getSdkVersion() = "1.0"
            override fun reset() {}
        }
        return StepUpViewModel(app, StepUpViewModel2(app))
    }

    @Test
    fun onlyFourToSixteenDigitsCanBeSubmitted() {
        val vm = viewModel()
        val enabled = listOf("", "123", "1234", "12a4", "1234567890123456", "12345678901234567").associateWith {
            vm.getOtpInput().value = it
            vm.updateSubmitEnabled()
            vm.getSubmitEnabled().value
        }
        assertEquals(mapOf("" to false, "123" to false, "1234" to true, "12a4" to false,
            "1234567890123456" to true, "12345678901234567" to false), enabled)
    }

    @Test
    fun leavingTheFieldShowsWhyTheCodeIsWrong() {
        val vm = viewModel()
        vm.getOtpInput().value = ""
        vm.onFocusChanged(false)
        assertEquals(app.getString(R.string.vsu_enter_code_error), vm.getErrorEvent().value)
        vm.getOtpInput().value = "12"
        vm.onFocusChanged(false)
        assertEquals(app.getString(R.string.vsu_otp_code_length_error), vm.getErrorEvent().value)
        assertEquals(false, vm.getSubmitEnabled().value)
    }
}
