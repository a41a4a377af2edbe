/*
 * Builds the verification screen's description text and progress flag from the account's auth
 * response, and exposes them with a reset flag and navigation events as LiveData. The public
 * properties read the private LiveData fields lazily through companion accessors, and the
 * description and progress accessors go through pickLiveData. onContactSelected picks a contact,
 * chooses the message and progress flag from the type of the first check, and posts the message as
 * HTML. Warnings on the way come from decodeString4, which runs each character through helper
 * methods that are looked up by reflection and stored in ReflectionCache.methodCache on first use.
 */
package com.pelvinex.android.vdca.app.verify

import android.os.Bundle
import android.text.Html
import android.text.Spanned
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.pelvinex.android.common.rest.model.common.CheckType
import com.pelvinex.android.common.rest.model.common.ProbeHelper
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.BaseEvent.AnalyticsAction
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.auth5.ContactPreference as ContactType
import com.pelvinex.android.vdca.app.event.LinkTapEvent
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.util.DecodeState4
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.base.NavigationState
import com.pelvinex.android.vdca.base.ProvisionScreenState
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

/**
 * Verification screen view model implementation
 */

class VerificationViewModel @Inject constructor(private val session: AccountManager,
                                                private val resources: ResourceHelper
) : GsmErrorViewModel() {
    companion object {
        @Suppress("UNCHECKED_CAST")
        fun descriptionLiveData(viewModel: VerificationViewModel): MutableLiveData<Spanned> {
            // The two integers sum to 0, so pickLiveData's selector is not 1 and it returns
            // descriptionLiveData; the cast is unchecked.
            return pickLiveData(arrayOf<Any?>(viewModel), 1095135741, -1095135741, System.currentTimeMillis().toInt()) as MutableLiveData<Spanned>
        }

        @Suppress("UNCHECKED_CAST")
        fun progressLiveData(viewModel: VerificationViewModel): MutableLiveData<Boolean> {
            // -2104180513 + 2104180514 = 1, so pickLiveData returns progressLiveData.
            return pickLiveData(arrayOf<Any?>(viewModel), -2104180513, 2104180514, System.currentTimeMillis().toInt()) as MutableLiveData<Boolean>
        }

        /**
         * Returns the field directly, unlike the description and progress accessors.
         */
        fun resetLiveData(viewModel: VerificationViewModel): MutableLiveData<Boolean> {
            return viewModel.resetLiveData
        }

        fun eventQueue(viewModel: VerificationViewModel): SingleLiveEvent<NavigationState> {
            return viewModel.eventQueue
        }

        /**
         * objects[0] must be a VerificationViewModel, or the cast throws ClassCastException; the
         * result is untyped and callers cast it.
         */
        fun pickLiveData(objects: Array<Any?>, index1: Int, index2: Int, index3: Int): Any? {
            val notFirst = index1.inv()
            val notSecond = index2.inv()
            val either = notFirst or notSecond
            // Mixed boolean-arithmetic form of index1 + index2; index3 does not change the result
            val selector = index1 * -344 + index2 * -344 +
                    (either.inv() or (notFirst or index3).inv()) * 345 +
                    ((index1 or notSecond).inv() or (notFirst or index3.inv()).inv()) * 345 +
                    (either or index3).inv() * 345
            val verificationViewModel = objects[0] as VerificationViewModel
            // Only a selector of exactly 1 picks progress; any other sum, including one that wraps
            // past Int range, picks description.
            return if (selector != 1) {
                verificationViewModel.descriptionLiveData
            } else {
                verificationViewModel.progressLiveData
            }
        }

        /**
         * Sets the key used by decodeString4
         */
        private fun initCipherKey() {
            // The value is later XORed with a fixed mask into every decoded character, so changing
            // it changes all decodeString4 output.
            cipherKey = 1092881989845178444

        }

        /**
         * Bytes used to decode reflected method names
         */
        private val cipherBytes: ByteArray? = byteArrayOf(
        )

        private var cipherKey = 0L
        private const val cipherOffset = 81
        /**
         * Companion initializers run in declaration order, so this runs after cipherKey = 0L and
         * the key set here is kept.
         */
        init {
            initCipherKey()
        }

        /**
         * Makes two passes: the first turns each character into a Long through a reflected helper,
         * and the second keeps the low 16 bits of each as a Char; the String goes into objects[0],
         * and empty input gives an empty string.
         */
        private fun decodeString4(code: String, key: Int, objects: Array<Any?>) {
            val chars = code.toCharArray()
            val decodeState = DecodeState4()
            decodeState.key = key
            val length = chars.size
            val values = LongArray(length)
            decodeState.position = 0
            while (decodeState.position < chars.size) {
                // The position is read before the helper runs, so the value is stored at the index
                // its character came from even if the call moves decodeState.position.
                val position = decodeState.position
                val ch = chars[decodeState.position]
                val value = try {
                    // The Method is found once per key: its class comes from loadClass, its name
                    // from decodeName, and it is then stored under the same key for later calls.
                    var method: Any? = ReflectionCache.methodCache.get(-1316029800)
                    if (method == null) {
                        val owner = ReflectionCache.loadClass(312, 34, 27612.toChar()) as Class<*>
                        val name = arrayOfNulls<Any>(1)
                        decodeName(-1, 0, 1, name)
                        method = owner.getMethod(name[0] as String, Int::class.javaPrimitiveType, Any::class.java, Any::class.java)
                        ReflectionCache.methodCache.put(-1316029800, method)
                    }
                    (method as Method).invoke(null, ch.code, decodeState, decodeState) as Long
                } catch (e: Throwable) {
                    // Unwraps the cause of a reflection wrapper so that callers see the helper's
                    // own exception; a throwable without a cause is rethrown as it is.
                    throw e.cause ?: e
                }
                // The XOR mask depends on cipherKey, so it needs the companion init to have run
                // first.
                values[position] = value xor (cipherKey xor 0x9c04dede05516d4L)
                advanceState(decodeState)
            }
            val result = CharArray(length)
            // Resets the position so that the second pass starts again at 0, and relies on
            // advanceState to reach chars.size, or the loop does not end.
            decodeState.position = 0
            while (decodeState.position < chars.size) {
                result[decodeState.position] = values[decodeState.position].toInt().toChar()
                advanceState(decodeState)
            }
            objects[0] = String(result)
        }

        /**
         * Moves the decode state to the next character through the reflected helper
         */
        private fun advanceState(decodeState: DecodeState4) {
            // Uses the same cache-then-resolve pattern as decodeString4, but the helper takes two
            // Object arguments and gets the state for both.
            try {
                var method: Any? = ReflectionCache.methodCache.get(-1786619497)
                if (method == null) {
                    val owner = ReflectionCache.loadClass(1855, 35, 27146.toChar()) as Class<*>
                    val name = arrayOfNulls<Any>(1)
                    decodeName(-1, 0, 0, name)
                    method = owner.getMethod(name[0] as String, Any::class.java, Any::class.java)
                    ReflectionCache.methodCache.put(-1786619497, method)
                }
                (method as Method).invoke(null, decodeState, decodeState)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        /**
         * Writes length * 3 + 1 bytes: the first comes from seed and each later one subtracts the
         * next cipherBytes entry, starting at start + 5; with length 2, last is 6 and seven bytes
         * are produced.
         */
        private fun decodeName(start: Short, length: Short, seed: Short, objects: Array<Any?>) {
            var value = seed * 3 + 102
            val bytes = cipherBytes
            var index = start + 4
            val last = length * 3
            val result = ByteArray(last + 1)
            var position = -1
            if (bytes == null) {
                // Without a byte table, the first value is mirrored to last minus value.
                value = -value + last
                position = -1
            }
            while (true) {
                position++
                result[position] = value.toByte()
                // With length 0 the loop writes one byte and returns here, so cipherBytes is never
                // indexed.
                if (position == last) {
                    // Same as String(bytes, hibyte) with a zero high byte
                    objects[0] = String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                    return
                }
                index++
                value = -bytes!![index] + value
            }
        }

    }

    /**
     * Holds log tag value for the current class
     */
    private val logTag = ""

    /**
     * Holds progress live data
     */
    private val progressLiveData = MutableLiveData<Boolean>()

    /**
     * Holds reset live data
     */
    private val resetLiveData = MutableLiveData<Boolean>()

    /**
     * Holds description content
     */
    private val descriptionLiveData = MutableLiveData<Spanned>()

    /**
     * Holds single live event
     */
    private val eventQueue = SingleLiveEvent<NavigationState>()

    /**
     * Resolved on the first read of spannedLiveData, and the same LiveData is returned after that.
     */
    private val descriptionLZ = lazy {
        VerificationViewModel.descriptionLiveData(this)
    }

    @JvmField
    var resetLD = lazy {
        VerificationViewModel.resetLiveData(this)
    }

    /**
     * Holds boolean live data
     */
    private val booleanLZ = lazy {
        VerificationViewModel.progressLiveData(this)
    }

    /**
     * Holds reference to events
     */
    private val eventsLZ = lazy {
        VerificationViewModel.eventQueue(this)
    }

    /**
     * Exposed as read-only LiveData, so observers cannot post values through this property.
     */
    val spannedLiveData: LiveData<Spanned>
        get() {
            return descriptionLZ.value
        }

    val booleanLiveData: LiveData<Boolean>
        get() {
            return booleanLZ.value
        }

    val events: SingleLiveEvent<NavigationState>
        get() {
            return eventsLZ.value
        }

    fun onContactSelected(contact1: Contact?) {
        // A local var shadows the parameter so that the primary contact can replace a null
        // argument.
        var contact1 = contact1

        var message = ""
        // With no argument, the first contact marked PRIMARY is used; if there are none, or the
        // list is null or empty, the contact stays null.
        if (contact1 == null) {
            val data = session.getAuthResponse().data
            val contacts = data?.contacts
            if (contacts != null && contacts.isNotEmpty()) {
                var primary: Contact? = null
                for (element in contacts) {
                    if (element.contactPreference != null && element.contactPreference == ContactType.PRIMARY) {
                        primary = element
                        break
                    }
                }
                contact1 = primary
                ConsoleLogger.logInfo(logTag, "$contact1")
            }
        }
        // When there is no first check, a warning is logged and checkList?.type is null, so the
        // when falls to its else branch.
        val checkList = ProbeHelper.getFirstCheck(session.getAuthResponse())
        if (checkList == null) {
            val decoded = arrayOfNulls<Any>(1)
            decodeString4("", 35573, decoded)
            ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
        }
        when (checkList?.type) {
            CheckType.PROVE_PROMISE -> {
                message = resources.getString(R.string.forgot_pass_reset_code)
                // PROVE_PROMISE needs no contact and clears the progress flag.
                progressLiveData.value = false
            }
            CheckType.SOLVE_CHALLENGE -> {
                if (contact1 != null) {
                    val contact: String? = contact1.contactValue
                    // String concatenation turns a null contactValue into the text "null" inside
                    // the formatted message.
                    message = String.format(resources.getString(R.string.eic_screen_text), "" + contact + "")
                    progressLiveData.value = false
                } else {
                    // If there is no contact, the message stays empty and the progress flag keeps
                    // its previous value.
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString4("", 36629, decoded)
                    ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
                }
            }
            CheckType.VERIFY_USERNAME -> {
                if (contact1 != null) {
                    val contactValue1: String? = contact1.contactValue
                    message = String.format(resources.getString(R.string.otp_enter_description), "" + contactValue1 + "")
                    // Only VERIFY_USERNAME with a contact sets the progress flag to true.
                    progressLiveData.value = true
                } else {
                    message = ""
                    val decoded = arrayOfNulls<Any>(1)
                    decodeString4("", 36629, decoded)
                    ConsoleLogger.logWarning(logTag, (decoded[0] as String).intern())
                }
            }
            else -> {
                // Reached both for a missing check and for any other type; the message stays empty
                // and the warning goes to HttpLogger instead of ConsoleLogger.
                val decoded = arrayOfNulls<Any>(1)
                decodeString4("", 58631, decoded)
                HttpLogger.log((decoded[0] as String).intern())
            }
        }
        // Posted on every path, including an empty message; setValue requires the main thread, and
        // flag 0 is the legacy HTML mode.
        descriptionLiveData.value = Html.fromHtml(message, 0)
    }

    fun showDefaultScreen() {
        // A new empty Bundle is sent each time, so the default screen gets no arguments.
        val bundle = Bundle()
        // setValue delivers synchronously, so this must run on the main thread.
        eventQueue.setValue(ProvisionScreenState(bundle))
    }

    fun submitRequest(screenName: ScreenName, action: AnalyticsAction) {
        // The action is used as the link label and paired with the screen name to form the event
        // key, which SessionHolder then receives.
        val key = ScreenEvent5.Builder().setLinkLabel(action).setScreen(screenName).build()
        SessionHolder.register(LinkTapEvent(key))
    }

}
