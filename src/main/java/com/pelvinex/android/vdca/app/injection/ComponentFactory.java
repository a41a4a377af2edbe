/*
 * Builds ServiceLocatorImpl objects for Dagger. The factory holds one Provider for each of 37
 * network services and repositories. Every get() or createComponent() call makes a fresh locator,
 * wraps each provider in its own Lazy, and passes each Lazy with the locator to the matching
 * ServiceLocatorInjector method. Providers arrive once, through create() or the constructor, and
 * after that they are only read. One factory can therefore build any number of locators. No
 * service is resolved while the factory or a locator is being built; a provider is only asked for
 * its value when the Lazy handed to a locator is first used.
 */
package com.pelvinex.android.vdca.app.injection;

import com.pelvinex.android.network.services.addCard.AddCardServiceImpl;
import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationServiceImpl;
import com.pelvinex.android.network.services.aggregate.AggregateServiceImpl;
import com.pelvinex.android.network.services.alerts.AlertServiceImpl;
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeServiceImpl;
import com.pelvinex.android.network.services.balances.BalancesService;
import com.pelvinex.android.network.services.cardlessatm.CardlessAtmService;
import com.pelvinex.android.network.services.cardnumber.CardNumberServiceImpl;
import com.pelvinex.android.network.services.cbp.CardProvisioningService;
import com.pelvinex.android.network.services.cbp.PaymentTokenServiceImpl;
import com.pelvinex.android.network.services.cbp.StepUpService;
import com.pelvinex.android.network.services.common.CommonServiceImpl;
import com.pelvinex.android.network.services.customfeature.CustomFeatureServiceImpl;
import com.pelvinex.android.network.services.ddt.DdtRepository;
import com.pelvinex.android.network.services.di.DigitalIssuanceServiceImpl;
import com.pelvinex.android.network.services.directdepositinformation.DirectDepositInformationServiceImpl;
import com.pelvinex.android.network.services.dms.DmsAuthServiceImpl;
import com.pelvinex.android.network.services.editCard.EditCardServiceImpl;
import com.pelvinex.android.network.services.enroll.EnrollServiceImpl;
import com.pelvinex.android.network.services.eventLogging.EventLoggingService2;
import com.pelvinex.android.network.services.getCard.GetCardServiceImpl;
import com.pelvinex.android.network.services.logging.LoggingServiceImpl;
import com.pelvinex.android.network.services.login.LoginService;
import com.pelvinex.android.network.services.login.SimLoginService;
import com.pelvinex.android.network.services.oneTimePassword.OtpServiceImpl;
import com.pelvinex.android.network.services.otvc.OtvcRepositoryImpl;
import com.pelvinex.android.network.services.pinmanagement.PinManagementServiceImpl;
import com.pelvinex.android.network.services.prelogin.PreLoginService;
import com.pelvinex.android.network.services.profile.ProfileServiceImpl;
import com.pelvinex.android.network.services.pushProvisioning.PushProvisioningService;
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryImpl;
import com.pelvinex.android.network.services.receivemoney.ReceiveMoneyServiceImpl;
import com.pelvinex.android.network.services.sim.SimServiceRepository;
import com.pelvinex.android.network.services.terms.TermsRepositoryImpl;
import com.pelvinex.android.network.services.userDetails.UserDetailsRepositoryImpl;
import com.pelvinex.android.network.services.vctc.VctcRepositoryImpl;
import com.pelvinex.android.network.services.vtns.TravelRepositoryImpl;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implements the raw Factory type, so get() is typed as Object. Code that needs the concrete
 * ServiceLocatorImpl without a cast calls createComponent() directly.
 */
