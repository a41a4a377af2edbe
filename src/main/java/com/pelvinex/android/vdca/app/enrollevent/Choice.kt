/*
 * Models a user's choice as sealed Marker2 states: unknown, accepted or declined, one of five
 * options, or unresolved by failure or skip. Only the failure case carries data.
 */
package com.pelvinex.android.vdca.app.enrollevent

sealed interface Choice : Marker2 {

    object Unknown : Choice

    sealed interface Resolved : Choice {
        object Accepted : Resolved
        object Declined : Resolved
    }

    sealed interface Selection : Choice {
        object Option1 : Selection
        object Option2 : Selection
        object Option3 : Selection
        object Option4 : Selection
        object Option5 : Selection
    }

    sealed interface Unresolved : Choice {
        data class Failed(val error: Throwable) : Unresolved
        object Skipped : Unresolved
    }
}
