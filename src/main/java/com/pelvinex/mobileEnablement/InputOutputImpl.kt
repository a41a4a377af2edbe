/*
 * Keeps the latest input in a StateFlow seeded with the initial value as a PREFILL entry, and
 * derives output by running validate on each emitted input.
 */
package com.pelvinex.mobileEnablement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map

class InputOutputImpl<T>(override val tag: String, init: T, validate: (ValidationInput<T>) -> List<ValidationError>) :
    InputOutput<T> {
    override val input = MutableStateFlow(ValidationInput(init, ValidationType.PREFILL))
    override val output: Flow<ValidationOutput<T>> = input.map {
        ValidationOutput(it.value, validate(it))
    }
}
