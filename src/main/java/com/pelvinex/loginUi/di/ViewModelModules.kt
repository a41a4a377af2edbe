/*
 * Builds the Koin modules that create the login screens' view models, each wired by constructor
 * injection. Two public builders produce either a variant without the SIM web view or one that
 * adds it, and both share the common definitions through one private extension. Every definition
 * is a factory, so each request returns a new view model whose dependencies are looked up with get
 * at that moment. If any requested type has no definition when a screen asks for its view model,
 * resolution fails at that point, not when the module is built.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.auth6.ResponseSource
import com.pelvinex.android.vdca.app.auth7.FlowStartEnum
import com.pelvinex.android.vdca.app.auth7.NetworkGuard
import com.pelvinex.android.vdca.app.businesscontext.UsernameLookup
import com.pelvinex.loginUi.SimWebViewType
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.dependencies.ForgotUsernameValidatorDependency
import com.pelvinex.loginUi.dependencies.LoginAppInfoDependency
import com.pelvinex.loginUi.dependencies.LoginDeviceDependency
import com.pelvinex.loginUi.dependencies.LoginLocationDependency
import com.pelvinex.loginUi.dependencies.LoginLogoDependency
import com.pelvinex.loginUi.dependencies.LoginMenuDependency
import com.pelvinex.loginUi.dependencies.LoginRememberMeDependency
import com.pelvinex.loginUi.dependencies.LoginUrlsDependency
import com.pelvinex.loginUi.dependencies.SignInDependency
import com.pelvinex.loginUi.dependencies.TermsAndConditionsDependency
import com.pelvinex.loginUi.entities.GatewayNavigator
import com.pelvinex.loginUi.navigation.LoginCoordinator
import com.pelvinex.loginUi.scenes.app_info.AppInfoViewModel
import com.pelvinex.loginUi.scenes.change_password.ChangePasswordViewModel
import com.pelvinex.loginUi.scenes.contact_us.ContactUsViewModel
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordContract
import com.pelvinex.loginUi.scenes.forgot_password.ForgotPasswordViewModel
import com.pelvinex.loginUi.scenes.forgot_username.ForgotUsernameViewModel
import com.pelvinex.loginUi.scenes.login.LoginViewModel
import com.pelvinex.loginUi.scenes.otp.LoginOtpViewModel
import com.pelvinex.loginUi.scenes.otp.LoginUniversalArgs
import com.pelvinex.loginUi.scenes.reset_password.ResetPasswordViewModel
import com.pelvinex.loginUi.scenes.sim.success.SimSuccessContract
import com.pelvinex.loginUi.scenes.sim.success.SimSuccessViewModel
import com.pelvinex.loginUi.scenes.sim.web_view.SimWebViewViewModel
import com.pelvinex.loginUi.scenes.sim.welcome.SimWelcomeContract
import com.pelvinex.loginUi.scenes.sim.welcome.SimWelcomeViewModel
import com.pelvinex.loginUi.scenes.tac.TacViewModel
import com.pelvinex.loginUi.scenes.verify_identity.VerifyIdentityViewModel
import com.pelvinex.loginUi.usecases.BiometricClickedUsecase
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.BiometricInitUsecase
import com.pelvinex.loginUi.usecases.BiometricShowUsecase
import com.pelvinex.loginUi.usecases.ErrorDeserializerUsecase
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordOtpUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsernameUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordValidationUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameByPhoneUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameUsecase
import com.pelvinex.loginUi.usecases.LoginLandingResolutionUsecase
import com.pelvinex.loginUi.usecases.LoginOtpUsecase
import com.pelvinex.loginUi.usecases.LoginPopupUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginTacUsecase
import com.pelvinex.loginUi.usecases.LoginTwoFactorUsecase
import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.loginUi.usecases.OptionalAppUpdateUsecase
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.loginUi.usecases.ResetPasswordUsecase
import com.pelvinex.loginUi.usecases.SimEncryptUsecase
import com.pelvinex.loginUi.usecases.SimResultUsecase
import com.pelvinex.loginUi.usecases.SimSharedSecretUsecase
import com.pelvinex.loginUi.usecases.SimUrlUsecase
import com.pelvinex.loginUi.usecases.TwoFactorUsecase

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Returns a module holding only the shared view model definitions. SimWebViewViewModel cannot be
 * resolved from this module.
 */
fun nonSimViewModelModule() = module {
    commonViewModelModule()
}

/**
 * Returns a module with the shared definitions plus SimWebViewViewModel. The shared set is copied
 * in by calling the same extension, so both variants stay in step when a shared screen changes.
 */
fun simViewModelModule() = module {
    commonViewModelModule()
    factory {
        // Needs seventeen dependencies, including SimWebViewType and ResponseSource, which no
        // other definition here asks for. Anything that loads this module must also supply
        // definitions for those two types.
        SimWebViewViewModel(
            get<SimWebViewType>(),
            get<SimUrlUsecase>(),
            get<SimEncryptUsecase>(),
            get<SimResultUsecase>(),
            get<ErrorUsecase>(),
            get<SignInDependency>(),
            get<GatewayNavigator>(),
            get<SimSharedSecretUsecase>(),
            get<LoginStateUsecase>(),
            get<LoginUsecase>(),
            get<UsernameLookup>(),
            get<LoginDeviceDependency>(),
            get<BiometricDisableUsecase>(),
            get<LoginRememberMeDependency>(),
            get<LoginPopupUsecase>(),
            get<LogoutUsecase>(),
            get<ResponseSource>(),
        )
    }
}

/**
 * Adds the shared view model factories to the receiving module. It is an extension on Module so
 * both public builders can run it inside their own module block. This gives each variant identical
 * registrations without a third module.
 */
