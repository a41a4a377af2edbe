/*
 * Turns failures from three sources into VPError values: VICError from the session layer,
 * PlugError from requests, and HttpResult from API calls. Each VPError carries an ErrorCode, its
 * code, a description and the shared errorSource. mapSdkFailure and mapRequestFailure pick a code
 * by error type. mapApiFailure looks at the HTTP result: a 401 drops the SdkFacade handler's
 * session, and other failures go to parseJsonError, which reads a JSON body with Gson and matches
 * its reason against strings built by decodeString. decodeString depends on transformChar and
 * advance, which resolve helpers by reflection, cache them in ReflectionCache and share one
 * DecodeState4 per decode.
 */
package com.pelvinex.android.vdca.app.error4

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.plug.PlugError
import com.pelvinex.android.vdca.app.plug.ErrorCode as PlugErrorType
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioningService.model.APIErrorDetail2
import java.lang.reflect.Method

object ErrorMapper {

    // Key mixed into every decoded character of an encoded string.
    private const val DECODE_KEY = -3174657612328049509L

    // Byte table from which the reflective helper method names are derived.
    private val nameTable = byteArrayOf()

    /**
     * Read once, when the object is first initialized, so every VPError built here carries that
     * same value; a later change to the handler's appVersion is not picked up.
     */
    private val errorSource = SdkFacade.handler.appVersion

    /**
     * Maps a session-layer error to a VPError, using the network result first and the detection
     * type second.
     */
    fun mapSdkFailure(err: VICError): VPError {
        // Checked before errorType, so an error whose networkError is still Loading becomes
        // NetworkFailure whatever its detection type is.
        if (err.networkError is HttpResult.Loading) {
            return VPError(
                ErrorCode.NetworkFailure,
                ErrorCode.NetworkFailure.code,
                ErrorCode.NetworkFailure.description,
                errorSource
            )
        }
        // The when has no else branch, so it must cover every DetectionType; a new constant there
        // stops compilation here until a branch is added.
        return when (err.errorType) {
            DetectionType.DeviceRootDetection -> VPError(
                ErrorCode.DeviceRootDetection,
                ErrorCode.DeviceRootDetection.code,
                ErrorCode.DeviceRootDetection.description,
                errorSource
            )
            // Registration and authentication failures collapse into one code, so callers cannot
            // tell them apart.
            DetectionType.DeviceAuthenticationFailed, DetectionType.DeviceRegistrationFailed ->
                VPError(
                    ErrorCode.DeviceAuthenticationFailed,
                    ErrorCode.DeviceAuthenticationFailed.code,
                    ErrorCode.DeviceAuthenticationFailed.description,
                    errorSource
                )
            DetectionType.HookDetection -> VPError(
                ErrorCode.HookDetection,
                ErrorCode.HookDetection.code,
                ErrorCode.HookDetection.description,
                errorSource
            )
            DetectionType.PlayIntegrityCheckFailed -> VPError(
                ErrorCode.PlayIntegrityCheckFailed,
                ErrorCode.PlayIntegrityCheckFailed.code,
                ErrorCode.PlayIntegrityCheckFailed.description,
                errorSource
            )
            // This is the only branch that looks at networkError beyond Loading. With a null
            // result, mapApiFailure reaches its else branch and returns the ApiError passed here.
            DetectionType.DeviceAuthorizationFailed -> mapApiFailure(ErrorCode.ApiError, err.networkError)
            DetectionType.EmptyAppId -> VPError(
                ErrorCode.EmptyAppId,
                ErrorCode.EmptyAppId.code,
                ErrorCode.EmptyAppId.description,
                errorSource
            )
        }
    }

