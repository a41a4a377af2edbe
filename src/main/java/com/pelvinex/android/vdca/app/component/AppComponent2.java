/*
 * Builds the per-screen object graph and writes it into activity fields. A Builder takes an
 * ActivityModule and an AppComponent and refuses to build until both are set. The resulting
 * AppComponentImpl then serves inject(...) calls, any number of times. Each inject(...) forwards
 * to a private method that first sets the navigator and resource provider every BaseActivity
 * carries, then any screen-specific view models and repositories. Those objects come from provide
 * methods that run new or a factory call on every invocation and take the API client,
 * configuration, context and resource provider from the AppComponent through a null check, so
 * nothing built here is cached or reused between calls.
 */
package com.pelvinex.android.vdca.app.component;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;
import static dagger.internal.Preconditions.checkNotNullFromComponent;

import com.pelvinex.android.mep.card.AfterAddCardActivity;
import com.pelvinex.android.mep.card.AfterAddCardActivityInjector;
import com.pelvinex.android.mep.enrollment.AfterEnrollmentActivity;
import com.pelvinex.android.mep.enrollment.AfterEnrollmentActivityInjector;
import com.pelvinex.android.vdca.addEditCard.view.AddCardActivity;
import com.pelvinex.android.vdca.addEditCard.view.AddCardActivityMembersInjector;
import com.pelvinex.android.vdca.additionalAuthorization.view.ChangeEmailContactActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.ChangeEmailContactActivityInjector;
import com.pelvinex.android.vdca.additionalAuthorization.view.IdentificationCodeActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.IdentificationCodeActivityInjector;
import com.pelvinex.android.vdca.additionalAuthorization.view.PendingTermsAndConditionsActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.PendingTermsAndConditionsActivityInjector;
import com.pelvinex.android.vdca.additionalAuthorization.view.SelectContactActivity;
import com.pelvinex.android.vdca.additionalAuthorization.view.SelectContactActivityInjector;
import com.pelvinex.android.vdca.alerts.view.AlertsCardsListActivity;
import com.pelvinex.android.vdca.alerts.view.AlertsDetailActivity;
import com.pelvinex.android.vdca.alerts.view.AlertsDetailActivityMembersInjector;
import com.pelvinex.android.vdca.alerts.view.AlertsListActivity;
import com.pelvinex.android.vdca.alerts.view.AlertsListActivityMembersInjector;
import com.pelvinex.android.vdca.app.verify.VerificationViewModel2;
import com.pelvinex.android.vdca.app.verify.ChangeEmailViewModel;
import com.pelvinex.android.vdca.app.verify.VerificationViewModel;
import com.pelvinex.android.vdca.app.verify.TermsViewModel2;
import com.pelvinex.android.vdca.app.authprobe.AuthProbeService;
import com.pelvinex.android.vdca.app.addcard3.DigitalIssuanceFactory;
import com.pelvinex.android.vdca.app.addcard3.DigitalIssuanceMembersInjector;
import com.pelvinex.android.vdca.app.alerts.UnusualActivityViewModel;
import com.pelvinex.android.vdca.app.alerts.AlertsViewModel;
import com.pelvinex.android.vdca.app.alerts.AlertsViewModel2;
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository;
import com.pelvinex.android.vdca.app.failure.ProbeAuthFlow;
import com.pelvinex.android.vdca.app.biometric.BiometricPresenter;
import com.pelvinex.android.vdca.app.biometric.BiometricFactory;
import com.pelvinex.android.vdca.app.biometric.BiometricMembersInjector;
import com.pelvinex.android.vdca.app.cardbalance.CardBalanceViewModel;
import com.pelvinex.android.vdca.app.repository.CardControlViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.cardprovision.ControllerFactory;
import com.pelvinex.android.vdca.app.cardprovision.ControllerMembersInjector;
import com.pelvinex.android.vdca.app.cardverify.CardVerificationViewModel;
import com.pelvinex.android.vdca.app.cardverify.CardViewModelFactory;
import com.pelvinex.android.vdca.app.cardverify.CardViewModelMembersInjector;
import com.pelvinex.android.vdca.app.changepassword.ChangePasswordViewModel2;
import com.pelvinex.android.vdca.app.carddetail.CardDetailViewModel;
import com.pelvinex.android.vdca.app.wallet.WalletViewModel;
import com.pelvinex.android.vdca.app.credential.LoginViewModel2;
import com.pelvinex.android.vdca.app.credential.SignInPresenter;
import com.pelvinex.android.vdca.app.account.CredentialsViewModel;
import com.pelvinex.android.vdca.app.devicestate.DeviceStateStore;
import com.pelvinex.android.vdca.app.deviceprofile.DeviceProfiler;
import com.pelvinex.android.vdca.app.enrollment.ActivationViewModel;
import com.pelvinex.android.vdca.app.enrollment.CardEnrollmentViewModel;
import com.pelvinex.android.vdca.app.enrollment.CardSetupViewModel;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import com.pelvinex.android.vdca.app.errorhandling.EnrollmentViewModel;
import com.pelvinex.android.vdca.app.items.ItemsViewModel;
import com.pelvinex.android.vdca.app.eventlog.EventReporter;
import com.pelvinex.android.vdca.app.auth9.AuthViewModel;
import com.pelvinex.android.vdca.app.inappmessage2.InAppMessageViewModel;
import com.pelvinex.android.vdca.app.errorstore.IssuerConfigRepository;
import com.pelvinex.android.vdca.app.errorstore.IssuerRepository;
import com.pelvinex.android.vdca.app.errorstore.PushRegistrar;
import com.pelvinex.android.vdca.app.errorstore.StartupController;
import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;
import com.pelvinex.android.vdca.app.di.ActivityContextFactory;
import com.pelvinex.android.vdca.app.di.ActivityModule;
import com.pelvinex.android.vdca.app.di.ServiceFactory;
import com.pelvinex.android.vdca.app.otp.OneTimePasswordViewModel;
import com.pelvinex.android.vdca.app.otp2.OtpRepositoryImpl;
import com.pelvinex.android.vdca.app.cardscreens.PayInStoreViewModel;
import com.pelvinex.android.vdca.app.cardscreens.CardServiceFactory;
import com.pelvinex.android.vdca.app.cardscreens.CardSettingsMembersInjector;
import com.pelvinex.android.vdca.app.cardscreens.CardRepository;
import com.pelvinex.android.vdca.app.cardscreens.CardRepositoryFactory;
import com.pelvinex.android.vdca.app.cardscreens.TermsViewModel;
import com.pelvinex.android.vdca.app.paymentinstrument.AddCardViewModel;
import com.pelvinex.android.vdca.app.paymentinstrument.ProvisionViewModel;
import com.pelvinex.android.vdca.app.paymentinstrument.ProvisionViewModelFactory;
import com.pelvinex.android.vdca.app.session.PaymentSettings;
import com.pelvinex.android.vdca.app.session.SessionFactory;
import com.pelvinex.android.vdca.app.session.SessionMembersInjector;
import com.pelvinex.android.vdca.app.scantopay.ScanToPayViewModel;
import com.pelvinex.android.vdca.app.crypto2.CryptoHelper;
import com.pelvinex.android.vdca.app.pushpayments.PushPaymentsRepository;
import com.pelvinex.android.vdca.app.instruments.PaymentInstrumentViewModel;
import com.pelvinex.android.vdca.app.receivemoney.ReceiveMoneyViewModel;
import com.pelvinex.android.vdca.app.receivemoney.SelectCardPresenterFactory;
import com.pelvinex.android.vdca.app.receivemoney.SelectCardPresenterInjector;
import com.pelvinex.android.vdca.app.receivemoney.SelectCardViewModel;
import com.pelvinex.android.vdca.app.receivemoney.SelectCardViewModelFactory;
import com.pelvinex.android.vdca.app.receivemoney.SelectCardViewModelInjector;
import com.pelvinex.android.vdca.app.enroll2.EnrollUserViewModel;
import com.pelvinex.android.vdca.app.forgotpassword.ForgotPasswordViewModel2;
import com.pelvinex.android.vdca.app.contacts.ContactPickerViewModel;
import com.pelvinex.android.vdca.app.contacts.SendMoneyTypeViewModel;
import com.pelvinex.android.vdca.app.details.DetailsViewModel;
import com.pelvinex.android.vdca.app.transactionlist.TransactionListViewModel;
import com.pelvinex.android.vdca.app.transactionlist.TransactionListViewModelFactory;
import com.pelvinex.android.vdca.app.transactionlist.TransactionListViewModel_MembersInjector;
import com.pelvinex.android.vdca.app.itinerary2.TripListViewModel;
import com.pelvinex.android.vdca.app.itinerary2.TripListViewModelFactory;
import com.pelvinex.android.vdca.app.itinerary2.TripListViewModel_MembersInjector;
import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.session2.SessionViewModel;
import com.pelvinex.android.vdca.app.session2.TransferPresenterFactory;
import com.pelvinex.android.vdca.app.session2.TransferPresenterInjector;
import com.pelvinex.android.vdca.base.RequestPermissionViewModel;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmActivity;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmActivityMembersInjector;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmMembersInjector;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmFactory;
import com.pelvinex.android.vdca.cardnumber.view.CardNumberActivity;
import com.pelvinex.android.vdca.cbp.view.PayInStoreSetUpActivity;
import com.pelvinex.android.vdca.cbp.view.StepUpActivity;
import com.pelvinex.android.vdca.cbp.view.StepUpActivityMembersInjector;
import com.pelvinex.android.vdca.cbp.view.TermsActivity;
import com.pelvinex.android.vdca.cbp.view.TermsActivityMembersInjector;
import com.pelvinex.android.vdca.codeVerification.view.VerifyCodeActivity;
import com.pelvinex.android.vdca.codeVerification.view.VerifyCodeActivityMembersInjector;
import com.pelvinex.android.vdca.di.repository.DigitalIssuanceRepository;
import com.pelvinex.android.vdca.di.repository.RepositoryFactory;
import com.pelvinex.android.vdca.di.repository.RepositoryMembersInjector;
import com.pelvinex.android.vdca.di.view.ActivationCodeActivity;
import com.pelvinex.android.vdca.di.view.ActivationCodeActivityMembersInjector;
import com.pelvinex.android.vdca.di.view.EnrollDIUserActivity;
import com.pelvinex.android.vdca.di.view.EnrollDIUserActivityMembersInjector;
import com.pelvinex.android.vdca.di.view.VerifyCardOwnerIdentityActivity;
import com.pelvinex.android.vdca.di.view.VerifyCardOwnerIdentityActivityMembersInjector;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInformationActivity;
import com.pelvinex.android.vdca.enroll.view.EnrollmentActivity;
import com.pelvinex.android.vdca.enroll.view.EnrollmentActivityMembersInjector;
import com.pelvinex.android.vdca.forgotPassword.view.ForgotPasswordActivity;
import com.pelvinex.android.vdca.forgotPassword.view.ForgotPasswordActivityMembersInjector;
import com.pelvinex.android.vdca.forgotUsername.view.ForgotUsernameActivity;
import com.pelvinex.android.vdca.forgotUsername.view.ForgotUsernameActivityMembersInjector;
import com.pelvinex.android.vdca.inappmessages.view.WhyPayInStoreActivity;
import com.pelvinex.android.vdca.inappmessages.view.WhyPayInStoreActivityMembersInjector;
import com.pelvinex.android.vdca.login.view.BaseLoginActivity;
import com.pelvinex.android.vdca.login.view.BaseLoginActivityMembersInjector;
import com.pelvinex.android.vdca.oneTimePassword.view.OneTimePasswordActivity;
import com.pelvinex.android.vdca.oneTimePassword.view.OneTimePasswordActivityInjector;
import com.pelvinex.android.vdca.profile.view.ChangePasswordActivity;
import com.pelvinex.android.vdca.profile.view.ChangePasswordActivityInjector;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivity;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.SuccessfulPaymentActivityInjector;
import com.pelvinex.android.vdca.pushpayments.paymentstatus.view.UnsuccessfulPaymentActivity;
import com.pelvinex.android.vdca.pushpayments.scantopay.ScanToPayTutorialActivity;
import com.pelvinex.android.vdca.pushpayments.scantopay.ScanToPayTutorialActivityInjector;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyActivity;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyActivityInjector;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.contactlist.ContactListActivity;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.contactlist.ContactListActivity_MembersInjector;
import com.pelvinex.android.vdca.pushpayments.transactionhistory.view.TransactionsActivity;
import com.pelvinex.android.vdca.pushpayments.transactionhistory.view.TransactionsActivity_MembersInjector;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyActivity;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyActivityMembersInjector;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyTutorialActivity;
import com.pelvinex.android.vdca.receivemoney.view.ReceiveMoneyTutorialActivityMembersInjector;
import com.pelvinex.android.vdca.receivemoney.view.SelectCardActivity;
import com.pelvinex.android.vdca.receivemoney.view.SelectCardActivityMembersInjector;
import com.pelvinex.android.vdca.resetPassword.view.ResetPasswordActivity;
import com.pelvinex.android.vdca.resetPassword.view.ResetPasswordActivityMembersInjector;
import com.pelvinex.android.vdca.splash.SplashActivity;
import com.pelvinex.android.vdca.splash.SplashActivityMembersInjector;
import com.pelvinex.android.vdca.splash.SplashViewModel;
import com.pelvinex.android.vdca.vtns.travelnotices.TravelNoticesActivity;
import com.pelvinex.android.vdca.vtns.travelnotices.TravelNoticesActivityMembersInjector;
import com.pelvinex.android.vmcp.activities.AlwaysOnSuggestionActivity;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.android.vmcp.activities.BaseActivityMembersInjector;
import com.pelvinex.android.vmcp.activities.BaseLandingActivity;
import com.pelvinex.android.vmcp.activities.ReviewCardDetailActivity;
import com.pelvinex.android.vmcp.activities.ReviewCardDetailActivityMembersInjector;
import com.pelvinex.android.vmcp.activities.SetupQuickAlertsActivity;
import com.pelvinex.android.vmcp.activities.SetupQuickAlertsActivityMembersInjector;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivityMembersInjector;

