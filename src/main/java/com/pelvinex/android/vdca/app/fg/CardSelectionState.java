/*
 * A mutable pair of a CardSelectMode and a CardInfo. Both start null, and nothing here checks that
 * the selected card fits the mode.
 */
package com.pelvinex.android.vdca.app.fg;

import com.pelvinex.android.vdca.app.card.CardInfo;

public class CardSelectionState {
  private CardSelectMode mode;
  private CardInfo selectedCard;

  public CardSelectMode getMode() {
    return mode;
  }

  public void setMode(CardSelectMode mode) {
    this.mode = mode;
  }

  public CardInfo getSelectedCard() {
    return selectedCard;
  }

  public void setSelectedCard(CardInfo selectedCard) {
    this.selectedCard = selectedCard;
  }
}
