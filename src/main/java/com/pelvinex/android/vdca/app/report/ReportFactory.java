/*
 * Dagger factory for CardLookupViewModel: it holds providers for a ServiceLocator and an
 * AppIdentity, and each get() goes through createReport(), which takes the current value of both
 * providers and passes them to newReport().
 */
package com.pelvinex.android.vdca.app.report;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReportFactory implements Factory<CardLookupViewModel>
{
	private final Provider<ServiceLocator> dataProvider;
	private final Provider<AppIdentity> configProvider;

	@Override
	public CardLookupViewModel get()
	{
		return createReport();
	}

	public ReportFactory(Provider<ServiceLocator> dataProvider,
			Provider<AppIdentity> configProvider)
	{
		this.dataProvider = dataProvider;
		this.configProvider = configProvider;
	}

	public CardLookupViewModel createReport()
	{
		// The providers are queried in argument order, ServiceLocator first; nothing is cached, so
		// each call builds a new view model.
		return newReport(dataProvider.get(), configProvider.get());
	}

	public static ReportFactory create(Provider<ServiceLocator> dataProvider,
			Provider<AppIdentity> configProvider)
	{
		return new ReportFactory(dataProvider, configProvider);
	}

	public static CardLookupViewModel newReport(ServiceLocator serviceLocator, AppIdentity appIdentity)
	{
		return new CardLookupViewModel(serviceLocator, appIdentity);
	}
}
