/*
 * Builds an EventReporter on first demand from the EventSink that refreshConfig assembles, and
 * exposes it through getState as an AnalyticsCallback. The strings used as logger names, map keys
 * and log text are produced at run time by decoders (decipherInts and decodeText in ValueFactory,
 * decryptString and decodeName in the outer companion). Helper routines are located by reflection
 * and stored in ReflectionCache.cache under fixed integer keys. Each companion keeps its own
 * stateA/stateB and cursorA/cursorB counters, which most methods advance modulo 128. Because
 * holder is lazy, refreshConfig has to run before the first getState call for the reporter to
 * receive a non-null config.
 */
package com.pelvinex.android.vdca.app.analytics3

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.config.EventSink
import com.pelvinex.android.vdca.app.config.ReportDispatcher
import com.pelvinex.android.vdca.app.menu.CardListProvider
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * Open so it can be subclassed; tag is appended to the app id in the sink that refreshConfig
 * builds.
 */
open class DeviceProbe(private val tag: String) {

    /**
     * Stays null until refreshConfig finishes, and it is read only once, when holder is first
     * initialised.
     */
    private var config: EventSink? = null

    /**
     * lazy without an explicit mode is synchronized, so ValueFactory.invoke runs at most once per
     * DeviceProbe even when several threads call getState together.
     */
    private val holder: Lazy<EventReporter> = lazy(ValueFactory(this))

    /**
     * Initializer for holder. It keeps a reference to its owner so that it can read owner.config
     * when the value is finally built, not when the DeviceProbe is constructed.
     */
    private class ValueFactory(private val owner: DeviceProbe) : () -> EventReporter {

        // Advances this companion's stateA/stateB around buildValue and returns its result
        // unchanged. These counters are separate from the outer companion's fields of the same
        // names.
        override fun invoke(): EventReporter {
            var counter = stateB + 25
            stateA = counter % 128
            val value = buildValue()
            counter = stateA + 1
            stateB = counter % 128
            return value
        }

        // Always returns a new EventReporter. When config is still null it first logs a decoded
        // message, but it does not stop or throw.
        fun buildValue(): EventReporter {
            var counter = stateA + 63
            stateB = counter % 128
            // Reached when getState is called before refreshConfig. The reporter is still built,
            // with a null sink.
            if (owner.config == null) {
                counter = stateA + 111
                stateB = counter % 128
                val encoded = intArrayOf()
                val length = 66 - MotionEvent.axisFromString("")
                val result = arrayOfNulls<Any>(1)
                decipherInts(encoded, length, result)
                HttpLogger.log((result[0] as String).intern())
            }
            // The config value captured here is the one the reporter keeps, because lazy caches
            // it. A later refreshConfig replaces the field but not this reporter's argument.
            val value = EventReporter(owner.config)
            counter = stateA + 83
            stateB = counter % 128
            return value
        }

