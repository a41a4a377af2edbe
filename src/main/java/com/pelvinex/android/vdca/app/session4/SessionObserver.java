package com.pelvinex.android.vdca.app.session4;

public interface SessionObserver {

    void onSessionStarted(SessionSource sessionSource, InitResponse initSessionResponse);

    void onSessionEnded(SessionSource sessionSource, VicError error);
}
