package com.pelvinex.mobileEnablement.scenes

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.pelvinex.mobileEnablement.theme.visa_theme.visaColors
import com.pelvinex.mobileEnablement.uiComponents.R
import com.pelvinex.mobileEnablement.uiComponents.card.component.CardItem
import com.pelvinex.mobileEnablement.uiComponents.gridMenu.component.ButtonItemState
import com.pelvinex.mobileEnablement.uiComponents.gridMenu.component.ButtonsItem
import com.pelvinex.mobileEnablement.uiUtil.ImageType
import com.pelvinex.mobileEnablement.uiUtil.asStringValue

internal val cardSceneLambda1: @Composable () -> Unit = {
    CarouselScene(
        state = CarouselSceneState(
            listOf(
                CardSceneState(
                    listOf(
                        CardSceneItem.Card(
                            state = CardItem(
                                image = ImageType.Resource(R.drawable.ic_vpds_def_card),
                                contentDescription = "Card ending in ...9837".asStringValue()
                            )
                        ),
                        CardSceneItem.Balance(
                            available = LabeledItem(
                                label = "Available:".asStringValue(),
                                value = "$996.61".asStringValue()
                            ),
                            current = LabeledItem(
                                label = "Current:".asStringValue(),
                                value = "$996.61".asStringValue()
                            )
                        ),
                        CardSceneItem.Buttons(
                            ButtonsItem(
                                columns = 3,
                                items = listOf(
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_account),
                                        label = "Set up Pay In-Store".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = true,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_arrow_next),
                                        label = "Alerts".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_card_small),
                                        label = "Cardless ATM".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_fingerprint),
                                        label = "Link Card".asStringValue(),
                                        onClick = {}
                                    )
                                ),
                                activeTextColor = MaterialTheme.visaColors.primaryButton.active.color,
                                activeIconColor = MaterialTheme.visaColors.primaryButton.active.onColor
                            )
                        )
                    )
                ),
                CardSceneState(
                    listOf(
                        CardSceneItem.Card(
                            state = CardItem(
                                image = ImageType.Resource(R.drawable.ic_vpds_def_card),
                                contentDescription = "Card ending in ...9837".asStringValue()
                            )
                        ),
                        CardSceneItem.Buttons(
                            ButtonsItem(
                                columns = 3,
                                items = listOf(
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_account),
                                        label = "Set up Pay In-Store".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = true,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_arrow_next),
                                        label = "Alerts".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_card_small),
                                        label = "Cardless ATM".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_fingerprint),
                                        label = "Link Card".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_account),
                                        label = "Set up Pay In-Store".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = true,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_arrow_next),
                                        label = "Alerts".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_card_small),
                                        label = "Cardless ATM".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        activated = false,
                                        icon = ImageType.Resource(R.drawable.ic_vpds_fingerprint),
                                        label = "Link Card".asStringValue(),
                                        onClick = {}
                                    )
                                ),
                                corners = RoundedCornerShape(8.dp),
                                activeTextColor = MaterialTheme.visaColors.primaryButton.active.color,
                                activeIconColor = MaterialTheme.visaColors.primaryButton.active.onColor
                            )
                        )
                    )
                )
            )
        )
    )
}
