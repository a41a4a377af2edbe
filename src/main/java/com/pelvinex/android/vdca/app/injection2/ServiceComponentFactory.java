/*
 * Builds and wires the object graph behind ServiceComponent. A Builder collects an AppModule,
 * fills in default RetrofitModule, CoreModule and ServiceApiModule instances, and hands all four
 * to ServiceComponentImpl. Its initialize method chains providers in one direction: context and
 * interceptor providers feed one OkHttpClient, that client and two converters feed a
 * Retrofit.Builder, the builder feeds one API provider per service, and each service provider is
 * fed by its API provider and the shared AppIdentity provider. All service providers are then
 * gathered into a ServiceLocatorImpl provider that the ServiceLocator provider wraps. The
 * DoubleCheck-wrapped providers build their value once per component and reuse it; the others are
 * not cached here.
 */
package com.pelvinex.android.vdca.app.injection2;

import android.content.Context;

import com.pelvinex.android.network.core.offline.OfflineInterceptor;
import com.pelvinex.android.network.services.addCard.AddCardServiceImpl;
import com.pelvinex.android.network.services.addCard.AddCardServiceImpl_Factory;
import com.pelvinex.android.network.services.addCard.IAddCardServiceAPI;
import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationServiceImpl;
import com.pelvinex.android.network.services.additionalAuthorization.AdditionalAuthorizationServiceImpl_Factory;
import com.pelvinex.android.network.services.additionalAuthorization.IAdditionalAuthorizationServicesAPI;
import com.pelvinex.android.network.services.aggregate.AggregateServiceImpl;
import com.pelvinex.android.network.services.aggregate.AggregateServiceImpl_Factory;
import com.pelvinex.android.network.services.aggregate.IAggregateServiceAPI;
import com.pelvinex.android.network.services.alerts.AlertServiceImpl;
import com.pelvinex.android.network.services.alerts.AlertServiceImpl_Factory;
import com.pelvinex.android.network.services.alerts.IAlertServiceAPI;
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeServiceImpl;
import com.pelvinex.android.network.services.authorizationCode.AuthorizationCodeServiceImpl_Factory;
import com.pelvinex.android.network.services.authorizationCode.IAuthorizationCodeServicesAPI;
import com.pelvinex.android.network.services.balances.IBalancesServiceAPI;
import com.pelvinex.android.network.services.balances.BalancesService;
import com.pelvinex.android.network.services.balances.BalancesService_Factory;
import com.pelvinex.android.network.services.cardlessatm.CardlessAtmService;
import com.pelvinex.android.network.services.cardlessatm.CardlessAtmService_Factory;
import com.pelvinex.android.network.services.cardlessatm.ICardlessAtmServiceAPI;
import com.pelvinex.android.network.services.cardnumber.CardNumberServiceImpl;
import com.pelvinex.android.network.services.cardnumber.CardNumberServiceImpl_Factory;
import com.pelvinex.android.network.services.cardnumber.ICardNumberServiceAPI;
import com.pelvinex.android.network.services.cbp.CardProvisioningService;
import com.pelvinex.android.network.services.cbp.CardProvisioningService_Factory;
import com.pelvinex.android.network.services.cbp.ICardProvisioningAPI;
import com.pelvinex.android.network.services.cbp.IPaymentTokenServicesAPI;
import com.pelvinex.android.network.services.cbp.IStepUpServicesAPI;
import com.pelvinex.android.network.services.cbp.PaymentTokenServiceImpl;
import com.pelvinex.android.network.services.cbp.PaymentTokenServiceImpl_Factory;
import com.pelvinex.android.network.services.cbp.StepUpService;
import com.pelvinex.android.network.services.cbp.StepUpService_Factory;
import com.pelvinex.android.network.services.common.CommonServiceImpl;
import com.pelvinex.android.network.services.common.CommonServiceImpl_Factory;
import com.pelvinex.android.network.services.common.ICommonServiceAPI;
import com.pelvinex.android.network.services.customfeature.CustomFeatureFactory;
import com.pelvinex.android.network.services.customfeature.CustomFeatureServiceImpl;
import com.pelvinex.android.network.services.customfeature.ICustomFeatureServiceAPI;
import com.pelvinex.android.network.services.ddt.DdtRepository;
import com.pelvinex.android.network.services.ddt.DdtRepository_Factory;
import com.pelvinex.android.network.services.ddt.IDdtServiceAPI;
import com.pelvinex.android.network.services.di.DigitalIssuanceServiceImpl;
import com.pelvinex.android.network.services.di.DigitalIssuanceServiceImpl_Factory;
import com.pelvinex.android.network.services.di.IDigitalIssuanceServiceAPI;
import com.pelvinex.android.network.services.directdepositinformation.DirectDepositInformationServiceImpl;
import com.pelvinex.android.network.services.directdepositinformation.DirectDepositInformationServiceImpl_Factory;
import com.pelvinex.android.network.services.directdepositinformation.IDirectDepositInformationServiceAPI;
import com.pelvinex.android.network.services.dms.DmsAuthServiceImpl;
import com.pelvinex.android.network.services.dms.DmsAuthServiceImpl_Factory;
import com.pelvinex.android.network.services.dms.IDMSServiceAPI;
import com.pelvinex.android.network.services.editCard.EditCardServiceImpl;
import com.pelvinex.android.network.services.editCard.EditCardServiceImpl_Factory;
import com.pelvinex.android.network.services.editCard.IEditCardServiceAPI;
import com.pelvinex.android.network.services.enroll.EnrollServiceImpl;
import com.pelvinex.android.network.services.enroll.EnrollServicesFactory;
import com.pelvinex.android.network.services.enroll.IEnrollServicesAPI;
import com.pelvinex.android.network.services.eventLogging.EventLoggingService2;
import com.pelvinex.android.network.services.eventLogging.EventLoggingService2_Factory;
import com.pelvinex.android.network.services.eventLogging.IEventLoggingAPI;
import com.pelvinex.android.network.services.getCard.GetCardServiceImpl;
import com.pelvinex.android.network.services.getCard.GetCardServiceImpl_Factory;
import com.pelvinex.android.network.services.getCard.IGetCardServiceAPI;
import com.pelvinex.android.network.services.logging.ILoggingServiceAPI;
import com.pelvinex.android.network.services.logging.LoggingServiceImpl;
import com.pelvinex.android.network.services.logging.LoggingServiceImpl_Factory;
import com.pelvinex.android.network.services.login.ILoginServicesAPI;
import com.pelvinex.android.network.services.login.ISimLoginServicesAPI;
import com.pelvinex.android.network.services.login.LoginService;
import com.pelvinex.android.network.services.login.LoginService_Factory;
import com.pelvinex.android.network.services.login.SimLoginService;
import com.pelvinex.android.network.services.login.SimLoginService_Factory;
import com.pelvinex.android.network.services.oneTimePassword.IOtpServicesAPI;
import com.pelvinex.android.network.services.oneTimePassword.OtpServiceImpl;
import com.pelvinex.android.network.services.oneTimePassword.OtpServiceImpl_Factory;
import com.pelvinex.android.network.services.otvc.IOtvcServicesAPI;
import com.pelvinex.android.network.services.otvc.OtvcRepositoryImpl;
import com.pelvinex.android.network.services.otvc.OtvcRepositoryImpl_Factory;
import com.pelvinex.android.network.services.pinmanagement.IPinManagementServicesAPI;
import com.pelvinex.android.network.services.pinmanagement.PinManagementServiceImpl;
import com.pelvinex.android.network.services.pinmanagement.PinManagementServiceImpl_Factory;
import com.pelvinex.android.network.services.prelogin.IPreLoginServiceAPI;
import com.pelvinex.android.network.services.prelogin.PreLoginService;
import com.pelvinex.android.network.services.prelogin.PreLoginService_Factory;
import com.pelvinex.android.network.services.profile.IProfileServiceAPI;
import com.pelvinex.android.network.services.profile.ProfileServiceImpl;
import com.pelvinex.android.network.services.profile.ProfileServiceImpl_Factory;
import com.pelvinex.android.network.services.pushProvisioning.IPushProvisioningAPI;
import com.pelvinex.android.network.services.pushProvisioning.PushProvisioningService;
import com.pelvinex.android.network.services.pushProvisioning.PushProvisioningService_Factory;
import com.pelvinex.android.network.services.pushpayments.IPushPaymentsServicesAPI;
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryFactory;
import com.pelvinex.android.network.services.pushpayments.PushPaymentsRepositoryImpl;
import com.pelvinex.android.network.services.receivemoney.IReceiveMoneyServiceAPI;
import com.pelvinex.android.network.services.receivemoney.ReceiveMoneyServiceImpl;
import com.pelvinex.android.network.services.receivemoney.ReceiveMoneyServiceImpl_Factory;
import com.pelvinex.android.network.services.sim.ISimServiceAPI;
import com.pelvinex.android.network.services.sim.SimServiceRepository;
import com.pelvinex.android.network.services.sim.SimServiceRepository_Factory;
import com.pelvinex.android.network.services.terms.ITermsServicesAPI;
import com.pelvinex.android.network.services.terms.TermsRepositoryImpl;
import com.pelvinex.android.network.services.terms.TermsRepositoryImpl_Factory;
import com.pelvinex.android.network.services.userDetails.IUserDetailsServicesAPI;
import com.pelvinex.android.network.services.userDetails.UserDetailsRepositoryImpl;
import com.pelvinex.android.network.services.userDetails.UserDetailsRepositoryImpl_Factory;
import com.pelvinex.android.network.services.vctc.IVctcServiceAPI;
import com.pelvinex.android.network.services.vctc.VctcRepositoryFactory;
import com.pelvinex.android.network.services.vctc.VctcRepositoryImpl;
import com.pelvinex.android.network.services.vtns.ITravelServicesAPI;
import com.pelvinex.android.network.services.vtns.TravelRepositoryFactory;
import com.pelvinex.android.network.services.vtns.TravelRepositoryImpl;
import com.pelvinex.android.vdca.app.di2.AddCardServiceFactory;
import com.pelvinex.android.vdca.app.di2.AdditionalAuthorizationServiceFactory;
import com.pelvinex.android.vdca.app.di2.AggregateServiceFactory;
import com.pelvinex.android.vdca.app.di2.AlertServiceFactory;
import com.pelvinex.android.vdca.app.di2.BalancesServiceFactory;
import com.pelvinex.android.vdca.app.di2.CardProvisioningServiceFactory;
import com.pelvinex.android.vdca.app.di2.CommonServiceFactory;
import com.pelvinex.android.vdca.app.di2.PushPaymentsServiceFactory;
import com.pelvinex.android.vdca.app.di2.PushProvisioningServiceFactory;
import com.pelvinex.android.vdca.app.di2.PinManagementServiceFactory;
import com.pelvinex.android.vdca.app.di2.PreLoginServiceFactory;
import com.pelvinex.android.vdca.app.di2.StepUpServiceFactory;
import com.pelvinex.android.vdca.app.di2.SimLoginServiceFactory;
import com.pelvinex.android.vdca.app.di2.TermsServiceFactory;
import com.pelvinex.android.vdca.app.di2.SimServiceFactory;
import com.pelvinex.android.vdca.app.di2.ReceiveMoneyServiceFactory;
import com.pelvinex.android.vdca.app.di2.AppModule;
import com.pelvinex.android.vdca.app.di2.TravelServiceFactory;
import com.pelvinex.android.vdca.app.di2.UserDetailsServiceFactory;
import com.pelvinex.android.vdca.app.di2.VctcServiceFactory;
import com.pelvinex.android.vdca.app.di2.ConfigFactory;
import com.pelvinex.android.vdca.app.di2.CacheFactory;
import com.pelvinex.android.vdca.app.di2.CoreModule;
import com.pelvinex.android.vdca.app.di2.ServiceFactory;
import com.pelvinex.android.vdca.app.di2.ContextFactory;
import com.pelvinex.android.vdca.app.di2.LoggingInterceptorFactory;
import com.pelvinex.android.vdca.app.di2.CacheFileFactory;
import com.pelvinex.android.vdca.app.di2.AuthInterceptorFactory;
import com.pelvinex.android.vdca.app.di2.OkHttpClientFactory;
import com.pelvinex.android.vdca.app.di2.CoreServiceFactory;
import com.pelvinex.android.vdca.app.di2.RetrofitModule;
import com.pelvinex.android.vdca.app.di2.RetrofitBuilderFactory;
import com.pelvinex.android.vdca.app.di2.ServiceApiModule;
import com.pelvinex.android.vdca.app.di2.GsonConverterFactoryProvider;
import com.pelvinex.android.vdca.app.di2.SessionServiceFactory;
import com.pelvinex.android.vdca.app.di2.OfflineStoreFactory;
import com.pelvinex.android.vdca.app.di2.ScalarsConverterFactoryFactory;
import com.pelvinex.android.vdca.app.di2.CardNumberServiceFactory;
import com.pelvinex.android.vdca.app.di2.AuthorizationCodeServiceFactory;
import com.pelvinex.android.vdca.app.di2.CardlessAtmServiceFactory;
import com.pelvinex.android.vdca.app.di2.CustomFeatureServiceFactory;
import com.pelvinex.android.vdca.app.di2.LoginServiceFactory;
import com.pelvinex.android.vdca.app.di2.DdtServiceFactory;
import com.pelvinex.android.vdca.app.di2.DigitalIssuanceServiceFactory;
import com.pelvinex.android.vdca.app.di2.EditCardServiceFactory;
import com.pelvinex.android.vdca.app.di2.EventLoggingServiceFactory;
import com.pelvinex.android.vdca.app.di2.DmsServiceFactory;
import com.pelvinex.android.vdca.app.di2.EnrollServiceFactory;
import com.pelvinex.android.vdca.app.di2.DirectDepositInformationServiceFactory;
import com.pelvinex.android.vdca.app.di2.GetCardServiceFactory;
import com.pelvinex.android.vdca.app.di2.OtvcServiceFactory;
import com.pelvinex.android.vdca.app.di2.LoggingServiceFactory;
import com.pelvinex.android.vdca.app.di2.OtpServiceFactory;
import com.pelvinex.android.vdca.app.di2.PaymentTokenServiceFactory;
import com.pelvinex.android.vdca.app.di2.ProfileServiceFactory;
import com.pelvinex.android.vdca.app.injection.ComponentFactory;
import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.injection.ServiceLocatorImpl;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.AuthInterceptor;
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor;
import com.pelvinex.android.vdca.app.network.HeaderInterceptor;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.io.File;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Entry point for creating a ServiceComponent; the outer class holds no state, only the static
 * builder() method and the two nested classes.
 */
