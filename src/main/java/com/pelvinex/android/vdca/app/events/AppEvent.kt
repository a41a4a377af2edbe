package com.pelvinex.android.vdca.app.events

/** App-wide events posted on the app event bus when a card-on-file screen is shown. */
sealed class AppEvent {
    object ScreenShown : AppEvent()
    object WalletScreenShown : AppEvent()
}
