/*
 * Constraint block that pins a composable 20 dp above the parent's bottom edge and centers it
 * horizontally between the parent's start and end.
 */
package com.pelvinex.android.vdca.app.navigation3

import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope

internal object BottomConstraintsBlock : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.bottom.linkTo(
            scope.parent.bottom,
            margin = 20.dp
        )

        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
    }
}
