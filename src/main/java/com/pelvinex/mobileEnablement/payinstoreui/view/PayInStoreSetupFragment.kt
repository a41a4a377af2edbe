/*
 * Shows a three-step in-store payment setup checklist (verify card, secure device, default
 * payment) and drives each step through a PayInStoreViewModel. The factory puts the CardDetail in
 * the fragment arguments under a key decoded at runtime. onViewCreated reads it back, hands it to
 * the view model, subscribes to the view model's LiveData streams and then asks for a refresh. Row
 * clicks start view model flows, the view model answers with ScreenState navigation events,
 * onAction turns those into activity launches with request codes 1 to 5, and the results go back
 * to the view model. The companion decoders rebuild keys, log texts and intent actions from
 * companion tables, calling helper methods found by reflection and cached in ReflectionCache.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3 as ModalLoadInfo
import com.pelvinex.android.vdca.app.analytics2.TrackingEvent2 as ScreenLoadInfo
import com.pelvinex.android.vdca.app.cipher.StringCursor
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.cipher.TableCursor
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.event.ScreenLoadEvent
import com.pelvinex.android.vdca.app.cardchecklist.ScreenState
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.cardpayment.PayInStoreViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstoreui.receiver.DeviceAdminPolicy
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method

class PayInStoreSetupFragment : PayInStoreBaseFragment() {

    /**
     * Holds two parallel sets of decoder inputs: the plain set serves decodeString,
     * decodeTableString and methodName, and the factory-prefixed set serves decodeFactoryString
     * and factoryMethodName.
     */
    companion object {

        /**
         * Used twice in decodeString: XORed with a constant as the permutation key, and passed
         * unchanged as the third argument of the per-character transform.
         */
        private val stringSeed = -490053423514750926L
        /**
         * Each entry is mapped through a reflective int-to-char method to build the substitution
         * table, so the table is always exactly as long as this array.
         */
        private val charTable = charArrayOf()
        /**
         * Passed through a reflective int method, and the returned value is subtracted from every
         * character looked up in the table.
         */
        private val charShift = 1445548445
        /**
         * Checked only after useByteInput, so the char branch runs only when byte input is
         * switched off; with both flags true only the byte branch ever runs.
         */
        private val useCharInput = true
        private val useByteInput = true
        /**
         * methodName adds entries of this array one by one to a running byte value when it builds
         * names longer than one character.
         */
        private val nameDeltas = byteArrayOf()

        /**
         * The factory fields mirror the plain ones but are read only by decodeFactoryString and
         * factoryMethodName.
         */
        private val factoryCharTable = charArrayOf()
        private val factoryCharShift = 1445548089
        private val factoryUseCharInput = true
        private val factoryUseByteInput = true
        private val factoryNameDeltas = byteArrayOf()

        /**
         * Creates the fragment with the card stored in its arguments; onViewCreated finishes the
         * host activity if this argument is missing.
         */
        fun newInstance(cardDetail: CardDetail): PayInStoreSetupFragment {
            val b = Bundle()
            val frag = PayInStoreSetupFragment()
            // Only the sign of the packed position matters: it is collapsed to -1, 0 or 1 and
            // added to 127 to form the decoder offset.
            val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
            val key = arrayOfNulls<Any>(1)
            decodeFactoryString(
                null, "", null,
                (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 127,
                key
            )
            // The key is interned so the same String instance is used for equal keys;
            // putSerializable requires CardDetail to be Serializable.
            b.putSerializable((key[0] as String).intern(), cardDetail)
            frag.arguments = b
            return frag
        }

        // Decodes a protected string into out[0].
        private fun decodeString(cipherText: String?, offset: Int, out: Array<Any?>) {
            // An empty input returns an empty string at once, before any permutation or
            // reflection; a null input is not stopped here and reaches CharPermuter as a null
            // array.
            if (cipherText == "") { out[0] = ""; return }
            val cipherChars = cipherText?.toCharArray()
            val cursor = StringCursor()
            // The permuted array keeps a four-character key block at indices 0 to 3; those
            // characters mix into every later one but are never part of the output.
            val decoded = CharPermuter.permute(stringSeed xor 0x5cfb41d05d94ffa8L, cipherChars, offset)
            // The loop starts at 4 because of the key block, and position is the matching output
            // index, so input index 6 is output position 2.
            cursor.index = 4
            while (cursor.index < decoded.size) {
                cursor.position = cursor.index - 4
                val index = cursor.index
                // Each character is XORed with one key character chosen by index mod 4; for
                // example index 6 mixes with decoded[2] and index 9 with decoded[1].
                val mixed = (decoded[cursor.index].code xor decoded[cursor.index % 4].code).toLong()
                val position = cursor.position.toLong()
                val seed = stringSeed
                try {
                    // The transform method is looked up once under a fixed id. On a miss the owner
                    // class is loaded with arguments built from constants plus signs or shifted
                    // values of platform calls, and the name comes from methodName; later
                    // iterations and calls reuse the cached Method.
                    var transform: Any? = ReflectionCache.methods.get(-1580678376)
                    if (transform == null) {
                        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 796,
                            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 35,
                            (13331 - View.MeasureSpec.getMode(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0x31, name)
                        transform = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        ReflectionCache.methods.put(-1580678376, transform)
                    }
                    // The transform receives the mixed value, the output position and the raw
                    // seed, and its Char result is written back in place, so decoding overwrites
                    // the permuted array.
                    decoded[index] = (transform as Method).invoke(null, mixed, position, seed) as Char
                } catch (e: Throwable) {
                    // Reflective calls wrap failures in InvocationTargetException, so the cause is
                    // rethrown to surface the real error; lookup failures that have no cause are
                    // rethrown as they are.
                    throw e.cause ?: e
                }
                try {
                    // The loop body never increments cursor.index itself, so the loop ends only
                    // because this reflective method, called with the cursor as both arguments,
                    // advances it.
                    var advance: Any? = ReflectionCache.methods.get(-158238883)
                    if (advance == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.loadClass(
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 1783,
                            (ViewConfiguration.getTouchSlop() shr 8) + 36,
                            (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0x30, name)
                        advance = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-158238883, advance)
                    }
                    (advance as Method).invoke(null, cursor, cursor)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // The first four characters are dropped, so a permuted array of length n yields n - 4
            // output characters, and an array of exactly four yields an empty string.
            out[0] = String(decoded, 4, decoded.size - 4)
        }

        // Decodes a protected string through the substitution table into out[0].
        private fun decodeTableString(
            codes: IntArray?,
            byteSource: String?,
            charSource: String?,
            offset: Int,
            out: Array<Any?>
        ) {
            // The char input is converted before the empty check, but an empty byteSource still
            // returns early whatever the other arguments hold.
            val chars = charSource?.toCharArray()
            if (byteSource == "") { out[0] = ""; return }
            // A null byteSource stays null here and is dereferenced only if the byte branch runs.
            val bytes = byteSource?.toByteArray(charset(""))
            val cursor = TableCursor()
            try {
                // The substitution table is rebuilt on every call; only the reflective Method
                // lookups are cached between calls.
                val table = CharArray(charTable.size)
                for (i in charTable.indices) {
                    // This cache id is also used by decodeFactoryString, so whichever decoder
                    // resolves it first stores the Method that the other then reuses.
                    var transform: Any? = ReflectionCache.methods.get(844744935)
                    if (transform == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 1570,
                            37 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                            (2972 - ImageFormat.getBitsPerPixel(0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        methodName(0, 0, 0x36, name)
                        transform = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(844744935, transform)
                    }
                    table[i] = (transform as Method).invoke(null, charTable[i].code) as Char
                }
                // The shift method has its own cache id, also shared with decodeFactoryString, and
                // its name comes from methodName with base 0.
                var shiftMethod: Any? = ReflectionCache.methods.get(843897544)
                if (shiftMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        1641 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                        (ViewConfiguration.getEdgeSlop() shr 16) + 35,
                        (Gravity.getAbsoluteGravity(0, 0) + 500).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    methodName(0, 0, 0, name)
                    shiftMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(843897544, shiftMethod)
                }
                val shift = (shiftMethod as Method).invoke(null, charShift) as Int
                // Flag order decides the branch: byte input, then char input, then the codes
                // array; each branch ends the method with its own return.
                if (useByteInput) {
                    cursor.length = bytes!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // Output is filled back to front: for input length 3, result[0] comes from
                        // bytes[2]. Bytes are signed, so the offset lifts them into table range;
                        // with offset 127 a byte of -127 selects table[0].
                        result[cursor.index] =
                            (table[bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                        // Like decodeString, this loop depends on the reflective advance call to
                        // move cursor.index; the char branch uses the same cache id.
                        var advance: Any? = ReflectionCache.methods.get(-1148378032)
                        if (advance == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            advance = (ReflectionCache.loadClass(
                                (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 68,
                                View.resolveSize(0, 0) + 34,
                                (52706 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, advance)
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    }
                    out[0] = String(result)
                    return
                }
                // The char branch subtracts the offset from the char code instead of adding it,
                // because char codes are never negative.
                if (useCharInput) {
                    cursor.length = chars!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        result[cursor.index] =
                            (table[chars[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                        var advance: Any? = ReflectionCache.methods.get(-1148378032)
                        if (advance == null) {
                            val first = 69 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                            val minVolume = AudioTrack.getMinVolume()
                            advance = (ReflectionCache.loadClass(
                                first,
                                34 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                                (52706 - TextUtils.lastIndexOf("", '0', 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, advance)
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    }
                    out[0] = String(result)
                    return
                }
                // The codes branch runs only when both flags are false, and it advances the cursor
                // itself instead of calling the reflective method.
                cursor.length = codes!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table[codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                    cursor.index = cursor.index + 1
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Unwraps reflective failures the same way decodeString does, so callers see the
                // underlying exception.
                throw e.cause ?: e
            }
        }

        // Decodes a protected string for the factory method into out[0].
        private fun decodeFactoryString(
            codes: IntArray?,
            byteSource: String?,
            charSource: String?,
            offset: Int,
            out: Array<Any?>
        ) {
            val chars = charSource?.toCharArray()
            if (byteSource == "") { out[0] = ""; return }
            val bytes = byteSource?.toByteArray(charset(""))
            val cursor = TableCursor()
            try {
                val table = CharArray(factoryCharTable.size)
                for (i in factoryCharTable.indices) {
                    // The three cache ids here match those in decodeTableString, so these lookups
                    // run only if neither decoder has filled the cache yet; after that both
                    // decoders call the same cached Methods.
                    var transform: Any? = ReflectionCache.methods.get(844744935)
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(
                            1570 - View.getDefaultSize(0, 0),
                            TextUtils.indexOf("", '0') + 37,
                            (2973 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        // The transform name comes from factoryMethodName with base 0 and the
                        // shift name with base 1, read from the factory delta table, not
                        // nameDeltas.
                        factoryMethodName(0, 0, 0, name)
                        transform = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(844744935, transform)
                    }
                    table[i] = (transform as Method).invoke(null, factoryCharTable[i].code) as Char
                }
                var shiftMethod: Any? = ReflectionCache.methods.get(843897544)
                if (shiftMethod == null) {
                    val owner = ReflectionCache.loadClass(
                        1640 - TextUtils.lastIndexOf("", '0', 0, 0),
                        35 - View.resolveSizeAndState(0, 0, 0),
                        (500 - TextUtils.getOffsetAfter("", 0)).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    factoryMethodName(0, 0, 1, name)
                    shiftMethod = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods.put(843897544, shiftMethod)
                }
                val shift = (shiftMethod as Method).invoke(null, factoryCharShift) as Int
                // Same branch order and reversed indexing as decodeTableString, but with the
                // factory table, shift and flags.
                if (factoryUseByteInput) {
                    cursor.length = bytes!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        // The byte value plus the offset indexes the factory table, and the
                        // resolved shift is subtracted, reading the input from its last byte
                        // forward.
                        result[cursor.index] =
                            (table[bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
                        var advance: Any? = ReflectionCache.methods.get(-1148378032)
                        if (advance == null) {
                            // The class-load arguments come from process and CPU-time values
                            // collapsed by shift or sign, and are used only when the advance
                            // method is not cached yet.
                            val first = (Process.myPid() shr 22) + 69
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            advance = (ReflectionCache.loadClass(
                                first,
                                (if (elapsedCpuTime < 0L) -1 else if (elapsedCpuTime == 0L) 0 else 1) + 33,
                                (52707 - TextUtils.indexOf("", "", 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, advance)
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    }
                    out[0] = String(result)
                    return
                }
                // Runs only if factoryUseByteInput is false; the offset is subtracted from char
                // codes, as in decodeTableString.
                if (factoryUseCharInput) {
                    cursor.length = chars!!.size
                    val result = CharArray(cursor.length)
                    cursor.index = 0
                    while (cursor.index < cursor.length) {
                        result[cursor.index] =
                            (table[chars[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                        var advance: Any? = ReflectionCache.methods.get(-1148378032)
                        if (advance == null) {
                            advance = (ReflectionCache.loadClass(
                                -16777147 - Color.rgb(0, 0, 0),
                                ExpandableListView.getPackedPositionGroup(0L) + 34,
                                (52707 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methods.put(-1148378032, advance)
                        }
                        (advance as Method).invoke(null, cursor, cursor)
                    }
                    out[0] = String(result)
                    return
                }
                // Fallback over the int codes, advancing the cursor locally with no reflection.
                cursor.length = codes!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] = (table[codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                    cursor.index = cursor.index + 1
                }
                out[0] = String(result)
            } catch (e: Throwable) {
                // Rethrows the cause of a reflective failure so callers see the real exception.
                throw e.cause ?: e
            }
        }

        // Builds a reflective method name from the delta table into out[0].
        private fun methodName(seed: Byte, start: Short, base: Int, out: Array<Any?>) {
            var value = base + 67
            // With start 0 the position starts at 3 and is incremented before each read, so seed
            // -1 (length 4) reads deltas at 4, 5 and 6.
            var position = 3 - start * 3
            val deltas = nameDeltas
            val length = 1 - seed * 3
            val result = ByteArray(length)
            var index = 0
            while (true) {
                position++
                val next = index + 1
                // The current value is stored before the length check, so the last byte needs no
                // delta after it.
                result[index] = value.toByte()
                if (next == length) {
                    // Each byte is widened as unsigned 0 to 255 to a char, so no charset decoding
                    // takes place.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                value += deltas[position]
                index = next
            }
        }

        // Builds a reflective method name for the factory decoder into out[0].
        private fun factoryMethodName(seed: Byte, start: Short, base: Int, out: Array<Any?>) {
            // Unlike methodName, the position here is read first and incremented after, so with
            // start 0 the first delta read is at index 4.
            var position = 4 - start * 4
            // With seed 0 only this starting value is written, so base 0 and base 1 give
            // one-character names with codes 121 and 67.
            var value = 121 - base * 54
            val deltas = factoryNameDeltas
            val doubled = seed * 2
            // The length is 1 - 2 * seed and the loop stops at index -2 * seed, so seed -1 writes
            // three bytes and reads deltas at 4 and 5.
            val result = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    // Bytes are widened as unsigned values to chars, as in methodName.
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                value += deltas[position]
                position++
            }
        }
    }



    /**
     * All view fields are lateinit and set in onCreateView, so reading any of them before
     * onCreateView throws UninitializedPropertyAccessException.
     */
    private lateinit var verifyCardContainer: View
    private lateinit var secureDeviceContainer: View
    private lateinit var defaultPaymentContainer: View
    private lateinit var stepUpProgressBar: ProgressBar
    private lateinit var verifyTaskGroup: Group
    private lateinit var stepOneText: TextView
    private lateinit var stepTwoText: TextView
    private lateinit var stepThreeText: TextView
    private lateinit var verifyCardIcon: ImageView
    private lateinit var verifyCardAction: ImageView
    private lateinit var verifyCardText: TextView
    private lateinit var verifyAndDeviceConnector: View
    private lateinit var secureDeviceIcon: ImageView
    private lateinit var secureDeviceAction: ImageView
    private lateinit var secureDeviceText: TextView
    private lateinit var deviceAndPaymentConnector: View
    private lateinit var defaultPaymentIcon: ImageView
    private lateinit var defaultPaymentAction: ImageView
    private lateinit var defaultPaymentText: TextView

    /**
     * Listeners are held as fields so each bindClickListeners call attaches the same instances,
     * each forwarding to a view model flow.
     */
    private val verifyCardClickListener = View.OnClickListener { onVerifyCardClicked(it) }
    private val secureDeviceClickListener = View.OnClickListener { onSecureDeviceClicked(it) }
    private val defaultPaymentClickListener = View.OnClickListener { onDefaultPaymentClicked(it) }

    /**
     * Assigned in onViewCreated; onActivityResult and the click handlers need it to be set first.
     */
    private lateinit var viewModel: PayInStoreViewModel

    /**
     * Set in onViewCreated from the fragment arguments; onAction reads its panGuid when launching
     * card verification.
     */
    lateinit var cardDetail: CardDetail

    /**
     * requireViewById throws if an id is missing, so the layout must contain every view listed
     * here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.pay_in_store_fragment_pay_in_store_setup, container, false)
        verifyCardContainer = rootView.requireViewById(R.id.verifyCardContainer)
        secureDeviceContainer = rootView.requireViewById(R.id.secureDeviceContainer)
        defaultPaymentContainer = rootView.requireViewById(R.id.defaultPaymentContainer)
        stepUpProgressBar = rootView.requireViewById(R.id.pbStepUpOptionsLoad)
        verifyTaskGroup = rootView.requireViewById(R.id.groupVerifyTask)

        stepOneText = rootView.requireViewById(R.id.tvStep1)
        stepTwoText = rootView.requireViewById(R.id.tvStep2)
        stepThreeText = rootView.requireViewById(R.id.tvStep3)

        verifyCardIcon = rootView.requireViewById(R.id.ivVerifyCardIcon)
        verifyCardAction = rootView.requireViewById(R.id.ivVerifyCardAction)
        verifyCardText = rootView.requireViewById(R.id.tvVerifyCardText)
        verifyAndDeviceConnector = rootView.requireViewById(R.id.verifyAndDeviceConnector)

        secureDeviceIcon = rootView.requireViewById(R.id.ivSecureDeviceIcon)
        secureDeviceAction = rootView.requireViewById(R.id.ivSecureDeviceAction)
        secureDeviceText = rootView.requireViewById(R.id.tvSecureDeviceText)
        deviceAndPaymentConnector = rootView.requireViewById(R.id.deviceAndPaymentConnector)

        defaultPaymentIcon = rootView.requireViewById(R.id.ivDefaultPaymentIcon)
        defaultPaymentAction = rootView.requireViewById(R.id.ivDefaultPaymentAction)
        defaultPaymentText = rootView.requireViewById(R.id.tvDefaultPaymentText)

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        // Listeners are bound before the arguments are checked, so they are attached even on the
        // path that finishes the activity.
        bindClickListeners()

        // The run block also runs when the arguments exist but getSerializable returns null,
        // because let then yields null; either way the host finishes and setup stops.
        arguments?.let {
            val argumentKey = arrayOfNulls<Any>(1)
            decodeString("", Process.myTid() shr 22, argumentKey)
            it.getSerializable((argumentKey[0] as String).intern())
        } ?: run {
            activity?.finish()
            return
        }
        val cardKey = arrayOfNulls<Any>(1)
        decodeString("", Color.argb(0, 0, 0, 0), cardKey)
        // The argument is read a second time through requireArguments and cast; a value that is
        // not a CardDetail throws here.
        this.cardDetail = requireArguments().getSerializable((cardKey[0] as String).intern()) as CardDetail

        // ViewModelProvider(this) scopes the view model to this fragment, so it is shared across
        // view recreations of the same fragment.
        val vm = ViewModelProvider(this).get(PayInStoreViewModel::class.java)
        val detail = this.cardDetail
        val sourceName = arrayOfNulls<Any>(1)
        decodeString("", ViewConfiguration.getMaximumDrawingCacheSize() shr 24, sourceName)
        // The view model receives the card together with a decoded name string as its second
        // argument.
        vm.setCardDetail(detail, (sourceName[0] as String).intern())

        viewModel = vm
        viewModel.run {
            // A true loading value shows the step-up progress bar and false hides it.
            getLoadingState().observe(viewLifecycleOwner, Observer { isSecured ->
                stepUpProgressBar.visibility = if (isSecured) View.VISIBLE else View.GONE
            })
            // Any dialog event shows the same critical technical-error alert; the event payload is
            // ignored.
            getDialogEvent().observe(viewLifecycleOwner, Observer {
                AlertUtils.showAlert(
                    activity,
                    getString(R.string.technical_error_message),
                    AlertUtils.MessageType.CRITICAL,
                    false
                )
            })
            // When the verify step is not needed, its row and the Step 1 label are hidden, and the
            // label texts move down one slot so the remaining steps read as the first two.
            getChecklistModel().observe(viewLifecycleOwner, Observer {
                if (it != null && !it.isVerifyVisible) {
                    // verify card step is not needed
                    verifyTaskGroup.visibility = View.GONE
                    stepOneText.visibility = View.GONE // remove Step 1 from the flow
                    // renumber the remaining steps
                    stepThreeText.text = stepTwoText.text
                    stepTwoText.text = stepOneText.text
                }
            })
            // The verify row is updated only when visible, while the secure-device and
            // default-payment rows are always refreshed; each row's content description mirrors
            // its text.
            getUiModel().observe(viewLifecycleOwner, Observer {
                if (it.isVerifyVisible) {
                    verifyCardIcon.setColorFilter(it.verifyColor)
                    verifyCardAction.setImageResource(it.verifyIcon)
                    verifyCardText.text = it.verifyText
                    verifyCardContainer.contentDescription = it.verifyText
                    verifyAndDeviceConnector.setBackgroundColor(it.verifyAndLockColor)
                }

                secureDeviceIcon.setColorFilter(it.screenLockColor)
                secureDeviceAction.setImageResource(it.screenLockIcon)
                secureDeviceText.text = it.screenLockText
                secureDeviceContainer.contentDescription = it.screenLockText
                deviceAndPaymentConnector.setBackgroundColor(it.lockAndDefaultColor)

                defaultPaymentIcon.setColorFilter(it.defaultPayColor)
                defaultPaymentAction.setImageResource(it.defaultPayIcon)
                defaultPaymentText.text = it.defaultPayText
                defaultPaymentContainer.contentDescription = it.defaultPayText
            })
            // Error messages are only announced through accessibility, not shown on screen; null
            // messages are skipped.
            getErrorModel().observe(viewLifecycleOwner, Observer { message ->
                message?.let { view.announceForAccessibility(it) }
            })
            // Null navigation values are ignored; any other value is handled by onAction.
            getNavigationEvent().observe(viewLifecycleOwner, Observer { action ->
                if (action != null) {
                    onAction(action)
                }
            })
        }
        // Called after every observer is attached, so the results of the refresh reach all of
        // them.
        viewModel.refreshSetupOptions()

    }



    private fun bindClickListeners() {
        verifyCardContainer.setOnClickListener(verifyCardClickListener)
        secureDeviceContainer.setOnClickListener(secureDeviceClickListener)
        defaultPaymentContainer.setOnClickListener(defaultPaymentClickListener)
    }

    /**
     * Results are passed to the view model unchanged, which receives the request codes 1 to 5 used
     * by onAction.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        viewModel.onActivityResult(requestCode, resultCode, data)
    }

        /**
         * Maps each navigation state to a logged message and a launch; the log tag is decoded
         * again on every call.
         */
        private fun onAction(action: ScreenState) {
        val tagText = arrayOfNulls<Any>(1)
        decodeTableString(null, "", null, 127 - Color.alpha(0), tagText)
        val tag = (tagText[0] as String).intern()
        // Launching for a result needs an attached fragment, so a detached fragment only logs and
        // drops the event.
        if (!isAdded) {
            val message = arrayOfNulls<Any>(1)
            decodeString("", -1 - TextUtils.indexOf("", '0', 0), message)
            ConsoleLogger.e(tag, (message[0] as String).intern())
            return
        }

        when (action) {
            ScreenState.VerifyCard -> {
                val message = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, (ViewConfiguration.getDoubleTapTimeout() shr 16) + 127, message)
                ConsoleLogger.e(tag, (message[0] as String).intern())
                // Request code 1 opens card verification for the card's panGuid.
                this.startActivityForResult(PayInStoreVerifyCardActivity
                .createIntent(activity as Context?, cardDetail.panGuid), 1

                )
            }
            ScreenState.SecureDevice -> {
                val message = arrayOfNulls<Any>(1)
                decodeString("", KeyEvent.normalizeMetaState(0), message)
                ConsoleLogger.e(tag, (message[0] as String).intern())
                // Request code 2 opens the device admin info screen.
                this.startActivityForResult(DeviceAdminInfoActivity.createIntent(activity as Context?), 2)
            }

            ScreenState.SetDefaultPayment -> {
                val maxVolume = AudioTrack.getMaxVolume()
                val message = arrayOfNulls<Any>(1)
                decodeTableString(
                    null, "", null,
                    128 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                    message
                )
                ConsoleLogger.e(tag, (message[0] as String).intern())
                // An analytics modal-load event is registered before the default-payment request
                // is launched.
                SessionHolder.register(
                    ModalLoadEvent(
                        ModalLoadInfo.Builder().setEventLabel(EventLabel.DEFAULT_PAYMENT_APP)
                            .setScreenName(ScreenName.CBP_SETUP_PAY_IN_STORE)
                            .build()
                    )
                )
                val intent = Intent()
                val actionText = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, 127 - Color.blue(0), actionText)
                // If decoding yields an empty string, ifEmpty falls back to the string resource,
                // and the same pattern covers the two extras below.
                intent.action = (actionText[0] as String).intern().ifEmpty { getString(R.string.nfc_change_default_action) }
                val componentKey = arrayOfNulls<Any>(1)
                decodeString("", ViewConfiguration.getTouchSlop() shr 8, componentKey)
                // The component extra is null when the fragment has no activity; otherwise it
                // names the app's default payment service.
                intent.putExtra(
                    (componentKey[0] as String).intern().ifEmpty { getString(R.string.nfc_extra_service_component_key) }, activity?.let {
                        ComponentName(
                            it,
                            AppState.defaultPaymentServiceName()
                        )
                    }
                )
                val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                val extraKey = arrayOfNulls<Any>(1)
                decodeTableString(
                    null, "", null,
                    127 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
                    extraKey
                )
                val extraValue = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, 127 - View.MeasureSpec.getMode(0), extraValue)
                intent.putExtra((extraKey[0] as String).intern().ifEmpty { getString(R.string.nfc_extra_category_key) },
                    (extraValue[0] as String).intern().ifEmpty { getString(R.string.nfc_payment_category) })
                // Request code 5 is used for the default-payment change request.
                this.startActivityForResult(intent, 5)
            }
            ScreenState.AndroidSetPassword -> {
                val message = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, KeyEvent.getDeadChar(0, 0) + 127, message)
                ConsoleLogger.e(tag, (message[0] as String).intern())
                val actionText = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, 126 - TextUtils.lastIndexOf("", '0', 0, 0), actionText)
                // The password-setting intent uses the decoded action, or the resource action when
                // decoding yields an empty string, with request code 3.
                val intent = Intent((actionText[0] as String).intern().ifEmpty { getString(R.string.set_new_password_action) })
                this.startActivityForResult(intent, 3)
            }
            ScreenState.RequestDeviceAdmin -> {
                val message = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, Color.alpha(0) + 127, message)
                ConsoleLogger.e(tag, (message[0] as String).intern())
                // Registers an analytics screen-load event for device admin activation before
                // launching the request.
                SessionHolder.register(
                    ScreenLoadEvent(
                        ScreenLoadInfo.EventBuilder()
                            .setScreenName(ScreenName.ACTIVATE_DEVICE_ADMIN)
                            .setFlowName(FlowName.SET_UP_PAY_IN_STORE)
                            .build()
                    )
                )
                val actionText = arrayOfNulls<Any>(1)
                decodeString("", ViewConfiguration.getScrollBarSize() shr 8, actionText)
                // Unlike the default-payment branch, the decoded action and extra keys here have
                // no resource fallback.
                val intent = Intent((actionText[0] as String).intern())
                val explanationKey = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, ExpandableListView.getPackedPositionChild(0L) + 128, explanationKey)
                // The explanation extra is the device-admin message formatted with the app name.
                intent.putExtra(
                    (explanationKey[0] as String).intern(),
                    String.format(getString(R.string.cbp_alwayson_info_device_admin_msg), AppState.appName())
                )
                val adminKey = arrayOfNulls<Any>(1)
                decodeString("", TextUtils.indexOf("", ""), adminKey)
                // The admin component is null if there is no activity or DeviceAdminPolicy returns
                // no instance.
                intent.putExtra(
                    (adminKey[0] as String).intern(),
                    activity?.let { DeviceAdminPolicy.getInstance(it)?.componentName }
                )
                // Request code 4 is used for the device admin request.
                this.startActivityForResult(intent, 4)
            }
            ScreenState.FinishAndGoToSetDefaultCard -> {
                val message = arrayOfNulls<Any>(1)
                decodeTableString(null, "", null, (KeyEvent.getMaxKeyCode() shr 16) + 127, message)
                ConsoleLogger.e(tag, (message[0] as String).intern())
                // The host is finished before the default-card screen is started with its flag set
                // to true.
                activity?.finish()
                startActivity(SelectDefaultCardActivity.createIntentWithFlag(requireActivity(), true))
            }
            ScreenState.FinishAndGoToSuccess -> {
                val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                val message = arrayOfNulls<Any>(1)
                decodeTableString(
                    null, "", null,
                    (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 126,
                    message
                )
                ConsoleLogger.e(tag, (message[0] as String).intern())
                // The success screen is started with the ready-to-pay text before the host
                // activity is finished.
                startActivity(
                    PayInStoreSuccessActivity.createIntent(
                        activity as Context?,
                        getString(R.string.cbp_ready_to_pay_in_store),
                        true
                    )
                )
                activity?.finish()
            }
            else -> {
            }
        }
    }

        /**
         * Click handlers only delegate to the view model and ignore the clicked view; the view
         * model's response arrives later through the navigation observer.
         */
        private fun onVerifyCardClicked(view: View) {
            viewModel.startVerifyCardFlow()
        }

    private fun onSecureDeviceClicked(view: View) {
        viewModel.startSecureDeviceFlow()
    }

    private fun onDefaultPaymentClicked(view: View) {
        viewModel.startDefaultPaymentFlow()

    }
}
