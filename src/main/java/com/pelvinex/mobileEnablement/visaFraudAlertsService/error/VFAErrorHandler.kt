/*
 * Turns network failures, device-check failures carried in VICError, and JSON error bodies from
 * the service into VFAError values. Every VFAError built here carries the correlationId read once
 * from SdkFacade.handler.traceId(). The HttpResult overload branches on the result's subtype and
 * sends a non-401 Failure's message to getApiError. getApiError reads the reason field of
 * APIErrorDetail2 and picks an ErrorType by comparing it with strings built at run time by
 * decryptPairs and decryptBlocks. Those decoders reach their per-round helpers through
 * invokeCached, which resolves each reflected Method once and stores it in ReflectionCache.cache
 * under an int key.
 */
package com.pelvinex.mobileEnablement.visaFraudAlertsService.error

import android.graphics.Color
import android.graphics.ImageFormat
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.VFAError
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorMessage2
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.APIErrorDetail2
import com.pelvinex.mobileEnablement.visaFraudAlertsService.models.ErrorType

import java.lang.reflect.Method

/**
 * As an object, its private vals at the bottom are initialized once, in declaration order, on
 * first access to any member.
 */
internal object VFAErrorHandler {
    /**
     * Branches on the runtime type of networkError first. errorType is used only by the final
     * else, which is also taken when networkError is null (the default) or is an HttpResult
     * subtype not listed.
     */
    fun createVisaFraudAlertsError(errorType: ErrorType, networkError: HttpResult? = null): VFAError {
        return when (networkError) {
            is HttpResult.Loading -> with(ErrorType.NetworkFailure) {
                VFAError(this, code, description, correlationId)
            }

            is HttpResult.Failure -> when (networkError.code) {
                // A 401 calls SdkFacade.handler.clear() before returning SessionExpired, so that
                // side effect runs on every 401 passing through here. Any other code, for example
                // 400 or 500, has its message parsed by getApiError.
                401 -> {
                    SdkFacade.handler.clear()
                    with(ErrorType.SessionExpired) {
                        VFAError(this, code, description, correlationId)
                    }
                }

                else -> getApiError(networkError.message)
            }

            is HttpResult.Cancelled, is HttpResult.Idle -> with(ErrorType.ApiError) {
                // Cancelled and Idle both map to ApiError whatever errorType the caller passed.
                VFAError(this, code, description, correlationId)
            }

            else -> VFAError(errorType, errorType.code, errorType.description, correlationId)
        }
    }

    /**
     * Maps a VICError to a VFAError, letting a Loading network error take priority over the
     * detection type.
     */
    fun createVisaFraudAlertsError(vicError: VICError): VFAError {
        // This check runs before the DetectionType switch, so a Loading network error yields
        // NetworkFailure even for a root or hook detection.
        if (vicError.networkError is HttpResult.Loading) {
            return with(ErrorType.NetworkFailure) {
                VFAError(this, code, description, correlationId)
            }
        }
        // The when is used as an expression with no else, so it must cover every DetectionType
        // value; adding a value will not compile until a branch is added here.
        return when (vicError.errorType) {
            DetectionType.PlayIntegrityCheckFailed -> with(ErrorType.PlayIntegrityCheckFailed) {
                VFAError(this, code, description, correlationId)
            }
            DetectionType.EmptyAppId -> with(ErrorType.EmptyAppId) {
                VFAError(this, code, description, correlationId)
            }
            // Registration and authentication failures deliberately share one ErrorType, so
            // callers cannot tell them apart from the result.
            DetectionType.DeviceRegistrationFailed, DetectionType.DeviceAuthenticationFailed -> with(ErrorType.DeviceAuthenticationFailed) {
                VFAError(this, code, description, correlationId)
            }

            DetectionType.DeviceRootDetection -> with(ErrorType.DeviceRootDetection) {
                VFAError(this, code, description, correlationId)
            }

            DetectionType.HookDetection -> with(ErrorType.HookDetection) {
                VFAError(this, code, description, correlationId)
            }

            // The result depends on the attached network error. A 401 Failure gives SessionExpired
            // and also clears the handler, while a null networkError falls to the other overload's
            // else and gives ApiError.
            DetectionType.DeviceAuthorizationFailed -> createVisaFraudAlertsError(
                errorType = ErrorType.ApiError,
                networkError = vicError.networkError
            )
        }
    }

