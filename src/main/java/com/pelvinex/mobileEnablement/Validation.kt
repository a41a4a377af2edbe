/*
 * Connects form-field validation to the UI. validate collects the errors from a list of rule
 * functions, and the factories build tagged input/output pairs around such a function.
 * toInputUiState maps each output to text-field state whose callbacks feed edits and focus loss
 * back into input. nextEnabled and allInputsValidated reduce several outputs to one pass/fail
 * flag.
 */
package com.pelvinex.mobileEnablement

import androidx.compose.ui.text.input.KeyboardType

import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputError
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.MessageType
import com.pelvinex.mobileEnablement.uiUtil.StringValue

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Validators run in list order and may read other fields through getter; null results are dropped,
 * so the errors keep validator order.
 */
fun <T> validate(
    input: ValidationInput<T>,
    getter: (String) -> ValidationInput<*>,
    validators: List<(ValidationInput<T>, (String) -> ValidationInput<*>) -> ValidationError?>
): List<ValidationError> = validators.mapNotNull { it(input, getter) }

fun nextEnabled(vararg outputs: ValidationOutput<*>): Boolean =
    nextEnabled(outputs.toList())

/**
 * True only when no output has an error; an empty list gives true.
 */
fun nextEnabled(outputs: List<ValidationOutput<*>>): Boolean =
    outputs.all { it.errors.isEmpty() }

fun <T> inputOutput(tag: String, o: T, validate: (ValidationInput<T>) -> List<ValidationError>): InputOutput<T> =
    InputOutputImpl(tag, o, validate)

fun <T> validatedInputOutput(
    tag: String,
    o: T,
    realtime: Boolean,
    validate: (ValidationInput<T>) -> List<ValidationError>
): ValidatedInputOutput<T> = ValidatedInputOutputImpl(tag, o, realtime, validate)

/**
 * Only the first error is shown, so validator order picks the message; its text fills both of
 * InputError's first two arguments.
 */
fun ValidationOutput<*>.toInputError(): InputError? =
    errors.firstOrNull()?.let {
        InputError(
            it.value,
            it.value,
            when (it.errorType) {
                ValidationErrorType.HINT -> MessageType.HINT
                ValidationErrorType.ERROR -> MessageType.ERROR
            }
        )
    }

fun InputOutput<String>.toInputUiState(
    label: StringValue,
    contentDescription: StringValue = label,
    keyboardType: KeyboardType = KeyboardType.Text,
    onlyField: Boolean = false,
    onDone: (() -> Unit)? = null
): Flow<InputUiState> = output.map { out ->
        val value = out.value
        val error = out.toInputError()
        InputUiState(
            value = value,
            label = label,
            contentDescription = contentDescription,
            keyboardType = keyboardType,
            onlyField = onlyField,
            onDone = onDone,
            error = error,
            onFocusChanged = {
                if (!it) {
                    // Resends the value of the output being mapped, not newly typed text, tagged
                    // as focus loss.
                    input.tryEmit(ValidationInput(value, ValidationType.FOCUS_LOST))
                }
            },
            onValueChange = {
                input.tryEmit(ValidationInput(it, ValidationType.CHANGED))
            }
        )
    }

/**
 * Emits once every validated flow has emitted at least once, then again on each change.
 */
fun allInputsValidated(inputs: List<ValidatedInputOutput<*>>): Flow<Boolean> =
    combine(inputs.map { it.validated.map { pair -> pair.second } }) { results ->
        results.all { it.errors.isEmpty() }
    }
