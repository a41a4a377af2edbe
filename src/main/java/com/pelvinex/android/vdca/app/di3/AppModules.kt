package com.pelvinex.android.vdca.app.di3

import android.app.Activity
import android.content.Context
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.auth3.EnrollConfig
import com.pelvinex.android.vdca.app.auth3.Localized
import com.pelvinex.android.vdca.app.auth3.RemoteService
import com.pelvinex.android.vdca.app.auth3.SessionCoordinator
import com.pelvinex.android.vdca.app.auth3.TermsConfig
import com.pelvinex.android.vdca.app.changeemail.ChangeEmailViewModel
import com.pelvinex.android.vdca.app.device.DmsDeviceInfo
import com.pelvinex.android.vdca.app.enroll.EnrollViewModel
import com.pelvinex.android.vdca.app.enrollment2.EnrollmentRepository
import com.pelvinex.android.vdca.app.enrollment2.SyncTask
import com.pelvinex.android.vdca.app.enrollotp.EnterOtpArgs
import com.pelvinex.android.vdca.app.enrollotp.EnterOtpViewModel
import com.pelvinex.android.vdca.app.validation5.DeviceInfoProvider
import com.pelvinex.android.vdca.app.validation5.EnrollResultHandler
import com.pelvinex.android.vdca.app.validation5.ValidationCallback
import com.pelvinex.android.vdca.app.enroll3.AnalyticsEventMapper
import com.pelvinex.android.vdca.app.enroll3.EnrollEventListener
import com.pelvinex.android.vdca.app.strings2.DefaultErrorMessageMapper
import com.pelvinex.android.vdca.app.strings2.ErrorMessageMapper
import com.pelvinex.android.vdca.app.strings2.InputValidator
import com.pelvinex.android.vdca.app.strings2.MessageFormatter
import com.pelvinex.android.vdca.app.strings2.RemoteClient
import com.pelvinex.android.vdca.app.strings2.RemoteDataSource
import com.pelvinex.android.vdca.app.strings2.RequestSender
import com.pelvinex.android.vdca.app.strings2.RequestSenderImpl
import com.pelvinex.android.vdca.app.strings2.StringResolver
import com.pelvinex.android.vdca.app.strings2.TextTranslator
import com.pelvinex.android.vdca.app.strings2.TextTranslatorImpl
import com.pelvinex.android.vdca.app.strings2.ValidatorImpl
import com.pelvinex.android.vdca.app.strings2.WebViewContentProvider
import com.pelvinex.android.vdca.app.strings2.WebViewContentProviderImpl
import com.pelvinex.android.vdca.app.terms2.TermsViewModel
import com.pelvinex.android.vdca.app.text.StringTransformer
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module

// Koin modules for the app.

fun createCoreModule(config: EnrollConfig, terms: TermsConfig): Module = module {
    // The passed-in instances are returned as is, so every get of EnrollConfig or TermsConfig sees
    // the same object.
    single { config }
    single { terms }
}

fun createActivityModule(activity: Activity): Module = module {
    single<Activity> { activity }
    // The application context is bound here rather than the Activity, so singletons that take a
    // Context do not keep the Activity alive through that binding.
    single<android.content.Context> { activity.applicationContext }
}

fun createRepositoryModule(): Module = module {
    single<SyncTask> { EnrollmentRepository(get(), get()) }
    single<RemoteService> {
        SessionCoordinator(
            get(),
            get(),
            get(),
            get(),
            get(),
            // Optional bindings fall back to null when they cannot be resolved.
            try {
                // A missing StringTransformer binding yields null instead of failing, and an
                // IllegalStateException raised while resolving it is also turned into null.
                getOrNull<StringTransformer>()
            } catch (e: IllegalStateException) {
                ViewConfiguration.getMaximumFlingVelocity()
                TextUtils.lastIndexOf("", '0', 0, 0)
                ViewConfiguration.getMaximumFlingVelocity()
                ViewConfiguration.getScrollDefaultDelay()
                ViewConfiguration.getWindowTouchSlop()
                TextUtils.getTrimmedLength("")
                null
            },
            try {
                // DmsDeviceInfo is optional in the same way and reaches RemoteServiceImpl as null
                // when it cannot be resolved.
                getOrNull<DmsDeviceInfo>()
            } catch (e: IllegalStateException) {
                CdmaCellLocation.convertQuartSecToDecDegrees(0)
                TypedValue.complexToFloat(0)
                ExpandableListView.getPackedPositionForChild(0, 0)
                View.resolveSizeAndState(0, 0, 0)
                View.resolveSizeAndState(0, 0, 0)
                View.resolveSizeAndState(0, 0, 0)
                null
            }
        )
    }
}

fun createSecurityModule(): Module = module {
    single<Localized> { DeviceInfoProvider(get()) }
    single<ErrorMessageMapper> { DefaultErrorMessageMapper(get()) }
    single<ValidationCallback> { EnrollResultHandler(get(), get()) }
    single<EnrollEventListener> { AnalyticsEventMapper(get()) }
}

fun createUiModule(): Module = module {
    single<TextTranslator> { TextTranslatorImpl(get()) }
    single<RequestSender> { RequestSenderImpl(get(), get()) }
    // The three validators share one type and are told apart only by their FieldKind qualifier, so
    // a consumer must ask with the matching name.
    single<InputValidator>(qualifier = named(FieldKind.EMAIL)) { ValidatorImpl(get<EnrollConfig>().emailConfig) }
    single<InputValidator>(qualifier = named(FieldKind.USER)) { ValidatorImpl(get<EnrollConfig>().userConfig) }
    single<InputValidator>(qualifier = named(FieldKind.OTP)) { ValidatorImpl(get<EnrollConfig>().otpConfig) }
    single<MessageFormatter> { StringResolver(get()) }
    single<RemoteClient> { RemoteDataSource(get()) }
    single<WebViewContentProvider> {
        // The third argument is looked up by the ALERTS_ALLOWED name, so a definition under that
        // qualifier must be loaded with this module.
        WebViewContentProviderImpl(get<TermsConfig>(), get(), get(qualifier = named(DependencyQualifier.ALERTS_ALLOWED)))
    }
}

/**
 * factory creates a new view model on every request, unlike the single bindings above, which are
 * shared.
 */
fun createPresentationModule(): Module = module {
    // Each view model gets the validator and the config section for the same field, here EMAIL
    // with emailConfig.
    factory { ChangeEmailViewModel(get(), get(qualifier = named(FieldKind.EMAIL)), get(), get(), get(), get(), get(), get<EnrollConfig>().emailConfig) }
    factory { EnrollViewModel(get(), get(qualifier = named(FieldKind.USER)), get(), get(), get(), get(), get(), get(), get<EnrollConfig>().userConfig) }
    // The args are supplied by the caller as a Koin parameter, so resolving this factory without
    // passing an EnterOtpArgs fails.
    factory { (args: EnterOtpArgs) -> EnterOtpViewModel(get(), get(qualifier = named(FieldKind.OTP)), get(), get(), get(), get(), args, get(), get<EnrollConfig>().otpConfig) }
    factory { TermsViewModel(get(), get(), get()) }
}
