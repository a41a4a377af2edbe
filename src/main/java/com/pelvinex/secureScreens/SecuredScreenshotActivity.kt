/*
 * Base activity that passes itself to the registered ScreenshotGuard, calling protect on create
 * and pause and refresh on resume; when no guard is set, each call is skipped.
 */
package com.pelvinex.secureScreens

import android.os.Bundle
import com.pelvinex.meplocale.MepLocaleActivity

abstract class SecuredScreenshotActivity: MepLocaleActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenshotGuard.GuardHolder.getInstance()?.protect(this)
    }

    override fun onResume() {
        super.onResume()
        ScreenshotGuard.GuardHolder.getInstance()?.refresh(this)
    }

    override fun onPause() {
        super.onPause()
        ScreenshotGuard.GuardHolder.getInstance()?.protect(this)
    }
}
