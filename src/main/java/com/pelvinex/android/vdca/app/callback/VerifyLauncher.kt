/*
 * Updates a card's payment PIN on a coroutine in the client's view-model scope, setting its
 * loading flag during the call and reporting the outcome to a progress listener. The user id comes
 * from the shared AppState cache. The log text for success goes through a block decryption
 * routine. Its key transform, round combination and per-block step are methods found by reflection
 * and stored in ReflectionCache.methodCache under fixed ids, so each lookup runs only while its id
 * is missing from that cache. Those method names are rebuilt from encodedBytes by a running
 * subtraction.
 */
package com.pelvinex.android.vdca.app.callback

import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.contacts2.PaymentPinUpdater
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import kotlinx.coroutines.launch
import java.lang.reflect.Method

object VerifyLauncher {

    /**
     * Source bytes for decodeMethodName; every reflective lookup also reads index 2 to derive its
     * name arguments, so three or more bytes must be present before any lookup runs.
     */
    private var encodedBytes: ByteArray = byteArrayOf()

    /**
     * Key material run through transformKeys; the block loop reads entries 0 through 17 of the
     * resulting keys array.
     */
    private var intKeys: IntArray = intArrayOf()

    fun startVerification(
        apiClient: ApiClient,
        cardId: String,
        newPin: String,
        currentPin: String,
        listener: ProgressListener
    ) {
        val appConfig = AppConfigProvider.createConfig()
        val fallbackConfig = AppConfigProvider.createFallbackConfig()
        // The primary and fallback configs are built fresh on every call and handed to a new
        // updater.
        val updater = PaymentPinUpdater(appConfig, fallbackConfig)
        apiClient.viewModelScope.launch {
            apiClient.loading.value = true
            // The !! throws inside the coroutine if the cache holds no user id, before any request
            // is sent.
            val key: String = AppState.getInstance().cache.getUserId()!!
            val result: ApiResult<*> = updater.updatePin(key, cardId, newPin, currentPin)
            // Success and status results are both treated as completion; a result of any other
            // type reaches neither branch, so no listener callback runs.
            if (result is ApiResult.SuccessResult<*> || result is ApiResult.StatusResult<*>) {
                val tag = apiClient.tag
                // The data array is empty, so decodeString returns at its first check and the
                // length argument is never used.
                val msg = decodeString(
                    intArrayOf(),
                    KeyEvent.getModifierMetaStateMask().toByte() + 29
                ).intern()
                ConsoleLogger.logLong(tag, msg)
                apiClient.loading.value = false
                listener.onComplete()
            } else if (result is ApiResult.ErrorResult<*>) {
                val tag2 = apiClient.tag
                val s = "v fail " + QueryEncoder.extractCode(result.error)
                ConsoleLogger.logLong(tag2, s)
                apiClient.loading.value = false
                // The listener receives the raw error together with the code extracted from it,
                // the same value written to the log above.
                listener.onProgress(
                    result.error,
                    QueryEncoder.extractCode(result.error)
                )
            }
        }
    }

