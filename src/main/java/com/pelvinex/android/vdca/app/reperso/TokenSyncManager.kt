/*
 * Synchronizes payment token notification statuses. syncTokenNotifications checks a seed from
 * VtsTokenManager, maps each stored token entry to its provisioned token id, obtains a client id,
 * and requests a notification status for each id. For each KEY_STATUS_UPDATED event,
 * tokenReplenishRequest resolves a TokenKey, replenishes it through ReplenishManager and, on
 * success, sends a confirmation through PaymentTokenRequester. Several log texts and the
 * confirmation status string come from decodeString, which shifts each character, maps it through
 * a method found by reflection, then rotates and optionally reverses the result. The companion's
 * dispatch starts getTokenNotificationStatus as a coroutine from an argument array.
 */
package com.pelvinex.android.vdca.app.reperso

import android.graphics.Color
import android.graphics.ImageFormat
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.provisioning7.PaymentTokenRequester
import com.pelvinex.android.vdca.app.provisioning7.TokenNotificationStatusClient
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache as ClassLookup
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionTokenStatus
import com.pelvinex.android.vdca.app.tokenstatus.TokenNotificationStatus
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

class TokenSyncManager {
    /**
     * Shared tag passed to every ConsoleLogger call in this class.
     */
    private val logTag = ""

    /**
     * Returns true only when at least one status request succeeds. It returns false when the seed
     * is empty, the client id is null, there are no token entries, or every request fails.
     */
    suspend fun syncTokenNotifications(): Boolean {
        val sharedState = VtsTokenManager.hashSeed()
        // A zero-length seed ends the sync before any token data is read; the warning text is
        // produced by decodeString.
        if (sharedState.length <= 0) {
            // One-element array used as an out parameter: decodeString stores its result in slot
            // 0.
            val decoded = arrayOfNulls<Any>(1)
            decodeString(
                Color.blue(0) + 248,
                35 - TextUtils.indexOf("", '0', 0, 0),
                false,
                (ViewConfiguration.getTouchSlop() shr 8) + 55,
                "",
                decoded
            )
            ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
            return false
        }

        // Every entry is mapped in order, so the id list has one id per stored token entry.
        val tokenEntries = VtsTokenManager.getAllTokenData2()
        val vProvisionTokenIds = tokenEntries.map { tokenEntry ->
            VtsTokenManager.getVProvisionedTokenId(tokenEntry.tokenKey)
        }
        // A null client id returns false at once, without logging a warning.
        val clientId = CryptoClientRegistry.dispatch(emptyArray<Any?>(), 1613211504, -1613211504, System.currentTimeMillis().toInt()) as String? ?: return false

        // An empty id list skips all network requests and falls through to the final warning.
        if (vProvisionTokenIds.isNotEmpty()) {
            if (fetchNotificationStatuses(vProvisionTokenIds, clientId)) {
                return true
            }
        }

        val decoded = arrayOfNulls<Any>(1)
        val scrollFriction = ViewConfiguration.getScrollFriction()
        decodeString(
            298 - AndroidCharacter.getMirror('0').code,
            36 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
            false,
            65 - TextUtils.getTrimmedLength(""),
            "",
            decoded
        )
        ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
        return false

    }

    /* Fetch the token notification status for every vProvisionTokenId
     *
     * Returns true when at least one of the status requests succeeded
     * */

    private suspend fun fetchNotificationStatuses(
        vProvisionTokenIds: List<String>,
        clientId: String,
    ): Boolean {
        // Set when any request succeeds; the loop never stops early, so every id is requested.
        // Example: results false, true, false for three ids give true.
        var needsReplenishment = false
        for (vProvisionTokenId in vProvisionTokenIds) {
            val success = getTokenNotificationStatus(clientId, vProvisionTokenId)
            if (success) {
                needsReplenishment = true
            }
        }
        return needsReplenishment
    }

