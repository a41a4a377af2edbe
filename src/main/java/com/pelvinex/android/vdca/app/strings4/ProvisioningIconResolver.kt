package com.pelvinex.android.vdca.app.strings4

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

object ProvisioningIconResolver {

    /**
     * Subtraction table that decodeMethodName reads. initMethodNames fills it before any
     * reflective lookup.
     */
    private var methodNameBytes: ByteArray? = null
    private var methodNameSeed: Int = 0
    private lateinit var encodedChars: CharArray
    /**
     * Passed unchanged as the third argument of the second per-char stage.
     */
    private var decodeKey: Long = 0L
    private var decodeState: Int = 0
    private var decodeSeed: Int = 0
    /**
     * branchSeed stays 1 after init, so every parity check on branchSeed plus a constant has a
     * fixed outcome. branchState only receives results and is never read.
     */
    private var branchState: Int = 0
    private var branchSeed: Int = 0

    init {
        initMethodNames()
        decodeState = 0
        decodeSeed = 1
        branchState = 0
        branchSeed = 1
        initEncodedChars()
        // The results of these platform calls are discarded, and they change no field.
        ViewConfiguration.getDoubleTapTimeout()
        SystemClock.currentThreadTimeMillis()
        AudioTrack.getMinVolume()
        ViewConfiguration.getKeyRepeatDelay()
        Color.alpha(0)
        ViewConfiguration.getScrollFriction()
        // With branchSeed at 1, step is 76. branchState becomes 76, and the even step skips the
        // throw.
        val step = branchSeed + 75
        branchState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Checks name against two decoded strings in order, and checks brand only when the second one
     * matched. Any other name falls through to the click-to-pay icon. Kotlin == compares by
     * content, so intern does not change the outcome.
     */
    fun resolveIconId(name: String, brand: String): Int {
        val tapKey = (ViewConfiguration.getTapTimeout() shr 16).toChar()
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // While elapsed realtime is positive, the sign term is 1 and the offset is 0.
        val merchantOffset =
            1 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
        // MeasureSpec.getMode(0) is 0, so this string is 12 chars long.
        val merchantLength = 12 - View.MeasureSpec.getMode(0)
        val merchantName = obfuscatedString(tapKey, merchantOffset, merchantLength)
        if (name == merchantName.intern()) {
            return R.drawable.push_provisioning_wallet_default_merchant_icon
        }

        val walletKey = (KeyEvent.normalizeMetaState(0) + 4727).toChar()
        val minVolume = AudioTrack.getMinVolume()
        // getMinVolume returns 0.0, so the sign term is 0 and the offset is 12.
        val walletOffset = (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 12
        // '0' has no mirrored form, so getMirror returns it unchanged and the length is 52 - 48 =
        // 4.
        val walletLength = 52 - AndroidCharacter.getMirror('0').code
        val walletName = obfuscatedString(walletKey, walletOffset, walletLength)
        if (name == walletName.intern()) {
            // branchSeed is 1, so branch is 12, which is even. The else arm below builds the brand
            // string.
            val branch = branchSeed + 11
            branchState = branch % 128
            val brandName = if (branch % 2 != 0) {
                obfuscatedString(
                    (-1 ushr TextUtils.indexOf("", '9')).toChar(),
                    111 ushr TextUtils.getCapsMode("", 1, 0),
                    31 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 58)
                )
            } else {
                obfuscatedString(
                    (-1 - TextUtils.indexOf("", '0')).toChar(),
                    TextUtils.getCapsMode("", 0, 0) + 16,
                    (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 6
                )
            }
            // A matching brand gives the Google Pay icon. Any other brand gives the bordered
            // Samsung Pay icon.
            if (brand == brandName.intern()) {
                val next = branchSeed + 69
                branchState = next % 128
                return R.drawable.push_provisioning_google_pay_icon
            }
            return R.drawable.push_provisioning_samsung_pay_bordered_icon
        }

        return R.drawable.push_provisioning_click_to_pay_icon
    }

    // Decodes `length` chars of encodedChars starting at `offset` through reflectively resolved
    // transforms; resolved methods are cached in ReflectionCache under fixed keys.
    private fun obfuscatedString(key: Char, offset: Int, length: Int): String {
        // IndexHolder carries the loop counter so that the reflective step call at the end of each
        // pass can advance it. Nothing else in this loop changes holder.index.
        val holder = IndexHolder()
        val decoded = LongArray(length)
        holder.index = 0
        // With length 0, both loops are skipped and the result is an empty string.
        while (holder.index < length) {
            // Captured before the step call, so each result is stored at the index it was computed
            // for.
            val position = holder.index
            val encoded = encodedChars[offset + holder.index]

            val expanded: Long
            try {
                // The Method is resolved once and then cached. The class and name arguments below
                // only matter on the first miss.
                var method: Any? = ReflectionCache.methodCache[982565968]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        695 - (ViewConfiguration.getLongPressTimeout() shr 16),
                        TextUtils.lastIndexOf("", '0', 0) + 34,
                        (TextUtils.indexOf("", '0', 0) + 8572).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[982565968] = method
                }
                // First stage: widens the char code to a Long through a static method that takes
                // an int.
                expanded = (method as Method).invoke(null, encoded.code) as Long
            } catch (e: Throwable) {
                // Reflection wraps the callee's exception in an InvocationTargetException.
                // Rethrowing the cause surfaces the original error, and the wrapper is thrown when
                // there is no cause.
                throw e.cause ?: e
            }

            val currentIndex = holder.index.toLong()
            val currentKey = decodeKey
            val transformed: Long
            try {
                var method: Any? = ReflectionCache.methodCache[-1144030592]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        414 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        35 - TextUtils.indexOf("", "", 0, 0),
                        (Color.green(0) + 32578).toChar()
                    ) as Class<*>
                    method = owner.getMethod(
                        decodeMethodName(0, 1, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methodCache[-1144030592] = method
                }
                // Second stage: combines the widened value with its index, decodeKey and the
                // caller's key.
                transformed = (method as Method).invoke(null, expanded, currentIndex, currentKey, key.code) as Long
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            decoded[position] = transformed

            try {
                var method: Any? = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val classIndex = 1142 - KeyEvent.getModifierMetaStateMask().toByte()
                    val complexValue = TypedValue.complexToFloat(0)
                    val owner = ReflectionCache.loadClass(
                        classIndex,
                        35 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1),
                        ((android.os.Process.myTid() shr 22) + 24942).toChar()
                    ) as Class<*>
                    // This step method receives the holder twice, and the loop depends on it to
                    // move holder.index forward.
                    method = owner.getMethod(decodeMethodName(0, 6, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            // On the first call decodeSeed is 1, so decodeState becomes 108. These counters never
            // reach the decoded chars.
            val step = decodeSeed + 107
            decodeState = step % 128
        }

        // Second pass: narrows each Long to its low 16 bits as a Char.
        val chars = CharArray(length)
        holder.index = 0
        while (holder.index < length) {
            // After a non-empty first call, 108 + 107 = 215, so decodeSeed becomes 87.
            val step = decodeState + 107
            decodeSeed = step % 128
            chars[holder.index] = decoded[holder.index].toInt().toChar()
            try {
                // This uses the same cache key as the first loop, so the method resolved there is
                // reused.
                var method: Any? = ReflectionCache.methodCache[997724515]
                if (method == null) {
                    val quartSecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                    val complexFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val elapsedRealtime = SystemClock.elapsedRealtime()
                    val owner = ReflectionCache.loadClass(
                        (if (quartSecDegrees > 0.0) 1 else if (quartSecDegrees == 0.0) 0 else -1) + 1143,
                        35 - (if (complexFraction > 0.0f) 1 else if (complexFraction == 0.0f) 0 else -1),
                        (24943 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    method = owner.getMethod(decodeMethodName(0, 6, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache[997724515] = method
                }
                (method as Method).invoke(null, holder, holder)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(chars)
    }

    private fun initEncodedChars() {
        encodedChars = charArrayOf()
        // The second stage reads decodeKey for every char, so it must be set before any decode.
        decodeKey = -3580829829685703791L
    }

    // Builds a reflective method name from methodNameBytes; each byte maps to one char with a zero high byte.
    private fun decodeMethodName(length: Int, start: Int, shift: Int): String {
        // With length 0, size is 1. The loop writes only the first value, which is derived from
        // start, and returns before reading the table. Each extra unit of length adds four chars
        // and subtracts one table byte per char.
        var index = 4 - shift * 2
        val size = length * 4 + 1
        val table = methodNameBytes
        var value = start + 107
        val bytes = ByteArray(size)
        if (table == null) {
            value -= index
            index++
        }
        var position = 0
        while (true) {
            bytes[position] = value.toByte()
            if (++position == size) {
                // Masking with 0xFF keeps each value in 0..255, so negative bytes become high
                // Latin-1 chars rather than sign-extended ones.
                return String(CharArray(size) { (bytes[it].toInt() and 0xFF).toChar() })
            }
            value -= table!![index]
            index++
        }
    }

    private fun initMethodNames() {
        // Runs first in init. decodeMethodName uses this array as its subtraction table.
        methodNameBytes = byteArrayOf()
        methodNameSeed = 161
    }
}
