/*
 * Lets a request through only when the active network is usable, or when
 * DeviceInfoHelper.isEnvironmentKeyMatch() returns true, and throws NetworkUnavailableException
 * otherwise. The connectivity service name comes from decodeString, and a string resource is used
 * when that result is empty. decodeString runs a 16-round block loop over pairs of ints, using
 * round keys from transformKeys and the reflective feistelStep and advance. Each reflective helper
 * looks up its Method in ReflectionCache.methodCache under a fixed key and stores it there on a
 * miss, building the method name with decodeName from running sums over nameBytes.
 */
package com.pelvinex.android.vdca.app.network

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails requests with [NetworkUnavailableException] unless a usable network is available.
 */
class ConnectivityInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // The network check runs first, so the environment-key helper is consulted only when no
        // usable network is found.
        if (hasUsableNetwork() || DeviceInfoHelper.isEnvironmentKeyMatch()) {
            // The request is rebuilt through newBuilder().build() with no changes before it
            // proceeds.
            val request = chain.request().newBuilder().build()
            return chain.proceed(request)
        }
        throw NetworkUnavailableException()
    }

    /**
     * Check if current network is usable.
     *
     * @return if current network is usable or not
     */
    private fun hasUsableNetwork(): Boolean {
        val ctx = AppBootstrap.getAppContext()
        val serviceName = arrayOfNulls<Any>(1)
        decodeString(intArrayOf(), 12, serviceName)
        // The safe cast makes a missing or non-ConnectivityManager service return false instead of
        // throwing.
        val cm = ctx.getSystemService((serviceName[0] as String).intern().ifEmpty { ctx.getString(R.string.connectivity_service_name) }) as? ConnectivityManager ?: return false
        // A null active network or missing capabilities counts as unusable.
        val nc = cm.getNetworkCapabilities(cm.activeNetwork) ?: return false
        // Both capabilities are required, so a network that claims internet access but has not
        // been validated by the system is rejected.
        if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
            nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ) {
            // Only Wi-Fi and cellular pass; other transports such as Ethernet return false even
            // when validated.
            return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
        }
        return false
    }

    companion object {
        /**
         * Source of the per-step increments in decodeName, read starting at offset + 5.
         */
        private val nameBytes = byteArrayOf()
        private val nameSeed = 139
        private val cipherKeys = intArrayOf()

        // Rethrows the cause of a failed reflective call instead of its wrapper
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (t: Throwable) {
                // For a failing Method.invoke, the exception raised inside the target is rethrown;
                // a throwable with no cause is rethrown as it is.
                throw t.cause ?: t
            }

        /**
         * nameSeed and 6 gives 2 and second is -1, so decodeName gets sizeSeed 0 and builds a
         * one-character name; the result is the value returned by a static method that takes an
         * int.
         */
        private fun transformKey(value: Int): Int = unwrapping {
            var method = ReflectionCache.methodCache.get(1145060368)
            if (method == null) {
                val owner = ReflectionCache.resolveClass(865, 35, 43571.toChar()) as Class<*>
                val first = (nameSeed and 6).toByte()
                val second = (first - 3).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(first.toInt(), second.toInt(), second + 1, name)
                method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methodCache.put(1145060368, method)
            }
            (method as Method).invoke(null, value) as Int
        }

        /**
         * Maps each key through transformKey in order; an empty source gives an empty result.
         */
        private fun transformKeys(source: IntArray): IntArray {
            val result = IntArray(source.size)
            for (i in source.indices) {
                result[i] = transformKey(source[i])
            }
            return result
        }

        /**
         * nameSeed and 5 gives 1 and second is -1, so the name is again one character long; state
         * is passed in three argument positions.
         */
        private fun feistelStep(state: BlockCipher, mixed: Int): Int = unwrapping {
            var method = ReflectionCache.methodCache.get(-416496421)
            if (method == null) {
                val owner = ReflectionCache.resolveClass(1535, 35, 0.toChar()) as Class<*>
                val first = (nameSeed and 5).toByte()
                val second = (-first).toByte()
                val name = arrayOfNulls<Any>(1)
                decodeName(first.toInt(), second.toInt(), second + 1, name)
                method = owner.getMethod(
                    name[0] as String,
                    Any::class.java,
                    Int::class.javaPrimitiveType,
                    Any::class.java,
                    Any::class.java
                )
                ReflectionCache.methodCache.put(-416496421, method)
            }
            (method as Method).invoke(null, state, mixed, state, state) as Int
        }

        /**
         * first is 0 and second is -1, so decodeName builds a one-character name; the static
         * target receives state twice.
         */
        private fun advance(state: BlockCipher) {
            unwrapping {
                var method = ReflectionCache.methodCache.get(-1097717680)
                if (method == null) {
                    val owner = ReflectionCache.resolveClass(1925, 36, 13116.toChar()) as Class<*>
                    val first = 0.toByte()
                    val second = (first - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(first.toInt(), second.toInt(), second + 1, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1097717680, method)
                }
                (method as Method).invoke(null, state, state)
            }
        }

        private fun decodeString(data: IntArray, length: Int, out: Array<Any?>) {
            // Empty input ends here, before any keys are transformed or any methods are looked up.
            if (data.isEmpty()) { out[0] = ""; return }
            val state = BlockCipher()
            val block = CharArray(4)
            val chars = CharArray(data.size * 2)
            // The array length comes from one call to transformKeys, and the copied contents come
            // from a second call.
            val keyCount = transformKeys(cipherKeys).size
            val roundKeys = IntArray(keyCount)
            System.arraycopy(transformKeys(cipherKeys), 0, roundKeys, 0, keyCount)
            state.index = 0
            // Each pass reads data[index] and data[index + 1]; index changes only inside the
            // reflective calls, so the loop depends on advance moving it forward.
            while (state.index < data.size) {
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // reverseKeys is called once before and once after each block's rounds.
                BlockCipher.reverseKeys(roundKeys)
                // In each round, left is XORed with a key and passed through roundFunction,
                // feistelStep produces the new right, and the halves swap.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.roundFunction(state.left)
                    val next = feistelStep(state, mixed)
                    state.left = state.right
                    state.right = next
                }
                // This swap cancels the swap from the last round, and keys 16 and 17 are applied
                // afterwards, so roundKeys needs at least 18 entries.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.reverseKeys(roundKeys)
                // Each int pair fills four chars at index * 2; for example, 4 ints fill chars 0 to
                // 7 of the 8-char buffer.
                chars[state.index * 2] = block[0]
                chars[state.index * 2 + 1] = block[1]
                chars[state.index * 2 + 2] = block[2]
                chars[state.index * 2 + 3] = block[3]
                advance(state)
            }
            // Only the first length chars are kept; the caller asks for 12.
            out[0] = String(chars, 0, length)
        }

        private fun decodeName(base: Int, offset: Int, sizeSeed: Int, out: Array<Any?>) {
            var index = offset + 4
            val source = nameBytes
            // With sizeSeed 0 the size is 1, so the loop stores base + 99 once and returns without
            // reading nameBytes.
            val size = 1 - sizeSeed * 3
            var value = base + 99
            val result = ByteArray(size)
            var position = 0
            while (true) {
                val next = position + 1
                result[position] = value.toByte()
                if (next == size) {
                    // Each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(size) { (result[it].toInt() and 0xFF).toChar() })
                    return
                }
                index++
                value += source[index]
                position = next
            }
        }
    }
}
