/*
 * Holds a single shared object that builds strings at runtime and appends one of them to caller
 * text, picked by screen density. The object's initializer fills the name table and the key before
 * any method runs. appendDensitySuffix asks decodeString for a marker and a suffix. decodeString
 * permutes the source chars with CharPermuter, then rewrites each char through a static method
 * found by reflection. That method is cached in ReflectionCache.methods, and decodeName builds its
 * name from the name table. The counters change with each call and are always kept in 0..127.
 */
package com.pelvinex.android.vdca.app.lookup

import android.content.Context
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

object DeviceStringResolver {
    /**
     * Byte table that decodeName reads as running offsets; it is set only by initNameTable.
     */
    private var nameTable: ByteArray? = null
    private var nameSeed = 0
    /**
     * Set by initKey. decodeString XORs it with a fixed constant before permuting and also passes
     * it unchanged as the third argument of the per-char method.
     */
    private var stringKey = 0L
    /**
     * Each of these four counters is updated as a sum modulo 128, so its value stays in 0..127.
     */
    private var decodeCounter = 0
    private var decodeMod = 0
    private var callCounter = 0
    private var callMod = 0

    /**
     * Runs once, on first access to the object, so the table and the key are set before either
     * decode method can run.
     */
    init {
        initNameTable()
        decodeCounter = 0
        decodeMod = 1
        callCounter = 0
        callMod = 1
        initKey()
        val step = callCounter + 17
        callMod = step % 128
        val parity = step % 2
    }

    // Appends a suffix chosen by the screen density when the input contains the decoded marker.
    fun appendDensitySuffix(context: Context, sequence: String?): String {
        val unused = 2 % 2
        // A null or empty input skips all decoding and returns "".
        if (!sequence.isNullOrEmpty()) {
            val step = callMod + 51
            callCounter = step % 128
            val parity = step % 2
            val markerOut = arrayOfNulls<Any>(1)
            decodeString("", ViewConfiguration.getScrollDefaultDelay() shr 16, markerOut)
            // The suffix is chosen only when the input contains the marker, compared ignoring
            // case. Otherwise control falls to the final return.
            if (sequence.contains((markerOut[0] as String).intern(), ignoreCase = true)) {
                // Densities 120, 160 and 240 share one offset. 320, 480 and 640 each get their
                // own. Any other density takes the else branch. Each offset comes from a platform
                // call, so the suffix depends only on the density bucket.
                val bpCodeSet = when (context.resources.displayMetrics.densityDpi) {
                    120, 160, 240 -> {
                        val out = arrayOfNulls<Any>(1)
                        decodeString("", ExpandableListView.getPackedPositionChild(0L) + 1, out)
                        (out[0] as String).intern()
                    }
                    320 -> {
                        val out = arrayOfNulls<Any>(1)
                        decodeString("", View.combineMeasuredStates(0, 0), out)
                        (out[0] as String).intern()
                    }
                    480 -> {
                        val out = arrayOfNulls<Any>(1)
                        decodeString("", Process.getGidForName("") + 1, out)
                        (out[0] as String).intern()
                    }
                    640 -> {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        // The packed position is reduced to its sign, -1, 0 or 1, and that sign is
                        // used as the offset.
                        val sign = if (packed < 0L)
                            -1
                        else if (packed == 0L)
                            0
                        else
                            1
                        val out = arrayOfNulls<Any>(1)
                        decodeString("", sign, out)
                        (out[0] as String).intern()
                    }
                    else -> {
                        val out = arrayOfNulls<Any>(1)
                        decodeString("", TextUtils.getOffsetBefore("", 0), out)
                        (out[0] as String).intern()
                    }
                }
                val result = sequence + "" + bpCodeSet + ""
                val next = callCounter + 35
                callMod = next % 128
                val nextParity = next % 2
                return result
            }
        }
        return ""
    }

