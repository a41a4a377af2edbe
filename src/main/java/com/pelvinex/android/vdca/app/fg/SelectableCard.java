/*
 * Wraps a PaymentInstrument with a selected flag for a card picker. The instrument is fixed when
 * the object is built, but the flag can change later, as SelectCardViewModel does when it keeps a
 * single card selected.
 */
package com.pelvinex.android.vdca.app.fg;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;

public class SelectableCard {

  private PaymentInstrument instrument;
  private boolean selected;

  public SelectableCard(PaymentInstrument instrument, boolean selected) {
    this.instrument = instrument;
    this.selected = selected;
  }

  public PaymentInstrument getInstrument() {
    return instrument;
  }

  public boolean isSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }
}
