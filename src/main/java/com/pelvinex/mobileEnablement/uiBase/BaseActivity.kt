/*
 * Provides a base activity that localizes its context, routes resource lookup through ViewStyler,
 * sets the toolbar as the action bar and swaps fragments in R.id.fragment_container. Back presses
 * and taps outside a focused CoreEditText both hide the soft keyboard through InputMethodManager.
 * The service name for that comes from decodeString, and a string resource is used when the result
 * is empty. A back press is then offered to the current fragment, if it implements
 * BackPressHandler, before default handling runs. Companion helpers decodeString and decodeBytes
 * build strings from encoded chars and bytes, using shared key fields and methods cached in
 * ReflectionCache.
 */
package com.pelvinex.mobileEnablement.uiBase

import android.content.Context
import android.content.res.Resources
import android.graphics.PointF
import android.graphics.Rect
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.WindowInsetsController
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.mobileEnablement.ui.textField.CoreEditText
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.secureScreens.SecuredScreenshotActivity
import java.lang.reflect.Method

open class BaseActivity : SecuredScreenshotActivity() {

    /**
     * Contract for the fragment in R.id.fragment_container, checked by onBackPressed each time
     * back is pressed.
     */
    interface BackPressHandler {
        /**
         * Only when this returns true is consumeBackPress consulted.
         */
        fun isBackInterceptEnabled(): Boolean

        /**
         * Return true to intercept and consume back press
         */
        fun consumeBackPress(): Boolean
    }

    /**
     * Wraps the incoming context before super sees it, so everything resolved through this
     * activity's base context uses the localized one.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase))
    }

    /**
     * Returns whatever ViewStyler.dispatch yields for an array of ViewStyler, the superclass
     * resources and this activity. A result that is not Resources fails the cast with
     * ClassCastException.
     */
    override fun getResources(): Resources =
        ViewStyler.dispatch(arrayOf(ViewStyler, super.getResources(), this), 1806386254, -1806386253, System.identityHashCode(
            ViewStyler
        )) as Resources

