/*
 * Declares, as read-only properties, everything the host app must supply to the login feature.
 * LoginFeature.init passes the whole object to gatewayModule along with the output deferred, so
 * these values feed the Koin module built there. LoginFeature itself reads only activity and
 * signInDependency directly, and only when launch runs, not during init. An implementation
 * therefore has to keep those two valid for as long as the launcher may still be used. The rest
 * are handed on unchanged through gatewayModule.
 */
package com.pelvinex.loginUi

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.pelvinex.android.vdca.app.events3.EventListener2
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.combine.Converter
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.biometric3.SessionHandle
import com.pelvinex.android.vdca.app.biometric3.UpdateSource
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.text.StringTransformer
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

interface LoginFeatureDependencies {
    /**
     * Serves as both the Context for MepLoginActivity.intent and the activity that calls
     * startActivity with it, so it must still be alive when launch runs.
     */
    val activity: AppCompatActivity
    val errorElaborator: StringTransformer
    val biometricsDialog: Converter<FragmentActivity, UpdateSource>
    val optionalUpdateDependency: OptionalAppUpdateDependency
    val loginLandingEvent: LoginLandingEvent
    val mepAnalyticsProcessor: EventListener2
    val httpConfig: HttpConfiguration
    val environmentConfiguration: ServiceContext
    val authenticationCoroutineOrchestrator: ResponseSource
    /**
     * getMode() runs on each launch, so a mode change made after init still picks the Sim or
     * non-Sim flag passed to MepLoginActivity.intent.
     */
    val signInDependency: SignInDependency
    val loginUrlsDependency: LoginUrlsDependency
    val dmsDeviceInfo: DmsDeviceInfoDependency
    val loginLogoDependency: LoginLogoDependency
    val loginLocationDependency: LoginLocationDependency
    val loginLandingDependency: LoginLandingDependency
    val loginDeviceDependency: LoginDeviceDependency
    /**
     * Has the same SessionHandle type that BiometricFeatureInput carries as its
     * biometricsRepository.
     */
    val biometricsRepository: SessionHandle
    val forgotPasswordValidatorDependency: ForgotPasswordValidatorDependency
    val forgotUsernameValidatorDependency: ForgotUsernameValidatorDependency
    val loginMenuDependency: LoginMenuDependency
    val termsAndConditionsDependency: TermsAndConditionsDependency
    val loginAppInfoDependency: LoginAppInfoDependency
    val loginRememberMeDependency: LoginRememberMeDependency
    val loginEnrollNavigationDependency: LoginEnrollNavigationDependency
}
