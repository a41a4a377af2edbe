package com.pelvinex.android.vdca.app.component;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNull;
import static dagger.internal.Preconditions.checkNotNullFromComponent;

import com.pelvinex.android.mep.login.NewLoginActivity;
import com.pelvinex.android.mep.login.NewLoginActivityInjector;
import com.pelvinex.android.vdca.addEditCard.view.AddCardFragment;
import com.pelvinex.android.vdca.addEditCard.view.AddEditCardMembersInjector;
import com.pelvinex.android.vdca.alerts.view.AlertsMainActivityMembersInjector;
import com.pelvinex.android.vdca.alerts.view.ContactInfoFragment;
import com.pelvinex.android.vdca.app.alerts.AlertSettingsViewModel;
import com.pelvinex.android.vdca.app.balance.BalanceLoader;
import com.pelvinex.android.vdca.app.balance3.BalanceFetcher;
import com.pelvinex.android.vdca.app.carddetails.CardDetailsViewModel;
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel;
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel_Factory;
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel_MembersInjector;
import com.pelvinex.android.vdca.app.cardlessallow.AllowAtmFragment;
import com.pelvinex.android.vdca.app.cardlessallow.AllowAtmViewModel_Factory;
import com.pelvinex.android.vdca.app.cardlessallow.AllowAtmViewModel_MembersInjector;
import com.pelvinex.android.vdca.app.cardlessatm.CardlessAtmFactory;
import com.pelvinex.android.vdca.app.cardlessatm.CardlessAtmMembersInjector;
import com.pelvinex.android.vdca.app.cardlessatm.CardlessAtmShowCodeFragment;
import com.pelvinex.android.vdca.app.cardlessatm.CardlessAtmViewModel;
import com.pelvinex.android.vdca.app.cardlessatm.ProviderMembersInjector;
import com.pelvinex.android.vdca.app.cardlessatm2.CardlessAtmFirstTimeFragment;
import com.pelvinex.android.vdca.app.cardlessatm2.CardlessAtmFirstTimeFragment_MembersInjector;
import com.pelvinex.android.vdca.app.cardpresenter.DigitalCardPresenter;
import com.pelvinex.android.vdca.app.cardpresenter.ViewModelFactory;
import com.pelvinex.android.vdca.app.cards.CardDeletePresenter;
import com.pelvinex.android.vdca.app.cards.PresenterFactory;
import com.pelvinex.android.vdca.app.cardscreens.CardServiceMembersInjector;
import com.pelvinex.android.vdca.app.cardscreens.CardSettingsFactory;
import com.pelvinex.android.vdca.app.cardscreens.CardSetupViewModel;
import com.pelvinex.android.vdca.app.cardscreens.TokenProvisionViewModel;
import com.pelvinex.android.vdca.app.cardscreens.TokenProvisionViewModelFactory;
import com.pelvinex.android.vdca.app.cardstatus.CardVerificationViewModel;
import com.pelvinex.android.vdca.app.ce.CardlessErrorFragment;
import com.pelvinex.android.vdca.app.ce.CardlessErrorFragmentInjector;
import com.pelvinex.android.vdca.app.ce.CardlessErrorViewModel;
import com.pelvinex.android.vdca.app.cl.CardDataViewModel;
import com.pelvinex.android.vdca.app.contacts.DialCodeViewModel;
import com.pelvinex.android.vdca.app.contacts.MobileNumberViewModel;
import com.pelvinex.android.vdca.app.controls.CardViewModel;
import com.pelvinex.android.vdca.app.controls.CardViewModelFactory;
import com.pelvinex.android.vdca.app.controls.CardViewModelMembersInjector;
import com.pelvinex.android.vdca.app.controls.ControlsViewModel;
import com.pelvinex.android.vdca.app.controls.ControlsViewModelFactory;
import com.pelvinex.android.vdca.app.controls.ControlsViewModelMembersInjector;
import com.pelvinex.android.vdca.app.di.ActivityModule;
import com.pelvinex.android.vdca.app.di.ServiceFactory;
import com.pelvinex.android.vdca.app.display.PaymentInstrumentViewModel;
import com.pelvinex.android.vdca.app.factories.DigitalIssuanceProviderFactory;
import com.pelvinex.android.vdca.app.factories.ItineraryViewModel;
import com.pelvinex.android.vdca.app.factories.PresenterMembersInjector;
import com.pelvinex.android.vdca.app.formatting.DetailMapper;
import com.pelvinex.android.vdca.app.itinerary2.ItineraryViewModelMembersInjector;
import com.pelvinex.android.vdca.app.itinerary2.TripsViewModel;
import com.pelvinex.android.vdca.app.itinerary2.TripsViewModelFactory;
import com.pelvinex.android.vdca.app.itinerary3.ItineraryListFragment;
import com.pelvinex.android.vdca.app.itinerary3.ItineraryListFragmentMembersInjector;
import com.pelvinex.android.vdca.app.locator.FragmentMembersInjector;
import com.pelvinex.android.vdca.app.locator.SettingsFragment2;
import com.pelvinex.android.vdca.app.mainmenu2.CardSuccessViewModel;
import com.pelvinex.android.vdca.app.mainmenu2.SettingsFactory;
import com.pelvinex.android.vdca.app.mainmenu2.SettingsInjector;
import com.pelvinex.android.vdca.app.payment.PaymentDuePresenter;
import com.pelvinex.android.vdca.app.payment.PaymentDuePresenterFactory;
import com.pelvinex.android.vdca.app.pinedit.PinEditPresenter;
import com.pelvinex.android.vdca.app.pinentry.PinEntryViewModel;
import com.pelvinex.android.vdca.app.report.CardLookupViewModel;
import com.pelvinex.android.vdca.app.requestcode.CardlessRequestCodeFragment;
import com.pelvinex.android.vdca.app.requestcode.RequestCodeFragmentMembersInjector;
import com.pelvinex.android.vdca.app.requestcode.RequestCodePresenter;
import com.pelvinex.android.vdca.app.requestcode.RequestPresenterFactory;
import com.pelvinex.android.vdca.app.requestcode.RequestPresenterMembersInjector;
import com.pelvinex.android.vdca.app.rewards.RewardsPresenter;
import com.pelvinex.android.vdca.app.rewards.RewardsPresenterFactory;
import com.pelvinex.android.vdca.app.search.CountrySearchViewModel;
import com.pelvinex.android.vdca.app.search.PageEntryFactory;
import com.pelvinex.android.vdca.app.search.PageEntryMembersInjector;
import com.pelvinex.android.vdca.app.transaction2.TransactionViewModel;
import com.pelvinex.android.vdca.app.trip.TripViewModel;
import com.pelvinex.android.vdca.app.webview.AccountViewModelFactory;
import com.pelvinex.android.vdca.app.webview.AccountViewModelMembersInjector;
import com.pelvinex.android.vdca.app.webview.WebViewModel;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmViewModel2;
import com.pelvinex.android.vdca.cardnumber.view.CardNumberMembersInjector;
import com.pelvinex.android.vdca.cardnumber.view.Cvv2Fragment;
import com.pelvinex.android.vdca.carddetails.view.CardDetailsFragment;
import com.pelvinex.android.vdca.carddetails.view.CardDetailsFragmentInjector;
import com.pelvinex.android.vdca.cbp.view.CbpHandlerMembersInjector;
import com.pelvinex.android.vdca.cbp.view.PayInStoreSetupFragment;
import com.pelvinex.android.vdca.cbp.view.ProvisionCardFragment;
import com.pelvinex.android.vdca.cbp.view.TermsViewModelMembersInjector;
import com.pelvinex.android.vdca.codeVerification.view.CodeVerificationMembersInjector;
import com.pelvinex.android.vdca.codeVerification.view.VerifyCodeFragment;
import com.pelvinex.android.vdca.customfeature.view.CustomFeatureActivityMembersInjector;
import com.pelvinex.android.vdca.customfeature.view.CustomFeatureFragment;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsFragment;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsFragment_MembersInjector;
import com.pelvinex.android.vdca.digitalissuance.pin.view.PinActivity_MembersInjector;
import com.pelvinex.android.vdca.digitalissuance.pin.view.PinViewFragment;
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInfoFragment;
import com.pelvinex.android.vdca.directdepositinfo.view.DirectDepositInfoMembersInjector;
import com.pelvinex.android.vdca.editcardoptions.view.CardOptionsFragment;
import com.pelvinex.android.vdca.editcardoptions.view.CardOptionsFragmentInjector;
import com.pelvinex.android.vdca.ezcard.payments.view.NewPaymentFragment;
import com.pelvinex.android.vdca.ezcard.payments.view.PaymentDueFragmentMembersInjector;
import com.pelvinex.android.vdca.ezcard.rewards.view.RewardsFragment;
import com.pelvinex.android.vdca.ezcard.rewards.view.RewardsFragment_MembersInjector;
import com.pelvinex.android.vdca.login.view.BaseLoginActivity;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyFragment;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyFragmentInjector;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyFragmentMembersInjector;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.SendMoneyScreenInjector;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseCardNumberFragment;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseCardNumberFragmentMembersInjector;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseMobileNumberErrorFragment;
import com.pelvinex.android.vdca.pushpayments.sendmoney.view.UseMobileNumberFragment;
import com.pelvinex.android.vdca.success.view.EnrollSuccessFragment;
import com.pelvinex.android.vdca.success.view.SuccessMembersInjector;
import com.pelvinex.android.vdca.vctc.ActivityMembersInjector;
import com.pelvinex.android.vdca.vctc.CardControlsMembersInjector;
import com.pelvinex.android.vdca.vctc.SuspendCardFragment;
import com.pelvinex.android.vdca.vctc.TransactionControlsFragment;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryFragment;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryFragmentInjector;
import com.pelvinex.android.vdca.vtns.search.view.CountrySearchFragment;
import com.pelvinex.android.vdca.vtns.search.view.SearchCountryActivityMembersInjector;
import com.pelvinex.android.vdca.vtns.travelnotices.RetrieveItineraryMembersInjector;
import com.pelvinex.android.vdca.vtns.travelnotices.VtnsGetStartedFragment;
import com.pelvinex.android.vdca.vtns.tripdetails.TripDetailsFragment;
import com.pelvinex.android.vdca.vtns.tripdetails.TripDetailsMembersInjector;
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuFragment;

