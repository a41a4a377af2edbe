/*
 * Chooses which ProvisionStarter to build for a ProvisionCallback, and passes a string from
 * decryptString to HttpLogger.log on each path. createResult is the only public entry, and it
 * returns either a LinkCardLauncher or a LinkCardStarter. decryptString permutes the input chars
 * with CharPermuter, then rewrites each char through a method found by reflection and cached in
 * ReflectionCache; decodeName builds that method's name from payload. The init block sets payload,
 * key and the counters once, and createResult and decryptString advance the counters as they run.
 */
package com.pelvinex.pushprovisioning

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.linkcard.LinkCardLauncher
import com.pelvinex.android.vdca.app.linkcard.LinkCardStarter
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning11.ProvisionCallback
import com.pelvinex.android.vdca.app.provisioning11.ProvisionStarter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import java.lang.reflect.Method

/**
 * A singleton, so payload, key and the counter fields are shared by every caller in the process.
 */
object ProviderSelector {

    // region payload
    private var payload: ByteArray? = null

    private var seed = 0

    /**
     * Set once by initKey. decryptString XORs it with a constant to seed CharPermuter.permute and
     * passes the raw value to each per-char reflective call.
     */
    private var key: Long = 0

    /**
     * decodeCounter and decodeToggle are each set from the other modulo 128 inside decryptString,
     * so both stay in 0..127 once updated.
     */
    private var decodeCounter = 0

    private var decodeToggle = 0

    private var callCounter = 0

    private var callToggle = 0

    /**
     * decryptString reads key and decodeName reads payload, so initPayload and initKey must run
     * here before any decode.
     */
    init {
        initPayload()
        decodeCounter = 0
        decodeToggle = 1
        callCounter = 0
        callToggle = 1
        initKey()
        // With callToggle just set to 1, this gives (1 + 39) % 128 = 40.
        callCounter = (callToggle + 39) % 128
    }

    private fun initKey() {
        key = -7014756867155652793L
    }

    private fun initPayload() {
        payload = byteArrayOf()

        seed = 57
    }

    // Builds a reflective method name from the payload bytes into output[0]
    private fun decodeName(first: Byte, second: Byte, third: Short, output: Array<Any?>) {
        // Produces first * 3 + 1 bytes: the first byte is value, and each later byte subtracts the
        // next payload byte, starting at index second + 5. When first is 0, as in both calls here,
        // length is 1 and the loop returns after one byte without reading payload.
        var value = third + 115
        var position = second + 4
        val source = payload
        val length = first * 3 + 1
        val bytes = ByteArray(length)
        var written = 0
        if (source == null) {
            value = position + -value
        }

        while (true) {
            val next = written + 1
            bytes[written] = value.toByte()
            if (next == length) {
                // This String constructor takes a high byte of 0, so each byte becomes the char
                // (byte & 0xff).
                output[0] = java.lang.String(bytes, 0)
                return
            }
            position++
            val current = source!![position]
            written = next
            value += -current
        }
    }

