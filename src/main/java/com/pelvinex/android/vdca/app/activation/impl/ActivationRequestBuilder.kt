/*
 * Turns raw card entry into an ActivateCardRequest and forwards it to
 * CardActivationService.activateCard, returning that service's ApiResult unchanged. The expiry is
 * split on a separator string written by the private decode routine, or on the
 * card_expiry_separator string resource when that string is empty. decode builds a string one
 * character at a time from input text, a character table and a key. Both the table and the key
 * first go through static methods looked up by reflection and kept in ReflectionCache.cache;
 * methodName supplies those methods' names from the nameSeed bytes.
 */
package com.pelvinex.android.vdca.app.activation.impl

import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.activation.CardActivationService
import com.pelvinex.android.vdca.app.io.CardActivationApi
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.ActivateCardRequest
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.ActivationCardResponse
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.BirthDate
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.DriverLicense
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.MothersMaidenName
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.PhoneNumber
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.SocialSecurity
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method

/**
 * Builds the card activation request from the entered card data and passes it to the service.
 */
class ActivationRequestBuilder(private val cardService: CardActivationService) : CardActivationApi {

    override suspend fun activateCard(
        cardNumber: String,
        expiry: String,
        cvv: String,
        phoneNumber: PhoneNumber?,
        socialSecurity: SocialSecurity?,
        driverLicense: DriverLicense?,
        dateOfBirth: BirthDate?,
        mothersMaidenName: MothersMaidenName?
    ): ApiResult<ActivationCardResponse> {
        // Single-slot array used as an out-parameter: decode writes its result into index 0
        // instead of returning it.
        val separator = arrayOfNulls<Any>(1)
        decode(null, "", null, (Process.myTid() shr 22) + 127, separator)
        // Destructuring needs at least two parts: an expiry without the separator throws
        // IndexOutOfBoundsException, and any parts after the second are dropped. Month and year
        // keep whatever text surrounds the separator, untrimmed.
        val (expiryMonth, expiryYear) = expiry.split((separator[0] as String).intern()
            .ifEmpty { AppContext.getContext().getString(R.string.card_expiry_separator) })

        // The optional identity fields are forwarded exactly as given, including null.
        val request = ActivateCardRequest(
                cardNumber,
                expiryMonth,
                expiryYear,
                cvv,
                phoneNumber,
                socialSecurity,
                driverLicense,
                dateOfBirth,
                mothersMaidenName
        )

        // Only the request is sent; this method calls none of the service's store or set methods,
        // so any local card state is left as it was.
        return cardService.activateCard(request)
    }

