/*
 * On reset, calls onStart on EventUploader's scheduler when one is present; when the scheduler is
 * null, reset does nothing.
 */
package com.pelvinex.android.vdca.app.analytics5

import com.pelvinex.android.vdca.app.token.Resettable

class ShutdownCallback internal constructor() : Resettable {
    override fun reset() {
        EventUploader.getScheduler()?.onStart()
    }
}
