/*
 * Sends a device's enrollment request to the environment's enrollVTS path and returns the reply as
 * an ApiResult of EnrollVtsResponse. enrollVts builds headers and body with RequestBuilder and has
 * dataProvider run the call, expecting a BaseEncDataModel envelope. It then parses the envelope's
 * encryptedData into the response type, using the client from CryptoClientRegistry. The companion
 * object holds counters that enrollVts and decode both rewrite. decode works through its input two
 * characters at a time and reaches its round functions by reflection, caching them in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.provisioning7

import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.ApiResult.ErrorResult
import com.pelvinex.android.vdca.app.logging3.ApiResult.StatusResult
import com.pelvinex.android.vdca.app.logging3.ApiResult.SuccessResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.bytes.RequestBuilder
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollVtsRequest
import com.pelvinex.mobileEnablement.payinstorerepo.model.EnrollVtsResponse
import java.lang.reflect.Method

/**
 * AppState.envConfig and AppState.serviceContext are read when an instance is built, so AppState
 * must hold them before construction.
 */
class VtsEnrollService:ApiRequestConfig(AppState.envConfig, AppState.serviceContext) {

    // Grouping: Networking
    suspend fun enrollVts(
            enrollVtsRequest: EnrollVtsRequest,
            deviceId: String): ApiResult<EnrollVtsResponse> {
        // Overwrites the shared enrollCounter from enrollSeed; with enrollSeed at 1 this gives (1
        // + 13) % 128 = 14.
        enrollCounter = (enrollSeed + 13) % 128

        /****** Enroll VTS Service *******/
        val path = "${environmentConfig.pathPrefix}/devices/${deviceId}/enrollVTS"
        return when (val response = dataProvider.execute<BaseEncDataModel>(
                Endpoint(environmentConfig.baseUrl() + path),
                RequestBuilder.buildHeaders(this,
                        decode("", 3 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).intern(),
                        path, null, null,
                        CryptoClientRegistry.dispatch(arrayOf<Any?>(), 1613211504, -1613211504,
                                System.currentTimeMillis().toInt()) as String,
                        12, null),
                RequestBuilder.buildBody(this, enrollVtsRequest),
                EncryptedDataToken().type)) {

            is SuccessResult -> {
                // A body of any other class, or a null body, throws here instead of producing a
                // result.
                val encryptedDataModel: BaseEncDataModel = response.body as BaseEncDataModel
                // The encryptedData field is parsed with the EnrollResponseToken type so the
                // generic target type survives erasure.
                val enrollResponse = CryptoClientRegistry.getClient().fromJson<EnrollVtsResponse>(encryptedDataModel.encryptedData,
                        EnrollResponseToken().type)
                // The code and meta of the envelope response are kept; only the body is swapped
                // for the parsed response.
                val result = SuccessResult(
                        code = response.code,
                        meta = response.meta,
                        body = enrollResponse)
                // Set only on the success path; with enrollSeed 1 this is (1 + 31) % 128 = 32.
                enrollCounter = (enrollSeed + 31) % 128
                result
            }
            is StatusResult -> {
                StatusResult(status = response.status, meta = response.meta)
            }
            is ErrorResult -> {
                ErrorResult(error = response.error)
            }
        }
    }

