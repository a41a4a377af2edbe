/*
 * Counts down eight minutes (480000 ms) with one-minute ticks that do nothing. Only expiry acts:
 * it registers an AbandonmentEvent with SessionHolder, wrapping a default-built ScreenEvent2.
 * Starting and cancelling use the inherited CountDownTimer methods.
 */
package com.pelvinex.android.common.utils;

import android.content.Context;
import android.os.CountDownTimer;

import com.pelvinex.android.vdca.app.analytics2.ScreenEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.AbandonmentEvent;

public final class SessionTimeoutTimer extends CountDownTimer {
    private Context context;

    @Override
    public void onTick(long millisUntilFinished) {
    }

    public SessionTimeoutTimer(Context context) {
        super(480000L, 60000L);
        this.context = context;
    }

    @Override
    public void onFinish() {
        ScreenEvent2 screenEvent = new ScreenEvent2.Builder().build();
        SessionHolder.register(new AbandonmentEvent(screenEvent));
    }
}
