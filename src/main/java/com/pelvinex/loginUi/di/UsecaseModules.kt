/*
 * Registers the login UI's use cases in Koin dependency-injection modules. commonUseCaseModule is
 * an extension on Module that adds each use case as a singleton. Each of the two top-level
 * functions builds a fresh module: one applies those common definitions, and the other hands its
 * module builder to SimUsecaseModule. Each bound implementation can be reached through its
 * interface, so consumers ask for the interface type and Koin supplies one shared instance,
 * building its constructor arguments from other definitions on first request.
 */
package com.pelvinex.loginUi.di

import com.pelvinex.loginUi.usecases.BiometricClickedUsecase
import com.pelvinex.loginUi.usecases.BiometricClickedUsecaseImpl
import com.pelvinex.loginUi.usecases.BiometricDisableUsecase
import com.pelvinex.loginUi.usecases.BiometricDisableUsecaseImpl
import com.pelvinex.loginUi.usecases.BiometricInitUsecase
import com.pelvinex.loginUi.usecases.BiometricInitUsecaseImpl
import com.pelvinex.loginUi.usecases.BiometricShowUsecase
import com.pelvinex.loginUi.usecases.BiometricShowUsecaseImpl
import com.pelvinex.loginUi.usecases.ChangePasswordUsecase
import com.pelvinex.loginUi.usecases.ChangePasswordUsecaseImpl
import com.pelvinex.loginUi.usecases.ErrorDeserializerUsecase
import com.pelvinex.loginUi.usecases.ErrorDeserializerUsecaseImpl
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.ErrorUsecaseImpl
import com.pelvinex.loginUi.usecases.ForgotPasswordOtpUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordOtpUsecaseImpl
import com.pelvinex.loginUi.usecases.ForgotPasswordUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsecaseImpl
import com.pelvinex.loginUi.usecases.ForgotPasswordUsernameUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordUsernameUsecaseImpl
import com.pelvinex.loginUi.usecases.ForgotPasswordValidationUsecase
import com.pelvinex.loginUi.usecases.ForgotPasswordValidationUsecaseImpl
import com.pelvinex.loginUi.usecases.ForgotUsernameByPhoneUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameByPhoneUsecaseImpl
import com.pelvinex.loginUi.usecases.ForgotUsernameUsecase
import com.pelvinex.loginUi.usecases.ForgotUsernameUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginLandingResolutionUsecase
import com.pelvinex.loginUi.usecases.LoginLandingResolutionUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginOtpUsecase
import com.pelvinex.loginUi.usecases.LoginOtpUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginPopupUsecase
import com.pelvinex.loginUi.usecases.LoginPopupUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginStateUsecase
import com.pelvinex.loginUi.usecases.LoginStateUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginTacUsecase
import com.pelvinex.loginUi.usecases.LoginTacUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginTwoFactorUsecase
import com.pelvinex.loginUi.usecases.LoginTwoFactorUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginUsecaseImpl
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.loginUi.usecases.OptionalAppUpdateUsecase
import com.pelvinex.loginUi.usecases.OptionAppUpdateUsecaseImpl
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecase
import com.pelvinex.loginUi.usecases.RememberMePrefillUsecaseImpl
import com.pelvinex.loginUi.usecases.ResetPasswordUsecase
import com.pelvinex.loginUi.usecases.ResetPasswordUsecaseImpl
import com.pelvinex.loginUi.usecases.TwoFactorUsecase
import com.pelvinex.loginUi.usecases.TwoFactorUsecaseImpl
import com.pelvinex.loginUi.usecases.LoginUsecase
import com.pelvinex.android.vdca.app.auth7.NetworkGuard
import com.pelvinex.loginUi.entities.JsonSerializer
import org.koin.core.module.Module
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

/**
 * Builds a new module that holds only the common definitions. It must be loaded into a Koin
 * application before any of these types can be resolved.
 */
