/*
 * Dagger factory for CredentialsViewModel: get() defers to createAccount(), while the static
 * create() builds a view model straight from a ServiceLocator and an AppIdentity supplied by the
 * caller.
 */
package com.pelvinex.android.vdca.app.account;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountFactory implements Factory<CredentialsViewModel>
{
	private Provider<ServiceLocator> dataProvider;

	@Override
	public CredentialsViewModel get()
	{

		return createAccount();
	}

	public CredentialsViewModel createAccount()
	{

		throw null;
	}

	public static CredentialsViewModel create(ServiceLocator serviceLocator, AppIdentity appIdentity)
	{

		return new CredentialsViewModel(serviceLocator, appIdentity);

	}
}
