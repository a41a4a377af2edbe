/*
 * Extends InputOutput with a flow that pairs each input with its validation output.
 */
package com.pelvinex.mobileEnablement

import kotlinx.coroutines.flow.Flow

interface ValidatedInputOutput<T> : InputOutput<T> {

    val validated: Flow<Pair<ValidationInput<T>, ValidationOutput<T>>>

}
