/*
 * Defines two report types built on Report: TimestampEvent carries a time, and ThreatEvent carries
 * a VSPError, a DetectionType and a time. Both expose the time as their title and hand description
 * and params to helpers nested in the Report interfaces, passing themselves. Threat names are
 * built at run time by each companion's decodeString. It feeds every input character, with one
 * shared DecodeState4, to static methods found by reflection, then masks the results with the
 * companion's decodeKey. Those methods are cached in ReflectionCache.cache under keys that both
 * companions share, so whichever class resolves a method first supplies it to the other.
 */
package com.pelvinex.android.vdca.app.errors4

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.proxy.Report
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import java.lang.reflect.Method

/**
 * Report events describing detected threats and their timestamps.
 */
class SecurityChecks {

    /**
     * Reports a single moment; its threat name is computed through decodeString on every call
     * rather than stored.
     */
    class TimestampEvent(private val timestampMillis: Long) : Report.TimestampReport {
        override fun getThreatName(): String {
                val decoded = arrayOfNulls<Any>(1)
                decodeString("", Drawable.resolveOpacity(0, 0) + 26627, decoded)
                // intern() returns the pooled instance, so repeated calls yield the same String
                // object for equal text.
                return (decoded[0] as String).intern()
            }
        /**
         * The title is the stored milliseconds as decimal text, e.g. 1500L gives "1500".
         */
        override fun getTitle(): String = timestampMillis.toString()
        /**
         * Description and params come from ReceiptDecoder, which receives this event and can call
         * back into its getters.
         */
        override fun getDescription(): String = Report.TimestampReport.ReceiptDecoder.getLabel(this)
        override fun getParams(): Map<String, Any> = Report.TimestampReport.ReceiptDecoder.buildParams(this)

