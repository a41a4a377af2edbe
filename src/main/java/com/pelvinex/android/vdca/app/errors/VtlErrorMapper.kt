/*
 * Turns SDK failures into VTLError values, each carrying a VTLErrorType's code and description
 * plus the app version read from SdkFacade.handler. fromApiError maps a VICError by its
 * DetectionType and hands authorization failures to fromResult. fromResult maps an HttpResult, and
 * for non-401 failures it passes the server message to fromReason. fromReason parses that message
 * as JSON and matches its reason field against texts built by decodeString, falling back to
 * ApiError. decodeString and its helpers resolve static methods by reflection through
 * ReflectionCache, cache each Method under an integer key, and rebuild method names from
 * methodNameBytes.
 */
package com.pelvinex.android.vdca.app.errors

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.mobileEnablement.tlcmFeature.model.APIErrorDetail
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLError
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import java.lang.reflect.Method

object VtlErrorMapper {

    /**
     * Source characters for the lookup table in decodeString; each entry is passed through the
     * reflective char transform, so the table has the same length as this array.
     */
    private val alphabet: CharArray = charArrayOf()
    /**
     * Passed through the same char transform as alphabet; the resulting char code becomes the row
     * width used for all row and column arithmetic in decodeString.
     */
    private val keyChar: Char = '\uf4ea'
    /**
     * Step values read by decodeMethodName; decodeString and charTransform also take their start
     * position from its element at index 1.
     */
    private val methodNameBytes: ByteArray = byteArrayOf()

    /**
     * Primitive int and Object classes used as parameter types when resolving methods with
     * getMethod, so the declared signatures must match these exactly.
     */
    private val intType: Class<Int> = Int::class.javaPrimitiveType!!
    private val objectType: Class<Any> = Any::class.java

    fun fromApiError(error: VICError): VTLError {
        val version = SdkFacade.handler.appVersion
        // The Loading check comes before the DetectionType switch, so a Loading network result
        // reports NetworkFailure even for root or hook detection.
        return when {
            error.networkError is HttpResult.Loading -> {
                VTLError(VTLErrorType.NetworkFailure.code, VTLErrorType.NetworkFailure.description, VTLErrorType.NetworkFailure, version)
            }
            else -> when (error.errorType) {
                DetectionType.EmptyAppId -> {
                    VTLError(VTLErrorType.EmptyAppId.code, VTLErrorType.EmptyAppId.description, VTLErrorType.EmptyAppId, version)
                }
                // Registration and authentication failures both report DeviceAuthenticationFailed.
                DetectionType.DeviceRegistrationFailed, DetectionType.DeviceAuthenticationFailed -> {
                    VTLError(VTLErrorType.DeviceAuthenticationFailed.code, VTLErrorType.DeviceAuthenticationFailed.description, VTLErrorType.DeviceAuthenticationFailed, version)
                }
                DetectionType.DeviceRootDetection -> {
                    VTLError(VTLErrorType.DeviceRootDetection.code, VTLErrorType.DeviceRootDetection.description, VTLErrorType.DeviceRootDetection, version)
                }
                DetectionType.HookDetection -> {
                    VTLError(VTLErrorType.HookDetection.code, VTLErrorType.HookDetection.description, VTLErrorType.HookDetection, version)
                }
                DetectionType.DeviceAuthorizationFailed -> {
                    // Only this case looks at the HTTP result; if networkError matches none of the
                    // specific branches in fromResult, the error falls back to ApiError.
                    fromResult(VTLErrorType.ApiError, error.networkError)
                }
                DetectionType.PlayIntegrityCheckFailed -> {
                    VTLError(VTLErrorType.PlayIntegrityCheckFailed.code, VTLErrorType.PlayIntegrityCheckFailed.description, VTLErrorType.PlayIntegrityCheckFailed, version)
                }
            }
        }
    }

