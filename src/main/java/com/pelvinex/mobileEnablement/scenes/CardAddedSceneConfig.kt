/*
 * Bundles the card art, texts and one button for a card-added scene.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiUtil.ImageState
import com.pelvinex.mobileEnablement.uiUtil.ImageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

public data class CardAddedSceneConfig(
    var cardImage: ImageState = ImageState(
        ImageType.Resource(R.drawable.ic_vpds_def_card),
        StringValue(R.string.content_description_card_art)
    ),
    val title: StringValue,
    val subtitle: StringValue,
    val button: ButtonUiState
)
