/*
 * Turns an HttpResult into an ErrorResult for subclasses, which implement handle and build the
 * result with the protected helpers. buildResult keeps the caller's message unless it is empty and
 * an error code is given; it then looks up a text by that code, then by the HTTP code, and takes
 * the ErrorType from the caller or from the shared ReasonSanitizer. toResponse reads the JSON body
 * of a failure into an ErrorResponse and maps any exception to a 500 response that carries the
 * exception message. The companion holds the lazily built ReasonSanitizer shared by every
 * subclass, plus the routine that builds the log texts from character pairs through methods found
 * by reflection and cached in ReflectionLoader.
 */
package com.pelvinex.android.vdca.app.errorhandling2

import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.error5.ErrorResponse
import com.pelvinex.android.vdca.app.decode.DecoderState
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.loader.ReflectionLoader
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.net.HttpURLConnection

abstract class BaseHandler {

    private val TAG = ""

    /**
     * Each subclass maps one HttpResult to an ErrorResult; buildResult, toResponse and lookup are
     * the helpers this class offers for that.
     */
    abstract fun handle(result: HttpResult): ErrorResult

    protected fun buildResult(code: Int, userMessage: String? = "", errorCode: String? = "", result: HttpResult, type: ErrorType? = null): ErrorResult {
        // The lookup runs only for a non-null empty message with a non-empty error code. For
        // example, userMessage "", errorCode "E1" and code 404: lookupText("E1") is tried first,
        // and if it yields null, codeText(404) looks up "404". A null userMessage stays null, and
        // a non-empty one is kept as given.
        val finalMessage: String? = if (userMessage != null && userMessage.isEmpty() && errorCode != null && errorCode.isNotEmpty()) {
            lookupText(errorCode) ?: codeText(code)
        } else {
            userMessage
        }
        // An explicit type always wins; otherwise findError is called with the error code even
        // when that code is null or empty.
        return ErrorResult(code, finalMessage, type ?: errorTypes.findError(errorCode), result)
    }

    /** The error body of [HttpResult] as read by [toResponse]. */
    protected val HttpResult.toResponse: ErrorResponse get() = toResponse(this)

    /**
     * Goes to the same lazily created ReasonSanitizer that buildResult uses, so the first call of
     * either one builds it from AppContext.
     */
    protected fun lookup(key: String?): ErrorType {
        return errorTypes.findError(key)
    }

    /**
     * Only a Failure has its message parsed as JSON. Any other result becomes a 500 response with
     * the technical error text from resources, and it is never logged.
     */
    protected fun toResponse(result: HttpResult): ErrorResponse {
        return try {
            if (result is HttpResult.Failure) {
                // If fromJson returns null, the cast to the non-null ErrorResponse throws a
                // NullPointerException, which is a RuntimeException, so the first catch turns it
                // into a 500 response.
                JsonUtil.fromJson(result.message, ErrorResponse::class.java) as ErrorResponse
            } else ErrorResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, LocaleUtils.getStringResource(R.string.technical_error_message))
        } catch (rex: RuntimeException) {
            // Parse and cast errors are logged with their stack, then turned into a 500 response
            // whose message is the exception's own, which may be null.
            ConsoleLogger.logWithStack(TAG, decodeString(44 - View.combineMeasuredStates(0, 0), "", (120 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toByte()).intern(), rex)
            ErrorResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, rex.message)
        } catch (ex: Exception) {
            // Any checked exception is handled the same way as a runtime one, with its own log
            // text.
            ConsoleLogger.logWithStack(TAG, decodeString(48 - TextUtils.getOffsetBefore("", 0), "", (20 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte()).intern(), ex)
            ErrorResponse(HttpURLConnection.HTTP_INTERNAL_ERROR, ex.message)
        }
    }

    /**
     * The HTTP code is looked up as its decimal text, so 404 is looked up as "404"; the result is
     * null when nothing matches.
     */
    protected fun codeText(errorCode: Int): String? {
        return ReasonSanitizer.getErrorMessage(errorCode.toString())
    }

