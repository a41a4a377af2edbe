/*
 * Turns the Retrofit.Builder into typed API clients. Each provider method receives the builder
 * from RetrofitModule, builds a Retrofit instance and asks it for a proxy of one service
 * interface. None of the methods here carries a scope annotation, so each request for an interface
 * runs build() and create() again. Base URL, client and converters are whatever the builder held
 * at that moment. Adding an API means adding one more method of the same shape.
 */
package com.pelvinex.android.vdca.app.di2;

import com.pelvinex.android.network.services.addCard.IAddCardServiceAPI;
import com.pelvinex.android.network.services.additionalAuthorization.IAdditionalAuthorizationServicesAPI;
import com.pelvinex.android.network.services.aggregate.IAggregateServiceAPI;
import com.pelvinex.android.network.services.alerts.IAlertServiceAPI;
import com.pelvinex.android.network.services.authorizationCode.IAuthorizationCodeServicesAPI;
import com.pelvinex.android.network.services.balances.IBalancesServiceAPI;
import com.pelvinex.android.network.services.cardlessatm.ICardlessAtmServiceAPI;
import com.pelvinex.android.network.services.cardnumber.ICardNumberServiceAPI;
import com.pelvinex.android.network.services.cbp.ICardProvisioningAPI;
import com.pelvinex.android.network.services.cbp.IPaymentTokenServicesAPI;
import com.pelvinex.android.network.services.cbp.IStepUpServicesAPI;
import com.pelvinex.android.network.services.common.ICommonServiceAPI;
import com.pelvinex.android.network.services.customfeature.ICustomFeatureServiceAPI;
import com.pelvinex.android.network.services.ddt.IDdtServiceAPI;
import com.pelvinex.android.network.services.di.IDigitalIssuanceServiceAPI;
import com.pelvinex.android.network.services.directdepositinformation.IDirectDepositInformationServiceAPI;
import com.pelvinex.android.network.services.dms.IDMSServiceAPI;
import com.pelvinex.android.network.services.editCard.IEditCardServiceAPI;
import com.pelvinex.android.network.services.enroll.IEnrollServicesAPI;
import com.pelvinex.android.network.services.eventLogging.IEventLoggingAPI;
import com.pelvinex.android.network.services.getCard.IGetCardServiceAPI;
import com.pelvinex.android.network.services.logging.ILoggingServiceAPI;
import com.pelvinex.android.network.services.login.ILoginServicesAPI;
import com.pelvinex.android.network.services.login.ISimLoginServicesAPI;
import com.pelvinex.android.network.services.oneTimePassword.IOtpServicesAPI;
import com.pelvinex.android.network.services.otvc.IOtvcServicesAPI;
import com.pelvinex.android.network.services.pinmanagement.IPinManagementServicesAPI;
import com.pelvinex.android.network.services.prelogin.IPreLoginServiceAPI;
import com.pelvinex.android.network.services.profile.IProfileServiceAPI;
import com.pelvinex.android.network.services.pushProvisioning.IPushProvisioningAPI;
import com.pelvinex.android.network.services.pushpayments.IPushPaymentsServicesAPI;
import com.pelvinex.android.network.services.receivemoney.IReceiveMoneyServiceAPI;
import com.pelvinex.android.network.services.sim.ISimServiceAPI;
import com.pelvinex.android.network.services.terms.ITermsServicesAPI;
import com.pelvinex.android.network.services.userDetails.IUserDetailsServicesAPI;
import com.pelvinex.android.network.services.vctc.IVctcServiceAPI;
import com.pelvinex.android.network.services.vtns.ITravelServicesAPI;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

/**
 * Including RetrofitModule brings in the builder and converters and, through it, the CoreModule
 * bindings.
 */
@Module(
   includes = {RetrofitModule.class}
)
public final class ServiceApiModule {
   // build() throws if the builder has no base URL. create() throws unless the class is an
   // interface, and returns a proxy whose methods are resolved from their Retrofit annotations
   // when called.
   @Provides
   public IAdditionalAuthorizationServicesAPI provideAdditionalAuthorizationServices(Retrofit.Builder builder) {
      return builder.build().create(IAdditionalAuthorizationServicesAPI.class);
   }

   @Provides
   public IAddCardServiceAPI provideAddCardService(Retrofit.Builder builder) {
      return builder.build().create(IAddCardServiceAPI.class);
   }

   // Dagger binds by return type and rejects two providers for the same type, so each interface
   // appears only once in this module.
   @Provides
   public IAggregateServiceAPI provideAggregateService(Retrofit.Builder builder) {
      return builder.build().create(IAggregateServiceAPI.class);
   }

   @Provides
   public IAlertServiceAPI provideAlertService(Retrofit.Builder builder) {
      return builder.build().create(IAlertServiceAPI.class);
   }

   @Provides
   public IAuthorizationCodeServicesAPI provideAuthorizationCodeServices(Retrofit.Builder builder) {
      return builder.build().create(IAuthorizationCodeServicesAPI.class);
   }

   @Provides
   public IBalancesServiceAPI provideBalancesService(Retrofit.Builder builder) {
      return builder.build().create(IBalancesServiceAPI.class);
   }

   @Provides
   public ICardlessAtmServiceAPI provideCardlessAtmService(Retrofit.Builder builder) {
      return builder.build().create(ICardlessAtmServiceAPI.class);
   }

   @Provides
   public ICardNumberServiceAPI provideCardNumberService(Retrofit.Builder builder) {
      return builder.build().create(ICardNumberServiceAPI.class);
   }

