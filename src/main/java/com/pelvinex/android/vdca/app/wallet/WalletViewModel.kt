/*
 * Backs the wallet's card-alert and contact screens. It reads and updates the instruments, contact
 * groups and card profiles held in instrumentRepository, and sends changes through
 * store.alertsService and store.commonService, with each network call returning LiveData of a
 * Resource. Edits such as deleteContact write the local group before the request is sent, while
 * getContact returns a cached profile when it has contacts and otherwise fetches one and caches
 * the parsed result. Three members route through the companion's dispatch, which picks a branch
 * from the sum of its first two integers. Request keys and some values are built at run time by
 * decodeString.
 */
package com.pelvinex.android.vdca.app.wallet

import android.graphics.Color
import android.graphics.ImageFormat
import android.media.AudioTrack
import android.os.SystemClock
import android.telephony.cdma.CdmaCellLocation
import android.text.TextUtils
import android.util.TypedValue
import android.view.ViewConfiguration
import android.widget.ExpandableListView
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import com.google.gson.JsonElement
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.cache.SecureStore
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.card2.ServiceOffering
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.contact.ContactFilter
import com.pelvinex.android.envconfig.AppContext
import com.pelvinex.android.vdca.app.contact2.ContactDirectory
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.app.contact.TermsGuid
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.terms.UserTermsHolder
import com.pelvinex.android.vdca.app.util.DecodeState3
import com.pelvinex.android.vdca.base.CardDataManager
import java.lang.reflect.Method
import java.util.Locale
import javax.inject.Inject

class WalletViewModel @Inject
/**
 * Both dependencies go to CardDataManager; instrumentRepository, store, settings, encryptObject
 * and deserialize are used here without being declared in this class.
 */
