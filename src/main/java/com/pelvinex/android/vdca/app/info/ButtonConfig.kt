/*
 * Models button setups as a sealed family whose getAlerts turns each variant into a one-element
 * list of AnalyticEvent. The origin, context and format pattern of each event come from the
 * private decode, whose integer key is built from Android API calls. Contents and Option fill that
 * pattern with their payload through String.format, while Title and Subtitle pass their field
 * through unchanged. decode runs each character through two static methods found by reflection and
 * kept in DynamicClasses.methodCache, and decodeName builds those methods' names. The companion's
 * counters are shared mutable state that each call steps.
 */
package com.pelvinex.android.vdca.app.info

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics6.AnalyticEvent
import com.pelvinex.android.vdca.app.reflect.DynamicClasses
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

sealed class ButtonConfig : AlertSource {

    /**
     * Every branch of the when below returns a list with exactly one event, and all of them use
     * the same context string picked here.
     */
    override fun getAlerts(): List<AnalyticEvent> {
        // alertSeed is a val of 1, so seed is always 62. Because 62 % 2 == 0, context always comes
        // from the else branch.
        val seed = alertSeed + 61
        alertCounter = seed % 128
        val context: String = if (seed % 2 != 0) {
            decode("", 25142 % Gravity.getAbsoluteGravity(1, 1)).intern()
        } else {
            decode("", 6521 - Gravity.getAbsoluteGravity(0, 0)).intern()
        }
        // The when has no else branch and covers all six subclasses, so a new subclass will not
        // compile until it gets its own branch here.
        return when (this) {
            is Empty -> {
                val origin = decode("", KeyEvent.normalizeMetaState(0) + 59779).intern()
                listOf(AnalyticEvent(origin, context, context))
            }
            is Contents -> {
                val origin = decode("", 59779 - ExpandableListView.getPackedPositionGroup(0L)).intern()
                // The sign of degrees is collapsed to -1, 0 or 1 and subtracted from the key, so
                // the key can move by at most one from its base.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val pattern = decode(
                    "",
                    51631 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                ).intern()
                // The decoded pattern is used as a format string with text as its only argument.
                listOf(AnalyticEvent(origin, String.format(pattern, text), context))
            }
            is Title -> {
                val origin = decode("", 59779 - View.resolveSize(0, 0)).intern()
                listOf(AnalyticEvent(origin, title, context))
            }
            is Subtitle -> {
                val origin = decode("", 21089 - View.MeasureSpec.makeMeasureSpec(0, 0)).intern()
                listOf(AnalyticEvent(origin, status, context))
            }
            is Option -> {
                // As in Contents, the sign of degrees becomes -1, 0 or 1 and shifts the base key
                // by at most one.
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val origin = decode(
                    "",
                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 59779
                ).intern()
                val pattern = decode("", View.MeasureSpec.getMode(0) + 47777).intern()
                listOf(AnalyticEvent(origin, String.format(pattern, value), context))
            }
            is Delay -> {
                val origin = decode("", TextUtils.getTrimmedLength("") + 2729).intern()
                // Only the sign of the timeout reaches the key: a negative value gives -1, zero
                // gives 0, and a positive value gives 1.
                val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val message = decode(
                    "",
                    (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1) + 46300
                ).intern()
                val alerts = listOf(AnalyticEvent(origin, message, context))
                val next = alertSeed + 67
                alertCounter = next % 128
                if (next % 2 != 0) {
                    @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                    val trap = 41 / 0
                }
                alerts
            }
        }
    }


    /**
     * Empty and Delay carry no payload. Each data class below carries one string that getAlerts
     * puts into its event.
     */
    object Empty : ButtonConfig()
    data class Title(val title: String) : ButtonConfig()
    data class Subtitle(val status: String) : ButtonConfig()
    data class Contents(val text: String) : ButtonConfig()
    data class Option(val value: String) : ButtonConfig()
    object Delay : ButtonConfig()

    private companion object {
        /**
         * This byte table is read by decodeName. It starts out empty and non-null, and no shown
         * code reassigns it.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        private var nameBase = 6
        private var decodeCounter = 0
        private var decodeCounterNext = 1
        private var alertCounter = 0
        private val alertSeed = 1
        /**
         * Before each decoded value is stored, it is XORed with this value combined with a second
         * constant.
         */
        private const val DECODE_MASK = -1113317034163277362L

        /**
         * Decodes [encoded] with [key], running each character through methods
         * that are loaded by reflection and cached.
         */
        private fun decode(encoded: String?, key: Int): String {
            // Both counters are taken modulo 128 to keep them in 0..127. Their parity survives the
            // modulo, so each call's step of +9 and then +65 decides which branch runs on the next
            // call.
            val counter = decodeCounter + 9
            decodeCounterNext = counter % 128
            val chars: CharArray?
            if (counter % 2 == 0) {
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 79 / 0
                chars = encoded?.toCharArray()
            } else {
                chars = encoded?.toCharArray()
            }
            // One DecodeState4 holds the key and the running index. It is passed as both object
            // arguments to the reflected methods, so they can read and change it.
            val state = DecodeState4()
            state.key = key
            // A null encoded fails here with a NullPointerException, because toCharArray is never
            // called on it.
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            // The loop body never increments state.index itself. It depends on the reflected
            // method invoked at the end of each pass to move the index forward.
            while (state.index < chars.size) {
                val position = state.index
                val ch = chars[state.index]
                val value = try {
                    val args = arrayOf<Any?>(ch.code, state, state)
                    // On a cache miss, the owner class is loaded and its method is resolved once,
                    // then stored under the same int key. Later characters and later decode calls
                    // reuse that method.
                    var method = DynamicClasses.methodCache.get(-1316029800)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = DynamicClasses.loadClass(
                            311 - TextUtils.lastIndexOf("", '0', 0, 0),
                            33 - ImageFormat.getBitsPerPixel(0),
                            ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 27612).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = decodeName(first.toInt(), second.toShort(), second.toShort())
                        method = owner.getMethod(name, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        DynamicClasses.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (t: Throwable) {
                    // Reflection wraps errors from the invoked method. Rethrowing the cause passes
                    // on the method's own exception instead of the wrapper.
                    throw t.cause ?: t
                }
                values[position] = value xor (DECODE_MASK xor 0x9c04dede05516d4L)
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = DynamicClasses.methodCache.get(-1786619497)
                    if (method == null) {
                        val packed = ExpandableListView.getPackedPositionForGroup(0)
                        val owner = DynamicClasses.loadClass(
                            1855 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1),
                            TextUtils.indexOf("", "", 0) + 35,
                            (27146 - TextUtils.getCapsMode("", 0, 0)).toChar()
                        ) as Class<*>
                        // nameBase is 6, so first is 1 and second is 0. decodeName therefore
                        // receives length 0 here.
                        val first = (nameBase - 5).toByte()
                        val second = (first - 1).toByte()
                        val name = decodeName(first.toInt(), second.toShort(), second.toShort())
                        method = owner.getMethod(name, Any::class.java, Any::class.java)
                        DynamicClasses.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            // Each value keeps only its low 16 bits when it becomes a char through
            // toInt().toChar().
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(state, state)
                    // This looks up the same cache key as the advance step in the first loop, so
                    // that method is usually already resolved by this point.
                    var method = DynamicClasses.methodCache.get(-1786619497)
                    if (method == null) {
                        val elapsed = SystemClock.elapsedRealtime()
                        val owner = DynamicClasses.loadClass(
                            1856 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1),
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                            (27145 - Process.getGidForName("")).toChar()
                        ) as Class<*>
                        val first = (nameBase - 5).toByte()
                        val second = (first - 1).toByte()
                        val name = decodeName(first.toInt(), second.toShort(), second.toShort())
                        method = owner.getMethod(name, Any::class.java, Any::class.java)
                        DynamicClasses.methodCache.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
            }
            val decoded = String(result)
            // decodeCounterNext was set at the start of this call, so decodeCounter moves forward
            // by 74 in total per call, modulo 128.
            val next = decodeCounterNext + 65
            decodeCounter = next % 128
            return decoded
        }

        /** Builds a reflective method name from the name byte table. */
        private fun decodeName(offset: Int, length: Short, start: Short): String {
            // The first byte is 105 - 3 * offset. Each later byte adds table[position] to the
            // previous one, and the result has length * 4 + 1 bytes.
            var current = 105 - offset * 3
            val last = length * 4
            val table = nameBytes
            var position = 4 - start * 3
            val bytes = ByteArray(last + 1)
            var index = 0
            // If the table is null, position is folded into the starting value before any byte is
            // written.
            if (table == null) {
                current += position
                position++
            }
            while (true) {
                bytes[index] = current.toByte()
                // When last is 0, the function returns after writing the first byte without
                // reading table. Both callers in decode pass a length of 0.
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                index++
                current += table!![position]
                position++
            }
        }
    }

}
