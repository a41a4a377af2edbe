package com.pelvinex.android.vdca.app.bytes

import java.nio.ByteBuffer

/**
 * Logic to concatenate bytes arrays with prefixed length on each array
 */
class PrefixedBytes(prefixLength: Int, vararg bytes: ByteArray) {

    /**
     * Array of bytes pairs [prefixLength bytes: length] and [n byte: content]
     */
    private val joined:ByteBuffer

    /**
     * Each array becomes its size in prefixLength bytes, then its content: prefix 4 with [1,2,3]
     * gives 00 00 00 03 01 02 03.
     */
    init {
        var allBytesArraysLength:Int = 0
        for (i in bytes.indices) {
            allBytesArraysLength += bytes[i].size + prefixLength
        }
        val prefix = ByteBuffer.allocate(prefixLength)
        joined = ByteBuffer.allocate(allBytesArraysLength)
        for (i in bytes.indices) {
            val next = bytes[i]
            // Putting prefix drains it; clear rewinds it so every length gets copied.
            prefix.clear()
            // Writes a big-endian int at index 0, so prefixLength must be at least four.
            prefix.putInt(0,next.size)
            joined.put(prefix)
            joined.put(next)
        }
    }

    fun toBytes(): ByteArray {
        return joined.array()
    }
}
