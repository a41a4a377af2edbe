/*
 * Models enrollment attempt states as a sealed Marker2 hierarchy, so a when over Attempt can be
 * checked for exhaustiveness. Check and Result2 pair a success message with a failure throwable,
 * while Review and Submission hold only singleton states.
 */
package com.pelvinex.android.vdca.app.enrollevent

sealed interface Attempt : Marker2 {

    object Idle : Attempt

    sealed interface Check : Attempt {
        data class Success(val message: String) : Check
        data class Failed(val error: Throwable) : Check
    }

    sealed interface Result2 : Attempt {
        data class Success(val message: String) : Result2
        data class Failed(val error: Throwable) : Result2
    }

    sealed interface Review : Attempt {
        object Approved : Review
        object Pended : Review
        object Rejected : Review
        object Deferred2 : Review
    }

    sealed interface Submission : Attempt {
        object Sent : Submission
        object Queued : Submission
    }
}
