/*
 * Pushes a card into a device wallet. It validates the card's encrypted payload and works out
 * which wallets the card can go to, using the Google Pay and Samsung Pay provision types. It then
 * launches the headless spinner activity, finishes Samsung provisioning from an encrypted token,
 * and reads or updates token status through a lifecycle feature, logging analytics at each step.
 * The contract methods move work onto IO coroutines and return at once, and results come back
 * through the delegate, the result listener or the callback passed in. Many steps go through the
 * companion's dispatch, which picks a body from its key numbers and reads an untyped array, so
 * each call's array must match what that body casts. Card information, supported wallets, both
 * wallet provisioners, the Samsung config and cached tokens are kept in fields, so
 * initDependencies must run before wallets are fetched.
 */
package com.pelvinex.android.vdca.app.provisioning2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.HttpResult as ServiceResponse
import com.pelvinex.android.vdca.app.logging3.QueryEncoder as ServiceResponses
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.session4.SessionObserver
import com.pelvinex.android.vdca.app.session4.SdkFacade
import com.pelvinex.android.vdca.app.session4.VICInitResponse
import com.pelvinex.android.vdca.app.session4.SessionSource
import com.pelvinex.android.vdca.app.session4.VICError
import com.pelvinex.android.vdca.app.weakref.ProvisioningFlow
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.android.vdca.app.plug.TokenDetails
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.androidwallet.ConfirmProvisioningApi
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest as ProvisioningRequest
import com.pelvinex.mobileEnablement.pushProvisioning.ValidationMessages as PushProvisioningConfig
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService as VContract
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as VPCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import java.lang.reflect.Method
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import android.content.Context
import android.graphics.ImageFormat
import android.os.Process
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest as g
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as j
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningResultListener as k
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver as r
import kotlin.ReplaceWith
import com.pelvinex.android.vdca.app.crypto.CharCipher
import com.pelvinex.android.vdca.app.env.Environment
import com.pelvinex.android.vdca.app.push.PushNotificationHandler
import com.pelvinex.android.vdca.app.reflect.ReflectionCache as MethodResolver
import com.pelvinex.android.vdca.app.wallet3.SupportedWalletLoader
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.WalletType
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.withContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels.CardInformation
import kotlin.Deprecated
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import com.pelvinex.android.vdca.app.payload5.SupportedFeature
import com.pelvinex.android.vdca.app.payload5.SupportedProperty
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayManager
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode as c
import com.pelvinex.android.vdca.app.analytics4.PushProvisionHelper
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayWalletInfo
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningRequest
import android.graphics.drawable.Drawable
import android.text.AndroidCharacter
import com.pelvinex.android.vdca.app.cache.SessionStore
import android.view.MotionEvent
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.decoding.DecodeCursor
import com.pelvinex.android.vdca.app.codec.DecoderState
import com.pelvinex.android.vdca.app.runtime.ReflectionLoader
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback
import android.util.Base64
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import java.nio.charset.Charset
import com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.ui.headless.SpinnerActivity
import com.pelvinex.android.vdca.app.androidwallet.EligibilityCheckRequest
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.androidwallet.SamsungEncryptPayload
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningServices
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.android.vdca.app.cipher.PairCipherState
import com.pelvinex.android.vdca.app.listener.ProvisionCallback as TlcmFeature
import com.pelvinex.android.vdca.app.plug.TokenDetailsRequest as TokenLifecycleRequest
import com.pelvinex.android.vdca.app.plug.TokenMetaData2 as TokenReference
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningResultListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsRequest
import com.pelvinex.android.vdca.app.tokenupdate.ForwardingCallback
import com.pelvinex.android.vdca.app.tokenupdate.TokenStatusForwarder
import com.pelvinex.android.vdca.app.util.DecodeState4 as Counter
import com.pelvinex.android.vdca.app.plug.PlugError as TlcmApiError
import com.pelvinex.android.vdca.app.plug.UpdateTokenStatusRequest as TlcmStatusRequest
import com.pelvinex.android.vdca.app.plug.TokenDetails as TlcmToken
import com.pelvinex.android.vdca.app.plug.ItemList as TlcmTokenList
import com.pelvinex.android.vdca.app.listener.ProvisionCallback as TokenLifecycleService
import com.pelvinex.android.vdca.app.listener.ItemListener as UpdateTokenStatusCallback
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningCallback as TokenListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenDetailsResponse as TokenResult
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningStepListener as TokenStatusUpdateListener
import com.pelvinex.mobileEnablement.pushProvisioning.VPUpdateTokenStatusRequest as TokenStatusUpdateRequest
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType as TokenType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioning.VPVerifyWalletResponse
import com.pelvinex.android.vdca.app.util.KeyStreamState
import java.nio.ByteBuffer
import com.pelvinex.android.vdca.app.logging3.HttpResult

/**
 * Relays session and provisioning flow callbacks to the delegate.
 */
@Deprecated(
    "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    ReplaceWith(
        "VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
    )
)
/**
 * The delegate receives onInitSuccess, onInitError, onCancel and onFailure from the session,
 * supported-wallet and Samsung paths. config is read only by registerCallback and
 * requestProvisioning, where a non-null value wraps the caller's callback in a forwarder. With
 * null, the caller's own callback is used unchanged. Nothing else in the class reads config, so
 * setting it never changes how wallets are loaded or cards are provisioned.
 */
