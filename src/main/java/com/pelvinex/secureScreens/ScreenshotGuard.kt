/*
 * Holds a single process-wide ScreenshotGuard; getInstance returns null until setInstance is
 * called, and setInstance(null) clears it.
 */
package com.pelvinex.secureScreens

import android.app.Activity

interface ScreenshotGuard {
    fun protect(activity: Activity)
    fun refresh(activity: Activity)

    companion object GuardHolder{

        fun getInstance(): ScreenshotGuard? { return _instance }
        fun setInstance(instance: ScreenshotGuard?) { _instance = instance }

        private var _instance: ScreenshotGuard? = null
    }
}
