/*
 * Dagger factory for AlertServiceImpl. get() calls provideService, which resolves the
 * IAlertServiceAPI and AppIdentity providers afresh and passes them to newInstance, so each get()
 * yields a new service. The static create and newInstance allow construction from providers or
 * from ready values.
 */
package com.pelvinex.android.network.services.alerts;

import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AlertServiceFactory implements Factory<AlertServiceImpl> {
	private final Provider<IAlertServiceAPI> serviceProvider;
	private final Provider<AppIdentity> configProvider;

	@Override
	public AlertServiceImpl get() {
		return provideService();
	}

	public AlertServiceFactory(Provider<IAlertServiceAPI> serviceProvider, Provider<AppIdentity> configProvider) {
		this.serviceProvider = serviceProvider;
		this.configProvider = configProvider;
	}

	public AlertServiceImpl provideService() {
		// Provider values are fetched here on each call rather than cached in the constructor.
		return newInstance(serviceProvider.get(), configProvider.get());
	}

	public static AlertServiceFactory create(Provider<IAlertServiceAPI> serviceProvider, Provider<AppIdentity> configProvider) {
		return new AlertServiceFactory(serviceProvider, configProvider);
	}

	public static AlertServiceImpl newInstance(IAlertServiceAPI serviceAPI, AppIdentity appIdentity) {
		return new AlertServiceImpl(serviceAPI, appIdentity);
	}
}
