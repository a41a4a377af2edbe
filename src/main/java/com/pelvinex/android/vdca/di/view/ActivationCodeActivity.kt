/*
 * Lets the user enter an activation code, validates it and runs the activation flow through
 * ActivationViewModel. onCreate binds views, injects dependencies, then wires the click, editor
 * and touch listeners and the LiveData observers. After that the view model's streams drive the
 * screen: loading state locks widgets, a scoped token triggers activate, and a DoneScreenState
 * opens VerifyCardOwnerIdentityActivity. Errors appear in tvContactUs and are announced to
 * accessibility services. The companion's tables and flags are set once in its init block and read
 * by decodeName and decodeString, whose results feed a system service lookup and a log message.
 */
package com.pelvinex.android.vdca.di.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.WindowManager
import android.view.accessibility.AccessibilityEvent
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.common.views.ProgressButton
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.enrollment.ActivationViewModel
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.base.DoneScreenState
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.views.FloatLabelLayout
import com.pelvinex.android.vmcp.views.ValidatableEditText
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * getScreenName also goes to setCardDetails, so the view model tags its work with this screen
 * together with the flow name.
 */
class ActivationCodeActivity : VdcaActivity() {

    /**
     * This is a lateinit field, so reading it before activityComponent.inject runs throws
     * UninitializedPropertyAccessException.
     */
    @Inject internal lateinit var activationCodeViewModel: ActivationViewModel

    private lateinit var etActivationCode: ValidatableEditText
    private lateinit var etActivationCodeLayout: FloatLabelLayout
    private lateinit var btPrimaryAction: ProgressButton
    private lateinit var tvContactUs: TextView

    override fun getScreenName(): ScreenName = ScreenName.DIGITAL_ISSUANCE_ACTIVATION