/**
 * Holder with only static members: callers reach the component through builder(), and
 * AppComponentImpl is never created directly outside this class.
 */
public final class AppComponent2 {
    /** Returns a new builder for {@link ActivityComponent}. */
    public static Builder builder() {
        // A fresh Builder per call, so two callers never share half-filled builder state.
        return new Builder();
    }

    /**
     * Collects the two inputs the component needs; both setters must run before build(), in either
     * order, and calling a setter again simply replaces the stored value.
     */
    public static final class Builder {
        /**
         * Source of the activity Context, read only when a DigitalIssuanceNavigator is built;
         * stays null until setAppModule runs, which build() checks.
         */
        private ActivityModule appModule;
        /**
         * Parent component that supplies the API client, configuration, context and resource
         * provider for every object assembled here.
         */
        private AppComponent dependencies;

        /**
         * Package-private so code outside this package goes through AppComponent2.builder() rather
         * than constructing a Builder itself.
         */
        Builder() {}

        /**
         * Rejects null at once with a NullPointerException from checkNotNull, so a missing module
         * is reported here rather than later at build().
         */
        public Builder setAppModule(ActivityModule module) {
            this.appModule = checkNotNull(module);
            return this;
        }

        /**
         * Same immediate null rejection as setAppModule; returning this lets the two setters be
         * chained before build().
         */
        public Builder setDependencies(AppComponent dependencies) {
            this.dependencies = checkNotNull(dependencies);
            return this;
        }

        /**
         * Produces a new component each time it is called; calling build() twice on one builder
         * gives two components sharing the same module and parent.
         */
        public ActivityComponent build() {
            // checkBuilderRequirement throws IllegalStateException when the field is still null,
            // i.e. when setAppModule or setDependencies was skipped; the module is checked first,
            // so with both missing the error names ActivityModule.
            checkBuilderRequirement(appModule, ActivityModule.class);
            checkBuilderRequirement(dependencies, AppComponent.class);
            // Hands both checked references straight to the implementation; the builder keeps
            // them, so later setter calls do not affect a component already built.
            return new AppComponent2.AppComponentImpl(appModule, dependencies);
        }
    }

