package com.pelvinex.android.mep.login

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Patterns
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.combine.Converter
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.deviceprofile.DeviceProfiler
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.events3.EventTracker
import com.pelvinex.android.vdca.app.failure.ProbeAuthFlow
import com.pelvinex.android.vdca.app.featurefactory.ActivationScreenFactory
import com.pelvinex.android.vdca.app.featurefactory.StringResolver
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.login.view.BaseLoginActivity
import com.pelvinex.loginUi.LoginFeature
import com.pelvinex.loginUi.LoginFeatureDependencies
import com.pelvinex.loginUi.LoginLandingEvent
import com.pelvinex.loginUi.dependencies.DmsDeviceInfoDependency
import com.pelvinex.loginUi.dependencies.ForgotPasswordValidatorDependency
import com.pelvinex.loginUi.dependencies.ForgotUsernameValidatorDependency
import com.pelvinex.loginUi.dependencies.LoginAppInfoDependency
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginEnrollNavigationDependency
import com.pelvinex.loginUi.dependencies.LoginLandingDependency
import com.pelvinex.loginUi.dependencies.LoginLocationDependency
import com.pelvinex.loginUi.dependencies.LoginLogoDependency
import com.pelvinex.loginUi.dependencies.LoginMenuDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency
import com.pelvinex.loginUi.dependencies.OptionalAppUpdateDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.dependencies.TermsAndConditionsDependency
import kotlinx.coroutines.launch

/**
 * Login screen of the app: hands the host's stores, navigation and analytics to the login feature,
 * starts it and, once the user has signed in, passes the received token on to the login view model,
 * which finishes the sign-in (post-login process and navigation) in [BaseLoginActivity].
 */
class NewLoginActivity : BaseLoginActivity() {

    companion object {
        @JvmStatic
        fun createIntent(context: Context, extras: Bundle?): Intent {
            val intent = Intent(context, NewLoginActivity::class.java)
            if (extras != null) {
                intent.putExtras(extras)
            }
            return intent
        }
    }

    override fun getScreenName(): ScreenName = ScreenName.SIGN_IN

    /** Set by [NewLoginActivityInjector]. */
    @JvmField
    var deviceRepository: DeviceProfiler? = null

    /** Set by [NewLoginActivityInjector]. */
    @JvmField
    var loginRepository: ProbeAuthFlow? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            return
        }
        val dependencies = createDependencies()
        lifecycleScope.launch {
            val output = LoginFeature().init(dependencies).launch(Unit)
            val authResponse = output.token.toDmsTokenModel()
            loginViewModel.cacheOauthDetails(authResponse)
            loginViewModel.processOauthDetailsForAccessToken(authResponse, output.username)
        }
    }

    private fun createDependencies(): LoginFeatureDependencies {
        val host = this
        val gateway = ActivationScreenFactory.createGateway(host)
        return object : LoginFeatureDependencies {
            override val activity: AppCompatActivity = host
            override val errorElaborator: StringTransformer = StringResolver()
            override val biometricsDialog: Converter<FragmentActivity, UpdateSource> =
                LoginAuthenticatorFactoryImpl(host)
            override val optionalUpdateDependency: OptionalAppUpdateDependency = OptionalUpdateHandler(host)
            override val loginLandingEvent: LoginLandingEvent = landingEventType.toLoginLandingEvent()
            override val mepAnalyticsProcessor: EventListener2 = EventTracker
            override val httpConfig: HttpConfiguration = gateway.httpConfig
            override val environmentConfiguration: ServiceContext = gateway.environmentConfiguration
            override val authenticationCoroutineOrchestrator: ResponseSource = provideAuthRepository()
            override val signInDependency: SignInDependency =
                SignInDependencyImpl(userRepository, simRepository, host.applicationContext)
            override val loginUrlsDependency: LoginUrlsDependency = LoginUrlsProvider()
            override val dmsDeviceInfo: DmsDeviceInfoDependency = DeviceInfoProvider()
            override val loginLogoDependency: LoginLogoDependency = LoginLogoHandler(host)
            override val loginLocationDependency: LoginLocationDependency = LocationDependencyImpl()
            override val loginLandingDependency: LoginLandingDependency = LoginLandingImpl(host)
            override val loginDeviceDependency: LoginDeviceDependency = object : LoginDeviceDependency {
                override suspend fun profileDevice() {
                    deviceRepository?.collectProfile()
                }
            }
            override val biometricsRepository: SessionHandle = host.biometricsRepository
            override val forgotPasswordValidatorDependency: ForgotPasswordValidatorDependency = ValidatorsProvider()
            override val forgotUsernameValidatorDependency: ForgotUsernameValidatorDependency =
                object : ForgotUsernameValidatorDependency {
                    override fun isEmailValid(emailAddress: String): Boolean =
                        Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches()

                    override fun isPhoneValid(phoneNumber: String): Boolean =
                        Patterns.PHONE.matcher(phoneNumber).matches()
                }
            override val loginMenuDependency: LoginMenuDependency = LocationMenuHandler(host)
            override val termsAndConditionsDependency: TermsAndConditionsDependency = TermsNavigation(host)
            override val loginAppInfoDependency: LoginAppInfoDependency = object : LoginAppInfoDependency {
                override val deviceMode: String = signInDependency.getMode().javaClass.simpleName
                override val correlationId: String = AppState.getInstance().sessionStore.getDfpSessionId()
                override val appBranch: String = ""
                override val appGitHash: String = ""
                override val enrolledEmailAddress: String = ""
                override val appName: String = AppState.getInstance().localStore.getAppName()
                override val version: String =
                    packageManager.getPackageInfo(packageName, 0).versionName ?: ""
                override val issuerConfigGitHash: String = ""
                override val osVersion: String = Build.VERSION.RELEASE
                override val isDebug: Boolean = DeviceInfoHelper.isDebuggable()
            }
            override val loginRememberMeDependency: LoginRememberMeDependency =
                RememberMeDependencyImpl(userRepository, loginRepository!!)
            override val loginEnrollNavigationDependency: LoginEnrollNavigationDependency = LoginEnrollNavigation(host)
        }
    }
}
