package com.pelvinex.android.vdca.app.carddetails3

/**
 * Inserts a "/" after the first two characters of non-empty input; empty input is returned as is.
 */
internal object SlashSplitFormatter {
    fun format(s: String): String {
        return when (s.length) {
            in 1..Int.MAX_VALUE -> {
                "${s.take(2)}/${s.drop(2)}"
            }
            else -> s
        }
    }
}
