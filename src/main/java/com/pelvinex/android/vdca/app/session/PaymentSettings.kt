/*
 * Implements the settings repository on top of a card data manager. It persists in-app message
 * state through the primary service's string store as Gson JSON: per-account user data, plus sets
 * of ids, names and tokens. Each set read or write first builds a key with decryptChars and passes
 * it, together with a string resource id, to AppBootstrap.settingIfEmpty, then reads or writes
 * JSON under the resulting key. The nested TypeToken subclasses keep the generic type at runtime.
 * Provisioning checks go to the pay-in-store service or the SDK session, readiness goes to the
 * injected AccountManager, and close taps go to SessionHolder as analytics events.
 */
package com.pelvinex.android.vdca.app.session

import android.graphics.Color
import android.graphics.ImageFormat
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.address.NfcPaymentHelper
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.inappmessage.InAppMessageData
import com.pelvinex.android.vdca.app.inappmessage.InAppMessageUserData
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.util.DecodeState
import com.pelvinex.android.vdca.base.CardDataManager
import com.pelvinex.android.vmcp.mainmenu.manager.CardStatusLabels
import com.pelvinex.app.vbaagent.R
import com.pelvinex.payinstoreservice.interfaces.IPayInStore
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * The constructor takes no arguments and accountManager is field-injected, so isCarouselReady
 * throws UninitializedPropertyAccessException if it is called before injection has filled that
 * field.
 */
class PaymentSettings @Inject constructor() : CardDataManager(null, null), SettingsRepository {
    @Inject
    lateinit var accountManager: AccountManager

    override fun findPaymentInstrument(str: String): PaymentInstrument? {
        return super.findPaymentInstrument(str)
    }

    override fun getMessageRules(): InAppMessageData? {
        // The bundled rules resource is read and parsed again on every call; nothing is cached
        // here.
        return Gson().fromJson<InAppMessageData>(
            DeviceInfoHelper.readRawResource(AppBootstrap.getAppContext(), R.raw.in_app_messages_rules),
            RulesToken().type
        )
    }

    override fun getConfig(): InAppMessageUserData? {
        // The account id is the storage key, so each account keeps its own user data entry;
        // appending "" only turns the value into a String.
        val fromJson = Gson().fromJson<InAppMessageUserData>(
            AppBootstrap.getPrimaryService().getString(
                getAccountId() + ""
            ), SettingsToken().type
        )
        return fromJson
    }

    override fun saveConfig(h: InAppMessageUserData) {
        val primaryService = AppBootstrap.getPrimaryService()
        // This key must match the one getConfig reads, which is why both build it from
        // getAccountId.
        val key = getAccountId() + ""
        primaryService.putString2(key, Gson().toJson(h))
    }

