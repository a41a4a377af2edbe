/*
 * Turns push-provisioning callbacks into analytics events. Most callback overrides pick a label
 * and pass it, with the provision type, to one of seven publish methods. Each publisher fills a
 * params builder with a screen name from providerName, that label, a flow name and the shared
 * analyticsConfig, then passes the wrapped event to AnalyticsRegistry.track. The fixed label, flow
 * and screen names are produced at call time by companion decoders that write into a one-slot out
 * array, which the caller casts and interns. decodeIndexed reads from charData and decodeText maps
 * character pairs through the table grid; both find their arithmetic helpers by reflection,
 * resolving each Method once and keeping it in ReflectionCache.methodCache under a fixed integer
 * key, while decodeMethodName builds the names for those lookups from nameData.
 */
package com.pelvinex.android.vdca.app.provisioning9

import android.graphics.Color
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
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.reflect.ReflectiveStringDecoder as AltEvent
import com.pelvinex.android.vdca.app.reflect.StringDecoderA as DetailEvent
import com.pelvinex.android.vdca.app.tracking.HandledEvent
import com.pelvinex.android.vdca.app.reflect.StringDecoderB as MessageEvent
import com.pelvinex.android.vdca.app.reflect.StringDecoder as NotificationEvent
import com.pelvinex.android.vdca.app.reflect.PushProvisioningCallback
import com.pelvinex.android.vdca.app.reflect.ReflectiveCharDecoder as SessionEvent
import com.pelvinex.android.vdca.app.reflect.ReflectiveStringHolder as StartedEvent
import com.pelvinex.android.vdca.app.tracking.StatusEvent
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.util.CipherState
import com.pelvinex.android.vdca.app.analytics7.AnalyticsEventParams
import com.pelvinex.android.vdca.app.analytics7.FlowEventParams
import com.pelvinex.android.vdca.app.analytics7.ScreenParams as MessageEventParams
import com.pelvinex.android.vdca.app.analytics7.ScreenEventParams
import com.pelvinex.android.vdca.app.analytics7.ScreenViewEvent
import com.pelvinex.android.vdca.app.analytics7.DeviceParams as SessionEventParams
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import com.pelvinex.vdca.analyticsShared.AnalyticsRegistry
import java.lang.reflect.Method

/**
 * Receives provisioning callbacks and tracks exactly one analytics event per callback.
 * analyticsConfig is a public mutable field that is read each time an event is built, so a change
 * affects only events built after it. A null config is handed to setAnalyticsConfig unchanged.
 */
