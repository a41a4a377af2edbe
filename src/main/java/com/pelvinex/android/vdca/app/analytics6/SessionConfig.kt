/*
 * Builds a keyed reporting sink for a session and exposes a lazily built decoder as a value sink.
 * refresh() takes an app id from SdkFacade, creates a logger through ReportDispatcher, stores a
 * tag and the app id joined with the constructor key, and keeps that logger as the session. The
 * decoder property is lazy: on first read it logs a message if no session exists yet, then wraps
 * whatever session is present, so refresh() should run before valueSink() is first called. Strings
 * pass through two char-level decoders whose per-character steps are methods resolved by
 * reflection and kept in MethodRegistry.cache.
 */
package com.pelvinex.android.vdca.app.analytics6

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.config.ReportDispatcher
import com.pelvinex.android.vdca.app.info.AlertSource
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.MethodRegistry
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CharSlot
import java.lang.reflect.Method

/**
 * Looks up a reflective helper in the shared cache, resolving and caching it on first use,
 * and invokes it statically. Invocation failures are rethrown as their cause when there is one.
 */
private fun invokeCached(key: Int, args: Array<Any?>, resolve: () -> Method): Any? {
    try {
        // The get and the put are separate calls, so concurrent first uses of a key may each run
        // resolve; whichever put comes last stays in the cache.
        var method: Any? = MethodRegistry.cache.get(key)
        if (method == null) {
            method = resolve()
            MethodRegistry.cache.put(key, method)
        }
        // The receiver is null, so the cached Method must be static; if the cache holds a
        // non-Method under this key, the ClassCastException is caught below and rethrown.
        return (method as Method).invoke(null, *args)
    } catch (e: Throwable) {
        // Unwraps InvocationTargetException so callers see the helper's own exception; a throwable
        // with no cause, including one from resolve, is rethrown unchanged.
        throw e.cause ?: e
    }
}

// Maps each byte to the char with the same low eight bits and a zero high byte.
private fun latin1String(bytes: ByteArray): String {
    return String(bytes, Charsets.ISO_8859_1)
}

/**
 * The key is appended to the app id in refresh() to form the stored dispatcher value.
 */