public final class ServiceComponentFactory {
    /**
     * Returns a fresh Builder on each call, so module choices made on one builder never carry over
     * to another.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the modules for one component. Only AppModule can be supplied from outside; build()
     * fills the other three fields when they are still null.
     */
    public static final class Builder {
        /**
         * Required module; build() refuses to create a component while this is null.
         */
        private AppModule appModule;

        /**
         * RetrofitModule used for the two converter factories and the Retrofit.Builder.
         */
        private RetrofitModule retrofitModule;

        /**
         * CoreModule passed to every interceptor, cache and OkHttpClient factory in initialize.
         */
        private CoreModule networkModule;

        /**
         * ServiceApiModule from which every per-service API provider is created.
         */
        private ServiceApiModule serviceApiModule;

        /**
         * Package-private, so code outside this package gets a Builder only through
         * ServiceComponentFactory.builder().
         */
        Builder() {
        }

        /**
         * Dagger's checkNotNull throws a NullPointerException on null, so a null module is
         * rejected here instead of surfacing later in build(). Calling this again replaces the
         * module set earlier.
         */
        public ServiceComponentFactory.Builder setModule(AppModule module) {
            this.appModule = Preconditions.checkNotNull(module);
            return this;
        }

        /**
         * Creates a new ServiceComponentImpl on each call. The defaulted modules stay in the
         * builder's fields, so a second build() on the same builder reuses the same
         * RetrofitModule, CoreModule and ServiceApiModule objects. The two components still get
         * separate DoubleCheck caches, so each builds its own OkHttpClient, Retrofit.Builder and
         * APIs.
         */
        public ServiceComponent build() {
            // setModule must have run first; otherwise this check fails with an
            // IllegalStateException and no component is made. Without the AppModule there is
            // nothing to build context, the AppIdentity provider or the ServiceLocator provider
            // from.
            Preconditions.checkBuilderRequirement(appModule, AppModule.class);
            // There are no setters for the remaining modules, so these checks see null only on the
            // first build() of a builder and create default instances then.
            if (this.retrofitModule == null) {
                this.retrofitModule = new RetrofitModule();
            }
            if (this.networkModule == null) {
                this.networkModule = new CoreModule();
            }
            if (this.serviceApiModule == null) {
                this.serviceApiModule = new ServiceApiModule();
            }
            // The component is given the modules, not the builder, so later calls on the builder
            // do not change a component that has already been built.
            return new ServiceComponentFactory.ServiceComponentImpl(appModule, retrofitModule, networkModule, serviceApiModule);
        }
    }

