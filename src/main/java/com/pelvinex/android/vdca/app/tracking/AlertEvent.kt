package com.pelvinex.android.vdca.app.tracking

/**
 * Analytics events of the alert screens.
 */
sealed class AlertEvent {
    /** The kind of alert that is shown. */
    data class AlertType(val type: String) : AlertEvent()

    /** A page of the alert flow was shown. */
    object PageView : AlertEvent() {
        override fun toString(): String = "PageView"
    }

    /** The name of the page that was shown. */
    data class PageName(val name: String) : AlertEvent()

    /** Seconds the page took to render. */
    data class LoadTime(val seconds: String) : AlertEvent()
}