        companion object {
            // Holds the signed byte steps that decodeMethodName reads after its first byte; set
            // once by init.
            private var methodNameBytes: ByteArray? = null
            // Never used directly as a mask: decodeString XORs it with a second constant first, so
            // both values together fix the mask.
            private var decodeKey: Long = 0

            // The companion initializer runs on first use of the companion, so both fields are set
            // before any decodeString call reads them.
            init {
                initMethodNameBytes()
                decodeKey = 3764926537612899725L
            }

            private fun initMethodNameBytes() {
                methodNameBytes = byteArrayOf()
            }

            /** Decodes an obfuscated string with the given key through reflectively resolved helpers. */
            private fun decodeString(encoded: String, key: Int, out: Array<Any?>) {
                // Both passes below run exactly chars.size times as far as the index check is
                // concerned.
                val chars = encoded.toCharArray()
                // The state carries the key and the loop index, and the same object goes to every
                // reflective call, so those calls can read and move the index.
                val state = DecodeState4()
                state.key = key
                val length = chars.size
                // One Long per input character, filled by the first pass and turned into chars by
                // the second.
                val values = LongArray(length)
                state.index = 0
                // The loop body never changes state.index itself, so the loop ends only when a
                // reflective call advances it.
                while (state.index < chars.size) {
                    // The index is saved before the calls because they may change state.index
                    // before the result is stored.
                    val position = state.index
                    val ch = chars[state.index]
                    val value: Long
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        // Argument order matches the looked-up signature: the character code as an
                        // int, then the state twice as plain objects.
                        args[0] = ch.code
                        // The Method is resolved only on a cache miss; later calls, from either
                        // companion, reuse the cached entry.
                        var method = ReflectionCache.cache[-1316029800]
                        if (method == null) {
                            // The three arguments are constants adjusted by platform calls whose
                            // results only nudge them.
                            val owner = ReflectionCache.resolveClass(
                                311 - MotionEvent.axisFromString(""),
                                34 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (27611 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            // Fills name[0] with the helper's name, which getMethod needs together
                            // with the parameter types below.
                            decodeMethodName(0, 1, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[-1316029800] = method
                        }
                        // A null receiver means the helper must be static; its boxed result is
                        // unboxed to Long.
                        value = (method as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        // Reflection wraps a thrown exception in InvocationTargetException, so the
                        // wrapped cause is rethrown to keep the original type; a throwable without
                        // a cause is rethrown as is.
                        throw t.cause ?: t
                    }
                    // XOR is its own inverse, so the same mask applied twice restores a value.
                    values[position] = value xor (decodeKey xor 0x9c04dede05516d4L)
                    // This second helper takes only the state and returns nothing used; it is the
                    // call that moves the index between characters.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache[-1786619497]
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val owner = ReflectionCache.resolveClass(
                                1856 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                View.MeasureSpec.getSize(0) + 35,
                                (27146 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1786619497] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // Second pass: narrows each stored Long to a character.
                val decoded = CharArray(length)
                // Reset because the first pass leaves the index at or past the end.
                state.index = 0
                while (state.index < chars.size) {
                    // toInt().toChar() keeps only the low 16 bits, e.g. 0x10041 becomes 0x0041.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache[-1786619497]
                        if (method == null) {
                            // These sign comparisons map each value to -1, 0 or 1 before adding it
                            // to a constant.
                            val minVolume = AudioTrack.getMinVolume()
                            val otherMinVolume = AudioTrack.getMinVolume()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val owner = ReflectionCache.resolveClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 1855,
                                (if (otherMinVolume > 0.0f) 1 else if (otherMinVolume == 0.0f) 0 else -1) + 35,
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 27146).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1786619497] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // The result is returned through out[0], since the function itself returns Unit.
                out[0] = String(decoded)
            }

            /** Builds the name of a reflectively invoked helper method. */
            private fun decodeMethodName(offset: Byte, start: Int, lengthSeed: Int, out: Array<Any?>) {
                // start shifts the first byte in steps of three, e.g. start 1 gives 105 and start
                // 0 gives 102.
                val first = start * 3 + 102
                // lengthSeed 0 gives a one-byte name; any positive seed makes the length negative,
                // and the ByteArray constructor rejects that.
                val length = 1 - lengthSeed * 3
                val source = methodNameBytes
                // Index of the first step byte in methodNameBytes.
                val position = offset * 3 + 4
                val result = ByteArray(length)
                var sourceIndex = position
                var current: Int
                var step: Int
                var written = 0
                // Without a table, the walk starts from position and uses the length as its first
                // step.
                if (source == null) {
                    current = position
                    step = length
                } else {
                    // With a table, the first byte is emitted at once, and a one-byte name returns
                    // here without reading the table.
                    result[written++] = first.toByte()
                    if (written == length) {
                        // ISO_8859_1 maps each byte value 0..255 to the char with the same code.
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    // The first subtraction step comes from the table at position.
                    step = source[position].toInt()
                    current = first
                }
                // Each round moves to the next table index, subtracts the current step and emits
                // the low byte of the running value.
                while (true) {
                    sourceIndex++
                    current -= step
                    result[written++] = current.toByte()
                    if (written == length) {
                        break
                    }
                    // Table bytes are signed, so a step between -128 and 127 can move the running
                    // value either way.
                    step = source!![sourceIndex].toInt()
                }
                out[0] = String(result, Charsets.ISO_8859_1)
            }
        }
    }

    /**
     * A report of one detected threat, tying the SDK error to the kind of detection and when it
     * happened.
     */
    class ThreatEvent(
        private val error: VSPError,
        private val threatType: DetectionType,
        private val timestampMillis: Long
    ) : Report.ThreatReport {
        override fun getError(): VSPError = error
        /**
         * Message, description and params all come from ErrorDecoder, which receives this event.
         */
        override fun getMessage(): String = Report.ThreatReport.ErrorDecoder.getCode2(this)
        override fun getDescription(): String = Report.ThreatReport.ErrorDecoder.decodeKeyName(this)
        override fun getParams(): Map<String, Any> = Report.ThreatReport.ErrorDecoder.buildParams(this)
        /**
         * Each branch differs only in the key it passes to decodeString, so the key alone selects
         * which name comes out.
         */
        override fun getThreatName(): String = with(threatType) {
            when (this) {
                // Each key below is a constant adjusted by a platform call result, decoded from
                // the same input.
                DetectionType.HookDetection -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", TextUtils.indexOf("", "", 0, 0) + 44683, decoded)
                    (decoded[0] as String).intern()
                }
                DetectionType.DeviceAuthenticationFailed -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", 17010 - TextUtils.indexOf("", '0', 0), decoded)
                    (decoded[0] as String).intern()
                }
                DetectionType.DeviceAuthorizationFailed -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", 37397 - (KeyEvent.getMaxKeyCode() shr 16), decoded)
                    (decoded[0] as String).intern()
                }
                DetectionType.PlayIntegrityCheckFailed -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", 25267 - AndroidCharacter.getMirror('0').code, decoded)
                    (decoded[0] as String).intern()
                }
                DetectionType.DeviceRootDetection -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", 15073 - Color.blue(0), decoded)
                    (decoded[0] as String).intern()
                }
                DetectionType.DeviceRegistrationFailed -> {
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", 54319 - (ViewConfiguration.getScrollDefaultDelay() shr 16), decoded)
                    (decoded[0] as String).intern()
                }
                else -> {
                    // The sign of the scroll friction is folded to -1, 0 or 1 and added to the key
                    // constant.
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val key = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 37396
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString("", key, decoded)
                    (decoded[0] as String).intern()
                }
            }
        }
        /**
         * Same decimal rendering of the timestamp as TimestampEvent.
         */
        override fun getTitle(): String = timestampMillis.toString()

        companion object {
            private var methodNameBytes: ByteArray? = null
            private var decodeKey: Long = 0

            // Both fields are set here, in order, before any threat name can be decoded.
            init {
                initMethodNameBytes()
                initDecodeKey()
            }

            private fun initDecodeKey() {
                // Paired with the same second constant as in TimestampEvent, so the two companions
                // apply different masks.
                decodeKey = -3176069817708191578L
            }

            private fun initMethodNameBytes() {
                // An empty table is not null, so decodeMethodName takes its table path.
                methodNameBytes = byteArrayOf()
            }

            /** Decodes an obfuscated string with the given key through reflectively resolved helpers. */
            private fun decodeString(encoded: String, key: Int, out: Array<Any?>) {
                val chars = encoded.toCharArray()
                val state = DecodeState4()
                state.key = key
                val length = chars.size
                val values = LongArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val ch = chars[state.index]
                    val value: Long
                    try {
                        val args = arrayOfNulls<Any>(3)
                        args[2] = state
                        args[1] = state
                        // The argument layout matches TimestampEvent's first helper, since both
                        // share cache key -1316029800.
                        args[0] = ch.code
                        var method = ReflectionCache.cache[-1316029800]
                        if (method == null) {
                            // The sign of the elapsed CPU time feeds the third lookup argument as
                            // -1, 0 or 1.
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectionCache.resolveClass(
                                312 - TextUtils.getOffsetAfter("", 0),
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 34,
                                ((if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 27611).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            // The arguments differ from TimestampEvent's call because this
                            // companion's decodeMethodName takes its parameters in a different
                            // order.
                            decodeMethodName(0, 0, 0, name)
                            method = owner.getMethod(
                                name[0] as String,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.cache[-1316029800] = method
                        }
                        // The result is boxed, so the cast unboxes it; a null result would fail
                        // this cast.
                        value = (method as Method).invoke(null, *args) as Long
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                    values[position] = value xor (decodeKey xor 0x9c04dede05516d4L)
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache[-1786619497]
                        if (method == null) {
                            val owner = ReflectionCache.resolveClass(
                                (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1855,
                                35 - ExpandableListView.getPackedPositionGroup(0L),
                                (ExpandableListView.getPackedPositionType(0L) + 27146).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            // A seed of 1 selects a different byte from the seed of 0 used for the
                            // first helper.
                            decodeMethodName(0, 0, 1, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1786619497] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // Second pass: same narrowing to 16-bit chars as in TimestampEvent.
                val decoded = CharArray(length)
                state.index = 0
                while (state.index < chars.size) {
                    decoded[state.index] = values[state.index].toInt().toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.cache[-1786619497]
                        if (method == null) {
                            // Packed position of group 0; only its sign is used below.
                            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                            val owner = ReflectionCache.resolveClass(
                                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1855,
                                35 - (ViewConfiguration.getTapTimeout() shr 16),
                                ((ViewConfiguration.getFadingEdgeLength() shr 16) + 27146).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 1, name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-1786619497] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // The decoded name is handed back through the single-element array.
                out[0] = String(decoded)
            }

            /** Builds the name of a reflectively invoked helper method. */
            private fun decodeMethodName(count: Int, offset: Int, seed: Byte, out: Array<Any?>) {
                // offset moves the table read position back in steps of three from 4.
                var sourceIndex = 4 - offset * 3
                val source = methodNameBytes
                // last is the final index, so the result holds count*3 + 1 bytes; count 0 gives
                // one byte.
                val last = count * 3
                // seed lowers the first byte by three per unit, e.g. seed 1 gives 102 and seed 0
                // gives 105.
                var current = 105 - seed * 3
                val result = ByteArray(last + 1)
                // With no table, the start value is shifted by last and reading starts one index
                // later.
                if (source == null) {
                    current = last + current
                    sourceIndex++
                }
                var index = 0
                // Each round writes the running value's low byte and stops once index reaches
                // last; otherwise it adds the next signed table byte.
                while (true) {
                    result[index] = current.toByte()
                    if (index == last) {
                        out[0] = String(result, Charsets.ISO_8859_1)
                        return
                    }
                    index++
                    current += source!![sourceIndex]
                    sourceIndex++
                }
            }
        }
    }
}
