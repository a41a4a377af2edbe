/*
 * Wraps Samsung Pay SDK calls for card provisioning and turns each callback-based request into a
 * suspend call using suspendCoroutine, handing the continuation to a listener object. Every method
 * gets its SamsungPay or CardManager from the shared ProvisioningSession and stores it in a
 * lateinit field before using it. Bundle keys, wallet capability names and log text are built at
 * run time by the companion's decoders, which write into one-element out arrays. Those decoders
 * find helper methods by reflection and cache them in ReflectionCache under fixed integer keys, so
 * each lookup happens at most once per key. reportError turns an SDK error bundle into a
 * SamsungPaySdkCallbackInfo that resumes the waiting caller.
 */
package com.pelvinex.android.vdca.app.samsungpay2

import android.content.Context
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.samsung.android.sdk.samsungpay.v2.SamsungPay
import com.samsung.android.sdk.samsungpay.v2.card.AddCardInfo
import com.samsung.android.sdk.samsungpay.v2.card.CardManager
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class SamsungPayManager(private val session: ProvisioningSession) {

    /**
     * Reassigned from the session by every method that uses it, right before use; reading it
     * before any assignment would throw UninitializedPropertyAccessException.
     */
    private lateinit var samsungPay: SamsungPay

    /**
     * The block runs at once and only starts the status request; the caller stays suspended until
     * ContinuationStatusCallback resumes the continuation. If getSamsungPay or getSamsungPayStatus
     * throws inside the block, the exception reaches the caller instead.
     */
    suspend fun fetchStatus(context: Context): SamsungPaySdkCallbackInfo = suspendCoroutine { continuation ->
        samsungPay = session.getSamsungPay(context)
        samsungPay.getSamsungPayStatus(ContinuationStatusCallback(continuation, this))
    }

    /**
     * Shared by fetchCards and addCard; each of them fetches a fresh CardManager from the session
     * before calling it.
     */
    private lateinit var cardManager: CardManager
    suspend fun fetchCards(context : Context) : SamsungPaySdkCallbackInfo = suspendCoroutine { continuation ->
        cardManager = session.getCardManager(context)
        val params = Bundle()
        // One-element out array that decodeString fills with the Bundle key under which the issuer
        // name is stored.
        val tokenIssuerNameKey = arrayOfNulls<Any?>(1)
        decodeString(162 - Color.argb(0, 0, 0, 0), (ViewConfiguration.getPressedStateDuration() shr 16) + 7, false,
                ExpandableListView.getPackedPositionType(0L) + 10, "", tokenIssuerNameKey)
        // The decoded key is interned, and the TSP issuer name from the session's provisioning
        // model is put into the request bundle under it.
        params.putString((tokenIssuerNameKey[0] as String).intern(), session.provisioningModel.samsungPayTspIssuerName)
        // The listener receives the continuation and this manager, so the result of getAllCards
        // reaches the suspended caller through it.
        cardManager.getAllCards(params, SamsungPayCardListener(continuation, this))
    }

    suspend fun fetchWalletInfo(context: Context) : SamsungPaySdkCallbackInfo = suspendCoroutine { continuation ->
        samsungPay = session.getSamsungPay(context)
        // Collects three capability names in a fixed order, and getWalletInfo receives them in
        // that order.
        val walletCapability = mutableListOf<String>()

        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val firstCapability = arrayOfNulls<Any?>(1)
        // Each sign test gives -1, 0 or 1, so the arguments passed stay within one of their base
        // constants.
        decodeString(154 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 4,
                false, (ViewConfiguration.getEdgeSlop() shr 16) + 10, "", firstCapability)
        // When the decoded name is empty, the wallet user id key from string resources is used
        // instead; the device id entry below follows the same rule.
        walletCapability.add((firstCapability[0] as String).intern().ifEmpty { context.getString(R.string.samsung_pay_wallet_user_id_key) })

        val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
        val secondCapability = arrayOfNulls<Any?>(1)
        decodeIntString(intArrayOf(),
                8 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1), secondCapability)
        walletCapability.add((secondCapability[0] as String).intern().ifEmpty { context.getString(R.string.samsung_pay_device_id_key) })

        val base = View.MeasureSpec.getSize(0) + 160
        val elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos()
        val rotation = (if (elapsedRealtimeNanos1 < 0L) -1 else if (elapsedRealtimeNanos1 == 0L) 0 else 1) + 5
        val pointLength = PointF.length(0.0f, 0.0f)
        val thirdCapability = arrayOfNulls<Any?>(1)
        // This call passes reverse = true, so the decoded text is rotated and then reversed before
        // it is added as the third capability.
        decodeString(base, rotation, true,
                12 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1), "", thirdCapability)
        walletCapability.add((thirdCapability[0] as String).intern())

        // The listener resumes the continuation with the wallet data, and getWalletInfo reads the
        // values for the listed capabilities.
        samsungPay.getWalletInfo(walletCapability, SamsungPayStatusListener(continuation, this))
    }

    /**
     * Resumes the continuation, so it may be called only once for each pending call; resuming
     * twice makes the coroutine library throw IllegalStateException. Four values are read from
     * info: two strings and two ints. Only the first pair is logged, and only the second pair is
     * appended to the result.
     */
    fun reportError (errorCode : Int, info : Bundle?, continuation: Continuation<SamsungPaySdkCallbackInfo>, tag : String) {
        // With a null bundle, all four values are null and are written as the text "null" in the
        // log and the message.
        val errorReasonMsg : String? = if (info != null) {
            val complexToFloat = TypedValue.complexToFloat(0)
            val errorReasonMsgKey = arrayOfNulls<Any?>(1)
            decodeIntString(intArrayOf(),
                    18 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1), errorReasonMsgKey)
            info.getString((errorReasonMsgKey[0] as String).intern())
        } else {
            null
        }
        // Bundle.getInt gives 0 when the key is missing, so a bundle without this key still yields
        // 0 rather than null.
        val errorReason: Int? = if (info != null) {
            val errorReasonKey = arrayOfNulls<Any?>(1)
            decodeString(KeyEvent.keyCodeFromString("") + 163, TextUtils.getTrimmedLength("") + 5, false,
                    TextUtils.lastIndexOf("", '0', 0) + 12, "", errorReasonKey)
            info.getInt((errorReasonKey[0] as String).intern())
        } else {
            null
        }
        // The continuation lines keep their leading spaces inside the string literal, so the
        // logged text is indented.
        HttpLogger.log("SamsungPay: $tag: error code = $errorCode\n" +
                "                         , errorReasonMsg =  $errorReasonMsg\n" +
                "                        , errorReason =  $errorReason")
        // Starts from the text that ErrorCodes maps to errorCode; the reason message and reason
        // code are then appended after commas.
        var fullError = ErrorCodes.get().errorMessage(errorCode)
        val reasonMessage = if (info != null) {
            val reasonMessageKey = arrayOfNulls<Any?>(1)
            decodeIntString(intArrayOf(), 18 - KeyEvent.getDeadChar(0, 0), reasonMessageKey)
            info.getString((reasonMessageKey[0] as String).intern())
        } else {
            null
        }
        val reasonCode = if (info != null) {
            val reasonCodeKey = arrayOfNulls<Any?>(1)
            decodeString((ViewConfiguration.getTouchSlop() shr 8) + 163, ExpandableListView.getPackedPositionType(0L) + 5,
                    false, (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 11, "", reasonCodeKey)
            info.getInt((reasonCodeKey[0] as String).intern())
        } else {
            null
        }
        // With info present but lacking both keys, the suffix becomes ", null, 0", because
        // getString gives null and getInt gives 0.
        fullError += ", $reasonMessage, $reasonCode"

        // status carries the raw SDK error code, and data carries the combined text.
        continuation.resume(SamsungPaySdkCallbackInfo(status = errorCode, data = fullError))
    }

    /**
     * Does not suspend; it logs a decoded message, then asks the SDK to open its update page and
     * returns at once.
     */
    fun goToUpdate(context: Context) {
        val decoded = arrayOfNulls<Any?>(1)
        decodeIntString(intArrayOf(), 26 - KeyEvent.getDeadChar(0, 0), decoded)
        val hardcodedLogMessage = (decoded[0] as String).intern()
        HttpLogger.log(hardcodedLogMessage)
        samsungPay = session.getSamsungPay(context)
        samsungPay.goToUpdatePage()
    }

    /**
     * Like goToUpdate, it returns right after asking the SDK to start activation, with no callback
     * to wait for.
     */
    fun activate(context: Context) {
        val maxVolume = AudioTrack.getMaxVolume()
        val decoded = arrayOfNulls<Any?>(1)
        decodeString(TextUtils.lastIndexOf("", '0') + 158, 2 - Color.alpha(0), true,
                31 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1), "", decoded)
        val hardcodedLogMessage = (decoded[0] as String).intern()
        HttpLogger.log(hardcodedLogMessage)
        samsungPay = session.getSamsungPay(context)
        samsungPay.activateSamsungPay()
    }

    /**
     * provisioningModel is passed to the SDK in the extra-data bundle, while cardNum and accountId
     * are first transformed by the session.
     */
    suspend fun addCard(provisioningModel : String, cardNum: String, accountId: String, context: Context)
            : SamsungPaySdkCallbackInfo = suspendCoroutine { continuation ->
        val extraData = Bundle()
        val extraDataKey = arrayOfNulls<Any?>(1)
        decodeIntString(intArrayOf(), (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 16, extraDataKey)
        extraData.putString((extraDataKey[0] as String).intern(), provisioningModel)

        // The first two arguments are the values that are later logged as cardType and
        // tokenProvider. readSetting is called again for the log line, so it should give the same
        // result for the same input.
        val info = AddCardInfo(session.readSetting(cardNum), session.formatValue(accountId), extraData)
        cardManager = session.getCardManager(context)
        HttpLogger.log("SamsungPay: token "+ " = <redacted>")
        HttpLogger.log("SamsungPay: cardType for $cardNum = ${session.readSetting(cardNum)}")
        HttpLogger.log("SamsungPay: tokenProvider for $accountId = ${session.formatValue(accountId)}")

        // SamsungPayAddCardListener gets only the continuation, not this manager.
        cardManager.addCard(info, SamsungPayAddCardListener(continuation))
    }

    companion object {
        /**
         * Passed as the second argument to the reflected per-character mapping in decodeString.
         */
        private val cipherKey = -109630776
        /**
         * Source of the key schedule in decodeIntString. The cipher loop reads key[0] to key[17],
         * so a non-empty input needs at least 18 entries here.
         */
        private val keyTable = intArrayOf()
        /**
         * Byte table whose running sums decodeBytes uses; decodeString also reads its first entry
         * as a seed.
         */
        private val keyData = byteArrayOf()

        /**
         * Decodes an int-packed string block by block with [BlockCipher]; the result,
         * cut to [length] characters, is written to out[0].
         */
        private fun decodeIntString(encoded: IntArray, length: Int, out: Array<Any?>) {
            // An empty input skips key setup and reflection entirely.
            if (encoded.isEmpty()) { out[0] = ""; return }
            val stream = BlockCipher()
            val temp = CharArray(4)
            // Holds two chars for each input int, because every block of two ints gives four
            // chars.
            val buffer = CharArray(encoded.size * 2)
            // Each entry is passed through a reflected int-to-int method; the second loop below
            // does the same and then copies table.size entries into key.
            var table = keyTable
            val transformedTable = IntArray(table.size)
            for (i in table.indices) {
                val intValue: Int
                try {
                    val args = arrayOf<Any?>(table[i])
                    // Both loops use cache slot 1145060368, so whichever loop runs first does the
                    // class load and name decode, and later passes reuse the stored Method.
                    var method = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val edgeSlop = 865 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val packedGroup = 35 - ExpandableListView.getPackedPositionGroup(0L)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val cls = ReflectionCache.loadClass(edgeSlop, packedGroup,
                                (43572 - (if (globalActionKeyTimeout < 0L) -1
                                else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeBytes(0, 2, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[1145060368] = method
                    }
                    intValue = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    // Method.invoke wraps failures in InvocationTargetException, so the cause is
                    // rethrown to surface the original exception. Errors raised by the lookup
                    // itself have no cause and are rethrown unchanged.
                    throw e.cause ?: e
                }
                transformedTable[i] = intValue
            }
            table = transformedTable

            val key = IntArray(table.size)
            var sourceTable = keyTable
            val transformedSource = IntArray(sourceTable.size)
            for (i in sourceTable.indices) {
                val intValue: Int
                try {
                    val args = arrayOf<Any?>(sourceTable[i])
                    var method = ReflectionCache.cache[1145060368]
                    if (method == null) {
                        val axis = MotionEvent.axisFromString("") + 866
                        val green = Color.green(0) + 35
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val cls = ReflectionCache.loadClass(axis, green,
                                (43572 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeBytes(0, 2, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[1145060368] = method
                    }
                    intValue = (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                transformedSource[i] = intValue
            }
            sourceTable = transformedSource
            System.arraycopy(sourceTable, 0, key, 0, table.size)

            stream.position = 0
            // Each block reads encoded[position] and encoded[position + 1], so the input is
            // consumed two ints at a time.
            while (stream.position < encoded.size) {
                temp[0] = (encoded[stream.position] shr 16).toChar()
                temp[1] = encoded[stream.position].toChar()
                temp[2] = (encoded[stream.position + 1] shr 16).toChar()
                temp[3] = encoded[stream.position + 1].toChar()
                // Splitting each int into 16-bit chars and joining them again gives back the same
                // 32-bit value, which loads the two halves of the block.
                stream.left = (temp[0].code shl 16) + temp[1].code
                stream.right = (temp[2].code shl 16) + temp[3].code
                BlockCipher.CipherRound(key)
                // Sixteen Feistel-style rounds. Each round XORs the left half with key[i], derives
                // v with CipherValue, computes the new right half through the reflected method,
                // and then swaps the halves.
                for (i in 0..15) {
                    stream.left = stream.left xor key[i]
                    val v = BlockCipher.CipherValue(stream.left)
                    val next: Int
                    try {
                        val args = arrayOf<Any?>(stream, v, stream, stream)
                        var method = ReflectionCache.cache[-416496421]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(Process.getGidForName("") + 1536,
                                    (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                                    View.resolveSize(0, 0).toChar()) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeBytes(0, 1, 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionCache.cache[-416496421] = method
                        }
                        next = (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    stream.left = stream.right
                    stream.right = next
                }
                // Swapping the halves back undoes the last round's swap, and key[16] and key[17]
                // are then XORed into the right and left halves.
                val hashes = stream.left
                stream.left = stream.right
                stream.right = hashes
                stream.right = stream.right xor key[16]
                stream.left = stream.left xor key[17]
                temp[0] = (stream.left ushr 16).toChar()
                temp[1] = stream.left.toChar()
                temp[2] = (stream.right ushr 16).toChar()
                temp[3] = stream.right.toChar()
                BlockCipher.CipherRound(key)
                // The four output chars go to buffer[position*2] through buffer[position*2 + 3],
                // so a block starting at int index p fills chars 2p to 2p+3.
                buffer[stream.position * 2] = temp[0]
                buffer[stream.position * 2 + 1] = temp[1]
                buffer[stream.position * 2 + 2] = temp[2]
                buffer[stream.position * 2 + 3] = temp[3]
                // advances stream.position to the next block
                try {
                    val args = arrayOf<Any?>(stream, stream)
                    var method = ReflectionCache.cache[-1097717680]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(1925 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 36,
                                (13116 - TextUtils.getOffsetBefore("", 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeBytes(0, 0, 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1097717680] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // length must be no more than encoded.size * 2, or the String constructor throws.
            out[0] = String(buffer, 0, length)
        }

        /**
         * Decodes [encoded] by shifting each character by [base] and mapping it through a looked-up method,
         * then optionally rotates and reverses the result; the string is written to out[0].
         */
        private fun decodeString(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String, out: Array<Any?>) {
            // For empty input, the result is empty whatever base, rotation or length are passed.
            if (encoded == "") { out[0] = ""; return }
            val s = encoded.toCharArray()
            val state = DecodeState()
            // The output always has exactly length chars, and s[position] is read for each of
            // them, so encoded must be at least length chars long.
            var s1 = CharArray(length)
            state.position = 0
            while (state.position < length) {
                state.currentChar = s[state.position]
                // Each char is shifted by base, and the sum is cut to 16 bits by toChar. The
                // shifted value and cipherKey then go to a reflected method whose Char result
                // replaces it.
                s1[state.position] = (base + state.currentChar.code).toChar()
                val position = state.position
                val current = s1[position]
                val charValue: Char
                try {
                    val args = arrayOf<Any?>(current.code, cipherKey)
                    var method = ReflectionCache.cache[191352537]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(Process.getGidForName("") + 1856,
                                TextUtils.lastIndexOf("", '0') + 36,
                                (27145 - MotionEvent.axisFromString("")).toChar()) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeBytes(0, 5, 0, name)
                        method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[191352537] = method
                    }
                    // The reflected method is looked up once under key 191352537 and reused for
                    // every later character and call.
                    charValue = (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                s1[position] = charValue
                // advances state.position to the next character
                try {
                    val args = arrayOf<Any?>(state, state)
                    var method = ReflectionCache.cache[-939326053]
                    if (method == null) {
                        val cls = ReflectionCache.loadClass(Color.green(0) + 1855, 34 - ImageFormat.getBitsPerPixel(0),
                                (TextUtils.getOffsetAfter("", 0) + 27146).toChar()) as Class<*>
                        val name = arrayOfNulls<Any?>(1)
                        decodeBytes(0, keyData[0].toInt(), 0, name)
                        method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-939326053] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates left by rotation. For "abcde" with rotation 2, the first two chars move to
            // the end and the result is "cdeab". rotation must not exceed length, or arraycopy
            // throws.
            if (rotation > 0) {
                state.shift = rotation
                val temp = CharArray(length)
                System.arraycopy(s1, 0, temp, 0, length)
                System.arraycopy(temp, 0, s1, length - state.shift, state.shift)
                System.arraycopy(temp, state.shift, s1, 0, length - state.shift)
            }
            // Reversal runs after rotation. With rotation 2 and reverse on, "abcde" becomes
            // "cdeab" and then "baedc".
            if (reverse) {
                val stagingArea = CharArray(length)
                state.position = 0
                while (state.position < length) {
                    // Fills the staging array from the far end of s1; state.position advances
                    // through the cached reflected method, the same one the first loop uses.
                    stagingArea[state.position] = s1[length - state.position - 1]
                    try {
                        val args = arrayOf<Any?>(state, state)
                        var method = ReflectionCache.cache[-939326053]
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(1855 - (ViewConfiguration.getLongPressTimeout() shr 16),
                                    View.combineMeasuredStates(0, 0) + 35,
                                    (ExpandableListView.getPackedPositionGroup(0L) + 27146).toChar()) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeBytes(0, keyData[0].toInt(), 0, name)
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The reversed copy replaces s1, so out[0] gets the reversed text.
                s1 = stagingArea
            }
            out[0] = String(s1)
        }

        /** Builds a short string from the running sums over [keyData]; writes it to out[0]. */
        private fun decodeBytes(count: Short, seed: Int, offset: Short, out: Array<Any?>) {
            // The first byte is seed + 99, and each later byte adds the next keyData entry to the
            // running value.
            var decoded = seed + 99
            var tempInt = 3 - offset * 2
            val table = keyData
            // Four bytes per count plus one. When count is 0, the buffer holds a single byte, and
            // the loop returns before reading keyData at all.
            val size = count * 4 + 1
            val buffer = ByteArray(size)
            var i = 0
            while (true) {
                tempInt++
                buffer[i] = decoded.toByte()
                // The loop ends once size bytes are written, so the table is read only size - 1
                // times, starting at index 4 - offset * 2.
                if (++i == size) {
                    // The high-byte String constructor with 0 maps each byte to the char 0 to 255
                    // with the same unsigned value.
                    out[0] = java.lang.String(buffer, 0).toString()
                    return
                }
                // Byte values of keyData are signed, so the running sum can go down as well as up,
                // and only its low 8 bits are kept when it is stored.
                decoded = table[tempInt] + decoded
            }
        }
    }
}
