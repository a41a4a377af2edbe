/*
 * Dagger members injector for PaymentSettings: injectMembers() hands off to injectFields(), and
 * the static setManager() writes a supplied AccountManager into the instance.
 */
package com.pelvinex.android.vdca.app.session;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SessionMembersInjector implements MembersInjector<PaymentSettings>
{
	private Provider<AccountManager> managerProvider;

	@Override
	public void injectMembers(PaymentSettings instance)
	{

		injectFields(instance);
	}

	public void injectFields(PaymentSettings instance)
	{
		throw null;
	}

	/**
	 * Writes straight into the accountManager field (public as a lateinit property).
	 */
	public static void setManager(PaymentSettings instance, AccountManager manager)
	{
		// The manager is stored as passed, null included, and replaces any earlier value.
		instance.accountManager = manager;
	}
}
