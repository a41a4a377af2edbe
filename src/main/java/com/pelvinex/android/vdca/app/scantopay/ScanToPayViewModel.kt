/*
 * Turns a SuccessfulPaymentDataModel into the success screen shown after a scan-to-pay payment or
 * money transfer, and publishes it through LiveData. showPaymentState must run first: it fills the
 * lateinit paymentState that every getter and loader reads, then builds a PaymentSuccessUiInfo
 * whose construction also calls loadLogo. getInitials tests names against regex patterns produced
 * at run time by decodeString, whose per-character steps go through static methods found by
 * reflection and kept in ReflectionCache. reload registers a Done-tap analytics event and then
 * sets completedLiveData.
 */
package com.pelvinex.android.vdca.app.scantopay

import android.graphics.Color
import android.net.Uri
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.ViewConfiguration
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.vdca.app.BaseEvent.ActionType
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.card3.CardRepository
import com.pelvinex.android.vdca.app.loader.ReflectionCache
import com.pelvinex.android.vdca.app.payment3.PaymentSuccessUiInfo
import com.pelvinex.android.vdca.app.payment3.SuccessfulPaymentDataModel
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2
import com.pelvinex.android.vdca.app.event.ButtonTapEvent
import com.pelvinex.android.vdca.app.transfer.AliasKind
import com.pelvinex.android.vdca.app.transfer.ContactSource
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import java.util.Locale
import javax.inject.Inject

/**
 * A view model that can create a Scan To Pay results item
 */