    /**
     * Maps each request error type to one ErrorCode. Most keep the same name, but InvalidRequest,
     * InvalidOperationInput, FeatureNotSupported, TokenNotFound and TokenStatusExists map to
     * TLCM-prefixed codes. Like the when above, it has no else, so every PlugErrorType needs a
     * branch.
     */
    fun mapRequestFailure(err: PlugError): VPError = when (err.getType()) {
        PlugErrorType.EmptyAppId -> VPError(
            ErrorCode.EmptyAppId,
            ErrorCode.EmptyAppId.code,
            ErrorCode.EmptyAppId.description,
            errorSource
        )
        PlugErrorType.EmptyEncryptedPayload -> VPError(
            ErrorCode.EmptyEncryptedPayload,
            ErrorCode.EmptyEncryptedPayload.code,
            ErrorCode.EmptyEncryptedPayload.description,
            errorSource
        )
        PlugErrorType.PayloadDecryptionFailed -> VPError(
            ErrorCode.PayloadDecryptionFailed,
            ErrorCode.PayloadDecryptionFailed.code,
            ErrorCode.PayloadDecryptionFailed.description,
            errorSource
        )
        PlugErrorType.InvalidRequest -> VPError(
            ErrorCode.TLCMInvalidRequest,
            ErrorCode.TLCMInvalidRequest.code,
            ErrorCode.TLCMInvalidRequest.description,
            errorSource
        )
        PlugErrorType.ApiError -> VPError(
            ErrorCode.ApiError,
            ErrorCode.ApiError.code,
            ErrorCode.ApiError.description,
            errorSource
        )
        PlugErrorType.NetworkFailure -> VPError(
            ErrorCode.NetworkFailure,
            ErrorCode.NetworkFailure.code,
            ErrorCode.NetworkFailure.description,
            errorSource
        )
        PlugErrorType.SessionExpired -> VPError(
            ErrorCode.SessionExpired,
            ErrorCode.SessionExpired.code,
            ErrorCode.SessionExpired.description,
            errorSource
        )
        PlugErrorType.InvalidOperationInput -> VPError(
            ErrorCode.TLCMInvalidOperationInput,
            ErrorCode.TLCMInvalidOperationInput.code,
            ErrorCode.TLCMInvalidOperationInput.description,
            errorSource
        )
        PlugErrorType.FeatureNotSupported -> VPError(
            ErrorCode.TLCMFeatureNotSupported,
            ErrorCode.TLCMFeatureNotSupported.code,
            ErrorCode.TLCMFeatureNotSupported.description,
            errorSource
        )
        PlugErrorType.TokenNotFound -> VPError(
            ErrorCode.TLCMTokenNotFound,
            ErrorCode.TLCMTokenNotFound.code,
            ErrorCode.TLCMTokenNotFound.description,
            errorSource
        )
        PlugErrorType.TokenStatusExists -> VPError(
            ErrorCode.TLCMTokenStatusExists,
            ErrorCode.TLCMTokenStatusExists.code,
            ErrorCode.TLCMTokenStatusExists.description,
            errorSource
        )
        PlugErrorType.DeviceRootDetection -> VPError(
            ErrorCode.DeviceRootDetection,
            ErrorCode.DeviceRootDetection.code,
            ErrorCode.DeviceRootDetection.description,
            errorSource
        )
        PlugErrorType.DeviceAuthenticationFailed -> VPError(
            ErrorCode.DeviceAuthenticationFailed,
            ErrorCode.DeviceAuthenticationFailed.code,
            ErrorCode.DeviceAuthenticationFailed.description,
            errorSource
        )
        PlugErrorType.InvalidNonce -> VPError(
            ErrorCode.InvalidNonce,
            ErrorCode.InvalidNonce.code,
            ErrorCode.InvalidNonce.description,
            errorSource
        )
        PlugErrorType.HookDetection -> VPError(
            ErrorCode.HookDetection,
            ErrorCode.HookDetection.code,
            ErrorCode.HookDetection.description,
            errorSource
        )
        PlugErrorType.PlayIntegrityCheckFailed -> VPError(
            ErrorCode.PlayIntegrityCheckFailed,
            ErrorCode.PlayIntegrityCheckFailed.code,
            ErrorCode.PlayIntegrityCheckFailed.description,
            errorSource
        )
        PlugErrorType.SDKLockout -> VPError(
            ErrorCode.SDKLockout,
            ErrorCode.SDKLockout.code,
            ErrorCode.SDKLockout.description,
            errorSource
        )
        PlugErrorType.InvalidCardId -> VPError(
            ErrorCode.InvalidCardId,
            ErrorCode.InvalidCardId.code,
            ErrorCode.InvalidCardId.description,
            errorSource
        )
    }