    /**
     * Holds one provider per binding and serves the two ServiceComponent getters. The constructor
     * creates all providers through initialize, and afterwards the shown code only reads these
     * fields.
     */
    static final class ServiceComponentImpl implements ServiceComponent {
        private final ServiceComponentImpl self = this;

        /**
         * DoubleCheck-wrapped provider from ConfigFactory. Every service factory receives this
         * provider, and because it is memoized, they all see one AppIdentity per component, the
         * same one that getSessionStore returns.
         */
        private Provider<AppIdentity> sessionStore;

        /**
         * The service providers from here down to ddtService are the unwrapped factory providers
         * created in initialize, so this component does not cache what they return.
         */
        private Provider<AggregateServiceImpl> aggregateService;

        private Provider<LoginService> loginService;

        private Provider<SimLoginService> simLoginService;

        private Provider<CardlessAtmService> cardlessAtmService;

        private Provider<AlertServiceImpl> alertService;

        private Provider<AddCardServiceImpl> addCardService;

        private Provider<CommonServiceImpl> commonService;

        private Provider<VctcRepositoryImpl> vctcService;

        private Provider<BalancesService> balancesService;

        private Provider<LoggingServiceImpl> loggingService;

        private Provider<TravelRepositoryImpl> vtnsService;

        private Provider<OtvcRepositoryImpl> otvcService;