    /**
     * With the default null result, or any result other than Loading, Failure, Cancelled or Idle,
     * the caller's type is returned unchanged; for example, fromResult(VTLErrorType.HookDetection)
     * yields HookDetection.
     */
    fun fromResult(type: VTLErrorType, result: HttpResult? = null): VTLError {
        val version = SdkFacade.handler.appVersion
        return when (result) {
            is HttpResult.Loading -> {
                VTLError(VTLErrorType.NetworkFailure.code, VTLErrorType.NetworkFailure.description, VTLErrorType.NetworkFailure, version)
            }
            is HttpResult.Failure -> {
                when {
                    // A 401 resets and then clears the shared handler before SessionExpired is
                    // returned, so callers get a cleared session as a side effect of mapping the
                    // error.
                    result.code == 401 -> {
                        val handler = SdkFacade.handler
                        handler.reset()
                        handler.clear()
                        VTLError(VTLErrorType.SessionExpired.code, VTLErrorType.SessionExpired.description, VTLErrorType.SessionExpired, version)
                    }
                    else -> fromReason(result.message)
                }
            }
            is HttpResult.Cancelled, is HttpResult.Idle -> {
                // Cancelled and Idle ignore the requested type and always report ApiError.
                VTLError(VTLErrorType.ApiError.code, VTLErrorType.ApiError.description, VTLErrorType.ApiError, version)
            }
            else -> {
                VTLError(type.code, type.description, type, version)
            }
        }
    }

    /**
     * A null payload, a null parse result, a missing reason, an unmatched reason or a
     * JsonSyntaxException all end in the same ApiError value.
     */
    private fun fromReason(payload: String?): VTLError {
        val version = SdkFacade.handler.appVersion
        fun defaultError() = VTLError(VTLErrorType.ApiError.code, VTLErrorType.ApiError.description, VTLErrorType.ApiError, version)

        if (payload != null) {
            try {
                // The elvis returns leave the try early with the default; exceptions other than
                // JsonSyntaxException are not caught here and reach the caller.
                val errorDetail = Gson().fromJson(payload, APIErrorDetail::class.java) ?: return defaultError()
                val reason = errorDetail.reason ?: return defaultError()

                // Each reason is matched by hash first, then against its decoded text.
                when (reason.hashCode()) {
                    -1536510080 -> if (reason == decodeString((ViewConfiguration.getWindowTouchSlop() shr 8) + 9, "", (AndroidCharacter.getMirror('0').code + 64).toByte())) {
                        return VTLError(VTLErrorType.PayloadDecryptionFailed.code, VTLErrorType.PayloadDecryptionFailed.description, VTLErrorType.PayloadDecryptionFailed, version)
                    }
                    -1536510079 -> if (reason == decodeString(9 - Color.red(0), "", (TextUtils.indexOf("", '0', 0) + 16).toByte())) {
                        return VTLError(VTLErrorType.SDKLockout.code, VTLErrorType.SDKLockout.description, VTLErrorType.SDKLockout, version)
                    }
                    -1296669606 -> if (reason == decodeString((KeyEvent.getMaxKeyCode() shr 16) + 8, "", (47 - TextUtils.getCapsMode("", 0, 0)).toByte())) {
                        return VTLError(VTLErrorType.InvalidNonce.code, VTLErrorType.InvalidNonce.description, VTLErrorType.InvalidNonce, version)
                    }
                    -557100040 -> if (reason == decodeString(signOf(ViewConfiguration.getZoomControlsTimeout()) + 9, "", ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 110).toByte())) {
                        return VTLError(VTLErrorType.TokenNotFound.code, VTLErrorType.TokenNotFound.description, VTLErrorType.TokenNotFound, version)
                    }
                    -557100039 -> if (reason == decodeString((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 10, "", (View.MeasureSpec.getSize(0) + 49).toByte())) {
                        return VTLError(VTLErrorType.InvalidRequest.code, VTLErrorType.InvalidRequest.description, VTLErrorType.InvalidRequest, version)
                    }
                    -557100036 -> if (reason == decodeString(10 - TextUtils.indexOf("", "", 0), "", (TextUtils.getOffsetBefore("", 0) + 28).toByte())) {
                        return VTLError(VTLErrorType.FeatureNotSupported.code, VTLErrorType.FeatureNotSupported.description, VTLErrorType.FeatureNotSupported, version)
                    }
                    -557100035 -> if (reason == decodeString(10 - Color.blue(0), "", (6 - signOf(ViewConfiguration.getGlobalActionKeyTimeout())).toByte())) {
                        return VTLError(VTLErrorType.FeatureNotSupported.code, VTLErrorType.FeatureNotSupported.description, VTLErrorType.FeatureNotSupported, version)
                    }
                    -557100034 -> if (reason == decodeString(10 - ExpandableListView.getPackedPositionGroup(0L), "", (signOf(PointF.length(0.0f, 0.0f)) + 16).toByte())) {
                        return VTLError(VTLErrorType.TokenStatusExists.code, VTLErrorType.TokenStatusExists.description, VTLErrorType.TokenStatusExists, version)
                    }
                    // The hash only selects a candidate; the equality test still runs, so a
                    // different reason with a colliding hash falls through to the default.
                    106734111 -> if (reason == decodeString(signOf(AudioTrack.getMinVolume()) + 10, "", (27 - (ViewConfiguration.getTapTimeout() shr 16)).toByte())) {
                        return VTLError(VTLErrorType.InvalidCardId.code, VTLErrorType.InvalidCardId.description, VTLErrorType.InvalidCardId, version)
                    }
                }
                return defaultError()
            } catch (e: JsonSyntaxException) {
                // After logging, control leaves the catch and reaches the default return below.
                HttpLogger.log("" + e.stackTrace.contentToString())
            }
        }
        return defaultError()
    }

