/*
 * Shortens a throwable's stack trace when a block of frames repeats back to back, as in deep
 * recursion. filter passes the trace to compactFrames, which uses isRepeatedBlock to find blocks,
 * and the throwable gets the new trace only if it is shorter.
 */
package com.pelvinex.android.vdca.app.stacktrace

import com.pelvinex.android.vdca.app.crash3.ThrowableFilter

/**
 * Implementation of [ThrowableFilter] that compacts recursive frames.
 *
 */
class FrameCompactor(private val maxRepeats: Int) : ThrowableFilter {
    override fun filter(e: Throwable?): Throwable? {
        if (e != null) {
            val stackTrace = e.stackTrace
            val compacted = compactFrames(stackTrace)
            // The same throwable is returned whether or not its trace changed, and null input
            // gives null.
            if (compacted.size < e.stackTrace.size) {
                e.stackTrace = compacted
            }
            return e
        }
        return null
    }

    private fun compactFrames(stackTrace: Array<StackTraceElement>): Array<StackTraceElement> {
        val seenElements: MutableMap<StackTraceElement, Int> = LinkedHashMap() // Keep track of seen elements
        val compactedTrace = arrayOfNulls<StackTraceElement>(stackTrace.size)
        var index = 0 // Target index for compacted trace
        var repeatCount = 1
        var i = 0
        while (i < stackTrace.size) {
            val currentElement = stackTrace[i]
            val firstOccurrenceIndex = seenElements[currentElement]
            // Example with maxRepeats = 2 and trace A,B,A,B,A,B,C: the first A,B is kept, the
            // second block is copied and repeatCount becomes 2, the third is skipped, giving
            // A,B,A,B,C.
            if (firstOccurrenceIndex != null && isRepeatedBlock(stackTrace, firstOccurrenceIndex, i)) {
                val blockLength = i - firstOccurrenceIndex

                // Appending the repeated block only if it's within maxRepeats
                if (repeatCount < maxRepeats) {
                    System.arraycopy(stackTrace, i, compactedTrace, index, blockLength)
                    index += blockLength
                    repeatCount++
                }
                // Remember the latest start of the repeated block
                seenElements[currentElement] = i
                // The block is stepped over whether or not it was copied, and repeatCount resets
                // only when a frame starts no block.
                i += blockLength
            } else {
                compactedTrace[index++] = currentElement
                seenElements[currentElement] = i
                i++
                repeatCount = 1
            }
        }

        // compactedTrace was sized for the whole input, so its unused tail is null and is dropped
        // here.
        val finalTrace: MutableList<StackTraceElement> = ArrayList()
        for (element in compactedTrace) {
            if (element != null) {
                finalTrace.add(element)
            }
        }
        return finalTrace.toTypedArray()
    }

    private fun isRepeatedBlock(
        trace: Array<StackTraceElement>,
        startIndex: Int,
        currentIndex: Int,
    ): Boolean {
        // A block that would run past the end of the trace never counts as repeated.
        val blockLength = currentIndex - startIndex
        if (currentIndex + blockLength > trace.size) return false
        for (i in 0..<blockLength) {
            if (trace[startIndex + i] != trace[currentIndex + i]) {
                return false
            }
        }
        return true
    }
}
