/*
 * Supplies a new SingleLiveEvent of String on each call, for use wherever a no-argument factory
 * function is expected.
 */
package com.pelvinex.android.vdca.mainmenu.viewmodel

import com.pelvinex.android.common.utils.SingleLiveEvent

internal object StringEventSupplier : () -> SingleLiveEvent<String> {
    override fun invoke(): SingleLiveEvent<String> = newEvent()

    fun newEvent() = SingleLiveEvent<String>()
}
