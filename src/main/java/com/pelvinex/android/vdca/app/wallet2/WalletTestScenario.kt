/*
 * Intercepts the provisioning callbacks in a test setup. Each of the four overridden callbacks
 * logs what it received and then forwards a fixed answer to the delegate instead of the received
 * one. Both supported-wallet callbacks, success or error, are answered through
 * sendSupportedWallets with one ReadyToProvision wallet for the scenario's provisionType. Both
 * card-provisioning callbacks are answered through sendSessionExpired with a SessionExpired error.
 * The scenario name and the wallet's text fields are rebuilt at run time by the companion's
 * decoders, which read encoded tables and call helper methods found by reflection and cached in
 * ReflectionCache. The companion's counters are shared by all instances and are stepped modulo 128
 * along several of these paths.
 */
package com.pelvinex.android.vdca.app.wallet2

import android.graphics.Color
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.AndroidCharacter
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView

import com.pelvinex.android.vdca.app.logging2.ProvisionTypeNames
import com.pelvinex.android.vdca.app.logging2.WalletTokenResolver
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceDetail
import com.pelvinex.mobileEnablement.pushProvisioning.VPDeviceType
import com.pelvinex.mobileEnablement.pushProvisioning.VPError
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.pushProvisioning.VPToken
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.pushProvisioning.ErrorCode
import com.pelvinex.mobileEnablement.pushProvisioning.VPCardProvisioningResponse
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWalletResponse
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningService
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisioningObserver

import java.lang.reflect.Method

/**
 * Scenario for testing SDK. Receiving callbacks from [p] and sending different
 * responses to the shell. For example, if all config requests shell to go through, but an error is
 * returned by the SDK, [WalletTestScenario] can replace error responses with successful responses.
 * If SDK responds with success, but shell needs to receive error, [WalletTestScenario] can send
 * custom error responses to the shell.
 */
