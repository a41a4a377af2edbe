/*
 * Turns an environment name into an Environment value by comparing the lower-cased input with
 * names that decode builds at run time, falling back to Production. decode copies a slice of the
 * character table encodedChars and passes its characters through static methods that are looked up
 * by reflection and cached in ReflectionCache.methods. It then rotates, reverses and shifts the
 * slice. decodeName builds those methods' names from nameBytes, so the static initializer runs
 * initNameBytes before any decode call. All state lives in the companion object, and the counters
 * are rewritten modulo 128 along several paths.
 */
package com.pelvinex.android.vdca.app.strings3

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.lookup2.CustomEnvironment
import com.pelvinex.android.vdca.app.lookup2.Development
import com.pelvinex.android.vdca.app.lookup2.Environment
import com.pelvinex.android.vdca.app.lookup2.Production
import com.pelvinex.android.vdca.app.lookup2.Sandbox
import com.pelvinex.android.vdca.app.lookup2.Staging
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import java.lang.reflect.Method
import java.util.Locale

/**
 * Has no instance members; all behaviour sits in the companion object.
 */
class Strings2 {
    companion object {
        /**
         * In the shown code, outerSeed and outerState are used only by the static initializer.
         */
        private var outerSeed = 1
        private var outerState = 0

        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        /**
         * counterA and counterB are written only by decode; % 128 keeps each non-negative sum
         * within 0..127.
         */
        private var counterA = 0
        private var counterB = 1
        /**
         * stateA and stateB are used only by parse; the parity of their sums decides whether the
         * Staging and fallback paths throw.
         */
        private var stateA = 0
        private var stateB = 1
        /**
         * decode slices this table with keys[0] and keys[1]; a non-null table is first remapped
         * character by character.
         */
        private var encodedChars: CharArray? = charArrayOf()

        init {
            prepare()
            Process.getElapsedCpuTime()
            ExpandableListView.getPackedPositionGroup(0L)
            ViewConfiguration.getMaximumDrawingCacheSize()
            // This must run before any decode call, because every reflective lookup in decode
            // reads nameBytes.
            initNameBytes()
            // With outerSeed at its starting value 1, seed is 48 and outerState becomes 48;
            // because the seed is even, no NullPointerException is thrown and class loading
            // completes.
            val seed = outerSeed + 47
            outerState = seed % 128
            if (seed % 2 != 0) {
                throw NullPointerException()
            }
        }

        internal fun prepare() {}

        /**
         * Maps an environment name (compared case-insensitively) to its [Environment];
         * unknown names yield [Production].
         */
        fun parse(value: String): Environment {
            var step = stateA + 3
            stateB = step % 128
            // Locale.US keeps lower-casing independent of the device locale, so Turkish rules
            // cannot turn 'I' into a dotless 'ı'.
            val valueLower = value.lowercase(Locale.US)

            // decode returns nothing and writes into out[0], so each candidate uses a one-element
            // array; intern() then yields the canonical String instance.
            val devOut = arrayOfNulls<Any>(1)
            decode("", intArrayOf(), false, devOut)
            val devEnv = (devOut[0] as String).intern().lowercase(Locale.US)
            if (valueLower == devEnv) {
                // On a first call with stateA 0, stateB is 3 here, so step is 126 and stateA
                // becomes 126.
                step = stateB + 123
                stateA = step % 128
                return Development
            }

            val stgOut = arrayOfNulls<Any>(1)
            decode("", intArrayOf(), true, stgOut)
            val stgEnv = (stgOut[0] as String).intern().lowercase(Locale.US)
            if (valueLower == stgEnv) {
                // This branch throws NullPointerException when stateB + 37 is odd; with stateB 3
                // the sum is 40, so Staging is returned.
                step = stateB + 37
                stateA = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                return Staging
            }

            val sandboxOut = arrayOfNulls<Any>(1)
            decode("", intArrayOf(), false, sandboxOut)
            val sandboxEnv = (sandboxOut[0] as String).intern()
            // This candidate and the next two are not lower-cased, so they are compared exactly as
            // decoded.
            if (valueLower == sandboxEnv) {
                return Sandbox
            }

            val cstOut = arrayOfNulls<Any>(1)
            decode("", intArrayOf(), true, cstOut)
            val cstEnv = (cstOut[0] as String).intern()
            if (valueLower == cstEnv) {
                // On a match, two more decoded strings become CustomEnvironment's two constructor
                // arguments, in the order they are decoded.
                val cstUrlSOut = arrayOfNulls<Any>(1)
                decode("", intArrayOf(), true, cstUrlSOut)
                val cstEnvUrlS = (cstUrlSOut[0] as String).intern()
                val cstUrlTOut = arrayOfNulls<Any>(1)
                decode("", intArrayOf(), true, cstUrlTOut)
                val cstEnvUrlT = (cstUrlTOut[0] as String).intern()
                return CustomEnvironment(cstEnvUrlS, cstEnvUrlT)
            }

            val cspOut = arrayOfNulls<Any>(1)
            decode("", intArrayOf(), false, cspOut)
            val cspEnv = (cspOut[0] as String).intern()
            if (valueLower == cspEnv) {
                // This branch has the same shape as the previous custom branch but passes
                // different reverse flags for the candidate and its first argument.
                val cspUrlSOut = arrayOfNulls<Any>(1)
                decode("", intArrayOf(), false, cspUrlSOut)
                val cspEnvUrlS = (cspUrlSOut[0] as String).intern()
                val cspUrlTOut = arrayOfNulls<Any>(1)
                decode("", intArrayOf(), true, cspUrlTOut)
                val cspEnvUrlT = (cspUrlTOut[0] as String).intern()
                return CustomEnvironment(cspEnvUrlS, cspEnvUrlT)
            }

            val result: Environment = Production
            // With stateA 0, step is 27 and stateB becomes 27; the odd sum lets Production return,
            // while an even sum throws NullPointerException.
            step = stateA + 27
            stateB = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
            return result
        }

        /**
         * Decodes a slice of the character table described by [keys] (offset, length,
         * shift, rotation), optionally reversed, and stores the result in out[0].
         */
        private fun decode(source: String?, keys: IntArray, reverse: Boolean, out: Array<Any?>) {
            var mask: ByteArray? = null
            // A null source skips the mask pass; a non-null source supplies one mask byte per
            // output character.
            if (source != null) {
                val step = counterA + 43
                counterB = step % 128
                if (source == "") { out[0] = ""; return }
                mask = (source as java.lang.String).getBytes("")
            }
            val state = DecodeState2()
            // keys needs at least four entries, and offset + length must fit in the table, or
            // array access and System.arraycopy throw.
            val offset = keys[0]
            val length = keys[1]
            val shift = keys[2]
            val rotation = keys[3]
            var table = encodedChars
            if (table != null) {
                val step = counterA + 101
                counterB = step % 128
                val size = table.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    val original = table[i]
                    val transformed = try {
                        // Each method is resolved only once. On a cache miss, the owner class
                        // comes from ReflectionCache.loadClass with arguments computed from
                        // Android query results, and the method name comes from decodeName. The
                        // result is then stored under the same key for later characters and calls.
                        var method = ReflectionCache.methods[-1806255874]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 1820,
                                ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                                (ViewConfiguration.getTouchSlop() shr 8).toChar()
                            ) as Class<*>
                            val first = (nameBytes!![0] - 1).toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), first.toInt(), (first + 3).toByte(), nameOut)
                            method = owner.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1806255874] = method
                        }
                        (method as Method).invoke(null, original.code) as Char
                    } catch (e: Throwable) {
                        // A failure inside an invoked method arrives wrapped, so its cause is
                        // rethrown when present; otherwise the throwable itself propagates.
                        throw e.cause ?: e
                    }
                    mapped[i] = transformed
                }
                // From here on, table refers to the remapped copy; encodedChars itself is left
                // unchanged.
                table = mapped
            }

            var result = CharArray(length)
            // Takes length characters from offset; offset 2 and length 3 on "abcdefg" give "cde".
            System.arraycopy(table, offset, result, 0, length)

            if (mask != null) {
                val decoded = CharArray(length)
                state.index = 0
                // The chain starts from character code 0 for the first position.
                var previous = '\u0000'
                while (state.index < length) {
                    // Mask byte 1 selects one two-argument method and any other byte selects
                    // another. Both receive the current character and the previously decoded one,
                    // so each output depends on the one before it.
                    if (mask[state.index] == 1.toByte()) {
                        val position = state.index
                        val current = result[state.index]
                        val transformed = try {
                            var method = ReflectionCache.methods[189005489]
                            if (method == null) {
                                val maxVolume = AudioTrack.getMaxVolume()
                                val classIndex = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 1385
                                val classLength = Color.argb(0, 0, 0, 0) + 42
                                val maxVolume1 = AudioTrack.getMaxVolume()
                                val owner = ReflectionCache.loadClass(
                                    classIndex,
                                    classLength,
                                    (28912 - (if (maxVolume1 > 0.0f) 1 else if (maxVolume1 == 0.0f) 0 else -1)).toChar()
                                ) as Class<*>
                                val first = (nameBytes!![0] - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(first.toInt(), first.toInt(), first, nameOut)
                                method = owner.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[189005489] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = transformed
                    } else {
                        val position = state.index
                        val current = result[state.index]
                        val transformed = try {
                            var method = ReflectionCache.methods[1076509170]
                            if (method == null) {
                                val classIndex = 1386 - KeyEvent.normalizeMetaState(0)
                                val classLength = 42 - KeyEvent.normalizeMetaState(0)
                                val scrollFriction = ViewConfiguration.getScrollFriction()
                                val owner = ReflectionCache.loadClass(
                                    classIndex,
                                    classLength,
                                    ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 28910).toChar()
                                ) as Class<*>
                                val first = nameBytes!![0]
                                val second = (first - 1).toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                decodeName(second.toInt(), second.toInt(), first, nameOut)
                                method = owner.getMethod(
                                    nameOut[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods[1076509170] = method
                            }
                            (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[position] = transformed
                    }
                    previous = decoded[state.index]
                    // Advances state.index through a reflectively resolved step.
                    try {
                        // Nothing else in this loop changes state.index, so the loop ends only
                        // once the invoked method moves it to length; the same DecodeState2 is
                        // passed as both arguments.
                        var method = ReflectionCache.methods[1378882838]
                        if (method == null) {
                            val classIndex = 1316 - Process.getGidForName("")
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val cpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectionCache.loadClass(
                                classIndex,
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 33,
                                ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) - 1).toChar()
                            ) as Class<*>
                            val bytes = nameBytes!!
                            val first = (bytes[0] - 1).toByte()
                            // Unlike the other lookups, this one passes nameBytes' size, cut to a
                            // byte, as decodeName's base.
                            val count = bytes.size.toByte()
                            val nameOut = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), first.toInt(), count, nameOut)
                            method = owner.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods[1378882838] = method
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = decoded
            }

            // Rotates left: for length 5 and rotation 2, split is 3 and "abcde" becomes "cdeab".
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, result, split, rotation)
                System.arraycopy(copy, rotation, result, 0, split)
            }

            if (reverse) {
                // A fresh array keeps reads from result unaffected by writes; "cdeab" becomes
                // "baedc".
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    state.index++
                    val step = counterB + 7
                    counterA = step % 128
                }
                result = reversed
            }

            // Subtracts the shift from every character code, so shift 2 turns 'e' into 'c';
            // keys[2] and shift hold the same value.
            if (shift > 0) {
                state.index = 0
                while (state.index < length) {
                    result[state.index] = result[state.index] - keys[2]
                    state.index++
                }
            }

            // The passes must run in this order: remap, slice, mask chain, rotate, reverse, shift.
            // Any other order gives different text.
            out[0] = String(result)
        }

        /** Builds a method name from [nameBytes] and stores it in out[0]. */
        private fun decodeName(index: Int, count: Int, base: Byte, out: Array<Any?>) {
            // size is the number of bytes produced: count 0 gives 1 byte and count -2 gives 9.
            val size = 1 - count * 4
            // The first byte is base + 69, and each later byte adds the next nameBytes entry to
            // the running value, reading from index * 3 + 4 (index -1 starts at 1).
            var value = base + 69
            val source = nameBytes
            var position = index * 3 + 4
            val name = ByteArray(size)
            var written: Int
            // Without nameBytes, the starting position is added into the first value and position
            // moves one ahead.
            if (source == null) {
                var next = position
                next++
                written = 0
                value = position + value
                position = next
            } else {
                written = 0
            }
            while (true) {
                val nextWritten = written + 1
                // toByte keeps only the low 8 bits, so a running value of 300 is stored as 44.
                name[written] = value.toByte()
                if (nextWritten == size) {
                    // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to a
                    // char in 0..255 without a charset, so byte -1 becomes char 255.
                    out[0] = java.lang.String(name, 0).toString()
                    return
                }
                val current = source!![position]
                position++
                written = nextWritten
                value = current + value
            }
        }

        private fun initNameBytes() {
            // Sets the shared inputs that decodeName and the lookups in decode read.
            nameBytes = byteArrayOf()
            nameSeed = 47
        }
    }
}
