/*
 * Registers the card-display UI feature with the gateway framework. The instance init block sets
 * the gateway's name and the activity class it launches, and the companion supplies four public
 * string constants. Each of these strings comes from decodeString, which transforms a key and a
 * table character by character. It calls static methods that it resolves reflectively and stores
 * in ReflectionCache.methodCache under fixed integer keys, then reuses them on later characters.
 * decodeString reads and updates the companion's shared step counters and key fields, so the
 * companion init runs initTables and initKeys before its first call.
 */
package com.pelvinex.mobileEnablement.displayCardWeb.feature.webui.composewithui

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.featureGateway.FeatureGateway
import com.pelvinex.mobileEnablement.featureGateway.FeatureGatewayContext
import com.pelvinex.mobileEnablement.featureGateway.GatewayLifecycle
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Its only behaviour here is its setup in init; the framework's context and lifecycle pass
 * straight to FeatureGateway.
 */
public class MepDisplayCardWebUIFeatureGateway(
    context: FeatureGatewayContext,
    lifecycle: GatewayLifecycle,
) : FeatureGateway(context, lifecycle) {
    init {
        // getElapsedCpuTime is never negative, so its sign is 0 or 1 and shift is -1 or 0; the
        // companion init has already run, so decodeString's key fields are set.
        val shift = Process.getElapsedCpuTime().sign - 1
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The mask is the sign of the fraction (-1, 0 or 1) turned into a char, so -1 would become
        // the char 0xFFFF.
        val mask = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1).toChar()
        name = decodeString("", shift, "\u0000\u0000\u0000\u0000", mask, "").intern()
        mainFeatureActivityClass = ShowCardDetailWithUIActivity::class
    }

    public companion object {
        @JvmField
        public val INPUT_WEB_SDK_BASE_URL: String

        @JvmField
        public val INPUT_PAN_GUID: String

        @JvmField
        public val INPUT_USER_GUID: String

        @JvmField
        public val NAME: String

        /**
         * Byte table that decodeName walks after its first byte; set by initTables before any name
         * is built.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed: Int = 0
        /**
         * keyMask, keyChar and keyInt are XOR operands folded into every character decodeString
         * produces; they stay zero until initKeys runs.
         */
        private var keyMask: Long = 0L
        private var keyChar: Char = '\u0000'
        private var keyInt: Int = 0
        /**
         * Step counters kept modulo 128 and advanced by decodeString on each call and each
         * character; they are shared across calls, so their values depend on how many strings were
         * built before.
         */
        private var stepLow: Int = 0
        private var stepHigh: Int = 0
        private var counter: Int = 0
        private var counterMod: Int = 0

        /**
         * Tables and step counters are set first and the key fields next, because decodeString
         * reads all of them; the constants are then computed in declaration order.
         */
        init {
            initTables()
            stepLow = 0
            stepHigh = 1
            counter = 0
            counterMod = 1
            initKeys()

            // Each shift and mask is computed from framework static values; inside decodeString
            // the shift is added to the third table char and the mask is XORed into the first key
            // char.
            val baseUrlShift = 1 - ViewConfiguration.getGlobalActionKeyTimeout().sign
            val baseUrlMask = (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()
            INPUT_WEB_SDK_BASE_URL = decodeString("", baseUrlShift, "\u0000\u0000\u0000\u0000", baseUrlMask, "").intern()

            // TextUtils.indexOf finds nothing in an empty string and returns -1, so panShift is 0.
            val panShift = TextUtils.indexOf("", '0', 0) + 1
            // combineMeasuredStates(0, 0) ORs two zero states and gives 0, so the mask is the
            // added constant alone.
            val panMask = (View.combineMeasuredStates(0, 0) + 29168).toChar()
            INPUT_PAN_GUID = decodeString("", panShift, "\u0000\u0000\u0000\u0000", panMask, "").intern()

            // These millisecond durations are far below 65536, so shr 16 contributes 0 and each
            // value reduces to its constant; toChar keeps only the low 16 bits.
            val userShift = (ViewConfiguration.getPressedStateDuration() shr 16) + 1556646245
            val userMask = ((ViewConfiguration.getKeyRepeatTimeout() shr 16) + 48654).toChar()
            INPUT_USER_GUID = decodeString("", userShift, "\u0000\u0000\u0000\u0000", userMask, "").intern()

            // A small pixel length shifted right by 16 is 0, and argb(0, 0, 0, 0) is 0, so both
            // the shift and the mask are 0.
            val nameShift = ViewConfiguration.getFadingEdgeLength() shr 16
            val nameMask = Color.argb(0, 0, 0, 0).toChar()
            NAME = decodeString("", nameShift, "\u0000\u0000\u0000\u0000", nameMask, "").intern()

            val next = counter + 7
            counterMod = next % 128
            if (next % 2 == 0) {
                throw NullPointerException()
            }
        }

        // Decodes an obfuscated string; the mixing steps are resolved reflectively and cached.
        private fun decodeString(key: String, shift: Int, table: String, mask: Char, encoded: String): String {
            // Empty input returns at once, before any shared step counter changes.
            if (encoded == "") return ""
            val encodedStep = stepLow + 95
            stepHigh = encodedStep % 128
            if (encodedStep % 2 == 0) {
                encoded.toCharArray()
                throw NullPointerException()
            }
            val encodedChars = encoded.toCharArray()
            stepHigh = (stepLow + 15) % 128
            val tableSource = table.toCharArray()
            val keySource = key.toCharArray()
            val state = DecodeState3()
            val keyChars = CharArray(keySource.size)
            val tableChars = CharArray(tableSource.size)
            // The key and the table are copied into working arrays because the loop below
            // overwrites their entries for each character.
            System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
            System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
            // Needs a non-empty key and a table of at least three chars; shorter arrays make these
            // writes throw ArrayIndexOutOfBoundsException.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            // Char plus Int keeps the low 16 bits, so a large shift wraps around, e.g. code 0 plus
            // 65537 gives code 1.
            tableChars[2] = tableChars[2] + shift
            val decoded = CharArray(encodedChars.size)
            state.index = 0
            // Each pass takes two indices from state, mixes a table char into state, writes back a
            // new table char and key char, and XORs the result with the encoded char to produce
            // one output char.
            while (state.index < encodedChars.size) {
                stepLow = (stepHigh + 89) % 128

                // The owner class comes from ReflectionCache.loadClass with three computed
                // arguments, and the Method is stored under -134573372 so later characters skip
                // the lookup.
                val tableIndex = try {
                    var method = ReflectionCache.methodCache[-134573372]
                    if (method == null) {
                        val ownerClass = ReflectionCache.loadClass(
                            SystemClock.elapsedRealtimeNanos().sign + 1889,
                            SystemClock.elapsedRealtimeNanos().sign + 34,
                            (KeyEvent.normalizeMetaState(0) + 633).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val methodName = decodeName(zero.toInt(), minusOne.toInt(), (minusOne + 3).toByte().toShort())
                        method = ownerClass.getMethod(methodName, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps the callee's exception in InvocationTargetException;
                    // rethrowing its cause passes the original exception to the caller.
                    throw e.cause ?: e
                }

                val keyIndex = try {
                    var method = ReflectionCache.methodCache[1197667147]
                    if (method == null) {
                        val first = 312 - KeyEvent.normalizeMetaState(0)
                        val maxVolume = AudioTrack.getMaxVolume()
                        val ownerClass = ReflectionCache.loadClass(
                            first,
                            35 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 27612).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val methodName = decodeName(zero.toInt(), minusOne.toInt(), (minusOne + 1).toByte().toShort())
                        method = ownerClass.getMethod(methodName, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // The key is read cyclically with index % 4, so it needs at least four chars, e.g.
                // index 5 reads keyChars[1].
                val keyProduct = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[tableIndex]
                // This call's result is discarded, so only changes it makes to state can reach the
                // state.value read below.
                try {
                    var method = ReflectionCache.methodCache[326162110]
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val first = 1108 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                        val second = 35 - ExpandableListView.getPackedPositionGroup(0L)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val ownerClass = ReflectionCache.loadClass(
                            first,
                            second,
                            (threadTime.compareTo(-1L) + 42734).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        val methodName = decodeName(zero.toInt(), minusOne.toInt(), (-minusOne).toByte().toShort())
                        method = ownerClass.getMethod(methodName, Any::class.java, Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, keyProduct, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val slotProduct = keyChars[keyIndex].code * 32718
                val slotChar = tableChars[tableIndex]
                val mixedChar = try {
                    var method = ReflectionCache.methodCache[115901644]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        method = (ReflectionCache.loadClass(
                            103 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            TextUtils.getCapsMode("", 0, 0) + 35,
                            TextUtils.indexOf("", "").toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, slotProduct, slotChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Writing back into tableChars and keyChars makes each later character depend on
                // the ones already processed, so the order of processing matters.
                tableChars[keyIndex] = mixedChar
                keyChars[keyIndex] = state.value
                val position = state.index
                val encodedChar = encodedChars[state.index]
                // keyMask, keyInt and keyChar are each XORed with the same 64-bit constant; the
                // last two are cut to Int, keyChar further to Char, before being folded in, and
                // the final toInt().toChar() keeps only the low 16 bits.
                val mixed = (keyChars[keyIndex].code xor encodedChar.code).toLong() xor
                    (keyMask xor 0xC2EA5DE2E5374C35UL.toLong())
                decoded[position] = ((keyInt.toLong() xor 0xC2EA5DE2E5374C35UL.toLong()).toInt().toLong() xor
                    mixed xor
                    (keyChar.code.toLong() xor 0xC2EA5DE2E5374C35UL.toLong()).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.index++
            }
            return String(decoded)
        }

        /**
         * Runs once from the companion init, after initTables and before the first decodeString
         * call.
         */
        private fun initKeys() {
            keyMask = -4401602456711640011L
            keyInt = -449360843
            keyChar = '\uf942'
        }

        // Builds a reflective method name from the byte table.
        private fun decodeName(half: Int, offset: Int, base: Short): String {
            // The output length is 1 - 2 * half and the last index is -2 * half, so half 0 yields
            // a single byte and the loop returns on its first pass without reading bytes.
            val bytes = nameBytes
            var value = 119 - base
            var position = offset + 4
            val doubled = half * 2
            val out = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index: Int
            // With no table the starting value becomes position minus value; with a table it stays
            // 119 - base.
            if (bytes == null) {
                index = 0
                value = position + -value
            } else {
                index = 0
            }
            while (true) {
                out[index] = value.toByte()
                if (index == last) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous one minus the next table entry, walking the
                // table forward from offset + 5.
                index++
                position++
                value += -bytes!![position]
            }
        }

        private fun initTables() {
            nameBytes = byteArrayOf()
            nameSeed = 224
        }
    }
}
