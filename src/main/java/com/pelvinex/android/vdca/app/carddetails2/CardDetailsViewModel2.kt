/*
 * Fetches card details for a display request and runs step-up verification, publishing outcomes
 * through LiveData. startStepUp stores a request id and, on an IO coroutine, asks a client from
 * CardDetailsClientFactory for data about the request's encPayload. It then switches to the main
 * thread, clears loading and passes a Success or Error result to CardDetailsFetcher or
 * PaymentErrorLambda. Verification runs through an in-app session (launchStepUp) or a native
 * manager (launchNativeStepUp); success goes through reportEvent to postCardDetails, and failure
 * goes through reportStepUpFailure. Most string constants come from the companion's decode
 * helpers, which call static methods found by reflection and cached by id in ReflectionRegistry.
 */
package com.pelvinex.android.vdca.app.carddetails2

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.graphics.ImageFormat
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
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.logging.EventLogger as AnalyticsTracker
import com.pelvinex.android.vdca.app.result3.Result2 as ApiResult
import com.pelvinex.android.vdca.app.decoding.BlockState
import com.pelvinex.android.vdca.app.decoding.IndexState
import com.pelvinex.android.vdca.app.decoding.SeededState
import com.pelvinex.android.vdca.app.decoding.ShiftState
import com.pelvinex.android.vdca.app.error2.ErrorMapper
import com.pelvinex.android.vdca.app.errormapper.toEventError
import com.pelvinex.android.vdca.app.errormapper.toStepUpError
import com.pelvinex.android.vdca.app.feature2.AlertErrors
import com.pelvinex.android.vdca.app.feature2.toAlertDialogUseCaseFromResult
import com.pelvinex.android.vdca.app.callbacks.SingleEventLiveData as LiveEvent
import com.pelvinex.android.vdca.app.callbacks.ListenerHolder as ResultListenerHolder
import com.pelvinex.android.vdca.app.logging3.HttpLogger as Logger
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest as CardDetailsQuery
import com.pelvinex.android.vdca.app.payload5.SupportedProperty as CardProperty
import com.pelvinex.android.vdca.app.payload5.SupportedPlatform as ResponseFlag
import com.pelvinex.android.vdca.app.payload5.SupportedFeature as ResponseMessage
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory as CardDetailsClientFactory
import com.pelvinex.android.vdca.app.reflection.ReflectionRegistry
import com.pelvinex.android.vdca.app.request2.RequestFactory
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.sync.StepUpRequest2 as DefaultStepUpRequest
import com.pelvinex.android.vdca.app.sync.VtdError as StepUpError
import com.pelvinex.android.vdca.app.sync.ErrorCode as StepUpErrorReason
import com.pelvinex.android.vdca.app.sync.SyncCallback as StepUpListener
import com.pelvinex.android.vdca.app.sync.StepUpFactory as StepUpManagerProvider
import com.pelvinex.android.vdca.app.sync.StepUpResponse as StepUpResult
import com.pelvinex.android.vdca.app.locale.SupportedLocale2 as TncDocument
import com.pelvinex.android.vdca.app.stepup2.TncDataConverter as TncInfoMapper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.displayCardFeatureui.StepUpSource
import com.pelvinex.mobileEnablement.displayCardFeatureui.VDCCardDetailsRequest
import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2 as DisplayCardResult
import com.pelvinex.mobileEnablement.displayCardService.model.DisplayCardErrorCode as DisplayCardResultType
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model.CardDetailsRequest
import com.pelvinex.mobileEnablement.featureModuleCore.displayCardFeatureui.model.StepUpMetaData
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpResultListener as InAppStepUpCallback
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUError as InAppStepUpFailure
import com.pelvinex.mobileEnablement.visaInAppStepUp.VdcaSessionFactory as InAppStepUpLauncher
import com.pelvinex.mobileEnablement.visaInAppStepUp.StepUpRequestHandler as InAppStepUpSession
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSUResponse as InAppStepUpSuccess
import com.pelvinex.mobileEnablement.visaInAppStepUp.TNCInfo
import com.pelvinex.mobileEnablement.visaInAppStepUp.VSURequest
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the flow's only mutable state, requestId, plus the LiveData fields the UI observes; the
 * step-up callbacks and the fetch branches report results only through these fields and the
 * listener in ResultListenerHolder.
 */
class CardDetailsViewModel2(application: Application) : AndroidViewModel(application) {

    /**
     * Set to false on the main thread once the fetch returns Success or Error; no code in this
     * class sets it to true, and the fallback result branch leaves it unchanged.
     */
    val loading = MutableLiveData<Boolean>()

    /**
     * Receives a BundleState from postCardDetails. It is assigned with value rather than
     * postValue, so LiveData requires that assignment on the main thread.
     */
    val completionEvent = LiveEvent<CardDetailsState>()

    /**
     * Notified only at the end of reportStepUpFailure, after the result has been handed to the
     * result listener.
     */
    val stepUpResult = LiveEvent<Unit>()

    /**
     * Posted with postValue, so reportStepUpFailure may emit it from any thread.
     */
    val errorEvent = LiveEvent<AlertErrors.AlertErrorType>()

    /**
     * Written by startStepUp and read by launchStepUp when it builds the VSURequest; it stays
     * empty if launchStepUp runs before startStepUp.
     */
    private var requestId = ""

