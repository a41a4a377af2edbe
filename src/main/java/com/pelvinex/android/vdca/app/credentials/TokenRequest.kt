/*
 * Builds a Gson-serialised token request body from a mutable nested Builder that collects a grant
 * type, an ordered list of DataRecord promises and a ClientConfig claimset. The constructor copies
 * the builder's state once, and toString hands the object to JsonUtil. Two companion objects
 * produce text at class-initialisation time: each fills a character table and helper state in its
 * init block, then decodes into a one-element out array. Helper methods used during decoding are
 * looked up by reflection through ReflectCache and stored under integer keys, so only the first
 * call for a given key pays for the lookup. The Builder setters log each value through
 * ConsoleLogger before storing it.
 */
package com.pelvinex.android.vdca.app.credentials

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.annotations.SerializedName
import com.pelvinex.android.common.rest.model.common.OtpRequest
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.network.ClientConfig
import com.pelvinex.android.vdca.app.reflect.ReflectCache
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import java.util.ArrayList

/**
 * Every field is fixed at construction from the Builder, except data, which no code here assigns.
 */
class TokenRequest(builder: Builder) {

    /**
     * Left null by the constructor, so it serialises as absent or null unless a caller assigns it
     * after build.
     */
    @SerializedName("data")
    var data: OtpRequest? = null
    /**
     * Assigned once in init from decoded text rather than from the builder, so every request built
     * here gets the same value.
     */
    @SerializedName("function")
    var function: String
    /**
     * Private, so the grant type is only observable through JSON serialisation.
     */
    @SerializedName("grant_type")
    private var grantType: String?
    @SerializedName("promises")
    var promiseArray: Array<DataRecord>
    /**
     * Copied by reference from the builder. A null claimset is allowed when
     * withSoftwareStatementClaimset was never called.
     */
    @SerializedName("software_statement_claimset")
    private val softwareStatementClaimset: ClientConfig?

    init {
        // The decode routines return nothing and write their result into out[0], so a one-slot
        // array serves as the out-parameter.
        val out = arrayOfNulls<Any>(1)
        // Resolves to the outer companion's four-argument decodeString, whose first argument is
        // the output length. A second argument equal to "" makes it store "" and return before any
        // table or reflection work.
        decodeString(15 - TextUtils.indexOf("", "", 0), "", (ImageFormat.getBitsPerPixel(0) + 68).toByte(), out)
        // Interning makes equal decoded text share one String instance.
        function = (out[0] as String).intern()
        grantType = builder.grantType
        // toTypedArray copies the list, so promises added to the same builder after build() do not
        // appear in this request.
        promiseArray = builder.promises.toTypedArray<DataRecord>()
        softwareStatementClaimset = builder.softwareStatementClaimset
    }

