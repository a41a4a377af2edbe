package com.pelvinex.android.vdca.app.locator;

import com.pelvinex.android.vdca.app.contact2.ContactDirectory;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.contact.Contact;

import java.util.List;

/**
 * What the settings screens read from the signed-in user's cached data: cards, their token keys and statuses,
 * the contacts on file.
 */
public final class ContactRepository {

    /** The contact directories the server sent back after a contact (phone or e-mail value) changed, by that value. */
    private static final java.util.Map<String, ContactDirectory> DIRECTORIES = new java.util.HashMap<>();

    private ContactRepository() {
    }

    private static PaymentInstrumentStore store() {
        return AppState.getInstance().getCache();
    }

    /** The signed-in user's cards (their callers pick from them: the debit cards, or the cards that have a token). */
    public static List<PaymentInstrument> getPaymentInstruments() {
        return new java.util.ArrayList<>(store().getInstruments());
    }

    public static PaymentInstrument getPaymentInstrument(String cardId) {
        return store().getInstrument(cardId);
    }

    public static CardStatus getCardStatus(String cardId) {
        return store().getCardStatus(cardId);
    }

    /** The token key kept for the card, or null when the card has none. */
    public static String toStorageKey(String cardId) {
        return store().getLegacy(cardId);
    }

    /**
     * The key of the card's pending payment request (its token key): the older token store's, else the token that the
     * pay-in-store service provisioned for the card ("" when it has none).
     */
    public static String getRequestId(String cardId) {
        String legacy = store().getLegacy(cardId);
        return legacy != null ? legacy : com.pelvinex.android.vdca.app.payinstore.RepoHolder.INSTANCE.getRepo().getVProvisionedTokenId(cardId);
    }

    /** The phone contact on file with this number, or null. */
    public static Contact getContact(String phoneNumber) {
        for (Contact contact : store().getPhoneInstruments()) {
            if (phoneNumber != null && phoneNumber.equals(contact.getContactValue())) {
                return contact;
            }
        }
        return null;
    }

    /** Whether the number is none of the user's phone contacts on file. */
    public static boolean isAnonymous(String phoneNumber) {
        return getContact(phoneNumber) == null;
    }

    public static String getProfileId() {
        return SecureStore.getProfileId();
    }

    /** The e-mail contact on file with this address, or null. */
    public static Contact findEmail(String email) {
        for (Contact contact : store().getEmailInstruments()) {
            if (email != null && email.equals(contact.getContactValue())) {
                return contact;
            }
        }
        return null;
    }

    /** Keeps the contact directory the server answered with after the contact {@code value} changed. */
    public static void putDirectory(String value, ContactDirectory directory) {
        DIRECTORIES.put(value, directory);
    }

    public static void removeDirectory(String value) {
        DIRECTORIES.remove(value);
    }
}
