/*
 * Shows the optional app update dialog built from the given context, but only while the activity's
 * showUpdateDialog flag is set; otherwise the call does nothing.
 */
package com.pelvinex.android.mep.login

import android.content.Context
import com.pelvinex.android.vdca.app.address.UpdatePrompt
import com.pelvinex.loginUi.dependencies.OptionalAppUpdateDependency

class OptionalUpdateHandler(private val activity: NewLoginActivity): OptionalAppUpdateDependency {

  override fun showOptionalAppUpdateDialog(context: Context) {
    if (activity.showUpdateDialog)
      UpdatePrompt.createUpdateDialog(context).show()
  }

}
