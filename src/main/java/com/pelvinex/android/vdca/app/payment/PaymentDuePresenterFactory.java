/*
 * Builds PaymentDuePresenter instances for dependency injection: it keeps one provider per
 * constructor argument and, on each get, pulls a fresh value from each provider and passes them to
 * the presenter's constructor.
 */
package com.pelvinex.android.vdca.app.payment;

import com.pelvinex.android.vdca.app.balance3.BalanceFetcher;
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Factory for create payment due view presenter
 * Init all the necessary object for this presenter
 *
 */

public final class PaymentDuePresenterFactory implements Factory {
    private final Provider<DigitalIssuanceNavigator> paymentServiceProvider;

    private final Provider<ResourceHelper> stringProviderProvider;

    private final Provider<BalanceFetcher> paymentRepositoryProvider;

    /**
     * Each call builds a new presenter; no instance is cached here.
     */
    @Override
    public Object get() {
        return createPresenter();
    }

    public PaymentDuePresenterFactory(Provider<DigitalIssuanceNavigator> paymentServiceProvider, Provider<ResourceHelper> stringProviderProvider, Provider<BalanceFetcher> paymentRepositoryProvider) {

        this.paymentServiceProvider = paymentServiceProvider;
        this.stringProviderProvider = stringProviderProvider;
        this.paymentRepositoryProvider = paymentRepositoryProvider;
    }

    /**
     * The providers are read in constructor order: navigator, resource helper, then balance
     * fetcher.
     */
    public PaymentDuePresenter createPresenter() {

        return newInstance(
                paymentServiceProvider.get(),
                stringProviderProvider.get(),
                paymentRepositoryProvider.get());
    }

    /**
     * Static entry point that only wraps the three providers; no provider is read until get is
     * called.
     */
    public static PaymentDuePresenterFactory create(Provider<DigitalIssuanceNavigator> paymentServiceProvider, Provider<ResourceHelper> stringProviderProvider, Provider<BalanceFetcher> paymentRepositoryProvider) {

        return new PaymentDuePresenterFactory(paymentServiceProvider, stringProviderProvider, paymentRepositoryProvider);
    }

    /**
     * Builds a presenter directly from ready instances, skipping the providers.
     */
    public static PaymentDuePresenter newInstance(DigitalIssuanceNavigator paymentService, ResourceHelper stringProvider, BalanceFetcher paymentRepository) {

        return new PaymentDuePresenter(paymentService, stringProvider, paymentRepository);
    }
}
