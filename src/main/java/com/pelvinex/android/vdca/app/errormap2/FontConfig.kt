/*
 * Converts failures from several sources (SDK session errors, step-up errors, payment errors and
 * raw HTTP results) into the single VCVError type, each tagged with a value from
 * SdkFacade.handler.sessionId(). HTTP failures go from mapSdkResult to mapApiResult and then to
 * parseErrorResponse. There the JSON error body is read with Gson, and its reason string picks the
 * error code. The reason candidates are produced at runtime by the private decode helpers, which
 * resolve their helper methods by reflection on first use and keep them in
 * ReflectionCache.methods. mapApiResult also changes shared state: an HTTP 401 resets and clears
 * SdkFacade.handler before it returns.
 */
package com.pelvinex.android.vdca.app.errormap2

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.DetectionType as VicErrorCode
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.events.VCVError
import com.pelvinex.android.vdca.app.events.ErrorType as VCVErrorCode
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.sync.VtdError as PaymentError
import com.pelvinex.android.vdca.app.sync.ErrorCode as PaymentErrorCode
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.ErrorMessage
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.APIErrorDetail as ErrorResponse
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType as b
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError

import java.lang.reflect.Method

object ErrorMapper {

    /**
     * Initialised once, on first access to ErrorMapper, so every mapping that uses it carries
     * whatever sessionId() returned at that moment. mapStepUpResult and mapPaymentResponse call
     * sessionId() again on each call instead.
     */
    private val fallbackText = SdkFacade.handler.sessionId()

    /**
     * Concatenates the non-null messages in list order into one description. If the list yields
     * nothing, the generic InvalidInfo description is returned, so the result is never empty.
     */
    private fun joinErrorMessages(errorList: List<ErrorMessage>): String {
        var combined = ""
        for (i in 0 until errorList.size) {
            // Null messages are skipped without breaking the loop, so a list made only of null
            // messages ends with an empty string and takes the fallback below.
            if (errorList[i].message != null) {
                combined = if (i == 0) combined + errorList[i].message
                else combined + "" + errorList[i].message
            }
        }
        // Covers both an empty list and a list whose messages are all null.
        return if (combined.isEmpty())
            VCVErrorCode.InvalidInfo.errorDescription
        else combined
    }

    // region fun mapSdkResult

    fun mapSdkResult(sdkError: VICError): VCVError {
        val payload = sdkError.networkError
        // A network result that is still Loading is reported as NetworkFailure before errorType is
        // looked at, whatever the SDK error type is.
        if (payload != null && payload is HttpResult.Loading) {
            return VCVError(VCVErrorCode.NetworkFailure, fallbackText)
        }
        // This when is used as a value and has no else branch, so it must cover every error type;
        // adding a constant to that type makes this stop compiling until a branch is added.
        return when (sdkError.errorType) {
            VicErrorCode.EmptyAppId -> VCVError(VCVErrorCode.EmptyAppId, fallbackText)
            // Registration and authentication failures are reported to callers under one code.
            VicErrorCode.DeviceAuthenticationFailed,
            VicErrorCode.DeviceRegistrationFailed -> VCVError(VCVErrorCode.DeviceAuthenticationFailed, fallbackText)
            VicErrorCode.DeviceRootDetection -> VCVError(VCVErrorCode.DeviceRootDetection, fallbackText)
            VicErrorCode.PlayIntegrityCheckFailed -> VCVError(VCVErrorCode.PlayIntegrityCheckFailed, fallbackText)
            VicErrorCode.HookDetection -> VCVError(VCVErrorCode.HookDetection, fallbackText)
            // Authorization failures are decided by the HTTP payload, with APIError as the
            // default. A 401 therefore resets the shared handler, and a Failure with another
            // status code has its body parsed for a reason.
            VicErrorCode.DeviceAuthorizationFailed -> mapApiResult(
                VCVErrorCode.APIError,
                sdkError.networkError
            )
        }
    }

    // endregion

    // region fun mapStepUpResult

