/*
 * Holds two counters. The init block runs once, when the object is first accessed, and derives
 * lastStateCounter from stateCounter.
 */
package com.pelvinex.android.vdca.app.display

import android.text.TextUtils
import android.util.TypedValue

object DisplayUtils {

    private var lastStateCounter = 0
    private var stateCounter = 1

    private fun init() {
    }

    init {
        init()
        TypedValue.complexToFraction(0, 0f, 0f)
        TypedValue.complexToFraction(0, 0f, 0f)
        TypedValue.complexToFraction(0, 0f, 0f)
        TextUtils.indexOf("", '0', 0, 0)
        // With stateCounter at 1 this gives 110, and 110 % 128 stores 110. The local shadows the
        // property, so the next line must qualify it.
        val lastStateCounter = stateCounter + 109
        DisplayUtils.lastStateCounter = lastStateCounter % 128
        lastStateCounter % 2
    }
}
