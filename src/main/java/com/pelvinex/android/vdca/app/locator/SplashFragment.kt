/*
 * Shows a splash screen that reads an account string from its arguments, selects it in an
 * AccountViewModel, and passes that view model's failure, session and terms events on to the host,
 * which must implement SplashListener. newInstance stores the account under a key built at runtime
 * by decodeKey, and onCreateView reads it back under a key built by decodeString. Both builders
 * compute characters from static tables and keys set in the companion init, through helper methods
 * found by reflection and cached in ReflectionCache.methods. Static counters such as flowA and
 * flowB are updated modulo 128 on many paths, and their parity picks between branches.
 */
package com.pelvinex.android.vdca.app.locator

import android.content.Context
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.request.SessionInfo
import com.pelvinex.android.vdca.app.request.TermsConditionsInfo
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.callback.AccountViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import java.lang.reflect.Method

/**
 * Must be attached to a context that implements SplashListener; onAttach enforces this, and the
 * three handlers below pass view model events on through that listener.
 */
class SplashFragment : ActionFragment() {
    /**
     * Set in onAttach; every forwarding call is guarded by a null check, so an event that arrives
     * while this is null is dropped.
     */
    private var listener: SplashListener? = null

    /**
     * The account read from the arguments in onCreateView; it stays null when there are no
     * arguments or the bundle has no value under the key.
     */
    private var argumentValue: String? = null

    /**
     * Callbacks the host activity provides; the fragment makes no navigation decisions itself and
     * only relays events.
     */
    interface SplashListener {
        fun onInitRdcSession(sessionInfo: SessionInfo)
        fun onRdcError()
        fun onUpdateTermsConditions(terms: List<TermsConditionsInfo>)
    }

    /**
     * Stored after ViewModelProviders.of(this) scopes the AccountViewModel to this fragment, so
     * the view model survives configuration changes together with the fragment.
     */
    private var viewModel: AccountViewModel? = null

    /**
     * The cast fails fast: a host without SplashListener gets a ClassCastException that names the
     * context and the interface at attach time, not a later null listener.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val attached = try {
            context as SplashListener
        } catch (e: ClassCastException) {
            throw ClassCastException(context.toString() + " must implement " + SplashListener::class.java.simpleName)
        }
        // flowB is read once and flowA is written twice, so only the second write remains; for
        // example, flowB = 1 gives flowA = 8 and then 50.
        val flow = flowB
        flowA = (flow + 7) % 128
        listener = attached
        flowA = (flow + 49) % 128
    }

    /**
     * Inflates the layout, reads the account argument, selects it in the view model and subscribes
     * to its three events, all in this order, before returning the root view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val step = flowB + 103
        flowA = step % 128
        val rootView = inflater.inflate(R.layout.fragment_ingo_splash, container, false)

        // read the account argument
        val args = arguments
        // Holds the result only when arguments exist; otherwise argumentValue is set to null
        // below.
        var value: String? = null
        if (args != null) {
            val next = flowB + 107
            flowA = next % 128
            // The parity of next picks how shift is computed; for any positive clock reading the
            // odd branch gives 51 shl 1 = 102 and the even branch gives 1 + 126 = 127.
            val shift: Int
            if (next % 2 != 0) {
                val nanos = SystemClock.elapsedRealtimeNanos()
                shift = 51 shl (if (nanos < 1L) -1 else if (nanos == 1L) 0 else 1)
            } else {
                val nanos = SystemClock.elapsedRealtimeNanos()
                shift = (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1) + 126
            }
            // decodeString returns its result through a one-element array, and the interned string
            // is used as the bundle key.
            val out = arrayOfNulls<Any>(1)
            decodeString(null, "", null, shift, out)
            // This key must match the one newInstance wrote with decodeKey; if the two differ,
            // getString returns null and no account is selected.
            value = args.getString((out[0] as String).intern())
        }
        argumentValue = value

        // obtain the view model
        val tmpViewModel = ViewModelProviders.of(this@SplashFragment).get(AccountViewModel::class.java)

        // An account is selected only when one was passed; without one the view model is left
        // unselected and only the counter moves.
        if (argumentValue != null) {
            tmpViewModel.selectAccount(argumentValue!!)
        } else {
            val next = flowA + 115
            flowB = next % 128
        }

        // Assigned after selectAccount, so the field is never seen holding a view model whose
        // account was not yet applied.
        viewModel = tmpViewModel

        // set up observers
        tmpViewModel.failureEvent.observe(this,
                Observer { _ -> handleRdcError() })

        // Observers are registered with the fragment itself as lifecycle owner, so they receive
        // events only while the fragment is at least started and are removed when it is destroyed.
        tmpViewModel.sessionEvent.observe(this,
                Observer { sessionInfo -> handleRdcSession(sessionInfo) })

        tmpViewModel.termsEvent
                .observe(this, Observer { terms -> handleTermsConditions(terms) })
        return rootView
    }

    /**
     * Passes the session straight to the host; the counter update after the guard runs only when
     * there is no listener.
     */
    private fun handleRdcSession(sessionInfo: SessionInfo) {
        val step = flowA + 73
        flowB = step % 128
        if (listener != null) {
            listener!!.onInitRdcSession(sessionInfo)
            return
        }
        val next = flowB + 79
        flowA = next % 128
    }

