/*
 * Presenter behind the remove-card flow: it deletes a card on the server and locally, decides
 * which screen to open next, looks up PIN settings and runs a card-details session. startIssuance
 * first sends analytics. In a matching non-production environment with digital issuance on, it
 * jumps straight to add/activate. Otherwise it deletes on an IO coroutine and reports back through
 * PresenterListener. showScreen re-fetches instruments and hands the caller an Activity class to
 * launch. loadCardData must run before removeCardById because it sets the shared lateinit session.
 * The companion decodes runtime strings through reflective static calls memoized by integer key.
 */
package com.pelvinex.android.vdca.app.cards

import android.app.Activity
import android.graphics.Color
import android.graphics.PointF
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrumentData
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.common.utils.LocaleUtils
import com.pelvinex.android.mep.card.AddCardTransitActivity
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore
import com.pelvinex.android.vdca.app.cache.SessionStore
import com.pelvinex.android.vdca.app.cardpresenter.DigitalCardPresenter.CardCallback
import com.pelvinex.android.vdca.app.config5.AppConfigProvider
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.ck.EncryptPayloadRequest2
import com.pelvinex.android.vdca.app.ck.EncryptPayloadResponse2
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper
import com.pelvinex.android.vdca.app.sdkpayload.SdkPayloadFetcher
import com.pelvinex.android.vdca.app.paymentinstrument2.PaymentInstrumentClient
import com.pelvinex.android.vdca.app.paymentinstrument2.PaymentInstrumentService
import com.pelvinex.android.vdca.app.pin2.PinSettings
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.report.CardLookupViewModel
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vdca.base.getPayInStoreRepository
import com.pelvinex.android.vdca.base.getTokenRepository
import com.pelvinex.android.vdca.digitalissuance.base.DigitalIssuanceNavigator
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.AddActivateCardActivity
import com.pelvinex.android.vmcp.mainmenu.views.MainMenuActivity
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardFeatureui.CardDetailsPresenter
import com.pelvinex.mobileEnablement.displayCardFeatureui.CardDetailsView
import com.pelvinex.mobileEnablement.displayCardFeatureui.CardFeatureFactory
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsRequest
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsResponse
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCInitResponse
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2
import javax.inject.Inject
import java.lang.ref.WeakReference
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CardDeletePresenter @Inject constructor(
    serviceLocator: ServiceLocator,
    appIdentity: AppIdentity,
    val dispatchers: DispatcherProvider
) : CardDataManager(serviceLocator, appIdentity), PresenterContract {

    /**
     * Serves the delete request in startIssuance. It is built from the same token and pay-in-store
     * repositories as secondaryRepository.
     */
    val primaryRepository = PaymentInstrumentService(getTokenRepository(), getPayInStoreRepository())

    /**
     * Serves the instrument list re-fetch in showScreen.
     */
    val secondaryRepository = PaymentInstrumentClient(getTokenRepository(), getPayInStoreRepository())

    /**
     * Fetches the encrypted SDK payload in submitEncryptedPayload. It is built with a primary and
     * a fallback config.
     */
    val providerRepository = SdkPayloadFetcher(
        AppConfigProvider.createConfig(),
        AppConfigProvider.createFallbackConfig()
    )

    /**
     * Injected after construction, so loadCards must not run before injection has filled this
     * field.
     */
    @Inject
    lateinit var instrumentRepository: CardLookupViewModel

    // Used to look up a PaymentInstrument by ID
    override fun findPaymentInstrument(instrumentId: String): PaymentInstrument? {
        // Reads from the app-wide AppState cache, not from any PaymentInstrumentStore passed to
        // the other methods. Returns null when the id is not cached.
        return AppState.getInstance().cache.getInstrument(instrumentId)
    }

    override fun startIssuance(
        activity: Activity,
        cardId: String,
        navigator: DigitalIssuanceNavigator,
        sessionStore: SessionStore,
        instrumentStore: PaymentInstrumentStore,
        screenName: ScreenName,
        listener: PresenterListener
    ) {
        // Log current instrument count
        HttpLogger.log("${instrumentStore.instruments.size}")

        // Weak reference to the activity, used when showing an error
        val nfcProvisionActivityRef = WeakReference(activity)

        // Analytics: remove card event
        val event = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.REMOVE_CARD)
            .setScreen(screenName).build()
        // Sends a link-tap analytics event labelled REMOVE_CARD for the given screen before any
        // decision about the flow is made.
        SessionHolder.register(LinkTapEvent(event))

        // Track delete card event
        AnalyticsTracker.trackNamed(ActionType.DELETE_CARD.value, EventLabel.DELETE_CARD_PROMPT.value)

        // Check the environment and whether the digital issuance feature is enabled
        if (AppEnvironmentConfig.nonProdEnvironment.equals(
                decrypt(intArrayOf(), 7 - Gravity.getAbsoluteGravity(0, 0)).intern()
                    .ifEmpty { activity.getString(R.string.dev_menu_environment) }, true
            )
        ) {
            // The shortcut needs both the environment match and the feature flag. If either is
            // missing, control falls through to the server delete below.
            if (FeatureUtils.isFeatureEnabled(ApplicationFeature.DIGITAL_ISSUANCE)) {
                // Empties the passed store before navigating, so the add/activate flow starts with
                // no local instruments.
                instrumentStore.clearAll()
                navigator.openAddActivateCard()
                sessionStore.setAccountType(FlowName.ENROLLMENT)

                // On this path the listener is called synchronously on the caller's thread. No
                // server call is made.
                listener.onSuccess() // Notify success callback
                return
            }
        }

        // Launch coroutine for network operation (IO thread)
        CoroutineScope(dispatchers.io).launch {
            // Issues the delete for this user and card on dispatchers.io. Only StatusResult and
            // ErrorResult reach the listener; any other result ends without a callback.
            val apiResultResult = primaryRepository.fetchPaymentInstrument(instrumentStore.userId, cardId)

            when (apiResultResult) {
                is ApiResult.StatusResult -> {

                    // Handle NFC-enabled card removal
                    if (FeatureUtils.isNfcPaymentsEnabled() &&
                        FeatureUtils.isFeatureEnabledForCard(cardId, ApplicationFeature.NFC_PAYMENTS)
                    ) {

                        // Chooses the NFC cleanup route. Supported devices use the pay-in-store
                        // plugin; all others use NfcPaymentHelper.
                        if (DeviceInfoHelper.isSupported()) {
                            val payInStorePlugin = PayInStoreProvider.getPayInStore()
                            // getPayInStore may return null, in which case no provisioned card is
                            // deleted on this route.
                            payInStorePlugin?.deleteProvisionedCard(cardId)
                        } else {
                            NfcPaymentHelper.deleteCard(cardId)
                        }
                    }

                    // Remove instrument from local storage
                    val paymentInstrument = instrumentStore.getInstrument(cardId)
                    // Removes the local copy only if the store holds this card id. An unknown id
                    // is a no-op, and onSuccess still follows.
                    paymentInstrument?.let { instrumentStore.removeInstrument(it) }

                    // Log updated instrument count
                    HttpLogger.log("${instrumentStore.instruments.size}")

                    // Trigger success callback
                    listener.onSuccess()
                }
                is ApiResult.ErrorResult -> {

                    // Trigger error callback
                    listener.onFailure()

                    // Extract HTTP status code from error
                    val code: Int? = QueryEncoder.extractCode(apiResultResult.error)

                    // Map error code to UI ErrorType
                    val errorType = when (code) {
                        // A code that cannot be extracted gives the default error. For example,
                        // 404 maps to FATAL_MODAL, 409 to FATAL_MESSAGE, and 503 falls to the else
                        // branch and DEFAULT.
                        null -> ErrorType.DEFAULT
                        400 -> ErrorType.FATAL_MODAL
                        404 -> ErrorType.FATAL_MODAL
                        409 -> ErrorType.FATAL_MESSAGE
                        500 -> ErrorType.FATAL_MESSAGE
                        else -> ErrorType.DEFAULT
                    }

                    // Show error message in main thread
                    withContext(dispatchers.main) {
                        // Switches to the main dispatcher for UI work. The activity is passed as a
                        // weak reference, so a pending request does not hold it strongly.
                        showResultError(nfcProvisionActivityRef, apiResultResult, errorType)
                    }
                }
                else -> {}
            }
        }
    }


    /**
     * Reports the next Activity class through callback. A non-empty local store triggers a server
     * refresh. An empty store goes straight to openAddCard with no network call.
     */
    override fun showScreen(
        activity: Activity,
        instrumentStore: PaymentInstrumentStore,
        callback: Callback2<Class<out Activity>>
    ) {
        HttpLogger.log("${instrumentStore.instruments.size}")

        // If already fetched instruments are available
        if (instrumentStore.instruments.isNotEmpty()) {

            // Launch a coroutine on IO dispatcher
            CoroutineScope(dispatchers.io).launch {
                // Runs on dispatchers.io, so every callback.onResult in this block is delivered on
                // that IO thread.
                val result = secondaryRepository.getPaymentInstruments(instrumentStore.userId)

                when (result) {
                    is ApiResult.SuccessResult -> {
                        // An unchecked cast: a body of any other type throws ClassCastException
                        // inside the coroutine.
                        val data = result.body as PaymentInstrumentData
                        val instruments = data.instruments()

                        when {
                            // HTTP 204 means no instruments remain, so the app cache is cleared
                            // before routing to add card.
                            result.code == 204 ->
                                resetAndOpenAddCard(callback)
                            // Needs status 200 and a non-null array. A 200 with an empty array, or
                            // any other code, leaves callback uncalled.
                            result.code == 200 && instruments != null -> {
                                if (instruments.isNotEmpty()) {
                                    HttpLogger.log("${instruments.size}")

                                    // Save retrieved instruments and go to main
                                    instrumentStore.addInstruments(*instruments)
                                    callback.onResult(MainMenuActivity::class.java)
                                }
                            }
                        }
                    }
                    is ApiResult.StatusResult -> {
                        // No instruments returned, go to add card
                        resetAndOpenAddCard(callback)
                    }
                    is ApiResult.ErrorResult -> {
                        // Handle error and show message on main thread
                        withContext(dispatchers.main) {
                            // handleCardsFailure gets the activity and callback on the main
                            // dispatcher so it can show UI.
                            handleCardsFailure(result, callback, activity)
                        }
                    }
                    else -> {}
                }
            }
        } else {
            // If no instruments in local storage
            openAddCard(callback)
        }
    }

    /**
     * Every emission whose data is non-null calls callback again, so the callback may fire more
     * than once. Emissions with null data are skipped.
     */
    override fun loadCards(cardId: String, callback: Callback2<PinSettings>) {
        instrumentRepository.lookupCard(cardId).observeForever { resource ->
            resource.data?.let { callback.onResult(it) }
        }
    }


    /**
     * Records the delete-card prompt flow, then registers a modal-load analytics event labelled
     * DELETE_CARD_MODAL for the screen.
     */
    override fun updateCard(screenName: ScreenName) {
        AnalyticsTracker.trackFlow(EventLabel.DELETE_CARD_PROMPT.value)

        val event = AnalyticsEvent3.Builder()
            .setScreenName(screenName)
            .setEventLabel(EventLabel.DELETE_CARD_MODAL)
            .build()

        SessionHolder.register(ModalLoadEvent(event))
    }

    override fun removeCard(screenName: ScreenName) {
        // Registers a link-tap event with the CARD_NUMBER label.
        val event = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.CARD_NUMBER)
            .setScreen(screenName).build()

        SessionHolder.register(LinkTapEvent(event))
    }

    override fun selectCard(screenName: ScreenName) {
        // Registers a link-tap event with the DIRECT_DEPOSIT_INFORMATION label.
        val event = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.DIRECT_DEPOSIT_INFORMATION)
            .setScreen(screenName).build()

        SessionHolder.register(LinkTapEvent(event))
    }

    override fun addCard(screenName: ScreenName) {
        // Registers a link-tap event with the MANAGE_PIN label.
        val event = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.MANAGE_PIN)
            .setScreen(screenName).build()

        SessionHolder.register(LinkTapEvent(event))
    }

    /**
     * Set only by loadCardData. Calling removeCardById first throws
     * UninitializedPropertyAccessException. Each new loadCardData call replaces the session, so
     * later events go to the newest callback.
     */
    private lateinit var displayCardSession: CardDetailsView

    override fun loadCardData(cardId: String, callback: CardCallback) {

        // Wraps the CardCallback in a CardDetailsPresenter that forwards each of its four session
        // events to a callback method.
        displayCardSession = CardFeatureFactory.create(
            object : CardDetailsPresenter {

                override fun onCardModelLoaded(session: CardDetailsView, error: VDCError2) {
                    callback.onCardLoaded(error)
                }

                override fun onCardDetailsError(session: CardDetailsView, response: VDCInitResponse) {
                    // The signedNonce from the init response becomes the payload request, which
                    // starts the SDK payload fetch for this card.
                    val request = EncryptPayloadRequest2(response.signedNonce)
                    submitEncryptedPayload(cardId, request, callback)
                }

                override fun onCardDetailsLoaded(session: CardDetailsView, details: VDCCardDetailsResponse) {
                    // Loaded details go out through callback.onFeatureError unchanged.
                    callback.onFeatureError(details)
                }

                override fun onCardModelError(session: CardDetailsView, error: VDCError2) {
                    callback.onCardRefreshed(error)
                }
            }
        )

        // dismiss is called on the new session right after it is created. removeCardById still
        // uses this same object afterwards.
        displayCardSession.dismiss()
    }

    override fun removeCardById(cardId: String) {
        // The locale tag joins language and country with no separator, so "en" and "US" give
        // "enUS"; the empty string literal adds nothing.
        val request = VDCCardDetailsRequest(
            cardId, LocaleUtils.getAppLocale().getLanguage() + "" +
                    LocaleUtils.getAppLocale().getCountry()
        )

        // Passes the application context, not an activity. Results come back through the presenter
        // object built in loadCardData.
        displayCardSession.loadCardDetails(AppBootstrap.getAppContext(), request)
    }

    /**
     * Uses Dispatchers.IO directly rather than the injected dispatchers, so callback methods run
     * on an IO thread.
     */
    fun submitEncryptedPayload(cardId: String, request: EncryptPayloadRequest2, callback: CardCallback) {
        // The registration id comes from SecureStore and the device id from
        // AppEnvironmentConfig.extAppId. Both are read on the caller's thread before the coroutine
        // starts.
        val appRegistrationId = SecureStore.getUserId()

        val deviceId = AppEnvironmentConfig.extAppId

        // Launch coroutine on IO thread
        CoroutineScope(Dispatchers.IO).launch {
            // Fetch encrypted SDK payload
            val provisionPayloadApiResult = providerRepository.fetchSdkPayload(
                deviceId,
                appRegistrationId,
                cardId,
                request
            )

            // SuccessResult passes encPayLoad to callback.onErrorText and ErrorResult passes the
            // error to onErrorResponse. Anything else only writes a log line decoded by
            // decryptText.
            when (provisionPayloadApiResult) {
                is ApiResult.SuccessResult -> {
                    // Extract response body
                    val encryptPayloadResponse = provisionPayloadApiResult.body as EncryptPayloadResponse2

                    // Notify success callback with encrypted payload
                    callback.onErrorText(encryptPayloadResponse.encPayLoad)
                }

                is ApiResult.ErrorResult -> {
                    // Notify failure callback with error details
                    callback.onErrorResponse(provisionPayloadApiResult.error)
                }

                else -> {
                    // Any other result is only logged
                    HttpLogger.log(
                        decryptText(
                            "", 2124451138 - (Process.myTid() shr 22), "",
                            (KeyEvent.getMaxKeyCode() shr 16).toChar(), ""
                        ).intern()
                    )
                }
            }
        }
    }


    override fun showCardDetails(screenName: ScreenName) {
        // Registers a link-tap event with the CANCEL label.
        val event = ScreenEvent5.Builder()
            .setLinkLabel(AnalyticsAction.CANCEL)
            .setScreen(screenName).build()

        SessionHolder.register(LinkTapEvent(event))
    }

    private fun resetAndOpenAddCard(callback: Callback2<Class<out Activity>>) {
        // Logs a message decoded at runtime. The length argument is computed from a platform clock
        // comparison.
        HttpLogger.log(decrypt(intArrayOf(), SystemClock.elapsedRealtime().compareTo(0L) + 40).intern())

        // Clears the app-wide AppState cache, not the PaymentInstrumentStore that showScreen
        // received.
        AppState.getInstance().cache.clearAll()
        openAddCard(callback)
    }

    private fun openAddCard(callback: Callback2<Class<out Activity>>) {
        // The DIGITAL_ISSUANCE flag picks the destination: AddActivateCardActivity when enabled,
        // otherwise AddCardTransitActivity with a decoded log line first.
        if (FeatureUtils.isFeatureEnabled(ApplicationFeature.DIGITAL_ISSUANCE)) {
            callback.onResult(AddActivateCardActivity::class.java)
        } else {
            HttpLogger.log(decrypt(intArrayOf(), 76 - PointF.length(0f, 0f).compareTo(0f)).intern())
            callback.onResult(AddCardTransitActivity::class.java)
        }
    }

    // Decoding of the encrypted string literals
    companion object {
        /**
         * Byte table read by methodName. decrypt also reads its third entry, so it needs at least
         * three entries when that path runs.
         */
        private val methodNameBytes = byteArrayOf()
        /**
         * Input to expandKeys. decrypt indexes the expanded keys up to 17, so it needs at least
         * eighteen entries.
         */
        private val stringKeys = intArrayOf()
        /**
         * Byte table read by textMethodName.
         */
        private val textNameBytes = byteArrayOf()
        /**
         * Masked with 0xe and with 5 in decryptText to derive the arguments passed to
         * textMethodName.
         */
        private const val TEXT_NAME_SEED = 51
        /**
         * These constants feed only the final XOR in decryptText, each first combined with
         * TEXT_MASK.
         */
        private const val TEXT_SEED = -4401602456711640011L
        private const val TEXT_SALT = -449360843
        private const val TEXT_CHAR = '\u1773'

        // 0xc2ea5de2e5374c35
        private const val TEXT_MASK = -0x3d15a21d1ac8b3cbL

        // Looks up a method through the reflection cache and calls it statically
        private fun invokeCached(key: Int, lookup: () -> Method, vararg args: Any?): Any? {
            // A cache miss runs lookup once and stores the Method under key. Later calls with the
            // same key skip the lookup. invoke uses a null receiver, so the method must be static.
            // A wrapped exception is rethrown as its cause, or as itself when there is none.
            try {
                var method = ReflectionCache.methods[key]
                if (method == null) {
                    method = lookup()
                    ReflectionCache.methods[key] = method
                }
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Maps each key through one reflective Int-to-Int static method cached under one key. The
         * result has the same length and order as the input.
         */
        private fun expandKeys(keys: IntArray): IntArray {
            val expanded = IntArray(keys.size)
            for (index in keys.indices) {
                // The lookup lambda only runs the first time this cache key is seen.
                expanded[index] = invokeCached(1145060368, {
                    (ReflectionCache.findClass(
                        865 - TextUtils.indexOf("", ""),
                        View.MeasureSpec.getSize(0) + 35,
                        ((ViewConfiguration.getPressedStateDuration() shr 16) + 43571).toChar()
                    ) as Class<*>).getMethod(methodName(0, 0, -1), Int::class.java)
                }, keys[index]) as Int
            }
            return expanded
        }

        /**
         * Empty input returns an empty string at once. Otherwise the ints are read in pairs and
         * each pair yields four chars written from state.index * 2. The result is cut to length
         * chars, and length must not exceed twice the input size.
         */
        private fun decrypt(encoded: IntArray, length: Int): String {
            if (encoded.isEmpty()) return ""
            val state = BlockCipher()
            val block = CharArray(4)
            val output = CharArray(encoded.size * 2)
            // expandKeys runs twice, once for the count and once for the contents copied into
            // roundKeys.
            val keyCount = expandKeys(stringKeys).size
            val roundKeys = IntArray(keyCount)
            System.arraycopy(expandKeys(stringKeys), 0, roundKeys, 0, keyCount)
            state.index = 0
            // Nothing in this loop body changes state.index itself. Progress depends on the
            // reflective call at the end of each block, which receives state.
            while (state.index < encoded.size) {
                // Each int is split into a high and a low 16-bit char. The pair is then rebuilt
                // into left and right 32-bit halves.
                block[0] = (encoded[state.index] shr 16).toChar()
                block[1] = encoded[state.index].toChar()
                block[2] = (encoded[state.index + 1] shr 16).toChar()
                block[3] = encoded[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                // roundKeys is permuted before and after each block, so the key order carries over
                // from one block to the next.
                BlockCipher.permuteKeys(roundKeys)
                for (round in 0 until 16) {
                    // Each of the 16 rounds XORs left with that round's key, mixes it, and gets
                    // the new right half from a reflective call. The old right becomes the new
                    // left.
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockCipher.mix(state.left)
                    val next = invokeCached(-416496421, {
                        (ReflectionCache.findClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1535,
                            -16777181 - Color.rgb(0, 0, 0),
                            (ViewConfiguration.getScrollBarFadeDuration() shr 16).toChar()
                        ) as Class<*>).getMethod(
                            methodName(0, 1, -1),
                            Any::class.java, Int::class.java, Any::class.java, Any::class.java
                        )
                    }, state, mixed, state, state) as Int
                    state.left = state.right
                    state.right = next
                }
                // Undoes the swap made by the last round, then whitens the halves with round keys
                // 16 and 17.
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr keeps the high 16 bits without sign extension before each half is split
                // back into two chars.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockCipher.permuteKeys(roundKeys)
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                invokeCached(-1097717680, {
                    val owner = ReflectionCache.findClass(
                        1924 - MotionEvent.axisFromString(""),
                        37 - SystemClock.elapsedRealtime().compareTo(0L),
                        (13116 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                    ) as Class<*>
                    // Negates the table's third byte to get both the offset and the start index
                    // for the name of the block-end method.
                    val shift = (-methodNameBytes[2]).toByte()
                    owner.getMethod(
                        methodName(0, shift.toShort(), (shift - 3).toByte().toInt()),
                        Any::class.java, Any::class.java
                    )
                }, state, state)
            }
            return String(output, 0, length)
        }

        /**
         * Builds an ISO-8859-1 name of length 1 - seed * 3. The first byte is 101 - offset, and
         * each later byte adds the table entry at the next position from start + 5. With seed 0
         * the size is 1, so the name is one byte and the table is never read.
         */
        private fun methodName(seed: Byte, offset: Short, start: Int): String {
            val table = methodNameBytes
            var value = 101 - offset
            val size = 1 - seed * 3
            var position = start + 4
            val bytes = ByteArray(size)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                // Returns as soon as size bytes are written. A seed of 1 or more gives a negative
                // size, and ByteArray throws.
                if (++index == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value += table[position]
            }
        }

        /**
         * Builds an ISO-8859-1 name of count * 4 + 1 bytes. It starts at 119 - start, then adds
         * table entries from offset * 2 + 4. A count of 0 gives one byte and reads no table entry.
         */
        private fun textMethodName(start: Short, offset: Byte, count: Byte): String {
            var position = offset * 2 + 4
            val size = count * 4 + 1
            var value = 119 - start
            val table = textNameBytes
            val bytes = ByteArray(size)
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (++index == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val next = table[position]
                position++
                value += next
            }
        }

        /**
         * Empty data returns an empty string. Otherwise key needs at least one char and table at
         * least three, because the copies are indexed at 0 and 2. Only the copies change, so the
         * caller's strings stay as they are.
         */
        private fun decryptText(key: String, shift: Int, table: String, seed: Char, data: String): String {
            if ("" == data) return ""
            val dataChars = data.toCharArray()
            val tableChars = table.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState()
            val keyCopy = keyChars.copyOf()
            val tableCopy = tableChars.copyOf()
            // Seeds the working copies: the first key char is XORed with seed, and the third table
            // char is shifted by shift.
            keyCopy[0] = (keyCopy[0].code xor seed.code).toChar()
            tableCopy[2] = (tableCopy[2].code + shift).toChar()
            val output = CharArray(dataChars.size)
            state.index = 0
            while (state.index < dataChars.size) {
                // The first and second reflective calls read two ints from state. These ints index
                // tableCopy and keyCopy in the steps below.
                val first = invokeCached(-134573372, {
                    val nameSeed = (TEXT_NAME_SEED and 0xe).toByte()
                    val nameOffset = (nameSeed - 2).toByte()
                    (ReflectionCache.findClass(
                        View.resolveSize(0, 0) + 1890,
                        34 - TextUtils.lastIndexOf("", '0', 0, 0),
                        (633 - (ViewConfiguration.getWindowTouchSlop() shr 8)).toChar()
                    ) as Class<*>).getMethod(
                        textMethodName(nameSeed.toShort(), nameOffset, nameOffset), Any::class.java
                    )
                }, state) as Int
                val second = invokeCached(1197667147, {
                    (ReflectionCache.findClass(
                        SystemClock.currentThreadTimeMillis().compareTo(-1L) + 311,
                        ((Process.getThreadPriority(0) + 20) shr 6) + 34,
                        (27613 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar()
                    ) as Class<*>).getMethod(textMethodName(0, 0, 0), Any::class.java)
                }, state) as Int
                // Updates state from the key char at index mod 4 times 32718 and the table char
                // chosen by first.
                invokeCached(326162110, {
                    val nameSeed = (TEXT_NAME_SEED and 5).toByte()
                    val nameOffset = (nameSeed - 1).toByte()
                    (ReflectionCache.findClass(
                        1108 - TextUtils.indexOf("", "", 0, 0),
                        35 - TextUtils.indexOf("", "", 0, 0),
                        (42735 - TextUtils.getOffsetBefore("", 0)).toChar()
                    ) as Class<*>).getMethod(
                        textMethodName(nameSeed.toShort(), nameOffset, nameOffset),
                        Any::class.java, Int::class.java, Int::class.java
                    )
                }, state, keyCopy[state.index % 4].code * 32718, tableCopy[first].code)
                // The replacement char comes from the chosen key char times 32718 and the same
                // table char. It is written back into tableCopy.
                val replacement = invokeCached(115901644, {
                    (ReflectionCache.findClass(
                        104 - SystemClock.uptimeMillis().compareTo(0L),
                        View.resolveSize(0, 0) + 35,
                        (1 - ViewConfiguration.getScrollFriction().compareTo(0f)).toChar()
                    ) as Class<*>).getMethod("", Int::class.java, Int::class.java)
                }, keyCopy[second].code * 32718, tableCopy[first].code) as Char
                tableCopy[second] = replacement
                // Reads state.value right after the third call has received state. The new key
                // char it stores then drives this position's output.
                keyCopy[second] = state.value
                val position = state.index
                val mixed = keyCopy[second].code.toLong() xor dataChars[state.index].code.toLong() xor
                        (TEXT_SEED xor TEXT_MASK)
                // The output char is the stored key char XOR the data char XOR the constants, each
                // folded with TEXT_MASK. The final toChar keeps only the low 16 bits.
                output[position] = ((TEXT_SALT.toLong() xor TEXT_MASK).toInt().toLong() xor mixed xor
                        (TEXT_CHAR.code.toLong() xor TEXT_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }
            return String(output)
        }
    }

}
