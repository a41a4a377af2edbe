/*
 * Runs a crash report for the subscription SDK by comparing a tag with strings produced by the
 * companion's decode routine, then either calling one of two SDK callbacks or logging through
 * HttpLogger. Decode builds each string from a shared char table. It slices, mixes, rotates,
 * reverses and shifts the chars, and some of those steps go through static methods that are loaded
 * by reflection and cached in ReflectionCache. buildName builds the reflective method names from
 * the companion's byte table. Every instance shares the companion counters, which invoke,
 * reportSdkCrash and decode step modulo 128 on each call.
 */
package com.pelvinex.android.vdca.app.lookup

import android.graphics.Color
import android.os.Process
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.SubscriptionManager as a
import java.lang.reflect.Method

/**
 * Captures the tag, the optional SDK instance, the owning handler and the caught throwable, so the
 * report can run later on the main looper; as a () -> Unit it takes no arguments and is run by
 * plain invocation.
 */
class ErrorReportAction(
    private val message: String,
    private val sdk: a?,
    private val owner: UncaughtErrorHandler,
    private val error: Throwable
) : () -> Unit {

    /**
     * Both counter updates add a constant and reduce modulo 128; with invokeState at its initial
     * 1, entry is 62, invokeCheck becomes 62, exit is 127 and invokeState becomes 127, an odd
     * value, so the call returns normally.
     */
    override fun invoke() {
        val zero = 2 % 2
        val entry = invokeState + 61
        invokeCheck = entry % 128
        val entryParity = entry % 2
        reportSdkCrash()
        val exit = invokeCheck + 65
        invokeState = exit % 128
        if (exit % 2 == 0) {
            throw NullPointerException()
        }
    }

    /**
     * Picks one outcome from the tag. A match with the first decoded string reports onInitError. A
     * tag that differs from the second decoded string logs a decoded text through HttpLogger. Only
     * a tag equal to the second reaches onInitFailure. Both callbacks receive the throwable as
     * converted by the owner's VCFErrorHandler.
     */
    fun reportSdkCrash() {
        val zero = 2 % 2
        val tag = message
        val first = arrayOfNulls<Any>(1)
        decode("", intArrayOf(), true, first)
        // Kotlin == on strings compares contents, so intern does not change the result; the cast
        // relies on decode always writing a String into slot 0 before it returns normally.
        if (tag == (first[0] as String).intern()) {
            // A null sdk skips the callback but still returns, so the later comparisons are never
            // tried for a tag that matched here.
            sdk?.let {
                it.callback.onInitError(it, owner.errorHandler.getSDKCrashError(error))
            }
            return
        }
        val second = arrayOfNulls<Any>(1)
        decode("", intArrayOf(), false, second)
        // Reached only after the first comparison failed; any tag that also fails this one is
        // logged and no SDK callback runs.
        if (tag != (second[0] as String).intern()) {
            val logged = arrayOfNulls<Any>(1)
            decode("", intArrayOf(), false, logged)
            HttpLogger.log((logged[0] as String).intern())
            return
        }
        // Same modulo-128 counter step as in invoke; entryParity is computed but not read.
        val entry = invokeCheck + 53
        invokeState = entry % 128
        val entryParity = entry % 2
        // onInitFailure goes through the same error conversion as onInitError, so both callbacks
        // see an error built from the same throwable.
        sdk?.let {
            it.callback.onInitFailure(it, owner.errorHandler.getSDKCrashError(error))
            val exit = invokeState + 73
            invokeCheck = exit % 128
            if (exit % 2 != 0) {
                throw NullPointerException()
            }
        }
    }

    /**
     * Holds state that every instance shares: the byte table read by buildName, the char table
     * read by decode, and two counter pairs stepped modulo 128.
     */
    companion object {
        private var methodNameBytes: ByteArray? = null
        private var nameSeed = 0
        private var decodeCheck = 0
        private var decodeState = 0
        private var invokeCheck = 0
        private var invokeState = 0
        private var encodedChars: CharArray? = null

        /**
         * Runs once on first use of the class, so the tables are set before any decode or
         * buildName call; the counters start at 0 and 1.
         */
        init {
            initTables()
            decodeCheck = 0
            decodeState = 1
            invokeCheck = 0
            invokeState = 1
            encodedChars = charArrayOf()
        }

        // Decodes an obfuscated string into out[0], resolving the char transforms through reflection.
        private fun decode(input: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            // With empty params decode returns before touching the tables or reflection; otherwise
            // params must hold at least four values, read in turn as offset, length, shift and
            // rotation.
            if (params.isEmpty()) { out[0] = ""; return }
            var raw: Any? = input
            val zero = 2 % 2
            if (input != null) {
                val step = decodeState + 23
                decodeCheck = step % 128
                if (step % 2 != 0) {
                    input.toByteArray(Charsets.ISO_8859_1)
                    throw NullPointerException()
                }
                // The input becomes one byte per char under ISO-8859-1; later, each byte picks
                // which of two cached reflective methods mixes the char at the same position.
                raw = input.toByteArray(Charsets.ISO_8859_1)
            }
            val bytes = raw as ByteArray?
            val state = DecodeState2()
            val offset = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // Each char of the shared table is passed through a static one-int method found by
            // reflection, and the mapped copy replaces the table for the slice below, so the table
            // itself is never modified.
            var source: CharArray? = encodedChars
            if (source != null) {
                val step = decodeState + 103
                decodeCheck = step % 128
                val mapped: CharArray
                var index: Int
                val size: Int
                if (step % 2 != 0) {
                    size = source.size
                    mapped = CharArray(size)
                    index = 1
                } else {
                    size = source.size
                    mapped = CharArray(size)
                    index = 0
                }
                while (index < size) {
                    val loopStep = decodeState + 69
                    decodeCheck = loopStep % 128
                    if (loopStep % 2 != 0) {
                        val current = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(current.code)
                            // The Method is resolved once and kept under a fixed key in
                            // ReflectionCache.methods, so class loading and name building happen
                            // only on the first miss.
                            var method = ReflectionCache.methods.get(-1806255874)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1820 - View.resolveSize(0, 0),
                                    35 - (ViewConfiguration.getScrollBarSize() shr 8),
                                    (TextUtils.indexOf("", '0', 0, 0) + 1).toChar()
                                ) as Class<*>
                                val firstByte = methodNameBytes!![0]
                                val secondByte = firstByte
                                val name = arrayOfNulls<Any>(1)
                                buildName(
                                    (firstByte - 1).toByte().toShort(),
                                    secondByte.toInt(),
                                    (secondByte - 1).toByte().toShort(),
                                    name
                                )
                                // The method is found by the built name with one primitive int
                                // parameter; invoke is given a null receiver, so the method must
                                // be static.
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            // Reflection wraps exceptions thrown by the target; rethrowing the
                            // cause lets callers see the original exception, falling back to the
                            // throwable itself when it has no cause.
                            throw t.cause ?: t
                        }
                        mapped[index] = value
                        index /= 0
                    } else {
                        val current = source[index]
                        val value = try {
                            val args = arrayOf<Any?>(current.code)
                            var method = ReflectionCache.methods.get(-1806255874)
                            if (method == null) {
                                val cls = ReflectionCache.loadClass(
                                    1820 - Color.red(0),
                                    35 - (ViewConfiguration.getTapTimeout() shr 16),
                                    (AndroidCharacter.getMirror('0').code - 48).toChar()
                                ) as Class<*>
                                val firstByte = methodNameBytes!![0]
                                val secondByte = firstByte
                                val name = arrayOfNulls<Any>(1)
                                buildName(
                                    (firstByte - 1).toByte().toShort(),
                                    secondByte.toInt(),
                                    (secondByte - 1).toByte().toShort(),
                                    name
                                )
                                method = cls.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1806255874, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mapped[index] = value
                        index++
                    }
                }
                source = mapped
            }
            // Copies length chars from offset out of the mapped table; arraycopy throws if offset
            // plus length runs past the table's end.
            var window = CharArray(length)
            System.arraycopy(source, offset, window, 0, length)
            // The mixing pass runs only when an input string was given; a null input leaves the
            // sliced window as it is.
            if (bytes != null) {
                val step = decodeState + 45
                decodeCheck = step % 128
                val mixed: CharArray
                var previous: Char
                if (step % 2 != 0) {
                    mixed = CharArray(length)
                    state.index = 0
                    previous = '\u0001'
                } else {
                    mixed = CharArray(length)
                    state.index = 0
                    previous = '\u0000'
                }
                while (state.index < length) {
                    val loopStep = decodeState + 41
                    decodeCheck = loopStep % 128
                    // The byte at the current position picks one of two two-int reflective
                    // methods, each cached under its own key.
                    if (if (loopStep % 2 != 0) bytes[state.index].toInt() == 0 else bytes[state.index].toInt() == 1) {
                        val branchStep = decodeCheck + 111
                        decodeState = branchStep % 128
                        val branchParity = branchStep % 2
                        val target = state.index
                        val current = window[state.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            // The previous output char is the second argument, so each mixed char
                            // depends on the one before it; the first position uses the seed char
                            // set before the loop.
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.methods.get(189005489)
                            if (method == null) {
                                val uptime = SystemClock.uptimeMillis()
                                val cls = ReflectionCache.loadClass(
                                    java.lang.Long.signum(uptime) + 1385,
                                    TextUtils.lastIndexOf("", '0') + 43,
                                    (ExpandableListView.getPackedPositionChild(0L) + 28912).toChar()
                                ) as Class<*>
                                val table = methodNameBytes!!
                                val firstByte = (table[0] - 1).toByte()
                                val secondByte = table.size.toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(
                                    firstByte.toShort(),
                                    secondByte.toInt(),
                                    (secondByte - 4).toByte().toShort(),
                                    name
                                )
                                // The method name comes from the byte table's first byte and its
                                // size, and the lookup asks for two primitive int parameters.
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(189005489, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mixed[target] = value
                    } else {
                        val target = state.index
                        val current = window[state.index]
                        val value = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.methods.get(1076509170)
                            if (method == null) {
                                val cpuTime = Process.getElapsedCpuTime()
                                val cls = ReflectionCache.loadClass(
                                    1387 - java.lang.Long.signum(cpuTime),
                                    TextUtils.getOffsetBefore("", 0) + 42,
                                    (View.resolveSize(0, 0) + 28911).toChar()
                                ) as Class<*>
                                val firstByte = (methodNameBytes!![0] - 1).toByte()
                                val secondByte = (firstByte + 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                buildName(
                                    firstByte.toShort(),
                                    secondByte.toInt(),
                                    (secondByte - 3).toByte().toShort(),
                                    name
                                )
                                method = cls.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.methods.put(1076509170, method)
                            }
                            (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        mixed[target] = value
                    }
                    // Carries the char just produced into the next position's call, which makes
                    // the mixing a chain.
                    previous = mixed[state.index]
                    // The loop body never increments state.index itself; this reflective call
                    // receives the shared DecodeState2 in both arguments, so the loop ends only if
                    // that call advances the index.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = state
                        args[0] = state
                        var method = ReflectionCache.methods.get(1378882838)
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val cls = ReflectionCache.loadClass(
                                1316 - java.lang.Long.signum(packedPosition),
                                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 34,
                                (-1 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>
                            val firstByte = (methodNameBytes!![0] - 1).toByte()
                            val secondByte = firstByte
                            val name = arrayOfNulls<Any>(1)
                            buildName(firstByte.toShort(), secondByte.toInt(), secondByte.toShort(), name)
                            // This lookup asks for two Object parameters, because the DecodeState2
                            // instance is passed in both slots.
                            method = cls.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(1378882838, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                // The mixed chars replace the window, so rotation, reversal and shift work on the
                // mixed text.
                window = mixed
            }
            var cursor: Int
            // Rotates left by rotation. For example, length 5 and rotation 2 turn abcde into
            // cdeab: the first two chars go to the tail at split 3, and the remaining three go to
            // the front. A rotation larger than length makes split negative and arraycopy throws.
            if (rotation > 0) {
                val copy = CharArray(length)
                cursor = 0
                System.arraycopy(window, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, window, split, rotation)
                System.arraycopy(copy, rotation, window, 0, split)
            } else {
                cursor = 0
            }
            // Writes the window back to front into a new array, so with length 3 abc becomes cba.
            if (reverse) {
                val reversed = CharArray(length)
                while (true) {
                    state.index = cursor
                    if (state.index >= length) {
                        break
                    }
                    val loopStep = decodeState + 109
                    decodeCheck = loopStep % 128
                    if (loopStep % 2 != 0) {
                        reversed[state.index] = window[state.index * length]
                        cursor = state.index
                        continue
                    }
                    reversed[state.index] = window[length - state.index - 1]
                    cursor = state.index + 1
                }
                window = reversed
            }
            // Subtracts the shift from every char code; for example, d with shift 3 becomes a.
            if (shift > 0) {
                val step = decodeState + 91
                decodeCheck = step % 128
                var position = if (step % 2 != 0) 1 else 0
                while (true) {
                    state.index = position
                    if (state.index >= length) {
                        break
                    }
                    window[state.index] = window[state.index] - params[2]
                    position = state.index + 1
                }
            }
            // The result is built from the full window, so its length is exactly params[1].
            out[0] = String(window)
        }

        // Builds a reflective method name from the byte table into out[0].
        private fun buildName(start: Short, offset: Int, position: Short, out: Array<Any?>) {
            // Starts from 73 minus offset and writes one byte per step, each next value lowering
            // the last by a table byte read at an advancing cursor; the output holds 1 - 4*start
            // bytes, so start must be zero or negative, and start -1 gives five bytes.
            var value = 73 - offset
            val table = methodNameBytes
            val scaled = start * 4
            var cursor = 3 - position * 4
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = -1
            // Without a table the starting value is derived from last and the cursor instead of
            // from offset.
            if (table == null) {
                value = last + -cursor
                index = -1
            }
            while (true) {
                index++
                cursor++
                result[index] = value.toByte()
                // The stop test comes right after the write, so a start of 0 (last 0) yields a
                // single byte and never reads the table.
                if (index == last) {
                    // ISO-8859-1 maps each byte to one char, so the name has exactly as many chars
                    // as bytes written.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value += -table!![cursor]
            }
        }

        /**
         * Resets the byte table and nameSeed; it is called from the companion init before the
         * counters are set.
         */
        internal fun initTables() {
            methodNameBytes = byteArrayOf()
            nameSeed = 246
        }
    }
}