        private Provider<GetCardServiceImpl> getCardService;

        private Provider<EditCardServiceImpl> editCardService;

        private Provider<CustomFeatureServiceImpl> customFeatureService;

        private Provider<PushPaymentsRepositoryImpl> pushPaymentsService;

        private Provider<ReceiveMoneyServiceImpl> receiveMoneyService;

        private Provider<PreLoginService> preLoginService;

        private Provider<CardNumberServiceImpl> cardNumberService;

        private Provider<DirectDepositInformationServiceImpl> directDepositService;

        private Provider<CardProvisioningService> paymentTokenService;

        private Provider<StepUpService> stepUpService;

        private Provider<OtpServiceImpl> otpService;

        private Provider<DmsAuthServiceImpl> dmsService;

        private Provider<PinManagementServiceImpl> pinManagementService;

        private Provider<PushProvisioningService> pushProvisioningService;

        private Provider<UserDetailsRepositoryImpl> userDetailsService;

        private Provider<AdditionalAuthorizationServiceImpl> additionalAuthService;

        private Provider<AuthorizationCodeServiceImpl> authCodeService;

        private Provider<TermsRepositoryImpl> termsService;

        private Provider<EnrollServiceImpl> enrollService;

        private Provider<DigitalIssuanceServiceImpl> digitalIssuanceService;

