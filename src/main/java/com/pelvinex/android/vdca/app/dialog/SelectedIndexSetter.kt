/*
 * Writes the chosen index into shared MutableState, so composables reading that state recompose.
 */
package com.pelvinex.android.vdca.app.dialog

import androidx.compose.runtime.MutableState

class SelectedIndexSetter internal constructor(
    private val selectedIndex: MutableState<Int>
) : (Int) -> Unit {
    override fun invoke(p1: Int) {
        selectedIndex.value = p1
    }
}
