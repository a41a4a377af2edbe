/*
 * Records analytics for the allow-ATM-transactions screen and publishes where to navigate next.
 * The fragment must call setScreen before any event, so events carry its screen name. It must also
 * call getDestination before allowAtmTransactions, since that call creates the LiveData that
 * allowAtmTransactions writes to.
 */
package com.pelvinex.android.vdca.app.cardlessallow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.cardlessAtm.CardlessAtmDestination;

import javax.inject.Inject;

public final class AllowAtmViewModel extends ViewModel {

  /**
   * Null until getDestination is first called.
   */
  private MutableLiveData<CardlessAtmDestination> destination;
  /**
   * Screen name attached to both events; it stays null if setScreen was never called.
   */
  private ScreenName flowScreen;

  @Inject
  AllowAtmViewModel() {
  }

  /**
   * Each call replaces the field with a new LiveData, so only the instance returned by the latest
   * call receives values.
   */
  LiveData<CardlessAtmDestination> getDestination() {
    this.destination = new MutableLiveData<>();
    return destination;
  }

  public void allowAtmTransactions() {
    AnalyticsEvent2 analyticsEvent = new AnalyticsEvent2.Builder()
        .setButtonLabel(ActionType.ALLOW_ATM_TRANSACTIONS)
        .setScreenName(flowScreen)
        .build();
    SessionHolder.register(new ButtonTapEvent(analyticsEvent));
    // Logs the button tap first, then asks the host to start the transaction-control activity.
    destination.setValue(CardlessAtmDestination.START_TRANSACTION_CONTROL_ACTIVITY);
  }

  public void requestAccess() {
    TrackingEvent2 trackingEvent = new TrackingEvent2.EventBuilder()
        .setScreenName(flowScreen)
        .setEventLabel(EventLabel.ALLOW_ATM_TRANSACTIONS)
        .build();
    SessionHolder.register(new ScreenLoadEvent(trackingEvent));
  }

  public void setScreen(ScreenName name) {
    this.flowScreen = name;
  }
}