    override fun toString(): String {
        // The object is wrapped in an Any array together with three ints and passed to JsonUtil.
        // The result is cast to String, so any other return type throws ClassCastException.
        return JsonUtil.dispatchToJson(arrayOf<Any>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
    }

    /**
     * Setters return the same instance so calls can be chained. build() can be called repeatedly,
     * and each call takes a snapshot of the state at that moment.
     */
    class Builder {
        /**
         * Internal visibility lets the TokenRequest constructor read these fields directly.
         */
        internal var grantType: String? = null
        internal var promises: ArrayList<DataRecord> = ArrayList()
        internal var softwareStatementClaimset: ClientConfig? = null

        /**
         * Logs the value, then overwrites any earlier grant type.
         */
        fun withGrantType(grantType: String): Builder {
            val complexToFloat = TypedValue.complexToFloat(0)
            // The if-chain yields the sign of complexToFloat(0) as -1, 0 or 1, so length is 128,
            // 127 or 126. A zero result gives 127.
            val length = 127 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            // Calls the Builder companion's five-argument decodeString. Its second argument is
            // compared with "" first, which returns before the null codes and chars are ever
            // dereferenced.
            decodeString(null, "", null, length, out)
            // The decoded text is the log tag and the grant type is the message.
            ConsoleLogger.logInfo((out[0] as String).intern(), grantType.toString())
            this.grantType = grantType
            return this
        }

        /**
         * Appends to the list, keeping call order. Duplicates are kept as separate entries.
         */
        fun addPromise(promise: DataRecord): Builder {
            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
            // Same sign computation as withGrantType, added to 127, giving 126 to 128.
            val length = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 127
            val out = arrayOfNulls<Any>(1)
            decodeString(null, "", null, length, out)
            ConsoleLogger.logInfo((out[0] as String).intern(), promise.toString())
            this.promises.add(promise)
            return this
        }

        /**
         * Unlike the other setters, this one stores the value without logging.
         */
        fun withSoftwareStatementClaimset(softwareStatementClaimset: ClientConfig): Builder {
            this.softwareStatementClaimset = softwareStatementClaimset
            return this
        }

        fun build(): TokenRequest {
            return TokenRequest(this)
        }

        /**
         * Shared by every Builder. Its fields are set once in init and only read by the decode
         * methods.
         */
        private companion object {
            /**
             * Byte source that decodeMethodName walks to build reflective method names.
             */
            private var encodedBytes: ByteArray? = null
            private var encodedOffset: Int = 0
            /**
             * Character table that decodeString maps through a reflective helper before indexing
             * into it.
             */
            private var keyChars: CharArray? = null
            /**
             * Passed to a reflective helper whose int result is subtracted from every decoded
             * character.
             */
            private var keySeed: Int = 0
            /**
             * Together with useByteInput, selects which input decodeString reads. Both are true,
             * so the byte branch runs first and returns.
             */
            private var useCharInput: Boolean = false
            private var useByteInput: Boolean = false

            init {
                // initEncoded runs first so encodedBytes is set before any decode call can read
                // it.
                initEncoded()
                keyChars = charArrayOf()
                keySeed = 1445548249
                useCharInput = true
                useByteInput = true
            }

            // Decodes an encoded string through the key table into out[0].
            private fun decodeString(codes: IntArray?, encodedBytesText: String?, encodedChars: String?, offset: Int, out: Array<Any?>) {
                val chars = encodedChars?.toCharArray()
                // An empty source returns "" before the charset lookup on the next line is
                // reached.
                if (encodedBytesText == "") { out[0] = ""; return }
                val bytes = encodedBytesText?.toByteArray(charset(""))
                val range = IndexRange()
                val keys = keyChars
                var table = keys
                // Builds a mapped copy of keyChars, leaving the shared array itself unchanged.
                // Each character goes through a static method taking an int, cached under key
                // 844744935.
                if (keys != null) {
                    val mapped = CharArray(keys.size)
                    var index = 0
                    while (index < keys.size) {
                        mapped[index] = try {
                            var method = ReflectCache.methodCache.get(844744935)
                            if (method == null) {
                                val owner = ReflectCache.resolveClass(
                                    1570 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    (ViewConfiguration.getJumpTapTimeout() shr 16) + 36,
                                    (2973 - View.resolveSize(0, 0)).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 0, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectCache.methodCache.put(844744935, method)
                            }
                            (method as Method).invoke(null, keys[index].code) as Char
                        } catch (e: Throwable) {
                            // Reflection wraps exceptions thrown by the target in
                            // InvocationTargetException. Rethrowing the cause lets callers see the
                            // original exception.
                            throw e.cause ?: e
                        }
                        index++
                    }
                    table = mapped
                }
                // The shift is computed by passing keySeed to a second reflective static method
                // cached under 843897544, and is applied to every output character.
                val shift = try {
                    var method = ReflectCache.methodCache.get(843897544)
                    if (method == null) {
                        val owner = ReflectCache.resolveClass(
                            1641 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            35 - View.getDefaultSize(0, 0),
                            (Gravity.getAbsoluteGravity(0, 0) + 500).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 1, nameOut)
                        method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectCache.methodCache.put(843897544, method)
                    }
                    (method as Method).invoke(null, keySeed) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                if (useByteInput) {
                    // The output length equals the byte count. The !! throws if a non-empty
                    // encodedBytesText was not supplied.
                    range.length = bytes!!.size
                    val result = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        // Kotlin bytes are signed, so a byte above 127 becomes negative before the
                        // offset is added. The offset must bring every value into the table's
                        // bounds.
                        result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                        // Advances the range index through the reflective cache.
                        try {
                            // The loop has no index++. It ends only because the cached
                            // two-argument reflective method, invoked with the range object as
                            // both arguments, advances range.index.
                            var method = ReflectCache.methodCache.get(-1148378032)
                            if (method == null) {
                                val uptimeMillis = SystemClock.uptimeMillis()
                                method = (ReflectCache.resolveClass(
                                    (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 68,
                                    33 - android.os.Process.getGidForName(""),
                                    (KeyEvent.getDeadChar(0, 0) + 52707).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectCache.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                    return
                }
                // Reached only when useByteInput is false. It reads chars instead, subtracting the
                // offset from each char code.
                if (useCharInput) {
                    range.length = chars!!.size
                    val result = CharArray(range.length)
                    range.index = 0
                    while (range.index < range.length) {
                        result[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
                        try {
                            var method = ReflectCache.methodCache.get(-1148378032)
                            if (method == null) {
                                // Same cache key as the byte branch, so whichever branch runs
                                // first decides which resolved method both branches use.
                                val first = 69 - Color.argb(0, 0, 0, 0)
                                val complexToFloat = TypedValue.complexToFloat(0)
                                method = (ReflectCache.resolveClass(
                                    first,
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 34,
                                    (52706 - TextUtils.indexOf("", '0')).toChar()
                                ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                                ReflectCache.methodCache.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, range, range)
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    out[0] = String(result)
                    return
                }
                // Fallback when both flags are false. It reads the int array and advances the
                // index directly.
                range.length = codes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                    range.index++
                }
                out[0] = String(result)
            }

            // Builds a reflective method name from the encoded bytes into out[0].
            private fun decodeMethodName(seed: Short, count: Int, offset: Byte, out: Array<Any?>) {
                val bytes = encodedBytes
                var position = 4 - count * 4
                val last = seed * 4
                var value = 121 - offset * 54
                val result = ByteArray(last + 1)
                var index: Int
                // With no byte source, the starting value becomes position - value and position
                // moves forward one step. Both branches start at index 0.
                if (bytes == null) {
                    index = 0
                    value = position++ + -value
                } else {
                    index = 0
                }
                while (true) {
                    result[index] = value.toByte()
                    if (index == last) {
                        // The deprecated String(bytes, hibyte) constructor turns each byte into
                        // one char with a zero high byte.
                        out[0] = java.lang.String(result, 0).toString()
                        return
                    }
                    index++
                    val step = bytes!![position]
                    position++
                    value += -step
                }
            }

            private fun initEncoded() {
                encodedBytes = byteArrayOf()
                encodedOffset = 236
            }
        }
    }

    /**
     * Holds the key grid used by the pairwise decoder and the decoded public grant-type constant.
     */
    companion object {
        private var encodedBytes: ByteArray? = null
        private var encodedOffset: Int = 0
        /**
         * Its char code, mapped through a reflective helper, becomes the grid width in
         * decodeString.
         */
        private var keyChar: Char = 0.toChar()
        private var keyChars: CharArray? = null
        /**
         * JvmField exposes the constant as a plain static field to Java callers.
         */
        @JvmField
        val GRANT_TYPE_AUTHORIZED_IDPROOF_PROMISE: String

        init {
            // Both init helpers must run before decodeString, which reads encodedBytes, keyChars
            // and keyChar.
            initEncoded()
            initKeys()
            // Shifting right by 16 gives 0 for any key-repeat delay under 65536 ms, so the length
            // is normally 26.
            val length = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 26
            val keyByte = (TextUtils.getCapsMode("", 0, 0) + 82).toByte()
            val out = arrayOfNulls<Any>(1)
            decodeString(length, "", keyByte, out)
            GRANT_TYPE_AUTHORIZED_IDPROOF_PROMISE = (out[0] as String).intern()
        }

        private fun initKeys() {
            keyChars = charArrayOf()
            keyChar = '\uf4eb'
        }

        private fun initEncoded() {
            encodedBytes = byteArrayOf()
            encodedOffset = 70
        }

        // Decodes an encoded string pairwise through the key grid into out[0].
        private fun decodeString(v: Int, v1: String?, keyByte: Byte, out: Array<Any?>) {
            if (v1 == "") { out[0] = ""; return }
            val input = v1?.toCharArray()
            val state = CipherState()
            val keys = keyChars
            var table = keys
            if (keys != null) {
                val mapped = CharArray(keys.size)
                var index = 0
                while (index < keys.size) {
                    mapped[index] = try {
                        var method = ReflectCache.methodCache.get(-1245877677)
                        if (method == null) {
                            val owner = ReflectCache.resolveClass(
                                (ViewConfiguration.getEdgeSlop() shr 16) + 935,
                                Color.rgb(0, 0, 0) + 16777251,
                                TextUtils.getTrimmedLength("").toChar()
                            ) as Class<*>
                            val nameOut = arrayOfNulls<Any>(1)
                            // The offset argument is the size of encodedBytes truncated to a byte,
                            // so sizes above 127 wrap to negative values.
                            decodeMethodName(0, 0, encodedBytes!!.size.toByte().toInt(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectCache.methodCache.put(-1245877677, method)
                        }
                        (method as Method).invoke(null, keys[index].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                table = mapped
            }
            // Reuses cache key -1245877677 from the table mapping above, so both look-ups share
            // one resolved method.
            val gridWidth = try {
                var method = ReflectCache.methodCache.get(-1245877677)
                if (method == null) {
                    val owner = ReflectCache.resolveClass(
                        935 - KeyEvent.keyCodeFromString(""),
                        34 - android.os.Process.getGidForName(""),
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(0, 0, encodedBytes!!.size.toByte().toInt(), nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                    ReflectCache.methodCache.put(-1245877677, method)
                }
                ((method as Method).invoke(null, keyChar.code) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // The output is sized by v, not by the input's length. The input must hold at least v
            // characters or indexing fails.
            val work = CharArray(v)
            val pairEnd: Int
            // For an odd length such as v = 7, pairEnd is 6. The char at index 6 is shifted by
            // keyByte alone, and the loop handles indices 0 to 5 as three pairs.
            if (v % 2 != 0) {
                pairEnd = v - 1
                work[pairEnd] = (input!![pairEnd].code - keyByte).toChar()
            } else {
                pairEnd = v
            }
            if (pairEnd > 1) {
                state.position = 0
                while (state.position < pairEnd) {
                    state.first = input!![state.position]
                    state.second = input[state.position + 1]
                    // A pair of identical chars skips the grid and each char is simply shifted
                    // down by keyByte.
                    if (state.first == state.second) {
                        work[state.position] = (state.first.code - keyByte).toChar()
                        work[state.position + 1] = (state.second.code - keyByte).toChar()
                    } else {
                        // Within this method only these reflective calls receive state before its
                        // row and column fields are read. The returned int is compared with
                        // state.secondColumn to pick the rule.
                        val matchedColumn = try {
                            var method = ReflectCache.methodCache.get(811414467)
                            if (method == null) {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                val owner = ReflectCache.resolveClass(
                                    449 - (KeyEvent.getMaxKeyCode() shr 16),
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 42,
                                    ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 21036).toChar()
                                ) as Class<*>
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(0, 0, 1, nameOut)
                                method = owner.getMethod(
                                    nameOut[0] as String,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java
                                )
                                ReflectCache.methodCache.put(811414467, method)
                            }
                            (method as Method).invoke(
                                null,
                                *arrayOf<Any?>(
                                    state, state, gridWidth, state, state, gridWidth, state,
                                    state, gridWidth, state, state, gridWidth, state
                                )
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // In this case the first index comes from a second reflective helper, and
                        // the second is row * gridWidth + column. For example, row 2 and column 3
                        // with width 5 give 13.
                        if (matchedColumn == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectCache.methodCache.get(-2055731456)
                                if (method == null) {
                                    val scrollFriction = ViewConfiguration.getScrollFriction()
                                    val owner = ReflectCache.resolveClass(
                                        (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 1534,
                                        35 - Drawable.resolveOpacity(0, 0),
                                        (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()
                                    ) as Class<*>
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeMethodName(0, 0, 0, nameOut)
                                    method = owner.getMethod(
                                        nameOut[0] as String,
                                        Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                    )
                                    ReflectCache.methodCache.put(-2055731456, method)
                                }
                                (method as Method).invoke(
                                    null,
                                    *arrayOf<Any?>(
                                        state, state, gridWidth, gridWidth, state, state,
                                        gridWidth, gridWidth, state, gridWidth, state
                                    )
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            work[state.position] = table!![firstIndex]
                            work[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // When both chars share a row, each column moves one step left,
                            // wrapping around. With width 5, column 0 becomes (0 + 4) % 5 = 4, and
                            // column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + gridWidth - 1) % gridWidth
                            state.secondColumn = (state.secondColumn + gridWidth - 1) % gridWidth
                            val firstIndex = state.firstRow * gridWidth + state.firstColumn
                            val secondIndex = state.secondRow * gridWidth + state.secondColumn
                            work[state.position] = table!![firstIndex]
                            work[state.position + 1] = table[secondIndex]
                        } else {
                            // Otherwise each char keeps its row and takes the other's column.
                            // First (1, 0) and second (3, 2) with width 5 give indices 7 and 15.
                            val firstIndex = state.firstRow * gridWidth + state.secondColumn
                            val secondIndex = state.secondRow * gridWidth + state.firstColumn
                            work[state.position] = table!![firstIndex]
                            work[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            var j = 0
            while (j < v) {
                // XOR with a fixed mask runs over all v chars, including an odd trailing char and
                // unchanged equal pairs.
                work[j] = (work[j].code xor 0x359a).toChar()
                j++
            }
            out[0] = String(work)
        }

        // Builds a reflective method name from the encoded bytes into out[0].
        private fun decodeMethodName(seed: Short, count: Int, offset: Int, out: Array<Any?>) {
            var value = 111 - offset * 2
            val bytes = encodedBytes
            val last = count * 2
            var position = seed * 4 + 4
            val result = ByteArray(last + 1)
            var index = -1
            // With no byte source, the first value becomes last minus the original value and the
            // read position moves forward one step.
            if (bytes == null) {
                value = -value + last
                position++
                index = -1
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                // Runs only after a byte has been written and the end check has failed, so a
                // single-byte name never reads encodedBytes.
                value = -bytes!![position] + value
                position++
            }
        }
    }
}