    private fun dispatchErrorMapping(
        host: ErrorMapper,
        errorCtx: VSUError,
        nonce: String
    ): VCVError {
        // Maps each step-up error type one-to-one onto a VCVError carrying the given nonce. Only
        // the InvalidCardInfo case passes through text from the incoming error. This when is
        // exhaustive in the same way as the one in mapSdkResult.
        return when (errorCtx.type) {
            b.ProfileInformationNotSupported -> VCVError(VCVErrorCode.ProfileInformationNotSupported, nonce)
            b.SessionExpired -> VCVError(VCVErrorCode.SessionExpired, nonce)
            b.UserCancelled -> VCVError(VCVErrorCode.UserCancelled, nonce)
            // Both types collapse to APIError and carry that code's own description, not anything
            // from the step-up error.
            b.OTPVerificationFailed,
            b.ApiError -> VCVError(
                VCVErrorCode.APIError,
                nonce,
                VCVErrorCode.APIError.errorDescription
            )

            b.EmptyEncryptPayload -> VCVError(VCVErrorCode.EmptyEncryptedPayload, nonce)
            b.SDKLockout -> VCVError(VCVErrorCode.SDKLockout, nonce)
            // The only step-up case that keeps the source error's description, so card-validation
            // detail reaches the caller.
            b.InvalidCardInfo -> VCVError(VCVErrorCode.InvalidInfo, nonce, errorCtx.description)
            b.EmptyEventType -> VCVError(VCVErrorCode.EmptyEventType, nonce)
            b.NetworkFailure -> VCVError(VCVErrorCode.NetworkFailure, nonce)
            // Mapped to APIError without the explicit description given to the OTP and ApiError
            // cases above.
            b.ContactGUIDNotFound -> VCVError(VCVErrorCode.APIError, nonce)
            b.InvalidFeatureCode -> VCVError(VCVErrorCode.InvalidFeatureCode, nonce)
            b.OTPContactsFailed -> VCVError(VCVErrorCode.OTPContactsFailed, nonce)
            b.PayloadDecryptionFailed -> VCVError(VCVErrorCode.PayloadDecryptionFailed, nonce)
            b.InvalidCardId -> VCVError(VCVErrorCode.InvalidCardId, nonce)
            b.InvalidNonce -> VCVError(VCVErrorCode.InvalidNonce, nonce)
        }
    }

    fun mapStepUpResult(stepUpError: VSUError): VCVError {
        // Fetched on every call, unlike fallbackText, so the nonce reflects the handler's current
        // state.
        val nonce = SdkFacade.handler.sessionId()
        val result = dispatchErrorMapping(this, stepUpError, nonce)
        return result
    }

    // endregion

    // region fun mapApiResult

    fun mapApiResult(defaultError: VCVErrorCode, payload: HttpResult? = null): VCVError {
        // Checks run in a fixed order: Failure, then Loading, then Cancelled or Idle; anything
        // else, including null, gets defaultError.
        if (payload is HttpResult.Failure) {
            // An unauthorised response is treated as an expired session, not as an API error.
            if (payload.code == 401) {
                val sdk = SdkFacade.handler
                // reset() and then clear() act on the shared handler, so every later caller of
                // SdkFacade.handler sees the session torn down.
                sdk.reset()
                sdk.clear()
                return VCVError(VCVErrorCode.SessionExpired, fallbackText)
            }
            // Non-401 failures are classified from the response body text alone; the status code
            // is not used further.
            return parseErrorResponse(payload.message)
        } else if (payload is HttpResult.Loading) {
            return VCVError(VCVErrorCode.NetworkFailure, fallbackText)
        }

        // Cancelled or Idle sets skip, and both then map to APIError regardless of defaultError.
        var skip = false
        if (payload !is HttpResult.Cancelled) {
            if (payload is HttpResult.Idle) skip = true
        } else skip = true

        if (skip) return VCVError(VCVErrorCode.APIError, fallbackText)

        // Reached for a null payload or any other HttpResult variant. For example,
        // mapApiResult(VCVErrorCode.InvalidInfo) with no payload returns InvalidInfo with
        // fallbackText.
        return VCVError(defaultError, fallbackText)
    }

