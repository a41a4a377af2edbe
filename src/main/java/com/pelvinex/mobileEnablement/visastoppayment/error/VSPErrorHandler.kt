/*
 * Turns failures reported by the session layer into VSPError values, each carrying a type, a code,
 * a description and the handler's correlation id. The VICError overload first treats a Loading
 * network result as a network failure, then maps each DetectionType; DeviceAuthorizationFailed is
 * handed to the HttpResult overload. That overload checks the network result in a fixed order:
 * Loading, then Failure, then Cancelled or Idle, then the caller's type. A 401 Failure resets and
 * clears the shared SdkFacade session, and any other Failure has its message parsed as JSON by
 * getApiError. The reason strings it compares against are companion constants built when the class
 * is initialized, by two decoders that find helper methods by reflection and cache them in
 * ReflectionCache.
 */
package com.pelvinex.mobileEnablement.visastoppayment.error

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.session4.DetectionType
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.mobileEnablement.visastoppayment.model.APIErrorDetail
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPError
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPErrorType
import java.lang.reflect.Method

/**
 * Every VSPError built by an instance carries the correlationId given here, whichever branch
 * produced it.
 */
class VSPErrorHandler(private val correlationId: String) {

    /**
     * The network state is checked before the detection type, so a Loading networkError wins over
     * any errorType. For example, HookDetection with a Loading result yields NetworkFailure. The
     * when below has no else, so adding a DetectionType value stops this from compiling until a
     * branch is added.
     */
    fun createVisaStopPaymentError(vicError: VICError): VSPError {
        vicError.networkError?.let {
            // Only Loading short-circuits here. A Failure, Cancelled or Idle result is ignored for
            // every detection type except DeviceAuthorizationFailed, which forwards it.
            if (it is HttpResult.Loading) {
                return VSPError(
                    type = VSPErrorType.NetworkFailure,
                    code = VSPErrorType.NetworkFailure.code,
                    description = VSPErrorType.NetworkFailure.description,
                    correlationId = correlationId
                )
            }
        }
        return when (vicError.errorType) {
            DetectionType.EmptyAppId -> VSPError(
                type = VSPErrorType.EmptyAppId,
                code = VSPErrorType.EmptyAppId.code,
                description = VSPErrorType.EmptyAppId.description,
                correlationId = correlationId
            )
            // Registration and authentication failures collapse into one
            // DeviceAuthenticationFailed type, so callers cannot tell them apart from the result.
            DetectionType.DeviceRegistrationFailed,DetectionType.DeviceAuthenticationFailed -> VSPError(
                type = VSPErrorType.DeviceAuthenticationFailed,
                code = VSPErrorType.DeviceAuthenticationFailed.code,
                description = VSPErrorType.DeviceAuthenticationFailed.description,
                correlationId = correlationId
            )
            DetectionType.DeviceRootDetection -> VSPError(
                type = VSPErrorType.DeviceRootDetection,
                code = VSPErrorType.DeviceRootDetection.code,
                description = VSPErrorType.DeviceRootDetection.description,
                correlationId = correlationId
            )
            DetectionType.HookDetection -> VSPError(
                type = VSPErrorType.HookDetection,
                code = VSPErrorType.HookDetection.code,
                description = VSPErrorType.HookDetection.description,
                correlationId = correlationId
            )
            // This is the only branch that passes networkError on. ApiError is the type returned
            // when that result is null or is not one of the subtypes checked there.
            DetectionType.DeviceAuthorizationFailed -> {
                createVisaStopPaymentError(
                    errorType = VSPErrorType.ApiError,
                    networkError = vicError.networkError
                )
            }
            DetectionType.PlayIntegrityCheckFailed -> {
                VSPError(
                    type = VSPErrorType.PlayIntegrityCheckFailed,
                    code = VSPErrorType.PlayIntegrityCheckFailed.code,
                    description = VSPErrorType.PlayIntegrityCheckFailed.description,
                    correlationId = correlationId
                )
            }
        }
    }