class PushProvisionEventPublisher
(@JvmField var analyticsConfig: AnalyticsConfig? = null):
    PushProvisioningCallback {

    override fun onStarted(provisionType: ProvisionType) {
        // A wallet label is decoded only for the two push-provision types. Any other type leaves
        // the label null, and that null is passed to setEventLabel unchanged.
        val walletLabel: String? = if (provisionType == ProvisionType.GooglePayPushProvision) {
            val out = arrayOfNulls<Any>(1)
            // Decoder results come back through a one-element array instead of a return value.
            // out[0] is cast to String straight afterwards, so each decoder path must fill the
            // slot before it returns, which both early and normal exits do.
            decodeText((ViewConfiguration.getScrollDefaultDelay() shr 16) + 19, "",
                (37 - (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(), out)
            (out[0] as String).intern()
        } else if (provisionType == ProvisionType.SamsungPayPushProvision) {
            val out = arrayOfNulls<Any>(1)
            decodeIndexed(Color.alpha(0).toChar(), Color.green(0), Process.getGidForName("") + 21, out)
            (out[0] as String).intern()
        } else {
            null
        }
        // Unlike the shared publishers, the start event uses a ScreenViewEvent builder and is
        // tracked directly here, wrapped as StartedEvent.
        val builder = ScreenViewEvent
            .Builder()
            .setScreenName(providerName(provisionType))
            .setEventLabel(walletLabel)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val out = arrayOfNulls<Any>(1)
        // The flow name is decoded only after the screen name and label are set on the builder.
        // Its length and shift arguments are computed from platform calls on each invocation.
        decodeText(KeyEvent.getModifierMetaStateMask().toByte() + 10, "",
            (34 - globalActionKeyTimeout.compareTo(0L)).toByte(), out)
        val event = builder
            .setFlowName((out[0] as String).intern())
            .setAnalyticsConfig(analyticsConfig)
            .build()
        // The built event is wrapped once and handed to the registry. The config it carries is the
        // value of analyticsConfig at the moment build ran.
        AnalyticsRegistry.track(StartedEvent(event))
    }
    // Goes through dispatchWithArgs, so the token reference ends up in the params' error-code
    // field next to a decoded label.
    override fun onNamed(provisionType: ProvisionType, tokenReference: String) {
        val out = arrayOfNulls<Any>(1)
        decodeText(KeyEvent.getDeadChar(0, 0) + 10, "", (103 - View.combineMeasuredStates(0, 0)).toByte(), out)
        dispatchWithArgs(provisionType, (out[0] as String).intern(), tokenReference)
    }
    // Prepared, resumed, validated, initialized and opened all share publishAltEvent. Only the
    // label decoded in each callback tells these events apart.
    override fun onPrepared(provisionType: ProvisionType) {
        val complexToFloat = TypedValue.complexToFloat(0)
        val out = arrayOfNulls<Any>(1)
        // The if-chain turns the float into its sign (-1, 0 or 1), and that sign is added to 23 to
        // give the decode length.
        decodeText((if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 23, "",
            (104 - (ViewConfiguration.getDoubleTapTimeout() shr 16)).toByte(), out)
        publishAltEvent(provisionType, (out[0] as String).intern())
    }
    // resolveLabel turns the numeric state into text. Codes outside its list get that method's
    // default label instead of failing.
    override fun onProgress(provisionType: ProvisionType, state: Int) {
        publishStatusEvent(provisionType, resolveLabel(state))
    }
    // Completed, failed, paused and timeout all go through publishNotification. The key, offset
    // and length computed here choose which stretch of charData becomes the message.
    override fun onCompleted(provisionType: ProvisionType) {
        val key = (6247 - TextUtils.getCapsMode("", 0, 0)).toChar()
        val offset = (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 69
        val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
        // The sign of the fraction is subtracted from 22 to form the length, so the length stays
        // within 21 to 23.
        val length = 22 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
        val out = arrayOfNulls<Any>(1)
        decodeIndexed(key, offset, length, out)
        publishNotification(provisionType, (out[0] as String).intern())
    }
    // Failed uses decodeText rather than decodeIndexed for its message, then shares the
    // notification publisher with the other end-state callbacks.
    override fun onFailed(provisionType: ProvisionType) {
        val out = arrayOfNulls<Any>(1)
        decodeText((ViewConfiguration.getScrollDefaultDelay() shr 16) + 24, "",
            (60 - (Process.myTid() shr 22)).toByte(), out)
        publishNotification(provisionType, (out[0] as String).intern())
    }
    // Each toggle state decodes its own label, and both states then share publishDetailEvent.
    // isEnabled only chooses between the two decode calls.
    override fun onToggled(provisionType: ProvisionType, isEnabled: Boolean) {
        val stateLbl = if (isEnabled) {
            val out = arrayOfNulls<Any>(1)
            decodeIndexed((50226 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar(),
                (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 20,
                KeyEvent.getModifierMetaStateMask().toByte() + 25, out)
            (out[0] as String).intern()
        } else {
            // In the disabled branch, the key, offset and length are each built from a constant
            // and a platform value before decodeIndexed is called.
            val key = (23068 - View.resolveSize(0, 0)).toChar()
            val scrollFriction = ViewConfiguration.getScrollFriction()
            // Subtracting the friction's sign from 45 gives an offset between 44 and 46.
            val offset = 45 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decodeIndexed(key, offset, TextUtils.indexOf("", "", 0, 0) + 25, out)
            (out[0] as String).intern()
        }
        publishDetailEvent(provisionType, stateLbl)
    }
    // The error code is looked up through resolveText, and the caller's message is sent as the
    // event's error-code detail.
    override fun onFailedWithCode(provisionType: ProvisionType, errorCode: Int, errorMessage: String) {
        dispatchWithArgs(provisionType, resolveText(errorCode), errorMessage)
    }
    // Reset carries no provision type, so publishSessionEvent decodes every name itself instead of
    // calling providerName.
    override fun onReset() {
        publishSessionEvent()
    }
    // Cancelled and retry share publishHandledEvent, which builds FlowEventParams instead of the
    // screen-event params used by most callbacks.
    override fun onCancelled(provisionType: ProvisionType) {
        val out = arrayOfNulls<Any>(1)
        decodeText(9 - TextUtils.lastIndexOf("", '0', 0, 0), "",
            ((ViewConfiguration.getPressedStateDuration() shr 16) + 103).toByte(), out)
        publishHandledEvent(provisionType, (out[0] as String).intern())
    }
    // The attempt number goes through the same table as onFailedWithCode. Attempts 1, 2 and 3 pick
    // their own titles in resolveTitle, and any other count, including 0, falls to its default.
    override fun onRetry(provisionType: ProvisionType, attempt: Int) {
        publishHandledEvent(provisionType, resolveText(attempt))
    }
    override fun onResumed(provisionType: ProvisionType) {
        val out = arrayOfNulls<Any>(1)
        // Both decodeText arguments come from View.MeasureSpec helpers applied to 0, each combined
        // with a constant.
        decodeText(8 - View.MeasureSpec.makeMeasureSpec(0, 0), "", (View.MeasureSpec.getMode(0) + 105).toByte(), out)
        publishAltEvent(provisionType, (out[0] as String).intern())
    }
    override fun onPaused(provisionType: ProvisionType) {
        val out = arrayOfNulls<Any>(1)
        // The key and the offset are both based on the scroll-bar fade duration shifted right by
        // 16, so they move together if that value changes.
        decodeIndexed(((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 23577).toChar(),
            (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 97,
            21 - (ViewConfiguration.getKeyRepeatDelay() shr 16), out)
        publishNotification(provisionType, (out[0] as String).intern())
    }
    override fun onValidated(provisionType: ProvisionType) {
        val out = arrayOfNulls<Any>(1)
        // The offset adds 92 to a lastIndexOf result, and the length subtracts a shifted
        // long-press timeout from 6.
        decodeIndexed((22769 - View.resolveSize(0, 0)).toChar(), TextUtils.lastIndexOf("", '0') + 92,
            6 - (ViewConfiguration.getLongPressTimeout() shr 16), out)
        publishAltEvent(provisionType, (out[0] as String).intern())
    }
    override fun onInitialized(provisionType: ProvisionType) {
        // The modifier mask is narrowed to a Byte before it is subtracted, so only its low 8 bits
        // affect the length.
        val length = 1 - KeyEvent.getModifierMetaStateMask().toByte()
        val scrollFriction = ViewConfiguration.getScrollFriction()
        // The shift is a Byte. decodeText subtracts it from each character that it does not map
        // through the grid.
        val shift = ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 22).toByte()
        val out = arrayOfNulls<Any>(1)
        decodeText(length, "", shift, out)
        publishAltEvent(provisionType, (out[0] as String).intern())
    }
    override fun onTimeout(provisionType: ProvisionType) {
        val key = TextUtils.getCapsMode("", 0, 0).toChar()
        val elapsedRealtime = SystemClock.elapsedRealtime()
        // Long.compareTo yields -1, 0 or 1, so each of these values is a constant moved by at most
        // one according to the sign of a runtime reading.
        val offset = elapsedRealtime.compareTo(0L) + 117
        val maxVolume = AudioTrack.getMaxVolume()
        val length = (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34
        val out = arrayOfNulls<Any>(1)
        decodeIndexed(key, offset, length, out)
        publishNotification(provisionType, (out[0] as String).intern())
    }

    override fun onOpened(provisionType: ProvisionType) {
        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        // The nanosecond clock's sign is added to the key before it is converted to a Char, so the
        // key stays inside the 16-bit char range.
        val key = (elapsedRealtimeNanos.compareTo(0L) + 63715).toChar()
        val out = arrayOfNulls<Any>(1)
        decodeIndexed(key, Color.blue(0) + 153, Color.red(0) + 4, out)
        publishAltEvent(provisionType, (out[0] as String).intern())
    }

    // Maps a progress state code to a label. Only codes 1, 2, 3, 11, 12, 21, 22 and 23 have their
    // own branch; every other value, negative or large, takes the else branch, so an unknown code
    // still yields a label.
    private fun resolveLabel(stateCode: Int): String = when (stateCode) {
        1 -> {
            val key = TextUtils.indexOf("", "", 0, 0).toChar()
            val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
            val offset = 195 - currentThreadTimeMillis.compareTo(-1L)
            val out = arrayOfNulls<Any>(1)
            // The length subtracts the tap timeout shifted right by 16 from 31. The offset above
            // is 195 minus the sign of the thread clock compared with -1.
            decodeIndexed(key, offset, 31 - (ViewConfiguration.getTapTimeout() shr 16), out)
            (out[0] as String).intern()
        }
        2 -> {
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            val out = arrayOfNulls<Any>(1)
            decodeText(37 - globalActionKeyTimeout.compareTo(0L), "",
                (TextUtils.getCapsMode("", 0, 0) + 103).toByte(), out)
            (out[0] as String).intern()
        }
        3 -> {
            val key = (ViewConfiguration.getKeyRepeatTimeout() shr 16).toChar()
            val offset = 171 - TextUtils.lastIndexOf("", '0')
            val maxVolume = AudioTrack.getMaxVolume()
            val length = 23 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decodeIndexed(key, offset, length, out)
            (out[0] as String).intern()
        }
        11 -> {
            val out = arrayOfNulls<Any>(1)
            decodeText(27 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24), "",
                (6 - TextUtils.getOffsetBefore("", 0)).toByte(), out)
            (out[0] as String).intern()
        }
        12 -> {
            val out = arrayOfNulls<Any>(1)
            decodeIndexed((-1 - TextUtils.indexOf("", '0')).toChar(), 172 - TextUtils.getTrimmedLength(""),
                (ViewConfiguration.getTouchSlop() shr 8) + 22, out)
            (out[0] as String).intern()
        }
        21 -> {
            val length = PointF.length(0.0f, 0.0f)
            // Subtracting the vector length's sign from 32 gives the decode size for state 21.
            val size = 32 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1)
            val out = arrayOfNulls<Any>(1)
            decodeText(size, "", (79 - (ViewConfiguration.getMinimumFlingVelocity() shr 16)).toByte(), out)
            (out[0] as String).intern()
        }
        22 -> {
            val key = (-1 - MotionEvent.axisFromString("")).toChar()
            val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            val offset = elapsedRealtimeNanos.compareTo(0L) + 224
            val out = arrayOfNulls<Any>(1)
            // ExpandableListView.getPackedPositionType on a packed value is added to 31 to give
            // the length read from charData.
            decodeIndexed(key, offset, ExpandableListView.getPackedPositionType(0L) + 31, out)
            (out[0] as String).intern()
        }
        23 -> {
            val size = 36 - (ViewConfiguration.getTouchSlop() shr 8)
            val maxVolume = AudioTrack.getMaxVolume()
            // The shift is computed in Int and then narrowed to Byte, so values outside -128 to
            // 127 would wrap.
            val shift = (104 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1)).toByte()
            val out = arrayOfNulls<Any>(1)
            decodeText(size, "", shift, out)
            (out[0] as String).intern()
        }
        else -> {
            // The else branch covers every unlisted state. Its key depends on the sign of the
            // zoom-controls timeout.
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val key = (zoomControlsTimeout.compareTo(0L) + 14045).toChar()
            val out = arrayOfNulls<Any>(1)
            decodeIndexed(key, 163 - View.resolveSize(0, 0), (KeyEvent.getMaxKeyCode() shr 16) + 9, out)
            (out[0] as String).intern()
        }
    }

    // Picks a title for error codes 1, 2 and 3. Every other code, including 0 and negatives,
    // shares the else branch. resolveText then uses this title as the key for its own lookup.
    private fun resolveTitle(errorCode: Int): String = when (errorCode) {
        1 -> {
            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
            val size = 8 - zoomControlsTimeout.compareTo(0L)
            val out = arrayOfNulls<Any>(1)
            // getMirror on '0' returns a char whose code, minus 18, becomes the shift.
            decodeText(size, "", (AndroidCharacter.getMirror('0').code - 18).toByte(), out)
            (out[0] as String).intern()
        }
        2 -> {
            val elapsedRealtime = SystemClock.elapsedRealtime()
            val size = 9 - elapsedRealtime.compareTo(0L)
            val complexToFloat = TypedValue.complexToFloat(0)
            val shift = (71 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1)).toByte()
            val out = arrayOfNulls<Any>(1)
            decodeText(size, "", shift, out)
            (out[0] as String).intern()
        }
        3 -> {
            val minVolume = AudioTrack.getMinVolume()
            // The key subtracts the sign of the minimum volume from 44744 before it is converted
            // to a Char.
            val key = (44744 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
            val out = arrayOfNulls<Any>(1)
            decodeIndexed(key, 157 - (ViewConfiguration.getKeyRepeatTimeout() shr 16),
                View.getDefaultSize(0, 0) + 6, out)
            (out[0] as String).intern()
        }
        else -> {
            val out = arrayOfNulls<Any>(1)
            // The else branch decodes from charData using values derived from fling velocity, edge
            // slop and scroll delay.
            decodeIndexed((14046 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar(),
                163 - (ViewConfiguration.getEdgeSlop() shr 16),
                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 9, out)
            (out[0] as String).intern()
        }
    }

    // Maps the title for an error code to its matching text.
    private fun resolveText(errorCode: Int): String {
        // The title is resolved first and then matched by its hash. Each hash case decodes a
        // candidate title and compares it with ==, because two different strings can share a hash;
        // only an exact match returns that case's text.
        val title = resolveTitle(errorCode)
        when (title.hashCode()) {
            -1850743644 -> {
                val scrollFriction = ViewConfiguration.getScrollFriction()
                val key = (44745 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)).toChar()
                val out = arrayOfNulls<Any>(1)
                decodeIndexed(key, ExpandableListView.getPackedPositionGroup(0L) + 157, Color.blue(0) + 6, out)
                // A hash hit whose string is not equal leaves the when block and reaches the
                // default text below, rather than returning the wrong entry.
                if (title == (out[0] as String).intern()) {
                    val text = arrayOfNulls<Any>(1)
                    decodeIndexed((View.getDefaultSize(0, 0) + 6247).toChar(),
                        69 - ExpandableListView.getPackedPositionGroup(0L),
                        (ViewConfiguration.getKeyRepeatDelay() shr 16) + 22, text)
                    // The text is decoded only after the title matches, so the non-matching cases
                    // pay for just one decode.
                    return (text[0] as String).intern()
                }
            }
            -1591330541 -> {
                val out = arrayOfNulls<Any>(1)
                decodeText(8 - ExpandableListView.getPackedPositionGroup(0L), "",
                    ((ViewConfiguration.getTapTimeout() shr 16) + 71).toByte(), out)
                // The second candidate is decoded with decodeText, unlike the first and third,
                // which use decodeIndexed.
                if (title == (out[0] as String).intern()) {
                    val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                    val size = (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1) + 24
                    val text = arrayOfNulls<Any>(1)
                    decodeText(size, "", ((ViewConfiguration.getLongPressTimeout() shr 16) + 60).toByte(), text)
                    return (text[0] as String).intern()
                }
            }
            -187353060 -> {
                val out = arrayOfNulls<Any>(1)
                decodeText(7 - ExpandableListView.getPackedPositionType(0L), "",
                    (29 - TextUtils.lastIndexOf("", '0', 0)).toByte(), out)
                // The third candidate's length is 7 minus getPackedPositionType on a packed value.
                // Its shift is 29 minus a lastIndexOf result.
                if (title == (out[0] as String).intern()) {
                    val text = arrayOfNulls<Any>(1)
                    decodeIndexed((23625 - AndroidCharacter.getMirror('0').code).toChar(),
                        97 - View.resolveSizeAndState(0, 0, 0), 20 - TextUtils.indexOf("", '0'), text)
                    return (text[0] as String).intern()
                }
            }
        }
        // Default text for any title that matched none of the three cases. This includes the title
        // from resolveTitle's else branch, unless that title happens to equal one of the
        // candidates.
        val out = arrayOfNulls<Any>(1)
        decodeIndexed((-16763170 - Color.rgb(0, 0, 0)).toChar(), 163 - View.MeasureSpec.getMode(0),
            Color.argb(0, 0, 0, 0) + 9, out)
        return (out[0] as String).intern()
    }

    // ── Publisher Methods ─────────────────────────────────────────────────────

    private fun publishSessionEvent() {
        // Builds a device-params event whose screen name, label and flow name are all decoded
        // here. Each builder call returns the builder that the next step chains on.
        val builder = SessionEventParams.Builder()
        val first = arrayOfNulls<Any>(1)
        decodeText(9 - View.resolveSizeAndState(0, 0, 0), "", (124 - TextUtils.getOffsetBefore("", 0)).toByte(), first)
        val withProvider = builder.setScreenName((first[0] as String).intern())
        val second = arrayOfNulls<Any>(1)
        decodeText(9 - (ViewConfiguration.getEdgeSlop() shr 16), "", (124 - Color.blue(0)).toByte(), second)
        val withAction = withProvider.setEventLabel((second[0] as String).intern())
        val third = arrayOfNulls<Any>(1)
        decodeText((ViewConfiguration.getEdgeSlop() shr 16) + 10, "",
            (TextUtils.lastIndexOf("", '0', 0) + 22).toByte(), third)
        val event = withAction
            .setFlowName((third[0] as String).intern())
            .setAnalyticsConfig(analyticsConfig)
            .build()
        // Wrapped as SessionEvent and tracked. Like every publisher, it reads analyticsConfig at
        // build time.
        AnalyticsRegistry.track(SessionEvent(event))
    }

    // Shared by five callbacks. The screen name comes from providerName, the label is the
    // caller's, and the flow name is decoded on each call.
    private fun publishAltEvent(provisionType: ProvisionType, flowCode: String) {
        val builder = AnalyticsEventParams
            .ScreenEventBuilder()
            .setScreenName(providerName(provisionType)).setEventLabel(flowCode)
        val out = arrayOfNulls<Any>(1)
        // The thread priority is offset by 20 and shifted right by 6 before it is subtracted from
        // 9 to give the length.
        decodeText(9 - ((Process.getThreadPriority(0) + 20) shr 6), "",
            (33 - TextUtils.getOffsetAfter("", 0)).toByte(), out)
        val event = builder
            .setFlowName((out[0] as String).intern())
            .setAnalyticsConfig(analyticsConfig)
            .build()
        AnalyticsRegistry.track(AltEvent(event))
    }

    // Used only by onToggled. The detail becomes the event label, and the result is wrapped as
    // DetailEvent.
    private fun publishDetailEvent(provisionType: ProvisionType, detail: String) {
        val builder = AnalyticsEventParams
            .ScreenEventBuilder()
            .setScreenName(providerName(provisionType)).setEventLabel(detail)
        val out = arrayOfNulls<Any>(1)
        // Gravity.getAbsoluteGravity on zero inputs is added to 33 to form the shift.
        decodeText((ViewConfiguration.getDoubleTapTimeout() shr 16) + 9, "",
            (Gravity.getAbsoluteGravity(0, 0) + 33).toByte(), out)
        val event = builder
            .setFlowName((out[0] as String).intern())
            .setAnalyticsConfig(analyticsConfig)
            .build()
        AnalyticsRegistry.track(DetailEvent(event))
    }

    // Used by onCancelled and onRetry. It builds FlowEventParams, and the reason string becomes
    // the label.
    private fun publishHandledEvent(provisionType: ProvisionType, reason: String) {
        val builder = FlowEventParams
            .FlowEventParamsBuilder()
            .setScreenName(providerName(provisionType)).setEventLabel(reason)
        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
        val out = arrayOfNulls<Any>(1)
        // The shift subtracts the sign of the global-action timeout from 34.
        decodeText(9 - View.resolveSize(0, 0), "", (34 - globalActionKeyTimeout.compareTo(0L)).toByte(), out)
        val event = builder
            .setFlowName((out[0] as String).intern())
            .setAnalyticsConfig(analyticsConfig)
            .build()
        AnalyticsRegistry.track(HandledEvent(event))
    }

    // Used only by onProgress. The state text from resolveLabel becomes the label, and the result
    // is wrapped as StatusEvent.
    private fun publishStatusEvent(provisionType: ProvisionType, state: String) {
        val builder = AnalyticsEventParams
            .ScreenEventBuilder()
            .setScreenName(providerName(provisionType)).setEventLabel(state)
        val out = arrayOfNulls<Any>(1)
        decodeText(9 - (ViewConfiguration.getDoubleTapTimeout() shr 16), "",
            ((ViewConfiguration.getEdgeSlop() shr 16) + 33).toByte(), out)
        val event = builder
            .setFlowName((out[0] as String).intern())
            .setAnalyticsConfig(analyticsConfig)
            .build()
        AnalyticsRegistry.track(StatusEvent(event))
    }

    // Sets the label before the screen name, the reverse of the other publishers. Both values go
    // into the same builder before the flow name is added.
    private fun publishNotification(provisionType: ProvisionType, message: String) {
        val builder = ScreenEventParams
            .ScreenEventParamsBuilder()
            .setEventLabel(message).setScreenName(providerName(provisionType))
        val out = arrayOfNulls<Any>(1)
        decodeText(8 - TextUtils.indexOf("", '0', 0), "", (TextUtils.getTrimmedLength("") + 33).toByte(), out)
        val event = builder
            .setFlowName((out[0] as String).intern())
            .setAnalyticsConfig(analyticsConfig)
            .build()
        AnalyticsRegistry.track(NotificationEvent(event))
    }

    // The only publisher that calls setErrorCode. detail is the third argument, which is
    // tokenReference from onNamed or errorMessage from onFailedWithCode.
    private fun dispatchWithArgs(provisionType: ProvisionType, label: String, detail: String) {
        val builder = MessageEventParams
            .Builder()
            .setScreenName(providerName(provisionType)).setEventLabel(label)
        val out = arrayOfNulls<Any>(1)
        decodeText(9 - View.getDefaultSize(0, 0), "",
            (33 - (ViewConfiguration.getLongPressTimeout() shr 16)).toByte(), out)
        // The error-code field is set after the flow name and before the config, in the same chain
        // that ends in build.
        val event = builder
            .setFlowName((out[0] as String).intern())
            .setErrorCode(detail)
            .setAnalyticsConfig(analyticsConfig)
            .build()
        AnalyticsRegistry.track(MessageEvent(event))
    }

    // ── helper ────────────────────────────────────────────────────────────────

    private fun providerName(type: ProvisionType): String = when (type) {
        // Each of the two push-provision types maps to its own decoded screen name. Any other type
        // shares the else branch, so a new enum value gets that shared name and causes no failure.
        ProvisionType.GooglePayPushProvision -> {
            val out = arrayOfNulls<Any>(1)
            decodeText(19 - (ViewConfiguration.getEdgeSlop() shr 16), "",
                (37 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24)).toByte(), out)
            (out[0] as String).intern()
        }
        ProvisionType.SamsungPayPushProvision -> {
            val out = arrayOfNulls<Any>(1)
            // The Samsung branch reads charData from a start offset taken from
            // KeyEvent.getDeadChar.
            decodeIndexed(Color.blue(0).toChar(), KeyEvent.getDeadChar(0, 0),
                ExpandableListView.getPackedPositionGroup(0L) + 20, out)
            (out[0] as String).intern()
        }
        else -> {
            val out = arrayOfNulls<Any>(1)
            // The else branch's length subtracts the window touch slop shifted right by 8 from 9.
            decodeIndexed((14046 - TextUtils.indexOf("", "")).toChar(), 163 - (KeyEvent.getMaxKeyCode() shr 16),
                9 - (ViewConfiguration.getWindowTouchSlop() shr 8), out)
            (out[0] as String).intern()
        }
    }

    // State shared by every instance and by all three decoders. Each field is read again on every
    // decode call rather than captured once.
    companion object {
        /**
         * Byte stream walked by decodeMethodName. decodeText also uses its size to derive the
         * arguments for one method-name lookup.
         */
        private var nameData: ByteArray? = byteArrayOf()
        /**
         * Substitution alphabet for decodeText. Each entry is remapped through a reflective helper
         * on every call, and a null table skips that remap.
         */
        private var table: CharArray? = charArrayOf()
        /**
         * Passed through the same helper as the table entries. The char code of the result is used
         * as the grid width.
         */
        private var tableKey: Char = '\uf4e8'
        /**
         * Source characters for decodeIndexed, read at offset plus the running index. An empty
         * array makes decodeIndexed return an empty string at once.
         */
        private var charData: CharArray = charArrayOf()
        /**
         * Seed handed, for every character, to the second reflective step of decodeIndexed.
         */
        private var charKey: Long = 3867318215769661000L

        // Decodes an entry of the encoded char table through reflectively resolved helpers.
        private fun decodeIndexed(key: Char, offset: Int, length: Int, out: Array<Any?>) {
            // The empty check runs before anything else, so no class is loaded and out still
            // receives a value. Otherwise, reads from offset to offset + length - 1 must stay
            // inside charData.
            if (charData.isEmpty()) { out[0] = ""; return }
            // holder.index is the loop counter. Nothing in this method changes it except the third
            // reflective call, so each pass depends on that call moving it forward.
            val holder = IndexHolder()
            // length 0 skips both loops and yields an empty string, while a negative length makes
            // the LongArray constructor throw before any read.
            val values = LongArray(length)
            holder.index = 0
            while (holder.index < length) {
                val position = holder.index
                // Reads the character at offset plus the index; for example, offset 10 with length
                // 3 reads positions 10, 11 and 12.
                val source = charData[offset + holder.index]
                val mixed = try {
                    // Each helper is resolved once. The cache is checked under its fixed key, and
                    // on a miss the owning class is loaded, the method name decoded and the Method
                    // stored, so later characters skip the lookup.
                    var method = ReflectionCache.methodCache[982565968]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val owner = ReflectionCache.loadClass(696 - elapsedRealtimeNanos.compareTo(0L),
                            (Process.myTid() shr 22) + 33,
                            (8571 - View.resolveSizeAndState(0, 0, 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(6, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[982565968] = method
                    }
                    (method as Method).invoke(null, source.code) as Long
                } catch (thrown: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException.
                    // Rethrowing the cause surfaces the helper's own error, and a Throwable with
                    // no cause is rethrown as is.
                    throw thrown.cause ?: thrown
                }
                val index = holder.index.toLong()
                val seed = charKey
                // The second step receives the first result, the character's position, the shared
                // charKey and the caller's key, so its result can depend on where the character
                // sits and which key was passed.
                val decoded = try {
                    var method = ReflectionCache.methodCache[-1144030592]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(414 - TextUtils.getOffsetBefore("", 0),
                            ((Process.getThreadPriority(0) + 20) shr 6) + 35,
                            (32577 - TextUtils.indexOf("", '0', 0, 0)).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(5, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Long::class.javaPrimitiveType,
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[-1144030592] = method
                    }
                    (method as Method).invoke(null, mixed, index, seed, key.code) as Long
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
                // Stored under the position captured before the counter call, so the slot stays
                // correct whatever that call does to holder.index.
                values[position] = decoded
                // Counter step: called with holder as both arguments, and its result is ignored.
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val owner = ReflectionCache.loadClass(globalActionKeyTimeout.compareTo(0L) + 1142,
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            (ExpandableListView.getPackedPositionType(0L) + 24942).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            // The second pass narrows each Long to its low 16 bits as a char. It reuses the
            // counter helper under the same cache key, so the lookup code below runs only when the
            // first pass did not fill that slot.
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                chars[holder.index] = values[holder.index].toInt().toChar()
                try {
                    var method = ReflectionCache.methodCache[997724515]
                    if (method == null) {
                        val convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val owner = ReflectionCache.loadClass(1143 - (if (convertQuartSecToDecDegrees > 0.0) 1
                            else if (convertQuartSecToDecDegrees == 0.0) 0 else -1),
                            AndroidCharacter.getMirror('0').code - 13,
                            ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 24942).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(0, 0, 0, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache[997724515] = method
                    }
                    (method as Method).invoke(null, holder, holder)
                } catch (thrown: Throwable) {
                    throw thrown.cause ?: thrown
                }
            }
            out[0] = String(chars)
        }

        // Decodes character pairs against the substitution table through reflectively resolved helpers.
        private fun decodeText(length: Int, encoded: String, shift: Byte, out: Array<Any?>) {
            // Empty input returns an empty string before the table, key or helpers are touched.
            if (encoded == "") { out[0] = ""; return }
            val source = encoded.toCharArray()
            val state = CipherState()
            // alphabet starts as the shared table and is replaced by a remapped copy, so table
            // itself is left unchanged for the next call.
            var alphabet = table
            if (alphabet != null) {
                val size = alphabet.size
                val mapped = CharArray(size)
                var i = 0
                while (i < size) {
                    val entry = alphabet[i]
                    mapped[i] = try {
                        // Uses the same cache slot as the width lookup below, so whichever
                        // resolves first serves both.
                        var method = ReflectionCache.methodCache[-1245877677]
                        if (method == null) {
                            val classIndex = (ViewConfiguration.getEdgeSlop() shr 16) + 935
                            val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val owner = ReflectionCache.loadClass(classIndex,
                                35 - (if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1),
                                (TextUtils.indexOf("", '0', 0) + 1).toChar()) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeMethodName(10, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[-1245877677] = method
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (thrown: Throwable) {
                        throw thrown.cause ?: thrown
                    }
                    i++
                }
                alphabet = mapped
            }
            // The grid width comes from tableKey through the same Int-to-Char helper, and its char
            // code is used as the number of columns.
            val width = try {
                var method = ReflectionCache.methodCache[-1245877677]
                if (method == null) {
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val classIndex = 936 - (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1)
                    val nameIndex = 35 - (Process.myPid() shr 22)
                    val elapsedCpuTime = Process.getElapsedCpuTime()
                    val owner = ReflectionCache.loadClass(classIndex, nameIndex,
                        (1 - elapsedCpuTime.compareTo(0L)).toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeMethodName(10, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[-1245877677] = method
                }
                (method as Method).invoke(null, tableKey.code) as Char
            } catch (thrown: Throwable) {
                throw thrown.cause ?: thrown
            }
            val gridSize = width.code
            // length is the output size and must not exceed the length of encoded, because each
            // result index is filled from the source character at the same index.
            val result = CharArray(length)
            val pairLength: Int
            // An odd length leaves the last character unpaired, and it is only shifted back by
            // shift; for example, length 5 pairs indices 0-1 and 2-3 and shifts index 4.
            if (length % 2 != 0) {
                pairLength = length - 1
                result[pairLength] = (source[pairLength].code - shift).toChar()
            } else {
                pairLength = length
            }
            // With fewer than two paired characters the grid stage is skipped, and only the final
            // XOR runs.
            if (pairLength > 1) {
                state.index = 0
                // state holds the current pair, its grid rows and columns, and the index. The row
                // and column fields are not set in this method, so they come from the helper calls
                // that receive state.
                while (state.index < pairLength) {
                    state.firstChar = source[state.index]
                    state.secondChar = source[state.index + 1]
                    // A doubled character is not looked up in the grid; both copies are just
                    // shifted back by shift.
                    if (state.firstChar == state.secondChar) {
                        result[state.index] = (state.firstChar.code - shift).toChar()
                        result[state.index + 1] = (state.secondChar.code - shift).toChar()
                    } else {
                        // firstPosition comes from a helper given the pair state and gridSize.
                        // When it equals state.secondColumn, the pair takes the branch that calls
                        // the second reflective helper.
                        val firstPosition = try {
                            var method = ReflectionCache.methodCache[811414467]
                            if (method == null) {
                                val classIndex = Gravity.getAbsoluteGravity(0, 0) + 449
                                val nameIndex = 42 - View.resolveSizeAndState(0, 0, 0)
                                val complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                                val owner = ReflectionCache.loadClass(classIndex, nameIndex,
                                    ((if (complexToFraction > 0.0f) 1 else if (complexToFraction == 0.0f) 0 else -1)
                                        + 21036).toChar()) as Class<*>
                                // This lookup derives its name arguments from the size of
                                // nameData: the key is the size as a Byte, and the offset and
                                // length seeds are four less than that.
                                val nameKey = nameData!!.size.toByte()
                                val nameOffset = (nameKey - 4).toByte()
                                val name = arrayOfNulls<Any>(1)
                                decodeMethodName(nameKey.toInt(), nameOffset.toInt(), nameOffset.toInt(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java, Any::class.java,
                                    Int::class.javaPrimitiveType, Any::class.java)
                                ReflectionCache.methodCache[811414467] = method
                            }
                            (method as Method).invoke(null, state, state, gridSize, state, state, gridSize,
                                state, state, gridSize, state, state, gridSize, state) as Int
                        } catch (thrown: Throwable) {
                            throw thrown.cause ?: thrown
                        }
                        if (firstPosition == state.secondColumn) {
                            val secondPosition = try {
                                var method = ReflectionCache.methodCache[-2055731456]
                                if (method == null) {
                                    val owner = ReflectionCache.loadClass(TextUtils.indexOf("", '0', 0, 0) + 1536,
                                        35 - Color.blue(0),
                                        (ViewConfiguration.getScrollBarSize() shr 8).toChar()) as Class<*>
                                    val name = arrayOfNulls<Any>(1)
                                    decodeMethodName(2, 0, 0, name)
                                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java,
                                        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java,
                                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                        Any::class.java, Int::class.javaPrimitiveType, Any::class.java)
                                    ReflectionCache.methodCache[-2055731456] = method
                                }
                                (method as Method).invoke(null, state, state, gridSize, gridSize, state, state,
                                    gridSize, gridSize, state, gridSize, state) as Int
                            } catch (thrown: Throwable) {
                                throw thrown.cause ?: thrown
                            }
                            // next is the flat index of the second character's cell, row times
                            // gridSize plus column; for example, row 2, column 3 in a 5-wide grid
                            // gives 13.
                            val next = state.secondRow * gridSize + state.secondColumn
                            result[state.index] = alphabet!![secondPosition]
                            result[state.index + 1] = alphabet[next]
                        } else if (state.firstRow == state.secondRow) {
                            state.firstColumn = (state.firstColumn + gridSize - 1) % gridSize
                            state.secondColumn = (state.secondColumn + gridSize - 1) % gridSize
                            val first = state.firstRow * gridSize + state.firstColumn
                            val second = state.secondRow * gridSize + state.secondColumn
                            result[state.index] = alphabet!![first]
                            result[state.index + 1] = alphabet[second]
                        } else {
                            val first = state.firstRow * gridSize + state.secondColumn
                            val second = state.secondRow * gridSize + state.firstColumn
                            result[state.index] = alphabet!![first]
                            result[state.index + 1] = alphabet[second]
                        }
                    }
                    // Advances by a whole pair. Because pairLength is even, index + 1 never
                    // reaches pairLength inside the loop.
                    state.index += 2
                }
            }
            var i = 0
            while (i < length) {
                // Every output character, paired or single, is then XORed with 0x359a. XOR is its
                // own inverse, so applying it twice restores the character.
                result[i] = (result[i].code xor 0x359a).toChar()
                i++
            }
            out[0] = String(result)
        }

        // Decodes a reflective method name from the encoded byte data.
        private fun decodeMethodName(first: Int, offsetSeed: Int, lengthSeed: Int, out: Array<Any?>) {
            // The output has 1 - 2 * lengthSeed bytes; lengthSeed 0, for example, gives one byte.
            // The first byte is 113 - first, and each later byte adds the negation of the next
            // nameData byte, read from 4 - 2 * offsetSeed onward.
            var value = 113 - first
            val doubled = lengthSeed * 2
            val data = nameData
            var position = 4 - offsetSeed * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var index = -1
            // Without nameData, the start position moves up one and the first byte becomes the old
            // position plus 2 * lengthSeed, in place of 113 - first.
            if (data == null) {
                val previous = position
                position++
                value = previous + -last
            }
            while (true) {
                index++
                bytes[index] = value.toByte()
                // Stops right after writing byte index last, so data is read only between bytes;
                // with lengthSeed 0, nameData is never read.
                if (index == last) {
                    // The bytes become a String through the java.lang.String constructor that
                    // takes a high byte, here 0, so each byte maps to the char with the same low 8
                    // bits.
                    out[0] = java.lang.String(bytes, 0).toString()
                    return
                }
                // delta is the negated data byte, so a stored 3 lowers the next value by 3. value
                // is an Int and wraps only when it is written out through toByte.
                val delta = -data!![position]
                position++
                value += delta
            }
        }
    }

}