class ScanToPayViewModel @Inject constructor(
    private val cardRepository: CardRepository,
    private val resourceProvider: ResourceHelper
) : GsmErrorViewModel() {

    /**
     * Looked-up methods are kept in ReflectionCache.methodCache under fixed integer ids, so a
     * class is resolved and its method looked up only while that id has no cached entry.
     */
    companion object {
        private val nameBytes = byteArrayOf()
        private val cipherChars = charArrayOf()
        private const val CIPHER_KEY = 7289390839268140362L

        /**
         * Rethrows the cause of a failed reflective call, or the failure itself when it has none.
         */
        private inline fun <T> unwrapping(block: () -> T): T =
            try {
                block()
            } catch (e: Throwable) {
                // Method.invoke wraps whatever the target throws in an InvocationTargetException,
                // so rethrowing its cause gives callers the target's own exception; a Throwable
                // without a cause is rethrown as it is.
                throw e.cause ?: e
            }

        /**
         * Returns the method cached under [id], looking it up and caching it on first use.
         */
        private inline fun cachedMethod(id: Int, lookup: () -> Method): Method {
            var method = ReflectionCache.methodCache[id]
            if (method == null) {
                method = lookup()
                ReflectionCache.methodCache[id] = method
            }
            return method as Method
        }

        /**
         * Advances [indexHolder] through the reflectively resolved helper.
         */
        private fun advance(indexHolder: IndexHolder) {
            unwrapping {
                // advance and advanceAgain share this id, so whichever runs first resolves the
                // method and the other reuses it without evaluating its own lookup lambda. The
                // static method gets the holder twice and has to raise its index, since
                // decodeString's loops end only when the index reaches length.
                val method = cachedMethod(997724515) {
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val owner = ReflectionCache.loadClass(
                        (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) + 1142,
                        35 - (ViewConfiguration.getTapTimeout() shr 16),
                        (Color.red(0) + 24942).toChar()
                    ) as Class<*>
                    // With count 0, decodeName writes a single byte and returns before reading
                    // nameBytes, so this name depends only on shift.
                    owner.getMethod(decodeName(0, 0, -1), Any::class.java, Any::class.java)
                }
                method.invoke(null, indexHolder, indexHolder)
            }
        }

        /**
         * Same as [advance], with the helper class resolved from other arguments.
         */
        private fun advanceAgain(indexHolder: IndexHolder) {
            unwrapping {
                val method = cachedMethod(997724515) {
                    val owner = ReflectionCache.loadClass(
                        (ViewConfiguration.getFadingEdgeLength() shr 16) + 1143,
                        35 - (KeyEvent.getMaxKeyCode() shr 16),
                        (24941 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>
                    owner.getMethod(decodeName(0, 0, -1), Any::class.java, Any::class.java)
                }
                method.invoke(null, indexHolder, indexHolder)
            }
        }

        /**
         * Decodes [length] characters of the embedded character table starting at [offset].
         */
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            val indexHolder = IndexHolder()
            val codes = LongArray(length)
            indexHolder.index = 0
            // First pass: each character code goes through one reflective int-to-long call, then a
            // second call mixes that value with the character's index, CIPHER_KEY and key. offset
            // + length must not exceed cipherChars.size; a length of 0 skips both loops and
            // returns an empty string.
            while (indexHolder.index < length) {
                // Read before the calls so the value lands in this character's slot; the index
                // moves only in advance at the end of the body.
                val position = indexHolder.index
                val source = cipherChars[offset + indexHolder.index]
                val code = unwrapping {
                    val method = cachedMethod(982565968) {
                        val scrollFriction = ViewConfiguration.getScrollFriction()
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getFadingEdgeLength() shr 16) + 695,
                            32 - TextUtils.lastIndexOf("", '0', 0, 0),
                            ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 8570).toChar()
                        ) as Class<*>
                        owner.getMethod(decodeName(0, 6, (nameBytes[1] + 1).toByte().toInt()), Int::class.java)
                    }
                    method.invoke(null, source.code) as Long
                }
                val mixed = unwrapping {
                    val method = cachedMethod(-1144030592) {
                        val uptimeMillis = SystemClock.uptimeMillis()
                        val owner = ReflectionCache.loadClass(
                            414 - (ViewConfiguration.getEdgeSlop() shr 16),
                            (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 34,
                            (TextUtils.getOffsetBefore("", 0) + 32578).toChar()
                        ) as Class<*>
                        owner.getMethod(
                            decodeName(0, 5, (nameBytes[1] + 1).toByte().toInt()),
                            Long::class.java,
                            Long::class.java,
                            Long::class.java,
                            Int::class.java
                        )
                    }
                    method.invoke(null, code, indexHolder.index.toLong(), CIPHER_KEY, key.code) as Long
                }
                codes[position] = mixed
                advance(indexHolder)
            }
            val chars = CharArray(length)
            indexHolder.index = 0
            while (indexHolder.index < length) {
                // Each long keeps only its low 16 bits: 0x10041 becomes Int 65601 and then char
                // 0x0041.
                chars[indexHolder.index] = codes[indexHolder.index].toInt().toChar()
                advanceAgain(indexHolder)
            }
            return String(chars)
        }

        /**
         * Decodes a member name from the embedded byte table.
         */
        private fun decodeName(count: Int, shift: Int, start: Int): String {
            // The output has count * 4 + 1 bytes: the first is 113 - shift, and each later byte is
            // the previous one minus the next nameBytes entry, read from index start + 5 onward.
            // The String(byte[], hibyte) constructor with hibyte 0 maps each byte to the char of
            // its unsigned value, without a charset.
            var position = start + 4
            var value = 113 - shift
            val source = nameBytes
            val last = count * 4
            val result = ByteArray(last + 1)
            var index = 0
            while (true) {
                result[index] = value.toByte()
                if (index == last) {
                    return java.lang.String(result, 0).toString()
                }
                position++
                index++
                value = -source[position] + value
            }
        }
    }

    /**
     * Each loadLogo call gives a value to at most one of iconLiveData, imageUriLiveData and
     * initialsLiveData, and the other two keep their earlier values, so an observer has to watch
     * all three.
     */
    val resultLiveData = MutableLiveData<PaymentSuccessUiInfo>()
    val iconLiveData = MutableLiveData<Int>()
    val initialsLiveData = MutableLiveData<String>()
    val imageUriLiveData = MutableLiveData<Uri>()
    /**
     * Observable flag that is set when the "Done" button on the "Money Sent" screen is tapped.
     */
    val completedLiveData = MutableLiveData<Boolean>()
    /**
     * Set only by showPaymentState; displayAccount, merchantName, loadLogo and createResult throw
     * UninitializedPropertyAccessException if they run before it.
     */
    lateinit var paymentState: SuccessfulPaymentDataModel

    val displayAccount: String?
        get() {
            // Only a CONSUMER payee with a PAN alias is masked: a reference ending in 1234 shows
            // as "Visa ...1234", and takeLast returns the whole reference when it is shorter than
            // four characters.
            if (paymentState.getPayee() == ContactSource.CONSUMER && paymentState.getStatus() == AliasKind.PAN) {
                return "Visa ..." + paymentState.getReference().takeLast(4)
            }
            return paymentState.getReference()
        }
    /**
     * Each read calls findPaymentInstrument again; createResult reads this twice, once for the
     * null test and once to build the label.
     */
    val merchantName: String?
        get() = cardRepository.findPaymentInstrument(paymentState.getSelectedPanGuid()).nickname

    fun showPaymentState(scanToPayState: SuccessfulPaymentDataModel) {
        this.paymentState = scanToPayState
        // Assigning value sets it synchronously, which LiveData allows only on the main thread.
        resultLiveData.value = createResult()
    }

    fun loadLogo() {
        // Checks run in priority order: a MERCHANT payee gets the merchant logo, then a PAN alias
        // gets the card icon, then a stored image Uri, and last the initials of the reference. An
        // empty reference publishes nothing.
        if (paymentState.getPayee() == ContactSource.MERCHANT) {
            iconLiveData.value = R.drawable.ic_default_merchant_logo
            return
        }
        if (paymentState.getStatus() == AliasKind.PAN) {
            iconLiveData.value = R.drawable.ic_default_card
            return
        }
        if (paymentState.getImageUri() != null) {
            imageUriLiveData.value = paymentState.getImageUri()
            return
        }
        if (!TextUtils.isEmpty(paymentState.getReference())) {
            initialsLiveData.value = getInitials(paymentState.getReference())
        }
    }

    fun getInitials(text: String): String {
        val complexValue = TypedValue.complexToFloat(0)
        // complexToFloat(0) is 0.0, so the sign term is 0 and seven characters are decoded. When
        // the shifted ViewConfiguration values are 0, the one-character separator below is read at
        // offset 7, directly after them.
        val skipPattern = decodeString(
            (ViewConfiguration.getEdgeSlop() shr 16).toChar(),
            ViewConfiguration.getFadingEdgeLength() shr 16,
            7 - (if (complexValue > 0.0f) 1 else if (complexValue == 0.0f) 0 else -1)
        ).intern()
        if (Regex(skipPattern).matches(text)) return ""
        val trimmed = text.trim { it <= ' ' }
        val separatorPattern = decodeString(
            (ViewConfiguration.getScrollBarSize() shr 8).toChar(),
            TextUtils.getOffsetBefore("", 0) + 7,
            1 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
        ).intern()
        // Trailing empty parts are dropped, and only the first two parts count. A split giving
        // ["ana", "maria", "lopez"] yields "AM", one giving just ["ana"] yields "A", and an empty
        // first part yields "". Uppercasing follows the default locale's case rules.
        val parts = Regex(separatorPattern).split(trimmed, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
        if (!parts[0].equals("", ignoreCase = true)) {
            val first = "" + parts[0][0]
            return (if (parts.size > 1 && !"".equals(parts[1], ignoreCase = true)) first + parts[1][0] else first)
                .uppercase(Locale.getDefault())
        }
        return ""
    }

    private fun createResult(): PaymentSuccessUiInfo {
        val title = if (paymentState.getPayee() == ContactSource.CONSUMER) {
            resourceProvider.getString(R.string.scan_to_pay_money_sent_title)
        } else {
            resourceProvider.getString(R.string.scan_to_pay_transaction_successful_title)
        }
        // With nickname "Travel" and last digits 4321 the label is "Travel ...4321"; a null
        // nickname leaves " ...4321" with its leading space.
        var cardLabel = " ..." + cardRepository.findPaymentInstrument(paymentState.getSelectedPanGuid()).lastFourDigits
        if (merchantName != null) {
            cardLabel = merchantName + cardLabel
        }
        // Runs while the result is being built, so the logo LiveData is set before resultLiveData
        // receives the returned value.
        loadLogo()
        return PaymentSuccessUiInfo(title!!, paymentState.getSecondaryReference(), cardLabel, displayAccount!!)
    }

    fun reload() {
        // The Done-tap event for the MONEY_SENT screen in the P2P_SEND_MONEY flow is registered
        // with SessionHolder before completedLiveData turns true.
        val event = AnalyticsEvent2.Builder()
            .setButtonLabel(ActionType.DONE)
            .setScreenName(ScreenName.MONEY_SENT)
            .setFlowName(FlowName.P2P_SEND_MONEY)
            .build()
        SessionHolder.register(ButtonTapEvent(event))
        completedLiveData.value = true
    }
}