    // Decrypts an embedded string: the key schedule and block rounds are resolved reflectively.
    private fun decodeString(data: IntArray, length: Int): String {
        // Empty input returns at once, before any reflective lookup or read of intKeys.
        if (data.isEmpty()) return ""
        val cipher = BlockCipher()
        val block = CharArray(4)
        // Each pair of ints yields four chars, so 4 ints give an 8-char buffer; an odd count would
        // read past the end at index + 1.
        val out = CharArray(data.size * 2)

        val firstPass = transformKeys(intKeys) {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val packedPosition = ExpandableListView.getPackedPositionForGroup(0)
            ReflectionCache.loadClass(
                866 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1),
                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                (43571 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
            ) as Class<*>
        }
        // The first pass only sizes this array; its values are not read.
        val keys = IntArray(firstPass.size)
        val secondPass = transformKeys(intKeys) {
            val elapsedCpuTime = Process.getElapsedCpuTime()
            ReflectionCache.loadClass(
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 865,
                36 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                ((ViewConfiguration.getEdgeSlop() shr 16) + 43571).toChar()
            ) as Class<*>
        }
        System.arraycopy(secondPass, 0, keys, 0, firstPass.size)

        cipher.index = 0
        while (cipher.index < data.size) {
            // Each int is split into high and low 16-bit chars and rejoined, so left equals
            // data[i] and right equals data[i + 1]; for example, 0x00410042 gives chars 0x0041 and
            // 0x0042.
            block[0] = (data[cipher.index] shr 16).toChar()
            block[1] = data[cipher.index].toChar()
            block[2] = (data[cipher.index + 1] shr 16).toChar()
            block[3] = data[cipher.index + 1].toChar()
            cipher.left = (block[0].code shl 16) + block[1].code
            cipher.right = (block[2].code shl 16) + block[3].code
            BlockCipher.mixKeys(keys)
            // Sixteen rounds: left is XORed with that round's key, a reflected method combines the
            // cipher state with the round-function output, and the halves shift.
            for (round in 0 until 16) {
                cipher.left = cipher.left xor keys[round]
                val mixed = BlockCipher.roundFunction(cipher.left)
                val next = unwrapping {
                    cachedMethod(-416496421) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(
                            Gravity.getAbsoluteGravity(0, 0) + 1535,
                            83 - AndroidCharacter.getMirror('0').code,
                            (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val first = encodedBytes[2]
                        val second = (-first).toByte()
                        owner.getMethod(
                            decodeMethodName(
                                (first + 1).toByte().toInt(),
                                second.toInt(),
                                (second - 1).toByte().toInt()
                            ),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                    }.invoke(null, cipher, mixed, cipher, cipher) as Int
                }
                cipher.left = cipher.right
                cipher.right = next
            }
            // This swap undoes the final round's exchange before keys 16 and 17 are XORed in.
            val swap = cipher.left
            cipher.left = cipher.right
            cipher.right = swap
            cipher.right = cipher.right xor keys[16]
            cipher.left = cipher.left xor keys[17]
            // ushr keeps the high char free of sign bits, and toChar keeps only the low 16 bits.
            block[0] = (cipher.left ushr 16).toChar()
            block[1] = cipher.left.toChar()
            block[2] = (cipher.right ushr 16).toChar()
            block[3] = cipher.right.toChar()
            BlockCipher.mixKeys(keys)
            out[cipher.index * 2] = block[0]
            out[cipher.index * 2 + 1] = block[1]
            out[cipher.index * 2 + 2] = block[2]
            out[cipher.index * 2 + 3] = block[3]
            // The loop condition depends on cipher.index, which the loop body never changes
            // directly; the cipher object is passed to this reflected call.
            unwrapping {
                cachedMethod(-1097717680) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0') + 1926,
                        Process.getGidForName("") + 37,
                        (13116 - (Process.myPid() shr 22)).toChar()
                    ) as Class<*>
                    val first = (encodedBytes[2] + 1).toByte()
                    val second = (first + 2).toByte()
                    owner.getMethod(
                        decodeMethodName(first.toInt(), second.toInt(), (second - 2).toByte().toInt()),
                        Any::class.java,
                        Any::class.java
                    )
                }.invoke(null, cipher, cipher)
            }
        }
        // The result is cut to length chars, so length must not exceed out.size.
        return String(out, 0, length)
    }

    // Runs every key through a reflectively resolved transform.
    private fun transformKeys(source: IntArray, ownerLookup: () -> Class<*>): IntArray {
        val result = IntArray(source.size)
        for (i in source.indices) {
            result[i] = unwrapping {
                // Both callers use id 1145060368, so once the method is cached, a later
                // ownerLookup is never invoked and the first resolved method serves both passes.
                cachedMethod(1145060368) {
                    val owner = ownerLookup()
                    val first = (encodedBytes[2] + 1).toByte().toInt()
                    owner.getMethod(decodeMethodName(first, first, first), Int::class.javaPrimitiveType)
                }.invoke(null, source[i]) as Int
            }
        }
        return result
    }

    private fun cachedMethod(id: Int, lookup: () -> Method): Method {
        // A miss (null) runs the lookup once and stores its result, so later calls with the same
        // id skip reflection.
        var method = ReflectionCache.methodCache[id]
        if (method == null) {
            method = lookup()
            ReflectionCache.methodCache[id] = method
        }
        return method as Method
    }

    // Rethrows the underlying cause of a failed reflective call when there is one.
    private inline fun <T> unwrapping(block: () -> T): T {
        try {
            return block()
        } catch (e: Throwable) {
            // Any throwable that has a cause, not only a reflective wrapper, is replaced by that
            // cause.
            throw e.cause ?: e
        }
    }

    private fun decodeMethodName(first: Int, second: Int, third: Int): String {
        // position is incremented before its first read, so the first source byte used is at 4 -
        // third * 4.
        var position = 3 - third * 4
        // The output is first * 3 + 1 bytes long; for example, first = 1 gives four bytes.
        val last = first * 3
        // Each later byte is the previous value minus the next source byte, and toByte keeps only
        // the low eight bits of the running total.
        var current = 101 - second
        val source = encodedBytes
        val decoded = ByteArray(last + 1)
        var index = -1
        while (true) {
            index++
            decoded[index] = current.toByte()
            position++
            if (index == last) {
                // each byte maps to the char with the same low eight bits
                return String(decoded, Charsets.ISO_8859_1)
            }
            current += -source[position]
        }
    }
}
