/*
 * Builds an event of the given category whose params map gets three extra key/value pairs, each
 * key and value produced by decode. decode runs a keyed character transform over its text
 * arguments and gets four helper methods by reflection. It caches those methods in ReflectionCache
 * by fixed ids, and decodeMethodName rebuilds their names from encodedData. The companion counters
 * initValX and initValY are shared across all calls and rewritten during every decode, and the
 * filled map goes to Event through setParams.
 */
package com.pelvinex.android.vdca.app.tracking

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.events3.Event
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method
import java.util.LinkedHashMap

class ConfigMap constructor(category: String, paramsA: MutableMap<String, Any?>?) :
    Event(category) {

    init {
        // When the caller passes a map, that same map is filled and handed on; otherwise a new
        // LinkedHashMap keeps the added entries in insertion order.
        var parms = paramsA
        if (parms == null) {
            parms = LinkedHashMap()
        }

        // The int and char arguments come from platform calls on fixed inputs combined with
        // constants, and they become decode's seed and mask; intern returns the canonical String
        // instance for each result.
        parms[decode(
            "",
            551352105 - View.MeasureSpec.getMode(0),
            "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
            "",
        ).intern()] = decode(
            "",
            View.resolveSizeAndState(0, 0, 0) + 1688228153,
            "\u0000\u0000\u0000\u0000",
            (KeyEvent.getModifierMetaStateMask().toByte() + 25384).toChar(),
            "",
        ).intern()

        parms[decode(
            "",
            0 + (-0) + android.util.TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
            "\u0000\u0000\u0000\u0000",
            (1 - AudioTrack.getMaxVolume().compareTo(0.0f)).toChar(),
            "",
        ).intern()] = decode(
            "",
            1228631575 - TypedValue.complexToFloat(0).compareTo(0.0f),
            "\u0000\u0000\u0000\u0000",
            (android.os.Process.myTid() shr 22).toChar(),
            "",
        ).intern()

        parms[decode(
            "",
            -1260730679 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
            "\u0000\u0000\u0000\u0000",
            (0 + android.text.TextUtils.indexOf("", "", 0)).toChar(),
            "",
        ).intern()] = decode(
            "",
            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1,
            "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
            "",
        ).intern()

        // The cast only drops the nullable value type, and the map goes on with any entries the
        // caller had put in.
        super.setParams(parms as Map<String, Any>)
    }

    companion object {
        /**
         * decodeMethodName reads this array; when it is null, that method takes its no-data path.
         */
        private var encodedData: ByteArray? = byteArrayOf()
        private var keyOffset = 0x17
        /**
         * decode rewrites both counters as step % 128 from non-negative steps, so they stay within
         * 0..127.
         */
        private var initValX = 0
        private var initValY = 0x1
        /**
         * In decode, each of these three masks is xor-ed with mix and folded into every output
         * character.
         */
        private var maskLong = -4401602456711640011L
        private var maskInt = -449360843
        private var maskChar = '\udf27'

        /**
         * Decodes an obfuscated string: the key and state table are mixed by
         * reflectively resolved steps and xor-ed with the cipher text.
         */
        private fun decode(keyText: String, seed: Int, stateText: String, mask: Char, cipherText: String): String {
            // Empty cipher text returns at once, before any counter update or reflection.
            if (cipherText == "") return ""
            var step = initValX + 89
            initValY = step % 128
            // step is initValX + 89, so an odd initValX makes step even and throws; for example,
            // initValX 0 gives 89, and decoding goes on.
            if (step % 2 == 0) {
                cipherText.toCharArray()
                throw NullPointerException()
            }
            val cipher = cipherText.toCharArray()
            step = initValX + 7
            initValY = step % 128
            val stateChars = stateText.toCharArray()
            val keyChars = keyText.toCharArray()
            val state = DecodeState3()
            val keyLength = keyChars.size
            val key = CharArray(keyLength)
            val tableLength = stateChars.size
            val table = CharArray(tableLength)
            // Works on copies of the key and table chars; key[0] needs non-empty keyText and
            // table[2] needs stateText of at least three chars, or indexing throws.
            System.arraycopy(keyChars, 0, key, 0, keyLength)
            System.arraycopy(stateChars, 0, table, 0, tableLength)
            // The mask and seed enter the transform only here, through the first key char and the
            // third table char.
            key[0] = (key[0].code xor mask.code).toChar()
            table[2] = (table[2].code + seed).toChar()
            val cipherLength = cipher.size
            val output = CharArray(cipherLength)
            // xor constant applied to the three mask values
            val mix = 0xc2ea5de2e5374c35uL.toLong()
            state.index = 0
            // Produces one output char per cipher char, with state.index walking from 0 to
            // cipherLength - 1 and carrying the helpers' working state.
            while (state.index < cipherLength) {
                step = initValY + 55
                initValX = step % 128
                try {
                    // On a cache miss, the class is loaded, the method name is rebuilt and
                    // resolved, and the method is stored under the same id, so later characters
                    // and calls skip the lookup.
                    var indexMethod: Any? = ReflectionCache.methods.get(-134573372)
                    if (indexMethod == null) {
                        val type = ReflectionCache.loadClass(
                            (android.os.Process.myPid() shr 22) + 1890,
                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                            ((ViewConfiguration.getTouchSlop() shr 8) + 633).toChar(),
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        // With count 0, decodeMethodName yields a one-character name fixed by
                        // base, so the three lookups differ only by base 2, 0 and 1.
                        decodeMethodName(zero.toInt(), zero, (zero + 2).toByte(), name)
                        indexMethod = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(-134573372, indexMethod)
                    }
                    val tableIndex = (indexMethod as Method).invoke(null, state) as Int

                    var keyIndexMethod: Any? = ReflectionCache.methods.get(1197667147)
                    if (keyIndexMethod == null) {
                        val type = ReflectionCache.loadClass(
                            312 - Color.green(0),
                            82 - AndroidCharacter.getMirror('0').code,
                            (KeyEvent.keyCodeFromString("") + 27612).toChar(),
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toInt(), zero, zero, name)
                        keyIndexMethod = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods.put(1197667147, keyIndexMethod)
                    }
                    val keyIndex = (keyIndexMethod as Method).invoke(null, state) as Int

                    // key[state.index % 4] needs at least min(4, cipherLength) key chars.
                    val mixed = key[state.index % 4].code * 32718
                    val tableChar = table[tableIndex]
                    var stepMethod: Any? = ReflectionCache.methods.get(326162110)
                    if (stepMethod == null) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val length = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            1109 - timeout.compareTo(0L),
                            length.compareTo(0.0f) + 35,
                            (View.combineMeasuredStates(0, 0) + 42735).toChar(),
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(zero.toInt(), zero, (zero + 1).toByte(), name)
                        stepMethod = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methods.put(326162110, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, mixed, tableChar.code)

                    val mixedNext = key[keyIndex].code * 32718
                    val nextTableChar = table[tableIndex]
                    var charMethod: Any? = ReflectionCache.methods.get(115901644)
                    if (charMethod == null) {
                        val first = 103 - TextUtils.indexOf("", "", 0)
                        val second = 35 - (ViewConfiguration.getTouchSlop() shr 8)
                        val length = PointF.length(0.0f, 0.0f)
                        charMethod = (ReflectionCache.loadClass(first, second, length.compareTo(0.0f).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(115901644, charMethod)
                    }
                    val nextChar = (charMethod as Method).invoke(null, mixedNext, nextTableChar.code) as Char

                    // Overwriting table and key at keyIndex makes each later character depend on
                    // every earlier one.
                    table[keyIndex] = nextChar
                    key[keyIndex] = state.value
                    val position = state.index
                    val cipherChar = cipher[state.index]
                    // Only the low 16 bits remain: the int mask is cut to 32 bits, the char mask
                    // to 16, and the xor sum is cut to a Char.
                    output[position] = (key[keyIndex].code.toLong()
                        xor cipherChar.code.toLong()
                        xor (maskLong xor mix)
                        xor (maskInt.toLong() xor mix).toInt().toLong()
                        xor (maskChar.code.toLong() xor mix).toInt().toChar().code.toLong()
                        ).toInt().toChar()
                    state.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own exception.
                    val cause = e.cause
                    if (cause != null) {
                        throw cause
                    }
                    throw e
                }
                step = initValY + 5
                initValX = step % 128
            }
            val result = String(output)
            step = initValX + 117
            initValY = step % 128
            // step is initValX + 117, so an odd initValX throws after the full decode and discards
            // the result.
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        /** Rebuilds a method name from [encodedData]. */
        private fun decodeMethodName(
            count: Int,
            start: Byte,
            base: Byte,
            out: Array<Any?>
        ) {
            // Builds count * 4 + 1 bytes: the first is 119 - base, and each next one subtracts the
            // following encodedData byte, starting at index start * 4 + 4.
            val last = count * 4
            val byteArray = ByteArray(last + 1)
            val bArr2Cpy = encodedData
            run fill@{
                var position = start * 4 + 4
                var current = 119 - base
                var written: Int
                var delta: Int
                // If encodedData is null, slot 0 gets 119 - base - count * 4, and any count above
                // 0 fails at the non-null assertion.
                if (bArr2Cpy == null) {
                    delta = last
                    written = 0
                } else {
                    byteArray[0] = current.toByte()
                    written = 1
                    if (0 == last) {
                        return@fill
                    }
                    delta = bArr2Cpy[position].toInt()
                }
                while (true) {
                    current += -delta
                    position++
                    val slot = written
                    byteArray[slot] = current.toByte()
                    written = slot + 1
                    if (slot == last) {
                        break
                    }
                    delta = bArr2Cpy!![position].toInt()
                }
            }
            // ISO-8859-1 maps each byte to the char with the same unsigned value, so the name has
            // exactly one char per byte.
            out[0] = String(byteArray, charset("ISO-8859-1"))
        }
    }
}
