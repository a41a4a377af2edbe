/*
 * Declares the read-only contract through which app code reaches 31 network services, one
 * argument-free accessor each, typed by interface so callers do not depend on the concrete
 * classes. ServiceLocatorImpl implements it by unwrapping a Dagger Lazy field that
 * ServiceLocatorInjector fills in. Through that implementation, repeated calls to one accessor of
 * one injected locator return the same service object, created on the first call.
 */
package com.pelvinex.android.vdca.app.injection;

import com.pelvinex.android.network.services.pushProvisioning.PushProvisioningService;
import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationService;
import com.pelvinex.android.network.services.addCard.AddCardRepository;
import com.pelvinex.android.network.services.aggregate.AggregateRepository;
import com.pelvinex.android.network.services.alerts.AlertService;
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeRepository;
import com.pelvinex.android.network.services.balances.BalancesRepository;
import com.pelvinex.android.network.services.cardlessatm.CardlessAtmRepository;
import com.pelvinex.android.network.services.cardnumber.CardNumberRepository;
import com.pelvinex.android.network.services.cbp.CardProvisioningRepository;
import com.pelvinex.android.network.services.cbp.PaymentTokenRepository;
import com.pelvinex.android.network.services.cbp.StepUpRepository;
import com.pelvinex.android.network.services.common.CommonService;
import com.pelvinex.android.network.services.customfeature.CustomFeatureService;
import com.pelvinex.android.network.services.di.IDigitalIssuanceService;
import com.pelvinex.android.network.services.directdepositinformation.DirectDepositInformationService;
import com.pelvinex.android.network.services.dms.DmsService;
import com.pelvinex.android.network.services.editCard.EditCardService;
import com.pelvinex.android.network.services.enroll.IEnrollService;
import com.pelvinex.android.network.services.eventLogging.EventLoggingService;
import com.pelvinex.android.network.services.getCard.GetCardService;
import com.pelvinex.android.network.services.oneTimePassword.OtpService;
import com.pelvinex.android.network.services.otvc.OtvcRepository;
import com.pelvinex.android.network.services.pinmanagement.PinManagementService;
import com.pelvinex.android.network.services.profile.ProfileService;
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepository;
import com.pelvinex.android.network.services.receivemoney.ReceiveMoneyRepository;
import com.pelvinex.android.network.services.terms.TermsRepository;
import com.pelvinex.android.network.services.userDetails.UserDetailsRepository;
import com.pelvinex.android.network.services.vctc.VctcRepository;
import com.pelvinex.android.network.services.vtns.TravelRepository;

/**
 * Pick an accessor by its return type, not its name alone: getVtnsService yields a
 * TravelRepository, getCbpDeviceService a StepUpRepository and getCbpService a
 * PaymentTokenRepository.
 */
public interface ServiceLocator {
  AggregateRepository getAggregateService();

  CardlessAtmRepository getCardlessAtmService();

  TravelRepository getVtnsService();

  VctcRepository getVctcService();

  CommonService getCommonService();

  AlertService getAlertsService();

  BalancesRepository getBalancesService();

  AddCardRepository getAddCardService();

  /**
   * The implementation backs this with a CardProvisioningService field, returned here as its
   * CardProvisioningRepository type.
   */
  CardProvisioningRepository getCbpProvisioningService();

  OtvcRepository getOtvcService();

  ReceiveMoneyRepository getReceiveMoneyService();

  PushPaymentsRepository getPushPaymentsService();

  EditCardService getEditCardService();

  CustomFeatureService getCustomFeatureService();

  /**
   * In the implementation this reads a field that is itself named getCardService.
   */
  GetCardService getCardService();

  DirectDepositInformationService getDirectDepositService();

  DmsService getDmsService();

  CardNumberRepository getCardNumberService();

  OtpService getOneTimePasswordService();

  /**
   * In the implementation this reads the field stepUpService, which ServiceLocatorInjector sets
   * through injectCbpDeviceService.
   */
  StepUpRepository getCbpDeviceService();

  PinManagementService getPinManagementService();

  TermsRepository getTermsService();

  AdditionalAuthorizationService getAdditionalAuthorizationService();

  UserDetailsRepository getUserDetailsService();

  AuthorizationCodeRepository getAuthorizationCodeService();

  IDigitalIssuanceService getDigitalIssuanceService();

  ProfileService getProfileService();

  /**
   * Backed by PaymentTokenServiceImpl in the implementation.
   */
  PaymentTokenRepository getCbpService();

  /**
   * The implementation hands out an EventLoggingService2 instance here, seen by callers only as
   * EventLoggingService.
   */
  EventLoggingService getEventLoggingService();

  PushProvisioningService getPushProvisioningService();

  IEnrollService getEnrollService();
}
