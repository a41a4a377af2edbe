package com.pelvinex.mobileEnablement.uiComponents.alertDialog.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp

/**
 * Places the measured sequences of UI components within a FlowRow Composable.
 *
 * @param sequences The sequences to be placed within the FlowRow.
 * @param thisLayout The MeasureScope used for measuring the layout.
 * @param mainAxisSpacing The spacing on the main axis between UI components.
 * @param mainAxisLayoutSize The size of the layout along the main axis.
 * @param crossAxisPositions The positions of UI components along the cross axis.
 */
private class AlertDialogFlowRowPlacement(
    private val sequences: List<List<Placeable>>,
    private val thisLayout: MeasureScope,
    private val mainAxisSpacing: Dp,
    private val mainAxisLayoutSize: Int,
    private val crossAxisPositions: List<Int>
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        with(placementScope) {
            // Each sequence is one row, and crossAxisPositions must hold one y offset per
            // sequence, in the same order. Each child's size includes the spacing after it, except
            // for the last child. For example, widths 40 and 60 with 1dp spacing at density 2 give
            // [42, 60].
            sequences.forEachIndexed { i, placeables ->
                val childrenMainAxisSize = IntArray(placeables.size) { j ->
                    placeables[j].width +
                            (if (j < placeables.lastIndex) thisLayout.run {
                                mainAxisSpacing.roundToPx()
                            } else 0)
                }
                val arrangement = Arrangement.Bottom
                val mainAxisPositions = IntArray(childrenMainAxisSize.size) { 0 }
                with(arrangement) {
                    // arrange writes each child's start offset into the zeroed mainAxisPositions,
                    // within mainAxisLayoutSize.
                    thisLayout.arrange(
                        mainAxisLayoutSize, childrenMainAxisSize,
                        mainAxisPositions
                    )
                }
                // Uses place rather than placeRelative, so x is not mirrored for right-to-left
                // layouts.
                placeables.forEachIndexed { j, placeable ->
                    placeable.place(
                        x = mainAxisPositions[j],
                        y = crossAxisPositions[i]
                    )
                }
            }
        }
    }
}
