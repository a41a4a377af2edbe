/*
 * Submits an entered step-up code through the repository and turns the result into view-model
 * state and reported events. On success it clears processing, recomputes loading, fires the
 * dismiss event and reports a pair of labels. A not-found error ends in emitFailure. Any other
 * error is mapped by ApiErrorMapper into an alert posted on the error events and into a field
 * report carrying the error's description and code. Each label comes from decodeString, which
 * shifts, transforms and reorders chars, fetches its helper methods once by reflection and keeps
 * them in ReflectionCache, with their names built by methodName.
 */
package com.pelvinex.android.vdca.app.stepup5

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.JsonElement
import com.pelvinex.android.vdca.app.errors5.ApiErrorMapper
import com.pelvinex.android.vdca.app.links.EventReporter
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder.extractCode
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.OtpGenerationRequest
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * File-wide counters that decodeString rewrites modulo 128, so they stay in 0..127; they are
 * shared by every call.
 */
private var decodeCounter = 0
private var decodeSeed = 1
/**
 * Passed as the second argument to each reflective transform call.
 */
private val decodeKey = -109630726
/**
 * Delta table read by methodName; it is only read when a name longer than one char is requested.
 */
private val methodNameBytes: ByteArray? = byteArrayOf()

/**
 * Submits the entered verification code for the step-up challenge
 * @param code the entered verification code
 */
suspend fun StepUpViewModel.submitStepUp(code: String) {
    // The request bundles the view model's transaction, contact and account with the code, so
    // those must be set before this suspends.
    val submitResult =
        stepUpRepository.fetchStepUp(OtpGenerationRequest(transactionId, contact.contactId, code, accountId))

    // ApiResult subtypes other than success and error fall through to the empty branch and change
    // no state.
    when (submitResult) {
        is ApiResult.SuccessResult<JsonElement> -> {
            // Step-up challenge passed.
            processing.value = false
            // Elvis binds tighter than ||, so this is (resending ?: false) || (processing ?:
            // false); with processing just set to false, loading ends up equal to resending, or
            // false when resending is null.
            loading.value = resending.value ?: false || processing.value ?: false
            dismissEvent.notifyUpdate()

            EventReporter.reportPair(
                decodeString(
                    SystemClock.uptimeMillis().sign + 91,
                    View.getDefaultSize(0, 0) + 2,
                    false,
                    ViewConfiguration.getGlobalActionKeyTimeout().sign + 3,
                    ""
                ).intern(),
                decodeString(
                    106 - CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        .let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 },
                    TextUtils.getCapsMode("", 0, 0) + 8,
                    true,
                    9 - View.combineMeasuredStates(0, 0),
                    ""
                ).intern()
            )
        }

        is ApiResult.ErrorResult<JsonElement> -> {
            // Not-found errors return early and skip the state reset, the alert and the report
            // below.
            if (isNotFound(submitResult.error)) {
                emitFailure()
                return
            }
            val vsuError = ApiErrorMapper.mapResult(StepUpErrorType.ApiError, submitResult.error)
            processing.value = false
            loading.value = resending.value ?: false || processing.value ?: false
            // The alert content is derived from the mapped type, and the full mapped error travels
            // with it.
            eventBus.errorEvents.postValue(
                StepUpViewModel2.Events.AlertError(
                    ApiErrorMapper.toAlertContent(
                        vsuError.type
                    ), vsuError
                )
            )
            // The error code is passed twice, once through toString and once through a string
            // template, so both fields carry the same text.
            EventReporter.reportFields(
                decodeString(
                    ExpandableListView.getPackedPositionForGroup(0).sign + 92,
                    1 - TextUtils.indexOf("", '0', 0),
                    false,
                    TextUtils.getCapsMode("", 0, 0) + 4,
                    ""
                ).intern(),
                decodeString(
                    Drawable.resolveOpacity(0, 0) + 106,
                    (ViewConfiguration.getLongPressTimeout() shr 16) + 8,
                    true,
                    9 - ExpandableListView.getPackedPositionForGroup(0).sign,
                    ""
                ).intern(),
                vsuError.type.description,
                extractCode(submitResult.error).toString(),
                "${extractCode(submitResult.error)}"
            )
        }
        else -> {}
    }
}

/**
 * Decodes an obfuscated string literal: shifts each char, transforms it through a reflectively
 * resolved helper, then optionally rotates and reverses the result.
 */