        private Provider<ProfileServiceImpl> profileService;

        private Provider<PaymentTokenServiceImpl> cbpService;

        private Provider<SimServiceRepository> simService;

        private Provider<EventLoggingService2> eventLoggingService;

        private Provider<DdtRepository> ddtService;

        /**
         * Not wrapped in DoubleCheck. In the shown code it is read only by the featureManager
         * provider, and it is created from every service provider.
         */
        private Provider<ServiceLocatorImpl> featureRepository;

        /**
         * Memoized ServiceLocator behind getFeatureManager. Because of DoubleCheck, the get() of
         * the ServiceFactory provider, which holds featureRepository, runs at most once per
         * component.
         */
        private Provider<ServiceLocator> featureManager;

        /**
         * Unwrapped provider from ContextFactory. Its consumers offlineStore, cacheDir and
         * okHttpClient are all memoized, so the factories that hold it run at most once each.
         */
        private Provider<Context> context;

        /**
         * AuthInterceptor provider made by AuthInterceptorFactory, one of the interceptors handed
         * to OkHttpClientFactory.
         */
        private Provider<AuthInterceptor> settingsStore;

        /**
         * HeaderInterceptor provider, produced by CoreServiceFactory.
         */
        private Provider<HeaderInterceptor> preferencesStore;

        /**
         * HttpLoggingInterceptor provider. It is memoized like the other interceptors, so one
         * instance serves the component's single client.
         */
        private Provider<HttpLoggingInterceptor> loggingInterceptor;

        private Provider<File> cacheDir;

        /**
         * Built from cacheDir, so the okhttp3 Cache is tied to the File that CacheFileFactory
         * produces from context.
         */
        private Provider<Cache> httpCache;

        /**
         * ConnectivityInterceptor provider, produced by SessionServiceFactory.
         */
        private Provider<ConnectivityInterceptor> fileStore;

        /**
         * OfflineInterceptor provider from OfflineStoreFactory. It is the only interceptor here
         * that also depends on context.
         */
        private Provider<OfflineInterceptor> offlineStore;

        /**
         * One OkHttpClient per component, which reaches every API provider through
         * retrofitBuilder.
         */
        private Provider<OkHttpClient> okHttpClient;

        private Provider<GsonConverterFactory> gsonConverter;

        private Provider<ScalarsConverterFactory> scalarsConverter;

        /**
         * Single memoized Retrofit.Builder per component; every API factory receives this same
         * provider.
         */
        private Provider<Retrofit.Builder> retrofitBuilder;

        /**
         * The API providers from here down to ddtApi are each DoubleCheck-wrapped. Each Retrofit
         * interface value is therefore created once per component and shared by every service
         * provider that receives it.
         */
        private Provider<IAggregateServiceAPI> aggregateApi;

        private Provider<ILoginServicesAPI> loginApi;

