/*
 * Keeps static tables in the companion object: loadKeys fills a char table and sets charKey,
 * initKeyData sets the key bytes and an index, and nextKeyChar builds a string by repeated
 * subtraction over the key bytes that initKeyData stored.
 */
package com.pelvinex.android.vdca.app.result

import java.nio.ByteBuffer
import java.util.Locale

class CurrencyFormatter(private val locale: Locale) {

    companion object {
        private var unusedKeyBytes: ByteArray? = null
        private var unusedKeyIndex: Int = 0
        private var charTable: CharArray? = null
        private var charKey: Long = 0L

        // Fills the character table from the packed string data.
        @JvmStatic
        internal fun loadKeys() {
            val tableBuffer = ByteBuffer.wrap(""
                    .toByteArray(charset("ISO-8859-1"))).asCharBuffer()
            // The table length is the smaller of 1104 and the chars available, where asCharBuffer
            // joins each two bytes big-endian into one char.
            val table = CharArray(Math.min(1104, tableBuffer.remaining()))
            tableBuffer.get(table, 0, table.size)
            charTable = table
            charKey = 2189117955112336113L
        }

        // Decodes a string from the key bytes and stores it in out[0].
        @JvmStatic
        private fun nextKeyChar(seed: Short, halfLength: Byte, offset: Int, out: Array<Any?>) {
            val bytes = unusedKeyBytes
            var value = 113 - seed
            val last = halfLength * 2
            // Each step of offset moves the start back four: offset 0 starts at 4, offset 1 at 0.
            var index = 4 - offset * 4
            // The output holds halfLength*2+1 bytes, so halfLength 2 gives five bytes.
            val result = ByteArray(last + 1)
            var pos = -1

            if (bytes == null) {
                // Without key bytes, the start value drops by last and the index starts one
                // further on.
                value += -last
                index++
            }

            while (true) {
                pos++
                result[pos] = value.toByte()
                if (pos == last) {
                    // Each byte becomes one char in the range 0..255.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                // Each next byte is the previous value minus the current key byte, cut to its low
                // eight bits. With seed 13 the first byte is 100, and a key byte 3 makes the next
                // 97.
                value += -bytes!![index]
                index++
            }
        }

        @JvmStatic
        internal fun initKeyData() {
            unusedKeyBytes = byteArrayOf()
            unusedKeyIndex = 210
        }
    }
}
