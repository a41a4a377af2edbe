/*
 * Builds the name handed to DeviceProbe by decoding a string while the object initialises.
 * decryptChars turns each char into a long through a helper method found by reflection, XORs it
 * with a fixed mask, and then narrows each long back to a char. After each char, advance moves the
 * shared DecodeState4 index on. Resolved Method objects are kept in ReflectionCache.methodCache
 * under fixed int keys, so the reflection lookup only runs on a cache miss. decodeString builds
 * the member names that are looked up from STRING_DATA.
 */
package com.pelvinex.android.vdca.app.analytics3

import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

private const val STRING_SEED = 5821403921910109419L
private val STRING_DATA = byteArrayOf()

private var mixState = 0
private var mixSeed = 1
private var initCounter = 1
private var initResult = 0

object LongKeyTextDecoder : DeviceProbe(
    decryptChars(
        ""
        , ViewConfiguration.getScrollFriction().let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } + 64870
    ).intern()
) {
    // With initCounter at 1 the sum is 108, which is even, so the throw is not taken; initResult
    // keeps the sum mod 128.
    init {
        val check = initCounter + 107
        initResult = check % 128
        if (check % 2 != 0) {
            throw NullPointerException()
        }
    }
}


// Turns each char into a key-dependent long, then narrows the longs back to chars.
private fun decryptChars(
    data: String,
    key: Int
): String {
    mixSeed = (mixState + 45) % 128
    val dataChars = data.toCharArray()
    val state = DecodeState4()
    // The key reaches the helpers only through state.shift, because decryptLongChar and advance
    // receive the state and not the key.
    state.shift = key
    val out = CharArray(dataChars.size)
    val tmp = LongArray(dataChars.size)
    state.index = 0
    // The loop body never increments state.index itself, so advance must move it on or the loop
    // never ends.
    while (state.index < dataChars.size) {
        val index = state.index
        val value = decryptLongChar(dataChars[state.index], state)
        // Every long is XORed with the same mask, STRING_SEED XOR a constant, so the mask does not
        // change from char to char.
        tmp[index] = value xor (STRING_SEED xor 0x9c04dede05516d4L)
        advance(state) {
            ReflectionCache.resolveClass(
                1855 - TextUtils.getCapsMode("", 0, 0),
                (KeyEvent.getMaxKeyCode() shr 16) + 35,
                (ExpandableListView.getPackedPositionForChild(0, 0)
                    .let { if (it < 0L) -1 else if (it == 0L) 0 else 1 } + 27147).toChar()
            )
        }
    }
    // The second pass keeps only the low 16 bits of each long through toInt().toChar(), and any
    // higher bits are dropped.
    state.index = 0
    while (state.index < dataChars.size) {
        mixSeed = (mixState + 101) % 128
        out[state.index] = tmp[state.index].toInt().toChar()
        advance(state) {
            ReflectionCache.resolveClass(
                1855 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                35 - CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    .let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 },
                (27146 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
            )
        }
    }
    val result = String(out)
    mixSeed = (mixState + 117) % 128
    return result
}

// Maps one char to a long through a reflectively resolved helper.
private fun decryptLongChar(c: Char, state: DecodeState4): Long {
    try {
        // On a cache hit the class resolution and getMethod are both skipped.
        var method: Any? = ReflectionCache.methodCache.get(-1316029800)
        if (method == null) {
            val owner = ReflectionCache.resolveClass(
                (ViewConfiguration.getJumpTapTimeout() shr 16) + 312,
                34 - (ViewConfiguration.getScrollBarSize() shr 8),
                (TextUtils.lastIndexOf("", '0') + 27613).toChar()
            ) as Class<*>
            method = owner.getMethod(
                decodeString(0, 1, 0),
                Int::class.javaPrimitiveType,
                Any::class.java,
                Any::class.java
            )
            ReflectionCache.methodCache.put(-1316029800, method)
        }
        // The helper is called as a static method with a null receiver, taking the char code and
        // the same state object twice, and its result is cast to Long.
        return (method as Method).invoke(null, c.code, state, state) as Long
    } catch (e: Throwable) {
        // Unwraps InvocationTargetException so callers see the helper's own exception, and a
        // throwable without a cause is rethrown as it is.
        throw e.cause ?: e
    }
}

// Moves the decode state on through a reflectively resolved helper; the owner class is only looked up on a cache miss.
private fun advance(state: DecodeState4, ownerClass: () -> Any?) {
    try {
        var method: Any? = ReflectionCache.methodCache.get(-1786619497)
        if (method == null) {
            // The lambda is only called here on a miss, so its resolveClass work costs nothing
            // once the method is cached.
            val owner = ownerClass() as Class<*>
            method = owner.getMethod(
                decodeString(0, 0, 0),
                Any::class.java,
                Any::class.java
            )
            ReflectionCache.methodCache.put(-1786619497, method)
        }
        (method as Method).invoke(null, state, state)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

// Builds a short member name from the byte table.
private fun decodeString(
    sizeSeed: Byte
    , valueSeed: Int
    , offsetSeed: Int
): String {
    val source = STRING_DATA
    // Position is bumped before each read, so the first table byte used is at 4 - 4*offsetSeed.
    var position = 3 - offsetSeed * 4
    var value = valueSeed * 3 + 102
    // The length is 1 - 2*sizeSeed; with sizeSeed 0 one byte is written and the loop breaks before
    // it reads the table.
    val size = 1 - sizeSeed * 2
    val result = ByteArray(size)
    var index = 0

    while (true) {
        position++
        val next = index + 1
        result[index] = value.toByte()
        if (next == size) break
        // Each later byte is the running sum of the start value 3*valueSeed + 102 and the table
        // bytes read so far, cut to its low 8 bits.
        value += source[position]
        index = next
    }

    // Each byte becomes the low byte of one char, as with String(bytes, 0).
    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
}
