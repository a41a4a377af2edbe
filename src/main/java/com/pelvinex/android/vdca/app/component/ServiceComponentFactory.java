/*
 * Hand-builds a ServiceComponent that injects background token services from an AppComponent:
 * create returns a builder, appComponent stores the AppComponent, and build wraps it in
 * ServiceComponentImpl. Each public inject method delegates to a private injector, which builds
 * the service's collaborators on the spot. It does so through nested create methods that read the
 * AppComponent's ServiceLocator and AppIdentity. Nothing in ServiceComponentImpl is cached or
 * scoped, so every injection, and every dependency inside it, gets freshly constructed objects.
 */
package com.pelvinex.android.vdca.app.component;

import com.pelvinex.android.vdca.app.account2.AccountManager;
import com.pelvinex.android.vdca.app.cardprovision.ControllerFactory;
import com.pelvinex.android.vdca.app.cardprovision.ControllerMembersInjector;
import com.pelvinex.android.vdca.app.cardprovision.SessionFactory;
import com.pelvinex.android.vdca.app.cardprovision.SessionMembersInjector;
import com.pelvinex.android.vdca.app.cardprovision.TokenReplenishViewModel;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.di.ServiceFactory;
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository;
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentJobService;
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentJobServiceMembersInjector;
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentService;
import com.pelvinex.android.vdca.cbp.services.PaymentTokenReplenishmentServiceMembersInjector;
import com.pelvinex.android.vdca.cbp.services.RePersoService;
import com.pelvinex.android.vdca.cbp.services.RePersoServiceMembersInjector;
import com.pelvinex.android.vdca.cbp.services.TokenNotificationStatusJobService;
import com.pelvinex.android.vdca.cbp.services.TokenNotificationStatusJobServiceMembersInjector;
import com.pelvinex.android.vdca.cbp.services.UpdateTokenStatusService;
import com.pelvinex.android.vdca.cbp.services.UpdateTokenStatusServiceMembersInjector;
import com.pelvinex.android.vdca.tokenService.TokenRenewalLauncher.TokenRenewManager;
import com.pelvinex.android.vdca.tokenService.TokenServiceMembersInjector;

import dagger.internal.Preconditions;

/**
 * Dagger-style implementation of {@link ServiceComponent} and its builder.
 */
public final class ServiceComponentFactory {
  /**
   * appComponent must be called before build.
   */
  public static ServiceComponentBuilder create() {
    // The builder's constructor is package-private, so code outside this package can obtain one
    // only here.
    return new ServiceComponentBuilder();
  }

  static final class ServiceComponentImpl implements ServiceComponent {
    private final ServiceComponentImpl self = this;

    private final AppComponent component;

    ServiceComponentImpl(AppComponent componentParam) {
      component = componentParam;
    }

    @Override
    public void injectReplenishmentJob(PaymentTokenReplenishmentJobService service) {
      // The private injector returns the instance for chaining; the public method discards it
      // because the caller already holds it.
      injectReplenishmentJob2(service);
    }

    @Override
    public void injectReplenishmentService(PaymentTokenReplenishmentService service) {
      injectReplenishmentService2(service);
    }

    @Override
    public void injectRePerso(RePersoService service) {
      injectRePersoService(service);
    }

    @Override
    public void injectStatusJob(TokenNotificationStatusJobService service) {
      injectStatusJobService(service);
    }

    @Override
    public void injectUpdateTokenStatus(UpdateTokenStatusService service) {
      injectUpdateStatusService(service);
    }

    @Override
    public void injectTokenService(TokenRenewManager service) {
      injectTokenService2(service);
    }

    /**
     * Builds a new AccountManager on every call, and a null from either AppComponent getter raises
     * a NullPointerException. Injecting one replenishment service calls this six times in all.
     * That is once for the user repository, three times inside createPaymentSession (its
     * controller's dependency, its handler and its callbacks), once in createPaymentHelper and
     * once in createTransactionManager.
     */
    private AccountManager createAuthHelper() {
      return new AccountManager(Preconditions.checkNotNullFromComponent(component.getServiceLocator()), Preconditions.checkNotNullFromComponent(component.getAppIdentity()));
    }

    private WalletManager injectPaymentHelper(WalletManager instance) {
      // The controller is created first by ControllerFactory and only then receives its
      // AccountManager through the members injector, so it has no account dependency until this
      // line runs.
      ControllerMembersInjector.setDependency(instance, createAuthHelper());
      return instance;
    }

    private WalletManager createPaymentHelper() {
      return injectPaymentHelper(ControllerFactory.createController(Preconditions.checkNotNullFromComponent(component.getServiceLocator()), Preconditions.checkNotNullFromComponent(component.getAppIdentity())));
    }

    private DmsRepository createTransactionManager() {
      // The DmsRepository gets its own AccountManager plus whatever
      // ServiceFactory.provideService() returns on this call.
      return new DmsRepository(Preconditions.checkNotNullFromComponent(component.getServiceLocator()), Preconditions.checkNotNullFromComponent(component.getAppIdentity()), createAuthHelper(), ServiceFactory.provideService());
    }

