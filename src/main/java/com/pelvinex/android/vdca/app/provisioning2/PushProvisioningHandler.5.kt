package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.error4.ErrorMapper
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.logging3.QueryEncoder
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.payload2.ValidatorFactory
import com.pelvinex.android.vdca.app.provisioning8.TokenProvisioner
import com.pelvinex.android.vdca.app.result3.Result2
import com.pelvinex.android.vdca.app.payload5.ValidatePayloadRequest
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.samsungpay2.SamsungPayProvisioner
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.wallet3.Refreshable
import com.pelvinex.android.vdca.app.wallet3.SupportedWalletLoader
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletRequest
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels.CardInformation
import kotlin.Deprecated
import kotlin.ReplaceWith
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@Deprecated(
    message = "This is deprecated in favor of new impl with crash handling. " +
            "New feature addition is this impl is strictly not advised.",
    replaceWith = ReplaceWith("VisaPushProvisioningInterfaceImpl",
        "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
    )
)
/**
 * Holds per-card state between calls. cardInformation and supportedWallets are overwritten only by
 * a successful payload validation, and the error paths leave them as they were.
 */
class PushProvisioningHandler : ProvisioningService {

    private var appConfig: TokenProvisioner? = null
    /**
     * cardDataSource and config must be assigned before fetchSupportedWallets runs, otherwise
     * building the validator throws UninitializedPropertyAccessException. The same holds for
     * cardDataStore before a successful response is handled.
     */
    private lateinit var cardDataSource: ServiceContext
    private lateinit var cardDataStore: ProvisioningSession
    /**
     * May stay null. It is passed to loadSupportedWallets as it is.
     */
    private var cardDataSource2: SamsungPayProvisioner? = null
    private val walletRepository = SupportedWalletLoader()

    private var cardInformation: CardInformation? = null
    private var walletId: String? = null
    /**
     * Starts empty, so a first call that ends in an error or unmatched result returns an empty
     * list.
     */
    private var supportedWallets: List<VPSupportedWallet> = emptyList()
    private lateinit var cardState: SessionManager
    private lateinit var config: HttpConfiguration

    /**
     * Validates the card payload, loads the wallets the card can be pushed to
     * and reports failures through the error dispatch and analytics.
     */
    private suspend fun fetchSupportedWallets(
        request: VPSupportedWalletRequest,
        refreshable: Refreshable
    ): List<VPSupportedWallet> {
        // A new validator is built on every call from the current cardDataSource and config.
        val remote = ValidatorFactory.create(cardDataSource, config)
        val requestKeyArgs = arrayOfNulls<Any>(1)
        decodeString(
            (ExpandableListView.getPackedPositionForChild(0, 0).compareTo(0L) + 34386).toChar(),
            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 81,
            15 - SystemClock.uptimeMillis().compareTo(0L),
            requestKeyArgs
        )
        // decodeString hands back its result through slot 0 of the one-element array. Anything
        // other than a String there makes the cast throw.
        val requestKey = (requestKeyArgs[0] as String).intern()
        val requestTagArgs = arrayOfNulls<Any>(1)
        decodeString(
            (ViewConfiguration.getFadingEdgeLength() shr 16).toChar(),
            96 - ViewConfiguration.getScrollFriction().compareTo(0.0f),
            TextUtils.indexOf("", '0', 0) + 6,
            requestTagArgs
        )
        val requestTag = (requestTagArgs[0] as String).intern()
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
                // The brand argument falls back to an empty string when no current card
                // information is held.
                AnalyticsLogger.logEvent(eventName, eventDetail, CardInformationHolder.current()?.cardBrand?.name ?: "")
                // The device id is stored before the card is built, so it stays set even if the
                // brand lookup below throws.
                cardDataStore.setDeviceId(response.confirmation)

                // A missing name on account becomes an empty string.
                val account = response.paymentInstrument.nameOnAccount ?: ""
                // CardBrand.valueOf throws IllegalArgumentException unless cardBrand exactly
                // matches a constant name. By then the analytics event and device id have already
                // taken effect.
                val card = CardInformation(
                    PushProvisioningModels.CardBrand.valueOf(response.paymentInstrument.cardBrand),
                    response.paymentInstrument.last4,
                    request.encPayload,
                    account
                )
                // Stored before wallet loading, so it is kept even when loading reports a failure.
                cardInformation = card

                val methods = collectEligibleMethods(response.supportedFeatures, response.supportedProperties)
                val pair = walletRepository.loadSupportedWallets(
                    card.encPayload, methods, appConfig, cardDataSource2, card
                )
                // Taken from the pair even when a failure is also present, so the returned list
                // can be non-empty on that path.
                supportedWallets = pair.first

                val failure = pair.second
                // A loading failure takes precedence. Wallets are then returned but never passed
                // to storeSupportedWallets.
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
                        CardInformationHolder.current()?.cardBrand?.name ?: "")
                    // dispatch receives the continuation. If it returns COROUTINE_SUSPENDED, this
                    // function suspends until that continuation is resumed; any other value lets
                    // execution continue at once.
                    suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                        dispatch(arrayOf<Any?>(this, refreshable, ErrorCode.ApiError, failure, continuation), 500782816, -500782805, System.identityHashCode(
                                this
                            ))
                    }
                } else {
                    // An empty list with no failure counts as the NoWallets case, not a success.
                    if (supportedWallets.isNotEmpty()) {
                        storeSupportedWallets(refreshable, supportedWallets)
                    } else {
                        // Here the error is dispatched before the analytics event is logged, which
                        // is the reverse of the ApiError branches.
                        suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                            dispatch(arrayOf<Any?>(this, refreshable, ErrorCode.NoWallets, null, continuation, 4, null), -1015561191, 1015561200, 4)
                        }
                        // Mapped with a null failure because no API failure exists on this path.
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
                            noWalletsReason, noWalletsError.type.code, CardInformationHolder.current()?.cardBrand?.name ?: "")
                    }
                }
            }
            is Result2.Error -> {
                // Nothing from the failed request is written to the card state.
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
                    QueryEncoder.extractCode(failure).toString(), error.type.code, CardInformationHolder.current()?.cardBrand?.name ?: "")
                // The analytics event is logged before dispatch, so it is recorded even if
                // dispatch suspends or throws.
                suspendCoroutineUninterceptedOrReturn<Any?> { continuation ->
                    dispatch(arrayOf<Any?>(this, refreshable, ErrorCode.ApiError, failure, continuation), 500782816, -500782805, System.identityHashCode(this))
                }
            }
            else -> {
                // Covers any other Result2 case. It only logs, with no dispatch and no state
                // change.
                val messageArgs = arrayOfNulls<Any>(1)
                decodeString(
                    ((ViewConfiguration.getJumpTapTimeout() shr 16) + 21485).toChar(),
                    169 - ExpandableListView.getPackedPositionType(0L),
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 51,
                    messageArgs
                )
                HttpLogger.logInfo((messageArgs[0] as String).intern())
            }
        }

        // Returns the field, not a local. After the error or unmatched branches, the caller gets
        // whatever the previous successful call left, or the empty list if there was none.
        return supportedWallets
    }

}
