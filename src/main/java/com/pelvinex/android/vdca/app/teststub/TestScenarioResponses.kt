/*
 * Supplies canned card-on-file results for VCFTestScenario values, so callers get ApiResult or
 * VCFError objects without any network exchange. Each scenario method picks a branch by scenario
 * and gets a resource path from decodeFromBytes or decodeFromChars. It then loads that text
 * through readResource and either wraps it as the body of a 404 Failure or parses it with Gson
 * into a success result carrying 201. The companion object holds the tables, keys and counters
 * that every call reads and rewrites. The decoders fetch helper methods from ReflectionCache and
 * resolve and store one only when the lookup returns null. The flowCounterA/flowCounterB pair is
 * checked for parity on entry and on some exits, so the order and number of earlier calls decide
 * which sums a later call sees.
 */
package com.pelvinex.android.vdca.app.teststub

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.pelvinex.android.vdca.app.logging3.ApiRequest
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.cardonfile.error.VCFErrorHandler
import com.pelvinex.mobileEnablement.cardonfile.model.VCFError
import com.pelvinex.mobileEnablement.cardonfile.model.VCFErrorType
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantTransactionsResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysList
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysRequest
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchantsAndPaysResponse
import com.pelvinex.mobileEnablement.cardonfile.model.VCFPay
import com.pelvinex.mobileEnablement.cardonfile.model.testenhancement.VCFTestScenario
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.URL

/**
 * Holds no state of its own; all mutable data lives in the companion object. The instance matters
 * only as the owner whose class resolves resource paths in readResource.
 */
internal class TestScenarioResponses {

