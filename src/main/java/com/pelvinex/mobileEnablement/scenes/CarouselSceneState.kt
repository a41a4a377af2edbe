package com.pelvinex.mobileEnablement.scenes

/**
 * Represents the complete card carousel scene
 */
data class CarouselSceneState(val items: List<CardSceneState>)
