/*
 * Dagger members injector for CredentialsViewModel: injectMembers() hands off to injectFields(),
 * and the static setManager() fills the view model's userRepository field.
 */
package com.pelvinex.android.vdca.app.account;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AccountMembersInjector implements MembersInjector<CredentialsViewModel>
{
	private Provider<AccountManager> managerProvider;

	@Override
	public void injectMembers(CredentialsViewModel instance)
	{

		injectFields(instance);
	}

	public void injectFields(CredentialsViewModel instance)
	{

		throw null;
	}

	public static void setManager(CredentialsViewModel instance, AccountManager manager)
	{

		// The manager is stored as passed, null included.
		instance.userRepository = manager;
	}
}
