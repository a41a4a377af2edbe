package com.pelvinex.android.vdca.app.alertevents

import com.pelvinex.android.vdca.app.contact.Contact

/**
 * What the unusual activity alert screen shows next, as its view model posts it.
 */
sealed class AlertState {
    /** Whether the alert settings are loading. */
    data class Loading(val loading: Boolean) : AlertState()

    /** The alert's amount threshold, whether it can be changed, and where the currency symbol stands. */
    data class AmountThreshold(
        val configurable: Boolean,
        val amount: String?,
        val symbolOnLeft: Boolean,
        val symbol: String?
    ) : AlertState()

    data class Description(val text: String) : AlertState()

    /** Whether push notifications can be chosen. */
    data class PushVisibility(val visible: Boolean) : AlertState()

    /** Whether text messages can be chosen. */
    data class SmsAvailability(val available: Boolean) : AlertState()

    /** No phone number is on file for the alert named [alertName]. */
    data class AddPhoneNumber(val alertName: String) : AlertState()

    object PhoneNumberAdded : AlertState()

    data class ServiceInfo(val text: String) : AlertState()

    /** The phone number [contact] must be verified before the alert named [alertName] can use it. */
    data class VerifyPhoneNumber(val alertName: String, val contact: Contact?) : AlertState()

    data class ContactDetails(
        val displayValue: String,
        val label: String,
        val subscribed: Boolean,
        val removable: Boolean,
        val isSms: Boolean
    ) : AlertState()

    object CustomerCare : AlertState()

    data class ContactRemoved(val contact: Contact) : AlertState()

    object ShowConsent : AlertState()

    object InvalidSelection : AlertState()

    /** Whether the alert settings are being saved. */
    data class Saving(val saving: Boolean) : AlertState()

    object OpenPrivacy : AlertState()

    object OpenSupportedCarriers : AlertState()
}
