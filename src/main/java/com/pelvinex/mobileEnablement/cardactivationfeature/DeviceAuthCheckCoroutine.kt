/*
 * Reports whether the device's authentication service is ready, and holds private helpers that
 * rebuild strings through methods found by reflection. runSuspend posts the result and mirrors it
 * in a flag. decodeString passes one DecodeState4 to a per-char helper, whose Long is masked, and
 * to a second helper after each char, then turns the results into chars in a second pass.
 * decodeBytes builds those helpers' names, and each Method is cached under a fixed key, so the
 * name build and getMethod run only on a cache miss.
 */
package com.pelvinex.mobileEnablement.cardactivationfeature

import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

/**
 * Source bytes for decodeBytes; they are read only when the requested name is longer than one
 * char.
 */
private var encodedData: ByteArray? = byteArrayOf()
private val encodedDataLength = 91
private val decodeSeed = 1550845678768769226L

/**
 * Asks the authentication service whether the device is authenticated and publishes the result.
 * A missing service counts as not authenticated.
 */
internal suspend fun CardActivationFeature.runSuspend() {
     // The safe call turns a null service into null, which fails the != true test just as false
     // does, so both cases publish false.
     if (
            authenticationService?.isReady() != true
            ) {
            deviceAuthenticationEvent.postValue(false)
        deviceAuthenticationSuccessful = false
    } else {
            deviceAuthenticationEvent.postValue(true)
        deviceAuthenticationSuccessful = true
    }
}

/**
 * Decodes an obfuscated string through reflectively resolved helper methods and stores it in result[0].
 * Failures thrown by those helpers are rethrown unwrapped.
 */
private fun decodeString(input: String?, key: Int, result: Array<Any?>) {
         val inputCharArray = input?.toCharArray()
         val len = inputCharArray!!.size
         val outBytes = LongArray(len)
         val state = DecodeState4()
         state.key = key
         state.index = 0
        // This loop never changes state.index itself; it moves on only through what the second
        // helper does to the shared state.
        while (state.index < inputCharArray.size) {
                val position = state.index
                val c = inputCharArray[state.index]
                try {
                    val method = ReflectionCache.methodCache.get(-1316029800) as Method? ?: run {
                        val owner = ReflectionCache.resolveClass(0x00000138, 0x00000022, 0x00006bdc.toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, 1, 0, name)
                        owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java).also {
                            ReflectionCache.methodCache.put(-1316029800, it)
                        }
                    }
                    // The state is passed as both Object arguments, and the returned Long is xored
                    // with decodeSeed xor a constant, a mask that is the same for every char.
                    outBytes[position] = method.invoke(/* obj = */ null, c.code, state, state) as Long xor (decodeSeed xor 0x9c04dede05516d4L)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                try {
                    val method = ReflectionCache.methodCache.get(-1786619497) as Method? ?: run {
                        val owner = ReflectionCache.resolveClass(0x0000073f, 0x00000023, 0x00006bea.toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeBytes(-1, 0, 0, name)
                        owner.getMethod(name[0] as String, Any::class.java, Any::class.java).also {
                            ReflectionCache.methodCache.put(-1786619497, it)
                        }
                    }
                    method.invoke(/* obj = */ null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
        }
        val outCharArray = CharArray(len)
        // The second pass needs index back at zero and again relies on the helper to advance it.
        state.index = 0
        while (state.index < inputCharArray.size) {
            // Only the low 16 bits of each Long survive toInt().toChar().
            outCharArray[state.index] = outBytes[state.index].toInt().toChar()
            try {
                val method = ReflectionCache.methodCache.get(-1786619497) as Method? ?: run {
                    val owner = ReflectionCache.resolveClass(0x0000073f, 0x00000023, 0x00006bea.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeBytes(-1, 0, 0, name)
                    owner.getMethod(name[0] as String, Any::class.java, Any::class.java).also {
                        ReflectionCache.methodCache.put(-1786619497, it)
                    }
                }
                method.invoke(/* obj = */ null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
result[0] = String(outCharArray)
}

/**
 * Builds a method name from [encodedData]; each byte becomes one char with a zero high byte.
 */
private fun decodeBytes(arg1: Int, start: Byte, arg2: Short, result: Array<Any?>) {
    var index = arg1 + 4
    // Here size = 1 - 2*arg2, so both callers, passing 0, get a one-char name and return before
    // data is ever read.
    val size = 1 - arg2 * 2
    val data = encodedData
    var value = start * 3 + 102
    val array = ByteArray(size)
    var i = 0
    // With no data, the first char comes from index and size instead of start.
    if (data == null) {
        value = -index + size
    }
    while (true) {
        val next = i + 1
        array[i] = value.toByte()
        index++
        if (next == size) {
            result[0] = String(CharArray(size) { (array[it].toInt() and 0xff).toChar() })
            return
        }
        // Each later char is the previous value minus the next byte, starting at data[arg1 + 5].
        value = -data!![index] + value
        i = next
    }
}
