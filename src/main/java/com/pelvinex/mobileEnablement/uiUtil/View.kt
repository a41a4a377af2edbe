package com.pelvinex.mobileEnablement.uiUtil

import android.graphics.Rect
import android.view.View

/**
 * Extension function to check if the keyboard is open.
 *
 * @return True if the keyboard is open, false otherwise.
 */
fun View.isKeyboardOpen(): Boolean {
    val rectangle = Rect()
    this.getWindowVisibleDisplayFrame(rectangle)
    val displayHeight: Int = rootView.height // root view height
    // Height hidden below the visible frame. With root 2000 and visible bottom 1400, this is 600,
    // above the 300 threshold, so the keyboard counts as open.
    val keypadHeight: Int = displayHeight - rectangle.bottom

    // if the hidden area takes more than 15% of the root view height,
    // the soft keyboard is likely showing
    val keypadDisplayPercentage = 0.15
    val isOpen = keypadHeight > displayHeight * keypadDisplayPercentage

    return isOpen
}
