package com.pelvinex.android.vdca.app.provisioning2

import android.graphics.Color
import android.graphics.PointF
import android.os.SystemClock
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.analytics4.AnalyticsLogger
import com.pelvinex.android.vdca.app.androidwallet.ConfirmProvisioningApi
import com.pelvinex.android.vdca.app.androidwallet.EligibilityCheckRequest
import com.pelvinex.android.vdca.app.androidwallet.PayloadType
import com.pelvinex.android.vdca.app.androidwallet.ProvisionActionFactory
import com.pelvinex.android.vdca.app.androidwallet.SamsungEncryptPayload
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningServices
import com.pelvinex.android.vdca.app.samsungpay.ProvisioningSession
import com.pelvinex.android.vdca.app.session4.SessionManager
import com.pelvinex.android.vdca.app.weakref.WeakRefHolder
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioningService.model.PushProvisioningModels
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Deprecated(message = "This is deprecated in favor of new impl with crash handling. New feature addition is this impl is strictly not advised.", replaceWith = ReplaceWith(
    "VisaPushProvisioningInterfaceImpl",
    "com.pelvinex.mobileEnablement.featureModuleCore.pushProvisioning.interfaces.VisaPushProvisioningInterfaceImpl"
))
internal class PushProvisioningHandler : ProvisioningService {
    private lateinit var config: HttpConfiguration
    private lateinit var cardDataStore: ProvisioningSession
    private lateinit var analytics: EligibilityCheckRequest
    private lateinit var tokenStore: ConfirmProvisioningApi
    private lateinit var encryptPayloadAction: SamsungEncryptPayload
    private var cardState: SessionManager
    private lateinit var cardDataSource: ServiceContext
    private var walletId: String? = null
    private val cacheEntry: ProvisioningFlowListener

    private fun startProvisioning(
        requestId: String? = null,
        params: PushProvisioningModels.ProvisioningParams,
        walletName: String? = null,
        sessionId: String,
    ) {
        // Each call starts a new, unscoped coroutine on the IO dispatcher and returns before
        // provisioning completes.
        CoroutineScope(Dispatchers.IO).launch {
            provisionCard(requestId, params, walletName, sessionId)
        }
    }

    private fun startProvisioningAsync(
        requestId: String,
        params: PushProvisioningModels.ProvisioningParams,
        walletName: String,
        sessionId: String,
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // sessionId comes before walletName here, unlike the parameter order of this method.
            pushProvision(requestId, params, sessionId, walletName)
        }
    }

    // Registers the flow listener and builds the provisioning actions.
    private fun initDependencies() {
        WeakRefHolder.setRef(cacheEntry)

        cardDataStore = ProvisioningServices.factory.createSession()

        // cardState must be set before this runs.
        cardDataSource = cardState.createPaymentConfig()
        config = cardState.accountRepository

        val factory = ProvisionActionFactory
        // setup must run before any create call below.
        factory.setup(cardDataSource, config)

        // Throws ClassCastException if the factory returns another type for this payload type.
        analytics = factory.create(PayloadType.CHECK_ELIGIBILITY) as EligibilityCheckRequest
        encryptPayloadAction = factory.create(PayloadType.SAMSUNG_ENCRYPT_PAYLOAD) as SamsungEncryptPayload
        tokenStore = factory.create(PayloadType.ANDROID_CONFIRM_PROVISIONING) as ConfirmProvisioningApi
    }

    private fun logCardBrandEvent() {
        // View.combineMeasuredStates(0, 0) and PointF.length(0f, 0f) are both 0, so the length
        // argument is 21.
        val nameChar = (View.combineMeasuredStates(0, 0) + 7068).toChar()
        val nameOffset = (android.os.Process.myTid() shr 22) + 439
        val length = PointF.length(0.0f, 0.0f)
        val nameLength = (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 21
        val nameResult = arrayOfNulls<Any>(1)
        decodeString(nameChar, nameOffset, nameLength, nameResult)
        // decodeString must store a String in slot 0; a null or other type throws here.
        val eventName = (nameResult[0] as String).intern()

        val categoryChar = (Color.blue(0) + 25548).toChar()
        val categoryOffset = Color.red(0) + 947
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // elapsedRealtimeNanos is positive after boot, which makes the length 32.
        val categoryLength = 33 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1)
        val categoryResult = arrayOfNulls<Any>(1)
        decodeString(categoryChar, categoryOffset, categoryLength, categoryResult)
        val eventCategory = (categoryResult[0] as String).intern()

        // With no current card or brand, an empty string is logged as the brand.
        AnalyticsLogger.logEvent(eventName, eventCategory, ProvisioningCardCache.currentCardInformation()?.cardBrand?.name.orEmpty())
    }

    private fun reportProvisioningEvent(eventButton: String, eventPosition: String, eventStatus: String) {
        // With the pressed-state duration and edge slop below 65536, both shifts are 0. The
        // arguments are then 7068, 439 and 21, the same as the event name in logCardBrandEvent.
        val nameChar = ((ViewConfiguration.getPressedStateDuration() shr 16) + 7068).toChar()
        val nameOffset = 439 - (ViewConfiguration.getEdgeSlop() shr 16)
        val nameLength = View.MeasureSpec.getSize(0) + 21
        val nameResult = arrayOfNulls<Any>(1)
        decodeString(nameChar, nameOffset, nameLength, nameResult)
        val eventName = (nameResult[0] as String).intern()

        // resolveSize(0, 0) returns 0 for an UNSPECIFIED spec. The shift is 0 for any scroll bar
        // size below 256, which gives the arguments 20484, 938 and 9.
        val panelChar = (View.resolveSize(0, 0) + 20484).toChar()
        val panelOffset = (ViewConfiguration.getScrollBarSize() shr 8) + 938
        val panelLength = 9 - View.MeasureSpec.getSize(0)
        val panelResult = arrayOfNulls<Any>(1)
        decodeString(panelChar, panelOffset, panelLength, panelResult)
        val eventPanel = (panelResult[0] as String).intern()

        AnalyticsLogger.logExtendedEvent(eventName, eventPanel, eventButton, eventPosition, eventStatus, ProvisioningCardCache.currentCardInformation()?.cardBrand?.name.orEmpty())
    }
}
