package com.pelvinex.loginUi.dependencies

import android.content.Context
import com.pelvinex.mobileEnablement.uiUtil.StringValue

/**
 * Both parameters are non-null, and the caller supplies the context on each call.
 */
interface LoginLandingDependency {
    /**
     * Displays a custom dialog
     *
     * * @param message A message to display to the user
     * * @param context Necessary for some implementations. Specifically if a FragmentManager is required.
     */
    fun showDialog(message: StringValue, context: Context)
}
