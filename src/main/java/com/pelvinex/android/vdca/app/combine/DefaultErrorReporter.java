package com.pelvinex.android.vdca.app.combine;

import android.util.Log;

// The reporter that ErrorReporterHolder hands out: writes each reported error to the log.
final class DefaultErrorReporter implements ErrorReporter {
  private static final String TAG = "ErrorReporter";

  @Override
  public void reportError(String exceptionMessage, Exception exception) {
    Log.e(TAG, exceptionMessage, exception);
  }
}
