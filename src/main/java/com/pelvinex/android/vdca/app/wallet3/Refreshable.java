/*
 * Contract for anything that can be asked to refresh itself.
 */
package com.pelvinex.android.vdca.app.wallet3;

public interface Refreshable {
  void refresh();
}
