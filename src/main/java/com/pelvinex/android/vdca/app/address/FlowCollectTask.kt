/*
 * Turns a Flow into callback calls, and holds a private companion routine that rebuilds a string
 * character by character through static methods found by reflection. startCollection feeds each
 * emitted value to the sink until the flow ends or throws. decode runs two passes over the input,
 * sharing one DecodeState4 whose index field is moved only by a reflectively invoked method. It
 * finds that method's name through decodeMethodName, and caches both looked-up methods in
 * ReflectionCache.methodCache under fixed integer keys, so the reflection lookup happens only on a
 * cache miss.
 */
package com.pelvinex.android.vdca.app.address

import android.graphics.PointF
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class FlowCollectTask(
    private val flow: Flow<Any?>,
    private val sink: ValueCallback<Any?>) {
    /**
     * The scope argument is not read; collection runs in the caller's coroutine and suspends until
     * the flow completes.
     */
    suspend fun startCollection(scope: CoroutineScope) {
        try {
            flow.collect { sink.onValue(it) }
        } catch (e: Throwable) {
            // failures from the flow or the sink end the collection quietly
        }
    }

    companion object {
        /**
         * Decodes an obfuscated string through helper methods that are
         * resolved by reflection and cached in [ReflectionCache].
         */
        private fun decode(input: String, startIndex: Int, outputs: Array<Any?>) {
            // The result is returned through outputs[0] rather than a return value, so callers
            // must pass an array of at least one slot.
            val chars = input.toCharArray()
            val state = DecodeState4()
            state.seed = startIndex
            val longs = LongArray(chars.size)
            state.index = 0
            // This code never increments state.index, so the loop ends only because the invoked
            // advance method moves it.
            while (state.index < chars.size) {
                // The index is saved before the calls, so the result lands in the slot of the
                // character just read even after advance changes state.index.
                val c = state.index
                val currentChar = chars[state.index]
                try {
                    // On a cache miss, the owning class is loaded from values computed by platform
                    // calls. The method is then looked up as static with an (int, Object, Object)
                    // signature.
                    var transform: Any? = ReflectionCache.methodCache.get(-1316029800)
                    if (transform == null) {
                        val length = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            ((Process.getThreadPriority(0) + 20) shr 6) + 312,
                            AndroidCharacter.getMirror('0').code - 14,
                            ((if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 27612).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, -1, names)
                        transform = owner.getMethod(
                            names[0] as String,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-1316029800, transform)
                    }
                    val res = (transform as Method).invoke(
                        null,
                        currentChar.code,
                        state,
                        state
                    ) as Long
                    // The mask depends on the mutable companion field xorKey, so its value at call
                    // time changes every output.
                    longs[c] = res xor (xorKey xor 0x9c04dede05516d4L)
                    var advance: Any? = ReflectionCache.methodCache.get(-1786619497)
                    if (advance == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val owner = ReflectionCache.loadClass(
                            (if (packedPositionForChild < 0L) -1
                            else if (packedPositionForChild == 0L) 0 else 1) + 1856,
                            TextUtils.lastIndexOf("", '0') + 36,
                            (27146 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(1, 0, -1, names)
                        advance = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target in an exception whose
                    // cause is the original. Rethrowing the cause surfaces the real failure, but
                    // any other exception that has a cause is unwrapped the same way.
                    if (e.cause != null) {
                        throw e.cause!!
                    } else {
                        throw e
                    }
                }
            }
            val chars2 = CharArray(chars.size)
            // The second pass rewinds the shared index and again relies on advance to step it.
            state.index = 0
            while (state.index < chars.size) {
                // Narrowing long to Int then Char keeps only the low 16 bits of each masked value.
                chars2[state.index] = longs[state.index].toInt().toChar()
                try {
                    // This uses the same cache key as the first pass, so the lookup normally hits
                    // the entry stored there.
                    var advance: Any? = ReflectionCache.methodCache.get(-1786619497)
                    if (advance == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val owner = ReflectionCache.loadClass(
                            TextUtils.lastIndexOf("", '0', 0, 0) + 1856,
                            35 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 27146).toChar()
                        ) as Class<*>
                        val names = arrayOfNulls<Any>(1)
                        decodeMethodName(1, 0, -1, names)
                        advance = owner.getMethod(names[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1786619497, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    if (e.cause != null) {
                        throw e.cause!!
                    } else {
                        throw e
                    }
                }
            }
            outputs[0] = String(chars2)
        }

        /**
         * This is read only when the requested name is longer than one byte.
         */
        private var nameBytes: ByteArray? = ByteArray(0)
        private var xorKey = -752466648290358271L

        /** Builds a helper method name from [nameBytes]. */
        private fun decodeMethodName(
            sourceStart: Int,
            hashCode: Int,
            byteCount: Int,
            outputs: Array<Any?>
        ) {
            // With the arguments used here (hashCode 0, byteCount -1), limit is 0 and index starts
            // at 3. The loop writes one byte, 105 - 3 * sourceStart, and returns before reading
            // source.
            var index = byteCount + 4
            var nextByte = 105 - sourceStart * 3
            val limit = hashCode * 4
            val source = nameBytes
            val charsOutput = ByteArray(limit + 1)
            var outputIndex = 0
            // When source is null, the first byte is index + limit instead.
            if (source == null) {
                nextByte = index + limit
            }
            while (true) {
                index++
                charsOutput[outputIndex] = nextByte.toByte()
                // The output holds limit + 1 bytes. Each later byte adds source[index] to the
                // running value, starting at source[byteCount + 5].
                if (outputIndex == limit) {
                    // each byte becomes one char with a zero high byte
                    outputs[0] = String(CharArray(charsOutput.size) { (charsOutput[it].toInt() and 0xff).toChar() })
                    return
                }
                outputIndex++
                nextByte += source!![index]
            }
        }
    }
}
