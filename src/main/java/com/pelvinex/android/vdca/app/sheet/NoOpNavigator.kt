/*
 * Implements DestinationsNavigator so that navigation has no effect: both navigate overloads
 * return without acting, and every Boolean-returning method reports false, so callers always see
 * that nothing was popped or cleared.
 */
package com.pelvinex.android.vdca.app.sheet

import androidx.navigation.NavOptions
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.Navigator
import com.ramcosta.composedestinations.navigation.DestinationsNavigator

/**
 * The internal constructor limits creation to this module while the type stays public.
 */
class NoOpNavigator internal constructor() : DestinationsNavigator {
  override fun clearBackStack(route: String): Boolean {
    return false
  }

  override fun navigate(
    route: String,
    onlyIfResumed: Boolean,
    navOptions: NavOptions?,
    navigatorExtras: Navigator.Extras?,
  ) {
  }

  override fun navigate(
    route: String,
    onlyIfResumed: Boolean,
    builder: NavOptionsBuilder.() -> Unit,
  ) {
  }

  override fun navigateUp(): Boolean {
    return false
  }

  override fun popBackStack(): Boolean {
    return false
  }

  override fun popBackStack(
    route: String,
    inclusive: Boolean,
    saveState: Boolean,
  ): Boolean {
    return false
  }
}