    /**
     * Logs an error message built by decodeString under TAG before telling the host, so the log
     * entry is written even when no listener is attached.
     */
    private fun handleRdcError() {
        val step = flowA + 121
        flowB = step % 128
        val out = arrayOfNulls<Any>(1)
        // The shift comes from a platform call on packed position 0 plus 128; the result goes
        // through out like every other decodeString call.
        decodeString(null, "", null, ExpandableListView.getPackedPositionChild(0L) + 128, out)
        ConsoleLogger.logError(TAG, (out[0] as String).intern())
        // The counter advances only when the listener was notified.
        if (listener != null) {
            listener!!.onRdcError()
            val next = flowA + 69
            flowB = next % 128
        }
    }

    /**
     * Forwards a terms list to the host only on the odd-step path and only when DeviceInfoHelper
     * reports a non-empty collection.
     */
    private fun handleTermsConditions(termsInfo: List<TermsConditionsInfo>) {
        val step = flowA + 85
        flowB = step % 128
        // Example: flowA = 0 gives step 85, which is odd, so a non-empty list reaches
        // onUpdateTermsConditions.
        if (step % 2 != 0) {
            if (DeviceInfoHelper.isNonEmptyCollection(termsInfo)) {
                if (listener != null) {
                    listener!!.onUpdateTermsConditions(termsInfo)
                    val next = flowA + 81
                    flowB = next % 128
                }
            }
            return
        }
        DeviceInfoHelper.isNonEmptyCollection(termsInfo)
        throw NullPointerException()
    }

