package com.pelvinex.android.vdca.app.navigation3

import androidx.constraintlayout.compose.ConstrainScope

/**
 * Constraints of the pause/resume details of the pause screen: full width, at the bottom of the layout (the terms text
 * is placed above it by BelowReferenceConstraintsBlock).
 */
internal object DetailsConstraintsBlock : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.start.linkTo(scope.parent.start)
        scope.end.linkTo(scope.parent.end)
        scope.bottom.linkTo(scope.parent.bottom)
    }
}
