/*
 * Holds the payment screen's state (transaction details, paused-payment info, merchant, raw
 * merchant, payment status and a loading flag) in Compose `mutableStateOf` holders, so composables
 * that read them recompose when a setter changes a value. Date formatting and one status update do
 * not run directly: `formatDate` packs its arguments into an array and passes them to the
 * companion's `dispatch`, which computes a selector from three integers and routes to a handler.
 * The date handler gets its input pattern from `decryptChars`. `decryptChars` calls reflectively
 * located helpers, cached in `ReflectionCache.methodCache`, and names them with strings built by
 * `unpackString`. The companion's `init` block must set the key fields before any of this decoding
 * runs.
 */
package com.pelvinex.android.vdca.app.payment2

import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.mobileEnablement.cardonfile.model.PaymentStatus
import com.pelvinex.mobileEnablement.cardonfile.model.VCFMerchant
import com.pelvinex.mobileEnablement.cardonfile.model.VCFRawMerchant
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.MerchantTransactionDetails
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.PausedPaymentInfo
import java.lang.reflect.Method
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle
import java.util.Locale
import kotlin.math.sign

class PaymentViewModel : ViewModel() {

    /**
     * Null until `setTransactionDetails` is called, so `getTransactionDetails` can return null.
     */
    private val transactionDetails = mutableStateOf<MerchantTransactionDetails?>(null)
    fun getTransactionDetails() = transactionDetails.value
    fun setTransactionDetails(data: MerchantTransactionDetails) {

        transactionDetails.value = data
    }

    private val pausedPaymentInfo = mutableStateOf<PausedPaymentInfo?>(null)
    fun getPausedPaymentInfo() = pausedPaymentInfo.value
    fun setPausedPaymentInfo(data: PausedPaymentInfo) {

        pausedPaymentInfo.value = data

    }
    /**
     * Never reassigned. The same State object is shared with callers through `getLoading` and with
     * `dispatch` selector 1.
     */
    private var loading = mutableStateOf(false)
    /**
     * Returns the State holder rather than its value, so a caller can observe later `setLoading`
     * changes.
     */
    fun getLoading() = loading

    fun setLoading(isLoading: Boolean) {

        loading.value = isLoading

    }

    private val merchant = mutableStateOf<VCFMerchant?>(null)
    fun getMerchant() = merchant.value

    /**
     * Accepts null so the merchant can be cleared. `setRawMerchant` and `setPaymentStatus` work
     * the same way.
     */
    fun setMerchant(data: VCFMerchant?) {

        merchant.value = data

    }

    private val rawMerchant = mutableStateOf<VCFRawMerchant?>(null)
    fun getRawMerchant() = rawMerchant.value

    fun setRawMerchant(data: VCFRawMerchant?) {

        rawMerchant.value = data

    }

    private val paymentStatus = mutableStateOf<PaymentStatus?>(null)
    fun getPaymentStatus() = paymentStatus.value
    fun setPaymentStatus(data: PaymentStatus?) {
        paymentStatus.value = data
    }

