/*
 * Builds a credit card instrument from a CardEntryViewModel's fields and an optional billing
 * address, and sends it through the owner's card repository. A success verifies the card with the
 * returned PAN GUID, and an error is reported through the owner's listener and live data. The card
 * number is cleaned with a separator that decodeChars rebuilds at run time from companion state,
 * one character at a time, through helper methods found by reflection. Those methods are cached in
 * ReflectionCache.methodCache under fixed keys, so each is looked up once. Their names come from
 * decodeText reading encodedData.
 */
package com.pelvinex.android.vdca.app.carddelete

import android.graphics.Color
import android.media.AudioTrack
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.no.BillingAddress
import com.pelvinex.android.vdca.app.card5.ExpiryDate
import com.pelvinex.android.vdca.app.card5.Session
import com.pelvinex.android.vdca.app.card5.format
import com.pelvinex.android.vdca.app.cards2.AccountType
import com.pelvinex.android.vdca.app.cards2.CardBrand
import com.pelvinex.android.vdca.app.cards2.BillingAddress as InstrumentAddress
import com.pelvinex.android.vdca.app.cards2.PaymentInstrument2
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * The owner supplies the input fields and receives the events; cardData may be null, in which case
 * no billing address is sent.
 */
internal class RegistrationCoroutine(private val owner: CardEntryViewModel, private val cardData: BillingAddress?){
    /**
     * Suspends while the repository call runs, so it must be called from a coroutine; results are
     * posted to the owner rather than returned.
     */
    suspend fun execute() {
        // ExpiryDate parses the owner's expiration text, and its month and year fill the
        // instrument below.
        val expiryDate = ExpiryDate(owner.expiration)
        // Removes every occurrence of the string that decodeChars returns from the card number,
        // then trims outer whitespace; the second trim cannot change what the first produced.
        val pan = owner.cardNumber.replace(
            decodeChars(
                (1 - SystemClock.uptimeMillis().sign).toChar(),
                TextUtils.indexOf("", ""),
                1 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)
            )[0].intern(), ""
        ).trim().trim()
        // Account type and brand are fixed to credit card and VISA whatever the number is, and the
        // sequence number is 0. Text fields are trimmed, a missing city, state, address line or
        // postal code becomes an empty string, and a null cardData sends no address at all.
        val addInstrumentDetails = PaymentInstrument2(
            accountNumber = pan,
            accountNickname = owner.nickname.trim(),
            accountType = AccountType.CREDIT_CARD,
            cardType = CardBrand.VISA,
            expirationMonth = expiryDate.month,
            expirationYear = expiryDate.year,
            cvv = owner.cvv.trim(),
            sequenceNumber = 0,
            nameOnAccount = CardEntryViewModel.getPreferredName(owner)?.trim(),
            if (cardData != null) InstrumentAddress(
                countryCode = cardData.countryCode.trim(),
                city = (cardData.city ?: "").trim(),
                stateProvinceCode = (cardData.state ?: "").trim(),
                addressLine1 = (cardData.addressLine1 ?: "").trim(),
                addressLine2 = (cardData.addressLine2 ?: "").trim(),
                postalCode = (cardData.postalCode ?: "").trim()
            ) else null
        )
        // The result is tested twice, once for success and once for error, so any other result
        // type leaves the view model untouched.
        val result =
            owner.cardRepository.updateInstrument(SdkSettings.getLabel(featureContext), addInstrumentDetails)

