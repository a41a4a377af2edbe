/*
 * Supplies an enter-transition function for NavHost that returns EnterTransition.None, so a screen
 * appears without animation. The class implements the function type directly, and its companion
 * holds one shared instance.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.navigation.NavBackStackEntry

class NoneEnterTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> EnterTransition {
  companion object {
    val instance = NoneEnterTransition()
  }
  override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
    enterTransition(scope)
  /**
   * The scope is ignored, so the result is the same for every source and target entry.
   */
  fun enterTransition(
    transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>,
  ): EnterTransition = EnterTransition.None
}