    /**
     * Returns true for every success response, including one whose event list is null or empty.
     * Any other ApiResult returns false.
     */
    private suspend fun getTokenNotificationStatus(
        clientId: String,
        vProvisionTokenId: String
    ): Boolean {

        ConsoleLogger.logLong(
            logTag,
            "getTokenNotificationServiceForVProvisionTokenId :: VProvisionTokenID ::$vProvisionTokenId"
        )

        // Get Token Notification Status Initialization
        val apiClient = TokenNotificationStatusClient()
        // A new TokenNotificationStatusClient is created for every id.
        when (val apiResult = apiClient.fetchNotificationStatus(tokenId = vProvisionTokenId)) {
            // successful response carries the token notification status
            is ApiResult.SuccessResult -> {
                apiResult.code
                apiResult.meta
                // If the success body is not a TokenNotificationStatus, this cast throws
                // ClassCastException out of the suspend call.
                val payload = apiResult.body as TokenNotificationStatus
                val decoded = arrayOfNulls<Any>(1)
                decodeString(
                    249 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    9 - ImageFormat.getBitsPerPixel(0),
                    false,
                    AndroidCharacter.getMirror('0').code - 12,
                    "",
                    decoded
                )
                ConsoleLogger.logInfo(logTag, (decoded[0] as String).intern())
                val tokenNotificationStatusResultArray =
                    payload.tokenStatusEventDetails // tokenNotificationStatusEventArray
                // A null list and an empty list both skip event handling and take the warning path
                // below.
                if (tokenNotificationStatusResultArray?.isNotEmpty() == true) {
                    val tokenNotificationStatusEventIterator =
                        tokenNotificationStatusResultArray.iterator()
                    while (tokenNotificationStatusEventIterator.hasNext()) {
                        val tokenNotificationStatusEvent = tokenNotificationStatusEventIterator.next()
                        // The first component of each event is its type, which is compared against
                        // ProvisionTokenStatus values.
                        val coreEventType = tokenNotificationStatusEvent.component1()
                        // handle all events except token reperso advice
                        if (ProvisionTokenStatus.TOKEN_REPERSO_ADVICE == coreEventType) continue

                        // key status updates trigger a token replenish
                        if (ProvisionTokenStatus.KEY_STATUS_UPDATED == coreEventType) {
                            // Runs sequentially inside the loop, so two KEY_STATUS_UPDATED events
                            // for one id trigger two replenish-and-confirm rounds.
                            tokenReplenishRequest(clientId, vProvisionTokenId)
                        }
                    }
                    // Returns true whether or not any replenishment succeeded, because
                    // tokenReplenishRequest reports nothing back.
                    return true
                }
                ConsoleLogger.logWarning(
                    logTag,
                    "getTokenNotificationServiceForVProvisionTokenId tokenNotificationStatusEventArray is empty for vProvisionTokenId::" + vProvisionTokenId
                )
                return true
            }

            else -> {
                ConsoleLogger.logWarning(logTag, "getTokenNotificationServiceForVProvisionTokenId failed for vProvisionTokenId::" + vProvisionTokenId)
                return false
            }
        }
    }

    /**
     * Confirmation is sent only after a successful replenish; failures are logged and never
     * propagated to the caller.
     */
    private suspend fun tokenReplenishRequest(
        clientId: String,
        vProvisionTokenId: String
    ) {

        ConsoleLogger.logLong(
            logTag, "tokenReplenishRequest :: Replenishing Tokens for VProvision Token Id$vProvisionTokenId"
        )

        // The lookup receives VtsTokenManager and the id in an array. A null or non-TokenKey
        // result makes this cast throw.
        val key = VtsTokenManager.lookupTokenKey(
            arrayOf(VtsTokenManager, vProvisionTokenId), 1708590257, -1708590254,
            System.identityHashCode(VtsTokenManager)
        ) as TokenKey
        val replenished = ReplenishManager().replenishToken(key)
        // On failure, no success log is written and no confirmation call is made.
        if (!replenished) {
            ConsoleLogger.logWarning(logTag, "Replenish Request failed vProvisionTokenId: " + vProvisionTokenId)
            return
        }

        val decoded = arrayOfNulls<Any>(1)
        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        decodeString(
            TextUtils.indexOf("", "", 0, 0) + 248,
            10 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
            true,
            Color.red(0) + 32,
            "",
            decoded
        )
        ConsoleLogger.logInfo(logTag, (decoded[0] as String).intern())

        // The status string sent to the confirm service is built at runtime by decodeString, like
        // the log texts.
        val status = arrayOfNulls<Any>(1)
        decodeString(
            232 - Color.red(0),
            5 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            false,
            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 18,
            "",
            status
        )
        val tokenStatus = (status[0] as String).intern()
        confirmTokenNotificationStatus(vProvisionTokenId, tokenStatus)
    }

