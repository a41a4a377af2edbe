/*
 * Carries a CardlessAtmDestination and an optional flow name to CardlessAtmNavigator.handleTarget,
 * which reads both through the getters; with no setters, a target keeps its values after
 * construction.
 */
package com.pelvinex.android.vdca.cardlessAtm;

import com.pelvinex.android.vdca.app.BaseEvent;

public class NavigationTarget
{
  private CardlessAtmDestination destination;
  private BaseEvent.FlowName transactionType;
  
  /**
   * Leaves transactionType null, which navigate reads only for SHOW_ACCESS_CODE.
   */
  NavigationTarget(CardlessAtmDestination destination)
  {
    this.destination = destination;
  }
  
  NavigationTarget(CardlessAtmDestination destination, BaseEvent.FlowName transactionType)
  {
    this.destination = destination;
    this.transactionType = transactionType;
  }
  
  public CardlessAtmDestination getDestination()
  {
    return this.destination;
  }
  
  public BaseEvent.FlowName getTransactionType()
  {
    return this.transactionType;
  }
}
