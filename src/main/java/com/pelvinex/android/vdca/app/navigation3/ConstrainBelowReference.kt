package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Constrains a composable between the parent's top and a ConstraintLayout
 * reference below it, spanning the parent's width.
 */
internal class ConstrainBelowReference(
    private val belowReference: ConstrainedLayoutReference,
) : (ConstrainScope) -> Unit {

    override fun invoke(scope: ConstrainScope) {
        scope.apply {
            top.linkTo(parent.top)
            start.linkTo(parent.start)
            end.linkTo(parent.end)
            // The top is pinned to the parent, so the 10dp gap above belowReference is the only
            // spacing added.
            bottom.linkTo(belowReference.top, margin = 10.dp)
        }
    }
}
