/*
 * Callback for destination changes, in one form giving only the new CardlessAtmDestination and
 * another also giving its BaseEvent.FlowName.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import com.pelvinex.android.vdca.app.BaseEvent;

public abstract interface DestinationListener
{
  public abstract void onDestinationChanged(CardlessAtmDestination destination);
  
  public abstract void onDestinationChanged(CardlessAtmDestination destination, BaseEvent.FlowName flowName);
}
