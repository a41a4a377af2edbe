/*
 * Implements ServiceLocator by holding one Dagger Lazy per service and unwrapping it on demand.
 * Dagger builds the object through the empty @Inject constructor, then ServiceLocatorInjector
 * assigns every Lazy field. Only after that injection may a getter be called, because get() on a
 * still-null field throws NullPointerException. Each getter calls get() on its Lazy, which creates
 * the service on the first call and returns that same object afterwards, so a service is built
 * only when some caller asks for it. Most fields are typed by concrete classes, while the getters
 * return the types declared in ServiceLocator.
 */
package com.pelvinex.android.vdca.app.injection;

import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationService;
import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationServiceImpl;
import com.pelvinex.android.network.services.addCard.AddCardRepository;
import com.pelvinex.android.network.services.addCard.AddCardServiceImpl;
import com.pelvinex.android.network.services.aggregate.AggregateRepository;
import com.pelvinex.android.network.services.aggregate.AggregateServiceImpl;
import com.pelvinex.android.network.services.alerts.AlertService;
import com.pelvinex.android.network.services.alerts.AlertServiceImpl;
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeRepository;
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeServiceImpl;
import com.pelvinex.android.network.services.balances.BalancesRepository;
import com.pelvinex.android.network.services.balances.BalancesService;
import com.pelvinex.android.network.services.cardlessatm.CardlessAtmRepository;
import com.pelvinex.android.network.services.cardlessatm.CardlessAtmService;
import com.pelvinex.android.network.services.cardnumber.CardNumberRepository;
import com.pelvinex.android.network.services.cardnumber.CardNumberServiceImpl;
import com.pelvinex.android.network.services.cbp.CardProvisioningRepository;
import com.pelvinex.android.network.services.cbp.CardProvisioningService;
import com.pelvinex.android.network.services.cbp.PaymentTokenRepository;
import com.pelvinex.android.network.services.cbp.PaymentTokenServiceImpl;
import com.pelvinex.android.network.services.cbp.StepUpRepository;
import com.pelvinex.android.network.services.cbp.StepUpService;
import com.pelvinex.android.network.services.common.CommonService;
import com.pelvinex.android.network.services.common.CommonServiceImpl;
import com.pelvinex.android.network.services.customfeature.CustomFeatureService;
import com.pelvinex.android.network.services.customfeature.CustomFeatureServiceImpl;
import com.pelvinex.android.network.services.ddt.DdtRepository;
import com.pelvinex.android.network.services.di.DigitalIssuanceServiceImpl;
import com.pelvinex.android.network.services.di.IDigitalIssuanceService;
import com.pelvinex.android.network.services.directdepositinformation.DirectDepositInformationService;
import com.pelvinex.android.network.services.directdepositinformation.DirectDepositInformationServiceImpl;
import com.pelvinex.android.network.services.dms.DmsAuthServiceImpl;
import com.pelvinex.android.network.services.dms.DmsService;
import com.pelvinex.android.network.services.editCard.EditCardService;
import com.pelvinex.android.network.services.editCard.EditCardServiceImpl;
import com.pelvinex.android.network.services.enroll.EnrollServiceImpl;
import com.pelvinex.android.network.services.enroll.IEnrollService;
import com.pelvinex.android.network.services.eventLogging.EventLoggingService;
import com.pelvinex.android.network.services.eventLogging.EventLoggingService2;
import com.pelvinex.android.network.services.getCard.GetCardService;
import com.pelvinex.android.network.services.getCard.GetCardServiceImpl;
import com.pelvinex.android.network.services.login.LoginService;
import com.pelvinex.android.network.services.login.SimLoginService;
import com.pelvinex.android.network.services.logging.LoggingServiceImpl;
import com.pelvinex.android.network.services.oneTimePassword.OtpService;
import com.pelvinex.android.network.services.oneTimePassword.OtpServiceImpl;
import com.pelvinex.android.network.services.otvc.OtvcRepository;
import com.pelvinex.android.network.services.otvc.OtvcRepositoryImpl;
import com.pelvinex.android.network.services.pinmanagement.PinManagementService;
import com.pelvinex.android.network.services.pinmanagement.PinManagementServiceImpl;
import com.pelvinex.android.network.services.prelogin.PreLoginService;
import com.pelvinex.android.network.services.profile.ProfileService;
import com.pelvinex.android.network.services.profile.ProfileServiceImpl;
import com.pelvinex.android.network.services.pushProvisioning.PushProvisioningService;
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepository;
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryImpl;
import com.pelvinex.android.network.services.receivemoney.ReceiveMoneyRepository;
import com.pelvinex.android.network.services.receivemoney.ReceiveMoneyServiceImpl;
import com.pelvinex.android.network.services.sim.SimServiceRepository;
import com.pelvinex.android.network.services.terms.TermsRepository;
import com.pelvinex.android.network.services.terms.TermsRepositoryImpl;
import com.pelvinex.android.network.services.userDetails.UserDetailsRepository;
import com.pelvinex.android.network.services.userDetails.UserDetailsRepositoryImpl;
import com.pelvinex.android.network.services.vctc.VctcRepository;
import com.pelvinex.android.network.services.vctc.VctcRepositoryImpl;
import com.pelvinex.android.network.services.vtns.TravelRepository;
import com.pelvinex.android.network.services.vtns.TravelRepositoryImpl;