    override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activation_code)

        // The side and bottom system-bar insets become margins on the root, but the top margin
        // stays 0. The status-bar height is added as top padding on the toolbar instead, so the
        // toolbar extends under the status bar. Returning CONSUMED stops child views from applying
        // the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.cl_root)!!) { v, insets ->
            val systemBarsInsetsShowing = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = systemBarsInsetsShowing.left
                topMargin = 0
                rightMargin = systemBarsInsetsShowing.right
                bottomMargin = systemBarsInsetsShowing.bottom
            }
            val statusBarInsetHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            val toolBar = findViewById<View>(R.id.toolbar)
            toolBar!!.updatePadding(0, statusBarInsetHeight, 0, 0)
            WindowInsetsCompat.CONSUMED
        }

        // Views are bound with !!, so a layout missing any of these IDs fails here with a
        // NullPointerException rather than later on first use.
        etActivationCode = findViewById<ValidatableEditText>(R.id.etActivationCode)!!
        etActivationCodeLayout = findViewById<FloatLabelLayout>(R.id.etActivationCodeLayout)!!
        btPrimaryAction = findViewById<ProgressButton>(R.id.btPrimaryAction)!!
        tvContactUs = findViewById<TextView>(R.id.tvContactUs)!!

        // This must run before activationCodeViewModel is first read below.
        activityComponent.inject(this)
        configureToolbarWithBackButton(resourceProvider.getString(R.string.di_activation))
        // ADJUST_PAN pans the window to keep the focused field visible when the keyboard opens,
        // instead of resizing the layout.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        activationCodeViewModel.setCardDetails(getScreenName(), flowName)
        setUpViewClickListeners()
        setUpViewDataObservers()
        etActivationCode.setAccessibilityDescription(resources.getText(R.string.common_text_double_tap_edit))
    }

    /**
     * The button validates with the CONTINUE_BUTTON_TAP label and sends the raw field text to
     * requestActivation. On failed validation it runs handleErrorState for accessibility focus and
     * the support message.
     */
    private fun setUpViewClickListeners() {
        btPrimaryAction.setOnClickListener {
            if (etActivationCode.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
                activationCodeViewModel.requestActivation(etActivationCode.text.toString())
            } else {
                handleErrorState()
            }
        }

        // Every editor action first hides the contact-us error. Only IME_ACTION_DONE is consumed
        // by returning true, and invalid input on Done gets no handleErrorState call, unlike the
        // button.
        etActivationCode.setOnEditorActionListener { _, actionId, _ ->
            hideErrorViews()
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (etActivationCode.validate(EventLabel.CONTINUE_BUTTON_TAP)) {
                    activationCodeViewModel.requestActivation(etActivationCode.text.toString())
                }
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }

        // Returning true consumes the touch, so focus and the keyboard are requested by hand here.
        // decodeString gets offset 125, 126 or 127 depending on the sign of the elapsed CPU time.
        // When its result is empty, ifEmpty falls back to the input_method_service_name resource
        // as the service name.
        etActivationCode.setOnTouchListener { _, _ ->
            etActivationCode.requestFocus()
            val cpuTime = android.os.Process.getElapsedCpuTime()
            (getSystemService(
                decodeString(null, "", null, (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 126).intern().ifEmpty { getString(R.string.input_method_service_name) }
            ) as InputMethodManager).toggleSoftInput(
                InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            true
        }
    }

    /**
     * Each observer is bound to this activity's lifecycle and forwards its value to one handler.
     * refreshTrigger gets an observer that does nothing, which still makes it an active LiveData
     * while the activity is started.
     */
    private fun setUpViewDataObservers() {
        activationCodeViewModel
            .refreshTrigger
            .observe(this) { /* noop */ }
        // The loading flag is passed as the show-or-hide argument of ViewUtils.showOrHideKeyboard
        // for the code field.
        activationCodeViewModel.primaryButtonLoading.observe(this) { setKeyboardVisibility(loading = it) }
        activationCodeViewModel.observePrimaryButtonLoadingState().observe(this) { showProgress(it) }
        activationCodeViewModel.observeGsmError().observe(this) { showGsmError(it) }
        activationCodeViewModel.observeGsmSuccess().observe(this) { showGsmSuccess(it) }
        activationCodeViewModel.observeDialogError().observe(this) { showDialogError(it) }
        activationCodeViewModel.errorMessage.observe(this) { showErrorLayout(it) }
        activationCodeViewModel.tokenLiveData.observe(this) { onDeviceAuthenticationTokenAvailable(it) }
        activationCodeViewModel.navigationEvent.observe(this) { handleNavigationEvent(it) }
    }

    private fun setKeyboardVisibility(loading: Boolean) {
        ViewUtils.showOrHideKeyboard(etActivationCode, loading)
    }

    /**
     * rootView is the top of the view hierarchy, so the whole screen, not only the button's
     * parent, is handed to enableOrDisableWidgets with the inverse of the loading flag.
     */
    private fun showProgress(loading: Boolean) {
        btPrimaryAction.setLoadingState(loading)
        enableOrDisableWidgets(btPrimaryAction.rootView as ViewGroup, !loading)
    }

    /**
     * A null token is ignored. Otherwise activation uses the field's text at the moment the token
     * arrives, not the text from when requestActivation was called.
     */
    private fun onDeviceAuthenticationTokenAvailable(scopedToken: String?) {
        scopedToken ?: return
        activationCodeViewModel.activate(etActivationCode.text.toString(), scopedToken)
    }

    /**
     * A DoneScreenState carries the bundle for the next screen, and null emissions are ignored.
     * Any other NavigationState causes no navigation. It is only logged through HttpLogger with a
     * decodeString result, using offset 127 plus the key-repeat delay shifted right by 16 bits.
     */
    private fun handleNavigationEvent(it: NavigationState?) {
        when (it) {
            is DoneScreenState -> navigateToVerifyCardOwnerScreen(it.bundle)
            null -> {}
            else -> HttpLogger.log(
                decodeString(null, "", null, (ViewConfiguration.getKeyRepeatDelay() shr 16) + 127).intern())
        }
    }

    companion object {
        private const val TAG = "ActivationCodeActivity"

        /**
         * These tables and flags are written only by the init helpers below, when the companion is
         * first initialised. Afterwards decodeName and decodeString only read them.
         */
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var charTable: CharArray? = null
        private var charKey = 0
        private var charMode = false
        private var byteMode = false

        /**
         * The two init helpers write separate fields, so their order does not change the resulting
         * state.
         */
        init {
            initNameTable()
            initCharTable()
        }

        @JvmStatic
        fun createIntent(context: Context, bundle: Bundle?): Intent {
            val intent = Intent(context, ActivationCodeActivity::class.java)
            bundle?.let { intent.putExtras(it) }
            return intent
        }

        private fun initCharTable() {
            charTable = charArrayOf()
            charKey = 1445548076
            charMode = true
            // byteMode is never set back to false, so decodeString takes its byte path whenever it
            // gets past the empty-text check.
            byteMode = true
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 61
        }

        // Builds a method name from the byte table; the bytes are read as ISO-8859-1 characters.
        private fun decodeName(seed: Int, offset: Short, size: Byte): String {
            val table = nameTable
            var index = 4 - offset * 4
            var value = seed * 54 + 67
            // The output length is 1 - 2 * size, so size must be 0 or negative. Size 0 gives one
            // byte and returns before the table is read, while a positive size makes a negative
            // length and ByteArray throws. Each later byte is the running value plus the next
            // table byte, starting at index 4 - 4 * offset.
            val length = 1 - size * 2
            val out = ByteArray(length)
            var pos = 0
            if (table == null) {
                value += length
                index++
            }
            while (true) {
                val next = pos + 1
                // Only the low 8 bits of the running value are stored per byte, while value itself
                // keeps growing as an Int.
                out[pos] = value.toByte()
                if (next == length) {
                    return String(out, Charsets.ISO_8859_1)
                }
                value += table!![index]
                index++
                pos = next
            }
        }

        // Decodes an obfuscated string with helpers that are resolved by reflection and cached.
        private fun decodeString(codes: IntArray?, byteText: String?, charText: String?, offset: Int): String {
            // An empty byteText returns at once, before any table mapping or reflection.
            if (byteText == "") return ""
            val chars = charText?.toCharArray()
            val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = charTable
            // When charTable is set, each of its chars is first passed through a static
            // Int-to-Char method found by reflection. The mapped copy is the table used below.
            if (table != null) {
                val length = table.size
                val mapped = CharArray(length)
                var i = 0
                while (i < length) {
                    val c = table[i]
                    val value: Char = try {
                        // Resolved methods are cached in ReflectionCache.methodCache under fixed
                        // keys, so loadClass and getMethod run only the first time for each key.
                        var method: Any? = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val cls = ReflectionCache.loadClass(
                                1570 - Drawable.resolveOpacity(0, 0),
                                Color.green(0) + 36,
                                (2973 - TextUtils.indexOf("", "", 0)).toChar()) as Class<*>
                            val b1 = (nameSeed and 3).toByte()
                            val b2 = (b1 - 1).toByte()
                            method = cls.getMethod(decodeName(b1.toInt(), b2.toShort(), b2), Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (t: Throwable) {
                        // Method.invoke wraps exceptions from the target in
                        // InvocationTargetException; rethrowing the cause hands the underlying
                        // exception to the caller.
                        throw t.cause ?: t
                    }
                    mapped[i] = value
                    i++
                }
                table = mapped
            }
            val key = charKey
            // shift comes from charKey through another reflected static Int method and is
            // subtracted from every output char.
            val shift: Int = try {
                var method: Any? = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val cls = ReflectionCache.loadClass(
                        (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1640,
                        View.MeasureSpec.getMode(0) + 35,
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 500).toChar()) as Class<*>
                    method = cls.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, key) as Int
            } catch (t: Throwable) {
                throw t.cause ?: t
            }
            // In every path, output position i takes source element size - 1 - i, so the input is
            // read back to front. The byte path adds offset before indexing the table, while the
            // char and int paths subtract it.
            if (byteMode) {
                range.size = bytes!!.size
                val out = CharArray(range.size)
                range.index = 0
                // No line in this loop body changes range.index, so the loop ends only if the
                // reflected call that receives range advances it.
                while (range.index < range.size) {
                    out[range.index] = table!![bytes[range.size - 1 - range.index] + offset] - shift
                    try {
                        // The char path uses the same cache key, so whichever path resolves this
                        // method first supplies it to both.
                        var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = 69 - Gravity.getAbsoluteGravity(0, 0)
                            val second = TextUtils.getOffsetBefore("", 0) + 34
                            val minVolume = AudioTrack.getMinVolume()
                            method = (ReflectionCache.loadClass(
                                first,
                                second,
                                (52707 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                return String(out)
            }
            // This path is reached only when byteMode is false, and chars, taken from charText,
            // must then be non-null.
            if (charMode) {
                range.size = chars!!.size
                val out = CharArray(range.size)
                range.index = 0
                while (range.index < range.size) {
                    out[range.index] = table!![chars[range.size - 1 - range.index].code - offset] - shift
                    try {
                        var method: Any? = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                Color.green(0) + 69,
                                34 - ExpandableListView.getPackedPositionGroup(0L),
                                (52706 - KeyEvent.getModifierMetaStateMask().toByte()).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (t: Throwable) {
                        throw t.cause ?: t
                    }
                }
                return String(out)
            }
            // This is the fallback when both flags are false. Unlike the other paths it advances
            // range.index itself, with no reflective call per character.
            range.size = codes!!.size
            val out = CharArray(range.size)
            range.index = 0
            while (range.index < range.size) {
                out[range.index] = table!![codes[range.size - 1 - range.index] - offset] - shift
                range.index++
            }
            return String(out)
        }
    }

    /**
     * The message is both shown in tvContactUs and announced, so a screen reader speaks it even
     * when focus is elsewhere.
     */
    private fun showErrorLayout(errorMessage: String?) {
        tvContactUs.visibility = View.VISIBLE
        tvContactUs.text = errorMessage
        tvContactUs.announceForAccessibility(errorMessage)
    }

    private fun hideErrorViews() {
        // GONE takes the view out of layout, so its space closes rather than staying blank.
        tvContactUs.visibility = View.GONE
    }

    /**
     * Starts the next screen with the done state's bundle as extras. This activity is not finished
     * here, so it stays on the back stack.
     */
    private fun navigateToVerifyCardOwnerScreen(bundle: Bundle) {
        val intent = Intent(applicationContext, VerifyCardOwnerIdentityActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * The field is briefly marked unimportant for accessibility, so the focus event goes to the
     * layout, whose description is now the field's error, and that error is announced. Importance
     * is then restored, and focus returns to the field after the delay from
     * change_focus_delay_3000.
     */
    private fun handleErrorState() {
        etActivationCode.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        etActivationCodeLayout.contentDescription = etActivationCode.error
        etActivationCodeLayout.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED)
        etActivationCode.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES)
        setAccessibilityFocus(
            etActivationCode,
            resources.getInteger(R.integer.change_focus_delay_3000))
        // The message is fetched through the view model's static dispatcher.
        val args = arrayOfNulls<Any>(1)
        args[0] = activationCodeViewModel
        // The view model's support error message then replaces whatever tvContactUs showed before.
        showErrorLayout(
            (args[0] as ActivationViewModel).getSupportErrorMessage())
    }
}
