/*
 * Describes which sim web-view operation to run. Only the login case carries username, user GUID
 * and password; the other operations leave all three null.
 */
package com.pelvinex.loginUi

data class SimWebViewType(
    val operationType: SimWebViewOperationType,
    val username: String? = null,
    val userGUID: String? = null,
    val password: String? = null,
) {
    companion object {
        /**
         * These factories fix each operation's field combination, so callers need not pass nulls.
         */
        fun login(username: String, userGUID: String, password: String): SimWebViewType =
            SimWebViewType(SimWebViewOperationType.Login, username, userGUID, password)
        fun needUsername(): SimWebViewType = SimWebViewType(SimWebViewOperationType.NeedUsername)
        fun activateCard(): SimWebViewType = SimWebViewType(SimWebViewOperationType.ActivateCard)
        fun forgotPassword(): SimWebViewType = SimWebViewType(SimWebViewOperationType.ForgotPassword)
        fun forgotUsername(): SimWebViewType = SimWebViewType(SimWebViewOperationType.ForgotUsername)
    }
}
