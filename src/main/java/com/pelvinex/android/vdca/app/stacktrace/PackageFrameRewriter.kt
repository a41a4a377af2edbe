/*
 * Rewrites a throwable's stack trace so that each frame whose class name contains the app's
 * package name becomes a placeholder frame, while other frames keep their order. decryptString11
 * produces the placeholder's class, method and file names. It turns each char into a value through
 * two static helpers found by reflection and cached in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.stacktrace

import android.content.Context
import com.pelvinex.android.vdca.app.crash3.ThrowableFilter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import java.lang.reflect.Method

/**
 * Replaces every frame of a class inside the app's own package with a decoded placeholder frame.
 */
class PackageFrameRewriter : ThrowableFilter {
    private val context: Context

    constructor(context: Context) {
        this.context = context
    }

    override fun filter(throwable: Throwable?): Throwable? {
        if (throwable != null) {
            val applicationInfo = context.packageName
            val originalStack = throwable.getStackTrace()
            val newStack: MutableList<StackTraceElement> = ArrayList()

            for (i in originalStack.indices) {
                val element = originalStack[i]
                val className = element.className
                // contains matches the package name anywhere in the class name, not only as a
                // prefix.
                if (className.contains(applicationInfo)) {
                    // The names are decoded anew for each matching frame. A line number of -1
                    // tells StackTraceElement that the line is unknown, so no line is printed.
                    val replacement = StackTraceElement(
                        decryptString11("", 8963).intern(),
                        decryptString11("", 8963).intern(),
                        decryptString11("", 8963).intern(),
                        -1
                    )
                    newStack.add(replacement)
                } else {
                    newStack.add(element)
                }
            }

            // The trace is replaced even when no frame matched. The same throwable is returned,
            // and null input gives null.
            throwable.stackTrace = newStack.toTypedArray()
            return throwable
        }

        return null
    }

    companion object {
        private const val KEY_SEED = 7360541275505373369L

        private val keyBytes: ByteArray? = ByteArray(0)

        /**
         * Decodes [encoded] char by char through the runtime helpers, starting from [key].
         */
        private fun decryptString11(encoded: String, key: Int): String {
            // An empty input gives an empty string, because both loops then run zero times.
            val hexPairs = encoded.toCharArray()
            val state = DecodeState4()
            state.base = key
            val rawBytes = LongArray(hexPairs.size)
            state.index = 0
            // Neither loop changes state.index itself, so they rely on advance to move it forward.
            while (state.index < hexPairs.size) {
                val position = state.index
                val codeChar = hexPairs[state.index]
                // Each value is computed while state holds this index, then XORed with a constant
                // derived from KEY_SEED.
                rawBytes[position] = decodeCodeToLong(codeChar, state) xor (KEY_SEED xor 0x9c04dede05516d4L)
                advance(state)
            }
            val result = CharArray(hexPairs.size)
            state.index = 0
            while (state.index < hexPairs.size) {
                // Only the low 16 bits of each long become the char.
                result[state.index] = rawBytes[state.index].toInt().toChar()
                advance(state)
            }
            return String(result)
        }

        private fun decodeCodeToLong(code: Char, state: DecodeState4): Long {
            try {
                var method = ReflectionCache.methodCache.get(-1316029800)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                    method = cls.getMethod(buildLiteral(0, 0, 0), Integer.TYPE, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1316029800, method)
                }
                // The char is passed as its Int code, and state fills both object parameters.
                return (method as Method).invoke(null, code.code, state, state) as Long
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        private fun advance(state: DecodeState4) {
            try {
                var method = ReflectionCache.methodCache.get(-1786619497)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    method = cls.getMethod(buildLiteral(0, 1, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, state, state)
            } catch (error: Throwable) {
                // Rethrows the cause of a reflective failure when there is one, otherwise the
                // error itself.
                throw error.cause ?: error
            }
        }

        /**
         * The start value comes from second, and each further byte adds the next keyBytes entry.
         * With third = 0, the result is a single char and keyBytes is not read.
         */
        private fun buildLiteral(first: Int, second: Int, third: Int): String {
            val table = keyBytes
            var mapped = 105 - second * 3
            var tableIndex = 4 - first * 4
            val last = third * 4
            val values = ByteArray(last + 1)
            var pos = 0
            if (table == null) {
                mapped += last
                tableIndex++
            }
            values[pos] = mapped.toByte()
            while (pos != last) {
                pos++
                mapped += table!![tableIndex]
                tableIndex++
                values[pos] = mapped.toByte()
            }
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(values.size) { (values[it].toInt() and 0xff).toChar() })
        }
    }
}
