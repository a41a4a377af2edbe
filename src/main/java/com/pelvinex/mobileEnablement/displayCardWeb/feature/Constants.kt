/*
 * Defines string constants that are each computed once, when the file's static state is first
 * initialized, by passing a base, a rotation, a reverse flag, a length and an encoded string to
 * decodeChars. decodeChars writes its result into a one-element out array, and the caller then
 * interns it. PLACEHOLDER's initializer calls initTables and initCharKey before decoding, and
 * Kotlin runs top-level initializers in textual order, so the constants below it see the table and
 * key already set. decodeChars looks up two reflected helpers, names them through decodeName, and
 * caches them in ReflectionCache under fixed integer keys.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature

import android.graphics.Color
import android.graphics.ImageFormat
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method

// Byte table used to rebuild the names of reflected helper methods
private var encodedBytes: ByteArray? = null
private var byteSeed: Int = 0
private var decodeTick: Int = 0
private var decodeTock: Int = 1
private var tick: Int = 0
private var tock: Int = 1
private var charKey: Int = 0

@JvmField
val PLACEHOLDER: String = run {
    // These two calls must come before the first decodeChars call, because decodeChars reads
    // charKey and decodeName reads encodedBytes.
    initTables()
    initCharKey()
    val base = Color.red(0) + 249
    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
    // rotation is 8 plus the sign (-1, 0 or 1) of the packed position, so it always lies between 7
    // and 9.
    val rotation = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 8
    val length = 13 - ExpandableListView.getPackedPositionGroup(0L)
    val out = arrayOfNulls<Any>(1)
    decodeChars(base, rotation, false, length, "", out)
    (out[0] as String).intern()
}

@JvmField
val STRING_CARDART: String = run {
    // Shifting the touch slop right by 8 bits yields 0 for any slop below 256, which leaves base
    // at 283.
    val base = 283 - (ViewConfiguration.getTouchSlop() shr 8)
    val rotation = 4 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
    // resolveSize(0, 0) uses an unspecified measure spec and returns the requested size 0, so
    // length is 7.
    val length = 7 - View.resolveSize(0, 0)
    val out = arrayOfNulls<Any>(1)
    decodeChars(base, rotation, false, length, "", out)
    (out[0] as String).intern()
}

val CARD_ART_URL_SUFFIX: String = run {
    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
    val base = 264 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1)
    val rotation = View.resolveSize(0, 0) + 20
    val length = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 27
    val out = arrayOfNulls<Any>(1)
    decodeChars(base, rotation, false, length, "", out)
    val value = (out[0] as String).intern()
    val step = tock + 99
    tick = step % 128
    if (step % 2 != 0) {
        throw NullPointerException()
    }
    value
}
    get() {
        val step = tock + 53
        tick = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
        return field
    }

// Shifts each character by the base, runs it through a reflected helper, then optionally rotates and reverses the result
private fun decodeChars(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
    // An empty encoded string returns at once, so no reflection lookups or table reads happen for
    // it.
    if (encoded == "") { out[0] = ""; return }
    decodeTock = (decodeTick + 71) % 128
    val chars: CharArray?
    if (encoded != null) {
        chars = encoded.toCharArray()
        decodeTock = (decodeTick + 89) % 128
    } else {
        // A null input with a positive length throws at the first character, at the chars!!
        // dereference below.
        chars = null
    }
    val state = DecodeState()
    // The output is sized by length rather than by the input, so an input shorter than length
    // fails with an index error.
    var result = CharArray(length)
    state.index = 0
    while (state.index < length) {
        state.currentChar = chars!![state.index]
        // Each character is first offset by base; for example, base 283 and character code 10 give
        // 293 before the helper transforms it.
        result[state.index] = (base + state.currentChar.code).toChar()
        val position = state.index
        val current = result[position]
        val key = charKey
        val decoded = try {
            // The helper is resolved only on the first character ever decoded. Later calls,
            // including calls for other constants, reuse the cached Method.
            var method = ReflectionCache.cache[191352537]
            if (method == null) {
                val holder = ReflectionCache.loadClass(
                    1854 - KeyEvent.getModifierMetaStateMask().toByte(),
                    TextUtils.indexOf("", "", 0) + 35,
                    (27146 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(0, 1, 0, nameOut)
                method = holder.getMethod(
                    nameOut[0] as String,
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache.put(191352537, method)
            }
            (method as Method).invoke(null, current.code, key) as Char
        } catch (e: Throwable) {
            // Reflection wraps the helper's exceptions. Rethrowing the cause surfaces the helper's
            // own exception, and the wrapper is thrown when there is no cause.
            throw e.cause ?: e
        }
        result[position] = decoded
        // The reflected helper advances the decode position
        try {
            // The loop has no increment of its own, so it ends only because this helper moves
            // state.index forward.
            var method = ReflectionCache.cache[-939326053]
            if (method == null) {
                val holder = ReflectionCache.loadClass(
                    ExpandableListView.getPackedPositionGroup(0L) + 1855,
                    34 - ImageFormat.getBitsPerPixel(0),
                    (android.os.Process.getGidForName("") + 27147).toChar()
                ) as Class<*>
                val nameOut = arrayOfNulls<Any>(1)
                decodeName(0, 0, 0, nameOut)
                method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                ReflectionCache.cache.put(-939326053, method)
            }
            (method as Method).invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }
    // This rotates the result left by rotation places. With length 6 and shift 2, "abcdef" becomes
    // "cdefab": copy[2..5] fills result[0..3] and copy[0..1] fills result[4..5].
    if (rotation > 0) {
        state.shift = rotation
        val copy = CharArray(length)
        System.arraycopy(result, 0, copy, 0, length)
        System.arraycopy(copy, 0, result, length - state.shift, state.shift)
        System.arraycopy(copy, state.shift, result, 0, length - state.shift)
    }
    if (reverse) {
        val reversed = CharArray(length)
        state.index = 0
        // As in the main loop, the index moves only through the reflected helper below, which
        // shares the cache key -939326053 with the earlier lookup.
        while (state.index < length) {
            reversed[state.index] = result[length - state.index - 1]
            try {
                var method = ReflectionCache.cache[-939326053]
                if (method == null) {
                    val holder = ReflectionCache.loadClass(
                        1855 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                        35 - (android.os.Process.myTid() shr 22),
                        (Color.alpha(0) + 27146).toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, nameOut)
                    method = holder.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-939326053, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        result = reversed
    }
    out[0] = String(result)
}

/**
 * This must run before any decodeChars call, because charKey is read once for each character.
 */
