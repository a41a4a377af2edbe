/*
 * Runs a transaction verification screen. It passes the launch extras and an analytics sink to
 * VerifyTransactionViewModel, then renders what the view model emits and forwards clicks, back
 * presses, biometric callbacks and activity results to it. onCreate must set the view model before
 * it builds the decline dialog, observers and listeners, and it finishes early when initialization
 * fails. Observed events drive the rest: the biometric prompt, the decline confirmation dialog,
 * the subtitle, loading state, the settings and fingerprint dialogs, network error messages, and
 * the final move to a verified screen, a settled screen or a plain exit. A companion routine
 * builds intent extra keys at run time through reflectively resolved helpers, which are cached by
 * integer id.
 */
package com.pelvinex.mobileEnablement.featureModules.mep3dsFeature

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.WindowManager
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.analytics8.AnalyticsFactory
import com.pelvinex.android.vdca.app.analytics8.EventSink2
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.app.props.ProviderFactory
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureGateway.BaseFeatureActivity
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import java.io.Serializable
import java.lang.reflect.Method
import java.util.concurrent.Executors

class VerifyTransactionActivity : BaseFeatureActivity() {
    companion object {
        /**
         * Byte data that decodeMethodName reads from, adding successive entries onto a running
         * value.
         */
        private val methodNameData = byteArrayOf()
        /**
         * Each CIPHER_KEY constant is XORed with CIPHER_MASK and folded into the mask applied to
         * every decoded character. B is cut to 32 bits and C to 16 bits before it is folded in.
         */
        private const val CIPHER_KEY_A = -4401602456711640011L
        private const val CIPHER_KEY_B = -449360843
        private const val CIPHER_KEY_C = '\ufd9c'
        private val CIPHER_MASK = 0xc2ea5de2e5374c35uL.toLong()

        // Decodes an obfuscated string; the per-character steps are resolved reflectively.
        private fun decodeString(seed: String, shift: Int, table: String, salt: Char, data: String): String {
            // Returns before seed or table are indexed. Otherwise seed needs at least four
            // characters, because key is indexed by position mod 4, and table needs at least
            // three, or the indexing below throws.
            if (data == "") return ""
            val encoded = data.toCharArray()
            val tableChars = table.toCharArray()
            val seedChars = seed.toCharArray()
            val state = DecodeState3()
            val key = seedChars.copyOf()
            val mixTable = tableChars.copyOf()
            // Salt changes only the first key character and shift only the third table character,
            // so the same seed and table give different output for a different salt or shift.
            key[0] = (key[0].code xor salt.code).toChar()
            mixTable[2] = (mixTable[2].code + shift).toChar()
            val output = CharArray(encoded.size)
            // state.position is the shared cursor that the reflective helpers also receive. It
            // advances once per pass at the end, giving one output character per input character.
            state.position = 0
            while (state.position < encoded.size) {
                try {
                    // Each helper Method is resolved once and stored in
                    // ReflectionCache.methodCache under a fixed integer id, so later characters
                    // and later calls skip the class and method lookup.
                    var firstLookup = ReflectionCache.methodCache[-134573372]
                    if (firstLookup == null) {
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 1890,
                            TextUtils.getTrimmedLength("") + 35,
                            (632 - android.os.Process.getGidForName("")).toChar()
                        ) as Class<*>
                        firstLookup = owner.getMethod(decodeMethodName(-1, 0, 2), Any::class.java)
                        ReflectionCache.methodCache[-134573372] = firstLookup
                    }
                    // The two int results, first and second, choose which table and key slots the
                    // step and mix helpers read and which slots are overwritten below.
                    val first = (firstLookup as Method).invoke(null, state) as Int

                    var secondLookup = ReflectionCache.methodCache[1197667147]
                    if (secondLookup == null) {
                        val owner = ReflectionCache.resolveClass(
                            312 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                            34 - KeyEvent.getDeadChar(0, 0),
                            (27612 - Color.blue(0)).toChar()
                        ) as Class<*>
                        secondLookup = owner.getMethod(decodeMethodName(-1, 0, 0), Any::class.java)
                        ReflectionCache.methodCache[1197667147] = secondLookup
                    }
                    val second = (secondLookup as Method).invoke(null, state) as Int

                    // The step helper receives the state, a key character multiplied by 32718 and
                    // a table character. Its return value is ignored, so any effect it has comes
                    // through state.
                    val keyProduct = key[state.position % 4].code * 32718
                    val tableChar = mixTable[first]
                    var stepLookup = ReflectionCache.methodCache[326162110]
                    if (stepLookup == null) {
                        val minVolume = AudioTrack.getMinVolume()
                        val owner = ReflectionCache.resolveClass(
                            (ViewConfiguration.getPressedStateDuration() shr 16) + 1108,
                            AndroidCharacter.getMirror('0').code - 13,
                            (42735 - (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1)).toChar()
                        ) as Class<*>
                        stepLookup = owner.getMethod(
                            decodeMethodName(-1, 0, 1),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache[326162110] = stepLookup
                    }
                    (stepLookup as Method).invoke(null, state, keyProduct, tableChar.code)

                    val mixProduct = key[second].code * 32718
                    val mixChar = mixTable[first]
                    var mixLookup = ReflectionCache.methodCache[115901644]
                    if (mixLookup == null) {
                        mixLookup = (ReflectionCache.resolveClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 103,
                            35 - TextUtils.getTrimmedLength(""),
                            TextUtils.getTrimmedLength("").toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[115901644] = mixLookup
                    }
                    // The mix result replaces a table entry and state.current replaces the
                    // matching key entry, so each decoded character changes the key and table used
                    // for the next one.
                    val nextChar = (mixLookup as Method).invoke(null, mixProduct, mixChar.code) as Char

                    mixTable[second] = nextChar
                    key[second] = state.current
                    val position = state.position
                    val encodedChar = encoded[state.position]
                    // The output character is the updated key character XOR the input character
                    // XOR the folded constant mask, keeping only the low 16 bits.
                    output[position] = (key[second].code.toLong() xor encodedChar.code.toLong() xor
                            (CIPHER_KEY_A xor CIPHER_MASK) xor
                            (CIPHER_KEY_B.toLong() xor CIPHER_MASK).toInt().toLong() xor
                            (CIPHER_KEY_C.code.toLong() xor CIPHER_MASK).toInt().toChar().code.toLong())
                        .toInt().toChar()
                    state.position++
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the helpers in
                    // InvocationTargetException. Rethrowing the cause surfaces the helper's own
                    // exception instead of the wrapper.
                    throw e.cause ?: e
                }
            }
            return String(output)
        }

        // Builds a method name from the encoded byte data; each byte becomes one character.
        private fun decodeMethodName(offset: Int, count: Int, base: Int): String {
            // The result starts at 119 minus base, and each later character adds the next data
            // byte to the previous value. A count of n yields 2n+1 characters, each masked to
            // 0..255.
            var value = 119 - base
            var index = offset + 4
            val data = methodNameData
            val length = count * 2 + 1
            val result = ByteArray(length)
            var written = 0
            // The length check comes after the write and before the read. So count 0, as in every
            // call here, writes one character and returns without touching data.
            while (true) {
                val next = written + 1
                result[written] = value.toByte()
                index++
                if (next == length) {
                    return String(CharArray(length) { (result[it].toInt() and 0xff).toChar() })
                }
                value += data[index]
                written = next
            }
        }
    }

    /**
     * Built lazily on first authentication, so it reads viewModel.promptTitle() only after
     * onCreate has set viewModel.
     */
    private val promptInfo: BiometricPrompt.PromptInfo by lazy {
        PromptInfoProvider().buildPromptInfo()
    }

    private lateinit var viewModel: VerifyTransactionViewModel

    private lateinit var verifyTransactionProgressBar: ProgressBar
    private lateinit var verifyTransactionSubtitle: TextView
    private lateinit var verifyBtn: Button
    private lateinit var declineBtn: Button

    /**
     * Created on first use. Its callbacks run on a new single-thread executor rather than the main
     * thread, so onBiometricError and onBiometricSucceeded reach the view model off the main
     * thread.
     */
    private val biometricPrompt: BiometricPrompt by lazy { BiometricPrompt(
        this,
        Executors.newSingleThreadExecutor(),
        object : BiometricPrompt.AuthenticationCallback() {
            override fun onAuthenticationError(
                errorCode: Int,
                errString: CharSequence
            ) {
                super.onAuthenticationError(errorCode, errString)
                viewModel.onBiometricError(errorCode, errString)
            }

            override fun onAuthenticationSucceeded(
                result: BiometricPrompt.AuthenticationResult
            ) {
                super.onAuthenticationSucceeded(result)
                viewModel.onBiometricSucceeded(result)
            }

            override fun onAuthenticationFailed() {
                super.onAuthenticationFailed()
                // Only checks that the view model has been initialized
                viewModel
            }
        }) }

    /**
     * Built once in initializeUI and reused. It is shown on showDeclineModalEvent and dismissed by
     * a dispatched event or by its own buttons.
     */
    private lateinit var declineAreYouSureModal: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_verify_transaction)

