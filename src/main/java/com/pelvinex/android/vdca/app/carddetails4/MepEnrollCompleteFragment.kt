/*
 * Shows the enrollment-complete screen. The card image plays a loaded animation, two text lines
 * fade in shortly after, and a repeating timer pulses the ripple layout until the fragment pauses.
 * Views are bound in onCreateView and must be in place before onViewCreated fills them and starts
 * the animations. The timer name and the fade property name come from the companion's
 * decodeString, which finds its helper methods by reflection through ReflectionCache and builds
 * their names with decodeName. The Next button passes control to the shared view model's
 * performSearch, and the toolbar is hidden while the fragment is resumed.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.animation.ObjectAnimator
import android.graphics.PointF
import android.os.Bundle
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.TextView
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.widget.RippleLayout
import com.pelvinex.mobileEnablement.uiBase.BaseActivity
import java.lang.reflect.Method
import java.util.Locale
import java.util.Timer
import kotlin.concurrent.scheduleAtFixedRate

class MepEnrollCompleteFragment : BaseCardFragment() {
    companion object {
        /**
         * Period in milliseconds between the starts of ripple pulses, used as the fixed-rate
         * period in startEnrollAnimations.
         */
        private val ENROLL_ANIMATION_REPEAT_INTERVAL = 2660L

        // Inputs of the string decoder below
        private val nameBytes: ByteArray? = byteArrayOf()
        /**
         * Only its low three bits are used, as the base for the first reflected method name.
         */
        private const val NAME_SEED = 234
        /**
         * The first three constants are each XORed with XOR_KEY before they join the per-character
         * mask in decodeString, so changing any one of them alone changes every decoded char.
         */
        private const val MASK_LONG = -4401602456711640011L
        private const val MASK_INT = 680106098
        private const val MASK_CHAR = '\u4c35'
        private const val XOR_KEY = -0x3d15a21d1ac8b3cbL

        // Decodes an obfuscated string into out[0], resolving the helper methods reflectively
        private fun decodeString(key: String, shift: Int, table: String, mask: Char, data: String, out: Array<Any?>) {
            // Empty data stores an empty result before any key or table index is read. Non-empty
            // data needs a key of at least one char, and up to four because it is read modulo 4.
            // It also needs a table of at least three chars.
            if ("" == data) { out[0] = ""; return }
            val dataChars = data.toCharArray()
            val tableSource = table.toCharArray()
            val keySource = key.toCharArray()
            val state = DecodeState3()
            val keyChars = CharArray(keySource.size)
            val tableChars = CharArray(tableSource.size)
            System.arraycopy(keySource, 0, keyChars, 0, keySource.size)
            System.arraycopy(tableSource, 0, tableChars, 0, tableSource.size)
            // Changing the first key char by mask and the third table char by shift makes the same
            // key and table decode differently at each call site.
            keyChars[0] = (keyChars[0].code xor mask.code).toChar()
            tableChars[2] = (tableChars[2].code + shift).toChar()
            val result = CharArray(dataChars.size)
            state.index = 0
            // Each round calls four reflected helpers that work on state and then writes one
            // output char. The loop itself advances state.index once, at the end of the round.
            while (state.index < dataChars.size) {
                val first = try {
                    // The Method is resolved on first use and cached under a fixed int key. The
                    // class lookup and name building run only while the cache has no entry for
                    // that key.
                    var method = ReflectionCache.methodCache.get(-134573372)
                    if (method == null) {
                        val owner = ReflectionCache.resolveClass(1890 - TextUtils.getTrimmedLength(""),
                            35 - (KeyEvent.getMaxKeyCode() shr 16),
                            ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 633).toChar()) as Class<*>
                        val base = (NAME_SEED and 7).toByte()
                        val length = (base - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), length.toInt(), length.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Rethrows the cause so the caller sees the helper's own exception instead of
                    // the InvocationTargetException wrapper from Method.invoke. A failure with no
                    // cause is rethrown as it is.
                    throw e.cause ?: e
                }
                val second = try {
                    var method = ReflectionCache.methodCache.get(1197667147)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.resolveClass(
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 312,
                            34 - (ViewConfiguration.getLongPressTimeout() shr 16),
                            (27612 - (Process.myTid() shr 22)).toChar()) as Class<*>
                        val base: Byte = 0
                        val length: Byte = base
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), length.toInt(), length.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, method)
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // first indexes the table and second indexes both the key and the table, so both
                // helper results must fall within those arrays' bounds.
                val product = keyChars[state.index % 4].code * 32718
                val tableChar = tableChars[first]
                try {
                    var method = ReflectionCache.methodCache.get(326162110)
                    if (method == null) {
                        val cpuTime = Process.getElapsedCpuTime()
                        val owner = ReflectionCache.resolveClass(
                            1109 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            Process.getGidForName("") + 36,
                            (TextUtils.lastIndexOf("", '0', 0, 0) + 42736).toChar()) as Class<*>
                        val base: Byte = 1
                        val length = (base - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(base.toInt(), length.toInt(), length.toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(326162110, method)
                    }
                    (method as Method).invoke(null, state, product, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val keyProduct = keyChars[second].code * 32718
                val secondTableChar = tableChars[first]
                val decoded = try {
                    var method = ReflectionCache.methodCache.get(115901644)
                    if (method == null) {
                        val complex = TypedValue.complexToFloat(0)
                        method = (ReflectionCache.resolveClass((ViewConfiguration.getLongPressTimeout() shr 16) + 103,
                            View.getDefaultSize(0, 0) + 35,
                            (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, method)
                    }
                    (method as Method).invoke(null, keyProduct, secondTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The decoded char replaces the table entry and state.value replaces the key
                // entry, so later rounds see both changes.
                tableChars[second] = decoded
                keyChars[second] = state.value
                // The output char is the updated key char XOR the data char XOR a fixed mask built
                // from the four constants, cut to 16 bits by toInt().toChar().
                result[state.index] = (keyChars[second].code.toLong()
                        xor dataChars[state.index].code.toLong()
                        xor (MASK_LONG xor XOR_KEY)
                        xor (MASK_INT.toLong() xor XOR_KEY).toInt().toLong()
                        xor (MASK_CHAR.code.toLong() xor XOR_KEY).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            out[0] = String(result)
        }

        // Builds a reflective method name into out[0]
        private fun decodeName(base: Int, length: Int, offset: Short, out: Array<Any?>) {
            // The buffer holds 1 - 4*length bytes, so length must be zero or negative. The first
            // byte is 119 - base, and each later byte adds the next nameBytes entry, read from
            // index 4 - 2*offset onward, to the running value.
            var position = 4 - offset * 2
            val source = nameBytes
            var value = 119 - base
            val scaled = length * 4
            val buffer = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = -1
            // Only when nameBytes is null is the start position added into the first value.
            if (source == null) {
                value += position++
                index = -1
            }
            while (true) {
                index++
                buffer[index] = value.toByte()
                // With length 0, last is also 0, so the loop writes a single byte and returns
                // without reading nameBytes.
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one char.
                    out[0] = String(buffer, Charsets.ISO_8859_1)
                    return
                }
                val next = source!![position]
                position++
                value = next + value
            }
        }
    }

    /**
     * These are assigned in onCreateView, and reading one before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cardImage: ImageView
    private lateinit var line1Text: TextView
    private lateinit var line2Text: TextView
    private lateinit var nextButton: ImageView
    private lateinit var rippleLayout: RippleLayout

    /**
     * Keeps the ripple timer so onPause can cancel it. It is null until startEnrollAnimations
     * runs.
     */
    private var timer: Timer? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // requireViewById throws if any of these ids is missing from the layout.
        val view= inflater.inflate(R.layout.fragment_mep_enroll_complete, container, false)
        cardImage= view.requireViewById(R.id.imgCompleteCard)
        line1Text= view.requireViewById(R.id.textCompleteLine1)
        line2Text= view.requireViewById(R.id.textCompleteLine2)
        nextButton= view.requireViewById(R.id.btnCompleteNext)
        rippleLayout= view.requireViewById(R.id.rippleComplete)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cardImage.setImageDrawable(SdkSettings.getIcon(featureContext))
        // Only the first character of the user name is upper-cased, and Locale.ROOT keeps that
        // result the same in every device language.
        line1Text.text = getString(R.string.mep_card_di_welcome,
            viewModel.getUserName().replaceFirstChar { it.uppercase(Locale.ROOT)})
        nextButton.setOnClickListener{
            onNextClicked(it)
        }
        startEnrollAnimations()

    }

    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).hideToolBar()

    }
    override fun onPause() {
        super.onPause()
        (activity as BaseActivity).showToolBar()
        // A cancelled Timer cannot be scheduled again, and only onViewCreated starts a new one.
        timer?.cancel()
    }

    override fun isBackInterceptEnabled(): Boolean {
        return false
    }

    private fun startEnrollAnimations() {

        // The card animation starts at once, while the text fades are staggered at 320 and 350 ms.
        val animation= AnimationUtils.loadAnimation(context,R.anim.card_up_down)
        cardImage.startAnimation(animation)

        line1Text.postDelayed({
            animateFadeIn(line1Text)
        }, 320L)

        line2Text.postDelayed({
            animateFadeIn(line2Text)
        }, 350L)

        //Start ripple animation every 2660ms
        val timerName = arrayOfNulls<Any>(1)
        // Because the data argument is empty, decodeString stores an empty string in timerName[0]
        // without calling any reflected helper.
        decodeString("", -968875379 - (ViewConfiguration.getScrollDefaultDelay() shr 16), "\u0000\u0000\u0000\u0000",
            (ExpandableListView.getPackedPositionChild(0L) + 12036).toChar(), "", timerName)
        // Passing false makes the timer thread non-daemon, and intern() returns the canonical
        // instance of the name.
        val enrollTimer = Timer((timerName[0] as String).intern(), false)
        // The first pulse comes after 330 ms and later pulses follow at the interval. The task
        // runs on the timer thread, so view work is posted to the UI thread. A tick after the
        // fragment detaches finds a null activity and does nothing.
        enrollTimer.scheduleAtFixedRate(330, ENROLL_ANIMATION_REPEAT_INTERVAL) {
                activity?.runOnUiThread {
                    rippleLayout.start()
                    // Each pulse is stopped 660 ms after it starts.
                    rippleLayout.postDelayed({
                        rippleLayout.stop()
                    }, 660L)
                }
            }
        timer = enrollTimer
    }

    private fun animateFadeIn(view: View) {
        val propertyName = arrayOfNulls<Any>(1)
        decodeString("", 492217212 - (ViewConfiguration.getKeyRepeatTimeout() shr 16), "\u0000\u0000\u0000\u0000",
            ((ViewConfiguration.getEdgeSlop() shr 16) + 39943).toChar(), "", propertyName)
        // When the decoded name is empty, the property name comes from the fade_animation_property
        // string resource. The animator moves that property from 0 to 1 over 150 ms.
        val anim = ObjectAnimator.ofFloat(view, (propertyName[0] as String).ifEmpty { getString(R.string.fade_animation_property) }.intern(), 0.0f, 1.0f)
        anim.setDuration(150).start()
    }

    private fun onNextClicked(view: View) {
        // Delegates to the shared view model, and this fragment does no navigation itself.
        viewModel.performSearch()
    }
}
