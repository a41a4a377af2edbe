/*
 * Loads one card's alert settings and turns them into LiveData for the alert screen: which contact
 * sections to show, masked email and phone values, a flag for an unverified phone contact, and a
 * message linking to the consumer site. setInstrumentId must be called first. It stores the id,
 * may post the message, and feeds the account store's cached group into settingsLiveData. When
 * that arrives, handleSettingsResult stores the settings, updates visibility and, if push is
 * supported and missing, adds a push contact and saves the contacts through the repository. The
 * companion holds the table-driven decoding used for that contact's guid.
 */
package com.pelvinex.android.vdca.app.alerts

import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.text.AndroidCharacter
import android.view.KeyEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.lifecycle.MediatorLiveData
import com.google.gson.JsonElement
import com.pelvinex.android.common.rest.model.common.ContactType
import com.pelvinex.android.common.utils.TextFormatter
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.util.IndexRange
import com.pelvinex.android.vdca.app.contact2.ContactDirectory
import com.pelvinex.android.vdca.app.loader.DynamicLoader
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.wallet.WalletViewModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.fp.InstrumentAlertType
import com.pelvinex.android.vdca.app.fp.buildConsumerUrl
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.base.GsmErrorViewModel
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import java.lang.reflect.Method
import javax.inject.Inject

/*
 * View model that loads a card's alert settings from the repository
 *
 */
