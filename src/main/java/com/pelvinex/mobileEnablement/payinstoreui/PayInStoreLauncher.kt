/*
 * Routes a pay-in-store request for one card to the right screen or dialog. startPayInStore stops
 * devices with no client id or with root detected, hands off to a Security dispatch when the SDK
 * is not ready or a token's repersonalization is incomplete, and sends eligible cards to
 * resolveFlow. resolveFlow records an analytics tap, then picks provisioning, set-up, a
 * default-payment-app request, an NFC settings prompt or ManualPaymentActivity. Log messages and
 * intent extra keys come from decodeString, which reads the character and byte tables that the
 * init block fills, using decodeName to build method names for reflection.
 */
package com.pelvinex.mobileEnablement.payinstoreui

import com.pelvinex.app.vbaagent.R
import android.app.Activity
import android.content.Intent
import android.graphics.ImageFormat
import android.graphics.PointF
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.biometric2.ConnectivityNotifier as NfcUtil
import com.pelvinex.android.vdca.app.biometric2.NfcDefaultAppHelper as Security
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5 as TrackingEvent
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.mobileEnablement.payinstorerepo.callback.isRootDetected
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.mobileEnablement.payinstoreui.view.CardProvisionActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.ManualPaymentActivity
import com.pelvinex.mobileEnablement.payinstoreui.view.PayInStoreSetUpActivity
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method

/**
 * Helper methods for launching PayInStore UI
 */
object PayInStoreLauncher {

    /**
     * Byte table read by decodeName. It is set by initTableFields at object initialization, and
     * decodeString dereferences it with !!, so it must exist before any decode.
     */
    private var tableBytes: ByteArray? = null
    /**
     * Only the low three bits reach decodeName, via tableSeed and 7. For 209 that gives 1, so the
     * next argument is 0.
     */
    private var tableSeed: Int = 0
    /**
     * Source characters that decodeString copies slices from. Each decode maps every entry through
     * a method found by reflection, working on a copy.
     */
    private var charTable: CharArray? = null

    /**
     * Kotlin runs this block on first access to the object, so both tables are in place before any
     * public method can reach decodeString.
     */
    init {
        initTableFields()
        initCharTable()
    }

    @JvmField
    var logTag: String = "cVTSTEST"

    /**
     * Kick off pay in store flow.
     */
    fun startPayInStore(activity: Activity, cardDetail: CardDetail, payInStoreMenu: Boolean) {

        // An empty client id or detected root ends the flow with the unsupported dialog before any
        // token lookup.
        if (VtsTokenManager.getClientId().isEmpty() || isRootDetected) {
            Security.showUnsupportedDialog(activity)
            return
        }

        val panGuid = cardDetail.panGuid
        val tokenId = RepoHolder.getRepo().getTokenId(panGuid)
        // Taken when the SDK is not initialized, or when a token id exists with a key but its
        // repersonalization is not complete. Either way resolveFlow is skipped.
        if (!VtsTokenManager.isSdkInitialized() || (tokenId.isNotEmpty()
            && VtsTokenManager.getTokenKey(tokenId) != null
            && !VtsTokenManager.isTokenRepersoComplete(tokenId))) {

            // Invokes a member of Security through its dispatch table
            Security.dispatch(arrayOf<Any?>(Security, activity), 813117035, -813117034, System.identityHashCode(Security))
            return
        }

        // Only cards the repo marks eligible go on. From here resolveFlow always gets
        // isTokenScanNeeded = true.
        if (RepoHolder.getRepo().isCardEligible(panGuid)) {
            resolveFlow(activity, cardDetail, payInStoreMenu, true)
        } else {
            ConsoleLogger.logLong(logTag, (decodeString(
                strEncoded = "",
                keyChars = intArrayOf(),
                reverse = true,
                sink = arrayOfNulls<Any>(1)
            )[0] as String).intern())
            Security.showUnsupportedDialog(activity)
        }
    }


