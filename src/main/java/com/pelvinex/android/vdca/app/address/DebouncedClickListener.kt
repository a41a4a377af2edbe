/*
 * Wraps another click listener so that, after one click, further clicks are ignored until the main
 * looper runs a reset posted at that click.
 */
package com.pelvinex.android.vdca.app.address

import android.os.Handler
import android.os.Looper
import android.view.View

class DebouncedClickListener(private val delegate: View.OnClickListener) : View.OnClickListener {

    private val handler = Handler(Looper.getMainLooper())
    private var enabled = true

    override fun onClick(v: View?) {
        if (enabled) {
            enabled = false

            // The reset is posted before the delegate runs, so it waits behind the current
            // message. Clicks already queued ahead of it are dropped.
            handler.post(r@ {
                return@r resetEnabled(this)
            })

            delegate.onClick(v)
        }
    }

    companion object {
        private fun resetEnabled(f: DebouncedClickListener) {
            f.enabled = true
        }
    }
}
