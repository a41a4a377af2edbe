/*
 * Represents an error analytics event. A Builder collects the screen, flow, label and error
 * fields, and build() hands the Builder to the private constructor, which copies the values into
 * read-only properties. toMap() adds each error field under a key produced by the companion's
 * decodeString, then merges these entries over BaseEvent's own map. decodeString reads its input
 * backwards, looks each code up in a character table and subtracts a key; the table entries, the
 * key and the index step all come from static methods found through reflection. Those Method
 * objects are stored in ClassLoaderCache.methodCache under fixed ids, and the companion counters
 * are shared by every instance and call.
 */
package com.pelvinex.android.vdca.app.analytics2

import com.pelvinex.android.vdca.app.BaseEvent
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.MapUtils
import com.pelvinex.android.vdca.app.BaseEvent.ErrorType
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.runtime.ClassLoaderCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method

/**
 * Instances come only from Builder.build(), since the constructor is private. Screen and flow go
 * straight to BaseEvent, and the remaining builder values are read once, during construction.
 */
class ErrorEvent private constructor(builder: Builder) : BaseEvent(builder.screenName,
        builder.flowName) {

    /**
     * Each error field is nullable because the builder may leave it unset, and each is passed as
     * it stands to MapUtils.putIfNotNull in toMap().
     */
    private val errorMessage: String?
    private val errorType: ErrorType?
    private val errorDetails: String?
    private val errorCode: Int?
    private val vmcpErrorCode: String?
    private val apiUrl: String?

    init {
        // The label goes through BaseEvent's setter rather than the super constructor, so it is
        // applied after BaseEvent has been set up with screen and flow.
        setEventLabel(builder.eventLabel)
        this.errorMessage = builder.errorMessage
        this.errorType = builder.errorType
        this.errorDetails = builder.errorDetails
        this.errorCode = builder.errorCode
        this.vmcpErrorCode = builder.vmcpErrorCode
        this.apiUrl = builder.apiUrl
    }

    /**
     * The result lists BaseEvent's entries first and then the error entries. LinkedHashMap keeps
     * the error keys in the order message, type, details, code, VMCP code, API URL.
     */
    override fun toMap(): Map<String, Any> {
        val errorMap = LinkedHashMap<String, Any>()
        // Each key comes back through a one-element array that decodeString fills, with an offset
        // built from a platform value plus a constant. intern() makes repeated calls share one
        // String instance per key.
        val messageKey = arrayOfNulls<Any>(1)
        decodeString(null, "", null, (ViewConfiguration.getWindowTouchSlop() shr 8) + 127, messageKey)
        MapUtils.putIfNotNull(errorMap, (messageKey[0] as String).intern(), errorMessage)
        val typeKey = arrayOfNulls<Any>(1)
        decodeString(null, "", null, 126 - Process.getGidForName(""), typeKey)
        // The enum is stored by its name, so a null errorType gives a null value rather than a
        // string.
        MapUtils.putIfNotNull(errorMap, (typeKey[0] as String).intern(), errorType?.let {
            mapCounter = (mapToggle + 23) % 128
            it.name
        })
        val detailsKey = arrayOfNulls<Any>(1)
        decodeString(null, "", null, (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127, detailsKey)
        MapUtils.putIfNotNull(errorMap, (detailsKey[0] as String).intern(), errorDetails)
        val codeKey = arrayOfNulls<Any>(1)
        decodeString(null, "", null, (Process.myPid() shr 22) + 127, codeKey)
        MapUtils.putIfNotNull(errorMap, (codeKey[0] as String).intern(), errorCode)
        val vmcpKey = arrayOfNulls<Any>(1)
        decodeString(null, "", null, TextUtils.getOffsetAfter("", 0) + 127, vmcpKey)
        MapUtils.putIfNotNull(errorMap, (vmcpKey[0] as String).intern(), vmcpErrorCode)
        val apiKey = arrayOfNulls<Any>(1)
        decodeString(null, "", null, 127 - (ViewConfiguration.getPressedStateDuration() shr 16), apiKey)
        MapUtils.putIfNotNull(errorMap, (apiKey[0] as String).intern(), apiUrl)
        // Map plus builds a new map; on a duplicate key, the error entry replaces BaseEvent's
        // entry.
        val merged = super.toMap() + errorMap
        val step = mapCounter + 109
        mapToggle = step % 128
        if (step % 2 == 0) {
            throw ArithmeticException("/ by zero")
        }
        return merged
    }

    /**
     * Every property defaults to null, so a Builder can start empty and be filled through chained
     * setters that return the same instance. As a data class it also gets copy() and equals() over
     * all nine properties. errorMessage, errorDetails and errorCode accept null so they can be
     * cleared; the other setters need non-null arguments.
     */
    data class Builder(var screenName: ScreenName? = null, var flowName: FlowName? = null, var eventLabel: EventLabel? = null, var errorMessage: String? = null, var errorType: ErrorType? = null, var errorDetails: String? = null, var errorCode: Int? = null, var vmcpErrorCode: String? = null, var apiUrl: String? = null) {

        fun screenName(screenName: ScreenName): Builder {
            this.screenName = screenName
            return this
        }

        fun flowName(flowName: FlowName): Builder {
            this.flowName = flowName
            return this
        }

        fun eventLabel(eventLabel: EventLabel): Builder {
            this.eventLabel = eventLabel
            return this
        }

        fun errorMessage(errorMessage: String?): Builder {
            this.errorMessage = errorMessage
            return this
        }

        fun errorType(errorType: ErrorType): Builder {
            this.errorType = errorType
            return this
        }

        fun errorDetails(errorDetails: String?): Builder {
            this.errorDetails = errorDetails
            return this
        }

        fun errorCode(errorCode: Int?): Builder {
            this.errorCode = errorCode
            return this
        }

        fun vmcpErrorCode(vmcpErrorCode: String): Builder {
            this.vmcpErrorCode = vmcpErrorCode
            return this
        }

        fun apiUrl(apiUrl: String): Builder {
            this.apiUrl = apiUrl
            return this
        }

        /**
         * Nothing is checked here, so an unset screen or flow reaches BaseEvent as null.
         */
        fun build(): ErrorEvent {
            return ErrorEvent(this)
        }
    }

    companion object {
        /**
         * Byte deltas read by decodeMethodName, where each later output byte adds the next entry
         * to the previous byte.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        private val methodNameSeed = 141
        /**
         * Companion vars, so these counters are shared by every ErrorEvent instance and every call
         * to decodeString and toMap.
         */
        private var decodeCounter = 0
        private var decodeToggle = 1
        private var mapCounter = 0
        private var mapToggle = 1
        /**
         * Character table indexed by each input byte plus offset. When it is non-null, every entry
         * is first remapped through a reflective helper into a fresh copy.
         */
        private val decodeTable: CharArray? = charArrayOf()
        /**
         * Passed to a reflectively loaded method whose Int result is subtracted from every
         * looked-up table character.
         */
        private val decodeKey = 1445548148
        private val decodeFromChars = true
        private val decodeFromBytes = true

        // Decodes an obfuscated string into result[0]; helper methods are resolved reflectively and cached by id.
        private fun decodeString(codes: IntArray?, byteText: String?, charText: String?, offset: Int, result: Array<Any?>) {
            // An empty byteText returns an empty result at once, before any table, key or
            // reflection work.
            if (byteText == "") { result[0] = ""; return }
            val chars: CharArray?
            if (charText != null) {
                val step = decodeToggle + 59
                decodeCounter = step % 128
                if (step % 2 != 0) {
                    charText.toCharArray()
                    throw NullPointerException()
                }
                chars = charText.toCharArray()
            } else {
                chars = null
            }
            // ISO-8859-1 maps each char 0..255 to exactly one byte, so bytes.size equals
            // byteText.length. Kotlin bytes are signed, so a char above 127 adds a negative amount
            // to the index.
            val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
            // position holds the index and length of the output walk, and the reflective stepper
            // receives it as both of its arguments.
            val position = IndexRange()
            var table = decodeTable
            // The remapped table is written into a new array, so decodeTable itself is never
            // modified.
            if (table != null) {
                val source: CharArray = table
                val length = source.size
                val decoded = CharArray(length)
                var index = 0
                while (index < length) {
                    val step = decodeToggle + 47
                    decodeCounter = step % 128
                    if (step % 2 != 0) {
                        val charValue = try {
                            var method = ClassLoaderCache.methodCache[844744935]
                            if (method == null) {
                                val loaded = ClassLoaderCache.loadClass((ViewConfiguration.getScrollBarSize() shr 8) + 1570,
                                        36 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                        (2973 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar()) as Class<*>
                                val first = (methodNameSeed and 3).toByte()
                                val second = (first - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toInt(), second.toInt(), second.toShort(), name)
                                method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ClassLoaderCache.methodCache[844744935] = method
                            }
                            (method as Method).invoke(null, source[index].code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = charValue
                        continue
                    }
                    val charValue = try {
                        // The helper is resolved once, from a class loaded by ClassLoaderCache and
                        // a name built by decodeMethodName. It is then cached under 844744935, so
                        // later characters and calls reuse it.
                        var method = ClassLoaderCache.methodCache[844744935]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val loaded = ClassLoaderCache.loadClass(uptimeMillis.compareTo(0L) + 1569,
                                    elapsedCpuTime.compareTo(0L) + 35,
                                    (2973 - View.combineMeasuredStates(0, 0)).toChar()) as Class<*>
                            val first = (methodNameSeed and 3).toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second.toInt(), second.toShort(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ClassLoaderCache.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, source[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decoded[index] = charValue
                    index++
                }
                table = decoded
            }
            // The key does not depend on the input, so it is computed once per call and reused for
            // every output character.
            val keyValue = try {
                var method = ClassLoaderCache.methodCache[843897544]
                if (method == null) {
                    val first = 1641 - TextUtils.getOffsetBefore("", 0)
                    val second = 35 - Color.green(0)
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val loaded = ClassLoaderCache.loadClass(first, second,
                            (501 - zoomControlsTimeout.compareTo(0L)).toChar()) as Class<*>
                    val nameSeed: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(nameSeed.toInt(), nameSeed.toInt(), nameSeed.toShort(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ClassLoaderCache.methodCache[843897544] = method
                }
                (method as Method).invoke(null, decodeKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            if (decodeFromBytes) {
                position.length = bytes!!.size
                val decoded = CharArray(position.length)
                position.index = 0
                decodeCounter = (decodeToggle + 79) % 128
                while (position.index < position.length) {
                    // Output is filled from the end of the input: for a byteText of length 3,
                    // decoded[0] uses bytes[2], decoded[1] uses bytes[1] and decoded[2] uses
                    // bytes[0]. Each character is the table entry at byte plus offset, minus
                    // keyValue, and toChar() keeps the low 16 bits.
                    decoded[position.index] = (table!![bytes[position.length - 1 - position.index] + offset].code - keyValue).toChar()
                    // Nothing else in this loop changes position.index, so moving to the next
                    // character and ending the loop both rest on this reflective call.
                    try {
                        var method = ClassLoaderCache.methodCache[-1148378032]
                        if (method == null) {
                            val first = 69 - ExpandableListView.getPackedPositionGroup(0L)
                            val second = Color.red(0) + 34
                            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = (ClassLoaderCache.loadClass(first, second,
                                    (packedPositionForChild.compareTo(0L) + 52708).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ClassLoaderCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, position, position)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The decoded text goes back to the caller through result[0].
                result[0] = String(decoded)
                return
            }
            if (decodeFromChars) {
                position.length = chars!!.size
                val decoded = CharArray(position.length)
                position.index = 0
                while (position.index < position.length) {
                    decoded[position.index] = (table!![chars[position.length - 1 - position.index].code - offset].code - keyValue).toChar()
                    try {
                        var method = ClassLoaderCache.methodCache[-1148378032]
                        if (method == null) {
                            val first = 68 - ImageFormat.getBitsPerPixel(0)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            method = (ClassLoaderCache.loadClass(first,
                                    currentThreadTimeMillis.compareTo(-1L) + 33,
                                    (52707 - TextUtils.getOffsetAfter("", 0)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ClassLoaderCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, position, position)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result[0] = String(decoded)
                return
            }
            position.length = codes!!.size
            val decoded = CharArray(position.length)
            position.index = 0
            while (position.index < position.length) {
                decoded[position.index] = (table!![codes[position.length - 1 - position.index] - offset].code - keyValue).toChar()
                position.index++
            }
            val text = String(decoded)
            decodeToggle = (decodeCounter + 111) % 128
            result[0] = text
        }

        /**
         * Builds a method name from bytes. The size is 1 - 4*third, the first byte is first*54+67,
         * and each later byte adds methodNameBytes[source] to the one before, with source starting
         * at 4 - 4*second. For example, all-zero arguments give size 1, so the loop writes one
         * byte and returns before reading the table.
         */
        private fun decodeMethodName(first: Int, second: Int, third: Short, result: Array<Any?>) {
            var source = 4 - second * 4
            var value = first * 54 + 67
            val size = 1 - third * 4
            val table = methodNameBytes
            val out = ByteArray(size)
            var index: Int
            if (table == null) {
                value += source
                source++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val nextIndex = index + 1
                // toByte keeps the low 8 bits, so sums above 127 wrap, and ISO-8859-1 turns each
                // byte back into one char 0..255.
                out[index] = value.toByte()
                if (nextIndex == size) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                value += table!![source]
                source++
                index = nextIndex
            }
        }
    }
}
