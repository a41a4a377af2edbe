/*
 * Replaces a payment instrument's full contact list. updateContacts builds a ContactDirectory in
 * which one existing email contact is swapped for a new verified one, serialises it with
 * GsonHelper and sends it as a streamed body to the contacts/v2 path. The HTTP method name and the
 * new contact's sourceType come from the companion's decodeString. decodeString runs a 16-round
 * routine over pairs of chars, whose rounds and index step are reflective helpers found through
 * DynamicClasses and decodeName. decodeCounter and decodeToggle are companion state rewritten on
 * each decode, and some counter values make decodeString throw.
 */
package com.pelvinex.android.vdca.app.contacts2

import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.vdca.app.config3.ApiRequestConfig
import com.pelvinex.android.vdca.app.config3.GsonHelper
import com.pelvinex.android.vdca.app.config3.ServiceContext
import com.pelvinex.android.vdca.app.logging3.ApiResult
import com.pelvinex.android.vdca.app.logging3.Content2
import com.pelvinex.android.vdca.app.logging3.Endpoint
import com.pelvinex.android.vdca.app.logging3.HttpConfiguration
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.contact2.ContactDirectory
import com.pelvinex.android.vdca.app.runtime.DynamicClasses
import com.pelvinex.android.vdca.app.verification.VerificationStatus
import com.pelvinex.android.vdca.app.util.Position2
import java.lang.reflect.Method
import com.pelvinex.android.vdca.app.bytes.buildHttpRequest

/**
 * Network request for updating full contact lists. This will construct an {@link ApiRequest}
 * instance using the provided session number, instrument number, email value, and list of contacts.
 * Any existing email contact in the list is replaced with one built from the given value.
 */
class ContactListUpdateRequest(serviceContext: ServiceContext, configuration: HttpConfiguration) : ApiRequestConfig(serviceContext, configuration) {
    /**
     * Sends the contacts for this session and instrument number.
     *
     * @param orderSessionId Session id the destination URL is built with.
     * @param orderInstrumentId The instrument id the destination URL is built with.
     * @param sessionTodo Value of the email contact added to the list.
     * @param updateContactList List of contacts to be updated.
     */
    suspend fun updateContacts(orderSessionId: String, orderInstrumentId: String, sessionTodo: String, updateContactList: List<Contact>): ApiResult<Unit> {
        // The directory is built before any URL work, so a failure while copying contacts stops
        // the call before a request exists.
        val contactList = buildContactList(sessionTodo, updateContactList)
        // For example, session s1 and instrument i2 give
        // /<servicePath>/apps/<appId>/users/s1/paymentInstruments/i2/contacts/v2.
        val finalUrl = ("/" + environmentConfig.servicePath() + "/apps/" + environmentConfig.appId()
                + "/users/" + orderSessionId + "/paymentInstruments/" + orderInstrumentId + "/contacts/v2")
        val urlEndpoint = Endpoint(environmentConfig.baseUrl() + finalUrl)
        // Only the low 8 bits of the modifier mask survive toByte. The sum is the number of
        // decoded chars kept for the method name.
        val methodLength = KeyEvent.getModifierMetaStateMask().toByte() + 4
        val decoded = arrayOfNulls<Any>(1)
        decodeString("", methodLength, decoded)
        val httpRequest = buildHttpRequest(
            (decoded[0] as String).intern()
            , finalUrl
        )
        // Content2 wraps the JSON text of the whole directory, which is sent through
        // executeStreamed with a Unit response type.
        val concreteRequest = Content2(GsonHelper.toJson(contactList))
        return dataProvider.executeStreamed(
            urlEndpoint,
            httpRequest,
            concreteRequest,
            ContactListTypeToken().type
        )
    }

    class ContactListTypeToken : TypeToken<Unit>()

