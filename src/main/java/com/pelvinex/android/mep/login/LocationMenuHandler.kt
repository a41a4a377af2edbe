/*
 * Answers a tap on the login screen's location menu by launching the locator from the activity's
 * lifecycle scope, and only once that lifecycle has reached the created state.
 */
package com.pelvinex.android.mep.login

import androidx.lifecycle.lifecycleScope
import com.pelvinex.loginUi.dependencies.LoginMenuDependency

class LocationMenuHandler(private val activity: NewLoginActivity): LoginMenuDependency {

  override suspend fun onLocationMenuClicked() {
    activity.lifecycleScope.launchWhenCreated {

      activity.launchLocator()
    }
  }

}
