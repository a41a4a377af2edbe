/*
 * Builds the pay-in-store success screen: it inflates its layout, recolours the status bar, and
 * reads a transaction string from its arguments. The key for that string is produced at runtime.
 * newInstance obtains it from decryptKey when it writes the Bundle, and onCreate obtains it from
 * decryptString when it reads the Bundle back. Both decoders get per-character helper methods by
 * reflection and cache them in ReflectionCache under fixed integer ids, so each lookup runs only
 * on a cache miss. The companion's init block sets the tables and keys these decoders read, and it
 * runs on first use of the companion, before any decoder call.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.app.Activity
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.Bundle
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.biometric2.SystemUiHelper
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

class PayInStoreSuccessFragment2: PayInStoreBaseFragment() {
    /**
     * Holds the value read from the arguments in onCreate. It stays null when there are no
     * arguments or the key is absent.
     */
    private var transactionArg: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Advances the shared companion counters: with flowStep at 0, check is 71 and flowCheck
        // becomes 71.
        val check = flowStep + 71
        flowCheck = check % 128
        if (check % 2 == 0) {
            super.onCreate(savedInstanceState)
            arguments
            throw NullPointerException()
        }
        super.onCreate(savedInstanceState)
        // Runs only when arguments were supplied, so a fragment created without newInstance keeps
        // transactionArg null.
        arguments?.let {
            // View.resolveSize returns the given size 0 for an unspecified (0) measure spec, so
            // the seed here is 2531.
            val seed = View.resolveSize(0, 0) + 2531
            val out = arrayOfNulls<Any>(1)
            // decryptString reports its result through out[0], so it has to run before the cast on
            // the next line reads that slot.
            decryptString("", seed, out)
            // The key must match the one newInstance wrote, or getString returns null.
            transactionArg = it.getString((out[0] as String).intern())
            val next = flowStep + 1
            flowCheck = next % 128
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val check = flowStep + 35
        flowCheck = check % 128
        if (check % 2 == 0) {
            super.onViewCreated(view, savedInstanceState)
            SystemUiHelper.setStatusBarColor3(
                activity as Activity, R.color.default_secondary
            )
            throw NullPointerException()
        }
        super.onViewCreated(view, savedInstanceState)
        // The activity cast needs the fragment to be attached. The colour is passed as a resource
        // id here, not as a resolved colour value.
        SystemUiHelper.setStatusBarColor3(
            activity as Activity, R.color.default_secondary
        )
        val next = flowStep + 29
        flowCheck = next % 128
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val check = flowStep + 25
        flowCheck = check % 128
        // attachToRoot is false, so the fragment manager adds the view to the container itself.
        val view = inflater.inflate(R.layout.fragment_pay_in_store_success, container, false)
        // Updates flowStep from flowCheck, the reverse of the pairing at the top of this method.
        val next = flowCheck + 1
        flowStep = next % 128
        if (next % 2 != 0) {
            val quotient = 74 / 0
        }
        return view
    }

    /**
     * All state here is static and shared by every instance: the progress counters and the inputs
     * of the two decoders.
     */
    companion object {
        /**
         * Byte deltas that decodeMethodName adds to build helper method names. initNameTable
         * assigns it.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        /**
         * Mixed into every first-pass value in decryptString. initCharKey assigns it.
         */
        private var charKey = 0L
        private var decodeStep = 0
        private var decodeCheck = 0
        private var flowStep = 0
        private var flowCheck = 0

        /**
         * The counterpart of nameTable for decodeKeyMethodName, which subtracts its entries
         * instead of adding them.
         */
        private var keyNameTable: ByteArray? = null
        private var keyNameSeed = 0
        private var keyDecodeStep = 0
        private var keyDecodeCheck = 0
        private var keyFlowStep = 0
        private var keyFlowCheck = 0
        /**
         * Used twice in decryptKey: XORed with a constant to key CharPermuter.permute, and passed
         * unchanged to the per-character helper.
         */
        private var permuteKey = 0L

        /**
         * initNameTable, initCharKey and initKeyNameTable must all run here before newInstance or
         * onCreate call a decoder. keyNameSeed is zeroed and then replaced by initKeyNameTable.
         */
        init {
            initNameTable()
            decodeStep = 0
            decodeCheck = 1
            flowStep = 0
            flowCheck = 1
            initCharKey()
            AndroidCharacter.getMirror('0')
            keyNameSeed = 0
            initKeyNameTable()
            keyDecodeStep = 0
            keyDecodeCheck = 1
            keyFlowStep = 0
            keyFlowCheck = 1
            permuteKey = 4782008735408920944L
            val check = flowCheck + 87
            flowStep = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
        }

        /**
         * The Bundle gets a single string entry. Its key comes from decryptKey, seeded with the
         * result of KeyEvent.getDeadChar(0, 0).
         */
        fun newInstance(transactionArg: String): PayInStoreSuccessFragment2 {
            val fragment = PayInStoreSuccessFragment2()
            val args = Bundle()
            val deadChar = KeyEvent.getDeadChar(0, 0)
            val out = arrayOfNulls<Any>(1)
            decryptKey("", deadChar, out)
            // onCreate reads this entry back through decryptString, so the value survives only if
            // both decoders yield the same key.
            args.putString((out[0] as String).intern(), transactionArg)
            fragment.arguments = args
            val next = keyFlowCheck + 115
            keyFlowStep = next % 128
            return fragment
        }

        // Decodes a string character by character; the per-character steps are
        // methods loaded reflectively and cached by id.
        private fun decryptString(encoded: String?, seed: Int, out: Array<Any?>) {
            val start = decodeStep + 55
            decodeCheck = start % 128
            // A null input leaves chars null, and chars!! below then throws a
            // NullPointerException, so encoded must be non-null.
            val chars: CharArray?
            if (encoded != null) {
                chars = encoded.toCharArray()
                val counted = decodeStep + 51
                decodeCheck = counted % 128
            } else {
                chars = null
            }
            // One state object carries the seed and the current index, and it is passed as both
            // arguments to each helper. Neither loop below increments state.index itself, so
            // progress depends on the helper with id -1786619497 advancing it.
            val state = DecodeState4()
            state.seed = seed
            val length = chars!!.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < chars.size) {
                val index = state.index
                val ch = chars[state.index]
                val value = try {
                    // On a cache miss, the class is loaded from three computed arguments and the
                    // method name comes from decodeMethodName, then the method is cached so later
                    // characters skip this work. For example, a positive elapsed CPU time makes
                    // the first argument 312.
                    var method = ReflectionCache.methods.get(-1316029800)
                    if (method == null) {
                        val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                        val type = ReflectionCache.loadClass(
                            313 - (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1),
                            TextUtils.indexOf("", '0', 0, 0) + 35,
                            (27612 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 1, nameOut)
                        method = type.getMethod(
                            nameOut[0] as String, Int::class.java, Any::class.java, Any::class.java
                        )
                        ReflectionCache.methods.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, ch.code, state, state) as Long
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception in InvocationTargetException, so the
                    // cause is rethrown when present and the original exception otherwise.
                    throw e.cause ?: e
                }
                // Each first-pass value is XORed with charKey, itself XORed with a fixed constant.
                values[index] = value xor (charKey xor 0x9c04dede05516d4L)
                try {
                    // The same id is used in the second loop, so whichever loop misses first loads
                    // and caches the method. Later lookups reuse it whichever class arguments the
                    // other branch computes.
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val classIndex = -16775361 - Color.rgb(0, 0, 0)
                        val classSize = TextUtils.indexOf("", '0', 0, 0) + 36
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val type = ReflectionCache.loadClass(
                            classIndex,
                            classSize,
                            (27146 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The second pass resets the index to 0 and keeps only the low 16 bits of each long as
            // a char.
            val result = CharArray(length)
            state.index = 0
            while (state.index < chars.size) {
                result[state.index] = values[state.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methods.get(-1786619497)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            ExpandableListView.getPackedPositionChild(0L) + 1856,
                            ImageFormat.getBitsPerPixel(0) + 36,
                            (Color.argb(0, 0, 0, 0) + 27146).toChar()
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameOut)
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1786619497, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The decoded string reaches the caller only through out[0].
            out[0] = String(result)
        }

        @JvmStatic
        internal fun initCharKey() {
            charKey = 6515412898189072125L
        }

        /**
         * Builds size*4+1 bytes. The first byte is base*3+102, and each later byte adds the next
         * nameTable entry. When size is 0, the loop stops after the first byte without reading the
         * table. The deprecated String(bytes, hibyte) constructor with hibyte 0 maps each byte
         * straight to a char.
         */
        private fun decodeMethodName(size: Byte, shift: Byte, base: Int, out: Array<Any?>) {
            val table = nameTable
            var value = base * 3 + 102
            var position = 4 - shift * 4
            val last = size * 4
            val bytes = ByteArray(last + 1)
            var index: Int
            // Without a table, the start value becomes position plus last. Any size above 0 would
            // then fail at table!! in the loop.
            if (table == null) {
                val previous = position
                index = 0
                position++
                value = previous + last
            } else {
                index = 0
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                index++
                val step = table!![position]
                position++
                value += step
            }
        }

        /**
         * Called from the companion init before any name decoding.
         */
        @JvmStatic
        internal fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 46
        }

        // Decodes the argument key; each character is mixed through a reflectively loaded method.
        private fun decryptKey(encoded: String?, seed: Int, out: Array<Any?>) {
            // A null input is passed to permute as a null CharArray. There is no !! guard here,
            // unlike decryptString.
            var source: Any? = encoded
            val start = keyDecodeCheck + 89
            var counted = start % 128
            keyDecodeStep = counted
            if (encoded != null) {
                counted += 81
                keyDecodeCheck = counted % 128
                source = encoded.toCharArray()
            }
            val chars = source as CharArray?
            val state = CharPermuter()
            // The permuted array's first four chars act as a repeating key, and only the chars
            // after them form the output.
            val decoded = CharPermuter.permute(permuteKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            // Starting at offset 4, each char is XORed with decoded[offset % 4]. For example,
            // offset 5 uses decoded[1]. count is the char's index in the output, offset minus 4.
            state.offset = 4
            while (state.offset < decoded.size) {
                val step = keyDecodeCheck + 63
                keyDecodeStep = step % 128
                state.count = state.offset - 4
                val position = state.offset
                val mixed = (decoded[state.offset].code xor decoded[state.offset % 4].code).toLong()
                val count = state.count.toLong()
                val key = permuteKey
                val decodedChar = try {
                    var method = ReflectionCache.methods.get(-1580678376)
                    if (method == null) {
                        val classIndex = Color.blue(0) + 796
                        val classSize = 35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val length = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            classIndex,
                            classSize,
                            (13331 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        // After init, keyNameSeed is 231, so nameShift is 1, nameOffset is -1 and
                        // the size argument is 0.
                        val nameShift = (keyNameSeed and 1).toByte()
                        val nameOffset = (-nameShift).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeKeyMethodName(
                            nameShift.toShort(), nameOffset.toShort(), (nameOffset + 1).toByte(), nameOut
                        )
                        method = type.getMethod(
                            nameOut[0] as String, Long::class.java, Long::class.java, Long::class.java
                        )
                        ReflectionCache.methods.put(-1580678376, method)
                    }
                    (method as Method).invoke(null, mixed, count, key) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Writes back in place. Later characters XOR against decoded[0..3], which the loop
                // never overwrites.
                decoded[position] = decodedChar
                try {
                    // This helper receives the state, and the loop depends on it to advance
                    // state.offset.
                    var method = ReflectionCache.methods.get(-158238883)
                    if (method == null) {
                        val classIndex = 1783 - TextUtils.indexOf("", '0', 0)
                        val classSize = (ViewConfiguration.getLongPressTimeout() shr 16) + 36
                        val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val type = ReflectionCache.loadClass(
                            classIndex,
                            classSize,
                            ((if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1) - 1).toChar()
                        ) as Class<*>
                        val nameShift: Byte = 0
                        val nameOffset = (nameShift - 1).toByte()
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeKeyMethodName(
                            nameShift.toShort(), nameOffset.toShort(), (nameOffset + 1).toByte(), nameOut
                        )
                        method = type.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-158238883, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Drops the four key chars. A 10-char permuted array gives a 6-char key.
            val result = String(decoded, 4, decoded.size - 4)
            val end = keyDecodeStep + 101
            keyDecodeCheck = end % 128
            out[0] = result
        }

        /**
         * Builds size*2+1 bytes, starting at shift+115. Each later byte subtracts the keyNameTable
         * entry at the advanced position. Without a table, the start value is last minus position.
         */
        private fun decodeKeyMethodName(shift: Short, offset: Short, size: Byte, out: Array<Any?>) {
            val last = size * 2
            var value = shift + 115
            var position = offset + 4
            val table = keyNameTable
            val bytes = ByteArray(last + 1)
            var index = -1
            if (table == null) {
                value = last + -position
                index = -1
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                position++
                if (index == last) {
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += -table!![position]
            }
        }

        /**
         * Assigns keyNameSeed, which decryptKey's low-bit test reads when naming its first helper.
         */
        @JvmStatic
        internal fun initKeyNameTable() {
            keyNameTable = byteArrayOf()
            keyNameSeed = 231
        }
    }
}
