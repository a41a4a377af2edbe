/*
 * Fetches one payment instrument for a user by sending an HTTP request through the inherited data
 * provider and returning its ApiResult with a Unit body type. fetchPaymentInstrument delegates to
 * requestPaymentInstrument, which builds the path from the environment configuration, gets the
 * request's first argument from decodeString, and passes the uri, request, empty content and type
 * to execute. decodeString maps characters two at a time through a character grid. The grid's
 * entries and size come from static methods loaded by reflection and cached in
 * ReflectionLoader.methodCache, and decodeName builds those methods' names. The companion's
 * counters are shared mutable state used only to choose branches.
 */
package com.pelvinex.android.vdca.app.addcard

import android.graphics.Color
import android.os.Process
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.runtime.ReflectionLoader
import com.pelvinex.android.vdca.app.util.CipherState
import java.lang.reflect.Method
import java.lang.reflect.Type

/**
 * Holds no state of its own: serviceContext and environmentConfig go to ApiRequestConfig, and the
 * request method reads environmentConfig and dataProvider from it.
 */
class PaymentInstrumentFetcher(
        serviceContext: ServiceContext,
        environmentConfig: HttpConfiguration
) : ApiRequestConfig(serviceContext, environmentConfig) {

    /**
     * Fetch the specified payment instrument.
     */
    suspend fun fetchPaymentInstrument(userId: String, paymentInstrumentId: String): ApiResult<Unit> {
        // branchSeed is never assigned in this class, so it stays 0. That makes step 67 and
        // branchState 67, and the odd step skips the branch that requests and then throws.
        val step = branchSeed + 67
        branchState = step % 128
        if (step % 2 == 0) {
            requestPaymentInstrument(userId, paymentInstrumentId)
            throw NullPointerException()
        }
        val result = requestPaymentInstrument(userId, paymentInstrumentId)
        // Likewise 83 is odd, so the result of the single request is returned.
        val nextStep = branchSeed + 83
        branchState = nextStep % 128
        if (nextStep % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    private suspend fun requestPaymentInstrument(userId: String, paymentInstrumentId: String): ApiResult<Unit> {
        // The ids are inserted as given. For example, apiPath "v1", appId "a", user "u" and
        // instrument "p" give "/v1/apps/a/users/u/paymentInstruments/p".
        val path = "/" + environmentConfig.apiPath() + "/apps/" + environmentConfig.appId() + "/users/" + userId +
                "/paymentInstruments/" + paymentInstrumentId
        // Endpoint gets the full URL, base URL plus path, while buildHttpRequest below gets only
        // the path.
        val uri = Endpoint(environmentConfig.baseUrl() + path)
        val httpService = dataProvider
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // methodLength is 7 minus the sign of the scroll friction, so it is 6 for a positive
        // friction and 7 for zero.
        val methodLength = 7 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
        // The shift keeps only bits above 16 of the timeout, so any timeout below 65536 leaves the
        // key at 45.
        val methodKey = (45 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
        val decoded = arrayOfNulls<Any>(1)
        // decodeString writes its result into decoded[0] rather than returning it; that string is
        // interned and becomes buildHttpRequest's first argument.
        decodeString(methodLength, "", methodKey, decoded)
        val request = buildHttpRequest((decoded[0] as String).intern(), path)
        val content = Content2("")
        // The anonymous TypeToken subclass keeps its generic argument at runtime, so execute
        // receives a Type for Unit instead of an erased one.
        val type: Type = object : TypeToken<Unit>() {}.type
        val result = httpService.execute<Unit>(uri, request, content, type)
        // branchState is written here and above but is read nowhere in this class.
        val step = branchSeed + 41
        branchState = step % 128
        return result
    }

    companion object {
        /**
         * nameBytes supplies decodeName's byte deltas; it starts empty and this class never
         * reassigns it.
         */
        private var nameBytes: ByteArray? = byteArrayOf()
        /**
         * decodeStepLow and decodeStepHigh are set from each other plus a constant, mod 128; their
         * parity chooses branches in decodeString.
         */
        private var decodeStepLow = 0
        private var decodeStepHigh = 1
        private var branchSeed = 0
        private var branchState = 1
        /**
         * table holds the grid characters, each remapped through a reflective method. tableKey,
         * passed through the same method, gives the grid's row width.
         */
        private var table: CharArray? = charArrayOf()
        private var tableKey: Char = '\uf4ec'

        /** Decodes an obfuscated string of the given length into out[0]. */
        private fun decodeString(length: Int, encoded: String?, key: Byte, out: Array<Any?>) {
            // An empty encoded string ends decoding at once; a null one carries on with chars set
            // to null.
            if (encoded == "") { out[0] = ""; return }
            val chars: CharArray?
            if (encoded != null) {
                val step = decodeStepHigh + 93
                decodeStepLow = step % 128
                chars = encoded.toCharArray()
            } else {
                chars = null
            }
            // state carries the pair index, both characters, and their rows and columns between
            // this loop and the reflective helpers it is passed to.
            val state = CipherState()
            var lookup: CharArray? = table
            if (lookup != null) {
                val size = lookup.size
                val converted = CharArray(size)
                // Each grid character goes to a cached static method as an Int and is replaced by
                // the Char it returns; when table is empty the loop runs zero times.
                for (index in 0 until size) {
                    val current = lookup[index]
                    val value: Char
                    try {
                        val args = arrayOf<Any?>(current.code)
                        // Methods are cached under a fixed key, so the class load and name
                        // building happen only on the first miss and later calls reuse the Method.
                        var method: Any? = ReflectionLoader.methodCache[-1245877677]
                        if (method == null) {
                            val loaded = ReflectionLoader.loadClass(
                                    (ViewConfiguration.getLongPressTimeout() shr 16) + 935,
                                    (Process.myTid() shr 22) + 35,
                                    (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()) as Class<*>
                            val zero: Byte = 0
                            val name = arrayOfNulls<Any>(1)
                            // With count 0, decodeName returns a one-character name built from
                            // seed*2+103, before it ever reads nameBytes.
                            decodeName(zero, zero.toShort(), zero.toInt(), name)
                            method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionLoader.methodCache.put(-1245877677, method)
                        }
                        // invoke is called with a null receiver, so the target must be a static
                        // method taking one int.
                        value = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Rethrowing the cause unwraps reflection's wrapper, so callers see the
                        // exception the target method raised.
                        throw e.cause ?: e
                    }
                    converted[index] = value
                }
                lookup = converted
            }
            val keyChar = tableKey
            val gridSize: Int
            try {
                val args = arrayOf<Any?>(keyChar.code)
                var method: Any? = ReflectionLoader.methodCache[-1245877677]
                if (method == null) {
                    // combineMeasuredStates(0, 0) and Color.red(0) are both 0, and the converted
                    // degrees are 0.0, so this load receives 935, 35 and char 0.
                    val first = View.combineMeasuredStates(0, 0) + 935
                    val second = Color.red(0) + 35
                    val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val loaded = ReflectionLoader.loadClass(first, second,
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1).toChar()) as Class<*>
                    val zero: Byte = 0
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero, zero.toShort(), zero.toInt(), name)
                    method = loaded.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionLoader.methodCache.put(-1245877677, method)
                }
                // gridSize is the row width used in every row*gridSize+column index below.
                gridSize = ((method as Method).invoke(null, *args) as Char).code
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val limit: Int
            // An odd length leaves one trailing character outside the pairs, and limit leaves it
            // out of the pair loop. For example, length 7 gives limit 6, and the odd-step branch
            // sets result[6] to chars[6] minus key.
            if (length % 2 != 0) {
                val step = decodeStepLow + 59
                decodeStepHigh = step % 128
                if (step % 2 == 0) {
                    limit = length + 101
                    result[limit] = (chars!![limit].code + key).toChar()
                } else {
                    limit = length - 1
                    result[limit] = (chars!![limit].code - key).toChar()
                }
            } else {
                limit = length
            }
            // The loop reads two characters per pass, so it depends on limit being even; with
            // limit 0 or 1 it is skipped and only the final XOR applies.
            if (limit > 1) {
                state.index = 0
                while (state.index < limit) {
                    state.firstChar = chars!![state.index]
                    state.secondChar = chars[state.index + 1]
                    // A pair of equal characters bypasses the grid and is shifted by key directly.
                    if (state.firstChar == state.secondChar) {
                        val step = decodeStepHigh + 73
                        decodeStepLow = step % 128
                        if (step % 2 != 0) {
                            result[state.index] = (state.firstChar.code * key).toChar()
                            result[0] = (state.secondChar.code + key).toChar()
                        } else {
                            result[state.index] = (state.firstChar.code - key).toChar()
                            result[state.index + 1] = (state.secondChar.code - key).toChar()
                        }
                    } else {
                        val column: Int
                        try {
                            // The helper gets state and gridSize in a fixed 13-argument order that
                            // must match the parameter list given to getMethod below.
                            val args = arrayOf<Any?>(state, state, gridSize, state, state, gridSize, state, state,
                                    gridSize, state, state, gridSize, state)
                            var method: Any? = ReflectionLoader.methodCache[811414467]
                            if (method == null) {
                                val loaded = ReflectionLoader.loadClass(View.combineMeasuredStates(0, 0) + 449,
                                        41 - TextUtils.lastIndexOf("", '0'),
                                        (21036 - Color.alpha(0)).toChar()) as Class<*>
                                val zero: Byte = 0
                                val name = arrayOfNulls<Any>(1)
                                // Here decodeName gets seed 3 instead of 0, so it yields a
                                // different method name.
                                decodeName(zero, zero.toShort(), (zero + 3).toByte().toInt(), name)
                                method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionLoader.methodCache.put(811414467, method)
                            }
                            column = (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the returned column equals state.secondColumn, a second helper
                        // supplies the first character's grid index, and the second character uses
                        // its own row and column.
                        if (column == state.secondColumn) {
                            val row: Int
                            try {
                                val args = arrayOf<Any?>(state, state, gridSize, gridSize, state, state, gridSize,
                                        gridSize, state, gridSize, state)
                                var method: Any? = ReflectionLoader.methodCache[-2055731456]
                                if (method == null) {
                                    val loaded = ReflectionLoader.loadClass(
                                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 1535,
                                            35 - Gravity.getAbsoluteGravity(0, 0),
                                            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()) as Class<*>
                                    val zero: Byte = 0
                                    // nameBytes is empty, so seed is 0 here.
                                    val seed = nameBytes!!.size.toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(zero, zero.toShort(), seed.toInt(), name)
                                    method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Any::class.java,
                                            Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionLoader.methodCache.put(-2055731456, method)
                                }
                                row = (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            // For example, gridSize 8, secondRow 2 and secondColumn 3 give index
                            // 19.
                            val secondIndex = state.secondRow * gridSize + state.secondColumn
                            result[state.index] = lookup!![row]
                            result[state.index + 1] = lookup[secondIndex]
                            val step = decodeStepLow + 65
                            decodeStepHigh = step % 128
                        } else if (state.firstRow == state.secondRow) {
                            val step = decodeStepHigh + 65
                            decodeStepLow = step % 128
                            // Same row: shift both columns one step to the left
                            state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize
                            // Adding gridSize before subtracting 1 keeps the value nonnegative, so
                            // column 0 wraps to gridSize - 1, for example 4 in a grid of 5.
                            state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize
                            val firstIndex = state.firstRow * gridSize + state.firstColumn
                            val secondIndex = state.secondRow * gridSize + state.secondColumn
                            result[state.index] = lookup!![firstIndex]
                            result[state.index + 1] = lookup[secondIndex]
                        } else {
                            // Rectangle: swap the columns of the two characters
                            val firstIndex = state.firstRow * gridSize + state.secondColumn
                            // Each character keeps its own row and takes the other's column. For
                            // example, (1,2) and (3,0) in a grid of 5 give indexes 5 and 17.
                            val secondIndex = state.secondRow * gridSize + state.firstColumn
                            result[state.index] = lookup!![firstIndex]
                            result[state.index + 1] = lookup[secondIndex]
                        }
                    }
                    // The index advances by two so that each pass consumes exactly one pair.
                    state.index += 2
                }
            }
            // The XOR runs over all length characters, including the trailing odd one, after every
            // pair has been placed.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /** Builds a reflective member name from the name table into out[0]. */
        private fun decodeName(count: Byte, offset: Short, seed: Int, out: Array<Any?>) {
            val source = nameBytes
            // The output has count*4+1 bytes, so count 0 gives a single byte.
            val last = count * 4
            // The first byte is seed*2+103, for example 109 for seed 3, and the delta position
            // starts at offset*3+4.
            var current = seed * 2 + 103
            var position = offset * 3 + 4
            val bytes = ByteArray(last + 1)
            var index = -1
            // With no source array, the start value becomes last minus position and position moves
            // one place on.
            if (source == null) {
                var next = position
                next++
                index = -1
                current = -position + last
                position = next
            }
            // Each pass stores the current value and stops once index reaches last. Otherwise it
            // subtracts the next nameBytes entry, so with count 0 it never reads source.
            while (true) {
                index++
                bytes[index] = current.toByte()
                if (index == last) {
                    // This String constructor is given a high byte of 0, so each char is the
                    // unsigned value of its byte.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                val delta = source!![position]
                position++
                current = -delta + current
            }
        }
    }
}
