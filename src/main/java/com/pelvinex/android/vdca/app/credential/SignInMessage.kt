/*
 * Text for a sign-in message in two variants, each with an optional title;
 * SignInPresenter.onGsmShown reports SimpleMessage as success and TitledMessage as failure.
 */
package com.pelvinex.android.vdca.app.credential

sealed class SignInMessage(val message: String) {

    class SimpleMessage(val title: String?, message: String) : SignInMessage(message) {
        constructor(message: String) : this(null, message)
    }
    class TitledMessage(val title: String? = null, message: String) : SignInMessage(message) {
        constructor(message: String) : this(null, message)
    }
}