    /**
     * This overload is public and can be called directly with a chosen type, which is returned
     * only when networkError is none of Loading, Failure, Cancelled or Idle. For example,
     * InvalidInfo with null gives InvalidInfo, but InvalidInfo with Idle gives ApiError.
     */
    fun createVisaStopPaymentError(
        errorType: VSPErrorType,
        networkError: HttpResult? = null
    ): VSPError {

        // A request still reported as Loading is treated as a network failure, whatever errorType
        // was asked for.
        if(networkError is HttpResult.Loading) {

            return VSPError(
                type = VSPErrorType.NetworkFailure,
                code = VSPErrorType.NetworkFailure.code,
                description = VSPErrorType.NetworkFailure.description,
                correlationId = correlationId
            )
        }

        (networkError as? HttpResult.Failure)?.let {

            // Only the HTTP status 401 ends the session. Every other Failure code, such as 400 or
            // 500, is classified from its message body instead.
            if(it.code == 401) {

                // An unauthorized response ends the current session
                val handler: SessionManager = SdkFacade.handler
                // This mutates the handler shared through SdkFacade before returning. Even a
                // caller that only wants to classify a 401 therefore resets and clears the session
                // for all users of that handler.
                handler.reset()
                handler.clear()
                // Positional arguments follow the same order as the named ones elsewhere: type,
                // code, description, correlationId.
                return VSPError(VSPErrorType.SessionExpired,
                    VSPErrorType.SessionExpired.code,
                    VSPErrorType.SessionExpired.description,
                    correlationId)

            } else
                return getApiError(it.message)
        }

        // Cancelled and Idle override the caller's errorType and report a generic ApiError.
        if((networkError is HttpResult.Cancelled) || (networkError is HttpResult.Idle)) {

            return VSPError(VSPErrorType.ApiError,
                VSPErrorType.ApiError.code,
                VSPErrorType.ApiError.description,
                correlationId)
        } else {

            // Reached for a null networkError or any other HttpResult subtype; the caller's type
            // is returned with its own code and description.
            return VSPError(errorType, errorType.code, errorType.description, correlationId)
        }
    }

