package com.pelvinex.mobileEnablement

import com.pelvinex.mobileEnablement.uiComponents.textField.component.MessageType
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** The form validation rules of the UI kit that every Compose input screen rests on. */
class ValidationTest {
    private val noLookup: (String) -> ValidationInput<*> = { error("no lookup") }
    private fun s(v: String) = ValidationInput(v, ValidationType.CHANGED)

    @Test
    fun stringValidatorsApplyTheirBounds() {
        assertTrue(validate(s(""), noLookup, listOf(requiredStringValidator())).isNotEmpty())
        assertTrue(validate(s(" "), noLookup, listOf(requiredStringValidator())).isEmpty())
        assertTrue(validate(s("abc"), noLookup, listOf(minLengthStringValidator(3))).isEmpty())
        assertEquals(1, validate(s("ab"), noLookup, listOf(minLengthStringValidator(3))).size)
        assertEquals(1, validate(s("abcd"), noLookup, listOf(maxLengthStringValidator(3))).size)
        // the whole value must match, not a part of it
        assertEquals(1, validate(s("12a"), noLookup, listOf(regexStringValidator(Regex("\\d+")))).size)
        // every failing validator reports, in order
        val errors = validate(s(""), noLookup, listOf(requiredStringValidator(), minLengthStringValidator(2)))
        assertEquals(listOf(ValidationErrorType.HINT, ValidationErrorType.ERROR), errors.map { it.errorType })
        assertTrue(validate(ValidationInput(false, ValidationType.CHANGED), noLookup, listOf(requiredBooleanValidator())).isNotEmpty())
    }

    @Test
    fun errorsShowOnlyAfterFocusLossUnlessRealtime() = runBlocking {
        val rule: (ValidationInput<String>) -> List<ValidationError> = { validate(it, noLookup, listOf(requiredStringValidator())) }
        val field = validatedInputOutput("name", "", false, rule)
        assertTrue(field.output.first().errors.isEmpty())
        assertFalse(field.validated.first().second.errors.isEmpty())
        field.input.value = ValidationInput("", ValidationType.CHANGED)
        assertTrue(field.output.first().errors.isEmpty())
        field.input.value = ValidationInput("", ValidationType.FOCUS_LOST)
        assertEquals(1, field.output.first().errors.size)
        assertFalse(allInputsValidated(listOf(field)).first())

        val live = validatedInputOutput("name", "", true, rule)
        assertTrue(live.output.first().errors.isEmpty())
        live.input.value = ValidationInput("", ValidationType.CHANGED)
        assertEquals(1, live.output.first().errors.size)
        assertFalse(nextEnabled(live.output.first()))
    }

    @Test
    fun inputUiStateFeedsEditsBackAndShowsTheFirstError() = runBlocking {
        val field = inputOutput("user", "") { validate(it, noLookup, listOf(requiredStringValidator(), minLengthStringValidator(4))) }
        val ui = field.toInputUiState("User".asStringValue()).first()
        assertEquals(MessageType.HINT, ui.error!!.type)
        ui.onValueChange("jane")
        assertEquals(ValidationInput("jane", ValidationType.CHANGED), field.input.value)
        assertNull(field.toInputUiState("User".asStringValue()).first().error)
        field.toInputUiState("User".asStringValue()).first().onFocusChanged(false)
        assertEquals(ValidationType.FOCUS_LOST, field.input.value.type)
    }
}