    /**
     * The error code string is passed through unchanged, so the lookup depends on its exact text.
     */
    protected fun lookupText(systemMessage: String): String? {
        return ReasonSanitizer.getErrorMessage(systemMessage)
    }

    /**
     * Private, so only BaseHandler's own code reaches this shared state; all subclasses still
     * share the single lazily created errorTypes.
     */
    private companion object {
        // The error types of the remote error store, as VMCPApplication's data source reads them (same context, same store).
        private val errorTypes: ReasonSanitizer by lazy { ReasonSanitizer(AppContext.getContext()) }
        /**
         * Holds the byte steps that buildName adds up to form method names; buildName starts
         * reading it at position third + 5.
         */
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * The character table that decodeString indexes by row * width + column after it
         * translates every entry.
         */
        private val charTable: CharArray? = charArrayOf()
        /**
         * Passed to the same reflected method as the table entries; the char it returns gives the
         * table width.
         */
        private val tableKey: Char = '\uf4e8'

        /**
         * Decodes a string constant pairwise against a character table whose
         * entries are resolved through reflection, then applies a fixed XOR mask.
         */
        private fun decodeString(length: Int, encoded: String, offset: Byte): String {
            // An empty input returns at once, before any reflection or table work.
            if ("" == encoded) return ""
            val chars = encoded.toCharArray()
            val state = DecoderState()
            var table = charTable
            // The translated copy is used for this call only; charTable itself is never changed.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val translated: Char = try {
                        val args = arrayOf<Any?>(table[index].code)
                        // The cache is keyed by an integer. The first miss loads the class and
                        // resolves the method name through buildName, and later calls reuse the
                        // stored Method. The width step below uses the same key, so whichever runs
                        // first fills the cache.
                        var method = ReflectionLoader.methodCache[-1245877677]
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val cls = ReflectionLoader.loadClass((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 934,
                                Process.getGidForName("") + 36,
                                (KeyEvent.getMaxKeyCode() shr 16).toChar()) as Class<*>
                            val nameLength = nameBytes!!.size.toByte()
                            val nameStart = (nameLength - 4).toByte()
                            method = cls.getMethod(buildName(nameLength.toShort(), nameStart.toShort(), (nameStart - 1).toByte()), Int::class.javaPrimitiveType)
                            ReflectionLoader.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a thrown exception in an InvocationTargetException,
                        // so rethrowing its cause surfaces the original error.
                        throw e.cause ?: e
                    }
                    mapped[index] = translated
                }
                table = mapped
            }
            // The code of this char is the row length used in every index, so an index is row *
            // widthCode + column.
            val width: Char = try {
                val args = arrayOf<Any?>(tableKey.code)
                var method = ReflectionLoader.methodCache[-1245877677]
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                    val cls = ReflectionLoader.loadClass((if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 935,
                        View.combineMeasuredStates(0, 0) + 35,
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar()) as Class<*>
                    val nameLength = nameBytes!!.size.toByte()
                    val nameStart = (nameLength - 4).toByte()
                    method = cls.getMethod(buildName(nameLength.toShort(), nameStart.toShort(), (nameStart - 1).toByte()), Int::class.javaPrimitiveType)
                    ReflectionLoader.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val widthCode = width.code
            val output = CharArray(length)
            val pairLength: Int
            // An odd length leaves the last char without a partner, so it only gets the offset
            // subtracted. For length 5, pairLength is 4 and output[4] = chars[4] - offset. chars
            // must hold at least length entries, or the indexing fails.
            if (length % 2 != 0) {
                pairLength = length - 1
                output[pairLength] = chars[pairLength] - offset.toInt()
            } else {
                pairLength = length
            }
            if (pairLength > 1) {
                state.position = 0
                while (state.position < pairLength) {
                    state.firstChar = chars[state.position]
                    state.secondChar = chars[state.position + 1]
                    // Two equal chars in a pair skip the table and are only shifted by offset.
                    if (state.firstChar == state.secondChar) {
                        output[state.position] = state.firstChar - offset.toInt()
                        output[state.position + 1] = state.secondChar - offset.toInt()
                    } else {
                        // The branches below read firstRow, secondRow, firstColumn and
                        // secondColumn from state, and this function never sets them itself, so
                        // they come from this reflected call.
                        val lookupColumn: Int = try {
                            val args = arrayOf<Any?>(state, state, widthCode, state, state, widthCode, state, state, widthCode, state, state, widthCode, state)
                            var method = ReflectionLoader.methodCache[811414467]
                            if (method == null) {
                                val cls = ReflectionLoader.loadClass(Process.getGidForName("") + 450,
                                    TextUtils.indexOf("", '0', 0) + 43,
                                    (21035 - ExpandableListView.getPackedPositionChild(0L)).toChar()) as Class<*>
                                val nameLength: Byte = 1
                                val nameStart = (nameLength - 1).toByte()
                                method = cls.getMethod(buildName(nameLength.toShort(), nameStart.toShort(), (nameStart - 1).toByte()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionLoader.methodCache[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // There are three cases. In the first, the returned column equals
                        // secondColumn, the first char comes from a second reflected index and the
                        // second char from its own cell. In the second, the chars share a row and
                        // both columns move one to the left. In the third, the chars swap columns.
                        if (lookupColumn == state.secondColumn) {
                            val lookupIndex: Int = try {
                                val args = arrayOf<Any?>(state, state, widthCode, widthCode, state, state, widthCode, widthCode, state, widthCode, state)
                                var method = ReflectionLoader.methodCache[-2055731456]
                                if (method == null) {
                                    val cls = ReflectionLoader.loadClass(1535 - TextUtils.getTrimmedLength(""),
                                        35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        Drawable.resolveOpacity(0, 0).toChar()) as Class<*>
                                    val nameLength: Byte = 0
                                    val nameStart = nameLength
                                    method = cls.getMethod(buildName(nameLength.toShort(), nameStart.toShort(), (nameStart - 1).toByte()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionLoader.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // With width 5, row 2 and column 1, the index is 2 * 5 + 1 = 11.
                            val trailing = state.secondRow * widthCode + state.secondColumn
                            output[state.position] = table!![lookupIndex]
                            output[state.position + 1] = table!![trailing]
                        } else if (state.firstRow == state.secondRow) {
                            // Adding widthCode - 1 before the modulo wraps to the left without
                            // going negative. With width 5, column 0 becomes (0 + 4) % 5 = 4, and
                            // column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + widthCode - 1) % widthCode
                            state.secondColumn = (state.secondColumn + widthCode - 1) % widthCode
                            val leading = state.firstRow * widthCode + state.firstColumn
                            val trailing = state.secondRow * widthCode + state.secondColumn
                            output[state.position] = table!![leading]
                            output[state.position + 1] = table!![trailing]
                        } else {
                            // The two chars keep their rows and trade columns. With width 5, rows
                            // 1 and 2 and columns 0 and 3, the indexes are 1 * 5 + 3 = 8 and 2 * 5
                            // + 0 = 10.
                            val leading = state.firstRow * widthCode + state.secondColumn
                            val trailing = state.secondRow * widthCode + state.firstColumn
                            output[state.position] = table!![leading]
                            output[state.position + 1] = table!![trailing]
                        }
                    }
                    state.position += 2
                }
            }
            // The mask is applied to every output char, including the odd tail and the equal
            // pairs.
            for (index in 0 until length) {
                output[index] = (output[index].code xor 0x359a).toChar()
            }
            return String(output)
        }

        /**
         * Builds 1 - 2 * second bytes. The first byte is 111 - 2 * first, and each later byte adds
         * the next nameBytes entry to the previous value, so second must be 0 or negative for the
         * array size to be valid. With second 0 the loop stores one byte and returns.
         */
        private fun buildName(first: Short, second: Short, third: Byte): String {
            var index = third + 4
            var value = 111 - first * 2
            val source = nameBytes
            val doubled = second * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = -1
            // Without a source, the start value is shifted by last.
            if (source == null) {
                value = last + value
            }
            while (true) {
                position++
                bytes[position] = value.toByte()
                if (position == last) {
                    // The hibyte constructor puts 0 in the high byte, so each stored byte becomes
                    // one char in the range 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                index++
                value += source!![index]
            }
        }
    }
}