class WalletTestScenario constructor(
    observer: ProvisioningObserver,
    provisionType: ProvisionType = ProvisionType.GooglePayPushProvision
) : ProvisioningScenario(observer, provisionType) {

    /**
     * Prepended to every log line and built once in init as "TestScenario: " plus the decoded
     * scenario name, so it never changes for an instance. The supported-wallet messages follow the
     * name directly, while the card-provisioning messages start with a space.
     */
    private val logPrefix: String

    /**
     * Picks the encoded entry for the scenario name from provisionType. GooglePayPushProvision and
     * any type not listed decode through decodeString, while SamsungPayPushProvision and
     * VCEHPushProvision decode through decodeCharString. Because the when has an else,
     * scenarioName is assigned exactly once on every path, so logPrefix can be built after it.
     */
    init {
        val scenarioName: String
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> {
                val uptimeMillis = SystemClock.uptimeMillis()
                // The decoders return their result through a one-element array. holder[0] is cast
                // to a non-null String, so a decoder that left it null would make the cast throw
                // instead of producing a blank name.
                val holder = arrayOfNulls<Any>(1)
                decodeString(
                    14 - TextUtils.getOffsetBefore("", 0),
                    (-114 - (ViewConfiguration.getTouchSlop() shr 8)).toByte(),
                    12181665 - View.MeasureSpec.makeMeasureSpec(0, 0),
                    (ViewConfiguration.getWindowTouchSlop() shr 8).toShort(),
                    uptimeMillis.compareTo(0L) - 211926515,
                    holder
                )
                // intern() returns the pooled instance of the decoded text, so equal names decoded
                // by several instances share one String object.
                scenarioName = (holder[0] as String).intern()
            }
            ProvisionType.SamsungPayPushProvision -> {
                val holder = arrayOfNulls<Any>(1)
                // The arguments are the key char, the start offset into encodedChars and the
                // character count, in that order. Each is computed from platform calls at run
                // time.
                decodeCharString(
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toChar(),
                    ViewConfiguration.getKeyRepeatTimeout() shr 16,
                    (ViewConfiguration.getFadingEdgeLength() shr 16) + 46,
                    holder
                )
                scenarioName = (holder[0] as String).intern()
            }
            ProvisionType.VCEHPushProvision -> {
                val holder = arrayOfNulls<Any>(1)
                decodeCharString(
                    (View.MeasureSpec.makeMeasureSpec(0, 0) + 41370).toChar(),
                    (ViewConfiguration.getDoubleTapTimeout() shr 16) + 46,
                    Process.getGidForName("") + 47,
                    holder
                )
                scenarioName = (holder[0] as String).intern()
            }
            else -> {
                // The same five decodeString inputs as the GooglePayPushProvision branch, computed
                // into locals first. lengthSeed feeds the length lookup, xorKey and shift alter
                // each later character, startSeed goes to the first-character helper, and offset
                // selects where reading in the table starts.
                val lengthSeed = 4 - Color.blue(0)
                val xorKey = (48 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toByte()
                val startSeed = 12181626 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                val uptimeMillis = SystemClock.uptimeMillis()
                val shift = (uptimeMillis.compareTo(0L) - 1).toShort()
                val minVolume = AudioTrack.getMinVolume()
                // The nested if reduces minVolume to its sign, -1, 0 or 1, the same way
                // Float.compareTo(0f) would, and that sign moves the offset by one. The same sign
                // idiom recurs throughout the decoder arguments below.
                val offset = -211926470 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)
                val holder = arrayOfNulls<Any>(1)
                decodeString(lengthSeed, xorKey, startSeed, shift, offset, holder)
                scenarioName = (holder[0] as String).intern()
            }
        }
        logPrefix = "TestScenario: $scenarioName"
    }

    /** Supported wallets success: logs the replaced status and answers with ReadyToProvision wallets. */
    override fun onProgress(
        service: ProvisioningService,
        responseData: VPSupportedWalletResponse
    ) {
        // Scans for the first wallet whose code equals this scenario's provisionType. Non-matching
        // wallets are skipped with continue, and the loop breaks right after the first match, so
        // at most one message is logged. An empty list or no match logs nothing but still reaches
        // sendSupportedWallets.
        for (wallet in responseData.wallets) {
            // Steps the shared counters; the parity of step chooses the branch. For example, with
            // flowCounter at its initial 1, step is 58, flowState becomes 58, and 58 is even, so
            // the else branch runs. Both counters live in the companion, so the branch taken
            // depends on earlier calls from any instance.
            val step = flowCounter + 57
            flowState = step % 128
            val token: VPToken
            if (step % 2 != 0) {
                token = WalletTokenResolver.findToken(wallet)
                val walletType = wallet.code
                val scenarioType = provisionType
                val trap = 20 / 0
                if (walletType != scenarioType) {
                    continue
                }
            } else {
                // findToken runs before the code check, so it is called for every wallet visited,
                // matching or not.
                token = WalletTokenResolver.findToken(wallet)
                if (wallet.code != provisionType) {
                    continue
                }
            }
            // Reached only for the wallet whose code matched.
            val next = flowState + 79
            flowCounter = next % 128
            // Only a token that is not already ReadyToProvision is logged as replaced. The answer
            // sent afterwards is the same either way, because it is built from scratch and not
            // from this token.
            if (token.provisionStatus != VPProvisionStatus.ReadyToProvision) {
                when (provisionType) {
                    ProvisionType.GooglePayPushProvision -> {
                        ProvisionTypeNames.print(
                            logPrefix + "getSupportedWallets: replaced success GOOGLE PAY " + token.provisionStatus.name +
                                    " with success GOOGLE PAY ReadyToProvision"
                        )
                    }
                    // Only this branch also steps the counters, taking flowCounter + 109 modulo
                    // 128 into flowState.
                    ProvisionType.SamsungPayPushProvision -> {
                        ProvisionTypeNames.print(
                            logPrefix + "getSupportedWallets: replaced success SAMSUNG PAY " + token.provisionStatus.name +
                                    " with success SAMSUNG PAY ReadyToProvision"
                        )
                        val samsungStep = flowCounter + 109
                        flowState = samsungStep % 128
                    }
                    ProvisionType.VCEHPushProvision -> {
                        ProvisionTypeNames.print(
                            logPrefix + "getSupportedWallets: replaced success Click to Pay " + token.provisionStatus.name +
                                    " with success Click to Pay ReadyToProvision"
                        )
                    }
                    else -> {
                    }
                }
            }
            break
        }
        // Runs after the scan whether or not a match was found, so the delegate receives the
        // synthetic wallet list in place of responseData.
        sendSupportedWallets(service)
        val step = flowCounter + 65
        flowState = step % 128
        if (step % 2 != 0) {
            throw NullPointerException()
        }
    }

    /** Supported wallets error: logs the replaced error and answers with ReadyToProvision wallets. */
    override fun onInitError(service: ProvisioningService, error: VPError) {
        // The incoming error is only logged, through its code and description, and is never passed
        // on. The delegate instead receives the same wallet list that onProgress sends, so an
        // error here looks like a success downstream.
        val step = flowCounter + 85
        flowState = step % 128
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + "getSupportedWallets: replaced error GOOGLE PAY " + error.code + " " + error.description +
                            " with success GOOGLE PAY ReadyToProvision"
                )
            }
            ProvisionType.SamsungPayPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + "getSupportedWallets: replaced error SAMSUNG PAY " + error.code + " " + error.description +
                            " with success SAMSUNG PAY ReadyToProvision"
                )
            }
            ProvisionType.VCEHPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + "getSupportedWallets: replaced error Click to Pay " + error.code + " " + error.description +
                            " with success Click to Pay ReadyToProvision"
                )
                val next = flowState + 101
                flowCounter = next % 128
            }
            else -> {
            }
        }

        // Same substitution as in onProgress: the delegate's onProgress is called with one
        // ReadyToProvision wallet for provisionType.
        sendSupportedWallets(service)
    }

    /** Card provisioning success: logs the replacement and answers with a session expired error. */
    override fun onInitSuccess(
        service: ProvisioningService,
        data: VPCardProvisioningResponse
    ) {
        // data is not read: whatever succeeded, the delegate is told the session expired. The log
        // text takes code and description from ErrorCode.SessionExpired, the same constant that
        // sendSessionExpired builds its VPError from, so the logged error and the delivered error
        // agree.
        val step = flowCounter + 47
        flowState = step % 128
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + " startCardProvisioning: replaced success GOOGLE PAY  with error GOOGLE PAY " +
                            ErrorCode.SessionExpired.code + " " + ErrorCode.SessionExpired.description
                )
            }
            ProvisionType.SamsungPayPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + " startCardProvisioning: replaced success SAMSUNG PAY  with error SAMSUNG PAY " +
                            ErrorCode.SessionExpired.code + " " + ErrorCode.SessionExpired.description
                )
                val next = flowCounter + 25
                flowState = next % 128
            }
            ProvisionType.VCEHPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + " startCardProvisioning: replaced success Click to Pay  with error Click to Pay " +
                            ErrorCode.SessionExpired.code + " " + ErrorCode.SessionExpired.description
                )
            }
            else -> {
            }
        }

        // Delivers the substitute error through the delegate's onCancel.
        sendSessionExpired(service)
    }

    /** Card provisioning error: logs the replacement and answers with a session expired error. */
    override fun onCancel(service: ProvisioningService, error: VPError) {
        // Unlike onInitSuccess, the original error's code and description appear in the log before
        // the substituted SessionExpired values. The original VPError object itself is dropped and
        // only the new one is delivered.
        val step = flowCounter + 41
        flowState = step % 128
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + " startCardProvisioning: replaced error GOOGLE PAY " + error.code + " " + error.description +
                            " with error GOOGLE PAY " + ErrorCode.SessionExpired.code + " " + ErrorCode.SessionExpired.description
                )
            }
            ProvisionType.SamsungPayPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + " startCardProvisioning: replaced error SAMSUNG PAY " + error.code + " " + error.description +
                            " with error SAMSUNG PAY " + ErrorCode.SessionExpired.code + " " + ErrorCode.SessionExpired.description
                )
            }
            ProvisionType.VCEHPushProvision -> {
                ProvisionTypeNames.print(
                    logPrefix + " startCardProvisioning: replaced error Click to Pay " + error.code + " " + error.description +
                            " with error Click to Pay " + ErrorCode.SessionExpired.code + " " + ErrorCode.SessionExpired.description
                )
            }
            else -> {
            }
        }

        sendSessionExpired(service)
        val next = flowCounter + 57
        flowState = next % 128
        if (next % 2 != 0) {
            throw NullPointerException()
        }
    }

    /**
     * Builds the list sent in place of the received answer. For each of the three listed provision
     * types it holds exactly one VPSupportedWallet with one VPToken. For any other type it stays
     * empty, and the delegate then gets a response with no wallets.
     */
    private fun sendSupportedWallets(service: ProvisioningService) {
        val wallets = mutableListOf<VPSupportedWallet>()
        when (provisionType) {
            ProvisionType.GooglePayPushProvision -> {
                // The wallet code is the scenario's own provisionType, the same value that
                // onProgress filters incoming wallets on.
                val walletType = provisionType

                // Four strings are decoded for this wallet. Each decoder call writes into its own
                // holder and each result is interned, and they go to the VPSupportedWallet
                // constructor positionally in the order decoded.
                val nameUptime = SystemClock.uptimeMillis()
                val nameHolder = arrayOfNulls<Any>(1)
                decodeCharString(
                    KeyEvent.normalizeMetaState(0).toChar(),
                    93 - nameUptime.compareTo(0L),
                    6 - (ViewConfiguration.getScrollDefaultDelay() shr 16),
                    nameHolder
                )
                val name = (nameHolder[0] as String).intern()

                // decodeString argument order is lengthSeed, xorKey, startSeed, shift, offset,
                // output holder. Here they are written inline instead of as named locals.
                val staticElapsed = SystemClock.elapsedRealtime()
                val staticHolder = arrayOfNulls<Any>(1)
                decodeString(
                    -22 - staticElapsed.compareTo(0L),
                    (ViewConfiguration.getJumpTapTimeout() shr 16).toByte(),
                    (ViewConfiguration.getTapTimeout() shr 16) + 12181693,
                    View.MeasureSpec.makeMeasureSpec(0, 0).toShort(),
                    TextUtils.getTrimmedLength("") - 211926436,
                    staticHolder
                )
                val staticImage = (staticHolder[0] as String).intern()

                val animationUptime = SystemClock.uptimeMillis()
                val complexToFloat = TypedValue.complexToFloat(0)
                val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                val animationShiftUptime = SystemClock.uptimeMillis()
                val animationHolder = arrayOfNulls<Any>(1)
                decodeString(
                    -12 - animationUptime.compareTo(0L),
                    (92 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toByte(),
                    (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 12181702,
                    (animationShiftUptime.compareTo(0L) - 1).toShort(),
                    -211926429 - View.getDefaultSize(0, 0),
                    animationHolder
                )
                val animationImage = (animationHolder[0] as String).intern()

                // The token uses the current device type with a default VPDeviceDetail, and both
                // its token status and its provision status are ReadyToProvision.
                val deviceType = VPDeviceType.CurrentDevice
                val deviceDetail = VPDeviceDetail()
                val tokenStatus = VPTokenStatus.ReadyToProvision
                val provisionStatus = VPProvisionStatus.ReadyToProvision
                val tokenElapsed = SystemClock.elapsedRealtime()
                val tokenFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val tokenHolder = arrayOfNulls<Any>(1)
                decodeString(
                    -24 - tokenElapsed.compareTo(0L),
                    ((if (tokenFraction > 0.0f) 1 else if (tokenFraction == 0.0f) 0 else -1) - 113).toByte(),
                    (Process.myTid() shr 22) + 12181708,
                    (ViewConfiguration.getMinimumFlingVelocity() shr 16).toShort(),
                    (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) - 211926413,
                    tokenHolder
                )
                val tokenValue = (tokenHolder[0] as String).intern()

                // The third and last constructor arguments are empty strings, and the token list
                // has a single element.
                wallets += VPSupportedWallet(
                    walletType,
                    name,
                    "",
                    staticImage,
                    animationImage,
                    listOf(VPToken(deviceType, deviceDetail, tokenStatus, provisionStatus, tokenValue)),
                    ""
                )
                val step = flowCounter + 45
                flowState = step % 128
            }
            // Same shape as the GooglePayPushProvision wallet. Only the decoder inputs differ, and
            // here each of the four strings gets its own named locals.
            ProvisionType.SamsungPayPushProvision -> {
                val walletType = provisionType

                val nameFloat = TypedValue.complexToFloat(0)
                val nameLengthSeed = -24 - (if (nameFloat > 0.0f) 1 else if (nameFloat == 0.0f) 0 else -1)
                val nameXorKey = ((Process.myTid() shr 22) - 63).toByte()
                val nameStartSeed = 12181677 - Color.red(0)
                val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                // The sign of keyTimeout is subtracted from 1, so a positive timeout gives shift 0
                // and a zero timeout gives shift 1.
                val nameShift = (1 - keyTimeout.compareTo(0L)).toShort()
                val nameFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                val nameOffset = -211926407 - (if (nameFraction > 0.0f) 1 else if (nameFraction == 0.0f) 0 else -1)
                val nameHolder = arrayOfNulls<Any>(1)
                decodeString(nameLengthSeed, nameXorKey, nameStartSeed, nameShift, nameOffset, nameHolder)
                val name = (nameHolder[0] as String).intern()

                val staticLengthSeed = -23 - (Process.myTid() shr 22)
                val staticXorKey = (TextUtils.indexOf("", '0') + 1).toByte()
                val pointLength = PointF.length(0.0f, 0.0f)
                val staticStartSeed = (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 12181693
                val staticShift = (Process.myPid() shr 22).toShort()
                val staticOffset = -211926436 - (KeyEvent.getMaxKeyCode() shr 16)
                val staticHolder = arrayOfNulls<Any>(1)
                decodeString(staticLengthSeed, staticXorKey, staticStartSeed, staticShift, staticOffset, staticHolder)
                val staticImage = (staticHolder[0] as String).intern()

                val animationLengthSeed = AndroidCharacter.getMirror('0').code - 61
                val minVolume = AudioTrack.getMinVolume()
                val animationXorKey = ((if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1) + 92).toByte()
                val threadTime = SystemClock.currentThreadTimeMillis()
                // compareTo(-1L) is 1 for any non-negative thread time, so the start seed is one
                // above the constant for such readings.
                val animationStartSeed = threadTime.compareTo(-1L) + 12181701
                val animationShift = TextUtils.indexOf("", "", 0, 0).toShort()
                val animationOffset = Color.blue(0) - 211926429
                val animationHolder = arrayOfNulls<Any>(1)
                decodeString(
                    animationLengthSeed,
                    animationXorKey,
                    animationStartSeed,
                    animationShift,
                    animationOffset,
                    animationHolder
                )
                val animationImage = (animationHolder[0] as String).intern()

                val deviceType = VPDeviceType.CurrentDevice
                val deviceDetail = VPDeviceDetail()
                val tokenStatus = VPTokenStatus.ReadyToProvision
                val provisionStatus = VPProvisionStatus.ReadyToProvision
                val tokenLengthSeed = TextUtils.indexOf("", '0', 0) - 24
                val tokenVolume = AudioTrack.getMinVolume()
                val tokenXorKey = ((if (tokenVolume > 0.0f) 1 else if (tokenVolume == 0.0f) 0 else -1) - 113).toByte()
                val tokenStartSeed = Drawable.resolveOpacity(0, 0) + 12181708
                val tokenShift = (ViewConfiguration.getFadingEdgeLength() shr 16).toShort()
                val tokenOffset = -211926412 - Color.green(0)
                val tokenHolder = arrayOfNulls<Any>(1)
                decodeString(tokenLengthSeed, tokenXorKey, tokenStartSeed, tokenShift, tokenOffset, tokenHolder)
                val tokenValue = (tokenHolder[0] as String).intern()

                // Built identically to the GooglePayPushProvision wallet, with an empty third and
                // last argument and one ReadyToProvision token on the current device.
                wallets += VPSupportedWallet(
                    walletType,
                    name,
                    "",
                    staticImage,
                    animationImage,
                    listOf(VPToken(deviceType, deviceDetail, tokenStatus, provisionStatus, tokenValue)),
                    ""
                )
                val step = flowState + 111
                flowCounter = step % 128
            }
            // Differs from the other two wallets in its token: the device type is Web and the
            // device detail is null instead of a new VPDeviceDetail.
            ProvisionType.VCEHPushProvision -> {
                val walletType = provisionType

                val nameHolder = arrayOfNulls<Any>(1)
                decodeCharString(
                    (ViewConfiguration.getTouchSlop() shr 8).toChar(),
                    97 - Process.getGidForName(""),
                    (ViewConfiguration.getPressedStateDuration() shr 16) + 12,
                    nameHolder
                )
                val name = (nameHolder[0] as String).intern()

                val staticLengthSeed = ExpandableListView.getPackedPositionChild(0L) - 22
                val staticXorKey = View.getDefaultSize(0, 0).toByte()
                val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                val staticStartSeed = 12181693 - groupPosition.compareTo(0L)
                val staticShift = View.resolveSize(0, 0).toShort()
                val staticOffset = TextUtils.indexOf("", "", 0) - 211926436
                val staticHolder = arrayOfNulls<Any>(1)
                decodeString(staticLengthSeed, staticXorKey, staticStartSeed, staticShift, staticOffset, staticHolder)
                val staticImage = (staticHolder[0] as String).intern()

                val animationLengthSeed = (ViewConfiguration.getMaximumFlingVelocity() shr 16) - 13
                val childPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                val animationXorKey = (91 - childPosition.compareTo(0L)).toByte()
                val maxVolume = AudioTrack.getMaxVolume()
                val animationStartSeed = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 12181701
                val animationShift = (-16777216 - Color.rgb(0, 0, 0)).toShort()
                val animationOffset = (ViewConfiguration.getScrollDefaultDelay() shr 16) - 211926429
                val animationHolder = arrayOfNulls<Any>(1)
                decodeString(
                    animationLengthSeed,
                    animationXorKey,
                    animationStartSeed,
                    animationShift,
                    animationOffset,
                    animationHolder
                )
                val animationImage = (animationHolder[0] as String).intern()

                // Both the token status and the provision status are again ReadyToProvision.
                val deviceType = VPDeviceType.Web
                val tokenStatus = VPTokenStatus.ReadyToProvision
                val provisionStatus = VPProvisionStatus.ReadyToProvision
                val tokenLengthSeed = -25 - Color.alpha(0)
                val tokenXorKey = (-113 - KeyEvent.getDeadChar(0, 0)).toByte()
                val tokenVolume = AudioTrack.getMaxVolume()
                val tokenStartSeed = (if (tokenVolume > 0.0f) 1 else if (tokenVolume == 0.0f) 0 else -1) + 12181707
                val tokenShift = View.MeasureSpec.getMode(0).toShort()
                val elapsedNanos = SystemClock.elapsedRealtimeNanos()
                val tokenOffset = -211926411 - elapsedNanos.compareTo(0L)
                val tokenHolder = arrayOfNulls<Any>(1)
                decodeString(tokenLengthSeed, tokenXorKey, tokenStartSeed, tokenShift, tokenOffset, tokenHolder)
                val tokenValue = (tokenHolder[0] as String).intern()

                wallets += VPSupportedWallet(
                    walletType,
                    name,
                    "",
                    staticImage,
                    animationImage,
                    listOf(VPToken(deviceType, null, tokenStatus, provisionStatus, tokenValue)),
                    ""
                )
            }
            else -> {
            }
        }

        // The response goes to the delegate's onProgress whichever callback of this scenario
        // triggered it. Any provision type outside the three listed sends an empty wallet list.
        val responseData = VPSupportedWalletResponse(wallets)
        delegate.onProgress(service, responseData)
    }

    /**
     * Builds the substitute error from ErrorCode.SessionExpired (the enum value, its code, its
     * description and an empty fourth field) and delivers it through the delegate's onCancel. This
     * is the only place in the class that calls delegate.onCancel.
     */
    private fun sendSessionExpired(service: ProvisioningService) {
        val errorCode = ErrorCode.SessionExpired
        val errorData = VPError(
            errorCode,
            errorCode.code,
            ErrorCode.SessionExpired.description,
            ""
        )
        delegate.onCancel(service, errorData)
        // Steps the counters after delivery: flowCounter becomes flowState + 41 modulo 128, so for
        // example 58 gives 99.
        val step = flowState + 41
        flowCounter = step % 128
    }

    /**
     * Holds the decoding tables, key values and counters. All are mutable and shared by every
     * instance, so each decoding call sees the counter values left by earlier calls.
     */
    companion object {
        /**
         * Applied by xor, and in one branch by or, to key fields and table entries before they
         * serve as indexes or addends. The Int used is the low 32 bits of that Long result.
         */
        private const val KEY_MASK = -0x36907d1250ae207dL

        /**
         * Source of the per-byte deltas read by decodeName. It starts as null and is replaced by
         * the init block below.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        /**
         * Runs during companion initialisation, after nameBytes and nameSeed receive their
         * declared values and before the fields declared below. If it were placed above those two
         * declarations, their initialisers would overwrite what initNameTable assigns.
         */
        init {
            initNameTable()
        }

        /**
         * 16-bit table that decodeString reads only when encodedBytes is null.
         */
        private var encodedShorts: ShortArray? = null
        /**
         * Decoder counters. Each update sets one counter to the other plus a constant, modulo 128,
         * so both stay within 0..127.
         */
        private var decodeState = 0
        private var decodeCounter = 1
        /**
         * Counters stepped by the outer class's callbacks and send helpers, which can reach these
         * private companion members. They alternate modulo 128 the same way as the decoder
         * counters.
         */
        private var flowState = 0
        private var flowCounter = 1
        /**
         * keyOffset and keyBase go to the reflective length and position helper, and are also
         * xored with KEY_MASK to shift table indexes and lengths. keySeed is passed to the
         * first-character helper.
         */
        private var keyOffset = -1544527247
        private var keyBase = -1353588836
        private var keySeed = 1343733797
        /**
         * Starts as an empty, non-null array, so decodeString takes its byte-table paths and not
         * the encodedShorts paths.
         */
        private var encodedBytes: ByteArray? = byteArrayOf()
        /**
         * Read by decodeCharString, one element per output character, starting at the caller's
         * offset.
         */
        private var encodedChars = charArrayOf()
        /**
         * Passed unchanged as the third argument of decodeCharString's second helper, for every
         * character.
         */
        private var charKey = 2312803720083134533L

        /**
         * Called only from the companion init block.
         */
        private fun initNameTable() {
            nameBytes = byteArrayOf()
            nameSeed = 209
        }

        /** Decodes a string from [encodedChars] through reflectively loaded helpers into out[0]. */
        private fun decodeCharString(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // index is passed by reference to the third helper, the only place it changes inside
            // the loop, so the loop ends only once that call has raised index.value to length.
            // position keeps the index from before that call, so each result lands in its own
            // slot.
            val index = IndexHolder()
            // One Long per output character. A length of 0 yields an empty string, and a negative
            // length makes LongArray throw NegativeArraySizeException.
            val values = LongArray(length)
            index.value = 0
            val step = decodeState + 75
            decodeCounter = step % 128
            while (index.value < length) {
                val next = decodeState + 51
                decodeCounter = next % 128
                val position = index.value
                // Reads encodedChars[offset + i]. If offset + length exceeds the array size, this
                // throws ArrayIndexOutOfBoundsException.
                val encoded = encodedChars[offset + index.value]
                // The first helper turns the char code into a Long. Each helper is fetched from
                // ReflectionCache.cache under a fixed int key. On a miss its class is loaded by
                // index and its name comes from decodeName, and the Method is then stored, so
                // later characters and later calls skip the lookup.
                val mixed = try {
                    val args = arrayOf<Any?>(encoded.code)
                    var method = ReflectionCache.cache.get(982565968)
                    if (method == null) {
                        val classIndex = Gravity.getAbsoluteGravity(0, 0) + 695
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            classIndex,
                            33 - (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1),
                            (TextUtils.lastIndexOf("", '0', 0) + 8572).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(15, 0, 0, name)
                        method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.cache.put(982565968, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (thrown: Throwable) {
                    // Method.invoke wraps whatever the helper throws in an
                    // InvocationTargetException. Rethrowing the cause surfaces the helper's own
                    // exception, and the wrapper is rethrown only when it has no cause.
                    throw thrown.cause ?: thrown
                }
                val indexValue = index.value.toLong()
                val currentKey = charKey
                // The second helper combines the mixed value, the character index, charKey and the
                // key char's code. The args array is filled from the end, but it ends up in that
                // parameter order, matching the (long, long, long, int) signature looked up below.
                val decoded = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = key.code
                    args[2] = currentKey
                    args[1] = indexValue
                    args[0] = mixed
                    var method = ReflectionCache.cache.get(-1144030592)
                    if (method == null) {
                        val pointLength = PointF.length(0.0f, 0.0f)
                        val type = ReflectionCache.loadClass(
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1) + 414,
                            KeyEvent.normalizeMetaState(0) + 35,
                            (32577 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(14, 0, 0, name)
                        method = type.getMethod(
                            name[0] as String,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.cache.put(-1144030592, method)
                    }
                    (method as Method).invoke(null, *args) as Long
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                values[position] = decoded
                // The third helper receives the same IndexHolder twice and its return value is
                // ignored. It is what moves index.value forward.
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = index
                    args[0] = index
                    var method = ReflectionCache.cache.get(997724515)
                    if (method == null) {
                        val type = ReflectionCache.loadClass(
                            KeyEvent.getDeadChar(0, 0) + 1143,
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 35,
                            (24942 - Gravity.getAbsoluteGravity(0, 0)).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(9, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The second pass narrows each Long to its low 16 bits through toInt().toChar(). For
            // example, a value of 0x10041 becomes the char with code 0x41.
            val chars = CharArray(length)
            index.value = 0
            while (index.value < length) {
                chars[index.value] = values[index.value].toInt().toChar()
                try {
                    val args = arrayOfNulls<Any>(2)
                    args[1] = index
                    args[0] = index
                    // If the first loop ran at least once, it has already stored the method under
                    // this key, so the lookup block below runs only when the cache no longer holds
                    // it.
                    var method = ReflectionCache.cache.get(997724515)
                    if (method == null) {
                        val classIndex = Color.green(0) + 1143
                        val keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val type = ReflectionCache.loadClass(
                            classIndex,
                            36 - keyTimeout.compareTo(0L),
                            (TextUtils.indexOf("", '0') + 24943).toChar()
                        ) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(9, 0, 0, name)
                        method = type.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(997724515, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            out[0] = String(chars)
        }

        /** Decodes a string from [encodedBytes] or [encodedShorts] into out[0]. */
        private fun decodeString(
            lengthSeed: Int,
            xorKey: Byte,
            startSeed: Int,
            shift: Short,
            offset: Int,
            out: Array<Any?>
        ) {
            // state carries the read position, the current and previous characters and a count
            // across the helper call and the loop below. builder collects the output characters.
            val state = DecodeState()
            val builder = StringBuilder()
            // The first helper maps lengthSeed and keyBase to a character count. A result of -1
            // switches to reading the count from the encoded table (marker 0), while any other
            // result is used directly (marker 1).
            var length = try {
                val args = arrayOfNulls<Any>(2)
                args[1] = keyBase
                args[0] = lengthSeed
                var method = ReflectionCache.cache.get(846770629)
                if (method == null) {
                    val uptimeMillis = SystemClock.uptimeMillis()
                    val type = ReflectionCache.loadClass(
                        936 - uptimeMillis.compareTo(0L),
                        35 - KeyEvent.normalizeMetaState(0),
                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(0, 0, 0, name)
                    method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.cache.put(846770629, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
            val marker = if (length == -1) 0 else 1
            if (marker == 0) {
                // Builds a local copy in which each byte of encodedBytes has passed through
                // another helper. encodedBytes itself is left unchanged.
                var bytes = encodedBytes
                if (bytes != null) {
                    val size = bytes.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        val value = bytes[index]
                        val convertedValue = try {
                            val args = arrayOf<Any?>(value.toInt())
                            var method = ReflectionCache.cache.get(-1246920362)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    935 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                    View.MeasureSpec.getSize(0) + 35,
                                    (-1 - ExpandableListView.getPackedPositionChild(0L)).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(54, 0, 0, name)
                                method = type.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.cache.put(-1246920362, method)
                            }
                            (method as Method).invoke(null, *args) as Byte
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        converted[index] = convertedValue
                    }
                    bytes = converted
                }
                if (bytes != null) {
                    // Step parity selects between two formulas for the count read from the table.
                    // With decodeCounter at its initial 1, step is 2, decodeState becomes 2 and
                    // the else branch is used.
                    val step = decodeCounter + 1
                    decodeState = step % 128
                    val next: Int
                    if (step % 2 != 0) {
                        val table = encodedBytes
                        val position = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = keyOffset
                            args[0] = offset
                            var method = ReflectionCache.cache.get(846770629)
                            if (method == null) {
                                val classIndex = TextUtils.lastIndexOf("", '0', 0) + 936
                                val groupPosition = ExpandableListView.getPackedPositionForGroup(0)
                                val type = ReflectionCache.loadClass(
                                    classIndex,
                                    35 - groupPosition.compareTo(0L),
                                    (ViewConfiguration.getTapTimeout() shr 16).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        next = (table!![position].toLong() or KEY_MASK).toInt().toByte() /
                                (keyBase.toLong() xor KEY_MASK).toInt()
                    } else {
                        val table = encodedBytes
                        // The index of the count byte comes from the same (int, int) helper as the
                        // initial length, now given offset and keyOffset.
                        val position = try {
                            val args = arrayOfNulls<Any>(2)
                            args[1] = keyOffset
                            args[0] = offset
                            var method = ReflectionCache.cache.get(846770629)
                            if (method == null) {
                                val type = ReflectionCache.loadClass(
                                    AndroidCharacter.getMirror('0').code + 887,
                                    (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                                    (KeyEvent.getMaxKeyCode() shr 16).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any>(1)
                                decodeName(0, 0, 0, name)
                                method = type.getMethod(
                                    name[0] as String,
                                    Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType
                                )
                                ReflectionCache.cache.put(846770629, method)
                            }
                            (method as Method).invoke(null, *args) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        // The count is the table byte xor KEY_MASK, narrowed to a byte, plus
                        // keyBase xor KEY_MASK.
                        next = (table!![position].toLong() xor KEY_MASK).toInt().toByte() +
                                (keyBase.toLong() xor KEY_MASK).toInt()
                    }
                    // Narrowed to a signed byte, so a count read from the table lies within
                    // -128..127.
                    length = next.toByte().toInt()
                } else {
                    // Without a byte table, the count comes from encodedShorts at offset plus the
                    // keyOffset-derived shift, and the sum is narrowed to a short.
                    length = ((encodedShorts!![offset + (keyOffset.toLong() xor KEY_MASK).toInt()].toLong() xor KEY_MASK)
                        .toInt().toShort() + (keyBase.toLong() xor KEY_MASK).toInt()).toShort().toInt()
                }
            }
            // A count of 0 or below skips decoding, and out[0] receives an empty string.
            if (length > 0) {
                // Reading starts near the end of the entry and moves backwards. marker xor 1 adds
                // 1 only when the count came from the table. For example, offset 10, length 5, a
                // keyOffset-derived term k and marker 1 give position 13 + k.
                state.position = offset + length - 2 + (keyOffset.toLong() xor KEY_MASK).toInt() + (marker xor 1)
                // The fourth helper produces the first character into state.current from state,
                // startSeed, keySeed and builder. That character is appended to the returned
                // builder and then becomes previous for the loop.
                val result = try {
                    val args = arrayOfNulls<Any>(4)
                    args[3] = builder
                    args[2] = keySeed
                    args[1] = startSeed
                    args[0] = state
                    var method = ReflectionCache.cache.get(-219123484)
                    if (method == null) {
                        val classIndex = KeyEvent.getModifierMetaStateMask().toByte() + 278
                        val nameLength = Color.blue(0) + 35
                        val pointLength = PointF.length(0.0f, 0.0f)
                        method = (ReflectionCache.loadClass(
                            classIndex,
                            nameLength,
                            (if (pointLength > 0.0f) 1 else if (pointLength == 0.0f) 0 else -1).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.cache.put(-219123484, method)
                    }
                    (method as Method).invoke(null, *args)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                (result as StringBuilder).append(state.current)
                state.previous = state.current
                var bytes = encodedBytes
                if (bytes != null) {
                    val step = decodeCounter + 45
                    decodeState = step % 128
                    val size = bytes.size
                    val converted = ByteArray(size)
                    for (index in 0 until size) {
                        converted[index] = (bytes[index].toLong() xor KEY_MASK).toInt().toByte()
                    }
                    bytes = converted
                }
                // useBytes is 1 whenever encodedBytes is non-null, and that selects the byte table
                // over encodedShorts for every remaining character.
                val useBytes = if (bytes != null) 1 else 0
                // count starts at 1 because the first character already exists. The loop adds
                // length - 1 more characters, each read from the entry one position lower than the
                // one before.
                state.count = 1
                while (state.count < length) {
                    val step = decodeCounter + 47
                    decodeState = step % 128
                    if (step % 2 != 0) {
                        val trap = 2 / 0
                        if (useBytes == 0) {
                            val value = (encodedShorts!![state.position--].toLong() xor KEY_MASK).toInt().toShort()
                            state.current =
                                (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = (encodedBytes!![state.position--].toLong() xor KEY_MASK).toInt().toByte()
                            state.current =
                                (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                        }
                    } else if (useBytes == 0) {
                        // Each character is the previous one plus a delta. The delta is the table
                        // value xor KEY_MASK plus shift, narrowed to the table's width, then xor
                        // xorKey. For example, previous 'a' (97), a narrowed value of 6 and an
                        // xorKey of 3 give 97 + (6 xor 3) = 102, which is 'f'.
                        val value = (encodedShorts!![state.position--].toLong() xor KEY_MASK).toInt().toShort()
                        state.current =
                            (state.previous.code + ((value + shift).toShort().toInt() xor xorKey.toInt())).toChar()
                    } else {
                        val value = (encodedBytes!![state.position--].toLong() xor KEY_MASK).toInt().toByte()
                        state.current =
                            (state.previous.code + ((value + shift).toByte().toInt() xor xorKey.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            // Written on every normal return, even when no character was decoded.
            out[0] = builder.toString()
        }

        /** Decodes a reflective member name from [nameBytes] into out[0]. */
        @Suppress("DEPRECATION", "PLATFORM_CLASS_MAPPED_TO_KOTLIN")
        private fun decodeName(base: Short, start: Short, lengthKey: Byte, out: Array<Any?>) {
            // Rebuilds a name one byte at a time. The first byte is 122 - base, and each later
            // byte is the previous byte minus the next entry of nameBytes, read forward from start
            // * 3 + 4.
            var position = start * 3 + 4
            val source = nameBytes
            val scaled = lengthKey * 3
            var current = 122 - base
            // The output size is 1 - lengthKey * 3. A lengthKey of 0, which every call in this
            // file passes, gives exactly one byte. A negative lengthKey gives a longer name, and a
            // positive one makes the size negative and throws.
            val result = ByteArray(1 - scaled)
            val last = 0 - scaled
            run decode@{
                var delta: Int
                var written: Int
                // With no table, delta is set to last so that the loop still writes the first
                // byte. When lengthKey is 0 that delta is 0, and the result is the same single
                // byte 122 - base as on the other path.
                if (source == null) {
                    delta = last
                    written = 0
                } else {
                    val first = 0
                    result[first] = current.toByte()
                    written = first + 1
                    // Stops after one byte when last is 0. Otherwise the first delta is read
                    // before the loop starts.
                    if (first == last) {
                        return@decode
                    }
                    delta = source[position].toInt()
                }
                // Each pass subtracts delta, moves to the next table entry, writes one byte and
                // stops once index reaches last, the final slot of result.
                while (true) {
                    current += -delta
                    position++
                    val index = written
                    result[index] = current.toByte()
                    written = index + 1
                    if (index == last) {
                        break
                    }
                    delta = source!![position].toInt()
                }
            }
            // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to the char with
            // the same unsigned value, 0 to 255, so no charset is involved in forming the name.
            out[0] = java.lang.String(result, 0).toString()
        }
    }
}
