package com.pelvinex.mobileEnablement.scenes

/**
 * Represents a single card in the card carousel scene
 */
data class CardSceneState(val items: List<CardSceneItem>)
