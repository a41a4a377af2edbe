/*
 * Turns activity results and provisioning callbacks into confirmation calls, analytics events and
 * success or error reports that reach the observer on the main dispatcher. Most entry points
 * return at once and do their work in a coroutine on a scope built from a SupervisorJob and a
 * shared dispatcher, and each launch carries its own CoroutineCrashHandler. The result code of an
 * activity result selects one of three suspend paths. These read device and card tokens from
 * PushProvisionHelper and ProvisioningStore and confirm through ConfirmProvisioningHandler. The
 * pending-token paths need stateCallback, which only send sets, so they act only after a request
 * with a DeviceListener has gone through send. Log lines, intent keys, event names and status
 * values are built at runtime by decoders in the companion object, whose reflective helpers are
 * cached in ClassResolver.methodCache.
 */
package com.pelvinex.android.vdca.app.provisioning

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.cipher.DeltaCipherState
import com.pelvinex.android.vdca.app.cipher.IndexState
import com.pelvinex.android.vdca.app.cipher.PairCipherState
import com.pelvinex.android.vdca.app.provisioning3.ConfirmProvisioningHandler
import com.pelvinex.android.vdca.app.coroutines.CommonPoolDispatcher
import com.pelvinex.android.vdca.app.coroutines.CoroutineCrashHandler
import com.pelvinex.android.vdca.app.coroutines.CoroutineScopeHolder
import com.pelvinex.android.vdca.app.pushdispatch.DefaultRequestDispatcher
import com.pelvinex.android.vdca.app.pushdispatch.RequestDispatcher
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.weakref.ProvisioningFlow
import com.pelvinex.android.vdca.app.pushlisteners.CardListener
import com.pelvinex.android.vdca.app.pushlisteners.DeviceListener
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.logging3.HttpResult as ErrorContext
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.android.vdca.app.binding.PushRequestBinding
import com.pelvinex.android.vdca.app.provisioning2.ProvisioningStore
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as p
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as r
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every observer callback made here passes presenter as its first argument, and the crash handler
 * in onActivityResult also receives it as its session.
 */
class ProvisioningController(internal val presenter: p, internal val observer: r) : RequestSender, ProvisioningFlow {

    /**
     * Holds the last DeviceListener that arrived through send, and each later such send overwrites
     * it. Nothing in this class sets it back to null. activatePendingDeviceToken and
     * refreshDefaultToken return without delivering anything while it is still null.
     */
    internal var stateCallback: DeviceListener? = null

    /**
     * A single dispatcher from CommonPoolDispatcher.getInstance(). Every coroutine launched by
     * this class runs on it until the coroutine switches to Dispatchers.Main for observer and
     * listener calls.
     */
    private val dispatcher = CommonPoolDispatcher.getInstance()
    /**
     * The SupervisorJob lets one launched coroutine fail, with its own CoroutineCrashHandler
     * handling the failure, without cancelling the scope or its other children, so later entry
     * points can still launch.
     */
    private val coroutineScope = CoroutineScopeHolder(SupervisorJob() + dispatcher)

    /**
     * Receives every request passed to send; requestDispatcher returns this same instance.
     */
    private val cardRepository: RequestDispatcher = DefaultRequestDispatcher()

    /**
     * Returns before dispatch happens. Inside the coroutine the listener is stored as
     * stateCallback before the request is dispatched, so a request carrying a DeviceListener
     * becomes the target of later pending-token and default-token deliveries. The crash handler is
     * built from the request's listener, not from the observer used elsewhere.
     */
    override fun <T : Listener> send(request: Request2<T>) {
        coroutineScope.launch(CoroutineCrashHandler(request.listener)) {
            (request.listener as? DeviceListener)?.let { stateCallback = it }
            // Runs on the scope's dispatcher; anything thrown here goes to the handler built from
            // request.listener.
            cardRepository.dispatch(request)
        }
    }

    /**
     * None of the token or flag arguments are inspected here; they are forwarded unchanged to the
     * branch that resultCode selects.
     */
    override fun onActivityResult(
        resultCode: Int,
        data: Intent?,
        defaultCardSetup: Boolean,
        activatePendingToken: Boolean,
        fpan: VPToken?,
        dpan: VPToken?,
        eventType: PushProvisioningModels.EventType,
        resolvedProvisionMode: String
    ) {
        coroutineScope.launch(CoroutineCrashHandler(eventSender = observer, session = presenter)) {
            // Activity.RESULT_OK is -1 and Activity.RESULT_CANCELED is 0. Any other code, such as
            // a value from RESULT_FIRST_USER upwards, takes the else branch and is reported as an
            // unknown error.
            when (resultCode) {
                // resolvedProvisionMode is passed only on this path; the canceled and else paths
                // never look at it.
                Activity.RESULT_OK -> onActivityResultOk(
                    defaultCardSetup, activatePendingToken, data, fpan, dpan, eventType, resolvedProvisionMode
                )
                // data and dpan are not passed on here; the canceled path fetches a fresh device
                // token itself when it needs one.
                Activity.RESULT_CANCELED -> onActivityResultCanceled(
                    defaultCardSetup, activatePendingToken, fpan, eventType
                )
                else -> onActivityResultElse(fpan, eventType)
            }
        }
    }

