/*
 * Lists the web view screen's analytics events. Its Loaded object extends only LoginScreenEvent,
 * not this interface.
 */
package com.pelvinex.loginUi.analytics.screen

sealed interface LoginWebViewScreenEvent : LoginScreenEvent {
    object Loaded : LoginScreenEvent

    sealed interface ButtonClick : LoginWebViewScreenEvent {
        object Back : ButtonClick
        object Continue : ButtonClick
    }
}