    /**
     * Maps a server error body to a specific ErrorType. The fallback lambda is shared by three
     * outcomes: a null message, an unmatched reason and malformed JSON.
     */
    private fun getApiError(errorMessage: String?): VFAError {
        val getNetworkApiError = {
            with(ErrorType.ApiError) {
                VFAError(this, code, description, correlationId)
            }
        }

        return errorMessage?.let { message ->
            try {
                // The safe call on the result covers Gson returning null, which happens for empty
                // input. A null reason matches no branch and ends in the fallback.
                val apiErrorDetail = Gson().fromJson(message, APIErrorDetail2::class.java)
                // Branches are compared with == in order and the first match wins. Each condition
                // calls a decoder again on every call to getApiError, with a length argument
                // computed from platform calls at that moment.
                when (apiErrorDetail?.reason) {
                    decryptBlocks(intArrayOf(), TextUtils.getCapsMode("", 0, 0) + 10).intern() -> {
                        with(ErrorType.InvalidCardId) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptBlocks(intArrayOf(), (ViewConfiguration.getJumpTapTimeout() shr 16) + 8).intern() -> {
                        with(ErrorType.AppNotFound) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptPairs("", 7 - TextUtils.lastIndexOf("", '0', 0)).intern() -> {
                        with(ErrorType.InvalidNonce) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    // This is the only branch whose description can come from the server. It uses
                    // the joined errorMessages when the list is non-empty, and InvalidInfo's
                    // default otherwise.
                    decryptBlocks(intArrayOf(), 7 - TextUtils.indexOf("", '0', 0)).intern() -> {
                        val description =
                            apiErrorDetail.errorMessages?.takeIf(List<ErrorMessage2>::isNotEmpty)?.let(::getDescriptionForBadRequestError)
                                ?: ErrorType.InvalidInfo.description
                        // VFAError is built explicitly rather than through with, so the derived
                        // description replaces InvalidInfo's own.
                        VFAError(ErrorType.InvalidInfo, ErrorType.InvalidInfo.code, description, correlationId)
                    }

                    decryptPairs("", SystemClock.elapsedRealtime().compareTo(0L) + 7).intern() -> {
                        with(ErrorType.InvalidFeatureCode) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptBlocks(intArrayOf(), KeyEvent.getModifierMetaStateMask().toByte() + 10).intern() -> {
                        with(ErrorType.SDKLockout) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptPairs(
                        "",
                        TypedValue.complexToFraction(0, 0.0f, 0.0f).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 9
                    ).intern() -> {
                        with(ErrorType.PayloadDecryptionFailed) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptPairs("", Gravity.getAbsoluteGravity(0, 0) + 11).intern() -> {
                        with(ErrorType.FraudApiError) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptPairs("", 11 - SystemClock.elapsedRealtime().compareTo(0L)).intern() -> {
                        with(ErrorType.FraudPlatformHeaderNotPresent) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptPairs("", TextUtils.indexOf("", "", 0) + 10).intern() -> {
                        with(ErrorType.FraudCaseDoNotExist) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptPairs("", Color.alpha(0) + 10).intern() -> {
                        with(ErrorType.FraudCaseAlreadyChanged) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptBlocks(intArrayOf(), (ViewConfiguration.getPressedStateDuration() shr 16) + 10).intern() -> {
                        with(ErrorType.FraudCaseAlreadyClosed) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptPairs(
                        "",
                        TypedValue.complexToFloat(0).let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 8
                    ).intern() -> {
                        with(ErrorType.ApiError) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    decryptBlocks(intArrayOf(), View.MeasureSpec.getMode(0) + 8).intern() -> {
                        with(ErrorType.BadRequest) {
                            VFAError(this, code, description, correlationId)
                        }
                    }

                    else -> {
                        // Any reason not listed above, including a null one, becomes the generic
                        // ApiError.
                        getNetworkApiError()
                    }
                }
            } catch (e: JsonSyntaxException) {
                // Only JsonSyntaxException is caught here. Exceptions rethrown by invokeCached
                // during decoding propagate to the caller.
                HttpLogger.log("" + e.stackTrace)
                getNetworkApiError()
            }
        } ?: getNetworkApiError()
    }

    /**
     * Joins the non-null messages in list order. With messages a, null and b the result is a +
     * delimiter + b, because the null entry is skipped without adding a delimiter.
     */
    private fun getDescriptionForBadRequestError(errorList: List<ErrorMessage2>): String {
        var description = ""
        val delimiter = ""
        for (index in errorList.indices) {
            // When the first entry is null, the first non-null message is appended to the empty
            // description with a leading delimiter, not assigned as the index-0 case would do.
            errorList[index].message?.also fm@{ message ->
                description = if (index != 0) {
                    description + delimiter + message
                } else {
                    message
                }
            }
        }
        // This covers a list whose messages are all null, so the result is never empty.
        if (description.isEmpty()) {
            description = ErrorType.InvalidInfo.description
        }

        return description
    }

    // Decodes a string literal stored as pairs of chars, running 16 rounds per pair.
    private fun decryptPairs(source: String, length: Int): String {
        // An empty source returns before any reflected lookup, so nothing is cached.
        if (source == "") return ""
        val chars = source.toCharArray()
        val position = Position2()
        val out = CharArray(chars.size)
        position.index = 0
        val pair = CharArray(2)
        // Nothing in this loop body assigns position.index. It is passed to the reflected call at
        // the end of each pass, so the loop ends only if that call moves it forward.
        while (position.index < chars.size) {
            pair[0] = chars[position.index]
            // This reads two chars per pass, so a source of odd length throws
            // ArrayIndexOutOfBoundsException on the last pass.
            pair[1] = chars[position.index + 1]
            // delta is reset for each pair and drops by 40503 per round, so the second round uses
            // 17721 and later rounds use negative values.
            var delta = 58224
            for (round in 0 until 16) {
                val high = pair[1]
                val low = pair[0]
                // XOR-ing the key with the long constant and narrowing through toInt().toChar()
                // keeps only the low 16 bits of the result.
                val first = (low.code + delta) xor
                    ((low.code shl 4) + (firstMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                // This lookup shares cache key -1116243548 with the second half-round below, so
                // whichever runs first stores the Method and the other lambda never executes. The
                // reflected method must return a char for the cast to succeed.
                val next = invokeCached(-1116243548, arrayOf<Any?>(high.code, first, low.code ushr 5, firstRoundKey.code)) {
                    (ReflectionCache.resolveClass(
                        View.resolveSize(0, 0) + 103,
                        35 - Gravity.getAbsoluteGravity(0, 0),
                        Color.argb(0, 0, 0, 0).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Char
                // pair[1] is updated before the second half-round, which mixes with the new value
                // next rather than the old high char.
                pair[1] = next
                val second = (next.code + delta) xor
                    ((next.code shl 4) + (secondMixKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                pair[0] = invokeCached(-1116243548, arrayOf<Any?>(pair[0].code, second, next.code ushr 5, secondRoundKey.code)) {
                    (ReflectionCache.resolveClass(
                        103 - TextUtils.indexOf("", "", 0, 0),
                        35 - (ViewConfiguration.getTouchSlop() shr 8),
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Char
                // The delta change happens after both half-rounds, so each round's two halves use
                // the same delta.
                delta -= 40503
            }
            // Each pair is written back at the same positions it was read from, so out has the
            // source's length. The final String(out, 0, length) throws if length exceeds it.
            out[position.index] = pair[0]
            out[position.index + 1] = pair[1]
            invokeCached(-937935772, arrayOf<Any?>(position, position)) {
                (ReflectionCache.resolveClass(
                    AndroidCharacter.getMirror('0').code + 1095,
                    (android.os.Process.myTid() shr 22) + 35,
                    (24942 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                ) as Class<*>).getMethod(decodeMethodName(15, 0, 0), Any::class.java, Any::class.java)
            }
        }
        return String(out, 0, length)
    }

    // Decodes a string literal stored as 32-bit blocks with a 16-round Feistel scheme.
    private fun decryptBlocks(data: IntArray, length: Int): String {
        // An empty array returns before the keys are unmasked or any helper is looked up.
        if (data.isEmpty()) return ""
        val cipher = BlockCipher()
        val block = CharArray(4)
        // Each pass reads two ints and writes four chars, so out holds two chars per input int. An
        // odd-sized array fails on the data[cipher.index + 1] read.
        val out = CharArray(data.size * 2)
        // unmaskKeys builds a fresh array on each call, so the flipKeys calls below change only
        // this call's copy. Indexing keys[16] and keys[17] needs at least 18 entries.
        val keys = unmaskKeys(blockKeys)
        cipher.index = 0
        while (cipher.index < data.size) {
            block[0] = (data[cipher.index] shr 16).toChar()
            block[1] = data[cipher.index].toChar()
            block[2] = (data[cipher.index + 1] shr 16).toChar()
            block[3] = data[cipher.index + 1].toChar()
            // These lines split an int into two 16-bit chars and rejoin them. For 0x12345678,
            // block[0] is 0x1234 and block[1] is 0x5678, and (0x1234 shl 16) + 0x5678 gives back
            // 0x12345678.
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            // This is paired with the second flipKeys call after the output is assembled. The
            // rounds use keys as left by this first call.
            BlockCipher.flipKeys(keys)
            for (round in 0 until 16) {
                cipher.left = cipher.left xor keys[round]
                val mixed = BlockCipher.roundFunction(cipher.left)
                // The helper's Int result becomes the new right half while the old right moves to
                // left, so the halves trade places every round.
                val next = invokeCached(-416496421, arrayOf<Any?>(cipher, mixed, cipher, cipher)) {
                    val seed = (methodNameSeed and 5).toByte()
                    val shifted = (seed - 1).toByte()
                    (ReflectionCache.resolveClass(
                        ExpandableListView.getPackedPositionGroup(0L) + 1535,
                        34 - TextUtils.lastIndexOf("", '0', 0),
                        (android.os.Process.getElapsedCpuTime().compareTo(0L) - 1).toChar()
                    ) as Class<*>).getMethod(
                        decodeMethodName(seed.toInt(), shifted.toShort(), shifted.toInt()),
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Any::class.java,
                        Any::class.java
                    )
                } as Int
                cipher.left = cipher.right
                cipher.right = next
            }
            // This swap undoes the exchange made by the last round before keys[16] and keys[17]
            // are applied.
            val swap = cipher.left
            cipher.left = cipher.right
            cipher.right = swap
            cipher.right = cipher.right xor keys[16]
            cipher.left = cipher.left xor keys[17]
            // ushr is used so the high char is the upper 16 bits without sign extension; toChar()
            // on the plain int keeps the lower 16 bits.
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.flipKeys(keys)
            out[cipher.index * 2] = block[0]
            out[cipher.index * 2 + 1] = block[1]
            out[cipher.index * 2 + 2] = block[2]
            out[cipher.index * 2 + 3] = block[3]
            // As in decryptPairs, cipher.index is never assigned in this loop, so ending the loop
            // depends on this reflected call advancing it.
            invokeCached(-1097717680, arrayOf<Any?>(cipher, cipher)) {
                (ReflectionCache.resolveClass(
                    1926 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                    36 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                    ((KeyEvent.getMaxKeyCode() shr 16) + 13116).toChar()
                ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
            }
        }
        return String(out, 0, length)
    }

    /**
     * Returns a new array of the same size with each entry passed through one reflected helper,
     * stored under cache key 1145060368. An empty input gives an empty array.
     */
    private fun unmaskKeys(masked: IntArray): IntArray = IntArray(masked.size) { index ->
        invokeCached(1145060368, arrayOf<Any?>(masked[index])) {
            val seed = (methodNameSeed and 6).toByte()
            val shifted = (seed - 2).toByte()
            (ReflectionCache.resolveClass(
                ImageFormat.getBitsPerPixel(0) + 866,
                35 - (ViewConfiguration.getTouchSlop() shr 8),
                ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 43571).toChar()
            ) as Class<*>).getMethod(
                decodeMethodName(seed.toInt(), shifted.toShort(), shifted.toInt()),
                Int::class.javaPrimitiveType
            )
        } as Int
    }

    // Looks up a reflected helper once, caches it and rethrows the underlying cause on failure.
    private fun invokeCached(key: Int, args: Array<Any?>, lookup: () -> Method): Any? {
        // invoke(null, ...) means every cached Method must be static. The cache is checked and
        // filled without synchronization.
        try {
            var method = ReflectionCache.cache[key] as Method?
            if (method == null) {
                method = lookup()
                ReflectionCache.cache[key] = method
            }
            return method.invoke(null, *args)
        } catch (e: Throwable) {
            // Unwrapping the cause hands callers the helper's own exception rather than
            // InvocationTargetException. A failing lookup is rethrown the same way.
            throw e.cause ?: e
        }
    }

    // Builds a reflected method name from the name table; each byte becomes one char.
    private fun decodeMethodName(base: Int, half: Short, offset: Int): String {
        // Produces half * 2 + 1 chars. The first char is base + 99, and each later one subtracts
        // the next table byte from the running value. With base 1, half 1 and offset 0, the result
        // is 100, then 100 minus the byte at index 4, then that minus the byte at index 5.
        var value = base + 99
        var index = 3 - offset * 4
        val last = half * 2
        val bytes = ByteArray(last + 1)
        var position = 0
        bytes[position] = value.toByte()
        while (position != last) {
            position++
            index++
            value += -methodNameBytes[index]
            bytes[position] = value.toByte()
        }
        return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
    }

    /**
     * This is read once when the object initializes, so every VFAError carries the same traceId
     * for the object's lifetime, even after SdkFacade.handler.clear() runs on a 401.
     */
    private val correlationId = SdkFacade.handler.traceId()

    /**
     * These char keys feed the per-round mixing in decryptPairs. They are declared above the
     * decoded string vals so they are already set when those initializers run.
     */
    private val firstMixKey = '\u3d9b'
    private val firstRoundKey = '\u629b'
    private val secondMixKey = '\ucf14'
    private val secondRoundKey = '\uadda'
    private val blockKeys = intArrayOf()
    private val methodNameBytes = byteArrayOf()
    /**
     * Masked with a different constant in decryptBlocks and unmaskKeys, each result giving the
     * base for the reflected method name that call site looks up.
     */
    private val methodNameSeed = 187

    /**
     * These vals are decoded eagerly during object initialization. If a decoder throws here, the
     * first access to the object fails with ExceptionInInitializerError instead of the original
     * exception.
     */
    private val VIVA_API_ERROR = decryptPairs("", TextUtils.indexOf("", "", 0) + 11).intern()
    private val VIVA_CASE_CLOSED = decryptBlocks(intArrayOf(), 10 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()
    private val VIVA_PLATFORM_HEADER_ERROR = decryptPairs("", 10 - (KeyEvent.getMaxKeyCode() shr 16)).intern()
    private val VIVA_CASE_NOT_FOUND = decryptPairs("", (ViewConfiguration.getScrollDefaultDelay() shr 16) + 10).intern()
    private val VIVA_CASE_CHANGED = decryptPairs("", 10 - TextUtils.indexOf("", "", 0, 0)).intern()
    private val VMCP_BAD_REQUEST = decryptBlocks(intArrayOf(), Color.rgb(0, 0, 0) + 16777224).intern()
    private val SDK_INVALID_JWS = decryptPairs("", 8 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L)).intern()
    private val APP_NOT_FOUND = decryptBlocks(intArrayOf(), 8 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()
    private val FEATURE_NOT_SUPPORTED = decryptPairs("", SystemClock.currentThreadTimeMillis().compareTo(-1L) + 7).intern()
    private val SDK_DFM_FAILED = decryptBlocks(intArrayOf(), Color.argb(0, 0, 0, 0) + 9).intern()
    private val INVALID_CARDID_ERROR = decryptBlocks(intArrayOf(), (ViewConfiguration.getFadingEdgeLength() shr 16) + 10).intern()
    private val INVALID_NONCE_ERROR = decryptPairs(
        "",
        ViewConfiguration.getScrollFriction().let { if (it > 0.0f) 1 else if (it == 0.0f) 0 else -1 } + 7
    ).intern()
    private val INTERNAL_SERVER_ERROR = decryptPairs("", 8 - (ViewConfiguration.getPressedStateDuration() shr 16)).intern()
    private val BAD_REQUEST = decryptBlocks(intArrayOf(), 56 - AndroidCharacter.getMirror('0').code).intern()
}
