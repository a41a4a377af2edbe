/*
 * Implements the token lifecycle interface: network calls run on IO coroutines and most listener
 * results are delivered on the main dispatcher. Listing token details first checks the encrypted
 * payload with a validation call and continues only if a returned feature is both on the
 * configured platform and has the configured code. It then calls the list-tokens API and maps each
 * returned token into the response type. Status updates are checked locally against allowed type
 * and reason pairs before the apply request is built. Fixed strings are built at run time by
 * table-driven decoders in the companion object, which call helper methods found by reflection and
 * kept in a shared cache.
 */
package com.pelvinex.android.vdca.app.tokencallbacks

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.errors.VtlErrorMapper
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest as FeatureRequest
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadResponse as FeaturesResponse
import com.pelvinex.android.vdca.app.payload5.SupportedPlatform as SupportivePlatform
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.tokenlifecycle.ListTokensClient
import com.pelvinex.android.vdca.app.tokenlifecycle.TokenLifeCycleService
import com.pelvinex.android.vdca.app.util.CharCursor
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.mobileEnablement.tlcmFeature.VTLInitialisationListener
import com.pelvinex.mobileEnablement.tlcmFeature.VTLTokenDetailsListener
import com.pelvinex.mobileEnablement.tlcmFeature.VTLUpdateTokenStatusListener
import com.pelvinex.mobileEnablement.tlcmFeature.VisaTLCMInterface
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLErrorType
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLListTokenDetailsRequest
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetails
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLTokenDetailsResponse
import com.pelvinex.mobileEnablement.tlcmFeature.model.VTLUpdateTokenStatusRequest
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ApplyTokenLifeCycleRequest
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListToken
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokenResponse
import com.pelvinex.mobileEnablement.tlcmService.remote.data.ListTokensRequest
import com.pelvinex.mobileEnablement.tlcmService.remote.data.TokenMetaData
import java.lang.reflect.Method
import kotlin.math.sign
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TokenLifecycleClient : VisaTLCMInterface {

    /**
     * Read once when the instance is built; both API clients and the per-call validator in
     * fetchTokenDetails take createPaymentConfig(false) and getAccountRepository() from this
     * handler.
     */
    private val config = SdkFacade.handler
    private val listApi = ListTokensClient(
        config.createPaymentConfig(false),
        config.getAccountRepository(),
    )
    /**
     * A separate client built from the same two arguments as listApi, used only by
     * updateTokenStatus.
     */
    private val updateApi = TokenLifeCycleService(
        config.createPaymentConfig(false),
        config.getAccountRepository(),
    )

    companion object {
        // Input tables for the decoders below: nameBytes feeds decodeName, indexTable and indexKey
        // feed decodeIndexed, and shuffleTable feeds decodeShuffled; the two flags choose which
        // input decodeIndexed reads.
        private val nameBytes: ByteArray? = byteArrayOf()
        private val indexTable: CharArray? = charArrayOf()
        private val indexKey = 1445548444
        private val useChars = true
        private val useBytes = true
        private val shuffleTable: CharArray? = charArrayOf()

        // Copies fields by position into the SDK model: requestor id, requestor name, reference
        // id, type, then status.
        private fun toDetails(token: ListToken): VTLTokenDetails {
            return VTLTokenDetails(token.tokenRequestorId, token.tokenRequestorName, token.tokenReferenceId, token.tokenType, token.tokenStatus)
        }

        // Looks up a static method through the shared cache and invokes it, unwrapping reflection failures.
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                // The cache is keyed by an int, so each call site passes its own fixed key; the
                // lookup lambda runs only on the first miss, and later calls reuse the stored
                // Method.
                var method = ReflectionCache.cache[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.cache[key] = method
                }
                // A null receiver means every cached method is invoked as a static method.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Rethrowing the cause surfaces the exception thrown inside the invoked method
                // instead of the reflection wrapper; if there is no cause, the original throwable
                // is rethrown.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string by indexing into the character table.
        private fun decodeIndexed(indices: IntArray?, data: String?, chars: String?, offset: Int): String {
            val charData = chars?.toCharArray()
            // An empty data string returns before any table mapping or reflective lookup happens.
            if (data == "") return ""
            val bytes = data?.toByteArray(charset(""))
            val range = IndexRange()
            var table = indexTable
            // Each table character is passed through a resolved single-int method; the mapped copy
            // replaces the local reference only, so the companion table itself is never changed.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    mapped[i] = invokeCached(844744935, {
                        (ReflectionCache.resolveClass(
                            SystemClock.elapsedRealtime().sign + 1569,
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 36,
                            (2974 - SystemClock.elapsedRealtimeNanos().sign).toChar(),
                        ) as Class<*>).getMethod(decodeName(0, -1, -1 and 0x36), Int::class.java)
                    }, table[i].code) as Char
                }
                table = mapped
            }
            // The subtraction key is not used directly: indexKey is first passed through another
            // resolved method, and its result is subtracted from every output character.
            val key = invokeCached(843897544, {
                (ReflectionCache.resolveClass(
                    TextUtils.lastIndexOf("", '0', 0, 0) + 1642,
                    35 - View.MeasureSpec.getMode(0),
                    (MotionEvent.axisFromString("") + 501).toChar(),
                ) as Class<*>).getMethod(decodeName(0, -1, -1 + 1), Int::class.java)
            }, indexKey) as Int
            if (useBytes) {
                // Length comes from the encoded bytes; the input is read back to front, so
                // result[i] uses bytes[length-1-i] (for length 3, index 0 reads bytes[2]).
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // The byte value plus offset selects the table entry, so offset must keep
                    // every index inside the table; the key is then subtracted from that entry's
                    // code.
                    result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - key).toChar()
                    // This loop has no direct increment; progress of range.index depends on this
                    // reflective call, which receives the same range object as both arguments.
                    invokeCached(-1148378032, {
                        (ReflectionCache.resolveClass(
                            (ViewConfiguration.getTapTimeout() shr 16) + 69,
                            View.MeasureSpec.getMode(0) + 34,
                            (52707 - TextUtils.indexOf("", "", 0, 0)).toChar(),
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }, range, range)
                }
                return String(result)
            }
            if (useChars) {
                range.length = charData!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Unlike the byte branch, the character code has offset subtracted before
                    // indexing the table.
                    result[range.index] = (table!![charData[range.length - 1 - range.index].code - offset].code - key).toChar()
                    invokeCached(-1148378032, {
                        (ReflectionCache.resolveClass(
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 69,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 34,
                            (52707 - ExpandableListView.getPackedPositionType(0L)).toChar(),
                        ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    }, range, range)
                }
                return String(result)
            }
            // Final branch reads the int indices, also back to front, subtracts offset and
            // advances the index directly.
            range.length = indices!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table!![indices[range.length - 1 - range.index] - offset].code - key).toChar()
                range.index = range.index + 1
            }
            return String(result)
        }

        // Decodes an obfuscated string from a slice of the shuffle table.
        private fun decodeShuffled(data: String?, params: IntArray, reverse: Boolean): String {
            if (data == "") return ""
            val bytes = data?.toByteArray(charset(""))
            val cursor = CharCursor()
            // params must hold at least four entries in the order start, length, shift, rotation;
            // a shorter array throws ArrayIndexOutOfBoundsException here.
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            var table = shuffleTable
            if (table != null) {
                val mapped = CharArray(table.size)
                for (i in table.indices) {
                    mapped[i] = invokeCached(-1806255874, {
                        (ReflectionCache.resolveClass(
                            Color.alpha(0) + 1820,
                            35 - KeyEvent.normalizeMetaState(0),
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                        ) as Class<*>).getMethod(decodeName(0, -1, -1 and 5), Int::class.java)
                    }, table[i].code) as Char
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Takes a slice of length characters starting at start, so start + length must not
            // exceed the table size.
            System.arraycopy(table, start, chars, 0, length)
            if (bytes != null) {
                val decoded = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                while (cursor.index < length) {
                    val position = cursor.index
                    // A per-position flag byte of 1 selects one two-argument combining method; any
                    // other value selects the second one.
                    if (bytes[cursor.index].toInt() == 1) {
                        decoded[position] = invokeCached(189005489, {
                            (ReflectionCache.resolveClass(
                                ExpandableListView.getPackedPositionType(0L) + 1386,
                                41 - ImageFormat.getBitsPerPixel(0),
                                (28911 - Color.red(0)).toChar(),
                            ) as Class<*>).getMethod(decodeName(0, -1, -1 + 3), Int::class.java, Int::class.java)
                        }, chars[cursor.index].code, previous.code) as Char
                    } else {
                        decoded[position] = invokeCached(1076509170, {
                            (ReflectionCache.resolveClass(
                                1386 - TextUtils.getOffsetAfter("", 0),
                                41 - ImageFormat.getBitsPerPixel(0),
                                (TextUtils.lastIndexOf("", '0', 0) + 28912).toChar(),
                            ) as Class<*>).getMethod(decodeName(0, -1, -1 + 4), Int::class.java, Int::class.java)
                        }, chars[cursor.index].code, previous.code) as Char
                    }
                    // previous holds the decoded output rather than the input, so each character
                    // depends on the one decoded before it, and the first one combines with code
                    // 0.
                    previous = decoded[cursor.index]
                    // The cursor is advanced only through this reflective call, which receives the
                    // cursor as both arguments.
                    invokeCached(1378882838, {
                        (ReflectionCache.resolveClass(
                            1317 - View.combineMeasuredStates(0, 0),
                            34 - View.combineMeasuredStates(0, 0),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                        ) as Class<*>).getMethod(decodeName(0, -1, -1 and 6), Any::class.java, Any::class.java)
                    }, cursor, cursor)
                }
                chars = decoded
            }
            // Rotates left by rotation positions: for length 5 and rotation 2, "abcde" becomes
            // "cdeab", because the first two characters move to the end and the remaining three
            // move to the front.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal is applied after rotation, so the two steps do not commute: "cdeab"
            // reversed is "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }
            // shift is the same value as params[2]; each character code is lowered by it, and this
            // runs only when it is positive.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = (chars[cursor.index].code - params[2]).toChar()
                    cursor.index++
                }
            }
            return String(chars)
        }

        // Decodes a reflective method name from the name bytes.
        private fun decodeName(sizeSeed: Int, start: Int, seed: Int): String {
            val source = nameBytes
            var position = start + 4
            // Output size is 1 - 2 * sizeSeed, so a sizeSeed of 0 gives a one-character name, as
            // every call site here uses.
            val size = 1 - sizeSeed * 2
            // The first output byte is seed + 67 (reduced by size when nameBytes is null); later
            // bytes each subtract the next source byte from the running value.
            var value = seed + 67
            val out = ByteArray(size)
            if (source == null) {
                value += -size
            }
            var i = 0
            while (true) {
                val next = i + 1
                out[i] = value.toByte()
                position++
                if (next == size) {
                    // With size 1 the loop returns after writing the first byte, so nameBytes is
                    // never read; each byte is masked to 0..255 before becoming a character.
                    return String(CharArray(size) { (out[it].toInt() and 0xff).toChar() })
                }
                // position starts at start + 4 and is incremented before each read, so the first
                // source byte read is at start + 5.
                value += -source!![position]
                i = next
            }
        }
    }

    override fun initialize(listener: VTLInitialisationListener) {
        // Each call creates a new IO scope that no lifecycle owns; the scope and this client are
        // handed to TlcmInitCoroutine, which drives initialisation and the listener.
        CoroutineScope(Dispatchers.IO).launch {
            TlcmInitCoroutine(listener, this@TokenLifecycleClient).startCoroutine(this)
        }
    }

    override fun listTokenDetails(
        request: VTLListTokenDetailsRequest,
        listener: VTLTokenDetailsListener,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // fetchTokenDetails has already reported its own failure to the listener when it
            // returns false, so this path only stops.
            if (!fetchTokenDetails(request.encPayload, listener)) return@launch
            // Each of the three result kinds switches to Main before calling the listener; a
            // StatusResult is reported as an ApiError with no error detail attached.
            when (val response = listApi.listTokens(toListRequest(request))) {
                is ApiResult.ErrorResult -> withContext(Dispatchers.Main) { listener.listTokenDetailsFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.ApiError, response.error)) }
                is ApiResult.SuccessResult -> withContext(Dispatchers.Main) { listener.listTokenDetailsSuccess(this@TokenLifecycleClient, toDetailsResponse(response.body)) }
                is ApiResult.StatusResult -> withContext(Dispatchers.Main) { listener.listTokenDetailsFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.ApiError)) }
            }
        }
    }

    /**
     * Returns true only when the payload is non-empty, validation succeeds, and some supported
     * feature passes both the platform check and the code check; each false return has already
     * called listTokenDetailsFailure. These callbacks run on the calling coroutine's dispatcher,
     * not Main.
     */
    suspend fun fetchTokenDetails(encPayload: String, listener: VTLTokenDetailsListener): Boolean {
        // An empty payload fails before any network work or decoding.
        if (encPayload.isEmpty()) {
            listener.listTokenDetailsFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.EmptyEncryptedPayload))
            return false
        }
        // A new validator is built on every call, from the same config the API clients use.
        val validator = ValidatorFactory.create(config.createPaymentConfig(false), config.getAccountRepository())
        val featureRequest = FeatureRequest(decodeIndexed(null, "", null, 127 - Drawable.resolveOpacity(0, 0)).intern(), encPayload)
        when (val response = validator.fetchData(featureRequest, decodeShuffled("", intArrayOf(), true).intern())) {
            is Result2.Success -> {
                HttpLogger.log(decodeIndexed(null, "", null, 127 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).intern())
                // filterNot with a negated predicate keeps exactly the features whose platforms
                // pass containsFeature; any() then needs one kept feature whose code equals the
                // configured feature code.
                val vtlFeatureFiltered = (response.value as FeaturesResponse).supportedFeatures
                    .filterNot { !containsFeature(it.supportivePlatforms) }
                    .any { it.code == AppBootstrap.settingIfEmpty(decodeIndexed(null, "", null, (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 127).intern(), R.string.tlcm_payload_feature_code) }
                // A match only logs and falls through to return true; no listener call is made on
                // success.
                if (vtlFeatureFiltered) {
                    HttpLogger.log(decodeShuffled("", intArrayOf(), true).intern())
                } else {
                    HttpLogger.log(decodeIndexed(null, "", null, View.MeasureSpec.getSize(0) + 127).intern())
                    listener.listTokenDetailsFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.FeatureNotSupported))
                    return false
                }
            }

            is Result2.Error -> {
                // The failure detail from the validator is passed to the mapper; the listener is
                // called before the log line.
                listener.listTokenDetailsFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.ApiError, response.failure))
                HttpLogger.log(decodeShuffled("", intArrayOf(), true).intern())
                return false
            }

            else -> {
                // Any other Result2 subtype is treated as an ApiError without detail.
                listener.listTokenDetailsFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.ApiError))
                HttpLogger.log(decodeShuffled("", intArrayOf(), true).intern())
                return false
            }
        }
        return true
    }

    override fun updateTokenStatus(request: VTLUpdateTokenStatusRequest, listener: VTLUpdateTokenStatusListener) {
        // Validation runs synchronously on the caller's thread, so an invalid pair is reported at
        // once, before any coroutine is started.
        if (isValidOperation(request.operationType, request.operationReason)) {
            CoroutineScope(Dispatchers.IO).launch {
                when (val response = updateApi.applyTokenLifeCycle(applyRequest(request))) {
                    is ApiResult.ErrorResult ->
                        withContext(Dispatchers.Main) {
                            listener.updateTokenStatusFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.ApiError, response.error))
                        }

                    is ApiResult.SuccessResult ->
                        withContext(Dispatchers.Main) {
                            listener.updateTokenStatusSuccess(this@TokenLifecycleClient)
                        }

                    is ApiResult.StatusResult ->
                        withContext(Dispatchers.Main) { listener.updateTokenStatusFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.ApiError)) }
                }
            }
        } else {
            listener.updateTokenStatusFailure(this@TokenLifecycleClient, VtlErrorMapper.fromResult(VTLErrorType.InvalidOperationInput))
        }
    }

    /**
     * A null tokenMetaData gives a request with null metadata; otherwise only the wallet account
     * id and last four digits are copied.
     */
    private fun toListRequest(request: VTLListTokenDetailsRequest) = ListTokensRequest(
        request.encPayload,
        request.tokenMetaData?.let {
            TokenMetaData(it.clientWalletAccountId, it.tokenLast4)
        },
    )

    /**
     * Iterates the response in order, one details entry per token; an empty response yields an
     * empty details object.
     */
    internal fun toDetailsResponse(response: ListTokenResponse): VTLTokenDetailsResponse {
        val details = VTLTokenDetailsResponse()
        for (t in response) {
            details.add(toDetails(t))
        }
        return details
    }

    /**
     * The integer operation type and reason are converted to their string forms here; the
     * encrypted payload is passed through unchanged.
     */
    private fun applyRequest(request: VTLUpdateTokenStatusRequest) = ApplyTokenLifeCycleRequest(
        request.tokenRequestorId,
        request.tokenReferenceId,
        operationTypeName(request.operationType),
        reasonText(request.operationReason),
        request.encPayload,
    )

    /**
     * Type 1 accepts reasons 1-3, type 2 accepts 11-12, type 3 accepts 21-23, and any other type
     * is rejected; for example (2, 12) is valid but (2, 3) is not.
     */
    fun isValidOperation(
        operationType: Int,
        operationReason: Int,
    ): Boolean = when (operationType) {
        1 -> operationReason in 1..3
        2 -> operationReason in 11..12
        3 -> operationReason in 21..23
        else -> false
    }

    /**
     * The three cases line up with the suspend, resume and delete string resources passed to
     * settingIfEmpty; updateTokenStatus reaches this only after isValidOperation, so other types
     * do not arrive from that path.
     */
    fun operationTypeName(operationType: Int): String = when (operationType) {
        1 -> AppBootstrap.settingIfEmpty(decodeIndexed(null, "", null, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 127).intern(), R.string.tlcm_operation_suspend)
        2 -> AppBootstrap.settingIfEmpty(decodeIndexed(null, "", null, (ViewConfiguration.getEdgeSlop() shr 16) + 127).intern(), R.string.tlcm_operation_resume)
        3 -> AppBootstrap.settingIfEmpty(decodeShuffled("", intArrayOf(), true).intern(), R.string.tlcm_operation_delete)
        else -> ""
    }

    /**
     * Reason codes match the ranges accepted by isValidOperation: 1-3, 11-12 and 21-23; each
     * returns a decoded, interned string.
     */
    fun reasonText(opReason: Int): String = when (opReason) {
        1 -> decodeIndexed(null, "", null, (KeyEvent.getMaxKeyCode() shr 16) + 127).intern()
        2 -> decodeIndexed(null, "", null, 126 - TextUtils.indexOf("", '0')).intern()
        3 -> decodeIndexed(null, "", null, TextUtils.indexOf("", "", 0, 0) + 127).intern()
        11 -> decodeShuffled("", intArrayOf(), false).intern()
        12 -> decodeIndexed(null, "", null, TextUtils.getOffsetBefore("", 0) + 127).intern()
        21 -> decodeShuffled("", intArrayOf(), false).intern()
        22 -> decodeIndexed(null, "", null, 127 - Color.green(0)).intern()
        23 -> decodeShuffled(null, intArrayOf(), true).intern()
        else -> ""
    }

    /**
     * True when any listed platform's name equals the configured platform name; an empty list
     * gives false, so fetchTokenDetails filters out that feature.
     */
    fun containsFeature(supportivePlatforms: List<SupportivePlatform>) = supportivePlatforms.any { it.name == AppBootstrap.settingIfEmpty(decodeShuffled("", intArrayOf(), false).intern(), R.string.validate_payload_platform) }
}