   @Provides
   public ICardProvisioningAPI provideCardProvisioning(Retrofit.Builder builder) {
      return builder.build().create(ICardProvisioningAPI.class);
   }

   // Method names have no effect on injection; only the return type selects the binding.
   @Provides
   public ICommonServiceAPI provideCommonService(Retrofit.Builder builder) {
      return builder.build().create(ICommonServiceAPI.class);
   }

   @Provides
   public ICustomFeatureServiceAPI provideCustomFeatureService(Retrofit.Builder builder) {
      return builder.build().create(ICustomFeatureServiceAPI.class);
   }

   @Provides
   public IDdtServiceAPI provideDdtService(Retrofit.Builder builder) {
      return builder.build().create(IDdtServiceAPI.class);
   }

   @Provides
   public IDigitalIssuanceServiceAPI provideDigitalIssuanceService(Retrofit.Builder builder) {
      return builder.build().create(IDigitalIssuanceServiceAPI.class);
   }

   @Provides
   public IDirectDepositInformationServiceAPI provideDirectDepositInformationService(Retrofit.Builder builder) {
      return builder.build().create(IDirectDepositInformationServiceAPI.class);
   }

   @Provides
   public IDMSServiceAPI provideDmsService(Retrofit.Builder builder) {
      return builder.build().create(IDMSServiceAPI.class);
   }

   @Provides
   public IEditCardServiceAPI provideEditCardService(Retrofit.Builder builder) {
      return builder.build().create(IEditCardServiceAPI.class);
   }

   @Provides
   public IEnrollServicesAPI provideEnrollServices(Retrofit.Builder builder) {
      return builder.build().create(IEnrollServicesAPI.class);
   }

   // IEventLoggingAPI here and ILoggingServiceAPI below are separate bindings, each with its own
   // Retrofit instance and proxy.
   @Provides
   public IEventLoggingAPI provideEventLoggingService(Retrofit.Builder builder) {
      return builder.build().create(IEventLoggingAPI.class);
   }

   @Provides
   public IGetCardServiceAPI provideGetCardService(Retrofit.Builder builder) {
      return builder.build().create(IGetCardServiceAPI.class);
   }

   @Provides
   public ILoggingServiceAPI provideLoggingService(Retrofit.Builder builder) {
      return builder.build().create(ILoggingServiceAPI.class);
   }

   // ILoginServicesAPI and ISimLoginServicesAPI share a package but are distinct bindings built
   // the same way.
   @Provides
   public ILoginServicesAPI provideLoginServices(Retrofit.Builder builder) {
      return builder.build().create(ILoginServicesAPI.class);
   }

   @Provides
   public IOtpServicesAPI provideOtpServices(Retrofit.Builder builder) {
      return builder.build().create(IOtpServicesAPI.class);
   }

   @Provides
   public IOtvcServicesAPI provideOtvcServices(Retrofit.Builder builder) {
      return builder.build().create(IOtvcServicesAPI.class);
   }

   // The three interfaces imported from one package (card provisioning, payment tokens, step-up)
   // still get one provider each and share nothing beyond the builder's settings.
   @Provides
   public IPaymentTokenServicesAPI providePaymentTokenServices(Retrofit.Builder builder) {
      return builder.build().create(IPaymentTokenServicesAPI.class);
   }

   @Provides
   public IPinManagementServicesAPI providePinManagementServices(Retrofit.Builder builder) {
      return builder.build().create(IPinManagementServicesAPI.class);
   }

   @Provides
   public IPreLoginServiceAPI providePreLoginService(Retrofit.Builder builder) {
      return builder.build().create(IPreLoginServiceAPI.class);
   }

   @Provides
   public IProfileServiceAPI provideProfileService(Retrofit.Builder builder) {
      return builder.build().create(IProfileServiceAPI.class);
   }

   @Provides
   public IPushPaymentsServicesAPI providePushPaymentsServices(Retrofit.Builder builder) {
      return builder.build().create(IPushPaymentsServicesAPI.class);
   }

   @Provides
   public IPushProvisioningAPI providePushProvisioning(Retrofit.Builder builder) {
      return builder.build().create(IPushProvisioningAPI.class);
   }

   @Provides
   public IReceiveMoneyServiceAPI provideReceiveMoneyService(Retrofit.Builder builder) {
      return builder.build().create(IReceiveMoneyServiceAPI.class);
   }

   @Provides
   public ISimLoginServicesAPI provideSimLoginServices(Retrofit.Builder builder) {
      return builder.build().create(ISimLoginServicesAPI.class);
   }

   @Provides
   public ISimServiceAPI provideSimService(Retrofit.Builder builder) {
      return builder.build().create(ISimServiceAPI.class);
   }

   @Provides
   public IStepUpServicesAPI provideStepUpServices(Retrofit.Builder builder) {
      return builder.build().create(IStepUpServicesAPI.class);
   }

   @Provides
   public ITermsServicesAPI provideTermsServices(Retrofit.Builder builder) {
      return builder.build().create(ITermsServicesAPI.class);
   }

   @Provides
   public ITravelServicesAPI provideTravelServices(Retrofit.Builder builder) {
      return builder.build().create(ITravelServicesAPI.class);
   }

   @Provides
   public IUserDetailsServicesAPI provideUserDetailsServices(Retrofit.Builder builder) {
      return builder.build().create(IUserDetailsServicesAPI.class);
   }

   // A component that installs this module can inject any of these interfaces. Each injection
   // repeats the build and create steps.
   @Provides
   public IVctcServiceAPI provideVctcService(Retrofit.Builder builder) {
      return builder.build().create(IVctcServiceAPI.class);
   }
}