    /**
     * Parses the failure message as an APIErrorDetail and matches its reason against the companion
     * constants. A null message, a JSON syntax error, a null parse result or a missing reason all
     * fall through to the generic ApiError at the end.
     */
    private fun getApiError(apiError: String?):VSPError {
        apiError?.let {
            try {
                // A new Gson is created per call, and only JsonSyntaxException is caught below. A
                // body that is valid JSON but lacks a reason leaves reason null and reaches the
                // fallback.
                val jsonApiError: APIErrorDetail? = Gson().fromJson(it, APIErrorDetail::class.java)

                // Returning from inside let leaves getApiError directly, so a matched reason never
                // reaches the fallback below.
                jsonApiError?.reason?.let { reason ->
                    return when(reason) {
                        // The when compares String reasons with equals, so a match depends on the
                        // content of the decoded constant, not on identity.
                        SDK_INVALID_JWS -> VSPError(
                            type = VSPErrorType.PayloadDecryptionFailed,
                            code = VSPErrorType.PayloadDecryptionFailed.code,
                            description = VSPErrorType.PayloadDecryptionFailed.description,
                            correlationId = correlationId
                        )
                        // The SDK_DFM_FAILED reason is reported to callers as SDKLockout.
                        SDK_DFM_FAILED -> VSPError(
                            type = VSPErrorType.SDKLockout,
                            code = VSPErrorType.SDKLockout.code,
                            description = VSPErrorType.SDKLockout.description,
                            correlationId = correlationId
                        )
                        MISSING_DATA -> VSPError(
                            type = VSPErrorType.MissingData,
                            code = VSPErrorType.MissingData.code,
                            description = VSPErrorType.MissingData.description,
                            correlationId = correlationId
                        )
                        // BAD_REQUEST maps to InvalidInfo, while VMCP_BAD_REQUEST further down
                        // maps to BadRequest. The two reason constants give different types.
                        BAD_REQUEST -> VSPError(
                            type = VSPErrorType.InvalidInfo,
                            code = VSPErrorType.InvalidInfo.code,
                            description = VSPErrorType.InvalidInfo.description,
                            correlationId = correlationId
                        )
                        // An explicit INTERNAL_SERVER_ERROR reason produces the same ApiError as
                        // an unmatched reason.
                        INTERNAL_SERVER_ERROR -> VSPError(
                            type = VSPErrorType.ApiError,
                            code = VSPErrorType.ApiError.code,
                            description = VSPErrorType.ApiError.description,
                            correlationId = correlationId
                        )
                        APP_NOT_FOUND -> VSPError(
                            type = VSPErrorType.AppNotFound,
                            code = VSPErrorType.AppNotFound.code,
                            description = VSPErrorType.AppNotFound.description,
                            correlationId = correlationId
                        )
                        INVALID_NONCE_ERROR -> VSPError(
                            type = VSPErrorType.InvalidNonce,
                            code = VSPErrorType.InvalidNonce.code,
                            description = VSPErrorType.InvalidNonce.description,
                            correlationId = correlationId
                        )
                        FEATURE_NOT_SUPPORTED -> VSPError(
                            type = VSPErrorType.InvalidFeatureCode,
                            code = VSPErrorType.InvalidFeatureCode.code,
                            description = VSPErrorType.InvalidFeatureCode.description,
                            correlationId = correlationId
                        )
                        CARD_PREFIX_DETAILS_NOT_FOUND -> VSPError(
                            type = VSPErrorType.CardPrefixDetailNotFound,
                            code = VSPErrorType.CardPrefixDetailNotFound.code,
                            description = VSPErrorType.CardPrefixDetailNotFound.description,
                            correlationId = correlationId
                        )
                        PROPERTY_TYPE_NOT_SUPPORTED -> VSPError(
                            type = VSPErrorType.PropertyTypeNotSupported,
                            code = VSPErrorType.PropertyTypeNotSupported.code,
                            description = VSPErrorType.PropertyTypeNotSupported.description,
                            correlationId = correlationId
                        )
                        VBR_CARD_ID_NOT_FOUND -> VSPError(
                            type = VSPErrorType.VBRCardIDNotFound,
                            code = VSPErrorType.VBRCardIDNotFound.code,
                            description = VSPErrorType.VBRCardIDNotFound.description,
                            correlationId = correlationId
                        )
                        INVALID_CARD_ID -> VSPError(
                            type = VSPErrorType.InvalidCardId,
                            code = VSPErrorType.InvalidCardId.code,
                            description = VSPErrorType.InvalidCardId.description,
                            correlationId = correlationId
                        )
                        // VMCP_BAD_REQUEST is the only reason mapped to BadRequest.
                        VMCP_BAD_REQUEST -> VSPError(
                            type = VSPErrorType.BadRequest,
                            code = VSPErrorType.BadRequest.code,
                            description = VSPErrorType.BadRequest.description,
                            correlationId = correlationId
                        )
                        else -> {
                            // Any other reason is reported as a generic API error
                            VSPError(
                                type = VSPErrorType.ApiError,
                                code = VSPErrorType.ApiError.code,
                                description = VSPErrorType.ApiError.description,
                                correlationId = correlationId
                            )
                        }
                    }
                }
            } catch (e: JsonSyntaxException) {
                // After logging, control leaves the try block and reaches the generic ApiError
                // below, so a malformed body never throws to the caller.
                HttpLogger.log("" + e.stackTrace)
            }
        }
        // Shared fallback for a null message, a parse failure, a null result or a null reason.
        return VSPError(
            type = VSPErrorType.ApiError,
            code = VSPErrorType.ApiError.code,
            description = VSPErrorType.ApiError.description,
            correlationId = correlationId
        )
    }

