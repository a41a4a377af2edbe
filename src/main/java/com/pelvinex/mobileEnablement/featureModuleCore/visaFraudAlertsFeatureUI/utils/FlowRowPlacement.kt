/*
 * Places the children of a flow-row layout that were measured earlier: each inner list of
 * sequences is one row, arranged along the main axis and set at that row's precomputed cross-axis
 * position.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaFraudAlertsFeatureUI.utils

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Dp

internal class FlowRowPlacement(
    private val sequences: List<List<Placeable>>,
    private val thisLayout: MeasureScope,
    private val mainAxisSpacing: Dp,
    private val mainAxisLayoutSize: Int,
    private val crossAxisPositions: List<Int>
):Function1<Placeable.PlacementScope, Unit> {
    override fun invoke(placementScope: Placeable.PlacementScope) {
        val sequences = sequences
        val thisLayout = thisLayout
        val mainAxisSpacing = mainAxisSpacing
        val mainAxisLayoutSize = mainAxisLayoutSize
        val crossAxisPositions = crossAxisPositions
        for (i in sequences.indices) {
            val currentStratum = sequences[i]
            // Each item's width has the spacing added, rounded to pixels, except for the last
            // item, so gaps fall only between items.
            val currentSizes =
                IntArray(currentStratum.size) { index ->
                    val currentPlaceable = currentStratum[index]
                    currentPlaceable.width +
                            if (index < currentStratum.lastIndex) with(thisLayout) { mainAxisSpacing.roundToPx() } else 0
                }
            val currentMainAxisPositions =
                IntArray(currentSizes.size) { 0 }
            // Arrangement.Bottom packs the row against the end of mainAxisLayoutSize: with size
            // 100, widths 20 and 30 and 4px spacing, sizes are [24, 30] and positions are [46,
            // 70].
            with(Arrangement.Bottom) {
                thisLayout.arrange(
                    mainAxisLayoutSize,
                    currentSizes,
                    currentMainAxisPositions
                )
            }
            currentStratum.forEachIndexed { index, placeable ->
                with(placementScope) {
                    // crossAxisPositions needs one entry per row, and every item in row i gets
                    // that row's offset.
                    placeable.place(
                        currentMainAxisPositions[index],
                        crossAxisPositions[i]
                    )
                }
            }
        }
    }
}
