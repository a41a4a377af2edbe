/*
 * Connects a composable renderer to a validation pair: it draws the latest output, starting from
 * init, and its callback pushes the edited value and type back into the input state.
 */
package com.pelvinex.mobileEnablement

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

@Composable
inline fun <reified T> ValidatedField(
    init: ValidationOutput<T>,
    outputFlow: Flow<ValidationOutput<T>>,
    inputFlow: MutableStateFlow<ValidationInput<T>>,
    render: @Composable (ValidationOutput<T>, (T, ValidationType) -> Unit) -> Unit
) = render(outputFlow.collectAsState(init).value) { v, t -> inputFlow.tryEmit(ValidationInput(v, t)) }
