/*
 * Replenishes payment tokens that VtsTokenManager reports as needing it. syncTokens fetches the
 * pending TokenKeys and passes each one, in turn, through replenishToken. That method builds a
 * request, sends it with ReplenishService, hands the response back to VtsTokenManager and then
 * confirms it through ReplenishConfirmer. Some HTTP failures instead reset the token's state and
 * tell the repository so the user is asked to set up in-store payment again. Log text is built at
 * run time by the companion's private decoders, which call helper methods found by reflection and
 * cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.reperso

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult
import com.pelvinex.android.vdca.app.logging.LogTags
import com.pelvinex.android.vdca.app.provisioning7.ReplenishConfirmer
import com.pelvinex.android.vdca.app.provisioning7.ReplenishService
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.state.RepositoryHolder
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import java.lang.reflect.Method

/**
 * Holds no instance state, so each call works only from the TokenKey it is given and from
 * VtsTokenManager's own state.
 */
class ReplenishManager {
    companion object {
        /**
         * Byte deltas that decodeMethodName adds one by one after the first byte of a name.
         */
        private val methodNameData = byteArrayOf()
        /**
         * Round keys for decodeBlocks; the loop reads schedule indices 0 through 17, so this array
         * must hold at least 18 entries.
         */
        private val blockKeys = intArrayOf()
        /**
         * The four char constants feed the two half-rounds of decodeString: each addend is XORed
         * with a fixed long and cut to a char, and each key is passed to the reflective step.
         */
        private val secondRoundAddend = '\uf8da'
        private val secondRoundKey = '\uc45a'
        private val firstRoundAddend = '\u42df'
        private val firstRoundKey = '\u2a13'

        // Decodes an obfuscated string made of character pairs.
        private fun decodeString(encoded: String, length: Int): String {
            // Empty input is returned at once, before any reflection or class loading happens.
            if (encoded == "") return ""
            val chars = encoded.toCharArray()
            val position = Position2()
            val output = CharArray(chars.size)
            position.index = 0
            val pair = CharArray(2)
            // Works on two chars at a time and reads index + 1, so the input must have an even
            // length.
            while (position.index < chars.size) {
                pair[0] = chars[position.index]
                pair[1] = chars[position.index + 1]
                // The running sum starts at 58224 and drops by 40503 after each of the 16 rounds,
                // so every round mixes with a different value.
                var sum = 58224
                for (round in 0 until 16) {
                    val right = pair[1]
                    val left = pair[0]
                    // leftMix, leftShift and the key are all computed from the current left char,
                    // and the reflective call combines them with the right char to give the new
                    // right char.
                    val leftMix = (left.code + sum) xor ((left.code shl 4) +
                            (firstRoundAddend.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val leftShift = left.code ushr 5
                    val leftKey = firstRoundKey
                    val newRight = try {
                        // Looks up the cached Method first; on a miss, it loads the class, finds
                        // the four-int static method and stores it under the same key so later
                        // rounds skip the lookup.
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                                Color.green(0) + 35,
                                (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, right.code, leftMix, leftShift, leftKey.code) as Char
                    } catch (e: Throwable) {
                        // Reflection wraps a thrown exception in InvocationTargetException, so the
                        // cause is rethrown to give callers the original error.
                        throw e.cause ?: e
                    }
                    // The right char has to be written back before the second half uses it,
                    // because rightMix and rightShift are computed from newRight.
                    pair[1] = newRight
                    val oldLeft = pair[0]
                    val rightMix = (newRight.code + sum) xor ((newRight.code shl 4) +
                            (secondRoundAddend.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val rightShift = newRight.code ushr 5
                    val rightKey = secondRoundKey
                    val newLeft = try {
                        // Uses the same cache key as the first half-round, so the Method stored
                        // there is found and reused.
                        var method = ReflectionCache.methods[-1116243548]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            method = (ReflectionCache.loadClass(
                                103 - TextUtils.indexOf("", ""),
                                uptimeMillis.compareTo(0L) + 34,
                                ExpandableListView.getPackedPositionGroup(0L).toChar()
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methods[-1116243548] = method
                        }
                        (method as Method).invoke(null, oldLeft.code, rightMix, rightShift, rightKey.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    pair[0] = newLeft
                    sum -= 40503
                }
                // After all 16 rounds, the pair is written to the same positions it was read from,
                // so the output lines up with the input.
                output[position.index] = pair[0]
                output[position.index + 1] = pair[1]
                // Nothing else in the loop changes position.index, so the loop's progress depends
                // on this reflective call, which receives the Position2 object twice.
                try {
                    var method = ReflectionCache.methods[-937935772]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 1144,
                            35 - KeyEvent.normalizeMetaState(0),
                            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 24942).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-937935772] = method
                    }
                    (method as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed the input size.
            return String(output, 0, length)
        }

        // Decodes an obfuscated string stored as 32-bit blocks.
        private fun decodeBlocks(data: IntArray, length: Int): String {
            // An empty block array returns at once, without touching blockKeys or reflection.
            if (data.isEmpty()) return ""
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(data.size * 2)
            val transformedKeys = IntArray(blockKeys.size)
            // Each key is passed through a cached one-int reflective method; decodeMethodName(0,
            // 0, 0xd) supplies the method name on a cache miss.
            for (index in blockKeys.indices) {
                val key = blockKeys[index]
                transformedKeys[index] = try {
                    var method = ReflectionCache.methods[1145060368]
                    if (method == null) {
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        method = (ReflectionCache.loadClass(
                            elapsedRealtime.compareTo(0L) + 864,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 35,
                            (43572 - globalActionKeyTimeout.compareTo(0L)).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(0, 0, 0xd), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[1145060368] = method
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // keyCount comes from transformedKeys, which always has the same size as blockKeys.
            val keyCount = transformedKeys.size
            val schedule = IntArray(keyCount)
            // Builds a second pass of the same reflective transform over blockKeys, and its result
            // becomes the working schedule.
            val copiedKeys = IntArray(blockKeys.size)
            for (index in blockKeys.indices) {
                val key = blockKeys[index]
                copiedKeys[index] = try {
                    var method = ReflectionCache.methods[1145060368]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.getOffsetAfter("", 0) + 865,
                            35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                            (43571 - TextUtils.getOffsetAfter("", 0)).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(0, 0, 0xd), Int::class.javaPrimitiveType)
                        ReflectionCache.methods[1145060368] = method
                    }
                    (method as Method).invoke(null, key) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // schedule is the copy that reverseKeys changes in place; copiedKeys itself is left as
            // built.
            System.arraycopy(copiedKeys, 0, schedule, 0, keyCount)
            state.index = 0
            // Each step reads data[index] and data[index + 1] and writes four chars starting at
            // index * 2, so data must have an even length.
            while (state.index < data.size) {
                // Splits each int into two 16-bit chars and joins them back, so 0x12345678 gives
                // block[0] = 0x1234, block[1] = 0x5678 and left = 0x12345678; toChar drops the
                // sign bits that shr keeps.
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // The key order is reversed once before the rounds and once after them, so each
                // block applies two reversals.
                BlockCipher.reverseKeys(schedule)
                // Each round XORs left with the round key, runs BlockCipher.roundFunction on it,
                // gets next from the reflective call, and then moves the halves: the old right
                // becomes left and next becomes right.
                for (round in 0 until 16) {
                    state.left = state.left xor schedule[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = try {
                        var method = ReflectionCache.methods[-416496421]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                View.resolveSizeAndState(0, 0, 0) + 1535,
                                35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                (TextUtils.indexOf("", '0', 0) + 1).toChar()
                            ) as Class<*>).getMethod(
                                decodeMethodName(0, 0, 0xe),
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods[-416496421] = method
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The halves have to move in this order; assigning right first would lose the
                    // value that left needs.
                    state.left = state.right
                    state.right = next
                }
                // Undoes the last round's exchange of halves before the two final keys,
                // schedule[16] and schedule[17], are XORed in.
                val swap = state.left
                state.left = state.right
                state.right = swap
                state.right = state.right xor schedule[16]
                state.left = state.left xor schedule[17]
                // Uses ushr so the high char is taken without sign extension before the four chars
                // are written out.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reverseKeys(schedule)
                // Four chars go out for each pair of ints, which fills the data.size * 2 output
                // exactly.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                // Nothing else in the loop changes state.index, so moving to the next block
                // depends on this reflective call.
                try {
                    var method = ReflectionCache.methods[-1097717680]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            1925 - Color.green(0),
                            TextUtils.indexOf("", "") + 36,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 13116).toChar()
                        ) as Class<*>).getMethod(decodeMethodName(0, 0, 0xf), Any::class.java, Any::class.java)
                        ReflectionCache.methods[-1097717680] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Trims the output to length chars, which must not exceed data.size * 2.
            return String(output, 0, length)
        }

        // Builds the name of a reflectively looked-up method.
        private fun decodeMethodName(high: Byte, low: Byte, offset: Int): String {
            // The starting index, the byte count (high * 4 + 1) and the first byte value (114 -
            // offset) all come from the arguments; every call here passes high 0, so only one byte
            // is written and methodNameData is never read.
            var index = 4 - low * 2
            val size = high * 4 + 1
            var value = 114 - offset
            val data = methodNameData
            val bytes = ByteArray(size)
            var position = 0
            // Writes the current byte and returns once size bytes exist; otherwise it adds the
            // next delta, and toByte keeps only the low 8 bits.
            while (true) {
                val next = position + 1
                bytes[position] = value.toByte()
                if (next == size) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name has size chars.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                value += data[index]
                index++
                position = next
            }
        }
    }

    /**
     * Public entry point; it suspends, so it must run inside a coroutine.
     */
    suspend fun syncTokens() {
        uploadPending()
    }

    private suspend fun uploadPending() {
        // get pending replenishment requests from CBP SDK and replenish each pending request.
        val tokenKeys = getPendingRequests()
        // getPendingRequests returns null rather than an empty list, so both cases are checked and
        // go to the same log branch.
        if (tokenKeys != null && tokenKeys.isNotEmpty()) {
            ConsoleLogger.logInfo(LogTags.tag, "" + tokenKeys.size)
            // Tokens are handled one after another, each waiting for its network calls; a false
            // result moves on, but a thrown exception ends the loop for the remaining tokens.
            for (tokenKey in tokenKeys) {
                processToken(tokenKey)
            }
        } else {
            val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
            ConsoleLogger.logInfo(
                LogTags.tag,
                decodeBlocks(intArrayOf(), 42 - elapsedCpuTime.compareTo(0L)).intern()
            )
        }
    }

    /**
     * Returns null when there is no enrollment ID or no token needs replenishing; otherwise it
     * returns the non-empty list from the SDK.
     */
    private fun getPendingRequests(): List<TokenKey>? {
        ConsoleLogger.logInfo(
            LogTags.tag,
            decodeBlocks(intArrayOf(), 32 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)).intern()
        )

        // Without an enrollment ID the SDK is not queried at all.
        if (VtsTokenManager.getEnrollmentId().length > 0) {
            // dispatch returns an untyped value; the cast throws ClassCastException if that value
            // is not a List, but the TokenKey element type is not checked at run time.
            @Suppress("UNCHECKED_CAST")
            val requiringReplenish = VtsTokenManager.dispatch(
                arrayOf<Any?>(VtsTokenManager),
                1581625212,
                -1581625206,
                System.identityHashCode(VtsTokenManager)
            ) as List<TokenKey>

            if (requiringReplenish.isNotEmpty()) {
                ConsoleLogger.logInfo(
                    LogTags.tag,
                    "" + requiringReplenish.size
                )

                return requiringReplenish
            }
        }
        return null
    }

    /**
     * Returns true only when the SDK accepts the replenish response and the acknowledgement call
     * then succeeds; every other path logs and returns false.
     */
    suspend fun replenishToken(tokenKey: TokenKey): Boolean {
        val tag = decodeBlocks(intArrayOf(), 14 - Gravity.getAbsoluteGravity(0, 0)).intern()
        val googleTokenId = tokenKey.tokenId

        // If VTS is not ready, no request is built and no network call is made.
        if (!VtsTokenManager.isVtsReady()) {
            val length = PointF.length(0.0f, 0.0f)
            ConsoleLogger.logWarning(
                tag,
                decodeBlocks(
                    intArrayOf(),
                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 71
                ).intern()
            )
            return false
        }

        ConsoleLogger.logInfo(
            tag,
            "" + googleTokenId
        )

        // comboKey and replenishRequest are both derived from the same tokenKey, and comboKey is
        // also what ReplenishService is given.
        val comboKey =
            VtsTokenManager.getTokenKey(tokenKey)

        val replenishRequest =
            VtsTokenManager.getReplenishRequest(tokenKey)

        // A null request from the SDK stops the flow before any backend call.
        if (replenishRequest == null) {
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            ConsoleLogger.logError(
                tag,
                decodeBlocks(intArrayOf(), currentThreadTimeMillis.compareTo(-1L) + 73).intern()
            )
            return false
        }
        // Currently replenish is done without encryption
        replenishRequest.encryptionMetaData = null

        ConsoleLogger.logDebug(tag, "" + replenishRequest)

        // Suspends until the backend answers; the result is either an ApiResult.SuccessResult or
        // an ApiResult.ErrorResult, and any other type falls through to return false.
        val responseResult = ReplenishService().replenish(comboKey, replenishRequest)
        if (responseResult is ApiResult.SuccessResult) {
            // BE call success, process the response
            val code = responseResult.code; val headers = responseResult.meta; val replenishResponse = responseResult.body
            ConsoleLogger.logDebug(tag, decodeBlocks(intArrayOf(), TextUtils.indexOf("", "", 0) + 54).intern())
            // The response body goes back to the SDK, and the acknowledgement is sent only when
            // the SDK reports success.
            val success2 = VtsTokenManager.processReplenishmentResponse2(
                tokenKey,
                replenishResponse
            )
            if (success2) {
                ConsoleLogger.logError(
                    tag,
                    decodeString("", 65 - View.resolveSize(0, 0)).intern()
                )
                return acknowledgeReplenish(tokenKey)
            } else {
                ConsoleLogger.logError(
                    tag,
                    decodeString("", 73 - (ViewConfiguration.getJumpTapTimeout() shr 16)).intern()
                )
                return false
            }
        } else if (responseResult is ApiResult.ErrorResult) {
            // Only HttpResult.Failure carries a status code; other error kinds skip the code
            // checks and go to HttpLogger.
            val httpResult = responseResult.error
            ConsoleLogger.logError(
                tag,
                decodeString("", (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 53).intern()
            )
            if (httpResult is HttpResult.Failure) {
                val code = httpResult.code
                // For a 400, the token is reset only when the error message contains a certain
                // text (see reportError); a 403 or 404 resets it every time; other codes only
                // return false.
                if (code == 400) {
                    reportError(tokenKey, httpResult.message)
                    return false
                } else if (code == 404 || code == 403) {
                    refreshTokenState(tokenKey)
                }
                return false
            }
            HttpLogger.log(decodeBlocks(intArrayOf(), MotionEvent.axisFromString("") + 52).intern())
            return false
        }
        return false
    }

    /**
     * Sends the confirmation for a replenishment that the SDK has already processed.
     */
    private suspend fun acknowledgeReplenish(tokenKey: TokenKey): Boolean {
        val comboKey =
            VtsTokenManager.getTokenKey(tokenKey)
        // A null acknowledgement request returns false without making a network call.
        val replenishAckRequest =
            VtsTokenManager.getReplenishAckRequest(tokenKey) ?: return false
        val responseResult =
            ReplenishConfirmer().confirmReplenishment(comboKey, replenishAckRequest)

        // Only a success result counts as confirmed; the code, headers and body are read but not
        // checked.
        if (responseResult is ApiResult.SuccessResult) {
            val code = responseResult.code; val headers = responseResult.meta; val body = responseResult.body
            ConsoleLogger.logError(
                LogTags.tag,
                decodeBlocks(intArrayOf(), 40 - KeyEvent.normalizeMetaState(0)).intern()
            )
            return true
        } else if (responseResult is ApiResult.ErrorResult) {
            responseResult.error
            val minVolume = AudioTrack.getMinVolume()
            ConsoleLogger.logError(
                LogTags.tag,
                decodeString(
                    "",
                    (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 39
                ).intern()
            )
            return false
        }
        return false
    }

    /**
     * Resets the token only when message is non-null and contains the text built by decodeString;
     * otherwise it does nothing.
     */
    private fun reportError(tokenKey: TokenKey, message: String?) {
        if (message != null &&
            message.contains(decodeString("", 23 - Gravity.getAbsoluteGravity(0, 0)).intern())
        ) {
            refreshTokenState(tokenKey)
        }
    }

    /**
     * Makes the token's provisioned ID the default card, then tells the user through the
     * repository to set up in-store payment again.
     */
    private fun refreshTokenState(tokenKey: TokenKey) {
        val tokenData = VtsTokenManager.getTokenData2(tokenKey)
        val vProvisionedTokenID = tokenData.vProvisionedTokenID
        val paymentInstrumentLast4 = tokenData.tokenLast4
        // The default card is set even when no repository is registered, so this step does not
        // depend on the UI message below.
        VtsTokenManager.setDefaultCard(vProvisionedTokenID)
        val repository = RepositoryHolder.repository

        // With no repository, no message is shown, and the non-null assertion on the last four
        // digits is never reached.
        if (repository != null) {
            val message =
                AppState.appContext.getString(R.string.cbp_set_up_pay_in_store_again)
            // The resource string is used as a format pattern filled with the last four digits;
            // the !! throws NullPointerException if tokenLast4 is null.
            repository.onSuccess(
                String.format(
                    message,
                    paymentInstrumentLast4
                ), paymentInstrumentLast4!!
            )
        }
    }

    /**
     * Logs the outcome of one token's replenishment and returns nothing, so callers cannot tell
     * whether it succeeded.
     */
    private suspend fun processToken(tokenKey: TokenKey) {
        val success = replenishToken(tokenKey)
        if (success) {
            ConsoleLogger.logDebug(
                LogTags.tag,
                decodeString("", 31 - TextUtils.lastIndexOf("", '0', 0)).intern()
            )
        } else {
            ConsoleLogger.logError(
                LogTags.tag,
                decodeString("", TextUtils.getOffsetBefore("", 0) + 25).intern()
            )
        }
    }
}
