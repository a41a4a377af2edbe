/*
 * Reports a device's transaction list, one transaction's details and the outcome of status updates
 * to a CardOnFileListener, using six collaborators that the constructor builds from one context
 * and one configuration. deleteCard, updateCard and addCard each make one request, branch on the
 * ApiResult, and then either call the listener or only log. updateCard and addCard first build a
 * request path, exchange it with authToken for a scoped token through fetchAccessToken, and only
 * then send the call with that token. A thrown exception on the way turns into a failure callback.
 * Text for log lines and status comparisons is produced at run time by the companion's helpers,
 * which look up static helper methods by reflection and cache them in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.transactionstatus

import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.auth4.ScopedAccessTokenService
import com.pelvinex.android.vdca.app.auth5.GetScopedAccessTokenResponse
import com.pelvinex.android.vdca.app.biometrics.DeviceBinder as RequestSigner
import com.pelvinex.android.vdca.app.cardonfile2.BiometricTransaction
import com.pelvinex.android.vdca.app.cardonfile2.CardOnFileListener
import com.pelvinex.android.vdca.app.cardonfile2.CardOnFileService
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.network.dto.ErrorBody
import com.pelvinex.android.vdca.app.network.dto.GetAllTransactionsResponse
import com.pelvinex.android.vdca.app.network.dto.TransactionStatus
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/*
 * Service that fetches and updates transactions through the transaction clients and reports the
 * results to its [CardOnFileListener].
 */
class TransactionStatusUpdater: CardOnFileService {
    @JvmField var transactionInfoFetcher: com.pelvinex.android.vdca.app.biometrics.AuthenticatorsRequest
    @JvmField var requestSigner: RequestSigner
    /**
     * The only receiver of results, set once in the constructor. Every callback gets this updater
     * as its first argument, so a listener shared by several services can tell which one reported.
     */
    private val callback: CardOnFileListener
    /**
     * Used by updateCard: buildRequestPath gives the text the scoped token is requested for, and
     * submitBiometricRequest sends the detail fetch with that token.
     */
    @JvmField var transactionInfoClient: com.pelvinex.android.vdca.app.biometrics.BiometricRepository
    @JvmField var transactionListFetcher: com.pelvinex.android.vdca.app.biometrics.BiometricRequestFetcher
    /**
     * Used by addCard in the same order as transactionInfoClient: build the path, get the token,
     * send.
     */
    @JvmField var statusUpdateClient: com.pelvinex.android.vdca.app.biometrics.TransactionStatusRepository
    /**
     * Called only through fetchAccessToken, which turns its result into a token string or an
     * exception.
     */
    @JvmField var accessTokenFetcher: ScopedAccessTokenService