    // Decodes an obfuscated string; the result is written to out[0].
    private fun decodeString(source: String?, offset: Int, out: Array<Any?>) {
        if (source == "") { out[0] = ""; return }
        val unused = 2 % 2
        val step = decodeMod + 3
        var mod = step % 128
        decodeCounter = mod
        val parity = step % 2
        val chars: CharArray?
        if (source != null) {
            mod += 121
            decodeMod = mod % 128
            if (mod % 2 == 0) {
                source.toCharArray()
                throw NullPointerException()
            }
            chars = source.toCharArray()
        } else {
            chars = null
        }
        val state = CharPermuter()
        // The offset is passed to permute unchanged, so different offsets give different strings
        // from the same source.
        val decoded = CharPermuter.permute(stringKey xor 0x5cfb41d05d94ffa8L, chars, offset)
        // The loop starts at 4 because chars 0 to 3 are the mask and never appear in the output.
        state.position = 4
        val next = decodeCounter + 115
        decodeMod = next % 128
        val nextParity = next % 2
        while (state.position < decoded.size) {
            // Output index is the buffer index minus 4. For example, buffer index 6 is masked with
            // decoded[2] and passed output position 2.
            state.outputPosition = state.position - 4
            val index = state.position
            // Writes only ever go to index 4 and above, while the mask index position % 4 is
            // always 0 to 3, so the mask is never overwritten during the loop.
            val mixed = (decoded[state.position].code xor decoded[state.position % 4].code).toLong()
            val outputPosition = state.outputPosition.toLong()
            val key = stringKey
            val charValue = try {
                val args = arrayOfNulls<Any>(3)
                args[2] = key
                args[1] = outputPosition
                args[0] = mixed
                // On a cache miss the class is resolved from values built from platform calls and
                // the method name comes from decodeName. The method is then stored under the same
                // key, so later chars skip reflection.
                var method = ReflectionCache.methods.get(-1580678376)
                if (method == null) {
                    val base = 796 - KeyEvent.keyCodeFromString("")
                    val maxVolume = AudioTrack.getMaxVolume()
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val target = ReflectionCache.resolveClass(
                        base,
                        36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 13330).toChar()
                    ) as Class<*>
                    val first: Byte = 1
                    val second = (first - 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                    // The three primitive longs match the argument order: masked char, output
                    // position, key.
                    method = target.getMethod(
                        nameOut[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1580678376, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (thrown: Throwable) {
                // Method.invoke wraps a thrown exception in its cause. Rethrowing the cause
                // surfaces the original exception, and a throwable with no cause is rethrown as
                // is.
                throw thrown.cause ?: thrown
            }
            decoded[index] = charValue
            // Nothing else in the loop changes state.position, so the loop ends only if this call
            // moves it forward.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = state
                args[0] = state
                var method = ReflectionCache.methods.get(-158238883)
                if (method == null) {
                    val target = ReflectionCache.resolveClass(
                        1783 - TextUtils.lastIndexOf("", '0', 0),
                        35 - TextUtils.lastIndexOf("", '0'),
                        (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
                    ) as Class<*>
                    val first: Byte = 0
                    val second = first
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second.toInt(), second.toInt(), nameOut)
                    method = target.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-158238883, method)
                }
                (method as Method).invoke(null, *args)
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
        }
        // The result has decoded.size - 4 chars and starts after the mask.
        out[0] = String(decoded, 4, decoded.size - 4)
    }

    /**
     * Sets the key that decodeString depends on; the initializer calls it.
     */
    internal fun initKey() {
        stringKey = -1165926155106806052L
    }

    // Builds a reflective method name from the name table; the result is written to out[0].
    private fun decodeName(seed: Int, start: Int, length: Int, out: Array<Any?>) {
        var tableIndex = 3 - start * 4
        val size = length * 2 + 1
        val table = nameTable
        var value = seed + 115
        val bytes = ByteArray(size)
        var position: Int
        if (table == null) {
            value = size + tableIndex
            position = 0
        } else {
            position = 0
        }
        while (true) {
            val nextPosition = position + 1
            bytes[position] = value.toByte()
            if (nextPosition == size) {
                // ISO-8859-1 maps each byte to exactly one char, so the name has size chars.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            tableIndex++
            value += table!![tableIndex]
            position = nextPosition
        }
    }

    /**
     * The initializer calls this before initKey, so decodeName sees the table from the first
     * decode on.
     */
    internal fun initNameTable() {
        nameTable = byteArrayOf()
        nameSeed = 178
    }

}
