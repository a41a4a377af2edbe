/*
 * Builds the parameter map for an error analytics event. A Builder collects the values, and
 * build() passes it to the private constructor, which hands the flow name to the parent and the
 * label to setContext. buildParams puts each field through putIfNotNull under a key that decode
 * produces at runtime, then merges the result with the parent's parameters. decode reads companion
 * state that the companion init block sets, and calls two helper methods found by reflection and
 * cached in ReflectionCache, whose names come from decodeName.
 */
package com.pelvinex.android.vdca.app.analytics9

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.BaseEvent.ErrorType
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.params.putIfNotNull
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.pushprovisioning.model.AnalyticsConfig
import java.lang.reflect.Method

/**
 * Error report event.
 */
class ErrorReport private constructor(builder: Builder) : AnalyticsPayload(
    token = builder.flowName
) {

    /**
     * Runs after the parent constructor has received the flow name, so the label is applied to an
     * already-constructed payload.
     */
    init {
        super.setContext(builder.eventLabel)
    }

    /**
     * Error message.
     */
    private var errorMessage: String? = builder.errorMessage

    /**
     * Type of error.
     */
    private var errorType: ErrorType? = builder.errorType

    /**
     * Error code.
     */
    private var errorCode: Int? = builder.errorCode

    /**
     * VMCP error code.
     */
    private var vmcpErrorCode: String? = builder.vmcpErrorCode

    /**
     * API URL.
     */
    private var apiUrl: String? = builder.apiUrl


    /**
     * In the returned `super.buildParams() + out`, Kotlin's Map.plus lets entries from out replace
     * parent entries that have the same key.
     */
    override fun buildParams(): Map<String, Any?> {

        // LinkedHashMap keeps insertion order, so entries appear as message, type, code, VMCP
        // code, URL.
        val out = LinkedHashMap<String, Any?>()

        // View.MeasureSpec.getSize(0) yields 0, so decode gets offset 0 here; Color.green(0) and
        // TextUtils.getTrimmedLength("") below also yield 0.
        val size = View.MeasureSpec.getSize(0)
        val messageKey = arrayOfNulls<Any>(1)
        decode("", size, messageKey)
        // decode leaves its result in slot 0 of the one-element array, and intern makes equal keys
        // share one String instance.
        out.putIfNotNull((messageKey[0] as String).intern(), errorMessage)

        val green = Color.green(0)
        val typeKey = arrayOfNulls<Any>(1)
        decode("", green, typeKey)
        val typeKeyName = (typeKey[0] as String).intern()
        val type = errorType
        val typeName: String?
        if (type != null) {
            // Only the companion counter changes in either branch; the map receives the enum
            // constant's name, or nothing when errorType is null.
            counterC = (counterD + 83) % 128
            typeName = type.name
        } else {
            counterC = (counterD + 115) % 128
            typeName = null
        }
        out.putIfNotNull(typeKeyName, typeName)

        val cacheShift = ViewConfiguration.getMaximumDrawingCacheSize() shr 24
        val codeKey = arrayOfNulls<Any>(1)
        decode("", cacheShift, codeKey)
        out.putIfNotNull((codeKey[0] as String).intern(), errorCode)

        val green1 = Color.green(0)
        val vmcpKey = arrayOfNulls<Any>(1)
        decode("", green1, vmcpKey)
        out.putIfNotNull((vmcpKey[0] as String).intern(), vmcpErrorCode)

        val trimmedLength = TextUtils.getTrimmedLength("")
        val urlKey = arrayOfNulls<Any>(1)
        decode("", trimmedLength, urlKey)
        out.putIfNotNull((urlKey[0] as String).intern(), apiUrl)

        return super.buildParams() + out
    }

    /**
     * Being a data class, Builder gets equals, hashCode and copy over all nine properties. The
     * three setters return the same Builder for chaining, and the other properties are assigned
     * directly.
     */
    data class Builder(
        var flowName: FlowName? = null,

        var eventLabel: EventLabel? = null,

        var errorMessage: String? = null,

        var errorType: ErrorType? = null,

        var errorDetails: String? = null,

        var errorCode: Int? = null,

        var vmcpErrorCode: String? = null,

        var apiUrl: String? = null,

        var analyticsConfig: AnalyticsConfig? = null
    ){
        fun setFlowName(flowName: FlowName?) = apply { this.flowName = flowName }

        fun setEventLabel(eventLabel: EventLabel?) = apply { this.eventLabel = eventLabel }

        fun setAnalyticsConfig(analyticsConfig: AnalyticsConfig?) = apply { this.analyticsConfig = analyticsConfig }

        fun build() = ErrorReport(this)
    }
    companion object {
        private var dataBytes2: ByteArray? = null
        private var dataOffset2 = 0
        private var decodeKey: Long = 0L
        private var counterA = 0
        private var counterB = 0
        private var counterC = 0
        private var counterD = 0
        /**
         * Runs once, on first use of the companion, so decodeKey is set by init() before any
         * decode call.
         */
        init {
            dataBytes2 = byteArrayOf()
            dataOffset2 = 240
            counterA = 0
            counterB = 1
            counterC = 0
            counterD = 1
            init()
            counterC = (counterD + 15) % 128
        }

        private fun init() {
            decodeKey = 2384342640551519384L
        }

        /**
         * Decodes [encoded] into a string and stores it in `out[0]`.
         */
        private fun decode(encoded: String?, offset: Int, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            // The key passed to permute is decodeKey XORed with a fixed mask. The returned char
            // array holds four leading seed characters followed by the characters to transform.
            val result = CharPermuter.permute(decodeKey xor 0x5cfb41d05d94ffa8L, chars, offset)
            permuter.position = 4
            // For each position from 4 on, the character is XORed with seed character position %
            // 4, then passed with its output index (position - 4) and decodeKey to the first
            // helper.
            while (permuter.position < result.size) {
                counterA = (counterB + 115) % 128
                permuter.outputIndex = permuter.position - 4
                val position = permuter.position
                val mixed = (result[permuter.position].code xor result[permuter.position % 4].code).toLong()
                val resultIndex = permuter.outputIndex.toLong()
                val key = decodeKey
                val charValue = try {
                    // The method is cached under a fixed integer key; on a miss, its class is
                    // loaded, and a static method taking three long values is looked up and
                    // stored.
                    var method = ReflectionCache.methods[-1580678376]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            796 - View.MeasureSpec.getSize(0),
                            ImageFormat.getBitsPerPixel(0) + 36,
                            (KeyEvent.keyCodeFromString("") + 13331).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b1.toShort(), b2.toShort(), b2.toShort(), name)
                        method = cls.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1580678376] = method
                    }
                    (method as Method).invoke(null, mixed, resultIndex, key) as Char
                } catch (thrown: Throwable) {
                    // Reflective invoke wraps the helper's exception, so the cause is rethrown to
                    // give callers the original exception.
                    throw thrown.cause ?: thrown
                }
                // Writing back in place is harmless to later steps, because the mixing only reads
                // the seed slots 0 to 3, which the loop never overwrites.
                result[position] = charValue
                // The loop ends only if this helper advances permuter.position, since nothing else
                // in the loop changes it.
                try {
                    var method = ReflectionCache.methods[-158238883]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(
                            1784 - ((Process.getThreadPriority(0) + 20) shr 6),
                            (ViewConfiguration.getTapTimeout() shr 16) + 36,
                            View.MeasureSpec.getMode(0).toChar()
                        ) as Class<*>
                        val b1: Byte = 1
                        val b2: Byte = (b1 - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(b1.toShort(), b2.toShort(), b2.toShort(), name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods[-158238883] = method
                    }
                    (method as Method).invoke(null, permuter, permuter)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The four seed characters are dropped from the output.
            val decoded = String(result, 4, result.size - 4)
            val next = counterA + 67
            counterB = next % 128
            if (next % 2 == 0) {
                // always throws ArithmeticException
                @Suppress("DIVISION_BY_ZERO", "UNUSED_VARIABLE")
                val trap = 51 / 0
                out[0] = decoded
                return
            }
            out[0] = decoded
        }

        /**
         * Builds a reflective method name from [dataBytes2] and stores it in `out[0]`.
         */
        private fun decodeName(base: Short, lengthSeed: Short, offsetSeed: Short, out: Array<Any?>) {
            // The first byte is 116 - base, and each further byte adds the next delta from
            // dataBytes2, starting at index offsetSeed * 3 + 4. Both calls pass lengthSeed 0,
            // giving length 1, so the loop writes one byte and returns before reading source.
            var value = 116 - base
            val length = lengthSeed * 3 + 1
            val source = dataBytes2
            var index = offsetSeed * 3 + 4
            val bytes = ByteArray(length)
            var written = 0
            // With no source array, the start value is replaced by length plus the starting index.
            if (source == null) {
                val start = index
                index++
                value = length + start
            }
            while (true) {
                bytes[written] = value.toByte()
                if (++written == length) {
                    // ISO_8859_1 maps each byte to exactly one char, so the string length equals
                    // length.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![index]
                index++
                value += delta
            }
        }
    }
}