public final class ComponentFactory implements Factory {
    /**
     * Static entry point that forwards its 37 providers unchanged, in the same order, to the
     * public constructor. It adds no checks or transformation of its own, so whatever is passed
     * here is exactly what createComponent later wraps.
     */
    public static ComponentFactory create(
            Provider<AggregateServiceImpl> aggregateServiceProvider,
            Provider<LoginService> loginServiceProvider,
            Provider<SimLoginService> loginAuthServiceProvider,
            Provider<CardlessAtmService> cardlessAtmServiceProvider,
            Provider<AlertServiceImpl> alertsServiceProvider,
            Provider<AddCardServiceImpl> addCardServiceProvider,
            Provider<CommonServiceImpl> commonServiceProvider,
            Provider<VctcRepositoryImpl> vctcServiceProvider,
            Provider<BalancesService> balancesServiceProvider,
            Provider<LoggingServiceImpl> loggingServiceProvider,
            Provider<TravelRepositoryImpl> vtnsServiceProvider,
            Provider<OtvcRepositoryImpl> otvcServiceProvider,
            Provider<GetCardServiceImpl> getCardServiceProvider,
            Provider<EditCardServiceImpl> editCardServiceProvider,
            Provider<CustomFeatureServiceImpl> customFeatureServiceProvider,
            Provider<PushPaymentsRepositoryImpl> pushPaymentsServiceProvider,
            Provider<ReceiveMoneyServiceImpl> receiveMoneyServiceProvider,
            Provider<PreLoginService> preloginServiceProvider,
            Provider<CardNumberServiceImpl> cardNumberServiceProvider,
            Provider<DirectDepositInformationServiceImpl> directDepositInformationServiceProvider,
            Provider<CardProvisioningService> cbpProvisioningServiceProvider,
            Provider<StepUpService> cbpDeviceServiceProvider,
            Provider<OtpServiceImpl> oneTimePasswordServiceProvider,
            Provider<DmsAuthServiceImpl> dmsServiceProvider,
            Provider<PinManagementServiceImpl> pinManagementServiceProvider,
            Provider<PushProvisioningService> pushProvisioningServiceProvider,
            Provider<UserDetailsRepositoryImpl> userDetailsServiceProvider,
            Provider<AdditionalAuthorizationServiceImpl> additionalAuthorizationServiceProvider,
            Provider<AuthorizationCodeServiceImpl> authorizationCodeServiceProvider,
            Provider<TermsRepositoryImpl> termsServiceProvider,
            Provider<EnrollServiceImpl> enrollServiceProvider,
            Provider<DigitalIssuanceServiceImpl> digitalIssuanceServiceProvider,
            Provider<ProfileServiceImpl> profileServiceProvider,
            Provider<PaymentTokenServiceImpl> cbpServiceProvider,
            Provider<SimServiceRepository> simServiceProvider,
            Provider<EventLoggingService2> eventLoggingServiceProvider,
            Provider<DdtRepository> ddtServiceProvider
    ) {
        // Arguments are bound purely by position. The parameter list of create, the constructor's
        // parameter list and the field assignments must therefore keep the same order whenever a
        // service is added or removed. Parameter names do not match field names one to one: for
        // example, loginAuthServiceProvider lands in loginSessionProvider and
        // cbpProvisioningServiceProvider lands in cbpProvider.
        return new ComponentFactory(
                aggregateServiceProvider,
                loginServiceProvider,
                loginAuthServiceProvider,
                cardlessAtmServiceProvider,
                alertsServiceProvider,
                addCardServiceProvider,
                commonServiceProvider,
                vctcServiceProvider,
                balancesServiceProvider,
                loggingServiceProvider,
                vtnsServiceProvider,
                otvcServiceProvider,
                getCardServiceProvider,
                editCardServiceProvider,
                customFeatureServiceProvider,
                pushPaymentsServiceProvider,
                receiveMoneyServiceProvider,
                preloginServiceProvider,
                cardNumberServiceProvider,
                directDepositInformationServiceProvider,
                cbpProvisioningServiceProvider,
                cbpDeviceServiceProvider,
                oneTimePasswordServiceProvider,
                dmsServiceProvider,
                pinManagementServiceProvider,
                pushProvisioningServiceProvider,
                userDetailsServiceProvider,
                additionalAuthorizationServiceProvider,
                authorizationCodeServiceProvider,
                termsServiceProvider,
                enrollServiceProvider,
                digitalIssuanceServiceProvider,
                profileServiceProvider,
                cbpServiceProvider,
                simServiceProvider,
                eventLoggingServiceProvider,
                ddtServiceProvider
        );
    }

    /**
     * Creates a bare locator with none of the injections applied. Only createComponent fills one
     * in, so a locator obtained from this method alone has no services set by this class.
     */
    public static ServiceLocatorImpl newComponentInstance() {
        return new ServiceLocatorImpl();
    }