    /**
     * Decides from three facts: whether a token is present, whether it is active, and whether the
     * repo says it is provisioned. isActive is true when no token is present, so the active check
     * only narrows cards that have one. Example: a present, active token on a secured device with
     * NFC on opens manual payment if the dispatch returns true. If the dispatch returns false, it
     * requests the default payment app with code 200.
     */
    private fun resolveFlow(activity: Activity, cardDetail: CardDetail, payInStoreMenu: Boolean, isTokenScanNeeded: Boolean?) {
        val panGuid = cardDetail.panGuid
        val tokenId = RepoHolder.getRepo().getTokenId(panGuid)
        val isTokenNotEmpty = VtsTokenManager.isTokenPresent(tokenId)
        val deviceSecured = Security.isDeviceSecured()
        val isActive = !isTokenNotEmpty || VtsTokenManager.isTokenActiveForVProvisionedTokenId(tokenId)
        val tokenExists = RepoHolder.getRepo().isTokenProvisioned(panGuid)

        val event = TrackingEvent.Builder()
            .setScreen(ScreenName.CARDS_CAROUSEL)

        // The label is PAY_IN_STORE_MAIN_MENU only for a present, active token with the flag
        // exactly true. A null or false flag, or any other token state, uses the set-up label.
        if (isTokenNotEmpty && isActive) {
            if (isTokenScanNeeded == true) {
                event.setLinkLabel(AnalyticsAction.PAY_IN_STORE_MAIN_MENU)
            } else {
                event.setLinkLabel(AnalyticsAction.SET_UP_PAY_IN_STORE_MAIN_MENU)
            }
        } else {
            event.setLinkLabel(AnalyticsAction.SET_UP_PAY_IN_STORE_MAIN_MENU)
        }
        // The tap event is registered before any navigation, so it is recorded even when the flow
        // ends in a dialog or prompt.
        SessionHolder.register(LinkTapEvent(event.build()))

        // Present, inactive and not provisioned goes to provisioning. Present and active on a
        // secured device goes to the NFC path. Any other case with a token opens set-up, such as
        // inactive yet provisioned, or active on an unsecured device.
        if (isTokenNotEmpty) {
            if (!isActive && !tokenExists) {
                setup(activity, !payInStoreMenu, cardDetail)
            } else if (isActive && deviceSecured) {
                if (NfcUtil.isNfcEnabled(activity)) {
                    // Invokes a member of Security through its dispatch table
                    if (!(Security.dispatch(arrayOf<Any?>(Security), -806744008, 806744008, System.identityHashCode(Security)) as Boolean)) {
                        // Request code 200 lets the caller's onActivityResult tell this request
                        // apart from the manual payment result, which uses 202.
                        Security.requestDefaultPaymentApp(activity, 200)
                    } else {
                        openManualPayment(activity, cardDetail.panGuid, cardDetail.cardArtUrl)
                    }
                } else {
                    // With NFC off, the user gets the settings prompt instead of any payment
                    // screen.
                    Security.showNfcSettingsPrompt(activity)
                }
            } else {
                openSetUp(activity, cardDetail)
            }
        } else {
            // With no token at all, the flow goes straight to provisioning; isCardReaderInvoked is
            // the inverse of payInStoreMenu.
            setup(activity, !payInStoreMenu, cardDetail)
        }
    }

    /**
     * Provisioning needs an available server session. Without one, a decoded message is logged and
     * the unsupported dialog replaces CardProvisionActivity.
     */
    private fun setup(activity: Activity, isCardReaderInvoked: Boolean, cardDetail: CardDetail) {
        ConsoleLogger.logLong(logTag, "Token not active for panGuid - " + cardDetail.panGuid)
        if (VtsTokenManager.isServerSessionAvailable()) {
            activity.startActivity(CardProvisionActivity.createIntent(activity, isCardReaderInvoked, cardDetail))
            return
        }
        ConsoleLogger.logLong(logTag, (decodeString(
            strEncoded = "",
            keyChars = intArrayOf(),
            reverse = false,
            sink = arrayOfNulls<Any>(1)
        )[0] as String).intern())
        Security.showUnsupportedDialog(activity)
    }


    /**
     * Uses the same server-session gate as setup, but leads to PayInStoreSetUpActivity.
     */
    private fun openSetUp(activity: Activity, cardDetail: CardDetail) {
        if (VtsTokenManager.isServerSessionAvailable()) {
            activity.startActivity(PayInStoreSetUpActivity.createIntent(activity, cardDetail))
        } else {
            ConsoleLogger.logLong(logTag, (decodeString(
                strEncoded = "",
                keyChars = intArrayOf(),
                reverse = false,
                sink = arrayOfNulls<Any>(1)
            )[0] as String).intern())
            Security.showUnsupportedDialog(activity)
        }
    }

