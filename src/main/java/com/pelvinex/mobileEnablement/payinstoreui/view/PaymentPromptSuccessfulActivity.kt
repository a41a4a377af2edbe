/*
 * Shows a payment success screen: onCreate sets the general layout, installs a new
 * OfflinePaymentSuccessFragment and logs a message under TAG. The tag and the message are both
 * built at run time by decodeString. decodeString maps a slice of encodedChars through three
 * methods found by reflection and kept in ReflectionCache.methodCache. Each method name comes from
 * decodeName. The companion holds the shared state: nameBytes from its initializer, decodeKey, and
 * counters that onCreate and decodeString step on each pass.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.graphics.PointF
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Displays a payment success screen.
 */
class PaymentPromptSuccessfulActivity :
    PayInStoreBaseActivity() {
    /**
     * Assigned only in the init block from decodeString's output; intern() gives back the
     * canonical instance, so equal tags share one String.
     */
    private val TAG: String

    init {
        // The scroll bar size is shifted right by 8 before becoming a char, so any size below 256
        // gives char 0.
        val seed = (ViewConfiguration.getScrollBarSize() shr 8).toChar()
        // MeasureSpec.getMode keeps only the top two bits, so an argument of 0 always yields
        // offset 0.
        val offset = View.MeasureSpec.getMode(0)
        val elapsedCpuTime = Process.getElapsedCpuTime()
        // The three-way sign of the CPU time is added to 22, so a process that has used CPU time
        // gets a length of 23.
        val length = (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 22
        TAG = decodeString(seed, offset, length).intern()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val unusedParity = 2 % 2
        // From the starting createSeed of 0, createState becomes 65; the exit step later sets
        // createSeed to (65 + 67) mod 128 = 4.
        val enterStep = createSeed + 65
        createState = enterStep % 128
        val enterParity = enterStep % 2
        // The base activity runs its own setup before the layout and fragment are installed.
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        // A fresh fragment instance is passed to the base class's replaceFragment on every
        // creation, including re-creation with a saved state.
        replaceFragment(OfflinePaymentSuccessFragment.newInstance() as PayInStoreBaseFragment)
        val tag = TAG
        val seed = (TextUtils.getTrimmedLength("") + 11128).toChar()
        // Any fading edge length below 65536 is shifted away to 0, which leaves the message slice
        // starting at offset 23.
        val offset = 23 - (ViewConfiguration.getFadingEdgeLength() shr 16)
        val length = 60 - TextUtils.getOffsetAfter("", 0)
        // logLong receives the tag and a second decodeString result, both interned.
        ConsoleLogger.logLong(tag, decodeString(seed, offset, length).intern())
        val exitStep = createState + 67
        createSeed = exitStep % 128
        val exitParity = exitStep % 2
    }

    companion object {
        private var nameBytes: ByteArray? = null
        private var nameBytesMarker = 0
        /**
         * decodeSeed picks the branch in decodeString and is never reassigned in this class;
         * decodeState only stores each step value.
         */
        private var decodeState = 0
        private var decodeSeed = 1
        private var createSeed = 0
        private var createState = 1
        /**
         * decodeString reads from this array at offset plus position, so offset + length must not
         * exceed its size.
         */
        private var encodedChars = charArrayOf()
        /**
         * decodeString passes this unchanged as the third argument to the second reflective
         * method.
         */
        private var decodeKey = 6331737403911967646L

        /**
         * This runs when the class is initialised, before any instance init block, so nameBytes is
         * set before TAG's decodeString call reaches decodeName.
         */
        init {
            initNameBytes()
        }

        // Decodes an obfuscated string through helper methods resolved and cached by reflection.
        private fun decodeString(seed: Char, offset: Int, length: Int): String {
            val unusedParity = 2 % 2
            // The reflective methods receive holder itself, and the loop reads its index from
            // holder, so both passes share this position.
            val holder = IndexHolder()
            // Holds one long per output character until the second pass narrows them to chars.
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                // With decodeSeed at 1 the step is 122, which is even, so the else branch handles
                // every character; decodeState stores 122.
                val step = decodeSeed + 121
                decodeState = step % 128
                if (step % 2 != 0) {
                    val position = holder.index
                    val encoded = encodedChars[offset / holder.index]
                    val charValue = try {
                        val args = arrayOf<Any?>(encoded.code)
                        // Looked up once under key 982565968 and reused from the cache on every
                        // later iteration and call.
                        var method = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            // The three loadClass arguments come from platform calls with fixed
                            // inputs.
                            val type = ReflectionCache.loadClass(
                                694 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                                TextUtils.lastIndexOf("", '0', 0, 0) + 34,
                                (TextUtils.lastIndexOf("", '0', 0, 0) + 8572).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            // decodeName with start 0 supplies the name; the method takes one
                            // primitive int, the char code.
                            method = type.getMethod(decodeName(b1, b2.toInt(), b2.toShort()), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException; rethrowing the cause surfaces the original
                        // error, and a throwable with no cause is rethrown as it is.
                        throw e.cause ?: e
                    }
                    val index = holder.index.toLong()
                    val key = decodeKey
                    val decoded = try {
                        // The transformed char, the position, decodeKey and the seed's code match
                        // the (long, long, long, int) parameter list looked up below.
                        val args = arrayOf<Any?>(charValue, index, key, seed.code)
                        var method = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val minVolume = AudioTrack.getMinVolume()
                            val pointLength = PointF.length(0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(
                                (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 414,
                                35 - (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1),
                                (32578 - KeyEvent.getDeadChar(0, 0)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            method = type.getMethod(
                                decodeName(b1, b2.toInt(), (b2 + 1).toByte().toShort()),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // Stored at the position captured at the start of the step, because the
                    // following call can change holder.index.
                    values[position] = decoded
                    try {
                        // No line in this loop increments holder.index, so progress through the
                        // characters rests on this call, which gets holder as both arguments.
                        val args = arrayOf<Any?>(holder, holder)
                        var method = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                1143 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                ExpandableListView.getPackedPositionType(0L) + 35,
                                (24942 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            method = type.getMethod(
                                decodeName(b1, b2.toInt(), (b2.toInt() or 6).toByte().toShort()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    val position = holder.index
                    // The reads walk encodedChars from offset for length characters.
                    val encoded = encodedChars[offset + holder.index]
                    // The same cache key as the other branch, so a lookup made in one branch is
                    // reused by the other.
                    val charValue = try {
                        val args = arrayOf<Any?>(encoded.code)
                        var method = ReflectionCache.methodCache.get(982565968)
                        if (method == null) {
                            val first = (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 695
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val type = ReflectionCache.loadClass(
                                first,
                                33 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                                (AndroidCharacter.getMirror('0').code + 8523).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            method = type.getMethod(decodeName(b1, b2.toInt(), b2.toShort()), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(982565968, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    val index = holder.index.toLong()
                    val key = decodeKey
                    val decoded = try {
                        // Every character uses the same decodeKey and seed; only the position
                        // argument changes from one character to the next.
                        val args = arrayOf<Any?>(charValue, index, key, seed.code)
                        var method = ReflectionCache.methodCache.get(-1144030592)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                KeyEvent.normalizeMetaState(0) + 414,
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                (32578 - View.combineMeasuredStates(0, 0)).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            method = type.getMethod(
                                decodeName(b1, b2.toInt(), (b2 + 1).toByte().toShort()),
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.methodCache.put(-1144030592, method)
                        }
                        (method as Method).invoke(null, *args) as Long
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The write uses the position taken before the advancing call, as in the other
                    // branch.
                    values[position] = decoded
                    try {
                        val args = arrayOf<Any?>(holder, holder)
                        var method = ReflectionCache.methodCache.get(997724515)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(
                                KeyEvent.getDeadChar(0, 0) + 1143,
                                (KeyEvent.getMaxKeyCode() shr 16) + 35,
                                (TextUtils.indexOf("", '0') + 24943).toChar()
                            ) as Class<*>
                            val b1: Byte = 0
                            val b2: Byte = b1
                            method = type.getMethod(
                                decodeName(b1, b2.toInt(), (b2.toInt() or 6).toByte().toShort()),
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methodCache.put(997724515, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
            }
            val chars = CharArray(length)
            // holder is reset so the second pass starts again from position 0.
            holder.index = 0
            while (holder.index < length) {
                // With decodeSeed at 1 this step is 106; its parity does not change what the loop
                // does.
                val step = decodeSeed + 105
                decodeState = step % 128
                val parity = step % 2
                // toInt().toChar() keeps the low 16 bits of each long as one UTF-16 unit.
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    val args = arrayOf<Any?>(holder, holder)
                    // The cached method from the first pass is normally found here, so the lookup
                    // below runs only if the cache lacks it.
                    var method = ReflectionCache.methodCache.get(997724515)
                    if (method == null) {
                        val first = (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1143
                        val second = 35 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            first,
                            second,
                            (24943 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        method = type.getMethod(
                            decodeName(b1, b2.toInt(), (b2.toInt() or 6).toByte().toShort()),
                            Any::class.java,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // A length of 0 skips both loops and makes no reflective call, so the result is an
            // empty string.
            return String(chars)
        }

        // Builds a reflective method name from the bytes in nameBytes.
        private fun decodeName(first: Byte, count: Int, start: Short): String {
            // Each caller passes first 0 and count 0, so keyIndex starts at 4, scaledCount is 0,
            // out holds one byte and last is 0.
            var keyIndex = 4 - first * 2
            val scaledCount = count * 3
            val bytes = nameBytes
            // The callers pass start values 0, 1 and 6, so each of the three lookups gets its own
            // one-byte name.
            var value = start + 107
            val out = ByteArray(1 - scaledCount)
            val last = 0 - scaledCount
            var outIndex: Int
            // The companion initializer sets nameBytes to a non-null array, so this branch runs
            // only if decodeName is called before that; it lowers value by keyIndex and moves
            // keyIndex one ahead.
            if (bytes == null) {
                var nextIndex = keyIndex
                nextIndex++
                outIndex = 0
                value = -keyIndex + value
                keyIndex = nextIndex
            } else {
                outIndex = 0
            }
            while (true) {
                out[outIndex] = value.toByte()
                // With count 0 this holds on the first pass, so a one-character name is returned
                // and bytes is never indexed.
                if (outIndex == last) {
                    // Each byte becomes one char with a zero high byte.
                    return String(out, Charsets.ISO_8859_1)
                }
                // With a larger count, each later byte is the running value minus the next entry
                // of bytes read from keyIndex onward.
                val next = bytes!![keyIndex]
                outIndex++
                keyIndex++
                value = -next + value
            }
        }

        private fun initNameBytes() {
            // An empty array is enough for the count-0 names, because decodeName returns before it
            // reads any byte.
            nameBytes = byteArrayOf()
            nameBytesMarker = 136
        }
    }
}
