package com.pelvinex.android.vdca.mainmenu.viewmodel

data class VivaInAppMessage(
    val product: String,
    val last4: String,
    val caseNo: String
) {
    companion object {
        /** The fraud-alert text of the in-app message card, kept until the user acts on it. */
        @JvmStatic
        var pendingMessage: String? = null
            private set

        @JvmStatic
        fun setMessage(message: String) {
            pendingMessage = message
        }

        @JvmStatic
        fun clearMessage() {
            pendingMessage = null
        }
    }
}