import dagger.Lazy;

import javax.inject.Inject;

/**
 * Holds exactly the 37 Lazy fields that ServiceLocatorInjector assigns. Adding a service means a
 * field here, a matching provider, inject method and call in ServiceLocatorInjector, and, to
 * expose it, an accessor in ServiceLocator plus a getter below.
 */
public final class ServiceLocatorImpl implements ServiceLocator {
  /**
   * Fields are package-private, not private, because ServiceLocatorInjector in the same package
   * writes them directly from its static inject methods; making them private would stop that code
   * from compiling.
   */
  @Inject
  Lazy<AuthorizationCodeServiceImpl> authorizationCodeService;

  @Inject
  Lazy<UserDetailsRepositoryImpl> userDetailsService;

  @Inject
  Lazy<AdditionalAuthorizationServiceImpl> additionalAuthorizationService;

  /**
   * Typed by the same type its getter returns, so getPushProvisioningService() involves no upcast,
   * unlike the Impl-typed fields around it.
   */
  @Inject
  Lazy<PushProvisioningService> pushProvisioningService;

  @Inject
  Lazy<ProfileServiceImpl> profileService;

  /**
   * Backs getCbpService(); the concrete PaymentTokenServiceImpl is handed out as a
   * PaymentTokenRepository.
   */
  @Inject
  Lazy<PaymentTokenServiceImpl> cbpService;

  @Inject
  Lazy<DigitalIssuanceServiceImpl> digitalIssuanceService;

  @Inject
  Lazy<EnrollServiceImpl> enrollService;

  @Inject
  Lazy<SimServiceRepository> simService;

  @Inject
  Lazy<DdtRepository> ddtService;

  /**
   * Holds an EventLoggingService2, which getEventLoggingService() returns as an
   * EventLoggingService.
   */
  @Inject
  Lazy<EventLoggingService2> eventLoggingService;

  @Inject
  Lazy<AlertServiceImpl> alertsService;

  @Inject
  Lazy<AggregateServiceImpl> aggregateService;

  @Inject
  Lazy<LoginService> loginService;

  @Inject
  Lazy<SimLoginService> loginAuthService;

  @Inject
  Lazy<CardlessAtmService> cardlessAtmService;

  @Inject
  Lazy<BalancesService> balancesService;

  @Inject
  Lazy<LoggingServiceImpl> loggingService;

  @Inject
  Lazy<VctcRepositoryImpl> vctcService;

  @Inject
  Lazy<AddCardServiceImpl> addCardService;

  @Inject
  Lazy<CommonServiceImpl> commonService;

  @Inject
  Lazy<OtvcRepositoryImpl> otvcService;

  @Inject
  Lazy<CustomFeatureServiceImpl> customFeatureService;

  /**
   * Field and getter share the name getCardService; Java keeps fields and methods in separate
   * namespaces, so getCardService.get() in the getter refers to this field.
   */
  @Inject
  Lazy<GetCardServiceImpl> getCardService;

  @Inject
  Lazy<EditCardServiceImpl> editCardService;

  @Inject
  Lazy<TravelRepositoryImpl> vtnsService;

  @Inject
  Lazy<CardNumberServiceImpl> cardNumberService;

  @Inject
  Lazy<ReceiveMoneyServiceImpl> receiveMoneyService;

  @Inject
  Lazy<PushPaymentsRepositoryImpl> pushPaymentsService;

  @Inject
  Lazy<PreLoginService> preloginService;

  @Inject
  Lazy<DirectDepositInformationServiceImpl> directDepositService;

  @Inject
  Lazy<PinManagementServiceImpl> pinManagementService;

  @Inject
  Lazy<DmsAuthServiceImpl> dmsService;

  /**
   * Read only by getCbpDeviceService() and set by ServiceLocatorInjector.injectCbpDeviceService;
   * trace this service by those names rather than by stepUpService.
   */
  @Inject
  Lazy<StepUpService> stepUpService;

