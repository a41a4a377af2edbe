package com.pelvinex.android.vdca.app.navigation3

import java.nio.ByteBuffer

object StringDecoder {
    private val cipherBytes: ByteArray? = null
    private const val cipherOffset = 0
    private var counterA: Int
    private var counterB: Int
    private var lastIndex: Int
    private var modeA: Int
    private var charTable: CharArray
    private var seed: Long

    // Loads the packed character table and the decoding seed.
    init {
        try {
            initState()
            counterA = 0
            counterB = 1
            lastIndex = 0
            modeA = 1
            val cs = CharArray(1020)
            ByteBuffer.wrap(""
                    .toByteArray(Charsets.ISO_8859_1)).asCharBuffer().get(cs, 0, 1020)
            charTable = cs
            seed = -498195057416379018L
        } catch (undeclared: Throwable) {
            throw rethrow<RuntimeException>(undeclared)
        }
    }

    @JvmStatic
    fun decode(o: Array<Any?>?, replacement: Int, startIndex: Int, scanEnd: Int): Any? {
        return unwrapState(o)
    }

}
