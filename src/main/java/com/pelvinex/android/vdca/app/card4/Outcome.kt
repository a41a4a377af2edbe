package com.pelvinex.android.vdca.app.card4

/**
 * Steps of the card eligibility check: shown, finished (skipped or succeeded) or failed.
 */
sealed interface Outcome : CardEntry {

    object Initial : Outcome

    sealed interface Finished : Outcome {
        object Skipped : Finished
        object Success : Finished
    }

    sealed interface Failure : Outcome {
        object Unavailable : Failure
        data class Failed(val error: Throwable) : Failure
    }
}
