/*
 * Runs a two-step identity check and returns RESULT_OK to its caller when the check succeeds. The
 * activity reads a pan GUID and an event type from its intent extras and passes them to an
 * injected view model, which holds all flow state. It then only renders that state through
 * LiveData observers: it swaps between a method-choice fragment and a code-entry fragment, toggles
 * a progress bar, opens legal text, shows errors and finishes. Extra keys are built at runtime by
 * character-decoding helpers in the companion object, with string resources used whenever a built
 * key is empty. Those helpers find their per-character steps by reflection and cache each resolved
 * Method in ReflectionCache.
 */
package com.pelvinex.android.vdca.oneTimePassword.view

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updateLayoutParams
import androidx.lifecycle.LiveData
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.otp.OneTimePasswordViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Back presses are not handled here; they go to the view model, which either moves the flow back a
 * step or emits a back-navigation event.
 */
class OneTimePasswordActivity : VdcaActivity() {

    /**
     * Filled by activityComponent.inject in onCreate, so nothing may read it before that call.
     */
    @Inject
    internal lateinit var viewModel: OneTimePasswordViewModel

    /**
     * Assigned in onCreate right after setContentView; showProgressBar reads it, so no loading
     * event may be delivered before then.
     */
    protected lateinit var activityGeneralProgressBar: ProgressBar

    /**
     * Both fragments are created once per activity instance and reused by loadFragment on every
     * screen switch; onCreate gives each one the view model before any screen can be shown.
     */
    private val chooseVerificationFragment: VerificationMethodFragment = VerificationMethodFragment.newInstance()
    private val enterCodeFragment: OtpCodeFragment = OtpCodeFragment.create()

    /**
     * Starts at the first step and is updated by showScreen, so getScreenName reports the step
     * that is currently visible.
     */
    private var currentScreenName: ScreenName = ScreenName.OTP_VERIFY_IDENTITY

    override fun getScreenName(): ScreenName = currentScreenName

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars; the insets
        // listener below then restores the spacing.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_general_with_progress)
        adjustStatusBarIconsColor(R.color.mep_white)