  @Inject
  Lazy<CardProvisioningService> cbpProvisioningService;

  @Inject
  Lazy<OtpServiceImpl> oneTimePasswordService;

  @Inject
  Lazy<TermsRepositoryImpl> termsService;

  /**
   * Lets Dagger create the object without arguments; it sets no field, so every Lazy stays null
   * until injectMembers runs on this instance.
   */
  @Inject
  public ServiceLocatorImpl() {
  }

  @Override
  public AggregateRepository getAggregateService() {
    // With the DoubleCheck wrapper that ServiceLocatorInjector installs, the first call runs the
    // provider once and caches the AggregateServiceImpl; a second call returns that cached object,
    // so two calls give one instance and one provider call.
    return aggregateService.get();
  }

  @Override
  public CardlessAtmRepository getCardlessAtmService() {
    // The stored CardlessAtmService is returned through its CardlessAtmRepository type.
    return cardlessAtmService.get();
  }

  @Override
  public TravelRepository getVtnsService() {
    return vtnsService.get();
  }

  @Override
  public CustomFeatureService getCustomFeatureService() {
    return customFeatureService.get();
  }

  @Override
  public AddCardRepository getAddCardService() {
    return addCardService.get();
  }

  @Override
  public GetCardService getCardService() {
    // Here getCardService names the field, not a recursive call to this method.
    return getCardService.get();
  }

  @Override
  public AlertService getAlertsService() {
      return alertsService.get();
  }

  @Override
  public CommonService getCommonService() {
    return commonService.get();
  }

  @Override
  public VctcRepository getVctcService() {
    return vctcService.get();
  }

  @Override
  public BalancesRepository getBalancesService() {
    // The stored BalancesService is returned through its BalancesRepository type.
    return balancesService.get();
  }

  @Override
  public OtvcRepository getOtvcService() {
    return otvcService.get();
  }

  @Override
  public EditCardService getEditCardService() {
    return editCardService.get();
  }

  @Override
  public PushPaymentsRepository getPushPaymentsService() {
    return pushPaymentsService.get();
  }

  @Override
  public ReceiveMoneyRepository getReceiveMoneyService() {
    return receiveMoneyService.get();
  }

  @Override
  public CardNumberRepository getCardNumberService() {
    return cardNumberService.get();
  }

  @Override
  public DirectDepositInformationService getDirectDepositService() {
    return directDepositService.get();
  }

  @Override
  public CardProvisioningRepository getCbpProvisioningService() {
    // The stored CardProvisioningService is returned as a CardProvisioningRepository.
    return cbpProvisioningService.get();
  }

  @Override
  public StepUpRepository getCbpDeviceService() {
    // Reads stepUpService, the field assigned by ServiceLocatorInjector.injectCbpDeviceService.
    return stepUpService.get();
  }

  @Override
  public OtpService getOneTimePasswordService() {
    return oneTimePasswordService.get();
  }

  @Override
  public DmsService getDmsService() {
    // The stored DmsAuthServiceImpl is returned through the DmsService type.
    return dmsService.get();
  }

  @Override
  public PinManagementService getPinManagementService() {
    return pinManagementService.get();
  }

  @Override
  public UserDetailsRepository getUserDetailsService() {
    return userDetailsService.get();
  }

  @Override
  public AdditionalAuthorizationService getAdditionalAuthorizationService() {
    return additionalAuthorizationService.get();
  }

  @Override
  public AuthorizationCodeRepository getAuthorizationCodeService() {
    return authorizationCodeService.get();
  }

  @Override
  public TermsRepository getTermsService() {
    return termsService.get();
  }

  @Override
  public IEnrollService getEnrollService() {
    // The stored EnrollServiceImpl is returned through IEnrollService.
    return enrollService.get();
  }

  @Override
  public IDigitalIssuanceService getDigitalIssuanceService() {
    return digitalIssuanceService.get();
  }

  @Override
  public ProfileService getProfileService() {
    return profileService.get();
  }

  @Override
  public PaymentTokenRepository getCbpService() {
    // PaymentTokenServiceImpl from the cbpService field, returned as a PaymentTokenRepository.
    return cbpService.get();
  }

  @Override
  public PushProvisioningService getPushProvisioningService() {
    // Returned as stored; field type and return type are the same.
    return pushProvisioningService.get();
  }

  @Override
  public EventLoggingService getEventLoggingService() {
    // The EventLoggingService2 object is upcast to EventLoggingService on return.
    return eventLoggingService.get();
  }
}
