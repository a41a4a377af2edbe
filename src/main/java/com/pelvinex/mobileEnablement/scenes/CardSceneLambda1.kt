/*
 * Builds a fixed two-page card carousel in which every label, amount and icon is hard-coded and
 * every click handler is empty. CarouselScene receives a CarouselSceneState that holds a list of
 * CardSceneState pages. Each page holds an ordered list of CardSceneItem entries of the kinds
 * Card, Balance and Buttons. The first page shows a card, its available and current balance, and
 * four buttons. The second page drops the balance and lists those same four buttons twice, giving
 * eight. Only the Alerts buttons are enabled.
 */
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

/**
 * The whole state tree is built inside the composable lambda without remember, so each invocation
 * builds it again. The icon container colors are read from
 * MaterialTheme.visaColors.primaryButton.active each time this happens. Both button groups pass
 * columns = 3; if that means items per row, the first page's four buttons make one row of three
 * and a row of one, and the second page's eight make rows of 3, 3 and 2. Only the second group
 * sets iconContainerShape, to RoundedCornerShape(8.dp); the first omits it and gets the
 * ButtonsItem default.
 */
internal val cardSceneLambda1: @Composable () -> Unit = {
    CarouselScene(
        state = CarouselSceneState(
            listOf(
                CardSceneState(
                    listOf(
                        CardSceneItem.Card(
                            cardItem = CardItem(
                                image = ImageType.Resource(R.drawable.ic_vpds_def_card),
                                number = "Card ending in ...9837".asStringValue()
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
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_account),
                                        title = "Set up Pay In-Store".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = true,
                                        image = ImageType.Resource(R.drawable.ic_vpds_arrow_next),
                                        title = "Alerts".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_card_small),
                                        title = "Cardless ATM".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_fingerprint),
                                        title = "Link Card".asStringValue(),
                                        onClick = {}
                                    )
                                ),
                                iconContainerColor = MaterialTheme.visaColors.primaryButton.active.color,
                                iconContainerContentColor = MaterialTheme.visaColors.primaryButton.active.onColor
                            )
                        )
                    )
                ),
                CardSceneState(
                    listOf(
                        CardSceneItem.Card(
                            cardItem = CardItem(
                                image = ImageType.Resource(R.drawable.ic_vpds_def_card),
                                number = "Card ending in ...9837".asStringValue()
                            )
                        ),
                        CardSceneItem.Buttons(
                            ButtonsItem(
                                columns = 3,
                                items = listOf(
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_account),
                                        title = "Set up Pay In-Store".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = true,
                                        image = ImageType.Resource(R.drawable.ic_vpds_arrow_next),
                                        title = "Alerts".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_card_small),
                                        title = "Cardless ATM".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_fingerprint),
                                        title = "Link Card".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_account),
                                        title = "Set up Pay In-Store".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = true,
                                        image = ImageType.Resource(R.drawable.ic_vpds_arrow_next),
                                        title = "Alerts".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_card_small),
                                        title = "Cardless ATM".asStringValue(),
                                        onClick = {}
                                    ),
                                    ButtonItemState(
                                        enabled = false,
                                        image = ImageType.Resource(R.drawable.ic_vpds_fingerprint),
                                        title = "Link Card".asStringValue(),
                                        onClick = {}
                                    )
                                ),
                                iconContainerShape = RoundedCornerShape(8.dp),
                                iconContainerColor = MaterialTheme.visaColors.primaryButton.active.color,
                                iconContainerContentColor = MaterialTheme.visaColors.primaryButton.active.onColor
                            )
                        )
                    )
                )
            )
        )
    )
}