    override fun onStart() {
        super.onStart()
        // This is the first access to the lazy toolbar, which runs after the layout is set. If no
        // view has R.id.toolbar, null is passed and the action bar stays unset, so the safe calls
        // below do nothing.
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    /**
     * Routes the toolbar's up arrow through the same keyboard hiding and fragment checks as the
     * hardware back key.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        val minVolume = AudioTrack.getMinVolume()
        val serviceName = arrayOfNulls<Any>(1)
        // With an empty input, decodeString stores an empty string, so the ifEmpty below falls
        // back to the R.string.input_method_service_name resource.
        decodeString("", 12 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1), serviceName)
        (getSystemService((serviceName[0] as String).intern().ifEmpty { getString(R.string.input_method_service_name) }) as InputMethodManager).apply {
            if (isActive) {
                hideSoftInputFromWindow(window.decorView.rootView.windowToken, 0)
            }
        }

        val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
        // Default back handling runs when the fragment is not a BackPressHandler, or when it
        // enables interception and consumeBackPress returns false. When interception is disabled,
        // or consumeBackPress returns true, super is not called.
        if (fragment !is BackPressHandler || (fragment.isBackInterceptEnabled() && !fragment.consumeBackPress())) {
            super.onBackPressed()
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the first touch of a gesture is checked, so moves and releases never clear focus.
        if (ev?.action == MotionEvent.ACTION_DOWN) {
            currentFocus?.let { focusedView ->
                if (focusedView is CoreEditText) {
                    val outRect = Rect();
                    focusedView.getGlobalVisibleRect(outRect);
                    // Uses raw screen coordinates because getGlobalVisibleRect reports the field's
                    // bounds in screen space, not in view-local space.
                    if (!outRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                        focusedView.clearFocus()
                        val serviceName = arrayOfNulls<Any>(1)
                        decodeString("", android.os.Process.getElapsedCpuTime().compareTo(0L) + 11, serviceName)
                        (getSystemService((serviceName[0] as String).intern().ifEmpty { getString(R.string.input_method_service_name) }) as InputMethodManager).hideSoftInputFromWindow(focusedView.windowToken, 0)
                    }
                }
            }
        }
        // The event is always passed on, so the tap that dismissed the keyboard still reaches the
        // view under it.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Lazy caches the first lookup, including null, so a first access made before the layout is
     * set would keep null for the activity's lifetime.
     */
    private val toolbar: Toolbar? by lazy { findViewById(R.id.toolbar) }

    /**
     * Skips the keyboard hiding and the BackPressHandler check in onBackPressed and goes straight
     * to the superclass back handling.
     */
    fun doBackPressed() {
        super.onBackPressed()
    }

    /**
     * No back-stack entry is added, so back does not return to the replaced fragment.
     */
    fun replaceFragment(fragment: ActionBarFragment) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment as Fragment)
            .commit()
    }

    /**
     * The unnamed back-stack entry lets a later back press restore the previous fragment. commit
     * is asynchronous, so messages are dismissed before the new fragment is attached.
     */
    fun addToBackStack(fragment: ActionBarFragment, dismissMessage: Boolean = true) {
        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragment_container, fragment as Fragment)
            .addToBackStack(null)
            .commit()
        if (dismissMessage) {
            StatusMessageManager.dismissAll()
        }
    }

    /**
     * Trims the message and takes the title from the StatusMessage itself. The default duration of
     * -1 is passed to StatusMessageManager unchanged.
     */
    fun showGlobalStatusMessage(statusMessage: StatusMessage, message: String, duration: Long = -1) {
        StatusMessageManager.show(
            this,
            statusMessage,
            message.trim(),
            statusMessage.title(this),
            duration
        )
    }

    fun hideToolBar() {
        supportActionBar?.hide()
    }

    fun showToolBar() {
        supportActionBar?.show()
    }

    /**
     * For example, black has luminance 0.0, so the light-status-bar flag is cleared and the icons
     * turn light, while white has 1.0, so the flag is set and the icons turn dark.
     */
    fun adjustStatusBarIconsColor(color: Int) {
        val lum = ColorUtils.calculateLuminance(color)
        (window.insetsController)?.run {
            if (lum < .5)
                setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
            else
                setSystemBarsAppearance(
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                    WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS,
                )
        }
    }

    @Suppress("unused", "DEPRECATION", "UNUSED_PARAMETER")
    companion object {
        /**
         * Decodes an encoded string literal, two chars per step, and stores the first
         * [listIndex] chars of the result in arrayOfObject[0].
         */
        @kotlin.jvm.JvmStatic
        private fun decodeString(input: String?, listIndex: Int, arrayOfObject: Array<Any?>) {
            // A null input passes this check and then fails at the !! below with
            // NullPointerException.
            if (input == "") { arrayOfObject[0] = ""; return }
            val source = input!!.toCharArray()
            val position = Position2()
            val decoded = CharArray(source.size)
            position.index = 0
            val pair = CharArray(2)
            // Each step reads two chars, so the input length must be even, or
            // source[position.index + 1] goes out of bounds on the last char.
            while (position.index < source.size) {
                pair[0] = source[position.index]
                pair[1] = source[position.index + 1]
                // Each pair gets 16 rounds, with sum starting at 58224 and dropping by 40503 per
                // round as an Int that is never truncated to a char.
                var sum = 58224
                var round = 0
                try {
                    while (round < 16) {
                        val right = pair[1]
                        val left = pair[0]
                        val mixedLeft = (left.code + sum) xor ((left.code shl 4) + (firstHalfMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        val shiftedLeft = left.code ushr 5
                        // Both halves of a round share this cache key, so after the first lookup
                        // the second one in a round is always a cache hit.
                        var mixMethod = ReflectionCache.cache[-1116243548]
                        if (mixMethod == null) {
                            mixMethod = (ReflectionCache.lookupClass(
                                103 - (ViewConfiguration.getTapTimeout() shr 16),
                                35 - (ViewConfiguration.getTouchSlop() shr 8),
                                (SystemClock.elapsedRealtimeNanos().compareTo(0L) - 1).toChar()
                            ) as Class<*>).getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, mixMethod)
                        }
                        val newRight = (mixMethod as Method).invoke(
                            null,
                            right.code,
                            mixedLeft,
                            shiftedLeft,
                            firstHalfKey.code
                        ) as Char
                        // The right half is updated first, and that new value feeds the left-half
                        // mix below, so the order of the two halves matters.
                        pair[1] = newRight

                        val currentLeft = pair[0]
                        val mixedRight = (newRight.code + sum) xor ((newRight.code shl 4) + (secondHalfMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        val shiftedRight = newRight.code ushr 5
                        mixMethod = ReflectionCache.cache[-1116243548]
                        if (mixMethod == null) {
                            mixMethod = (ReflectionCache.lookupClass(
                                TextUtils.getTrimmedLength("") + 103,
                                TextUtils.getTrimmedLength("") + 35,
                                ExpandableListView.getPackedPositionGroup(0L).toChar()
                            ) as Class<*>).getMethod(
                                "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache.put(-1116243548, mixMethod)
                        }
                        pair[0] = (mixMethod as Method).invoke(
                            null,
                            currentLeft.code,
                            mixedRight,
                            shiftedRight,
                            secondHalfKey.code
                        ) as Char
                        sum -= 40503
                        round++
                    }
                    // The output keeps the pair's position in the input, so decoded has the same
                    // length as the input.
                    decoded[position.index] = pair[0]
                    decoded[position.index + 1] = pair[1]

                    // Advances the position to the next pair
                    var advanceMethod = ReflectionCache.cache[-937935772]
                    if (advanceMethod == null) {
                        val pointLength = PointF.length(0f, 0f)
                        val owner = ReflectionCache.lookupClass(
                            KeyEvent.keyCodeFromString("") + 1143,
                            (ViewConfiguration.getJumpTapTimeout() shr 16) + 35,
                            ((if (pointLength > 0f) 1 else if (pointLength == 0f) 0 else -1) + 24942).toChar()
                        ) as Class<*>
                        // Reads the first entry of decodeKeys, so an empty or null table throws
                        // here before the method name is built.
                        val keyByte = (decodeKeys!![0] - 1).toByte()
                        val methodName = arrayOfNulls<Any>(1)
                        decodeBytes(keyByte.toShort(), keyByte.toInt(), keyByte.toShort(), methodName)
                        advanceMethod = owner.getMethod(methodName[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    // Unwraps the reflection wrapper, so callers see the exception thrown by the
                    // invoked method itself.
                    throw e.cause ?: e
                }
            }
            // Keeps only the first listIndex chars. A listIndex larger than the input length
            // throws StringIndexOutOfBoundsException.
            arrayOfObject[0] = String(decoded, 0, listIndex)
        }

        /**
         * Key table read by decodeBytes and by the method-name step in decodeString.
         */
        private var decodeKeys: ByteArray? = byteArrayOf()
        /**
         * This field and the three below feed the round mixing in decodeString, the masks into the
         * shift terms and the keys into the cached method's last argument.
         */
        private var secondHalfMask: Char = '\uf895'
        private var secondHalfKey: Char = '\u0539'
        private var firstHalfMask: Char = '\u3c05'
        private var firstHalfKey: Char = '\uefc3'

        @kotlin.jvm.JvmStatic
        private fun decodeBytes(initialState: Short, offset: Int, stateDelta: Short, arrayOfObject: Array<Any?>) {
            // For example, an offset of 2 gives 7 output bytes, which reads 6 entries of keys,
            // because the last byte is written before the loop exits.
            val size = offset * 3 + 1
            val keys = decodeKeys
            // The starting index in keys moves back three entries for each unit of initialState.
            var keyIndex = 4 - initialState * 3
            var currentState = stateDelta * 3 + 114
            val byteArray = ByteArray(size)
            var currentIndex = 0

            // With no table, the start index and state are set from size instead, but the loop
            // below still dereferences keys whenever size is above 1.
            if (keys == null) {
                val nextKeyIndex = keyIndex + 1
                currentState = -keyIndex + size
                keyIndex = nextKeyIndex
            }

            while (true) {
                val nextIndex = currentIndex + 1
                // The current state is stored before it is updated, so the first output byte is
                // always the starting state.
                byteArray[currentIndex] = currentState.toByte()

                if (nextIndex == size) {
                    // ISO-8859-1 maps each byte to exactly one char, so the resulting string has
                    // exactly size chars.
                    arrayOfObject[0] = String(byteArray, Charsets.ISO_8859_1)
                    return
                }

                val key = keys!![keyIndex]
                keyIndex++
                currentIndex = nextIndex
                // Each following byte is the previous state minus the next key entry, truncated to
                // a byte when stored.
                currentState = -key + currentState
            }
        }

    }

}
