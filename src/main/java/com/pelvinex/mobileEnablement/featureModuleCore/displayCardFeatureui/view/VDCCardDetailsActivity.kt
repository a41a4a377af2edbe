/*
 * Shows a card's number, expiry date and security code in a window flagged secure, driven by a
 * CardDetailsViewModel built from the launching intent's extras. onCreate reads the request and an
 * integer extra, creates the view model, binds views, starts loading only on a fresh launch and
 * then registers observers. If no request arrives, it reports, logs and finishes before any layout
 * is set. Observers toggle the details group and card art, fill the value fields and set
 * accessibility descriptions, falling back to localized labels while nothing is loaded. Error
 * events open dialogs whose buttons call back into the view model, and labels are re-localized
 * when the configuration changes.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.view

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.squareup.picasso.Callback
import com.pelvinex.android.vdca.app.feature2.AlertErrors
import com.pelvinex.android.vdca.app.feature2.ErrorDialogBuilder
import com.pelvinex.android.vdca.app.feature2.NetworkClientFactory
import com.pelvinex.android.vdca.app.callbacks.SingleEventLiveData
import com.pelvinex.android.vdca.app.carddetails2.CardDetailsViewModel
import com.pelvinex.android.vdca.app.locale.LocaleResolver
import com.pelvinex.android.vdca.app.locale2.ConfigHolder
import com.pelvinex.android.vdca.app.locale2.LocaleHolder
import com.pelvinex.android.vdca.app.viewmodel3.AppViewModelFactory
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.telemetry2.EventTracker
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model.CardDetailsRequest
import com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.VDETextView
import java.lang.reflect.Method

/**
 * Every view field is lateinit and is assigned in onCreate only after the request check passes, so
 * observers, the Picasso callback and the dialogs all rely on onCreate having got past that check.
 */