    /**
     * Decodes an obfuscated string: character pairs are mapped through [alphabet],
     * then every character is XORed with 0x359a.
     */
    private fun decodeString(length: Int, input: String, offset: Byte): String {
        // Empty input returns at once, before any reflective work or use of length.
        if (input == "") return ""
        val source = input.toCharArray()
        // Holds the pair index and the row and column fields. The row and column fields read below
        // are not assigned in this method before they are used, so their values come from state as
        // the reflective calls leave it.
        val state = CipherState()

        val key = alphabet
        // The table is rebuilt on every call; only the Method lookup is cached.
        val table = unwrapping {
            CharArray(key.size) { i ->
                charTransform {
                    ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                        35 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                        (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                    ) as Class<*>
                }.invoke(null, key[i].code) as Char
            }
        }

        val width = unwrapping {
            charTransform {
                ReflectionCache.loadClass(
                    935 - signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)),
                    TextUtils.getCapsMode("", 0, 0) + 35,
                    signOf(ExpandableListView.getPackedPositionForGroup(0)).toChar()
                ) as Class<*>
            }.invoke(null, keyChar.code) as Char
        }.code

        // The output size comes from the caller's length, not from input, so input must hold at
        // least length characters.
        val result = CharArray(length)
        val pairEnd: Int
        // With an odd length the final character has no partner; it is only shifted down by
        // offset. For example, with length 7, indices 0 to 5 form pairs and index 6 is shifted.
        if (length % 2 != 0) {
            pairEnd = length - 1
            result[pairEnd] = (source[pairEnd].code - offset).toChar()
        } else {
            pairEnd = length
        }

        if (pairEnd > 1) {
            state.index = 0
            while (state.index < pairEnd) {
                state.charB = source[state.index]
                state.charA = source[state.index + 1]
                // A pair of identical characters skips the table and is only shifted by offset.
                if (state.charB == state.charA) {
                    result[state.index] = (state.charB.code - offset).toChar()
                    result[state.index + 1] = (state.charA.code - offset).toChar()
                } else {
                    val position = unwrapping {
                        // The owner and name closures run only on the first call; later calls
                        // reuse the Method stored under this key.
                        cachedMethod(811414467, {
                            ReflectionCache.loadClass(
                                signOf(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 449,
                                42 - TextUtils.getTrimmedLength(""),
                                (View.MeasureSpec.makeMeasureSpec(0, 0) + 21036).toChar()
                            ) as Class<*>
                        }, {
                            val start = (methodNameBytes[1] + 1).toByte()
                            val last = (start + 4).toByte()
                            decodeMethodName(start, last.toShort(), (last - 3).toByte())
                        }, objectType, objectType, intType, objectType, objectType, intType, objectType, objectType,
                            intType, objectType, objectType, intType, objectType)
                            .invoke(null, state, state, width, state, state, width, state, state, width, state, state, width, state) as Int
                    }

                    // When the reflective result equals state.secondCol, a second reflective call
                    // supplies the table index for the first character, while the second character
                    // uses its own row and column unchanged.
                    if (position == state.secondCol) {
                        val swapped = unwrapping {
                            cachedMethod(-2055731456, {
                                ReflectionCache.loadClass(
                                    (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 1535,
                                    signOf(TypedValue.complexToFraction(0, 0.0f, 0.0f)) + 35,
                                    (TextUtils.indexOf("", '0') + 1).toChar()
                                ) as Class<*>
                            }, {
                                val start = (methodNameBytes[1] + 1).toByte()
                                val last = methodNameBytes.size.toByte()
                                decodeMethodName(start, last.toShort(), (last - 4).toByte())
                            }, objectType, objectType, intType, intType, objectType, objectType, intType, intType,
                                objectType, intType, objectType)
                                .invoke(null, state, state, width, width, state, state, width, width, state, width, state) as Int
                        }
                        val second = state.secondRow * width + state.secondCol
                        result[state.index] = table[swapped]
                        result[state.index + 1] = table[second]
                    } else if (state.firstRow == state.secondRow) {
                        // Both columns move one place left and wrap around. Adding width first
                        // keeps the operand non-negative, since Kotlin's % keeps the sign of the
                        // dividend; with width 5, column 0 becomes 4 and column 3 becomes 2.
                        state.firstCol = (state.firstCol + width - 1) % width
                        state.secondCol = (state.secondCol + width - 1) % width
                        val first = state.firstRow * width + state.firstCol
                        val second = state.secondRow * width + state.secondCol
                        result[state.index] = table[first]
                        result[state.index + 1] = table[second]
                    } else {
                        // Each character keeps its row but takes the other's column. With width 5,
                        // (row 1, col 3) and (row 2, col 0) give indices 1*5+0=5 and 2*5+3=13.
                        val first = state.firstRow * width + state.secondCol
                        val second = state.secondRow * width + state.firstCol
                        result[state.index] = table[first]
                        result[state.index + 1] = table[second]
                    }
                }
                state.index += 2
            }
        }

        // The XOR runs over every output character, including shifted pairs and an odd final
        // character.
        for (i in 0 until length) {
            result[i] = (result[i].code xor 0x359a).toChar()
        }
        return String(result)
    }

    /**
     * Resolves a static method taking one int on the class given by owner, cached under its own
     * key; callers invoke it with a char code and cast the result to Char.
     */
    private fun charTransform(owner: () -> Class<*>): Method =
        cachedMethod(-1245877677, owner, {
            val start = (methodNameBytes[1] + 1).toByte()
            val last = (start + 1).toByte()
            decodeMethodName(start, last.toShort(), last)
        }, intType)

    /**
     * Keys must be unique per method, since a hit returns the stored Method without checking
     * owner, name or parameter types. getMethod finds only public methods and throws
     * NoSuchMethodException if none matches.
     */
    private fun cachedMethod(key: Int, owner: () -> Class<*>, name: () -> String, vararg parameterTypes: Class<*>): Method {
        var method = ReflectionCache.methods.get(key)
        if (method == null) {
            method = owner().getMethod(name(), *parameterTypes)
            ReflectionCache.methods.put(key, method)
        }
        return method as Method
    }

    /**
     * Produces 1 - seed*4 bytes, so seed must be zero or negative; for seed -2 that is 9 bytes.
     * The first byte is last*2+103, and each later byte adds the next step from the table,
     * starting at index start+5, to a running total truncated to a byte.
     */
    private fun decodeMethodName(start: Byte, last: Short, seed: Byte): String {
        val end = 0 - seed * 4
        val table = methodNameBytes
        var position = start + 4
        var value = last * 2 + 103
        val bytes = ByteArray(1 - seed * 4)
        var i = 0

        position++
        bytes[i] = value.toByte()
        // The end value equals the array size minus one, so the loop fills every remaining slot
        // exactly once.
        while (i != end) {
            val step = table[position]
            i++
            value += step
            position++
            bytes[i] = value.toByte()
        }
        // One char per byte, high byte zero.
        return String(bytes, Charsets.ISO_8859_1)
    }

    // Failures inside reflective calls are rethrown as their underlying cause.
    private inline fun <T> unwrapping(block: () -> T): T =
        try {
            // Reflective invoke wraps a thrown exception in InvocationTargetException; rethrowing
            // the cause lets callers see the original exception type.
            block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }

    /**
     * Returns -1, 0 or 1 by sign; a zero argument gives 0.
     */
    private fun signOf(value: Long): Int = if (value < 0L) -1 else if (value == 0L) 0 else 1

    /**
     * NaN fails both the greater-than test and the equality test, so it yields -1, as does
     * negative zero's opposite, any value below zero.
     */
    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    /**
     * Same rule as the Float overload, so NaN also yields -1 here.
     */
    private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1
}