    /**
     * Each field keeps the Provider itself rather than a resolved service, so constructing the
     * factory never creates a service. Resolution is deferred to the Lazy wrappers made per
     * locator in createComponent.
     */
    private final Provider<AggregateServiceImpl> aggregateProvider;
    private final Provider<LoginService> loginProvider;
    /**
     * Holds the SimLoginService provider and is handed to injectLoginAuthService. The plain
     * LoginService provider is the separate loginProvider field, which goes to injectLoginService.
     */
    private final Provider<SimLoginService> loginSessionProvider;
    private final Provider<CardlessAtmService> cardlessAtmProvider;
    private final Provider<AlertServiceImpl> alertsProvider;
    private final Provider<AddCardServiceImpl> addCardProvider;
    private final Provider<CommonServiceImpl> commonProvider;
    private final Provider<VctcRepositoryImpl> vctcProvider;
    private final Provider<BalancesService> balancesProvider;
    private final Provider<LoggingServiceImpl> loggingProvider;
    private final Provider<TravelRepositoryImpl> vtnsProvider;
    private final Provider<OtvcRepositoryImpl> otvcProvider;
    private final Provider<GetCardServiceImpl> getCardProvider;
    private final Provider<EditCardServiceImpl> editCardProvider;
    private final Provider<CustomFeatureServiceImpl> customFeatureProvider;
    private final Provider<PushPaymentsRepositoryImpl> pushPaymentsProvider;
    private final Provider<ReceiveMoneyServiceImpl> receiveMoneyProvider;
    private final Provider<PreLoginService> preloginProvider;
    private final Provider<CardNumberServiceImpl> cardNumberProvider;
    private final Provider<DirectDepositInformationServiceImpl> directDepositProvider;
    /**
     * Two fields have similar names. cbpProvider supplies CardProvisioningService to
     * injectCbpProvisioningService, while cbpServiceProvider further down supplies
     * PaymentTokenServiceImpl to injectCbpService; they are not interchangeable.
     */
    private final Provider<CardProvisioningService> cbpProvider;
    /**
     * Supplies StepUpService and is passed to injectCbpDeviceService, despite the field name.
     */
    private final Provider<StepUpService> cbpDeviceProvider;
    private final Provider<OtpServiceImpl> oneTimePasswordProvider;
    private final Provider<DmsAuthServiceImpl> dmsProvider;
    private final Provider<PinManagementServiceImpl> pinManagementProvider;
    private final Provider<PushProvisioningService> pushProvisioningProvider;
    private final Provider<UserDetailsRepositoryImpl> userDetailsProvider;
    private final Provider<AdditionalAuthorizationServiceImpl> additionalAuthorizationProvider;
    private final Provider<AuthorizationCodeServiceImpl> authorizationCodeProvider;
    private final Provider<TermsRepositoryImpl> termsProvider;
    private final Provider<EnrollServiceImpl> enrollProvider;
    /**
     * Supplies DigitalIssuanceServiceImpl and feeds injectDigitalIssuanceService.
     */
    private final Provider<DigitalIssuanceServiceImpl> diProvider;
    private final Provider<ProfileServiceImpl> profileProvider;
    /**
     * Supplies PaymentTokenServiceImpl to injectCbpService; see cbpProvider above for the other
     * provisioning-related field.
     */
    private final Provider<PaymentTokenServiceImpl> cbpServiceProvider;
    private final Provider<SimServiceRepository> simProvider;
    private final Provider<EventLoggingService2> eventLoggingProvider;
    private final Provider<DdtRepository> ddtProvider;

