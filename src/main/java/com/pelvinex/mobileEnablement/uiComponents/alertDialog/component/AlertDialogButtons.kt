/*
 * Draws the dialog's action buttons: a positive text button every time, and a negative one only
 * when values.negativeButton is non-null. Each button gets a modifier with its own semantics block
 * and a test tag, a click object that calls that button's onClicked, and a content object that
 * shows its title as 14sp text. AlertDialogButtons is itself a composable lambda, so a parent can
 * pass it in as content.
 */
package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import com.pelvinex.mobileEnablement.modifiers.testTag
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Reads values.positiveButton each time it is invoked, so a tap calls the onClicked of whatever
 * positive button values holds at that moment.
 */
private class PositiveButtonClick(
    private val values: AlertDialogValues
) : (() -> Unit) {
    override fun invoke() {
        values.positiveButton.onClicked()
    }
}

/**
 * Uses the same text style as NegativeButtonContent so both buttons look alike; the RowScope
 * argument is not used.
 */
private class PositiveButtonContent(
    private val values: AlertDialogValues
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(scope: RowScope) {
        Text(
            values.positiveButton.title.get(),
            fontSize = 14.sp,
            fontWeight = FontWeight.Normal,
            letterSpacing = 0.1.sp
        )
    }
}

internal class AlertDialogButtons(
    private val values: AlertDialogValues
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The semantics block is applied with mergeDescendants set to false.
        val positiveButtonModifier = Modifier
            .semantics(false, ScrollableDescriptionPositiveSemantics)
            .testTag(values.positiveButton.testTag.get())
        TextButton(
            PositiveButtonClick(values),
            modifier = positiveButtonModifier,
            content = PositiveButtonContent(values)
        )
        // Copied into a local so the null check below smart-casts it to non-null for the rest of
        // the block.
        val negativeButton = values.negativeButton
        if (negativeButton != null) {
            val negativeButtonModifier = Modifier
                .semantics(false, NegativeButtonSemantics)
                .testTag(negativeButton.testTag.get())
            // Keyed on negativeButton, so the same click object is kept across recompositions
            // until the button value changes by equals.
            val negativeButtonClick = remember(negativeButton) {
                NegativeButtonClick(negativeButton)
            }
            TextButton(
                negativeButtonClick,
                modifier = negativeButtonModifier,
                content = NegativeButtonContent(negativeButton)
            )
        }
    }
}
