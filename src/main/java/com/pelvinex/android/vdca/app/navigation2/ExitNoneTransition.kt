/*
 * Supplies a navigation exit transition that never animates: called with any transition scope, it
 * returns ExitTransition.None, so the leaving destination disappears at once.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

import kotlin.jvm.internal.Lambda

internal object ExitNoneTransition : Lambda<ExitTransition>(1), Function1<AnimatedContentTransitionScope<NavBackStackEntry>, ExitTransition> {
    public override final fun invoke(animatedContentTransitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition {
        return ExitTransition.None
    }
}
