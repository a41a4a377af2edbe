/*
 * Notified when a session starts, with its init response, or ends, with an error.
 */
package com.pelvinex.android.vdca.app.session4;

public interface SessionObserver {

    void onSessionStarted(SessionSource sessionSource, VICInitResponse initSessionResponse);

    void onSessionEnded(SessionSource sessionSource, VICError error);
}