        companion object {

            /**
             * Source bytes for decodeText, set by initEncodedBytes during class initialisation.
             */
            private var innerByteTable: ByteArray? = null

            private var innerTableOffset: Int = 0

            /**
             * Counters that decipherInts advances modulo 128. They start at 0 and 1 in init.
             */
            private var cursorA: Int = 0
            private var cursorB: Int = 0

            /**
             * Counters that invoke and buildValue advance. They are independent of the outer
             * companion's stateA/stateB.
             */
            private var stateA: Int = 0
            private var stateB: Int = 0

            /**
             * Key material for decipherInts. Each entry is passed through a reflected int-to-int
             * routine before use.
             */
            private var intTable: IntArray? = null

            /**
             * Runs once when ValueFactory is first used: it fills the byte table, resets the
             * counters, then installs intTable, so every decoder call sees initialised tables.
             */
            init {
                initEncodedBytes()
                cursorA = 0
                cursorB = 1
                stateA = 0
                stateB = 1
                intTable = intArrayOf()
            }

            // Decrypts the packed int blocks into a string of the given length, stored in result[0].
            private fun decipherInts(encoded: IntArray, length: Int, result: Array<Any?>) {
                // An empty input ends here, before any key table work or reflection happens.
                if (encoded.isEmpty()) { result[0] = ""; return }
                // Each input int yields two output chars, so out is twice encoded.size. block
                // holds the four 16-bit chars of one pair of ints.
                val cipher = BlockCipher()
                val block = CharArray(4)
                val out = CharArray(encoded.size * 2)
                // First pass over intTable. It maps every entry through the reflected routine into
                // a fresh array, and table afterwards is used only for its size.
                var table = intTable
                if (table != null) {
                    val size = table.size
                    val mapped = IntArray(size)
                    for (position in 0 until size) {
                        val entry = table[position]
                        val mappedValue = try {
                            val args = arrayOf<Any?>(entry)
                            // The cache pattern used throughout this file: look up the Method
                            // under a fixed key, and on a miss resolve the class, decode the
                            // method name, call getMethod, and store the result, so reflection
                            // lookup normally happens once per key.
                            var method = ReflectionCache.cache.get(1145060368)
                            if (method == null) {
                                val elapsedRealtime = SystemClock.elapsedRealtime()
                                val classIndex = elapsedRealtime.compareTo(0L) + 864
                                val classLength = 35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                // SystemClock.elapsedRealtime().compareTo(0L) is 1 whenever the
                                // clock is positive, which makes classIndex 865 in that case.
                                val type = ReflectionCache.resolveClass(classIndex, classLength,
                                    (43572 - elapsedRealtimeNanos.compareTo(0L)).toChar()) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeText(first.toShort(), second.toInt(), (second + 2).toByte(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(1145060368, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            // Method.invoke wraps the target's exception in
                            // InvocationTargetException. Rethrowing the cause lets the original
                            // exception reach the caller, and errors that have no cause propagate
                            // as they are.
                            throw e.cause ?: e
                        }
                        mapped[position] = mappedValue
                    }
                    table = mapped
                }
                // keyLength comes from the first pass. If intTable were null, table would stay
                // null and this !! would throw NullPointerException.
                val keyLength = table!!.size
                val keys = IntArray(keyLength)
                // Second pass over intTable, which fills the array that actually becomes keys. It
                // updates cursorA/cursorB as it goes.
                var source = intTable
                if (source != null) {
                    var counter = cursorB + 29
                    cursorA = counter % 128
                    val size = source.size
                    val mapped = IntArray(size)
                    var position = 0
                    while (position < size) {
                        counter = cursorA + 65
                        cursorB = counter % 128
                        if (counter % 2 == 0) {
                            val entry = source[position]
                            val mappedValue = try {
                                val args = arrayOf<Any?>(entry)
                                var method = ReflectionCache.cache.get(1145060368)
                                if (method == null) {
                                    val classIndex = ImageFormat.getBitsPerPixel(0) + 866
                                    val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                                    val uptimeMillis = SystemClock.uptimeMillis()
                                    val type = ReflectionCache.resolveClass(classIndex,
                                        36 - zoomControlsTimeout.compareTo(0L),
                                        (43572 - uptimeMillis.compareTo(0L)).toChar()) as Class<*>
                                    val first: Byte = 0
                                    val second: Byte = first
                                    val name = arrayOfNulls<Any>(1)
                                    decodeText(first.toShort(), second.toInt(), (second + 2).toByte(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.cache.put(1145060368, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            mapped[position] = mappedValue
                            position = position shr 1
                        } else {
                            val entry = source[position]
                            val mappedValue = try {
                                val args = arrayOf<Any?>(entry)
                                var method = ReflectionCache.cache.get(1145060368)
                                if (method == null) {
                                    val classIndex = 864 - ExpandableListView.getPackedPositionChild(0L)
                                    val classLength = 35 - Drawable.resolveOpacity(0, 0)
                                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                    val type = ReflectionCache.resolveClass(classIndex, classLength,
                                        (43571 - (if (complexToFraction > 0.0f) 1
                                        else if (complexToFraction == 0.0f) 0 else -1)).toChar()) as Class<*>
                                    val first: Byte = 0
                                    val second: Byte = first
                                    val name = arrayOfNulls<Any>(1)
                                    decodeText(first.toShort(), second.toInt(), (second + 2).toByte(), name)
                                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                    ReflectionCache.cache.put(1145060368, method)
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            mapped[position] = mappedValue
                            position++
                        }
                    }
                    source = mapped
                }
                // Copies the first keyLength mapped entries into keys. The loop below indexes
                // keys[0..17], so at least 18 entries are needed.
                System.arraycopy(source, 0, keys, 0, keyLength)
                cipher.index = 0
                var counter = cursorB + 61
                cursorA = counter % 128
                // One iteration decodes one pair of ints. cipher.index is advanced only by the
                // reflected call at the end of the body, and encoded[cipher.index + 1] requires an
                // even-length input.
                while (cipher.index < encoded.size) {
                    block[0] = (encoded[cipher.index] shr 16).toChar()
                    block[1] = encoded[cipher.index].toChar()
                    block[2] = (encoded[cipher.index + 1] shr 16).toChar()
                    block[3] = encoded[cipher.index + 1].toChar()
                    cipher.left = (block[0].code shl 16) + block[1].code
                    cipher.right = (block[2].code shl 16) + block[3].code
                    // reverseKeys is applied once before the sixteen rounds and once after them,
                    // for every block.
                    BlockCipher.reverseKeys(keys)
                    // Sixteen rounds: left is XORed with keys[round], mixed by BlockCipher.round,
                    // and fed to a reflected combiner. The halves then shift so that the old right
                    // becomes left and the combiner's result becomes right.
                    for (round in 0 until 16) {
                        counter = cursorA + 77
                        cursorB = counter % 128
                        cipher.left = cipher.left xor keys[round]
                        val mixed = BlockCipher.round(cipher.left)
                        val roundValue = try {
                            val args = arrayOfNulls<Any>(4)
                            args[3] = cipher
                            args[2] = cipher
                            args[1] = mixed
                            args[0] = cipher
                            // The combiner receives cipher three times plus the mixed value and
                            // returns the new right half. Its exact combination is defined by the
                            // resolved routine.
                            var method = ReflectionCache.cache.get(-416496421)
                            if (method == null) {
                                val type = ReflectionCache.resolveClass(1535 - View.combineMeasuredStates(0, 0),
                                    34 - TextUtils.lastIndexOf("", '0', 0), Color.alpha(0).toChar()) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                val name = arrayOfNulls<Any>(1)
                                decodeText(first.toShort(), second.toInt(), (second + 1).toByte(), name)
                                method = type.getMethod(name[0] as String, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                                ReflectionCache.cache.put(-416496421, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cipher.left = cipher.right
                        cipher.right = roundValue
                    }
                    // After the rounds the halves are swapped back, then right is XORed with
                    // keys[16] and left with keys[17]. Those two entries are used only here.
                    val left = cipher.left
                    cipher.left = cipher.right
                    cipher.right = left
                    cipher.right = cipher.right xor keys[16]
                    cipher.left = cipher.left xor keys[17]
                    // ushr keeps the shift unsigned, so a negative half still yields its top 16
                    // bits as a char instead of a sign-extended value.
                    block[0] = (cipher.left ushr 16).toChar()
                    block[1] = cipher.left.toChar()
                    block[2] = (cipher.right ushr 16).toChar()
                    block[3] = cipher.right.toChar()
                    BlockCipher.reverseKeys(keys)
                    // The four chars of the block go to out[index*2 .. index*2+3]. Together with
                    // the two-chars-per-int layout, this requires index to step by 2 per block.
                    out[cipher.index * 2] = block[0]
                    out[cipher.index * 2 + 1] = block[1]
                    out[cipher.index * 2 + 2] = block[2]
                    out[cipher.index * 2 + 3] = block[3]
                    // Reflected call that receives cipher and moves it to the next block. Without
                    // it the while loop would not advance.
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cipher
                        args[0] = cipher
                        var method = ReflectionCache.cache.get(-1097717680)
                        if (method == null) {
                            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                            val classIndex = 1926 - elapsedRealtimeNanos.compareTo(0L)
                            val classLength = (android.os.Process.myPid() shr 22) + 36
                            val minVolume = AudioTrack.getMinVolume()
                            val type = ReflectionCache.resolveClass(classIndex, classLength,
                                ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 13116).toChar()) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            val name = arrayOfNulls<Any>(1)
                            decodeText(first.toShort(), second.toInt(), second, name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1097717680, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // Only the first length chars are kept. A length larger than out.size would make
                // the String constructor throw.
                val text = String(out, 0, length)
                counter = cursorB + 7
                cursorA = counter % 128
                if (counter % 2 != 0) {
                    val unreachable = 89 / 0
                    result[0] = text
                    return
                }
                result[0] = text
            }

            /**
             * Builds a one-byte-per-char ISO-8859-1 string of 1 - lengthSeed * 2 bytes. The first
             * byte is valueSeed + 99, and each later byte subtracts the next table byte from the
             * running value.
             */
            private fun decodeText(lengthSeed: Short, startSeed: Int, valueSeed: Byte, result: Array<Any?>) {
                var index = 3 - startSeed * 3
                val length = 1 - lengthSeed * 2
                val bs = innerByteTable
                var value = valueSeed + 99
                val out = ByteArray(length)
                var position = 0
                // With no table, the start value is recomputed from index and length instead of
                // valueSeed.
                if (bs == null) {
                    value = -index + length
                }
                while (true) {
                    val next = position + 1
                    out[position] = value.toByte()
                    index++
                    if (next == length) {
                        result[0] = String(out, Charsets.ISO_8859_1)
                        return
                    }
                    // index is incremented before this read, so the table is consumed from its
                    // second position onward on each step.
                    val current = bs!![index]
                    position = next
                    value = -current + value
                }
            }

            /**
             * Called from the companion init before any decoder runs. innerTableOffset is assigned
             * here and not read by the code in this file.
             */
            internal fun initEncodedBytes() {
                innerByteTable = byteArrayOf()
                innerTableOffset = 109
            }
        }
    }

    /**
     * Assembles the EventSink: it takes the app id from SdkFacade, creates a logger through
     * ReportDispatcher under a decoded name, stores two decoded keys, and only then publishes the
     * sink to config.
     */
    fun refreshConfig() {
        var counter = stateB + 85
        stateA = counter % 128
        // Passing false to createPaymentConfig selects the variant whose appId is used, and that
        // value is combined with tag below.
        val s = SdkFacade.handler.createPaymentConfig(false).appId()
        val dispatcher = ReportDispatcher
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // getScrollFriction is positive on the platform, so the sign is 1 and i4 becomes 0 in that
        // case.
        val i4 = (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 1
        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
        val c = (zoomControlsTimeout.compareTo(0L) - 1).toChar()
        val os = arrayOfNulls<Any>(1)
        decryptString(
            "",
            i4,
            "\u0000\u0000\u0000\u0000",
            c,
            "",
            os
        )
        // intern returns the canonical String instance for the decoded name, so equal names share
        // one object.
        val b1: EventSink = dispatcher.createLogger((os[0] as String).intern())
        val zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout()
        val i5 = zoomControlsTimeout1.compareTo(0L) - 1830582369
        val complexToFloat = TypedValue.complexToFloat(0)
        val c2 = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
        val os2 = arrayOfNulls<Any>(1)
        decryptString(
            "",
            i5,
            "\u0000\u0000\u0000\u0000",
            c2,
            "",
            os2
        )
        // Stores the same text that getLabel returns, by calling bridgeDescribe on this instance.
        // This also runs hasPropertyOverride as a side step.
        b1.put((os2[0] as String).intern(),
            bridgeDescribe(arrayOf<Any?>(this),
                1091940823, -1091940823, System.identityHashCode(this)) as String)
        val i6 = 2024455522 - (ViewConfiguration.getScrollBarFadeDuration() shr 16)
        val c3 = (64976 - TextUtils.getOffsetAfter("", 0)).toChar()
        val os4 = arrayOfNulls<Any>(1)
        decryptString(
            "",
            i6,
            "\u0000\u0000\u0000\u0000",
            c3,
            "",
            os4
        )
        // The value is the app id immediately followed by tag, with no separator in between.
        b1.put((os4[0] as String).intern(), s + "" + tag)
        // Assigned last so that config never points at a sink whose entries are still missing.
        // This only affects a reporter built after this line, because holder caches the first one.
        config = b1

        counter = stateA + 45
        stateB = counter % 128
        if (counter % 2 == 0) {
            val unreachable = 41 / 0
        }
    }

    /**
     * Reads the lazy holder, which triggers ValueFactory.invoke on the first call only. It
     * advances the outer stateA/stateB on every call.
     */
    private fun getHolderValue(): EventReporter {
        val counter = stateA + 103
        stateB = counter % 128
        val parity = counter % 2
        val eventReporter: EventReporter = holder.value
        if (parity == 0) {
            val unreachable = 91 / 0
        }
        return eventReporter
    }

    /**
     * Public accessor for the reporter, typed as a callback over CardListProvider. It advances the
     * outer counters twice per call.
     */
    @Suppress("UNCHECKED_CAST")
    fun getState(): AnalyticsCallback<CardListProvider> {
        var counter = stateB + 91
        stateA = counter % 128
        val parity = counter % 2
        // Unchecked at the generic level. The raw cast to AnalyticsCallback is still checked, so a
        // reporter that does not implement it would throw ClassCastException here.
        val channel = getHolderValue() as AnalyticsCallback<CardListProvider>
        if (parity != 0) {
            throw NullPointerException()
        }
        counter = stateA + 103
        stateB = counter % 128
        if (counter % 2 == 0) {
            throw NullPointerException()
        }
        return channel
    }

    /**
     * Reports whether either of two JVM system properties, named by decoded strings, is set to a
     * non-empty value. It logs both values before returning.
     */
    private fun hasPropertyOverride(): Boolean {
        val counter = stateB + 43
        stateA = counter % 128

        var hasPropertyOverride = false
        var property: String? = null
        var fallbackProperty: String? = null

        // Decoding and System.getProperty run inside one try, so a failure in either read skips
        // the second read.
        try {
            val i4 = MotionEvent.axisFromString("") + 1
            val c1 = (((android.os.Process.getThreadPriority(0) + 20) shr 6) + 44582).toChar()

            val os = arrayOfNulls<Any>(1)
            decryptString(
                "",
                i4,
                "\u0000\u0000\u0000\u0000",
                c1,
                "",
                os
            )
            // System.getProperty can throw SecurityException or IllegalArgumentException for an
            // empty name, and the catch below absorbs both.
            property = System.getProperty((os[0] as String).intern())

            val blue = Color.blue(0)
            val c2 = (MotionEvent.axisFromString("") + 6360).toChar()

            val os2 = arrayOfNulls<Any>(1)
            decryptString(
                "",
                blue,
                "\u0000\u0000\u0000\u0000",
                c2,
                "",
                os2
            )

            fallbackProperty = System.getProperty((os2[0] as String).intern())
        }
        catch (e1: Exception) {
            // On any exception the method logs the message and returns false, because no property
            // has been accepted yet.
            HttpLogger.log("" + e1.localizedMessage)
            return hasPropertyOverride
        }

        // The first property wins when it is non-empty. The second is consulted only otherwise,
        // and both absent or empty gives false.
        if (property != null && property.length > 0) {
            val current = stateA
            var next = current + 99
            stateB = next % 128
            next = current + 63
            stateB = next % 128
            hasPropertyOverride = true
        } else if (fallbackProperty == null || fallbackProperty.length <= 0) {
            val next = stateB + 71
            stateA = next % 128
        } else {
            val next = stateB + 103
            stateA = next % 128
            hasPropertyOverride = true
        }

        try {
            // A null value is concatenated as the text "null", so the log line always contains two
            // tokens.
            HttpLogger.log("" + property + " " + fallbackProperty)
            return hasPropertyOverride
        }
        catch (f: Exception) {
            HttpLogger.log("" + f.localizedMessage)
        }
        return hasPropertyOverride
    }

    /**
     * Produces the same description as the value stored by refreshConfig, including the property
     * check and log line that buildDescription performs.
     */
    private fun getLabel(): String {
        return bridgeDescribe(arrayOf<Any?>(this), 1091940823,
            -1091940823, System.identityHashCode(this)) as String
    }

    /**
     * Shared state for the outer class: the byte table for decodeName, the key material for
     * decryptString, and the counters advanced by instance methods.
     */
    companion object {

        private var byteTable: ByteArray? = null

        private var tableOffset: Int = 0

        /**
         * keyMid, keyLong and keyChar are each XORed with the same 64-bit mask inside
         * decryptString before being folded into every output char.
         */
        private var keyMid: Int = 0

        private var keyLong: Long = 0L

        private var keyChar: Char = '\u0000'

        private var cursorA: Int = 0
        private var cursorB: Int = 0

        private var stateA: Int = 0
        private var stateB: Int = 0

        /**
         * The order matters: the tables and counters are reset first, then initKeys runs, so
         * decryptString never sees the zero defaults of the key fields.
         */
        init {
            initEncodedBytes()
            cursorA = 0
            cursorB = 1
            stateA = 0
            stateB = 1
            initKeys()
            val counter = stateA + 101
            stateB = counter % 128
        }

        /**
         * key, negatedKey and identity are not used. The result depends only on os[0].
         */
        @JvmStatic
        fun bridgeDescribe(os: Array<Any?>, key: Int, negatedKey: Int, identity: Int): Any {
            return buildDescription(os)
        }

        /**
         * Expects a DeviceProbe in os[0] and returns a decoded description string. It logs the
         * string and, on each call, also runs that probe's property check.
         */
        @JvmStatic
        private fun buildDescription(os: Array<Any?>): Any {
            // A missing element or a non-DeviceProbe element fails here with NullPointerException
            // or ClassCastException.
            val descriptor: DeviceProbe = os[0] as DeviceProbe
            var counter = stateB + 123
            stateA = counter % 128

            var str: String
            // The branch depends on the parity of stateB + 123. Both branches decode with the same
            // arguments except seedMask.
            if (counter % 2 != 0) {
                val normalizeMetaState = KeyEvent.normalizeMetaState(0)
                val maxVolume = AudioTrack.getMaxVolume()
                // AudioTrack.getMaxVolume returns 1.0f, so the comparison gives 0 and c1 is 1 ushr
                // 0 = 1.
                val c1 = (1 ushr (if (maxVolume > 1.0f) 1 else if (maxVolume == 1.0f) 0 else -1)).toChar()
                val os3 = arrayOfNulls<Any>(1)
                decryptString("",
                    normalizeMetaState,
                    "\u0000\u0000\u0000\u0000",
                    c1,
                    "",
                    os3)
                str = (os3[0] as String).intern()
                // hasPropertyOverride runs on every description, so its property reads and log
                // line happen each time.
                if (descriptor.hasPropertyOverride()) {
                    str = str + ""
                }
            } else {
                val normalizeMetaState = KeyEvent.normalizeMetaState(0)
                val maxVolume = AudioTrack.getMaxVolume()
                // With getMaxVolume at 1.0f the sign against 0.0f is 1, so c1 is 1 - 1 = 0. This
                // differs from the other branch.
                val c1 = (1 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toChar()
                val os3 = arrayOfNulls<Any>(1)
                decryptString("",
                    normalizeMetaState,
                    "\u0000\u0000\u0000\u0000",
                    c1,
                    "",
                    os3)
                str = (os3[0] as String).intern()
                if (descriptor.hasPropertyOverride()) {
                    str = str + ""
                }
            }

            // Every built description is logged before it is returned.
            HttpLogger.log("" + str)

            counter = stateA + 67
            stateB = counter % 128
            if (counter % 2 == 0) {
                val unreachable = 46 / 0
            }
            return str
        }

        /**
         * Installs the key material that decryptString folds into each output char. It must run
         * before any decryptString call, which is why it is part of init.
         */
        @JvmStatic
        internal fun initKeys() {
            keyLong = -4401602456711640011L
            keyMid = -449360843
            keyChar = '\u4312'
        }

        // Decodes an obfuscated string into result[0].
        @JvmStatic
        private fun decryptString(seed: String?, keyOffset: Int, key: String?, seedMask: Char, source: String?, result: Array<Any?>) {
            // An empty source ends here, before seed or key are dereferenced.
            if (source == "") { result[0] = ""; return }
            var counter = cursorB + 43
            cursorA = counter % 128
            if (counter % 2 != 0) {
                throw NullPointerException()
            }
            // A null source is allowed this far, but the !! on sourceChars further down throws
            // NullPointerException for it.
            val sourceChars: CharArray?
            if (source != null) {
                sourceChars = source.toCharArray()
                counter = cursorA + 67
                cursorB = counter % 128
            } else {
                sourceChars = null
            }
            val keyChars = key?.toCharArray()
            val seedChars = seed?.toCharArray()
            val state = DecodeState3()
            val seedLength = seedChars!!.size
            val seedCopy = CharArray(seedLength)
            val keyLength = keyChars!!.size
            val keyCopy = CharArray(keyLength)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedLength)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength)
            // Works on copies so the caller's strings are unaffected. seedMask changes only the
            // first seed char.
            seedCopy[0] = (seedCopy[0].code xor seedMask.code).toChar()
            // keyOffset is added to key char 2. Char arithmetic wraps at 16 bits, so for example
            // 0xFFFF plus 1 becomes 0x0000.
            keyCopy[2] = (keyCopy[2].code + keyOffset).toChar()
            val outLength = sourceChars!!.size
            val out = CharArray(outLength)
            state.index = 0
            // Produces one output char per source char. The reflected routines read and update
            // state, and state.index is advanced only at the end of the body.
            while (state.index < outLength) {
                val keyIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method = ReflectionCache.cache.get(-134573372)
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(1890 - KeyEvent.normalizeMetaState(0),
                            83 - AndroidCharacter.getMirror('0').code,
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 633).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first + 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 2).toByte().toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val seedIndex = try {
                    val args = arrayOf<Any?>(state)
                    var method = ReflectionCache.cache.get(1197667147)
                    if (method == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ReflectionCache.resolveClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 312,
                            (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 34,
                            (27611 - TextUtils.lastIndexOf("", '0')).toChar()) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), second.toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.cache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, *args) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Uses the seed char at index % 4. For example, a char of 0x0041 gives 65 * 32718
                // = 2,126,670.
                val product = seedCopy[state.index % 4].code * 32718
                val keyEntry = keyCopy[keyIndex]
                try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = keyEntry.code
                    args[1] = product
                    args[0] = state
                    var method = ReflectionCache.cache.get(326162110)
                    if (method == null) {
                        val type = ReflectionCache.resolveClass(TextUtils.lastIndexOf("", '0', 0, 0) + 1109,
                            MotionEvent.axisFromString("") + 36,
                            (AndroidCharacter.getMirror('0').code + 42687).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toShort(), second.toInt(), (second - 1).toByte().toShort(), name)
                        method = type.getMethod(name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(326162110, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val seedProduct = seedCopy[seedIndex].code * 32718
                val keyValue = keyCopy[keyIndex]
                // A reflected two-int routine returns the new char that replaces
                // keyCopy[seedIndex].
                val mixed = try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = keyValue.code
                    args[0] = seedProduct
                    var method = ReflectionCache.cache.get(115901644)
                    if (method == null) {
                        method = (ReflectionCache.resolveClass((ViewConfiguration.getEdgeSlop() shr 16) + 103,
                            35 - TextUtils.indexOf("", ""), View.MeasureSpec.getMode(0).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(115901644, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writing back into both copies makes every later char depend on all earlier ones,
                // so the chars cannot be decoded out of order.
                keyCopy[seedIndex] = mixed
                seedCopy[seedIndex] = state.value
                val position = state.index
                val sourceChar = sourceChars[state.index]
                // Each of the three key fields is unmasked by XOR with the same constant before
                // folding, so the fields hold masked values.
                val folded = seedCopy[seedIndex].code.toLong() xor sourceChar.code.toLong() xor
                    (keyLong xor 0xc2ea5de2e5374c35uL.toLong())
                // keyMid and keyChar are truncated to Int, and keyChar further to 16 bits, before
                // the XOR. The final toInt().toChar() keeps only the low 16 bits.
                out[position] = ((keyMid.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor folded xor
                    (keyChar.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            // The output has exactly as many chars as the source string.
            result[0] = String(out)
        }

        @JvmStatic
        private fun decodeName(lengthSeed: Short, valueSeed: Int, startSeed: Short, result: Array<Any?>) {
            // Builds an ISO-8859-1 string of 1 - lengthSeed * 3 bytes, starting from 119 -
            // valueSeed and adding successive byteTable bytes.
            var index = (startSeed * 3) + 4
            var value = 119 - valueSeed
            val bs = byteTable
            // Every call in this file passes lengthSeed 0, giving length 1, so only the start
            // value is emitted and byteTable is not read.
            val length = 1 - (lengthSeed * 3)
            val out = ByteArray(length)
            var position = 0
            // Without a table, the current index is added to the start value and the read position
            // moves forward by one.
            if (bs == null) {
                value += index
                index++
            }
            while (true) {
                val next = position + 1
                out[position] = value.toByte()
                if (next == length) {
                    result[0] = String(out, Charsets.ISO_8859_1)
                    return
                }
                // Bytes are added as signed values, and out[position] keeps the low 8 bits of the
                // running sum.
                value += bs!![index]
                index++
                position = next
            }
        }

        @JvmStatic
        internal fun initEncodedBytes() {
            // Runs inside the companion init. tableOffset is assigned here and not read by the
            // code in this file.
            byteTable = byteArrayOf()
            tableOffset = 194
        }
    }
}
