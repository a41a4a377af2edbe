/*
 * Turns a Throwable into a StringValue for the login screens. mapError picks a branch by exception
 * type: a StatusException supplies its own message, and an AppRuntimeException or a failed
 * HttpResult goes through mapServerError. mapServerError chooses among reason, the first
 * error-detail value and the error code, and may put a prefix on the result through addPrefix.
 * Each server-derived text then passes through errorElaborator. The companion's decodeString
 * builds fixed strings by calling methods loaded by reflection and cached in
 * ReflectionCache.methodCache; advance and methodName support it.
 */
package com.pelvinex.loginUi.usecases

import android.graphics.Color
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.auth5.AppRuntimeException
import com.pelvinex.android.vdca.app.auth5.DetailedError
import com.pelvinex.android.vdca.app.auth5.PrepaidCode
import com.pelvinex.android.vdca.app.combine.StatusException
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.result2.ResultException
import com.pelvinex.android.vdca.app.text.StringTransformer
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import java.lang.reflect.Method

/**
 * errorElaborator turns the chosen message into the text that is shown, and
 * errorDeserializerUsecase parses the body of a failed HTTP result into a DetailedError.
 */
class ErrorUsecaseImpl(
    private val errorElaborator: StringTransformer,
    private val errorDeserializerUsecase: ErrorDeserializerUsecase
) : ErrorUsecase {

    override fun mapError(
        throwable: Throwable,
        prefix: String?,
        allowedValues: List<String>
    ): StringValue {
        // Branches are tested in order, and any Throwable matching none of them reaches the
        // logging fallback.
        return when (throwable) {
            is StatusException -> throwable.statusMessage
            is AppRuntimeException -> mapServerError(
                DetailedError(
                    reason = decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0) + 21713).intern(),
                ),
                prefix,
                allowedValues
            )

            is ResultException -> {
                // Only a Failure has a body to parse; every other HTTP state maps to the fixed
                // network-unavailable resource.
                when (val result = throwable.result) {
                    is HttpResult.Failure -> {
                        // The result may be null. mapServerError then finds no reason, detail or
                        // code, so the text comes from transforming an empty input.
                        val deserializedError =
                            errorDeserializerUsecase.deserializeError(throwable.result as HttpResult.Failure)

                        val prepaidCode =
                            deserializedError?.data?.prepaidCode
                        // The ContactsMissing code discards whatever the server said and uses a
                        // fixed reason instead, which mapServerError returns without a prefix.
                        if (prepaidCode != null && prepaidCode == PrepaidCode.ContactsMissing)
                            mapServerError(
                                DetailedError(
                                    reason = decodeString("", 21713 - KeyEvent.keyCodeFromString("")).intern(),
                                ),
                                prefix,
                                allowedValues
                            )
                        else
                            mapServerError(deserializedError, prefix, allowedValues)
                    }

                    is HttpResult.Cancelled,
                    is HttpResult.Idle,
                    is HttpResult.Loading,
                    is HttpResult.Success -> StringValue(R.string.mep_signin_mep_error_network_unavailable_try_again)
                }
            }

            else -> {
                // A null message still produces a log line, because the string template renders it
                // as "null".
                HttpLogger.log("${throwable.message}")
                getGenericError().asStringValue()
            }
        }
    }

    private fun mapServerError(
        deserializedError: DetailedError?,
        prefix: String?,
        allowedValues: List<String>
    ): StringValue {
        // A non-null reason wins outright and is never prefixed; the fallbacks below are used only
        // when it is null.
        val reason = deserializedError?.reason
        val upperPrefix = prefix?.let { it.uppercase() + "" }
        val reasonTranslated = deserializedError?.error?.uppercase()
        // Only the value of the first entry in the first map of errorDetails is used; the rest are
        // ignored.
        var reasonTranslated2 = deserializedError?.errorDetails?.firstOrNull()?.entries?.firstOrNull()?.value
        var finalErrorMessage = reason

        if (finalErrorMessage == null) {
            // A detail value in this fixed list is kept as it is, with no prefix, and still
            // becomes the final message below.
            if (reasonTranslated2 != null && !listOf(
                    decodeString("", 50261 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).intern(),
                    decodeString("", 12954 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L)).intern(),
                    decodeString("", View.getDefaultSize(0, 0) + 22229).intern(),
                    decodeString("", 38641 - AndroidCharacter.getMirror('0').code).intern()
                ).contains(reasonTranslated2)
            ) {
                // A value containing this marker gets the prefix with its case unchanged; any
                // other value is uppercased before the prefix is added.
                reasonTranslated2 =
                    if (reasonTranslated2.contains(
                            decodeString("", (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 14591).intern()
                        )
                    ) {
                        addPrefix(upperPrefix, allowedValues, reasonTranslated2)
                    } else {
                        addPrefix(upperPrefix, allowedValues, reasonTranslated2, true)
                    }
            }
            // The uppercased error code is used, with a prefix, only when no detail value exists.
            finalErrorMessage = reasonTranslated2
                ?: reasonTranslated?.let { addPrefix(upperPrefix, allowedValues, it) }
        }
        // A null message becomes an empty input, and orEmpty turns a null transform result into an
        // empty string.
        return errorElaborator.transform(finalErrorMessage ?: "").orEmpty().asStringValue()
    }

    private fun addPrefix(
        prefix: String?,
        allowedValues: List<String>,
        finalErrorMessage: String,
        isUppercase: Boolean = false,
    ): String {
        // The allowedValues check uses the unprefixed value and is case-sensitive. For example,
        // with prefix "AUTH_", value "locked" and isUppercase true, the result is "AUTH_LOCKED";
        // if allowedValues holds "locked", the result is "locked".
        return if (prefix != null && !allowedValues.contains(finalErrorMessage)) {
            if (isUppercase) {
                val localFinalErrorMessage: String =
                    "$prefix${finalErrorMessage.uppercase()}"
                localFinalErrorMessage
            } else {
                val localFinalErrorMessage: String =
                    "$prefix$finalErrorMessage"
                localFinalErrorMessage
            }
        } else {
            finalErrorMessage
        }
    }

    override fun getGenericError(): String {
        // orEmpty turns a null result from the elaborator into an empty string.
        return errorElaborator.transform("").orEmpty()
    }

    private companion object {
        /**
         * This constant is combined by XOR with a second constant to form the mask applied to
         * every decoded value.
         */
        private const val DECODE_KEY = -8015597950333972019L

        // Source bytes for the reflective method names used by the decoder.
        private val methodNameTable = byteArrayOf()

        // Decodes an obfuscated string literal through a reflectively loaded decoder class.
        private fun decodeString(encoded: String, key: Int): String {
            // A first pass maps each char to a masked Long, and a second pass narrows those values
            // back to chars.
            val chars = encoded.toCharArray()
            val state = DecodeState4()
            state.key = key
            val values = LongArray(chars.size)
            try {
                state.index = 0
                while (state.index < chars.size) {
                    val position = state.index
                    val current = chars[state.index]
                    // The reflective method is looked up once and stored under a fixed cache key,
                    // so later calls skip loading the class.
                    var decodeChar = ReflectionCache.methodCache[-1316029800]
                    if (decodeChar == null) {
                        val decoderClass = ReflectionCache.loadClass(
                            Color.rgb(0, 0, 0) + 16777528,
                            34 - TextUtils.getOffsetAfter("", 0),
                            ((ViewConfiguration.getTouchSlop() shr 8) + 27612).toChar()
                        ) as Class<*>
                        decodeChar = decoderClass.getMethod(
                            methodName(-1, 0, 0),
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache[-1316029800] = decodeChar
                    }
                    val value = (decodeChar as Method).invoke(null, current.code, state, state) as Long
                    values[position] = value xor (DECODE_KEY xor 0x9c04dede05516d4L)
                    // state.index changes only through advance, so both loops rely on that call to
                    // move forward.
                    advance(state)
                }
                val decoded = CharArray(chars.size)
                state.index = 0
                while (state.index < chars.size) {
                    // Converting through Int to Char keeps only the low 16 bits of each masked
                    // value.
                    decoded[state.index] = values[state.index].toInt().toChar()
                    advance(state)
                }
                return String(decoded)
            } catch (e: Throwable) {
                // Reflective calls wrap failures, so the cause is rethrown when present and the
                // caller sees the underlying exception.
                throw e.cause ?: e
            }
        }

        // Moves the decoder state to the next character.
        private fun advance(state: DecodeState4) {
            var advanceMethod = ReflectionCache.methodCache[-1786619497]
            if (advanceMethod == null) {
                val decoderClass = ReflectionCache.loadClass(
                    1855 - (ViewConfiguration.getTapTimeout() shr 16),
                    View.MeasureSpec.makeMeasureSpec(0, 0) + 35,
                    (27146 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toChar()
                ) as Class<*>
                advanceMethod = decoderClass.getMethod(
                    methodName(-1, 0, 1),
                    Any::class.java,
                    Any::class.java
                )
                // The method is cached under its own key, separate from the per-char decode
                // method.
                ReflectionCache.methodCache[-1786619497] = advanceMethod
            }
            (advanceMethod as Method).invoke(null, state, state)
        }

        // Builds a method name from the name table.
        private fun methodName(seed: Int, step: Byte, offset: Short): String {
            // The output has 1 - step*4 bytes. It starts at 105 - offset*3, and each later byte
            // subtracts the next table entry. With step 0, as in both calls here, it returns one
            // character (code 105 for offset 0, 102 for offset 1) without reading the table.
            var tableIndex = seed + 4
            val table = methodNameTable
            var value = 105 - offset * 3
            val scaled = step * 4
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = 0
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // Masking with 0xff maps each byte to a char in the range 0 to 255.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                position++
                tableIndex++
                value -= table[tableIndex]
            }
        }
    }
}