private fun Module.commonViewModelModule() {

    // Has the widest set of inputs in this file: twenty-three dependencies covering biometrics,
    // remember-me prefill, app update, networking guard and error parsing. Arguments are
    // positional, so a change to the constructor's order must be mirrored here. The compiler
    // rejects a swap only when the types differ.
    factory {
        LoginViewModel(
            get<LoginEventProcessor>(),
            get<GatewayNavigator>(),
            get<ErrorUsecase>(),
            get<LoginUsecase>(),
            get<LoginStateUsecase>(),
            get<BiometricInitUsecase>(),
            get<BiometricShowUsecase>(),
            get<BiometricDisableUsecase>(),
            get<BiometricClickedUsecase>(),
            get<LoginLandingResolutionUsecase>(),
            get<OptionalAppUpdateUsecase>(),
            get<LoginLogoDependency>(),
            get<LoginMenuDependency>(),
            get<LoginLocationDependency>(),
            get<LoginRememberMeDependency>(),
            get<SignInDependency>(),
            get<RememberMePrefillUsecase>(),
            get<LoginDeviceDependency>(),
            get<LoginUrlsDependency>(),
            get<LoginCoordinator>(),
            get<LoginPopupUsecase>(),
            get<NetworkGuard>(),
            get<ErrorDeserializerUsecase>()
        )
    }

    // The factory runs fresh for each request. A LoginUniversalArgs definition that yields new
    // values therefore reaches each new view model.
    factory {
        LoginOtpViewModel(
            get<LoginTwoFactorUsecase>(),
            get<LoginOtpUsecase>(),
            get<ForgotPasswordOtpUsecase>(),
            get<ErrorUsecase>(),
            get<LoginEventProcessor>(),
            get<LoginUniversalArgs>(),
            get<LoginStateUsecase>(),
            get<LogoutUsecase>()
        )
    }

    // The validator dependency is injected beside the two lookup use cases. Input checks and both
    // lookup paths can therefore be swapped independently through the graph.
    factory {
        ForgotUsernameViewModel(
            get<LoginEventProcessor>(),
            get<ForgotUsernameUsecase>(),
            get<ForgotUsernameByPhoneUsecase>(),
            get<ForgotUsernameValidatorDependency>(),
            get<ErrorUsecase>()
        )
    }

    // Takes only the URL dependency. It needs no use case or analytics processor.
    factory {
        ContactUsViewModel(
            get<LoginUrlsDependency>()
        )
    }

    // Its sole input is the app info dependency.
    factory {
        AppInfoViewModel(
            get<LoginAppInfoDependency>()
        )
    }

    // The contact list arrives as an Array<Contact> resolved from the graph. A definition of
    // exactly that array type must exist before this screen is opened.
    factory {
        VerifyIdentityViewModel(
            get<LoginEventProcessor>(),
            get<ErrorUsecase>(),
            get<TwoFactorUsecase>(),
            get<TermsAndConditionsDependency>(),
            get<LogoutUsecase>(),
            get<Array<Contact>>()
        )
    }
    // FlowStartEnum is resolved like any other dependency. Whoever provides it decides which flow
    // value this terms screen receives.
    factory {
        TacViewModel(
            get<FlowStartEnum>(),
            get<LoginTacUsecase>(),
            get<ErrorUsecase>(),
            get<LoginEventProcessor>(),
            get<LoginStateUsecase>(),
            get<TermsAndConditionsDependency>(),
            get<LogoutUsecase>()
        )
    }
    // ForgotPasswordContract.Args is fetched with get like the services. Creation fails unless
    // some definition or source for that type is available when the factory runs.
    factory {
        ForgotPasswordViewModel(
            get<ForgotPasswordContract.Args>(),
            get<ErrorUsecase>(),
            get<LoginEventProcessor>(),
            get<ForgotPasswordUsecase>(),
            get<ForgotPasswordUsernameUsecase>(),
            get<LoginDeviceDependency>()
        )
    }
    // Shares the reset and validation use cases with ResetPasswordViewModel. Unlike that screen,
    // it also needs LoginUsecase, LoginStateUsecase and the device dependency.
    factory {
        ChangePasswordViewModel(
            get<ErrorUsecase>(),
            get<LoginEventProcessor>(),
            get<ResetPasswordUsecase>(),
            get<LogoutUsecase>(),
            get<LoginUsecase>(),
            get<BiometricDisableUsecase>(),
            get<LoginStateUsecase>(),
            get<LoginDeviceDependency>(),
            get<ForgotPasswordValidationUsecase>()
        )
    }
    // Uses the same ForgotPasswordValidationUsecase type as the change screen. Both get whatever
    // that single definition provides.
    factory {
        ResetPasswordViewModel(
            get<ErrorUsecase>(),
            get<LoginEventProcessor>(),
            get<ResetPasswordUsecase>(),
            get<LogoutUsecase>(),
            get<BiometricDisableUsecase>(),
            get<ForgotPasswordUsernameUsecase>(),
            get<ForgotPasswordValidationUsecase>()
        )
    }
    // Registered in the shared set, so it can be resolved in both variants even though the SIM web
    // view is not.
    factory {
        SimSuccessViewModel(
            get<SimSuccessContract.Args>(),
            get<LoginEventProcessor>(),
            get<BiometricDisableUsecase>(),
            get<LogoutUsecase>()
        )
    }
    // Like the success screen, its Args type must be resolvable when the factory runs. It needs
    // only analytics and logout besides that.
    factory {
        SimWelcomeViewModel(
            get<SimWelcomeContract.Args>(),
            get<LoginEventProcessor>(),
            get<LogoutUsecase>()
        )
    }
}
