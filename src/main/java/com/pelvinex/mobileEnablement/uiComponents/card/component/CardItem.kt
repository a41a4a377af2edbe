/*
 * Holds the image and the number text that the CardItem composable draws.
 */
package com.pelvinex.mobileEnablement.uiComponents.card.component

import com.pelvinex.mobileEnablement.uiUtil.ImageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class CardItem(
    val image: ImageType,
    val number: StringValue
)
