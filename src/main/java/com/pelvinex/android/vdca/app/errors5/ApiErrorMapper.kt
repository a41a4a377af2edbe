/*
 * Turns the outcome of a step-up network call into a VSUError, and turns an error type into the
 * alert to show. mapResult sorts the HttpResult state first. A 401 failure resets and clears the
 * session handler, and other failures go to toErrorCode. toErrorCode parses the body with Gson and
 * matches its reason, first by hash code and then by exact text, against strings built at run time
 * by decodeShifted or decodeTable. Those decoders find their helper methods by reflection, get the
 * method names from decodeString, and keep each Method in ReflectionCache so each lookup runs
 * once. toAlertContent reads only the type and a refresh flag.
 */
package com.pelvinex.android.vdca.app.errors5

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.links.AlertDialogBuilder2.AlertContent
import com.pelvinex.android.vdca.app.util.CharCursor
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.APIErrorDetail as APIErrorDetail2
import com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model.ErrorMessage as ErrorMessage2
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpErrorType
import com.pelvinex.android.vdca.app.reflect.ReflectionCache

import java.lang.reflect.Method

/**
 * Maps API result and error codes to client-side StepUpErrorType and AlertContent.
 */

object ApiErrorMapper {

    // Tables and keys used by the string decoders below.
    private val nameBytes = byteArrayOf()
    /**
     * decodeTable reads this at indices start through start + length - 1, so every decodeTable
     * call's range must fit inside it or the read throws ArrayIndexOutOfBoundsException.
     */
    private val charTable = charArrayOf()
    /**
     * decodeTable passes this unchanged as the third argument of the mixing call for each
     * character; decodeShifted uses shiftKey instead.
     */
    private val tableKey = 8107274243027320161L
    /**
     * The second argument of decodeShifted's per-character mixing call, next to the character code
     * after the offset is added.
     */
    private val shiftKey = -109630789

    /**
     * This is evaluated once, when the object is first initialized, so every VSUError built here
     * carries the value traceId() returned at that moment, not one read when the error occurs.
     */
    private val apiMessage = SdkFacade.handler.traceId()

    /**
     * Loading gives NetworkFailure, then Failure is handled (a 401, or else the body is parsed),
     * then Cancelled and Idle give ApiError. Any other result, including the default null, returns
     * clientError unchanged. Example: mapResult(X) with no apiResult returns VSUError(X,
     * apiMessage).
     */
    fun mapResult(
        clientError: StepUpErrorType,
        apiResult: HttpResult? = null,
    ): VSUError {
        // This when returns only for Loading and Failure; every other state falls through to the
        // check below.
        when (apiResult) {
            is HttpResult.Loading ->
                return VSUError(StepUpErrorType.NetworkFailure, apiMessage)
            is HttpResult.Failure -> {
                // A 401 returns before the message body is looked at, so a body sent with a 401
                // never reaches toErrorCode.
                if (apiResult.code == 401) {
                    val sessionManager = SdkFacade.handler
                    // reset then clear run on the shared handler before the error is returned, so
                    // mapping a 401 also changes session state as a side effect.
                    sessionManager.reset()
                    sessionManager.clear()
                    return VSUError(StepUpErrorType.SessionExpired, apiMessage)
                }
                // Any failure code other than 401 is classified only from its message text; the
                // numeric code plays no further part.
                return toErrorCode(apiResult.message)
            }
            else -> {}
        }

        // Cancelled and Idle do not take the caller's own error type; both become ApiError.
        return if (apiResult is HttpResult.Cancelled || apiResult is HttpResult.Idle) {
            VSUError(StepUpErrorType.ApiError, apiMessage)
        } else {
            // This is reached for null and for any HttpResult subtype not named above; the
            // caller's clientError passes through.
            VSUError(clientError, apiMessage)
        }
    }

