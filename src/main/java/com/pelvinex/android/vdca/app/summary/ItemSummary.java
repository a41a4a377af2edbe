/*
 * CardDataManager subclass built by injection from a ServiceLocator and an AppIdentity, which it
 * passes unchanged to the parent.
 */
package com.pelvinex.android.vdca.app.summary;

import com.pelvinex.android.vdca.app.injection.ServiceLocator;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.base.CardDataManager;

import javax.inject.Inject;

public final class ItemSummary extends CardDataManager
{
	@Inject
	public ItemSummary(ServiceLocator serviceLocator, AppIdentity appIdentity)
	{
		super(serviceLocator, appIdentity);
	}

	public final int count()
	{
		// Counts the instruments currently listed by the inherited repository.
		return instrumentRepository.getInstruments().size();
	}
}