internal fun initCharKey() {
    charKey = -109630909
}

/**
 * decodeName builds count*2+1 bytes. The first byte is 106 minus twice start, and each later byte
 * subtracts the next table entry from the previous value. ISO-8859-1 maps every byte to exactly
 * one character.
 */
private fun decodeName(offset: Short, start: Short, count: Short, out: Array<Any?>) {
    val size = count * 2 + 1
    val table = encodedBytes
    var index = offset * 4 + 4
    var value = 106 - start * 2
    val bytes = ByteArray(size)
    var step: Int
    var position: Int
    if (table == null) {
        // Without a table, the first byte is 106 - 2*start - size, and a second byte would
        // dereference the null table.
        step = size
        position = 0
    } else {
        position = 1
        bytes[0] = value.toByte()
        // With count 0 the size is 1, so the name is complete after the first byte and no table
        // entry is read.
        if (position == size) {
            out[0] = String(bytes, Charsets.ISO_8859_1)
            return
        }
        step = table[index].toInt()
    }
    while (true) {
        index++
        value += -step
        bytes[position++] = value.toByte()
        if (position == size) {
            break
        }
        step = table!![index].toInt()
    }
    out[0] = String(bytes, Charsets.ISO_8859_1)
}

internal fun initTables() {
    encodedBytes = byteArrayOf()
    byteSeed = 234
}