    /**
     * Holds the reason constants and the routines that build them at class initialization. A
     * failure in any decoder or reflective lookup here throws during initialization, and every
     * later use of VSPErrorHandler then fails as well.
     */
    companion object {

        /**
         * Both masks are XORed with the keys and table entries before use. STRING_MASK serves
         * decodeCharString, and BYTE_MASK serves decodeByteString.
         */
        private const val STRING_MASK = -0x3d15a21d1ac8b3cbL
        private const val BYTE_MASK = -0x36907d1250ae207dL

        /**
         * Read only by decodeMethodName, which adds its entries to build successive bytes.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()
        /**
         * Read by decodeByteString only when byteTable is null.
         */
        private val shortTable: ShortArray? = null
        /**
         * Used by decodeByteString, both raw and XORed with BYTE_MASK, to offset table positions.
         */
        private val tableOffset = 84174026
        private val byteKey = -1353588737
        private val charBase = 2066018321
        private val byteTable: ByteArray? = byteArrayOf()
        /**
         * longKey, mixKey and charKey are each unmasked with STRING_MASK when every output
         * character of decodeCharString is computed.
         */
        private val longKey = -4401602456711640011L
        private val mixKey = 1227747958
        private val charKey = '\u4c35'

        /**
         * Each constant is built by one of the two decoders from arguments computed by Android
         * framework calls during initialization. The result is interned before it is stored for
         * the reason matching in getApiError.
         */
        private val VMCP_BAD_REQUEST = decodeByteString(
            ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 126,
            (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) - 1).toByte(),
            730517700 - Drawable.resolveOpacity(0, 0),
            (View.getDefaultSize(0, 0) + 124).toShort(),
            1437222112 - View.resolveSize(0, 0)
        ).intern()
        /**
         * The seven constants built with decodeCharString pass a key text and a mask character.
         * The six built with decodeByteString pass start, key, offset, adjust and position values.
         */
        private val SDK_INVALID_JWS = decodeCharString(
            "",
            834359524 - ((android.os.Process.getThreadPriority(0) + 20) shr 6),
            "\u0000\u0000\u0000\u0000",
            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
            ""
        ).intern()
        private val APP_NOT_FOUND = decodeCharString(
            "",
            View.resolveSize(0, 0),
            "\u0000\u0000\u0000\u0000",
            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
            ""
        ).intern()
        private val MISSING_DATA = decodeCharString(
            "",
            TypedValue.complexToFloat(0).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } - 908294263,
            "\u0000\u0000\u0000\u0000",
            (TextUtils.indexOf("", '0', 0) + 1).toChar(),
            ""
        ).intern()
        private val CARD_PREFIX_DETAILS_NOT_FOUND = decodeByteString(
            ((android.os.Process.getThreadPriority(0) + 20) shr 6) - 125,
            TypedValue.complexToFloat(0).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 }.toByte(),
            CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 } + 730517682,
            (Color.rgb(0, 0, 0) + 16777334).toShort(),
            1437222079 - View.combineMeasuredStates(0, 0)
        ).intern()
        private val PROPERTY_TYPE_NOT_SUPPORTED = decodeCharString(
            "",
            TextUtils.lastIndexOf("", '0', 0, 0) + 1,
            "\u0000\u0000\u0000\u0000",
            ExpandableListView.getPackedPositionGroup(0L).toChar(),
            ""
        ).intern()
        private val FEATURE_NOT_SUPPORTED = decodeByteString(
            -124 - SystemClock.uptimeMillis().compareTo(0L),
            PointF.length(0f, 0f).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 }.toByte(),
            730517681 - TextUtils.indexOf("", '0', 0, 0),
            (-40 - Color.argb(0, 0, 0, 0)).toShort(),
            1437222071 - View.combineMeasuredStates(0, 0)
        ).intern()
        private val SDK_DFM_FAILED = decodeByteString(
            PointF.length(0f, 0f).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } - 125,
            (android.os.Process.myPid() shr 22).toByte(),
            730517682 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
            (-44 - SystemClock.elapsedRealtime().compareTo(0L)).toShort(),
            1437222086 + SystemClock.uptimeMillis().compareTo(0L)
        ).intern()
        private val VBR_CARD_ID_NOT_FOUND = decodeCharString(
            "",
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
            "\u0000\u0000\u0000\u0000",
            (android.os.Process.myPid() shr 22).toChar(),
            ""
        ).intern()
        private val INVALID_CARD_ID = decodeCharString(
            "",
            Color.red(0),
            "\u0000\u0000\u0000\u0000",
            (1 - SystemClock.uptimeMillis().compareTo(0L)).toChar(),
            ""
        ).intern()
        private val INVALID_NONCE_ERROR = decodeCharString(
            "",
            MotionEvent.axisFromString("") + 1,
            "\u0000\u0000\u0000\u0000",
            View.combineMeasuredStates(0, 0).toChar(),
            ""
        ).intern()
        private val INTERNAL_SERVER_ERROR = decodeByteString(
            -125 - (ViewConfiguration.getLongPressTimeout() shr 16),
            (TextUtils.indexOf("", '0', 0, 0) + 1).toByte(),
            TextUtils.getCapsMode("", 0, 0) + 730517682,
            ((ViewConfiguration.getTapTimeout() shr 16) - 126).toShort(),
            Color.red(0) + 1437222104
        ).intern()
        private val BAD_REQUEST = decodeByteString(
            -124 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toByte(),
            TextUtils.lastIndexOf("", '0', 0, 0) + 730517683,
            (-28 - SystemClock.uptimeMillis().compareTo(0L)).toShort(),
            1437222095 - TextUtils.lastIndexOf("", '0')
        ).intern()

        // Decodes an obfuscated string from its char key material
        private fun decodeCharString(prefix: String?, shift: Int, keyText: String?, mask: Char, data: String?): String {
            // Empty data returns an empty string before any reflection runs.
            if (data == "") return ""
            val source = data?.toCharArray()
            val key = keyText?.toCharArray()
            val seed = prefix?.toCharArray()
            // The CharSlot acts as a shared mutable cursor: its index drives the loop, and each
            // reflective call below receives it and can read or write it.
            val slot = CharSlot()
            // The prefix and key text are copied, so the working state and table can be changed
            // without touching the inputs. Both must be non-null, the state needs at least four
            // entries for the modulo-4 indexing, and the table needs at least three.
            val state = seed!!.copyOf()
            val table = key!!.copyOf()
            // The mask character is folded into the first state entry and shift is added to the
            // third table entry before the loop starts.
            state[0] = (state[0].code xor mask.code).toChar()
            table[2] = table[2] + shift
            val length = source!!.size
            val result = CharArray(length)
            slot.index = 0
            while (slot.index < length) {
                try {
                    // Each helper method is looked up once and stored in ReflectionCache.methods
                    // under a fixed int key. Later characters and later calls reuse it, and the
                    // cache is shared with decodeByteString.
                    var firstMethod = ReflectionCache.methods[-134573372]
                    if (firstMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            KeyEvent.getModifierMetaStateMask().toByte() + 1891,
                            35 - (ViewConfiguration.getTapTimeout() shr 16),
                            (Color.blue(0) + 633).toChar()
                        ) as Class<*>
                        firstMethod = owner.getMethod(decodeMethodName(49, 0, 0), Any::class.java)
                        ReflectionCache.methods[-134573372] = firstMethod
                    }
                    // invoke with a null receiver means the cached methods are called as static
                    // methods.
                    val first = (firstMethod as Method).invoke(null, slot) as Int
                    var secondMethod = ReflectionCache.methods[1197667147]
                    if (secondMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            313 - SystemClock.uptimeMillis().compareTo(0L),
                            Drawable.resolveOpacity(0, 0) + 34,
                            (27612 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar()
                        ) as Class<*>
                        secondMethod = owner.getMethod(decodeMethodName(51, 0, 0), Any::class.java)
                        ReflectionCache.methods[1197667147] = secondMethod
                    }
                    val second = (secondMethod as Method).invoke(null, slot) as Int
                    // The state entry is chosen by slot.index modulo 4, so the first four state
                    // entries are cycled through and each is multiplied by 32718.
                    val scaled = state[slot.index % 4].code * 32718
                    val keyChar = table[first]
                    var advanceMethod = ReflectionCache.methods[326162110]
                    if (advanceMethod == null) {
                        val owner = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0') + 1109,
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                            (TextUtils.indexOf("", '0', 0) + 42736).toChar()
                        ) as Class<*>
                        advanceMethod = owner.getMethod(
                            decodeMethodName(50, 0, 0),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[326162110] = advanceMethod
                    }
                    (advanceMethod as Method).invoke(null, slot, scaled, keyChar.code)
                    val mixedIndex = state[second].code * 32718
                    val nextKey = table[first]
                    var mixMethod = ReflectionCache.methods[115901644]
                    if (mixMethod == null) {
                        mixMethod = (ReflectionCache.loadClass(
                            103 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 35,
                            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[115901644] = mixMethod
                    }
                    // The mixed character returned here replaces the table entry at the second
                    // index, so later characters see an altered key table.
                    val mixed = (mixMethod as Method).invoke(null, mixedIndex, nextKey.code) as Char
                    table[second] = mixed
                    // slot.value, as left by the reflective calls, becomes the state entry that
                    // the source character is XORed with.
                    state[second] = slot.value
                    val position = slot.index
                    // The output character is the source character XORed with the state entry and
                    // with longKey, mixKey and charKey, each unmasked with STRING_MASK. The
                    // Long-to-Int-to-Char conversions keep only the low 16 bits.
                    val combined = (source[slot.index].code xor state[second].code).toLong() xor (longKey xor STRING_MASK)
                    result[position] = ((mixKey.toLong() xor STRING_MASK).toInt().toLong() xor combined xor
                            (charKey.code.toLong() xor STRING_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                    // The index moves only after all four reflective calls, because those calls
                    // read the slot for the current position.
                    slot.index++
                } catch (e: Throwable) {
                    // Method.invoke wraps a thrown exception in InvocationTargetException, so the
                    // cause is rethrown to surface the real error.
                    throw e.cause ?: e
                }
            }
            return String(result)
        }

        // Decodes an obfuscated string from the byte or short tables
        private fun decodeByteString(start: Int, xorKey: Byte, offset: Int, adjust: Short, position: Int): String {
            // An empty byteTable yields an empty string before any reflection runs.
            if (byteTable?.isEmpty() == true) return ""
            val state = DecodeState3()
            val builder = StringBuilder()
            val key = byteKey
            try {
                // This key is also filled in the table branch below with the same name and
                // signature, so whichever lookup runs first serves both.
                var lengthMethod = ReflectionCache.methods[846770629]
                if (lengthMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getScrollDefaultDelay() shr 16) + 935,
                        35 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                        View.getDefaultSize(0, 0).toChar()
                    ) as Class<*>
                    lengthMethod = owner.getMethod(
                        decodeMethodName(54, 0, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[846770629] = lengthMethod
                }
                // The reflective call turns start and byteKey into a length. A result of -1 means
                // the length must be read from a table instead, and that case is recorded in
                // fromTable.
                var length = (lengthMethod as Method).invoke(null, start, key) as Int
                val fromTable = if (length == -1) 1 else 0
                if (fromTable != 0) {
                    // The length is read from byteTable when it exists and from shortTable
                    // otherwise, with each entry unmasked with BYTE_MASK and added to the unmasked
                    // byteKey.
                    var table = byteTable
                    if (table != null) {
                        val decoded = ByteArray(table.size)
                        for (index in table.indices) {
                            var byteMethod = ReflectionCache.methods[-1246920362]
                            if (byteMethod == null) {
                                val owner = ReflectionCache.loadClass(
                                    935 - (android.os.Process.myTid() shr 22),
                                    SystemClock.elapsedRealtimeNanos().compareTo(0L) + 34,
                                    (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                                ) as Class<*>
                                byteMethod = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                                ReflectionCache.methods[-1246920362] = byteMethod
                            }
                            decoded[index] = (byteMethod as Method).invoke(null, table[index].toInt()) as Byte
                        }
                        table = decoded
                    }
                    if (table != null) {
                        var indexMethod = ReflectionCache.methods[846770629]
                        if (indexMethod == null) {
                            val owner = ReflectionCache.loadClass(
                                PointF.length(0f, 0f).let { if (it > 0f) 1 else if (it == 0f) 0 else -1 } + 935,
                                35 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                                TextUtils.indexOf("", "").toChar()
                            ) as Class<*>
                            indexMethod = owner.getMethod(
                                decodeMethodName(54, 0, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[846770629] = indexMethod
                        }
                        // The byteTable index for the length comes from a reflective call on
                        // position and tableOffset.
                        val tableIndex = (indexMethod as Method).invoke(null, position, tableOffset) as Int
                        length = ((byteTable!![tableIndex].toLong() xor BYTE_MASK).toInt().toByte() +
                                (byteKey.toLong() xor BYTE_MASK).toInt()).toByte().toInt()
                    } else {
                        length = ((shortTable!![position + (tableOffset.toLong() xor BYTE_MASK).toInt()].toLong() xor BYTE_MASK)
                            .toInt().toShort() + (byteKey.toLong() xor BYTE_MASK).toInt()).toShort().toInt()
                    }
                }
                // A zero or negative length returns an empty builder.
                if (length > 0) {
                    // The read position starts near the end of the run and is post-decremented on
                    // each read below, so table entries are consumed backwards. fromTable adds one
                    // when the length came from a table.
                    state.position = position + length - 2 + (tableOffset.toLong() xor BYTE_MASK).toInt() + fromTable
                    var appendMethod = ReflectionCache.methods[-219123484]
                    if (appendMethod == null) {
                        appendMethod = (ReflectionCache.loadClass(
                            277 - CdmaCellLocation.convertQuartSecToDecDegrees(0).let { if (it > 0.0) 1 else if (it == 0.0) 0 else -1 },
                            35 - Color.red(0),
                            TextUtils.getCapsMode("", 0, 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methods[-219123484] = appendMethod
                    }
                    ((appendMethod as Method).invoke(null, state, offset, charBase, builder) as StringBuilder).append(state.current)
                    state.previous = state.current
                    var maskedTable = byteTable
                    if (maskedTable != null) {
                        val decoded = ByteArray(maskedTable.size)
                        for (index in maskedTable.indices) {
                            decoded[index] = (maskedTable[index].toLong() xor BYTE_MASK).toInt().toByte()
                        }
                        maskedTable = decoded
                    }
                    // useBytes selects byteTable for the remaining characters when it exists, and
                    // shortTable otherwise.
                    val useBytes = if (maskedTable != null) 1 else 0
                    state.count = 1
                    // Each character is the previous one plus the table value plus adjust, XORed
                    // with xorKey. For example, a previous 'A' (65), value plus adjust of 3 and
                    // xorKey 1 give 3 xor 1 = 2, so 'C' (67).
                    while (state.count < length) {
                        if (useBytes != 0) {
                            val value = (byteTable!![state.position--].toLong() xor BYTE_MASK).toInt().toByte()
                            state.current = (state.previous.code + ((value + adjust).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = (shortTable!![state.position--].toLong() xor BYTE_MASK).toInt().toShort()
                            state.current = (state.previous.code + ((value + adjust).toShort().toInt() xor xorKey.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                    }
                }
                return builder.toString()
            } catch (e: Throwable) {
                // As in decodeCharString, the reflective wrapper is unwrapped so callers see the
                // original exception.
                throw e.cause ?: e
            }
        }

        // Builds the name of a reflectively looked-up method
        private fun decodeMethodName(seed: Byte, step: Int, length: Int): String {
            // Builds length*2+1 bytes. The first is seed+68, and each later byte adds
            // methodNameTable at a position that starts at 3-step*3 and is incremented before each
            // read. With length 2 and step 0, the 5 bytes use table entries 4 through 7. With
            // length 0, a single byte is stored and the method returns before the table is
            // touched.
            var position = 3 - step * 3
            val table = methodNameTable
            val size = length * 2 + 1
            var value = seed + 68
            val bytes = ByteArray(size)
            var index = 0
            // A null table adds size to the starting value. Any size above 1 would then fail at
            // the table read below.
            if (table == null) {
                value += size
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                position++
                if (next == size) {
                    // The Java String(byte[], hibyte) constructor with hibyte 0 maps each byte to
                    // the char with the same unsigned value, 0 to 255.
                    return java.lang.String(bytes, 0).toString()
                }
                value += table!![position]
                index = next
            }
        }
    }
}

/**
 * Returns an error object to represent an exception inside SDK code.
 * @param correlationId correlation id attached to the error.
 * @param exception the exception that occurred inside the SDK.
 *
 * @return VSPError object of type SDKInternalError wrapping the exception
 */
fun getSDKCrashError(correlationId: String, exception: Throwable): VSPError {
   // Unlike the handler methods, this function takes the correlation id directly, applies no
   // network or session logic, and keeps the original throwable in the result.
   return VSPError(VSPErrorType.SDKInternalError, VSPErrorType.SDKInternalError.code, VSPErrorType.SDKInternalError.description, correlationId, exception)
}
