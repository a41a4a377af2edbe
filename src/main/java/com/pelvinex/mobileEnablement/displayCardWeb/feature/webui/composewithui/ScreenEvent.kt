/*
 * One-shot events the view model sends for the screen to act on.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui

sealed class ScreenEvent {
    object FinishActivity : ScreenEvent()
}
