/*
 * When invoked, passes the index currently held in the shared MutableState to onSelect.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.runtime.MutableState

class SelectedIndexCallback internal constructor(
    private val onSelect: Function1<Int?, Unit>,
    private val selectedIndex: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        onSelect.invoke(selectedIndex.value)
    }
}