    /**
     * Every path that cannot confirm a known reason returns ApiError, either in an inner branch or
     * at the bottom. So this never returns null and never returns NetworkFailure or
     * SessionExpired. Exceptions other than JsonSyntaxException still reach the caller.
     */
    private fun toErrorCode(message: String?): VSUError {
        // A null message skips parsing and goes straight to the ApiError at the end.
        if (message != null) {
            try {
                // Only JsonSyntaxException is caught below. Other exceptions from parsing, or
                // rethrown by the decoders, propagate out of this function.
                val apiError: APIErrorDetail2? = Gson().fromJson(
                    message,
                    APIErrorDetail2::class.java
                )
                // If the parse result is null or has no reason, the safe call gives null and
                // control falls to the final ApiError.
                val reason = apiError?.reason
                if (reason != null) {
                    // The expected reasons are decoded only for the branch whose hash matches.
                    return when (reason.hashCode()) {
                        -1620548577 -> {
                            // The hash only narrows the choice; the equality test below confirms
                            // the exact text, because different strings can share a hash code.
                            // Example: a reason that hashes to -1620548577 but has different text
                            // gets ApiError, not OTPVerificationFailed. Each argument is a literal
                            // adjusted by a platform call's result.
                            val offset = 149 - KeyEvent.keyCodeFromString("")
                            val maxVolume = AudioTrack.getMaxVolume()
                            val rotation = 14 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                            val length = 25 - TextUtils.getOffsetAfter("", 0)
                            val decoded = arrayOfNulls<Any>(1)
                            // The input must hold at least length chars and rotation must not
                            // exceed length, or decodeShifted throws and the exception leaves
                            // toErrorCode.
                            decodeShifted(offset, rotation, false, length, "", decoded)
                            // In Kotlin, == on strings calls equals, so the comparison is by
                            // content; intern() does not change the outcome.
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.OTPVerificationFailed, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1620548576 -> {
                            // A match here also yields OTPVerificationFailed. Four hash branches
                            // in all map to that type, each with its own decoded text.
                            val seed = (TextUtils.indexOf("", '0', 0) + 1).toChar()
                            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
                            val start = packedPosition.compareTo(0L) + 38
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val length = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 24
                            val decoded = arrayOfNulls<Any>(1)
                            // decodeTable takes a seed char, a start index into charTable and a
                            // length, and writes its result into decoded[0].
                            decodeTable(seed, start, length, decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.OTPVerificationFailed, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1620548575 -> {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val offset = zoomControlsTimeout.compareTo(0L) + 148
                            val rotation = 4 - (ViewConfiguration.getPressedStateDuration() shr 16)
                            val length = Drawable.resolveOpacity(0, 0) + 25
                            val decoded = arrayOfNulls<Any>(1)
                            decodeShifted(offset, rotation, false, length, "", decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.OTPVerificationFailed, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1537434560 -> {
                            val offset = 137 - View.MeasureSpec.getSize(0)
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val rotation = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 2
                            val length = ((android.os.Process.getThreadPriority(0) + 20) shr 6) + 9
                            val decoded = arrayOfNulls<Any>(1)
                            decodeShifted(offset, rotation, false, length, "", decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                // This is the only branch that yields ContactGUIDNotFound; a text
                                // mismatch drops to ApiError as in every branch.
                                VSUError(StepUpErrorType.ContactGUIDNotFound, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1536510080 -> {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val offset = elapsedRealtimeNanos.compareTo(0L) + 136
                            val rotation = 4 - Gravity.getAbsoluteGravity(0, 0)
                            val length = 9 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                            val decoded = arrayOfNulls<Any>(1)
                            // This is one of three decodeShifted calls here with reverse set, so
                            // the rotated result is also read back to front before the comparison.
                            decodeShifted(offset, rotation, true, length, "", decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.PayloadDecryptionFailed, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1536510079 -> {
                            val offset = (ViewConfiguration.getJumpTapTimeout() shr 16) + 137
                            val rotation = (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 5
                            val length = Drawable.resolveOpacity(0, 0) + 9
                            val decoded = arrayOfNulls<Any>(1)
                            decodeShifted(offset, rotation, true, length, "", decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                // This is the only branch that yields SDKLockout.
                                VSUError(StepUpErrorType.SDKLockout, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1534663998 -> {
                            val seed = (-1 - ImageFormat.getBitsPerPixel(0)).toChar()
                            val start = 29 - TextUtils.indexOf("", "", 0)
                            val length = MotionEvent.axisFromString("") + 10
                            val decoded = arrayOfNulls<Any>(1)
                            decodeTable(seed, start, length, decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.ProfileInformationNotSupported, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1296699399 -> {
                            val offset = -16777078 - Color.rgb(0, 0, 0)
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val rotation = 2 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val length = globalActionKeyTimeout.compareTo(0L) + 7
                            val decoded = arrayOfNulls<Any>(1)
                            decodeShifted(offset, rotation, false, length, "", decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                // InvalidCardInfo is the only branch that reads errorMessages. A
                                // non-empty list is joined into the third VSUError argument;
                                // otherwise the two-argument form is used.
                                val errorMessages = apiError.errorMessages
                                // isNullOrEmpty treats a null list and an empty list alike, so
                                // both give the plain InvalidCardInfo error.
                                if (!errorMessages.isNullOrEmpty()) {
                                    VSUError(StepUpErrorType.InvalidCardInfo, apiMessage, joinMessages(errorMessages))
                                } else {
                                    VSUError(StepUpErrorType.InvalidCardInfo, apiMessage)
                                }
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1296669606 -> {
                            val offset = (android.os.Process.myPid() shr 22) + 139
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val rotation = 6 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1)
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val length = 9 - zoomControlsTimeout.compareTo(0L)
                            val decoded = arrayOfNulls<Any>(1)
                            decodeShifted(offset, rotation, true, length, "", decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.InvalidNonce, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -1296669578 -> {
                            val seed = (TextUtils.lastIndexOf("", '0', 0) + 1).toChar()
                            val start = Gravity.getAbsoluteGravity(0, 0)
                            val length = TextUtils.getOffsetAfter("", 0) + 8
                            val decoded = arrayOfNulls<Any>(1)
                            decodeTable(seed, start, length, decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.InvalidFeatureCode, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        -647966255 -> {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            // The sum is converted to a Char code, so it is taken modulo 65536
                            // before it becomes the seed.
                            val seed = (uptimeMillis.compareTo(0L) + 6367).toChar()
                            val start = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 8
                            val length = 10 - android.os.Process.getGidForName("")
                            val decoded = arrayOfNulls<Any>(1)
                            decodeTable(seed, start, length, decoded)
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.OTPVerificationFailed, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        106734111 -> {
                            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                            val seed = (864 - elapsedCpuTime.compareTo(0L)).toChar()
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val start = 20 - currentThreadTimeMillis.compareTo(-1L)
                            val length = Color.rgb(0, 0, 0) + 16777226
                            val decoded = arrayOfNulls<Any>(1)
                            decodeTable(seed, start, length, decoded)
                            // This is the only branch that yields InvalidCardId.
                            if (reason == (decoded[0] as String).intern()) {
                                VSUError(StepUpErrorType.InvalidCardId, apiMessage)
                            } else {
                                VSUError(StepUpErrorType.ApiError, apiMessage)
                            }
                        }
                        else -> VSUError(StepUpErrorType.ApiError, apiMessage)
                    }
                }
            } catch (exception: JsonSyntaxException) {
                // After logging, control leaves the try and falls through to the ApiError below.
                HttpLogger.log("" + exception.stackTrace)
            }
        }
        // The shared fallback for a null message, a parse error, a null parse result or a missing
        // reason.
        return VSUError(StepUpErrorType.ApiError, apiMessage)
    }

    /**
     * A lookup with no side effects. Example: NetworkFailure gives NETWORK_FAILURE_WITH_DISMISS
     * when refreshEnabled is true and NETWORK_ERROR_WITH_OK when it is false.
     */
    fun toAlertContent(
        type: StepUpErrorType,
        refreshEnabled: Boolean = false,
    ): AlertContent {

        // With refresh on, only NetworkFailure and OTPContactsFailed get their own content.
        // Everything else, OTPVerificationFailed included, gets the generic dismiss content.
        if (refreshEnabled) {
            return when (type) {
                StepUpErrorType.NetworkFailure -> AlertContent.NETWORK_FAILURE_WITH_DISMISS
                StepUpErrorType.OTPContactsFailed -> AlertContent.EMPTY_CONTACT_METHODS_ERROR
                else -> AlertContent.GENERIC_API_ERROR_WITH_DISMISS
            }
        } else {
            // With refresh off, the ten types listed share the generic dismiss alert. ApiError,
            // OTPContactsFailed and any other unlisted type fall to GENERIC_API_ERROR_WITH_OK.
            return when (type) {
                StepUpErrorType.NetworkFailure -> AlertContent.NETWORK_ERROR_WITH_OK
                StepUpErrorType.OTPVerificationFailed -> AlertContent.OTP_VERIFICATION_FAILED
                StepUpErrorType.EmptyEncryptPayload, StepUpErrorType.SessionExpired, StepUpErrorType.InvalidCardInfo, StepUpErrorType.PayloadDecryptionFailed, StepUpErrorType.InvalidFeatureCode, StepUpErrorType.ProfileInformationNotSupported, StepUpErrorType.InvalidCardId, StepUpErrorType.InvalidNonce, StepUpErrorType.ContactGUIDNotFound, StepUpErrorType.SDKLockout ->
                    AlertContent.GENERIC_API_ERROR_WITH_DISMISS
                else -> AlertContent.GENERIC_API_ERROR_WITH_OK
            }
        }
    }

    /**
     * Builds the detail text for InvalidCardInfo. Null message entries are skipped, the first
     * entry is added bare, and later ones come after the separator string.
     */
    private fun joinMessages(messages: List<ErrorMessage2>): String {
        var appended = ""
        for (index in messages.indices) {
            if (messages[index].message != null) {
                // The test is on the list index, not on whether any text was appended earlier.
                appended = if (index == 0) {
                    appended + messages[index].message
                } else {
                    appended + "" + messages[index].message
                }
            }
        }

        // ifEmpty is lazy, so description is read only when nothing was appended, for instance
        // when every message is null.
        return appended.ifEmpty {
            StepUpErrorType.InvalidCardInfo.description
        }
    }

    /** Decodes [length] characters of [charTable] starting at [start], mixed with [seed] and [tableKey]. */
    private fun decodeTable(seed: Char, start: Int, length: Int, out: Array<Any?>) {
        // Method.invoke wraps a failure inside the called method in an InvocationTargetException.
        // The catch at the end rethrows its cause, so callers see the underlying error.
        try {
            // IndexHolder carries the loop position so the reflective advance call can update it;
            // the loop condition rereads cursor.index after each call.
            val cursor = IndexHolder()
            // Holds the wide mixed values until every position is done; the second pass narrows
            // them to chars.
            val values = LongArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                val position = cursor.index
                // Requires start + length <= charTable.size; otherwise this read throws partway
                // through the loop.
                val tableChar = charTable[start + cursor.index]

                // The cache is looked up by a fixed integer key. On a miss, the class is loaded,
                // the method name decoded and the Method stored under the same key, so later
                // characters and later calls skip the lookup.
                var charMethod = ReflectionCache.cache[982565968]
                if (charMethod == null) {
                    // loadClass receives three computed arguments. The result is cast to Class and
                    // searched with getMethod, which finds only public methods.
                    val targetClass = ReflectionCache.loadClass(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 695,
                        33 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                        ((ViewConfiguration.getEdgeSlop() shr 16) + 8571).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    val shift = (count - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(count, shift, (shift + 4).toByte(), name)
                    // The method has one int parameter. It is invoked with the table char's code
                    // and must return a Long, or the cast throws ClassCastException.
                    charMethod = targetClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[982565968] = charMethod
                }
                // invoke is called with a null receiver, so the resolved method must be static.
                val charValue = (charMethod as Method).invoke(null, tableChar.code) as Long

                // The position is passed as a Long, together with tableKey and the seed's char
                // code.
                val index = cursor.index.toLong()
                val key = tableKey
                var mixMethod = ReflectionCache.cache[-1144030592]
                if (mixMethod == null) {
                    val maxVolume = AudioTrack.getMaxVolume()
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val targetClass = ReflectionCache.loadClass(
                        415 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                        zoomControlsTimeout.compareTo(0L) + 34,
                        (32579 - elapsedRealtime.compareTo(0L)).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    val size = nameBytes.size.toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(count, (count - 1).toByte(), size, name)
                    mixMethod = targetClass.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.cache[-1144030592] = mixMethod
                }
                // position was captured before the advance call below, so the store lands at the
                // current index even though the cursor moves afterwards.
                values[position] = (mixMethod as Method).invoke(null, charValue, index, key, seed.code) as Long

                // Advances cursor.index.
                var advanceMethod = ReflectionCache.cache[997724515]
                // Same lookup pattern; this method takes two Object parameters and receives the
                // same cursor for both.
                if (advanceMethod == null) {
                    val targetClass = ReflectionCache.loadClass(
                        1191 - AndroidCharacter.getMirror('0').code,
                        35 - (android.os.Process.myPid() shr 22),
                        ((ViewConfiguration.getWindowTouchSlop() shr 8) + 24942).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    val shift = (count - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(count, shift, (shift.toInt() and 9).toByte(), name)
                    advanceMethod = targetClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[997724515] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, cursor, cursor)
            }

            // The second pass converts the stored values; it restarts the cursor because the first
            // pass left it at length.
            val chars = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                // toInt then toChar keeps only the low 16 bits; for example 65601 (0x10041)
                // becomes 'A' (0x41).
                chars[cursor.index] = values[cursor.index].toInt().toChar()

                // This uses the same cache key as the first loop, so when length > 0 the Method
                // stored there is reused and the lookup block does not run.
                var advanceMethod = ReflectionCache.cache[997724515]
                if (advanceMethod == null) {
                    val targetClass = ReflectionCache.loadClass(
                        1191 - AndroidCharacter.getMirror('0').code,
                        35 - Color.red(0),
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 24942).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    val shift = (count - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(count, shift, (shift.toInt() and 9).toByte(), name)
                    advanceMethod = targetClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[997724515] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, cursor, cursor)
            }
            // out is the only result channel; out[0] is set only if both passes finish.
            out[0] = String(chars)
        } catch (exception: Throwable) {
            // A Throwable with no cause is rethrown as it is.
            throw exception.cause ?: exception
        }
    }

    /** Decodes [input] by shifting each char by [offset], mixing it with [shiftKey], rotating and optionally reversing. */
    private fun decodeShifted(offset: Int, rotation: Int, reverse: Boolean, length: Int, input: String?, out: Array<Any?>) {
        if (input == "") { out[0] = ""; return }
        try {
            // A null input gets past this point and fails at source!! on the first iteration,
            // unless length is 0.
            val source = input?.toCharArray()
            // CharCursor holds the index, the current char and, later, the rotation amount used by
            // the steps below.
            val cursor = CharCursor()
            var result = CharArray(length)
            cursor.index = 0
            while (cursor.index < length) {
                // The input needs at least length chars; any chars beyond length are ignored.
                cursor.current = source!![cursor.index]
                // Adds offset to the code, and toChar wraps modulo 65536. Example: offset 149 on
                // 'A' (65) gives char code 214.
                result[cursor.index] = (offset + cursor.current.code).toChar()
                val position = cursor.index
                val shifted = result[position]
                val key = shiftKey

                // Cached like the lookups in decodeTable, under its own key, so the class and name
                // are resolved once per process.
                var mixMethod = ReflectionCache.cache[191352537]
                if (mixMethod == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val targetClass = ReflectionCache.loadClass(
                        1856 - elapsedCpuTime.compareTo(0L),
                        ExpandableListView.getPackedPositionGroup(0L) + 35,
                        (TextUtils.getOffsetBefore("", 0) + 27146).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    val shift = (count - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(count, shift, (shift + 1).toByte(), name)
                    // Two int parameters; it is invoked with the shifted code and shiftKey and
                    // must return a Char.
                    mixMethod = targetClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache[191352537] = mixMethod
                }
                // The mixed char replaces the shifted char in place at the same position.
                result[position] = (mixMethod as Method).invoke(null, shifted.code, key) as Char

                // Advances cursor.index.
                var advanceMethod = ReflectionCache.cache[-939326053]
                // This key is shared with the advance lookup in the reverse loop below, so
                // whichever runs first fills it for the other.
                if (advanceMethod == null) {
                    val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                    val targetClass = ReflectionCache.loadClass(
                        elapsedCpuTime.compareTo(0L) + 1854,
                        35 - Color.red(0),
                        ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27146).toChar()
                    ) as Class<*>
                    val count: Byte = 0
                    val shift = (count - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeString(count, shift, (shift + 3).toByte(), name)
                    advanceMethod = targetClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.cache[-939326053] = advanceMethod
                }
                (advanceMethod as Method).invoke(null, cursor, cursor)
            }

            // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab". A rotation above length makes arraycopy throw; zero or a negative value
            // skips the step.
            if (rotation > 0) {
                cursor.rotation = rotation
                // Both copies below must read the original order, which writing straight into
                // result would overwrite.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - cursor.rotation, cursor.rotation)
                System.arraycopy(copy, cursor.rotation, result, 0, length - cursor.rotation)
            }

            // Reversal runs after rotation, so the example above becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = result[length - cursor.index - 1]

                    var advanceMethod = ReflectionCache.cache[-939326053]
                    if (advanceMethod == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val targetClass = ReflectionCache.loadClass(
                            1855 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            (27146 - TextUtils.getOffsetBefore("", 0)).toChar()
                        ) as Class<*>
                        val count: Byte = 0
                        val shift = (count - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeString(count, shift, (shift + 3).toByte(), name)
                        advanceMethod = targetClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, cursor, cursor)
                }
                // From here on, result refers to the reversed array.
                result = reversed
            }

            // out[0] is written only after every step succeeds.
            out[0] = String(result)
        } catch (exception: Throwable) {
            throw exception.cause ?: exception
        }
    }

    /** Decodes a reflective member name from [nameBytes]. */
    private fun decodeString(count: Byte, start: Byte, seed: Byte, out: Array<Any?>) {
        // index starts at start + 4 and is incremented before each read, so bytes are read from
        // nameBytes[start + 5] onward.
        var index = start + 4
        // The output has count * 4 + 1 chars. Example: count 1 writes five bytes and reads
        // nameBytes[start + 5] through nameBytes[start + 8].
        val last = count * 4
        // The first byte is seed + 104, and each later byte is the previous value minus the next
        // source byte. value is an Int, so only its low eight bits survive toByte.
        var value = seed + 104
        val source = nameBytes
        val bytes = ByteArray(last + 1)
        var position = 0
        while (true) {
            // The stop test comes after the write and before the read, so the last byte needs no
            // source byte.
            index++
            bytes[position] = value.toByte()
            val next = position + 1
            if (position == last) {
                // Each byte becomes one char with a zero high byte.
                out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                return
            }
            // Subtracts the signed source byte; for example, value 100 and a source byte of -3
            // give 103.
            value += -source[index]
            position = next
        }
    }
}
