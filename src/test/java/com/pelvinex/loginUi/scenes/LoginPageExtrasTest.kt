@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE") // the contact-us screen's view model is internal to the login module

package com.pelvinex.loginUi.scenes

import android.app.Application
import android.net.Uri
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.dependencies.LoginAppInfoDependency
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency
import com.pelvinex.loginUi.di.nonSimViewModelModule
import com.pelvinex.loginUi.scenes.app_info.AppInfoViewModel
import com.pelvinex.loginUi.scenes.contact_us.ContactUsViewModel
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import com.ramcosta.composedestinations.navigation.DestinationsNavigator
import com.ramcosta.composedestinations.spec.Direction
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy

/**
 * The login page's extras. Contact us offers the contact page (in-app web page) and the app info screen; app info
 * shows what the host app reports. View models as the login's Koin view-model module builds them; host values from doubles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application does not start whole under Robolectric yet
class LoginPageExtrasTest {

    private val koin = koinApplication {
        modules(nonSimViewModelModule(), module {
            single<LoginUrlsDependency> { object : LoginUrlsDependency {
                override fun getAboutUsUrl() = "https://bank.test/about"
                override fun getContactUsUrl() = "https://bank.test/contact"
                override fun getLearnMoreUrl() = "https://bank.test/learn"
            } }
            single<LoginAppInfoDependency> { object : LoginAppInfoDependency {
                override val deviceMode = "Maker Phone"
                override val correlationId = "corr-1"
                override val appBranch = "main"
                override val appGitHash = "abc123"
                override val enrolledEmailAddress = "alex@mail.test"
                override val appName = "Bank"
                override val version = "7.1"
                override val issuerConfigGitHash = "def456"
                override val osVersion = "15"
                override val isDebug = false
            } }
        })
    }.koin

    /** Runs a queued navigation and returns the routes it opens. */
    private fun routes(run: ((DestinationsNavigator) -> Unit)?): List<String> {
        val opened = mutableListOf<String>()
        val navigator = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(DestinationsNavigator::class.java)) { _, method, args ->
            if (method.name == "navigate") opened += (args[0] as Direction).route
            if (method.returnType == Boolean::class.javaPrimitiveType) false else null
        } as DestinationsNavigator
        run?.invoke(navigator)
        return opened
    }

    @Test
    fun contactUsOpensTheContactPageOrAppInfoAndAppInfoShowsTheHostsValues() {
        val contactUs = koin.get<ContactUsViewModel>()
        val buttons = contactUs.state.value

        buttons.contactInfoButton.onClick()
        val page = routes(contactUs.navigator.value).single()
        assertTrue(page, page.contains(Uri.encode("https://bank.test/contact")))
        assertTrue(page, page.endsWith(R.string.mep_signin_mep_contact_us.toString()))

        buttons.appInfoButton.onClick()
        assertEquals(1, routes(contactUs.navigator.value).size)

        val info = koin.get<AppInfoViewModel>().state.value
        assertEquals("Bank".asStringValue(), info.appName)
        assertEquals("7.1".asStringValue(), info.version!!.subtitle)
        assertEquals("Maker Phone".asStringValue(), info.deviceMode.subtitle)
        assertEquals("alex@mail.test".asStringValue(), info.enrolledEmailAddress!!.subtitle)
    }
}
