/*
 * Implements PayInStoreRepository mostly by forwarding each call to shared singletons:
 * ProvisionDataStore for per-card provisioning data, counters and stored card ids; SecureStore for
 * session id, user name and pin; CardCache for cached card details; FeatureFlags for one enabled
 * switch; and VtsTokenManager for token state. Several getter and setter pairs do not touch the
 * same field, so the comments below name which call reads what another writes. Some calls go
 * through a dispatch entry point that takes an argument array whose slot 0 is the receiver, two
 * int codes and that receiver's identity hash. The companion object builds two string constants at
 * class load with a pair-wise char routine whose round steps are methods found by reflection and
 * cached. The constructor registers the listener in RepositoryHolder, and finalize removes it only
 * while it is still the registered one.
 */
package com.pelvinex.mobileEnablement.payinstorerepo

import android.graphics.Color
import android.os.Process
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.state.CardCache
import com.pelvinex.android.vdca.app.state.FeatureFlags
import com.pelvinex.android.vdca.app.state.RepositoryHolder
import com.pelvinex.android.vdca.app.provisioning6.ProvisionDataStore
import com.pelvinex.android.vdca.app.provisioning6.SecureStore
import com.pelvinex.android.vdca.app.util.Position2
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.tracking.trackEvent
import com.pelvinex.android.vdca.app.events.EventCategory
import com.pelvinex.android.vdca.app.events.EventName
import com.pelvinex.cbp.sdk.facade.data.TokenData
import com.pelvinex.cbp.sdk.facade.data.TokenKey
import com.pelvinex.mobileEnablement.payinstorerepo.model.ProvisionData
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOption
import com.pelvinex.mobileEnablement.payinstorerepo.sdk.VtsTokenManager
import com.pelvinex.payinstoreservice.model.CardDetail
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Holds the listener for its whole life, because finalize compares it by identity against
 * RepositoryHolder.repository.
 */
