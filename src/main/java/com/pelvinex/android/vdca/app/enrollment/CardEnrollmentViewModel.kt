/*
 * Drives the digital card enrollment flow. It loads the terms, maps them to TermsGuid items for
 * the UI, and sends the enrollment request. From that response it reads two headers, requests
 * OAuth details with the auth code, stores the result in the account store, and navigates to the
 * review screen with the new card's panGuid. Each request's LiveData is kept in a lateinit field
 * and added to the `sources` mediator. Its handler removes that source first, so only the first
 * emission is processed. The steps run strictly in order: enrollment response, then OAuth request,
 * then OAuth response.
 */
package com.pelvinex.android.vdca.app.enrollment

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Bundle
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.contact.TermsGuid
import com.pelvinex.android.vdca.app.contact.Vuser
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.failure.ProbeAuthFlow
import com.pelvinex.android.vdca.app.items.ItemsSource
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.session2.SessionViewModel
import com.pelvinex.android.vdca.app.model.ServiceDescriptor as Term
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.ReviewScreenState
import com.pelvinex.android.vdca.di.repository.DigitalIssuanceRepository
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Set of operations for digital card enrollment.
 *
 */
class CardEnrollmentViewModel @Inject constructor(
        private val termsRepository: ItemsSource,
        private val userStore: AccountManager,
        private val cardRepository: SessionViewModel,
        private val sessionStore: DmsRepository,
        private val securityStore: WalletManager,
        private val dataMapper: ProbeAuthFlow,
        private val enrollmentRepository: DigitalIssuanceRepository,
        private val cardApi: AuthCodeRepository,
        private val resources: ResourceHelper) :
    GsmErrorViewModel() {

    /**
     * Tag passed to every ConsoleLogger call in this class.
     */
    private val log = ""

    /**
     * Mediator that holds the request currently in flight; nothing sets its own value.
     * MediatorLiveData only observes its sources while it has an active observer, so the UI must
     * observe this for any response handler to run.
     */
    val sources = MediatorLiveData<Unit>()
    /**
     * Backing fields written only inside this class; the public properties below hand out these
     * same instances under read-only or event types.
     */
    private val cardsLiveData = MutableLiveData<List<TermsGuid>>()
    private val loadingEvent = SingleLiveEvent<Boolean>()
    private val continueEvent = SingleLiveEvent<Unit>()
    private val progressEvent = SingleLiveEvent<Boolean>()
    private val messageLiveData = SingleLiveEvent<String>()

    /**
     * The lazy delegate returns the same backing object on every access, so observers see every
     * value set on the private field.
     */
    val cardsListLiveData: LiveData<List<TermsGuid>> by lazy { cardsLiveData }
    val loadingLiveData: SingleLiveEvent<Boolean> by lazy { loadingEvent }
    val errorMessageLiveData: SingleLiveEvent<String> by lazy { messageLiveData }
    val continueLiveData: LiveData<Unit> by lazy { continueEvent }
    val progressLiveData: LiveData<Boolean> by lazy { progressEvent }
    private val navigationEvent = SingleLiveEvent<NavigationState>()
    val navigationLiveData: SingleLiveEvent<NavigationState> by lazy { navigationEvent }

    /**
     * Assigned just before being added to `sources` and read again by its handler for
     * removeSource, so assignment must come before addSource.
     */
    private lateinit var termsSource: LiveData<Resource<List<Term>>>
    private lateinit var enrollmentSource: LiveData<Resource<Void>>
    private lateinit var oauthSource: LiveData<Resource<AuthResponse>>
    private lateinit var cardFetchSource: LiveData<Resource<Vuser>>

    /**
     * Accepted terms and conditions.
     */
    fun checkTermsAccepted(termsAccepted: Boolean) : Boolean {
        // Returns the flag unchanged and only posts the prompt text when it is false; for example,
        // false posts tc_accept_message and returns false.
        if (!termsAccepted) {
            messageLiveData.value = resources.getString(R.string.tc_accept_message)
        }

        return termsAccepted
    }

    /**
     * Call to get list of Terms and Conditions.
     */
    fun loadTerms() {
        // Shown before the request and cleared either in processTermsAndConditionsResponse or in
        // the catch branch.
        loadingEvent.value = true

        try {
            termsSource = termsRepository.items
            // If the same LiveData is still registered from an earlier call with a different
            // observer, MediatorLiveData.addSource throws and the catch branch reports a technical
            // error.
            sources.addSource(termsSource, FunctionObserver<Resource<List<Term>>?> { resource ->
                processTermsAndConditionsResponse(resource)
            })
        } catch (e: Exception) {
            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
            // Logs the failure with a message produced at run time by decodeTable.
            ConsoleLogger.error(log, decodeTable(-42 - (ViewConfiguration.getEdgeSlop() shr 16),
                    signOf(degrees).toByte(),
                    770540942 - TextUtils.lastIndexOf("", '0', 0, 0),
                    (122 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toShort(),
                    884877105 + TextUtils.lastIndexOf("", '0', 0)).intern(), e)
            loadingEvent.value = false
            // dialogErrorLiveData comes from GsmErrorViewModel; every failure path here uses the
            // same generic technical error text.
            dialogErrorLiveData.value = resources.getString(R.string.technical_error_message)
        }
    }

    private fun processTermsAndConditionsResponse(resource: Resource<List<Term>>?) {
        loadingEvent.value = false
        // Removing the source on the first call means only one emission is ever handled. A
        // non-null resource whose status is neither SUCCESS nor covered below just hides loading
        // and shows no error.
        sources.removeSource(termsSource)
        ConsoleLogger.log(log, "processTermsAndConditionsResponse :: TermsAndConditions response :: $resource")
        if (resource != null) {
            val data = resource.data
            if (Resource.Status.SUCCESS == resource.status) {
                // A SUCCESS with a null or item-less list falls through to the technical error
                // below; the null check also lets `data` be used as non-null.
                if (DeviceInfoHelper.hasItems(data) && data != null) {
                    val items = arrayListOf<TermsGuid>()
                    data.forEach {
                        val term = TermsGuid()
                        // An empty guid is not copied, but the item is still added, so the list
                        // keeps one entry per term; for example, three terms with one blank guid
                        // give three items, one of them with no guid.
                        if (!TextUtils.isEmpty(it.getGuid())) {
                            term.setGuid(it.getGuid())
                        }
                        items.add(term)
                    }
                    cardsLiveData.value = items
                    // Returning here skips the error lines, which apply only to a SUCCESS without
                    // items.
                    return
                }
                loadingEvent.value = false
                dialogErrorLiveData.value = resources.getString(R.string.technical_error_message)
            }
        } else {
            loadingEvent.value = false
            dialogErrorLiveData.value = resources.getString(R.string.technical_error_message)
        }
    }

    /**
     * On continue cards view by load Terms and Conditions.
     */
    fun onContinue() {
        // The continue event fires before the terms request, so the UI moves on even if loading
        // the terms fails afterwards.
        continueEvent.value = Unit

        loadTerms()
    }

    /**
     * Sends the enrollment request and observes its result.
     */
    fun enrollCard(first: String, second: String, oauthToken: String, fourth: String,
                   acceptedTerms: List<TermsGuid>) {
        try {
            // The primary button stays in its loading state through the enrollment and OAuth
            // steps; it is reset only on an error or in a catch branch.
            showPrimaryButtonLoadingLiveData.value = true
            enrollmentSource = enrollmentRepository.enrollUser(first, second, oauthToken, fourth, acceptedTerms,
                    userStore.getToken())
            // The observer reads userStore.getToken() again when the response arrives, and that
            // value is what is passed on as userId.
            sources.addSource(enrollmentSource, FunctionObserver<Resource<Void>?> { response ->
                processDIUserEnrollmentResponse(response, oauthToken, userStore.getToken())
            })
        } catch (e: Exception) {
            showPrimaryButtonLoadingLiveData.value = false
            // Logs the failure with a message built at run time by decodeTable.
            ConsoleLogger.error(log, decodeTable(-42 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                    TextUtils.getOffsetAfter("", 0).toByte(),
                    770540943 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                    (Drawable.resolveOpacity(0, 0) + 122).toShort(),
                    KeyEvent.normalizeMetaState(0) + 884877104).intern(), e)
            dialogErrorLiveData.value = resources.getString(R.string.technical_error_message)
        }
    }

    private fun processDIUserEnrollmentResponse(response: Resource<Void>?, oauthToken: String, userId: String?) {
        // Removed before anything else, so later emissions of the enrollment LiveData are ignored.
        sources.removeSource(enrollmentSource)
        ConsoleLogger.log(log, "processDIUserEnrollmentResponse :: Enrollment response :: $response")
        if (response != null) {
            if (Resource.Status.SUCCESS == response.status) {
                // Takes only the first value of each header. The header name comes from
                // decodeChars, with the string resource used when that result is empty.
                val authCode = response.headers?.get(decodeChars(null, "", null,
                        127 - Color.argb(0, 0, 0, 0)).ifEmpty { resources.getString(R.string.enroll_auth_code_header) })?.firstOrNull()
                val location = response.headers?.get(decodeChars(null, "", null,
                        126 - ImageFormat.getBitsPerPixel(0)).ifEmpty { resources.getString(R.string.enroll_location_header) })?.firstOrNull()
                // substringAfterLast keeps the text after the last separator; a location of the
                // form prefix + separator + X gives X, and a location without the separator is
                // returned whole.
                val panGuid = location!!.substringAfterLast(decodeChars(null, "", null,
                        (ViewConfiguration.getPressedStateDuration() shr 16) + 127).ifEmpty { resources.getString(R.string.enroll_location_separator) })
                ConsoleLogger.log(log, "processDIUserEnrollmentResponse :: PanGuid for new Card :: $panGuid")
                // Passes the auth code, new card id, caller's oauthToken and userId on to the next
                // request; loading stays on.
                requestOauthDetails(authCode!!, panGuid, oauthToken, userId)
                return
            }
            if (response.status == Resource.Status.ERROR) {
                // On ERROR the base class handles the error and the button loading stops; any
                // other non-success status does nothing, with the source already removed.
                handleErrorInResponse(response.error)
                showPrimaryButtonLoadingLiveData.value = false
            }
        }
    }

    private fun requestOauthDetails(authCode: String, panGuid: String, oauthToken: String, userId: String?) {
        try {
            oauthSource = cardApi.requestAuthCode(authCode, userId)
            // OauthResponseCallback carries panGuid and oauthToken into
            // processOauthDetailsResponse; FunctionObserver adapts it to a LiveData Observer.
            sources.addSource(oauthSource, FunctionObserver(OauthResponseCallback(this, panGuid, oauthToken)))
        } catch (e: Exception) {
            showPrimaryButtonLoadingLiveData.value = false
            // Logs the failure with a message produced at run time by decodeTable.
            ConsoleLogger.error(log, decodeTable(signOf(AudioTrack.getMaxVolume()) - 33,
                    (Process.myTid() shr 22).toByte(),
                    770540940 - ImageFormat.getBitsPerPixel(0),
                    (View.resolveSize(0, 0) + 31).toShort(),
                    TextUtils.getTrimmedLength("") + 884877134).intern(), e)
            dialogErrorLiveData.value = resources.getString(R.string.technical_error_message)
        }
    }

    /**
     * Internal so OauthResponseCallback can call it from outside this class.
     */
    internal fun processOauthDetailsResponse(response: Resource<AuthResponse>?, panGuid: String, oauthToken: String) {
        sources.removeSource(oauthSource)
        ConsoleLogger.log(log, "processOauthDetailsResponse :: OauthDetails response :: ${response?.status}")
        if (response != null) {
            val data = response.data
            if (Resource.Status.SUCCESS == response.status && data != null) {
                ConsoleLogger.log(log, "processOauthDetailsResponse :: Oauth data received")
                // The auth response, the token and its expiry are saved before dataMapper reads
                // the data, so later steps see the updated account state.
                userStore.updateAuthResponse(data)
                userStore.setToken(oauthToken)
                // Expiry is stored with the expires-in value of the response under a key produced
                // by decodeChars.
                userStore.saveExpiry(data.getExpiresIn(), decodeChars(null, "", null,
                        TextUtils.indexOf("", "", 0, 0) + 127).intern())
                dataMapper.handleResponse(data)
                // fetchCards runs only when formatMessage yields a non-empty user id; the security
                // check and navigation below run either way.
                val userId = dataMapper.formatMessage(data)
                if (!TextUtils.isEmpty(userId)) {
                    fetchCards(userId)
                }
                checkSecurityPrompt()
                val bundle = Bundle()
                // The bundle key comes from decodeChars, with success_card_id_key used when that
                // result is empty; the new card's panGuid is stored under it for the review
                // screen.
                bundle.putString(decodeChars(null, "", null, signOf(AudioTrack.getMinVolume()) + 127)
                        .ifEmpty { resources.getString(R.string.success_card_id_key) }, panGuid)
                navigationEvent.value = ReviewScreenState(bundle)
                return
            }
            if (response.status == Resource.Status.ERROR) {
                // On an OAuth ERROR, both the base-class handling and the generic technical dialog
                // are shown.
                handleErrorInResponse(response.error)
                showPrimaryButtonLoadingLiveData.value = false
                dialogErrorLiveData.value = resources.getString(R.string.technical_error_message)
            }
        }
    }

    // Loads the enrolled user's profile and cards (the new card among them) into the account store.
    private fun fetchCards(userId: String) {
        cardFetchSource = cardRepository.loadUser(userId)
        // The card fetch is started right after loadUser returns, without waiting on
        // cardFetchSource.
        cardRepository.fetchCards()
    }

    /**
     * Tracks the tap on the continue button.
     */
    fun startAddCardFlow(screenName: ScreenName, flowName: FlowName?) {
        // The button label is always CONTINUE; the flow name is added only when one is given.
        val event = AnalyticsEvent2.Builder().setScreenName(screenName).setButtonLabel(ActionType.CONTINUE)
        flowName?.let { event.setFlowName(it) }
        SessionHolder.register(ButtonTapEvent(event.build()))
    }

    /**
     * Tracks the tap on the terms and privacy link.
     */
    fun checkTermsRequired() {
        // Screen, link label and flow are fixed here, unlike checkTermsClick, which takes the
        // screen and link and sets no flow.
        SessionHolder.register(LinkTapEvent(ScreenEvent5.Builder()
                .setScreen(ScreenName.DI_ENROLLMENT)
                .setLinkLabel(AnalyticsAction.TERMS_AND_PRIVACY)
                .setFlow(FlowName.ADD_CARD)
                .build()))
    }

    /**
     * Track tapping TC.
     */
    fun onLinkTap(screenName: ScreenName, link: LegalTab) {
        val linkResource = link.linkResource
        // Sends the tab's link resource together with the screen enum's name.
        AnalyticsTracker.trackNamed(linkResource, screenName.name)
    }

    /**
     * Tracks a link tap on the given screen.
     */
    fun checkTermsClick(screenName: ScreenName, link: AnalyticsAction) {
        SessionHolder.register(LinkTapEvent(ScreenEvent5.Builder()
                .setLinkLabel(link)
                .setScreen(screenName)
                .build()))
    }

    /** Tracks a tap on a link of the terms text ([link]: the link's analytics action, null when unknown). */
    fun trackLinkClicked(screenName: ScreenName?, link: AnalyticsAction?) {
        // Null screen or link values are passed to the builder as they are.
        SessionHolder.register(LinkTapEvent(ScreenEvent5.Builder().setScreen(screenName).setLinkLabel(link).build()))
    }

    /** Tracks the opening of the legal document [tab] from the terms text. */
    fun trackLegalTabOpened(screenName: ScreenName?, tab: LegalTab) {
        // The link label is the tab's enum name in lower case; for example, a constant named
        // FOO_BAR is sent as foo_bar.
        SessionHolder.register(LinkTapEvent(ScreenEvent5.Builder().setScreen(screenName)
                .setStringLinkLabel(tab.name.lowercase()).build()))
    }

    /**
     * Focuses the view after 1.5 seconds.
     */
    fun showView(v: View?) {
        // The 1500 ms delay and the null view are both handed to ViewUtils as given.
        ViewUtils.focusViewDelayed(v, 1500)
    }

    /**
     * Validate security lock.
     */
    private fun checkSecurityPrompt() {
        // NFC is requested only when the NFC payments feature is on, securityStore.stringValue is
        // empty and the layout is not a tablet.
        if (FeatureUtils.isNfcPaymentsEnabled() && TextUtils.isEmpty(securityStore.stringValue)) {
            if (!DeviceInfoHelper.isTabletLayout()) {
                // phone
                securityStore.ensureNfcEnabled()
            }
        }
    }

    /**
     * Shared tables and helpers for the run-time decoding of strings; all fields are set once when
     * the companion is initialised.
     */
    companion object {
        /**
         * XORed with table entries, offsets and baseValue before they are used as values or
         * indices.
         */
        private const val MASK = -0x36907d1250ae207dL

        /**
         * Deltas added step by step by decodeName; a null value changes where that method starts
         * reading.
         */
        private var nameDeltas: ByteArray? = null
        private var nameSeed = 0
        private var tableOffset = 0
        private var stepSeed = 0
        private var charShift = 0
        private var shortTable: ShortArray? = null
        private var useCharInput = false
        private var charTable: CharArray? = null
        private var byteTable: ByteArray? = null
        private var useByteInput = false
        private var baseValue = 0

        /**
         * Runs before the first decode call, so every decoder reads the values set in initTables.
         */
        init {
            nameDeltas = byteArrayOf()
            nameSeed = 77
            initTables()
        }

        private fun initTables() {
            tableOffset = 1678772051
            baseValue = -1353588790
            stepSeed = 2101585243
            byteTable = byteArrayOf()
            charTable = charArrayOf()
            charShift = 1445548204
            useCharInput = true
            useByteInput = true
        }

        // Same three-way result as the comparison chains used for the obfuscated arguments (NaN gives -1).
        private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Double overload of signOf with the same mapping: positive gives 1, zero gives 0,
         * negative or NaN gives -1.
         */
        private fun signOf(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        // Rethrows the cause of a failed reflective call, or the failure itself when it has none.
        private inline fun <T> rethrowingCause(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

        /**
         * Looks the method up in ReflectionCache by key and resolves and stores it only on a miss.
         * Both lookups in decodeTable use key 846770629, so whichever resolves first is reused by
         * the other.
         */
        private fun cachedMethod(key: Int, resolve: () -> Method): Method {
            var method = ReflectionCache.methods[key]
            if (method == null) {
                method = resolve()
                ReflectionCache.methods[key] = method
            }
            return method as Method
        }

        /**
         * Builds an ISO-8859-1 string of third * 3 + 1 bytes. The first byte is 122 - first, and
         * each further byte adds the next nameDeltas entry, starting at index 4 - second * 3. With
         * third = 0 it returns after one byte without reading the deltas.
         */
        private fun decodeName(first: Int, second: Int, third: Int): String {
            val deltas = nameDeltas
            var value = 122 - first
            val last = third * 3
            var position = 4 - second * 3
            val bytes = ByteArray(last + 1)
            var index = 0
            if (deltas == null) {
                value = last + position
                position++
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                val delta = deltas!![position]
                index++
                value += delta
                position++
            }
        }

        /**
         * Gets a length from a reflective call on (start, baseValue); a result of -1 switches to a
         * table-derived length and a start index shifted by one. It then writes the first char
         * through another reflective call, then adds each further char as the previous code plus
         * ((entry + shift) xor xorValue), reading the table backwards. A length of zero or less
         * returns an empty string.
         */
        private fun decodeTable(start: Int, xorValue: Byte, seed: Int, shift: Short, offset: Int): String {
            val slot = CharSlot()
            val builder = StringBuilder()
            val base = baseValue
            var length = rethrowingCause {
                val method = cachedMethod(846770629) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val threadTime1 = SystemClock.currentThreadTimeMillis()
                    (ReflectionCache.loadClass(936 - threadTime.compareTo(-1L), threadTime1.compareTo(-1L) + 34,
                            (TextUtils.indexOf("", '0') + 1).toChar()) as Class<*>)
                            .getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                }
                method.invoke(null, start, base) as Int
            }
            val reversed = length == -1
            if (reversed) {
                // The per-byte transform writes into a local copy; byteTable itself keeps its
                // original entries.
                var bytes = byteTable
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        val value = bytes[i]
                        decoded[i] = rethrowingCause {
                            val method = cachedMethod(-1246920362) {
                                (ReflectionCache.loadClass(935 - View.getDefaultSize(0, 0),
                                        35 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                                        Color.green(0).toChar()) as Class<*>)
                                        .getMethod(decodeName(54, 0, 0), Int::class.javaPrimitiveType)
                            }
                            method.invoke(null, value.toInt()) as Byte
                        }
                    }
                    bytes = decoded
                }
                if (bytes != null) {
                    val table = byteTable
                    val tableOffsetValue = tableOffset
                    val index = rethrowingCause {
                        val method = cachedMethod(846770629) {
                            (ReflectionCache.loadClass(935 - View.getDefaultSize(0, 0),
                                    35 - KeyEvent.getDeadChar(0, 0), Color.blue(0).toChar()) as Class<*>)
                                    .getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType,
                                            Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, offset, tableOffsetValue) as Int
                    }
                    // The table entry and baseValue are unmasked, added and truncated to a byte,
                    // so this length lies in -128..127.
                    length = ((table!![index].toLong() xor MASK).toInt().toByte()
                            + (baseValue.toLong() xor MASK).toInt()).toByte().toInt()
                } else {
                    length = ((shortTable!![offset + (tableOffset.toLong() xor MASK).toInt()].toLong() xor MASK)
                            .toInt().toShort() + (baseValue.toLong() xor MASK).toInt()).toShort().toInt()
                }
            }
            if (length > 0) {
                // Start index of the backward walk; the subtraction of 2 and the reversed
                // adjustment on the next line set where the first table entry is read.
                val first = offset + length - 2 + (tableOffset.toLong() xor MASK).toInt()
                slot.index = first + if (reversed) 1 else 0
                val step = stepSeed
                val result = rethrowingCause {
                    val method = cachedMethod(-219123484) {
                        val timeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        (ReflectionCache.loadClass(276 - TextUtils.indexOf("", '0', 0),
                                34 - KeyEvent.getModifierMetaStateMask().toByte(),
                                (timeout.compareTo(0L) - 1).toChar()) as Class<*>)
                                .getMethod("", Any::class.java, Int::class.javaPrimitiveType,
                                        Int::class.javaPrimitiveType, Any::class.java)
                    }
                    // The invoked method gets the slot, seed, step and builder; its result is used
                    // as the builder, and slot.current is expected to hold the first char
                    // afterwards.
                    method.invoke(null, slot, seed, step, builder)
                }
                (result as StringBuilder).append(slot.current)
                slot.previous = slot.current
                var bytes = byteTable
                if (bytes != null) {
                    val decoded = ByteArray(bytes.size)
                    for (i in bytes.indices) {
                        decoded[i] = (bytes[i].toLong() xor MASK).toInt().toByte()
                    }
                    bytes = decoded
                }
                // Picks byteTable entries when byteTable is not null, and shortTable entries
                // otherwise.
                val useBytes = bytes != null
                slot.count = 1
                // The first char is already appended, so this loop adds length - 1 more; for
                // example, a length of 3 gives one initial char plus two from here.
                while (slot.count < length) {
                    if (useBytes) {
                        val value = (byteTable!![slot.index--].toLong() xor MASK).toInt().toByte()
                        // For example, a previous char code of 100, an unmasked entry of 5, a
                        // shift of 3 and an xorValue of 0 give (5 + 3) xor 0 = 8, so the char code
                        // is 108.
                        slot.current = (slot.previous.code
                                + ((value + shift).toByte().toInt() xor xorValue.toInt())).toChar()
                    } else {
                        val value = (shortTable!![slot.index--].toLong() xor MASK).toInt().toShort()
                        slot.current = (slot.previous.code
                                + ((value + shift).toShort().toInt() xor xorValue.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.count++
                }
            }
            return builder.toString()
        }

        /**
         * Maps each input element through charTable and subtracts a shift value obtained by
         * reflection from charShift. The input is read in reverse, so output[0] comes from the
         * last input element. useByteInput selects the bytesText path, useCharInput the charsText
         * path, and otherwise codes is used.
         */
        private fun decodeChars(codes: IntArray?, bytesText: String?, charsText: String?, offset: Int): String {
            if (bytesText == "") return ""
            val chars = charsText?.toCharArray()
            val bytes = bytesText?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = charTable
            if (table != null) {
                val decoded = CharArray(table.size)
                for (i in table.indices) {
                    val value = table[i]
                    // Each charTable entry is transformed through a cached reflective call into a
                    // local copy, which is then used as the lookup table.
                    decoded[i] = rethrowingCause {
                        val method = cachedMethod(844744935) {
                            val nameFirst = (nameSeed and 3).toByte()
                            val nameSecond = (nameFirst - 1).toByte()
                            (ReflectionCache.loadClass(1570 - (ViewConfiguration.getTouchSlop() shr 8),
                                    35 - TextUtils.indexOf("", '0', 0, 0),
                                    (2973 - View.resolveSizeAndState(0, 0, 0)).toChar()) as Class<*>)
                                    .getMethod(decodeName(nameFirst.toInt(), nameSecond.toInt(), nameSecond.toInt()),
                                            Int::class.javaPrimitiveType)
                        }
                        method.invoke(null, value.code) as Char
                    }
                }
                table = decoded
            }
            val shiftValue = rethrowingCause {
                val method = cachedMethod(843897544) {
                    (ReflectionCache.loadClass(1641 - KeyEvent.getDeadChar(0, 0),
                            AndroidCharacter.getMirror('0').code - 13,
                            (500 - ExpandableListView.getPackedPositionGroup(0L)).toChar()) as Class<*>)
                            .getMethod(decodeName(55, 0, 0), Int::class.javaPrimitiveType)
                }
                method.invoke(null, charShift) as Int
            }
            if (useByteInput) {
                range.size = bytes!!.size
                val result = CharArray(range.size)
                range.position = 0
                while (range.position < range.size) {
                    result[range.position] =
                            (table!![bytes[range.size - 1 - range.position] + offset].code - shiftValue).toChar()
                    rethrowingCause {
                        val method = cachedMethod(-1148378032) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            (ReflectionCache.loadClass(69 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    TextUtils.indexOf("", '0') + 35,
                                    (52707 - signOf(fraction)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                        }
                        // range.position is not incremented in this loop, so termination depends
                        // on this call advancing it.
                        method.invoke(null, range, range)
                    }
                }
                return String(result)
            }
            if (useCharInput) {
                range.size = chars!!.size
                val result = CharArray(range.size)
                range.position = 0
                while (range.position < range.size) {
                    result[range.position] =
                            (table!![chars[range.size - 1 - range.position].code - offset].code - shiftValue).toChar()
                    rethrowingCause {
                        val method = cachedMethod(-1148378032) {
                            val length = PointF.length(0.0f, 0.0f)
                            (ReflectionCache.loadClass(69 - View.resolveSize(0, 0), 34 - Color.blue(0),
                                    (52707 - signOf(length)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                        }
                        method.invoke(null, range, range)
                    }
                }
                return String(result)
            }
            var position = 0
            range.size = codes!!.size
            val result = CharArray(range.size)
            while (true) {
                range.position = position
                if (range.position >= range.size) {
                    break
                }
                // This path moves position forward itself, one element per pass, until it reaches
                // range.size.
                result[range.position] = (table!![codes[range.size - 1 - range.position] - offset].code - shiftValue).toChar()
                position = range.position + 1
            }
            return String(result)
        }
    }
}
