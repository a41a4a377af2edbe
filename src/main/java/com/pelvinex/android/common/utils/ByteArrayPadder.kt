/*
 * Left-pads a byte array to a target length with a fill byte, returning the input itself when it
 * is already at least that long.
 */
package com.pelvinex.android.common.utils

object ByteArrayPadder {
    fun padLeft(
        array: ByteArray,
        length: Int,
        padByte: Byte,
    ): ByteArray {
        if (length <= array.size) {
            return array
        }
        val padding = length - array.size
        val paddedArray = ByteArray(length)
        for (i in 0 until padding) {
            paddedArray[i] = padByte
        }
        // Example: [7, 8] padded to length 4 with 0 gives [0, 0, 7, 8], since the original bytes
        // land after the two fill bytes.
        System.arraycopy(array, 0, paddedArray, padding, array.size)
        return paddedArray
    }
}
