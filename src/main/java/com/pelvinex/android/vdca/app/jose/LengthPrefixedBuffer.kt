/*
 * Concatenates byte arrays into one buffer, writing a prefixLength-byte prefix before each array
 * that holds its size as a big-endian int.
 */
package com.pelvinex.android.vdca.app.jose

import java.nio.Buffer
import java.nio.ByteBuffer

class LengthPrefixedBuffer(prefixLength: Int, vararg arrays: ByteArray) {
    private val buffer: ByteBuffer
    /**
     * This returns the backing array itself, not a copy. It is filled exactly, because the
     * capacity equals the bytes written.
     */
    fun toByteArray(): ByteArray {
        return buffer.array()
    }

    init {
        // One prefix is counted per array: prefixLength 4 with arrays of 3 and 5 bytes gives 16.
        val requiredCapacity = arrays.sumBy { a: ByteArray -> a.size + prefixLength }
        val prefixBuffer = ByteBuffer.allocate(prefixLength)
        buffer = ByteBuffer.allocate(requiredCapacity)
        for (i in arrays.indices) {
            val array = arrays[i]
            (prefixBuffer as Buffer).clear()
            // An absolute putInt leaves the position at 0, so the next put copies all prefixLength
            // bytes. A prefixLength below 4 makes putInt throw, and one above 4 leaves zero bytes
            // after the int.
            prefixBuffer.putInt(0, array.size)
            buffer.put(prefixBuffer)
            buffer.put(array)
        }
    }
}