    /**
     * Confirms the provisioning with the stored reference id and then reports the mapped error, so
     * the observer hears of the failure only after confirmProvisioning has returned. No token
     * reference id or status is sent with this confirmation.
     */
    override fun onProvisionComplete(
        errorCode: com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode,
        details: ErrorContext?,
        eventType: PushProvisioningModels.EventType
    ) {
        // The log text is decoded from the companion's tables on the calling thread, before the
        // coroutine is launched.
        HttpLogger.log(
            decodeDelta(
                18 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                View.MeasureSpec.getSize(0).toByte(),
                1216029265 - KeyEvent.getModifierMetaStateMask().toByte(),
                (ExpandableListView.getPackedPositionType(0L) - 77).toShort(),
                (ViewConfiguration.getKeyRepeatTimeout() shr 16) - 1609673481
            ).intern()
        )
        coroutineScope.launch(CoroutineCrashHandler(eventSender = observer)) {
            // Turns the SDK error code and the optional HTTP details into the error object given
            // to the observer.
            val error = ErrorMapper.mapApiFailure(errorCode, details)
            confirmProvisioning(eventType = eventType, referenceId = ProvisioningStore.getReferenceId())
            // Every observer callback in this class runs inside withContext(Dispatchers.Main). The
            // confirmation before it stays on the scope's dispatcher.
            withContext(Dispatchers.Main) {
                observer.onInitError(presenter, error)
            }
        }
    }

    /**
     * When a VP SDK object is stored, forwards a status change through send as a
     * PushRequestBinding, with the Refreshable wrapped in a CompletionCallback.
     */
    override fun onStatusChanged(callback: Refreshable) {
        HttpLogger.log(
            decodeDelta(
                SystemClock.uptimeMillis().compareTo(0L) + 11,
                (1 - AudioTrack.getMaxVolume().compareTo(0.0f)).toByte(),
                1216029281 - View.MeasureSpec.getMode(0),
                (-70 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toShort(),
                -1609673414 - (ViewConfiguration.getLongPressTimeout() shr 16)
            ).intern()
        )
        // Without a stored VP SDK object the method stops here: nothing is launched and callback
        // is never called.
        val card = ProvisioningStore.getVpSdk() ?: return
        HttpLogger.log(
            decodeGrid(
                88 - (ViewConfiguration.getPressedStateDuration() shr 16),
                "",
                (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 98).toByte()
            ).intern()
        )
        // send launches its own coroutine, so this launch only hands the request over. The binding
        // is dispatched in a second coroutine, whose crash handler is built from the binding's
        // listener rather than from the observer.
        coroutineScope.launch(CoroutineCrashHandler(eventSender = observer)) {
            send(PushRequestBinding(card, CompletionCallback(callback)))
        }
    }

    /**
     * true leads to activatePendingDeviceToken and false to refreshDefaultToken. Both fetch the
     * current device token and pass it to stateCallback; they differ only in what they log.
     */
    override fun setBusy(pendingToken: Boolean) {
        coroutineScope.launch(CoroutineCrashHandler(eventSender = observer)) {
            if (pendingToken) activatePendingDeviceToken() else refreshDefaultToken()
        }
    }

    /**
     * Reports the mapped error and nothing else; unlike onProvisionComplete, nothing is confirmed.
     */
    override fun onTokenRetrieved(errorCode: com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode, details: ErrorContext?) {
        coroutineScope.launch(CoroutineCrashHandler(eventSender = observer)) {
            val error = ErrorMapper.mapApiFailure(errorCode, details)
            withContext(Dispatchers.Main) {
                observer.onInitError(presenter, error)
            }
        }
    }

    /**
     * Follows the same steps as onTokenRetrieved: map the code and details, then call onInitError
     * on the main dispatcher.
     */
    override fun onTokenRequested(errorCode: com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode, details: ErrorContext?) {
        coroutineScope.launch(CoroutineCrashHandler(eventSender = observer)) {
            val error = ErrorMapper.mapApiFailure(errorCode, details)
            withContext(Dispatchers.Main) {
                observer.onInitError(presenter, error)
            }
        }
    }

    /**
     * Exposes the dispatcher that send forwards to, so requests dispatched elsewhere go through
     * the same instance.
     */
    fun requestDispatcher(): RequestDispatcher = cardRepository

    /**
     * With defaultCardSetup set, the work is handed off and this method returns before the
     * confirmation and analytics below. Otherwise the observer may first be told of success (on a
     * mode match, or when the device token needs identity verification), and then the token
     * reference id from data is confirmed and a provisioning event is logged. Example:
     * defaultCardSetup false, no mode match and any other dpan status means no observer call is
     * made here, only the confirmation and the analytics event.
     */
    internal suspend fun onActivityResultOk(
        defaultCardSetup: Boolean,
        activatePendingToken: Boolean,
        data: Intent?,
        fpan: VPToken?,
        dpan: VPToken?,
        eventType: PushProvisioningModels.EventType,
        resolvedProvisionMode: String
    ) {
        HttpLogger.log("GUPP activityResultOk : defaultCardSetup : $defaultCardSetup : activatePendingToken : $activatePendingToken : eventType : $eventType : resolvedProvisionMode : $resolvedProvisionMode : fpan : $fpan : dpan : $dpan")
        // Both default-card branches end with return, so only the non-default path reaches the
        // confirmation and analytics at the end.
        if (defaultCardSetup) {
            // A pending token takes priority over the set-as-default reply: the device token goes
            // to stateCallback and the observer is not called from here.
            if (activatePendingToken) {
                activatePendingDeviceToken()
                return
            }
            // This helper does its own confirmation with the intent's token reference id before it
            // reports success.
            cardAlreadyProvisionedAndSetAsDefault(fpan, data, eventType)
            return
        }
        // The mode is compared by value with the decoded mode name. On a match the reported token
        // is fpan, and dpan is not consulted at all.
        if (resolvedProvisionMode == decodeDelta(
                -47 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                TextUtils.indexOf("", "").toByte(),
                1216029276 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
                (-33 - TextUtils.indexOf("", '0')).toShort(),
                SystemClock.currentThreadTimeMillis().compareTo(-1L) - 1609673776
            ).intern()
        ) {
            // The success response carries exactly one token, fpan.
            if (fpan != null) {
                withContext(Dispatchers.Main) {
                    observer.onInitSuccess(presenter, com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse(mutableListOf(fpan)))
                }
            } else {
                // A mode match without fpan prints a decoded line to standard output and is then
                // reported as SdkInternalError.
                withContext(Dispatchers.Main) {
                    println(decodeLong("", TextUtils.indexOf("", "", 0, 0) + 38447).intern())
                    observer.onInitError(
                        presenter,
                        ErrorMapper.mapApiFailure(com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode.SdkInternalError)
                    )
                }
            }
        } else if (dpan?.tokenStatus == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
            // dpan cannot be null here because its status just matched, so the list holds exactly
            // that one token.
            withContext(Dispatchers.Main) {
                observer.onInitSuccess(presenter, com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse(listOfNotNull(dpan).toMutableList()))
            }
        }
        // Null when data is null or the extra is absent; the null is still passed to confirm.
        val tokenRefId = data?.getStringExtra(
            decodeDelta(
                ExpandableListView.getPackedPositionGroup(0L) - 29,
                ExpandableListView.getPackedPositionGroup(0L).toByte(),
                1216029296 - TextUtils.getOffsetAfter("", 0),
                (85 - Color.blue(0)).toShort(),
                -1609673794 + TextUtils.lastIndexOf("", '0', 0)
            ).intern()
        )
        // Runs after any observer callback above, on the scope's dispatcher. It also runs on the
        // path where the observer was not called.
        ConfirmProvisioningHandler().confirm(tokenRefId, eventType, preferred = ProvisioningStore.getReferenceId())
        // The event name and category are decoded on each call and sent with the card brand. The
        // brand is an empty string when no card information or brand is stored.
        val eventName = decodeDelta(
            -30 - TextUtils.indexOf("", '0', 0),
            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L).toByte(),
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 1216029310,
            (SystemClock.elapsedRealtimeNanos().compareTo(0L) + 9).toShort(),
            -1609673772 + TextUtils.indexOf("", '0')
        ).intern()
        val category = decodeGrid(
            8 - ExpandableListView.getPackedPositionChild(0L),
            "",
            (TextUtils.indexOf("", "", 0, 0) + 102).toByte()
        ).intern()
        val brand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        AnalyticsLogger.logEvent(eventName, category, brand)
    }