    /**
     * ec is used only in the else branch, that is when err is null or a HttpResult other than
     * Loading, Failure, Idle or Cancelled. For example, mapApiFailure(ErrorCode.ApiError) with no
     * result returns ApiError.
     */
    fun mapApiFailure(ec: ErrorCode, err: HttpResult? = null): VPError = when (err) {
        is HttpResult.Loading -> {
            VPError(ErrorCode.NetworkFailure, ErrorCode.NetworkFailure.code, ErrorCode.NetworkFailure.description, errorSource)
        }
        is HttpResult.Failure -> {
            // A 401 is treated as an expired session. The handler is reset and then cleared before
            // the error is returned, so by the time the caller sees SessionExpired the session
            // state is already gone.
            if (err.code == 401) {
                SdkFacade.handler.apply { reset(); clear() }
                VPError(ErrorCode.SessionExpired, ErrorCode.SessionExpired.code, ErrorCode.SessionExpired.description, errorSource)
            } else {
                // Any other status, such as 400 or 500, is classified only from the response body.
                parseJsonError(err.message)
            }
        }
        is HttpResult.Idle, is HttpResult.Cancelled -> {
            // Idle and Cancelled ignore ec and always report ApiError.
            VPError(ErrorCode.ApiError, ErrorCode.ApiError.code, ErrorCode.ApiError.description, errorSource)
        }
        else -> {
            VPError(ec, ec.code, ec.description, errorSource)
        }
    }

    /**
     * Falls back to ApiError when the payload is null, when Gson yields null or a null reason, or
     * when the JSON is malformed. Only a non-null reason reaches the when. Only
     * JsonSyntaxException is caught here, so any other exception from parsing propagates to the
     * caller.
     */
    private fun parseJsonError(payload: String?): VPError {
        payload?.let { raw ->
            try {
                // A new Gson instance is created on each call; nothing is kept between calls.
                val detail = Gson().fromJson(raw, APIErrorDetail2::class.java)
                detail?.reason?.let { reason ->
                    return when (reason) {
                        // Branches are tried in order and the first match wins. A when on a String
                        // compares with equals, so intern() does not change which branch matches.
                        // Each condition decodes its constant again on every call.
                        decodeString("", 5281 - Color.red(0)).intern() ->
                            VPError(ErrorCode.PayloadDecryptionFailed, ErrorCode.PayloadDecryptionFailed.code, ErrorCode.PayloadDecryptionFailed.description, errorSource)
                        decodeString("", 42359 - Color.blue(0)).intern() ->
                            VPError(ErrorCode.InvalidNonce, ErrorCode.InvalidNonce.code, ErrorCode.InvalidNonce.description, errorSource)
                        decodeString("", 21997 - KeyEvent.normalizeMetaState(0)).intern() ->
                            VPError(ErrorCode.SDKLockout, ErrorCode.SDKLockout.code, ErrorCode.SDKLockout.description, errorSource)
                        decodeString("", (Process.myTid() shr 22) + 14591).intern() ->
                            VPError(ErrorCode.InvalidCardId, ErrorCode.InvalidCardId.code, ErrorCode.InvalidCardId.description, errorSource)
                        // Only this reason looks further into the detail, and its description
                        // comes from errorMessages.
                        decodeString("", 55888 - MotionEvent.axisFromString("")).intern() ->
                            mapErrorDetail(detail)
                        else -> {
                            VPError(ErrorCode.ApiError, ErrorCode.ApiError.code, ErrorCode.ApiError.description, errorSource)
                        }
                    }
                }
            } catch (e: JsonSyntaxException) {
                // The exception is logged and not rethrown, so control falls through to the
                // ApiError return below.
                HttpLogger.log("${e.stackTrace}")
            }
        }
        return VPError(ErrorCode.ApiError, ErrorCode.ApiError.code, ErrorCode.ApiError.description, errorSource)
    }

    /**
     * Always returns InvalidInfo; only the description depends on the error messages.
     */
    private fun mapErrorDetail(detail: APIErrorDetail2): VPError {
        detail.errorMessages?.let {
            if (it.isEmpty()) {
                // An empty list and a null list both end up with the same decoded default
                // description.
                return VPError(ErrorCode.InvalidInfo, ErrorCode.InvalidInfo.code, decodeString("", Process.getGidForName("") + 64794).intern(), errorSource)
            }
            // Non-null messages are joined in list order with nothing between them. For example,
            // messages "a", null and "b" give "ab". If every message is null, the description has
            // no text.
            var errorDetails = ""
            for (i in it.indices) {
                if (it[i].message != null) {
                    errorDetails += if (i == 0) it[i].message else "" + it[i].message
                }
            }
            return VPError(ErrorCode.InvalidInfo, ErrorCode.InvalidInfo.code, errorDetails, errorSource)
        } ?: return VPError(ErrorCode.InvalidInfo, ErrorCode.InvalidInfo.code, decodeString("", Process.getGidForName("") + 64794).intern(), errorSource)
    }

