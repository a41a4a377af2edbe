package com.pelvinex.mobileEnablement.uiComponents.gridMenu.component

import com.pelvinex.mobileEnablement.uiUtil.ImageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Represents the state of a button in a grid menu.
 */
data class ButtonItemState(
    val enabled: Boolean,
    val image: ImageType,
    val title: StringValue,
    val onClick: () -> Unit
)