    /**
     * Public, so it can be called directly as well as through create. It only stores references
     * and makes no provider calls, so building a factory has no effect on any service.
     */
    public ComponentFactory(
            Provider<AggregateServiceImpl> aggregateProvider,
            Provider<LoginService> loginProvider,
            Provider<SimLoginService> loginSessionProvider,
            Provider<CardlessAtmService> cardlessAtmProvider,
            Provider<AlertServiceImpl> alertsProvider,
            Provider<AddCardServiceImpl> addCardProvider,
            Provider<CommonServiceImpl> commonProvider,
            Provider<VctcRepositoryImpl> vctcProvider,
            Provider<BalancesService> balancesProvider,
            Provider<LoggingServiceImpl> loggingProvider,
            Provider<TravelRepositoryImpl> vtnsProvider,
            Provider<OtvcRepositoryImpl> otvcProvider,
            Provider<GetCardServiceImpl> getCardProvider,
            Provider<EditCardServiceImpl> editCardProvider,
            Provider<CustomFeatureServiceImpl> customFeatureProvider,
            Provider<PushPaymentsRepositoryImpl> pushPaymentsProvider,
            Provider<ReceiveMoneyServiceImpl> receiveMoneyProvider,
            Provider<PreLoginService> preloginProvider,
            Provider<CardNumberServiceImpl> cardNumberProvider,
            Provider<DirectDepositInformationServiceImpl> directDepositProvider,
            Provider<CardProvisioningService> cbpProvider,
            Provider<StepUpService> cbpDeviceProvider,
            Provider<OtpServiceImpl> oneTimePasswordProvider,
            Provider<DmsAuthServiceImpl> dmsProvider,
            Provider<PinManagementServiceImpl> pinManagementProvider,
            Provider<PushProvisioningService> pushProvisioningProvider,
            Provider<UserDetailsRepositoryImpl> userDetailsProvider,
            Provider<AdditionalAuthorizationServiceImpl> additionalAuthorizationProvider,
            Provider<AuthorizationCodeServiceImpl> authorizationCodeProvider,
            Provider<TermsRepositoryImpl> termsProvider,
            Provider<EnrollServiceImpl> enrollProvider,
            Provider<DigitalIssuanceServiceImpl> diProvider,
            Provider<ProfileServiceImpl> profileProvider,
            Provider<PaymentTokenServiceImpl> cbpServiceProvider,
            Provider<SimServiceRepository> simProvider,
            Provider<EventLoggingService2> eventLoggingProvider,
            Provider<DdtRepository> ddtProvider) {
        // One assignment per parameter, in parameter order. Each final field is written exactly
        // once here and never changed, so the same provider set is used by every locator this
        // factory builds.
        this.aggregateProvider = aggregateProvider;
        this.loginProvider = loginProvider;
        this.loginSessionProvider = loginSessionProvider;
        this.cardlessAtmProvider = cardlessAtmProvider;
        this.alertsProvider = alertsProvider;
        this.addCardProvider = addCardProvider;
        this.commonProvider = commonProvider;
        this.vctcProvider = vctcProvider;
        this.balancesProvider = balancesProvider;
        this.loggingProvider = loggingProvider;
        this.vtnsProvider = vtnsProvider;
        this.otvcProvider = otvcProvider;
        this.getCardProvider = getCardProvider;
        this.editCardProvider = editCardProvider;
        this.customFeatureProvider = customFeatureProvider;
        this.pushPaymentsProvider = pushPaymentsProvider;
        this.receiveMoneyProvider = receiveMoneyProvider;
        this.preloginProvider = preloginProvider;
        this.cardNumberProvider = cardNumberProvider;
        this.directDepositProvider = directDepositProvider;
        this.cbpProvider = cbpProvider;
        this.cbpDeviceProvider = cbpDeviceProvider;
        this.oneTimePasswordProvider = oneTimePasswordProvider;
        this.dmsProvider = dmsProvider;
        this.pinManagementProvider = pinManagementProvider;
        this.pushProvisioningProvider = pushProvisioningProvider;
        this.userDetailsProvider = userDetailsProvider;
        this.additionalAuthorizationProvider = additionalAuthorizationProvider;
        this.authorizationCodeProvider = authorizationCodeProvider;
        this.termsProvider = termsProvider;
        this.enrollProvider = enrollProvider;
        this.diProvider = diProvider;
        this.profileProvider = profileProvider;
        this.cbpServiceProvider = cbpServiceProvider;
        this.simProvider = simProvider;
        this.eventLoggingProvider = eventLoggingProvider;
        this.ddtProvider = ddtProvider;
    }

    /**
     * Returns a new ServiceLocatorImpl on every call rather than a cached one. Any sharing of
     * service instances across locators has to come from the providers themselves, not from this
     * factory.
     */
    @Override
    public Object get() {
        return createComponent();
    }

