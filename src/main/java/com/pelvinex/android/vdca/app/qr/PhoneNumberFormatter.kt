package com.pelvinex.android.vdca.app.qr

/**
 * Formats a phone-number field as the user types: digits only, grouped 3-3-4 with '-' between
 * the groups; the cursor moves past a separator that the formatting just added.
 */
class PhoneNumberFormatter : PhoneFormatter {
    override fun onTextChanged(s: String, start: Int, before: Int, count: Int) {}

    override fun format(s: String): String {
        val digits = s.filter { it.isDigit() }.take(10)
        val builder = StringBuilder()
        digits.forEachIndexed { i, c ->
            if (i == 3 || i == 6) builder.append('-')
            builder.append(c)
        }
        return builder.toString()
    }

    override fun clampCursor(s: String, cursor: Int): Int =
        if (cursor == 4 || cursor == 8) s.length else minOf(cursor, s.length)
}
