/*
 * Performs Dagger members injection for ServiceLocatorImpl: for each of its 37 @Inject fields it
 * takes the matching Provider, wraps it with DoubleCheck.lazy and stores the resulting Lazy on the
 * instance. Control enters at injectMembers and passes to injectServices, which calls one static
 * inject method per field; each static method is a single field assignment. Wrapping does not call
 * the provider, so no service is created here; creation waits until a ServiceLocatorImpl getter
 * first calls get(). Because the static methods write package-private fields, this class must stay
 * in ServiceLocatorImpl's package.
 */
package com.pelvinex.android.vdca.app.injection;

import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationServiceImpl;
import com.pelvinex.android.network.services.addCard.AddCardServiceImpl;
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
import com.pelvinex.android.network.services.login.LoginService;
import com.pelvinex.android.network.services.login.SimLoginService;
import com.pelvinex.android.network.services.logging.LoggingServiceImpl;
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

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Implements MembersInjector so Dagger can pass in an already constructed ServiceLocatorImpl; the
 * injector keeps only providers and holds no reference to the instances it fills.
 */
public final class ServiceLocatorInjector implements MembersInjector<ServiceLocatorImpl> {
  /**
   * Each Provider here corresponds to one ServiceLocatorImpl field of the same element type. A
   * Provider's get() may return a new object on every call, which is why injectServices wraps each
   * one in a caching Lazy before storing it.
   */
  private Provider<AdditionalAuthorizationServiceImpl> additionalAuthorizationService;
  private Provider<UserDetailsRepositoryImpl> userDetailsService;
  private Provider<PushProvisioningService> pushProvisioningService;
  private Provider<AuthorizationCodeServiceImpl> authorizationCodeService;
  private Provider<ProfileServiceImpl> profileService;
  private Provider<DigitalIssuanceServiceImpl> digitalIssuanceService;
  private Provider<SimServiceRepository> simService;
  private Provider<EnrollServiceImpl> enrollService;
  private Provider<PaymentTokenServiceImpl> cbpService;
  private Provider<DdtRepository> ddtService;
  private Provider<EventLoggingService2> eventLoggingService;
  private Provider<LoginService> loginService;
  private Provider<AlertServiceImpl> alertsService;
  private Provider<SimLoginService> loginAuthService;
  private Provider<CardlessAtmService> cardlessAtmService;
  private Provider<AggregateServiceImpl> aggregateService;
  private Provider<CommonServiceImpl> commonService;
  private Provider<VctcRepositoryImpl> vctcService;
  private Provider<BalancesService> balancesService;
  private Provider<AddCardServiceImpl> addCardService;
  private Provider<LoggingServiceImpl> loggingService;
  private Provider<GetCardServiceImpl> getCardService;
  private Provider<EditCardServiceImpl> editCardService;
  private Provider<TravelRepositoryImpl> vtnsService;
  private Provider<CustomFeatureServiceImpl> customFeatureService;
  private Provider<OtvcRepositoryImpl> otvcService;
  private Provider<DirectDepositInformationServiceImpl> directDepositService;
  private Provider<ReceiveMoneyServiceImpl> receiveMoneyService;
  private Provider<CardNumberServiceImpl> cardNumberService;
  private Provider<PreLoginService> preloginService;
  private Provider<PushPaymentsRepositoryImpl> pushPaymentsService;
  private Provider<PinManagementServiceImpl> pinManagementService;
  private Provider<CardProvisioningService> cbpProvisioningService;
  private Provider<DmsAuthServiceImpl> dmsService;
  private Provider<OtpServiceImpl> oneTimePasswordService;
  /**
   * This provider, named cbpDeviceService, feeds the ServiceLocatorImpl field stepUpService
   * through injectCbpDeviceService.
   */
  private Provider<StepUpService> cbpDeviceService;
  private Provider<TermsRepositoryImpl> termsService;

  /**
   * Entry point Dagger calls after constructing the instance; all work is delegated to
   * injectServices.
   */
  @Override
  public void injectMembers(final ServiceLocatorImpl instance) {
    injectServices(instance);
  }

