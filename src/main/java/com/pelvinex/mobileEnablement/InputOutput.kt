/*
 * Pairs a tagged, writable input state with a read-only flow of validation results for the same
 * value type.
 */
package com.pelvinex.mobileEnablement

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

interface InputOutput<T> {
    val tag: String

    val input: MutableStateFlow<ValidationInput<T>>

    val output: Flow<ValidationOutput<T>>
}