    /**
     * Implements every ActivityComponent inject overload; it holds only the module and parent
     * reference, so all objects it hands out are built on demand per call.
     */
    static class AppComponentImpl implements ActivityComponent {
        private final AppComponent2.AppComponentImpl self;

        /**
         * Only read by provideDigitalIssuanceBase, to obtain the Context for each navigator.
         */
        private final ActivityModule appModule;

        /**
         * Queried afresh on every provide call; each getter result passes through
         * checkNotNullFromComponent, so a parent returning null makes the current provide or
         * inject call throw NullPointerException.
         */
        private final AppComponent dependencies;

        /**
         * Called only from Builder.build(), which has already guaranteed both arguments are
         * non-null.
         */
        AppComponentImpl(ActivityModule appModule, AppComponent dependencies) {
            this.self = this;
            this.appModule = appModule;
            this.dependencies = dependencies;
        }

        /**
         * A new DigitalIssuanceNavigator on every call, bound to whatever Context
         * ActivityContextFactory derives from the module; every inject method starts by setting
         * one of these.
         */
        DigitalIssuanceNavigator provideDigitalIssuanceBase() {
            return new DigitalIssuanceNavigator(ActivityContextFactory.provideContextFromModule(appModule));
        }

        /**
         * Builds a WalletViewModel from the API client and configuration; AlertsViewModel,
         * UnusualActivityViewModel, AlertsViewModel2 and TermsViewModel2 each receive their own
         * instance from a separate call.
         */
        WalletViewModel provideContactRepository() {
            return new WalletViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * View model for AlertsListActivity, built from a fresh WalletViewModel plus the resource
         * provider.
         */
        private AlertsViewModel provideAlertsListViewModel() {
            return new AlertsViewModel(provideContactRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Same two inputs as the alerts list view model, giving AlertsDetailActivity its own
         * UnusualActivityViewModel.
         */
        private UnusualActivityViewModel provideAlertsDetailViewModel() {
            return new UnusualActivityViewModel(provideContactRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Constructed only for MainMenuActivity's injectMep3dsRepository field.
         */
        private DeviceStateStore provideDeviceStateStore() {
            return new DeviceStateStore(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Runs new on every call, so each consumer gets a distinct AccountManager; building one
         * LoginViewModel2 alone calls this ten times through its nested providers.
         */
        AccountManager provideUserStore() {
            return new AccountManager(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Two steps: BiometricFactory creates the presenter from context, API client and
         * configuration, then injectBiometricsManager sets an AccountManager on it before it is
         * returned.
         */
        BiometricPresenter provideBiometricsManager() {
            return injectBiometricsManager(BiometricFactory.createInstance(
                    checkNotNullFromComponent(dependencies.getContext()),
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration())));
        }

        /**
         * Two-step build like provideBiometricsManager: ControllerFactory creates the
         * WalletManager and injectWalletManager then gives it an AccountManager, so every
         * WalletManager handed out carries one.
         */
        WalletManager provideWalletManager() {
            return injectWalletManager(ControllerFactory.createController(
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration())));
        }

        /**
         * Takes a fresh AccountManager as its fourth argument; MainMenuActivity and
         * StartupController are its consumers.
         */
        private IssuerRepository provideIssuerRepository() {
            return new IssuerRepository(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    checkNotNullFromComponent(dependencies.getResourceProvider()),
                    provideUserStore());
        }

        /**
         * SessionFactory.newSession() takes no arguments, so the AccountManager is supplied
         * afterwards by injectPaymentSettings.
         */
        private PaymentSettings providePaymentSettings() {
            return injectPaymentSettings(SessionFactory.newSession());
        }

        /**
         * Builds three AccountManager objects per call: one inside PaymentSettings, one inside
         * WalletManager and one passed directly; MainMenuActivity and SetupQuickAlertsActivity
         * each get their own.
         */
        private InAppMessageViewModel provideInAppMessageViewModel() {
            return new InAppMessageViewModel(providePaymentSettings(),
                    provideWalletManager(),
                    provideUserStore(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Returns a CryptoHelper; it is passed to ProvisionViewModel, SplashViewModel,
         * LoginViewModel2 and BaseLoginActivity, and set directly on the addcard3 view model, each
         * time as a new object.
         */
        private CryptoHelper provideProvisioningRepository() {
            return new CryptoHelper(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideUserStore());
        }

        /**
         * Also takes a service from ServiceFactory.provideService(), the only argument here not
         * wrapped in checkNotNullFromComponent.
         */
        private DmsRepository provideDmsRepository() {
            return new DmsRepository(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideUserStore(),
                    ServiceFactory.provideService());
        }

        /**
         * Built only as one input of StartupController.
         */
        private PushRegistrar providePushRegistrar() {
            return new PushRegistrar(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Package-private and reused by StartupController, LoginViewModel2 and the
         * NewLoginActivity branch of injectBaseLoginActivity; each gets a separate instance
         * holding its own AccountManager.
         */
        DeviceProfiler provideDeviceProfiler() {
            return new DeviceProfiler(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideUserStore());
        }

        /**
         * Java evaluates these arguments left to right, so the DMS repository is built first and
         * the DeviceProfiler last; a null from the parent component aborts the call partway with
         * NullPointerException. One call creates four AccountManager objects: in DmsRepository,
         * IssuerRepository, DeviceProfiler and the direct argument.
         */
        private StartupController provideStartupController() {
            return new StartupController(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideDmsRepository(),
                    provideIssuerRepository(),
                    new IssuerConfigRepository(),
                    provideUserStore(),
                    providePushRegistrar(),
                    provideDeviceProfiler());
        }

        /**
         * Worked count of AccountManager objects per call: one in CryptoHelper, four in
         * StartupController and one direct, six in total.
         */
        private SplashViewModel provideSplashViewModel() {
            return new SplashViewModel(ServiceFactory.provideService(),
                    provideProvisioningRepository(),
                    provideStartupController(),
                    provideUserStore(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Set into CardlessAtmViewModel by field injection rather than passed to a constructor.
         */
        private CardlessAtmViewModel2 provideCardlessAtmRepository() {
            return new CardlessAtmViewModel2(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * CardlessAtmFactory.newInstance() takes no arguments, so the view model is incomplete
         * until injectCardlessAtmViewModel sets its CardlessAtmViewModel2 field.
         */
        private CardlessAtmViewModel provideCardlessAtmViewModel() {
            return injectCardlessAtmViewModel(CardlessAtmFactory.newInstance());
        }

        /**
         * Consumed by injectTripListViewModel as the repository field of TripListViewModel.
         */
        ItineraryRepository provideItineraryRepository() {
            return new ItineraryRepository(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Factory creation followed by field injection of a new ItineraryRepository;
         * TravelNoticesActivity is the consumer.
         */
        TripListViewModel provideTripListViewModel() {
            return injectTripListViewModel(TripListViewModelFactory.newInstance());
        }

        /**
         * Builds the CardRepository from a new WalletManager and the resource provider; the
         * activity argument is not read in the body.
         */
        private CardRepository provideStepUpViewModel(StepUpActivity activity) {
            return CardRepositoryFactory.createNew(provideWalletManager(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Uses the fully qualified cardscreens.CardViewModelFactory because the simple name
         * CardViewModelFactory is already imported from the cardverify package.
         */
        private TermsViewModel provideTermsViewModel() {
            return com.pelvinex.android.vdca.app.cardscreens.CardViewModelFactory.createNew(provideWalletManager());
        }

        /**
         * Becomes the payment repository field of CardVerificationViewModel.
         */
        private CardDetailViewModel provideVerificationDataSource() {
            return new CardDetailViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Factory creation with the resource provider, then injectCardVerificationViewModel sets
         * three more fields before the view model reaches VerifyCodeActivity.
         */
        CardVerificationViewModel provideCardVerificationViewModel() {
            return injectCardVerificationViewModel(CardViewModelFactory.newInstance(
                    checkNotNullFromComponent(dependencies.getResourceProvider())));
        }

        /**
         * This is the paymentinstrument AddCardViewModel imported above; it is set as a field of
         * the addcard3 view model of the same simple name.
         */
        AddCardViewModel provideAddCardViewModel() {
            return new AddCardViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * ProvisionViewModelFactory.create receives a new CryptoHelper, so this view model and the
         * addcard3 view model's own provisioning field hold different CryptoHelper objects.
         */
        private ProvisionViewModel provideProvisionViewModel() {
            return ProvisionViewModelFactory.create(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideProvisioningRepository());
        }

        /**
         * Written fully qualified because PaymentInstrumentViewModel from the instruments package
         * is the imported simple name; this paymentinstrument variant feeds LoginViewModel2 and
         * the addcard3 view model.
         */
        com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel provideAddCardNavigator() {
            return new com.pelvinex.android.vdca.app.paymentinstrument.PaymentInstrumentViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Returns the addcard3 AddCardViewModel, spelled out in full because the imported
         * AddCardViewModel is the paymentinstrument one; AddCardActivity, ReviewCardDetailActivity
         * and AfterAddCardActivity each get a separately built instance.
         */
        com.pelvinex.android.vdca.app.addcard3.AddCardViewModel provideAddEditCardViewModel() {
            return injectAddEditCardViewModel(DigitalIssuanceFactory.create(
                    checkNotNullFromComponent(dependencies.getResourceProvider())));
        }

        /**
         * Each push-payment view model below asks for its own PushPaymentsRepository through a
         * separate call.
         */
        private PushPaymentsRepository providePushPaymentsRepository() {
            return new PushPaymentsRepository(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * The app.scantopay ScanToPayViewModel, used by SuccessfulPaymentActivity; the tutorial
         * screen uses a different class of the same simple name.
         */
        private ScanToPayViewModel providePaymentStatusViewModel() {
            return new ScanToPayViewModel(providePushPaymentsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Built for SendMoneyActivity together with a plain RequestPermissionViewModel set in
         * injectSendMoneyActivity.
         */
        private SendMoneyTypeViewModel provideSendMoneyViewModel() {
            return new SendMoneyTypeViewModel(providePushPaymentsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Consumed only by ContactListActivity.
         */
        private ContactPickerViewModel provideContactListViewModel() {
            return new ContactPickerViewModel(providePushPaymentsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Becomes the repository field of TransactionListViewModel via
         * injectTransactionListViewModel.
         */
        private DetailsViewModel provideTransactionRepository() {
            return new DetailsViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * The factory gets only the resource provider; the repository arrives afterwards by field
         * injection.
         */
        private TransactionListViewModel provideTransactionListViewModel() {
            return injectTransactionListViewModel(TransactionListViewModelFactory.createViewModel(
                    checkNotNullFromComponent(dependencies.getResourceProvider())));
        }

        /**
         * Shared shape for the receive-money screens: ReceiveMoneyViewModel and
         * SelectCardViewModel each receive one of these through field injection, a new one for
         * each.
         */
        private PaymentInstrumentViewModel provideReceivingCardRepository() {
            return new PaymentInstrumentViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Factory creation then field injection; both ReceiveMoneyActivity and
         * ReceiveMoneyTutorialActivity take their view model from here, each getting a separate
         * object.
         */
        private ReceiveMoneyViewModel provideReceiveMoneyViewModel() {
            return injectReceiveMoneyViewModel(SelectCardPresenterFactory.newInstance(
                    checkNotNullFromComponent(dependencies.getResourceProvider())));
        }

        /**
         * Mirrors provideReceiveMoneyViewModel but uses the SelectCardViewModel factory and
         * injector pair.
         */
        private SelectCardViewModel provideSelectCardViewModel() {
            return injectSelectCardViewModel(SelectCardViewModelFactory.newInstance(
                    checkNotNullFromComponent(dependencies.getResourceProvider())));
        }

        /**
         * Fully qualified because ScanToPayViewModel from app.scantopay is already imported; this
         * pushpayments variant goes to ScanToPayTutorialActivity.
         */
        private com.pelvinex.android.vdca.pushpayments.scantopay.ScanToPayViewModel provideScanToPayTutorialViewModel() {
            return new com.pelvinex.android.vdca.pushpayments.scantopay.ScanToPayViewModel(providePushPaymentsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Repository half of the one-time-password pair; OneTimePasswordViewModel takes it through
         * its constructor.
         */
        private OtpRepositoryImpl provideOneTimePasswordRepository() {
            return new OtpRepositoryImpl(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Consumed only by OneTimePasswordActivity.
         */
        private OneTimePasswordViewModel provideOneTimePasswordViewModel() {
            return new OneTimePasswordViewModel(provideOneTimePasswordRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * CardServiceFactory.createNew() takes no arguments; injectLaunchPayInStoreViewModel
         * supplies the WalletManager before WhyPayInStoreActivity receives it.
         */
        private PayInStoreViewModel provideLaunchPayInStoreViewModel() {
            return injectLaunchPayInStoreViewModel(CardServiceFactory.createNew());
        }

        /**
         * Delegates straight to provideProbeAuthFlow, so LoginViewModel2 gets a ProbeAuthFlow
         * built exactly like the one NewLoginActivity receives, but as a separate instance.
         */
        private ProbeAuthFlow provideAuthenticationRepository() {
            return provideProbeAuthFlow();
        }

        /**
         * The factory receives the API client, a service from ServiceFactory and the
         * configuration, in that order; injectSessionViewModel then sets an AccountManager.
         */
        private SessionViewModel provideSessionViewModel() {
            return injectSessionViewModel(TransferPresenterFactory.newInstance(
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    ServiceFactory.provideService(),
                    checkNotNullFromComponent(dependencies.getConfiguration())));
        }

        /**
         * Becomes the repository field of CardControlViewModel.
         */
        private CardBalanceViewModel provideCardBalanceViewModel() {
            return new CardBalanceViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Fully qualified RepositoryFactory from app.repository, because RepositoryFactory from
         * di.repository is the imported simple name.
         */
        CardControlViewModel provideCardControlViewModel() {
            return injectCardControlViewModel(com.pelvinex.android.vdca.app.repository.RepositoryFactory.createInstance(
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration())));
        }

        /**
         * Built for LoginViewModel2 only.
         */
        private EventReporter provideEventReporter() {
            return new EventReporter(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Wraps a fresh AccountManager; LoginViewModel2 is the only caller.
         */
        private SignInPresenter provideSignInPresenter() {
            return new SignInPresenter(provideUserStore());
        }

        /**
         * Fourteen constructor arguments, built left to right; a failure in any of them stops the
         * whole call before LoginViewModel2 exists. Each call builds the full tree again, so
         * IdentificationCodeActivity, PendingTermsAndConditionsActivity, AfterEnrollmentActivity
         * and BaseLoginActivity each get independent graphs.
         */
        LoginViewModel2 provideLoginViewModel() {
            return new LoginViewModel2(provideDeviceProfiler(),
                    provideProvisioningRepository(),
                    provideAuthenticationRepository(),
                    provideUserStore(),
                    provideSessionViewModel(),
                    provideAddCardNavigator(),
                    provideCardControlViewModel(),
                    provideEventReporter(),
                    provideWalletManager(),
                    provideDmsRepository(),
                    provideBiometricsManager(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()),
                    provideSignInPresenter(),
                    ServiceFactory.provideService());
        }

        /**
         * Repository half of the additional-authorization flow, carrying its own AccountManager.
         */
        private AuthProbeService provideAdditionalAuthorizationRepository() {
            return new AuthProbeService(
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideUserStore());
        }

        /**
         * Five screens take a view model from here: SelectContactActivity,
         * IdentificationCodeActivity, ChangeEmailContactActivity, EnrollmentActivity and
         * PendingTermsAndConditionsActivity, each a separate instance with its own
         * BiometricPresenter.
         */
        private VerificationViewModel2 provideAdditionalAuthorizationViewModel() {
            return new VerificationViewModel2(provideAdditionalAuthorizationRepository(),
                    provideUserStore(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()),
                    provideBiometricsManager());
        }

        /**
         * The verify-package TermsViewModel2 built on a new WalletViewModel; SelectContactActivity
         * receives it as its second view model.
         */
        private TermsViewModel2 provideSelectContactViewModel() {
            return new TermsViewModel2(provideContactRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Consumed only by IdentificationCodeActivity.
         */
        private VerificationViewModel provideIdentificationCodeViewModel() {
            return new VerificationViewModel(provideUserStore(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * The only view model here built from the resource provider alone.
         */
        private ChangeEmailViewModel provideChangeEmailContactViewModel() {
            return new ChangeEmailViewModel(checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /** The terms source (ItemsSource) of the enrolment view models. */
        private ItemsViewModel provideEnrollmentRepository() {
            // Read by both EnrollmentViewModel and CardEnrollmentViewModel, each through its own
            // call.
            return new ItemsViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Passed only to EnrollmentViewModel.
         */
        private EnrollUserViewModel provideRegistrationRepository() {
            return new EnrollUserViewModel(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()));
        }

        /**
         * Like DmsRepository it also takes a ServiceFactory service; enrollment, activation, card
         * setup, card enrollment and change-password view models each obtain their own copy.
         */
        private AuthCodeRepository provideAuthCodeRepository() {
            return new AuthCodeRepository(checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideUserStore(),
                    ServiceFactory.provideService());
        }

        /**
         * Argument order matters to the constructor: service, enrollment terms source,
         * AccountManager, registration repository, auth-code repository, DMS repository,
         * resources. One call creates three AccountManager objects.
         */
        private EnrollmentViewModel provideEnrollViewModel() {
            return new EnrollmentViewModel(ServiceFactory.provideService(),
                    provideEnrollmentRepository(),
                    provideUserStore(),
                    provideRegistrationRepository(),
                    provideAuthCodeRepository(),
                    provideDmsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Created by the di.repository RepositoryFactory and then given an AccountManager by
         * injectDigitalIssuanceRepository before any view model sees it.
         */
        private DigitalIssuanceRepository provideDigitalIssuanceRepository() {
            return injectDigitalIssuanceRepository(RepositoryFactory.newRepository(
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration())));
        }

        /**
         * Consumed only by ActivationCodeActivity.
         */
        private ActivationViewModel provideActivationViewModel() {
            return new ActivationViewModel(provideDigitalIssuanceRepository(),
                    provideUserStore(),
                    provideAuthCodeRepository(),
                    provideDmsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Same inputs as the activation view model minus the DMS repository, with the
         * AccountManager first.
         */
        private CardSetupViewModel provideVerifyCardOwnerViewModel() {
            return new CardSetupViewModel(provideUserStore(),
                    provideDigitalIssuanceRepository(),
                    provideAuthCodeRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Package-private and reached both directly and through provideAuthenticationRepository;
         * each call builds a new WalletManager, which itself holds an AccountManager, so one
         * ProbeAuthFlow carries two.
         */
        ProbeAuthFlow provideProbeAuthFlow() {
            return new ProbeAuthFlow(
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration()),
                    provideWalletManager(),
                    provideUserStore(),
                    ServiceFactory.provideService());
        }

        /**
         * Nine arguments; a call creates eight AccountManager objects, two of them inside
         * ProbeAuthFlow and one each in SessionViewModel, DmsRepository, WalletManager,
         * DigitalIssuanceRepository, AuthCodeRepository and the direct argument.
         */
        private CardEnrollmentViewModel provideCardEnrollmentViewModel() {
            return new CardEnrollmentViewModel(
                    provideEnrollmentRepository(),
                    provideUserStore(),
                    provideSessionViewModel(),
                    provideDmsRepository(),
                    provideWalletManager(),
                    provideProbeAuthFlow(),
                    provideDigitalIssuanceRepository(),
                    provideAuthCodeRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Constructed with API client and configuration, then injectCredentialsRepository calls
         * setUserRepository on it; every credentials-based view model below takes one of these.
         */
        private CredentialsViewModel provideCredentialsRepository() {
            return injectCredentialsRepository(new CredentialsViewModel(
                    checkNotNullFromComponent(dependencies.getApiClient()),
                    checkNotNullFromComponent(dependencies.getConfiguration())));
        }

        /**
         * Consumed only by ChangePasswordActivity.
         */
        private ChangePasswordViewModel2 provideChangePasswordViewModel() {
            return new ChangePasswordViewModel2(provideUserStore(),
                    provideCredentialsRepository(),
                    provideDmsRepository(),
                    provideAuthCodeRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * The auth8 AuthViewModel, written fully qualified because the imported AuthViewModel
         * comes from auth9; it takes credentials, AccountManager, DMS repository, resources.
         */
        private com.pelvinex.android.vdca.app.auth8.AuthViewModel provideForgotUsernameViewModel() {
            return new com.pelvinex.android.vdca.app.auth8.AuthViewModel(provideCredentialsRepository(),
                    provideUserStore(),
                    provideDmsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * The auth9 AuthViewModel takes the same inputs as the auth8 one but with the DMS
         * repository before the AccountManager.
         */
        private AuthViewModel provideForgotPasswordViewModel() {
            return new AuthViewModel(provideCredentialsRepository(),
                    provideDmsRepository(),
                    provideUserStore(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * The first two constructor arguments each come from a separate provideUserStore() call,
         * so they are two different AccountManager objects.
         */
        private ForgotPasswordViewModel2 provideResetPasswordViewModel() {
            return new ForgotPasswordViewModel2(provideUserStore(),
                    provideUserStore(),
                    provideCredentialsRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Fully qualified verify.TermsViewModel, since the imported TermsViewModel belongs to
         * cardscreens; PendingTermsAndConditionsActivity is its consumer.
         */
        private com.pelvinex.android.vdca.app.verify.TermsViewModel providePendingTermsAndConditionsViewModel() {
            return new com.pelvinex.android.vdca.app.verify.TermsViewModel(provideUserStore(),
                    checkNotNullFromComponent(dependencies.getResourceProvider()));
        }

        /**
         * Each inject overload forwards to its private inject method and ignores the returned
         * instance; the overload is chosen by the argument's static type, so an activity passed as
         * BaseActivity gets only the two base fields.
         */
        @Override
        public void inject(BaseActivity activity) {
            injectBaseActivity(activity);
        }

        @Override
        public void inject(AlertsListActivity activity) {
            injectAlertsListActivity(activity);
        }

        @Override
        public void inject(AlertsCardsListActivity activity) {
            injectAlertsCardsListActivity(activity);
        }

        @Override
        public void inject(AlertsDetailActivity activity) {
            injectAlertsDetailActivity(activity);
        }

        @Override
        public void inject(MainMenuActivity activity) {
            injectMainMenuActivity(activity);
        }

        @Override
        public void inject(SplashActivity activity) {
            injectSplashActivity(activity);
        }

        @Override
        public void inject(CardlessAtmActivity activity) {
            injectCardlessAtmActivity(activity);
        }

        @Override
        public void inject(TravelNoticesActivity activity) {
            injectTravelNoticesActivity(activity);
        }

        @Override
        public void inject(PayInStoreSetUpActivity activity) {
            injectPayInStoreSetUpActivity(activity);
        }

        @Override
        public void inject(StepUpActivity activity) {
            injectStepUpActivity(activity);
        }

        @Override
        public void inject(TermsActivity activity) {
            injectTermsActivity(activity);
        }

        @Override
        public void inject(VerifyCodeActivity activity) {
            injectVerifyCodeActivity(activity);
        }

        @Override
        public void inject(AddCardActivity activity) {
            injectAddCardActivity(activity);
        }

        @Override
        public void inject(ReviewCardDetailActivity activity) {
            injectReviewCardDetailActivity(activity);
        }

        @Override
        public void inject(SuccessfulPaymentActivity activity) {
            injectSuccessfulPaymentActivity(activity);
        }

        @Override
        public void inject(UnsuccessfulPaymentActivity activity) {
            injectUnsuccessfulPaymentActivity(activity);
        }

        @Override
        public void inject(SendMoneyActivity activity) {
            injectSendMoneyActivity(activity);
        }

        @Override
        public void inject(ContactListActivity activity) {
            injectContactListActivity(activity);
        }

        @Override
        public void inject(TransactionsActivity activity) {
            injectTransactionsActivity(activity);
        }

        @Override
        public void inject(ReceiveMoneyActivity activity) {
            injectReceiveMoneyActivity(activity);
        }

        @Override
        public void inject(SelectCardActivity activity) {
            injectSelectCardActivity(activity);
        }

        @Override
        public void inject(ReceiveMoneyTutorialActivity activity) {
            injectReceiveMoneyTutorialActivity(activity);
        }

        @Override
        public void inject(ScanToPayTutorialActivity activity) {
            injectScanToPayTutorialActivity(activity);
        }

        @Override
        public void inject(CardNumberActivity activity) {
            injectCardNumberActivity(activity);
        }

        @Override
        public void inject(DirectDepositInformationActivity activity) {
            injectDirectDepositInformationActivity(activity);
        }

        @Override
        public void inject(OneTimePasswordActivity activity) {
            injectOneTimePasswordActivity(activity);
        }

        @Override
        public void inject(WhyPayInStoreActivity activity) {
            injectWhyPayInStoreActivity(activity);
        }

        @Override
        public void inject(BaseLoginActivity activity) {
            injectBaseLoginActivity(activity);
        }

        @Override
        public void inject(SelectContactActivity activity) {
            injectSelectContactActivity(activity);
        }

        @Override
        public void inject(IdentificationCodeActivity activity) {
            injectIdentificationCodeActivity(activity);
        }

        @Override
        public void inject(ChangeEmailContactActivity activity) {
            injectChangeEmailContactActivity(activity);
        }

        @Override
        public void inject(EnrollmentActivity activity) {
            injectEnrollmentActivity(activity);
        }

        @Override
        public void inject(ActivationCodeActivity activity) {
            injectActivationCodeActivity(activity);
        }

        @Override
        public void inject(VerifyCardOwnerIdentityActivity activity) {
            injectVerifyCardOwnerIdentityActivity(activity);
        }

        @Override
        public void inject(EnrollDIUserActivity activity) {
            injectEnrollDIUserActivity(activity);
        }

        @Override
        public void inject(ChangePasswordActivity activity) {
            injectChangePasswordActivity(activity);
        }

        @Override
        public void inject(ForgotUsernameActivity activity) {
            injectForgotUsernameActivity(activity);
        }

        @Override
        public void inject(ForgotPasswordActivity activity) {
            injectForgotPasswordActivity(activity);
        }

        @Override
        public void inject(ResetPasswordActivity activity) {
            injectResetPasswordActivity(activity);
        }

        @Override
        public void inject(AlwaysOnSuggestionActivity activity) {
            injectAlwaysOnSuggestionActivity(activity);
        }

        @Override
        public void inject(PendingTermsAndConditionsActivity activity) {
            injectPendingTermsAndConditionsActivity(activity);
        }

        @Override
        public void inject(AfterEnrollmentActivity activity) {
            injectAfterEnrollmentActivity(activity);
        }

        @Override
        public void inject(AfterAddCardActivity activity) {
            injectAfterAddCardActivity(activity);
        }

        @Override
        public void inject(SetupQuickAlertsActivity activity) {
            injectSetupQuickAlertsActivity(activity);
        }

        @Override
        public void inject(BaseLandingActivity activity) {
            injectBaseLandingActivity(activity);
        }

        /**
         * The two fields every screen receives: a new DigitalIssuanceNavigator and the parent's
         * resource provider; every other activity inject method below repeats these two lines
         * first.
         */
        private BaseActivity injectBaseActivity(BaseActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }

        /**
         * Base fields are written before the view model, so if building the view model throws, the
         * activity is left with navigator and resources already set.
         */
        private AlertsListActivity injectAlertsListActivity(AlertsListActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            AlertsListActivityMembersInjector.injectViewModel(instance, provideAlertsListViewModel());
            return instance;
        }

        /**
         * Sets the view model through the activity's own setter instead of a members-injector
         * class, building AlertsViewModel2 inline from a new WalletViewModel and the resource
         * provider.
         */
        private AlertsCardsListActivity injectAlertsCardsListActivity(AlertsCardsListActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            instance.setViewModel(new AlertsViewModel2(provideContactRepository(),
                    checkNotNullFromComponent(dependencies.getResourceProvider())));
            return instance;
        }

        /**
         * Same pattern as the list screen, using the UnusualActivityViewModel provider.
         */
        private AlertsDetailActivity injectAlertsDetailActivity(AlertsDetailActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            AlertsDetailActivityMembersInjector.injectViewModel(instance, provideAlertsDetailViewModel());
            return instance;
        }

        /**
         * Completes a BiometricPresenter created by BiometricFactory; without this step the
         * presenter would lack its AccountManager.
         */
        private BiometricPresenter injectBiometricsManager(BiometricPresenter instance) {
            BiometricMembersInjector.setDependency(instance, provideUserStore());
            return instance;
        }

        /**
         * Completes a WalletManager from ControllerFactory with its AccountManager; every
         * provideWalletManager call passes through here.
         */
        private WalletManager injectWalletManager(WalletManager instance) {
            ControllerMembersInjector.setDependency(instance, provideUserStore());
            return instance;
        }

        /**
         * Gives the argument-less PaymentSettings from SessionFactory its AccountManager.
         */
        private PaymentSettings injectPaymentSettings(PaymentSettings instance) {
            SessionMembersInjector.setManager(instance, provideUserStore());
            return instance;
        }

        /**
         * Six screen-specific fields after the base pair. Worked count for one injection:
         * DeviceStateStore none, BiometricPresenter one, WalletManager one, direct user repository
         * one, IssuerRepository one, InAppMessageViewModel three, so seven AccountManager objects
         * in all.
         */
        private MainMenuActivity injectMainMenuActivity(MainMenuActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            MainMenuActivityMembersInjector.injectMep3dsRepository(instance, provideDeviceStateStore());
            MainMenuActivityMembersInjector.injectBiometricsRepository(instance, provideBiometricsManager());
            MainMenuActivityMembersInjector.injectPaymentRepository(instance, provideWalletManager());
            MainMenuActivityMembersInjector.injectUserRepository(instance, provideUserStore());
            MainMenuActivityMembersInjector.injectIssuerRepository(instance, provideIssuerRepository());
            MainMenuActivityMembersInjector.injectInAppMessageViewModel(instance, provideInAppMessageViewModel());
            return instance;
        }

        /**
         * Through SplashViewModel this one injection constructs the StartupController chain,
         * including DMS, issuer, push and device-profile objects.
         */
        private SplashActivity injectSplashActivity(SplashActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            SplashActivityMembersInjector.injectSplashViewModel(instance, provideSplashViewModel());
            return instance;
        }

        /**
         * Sets the CardlessAtmViewModel2 field that the factory-built view model lacks.
         */
        private CardlessAtmViewModel injectCardlessAtmViewModel(CardlessAtmViewModel instance) {
            CardlessAtmMembersInjector.injectCardlessAtmField(instance, provideCardlessAtmRepository());
            return instance;
        }

        /**
         * The view model arrives already completed by injectCardlessAtmViewModel.
         */
        private CardlessAtmActivity injectCardlessAtmActivity(CardlessAtmActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            CardlessAtmActivityMembersInjector.injectViewModel(instance, provideCardlessAtmViewModel());
            return instance;
        }

        /**
         * Sets the ItineraryRepository on a factory-built TripListViewModel.
         */
        private TripListViewModel injectTripListViewModel(TripListViewModel instance) {
            TripListViewModel_MembersInjector.injectRepository(instance, provideItineraryRepository());
            return instance;
        }

        /**
         * Base fields, then the TripListViewModel through the activity's
         * setRetrieveItineraryViewModel injector.
         */
        private TravelNoticesActivity injectTravelNoticesActivity(TravelNoticesActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            TravelNoticesActivityMembersInjector.setRetrieveItineraryViewModel(instance, provideTripListViewModel());
            return instance;
        }

        /**
         * Receives only the two base fields.
         */
        private PayInStoreSetUpActivity injectPayInStoreSetUpActivity(PayInStoreSetUpActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }

        /**
         * Passes the activity itself to provideStepUpViewModel, which builds a CardRepository from
         * a WalletManager and the resource provider.
         */
        private StepUpActivity injectStepUpActivity(StepUpActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            StepUpActivityMembersInjector.setStepUpViewModel(instance, provideStepUpViewModel(instance));
            return instance;
        }

        /**
         * Base fields, then a cardscreens TermsViewModel wrapping a new WalletManager.
         */
        private TermsActivity injectTermsActivity(TermsActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            TermsActivityMembersInjector.injectTermsViewModel(instance, provideTermsViewModel());
            return instance;
        }

        /**
         * Three fields in order: a WalletManager as card repository, the resource provider as
         * issuance base, and a CardDetailViewModel as payment repository.
         */
        private CardVerificationViewModel injectCardVerificationViewModel(CardVerificationViewModel instance) {
            CardViewModelMembersInjector.injectCardRepository(instance, provideWalletManager());
            CardViewModelMembersInjector.injectIssuanceBase(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            CardViewModelMembersInjector.injectPaymentRepository(instance, provideVerificationDataSource());
            return instance;
        }

        /**
         * Consumed view model is CardVerificationViewModel, fully completed by
         * injectCardVerificationViewModel before it is set.
         */
        private VerifyCodeActivity injectVerifyCodeActivity(VerifyCodeActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            VerifyCodeActivityMembersInjector.injectVerifyCodeViewModel(instance, provideCardVerificationViewModel());
            return instance;
        }

        /**
         * Four fields on the factory-built view model: paymentinstrument AddCardViewModel,
         * ProvisionViewModel, the paymentinstrument PaymentInstrumentViewModel and a CryptoHelper.
         * The ProvisionViewModel holds its own separate CryptoHelper.
         */
        private com.pelvinex.android.vdca.app.addcard3.AddCardViewModel injectAddEditCardViewModel(com.pelvinex.android.vdca.app.addcard3.AddCardViewModel instance) {
            DigitalIssuanceMembersInjector.setAddCardViewModel(instance, provideAddCardViewModel());
            DigitalIssuanceMembersInjector.setProvisionViewModel(instance, provideProvisionViewModel());
            DigitalIssuanceMembersInjector.setAddCardNavigator(instance, provideAddCardNavigator());
            DigitalIssuanceMembersInjector.setProvisioningRepository(instance, provideProvisioningRepository());
            return instance;
        }

        /**
         * Base fields, then the fully completed addcard3 view model.
         */
        private AddCardActivity injectAddCardActivity(AddCardActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            AddCardActivityMembersInjector.setAddEditCardViewModel(instance, provideAddEditCardViewModel());
            return instance;
        }

        /**
         * Gets its own addcard3 view model, not the one held by AddCardActivity, since each
         * provide call builds anew.
         */
        private ReviewCardDetailActivity injectReviewCardDetailActivity(ReviewCardDetailActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ReviewCardDetailActivityMembersInjector.injectAddEditCardViewModel(instance, provideAddEditCardViewModel());
            return instance;
        }

        /**
         * Uses the app.scantopay ScanToPayViewModel over a new PushPaymentsRepository.
         */
        private SuccessfulPaymentActivity injectSuccessfulPaymentActivity(SuccessfulPaymentActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            SuccessfulPaymentActivityInjector.injectSuccessfulPaymentViewModel(instance, providePaymentStatusViewModel());
            return instance;
        }

        /**
         * Receives only the two base fields.
         */
        private UnsuccessfulPaymentActivity injectUnsuccessfulPaymentActivity(UnsuccessfulPaymentActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }

        /**
         * Two extra fields after the base pair: the send-money view model and a
         * RequestPermissionViewModel.
         */
        private SendMoneyActivity injectSendMoneyActivity(SendMoneyActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            SendMoneyActivityInjector.injectSendMoneyViewModel(instance, provideSendMoneyViewModel());
            // RequestPermissionViewModel is built with a plain no-argument constructor, not
            // through a provide method.
            SendMoneyActivityInjector.injectRequestPermissionViewModel(instance, new RequestPermissionViewModel());
            return instance;
        }

        /**
         * Base fields, then ContactPickerViewModel through the activity's setter injector.
         */
        private ContactListActivity injectContactListActivity(ContactListActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ContactListActivity_MembersInjector.setContactListViewModel(instance, provideContactListViewModel());
            return instance;
        }

        /**
         * Sets the DetailsViewModel repository on a factory-built TransactionListViewModel.
         */
        private TransactionListViewModel injectTransactionListViewModel(TransactionListViewModel instance) {
            TransactionListViewModel_MembersInjector.injectRepository(instance, provideTransactionRepository());
            return instance;
        }

        /**
         * The resource provider is set twice, once through the base injector and once through the
         * activity's own injector, each from a separate getResourceProvider() call.
         */
        private TransactionsActivity injectTransactionsActivity(TransactionsActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            TransactionsActivity_MembersInjector.setViewModel(instance, provideTransactionListViewModel());
            // The parent is queried again here instead of reusing the value fetched two lines
            // above.
            TransactionsActivity_MembersInjector.setResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }

        /**
         * Completes a factory-built ReceiveMoneyViewModel with its PaymentInstrumentViewModel
         * repository.
         */
        private ReceiveMoneyViewModel injectReceiveMoneyViewModel(ReceiveMoneyViewModel instance) {
            SelectCardPresenterInjector.injectRepository(instance, provideReceivingCardRepository());
            return instance;
        }

        /**
         * Base fields, then the receive-money view model.
         */
        private ReceiveMoneyActivity injectReceiveMoneyActivity(ReceiveMoneyActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ReceiveMoneyActivityMembersInjector.injectReceiveMoneyViewModel(instance, provideReceiveMoneyViewModel());
            return instance;
        }

        /**
         * Same repository type as the receive-money view model, set through the
         * SelectCardViewModel injector.
         */
        private SelectCardViewModel injectSelectCardViewModel(SelectCardViewModel instance) {
            SelectCardViewModelInjector.injectRepository(instance, provideReceivingCardRepository());
            return instance;
        }

        /**
         * Base fields, then the select-card view model.
         */
        private SelectCardActivity injectSelectCardActivity(SelectCardActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            SelectCardActivityMembersInjector.injectSelectCardViewModel(instance, provideSelectCardViewModel());
            return instance;
        }

        /**
         * Receives a ReceiveMoneyViewModel of its own, distinct from the one ReceiveMoneyActivity
         * holds.
         */
        private ReceiveMoneyTutorialActivity injectReceiveMoneyTutorialActivity(ReceiveMoneyTutorialActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ReceiveMoneyTutorialActivityMembersInjector.injectReceiveMoneyViewModel(instance, provideReceiveMoneyViewModel());
            return instance;
        }

        /**
         * Uses the pushpayments ScanToPayViewModel variant.
         */
        private ScanToPayTutorialActivity injectScanToPayTutorialActivity(ScanToPayTutorialActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ScanToPayTutorialActivityInjector.injectScanToPayViewModel(instance, provideScanToPayTutorialViewModel());
            return instance;
        }

        /**
         * Receives only the two base fields.
         */
        private CardNumberActivity injectCardNumberActivity(CardNumberActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }

        /**
         * Receives only the two base fields.
         */
        private DirectDepositInformationActivity injectDirectDepositInformationActivity(DirectDepositInformationActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }

        /**
         * Base fields, then OneTimePasswordViewModel over a new OtpRepositoryImpl.
         */
        private OneTimePasswordActivity injectOneTimePasswordActivity(OneTimePasswordActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            OneTimePasswordActivityInjector.injectViewModel(instance, provideOneTimePasswordViewModel());
            return instance;
        }

        /**
         * Sets the WalletManager card service on the argument-less PayInStoreViewModel.
         */
        private PayInStoreViewModel injectLaunchPayInStoreViewModel(PayInStoreViewModel instance) {
            CardSettingsMembersInjector.injectCardService(instance, provideWalletManager());
            return instance;
        }

        /**
         * Base fields, then the pay-in-store view model.
         */
        private WhyPayInStoreActivity injectWhyPayInStoreActivity(WhyPayInStoreActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            WhyPayInStoreActivityMembersInjector.injectViewModel(instance, provideLaunchPayInStoreViewModel());
            return instance;
        }

        /**
         * Sets an AccountManager on the SessionViewModel built by TransferPresenterFactory.
         */
        private SessionViewModel injectSessionViewModel(SessionViewModel instance) {
            TransferPresenterInjector.injectPresenter(instance, provideUserStore());
            return instance;
        }

        /**
         * Fully qualified app.repository injector, since the imported RepositoryMembersInjector is
         * the di.repository one; the field set is a CardBalanceViewModel.
         */
        private CardControlViewModel injectCardControlViewModel(CardControlViewModel instance) {
            com.pelvinex.android.vdca.app.repository.RepositoryMembersInjector.injectRepository(instance, provideCardBalanceViewModel());
            return instance;
        }

        /**
         * Four login fields after the base pair; the biometrics, user and provisioning objects set
         * here are distinct from the ones inside the LoginViewModel2 set last.
         */
        private BaseLoginActivity injectBaseLoginActivity(BaseLoginActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            BaseLoginActivityMembersInjector.setBiometricsRepository(instance, provideBiometricsManager());
            BaseLoginActivityMembersInjector.setUserRepository(instance, provideUserStore());
            BaseLoginActivityMembersInjector.setSimRepository(instance, provideProvisioningRepository());
            BaseLoginActivityMembersInjector.setLoginViewModel(instance, provideLoginViewModel());
            // Runtime type check: only a NewLoginActivity subclass also gets a DeviceProfiler and
            // a ProbeAuthFlow; any other BaseLoginActivity stops at the four fields above.
            if (instance instanceof com.pelvinex.android.mep.login.NewLoginActivity) {
                com.pelvinex.android.mep.login.NewLoginActivityInjector.injectDeviceRepository((com.pelvinex.android.mep.login.NewLoginActivity) instance, provideDeviceProfiler());
                com.pelvinex.android.mep.login.NewLoginActivityInjector.injectLoginRepository((com.pelvinex.android.mep.login.NewLoginActivity) instance, provideProbeAuthFlow());
            }
            return instance;
        }

        /**
         * Two view models after the base fields: the additional-authorization one and the
         * select-contact TermsViewModel2.
         */
        private SelectContactActivity injectSelectContactActivity(SelectContactActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            SelectContactActivityInjector.injectAdditionalAuthorizationViewModel(instance, provideAdditionalAuthorizationViewModel());
            SelectContactActivityInjector.injectSelectContactViewModel(instance, provideSelectContactViewModel());
            return instance;
        }

        /**
         * Three view models, including a full LoginViewModel2, so one injection builds the entire
         * login graph as well.
         */
        private IdentificationCodeActivity injectIdentificationCodeActivity(IdentificationCodeActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            IdentificationCodeActivityInjector.injectIdentificationCodeViewModel(instance, provideIdentificationCodeViewModel());
            IdentificationCodeActivityInjector.injectAdditionalAuthorizationViewModel(instance, provideAdditionalAuthorizationViewModel());
            IdentificationCodeActivityInjector.injectLoginViewModel(instance, provideLoginViewModel());
            return instance;
        }

        /**
         * Additional-authorization view model first, then the change-email view model.
         */
        private ChangeEmailContactActivity injectChangeEmailContactActivity(ChangeEmailContactActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ChangeEmailContactActivityInjector.injectAdditionalAuthorizationViewModel(instance, provideAdditionalAuthorizationViewModel());
            ChangeEmailContactActivityInjector.injectChangeEmailContactViewModel(instance, provideChangeEmailContactViewModel());
            return instance;
        }

        /**
         * Enrollment view model first, then an additional-authorization model of its own.
         */
        private EnrollmentActivity injectEnrollmentActivity(EnrollmentActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            EnrollmentActivityMembersInjector.injectEnrollViewModel(instance, provideEnrollViewModel());
            EnrollmentActivityMembersInjector.injectAdditionalAuthorizationModel(instance, provideAdditionalAuthorizationViewModel());
            return instance;
        }

        /**
         * Sets the data store on a repository from the di.repository RepositoryFactory; every
         * provideDigitalIssuanceRepository call passes through here.
         */
        private DigitalIssuanceRepository injectDigitalIssuanceRepository(DigitalIssuanceRepository instance) {
            RepositoryMembersInjector.setDataStore(instance, provideUserStore());
            return instance;
        }

        /**
         * Base fields, then ActivationViewModel.
         */
        private ActivationCodeActivity injectActivationCodeActivity(ActivationCodeActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ActivationCodeActivityMembersInjector.injectActivationCodeViewModel(instance, provideActivationViewModel());
            return instance;
        }

        /**
         * Base fields, then CardSetupViewModel.
         */
        private VerifyCardOwnerIdentityActivity injectVerifyCardOwnerIdentityActivity(VerifyCardOwnerIdentityActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            VerifyCardOwnerIdentityActivityMembersInjector.injectVerifyCardOwnerIdentityViewModel(instance, provideVerifyCardOwnerViewModel());
            return instance;
        }

        /**
         * Gets CardEnrollmentViewModel, whose construction creates eight AccountManager objects.
         */
        private EnrollDIUserActivity injectEnrollDIUserActivity(EnrollDIUserActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            EnrollDIUserActivityMembersInjector.injectEnrollDIUserViewModel(instance, provideCardEnrollmentViewModel());
            return instance;
        }

        /**
         * Uses the view model's own setUserRepository rather than an injector class.
         */
        private CredentialsViewModel injectCredentialsRepository(CredentialsViewModel instance) {
            instance.setUserRepository(provideUserStore());
            return instance;
        }

        /**
         * Base fields, then ChangePasswordViewModel2.
         */
        private ChangePasswordActivity injectChangePasswordActivity(ChangePasswordActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ChangePasswordActivityInjector.injectChangePasswordViewModel(instance, provideChangePasswordViewModel());
            return instance;
        }

        /**
         * Base fields, then the auth8 AuthViewModel.
         */
        private ForgotUsernameActivity injectForgotUsernameActivity(ForgotUsernameActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ForgotUsernameActivityMembersInjector.setForgotUsernameViewModel(instance, provideForgotUsernameViewModel());
            return instance;
        }

        /**
         * Base fields, then the auth9 AuthViewModel.
         */
        private ForgotPasswordActivity injectForgotPasswordActivity(ForgotPasswordActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ForgotPasswordActivityMembersInjector.injectViewModel(instance, provideForgotPasswordViewModel());
            return instance;
        }

        /**
         * Base fields, then ForgotPasswordViewModel2.
         */
        private ResetPasswordActivity injectResetPasswordActivity(ResetPasswordActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            ResetPasswordActivityMembersInjector.injectResetPasswordViewModel(instance, provideResetPasswordViewModel());
            return instance;
        }

        /**
         * Receives only the two base fields.
         */
        private AlwaysOnSuggestionActivity injectAlwaysOnSuggestionActivity(AlwaysOnSuggestionActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }

        /**
         * Three view models in order: login, additional authorization, then verify.TermsViewModel;
         * each is built independently.
         */
        private PendingTermsAndConditionsActivity injectPendingTermsAndConditionsActivity(
                PendingTermsAndConditionsActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            PendingTermsAndConditionsActivityInjector.injectLoginViewModel(instance, provideLoginViewModel());
            PendingTermsAndConditionsActivityInjector.injectAdditionalAuthorizationViewModel(instance, provideAdditionalAuthorizationViewModel());
            PendingTermsAndConditionsActivityInjector.injectPendingTermsAndConditionsViewModel(instance, providePendingTermsAndConditionsViewModel());
            return instance;
        }

        /**
         * Base fields, then a full LoginViewModel2.
         */
        private AfterEnrollmentActivity injectAfterEnrollmentActivity(AfterEnrollmentActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            AfterEnrollmentActivityInjector.injectLoginViewModel(instance, provideLoginViewModel());
            return instance;
        }

        /**
         * Receives its own addcard3 view model, with all four fields already set by
         * injectAddEditCardViewModel.
         */
        private AfterAddCardActivity injectAfterAddCardActivity(AfterAddCardActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            AfterAddCardActivityInjector.injectAddEditCardViewModel(instance, provideAddEditCardViewModel());
            return instance;
        }

        /**
         * Base fields, then an InAppMessageViewModel, which carries three AccountManager objects.
         */
        private SetupQuickAlertsActivity injectSetupQuickAlertsActivity(SetupQuickAlertsActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            SetupQuickAlertsActivityMembersInjector.injectInAppMessageViewModel(instance, provideInAppMessageViewModel());
            return instance;
        }

        /**
         * Receives only the two base fields.
         */
        private BaseLandingActivity injectBaseLandingActivity(BaseLandingActivity instance) {
            BaseActivityMembersInjector.injectNavigator(instance, provideDigitalIssuanceBase());
            BaseActivityMembersInjector.injectResourceProvider(instance, checkNotNullFromComponent(dependencies.getResourceProvider()));
            return instance;
        }
    }
}
