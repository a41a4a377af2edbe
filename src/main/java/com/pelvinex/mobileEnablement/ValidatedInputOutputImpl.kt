/*
 * Keeps the latest input in a state flow, validates each emission and passes errors through only
 * when the realtime flag or a focus loss allows.
 */
package com.pelvinex.mobileEnablement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

/**
 * Implementation of [ValidatedInputOutput] which takes initial value, real-time validation flag,
 * and validation function
 */
internal class ValidatedInputOutputImpl<T>(
    override val tag: String,
    initialValue: T,
    realtime: Boolean,
    validate: (ValidationInput<T>) -> List<ValidationError>
) : ValidatedInputOutput<T> {
    /**
     * Starts as PREFILL, so the initial value shows no errors until a later input arrives.
     */
    override val input = MutableStateFlow(ValidationInput(initialValue, ValidationType.PREFILL))
    override val validated: Flow<Pair<ValidationInput<T>, ValidationOutput<T>>> = input.map {
        Pair(it, ValidationOutput(it.value, validate(it)))
    }
    override val output: Flow<ValidationOutput<T>> = validated.map { pair ->
        val (i, o) = pair
        // Example: with realtime false, a PREFILL input yields empty errors, while FOCUS_LOST
        // always keeps them.
        o.copy(
            errors = if ((realtime && i.type != ValidationType.PREFILL) || i.type == ValidationType.FOCUS_LOST) {
                o.errors
            } else {
                listOf()
            }
        )
    }
}
