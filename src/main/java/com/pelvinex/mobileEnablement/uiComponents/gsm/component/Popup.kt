package com.pelvinex.mobileEnablement.uiComponents.gsm.component

import com.pelvinex.mobileEnablement.uiUtil.StringValue

interface Popup {
    /**
     * Overrides inherit the 5000 default, and Kotlin forbids redeclaring it there.
     */
    fun showPopup(message: StringValue, type: GlobalStatusMessageType, duration: Long = 5000)
}
