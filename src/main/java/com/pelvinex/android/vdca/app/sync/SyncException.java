/*
 * Checked exception whose message is kept in its own field and returned by the overridden
 * getMessage.
 */
package com.pelvinex.android.vdca.app.sync;

public final class SyncException extends Exception {
  private final String message;

  @Override
  public String getMessage() {
    return message;
  }

  public SyncException(String str) {
    message = str;
  }
}
