/*
 * Wrap a validated input so every emitted value passes a transform first, with ready wrappers for
 * stripping, truncating and keeping digits; also combine validity across inputs, find inputs by
 * tag and map errors to checkbox errors.
 */
package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationInput
import com.pelvinex.mobileEnablement.ValidationOutput
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.CheckboxError
import com.pelvinex.mobileEnablement.uiComponents.checkbox.component.MessageType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * Only input is replaced; validated, tag and output are read through from the receiver, and the
 * new input writes into the receiver's own input flow.
 */
fun <T> ValidatedInputOutput<T>.transformInput(transform: (ValidationInput<T>) -> ValidationInput<T>): ValidatedInputOutput<T> = object : ValidatedInputOutput<T> {
    override val input = ValidatedInputState(this@transformInput, transform)

    override val validated get() = this@transformInput.validated

    override val tag get() = this@transformInput.tag

    override val output get() = this@transformInput.output
}

fun ValidatedInputOutput<String>.sanitize() = transformInput(ValueStripper)

fun ValidatedInputOutput<String>.truncateInput(max: Int) =
    transformInput { it.copy(value = it.value.take(max)) }

fun ValidatedInputOutput<String>.digitsOnly() = transformInput(DigitsOnlyFilter)

/**
 * Emits true only while every input's latest pair has an error-free second element, and emits
 * nothing until each validated flow has emitted once.
 */
fun List<ValidatedInputOutput<*>>.allValid(): Flow<Boolean> =
    combine(map { it.validated.map { pair -> pair.second } }) { outputs ->
        outputs.all { it.errors.isEmpty() }
    }

/**
 * The list is fetched again on each lookup, so inputs added later are found; an unknown tag gives
 * null.
 */
fun lookupInputByTag(getInputs: () -> List<ValidatedInputOutput<*>>): (String) -> ValidationInput<*>? = { tag: String ->
    getInputs().firstOrNull { it.tag == tag }?.input?.value
}

/** The first error of this output as a checkbox error (a checkbox shows errors only), or null when valid. */
fun ValidationOutput<*>.toCheckboxError(): CheckboxError? =
    errors.firstOrNull()?.let {
        CheckboxError(it.value, it.value, MessageType.ERROR)
    }