    /**
     * Reports the card as already provisioned and set as default. A synthetic current-device token
     * comes first and fpan follows when present, so the list has one or two entries. Confirmation
     * with the intent's token reference id runs before the observer is told.
     */
    private suspend fun cardAlreadyProvisionedAndSetAsDefault(fpan: VPToken?, data: Intent?, eventType: PushProvisioningModels.EventType) {
        HttpLogger.log("GUPP cardAlreadyProvisionedAndSetAsDefault , fpan: $fpan")
        // Built as a mutable list so that fpan can be appended after the confirmation.
        val tokenList: MutableList<VPToken> = mutableListOf(
            VPToken(
                VPDeviceType.CurrentDevice,
                VPDeviceDetail(),
                VPTokenStatus.AlreadyProvisioned,
                VPProvisionStatus.AlreadyProvisionedAndSetAsDefault
            )
        )
        // The extra key is decoded here on its own, separately from the key read in
        // onActivityResultOk.
        val tokenRefId = data?.getStringExtra(
            decodeDelta(
                -30 - TextUtils.indexOf("", '0'),
                (ViewConfiguration.getTouchSlop() shr 8).toByte(),
                (ViewConfiguration.getTouchSlop() shr 8) + 1216029296,
                (84 - TextUtils.lastIndexOf("", '0', 0)).toShort(),
                KeyEvent.getModifierMetaStateMask().toByte() - 1609673794
            ).intern()
        )
        HttpLogger.log("GUPP tokenRefId , $tokenRefId")
        // Runs before success is reported; if confirm throws, the exception leaves this coroutine
        // before onInitSuccess is called.
        ConfirmProvisioningHandler().confirm(tokenRefId, eventType, preferred = ProvisioningStore.getReferenceId())
        // Example: a null fpan gives a single synthetic entry; a non-null fpan gives two entries,
        // the synthetic one first.
        fpan?.let { tokenList.add(it) }
        withContext(Dispatchers.Main) {
            observer.onInitSuccess(presenter, com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse(tokenList))
        }
    }

    /**
     * Same shape as cardAlreadyProvisionedAndSetAsDefault, but with provision status
     * AlreadyProvisioned and no confirmation call.
     */
    private suspend fun cardAlreadyProvisioned(fpan: VPToken?) {
        HttpLogger.log(
            decodeDelta(
                14 - TextUtils.lastIndexOf("", '0'),
                KeyEvent.keyCodeFromString("").toByte(),
                1216029281 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                (-106 - TextUtils.indexOf("", "", 0, 0)).toShort(),
                -1609673753 - (KeyEvent.getMaxKeyCode() shr 16)
            ).intern()
        )
        HttpLogger.log("GUPP cardAlreadyProvisioned : fpan : $fpan")
        val tokenList: MutableList<VPToken> = mutableListOf(
            VPToken(
                VPDeviceType.CurrentDevice,
                VPDeviceDetail(),
                VPTokenStatus.AlreadyProvisioned,
                VPProvisionStatus.AlreadyProvisioned
            )
        )
        // As above, fpan is appended after the synthetic entry only when it is present.
        fpan?.let { tokenList.add(it) }
        HttpLogger.log("GUPP - : cardAlreadyProvisioned : tokenList : $tokenList")
        withContext(Dispatchers.Main) {
            observer.onInitSuccess(presenter, com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse(tokenList))
        }
    }

