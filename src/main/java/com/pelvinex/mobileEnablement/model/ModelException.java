package com.pelvinex.mobileEnablement.model;

/**
 * Checked exception carrying a message
 *
 */
public final class ModelException extends Exception {
  private final String message;

  /**
   * @param message returned by getMessage()
   */
  public ModelException (String message) {
    this.message = message;
  }

  /**
   * Overridden because super() receives no message, so Throwable's own message stays null.
   */
  @Override
  public String getMessage() {
    return message;
  }
}