  /**
   * Each call writes a different field, so the order of these 37 lines does not change the result,
   * and no service is built while they run. Each run makes fresh DoubleCheck wrappers: two
   * ServiceLocatorImpl objects injected here get separate caches, and re-injecting one instance
   * replaces its Lazy fields, dropping whatever the earlier wrappers had already created.
   */
  public void injectServices(final ServiceLocatorImpl instance) {
    // DoubleCheck.lazy adds thread-safe caching: if two threads call getAggregateService() for the
    // first time at once, the provider still runs once and both receive the same object.
    injectAggregateService(instance, DoubleCheck.lazy(aggregateService));
    injectLoginService(instance, DoubleCheck.lazy(loginService));
    injectLoginAuthService(instance, DoubleCheck.lazy(loginAuthService));
    injectCardlessAtmService(instance, DoubleCheck.lazy(cardlessAtmService));
    injectAlertsService(instance, DoubleCheck.lazy(alertsService));
    injectAddCardService(instance, DoubleCheck.lazy(addCardService));
    injectCommonService(instance, DoubleCheck.lazy(commonService));
    injectVctcService(instance, DoubleCheck.lazy(vctcService));
    injectBalancesService(instance, DoubleCheck.lazy(balancesService));
    injectLoggingService(instance, DoubleCheck.lazy(loggingService));
    injectVtnsService(instance, DoubleCheck.lazy(vtnsService));
    injectOtvcService(instance, DoubleCheck.lazy(otvcService));
    injectGetCardService(instance, DoubleCheck.lazy(getCardService));
    injectEditCardService(instance, DoubleCheck.lazy(editCardService));
    injectCustomFeatureService(instance, DoubleCheck.lazy(customFeatureService));
    injectPushPaymentsService(instance, DoubleCheck.lazy(pushPaymentsService));
    injectReceiveMoneyService(instance, DoubleCheck.lazy(receiveMoneyService));
    injectPreloginService(instance, DoubleCheck.lazy(preloginService));
    injectCardNumberService(instance, DoubleCheck.lazy(cardNumberService));
    injectDirectDepositService(instance, DoubleCheck.lazy(directDepositService));
    injectCbpProvisioningService(instance, DoubleCheck.lazy(cbpProvisioningService));
    // The provider is cbpDeviceService, but the field written is ServiceLocatorImpl.stepUpService.
    injectCbpDeviceService(instance, DoubleCheck.lazy(cbpDeviceService));
    injectOneTimePasswordService(instance, DoubleCheck.lazy(oneTimePasswordService));
    injectDmsService(instance, DoubleCheck.lazy(dmsService));
    injectPinManagementService(instance, DoubleCheck.lazy(pinManagementService));
    injectPushProvisioningService(instance, DoubleCheck.lazy(pushProvisioningService));
    injectUserDetailsService(instance, DoubleCheck.lazy(userDetailsService));
    injectAdditionalAuthorizationService(instance, DoubleCheck.lazy(additionalAuthorizationService));
    injectAuthorizationCodeService(instance, DoubleCheck.lazy(authorizationCodeService));
    injectTermsService(instance, DoubleCheck.lazy(termsService));
    injectEnrollService(instance, DoubleCheck.lazy(enrollService));
    injectDigitalIssuanceService(instance, DoubleCheck.lazy(digitalIssuanceService));
    injectProfileService(instance, DoubleCheck.lazy(profileService));
    injectCbpService(instance, DoubleCheck.lazy(cbpService));
    injectSimService(instance, DoubleCheck.lazy(simService));
    injectEventLoggingService(instance, DoubleCheck.lazy(eventLoggingService));
    injectDdtService(instance, DoubleCheck.lazy(ddtService));
  }

  /**
   * Public and static so the single assignment can be used without an injector instance, for
   * example to place a prepared Lazy on a locator. There is no null check: passing null leaves
   * getAggregateService() to throw NullPointerException on its first call.
   */
  public static void injectAggregateService(final ServiceLocatorImpl instance,
      final Lazy<AggregateServiceImpl> aggregateService) {
    instance.aggregateService = aggregateService;
  }

  public static void injectLoginService(final ServiceLocatorImpl instance,
      final Lazy<LoginService> loginService) {
    instance.loginService = loginService;
  }

  /**
   * The parameter is named simLoginService, but the field written is loginAuthService.
   */
  public static void injectLoginAuthService(final ServiceLocatorImpl instance,
      final Lazy<SimLoginService> simLoginService) {
    instance.loginAuthService = simLoginService;
  }

