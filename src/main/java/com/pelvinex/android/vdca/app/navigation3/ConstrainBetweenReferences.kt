/*
 * Builds a constraint block that stretches a composable across the parent's full width and fills
 * the vertical space from the bottom of one reference to the top of another.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains a composable between two ConstraintLayout references, spanning
 * the parent's width.
 */
internal class ConstrainBetweenReferences(
    private val aboveReference: ConstrainedLayoutReference,
    private val belowReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(aboveReference.bottom)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // The 10 dp gap applies only at the bottom edge; the top edge sits flush against
            // aboveReference.
            bottom.linkTo(belowReference.top, margin = 10.dp)
        }
    }
}
