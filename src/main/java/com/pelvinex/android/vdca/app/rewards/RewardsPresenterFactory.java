/*
 * Dagger factory for RewardsPresenter. It keeps one provider per constructor dependency, and get
 * resolves all four and builds the presenter through newInstance, so every get call yields a new
 * instance. create and newInstance are static entry points for callers holding providers or
 * ready-made dependencies.
 */
package com.pelvinex.android.vdca.app.rewards;

import com.pelvinex.android.vdca.app.balance.BalanceLoader;
import com.pelvinex.android.vdca.app.formatting.DetailMapper;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RewardsPresenterFactory implements Factory<RewardsPresenter> {
  private final Provider<ResourceHelper> baseProvider;

  private final Provider<DigitalIssuanceNavigator> navigatorProvider;

  private final Provider<DetailMapper> cardProvider;

  private final Provider<BalanceLoader> resourcesProvider;

  @Override
  public RewardsPresenter get() {
    // The providers are queried in constructor order on each call, so their current values go into
    // a new presenter.
    return newInstance(baseProvider.get(), navigatorProvider.get(), cardProvider.get(), resourcesProvider.get());
  }

  public RewardsPresenterFactory(Provider<ResourceHelper> baseProvider, Provider<DigitalIssuanceNavigator> navigatorProvider, Provider<DetailMapper> cardProvider, Provider<BalanceLoader> resourcesProvider) {
    this.baseProvider = baseProvider;
    this.navigatorProvider = navigatorProvider;
    this.cardProvider = cardProvider;
    this.resourcesProvider = resourcesProvider;
  }

  public static RewardsPresenterFactory create(Provider<ResourceHelper> baseProvider, Provider<DigitalIssuanceNavigator> navigatorProvider, Provider<DetailMapper> cardProvider, Provider<BalanceLoader> resourcesProvider) {
    return new RewardsPresenterFactory(baseProvider, navigatorProvider, cardProvider, resourcesProvider);
  }

  /**
   * Builds a presenter directly from resolved dependencies, bypassing the providers.
   */
  public static RewardsPresenter newInstance(ResourceHelper session, DigitalIssuanceNavigator navigator, DetailMapper cardRepository, BalanceLoader resources) {
    return new RewardsPresenter(session, navigator, cardRepository, resources);
  }
}