    companion object {
        private val nameSeed = byteArrayOf()
        /**
         * decode maps this table element by element and then indexes into the mapped copy, so its
         * size limits which shifted input values are valid.
         */
        private val alphabet = charArrayOf('\u504e')
        private val key = 1445548089
        /**
         * decode checks useByteInput first, then useCharInput, and reaches the IntArray path only
         * when both are false.
         */
        private val useCharInput = true
        private val useByteInput = true

        /**
         * Decodes an obfuscated string from [codes], [byteText] or [charText] and stores it in out[0].
         */
        private fun decode(codes: IntArray?, byteText: String?, charText: String?, offset: Int, out: Array<Any?>) {
            // An empty byteText ends decoding at once with an empty result, before any reflective
            // lookup runs.
            if (byteText == "") { out[0] = ""; return }
            val chars = charText?.toCharArray()
            val bytes = byteText?.toByteArray(charset("ISO-8859-1"))
            // IndexRange holds the loop index and length in one object, so the reflected step
            // method can change the index in place.
            val range = IndexRange()
            var table = alphabet
            val mapped = CharArray(table.size)
            // Each table character's code goes through a static Int-to-Char method, and the
            // returned characters form the table used for lookups.
            for (index in table.indices) {
                val mappedChar = try {
                    val args = arrayOf<Any?>(table[index].code)
                    // The Method is resolved once and kept in ReflectionCache.cache under this
                    // key; later calls skip loadClass and getMethod.
                    var method: Any? = ReflectionCache.cache[844744935]
                    if (method == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        // The sign expression adds -1, 0 or 1 to the first loadClass argument. The
                        // returned class must expose a public static method taking an int, or
                        // getMethod throws.
                        val owner = ReflectionCache.loadClass(
                                1571 - (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1),
                                ExpandableListView.getPackedPositionGroup(0L) + 36,
                                (2973 - ((Process.getThreadPriority(0) + 20) shr 6)).toChar()
                        ) as Class<*>
                        val first = (-nameSeed[2]).toByte()
                        val second = (first + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        // methodName writes the name into name[0]; the two seed-derived bytes set
                        // its starting seed position and its first byte.
                        methodName(first, second, second.toShort(), name)
                        method = owner.getMethod(name[0] as String, Int::class.java)
                        ReflectionCache.cache.put(844744935, method)
                    }
                    (method as Method).invoke(null, *args) as Char
                } catch (e: Throwable) {
                    // Reflection wraps exceptions thrown by the invoked method in
                    // InvocationTargetException. Rethrowing the cause lets callers see the
                    // original exception, and a throwable with no cause is rethrown as is.
                    throw e.cause ?: e
                }
                mapped[index] = mappedChar
            }
            table = mapped

            // The key is not used directly: decode subtracts the value returned by a second
            // reflected Int-to-Int method.
            val keyValue = try {
                val args = arrayOf<Any?>(key)
                var method: Any? = ReflectionCache.cache[843897544]
                if (method == null) {
                    val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                    val owner = ReflectionCache.loadClass(
                            (if (packedPositionForChild < 0L) -1 else if (packedPositionForChild == 0L) 0 else 1) + 1642,
                            34 - MotionEvent.axisFromString(""),
                            (499 - TextUtils.indexOf("", '0', 0, 0)).toChar()
                    ) as Class<*>
                    val seedByte = nameSeed[2]
                    val name = arrayOfNulls<Any>(1)
                    methodName((-seedByte).toByte(), seedByte, (seedByte - 1).toByte().toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.java)
                    ReflectionCache.cache.put(843897544, method)
                }
                (method as Method).invoke(null, *args) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (useByteInput) {
                // byteText must be non-null on this path, or the !! throws NullPointerException.
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // Output is filled front to back from input read back to front, so the text
                    // comes out reversed. Each signed byte plus offset must fall inside table,
                    // e.g. byte -1 with offset 130 reads table[129]. That character's code minus
                    // keyValue is truncated to 16 bits by toChar.
                    result[range.index] = (table[bytes[range.length - 1 - range.index] + offset].code - keyValue).toChar()
                    // The loaded method advances range.index
                    try {
                        // The same IndexRange is passed as both arguments, and nothing else in
                        // this loop changes range.index, so the loop ends only through this call.
                        val args = arrayOf<Any?>(range, range)
                        var method: Any? = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            // This shares cache key -1148378032 with the character path, so
                            // whichever path resolves the step method first serves both.
                            method = (ReflectionCache.loadClass(
                                    (ViewConfiguration.getKeyRepeatTimeout() shr 16) + 69,
                                    34 - View.MeasureSpec.getSize(0),
                                    (52706 - TextUtils.indexOf("", '0')).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                // The finished string goes into out[0], and the method returns before the later
                // branches.
                out[0] = String(result)
                return
            }

            if (useCharInput) {
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    result[range.index] = (table[chars[range.length - 1 - range.index].code - offset].code - keyValue).toChar()
                    // The loaded method advances range.index
                    try {
                        val args = arrayOf<Any?>(range, range)
                        var method: Any? = ReflectionCache.cache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                    View.resolveSizeAndState(0, 0, 0) + 69,
                                    (ViewConfiguration.getTouchSlop() shr 8) + 34,
                                    (52707 - (ViewConfiguration.getMaximumFlingVelocity() shr 16)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.cache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, *args)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                out[0] = String(result)
                return
            }

            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table[codes[range.length - 1 - range.index] - offset].code - keyValue).toChar()
                range.index++
            }
            out[0] = String(result)
        }

        /**
         * Builds a method name from [nameSeed] and stores it in out[0].
         */
        private fun methodName(first: Byte, second: Byte, third: Short, out: Array<Any?>) {
            // position starts four past first and is incremented before every seed read, so the
            // first seed byte added is nameSeed[first + 5].
            var position = first + 4
            // The first byte is 121 - second * 54, e.g. second = 2 gives 13. Each later byte is
            // the previous value plus the next seed byte, truncated to 8 bits by toByte.
            var value = 121 - second * 54
            val last = third * 2
            val seed = nameSeed
            // The name has third * 2 + 1 bytes, e.g. third = 2 gives 5; a negative third makes the
            // size negative and throws NegativeArraySizeException.
            val result = ByteArray(last + 1)
            var index = 0
            while (true) {
                result[index] = value.toByte()
                position++
                if (index == last) {
                    // ISO-8859-1 maps each byte to exactly one character, so the name's length
                    // equals the byte count.
                    out[0] = String(result, Charsets.ISO_8859_1)
                    return
                }
                index++
                value += seed[position]
            }
        }
    }
}
