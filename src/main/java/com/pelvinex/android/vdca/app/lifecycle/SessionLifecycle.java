/*
 * Pair of callbacks signalled when something starts and when it stops.
 */
package com.pelvinex.android.vdca.app.lifecycle;

public interface SessionLifecycle {
  void onStop();

  void onStart();
}