class AlertSettingsViewModel @Inject constructor(
    private val repository: WalletViewModel,
    private val instrumentManager: AccountManager,
    private val resources: ResourceHelper
) : GsmErrorViewModel() {
    /**
     * Both lateinit: getSettings and every has* helper throw UninitializedPropertyAccessException
     * until setSettings or a successful settings result has assigned this.
     */
    private lateinit var settings: CardProfile
    /**
     * Written only by setInstrumentId, with null stored as an empty string; updateMessage,
     * observeSettings, addPushAlert and handleAlertsResult all read it, so setInstrumentId must
     * run before any of them.
     */
    private lateinit var instrumentId: String

    /**
     * The visibility flags in this group are only ever written as true, never reset to false, so a
     * section shown once stays shown for the life of this view model.
     */
    private val emailEnabled = SingleEventLiveData<Boolean>()
    private val phoneEnabled = SingleEventLiveData<Boolean>()
    private val emailMasked = SingleEventLiveData<String>()
    private val phoneMasked = SingleEventLiveData<String>()
    private val pushEnabled = SingleEventLiveData<Boolean>()
    /**
     * Its own value is never set in this class; it only carries the source added in
     * observeSettings, and MediatorLiveData only forwards to that source while settingsLiveData
     * has an active observer.
     */
    private val settingsLiveData = MediatorLiveData<CardProfile>()
    /**
     * Receives the repository's save result in handleAlertsResult, and only on SUCCESS; its
     * sources likewise run only while it is observed.
     */
    private val alertsLiveData = MediatorLiveData<JsonElement>()
    private val message = SingleEventLiveData<String>()

    /**
     * Each lazy wraps a field that already exists, so every getter below returns the same instance
     * on every call.
     */
    private val settingsLazy = lazy { settingsLiveData }
    private val alertsLazy = lazy { alertsLiveData }
    private val emailEnabledLazy = lazy { emailEnabled }
    private val phoneEnabledLazy = lazy { phoneEnabled }
    private val emailMaskedLazy = lazy { emailMasked }
    private val phoneMaskedLazy = lazy { phoneMasked }
    private val pushEnabledLazy = lazy { pushEnabled }
    private val messageLazy = lazy { message }

    /**
     * @return The cards settings
     */
    fun getSettings(): CardProfile {
        return settings
    }

    /**
     * @param settings   Sets the cards settings
     */
    fun setSettings(settings: CardProfile) {
        this.settings = settings
    }

    /**
     * @return Shows or hides the email updates section
     */
    fun getEmailEnabled(): SingleEventLiveData<Boolean> {
        return emailEnabledLazy.value
    }

    /**
     * @return Shows or hides the phone updates section
     */
    fun getPhoneEnabled(): SingleEventLiveData<Boolean> {
        return phoneEnabledLazy.value
    }

    /**
     * @return The masked email address or no data
     */
    fun getEmailMasked(): SingleEventLiveData<String> {
        return emailMaskedLazy.value
    }

    /**
     * @return The masked phone number or no data
     */
    fun getPhoneMasked(): SingleEventLiveData<String> {
        return phoneMaskedLazy.value
    }

    /**
     * @return Set when the phone contact is not verified
     */
    fun getPushEnabled(): SingleEventLiveData<Boolean> {
        return pushEnabledLazy.value
    }

    /**
     * @return A message to show to the user or no data
     */
    fun getMessage(): SingleEventLiveData<String> {
        return messageLazy.value
    }

    /**
     * @return The card settings
     */
    fun getSettingsLiveData(): MediatorLiveData<CardProfile> {
        return settingsLazy.value
    }

    /**
     * @return The result of saving the alerts
     */
    fun getAlertsLiveData(): MediatorLiveData<JsonElement> {
        return alertsLazy.value
    }

    /**
     * Loads the current card settings
     */
    fun setInstrumentId(instrumentId: String?, forceUpdate: Boolean) {
        // Null becomes an empty string so the lateinit is always initialised and later store
        // lookups get a non-null key.
        this.instrumentId = instrumentId ?: ""
        // The dispatcher's result is cast to Boolean, so a non-Boolean result throws
        // ClassCastException; when it is true or forceUpdate is set, the message is posted, and
        // observeSettings runs either way.
        if (AccountManager.dispatch(
                arrayOf<Any?>(instrumentManager), 1630977550, -1630977548,
                System.identityHashCode(instrumentManager)
            ) as Boolean || forceUpdate
        ) {
            updateMessage()
        }
        // Each call adds a fresh source to settingsLiveData, so calling this twice leaves two
        // sources attached, each calling handleSettingsResult.
        observeSettings()
    }

    /**
     * Posts a message with the link to manage the card's alerts
     */
    private fun updateMessage() {
        // buildConsumerUrl can return null for this instrument, which the next check handles.
        var url =
            buildConsumerUrl(
                instrumentManager.getAccountStore().getInstrument(
                    this.instrumentId
                ), InstrumentAlertType.MANAGE_ALERTS
            )
        if (url == null) {
            // Fallback so the message always has some link.
            url = resources.getString(R.string.client_consumer_url)
        }

        // postValue hands the value to the main thread, so this may run off it; the URL fills the
        // format placeholder of sim_website_update_info.
        message.postValue(
            String.format(
                resources.getString(R.string.sim_website_update_info), url
            )
        )
    }

    /**
     * The MutableLiveData is created with a value and nothing posts to it again, so it delivers
     * one snapshot of the group when the mediator becomes active; later changes in the store do
     * not arrive here.
     */
    private fun observeSettings() {
        // the card's alert settings as AlertsLoader caches them (PaymentInstrumentStore group of the card)
        val liveData = androidx.lifecycle.MutableLiveData(Resource.success(instrumentManager.getAccountStore().getGroup(instrumentId)))
        settingsLiveData.addSource(liveData, androidx.lifecycle.Observer<Resource<CardProfile>> { cardProfileResource: Resource<CardProfile> ->
            handleSettingsResult(
                cardProfileResource
            )
        })
    }

    /**
     * Only SUCCESS with non-null data has an effect; any other status or null data is dropped
     * without showing an error.
     */
    private fun handleSettingsResult(settingsResource: Resource<CardProfile>) {
        var net = settingsResource

        if (net.status == Resource.Status.SUCCESS) {
            if (net.data != null) {
                // Must be assigned before the two calls below, since both read getSettings().
                settings = net.data!!
                updateVisibility()
                addPushAlert()
            }
        }
    }

    /**
     * @return True if email should be displayed
     */
    private fun hasEmail(): Boolean {
        return getSettings().supportsContactType(ContactType.EMAIL)
    }

    /**
     * @return True if SMS or phone updates should be displayed
     */
    private fun hasPhone(): Boolean {
        // The phone section covers both PHONE_NUMBER and SMS support.
        return getSettings().supportsContactType(ContactType.PHONE_NUMBER) || getSettings().supportsContactType(ContactType.SMS)
    }

    /**
     * @return True if one of the contacts is already a push contact
     */
    private fun hasExistingAlert(): Boolean {
        // Empty contacts fall through and return false.
        for (contact in getSettings().contacts) {
            if (contact.isPush) {
                return true
            }
        }

        return false
    }

    /**
     * Adds a push alert to the list of alerts
     */
    fun addPushAlert() {
        // Public, so callers must ensure settings are set; the two guards keep a second push
        // contact out while the settings already hold one.
        if (getSettings().supportsContactType(ContactType.PUSH)) {
            if (!hasExistingAlert()) {
                val services = getSettings().contacts

                // the device's push contact: its id is the messaging token the app registered (SecureStore.saveNote)
                val entry = com.pelvinex.android.vdca.app.contact.Contact.createPushContact(com.pelvinex.android.vdca.app.cache.SecureStore.readNote())
                // uptimeMillis is never negative, so offset is 127 for any positive uptime and 128
                // only at exactly zero.
                val uptimeMillis = SystemClock.uptimeMillis()
                val offset = 128 - (if (uptimeMillis < 0L) -1 else if (uptimeMillis == 0L) 0 else 1)
                // intern returns the canonical instance of the decoded text.
                entry.setGuid(decode(null, "", null, offset).intern())
                services.add(entry)

                // The same directory instance goes to the repository call and to
                // handleAlertsResult, so the stored contacts match the ones sent.
                val directory = ContactDirectory(services)

                // Each addPushAlert call adds another source to alertsLiveData.
                val liveData = repository.observeInstruments(instrumentId, directory)
                alertsLiveData.addSource(liveData, androidx.lifecycle.Observer<Resource<JsonElement>> { result ->
                    handleAlertsResult(
                        result,
                        directory
                    )
                })
            }
        }
    }

    /**
     * The directory is stored before observers see the result; any non-SUCCESS status goes to the
     * inherited error handling with result.error.
     */
    private fun handleAlertsResult(result: Resource<JsonElement>, directory: ContactDirectory) {
        if (result.status == Resource.Status.SUCCESS) {
            repository.storeDirectory(instrumentId, directory)
            alertsLiveData.value = result.data
        } else {
            handleErrorInResponse(result.error)
        }
    }

    /**
     * Updates the visibility of different elements
     */
    private fun updateVisibility() {
        // Both flags are read once, before any LiveData is written.
        val showEmail = hasEmail()
        val showPhone = hasPhone()

        if (showEmail) {
            emailEnabled.value = true

            // Email uses the primary contact, phone below uses the last eligible contact.
            val contact = getSettings().primaryContact
            if (contact != null) {
                if (!contact.contactValue.isNullOrEmpty()) {
                    // Formats the address through the utility dispatcher with '*' as mask character
                    emailMasked.value = AppUtils.dispatch(
                        arrayOf<Any?>(contact.contactValue, '*'), 76616100, -76616095,
                        System.currentTimeMillis().toInt()
                    ) as String
                }
            }
        }

        // Unlike email, the phone value is put through TextFormatter.stripPattern rather than the
        // dispatcher.
        if (showPhone) {
            phoneEnabled.value = true

            val contact = getSettings().lastEligibleContact
            if (contact != null) {
                if (!contact.contactValue.isNullOrEmpty()) {
                    phoneMasked.value = TextFormatter.stripPattern(contact.contactValue)
                }
            }

            // Checked only inside the phone branch, so without phone or SMS support pushEnabled is
            // never set, whatever the contact's verification state.
            if (contact != null && !contact.isVerified) {
                pushEnabled.value = true
            }
        }
    }

    /**
     * The init block runs once when the companion is first used, so both tables and flags are
     * filled before any decode or decodeName call.
     */
    private companion object {
        private var nameTable: ByteArray? = null
        private var nameSeed = 0
        private var charTable: CharArray? = null
        private var charKey = 0
        private var reverseChars = false
        private var reverseBytes = false

        init {
            initNameTable()
            initCharTable()
        }

        private fun initNameTable() {
            nameTable = byteArrayOf()
            nameSeed = 88
        }

        private fun initCharTable() {
            charTable = charArrayOf()
            charKey = 1445548063
            reverseChars = true
            // reverseBytes is never changed after this, so decode always takes its text branch and
            // the other two branches never run.
            reverseBytes = true
        }

        /**
         * Builds a method name from the name table.
         */
        private fun decodeName(length: Byte, seed: Int, start: Int): String {
            // Produces length * 2 + 1 bytes: the first is seed * 54 + 67, and each next one
            // subtracts the table entry read from position start * 3 + 4 onward.
            val table = nameTable
            var position = start * 3 + 4
            var value = seed * 54 + 67
            val last = length * 2
            val bytes = ByteArray(last + 1)
            var index = 0
            // With no table, the start position is subtracted once and skipped, but the loop still
            // indexes the table with !!, so it throws unless length is zero.
            if (table == null) {
                val step = position
                position++
                value += -step
            }
            while (true) {
                bytes[index] = value.toByte()
                if (index == last) {
                    // The hibyte constructor with 0 maps each byte to a char in the range 0 to
                    // 255, reading it as unsigned.
                    return java.lang.String(bytes, 0).toString()
                }
                index++
                val delta = table!![position]
                position++
                value += -delta
            }
        }

        /**
         * Invokes the dynamically loaded step method on the range.
         */
        private fun advance(range: IndexRange) {
            // Resolves the step method once, caches it under its key in DynamicLoader.methodCache,
            // then calls it statically with the range passed as both arguments.
            try {
                var method = DynamicLoader.methodCache.get(-1148378032)
                if (method == null) {
                    method = (DynamicLoader.loadClass(
                        AndroidCharacter.getMirror('0').code + 21,
                        34 - ExpandableListView.getPackedPositionGroup(0L),
                        (KeyEvent.keyCodeFromString("") + 52707).toChar()
                    ) as Class<*>).getMethod("", Any::class.java, Any::class.java)
                    DynamicLoader.methodCache.put(-1148378032, method)
                }
                (method as Method).invoke(null, range, range)
            } catch (e: Throwable) {
                // Unwraps the InvocationTargetException from reflection so callers see the invoked
                // method's own exception.
                throw e.cause ?: e
            }
        }

        /**
         * Decodes a string through the character table, reading [text], [chars] or [codes] from the end.
         */
        private fun decode(codes: IntArray?, text: String?, chars: String?, offset: Int): String {
            val charArray = chars?.toCharArray()
            val bytes = text?.toByteArray(Charsets.ISO_8859_1)
            val range = IndexRange()
            var table = charTable
            // Each table char is replaced by the result of a reflected method on its code point,
            // resolved once and cached.
            if (table != null) {
                val mapped = CharArray(table.size)
                for (index in table.indices) {
                    val c = table[index]
                    val charValue = try {
                        var method = DynamicLoader.methodCache.get(844744935)
                        if (method == null) {
                            val type = DynamicLoader.loadClass(
                                (ViewConfiguration.getPressedStateDuration() shr 16) + 1570,
                                (ViewConfiguration.getKeyRepeatDelay() shr 16) + 36,
                                (ImageFormat.getBitsPerPixel(0) + 2974).toChar()
                            ) as Class<*>
                            method = type.getMethod(decodeName(0, 1, 0), Int::class.javaPrimitiveType)
                            DynamicLoader.methodCache.put(844744935, method)
                        }
                        (method as Method).invoke(null, c.code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    mapped[index] = charValue
                }
                table = mapped
            }

            // The key comes from another cached reflected method applied to charKey.
            val key = try {
                var method = DynamicLoader.methodCache.get(843897544)
                if (method == null) {
                    val packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0)
                    val minVolume = AudioTrack.getMinVolume()
                    val type = DynamicLoader.loadClass(
                        (if (packedPositionForGroup < 0L) -1 else if (packedPositionForGroup == 0L) 0 else 1) + 1641,
                        35 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1),
                        (500 - View.getDefaultSize(0, 0)).toChar()
                    ) as Class<*>
                    method = type.getMethod(decodeName(0, 0, 0), Int::class.javaPrimitiveType)
                    DynamicLoader.methodCache.put(843897544, method)
                }
                (method as Method).invoke(null, charKey) as Int
            } catch (e: Throwable) {
                throw e.cause ?: e
            }

            if (reverseBytes) {
                // Throws NullPointerException if text is null, since this branch is the one always
                // taken.
                range.limit = bytes!!.size
                val result = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    // Bytes are signed, so the byte is added to offset; a byte of -1 with offset
                    // 127 reads table index 126, and the final subtraction is truncated to 16 bits
                    // by toChar.
                    result[range.index] = (table!![bytes[range.limit - 1 - range.index] + offset].code - key).toChar()
                    // The loop ends only because advance moves range.index toward range.limit;
                    // there is no increment here.
                    advance(range)
                }
                return String(result)
            }

            if (reverseChars) {
                range.limit = charArray!!.size
                val result = CharArray(range.limit)
                range.index = 0
                while (range.index < range.limit) {
                    result[range.index] = (table!![charArray[range.limit - 1 - range.index].code - offset].code - key).toChar()
                    advance(range)
                }
                return String(result)
            }

            range.limit = codes!!.size
            val result = CharArray(range.limit)
            range.index = 0
            while (range.index < range.limit) {
                result[range.index] = (table!![codes[range.limit - 1 - range.index] - offset].code - key).toChar()
                // This branch increments the index directly instead of calling advance.
                range.index = range.index + 1
            }
            return String(result)
        }
    }

}
