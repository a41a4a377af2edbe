/*
 * Click handler for confirming a stopped payment. It records a confirm-click event, then builds a
 * PausedPaymentInfo from the selected card and the stopped payment. The start and end dates are
 * formatted with a pattern produced at run time by invokeSuspend. It stores that info on the view
 * model, sets the merchant to null and navigates on. The companion keeps the shared static state
 * used by the pattern decoding: guard counters, the round-key words and the delta table. Its init
 * block must run before invokeSuspend or setColor read that state. Methods invokeSuspend calls by
 * reflection are looked up once and cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.navigation3

import android.graphics.Color
import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.navigation.NavController
import com.pelvinex.android.vdca.app.menu.ProbeMode
import com.pelvinex.android.vdca.app.payload5.PaymentInstrument as PaymentInstrument2
import com.pelvinex.android.vdca.app.lookup.EncodedString
import com.pelvinex.android.vdca.app.analytics.AnalyticsManager
import com.pelvinex.android.vdca.app.payment2.ItemModel
import com.pelvinex.android.vdca.app.payment2.PaymentViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.BlockCipher
import com.pelvinex.mobileEnablement.visaSubscriptionSDK.PausedPaymentInfo
import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStoppedPayment
import java.lang.reflect.Method
import java.util.Locale

/**
 * All six dependencies are captured at construction. Each call to invoke repeats the whole report:
 * the analytics event, both view-model writes and the navigation.
 */
internal class ConfirmStopPaymentAction(private val repository: PaymentViewModel, private val card: PaymentInstrument2?, private val payment: VSPStoppedPayment, private val formatter: ItemModel, private val locale: Locale, private val navController: NavController) : () -> Unit {

    override fun invoke() {
        val round = guardOdd + 15
        guardEven = round % 128
        val check = round % 2
        // All of the observable work happens here. The counter arithmetic around it only updates
        // the companion's guard fields.
        reportPausedPayment()
        if (check != 0) {
            throw NullPointerException()
        }
        val next = guardOdd + 117
        guardEven = next % 128
    }

    private fun reportPausedPayment() {
        // The event is tracked before any payment field is read, so it is sent even if building
        // the info later throws.
        AnalyticsManager.tracker.track(ProbeMode.Confirm.Clicked)
        val last4: String?
        if (card != null) {
            val round = guardOdd + 95
            guardEven = round % 128
            last4 = card.last4
        } else {
            last4 = null
        }
        // Calling toString on a nullable value gives the text "null" when card is null, so
        // PausedPaymentInfo always receives non-null strings for the last four digits and the
        // brand.
        val cardLast4 = last4.toString()
        val cardBrand: String?
        if (card != null) {
            val round = guardEven + 75
            guardOdd = round % 128
            if (round % 2 == 0) {
                cardBrand = card.cardBrand
                val trap = 72 / 0
            } else {
                cardBrand = card.cardBrand
            }
        } else {
            cardBrand = null
        }
        val brand = cardBrand.toString()
        val merchantName = this.payment.merchantIdentifier.merchantName
        val exactAmount = this.payment.transactionInfo.exactAmount
        var currencySymbol = this.payment.transactionInfo.currencySymbol
        if (currencySymbol == null) {
            val round = guardOdd + 27
            guardEven = round % 128
            if (round % 2 != 0) {
                val trap = 28 / 0
            }
            // A missing currency symbol becomes an empty string rather than null.
            currencySymbol = ""
        }
        val startDate = this.payment.startDate
        val startPattern = arrayOfNulls<Any>(1)
        // The pattern is written into startPattern[0]. The length argument evaluates to 10 because
        // getPackedPositionGroup(0L) is 0.
        invokeSuspend(intArrayOf(), ExpandableListView.getPackedPositionGroup(0L) + 10, startPattern)
        // intern() returns the canonical instance of the decoded pattern, so repeated invocations
        // share one String.
        val s = this.formatter.formatDate(startDate, this.locale, (startPattern[0] as String).intern())
        val endDate = this.payment.endDate
        val endPattern = arrayOfNulls<Any>(1)
        // The end date uses the same decoding. Color.alpha(0) is 0, so the length is again 10.
        invokeSuspend(intArrayOf(), 10 - Color.alpha(0), endPattern)
        val s2 = this.formatter.formatDate(endDate, this.locale, (endPattern[0] as String).intern())
        // Argument order follows the PausedPaymentInfo constructor: last four, brand, exact
        // amount, currency symbol, merchant name, formatted start and end dates, stop instruction
        // id, status and raw merchant name.
        this.repository.setPausedPaymentInfo(PausedPaymentInfo(cardLast4, brand, exactAmount, currencySymbol, merchantName, s, s2, this.payment.stopInstructionId, this.payment.status, this.payment.merchantIdentifier.rawMerchantName))
        this.repository.setMerchant(null)
        // Navigation comes last, so the view model already holds the new info and a null merchant
        // when the destination is reached.
        this.navController.navigate(EncodedString.DecoderFour.route())
    }