    /**
     * Built once per ViewModel with the SDK trace id; onCancelClicked uses it to turn the
     * UserCancelled code into a result for the listener.
     */
    internal val repository = ErrorMapper(SdkFacade.handler.traceId())

    /**
     * Despite its name, this only starts the card-details fetch. The fetch runs in a standalone IO
     * scope rather than viewModelScope, so clearing the ViewModel does not cancel it.
     */
    fun startStepUp(request: VDCCardDetailsRequest, requestId: String) {
        // Stored before the coroutine starts so that a later launchStepUp call sends the same id
        // the fetch was started with.
        this.requestId = requestId
        CoroutineScope(Dispatchers.IO).launch {
            fetchCardDetails(request)
        }
    }

    /**
     * Performs the network call on the caller's dispatcher (IO when called from startStepUp) and
     * moves to Dispatchers.Main only to touch LiveData and hand off the result.
     */
    suspend fun fetchCardDetails(request: VDCCardDetailsRequest) {
        // A new client is created on every call from the shared RequestFactory config and handler,
        // so nothing is reused between fetches.
        val client = CardDetailsClientFactory.create(RequestFactory.config, RequestFactory.handler)
        // The query type is produced at run time by decodeChars and becomes the first field of the
        // query, next to the request's encPayload.
        val queryType = decodeChars(
            Color.alpha(0).toChar(),
            ExpandableListView.getPackedPositionGroup(0L),
            12 - (ViewConfiguration.getTapTimeout() shr 16)
        )
        // The second argument is always null here.
        val result = client.fetchData(CardDetailsQuery(queryType, request.encPayload), null)
        // There are three outcomes: Success and Error are handled on the main thread, and any
        // other result type is only logged, with no LiveData update.
        when (result) {
            is ApiResult.Success -> withContext(Dispatchers.Main) {
                // Loading is cleared before the hand-off so the UI stops its progress state even
                // if the handler posts another event straight away.
                loading.value = false
                // CardDetailsFetcher gets the success result, this ViewModel and the original
                // request, so it can call back into helpers such as resolveValue,
                // checkMatchingProperties and postCardDetails.
                with(CardDetailsFetcher(result, this@CardDetailsViewModel2, request)) { runSuspend() }
            }
            is ApiResult.Error -> withContext(Dispatchers.Main) {
                loading.value = false
                // PaymentErrorLambda gets this ViewModel and the error result; mapping the error
                // to UI events is left to it.
                PaymentErrorLambda(this@CardDetailsViewModel2, result).runSuspended()
            }
            else -> Logger.log(
                decodeChars(
                    (KeyEvent.getMaxKeyCode() shr 16).toChar(),
                    View.resolveSizeAndState(0, 0, 0) + 12,
                    51 - (ViewConfiguration.getTapTimeout() shr 16)
                )
            )
        }
    }

    /**
     * Makes two passes over the properties. The first returns the expanded value when a property
     * with the first expected name carries the "on" value. A matching name with any other value
     * does not stop the loop. Only if the first pass finds nothing does the second pass run.
     */
    internal fun resolveValue(properties: List<CardProperty>): String {
        for (propertyType in properties) {
            val name = propertyType.propertyTypeName
            // The expected name is decoded and passed to AppBootstrap.settingIfEmpty with a string
            // resource on every iteration, so each comparison uses a freshly computed string.
            val expectedName = AppBootstrap.settingIfEmpty(decodeChars(
                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                110 - (ViewConfiguration.getPressedStateDuration() shr 16),
                29 - signum(ViewConfiguration.getScrollFriction())
            ), R.string.card_display_mode_expanded)
            if (name == expectedName) {
                val value = propertyType.propertyTypeValue
                // Only this exact value ends the first pass with a result. For example, properties
                // [(name1, other), (name1, on)] return on the second element.
                if (value == AppBootstrap.settingIfEmpty(decodeBlocks(intArrayOf(), signum(AudioTrack.getMaxVolume()) + 4), R.string.card_display_mode_on_value)) {
                    return AppBootstrap.settingIfEmpty(decodeChars(
                        (-16777216 - Color.rgb(0, 0, 0)).toChar(),
                        110 - (KeyEvent.getMaxKeyCode() shr 16),
                        signum(SystemClock.elapsedRealtimeNanos()) + 27
                    ), R.string.card_display_mode_expanded)
                }
            }
        }

        // In the second pass, only the first property whose name matches decides the result. Later
        // properties are never examined, even if they also match.
        for (propertyType in properties) {
            val name = propertyType.propertyTypeName
            val expectedName = decodeChars(
                ((ViewConfiguration.getDoubleTapTimeout() shr 16) + 52089).toChar(),
                139 - signum(ViewConfiguration.getGlobalActionKeyTimeout()),
                14 - View.MeasureSpec.getMode(0)
            )
            // A matching name leads to one of three results: one of the two block-decoded strings,
            // when the value equals the string decoded from the same block data, or the empty
            // string.
            if (name == expectedName) {
                val value = propertyType.propertyTypeValue
                if (value == decodeBlocks(
                        intArrayOf(-71333894, 732227595),
                        3 - ExpandableListView.getPackedPositionType(0L)
                    )
                ) {
                    return decodeBlocks(
                        intArrayOf(-71333894, 732227595),
                        3 - signum(ExpandableListView.getPackedPositionForGroup(0))
                    )
                }
                // The second accepted value, compared in the same way as the first but built from
                // a different pair of encoded ints.
                if (value == decodeBlocks(intArrayOf(1584147585, 2068747699), 3 - Color.red(0))) {
                    return decodeBlocks(
                        intArrayOf(1584147585, 2068747699),
                        signum(ViewConfiguration.getZoomControlsTimeout()) + 2
                    )
                }
                // A matching name with an unrecognised value returns here at once. For example,
                // [(name2, x), (name2, accepted)] returns "" without reaching the second element.
                return ""
            }
        }
        // No property with either name, including an empty list, gives the empty string.
        return ""
    }