  public static void injectCardlessAtmService(final ServiceLocatorImpl instance,
      final Lazy<CardlessAtmService> cardlessAtmService) {
    instance.cardlessAtmService = cardlessAtmService;
  }

  /**
   * AlertServiceImpl stored here is what getAlertsService() returns as an AlertService.
   */
  public static void injectAlertsService(final ServiceLocatorImpl instance,
      final Lazy<AlertServiceImpl> alertsService) {
    instance.alertsService = alertsService;
  }

  public static void injectAddCardService(final ServiceLocatorImpl instance,
      final Lazy<AddCardServiceImpl> addCardService) {
    instance.addCardService = addCardService;
  }

  public static void injectCommonService(final ServiceLocatorImpl instance,
      final Lazy<CommonServiceImpl> commonService) {
    instance.commonService = commonService;
  }

  public static void injectVctcService(final ServiceLocatorImpl instance,
      final Lazy<VctcRepositoryImpl> vctcService) {
    instance.vctcService = vctcService;
  }

  /**
   * The BalancesService stored here becomes the BalancesRepository returned by
   * getBalancesService().
   */
  public static void injectBalancesService(final ServiceLocatorImpl instance,
      final Lazy<BalancesService> balancesService) {
    instance.balancesService = balancesService;
  }

  public static void injectLoggingService(final ServiceLocatorImpl instance,
      final Lazy<LoggingServiceImpl> loggingService) {
    instance.loggingService = loggingService;
  }

  /**
   * TravelRepositoryImpl stored in vtnsService backs getVtnsService(), which returns it as a
   * TravelRepository.
   */
  public static void injectVtnsService(final ServiceLocatorImpl instance,
      final Lazy<TravelRepositoryImpl> vtnsService) {
    instance.vtnsService = vtnsService;
  }

  public static void injectOtvcService(final ServiceLocatorImpl instance,
      final Lazy<OtvcRepositoryImpl> otvcService) {
    instance.otvcService = otvcService;
  }

  /**
   * Writes the field named getCardService, which the getCardService() method unwraps and returns
   * as a GetCardService.
   */
  public static void injectGetCardService(final ServiceLocatorImpl instance,
      final Lazy<GetCardServiceImpl> getCardService) {
    instance.getCardService = getCardService;
  }

  public static void injectEditCardService(final ServiceLocatorImpl instance,
      final Lazy<EditCardServiceImpl> editCardService) {
    instance.editCardService = editCardService;
  }

  public static void injectCustomFeatureService(final ServiceLocatorImpl instance,
      final Lazy<CustomFeatureServiceImpl> customFeatureService) {
    instance.customFeatureService = customFeatureService;
  }

  public static void injectPushPaymentsService(final ServiceLocatorImpl instance,
      final Lazy<PushPaymentsRepositoryImpl> pushPaymentsService) {
    instance.pushPaymentsService = pushPaymentsService;
  }

  public static void injectReceiveMoneyService(final ServiceLocatorImpl instance,
      final Lazy<ReceiveMoneyServiceImpl> receiveMoneyService) {
    instance.receiveMoneyService = receiveMoneyService;
  }

  public static void injectPreloginService(final ServiceLocatorImpl instance,
      final Lazy<PreLoginService> preloginService) {
    instance.preloginService = preloginService;
  }

  public static void injectCardNumberService(final ServiceLocatorImpl instance,
      final Lazy<CardNumberServiceImpl> cardNumberService) {
    instance.cardNumberService = cardNumberService;
  }

  public static void injectDirectDepositService(final ServiceLocatorImpl instance,
      final Lazy<DirectDepositInformationServiceImpl> directDepositService) {
    instance.directDepositService = directDepositService;
  }

  /**
   * The CardProvisioningService stored here backs getCbpProvisioningService() as a
   * CardProvisioningRepository.
   */
  public static void injectCbpProvisioningService(final ServiceLocatorImpl instance,
      final Lazy<CardProvisioningService> cbpProvisioningService) {
    instance.cbpProvisioningService = cbpProvisioningService;
  }

  /**
   * Writes stepUpService, not a field named cbpDeviceService; getCbpDeviceService() reads that
   * field, so renaming either side means updating this assignment too.
   */
  public static void injectCbpDeviceService(final ServiceLocatorImpl instance,
      final Lazy<StepUpService> cbpDeviceService) {
    instance.stepUpService = cbpDeviceService;
  }

