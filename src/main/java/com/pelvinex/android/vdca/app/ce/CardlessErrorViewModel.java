/*
 * Holds the screen name used for tracking and turns screen loads and try-again taps into analytics
 * events registered with SessionHolder; setErrorCode has to come first, since both events read
 * errorCode when they are built.
 */
package com.pelvinex.android.vdca.app.ce;

import androidx.lifecycle.ViewModel;

import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent;

import javax.inject.Inject;

public final class CardlessErrorViewModel extends ViewModel {
    /**
     * Unset until setErrorCode is called; the fragment sets it in onCreate, before either event
     * method runs.
     */
    private ScreenName errorCode;

    @Inject
    public CardlessErrorViewModel() {
    }

    public void setErrorCode(ScreenName errorCode) {
        this.errorCode = errorCode;
    }

    /*
     * Record a tap on the try-again button of the current screen for tracking
     * */
    public void showRetryScreen() {
        // Pairs the current screen with the TRY_AGAIN label so the tap is attributed to this
        // screen.
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                .setScreenName(errorCode)
                .setButtonLabel(ActionType.TRY_AGAIN)
                .build();

        SessionHolder.register(new ButtonTapEvent(event));
    }

    /*
     * The 'show' method won't actually show anything - just record the
     * screen for tracking
     * */
    public void showActionScreen() {
        TrackingEvent2 event = new TrackingEvent2.EventBuilder()
                .setScreenName(errorCode)
                .build();
        SessionHolder.register(new ScreenLoadEvent(event));
    }
}
