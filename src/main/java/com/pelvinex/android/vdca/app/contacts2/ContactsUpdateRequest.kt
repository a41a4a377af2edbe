/*
 * Replaces the contact list stored for a user's payment instrument. updateContacts builds a
 * ContactDirectory from the given contacts plus a fresh phone contact, sends its JSON to the
 * contacts/v2 path through dataProvider.executeStreamed, and returns that result. Both the HTTP
 * method string and the phone contact's source type come from the companion's decodeString.
 * decodeString maps characters through a remapped table, a key derived from keySeed and reflected
 * helpers cached in ReflectionCache.methodCache. Companion counters such as lastIndex and
 * nextIndex are shared by every call and updated as the methods run.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.utils.TextFormatter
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
import com.pelvinex.android.vdca.app.verification.VerificationStatus
import com.pelvinex.android.vdca.app.util.IndexRange
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

class ContactsUpdateRequest(
        serviceContext: ServiceContext,
        httpConfig: HttpConfiguration
) : ApiRequestConfig(serviceContext, httpConfig) {

    /**
     * Captures Unit as the reflective response Type handed to executeStreamed.
     */
    class ContactsTypeToken : TypeToken<Unit>()

    /**
     * phoneNumber must be non-null, because createPhoneContact applies !! to it. The contact list
     * is assembled before the URL and request, so a null phoneNumber throws before either exists.
     */
    suspend fun updateContacts(
            userId: String,
            paymentId: String,
            phoneNumber: String?,
            contacts: List<Contact>
    ) : ApiResult<Unit> {

        @Suppress("UNUSED_VARIABLE")
        val dummy = 2 % 2

        val contactDirectory = buildContactList(phoneNumber, contacts)

        /**
         * For userId u1 and paymentId p9 the path ends in
         * /users/u1/paymentInstruments/p9/contacts/v2. The same relative path feeds both the
         * Endpoint and buildHttpRequest.
         */
        val localUrl = "/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId() +
                "/users/" + userId + "/paymentInstruments/" + paymentId + "/contacts/v2"

        val endpoint = Endpoint(environmentConfig.baseUrl() + localUrl)

        val decoded = arrayOfNulls<Any>(1)
        /**
         * The shift is (touch slop shr 8) + 127, so any slop below 256 gives 127. encodedString is
         * passed as an empty string, and keys and keyString as null.
         */
        decodeString(null, "", null, (ViewConfiguration.getWindowTouchSlop() shr 8) + 127, decoded)

        val httpRequest = buildHttpRequest((decoded[0] as String).intern(), localUrl)
        val content = Content2(GsonHelper.toJson(contactDirectory))

        val gsonUnitType = ContactsTypeToken().type

        /**
         * Unlike CardStatusRequest, this call goes through executeStreamed. Its ApiResult is
         * returned unchanged after the counter update below.
         */
        val response : ApiResult<Unit> = dataProvider.executeStreamed(
                endpoint,
                httpRequest,
                content,
                gsonUnitType
        )

        val dummy2 = lastIndex + 69
        nextIndex = dummy2 % 128
        @Suppress("UNUSED_VARIABLE")
        val dummy3 = dummy2 % 2

        return response
    }

    /**
     * Returns a directory built from a copy of contacts in which the first phone contact, if any,
     * is removed and a new unverified phone contact is appended at the end. Every entry is then
     * passed through copyWithOtv. Example: [email A, phone B, phone C] becomes [A, C, new phone],
     * and an empty input becomes just [new phone].
     */
    private fun buildContactList(phoneNumber: String?, contacts: List<Contact>) : ContactDirectory {
        @Suppress("UNUSED_VARIABLE")
        val dummy = 2 % 2

        // Copying into a new list means the removals and additions below do not change the
        // caller's list.
        val updatedContacts = mutableListOf<Contact>().apply { addAll(contacts) }

        if (updatedContacts.isNotEmpty()) {
            // Holds the first phone contact found. The loop breaks on it, so any later phone
            // contacts stay in the list.
            var phoneContact : Contact? = null
            val iterator = updatedContacts.iterator()
            while (iterator.hasNext()) {
                val dummy2 = nextIndex + 83
                lastIndex = dummy2 % 128
                val candidate = iterator.next()
                if (dummy2 % 2 != 0) {
                    val isPhone = candidate.isPhoneContact()
                    @Suppress("UNUSED_VARIABLE", "DIVISION_BY_ZERO")
                    val quotient = 91 / 0
                    if (!isPhone) {
                        continue
                    }
                } else {
                    if (!candidate.isPhoneContact()) {
                        continue
                    }
                }
                val dummy3 = nextIndex + 75
                lastIndex = dummy3 % 128
                @Suppress("UNUSED_VARIABLE")
                val dummy4 = dummy3 % 2
                phoneContact = candidate
                break
            }
            // MutableList.remove drops the first element equal to the found contact, as decided by
            // Contact's equals.
            phoneContact?.let {
                val dummy2 = nextIndex + 95
                lastIndex = dummy2 % 128
                @Suppress("UNUSED_VARIABLE")
                val dummy3 = dummy2 % 2
                updatedContacts.remove(it)
            }
            // Always append updated phone number
            val phone : Contact = createPhoneContact(phoneNumber)
            updatedContacts.add(phone)
        } else {
            // Add phone
            updatedContacts.add(createPhoneContact(phoneNumber))
        }

        // copyWithOtv is applied to every contact, including the new phone contact, and the
        // results keep the list order.
        val contactsWithOtvCodes = mutableListOf<Contact>().apply {
            updatedContacts.forEach {
                val contactWithOTV = it.copyWithOtv()
                add(contactWithOTV)
            }
        }

        val contactDirectory = ContactDirectory(contactsWithOtvCodes)
        return contactDirectory
    }

    /**
     * Builds a PHONE_NUMBER contact marked UNVERIFIED with setSendOTVCode(true). Its value is
     * TextFormatter.prefixTenDigits applied to phoneNumber, and !! makes a null phoneNumber throw
     * NullPointerException.
     */
    private fun createPhoneContact(phoneNumber: String?) : Contact {
        @Suppress("UNUSED_VARIABLE")
        val dummy = 2 % 2

        val unverifiedPhoneContact = Contact()

        unverifiedPhoneContact.setContactType(ContactType.PHONE_NUMBER)
        unverifiedPhoneContact.setContactValue(TextFormatter.prefixTenDigits(phoneNumber!!))
        unverifiedPhoneContact.setVerificationStatus(VerificationStatus.UNVERIFIED)

        // Force a new OTV.
        unverifiedPhoneContact.setSendOTVCode(true)

        val decoded = arrayOfNulls<Any>(1)
        // Thread priorities lie in -20..19, so priority + 20 is in 0..39. Shifting that right by 6
        // gives 0, which makes the shift 127.
        decodeString(null, "", null, ((Process.getThreadPriority(0) + 20) shr 6) + 127, decoded)
        unverifiedPhoneContact.setSourceType((decoded[0] as String).intern())

        val dummy2 = lastIndex + 93
        nextIndex = dummy2 % 128
        @Suppress("UNUSED_VARIABLE")
        val dummy3 = dummy2 % 2

        return unverifiedPhoneContact
    }

    companion object {
        /**
         * sequenceIndex, sequenceStep, lastIndex and nextIndex are counters shared across calls.
         * Every write to them inside the methods is a positive sum taken modulo 128.
         */
        private var sequenceIndex: Int = 0
        private var sequenceStep: Int = 1
        private var lastIndex: Int = 0
        private var nextIndex: Int = 1
        private var encodedData: ByteArray? = null
        private var dataOffset: Int = 0
        /**
         * Passed to the key helper, whose result is subtracted from every decoded character code.
         */
        private var keySeed: Int = 1445548209
        /**
         * Lookup table indexed during decoding. When it is non-null, each entry is first remapped
         * through a reflected Int-to-Char helper into a separate array.
         */
        private var charTable: CharArray? = charArrayOf()
        /**
         * These flags pick the decoding source. useDirectDecoding is checked first and reads the
         * encodedString bytes. useMirrorDecoding comes next and reads keyString. With both false,
         * the keys array is used.
         */
        private var useMirrorDecoding: Boolean = true
        private var useDirectDecoding: Boolean = true

        /**
         * Decodes by walking the chosen source from its last element to its first. Output position
         * i reads source[end - 1 - i], adjusts that value by shift, looks it up in the remapped
         * table and subtracts key from the table char's code. For a three-element source,
         * decoded[0] comes from source[2] and decoded[2] from source[0]. An empty encodedString
         * returns an empty result before any table or key work.
         */
        @Suppress("UNUSED_VARIABLE")
        private fun decodeString(keys: IntArray?, encodedString: String?, keyString: String?,
                                 shift: Int, result: Array<Any?>) {
            if (encodedString == "") { result[0] = ""; return }
            val dummy1 = 2 % 2

            // keyChars is read only by the mirror mode, and it stays null when keyString is null.
            val keyChars : CharArray? = if (keyString != null) {
                val dummy2 = sequenceStep + 49
                sequenceIndex = dummy2 % 128
                if (dummy2 % 2 != 0) {
                    keyString.toCharArray()
                    throw NullPointerException()
                }
                keyString.toCharArray()
            } else {
                null
            }

            // ISO-8859-1 turns each char 0..255 into one byte. Kotlin bytes are signed, though, so
            // chars 128..255 enter the direct-mode index as -128..-1.
            val dataBytes = encodedString?.toByteArray(charset("ISO-8859-1"))
            val range = IndexRange()
            // mappedChars starts as charTable and is replaced by the remapped copy when charTable
            // is non-null. charTable itself is never changed by decoding.
            var mappedChars = charTable
            if (mappedChars != null) {
                val dummy3 = sequenceIndex + 19
                sequenceStep = dummy3 % 128
                val dummy4 = dummy3 % 2

                val size = mappedChars.size
                val charIndex2 = CharArray(size)
                for (tmpIndex in 0 until size) {
                    val encodedChar = mappedChars[tmpIndex]
                    val converted = try {
                        // Resolved once per cache key. On a miss, the owner class comes from
                        // ReflectionCache.loadClass and the name from decodeAsciiString, and the
                        // Method is stored for later calls.
                        var method = ReflectionCache.methodCache[844744935]
                        if (method == null) {
                            val uptimeMillis = SystemClock.uptimeMillis()
                            val classIndex = (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1) + 1569
                            val classLength = 36 - (ViewConfiguration.getLongPressTimeout() shr 16)
                            val scrollFriction = ViewConfiguration.getScrollFriction()
                            val owner = ReflectionCache.loadClass(classIndex, classLength,
                                    ((if (scrollFriction > 0.0f) 1 else if (scrollFriction == 0.0f) 0 else -1) + 2972).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any>(1)
                            decodeAsciiString(0, 0, 0, name)
                            method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache[844744935] = method
                        }
                        (method as Method).invoke(null, encodedChar.code) as Char
                    } catch (error: Throwable) {
                        // Rethrowing the cause unwraps the InvocationTargetException from
                        // Method.invoke, so the helper's own exception propagates.
                        throw error.cause ?: error
                    }
                    charIndex2[tmpIndex] = converted
                }

                mappedChars = charIndex2
            }

            val offset : Int = keySeed
            // key is computed once per call from keySeed and then subtracted from every output
            // character.
            val key = try {
                var method = ReflectionCache.methodCache[843897544]
                if (method == null) {
                    val owner = ReflectionCache.loadClass(
                            1641 - View.MeasureSpec.getMode(0),
                            34 - TextUtils.indexOf("", '0', 0),
                            ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 500).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeAsciiString(0, 1, 0, name)
                    method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache[843897544] = method
                }
                (method as Method).invoke(null, offset) as Int
            } catch (error: Throwable) {
                throw error.cause ?: error
            }

            // Only one mode runs per call, because each branch stores its result and returns. In
            // direct mode encodedString must be non-null, or the !! on dataBytes throws.
            if (useDirectDecoding) {
                val dummy4 = sequenceIndex + 43
                sequenceStep = dummy4 % 128
                val dummy5 = dummy4 % 2

                range.end = dataBytes!!.size
                val decoded = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    // With shift 127, a byte b indexes table entry b + 127. For example, byte 10
                    // reads entry 137, and if that entry has code 72 and key is 5, the output char
                    // has code 67.
                    decoded[range.begin] =
                            (mappedChars!![dataBytes[range.end - 1 - range.begin] + shift].code - key).toChar()
                    // The reflected helper moves range.begin to the next position.
                    try {
                        // Key -1148378032 is shared with the mirror loop below. Whichever loop
                        // misses first stores the Method, and both then reuse it.
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            method = (ReflectionCache.loadClass(
                                    Color.rgb(0, 0, 0) + 16777285,
                                    34 - View.resolveSizeAndState(0, 0, 0),
                                    (52707 - Drawable.resolveOpacity(0, 0)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                result[0] = String(decoded)
                return
            }

            if (useMirrorDecoding) {
                val dummy5 = sequenceStep + 87
                sequenceIndex = dummy5 % 128
                val dummy6 = dummy5 % 2

                // Mirror mode subtracts shift from each key char's code instead of adding it. For
                // example, char code 200 with shift 127 reads entry 73. keyString must be non-null
                // here, or the !! throws.
                range.end = keyChars!!.size
                val decoded = CharArray(range.end)
                range.begin = 0
                while (range.begin < range.end) {
                    val dummy7 = sequenceIndex + 67
                    sequenceStep = dummy7 % 128
                    val dummy8 = dummy7 % 2

                    decoded[range.begin] =
                            (mappedChars!![keyChars[range.end - 1 - range.begin].code - shift].code - key).toChar()
                    try {
                        var method = ReflectionCache.methodCache[-1148378032]
                        if (method == null) {
                            val classIndex = View.combineMeasuredStates(0, 0) + 69
                            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                            method = (ReflectionCache.loadClass(
                                    classIndex,
                                    (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1) + 35,
                                    (52707 - (ViewConfiguration.getScrollBarSize() shr 8)).toChar()
                            ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                            ReflectionCache.methodCache[-1148378032] = method
                        }
                        (method as Method).invoke(null, range, range)
                    } catch (error: Throwable) {
                        throw error.cause ?: error
                    }
                }
                result[0] = String(decoded)
                return
            }

            // The fallback mode reads the int keys array, also reversed and with shift subtracted.
            // It advances range.begin with a plain increment instead of a reflected call. keys
            // must be non-null here.
            range.end = keys!!.size
            val decoded = CharArray(range.end)
            range.begin = 0
            while (range.begin < range.end) {
                decoded[range.begin] = (mappedChars!![keys[range.end - 1 - range.begin] - shift].code - key).toChar()
                range.begin++
            }
            result[0] = String(decoded)
        }

        /**
         * Called from the companion init block, it leaves encodedData as an empty, non-null array.
         */
        private fun initEncoding() {
            encodedData = byteArrayOf()
            dataOffset = 224
        }

        /**
         * Writes length * 2 + 1 bytes. The first byte is 121 - offset * 54, and each later byte
         * subtracts the next encodedData delta, starting at index 4 - mode * 3. Every call in this
         * class passes length 0, so size is 1 and only the first byte is written.
         */
        private fun decodeAsciiString(length: Byte, offset: Short, mode: Byte, result: Array<Any?>) {
            val size = length * 2 + 1
            var x = 121 - offset * 54
            val dataBase = encodedData
            var dataIndex = 4 - mode * 3
            val buf = ByteArray(size)
            var bufIndex: Int
            // When encodedData is null, the first byte becomes the start index minus size instead,
            // and reading would begin one index later.
            if (dataBase == null) {
                var nextDataIndex = dataIndex
                bufIndex = 0
                nextDataIndex++
                x = dataIndex + -size
                dataIndex = nextDataIndex
            } else {
                bufIndex = 0
            }

            while (true) {
                buf[bufIndex] = x.toByte()
                // bufIndex is incremented before the check, so the loop stops right after the
                // size-th byte and never reads a delta it will not use.
                if (++bufIndex == size) {
                    // Each byte becomes one char in the range 0..255.
                    result[0] = String(buf, Charsets.ISO_8859_1)
                    return
                }
                val delta = dataBase!![dataIndex]
                dataIndex++
                x += -delta
            }
        }

        /**
         * Runs after the property initializers and restores the same starting values. The
         * initEncoding call here is what makes encodedData non-null.
         */
        init {
            initEncoding()
            sequenceIndex = 0
            sequenceStep = 1
            lastIndex = 0
            nextIndex = 1
            charTable = charArrayOf()
            keySeed = 1445548209
            useMirrorDecoding = true
            useDirectDecoding = true
        }
    }
}