constructor(serviceLocator: ServiceLocator, appIdentity: AppIdentity) : CardDataManager(serviceLocator, appIdentity) {

    // Returns the payment instruments held by the instrument repository
    fun getPaymentInstruments(): Collection<PaymentInstrument> {
        return instrumentRepository.getInstruments()
    }

    /**
     * Builds the parameters sent when fetching a contact
     *
     * @return Map<String, String> of request parameters
     */
    private fun getConfig(): Map<String, String> {
        // Builds three entries: the repository's userId under a decoded key, plus two decoded
        // key/value pairs. Keys are interned, and in a HashMap a later put with an equal key
        // replaces the earlier value. Only dispatch's getContact branch calls this, when the
        // profile is not cached.
        val config: MutableMap<String, String> = HashMap()

        // Each if-chain on a platform value is a sign test that yields 1, 0 or -1, so the shift
        // passed below is that sign minus 1, which is always between -2 and 0.
        val maxVolume = AudioTrack.getMaxVolume()
        val userIdKey = arrayOfNulls<Any>(1)
        decodeString("", (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) - 1,
                "\u0000\u0000\u0000\u0000", (ExpandableListView.getPackedPositionGroup(0L) + 29207).toChar(), "", userIdKey)
        // decodeString always writes a String into out[0] unless it throws, so the cast holds on
        // every normal return.
        config[(userIdKey[0] as String).intern()] = instrumentRepository.userId

        val threadTime = SystemClock.currentThreadTimeMillis()
        val secondKey = arrayOfNulls<Any>(1)
        // This chain compares with -1, not 0, so any thread time of 0 or more gives a sign of 1
        // and a shift of 1 - 1 = 0.
        decodeString("", 1 - (if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1),
                "\u0000\u0000\u0000\u0000", (TextUtils.indexOf("", '0', 0, 0) + 1).toChar(), "", secondKey)
        val secondValue = arrayOfNulls<Any>(1)
        decodeString("", TextUtils.indexOf("", "", 0), "\u0000\u0000\u0000\u0000",
                ((ViewConfiguration.getScrollDefaultDelay() shr 16) + 2496).toChar(), "", secondValue)
        // The key and value come from two separate decodeString calls, and each is interned before
        // it is stored.
        config[(secondKey[0] as String).intern()] = (secondValue[0] as String).intern()

        val thirdKey = arrayOfNulls<Any>(1)
        decodeString("", -1 - ExpandableListView.getPackedPositionChild(0L), "\u0000\u0000\u0000\u0000",
                (6756 - TextUtils.getOffsetBefore("", 0)).toChar(), "", thirdKey)
        val minVolume = AudioTrack.getMinVolume()
        val thirdValue = arrayOfNulls<Any>(1)
        decodeString("", (ViewConfiguration.getEdgeSlop() shr 16) - 445151908, "\u0000\u0000\u0000\u0000",
                (16857 - (if (minVolume > 0.0f) 1 else if (minVolume == 0.0f) 0 else -1)).toChar(), "", thirdValue)
        config[(thirdKey[0] as String).intern()] = (thirdValue[0] as String).intern()

        return config
    }

    // Sends the given contact to the contact service
    fun updateContact(id: String, contact: Contact): LiveData<Resource<JsonElement>> {
        // Uses the same updateAlerts endpoint as saveAlerts; only the object passed through
        // encryptObject differs.
        return store.alertsService.updateAlerts(id, encryptObject(contact))
    }

    // Sends the card's alert settings to the alert service
    fun saveAlerts(id: String, settings: CardProfile): LiveData<Resource<JsonElement>> {
        return store.alertsService.updateAlerts(id, encryptObject(settings))
    }

    // Sends the card's contacts without the given one; the cached settings keep the rest
    fun deleteContact(contact: Contact, id: String): LiveData<Resource<JsonElement>> {
        // The filter keeps every entry whose identifier differs from the contact's, so if nothing
        // matches, the directory holds the same entries as the cache.
        val directory = ContactDirectory(instrumentRepository.getGroupEntries(id).filter { it.identifier != contact.identifier })
        // The local group is replaced before the request is sent, so the cache shows the removal
        // whatever the request's outcome.
        storeDirectory(id, directory)
        return observeInstruments(id, directory)
    }

    // Persist the currently selected flow locally
    fun storeProfile(fName: FlowName) {
        // Writes straight into settings; nothing is sent to a service.
        settings.accountType = fName
    }

    /**
     *  Get current configured locale
     *
     * @return Locale: The configured locale, or [Locale.US] if none is set
     */
    val locale: Locale
        get() = dispatch(arrayOf<Any?>(this), 466817565, -466817563, System.identityHashCode(this)) as Locale

    /**
     * Tells if application is able to show Notification
     *
     * @return true if notifications are enabled
     */
    val areNotificationsEnabled2: Boolean
        get() = NotificationManagerCompat.from(AppContext.getContext()).areNotificationsEnabled()

    // The device's push contact: its id is the messaging token the app registered
    val currentProfile: Contact
        get() = Contact.createPushContact(SecureStore.readNote())

    // Tells whether the offering sends its alerts to this device's push contact
    fun isPushEnabled(offering: ServiceOffering): Boolean {
        // currentProfile is rebuilt from SecureStore.readNote() on every access, so each check
        // reads the stored note again.
        return offering.hasContactOffering(currentProfile.identifier)
    }

    // Remove a payment instrument from the repository
    fun removeInstrument(pan: String) {
        // The result of getInstrument(pan) is passed to removeInstrument without a check.
        instrumentRepository.removeInstrument(instrumentRepository.getInstrument(pan))
    }

    // Tells whether the filter matches the current user
    fun matchesCurrentUser(filter: ContactFilter): Boolean {
        return filter.matches(instrumentRepository.userId)
    }

    // Get alerts for the product
    fun fetchAlertNotifications(profile: Contact): LiveData<Resource<JsonElement>> {

        // Convert request object into list
        val termsGuids = ArrayList<TermsGuid>()

        // Create a termsHolder object to carry list
        val termsHolder = UserTermsHolder()

        // Adds one TermsGuid per term, in the same order as profile.terms.
        for (item in profile.terms) {
            val guid = TermsGuid()
            guid.setGuid(item.guid)
            termsGuids.add(guid)
        }
        termsHolder.setUserTermsAndConditionList(termsGuids)

        // Perform request and return body
        return store.commonService.acceptAlertsTerms(profile.identifier, ApplicationFeature.ALERT_NOTIFICATIONS.featureCode, termsHolder)
    }

    // Calls dispatch with 694264548 + -694264548 = 0, which falls to the else branch. That branch
    // builds the same terms holder as fetchAlertNotifications but takes its feature code from
    // decodeString.
    fun updateFeatureTerms(profile: Contact): LiveData<Resource<JsonElement>> {
        @Suppress("UNCHECKED_CAST")
        return dispatch(arrayOf<Any?>(this, profile), 694264548, -694264548, System.identityHashCode(this)) as LiveData<Resource<JsonElement>>
    }

    // Calls dispatch with 505807038 + -505807037 = 1, which selects the branch that serves a
    // cached profile or fetches and caches one.
    fun getContact(id: String): LiveData<Resource<CardProfile>> {
        @Suppress("UNCHECKED_CAST")
        return dispatch(arrayOf<Any?>(this, id), 505807038, -505807037, System.identityHashCode(this)) as LiveData<Resource<CardProfile>>
    }

    // Encrypts the whole directory and sends it with updatePrepaidContacts under the given path.
    // deleteContact uses this after it stores the directory.
    fun observeInstruments(path: String, request: ContactDirectory): LiveData<Resource<JsonElement>> {
        return store.commonService.updatePrepaidContacts(path, encryptObject(request))
    }

    // Replaces the cached contact group for this id.
    fun storeDirectory(id: String, directory: ContactDirectory) {
        instrumentRepository.putCardBalanceGroup(id, directory)
    }

    fun observeAlerts(profile: Contact, path: String): LiveData<Resource<JsonElement>> {
        // Profile list to be returned
        val profileList = ArrayList<Contact>()

        for (item in instrumentRepository.getGroupEntries(path)) {
            // Only a verified entry whose identifier equals the profile's is flagged. The flag is
            // set on the repository's own entry before copyWithOtv is called, so the call sees it,
            // and the cached entry still holds the flag afterwards.
            if (item.isVerified && item.identifier == profile.identifier) {
                // Mark the stored profile that matches the given one
                item.setSendOTVCode(true)
            }
            // Add a copy of the item to profileList
            profileList.add(item.copyWithOtv())
        }

        // Create the ContactDirectory object to pass to the store
        val item = ContactDirectory(profileList)

        // The whole group goes to updatePrepaidContacts, flagged entry included, after passing
        // through encryptObject.
        return store.commonService.updatePrepaidContacts(path, encryptObject(item))
    }

    // Deserializes the response into a contact and caches it in the repository
    private fun parseInstrumentResponse(response: Resource<BaseEncDataModel>, id: String): Resource<CardProfile> {
        // deserialize and the cache write share one try, so a failure in either gives an error
        // Resource instead of an exception.
        try {

            // Deserialize into object
            val contact = deserialize<CardProfile>(response.data, CardProfile::class.java)

            // Create the Resource object to pass back
            val dataObj = Resource.success(contact)

            // Save the parsed contact so it is served from the repository next time
            instrumentRepository.putGroup(id, dataObj.data)
            // The Resource returned holds the same data object that was just cached.
            return dataObj

        } catch (e: Exception) {
            // Nothing is cached on this path unless putGroup itself was the step that threw.
            return Resource.error(e)
        }

    }

    companion object {

        /**
         * Each of these three keys is xored with xorMask in decodeString before it is folded into
         * a result char.
         */
        @JvmStatic private var xorCharKey = '\u3113'
        @JvmStatic private var xorIntKey = -449360843
        @JvmStatic private var xorLongKey = -4401602456711640011L
        /**
         * unpackString reads this table. When it is null, the starting value is recomputed from
         * the position.
         */
        @JvmStatic private var stringTable2: ByteArray? = ByteArray(0)
        private val xorMask = 0xc2ea5de2e5374c35uL.toLong()

        // Builds a reflected method name from the byte table into out[0]
        @JvmStatic
        private fun unpackString(start: Short, base: Byte, lengthSeed: Short, out: Array<Any?>) {
            // value is the first byte written. Each later byte is the previous value minus the
            // next table byte.
            var value = 119 - base
            var position = start + 4
            // length is 1 - 2 * lengthSeed. Every caller here passes a seed of 0, so length is 1,
            // one byte is written and the loop returns before it reads the table.
            val length = 1 - lengthSeed * 2
            val table = stringTable2
            val bytes = ByteArray(length)
            var index = 0
            if (table == null) {
                value = position + -value
            }
            while (true) {
                val next = index + 1
                bytes[index] = value.toByte()
                if (next == length) {
                    // ISO_8859_1 maps each byte to exactly one char in the range 0 to 255.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                position++
                val b = table!![position]
                index = next
                value += -b
            }
        }

        // Decodes an obfuscated string into out[0]
        @JvmStatic
        private fun decodeString(key: String, shift: Int, schedule: String, seed: Char, data: String, out: Array<Any?>) {
            // Empty data gives an empty result without touching key or schedule.
            if (data == "") { out[0] = ""; return }
            val input = data.toCharArray()
            val scheduleChars = schedule.toCharArray()
            val keyChars = key.toCharArray()
            val state = DecodeState3()
            val mixed = CharArray(keyChars.size)
            val table = CharArray(scheduleChars.size)
            System.arraycopy(keyChars, 0, mixed, 0, keyChars.size)
            System.arraycopy(scheduleChars, 0, table, 0, scheduleChars.size)
            // When data is not empty, key must have at least one char and schedule at least three,
            // or these writes go out of bounds.
            mixed[0] = (mixed[0].code xor seed.code).toChar()
            table[2] = (table[2].code + shift).toChar()
            val result = CharArray(input.size)
            state.index = 0

            // state.index is shared with the reflected helpers and drives both the loop and the
            // result position.
            while (state.index < input.size) {
                try {
                    // Each helper is looked up in ClassResolver.methodCache under a fixed id. On a
                    // miss, its class is resolved from three computed arguments, its name comes
                    // from unpackString, and the Method is stored, so reflection runs only while
                    // the cache lacks the entry.
                    var sourceMethod = ClassResolver.methodCache.get(-134573372)
                    if (sourceMethod == null) {
                        val complexToFloat = TypedValue.complexToFloat(0)
                        val keyRepeat = 35 - (ViewConfiguration.getKeyRepeatTimeout() shr 16)
                        val degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0)
                        val cls = ClassResolver.resolve(
                                (if (complexToFloat > 0.0f) 1 else if (complexToFloat == 0.0f) 0 else -1) + 1890,
                                keyRepeat,
                                ((if (degrees > 0.0) 1 else if (degrees == 0.0) 0 else -1) + 633).toChar()) as Class<*>
                        val start: Byte = -1
                        val base = (start + 3).toByte()
                        val name = arrayOfNulls<Any>(1)
                        unpackString(start.toShort(), base, (base - 2).toByte().toShort(), name)
                        sourceMethod = cls.getMethod(name[0] as String, Any::class.java)
                        ClassResolver.methodCache.put(-134573372, sourceMethod)
                    }
                    // sourceIndex and targetIndex come from static helpers given the shared state,
                    // and both index table and mixed, so they must fall within those arrays.
                    val sourceIndex = (sourceMethod as Method).invoke(null, state) as Int

                    var targetMethod = ClassResolver.methodCache.get(1197667147)
                    if (targetMethod == null) {
                        val cls = ClassResolver.resolve(-16776904 - Color.rgb(0, 0, 0),
                                (ViewConfiguration.getMinimumFlingVelocity() shr 16) + 34,
                                (27612 - Color.red(0)).toChar()) as Class<*>
                        val start: Byte = -1
                        val base = (start + 1).toByte()
                        val name = arrayOfNulls<Any>(1)
                        unpackString(start.toShort(), base, base.toShort(), name)
                        targetMethod = cls.getMethod(name[0] as String, Any::class.java)
                        ClassResolver.methodCache.put(1197667147, targetMethod)
                    }
                    val targetIndex = (targetMethod as Method).invoke(null, state) as Int

                    // index % 4 cycles through 0 to 3, so mixed needs at least four chars. For
                    // example, index 5 reads mixed[1].
                    val product = mixed[state.index % 4].code * 32718
                    val tableChar = table[sourceIndex]
                    var updateMethod = ClassResolver.methodCache.get(326162110)
                    if (updateMethod == null) {
                        val cls = ClassResolver.resolve(TextUtils.getOffsetBefore("", 0) + 1108,
                                TextUtils.lastIndexOf("", '0', 0) + 36,
                                (42734 - TextUtils.indexOf("", '0')).toChar()) as Class<*>
                        val start: Byte = -1
                        val base = (-start).toByte()
                        val name = arrayOfNulls<Any>(1)
                        unpackString(start.toShort(), base, (base - 1).toByte().toShort(), name)
                        updateMethod = cls.getMethod(name[0] as String, Any::class.java, Integer.TYPE, Integer.TYPE)
                        ClassResolver.methodCache.put(326162110, updateMethod)
                    }
                    (updateMethod as Method).invoke(null, state, product, tableChar.code)

                    // The update helper was called just above; the state.value it leaves is copied
                    // into mixed[targetIndex] below.
                    val mixedProduct = mixed[targetIndex].code * 32718
                    val sourceChar = table[sourceIndex]
                    var combineMethod = ClassResolver.methodCache.get(115901644)
                    if (combineMethod == null) {
                        val bits = 102 - ImageFormat.getBitsPerPixel(0)
                        val offset = 34 - TextUtils.lastIndexOf("", '0', 0)
                        val threadTime = SystemClock.currentThreadTimeMillis()
                        combineMethod = (ClassResolver.resolve(bits, offset,
                                ((if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1) - 1).toChar()) as Class<*>)
                                .getMethod("", Integer.TYPE, Integer.TYPE)
                        ClassResolver.methodCache.put(115901644, combineMethod)
                    }
                    // The combined char replaces the table entry at targetIndex, so later
                    // iterations read the updated table.
                    val combined = (combineMethod as Method).invoke(null, mixedProduct, sourceChar.code) as Char

                    table[targetIndex] = combined
                    mixed[targetIndex] = state.value
                    // Each key is unmasked with xorMask and narrowed to its own width (long, int,
                    // char) before all are xored together. The final toInt().toChar() keeps only
                    // the low 16 bits.
                    result[state.index] = ((mixed[targetIndex].code xor input[state.index].code).toLong()
                            xor (xorLongKey xor xorMask)
                            xor (xorIntKey.toLong() xor xorMask).toInt().toLong()
                            xor (xorCharKey.code.toLong() xor xorMask).toInt().toChar().code.toLong()).toInt().toChar()
                    state.index++
                } catch (t: Throwable) {
                    // Method.invoke wraps a helper's exception in InvocationTargetException, so
                    // rethrowing the cause surfaces the helper's own error. A throwable with no
                    // cause is rethrown as it is.
                    throw t.cause ?: t
                }
            }

            out[0] = String(result)
        }

        // Routes to the member selected by the first two arguments
        @JvmStatic
        fun dispatch(args: Array<Any?>, selector: Int, completionToken: Int, arg: Int): Any? {
            // For every bit pattern, this expression equals selector + completionToken, wrapping
            // in Int, so arg never affects the branch. For example, 466817565 + -466817563 = 2
            // selects the locale branch.
            return when (selector * -55 + completionToken * -55 + ((selector or arg).inv() or completionToken) * 56
                    + (selector or completionToken).inv() * -56 + (selector or (completionToken or arg.inv()).inv()) * 56) {
                // The service result is mapped through parseInstrumentResponse, which caches a
                // profile that parses.
                1 -> {
                    val param = args[0] as WalletViewModel
                    val id = args[1] as String
                    val item = MutableLiveData<Resource<CardProfile>>()
                    val contact = param.instrumentRepository.getGroup(id)
                    // A cached profile with an empty contacts collection counts as a miss and is
                    // fetched again.
                    if (contact != null && DeviceInfoHelper.isNonEmptyCollection(contact.contacts)) {
                        // Cache exists, return it to the consumer
                        item.value = Resource.success(contact)
                        return item
                    }
                    // Cache does not exist, fetch from backend service
                    param.store.alertsService.getAlerts(id, param.getConfig()).map { param.parseInstrumentResponse(it, id) }
                }
                2 -> {
                    val param = args[0] as WalletViewModel
                    // Locale.US is returned whenever settings.locale is null.
                    param.settings.locale ?: Locale.US
                }
                else -> {
                    // Every sum other than 1 and 2 lands here, including updateFeatureTerms's 0.
                    val param = args[0] as WalletViewModel
                    val req = args[1] as Contact
                    val termsList = ArrayList<TermsGuid>()
                    val holder = UserTermsHolder()

                    for (item in req.terms) {
                        val guid = TermsGuid()
                        guid.setGuid(item.guid)
                        termsList.add(guid)
                    }

                    holder.setUserTermsAndConditionList(termsList)
                    val service = param.store.commonService
                    val profileId = req.identifier
                    val shift = 1443213810 - Color.red(0)
                    val seed = TextUtils.getOffsetBefore("", 0).toChar()
                    val featureCode = arrayOfNulls<Any>(1)
                    // The feature code is produced at call time, not read from ApplicationFeature
                    // as in fetchAlertNotifications.
                    decodeString("", shift, "\u0000\u0000\u0000\u0000", seed, "", featureCode)
                    service.acceptAlertsTerms(profileId, (featureCode[0] as String).intern(), holder)
                }
            }
        }
    }
}
