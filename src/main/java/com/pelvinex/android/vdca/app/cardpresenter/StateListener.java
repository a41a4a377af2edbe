/*
 * Receives a UiState snapshot each time a view's state changes.
 */
package com.pelvinex.android.vdca.app.cardpresenter;

public interface StateListener {
  void onStateChanged(UiState state);
}