    /**
     * Public, so other screens can open manual payment directly. panGuid and cardArtUrl may be
     * null and go into the intent as given.
     */
    fun openManualPayment(activity: Activity, panGuid: String?, cardArtUrl: String?) {
        ConsoleLogger.logLong(logTag, (decodeString(
            strEncoded = "",
            keyChars = intArrayOf(),
            reverse = true,
            sink = arrayOfNulls<Any>(1)
        )[0] as String).intern())
        val intent1 = Intent(activity, ManualPaymentActivity::class.java)

        // The extra key is the decoded string, or the manual_payment_card_id_key resource when the
        // decoded key is empty. Whoever reads the extra needs the same key.
        intent1.putExtra((decodeString(
            strEncoded = "",
            keyChars = intArrayOf(),
            reverse = false,
            sink = arrayOfNulls<Any>(1)
        )[0] as String).intern().ifEmpty { activity.getString(R.string.manual_payment_card_id_key) }, panGuid)

        // Same fallback rule for the card art URL, using manual_payment_image_url_key.
        intent1.putExtra((decodeString(
            strEncoded = "",
            keyChars = intArrayOf(),
            reverse = false,
            sink = arrayOfNulls<Any>(1)
        )[0] as String).intern().ifEmpty { activity.getString(R.string.manual_payment_image_url_key) }, cardArtUrl)

        // Started for result with request code 202, so the calling activity receives the outcome
        // in onActivityResult.
        activity.startActivityForResult(intent1, 202)
    }