    /**
     * Builds and returns the contact directory to send with the network request.
     *
     * @param contactOtv Value of the email contact that replaces any existing one.
     * @param inputContactList Contacts to send.
     */
    private fun buildContactList(contactOtv: String, inputContactList: List<Contact>): ContactDirectory {
        /**
         * Working on a copy leaves the caller's list untouched by the remove and add below.
         */
        val workingContactList = ArrayList<Contact>()
        workingContactList.addAll(inputContactList)

        if (!workingContactList.isEmpty()) {
            // Only the first contact with isEmail is removed, and the new email contact is
            // appended at the end. For example, [phone, emailA, emailB] becomes [phone, emailB,
            // newEmail], and an empty list becomes [newEmail].
            val maybeEmailContact = workingContactList.firstOrNull { it.isEmail }
            maybeEmailContact?.apply {
                workingContactList.remove(this)
            }

            workingContactList.add(createEmailContact(contactOtv))
        } else {
            workingContactList.add(createEmailContact(contactOtv))
        }

        val finalContactList = ArrayList<Contact>()

        /**
         * Every contact, the new email one included, is replaced by its copyWithOtv result before
         * sending.
         */
        for(contact in workingContactList) {
            val contactCopy = contact.copyWithOtv()
            finalContactList.add(contactCopy)
        }

        return ContactDirectory(finalContactList)
    }

    private fun createEmailContact(otvCode: String): Contact {
        // The new contact is EMAIL and VERIFIED with sendOTVCode false, and its contactValue is
        // the string passed in.
        return Contact().apply {
            this.contactType = ContactType.EMAIL
            this.contactValue = otvCode
            this.verificationStatus = VerificationStatus.VERIFIED
            setSendOTVCode(false)
            val globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout()
            // For a positive timeout the sign term is 1 and the length is 4; a zero timeout gives
            // 5.
            val sourceLength = 5 - (if (globalActionKeyTimeout < 0L) -1 else if (globalActionKeyTimeout == 0L) 0 else 1)
            val decoded = arrayOfNulls<Any>(1)
            decodeString("", sourceLength, decoded)
            this.sourceType = (decoded[0] as String).intern()
        }
    }