    /** Decodes an encoded string literal; [key] seeds the per-character transform. */
    private fun decodeString(encoded: String, key: Int): String {
        // Works in two passes over the same state: the first fills values with transformed 64-bit
        // results, and the second narrows them to characters.
        val chars = encoded.toCharArray()
        val state = DecodeState4()
        // The key is set before any character is transformed, so the helper sees it from the first
        // call on.
        state.key = key
        val length = chars.size
        val values = LongArray(length)
        state.index = 0
        // The loop ends only because advance moves state.index forward. Index is reset to 0 before
        // the second pass, so advance runs twice per character in total.
        while (state.index < chars.size) {
            val index = state.index
            // The same fixed mask, derived from DECODE_KEY, is XORed into every transformed value.
            values[index] = transformChar(chars[state.index], state) xor (DECODE_KEY xor 0x9c04dede05516d4L)
            advance(state)
        }
        val result = CharArray(length)
        state.index = 0
        while (state.index < chars.size) {
            // toInt().toChar() keeps only the low 16 bits of each value.
            result[state.index] = values[state.index].toInt().toChar()
            advance(state)
        }
        return String(result)
    }

    // Runs the reflectively resolved per-character transform; failures surface with their cause.
    private fun transformChar(ch: Char, state: DecodeState4): Long {
        try {
            // The resolved Method is cached under a fixed key. Only the first call pays for class
            // loading and lookup; later calls reuse the cached entry.
            var method = ReflectionCache.cache.get(-1316029800) as Method?
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    312 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    34 - Color.red(0),
                    (Color.red(0) + 27612).toChar()
                ) as Class<*>
                // The helper takes an int and two objects and is invoked with a null receiver, so
                // it must be static.
                method = type.getMethod(methodName(0, 0, 1), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                ReflectionCache.cache.put(-1316029800, method)
            }
            // The same state object is passed as both object arguments.
            return method.invoke(null, ch.code, state, state) as Long
        } catch (e: Throwable) {
            // Reflection wraps a helper's exception, and rethrowing its cause gives callers the
            // helper's own exception. A throwable with no cause is rethrown as it is.
            throw e.cause ?: e
        }
    }

    // Moves the decoder state on to the next character via the reflectively resolved helper.
    private fun advance(state: DecodeState4) {
        try {
            var method = ReflectionCache.cache.get(-1786619497) as Method?
            if (method == null) {
                val type = ReflectionCache.loadClass(
                    1855 - ExpandableListView.getPackedPositionGroup(0L),
                    TextUtils.indexOf("", '0', 0, 0) + 36,
                    (KeyEvent.normalizeMetaState(0) + 27146).toChar()
                ) as Class<*>
                // Resolved with seed 0, whereas transformChar uses seed 1. The helper has two
                // object parameters and, like the transform, is static.
                method = type.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionCache.cache.put(-1786619497, method)
            }
            // Both object arguments are the shared state, so the helper's changes to the index are
            // seen by decodeString's loops.
            method.invoke(null, state, state)
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    // Builds a helper method name from the name table, one byte per character.
    private fun methodName(start: Int, length: Int, seed: Int): String {
        // The first character's code is seed * 3 + 102. Each later character subtracts the next
        // table byte from the running value.
        var value = seed * 3 + 102
        // With length 0, as both callers pass, end is 0: the loop is skipped, nameTable is never
        // read, and the name is that single first character.
        val end = length * 2
        // For a non-zero length, reading starts at 4 - 2 * start and takes 2 * length bytes, so
        // the table must hold at least that many bytes from that position.
        var pos = 4 - start * 2
        val out = ByteArray(end + 1)
        var i = 0
        out[0] = value.toByte()
        while (i != end) {
            value -= nameTable[pos]
            pos++
            i++
            out[i] = value.toByte()
        }
        // Masking with 0xff maps each byte to a character in the range 0 to 255, rather than to a
        // negative value.
        return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
    }
}