    private TokenReplenishViewModel injectPaymentSession(TokenReplenishViewModel instance) {
      // The order is controller, then handler, then callbacks. Each setter gets a freshly built
      // object, so the controller, the handler and the callbacks each hold a different
      // AccountManager.
      SessionMembersInjector.setController(instance, createPaymentHelper());
      SessionMembersInjector.setHandler(instance, createTransactionManager());
      SessionMembersInjector.setCallbacks(instance, createAuthHelper());
      return instance;
    }

    private TokenReplenishViewModel createPaymentSession() {
      // SessionFactory builds the session from the locator and identity, and injectPaymentSession
      // then fills its three members before it is returned.
      return injectPaymentSession(SessionFactory.createSession(Preconditions.checkNotNullFromComponent(component.getServiceLocator()), Preconditions.checkNotNullFromComponent(component.getAppIdentity())));
    }

    private PaymentTokenReplenishmentJobService injectReplenishmentJob2(PaymentTokenReplenishmentJobService instance) {
      // The four setters fill the user, payment-token, payment and DMS repositories. The payment
      // repository set two lines down is a second WalletManager, distinct from the one inside the
      // session set on the next line.
      PaymentTokenReplenishmentJobServiceMembersInjector.setUserRepository(instance, createAuthHelper());
      PaymentTokenReplenishmentJobServiceMembersInjector.setPaymentTokenRepository(instance, createPaymentSession());
      PaymentTokenReplenishmentJobServiceMembersInjector.setPaymentRepository(instance, createPaymentHelper());
      PaymentTokenReplenishmentJobServiceMembersInjector.setDmsRepository(instance, createTransactionManager());
      return instance;
    }

    /**
     * Mirrors the job-service injector: four setters in the same order, each given new objects.
     * The RePerso, status-job and update-status injectors below follow this same pattern.
     */
    private PaymentTokenReplenishmentService injectReplenishmentService2(PaymentTokenReplenishmentService instance) {
      PaymentTokenReplenishmentServiceMembersInjector.setUserRepository(instance, createAuthHelper());
      PaymentTokenReplenishmentServiceMembersInjector.setPaymentTokenRepository(instance, createPaymentSession());
      PaymentTokenReplenishmentServiceMembersInjector.setPaymentRepository(instance, createPaymentHelper());
      PaymentTokenReplenishmentServiceMembersInjector.setDmsRepository(instance, createTransactionManager());
      return instance;
    }

    private RePersoService injectRePersoService(RePersoService instance) {
      RePersoServiceMembersInjector.setUserRepository(instance, createAuthHelper());
      RePersoServiceMembersInjector.setPaymentTokenRepository(instance, createPaymentSession());
      RePersoServiceMembersInjector.setPaymentRepository(instance, createPaymentHelper());
      RePersoServiceMembersInjector.setDmsRepository(instance, createTransactionManager());
      return instance;
    }

    private TokenNotificationStatusJobService injectStatusJobService(TokenNotificationStatusJobService instance) {
      TokenNotificationStatusJobServiceMembersInjector.setUserRepository(instance, createAuthHelper());
      TokenNotificationStatusJobServiceMembersInjector.setPaymentTokenRepository(instance, createPaymentSession());
      TokenNotificationStatusJobServiceMembersInjector.setPaymentRepository(instance, createPaymentHelper());
      TokenNotificationStatusJobServiceMembersInjector.setDmsRepository(instance, createTransactionManager());
      return instance;
    }

    private UpdateTokenStatusService injectUpdateStatusService(UpdateTokenStatusService instance) {
      UpdateTokenStatusServiceMembersInjector.setUserRepository(instance, createAuthHelper());
      UpdateTokenStatusServiceMembersInjector.setPaymentTokenRepository(instance, createPaymentSession());
      UpdateTokenStatusServiceMembersInjector.setPaymentRepository(instance, createPaymentHelper());
      UpdateTokenStatusServiceMembersInjector.setDmsRepository(instance, createTransactionManager());
      return instance;
    }

    private TokenRenewManager injectTokenService2(TokenRenewManager instance) {
      // TokenRenewManager receives only an AccountManager, through injectFundingOption, and none
      // of the payment objects.
      TokenServiceMembersInjector.injectFundingOption(instance, createAuthHelper());
      return instance;
    }
  }

  public static final class ServiceComponentBuilder {
    private AppComponent component;

    ServiceComponentBuilder() {
    }

    public ServiceComponentBuilder appComponent(AppComponent componentParam) {
      // A null AppComponent throws a NullPointerException here, so build() only has to detect a
      // missing call. A later call replaces the stored component.
      component = Preconditions.checkNotNull(componentParam);
      return this;
    }

    /**
     * Throws IllegalStateException if appComponent was never called.
     */
    public ServiceComponent build() {
      Preconditions.checkBuilderRequirement(component, AppComponent.class);
      // The builder keeps its AppComponent, so repeated build() calls give separate
      // ServiceComponentImpl objects over the same AppComponent.
      return new ServiceComponentImpl(component);
    }
  }
}
