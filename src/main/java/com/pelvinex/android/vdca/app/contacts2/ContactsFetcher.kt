/*
 * Fetches the contact directory for one user's payment instrument and returns it as an ApiResult
 * typed for ContactDirectory. fetchContacts builds the request path from environmentConfig and
 * runs it through dataProvider, which parses the body as a BaseEncDataModel envelope. The
 * envelope's encryptedData is then handed to the registered crypto client's fromJson to produce
 * the ContactDirectory. Status and error results are rewrapped with the same fields. The companion
 * holds counters and XOR values shared by every instance, plus a string decoder whose steps are
 * resolved reflectively and cached in ReflectionCache under fixed int keys.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.PointF
import android.media.AudioTrack
import android.os.Process
import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact2.ContactDirectory
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry
import com.pelvinex.android.vdca.app.device.BaseEncDataModel
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState3
import java.lang.reflect.Method

/**
 * Passes both constructor arguments straight to ApiRequestConfig.
 */
class ContactsFetcher(
    serviceCtx: ServiceContext,
    httpCfg: HttpConfiguration
) : ApiRequestConfig(serviceCtx, httpCfg) {

    /**
     * userId and instrumentId are inserted into the path as given, with no encoding.
     */
    suspend fun fetchContacts(
        userId: String,
        instrumentId: String
    ): ApiResult<ContactDirectory> {
        // sequenceHeadSeed starts at 0 and is not assigned in this class, so headSeq is 5, which
        // is odd, and the throw is not taken. sequenceHead stores 5 % 128 = 5.
        val headSeq = sequenceHeadSeed + 5
        sequenceHead = headSeq % 128
        if (headSeq % 2 == 0) {
            throw NullPointerException()
        }

        // With mid "m", app "a", user "u1" and instrument "p9", contextPath becomes
        // "/m/apps/a/users/u1/paymentInstruments/p9/contacts/v2".
        val mid  = environmentConfig.servicePath()
        val app  = environmentConfig.appId

        // build context path (no query string)
        val contextPath = "/$mid/apps/$app/users/$userId/paymentInstruments/$instrumentId/contacts/v2"
        // contextPath already starts with '/', so a baseUrl ending in '/' would produce '//' in
        // the URL.
        val url = environmentConfig.baseUrl + contextPath


        // The Endpoint gets the full URL, while buildHttpRequest below receives only contextPath.
        val ep = Endpoint(url)
        // type tokens for the encrypted envelope and its decrypted payload
        val listType = ContactListTypeToken().type
        val dirType  = ContactDetailsTypeToken().type

        // decodeString reports its result through slot 0 of this one-element array instead of a
        // return value.
        val dp = dataProvider
        val decodedName = arrayOfNulls<Any>(1)
        decodeString(
            "",
            1619959846 - TextUtils.indexOf("", "", 0),
            "\u0000\u0000\u0000\u0000",
            (41259 - (ViewConfiguration.getLongPressTimeout() shr 16)).toChar(),
            "",
            decodedName
        )
        // On a normal return decodeString has stored a String in slot 0, so the cast holds. The
        // interned value and contextPath are combined by buildHttpRequest into the request
        // headers.
        val headers = buildHttpRequest((decodedName[0] as String).intern(), contextPath)

        // run plus when maps each ApiResult variant to its ContactDirectory counterpart, so the
        // caller never sees a BaseEncDataModel.
        val executed = dp.executeTyped<BaseEncDataModel>(ep, headers, listType).run {
            when (this) {
                is ApiResult.SuccessResult -> {
                    // Only encryptedData from the envelope is used. It is passed with dirType to
                    // the client's fromJson, so that client determines how the string becomes a
                    // ContactDirectory.
                    val enc = this.body as BaseEncDataModel
                    val list = CryptoClientRegistry.getClient().fromJson<ContactDirectory>(
                        enc.encryptedData,
                        dirType
                    )
                    // Keeps the original code and meta and swaps in the parsed directory as the
                    // body.
                    ApiResult.SuccessResult(code, meta, list)
                }

                is ApiResult.StatusResult -> {
                    val statusResult = ApiResult.StatusResult<ContactDirectory>(this.status, this.meta)
                    // Gives 0 + 39 = 39, which is odd, so the throw is not taken. sequenceHead
                    // becomes 39.
                    val statusSeq = sequenceHeadSeed + 39
                    sequenceHead = statusSeq % 128
                    if (statusSeq % 2 == 0) {
                        throw NullPointerException()
                    }
                    statusResult
                }

                is ApiResult.ErrorResult  -> ApiResult.ErrorResult<ContactDirectory>(this.error)
            }
        }

        return executed as ApiResult<ContactDirectory>
    }

    companion object {
        /**
         * xorLong, xorInt and xorChar are each XORed with this key before they affect a decoded
         * char.
         */
        private const val XOR_KEY = -0x3d15a21d1ac8b3cbL

        /**
         * Set once by initEncodedStrings. decodeMethodName reads step bytes from encodedStrings.
         */
        private var encodedStrings: ByteArray? = null
        private var stringSeed: Int = 0
        /**
         * Counters shared by all calls. Each update stores a value reduced modulo 128.
         */
        private var sequenceTailMod: Int = 0
        private var sequenceTail: Int = 1
        private var sequenceHeadSeed: Int = 0
        private var sequenceHead: Int = 1
        /**
         * Only used in decodeString's final mix of each output char.
         */
        private var xorLong: Long = -4401602456711640011L
        private var xorInt: Int = -449360843
        private var xorChar: Char = '\u676e'

        /**
         * Runs on first use of the companion, before any decode call.
         */
        init {
            initEncodedStrings()
        }

        private fun initEncodedStrings() {
            encodedStrings = byteArrayOf()
            stringSeed = 89
        }

        // Decodes an obfuscated string, resolving the mixing steps reflectively through ReflectionCache.
        private fun decodeString(
            seedText: String,
            tableOffset: Int,
            tableText: String,
            seedMask: Char,
            data: String,
            out: Array<Any?>
        ) {
            // Empty data returns at once, so no counter or reflective step runs.
            if (data == "") { out[0] = ""; return }
            // sequenceTail starts odd, and each pass computes (odd + 23) % 128, which is even,
            // then (even + 77) % 128, which is odd. For example, 1 gives 24, then 101, then 124,
            // then 73. tailSeq is therefore always even here, and the throw is skipped.
            val tailSeq = sequenceTail + 23
            var tailMod = tailSeq % 128
            sequenceTailMod = tailMod
            if (tailSeq % 2 != 0) {
                throw NullPointerException()
            }
            tailMod += 77
            sequenceTail = tailMod % 128
            val dataChars = data.toCharArray()
            val tableChars = tableText.toCharArray()
            val seedChars = seedText.toCharArray()
            val state = DecodeState3()
            // seed and table are working copies that the loop mutates. seed needs at least four
            // chars because it is indexed by position % 4, and table needs at least three because
            // of table[2].
            val seed = CharArray(seedChars.size)
            val table = CharArray(tableChars.size)
            System.arraycopy(seedChars, 0, seed, 0, seedChars.size)
            System.arraycopy(tableChars, 0, table, 0, tableChars.size)
            // Only the first seed char is masked, and only table[2] is shifted. tableOffset is cut
            // to 16 bits before the addition, and the sum wraps as a char.
            seed[0] = (seed[0].code xor seedMask.code).toChar()
            table[2] = (table[2].code + tableOffset.toChar().code).toChar()
            val decoded = CharArray(dataChars.size)
            // state carries position, and it is the argument the reflective steps receive, so they
            // can read and change it.
            state.position = 0
            while (state.position < dataChars.size) {
                val tableIndex: Int
                val slotIndex: Int
                try {
                    // Each reflective Method is looked up once under a fixed key and reused on
                    // later chars and later calls.
                    var tableLookup = ReflectionCache.methodCache.get(-134573372)
                    if (tableLookup == null) {
                        val owner = ReflectionCache.loadClass(
                            1890 - KeyEvent.normalizeMetaState(0),
                            MotionEvent.axisFromString("") + 36,
                            (633 - Color.green(0)).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(zero, zero.toInt(), (zero + 2).toByte(), name)
                        // Invoked below with a null receiver, so it must be a static method that
                        // takes one Object.
                        tableLookup = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(-134573372, tableLookup)
                    }
                    // The returned Int indexes table, so it must stay within table's bounds.
                    tableIndex = (tableLookup as Method).invoke(null, state) as Int
                    var slotLookup = ReflectionCache.methodCache.get(1197667147)
                    if (slotLookup == null) {
                        val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 312,
                            34 - Color.green(0),
                            (Color.argb(0, 0, 0, 0) + 27612).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(zero, zero.toInt(), zero, name)
                        slotLookup = owner.getMethod(name[0] as String, Any::class.java)
                        ReflectionCache.methodCache.put(1197667147, slotLookup)
                    }
                    slotIndex = (slotLookup as Method).invoke(null, state) as Int
                } catch (e: Throwable) {
                    // Unwraps InvocationTargetException so the invoked method's own exception
                    // reaches the caller. A throwable without a cause is rethrown as is.
                    throw e.cause ?: e
                }
                // For example, a seed char with code 2 gives 2 * 32718 = 65436.
                val rotated = seed[state.position % 4].code * 32718
                val tableChar = table[tableIndex]
                try {
                    var advance = ReflectionCache.methodCache.get(326162110)
                    if (advance == null) {
                        val classId = 1108 - KeyEvent.normalizeMetaState(0)
                        val length = PointF.length(0.0f, 0.0f)
                        val owner = ReflectionCache.loadClass(
                            classId,
                            35 - (if (length > 0.0f) 1 else if (length == 0.0f) 0 else -1),
                            (Color.blue(0) + 42735).toChar()
                        ) as Class<*>
                        val zero: Byte = 0
                        val name = arrayOfNulls<Any>(1)
                        decodeMethodName(zero, zero.toInt(), (zero + 1).toByte(), name)
                        advance = owner.getMethod(
                            name[0] as String,
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType
                        )
                        ReflectionCache.methodCache.put(326162110, advance)
                    }
                    (advance as Method).invoke(null, state, rotated, tableChar.code)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // The seed factor now comes from slotIndex, while slotTableChar reads the same
                // table entry as tableChar.
                val slotRotated = seed[slotIndex].code * 32718
                val slotTableChar = table[tableIndex]
                val mixedChar: Char
                try {
                    var mix = ReflectionCache.methodCache.get(115901644)
                    if (mix == null) {
                        val classId = 103 - (ViewConfiguration.getKeyRepeatDelay() shr 16)
                        val maxVolume = AudioTrack.getMaxVolume()
                        mix = (ReflectionCache.loadClass(
                            classId,
                            (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                            (-1 - Process.getGidForName("")).toChar()
                        ) as Class<*>).getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                        ReflectionCache.methodCache.put(115901644, mix)
                    }
                    mixedChar = (mix as Method).invoke(null, slotRotated, slotTableChar.code) as Char
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                // Both working arrays are updated at slotIndex, so later positions see the mixed
                // table char and the new seed char taken from state.nextChar.
                table[slotIndex] = mixedChar
                seed[slotIndex] = state.nextChar
                val position = state.position
                val dataChar = dataChars[state.position]
                // The int and char terms are cut to 32 and 16 bits after XOR with the key. The
                // seed and data XOR is then combined with all three terms, and only the low 16
                // bits survive at the store below.
                val mixed = (seed[slotIndex].code xor dataChar.code).toLong() xor
                        (xorLong xor XOR_KEY) xor
                        (xorInt.toLong() xor XOR_KEY).toInt().toLong() xor
                        (xorChar.code.toLong() xor XOR_KEY).toInt().toChar().code.toLong()
                decoded[position] = mixed.toInt().toChar()
                state.position++
            }
            val result = String(decoded)
            // Only sequenceTailMod is updated here, so sequenceTail keeps the odd value set at
            // entry.
            val endSeq = sequenceTail + 61
            sequenceTailMod = endSeq % 128
            out[0] = result
        }

        // Builds a reflective method name from encodedStrings.
        private fun decodeMethodName(start: Byte, span: Int, base: Byte, out: Array<Any?>) {
            // Step bytes are read from encodedStrings starting at 4 - start * 4. The first byte is
            // 119 - base, and each later byte adds the next step to the previous value.
            var index = 4 - start * 4
            val source = encodedStrings
            val scaledSpan = span * 4
            var value = 119 - base
            // With span 0, as in every call here, the array holds one byte and last is 0. The loop
            // therefore returns after the first write, without reading encodedStrings.
            val bytes = ByteArray(1 - scaledSpan)
            val last = 0 - scaledSpan
            var pos = -1
            // A null source moves the read index by one and lowers the start value by last. With
            // span 0 that adjustment is zero.
            if (source == null) {
                index++
                value += last
            }
            while (true) {
                pos++
                bytes[pos] = value.toByte()
                if (pos == last) {
                    // each byte becomes one char with a zero high byte
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                val step = source!![index]
                index++
                value += step
            }
        }
    }

}
