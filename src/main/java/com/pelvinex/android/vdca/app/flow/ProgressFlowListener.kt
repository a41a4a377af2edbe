package com.pelvinex.android.vdca.app.flow

/** A session listener that wants to know when the link card flow shows its progress dialog. */
interface ProgressFlowListener {
    fun onProgressShown()
}
