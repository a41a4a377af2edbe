/*
 * Sends the contact list of a user's payment instrument to the service and marks one verified
 * contact to receive a one-time verification code. requestPrepaidContacts marks that contact,
 * copies every contact with copyWithOtv, wraps the copies in a ContactDirectory and posts the JSON
 * through executeStreamed. The argument for buildHttpRequest comes from the companion's
 * decodeString. decodeString can remap charTable through a reflectively resolved method, derives a
 * shift from keySeed, and reads one of three inputs in reverse. Reflective methods are cached in
 * ReflectionCache.methodCache, and the companion's counters and flags are static state shared by
 * every instance.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.os.SystemClock
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.contact2.ContactDirectory
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

class PrepaidContactsService(serviceContext: ServiceContext, configuration: HttpConfiguration) :
        ApiRequestConfig(serviceContext, configuration) {

    private companion object{
        /**
         * Bytes that decodeName steps through; its byte at index 1 also supplies the decodeName
         * seeds for the table and shift lookups.
         */
        private val encodedData: ByteArray? = byteArrayOf()
        private val encodedKey = 212

        /**
         * Counters updated modulo 128 as decodeString and requestPrepaidContacts run, so each
         * stays in 0..127 from these non-negative starts.
         */
        private var counterA = 0
        private var counterB = 1
        private var counterC = 0
        private var counterD = 1

        private var charTable: CharArray? = charArrayOf()
        /**
         * Turned into a character shift by a reflectively resolved Int-to-Int method on every
         * decodeString call; nothing here reassigns it.
         */
        private var keySeed = 1445548245

        /**
         * useBytesInput is checked first, so while it is true the byte source is used and this
         * flag is never consulted. codes is used only when both flags are false.
         */
        private var useStringInput = true

        private var useBytesInput = true

        /**
         * Builds a string from a running value that starts at 121 - 54 * valueSeed and adds each
         * later encodedData byte, reading from index 4 * indexSeed + 4 onward. With lengthSeed n
         * the buffer holds 1 - 2n bytes and stops when position reaches -2n. So n = 0 gives a
         * single byte without reading encodedData, and n = -2 gives five bytes from four reads.
         */
        private fun decodeName(lengthSeed: Int, indexSeed: Int, valueSeed: Short, output: Array<Any?>) {
            var value = 121 - valueSeed * 54
            val scaled = lengthSeed * 2
            var index = indexSeed * 4 + 4
            val data = encodedData
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var position = 0
            // A null encodedData instead adds the start index into the value and moves index one
            // step; the field is declared non-null here.
            if (data == null) {
                var nextIndex = index
                nextIndex++
                value = index + value
                index = nextIndex
            }
            while (true) {
                bytes[position] = value.toByte()
                if (position == last) {
                    // The high-byte String constructor with 0 maps each byte to a char equal to
                    // its unsigned value.
                    output[0] = java.lang.String(bytes, 0)
                    return
                }
                position++
                val step = data!![index]
                index++
                value += step
            }
        }

        // Decodes a string from the character table using one of the given code sources
        private fun decodeString(codes: IntArray?, byteSource: String?, charSource: String?, offset: Int, output: Array<Any?>) {
            // An empty byteSource returns an empty result before any table or shift work; a null
            // byteSource does not take this exit.
            if (byteSource == "") { output[0] = ""; return }
            val chars: CharArray?
            if (charSource != null) {
                val next = counterA + 109
                counterB = next % 128
                if (next % 2 == 0) {
                    charSource.toCharArray()
                    throw NullPointerException()
                }
                chars = charSource.toCharArray()
            } else {
                chars = null
            }
            // ISO-8859-1 turns each char of byteSource into exactly one byte, but Kotlin bytes are
            // signed, so a char such as 200 becomes -56 before offset is added below.
            val bytes = byteSource?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            // The remapped table lives only in this local; charTable itself is left as is, so each
            // call remaps from the original entries.
            var table = charTable
            if (table != null) {
                counterA = (counterB + 43) % 128
                val length = table.size
                val mappedTable = CharArray(length)
                for (i in 0 until length) {
                    val entry = table[i]
                    val mapped = try {
                        var method = ReflectionCache.methodCache.get(844744935)
                        if (method == null) {
                            val owner = ReflectionCache.loadClass(
                                    1569 - TextUtils.indexOf("", '0'),
                                    36 - (ViewConfiguration.getDoubleTapTimeout() shr 16),
                                    (View.combineMeasuredStates(0, 0) + 2973).toChar()) as Class<*>
                            // Both position seeds equal encodedData[1] - 1, so the resulting
                            // method name depends only on that one byte.
                            val first = (encodedData!![1] - 1).toByte()
                            val second = first
                            val name = arrayOfNulls<Any>(1)
                            decodeName(first.toInt(), second.toInt(), second.toShort(), name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, entry.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mappedTable[i] = mapped
                }
                counterA = (counterB + 99) % 128
                table = mappedTable
            }
            val seed = keySeed
            // shift is subtracted from every output character, so one keySeed value moves the
            // whole decoded string by the same amount.
            val shift = try {
                var method = ReflectionCache.methodCache.get(843897544)
                if (method == null) {
                    val first = 1641 - ExpandableListView.getPackedPositionGroup(0L)
                    val scrollFriction = ViewConfiguration.getScrollFriction()
                    val owner = ReflectionCache.loadClass(first,
                            (if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 34,
                            (-16776716 - Color.rgb(0, 0, 0)).toChar()) as Class<*>
                    // Unlike the table lookup, the value seed here is encodedData[1] itself, while
                    // both position seeds are that byte minus 1.
                    val base = encodedData!![1]
                    val lowered = (base - 1).toByte()
                    val name = arrayOfNulls<Any>(1)
                    decodeName(lowered.toInt(), lowered.toInt(), base.toShort(), name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, seed) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
            // All three modes fill result from the input in reverse: with length 3, result[0]
            // reads input[2] and result[2] reads input[0]. Each input value, plus or minus offset,
            // indexes the table, and shift is subtracted from the entry's code.
            if (useBytesInput) {
                counterA = (counterB + 71) % 128
                // bytes is null only when byteSource is null, so this mode needs a non-null
                // byteSource.
                range.length = bytes!!.size
                val result = CharArray(range.length)
                range.index = 0
                // The loop body never increments range.index; it advances only through the
                // reflective call that receives range twice.
                while (range.index < range.length) {
                    // Bytes add offset, while the char and code modes subtract it; for example,
                    // byte 5 with offset 10 reads table[15], and that entry's code minus shift
                    // becomes the output char.
                    result[range.index] = (table!![bytes[range.length - 1 - range.index] + offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = 68 - ExpandableListView.getPackedPositionChild(0L)
                            val complexToFloat = TypedValue.complexToFloat(0)
                            method = (ReflectionCache.loadClass(first,
                                    34 - (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1),
                                    ((ViewConfiguration.getMinimumFlingVelocity() shr 16) + 52707).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                val decoded = String(result)
                val next = counterA + 115
                counterB = next % 128
                if (next % 2 == 0) {
                    throw NullPointerException()
                }
                output[0] = decoded
                return
            }
            if (useStringInput) {
                // Reached only when useBytesInput is false; charSource must then be non-null.
                range.length = chars!!.size
                val result = CharArray(range.length)
                range.index = 0
                while (range.index < range.length) {
                    // A char with code 20 and offset 5 reads table[15].
                    result[range.index] = (table!![chars[range.length - 1 - range.index].code - offset].code - shift).toChar()
                    try {
                        var method = ReflectionCache.methodCache.get(-1148378032)
                        if (method == null) {
                            val first = (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 69
                            val elapsedRealtime = SystemClock.elapsedRealtime()
                            method = (ReflectionCache.loadClass(first,
                                    (if (elapsedRealtime < 0L) -1 else if (elapsedRealtime == 0L) 0 else 1) + 33,
                                    (52707 - Color.argb(0, 0, 0, 0)).toChar()) as Class<*>)
                                    .getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(-1148378032, method)
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                output[0] = String(result)
                return
            }
            // Last resort when both flags are false. codes must be non-null, and unlike the other
            // modes this loop advances the index itself.
            range.length = codes!!.size
            val result = CharArray(range.length)
            range.index = 0
            while (range.index < range.length) {
                result[range.index] = (table!![codes[range.length - 1 - range.index] - offset].code - shift).toChar()
                range.index++
                counterA = (counterB + 67) % 128
            }
            output[0] = String(result)
        }
    }

    private val logTag = ""

    /**
     * TypeToken subclass that captures Unit as the response type for executeStreamed.
     */
    class PrepaidContactsTypeToken : TypeToken<Unit>()

    /**
     * Marks the matching contact for OTVC and sends the contacts of a payment instrument
     *
     * @param userId               identifier of the user
     * @param instrumentIdentifier identifier of the payment instrument
     * @param enabledContact       value of the contact to be marked
     * @param contacts             the contacts to send
     */
    suspend fun requestPrepaidContacts(userId: String, instrumentIdentifier: String, enabledContact: String, contacts: List<Contact>): ApiResult<Unit> {
        // Add OTVC setting on the appropriate contact
        val contactDirectory: MutableList<Contact> = ArrayList()
        /**
         * addAll copies only the references, so setSendOTVCode below changes the caller's Contact
         * objects as well as this list's entries.
         */
        contactDirectory.addAll(contacts)
        for (contact in contactDirectory) {
            counterD = (counterC + 51) % 128
            // Because of the break, only the first verified contact whose value equals
            // enabledContact is marked. If none match, no contact is marked and the request still
            // goes out.
            if (contact.isVerified() && contact.getContactValue() == enabledContact) {
                contact.setSendOTVCode(true)
                break
            }
        }

        val outgoingDirectory: MutableList<Contact> = ArrayList()
        for (contact in contactDirectory) {
            counterD = (counterC + 71) % 128
            // Every contact, marked or not, is sent as its copyWithOtv copy, in the original
            // order.
            outgoingDirectory.add(contact.copyWithOtv())
        }
        val marshalledDirectory = ContactDirectory(outgoingDirectory)

        /**
         * The directory is serialized once for the log and again for the body at the send call;
         * both see the same unchanged list.
         */
        val json = GsonHelper.toJson(marshalledDirectory)
        ConsoleLogger.logLong(logTag, "requestPrepaidOtvcService $json")
        /**
         * The path ends in contacts/v2 and is used both for the endpoint URL and as the second
         * buildHttpRequest argument.
         */
        val path = "/${environmentConfig.servicePath()}/apps/${environmentConfig.appId()}/users/$userId/paymentInstruments/$instrumentIdentifier/contacts/v2"
        val endpoint = Endpoint(environmentConfig.baseUrl() + path)
        val httpService = dataProvider
        /**
         * decodeString gets byteSource set and codes and charSource null, so only its empty-input
         * exit or its byte mode can serve this call.
         */
        val offset = 127 - Gravity.getAbsoluteGravity(0, 0)
        val decoded = arrayOfNulls<Any>(1)
        decodeString(null, "", null, offset, decoded)
        val fullHttpRequest = buildHttpRequest(
                (decoded[0] as String).intern(),
                path
        )
        /**
         * The body is sent through executeStreamed rather than as a form, and the Unit type token
         * describes the expected response.
         */
        return httpService.executeStreamed(endpoint, fullHttpRequest, Content2(GsonHelper.toJson(marshalledDirectory)), PrepaidContactsTypeToken().type)
    }
}
