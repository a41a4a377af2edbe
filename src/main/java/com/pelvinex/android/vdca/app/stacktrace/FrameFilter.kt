/*
 * Keeps a throwable only when a frame's class name, lower-cased with Locale.ROOT, contains a
 * marker string, and returns null otherwise or for null input. decryptLiteral1 rebuilds the marker
 * from the companion's key tables and seeds by calling static methods through reflectGetB,
 * reflectGetI and reflectAppend. Each of those looks up its Method in ReflectionCache.methodCache.
 * On a miss it loads the class, resolves the method named by buildLiteral and caches it under the
 * same int key.
 */
package com.pelvinex.android.vdca.app.stacktrace

import com.pelvinex.android.vdca.app.crash3.ThrowableFilter
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method
import java.util.Locale

/**
 * Returns the throwable when one of its frames belongs to a class whose lower-cased name
 * contains a decoded marker, otherwise null.
 */
class FrameFilter : ThrowableFilter {
    override fun filter(throwable: Throwable?): Throwable? {
        if (throwable != null) {
            val stackTrace = throwable.stackTrace
            for (element in stackTrace) {
                val className = element.className.lowercase(Locale.ROOT)
                // The marker is decoded again for every frame checked, and intern() returns the
                // pooled copy of the result.
                if (className.contains(decryptLiteral1(-16, -76, 1517536921, -103, 2068783656).intern())) {
                    return throwable
                }
            }
        }
        return null
    }

    companion object {
        /**
         * Seeds and table entries are XORed with this mask and then truncated, so only its low 32,
         * 16 or 8 bits affect a result.
         */
        private val KEY_MASK = 0xc96f82edaf51df83uL.toLong()

        private val keyTableB: ByteArray? = ByteArray(0)

        private val keyTableI: ShortArray? = null

        private val nameBytes: ByteArray? = ByteArray(0)

        private val seedA = 736166491

        private val seedD = -1353588837

        private val seedE = 182314569

        /**
         * Builds a string from the key tables, reading them backwards from [startIndex].
         */
        private fun decryptLiteral1(
            lengthKey: Int,
            xorKey: Byte,
            appendKey: Int,
            addend: Short,
            startIndex: Int,
        ): String {
            val decodeState = CharSlot()
            val intermediate = StringBuilder()
            // A length of -1 from the helper means the real length is stored in a key table, at a
            // position derived from startIndex.
            var length = reflectGetI(lengthKey, seedD)
            val fromTable = length == -1
            if (fromTable) {
                var table = keyTableB
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = reflectGetB(table[i])
                    }
                    table = decoded
                }
                // keyTableB is read when it is non-null and keyTableI otherwise. The sum is cut to
                // a byte or short before widening, so the length can come out negative.
                length = if (table != null) {
                    val baseByte = keyTableB
                    val tableIndex = reflectGetI(startIndex, seedA)
                    ((baseByte!![tableIndex].toLong() xor KEY_MASK).toInt().toByte() +
                        (seedD.toLong() xor KEY_MASK).toInt()).toByte().toInt()
                } else {
                    ((keyTableI!![startIndex + (seedA.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK).toInt().toShort() +
                        (seedD.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less leaves the builder empty, so an empty string is returned.
            if (length > 0) {
                // The table is read backwards from this position, one entry per char after the
                // first.
                decodeState.position = startIndex + length - 2 + (seedA.toLong() xor KEY_MASK).toInt() + (if (fromTable) 1 else 0)
                // The builder returned by reflectAppend is used, and decodeState.current as it
                // stands after that call is appended as the first char. This is why count starts
                // at 1.
                reflectAppend(decodeState, appendKey, seedE, intermediate).append(decodeState.current)
                decodeState.previous = decodeState.current
                var table = keyTableB
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = (table[i].toLong() xor KEY_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val fromBytes = table != null
                decodeState.count = 1
                // Each later char is the previous char's code plus the key entry, after adding
                // addend, truncating to the entry's width and XORing with xorKey.
                while (decodeState.count < length) {
                    if (fromBytes) {
                        val keyByte = (keyTableB!![decodeState.position--].toLong() xor KEY_MASK).toInt().toByte()
                        decodeState.current =
                            (decodeState.previous.code + ((keyByte + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val shortKey = (keyTableI!![decodeState.position--].toLong() xor KEY_MASK).toInt().toShort()
                        decodeState.current =
                            (decodeState.previous.code + ((shortKey + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    intermediate.append(decodeState.current)
                    decodeState.previous = decodeState.current
                    decodeState.count++
                }
            }
            return intermediate.toString()
        }

        private fun reflectGetB(value: Byte): Byte {
            try {
                var method = ReflectionCache.methodCache.get(-1246920362)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(935, 35, '\u0000') as Class<*>
                    method = cls.getMethod(buildLiteral(0, 0, 0), Integer.TYPE)
                    ReflectionCache.methodCache.put(-1246920362, method)
                }
                // The byte is widened to Int to match the int parameter the method was resolved
                // with. The method is static, so the receiver is null.
                return (method as Method).invoke(null, value.toInt()) as Byte
            } catch (error: Throwable) {
                // Reflection wraps exceptions thrown by the invoked method, so the cause is
                // rethrown when there is one, otherwise the error itself.
                throw error.cause ?: error
            }
        }

        private fun reflectGetI(value: Int, seed: Int): Int {
            try {
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val cls = ReflectionCache.loadClass(935, 35, '\u0000') as Class<*>
                    method = cls.getMethod(buildLiteral(0, 1, 0), Integer.TYPE, Integer.TYPE)
                    ReflectionCache.methodCache.put(846770629, method)
                }
                return (method as Method).invoke(null, value, seed) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        private fun reflectAppend(state: CharSlot, appendKey: Int, seed: Int, builder: StringBuilder): StringBuilder {
            try {
                var method = ReflectionCache.methodCache.get(-219123484)
                if (method == null) {
                    method = (ReflectionCache.loadClass(277, 35, '\u0000') as Class<*>)
                        .getMethod("", Any::class.java, Integer.TYPE, Integer.TYPE, Any::class.java)
                    ReflectionCache.methodCache.put(-219123484, method)
                }
                return (method as Method).invoke(null, state, appendKey, seed, builder) as StringBuilder
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        /**
         * The first byte comes from second. Each further byte adds the next nameBytes entry to the
         * running value. With third = 0, only one char is produced and the table is not read.
         */
        private fun buildLiteral(first: Int, second: Int, third: Int): String {
            val last = third * 3
            val table = nameBytes
            var tableIndex = first * 3 + 4
            var mapped = second * 54 + 68
            val values = ByteArray(last + 1)
            var pos = 0
            if (table == null) {
                tableIndex++
                mapped = last + mapped
            }
            values[pos] = mapped.toByte()
            while (pos != last) {
                pos++
                val step = table!![tableIndex]
                tableIndex++
                mapped += step
                values[pos] = mapped.toByte()
            }
            // Each byte becomes one char with a zero high byte.
            return String(CharArray(values.size) { (values[it].toInt() and 0xff).toChar() })
        }
    }
}