    /**
     * Chooses the result by scenario. GetApiTimeout gives a Cancelled error. IncorrectNonce and
     * IncorrectPayload give a 404 Failure whose body is a decoded resource. NoMerchantsAndPays
     * builds empty lists plus a PaymentInstrument2 from two decoded strings. Any other scenario
     * parses a decoded resource into the response.
     */
    internal fun getMerchantsAndPays(mapParamsFromRequest: VCFMerchantsAndPaysRequest, testScenario: VCFTestScenario): ApiResult<VCFMerchantsAndPaysResponse> {
        // Control-flow counters; an unexpected parity aborts the call.
        val entry = flowCounterA + 61
        // With flowCounterA at its initial 0, entry is 61. That stores 61 in flowCounterB and,
        // being odd, passes the check below.
        flowCounterB = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        // === compares references, so each branch matches only the exact instance VCFTestScenario
        // exposes under that name. Anything unmatched falls through to the resource-parsing path
        // at the end.
        if (testScenario === VCFTestScenario.GetApiTimeout) {
            // A timeout is modelled as a Cancelled HttpResult with no request or body, so this
            // branch reads no resource and runs no decoder.
            return ApiResult.ErrorResult(HttpResult.Cancelled())
        }
        if (testScenario === VCFTestScenario.IncorrectNonce) {
            val request = ApiRequest.create()
            val out = arrayOfNulls<Any>(1)
            // The five arithmetic arguments select which embedded string decodeFromBytes writes
            // into out[0]. That string is then used as the resource path.
            decodeFromBytes(
                -102 - Color.green(0),
                TextUtils.indexOf("", "").toByte(),
                816853396 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
                Color.alpha(0).toShort(),
                -1791403393 - TextUtils.indexOf("", '0'),
                out
            )
            // readResource returns an empty string when the path has no resource, so the Failure
            // body can be empty rather than this call failing.
            val body = readResource((out[0] as String).intern())
            // HTTP_NOT_FOUND is 404. The request and body are stored in the Failure for callers
            // that inspect the raw response.
            return ApiResult.ErrorResult(HttpResult.Failure(HttpURLConnection.HTTP_NOT_FOUND, request, body))
        }
        // Same shape as the nonce branch. Only the decoder arguments differ, so a different
        // resource becomes the body.
        if (testScenario === VCFTestScenario.IncorrectPayload) {
            val request = ApiRequest.create()
            val out = arrayOfNulls<Any>(1)
            decodeFromBytes(
                -103 - TextUtils.lastIndexOf("", '0', 0, 0),
                KeyEvent.getDeadChar(0, 0).toByte(),
                816853396 - ((Process.getThreadPriority(0) + 20) shr 6),
                (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toShort(),
                -1791403366 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                out
            )
            val body = readResource((out[0] as String).intern())
            return ApiResult.ErrorResult(HttpResult.Failure(HttpURLConnection.HTTP_NOT_FOUND, request, body))
        }
        if (testScenario === VCFTestScenario.NoMerchantsAndPays) {
            val request = ApiRequest.create()
            // Explicitly typed empty lists give a response with no merchants and no pays, without
            // reading any resource.
            val merchants: List<VCFMerchant> = emptyList()
            val pays: List<VCFPay> = emptyList()
            val data = VCFMerchantsAndPaysList(merchants, pays)
            val firstOut = arrayOfNulls<Any>(1)
            decodeFromBytes(
                -101 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                (ViewConfiguration.getDoubleTapTimeout() shr 16).toByte(),
                ExpandableListView.getPackedPositionChild(0L) + 816853436,
                Color.alpha(0).toShort(),
                (ViewConfiguration.getWindowTouchSlop() shr 8) - 1791403336,
                firstOut
            )
            // The two strings decoded here become the first two constructor arguments of
            // PaymentInstrument2. The third argument is left empty.
            val firstValue = (firstOut[0] as String).intern()
            val secondOut = arrayOfNulls<Any>(1)
            decodeFromBytes(
                TypedValue.complexToFloat(0).compareTo(0.0f) - 102,
                (1 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).toByte(),
                816853398 - Color.red(0),
                View.MeasureSpec.makeMeasureSpec(0, 0).toShort(),
                KeyEvent.keyCodeFromString("") - 1791403332,
                secondOut
            )
            val secondValue = (secondOut[0] as String).intern()
            // PaymentInstrument2 is the import alias for payload5.PaymentInstrument. The value
            // fills the response's second field under the name termsAndConditions.
            val termsAndConditions = PaymentInstrument2(firstValue, secondValue, "")
            val ans = VCFMerchantsAndPaysResponse(data, termsAndConditions)

            // HTTP_CREATED (201) is the status code attached to every success result built in this
            // class.
            return ApiResult.SuccessResult(HttpURLConnection.HTTP_CREATED, request, ans)
        }
        // Both branches below leave a String in out[0], because each decoder assigns out[0] on
        // every path that returns normally. The cast at readResource then holds.
        val encoded: Any?
        if (testScenario === VCFTestScenario.WalletComponentIsNotEnabled) {
            // Counter bookkeeping only: flowCounterA becomes (flowCounterB + 25) % 128. The value
            // is read by the exit check at the end of this method.
            val step = flowCounterB + 25
            flowCounterA = step % 128
            val out = arrayOfNulls<Any>(1)
            // An empty flag source makes decodeFromChars store an empty string and return at its
            // first check. The empty params array is therefore never indexed.
            decodeFromChars("", intArrayOf(), true, out)
            encoded = out[0]
        } else {
            val out = arrayOfNulls<Any>(1)
            // Default path for every scenario not matched above; the decoded path names a JSON
            // resource parsed below.
            decodeFromBytes(
                -54 - AndroidCharacter.getMirror('0').code,
                (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toByte(),
                816853396 - Color.red(0),
                View.getDefaultSize(0, 0).toShort(),
                -1791403328 - (ViewConfiguration.getScrollBarSize() shr 8),
                out
            )
            encoded = out[0]
        }
        val ansString = readResource((encoded as String).intern())
        val request = ApiRequest.create()
        // Gson returns null for empty input. If readResource found nothing, assigning that null to
        // this non-null declared type makes Kotlin throw NullPointerException here.
        val response: VCFMerchantsAndPaysResponse = Gson().fromJson(ansString, VCFMerchantsAndPaysResponse::class.java)
        val result = ApiResult.SuccessResult(HttpURLConnection.HTTP_CREATED, request, response)
        // With untouched counters and a resource found, readResource leaves 70 in flowCounterA.
        // Exit is then 125, which is odd, so no exception is thrown and flowCounterB becomes 125.
        val exit = flowCounterA + 55
        flowCounterB = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
        return result
    }

    /**
     * Returns parsed transaction responses. Two named scenarios read their own decoded resource
     * path. Every other scenario goes through decodeFromChars with an empty flag source, which
     * yields an empty path. Only that last branch runs an exit parity check.
     */
    internal fun getMerchantTransactions(testScenario: VCFTestScenario): ApiResult<VCFMerchantTransactionsResponse> {
        // With flowCounterA at its initial 0, entry is 59: odd, so the call proceeds and
        // flowCounterB becomes 59.
        val entry = flowCounterA + 59
        flowCounterB = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        // The when expression is the return value. Each branch ends with its
        // ApiResult.SuccessResult, all carrying HTTP_CREATED.
        return when (testScenario) {
            VCFTestScenario.PauseRecurringPaymentSuccess -> {
                val out = arrayOfNulls<Any>(1)
                decodeFromBytes(
                    -102 - (ViewConfiguration.getPressedStateDuration() shr 16),
                    (-1 - MotionEvent.axisFromString("")).toByte(),
                    816853397 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    (ViewConfiguration.getMaximumFlingVelocity() shr 16).toShort(),
                    TextUtils.lastIndexOf("", '0') - 1791403290,
                    out
                )
                val json = readResource((out[0] as String).intern())
                val request = ApiRequest.create()
                // The parsed object goes straight into the result. A missing resource hits the
                // same null-on-empty Gson behaviour as in getMerchantsAndPays.
                val response: VCFMerchantTransactionsResponse = Gson().fromJson(json, VCFMerchantTransactionsResponse::class.java)
                ApiResult.SuccessResult(HttpURLConnection.HTTP_CREATED, request, response)
            }
            VCFTestScenario.ResumePaymentSuccess -> {
                val out = arrayOfNulls<Any>(1)
                decodeFromBytes(
                    -102 - TypedValue.complexToFloat(0).compareTo(0.0f),
                    KeyEvent.keyCodeFromString("").toByte(),
                    816853397 - SystemClock.elapsedRealtimeNanos().compareTo(0L),
                    (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                    TextUtils.indexOf("", "") - 1791403228,
                    out
                )
                val json = readResource((out[0] as String).intern())
                val request = ApiRequest.create()
                val response: VCFMerchantTransactionsResponse = Gson().fromJson(json, VCFMerchantTransactionsResponse::class.java)
                ApiResult.SuccessResult(HttpURLConnection.HTTP_CREATED, request, response)
            }
            else -> {
                val out = arrayOfNulls<Any>(1)
                // The reverse flag has no effect here, because the empty flag source returns
                // before any decoding step runs.
                decodeFromChars("", intArrayOf(), false, out)
                val json = readResource((out[0] as String).intern())
                val request = ApiRequest.create()
                val response: VCFMerchantTransactionsResponse = Gson().fromJson(json, VCFMerchantTransactionsResponse::class.java)
                val result = ApiResult.SuccessResult(HttpURLConnection.HTTP_CREATED, request, response)
                // Exit check shared only by the default branch: an even sum of flowCounterA + 83
                // throws.
                val exit = flowCounterA + 83
                flowCounterB = exit % 128
                if (exit % 2 == 0) {
                    throw NullPointerException()
                }
                result
            }
        }
    }

    /**
     * Builds a VCFError for a scenario. EmptyAppId and SDKInitializationFailed are assembled
     * directly from a VCFErrorType's code and description. Any other scenario goes through
     * VCFErrorHandler with the AppNotFound type and a 404 Failure whose body is a decoded
     * resource.
     */
    internal fun getError(testScenario: VCFTestScenario): VCFError {
        // With flowCounterA at its initial 0, entry is 7: odd, so the call proceeds and
        // flowCounterB becomes 7.
        val entry = flowCounterA + 7
        flowCounterB = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        return when (testScenario) {
            VCFTestScenario.EmptyAppId -> {
                val type = VCFErrorType.EmptyAppId
                val error = VCFError(type, type.code, VCFErrorType.EmptyAppId.description, "")
                // Unlike the entry checks, this exit check throws when the sum is odd. The outcome
                // depends on flowCounterB as left by the entry step and by any earlier calls.
                val exit = flowCounterB + 39
                flowCounterA = exit % 128
                if (exit % 2 != 0) {
                    throw NullPointerException()
                }
                error
            }
            // SDKInitializationFailed is reported with the DeviceAuthenticationFailed type. Code
            // and description both come from that type, and no resource is read.
            VCFTestScenario.SDKInitializationFailed -> {
                val type = VCFErrorType.DeviceAuthenticationFailed
                VCFError(type, type.code, VCFErrorType.DeviceAuthenticationFailed.description, "")
            }
            else -> {
                // A fresh handler per call turns the AppNotFound type plus the 404 Failure into a
                // VCFError. The exact fields it fills are decided inside createCardOnFileError.
                val handler = VCFErrorHandler("")
                val type = VCFErrorType.AppNotFound
                val request = ApiRequest.create()
                val out = arrayOfNulls<Any>(1)
                decodeFromBytes(
                    -103 - TextUtils.indexOf("", '0'),
                    (TextUtils.lastIndexOf("", '0', 0, 0) + 1).toByte(),
                    816853397 - SystemClock.elapsedRealtime().compareTo(0L),
                    (ViewConfiguration.getKeyRepeatTimeout() shr 16).toShort(),
                    -1791403163 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                    out
                )
                val body = readResource((out[0] as String).intern())
                handler.createCardOnFileError(type, HttpResult.Failure(HttpURLConnection.HTTP_NOT_FOUND, request, body))
            }
        }
    }

    /**
     * Loads a class-path resource as UTF-8 text, returning an empty string when getResource finds
     * nothing. With counters at 0 and 1, entry stores 121 in flowCounterB. A found resource then
     * gives exit 198: even, so nothing is thrown and flowCounterA becomes 70.
     */
    private fun readResource(s: String): String {
        val entry = flowCounterA + 121
        flowCounterB = entry % 128
        // Class.getResource resolves a relative name against this class's package and a name
        // starting with '/' from the class-path root. A null result means no such resource.
        val resource: URL? = javaClass.getResource(s)
        if (resource != null) {
            // URL.readBytes opens the stream and reads it whole into memory. I/O errors propagate
            // to the caller.
            val text = String(resource.readBytes(), Charsets.UTF_8)
            val exit = flowCounterB + 77
            flowCounterA = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
            return text
        }
        return ""
    }

    /**
     * Shared, process-wide state for the decoders and the scenario methods. Every call mutates the
     * counters, so results of the parity checks depend on the sequence of earlier calls.
     */
    private companion object {
        /**
         * The unsigned literal is reinterpreted bit for bit as a signed Long. After the XORs
         * below, toByte() keeps only its low 8 bits and toShort() its low 16.
         */
        private val TABLE_MASK = 0xc96f82edaf51df83uL.toLong()

        /**
         * Read only by decodeMethodName, and only when its count argument is positive. With count
         * 0 the key is never indexed.
         */
        private var nameKey: ByteArray? = byteArrayOf()
        private var nameSeed = 101
        /**
         * Fallback source for decodeFromBytes when byteTable is null. It is indexed with the same
         * mask and offset terms as the byte path.
         */
        private var shortTable: ShortArray? = null
        /**
         * Rewritten throughout both decoders. In decodeFromBytes, the parity of decoderCounterA +
         * 57 chooses which of two formulas derives the recomputed count.
         */
        private var decoderCounterA = 0
        private var decoderCounterB = 1
        /**
         * Shared by the three scenario methods and readResource. With these starting values, the
         * first entry sums (61, 59 and 7) are all odd and pass.
         */
        private var flowCounterA = 0
        private var flowCounterB = 1
        /**
         * Keys mixed with TABLE_MASK in decodeFromBytes: tableOffsetKey shifts table positions,
         * lengthKey feeds the count derivation, and charKey is passed to the first-character
         * helper.
         */
        private var tableOffsetKey = -979928573
        private var lengthKey = -1353588762
        private var charKey = 1612583192
        /**
         * Initialised to empty arrays rather than null, so the null checks in the decoders take
         * their non-null paths unless these are reassigned.
         */
        private var byteTable: ByteArray? = byteArrayOf()
        private var charTable: CharArray? = charArrayOf()

        // Decodes an embedded string from the char table; the helpers are resolved reflectively and cached.
        private fun decodeFromChars(flagSource: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            // This check must stay first: params is indexed only after it, so callers passing an
            // empty flag source may pass an empty params array. Otherwise params needs at least
            // four entries.
            if (flagSource == "") { out[0] = ""; return }
            val flags = if (flagSource != null) (flagSource as java.lang.String).getBytes("") else null
            val slot = CharSlot()
            var index = 0
            // params holds start offset, slice length, per-char shift and rotation amount, in that
            // order. length also sizes every working array below.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = charTable
            // Each table char is mapped through the helper cached under -1806255874 into a local
            // copy. charTable itself is left unchanged.
            if (table != null) {
                val size = table.size
                val decoded = CharArray(size)
                while (index < size) {
                    val step = decoderCounterA + 15
                    decoderCounterB = step % 128
                    val source = table[index]
                    val value = try {
                        var method: Any? = ReflectionCache.cache.get(-1806255874)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.getTrimmedLength("") + 1820,
                                34 - ExpandableListView.getPackedPositionChild(0L),
                                (ViewConfiguration.getLongPressTimeout() shr 16).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second.toInt(), (second.toInt() or 0x32).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache.put(-1806255874, method)
                        }
                        (method as Method).invoke(null, source.code) as Char
                    } catch (e: Throwable) {
                        // Method.invoke wraps a helper's exception in InvocationTargetException;
                        // rethrowing its cause surfaces the original. Failures without a cause are
                        // rethrown as they are.
                        throw e.cause ?: e
                    }
                    decoded[index] = value
                    index++
                }
                val done = decoderCounterA + 109
                decoderCounterB = done % 128
                table = decoded
            }
            var chars = CharArray(length)
            // Takes length chars starting at start. System.arraycopy throws
            // IndexOutOfBoundsException if start + length exceeds the table size.
            System.arraycopy(table, start, chars, 0, length)
            // Optional per-character pass. flags is indexed by output position, so it must hold at
            // least length bytes.
            if (flags != null) {
                val result = CharArray(length)
                slot.index = 0
                var previous = '\u0000'
                while (slot.index < length) {
                    // A flag byte of 1 selects the helper cached under 189005489; any other value
                    // selects the one under 1076509170. Both receive the current char and the
                    // previous output char.
                    if (flags[slot.index].toInt() == 1) {
                        val position = slot.index
                        val current = chars[slot.index]
                        val value = try {
                            var method: Any? = ReflectionCache.cache.get(189005489)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    1387 - Process.getElapsedCpuTime().compareTo(0L),
                                    42 - (ViewConfiguration.getEdgeSlop() shr 16),
                                    (28911 - Color.green(0)).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toInt(), second.toInt(), (second.toInt() or 0x35).toByte(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(189005489, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[position] = value
                    } else {
                        val position = slot.index
                        val current = chars[slot.index]
                        val value = try {
                            var method: Any? = ReflectionCache.cache.get(1076509170)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    SystemClock.elapsedRealtimeNanos().compareTo(0L) + 1385,
                                    KeyEvent.keyCodeFromString("") + 42,
                                    (TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) + 28911).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toInt(), second.toInt(), (second.toInt() or 0x34).toByte(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1076509170, method)
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        result[position] = value
                    }
                    previous = result[slot.index]
                    // Advances the slot index.
                    try {
                        var method: Any? = ReflectionCache.cache.get(1378882838)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                TextUtils.lastIndexOf("", '0', 0, 0) + 1318,
                                34 - (Process.myTid() shr 22),
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeMethodName(first.toInt(), second.toInt(), (second.toInt() or 0x31).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, slot, slot)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = result
            }
            // Rotates left by rotation positions. For length 5, rotation 2 and "abcde", the first
            // two chars move to the end, giving "cdeab". Rotation must not exceed length, or
            // arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reverses after rotation, so the order of the steps matters: "cdeab" becomes "baedc".
            // Swapping rotation and reversal would give a different string.
            if (reverse) {
                val step = decoderCounterB + 51
                decoderCounterA = step % 128
                val reversed = CharArray(length)
                slot.index = 0
                val next = decoderCounterB + 61
                decoderCounterA = next % 128
                while (slot.index < length) {
                    reversed[slot.index] = chars[length - slot.index - 1]
                    slot.index++
                }
                chars = reversed
            }
            // Subtracts params[2] (the same value as shift) from every char. With shift 3, 'd'
            // (100) becomes 'a' (97). Shifting runs last, after reversal.
            if (shift > 0) {
                var next = 0
                while (true) {
                    slot.index = next
                    if (slot.index >= length) {
                        break
                    }
                    chars[slot.index] = (chars[slot.index].code - params[2]).toChar()
                    next = slot.index + 1
                }
            }
            // out[0] always receives a String on normal return, which the callers' casts rely on.
            out[0] = String(chars)
        }

        // Decodes an embedded string from the byte table, or the short table when the byte table is absent.
        private fun decodeFromBytes(lengthSeed: Int, xorKey: Byte, charSeed: Int, addKey: Short, offsetSeed: Int, out: Array<Any?>) {
            // state carries position, count, current and previous char between this method and the
            // reflective helper. builder collects the output.
            val state = DecodeState2()
            val builder = StringBuilder()
            val key = lengthKey
            // The first count estimate comes from the helper cached under 846770629, applied to
            // lengthSeed and lengthKey. A result of -1 means the count must instead be derived
            // from a table below.
            var count = try {
                var method: Any? = ReflectionCache.cache.get(846770629)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 935,
                        35 - TextUtils.getOffsetAfter("", 0),
                        Color.alpha(0).toChar()
                    ) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val nameOut = arrayOfNulls<Any>(1)
                    decodeMethodName(first.toInt(), second.toInt(), second, nameOut)
                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(846770629, method)
                }
                (method as Method).invoke(null, lengthSeed, key) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val fromTable: Int
            // fromTable records whether the table-derived path ran. It later adds 1 to the start
            // position.
            if (count == -1) {
                val step = decoderCounterB + 63
                decoderCounterA = step % 128
                fromTable = 1
            } else {
                fromTable = 0
            }
            if (fromTable != 0) {
                val step = decoderCounterA + 13
                decoderCounterB = step % 128
                var bytes = byteTable
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val loopStep = decoderCounterB + 67
                        decoderCounterA = loopStep % 128
                        if (loopStep % 2 != 0) {
                            val oddSource = bytes[index]
                            decoded[index] = try {
                                var method: Any? = ReflectionCache.cache.get(-1246920362)
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        TextUtils.indexOf("", '0', 0, 0) + 936,
                                        35 - Color.green(0),
                                        (SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1).toChar()
                                    ) as Class<*>
                                    val first: Byte = -1
                                    val second = (first + 1).toByte()
                                    val nameOut = arrayOfNulls<Any>(1)
                                    decodeMethodName(first.toInt(), second.toInt(), (second.toInt() or 0x36).toByte(), nameOut)
                                    method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.cache.put(-1246920362, method)
                                }
                                (method as Method).invoke(null, oddSource.toInt()) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            continue
                        }
                        val source = bytes[index]
                        decoded[index] = try {
                            var method: Any? = ReflectionCache.cache.get(-1246920362)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    935 - TypedValue.complexToFloat(0).compareTo(0.0f),
                                    36 - SystemClock.uptimeMillis().compareTo(0L),
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toInt(), second.toInt(), (second.toInt() or 0x36).toByte(), nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, source.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        index++
                    }
                    // The decoded copy stays in the local bytes variable. The count derivation
                    // below indexes byteTable itself, not this copy.
                    bytes = decoded
                }
                if (bytes != null) {
                    val branch = decoderCounterA + 57
                    decoderCounterB = branch % 128
                    val mixed: Int
                    // The parity of decoderCounterA + 57 picks the formula. One ORs the table byte
                    // with TABLE_MASK and subtracts a remainder of lengthKey; the other XORs both
                    // with the mask and adds.
                    if (branch % 2 == 0) {
                        val table = byteTable
                        val offsetKey = tableOffsetKey
                        val position = try {
                            var method: Any? = ReflectionCache.cache.get(846770629)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    935 - Color.green(0),
                                    TextUtils.getOffsetAfter("", 0) + 35,
                                    ((Process.getThreadPriority(0) + 20) shr 6).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toInt(), second.toInt(), second, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(846770629, method)
                            }
                            (method as Method).invoke(null, offsetSeed, offsetKey) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // position comes from the 846770629 helper applied to offsetSeed and
                        // tableOffsetKey. It must fall inside byteTable or indexing throws.
                        mixed = (table!![position].toLong() or TABLE_MASK).toInt().toByte() -
                                (lengthKey.toLong() % -3931779992310915197L).toInt()
                    } else {
                        val table = byteTable
                        val offsetKey = tableOffsetKey
                        val position = try {
                            var method: Any? = ReflectionCache.cache.get(846770629)
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    935 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    Color.alpha(0) + 35,
                                    (ViewConfiguration.getDoubleTapTimeout() shr 16).toChar()
                                ) as Class<*>
                                val first: Byte = -1
                                val second = (first + 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeMethodName(first.toInt(), second.toInt(), second, nameOut)
                                method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(846770629, method)
                            }
                            (method as Method).invoke(null, offsetSeed, offsetKey) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        mixed = (table!![position].toLong() xor TABLE_MASK).toInt().toByte() +
                                (lengthKey.toLong() xor TABLE_MASK).toInt()
                    }
                    // Truncation to a signed byte limits the derived count to -128..127. A result
                    // of zero or less leaves the output empty.
                    count = mixed.toByte().toInt()
                } else {
                    // Short-table path, used when byteTable is null: the entry at offsetSeed plus
                    // the masked offset is unmasked, lengthKey is added, and the sum is truncated
                    // to a signed short.
                    count = ((shortTable!![offsetSeed + (tableOffsetKey.toLong() xor TABLE_MASK).toInt()].toLong() xor TABLE_MASK)
                            .toInt().toShort() + (lengthKey.toLong() xor TABLE_MASK).toInt()).toShort().toInt()
                }
            }
            // Zero or negative counts skip all decoding, so out[0] gets an empty string.
            if (count > 0) {
                // Writing T for the masked offset term, count 5 gives base offsetSeed + 3 + T. The
                // table-derived path then adds 1 at the next step.
                val base = offsetSeed + count - 2 + (tableOffsetKey.toLong() xor TABLE_MASK).toInt()
                val adjust: Int
                if (fromTable != 0) {
                    val snapshot = decoderCounterA
                    val firstStep = snapshot + 123
                    decoderCounterB = firstStep % 128
                    val secondStep = snapshot + 115
                    decoderCounterB = secondStep % 128
                    adjust = 1
                } else {
                    adjust = 0
                }
                state.position = base + adjust
                val seedKey = charKey
                // The helper cached under -219123484 receives state, charSeed, charKey and
                // builder. It must return a StringBuilder and leave the first character in
                // state.current.
                val appended = try {
                    var method: Any? = ReflectionCache.cache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            (Process.myTid() shr 22) + 277,
                            36 - SystemClock.elapsedRealtime().compareTo(0L),
                            (-1 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, state, charSeed, seedKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(state.current)
                // Seeds the running value: each later character is computed relative to the one
                // before it.
                state.previous = state.current
                // The XOR-decoded copy is used only for its nullness: a non-null byteTable selects
                // the byte path in the loop, a null one the short path.
                var tableCopy = byteTable
                if (tableCopy != null) {
                    val step = decoderCounterB + 41
                    decoderCounterA = step % 128
                    val size = tableCopy.size
                    val decoded = ByteArray(size)
                    for (i in 0 until size) {
                        decoded[i] = (tableCopy[i].toLong() xor TABLE_MASK).toInt().toByte()
                    }
                    tableCopy = decoded
                }
                val useBytes = if (tableCopy != null) 1 else 0
                state.count = 1
                // Produces count - 1 further characters, reading one entry per step and moving
                // state.position down by one after each read, from wherever the helper left it.
                while (state.count < count) {
                    if (useBytes != 0) {
                        val encodedByte = (byteTable!![state.position--].toLong() xor TABLE_MASK).toInt().toByte()
                        // Example: previous 'A' (65), unmasked byte 3, addKey 2, xorKey 1 gives (3
                        // + 2) xor 1 = 4, so the new char is 'E' (69). The sum is truncated to a
                        // signed byte before the XOR.
                        state.current = (state.previous.code + ((encodedByte + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val encodedShort = (shortTable!![state.position--].toLong() xor TABLE_MASK).toInt().toShort()
                        // Same rule as the byte path, but the sum of entry and addKey is truncated
                        // to a signed short, so larger steps fit.
                        state.current = (state.previous.code + ((encodedShort + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Empty when count was not positive; otherwise the first helper-supplied char followed
            // by the loop's chars.
            out[0] = builder.toString()
        }

        // Builds the name of a reflectively resolved helper method from the name key.
        private fun decodeMethodName(start: Int, count: Int, seed: Byte, out: Array<Any?>) {
            val key = nameKey
            // value is the first byte written. Each later byte subtracts the next key entry from
            // the previous value.
            var value = 122 - seed
            var keyIndex = start + 4
            // The output holds count * 3 + 1 bytes. Every call shown passes count 0, so exactly
            // one byte is written and nameKey is never read.
            val last = count * 3
            val bytes = ByteArray(last + 1)
            var index: Int
            // Without a key, the starting value is negated and last is added. For count 0 that is
            // just the negated value.
            if (key == null) {
                value = -value + last
                index = 0
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                // With last 0, the first pass writes bytes[0] and returns here, before keyIndex or
                // the key is touched.
                if (index == last) {
                    // The hibyte constructor builds each char from the byte's low 8 bits with a
                    // zero high byte, so negative bytes map to chars 128..255.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                keyIndex++
                value = -key!![keyIndex] + value
            }
        }
    }

}
