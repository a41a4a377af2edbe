/*
 * Lists the terms-and-conditions screen's analytics events. Since they extend LoginScreenEvent,
 * any exhaustive handler of the base type must cover them too.
 */
package com.pelvinex.loginUi.analytics.screen

sealed interface LoginTaCScreenEvent : LoginScreenEvent {
    object Loaded : LoginTaCScreenEvent

    sealed interface LinkClick : LoginTaCScreenEvent {
        object TermsPrivacy : LinkClick
    }

    sealed interface ButtonClick : LoginTaCScreenEvent {
        object Continue : ButtonClick
        object Back : ButtonClick
    }
}