  /**
   * OtpServiceImpl stored here backs getOneTimePasswordService() as an OtpService.
   */
  public static void injectOneTimePasswordService(final ServiceLocatorImpl instance,
      final Lazy<OtpServiceImpl> oneTimePasswordService) {
    instance.oneTimePasswordService = oneTimePasswordService;
  }

  /**
   * DmsAuthServiceImpl stored here backs getDmsService() as a DmsService.
   */
  public static void injectDmsService(final ServiceLocatorImpl instance,
      final Lazy<DmsAuthServiceImpl> dmsService) {
    instance.dmsService = dmsService;
  }

  public static void injectPinManagementService(final ServiceLocatorImpl instance,
      final Lazy<PinManagementServiceImpl> pinManagementService) {
    instance.pinManagementService = pinManagementService;
  }

  /**
   * The Lazy element type equals getPushProvisioningService()'s return type, so no upcast is
   * involved on retrieval.
   */
  public static void injectPushProvisioningService(final ServiceLocatorImpl instance,
      final Lazy<PushProvisioningService> pushProvisioningService) {
    instance.pushProvisioningService = pushProvisioningService;
  }

  public static void injectUserDetailsService(final ServiceLocatorImpl instance,
      final Lazy<UserDetailsRepositoryImpl> userDetailsService) {
    instance.userDetailsService = userDetailsService;
  }

  /**
   * AdditionalAuthorizationServiceImpl stored here backs getAdditionalAuthorizationService().
   */
  public static void injectAdditionalAuthorizationService(
      final ServiceLocatorImpl instance,
      final Lazy<AdditionalAuthorizationServiceImpl> additionalAuthorizationService) {
    instance.additionalAuthorizationService = additionalAuthorizationService;
  }

  public static void injectAuthorizationCodeService(final ServiceLocatorImpl instance,
      final Lazy<AuthorizationCodeServiceImpl> authorizationCodeService) {
    instance.authorizationCodeService = authorizationCodeService;
  }

  public static void injectTermsService(final ServiceLocatorImpl instance,
      final Lazy<TermsRepositoryImpl> termsService) {
    instance.termsService = termsService;
  }

  /**
   * EnrollServiceImpl stored here is what getEnrollService() returns as an IEnrollService.
   */
  public static void injectEnrollService(final ServiceLocatorImpl instance,
      final Lazy<EnrollServiceImpl> enrollService) {
    instance.enrollService = enrollService;
  }

  /**
   * DigitalIssuanceServiceImpl stored here is what getDigitalIssuanceService() returns as an
   * IDigitalIssuanceService.
   */
  public static void injectDigitalIssuanceService(final ServiceLocatorImpl instance,
      final Lazy<DigitalIssuanceServiceImpl> digitalIssuanceService) {
    instance.digitalIssuanceService = digitalIssuanceService;
  }

  public static void injectProfileService(final ServiceLocatorImpl instance,
      final Lazy<ProfileServiceImpl> profileService) {
    instance.profileService = profileService;
  }

  /**
   * PaymentTokenServiceImpl stored here is what getCbpService() returns as a
   * PaymentTokenRepository.
   */
  public static void injectCbpService(final ServiceLocatorImpl instance,
      final Lazy<PaymentTokenServiceImpl> cbpService) {
    instance.cbpService = cbpService;
  }

  public static void injectSimService(final ServiceLocatorImpl instance,
      final Lazy<SimServiceRepository> simService) {
    instance.simService = simService;
  }

  /**
   * EventLoggingService2 stored here is handed out by getEventLoggingService() as an
   * EventLoggingService.
   */
  public static void injectEventLoggingService(final ServiceLocatorImpl instance,
      final Lazy<EventLoggingService2> eventLoggingService) {
    instance.eventLoggingService = eventLoggingService;
  }

  /**
   * The last assignment injectServices makes. A new ServiceLocatorImpl field needs a provider
   * above, a method like this one and a call in injectServices, or that field stays null and its
   * getter throws on first use.
   */
  public static void injectDdtService(final ServiceLocatorImpl instance,
      final Lazy<DdtRepository> ddtService) {
    instance.ddtService = ddtService;
  }
}
