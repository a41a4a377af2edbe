package com.pelvinex.android.vdca.app.qr

/**
 * Formats the text of an input field as the user types (inserting separators) and keeps the cursor in
 * the formatted text.
 */
interface PhoneFormatter {
    fun onTextChanged(s: String, start: Int, before: Int, count: Int)

    fun format(s: String): String

    /** Where the cursor at [cursor] goes in the formatted [s]. */
    fun clampCursor(s: String, cursor: Int): Int
}