class PushProvisioningHandler(
    val delegate: VPCallback,
    private var config: PushProvisioningConfig? = null
) : VContract {

    /**
     * This field is passed as the last value of the status-update request built in
     * requestProvisioning. provisionCard, provisionSamsungResult and the Samsung provisionCard
     * each declare a local walletId of their own, so their wallet ids never reach this field and
     * writing to those locals does not change what requestProvisioning sends.
     */
    private var walletId: String = ""

    /**
     * fetchSupportedWallets sets this from the validated payload, and nearly every later step
     * reads it. While it is null, collectEligibleMethods leaves appConfig and cardDataSource2
     * null, provisionCard and checkIdentityVerification report a not-allowed error, setConfig does
     * nothing, and provisionToWallet returns without a report. Analytics take the card brand from
     * ProvisioningStore.cardInformation instead of this field.
     */
    private var cardInformation: PushProvisioningModels.CardInformation? = null

    private lateinit var provisioningRequest: ProvisioningRequest


    /**
     * onTokenListLoaded fills this with the first token of each loaded list, keyed by wallet type,
     * and a later load for the same type replaces the entry. requestProvisioning looks the token
     * up here and fails with TLCMUpdateStatusNotAllowed when the type has no entry. A list must
     * therefore be loaded for a wallet type before its status can be updated.
     */
    internal var cachedVerifications = HashMap<ProvisionType, TokenDetails>()

    /**
     * Each successful validation in fetchSupportedWallets replaces this with the loader's list,
     * even when the loader also returns a failure. A validation error keeps the list from the
     * previous call, and that list is what fetchSupportedWallets then returns. provisionCard looks
     * up the Google Pay entry here, and provisionToWallet requires exactly one entry with the
     * given name and category.
     */
    private var supportedWallets: MutableList<VPSupportedWallet> = ArrayList()

    /**
     * Turns the eligible methods found by collectEligibleMethods into a Pair. The first part is
     * the wallet list, and the second is an optional HTTP failure that fetchSupportedWallets
     * reports instead of delivering wallets.
     */
    private val walletRepository: SupportedWalletLoader = WalletFetcher()

    /**
     * Read once when the handler is built. initDependencies takes the payment config and the
     * account repository from it, and these feed the actions and the payload validator.
     */
    private var cardState: SessionManager = SdkFacade.handler



    /**
     * Created in initDependencies, so reading it earlier throws
     * UninitializedPropertyAccessException. fetchSupportedWallets writes deviceId into it and
     * applyClientConfig writes provisioningModel. TokenProvisioner, SamsungPayProvisioner and each
     * SamsungPayManager are built on this same session, so they all see what those two writes
     * store.
     */
    internal lateinit var cardDataStore: ProvisioningSession

    /**
     * Created in initDependencies from the ANDROID_CONFIRM_PROVISIONING action, together with the
     * eligibility and Samsung encrypt actions. It is kept nullable, while those two are lateinit.
     */
    internal var tokenStore: ConfirmProvisioningApi? = null

    private var samsungPayProvisioner: SamsungPayProvisioner? = null


    /**
     * initialize hands this observer to SdkFacade.createHandler, so the session started by
     * refreshSession reports here. A started session hands its init response to
     * CardProvisionLambda on the main dispatcher. An ended session maps the SDK error and reports
     * it through delegate.onFailure, also on the main dispatcher.
     */
    private var cardCache: SessionObserver = object : SessionObserver {
        override fun onSessionStarted(
            source: SessionSource,
            entry: VICInitResponse
        ) {
            HttpLogger.log("${entry.signedNonce}")
            // Each call builds its own main-dispatcher scope, and nothing in this class keeps or
            // cancels it, so the launched work outlives the callback. The cast needs
            // CardProvisionLambda to be usable as a suspend block on CoroutineScope. Any other
            // type throws ClassCastException here, before anything is launched.
            CoroutineScope(Dispatchers.Main).launch(
                block = CardProvisionLambda(
                    this@PushProvisioningHandler,
                    entry,
                    null
                ) as suspend CoroutineScope.() -> Unit
            )

        }

        override fun onSessionEnded(
            source: SessionSource,
            error: VICError
        ) {
            HttpLogger.log("${error.errorType}")
            CoroutineScope(Dispatchers.Main).launch {
                // The SDK's VICError is converted by ErrorMapper.mapSdkFailure, not mapApiFailure,
                // so session failures carry the SDK's own error mapping into the delegate.
                delegate.onFailure(this@PushProvisioningHandler, ErrorMapper.mapSdkFailure(error))
            }
        }

    }


    /**
     * initDependencies registers this object with WeakRefHolder. Its six overrides turn flow
     * events into delegate calls, token work and analytics events. Each override reads the card
     * brand through ProvisioningStore and falls back to an empty brand name when the card or its
     * brand is missing, so analytics never receive a null brand.
     */
    private val cacheEntry =

        object : ProvisioningFlow {

            // Reports init success with a single Web token. When busy is true, both the token
            // status and the provision status are ReadyToProvision. When it is false, both are
            // AlreadyProvisioned. The analytics event is logged before the delegate is called, so
            // a delegate that throws does not stop the event.
            override fun setBusy(busy: Boolean) {
                val evenCheck = 2 % 2
                val entryStep = FlowCallbackState.branchCounter + 87
                FlowCallbackState.branchCursor = entryStep % 128
                val entryParity = entryStep % 2
                val logLength = 27 - (KeyEvent.getMaxKeyCode() shr 16)
                val logShift = (119 - Gravity.getAbsoluteGravity(0, 0)).toByte()
                val logOut = arrayOfNulls<Any>(1)
                // The decoder writes its text into the one-slot array, and the caller then casts
                // that slot to String and interns it. Every decode call below follows this
                // pattern, so a decoder that left the slot null would make the cast throw before
                // any event is logged.
                FlowCallbackState.decode(logLength, "", logShift, logOut)
                HttpLogger.log((logOut[0] as String).intern())
                val eventLength = 21 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)
                val threadTime = SystemClock.currentThreadTimeMillis()
                val eventShift =
                    ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 98).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val actionLength = TextUtils.indexOf("", '0', 0) + 18
                val actionShift = ((ViewConfiguration.getWindowTouchSlop() shr 8) + 87).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                // The brand name stays null through both checks when either the card or its brand
                // is null. The block after the checks then replaces null with an empty name for
                // analytics.
                val cardInfo = ProvisioningStore.cardInformation
                var cardBrandName: String? = null
                if (cardInfo != null) {
                    val cardBrand = cardInfo.cardBrand
                    if (cardBrand != null) {
                        val brandStep = FlowCallbackState.branchCursor + 3
                        FlowCallbackState.branchCounter = brandStep % 128
                        val brandParity = brandStep % 2
                        cardBrandName = cardBrand.name
                    }
                }
                if (cardBrandName == null) {
                    val emptyStep = FlowCallbackState.branchCursor + 9
                    FlowCallbackState.branchCounter = emptyStep % 128
                    val emptyParity = emptyStep % 2
                    cardBrandName = ""
                }
                AnalyticsLogger.logEvent(eventId, action, cardBrandName)
                // The response always holds exactly one token: device type Web, no device detail,
                // and statuses taken from busy as described above.
                delegate.onInitSuccess(
                    this@PushProvisioningHandler,
                    VPCardProvisioningResponse(
                        listOf(
                            VPToken(
                                VPDeviceType.Web,
                                null,
                                if (busy) VPTokenStatus.ReadyToProvision else VPTokenStatus.AlreadyProvisioned,
                                if (busy) VPProvisionStatus.ReadyToProvision else VPProvisionStatus.AlreadyProvisioned
                            )
                        )
                    )
                )
                val exitStep = FlowCallbackState.branchCursor + 73
                FlowCallbackState.branchCounter = exitStep % 128
                if (exitStep % 2 != 0) {
                    throw NullPointerException()
                }
            }

            // WalletResumeTask runs on the IO dispatcher with the status object. This callback
            // returns before that task finishes, so anything the task reports arrives later on its
            // own context.
            override fun onStatusChanged(status: Refreshable) {
                val evenCheck = 2 % 2
                CoroutineScope(Dispatchers.IO).launch(block = WalletResumeTask(this@PushProvisioningHandler, status))
                val exitStep = FlowCallbackState.branchCounter + 45
                FlowCallbackState.branchCursor = exitStep % 128
                if (exitStep % 2 == 0) {
                    throw NullPointerException()
                }
            }

            // The error code and optional HTTP result are mapped into one VPError. The delegate is
            // cancelled first and analytics are logged afterwards. The status code is read from
            // the response only when one exists. A missing code reaches analytics as the text
            // "null", because toString() on a null Int? gives that text.
            override fun onTokenRequested(
                error: ErrorCode,
                response: ServiceResponse?
            ) {
                val evenCheck = 2 % 2
                val entryStep = FlowCallbackState.branchCounter + 107
                FlowCallbackState.branchCursor = entryStep % 128
                val entryParity = entryStep % 2
                HttpLogger.log("${error.code}  ${error.description}")
                val vpError = ErrorMapper.mapApiFailure(error, response)
                delegate.onCancel(this@PushProvisioningHandler, vpError)
                val eventLength = 21 - View.MeasureSpec.makeMeasureSpec(0, 0)
                val cpuTime = android.os.Process.getElapsedCpuTime()
                val eventShift = ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) + 98).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val friction = ViewConfiguration.getScrollFriction()
                val actionLength = 18 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                val actionShift = (87 - TextUtils.getCapsMode("", 0, 0)).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                val description = vpError.type.description
                var statusCode: Int? = null
                if (response != null) {
                    val statusStep = FlowCallbackState.branchCursor + 27
                    FlowCallbackState.branchCounter = statusStep % 128
                    if (statusStep % 2 != 0) {
                        // extractCode reads the HTTP status from the response. statusCode keeps
                        // its null default when there is no response.
                        ServiceResponses.extractCode(response)
                        throw NullPointerException()
                    }
                    statusCode = ServiceResponses.extractCode(response)
                }
                val code = vpError.type.code
                val cardBrandName = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                // Besides the two decoded labels, the event carries the mapped description, the
                // status text, the mapped code and the card brand.
                AnalyticsLogger.logDetailedEvent(eventId, action, description, statusCode.toString(), code, cardBrandName)
            }

            // Handles the same kind of failure as onTokenRequested: it maps the error, cancels
            // through the delegate first, then logs analytics with the status code when a response
            // exists. Only the decoded event labels differ between the two callbacks.
            override fun onTokenRetrieved(
                error: ErrorCode,
                response: ServiceResponse?
            ) {
                val evenCheck = 2 % 2
                val entryStep = FlowCallbackState.branchCounter + 89
                FlowCallbackState.branchCursor = entryStep % 128
                val entryParity = entryStep % 2
                HttpLogger.log("${error.code}  ${error.description}")
                val vpError = ErrorMapper.mapApiFailure(error, response)
                delegate.onCancel(this@PushProvisioningHandler, vpError)
                val eventLength = 21 - TextUtils.indexOf("", "", 0, 0)
                val eventShift = (ExpandableListView.getPackedPositionType(0L) + 99).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val maxVolume = AudioTrack.getMaxVolume()
                val actionLength = 20 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                val minVolume = AudioTrack.getMinVolume()
                val actionShift = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 40).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                val description = vpError.type.description
                val statusCode: Int?
                if (response != null) {
                    val statusStep = FlowCallbackState.branchCounter + 125
                    FlowCallbackState.branchCursor = statusStep % 128
                    if (statusStep % 2 == 0) {
                        statusCode = ServiceResponses.extractCode(response)
                        val zeroDivision = 84 / 0
                    } else {
                        statusCode = ServiceResponses.extractCode(response)
                    }
                } else {
                    statusCode = null
                }
                // A null response again reaches analytics as the status text "null". The brand
                // falls back to an empty name when the card or its brand is missing.
                AnalyticsLogger.logDetailedEvent(eventId, action, description, statusCode.toString(), vpError.type.code, ProvisioningStore.cardInformation?.cardBrand?.name ?: "")
            }

            // Unlike the two token callbacks, this one logs analytics before calling
            // delegate.onCancel. provisioningParams is accepted but not read. The mapped error
            // uses the flow's code and the optional HTTP result in the same way as the other two
            // callbacks.
            override fun onProvisionComplete(
                error: ErrorCode,
                response: ServiceResponse?,
                provisioningParams: PushProvisioningModels.EventType
            ) {
                val evenCheck = 2 % 2
                val friction = ViewConfiguration.getScrollFriction()
                val logLength = 32 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)
                val logShift = (1 - View.MeasureSpec.makeMeasureSpec(0, 0)).toByte()
                val logOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(logLength, "", logShift, logOut)
                HttpLogger.log((logOut[0] as String).intern())
                val vpError = ErrorMapper.mapApiFailure(error, response)
                val eventFriction = ViewConfiguration.getScrollFriction()
                val eventLength = (if (eventFriction > 0.0f) 1 else if (eventFriction == 0.0f) 0 else -1) + 20
                val eventShift = (Color.argb(0, 0, 0, 0) + 99).toByte()
                val eventOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                val eventId = (eventOut[0] as String).intern()
                val actionLength = 8 - TextUtils.indexOf("", '0')
                val complexValue = TypedValue.complexToFloat(0)
                val actionShift =
                    (120 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)).toByte()
                val actionOut = arrayOfNulls<Any>(1)
                FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                val action = (actionOut[0] as String).intern()
                val description = vpError.type.description
                val statusCode: Int?
                if (response != null) {
                    statusCode = ServiceResponses.extractCode(response)
                } else {
                    val statusStep = FlowCallbackState.branchCounter + 85
                    FlowCallbackState.branchCursor = statusStep % 128
                    val statusParity = statusStep % 2
                    statusCode = null
                }
                val status = statusCode.toString()
                val code = vpError.type.code
                val cardInfo = ProvisioningStore.cardInformation
                var cardBrandName = ""
                val cardBrand = cardInfo?.cardBrand
                if (cardBrand != null) {
                    val brandStep = FlowCallbackState.branchCursor + 109
                    FlowCallbackState.branchCounter = brandStep % 128
                    val brandParity = brandStep % 2
                    cardBrandName = cardBrand.name
                }
                AnalyticsLogger.logDetailedEvent(eventId, action, description, status, code, cardBrandName)
                delegate.onCancel(this@PushProvisioningHandler, vpError)
            }

            // Branches on the platform result code. RESULT_CANCELED (0) either continues the token
            // flow or updates the token, depending on isCancel. RESULT_OK (-1) hands the whole
            // result to handleActivityResultOk through dispatch. Any other code is treated as an
            // unknown failure: it is confirmed, logged and reported.
            override fun onActivityResult(
                resultCode: Int,
                data: Intent?,
                isCancel: Boolean,
                replace: Boolean,
                token: VPToken?,
                tokenGuid: VPToken?,
                provisioningParams: PushProvisioningModels.EventType,
                activityName: String
            ) {
                val evenCheck = 2 % 2
                when (resultCode) {
                    Activity.RESULT_CANCELED -> {
                        if (isCancel) {
                            // With isCancel set, a non-null token starts startTokenFlow, which
                            // refreshes the token on IO before continuing. A null token does
                            // nothing in this branch, and no error is reported.
                            token?.let { startTokenFlow(replace, it) }
                            val exitStep = FlowCallbackState.branchCounter + 29
                            FlowCallbackState.branchCursor = exitStep % 128
                            if (exitStep % 2 == 0) {
                                throw NullPointerException()
                            }
                        } else {
                            // Without isCancel, updateToken launches TokenStatusCoroutine through
                            // dispatch with replace, the token and the event type.
                            updateToken(replace, token, provisioningParams)
                        }
                    }
                    Activity.RESULT_OK -> {
                        // The six-slot array matches what handleCase12 reads: data, isCancel
                        // passed as success, replace passed as alreadyProvisioned, the token and
                        // the event type. handleActivityResultOk then either refreshes the
                        // provision token or confirms the failure, depending on that success flag.
                        dispatch(
                            arrayOf<Any?>(this@PushProvisioningHandler, data, isCancel, replace, token, provisioningParams),
                            1900372308,
                            -1900372296,
                            System.currentTimeMillis().toInt()
                        )
                    }
                    else -> {
                        val realtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val labelLength = 29 - (if (realtimeNanos < 0L) -1 else if (realtimeNanos == 0L) 0 else 1)
                        val labelShift = (22 - (ViewConfiguration.getKeyRepeatDelay() shr 16)).toByte()
                        val labelOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(labelLength, "", labelShift, labelOut)
                        val label = (labelOut[0] as String).intern()
                        // The one-slot array matches handleCase5, which returns the stored
                        // supported-wallet request. When no request is stored, this branch throws
                        // UninitializedPropertyAccessException before anything is confirmed,
                        // logged or reported.
                        val request = dispatch(
                            arrayOf<Any?>(this@PushProvisioningHandler),
                            77615836,
                            -77615831,
                            System.currentTimeMillis().toInt()
                        ) as ProvisioningRequest? ?: throw UninitializedPropertyAccessException("")
                        // The array matches what handleCase4 reads. There is no token id, the
                        // flow's event type comes next, then the decoded label as the fourth value
                        // and the stored request's encPayload as the request id. handleCase4
                        // ignores the last two slots. It launches the confirmation on the IO
                        // dispatcher and returns immediately, so the report below does not wait
                        // for it.
                        dispatch(
                            arrayOf<Any?>(this@PushProvisioningHandler, null, provisioningParams, label, request.encPayload, 1, null),
                            -1349135491,
                            1349135495,
                            1
                        )
                        val error = ErrorMapper.mapApiFailure(ErrorCode.UnknownErrorOccured)
                        val eventLength = TextUtils.indexOf("", "", 0, 0) + 21
                        val eventShift = (TextUtils.getOffsetAfter("", 0) + 99).toByte()
                        val eventOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(eventLength, "", eventShift, eventOut)
                        val eventId = (eventOut[0] as String).intern()
                        val actionLength = 8 - TextUtils.indexOf("", '0', 0, 0)
                        val zoomTimeout = ViewConfiguration.getZoomControlsTimeout()
                        val actionShift =
                            ((if (zoomTimeout < 0L) -1 else if (zoomTimeout == 0L) 0 else 1) + 119).toByte()
                        val actionOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(actionLength, "", actionShift, actionOut)
                        val action = (actionOut[0] as String).intern()
                        val description = error.type.description
                        val statusLength = 9 - View.combineMeasuredStates(0, 0)
                        val statusShift = ((ViewConfiguration.getFadingEdgeLength() shr 16) + 106).toByte()
                        val statusOut = arrayOfNulls<Any>(1)
                        FlowCallbackState.decode(statusLength, "", statusShift, statusOut)
                        val status = (statusOut[0] as String).intern()
                        val code = error.type.code
                        val cardInfo = ProvisioningStore.cardInformation
                        var cardBrandName = ""
                        val cardBrand = cardInfo?.cardBrand
                        if (cardBrand != null) {
                            val brandStep = FlowCallbackState.branchCursor + 49
                            FlowCallbackState.branchCounter = brandStep % 128
                            val brandParity = brandStep % 2
                            cardBrandName = cardBrand.name
                        }
                        AnalyticsLogger.logDetailedEvent(eventId, action, description, status, code, cardBrandName)
                        // With replace set, the error goes to the result listener obtained through
                        // getListener, and nothing is reported while that listener is null.
                        // Without replace, the delegate receives onCancel with the same unknown
                        // error.
                        if (replace) {
                            val replaceStep = FlowCallbackState.branchCursor + 111
                            FlowCallbackState.branchCounter = replaceStep % 128
                            val replaceParity = replaceStep % 2
                            val listener2 = getListener(this@PushProvisioningHandler)
                            listener2?.onError(this@PushProvisioningHandler, error)
                        } else {
                            delegate.onCancel(this@PushProvisioningHandler, error)
                        }
                    }
                }
            }
        }

    /**
     * The supported-wallet request stored by handleCase1 and returned by handleCase5.
     * applyClientConfig reads its otherInfo, and its encPayload serves as the request id for
     * Samsung events and for the failure confirmation. This is a separate field from id, which
     * setListener sets.
     */
    private var callback: g? = null



    /**
     * cardDataSource and httpConfig are both set in initDependencies. They feed
     * ProvisionActionFactory.setup and the payload validator created in fetchSupportedWallets, so
     * both must be set before the first wallet fetch.
     */
    private lateinit var cardDataSource: ServiceContext

    private lateinit var httpConfig: HttpConfiguration

    /**
     * Passed to TokenProvisioner, SamsungPayProvisioner, addCard and SpinnerActivity.launch. As a
     * lateinit, it throws UninitializedPropertyAccessException if any of those paths reads it
     * before it is assigned.
     */
    private lateinit var context: Context

    private lateinit var analytics: EligibilityCheckRequest

    /**
     * Executed by the Samsung provisionCard. It is created in initDependencies, so the Samsung
     * path needs that call first.
     */
    private lateinit var encryptPayloadAction: SamsungEncryptPayload

    /**
     * applyClientConfig builds this afresh on every call. hasSamsungPayConfig reads it, so
     * applyClientConfig must run first, and collectEligibleMethods keeps that order.
     */
    private lateinit var cardResult: PushProvisioningModels.SamsungPayConfig

    /**
     * The Samsung provisioner is reassigned only when the wallet features include the Samsung
     * entry: to a new provisioner when a card is known, otherwise to null. Without that feature it
     * keeps its previous value. loadValidatedDetails, the Samsung provisionCard and
     * fetchTokenStatus all read it.
     */
    private var cardDataSource2: SamsungPayProvisioner? = null

    /**
     * The Google token provisioner is reassigned only when the first wallet feature is present,
     * and becomes null when no card is known. fetchCardDetails, fetchTokenStatus and the
     * activity-result paths read it, and each treats null as no token.
     */
    internal var appConfig: TokenProvisioner? = null

    /**
     * The result listener that setResultListener stores when a verification starts. The Samsung
     * path, the rejection paths of provisionCard and provisionToWallet, and
     * checkIdentityVerification report to it. Every report uses a safe call, so nothing is
     * reported while the listener is null.
     */
    internal var listener: k? = null



    /**
     * Cleared at the start of every initialize call, before the session refresh is launched.
     */
    private var detailsCoroutines: HashMap<WalletType, TokenDetails> = HashMap()


    private var manager: SessionManager? = null

    /**
     * initialize creates this from cardCache. refreshSession on it starts the session whose start
     * and end callbacks land in cardCache.
     */
    internal lateinit var walletCoroutines: SessionSource

    internal var provider: SessionObserver? = null


    /**
     * Holds the encrypted payload of the most recent setListener request. It is overwritten on
     * each call, even while an earlier load is still running.
     */
    private var id: String? = null


    /**
     * Registers push handling for the current environment, creates the session source bound to
     * cardCache, clears the cached details, and refreshes the session on the IO dispatcher. The
     * refresh runs after initialize returns, so session callbacks arrive later, each on its own
     * main-dispatcher scope.
     */
    override fun initialize() {
        val uptimeMillis = SystemClock.uptimeMillis()
        val key = ((if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) - 1).toChar()
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        val offset = if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1
        val length = 34 - KeyEvent.normalizeMetaState(0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(key, offset, length, decoded)
        HttpLogger.log((decoded[0] as String).intern())

        PushNotificationHandler.register(Environment.current())

        // The session source must exist before the launch below, because the coroutine calls
        // refreshSession on it.
        walletCoroutines = SdkFacade.createHandler(cardCache)

        detailsCoroutines.clear()
        CoroutineScope(Dispatchers.IO).launch {
            val check = launchStateE + 97
            launchStateA = check % 128
            if (check % 2 != 0) {
                throw NullPointerException()
            }
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val startMessage = arrayOfNulls<Any>(1)
            decodeLaunchString(
                "",
                if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1,
                startMessage
            )
            HttpLogger.log((startMessage[0] as String).intern())
            // refreshSession runs between the two log lines, so the second line is written only
            // after the refresh returns.
            walletCoroutines.refreshSession()
            val endMessage = arrayOfNulls<Any>(1)
            decodeLaunchString("", -TextUtils.lastIndexOf("", '0', 0, 0), endMessage)
            HttpLogger.log((endMessage[0] as String).intern())
        }
        val next = counterZ + 103
        counterA = next % 128
    }


    /**
     * Stores the payload in id, then starts the wallet load on the IO dispatcher and returns.
     * Results reach the delegate through deliverSupportedWallets or the error reports, not through
     * a return value. Two quick calls run two independent loads, and each one replaces
     * supportedWallets when it finishes.
     */
    override fun setListener(p0: VPSupportedWalletRequest) {
        id = p0.encPayload
        CoroutineScope(Dispatchers.IO).launch {
            loadSupportedWallets(p0)
        }
        val next = counterA + 25
        counterZ = next % 128
        if (next % 2 == 0) {
            throw NullPointerException()
        }
    }


    /** Hands the supported wallets to the delegate on the main thread. */
    private suspend fun storeSupportedWallets(refreshable: Refreshable?, wallets: List<VPSupportedWallet>) {
        withContext(Dispatchers.Main) {
            deliverSupportedWallets(refreshable, wallets)
        }
    }

    /** Refreshes the caller's state and reports [wallets] to the delegate (WalletSyncTask). */
    private suspend fun deliverSupportedWallets(refreshable: Refreshable?, wallets: List<VPSupportedWallet>) {
        // The WalletSyncTask gets a mutable copy of the list made by toMutableList. Changes the
        // task makes to that copy do not reach the caller's list or supportedWallets.
        WalletSyncTask(refreshable, this, wallets.toMutableList()).runSuspended(CoroutineScope(Dispatchers.Main))
    }


    /**
     * An empty encPayload ends the call at once: the delegate receives an empty list on the main
     * dispatcher and no validation request is sent. Otherwise the fetch runs in a separate IO
     * coroutine, whose result completes a CompletableDeferred that this call awaits. The caller
     * therefore gets the same list that fetchSupportedWallets returns. securityListener defaults
     * to null, and handleCase6 passes the caller's refreshable.
     */
    internal suspend fun loadSupportedWallets(arg: VPSupportedWalletRequest, securityListener: Refreshable? = null): List<VPSupportedWallet> {
        val entry = counterA + 47
        counterZ = entry % 128
        val profileId = arg.encPayload
        if (profileId.isEmpty()) {
            withContext(Dispatchers.Main) {
                deliverSupportedWallets(securityListener, ArrayList())
            }
            return ArrayList()
        }
        return CompletableDeferred<List<VPSupportedWallet>>().also { deferred ->
            CoroutineScope(Dispatchers.IO).launch {
                deferred.complete(fetchSupportedWallets(arg, securityListener))
            }
        }.await()
    }


    /**
     * Validates the card payload, loads the wallets the card can be pushed to
     * and reports failures through the error dispatch and analytics.
     */
    private suspend fun fetchSupportedWallets(
        request: VPSupportedWalletRequest,
        refreshable: Refreshable?
    ): List<VPSupportedWallet> {
        // The validator is built from cardDataSource and httpConfig. Both are lateinit and set in
        // initDependencies, so a fetch before that call throws
        // UninitializedPropertyAccessException.
        val remote = ValidatorFactory.create(cardDataSource, httpConfig)
        val requestKeyArgs = arrayOfNulls<Any>(1)
        decodeString(
            (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 34386).toChar(),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 81,
            15 - SystemClock.uptimeMillis().compareTo(0L),
            requestKeyArgs
        )
        val requestKey = (requestKeyArgs[0] as String).intern()
        val requestTagArgs = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
            96 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            TextUtils.indexOf("", '0', 0) + 6,
            requestTagArgs
        )
        val requestTag = (requestTagArgs[0] as String).intern()
        // The request pairs a decoded key with the card's encPayload, and the call takes a decoded
        // tag. The result is matched against Result2's success and error subtypes below.
        val result = remote.fetchData(ValidatePayloadRequest(requestKey, request.encPayload), requestTag)

        when (result) {
            is Result2.Success -> {
                val response = result.value
                val eventNameArgs = arrayOfNulls<Any>(1)
                decodeString(
                    (52678 - Process.getElapsedCpuTime().compareTo(0L)).toChar(),
                    -16777116 - Color.rgb(0, 0, 0),
                    SystemClock.elapsedRealtimeNanos().compareTo(0L) + 18,
                    eventNameArgs
                )
                val eventName = (eventNameArgs[0] as String).intern()
                val eventDetailArgs = arrayOfNulls<Any>(1)
                decodeString(
                    AudioTrack.getMinVolume().compareTo(0.0f).toChar(),
                    119 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    22 - SystemClock.elapsedRealtime().compareTo(0L),
                    eventDetailArgs
                )
                val eventDetail = (eventDetailArgs[0] as String).intern()
                AnalyticsLogger.logEvent(eventName, eventDetail, ProvisioningStore.cardInformation?.cardBrand?.name ?: "")
                // The session's deviceId is overwritten with the validation confirmation before
                // any wallet is loaded. The provisioners created later see the new value.
                cardDataStore.deviceId = response.confirmation

                // A missing name on the account becomes an empty name, so CardInformation always
                // receives a non-null value.
                val account = response.paymentInstrument.nameOnAccount ?: ""
                // CardBrand.valueOf throws IllegalArgumentException for a brand name that is not
                // one of the enum's constants. An unknown brand therefore ends the fetch with that
                // exception, and the delegate receives no report.
                val card = CardInformation(
                    PushProvisioningModels.CardBrand.valueOf(response.paymentInstrument.cardBrand),
                    response.paymentInstrument.last4,
                    request.encPayload,
                    account
                )
                // The card is stored before collectEligibleMethods runs, because that method
                // builds appConfig and cardDataSource2 from it.
                cardInformation = card

                // supportedProperties may be null. orEmpty passes an empty list instead, so
                // findEligibilityCheckMethod falls back to its default without a null check.
                val methods = collectEligibleMethods(response.supportedFeatures, response.supportedProperties.orEmpty())
                val pair = walletRepository.loadSupportedWallets(
                    card.encPayload, methods, appConfig, cardDataSource2, card
                )
                // The wallet list is replaced even when the loader also returned a failure, so the
                // list returned at the end may come with an error report.
                supportedWallets = pair.first

                val failure = pair.second
                // A failure from the loader is reported exactly like a validation error: an
                // extended analytics event with the HTTP status code, then ReportErrorLambda on
                // the main dispatcher.
                if (failure != null) {
                    val error = ErrorMapper.mapApiFailure(ErrorCode.ApiError, failure)
                    val failureNameArgs = arrayOfNulls<Any>(1)
                    decodeString(
                        (ImageFormat.getBitsPerPixel(0) + 52678).toChar(),
                        100 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                        Color.blue(0) + 19,
                        failureNameArgs
                    )
                    val failureName = (failureNameArgs[0] as String).intern()
                    val failureDetailArgs = arrayOfNulls<Any>(1)
                    decodeString(
                        TypedValue.complexToFloat(0).compareTo(0.0f).toChar(),
                        ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 139,
                        20 - TextUtils.getOffsetBefore("", 0),
                        failureDetailArgs
                    )
                    val failureDetail = (failureDetailArgs[0] as String).intern()
                    AnalyticsLogger.logExtendedEvent(failureName, failureDetail, error.type.description,
                        QueryEncoder.extractCode(failure).toString(), error.type.code,
                        ProvisioningStore.cardInformation?.cardBrand?.name ?: "")
                    withContext(Dispatchers.Main) {
                        // Running inside the main-dispatcher context means ReportErrorLambda
                        // updates the refreshable and the delegate on the main thread.
                        ReportErrorLambda(refreshable, ErrorCode.ApiError, failure, this@PushProvisioningHandler).runSuspend(this)
                    }
                } else {
                    if (supportedWallets.isNotEmpty()) {
                        // A non-empty list goes to the delegate through storeSupportedWallets,
                        // which switches to the main dispatcher first.
                        storeSupportedWallets(refreshable, supportedWallets)
                    } else {
                        withContext(Dispatchers.Main) {
                            // The refreshable is refreshed before the delegate receives NoWallets.
                            // A null refreshable is skipped, but the cancel is still reported.
                            refreshable?.refresh()
                            delegate.onCancel(this@PushProvisioningHandler, ErrorMapper.mapApiFailure(ErrorCode.NoWallets))
                        }
                        // The NoWallets analytics event is logged after the delegate call, outside
                        // the main-dispatcher context.
                        val noWalletsError = ErrorMapper.mapApiFailure(ErrorCode.NoWallets, null)
                        val noWalletsNameArgs = arrayOfNulls<Any>(1)
                        decodeString(
                            ((ViewConfiguration.getTouchSlop() shr 8) + 52677).toChar(),
                            100 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 19,
                            noWalletsNameArgs
                        )
                        val noWalletsName = (noWalletsNameArgs[0] as String).intern()
                        val noWalletsDetailArgs = arrayOfNulls<Any>(1)
                        decodeString(
                            KeyEvent.getDeadChar(0, 0).toChar(),
                            (ViewConfiguration.getEdgeSlop() shr 16) + 140,
                            20 - (ViewConfiguration.getWindowTouchSlop() shr 8),
                            noWalletsDetailArgs
                        )
                        val noWalletsDetail = (noWalletsDetailArgs[0] as String).intern()
                        val noWalletsReasonArgs = arrayOfNulls<Any>(1)
                        decodeString(
                            (27144 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
                            160 - CdmaCellLocation.convertQuartSecToDecDegrees(0).compareTo(0.0),
                            Color.blue(0) + 9,
                            noWalletsReasonArgs
                        )
                        val noWalletsReason = (noWalletsReasonArgs[0] as String).intern()
                        AnalyticsLogger.logExtendedEvent(noWalletsName, noWalletsDetail, noWalletsError.type.description,
                            noWalletsReason, noWalletsError.type.code, ProvisioningStore.cardInformation?.cardBrand?.name ?: "")
                    }
                }
            }
            is Result2.Error -> {
                // A failed validation keeps the wallet list from the previous call. That list is
                // what this method returns after the error has been reported.
                val failure = result.failure
                val error = ErrorMapper.mapApiFailure(ErrorCode.ApiError, failure)
                val errorNameArgs = arrayOfNulls<Any>(1)
                decodeString(
                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 52677).toChar(),
                    (ViewConfiguration.getScrollBarSize() shr 8) + 100,
                    20 - SystemClock.currentThreadTimeMillis().compareTo(-1L),
                    errorNameArgs
                )
                val errorName = (errorNameArgs[0] as String).intern()
                val errorDetailArgs = arrayOfNulls<Any>(1)
                decodeString(
                    (TextUtils.indexOf("", '0') + 1).toChar(),
                    119 - Color.alpha(0),
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 21,
                    errorDetailArgs
                )
                val errorDetail = (errorDetailArgs[0] as String).intern()
                AnalyticsLogger.logExtendedEvent(errorName, errorDetail, error.type.description,
                    QueryEncoder.extractCode(failure).toString(), error.type.code, ProvisioningStore.cardInformation?.cardBrand?.name ?: "")
                withContext(Dispatchers.Main) {
                        ReportErrorLambda(refreshable, ErrorCode.ApiError, failure, this@PushProvisioningHandler).runSuspend(this)
                    }
            }
            else -> {
                // A result that is neither Success nor Error is only logged, and the current
                // wallet list is returned unchanged.
                val messageArgs = arrayOfNulls<Any>(1)
                decodeString(
                    ((ViewConfiguration.getJumpTapTimeout() shr 16) + 21485).toChar(),
                    169 - ExpandableListView.getPackedPositionType(0L),
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 51,
                    messageArgs
                )
                HttpLogger.log((messageArgs[0] as String).intern())
            }
        }

        return supportedWallets
    }





    // Collects the eligibility results of the wallets listed in features.
    private suspend fun collectEligibleMethods(
        features: List<SupportedFeature>,
        properties: List<SupportedProperty>
    ): List<PushProvisioningModels.AvailableToken> {
        // Returns at most two entries: first the Google token from fetchCardDetails, then the
        // Samsung token from loadValidatedDetails. Each Samsung check returns early with the
        // entries gathered so far.
        val result = ArrayList<PushProvisioningModels.AvailableToken>()
        // The method is looked up once and compared against the decoded name of each wallet's
        // method below. Each wallet adds its token only when its name matches.
        val method = findEligibilityCheckMethod(properties)

        val hasWalletFeature = features.any { feature ->
            val os = arrayOfNulls<Any>(1)
            decodeString(
                (KeyEvent.keyCodeFromString("") + 44833).toChar(),
                TextUtils.indexOf("", '0') + 221,
                25 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                os
            )
            feature.code == (os[0] as String).intern()
        }
        // appConfig is rebuilt on every call that carries the first wallet feature, and becomes
        // null when no card is known. fetchCardDetails then returns null.
        if (hasWalletFeature) {
            appConfig = cardInformation?.let {
                TokenProvisioner(context, it, cardDataStore)
            }

            val os1 = arrayOfNulls<Any>(1)
            decodeString(
                View.MeasureSpec.getSize(0).toChar(),
                245 - TypedValue.complexToFloat(0).compareTo(0.0f),
                18 - TextUtils.indexOf("", '0', 0, 0),
                os1
            )
            if (method == (os1[0] as String).intern()) {
                fetchCardDetails()?.let { result.add(it) }
            }
        }

        val hasSamsungPayFeature = features.any { feature ->
            val os = arrayOfNulls<Any>(1)
            decodeString(
                (ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 7120).toChar(),
                264 - KeyEvent.getDeadChar(0, 0),
                (ViewConfiguration.getTapTimeout() shr 16) + 26,
                os
            )
            feature.code == (os[0] as String).intern()
        }
        if (!hasSamsungPayFeature) {
            return result
        }

        // applyClientConfig must run before the provisioner is built. It writes
        // cardDataStore.provisioningModel, which the provisioner receives, and sets cardResult,
        // which hasSamsungPayConfig reads.
        applyClientConfig(properties)

        cardDataSource2 = cardInformation?.let {
            SamsungPayProvisioner(
                context, it, cardDataStore.provisioningModel,
                SamsungPayManager(cardDataStore)
            )
        }

        if (!hasSamsungPayConfig()) {
            return result
        }

        // A null provisioner counts as not eligible, so no Samsung token is added.
        val isEligible = cardDataSource2?.checkEligibility() ?: false
        if (!isEligible) {
            return result
        }

        val os2 = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getTapTimeout() shr 16).toChar(),
            245 - View.MeasureSpec.getMode(0),
            19 - (ViewConfiguration.getMaximumFlingVelocity() shr 16),
            os2
        )
        // Even an eligible Samsung wallet adds no token unless the method from the properties
        // names it.
        if (method != (os2[0] as String).intern()) {
            return result
        }

        loadValidatedDetails(this)?.let { result.add(it) }
        return result
    }


    /**
     * Returns the value of the first property whose name matches and whose value is not blank. A
     * blank or null value is skipped, so a later property with the same name can still supply one.
     * A null list or no match logs a message and returns an empty method.
     */
    private fun findEligibilityCheckMethod(properties: List<SupportedProperty>?): String {
        if (properties != null) {
            for (property in properties) {
                val os = arrayOfNulls<Any>(1)
                decodeString(
                    (View.resolveSizeAndState(0, 0, 0) + 15764).toChar(),
                    ImageFormat.getBitsPerPixel(0) + 291,
                    KeyEvent.keyCodeFromString("") + 24,
                    os
                )
                if (property.propertyTypeName == (os[0] as String).intern()) {
                    if (property.propertyTypeValue.isNullOrBlank()) {
                        continue
                    }
                    HttpLogger.log("getEligibilityCheckMethod from BE : " + property.propertyTypeValue!!)
                    // The value was checked non-blank just above, so the non-null assertions here
                    // hold for this property.
                    return property.propertyTypeValue!!
                }
            }
        }
        val os = arrayOfNulls<Any>(1)
        decodeString(
            (19742 - TextUtils.getCapsMode("", 0, 0)).toChar(),
            Color.argb(0, 0, 0, 0) + 314,
            (ViewConfiguration.getEdgeSlop() shr 16) + 55,
            os
        )
        HttpLogger.log((os[0] as String).intern())
        return ""
    }


    /**
     * Both the service id and the TSP issuer name must be non-null and non-empty; if either is
     * missing, no Samsung token is offered. Called before applyClientConfig, it throws
     * UninitializedPropertyAccessException, because cardResult is lateinit.
     */
    private fun hasSamsungPayConfig(): Boolean {
        return !cardResult.samsungPayServiceId.isNullOrEmpty() && !cardResult.samsungPayTspIssuerName.isNullOrEmpty()
    }


    /**
     * Reads the provision result from the Samsung provisioner of the handler passed in. A token is
     * returned only when PushProvisionHelper accepts the result and both the wallet id and the
     * device id are present. Any missing piece gives null rather than an error, so the wallet is
     * silently left out.
     */
    private suspend fun loadValidatedDetails(handler: PushProvisioningHandler): PushProvisioningModels.AvailableToken? {
        val walletInfo: SamsungPayWalletInfo? = handler.cardDataSource2?.getProvisionResult()
        if (PushProvisionHelper.isCardDataComplete(walletInfo)) {
            if (walletInfo == null) return null
            val walletId = walletInfo.getWalletId()
            if (walletId != null) {
                val deviceId = walletInfo.getDeviceId()
                if (deviceId != null) {
                    val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                    val out = arrayOfNulls<Any>(1)
                    decodeString(
                        Color.red(0).toChar(),
                        (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 376,
                        (ViewConfiguration.getScrollBarSize() shr 8) + 7,
                        out
                    )
                    return PushProvisioningModels.AvailableToken((out[0] as String).intern(), walletId, deviceId)
                }
            }
        }
        return null
    }


    /**
     * Returns null when there is no card or appConfig gives no card identifier. Otherwise the
     * identifier becomes the token's second value and the device id awaited from appConfig its
     * third, so this call may suspend.
     */
    private suspend fun fetchCardDetails(): PushProvisioningModels.AvailableToken? {
        if (cardInformation == null) return null
        val deviceId: String? = appConfig?.getCardIdentifier()
        if (deviceId.isNullOrEmpty()) return null
        val provisioner = appConfig
        // Resolved through TokenProvisioner's static dispatcher, which may suspend
        val credentials: String? = if (provisioner != null) {
            provisioner.awaitDeviceId()
        } else {
            ""
        }
        val complexValue = TypedValue.complexToFloat(0)
        val out = arrayOfNulls<Any>(1)
        decodeString(
            (29862 - Color.green(0)).toChar(),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 369,
            (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 6,
            out
        )
        return PushProvisioningModels.AvailableToken((out[0] as String).intern(), deviceId, credentials)
    }


    /**
     * The two-slot array matches what the case-2 block of dispatch reads. That block takes two
     * optional values from request.otherInfo and launches StartProvisioningLambda on the IO
     * dispatcher. The context argument is only logged here and is not stored.
     */
    override fun initializeWithContext(context: Context, request: VPCardProvisioningRequest) {
        HttpLogger.log("startProvisioning with params $context ${request.walletCode.name}")
        dispatch(arrayOf<Any?>(this, request), -1736497382, 1736497384, System.identityHashCode(this))
    }


    /**
     * Has three outcomes. A type equal to the first decoded name returns value unchanged. A type
     * equal to the second returns value only when value also equals a third decoded text. Any
     * other type returns null, which provisionCard reports as ProvisioningNotAllowed.
     */
    private fun matchValue(value: String, type: String): String? {
        val firstOut = arrayOfNulls<Any>(1)
        decodeString(
            (TextUtils.lastIndexOf("", '0') + 8850).toChar(),
            413 - View.resolveSize(0, 0),
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 4,
            firstOut
        )
        if (type == (firstOut[0] as String).intern()) {
            return value
        }
        val quartDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
        val secondOut = arrayOfNulls<Any>(1)
        decodeString(
            (14462 - ImageFormat.getBitsPerPixel(0)).toChar(),
            (if (quartDegrees > 0.0) 1 else if (quartDegrees == 0.0) 0 else -1) + 391,
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 5,
            secondOut
        )
        if (type == (secondOut[0] as String).intern()) {
            val valueOut = arrayOfNulls<Any>(1)
            decodeString(
                (TextUtils.indexOf("", '0') + 14464).toChar(),
                391 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                5 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                valueOut
            )
            if (value != (valueOut[0] as String).intern()) {
                return null
            }
            return value
        }
        return null
    }

    private var sessionStore: SessionStore? = null


    private var referenceId: String? = null


    /**
     * Google Pay path. It picks the first supported wallet whose code is GooglePayPushProvision,
     * falls back to a decoded id when there is none, checks it against accountId with matchValue,
     * and launches the spinner through dispatch's default case. The card-less branch reports on
     * the main dispatcher, but the not-allowed branch with a card reports on the caller's
     * dispatcher.
     */
    private suspend fun provisionCard(
        cardNumber: String,
        accountId: String
    ) {

        val cardInfo = cardInformation
        if (cardInfo != null) {
            flowCheck = (flowCounter + 125) % 128

            /* GET THE SUPPORTED WALLET ID */

            val wallet = supportedWallets.find {

                val isGooglePay = it.code == ProvisionType.GooglePayPushProvision
                if (isGooglePay) {
                    flowCheck = (flowCounter + 101) % 128
                    flowCounter = (flowCheck + 47) % 128
                }
                isGooglePay
            }
            // Only the first Google Pay wallet counts; any later entries with the same code are
            // ignored.
            val walletId = wallet?.id
            val supportedWalletId = if (walletId != null) {
                flowCounter = (flowCheck + 29) % 128
                walletId
            } else {
                val decoded = arrayOfNulls<Any>(1)
                decodeString(
                    (View.MeasureSpec.getMode(0) + 14463).toChar(),
                    (ViewConfiguration.getScrollDefaultDelay() shr 16) + 391,
                    5 - Gravity.getAbsoluteGravity(0, 0),
                    decoded
                )
                (decoded[0] as String).intern()
            }

            /* GET THE ACCOUNT ID */

            val accountPath = matchValue(supportedWalletId, accountId)

            /* PROVISION THE CARD */

            if (accountPath != null) {

                /* PROVISION CARD */

                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val walletLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (Color.argb(0, 0, 0, 0) + 53570).toChar(),
                    418 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1),
                    22 - Color.alpha(0),
                    walletLabel
                )
                // The mask in slot 8 is 44, which sets bits 4, 8 and 32. handleDefaultCase
                // therefore passes null for the second image and the card image url and false for
                // alreadyInWallet. Bit 16 is clear, so cardNumber becomes fallbackUrl. Bit 64 is
                // clear, so accountPath from slot 7 becomes showResultLine.
                dispatch(
                    arrayOf<Any?>(
                        this,
                        cardInfo,
                        (walletLabel[0] as String).intern(),
                        null,
                        null,
                        cardNumber,
                        false,
                        accountPath,
                        44,
                        null
                    ),
                    1731735127,
                    -1731735127,
                    44
                )

            } else {

                /* ERROR -> APP DOESN'T ALLOW PUSH PROVISIONING */

                val error = ErrorMapper.mapApiFailure(ErrorCode.ProvisioningNotAllowed)

                /* ANALYTICS */

                val firstLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (7068 - View.MeasureSpec.getSize(0)).toChar(),
                    View.MeasureSpec.getSize(0) + 439,
                    AndroidCharacter.getMirror('0').code - 27,
                    firstLabel
                )
                val firstText = (firstLabel[0] as String).intern()

                val elapsedRealtime = SystemClock.elapsedRealtime()
                val complexToFloat = TypedValue.complexToFloat(0)
                val secondLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (ExpandableListView.getPackedPositionType(0L) + 27144).toChar(),
                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 159,
                    (if (complexToFloat > 0.0F) 1 else if (complexToFloat == 0.0F) 0 else -1) + 9,
                    secondLabel
                )
                val secondText = (secondLabel[0] as String).intern()

                val description = error.type.description

                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F)
                val thirdLabel = arrayOfNulls<Any>(1)
                decodeString(
                    (27145 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar(),
                    Drawable.resolveOpacity(0, 0) + 160,
                    (if (complexToFraction > 0.0F) 1 else if (complexToFraction == 0.0F) 0 else -1) + 9,
                    thirdLabel
                )

                AnalyticsLogger.logDetailedEvent(
                    firstText,
                    secondText,
                    description,
                    (thirdLabel[0] as String).intern(),
                    error.type.code,
                    ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                )


                // This report runs on whichever dispatcher called provisionCard, while the
                // card-less branch below switches to the main dispatcher first.
                listener?.onError(this, error)
            }
        } else {

            withContext(Dispatchers.Main) {

                val error = ErrorMapper.mapApiFailure(ErrorCode.ProvisioningNotAllowed)

                /* ANALYTICS */

                val maxVolume = AudioTrack.getMaxVolume()
                val firstLabel = arrayOfNulls<Any>(1)
                MainDispatchStrings.decode(
                    intArrayOf(),
                    (if (maxVolume > 0.0F) 1 else if (maxVolume == 0.0F) 0 else -1) + 20,
                    firstLabel
                )
                val firstText = (firstLabel[0] as String).intern()

                val secondLabel = arrayOfNulls<Any>(1)
                MainDispatchStrings.decode(intArrayOf(), ExpandableListView.getPackedPositionType(0L) + 9, secondLabel)
                val secondText = (secondLabel[0] as String).intern()

                val description = error.type.description

                val thirdLabel = arrayOfNulls<Any>(1)
                MainDispatchStrings.decode(intArrayOf(), (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 9, thirdLabel)
                val thirdText = (thirdLabel[0] as String).intern()

                val code = error.type.code

                val information = ProvisioningStore.cardInformation
                val cardScheme: String
                // Both null checks end with an empty scheme, so analytics always receive a
                // non-null brand.
                if (information != null) {
                    MainDispatchStrings.lambdaCounter = (MainDispatchStrings.lambdaCheck + 51) % 128
                    val cardBrand = information.cardBrand
                    if (cardBrand != null) {
                        MainDispatchStrings.lambdaCounter = (MainDispatchStrings.lambdaCheck + 3) % 128
                        cardScheme = cardBrand.name
                    } else {
                        cardScheme = ""
                    }
                } else {
                    cardScheme = ""
                }

                AnalyticsLogger.logDetailedEvent(firstText, secondText, description, thirdText, code, cardScheme)


                /* NO CARD INFORMATION -> PROVISIONING MODE NOT ALLOWED */
                listener?.onError(this@PushProvisioningHandler, error)
                MainDispatchStrings.lambdaCounter = (MainDispatchStrings.lambdaCheck + 125) % 128
            }
        }

    }


    /** String decoding used by the main-thread error report. */
    private object MainDispatchStrings {

        /**
         * Supplies the first byte that seeds decodeName and the bytes it subtracts afterwards. It
         * must hold enough bytes for every name length requested, because decodeName indexes it
         * without bounds checks.
         */
        private var nameKey: ByteArray? = byteArrayOf()

        var decodeCounter = 0

        var decodeCheck = 1

        var lambdaCounter = 0

        var lambdaCheck = 1

        private var keyWords: IntArray? = intArrayOf()

        /** Decodes packed string data with a 16-round Feistel cipher. */
        fun decode(data: IntArray, length: Int, out: Array<Any?>) {
            val state = com.pelvinex.android.vdca.app.crypto.CipherState()
            val block = CharArray(4)
            val decoded = CharArray(data.size * 2)

            // keyWords is converted word by word through a reflected int-to-int method, cached
            // under 1145060368. Only the first conversion loads the class and decodes the method
            // name; later ones reuse the cached method.
            var words = keyWords
            if (words != null) {
                val step = decodeCounter
                decodeCheck = (step + 47) % 128
                val size = words.size
                val converted = IntArray(size)
                decodeCheck = (step + 31) % 128
                for (index in 0 until size) {
                    val word = words[index]
                    converted[index] = try {
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16) + 865,
                                35 - Color.alpha(0),
                                (43570 - android.os.Process.getGidForName("")).toChar()
                            ) as Class<*>
                            val first = (-nameKey!![0]).toByte()
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                words = converted
            }

            // subkeys is sized from the converted words but filled from a second conversion of
            // keyWords. That conversion must yield at least as many words, or arraycopy throws.
            val size = words!!.size
            val subkeys = IntArray(size)
            var source = keyWords
            if (source != null) {
                val step = decodeCheck + 41
                decodeCounter = step % 128
                val sourceSize = source.size
                val converted = IntArray(sourceSize)
                var index = if (step % 2 != 0) 1 else 0
                while (index < sourceSize) {
                    val word = source[index]
                    converted[index] = try {
                        var method = ReflectionCache.methods.get(1145060368)
                        if (method == null) {
                            val threadTime = SystemClock.currentThreadTimeMillis()
                            val owner = ReflectionCache.loadClass(
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 864,
                                35 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                (43571 - View.resolveSize(0, 0)).toChar()
                            ) as Class<*>
                            val first = (-nameKey!![0]).toByte()
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second, second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods.put(1145060368, method)
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    index++
                }
                source = converted
            }
            System.arraycopy(source!!, 0, subkeys, 0, size)

            state.offset = 0
            // state.offset is never advanced by this loop's own code. The reflected call at the
            // end of each block, cached under -1097717680, receives state and must advance it, or
            // the loop does not end.
            while (state.offset < data.size) {
                // Each block is two ints. Their high and low 16-bit halves become four chars, and
                // those are rejoined into the 32-bit left and right halves.
                block[0] = (data[state.offset] shr 16).toChar()
                block[1] = data[state.offset].toChar()
                block[2] = (data[state.offset + 1] shr 16).toChar()
                block[3] = data[state.offset + 1].toChar()
                state.left = (block[0].code shl 16) + block[1].code
                state.right = (block[2].code shl 16) + block[3].code
                com.pelvinex.android.vdca.app.crypto.CipherState.reverseSubkeys(subkeys)
                // Sixteen rounds. In each, left is xored with that round's subkey and passed
                // through roundFunction. The reflected method, cached under -416496421, combines
                // the result with state to give the new right half, while left takes the old right
                // half.
                for (round in 0 until 16) {
                    decodeCheck = (decodeCounter + 17) % 128
                    state.left = state.left xor subkeys[round]
                    val mixed = com.pelvinex.android.vdca.app.crypto.CipherState.roundFunction(state.left)
                    val next = try {
                        var method = ReflectionCache.methods.get(-416496421)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                (ViewConfiguration.getTouchSlop() shr 8) + 1535,
                                ExpandableListView.getPackedPositionGroup(0L) + 35,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
                            ) as Class<*>
                            val first = nameKey!![0]
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName((-first).toByte().toInt(), second, (second - 1).toByte().toShort(), name)
                            method = owner.getMethod(
                                name[0] as String,
                                Any::class.java,
                                Int::class.javaPrimitiveType,
                                Any::class.java,
                                Any::class.java
                            )
                            ReflectionCache.methods.put(-416496421, method)
                        }
                        (method as Method).invoke(null, state, mixed, state, state) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    state.left = state.right
                    state.right = next
                }
                // After the rounds, the halves are swapped back and xored with subkeys 16 and 17,
                // so the subkey array needs at least 18 entries.
                val swapped = state.left
                state.left = state.right
                state.right = swapped
                state.right = state.right xor subkeys[16]
                state.left = state.left xor subkeys[17]
                block[0] = (state.left ushr 16).toChar()
                block[1] = state.left.toChar()
                block[2] = (state.right ushr 16).toChar()
                block[3] = state.right.toChar()
                com.pelvinex.android.vdca.app.crypto.CipherState.reverseSubkeys(subkeys)
                // Output is written at offset*2. offset counts ints and each int gives two chars,
                // so the block at offset 2 writes chars 4 to 7.
                decoded[state.offset * 2] = block[0]
                decoded[state.offset * 2 + 1] = block[1]
                decoded[state.offset * 2 + 2] = block[2]
                decoded[state.offset * 2 + 3] = block[3]
                try {
                    var method = ReflectionCache.methods.get(-1097717680)
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(
                            (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 1925,
                            Color.argb(0, 0, 0, 0) + 36,
                            (13116 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                        ) as Class<*>
                        val first = (-nameKey!![0]).toByte()
                        val second = (first + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first.toInt(), second, (second - 2).toByte().toShort(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methods.put(-1097717680, method)
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept. Chars of the last block beyond length are
            // dropped.
            out[0] = String(decoded, 0, length)
        }

        /**
         * Builds a name of 1 - 4*lengthSeed bytes, so lengthSeed -2 gives 9 bytes. The first byte
         * is 101 - seed, and each later byte subtracts key[keyIndex]. keyIndex is incremented
         * before each read, so the first byte read is at start + 5. A null key only works for
         * one-byte names, because later bytes still index key.
         */
        private fun decodeName(start: Int, seed: Byte, lengthSeed: Short, out: Array<Any?>) {
            var value = 101 - seed
            val size = 1 - lengthSeed * 4
            val key = nameKey
            var keyIndex = start + 4
            val bytes = ByteArray(size)
            var index = 0
            if (key == null) {
                value += -size
            }
            while (true) {
                val next = index + 1
                keyIndex++
                bytes[index] = value.toByte()
                if (next == size) {
                    // String(bytes, 0) is the Java constructor that takes a high byte. Each byte
                    // becomes one char whose high byte is zero.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                value += -key!![keyIndex]
                index = next
            }
        }
    }




    /**
     * Used as the session id of the lifecycle request sent by registerCallback. A null value is
     * sent as an empty id.
     */
    private var sessionId: String? = null

    /**
     * Samsung path. It needs a wallet id from the Samsung provisioner; without one it reports
     * ProvisioningNotAllowed through delegate.onInitError on the main dispatcher. Otherwise it
     * encrypts the payload through the SAMSUNG_ENCRYPT_PAYLOAD action and hands a successful
     * result to provisionSamsungResult. Errors on this path go to the delegate, while
     * provisionSamsungResult reports to the result listener.
     */
    private suspend fun provisionCard(cardDetailsId: String) {
        val walletId = cardDataSource2?.getProvisionResult()?.getWalletId()
        if (walletId.isNullOrEmpty()) {
            // Without a wallet id provisioning is rejected on the main thread
            withContext(Dispatchers.Main) {
                val error = ErrorMapper.mapApiFailure(ErrorCode.ProvisioningNotAllowed)
                val firstKey = decodeLambdaText(null, "", null, 127 - ExpandableListView.getPackedPositionGroup(0L)).intern()
                val secondKey = decodeLambdaText(
                    null, "", null,
                    128 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L)
                ).intern()
                val description = error.type.description
                val thirdKey = decodeLambdaText(null, "", null, MotionEvent.axisFromString("") + 128).intern()
                val code = error.type.code
                val cardBrand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                AnalyticsLogger.logExtendedEvent(firstKey, secondKey, description, thirdKey, code, cardBrand)
                delegate.onInitError(this@PushProvisioningHandler, error)
            }
            return
        }

        // The provision result is read again for each value. A null device id, wallet id or card
        // ends the call without any report.
        val deviceId = cardDataSource2?.getProvisionResult()?.getDeviceId() ?: return
        val currentWalletId = cardDataSource2?.getProvisionResult()?.getWalletId() ?: return
        val card = this.cardInformation ?: return

        // The request carries the card's encPayload, the device id, the wallet id and the caller's
        // card details id.
        val provisionRequest = PushProvisioningModels.SamsungEncryptPayloadRequest(card.encPayload, deviceId, currentWalletId, cardDetailsId)

        HttpLogger.log("samsungEncryptPayload API request : $provisionRequest")

        when (val result = encryptPayloadAction.execute(provisionRequest)) {
            is ApiResult.SuccessResult -> {
                val complexToFloat = TypedValue.complexToFloat(0)
                val firstKey = (7068 - (if (complexToFloat > 0f) 1 else if (complexToFloat == 0f) 0 else -1)).toChar()
                val firstStart = 439 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
                val minVolume = AudioTrack.getMinVolume()
                val firstLength = (if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1) + 21
                val firstOut = arrayOfNulls<Any>(1)
                decodeString(firstKey, firstStart, firstLength, firstOut)
                val firstText = (firstOut[0] as String).intern()

                val secondKey = (1 - SystemClock.currentThreadTimeMillis().compareTo(-1L)).toChar()
                val secondStart = 460 - ExpandableListView.getPackedPositionType(0L)
                val secondLength = 27 - Drawable.resolveOpacity(0, 0)
                val secondOut = arrayOfNulls<Any>(1)
                decodeString(secondKey, secondStart, secondLength, secondOut)
                val secondText = (secondOut[0] as String).intern()

                val cardBrand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                AnalyticsLogger.logEvent(firstText, secondText, cardBrand)
                provisionSamsungResult(result)
            }
            is ApiResult.ErrorResult -> {
                // An API error reaches the delegate as ApiError together with the original HTTP
                // failure, on the main dispatcher.
                HttpLogger.log("*** FAILURE : cardProvisioning callback to client " + result.error)
                withContext(Dispatchers.Main) {
                    delegate.onInitError(this@PushProvisioningHandler, ErrorMapper.mapApiFailure(ErrorCode.ApiError, result.error))
                }
            }
            else -> {
                val key = (21485 - TextUtils.getCapsMode("", 0, 0)).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val start = 170 - (if (maxVolume > 0f) 1 else if (maxVolume == 0f) 0 else -1)
                val length = 52 - SystemClock.currentThreadTimeMillis().compareTo(-1L)
                val out = arrayOfNulls<Any>(1)
                decodeString(key, start, length, out)
                HttpLogger.log((out[0] as String).intern())
            }
        }
    }



    /**
     * Provisions to the wallet named walletName. Exactly one supported wallet must have that name
     * and the decoded category. The match and the card go into the spinner launch through
     * dispatch's default case. Any exception raised inside the try, including one from the launch,
     * is reported as ProvisioningNotAllowed.
     */
    private suspend fun provisionToWallet(walletName: String, provisioningData: String) {
        val logMessage = arrayOfNulls<Any>(1)
        decodeString(
            (Process.getElapsedCpuTime().compareTo(0L) + 19895).toChar(),
            -16776729 - Color.rgb(0, 0, 0),
            (ViewConfiguration.getJumpTapTimeout() shr 16) + 28,
            logMessage
        )
        HttpLogger.log((logMessage[0] as String).intern())
        try {
            // Exactly one wallet with the given name and the expected status must be present
            var match: VPSupportedWallet? = null
            var found = false
            // The loop has the same effect as single() on the matching wallets. A second match
            // throws IllegalArgumentException and none throws NoSuchElementException, and the
            // catch below turns both into the same report.
            for (wallet in supportedWallets) {
                if (wallet.name == walletName) {
                    val status = wallet.category
                    val expectedStatus = arrayOfNulls<Any>(1)
                    decodeString(
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        KeyEvent.normalizeMetaState(0) + 515,
                        Color.rgb(0, 0, 0) + 16777233,
                        expectedStatus
                    )
                    if (status == (expectedStatus[0] as String).intern()) {
                        if (found) {
                            val message = arrayOfNulls<Any>(1)
                            decodeString(
                                (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar(),
                                SystemClock.currentThreadTimeMillis().compareTo(-1L) + 531,
                                View.MeasureSpec.getMode(0) + 51,
                                message
                            )
                            throw IllegalArgumentException((message[0] as String).intern())
                        }
                        match = wallet
                        found = true
                    }
                }
            }
            if (!found) {
                val message = arrayOfNulls<Any>(1)
                decodeString(
                    TextUtils.getTrimmedLength("").toChar(),
                    584 - Process.getElapsedCpuTime().compareTo(0L),
                    53 - ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L),
                    message
                )
                throw NoSuchElementException((message[0] as String).intern())
            }
            val selected = match as VPSupportedWallet
            // A missing card returns from inside the try without any report.
            val card = cardInformation ?: return

            val args = arrayOfNulls<Any>(10)
            args[0] = this
            args[1] = card
            val source = arrayOfNulls<Any>(1)
            decodeString(
                (TextUtils.indexOf("", '0') + 1).toChar(),
                514 - TextUtils.indexOf("", '0', 0),
                18 - ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L),
                source
            )
            val sourceName = (source[0] as String).intern()
            val walletCode = selected.code
            args[2] = sourceName
            args[3] = walletName
            args[4] = walletCode
            args[5] = provisioningData
            args[6] = false
            args[7] = null
            args[8] = 96
            args[9] = null
            // The mask is 96, which sets bits 32 and 64. alreadyInWallet is therefore false, and
            // showSpinner decodes its default showResultLine. Bits 4, 8 and 16 are clear, so
            // walletName, walletCode.toString() and provisioningData become
            // chooseAnotherCardImgPath, cardImageUrl and fallbackUrl, which showSpinner passes on
            // as walletId and eventType.
            dispatch(args, 1731735127, -1731735127, 96)
        } catch (e: Exception) {
            // Only the exception's message is logged. The report below does not depend on the
            // exception type.
            HttpLogger.log("" + e.message)
            withContext(Dispatchers.Main) {
                val error = ErrorMapper.mapApiFailure(ErrorCode.ProvisioningNotAllowed)
                val analytics = AnalyticsLogger
                var cardBrand = ""
                val eventName = arrayOfNulls<Any>(1)
                ProvisioningErrorStrings.decode(
                    TextUtils.getOffsetBefore("", 0) + 172,
                    ViewConfiguration.getGlobalActionKeyTimeout().compareTo(0L) + 16,
                    false,
                    (Process.myPid() shr 22) + 21,
                    "",
                    eventName
                )
                val event = (eventName[0] as String).intern()
                val screenName = arrayOfNulls<Any>(1)
                ProvisioningErrorStrings.decode(
                    165 - (Process.myTid() shr 22),
                    TextUtils.indexOf("", "", 0) + 12,
                    false,
                    17 - View.MeasureSpec.getMode(0),
                    "",
                    screenName
                )
                val screen = (screenName[0] as String).intern()
                val description = error.type.description
                val codeLabel = arrayOfNulls<Any>(1)
                ProvisioningErrorStrings.decode(
                    TextUtils.getOffsetBefore("", 0) + 172,
                    1 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                    false,
                    Color.argb(0, 0, 0, 0) + 9,
                    "",
                    codeLabel
                )
                val label = (codeLabel[0] as String).intern()
                val code = error.type.code
                val brand = ProvisioningStore.cardInformation?.cardBrand?.name
                if (brand != null) {
                    cardBrand = brand
                }
                AnalyticsLogger.logDetailedEvent(event, screen, description, label, code, cardBrand)
                listener?.onError(this@PushProvisioningHandler, error)
            }
        }
    }

    /** Reports the outcome of a push as [event]: confirmed through PushProvisionLambda as dispatch case 4 does. */
    private fun sendEvent(
        tokenId: String? = null,
        event: PushProvisioningModels.EventType,
        errorCode: String? = null,
        requestId: String? = null
    ) {
        // errorCode appears only in this log line; the lambda receives null in its place. The
        // confirmation runs on the IO dispatcher and this method returns without waiting for it.
        HttpLogger.log("sendEvent $event ${errorCode.orEmpty()}")
        CoroutineScope(Dispatchers.IO).launch {
            PushProvisionLambda(tokenId, this@PushProvisioningHandler, event, null, requestId).runSuspend(this)
        }
    }

    /**
     * Decodes the base64 token from the encrypt response, adds the card through a
     * SamsungPayManager, and reports the outcome to the result listener on the main dispatcher.
     * Success and failure each also send a Samsung completion or failure event through sendEvent,
     * with the stored request's encPayload as the request id.
     */
    private suspend fun provisionSamsungResult(result: ApiResult.SuccessResult<PushProvisioningModels.SamsungEncryptPayloadResponse>) {

        HttpLogger.log("SUCCESS : samsungEncryptPayload API ${result.body}")

        val tokenValue = try {
            // Android's Base64.decode throws IllegalArgumentException for input that is not valid
            // base64. That ends the provisioning with UnknownErrorOccured, and no failure event is
            // sent.
            Base64.decode(result.body.token, Base64.DEFAULT)
        } catch (ex : IllegalArgumentException) {
            HttpLogger.log("VPErrorType : Decoding token failed")

            withContext(Dispatchers.Main) {
                val error = ErrorMapper.mapApiFailure(ErrorCode.UnknownErrorOccured)

                val errorDescription = error.type.description

                val errorCode = error.type.code

                val cardBrand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""

                AnalyticsLogger.logDetailedEvent("", "", errorDescription, "", errorCode, cardBrand)

                listener?.onError(this@PushProvisioningHandler, error)
            }

            return
        }

        // A new manager is built on the shared session for this call only, rather than reusing the
        // provisioner in cardDataSource2.
        val provisioner = SamsungPayManager(cardDataStore)

        val provisionResult = provisioner.addCard(
                String(tokenValue, Charset.defaultCharset()),
                result.body.cardType.orEmpty(),
                result.body.cardBrand.orEmpty(),
                context
        )

        // Success is judged only by a non-empty card id in the result. The status is used only in
        // the failure log and in the failure event.
        val walletId = provisionResult.card?.cardId

        if (!walletId.isNullOrEmpty()) {
            HttpLogger.log("SUCCESS : SAMSUNG provision success ${result.body}")

            withContext(Dispatchers.Main) {

                val cardBrand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""

                AnalyticsLogger.logEvent("", "", cardBrand)

                // The response reports the current device with an empty device detail, and both
                // statuses are AlreadyProvisioned.
                listener?.onResponse(this@PushProvisioningHandler, VPVerifyWalletResponse((VPToken(
                        VPDeviceType.CurrentDevice,
                        VPDeviceDetail(),
                        VPTokenStatus.AlreadyProvisioned,
                        VPProvisionStatus.AlreadyProvisioned))))
            }

            // Records the completed Samsung push with the id returned by the provisioner.
            sendEvent(walletId, PushProvisioningModels.EventType.SDK_PUSH_SAMSUNG_COMPLETE, requestId = callback?.encPayload)
        } else {
            HttpLogger.log("FAILURE : SAMSUNG provision failed with ${provisionResult.status} for ${result.body}")

            withContext(Dispatchers.Main) {
                listener?.onError(this@PushProvisioningHandler,
                        ErrorMapper.mapApiFailure(ErrorCode.UnknownErrorOccured))
            }

            sendEvent(
                    event = PushProvisioningModels.EventType.SDK_PUSH_SAMSUNG_FAIL,
                    errorCode = provisionResult.status.toString(),
                    requestId = callback?.encPayload)
        }
    }

    /**
     * Sets up the wallet for the given provision type.
     */
    override fun setConfig(provisionType: ProvisionType) {
        // Does nothing while cardInformation is null. For the Samsung type it launches the spinner
        // with a decoded button image path; every other type is only logged.
        HttpLogger.log("setupWallet - $provisionType")
        cardInformation?.let {
            when (provisionType) {
                ProvisionType.SamsungPayPushProvision -> {
                    // Launch the spinner with the card information
                    val buttonImgPath = arrayOfNulls<Any>(1)
                    decodeString(
                        (-1 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar(),
                        637 - View.combineMeasuredStates(0, 0),
                        23 - ExpandableListView.getPackedPositionForGroup(0).compareTo(0L),
                        buttonImgPath
                    )
                    // All other showSpinner arguments come from their defaults: no second image,
                    // no card image url or fallback url, alreadyInWallet false and a decoded
                    // showResultLine.
                    showSpinner(it, (buttonImgPath[0] as String).intern())
                }
                else -> {
                    val message = arrayOfNulls<Any>(1)
                    decodeString(
                        TextUtils.indexOf("", "", 0, 0).toChar(),
                        659 - KeyEvent.getModifierMetaStateMask().toByte(),
                        android.os.Process.getElapsedCpuTime().compareTo(0L) + 25,
                        message
                    )
                    HttpLogger.log((message[0] as String).intern())
                }
            }
        }
    }


    /**
     * Launches the headless spinner activity for the card.
     */
    private fun showSpinner(
        cardInfo: PushProvisioningModels.CardInformation,
        buttonImgPath: String? = null,
        chooseAnotherCardImgPath: String? = null,
        cardImageUrl: String? = null,
        fallbackUrl: String = "",
        alreadyInWallet: Boolean = false,
        showResultLine: String = run {
            // This default is evaluated only when the caller passes no showResultLine, which
            // happens on every handleDefaultCase call with bit 64 set.
            val os = arrayOfNulls<Any>(1)
            decodeString(
                (AudioTrack.getMaxVolume().compareTo(0.0f) + 14462).toChar(),
                392 - SystemClock.elapsedRealtime().compareTo(0L),
                ExpandableListView.getPackedPositionForGroup(0).compareTo(0L) + 5,
                os
            )
            (os[0] as String).intern()
        }
    ) = SpinnerActivity.launch(
        context,
        cardInfo,
        buttonImgPath,
        chooseAnotherCardImgPath,
        walletId = cardImageUrl,
        eventType = fallbackUrl,
        activatePendingToken = alreadyInWallet,
        provisionMode = showResultLine
    )


    /**
     * Rebuilds the Samsung config from the request's otherInfo or, failing that, from the
     * supported properties, then stores it on the shared session. It must run before
     * hasSamsungPayConfig and before the Samsung provisioner is built.
     */
    fun applyClientConfig(verifications: List<SupportedProperty>?) {

        cardResult = PushProvisioningModels.SamsungPayConfig()
        callback?.otherInfo?.let {
            HttpLogger.log("Client otherInfo - $it")
            val serviceIdKey = arrayOfNulls<Any>(1)
            decodeString(
                ExpandableListView.getPackedPositionGroup(0L).toChar(),
                KeyEvent.normalizeMetaState(0) + 686,
                22 - TextUtils.getOffsetBefore("", 0),
                serviceIdKey
            )
            val samsungPayServiceIdAny = it[(serviceIdKey[0] as String).intern()]
            val tspKey = arrayOfNulls<Any>(1)
            decodeString(
                (46334 - TextUtils.indexOf("", "", 0)).toChar(),
                ImageFormat.getBitsPerPixel(0) + 709,
                TextUtils.lastIndexOf("", '0', 0, 0) + 28,
                tspKey
            )
            val samsungPayTspIdAny = it[(tspKey[0] as String).intern()]
            // Client values win only when both keys are present. Each field is then set from a
            // value whose text is not empty, and the properties are not consulted even if one
            // field stays unset.
            if (samsungPayServiceIdAny != null && samsungPayTspIdAny != null) {
                HttpLogger.log("Client passed Samsung Pay Config - $samsungPayServiceIdAny and $samsungPayTspIdAny")

                if (samsungPayServiceIdAny.toString().isNotEmpty()) {
                    // The cast throws ClassCastException when the client supplied a value that is
                    // not a String, even though the emptiness check used its toString().
                    cardResult.samsungPayServiceId =
                        samsungPayServiceIdAny as String
                } else {
                    val message = arrayOfNulls<Any>(1)
                    decodeString(
                        (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 735,
                        ExpandableListView.getPackedPositionType(0L) + 56,
                        message
                    )
                    HttpLogger.log((message[0] as String).intern())
                }

                if (samsungPayTspIdAny.toString().isNotEmpty()) {
                    cardResult.samsungPayTspIssuerName =
                        samsungPayTspIdAny as String
                } else {
                    val message = arrayOfNulls<Any>(1)
                    decodeString(
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
                        (ViewConfiguration.getTapTimeout() shr 16) + 791,
                        65 - TextUtils.indexOf("", "", 0),
                        message
                    )
                    HttpLogger.log((message[0] as String).intern())
                }
            } else {
                // If either client key is missing, the whole config comes from the properties.
                cardResult = buildSamsungPayConfig(verifications)
            }
        } ?: run {
            cardResult = buildSamsungPayConfig(verifications)
        }
        // Store the resulting config
        HttpLogger.log("Storing SamsungPay config : $cardResult")
        // Stored on the shared session so that the Samsung provisioner created next in
        // collectEligibleMethods receives it.
        cardDataStore.provisioningModel = cardResult
    }


    /**
     * Builds the Samsung Pay configuration from the supported properties.
     */
    private fun buildSamsungPayConfig(it: List<SupportedProperty>?): PushProvisioningModels.SamsungPayConfig {
        val buildingMessage = arrayOfNulls<Any>(1)
        decodeString(
            (MotionEvent.axisFromString("") + 43217).toChar(),
            (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 856,
            TextUtils.indexOf("", '0', 0) + 32,
            buildingMessage
        )
        HttpLogger.log((buildingMessage[0] as String).intern())
        val samsungPayInfoResult = PushProvisioningModels.SamsungPayConfig()
        it?.forEach { supportedProperty ->
            when (supportedProperty.propertyTypeName) {
                run {
                    val os = arrayOfNulls<Any>(1)
                    decodeString(
                        (61790 - TextUtils.getCapsMode("", 0, 0)).toChar(),
                        887 - TypedValue.complexToFloat(0).compareTo(0.0f),
                        SystemClock.uptimeMillis().compareTo(0L) + 14,
                        os
                    )
                    (os[0] as String).intern()
                } -> {
                    // A blank value is only logged, so the field keeps whatever an earlier
                    // property set.
                    supportedProperty.propertyTypeValue?.let { serviceId ->
                        if (serviceId.isBlank()) {
                            val message = arrayOfNulls<Any>(1)
                            decodeString(
                                View.MeasureSpec.getSize(0).toChar(),
                                SystemClock.elapsedRealtime().compareTo(0L) + 734,
                                TypedValue.complexToFloat(0).compareTo(0.0f) + 56,
                                message
                            )
                            HttpLogger.log((message[0] as String).intern())
                        } else {
                            samsungPayInfoResult.samsungPayServiceId =
                                supportedProperty.propertyTypeValue
                        }
                    } ?: run {
                        // A null value still assigns null to the field and moves on to the next
                        // property.
                        samsungPayInfoResult.samsungPayServiceId = supportedProperty.propertyTypeValue
                        return@forEach
                    }
                }
                run {
                    val os = arrayOfNulls<Any>(1)
                    decodeString(
                        (ViewConfiguration.getScrollFriction().compareTo(0.0f) + 30395).toChar(),
                        902 - View.MeasureSpec.makeMeasureSpec(0, 0),
                        (ViewConfiguration.getEdgeSlop() shr 16) + 15,
                        os
                    )
                    (os[0] as String).intern()
                } -> supportedProperty.propertyTypeValue?.let { tspIssuerName ->
                    if (tspIssuerName.isBlank()) {
                        val message = arrayOfNulls<Any>(1)
                        decodeString(
                            (-1 - KeyEvent.getModifierMetaStateMask().toByte()).toChar(),
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 791,
                            66 - SystemClock.uptimeMillis().compareTo(0L),
                            message
                        )
                        HttpLogger.log((message[0] as String).intern())
                    } else {
                        samsungPayInfoResult.samsungPayTspIssuerName =
                            supportedProperty.propertyTypeValue
                    }
                } ?: run {
                    samsungPayInfoResult.samsungPayTspIssuerName = supportedProperty.propertyTypeValue
                    return@forEach
                }
            }
        }

        return samsungPayInfoResult
    }

    /**
     * success true refreshes the provision token on the IO dispatcher and continues on the main
     * dispatcher with ProvisionTokenListLambda. success false reads a decoded string extra from
     * the intent and confirms the failure through dispatch. It then logs an analytics event.
     */
    private fun handleActivityResultOk(
        data: Intent?,
        success: Boolean,
        alreadyProvisioned: Boolean,
        vpToken: VPToken?,
        request: PushProvisioningModels.EventType?
    ) {
        HttpLogger.log("Impl - handleOnActivityResultForResultOK - $data, $success")
        if (success) {
            CoroutineScope(Dispatchers.IO).launch {
                // Without an appConfig the refreshed token is null. The lambda still receives both
                // the null refresh and the token from the activity result.
                val updatedToken = appConfig?.getProvisionToken()
                HttpLogger.log("Impl - handleOnActivityResultForResultOK - vpToken ${updatedToken?.tokenStatus}")
                withContext(Dispatchers.Main) {
                    ProvisionTokenListLambda(updatedToken, alreadyProvisioned, this@PushProvisioningHandler, vpToken).runOnScope(this)
                }
            }
        } else {
            // The extra key and the analytics names are stored encoded and decoded at runtime.
            val stringExtra = if (data != null) {
                val extraKey = arrayOfNulls<Any>(1)
                decodeString(
                    (21433 - (ViewConfiguration.getTapTimeout() shr 16)).toChar(),
                    917 - (ViewConfiguration.getTapTimeout() shr 16),
                    21 - KeyEvent.keyCodeFromString(""),
                    extraKey)
                // A null intent skips the lookup, and the confirmation then carries no token id.
                data.getStringExtra((extraKey[0] as String).intern())
            } else {
                null
            }
            // The array matches what handleCase4 reads: the intent extra is the token id, request
            // is the event type, there is no fourth value, and the stored request's encPayload is
            // the request id.
            dispatch(arrayOf<Any?>(this@PushProvisioningHandler, stringExtra,
                request,
                null,
                callback?.encPayload,
                4,
                null), -1349135491,
                1349135495, 4)
            val decoded = arrayOfNulls<Any>(1)
            decodeString(
                (7068 - View.MeasureSpec.makeMeasureSpec(0, 0)).toChar(),
                439 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                20 - android.os.Process.getGidForName(""),
                decoded)
            val obj = (decoded[0] as String).intern()
            val maxVolume = AudioTrack.getMaxVolume()
            val length = PointF.length(0.0f, 0.0f)
            val decoded2 = arrayOfNulls<Any>(1)
            decodeString(
                ((if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 20483).toChar(),
                938 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                (ViewConfiguration.getPressedStateDuration() shr 16) + 9,
                decoded2)
            val obj2 = (decoded2[0] as String).intern()
            val cardInformation = ProvisioningStore.cardInformation
            val cardBrandName = cardInformation?.cardBrand?.name ?: ""

            AnalyticsLogger.logEvent(
                obj,
                obj2,
                cardBrandName
            )
        }
    }


    // Fetches the provision token on the IO dispatcher, then continues on the main thread.
    private fun startTokenFlow(isCardAlreadyProvisioned: Boolean, token: VPToken) {
        CoroutineScope(Dispatchers.IO).launch {
            val refreshedToken: VPToken? = appConfig?.getProvisionToken()
            withContext(Dispatchers.Main) {
                // The refreshed token replaces the one from the activity result only when
                // appConfig returns one.
                ProvisionTokenLambda(isCardAlreadyProvisioned, this@PushProvisioningHandler, refreshedToken ?: token, null).runOnScope(this)
            }
        }
    }





    // Registers the flow listener and builds the provisioning actions.
    internal fun initDependencies() {
        WeakRefHolder.setRef(cacheEntry)

        // A new session is created on every call. Anything stored on the old one, such as deviceId
        // or provisioningModel, is not carried over.
        cardDataStore = ProvisioningServices.factory.createSession()

        cardDataSource = cardState.createPaymentConfig(false)
        httpConfig = cardState.accountRepository

        val factory = ProvisionActionFactory
        // setup must come before the three create calls, which build their actions from the data
        // source and configuration given here.
        factory.setup(cardDataSource, httpConfig)

        // Each create result is cast to the expected action type, so a factory that returns
        // another type throws ClassCastException here.
        analytics = factory.create(PayloadType.CHECK_ELIGIBILITY) as EligibilityCheckRequest
        encryptPayloadAction = factory.create(PayloadType.SAMSUNG_ENCRYPT_PAYLOAD) as SamsungEncryptPayload
        tokenStore = factory.create(PayloadType.ANDROID_CONFIRM_PROVISIONING) as ConfirmProvisioningApi
    }


    /**
     * Logs a decoded event name and category with the card brand, which falls back to an empty
     * name when no brand is known.
     */
    internal fun logCardBrandEvent() {
        val nameChar = (View.combineMeasuredStates(0, 0) + 7068).toChar()
        val nameOffset = (android.os.Process.myTid() shr 22) + 439
        val length = PointF.length(0.0f, 0.0f)
        val nameLength = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 21
        val nameResult = arrayOfNulls<Any>(1)
        decodeString(nameChar, nameOffset, nameLength, nameResult)
        val eventName = (nameResult[0] as String).intern()

        val categoryChar = (Color.blue(0) + 25548).toChar()
        val categoryOffset = Color.red(0) + 947
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        val categoryLength = 33 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
        val categoryResult = arrayOfNulls<Any>(1)
        decodeString(categoryChar, categoryOffset, categoryLength, categoryResult)
        val eventCategory = (categoryResult[0] as String).intern()

        AnalyticsLogger.logEvent(eventName, eventCategory, ProvisioningStore.cardInformation?.cardBrand?.name.orEmpty())
    }


    /**
     * Logs the caller's button, position and status under decoded event and panel names, with the
     * card brand last.
     */
    internal fun reportProvisioningEvent(eventButton: String, eventPosition: String, eventStatus: String) {
        val nameChar = ((ViewConfiguration.getPressedStateDuration() shr 16) + 7068).toChar()
        val nameOffset = 439 - (ViewConfiguration.getEdgeSlop() shr 16)
        val nameLength = View.MeasureSpec.getSize(0) + 21
        val nameResult = arrayOfNulls<Any>(1)
        decodeString(nameChar, nameOffset, nameLength, nameResult)
        val eventName = (nameResult[0] as String).intern()

        val panelChar = (View.resolveSize(0, 0) + 20484).toChar()
        val panelOffset = (ViewConfiguration.getScrollBarSize() shr 8) + 938
        val panelLength = 9 - View.MeasureSpec.getSize(0)
        val panelResult = arrayOfNulls<Any>(1)
        decodeString(panelChar, panelOffset, panelLength, panelResult)
        val eventPanel = (panelResult[0] as String).intern()

        AnalyticsLogger.logExtendedEvent(eventName, eventPanel, eventButton, eventPosition, eventStatus, ProvisioningStore.cardInformation?.cardBrand?.name.orEmpty())
    }

    private var supportedWalletRequest: VPSupportedWalletRequest? = null




    /**
     * checkIdentityVerification reads the Google token status from this provisioner. While it is
     * null, the status is null and verification is refused.
     */
    private var tokenProvisioner: TokenProvisioner? = null


    private var resultListener: ProvisioningResultListener? = null



    /**
     * The card's token in the wallet of [type]: for Google Pay the device id, for Samsung Pay the DPAN and status of its
     * card details (status -21 alone when there is no DPAN); null otherwise.
     */
    private suspend fun fetchTokenStatus(type: ProvisionType): PushProvisioningModels.WalletTokenInfo? =
        when (type) {
            ProvisionType.GooglePayPushProvision ->
                appConfig?.awaitDeviceId()?.let { deviceId -> PushProvisioningModels.WalletTokenInfo(deviceId) }
            // Example: card details with no DPAN and status 5 give null, which registerCallback
            // reports as TLCMDetailsNotFoundInPaySdk. Status -21 with no DPAN gives a token with
            // no last four and status -21.
            ProvisionType.SamsungPayPushProvision ->
                cardDataSource2?.getCardDetails()?.let { tokenMetadata ->
                    if (tokenMetadata.getCardDPan() != null) {
                        PushProvisioningModels.WalletTokenInfo(tokenLast4 = tokenMetadata.getCardDPan(), status = tokenMetadata.getStatus())
                    } else tokenMetadata.getStatus()?.let { status ->
                        if (status == -21)
                            PushProvisioningModels.WalletTokenInfo(tokenLast4 = null, status = tokenMetadata.getStatus())
                        else null
                    }
                }
            else -> null
        }


    /**
     * Looks up the lifecycle feature and checks that the wallet type is Google Pay or Samsung Pay.
     * It then reads the token on the IO dispatcher and passes it, with the session id, to the
     * feature's onActionSelected. Missing feature, unsupported wallet, missing token and Samsung
     * status -21 each end in onFailure with their own error.
     */
    override fun registerCallback(request: VPTokenDetailsRequest, callback: ProvisioningCallback) {
        var activeCallback = callback
        HttpLogger.log("" + request)
        config?.let {
            // A non-null config wraps the callback in a TokenStatusForwarder, and the failures
            // reported below go to that wrapper.
            activeCallback = TokenStatusForwarder.create(it, callback, request.walletCode)
        }
        val keyChar = (57564 - TextUtils.getOffsetAfter("", 0)).toChar()
        val length = PointF.length(0.0f, 0.0f)
        val keyOffset = 979 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
        val keySize = 30 - (ViewConfiguration.getWindowTouchSlop() shr 8)
        val featureKey = arrayOfNulls<Any>(1)
        decodeString(keyChar, keyOffset, keySize, featureKey)
        // The feature is fetched from StoreFacade by a decoded key. Without it, every request
        // fails with TLCMFeatureNotSupported before the wallet type is checked.
        val feature = StoreFacade.fetch((featureKey[0] as String).intern()) as TlcmFeature?
        if (feature != null) {
            if (!isSupportedProvision(request.walletCode)) {
                val eventChar = ((ViewConfiguration.getTouchSlop() shr 8) + 24053).toChar()
                val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val eventOffset = (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1010
                val eventSize = (ViewConfiguration.getEdgeSlop() shr 16) + 18
                val eventName = arrayOfNulls<Any>(1)
                decodeString(eventChar, eventOffset, eventSize, eventName)
                AnalyticsLogger.logBasicEvent((eventName[0] as String).intern(), ErrorCode.TLCMUnsupportedWallet.code, ErrorCode.TLCMUnsupportedWallet.description, PushProvisionHelper.getProvisionName(request.walletCode))
                activeCallback.onFailure(this, ErrorMapper.mapApiFailure(ErrorCode.TLCMUnsupportedWallet))
            } else {
                val resultCallback = ProvisionCallback(request, this, activeCallback)
                // The rest runs on the IO dispatcher, so the failure callbacks and
                // onActionSelected below are invoked from an IO thread, not from the caller's
                // thread.
                CoroutineScope(Dispatchers.IO).launch {
                    val tokenDetails = fetchTokenStatus(request.walletCode)
                    if (tokenDetails != null) {
                        // Samsung Pay reports status -21 as a network failure.
                        if (request.walletCode == ProvisionType.SamsungPayPushProvision && tokenDetails.status == -21) {
                            val args = arrayOfNulls<Any>(5)
                            val logger = AnalyticsLogger
                            args[0] = logger
                            val eventName = arrayOfNulls<Any>(1)
                            TokenStatusStrings.decode(22 - (ViewConfiguration.getEdgeSlop() shr 16), "",
                                (4 - Color.blue(0)).toByte(), eventName)
                            args[1] = (eventName[0] as String).intern()
                            args[2] = ErrorCode.NetworkFailure.code
                            args[3] = ErrorCode.NetworkFailure.description
                            args[4] = PushProvisionHelper.getProvisionName(request.walletCode)
                            // AnalyticsLogger.dispatch receives the logger, the event name, the
                            // code, the description and the wallet name in one five-slot array.
                            AnalyticsLogger.dispatch(args, -597639088, 597639088, System.identityHashCode(logger))
                            callback.onFailure(this@PushProvisioningHandler, ErrorMapper.mapApiFailure(ErrorCode.NetworkFailure))
                        } else {
                            val eventName = arrayOfNulls<Any>(1)
                            TokenStatusStrings.decode(22 - KeyEvent.normalizeMetaState(0), "",
                                (4 - View.getDefaultSize(0, 0)).toByte(), eventName)
                            AnalyticsLogger.logEvent((eventName[0] as String).intern(), PushProvisionHelper.getProvisionName(request.walletCode))
                            val currentSessionId = sessionId
                            val clientWalletAccountId = tokenDetails.clientWalletAccountId
                            val tokenLast4 = tokenDetails.tokenLast4
                            // The token reference carries the client wallet account id and the
                            // token's last four.
                            val tokenReference = TokenReference(clientWalletAccountId, tokenLast4)
                            feature.onActionSelected(TokenLifecycleRequest(currentSessionId.orEmpty(), tokenReference), resultCallback)
                        }
                    } else {
                        val args = arrayOfNulls<Any>(5)
                        val logger = AnalyticsLogger
                        args[0] = logger
                        val eventName = arrayOfNulls<Any>(1)
                        TokenStatusStrings.decode((ViewConfiguration.getPressedStateDuration() shr 16) + 22, "",
                            (TextUtils.indexOf("", "", 0) + 4).toByte(), eventName)
                        args[1] = (eventName[0] as String).intern()
                        args[2] = ErrorCode.TLCMDetailsNotFoundInPaySdk.code
                        args[3] = ErrorCode.TLCMDetailsNotFoundInPaySdk.description
                        args[4] = PushProvisionHelper.getProvisionName(request.walletCode)
                        AnalyticsLogger.dispatch(args, -597639088, 597639088, System.identityHashCode(logger))
                        activeCallback.onFailure(this@PushProvisioningHandler, ErrorMapper.mapApiFailure(ErrorCode.TLCMDetailsNotFoundInPaySdk))
                    }
                }
            }
        } else {
            activeCallback.onFailure(this, ErrorMapper.mapApiFailure(ErrorCode.TLCMFeatureNotSupported))
        }
    }


    // Decodes the obfuscated strings used by the token status coroutine.
    private object TokenStatusStrings {
        private val methodNameData: ByteArray? = byteArrayOf()
        private val methodNameSeed: Int = 99
        private val alphabet: CharArray? = charArrayOf()
        /**
         * Mapped through the same reflected char method as the table, giving the width used for
         * row and column arithmetic.
         */
        private val alphabetKey: Char = '\uf4eb'

        /**
         * Decodes the text pair by pair. An odd trailing char and any pair of identical chars are
         * just shifted down by shift. Other pairs are located in the table and replaced by their
         * column, row or rectangle partners. Finally every char is xored with 0x359a.
         */
        fun decode(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
            val chars = encoded?.toCharArray()
            val state = PairCipherState()
            var table = alphabet
            if (table != null) {
                val decodedTable = CharArray(table.size)
                for (i in table.indices) {
                    val tableChar = table[i]
                    val converted = try {
                        // The method is cached under -1245877677 in
                        // runtime.ReflectionCache.methodCache. Only the first lookup decodes the
                        // name and loads the class; later lookups ignore the class arguments given
                        // here.
                        var method: Any? = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val owner = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration() shr 16) + 935,
                                (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 35,
                                (ExpandableListView.getPackedPositionChild(0L) + 1).toChar()) as Class<*>
                            val nameSeed = 0.toByte()
                            val nameOffset = nameSeed
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, tableChar.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    decodedTable[i] = converted
                }
                table = decodedTable
            }
            val key = alphabetKey
            val keyValue = try {
                var method: Any? = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val first = 934 - android.os.Process.getGidForName("")
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val owner = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(first,
                        (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                        (ViewConfiguration.getMaximumFlingVelocity() shr 16).toChar()) as Class<*>
                    val nameSeed = 0.toByte()
                    val nameOffset = nameSeed
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, key.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val result = CharArray(length)
            val pairedLength: Int
            // An odd length decodes the last char on its own. Length 7 decodes chars 0 to 5 as
            // three pairs and char 6 by subtracting shift.
            if (length % 2 != 0) {
                pairedLength = length - 1
                result[pairedLength] = (chars!![pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    state.firstChar = chars!![state.position]
                    state.secondChar = chars[state.position + 1]
                    if (state.firstChar == state.secondChar) {
                        result[state.position] = (state.firstChar.code - shift).toChar()
                        result[state.position + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        val column = try {
                            val args = arrayOf<Any?>(state, state, keyValue.code, state, state, keyValue.code, state,
                                state, keyValue.code, state, state, keyValue.code, state)
                            var method: Any? = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val first = 449 - Color.red(0)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val owner = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(first,
                                    (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 41,
                                    (21036 - KeyEvent.keyCodeFromString("")).toChar()) as Class<*>
                                val nameSeed = (methodNameSeed and 0xf).toByte()
                                val nameOffset = (nameSeed - 3).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java)
                                com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[811414467] = method
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        // When the reflected column lookup returns the second char's column, the
                        // first output comes from a second reflected index and the second output
                        // from the second char's own row and column.
                        if (column == state.secondColumn) {
                            val otherIndex = try {
                                val args = arrayOf<Any?>(state, state, keyValue.code, keyValue.code, state, state,
                                    keyValue.code, keyValue.code, state, keyValue.code, state)
                                var method: Any? = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val owner = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(1535 - View.combineMeasuredStates(0, 0),
                                        TextUtils.getTrimmedLength("") + 35,
                                        ExpandableListView.getPackedPositionType(0L).toChar()) as Class<*>
                                    val nameSeed = methodNameData!!.size.toByte()
                                    val nameOffset = (nameSeed - 4).toByte()
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(nameSeed, nameOffset.toShort(), nameOffset.toInt(), name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    com.pelvinex.android.vdca.app.runtime.ReflectionCache.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(null, *args) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                            result[state.position] = table!![otherIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            // Chars in the same row each move one column left with wrap-around.
                            // With width 5, column 0 becomes (0 + 5 - 1) % 5 = 4.
                            state.firstColumn = (state.firstColumn + keyValue.code - 1) % keyValue.code
                            state.secondColumn = (state.secondColumn + keyValue.code - 1) % keyValue.code
                            val firstIndex = state.firstRow * keyValue.code + state.firstColumn
                            val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        } else {
                            // Chars in different rows and columns swap columns: each keeps its row
                            // and takes the other's column.
                            val firstIndex = state.firstRow * keyValue.code + state.secondColumn
                            val secondIndex = state.secondRow * keyValue.code + state.firstColumn
                            result[state.position] = table!![firstIndex]
                            result[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            for (i in 0 until length) {
                // The final xor is applied to every char, including the odd trailing one and any
                // identical pairs.
                result[i] = (result[i].code xor 0x359a).toChar()
            }
            out[0] = String(result)
        }

        /**
         * Builds a name of 1 - 3*second bytes, so second -1 gives 4 bytes. The first byte is
         * first*2 + 103, and each later byte adds data[position]. position starts at 3 - 4*third
         * and is incremented before each read.
         */
        private fun decodeMethodName(first: Byte, second: Short, third: Int, out: Array<Any?>) {
            var value = first * 2 + 103
            var position = 3 - third * 4
            val span = second * 3
            val data = methodNameData
            val bytes = ByteArray(1 - span)
            val last = 0 - span
            val index: Int
            if (data == null) {
                index = 0
                value = last + value
            } else {
                index = 0
            }
            var current = index
            while (true) {
                position++
                bytes[current] = value.toByte()
                if (current == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = data!![position]
                current++
                value += step
            }
        }
    }




    /**
     * An empty list fails with TLCMTokenNotFound. Otherwise only the first token is cached for the
     * wallet type and its status reported. The cast throws ClassCastException if the first item is
     * not TokenDetails.
     */
    fun onTokenListLoaded(
        tokenList: TlcmTokenList,
        listener: TokenListener,
        type: TokenType
    ) {
        if (tokenList.isEmpty()) {
            listener.onFailure(
                this, ErrorMapper.mapApiFailure(
                    ErrorCode.TLCMTokenNotFound
                )
            )
            return
        }

        val vt = tokenList[0] as TokenDetails

        cachedVerifications[type] = vt

        // onSuccess carries only the token's status. The full token stays in the cache for
        // requestProvisioning.
        listener.onSuccess(this, TokenResult(vt.getTokenStatus()))
    }


    /**
     * Updates a token's status through the lifecycle service. It needs the service from
     * StoreFacade and a token cached by onTokenListLoaded for the wallet type; either one missing
     * is reported through reportFailure. The request carries the cached token's requestor and
     * reference ids, the operation type and reason, and the walletId field.
     */
    override fun requestProvisioning(
        request: TokenStatusUpdateRequest,
        listener: TokenStatusUpdateListener
    ) {
        var listener = listener
        config?.let {
            listener = ForwardingCallback.create(it, listener, request.walletCode)
        }

        val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(
            (TextUtils.indexOf("", "") + 57564).toChar(),
            979 - (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1),
            (ViewConfiguration.getEdgeSlop() shr 16) + 30,
            decoded
        )
        // The service is fetched by the same decoded-key pattern as in registerCallback. A missing
        // service ends the call through reportFailure.
        val initiator = StoreFacade.fetch((decoded[0] as String).intern()) as TokenLifecycleService? ?: return run {

            reportFailure(
                ErrorMapper.mapApiFailure(
                    ErrorCode.TLCMFeatureNotSupported
                ), request, listener
            )
        }

        val token: TlcmToken =
            cachedVerifications.get(request.walletCode) ?: return run {
                reportFailure(
                    ErrorMapper.mapApiFailure(
                        ErrorCode.TLCMUpdateStatusNotAllowed
                    ), request, listener
                )
            }

        val updateStatusRequest = TlcmStatusRequest(
            token.getTokenRequestorId(),
            token.getTokenReferenceId(),
            request.operationType,
            request.operationReason,
            walletId
        )
        // The anonymous callback captures request and the possibly wrapped listener. onRefresh
        // reports the start and onItemChanged reports a mapped failure.
        initiator.onProvisionRequest(updateStatusRequest, object : UpdateTokenStatusCallback {
            private val methodNameBytes: ByteArray? = byteArrayOf()
            private val encodedChars: CharArray = charArrayOf()
            private val decodeKey: Long = 565153990870892409L

            // Decodes an obfuscated string from encodedChars through reflectively resolved helpers.
            private fun decodeCallbackString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
                if (encodedChars.isEmpty()) { out[0] = ""; return }
                val counter = Counter()
                val values = LongArray(length)
                counter.index = 0
                try {
                    // counter.index is advanced only by the reflected step method cached under
                    // 997724515. Both loops call it after each char, and each loop ends only once
                    // it has moved the index past length.
                    while (counter.index < length) {
                        val index = counter.index
                        val encoded = encodedChars[offset + counter.index]
                        var charMethod = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[982565968]
                        if (charMethod == null) {
                            val type = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(
                                Color.green(0) + 695,
                                32 - TextUtils.indexOf("", '0', 0),
                                ((KeyEvent.getMaxKeyCode() shr 16) + 8571).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 6, name)
                            charMethod = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[982565968] = charMethod
                        }
                        // Each encoded char is turned into a long by one reflected method, then
                        // mixed with its index, decodeKey and the seed by another.
                        val value = (charMethod as Method).invoke(null, encoded.code) as Long

                        var mixMethod = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[-1144030592]
                        if (mixMethod == null) {
                            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                            val type = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(
                                View.getDefaultSize(0, 0) + 414,
                                (android.os.Process.myTid() shr 22) + 35,
                                ((if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1) + 32577).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 5, name)
                            mixMethod = type.getMethod(
                                name[0] as String,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Long::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType
                            )
                            com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[-1144030592] = mixMethod
                        }
                        values[index] = (mixMethod as Method).invoke(
                            null, value, counter.index.toLong(), decodeKey, seed.code
                        ) as Long

                        var stepMethod = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[997724515]
                        if (stepMethod == null) {
                            val type = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(
                                1142 - android.os.Process.getGidForName(""),
                                TextUtils.indexOf("", "", 0, 0) + 35,
                                (24942 - (ViewConfiguration.getPressedStateDuration() shr 16)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[997724515] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, counter, counter)
                    }

                    val chars = CharArray(length)
                    counter.index = 0
                    while (counter.index < length) {
                        // Each mixed long is narrowed to Int and then to Char, keeping its low 16
                        // bits.
                        chars[counter.index] = values[counter.index].toInt().toChar()
                        var stepMethod = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[997724515]
                        if (stepMethod == null) {
                            val type = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(
                                android.os.Process.getGidForName("") + 1144,
                                34 - TextUtils.lastIndexOf("", '0', 0, 0),
                                (24942 - TextUtils.indexOf("", "", 0, 0)).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(0, 0, 0, name)
                            stepMethod = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[997724515] = stepMethod
                        }
                        (stepMethod as Method).invoke(null, counter, counter)
                    }
                    out[0] = String(chars)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }

            // Builds the name of a reflectively looked-up helper method.
            private fun decodeMethodName(first: Int, second: Int, shift: Byte, out: Array<Any?>) {
                var position = second * 2 + 4
                val table = methodNameBytes
                var current = 113 - shift
                val size = first * 2 + 1
                val result = ByteArray(size)
                var written = 0
                if (table == null) {
                    position++
                    current = -current + size
                }
                while (true) {
                    val next = written + 1
                    result[written] = current.toByte()
                    if (next == size) {
                        out[0] = java.lang.String(result, 0).toString()
                        return
                    }
                    val step = table!![position]
                    position++
                    current = -step + current
                    written = next
                }
            }

            // Logs the operation type and reason as labels from getDescription2 and
            // describeStatus, then reports the start to the listener.
            override fun onRefresh() {
                val length = PointF.length(0.0f, 0.0f)
                val complexToFloat = TypedValue.complexToFloat(0)
                val decodedName = arrayOfNulls<Any>(1)
                decodeCallbackString(
                    (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1).toChar(),
                    if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1,
                    18 - MotionEvent.axisFromString(""),
                    decodedName
                )

                AnalyticsLogger.logBasicEvent((decodedName[0] as String).intern(), getDescription2(request.operationType),
                    describeStatus(request.operationReason),
                    PushProvisionHelper.getProvisionName(request.walletCode))

                listener.onStart(this@PushProvisioningHandler)
            }

            override fun onItemChanged(apiError: TlcmApiError) {

                // A lifecycle API error is mapped with mapRequestFailure and reported through the
                // same path as the missing-service and missing-token cases.
                reportFailure(ErrorMapper.mapRequestFailure(apiError), request, listener)
            }
        })
    }


    /**
     * Logs a decoded event with the operation type and reason labels, the failure's code and
     * description, and the wallet name. It then calls listener.onStepFailure.
     */
    fun reportFailure(
        failure: VPError,
        request: TokenStatusUpdateRequest,
        listener: TokenStatusUpdateListener
    ) {
        val decoded = arrayOfNulls<Any>(1)
        decodeString(
            (KeyEvent.getModifierMetaStateMask().toByte() + 1).toChar(),
            1027 - TextUtils.getOffsetBefore("", 0),
            19 - (ViewConfiguration.getTapTimeout() shr 16),
            decoded
        )

        AnalyticsLogger.logDetailedEvent(
            (decoded[0] as String).intern(),
            getDescription2(request.operationType),
            describeStatus(request.operationReason),
            failure.code,
            failure.description,
            PushProvisionHelper.getProvisionName(request.walletCode)
        )

        listener.onStepFailure(this, failure)
    }


    /**
     * Maps an operation reason number to a decoded label. Reasons 1, 2, 3, 11, 12, 21, 22 and 23
     * each have their own text, and every other value shares one.
     */
    fun describeStatus(p0: Int): String {
        when (p0) {
            1 -> {
                val seed = Color.red(0).toChar()
                val offset = 1046 - TextUtils.getOffsetAfter("", 0)
                val length = 24 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            2 -> {
                val seed = (21467 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()
                val offset = (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 1070
                val length = 21 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowCounter + 13
                flowState = next % 128
                return text
            }
            3 -> {
                val complexToFloat = TypedValue.complexToFloat(0)
                val seed = (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1).toChar()
                val maxVolume = AudioTrack.getMaxVolume()
                val offset = 1092 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
                val length = 20 - (ViewConfiguration.getScrollBarSize() shr 8)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            11 -> {
                val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                val seed = (39461 - (if (zoomControlsTimeout < 0L) -1 else if (zoomControlsTimeout == 0L) 0 else 1)).toChar()
                val offset = 1130 - (ViewConfiguration.getDoubleTapTimeout() shr 16)
                val length = 19 - KeyEvent.keyCodeFromString("")
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            12 -> {
                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val seed = (47667 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)).toChar()
                val offset = 1111 - TextUtils.getTrimmedLength("")
                val length = View.combineMeasuredStates(0, 0) + 19
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            21 -> {
                val seed = Color.alpha(0).toChar()
                val offset = View.getDefaultSize(0, 0) + 1149
                val length = (ViewConfiguration.getKeyRepeatDelay() shr 16) + 19
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            22 -> {
                val seed = (-16756758 - Color.rgb(0, 0, 0)).toChar()
                val offset = 1168 - Color.blue(0)
                val length = 20 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            23 -> {
                val seed = (KeyEvent.getModifierMetaStateMask().toByte() + 56066).toChar()
                val offset = 1188 - (ViewConfiguration.getWindowTouchSlop() shr 8)
                val length = 20 - TextUtils.getOffsetBefore("", 0)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            else -> {
                val seed = (38189 - (ViewConfiguration.getFadingEdgeLength() shr 16)).toChar()
                val offset = 1208 - View.MeasureSpec.makeMeasureSpec(0, 0)
                val length = 9 - View.MeasureSpec.getSize(0)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowState + 87
                flowCounter = next % 128
                if (next % 2 != 0) {
                    throw NullPointerException()
                }
                return text
            }
        }
    }


    /**
     * Maps an operation type to a decoded label. Types 1, 2 and 3 each have their own text, and
     * every other value shares one.
     */
    fun getDescription2(p0: Int): String {
        val entry = flowCounter + 121
        flowState = entry % 128
        if (entry % 2 == 0) {
            throw NullPointerException()
        }
        when (p0) {
            1 -> {
                val seed = (45011 - TextUtils.indexOf("", '0', 0)).toChar()
                val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val offset = 1217 - (if (convertQuartSecToDecDegrees > 0.0) 1 else if (convertQuartSecToDecDegrees == 0.0) 0 else -1)
                val uptimeMillis = SystemClock.uptimeMillis()
                val length = 8 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            2 -> {
                val seed = (38842 - AndroidCharacter.getMirror('0').code).toChar()
                val offset = 1223 - android.os.Process.getGidForName("")
                val length = (ViewConfiguration.getLongPressTimeout() shr 16) + 10
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowCounter + 97
                flowState = next % 128
                return text
            }
            3 -> {
                val seed = Color.argb(0, 0, 0, 0).toChar()
                val offset = TextUtils.getTrimmedLength("") + 1234
                val elapsedRealtime = SystemClock.elapsedRealtime()
                val length = 7 - (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                return (out[0] as String).intern()
            }
            else -> {
                val seed = (Color.red(0) + 38189).toChar()
                val offset = 1208 - Color.alpha(0)
                val length = 8 - TextUtils.indexOf("", '0', 0)
                val out = arrayOfNulls<Any>(1)
                decodeString(seed, offset, length, out)
                val text = (out[0] as String).intern()
                val next = flowState + 7
                flowCounter = next % 128
                return text
            }
        }
    }




    /**
     * Returns true only for GooglePayPushProvision and SamsungPayPushProvision. Every other type
     * gives false, which registerCallback reports as TLCMUnsupportedWallet.
     */
    private fun isSupportedProvision(
        provisionType: ProvisionType
    ): Boolean {
        if (provisionType != ProvisionType.GooglePayPushProvision) {
            val check = flowCounter + 41
            flowState = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            if (provisionType != ProvisionType.SamsungPayPushProvision) {
                return false
            }
        }
        val check = flowCounter + 81
        flowState = check % 128
        if (check % 2 == 0) {
            throw NullPointerException()
        }
        return true
    }


    /**
     * Logs the wallet code and starts the verification. The result reaches p1 later through
     * ProvisionCoroutine3 and checkIdentityVerification.
     */
    override fun process(
        request: VPVerifyWalletRequest,
        p1: ProvisioningResultListener
    ) {
        val entry = flowState + 59
        flowCounter = entry % 128
        HttpLogger.log("verifyWallet with params ${request.walletCode.name}")
        launchVerification(request.walletCode, p1)
        if (entry % 2 != 0) {
            throw NullPointerException()
        }
        val next = flowState + 71
        flowCounter = next % 128
    }


    private fun launchVerification(
        provisionType: ProvisionType,
        listener: ProvisioningResultListener
    ) {
        // The verification runs on its own IO scope, so process returns before the listener is
        // stored or the token is checked.
        CoroutineScope(Dispatchers.IO).launch {
            // ProvisionCoroutine3 keeps the listener and checks the Google Pay token; other types are refused.
            ProvisionCoroutine3(provisionType, this@PushProvisioningHandler, listener)(this)
        }
        val next = flowCounter + 83
        flowState = next % 128
    }


    /**
     * With a card, a Google token that needs identity verification launches the spinner through
     * dispatch's default case. Any other status, a null provisioner included, reports
     * VerificationNotAllowed on the main dispatcher. Without a card, the elvis branch reports the
     * same error using a different decoder for the labels.
     */
    private suspend fun checkIdentityVerification(provisionType: ProvisionType) {
        cardInformation?.let { information ->
            val details = tokenProvisioner?.getTokenStatus()?.first

            if (details == VPTokenStatus.GoogleTokenStateNeedsIdentityVerification) {
                // The mask is 92, which sets bits 4, 8, 16 and 64. The second image and card image
                // url become null, fallbackUrl is empty, and showResultLine takes its default. Bit
                // 32 is clear, so alreadyInWallet is true. provisionType.name becomes the button
                // image path.
                dispatch(
                    arrayOf<Any?>(this, information, provisionType.name, null, null, null, true, null, 92, null),
                    1731735127,
                    -1731735127,
                    92
                )
                // The explicit Unit makes this branch's value non-null, so the elvis block below
                // does not also run after the dispatch.
                Unit
            } else {
                withContext(Dispatchers.Main) {
                    val error = ErrorMapper.mapApiFailure(ErrorCode.VerificationNotAllowed)
                    val eventName = arrayOfNulls<Any>(1)
                    VerificationReporter.decode(
                        "", 1216052560 - KeyEvent.getDeadChar(0, 0), "",
                        KeyEvent.getDeadChar(0, 0).toChar(), "", eventName
                    )
                    val first = (eventName[0] as String).intern()
                    val eventCategory = arrayOfNulls<Any>(1)
                    VerificationReporter.decode(
                        "", Gravity.getAbsoluteGravity(0, 0) - 10215196, "",
                        (-1 - ImageFormat.getBitsPerPixel(0)).toChar(), "", eventCategory
                    )
                    val second = (eventCategory[0] as String).intern()
                    val description = error.type.description
                    val eventLabel = arrayOfNulls<Any>(1)
                    VerificationReporter.decode(
                        "", -10215196 - (ViewConfiguration.getFadingEdgeLength() shr 16), "",
                        (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(), "", eventLabel
                    )
                    val third = (eventLabel[0] as String).intern()
                    val code = error.type.code
                    val cardBrand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
                    AnalyticsLogger.logDetailedEvent(first, second, description, third, code, cardBrand)
                    // The report goes to the result listener that setResultListener stored before
                    // this check.
                    listener?.let { listener ->
                        listener.onError(this@PushProvisioningHandler, error)
                        Unit
                    }
                }
            }
        } ?: withContext(Dispatchers.Main) {
            val error = ErrorMapper.mapApiFailure(ErrorCode.VerificationNotAllowed)
            val eventName = arrayOfNulls<Any>(1)
            ErrorReporter.decode(
                20 - TextUtils.indexOf("", '0', 0), "",
                (72 - View.getDefaultSize(0, 0)).toByte(), eventName
            )
            val first = (eventName[0] as String).intern()
            val scrollFriction = ViewConfiguration.getScrollFriction()
            val eventCategory = arrayOfNulls<Any>(1)
            ErrorReporter.decode(
                (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 9, "",
                ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 35).toByte(),
                eventCategory
            )
            val second = (eventCategory[0] as String).intern()
            val description = error.type.description
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val eventLabel = arrayOfNulls<Any>(1)
            ErrorReporter.decode(
                TextUtils.getOffsetAfter("", 0) + 9, "",
                ((if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 35).toByte(),
                eventLabel
            )
            val third = (eventLabel[0] as String).intern()
            val code = error.type.code
            val cardBrand = ProvisioningStore.cardInformation?.cardBrand?.name ?: ""
            AnalyticsLogger.logDetailedEvent(first, second, description, third, code, cardBrand)
            listener?.let { listener ->
                listener.onError(this@PushProvisioningHandler, error)
                Unit
            }
        }
    }


    /**
     * Decodes text with a key stream. The seed and key are copied and changed at fixed positions,
     * and each decoded char feeds back into the copies, so a char depends on every char decoded
     * before it. The methods are cached in reflect.ReflectionCache.methods under keys that only
     * this object uses.
     */
    private object VerificationReporter {

        private val nameBytes: ByteArray? = byteArrayOf()

        private const val LONG_KEY = -4401602456711640011L

        private const val INT_KEY = -449360843

        private const val CHAR_KEY = '\uafdf'

        // Decodes data with a key stream built from seed and key; the result is stored in out[0].
        fun decode(seed: String, keyShift: Int, key: String, seedMask: Char, data: String, out: Array<Any?>) {
            val encoded = data.toCharArray()
            val keyChars = key.toCharArray()
            val seedChars = seed.toCharArray()
            val state = KeyStreamState()
            val seedCopy = CharArray(seedChars.size)
            val keyCopy = CharArray(keyChars.size)
            System.arraycopy(seedChars, 0, seedCopy, 0, seedChars.size)
            System.arraycopy(keyChars, 0, keyCopy, 0, keyChars.size)
            // seedCopy[0] and keyCopy[2] are indexed unconditionally, so seed needs at least one
            // char and key at least three. Once data has four chars, the index % 4 read below also
            // needs four seed chars.
            seedCopy[0] = (seedCopy[0].code xor seedMask.code).toChar()
            keyCopy[2] = (keyCopy[2].code + keyShift.toChar().code).toChar()
            val decoded = CharArray(encoded.size)
            state.index = 0
            while (state.index < encoded.size) {
                val keyIndex = try {
                    var method = ReflectionCache.methods[-134573372]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            -16775326 - Color.rgb(0, 0, 0),
                            35 - KeyEvent.getDeadChar(0, 0),
                            (633 - View.combineMeasuredStates(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, -1, 2, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val seedIndex = try {
                    var method = ReflectionCache.methods[1197667147]
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            TextUtils.indexOf("", "", 0) + 312,
                            -16777182 - Color.rgb(0, 0, 0),
                            (27612 - ExpandableListView.getPackedPositionType(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, -1, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methods[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed char chosen by position modulo 4 is scaled by 32718 before the
                // reflected mix. With seeds read from index % 4, position 5 uses seed char 1.
                val mixedSeed = seedCopy[state.index % 4].code * 32718
                val keyChar = keyCopy[keyIndex]
                try {
                    var method = ReflectionCache.methods[326162110]
                    if (method == null) {
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val type = ReflectionCache.loadClass(
                            1108 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                            35 - Drawable.resolveOpacity(0, 0),
                            (Color.alpha(0) + 42735).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, -1, 1, name)
                        method = type.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methods[326162110] = method
                    }
                    (method as Method).invoke(null, state, mixedSeed, keyChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                val mixedColumn = seedCopy[seedIndex].code * 32718
                val columnKey = keyCopy[keyIndex]
                val nextKey = try {
                    var method = ReflectionCache.methods[115901644]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            TextUtils.indexOf("", '0') + 104,
                            (Process.myTid() shr 22) + 35,
                            (ViewConfiguration.getEdgeSlop() shr 16).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methods[115901644] = method
                    }
                    (method as Method).invoke(null, mixedColumn, columnKey.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // keyCopy and seedCopy are updated in place at the reflected seed index, which
                // creates the dependence between chars.
                keyCopy[seedIndex] = nextKey
                seedCopy[seedIndex] = state.keyChar
                val position = state.index
                val encodedChar = encoded[state.index]
                val mixed = (seedCopy[seedIndex].code xor encodedChar.code).toLong() xor
                        (LONG_KEY xor 0xc2ea5de2e5374c35uL.toLong())
                decoded[position] = ((INT_KEY.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toLong() xor mixed xor
                        (CHAR_KEY.code.toLong() xor 0xc2ea5de2e5374c35uL.toLong()).toInt().toChar().code.toLong())
                    .toInt().toChar()
                state.index++
            }
            out[0] = String(decoded)
        }

        // Decodes a reflected method name into out[0].
        private fun decodeName(first: Byte, offset: Short, last: Byte, out: Array<Any?>) {
            var current = 119 - last
            var index = offset + 4
            val doubled = first * 2
            val source = nameBytes
            val result = ByteArray(1 - doubled)
            val end = 0 - doubled
            var position = -1
            if (source == null) {
                current = index + -end
            }
            while (true) {
                position++
                result[position] = current.toByte()
                if (position == end) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                current += -source!![index]
            }
        }
    }


    /**
     * Decodes the same pairwise table scheme as TokenStatusStrings, but caches its methods in
     * reflect.ReflectionCache.methods. FlowCallbackState uses the same three keys in that cache,
     * so whichever decoder runs first resolves the methods that both then use.
     */
    private object ErrorReporter {

        private val nameBytes: ByteArray? = byteArrayOf()

        private val alphabet: CharArray? = charArrayOf()

        private const val WIDTH_CHAR = '\uf4eb'

        // Decodes data with a digraph table cipher; the result is stored in out[0].
        fun decode(length: Int, data: String, shift: Byte, out: Array<Any?>) {
            val encoded = data.toCharArray()
            val state = CipherState()
            var table = alphabet
            if (table != null) {
                val converted = CharArray(table.size)
                for (i in 0 until table.size) {
                    val entry = table[i]
                    converted[i] = try {
                        var method = ReflectionCache.methods[-1245877677]
                        if (method == null) {
                            val packedChild = ExpandableListView.getPackedPositionForChild(0, 0)
                            val type = ReflectionCache.loadClass(
                                934 - (if (packedChild < 0L) -1 else if (packedChild == 0L) 0 else 1),
                                Gravity.getAbsoluteGravity(0, 0) + 35,
                                TextUtils.getOffsetAfter("", 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeName(0, 0, nameBytes!!.size.toByte().toInt(), name)
                            method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methods[-1245877677] = method
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = converted
            }
            val widthSeed = WIDTH_CHAR
            val width = try {
                var method = ReflectionCache.methods[-1245877677]
                if (method == null) {
                    val type = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getEdgeSlop() shr 16),
                        35 - ((Process.getThreadPriority(0) + 20) shr 6),
                        TextUtils.indexOf("", "").toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, nameBytes!!.size.toByte().toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methods[-1245877677] = method
                }
                (method as Method).invoke(null, widthSeed.code) as Char
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            val decoded = CharArray(length)
            val pairedLength: Int
            if (length % 2 != 0) {
                pairedLength = length - 1
                decoded[pairedLength] = (encoded[pairedLength].code - shift).toChar()
            } else {
                pairedLength = length
            }
            if (pairedLength > 1) {
                state.position = 0
                while (state.position < pairedLength) {
                    state.first = encoded[state.position]
                    state.second = encoded[state.position + 1]
                    if (state.first == state.second) {
                        decoded[state.position] = (state.first.code - shift).toChar()
                        decoded[state.position + 1] = (state.second.code - shift).toChar()
                    } else {
                        val objectType = Any::class.java
                        val intType = Int::class.javaPrimitiveType
                        val column = try {
                            var method = ReflectionCache.methods[811414467]
                            if (method == null) {
                                val packedGroup = ExpandableListView.getPackedPositionForGroup(0)
                                val complex = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.loadClass(
                                    449 - (if (packedGroup < 0L) -1 else if (packedGroup == 0L) 0 else 1),
                                    (if (complex > 0.0f) 1 else if (complex == 0.0f) 0 else -1) + 42,
                                    (View.MeasureSpec.getMode(0) + 21036).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 1, name)
                                method = type.getMethod(
                                    name[0] as String, objectType, objectType, intType,
                                    objectType, objectType, intType, objectType, objectType,
                                    intType, objectType, objectType, intType, objectType
                                )
                                ReflectionCache.methods[811414467] = method
                            }
                            (method as Method).invoke(
                                null, state, state, width.code, state, state, width.code,
                                state, state, width.code, state, state, width.code, state
                            ) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        if (column == state.secondColumn) {
                            val firstIndex = try {
                                var method = ReflectionCache.methods[-2055731456]
                                if (method == null) {
                                    val type = ReflectionCache.loadClass(
                                        1535 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                                        34 - TextUtils.lastIndexOf("", '0'),
                                        TextUtils.getOffsetAfter("", 0).toChar()
                                    ) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeName(0, 0, 0, name)
                                    method = type.getMethod(
                                        name[0] as String, objectType, objectType, intType,
                                        intType, objectType, objectType, intType, intType,
                                        objectType, intType, objectType
                                    )
                                    ReflectionCache.methods[-2055731456] = method
                                }
                                (method as Method).invoke(
                                    null, state, state, width.code, width.code, state, state,
                                    width.code, width.code, state, width.code, state
                                ) as Int
                            } catch (e: Throwable) {
                                throw e.cause ?: e
                            }
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table[secondIndex]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + width.code - 1) % width.code
                            state.secondColumn = (state.secondColumn + width.code - 1) % width.code
                            val firstIndex = state.firstRow * width.code + state.firstColumn
                            val secondIndex = state.secondRow * width.code + state.secondColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table[secondIndex]
                        } else {
                            val firstIndex = state.firstRow * width.code + state.secondColumn
                            val secondIndex = state.secondRow * width.code + state.firstColumn
                            decoded[state.position] = table!![firstIndex]
                            decoded[state.position + 1] = table[secondIndex]
                        }
                    }
                    state.position += 2
                }
            }
            for (i in 0 until length) {
                decoded[i] = (decoded[i].code xor 0x359a).toChar()
            }
            out[0] = String(decoded)
        }

        // Decodes a reflected method name into out[0].
        private fun decodeName(first: Int, second: Int, third: Int, out: Array<Any?>) {
            val doubled = second * 2
            var current = 111 - third * 2
            val source = nameBytes
            var index = 4 - first * 2
            val result = ByteArray(1 - doubled)
            val end = 0 - doubled
            var position = 0
            if (source == null) {
                current = -current + end
                index++
            }
            while (true) {
                result[position] = current.toByte()
                val next = position + 1
                if (position == end) {
                    out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                current = -source!![index] + current
                index++
                position = next
            }
        }
    }

    /**
     * The four-slot array matches what the case-7 block reads. That block launches
     * TokenStatusCoroutine on IO with the flag, the token and the event type. It casts the token
     * as non-null.
     */
    private fun updateToken(isPT: Boolean, vToken: VPToken?, params: PushProvisioningModels.EventType) {
        dispatch(arrayOf(this, isPT, vToken, params), -1445174714, 1445174721, System.identityHashCode(this));
    }


    /**
     * Uses the same keys and two-slot layout as initializeWithContext, so it starts the same
     * provisioning path.
     */
    private fun notifyListener(request: VPCardProvisioningRequest?) {
        dispatch(arrayOf(this, request), -1736497382, 1736497384, System.identityHashCode(this));
    }


    /**
     * suspendCoroutineUninterceptedOrReturn passes the current continuation into the array. The
     * dispatched step's return value, either the card's token or COROUTINE_SUSPENDED, becomes this
     * function's result or suspension.
     */
    private suspend fun loadCardInfo(): PushProvisioningModels.AvailableToken {
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            dispatch(arrayOf(this, continuation), 760474529, -760474521, System.identityHashCode(this))
        };
    }


    /**
     * The five-slot array matches what handleCase11 reads. The error report then runs on the main
     * dispatcher under the caller's continuation.
     */
    private suspend fun submitEnrollment(card: Refreshable?, errorCode: ErrorCode?, result: HttpResult?) {
        return suspendCoroutineUninterceptedOrReturn { continuation ->
            dispatch(arrayOf(this, card, errorCode, result, continuation), 500782816, -500782805, System.identityHashCode(this))
        };
    }



    companion object {
        // Entry points of the compiled coroutines (StartProvisioningLambda, SupportedWalletsLoader): each runs the
        // handler's suspend step under the caller's continuation and returns its result or COROUTINE_SUSPENDED.
        @JvmStatic
        internal fun provisionGooglePay(handler: PushProvisioningHandler, cardNumber: String, accountId: String,
                                        continuation: kotlin.coroutines.Continuation<*>): Any? {
            // A suspend lambda with n parameters can be invoked as a function of n + 1 arguments
            // whose last is the Continuation. The call returns either the step's value or
            // COROUTINE_SUSPENDED, which the caller must return as is.
            val step: suspend (PushProvisioningHandler, String, String) -> Unit = { h, a, b -> h.provisionCard(a, b) }
            return (step as Any as Function4<PushProvisioningHandler, String, String, kotlin.coroutines.Continuation<*>, Any?>)(
                handler, cardNumber, accountId, continuation)
        }

        @JvmStatic
        internal fun lookupCard(handler: PushProvisioningHandler, cardDetailsId: String,
                                continuation: kotlin.coroutines.Continuation<*>): Any? {
            val step: suspend (PushProvisioningHandler, String) -> Unit = { h, id -> h.provisionCard(id) }
            return (step as Any as Function3<PushProvisioningHandler, String, kotlin.coroutines.Continuation<*>, Any?>)(
                handler, cardDetailsId, continuation)
        }

        @JvmStatic
        internal fun provisionVceh(handler: PushProvisioningHandler, walletName: String, provisioningData: String,
                                   continuation: kotlin.coroutines.Continuation<*>): Any? {
            val step: suspend (PushProvisioningHandler, String, String) -> Unit = { h, a, b -> h.provisionToWallet(a, b) }
            return (step as Any as Function4<PushProvisioningHandler, String, String, kotlin.coroutines.Continuation<*>, Any?>)(
                handler, walletName, provisioningData, continuation)
        }

        @JvmStatic
        internal fun fetchSupportedWallets(handler: PushProvisioningHandler, request: VPSupportedWalletRequest,
                                           refreshable: Refreshable?, continuation: kotlin.coroutines.Continuation<*>): Any? {
            val step: suspend (PushProvisioningHandler, VPSupportedWalletRequest, Refreshable?) -> List<VPSupportedWallet> =
                { h, r, l -> h.fetchSupportedWallets(r, l) }
            return (step as Any as Function4<PushProvisioningHandler, VPSupportedWalletRequest, Refreshable?, kotlin.coroutines.Continuation<*>, Any?>)(
                handler, request, refreshable, continuation)
        }

        // The bodies that dispatch routes to (the call sites show each one's arguments): 1/5 set/get the supported-wallet
        // request, 3 the provisioning session, 4 confirms the provisioning, 6/8/11 run suspend steps under the caller's
        // continuation, 12 handles an OK activity result, the default launches the spinner with showSpinner's defaults.
        private fun handleCase1(os: Array<Any?>): Any? {
            (os[0] as PushProvisioningHandler).callback = os[1] as g?
            return null
        }

        /**
         * Returns the lateinit session, so this throws UninitializedPropertyAccessException before
         * initDependencies has run.
         */
        private fun handleCase3(os: Array<Any?>): Any? = (os[0] as PushProvisioningHandler).cardDataStore

        /**
         * The confirmation takes a token id, the event type, an extra value and a request id from
         * slots 1 to 4, and runs on its own IO scope.
         */
        private fun handleCase4(os: Array<Any?>): Any? {
            val handler = os[0] as PushProvisioningHandler
            CoroutineScope(Dispatchers.IO).launch {
                PushProvisionLambda(os[1] as String?, handler, os[2] as PushProvisioningModels.EventType, os[3] as String?, os[4] as String?)
                    .runSuspend(this)
            }
            return null
        }

        private fun handleCase5(os: Array<Any?>): Any? = (os[0] as PushProvisioningHandler).callback

        /**
         * Runs loadSupportedWallets under the continuation in slot 3 and returns its list or
         * COROUTINE_SUSPENDED.
         */
        private fun handleCase6(os: Array<Any?>): Any? {
            val step: suspend (PushProvisioningHandler, g, Refreshable?) -> Any? = { h, r, l -> h.loadSupportedWallets(r, l) }
            return (step as Any as Function4<PushProvisioningHandler, g, Refreshable?, kotlin.coroutines.Continuation<*>, Any?>)(
                os[0] as PushProvisioningHandler, os[1] as g, os[2] as Refreshable?, os[3] as kotlin.coroutines.Continuation<*>)
        }

        private fun handleCase8(os: Array<Any?>): Any? {
            val step: suspend (PushProvisioningHandler) -> Any? = { h -> h.fetchCardDetails() }
            return (step as Any as Function2<PushProvisioningHandler, kotlin.coroutines.Continuation<*>, Any?>)(
                os[0] as PushProvisioningHandler, os[1] as kotlin.coroutines.Continuation<*>)
        }

        // No call site routes to 9 or 10.
        private fun handleCase9(os: Array<Any?>): Any? = null

        private fun handleCase10(os: Array<Any?>): Any? = null

        /**
         * The error report switches to the main dispatcher inside the step, so a caller on IO
         * still reports on the main thread.
         */
        private fun handleCase11(os: Array<Any?>): Any? {
            val step: suspend (PushProvisioningHandler, Refreshable?, ErrorCode, HttpResult) -> Any? = { h, card, code, result ->
                withContext(Dispatchers.Main) { ReportErrorLambda(card, code, result, h).runSuspend(this) }
            }
            return (step as Any as Function5<PushProvisioningHandler, Refreshable?, ErrorCode, HttpResult, kotlin.coroutines.Continuation<*>, Any?>)(
                os[0] as PushProvisioningHandler, os[1] as Refreshable?, os[2] as ErrorCode, os[3] as HttpResult, os[4] as kotlin.coroutines.Continuation<*>)
        }

        private fun handleCase12(os: Array<Any?>): Any? {
            (os[0] as PushProvisioningHandler).handleActivityResultOk(
                os[1] as Intent?, os[2] as Boolean, os[3] as Boolean, os[4] as VPToken?, os[5] as PushProvisioningModels.EventType?)
            return null
        }

        /**
         * The mask in slot 8 selects defaults. Bit 4 nulls the second image, bit 8 the card image
         * url, bit 16 empties fallbackUrl, bit 32 clears alreadyInWallet, and bit 64 leaves
         * showResultLine to its default. Example: mask 44 keeps slots 5 and 7 and replaces the
         * rest with defaults. Slots 2 and 7 are read without defaults.
         */
        private fun handleDefaultCase(os: Array<Any?>): Any? {
            val handler = os[0] as PushProvisioningHandler
            val mask = os[8] as Int
            val info = os[1] as PushProvisioningModels.CardInformation
            val buttonImgPath = os[2] as String?
            val chooseAnotherCardImgPath = if (mask and 4 != 0) null else os[3] as String?
            val cardImageUrl = if (mask and 8 != 0) null else os[4]?.toString()
            val fallbackUrl = if (mask and 16 != 0) "" else (os[5] as String?) ?: ""
            val alreadyInWallet = if (mask and 32 != 0) false else os[6] as Boolean
            return if (mask and 64 != 0) {
                handler.showSpinner(info, buttonImgPath, chooseAnotherCardImgPath, cardImageUrl, fallbackUrl, alreadyInWallet)
            } else {
                handler.showSpinner(info, buttonImgPath, chooseAnotherCardImgPath, cardImageUrl, fallbackUrl, alreadyInWallet, os[7] as String)
            }
        }

        // ProvisionCoroutine3 (verify wallet): keeps the result listener, then checks the Google Pay token; other wallets
        // are refused as ProvisioningHandler (provisioning4) does.
        internal fun setResultListener(handler: PushProvisioningHandler, listener: ProvisioningResultListener) {
            // Stored before the wallet check, so the refusal paths of checkIdentityVerification
            // can report to it.
            handler.listener = listener
        }

        internal suspend fun provisionToGooglePay(handler: PushProvisioningHandler, provisionType: ProvisionType) {
            handler.checkIdentityVerification(provisionType)
        }

        internal fun handleOtherProvisionType(listener: ProvisioningResultListener, handler: PushProvisioningHandler) {
            // The refusal is sent directly to the listener passed in, with VerificationNotAllowed.
            listener.onError(handler, ErrorMapper.mapApiFailure(ErrorCode.VerificationNotAllowed))
        }

        private var byteTable: ByteArray? = null

        private var byteTableSeed = 0
        private var decodeKey: Long = 0
        private var decodeTable: CharArray? = null

        // The obfuscator's tables of the hidden strings and method names: empty in this tree (nothing is decoded).
        private fun initStaticFields() {
            byteTable = byteArrayOf()
            byteTableSeed = 0
        }

        private fun initCipherState() {
            decodeTable = charArrayOf()
            decodeKey = 0L
        }
        private var decodeCounter = 0
        private var decodeStep = 0
        private var flowIndex = 0
        private var flowState = 0
        /**
         * The counters start at 0 and 1, and both tables are reset before dispatch is first used.
         */
        init {
            initStaticFields()
            decodeCounter = 0
            decodeStep = 1
            flowIndex = 0
            flowState = 1
            initCipherState()
            // The results of these calls are discarded.
            SystemClock.elapsedRealtimeNanos()
            ViewConfiguration.getFadingEdgeLength()
            Color.argb(0, 0, 0, 0)
            Process.myTid()
            Process.getThreadPriority(0)
            ViewConfiguration.getEdgeSlop()
            Process.myPid()
            TextUtils.lastIndexOf("", '0', 0, 0)
            ViewConfiguration.getScrollFriction()
            val step = flowIndex + 125
            flowState = step % 128
            if (step % 2 == 0) {
                throw NullPointerException()
            }
        }
        // Picks the body to run from the three key values.
        @JvmStatic
        fun dispatch(os: Array<Any?>, first: Int, second: Int, third: Int): Any? {
            val notFirst = first.inv()
            val notThirdOrSecond = (third or second).inv()
            var result: Any? = null
            // Every case casts slots of os to fixed types. An array whose layout does not match
            // the chosen case throws ClassCastException or ArrayIndexOutOfBoundsException.
            when (first * -109 + second * 111 + (notFirst or notThirdOrSecond) * -220 +
                    (notThirdOrSecond or (first or second).inv()) * 220 +
                    ((first or second.inv()).inv() or (notFirst or second).inv()) * 110) {
                1 -> result = handleCase1(os)
                // Reads two optional values from request.otherInfo by decoded keys. The first is
                // the map value's toString(), so a missing key yields the text "null". The second
                // falls back to a decoded default when the key is missing, and starts from a
                // decoded default when otherInfo is null.
                2 -> {
                    val handler = os[0] as PushProvisioningHandler
                    val request = os[1] as VPCardProvisioningRequest
                    val remainder = 2 % 2
                    var primaryExtra = ""
                    val extras = request.otherInfo
                    if (extras != null) {
                        val step = flowState + 49
                        flowIndex = step % 128
                        val key: Any?
                        if (step % 2 != 0) {
                            val keyChar = (ViewConfiguration.getScrollDefaultDelay() + 37).toChar()
                            val keyOffset = 9070 ushr ImageFormat.getBitsPerPixel(1)
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val keyLength = 97 shl (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                            val keyDecoded = arrayOfNulls<Any>(1)
                            decodeString(keyChar, keyOffset, keyLength, keyDecoded)
                            key = keyDecoded[0]
                        } else {
                            val keyChar = (ViewConfiguration.getScrollDefaultDelay() shr 16).toChar()
                            val keyOffset = 381 - ImageFormat.getBitsPerPixel(0)
                            val elapsed = SystemClock.elapsedRealtimeNanos()
                            val keyLength = 10 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                            val keyDecoded = arrayOfNulls<Any>(1)
                            decodeString(keyChar, keyOffset, keyLength, keyDecoded)
                            key = keyDecoded[0]
                        }
                        primaryExtra = extras[(key as String).intern()].toString()
                    }
                    val defaultChar = (14462 - TextUtils.indexOf("", '0', 0)).toChar()
                    val defaultOffset = 391 - ((Process.getThreadPriority(0) + 20) shr 6)
                    val defaultLength = 4 - Process.getGidForName("")
                    val defaultDecoded = arrayOfNulls<Any>(1)
                    decodeString(defaultChar, defaultOffset, defaultLength, defaultDecoded)
                    var secondaryExtra: String = (defaultDecoded[0] as String).intern()
                    val moreExtras = request.otherInfo
                    if (moreExtras != null) {
                        val keyChar = ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 30173).toChar()
                        val elapsed = SystemClock.elapsedRealtime()
                        val keyOffset = 397 - (if (elapsed < 0L) -1 else if (elapsed == 0L) 0 else 1)
                        val keyLength = Process.getGidForName("") + 18
                        val keyDecoded = arrayOfNulls<Any>(1)
                        decodeString(keyChar, keyOffset, keyLength, keyDecoded)
                        var value: String? = moreExtras[(keyDecoded[0] as String).intern()]
                        if (value == null) {
                            val fallbackChar = (14462 - TextUtils.lastIndexOf("", '0', 0, 0)).toChar()
                            val fallbackOffset = 391 - (Process.myTid() shr 22)
                            val fallbackLength = View.MeasureSpec.makeMeasureSpec(0, 0) + 5
                            val fallbackDecoded = arrayOfNulls<Any>(1)
                            decodeString(fallbackChar, fallbackOffset, fallbackLength, fallbackDecoded)
                            value = (fallbackDecoded[0] as String).intern()
                        }
                        secondaryExtra = value
                        val step = flowIndex + 101
                        flowState = step % 128
                        val parity = step % 2
                    }
                    // Both values are wrapped in Ref.ObjectRef holders and passed to
                    // StartProvisioningLambda along with the request and the handler.
                    val primaryRef = kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = primaryExtra }
                    val secondaryRef = kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = secondaryExtra }
                    CoroutineScope(Dispatchers.IO).launch(
                        block = StartProvisioningLambda(request, handler, primaryRef, secondaryRef, null)
                            as suspend CoroutineScope.() -> Unit
                    )
                }
                3 -> result = handleCase3(os)
                4 -> result = handleCase4(os)
                5 -> result = handleCase5(os)
                6 -> result = handleCase6(os)
                7 -> {
                    val handler = os[0] as PushProvisioningHandler
                    val booleanValue = os[1] as Boolean
                    val token = os[2] as VPToken
                    val tokenResult = os[3] as PushProvisioningModels.EventType
                    val remainder = 2 % 2
                    // The token coroutine runs on its own IO scope, so updateToken returns before
                    // the token is handled.
                    CoroutineScope(Dispatchers.IO).launch {
                        TokenStatusCoroutine(handler, booleanValue, tokenResult, token).startCoroutine(this)
                    }
                    val step = flowIndex + 63
                    flowState = step % 128
                    val parity = step % 2
                }
                8 -> result = handleCase8(os)
                9 -> result = handleCase9(os)
                10 -> result = handleCase10(os)
                11 -> result = handleCase11(os)
                12 -> result = handleCase12(os)
                else -> result = handleDefaultCase(os)
            }
            return result
        }
    

        private var encodedOffset = 0

        private var sequenceB = 0
        private var allowlist: ByteArray? = null
        private var counterZ = 1
        private var cursor = 0
        private var counterA = 0
        // State of the string decoder used by the coroutine started in initialize()
        private var launchNameBytes: ByteArray? = byteArrayOf()
        private var launchNameSeed = 90
        private var launchCounterLow = 0
        private var launchCounterHigh = 1
        private var launchStateA = 0
        private var launchStateE = 1
        private var launchKey = -676715906763348939L
        // Decodes an obfuscated string; the characters are transformed through reflectively resolved methods
        private fun decodeLaunchString(encoded: String?, offset: Int, out: Array<Any?>) {
            if ("".equals(encoded)) { out[0] = ""; return }
            val chars: CharArray?
            if (encoded != null) {
                val first = launchCounterHigh + 3
                launchCounterLow = first % 128
                chars = encoded.toCharArray()
                val second = launchCounterLow + 35
                launchCounterHigh = second % 128
            } else {
                chars = null
            }
            val state = CharCipher()
            // expand builds the working buffer from the chars and the offset. Output starts at
            // index 4, and the first four chars are never overwritten. They only feed the xor at
            // each position through position % 4.
            val buffer = CharCipher.expand(launchKey xor 0x5cfb41d05d94ffa8L, chars, offset)
            state.position = 4
            // state.position is advanced only by the reflected method cached under -158238883,
            // which is called with state after each char.
            while (state.position < buffer.size) {
                val step = launchCounterLow + 31
                launchCounterHigh = step % 128
                state.offset = state.position - 4
                val index = state.position
                val mixed = (buffer[state.position].code xor buffer[state.position % 4].code).toLong()
                val shift = state.offset.toLong()
                val key = launchKey
                val charValue = try {
                    val args = arrayOfNulls<Any>(3)
                    args[2] = key
                    args[1] = shift
                    args[0] = mixed
                    var method = MethodResolver.cache[-1580678376]
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = MethodResolver.resolveClass(
                            View.MeasureSpec.getSize(0) + 796,
                            36 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1),
                            (Color.alpha(0) + 13331).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeLaunchMethodName(b1, b2, b2, name)
                        method = owner.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType
                        )
                        MethodResolver.cache[-1580678376] = method
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                buffer[index] = charValue
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = state
                    args[0] = state
                    var method = MethodResolver.cache[-158238883]
                    if (method == null) {
                        val owner = MethodResolver.resolveClass(
                            View.resolveSizeAndState(0, 0, 0) + 1784,
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 36,
                            (TextUtils.indexOf("", '0', 0) + 1).toChar()
                        ) as Class<*>
                        val b1: Byte = 0
                        val b2: Byte = b1
                        val name = arrayOfNulls<Any>(1)
                        decodeLaunchMethodName(b1, b2, (b2 + 1).toByte(), name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        MethodResolver.cache[-158238883] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            out[0] = String(buffer, 4, buffer.size - 4)
        }
        // Builds the name of a decoder method from launchNameBytes
        private fun decodeLaunchMethodName(b1: Byte, b2: Byte, b3: Byte, out: Array<Any?>) {
            var source = b2 * 4 + 4
            var value = 116 - b3
            val bytes = launchNameBytes
            val last = b1 * 4
            val result = ByteArray(last + 1)
            var index = -1
            if (bytes == null) {
                value = -value + last
                source++
                index = -1
            }
            while (true) {
                index++
                result[index] = value.toByte()
                if (index == last) {
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                value = -bytes!![source] + value
                source++
            }
        }
    

        private var keyBytes: ByteArray? = null


        private var keySeed = 0
        private var stringCounter = 0
        private var stringCheck = 0
        private var flowCounter = 0
        private var flowCheck = 0
    

        private var charKey: Long = 0L

        private var encodedChars: CharArray? = null
        /**
         * asCharBuffer reads the bytes as big-endian UTF-16, the ByteBuffer default, so every two
         * bytes form one char and an odd trailing byte is dropped. At most 1253 chars are copied
         * into encodedChars.
         */
        internal fun initCharTable() {
            val charsBuffer = ByteBuffer.wrap(""
                .toByteArray(Charsets.ISO_8859_1)).asCharBuffer()
            val chars = CharArray(Math.min(1253, charsBuffer.remaining()))
            charsBuffer.get(chars, 0, chars.size)
            encodedChars = chars
            charKey = 4512879143646692156L
        }
    
        private var encodedBytes: ByteArray? = null;
        // Decodes one string from encodedBytes and stores it in param4[0].
        private fun decryptString(param1: Byte, param2: Byte, param3: Short, param4: Array<Any?>) {
            val bytes = encodedBytes;
            val ic = param1 * 3;
            var value = 113 - param2;
            var index = 4 - param3 * 2;
            val buffer = ByteArray(1 - ic);
            val last = 0 - ic;

            var pos = 0;
            if (bytes == null) {
                value += last;
                index++;
            }
            while (true) {
                buffer[pos] = value.toByte();
                if (pos == last) {
                    param4[0] = String(buffer, Charsets.ISO_8859_1);
                    return;
                }
                pos++;
                value += bytes!![index];
                index++;
            }
        }
        /**
         * Same keys and six-slot layout as the RESULT_OK branch of onActivityResult, so it reaches
         * handleActivityResultOk.
         */
        fun handleProvisioningResult(
            handler: PushProvisioningHandler,
            resultIntent: Intent?,
            deleteTokenSuccess: Boolean,
            request: Boolean,
            tokenService: VPToken,
            params: PushProvisioningModels.EventType?
        ) {
            dispatch(arrayOf(handler, resultIntent, deleteTokenSuccess, request, tokenService, params), 1900372308, -1900372296, System.currentTimeMillis().toInt());
        }
        fun getListener(handler: PushProvisioningHandler): k? = handler.listener

        /**
         * The one-slot array matches handleCase3, so this returns the lateinit session and throws
         * before initDependencies has run.
         */
        @JvmStatic
        fun getCardInfo(handler: PushProvisioningHandler): ProvisioningSession? {
            return dispatch(arrayOf(handler), 58838508, -58838505, System.currentTimeMillis().toInt()) as ProvisioningSession?
        }
        fun getProvisioningState(handler: PushProvisioningHandler): g? {
            return dispatch(arrayOf(handler), 77615836, -77615831, System.currentTimeMillis().toInt()) as g?;
        }
        /**
         * The four-slot array matches handleCase6. The wallet load runs under the continuation and
         * returns its list or COROUTINE_SUSPENDED.
         */
        suspend fun provisionCard(handler: PushProvisioningHandler, state: g?, card: Refreshable?): Any? {
            return suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                dispatch(arrayOf(handler, state, card, continuation), 1831713312, -1831713306, System.currentTimeMillis().toInt())
            };
        }
        /**
         * The two-slot array matches handleCase1, which replaces the stored request with state,
         * null included.
         */
        fun resetProvisioning(handler: PushProvisioningHandler, state: g?) {
            dispatch(arrayOf(handler, state), 262062178, -262062177, System.currentTimeMillis().toInt());
        }
        private fun initEncodedBytes() {
            encodedBytes = byteArrayOf();
            encodedOffset = 142;
        }
        /**
         * The cast to T is unchecked and erased, so the original Throwable is thrown unchanged.
         * The RuntimeException return type only lets callers write throw rethrow(e).
         */
        private fun <T : Throwable> rethrow(thrown: Throwable): RuntimeException {
            @Suppress("UNCHECKED_CAST")
            throw thrown as T
        }
    }
}

/**
 * Counters and string decoding shared by the provisioning flow callback.
 */
private object FlowCallbackState {
    private var nameBytes: ByteArray? = null
    private var nameSeed = 0
    private var decodeCounter = 0
    private var decodeCursor = 0
    /**
     * Updated by cacheEntry's callbacks and by decode as they branch. Every update takes % 128,
     * which keeps the values in 0 to 127.
     */
    var branchCounter = 0
    var branchCursor = 0
    private var alphabet: CharArray? = null
    private var cipherKey = '\u0000'

    init {
        initNameBytes()
        decodeCounter = 0
        decodeCursor = 1
        branchCounter = 0
        branchCursor = 1
        alphabet = charArrayOf()
        cipherKey = '\uf4e8'
    }

    /**
     * Decodes [length] characters of [encoded] and stores the result in out[0].
     */
    fun decode(length: Int, encoded: String?, shift: Byte, out: Array<Any?>) {
        val evenCheck = 2 % 2
        val chars: CharArray?
        if (encoded != null) {
            chars = encoded.toCharArray()
            val entryStep = decodeCounter + 23
            decodeCursor = entryStep % 128
            val entryParity = entryStep % 2
        } else {
            chars = null
        }
        val state = CipherState()
        var table = alphabet
        // The table is mapped char by char through the reflected method cached under -1245877677,
        // which it shares with ErrorReporter.
        if (table != null) {
            val size = table.size
            val mapped = CharArray(size)
            val tableStep = decodeCursor + 69
            decodeCounter = tableStep % 128
            val tableParity = tableStep % 2
            for (index in 0 until size) {
                val source = table[index]
                val mappedChar = try {
                    val args = arrayOf<Any?>(source.code)
                    var method: Any? = ReflectionCache.methods.get(-1245877677)
                    if (method == null) {
                        val classId = TextUtils.indexOf("", '0', 0, 0) + 936
                        val cpuTime = android.os.Process.getElapsedCpuTime()
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            classId,
                            36 - (if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1),
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val nameOut = arrayOfNulls<Any>(1)
                        methodName(zero, zero.toInt(), zero.toShort(), nameOut)
                        method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methods.put(-1245877677, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                mapped[index] = mappedChar
            }
            table = mapped
        }
        val keyValue = try {
            val args = arrayOf<Any?>(cipherKey.code)
            var method: Any? = ReflectionCache.methods.get(-1245877677)
            if (method == null) {
                val origin = PointF.length(0.0f, 0.0f)
                val type = ReflectionCache.loadClass(
                    935 - (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1),
                    ExpandableListView.getPackedPositionGroup(0L) + 35,
                    (ViewConfiguration.getPressedStateDuration() shr 16).toChar()
                ) as Class<*>
                val zero: Byte = 0
                val nameOut = arrayOfNulls<Any>(1)
                methodName(zero, zero.toInt(), zero.toShort(), nameOut)
                method = type.getMethod(nameOut[0] as String, Int::class.javaPrimitiveType)
                ReflectionCache.methods.put(-1245877677, method)
            }
            (method as Method).invoke(null, *args) as Char
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
        val result = CharArray(length)
        val evenLength: Int
        // An odd length decodes the last char alone by subtracting shift. The remaining chars are
        // decoded in pairs.
        if (length % 2 != 0) {
            evenLength = length - 1
            result[evenLength] = (chars!![evenLength].code - shift).toChar()
        } else {
            evenLength = length
        }
        if (evenLength > 1) {
            val pairStep = decodeCounter + 125
            decodeCursor = pairStep % 128
            val pairParity = pairStep % 2
            state.position = 0
            while (state.position < evenLength) {
                state.first = chars!![state.position]
                state.second = chars[state.position + 1]
                if (state.first == state.second) {
                    result[state.position] = (state.first.code - shift).toChar()
                    result[state.position + 1] = (state.second.code - shift).toChar()
                } else {
                    val pairIndex = try {
                        val args = arrayOfNulls<Any>(13)
                        args[12] = state
                        args[11] = keyValue.code
                        args[10] = state
                        args[9] = state
                        args[8] = keyValue.code
                        args[7] = state
                        args[6] = state
                        args[5] = keyValue.code
                        args[4] = state
                        args[3] = state
                        args[2] = keyValue.code
                        args[1] = state
                        args[0] = state
                        var method: Any? = ReflectionCache.methods.get(811414467)
                        if (method == null) {
                            val origin = PointF.length(0.0f, 0.0f)
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val type = ReflectionCache.loadClass(
                                449 - (if (origin > 0.0f) 1 else if (origin == 0.0f) 0 else -1),
                                (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 42,
                                (21035 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                            ) as Class<*>
                            val zero: Byte = 0
                            val nameOut = arrayOfNulls<Any>(1)
                            methodName(zero, zero.toInt(), (zero + 3).toShort(), nameOut)
                            method = type.getMethod(
                                nameOut[0] as String, Any::class.java, Any::class.java, Int::class.javaPrimitiveType,
                                Any::class.java, Any::class.java, Int::class.javaPrimitiveType, Any::class.java,
                                Any::class.java, Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                Int::class.javaPrimitiveType, Any::class.java
                            )
                            ReflectionCache.methods.put(811414467, method)
                        }
                        (method as Method).invoke(null, *args) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    if (pairIndex == state.secondColumn) {
                        val firstIndex = try {
                            val args = arrayOfNulls<Any>(11)
                            args[10] = state
                            args[9] = keyValue.code
                            args[8] = state
                            args[7] = keyValue.code
                            args[6] = keyValue.code
                            args[5] = state
                            args[4] = state
                            args[3] = keyValue.code
                            args[2] = keyValue.code
                            args[1] = state
                            args[0] = state
                            var method: Any? = ReflectionCache.methods.get(-2055731456)
                            if (method == null) {
                                val classId = Color.red(0) + 1535
                                val complexValue = TypedValue.complexToFloat(0)
                                val type = ReflectionCache.loadClass(
                                    classId,
                                    (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1) + 35,
                                    (-1 - TextUtils.lastIndexOf("", '0')).toChar()
                                ) as Class<*>
                                val zero: Byte = 0
                                val nameLength = nameBytes!!.size.toByte()
                                val nameOut = arrayOfNulls<Any>(1)
                                methodName(zero, zero.toInt(), nameLength.toShort(), nameOut)
                                method = type.getMethod(
                                    nameOut[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                    Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Any::class.java, Int::class.javaPrimitiveType, Any::class.java
                                )
                                ReflectionCache.methods.put(-2055731456, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else if (state.firstRow == state.secondRow) {
                        // Chars in the same row each move one column left with wrap-around. With
                        // width 6, column 0 becomes 5.
                        state.firstColumn = (state.firstColumn + keyValue.code - 1) % keyValue.code
                        state.secondColumn = (state.secondColumn + keyValue.code - 1) % keyValue.code
                        val firstIndex = state.firstRow * keyValue.code + state.firstColumn
                        val secondIndex = state.secondRow * keyValue.code + state.secondColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    } else {
                        val firstIndex = state.firstRow * keyValue.code + state.secondColumn
                        val secondIndex = state.secondRow * keyValue.code + state.firstColumn
                        result[state.position] = table!![firstIndex]
                        result[state.position + 1] = table[secondIndex]
                    }
                }
                state.position += 2
            }
        }
        for (index in 0 until length) {
            result[index] = (result[index].code xor 0x359a).toChar()
        }
        val decoded = String(result)
        val exitStep = decodeCursor + 91
        decodeCounter = exitStep % 128
        val exitParity = exitStep % 2
        out[0] = decoded
    }

    /**
     * Builds a reflective method name from [nameBytes] and stores it in out[0].
     */
    private fun methodName(seed: Byte, offset: Int, start: Short, out: Array<Any?>) {
        // Builds 1 - 2*seed bytes, so seed 0 gives one byte. The first byte is start*2 + 103, and
        // each later byte adds nameBytes[cursor], with cursor starting at 3 - 2*offset and
        // incremented before each read.
        var value = start * 2 + 103
        val doubledSeed = seed * 2
        var cursor = 3 - offset * 2
        val source = nameBytes
        val bytes = ByteArray(1 - doubledSeed)
        val last = 0 - doubledSeed
        var index: Int
        if (source == null) {
            value += last
            index = 0
        } else {
            index = 0
        }
        while (true) {
            cursor++
            bytes[index] = value.toByte()
            val nextIndex = index + 1
            if (index == last) {
                out[0] = String(bytes, Charsets.ISO_8859_1)
                return
            }
            value += source!![cursor]
            index = nextIndex
        }
    }

    private fun initNameBytes() {
        nameBytes = byteArrayOf()
        nameSeed = 97
    }
}

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. " +
            "New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
    )
)


// Key table, seed and mode flags for the texts of the rejection block in provisionCard
private val lambdaKeyChars = charArrayOf()
private val lambdaSeed = 1445548062
/**
 * decodeFromBytes is true, so decodeLambdaText always takes the byte path, and neither
 * decodeFromChars nor the codes path is reached.
 */
private val decodeFromChars = true
private val decodeFromBytes = true
private val lambdaNameBytes = byteArrayOf()

/**
 * Decodes text in reverse order through a mapped key table. Output char i comes from input char
 * length-1-i, looked up in the table and lowered by a shift that a reflected method derives from
 * lambdaSeed. The byte path adds offset to each byte before the lookup, while the char and code
 * paths subtract it.
 */
private fun decodeLambdaText(codes: IntArray?, byteText: String?, charText: String?, offset: Int): String {
    val chars = charText?.toCharArray()
    val bytes = byteText?.toByteArray(Charsets.ISO_8859_1)
    val cursor = DecodeCursor()
    try {
        // The key table is mapped through a reflectively loaded method first
        val table = CharArray(lambdaKeyChars.size)
        for (k in lambdaKeyChars.indices) {
            var method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[844744935]
            if (method == null) {
                val owner = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(
                    1570 - Drawable.resolveOpacity(0, 0),
                    35 - TextUtils.lastIndexOf("", '0', 0, 0),
                    (TextUtils.indexOf("", "", 0) + 2973).toChar()
                ) as Class<*>
                // Each mapped table char comes from a reflected char method cached under
                // 844744935. Its name is built by decodeMethodName.
                method = owner.getMethod(decodeMethodName(0, 0, 1), Int::class.javaPrimitiveType)
                com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[844744935] = method
            }
            table[k] = (method as Method).invoke(null, lambdaKeyChars[k].code) as Char
        }

        var shiftMethod = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[843897544]
        if (shiftMethod == null) {
            val owner = com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(
                1640 - TextUtils.lastIndexOf("", '0', 0, 0),
                35 - TextUtils.indexOf("", "", 0, 0),
                (500 - Color.blue(0)).toChar()
            ) as Class<*>
            shiftMethod = owner.getMethod(decodeMethodName(0, 0, 0), Int::class.javaPrimitiveType)
            com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[843897544] = shiftMethod
        }
        val shift = (shiftMethod as Method).invoke(null, lambdaSeed) as Int

        if (!decodeFromBytes) {
            if (decodeFromChars) {
                cursor.length = chars!!.size
                val result = CharArray(cursor.length)
                cursor.index = 0
                while (cursor.index < cursor.length) {
                    result[cursor.index] =
                        (table[chars[cursor.length - 1 - cursor.index].code - offset].code - shift).toChar()
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    advanceCursor(
                        cursor,
                        (Process.myTid() shr 22) + 69,
                        KeyEvent.getDeadChar(0, 0) + 34,
                        (52708 - (if (scrollFriction > 0f) 1 else if (scrollFriction == 0f) 0 else -1)).toChar()
                    )
                }
                return String(result)
            }
            cursor.length = codes!!.size
            val result = CharArray(cursor.length)
            cursor.index = 0
            while (cursor.index < cursor.length) {
                result[cursor.index] = (table[codes[cursor.length - 1 - cursor.index] - offset].code - shift).toChar()
                cursor.index++
            }
            return String(result)
        }

        // Bytes are signed. ISO-8859-1 byte 0xE9 reads as -23, so with offset 127 it selects table
        // index 104. cursor.index is advanced only through advanceCursor.
        cursor.length = bytes!!.size
        val result = CharArray(cursor.length)
        cursor.index = 0
        while (cursor.index < cursor.length) {
            result[cursor.index] = (table[bytes[cursor.length - 1 - cursor.index] + offset].code - shift).toChar()
            advanceCursor(
                cursor,
                TextUtils.getTrimmedLength("") + 69,
                (KeyEvent.getMaxKeyCode() shr 16) + 34,
                (TextUtils.lastIndexOf("", '0', 0, 0) + 52708).toChar()
            )
        }
        return String(result)
    } catch (e: Throwable) {
        throw e.cause ?: e
    }
}

// Moves the cursor on through a reflectively loaded method
private fun advanceCursor(cursor: DecodeCursor, classId: Int, classSize: Int, classKey: Char) {
    // The method is cached under -1148378032, so the class arguments matter only on the first
    // call. Later calls with other arguments reuse the same method.
    var method = com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[-1148378032]
    if (method == null) {
        method = (com.pelvinex.android.vdca.app.runtime.ReflectionCache.loadClass(classId, classSize, classKey) as Class<*>)
            .getMethod("", Any::class.java, Any::class.java)
        com.pelvinex.android.vdca.app.runtime.ReflectionCache.methods[-1148378032] = method
    }
    (method as Method).invoke(null, cursor, cursor)
}

/**
 * Builds 1 - 3*lengthSeed bytes, so lengthSeed 0 gives one byte. The first byte is valueSeed*54 +
 * 67, and each later byte subtracts table[position], starting at position 4 - 3*start.
 */
private fun decodeMethodName(start: Int, lengthSeed: Int, valueSeed: Int): String {
    val lengthStep = lengthSeed * 3
    var value = valueSeed * 54 + 67
    var position = 3 - start * 3
    val table = lambdaNameBytes
    val out = ByteArray(1 - lengthStep)
    val last = 0 - lengthStep
    var k = 0
    while (true) {
        out[k] = value.toByte()
        position++
        if (k == last) {
            return String(CharArray(out.size) { (out[it].toInt() and 0xff).toChar() })
        }
        val step = table[position]
        k++
        value = -step + value
    }
}


/** Decodes the strings of the error report sent on the main dispatcher. */
private object ProvisioningErrorStrings {
    private val methodNameBytes: ByteArray? = byteArrayOf()
    private const val METHOD_NAME_SEED = 129
    private const val CHAR_KEY = -109630798

    /**
     * For each char, offset is added and the sum passed to a reflected char method with CHAR_KEY.
     * state is then advanced through a second reflected method, because state.index is changed
     * nowhere else. A positive shift rotates the result left, and reverse then flips it.
     */
    fun decode(offset: Int, shift: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
        val source = encoded?.toCharArray()
        val state = DecoderState()
        var result = CharArray(length)
        state.index = 0
        while (state.index < length) {
            state.current = source!![state.index]
            result[state.index] = (offset + state.current.code).toChar()
            val position = state.index
            val ch = result[position]
            result[position] = unwrapping {
                var method = ReflectionLoader.methods[191352537]
                if (method == null) {
                    val type = ReflectionLoader.loadClass(
                        -16775361 - Color.rgb(0, 0, 0),
                        36 - SystemClock.uptimeMillis().compareTo(0L),
                        (27146 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)).toChar()
                    ) as Class<*>
                    val seed = 0.toByte()
                    val size = seed
                    val name = arrayOfNulls<Any>(1)
                    methodName(seed.toShort(), size.toShort(), size.toInt(), name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionLoader.methods[191352537] = method
                }
                (method as Method).invoke(null, ch.code, CHAR_KEY) as Char
            }
            unwrapping {
                var method = ReflectionLoader.methods[-939326053]
                if (method == null) {
                    val type = ReflectionLoader.loadClass(
                        1854 - TextUtils.lastIndexOf("", '0', 0, 0),
                        36 - signOf(AudioTrack.getMaxVolume()),
                        (SystemClock.elapsedRealtime().compareTo(0L) + 27145).toChar()
                    ) as Class<*>
                    val seed = (METHOD_NAME_SEED and 7).toByte()
                    val size = (seed - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    methodName(seed.toShort(), size.toShort(), size.toInt(), name)
                    method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionLoader.methods[-939326053] = method
                }
                (method as Method).invoke(null, state, state)
            }
        }
        // A left rotation by shift. With length 5 and shift 2, "abcde" becomes "cdeab": chars from
        // index 2 move to the front and the first two move to the end. shift must not exceed
        // length.
        if (shift > 0) {
            state.shift = shift
            val copy = CharArray(length)
            System.arraycopy(result, 0, copy, 0, length)
            System.arraycopy(copy, 0, result, length - state.shift, state.shift)
            System.arraycopy(copy, state.shift, result, 0, length - state.shift)
        }
        // The reversal loop also advances state.index through the reflected method.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = result[length - state.index - 1]
                unwrapping {
                    var method = ReflectionLoader.methods[-939326053]
                    if (method == null) {
                        val type = ReflectionLoader.loadClass(
                            1855 - ExpandableListView.getPackedPositionGroup(0L),
                            signOf(ViewConfiguration.getScrollFriction()) + 34,
                            (27145 - MotionEvent.axisFromString("")).toChar()
                        ) as Class<*>
                        val seed = (METHOD_NAME_SEED and 7).toByte()
                        val size = (seed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        methodName(seed.toShort(), size.toShort(), size.toInt(), name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionLoader.methods[-939326053] = method
                    }
                    (method as Method).invoke(null, state, state)
                }
            }
            result = reversed
        }
        out[0] = String(result)
    }

    // Rethrows the cause of a failed reflective call where there is one
    private inline fun <T> unwrapping(block: () -> T): T {
        try {
            return block()
        } catch (e: Throwable) {
            throw e.cause ?: e
        }
    }

    private fun signOf(value: Float): Int = if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1

    /**
     * Builds size*3 + 1 bytes. The first byte is seed*2 + 104, and each later byte adds
     * methodNameBytes[cursor], starting from cursor 4 - 3*position.
     */
    private fun methodName(seed: Short, size: Short, position: Int, out: Array<Any?>) {
        var value = seed * 2 + 104
        val last = size * 3
        var cursor = 4 - position * 3
        val bytes = methodNameBytes
        val result = ByteArray(last + 1)
        var index = 0
        if (bytes == null) {
            val previous = cursor
            cursor++
            value += previous
        }
        while (true) {
            result[index] = value.toByte()
            if (index == last) {
                // Each byte becomes one char with a zero high byte
                out[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                return
            }
            index++
            val next = bytes!![cursor]
            cursor++
            value = next + value
        }
    }
}

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl", "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl")
)

/**
 * Coroutine body that logs the requested provision type, registers the result
 * listener on the handler and then runs the provisioning for that type.
 */
internal class ProvisionCoroutine3(
    private val provisionType: ProvisionType,
    private val handler: PushProvisioningHandler,
    private val listener: ProvisioningResultListener
) {

    /**
     * scope is not used. The listener is stored before the branch, so checkIdentityVerification
     * and the refusal for other types report to the same listener.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        HttpLogger.log("" + provisionType)
        PushProvisioningHandler.setResultListener(handler, listener)

        when (provisionType) {
            ProvisionType.GooglePayPushProvision ->
                PushProvisioningHandler.provisionToGooglePay(handler, provisionType)
            // Every other type is handled on the main thread
            else -> withContext(Dispatchers.Main) {
                PushProvisioningHandler.handleOtherProvisionType(listener, handler)
            }
        }
    }
}

// The obfuscator's string helper that the merged pieces call; the tree holds neither it nor its table.
// Nothing is decoded: it puts "" in out[0], so a lookup of a hidden name finds nothing.
private fun decodeString(seed: Char, offset: Int, length: Int, out: Array<Any?>) {
    out[0] = ""
}