open class SessionConfig(private val key: String) {
    companion object {

        @JvmStatic
        private val NAME_TABLE: ByteArray? = byteArrayOf()

        private const val DECODE_KEY: Long = 154378840878570240L

        @JvmStatic
        fun resolveStore(args: Array<Any?>, first: Int, second: Int, third: Int): Any {
            return getStore(args)
        }

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        private fun getStore(args: Array<Any?>): Any {
            // args[0] must be a SessionConfig or a ClassCastException is thrown; reading
            // config.decoder runs the lazy initializer on first use.
            val config = args[0] as SessionConfig
            return config.decoder as ValueSink<AlertSource>
        }

        // Decodes an obfuscated string, each character passing through a cached reflective helper.
        @JvmStatic
        private fun decode(encoded: String?, seed: Int): String {
            // Only the empty string short-circuits; a null input reaches permute with a null
            // source array.
            if (encoded == "") return ""
            val source: CharArray? = encoded?.toCharArray()
            val charPermuter = CharPermuter()
            // The first four chars of the permuted array act as a key prefix: the loop starts at 4
            // and the returned string leaves them out.
            val aChar: CharArray = CharPermuter.permute(DECODE_KEY xor 0x5cfb41d05d94ffa8L, source, seed)
            charPermuter.offset = 4
            while (charPermuter.offset < aChar.size) {
                charPermuter.count = charPermuter.offset - 4
                val position = charPermuter.offset
                // Each char from index 4 onward is xored with one of the four prefix chars chosen
                // by offset % 4; for example, offset 6 pairs with aChar[2] and gives count 2.
                val mixed = (aChar[charPermuter.offset].code xor aChar[charPermuter.offset % 4].code).toLong()
                val count = charPermuter.count.toLong()
                // The resolved helper takes three longs (mixed char, position count, key) and
                // returns the replacement char for this position.
                aChar[position] = invokeCached(-1580678376, arrayOf<Any?>(mixed, count, DECODE_KEY)) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val owner = MethodRegistry.loadClass(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 796,
                        34 - TextUtils.indexOf("", '0'),
                        (13332 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    owner.getMethod(
                        methodName(zero.toShort(), zero, (zero + 1).toByte()),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                } as Char
                // Nothing in this loop changes charPermuter.offset directly, so progress through
                // the array depends on this helper, which receives the permuter as both arguments.
                invokeCached(-158238883, arrayOf<Any?>(charPermuter, charPermuter)) {
                    val owner = MethodRegistry.loadClass(
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 1784,
                        KeyEvent.getDeadChar(0, 0) + 36,
                        (KeyEvent.getMaxKeyCode() shr 16).toChar()
                    ) as Class<*>
                    val zero: Byte = 0
                    owner.getMethod(methodName(zero.toShort(), zero, zero), Any::class.java, Any::class.java)
                }
            }

            // Drops the four-char prefix; a permuted array shorter than four chars gives a
            // negative count and String throws.
            return String(aChar, 4, aChar.size - 4)
        }

        // Builds a reflective method name from the name table.
        @JvmStatic
        private fun methodName(count: Short, start: Byte, base: Byte): String {
            // Output is count * 4 + 1 bytes. The first byte is base + 115, and each later byte
            // subtracts the next table entry from the running value, starting at index start * 4 +
            // 4.
            var index = start * 4 + 4
            val last = count * 4
            var value = base + 115
            val table = NAME_TABLE
            val data = ByteArray(last + 1)
            var position = 0
            // A null table lowers the starting value by last and moves the read index forward by
            // one before the loop begins.
            if (table == null) {
                value += -last
                index++
            }
            while (true) {
                data[position] = value.toByte()
                // With count 0, the loop returns after writing one byte and never reads the table.
                if (position == last) {
                    return latin1String(data)
                }
                position++
                value += -table!![index]
                index++
            }
        }
    }

    // Second string decoder, driven by its own byte and short tables.
    private object ByteTableDecoder {
        private val NAME_TABLE: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null
        private val byteTable: ByteArray? = byteArrayOf()
        private const val OFFSET_KEY = 1035577313
        private const val LENGTH_KEY = -1353588842
        private const val FIRST_CHAR_KEY = 1056137229
        private const val MASK = -0x36907D1250AE207DL

        fun decode(lengthSeed: Int, xorValue: Byte, firstSeed: Int, step: Short, tableOffset: Int): String {
            // Returns an empty result when byteTable is null or empty and shortTable is null.
            if (byteTable?.isNotEmpty() != true && shortTable == null) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            // The helper derives the output length from lengthSeed and LENGTH_KEY; a result of -1
            // switches to reading the length from a table.
            var length = invokeCached(846770629, arrayOf<Any?>(lengthSeed, LENGTH_KEY)) {
                val owner = MethodRegistry.loadClass(
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 935,
                    35 - KeyEvent.keyCodeFromString(""),
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val minusOne = (zero - 1).toByte()
                owner.getMethod(
                    methodName(zero.toShort(), minusOne, (minusOne + 1).toShort()),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            } as Int
            // The flag also adds a carry of 1 to the starting index below, because the stored
            // length entry sits just after the char data.
            val negative = if (length == -1) 1 else 0
            if (negative != 0) {
                var bytes = byteTable
                if (bytes != null) {
                    val copy = ByteArray(bytes.size)
                    for (i in 0 until bytes.size) {
                        // Each table byte passes through a one-int helper; the mapped copy is used
                        // only for its nullness when choosing the length source below.
                        copy[i] = invokeCached(-1246920362, arrayOf<Any?>(bytes[i].toInt())) {
                            val owner = MethodRegistry.loadClass(
                                Drawable.resolveOpacity(0, 0) + 935,
                                ImageFormat.getBitsPerPixel(0) + 36,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar()
                            ) as Class<*>
                            val one: Byte = 1
                            val minusOne = (-one).toByte()
                            owner.getMethod(
                                methodName(one.toShort(), minusOne, (minusOne + 1).toShort()),
                                Int::class.javaPrimitiveType
                            )
                        } as Byte
                    }
                    bytes = copy
                }
                length = if (bytes != null) {
                    // The helper maps tableOffset with OFFSET_KEY to the table slot holding the
                    // length.
                    val index = invokeCached(846770629, arrayOf<Any?>(tableOffset, OFFSET_KEY)) {
                        val owner = MethodRegistry.loadClass(
                            Color.red(0) + 935,
                            35 - View.resolveSize(0, 0),
                            (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val minusOne = (zero - 1).toByte()
                        owner.getMethod(
                            methodName(zero.toShort(), minusOne, (minusOne + 1).toShort()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                    } as Int
                    ((byteTable!![index].toLong() xor MASK).toByte() + (LENGTH_KEY.toLong() xor MASK).toInt())
                        .toByte().toInt()
                } else {
                    ((shortTable!![tableOffset + (OFFSET_KEY.toLong() xor MASK).toInt()].toLong() xor MASK).toShort()
                            + (LENGTH_KEY.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            // A zero or negative length skips all work and returns an empty string.
            if (length > 0) {
                val carry = if (negative == 0) 0 else 1
                // Chars are read backward: index starts at the end of this string's run and is
                // decremented once for each char after the first.
                slot.index = tableOffset + length - 2 + (OFFSET_KEY.toLong() xor MASK).toInt() + carry
                // The helper sets slot.current to the first char and returns the builder that
                // receives it.
                val target = invokeCached(-219123484, arrayOf<Any?>(slot, firstSeed, FIRST_CHAR_KEY, builder)) {
                    (MethodRegistry.loadClass(
                        277 - TextUtils.getCapsMode("", 0, 0),
                        35 - (ViewConfiguration.getEdgeSlop() shr 16),
                        TextUtils.indexOf("", "", 0, 0).toChar()
                    ) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                } as StringBuilder
                target.append(slot.current)
                slot.previous = slot.current
                var xored = byteTable
                if (xored != null) {
                    val copy = ByteArray(xored.size)
                    for (i in 0 until xored.size) {
                        copy[i] = (xored[i].toLong() xor MASK).toByte()
                    }
                    xored = copy
                }
                // Selects the byte table when it exists; otherwise entries come from the short
                // table, and both are unmasked at read time.
                val useBytes = if (xored != null) 1 else 0
                slot.position = 1
                while (slot.position < length) {
                    if (useBytes == 0) {
                        val entry = (shortTable!![slot.index--].toLong() xor MASK).toShort()
                        // Each char equals the previous char plus ((entry + step) truncated, xor
                        // xorValue); for example, previous 65, entry + step of 3 and xorValue 0
                        // give 68.
                        slot.current = (slot.previous.code + ((entry + step).toShort().toInt() xor xorValue.toInt())).toChar()
                    } else {
                        val entry = (byteTable!![slot.index--].toLong() xor MASK).toByte()
                        slot.current = (slot.previous.code + ((entry + step).toByte().toInt() xor xorValue.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.position++
                }
            }
            return builder.toString()
        }

        // Builds a reflective method name from this decoder's name table.
        private fun methodName(start: Short, offset: Byte, size: Short): String {
            // Output is 1 - 2 * size bytes; callers pass size 0, so the loop returns one byte, 122
            // - start * 54, before any table read.
            var value = 122 - start * 54
            val doubled = size * 2
            val table = NAME_TABLE
            var index = offset + 4
            val data = ByteArray(1 - doubled)
            val last = 0 - doubled
            var position = -1
            // A null table negates the starting value and offsets it by last.
            if (table == null) {
                value = -value + last
                position = -1
            }
            while (true) {
                index++
                position++
                data[position] = value.toByte()
                if (position == last) {
                    return latin1String(data)
                }
                value = -table!![index] + value
            }
        }
    }


    /**
     * Stays null until refresh() assigns it.
     */
    private var session: EventSink? = null

    private val decoder: StringDecoder by lazy {
        // When no session exists yet, a decoded message is logged before the decoder is built.
        if (session == null) {
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            HttpLogger.log(
                ByteTableDecoder.decode(
                    -22 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    Color.green(0).toByte(),
                    1851605183 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                    Gravity.getAbsoluteGravity(0, 0).toShort(),
                    1830258589 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1)
                ).intern()
            )
        }
        // Because the value is lazy, it is computed once; a later refresh() does not change the
        // session this decoder holds.
        StringDecoder(session)
    }

    /**
     * The first call forces the decoder to be created with whatever session exists at that moment.
     */
    fun valueSink(): ValueSink<AlertSource> {
        @Suppress("UNCHECKED_CAST")
        return resolveStore(arrayOf<Any?>(this), 554130, -554130, System.identityHashCode(this)) as ValueSink<AlertSource>
    }

    /**
     * This method configures the session.
     */
    fun refresh() {
        val dispatcherKey =
            SdkFacade.handler.createPaymentConfig(false).appId()

        val sink = ReportDispatcher.createLogger(decode("", TextUtils.getTrimmedLength("")).intern())
        sink.put(decode("", TextUtils.getOffsetAfter("", 0)).intern(), buildTag())
        // The value is the app id followed directly by the key, with no separator; for example,
        // "A1" and "xyz" give "A1xyz".
        sink.put(decode("", ViewConfiguration.getMaximumFlingVelocity() shr 16).intern(), "$dispatcherKey$key")
        // The session is assigned only after both entries are written, so no caller sees a
        // half-filled sink through this field.
        session = sink
    }

    private fun buildTag(): String {
        // FeatureFlags chooses which of two decoded tags is used.
        var tag = if (FeatureFlags.isEnabled()) {
            decode("", Process.myPid() shr 22).intern()
        } else {
            decode("", TextUtils.lastIndexOf("", '0', 0) + 1).intern()
        }

        if (hasConfiguredProperties()) {
            tag += ""
        }
        // The tag is logged before it is returned and stored in the sink.
        HttpLogger.log("" + tag)
        return tag
    }

    private fun hasConfiguredProperties(): Boolean {
        // Stays false if reading a property throws, for example a SecurityException; the exception
        // message is logged instead.
        var result = false
        try {
            val firstProperty: String? =
                System.getProperty(decode("", View.resolveSize(0, 0)).intern())
            val secondProperty: String? =
                System.getProperty(decode("", TextUtils.indexOf("", "")).intern())

            // True when either property has a non-empty value; both null and "" count as unset.
            result = !firstProperty.isNullOrEmpty() || !secondProperty.isNullOrEmpty()

            HttpLogger.log("" + firstProperty + " " + secondProperty)
        } catch (e: Exception) {
            HttpLogger.log("" + e.localizedMessage)
        }
        return result
    }
}