/**
 * Implementation of {@link FeatureComponent}: the activity injections of {@link ActivityComponent}
 * come from {@link AppComponent2.AppComponentImpl}, the fragment injections are added here in the
 * same style (no caching: every injection builds its graph anew).
 */
public final class AppComponent3 {
    /** Returns a new builder for {@link FeatureComponent}. */
    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private AppComponent appComponent;
        private ActivityModule activityModule;

        Builder() {}

        public Builder setAppModule(AppComponent appComponent) {
            this.appComponent = checkNotNull(appComponent);
            return this;
        }

        public Builder setDependencies(ActivityModule activityModule) {
            this.activityModule = checkNotNull(activityModule);
            return this;
        }

        public FeatureComponent build() {
            checkBuilderRequirement(activityModule, ActivityModule.class);
            checkBuilderRequirement(appComponent, AppComponent.class);
            return new FeatureComponentImpl(activityModule, appComponent);
        }
    }

    static final class FeatureComponentImpl extends AppComponent2.AppComponentImpl implements FeatureComponent {
        private final AppComponent dependencies;

        FeatureComponentImpl(ActivityModule activityModule, AppComponent dependencies) {
            super(activityModule, dependencies);
            this.dependencies = dependencies;
        }

        private com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper resources() {
            return checkNotNullFromComponent(dependencies.getResourceProvider());
        }

        private com.pelvinex.android.vdca.app.injection.ServiceLocator serviceLocator() {
            return checkNotNullFromComponent(dependencies.getApiClient());
        }

        private com.pelvinex.android.vdca.app.network.AppIdentity identity() {
            return checkNotNullFromComponent(dependencies.getConfiguration());
        }

        private CardlessAtmViewModel2 provideCardlessAtmRepository() {
            return new CardlessAtmViewModel2(serviceLocator(), identity());
        }

        private RequestCodePresenter provideRequestCodePresenter() {
            RequestCodePresenter presenter = RequestPresenterFactory.createPresenter();
            RequestPresenterMembersInjector.setCardlessAtm(presenter, provideCardlessAtmRepository());
            RequestPresenterMembersInjector.setDataSource(presenter, provideCardControlViewModel());
            return presenter;
        }

        private CardEligibilityViewModel provideCardEligibilityViewModel() {
            CardEligibilityViewModel viewModel = CardEligibilityViewModel_Factory.provideViewModel();
            CardEligibilityViewModel_MembersInjector.injectCardRepository(viewModel, provideAddCardViewModel());
            return viewModel;
        }

        private CardDeletePresenter provideCardDeletePresenter() {
            CardDeletePresenter presenter = PresenterFactory.newPresenter(serviceLocator(), identity(),
                    ServiceFactory.provideService());
            com.pelvinex.android.vdca.app.cards.PresenterMembersInjector.setPresenter(presenter, new CardLookupViewModel(serviceLocator(), identity()));
            return presenter;
        }

        @Override
        public void injectNewLoginActivity(NewLoginActivity newLoginActivity) {
            inject((BaseLoginActivity) newLoginActivity);
            NewLoginActivityInjector.injectDeviceRepository(newLoginActivity, provideDeviceProfiler());
            NewLoginActivityInjector.injectLoginRepository(newLoginActivity, provideProbeAuthFlow());
        }

        @Override
        public void injectCardlessAtmShowCodeFragment(CardlessAtmShowCodeFragment fragment) {
            CardlessAtmViewModel viewModel = CardlessAtmFactory.createViewModel(resources());
            CardlessAtmMembersInjector.setCardlessAtm(viewModel, provideCardlessAtmRepository());
            ProviderMembersInjector.setViewModel(fragment, viewModel);
        }

        @Override
        public void injectCardNumberFragment(Cvv2Fragment fragment) {
            CardNumberMembersInjector.setCardInfo(fragment,
                    new CardDetailsViewModel(new CardDataViewModel(serviceLocator(), identity()), resources()));
        }

        @Override
        public void injectPinFragment(PinViewFragment fragment) {
            PinActivity_MembersInjector.injectPresenter(fragment, new PinEditPresenter(resources()));
            PinActivity_MembersInjector.injectRepository(fragment,
                    new PinEntryViewModel(provideAddCardNavigator(), resources()));
        }

        @Override
        public void injectCardOptionsFragment(CardOptionsFragment fragment) {
            DigitalCardPresenter presenter = ViewModelFactory.newViewModel(provideCardDeletePresenter(), provideUserStore());
            CardOptionsFragmentInjector.injectRepository(fragment, presenter);
        }

        @Override
        public void injectRewardsFragment(RewardsFragment fragment) {
            RewardsPresenter presenter = RewardsPresenterFactory.newInstance(resources(), provideDigitalIssuanceBase(),
                    new DetailMapper(), new BalanceLoader());
            RewardsFragment_MembersInjector.injectPresenter(fragment, presenter);
        }

        @Override
        public void injectSendMoneyFragment(SendMoneyFragment fragment) {
            SendMoneyFragmentInjector.setViewModel(fragment, new MobileNumberViewModel());
        }

        @Override
        public void injectUseCardNumberFragment(UseCardNumberFragment fragment) {
            UseCardNumberFragmentMembersInjector.injectViewModel(fragment, new MobileNumberViewModel());
        }

        @Override
        public void injectEnrollSuccessFragment(EnrollSuccessFragment fragment) {
            CardSuccessViewModel viewModel = SettingsFactory.newInstance(resources());
            SettingsInjector.injectPresenter(viewModel, provideUserStore());
            SettingsInjector.injectNavigator(viewModel, new CardLookupViewModel(serviceLocator(), identity()));
            SuccessMembersInjector.injectViewModel(fragment, viewModel);
            SuccessMembersInjector.injectModel(fragment, provideLoginViewModel());
        }

        @Override
        public void injectTransactionControlsFragment(TransactionControlsFragment fragment) {
            ControlsViewModel viewModel = ControlsViewModelFactory.createInstance();
            ControlsViewModelMembersInjector.injectRepository(viewModel, provideCardControlViewModel());
            CardControlsMembersInjector.injectViewModel(fragment, viewModel);
        }

        @Override
        public void injectAddNoticeFragment(AddItineraryFragment fragment) {
            ItineraryViewModel viewModel = DigitalIssuanceProviderFactory.provide(resources());
            PresenterMembersInjector.setPresenter(viewModel, provideItineraryRepository());
            AddItineraryFragmentInjector.setFragmentCountry(fragment, viewModel);
        }

        @Override
        public void injectAllowAtmFragment(AllowAtmFragment fragment) {
            AllowAtmViewModel_MembersInjector.injectViewModel(fragment, AllowAtmViewModel_Factory.provideViewModel());
        }

        @Override
        public void injectItineraryListFragment(ItineraryListFragment fragment) {
            TripsViewModel viewModel = TripsViewModelFactory.newInstance(resources());
            ItineraryViewModelMembersInjector.setPresenter(viewModel, provideItineraryRepository());
            ItineraryListFragmentMembersInjector.injectViewModel(fragment, viewModel);
        }

        @Override
        public void injectPayInStoreSetupFragment(PayInStoreSetupFragment fragment) {
            CardSetupViewModel viewModel = CardSettingsFactory.createNew(resources());
            CardServiceMembersInjector.injectCardService(viewModel, provideWalletManager());
            CbpHandlerMembersInjector.setHandler(fragment, viewModel);
        }

        @Override
        public void injectNewPaymentFragment(NewPaymentFragment fragment) {
            PaymentDuePresenter presenter = PaymentDuePresenterFactory.newInstance(provideDigitalIssuanceBase(),
                    resources(), new BalanceFetcher());
            PaymentDueFragmentMembersInjector.injectPaymentDueModel(fragment, presenter);
        }

        @Override
        public void injectSuspendCardFragment(SuspendCardFragment fragment) {
            CardViewModel viewModel = CardViewModelFactory.createInstance();
            CardViewModelMembersInjector.injectRepository(viewModel, provideCardControlViewModel());
            ActivityMembersInjector.injectCardViewModel(fragment, viewModel);
        }

        @Override
        public void injectVtnsGetStartedFragment(VtnsGetStartedFragment fragment) {
            RetrieveItineraryMembersInjector.setRetrieveItineraryViewModel(fragment, provideTripListViewModel());
        }

        @Override
        public void injectTripDetailsFragment(TripDetailsFragment fragment) {
            TripDetailsMembersInjector.injectHelper(fragment, new TripViewModel());
        }

        @Override
        public void injectProvisionCardFragment(ProvisionCardFragment fragment) {
            TokenProvisionViewModel viewModel = TokenProvisionViewModelFactory.newInstance(provideWalletManager(), resources());
            TermsViewModelMembersInjector.setViewModel(fragment, viewModel);
        }

        @Override
        public void injectEnrollOptionsFragment(EnrollmentOptionsFragment fragment) {
            EnrollmentOptionsFragment_MembersInjector.injectViewModel(fragment,
                    new com.pelvinex.android.vdca.app.presenter.EnrollmentOptionsPresenter(resources()));
        }

        @Override
        public void injectDirectDepositInfoFragment(DirectDepositInfoFragment fragment) {
            DirectDepositInfoMembersInjector.injectProvider(fragment,
                    new PaymentInstrumentViewModel(new CardVerificationViewModel(serviceLocator(), identity()), resources()));
        }

        @Override
        public void injectMainMenuFragment(MainMenuFragment mainMenuFragment) {
            com.pelvinex.android.vmcp.mainmenu.views.MainMenuViewModelMembersInjector.injectAdapterModel(mainMenuFragment,
                    new com.pelvinex.android.vdca.mainmenu.viewmodel.MerchantsAndPaysViewModel());
        }

        @Override
        public void injectAlertsFragment(ContactInfoFragment fragment) {
            AlertsMainActivityMembersInjector.injectViewModel(fragment,
                    new AlertSettingsViewModel(provideContactRepository(), provideUserStore(), resources()));
        }

        @Override
        public void injectCardlessErrorFragment(CardlessErrorFragment fragment) {
            CardlessErrorFragmentInjector.injectViewModel(fragment, new CardlessErrorViewModel());
        }

        @Override
        public void injectCardlessRequestCodeFragment(CardlessRequestCodeFragment fragment) {
            RequestCodeFragmentMembersInjector.setPresenter(fragment, provideRequestCodePresenter());
        }

        @Override
        public void injectCardDetailsFragment(CardDetailsFragment fragment) {
            CardDetailsFragmentInjector.injectPresenter(fragment, provideCardEligibilityViewModel());
        }

        @Override
        public void injectCustomFeatureFragment(CustomFeatureFragment fragment) {
            WebViewModel viewModel = AccountViewModelFactory.newInstance(resources());
            AccountViewModelMembersInjector.injectTransactionViewModel(viewModel,
                    new TransactionViewModel(serviceLocator(), identity()));
            CustomFeatureActivityMembersInjector.injectFeature(fragment, viewModel);
        }

        @Override
        public void injectCountrySearchFragment(CountrySearchFragment fragment) {
            CountrySearchViewModel viewModel = PageEntryFactory.newEntry();
            PageEntryMembersInjector.injectPageStore(viewModel, provideItineraryRepository());
            SearchCountryActivityMembersInjector.injectPresenter(fragment, viewModel);
        }

        @Override
        public void injectAddEditCardFragment(AddCardFragment fragment) {
            AddEditCardMembersInjector.setViewModel(fragment, provideAddEditCardViewModel());
            AddEditCardMembersInjector.setConfigStore(fragment, provideCardEligibilityViewModel());
        }

        @Override
        public void injectCardlessFirstTimeFragment(CardlessAtmFirstTimeFragment fragment) {
            CardlessAtmFirstTimeFragment_MembersInjector.injectPresenter(fragment, provideRequestCodePresenter());
        }

        @Override
        public void injectSettingsFragment(SettingsFragment2 fragment) {
            FragmentMembersInjector.injectCardStore(fragment, provideBiometricsManager());
            FragmentMembersInjector.injectCardPresenter(fragment, provideUserStore());
        }

        @Override
        public void injectVerifyCodeFragment(VerifyCodeFragment fragment) {
            CodeVerificationMembersInjector.injectViewModel(fragment, provideCardVerificationViewModel());
        }

        @Override
        public void injectUseMobileNumberErrorFragment(UseMobileNumberErrorFragment fragment) {
            SendMoneyScreenInjector.injectPresenter(fragment, new DialCodeViewModel());
        }

        @Override
        public void injectUseMobileNumberFragment(UseMobileNumberFragment fragment) {
            SendMoneyFragmentMembersInjector.injectViewModel(fragment, new MobileNumberViewModel());
        }
    }
}