class VDCCardDetailsActivity : VDCBaseActivity() {
    /**
     * Assigned only when the parcelable extra is present; the isInitialized check in onCreate
     * depends on it staying unassigned otherwise.
     */
    private lateinit var cardDetailsRequest: CardDetailsRequest
    /**
     * Assigned only inside the extras block; when extras are null the request is also missing, so
     * the activity finishes before this field is ever read.
     */
    private lateinit var viewModel: CardDetailsViewModel
    private val TAG: String = VDCCardDetailsActivity::class.java.name
    private lateinit var toolbar: Toolbar
    private lateinit var cardArtImageView: ImageView
    private lateinit var imageViewProgressBar: ProgressBar
    private lateinit var vdcCardDetailsGroup: Group
    private lateinit var vdcCardArtImageViewLayout: CardView
    private lateinit var cvvLayout: View
    private lateinit var expiryLayout: View
    private lateinit var cardNumberLayout: View
    private lateinit var progressBar: ProgressBar
    private lateinit var countDownTimerView: View
    /**
     * Makes onBackPressed act at most once, so onCancelClicked is not sent twice on rapid presses;
     * onCreate resets it.
     */
    private var isBackPressed: Boolean = false;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isBackPressed = false;
        // FLAG_SECURE stops screenshots and screen recording of the card values and keeps them off
        // non-secure displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        intent.extras?.let { b ->
            val transitionKey = arrayOfNulls<Any>(1)
            // The extra key comes from decodeString and then AppBootstrap.settingIfEmpty with a
            // resource id; getBoolean defaults to true, so the slide transition plays unless the
            // caller passes false.
            decodeString("", 29, transitionKey)
            val useSlideAnimation = b.getBoolean(AppBootstrap.settingIfEmpty(transitionKey[0] as String, R.string.card_details_second_tap_key), true)
            if(useSlideAnimation) {
                overridePendingTransition(R.anim.vdc_slide_in_right, R.anim.vdc_slide_out_left)
            } else {
                // Passing 0 for both animations turns the transition off.
                overridePendingTransition(0, 0)
            }
            val requestKey = arrayOfNulls<Any>(1)
            decodeString("", 18, requestKey)
            val extra: CardDetailsRequest? = b.getParcelable(AppBootstrap.settingIfEmpty(requestKey[0] as String, R.string.card_details_display_request_key))
            val factoryArgKey = arrayOfNulls<Any>(1)
            decodeString("", 23, factoryArgKey)
            // getInt yields 0 when the extra is absent, and that value goes straight into
            // AppViewModelFactory.
            val intentExtra = b.getInt(AppBootstrap.settingIfEmpty(factoryArgKey[0] as String, R.string.card_details_timeout_key))
            // also assigns only a non-null request, leaving the lateinit unassigned for the check
            // below.
            extra?.also { cardDetailsRequest = it }
            // ViewModelProvider returns the same view model to a recreated activity, so the
            // factory and its integer take effect only the first time.
            viewModel = ViewModelProvider(this, AppViewModelFactory(application, intentExtra))
                .get(CardDetailsViewModel::class.java)
        }
        // Covers both a missing extras bundle and a missing request; it returns before
        // setContentView, so no view lookups or observers run.
        if (!::cardDetailsRequest.isInitialized) {
            val messageHolder = arrayOfNulls<Any>(1)
            decodeString("", 106, messageHolder)
            val value = (messageHolder[0] as String).intern()
            // The same decoded message goes to exception reporting and to the HTTP logger before
            // the activity closes.
            EventTracker.reportException(Throwable(value))
            HttpLogger.log(value)
            finish()
            return
        }
        setContentView(R.layout.vdc_card_details_activity)
        toolbar = requireViewById(R.id.vdcLeftNavigation)
        toolbar.let {
            // Applies the system bar insets to the toolbar as margins, keeping it clear of the
            // status and navigation bars.
            ViewCompat.setOnApplyWindowInsetsListener(it) { toolbar, insets ->
                val systemBarInsets: Insets = insets.getInsets(
                    WindowInsetsCompat.Type.systemBars()
                )
                val marginParams =
                    toolbar.layoutParams as ViewGroup.MarginLayoutParams
                marginParams.leftMargin = systemBarInsets.left
                marginParams.bottomMargin = systemBarInsets.bottom
                marginParams.rightMargin = systemBarInsets.right
                marginParams.topMargin = systemBarInsets.top
                toolbar.layoutParams = marginParams
                // Consume the insets so they are not passed on to the toolbar's children
                WindowInsetsCompat.CONSUMED
            }
        }
        // Needs the content view set above, because updateView looks up the label views by id.
        updateView()
        vdcCardArtImageViewLayout = requireViewById(R.id.vdcCardArtImageView_layout)
        cardArtImageView = requireViewById(R.id.vdcCardArtImageView)
        imageViewProgressBar = requireViewById(R.id.image_progress_loader)
        progressBar = requireViewById(R.id.progress_loader)
        countDownTimerView = requireViewById(R.id.vdcCountdownTimerView)
        vdcCardDetailsGroup = requireViewById(R.id.vdcCardDetailsGroup)
        cvvLayout = requireViewById(R.id.cvv_layout)
        expiryLayout = requireViewById(R.id.expiry_layout)
        cardNumberLayout = requireViewById(R.id.card_number_layout)
        // Loading starts only on a fresh launch; after recreation the retained view model keeps
        // its state and no second request is sent.
        savedInstanceState ?: run {
            viewModel.loadCardDetails(cardDetailsRequest)
        }
        // Observers are registered after loading starts; the dispatch call below passes the view
        // model and the request's verification method.
        setupObservers()
        // Calls into the view model through its id-based entry point
        CardDetailsViewModel.dispatch(
            arrayOf<Any?>(viewModel, cardDetailsRequest.cardOwnerVerificationMethod),
            492654641, -492654640, System.identityHashCode(viewModel)
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Takes the first configured locale, matches it against the supported locales, stores the
        // match in ConfigHolder, then redraws the labels.
        newConfig.locales[0]?.let { l ->
            ConfigHolder.getConfig().setLocale(
                LocaleResolver.resolveLocale(
                    LocaleHolder.getProvider().getSupportedLocales(),
                    LocaleResolver.toLanguageTag(l)
                )
            )
        }
        updateView();
    }

    /**
     * Each label is read through the object returned by applyLocale inside LocaleResolver scope,
     * not the activity's own getString, so text follows the locale chosen in
     * onConfigurationChanged.
     */
    private fun updateView() {
        requireViewById<VDETextView>(R.id.card_number_textview).text = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_card_number)
        requireViewById<VDETextView>(R.id.vdcCardDetailsDescription).text = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_card_number_info_text)
        requireViewById<VDETextView>(R.id.vdcCardDetailsTimerText).text = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_timer_text)
        requireViewById<VDETextView>(R.id.vdcCardNumberLabel).text = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_card_number)
        requireViewById<VDETextView>(R.id.vdcExpiresLabel).text = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_expires)
        requireViewById<VDETextView>(R.id.vdcSecurityCodeLabel).text = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_security_code)
    }

    /**
     * Tells the view model about the cancel before the default back handling closes the activity.
     */
    override fun onBackPressed() {
        if(!isBackPressed) {
            isBackPressed = true;
            viewModel.onCancelClicked()
            super.onBackPressed()
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun setupObservers() {
        // A completion event closes the screen.
        viewModel.getCompletionEvent().observe(this) { finish() }
        viewModel.getErrorEvent().observe(this) { this.createGenericErrorDialog(it) }
        viewModel.getDismissErrorEvent().observe(this) { this.createDismissErrorDialog(it) }
        // When loading state turns true, shows the card art container and loads the art URL with
        // Picasso, showing a placeholder until picassoCallback reports the result.
        viewModel.getLoadingState().observe(this) {
            if (it!!) {
                vdcCardArtImageViewLayout.visibility = View.VISIBLE;
                NetworkClientFactory.createPicasso(this, viewModel.getCardArtUrl())
                    .load(viewModel.getCardArtUrl())
                    .placeholder(R.drawable.ic_rectangle)
                    .into(cardArtImageView, picassoCallback);

            }
        }
        (CardDetailsViewModel.dispatch(
            arrayOf<Any?>(viewModel), 465449207, -465449202, System.identityHashCode(viewModel)
        ) as SingleEventLiveData<String>).observe(this) {
            // Shows each string from the dispatched live data as the timer text.
            requireViewById<VDETextView>(R.id.vdcCardDetailsTimer).text = it
        }

        // Fills the three value fields from the loaded details; the card number is shown through
        // the view model's formatter, not raw.
        viewModel.getCardDetailsLiveData().observe(this) {
            requireViewById<VDETextView>(R.id.vdcSecurityCodeValue).text = it.cvv
            // The string template joins month and year directly, with no separator between them.
            requireViewById<VDETextView>(R.id.vdcExpiresValue).text =
                "${it.expiration.month}${it.expiration.year}"
            requireViewById<VDETextView>(R.id.vdcCardNumberValue).text =
                viewModel.formatCardNumber(it.cardNumber);
        }
        // The main progress loader is shown only while the loading event is true.
        viewModel.getLoadingEvent().observe(this) { loading ->
            progressBar.visibility = (if (loading) View.VISIBLE else View.GONE)
        }
        (CardDetailsViewModel.dispatch(
            arrayOf<Any?>(viewModel), -329563788, 329563788, System.identityHashCode(viewModel)
        ) as SingleEventLiveData<String>).observe(this) {
            // While details are loaded, the timer's description is reread from the current value
            // of the same dispatched live data; otherwise it falls back to the localized timer
            // label.
            if (viewModel.getLoadingState().value == true) {
               countDownTimerView.contentDescription = (CardDetailsViewModel.dispatch(
                   arrayOf<Any?>(viewModel), -329563788, 329563788, System.identityHashCode(viewModel)
               ) as SingleEventLiveData<String>).value
            } else {
                countDownTimerView.contentDescription = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_timer_text)
            }
        }
        // A second observer on the loading state; it runs alongside the one above, which handles
        // the card art.
        viewModel.getLoadingState().observe(this) { loading ->
            if (loading!!) {
                vdcCardDetailsGroup.visibility = View.VISIBLE
                // With details loaded, each field's description comes from the view model so
                // screen readers announce the values.
                cvvLayout.contentDescription = viewModel.getSecurityCodeText();
                expiryLayout.contentDescription = CardDetailsViewModel.dispatch(
                    arrayOf<Any?>(viewModel), -1817230293, 1817230296, System.identityHashCode(viewModel)
                ) as String?;
                cardNumberLayout.contentDescription = viewModel.getCardNumberText();
            } else {
                vdcCardDetailsGroup.visibility = View.GONE
                // Without details, the descriptions fall back to the localized field labels; these
                // lookups use the same ids as the cached layout fields.
                requireViewById<View>(R.id.cvv_layout).contentDescription = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_security_code);
                requireViewById<View>(R.id.expiry_layout).contentDescription = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_expires);
                requireViewById<View>(R.id.card_number_layout).contentDescription = with(LocaleResolver) { applyLocale() }.getString(R.string.vdc_card_number);
            }
        }
    }

    /**
     * Hides the image spinner once the art loads; on failure it hides the whole art container.
     */
    private val picassoCallback: Callback = object : Callback {
        override fun onSuccess() {
            imageViewProgressBar.visibility = View.GONE;
        }

        override fun onError(e: Exception) {
            vdcCardArtImageViewLayout.visibility = View.GONE;
        }
    }

    /**
     * Builds an error dialog with no custom message; retry reloads the details with the same
     * request, and dismiss hands the error back to the view model.
     */
    private fun createGenericErrorDialog(alertType: AlertErrors.AlertErrorType) {
        val dialog = ErrorDialogBuilder().buildDialog(
            alertType.alertDialogUseCase,
            this,
            null,
            object : ErrorDialogBuilder.DialogActionListener {
                override fun onRetry(error: VDCError2) {
                    viewModel.refreshCardDetails(cardDetailsRequest)
                }

                override fun onDismiss(error: VDCError2) {
                    viewModel.notifyError(error)
                }
            },
            alertType.error
        )
        dialog.currentFocus
        dialog.show()
    }

    /**
     * Builds an error dialog whose message depends on the error type; retry does nothing here, and
     * only dismiss reaches the view model.
     */
    private fun createDismissErrorDialog(alertType: AlertErrors.AlertErrorType) {
        val dialog = ErrorDialogBuilder().buildDialog(
            alertType.alertDialogUseCase,
            this,
            getAlertMessage(alertType.error),
            object : ErrorDialogBuilder.DialogActionListener {
                override fun onRetry(error: VDCError2) {
                }

                override fun onDismiss(error: VDCError2) {
                    viewModel.notifyError(error)
                }
            },
            alertType.error
        )
        dialog.currentFocus
        dialog.show()
    }

    /**
     * Only NetworkFailure gets the network message; every other type, including any added later,
     * falls to the generic text, read through the activity's own getString.
     */
    private fun getAlertMessage(vdcError: VDCError2): String = when (vdcError.type) {
        DisplayCardErrorCode.NetworkFailure -> getString(R.string.vdc_no_network_error)
        else -> getString(R.string.vdc_generic_error)
    }

    /**
     * Runs on each start: it assigns the light status bar flag, which replaces any other
     * systemUiVisibility flags, and sets the toolbar as the action bar with an up arrow and no
     * title.
     */
    override fun onStart() {
        super.onStart()
        val decorView = window.decorView
        val options = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        decorView.systemUiVisibility = options;
        setSupportActionBar(findViewById(R.id.vdcLeftNavigation))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }

    companion object {
        /**
         * Four char keys for the rounds: key0 and key2 are folded into the shifted term, while
         * key1 and key3 go to the reflected mixing call.
         */
        private val key0 = '\u71db'
        private val key1 = '\u4668'
        private val key2 = '\u0513'
        private val key3 = '\u999f'
        private val methodNameBytes: ByteArray? = byteArrayOf()

        // Decodes an obfuscated string: every pair of chars runs through 16 cipher rounds
        // whose mixing step and position update are looked up by reflection.
        private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
            if (encoded == "") { out[0] = ""; return }
            val chars = encoded!!.toCharArray()
            val position = Position2()
            val result = CharArray(chars.size)
            position.index = 0
            val block = CharArray(2)
            // Handles two chars per pass and reads position.index + 1, so the encoded input needs
            // an even length; the index is moved by the reflected call below, not by this loop.
            while (position.index < chars.size) {
                block[0] = chars[position.index]
                block[1] = chars[position.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, ending at
                // 58224 - 16 × 40503 = -589824, well within Int range.
                var sum = 58224
                try {
                    for (round in 0 until 16) {
                        val right = block[1]
                        val left = block[0]
                        // Mixes the left half with sum and with the left half shifted left by 4
                        // plus a key-derived value; the Long xor is cut to 16 bits by
                        // toInt().toChar().
                        val leftMix = (left.code + sum) xor
                            ((left.code shl 4) + (key0.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        // The mixing Method is looked up once and cached in ReflectionCache under
                        // an integer id; both halves use the same id, so the second lookup
                        // normally hits the cache.
                        var mixMethod = ReflectionCache.cache.get(-1116243548)
                        if (mixMethod == null) {
                            mixMethod = (ReflectionCache.loadClass(103, 35, '\u0000') as Class<*>)
                                .getMethod(
                                    "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            ReflectionCache.cache.put(-1116243548, mixMethod)
                        }
                        // Each round first replaces the right half using the right half, leftMix,
                        // the left half shifted right by 5 and key1, then updates the left half
                        // from the new right half.
                        val newRight = (mixMethod as Method)
                            .invoke(null, right.code, leftMix, left.code ushr 5, key1.code) as Char
                        block[1] = newRight
                        val currentLeft = block[0]
                        val rightMix = (newRight.code + sum) xor
                            ((newRight.code shl 4) + (key2.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                        var mixMethodAgain = ReflectionCache.cache.get(-1116243548)
                        if (mixMethodAgain == null) {
                            mixMethodAgain = (ReflectionCache.loadClass(103, 35, '\u0000') as Class<*>)
                                .getMethod(
                                    "", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                                )
                            ReflectionCache.cache.put(-1116243548, mixMethodAgain)
                        }
                        block[0] = (mixMethodAgain as Method)
                            .invoke(null, currentLeft.code, rightMix, newRight.code ushr 5, key3.code) as Char
                        sum -= 40503
                    }
                    // After all 16 rounds the pair is written back at the same two positions it
                    // was read from.
                    result[position.index] = block[0]
                    result[position.index + 1] = block[1]
                    // The advance method is found by a name built from decodeMethodName and
                    // cached; the loop depends on this call moving position.index forward, or it
                    // never ends.
                    var advanceMethod = ReflectionCache.cache.get(-937935772)
                    if (advanceMethod == null) {
                        val advanceClass = ReflectionCache.loadClass(1143, 35, 24942.toChar()) as Class<*>
                        val nameHolder = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, nameHolder)
                        advanceMethod = advanceClass.getMethod(nameHolder[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, advanceMethod)
                    }
                    (advanceMethod as Method).invoke(null, position, position)
                } catch (e: Throwable) {
                    // Method.invoke wraps exceptions thrown by the target, so the cause is
                    // rethrown to expose the original failure.
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed the encoded size;
            // any chars after it are dropped.
            out[0] = String(result, 0, length)
        }

        // Builds a method name from the encoded byte table; each byte becomes one char.
        private fun decodeMethodName(first: Short, second: Short, third: Short, out: Array<Any?>) {
            // The byte count is 1 - 3 × third and the loop stops once index reaches -3 × third;
            // every byte after the first is the previous value minus the next table byte.
            var value = 114 - first * 3
            val source = methodNameBytes
            val count = third * 3
            var offset = second * 2 + 4
            val bytes = ByteArray(1 - count)
            val last = 0 - count
            // Without a table, the start value is lowered by the offset and the offset moves on by
            // one before the loop starts.
            if (source == null) {
                value += -offset
                offset++
            }
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte is masked with 0xff before becoming a char, so negative bytes map
                    // to 128–255 rather than to negative codes.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = source!![offset]
                index++
                value += -step
                offset++
            }
        }
    }
}
