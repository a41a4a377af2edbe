/*
 * Constraint block that centers a composable horizontally in its parent and puts its bottom 8 dp
 * above the top of the given reference, so it sits just above that reference.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

internal class BelowReferenceConstraintsBlock(private val reference: ConstrainedLayoutReference) :
    Function1<ConstrainScope, Unit> {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(reference.top, margin = 8.dp)
    }
}
