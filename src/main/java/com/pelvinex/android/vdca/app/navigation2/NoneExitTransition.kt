/*
 * Supplies an exit-transition function for NavHost that returns ExitTransition.None, so a screen
 * leaves without animation. The class implements the function type directly, and its companion
 * holds one shared instance.
 */
package com.pelvinex.android.vdca.app.navigation2

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ExitTransition
import androidx.navigation.NavBackStackEntry

class NoneExitTransition : (AnimatedContentTransitionScope<NavBackStackEntry>) -> ExitTransition {
  companion object {
    val instance = NoneExitTransition()
  }
  override fun invoke(scope: AnimatedContentTransitionScope<NavBackStackEntry>) =
    exitTransition(scope)

  /**
   * The scope is ignored, so the result is the same for every source and target entry.
   */
  fun exitTransition(
    transitionScope: AnimatedContentTransitionScope<NavBackStackEntry>,
  ): ExitTransition = ExitTransition.None
}
