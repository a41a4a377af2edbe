/*
 * Constraint block that spans the parent's width and places the element vertically between two
 * other layout references.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintSetter(
    private val aboveReference: ConstrainedLayoutReference,
    private val belowReference: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        // No margin here, so the element can sit directly below the reference above it.
        scope.top.linkTo(aboveReference.bottom)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // A 10 dp margin separates the element's bottom from the top of the reference below.
        scope.bottom.linkTo(belowReference.top, 10.dp)
    }
}