    /**
     * Decodes an obfuscated string from the character table and stores it in sink[0].
     * keyChars holds start offset, length, character shift and rotation.
     */
    private fun decodeString(
        strEncoded: String?,
        keyChars: IntArray,
        reverse: Boolean,
        sink: Array<Any?>
    ): Array<Any?> {
        // keyChars needs at least four entries when non-empty, or the index reads below throw. An
        // empty array stores "" in sink without touching either table.
        if (keyChars.isEmpty()) { sink[0] = ""; return sink }
        // ISO-8859-1 maps each char to one byte, so encodedBytes[i] lines up with position i. A
        // null input skips the per-character transform.
        val encodedBytes = strEncoded?.toByteArray(Charsets.ISO_8859_1)
        val state = DecodeState()
        val start = keyChars[0]
        val length = keyChars[1]
        val shift = keyChars[2]
        val rotation = keyChars[3]

        // Every call builds a translated copy of the whole character table and leaves charTable
        // itself unchanged.
        var table = charTable
        if (table != null) {
            val size = table.size
            val translated = CharArray(size)
            for (i in 0 until size) {
                val original = table[i]
                translated[i] = try {
                    // Methods are kept in ReflectionCache under a fixed key. The class load and
                    // name build happen only when that key has no entry yet.
                    var method = ReflectionCache.cache[-1806255874]
                    if (method == null) {
                        val classIndex = TextUtils.lastIndexOf("", '0', 0, 0) + 1821
                        val distance = PointF.length(0.0f, 0.0f)
                        val targetClass = ReflectionCache.loadClass(
                            classIndex,
                            (if (distance > 0.0f) 1 else if (distance == 0.0f) 0 else -1) + 35,
                            (ImageFormat.getBitsPerPixel(0) + 1).toChar()
                        ) as Class<*>
                        // The method name comes from decodeName with arguments taken from
                        // tableSeed. That method takes one int and returns the translated char.
                        val first = (tableSeed and 7).toByte()
                        val second = (first - 1).toByte()
                        val name = decodeName(first.toShort(), second.toInt(), second.toShort(), arrayOfNulls(1))[0] as String
                        method = targetClass.getMethod(name, Int::class.javaPrimitiveType)
                        ReflectionCache.cache[-1806255874] = method
                    }
                    (method as Method).invoke(null, original.code) as Char
                } catch (e: Throwable) {
                    // Reflection wraps thrown exceptions in InvocationTargetException, so the
                    // cause is rethrown when there is one.
                    throw e.cause ?: e
                }
            }
            table = translated
        }

        var value = CharArray(length)
        // Copies length chars from start. A null table, or a start or length out of range, throws
        // here.
        System.arraycopy(table, start, value, 0, length)

        if (encodedBytes != null) {
            val transformedKey = CharArray(length)
            state.index = 0
            var previous = '\u0000'
            while (state.index < length) {
                val position = state.index
                val current = value[state.index]
                // A byte of 1 picks one two-argument transform, and any other byte the other. Both
                // get the current char and the char made just before it, so each output feeds the
                // next.
                if (encodedBytes[state.index].toInt() == 1) {
                    transformedKey[position] = try {
                        var method = ReflectionCache.cache[189005489]
                        if (method == null) {
                            val classIndex = View.MeasureSpec.getSize(0) + 1386
                            val classSize = KeyEvent.normalizeMetaState(0) + 42
                            val uptime = SystemClock.uptimeMillis()
                            val targetClass = ReflectionCache.loadClass(
                                classIndex,
                                classSize,
                                ((if (uptime < 0L) -1 else if (uptime == 0L) 0 else 1) + 28910).toChar()
                            ) as Class<*>
                            // This name build depends on the byte table's size, so resizing
                            // tableBytes changes which method is looked up.
                            val first = tableBytes!!.size.toByte()
                            val second = (first - 4).toByte()
                            val name = decodeName(first.toShort(), second.toInt(), second.toShort(), arrayOfNulls(1))[0] as String
                            method = targetClass.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[189005489] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                } else {
                    transformedKey[position] = try {
                        var method = ReflectionCache.cache[1076509170]
                        if (method == null) {
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            val targetClass = ReflectionCache.loadClass(
                                (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 1387,
                                TextUtils.getCapsMode("", 0, 0) + 42,
                                (ExpandableListView.getPackedPositionType(0L) + 28911).toChar()
                            ) as Class<*>
                            val first = 3.toByte()
                            val second = (first - 3).toByte()
                            val name = decodeName(first.toShort(), second.toInt(), second.toShort(), arrayOfNulls(1))[0] as String
                            method = targetClass.getMethod(name, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1076509170] = method
                        }
                        (method as Method).invoke(null, current.code, previous.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                previous = transformedKey[state.index]

                // Advances the decode state
                try {
                    // Nothing else in this loop increments state.index, so the loop ends only if
                    // this invoked method changes it.
                    var method = ReflectionCache.cache[1378882838]
                    if (method == null) {
                        val classIndex = 1317 - View.resolveSize(0, 0)
                        val classSize = 34 - View.combineMeasuredStates(0, 0)
                        val friction = ViewConfiguration.getScrollFriction()
                        val targetClass = ReflectionCache.loadClass(
                            classIndex,
                            classSize,
                            (1 - (if (friction > 0.0f) 1 else if (friction == 0.0f) 0 else -1)).toChar()
                        ) as Class<*>
                        val first = 0.toByte()
                        val second = first
                        val name = decodeName(first.toShort(), second.toInt(), second.toShort(), arrayOfNulls(1))[0] as String
                        method = targetClass.getMethod(name, Any::class.java, Any::class.java)
                        ReflectionCache.cache[1378882838] = method
                    }
                    (method as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            value = transformedKey
        }

        // This is a left rotation: for length 5 and rotation 2, abcde becomes cdeab. If rotation
        // exceeds length, splitPoint goes negative and arraycopy throws.
        if (rotation > 0) {
            val rotated = CharArray(length)
            System.arraycopy(value, 0, rotated, 0, length)
            val splitPoint = length - rotation
            System.arraycopy(rotated, 0, value, splitPoint, rotation)
            System.arraycopy(rotated, rotation, value, 0, splitPoint)
        }

        // Reversal runs after rotation, and the order matters: for abcde with rotation 2, the
        // result is baedc, not cdeab reversed before rotating.
        if (reverse) {
            val reversed = CharArray(length)
            state.index = 0
            while (state.index < length) {
                reversed[state.index] = value[length - state.index - 1]
                state.index++
            }
            value = reversed
        }

        // Subtracts keyChars[2], the same value as shift, from each char code. For shift 3, 'd'
        // becomes 'a'.
        if (shift > 0) {
            state.index = 0
            while (state.index < length) {
                value[state.index] = (value[state.index].code - keyChars[2]).toChar()
                state.index++
            }
        }

        // The result goes back through sink[0], and sink itself is returned so callers read [0].
        sink[0] = String(value)
        return sink
    }

    private fun initCharTable() {
        charTable = CharArray(0)
    }

    /**
     * Builds a method name from the byte table and stores it in sink[0].
     */
    private fun decodeName(
        firstShort: Short,
        count: Int,
        modulus: Short,
        sink: Array<Any?>
    ): Array<Any?> {
        // Starts at 73 minus firstShort. Each later byte is the previous one plus the next table
        // byte, so the output is a running sum over tableBytes from index count * 2 + 4.
        var generatedCode = 73 - firstShort
        // Output length is 1 - modulus * 3. For modulus 0 that is one byte and the table is never
        // read; a positive modulus gives a negative size, and ByteArray throws.
        val size = 1 - modulus * 3
        var position = count * 2 + 4
        val table = tableBytes
        val result = ByteArray(size)
        var idx: Int
        // With no table, the start value becomes position + size and position moves on by one. Any
        // size above one then throws at table!!.
        if (table == null) {
            var next = position
            idx = 0
            next++
            generatedCode = position + size
            position = next
        } else {
            idx = 0
        }

        while (true) {
            result[idx] = generatedCode.toByte()
            if (++idx == size) {
                break
            }
            val fromTable = table!![position]
            position++
            generatedCode += fromTable
        }

        // The hibyte-0 constructor turns each byte b into the char b and 0xff, the same mapping as
        // ISO-8859-1.
        sink[0] = java.lang.String(result, 0).toString()
        return sink
    }


    /**
     * Called from init before initCharTable. It fixes the byte table and the seed that
     * decodeString and decodeName read.
     */
    private fun initTableFields() {
        tableBytes = ByteArray(0)
        tableSeed = 209
    }
}