class PayInStoreRepositoryImpl(
    val listener: PayInStoreListener,
) : PayInStoreRepository {


    init {
        // Registers the listener that receives callbacks for this repository
        RepositoryHolder.repository = listener
    }

    companion object {

        /**
         * Source bytes that decodeBytes subtracts from its running value; initKeyBytes sets this.
         */
        private var keyBytes: ByteArray? = null

        private var keyOffset: Int = 0

        /**
         * Round keys for decodeString: B and D go to the reflected round method, while C and E are
         * XORed with a constant to form the added term of each mix.
         */
        private var charKeyB: Char = '\u0000'
        private var charKeyC: Char = '\u0000'
        private var charKeyD: Char = '\u0000'
        private var charKeyE: Char = '\u0000'

        init {
            initKeyBytes()
            initCharKeys()
        }

        @JvmField
        val CERTIFICATE_OBSOLETED: String

        @JvmField
        val TAG: String

        init {
            val certificateOut = arrayOfNulls<Any>(1)
            // makeMeasureSpec(0, 0) evaluates to 0, so the kept length passed here is 9; the
            // result comes back in slot 0 of the one-element out-array.
            decodeString("", 9 - View.MeasureSpec.makeMeasureSpec(0, 0), certificateOut)
            CERTIFICATE_OBSOLETED = (certificateOut[0] as String).intern()

            val tagOut = arrayOfNulls<Any>(1)
            // Color.red(0) is 0, so the kept length here is 24.
            decodeString("", 24 - Color.red(0), tagOut)
            TAG = (tagOut[0] as String).intern()
        }

        private fun initKeyBytes() {

            keyBytes = ByteArray(0)

            keyOffset = 254

        }

        private fun initCharKeys() {
            charKeyC = '\uae56'
            charKeyD = '\ubca6'
            charKeyE = '\u06b9'
            charKeyB = '\u99dc'
        }

        // Builds a string from the key bytes, used to look up a method name
        private fun decodeBytes(
            offset: Int,
            shift: Short,
            length: Int,
            output: Array<Any?>,
        ) {

            val keyBytes = keyBytes

            var currentByte = 114 - shift * 2

            val decoded = offset * 4

            var sourceIndex = length * 4 + 4

            val result = ByteArray(decoded + 1)

            var index = -1

            // When keyBytes is unset, the start value is reflected around decoded and the read
            // position moves one step forward.
            if (keyBytes == null) {

                currentByte = -currentByte + decoded

                sourceIndex++

                index = -1
            }

            // With offset 0, as in the call at 224, decoded is 0, so the loop writes only the
            // starting byte and returns before reading any key byte, and an empty keyBytes is
            // never indexed.
            while (true) {

                index++

                result[index] = currentByte.toByte()

                if (index == decoded) {
                    // ISO_8859_1 maps each byte to the char with the same code from 0 to 255, so
                    // every byte becomes exactly one char.
                    output[0] = String(result, Charsets.ISO_8859_1)
                    return
                }

                currentByte = -keyBytes!![sourceIndex] + currentByte

                sourceIndex++
            }
        }

        // Decodes pairs of chars in 16 rounds, with the round functions loaded by reflection
        private fun decodeString(
            input: String,
            length: Int,
            output: Array<Any?>,
        ) {
            // Empty input skips the rounds and the reflection lookups, and the length argument is
            // ignored.
            if (input == "") { output[0] = ""; return }
            val chars = input.toCharArray()
            val pos = Position2()
            val output_char = CharArray(chars.size)
            pos.index = 0
            val h = CharArray(2)
            while (pos.index < chars.size) {
                h[0] = chars[pos.index]
                h[1] = chars[pos.index + 1]
                // k begins at 58224 and drops by 40503 after each of the 16 rounds, so round two
                // uses 17721 and round three uses -22782.
                var k = 58224
                var x = 0
                while (x < 16) {
                    val right = h[1]
                    val left = h[0]
                    // toInt().toChar() keeps only the low 16 bits of the XOR, so the added term is
                    // a 16-bit value; left shl 4 is not masked and can exceed 16 bits before the
                    // reflected method sees it.
                    val firstMix = (left.code + k) xor
                            ((left.code shl 4) + (charKeyE.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val firstShift = left.code ushr 5
                    val newRight: Char
                    try {
                        // Both halves of the round share cache key -1116243548, so whichever
                        // lookup runs first loads the method, and every later round takes it from
                        // ReflectionCache.
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            method = (ReflectionCache.loadClass(
                                104 - elapsedCpuTime.sign,
                                View.getDefaultSize(0, 0) + 35,
                                TextUtils.getCapsMode("", 0, 0).toChar(),
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        newRight = (method as Method).invoke(
                            null, right.code, firstMix, firstShift, charKeyB.code,
                        ) as Char
                    } catch (throwable: Throwable) {
                        // Method.invoke wraps the callee's exception in an
                        // InvocationTargetException; rethrowing its cause surfaces the original
                        // exception.
                        throw throwable.cause ?: throwable
                    }
                    // The new right half has to be stored before the second mix, because that mix
                    // is computed from it.
                    h[1] = newRight
                    val currentLeft = h[0]
                    val secondMix = (newRight.code + k) xor
                            ((newRight.code shl 4) + (charKeyC.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val secondShift = newRight.code ushr 5
                    val newLeft: Char
                    try {
                        var method: Any? = ReflectionCache.cache.get(-1116243548)
                        if (method == null) {
                            val zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout()
                            val zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout()
                            method = (ReflectionCache.loadClass(
                                zoomControlsTimeout.sign + 102,
                                zoomControlsTimeout1.sign + 34,
                                (-1 - TextUtils.indexOf("", '0')).toChar(),
                            ) as Class<*>).getMethod(
                                "",
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                                Int::class.javaPrimitiveType,
                            )
                            ReflectionCache.cache.put(-1116243548, method)
                        }
                        newLeft = (method as Method).invoke(
                            null, currentLeft.code, secondMix, secondShift, charKeyD.code,
                        ) as Char
                    } catch (throwable: Throwable) {
                        throw throwable.cause ?: throwable
                    }
                    h[0] = newLeft
                    k -= 40503
                    x++
                }
                // After 16 rounds the transformed pair goes into the same two positions of the
                // output buffer.
                output_char[pos.index] = h[0]
                output_char[pos.index + 1] = h[1]
                try {
                    // This reflected call is the only thing that moves pos.index, so the outer
                    // loop depends on it to end; it is cached under its own key, and its name
                    // comes from decodeBytes.
                    var advance: Any? = ReflectionCache.cache.get(-937935772)
                    if (advance == null) {
                        val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
                        val positionClass = ReflectionCache.loadClass(
                            1144 - globalActionKeyTimeout.sign,
                            35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                            (TextUtils.lastIndexOf("", '0') + 24943).toChar(),
                        ) as Class<*>
                        val nameOut = arrayOfNulls<Any>(1)
                        decodeBytes(0, 0.toShort(), 0, nameOut)
                        advance = positionClass.getMethod(nameOut[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache.put(-937935772, advance)
                    }
                    (advance as Method).invoke(null, pos, pos)
                } catch (throwable: Throwable) {
                    throw throwable.cause ?: throwable
                }
            }
            // Only the first length chars are kept; chars after them are dropped.
            val initVector =
                String(output_char, 0, length)
            output[0] = initVector
        }
    }

    override fun isSyncPending(): Boolean {

        // The argument array carries the token manager instance as receiver, and its identity hash
        // is passed with it; the result is cast to Boolean, so dispatch must return one for these
        // codes.
        val args = arrayOfNulls<Any>(1)
        args[0] = VtsTokenManager.instance
        val isEnabled = VtsTokenManager.dispatch(
            args, 437103000, -437102993, System.identityHashCode(args[0]),
        ) as Boolean

        return isEnabled
    }

    /**
     * True only when provision data exists for the id and marks step-up as required; a missing
     * record gives false.
     */
    override fun isCardActive(vProvisionedTokenId: String): Boolean {

        val data = getProvisionData(vProvisionedTokenId)

        if (data != null) {

            val isStepUpOption = data.isStepUpRequired

            if (isStepUpOption) {

                return true
            }
        }

        return false
    }


    override fun removeCard(id: String) {

        ProvisionDataStore.removeCard(id)
    }

    override fun hasCard(msisdn: String): Boolean {

        return ProvisionDataStore.hasCard(msisdn)
    }

    override fun getCardMap(): HashMap<String, CardDetail>? {

        val cards = CardCache.cardDetails

        return cards
    }

    /**
     * Counts cached card details, the same figure countProvisionedCards returns; setRetryCount
     * writes the stored count that getCardCount reads, not this one.
     */
    override fun getRetryCount(): Int {

        val cardList = CardCache.cardDetails
        return cardList.size
    }

    override fun clearCard(id: String) {

        VtsTokenManager.instance.clearCard(id)
    }

    /**
     * Slot 0 is the store itself, and slots 1 and 2 carry the id and the value for dispatch.
     */
    override fun setExpiry(id: String, value: Long) {

        val args = arrayOfNulls<Any>(3)
        args[0] = ProvisionDataStore
        args[1] = id
        args[2] = value
        ProvisionDataStore.dispatch(args, -1188265828, 1188265828, System.identityHashCode(args[0]))
    }

    override fun getTimestamp(id: String): Long {

        return ProvisionDataStore.getOtpExpiration(id)
    }

    override fun getProvisionData(id: String): ProvisionData? {

        return ProvisionDataStore.getProvisionData(id)
    }

    override fun setStepUpOption(stepUpOption: StepUpOption) {

        ProvisionDataStore.saveStepUpOption(stepUpOption)
    }

    override fun getStepUpOption(): StepUpOption? {

        return ProvisionDataStore.getStepUpOption()
    }

    override fun getCardCount(): Int {

        return ProvisionDataStore.getStoredCount()
    }

    override fun setRetryCount(value: Int) {

        ProvisionDataStore.setStoredCount(value)
    }

    override fun isEnrolled(): Boolean {

        val args = arrayOfNulls<Any>(1)
        args[0] = ProvisionDataStore
        // The cast requires dispatch to return a Boolean for these codes.
        return ProvisionDataStore.dispatch(
            args, -697304844, 697304845, System.identityHashCode(args[0]),
        ) as Boolean
    }

    override fun setSyncEnabled(flag: Boolean) {

        val args = arrayOfNulls<Any>(2)
        args[0] = ProvisionDataStore
        args[1] = flag
        ProvisionDataStore.dispatch(args, 1829482456, -1829482453, System.identityHashCode(args[0]))
    }

    /**
     * Reads the session id that setDeviceId writes.
     */
    override fun getUserId(): String? {
        return SecureStore.sessionId
    }

    /**
     * Reads the user name that setDefaultCard writes, so this returns the default card id, not a
     * value set by setDeviceId.
     */
    override fun getDeviceId(): String? {
        return SecureStore.userName
    }

    override fun setDeviceId(deviceId: String) {

        SecureStore.setSessionId(deviceId)
    }

    /**
     * Writes the pin that getLastToken reads; setLastToken writes to the token manager instead.
     */
    override fun markCardDeleted(token: String) {

        SecureStore.setPin(token)
    }

    override fun getLastToken(): String {

        return SecureStore.pin
    }

    /**
     * Shares FeatureFlags.isEnabled with isReady and getOfflineMode; clearAll turns it off through
     * FeatureFlags.disable.
     */
    override fun setOfflineMode(flag: Boolean) {

        FeatureFlags.isEnabled = flag
    }

    override fun isReady(): Boolean {

        return FeatureFlags.isEnabled
    }

    override fun getCardAlias(accountReferenceId: String?): String? {

        // A null id falls back to the first valid key in the cache, while an id with no cached
        // card gives "" rather than null, so callers check with isNullOrEmpty.
        return if (null == accountReferenceId) {

            CardCache.getFirstValidKey()
        } else {
            CardCache.getCard(accountReferenceId)?.vProvisionedTokenID ?: ""
        }
    }

    override fun getCardList(): MutableList<CardDetail> {

        val cardMap = CardCache.cardDetails
        // Builds a new list sized to the map and filled in the map's iteration order, so adding to
        // or removing from the list leaves the cache as it is.
        val cardList = ArrayList<CardDetail>(cardMap.size)

        for (entry in cardMap) {
            cardList.add(entry.value)
        }
        return cardList
    }

    /**
     * Deletes stored provision data for each listed id, in list order; an empty list does nothing.
     */
    override fun saveCardIds(cardIds: MutableList<String>) {

        for (item in cardIds) {

            removeOne(item)
        }
    }

    override fun isLoggedIn(): Boolean {

        return VtsTokenManager.instance.isSdkInitialized()
    }

    override fun setLastToken(data: String) {

        VtsTokenManager.instance.setLastToken(data)
    }

    override fun reset() {

        VtsTokenManager.instance.clearAlwaysOnCard()
    }

    /**
     * The last flag is cleared only when the store reports ready, while the card cache and feature
     * flags are cleared every time.
     */
    override fun clearAll() {

        CardCache.clearCards()
        FeatureFlags.disable()

        if (ProvisionDataStore.isStoreReady()) ProvisionDataStore.setFlagFour(false)
    }

    override fun getTokenData(accountReferenceId: String): TokenData? {

        // A missing token key returns null before the tracking event, so the event is recorded
        // only for lookups that find a key.
        val tokenKey = VtsTokenManager.instance.getTokenKey(accountReferenceId) ?: return null
        trackEvent(EventName.PROVISION_GET_TOKEN_DATA, EventCategory.PROVISION)
        return VtsTokenManager.instance.getTokenData2(tokenKey)
    }

    override fun isCardSuspended(vTokenId: String): Boolean {
        return VtsTokenManager.instance.isTokenActiveForVProvisionedTokenId(vTokenId)
    }

    override fun isTokenValid(): Boolean {

        // The same current token key is what getSelectedCardId uses to find the selected card.
        val token = VtsTokenManager.instance.getCurrentTokenKey()
        return token.isNotEmpty()
    }

    override fun getTokenKey(): TokenKey? {

        val args = arrayOfNulls<Any>(1)
        args[0] = VtsTokenManager.instance
        return VtsTokenManager.dispatch(
            args, 1939227092, -1939227087, System.identityHashCode(args[0]),
        ) as TokenKey?
    }

    override fun isTokenExpired(): Boolean {

        return VtsTokenManager.instance.isTokenExpired()
    }

    override fun setDeviceBound(boundfirstTime: Boolean) {

        VtsTokenManager.instance.setCvmVerified2(boundfirstTime)
    }

    override fun isWalletLocked(): Boolean {

        return VtsTokenManager.instance.isServerSessionAvailable()
    }

    override fun isCardDefault(userCardDeleted: String): Boolean {

        return VtsTokenManager.instance.handleCbpCardDeletionWithTokenId(userCardDeleted)
    }

    override fun isCardProvisioned(id: String): Boolean {

        return CardCache.getCard(id) != null
    }

    override fun isDeviceBound(): Boolean {

        return VtsTokenManager.instance.isCvmVerified2()
    }

    override fun getOfflineMode(): Boolean {

        return FeatureFlags.isEnabled
    }

    override fun isCardEligible(cardId: String): Boolean {

        return CardCache.getFlag(cardId)
    }

    override fun isCardVerified(cardId: String): Boolean {

        // Passing a non-null id makes getCardAlias return "" for an unknown card, which
        // short-circuits to false without asking the token manager.
        val tokenId = getCardAlias(cardId)
        return !tokenId.isNullOrEmpty() && VtsTokenManager.instance.isTokenActiveForVProvisionedTokenId(tokenId)
    }

    override fun updateTokenStatus(tokenStatus: String): Boolean {

        return VtsTokenManager.instance.isTokenStatusActive(tokenStatus)
    }

    override fun countProvisionedCards(): Int {

        return CardCache.cardDetails.size
    }

    override fun setDefaultCard(cardId: String) {

        // The user name is written even when no token id is found; the token manager is told only
        // when the alias is non-empty.
        SecureStore.setUserName(cardId) // the always-on card, which getDeviceId reads
        val tokenId = getCardAlias(cardId)
        if (!tokenId.isNullOrEmpty()) VtsTokenManager.instance.setDefaultCard(tokenId)
    }

    override fun setPaymentCardSelected(selected: Boolean) {

        ProvisionDataStore.setPaymentCardSelected(selected)
    }

    override fun getPaymentCount(): Int {

        return ProvisionDataStore.getPaymentCount()
    }

    override fun setPaymentCount(count: Int) {

        ProvisionDataStore.setPaymentCount(count)
    }

    // the card whose token is selected for payment
    override fun getSelectedCardId(): String? {

        return CardCache.findKeyByTokenId(VtsTokenManager.instance.getCurrentTokenKey())
    }

    // the card of the last counted payment
    override fun setSelectedCardId(cardId: String) {

        // Writes the id that getPreviousCardId reads; getSelectedCardId derives its answer from
        // CardCache and the current token, not from this stored value.
        ProvisionDataStore.setCardId(ProvisionDataStore.SELECTED_CARD_ID, cardId)
    }

    override fun getPreviousCardId(): String? {

        return ProvisionDataStore.getCardId(ProvisionDataStore.SELECTED_CARD_ID)
    }

    // "" before the first payment, as the manual payment screen starts with
    override fun getLastPaymentCardId(): String? {

        // A stored null becomes "", so callers never see null here.
        return ProvisionDataStore.getCardId(ProvisionDataStore.LAST_PAID_CARD_ID) ?: ""
    }

    override fun setLastPaidCardId(cardId: String) {

        ProvisionDataStore.setCardId(ProvisionDataStore.LAST_PAID_CARD_ID, cardId)
    }

    // paying with another card than the default one
    override fun isCardChanged(): Boolean {

        val defaultCardId = getDeviceId()
        // False when no default card is stored; otherwise true whenever the selected card differs,
        // including when no cached card matches the current token and getSelectedCardId returns
        // null.
        return !defaultCardId.isNullOrEmpty() && defaultCardId != getSelectedCardId()
    }

    protected fun finalize() {

        // The identity check keeps a newer instance's registration in place when an older instance
        // is collected after it.
        if (RepositoryHolder.repository === listener) RepositoryHolder.clearRepository()
    }

    private fun removeOne(cardId: String) {

        // The single-id step that saveCardIds repeats for each entry.
        ProvisionDataStore.deleteProvisionData(cardId)
    }
}