    // endregion

    // region fun mapPaymentResponse

    fun mapPaymentResponse(payResult: PaymentError): VCVError {
        // The session identifier is fetched per call and attached to whichever error is built.
        val msg = SdkFacade.handler.sessionId()
        return when (payResult.type) {
            // A timeout is reported as an expired session.
            PaymentErrorCode.SDKTimeout,
            PaymentErrorCode.SessionExpired -> VCVError(
                VCVErrorCode.SessionExpired,
                msg
            )

            PaymentErrorCode.UserCancelled -> VCVError(VCVErrorCode.UserCancelled, msg)
            // Uses APIError's own description, not the payment error's.
            PaymentErrorCode.APIError -> VCVError(
                VCVErrorCode.APIError,
                msg,
                VCVErrorCode.APIError.errorDescription
            )

            // An empty event type is folded into the generic SDK error code.
            PaymentErrorCode.SDKError,
            PaymentErrorCode.EmptyEventType -> VCVError(VCVErrorCode.SDKError, msg)

            PaymentErrorCode.EmptyEncryptPayload -> VCVError(
                VCVErrorCode.EmptyEncryptedPayload,
                msg
            )

            PaymentErrorCode.InvalidCardId -> VCVError(VCVErrorCode.InvalidCardId, msg)
            PaymentErrorCode.InvalidNonce -> VCVError(VCVErrorCode.InvalidNonce, msg)
            PaymentErrorCode.InvalidFeatureCode -> VCVError(
                VCVErrorCode.InvalidFeatureCode,
                msg
            )

            PaymentErrorCode.PayloadDecryptionFailed -> VCVError(
                VCVErrorCode.PayloadDecryptionFailed,
                msg
            )

            // Only this payment case forwards the incoming error's description.
            PaymentErrorCode.InvalidInfo -> VCVError(
                VCVErrorCode.InvalidInfo,
                msg,
                payResult.errorDescription
            )

            PaymentErrorCode.NetworkFailure -> VCVError(VCVErrorCode.NetworkFailure, msg)
            PaymentErrorCode.SDKLockout -> VCVError(VCVErrorCode.SDKLockout, msg)
        }
    }

    // endregion

    // region fun parseErrorResponse

    private fun parseErrorResponse(body: String?): VCVError {
        // A null body skips parsing and reaches the APIError return at the end.
        if (body != null) {
            try {
                // Gson.fromJson returns null for empty input, which is mapped to APIError here.
                val resp = Gson().fromJson(body, ErrorResponse::class.java)
                    ?: return VCVError(VCVErrorCode.APIError, fallbackText)
                // A body without a reason field gives no way to classify it, so it is reported as
                // a plain API error.
                val reason = resp.reason
                    ?: return VCVError(VCVErrorCode.APIError, fallbackText)
                // Reasons are matched by hash first, then against the decoded literal
                val decoded = arrayOfNulls<Any>(1)
                // Each branch decodes its candidate text into decoded[0] and compares it with
                // reason. A reason whose hash matches but whose text differs leaves the when and
                // ends at the APIError return below.
                when (reason.hashCode()) {
                    -1536510080 -> {
                        decodeLiteral("", 10 - SystemClock.uptimeMillis().compareTo(0L), decoded)
                        // Kotlin == on strings is equals(), so the intern() call does not change
                        // the outcome of the comparison.
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.PayloadDecryptionFailed, fallbackText)
                        }
                    }

                    -1536510079 -> {
                        decodeLiteral("", View.MeasureSpec.makeMeasureSpec(0, 0) + 9, decoded)
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.SDKLockout, fallbackText)
                        }
                    }

