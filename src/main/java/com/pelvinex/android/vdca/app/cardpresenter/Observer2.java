/*
 * Callback pair that signals when something should be shown or hidden.
 */
package com.pelvinex.android.vdca.app.cardpresenter;

public interface Observer2 {
  void onShow();
  void onHide();
}
