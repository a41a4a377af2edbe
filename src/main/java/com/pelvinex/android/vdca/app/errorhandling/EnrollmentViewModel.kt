/*
 * Drives the enrolment screen: it loads the terms list, validates acceptance, fetches a device
 * sign-in token, submits the new profile and exchanges the returned auth code for OAuth details.
 * Each repository call returns a LiveData that is attached to the shared mediator, and its handler
 * removes that source on the first emission, so each request is handled once. Because a
 * MediatorLiveData only listens to its sources while it is observed, the screen must observe
 * mediator for any handler to run. Results reach the screen through the exposed LiveData and
 * events, and failures surface through the dialogErrorLiveData and
 * showPrimaryButtonLoadingLiveData inherited from GsmErrorViewModel.
 */
package com.pelvinex.android.vdca.app.errorhandling

import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.common.TokenResponse
import com.pelvinex.android.common.rest.model.common.AuthResponse as ScopedOAuthDetails
import com.pelvinex.android.common.utils.CollectionUtils
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.common.utils.ViewUtils
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.dispatcher.DispatcherProvider
import com.pelvinex.android.vdca.app.legacysignin.DmsRepository
import com.pelvinex.android.vdca.app.contact.TermsGuid as TermsItem
import com.pelvinex.android.vdca.app.enroll2.EnrollUserViewModel
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.authcode.AuthCodeRepository as OAuthRepository
import com.pelvinex.android.vdca.app.items.ItemsSource
import com.pelvinex.android.vdca.app.model.ServiceDescriptor as TermsAndConditions
import com.pelvinex.android.vdca.app.account2.AccountManager as TokenStore
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.launch
import android.graphics.Color
import android.os.SystemClock
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import java.lang.reflect.Method
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.FunctionAdapter
import kotlin.math.sign

