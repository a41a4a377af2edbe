/*
 * Builds error responses from HTTP results and holds their fields for JSON mapping. When its
 * selector is odd, create returns a 500 technical error for any result that is not a Failure, and
 * otherwise parses the failure's message into an ErrorResponse. If a step throws, logFailure logs
 * the exception with a tag and message produced by decrypt, and returns a 500 response that
 * carries the exception message. decrypt rebuilds text pair by pair from a key table, using
 * methods looked up by reflection and kept in ReflectionCache. decodeName produces the names of
 * those methods from nameBytes. The companion's counters and state fields are shared by all calls,
 * and create and decrypt rewrite them on each call.
 */
package com.pelvinex.android.vdca.app.error5

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * A generic error response.
 */
class ErrorResponse(httpStatus: Int, message: String?) {

    /**
     * error, message and errorDescription all start as the constructor's message. Only
     * errorDescription has an annotation that maps it to the JSON name error_description.
     */
    var error: String? = message

    /**
     * The Http Status code for the error (Eg. 404, 400 etc).
     */
    var httpStatus: String? = httpStatus.toString()

    /**
     * Correlation id.
     */
    var correlationId: String? = SdkFacade.handler.traceId()

    var message: String? = message

    @SerializedName("error_description")
    var errorDescription: String? = message

    /**
     * The constructor never sets reason, so it stays null unless it is assigned later or filled by
     * parsing.
     */
    var reason: String? = null

