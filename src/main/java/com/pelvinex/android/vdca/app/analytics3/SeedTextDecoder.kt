/*
 * Builds the name handed to DeviceProbe by decoding a string while the object initialises.
 * decryptString adds an offset to each char and maps it through a reflected helper keyed by
 * STRING_SEED. It can then rotate the chars left and reverse their order. After each step, advance
 * moves the shared DecodeState index on. Methods found by reflection are cached in
 * ReflectionCache.methodCache under fixed keys, and decodeString builds the member names that are
 * looked up from STRING_DATA.
 */
package com.pelvinex.android.vdca.app.analytics3

import android.graphics.Color
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

private const val STRING_SEED = -109630845
private val STRING_DATA = byteArrayOf()

private var mixState = 0
private var mixSeed = 1
private var initCounter = 0
private var initResult = 1

object SeedTextDecoder : DeviceProbe(
    decryptString(
        210 - TypedValue.complexToFraction(0, 0.0f, 0.0f).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 }
        , View.MeasureSpec.getMode(0) + 12
        , false
        , 14 - CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 }
        , ""
    ).intern()
) {
    // With initCounter at 0 the sum is 91, which is odd, so the throw is skipped; initResult keeps
    // the sum mod 128.
    init {
        val check = initCounter + 91
        initResult = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
    }
}


// Shifts each char by the offset and decrypts it, then optionally rotates and reorders the result.
private fun decryptString(
    offset: Int,
    rotation: Int,
    reverse: Boolean,
    length: Int,

    data: String
): String {
    // Empty data returns at once, before any reflection runs and before the output array is built.
    if (data == "") return ""
    
    val dataChars = data.toCharArray()
    var state = DecodeState()
    // The output size comes from length and not from data, so data must hold at least length chars
    // or the read in the loop throws.
    var out = CharArray(length)
    
    state.index = 0
    while (state.index < length) {
        state.current = dataChars[state.index]
        // The offset is added first and the sum is stored in out, then overwritten with
        // decryptChar's result for the same index.
        out[state.index] = (offset + state.current.code).toChar()
        val index = state.index
        out[index] = decryptChar(out[index].code, STRING_SEED)
        advance(state) {
            ReflectionCache.resolveClass(
                -16775361 - Color.rgb(0, 0, 0),
                (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                (ExpandableListView.getPackedPositionType(0L) + 27146).toChar()
            )
        }
    }
    // Rotates left by rotation: chars from position rotation onward move to the front and the
    // first rotation chars go to the end, so with length 5 and rotation 2, abcde becomes cdeab. A
    // rotation larger than length makes arraycopy throw.
    if (rotation > 0) {
        mixState = (mixSeed + 17) % 128
        state.rotation = rotation
        val tmpChars = CharArray(length)
        // A full copy is taken first because both arraycopy calls write into out while reading the
        // old order.
        System.arraycopy(out, 0, tmpChars, 0, length)
        System.arraycopy(
            tmpChars,
            0,
            out,
            length - state.rotation,
            state.rotation
        )
        System.arraycopy(
            tmpChars,
            state.rotation,
            out,
            0,
            length - state.rotation
        )
    }
    if (reverse) {
        mixSeed = (mixState + 27) % 128
        val tmpChars = CharArray(length)
        state.index = 0
        mixState = (mixSeed + 83) % 128
        while (state.index < length) {
            val step = mixSeed + 37
            mixState = step % 128
            if (step % 2 != 0) {
                tmpChars[state.index] = out[state.index * length]
                advance(state) {
                    ReflectionCache.resolveClass(
                        1854 - KeyEvent.getModifierMetaStateMask().toByte(),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                        (27146 - Color.alpha(0)).toChar()
                    )
                }
            } else {
                // Fills tmpChars from the end of out, so with length 3 it receives out[2], out[1]
                // and out[0] in that order.
                tmpChars[state.index] = out[length - state.index - 1]
                advance(state) {
                    ReflectionCache.resolveClass(
                        (ViewConfiguration.getLongPressTimeout() shr 16) + 1855,
                        TextUtils.lastIndexOf("", '0') + 36,
                        (SystemClock.currentThreadTimeMillis()
                            .let { if (it < -1L) -1 else if (it == -1L) 0 else 1 } + 27145).toChar()
                    )
                }
            }
        }
        // out is replaced only after the loop, so every read in the loop sees the order before the
        // reversal.
        out = tmpChars
    }
    
    return String(out)
}

// Decrypts one char through a reflectively resolved helper.
private fun decryptChar(c: Int, seed: Int): Char {
    try {
        var method: Any? = ReflectionCache.methodCache.get(191352537)
        if (method == null) {
            val owner = ReflectionCache.resolveClass(
                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1855,
                35 - Color.red(0),
                (27146 - Gravity.getAbsoluteGravity(0, 0)).toChar()
            ) as Class<*>
            method = owner.getMethod(
                decodeString(1, (-1).toByte(), 0.toByte()),
                Int::class.javaPrimitiveType,
                Int::class.javaPrimitiveType
            )
            ReflectionCache.methodCache.put(191352537, method)
        }
        // The helper is called statically with the shifted char code and STRING_SEED, and its
        // result is cast to Char.
        return (method as Method).invoke(null, c, seed) as Char
    } catch (e: Throwable) {
        // Rethrows the helper's own exception in place of the reflection wrapper.
        throw e.cause ?: e
    }
}

// Moves the decode state on through a reflectively resolved helper; the owner class is only looked up on a cache miss.
private fun advance(state: DecodeState, ownerClass: () -> Any?) {
    try {
        var method: Any? = ReflectionCache.methodCache.get(-939326053)
        if (method == null) {
            // The owner class is only resolved on a cache miss, so later calls skip this lookup.
            val owner = ownerClass() as Class<*>
            method = owner.getMethod(
                decodeString(0, (-1).toByte(), 0.toByte()),
                Any::class.java,
                Any::class.java
            )
            ReflectionCache.methodCache.put(-939326053, method)
        }
        (method as Method).invoke(null, state, state)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}


// Builds a short member name from the byte table.
private fun decodeString(
    valueSeed: Int
    , offsetSeed: Byte
    , sizeSeed: Byte
): String {
    val source = STRING_DATA
    // The output holds 2*sizeSeed + 1 bytes, and the loop stops once index reaches last.
    val last = sizeSeed * 2
    // Position is bumped before each read, so the first table byte used is at offsetSeed + 5.
    var position = offsetSeed + 4
    // The first byte is 106 - 2*valueSeed, and each later byte adds the next table byte, cut to 8
    // bits by toByte.
    var value = 106 - valueSeed * 2
    val result = ByteArray(last + 1)
    var index = 0

    while (true) {
        position++
        result[index] = value.toByte()
        if (index == last) break
        value += source[position]
        index++
    }

    // Each byte becomes the low byte of one char, as with String(bytes, 0).
    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
}
