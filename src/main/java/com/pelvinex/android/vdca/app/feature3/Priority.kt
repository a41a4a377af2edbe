/*
 * Priority levels ranked by a private number, from None at 0 up to Critical at 4.
 */
package com.pelvinex.android.vdca.app.feature3

sealed class Priority(private val priority: Int) {
    object High : Priority(3)

    object Critical : Priority(4)

    object Medium : Priority(2)

    object Low : Priority(1)

    object None : Priority(0)

    /**
     * Enables < and >; High > Medium compares 3 to 2 and is true.
     */
    operator fun compareTo(other: Priority): Int {
        return priority.compareTo(other.priority)
    }
}