class EnrollmentViewModel @Inject constructor(
    private val dispatcherProvider: DispatcherProvider,
    private var termsRepository: ItemsSource,
    private var tokenStore: TokenStore,
    private var enrollUserViewModel: EnrollUserViewModel,
    private var oauthRepository: OAuthRepository,
    private var sessionRepository: DmsRepository,
    private val digitalIssuanceRepository: ResourceHelper,
) : GsmErrorViewModel() {

    /**
     * Each holds the LiveData last attached to mediator, so its handler can remove exactly that
     * source. Each is unset until the matching fetch has run.
     */
    private lateinit var termsSource: LiveData<Resource<List<TermsAndConditions>>>
    private lateinit var enrollmentSource: LiveData<Resource<Unit>>
    private lateinit var oauthSource: LiveData<Resource<ScopedOAuthDetails>>

    private val logTag = ""

    val mediator = MediatorLiveData<Unit>()

    private val termsListLiveData = MutableLiveData<List<TermsItem>>()
    private val _oauthDetailsLiveData = MutableLiveData<ScopedOAuthDetails>()
    private val loadingLiveData = SingleLiveEvent<Boolean>()
    private val continueEvent = SingleLiveEvent<Unit>()
    private val _termsAcceptedLiveData = SingleLiveEvent<Boolean>()
    private val validationErrorLiveData = SingleLiveEvent<String>()

    private val exceptionHandler = CoroutineExceptionHandler { _, _ ->
    }

    /**
     * These lazy delegates expose the mutable backing fields under read-only or event types, and
     * each returns the same instance on every access.
     */
    val termsListData: LiveData<List<TermsItem>> by lazy { termsListLiveData }

    val loadingData: SingleLiveEvent<Boolean> by lazy { loadingLiveData }

    val secondaryMessageLiveData: SingleLiveEvent<String> by lazy { validationErrorLiveData }

    val continueData: LiveData<Unit> by lazy { continueEvent }

    val oauthDetailsLiveData: LiveData<ScopedOAuthDetails> by lazy { _oauthDetailsLiveData }

    val termsAcceptedLiveData: LiveData<Boolean> by lazy { _termsAcceptedLiveData }

    private val accessTokenLiveData = SingleLiveEvent<String>()

    /**
     * Despite its name, this carries the access token posted by processTokenResponse.
     */
    val promptMessage: SingleLiveEvent<String> by lazy { accessTokenLiveData }

    /**
     * Returns accepted unchanged and, on false, also posts the acceptance message to
     * secondaryMessageLiveData. A caller can therefore gate on the return value while the screen
     * shows the reason.
     */
    fun validateTerms(accepted: Boolean): Boolean {
        if (!accepted) {
            validationErrorLiveData.value = digitalIssuanceRepository.getString(R.string.tc_accept_message)
        }
        return accepted
    }

    fun onContinue() {
        // The continue event is posted before the fetch starts, so observers get it even when the
        // fetch fails.
        continueEvent.setValue(Unit)
        fetchTerms()
    }

    fun fetchTerms() {
        // Loading is cleared only in processTermsResponse, on the first emission of the terms
        // source.
        loadingLiveData.value = true
        try {
            // Each call replaces termsSource with the repository's items, and the handler removes
            // whichever source the field holds when it runs.
            termsSource = termsRepository.items
            mediator.addSource(termsSource) {
                processTermsResponse(it)
            }
        } catch (e: Exception) {
            ConsoleLogger.logWithStack(logTag, "", e)
            dialogErrorLiveData.value = digitalIssuanceRepository.getString(R.string.technical_error_message)
        }
    }

    private fun processTermsResponse(response: Resource<List<TermsAndConditions>>?) {
        loadingLiveData.value = (false)
        // The source is removed on its first emission whatever the status, so only that one
        // response is handled.
        mediator.removeSource(termsSource)
        ConsoleLogger.debug(logTag, "processTermsAndConditionsResponse :: TermsAndConditions response :: $response")

        when {
            response == null -> {
                dialogErrorLiveData.value = digitalIssuanceRepository.getString(R.string.technical_error_message)
            }

            else -> {
                val termsList = response.data

                when (response.status) {
                    Resource.Status.SUCCESS -> {
                        // Only a non-empty success list is converted, and an empty or null list
                        // shows the technical error. Only the guid is copied, and only when it is
                        // non-empty. For example, two terms where the second has a blank guid give
                        // two items, the second without a guid.
                        if (CollectionUtils.isNotEmpty(termsList) && termsList != null) {
                            val updatedTermsList = mutableListOf<TermsItem>()

                            for (term in termsList) {
                                val item = TermsItem()
                                if (!TextUtils.isEmpty(term.getGuid())) {
                                    item.setGuid(term.getGuid())
                                }
                                updatedTermsList.add(item)
                            }

                            if (updatedTermsList.isEmpty()) {
                                ConsoleLogger.error(logTag, "")
                            }
                            termsListLiveData.value = updatedTermsList
                        } else {
                            dialogErrorLiveData.value =
                                digitalIssuanceRepository.getString(R.string.technical_error_message)
                        }
                    }

                    else -> {}
                }
            }
        }
    }

    // The new user's profile request (name, e-mail, user name, password, accepted terms); [secondaryMessage] is the
    // device authentication token, sent along when the auth code of the enrolment is exchanged for the OAuth details.
    fun submitEnrollment(
        firstName: String,
        lastName: String,
        email: String,
        username: String,
        password: String,
        terms: List<TermsItem>,
        secondaryMessage: String,
    ) {
        try {
            // If building the profile or starting the enrolment throws, the button spinner is
            // cleared and the generic error is shown.
            val enrollParams = tokenStore.createProfile(firstName, lastName, email, username, password, terms)
            enrollmentSource =
                enrollUserViewModel.enrollNewUser(enrollParams, username)
            mediator.addSource(enrollmentSource) {
                processEnrollmentResponse(it, secondaryMessage)
            }
        } catch (e: Exception) {
            showPrimaryButtonLoadingLiveData.value = false
            ConsoleLogger.logWithStack(logTag, "", e)

            showGenericError()
        }
    }

    private fun processEnrollmentResponse(
        response: Resource<Unit>?,
        secondaryMessage: String,
    ) {
        mediator.removeSource(enrollmentSource)
        ConsoleLogger.debug(logTag, "processEnrollmentResponse :: Enrollment response :: $enrollmentSource")

        response?.let {
            when (response.status) {

                Resource.Status.SUCCESS -> {
                    // The auth code is the first value of the named response header. A missing
                    // header or an empty value list yields null and leads to the generic error.
                    val enrollmentData = response.headers?.get("")?.firstOrNull()

                    // The auth code is a credential, so only its presence is logged.
                    ConsoleLogger.debug(
                        logTag,
                        "processEnrollmentResponse :: X-AUTH-CODE Enrollment data :: ${enrollmentData?.let { "<redacted>" }}"
                    )

                    when {
                        enrollmentData != null -> {
                            // The auth code is passed as the accessToken parameter, together with
                            // the device token.
                            fetchOauthDetails(enrollmentData, secondaryMessage)
                        }
                        else -> {
                            ConsoleLogger.error(logTag, "")
                            showGenericError()
                        }
                    }
                }

                Resource.Status.ERROR -> {
                    ConsoleLogger.error(
                        logTag,
                        "processEnrollmentResponse :: Failed to Enroll new User :: ${response.error}"
                    )
                    // An error goes to the inherited handler and clears the spinner. A null
                    // response or any other status leaves the state unchanged.
                    handleErrorInResponse(response.error)
                    showPrimaryButtonLoadingLiveData.value = false
                }

                else -> {}
            }
        }
    }

    private fun fetchOauthDetails(accessToken: String, secondaryMessage: String) {
        try {
            // Exchanges the enrolment auth code, together with the device token, for the OAuth
            // details.
            oauthSource = oauthRepository.requestAuthCode(accessToken, secondaryMessage)
            mediator.addSource(oauthSource) {
                processOauthDetailsResponse(it)
            }
        } catch (e: Exception) {
            showPrimaryButtonLoadingLiveData.value = false
            ConsoleLogger.logWithStack(logTag, "", e)

            showGenericError()
        }
    }

    private fun processOauthDetailsResponse(response: Resource<ScopedOAuthDetails>?) {
        mediator.removeSource(oauthSource)
        ConsoleLogger.debug(logTag, "processOauthDetailsResponse :: OauthDetails response :: $response")

        response?.let {
            val scopedOAuthDetails = response.data

            when {
                // On success with data, the expiry is saved, the details are published and the
                // method returns. Success with null data falls through to the second check, which
                // matches only ERROR, so nothing further happens.
                Resource.Status.SUCCESS == response.status -> {
                    scopedOAuthDetails?.let { details ->
                        ConsoleLogger.debug(logTag, "processOauthDetailsResponse :: scopedOAuthDetails data :: $details")
                        tokenStore.saveExpiry(details.getExpiresIn(), "")
                        _oauthDetailsLiveData.value = (details)
                        return
                    }
                }
            }

            when {
                Resource.Status.ERROR == response.status -> {
                    ConsoleLogger.error(
                        logTag,
                        "Failed processOauthDetailsResponse :: Oauth data :: ${response.error?.localizedMessage}"
                    )
                    // Unlike an enrolment error, an OAuth error both goes to the inherited handler
                    // and shows the generic dialog.
                    handleErrorInResponse(response.error)
                    showPrimaryButtonLoadingLiveData.value = false
                    showGenericError()
                }

            }
        }
    }

    /**
     * A token is accepted only when its data is non-null and sessionRepository.handleResult
     * approves the response; the expiry is then saved and the token posted to promptMessage. ERROR
     * goes only to the inherited handler. Any other outcome, including a success that fails either
     * check or a non-final status, ends in the generic error.
     */
    private fun processTokenResponse(response: Resource<TokenResponse>) {
        when (response.status) {
            Resource.Status.SUCCESS -> {
                val tokenResponse = response.data
                if (tokenResponse != null && sessionRepository.handleResult(response)) {
                    tokenStore.saveExpiry(tokenResponse.expiresIn, "")
                    accessTokenLiveData.value = tokenResponse.accessToken
                    return
                }
                ConsoleLogger.debug(logTag, "")
            }

            Resource.Status.ERROR -> {
                ConsoleLogger.error(logTag, "")
                handleErrorInResponse(response.error)
                return
            }

            else -> {}
        }
        showGenericError()
    }

    // The device sign-in token (DmsRepository) that the enrolment is sent with.
    fun launchSubmit() {
        ConsoleLogger.info(logTag, "")
        // The spinner is switched on here and cleared on the token source's first emission,
        // whatever that emission holds.
        showPrimaryButtonLoadingLiveData.value = true
        val tokenSource = sessionRepository.getSignInResult()
        mediator.addSource(tokenSource) { response ->
            mediator.removeSource(tokenSource)
            showPrimaryButtonLoadingLiveData.value = false
            // The cast assumes the sign-in source emits Resource<TokenResponse>, and a different
            // payload fails inside processTokenResponse.
            @Suppress("UNCHECKED_CAST")
            processTokenResponse(response as Resource<TokenResponse>)
        }
    }

    /**
     * Clears the spinner and shows the technical error dialog. It is reached from every failure
     * path above and from ExceptionReporter.
     */
    fun showGenericError() {
        showPrimaryButtonLoadingLiveData.value = false
        dialogErrorLiveData.value = digitalIssuanceRepository.getString(R.string.technical_error_message)
    }

    fun animateView(view: View) {
        // Asks ViewUtils to focus the view after a delay of 1500.
        ViewUtils.focusViewDelayed(view, 1500)
    }

    // Tracks the tap on continue.
    fun postRequest(screenName: ScreenName?, flowName: FlowName?) {
        // The button label is always CONTINUE. A null screen or flow name is left unset rather
        // than failing.
        val event = AnalyticsEvent2.Builder().setButtonLabel(ActionType.CONTINUE)
        screenName?.let { event.setScreenName(it) }
        flowName?.let { event.setFlowName(it) }
        SessionHolder.register(ButtonTapEvent(event.build()))
    }

    // Tracks the opening of a legal document from the terms text.
    fun postLinkEvent(
        event: ScreenName?,
        eventIdentifier: LegalTab,
    ) {
        // Sends the tab's linkResource together with the screen's enum name, or null when no
        // screen is given.
        AnalyticsTracker.trackNamed(eventIdentifier.linkResource, event?.name)
    }

    // Tracks a tap on a link of the terms text.
    fun postEvent(event: ScreenName?, action: AnalyticsAction?) {
        // Both screen and action may be null and are passed to the builder as they are.
        SessionHolder.register(LinkTapEvent(ScreenEvent5.Builder().setScreen(event).setLinkLabel(action).build()))
    }

    companion object {
        // The activity's indirect call: key 1 (first + second) gives the accepted terms' list.
        fun dispatch(args: Array<Any?>, first: Int, second: Int, hash: Int): Any? = when (first + second) {
            // For example, first 0 and second 1 sum to 1 and return the termsListData of args[0],
            // which must be an EnrollmentViewModel or the cast throws. hash is not read, and any
            // other sum returns null.
            1 -> (args[0] as EnrollmentViewModel).termsListData
            else -> null
        }
    }


    // Last-resort handler for coroutine exceptions that were not handled inside the coroutine:
    // logs the exception and shows the generic error.
    class ExceptionReporter(key: CoroutineExceptionHandler.Key, private val viewModel: EnrollmentViewModel) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {

        /**
         * Logs under the view model's tag with a message that decode builds at call time, then
         * shows the generic error.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ConsoleLogger.logWithStack(
                viewModel.logTag,
                decode(
                    ExpandableListView.getPackedPositionForChild(0, 0).sign + 167,
                    6 - TextUtils.getOffsetAfter("", 0),
                    true,
                    29 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                    ""
                ).intern(),
                exception
            )
            viewModel.showGenericError()
        }

        companion object {
            /**
             * Passed as the second argument to the reflected transform for every character.
             */
            private const val CHAR_KEY = -109630800
            private val nameBytes: ByteArray? = byteArrayOf()

            // Decodes an encrypted string: shifts each char, transforms it through a reflectively
            // loaded method, then optionally rotates and reverses the result.
            private fun decode(shift: Int, rotation: Int, reverse: Boolean, length: Int, data: String?): String {
                // For each of the length characters, adds shift to the char code and passes it
                // with CHAR_KEY to a static method found by reflection. It then calls a second
                // reflected method with state twice, and the loop relies on that call to advance
                // state.index. Both methods are looked up once and kept in ReflectionCache. Null
                // data, or data shorter than length, throws.
                try {
                    val chars = data?.toCharArray()
                    val state = DecodeState()
                    var out = CharArray(length)
                    state.index = 0
                    while (state.index < length) {
                        state.current = chars!![state.index]
                        out[state.index] = (shift + state.current.code).toChar()
                        val position = state.index
                        var transform = ReflectionCache.cache[191352537]
                        if (transform == null) {
                            val source = ReflectionCache.loadClass(
                                SystemClock.uptimeMillis().sign + 1854,
                                35 - View.getDefaultSize(0, 0),
                                (ViewConfiguration.getZoomControlsTimeout().sign + 27145).toChar()
                            ) as Class<*>
                            transform = source.getMethod(
                                decodeName(0, 1, 0),
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            ReflectionCache.cache[191352537] = transform
                        }
                        out[position] = (transform as Method).invoke(null, out[position].code, CHAR_KEY) as Char
                        var advance = ReflectionCache.cache[-939326053]
                        if (advance == null) {
                            val source = ReflectionCache.loadClass(
                                1855 - (ViewConfiguration.getScrollBarSize() shr 8),
                                35 - KeyEvent.keyCodeFromString(""),
                                (27146 - Color.green(0)).toChar()
                            ) as Class<*>
                            advance = source.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                            ReflectionCache.cache[-939326053] = advance
                        }
                        (advance as Method).invoke(null, state, state)
                    }
                    // Rotates left by rotation: with length 5 and rotation 2, "abcde" becomes
                    // "cdeab". A rotation larger than length makes arraycopy throw.
                    if (rotation > 0) {
                        state.offset = rotation
                        val copy = CharArray(length)
                        System.arraycopy(out, 0, copy, 0, length)
                        System.arraycopy(copy, 0, out, length - state.offset, state.offset)
                        System.arraycopy(copy, state.offset, out, 0, length - state.offset)
                    }
                    // Reverses the rotated characters, so "cdeab" becomes "baedc". It relies on
                    // the same reflected call to advance the index.
                    if (reverse) {
                        val reversed = CharArray(length)
                        state.index = 0
                        while (state.index < length) {
                            reversed[state.index] = out[length - state.index - 1]
                            var advance = ReflectionCache.cache[-939326053]
                            if (advance == null) {
                                val elapsedCpuTime = android.os.Process.getElapsedCpuTime()
                                val source = ReflectionCache.loadClass(
                                    1855 - Gravity.getAbsoluteGravity(0, 0),
                                    ExpandableListView.getPackedPositionType(0L) + 35,
                                    (27147 - elapsedCpuTime.sign).toChar()
                                ) as Class<*>
                                advance = source.getMethod(decodeName(0, 0, 0), Any::class.java, Any::class.java)
                                ReflectionCache.cache[-939326053] = advance
                            }
                            (advance as Method).invoke(null, state, state)
                        }
                        out = reversed
                    }
                    return String(out)
                } catch (e: Throwable) {
                    // Reflection wraps errors thrown inside invoked methods, so the cause is
                    // rethrown when there is one.
                    throw e.cause ?: e
                }
            }

            // Builds a method name from the name byte table; each byte maps to the char with the same low byte.
            private fun decodeName(length: Int, step: Int, start: Short): String {
                // With length 0, size is 1, so the single byte, which is derived from step alone,
                // is returned before the table is read. Longer names subtract successive table
                // bytes from the running value.
                var index = start * 2 + 4
                var value = 106 - step * 2
                val source = nameBytes
                val size = length * 2 + 1
                val out = ByteArray(size)
                var delta: Int
                var written: Int
                if (source == null) {
                    delta = size
                    written = 0
                } else {
                    out[0] = value.toByte()
                    written = 1
                    if (written == size) {
                        return String(out, Charsets.ISO_8859_1)
                    }
                    delta = source[index].toInt()
                }
                while (true) {
                    value -= delta
                    index++
                    out[written++] = value.toByte()
                    if (written == size) {
                        break
                    }
                    delta = source!![index].toInt()
                }
                return String(out, Charsets.ISO_8859_1)
            }
        }
    }

    // Observer backed by a function; equal to any observer adapter wrapping the same function.
    class FunctionObserver constructor(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        /**
         * Equality compares the wrapped functions, so two adapters around the same function count
         * as one observer for equals-based lookups.
         */
        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            // Hashes the wrapped function, which keeps hashCode consistent with equals.
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(t: Any?) {
            function.invoke(t)
        }
    }
}
