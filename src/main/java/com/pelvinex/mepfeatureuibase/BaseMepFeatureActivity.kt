/*
 * Provides a base activity for feature screens that inflates a fixed layout with a toolbar and a
 * navigation host, and lets each subclass supply the navigation graph. The toolbar Up button and
 * system back share one path: it hides the keyboard, then lets the current fragment consume the
 * event. Touches outside a focused text field clear its focus and hide the keyboard, and resources
 * are obtained through ViewStyler. A companion object rebuilds string constants at runtime by
 * slicing a shared character table and passing characters through methods found by reflection and
 * cached in ReflectionCache, whose names decodeMethodName produces.
 */
package com.pelvinex.mepfeatureuibase

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Rect
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ExpandableListView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.NavController
import androidx.navigation.NavGraph
import androidx.navigation.NavInflater
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.setupActionBarWithNavController
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.inAppUICore.ViewStyler
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import java.lang.reflect.Method

abstract class BaseMepFeatureActivity : AppCompatActivity() {

    companion object {
        /**
         * Shared inputs of the two decoders: methodNameBytes supplies the byte differences used by
         * decodeMethodName, and charTable is the pool that decodeString slices.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        private var charTable: CharArray? = charArrayOf()

        @JvmField
        val FEATURE_NAME: String

        /**
         * Runs once when the companion is initialised; intern() stores the canonical pooled
         * instance of the decoded text.
         */
        init {
            val out = arrayOfNulls<Any>(1)
            decodeString("", intArrayOf(), true, out)
            FEATURE_NAME = (out[0] as String).intern()
        }

        // Decodes an encoded string constant into out[0].
        private fun decodeString(encoded: String?, params: IntArray, reverse: Boolean, out: Array<Any?>) {
            // Stages, in order: remap the table, copy params[1] characters starting at params[0],
            // and run each through one of two reflective methods if encoded is non-null. Then
            // rotate left by params[3], reverse if requested, and subtract params[2] from every
            // code.
            var flags: ByteArray? = null
            if (encoded != null) {
                if (encoded == "") { out[0] = ""; return }
                // A non-null encoded string yields one flag byte per output character; a null one
                // skips the flag stage entirely.
                flags = (encoded as java.lang.String).getBytes("")
            }
            val cursor = DecodeState2()
            val start = params[0]
            val length = params[1]
            val shift = params[2]
            val rotation = params[3]
            // Every table character goes through a one-argument reflective method. Only the local
            // copy is replaced and charTable keeps its contents, so this mapping is repeated on
            // each call.
            var table = charTable
            if (table != null) {
                val size = table.size
                val mapped = CharArray(size)
                for (i in 0 until size) {
                    val c = table[i]
                    val mappedChar: Char
                    try {
                        val args = arrayOf<Any?>(c.code)
                        // Each Method is resolved once per key and stored in
                        // ReflectionCache.methodCache; later calls reuse the cached entry.
                        var method = ReflectionCache.methodCache[-1806255874]
                        if (method == null) {
                            val complexToFloat = TypedValue.complexToFloat(0)
                            val type = ReflectionCache.lookupClass(
                                    (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1820,
                                    (ViewConfiguration.getPressedStateDuration() shr 16) + 35,
                                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()) as Class<*>
                            val seed: Byte = 3
                            val offset = (seed - 3).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(seed.toShort(), offset, offset.toInt(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1806255874] = method
                        }
                        mappedChar = (method as Method).invoke(null, *args) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps failures of the called method in
                        // InvocationTargetException; rethrowing its cause hands the original
                        // exception to the caller.
                        throw t.cause ?: t
                    }
                    mapped[i] = mappedChar
                }
                table = mapped
            }
            var chars = CharArray(length)
            // Throws if start plus length runs past the end of the table.
            System.arraycopy(table, start, chars, 0, length)
            if (flags != null) {
                val decoded = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                // The loop body never increments cursor.index itself; it only advances through the
                // reflective call at the end of each pass, which receives the cursor.
                while (cursor.index < length) {
                    if (flags[cursor.index] == 1.toByte()) {
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val result: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.methodCache[189005489]
                            if (method == null) {
                                val type = ReflectionCache.lookupClass(
                                        1386 - KeyEvent.normalizeMetaState(0),
                                        42 - TextUtils.getOffsetBefore("", 0),
                                        (TextUtils.indexOf("", '0') + 28912).toChar()) as Class<*>
                                val seed: Byte = 0
                                val offset = seed
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(seed.toShort(), offset, offset.toInt(), name)
                                method = type.getMethod(name[0] as String,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[189005489] = method
                            }
                            result = (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[position] = result
                    } else {
                        val position = cursor.index
                        val current = chars[cursor.index]
                        val result: Char
                        try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = previous.code
                            args[0] = current.code
                            var method = ReflectionCache.methodCache[1076509170]
                            if (method == null) {
                                val type = ReflectionCache.lookupClass(
                                        1386 - TextUtils.getOffsetAfter("", 0),
                                        41 - MotionEvent.axisFromString(""),
                                        (28911 - ExpandableListView.getPackedPositionGroup(0L)).toChar()) as Class<*>
                                val seed: Byte = 1
                                val offset = (seed - 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(seed.toShort(), offset, offset.toInt(), name)
                                method = type.getMethod(name[0] as String,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache[1076509170] = method
                            }
                            result = (method as Method).invoke(null, *args) as Char
                        } catch (t: Throwable) {
                            throw t.cause ?: t
                        }
                        decoded[position] = result
                    }
                    // The chain carries the decoded output forward, not the input character.
                    previous = decoded[cursor.index]
                    try {
                        val args = arrayOfNulls<Any>(2)
                        args[1] = cursor
                        args[0] = cursor
                        var method = ReflectionCache.methodCache[1378882838]
                        if (method == null) {
                            val first = View.MeasureSpec.getMode(0) + 1317
                            val second = 34 - TextUtils.indexOf("", "", 0)
                            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                            val type = ReflectionCache.lookupClass(first, second,
                                    ((if (currentThreadTimeMillis < -1L) -1
                                    else if (currentThreadTimeMillis == -1L) 0 else 1) - 1).toChar()) as Class<*>
                            // Unlike the other lookups, this seed depends on the current length of
                            // methodNameBytes.
                            val seed = methodNameBytes!!.size.toByte()
                            val offset = (seed - 4).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(seed.toShort(), offset, offset.toInt(), name)
                            method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[1378882838] = method
                        }
                        (method as Method).invoke(null, *args)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                chars = decoded
            }
            // Left rotation: with length 5 and rotation 2, split is 3, so copy[0..1] lands at
            // chars[3..4] and copy[2..4] at chars[0..2]. That turns abcde into cdeab; rotation
            // must not exceed length.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }
            // Reversal happens after rotation, so cdeab becomes baedc.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index = cursor.index + 1
                }
                chars = reversed
            }
            // Subtracts params[2] from each character code, so 'd' with a shift of 3 becomes 'a'.
            // A zero or negative shift leaves the characters unchanged.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = chars[cursor.index] - params[2]
                    cursor.index = cursor.index + 1
                }
            }
            out[0] = String(chars)
        }

        // Decodes a reflectively used method name into out[0].
        private fun decodeMethodName(seed: Short, offset: Byte, count: Int, out: Array<Any?>) {
            // Builds count*4+1 bytes. The first is seed+69, and each next one is the previous
            // value minus methodNameBytes[position], where position starts at 4-offset*4 and rises
            // by one per byte. For example, a value of 100 and a source byte of 3 give 97 next;
            // with count 0 the first byte alone forms the name.
            var value = seed + 69
            var position = 4 - offset * 4
            val size = count * 4 + 1
            val source = methodNameBytes
            val bytes = ByteArray(size)
            var index: Int
            // When methodNameBytes is null the first byte becomes size minus the start value. Any
            // further byte would read through source!!, so only a one-byte result completes in
            // that case.
            if (source == null) {
                value = -value + size
                position++
                index = 0
            } else {
                index = 0
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == size) {
                    // The hibyte constructor turns each byte into a char whose high byte is zero,
                    // i.e. the byte's value masked with 0xFF.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value = -source!![position] + value
                position++
                index = next
            }
        }
    }

    /**
     * Assigned in initNavigation during onCreate; subclasses can read it only after that point.
     */
    protected lateinit var navController: NavController
    private lateinit var navHostFragment: NavHostFragment

    /**
     * Wraps the incoming context before the superclass stores it, so resources resolved through
     * this activity use the adjusted locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(newBase.applyDefaultLocale())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first: initActionBar and initNavigation both look up the toolbar
        // and the navigation host inside it.
        setContentView(R.layout.activity_base_mep_feature)
        initActionBar()
        initNavigation()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Derives the locale-adjusted context again for the new configuration.
        val updatedContext = this.applyDefaultLocale()
        LocalConfiguration.provides(updatedContext.resources.configuration)
        LocalContext.provides(updatedContext)
    }

    /**
     * Subclasses build their graph with the supplied inflater; it becomes the host's graph in
     * initNavigation.
     */
    abstract fun getNavGraph(navInflater: NavInflater): NavGraph

    private fun initNavigation() {
        // If the container holds no NavHostFragment, the method returns early and both lateinit
        // fields stay unset, so later reads of them throw.
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment_container)
                as NavHostFragment?
                ?: return
        this.navHostFragment = navHostFragment
        navController = this.navHostFragment.navController
        val navInflater = this.navHostFragment.navController.navInflater
        // The activity's extras are the first screen's arguments.
        this.navHostFragment.navController.setGraph(getNavGraph(navInflater), intent.extras)
        // Wired after setGraph so the action bar's Up indicator follows destination changes.
        setupActionBarWithNavController(navController, getAppBarConfiguration())
    }

    open fun getAppBarConfiguration(): AppBarConfiguration {
        // With an empty top-level set, no destination counts as top level and Up is shown
        // everywhere, even on the start destination. The fallback listener reports the navigate-up
        // as not handled; subclasses may override this method.
        return AppBarConfiguration.Builder(emptySet<Int>())
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
    }

    private fun initActionBar() {
        (findViewById<View>(R.id.toolbar) as Toolbar).let(::setSupportActionBar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // The title is hidden while the Up arrow stays visible.
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up is routed through onBackPressed so it gets the same keyboard hiding and fragment
        // handling as system back.
        onBackPressed()
        return true
    }

    override fun onBackPressed() {
        // If the decoded service name is empty, the string resource supplies the name instead.
        val serviceName = arrayOfNulls<Any>(1)
        decodeString("", intArrayOf(), true, serviceName)
        val inputMethodManager: InputMethodManager =
                getSystemService((serviceName[0] as String).intern().ifEmpty { getString(R.string.input_method_service_name) }) as InputMethodManager
        // The keyboard is hidden only when the input method manager reports itself active.
        if (inputMethodManager.isActive) {
            inputMethodManager.hideSoftInputFromWindow(
                    window.decorView.rootView.windowToken,
                    0
            )
        }
        // The safe cast yields null for fragments that do not implement BackNavigationHandler,
        // which makes the event count as unconsumed.
        val primaryNavigationFragment = navHostFragment
                .childFragmentManager
                .primaryNavigationFragment as? BackNavigationHandler

        // Back events consumed by the handler are not propagated.
        val isBackEventConsumed = primaryNavigationFragment?.let {
            // Because of short-circuiting, consumeBackPress is called only when isBackEnabled
            // returns true.
            it.isBackEnabled() && it.consumeBackPress()
        } ?: false

        if (!isBackEventConsumed) {
            // The back event has not been consumed -> propagate it up
            super.onBackPressed()
        }

    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Only the initial press is inspected; null events and later motion go straight to the
        // superclass.
        if (ev != null && ev.action == MotionEvent.ACTION_DOWN) {
            val focusedView: View? = currentFocus
            if (focusedView is EditText) {
                val touchTargetRect = Rect()
                val editText: EditText = focusedView
                editText.getGlobalVisibleRect(touchTargetRect)
                // Raw coordinates are screen based, matching the global visible rectangle, so a
                // press anywhere outside the field's on-screen area clears its focus.
                if (!touchTargetRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                    editText.clearFocus()
                    val serviceName = arrayOfNulls<Any>(1)
                    decodeString("", intArrayOf(), true, serviceName)
                    val imm: InputMethodManager =
                            getSystemService((serviceName[0] as String).intern().ifEmpty { getString(R.string.input_method_service_name) }) as InputMethodManager
                    imm.hideSoftInputFromWindow(editText.windowToken, 0)
                }
            }
        }
        // The event is always forwarded, so the touch still reaches its target after the keyboard
        // is hidden.
        return super.dispatchTouchEvent(ev)
    }

    override fun getResources(): Resources {
        // The dispatcher receives the styler, the superclass resources and this activity, in that
        // order; whatever it returns is cast to Resources.
        val args = arrayOfNulls<Any>(3)
        val styler = ViewStyler
        args[0] = styler
        args[1] = super.getResources()
        args[2] = this
        return ViewStyler.dispatch(args, 1806386254, -1806386253, System.identityHashCode(styler)) as Resources
    }

    fun showGlobalStatusMessage(
            statusMessage: StatusMessage,
            message: String,
            duration: Long = -1L,
    ) {
        // The message is trimmed, the title comes from the status message itself, and the duration
        // is passed on unchanged, with -1L when omitted.
        StatusMessageManager.show(
                this,
                statusMessage,
                message.trim(),
                statusMessage.title(this),
                duration)
    }

    fun hideToolBar() {
        // With no action bar the method does nothing.
        supportActionBar?.hide() ?: return
    }

    fun showToolBar() {
        supportActionBar?.show()
    }

    /**
     * Implemented by navigation fragments that want to intercept back: returning true from
     * consumeBackPress stops the event, and it is only asked when isBackEnabled is true.
     */
    interface BackNavigationHandler {
        fun isBackEnabled(): Boolean
        fun consumeBackPress(): Boolean
    }

}