    companion object {
        /**
         * Step table for decodeName: each byte after the first adds the next entry to the running
         * value. When this is null, decodeName adds its starting position to the first value
         * instead.
         */
        private val nameBytes: ByteArray? = ByteArray(0)

        /**
         * XORed with a second constant in decodeString, and the result is applied to every value
         * the transform helper returns.
         */
        private val stringKey: Long = -8980288117846291759L

        private val charTable: CharArray = CharArray(0)

        /**
         * Passed unchanged to the mixing helper for every character in decodeChars.
         */
        private val charTableKey: Long = 2897512802575977096L

        // Decodes an obfuscated string through reflectively resolved helper methods.
        private fun decodeString(encoded: String, key: Int): String {
            try {
                val chars = encoded.toCharArray()
                val state = DecodeState4()
                state.key = key
                val length = chars.size
                // One slot per input character. The first pass fills the slots, and the second
                // turns them into characters.
                val values = LongArray(length)
                state.index = 0
                // The counter is kept in state and only the advance helper moves it, so this loop
                // ends only if that helper increases state.index.
                while (state.index < chars.size) {
                    // Saved before the helper calls, which receive state, so the slot written
                    // matches the character that was read.
                    val index = state.index
                    val current = chars[state.index]
                    // Each helper method is looked up once under a fixed integer key, then reused
                    // from ReflectionCache for later characters and later calls.
                    var transform = ReflectionCache.cache[-1316029800]
                    if (transform == null) {
                        val type = ReflectionCache.decodeClass(Process.getGidForName("") + 313,
                            ExpandableListView.getPackedPositionType(0L) + 34,
                            (27612 - Gravity.getAbsoluteGravity(0, 0)).toChar()) as Class<*>
                        // Looked up with parameters (int, Object, Object) and invoked with a null
                        // receiver, so it has to be static.
                        transform = type.getMethod(decodeName(0, 0, 3), Int::class.javaPrimitiveType,
                            Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1316029800] = transform
                    }
                    val value = (transform as Method).invoke(null, current.code, state, state) as Long
                    // The same mask is used for every character, so two characters whose transform
                    // results are equal end up with equal values.
                    values[index] = value xor (stringKey xor 0x9c04dede05516d4L)
                    var advance = ReflectionCache.cache[-1786619497]
                    if (advance == null) {
                        val type = ReflectionCache.decodeClass(1855 - KeyEvent.getDeadChar(0, 0),
                            35 - KeyEvent.normalizeMetaState(0),
                            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 27146).toChar()) as Class<*>
                        advance = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                val result = CharArray(length)
                // The second pass resets the counter to zero and walks the same length again
                // through the same advance helper.
                state.index = 0
                while (state.index < chars.size) {
                    // toInt keeps the low 32 bits and toChar keeps the low 16, so a value of
                    // 0x12345 becomes the character with code 0x2345.
                    result[state.index] = values[state.index].toInt().toChar()
                    var advance = ReflectionCache.cache[-1786619497]
                    if (advance == null) {
                        val type = ReflectionCache.decodeClass(1855 - View.MeasureSpec.makeMeasureSpec(0, 0),
                            Color.alpha(0) + 35,
                            (27145 - TextUtils.indexOf("", '0', 0)).toChar()) as Class<*>
                        advance = type.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1786619497] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                return String(result)
            } catch (e: Throwable) {
                // Method.invoke wraps a helper's exception. Rethrowing the cause, when there is
                // one, passes that exception on as it is.
                throw e.cause ?: e
            }
        }

        // Decodes an obfuscated string from the shared character table.
        private fun decodeChars(key: Char, offset: Int, length: Int): String {
            // With no entries in the table, the method returns here, before any reflective lookup
            // or table read.
            if (charTable.isEmpty()) return ""
            try {
                val state = IndexHolder()
                // Precondition: offset + length must not exceed the table size, or the read below
                // raises an index exception, which is rethrown unchanged.
                val values = LongArray(length)
                state.index = 0
                while (state.index < length) {
                    val index = state.index
                    val current = charTable[offset + state.index]
                    var toLong = ReflectionCache.cache[982565968]
                    if (toLong == null) {
                        val type = ReflectionCache.decodeClass(TextUtils.lastIndexOf("", '0', 0) + 696,
                            Color.blue(0) + 33,
                            (ExpandableListView.getPackedPositionType(0L) + 8571).toChar()) as Class<*>
                        toLong = type.getMethod(decodeName(0, 0, 5), Int::class.javaPrimitiveType)
                        ReflectionCache.cache[982565968] = toLong
                    }
                    val raw = (toLong as Method).invoke(null, current.code) as Long
                    // This is the position within the run, not within the table, so the same slice
                    // gives the same output at any offset.
                    val position = state.index.toLong()
                    var mix = ReflectionCache.cache[-1144030592]
                    if (mix == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.decodeClass(
                            415 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            35 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 32578).toChar()) as Class<*>
                        mix = type.getMethod(decodeName(0, 0, 6), Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1144030592] = mix
                    }
                    // Each value depends on the table character, its position in the run,
                    // charTableKey and the key argument, so different keys over the same slice
                    // give different text.
                    values[index] = (mix as Method).invoke(null, raw, position, charTableKey, key.code) as Long
                    var advance = ReflectionCache.cache[997724515]
                    if (advance == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val type = ReflectionCache.decodeClass(1142 - Process.getGidForName(""),
                            Color.red(0) + 35,
                            (24943 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()) as Class<*>
                        advance = type.getMethod(decodeName(0, 0, 11), Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                val result = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    result[state.index] = values[state.index].toInt().toChar()
                    var advance = ReflectionCache.cache[997724515]
                    if (advance == null) {
                        val first = (ViewConfiguration.getLongPressTimeout() shr 16) + 1143
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ReflectionCache.decodeClass(first,
                            36 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                            (24942 - TextUtils.indexOf("", "")).toChar()) as Class<*>
                        advance = type.getMethod(decodeName(0, 0, 11), Any::class.java, Any::class.java)
                        ReflectionCache.cache[997724515] = advance
                    }
                    (advance as Method).invoke(null, state, state)
                }
                return String(result)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Builds the name of a reflectively called helper method.
        private fun decodeName(length: Int, shift: Int, start: Int): String {
            val source = nameBytes
            // The first output byte is start plus 102. Each later byte adds the next table entry
            // to the previous value.
            var value = start + 102
            var position = 4 - shift * 4
            // The size is always odd: length 0 gives one byte, length 3 gives seven.
            val size = length * 2 + 1
            val bytes = ByteArray(size)
            var count = 0
            if (source == null) {
                val next = position + 1
                value += position
                position = next
            }
            while (true) {
                val next = count + 1
                bytes[count] = value.toByte()
                // Returns once size bytes are written. With length 0 this happens right after the
                // first byte, so the table is never read.
                if (next == size) {
                    // Bytes are read as unsigned values from 0 to 255 before becoming characters,
                    // so a byte of -1 becomes code 255.
                    return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
                }
                // Table reads begin at index 4 minus four times shift, so shift 1 starts at index
                // 0.
                val step = source!![position]
                position++
                count = next
                value += step
            }
        }
    }

    constructor(context: ServiceContext, configuration: HttpConfiguration, callback: CardOnFileListener) {
        // The callback is stored first. Every client below gets the same context and
        // configuration.
        this.callback = callback
        this.transactionInfoFetcher = com.pelvinex.android.vdca.app.biometrics.AuthenticatorsRequest(context, configuration)
        this.requestSigner = RequestSigner(context, configuration)
        this.transactionInfoClient = com.pelvinex.android.vdca.app.biometrics.BiometricRepository(context, configuration)
        this.transactionListFetcher = com.pelvinex.android.vdca.app.biometrics.BiometricRequestFetcher(context, configuration)
        this.statusUpdateClient = com.pelvinex.android.vdca.app.biometrics.TransactionStatusRepository(context, configuration)
        this.accessTokenFetcher = ScopedAccessTokenService(context, configuration)
    }

    /**
     * Loads the transactions of the device and passes the complete ones with the expected status to the callback.
     */
    override suspend fun deleteCard(ssn: String) {
        HttpLogger.log(decodeString("", View.MeasureSpec.makeMeasureSpec(0, 0) + 29819).intern())
        val transactionListFetchResult = transactionListFetcher.fetchRequests(ssn)
        when (transactionListFetchResult) {
            is ApiResult.SuccessResult -> {
                // The cast assumes the success body is a GetAllTransactionsResponse. Any other
                // body type throws ClassCastException, which nothing in this method catches.
                val transactions = transactionListFetchResult.body as GetAllTransactionsResponse
                // A transaction is kept only if it has an id, payment, merchant and transaction
                // info, a non-empty amount, and a status equal to what settingIfEmpty returns for
                // the decoded text and the pending-status resource. A null amount counts as length
                // 0 and drops the transaction. The !! calls run only after the null checks in the
                // same condition, and the decoded text is rebuilt for each transaction.
                val allTransactions = transactions.transactions
                    .mapNotNull { transaction ->
                        if (transaction.id != null
                            && transaction.paymentInfo != null
                            && transaction.merchantInfo != null
                            && transaction.transactionInfo != null
                            && ((transaction.transactionInfo?.amount?.length
                                ?: 0) > 0) && transaction.status == AppBootstrap.settingIfEmpty(decodeChars(
                                (32691 - TextUtils.indexOf("", '0', 0)).toChar(),
                                TextUtils.indexOf("", "", 0, 0),
                                7 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)), R.string.three_ds_pending_status)) {
                            BiometricTransaction(transaction.id!!, transaction.paymentInfo!!, transaction.merchantInfo!!, transaction.transactionInfo!!)
                        } else {
                            null
                        }
                    }
                    .toList()
                // Called even when the list is empty or nothing passed the filter.
                callback.onCardsLoaded(this, allTransactions)
            }
            is ApiResult.ErrorResult -> {
                HttpLogger.log(decodeString("", 39971 - KeyEvent.getDeadChar(0, 0)).intern())
                // For an error result, listeners get onCardsCleared and no list.
                callback.onCardsCleared(this)
            }
            else -> {
                // Any other ApiResult case is only logged. No callback is made, so a listener
                // waiting on this call gets no answer.
                HttpLogger.log(decodeChars((ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                    View.resolveSize(0, 0) + 7, (Process.myPid() shr 22) + 51).intern())
            }
        }
    }

    /**
     * Loads payment info, merchant info and transaction details for the given transaction and passes them to the callback.
     */
    override suspend fun updateCard(transactionId: String, deviceSsn: String, authToken: String) {
        HttpLogger.log("fetchTransactionInfo $transactionId $deviceSsn")
        try {
            // Built from the same transaction and device identifiers that are sent with the
            // request below.
            val bodyNeedingSignature = transactionInfoClient.buildRequestPath(transactionId, deviceSsn)

            // Throws if the token call fails or returns an unexpected result. The catch at the end
            // then reports onCardUpdated, and the detail request is never sent.
            val secret = fetchAccessToken( authToken, bodyNeedingSignature )

            val result = transactionInfoClient.submitBiometricRequest(transactionId, deviceSsn, secret)

            when (result) {
                is ApiResult.ErrorResult -> {
                    HttpLogger.log("fetchTransactionInfo failure $transactionId $deviceSsn")
                    // handleFetchFailure parses the error and may end in onCardFailed,
                    // onCardUpdated, onCardRemoved, or only a log line.
                    handleFetchFailure(result.error, deviceSsn)
                }
                is ApiResult.SuccessResult -> {
                    HttpLogger.log("result = ${result.code} ${result.body}")

                    val body = result.body
                    val transactionStatus = body.status
                    val paymentInfo = body.paymentInfo
                    val merchantInfo = body.merchantInfo
                    val transactionInfo = body.transactionInfo

                    // All three parts must be present and the amount non-empty. The status is
                    // passed on as received, without being checked.
                    if (paymentInfo != null && merchantInfo != null && transactionInfo != null && transactionInfo.amount.isNotEmpty()) {
                        callback.onCardEnrollmentDetailed(
                            this,
                            transactionStatus,
                            paymentInfo,
                            merchantInfo,
                            transactionInfo
                        )
                    } else {
                        HttpLogger.log("transactionInfoFetchFailed failed - $deviceSsn")
                        // Missing parts are reported through the same callback as thrown
                        // exceptions below, so a listener cannot tell the two cases apart.
                        callback.onCardUpdated(this, deviceSsn)
                    }
                }
                else -> {
                    // Other ApiResult cases are only logged, and the listener is not called.
                    HttpLogger.log(decodeChars(View.combineMeasuredStates(0, 0).toChar(),
                        7 - View.combineMeasuredStates(0, 0), (ViewConfiguration.getTapTimeout() shr 16) + 51).intern())
                }
            }
        } catch (e: Exception) {
            // Catches any Exception from the three steps above, including the one fetchAccessToken
            // throws.
            HttpLogger.log("fetchTransactionInfo failed - $e")
            callback.onCardUpdated(this, deviceSsn)
        }

    }

    /**
     * Updates the status of the transaction and reports the outcome to the callback.
     */
    override suspend fun addCard(transactionId: String, deviceSsn: String, transactionStatus: TransactionStatus, authToken: String) {
        HttpLogger.log("updateTransactionStatus $deviceSsn $transactionStatus")
        try {
            // Same order as updateCard: build the path from the identifiers, get a token for it,
            // then send the status with that token.
            val body = statusUpdateClient.buildRequestPath(transactionId, deviceSsn)

            val secret = fetchAccessToken(  authToken, body )

            // Success is judged from the status the response body returns, not from reaching the
            // success branch alone.
            val result = statusUpdateClient.updateTransactionStatus(transactionId, deviceSsn, transactionStatus, secret)

            when (result) {
                is ApiResult.SuccessResult -> {
                    HttpLogger.log("result = ${result.code} ${result.body}")

                    val status = result.body.status
                    // Success means the returned status equals either what settingIfEmpty gives
                    // for the decoded text and the success-status resource, or a second decoded
                    // string. Any other status goes to onCardRemoved.
                    val success = status == AppBootstrap.settingIfEmpty(decodeString("", TextUtils.getTrimmedLength("") + 64373), R.string.three_ds_update_success_status) ||
                        status == decodeChars((ViewConfiguration.getMaximumDrawingCacheSize() shr 24).toChar(),
                            Process.getGidForName("") + 106, Color.alpha(0) + 8).intern()

                    if (success) {
                        callback.onCardEnrolled(this, deviceSsn)
                    } else {
                        HttpLogger.log("transactionStatusUpdateFailed failed - $deviceSsn")
                        callback.onCardRemoved(this, deviceSsn)
                    }
                }
                is ApiResult.ErrorResult -> {
                    HttpLogger.log("updateTransactionStatus failure $transactionId $deviceSsn")
                    // Routed through handleFailure, which passes its own decoded label to
                    // handleFailureResponse.
                    handleFailure(result.error, deviceSsn)
                }
                else -> {
                    HttpLogger.log(decodeChars(KeyEvent.normalizeMetaState(0).toChar(),
                        6 - MotionEvent.axisFromString(""), 51 - (ViewConfiguration.getTouchSlop() shr 8)).intern())
                }
            }
        } catch (e: Exception) {
            HttpLogger.log("updateTransactionStatus failed - $e")
            // Thrown exceptions, including a failed token request, end in onCardRemoved.
            callback.onCardRemoved(this, deviceSsn)
        }
    }

    /**
     * Adds a decoded call-source label for the detail-fetch path. That label later decides the
     * branch when the error reason does not match.
     */
    private fun handleFetchFailure(result: HttpResult, deviceSsn: String) {
        handleFailureResponse(decodeString("", 29017 - TextUtils.indexOf("", "")).intern(), result, deviceSsn)
    }

    /**
     * Same as handleFetchFailure, but for the status-update path, with a label decoded from a
     * different slice of the table.
     */
    private fun handleFailure(result: HttpResult, deviceSsn: String) {
        handleFailureResponse(decodeChars((Process.myTid() shr 22).toChar(),
            112 - TextUtils.lastIndexOf("", '0', 0), Color.red(0) + 24).intern(), result, deviceSsn)
    }

    /**
     * Parses the error body of a failed response and reports the failure to the callback.
     */
    private fun handleFailureResponse(callSource: String, result: HttpResult, deviceSsn: String) {
        // Only Failure results are parsed. Any other HttpResult is logged in the else branch, with
        // no callback.
        if (result is HttpResult.Failure) {
            HttpLogger.log("$callSource error: ${result.message}")

            // A null message skips parsing, and the failure is only logged above, with no
            // callback.
            result.message?.let { message ->
                try {
                    // A parse error lands in the catch below, which logs it and makes no callback.
                    val errorBody = GsonHelper.fromJson(message, ErrorBody::class.java)

                    HttpLogger.log("returnFailureMessage failed - ${errorBody.reason} ${result.code}")

                    // A reason equal to this decoded value always wins: onCardFailed is called
                    // whichever path the failure came from.
                    if (errorBody.reason == decodeChars((-1 - ExpandableListView.getPackedPositionChild(0L)).toChar(),
                            TextUtils.indexOf("", '0') + 138, Color.green(0) + 9).intern()) {
                        callback.onCardFailed(this, deviceSsn)
                    } else if (callSource == decodeString("", 32296 - MotionEvent.axisFromString("")).intern()) {
                        HttpLogger.log("fetchTransactionInfo failed - ${errorBody.reason}")
                        callback.onCardUpdated(this, deviceSsn)
                    } else {
                        HttpLogger.log("updateTransactionInfo failed - ${errorBody.reason}")
                        callback.onCardRemoved(this, deviceSsn)
                    }
                } catch (e: Exception) {
                    HttpLogger.log("$callSource parse error msg exception: $e")
                }
            }

        } else {
            HttpLogger.log(decodeChars((Process.myTid() shr 22).toChar(),
                TextUtils.getCapsMode("", 0, 0) + 7, -16777165 - Color.rgb(0, 0, 0)).intern())
        }
    }

    /**
     * Suspending helper used before each signed request. It returns the token string on success
     * and throws otherwise, leaving the failure callback to the caller's catch block.
     */
    suspend fun fetchAccessToken(authToken: String, bodyNeedingSignature: String): String{
// get the access token
        val req = accessTokenFetcher.getScopedAccessToken(authToken, bodyNeedingSignature )
        // An error result becomes an Exception carrying the error's toString text, and a success
        // yields body.accessToken.
        val secret = when( req ){
            is ApiResult.ErrorResult<*> -> { throw Exception(req.error.toString()) }
            is ApiResult.SuccessResult<GetScopedAccessTokenResponse> -> { req.body.accessToken }
            else -> {
                // Any other result is logged and then thrown as an Exception with a decoded
                // message, so this branch never returns a token.
                val length = PointF.length(0.0f, 0.0f)
                HttpLogger.log(decodeChars((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                    6 - ExpandableListView.getPackedPositionChild(0L),
                    (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 51).intern())
                throw Exception(decodeChars((TextUtils.getCapsMode("", 0, 0) + 10823).toChar(),
                    146 - View.resolveSize(0, 0), ExpandableListView.getPackedPositionChild(0L) + 34).intern())
            }
        }
        return secret
    }
    /**
     * Returns the listener given to the constructor. The field itself is private and cannot be
     * reassigned.
     */
    fun getCallback(): CardOnFileListener {
        return callback
    }
}