    override fun loadIds(): Set<String>? {
        val gson = Gson()
        val primaryService = AppBootstrap.getPrimaryService()
        // A one-element array acts as an out-parameter; decryptChars writes its result into
        // key[0].
        val key = arrayOfNulls<Any>(1)
        decryptChars(
            Drawable.resolveOpacity(0, 0) + 227,
            TextUtils.indexOf("", "", 0) + 21,
            true, (ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 21, "", key
        )
        // The key comes from settingIfEmpty with in_app_message_ids_key, the same resource saveIds
        // passes. If the stored string is null, Gson returns null and this method passes it on.
        val fromJson: Set<String>? = gson.fromJson<Set<String>>(
            primaryService.getString(AppBootstrap.settingIfEmpty(key[0] as String, R.string.in_app_message_ids_key)), StringSetToken().type
        )
        return fromJson
    }

    override fun loadNames(): Set<String>? {
        val gson = Gson()
        val primaryService = AppBootstrap.getPrimaryService()
        // PointF.length(0, 0) is 0.0, so the sign expression below gives 0 and the rotation
        // argument is 11.
        val length = PointF.length(0.0f, 0.0f)
        val key = arrayOfNulls<Any>(1)
        decryptChars(
            227 - TextUtils.indexOf("", ""),
            (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1) + 11,
            false, 16 - ImageFormat.getBitsPerPixel(0), "", key
        )
        // The names entry uses in_app_message_names_key, the same resource saveNames passes.
        val fromJson: Set<String>? = gson.fromJson<Set<String>>(
            primaryService.getString(AppBootstrap.settingIfEmpty(key[0] as String, R.string.in_app_message_names_key)), StringSetToken2().type
        )
        return fromJson
    }

    override fun getAccountId(): String {
        return SecureStore.readTitle()
    }

    override fun clearKey(str: String) {
        AppBootstrap.getSdkSession().removeEntry(str)
    }

    /**
     * The carousel counts as ready only when the device is registered and the account manager is
     * also ready to submit.
     */
    override fun isCarouselReady(): Boolean {
        return accountManager.isDeviceRegistered && accountManager.isReadyToSubmit
    }

    override fun saveIds(set: Set<String>) {
        val primaryService = AppBootstrap.getPrimaryService()
        // Uptime is positive on a running device, so the sign expression adds 1 and the rotation
        // argument becomes 21.
        val uptimeMillis = SystemClock.uptimeMillis()
        val key = arrayOfNulls<Any>(1)
        decryptChars(
            226 - TextUtils.indexOf("", '0', 0),
            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 20,
            true, ExpandableListView.getPackedPositionGroup(0L) + 21, "", key
        )
        val str = AppBootstrap.settingIfEmpty(key[0] as String, R.string.in_app_message_ids_key)
        // The whole set is stored as one JSON string, so each save replaces the previous set
        // rather than merging with it.
        primaryService.putString2(str, Gson().toJson(set))
    }

    override fun saveNames(set: Set<String>) {
        val primaryService = AppBootstrap.getPrimaryService()
        val key = arrayOfNulls<Any>(1)
        decryptChars(
            226 - Process.getGidForName(""),
            (Process.myPid() shr 22) + 11, false,
            TextUtils.getCapsMode("", 0, 0) + 17,
                ""
        , key
        )
        val str = AppBootstrap.settingIfEmpty(key[0] as String, R.string.in_app_message_names_key)
        primaryService.putString2(str, Gson().toJson(set))
    }

    override fun isOffline(): Boolean {
        // The dispatch result is cast to Boolean and negated, so a true result means not offline;
        // a non-Boolean result would throw ClassCastException.
        return !(NfcPaymentHelper.dispatch(
            arrayOf<Any?>(AppBootstrap.getAppContext()),
            -1520035691, 1520035692, System.currentTimeMillis().toInt()
        ) as Boolean)
    }

    override fun isProvisioned(str: String): Boolean {
        // On supported devices, provisioning means the pay-in-store service returns a non-empty
        // token for this id. A missing service, a null token or an empty token all give false. On
        // other devices the SDK session's entry decides.
        if (DeviceInfoHelper.isSupported()) {
            var isProvisioned: Boolean
            val payInStore = PayInStoreProvider.getPayInStore() as IPayInStore?
            if (payInStore != null) {
                val provisionedToken: String? = payInStore.getProvisionedToken(str)
                if (provisionedToken != null && provisionedToken.length > 0) {
                    isProvisioned = true
                } else {
                    isProvisioned = false
                }
            } else {
                isProvisioned = false
            }
            return isProvisioned
        } else {
            return AppBootstrap.getSdkSession().hasEntry(str)
        }
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun postCarouselClose(eventLabel: EventLabel) {
        // This posts a close-button tap for the cards carousel screen through
        // SessionHolder.register.
        SessionHolder.register(
            ButtonTapEvent(
                AnalyticsEvent2.Builder()
                    .setButtonLabel(ActionType.CLOSE)
                    .setScreenName(ScreenName.CARDS_CAROUSEL)
                    .build()
            )
        )
    }

    override fun saveTokens(set: Set<String>) {
        val primaryService = AppBootstrap.getPrimaryService()
        val key = arrayOfNulls<Any>(1)
        decryptChars(
            228 - KeyEvent.normalizeMetaState(0),
            11 - Color.alpha(0),
            false,
            (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 20,
                ""
        , key
        )
        // Tokens use in_app_message_tokens_key, the same resource loadTokens passes, so saved
        // tokens can be read back.
        val str = AppBootstrap.settingIfEmpty(key[0] as String, R.string.in_app_message_tokens_key)
        val json = Gson().toJson(set)
        primaryService.putString2(str, json)
    }

    override fun loadTokens(): Set<String>? {
        val gson = Gson()
        val primaryService = AppBootstrap.getPrimaryService()
        val key = arrayOfNulls<Any>(1)
        decryptChars(
            227 - MotionEvent.axisFromString(""),
            11 - (Process.myPid() shr 22),
            false, KeyEvent.getDeadChar(0, 0) + 20, "", key
        )
        val set: Set<String>? = gson.fromJson<Set<String>>(
            primaryService.getString(AppBootstrap.settingIfEmpty(key[0] as String, R.string.in_app_message_tokens_key)), StringSetToken3().type
        )
        return set
    }

    override fun getDisplayValue(str: String): String? {
        // The display value comes straight from CardStatusLabels.getStatus.
        return CardStatusLabels.getStatus(str)
    }

    /**
     * Gson needs these TypeToken subclasses to capture the generic type, so it builds a
     * Set<String> instead of a raw collection; the three set tokens have identical types.
     */
    internal class StringSetToken : TypeToken<Set<String>>()

    internal class StringSetToken2 : TypeToken<Set<String>>()

    internal class SettingsToken : TypeToken<InAppMessageUserData>()

    internal class StringSetToken3 : TypeToken<Set<String>>()

    internal class RulesToken : TypeToken<InAppMessageData>()

    companion object {
        /**
         * This value is passed as the second argument of every reflective shift call in
         * decryptChars.
         */
        private const val DECODE_KEY = -109630873
        private const val NAME_SEED = 43
        /**
         * decodeName reads this table by index while building each reflective method name.
         */
        private val nameTable: ByteArray? = byteArrayOf()

        // Rebuilds a storage key; the per-character shift and the index step are resolved reflectively.
        private fun decryptChars(base: Int, rotation: Int, reverse: Boolean, length: Int, encoded: String?, out: Array<Any?>) {
            // An empty encoded string returns at once with an empty result and skips the whole
            // decoding path.
            if (encoded == "") { out[0] = ""; return }
            // A null encoded value makes source null, so the !! access below throws
            // NullPointerException when length is greater than 0.
            val source = encoded?.toCharArray()
            // Nothing in this method increments state.index inside the first loop. Progress
            // depends on the reflective step call, which receives state and must advance its
            // index.
            val state = DecodeState()
            var result = CharArray(length)
            state.index = 0
            while (state.index < length) {
                state.currentChar = source!![state.index]
                // Each output char starts as the source char plus base; toChar keeps only the low
                // 16 bits.
                result[state.index] = (base + state.currentChar.code).toChar()
                val position = state.index
                val current = result[position]
                val key = DECODE_KEY
                val shifted = try {
                    // The resolved Method is cached under a fixed int key, so loading the class
                    // and decoding the name happen only on the first miss.
                    var shiftMethod: Any? = ReflectionCache.methodCache.get(191352537)
                    if (shiftMethod == null) {
                        val holder = ReflectionCache.loadClass(
                            1854 - TextUtils.lastIndexOf("", '0', 0),
                            ImageFormat.getBitsPerPixel(0) + 36,
                            (27146 - TextUtils.getOffsetAfter("", 0)).toChar()
                        ) as Class<*>
                        // NAME_SEED and 5 is 1, so first is 1, second is -1 and the third argument
                        // is 0.
                        val first = (NAME_SEED and 5).toByte()
                        val second = (-first).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), (second + 1).toByte(), name)
                        shiftMethod = holder.getMethod(
                            name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(191352537, shiftMethod)
                    }
                    (shiftMethod as Method).invoke(null, current.code, key) as Char
                } catch (e: Throwable) {
                    // Reflective calls wrap thrown exceptions in InvocationTargetException;
                    // rethrowing the cause lets callers see the original exception.
                    throw e.cause ?: e
                }
                // The shifted char replaces the value written just above it, so only the
                // reflective result remains at this position.
                result[position] = shifted
                try {
                    // The step method has its own cache key and takes two Object parameters; both
                    // arguments receive the same state.
                    var stepMethod: Any? = ReflectionCache.methodCache.get(-939326053)
                    if (stepMethod == null) {
                        val holder = ReflectionCache.loadClass(
                            1855 - (ViewConfiguration.getScrollBarFadeDuration() shr 16),
                            35 - KeyEvent.normalizeMetaState(0),
                            (27146 - (ViewConfiguration.getJumpTapTimeout() shr 16)).toChar()
                        ) as Class<*>
                        val first = 0.toByte()
                        val second = (first - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        decodeName(first, second.toShort(), (second + 1).toByte(), name)
                        stepMethod = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-939326053, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // This rotates left by rotation places. For example, with length 5, "abcde" and
            // rotation 2, the first copy puts "ab" at positions 3..4 and the second copy puts
            // "cde" at 0..2, giving "cdeab". A rotation larger than length makes arraycopy throw.
            if (rotation > 0) {
                state.offset = rotation
                // Working from a copy is needed because both arraycopy calls would otherwise read
                // from and write into overlapping parts of result.
                val copy = CharArray(length)
                System.arraycopy(result, 0, copy, 0, length)
                System.arraycopy(copy, 0, result, length - state.offset, state.offset)
                System.arraycopy(copy, state.offset, result, 0, length - state.offset)
            }
            if (reverse) {
                // The reverse pass also relies on the cached step method to advance state.index.
                // Position i takes result[length - 1 - i].
                val reversed = CharArray(length)
                state.index = 0
                while (state.index < length) {
                    reversed[state.index] = result[length - state.index - 1]
                    try {
                        var stepMethod: Any? = ReflectionCache.methodCache.get(-939326053)
                        if (stepMethod == null) {
                            val holder = ReflectionCache.loadClass(
                                1855 - Color.alpha(0),
                                35 - (Process.myTid() shr 22),
                                (27146 - (KeyEvent.getMaxKeyCode() shr 16)).toChar()
                            ) as Class<*>
                            val first = 0.toByte()
                            val second = (first - 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first, second.toShort(), (second + 1).toByte(), name)
                            stepMethod = holder.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-939326053, stepMethod)
                        }
                        (stepMethod as Method).invoke(null, state, state)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                result = reversed
            }
            // Only out[0] carries the result; callers cast it to String.
            out[0] = String(result)
        }

        // Builds a reflective method name from the name table.
        private fun decodeName(first: Byte, second: Short, third: Byte, out: Array<Any?>) {
            // The buffer holds 1 - width bytes and the loop stops when position equals -width, so
            // it writes exactly 1 - width bytes. A positive third would give a negative array
            // size.
            val width = third * 4
            var value = 106 - first * 2
            // The cursor is incremented before each byte is written, so the first table read uses
            // index second + 5.
            var cursor = second + 4
            val table = nameTable
            val bytes = ByteArray(1 - width)
            val last = 0 - width
            var position: Int
            if (table == null) {
                value = -value + last
                position = 0
            } else {
                position = 0
            }
            while (true) {
                cursor++
                bytes[position] = value.toByte()
                if (position == last) {
                    // ISO_8859_1 maps each byte to exactly one char, so the name length equals the
                    // number of bytes written.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                value = -table!![cursor] + value
            }
        }
    }
}
