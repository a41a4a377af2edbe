/*
 * Routes token-update push messages to background jobs or a reperso call, and holds the decoders
 * used for log text and reflective method names. handlePush parses the JSON with Gson, checks that
 * the provisioned token ID is present and non-empty, then picks a SessionManager job or a
 * VtsTokenManager call by event type. decodeText runs a 16-round pair cipher whose step function
 * is looked up by reflection and cached in ReflectionCache, and decodeBytes builds the method name
 * for one of those lookups. The init block must run initKeys before any decoding, and the integer
 * counters are mutable state shared by every call.
 */
package com.pelvinex.android.vdca.app.payinstore

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.ViewConfiguration
import com.google.gson.Gson
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.decrypt.SessionManager
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.mobileEnablement.payinstorerepo.model.EventType
import com.pelvinex.mobileEnablement.payinstorerepo.model.UpdateTokenPush
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import java.lang.reflect.Method
import kotlin.math.sign

object TokenPushHandler {

    /**
     * Byte source read by decodeBytes; each byte after the first is subtracted from a running
     * offset.
     */
    private var encodedBytes: ByteArray? = byteArrayOf()
    private var seedValue = 109
    /**
     * Round keys for decodeText, zero until initKeys runs from the init block.
     */
    private var keyA: Char = 0.toChar()
    private var keyB: Char = 0.toChar()
    private var keyC: Char = 0.toChar()
    private var keyD: Char = 0.toChar()
    /**
     * Counters rewritten at many steps; indexA and indexB feed only parity checks and each other.
     */
    private var cursorA = 0
    private var cursorB = 1
    private var indexA = 0
    private var indexB = 1

    private val TAG = ""

    /**
     * Runs on first access of the object, so the keys are set before any call can decode. With
     * indexB at 1, step is 102, which is even, so indexA becomes 102 and nothing is thrown.
     */
    init {
        initKeys()
        val step = indexB + 101
        indexA = step % 128
        if (step % 2 != 0) throw ArithmeticException()
    }

    /**
     * Parses a token update push and forwards it by event type.
     * Returns false when a known event lacks its required fields.
     */
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    fun handlePush(msg: String): Boolean {
        // Gson throws on malformed JSON, so such input escapes as an exception instead of a false
        // result.
        val push: UpdateTokenPush? = Gson().fromJson(msg, UpdateTokenPush::class.java)
        val eventType = push?.run { indexB = (indexA + 11) % 128; this.eventType }
        if (push != null && eventType != null) {
            val vptId: String? = push.eventData?.run {
                val step = indexA + 73
                indexB = step % 128
                if (step % 2 == 0) {
                    throw ArithmeticException()
                }
                vProvisionedTokenID
            }
            // A missing or empty token ID skips all dispatch and falls through to return true.
            if (vptId != null) {
                val step = indexA + 111
                indexB = step % 128
                if (step % 2 == 0) {
                    throw NullPointerException()
                }
                if (vptId.isNotEmpty()) {
                    val eventType = push.eventType
                    val panGuid = push.eventData?.panGuid
                    val vProvisionedTokenID = push.eventData?.vProvisionedTokenID
                    val vNotificationId = push.eventData?.vNotificationID
                    ConsoleLogger.logLong(TAG, "$msg")
                    // Known events return true only when their required IDs are non-empty and
                    // otherwise log and return false; any other event type returns false without
                    // logging.
                    when (eventType) {
                        EventType.TOKEN_STATUS_UPDATED -> {
                            if (panGuid != null) {
                                indexA = (indexB + 47) % 128
                                // Both the PAN GUID and the token ID must be non-empty before the
                                // periodic job is queued for that pair.
                                if (panGuid.isNotEmpty() && vProvisionedTokenID != null && vProvisionedTokenID.isNotEmpty()) {
                                    SessionManager.enqueuePeriodic(vProvisionedTokenID, panGuid)
                                    return true
                                }
                            }
                            ConsoleLogger.logWarning(TAG, decodeText("", 48 - KeyEvent.normalizeMetaState(0)).intern())
                            return false
                        }
                        EventType.KEY_STATUS_UPDATED -> {
                            if (vProvisionedTokenID != null) {
                                indexB = (indexA + 125) % 128
                                if (vProvisionedTokenID.isNotEmpty()) {
                                    // This job takes no arguments; the token ID only gates whether
                                    // it is queued.
                                    SessionManager.enqueueReplenishOnce()
                                    return true
                                }
                            }
                            ConsoleLogger.logLong(TAG, decodeText("", 57 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).intern())
                            return false
                        }
                        EventType.TOKEN_REPERSO_ADVICE -> {
                            if (vProvisionedTokenID != null && vProvisionedTokenID.isNotEmpty()
                                    && vNotificationId != null && vNotificationId.isNotEmpty()) {
                                // Reperso is started before the one-time job is queued, and both
                                // get the same token and notification IDs.
                                VtsTokenManager.initiateReperso(vProvisionedTokenID, vNotificationId)
                                SessionManager.enqueueOneTime(vProvisionedTokenID, vNotificationId)
                                if ((indexA + 69).also { indexB = it % 128 } % 2 == 0) {
                                    2 % 5
                                }
                                return true
                            }
                            ConsoleLogger.logWarning(TAG, decodeText("", 57 - ((Process.getThreadPriority(0) + 20) shr 6)).intern())
                            return false
                        }
                        else -> {
                            return false
                        }
                    }
                }
            }
        }
        // Reached when the message parses to null, has no event type, or has no usable token ID.
        return true
    }

