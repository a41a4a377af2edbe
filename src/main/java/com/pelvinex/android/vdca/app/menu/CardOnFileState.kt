package com.pelvinex.android.vdca.app.menu

import com.pelvinex.android.vdca.app.logging3.HttpLogger

/** States the card-on-file client goes through; a failure carries the error code it ended with. */
sealed class CardOnFileState {

    object Idle : CardOnFileState()

    object Failure {
        /** The session or a request failed with [code]. */
        data class SessionToken(val code: String) : CardOnFileState()
    }
}

/** Holds the card-on-file client's current state; each change is written to the SDK log. */
class CardOnFileStateFlow {

    var state: CardOnFileState = CardOnFileState.Idle
        private set

    fun dispatch(newState: CardOnFileState) {
        state = newState
        HttpLogger.log("card on file state: $newState")
    }

    fun reset() {
        state = CardOnFileState.Idle
    }
}