    companion object {
        /**
         * Table entries and keys are combined with this mask by xor on Long values and then
         * narrowed; only the low bits that survive toInt, toByte or toShort affect results.
         */
        private const val XOR_MASK = -0x36907d1250ae207dL

        /**
         * Source bytes for methodName; set by initNameBytes during companion init.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0
        private var charKey = 0
        /**
         * Together with useCharInput, picks which input decodeString reads; useByteInput is tested
         * first, so it wins when both are set.
         */
        private var useByteInput = false
        /**
         * Base table that decodeString indexes; each call maps a copy through a reflected helper
         * and leaves this array itself unchanged.
         */
        private var charTable: CharArray? = null
        private var useCharInput = false
        private var cipherFlowA = 0
        private var cipherFlowB = 0
        /**
         * Shared branch counters updated by instance and companion code alike; they are plain
         * statics with no synchronization.
         */
        private var flowA = 0
        private var flowB = 0
        private val TAG = ""

        private var keyNameBytes: ByteArray? = null
        private var keyNameSeed = 0
        /**
         * Used by decodeKey as the fallback table when its byte table path is not taken.
         */
        private var shortTable: ShortArray? = null
        private var keyFlowA = 0
        private var keyFlowB = 0
        private var factoryFlowA = 0
        private var factoryFlowB = 0
        /**
         * keyOffset, keySeed and keyStep are masked or passed to reflected helpers in decodeKey
         * before they affect any index or character.
         */
        private var keyOffset = 0
        private var keySeed = 0
        private var keyStep = 0
        private var byteTable: ByteArray? = null

        /**
         * Runs once before any companion member is used; the tables and keys must be filled before
         * newInstance or decodeString read them, which is why initialisation comes first.
         */
        init {
            initNameBytes()
            cipherFlowA = 0
            cipherFlowB = 1
            flowA = 0
            flowB = 1
            initCipher()
            initKeyNameBytes()
            keyFlowA = 0
            keyFlowB = 1
            factoryFlowA = 0
            factoryFlowB = 1
            keyOffset = -473061179
            keySeed = -1353588827
            keyStep = -1891018426
            byteTable = byteArrayOf()
            // Leaves flowB at (0 + 85) % 128 = 85 after init, so the first instance-side counter
            // update starts from that value.
            val start = flowA + 85
            flowB = start % 128
        }

        @JvmStatic
        fun newInstance(defaultAccount: String?): SplashFragment {
            val fragment = SplashFragment()
            val args = Bundle()
            // TextUtils.getOffsetAfter on an empty string at offset 0 returns 0, so lengthSeed is
            // -26.
            val lengthSeed = -26 - TextUtils.getOffsetAfter("", 0)
            // For any thread id below 2^22 the shift leaves 0, so xorKey is 0 on such threads.
            val xorKey = (Process.myTid() shr 22).toByte()
            val charSeed = -538478202 + ExpandableListView.getPackedPositionGroup(0L)
            // For edge slop values below 65536 the shift yields 0 and addend is -42.
            val addend = ((ViewConfiguration.getEdgeSlop() shr 16) - 42).toShort()
            val nanos = SystemClock.elapsedRealtimeNanos()
            // For a positive clock reading the sign term is 1, giving offset -1285322566.
            val offset = -1285322565 - (if (nanos < 0L) -1 else if (nanos == 0L) 0 else 1)
            val out = arrayOfNulls<Any>(1)
            decodeKey(lengthSeed, xorKey, charSeed, addend, offset, out)
            args.putString((out[0] as String).intern(), defaultAccount)
            fragment.arguments = args
            // Only the factory counters change here; the parity of step picks the following
            // branch.
            val step = factoryFlowA + 9
            factoryFlowB = step % 128
            if (step % 2 == 0) {
                52 / 0
            }
            return fragment
        }

        // Rethrows the cause of a failed reflective call, or the error itself
        private fun throwCause(error: Throwable): Nothing {
            val cause = error.cause
            if (cause != null) {
                throw cause
            }
            throw error
        }

        // Decodes an obfuscated string from one of the three inputs into out[0]
        private fun decodeString(codes: IntArray?, byteInput: String?, charInput: String?, shift: Int, out: Array<Any?>) {
            // With an empty byte input and no char or code input, the output is set at once and no
            // table, key or reflected helper is touched.
            if (byteInput == "" && charInput.isNullOrEmpty() && (codes == null || codes.isEmpty())) { out[0] = ""; return }
            val chars = charInput?.toCharArray()
            // ISO-8859-1 maps each char below 256 to exactly one byte, so the byte count equals
            // the input length.
            val bytes: ByteArray?
            if (byteInput != null) {
                val step = cipherFlowA + 17
                cipherFlowB = step % 128
                if (step % 2 == 0) {
                    bytes = byteInput.toByteArray(Charsets.ISO_8859_1)
                    35 / 0
                } else {
                    bytes = byteInput.toByteArray(Charsets.ISO_8859_1)
                }
            } else {
                bytes = null
            }
            // The slot holds the loop count and index, and the reflected helpers below read and
            // change it; it is passed as both arguments.
            val slot = CharSlot()
            // A new array holds the mapped characters, so charTable keeps its original contents
            // for the next call.
            var table = charTable
            if (table != null) {
                val step = cipherFlowA + 105
                cipherFlowB = step % 128
                val length = table.size
                val decoded = CharArray(length)
                for (index in 0 until length) {
                    val c = table[index]
                    val charValue = try {
                        val args = arrayOf<Any?>(c.code)
                        // Methods are cached under fixed integer keys: the first call resolves the
                        // class and name, and later calls skip loadClass and getMethod.
                        var method = ReflectionCache.methods.get(844744935)
                        if (method == null) {
                            val type = ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16) + 1570,
                                    36 - (ViewConfiguration.getTouchSlop() shr 8),
                                    (2973 - KeyEvent.keyCodeFromString("")).toChar()) as Class<*>
                            val first: Byte = 1
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // With lastIndex 0, methodName returns a one-character name computed
                            // from the seed alone, without reading nameBytes.
                            methodName(first.toInt(), second.toShort(), second.toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(844744935, method)
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throwCause(e)
                    }
                    decoded[index] = charValue
                }
                table = decoded
            }
            // keyValue is subtracted from every output character on all three input paths below.
            val key = charKey
            val keyValue = try {
                val args = arrayOf<Any?>(key)
                var method = ReflectionCache.methods.get(843897544)
                if (method == null) {
                    val type = ReflectionCache.loadClass(1641 - View.getDefaultSize(0, 0),
                            35 - ExpandableListView.getPackedPositionGroup(0L),
                            (TextUtils.getOffsetBefore("", 0) + 500).toChar()) as Class<*>
                    val first: Byte = 0
                    val second = first
                    val name = arrayOfNulls<Any>(1)
                    methodName(first.toInt(), second.toShort(), second.toShort(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(843897544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throwCause(e)
            }
            // Byte input path: each output char is a charTable entry chosen from the input bytes
            // and shift, minus keyValue.
            if (useByteInput) {
                val step = cipherFlowB + 101
                cipherFlowA = step % 128
                val decoded: CharArray
                if (step % 2 != 0) {
                    slot.count = bytes!!.size
                    decoded = CharArray(slot.count)
                    slot.index = 1
                } else {
                    slot.count = bytes!!.size
                    decoded = CharArray(slot.count)
                    slot.index = 0
                }
                // Ending this loop depends on the reflected helper called with the slot to advance
                // slot.index; the loop itself never increments it.
                while (slot.index < slot.count) {
                    val next = cipherFlowA + 105
                    cipherFlowB = next % 128
                    if (next % 2 == 0) {
                        decoded[slot.index] = (table!![bytes[slot.count % slot.index].toInt() shr shift].code - keyValue).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = slot
                            args[0] = slot
                            var method = ReflectionCache.methods.get(-1148378032)
                            if (method == null) {
                                val first = ExpandableListView.getPackedPositionType(0L) + 69
                                val second = View.MeasureSpec.getSize(0) + 34
                                val packed = ExpandableListView.getPackedPositionForChild(0, 0)
                                method = (ReflectionCache.loadClass(first, second,
                                        (52706 - (if (packed < 0L) -1 else if (packed == 0L) 0 else 1)).toChar()) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throwCause(e)
                        }
                    } else {
                        // Reads the input backwards and adds shift to each byte for the table
                        // index; for example, with count 3, output 0 uses bytes[2] + shift.
                        decoded[slot.index] = (table!![bytes[slot.count - 1 - slot.index] + shift].code - keyValue).toChar()
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = slot
                            args[0] = slot
                            var method = ReflectionCache.methods.get(-1148378032)
                            if (method == null) {
                                method = (ReflectionCache.loadClass(68 - TextUtils.lastIndexOf("", '0'),
                                        34 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                        (52707 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()) as Class<*>)
                                        .getMethod("", Any::class.java, Any::class.java)
                                ReflectionCache.methods.put(-1148378032, method)
                            }
                            (method as Method).invoke(null, *args)
                        } catch (e: Throwable) {
                            throwCause(e)
                        }
                    }
                }
                out[0] = String(decoded)
                return
            }
            // Char input path, reached only when useByteInput is false: it also reverses the
            // input, but subtracts shift from each char code before indexing the table.
            if (useCharInput) {
                val step = cipherFlowA + 115
                cipherFlowB = step % 128
                val decoded: CharArray
                if (step % 2 == 0) {
                    slot.count = chars!!.size
                    decoded = CharArray(slot.count)
                    slot.index = 1
                } else {
                    slot.count = chars!!.size
                    decoded = CharArray(slot.count)
                    slot.index = 0
                }
                // As on the byte path, slot.index moves only through the reflected helper; the
                // counter updates do not touch it.
                while (slot.index < slot.count) {
                    val next = cipherFlowA + 125
                    cipherFlowB = next % 128
                    decoded[slot.index] = (table!![chars[slot.count - 1 - slot.index].code - shift].code - keyValue).toChar()
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = slot
                        args[0] = slot
                        var method = ReflectionCache.methods.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0, 0) + 70,
                                    34 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    (View.getDefaultSize(0, 0) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throwCause(e)
                    }
                    val after = cipherFlowA + 61
                    cipherFlowB = after % 128
                }
                out[0] = String(decoded)
                return
            }
            // Int code path: here the loop advances its own position and calls no helper, reading
            // codes in reverse with shift subtracted.
            var position = 0
            slot.count = codes!!.size
            val decoded = CharArray(slot.count)
            while (true) {
                slot.index = position
                if (slot.index >= slot.count) {
                    break
                }
                // Example: with codes of size 2, output 0 is table[codes[1] - shift].code -
                // keyValue; an index outside the table throws.
                decoded[slot.index] = (table!![codes[slot.count - 1 - slot.index] - shift].code - keyValue).toChar()
                position = slot.index + 1
            }
            val result = String(decoded)
            val step = cipherFlowA + 105
            cipherFlowB = step % 128
            out[0] = result
        }

        /**
         * Sets the table, key and path flags that decodeString reads; it must run before any
         * decodeString call, which the companion init ensures.
         */
        private fun initCipher() {
            charTable = charArrayOf()
            charKey = 1445548438
            useCharInput = true
            useByteInput = true
        }

        private fun initNameBytes() {
            nameBytes = byteArrayOf()
            nameSeed = 120
        }

        // Builds the name of a reflectively looked-up method into out[0]
        private fun methodName(seed: Int, offsetIndex: Short, lastIndex: Short, out: Array<Any?>) {
            var value = seed * 54 + 67
            val source = nameBytes
            // The read position starts at 4 - offsetIndex * 4 and moves forward one entry per
            // output byte after the first.
            var position = 4 - offsetIndex * 4
            val last = lastIndex * 4
            val result = ByteArray(last + 1)
            var index: Int
            // With no source array the starting value becomes last plus the old position instead;
            // this only works when one byte is needed, since the loop reads the source after every
            // byte except the last.
            if (source == null) {
                val previous = position
                position++
                value = last + previous
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // ISO-8859-1 keeps each byte as one char, so the name length equals the byte
                    // count.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val b = source!![position]
                position++
                value += b
                index = next
            }
        }

        // Decodes the obfuscated argument key into out[0]
        private fun decodeKey(lengthSeed: Int, xorKey: Byte, charSeed: Int, addend: Short, offset: Int, out: Array<Any?>) {
            if ((byteTable?.size ?: 0) == 0 && (shortTable?.size ?: 0) == 0) { out[0] = ""; return }
            val range = IndexRange()
            val builder = StringBuilder()
            val seed = keySeed
            // A reflected two-int helper turns lengthSeed and keySeed into the length; -1 means
            // the length must be read from a table.
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = seed
                args[0] = lengthSeed
                var method = ReflectionCache.methods.get(846770629)
                if (method == null) {
                    val type = ReflectionCache.loadClass(TextUtils.getCapsMode("", 0, 0) + 935,
                            ExpandableListView.getPackedPositionType(0L) + 35,
                            (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()) as Class<*>
                    val first: Byte = -1
                    val second = (first + 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    keyMethodName(first.toInt(), second.toShort(), second.toShort(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throwCause(e)
            }
            val fromBytes: Int
            if (length == -1) {
                val step = keyFlowA + 79
                keyFlowB = step % 128
                fromBytes = 1
            } else {
                fromBytes = 0
            }
            // Table length path: the byte table is used when present, and otherwise the short
            // table is indexed with offset plus the unmasked keyOffset.
            if (fromBytes != 0) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val decoded = ByteArray(size)
                    for (index in 0 until size) {
                        val b = table[index]
                        val byteValue = try {
                            val args = arrayOf<Any?>(b.toInt())
                            var method = ReflectionCache.methods.get(-1246920362)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(935 - View.MeasureSpec.makeMeasureSpec(0, 0),
                                        (ViewConfiguration.getWindowTouchSlop() shr 8) + 35,
                                        (MotionEvent.axisFromString("") + 1).toChar()) as Class<*>
                                val first: Byte = -1
                                val second = (-first).toByte()
                                val name = arrayOfNulls<Any>(1)
                                keyMethodName(first.toInt(), second.toShort(), (second - 1).toByte().toShort(), name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methods.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (e: Throwable) {
                            throwCause(e)
                        }
                        decoded[index] = byteValue
                    }
                    table = decoded
                }
                if (table != null) {
                    val source = byteTable
                    val offsetKey = keyOffset
                    val index = try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = offsetKey
                        args[0] = offset
                        var method = ReflectionCache.methods.get(846770629)
                        if (method == null) {
                            val type = ReflectionCache.loadClass(934 - TextUtils.indexOf("", '0', 0, 0),
                                    TextUtils.indexOf("", '0', 0, 0) + 36,
                                    TextUtils.indexOf("", "", 0, 0).toChar()) as Class<*>
                            val first: Byte = -1
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            keyMethodName(first.toInt(), second.toShort(), second.toShort(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(846770629, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throwCause(e)
                    }
                    // The unmasked entry plus the unmasked keySeed is narrowed to a byte, so the
                    // length lies in -128..127, and anything not positive gives an empty key.
                    length = ((source!![index].toLong() xor XOR_MASK).toInt().toByte()
                            + (keySeed.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![offset + (keyOffset.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort()
                            + (keySeed.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less skips building and returns the empty builder's string.
            if (length > 0) {
                // The start position adds offset, length - 2 and the unmasked keyOffset; byte
                // tables add 1 more, so the same offsets reach the matching entry in either table.
                val start = offset + length - 2 + (keyOffset.toLong() xor XOR_MASK).toInt()
                val extra: Int
                if (fromBytes != 0) {
                    extra = 1
                } else {
                    val step = keyFlowB + 95
                    keyFlowA = step % 128
                    extra = 0
                }
                range.position = start + extra
                val stepKey = keyStep
                // The reflected helper sets range.current to the first character from charSeed and
                // keyStep and returns the builder, which that character is appended to.
                val appended = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = stepKey
                    args[1] = charSeed
                    args[0] = range
                    var method = ReflectionCache.methods.get(-219123484)
                    if (method == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val cpuTime = Process.getElapsedCpuTime()
                        method = (ReflectionCache.loadClass(277 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                36 - (if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1),
                                (1 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java)
                        ReflectionCache.methods.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throwCause(e)
                }
                (appended as StringBuilder).append(range.current)
                // previous seeds the running sum: every later character is built relative to it.
                range.previous = range.current
                var bytes = byteTable
                if (bytes != null) {
                    val size = bytes.size
                    val decoded = ByteArray(size)
                    var index = 0
                    while (index < size) {
                        val step = keyFlowA + 85
                        keyFlowB = step % 128
                        if (step % 2 == 0) {
                            decoded[index] = (bytes[index].toLong() - -3931779992310915197L).toInt().toByte()
                            index = index shr 1
                            continue
                        }
                        decoded[index] = (bytes[index].toLong() xor XOR_MASK).toInt().toByte()
                        index++
                    }
                    bytes = decoded
                }
                // Only whether byteTable is null picks the table; the loop below reads entries
                // straight from byteTable or shortTable.
                val useBytes = if (bytes != null) 1 else 0
                range.index = 1
                // Starts at 1 because the first character is already appended; each step walks the
                // table backwards, for example previous 'a' (97) with a term of 1 gives 'b'.
                while (range.index < length) {
                    if (useBytes != 0) {
                        val b = (byteTable!![range.position--].toLong() xor XOR_MASK).toInt().toByte()
                        // Adding addend is narrowed to a byte before the xor with xorKey, so the
                        // delta stays within a signed byte before being added to previous.
                        range.current = (range.previous.code + ((b + addend).toByte().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val s = (shortTable!![range.position--].toLong() xor XOR_MASK).toInt().toShort()
                        range.current = (range.previous.code + ((s + addend).toShort().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(range.current)
                    range.previous = range.current
                    range.index++
                    val step = keyFlowA + 109
                    keyFlowB = step % 128
                }
            }
            // Written even on the empty and non-positive-length paths, so callers can always read
            // out[0].
            out[0] = builder.toString()
        }

        // Builds the name of a reflectively looked-up key method into out[0]
        private fun keyMethodName(seed: Int, step: Short, count: Short, out: Array<Any?>) {
            var position = seed + 4
            var value = 122 - step * 54
            val size = 1 - count * 4
            val source = keyNameBytes
            val result = ByteArray(size)
            var index: Int
            if (source == null) {
                index = 0
                // With no source the position is subtracted once; no source byte is read, since a
                // size of 1 returns before the loop reaches the source.
                value = -position + value
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                position++
                if (++index == size) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                value = -source!![position] + value
            }
        }

        /**
         * Sets the source bytes and seed used by keyMethodName; it runs in companion init before
         * decodeKey can be called.
         */
        private fun initKeyNameBytes() {
            keyNameBytes = byteArrayOf()
            keyNameSeed = 116
        }
    }

}