    /**
     * Decodes an obfuscated string two chars at a time with 16 rounds of a
     * reflectively loaded cipher step, returning the first [length] chars.
     */
    private fun decodeText(encoded: String, length: Int): String {
        // Empty input returns at once, before any key, cache or reflection is touched.
        if ("".equals(encoded)) return ""
        2 % 2
        cursorA = (cursorB + 15) % 128
        val chars = encoded.toCharArray()
        val pos = Position2()
        val out = CharArray(chars.size)
        pos.index = 0
        val buffer = CharArray(2)
        // Input is consumed two chars at a time, so it needs an even length.
        while (pos.index < chars.size) {
            buffer[0] = chars[pos.index]
            buffer[1] = chars[pos.index + 1]
            // Starts at 58224 and drops by 40503 each round, so the second round uses 17721 and
            // the third -22782.
            var accumulator = 58224
            var roundIndex = 0
            while (roundIndex < 16) {
                val c0 = buffer[1].code
                val d0 = buffer[0].code
                // Only the low 16 bits of the key XOR survive the toChar conversion before being
                // added to the shifted half.
                val mixed1 = (d0 + accumulator) xor ((d0 shl 4) + (keyA.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted1 = d0 ushr 5
                val enc1 = try {
                    // Both halves of a round share cache key -1116243548, so whichever branch
                    // loads the method first serves the other.
                    var roundMethod = ReflectionCache.cache.get(-1116243548)
                    if (roundMethod == null) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        roundMethod = (ReflectionCache.loadClass(
                            Color.alpha(0) + 103,
                            36 - uptimeMillis.sign,
                            (Process.myTid() shr 22).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, roundMethod)
                    }
                    (roundMethod as Method).invoke(null, c0, mixed1, shifted1, keyD.code) as Char
                } catch (e: Throwable) {
                    // Rethrowing the cause turns an InvocationTargetException into the step
                    // method's own exception.
                    throw e.cause ?: e
                }
                // The new right half is stored before the left half is mixed, so the second step
                // sees this round's result.
                buffer[1] = enc1
                val d1 = buffer[0].code
                val mixed2 = (enc1.code + accumulator) xor ((enc1.code shl 4) + (keyB.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                val shifted2 = enc1.code ushr 5
                val enc2 = try {
                    var roundMethod = ReflectionCache.cache.get(-1116243548)
                    if (roundMethod == null) {
                        roundMethod = (ReflectionCache.loadClass(
                            AndroidCharacter.getMirror('0').code + 55,
                            34 - TextUtils.lastIndexOf("", '0'),
                            TextUtils.indexOf("", "").toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1116243548, roundMethod)
                    }
                    (roundMethod as Method).invoke(null, d1, mixed2, shifted2, keyC.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                buffer[0] = enc2
                accumulator -= 40503
                roundIndex++
                cursorA = (cursorB + 67) % 128
            }
            out[pos.index] = buffer[0]
            out[pos.index + 1] = buffer[1]
            // Advances the position through a reflectively loaded method
            try {
                // The loop condition depends only on pos.index, and this reflective call is the
                // only step that moves it, so without it the loop would not end.
                var advanceMethod = ReflectionCache.cache.get(-937935772)
                if (advanceMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        1143 - (ViewConfiguration.getTapTimeout() shr 16),
                        (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                        (24942 - Color.green(0)).toChar()
                    ) as Class<*>
                    // decodeBytes builds the method name here; with all seeds zero it yields a
                    // one-char name.
                    advanceMethod = owner.getMethod(decodeBytes(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.cache.put(-937935772, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, pos, pos)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // length must not exceed the input size, or String throws an index error.
        return String(out, 0, length)
    }

    /**
     * keyA and keyB feed the mixing terms, while keyC and keyD are passed straight to the round
     * method.
     */
    private fun initKeys() {
        keyB = '\u20ff'
        keyC = '\ub78f'
        keyA = '\u6523'
        keyD = '\u6266'
    }

    /** Builds a short name from [encodedBytes], one byte per char with a zero high byte. */
    private fun decodeBytes(lengthSeed: Byte, valueSeed: Int, indexSeed: Short): String {
        // With zero seeds, offset starts at 114, byteArr at 4, and the result holds one byte.
        var offset = valueSeed * 4 + 114
        val scaled = lengthSeed * 3
        var byteArr = indexSeed * 2 + 4
        val source = encodedBytes
        // lengthSeed sets the output size as 1 - 3 * lengthSeed, so only zero or negative seeds
        // give a non-empty array.
        val result = ByteArray(1 - scaled)
        val limit = 0 - scaled
        var index = 0

        // A null source shifts the offset and the start index before the loop begins.
        if (source == null) {
            offset += -byteArr
            byteArr++
        }

        // The first byte is the starting offset itself, and each later byte subtracts the next
        // source byte. When limit is zero, the loop returns on its first pass without reading
        // source.
        while (true) {
            result[index] = offset.toByte()
            if (index == limit) {
                // Masking with 0xFF maps each byte to a char from 0 to 255 rather than a negative
                // value.
                return String(CharArray(result.size) { (result[it].toInt() and 0xFF).toChar() })
            }
            index++
            offset += -source!![byteArr]
            byteArr += 1
        }
    }
}
