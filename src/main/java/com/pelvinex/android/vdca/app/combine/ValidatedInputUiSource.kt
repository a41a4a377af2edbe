package com.pelvinex.android.vdca.app.combine

import androidx.compose.ui.text.input.KeyboardType
import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationType
import com.pelvinex.mobileEnablement.toInputError
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.InputUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ProtectedFieldConfig
import com.pelvinex.mobileEnablement.uiComponents.textField.component.TrailingButton
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach

/**
 * Interface for transforming [ValidatedInputOutput] instances into UI states ready to be used with Visa UI
 * components.
 *
 * The UI state functions have default implementations; further helpers are provided in the companion object.
 */
interface ValidatedInputUiSource {
    /** Validated inputs, used by [createInputsLookup] and [inputsValidFlow] */
    val _inputs: List<ValidatedInputOutput<*>>

    /**
     * A utility [MutableStateFlow] that acts as a trigger for forcing the error display.
     *
     * It is set to true by [checkOrRun] when the inputs are not valid, and reset to false when the user interacts
     * with an input.
     */
    val _showErrors: MutableStateFlow<Boolean>

    /**
     * Used to generate a specific UI state for a checkbox.
     *
     * Provide instructions on how to manage the flow of checked value changes through the on value changed callback.
     */
    fun ValidatedInputOutput<Boolean>.toInputUiState(
        text: StringValue,
        isEnabled: Boolean,
        isChecked: Boolean = false,
    ): Flow<CheckboxUiState> {
        val delayedErrorOnStart = MutableStateFlow(false)

        return combine(
            output,
            validated.map { it.second },
            _showErrors.onEach {
                if (it) delayedErrorOnStart.value = true
            },
            delayedErrorOnStart,
        ) { input, validatedInput, _, delayedError ->
            val effectiveInput = if (delayedError) validatedInput else input
            CheckboxUiState(
                label = text,
                enabled = isEnabled,
                value = effectiveInput.value,
                error = effectiveInput.toCheckboxError(),
                onChanged = {
                    delayedErrorOnStart.value = false
                    _showErrors.value = false
                    this.input.tryEmit(ValidationInput(it, ValidationType.CHANGED))
                },
            )
        }
    }

    /**
     * Used to generate a specific UI state for a text input.
     *
     * Provide instructions on how to manage the flow of text changes through the on value changed callback.
     */
    fun ValidatedInputOutput<String>.toInputUiState(
        label: StringValue,
        placeholder: StringValue = label,
        keyboardType: KeyboardType = KeyboardType.Text,
        protectedFieldConfig: ProtectedFieldConfig? = null,
        trailingButtons: List<TrailingButton>? = null,
        isEnabled: Boolean = true,
        isSetToSecureTextEntry: Boolean = false,
        shouldBeFocusable: Boolean = false,
    ): Flow<InputUiState> {
        val delayedErrorOnStart = MutableStateFlow(false)
        val delayedErrorOnFocused = MutableStateFlow(false)

        return combine(
            output,
            validated.map { it.second },
            _showErrors.onEach {
                if (it) {
                    delayedErrorOnStart.value = true
                    delayedErrorOnFocused.value = true
                }
            },
            delayedErrorOnStart,
            delayedErrorOnFocused,
        ) { input, validatedInput, _, delayedError, _ ->
            val effectiveInput = if (delayedError) validatedInput else input
            InputUiState(
                value = effectiveInput.value,
                label = label,
                contentDescription = placeholder,
                protectedFieldConfig = protectedFieldConfig,
                keyboardType = keyboardType,
                isEnabled = isEnabled,
                trailingButtons = trailingButtons,
                error = effectiveInput.toInputError(),
                onFocusChanged = {
                    // On focus loss, show the current validation status if the field is focusable
                    if (!it) {
                        if (shouldBeFocusable) {
                            delayedErrorOnFocused.value = true.also { _ ->
                                delayedErrorOnStart.value = true
                            }
                        }
                    } else {
                        _showErrors.value = false
                    }
                },
                onValueChange = {
                    delayedErrorOnStart.value = false
                    _showErrors.value = false
                    this.input.tryEmit(ValidationInput(it, ValidationType.CHANGED))
                },
            )
        }
    }

    /** The forms the scenes call: [checkOrRun], [inputsValidFlow] and [createInputsLookup]. */
    fun checkValidation(isValid: Boolean, action: () -> Unit) = checkOrRun(isValid, action)

    fun allInputsValid(): Flow<Boolean> = inputsValidFlow()

    fun getter(key: String): ValidationInput<*> = createInputsLookup()(key)!!

    val _getter: (String) -> ValidationInput<*>
        get() = { key -> getter(key) }

    companion object InputUiFlows {

        /** Provides a lookup from a string to the associated [ValidationInput] among the inputs */
        fun ValidatedInputUiSource.createInputsLookup(): (String) -> ValidationInput<*>? =
            lookupInputByTag { _inputs }

        /**
         * Combines the individual validation status of the inputs and provides a flow of boolean indicating if the
         * inputs are all valid.
         */
        fun ValidatedInputUiSource.inputsValidFlow(): Flow<Boolean> = _inputs.allValid()

        /** Runs the action if the inputs are valid, otherwise forces the error display */
        inline fun ValidatedInputUiSource.checkOrRun(isValid: Boolean, action: () -> Unit) {
            when (isValid) {
                false -> _showErrors.value = true
                else -> action()
            }
        }
    }
}
