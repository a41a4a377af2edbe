/*
 * Shows a payment error screen, building the text keys it needs at run time. start() puts the
 * caller's key into an intent under an extra name made by decryptDynamicString and launches the
 * activity. onCreate reads a string extra under a name made by decodeString, passes it to
 * PaymentErrorFragment, and logs a decoded message under TAG, which the instance init also
 * decodes. Both decoders combine seed integers from platform calls with companion tables and keys,
 * and route per-char steps through methods fetched by reflection and cached in
 * ReflectionCache.methodCache by an int id. Paired companion counters advance modulo 128 on each
 * call, and their parity picks branches, some of which throw.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class PaymentPromptErrorActivity : PayInStoreBaseActivity() {
    /**
     * Decoded once per instance in init and interned, so equal tags share one String instance;
     * onCreate logs under it.
     */
    private val TAG: String

    /**
     * Runs when each instance is built; by then the companion init has run as part of class
     * loading, so keyValue and the counters that decodeString reads are already set.
     */
    init {
        val seedA = ExpandableListView.getPackedPositionType(0L) + 262
        val seedB = TextUtils.getTrimmedLength("") + 2
        val seedC = (android.os.Process.myPid() shr 22) + 26
        val out = arrayOfNulls<Any>(1)
        // decodeString writes its result into out[0] as its last step, so the cast below only runs
        // after a full decode.
        decodeString(seedA, seedB, false, seedC, "", out)
        TAG = (out[0] as String).intern()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // slotB is assigned only in the companion init, where it ends at 1, so this sets slotA to
        // (1 + 67) % 128 = 68.
        slotA = (slotB + 67) % 128
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general)
        val intent = intent
        // The three seeds come from platform calls on constant arguments, offset by constants;
        // decodeString uses them as the per-char shift, the rotation count and the length.
        val keySeedA = 313 - AndroidCharacter.getMirror('0').code
        val keySeedB = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 10
        val keySeedC = 35 - View.resolveSizeAndState(0, 0, 0)
        val keyOut = arrayOfNulls<Any>(1)
        decodeString(keySeedA, keySeedB, false, keySeedC, "", keyOut)
        // If the intent has no such extra, getStringExtra gives null and newInstance receives
        // null.
        replaceFragment(
            PaymentErrorFragment.newInstance(intent.getStringExtra((keyOut[0] as String).intern()))
                as PayInStoreBaseFragment
        )
        val tag = TAG
        val messageSeedA = 245 - TextUtils.indexOf("", "", 0)
        val messageSeedB = View.getDefaultSize(0, 0) + 13
        val messageSeedC = 55 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
        val messageOut = arrayOfNulls<Any>(1)
        decodeString(messageSeedA, messageSeedB, false, messageSeedC, "", messageOut)
        ConsoleLogger.logLong(tag, (messageOut[0] as String).intern())
        // With slotB fixed at 1, step is always 112, which is even, so the branch below is skipped
        // and slotA ends as 112.
        val step = slotB + 111
        slotA = step % 128
        if (step % 2 != 0) {
            // Throws ArithmeticException on this path.
            val quotient = 71 / 0
        }
    }

    companion object {
        // 0xc96f82edaf51df83 as a signed long
        private const val XOR_KEY = -0x36907d1250ae207dL

        private var encodedStrings: ByteArray? = null
        private var stringSeed: Int = 0
        /**
         * In the pairs counterA/counterB, slotA/slotB, stepA/stepB and offsetH/offsetF, each write
         * is the partner plus a constant modulo 128, so every value stays in 0..127.
         */
        private var counterA: Int = 0
        private var counterB: Int = 0
        private var slotA: Int = 0
        private var slotB: Int = 0
        private var keyValue: Int = 0
        private var companionData: ByteArray? = null
        private var companionSeed: Int = 0
        private var stepA: Int = 0
        private var stepB: Int = 0
        private var offsetH: Int = 0
        private var offsetF: Int = 0
        /**
         * keyA and keyD are passed to reflected calls both raw and XORed with XOR_KEY; keyC is
         * only passed raw. All three are read only by decryptDynamicString.
         */
        private var keyA: Int = 0
        private var keyC: Int = 0
        private var keyD: Int = 0
        /**
         * Read in place of byteTable when that table is null, with results narrowed to Short
         * instead of Byte.
         */
        private var shortTable: ShortArray? = null
        private var byteTable: ByteArray? = null

        /**
         * initEncodedStrings, initKey and initCompanionStrings only set fields and are each called
         * once, from the companion init.
         */
        private fun initEncodedStrings() {
            encodedStrings = byteArrayOf()
            stringSeed = 148
        }

        private fun initKey() {
            keyValue = -109630868
        }

        private fun initCompanionStrings() {
            companionData = byteArrayOf()
            companionSeed = 87
        }

        /**
         * Runs once when the class is loaded. The last assignment reads slotA after it is zeroed,
         * so slotB ends as (0 + 1) % 128 = 1.
         */
        init {
            initEncodedStrings()
            counterA = 0
            counterB = 1
            slotA = 0
            slotB = 1
            initKey()
            initCompanionStrings()
            stepA = 0
            stepB = 1
            offsetH = 0
            offsetF = 1
            keyD = 1204193999
            keyA = -1353588838
            keyC = 440838686
            byteTable = byteArrayOf()
            slotB = (slotA + 1) % 128
        }

        /**
         * Builds an explicit intent for this activity that carries key under a name built at run
         * time; with a null context the intent is dropped and only offsetH changes.
         */
        fun start(context: Context?, key: String) {
            val intent = Intent(context, PaymentPromptErrorActivity::class.java)
            val codeA = (ViewConfiguration.getTapTimeout() shr 16) + 10
            val xorKey = ExpandableListView.getPackedPositionType(0L).toByte()
            val lengthSeed = 1256753875 - View.resolveSize(0, 0)
            val addKey = View.resolveSizeAndState(0, 0, 0).toShort()
            val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
            // Maps the sign of the packed position to -1, 0 or 1 before adding the constant, so
            // only the sign of that call's result affects startIndex.
            val startIndex = (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) +
                392735413
            intent.putExtra(decryptDynamicString(codeA, xorKey, lengthSeed, addKey, startIndex).intern(), key)
            // NEW_TASK lets a context that is not an Activity, such as an application context,
            // start the activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (context != null) {
                // offsetH starts at 0 and is only written as (offsetF + 9) % 128, while offsetF is
                // only written as offsetH plus an odd constant. So offsetH stays even, step is odd
                // and the else branch runs.
                val step = offsetH + 119
                offsetF = step % 128
                if (step % 2 == 0) {
                    context.startActivity(intent)
                    // Throws ArithmeticException on this path.
                    val quotient = 11 / 0
                } else {
                    context.startActivity(intent)
                }
                // By the same parity nextStep is odd, so the throw is skipped and the method
                // returns after starting the activity.
                val nextStep = offsetH + 107
                offsetF = nextStep % 128
                if (nextStep % 2 == 0) {
                    throw NullPointerException()
                }
                return
            }
            // Reached only with a null context. offsetF is odd here, so offsetH stays even; on a
            // first call it becomes 1 + 9 = 10.
            val step = offsetF + 9
            offsetH = step % 128
        }

        /**
         * Builds a string one char at a time. A reflected call on codeA and keyA gives the char
         * count, or -1, which means the count is derived from byteTable or shortTable instead. A
         * second reflected call supplies the first char through slot, and each later char adds a
         * keyed delta to the previous one. When the count is zero or less, an empty string is
         * returned.
         */
        private fun decryptDynamicString(
            codeA: Int,
            xorKey: Byte,
            lengthSeed: Int,
            addKey: Short,
            startIndex: Int,
        ): String {
            // slot carries position, index, current and previous char between this method and the
            // reflected helper it is passed to.
            val slot = CharSlot()
            val builder = StringBuilder()
            val currentKey = keyA
            var count = try {
                // The method is looked up in the shared cache by id and cached on a miss, so later
                // calls with this id skip the class load and getMethod.
                var method = ReflectionCache.methodCache[846770629]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                        TextUtils.indexOf("", '0', 0) + 936,
                        35 - (android.os.Process.myPid() shr 22),
                        Color.alpha(0).toChar(),
                    ) as Class<*>
                    val first: Byte = 0
                    val second: Byte = first
                    method = owner.getMethod(
                        id(first.toShort(), second.toInt(), second),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                    )
                    ReflectionCache.methodCache.put(846770629, method)
                }
                (method as Method).invoke(null, codeA, currentKey) as Int
            } catch (e: Throwable) {
                // InvocationTargetException wraps whatever the target threw; rethrowing its cause
                // lets callers see that exception, while failures with no cause pass through
                // unchanged.
                throw e.cause ?: e
            }
            val usesTable: Int
            // Here -1 is a marker: the count is then computed from the tables below instead of
            // used as returned.
            if (count == -1) {
                usesTable = 1
            } else {
                stepB = (stepA + 39) % 128
                usesTable = 0
            }
            if (usesTable == 1) {
                val step = stepB + 19
                stepA = step % 128
                if (step % 2 != 0) {
                    throw NullPointerException()
                }
                var table = byteTable
                if (table != null) {
                    val length = table.size
                    val decoded = ByteArray(length)
                    var index = 0
                    // Maps every entry of byteTable through the reflected one-argument method into
                    // a new array, leaving the field itself unchanged.
                    while (index < length) {
                        val loopStep = stepB + 111
                        stepA = loopStep % 128
                        if (loopStep % 2 != 0) {
                            val value = table[index]
                            val mapped = try {
                                var method = ReflectionCache.methodCache[-1246920362]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(
                                        TextUtils.indexOf("", "", 0) + 935,
                                        35 - Color.green(0),
                                        (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar(),
                                    ) as Class<*>
                                    val first: Byte = 0
                                    val second: Byte = first
                                    method = owner.getMethod(
                                        id(first.toShort(), second.toInt(), (second + 1).toByte()),
                                        Int::class.javaPrimitiveType,
                                    )
                                    ReflectionCache.methodCache.put(-1246920362, method)
                                }
                                (method as Method).invoke(null, value.toInt()) as Byte
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            decoded[index] = mapped
                            // Throws ArithmeticException on this path.
                            index %= 0
                            continue
                        }
                        val value = table[index]
                        val mapped = try {
                            var method = ReflectionCache.methodCache[-1246920362]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(
                                    (ViewConfiguration.getWindowTouchSlop() shr 8) + 935,
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                                    TextUtils.getCapsMode("", 0, 0).toChar(),
                                ) as Class<*>
                                val first: Byte = 0
                                val second: Byte = first
                                method = owner.getMethod(
                                    id(first.toShort(), second.toInt(), (second + 1).toByte()),
                                    Int::class.javaPrimitiveType,
                                )
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, value.toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        decoded[index] = mapped
                        index++
                    }
                    stepA = (stepB + 125) % 128
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable
                    val keyDValue = keyD
                    // position comes from a reflected call on startIndex and keyD; a result
                    // outside byteTable throws ArrayIndexOutOfBoundsException.
                    val position = try {
                        var method = ReflectionCache.methodCache[846770629]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                934 - MotionEvent.axisFromString(""),
                                AndroidCharacter.getMirror('0').code - 13,
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16).toChar(),
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            method = owner.getMethod(
                                id(first.toShort(), second.toInt(), second),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        (method as Method).invoke(null, startIndex, keyDValue) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry is XORed with the key's low byte, the XORed keyA is added, and the
                    // sum is narrowed to Byte, so a count taken from the table lies in -128..127.
                    // For example, a sum of 130 becomes -126, and then no chars are produced.
                    count = ((source!![position].toLong() xor XOR_KEY).toInt().toByte() +
                        (keyA.toLong() xor XOR_KEY).toInt()).toByte().toInt()
                } else {
                    // Same scheme with a Short entry indexed from startIndex plus the XORed keyD,
                    // narrowed to Short, so the count lies in -32768..32767.
                    count = ((shortTable!![startIndex + (keyD.toLong() xor XOR_KEY).toInt()].toLong() xor XOR_KEY)
                        .toInt().toShort() + (keyA.toLong() xor XOR_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less skips all appending, and the empty builder is returned.
            if (count > 0) {
                // start is the first index the loop reads, and table mode adds one more through
                // extra. For example, with startIndex plus the XORed keyD equal to 10 and a count
                // of 3, the position is 11 in direct mode and 12 in table mode.
                val start = startIndex + count - 2 + (keyD.toLong() xor XOR_KEY).toInt()
                val extra: Int
                if (usesTable != 0) {
                    stepA = (stepB + 121) % 128
                    extra = 1
                } else {
                    extra = 0
                }
                slot.position = start + extra
                val keyCValue = keyC
                val appended = try {
                    var method = ReflectionCache.methodCache[-219123484]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            277 - (ViewConfiguration.getScrollBarSize() shr 8),
                            34 - TextUtils.lastIndexOf("", '0'),
                            (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(),
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                        )
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, slot, lengthSeed, keyCValue, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (appended as StringBuilder).append(slot.current)
                // previous seeds the delta loop below, which starts at index 1 because this first
                // char is already appended.
                slot.previous = slot.current
                var data = byteTable
                if (data != null) {
                    val step = stepA + 31
                    stepB = step % 128
                    val length = data.size
                    val decoded = ByteArray(length)
                    for (k in 0 until length) {
                        // Each byte is XORed with the key's lowest byte into a copy; the loop
                        // below reads the byteTable field and applies the XOR to each entry
                        // itself.
                        decoded[k] = (data[k].toLong() xor XOR_KEY).toInt().toByte()
                    }
                    data = decoded
                }
                // hasBytes makes the loop take byte entries from byteTable, or short entries from
                // shortTable when it is 0.
                val hasBytes = if (data != null) 1 else 0
                slot.index = 1
                // Each following char is the previous one plus a keyed delta, read backwards from the table.
                while (slot.index < count) {
                    if (hasBytes != 0) {
                        // position counts down, so entries are read in reverse; with a count of 3
                        // and position 11, the loop reads entries 11 and then 10.
                        val value = (byteTable!![slot.position--].toLong() xor XOR_KEY).toInt().toByte()
                        // The delta is (value + addKey) narrowed to Byte, then XORed with xorKey;
                        // for example, 100 + 50 wraps to -106. The new char is previous plus that
                        // delta, cut to 16 bits by toChar().
                        slot.current = (slot.previous.code + ((value + addKey).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        // Short entries use the same formula with 16-bit narrowing, so sums wrap
                        // past 32767 instead of 127.
                        val value = (shortTable!![slot.position--].toLong() xor XOR_KEY).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + addKey).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.index++
                }
            }
            return builder.toString()
        }

        /**
         * Builds a name of codeB * 2 + 1 chars. The first byte is 122 - codeC * 54, and each later
         * byte adds the next companionData entry, starting at index 4 - codeA * 3. Every caller
         * passes codeB 0, so the loop returns after one byte and never reads companionData.
         */
        private fun id(codeA: Short, codeB: Int, codeC: Byte): String {
            var pos = 4 - codeA * 3
            val data = companionData
            var value = 122 - codeC * 54
            val last = codeB * 2
            val buf = ByteArray(last + 1)
            var idx = -1
            // A null table shifts the start value by last and skips one entry; when last is 0 only
            // pos moves.
            if (data == null) {
                value += last
                pos++
            }
            while (true) {
                idx++
                buf[idx] = value.toByte()
                if (idx == last) {
                    // Each byte becomes the char with the same low 8 bits.
                    return String(buf, Charsets.ISO_8859_1)
                }
                value += data!![pos]
                pos++
            }
        }

        /**
         * Works like id but subtracts encodedStrings entries instead of adding them. The buffer
         * holds 1 - second * 3 bytes, so a positive second gives a negative size and throws. Every
         * caller passes second 0, so when encodedStrings is non-null a single byte, 106 - third *
         * 2, is returned without reading the table.
         */
        private fun resolveName(first: Int, second: Short, third: Int): String {
            var value = 106 - third * 2
            val span = second * 3
            var pos = 4 - first * 2
            val data = encodedStrings
            val buf = ByteArray(1 - span)
            val last = 0 - span
            var idx = -1
            if (data == null) {
                value = -value + last
                pos++
                idx = -1
            }
            while (true) {
                idx++
                buf[idx] = value.toByte()
                if (idx == last) {
                    // Each byte becomes the char with the same low 8 bits.
                    return String(buf, Charsets.ISO_8859_1)
                }
                value = -data!![pos] + value
                pos++
            }
        }

        /**
         * Decodes seedC chars. Each char of content is shifted up by seedA, then passed with
         * keyValue through a reflected (Int, Int) method whose Char result replaces it, and a
         * second reflected method on state advances the index. The array is then rotated by seedB
         * and, if reversed is set, flipped, before the result is stored in out[0].
         */
        private fun decodeString(
            seedA: Int,
            seedB: Int,
            reversed: Boolean,
            seedC: Int,
            content: String?,
            out: Array<Any?>,
        ) {
            val source: CharArray?
            if (content != null) {
                // counterA changes here only when content is non-null. The loop reads the first
                // seedC chars of content, so content needs at least that many, and a null content
                // fails at the first read.
                source = content.toCharArray()
                counterA = (counterB + 117) % 128
            } else {
                source = null
            }
            val state = DecodeState()
            // Starts as seedC NUL chars. A negative seedC throws NegativeArraySizeException, and a
            // seedC of 0 skips the loop and yields an empty string.
            var decoded = CharArray(seedC)
            state.index = 0
            while (state.index < seedC) {
                counterB = (counterA + 85) % 128
                state.current = source!![state.index]
                // Plain Int addition followed by toChar(), so a sum past 65535 wraps; for example,
                // 'A' (65) with seedA 3 gives 'D' (68) before the reflected mapping.
                decoded[state.index] = (seedA + state.current.code).toChar()
                val position = state.index
                val ch = decoded[position]
                val key = keyValue
                val mapped = try {
                    var method = ReflectionCache.methodCache[191352537]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getWindowTouchSlop() shr 8) + 1855,
                            Color.alpha(0) + 35,
                            (27146 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar(),
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        method = owner.getMethod(
                            resolveName(first.toInt(), second.toShort(), (second + 1).toByte().toInt()),
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                        )
                        ReflectionCache.methodCache.put(191352537, method)
                    }
                    (method as Method).invoke(null, ch.code, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                decoded[position] = mapped
                // Advances state.index.
                try {
                    // Nothing else in this loop changes state.index, so without this call the
                    // while loop would never end.
                    var method = ReflectionCache.methodCache[-939326053]
                    if (method == null) {
                        val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1856,
                            (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 34,
                            (27146 - Color.blue(0)).toChar(),
                        ) as Class<*>
                        val first: Byte = 0
                        val second: Byte = first
                        method = owner.getMethod(
                            resolveName(first.toInt(), second.toShort(), second.toInt()),
                            Any::class.java,
                            Any::class.java,
                        )
                        ReflectionCache.methodCache.put(-939326053, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Rotates the decoded chars left by seedB positions.
            if (seedB > 0) {
                // Requires seedB no larger than seedC, since a larger value gives a negative copy
                // length and arraycopy throws. For example, seedC 5 and seedB 2 turn abcde into
                // cdeab: chars 0..1 move to the end and chars 2..4 to the front.
                state.length = seedB
                // The copy is needed because each of the two moves reads positions that the other
                // one overwrites.
                val copy = CharArray(seedC)
                System.arraycopy(decoded, 0, copy, 0, seedC)
                System.arraycopy(copy, 0, decoded, seedC - state.length, state.length)
                System.arraycopy(copy, state.length, decoded, 0, seedC - state.length)
            }
            if (reversed) {
                counterA = (counterB + 23) % 128
                val copy = CharArray(seedC)
                state.index = 0
                while (state.index < seedC) {
                    // Fills copy from back to front, so abcde becomes edcba; the call below
                    // advances state.index as in the first loop.
                    copy[state.index] = decoded[seedC - state.index - 1]
                    // Advances state.index.
                    try {
                        var method = ReflectionCache.methodCache[-939326053]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                1854 - ImageFormat.getBitsPerPixel(0),
                                35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                                (27146 - KeyEvent.keyCodeFromString("")).toChar(),
                            ) as Class<*>
                            val first: Byte = 0
                            val second: Byte = first
                            method = owner.getMethod(
                                resolveName(first.toInt(), second.toShort(), second.toInt()),
                                Any::class.java,
                                Any::class.java,
                            )
                            ReflectionCache.methodCache.put(-939326053, method)
                        }
                        (method as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = copy
            }
            // The result is stored in out[0] instead of being returned; every caller casts it to
            // String and interns it.
            out[0] = String(decoded)
        }
    }
}