        private Provider<ISimLoginServicesAPI> simLoginApi;

        private Provider<ICardlessAtmServiceAPI> cardlessAtmApi;

        private Provider<IAlertServiceAPI> alertApi;

        private Provider<IAddCardServiceAPI> addCardApi;

        private Provider<ICommonServiceAPI> commonApi;

        private Provider<IVctcServiceAPI> vctcApi;

        private Provider<IBalancesServiceAPI> balancesApi;

        private Provider<ILoggingServiceAPI> loggingApi;

        private Provider<ITravelServicesAPI> travelApi;

        private Provider<IOtvcServicesAPI> otvcApi;

        private Provider<IGetCardServiceAPI> getCardApi;

        private Provider<IEditCardServiceAPI> editCardApi;

        private Provider<ICustomFeatureServiceAPI> customFeatureApi;

        private Provider<IPushPaymentsServicesAPI> pushPaymentsApi;

        private Provider<IReceiveMoneyServiceAPI> receiveMoneyApi;

        private Provider<IPreLoginServiceAPI> preLoginApi;

        private Provider<ICardNumberServiceAPI> cardNumberApi;

        private Provider<IDirectDepositInformationServiceAPI> directDepositApi;

        private Provider<ICardProvisioningAPI> cardProvisioningApi;

        private Provider<IStepUpServicesAPI> stepUpApi;

        private Provider<IOtpServicesAPI> otpApi;

        private Provider<IDMSServiceAPI> dmsApi;

        private Provider<IPinManagementServicesAPI> pinManagementApi;

        private Provider<IPushProvisioningAPI> pushProvisioningApi;

        private Provider<IUserDetailsServicesAPI> userDetailsApi;

        private Provider<IAdditionalAuthorizationServicesAPI> additionalAuthApi;

        private Provider<IAuthorizationCodeServicesAPI> authCodeApi;

        private Provider<ITermsServicesAPI> termsApi;

        private Provider<IEnrollServicesAPI> enrollApi;

        private Provider<IDigitalIssuanceServiceAPI> digitalIssuanceApi;

        private Provider<IProfileServiceAPI> profileApi;

        private Provider<IPaymentTokenServicesAPI> paymentTokenApi;

        private Provider<ISimServiceAPI> simApi;

        private Provider<IEventLoggingAPI> eventLoggingApi;

        private Provider<IDdtServiceAPI> ddtApi;

        private final AppModule appModule;

        /**
         * Stores the AppModule, then wires every provider through one initialize call.
         */
        ServiceComponentImpl(AppModule appModuleParam, RetrofitModule retrofitModuleParam, CoreModule networkModuleParam, ServiceApiModule serviceApiModuleParam) {
            this.appModule = appModuleParam;
            initialize(appModuleParam, retrofitModuleParam, networkModuleParam, serviceApiModuleParam);
        }

