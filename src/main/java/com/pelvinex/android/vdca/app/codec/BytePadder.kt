/*
 * Left-pads a byte array to a fixed size with a fill byte, e.g. [1,2] to size 4 with 0 gives
 * [0,0,1,2].
 */
package com.pelvinex.android.vdca.app.codec

object BytePadder {

    fun pad(input: ByteArray, size: Int, padByte: Byte): ByteArray {
        // Input at or over size comes back as the same array and is never truncated.
        if (size <= input.size) {
            return input
        }

        val padLength = size - input.size

        val output = ByteArray(size)

        for (i in 0 until padLength) {
            output[i] = padByte
        }

        for (j in input.indices) {
            output[padLength + j] = input[j]
        }

        return output
    }
}