    /**
     * Outcomes are only logged; nothing is returned or rethrown to tokenReplenishRequest.
     */
    private suspend fun confirmTokenNotificationStatus(
        vProvisionTokenId: String,
        tokenStatus: String
    ) {

        ConsoleLogger.logLong(
            logTag, "confirmTokenNotificationServiceForVProvisionTokenId :: VProvisionTokenID ::$vProvisionTokenId"
        )

        // Call confirm service Initialization
        val client = PaymentTokenRequester()
        // Passes vProvisionTokenId as the expiry argument and tokenStatus as the cvc argument.
        // Results that are neither success nor error fall to the else branch and are ignored.
        when (val apiResult = client.fetchToken(expiry = vProvisionTokenId, cvc = tokenStatus)) {
            is ApiResult.SuccessResult -> {
                apiResult.code
                apiResult.meta
                apiResult.body
                ConsoleLogger.logInfo(logTag, "confirmTokenNotificationServiceForVProvisionTokenId :: $vProvisionTokenId")
            }
            is ApiResult.ErrorResult -> {
                apiResult.error
                ConsoleLogger.logWarning(
                    logTag,
                    "confirmTokenNotificationServiceForVProvisionTokenId failed for vProvisionTokenId::" + vProvisionTokenId + " with token status" + tokenStatus
                )
            }
            else -> Unit
        }
    }