        /**
         * Order matters here. Each create call reads the provider fields passed to it at that
         * moment, so a field must be assigned on an earlier line than any factory that takes it.
         * For example, moving the retrofitBuilder line below aggregateApi would hand
         * AggregateServiceFactory a null provider.
         */
        private void initialize(AppModule appModuleParam, RetrofitModule retrofitModuleParam, CoreModule networkModuleParam, ServiceApiModule serviceApiModuleParam) {
            // Assigned first because offlineStore, cacheDir and okHttpClient take it.
            this.context = ContextFactory.create(appModuleParam);
            // Of these interceptor providers, only offlineStore also needs context. The rest take
            // just the CoreModule, so their order among themselves is free as long as all are
            // assigned before okHttpClient.
            this.settingsStore = DoubleCheck.provider(AuthInterceptorFactory.create(networkModuleParam));
            this.loggingInterceptor = DoubleCheck.provider(LoggingInterceptorFactory.create(networkModuleParam));
            this.preferencesStore = DoubleCheck.provider(CoreServiceFactory.create(networkModuleParam));
            this.offlineStore = DoubleCheck.provider(OfflineStoreFactory.create(networkModuleParam, context));
            this.fileStore = DoubleCheck.provider(SessionServiceFactory.create(networkModuleParam));
            // Must come before httpCache, which is built from it.
            this.cacheDir = DoubleCheck.provider(CacheFileFactory.create(networkModuleParam, context));
            this.httpCache = DoubleCheck.provider(CacheFactory.create(networkModuleParam, cacheDir));
            // Combines the CoreModule, context, the interceptor providers and httpCache into one
            // memoized client. Every provider it takes must already be assigned on the lines
            // above.
            this.okHttpClient = DoubleCheck.provider(OkHttpClientFactory.create(networkModuleParam, context, settingsStore, loggingInterceptor, preferencesStore, offlineStore, fileStore, httpCache));
            this.gsonConverter = DoubleCheck.provider(GsonConverterFactoryProvider.create(retrofitModuleParam));
            this.scalarsConverter = DoubleCheck.provider(ScalarsConverterFactoryFactory.create(retrofitModuleParam));
            // Depends on okHttpClient and both converter providers, so those three lines come
            // first. Every API line below depends on it.
            this.retrofitBuilder = DoubleCheck.provider(RetrofitBuilderFactory.create(retrofitModuleParam, okHttpClient, gsonConverter, scalarsConverter));
            this.aggregateApi = DoubleCheck.provider(AggregateServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            // Assigned after aggregateApi but before aggregateService, the first line that takes
            // it. It has to stay above every service line.
            this.sessionStore = DoubleCheck.provider(ConfigFactory.create(appModuleParam));
            // Each service provider pairs its memoized API provider with sessionStore and is left
            // unwrapped.
            this.aggregateService = AggregateServiceImpl_Factory.create(aggregateApi, sessionStore);
            this.loginApi = DoubleCheck.provider(LoginServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.loginService = LoginService_Factory.create(loginApi, sessionStore);
            this.simLoginApi = DoubleCheck.provider(SimLoginServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            // simLoginService is the one service given two API providers, its own simLoginApi and
            // the loginApi also used by loginService. Because loginApi is memoized, both services
            // get the same ILoginServicesAPI within a component, and loginApi must be assigned
            // before this line.
            this.simLoginService = SimLoginService_Factory.create(simLoginApi, loginApi, sessionStore);
            this.cardlessAtmApi = DoubleCheck.provider(CardlessAtmServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.cardlessAtmService = CardlessAtmService_Factory.create(cardlessAtmApi, sessionStore);
            this.alertApi = DoubleCheck.provider(AlertServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.alertService = AlertServiceImpl_Factory.create(alertApi, sessionStore);
            this.addCardApi = DoubleCheck.provider(AddCardServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.addCardService = AddCardServiceImpl_Factory.create(addCardApi, sessionStore);
            this.commonApi = DoubleCheck.provider(CommonServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.commonService = CommonServiceImpl_Factory.create(commonApi, sessionStore);
            this.vctcApi = DoubleCheck.provider(VctcServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.vctcService = VctcRepositoryFactory.create(vctcApi, sessionStore);
            this.balancesApi = DoubleCheck.provider(BalancesServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.balancesService = BalancesService_Factory.create(balancesApi, sessionStore);
            this.loggingApi = DoubleCheck.provider(LoggingServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.loggingService = LoggingServiceImpl_Factory.create(loggingApi, sessionStore);
            this.travelApi = DoubleCheck.provider(TravelServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.vtnsService = TravelRepositoryFactory.create(travelApi, sessionStore);
            this.otvcApi = DoubleCheck.provider(OtvcServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.otvcService = OtvcRepositoryImpl_Factory.create(otvcApi, sessionStore);
            this.getCardApi = DoubleCheck.provider(GetCardServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.getCardService = GetCardServiceImpl_Factory.create(getCardApi, sessionStore);
            this.editCardApi = DoubleCheck.provider(EditCardServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.editCardService = EditCardServiceImpl_Factory.create(editCardApi, sessionStore);
            this.customFeatureApi = DoubleCheck.provider(CustomFeatureServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.customFeatureService = CustomFeatureFactory.create(customFeatureApi, sessionStore);
            this.pushPaymentsApi = DoubleCheck.provider(PushPaymentsServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.pushPaymentsService = PushPaymentsRepositoryFactory.create(pushPaymentsApi, sessionStore);
            this.receiveMoneyApi = DoubleCheck.provider(ReceiveMoneyServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.receiveMoneyService = ReceiveMoneyServiceImpl_Factory.create(receiveMoneyApi, sessionStore);
            this.preLoginApi = DoubleCheck.provider(PreLoginServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.preLoginService = PreLoginService_Factory.create(preLoginApi, sessionStore);
            this.cardNumberApi = DoubleCheck.provider(CardNumberServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.cardNumberService = CardNumberServiceImpl_Factory.create(cardNumberApi, sessionStore);
            this.directDepositApi = DoubleCheck.provider(DirectDepositInformationServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.directDepositService = DirectDepositInformationServiceImpl_Factory.create(directDepositApi, sessionStore);
            this.cardProvisioningApi = DoubleCheck.provider(CardProvisioningServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            // paymentTokenService is the CardProvisioningService built from cardProvisioningApi.
            // cbpService, further down, is the PaymentTokenServiceImpl built from paymentTokenApi.
            this.paymentTokenService = CardProvisioningService_Factory.create(cardProvisioningApi, sessionStore);
            this.stepUpApi = DoubleCheck.provider(StepUpServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.stepUpService = StepUpService_Factory.create(stepUpApi, sessionStore);
            this.otpApi = DoubleCheck.provider(OtpServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.otpService = OtpServiceImpl_Factory.create(otpApi, sessionStore);
            this.dmsApi = DoubleCheck.provider(DmsServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.dmsService = DmsAuthServiceImpl_Factory.create(dmsApi, sessionStore);
            this.pinManagementApi = DoubleCheck.provider(PinManagementServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.pinManagementService = PinManagementServiceImpl_Factory.create(pinManagementApi, sessionStore);
            this.pushProvisioningApi = DoubleCheck.provider(PushProvisioningServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.pushProvisioningService = PushProvisioningService_Factory.create(pushProvisioningApi, sessionStore);
            this.userDetailsApi = DoubleCheck.provider(UserDetailsServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.userDetailsService = UserDetailsRepositoryImpl_Factory.create(userDetailsApi, sessionStore);
            this.additionalAuthApi = DoubleCheck.provider(AdditionalAuthorizationServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.additionalAuthService = AdditionalAuthorizationServiceImpl_Factory.create(additionalAuthApi, sessionStore);
            this.authCodeApi = DoubleCheck.provider(AuthorizationCodeServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.authCodeService = AuthorizationCodeServiceImpl_Factory.create(authCodeApi, sessionStore);
            this.termsApi = DoubleCheck.provider(TermsServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.termsService = TermsRepositoryImpl_Factory.create(termsApi, sessionStore);
            this.enrollApi = DoubleCheck.provider(EnrollServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.enrollService = EnrollServicesFactory.create(enrollApi, sessionStore);
            this.digitalIssuanceApi = DoubleCheck.provider(DigitalIssuanceServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.digitalIssuanceService = DigitalIssuanceServiceImpl_Factory.create(digitalIssuanceApi, sessionStore);
            this.profileApi = DoubleCheck.provider(ProfileServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.profileService = ProfileServiceImpl_Factory.create(profileApi, sessionStore);
            this.paymentTokenApi = DoubleCheck.provider(PaymentTokenServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.cbpService = PaymentTokenServiceImpl_Factory.create(paymentTokenApi, sessionStore);
            this.simApi = DoubleCheck.provider(SimServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.simService = SimServiceRepository_Factory.create(simApi, sessionStore);
            this.eventLoggingApi = DoubleCheck.provider(EventLoggingServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.eventLoggingService = EventLoggingService2_Factory.create(eventLoggingApi, sessionStore);
            this.ddtApi = DoubleCheck.provider(DdtServiceFactory.create(serviceApiModuleParam, retrofitBuilder));
            this.ddtService = DdtRepository_Factory.create(ddtApi, sessionStore);
            // Gathers every service provider into one unwrapped ServiceLocatorImpl provider. It
            // must stay after the last service line, ddtService, because all of them are read
            // here.
            this.featureRepository = ComponentFactory.create(aggregateService, loginService, simLoginService, cardlessAtmService, alertService, addCardService, commonService, vctcService, balancesService, loggingService, vtnsService, otvcService, getCardService, editCardService, customFeatureService, pushPaymentsService, receiveMoneyService, preLoginService, cardNumberService, directDepositService, paymentTokenService, stepUpService, otpService, dmsService, pinManagementService, pushProvisioningService, userDetailsService, additionalAuthService, authCodeService, termsService, enrollService, digitalIssuanceService, profileService, cbpService, simService, eventLoggingService, ddtService);
            // Comes last because it needs featureRepository. DoubleCheck makes the resulting
            // ServiceLocator a single instance per component.
            this.featureManager = DoubleCheck.provider(ServiceFactory.create(appModuleParam, featureRepository));
        }

        @Override
        public ServiceLocator getFeatureManager() {
            // The first call runs ServiceFactory and caches its result. Later calls on this
            // component return that same ServiceLocator, while a component from another build()
            // holds its own.
            return featureManager.get();
        }

        @Override
        public AppIdentity getSessionStore() {
            // Returns the memoized AppIdentity that the service providers also obtain from
            // sessionStore, so callers and services in one component work with one AppIdentity
            // object.
            return sessionStore.get();
        }
    }
}
