package com.pelvinex.mobileEnablement.uiUtil

/**
 * Sealed interface to denote an image
 */
sealed interface ImageType {
    /**
     * @property image The image resource ID
     */
    data class Resource(val image: Int) : ImageType

    /**
     * @property image The image in Drawable form
     */
    data class Drawable(val image: android.graphics.drawable.Drawable) : ImageType

    /**
     * @property imageUrl The image URL as a String
     */
    data class URL(val imageUrl: String) : ImageType
}