        // Side system-bar insets become the root's left and right margins, top and bottom margins
        // are forced to 0, and the status bar height moves into the toolbar's top padding. With a
        // 24 px status bar, the toolbar gets 24 px of top padding and the root gets no top margin.
        // Returning CONSUMED stops the child views from applying the same insets again.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.cl_root)!!) { v, insets ->
            val statusBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                leftMargin = statusBars.left
                bottomMargin = 0
                rightMargin = statusBars.right
                topMargin = 0
            }
            val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
            findViewById<Toolbar>(R.id.toolbar)!!.setPadding(0, statusBarHeight, 0, 0)
            WindowInsetsCompat.CONSUMED
        }

        activityGeneralProgressBar = findViewById<ProgressBar>(R.id.activity_general_progress_bar)!!
        // Must run before viewModel.setup below, because the lateinit field is still unset until
        // this call.
        activityComponent.inject(this)

        // The key must be chosen the same way createIntent chooses it; if the two keys differ, the
        // lookup returns null and the activity closes below.
        val panGuid = intent?.extras?.getString(EXTRA_PAN_GUID.ifEmpty { getString(R.string.otp_pan_guid_key) })

        val eventType = intent?.extras?.getString(EXTRA_EVENT_TYPE.ifEmpty { getString(R.string.otp_event_type_key) })

        // If either extra is missing, the activity logs a warning and finishes without setting a
        // result; the return skips observer setup and the start of the view model.
        if (panGuid == null || eventType == null) {
            ConsoleLogger.logWarning(TAG, decodeString(151, 43, false, 43, "").intern())
            finish()
            return
        }

        // The order matters: setup gives the view model its inputs, the fragments get the view
        // model before a screen event can load them, and start comes only after every observer is
        // in place.
        viewModel.setup(panGuid, eventType)
        chooseVerificationFragment.viewModel = viewModel
        enterCodeFragment.viewModel = viewModel
        setupObservers()
        viewModel.start()
    }

    private fun setupObservers() {
        viewModel.observeLoading().observe(this) { showProgressBar(it) }

        // The screen stream is reached through the view model's static dispatcher
        val screenArgs = arrayOf<Any?>(viewModel)
        // The screen stream comes from a static dispatch call whose only argument is the view
        // model, plus its identity hash. The cast only checks for LiveData; the element type is
        // checked when each value reaches showScreen.
        @Suppress("UNCHECKED_CAST")
        val screens = OneTimePasswordViewModel.dispatch(
            screenArgs, -593416200, 593416206, System.identityHashCode(screenArgs[0])
        ) as LiveData<OneTimePasswordViewModel.Screen?>
        screens.observe(this) { showScreen(it) }

        viewModel.observeLegalLink().observe(this) { navigateToLegal(it) }
        // Calls the superclass directly, skipping the override below, so a back-navigation event
        // closes the screen instead of going back into viewModel.handleBack.
        viewModel.observeBackNavigation().observe(this) { super.onBackPressed() }

        viewModel.observeVerificationSuccess().observe(this) {
            setResult(RESULT_OK)
            finish()
        }

        // The lambda given to showDialogError finishes the activity when it is invoked.
        viewModel.observeDialogError().observe(this) { message ->
            showDialogError(message) { finish() }
        }
        viewModel.observeGsmError().observe(this) { messageRes: String -> showGsmError(messageRes) }
    }

    /**
     * A null value changes nothing; true shows the bar and false removes it from layout with GONE.
     */
    private fun showProgressBar(loading: Boolean?) {
        loading?.let { activityGeneralProgressBar.setVisibility(if (loading) View.VISIBLE else View.GONE) }
    }

    /**
     * A null screen is ignored. Each known screen loads its fragment into the shared container,
     * sets the toolbar title and updates currentScreenName; any other Screen value changes
     * nothing.
     */
    private fun showScreen(screenToShow: OneTimePasswordViewModel.Screen?) {
        screenToShow ?: return

        when (screenToShow) {
            OneTimePasswordViewModel.Screen.ChooseVerificationMethod -> {
                loadFragment(chooseVerificationFragment, false, R.id.fragment_container)
                configureToolbarWithBackButton(getString(R.string.otp_verify_screen_title))
                currentScreenName = ScreenName.OTP_VERIFY_IDENTITY
            }

            OneTimePasswordViewModel.Screen.EnterOtp -> {
                loadFragment(enterCodeFragment, false, R.id.fragment_container)
                configureToolbarWithBackButton(getString(R.string.otp_enter_code_screen_title))
                currentScreenName = ScreenName.ENTER_CODE
            }

            else -> {}
        }
    }

    /**
     * A null link does nothing; otherwise the link value is passed with the three legal texts to
     * LegalActivity.
     */
    private fun navigateToLegal(link: Int?) {
        link?.let {
            startActivity(
                LegalActivity.createIntent(
                    this@OneTimePasswordActivity,
                    LegalTexts.getTermsAndConditions(),
                    LegalTexts.getPrivacyPolicyText(),
                    LegalTexts.getDisclosuresText(),
                    it
                )
            )
        }
    }

    override fun onBackPressed() {
        viewModel.handleBack()
    }

    /**
     * Holds the extra keys, the intent factory used by callers, and the helpers that build strings
     * at runtime.
     */
    companion object {

        // Key mixed into every character by decodeString
        private val charKey: Int = -109630777

        /**
         * Step table read by methodName; each byte is subtracted in turn from the running value.
         */
        private val methodNameBytes = byteArrayOf()

        /**
         * Step table read by keyMethodName in the same way.
         */
        private val keyMethodNameBytes = byteArrayOf()

        // Round keys of the block cipher used by decodeKey
        private val secondShiftKey = '\u9640'
        private val secondMixKey = '\ued46'
        private val firstShiftKey = '\uae75'
        private val firstMixKey = '\udf6f'

        /**
         * Computed once, when the class is initialized; if it is empty, onCreate falls back to the
         * string resource.
         */
        private val EXTRA_EVENT_TYPE: String = decodeString(134, 3, true, 16, "").intern()

        private val EXTRA_PAN_GUID: String = decodeString(132, 4, true, 14, "").intern()

        private val TAG: String = ""

        /**
         * The keys come from decodeKey with lengths 14 and 16, matching the lengths of
         * EXTRA_PAN_GUID and EXTRA_EVENT_TYPE, with the same resource fallbacks that onCreate
         * uses. Null values are accepted here, but onCreate then finishes at once.
         */
        fun createIntent(context: Context, panGuid: String?, eventType: String?): Intent {
            val intent = Intent(context, OneTimePasswordActivity::class.java)
            intent.putExtra(decodeKey("", 14).intern().ifEmpty { context.getString(R.string.otp_pan_guid_key) }, panGuid)

            intent.putExtra(decodeKey("", 16).intern().ifEmpty { context.getString(R.string.otp_event_type_key) }, eventType)
            return intent
        }

        /**
         * Shifts every character by [offset], mixes it with [charKey], then rotates the result
         * by [rotation] and reverses it when [reverse] is set.
         */
        private fun decodeString(offset: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String): String {
            // An empty input returns early. Otherwise encoded must hold at least length
            // characters, or source[state.index] throws.
            if (encoded == "") return ""
            val source = encoded.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0
            // Inside this loop only advance(state) can change state.index, so that call controls
            // when the loop ends.
            while (state.index < length) {
                state.currentChar = source[state.index]
                // The sum is cut to 16 bits by toChar before mixChar combines it with charKey.
                decoded[state.index] = (offset + state.currentChar.code).toChar()
                val position = state.index
                decoded[position] = mixChar(decoded[position].code, charKey)
                advance(state)
            }
            // Rotates left by rotation places: with length 5 and rotation 2, "abcde" becomes
            // "cdeab". A rotation larger than length gives a negative copy length and throws.
            if (rotation > 0) {
                state.shift = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.shift, state.shift)
                System.arraycopy(copy, state.shift, decoded, 0, length - state.shift)
            }
            // Applied after the rotation, so "cdeab" from the example becomes "baedc".
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    advance(state)
                }
                decoded = reversed
            }
            return String(decoded)
        }

        /**
         * Resolves a static (int, int) method on a class from ReflectionCache.loadClass, caches it
         * under a fixed key and invokes it on every later call without looking it up again.
         */
        private fun mixChar(code: Int, key: Int): Char {
            try {
                var method = ReflectionCache.methods[191352537]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    method = owner.getMethod(
                        methodName(0, 1, 0),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[191352537] = method
                }
                return (method as Method).invoke(null, code, key) as Char
            } catch (e: Throwable) {
                // Rethrows the cause so callers see the exception the invoked method threw, not
                // the InvocationTargetException wrapper.
                throw e.cause ?: e
            }
        }

        /**
         * Like mixChar, but the cached two-Object method is invoked with the same state passed as
         * both arguments.
         */
        private fun advance(state: DecodeState) {
            try {
                var method = ReflectionCache.methods[-939326053]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    method = owner.getMethod(methodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methods[-939326053] = method
                }
                (method as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Builds a name of seed*2+1 bytes. The first byte is 106 - shift*2, and each later byte
         * subtracts the next table byte, starting at index start*3+4. With seed 0 the loop never
         * runs, so the name is only the starting byte.
         */
        private fun methodName(seed: Byte, shift: Short, start: Int): String {
            val last = seed * 2
            val bytes = methodNameBytes
            var index = start * 3 + 4
            var value = 106 - shift * 2
            val name = ByteArray(last + 1)
            var position = 0
            name[position] = value.toByte()
            while (position != last) {
                position++
                val next = bytes[index]
                index++
                value -= next
                name[position] = value.toByte()
            }
            // Masking with 0xFF reads each byte as unsigned, so values from 128 to 255 become
            // chars without sign extension.
            return String(CharArray(name.size) { (name[it].toInt() and 0xFF).toChar() })
        }

        /** Decrypts [encoded] two characters at a time in 16 rounds and keeps the first [length] characters. */
        private fun decodeKey(encoded: String, length: Int): String {
            // Works on pairs of characters, so an input with an odd length throws at
            // source[cursor.index + 1]. Each pair goes through 16 rounds: the second char is
            // remixed from the first, then the first char is remixed from the new second.
            if (encoded.isEmpty()) return ""
            val source = encoded.toCharArray()
            val cursor = Position2()
            val decoded = CharArray(source.size)
            cursor.index = 0
            val block = CharArray(2)
            while (cursor.index < source.size) {
                block[0] = source[cursor.index]
                block[1] = source[cursor.index + 1]
                // Reset for every pair and lowered by 40503 each round, so after 16 rounds it
                // reaches 58224 - 648048 = -589824.
                var sum = 58224
                for (round in 0 until 16) {
                    val low = block[1]
                    val high = block[0]
                    // Only the low 16 bits of the long xor survive the toInt().toChar() cut before
                    // they are added to the shifted char.
                    val highMix = (high.code + sum) xor
                        ((high.code shl 4) + (firstShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    block[1] = mixKeyChar(low.code, highMix, high.code ushr 5, firstMixKey.code)
                    val newLow = block[1]
                    val lowMix = (newLow.code + sum) xor
                        ((newLow.code shl 4) + (secondShiftKey.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    block[0] = mixKeyChar(block[0].code, lowMix, newLow.code ushr 5, secondMixKey.code)
                    sum -= 40503
                }
                decoded[cursor.index] = block[0]
                decoded[cursor.index + 1] = block[1]
                advance(cursor)
            }
            // length must not be larger than the input size, or the String constructor throws.
            return String(decoded, 0, length)
        }

        /**
         * Same caching pattern as mixChar, but for a static method taking four ints, with its own
         * cache key.
         */
        private fun mixKeyChar(code: Int, mix: Int, shifted: Int, key: Int): Char {
            try {
                var method = ReflectionCache.methods[-1116243548]
                if (method == null) {
                    method = (ReflectionCache.loadClass(103, 35, 0.toChar()) as Class<*>).getMethod(
                        "",
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                    ReflectionCache.methods[-1116243548] = method
                }
                return (method as Method).invoke(null, code, mix, shifted, key) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Overload for Position2, with its own class and cache key; it passes cursor as both
         * arguments, as the DecodeState version does.
         */
        private fun advance(cursor: Position2) {
            try {
                var method = ReflectionCache.methods[-937935772]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>
                    method = owner.getMethod(keyMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    ReflectionCache.methods[-937935772] = method
                }
                (method as Method).invoke(null, cursor, cursor)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Same stepping as methodName, but it starts from start*3+114, builds shift*4+1 bytes and
         * reads the table from index seed*3+4. With shift 0 the result is only the starting byte.
         */
        private fun keyMethodName(seed: Byte, shift: Short, start: Int): String {
            var value = start * 3 + 114
            val last = shift * 4
            val bytes = keyMethodNameBytes
            var index = seed * 3 + 4
            val name = ByteArray(last + 1)
            var position = 0
            name[position] = value.toByte()
            while (position != last) {
                val next = bytes[index]
                position++
                index++
                value -= next
                name[position] = value.toByte()
            }
            return String(CharArray(name.size) { (name[it].toInt() and 0xFF).toChar() })
        }
    }
}
