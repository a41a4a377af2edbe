/*
 * Holds seven boolean flags that describe a card screen's state. They are set once in the
 * constructor and read through getters; there are no setters, so a different state needs a new
 * UiState.
 */
package com.pelvinex.android.vdca.app.cardpresenter;

public final class UiState {
  private boolean error;

  private boolean enabled;

  private boolean visible;

  private boolean loading;

  private boolean empty;

  private boolean ready;

  private boolean submitting;

  /**
   * All seven arguments are positional booleans, so swapping two of them still compiles; keep the
   * order error, enabled, visible, loading, empty, ready, submitting.
   */
  public UiState(boolean error, boolean enabled, boolean visible, boolean loading,
      boolean empty, boolean ready, boolean submitting) {
    this.error = error;
    this.enabled = enabled;
    this.visible = visible;
    this.loading = loading;
    this.empty = empty;
    this.ready = ready;
    this.submitting = submitting;
  }

  public boolean getError() {
    return error;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public boolean getVisible() {
    return visible;
  }

  public boolean getLoading() {
    return loading;
  }

  public boolean getEmpty() {
    return empty;
  }

  public boolean getReady() {
    return ready;
  }

  public boolean getSubmitting() {
    return submitting;
  }
}
