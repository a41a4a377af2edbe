/*
 * Shows the login landing dialog by resolving the StringValue against the activity and passing it,
 * with false and the given theme context, to the activity's session-timeout prompt.
 */
package com.pelvinex.android.mep.login

import android.content.Context
import com.pelvinex.loginUi.dependencies.LoginLandingDependency
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

class LoginLandingImpl(private val activity: NewLoginActivity): LoginLandingDependency {

  override fun showDialog(message: StringValue, theme: Context) {
    activity.showSessionTimeOutPrompt(message.get(activity),false,theme)

  }

}