    /**
     * Argument order matters: `this` goes at index 0 and `formatLongDate` reads the date string,
     * locale and flag from indices 1 to 3. The identity hash code is passed as the third selector
     * input.
     */
    fun formatDate(dateString: String, locale: Locale, canPause: Boolean): String {
        return (PaymentViewModel.dispatch(
            arrayOf<Any?>(this@PaymentViewModel, dateString, locale, canPause),
            1135375255,
            -1135375255,
            System.identityHashCode(this))) as String
    }
    companion object {
        /**
         * XORed into each of the three XOR keys in `decryptChars` before they are mixed into an
         * output char.
         */
        private const val KEY_MASK = -0x3d15a21d1ac8b3cbL

        /**
         * Set by `initKeyBytes`. `unpackString` reads `keyBytes` and `decryptChars` masks
         * `keyOffset` to seed a method name.
         */
        private var keyBytes: ByteArray? = null
        private var keyOffset = 0

        private var xorKeyLong = 0L
        private var xorKeyInt = 0
        private var xorKeyChar = '\u0000'

        /**
         * Runs after the property initializers above, so these calls overwrite the declared
         * defaults rather than being reset by them.
         */
        init {
            initKeyBytes()
            initXorKeys()
        }

        /**
         * Routes to one of the handlers; the selector is derived from the three integers.
         */
        @JvmStatic
        fun dispatch(os: Array<Any?>, n: Int, n2: Int, n3: Int): Any? {
            // The selector `n4` is a mix of sums and bitwise terms of `n`, `n2` and `n3`. The
            // result is routed exactly on 1 and 2; every other value falls through to date
            // formatting.
            val notN2 = n2.inv()
            val nOrN3 = n or n3
            val n4 = n * -1335 + n2 * -667 + (nOrN3.inv() or notN2) * -668 +
                (n or (n3 or notN2).inv()) * 1336 + (nOrN3 or notN2) * 668
            if (n4 == 1) {
                val paymentViewModel = os[0] as PaymentViewModel
                // Returns the State holder itself, not its Boolean value.
                return paymentViewModel.loading
            }
            if (n4 == 2) {
                // Stores `os[1]` as the payment status, the same as `setPaymentStatus`, and
                // returns null.
                return updatePaymentStatus(os)
            }
            return formatLongDate(os)
        }

        /**
         * Decodes [keyC] into a string, mixing in the two key strings through reflectively loaded helpers.
         */
        private fun decryptChars(cipherText: String, adjustment: Int, keyA: String, keyB: Char, keyC: String, output: Array<Any?>) {
            // An empty `keyC` yields an empty output without reading the other arguments or
            // loading any helper.
            if (keyC == "") { output[0] = ""; return }
            val encrypted = keyC.toCharArray()
            val keyArrayA = keyA.toCharArray()
            // The cipher-text chars act as a rolling key. The loop indexes them with `state.index
            // % 4` and with `second`, so the array needs enough entries for both.
            val keyArrayB = cipherText.toCharArray()
            val state = DecodeState3()
            // Only the first rolling-key char and the third `keyA` char are adjusted, by `keyB`
            // and `adjustment`, before the loop starts.
            keyArrayB[0] = (keyArrayB[0].code xor keyB.code).toChar()
            keyArrayA[2] = keyArrayA[2] + adjustment

            val decrypted = CharArray(encrypted.size)

            state.index = 0
            while (state.index < encrypted.size) {
                val first = try {
                    // Each helper is looked up once under a fixed cache key and then reused. The
                    // class comes from `ReflectionCache.loadClass`, and the method name comes from
                    // `unpackString`.
                    var method = ReflectionCache.methodCache[-134573372]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getScrollDefaultDelay() shr 16) + 1890,
                            ViewConfiguration.getZoomControlsTimeout().sign + 34,
                            (632 - TextUtils.lastIndexOf("", '0', 0)).toChar()) as Class<*>
                        val nameSeed = (keyOffset and 0xb).toByte()
                        val nameIndex = (nameSeed - 2).toByte()
                        val name = arrayOfNulls<Any>(1)
                        unpackString(nameSeed.toShort(), nameIndex.toInt(), nameIndex, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache[-134573372] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Reflection wraps a helper's exception, so the cause is rethrown when present
                    // to surface the helper's own error.
                    throw e.cause ?: e
                }
                val second = try {
                    var method = ReflectionCache.methodCache[1197667147]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            312 - (ViewConfiguration.getMaximumDrawingCacheSize() shr 24),
                            34 - KeyEvent.keyCodeFromString(""),
                            ((ViewConfiguration.getPressedStateDuration() shr 16) + 27612).toChar()) as Class<*>
                        val nameSeed: Byte = 0
                        val nameIndex = nameSeed
                        val name = arrayOfNulls<Any>(1)
                        unpackString(nameSeed.toShort(), nameIndex.toInt(), nameIndex, name)
                        method = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache[1197667147] = method
                    }
                    (method as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Order matters: the third helper updates `state` from `keyMix` and `mixChar`, and
                // `state.value` is then written back into the rolling key at `second`.
                val keyMix = keyArrayB[state.index % 4].code * 32718
                val mixChar = keyArrayA[first]
                try {
                    var method = ReflectionCache.methodCache[326162110]
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 1108,
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            (42734 - TextUtils.indexOf("", '0')).toChar()) as Class<*>
                        val nameSeed: Byte = 1
                        val nameIndex = (nameSeed - 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        unpackString(nameSeed.toShort(), nameIndex.toInt(), nameIndex, name)
                        method = owner.getMethod(name[0] as String, Any::class.java,
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[326162110] = method
                    }
                    (method as Method).invoke(null, state, keyMix, mixChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                val nextKeyMix = keyArrayB[second].code * 32718
                val nextMixChar = keyArrayA[first]
                val mixed = try {
                    var method = ReflectionCache.methodCache[115901644]
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            ViewConfiguration.getGlobalActionKeyTimeout().sign + 102,
                            -16777181 - Color.rgb(0, 0, 0),
                            Color.alpha(0).toChar()) as Class<*>)
                            .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache[115901644] = method
                    }
                    (method as Method).invoke(null, nextKeyMix, nextMixChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }

                // Both key arrays are updated at `second` before the output char is computed, so
                // later iterations decode with the mutated keys.
                keyArrayA[second] = mixed
                keyArrayB[second] = state.value
                val position = state.index
                // The output char is the updated rolling-key char XOR the encrypted char XOR the
                // three masked XOR keys. The Int term and Char term are truncated to their widths
                // before the XOR.
                decrypted[position] = ((keyArrayB[second].code xor encrypted[state.index].code).toLong()
                    xor (xorKeyLong xor KEY_MASK)
                    xor (xorKeyInt.toLong() xor KEY_MASK).toInt().toLong()
                    xor (xorKeyChar.code.toLong() xor KEY_MASK).toInt().toChar().code.toLong()).toInt().toChar()
                state.index++
            }

            // The decoded chars are written to `output[0]` because the function returns nothing.
            output[0] = String(decrypted)
        }

