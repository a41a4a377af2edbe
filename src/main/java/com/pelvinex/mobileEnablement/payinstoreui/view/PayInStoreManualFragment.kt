/*
 * Shows one card for an in-store payment and drives the animated flow around it. The card is
 * chosen from the fragment arguments, and its art is loaded, scaled and animated in, after which a
 * looping chevron plays over it. Argument keys, an animated property name, a log message and
 * broadcast actions are built at run time by the companion's decoders, which find helper methods
 * by reflection and cache them in ClassResolver.methodCache; where a decoded name is empty, a
 * string resource is used instead. The calls run in this order: onCreate (view model, host
 * context), onCreateView (view binding), onViewCreated (status bar, art load), then the posted
 * scaling and the card, NFC and chevron animations. onResume registers two local receivers: one
 * starts biometric authentication when the token manager allows it, and the other submits the
 * payment, slides the card away, reveals the success view and completes the payment.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewAnimationUtils
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.AnticipateOvershootInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.loadCachedDrawable
import com.pelvinex.android.vdca.app.biometric2.BiometricAuth
import com.pelvinex.android.vdca.app.biometric2.BiometricAuthCallback
import com.pelvinex.android.vdca.app.biometric2.ImageLoader2
import com.pelvinex.android.vdca.app.biometric2.ResourceUtils
import com.pelvinex.android.vdca.app.biometric2.SystemUiHelper
import com.pelvinex.android.vdca.app.cardpayment.ManualPaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ClassResolver
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.uiBase.RoundedCardArtView
import java.lang.reflect.Method

class PayInStoreManualFragment : PayInStoreBaseFragment() {
    /**
     * Registered in onResume for the first decoded action, or manual_payment_completed_action;
     * each broadcast starts the submit-and-success sequence in hidePaymentViews.
     */
    private val hideReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            hidePaymentViews()
        }
    }
    /**
     * Registered in onResume for the second decoded action, or manual_payment_verify_action; each
     * broadcast re-runs the authentication check in startBiometricIfAvailable.
     */
    private val resumeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            startBiometricIfAvailable()
        }
    }

    /**
     * Shrinks the success icon to zero scale over 300 ms; a ViewPropertyAnimator starts by itself
     * on the next frame, so no start() call is needed. Called from onPause, and also as the body
     * of pendingAction, whose queued copy it then removes from callbackView.
     */
    private fun hideSuccessIcon() {
        successIcon.animate()
            .scaleX(0f)
            .scaleY(0f)
            .setDuration(300)
            .setInterpolator(FastOutSlowInInterpolator())
        callbackView.removeCallbacks(pendingAction)
    }

    /**
     * Runnable posted by runDelayedAction on callbackView and kept so onResume and onPause can
     * withdraw it with removeCallbacks, which does nothing while it is still null.
     */
    private var pendingAction: Runnable? = null

    /**
     * This and the other lateinit view references are bound in onCreateView; reading any of them
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var nfcHelperText: TextView
    /**
     * Created in onCreate with ViewModelProvider(this), so it is scoped to this fragment; it holds
     * the selected card and receives the submit and complete calls.
     */
    private lateinit var viewModel: ManualPaymentViewModel

    /**
     * Set to the host activity in onCreate and read with !! by the status bar, scaling and colour
     * code, so those paths need onCreate to have run; it is exposed as a plain field to subclasses
     * and Java callers.
     */
    @JvmField
    protected var hostContext: Context? = null

    private lateinit var cardArtSmall: RoundedCardArtView
    private lateinit var nfcSymbol: View
    private lateinit var chevron: ImageView
    private lateinit var cardArt: ImageView
    private lateinit var successIcon: ImageView

    private lateinit var cbpPaymentView: View
    /**
     * Hidden when the card animation ends, at the same moment cbpPaymentView is shown.
     */
    private lateinit var skittleReplica: View
    private lateinit var fabMenu: View
    private lateinit var chevronRoot: View
    /**
     * Visible only while the circular reveal runs, then set to GONE with successContainer left
     * showing.
     */
    private lateinit var successReveal: View
    private lateinit var cardArtView: View
    /**
     * The inflated root view, used only as the queue on which pendingAction is posted and removed.
     */
    private lateinit var callbackView: View
    private lateinit var successContainer: View
    /**
     * The rlRoot container, whose colour is animated from the skittle overlay colour to black when
     * the card appears.
     */
    private lateinit var overlayView: View

    companion object {
        private const val TAG = ""

        // Mask shared by the key decoder below
        private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

        /**
         * Byte source for decodeMethodName, also read directly for one start value in decrypt;
         * decodeMethodName reads it only when a name longer than one byte is built.
         */
        private val methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Encoded characters read by decrypt at offset plus index; when the array is empty,
         * decrypt returns an empty string without any reflective lookup.
         */
        private val encryptedChars: CharArray = charArrayOf()
        /**
         * Passed unchanged as the key argument to the reflective mix step for every character in
         * decrypt.
         */
        private val cipherKey: Long = 7170345945891429778L

        /**
         * Byte source for decodeName, also read directly for the start value of one method name in
         * decryptKey.
         */
        private val keyNameBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits (keyNameSeed and 7) are used, as the start value of one method
         * name in decryptKey.
         */
        private val keyNameSeed: Int = 65
        /**
         * cipherSeed, cipherShift and cipherChar are each combined with KEY_MASK before they are
         * folded into every output character of decryptKey.
         */
        private val cipherSeed: Long = -4401602456711640011L
        private val cipherShift: Int = 2104059174
        private val cipherChar: Char = '\u4c35'

        @JvmStatic
        fun newInstance(tokenId: String?, imageColor: String?): PayInStoreManualFragment {
            // Stores tokenId and imageColor in the arguments under keys produced by decryptKey;
            // either value may be null and is stored as null.
            return PayInStoreManualFragment().apply {
                arguments = Bundle().apply {
                    // The shift below compares the thread CPU time with -1, and since that time is
                    // not negative the sign term is 1 and the shift is 1 - 1 = 0.
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val tokenIdKey = arrayOfNulls<Any>(1)
                    decryptKey(
                        "",
                        1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                        "\u0000\u0000\u0000\u0000",
                        ExpandableListView.getPackedPositionType(0L).toChar(),
                        "",
                        tokenIdKey
                    )
                    // The key is taken from the one-slot out array and interned, so equal keys
                    // share one String instance.
                    putString((tokenIdKey[0] as String).intern(), tokenId)
                    val imageColorKey = arrayOfNulls<Any>(1)
                    decryptKey(
                        "",
                        MotionEvent.axisFromString("") - 1439972084,
                        "\u0000\u0000\u0000\u0000",
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar(),
                        "",
                        imageColorKey
                    )
                    putString((imageColorKey[0] as String).intern(), imageColor)
                }
            }
        }

        // Decodes an encoded string from encryptedChars into out[0]
        private fun decrypt(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
            // Works in two passes over length characters starting at offset. The first pass turns
            // each encoded char into a long through two reflective static methods: an expand step
            // on the char code, then a mix step given that value, the index, cipherKey and seed.
            // The second pass narrows each long to a Char. The IndexHolder is advanced by a third
            // reflective method rather than index++, so each loop ends only when that call has
            // moved state.index up to length.
            try {
                // With no encoded data the result is an empty string, and no class or method is
                // resolved.
                if (encryptedChars.isEmpty()) { out[0] = ""; return }
                val state = IndexHolder()
                val values = LongArray(length)
                state.index = 0
                while (state.index < length) {
                    val position = state.index
                    val encrypted = encryptedChars[offset + state.index]
                    // On a cache miss, the class comes from ClassResolver.resolveClass with
                    // arguments mixed from platform constants and the name from decodeMethodName;
                    // the Method is then stored under the same fixed int key for later lookups.
                    var expand: Any? = ClassResolver.methodCache.get(982565968)
                    if (expand == null) {
                        val type = ClassResolver.resolveClass(
                            695 - Color.red(0),
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 33,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 8572).toChar()
                        ) as Class<*>
                        val first = (methodNameBytes!![0] - 1).toByte()
                        val second: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second.toShort(), (second + 1).toByte(), name)
                        // Looked up as a public method taking one int, and invoked with a null
                        // receiver, which works only for a static method.
                        expand = type.getMethod(name[0] as String, Int::class.java)
                        ClassResolver.methodCache.put(982565968, expand)
                    }
                    // The char code is boxed to Int for the call and the result is unboxed as
                    // Long; any other return type throws ClassCastException here.
                    val expanded = (expand as Method).invoke(null, encrypted.code) as Long
                    val index = state.index.toLong()
                    val key = cipherKey
                    var mix: Any? = ClassResolver.methodCache.get(-1144030592)
                    if (mix == null) {
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val type = ClassResolver.resolveClass(
                            415 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                            35 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                            (32577 - ImageFormat.getBitsPerPixel(0)).toChar()
                        ) as Class<*>
                        val second: Byte = -1
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(5, second.toShort(), (second + 1).toByte(), name)
                        mix = type.getMethod(
                            name[0] as String,
                            Long::class.java,
                            Long::class.java,
                            Long::class.java,
                            Int::class.java
                        )
                        ClassResolver.methodCache.put(-1144030592, mix)
                    }
                    // Stored at position, which was captured before the advance call changes
                    // state.index.
                    values[position] = (mix as Method).invoke(null, expanded, index, key, seed.code) as Long
                    var advance: Any? = ClassResolver.methodCache.get(997724515)
                    if (advance == null) {
                        val type = ClassResolver.resolveClass(
                            1143 - KeyEvent.keyCodeFromString(""),
                            35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                            (KeyEvent.getDeadChar(0, 0) + 24942).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second.toShort(), (second + 1).toByte(), name)
                        // The advance step takes two Object parameters and is called with the same
                        // IndexHolder for both.
                        advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(997724515, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                // Second pass: toInt().toChar() keeps the low 16 bits of each long, so for example
                // 0x10041 becomes the char 0x0041.
                val chars = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    chars[state.index] = values[state.index].toInt().toChar()
                    // Uses the same cache key as the advance step of the first pass, so this
                    // lookup normally hits; the fallback resolves it again from other
                    // platform-derived arguments.
                    var advance: Any? = ClassResolver.methodCache.get(997724515)
                    if (advance == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val type = ClassResolver.resolveClass(
                            1143 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1),
                            35 - (ViewConfiguration.getPressedStateDuration() shr 16),
                            ((ViewConfiguration.getJumpTapTimeout() shr 16) + 24942).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(first, second.toShort(), (second + 1).toByte(), name)
                        advance = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ClassResolver.methodCache.put(997724515, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                }
                out[0] = String(chars)
            } catch (error: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException, and rethrowing its
                // cause surfaces the original exception; a throwable with no cause is rethrown as
                // it is.
                throw error.cause ?: error
            }
        }

        // Builds a reflective method name from methodNameBytes into out[0]
        private fun decodeMethodName(start: Byte, offset: Short, count: Byte, out: Array<Any?>) {
            // The output length is count * 4 + 1. Every call in this class passes count 0, which
            // gives a one-byte name whose value is 113 minus start, and the loop returns after
            // that first write without reading the byte source.
            val length = count * 4 + 1
            val source = methodNameBytes
            var current = 113 - start
            var index = offset + 4
            val result = ByteArray(length)
            var written = 0
            // With a null source the first value is lowered by the length, and the later !! read
            // throws if more than one byte is needed.
            if (source == null) {
                current += -length
            }
            // Each further byte is the previous value minus the next source byte; index starts at
            // offset + 4 and is incremented before the read, so the first byte read is at offset +
            // 5.
            while (true) {
                result[written] = current.toByte()
                if (++written == length) {
                    // ISO-8859-1 maps each byte to the char of the same unsigned value, 0 to 255,
                    // so the bytes come through unchanged.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                current += -source!![index]
            }
        }

        // Decodes an encoded argument key into out[0]
        private fun decryptKey(
            source: String?,
            shift: Int,
            table: String?,
            seed: Char,
            data: String?,
            out: Array<Any?>
        ) {
            // Produces one output char per data char. source seeds a key buffer and table seeds a
            // lookup table. For each position, reflective steps read a table index and a key index
            // from the DecodeState3 and update the state, and a combined char is written back into
            // both buffers before the output char is formed. A null source, table or data fails at
            // the !! checks with NullPointerException, which the catch rethrows as it is.
            try {
                val dataChars = data?.toCharArray()
                val tableChars = table?.toCharArray()
                val sourceChars = source?.toCharArray()
                val state = DecodeState3()
                val keyLength = sourceChars!!.size
                val keyChars = CharArray(keyLength)
                val tableLength = tableChars!!.size
                val tableCopy = CharArray(tableLength)
                System.arraycopy(sourceChars, 0, keyChars, 0, keyLength)
                System.arraycopy(tableChars, 0, tableCopy, 0, tableLength)
                // Only the first key char and the third table char are changed, by xor with seed
                // and by adding shift, so source needs at least one char and table at least three.
                keyChars[0] = (keyChars[0].code xor seed.code).toChar()
                tableCopy[2] = (tableCopy[2].code + shift).toChar()
                val dataLength = dataChars!!.size
                val result = CharArray(dataLength)
                state.position = 0
                while (state.position < dataLength) {
                    // Cached under a fixed key like the lookups in decrypt; the resolveClass
                    // arguments fold in platform values through shifts and sign tests, so
                    // uptimeMillis, for example, contributes 1 whenever it is positive.
                    var tableStep: Any? = ClassResolver.methodCache.get(-134573372)
                    if (tableStep == null) {
                        val repeatDelay = 1890 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val edgeSlop = 35 - (ViewConfiguration.getEdgeSlop() shr 16)
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val type = ClassResolver.resolveClass(
                            repeatDelay,
                            edgeSlop,
                            ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 632).toChar()
                        ) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toInt(), name)
                        tableStep = type.getMethod(name[0] as String, Any::class.java)
                        ClassResolver.methodCache.put(-134573372, tableStep)
                    }
                    // Table index for this position, read from the state by a reflective
                    // one-argument method.
                    val tableIndex = (tableStep as Method).invoke(null, state) as Int
                    var keyStep: Any? = ClassResolver.methodCache.get(1197667147)
                    if (keyStep == null) {
                        val bitsPerPixel = ImageFormat.getBitsPerPixel(0) + 313
                        val priority = 34 - ((Process.getThreadPriority(0) + 20) shr 6)
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val type = ClassResolver.resolveClass(
                            bitsPerPixel,
                            priority,
                            (27613 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val first = keyNameBytes!![0]
                        val second = (first - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toInt(), name)
                        keyStep = type.getMethod(name[0] as String, Any::class.java)
                        ClassResolver.methodCache.put(1197667147, keyStep)
                    }
                    val keyIndex = (keyStep as Method).invoke(null, state) as Int
                    // The key char is chosen by position modulo 4, so positions 0, 4 and 8 share a
                    // slot, and it is scaled by 32718 before the update step receives it.
                    val mixed = keyChars[state.position % 4].code * 32718
                    val tableChar = tableCopy[tableIndex]
                    var update: Any? = ClassResolver.methodCache.get(326162110)
                    if (update == null) {
                        val type = ClassResolver.resolveClass(
                            1108 - View.MeasureSpec.getMode(0),
                            35 - KeyEvent.getDeadChar(0, 0),
                            (TextUtils.getOffsetBefore("", 0) + 42735).toChar()
                        ) as Class<*>
                        val first = (keyNameSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second.toShort(), second.toInt(), name)
                        update = type.getMethod(name[0] as String, Any::class.java, Int::class.java, Int::class.java)
                        ClassResolver.methodCache.put(326162110, update)
                    }
                    (update as Method).invoke(null, state, mixed, tableChar.code)
                    // keyIndex was read before the update step ran; the combine step now merges
                    // the scaled key char at keyIndex with the same table char.
                    val mixedKey = keyChars[keyIndex].code * 32718
                    val keyTableChar = tableCopy[tableIndex]
                    var combine: Any? = ClassResolver.methodCache.get(115901644)
                    if (combine == null) {
                        combine = (ClassResolver.resolveClass(
                            (Process.myTid() shr 22) + 103,
                            35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            (ViewConfiguration.getKeyRepeatDelay() shr 16).toChar()
                        ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                        ClassResolver.methodCache.put(115901644, combine)
                    }
                    val combined = (combine as Method).invoke(null, mixedKey, keyTableChar.code) as Char
                    // Both buffers are rewritten at keyIndex: the table takes the combined char
                    // and the key takes state.currentKey as left by the update step.
                    tableCopy[keyIndex] = combined
                    keyChars[keyIndex] = state.currentKey
                    val position = state.position
                    val encrypted = dataChars[state.position]
                    // The output char is the key char xor the data char, folded with the three
                    // masked constants; the final conversions to Int and Char keep only the low 16
                    // bits.
                    val mixedValue = (keyChars[keyIndex].code xor encrypted.code).toLong() xor (cipherSeed xor KEY_MASK)
                    val shiftPart = (cipherShift.toLong() xor KEY_MASK).toInt()
                    val charPart = (cipherChar.code.toLong() xor KEY_MASK).toInt().toChar()
                    result[position] = (shiftPart.toLong() xor mixedValue xor charPart.code.toLong()).toInt().toChar()
                    // Advanced directly here, unlike the reflective advance step in decrypt.
                    state.position++
                }
                out[0] = String(result)
            } catch (error: Throwable) {
                throw error.cause ?: error
            }
        }

        // Builds a reflective method name from keyNameBytes into out[0]
        private fun decodeName(start: Int, count: Short, offset: Int, out: Array<Any?>) {
            // The output length is 1 - count * 2, so count 0 gives one byte and count -1 gives
            // three. The first byte is start + 117, and each later byte adds the next source byte,
            // read upward from offset * 2 + 3. A null source shifts index and current, and the !!
            // read then throws if another byte is needed.
            var current = start + 117
            var index = offset * 2 + 3
            val source = keyNameBytes
            val length = 1 - count * 2
            val result = ByteArray(length)
            var written = 0
            if (source == null) {
                index++
                current = length + current
            }
            while (true) {
                val next = written + 1
                result[written] = current.toByte()
                if (next == length) {
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                val delta = source!![index]
                index++
                current += delta
                written = next
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this).get(ManualPaymentViewModel::class.java)
        // Both values are read with keys produced by decrypt, falling back to the
        // manual_payment_card_id_key and manual_payment_image_url_key strings when a decoded key
        // is empty; with no arguments bundle, both values passed to selectCard are null.
        viewModel.selectCard(
            arguments?.let {
                val key = arrayOfNulls<Any>(1)
                decrypt(
                    (16480 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar(),
                    KeyEvent.getMaxKeyCode() shr 16,
                    12 - Drawable.resolveOpacity(0, 0),
                    key
                )
                // Bundle.getString returns null for a missing key, so an absent entry reaches
                // selectCard as null instead of failing.
                it.getString((key[0] as String).intern().ifEmpty { getString(R.string.manual_payment_card_id_key) })
            },
            arguments?.let {
                val key = arrayOfNulls<Any>(1)
                decrypt(
                    (KeyEvent.keyCodeFromString("") + 54910).toChar(),
                    TextUtils.indexOf("", '0', 0, 0) + 13,
                    6 - ImageFormat.getBitsPerPixel(0),
                    key
                )
                it.getString((key[0] as String).intern().ifEmpty { getString(R.string.manual_payment_image_url_key) })
            }
        )
        // Later code reads this with !!, so it has to be set here, before onViewCreated runs.
        hostContext = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching, because the fragment manager adds the returned view itself.
        val view = inflater.inflate(
            R.layout.mep_pay_in_store_fragment_manual_payment,
            container,
            false
        )
        // requireViewById throws IllegalArgumentException when an id is missing from the layout,
        // so a layout change fails here instead of at first use.
        nfcHelperText = view.requireViewById(R.id.tvNfcHelperText)
        cardArt = view.requireViewById(R.id.ivCardArt)
        skittleReplica = view.requireViewById(R.id.rlSkittleReplica)
        cbpPaymentView = view.requireViewById(R.id.rlCbpPaymentView)
        cardArtSmall = view.requireViewById(R.id.ivCardArtSmall)
        nfcSymbol = view.requireViewById(R.id.ivNfcSymbol)
        chevron = view.requireViewById(R.id.ivChevron)
        cardArtView = view.requireViewById(R.id.cvCardArtView)
        successIcon = view.requireViewById(R.id.ivSuccess)
        successReveal = view.requireViewById(R.id.vwSuccessReveal)
        overlayView = view.requireViewById(R.id.rlRoot)
        successContainer = view.requireViewById(R.id.rlSuccess)
        // The root itself, not a child, serves as the queue for pendingAction.
        callbackView = view
        fabMenu = view.requireViewById(R.id.fabSkittleMenu)
        chevronRoot = view.requireViewById(R.id.rlChevron)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Light-status-bar mode is switched off and the bar is painted black, matching the
        // overlay's final colour.
        SystemUiHelper.setLightStatusBars(activity, false)
        SystemUiHelper.setStatusBarColor3(
            activity,
            ContextCompat.getColor(
                hostContext!!,
                android.R.color.black
            )
        )

        // Art loading ends in a posted scaleCardArt call, which in turn starts the card
        // animations.
        loadCardArt()
    }

    /**
     * Logs the token manager's status and whether it can authenticate, then starts biometric
     * authentication only when it can. The host activity has to be both a ManualPaymentActivity
     * and a BiometricAuthCallback, or the casts throw ClassCastException. No crypto object is
     * passed and device credentials are accepted. Nothing happens while the fragment is not
     * attached.
     */
    fun startBiometricIfAvailable() {
        val activity = activity
        if (activity != null) {
            ConsoleLogger.logInfo(TAG, "" + VtsTokenManager.getStatus())
            ConsoleLogger.logInfo(TAG, "" + VtsTokenManager.canAuthenticate(activity.applicationContext))
            if (VtsTokenManager.canAuthenticate(activity.applicationContext)) {
                BiometricAuth.authenticate(
                    activity = activity as ManualPaymentActivity,
                    callback = activity as BiometricAuthCallback,
                    cryptoObject = null,
                    allowDeviceCredential = true
                )
            }
        }
    }

    private fun loadCardArt() {
        val urlString: String?
        val context = cardArt.context
        // Loaded once so it can serve as the placeholder, the art for an empty address and the art
        // after a failed load.
        val defaultBitmapDrawable = context.loadCachedDrawable(
            R.drawable.img_default_card_art
        )
        // The value used as the image address is the view model's selectedTokenId.
        urlString = viewModel.selectedTokenId

        if (urlString == null || urlString.isEmpty()) {
            // a card without art shows the default art, as one whose art fails to load (Picasso refuses an empty address)
            cardArtSmall.setImageDrawable(defaultBitmapDrawable)
            cardArt.setImageDrawable(defaultBitmapDrawable)
            return scheduleCardArtLoad()
        }
        // Picasso calls the Target on the main thread; both image views then show the same bitmap
        // before scaling is scheduled.
        ImageLoader2.getPicasso().load(viewModel.selectedTokenId)
            .into(object : Target {
                override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
                    // A null bitmap leaves the views as they are and schedules nothing, so the
                    // card animation does not start in that case.
                    if (bitmap != null) {
                        cardArtSmall.setImageBitmap(bitmap)
                        cardArt.setImageBitmap(bitmap)
                        scheduleCardArtLoad()
                    }
                }

                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                    cardArtSmall.setImageDrawable(defaultBitmapDrawable)
                    cardArt.setImageDrawable(defaultBitmapDrawable)
                    scheduleCardArtLoad()
                }

                // Only the small view gets the placeholder; the large view keeps what it had until
                // the load succeeds or fails.
                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                    cardArtSmall.setImageDrawable(defaultBitmapDrawable)
                }
            })
    }

    private fun scheduleCardArtLoad() {
        // A detached fragment (null context) only logs a decoded message and stops, so no scaling
        // or animation runs.
        if (context == null) {
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val message = arrayOfNulls<Any>(1)
            decrypt(
                (TextUtils.getOffsetBefore("", 0) + 2202).toChar(),
                149 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1),
                43 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                message
            )
            ConsoleLogger.logInfo(TAG, (message[0] as String).intern())
            return
        }

        // Posted to the main looper instead of called directly, so scaleCardArt runs after the
        // current message, for example after Picasso's callback has returned.
        Handler(Looper.getMainLooper())
            .post { scaleCardArt() }
    }

    // Scales (and for landscape art rotates) the card art to the large card size
    private fun scaleCardArt() {
        // If the large view has no drawable, the default art is loaded through ResourceUtils.
        var drawable: Drawable? = cardArt.drawable
        if (drawable == null) {
            drawable = ResourceUtils.loadDrawable(requireActivity(), R.drawable.img_default_card_art)
        }
        val bitmap = drawable.toBitmap() // the default art may be a vector
        val width = bitmap.width
        val height = bitmap.height
        // Art counts as portrait only when it is narrower than tall; square art counts as
        // landscape and is rotated.
        val isVertical = width < height
        val largeWidth = ResourceUtils.dpToPx(
            resources.getInteger(R.integer.card_art_large_width).toFloat(),
            hostContext!!
        )
        val largeHeight = ResourceUtils.dpToPx(
            resources.getInteger(R.integer.card_art_large_height).toFloat(),
            hostContext!!
        )
        // For landscape art the sides are swapped before rotation. For a 400 x 250 image and a
        // large size of 200 x 320 px, scaleX = 320 / 400 = 0.8 and scaleY = 200 / 250 = 0.8,
        // giving 320 x 200, which the -90 degree turn makes 200 x 320.
        val scaleX = (if (isVertical) largeWidth else largeHeight).toFloat() / width
        val scaleY = (if (isVertical) largeHeight else largeWidth).toFloat() / height
        val matrix = Matrix()
        matrix.postScale(scaleX, scaleY)
        if (!isVertical) {
            matrix.postRotate(-90f)
        }
        // createBitmap applies the matrix and sizes the new bitmap to the transformed bounds;
        // filtering is on for smoother scaling.
        val scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true)
        cardArt.setImageDrawable(BitmapDrawable(resources, scaledBitmap))
        cardArt.scaleType = ImageView.ScaleType.FIT_XY
        cardArt.adjustViewBounds = true
        // The card view and the chevron container are both sized to the new bitmap, so the
        // container covers exactly the card's area.
        val cardArtParams = cardArt.layoutParams
        cardArtParams.width = scaledBitmap.width
        cardArtParams.height = scaledBitmap.height
        cardArt.layoutParams = cardArtParams
        val chevronParams = chevronRoot.layoutParams
        chevronParams.width = scaledBitmap.width
        chevronParams.height = scaledBitmap.height
        chevronRoot.layoutParams = chevronParams
        startCardAnimation(isVertical)
    }

    private fun startCardAnimation(isVertical: Boolean) {
        val animationSet = AnimationSet(true)
        val context = hostContext!!
        // Portrait art plays cbp_payment_vertical_card_anim and landscape art plays
        // cbp_payment_card_rotation, on the small card view.
        val animationRes = if (isVertical) {
            R.anim.cbp_payment_vertical_card_anim
        } else {
            R.anim.cbp_payment_card_rotation
        }
        animationSet.addAnimation(AnimationUtils.loadAnimation(context, animationRes))
        animationSet.setAnimationListener(object : Animation.AnimationListener {
            // The large card and the payment view appear only when the small card's animation
            // ends, and the chevron loop begins at that point.
            override fun onAnimationEnd(animation: Animation) {
                skittleReplica.visibility = View.GONE
                cbpPaymentView.visibility = View.VISIBLE
                cardArt.visibility = View.VISIBLE
                startChevronAnimation()
            }

            override fun onAnimationRepeat(animation: Animation) {}

            override fun onAnimationStart(animation: Animation) {}
        })
        cardArtSmall.startAnimation(animationSet)
        nfcSymbol.visibility = View.VISIBLE
        // Setting the set's duration to 500 ms overrides each child's 300 ms, so all three run
        // from 150 ms to 650 ms after start under the shared decelerating curve.
        val animatorSet = AnimatorSet()
        animatorSet.playTogether(
            createFadeInAnimator(nfcSymbol),
            createFadeInAnimator(nfcHelperText),
            createColorAnimator(overlayView, R.color.overlay_skittle_background, android.R.color.black)
        )
        animatorSet.interpolator = DecelerateInterpolator()
        animatorSet.startDelay = 150
        animatorSet.setDuration(500)
        animatorSet.start()
    }

    private fun startChevronAnimation() {
        // The chevron moves from one of its own heights below its place to one parent height above
        // it and restarts until hidePaymentViews clears it; half alpha keeps it faint, and
        // fillBefore shows the start position during the 500 ms offset.
        chevron.visibility = View.VISIBLE
        chevron.alpha = 0.5f
        val chevronAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            1f,
            Animation.RELATIVE_TO_PARENT,
            -1f
        )
        chevronAnimation.duration = 500
        chevronAnimation.startOffset = 500
        chevronAnimation.setFillBefore(true)
        chevronAnimation.repeatCount = Animation.INFINITE
        chevronAnimation.repeatMode = Animation.RESTART
        chevron.startAnimation(chevronAnimation)
    }

    private fun createFadeInAnimator(view: View): Animator {
        // Fades the view in while growing it from half to full size, with all three properties in
        // step over 300 ms.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            view,
            PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_X, 0.5f, 1f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.5f, 1f)
        )
        animator.setDuration(300)
        return animator
    }

    private fun createColorAnimator(view: View, fromColorRes: Int, toColorRes: Int): Animator {
        // The colour property name is decoded at run time; ArgbEvaluator blends each ARGB channel,
        // so both ends must be packed colour ints, which ContextCompat.getColor supplies.
        val propertyName = arrayOfNulls<Any>(1)
        decrypt(
            ExpandableListView.getPackedPositionGroup(0L).toChar(),
            (ViewConfiguration.getScrollBarSize() shr 8) + 133,
            TextUtils.getTrimmedLength("") + 15,
            propertyName
        )
        val animator = ObjectAnimator.ofObject(
            view,
            (propertyName[0] as String).intern(),
            ArgbEvaluator(),
            ContextCompat.getColor(hostContext!!, fromColorRes),
            ContextCompat.getColor(hostContext!!, toColorRes)
        )
        animator.setDuration(300)
        return animator
    }

    fun startBiometricIfAvailableEntry() {
        // Only replaces the helper text with the confirm-payment string; no authentication is
        // started here.
        nfcHelperText.text = resources.getString(R.string.pay_in_store_confirm_payment)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels any request Picasso holds for the cardArt view when the fragment is destroyed.
        ImageLoader2.getPicasso().cancelRequest(cardArt)
    }

    override fun onResume() {
        super.onResume()
        // Drops a pending hide of the success icon before the receivers are registered.
        replayCardAnimation()
        val hideAction = arrayOfNulls<Any>(1)
        decrypt(
            (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
            19 - ((Process.getThreadPriority(0) + 20) shr 6),
            53 - Color.blue(0),
            hideAction
        )
        // Registered with the LocalBroadcastManager of the application context, which is a single
        // manager for the app; each action falls back to a string resource when its decoded name
        // is empty.
        LocalBroadcastManager.getInstance(AppState.appContext)
            .registerReceiver(hideReceiver, IntentFilter((hideAction[0] as String).intern()
                .ifEmpty { getString(R.string.manual_payment_completed_action) }))
        val resumeAction = arrayOfNulls<Any>(1)
        decrypt(
            (TextUtils.lastIndexOf("", '0') + 1).toChar(),
            71 - KeyEvent.getModifierMetaStateMask().toByte(),
            TextUtils.getOffsetAfter("", 0) + 61,
            resumeAction
        )
        LocalBroadcastManager.getInstance(AppState.appContext)
            .registerReceiver(resumeReceiver, IntentFilter((resumeAction[0] as String).intern()
                .ifEmpty { getString(R.string.manual_payment_verify_action) }))
    }

    private fun replayCardAnimation() {
        // Removes pendingAction from the root view's queue; nothing else is replayed here.
        callbackView.removeCallbacks(pendingAction)
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen shrinks the success icon and cancels its posted hide.
        hideSuccessIcon()
    }

    private fun hidePaymentViews() {
        // The view model is told to submit before any animation starts; then the NFC symbol and
        // helper text fade over 150 ms and the chevron loop stops.
        viewModel.submitManualPayment()
        nfcSymbol.animate().alpha(0f).setDuration(150).start()
        nfcHelperText.animate().alpha(0f).setDuration(150).start()
        chevron.clearAnimation()
        chevron.visibility = View.GONE
        // The card view slides up by one parent height on an anticipate-overshoot curve. The
        // payment view is hidden and the success reveal starts only when that slide ends, so
        // completePayment follows submitManualPayment by about 500 ms.
        val cardAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_SELF,
            0f,
            Animation.RELATIVE_TO_PARENT,
            -1f
        ).apply {
            duration = 500
            interpolator = AnticipateOvershootInterpolator()
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    cbpPaymentView.visibility =
                        View.GONE
                    revealSuccessView()
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
        cardArtView.startAnimation(cardAnimation)
    }

    private fun revealSuccessView() {
        // The icon is reset to zero scale so it grows from nothing after a 300 ms delay; tension 0
        // reduces the interpolator to a cubic ease with no dip or overshoot.
        successIcon.scaleX = 0f
        successIcon.scaleY = 0f
        successIcon.animate()
            .scaleX(1f)
            .scaleY(1f)
            .setDuration(300)
            .setStartDelay(300)
            .setInterpolator(AnticipateOvershootInterpolator(0f))
        val activity = activity
        // The status bar changes to default_secondary only while the fragment is attached.
        if (activity != null) {
            SystemUiHelper.setStatusBarColor3(
                activity, ContextCompat.getColor(
                    activity, R.color.default_secondary
                )
            )
        }
        successReveal.visibility = View.VISIBLE
        // The circle is centred in the view with the larger half-size as radius; for 1080 x 1920
        // px, cx = 540, cy = 960 and the radius grows from 0 to 960.
        val cx = successReveal.width / 2
        val cy = successReveal.height / 2
        val radius = Math.max(cx, cy)
        val revealAnim =
            ViewAnimationUtils.createCircularReveal(successReveal, cx, cy, 0f, radius.toFloat())
        revealAnim.addListener(object : AnimatorListenerAdapter() {
            // The success container takes over once the reveal ends, and the reveal view is hidden
            // again.
            override fun onAnimationEnd(animation: Animator) {
                successContainer.visibility =
                    View.VISIBLE
                successReveal.visibility = View.GONE
                runDelayedAction()
            }
        })
        revealAnim.start()
        // Called right after the reveal starts, not when it ends.
        viewModel.completePayment()
    }

    private fun runDelayedAction() {
        // Scheduling is skipped while the fragment is being removed or is detached; otherwise the
        // Runnable is kept so onPause or onResume can withdraw it from the root view.
        if (isRemoving || isDetached) return
        pendingAction = Runnable { hideSuccessIcon() }
        callbackView.post(pendingAction)
    }
}