    // Decodes an obfuscated string literal into output[0]
    private fun decryptString(toBeDecrypted: String?, salt: Int, output: Array<Any?>) {
        // Empty input returns at once, before any counter changes or any reflection runs.
        if (toBeDecrypted == "") { output[0] = ""; return }
        var source: Any? = toBeDecrypted
        val tick = decodeToggle + 57
        decodeCounter = tick % 128
        if (tick % 2 != 0) {
            val trap = 48 / 0
            if (toBeDecrypted != null) {
                source = toBeDecrypted.toCharArray()
            }
        } else if (toBeDecrypted != null) {
            source = toBeDecrypted.toCharArray()
        }
        // A null input reaches this cast as null and throws.
        val singleCharsArray = source as CharArray
        val permuter = CharPermuter()
        val decryptedSingleCharsArray = CharPermuter.permute(key xor 0x5cfb41d05d94ffa8L, singleCharsArray, salt)

        // The loop starts at 4 because the first four permuted chars serve only as the XOR mask
        // below and are left out of the result string.
        permuter.index = 4
        while (permuter.index < decryptedSingleCharsArray.size) {
            val step = decodeToggle + 119
            decodeCounter = step % 128
            // outputIndex is the char's position in the final string and is passed as the second
            // argument to the char method.
            permuter.outputIndex = permuter.index - 4
            val index = permuter.index
            // Each char is XORed with one of the first four chars chosen by index % 4; for
            // example, index 6 uses index 2. Writes at index 4 or later never change those mask
            // chars.
            val mixed = (decryptedSingleCharsArray[permuter.index].code xor
                    decryptedSingleCharsArray[permuter.index % 4].code).toLong()
            val countValue = permuter.outputIndex.toLong()
            val keyValue = key

            val charValue = try {
                val args = arrayOfNulls<Any>(3)
                args[2] = keyValue
                args[1] = countValue
                args[0] = mixed
                // The Method is cached under a fixed id, so the class load and decodeName run only
                // on the first call.
                var method = ReflectionCache.methods.get(-1580678376)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        Process.getGidForName("") + 797,
                        35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        ((Process.myTid() shr 22) + 13331).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero, minusOne, (-minusOne).toByte().toShort(), name)
                    method = owner.getMethod(
                        name[0] as String,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                    ReflectionCache.methods.put(-1580678376, method)
                }
                (method as Method).invoke(null, *args) as Char
            } catch (e: Throwable) {
                // Reflection wraps the target's exception, so this rethrows the cause and callers
                // see the original exception.
                throw e.cause ?: e
            }
            decryptedSingleCharsArray[index] = charValue

            // Nothing else in the loop changes permuter.index, so the loop ends only if this call
            // advances it.
            try {
                val args = arrayOfNulls<Any>(2)
                args[1] = permuter
                args[0] = permuter
                var method = ReflectionCache.methods.get(-158238883)
                if (method == null) {
                    val classId = Color.alpha(0) + 1784
                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                    val owner = ReflectionCache.loadClass(
                        classId,
                        (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) + 35,
                        View.MeasureSpec.getMode(0).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    val minusOne = (zero - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(zero, minusOne, (minusOne + 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methods.put(-158238883, method)
                }
                (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Drops the four mask chars; an input of exactly four chars yields an empty string.
        val decrypted = String(decryptedSingleCharsArray, 4, decryptedSingleCharsArray.size - 4)
        val tail = decodeCounter + 31
        decodeToggle = tail % 128
        if (tail % 2 == 0) {
            val trap = 96 / 0
            output[0] = decrypted
            return
        }
        output[0] = decrypted
    }
    // endregion

    // region code
    fun createResult(updateCallback: ProvisionCallback, useOptionalDepLauncher: Boolean = false): ProvisionStarter {
        val tick = callToggle + 45
        callCounter = tick % 128
        if (tick % 2 != 0) {
            throw NullPointerException()
        }
        // Both branches log a decoded string first; only the returned starter type differs.
        if (useOptionalDepLauncher) {
            // getThreadPriority returns -20..19, so the sum is 0..39, the shift by 6 gives 0, and
            // salt is 1.
            val salt = ((Process.getThreadPriority(0) + 20) shr 6) + 1
            val decoded = arrayOfNulls<Any>(1)
            decryptString("", salt, decoded)
            HttpLogger.log((decoded[0] as String).intern())

            val launcher = LinkCardLauncher(updateCallback)
            val next = callToggle + 81
            callCounter = next % 128
            return launcher
        }
        val maxVolume = AudioTrack.getMaxVolume()
        // salt is the sign of the maximum volume: 1 if positive, 0 if zero, -1 otherwise.
        val salt = if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1
        val decoded = arrayOfNulls<Any>(1)
        decryptString("", salt, decoded)
        HttpLogger.log((decoded[0] as String).intern())

        return LinkCardStarter(updateCallback)
    }
    // endregion
}
