package com.pelvinex.android.vdca.app.navigation3

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference

/**
 * Places the details card between the header above it and the reference below it (as the paused payment layout
 * places its card between the raw merchant name and the title).
 */
class DetailsConstraintSetter(
    private val above: ConstrainedLayoutReference,
    private val below: ConstrainedLayoutReference
) : (ConstrainScope) -> Unit {
    override fun invoke(scope: ConstrainScope) {
        scope.top.linkTo(above.bottom)
        scope.bottom.linkTo(below.top)
    }
}