        // requireViewById throws if an id is missing from the layout, rather than returning null.
        verifyTransactionProgressBar = requireViewById(R.id.verifyTransactionProgressBar)
        verifyTransactionSubtitle = requireViewById(R.id.verifyTransactionSubtitle)
        verifyBtn = requireViewById(R.id.verifyBtn)
        declineBtn = requireViewById(R.id.declineBtn)

        // FLAG_SECURE keeps the transaction details out of screenshots, screen recordings and the
        // recent-apps preview.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

        // The view model is scoped to this activity, so it survives configuration changes. It must
        // be assigned before any other method here touches viewModel.
        val viewModelFactory = ViewModelProvider(this).get(VerifyTransactionViewModel::class.java)
        viewModel = viewModelFactory

        val providerFactory = ProviderFactory.createProvider(applicationContext)
        val eventSink: EventSink2 = AnalyticsFactory.createSink(providerFactory)
        // If initialize rejects the extras, the activity finishes and returns before the UI,
        // observers or listeners are set up, leaving the lateinit views and dialog unset.
        if (!viewModel.initialize(intent.extras, eventSink)) {
            finish()
            return
        }

        initializeUI()
        setupObservers()
        setupListeners()

        // Called last so that every observer is registered before the view model starts emitting
        // for the screen.
        viewModel.onScreenReady()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes a fresh biometric status, since the settings screen launched with request code 0
        // can change biometric enrolment.
        viewModel.handleActivityResult(requestCode, resultCode, data, getCurrentDeviceBiometricStatus())
    }

    private fun initializeUI() {
        // Not cancelable, so back presses and outside taps do not close it. The user must pick
        // decline, which reports the current biometric status, or cancel.
        declineAreYouSureModal = AlertDialog.Builder(this)
            .setTitle(R.string.verify_transaction_modal_title)
            .setMessage(R.string.verify_transaction_modal_message)
            .setPositiveButton(R.string.verify_transaction_modal_decline_btn) { _, _ ->
                viewModel.confirmDecline(getCurrentDeviceBiometricStatus())
            }
            .setNeutralButton(R.string.verify_transaction_modal_cancel_bt) { _, _ ->
                viewModel.cancelDecline()
            }
            .setCancelable(false)
            .create()
    }

    private fun setupObservers() {
        // Each authenticate event shows the system prompt, and the outcome arrives through the
        // callback in biometricPrompt.
        viewModel.authenticateEvent().observe(this, Observer {
            biometricPrompt.authenticate(promptInfo)
        })
        viewModel.showDeclineModalEvent().observe(this, Observer {
            // The view model is told before the dialog appears.
            viewModel.onDeclineModalShown()
            declineAreYouSureModal.show()
        })
        (VerifyTransactionViewModel.dispatch(
            arrayOf<Any>(viewModel),
            -1533903502,
            1533903506,
            System.identityHashCode(viewModel)
        ) as SingleEventLiveData<Boolean>).observe(
            this, Observer {
                // Any emission of this dispatched Boolean event closes the decline dialog,
                // whatever the value.
                declineAreYouSureModal.dismiss()
            }
        )
        // A null emission throws at the !! here.
        viewModel.loading().observe(this) { loading ->
            verifyTransactionProgressBar.visibility = if (loading!!) View.VISIBLE else View.GONE
        }
        viewModel.resultEvent().observe(this) { data ->
            val intent = Intent()
            intent.putExtras(data.toBundle())
            // Only the result is set here; it reaches the caller when the activity later finishes.
            setResult(Activity.RESULT_OK, intent)
        }
        (VerifyTransactionViewModel.dispatch(
            arrayOf<Any>(viewModel),
            -728171797,
            728171799,
            System.identityHashCode(viewModel)
        ) as SingleEventLiveData<VerifyTransactionViewModel.ViewModelEvent>).observe(this, Observer { event ->
            if (event is VerifyTransactionViewModel.ViewModelEvent.Verified) {
                // finish() only schedules teardown, so startActivity still works afterwards from
                // this activity.
                finish()
                val intent = Intent(this, TransactionVerifiedActivity::class.java)
                val maxVolume = AudioTrack.getMaxVolume()
                // The extra keys for the verified screen are produced by decodeString at run time
                // and interned.
                val resultKey = decodeString(
                    "",
                    1 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1),
                    "\u0000\u0000\u0000\u0000",
                    (55538 - View.MeasureSpec.getMode(0)).toChar(),
                    ""
                ).intern()
                intent.putExtra(resultKey, event.resultValue())
                val uptimeMillis = SystemClock.uptimeMillis()
                val detailsKey = decodeString(
                    "",
                    1 - uptimeMillis.compareTo(0L),
                    "\u0000\u0000\u0000\u0000",
                    KeyEvent.keyCodeFromString("").toChar(),
                    ""
                ).intern()
                // resultDetails() must be Serializable, or this cast throws ClassCastException.
                intent.putExtra(detailsKey, event.resultDetails() as Serializable)
                startActivity(intent)
            } else if (event == VerifyTransactionViewModel.ViewModelEvent.Settled) {
                finish()
                startActivity(Intent(this, TransactionSettledActivity::class.java))
            } else if (event == VerifyTransactionViewModel.ViewModelEvent.Cancelled) {
                // Cancelled only closes the screen. Any other event type is ignored.
                finish()
            }
        })
        viewModel.subtitleData().observe(this) {
            val verifyCodeMerchantNameAmountData = getString(
                R.string.verify_transaction_subtitle,
                it.verifyCode(),
                it.merchantName(),
                it.amount()
            )
            // The subtitle string takes the verify code, merchant name and amount as its format
            // arguments, in that order.
            verifyTransactionSubtitle.text = verifyCodeMerchantNameAmountData
        }
        (VerifyTransactionViewModel.dispatch(
            arrayOf<Any>(viewModel),
            -2055729975,
            2055729982,
            System.identityHashCode(viewModel)
        ) as SingleEventLiveData<Any>).observe(this, ObserverFunctionAdapter(FingerprintEnableDialog()))
        // The positive button dispatches an event to the view model, then opens the settings
        // action from the event data for a result with request code 0. The negative button reports
        // the refusal and cancels the dialog.
        viewModel.biometricSettingsEvent().observe(this) { data ->
            AlertDialog.Builder(this)
                .setTitle(data.title())
                .setMessage(data.message())
                .setPositiveButton(R.string.verify_transaction_enable_bioauth_btn_allow) { _, _ ->
                    VerifyTransactionViewModel.dispatch(
                        arrayOf<Any>(viewModel),
                        849229872,
                        -849229871,
                        System.identityHashCode(viewModel)
                    )
                    startActivityForResult(Intent(data.settingsAction()), 0)
                }
                .setNegativeButton(R.string.verify_transaction_enable_bioauth_btn_dont_allow) { dialog, _ ->
                    viewModel.onBiometricSettingsDeclined()
                    dialog.cancel()
                }
                .setCancelable(false)
                .create()
                .show()
            // Runs as soon as show() returns, not after the user chooses, since show() does not
            // block.
            VerifyTransactionViewModel.dispatch(
                arrayOf<Any>(viewModel),
                -717823626,
                717823631,
                System.identityHashCode(viewModel)
            )
        }
        // Wrapped in ObserverFunctionAdapter so that the handler function can be used as an
        // Observer.
        viewModel.networkStatusEvent().observe(this, ObserverFunctionAdapter(NetworkErrorHandler()))
    }

    private fun setupListeners() {
        verifyBtn.setOnClickListener {
            // The biometric status is read at click time, so the view model sees current
            // enrolment.
            viewModel.onVerifyClicked(getCurrentDeviceBiometricStatus())
        }
        declineBtn.setOnClickListener {
            viewModel.onDeclineClicked()
        }
    }

    /**
     * super is not called, so back does not finish the activity here; handleBack decides what
     * happens.
     */
    override fun onBackPressed() {
        viewModel.handleBack()
    }

    private inner class PromptInfoProvider {
        /**
         * With device credentials allowed, the user can fall back to a PIN, pattern or password,
         * and no negative button is set, which the builder forbids in that mode. Confirmation is
         * not required after passive biometrics such as face.
         */
        fun buildPromptInfo(): BiometricPrompt.PromptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle(viewModel.promptTitle())
            .setConfirmationRequired(false)
            .setDeviceCredentialAllowed(true)
            .build()
    }

    /**
     * Shows an error status message only when the emitted value is false; true shows nothing.
     */
    private inner class NetworkErrorHandler : Function1<Boolean, Unit> {
        override fun invoke(networkError: Boolean) {
            showNetworkError(networkError)
        }

        fun showNetworkError(networkError: Boolean) {
            if (!networkError) {
                val unavailableMessage =
                    getString(R.string.transaction_verification_failed_network_unavailable)
                StatusMessageManager.show(
                    this@VerifyTransactionActivity, StatusMessage.ERROR, unavailableMessage
                )
            }
        }
    }

    /**
     * Allow asks the view model to enable biometrics and lets the dialog close, while Don't Allow
     * only cancels it. The emitted value is unused.
     */
    private inner class FingerprintEnableDialog : Function1<Any, Unit> {
        override fun invoke(ignored: Any) {
            showEnableFingerprintDialog(ignored)
        }

        fun showEnableFingerprintDialog(ignored: Any) {
            AlertDialog.Builder(this@VerifyTransactionActivity)
                .setTitle(R.string.verify_transaction_enable_fingerprint_title)
                .setMessage(R.string.verify_transaction_enable_biometrics_unlock_description)
                .setPositiveButton(R.string.verify_transaction_enable_bioauth_btn_allow) { dialog, which ->
                    onAllowBiometricClicked(dialog, which)
                }.setNegativeButton(R.string.verify_transaction_enable_bioauth_btn_dont_allow) { dialog, which ->
                    onDontAllowBiometricClicked(dialog, which)
                }
                .setCancelable(false)
                .create().show()
        }

        private fun onAllowBiometricClicked(dialog: DialogInterface, which: Int) {
            viewModel.enableBiometrics()
        }

        private fun onDontAllowBiometricClicked(dialog: DialogInterface, which: Int) {
            dialog.cancel()
        }
    }

    private fun getCurrentDeviceBiometricStatus(): VerifyTransactionViewModel.BiometricStatus {
        // Any result other than BIOMETRIC_SUCCESS, such as no hardware or no enrolment, maps to
        // BIOMETRIC_NOT_REGISTERED.
        return when (BiometricManager.from(this).canAuthenticate()) {
            BiometricManager.BIOMETRIC_SUCCESS -> VerifyTransactionViewModel.BiometricStatus.BIOMETRIC_READY
            else -> VerifyTransactionViewModel.BiometricStatus.BIOMETRIC_NOT_REGISTERED
        }
    }
}