fun nonSimUsecaseModule() = module {
    commonUseCaseModule()
}

/**
 * Passes this module as the receiver to SimUsecaseModule, so whatever that adds lands in this
 * module. It does not call commonUseCaseModule here itself.
 */
fun simUsecaseModule() = module {
    SimUsecaseModule(this)
}

/**
 * Declared as an extension so several module builders can reuse the same definitions. Koin
 * resolves definitions lazily, so these lines need not follow dependency order. A missing
 * dependency only fails when the singleton that needs it is first requested.
 */
fun Module.commonUseCaseModule() {
    // Registered with an explicit definition rather than a constructor reference, so
    // JsonSerializerFactory decides how the serializer is built. The definition is keyed on the
    // JsonSerializer type.
    single<JsonSerializer>(definition = JsonSerializerFactory)
    // singleOf calls the constructor and fills every parameter with get(). bind adds the interface
    // as a second key for the same instance, so asking by interface or by class returns one
    // object.
    singleOf(::ErrorDeserializerUsecaseImpl) { bind<ErrorDeserializerUsecase>() }
    singleOf(::ErrorUsecaseImpl) { bind<ErrorUsecase>() }
    singleOf(::LoginStateUsecaseImpl) { bind<LoginStateUsecase>() }
    singleOf(::LoginUsecaseImpl) { bind<LoginUsecase>() }
    singleOf(::ForgotUsernameUsecaseImpl) { bind<ForgotUsernameUsecase>() }
    singleOf(::ForgotUsernameByPhoneUsecaseImpl) { bind<ForgotUsernameByPhoneUsecase>() }
    singleOf(::ForgotPasswordUsecaseImpl) { bind<ForgotPasswordUsecase>() }
    singleOf(::LoginOtpUsecaseImpl) { bind<LoginOtpUsecase>() }
    singleOf(::LoginTwoFactorUsecaseImpl) { bind<LoginTwoFactorUsecase>() }
    singleOf(::TwoFactorUsecaseImpl) { bind<TwoFactorUsecase>() }
    singleOf(::LoginLandingResolutionUsecaseImpl) { bind<LoginLandingResolutionUsecase>() }
    // The implementation name differs from the interface name in more than the Impl suffix.
    // Injection sites ask for OptionalAppUpdateUsecase.
    singleOf(::OptionAppUpdateUsecaseImpl) { bind<OptionalAppUpdateUsecase>() }
    singleOf(::LoginTacUsecaseImpl) { bind<LoginTacUsecase>() }
    singleOf(::BiometricInitUsecaseImpl) { bind<BiometricInitUsecase>() }
    singleOf(::BiometricClickedUsecaseImpl) { bind<BiometricClickedUsecase>() }
    singleOf(::BiometricShowUsecaseImpl) { bind<BiometricShowUsecase>() }
    singleOf(::BiometricDisableUsecaseImpl) { bind<BiometricDisableUsecase>() }
    singleOf(::ResetPasswordUsecaseImpl) { bind<ResetPasswordUsecase>() }
    singleOf(::ChangePasswordUsecaseImpl) { bind<ChangePasswordUsecase>() }
    singleOf(::ForgotPasswordOtpUsecaseImpl) { bind<ForgotPasswordOtpUsecase>() }
    singleOf(::RememberMePrefillUsecaseImpl) { bind<RememberMePrefillUsecase>() }
    singleOf(::LoginPopupUsecaseImpl) { bind<LoginPopupUsecase>() }
    singleOf(::ForgotPasswordUsernameUsecaseImpl) { bind<ForgotPasswordUsernameUsecase>() }
    singleOf(::ForgotPasswordValidationUsecaseImpl) { bind<ForgotPasswordValidationUsecase>() }
    // These two have no bind, so they can only be injected by their concrete class, not by any
    // interface or supertype.
    singleOf(::NetworkGuard)
    singleOf(::LogoutUsecase)
}