    companion object {
        private val nameTable = byteArrayOf()
        private var decodeCounter = 0
        private var decodeToggle = 1
        /**
         * The masks are each XORed with a fixed long and narrowed to a char before being added in
         * every round; the keys go straight to the round helper.
         */
        private val secondMask = '\ud975'
        private val secondKey = '\u4eb9'
        private val firstMask = '\u6347'
        private val firstKey = '\ud774'

        /**
         * Decodes an obfuscated string with a 16 round block cipher whose rounds
         * are looked up through reflection, keeping the first [length] chars.
         */
        private fun decodeString(encoded: String?, length: Int, out: Array<Any?>) {
            // An empty input returns before the counter check below.
            if (encoded == "") { out[0] = ""; return }
            var counter = decodeCounter
            // An even check throws NullPointerException before any decoding. With decodeCounter at
            // 0, check is 115, which is odd, so decoding proceeds.
            val check = counter + 115
            decodeToggle = check % 128
            if (check % 2 == 0) {
                throw NullPointerException()
            }
            val chars: CharArray?
            if (encoded != null) {
                counter += 85
                decodeToggle = counter % 128
                chars = encoded.toCharArray()
                val next = decodeToggle + 3
                decodeCounter = next % 128
            } else {
                chars = null
            }
            val position = Position2()
            // The input must have even length, since each block reads the chars at index and index
            // + 1.
            val result = CharArray(chars!!.size)
            position.index = 0
            val block = CharArray(2)
            while (position.index < chars.size) {
                val next = decodeToggle + 87
                decodeCounter = next % 128
                block[0] = chars[position.index]
                block[1] = chars[position.index + 1]
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so round k,
                // counted from 0, uses 58224 - 40503 * k. It turns negative from round 2 on, at
                // -22782.
                var sum = 58224
                repeat(16) {
                    val step = decodeCounter + 83
                    decodeToggle = step % 128
                    val right = block[1]
                    val left = block[0]
                    // Each half-round mixes one half with sum and with a shifted copy of itself,
                    // and a helper then combines the result with the other half and a key char.
                    // The right half is updated first, and the left half is then mixed from the
                    // new right half.
                    val mixed = (left.code + sum) xor ((left.code shl 4) +
                            (firstMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shifted = left.code ushr 5
                    val newRight = try {
                        val args = arrayOf<Any?>(right.code, mixed, shifted, firstKey.code)
                        // Both half-rounds share this cache key, so the method resolved by
                        // whichever runs first serves both.
                        var method = DynamicClasses.methodCache[-1116243548]
                        if (method == null) {
                            method = (DynamicClasses.loadClass(
                                (ViewConfiguration.getScrollDefaultDelay() shr 16) + 103,
                                ExpandableListView.getPackedPositionChild(0L) + 36,
                                (ViewConfiguration.getScrollBarSize() shr 8).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            DynamicClasses.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        // The invoked helper's own exception is rethrown instead of the reflection
                        // wrapper, unless the wrapper has no cause.
                        throw e.cause ?: e
                    }
                    block[1] = newRight
                    val current = block[0]
                    val mixedRight = (newRight.code + sum) xor ((newRight.code shl 4) +
                            (secondMask.code.toLong() xor 0xd8f775ed9f111d2L).toInt().toChar().code)
                    val shiftedRight = newRight.code ushr 5
                    val newLeft = try {
                        val args = arrayOf<Any?>(current.code, mixedRight, shiftedRight, secondKey.code)
                        var method = DynamicClasses.methodCache[-1116243548]
                        if (method == null) {
                            method = (DynamicClasses.loadClass(
                                AndroidCharacter.getMirror('0').code + 55,
                                KeyEvent.keyCodeFromString("") + 35,
                                TextUtils.indexOf("", "", 0).toChar()) as Class<*>)
                                .getMethod("", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            DynamicClasses.methodCache[-1116243548] = method
                        }
                        (method as Method).invoke(null, *args) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    block[0] = newLeft
                    sum -= 40503
                }
                // The block's two decoded chars replace the same two positions in the result.
                result[position.index] = block[0]
                result[position.index + 1] = block[1]
                // Nothing else in this method advances position.index, so the loop relies on this
                // helper to move it forward.
                try {
                    val args = arrayOf<Any?>(position, position)
                    var method = DynamicClasses.methodCache[-937935772]
                    if (method == null) {
                        val loaded = DynamicClasses.loadClass(
                            1143 - View.resolveSize(0, 0),
                            Gravity.getAbsoluteGravity(0, 0) + 35,
                            (ExpandableListView.getPackedPositionGroup(0L) + 24942).toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(0, 0, 0, name)
                        method = loaded.getMethod(name[0] as String, Any::class.java, Any::class.java)
                        DynamicClasses.methodCache[-937935772] = method
                    }
                    (method as Method).invoke(null, *args)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the first length chars are kept, so length must not exceed the input's size.
            out[0] = String(result, 0, length)
        }

        /**
         * Decodes a reflective method name from [nameTable] into [out].
         */
        private fun decodeName(base: Short, shift: Short, count: Byte, out: Array<Any?>) {
            // value starts at base * 2 + 114, and the first table read is at 4 - shift * 2. The
            // name has 1 - 4 * count bytes, and the only call passes 0, giving one byte with no
            // table read.
            var value = base * 2 + 114
            var position = 4 - shift * 2
            val scaled = count * 4
            val table = nameTable
            val bytes = ByteArray(1 - scaled)
            val last = 0 - scaled
            var index = 0
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // Each byte becomes one char with a zero high byte.
                    out[0] = String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                val step = table[position]
                position++
                value += step
            }
        }
    }
}