    companion object {
        private val nameTable: ByteArray? = byteArrayOf()
        private val nameTableMarker = 144
        /**
         * These counters live in the companion, so all instances share them; decode rewrites
         * roundCounter on every pair and decodeCounter on every round.
         */
        private var decodeCounter = 0
        private var roundCounter = 1
        private var enrollCounter = 0
        private var enrollSeed = 1
        private val key2 = '\u7d7d'
        private val key3 = '\uf44f'
        private val key0 = '\u3e89'
        private val key1 = '\u06a1'

        // Decodes a string two characters at a time in 16 rounds; the round functions are resolved reflectively.
        private fun decode(encoded: String?, length: Int): String {
            // Empty input returns before any counter changes or reflective lookup.
            if (encoded == "") return ""
            val step = decodeCounter + 99
            roundCounter = step % 128
            val chars: CharArray?
            if (step % 2 == 0) {
                val trap = 49 / 0
                chars = encoded?.toCharArray()
            } else {
                chars = encoded?.toCharArray()
            }
            // A null encoded throws NullPointerException here.
            val input = chars!!
            // cursor.index changes only through the reflective call at the end of each pass, so
            // the loop ends only if that call moves it forward.
            val cursor = IndexHolder()
            // Output matches the input length, but only the first length characters become the
            // result.
            val output = CharArray(input.size)
            cursor.index = 0
            val block = CharArray(2)
            // Each pass writes positions index and index + 1, so an odd-length input throws
            // ArrayIndexOutOfBoundsException on its last character.
            while (cursor.index < input.size) {
                val pairStep = decodeCounter + 7
                roundCounter = pairStep % 128
                // sum restarts at 58224 for each pair and drops by 40503 per round, ending at
                // 58224 - 16 × 40503 = -589824.
                var sum = 58224
                if (pairStep % 2 == 0) {
                    block[1] = input[cursor.index]
                    block[1] = input[cursor.index]
                } else {
                    block[0] = input[cursor.index]
                    block[1] = input[cursor.index + 1]
                }
                var round = 0
                // Each round first replaces the right character from the left one, then the left
                // from the new right, so the order of the two halves matters.
                while (round < 16) {
                    val roundStep = roundCounter + 37
                    decodeCounter = roundStep % 128
                    val right = block[1]
                    val left = block[0]
                    // The key term is truncated to an Int and then to a 16-bit Char before being
                    // added to the shifted left code.
                    val firstMix = (left.code + sum) xor
                            ((left.code shl 4) + (key0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val firstShift = left.code ushr 5
                    val newRight: Char
                    try {
                        // The four ints go in the order right code, mix, shift, key1; the call's
                        // result must be a Char or the cast throws.
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key1.code
                        args[2] = firstShift
                        args[1] = firstMix
                        args[0] = right.code
                        // The first lookup loads and caches the method, and later rounds and pairs
                        // reuse it under the same key, which the second half-round below also
                        // uses.
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(103 - ExpandableListView.getPackedPositionType(0L),
                                    35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                    TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        newRight = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // Unwraps the reflective wrapper so callers see the round function's own
                        // exception; a Throwable with no cause is rethrown unchanged.
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val leftAgain = block[0]
                    val secondMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (key2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val secondShift = newRight.code ushr 5
                    val newLeft: Char
                    try {
                        val args = arrayOfNulls<Any>(4)
                        args[3] = key3.code
                        args[2] = secondShift
                        args[1] = secondMix
                        args[0] = leftAgain.code
                        var method = ReflectionCache.methodCache[-1116243548]
                        if (method == null) {
                            val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val classIndex = 104 - (if (timeout < 0L) -1 else if (timeout == 0L) 0 else 1)
                            val classLength = Gravity.getAbsoluteGravity(0, 0) + 35
                            val uptime = SystemClock.elapsedRealtimeNanos()
                            method = (ReflectionCache.loadClass(classIndex, classLength,
                                    ((if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) - 1).toChar()) as Class<*>)
                                    .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1116243548] = method
                        }
                        newLeft = (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                    round++
                }
                output[cursor.index] = block[0]
                output[cursor.index + 1] = block[1]
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = cursor
                    args[0] = cursor
                    var method = ReflectionCache.methodCache[-937935772]
                    if (method == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val advanceClass = ReflectionCache.loadClass(
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1144,
                                TextUtils.getOffsetBefore("", 0) + 35,
                                ((ViewConfiguration.getPressedStateDuration() shr 16) + 24942).toChar()) as Class<*>
                        // The method name comes from methodName(0, 0, 0), which returns before
                        // reading any table byte.
                        method = advanceClass.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A length above the input size or below zero makes the String constructor throw.
            return String(output, 0, length)
        }

        // Builds a method name from the byte table, one byte per character.
        private fun methodName(offset: Int, start: Int, count: Short): String {
            // count must be zero or negative, since the array size is 1 - 3 × count; for example,
            // count -1 gives four bytes and last 3.
            val span = count * 3
            val table = nameTable
            // With start 0, position begins at 3 and is incremented before each read, so the first
            // table byte read is at index 4.
            var position = 3 - start * 3
            var value = offset * 3 + 114
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            // When the table is null, value becomes last + position instead, for example 0 + 3 = 3
            // for count 0 and start 0.
            if (table == null) {
                value = last + position
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                // With a non-null table, count 0 and offset 0, the loop stores one byte of value
                // 114 and returns on its first pass.
                if (index == last) {
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                // Each further byte is the previous value plus the next table byte, truncated to a
                // byte when stored.
                position++
                index++
                value += table!![position]
            }
        }
    }

}
