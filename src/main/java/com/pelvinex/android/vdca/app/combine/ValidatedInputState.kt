/*
 * Wraps a validated output's input state flow so that values passed to emit or tryEmit go through
 * a transform first, while value, collection and compareAndSet are delegated unchanged.
 */
package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput
import kotlinx.coroutines.flow.MutableStateFlow

class ValidatedInputState<T>(private val output: ValidatedInputOutput<T>, private val transform: (ValidationInput<T>) -> ValidationInput<T>) : MutableStateFlow<ValidationInput<T>> by output.input {

    override suspend fun emit(value: ValidationInput<T>) = output.input.emit(transform(value))

    override fun tryEmit(value: ValidationInput<T>) = output.input.tryEmit(transform(value))
}
