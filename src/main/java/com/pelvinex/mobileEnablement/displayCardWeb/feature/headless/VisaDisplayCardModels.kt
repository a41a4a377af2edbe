/*
 * Computes GENERIC_ERROR_DESCRIPTION once, when the file's state is first initialized, by filling
 * the key and name-table state and then running a two-character block decoder over an input
 * string. Each half-block update is done by a method found through reflection and cached in
 * ReflectionCache.methodCache under an integer key, so each lookup runs only once. After each
 * block, a second reflected method, whose name comes from buildMethodName, receives the shared
 * Position2 to move the read index. The keys and methodNameBytes are file-level state that
 * initKeys and initMethodNameBytes must set before decode reads them.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.headless

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method

/**
 * Offset table for buildMethodName; a null table takes a separate starting branch there.
 */
private var methodNameBytes: ByteArray? = null
private var methodNameSeed = 0
/**
 * The four round keys stay zero until initKeys runs.
 */
private var firstRoundKey: Char = '\u0000'
private var secondRoundShiftKey: Char = '\u0000'
private var firstRoundShiftKey: Char = '\u0000'
private var secondRoundKey: Char = '\u0000'
private var callCounter = 0
private var callCounterSeed = 1
private var initCounter = 0
private var initCounterSeed = 1

/**
 * The two init calls must come before decode, because decode reads the keys and buildMethodName
 * reads methodNameBytes.
 */
private val GENERIC_ERROR_DESCRIPTION: String = run {
    initMethodNameBytes()
    initKeys()
    // Color.argb(0, 0, 0, 0) is 0, so length is 82, the number of characters decode keeps from its
    // output.
    val length = Color.argb(0, 0, 0, 0) + 82
    val out = arrayOfNulls<Any>(1)
    decode("", length, out)
    val result = (out[0] as String).intern()
    initCounter = (initCounterSeed + 23) % 128
    result
}

/**
 * Decodes an obfuscated string with a 16-round block cipher whose round function is resolved by reflection.
 */
private fun decode(encoded: String?, length: Int, out: Array<Any?>) {
    // An empty input writes an empty result at once, with no key use or reflection.
    if (encoded == "") { out[0] = ""; return }
    var current = (callCounterSeed + 13) % 128
    callCounter = current
    val chars: CharArray?
    if (encoded != null) {
        current += 63
        callCounterSeed = current % 128
        chars = encoded.toCharArray()
    } else {
        chars = null
    }
    // A null input throws NullPointerException here.
    val source = chars!!
    val position = Position2()
    val result = CharArray(source.size)
    position.index = 0
    val block = CharArray(2)
    // Each pass reads index and index + 1, so the input must have an even length. The reflected
    // call after the rounds, not this loop, advances the index.
    while (position.index < source.size) {
        block[0] = source[position.index]
        block[1] = source[position.index + 1]
        // sum starts at 58224 and drops by 40503 after each round: 58224, then 17721, then -22782.
        var sum = 58224
        var round = 0
        while (round < 16) {
            callCounterSeed = (callCounter + 29) % 128
            val right = block[1]
            val left = block[0]
            // Converting the xor-ed long to Int and then to Char keeps only its low 16 bits.
            val mixed = (left.code + sum) xor
                ((left.code shl 4) + (firstRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            val shifted = left.code ushr 5
            val shiftKey = firstRoundShiftKey
            val newRight: Char
            try {
                val args = arrayOfNulls<Any>(4)
                args[3] = shiftKey.code
                args[2] = shifted
                args[1] = mixed
                args[0] = right.code
                // Both half-updates share this cache key, so the method is resolved at most once
                // across both.
                var method = ReflectionCache.methodCache[-1116243548]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        103 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                        (-1 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-1116243548] = method
                }
                newRight = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps the target's exception, so its cause is rethrown when present.
                throw e.cause ?: e
            }
            // The right half is replaced before the left is computed, so the second update uses
            // the new right value.
            block[1] = newRight
            val oldLeft = block[0]
            val mixedSecond = (newRight.code + sum) xor
                ((newRight.code shl 4) + (secondRoundKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
            val shiftedSecond = newRight.code ushr 5
            val secondShiftKey = secondRoundShiftKey
            val newLeft: Char
            try {
                val args = arrayOfNulls<Any>(4)
                args[3] = secondShiftKey.code
                args[2] = shiftedSecond
                args[1] = mixedSecond
                args[0] = oldLeft.code
                var method = ReflectionCache.methodCache[-1116243548]
                if (method == null) {
                    method = (ReflectionCache.resolveClass(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 103,
                        Color.blue(0) + 35,
                        KeyEvent.getDeadChar(0, 0).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-1116243548] = method
                }
                newLeft = (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            block[0] = newLeft
            sum -= 40503
            round++
        }
        // After all 16 rounds, the two characters are written back at the same index they were
        // read from.
        result[position.index] = block[0]
        result[position.index + 1] = block[1]
        // This call, given position twice, is what advances the index. Without it the outer loop
        // never ends.
        try {
            val args = arrayOfNulls<Any>(2)
            args[1] = position
            args[0] = position
            var method = ReflectionCache.methodCache[-937935772]
            if (method == null) {
                val type = ReflectionCache.resolveClass(
                    1143 - View.resolveSize(0, 0),
                    34 - Process.getGidForName(""),
                    (24942 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                ) as Class<*>
                val start: Byte = 0
                val nameOut = arrayOfNulls<Any>(1)
                // With all arguments zero, buildMethodName builds a one-byte name.
                buildMethodName(start.toInt(), start, start.toShort(), nameOut)
                method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.methodCache[-937935772] = method
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        callCounterSeed = (callCounter + 17) % 128
    }
    // length must not exceed the input size, or String throws IndexOutOfBoundsException.
    out[0] = String(result, 0, length)
}

/**
 * Fixed key characters that decode combines with sum in each half-update.
 */
private fun initKeys() {
    secondRoundKey = '\u2585'
    secondRoundShiftKey = '\uddbb'
    firstRoundKey = '\ue54f'
    firstRoundShiftKey = '\ucf12'
}

/**
 * Builds a method name from the offsets stored in [methodNameBytes].
 */
private fun buildMethodName(length: Int, start: Byte, offset: Short, out: Array<Any?>) {
    // With start 0 the first value is 114, and with offset 0 the table position starts at 3.
    var value = start * 4 + 114
    val lastIndex = length * 2
    var position = 3 - offset * 3
    val source = methodNameBytes
    val bytes = ByteArray(lastIndex + 1)
    var index: Int
    // With a null table the first value becomes position minus value: -111 for zero arguments.
    if (source == null) {
        value = -value + position
        index = 0
    } else {
        index = 0
    }
    while (true) {
        bytes[index] = value.toByte()
        position++
        if (index == lastIndex) {
            out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
            return
        }
        // Each next byte is the previous value minus a table entry, read from position 4 onward.
        val next = source!![position]
        index++
        value = -next + value
    }
}

/**
 * Sets an empty table and seed 27. With length 0, buildMethodName never indexes the table.
 */
private fun initMethodNameBytes() {
    methodNameBytes = byteArrayOf()
    methodNameSeed = 27
}