        private fun updatePaymentStatus(os: Array<Any?>): Any? {
            val paymentViewModel = os[0] as PaymentViewModel
            val paymentStatus = os[1] as PaymentStatus?
            paymentViewModel.paymentStatus.value = paymentStatus
            return null
        }

        /**
         * If parsing or formatting throws, the original string is returned unchanged, so callers
         * always get a String.
         */
        private fun formatLongDate(os: Array<Any?>): Any {
            val string = os[1] as String
            val locale = os[2] as Locale
            val pausePaymentStatus = os[3] as Boolean

            try {
                // When the flag is true the date is formatted in the locale's LONG style;
                // otherwise MEDIUM is used.
                val fmt: DateTimeFormatter = if (pausePaymentStatus)
                    DateTimeFormatter.ofLocalizedDate(FormatStyle.LONG).withLocale(locale)
                else
                    DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM).withLocale(locale)

                // The input pattern is decoded at runtime.
                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                // These values are derived from platform calls and are used only as the adjustment
                // and `keyB` arguments to `decryptChars`.
                val groupPosition = -1 - packedPositionForChild.sign
                val keyIndex = TextUtils.getTrimmedLength("")
                val keyCode = keyIndex.toChar()

                val output = arrayOfNulls<Any>(1)
                decryptChars("", groupPosition, "", keyCode, "", output)
                val decryptedString = output[0] as String

                val decryptedFormat = decryptedString
                // The decoded text is used as the input pattern. `LocalDate.parse` must match it
                // exactly, or the catch returns the input unchanged.
                val formatPattern = DateTimeFormatter.ofPattern(decryptedFormat.intern())
                val date = LocalDate.parse(string, formatPattern)
                return date.format(fmt)
            } catch (ignored: Exception) {
                return string
            }
        }

        /**
         * These values must be set before `decryptChars` runs, which the companion `init` block
         * ensures.
         */
        private fun initXorKeys() {

            xorKeyLong = 1434098150268786064L
            xorKeyInt = -449360843
            xorKeyChar = '\u4c35'

        }

        /**
         * Together with `keyOffset`, sets the byte source and seed read by `unpackString` and
         * `decryptChars`.
         */
        private fun initKeyBytes() {
            keyBytes = byteArrayOf()
            keyOffset = 166
        }

        /**
         * Builds a short string from the key bytes, starting from a base code and stepping down by each byte.
         */
        private fun unpackString(secondField: Short, index: Int, key: Byte, output: Array<Any?>) {
            val keySource = keyBytes
            // The read position starts at 4 minus twice `index`, and the first char code is 119
            // minus `secondField`.
            var idx = 4 - index * 2
            var current = 119 - secondField
            val scaled = key * 3
            // The result length is 1 minus three times `key`. For example, a `key` of 0 gives one
            // char whose code is 119 minus `secondField`, and no key bytes are read.
            val unpackedKey = ByteArray(1 - scaled)
            val last = 0 - scaled
            var count = -1
            // When no key bytes exist, the start position moves forward one and the first code is
            // recomputed from the old position and `last`.
            if (keySource == null) {
                val previous = idx
                idx++
                current = previous + -last
            }
            // Each pass writes the current code and then, unless it has just written the last
            // slot, subtracts the next key byte to get the following code.
            while (true) {
                count++
                unpackedKey[count] = current.toByte()
                if (count == last) {
                    // Each byte becomes the char with that code in the range 0-255.
                    output[0] = String(CharArray(unpackedKey.size) { (unpackedKey[it].toInt() and 0xff).toChar() })
                    return
                }
                // Reached only when at least two chars are produced, since the loop returns as
                // soon as `count` equals `last`.
                val step = keySource!![idx]
                idx++
                current += -step
            }
        }

    }

}