        when (result) {
            is ApiResult.SuccessResult -> {
                // Destructures the success result; only body is used.
                val (code, message, body) = result
                // A null panGuid becomes an empty string, which is still passed on to verifyCard.
                val tempPan: String = body.panGuid ?: ""
                owner.verifyCard(tempPan)
            }
            else -> {}
        }
        when (result) {
            is ApiResult.ErrorResult -> {
                val error = result.error
                // Tells the listener, when one is set, that loading has ended before the error is
                // published.
                CardEntryViewModel.getListener(owner)?.onLoadingChanged(false)

                // Converts the error through Session and posts its formatted form, then posts true
                // to the SingleEventLiveData that CardEntryViewModel.dispatch returns for this
                // owner.
                owner.paymentInstrumentEvents.postValue(Session.fromSource(error).format())
                ((CardEntryViewModel.dispatch(
                    arrayOf<Any?>(owner),
                    1068987862,
                    -1068987858,
                    System.identityHashCode(owner)
                )) as SingleEventLiveData<Boolean>).postValue(true)
            }
            else -> {}
        }

    }

    companion object {
        /**
         * Byte table that decodeText reads to rebuild method names; every helper reads index 0, so
         * it needs at least one byte before they run.
         */
        private var encodedData: ByteArray? = null

        private var decodeOffset: Int = 0

        /**
         * Placed after the encodedData and decodeOffset declarations so that their initializers
         * run first and do not overwrite what initEncodedData sets.
         */
        init {
            initEncodedData()
        }

        /**
         * Rewritten from sequenceStep on each pass, but sequenceStep is never changed here, so
         * every write stores the same value.
         */
        private var sequenceIndex: Int = 0

        private var sequenceStep: Int = 1

        /**
         * Source characters for decodeChars; while this is empty, decodeChars returns a single
         * empty string without running either loop.
         */
        private var keyChars: CharArray = charArrayOf()

        /**
         * Passed unchanged to mix as the key for every character.
         */
        private var seed: Long = -5201069724202741476L

        private fun initEncodedData() {
            encodedData = byteArrayOf()
            decodeOffset = 37
        }

        // Rebuilds an encoded string; every step runs through helper methods resolved by reflection.
        private fun decodeChars(marker: Char, base: Int, count: Int): Array<String> {
            if (keyChars.isEmpty()) return arrayOf("")
            // The reflected advance method is the only thing that moves this index, so both loops
            // depend on that call to terminate.
            val tempChars = IndexHolder()
            // Holds one long per output character, filled in the first pass and narrowed to chars
            // in the second.
            val runtimeValues = LongArray(count)
            tempChars.index = 0
            while (tempChars.index < count) {
                // With sequenceStep at 1, step is 12, which is even, so the else branch below runs
                // on every pass and sequenceIndex becomes 12.
                val step = sequenceStep + 11
                sequenceIndex = step % 128
                // Captured before advance moves the index, so each mixed value lands in the slot
                // for its own character.
                val position = tempChars.index
                if (step % 2 != 0) {
                    val code = charCode(keyChars[base % tempChars.index]) {
                        ownerClass(
                            (ViewConfiguration.getLongPressTimeout() shr 16) + 695,
                            (ViewConfiguration.getDoubleTapTimeout() shr 16) + 33,
                            ((ViewConfiguration.getMaximumDrawingCacheSize() shr 24) + 8571).toChar()
                        )
                    }
                    runtimeValues[position] = mix(code, tempChars.index.toLong(), seed, marker.code) {
                        ownerClass(
                            View.MeasureSpec.makeMeasureSpec(0, 0) + 414,
                            (KeyEvent.getMaxKeyCode() shr 16) + 35,
                            (TextUtils.indexOf("", "", 0) + 32578).toChar()
                        )
                    }
                    advance(tempChars) {
                        ownerClass(
                            1143 - View.MeasureSpec.getSize(0),
                            (ViewConfiguration.getScrollBarSize() shr 8) + 35,
                            (View.resolveSizeAndState(0, 0, 0) + 24942).toChar()
                        )
                    }
                } else {
                    // Reads keyChars at base plus the position, so base plus count must stay
                    // within keyChars.
                    val code = charCode(keyChars[base + tempChars.index]) {
                        ownerClass(
                            TextUtils.lastIndexOf("", '0') + 696,
                            (ViewConfiguration.getScrollBarSize() shr 8) + 33,
                            (8571 - KeyEvent.keyCodeFromString("")).toChar()
                        )
                    }
                    // Combines the character code with its position, the seed and the marker's
                    // code through the reflected mix method.
                    runtimeValues[position] = mix(code, tempChars.index.toLong(), seed, marker.code) {
                        ownerClass(
                            Color.blue(0) + 414,
                            View.MeasureSpec.getMode(0) + 35,
                            (32578 - Color.argb(0, 0, 0, 0)).toChar()
                        )
                    }
                    advance(tempChars) {
                        val first = 1143 - TextUtils.indexOf("", "", 0)
                        val second = 35 - (ViewConfiguration.getFadingEdgeLength() shr 16)
                        val minVolume = AudioTrack.getMinVolume()
                        ownerClass(
                            first,
                            second,
                            (24942 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar()
                        )
                    }
                }
            }
            // Second pass truncates each mixed long to an Int and then to a Char.
            val chars = CharArray(count)
            tempChars.index = 0
            while (tempChars.index < count) {
                chars[tempChars.index] = runtimeValues[tempChars.index].toInt().toChar()
                advance(tempChars) {
                    ownerClass(
                        1143 - KeyEvent.keyCodeFromString(""),
                        SystemClock.uptimeMillis().sign + 34,
                        (View.MeasureSpec.makeMeasureSpec(0, 0) + 24942).toChar()
                    )
                }
                sequenceIndex = (sequenceStep + 89) % 128
            }
            return arrayOf(String(chars))
        }

        /**
         * Every helper lambda calls this to get the class that owns its reflected method; the
         * three arguments are computed from platform calls plus fixed offsets.
         */
        private fun ownerClass(first: Int, second: Int, third: Char): Class<*> =
            ReflectionCache.loadClass(first, second, third) as Class<*>

        // Looks up a static method once, caches it and calls it, unwrapping the cause of a failure.
        private fun callCached(
            cacheKey: Int,
            loadOwner: () -> Class<*>,
            methodName: () -> String,
            parameterTypes: Array<Class<*>>,
            arguments: Array<Any?>
        ): Any? {
            // On a cache miss, loadOwner and methodName run and the Method is stored; later calls
            // with the same key use the cached Method and skip both lambdas.
            try {
                var method = ReflectionCache.methodCache.get(cacheKey)
                if (method == null) {
                    method = loadOwner().getMethod(methodName(), *parameterTypes)
                    ReflectionCache.methodCache.put(cacheKey, method)
                }
                // The target methods are static, so the receiver is null.
                return (method as Method).invoke(null, *arguments)
            } catch (e: Throwable) {
                // Reflection wraps the invoked method's exception in an InvocationTargetException;
                // rethrowing its cause gives callers the original exception.
                throw e.cause ?: e
            }
        }

        /**
         * Passes the same holder twice to a reflected method taking two Object parameters, and
         * ignores any return value.
         */
        private fun advance(holder: IndexHolder, loadOwner: () -> Class<*>) {
            callCached(997724515, loadOwner, {
                val first = (encodedData!![0] - 1).toByte()
                decodeText(first.toShort(), first.toInt(), first.toInt())[0]
            }, arrayOf<Class<*>>(Any::class.java, Any::class.java), arrayOf<Any?>(holder, holder))
        }

        /**
         * Sends the character's code point as an Int and casts the reflected result to Long, so
         * any other return type throws ClassCastException.
         */
        private fun charCode(keyChar: Char, loadOwner: () -> Class<*>): Long =
            callCached(982565968, loadOwner, {
                val first = encodedData!![0]
                val second = (first - 1).toByte()
                decodeText(second.toShort(), (second.toInt() or 6).toByte().toInt(), (first - 1).toByte().toInt())[0]
            }, arrayOf<Class<*>>(Int::class.java), arrayOf<Any?>(keyChar.code)) as Long

        /**
         * Passes three longs and the marker's code as an Int, and casts the reflected result to
         * Long.
         */
        private fun mix(value: Long, position: Long, key: Long, marker: Int, loadOwner: () -> Class<*>): Long =
            callCached(-1144030592, loadOwner, {
                val first = (encodedData!![0] - 1).toByte()
                val second = (first + 5).toByte()
                decodeText(first.toShort(), second.toInt(), (second - 5).toByte().toInt())[0]
            }, arrayOf<Class<*>>(Long::class.java, Long::class.java, Long::class.java, Int::class.java),
                arrayOf<Any?>(value, position, key, marker)) as Long

        /**
         * Produces length*2+1 Latin-1 bytes. It writes 113 minus offset first, then subtracts
         * successive encodedData bytes starting at index 4 minus 3*start. For length 1 it writes
         * three bytes: the start value and two running differences.
         */
        private fun decodeText(start: Short, offset: Int, length: Int): Array<String> {
            var iterator = 4 - start * 3

            val keyArray = encodedData

            val messageVal = length * 2

            var charPointer = 113 - offset

            val decodedText = ByteArray(messageVal + 1)

            var result = -1

            // With no table, the start index moves up by one and the starting value drops by
            // messageVal.
            if (keyArray == null) {

                iterator += 1

                charPointer += -messageVal

            }

            while (true) {

                result += 1

                decodedText[result] = charPointer.toByte()

                // Returns once the last slot, index messageVal, has been written.
                if (result == messageVal) {
                    // ISO-8859-1 maps each byte to exactly one char, so every byte value carries
                    // over unchanged.
                    return arrayOf(String(decodedText, Charsets.ISO_8859_1))
                }

                charPointer += -keyArray!![iterator]

                iterator += 1

            }
        }
    }
}
