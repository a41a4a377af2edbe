/*
 * Constraint block that spans the element across its parent horizontally and keeps it between the
 * parent's top and the anchor.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

class ConstraintReferenceSetter(private val anchorReference: ConstrainedLayoutReference) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(scope.parent.top)
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        // A 10 dp margin keeps the element's bottom at least that far above the anchor's top edge.
        scope.bottom.linkTo(anchorReference.top, 10.dp)
    }
}
