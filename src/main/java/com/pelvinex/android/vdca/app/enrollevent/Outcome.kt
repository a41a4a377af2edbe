/*
 * Models outcome states as sealed Marker2 groups of step, pending and finished; only
 * Finished.Failed carries data, and Empty stands outside every group.
 */
package com.pelvinex.android.vdca.app.enrollevent

sealed interface Outcome : Marker2 {

    sealed interface OutcomeStep : Outcome {
        object Started : OutcomeStep
        object Completed : OutcomeStep
        object Cancelled : OutcomeStep
    }

    sealed interface Pending : Outcome {
        object Waiting : Pending
        object Paused : Pending
    }

    sealed interface Finished : Outcome {
        data class Failed(val error: Throwable) : Finished
        object Dismissed : Finished
    }

    object Empty : Outcome
}
