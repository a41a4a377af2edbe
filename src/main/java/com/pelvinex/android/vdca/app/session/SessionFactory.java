/*
 * Dagger factory for PaymentSettings: get() runs createSession(), and the static newSession()
 * builds a PaymentSettings with its no-argument constructor.
 */
package com.pelvinex.android.vdca.app.session;

import com.pelvinex.android.vdca.app.account2.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionFactory implements Factory<PaymentSettings>
{
	private Provider<AccountManager> managerProvider;

	@Override
	public PaymentSettings get()
	{

		return createSession();
	}

	public PaymentSettings createSession()
	{

		newSession();
		throw null;
	}

	public static PaymentSettings newSession()
	{

		return new PaymentSettings();
	}
}
