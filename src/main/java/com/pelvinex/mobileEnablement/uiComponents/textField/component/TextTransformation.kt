package com.pelvinex.mobileEnablement.uiComponents.textField.component

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Only the displayed text is grouped; the stored text keeps no separators. spaceOffset must be
 * positive, or chunked and the offset division throw.
 */
class TextTransformation(private val spaceOffset: Int,  private val maxLength: Int, private val specialChar: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        return TransformedText(AnnotatedString(formatString(text.text, spaceOffset, maxLength, specialChar.toString())),textOffsetTranslator())
    }

    // Maps cursor positions between the raw text and the text with a separator after every spaceOffset characters.
    fun textOffsetTranslator(): OffsetMapping = object : OffsetMapping {
        override fun originalToTransformed(offset: Int): Int {
            // Counts the separators before the cursor. For example, spaceOffset 4 and offset 8
            // give 10 in "1234 5678 ".
            // Text beyond maxLength is not displayed, so those offsets are held at maxLength.
            val shown = offset.coerceAtMost(maxLength)
            val res = shown / spaceOffset
            // At full length the cursor is placed before the trailing separator.
            return if (shown == maxLength){
                shown + res -1
            }else {
                shown + res
            }
        }

        // Each group plus its separator spans spaceOffset + 1. For example, transformed 5 (after
        // "1234 ") maps back to 4.
        override fun transformedToOriginal(offset: Int): Int =
            offset - offset / (spaceOffset + 1)
    }
    
    // Cuts the input to maxLength, joins groups of spaceOffset characters with specialChar,
    // and appends a space when the last group is complete.
    fun formatString(inputString: String, spaceOffset: Int, maxLength: Int, specialChar: String): String {
        val truncatedString = inputString.take(maxLength)
        // The trailing space is always " " rather than specialChar, and is added only after a
        // complete group.
        val addSpace = if (truncatedString.isNotEmpty() && truncatedString.length % spaceOffset == 0) " " else ""
        return truncatedString.chunked(spaceOffset).joinToString(specialChar) + addSpace
    }
}
