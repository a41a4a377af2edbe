/*
 * Waits a set time in a coroutine and then calls start on the given Stoppable, logging the times
 * before and after the wait. A private routine also turns an encoded string into text one char at
 * a time. Each char goes through a transform method found by reflection, together with a shared
 * XorDecodeState. The result is masked and stored, and an advance method is then called with the
 * same state. A second pass turns the stored values into chars. Found methods are cached in
 * ReflectionCache under fixed int keys, so each lookup by reflection happens only once.
 */
package com.pelvinex.android.vdca.app.token

import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.XorDecodeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import java.lang.reflect.Method

class TokenExpiryTask(
    private val delayMillis: Long,
    private val expiryHandler: Stoppable
) {

    /**
     * delay suspends without blocking a thread; if the coroutine is cancelled during the wait,
     * delay throws CancellationException and expiryHandler.start is never reached.
     */
    suspend fun runExpiry(scope: CoroutineScope) {
        HttpLogger.log("mepAnalytics Starting token expiry for $delayMillis milliseconds at ${System.currentTimeMillis()}")
        delay(delayMillis)
        HttpLogger.log("mepAnalytics Token expired at ${System.currentTimeMillis()}")
        expiryHandler.start()
    }

    // Decodes an obfuscated string through reflectively resolved transform and advance steps.
    private fun decryptString(encryptedString: String?, xorKey: Int, array: Array<Any?>) {
        // A null input throws NullPointerException here, before any state is made.
        val encryptedChars = encryptedString!!.toCharArray()
        val xorState = XorDecodeState()
        xorState.key = xorKey
        val decryptedLongs = LongArray(encryptedChars.size)
        // The counter is never incremented in this method, so each loop relies on the advance call
        // to move it forward and end the loop.
        xorState.counter = 0
        while (xorState.counter < encryptedChars.size) {
            val index = xorState.counter
            val encryptedChar = encryptedChars[xorState.counter]
            val cryptValue = try {
                // On a cache miss the class is resolved, the method name is built into name[0],
                // and the Method is stored, so later chars skip the reflection.
                var transformMethod = ReflectionCache.methodCache[-1316029800]
                if (transformMethod == null) {
                    val transformClass = ReflectionCache.resolveClass(312, 34, 27612.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildLookupName(0, 0, 0, name)
                    transformMethod = transformClass.getMethod(
                        name[0] as String, Int::class.java, Any::class.java, Any::class.java
                    )
                    ReflectionCache.methodCache.put(-1316029800, transformMethod)
                }
                (transformMethod as Method).invoke(null, encryptedChar.toInt(), xorState, xorState) as Long
            } catch (e: Throwable) {
                // Method.invoke wraps anything the target throws in InvocationTargetException, so
                // rethrowing the cause brings the original exception back to the caller.
                throw e.cause ?: e
            }
            decryptedLongs[index] = cryptValue xor (SEED xor 0x9c04dede05516d4L)
            try {
                var advanceMethod = ReflectionCache.methodCache[-1786619497]
                if (advanceMethod == null) {
                    val advanceClass = ReflectionCache.resolveClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildLookupName(1, 0, 0, name)
                    advanceMethod = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, xorState, xorState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The second pass resets the same counter to 0 and keeps only the low 16 bits of each long
        // as a char.
        val decryptedChars = CharArray(decryptedLongs.size)
        xorState.counter = 0
        while (xorState.counter < encryptedChars.size) {
            decryptedChars[xorState.counter] = decryptedLongs[xorState.counter].toInt().toChar()
            try {
                var advanceMethod = ReflectionCache.methodCache[-1786619497]
                if (advanceMethod == null) {
                    val advanceClass = ReflectionCache.resolveClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    buildLookupName(1, 0, 0, name)
                    advanceMethod = advanceClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, advanceMethod)
                }
                (advanceMethod as Method).invoke(null, xorState, xorState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // The result is handed back through array[0] instead of a return value.
        array[0] = String(decryptedChars)
    }

    // Builds a reflective method name from the lookup bytes.
    private fun buildLookupName(length: Short, fromIndex: Byte, divisor: Byte, array: Array<Any?>) {
        // The buffer holds fromIndex*4+1 bytes. The first byte is 105 - length*3, and each later
        // byte subtracts lookup[nzIndex], starting at index 4 - divisor*2. For example,
        // buildLookupName(1, 0, 0, name) gives lastIndex 0 and a one-byte buffer holding 102, and
        // it returns without reading lookup.
        val lookup = LOOKUP_BYTES
        val lastIndex = fromIndex * 4
        var nzIndex = 4 - divisor * 2
        var count = 105 - length * 3
        val buf = ByteArray(lastIndex + 1)
        if (lookup == null) {
            count += -lastIndex
            nzIndex++
        }
        var index = 0
        while (true) {
            buf[index] = count.toByte()
            if (index == lastIndex) {
                // This String constructor with hibyte 0 maps each byte to a char whose high byte
                // is zero.
                array[0] = java.lang.String(buf, 0).toString()
                return
            }
            index++
            count += -lookup!![nzIndex]
            nzIndex++
        }
    }

    companion object {
        // Mixed with a fixed mask to form the per-character XOR key.
        private const val SEED = -8935170825578460814L
        /**
         * Indexed only when fromIndex makes lastIndex greater than zero.
         */
        private val LOOKUP_BYTES: ByteArray? = byteArrayOf()
    }
}
