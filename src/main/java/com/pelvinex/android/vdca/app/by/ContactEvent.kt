/*
 * Sealed set of contact events, so a when over ContactEvent can be exhaustive; objects are
 * data-free signals, while data classes carry payloads compared by value.
 */
package com.pelvinex.android.vdca.app.by

import com.pelvinex.android.vdca.app.contact.Contact

sealed class ContactEvent {
    data class ProgressLoader(val isLoading: Boolean) : ContactEvent()
    object Dismiss : ContactEvent()

    data class AddMobileNumber(
        val offeringName: String
    ) : ContactEvent()

    /**
     * contact is nullable, so handlers must cover VerifyMobileNumber without a Contact;
     * VerifyMobileNumberClick below always carries one.
     */
    data class VerifyMobileNumber(
        val offeringName: String,
        val contact: Contact?
    ) : ContactEvent()

    data class VerifyMobileNumberClick(val contact: Contact) : ContactEvent()

    /**
     * One delivery channel row's values; the phone flags are independent Booleans, so any
     * combination of them can be sent.
     */
    data class DeliveryChannelListRow(val contactDetails: String,
                                      val title: String,
                                      val isContactSelected: Boolean,
                                      val isPhoneContactEnabled: Boolean,
                                      val isPhoneContact: Boolean) : ContactEvent()


    data class AlertsDescription(val text: String) : ContactEvent()

    object Retry : ContactEvent()
    object Refresh : ContactEvent()
    object Cancel : ContactEvent()
    object Back : ContactEvent()

    object Done : ContactEvent()
    data class Success(val message: String) : ContactEvent()
    data class SaveBtnLoader(val isLoading : Boolean) : ContactEvent()
    data class SaveButton(val isVisible: Boolean) : ContactEvent()
    data class PushNotificationDeliveryChannel(val isVisible: Boolean) : ContactEvent()
    /**
     * amount and symbol arrive as strings, so any number formatting happens before this event is
     * built.
     */
    data class ThresholdAmount(val isVisible: Boolean,
                               val amount: String,
                               val isLeftCurrencySymbol: Boolean,
                               val symbol: String) : ContactEvent()

    data class PhoneAleadyVerifiedInDps(val agreementText : String) : ContactEvent()
}