    /**
     * Returns true on the first reason whose platform name equals the settings-backed platform
     * string; an empty list or no match returns false.
     */
    internal fun isSupportedPlatform(reasons: List<ResponseFlag>): Boolean {
        for (reason in reasons) {
            val value = reason.getPlatformName()
            if (value == AppBootstrap.settingIfEmpty(decodeBlocks(intArrayOf(), 11 - signum(TypedValue.complexToFraction(0, 0.0f, 0.0f))), R.string.validate_payload_platform)) {
                return true
            }
        }
        return false
    }

    /**
     * Checks both lists in full and on their own. The result is true only when at least one
     * message has the expected feature code and at least one property has the expected name and
     * value. An empty list on either side gives false.
     */
    internal fun checkMatchingProperties(messages: List<ResponseMessage>, properties: List<CardProperty>): Boolean {
        var hasMessage = false
        for (message in messages) {
            val code = message.code
            // The expected code is rebuilt for each message, and the loop never breaks, so every
            // matching message is logged.
            val expectedCode = AppBootstrap.settingIfEmpty(decodeChars(
                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                152 - signum(TypedValue.complexToFloat(0)),
                signum(ViewConfiguration.getZoomControlsTimeout()) + 27
            ), R.string.card_display_feature_code)
            if (code == expectedCode) {
                // Logged once per matching message, so duplicate codes produce duplicate log
                // lines.
                Logger.log(decodeBlocks(intArrayOf(), (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 31))
                hasMessage = true
            }
        }

        var hasProperty = false
        for (property in properties) {
            val name = property.propertyTypeName
            // Properties whose name does not match are skipped without checking their value.
            if (name == AppBootstrap.settingIfEmpty(decodeBlocks(intArrayOf(), ExpandableListView.getPackedPositionGroup(0L) + 24), R.string.card_display_property_name)) {
                val value = property.propertyTypeValue
                val expectedValue = AppBootstrap.settingIfEmpty(decodeChars(
                    (Color.blue(0) + 60620).toChar(),
                    ExpandableListView.getPackedPositionChild(0L) + 181,
                    4 - TextUtils.getCapsMode("", 0, 0)
                ), R.string.card_display_property_value)
                // A property with the right name but a different value leaves hasProperty
                // unchanged, so a later duplicate with the right value can still set it.
                if (value == expectedValue) {
                    Logger.log(
                        decodeChars(
                            (60220 - signum(Process.getElapsedCpuTime())).toChar(),
                            Color.alpha(0) + 184,
                            33 - TextUtils.lastIndexOf("", '0', 0)
                        )
                    )
                    hasProperty = true
                }
            }
        }
        // Both flags are required. For example, a matching message with no matching property
        // returns false.
        return hasMessage && hasProperty
    }

    /**
     * Starts an in-app step-up session with a callback that routes success to reportEvent and
     * failure to reportStepUpFailure. It then sends one VSURequest built from the request payload,
     * the stored requestId and optional terms information.
     */
    fun launchStepUp(
        activity: Activity,
        request: VDCCardDetailsRequest,
        stepUpCount: Int,
        tileInfo: List<CardProperty>?,
        maxPackageNameIndex: List<TncDocument>?
    ) {
        // The callback object overrides onStepUpResult twice; the argument type, success or
        // failure, picks which body runs.
        val session = InAppStepUpLauncher.createSession(activity, object : InAppStepUpCallback {
            // On success, the request's encPayload becomes the code, and the session's
            // verificationToken becomes the vsubId of the posted card-details request.
            override fun onStepUpResult(session: InAppStepUpSession, success: InAppStepUpSuccess) {
                Logger.log(
                    decodeShifted(
                        TextUtils.getCapsMode("", 0, 0) + 259,
                        11 - TextUtils.getCapsMode("", 0, 0),
                        true,
                        Color.argb(0, 0, 0, 0) + 18,
                        ""
                    )
                )
                // reportEvent takes code, stepUpCount, failureReason, response and vsubId in that
                // order, so the first decoded string is logged as the failure reason and the
                // second becomes the response field of the CardDetailsRequest.
                reportEvent(
                    request.encPayload,
                    stepUpCount,
                    decodeShifted(
                        238 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        13 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        false,
                        14 - TextUtils.lastIndexOf("", '0', 0, 0),
                        ""
                    ),
                    decodeShifted(
                        View.resolveSizeAndState(0, 0, 0) + 237,
                        1 - Color.alpha(0),
                        false,
                        2 - TextUtils.indexOf("", '0'),
                        ""
                    ),
                    success.verificationToken
                )
            }

            // The failure is logged in string form and mapped with toStepUpError. No StepUpError
            // is passed, so reportStepUpFailure cannot post to errorEvent on this path. It reaches
            // the listener only when the vendor string equals its completed reason.
            override fun onStepUpResult(session: InAppStepUpSession, failure: InAppStepUpFailure) {
                Logger.log("" + failure)
                reportStepUpFailure(
                    failure.toStepUpError(),
                    decodeShifted(
                        239 - signum(SystemClock.elapsedRealtime()),
                        (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 13,
                        false,
                        15 - KeyEvent.keyCodeFromString(""),
                        ""
                    )
                )
            }
        })

        // The terms list is passed to the mapper only together with tileInfo. When tileInfo is
        // null, info is null whatever maxPackageNameIndex holds.
        val info: TNCInfo? = if (tileInfo != null) {
            TncInfoMapper.toTncInfo(maxPackageNameIndex, tileInfo)
        } else {
            null
        }

        // Sends requestId as stored by startStepUp, which is empty if startStepUp has not run.
        session.handleRequest(
            VSURequest(
                request.encPayload,
                requestId,
                decodeBlocks(intArrayOf(1767958378, 117693530), signum(Process.getElapsedCpuTime()) + 3),
                decodeBlocks(intArrayOf(), View.MeasureSpec.getMode(0) + 20),
                info
            )
        )
    }

    /**
     * Sends a UserCancelled result straight to the listener without logging or touching any
     * LiveData; nothing happens when the holder yields no listener.
     */
    fun onCancelClicked() {
        ResultListenerHolder.listener.get()?.onModelUpdated(repository.mapError(DisplayCardResultType.UserCancelled))
    }

    /**
     * Logs one analytics event with three decoded labels and the given failure reason, then
     * publishes card details. Both step-up paths call it, so both tag the metadata with the same
     * StepUpSource type.
     */
    fun reportEvent(code: String, stepUpCount: Int, failureReason: String, response: String, vsubId: String) {
        AnalyticsTracker.logEvent(
            decodeChars(
                TextUtils.indexOf("", "", 0).toChar(),
                266 - AndroidCharacter.getMirror('0').code,
                View.MeasureSpec.getMode(0) + 15
            ),
            decodeBlocks(intArrayOf(), 9 - TextUtils.getOffsetAfter("", 0)),
            decodeChars(
                (-1 - TextUtils.lastIndexOf("", '0', 0)).toChar(),
                233 - View.combineMeasuredStates(0, 0),
                ExpandableListView.getPackedPositionGroup(0L) + 27
            ),
            failureReason
        )

        // The response string and code become the CardDetailsRequest and vsubId goes into
        // StepUpMetaData. isSecondTap is always true from here, which marks every post-step-up
        // publish as a second tap.
        postCardDetails(CardDetailsRequest(response, code, StepUpMetaData(StepUpSource.VisaSDK.type, vsubId)), stepUpCount, true)
    }

    /**
     * Tracks the failure; a completed or user-cancelled step-up hands [result] to the result listener and
     * finishes, any other failure with an [activity] error is posted to [errorEvent].
     */
    fun reportStepUpFailure(result: DisplayCardResult, vendor: String, activity: StepUpError? = null) {
        // Logs the failure every time, before any branching, with the result type's description
        // and code and the vendor string, each under its own decoded label.
        AnalyticsTracker.logError(
            decodeChars(
                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                218 - Color.red(0),
                63 - AndroidCharacter.getMirror('0').code
            ),
            decodeBlocks(intArrayOf(), 9 - TextUtils.getTrimmedLength("")),
            result.type.description,
            decodeBlocks(intArrayOf(), 9 - signum(AudioTrack.getMinVolume())),
            result.type.code,
            decodeChars(
                signum(ExpandableListView.getPackedPositionForGroup(0)).toChar(),
                233 - TextUtils.getOffsetBefore("", 0),
                26 - KeyEvent.getModifierMetaStateMask().toByte()
            ),
            vendor
        )

        // The vendor string that counts as a completed step-up; failures carrying it always skip
        // errorEvent and go to the listener.
        val completedReason = decodeChars(
            (23952 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toChar(),
            TextUtils.indexOf("", '0', 0, 0) + 261,
            KeyEvent.getDeadChar(0, 0) + 15
        )
        // Any other vendor string is handed to the listener only when it is a user cancellation.
        if (vendor != completedReason) {
            val cancelledReason = decodeChars(
                signum(ExpandableListView.getPackedPositionForGroup(0)).toChar(),
                signum(ViewConfiguration.getScrollFriction()) + 274,
                15 - (ViewConfiguration.getTapTimeout() shr 16)
            )
            // A user cancellation needs all three conditions: the cancel vendor string, a non-null
            // StepUpError and its UserCancelled type. The in-app path passes no StepUpError, so it
            // never qualifies.
            val userCancelled = vendor == cancelledReason && activity != null &&
                activity.type == StepUpErrorReason.UserCancelled
            // For other failures, an alert is posted only when a StepUpError exists. The method
            // returns either way, so the listener and stepUpResult are not notified.
            if (!userCancelled) {
                activity?.let {
                    errorEvent.postValue(AlertErrors.AlertErrorType(toAlertDialogUseCaseFromResult(it), result))
                }

                return
            }
        }

        // Reached for the completed vendor string or a user cancellation; the raw result goes to
        // the listener when one is registered.
        ResultListenerHolder.listener.get()?.onModelUpdated(result)

        // Fires after the listener call, so observers can rely on the listener having seen the
        // result.
        stepUpResult.notifyChanged()
    }

    /**
     * Native counterpart of launchStepUp. statusCode is both the code reported on success and the
     * value sent in the request, and the failure path passes the StepUpError along so errors can
     * reach errorEvent.
     */
    fun launchNativeStepUp(activity: Activity, statusCode: String, stepUpCount: Int) {
        val manager = StepUpManagerProvider.create()
        val listener = object : StepUpListener {
            override fun notify(result: StepUpResult) {
                // The log text and both labels come from decodeSeeded with fixed seeds.
                Logger.log(decodeSeeded("", (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 15601))
                reportEvent(
                    statusCode,
                    stepUpCount,
                    decodeSeeded("", 41299 - signum(ExpandableListView.getPackedPositionForGroup(0))),
                    decodeSeeded("", (KeyEvent.getMaxKeyCode() shr 16) + 14969),
                    result.verificationToken
                )
            }

            // The raw error is passed as the third argument, so a non-cancel failure here posts an
            // alert built by toAlertDialogUseCaseFromResult.
            override fun notify(error: StepUpError) {
                Logger.log("" + error)
                reportStepUpFailure(
                    error.toEventError(),
                    decodeSeeded("", TextUtils.getOffsetAfter("", 0) + 41299),
                    error
                )
            }
        }
        // The label is decoded from the same ints launchStepUp uses for its third VSURequest
        // field.
        val label = decodeBlocks(intArrayOf(1767958378, 117693530), TextUtils.getTrimmedLength("") + 4)
        // The request bundles the listener, statusCode, label and activity; results arrive only
        // through the listener's notify overloads.
        manager.subscribe(DefaultStepUpRequest(listener, statusCode, label, activity))
    }

    /**
     * Publishes a BundleState holding the request, the step-up count and the second-tap flag. Each
     * key is a decoded string passed to AppBootstrap.settingIfEmpty with a resource, so the
     * receiver must read the same keys.
     */
    internal fun postCardDetails(request: CardDetailsRequest, stepUpCount: Int, isSecondTap: Boolean) {
        // A new Bundle is built on every call, so observers never share one mutable bundle between
        // publishes.
        completionEvent.value = CardDetailsState.BundleState(Bundle().apply {
            putParcelable(
                AppBootstrap.settingIfEmpty(decodeChars(
                    (61966 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                    290 - signum(TypedValue.complexToFloat(0)),
                    (ViewConfiguration.getEdgeSlop() shr 16) + 18
                ), R.string.card_details_display_request_key),
                request
            )
            // stepUpCount is stored under the key built with the card_details_timeout_key
            // resource.
            putInt(
                AppBootstrap.settingIfEmpty(decodeChars(
                    (37098 - (ViewConfiguration.getScrollDefaultDelay() shr 16)).toChar(),
                    308 - signum(CdmaCellLocation.convertQuartSecToDecDegrees(0)),
                    23 - (ViewConfiguration.getTouchSlop() shr 8)
                ), R.string.card_details_timeout_key),
                stepUpCount
            )
            // isSecondTap is stored as a boolean under the key built with the
            // card_details_second_tap_key resource.
            putBoolean(
                AppBootstrap.settingIfEmpty(decodeChars(
                    (14938 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar(),
                    signum(SystemClock.currentThreadTimeMillis(), -1L) + 330,
                    29 - (ViewConfiguration.getJumpTapTimeout() shr 16)
                ), R.string.card_details_second_tap_key),
                isSecondTap
            )
        })
    }

    /**
     * Holds the shared tables, keys and decode helpers that the instance methods use to build
     * their strings. Every helper routes its per-character work through invokeCached, so all of
     * them share the reflection cache in ReflectionRegistry.
     */
    companion object {
        /**
         * Read by decodeMethodName, starting at index first*4+4 and adding one byte per output
         * byte; decodeBlocks also reads index 1 to derive a method-name argument.
         */
        private val methodNameBytes = byteArrayOf()
        /**
         * Read by decodeCallbackName, which subtracts successive bytes; decodeShifted reads index
         * 2 as the seed for the callback names it resolves.
         */
        private val callbackNameBytes = byteArrayOf()
        /**
         * Read by decodeListenerName, which adds successive bytes starting at index 4-first*4.
         */
        private val listenerNameBytes = byteArrayOf()
        /**
         * Source characters for decodeChars, indexed at offset plus position; an empty table makes
         * decodeChars return the empty string.
         */
        private val cipherChars = charArrayOf()
        /**
         * Round keys for decodeBlocks. Each block uses roundKeys[0] through roundKeys[17], so the
         * table must hold at least 18 entries when non-empty.
         */
        private val blockKeys = intArrayOf()
        /**
         * Passed unchanged to the second per-character transform in decodeChars.
         */
        private const val CIPHER_KEY = -118001589693784984L
        /**
         * Passed with each shifted character to the transform in decodeShifted.
         */
        private const val SHIFT_KEY = -109630867
        /**
         * Combined by xor with a second constant, and that combination is xored into every value
         * decodeSeeded produces.
         */
        private const val SEEDED_KEY = 1015112538943435864L

        /**
         * Compares against an optional pivot. For example, signum(5L) is 1, signum(-1L, -1L) is 0
         * and signum(-3L, -1L) is -1.
         */
        private fun signum(value: Long, pivot: Long = 0L): Int =
            if (value < pivot) -1 else if (value == pivot) 0 else 1

        /**
         * NaN fails both comparisons and so maps to -1.
         */
        private fun signum(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

        /**
         * Same rule as the Float overload, including NaN mapping to -1.
         */
        private fun signum(value: Double): Int = if (value > 0.0) 1 else if (value == 0.0) 0 else -1

        /**
         * Invokes the static method cached in the shared registry under [id], resolving it on first use.
         * A failure is rethrown as its cause when it has one.
         */
        private fun invokeCached(id: Int, args: Array<out Any?>, resolve: () -> Method): Any? {
            try {
                // The cache is keyed only by id, and one id may be used with different resolve
                // lambdas. For example, 997724515 appears twice in decodeChars, and whichever
                // lambda runs first supplies the method for both.
                var method = ReflectionRegistry.methods.get(id)
                if (method == null) {
                    // The resolver runs only on a cache miss, so class lookup and getMethod cost
                    // is paid once per id.
                    method = resolve()
                    ReflectionRegistry.methods.put(id, method)
                }
                // Invoked with a null receiver, so every cached method must be static; the args
                // array is spread into the call.
                return (method as Method).invoke(null, *args)
            } catch (e: Throwable) {
                // Unwraps InvocationTargetException, and any other throwable with a cause, so
                // callers see the underlying exception.
                throw e.cause ?: e
            }
        }

        /** Decodes [length] characters of the shared character table starting at [offset]. */
        private fun decodeChars(key: Char, offset: Int, length: Int): String {
            // An empty character table short-circuits to the empty string before any reflective
            // work.
            if (cipherChars.isEmpty()) return ""
            // IndexState carries the loop index. The loop never increments it itself; it relies on
            // the method cached under 997724515 to advance state.index, and would not end
            // otherwise.
            val state = IndexState()
            // Intermediate values are kept as Long until the second pass narrows them to
            // characters.
            val values = LongArray(length)
            state.index = 0
            while (state.index < length) {
                val position = state.index
                // Reads offset plus position, so offset + length must not exceed the table size.
                val encoded = cipherChars[offset + state.index]
                // The first transform turns the character code into a Long.
                val expanded = invokeCached(982565968, arrayOf(encoded.code)) {
                    val cls = ReflectionRegistry.resolveClass(
                        694 - TextUtils.lastIndexOf("", '0', 0),
                        34 - signum(Process.getElapsedCpuTime()),
                        (TextUtils.indexOf("", '0') + 8572).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeMethodName(0, 0, 6), Int::class.javaPrimitiveType)
                } as Long
                // The second transform mixes that Long with the position, CIPHER_KEY and the
                // caller's key character.
                values[position] = invokeCached(
                    -1144030592,
                    arrayOf(expanded, state.index.toLong(), CIPHER_KEY, key.code)
                ) {
                    val cls = ReflectionRegistry.resolveClass(
                        414 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        35 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                        (View.combineMeasuredStates(0, 0) + 32578).toChar()
                    ) as Class<*>
                    cls.getMethod(
                        decodeMethodName(0, 0, 5),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Long
                // Advances state.index; this call is what moves the loop on.
                invokeCached(997724515, arrayOf(state, state)) {
                    val cls = ReflectionRegistry.resolveClass(
                        1143 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        35 - (ViewConfiguration.getTapTimeout() shr 16),
                        (24942 - View.combineMeasuredStates(0, 0)).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }

            // Second pass: each Long keeps its low 16 bits as a Char. For example, 0x10041L
            // becomes the Int 0x10041 and then the char 0x0041.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                chars[state.index] = values[state.index].toInt().toChar()
                // The index is again advanced through the cached method, because this loop does
                // not increment it either.
                invokeCached(997724515, arrayOf(state, state)) {
                    val cls = ReflectionRegistry.resolveClass(
                        1142 - TextUtils.indexOf("", '0', 0),
                        34 - TextUtils.indexOf("", '0', 0),
                        (TextUtils.lastIndexOf("", '0', 0) + 24943).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeMethodName(0, 0, 0), Any::class.java, Any::class.java)
                }
            }
            // Interning makes repeated decodings of the same text return one shared instance.
            return String(chars).intern()
        }

        /** Decodes pairs of encoded ints in [data] and keeps the first [length] characters. */
        private fun decodeBlocks(data: IntArray, length: Int): String {
            // An empty key table returns the empty string before any reflective transform.
            if (blockKeys.isEmpty()) return ""
            val state = BlockState()
            val block = CharArray(4)
            // Each pair of input ints yields four characters, so output holds data.size*2
            // characters; data must hold an even number of ints.
            val output = CharArray(data.size * 2)

            // Every key is passed through the method cached under 1145060368; the transformed
            // array is then used only for its size.
            var keys = blockKeys
            val transformed = IntArray(keys.size)
            for (index in keys.indices) {
                transformed[index] = invokeCached(1145060368, arrayOf(keys[index])) {
                    val cls = ReflectionRegistry.resolveClass(
                        (ViewConfiguration.getDoubleTapTimeout() shr 16) + 865,
                        ImageFormat.getBitsPerPixel(0) + 36,
                        (KeyEvent.normalizeMetaState(0) + 43571).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeMethodName(0, 0, 0xc), Int::class.javaPrimitiveType)
                } as Int
            }
            keys = transformed

            // The round keys are built by transforming blockKeys again and copying keys.size
            // entries, so roundKeys gets one transformed value per key.
            val roundKeys = IntArray(keys.size)
            val source = blockKeys
            val transformedSource = IntArray(source.size)
            for (index in source.indices) {
                transformedSource[index] = invokeCached(1145060368, arrayOf(source[index])) {
                    val cls = ReflectionRegistry.resolveClass(
                        (ViewConfiguration.getJumpTapTimeout() shr 16) + 865,
                        35 - Color.green(0),
                        (43571 - TextUtils.getTrimmedLength("")).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeMethodName(0, 0, 0xc), Int::class.javaPrimitiveType)
                } as Int
            }
            System.arraycopy(transformedSource, 0, roundKeys, 0, keys.size)

            state.index = 0
            while (state.index < data.size) {
                block[0] = (data[state.index] shr 16).toChar()
                block[1] = data[state.index].toChar()
                block[2] = (data[state.index + 1] shr 16).toChar()
                block[3] = data[state.index + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                BlockState.mixKeys(roundKeys)
                // There are 16 rounds, each a Feistel step: left is xored with a round key and run
                // through roundValue, the cached method combines the result with the state, and
                // the halves swap.
                for (round in 0 until 16) {
                    state.left = state.left xor roundKeys[round]
                    val mixed = BlockState.roundValue(state.left)
                    val next = invokeCached(-416496421, arrayOf(state, mixed, state, state)) {
                        val cls = ReflectionRegistry.resolveClass(
                            1535 - (ViewConfiguration.getScrollBarSize() shr 8),
                            35 - KeyEvent.keyCodeFromString(""),
                            (-16777216 - Color.rgb(0, 0, 0)).toChar()
                        ) as Class<*>
                        cls.getMethod(
                            decodeMethodName(0, 0, 0xd),
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Any::class.java,
                            Any::class.java
                        )
                    } as Int
                    state.left = state.right
                    state.right = next
                }
                // Undoes the swap from the last round, then xors right with roundKeys[16] and left
                // with roundKeys[17].
                val left = state.left
                state.left = state.right
                state.right = left
                state.right = state.right xor roundKeys[16]
                state.left = state.left xor roundKeys[17]
                // ushr keeps the high halves unsigned while the two ints are split back into four
                // characters.
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                BlockState.mixKeys(roundKeys)
                // The output offset is state.index*2, and each block writes four characters, so
                // the advance call below must step the index by 2. For example, four ints give
                // blocks at indexes 0 and 2 writing characters 0–3 and 4–7.
                output[state.index * 2] = block[0]
                output[state.index * 2 + 1] = block[1]
                output[state.index * 2 + 2] = block[2]
                output[state.index * 2 + 3] = block[3]
                // Advances state.index through the cached method; this loop has no increment of
                // its own.
                invokeCached(-1097717680, arrayOf(state, state)) {
                    val cls = ReflectionRegistry.resolveClass(
                        signum(SystemClock.elapsedRealtime()) + 1924,
                        37 - signum(SystemClock.elapsedRealtime()),
                        (13116 - TextUtils.getOffsetAfter("", 0)).toChar()
                    ) as Class<*>
                    // The method name argument is derived by negating methodNameBytes[1].
                    cls.getMethod(
                        decodeMethodName(0, 0, (-methodNameBytes[1]).toByte().toInt()),
                        Any::class.java,
                        Any::class.java
                    )
                }
            }
            // Keeps only the first length characters, so length must not exceed data.size*2.
            return String(output, 0, length).intern()
        }

        /** Decodes [text] by shifting, rotating and optionally reversing its characters. */
        private fun decodeShifted(offset: Int, rotation: Int, reverse: Boolean, length: Int, text: String): String {
            // Reads source[index] for each of length positions, so text must have at least length
            // characters.
            val source = text.toCharArray()
            val state = ShiftState()
            var chars = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.current = source[state.index]
                // Adds offset to the character code before the keyed transform.
                chars[state.index] = (offset + state.current.code).toChar()
                val position = state.index
                val shifted = chars[position]
                // The transform takes the shifted code and SHIFT_KEY and returns the final Char
                // for this position.
                chars[position] = invokeCached(191352537, arrayOf(shifted.code, SHIFT_KEY)) {
                    val cls = ReflectionRegistry.resolveClass(
                        ((Process.getThreadPriority(0) + 20) shr 6) + 1855,
                        Color.argb(0, 0, 0, 0) + 35,
                        (27145 - TextUtils.indexOf("", '0')).toChar()
                    ) as Class<*>
                    val seed = (callbackNameBytes[2] + 1).toByte().toInt()
                    cls.getMethod(
                        decodeCallbackName(seed, seed, seed),
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                } as Char
                // Advances state.index; the loop relies on this call to end.
                invokeCached(-939326053, arrayOf(state, state)) {
                    val cls = ReflectionRegistry.resolveClass(
                        1854 - signum(ExpandableListView.getPackedPositionForChild(0, 0)),
                        36 - signum(SystemClock.elapsedRealtime()),
                        (27146 - ExpandableListView.getPackedPositionType(0L)).toChar()
                    ) as Class<*>
                    val seed = callbackNameBytes[2]
                    val negated = (-seed).toByte()
                    cls.getMethod(
                        decodeCallbackName((seed + 1).toByte().toInt(), negated.toInt(), (negated - 1).toByte().toInt()),
                        Any::class.java,
                        Any::class.java
                    )
                }
            }

            // Rotates left by rotation, which must not exceed length. For example, "abcde" with
            // rotation 2 becomes "cdeab".
            if (rotation > 0) {
                state.rotation = rotation
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                System.arraycopy(copy, 0, chars, length - state.rotation, state.rotation)
                System.arraycopy(copy, state.rotation, chars, 0, length - state.rotation)
            }

            // Reversal happens after rotation, and its loop index is also advanced only by the
            // cached method.
            if (reverse) {
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1]
                    invokeCached(-939326053, arrayOf(state, state)) {
                        val cls = ReflectionRegistry.resolveClass(
                            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1855,
                            34 - TextUtils.indexOf("", '0', 0, 0),
                            ((Process.myPid() shr 22) + 27146).toChar()
                        ) as Class<*>
                        val seed = callbackNameBytes[2]
                        val negated = (-seed).toByte()
                        cls.getMethod(
                            decodeCallbackName((seed + 1).toByte().toInt(), negated.toInt(), (negated - 1).toByte().toInt()),
                            Any::class.java,
                            Any::class.java
                        )
                    }
                }
                chars = reversed
            }
            // Interned like the other helpers' results.
            return String(chars).intern()
        }

        /** Decodes [text] with a per-string [seed]. */
        private fun decodeSeeded(text: String, seed: Int): String {
            // The output length equals the text length, so an empty text gives the empty string
            // without any reflective call.
            val source = text.toCharArray()
            val state = SeededState()
            // The seed is stored in the state, which is passed to the transform along with each
            // character code.
            state.seed = seed
            val length = source.size
            val values = LongArray(length)
            state.index = 0
            while (state.index < source.size) {
                val position = state.index
                val encoded = source[state.index]
                val decoded = invokeCached(-1316029800, arrayOf(encoded.code, state, state)) {
                    val cls = ReflectionRegistry.resolveClass(
                        View.resolveSizeAndState(0, 0, 0) + 312,
                        TextUtils.getOffsetBefore("", 0) + 34,
                        (signum(SystemClock.currentThreadTimeMillis(), -1L) + 27611).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeListenerName(0, 0, 0), Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                } as Long
                // Each transformed Long is xored with SEEDED_KEY combined with a fixed constant.
                values[position] = decoded xor (SEEDED_KEY xor 0x9c04dede05516d4L)
                // Advances state.index via the method cached under -1786619497.
                invokeCached(-1786619497, arrayOf(state, state)) {
                    val cls = ReflectionRegistry.resolveClass(
                        View.resolveSizeAndState(0, 0, 0) + 1855,
                        36 - signum(SystemClock.elapsedRealtimeNanos()),
                        (27145 - TextUtils.indexOf("", '0')).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeListenerName(0, 0, 1), Any::class.java, Any::class.java)
                }
            }

            // Each value is narrowed to its low 16 bits as a Char, as in decodeChars.
            val chars = CharArray(length)
            state.index = 0
            while (state.index < source.size) {
                chars[state.index] = values[state.index].toInt().toChar()
                invokeCached(-1786619497, arrayOf(state, state)) {
                    val cls = ReflectionRegistry.resolveClass(
                        signum(CdmaCellLocation.convertQuartSecToDecDegrees(0)) + 1855,
                        35 - KeyEvent.normalizeMetaState(0),
                        (signum(Process.getElapsedCpuTime()) + 27145).toChar()
                    ) as Class<*>
                    cls.getMethod(decodeListenerName(0, 0, 1), Any::class.java, Any::class.java)
                }
            }
            // Interned like the other helpers' results.
            return String(chars).intern()
        }

        /**
         * Builds 1 - second*4 bytes: the first byte is 113 - third, and each later byte adds the
         * next methodNameBytes entry, starting at index first*4+4; ISO-8859-1 maps each byte to
         * one character.
         */
        private fun decodeMethodName(first: Int, second: Int, third: Int): String {
            val size = second * 4
            var current = 113 - third
            val source = methodNameBytes
            var position = first * 4 + 4
            val bytes = ByteArray(1 - size)
            val last = 0 - size
            var index = 0
            while (true) {
                bytes[index] = current.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                current += source[position]
                position++
            }
        }

        /**
         * Builds first*4+1 bytes: the first is second*2+104, and each later byte subtracts the
         * next callbackNameBytes entry, starting at index third*2+4.
         */
        private fun decodeCallbackName(first: Int, second: Int, third: Int): String {
            var position = third * 2 + 4
            val last = first * 4
            val source = callbackNameBytes
            var current = second * 2 + 104
            val bytes = ByteArray(last + 1)
            var index = 0
            while (true) {
                bytes[index] = current.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                index++
                current += -source[position]
                position++
            }
        }

        /**
         * Builds 1 - second*3 bytes: the first is 105 - third*3, and each later byte adds the next
         * listenerNameBytes entry, starting at index 4 - first*4.
         */
        private fun decodeListenerName(first: Int, second: Int, third: Int): String {
            var current = 105 - third * 3
            val size = second * 3
            val source = listenerNameBytes
            var position = 4 - first * 4
            val bytes = ByteArray(1 - size)
            val last = 0 - size
            var index = -1
            while (true) {
                index++
                bytes[index] = current.toByte()
                if (index == last) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                current += source[position]
                position++
            }
        }
    }
}
