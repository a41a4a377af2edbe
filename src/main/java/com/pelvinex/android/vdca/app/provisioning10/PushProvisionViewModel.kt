/*
 * Drives the add-to-wallet screen for card push provisioning, publishing view state, screen
 * titles, consent dialogs and the chosen wallet through LiveData. One of the two start methods
 * must run first: each stores its configuration and mode, builds the card art URL and display
 * name, then calls updateUiState, which picks the wallet strings and notifies the current
 * CardScreen session. The click handlers later read the stored configuration and mode, and the
 * handler from AppClipHandlerHolder, to either show a consent dialog or post the selected wallet.
 * A companion helper builds runtime strings through methods located by reflection and cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.app.provisioning10

import android.app.Application
import android.graphics.Color
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.sy.AddToWalletViewState
import com.pelvinex.android.vdca.app.sy.ConsentDialogViewState
import com.pelvinex.android.vdca.app.image.StringDecoder
import com.pelvinex.android.vdca.app.event2.SingleEventLiveData
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payload4.AppClipHandler
import com.pelvinex.android.vdca.app.payload4.AppClipHandlerHolder
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.session6.CardScreen
import com.pelvinex.android.vdca.app.session6.Holder
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.WalletType
import com.pelvinex.pushprovisioning.StringResolver
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionMiniAppConfiguration
import java.lang.reflect.Method

/**
 * All visible text goes through resources.resolve with resource ids; the handler used by the
 * methods below is fetched from AppClipHandlerHolder on each use.
 */
