/*
 * Supplies a navigation enter transition that never animates: called with any transition scope, it
 * returns EnterTransition.None, so the entering destination appears at once.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

import kotlin.jvm.internal.Lambda

internal object EnterNoneTransition : Lambda<EnterTransition>(1), Function1<AnimatedContentTransitionScope<NavBackStackEntry>, EnterTransition> {
    public override final fun invoke(animatedContentTransitionScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition {
        return EnterTransition.None
    }
}
