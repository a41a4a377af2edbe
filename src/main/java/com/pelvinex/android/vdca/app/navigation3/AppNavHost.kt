package com.pelvinex.android.vdca.app.navigation3

import java.nio.ByteBuffer

/**
 * Holds the encoded byte and character tables that the rest of this object reads from.
 */
object AppNavHost {
    private var byteTable: ByteArray? = null
    private const val BYTE_TABLE_OFFSET = 0
    private var outerCounter = 0
    private var outerStep = 0
    private var counter = 0
    private var step = 0
    private var charTable: CharArray? = null

    init {
        initByteTable()
        outerCounter = 0
        outerStep = 1
        counter = 0
        step = 1
        // The character table is packed as ISO-8859-1 bytes and read back as UTF-16 chars.
        val chars = CharArray(533)
        ByteBuffer.wrap(""
                .toByteArray(charset("ISO-8859-1"))).asCharBuffer().get(chars, 0, 533)
        charTable = chars
    }
}
