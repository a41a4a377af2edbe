/*
 * Exposes one shared ErrorReporter: a DefaultErrorReporter created when this class initializes.
 */
package com.pelvinex.android.vdca.app.combine;

public final class ErrorReporterHolder {
  private static final ErrorReporter reporter = (ErrorReporter) new DefaultErrorReporter();

  public static final ErrorReporter getReporter() {
    return reporter;
  }
}