    /**
     * First makes an empty locator. Then, for each of the 37 providers, it wraps the provider with
     * DoubleCheck.lazy and passes that Lazy to the ServiceLocatorInjector method for that service.
     * Finally it returns the locator. No provider's get() runs here. The first Lazy.get() on a
     * wrapper calls the provider, and later calls return that same value. Double-checked locking
     * makes concurrent first calls on one wrapper still reach the provider only once.
     */
    public ServiceLocatorImpl createComponent() {
        ServiceLocatorImpl instance = newComponentInstance();
        // A fresh Lazy is made per call, which keeps locators independent. If one wrapper were
        // shared across locators, they would all share whichever service instance it resolved
        // first.
        ServiceLocatorInjector.injectAggregateService(instance, DoubleCheck.lazy(aggregateProvider));
        ServiceLocatorInjector.injectLoginService(instance, DoubleCheck.lazy(loginProvider));
        // The SimLoginService provider goes to injectLoginAuthService; the method name and the
        // field name differ on purpose of mapping, so match by type when editing.
        ServiceLocatorInjector.injectLoginAuthService(instance, DoubleCheck.lazy(loginSessionProvider));
        ServiceLocatorInjector.injectCardlessAtmService(instance, DoubleCheck.lazy(cardlessAtmProvider));
        ServiceLocatorInjector.injectAlertsService(instance, DoubleCheck.lazy(alertsProvider));
        ServiceLocatorInjector.injectAddCardService(instance, DoubleCheck.lazy(addCardProvider));
        ServiceLocatorInjector.injectCommonService(instance, DoubleCheck.lazy(commonProvider));
        ServiceLocatorInjector.injectVctcService(instance, DoubleCheck.lazy(vctcProvider));
        ServiceLocatorInjector.injectBalancesService(instance, DoubleCheck.lazy(balancesProvider));
        ServiceLocatorInjector.injectLoggingService(instance, DoubleCheck.lazy(loggingProvider));
        ServiceLocatorInjector.injectVtnsService(instance, DoubleCheck.lazy(vtnsProvider));
        ServiceLocatorInjector.injectOtvcService(instance, DoubleCheck.lazy(otvcProvider));
        ServiceLocatorInjector.injectGetCardService(instance, DoubleCheck.lazy(getCardProvider));
        ServiceLocatorInjector.injectEditCardService(instance, DoubleCheck.lazy(editCardProvider));
        ServiceLocatorInjector.injectCustomFeatureService(instance, DoubleCheck.lazy(customFeatureProvider));
        ServiceLocatorInjector.injectPushPaymentsService(instance, DoubleCheck.lazy(pushPaymentsProvider));
        ServiceLocatorInjector.injectReceiveMoneyService(instance, DoubleCheck.lazy(receiveMoneyProvider));
        ServiceLocatorInjector.injectPreloginService(instance, DoubleCheck.lazy(preloginProvider));
        ServiceLocatorInjector.injectCardNumberService(instance, DoubleCheck.lazy(cardNumberProvider));
        ServiceLocatorInjector.injectDirectDepositService(instance, DoubleCheck.lazy(directDepositProvider));
        // cbpProvider, which supplies CardProvisioningService, goes to the provisioning injector;
        // the PaymentTokenServiceImpl provider is injected separately further down via
        // injectCbpService.
        ServiceLocatorInjector.injectCbpProvisioningService(instance, DoubleCheck.lazy(cbpProvider));
        ServiceLocatorInjector.injectCbpDeviceService(instance, DoubleCheck.lazy(cbpDeviceProvider));
        ServiceLocatorInjector.injectOneTimePasswordService(instance, DoubleCheck.lazy(oneTimePasswordProvider));
        ServiceLocatorInjector.injectDmsService(instance, DoubleCheck.lazy(dmsProvider));
        ServiceLocatorInjector.injectPinManagementService(instance, DoubleCheck.lazy(pinManagementProvider));
        ServiceLocatorInjector.injectPushProvisioningService(instance, DoubleCheck.lazy(pushProvisioningProvider));
        ServiceLocatorInjector.injectUserDetailsService(instance, DoubleCheck.lazy(userDetailsProvider));
        ServiceLocatorInjector.injectAdditionalAuthorizationService(instance, DoubleCheck.lazy(additionalAuthorizationProvider));
        ServiceLocatorInjector.injectAuthorizationCodeService(instance, DoubleCheck.lazy(authorizationCodeProvider));
        ServiceLocatorInjector.injectTermsService(instance, DoubleCheck.lazy(termsProvider));
        ServiceLocatorInjector.injectEnrollService(instance, DoubleCheck.lazy(enrollProvider));
        ServiceLocatorInjector.injectDigitalIssuanceService(instance, DoubleCheck.lazy(diProvider));
        ServiceLocatorInjector.injectProfileService(instance, DoubleCheck.lazy(profileProvider));
        // cbpServiceProvider, which supplies PaymentTokenServiceImpl, feeds injectCbpService; keep
        // it distinct from cbpProvider when reordering.
        ServiceLocatorInjector.injectCbpService(instance, DoubleCheck.lazy(cbpServiceProvider));
        ServiceLocatorInjector.injectSimService(instance, DoubleCheck.lazy(simProvider));
        ServiceLocatorInjector.injectEventLoggingService(instance, DoubleCheck.lazy(eventLoggingProvider));
        ServiceLocatorInjector.injectDdtService(instance, DoubleCheck.lazy(ddtProvider));
        // The locator is returned only after all 37 injector calls finish. If any of them throws,
        // the exception leaves this method and no partly filled locator is handed out.
        return instance;
    }
}