class PushProvisionViewModel(
    application: Application,
    private val resources: StringResolver,
    appClipHandler: AppClipHandler
) : AndroidViewModel(application) {
    /**
     * Assigned synchronously in updateUiState, so the start methods must be called on the main
     * thread.
     */
    val uiState = MutableLiveData<AddToWalletViewState>()
    /**
     * One-shot event, set only on the branch where a push configuration is present.
     */
    val consentDialogEvent = SingleEventLiveData<ConsentDialogViewState?>()
    /**
     * Written with postValue, so observers receive it asynchronously; set only when no push
     * configuration is stored.
     */
    val selectedProvisionMode = MutableLiveData<ProvisionType?>()
    val screenTitleEvent = SingleEventLiveData<String>()

    private var displayName: String = ""
    private var instrumentLabel: String = ""
    /**
     * A non-null value is what sends the click handlers to the consent dialog branch instead of
     * posting a mode.
     */
    private var provisionConfig: PushProvisionConfiguration? = null
    private var miniAppConfig: PushProvisionMiniAppConfiguration? = null
    /**
     * Read by updateUiState, onContinueClicked and the button handlers; calling any of them before
     * a start method throws UninitializedPropertyAccessException.
     */
    private lateinit var provisionMode: ProvisionType

    /**
     * Entry point for the full push configuration; stores it so the later click handlers take the
     * consent dialog branch.
     */
    fun startPushProvisioning(config: PushProvisionConfiguration, mode: ProvisionType) {
        provisionConfig = config
        provisionMode = mode
        val instrument = config.paymentInstrument
        val imageUrl = instrument.cardArtFileName
        // The card art file name is extended with a screen density suffix using the application
        // context.
        val artUrl = StringDecoder.appendDensitySuffix(
            getApplication<Application>(),
            imageUrl
        )
        val type = instrument.accountTypeAccessibilityName
        instrumentLabel = type
        val last4 = instrument.accountNumberLastFourDigits
        // One-element out array, because decodeString returns its result through out[0] rather
        // than a return value.
        val replacement = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 39,
            View.MeasureSpec.getSize(0) + 1,
            true,
            1 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            "",
            replacement
        )
        // The display name is derived from the last four digits combined with the decoded text,
        // then trimmed; buildCardArtDescription reads it inside updateUiState.
        this.displayName = last4.replace("", (replacement[0] as String).intern())
        this.displayName = this.displayName.trim()
        // Must come after provisionMode, instrumentLabel and displayName are set, because
        // updateUiState reads all three.
        updateUiState(artUrl)
    }

    /**
     * Entry point for the mini-app configuration; it does not touch provisionConfig, so on a fresh
     * instance the click handlers post selectedProvisionMode instead of showing a dialog.
     */
    fun startMiniAppProvisioning(config: PushProvisionMiniAppConfiguration, mode: ProvisionType) {
        miniAppConfig = config
        provisionMode = mode
        val instrumentMiniApp = config.paymentInstrumentMiniApp
        val imageUrl = instrumentMiniApp.cardArtUrl
        val artUrl = StringDecoder.appendDensitySuffix(
            getApplication<Application>(),
            imageUrl
        )
        val type = ""
        // No account type label is available on this path, so the card art description is built
        // without one.
        instrumentLabel = type
        val last4 = instrumentMiniApp.last4Digits
        val scrollFriction = ViewConfiguration.getScrollFriction()
        val replacement = arrayOfNulls<Any>(1)
        decodeString(
            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 38,
            Color.blue(0) + 1,
            true,
            1 - TextUtils.getTrimmedLength(""),
            "",
            replacement
        )
        this.displayName = last4.replace("", (replacement[0] as String).intern())
        this.displayName = this.displayName.trim()
        updateUiState(artUrl)
    }

    /**
     * Chooses call-to-action and title strings by provisionMode, publishes them, then reports the
     * linking step to the session.
     */
    private fun updateUiState(cardArtFileName: String) {
        val cardArtDescription = buildCardArtDescription()
        val callToActionStringId: String?
        val screenTitle: String?
        when (provisionMode) {
            ProvisionType.GooglePayPushProvision -> {
                callToActionStringId =
                    resources.resolve(R.string.push_provisioning_add_to_google_pay_call_to_action)
                screenTitle =
                    resources.resolve(R.string.push_provisioning_add_to_google_pay_screen_title)
            }
            ProvisionType.SamsungPayPushProvision -> {
                callToActionStringId =
                    resources.resolve(R.string.push_provisioning_add_to_samsung_pay_call_to_action)
                screenTitle =
                    resources.resolve(R.string.push_provisioning_add_to_samsung_pay_screen_title)
            }
            else -> {
                // Any mode other than the two wallets gets no call-to-action or title text.
                callToActionStringId = ""
                screenTitle = ""
            }
        }
        // setValue delivers synchronously and requires the main thread.
        screenTitleEvent.setValue(screenTitle ?: "")
        // The save-card checkbox is offered only for the Google Pay mode.
        val showCheckbox = provisionMode == ProvisionType.GooglePayPushProvision
        uiState.value = AddToWalletViewState(
            cardArtFileName, callToActionStringId, cardArtDescription, showCheckbox
        )

        when (provisionMode) {
            // The "as?" cast means nothing is reported when the current session is not a
            // CardScreen.
            ProvisionType.GooglePayPushProvision -> {
                (Holder.getSession() as? CardScreen)?.onGooglePayLinkCard()
            }
            ProvisionType.SamsungPayPushProvision -> {
                (Holder.getSession() as? CardScreen)?.onSamsungPayLinkCard()
            }
            else -> {
                // For other modes a decoded message is written to the log instead of notifying the
                // session.
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    AndroidCharacter.getMirror('0').code + 51,
                    30 - (android.os.Process.myTid() shr 22),
                    false,
                    Color.blue(0) + 51,
                    "",
                    message
                )
                HttpLogger.log((message[0] as String).intern())
            }
        }
    }

    /**
     * Routes to the Samsung Pay handler regardless of provisionMode.
     */
    fun onAddToWalletClicked() {
        onSamsungPayClicked()
    }

    /**
     * Routes to the Google Pay handler, forwarding the save-card choice, which is only logged
     * there.
     */
    fun onAddToWalletWithSaveCard(saveCard: Boolean) {
        onGooglePayClicked(saveCard)
    }

    /**
     * Reports which information was shared, based on the stored mode.
     */
    fun onContinueClicked() {
        when (provisionMode) {
            ProvisionType.GooglePayPushProvision -> {
                // consentType is written by onGooglePayClicked; if it holds a value other than the
                // three listed, nothing is reported.
                when (AppClipHandlerHolder.getHandler().consentType) {
                    WalletType.BOTH -> (Holder.getSession() as? CardScreen)?.onGooglePayInfoSharedBoth()
                    WalletType.PAN -> (Holder.getSession() as? CardScreen)?.onGooglePayInfoSharedPan()
                    WalletType.TOKEN -> (Holder.getSession() as? CardScreen)?.onGooglePayInfoSharedToken()
                    else -> {}
                }
            }
            ProvisionType.SamsungPayPushProvision -> (Holder.getSession() as? CardScreen)?.onSamsungPayInfoShared()
            else -> {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    99 - (android.os.Process.myPid() shr 22),
                    30 - ExpandableListView.getPackedPositionGroup(0L),
                    false,
                    51 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    "",
                    message
                )
                HttpLogger.log((message[0] as String).intern())
            }
        }
    }

    /**
     * Format arguments are passed in the order app name, instrumentLabel, displayName, so the
     * resource's placeholders must follow that order.
     */
    fun buildCardArtDescription(): String {
        val appName = resources.resolve(R.string.vdca_app_name)
        return String.format(
            resources.resolve(R.string.push_provisioning_google_pay_card_art_description),
            appName,
            instrumentLabel,
            displayName
        )
    }

    /**
     * Records the consent type, then either shows the Google Pay consent dialog or posts the
     * Google Pay mode.
     */
    private fun onGooglePayClicked(isSave: Boolean) {
        val resolvedProvisionMode = AppClipHandlerHolder.getHandler().provisioningType
        // Copies the handler's provisioningType into consentType, which onContinueClicked later
        // branches on; the second read feeds only the log line.
        AppClipHandlerHolder.getHandler().consentType = resolvedProvisionMode
        val backendProvisionMode = AppClipHandlerHolder.getHandler().provisioningType
        HttpLogger.log("GUPP addToGooglePayButtonClicked resolvedProvisionMode = " + resolvedProvisionMode + "," + "backendProvisionMode = " + backendProvisionMode + ", isSaveCardInfo = " + isSave)
        if (provisionConfig != null) {
            // The dialog body comes from the handler's consentContentResId rather than a fixed
            // resource.
            consentDialogEvent.setValue(
                ConsentDialogViewState(
                    resources.resolve(R.string.push_provisioning_google_pay_setup_consent_dialog_title),
                    resources.resolve(
                        AppClipHandlerHolder.getHandler().consentContentResId
                    )
                )
            )
        } else {
            selectedProvisionMode.postValue(ProvisionType.GooglePayPushProvision)
        }
        (Holder.getSession() as? CardScreen)?.onAddToGooglePay()
    }

    /**
     * Same two-branch flow as the Google Pay handler, with Samsung Pay dialog strings and no
     * consent type bookkeeping.
     */
    private fun onSamsungPayClicked() {
        if (provisionConfig != null) {
            consentDialogEvent.setValue(
                ConsentDialogViewState(
                    resources.resolve(R.string.push_provisioning_samsung_pay_setup_consent_dialog_title),
                    resources.resolve(R.string.push_provisioning_samsung_pay_setup_consent_dialog_content)
                )
            )
        } else {
            selectedProvisionMode.postValue(ProvisionType.SamsungPayPushProvision)
        }
        (Holder.getSession() as? CardScreen)?.onAddToSamsungPay()
    }

    companion object {
        /**
         * Byte source for decodeMethodName; it is read only when a requested name is longer than
         * one character.
         */
        private val methodNameTable: ByteArray? = byteArrayOf()
        /**
         * Passed as the second argument to every per-character transform call in decodeString.
         */
        private val decodeKey = -109630730

        // Decodes an obfuscated string into out[0]. The per-character transform and the
        // index step are looked up by reflection and kept in ReflectionCache.
        private fun decodeString(
            shift: Int,
            rotation: Int,
            reverse: Boolean,
            length: Int,
            encoded: String?,
            out: Array<Any?>
        ) {
            // Empty input yields an empty result immediately, without any reflective lookup.
            if (encoded == "") { out[0] = ""; return }
            val source = encoded?.toCharArray()
            val state = DecodeState()
            var decoded = CharArray(length)
            state.index = 0
            // The loop never increments state.index itself; it relies on the reflected step
            // method, called with state, to advance it.
            while (state.index < length) {
                state.currentChar = source!![state.index]
                // The shift is added to the character code and narrowed back to a Char; encoded
                // must hold at least length characters, and a null encoded with a positive length
                // throws.
                decoded[state.index] = (shift + state.currentChar.code).toChar()
                val position = state.index
                val current = decoded[position]
                val transformed = try {
                    // The transform Method is looked up once under this key and reused on later
                    // calls.
                    var transform = ReflectionCache.methodCache.get(191352537)
                    if (transform == null) {
                        val owner = ReflectionCache.loadClass(
                            Color.red(0) + 1855,
                            35 - View.combineMeasuredStates(0, 0),
                            (27146 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, -1, 1, name)
                        val method = owner.getMethod(
                            name[0] as String,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(191352537, method)
                        transform = method
                    }
                    (transform as Method).invoke(null, current.code, decodeKey) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the target, so the cause is rethrown
                    // to surface the original error.
                    throw e.cause ?: e
                }
                decoded[position] = transformed
                try {
                    // The step method shares its cache key with the reverse loop below, so
                    // whichever loop runs first resolves it.
                    var step = ReflectionCache.methodCache.get(-939326053)
                    if (step == null) {
                        val classId = 1855 - View.MeasureSpec.makeMeasureSpec(0, 0)
                        val elapsedRealtime = SystemClock.elapsedRealtime()
                        val owner = ReflectionCache.loadClass(
                            classId,
                            36 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1),
                            ((ViewConfiguration.getTouchSlop() shr 8) + 27146).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, -1, 0, name)
                        val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, method)
                        step = method
                    }
                    (step as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Left rotation by rotation places: for length 5 and rotation 2, "abcde" becomes
            // "cdeab"; rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(decoded, 0, copy, 0, length)
                System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation)
            }
            // Builds a reversed copy, again advancing state.index only through the reflected step
            // method.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = decoded[length - state.index - 1]
                    try {
                        var step = ReflectionCache.methodCache.get(-939326053)
                        if (step == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val owner = ReflectionCache.loadClass(
                                (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 1854,
                                35 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                (27146 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, -1, 0, name)
                            val method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, method)
                            step = method
                        }
                        (step as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                decoded = reversed
            }
            // The result is returned through out[0], matching how every caller reads it.
            out[0] = String(decoded)
        }

        // Builds a reflective method name from methodNameTable into out[0].
        private fun decodeMethodName(sizeSeed: Byte, start: Short, base: Byte, out: Array<Any?>) {
            // value starts at 106 minus twice base, and size is three times sizeSeed plus one;
            // every shown call passes sizeSeed 0, giving size 1.
            var value = 106 - base * 2
            var position = start + 4
            val table = methodNameTable
            val size = sizeSeed * 3 + 1
            val bytes = ByteArray(size)
            var count = 0
            // This adjustment applies only when the table is null.
            if (table == null) {
                value += position
            }
            while (true) {
                position++
                bytes[count] = value.toByte()
                // With size 1 the first byte written completes the name, so the method returns
                // before reading the table.
                if (++count == size) {
                    out[0] = String(CharArray(size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                // Each later byte is the previous value plus the next table entry, so the table
                // must hold at least size minus one entries after the start position.
                value += table!![position]
            }
        }
    }
}