    companion object {
        /**
         * Byte table read by methodName; each byte is subtracted from a running value to produce
         * the next name byte.
         */
        private val stringBytes: ByteArray? = byteArrayOf()
        /**
         * Passed as the second int argument to the per-character mapping method in decodeString.
         */
        private val charKey = -109630872

        /**
         * Ignores key, negatedKey and timestamp, and forwards only args.
         */
        @JvmStatic
        fun dispatch(args: Array<Any?>, key: Int, negatedKey: Int, timestamp: Int): Any? {
            return invokeStatusLookup(args)
        }

        /**
         * Expects args as [manager, clientId, vProvisionTokenId, continuation]. A shorter array
         * throws ArrayIndexOutOfBoundsException, and a wrong element type throws
         * ClassCastException.
         */
        private fun invokeStatusLookup(args: Array<Any?>): Any? {
            val manager = args[0] as TokenSyncManager
            val clientId = args[1] as String
            val vProvisionTokenId = args[2] as String
            @Suppress("UNCHECKED_CAST")
            val continuation = args[3] as Continuation<Boolean>

            // Runs the block on the caller's thread. It returns the Boolean directly, or the
            // suspension marker when the block suspends, in which case the continuation is resumed
            // later with the result.
            return suspend { manager.getTokenNotificationStatus(clientId, vProvisionTokenId) }
                .startCoroutineUninterceptedOrReturn(continuation)
        }

        // Decodes an encoded string: shifts each char, maps it through a runtime-resolved method,
        // then optionally rotates and reverses the result
        private fun decodeString(
            base: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            encoded: String?,
            out: Array<Any?>
        ) {
            // A null or empty input returns an empty string before length is used at all.
            if (encoded.isNullOrEmpty()) { out[0] = ""; return }
            val source = encoded?.toCharArray()
            val state = DecodeState()
            // The buffer is sized by length, not by the input's size. The length must not exceed
            // the input's size, or reading source throws ArrayIndexOutOfBoundsException.
            var chars = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself; progress depends on the reflected
            // method invoked with state below.
            while (state.index < length) {
                state.currentChar = source!![state.index]
                // Adds base to the character code. toChar keeps only the low 16 bits, so sums
                // above 65535 wrap.
                chars[state.index] = (base + state.currentChar.code).toChar()
                // The index is captured before the reflected call that may advance state.index, so
                // the mapped char is written back to the same slot.
                val position = state.index
                val mapped = try {
                    // A cache hit skips class loading and name building; a miss resolves the
                    // method once and stores it under the same key.
                    var cached = ClassLookup.methodCache.get(191352537)
                    if (cached == null) {
                        val lookupClass = ClassLookup.loadClass(
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1855,
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                            (27146 - (ViewConfiguration.getTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 1, name)
                        cached = lookupClass.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ClassLookup.methodCache.put(191352537, cached)
                    }
                    (cached as Method).invoke(null, chars[position].code, charKey) as Char
                } catch (e: Throwable) {
                    // Unwraps the exception thrown by the invoked target so the original exception
                    // propagates. Throwables without a cause are rethrown unchanged.
                    throw e.cause ?: e
                }
                chars[position] = mapped
                try {
                    // Uses the same cache key as the reverse loop, so both loops share one
                    // resolved Method.
                    var cached = ClassLookup.methodCache.get(-939326053)
                    if (cached == null) {
                        val lookupClass = ClassLookup.loadClass(
                            TextUtils.indexOf("", '0', 0, 0) + 1856,
                            (KeyEvent.getMaxKeyCode() shr 16) + 35,
                            (ExpandableListView.getPackedPositionGroup(0L) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0, name)
                        cached = lookupClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassLookup.methodCache.put(-939326053, cached)
                    }
                    (cached as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation. Example: length 5 with chars abcde and rotation 2 copies
            // cde to the front and ab to the end, giving cdeab. A rotation larger than length
            // makes arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }
            // Fills reversed from the end of chars. As in the first loop, the index advances only
            // through the reflected call on state.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    try {
                        var cached = ClassLookup.methodCache.get(-939326053)
                        if (cached == null) {
                            val lookupClass = ClassLookup.loadClass(
                                -16775361 - Color.rgb(0, 0, 0),
                                TextUtils.getOffsetBefore("", 0) + 35,
                                (TextUtils.indexOf("", '0', 0) + 27147).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            methodName(0, 0, 0, name)
                            cached = lookupClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ClassLookup.methodCache.put(-939326053, cached)
                        }
                        (cached as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // After this, the output is built from the reversed buffer instead of the rotated
                // one.
                chars = reversed
            }
            out[0] = String(chars)
        }

        // Builds a method name from the string table
        private fun methodName(count: Int, shift: Short, start: Short, out: Array<Any?>) {
            val table = stringBytes
            // The running value starts at 106 minus twice start, and the table position starts at
            // 4 minus three times shift.
            var value = 106 - start * 2
            var position = 4 - shift * 3
            // The result holds count * 3 + 1 bytes. Example: count 2 gives last 6 and a seven-byte
            // name.
            val last = count * 3
            val result = ByteArray(last + 1)
            var index = 0
            // When the table is null, the starting value is negated and offset by last, and the
            // position advances by one.
            if (table == null) {
                value = -value + last
                position++
            }
            while (true) {
                // Each stored byte is the current running value; the value for the next byte is
                // the current value minus the table byte at the next position.
                result[index] = value.toByte()
                if (index == last) {
                    // Bytes are widened without sign, so every name character has a code from 0 to
                    // 255.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                // With a null table this throws as soon as count is above zero, since the first
                // loop pass with index 0 below last reaches here.
                val next = table!![position]
                index++
                value = -next + value
                position++
            }
        }
    }
}