private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?): String {
    // Empty input returns before any reflective lookup, counter update or array allocation.
    if (encoded == "") return ""
    val source: CharArray?
    if (encoded != null) {
        source = encoded.toCharArray()
        decodeCounter = (decodeSeed + 33) % 128
    } else {
        source = null
    }
    // The index lives in DecodeState rather than a local so that the reflective advance call can
    // read and change it.
    val state = DecodeState()
    var chars = CharArray(length)
    state.index = 0
    // Nothing in this loop increments state.index; the loop ends only when the advance call moves
    // it to length.
    while (state.index < length) {
        decodeSeed = (decodeCounter + 21) % 128
        // A null encoded value fails here whenever length is positive, because of the non-null
        // assertion.
        state.currentChar = source!![state.index]
        // Each char is first shifted by offset, for example code 70 with offset 3 becomes code 73.
        chars[state.index] = (offset + state.currentChar.code).toChar()
        val position = state.index
        val shifted = chars[position]
        val transformed: Char
        try {
            // The transform Method is looked up once under a fixed key and reused by later calls.
            var transform = ReflectionCache.cache[191352537]
            if (transform == null) {
                val holder = ReflectionCache.loadClass(
                    1855 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    (Gravity.getAbsoluteGravity(0, 0) + 27146).toChar()
                ) as Class<*>
                transform = holder.getMethod(
                    methodName(0, 1, 0),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
                ReflectionCache.cache[191352537] = transform
            }
            // The helper is static, so it is invoked with a null receiver, and its result must be
            // a Char.
            transformed = (transform as Method).invoke(null, shifted.code, decodeKey) as Char
        } catch (t: Throwable) {
            // Rethrowing the cause unwraps InvocationTargetException, so callers see the helper's
            // own exception.
            throw t.cause ?: t
        }
        chars[position] = transformed
        try {
            var advance = ReflectionCache.cache[-939326053]
            if (advance == null) {
                val threadTime = SystemClock.currentThreadTimeMillis()
                val holder = ReflectionCache.loadClass(
                    1856 - threadTime.compareTo(-1L),
                    (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                    (KeyEvent.keyCodeFromString("") + 27146).toChar()
                ) as Class<*>
                // The advance method takes two Object parameters, and state is passed as both.
                advance = holder.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                ReflectionCache.cache[-939326053] = advance
            }
            (advance as Method).invoke(null, state, state)
        } catch (t: Throwable) {
            throw t.cause ?: t
        }
    }
    if (rotation > 0) {
        decodeCounter = (decodeSeed + 119) % 128
        state.rotation = rotation
        val copy = CharArray(length)
        System.arraycopy(chars, 0, copy, 0, length)
        // Rotates left by rotation: "abcde" with rotation 2 puts "ab" at the end, then the next
        // copy puts "cde" first, giving "cdeab"; a rotation above length makes arraycopy throw.
        System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
        System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
    }
    // Reverse runs after rotation, so "cdeab" becomes "baedc".
    if (reverse) {
        decodeCounter = (decodeSeed + 9) % 128
        val reversed = CharArray(length)
        state.index = 0
        while (state.index < length) {
            // This loop also depends on the advance call to move state.index.
            reversed[state.index] = chars[length - state.index - 1]
            try {
                var advance = ReflectionCache.cache[-939326053]
                if (advance == null) {
                    val holder = ReflectionCache.loadClass(
                        Color.alpha(0) + 1855,
                        TextUtils.getOffsetAfter("", 0) + 35,
                        (TextUtils.getOffsetBefore("", 0) + 27146).toChar()
                    ) as Class<*>
                    advance = holder.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.cache[-939326053] = advance
                }
                (advance as Method).invoke(null, state, state)
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
        }
        chars = reversed
    }
    return String(chars)
}

/**
 * Builds the name of a reflectively invoked helper method.
 */
private fun methodName(count: Int, base: Int, offset: Int): String {
    // The running byte value starts at 106 minus twice base, and each later byte adds one table
    // entry to it.
    var value = 106 - base * 2
    val data = methodNameBytes
    var position = 4 - offset * 4
    // The result has count * 4 + 1 chars; with count 0, as in both calls here, only the start
    // value is stored and the table is never read.
    val last = count * 4
    val bytes = ByteArray(last + 1)
    var index = 0
    // A null table adds the start position to the value and skips one slot.
    if (data == null) {
        value += position
        position++
    }
    while (true) {
        bytes[index] = value.toByte()
        if (index == last) {
            // each byte becomes one char in the range 0..255
            return String(bytes, Charsets.ISO_8859_1)
        }
        // Each byte is the sum so far, cut to its low 8 bits by toByte.
        val next = data!![position]
        index++
        value += next
        position++
    }
}
