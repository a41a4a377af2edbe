/*
 * Reacts to a loading flag and always passes it on to the fragment's visibility callback. When the
 * flag is false, the whole seconds since the fragment's creation are first sent as the screen-load
 * time. A null flag throws.
 */
package com.pelvinex.android.vmcp.mainmenu.views

import com.pelvinex.android.vdca.mainmenu.viewmodel.LinkCardAnalytics

internal class StateChangeHandler(private val fragment: MainMenuFragment) : (Boolean?) -> Unit {
    override fun invoke(loaded: Boolean?) {
        onStateChanged(loaded)
    }

    private fun onStateChanged(loaded: Boolean?) {
        if (!loaded!!) {
            val screenLoadTime =
                (System.currentTimeMillis() - fragment.getCreationTime()) / 1000
            LinkCardAnalytics.trackScreenLoadTime(java.lang.Long.toString(screenLoadTime))
        }
        fragment.onVisibilityChanged(loaded)
    }
}