    companion object {
        /**
         * These two must stay declared above the init block. Companion initializers run in textual
         * order, so a declaration placed after it would overwrite what initNames sets.
         */
        private var nameBytes: ByteArray? = null
        private var nameMask = 0

        /**
         * Runs once, when the companion is first initialized, before create or decrypt can read
         * the name fields.
         */
        init {
            initNames()
        }

        // Counters that steer the branches of create and decrypt.
        private var decryptCounter = 0
        /**
         * createCounter is never written here, so create's selector is 99 and parseSelector is 57.
         * Both are odd. decryptCounter changes only when decrypt gets an odd length.
         */
        private var decryptState = 1
        private var createCounter = 0
        private var createState = 1
        /**
         * keyTable is the table that decrypt indexes as row times width plus column. keyWidth,
         * after mapping through a reflected method, gives that width.
         */
        private var keyTable: CharArray? = charArrayOf()
        private var keyWidth = '\uf4eb'

        @JvmStatic
        fun fromResult(result: HttpResult): ErrorResponse {
            // Delegates to create and returns its response unchanged.
            return create(result)
        }

        /**
         * Create an error response from a failed result. Any other result gives a technical error.
         */
        @JvmStatic
        fun create(result: HttpResult): ErrorResponse {
            // selector picks the branch. With selector 99, 99 % 2 is 1, so the first branch is
            // taken.
            val selector = createCounter + 99
            createState = selector % 128
            try {
                if (selector % 2 != 0) {
                    if (result !is HttpResult.Failure) {
                        // The message comes from a localized string resource, so its text follows
                        // the device locale.
                        return ErrorResponse(500, LocaleUtils.getStringResource(R.string.technical_error_message))
                    }
                    val parseSelector = createCounter + 57
                    createState = parseSelector % 128
                    if (parseSelector % 2 != 0) {
                        // Parses the failure's message as JSON. A parsing exception is handled by
                        // the catch clauses below.
                        return JsonUtil.fromJson(result.message, ErrorResponse::class.java)
                    }
                    val parsed: ErrorResponse = JsonUtil.fromJson(result.message, ErrorResponse::class.java)
                    throw NullPointerException()
                } else {
                    throw NullPointerException()
                }
            } catch (e: RuntimeException) {
                // RuntimeException is caught before Exception, so the second clause sees only
                // other exceptions. Both pass the length and shift values, computed from Android
                // calls at run time, on to logFailure.
                return logFailure(e, (18 - KeyEvent.normalizeMetaState(0)), (TextUtils.lastIndexOf("", '0', 0, 0) + 64).toByte(), (43 - TextUtils.indexOf("", '0')), (MotionEvent.axisFromString("") + 75).toByte())
            } catch (e: Exception) {
                return logFailure(e, (Color.blue(0) + 18), (ImageFormat.getBitsPerPixel(0) + 64).toByte(), (48 - KeyEvent.keyCodeFromString("")), (91 - TextUtils.getTrimmedLength("")).toByte())
            }
        }

        /**
         * Decodes a tag and a message from the given lengths and shifts, logs them with the stack
         * trace, and returns a 500 response. The response's message is the failure's message,
         * which may be null.
         */
        private fun logFailure(failure: Throwable, tagLength: Int, tagShift: Byte, messageLength: Int, messageShift: Byte): ErrorResponse {
            // intern returns the canonical String instance for each decoded text.
            ConsoleLogger.logWithStack(decrypt(tagLength, "", tagShift).intern(), decrypt(messageLength, "", messageShift).intern(), failure)
            return ErrorResponse(500, failure.message)
        }

        /**
         * Decodes an obfuscated string, two characters at a time, through a key table.
         */
        private fun decrypt(length: Int, encoded: String?, shift: Byte): String {
            // Returns at once for this input, before any table or reflective work.
            if (encoded == "") return ""
            val chars: CharArray?
            if (encoded != null) {
                val step = decryptCounter + 103
                decryptState = step % 128
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // cipherState carries the current position, the two characters and their rows and
            // columns. The reflected pair method receives it, and its fields are read back
            // afterwards.
            val cipherState = CipherState()
            var table = keyTable
            try {
                // Maps each table entry through a reflected method that takes an int. The mapped
                // copy replaces table for this call only, and keyTable is left unchanged.
                if (table != null) {
                    val decodedTable = CharArray(table.size)
                    for (index in table.indices) {
                        val step = decryptCounter + 53
                        decryptState = step % 128
                        // The cache key means the class load and getMethod run only on a miss.
                        // Later calls reuse the stored Method.
                        var tableMethod = ReflectionCache.methodCache.get(-1245877677)
                        if (tableMethod == null) {
                            val type = ReflectionCache.loadClass(Drawable.resolveOpacity(0, 0) + 935,
                                35 - ExpandableListView.getPackedPositionType(0L), Color.green(0).toChar()) as Class<*>
                            val nameSeed = 0.toByte()
                            val nameOffset = nameSeed
                            tableMethod = type.getMethod(decodeName(nameSeed.toInt(), nameOffset.toInt(), nameOffset.toInt()), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1245877677, tableMethod)
                        }
                        decodedTable[index] = (tableMethod as Method).invoke(null, table[index].code) as Char
                    }
                    table = decodedTable
                }
                // Uses the same cache key as the table lookup, so the width comes from the same
                // reflected method.
                var widthMethod = ReflectionCache.methodCache.get(-1245877677)
                if (widthMethod == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val secondPackedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val type = ReflectionCache.loadClass(packedPosition.compareTo(0L) + 936,
                        34 - secondPackedPosition.compareTo(0L),
                        (1 - elapsedCpuTime.compareTo(0L)).toChar()) as Class<*>
                    val nameSeed = 0.toByte()
                    val nameOffset = nameSeed
                    widthMethod = type.getMethod(decodeName(nameSeed.toInt(), nameOffset.toInt(), nameOffset.toInt()), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(-1245877677, widthMethod)
                }
                val width = (widthMethod as Method).invoke(null, keyWidth.code) as Char
                val result = CharArray(length)
                val pairLength: Int
                // With an odd length, the last character has no partner and is decoded by
                // subtracting shift alone. For length 5, pairLength is 4 and result[4] is chars[4]
                // minus shift.
                if (length % 2 != 0) {
                    val step = decryptCounter + 23
                    val state = step % 128
                    decryptState = state
                    pairLength = length - 1
                    result[pairLength] = (chars!![pairLength].code - shift).toChar()
                    val next = state + 19
                    decryptCounter = next % 128
                } else {
                    pairLength = length
                }
                // Walks the input two characters at a time. Each pass fills result at position and
                // position + 1.
                if (pairLength > 1) {
                    cipherState.position = 0
                    while (cipherState.position < pairLength) {
                        cipherState.firstChar = chars!![cipherState.position]
                        cipherState.secondChar = chars[cipherState.position + 1]
                        // Two equal characters skip the table, and each is reduced by shift alone.
                        if (cipherState.firstChar == cipherState.secondChar) {
                            result[cipherState.position] = (cipherState.firstChar.code - shift).toChar()
                            result[cipherState.position + 1] = (cipherState.secondChar.code - shift).toChar()
                        } else {
                            var pairMethod = ReflectionCache.methodCache.get(811414467)
                            if (pairMethod == null) {
                                val type = ReflectionCache.loadClass((Process.myTid() shr 22) + 449,
                                    TextUtils.lastIndexOf("", '0') + 43,
                                    (21036 - View.MeasureSpec.getSize(0)).toChar()) as Class<*>
                                // nameMask 159 and 3 is 3, so the seed is 3 and the offset and
                                // size are 0.
                                val nameSeed = (nameMask and 3).toByte()
                                val nameOffset = (nameSeed - 3).toByte()
                                pairMethod = type.getMethod(decodeName(nameSeed.toInt(), nameOffset.toInt(), nameOffset.toInt()),
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java)
                                ReflectionCache.methodCache.put(811414467, pairMethod)
                            }
                            // The reflected call returns a column. Comparing it with secondColumn
                            // chooses between the same-column, same-row and rectangle cases.
                            val column = (pairMethod as Method).invoke(null,
                                cipherState, cipherState, width.code,
                                cipherState, cipherState, width.code,
                                cipherState, cipherState, width.code,
                                cipherState, cipherState, width.code,
                                cipherState) as Int
                            // In the same-column case, the first index comes from another
                            // reflected method. The second index uses the second character's row
                            // and column as they stand.
                            if (column == cipherState.secondColumn) {
                                val step = decryptCounter + 25
                                decryptState = step % 128
                                var shiftMethod = ReflectionCache.methodCache.get(-2055731456)
                                if (shiftMethod == null) {
                                    val classIndex = (ViewConfiguration.getFadingEdgeLength() shr 16) + 1535
                                    val classLength = 35 - Color.red(0)
                                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                                    val type = ReflectionCache.loadClass(classIndex, classLength,
                                        (currentThreadTimeMillis.compareTo(-1L) - 1).toChar()) as Class<*>
                                    // The seed is the length of nameBytes, and the offset is four
                                    // less, both cut to a byte.
                                    val nameSeed = nameBytes!!.size.toByte()
                                    val nameOffset = (nameSeed - 4).toByte()
                                    shiftMethod = type.getMethod(decodeName(nameSeed.toInt(), nameOffset.toInt(), nameOffset.toInt()),
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache.put(-2055731456, shiftMethod)
                                }
                                val firstIndex = (shiftMethod as Method).invoke(null,
                                    cipherState, cipherState, width.code, width.code,
                                    cipherState, cipherState, width.code, width.code,
                                    cipherState, width.code, cipherState) as Int
                                val secondIndex = cipherState.secondRow * width.code + cipherState.secondColumn
                                result[cipherState.position] = table!![firstIndex]
                                result[cipherState.position + 1] = table[secondIndex]
                            } else if (cipherState.firstRow == cipherState.secondRow) {
                                val step = decryptCounter + 81
                                decryptState = step % 128
                                // Each column moves one step left and wraps at the row start. With
                                // width 5, column 0 becomes (0 + 5 - 1) % 5 = 4, and column 3
                                // becomes 2.
                                cipherState.firstColumn = (cipherState.firstColumn + width.code - 1) % width.code
                                cipherState.secondColumn = (cipherState.secondColumn + width.code - 1) % width.code
                                val firstIndex = cipherState.firstRow * width.code + cipherState.firstColumn
                                val secondIndex = cipherState.secondRow * width.code + cipherState.secondColumn
                                result[cipherState.position] = table!![firstIndex]
                                result[cipherState.position + 1] = table[secondIndex]
                            } else {
                                // Each character keeps its own row and takes the other's column.
                                // With width 4, positions (1,2) and (3,0) give indices 1*4+0 = 4
                                // and 3*4+2 = 14.
                                val firstIndex = cipherState.firstRow * width.code + cipherState.secondColumn
                                val secondIndex = cipherState.secondRow * width.code + cipherState.firstColumn
                                result[cipherState.position] = table!![firstIndex]
                                result[cipherState.position + 1] = table[secondIndex]
                            }
                        }
                        cipherState.position += 2
                    }
                }
                // Every character, including an odd last one, is XORed with the same 16-bit
                // constant. Applying it twice gives back the input.
                for (index in 0 until length) {
                    result[index] = (result[index].code xor 0x359a).toChar()
                }
                val decoded = String(result)
                val check = decryptCounter + 37
                decryptState = check % 128
                if (check % 2 == 0) {
                    throw NullPointerException()
                }
                return decoded
            } catch (e: Throwable) {
                // Reflective calls wrap their failure; the original cause is thrown instead.
                throw e.cause ?: e
            }
        }

        /**
         * Decodes a method name from the name bytes.
         */
        private fun decodeName(seed: Int, offset: Int, size: Int): String {
            // The output has size * 4 + 1 bytes. The first byte is seed * 2 + 103, and each later
            // byte is the previous value minus a delta read from source, starting at index 4 -
            // offset * 2. With size 2, out has 9 bytes.
            val source = nameBytes
            val last = size * 4
            var sourceIndex = 4 - offset * 2
            var value = seed * 2 + 103
            val out = ByteArray(last + 1)
            run decode@{
                var delta: Int
                var outIndex: Int
                // With nameBytes null, the first byte comes from value minus last. The loop then
                // fails on source!! unless last is 0.
                if (source == null) {
                    delta = last
                    outIndex = 0
                } else {
                    out[0] = value.toByte()
                    outIndex = 1
                    // A size of 0 gives a one-byte name made from the seed alone.
                    if (0 == last) {
                        return@decode
                    }
                    delta = source[sourceIndex].toInt()
                }
                while (true) {
                    sourceIndex++
                    value -= delta
                    val current = outIndex
                    out[current] = value.toByte()
                    outIndex = current + 1
                    // Stops once the byte at index last is written, so all last + 1 bytes are
                    // filled.
                    if (current == last) {
                        break
                    }
                    delta = source!![sourceIndex].toInt()
                }
            }
            // Each byte becomes one character with a zero high byte.
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }

        /**
         * Sets the name bytes that decodeName reads and the mask whose low two bits give the pair
         * method's seed.
         */
        private fun initNames() {
            nameBytes = byteArrayOf()
            nameMask = 159
        }
    }
}
