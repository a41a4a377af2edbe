package com.pelvinex.mobileEnablement.uiComponents.gsm.component

/**
 * A listener to receive the events occurring when the View interacts with the user
 */
interface GlobalStatusMessageViewListener {
    /**
     * It is triggered when the Close button is clicked by the user
     */
    fun onCloseButtonClicked()

    /**
     * It is triggered when the user finishes using the GlobalStatusMessageView
     */
    fun dismissRequestedOnGlobalStatusMessageView(globalStatusMessageView: GlobalStatusMessageView)
}
