/*
 * Closed set of item kinds a card scene lists, so an exhaustive when over them must handle the
 * card, the balance pair and the buttons.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.card.component.CardItem
import com.pelvinex.mobileEnablement.uiComponents.gridMenu.component.ButtonsItem

/**
 * Represents each possible object in the card carousel scene
 */
sealed interface CardSceneItem {
    data class Card(val cardItem: CardItem) : CardSceneItem
    /**
     * Both balances travel as one item, available first, then current.
     */
    data class Balance(val available: LabeledItem, val current: LabeledItem) : CardSceneItem
    data class Buttons(val buttonsItem: ButtonsItem) : CardSceneItem
}
