/*
 * Wraps a MutableState<Int> so the selected tab index is read and written as a plain property, and
 * writes recompose readers.
 */
package com.pelvinex.mobileEnablement.uiComponents.tab.component

import androidx.compose.runtime.MutableState

class TabComponentState constructor(selectedIndex: MutableState<Int>) {
    private val indexState = selectedIndex

    var index: Int
        get() = indexState.value
        set(value) {
            indexState.value = value
        }
}
