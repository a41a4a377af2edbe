/*
 * Draws the button's icon from the state's resource id at a fixed 24dp inside the row, passing the
 * given position's not() as spacePosition.
 */
package com.pelvinex.mobileEnablement.uiComponents.button.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class ButtonUiTeriaryIconContent(
    private val scope: RowScope,
    private val state: ButtonUiState
) {
    @Composable
    operator fun invoke(position: Position) = with(scope) { ButtonIcon(
        iconResId = state.iconResId,
        size = 24.dp,
        spacePosition = position.not(),
    ) }
}
