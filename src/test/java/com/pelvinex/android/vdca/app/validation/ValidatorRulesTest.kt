package com.pelvinex.android.vdca.app.validation

import android.app.Application
import android.content.Context
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The form field rules the enrolment and card screens check input with, and the messages they show. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class) // the manifest's Application is not in the build yet
class ValidatorRulesTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private fun rule(block: ValidationRule.() -> Unit) = ValidationRule().apply(block)

    @Test
    fun notBlankRejectsMissingAndWhitespaceAndNamesTheField() {
        val v = NotBlankValidator()
        val r = rule { suffix = " Name" }
        assertFalse(v.validate(null, r))
        assertFalse(v.validate("  ", r))
        assertTrue(v.validate(" a ", r))
        Locale.setDefault(Locale.US)
        assertEquals("This field is required Name", v.getErrorMessage(context, r))
        // the required text is not added twice; a prefix replaces the message
        assertEquals("This field is required", v.getErrorMessage(context, rule { suffix = "This field is required" }))
        assertEquals("Fill me", v.getErrorMessage(context, rule { prefix = "Fill me"; suffix = " Name" }))
    }

    @Test
    fun lengthRuleChecksTheMinimumAndUsesTheRuleTextFirst() {
        val v = LengthValidator()
        val r = rule { minLength = 3; suffix = "Nickname" }
        assertTrue(v.validate("abc", r))
        assertFalse(v.validate("ab", r))
        assertEquals("Nickname should be at least 3 characters long", v.getErrorMessage(context, r))
        assertEquals("Too short", v.getErrorMessage(context, rule { minLength = 3; regex = "Too short" }))
    }

    @Test
    fun pinLengthIsInclusiveOfBothBounds() {
        val v = PinLengthValidator()
        val r = rule { minLength = 4; maxLength = 6 }
        assertTrue(v.validate("1234", r))
        assertTrue(v.validate("123456", r))
        assertFalse(v.validate("123", r))
        assertFalse(v.validate("1234567", r))
    }
}
