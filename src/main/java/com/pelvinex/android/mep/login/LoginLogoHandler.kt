/*
 * Handles logo gestures on the login screen. A tap does nothing. A long press waits until the
 * activity is created, then shows a toast about enabling screen capture, calls
 * SecureStore.dispatch and clears the secure flag on the activity held by ActivityTracker.
 */
package com.pelvinex.android.mep.login

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.address.ActivityTracker
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.dependencies.LoginLogoDependency

class LoginLogoHandler(private val activity: NewLoginActivity): LoginLogoDependency {

  override suspend fun onLogoTapped() {

  }

  override suspend fun onLogoLongPressed() {
    activity.lifecycleScope.launchWhenCreated {
      // The screen-capture message resource takes 10 as its format argument.
      val message = activity
        .getString(R.string.screen_capture_enable_message)
        .format(10)

      Toast.makeText(activity.applicationContext, message, Toast.LENGTH_LONG).show()
      SecureStore.dispatch(arrayOf(),-1968855870, 1968855871, System.currentTimeMillis().toInt())

      // Nothing is cleared when ActivityTracker holds no activity.
      ActivityTracker.activity?.let { activity -> DeviceInfoHelper.clearSecureFlag(activity) }
    }
  }
}