    companion object {
        /**
         * Delta table that setColor reads to build method names. invokesuspend sets it during
         * companion init.
         */
        private var nameBytes: ByteArray? = null
        private var nameSeed = 0

        // Parity guards: the "Odd" ones stay odd and the "Even" ones stay even, so the branches they select never run.
        private var cipherGuardEven = 0
        private var cipherGuardOdd = 0
        private var guardEven = 0
        private var guardOdd = 0
        /**
         * Round-key words for invokeSuspend. Each word is passed through a reflectively loaded
         * Int-to-Int method before use.
         */
        private var cipherKey: IntArray? = null

        /**
         * Kotlin runs the companion's initializers and init blocks in declaration order. These
         * assignments therefore replace the field defaults above and are the values that
         * invokeSuspend and setColor see.
         */
        init {
            invokesuspend()
            cipherGuardEven = 0
            cipherGuardOdd = 1
            guardEven = 0
            guardOdd = 1
            cipherKey = intArrayOf()
        }

        private fun invokesuspend() {
            nameBytes = ByteArray(0)
            nameSeed = 90
        }

        /**
         * Decrypts [encrypted] with the block cipher and stores its first [length] characters in [out].
         */
        private fun invokeSuspend(encrypted: IntArray, length: Int, out: Array<Any?>) {
            // The BlockCipher instance holds the two 32-bit halves and the current Int index for
            // the block being processed.
            val cipher = BlockCipher()
            val block = CharArray(4)
            // Each input Int yields two chars, so the output has twice as many chars as encrypted
            // has Ints.
            val decoded = CharArray(encrypted.size * 2)
            // Only the length of this transformed copy is used.
            var key = cipherKey
            if (key != null) {
                val transformed = IntArray(key.size)
                for (index in key.indices) {
                    val round = cipherGuardEven + 75
                    cipherGuardOdd = round % 128
                    val word = key[index]
                    val value = try {
                        // The Int transform is looked up by reflection on first use and cached
                        // under this key. Every later word and call reuses the cached method.
                        var method = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            // KeyEvent.getDeadChar(0, 0) returns 0, so the class id works out to
                            // 865. This lookup and the one in the second loop pass the same class
                            // arguments.
                            val classId = 865 - KeyEvent.getDeadChar(0, 0)
                            val maxVolume = AudioTrack.getMaxVolume()
                            val owner = ReflectionCache.loadClass(classId,
                                    36 - (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1),
                                    (43571 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            // With a length argument of 0, setColor produces a one-byte name and
                            // returns before reading nameBytes.
                            setColor(first.toShort(), second.toShort(), (second - 2).toByte(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1145060368] = method
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        // Reflection wraps exceptions from the invoked method in
                        // InvocationTargetException. Rethrowing the cause hands the original
                        // exception to the caller.
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                key = transformed
            }
            // roundKey has as many words as cipherKey, because both transformed copies come from
            // the same array.
            val keyLength = key!!.size
            val roundKey = IntArray(keyLength)
            var keyCopy = cipherKey
            if (keyCopy != null) {
                val transformed = IntArray(keyCopy.size)
                for (index in keyCopy.indices) {
                    val word = keyCopy[index]
                    val value = try {
                        var method = ReflectionCache.cache[1145060368]
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(865
                                    - (ViewConfiguration.getFadingEdgeLength() shr 16), 35 - Color.red(0),
                                    (43571 - (ViewConfiguration.getTouchSlop() shr 8)).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 2).toByte()
                            val name = arrayOfNulls<Any>(1)
                            setColor(first.toShort(), second.toShort(), (second - 2).toByte(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.cache[1145060368] = method
                        }
                        (method as Method).invoke(null, word) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    transformed[index] = value
                }
                keyCopy = transformed
            }
            // Only the second transformed copy fills roundKey.
            System.arraycopy(keyCopy, 0, roundKey, 0, keyLength)
            cipher.index = 0
            // Each pass handles one block of two Ints. Because encrypted[cipher.index + 1] is
            // read, encrypted needs an even number of entries.
            while (cipher.index < encrypted.size) {
                val blockRound = cipherGuardOdd + 119
                cipherGuardEven = blockRound % 128
                // Each Int is split into its high and low 16 bits as chars. The pairs are then
                // rebuilt as the left half from encrypted[index] and the right half from
                // encrypted[index + 1].
                block[0] = (encrypted[cipher.index] shr 16).toChar()
                block[1] = encrypted[cipher.index].toChar()
                block[2] = (encrypted[cipher.index + 1] shr 16).toChar()
                block[3] = encrypted[cipher.index + 1].toChar()
                cipher.left = (block[0].code shl 16) + block[1].code
                cipher.right = (block[2].code shl 16) + block[3].code
                // reverseKey is applied to roundKey once before this block's rounds and once after
                // them.
                BlockCipher.reverseKey(roundKey)
                var step = 0
                // Sixteen Feistel rounds. The left half is XORed with roundKey[step] and passed
                // through roundFunction. The reflective method combines the result into a new
                // right half, and then the halves swap.
                while (step < 16) {
                    val check = cipherGuardOdd + 37
                    cipherGuardEven = check % 128
                    if (check % 2 != 0) {
                        cipher.left = cipher.left xor roundKey[step]
                        val mixed = BlockCipher.roundFunction(cipher.left)
                        val result = try {
                            // The round combiner is cached under its own key. It receives the
                            // cipher object three times along with the mixed value.
                            var method = ReflectionCache.cache[-416496421]
                            if (method == null) {
                                val owner = ReflectionCache.loadClass(View.MeasureSpec.makeMeasureSpec(0,
                                        0) + 1535, 35 - Color.alpha(0), Color.green(0).toChar()) as Class<*>
                                val first: Byte = 0
                                val second = (first + 1).toByte()
                                val name = arrayOfNulls<Any>(1)
                                setColor(first.toShort(), second.toShort(), (second - 1).toByte(), name)
                                method = owner.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                        Any::class.java, Any::class.java)
                                ReflectionCache.cache[-416496421] = method
                            }
                            (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                        cipher.left = cipher.right
                        cipher.right = result
                        step += 45
                        continue
                    }
                    cipher.left = cipher.left xor roundKey[step]
                    val mixed = BlockCipher.roundFunction(cipher.left)
                    val result = try {
                        var method = ReflectionCache.cache[-416496421]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                            val cpuTime = Process.getElapsedCpuTime()
                            val owner = ReflectionCache.loadClass(1536
                                    - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1),
                                    35 - (if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1),
                                    ((if (cpuTime < 0L) -1 else if (cpuTime == 0L) 0 else 1) - 1).toChar()) as Class<*>
                            val first: Byte = 0
                            val second = (first + 1).toByte()
                            val name = arrayOfNulls<Any>(1)
                            setColor(first.toShort(), second.toShort(), (second - 1).toByte(), name)
                            method = owner.getMethod(name[0] as String, Any::class.java, Int::class.javaPrimitiveType,
                                    Any::class.java, Any::class.java)
                            ReflectionCache.cache[-416496421] = method
                        }
                        (method as Method).invoke(null, cipher, mixed, cipher, cipher) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    cipher.left = cipher.right
                    cipher.right = result
                    step++
                }
                // This undoes the final round's swap and then XORs in roundKey[16] and
                // roundKey[17]. roundKey therefore needs at least 18 words, the Blowfish layout.
                val swap = cipher.left
                cipher.left = cipher.right
                cipher.right = swap
                cipher.right = cipher.right xor roundKey[16]
                cipher.left = cipher.left xor roundKey[17]
                // ushr keeps the high 16 bits unsigned when the halves are split back into chars.
                block[0] = (cipher.left ushr 16).toChar()
                block[1] = cipher.left.toChar()
                block[2] = (cipher.right ushr 16).toChar()
                block[3] = cipher.right.toChar()
                BlockCipher.reverseKey(roundKey)
                // Each block's four chars are written starting at twice its Int index. For
                // example, the block at index 2 fills decoded[4] through decoded[7].
                decoded[cipher.index * 2] = block[0]
                decoded[cipher.index * 2 + 1] = block[1]
                decoded[cipher.index * 2 + 2] = block[2]
                decoded[cipher.index * 2 + 3] = block[3]
                // Advances the cipher to the next block.
                try {
                    // The result of this two-argument method is discarded; only its effect on
                    // cipher matters.
                    var method = ReflectionCache.cache[-1097717680]
                    if (method == null) {
                        val complexValue = TypedValue.complexToFloat(0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        val owner = ReflectionCache.loadClass((if (complexValue > 0.0f) 1
                                else if (complexValue == 0.0f) 0 else -1) + 1925,
                                (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1)
                                + 35, ((ViewConfiguration.getScrollBarFadeDuration() shr 16) + 13116).toChar()) as Class<*>
                        val first: Byte = 0
                        val second = first
                        val name = arrayOfNulls<Any>(1)
                        setColor(first.toShort(), second.toShort(), second, name)
                        method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        ReflectionCache.cache[-1097717680] = method
                    }
                    (method as Method).invoke(null, cipher, cipher)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept. length must be at most decoded.size, which is
            // twice encrypted.size, or the String constructor throws.
            val text = String(decoded, 0, length)
            val round = cipherGuardOdd + 31
            cipherGuardEven = round % 128
            // The text is returned through out[0], and callers cast it to String.
            out[0] = text
        }

        /**
         * Decodes a reflected method name from [nameBytes] into [out].
         */
        private fun setColor(length: Short, start: Short, offset: Byte, out: Array<Any?>) {
            // Reading starts at index 4 - 4 * offset. An offset of 0 starts at index 4, and an
            // offset of 1 starts at index 0.
            var position = 4 - offset * 4
            // Each output byte is a running sum. It starts at start + 99, and each step adds the
            // next nameBytes entry.
            var value = start + 99
            // The name has length * 2 + 1 bytes. For example, length 1, start 0 and offset 1 give
            // the bytes 99, 99 + nameBytes[0], and that sum plus nameBytes[1].
            val last = length * 2
            val source = nameBytes
            val result = ByteArray(last + 1)
            var index: Int
            // Without a table, the start value is raised by last and reading begins one entry
            // later.
            if (source == null) {
                position++
                value = last + value
                index = 0
            } else {
                index = 0
            }
            while (true) {
                result[index] = value.toByte()
                val next = index + 1
                if (index == last) {
                    // The String(bytes, hibyte) constructor maps each byte to a char with high
                    // byte 0, so only chars from 0 to 255 can appear in the name.
                    out[0] = java.lang.String(result, 0).toString()
                    return
                }
                val delta = source!![position]
                position++
                value += delta
                index = next
            }
        }
    }
}
