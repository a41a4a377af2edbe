/*
 * Sends an encrypted request for card activation authentication questions and turns the encrypted
 * reply into a typed result. fetch forwards to fetchQuestions. fetchQuestions builds the service
 * path from environmentConfig, encrypts the request and computes a request tag with the
 * companion's decode. It then hands everything to dataProvider.executeForm, which returns a
 * BaseEncDataModel wrapper. On success, the registry's crypto client turns the wrapper's
 * encryptedData into an AuthenticationQuestionResponse. The companion resolves its helper methods
 * by reflection and keeps them in DynamicClasses.methods, so later calls reuse a stored Method
 * instead of loading it again.
 */
package com.pelvinex.android.vdca.app.pin

import android.graphics.PointF
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.fetch.SuspendFetcher
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.DynamicClasses
import com.pelvinex.android.vdca.app.bytes.encryptValue
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionResponse
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * Requests the card activation authentication questions and decrypts the answer.
 */
class AuthQuestionsFetcher(serviceContext: ServiceContext, httpConfiguration: HttpConfiguration) : ApiRequestConfig(
    serviceContext,
    httpConfiguration
), SuspendFetcher<AuthenticationQuestionRequest, AuthenticationQuestionResponse> {

    /**
     * Implements SuspendFetcher. The cast is to the parameter's own declared type, so the call
     * only forwards to fetchQuestions.
     */
    override suspend fun fetch(request: AuthenticationQuestionRequest): ApiResult<AuthenticationQuestionResponse> {
        return fetchQuestions(request as AuthenticationQuestionRequest)
    }

    /**
     * Sends the encrypted request and maps the encrypted response to a decrypted [ApiResult].
     */
    suspend fun fetchQuestions(request: AuthenticationQuestionRequest)
            : ApiResult<AuthenticationQuestionResponse> {
        HttpLogger.log("getAuthenticationQuestionsRequest cardPrefix:" + GsonHelper.toSortedJson(request))

        // The path is kept apart from the base URL because it is passed again to buildHttpRequest.
        // For example, servicePath "x" and appId "y" give "/x/apps/y/cardActivation/questions/v2".
        val service = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/cardActivation/questions/v2"
        val url = environmentConfig.baseUrl() + service

        val endpoint = Endpoint(url)

        // serialize the request object and encrypt
        val encryptedRequest = encryptValue(request)

        // encrypted wrapper object
        val respType = EncryptedResponseType().type

        // Every argument comes from Android framework calls rather than literals. The decoded text
        // is interned before buildHttpRequest uses it as the request tag.
        val requestTag = decode(
            View.resolveSizeAndState(0, 0, 0) + 266,
            3 - (ViewConfiguration.getWindowTouchSlop() shr 8),
            true,
            4 - TextUtils.getOffsetBefore("", 0),
            ""
        ).intern()

        // build the request
        val apiRequest = buildHttpRequest(requestTag, service,
            content = CryptoClientRegistry.getClient().getLabel()
        )

        // fetch the request against config endpoint
        val response = dataProvider.executeForm<BaseEncDataModel>(endpoint, apiRequest, encryptedRequest, respType)

        // executeForm's result is typed with BaseEncDataModel, so each branch rebuilds it with the
        // AuthenticationQuestionResponse type. Only the success branch carries a body.
        return when (response) {
            is ApiResult.SuccessResult -> {

                // decrypt data object
                val enc = response.body

                // decrypt enc.getEncryptedData() to AuthenticationQuestionResponse
                val decryptedBody = CryptoClientRegistry.getClient().fromJson<AuthenticationQuestionResponse>(
                        enc.encryptedData, AuthQuestionResponseType().type)

                // Status code and meta are copied unchanged; only the body is replaced by the
                // decrypted value.
                ApiResult.SuccessResult(code = response.code, meta = response.meta, body = decryptedBody)
            }

            is ApiResult.StatusResult -> {
                // Status and meta are forwarded unchanged, and there is no body to decrypt.
                ApiResult.StatusResult<AuthenticationQuestionResponse>(
                    status = response.status, meta = response.meta)
            }

            is ApiResult.ErrorResult -> {
                // Only the error is forwarded, so any meta on the original result is not carried
                // over.
                ApiResult.ErrorResult<AuthenticationQuestionResponse>(
                    error = response.error)
            }
        }
    }

    /**
     * The cache keys select entries in DynamicClasses.methods, and CHAR_KEY is passed as the
     * second int on every per-character call.
     */
    private companion object {
        // cache keys of the reflectively loaded helpers
        const val ADVANCE_KEY = -939326053
        const val DECODE_CHAR_KEY = 191352537

        // key handed to the per-character decoder
        const val CHAR_KEY = -109630904

        /**
         * methodName subtracts entries of this table from its running byte value. The table is
         * read only when a name needs more than one byte.
         */
        val nameTable = byteArrayOf()

        /**
         * Decodes an obfuscated string: shifts each character, runs it through a dynamically
         * loaded decoder, then optionally rotates and reverses the result.
         */
        fun decode(shift: Int, rotation: Int, reverse: Boolean, length: Int, data: String?): String {
            // Empty data returns before length is used. Null data instead fails at chars!! on the
            // first pass, whenever length is above zero.
            if (data == "") return ""
            val chars = data?.toCharArray()
            val state = DecodeState()
            // out is sized by length, not by data, so data shorter than length throws an index
            // error.
            var out = CharArray(length)
            state.index = 0
            try {
                // state.index changes only inside the reflective advance call, so the loop ends
                // only if that call moves the index forward.
                while (state.index < length) {
                    state.currentChar = chars!![state.index]
                    // Each character is shifted before decoding. For example, shift 3 turns code
                    // 65 into 68.
                    out[state.index] = (shift + state.currentChar.code).toChar()
                    val position = state.index
                    val current = out[position]

                    // On the first call the owning class is loaded and the method is resolved,
                    // then stored under DECODE_CHAR_KEY for later characters and later calls.
                    var decodeChar = DynamicClasses.methods[DECODE_CHAR_KEY]
                    if (decodeChar == null) {
                        val zeroLength = PointF.length(0.0f, 0.0f)
                        val owner = DynamicClasses.load(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1856,
                            (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1) + 35,
                            (ExpandableListView.getPackedPositionType(0L) + 27146).toChar()
                        ) as Class<*>
                        // The decoder takes two primitive ints: the shifted character code and
                        // CHAR_KEY.
                        decodeChar = owner.getMethod(
                            methodName(0, 0, 0),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        DynamicClasses.methods[DECODE_CHAR_KEY] = decodeChar
                    }
                    // The method is static (null receiver), and its returned Char replaces the
                    // shifted character in place.
                    out[position] = (decodeChar as Method).invoke(null, current.code, CHAR_KEY) as Char

                    // advances state.index
                    var advance = DynamicClasses.methods[ADVANCE_KEY]
                    if (advance == null) {
                        val owner = DynamicClasses.load(
                            1855 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                            83 - AndroidCharacter.getMirror('0').code,
                            ((ViewConfiguration.getScrollBarSize() shr 8) + 27146).toChar()
                        ) as Class<*>
                        // Both advance lookups store under ADVANCE_KEY, so whichever loop resolves
                        // it first serves the other as well.
                        advance = owner.getMethod(methodName(1, 0, 0), Any::class.java, Any::class.java)
                        DynamicClasses.methods[ADVANCE_KEY] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }

                // Rotates left by rotation positions, which must not exceed length or arraycopy
                // throws. For example, length 5 with rotation 2 turns "abcde" into "cdeab".
                if (rotation > 0) {
                    state.offset = rotation
                    val copy = CharArray(length)
                    System.arraycopy(out, 0, copy, 0, length)
                    System.arraycopy(copy, 0, out, length - state.offset, state.offset)
                    System.arraycopy(copy, state.offset, out, 0, length - state.offset)
                }

                // Reads out from its end into a new array, so "cdeab" becomes "baedc". The index
                // again advances only through the reflective helper.
                if (reverse) {
                    val reversed = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        reversed[state.index] = out[length - state.index - 1]

                        var advance = DynamicClasses.methods[ADVANCE_KEY]
                        if (advance == null) {
                            val zeroLength = PointF.length(0.0f, 0.0f)
                            val owner = DynamicClasses.load(
                                TextUtils.getOffsetBefore("", 0) + 1855,
                                (if (zeroLength > 0.0f) 1 else if (zeroLength == 0.0f) 0 else -1) + 35,
                                ((Process.myPid() shr 22) + 27146).toChar()
                            ) as Class<*>
                            advance = owner.getMethod(methodName(1, 0, 0), Any::class.java, Any::class.java)
                            DynamicClasses.methods[ADVANCE_KEY] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    out = reversed
                }
                return String(out)
            } catch (e: Throwable) {
                // Method.invoke wraps helper failures in InvocationTargetException, so rethrowing
                // the cause surfaces the helper's own exception. Throwables without a cause are
                // rethrown as they are.
                throw e.cause ?: e
            }
        }

        /**
         * Builds the name of a reflectively invoked helper method.
         */
        fun methodName(first: Int, second: Int, third: Byte): String {
            // The name length is 1 - 4 * third. When third is 0, one byte (first * 2 + 104) is
            // written and the method returns before reading the table.
            val size = 1 - third * 4
            var value = first * 2 + 104
            var position = 4 - second * 3
            val table = nameTable
            val out = ByteArray(size)
            var written = 0
            while (true) {
                val next = written + 1
                // Each byte becomes one character, because the result is read as ISO-8859-1.
                out[written] = value.toByte()
                if (next == size) {
                    return String(out, Charsets.ISO_8859_1)
                }
                // Each later byte is the previous one minus the table entry, starting at index 4 -
                // 3 * second.
                value += -table[position]
                position++
                written = next
            }
        }
    }
}