    /**
     * Has three outcomes. Without defaultCardSetup, the device token is checked. With
     * defaultCardSetup and a pending token, the default token is refreshed for stateCallback. With
     * defaultCardSetup alone, the card is reported as already provisioned.
     */
    internal suspend fun onActivityResultCanceled(
        defaultCardSetup: Boolean,
        activatePendingToken: Boolean,
        fpan: VPToken?,
        eventType: PushProvisioningModels.EventType
    ) {
        HttpLogger.log(
            decodeDelta(
                TypedValue.complexToFloat(0).compareTo(0.0f) + 16,
                (ViewConfiguration.getWindowTouchSlop() shr 8).toByte(),
                TextUtils.indexOf("", "") + 1216029281,
                (88 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toShort(),
                -1609673688 + TextUtils.indexOf("", '0', 0)
            ).intern()
        )
        HttpLogger.log("GUPP cardAlreadyProvisioned : fpan : $fpan")
        // eventType matters only on this branch, where it reaches the confirmation inside
        // checkDpanStatus.
        if (!defaultCardSetup) {
            checkDpanStatus(activatePendingToken, fpan, eventType)
            return
        }
        HttpLogger.log(
            decodeDelta(
                TextUtils.indexOf("", "", 0) + 9,
                View.resolveSize(0, 0).toByte(),
                1216029282 - Process.getElapsedCpuTime().compareTo(0L),
                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) - 91).toShort(),
                -1609673624 - TextUtils.indexOf("", "", 0)
            ).intern()
        )
        // Unlike the OK path, a pending token here goes through refreshDefaultToken rather than
        // activatePendingDeviceToken.
        if (activatePendingToken) {
            refreshDefaultToken()
        } else {
            cardAlreadyProvisioned(fpan)
        }
    }

    /**
     * isNewToken receives activatePendingToken from onActivityResultCanceled. A device token that
     * needs identity verification is reported as success, and so is any outcome for a new token.
     * Only an existing token without that status is confirmed with a decoded status and reported
     * as CancelledByUser, together with an analytics event. Example: isNewToken false, fpan
     * present and dpan needing verification give a success list of fpan, then dpan.
     */
    private suspend fun checkDpanStatus(isNewToken: Boolean, fpan: VPToken?, eventType: PushProvisioningModels.EventType) {
        HttpLogger.log(
            decodeDelta(
                AudioTrack.getMaxVolume().compareTo(0.0f) + 35,
                View.resolveSizeAndState(0, 0, 0).toByte(),
                (Process.myTid() shr 22) + 1216029281,
                (Color.argb(0, 0, 0, 0) - 114).toShort(),
                View.resolveSizeAndState(0, 0, 0) - 1609673566
            ).intern()
        )
        HttpLogger.log(
            decodeGrid(
                Gravity.getAbsoluteGravity(0, 0) + 52,
                "",
                (49 - TextUtils.indexOf("", '0', 0)).toByte()
            ).intern()
        )
        // Null when createCardInfo returns null or yields no provision token; a null dpan fails
        // the status check below.
        val dpan = PushProvisionHelper.createCardInfo()?.getProvisionToken()
        HttpLogger.log("VisaPushProvisioningCrashScopedHandler : DPAN : VP Token Status: ${dpan?.tokenStatus?.name}")
        HttpLogger.log("VisaPushProvisioningCrashScopedHandler : DPAN : VP Provision Status: ${dpan?.provisionStatus?.name}")
        if (dpan?.tokenStatus == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
            // withContext returns Unit here, so this return ends the method right after the
            // success report.
            return withContext(Dispatchers.Main) {
                // listOfNotNull drops a null fpan, so a success for an existing token can hold
                // only dpan.
                val tokens = if (isNewToken) listOfNotNull(dpan) else listOfNotNull(fpan, dpan)
                observer.onInitSuccess(presenter, com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse(tokens.toMutableList()))
            }
        }
        // A new token is reported as success even when dpan is null, in which case the list is
        // empty.
        if (isNewToken) {
            return withContext(Dispatchers.Main) {
                observer.onInitSuccess(presenter, com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse(listOfNotNull(dpan).toMutableList()))
            }
        }
        // The confirmation carries the decoded status and the stored reference id but no token
        // reference id. It happens before the analytics event and the error report.
        confirmProvisioning(
            eventType = eventType,
            status = decodeGrid(
                Color.rgb(0, 0, 0) + 16777230,
                "",
                (Process.getElapsedCpuTime().compareTo(0L) + 56).toByte()
            ).intern(),
            referenceId = ProvisioningStore.getReferenceId()
        )
        val error = ErrorMapper.mapApiFailure(com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode.CancelledByUser)
        // The event name, category and code label are decoded, and the error's description and
        // code are read, all on each call; they go out together in one extended analytics event.
        val eventName = decodeDelta(
            Color.alpha(0) - 29,
            (AndroidCharacter.getMirror('0').code - 48).toByte(),
            1216029311 - ViewConfiguration.getZoomControlsTimeout().compareTo(0L),
            (9 - TextUtils.indexOf("", '0')).toShort(),
            -1609673773 - View.MeasureSpec.getMode(0)
        ).intern()
        val category = decodeGrid(
            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 9,
            "",
            (102 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toByte()
        ).intern()
        val description = error.type.description
        val codeLabel = decodeGrid(
            9 - TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f),
            "",
            (AndroidCharacter.getMirror('0').code + 38).toByte()
        ).intern()
        val code = error.type.code
        val brand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        AnalyticsLogger.logExtendedEvent(eventName, category, description, codeLabel, code, brand)
        withContext(Dispatchers.Main) {
            observer.onInitError(presenter, error)
        }
    }

    /**
     * Logs the event type and passes all four values by position to ConfirmProvisioningHandler. No
     * caller in this class passes tokenRefId, so it is null on every call made through here.
     */
    private suspend fun confirmProvisioning(
        tokenRefId: String? = null,
        eventType: PushProvisioningModels.EventType,
        status: String? = null,
        referenceId: String
    ) {
        HttpLogger.log("GUPP callConfirmAndroidProvisioning = $eventType")
        ConfirmProvisioningHandler().confirm(tokenRefId, eventType, status, referenceId)
    }

    /**
     * Handles any result code other than OK or canceled. It confirms with a decoded status, then
     * logs an extended analytics event and reports UnknownErrorOccured, the same sequence
     * checkDpanStatus uses for its cancelled case.
     */
    internal suspend fun onActivityResultElse(fpan: VPToken?, eventType: PushProvisioningModels.EventType) {
        HttpLogger.log("GUPP activityResultElse : fpan : $fpan$eventType")
        // fpan is only logged on this path; it is not part of the confirmation or the error.
        confirmProvisioning(
            eventType = eventType,
            status = decodeGrid(
                28 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                "",
                (View.MeasureSpec.getSize(0) + 83).toByte()
            ).intern(),
            referenceId = ProvisioningStore.getReferenceId()
        )
        val error = ErrorMapper.mapApiFailure(com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode.UnknownErrorOccured)
        // As in the cancelled case, names and labels are decoded on each call, and the error's own
        // description and code are sent with the card brand.
        val eventName = decodeDelta(
            (ViewConfiguration.getDoubleTapTimeout() shr 16) - 29,
            (ViewConfiguration.getPressedStateDuration() shr 16).toByte(),
            KeyEvent.getModifierMetaStateMask().toByte() + 1216029311,
            (TextUtils.lastIndexOf("", '0', 0) + 11).toShort(),
            TypedValue.complexToFraction(0, 0.0f, 0.0f).compareTo(0.0f) - 1609673773
        ).intern()
        val category = decodeGrid(
            9 - TextUtils.indexOf("", ""),
            "",
            (102 - (ViewConfiguration.getTouchSlop() shr 8)).toByte()
        ).intern()
        val description = error.type.description
        val codeLabel = decodeGrid(
            9 - View.resolveSize(0, 0),
            "",
            (AudioTrack.getMaxVolume().compareTo(0.0f) + 85).toByte()
        ).intern()
        val code = error.type.code
        val brand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
        AnalyticsLogger.logExtendedEvent(eventName, category, description, codeLabel, code, brand)
        withContext(Dispatchers.Main) {
            observer.onInitError(presenter, error)
        }
    }

    /**
     * Delivers the current device token to stateCallback, wrapped in a VPVerifyWalletResponse.
     * Returns silently when no DeviceListener has come through send yet, and delivers nothing when
     * no token is available.
     */
    private suspend fun activatePendingDeviceToken() {
        HttpLogger.log(
            decodeDelta(
                41 - SystemClock.uptimeMillis().compareTo(0L),
                KeyEvent.getDeadChar(0, 0).toByte(),
                1216029266 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                (-67 - Color.green(0)).toShort(),
                -1609673353 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)
            ).intern()
        )
        // The listener is read once, so a later send that replaces stateCallback during the fetch
        // does not change the target.
        val listener = stateCallback ?: return
        // Fetched on the scope's dispatcher before the switch to main for the listener call.
        val dpan = PushProvisionHelper.createCardInfo()?.getProvisionToken()
        withContext(Dispatchers.Main) {
            dpan?.let { listener.onDevice(com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse(it)) }
        }
    }

    /**
     * Same delivery as activatePendingDeviceToken. It is reached from setBusy(false) and from a
     * canceled result with default card setup and a pending token.
     */
    private suspend fun refreshDefaultToken() {
        HttpLogger.log(
            decodeGrid(
                ViewConfiguration.getScrollFriction().compareTo(0.0f) + 63,
                "",
                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 7).toByte()
            ).intern()
        )
        HttpLogger.log(
            decodeDelta(
                KeyEvent.keyCodeFromString("") - 24,
                (ViewConfiguration.getScrollDefaultDelay() shr 16).toByte(),
                1216029266 - View.combineMeasuredStates(0, 0),
                (-58 - (ViewConfiguration.getLongPressTimeout() shr 16)).toShort(),
                -1609673264 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0)
            ).intern()
        )
        val listener = stateCallback ?: return
        val dpan = PushProvisionHelper.createCardInfo()?.getProvisionToken()
        withContext(Dispatchers.Main) {
            dpan?.let { listener.onDevice(com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse(it)) }
        }
    }

    /**
     * Holds the keys, tables and decoders shared by every instance; nothing in it depends on
     * instance state.
     */
    companion object {
        /**
         * XOR key applied to table entries and to indexMask and lengthMask. The results are
         * truncated with toInt, toByte or toShort, so only the low bits of the key affect them.
         */
        private const val TABLE_KEY = -0x36907D1250AE207DL
        /**
         * XORed with longKey to form the one mask that decodeLong applies to each helper result.
         */
        private const val LONG_TABLE_KEY = 0x9c04dede05516d4L

        /**
         * intType is the primitive int class and objectType is Object. getMethod matches declared
         * parameter types exactly, so each type array passed to invokeCached must mirror the
         * helper's signature.
         */
        private val intType: Class<*>? = Int::class.javaPrimitiveType
        private val objectType: Class<*> = Any::class.java

        /**
         * Read by decodeMethodName, which subtracts its entries one after another from a running
         * value.
         */
        private val nameTable: ByteArray? = byteArrayOf()
        /**
         * indexMask, lengthMask and cipherSeed are passed to helpers as arguments. In decodeDelta
         * the first two are also XORed with TABLE_KEY to give offsets and length adjustments.
         */
        private val indexMask = -257920064
        private val lengthMask = -1353588815
        private val cipherSeed = 416612982
        /**
         * A non-empty source is copied into a 567-byte array, so it must be at least 567 bytes
         * long or System.arraycopy throws while the class initialises. An empty source is kept as
         * the empty array.
         */
        private val byteTable: ByteArray? = "".toByteArray(Charsets.ISO_8859_1).let { source ->
            if (source.isEmpty()) source else ByteArray(567).also { System.arraycopy(source, 0, it, 0, 567) }
        }
        /**
         * Character grid searched by decodeGrid; each entry goes through a helper before any
         * lookup.
         */
        private val charTable: CharArray? = charArrayOf()
        /**
         * Its code goes through a helper to give the grid width, which decodeGrid uses to turn
         * rows and columns into table indexes.
         */
        private val gridWidth = '\uf4e8'
        /**
         * Read in decodeDelta only on the branches where byteTable is null.
         */
        private val shortTable: ShortArray? = null
        /**
         * Read by decodeLongMethodName with the same running subtraction that decodeMethodName
         * applies to nameTable.
         */
        private val longNameTable: ByteArray? = byteArrayOf()
        /**
         * XORed with LONG_TABLE_KEY to form the mask that decodeLong applies.
         */
        private val longKey = -4088773169823958853L

        /** Resolves a reflective helper once, caches it and calls it statically, rethrowing the helper's own failure. */
        private fun invokeCached(
            key: Int,
            owner: () -> Any?,
            name: () -> String,
            parameterTypes: Array<Class<*>?>,
            vararg args: Any?
        ): Any? = try {
            // The owner and name lambdas run only on a cache miss. For keys used at several call
            // sites, such as 846770629, -1245877677 and -1786619497, the method first resolved
            // under that key serves all of them.
            var method = ClassResolver.methodCache.get(key)
            if (method == null) {
                // owner() must return a Class. getMethod finds only public methods and throws when
                // the name and types do not match, and that exception reaches the catch below.
                method = (owner() as Class<*>).getMethod(name(), *parameterTypes)
                ClassResolver.methodCache.put(key, method)
            }
            (method as Method).invoke(null, *args)
        } catch (e: Throwable) {
            // Method.invoke wraps a helper's exception in InvocationTargetException, and its cause
            // is rethrown. An exception without a cause, such as a ClassCastException from the
            // casts above, is rethrown as it is.
            throw e.cause ?: e
        }

        /** Decodes a protected string from the byte or short table. */
        private fun decodeDelta(length: Int, mask: Byte, seed: Int, shift: Short, offset: Int): String {
            // Returns an empty string when byteTable exists but holds no bytes; a null byteTable
            // falls through to the shortTable paths.
            if (byteTable?.isEmpty() == true) return ""
            val state = DeltaCipherState()
            val builder = StringBuilder()
            val lengthKey = lengthMask
            // First length estimate: a helper combines the requested length with lengthMask, and a
            // result of -1 switches to reading the length from the table instead.
            var count = invokeCached(
                846770629,
                {
                    ClassResolver.resolve(
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 935,
                        34 - TextUtils.lastIndexOf("", '0'),
                        (-1 - MotionEvent.axisFromString("")).toChar()
                    )
                },
                { decodeMethodName(-1, 0, 0x36) },
                arrayOf(intType, intType),
                length, lengthKey
            ) as Int
            // wide is 1 only for that -1 result; further down it also moves the starting position
            // one entry later.
            val wide = if (count == -1) 1 else 0
            if (wide != 0) {
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val copy = ByteArray(size)
                    for (index in 0 until size) {
                        val value = table[index]
                        // Each table byte goes through a single-int helper into a fresh copy;
                        // byteTable itself is never modified.
                        copy[index] = invokeCached(
                            -1246920362,
                            {
                                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                                ClassResolver.resolve(
                                    degrees.compareTo(0.0) + 935,
                                    35 - KeyEvent.getDeadChar(0, 0),
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar()
                                )
                            },
                            { decodeMethodName(-1, 0, 0) },
                            arrayOf(intType),
                            value.toInt()
                        ) as Byte
                    }
                    table = copy
                }
                // The length is the table entry at a helper-derived position XORed with TABLE_KEY,
                // plus the XORed lengthMask. On the byte path it is truncated to a byte, so it
                // lies in -128..127, and a negative value gives an empty string below.
                count = if (table != null) {
                    val original = byteTable
                    val indexKey = indexMask
                    val position = invokeCached(
                        846770629,
                        {
                            ClassResolver.resolve(
                                935 - View.resolveSize(0, 0),
                                KeyEvent.normalizeMetaState(0) + 35,
                                (1 - SystemClock.elapsedRealtimeNanos().compareTo(0L)).toChar()
                            )
                        },
                        { decodeMethodName(-1, 0, 0x36) },
                        arrayOf(intType, intType),
                        offset, indexKey
                    ) as Int
                    ((original!![position].toLong() xor TABLE_KEY).toInt().toByte() +
                            (lengthMask.toLong() xor TABLE_KEY).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![offset + (indexMask.toLong() xor TABLE_KEY).toInt()].toLong() xor TABLE_KEY).toInt().toShort() +
                            (lengthMask.toLong() xor TABLE_KEY).toInt()).toShort().toInt()
                }
            }
            // A count of zero or less leaves builder empty, so an empty string is returned.
            if (count > 0) {
                // Characters are read backwards from start, so the encoded text runs from a higher
                // index down towards offset.
                val start = offset + count - 2 + (indexMask.toLong() xor TABLE_KEY).toInt()
                // Example: wide 1 gives 1 xor 1 = 0, which is not 1, so extra is 1 and reading
                // starts one entry later. wide 0 gives 1 xor 1... rather 0 xor 1 = 1, so extra is
                // 0.
                val extra = if ((wide xor 1) != 1) 1 else 0
                state.position = start + extra
                val seedKey = cipherSeed
                // The helper receives state, seed, cipherSeed and builder, and the code relies on
                // it to set state.current to the first character. That character goes into the
                // builder the helper returns, while later characters go into builder.
                val out = invokeCached(
                    -219123484,
                    {
                        ClassResolver.resolve(
                            Color.blue(0) + 277,
                            (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 35,
                            AudioTrack.getMinVolume().compareTo(0.0f).toChar()
                        )
                    },
                    { "" },
                    arrayOf(objectType, intType, intType, objectType),
                    state, seed, seedKey, builder
                ) as StringBuilder
                out.append(state.current)
                state.previous = state.current
                // This XORed copy only decides whether the byte table or the short table is read
                // in the loop. The loop reads byteTable directly and XORs each entry itself.
                var table = byteTable
                if (table != null) {
                    val size = table.size
                    val copy = ByteArray(size)
                    for (index in 0 until size) {
                        copy[index] = (table[index].toLong() xor TABLE_KEY).toInt().toByte()
                    }
                    table = copy
                }
                val useBytes = if (table != null) 1 else 0
                state.count = 1
                // Each character is the previous one plus the table value, offset by shift and
                // truncated, then XORed with mask. Example: a previous 'A' (65), a truncated value
                // of 3 and mask 0 give 68, 'D'. position moves down by one each step.
                while (state.count < count) {
                    if (useBytes != 0) {
                        val value = (byteTable!![state.position--].toLong() xor TABLE_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![state.position--].toLong() xor TABLE_KEY).toInt().toShort()
                        state.current = (state.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            return builder.toString()
        }

        /** Decodes a protected string by character pairs over the char table. */
        private fun decodeGrid(length: Int, text: String, mask: Byte): String {
            // Empty input returns at once, without touching the tables or helpers.
            if (text == "") return ""
            // text must hold at least length characters; reading chars[pairs] or chars[index + 1]
            // past its end throws.
            val chars = text.toCharArray()
            val state = PairCipherState()
            var table = charTable
            if (table != null) {
                val size = table.size
                val copy = CharArray(size)
                for (index in 0 until size) {
                    val value = table[index]
                    // Every grid character goes through a helper into a copy, and the lookups
                    // below index that copy, not charTable.
                    copy[index] = invokeCached(
                        -1245877677,
                        {
                            ClassResolver.resolve(
                                935 - (ViewConfiguration.getMinimumFlingVelocity() shr 16),
                                35 - TextUtils.getCapsMode("", 0, 0),
                                Gravity.getAbsoluteGravity(0, 0).toChar()
                            )
                        },
                        { decodeMethodName(-1, 0, 0x23) },
                        arrayOf(intType),
                        value.code
                    ) as Char
                }
                table = copy
            }
            // width.code is the length of a grid row, and indexes are formed as row * width +
            // column.
            val width = invokeCached(
                -1245877677,
                {
                    ClassResolver.resolve(
                        (ViewConfiguration.getScrollBarSize() shr 8) + 935,
                        ExpandableListView.getPackedPositionChild(0L) + 36,
                        (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                    )
                },
                { decodeMethodName(-1, 0, 0x23) },
                arrayOf(intType),
                gridWidth.code
            ) as Char
            val result = CharArray(length)
            val pairs: Int
            // An odd length leaves the final character outside the pair loop, and that character
            // is only shifted by mask. Example: length 5 gives pairs 4, so pairs 0-1 and 2-3 go
            // through the grid and index 4 becomes chars[4] minus mask.
            if (length % 2 != 0) {
                pairs = length - 1
                result[pairs] = (chars[pairs].code - mask).toChar()
            } else {
                pairs = length
            }
            if (pairs > 1) {
                state.index = 0
                while (state.index < pairs) {
                    state.first = chars[state.index]
                    state.second = chars[state.index + 1]
                    // Two equal characters are not looked up in the grid; each is simply shifted
                    // down by mask.
                    if (state.first == state.second) {
                        result[state.index] = (state.first.code - mask).toChar()
                        result[state.index + 1] = (state.second.code - mask).toChar()
                    } else {
                        // The helper receives state and the width, and the code relies on it to
                        // fill the row and column fields of state. Its return value is compared
                        // with secondColumn to pick one of three cases.
                        val column = invokeCached(
                            811414467,
                            {
                                ClassResolver.resolve(
                                    449 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                                    42 - Gravity.getAbsoluteGravity(0, 0),
                                    ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 21036).toChar()
                                )
                            },
                            { decodeMethodName(-1, 0, 0x29) },
                            arrayOf(
                                objectType, objectType, intType, objectType, objectType, intType, objectType,
                                objectType, intType, objectType, objectType, intType, objectType
                            ),
                            state, state, width.code, state, state, width.code, state,
                            state, width.code, state, state, width.code, state
                        ) as Int
                        // Same-column case: a second helper supplies the first index, and the
                        // second index comes from the second character's row and column.
                        if (column == state.secondColumn) {
                            val position = invokeCached(
                                -2055731456,
                                {
                                    ClassResolver.resolve(
                                        1535 - Color.argb(0, 0, 0, 0),
                                        View.resolveSizeAndState(0, 0, 0) + 35,
                                        PointF.length(0.0f, 0.0f).compareTo(0.0f).toChar()
                                    )
                                },
                                { decodeMethodName(-1, 0, 0x2b) },
                                arrayOf(
                                    objectType, objectType, intType, intType, objectType, objectType,
                                    intType, intType, objectType, intType, objectType
                                ),
                                state, state, width.code, width.code, state, state,
                                width.code, width.code, state, width.code, state
                            ) as Int
                            val secondPosition = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![position]
                            result[state.index + 1] = table[secondPosition]
                        } else if (state.firstRow == state.secondRow) {
                            // Same-row case: both columns move one step left and wrap around.
                            // Example: with width 5, column 0 becomes 4 and column 3 becomes 2.
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstPosition = state.firstRow * width.code + state.firstColumn
                            val secondPosition = state.secondRow * width.code + state.secondColumn
                            result[state.index] = table!![firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        } else {
                            val firstPosition = state.firstRow * width.code + state.secondColumn
                            val secondPosition = state.secondRow * width.code + state.firstColumn
                            result[state.index] = table!![firstPosition]
                            result[state.index + 1] = table[secondPosition]
                        }
                    }
                    state.index += 2
                }
            }
            // As the last step, every output character is XORed with the same constant, whether it
            // came from the grid or was shifted by mask.
            for (index in 0 until length) {
                result[index] = (result[index].code xor 0x359a).toChar()
            }
            return String(result)
        }

        /** Decodes a protected string through reflective per-character helpers. */
        private fun decodeLong(text: String, key: Int): String {
            // A helper produces one long per input character, the long is unmasked with longKey
            // and LONG_TABLE_KEY, and it is later narrowed to a character. A second helper moves
            // state on between characters.
            val chars = text.toCharArray()
            val state = IndexState()
            state.key = key
            val length = chars.size
            val values = LongArray(length)
            state.index = 0
            // The loop ends only because the helper call below advances state.index; no statement
            // in the loop changes it.
            while (state.index < chars.size) {
                // The index is captured before the helper calls, so the value is stored at the
                // character's own position even after state has moved on.
                val position = state.index
                val value = invokeCached(
                    -1316029800,
                    {
                        ClassResolver.resolve(
                            311 - ExpandableListView.getPackedPositionChild(0L),
                            34 - KeyEvent.normalizeMetaState(0),
                            (TextUtils.indexOf("", '0', 0, 0) + 27613).toChar()
                        )
                    },
                    { decodeLongMethodName(0, 0, 0) },
                    arrayOf(intType, objectType, objectType),
                    chars[state.index].code, state, state
                ) as Long
                // The helper's result is unmasked by XOR with longKey xor LONG_TABLE_KEY.
                values[position] = value xor (longKey xor LONG_TABLE_KEY)
                invokeCached(
                    -1786619497,
                    {
                        ClassResolver.resolve(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 1855,
                            (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 35,
                            (27146 - (ViewConfiguration.getEdgeSlop() shr 16)).toChar()
                        )
                    },
                    { decodeLongMethodName(0, 0, 1) },
                    arrayOf(objectType, objectType),
                    state, state
                )
            }
            val result = CharArray(length)
            state.index = 0
            // As in the first loop, the helper below must advance state.index for this loop to
            // end.
            while (state.index < chars.size) {
                // Narrowing keeps the low 16 bits. Example: 0x10041 becomes 0x41, 'A'.
                result[state.index] = values[state.index].toInt().toChar()
                invokeCached(
                    -1786619497,
                    {
                        ClassResolver.resolve(
                            1855 - View.resolveSizeAndState(0, 0, 0),
                            ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 35,
                            (Color.blue(0) + 27146).toChar()
                        )
                    },
                    { decodeLongMethodName(0, 0, 1) },
                    arrayOf(objectType, objectType),
                    state, state
                )
            }
            return String(result)
        }

        /** Decodes the name of a reflective helper used by [decodeDelta] and [decodeGrid]. */
        private fun decodeMethodName(start: Short, length: Int, seed: Short): String {
            // Produces length * 3 + 1 bytes. The first byte comes from seed, and each next one is
            // the previous value minus the next nameTable entry, read from start + 5 onwards. With
            // length 0 the table is not read, and the result is a single character derived from
            // seed.
            var position = start + 4
            val last = length * 3
            var value = seed + 68
            val table = nameTable
            val bytes = ByteArray(last + 1)
            var index = -1
            // When the table is null, the first value is replaced by last minus value.
            if (table == null) {
                value = -value + last
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // Stops right after writing index last, before any further table read.
                if (index == last) {
                    // ISO-8859-1 maps each byte to one character in 0..255.
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value = -table!![position] + value
            }
        }

        /** Decodes the name of a reflective helper used by [decodeLong]. */
        private fun decodeLongMethodName(length: Short, start: Short, seed: Short): String {
            // Applies the same running subtraction to longNameTable. It produces length * 3 + 1
            // bytes, the first being 105 minus seed * 3, and reads the table from 4 - start * 3
            // onwards. With length 0 only the seed-derived byte is returned.
            var value = 105 - seed * 3
            val size = length * 3 + 1
            val table = longNameTable
            var position = 3 - start * 3
            val bytes = ByteArray(size)
            var index = 0
            // When the table is null, the first value becomes size minus value.
            if (table == null) {
                value = -value + size
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                // Stops after writing the last byte, so a one-byte result never reads the table.
                if (next == size) {
                    return String(bytes, Charsets.ISO_8859_1)
                }
                position++
                value = -table!![position] + value
                index = next
            }
        }
    }
}