                    -1536510072 -> {
                        decodeLiteral("", 9 - Color.argb(0, 0, 0, 0), decoded)
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidCardRequest, fallbackText)
                        }
                    }

                    -1296699399 -> {
                        decodeChars(
                            TextUtils.getTrimmedLength("").toChar(),
                            34 - TextUtils.indexOf("", '0', 0),
                            7 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                            decoded
                        )
                        if (reason == (decoded[0] as String).intern()) {
                            // A matched InvalidInfo reason uses the body's errorMessages as its
                            // description when any are present; otherwise the error carries no
                            // extra description.
                            val errorMessages = resp.errorMessages
                            if (!errorMessages.isNullOrEmpty()) {
                                return VCVError(
                                    VCVErrorCode.InvalidInfo,
                                    fallbackText,
                                    joinErrorMessages(errorMessages)
                                )
                            }
                            return VCVError(VCVErrorCode.InvalidInfo, fallbackText)
                        }
                    }

                    -1296669606 -> {
                        decodeLiteral("", (ViewConfiguration.getPressedStateDuration() shr 16) + 8, decoded)
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidNonce, fallbackText)
                        }
                    }

                    -1296669578 -> {
                        decodeChars(
                            (57210 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                            View.MeasureSpec.getMode(0),
                            8 - (ViewConfiguration.getScrollBarSize() shr 8),
                            decoded
                        )
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidFeatureCode, fallbackText)
                        }
                    }

                    106734111 -> {
                        decodeLiteral("", (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 10, decoded)
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidCardId, fallbackText)
                        }
                    }

                    -1534663998 -> {
                        decodeLiteral("", 10 - SystemClock.currentThreadTimeMillis().compareTo(-1L), decoded)
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.ProfileInformationNotSupported, fallbackText)
                        }
                    }

                    -1534663997 -> {
                        // Several hash branches here and above map to InvalidCardRequest, so more
                        // than one reason text yields the same code.
                        decodeChars(
                            Gravity.getAbsoluteGravity(0, 0).toChar(),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 26,
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 9,
                            decoded
                        )
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidCardRequest, fallbackText)
                        }
                    }

                    -1534663996 -> {
                        decodeLiteral("", 9 - Color.green(0), decoded)
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidCardRequest, fallbackText)
                        }
                    }

                    -1534663995 -> {
                        decodeLiteral("", (ViewConfiguration.getLongPressTimeout() shr 16) + 9, decoded)
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidCardRequest, fallbackText)
                        }
                    }

                    -1534663994 -> {
                        decodeChars(
                            (65432 - TextUtils.getOffsetAfter("", 0)).toChar(),
                            TextUtils.lastIndexOf("", '0', 0) + 9,
                            TextUtils.indexOf("", '0', 0) + 10,
                            decoded
                        )
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidCardRequest, fallbackText)
                        }
                    }

                    -1534663993 -> {
                        val length = PointF.length(0.0f, 0.0f)
                        decodeChars(
                            (43877 - (ViewConfiguration.getTouchSlop() shr 8)).toChar(),
                            17 - Color.blue(0),
                            9 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            decoded
                        )
                        if (reason == (decoded[0] as String).intern()) {
                            return VCVError(VCVErrorCode.InvalidCardRequest, fallbackText)
                        }
                    }
                }
                // No branch matched, whether because the hash was unknown or the text comparison
                // failed.
                return VCVError(VCVErrorCode.APIError, fallbackText)
            } catch (ex: JsonSyntaxException) {
                // Only malformed JSON is caught and logged; other exceptions, including those
                // rethrown by the decode helpers, propagate to the caller.
                HttpLogger.log("" + ex.stackTrace)
            }
        }
        // Reached after a null body or after a JsonSyntaxException.
        return VCVError(VCVErrorCode.APIError, fallbackText)
    }

    // endregion

    // region String decode helpers

    private val charTable = charArrayOf()
    /**
     * Used by decodeChars as the fixed third argument of its keyed mixing step.
     */
    private val longKey = 951869647616303915L
    /**
     * The four char keys feed decodeLiteral's rounds: F mixes the left half, H updates the right
     * half, B mixes the new right half and J updates the left half.
     */
    private val xorKeyB = '\uaf9d'
    private val xorKeyJ = '\u28e7'
    private val xorKeyF = '\ubca8'
    private val xorKeyH = '\ua4a6'
    /**
     * Read by decodeName as successive differences between output bytes.
     */
    private val keyBytes = ByteArray(0)

    // Decodes a literal from charTable; the mixing steps are resolved reflectively and cached in ReflectionCache
    private fun decodeChars(key: Char, offset: Int, length: Int, out: Array<Any?>) {
        // The holder's index is both the loop counter and the array position. It is advanced only
        // by the reflectively invoked method below, so each loop ends only if that call moves
        // holder.index forward.
        val holder = IndexHolder()
        val values = LongArray(length)
        holder.index = 0
        while (holder.index < length) {
            val position = holder.index
            // Requires offset + length to stay within charTable, or an
            // ArrayIndexOutOfBoundsException is thrown.
            val source = charTable[offset + holder.index]
            val mixed = try {
                // The first call resolves the class and method and stores them under a fixed key;
                // later calls reuse the cached Method without any class loading.
                var method: Any? = ReflectionCache.methods[982565968]
                if (method == null) {
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val type = ReflectionCache.loadClass(
                        695 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        View.resolveSizeAndState(0, 0, 0) + 33,
                        (8572 - elapsedRealtime.compareTo(0L)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 7, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[982565968] = method
                }
                (method as Method).invoke(null, source.code) as Long
            } catch (t: Throwable) {
                // Method.invoke wraps exceptions thrown by the target in
                // InvocationTargetException, so the underlying cause is rethrown when there is
                // one.
                throw t.cause ?: t
            }
            // Combines the first result with the element position, longKey and the caller's key
            // char, so the same source char can decode differently at different positions or under
            // a different key.
            val keyed = try {
                var method: Any? = ReflectionCache.methods[-1144030592]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        Gravity.getAbsoluteGravity(0, 0) + 414,
                        34 - TextUtils.lastIndexOf("", '0', 0),
                        (ImageFormat.getBitsPerPixel(0) + 32579).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 6, name)
                    method = type.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[-1144030592] = method
                }
                (method as Method).invoke(null, mixed, holder.index.toLong(), longKey, key.code) as Long
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // Written at the position captured before the advance call, so it stays correct
            // however the index is moved.
            values[position] = keyed
            try {
                // Advances holder.index. The same cache key is reused by the second loop, so that
                // lookup is normally already resolved.
                var method: Any? = ReflectionCache.methods[997724515]
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val type = ReflectionCache.loadClass(
                        TextUtils.getOffsetAfter("", 0) + 1143,
                        packedPosition.compareTo(0L) + 36,
                        (24942 - View.MeasureSpec.getSize(0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // The second pass turns the collected longs into chars, again moving the index through the
        // cached advance method.
        val chars = CharArray(length)
        holder.index = 0
        while (holder.index < length) {
            // toInt().toChar() keeps only the low 16 bits of each value.
            chars[holder.index] = values[holder.index].toInt().toChar()
            try {
                var method: Any? = ReflectionCache.methods[997724515]
                if (method == null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val maxVolume = AudioTrack.getMaxVolume()
                    val type = ReflectionCache.loadClass(
                        packedPosition.compareTo(0L) + 1144,
                        35 - TextUtils.getTrimmedLength(""),
                        (24943 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 1, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // The result goes back through the out array because the function returns Unit.
        out[0] = String(chars)
    }

    // Decodes a literal two chars at a time over 16 rounds; each round's mixing step is resolved reflectively
    private fun decodeLiteral(literal: String, length: Int, out: Array<Any?>) {
        if (literal == "") { out[0] = ""; return }
        // Input is handled two chars at a time and index + 1 is read without a check, so an
        // odd-length input throws on its last char.
        val input = literal.toCharArray()
        val pos = Position2()
        val output = CharArray(input.size)
        pos.index = 0
        val pair = CharArray(2)
        while (pos.index < input.size) {
            pair[0] = input[pos.index]
            pair[1] = input[pos.index + 1]
            // Accumulator for the 16 rounds; it starts at a fixed value and is lowered by a fixed
            // step after each round.
            var decoded = 58224
            for (decRound in 0..<16) {
                val right = pair[1]
                val left = pair[0]
                // The added term takes the low 16 bits of xorKeyF XOR a fixed long. The result
                // feeds the right-half update together with the left char shifted right by 5 and
                // xorKeyH.
                val leftMix = (left.code + decoded) xor
                    ((left.code shl 4) + (xorKeyF.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                // Both halves use the same cached four-int method, so the cache key below matches
                // the one used for the left-half update.
                val newRight = try {
                    var method: Any? = ReflectionCache.methods[-1116243548]
                    if (method == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        method = (ReflectionCache.loadClass(
                            103 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            36 - elapsedRealtimeNanos.compareTo(0L),
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1116243548] = method
                    }
                    (method as Method).invoke(null, right.code, leftMix, left.code ushr 5, xorKeyH.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                // The right half must be stored before rightMix is computed, because the left-half
                // update depends on the new right half.
                pair[1] = newRight
                val oldLeft = pair[0]
                // Same shape as leftMix but built from the new right half and xorKeyB, then
                // combined with xorKeyJ for the left-half update.
                val rightMix = (newRight.code + decoded) xor
                    ((newRight.code shl 4) + (xorKeyB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val newLeft = try {
                    var method: Any? = ReflectionCache.methods[-1116243548]
                    if (method == null) {
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        method = (ReflectionCache.loadClass(
                            zoomControlsTimeout.compareTo(0L) + 102,
                            TextUtils.lastIndexOf("", '0') + 36,
                            TextUtils.indexOf("", "", 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[-1116243548] = method
                    }
                    (method as Method).invoke(null, oldLeft.code, rightMix, newRight.code ushr 5, xorKeyJ.code) as Char
                } catch (t: Throwable) {
                    throw t.cause ?: t
                }
                pair[0] = newLeft
                // Applied only after both halves have been updated, so the two updates in one
                // round share the same accumulator value.
                decoded -= 40503
            }
            // After all 16 rounds, the pair is written back at the same positions it was read
            // from.
            output[pos.index] = pair[0]
            output[pos.index + 1] = pair[1]
            // Advances pos.index through a cached method; the outer loop depends on this call to
            // end.
            try {
                var method: Any? = ReflectionCache.methods[-937935772]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        1143 - TextUtils.getTrimmedLength(""),
                        KeyEvent.getDeadChar(0, 0) + 35,
                        (Color.argb(0, 0, 0, 0) + 24942).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods[-937935772] = method
                }
                (method as Method).invoke(null, pos, pos)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        // Only the first length chars are kept, so length must not exceed the input size or String
        // construction throws.
        out[0] = String(output, 0, length)
    }

    // Builds a reflective method name from keyBytes, one Latin-1 char per byte
    private fun decodeName(base: Byte, count: Short, offset: Short, out: Array<Any?>) {
        // Starts from 114 minus offset and writes count * 4 + 1 bytes. Each byte after the first
        // is the previous value minus the next keyBytes entry, read from index 4 - base * 4
        // onward.
        var value = 114 - offset
        val last = count * 4
        var index = 3 - base * 4
        val bytes = ByteArray(last + 1)
        var position = 0
        while (true) {
            // toByte() keeps the low 8 bits, so a value that runs below -128 wraps around instead
            // of failing.
            bytes[position] = value.toByte()
            index++
            if (position == last) {
                // ISO-8859-1 maps each byte to one char, so the name has exactly count * 4 + 1
                // characters; with count 0 a single byte is written and keyBytes is never read.
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            // Incremented only after the end check, so the last byte written is at index last and
            // the array is filled exactly.
            position++
            value -= keyBytes[index]
        }
    }

    // endregion
}
