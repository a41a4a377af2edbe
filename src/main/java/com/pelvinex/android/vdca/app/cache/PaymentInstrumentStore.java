/*
 * Holds the signed-in user's in-memory state: payment instruments keyed by card ID, profile
 * contacts split into email, phone and verified maps, per-account groups, balances, statuses,
 * transaction pages, transaction controls, legacy values, trip caches and push-alert state.
 * Loading goes through addInstruments, which first empties the instrument-derived caches with
 * clearAll and then passes each instrument to syncInstrument, which flags it in SecureStore,
 * reloads its custom features and files its balance in one of two balance maps. loadProfile should
 * run before putGroup, because putGroup marks group contacts unverified unless loadProfile put
 * their identifier in the verified map. getNames combines alertStates, keyed by instrument name,
 * with the pushAlertStates flags to list instrument IDs that need a fraud alert. Several methods
 * log text built by the private static decodeBlocks and decodeStream helpers, which fetch their
 * inner steps by reflection and cache them in ReflectionCache.
 */
package com.pelvinex.android.vdca.app.cache;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.collection.SimpleArrayMap;

import com.pelvinex.android.common.rest.model.addcard.CardFeaturePreferenceComparator;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature;
import com.pelvinex.android.common.rest.model.cardbalance.AccountBalanceDetails;
import com.pelvinex.android.common.rest.model.cardbalance.CardBalance;
import com.pelvinex.android.common.rest.model.cardbalance.CardStatus;
import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.common.rest.model.customfeatures.CustomFeature;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.common.utils.PaymentInstrumentUtils;
import com.pelvinex.android.vdca.app.card2.CardProfile;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.contact.Vuser;
import com.pelvinex.android.vdca.app.contact2.ContactDirectory;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.transaction.TransactionPage;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.util.Position2;
import com.pelvinex.android.vdca.app.verification.VerificationStatus;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The <code>PaymentInstrumentStore</code> caches the payment instruments, contacts,
 * balances, transaction controls and alert states of the current user.
 */
public class PaymentInstrumentStore implements Serializable {

    /**
     * Contacts of the user's profile, split by type.
     */
    private Map<String, Contact> emailInstruments;
    /**
     * Filled only by loadProfile with the contacts whose type is PHONE_NUMBER, keyed by contact
     * identifier; insertion order is kept.
     */
    private Map<String, Contact> phoneInstruments;
    /**
     * Every profile contact with isVerified set, of any type, keyed by identifier; putGroup reads
     * it to decide which group contacts stay verified, and getVerifiedValue picks from it.
     */
    private Map<String, Contact> verifiedAccounts;
    /**
     * The user passed to the last loadProfile call; null until then.
     */
    private Vuser profile;

    /**
     * A single pending instrument built by addInstrumentDraft; it is never put into
     * instrumentsById, and a new draft replaces the old one.
     */
    private PaymentInstrument draftInstrument;

    /**
     * User's payment instruments keyed by instrument ID.
     */
    private Map<String, PaymentInstrument> instrumentsById;

    /**
     * Groups keyed by account ID.
     */
    private Map<String, CardProfile> groups;

    /**
     * Balances of instruments that support balance inquiry, keyed by card ID when syncInstrument
     * files them; findBalance checks this map first.
     */
    private SimpleArrayMap<String, CardBalance> cardBalances;
    /**
     * Transaction pages per account ID, filled only through putPayload and emptied by clearAll.
     */
    private SimpleArrayMap<String, TransactionPage> payloads;
    /**
     * Card statuses per account ID, filled through putCardStatus and emptied by clearAll.
     */
    private SimpleArrayMap<String, CardStatus> cardStatuses;

    /**
     * Balances of instruments without balance-inquiry support, filled by syncInstrument and
     * putBalance; findBalance falls back to it.
     */
    private SimpleArrayMap<String, CardBalance> balancesByAccount;

    /**
     * Transaction controls keyed by account ID.
     */
    private SimpleArrayMap<String, TransactionControlDetails> controlDetails;

    /**
     * Account IDs passed to addSelectedKey; entries are only ever added, and a repeated ID is
     * stored once because this is a set.
     */
    private Set<String> selectedKeys;

    /**
     * Push notification alerts keyed by instrument name.
     */
    private SimpleArrayMap<String, VivaNotificationContent> alertStates;

    /**
     * Push alert flags keyed by instrument ID.
     */
    private SimpleArrayMap<String, FlagSet> pushAlertStates;

    /**
     * Starts false and is reset to false each time addAlert stores an alert; setAlertsEnabled is
     * the only way to turn it on.
     */
    private Boolean alertsEnabled;

    /**
     * Starts true; only setDefaultFlag changes it.
     */
    private Boolean defaultFlag;

    /**
     * Card ID to legacy value, in insertion order; getPendingInstruments, getFirstUnsetId and
     * getOrderedInstruments test presence of an instrument's card ID here.
     */
    private LinkedHashMap<String, String> legacyValues;

    /**
     * Byte source that decodeName subtracts from byte by byte; set by initNameBytes in the static
     * initializer.
     */
    private static byte[] nameBytes = null;
    private static int nameKey = 0;
    /**
     * The four round values are assigned by initKeys before any instance exists; decodeBlocks
     * combines each mask with a fixed long constant before using it in a round.
     */
    private static char firstRoundMask;
    private static char firstRoundKey;
    private static char secondRoundMask;
    private static char secondRoundKey;
    /**
     * The three stream values are set by initKeys and XORed with a fixed long constant inside
     * decodeStream for every output char.
     */
    private static long streamMaskLong;
    private static int streamMaskInt;
    private static char streamMaskChar;

    static {
        // Both init calls must run before decodeBlocks or decodeStream is used, since those read
        // the static bytes and masks; the static block runs before the first constructor call,
        // which guarantees that.
        initNameBytes();
        initKeys();
        Drawable.resolveOpacity(0, 0);
        ViewConfiguration.getPressedStateDuration();
    }

    /**
     * Constructor which initializes all in-memory maps.
     */
    public PaymentInstrumentStore() {
        // For any tap timeout below 65536 ms the shift yields 0, so the length passed to
        // decodeBlocks is 9; the resulting string becomes the initial statusCode that
        // hasStatusCode compares against.
        int statusLength = 9 - (ViewConfiguration.getTapTimeout() >> 16);
        Object[] statusOut = new Object[1];
        decodeBlocks("", statusLength, statusOut);
        this.statusCode = ((String) statusOut[0]).intern();

        // Same pattern as above: a fling velocity below 65536 shifts to 0, giving a length of 9
        // for the initial secondaryCode.
        int secondaryLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 9;
        Object[] secondaryOut = new Object[1];
        decodeBlocks("", secondaryLength, secondaryOut);
        this.secondaryCode = ((String) secondaryOut[0]).intern();

        // LinkedHashMap keeps insertion order, which findPrimaryInstrument, findVerifiedEmail,
        // getFirstUnsetId and getOrderedInstruments depend on when they pick the first match.
        emailInstruments = new LinkedHashMap<>();
        phoneInstruments = new LinkedHashMap<>();
        verifiedAccounts = new LinkedHashMap<>();
        instrumentsById = new LinkedHashMap<>();
        legacyValues = new LinkedHashMap<>();
        groups = new LinkedHashMap<>();

        // SimpleArrayMap keeps its entries in hash order, not insertion order, so index-based
        // loops over these maps (as in collectSupportedNames) do not follow the order of the put
        // calls.
        cardBalances = new SimpleArrayMap<>();
        payloads = new SimpleArrayMap<>();
        cardStatuses = new SimpleArrayMap<>();
        balancesByAccount = new SimpleArrayMap<>();
        controlDetails = new SimpleArrayMap<>();
        selectedKeys = new HashSet<>();

        alertStates = new SimpleArrayMap<>();
        pushAlertStates = new SimpleArrayMap<>();

        // The Boolean fields are never null after construction because their setters take
        // primitive booleans.
        alertsEnabled = false;
        defaultFlag = true;
    }

    /**
     * Returns a read-only view backed by the map, so it reflects later loadProfile calls without
     * being re-fetched.
     */
    public Collection<Contact> getEmailInstruments() {
        return Collections.unmodifiableCollection(emailInstruments.values());
    }

    /**
     * Find first verified email account associated to profile
     *
     * @return Verified email instrument or <code>null</code>
     */
    public String findVerifiedEmail() {
        // Returns the value of the first verified email in profile order; null when there are no
        // email contacts or none is verified.
        for (Contact email : emailInstruments.values()) {
            if (email.isVerified()) {
                return email.getContactValue();
            }
        }
        return null;
    }

    public Collection<Contact> getPhoneInstruments() {
        return Collections.unmodifiableCollection(phoneInstruments.values());
    }

    /**
     * Combined collection of the profile's email addresses and phone numbers.
     *
     * @return Contacts mapped to user's profile
     */
    public Collection<Contact> getContactInstruments() {
        // A fresh HashMap is built each call, so the result is a snapshot; when an email and a
        // phone contact share an identifier, the phone entry wins because it is put last, and the
        // returned order is not the profile order.
        Map<String, Contact> combined = new HashMap<>();
        combined.putAll(emailInstruments);
        combined.putAll(phoneInstruments);
        return Collections.unmodifiableCollection(combined.values());
    }

    /**
     * Replaces any earlier draft; the draft stays outside instrumentsById until the caller adds it
     * some other way.
     */
    public void addInstrumentDraft(String instrumentNumber, String instrumentType) {
        draftInstrument = new PaymentInstrument();
        draftInstrument.setInstrumentNumber(instrumentNumber);
        draftInstrument.setInstrumentType(instrumentType);
    }

    public PaymentInstrument getDraft() {
        return draftInstrument;
    }

    public void clearDraft() {
        draftInstrument = null;
    }

    /**
     * Replaces the whole instrument set: clearAll runs first even when instruments is null, so a
     * null or empty call leaves the store with no instruments, balances, groups or trip caches.
     */
    public void addInstruments(PaymentInstrument... instruments) {
        clearAll();
        if (instruments != null) {
            for (PaymentInstrument instrument : instruments) {
                // Builds a log tag and three text pieces with the decode helpers and logs each
                // instrument's name, enabled flag, type and status label before storing it.
                Object[] tagOut = new Object[1];
                decodeStream("", -1868575719 - (ViewConfiguration.getScrollBarSize() >> 8), "",
                        (char) (KeyEvent.getDeadChar(0, 0) + 50832), "", tagOut);
                String tag = ((String) tagOut[0]).intern();
                String name = instrument.getCardName();
                Object[] firstOut = new Object[1];
                decodeBlocks("", (byte) KeyEvent.getModifierMetaStateMask() + 20, firstOut);
                String first = ((String) firstOut[0]).intern();
                String enabled = String.valueOf(instrument.isEnabled());
                Object[] secondOut = new Object[1];
                decodeStream("", ExpandableListView.getPackedPositionChild(0L) - 986682003, "",
                        (char) (63537 - View.resolveSize(0, 0)), "", secondOut);
                String second = ((String) secondOut[0]).intern();
                String typeLabel = instrument.getInstrumentType();
                Object[] thirdOut = new Object[1];
                decodeBlocks("", 16 - (ViewConfiguration.getTouchSlop() >> 8), thirdOut);
                ConsoleLogger.logInfo(tag, name + first + enabled + second + typeLabel
                        + ((String) thirdOut[0]).intern() + instrument.getStatusLabel());
                // Keyed by card ID, so two instruments with the same ID keep only the later one,
                // at the position of the first.
                instrumentsById.put(instrument.getCardId(), instrument);
                // syncInstrument must run before the cleanup below, because it replaces the
                // custom-feature list with the one from FeatureUtils; the cleanup then works on
                // that replacement.
                syncInstrument(instrument);

                // Drop empty custom features and normalize the type of the rest
                if (instrument.getCustomFeatures() != null) {
                    ArrayList<CustomFeature> customFeatures = instrument.getCustomFeatures();
                    // Removing through the iterator is what lets entries be dropped mid-loop
                    // without a ConcurrentModificationException.
                    for (Iterator<CustomFeature> it = customFeatures.iterator(); it.hasNext(); ) {
                        CustomFeature feature = it.next();
                        if (feature == null || feature.getFeatureCD() == null ||
                                feature.getFeatureCD().isEmpty()) {
                            it.remove();
                        } else if (feature.getType() != null && false == feature.getType().isEmpty()) {
                            feature.setType(feature.getType().toLowerCase());
                        }
                    }
                    // The cleaned list is written back to the instrument, so later
                    // getCustomFeatures calls see no empty-code entries.
                    instrument.setCustomFeatures(customFeatures);
                }
            }
        }
    }

    /**
     * Adds or replaces a single instrument without calling clearAll and without the custom-feature
     * cleanup that addInstruments performs; a null argument is ignored.
     */
    public void addInstrument(PaymentInstrument instrument) {
        if (instrument != null) {
            instrumentsById.put(instrument.getCardId(), instrument);
            syncInstrument(instrument);
        }
    }

    /**
     * Shared by addInstrument and addInstruments; it marks the instrument's account key in
     * SecureStore, reloads its custom features when it has a card ID, and files a usable balance.
     */
    private void syncInstrument(PaymentInstrument instrument) {
        SecureStore.putFlagFor(instrument.getAccountKey(), true);
        // Without a card ID the instrument keeps whatever custom features it arrived with.
        if (null != instrument.getCardId()) {
            instrument.setCustomFeatures(FeatureUtils.getCustomFeatures(instrument.getCardId()));
        }

        // Balances that are missing or carry an error are not cached; otherwise instruments that
        // support balance inquiry go to cardBalances and the rest to balancesByAccount, both under
        // the card ID.
        CardBalance balance = instrument.getBalance();
        if (null != balance && null == balance.getError()) {
            if (PaymentInstrumentUtils.supportsBalanceInquiry(instrument)) {
                putCardBalance(instrument.getCardId(), balance);
            } else {
                putBalance(instrument.getCardId(), balance);
            }
        }
    }

    /**
     * Returns false when statusCode is null or empty; otherwise true unless statusCode equals the
     * string decodeBlocks yields for the computed length, which is how the constructor's starting
     * value is told apart from a later one set through setStatusCode.
     */
    public boolean hasStatusCode() {
        if (TextUtils.isEmpty(statusCode)) {
            return false;
        }
        int length = TextUtils.lastIndexOf("", '0', 0, 0) + 10;
        Object[] out = new Object[1];
        decodeBlocks("", length, out);
        return !((String) out[0]).intern().equals(statusCode);
    }

    /**
     * Clears only instrument-derived caches; the profile contacts, legacy values, alerts, push
     * flags, selected keys, tokens and draft survive, so callers that need a full reset must clear
     * those separately.
     */
    public void clearAll() {
        instrumentsById.clear();
        clearGroups();
        clearCardStatuses();
        clearPayloads();
        clearCardBalances();
        clearBalances();
        clearControlDetails();
        tripCaches.clear();
    }

    /**
     * Contacts that are verifiable but whose identifier is not in verifiedAccounts are downgraded
     * to UNVERIFIED; verifiable contacts already in that map keep their current status, and
     * non-verifiable ones are not touched.
     */
    public void putGroup(String accountId, CardProfile group) {
        // Contacts that need verification and are not confirmed are marked unverified
        if (group != null) {
            // The group's contacts are changed in place, so the downgrade is visible to anyone
            // holding the same CardProfile.
            for (Contact groupContact : group.getContacts()) {
                if (groupContact.isVerifiable()) {
                    if (!verifiedAccounts.containsKey(groupContact.getIdentifier())) {
                        groupContact.setVerificationStatus(VerificationStatus.UNVERIFIED);
                    }
                }
            }
        }
        // A null group is stored as well, so getGroup then returns null just as for an unknown
        // account, while groups.containsKey reports true.
        groups.put(accountId, group);
    }

    /**
     * Refresh the cached group of an account, if present
     *
     * @param accountId
     */
    public void refreshGroup(String accountId) {
        // Only reorders the service offerings of an existing non-null group; unknown accounts and
        // null groups are ignored.
        if (groups.containsKey(accountId)) {
            CardProfile group = groups.get(accountId);
            if (group != null) {
                group.sortServiceOfferings();
            }
        }
    }

    public void clearGroups() {
        groups.clear();
    }

    public CardProfile getGroup(String accountId) {
        return groups.get(accountId);
    }

    /**
     * Returns the group's own contact list when a group exists; otherwise a new empty list, so
     * callers never get null for an unknown account.
     */
    public List<Contact> getGroupEntries(String accountId) {
        CardProfile group = getGroup(accountId);
        if (group != null) {
            return group.getContacts();
        }
        return new ArrayList<Contact>();
    }

    /**
     * Apply the settings to the group of an account, if present
     *
     * @param accountId
     * @param settings
     */
    public void putCardBalanceGroup(String accountId, ContactDirectory settings) {
        // Replaces the group's contacts without the verification downgrade that putGroup applies;
        // nothing is stored when the account has no group.
        CardProfile group = getGroup(accountId);
        if (group != null) {
            group.setContacts(settings.getContacts());
        }
    }

    private void collectEligibleNames(List<String> accountIds) {
        dispatchReflective(new Object[]{this, accountIds}, -480202210, 480202210, System.identityHashCode(this));
    }

    /**
     * Read-only live view in insertion order; later addInstrument or removeInstrument calls show
     * up in it.
     */
    public Collection<PaymentInstrument> getInstruments() {
        return Collections.unmodifiableCollection(instrumentsById.values());
    }

    /**
     * The lookup key is the card ID, since instrumentsById is filled with getCardId(); null when
     * absent.
     */
    public PaymentInstrument getInstrument(String accountKey) {
        return instrumentsById.get(accountKey);
    }

    /**
     * One TripCache per key, created lazily by get and dropped by clearAll.
     */
    private final java.util.Map<String, TripCache> tripCaches = new java.util.HashMap<>();

    /** The itineraries kept for a user or for one card (ItineraryRepository); made on first use. */
    public TripCache get(String key) {
        // Never returns null: the first call for a key creates and stores an empty TripCache, and
        // later calls return that same instance until clearAll.
        TripCache cache = tripCaches.get(key);
        if (cache == null) {
            cache = new TripCache();
            tripCaches.put(key, cache);
        }
        return cache;
    }

    /** Itineraries of one key of the trip cache. */
    public static class TripCache {
        /**
         * Null until setItineraries is called; the setter stores the given list reference.
         */
        private List<com.pelvinex.android.common.rest.model.travel.Itinerary> itineraries;

        public List<com.pelvinex.android.common.rest.model.travel.Itinerary> getItineraries() {
            return itineraries;
        }

        public void setItineraries(List<com.pelvinex.android.common.rest.model.travel.Itinerary> itineraries) {
            this.itineraries = itineraries;
        }
    }

    /**
     * False both when no group is cached for the account and when the cached group reports
     * unverified.
     */
    public boolean hasVerifiedGroup(String accountId) {
        CardProfile group = getGroup(accountId);
        return group != null && group.isVerified();
    }

    /**
     * Returns the first instrument flagged primary in insertion order; if none is primary it falls
     * back to the first inserted instrument, and returns null only when the store is empty.
     */
    public PaymentInstrument findPrimaryInstrument() {
        for (PaymentInstrument instrument : getInstruments()) {
            if (instrument.isPrimary()) {
                return instrument;
            }
        }
        if (getInstruments().size() > 0) {
            return getInstruments().iterator().next();
        }
        return null;
    }

    /**
     * Set by the constructor from decodeBlocks and replaceable through setStatusCode;
     * hasStatusCode tests it.
     */
    private String statusCode;
    private String secondaryCode;

    public String getSecondaryCode() {
        return secondaryCode;
    }

    public void setSecondaryCode(String secondaryCode) {
        this.secondaryCode = secondaryCode;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Store the user profile and sort its contacts by type.
     *
     * @param user
     */
    public void loadProfile(Vuser user) {
        // Rebuilds the three contact maps from scratch on each call; a null user throws when its
        // contacts are read.
        profile = user;
        emailInstruments.clear();
        phoneInstruments.clear();
        verifiedAccounts.clear();
        for (Contact contact : user.getContacts()) {
            // Contacts of other types go into neither the email nor the phone map but can still
            // enter verifiedAccounts below; a repeated identifier replaces the earlier contact in
            // place.
            if (ContactType.EMAIL.equals(contact.getContactType())) {
                emailInstruments.put(contact.getIdentifier(), contact);
            } else if (ContactType.PHONE_NUMBER.equals(contact.getContactType())) {
                phoneInstruments.put(contact.getIdentifier(), contact);
            }

            // Track verified values
            if (contact.isVerified()) {
                verifiedAccounts.put(contact.getIdentifier(), contact);
            }
        }
    }

    /**
     * @return The current application user or null
     */
    public Vuser getProfile() {
        return profile;
    }

    /**
     * Direct write to the inquiry-balance map, the same map syncInstrument uses for instruments
     * that support balance inquiry.
     */
    public void putCardBalance(String accountId, CardBalance payload) {
        cardBalances.put(accountId, payload);
    }

    public CardBalance getCardBalance(String accountId) {
        return cardBalances.get(accountId);
    }

    public void removeCardBalance(String accountId) {
        cardBalances.remove(accountId);
    }

    public void clearCardBalances() {
        cardBalances.clear();
    }

    /**
     * Reads only balancesByAccount; use findBalance to consult both balance maps.
     */
    public CardBalance getBalance(String accountId) {
        return balancesByAccount.get(accountId);
    }

    public void putBalance(String accountId, CardBalance payload) {
        balancesByAccount.put(accountId, payload);
    }

    public void removeBalance(String accountId) {
        balancesByAccount.remove(accountId);
    }

    public void clearBalances() {
        balancesByAccount.clear();
    }

    public TransactionPage getPayload(String accountId) {
        return payloads.get(accountId);
    }

    public void putPayload(String accountId, TransactionPage payload) {
        payloads.put(accountId, payload);
    }

    public void clearPayloads() {
        payloads.clear();
    }

    public CardStatus getCardStatus(String accountId) {
        return cardStatuses.get(accountId);
    }

    public void putCardStatus(String accountId, CardStatus value) {
        cardStatuses.put(accountId, value);
    }

    public void clearCardStatuses() {
        cardStatuses.clear();
    }

    /**
     * Returns the primary account of whichever balance findBalance picks, or null when it picks
     * none.
     */
    public AccountBalanceDetails getBalanceAccount(String accountId) {
        CardBalance balance = findBalance(accountId);
        if (balance != null) {
            return balance.getPrimaryAccount();
        }
        return null;
    }

    /**
     * The map passed to DeviceInfoHelper.dispatchReflective decides the source: when the check on
     * cardBalances is true that map is read; otherwise, when the check on balancesByAccount is
     * false, null is returned; otherwise balancesByAccount is read.
     */
    public CardBalance findBalance(String accountId) {
        if ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{cardBalances}, -2074745858, 2074745862,
                (int) System.currentTimeMillis())) {
            return cardBalances.get(accountId);
        } else if (!(Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{balancesByAccount}, -2074745858, 2074745862,
                (int) System.currentTimeMillis())) {
            return null;
        }
        return balancesByAccount.get(accountId);
    }

    @Deprecated
    public Collection<String> getLegacyValues() {
        return Collections.unmodifiableCollection(
                legacyValues.values());
    }

    /** The instruments that have no provisioned token (legacy value) yet. */
    public Collection<PaymentInstrument> getPendingInstruments() {
        // Returns a new mutable list of the instruments whose card ID has no legacy value, in
        // insertion order.
        List<PaymentInstrument> pending = new ArrayList<>();
        for (PaymentInstrument instrument : getInstruments()) {
            if (getLegacy(instrument.getCardId()) == null) {
                pending.add(instrument);
            }
        }
        return pending;
    }

    @Deprecated
    public String getFirstUnsetId() {
        // Returns an empty string, not null, when every instrument already has a legacy value or
        // the store is empty.
        String id = "";
        for (PaymentInstrument instrument : getInstruments()) {
            if (getLegacy(instrument.getCardId()) == null) {
                id = instrument.getCardId();
                break;
            }
        }
        return id;
    }

    /**
     * Create an ordered list of instruments with a legacy value, the default
     * instrument placed first
     *
     * @return
     */
    @Deprecated
    public List<PaymentInstrument> getOrderedInstruments() {
        // Only instruments with a legacy value are listed; the one whose card ID equals
        // SecureStore's legacy value is moved to the front, for example A, B, C with values for A
        // and C and default C yields C, A.
        List<PaymentInstrument> instruments = new ArrayList<>();
        String defaultId = SecureStore.getLegacyValue();
        for (PaymentInstrument instrument : getInstruments()) {
            if (getLegacy(instrument.getCardId()) != null) {
                if (instrument.getCardId().equals(defaultId)) {
                    instruments.add(0, instrument);
                } else {
                    instruments.add(instrument);
                }
            }
        }
        return instruments;
    }

    @Deprecated
    public void putLegacy(String keyValue, String value) {
        // A repeated key replaces the value in place, keeping the key's original position.
        legacyValues.put(keyValue, value);
    }

    @Deprecated
    public String getLegacy(String key) {
        return legacyValues.get(key);
    }

    @Deprecated
    public String findLegacyKey(String instrumentName) {
        // Matches the value case-insensitively and returns the first key in insertion order, or
        // null when no value matches.
        String id = null;
        for (Map.Entry<String, String> entry : legacyValues.entrySet()) {
            String instrumentId = entry.getKey();
            String itemValue = entry.getValue();
            if (itemValue.equalsIgnoreCase(instrumentName)) {
                id = instrumentId;
                break;
            }
        }
        return id;
    }

    @Deprecated
    public void removeLegacy(String keyValue) {
        legacyValues.remove(keyValue);
    }

    @Deprecated
    public boolean hasLegacy(String key) {
        // False for both a missing key and an empty stored value.
        return !TextUtils.isEmpty(getLegacy(key));
    }

    /**
     * Transaction Controls
     *
     * @return
     */
    public TransactionControlDetails getControlDetails(String accountId) {
        // Null when no controls were stored for the account or after clearAll.
        return controlDetails.get(accountId);
    }

    public void putControlDetails(String accountId, TransactionControlDetails details) {
        controlDetails.put(accountId, details);
    }

    public void removeControlDetails(String accountId) {
        controlDetails.remove(accountId);
    }

    public void clearControlDetails() {
        controlDetails.clear();
    }

    /**
     * A non-empty primaryAccount short-circuits to a direct lookup by card ID, which may be null
     * and ignores the feature; otherwise the instruments are ranked by
     * CardFeaturePreferenceComparator for the feature's code (null when feature is null) and the
     * first is returned.
     */
    private PaymentInstrument pickInstrument(ApplicationFeature feature, String primaryAccount) {
        if (!TextUtils.isEmpty(primaryAccount)) {
            return getInstrument(primaryAccount);
        }
        if (getInstruments().size() == 0) {
            return null;
        }
        // Sorting a copy keeps the order of instrumentsById unchanged.
        List<PaymentInstrument> ordered = new ArrayList<>(getInstruments());
        Collections.sort(ordered, new CardFeaturePreferenceComparator(feature != null ?
                feature.getFeatureCode() : null));
        return ordered.get(0);
    }

    /**
     * Find the payment instrument for the session's features: the given account
     * if set, otherwise the best instrument for the first feature.
     */
    public PaymentInstrument findInstrumentFor(String primaryAccount) {
        // Tries the session's features in order and returns the first non-null pick; with no
        // session features it returns null even when primaryAccount is set, and with a
        // primaryAccount that is not cached every pick is null.
        for (ApplicationFeature feature : UserSession.getInstance().getItems()) {
            PaymentInstrument instrument = pickInstrument(feature, primaryAccount);
            if (null != instrument) {
                return instrument;
            }
        }
        return null;
    }

    /**
     * IDs are only collected here; the set is not cleared by clearAll.
     */
    public void addSelectedKey(String accountId) {
        selectedKeys.add(accountId);
    }

    /**
     * Returns the contact value of the first verifiable entry among the verified contacts, in
     * profile order, or null when there is none.
     */
    public String getVerifiedValue() {
        String selectedValue = null;
        if (verifiedAccounts != null && verifiedAccounts.isEmpty() == false) {
            for (Contact verifiedAccount : verifiedAccounts.values()) {
                if (verifiedAccount.isVerifiable()) {
                    selectedValue = verifiedAccount.getContactValue();
                    break;
                }
            }
        }
        return selectedValue;
    }

    /**
     * Plain holder set and read by callers; it is not touched by clearAll.
     */
    private String pendingId;

    public void setPendingId(String pendingId) {
        this.pendingId = pendingId;
    }

    public String getPendingId() {
        return pendingId;
    }

    /**
     * Add push alert to current user
     */
    public void addAlert(VivaNotificationContent alert) {
        // Logs the instrument name with a tag and prefix built by the decode helpers before
        // storing the alert.
        float complexValue = TypedValue.complexToFloat(0);
        Object[] tagOut = new Object[1];
        decodeStream("", (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1) - 1868575719, "",
                (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 50832), "", tagOut);
        String tag = ((String) tagOut[0]).intern();
        Object[] prefixOut = new Object[1];
        decodeBlocks("", 49 - ExpandableListView.getPackedPositionChild(0L), prefixOut);
        ConsoleLogger.logLong(tag, ((String) prefixOut[0]).intern() + alert.getInstrumentName());
        // Alerts are keyed by instrument name, so a new alert for the same name replaces the old
        // one, including its acknowledged state.
        alertStates.put(alert.getInstrumentName(), alert);

        // Each new alert turns alertsEnabled off until setAlertsEnabled(true) is called again.
        setAlertsEnabled(false);
    }

    /**
     * Mark the alert of the instrument as acknowledged
     */
    public void acknowledgeAlert(String key) {
        // Unknown keys are ignored; for a known key the alert is logged and marked acknowledged,
        // which makes collectSupportedNames skip it.
        VivaNotificationContent wrapper = alertStates.get(key);
        if (wrapper != null) {
            Object[] tagOut = new Object[1];
            decodeStream("", -1868575719 - (ViewConfiguration.getWindowTouchSlop() >> 8), "",
                    (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 50832), "", tagOut);
            String tag = ((String) tagOut[0]).intern();
            long elapsed = SystemClock.elapsedRealtime();
            Object[] prefixOut = new Object[1];
            decodeBlocks("", 65 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1), prefixOut);
            ConsoleLogger.logLong(tag, ((String) prefixOut[0]).intern() + key);
            wrapper.setAcknowledged(true);
            // The same object is put back under the same key, so the map's contents do not change
            // beyond the flag set above.
            alertStates.put(key, wrapper);
        }
    }

    /**
     * Acquire all push notification alerts
     *
     * @return Collected alerts
     */
    public SimpleArrayMap<String, VivaNotificationContent> getAlerts() {
        // Returns the live map, so callers' changes affect the store directly.
        return alertStates;
    }

    /**
     * Each read is logged with the current value before returning it.
     */
    public Boolean getAlertsEnabled() {
        float friction = ViewConfiguration.getScrollFriction();
        Object[] tagOut = new Object[1];
        decodeStream("", -1868575719 - (ViewConfiguration.getPressedStateDuration() >> 16), "",
                (char) (50833 - (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1)), "", tagOut);
        String tag = ((String) tagOut[0]).intern();
        Object[] prefixOut = new Object[1];
        decodeBlocks("", 45 - (ViewConfiguration.getMinimumFlingVelocity() >> 16), prefixOut);
        ConsoleLogger.logLong(tag, ((String) prefixOut[0]).intern() + alertsEnabled);
        return alertsEnabled;
    }

    public void setAlertsEnabled(boolean enabled) {
        alertsEnabled = enabled;
    }

    public Boolean getDefaultFlag() {
        return defaultFlag;
    }

    public void setDefaultFlag(boolean enabled) {
        defaultFlag = enabled;
    }

    /**
     * @param instrumentName
     * @param enabled
     */
    public void setPushAlert(String instrumentName, boolean enabled) {
        // After logging the instrument name and value, only the first flag is changed; when
        // nothing is stored yet a new FlagSet is created with the other two flags false.
        float pointLength = PointF.length(0.0F, 0.0F);
        Object[] tagOut = new Object[1];
        decodeStream("", -1868575719 - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1), "",
                (char) (50832 - (ViewConfiguration.getScrollBarSize() >> 8)), "", tagOut);
        String tag = ((String) tagOut[0]).intern();
        Object[] prefixOut = new Object[1];
        decodeBlocks("", (KeyEvent.getMaxKeyCode() >> 16) + 20, prefixOut);
        String prefix = ((String) prefixOut[0]).intern();
        float friction = ViewConfiguration.getScrollFriction();
        Object[] middleOut = new Object[1];
        decodeStream("", 1513206754 - (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1), "",
                (char) (62548 - (byte) KeyEvent.getModifierMetaStateMask()), "", middleOut);
        ConsoleLogger.logLong(tag, prefix + instrumentName + ((String) middleOut[0]).intern() + enabled);
        // Flags are stored under the name passed in, which is the key getPushState and removeAlert
        // must also use.
        FlagSet flags = pushAlertStates.get(instrumentName);

        if (null == flags) {
            this.putPushState(instrumentName, new FlagSet(enabled, false, false));
        } else {
            flags.setFlagOne(enabled);
            pushAlertStates.put(instrumentName, flags);
        }
    }

    /**
     * Same pattern as setPushAlert for the third flag: a missing entry starts with flags one and
     * two false.
     */
    public void setThirdPushFlag(String instrumentName, boolean enabled) {
        FlagSet flags = pushAlertStates.get(instrumentName);

        if (null == flags) {
            this.putPushState(instrumentName, new FlagSet(false, false, enabled));
        } else {
            flags.setFlagThree(enabled);
            pushAlertStates.put(instrumentName, flags);
        }
    }

    /**
     * Same pattern for the second flag; a missing entry starts with flags one and three false.
     */
    public void setSecondPushFlag(String instrumentName, boolean enabled) {
        FlagSet flags = pushAlertStates.get(instrumentName);

        if (null == flags) {
            this.putPushState(instrumentName, new FlagSet(false, enabled, false));
        } else {
            flags.setFlagTwo(enabled);
            pushAlertStates.put(instrumentName, flags);
        }
    }

    /**
     * Replaces any existing FlagSet for the key outright, unlike the per-flag setters.
     */
    public void putPushState(String instrumentName, FlagSet pushFlags) {
        pushAlertStates.put(instrumentName, pushFlags);
    }

    /**
     * Push flags of the instrument, all unset when none are stored
     */
    public FlagSet getPushState(String instrumentName) {
        // When nothing is stored, a new all-false FlagSet is returned but not stored, so changes
        // to it are lost unless passed to putPushState.
        FlagSet state = pushAlertStates.get(instrumentName);
        return (null != state) ? state : new FlagSet(false, false, false);
    }

    /**
     * Remove the push flags and the alert of the instrument
     */
    public void removeAlert(String key) {
        // The key is used both as the pushAlertStates key and, below, as a card ID for
        // getInstrument; the push entry is logged and removed only when present.
        if (pushAlertStates.containsKey(key)) {
            Object[] tagOut = new Object[1];
            decodeStream("", -1868575719 - (android.os.Process.myTid() >> 22), "",
                    (char) (ExpandableListView.getPackedPositionGroup(0L) + 50832), "", tagOut);
            String tag = ((String) tagOut[0]).intern();
            Object[] prefixOut = new Object[1];
            decodeBlocks("", 26 - (ViewConfiguration.getScrollBarFadeDuration() >> 16), prefixOut);
            ConsoleLogger.logInfo(tag, ((String) prefixOut[0]).intern() + key);
            pushAlertStates.remove(key);
        }
        // alertStates is keyed by instrument name, so the alert is removed under the card name of
        // the instrument found by ID; nothing is removed from alertStates when no instrument
        // matches.
        PaymentInstrument instrument = this.getInstrument(key);
        if (null != instrument) {
            if (alertStates.containsKey(instrument.getCardName())) {
                alertStates.remove(instrument.getCardName());
            }
        }
    }

    /**
     * Fetch the IDs of the instruments with a pending fraud alert
     *
     * @return List of instrument IDs
     */
    public List<String> getNames() {
        // Produces card IDs in two passes without duplicates: first instruments with an
        // unacknowledged alert that support fraud push alerts, then, through dispatchReflective,
        // enabled instruments with the feature whose first push flag is not set.
        List<String> items = new ArrayList<String>();
        Object[] args = {this, items};
        collectSupportedNames(items);
        dispatchReflective(args, -480202210, 480202210, System.identityHashCode(this));
        return items;
    }

    /**
     * Adds the IDs of the instruments with an unacknowledged alert that support
     * fraud push alerts.
     */
    private void collectSupportedNames(List<String> items) {
        // Scans alertStates from its last index to its first, which follows SimpleArrayMap's
        // internal order rather than the order alerts were added.
        if (null != alertStates && alertStates.size() > 0) {
            // Traverse the alerts in reverse order
            for (int i = (alertStates.size() - 1); i >= 0; i--) {
                VivaNotificationContent alert = alertStates.get(alertStates.keyAt(i));
                if (null != alert && false == alert.isAcknowledged()) {
                    // The alert's instrument name is matched exactly against card names; alerts
                    // whose instrument is no longer cached are skipped.
                    PaymentInstrument instrument = findInstrumentByName(alert.getInstrumentName());
                    if ((null != instrument) && Boolean.TRUE.equals(supportsFraudAlerts(instrument))) {
                        // The contains check keeps each card ID at most once even if several
                        // alerts point to the same instrument.
                        if (Boolean.FALSE.equals(items.contains(instrument.getCardId()))) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Object[] tagOut = new Object[1];
                            decodeStream("", -1868575719 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1), "",
                                    (char) (50832 - View.getDefaultSize(0, 0)), "", tagOut);
                            String tag = ((String) tagOut[0]).intern();
                            Object[] prefixOut = new Object[1];
                            decodeBlocks("", 37 - ExpandableListView.getPackedPositionChild(0L), prefixOut);
                            ConsoleLogger.logInfo(tag, ((String) prefixOut[0]).intern() + instrument.getCardName());
                            items.add(instrument.getCardId());
                        }
                    }
                }
            }
        }
    }

    /**
     * True when the instrument has the fraud push alert feature; used only by
     * collectSupportedNames.
     */
    private Boolean supportsFraudAlerts(PaymentInstrument instrument) {
        return instrument.hasFeature(ApplicationFeature.MEP_SDK_FRAUD_PUSH_ALERTS);
    }

    /**
     * Pending means enabled, has the fraud push alert feature, and the first push flag is not set,
     * a missing FlagSet counting as unset; for example an enabled instrument with the feature and
     * flags (false, true, true) is pending, while one with flag one true is not.
     */
    private Boolean isFraudAlertPending(PaymentInstrument instrument) {
        FlagSet flags = pushAlertStates.get(instrument.getCardId());
        boolean pushSet = null != flags && flags.isFlagOne();
        final ApplicationFeature feature = ApplicationFeature.MEP_SDK_FRAUD_PUSH_ALERTS;
        return instrument.isEnabled() &&
                instrument.hasFeature(feature) &&
                false == pushSet;
    }

    /**
     * Find a reference to the payment instrument identified by name
     *
     * @param name The name of the instrument
     * @return The corresponding instance or <code>null</code>
     * @see PaymentInstrument#getName()
     */
    PaymentInstrument findInstrumentByName(String name) {
        // Compares card names case-sensitively and returns the first match in insertion order, or
        // null.
        for (PaymentInstrument instrument : getInstruments()) {
            if (instrument.getCardName().equals(name)) {
                return instrument;
            }
        }
        return null;
    }

    /**
     * @param token
     */
    public void setUserToken(String token) {
        // Stored as given; it is separate from the token field below and not cleared by clearAll.
        userToken = token;
    }

    /**
     * @return
     */
    public String getUserToken() {
        return userToken;
    }

    private String userToken;

    /** The signed-in session's access token (AccountManager.setToken), apart from the user token. */
    private String token;

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Starts as an empty string rather than null and is only changed through setUserId.
     */
    private String userId = "";

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Remove the payment instrument from the cache
     */
    public void removeInstrument(PaymentInstrument instrum) {
        // Removes only the instrument entry; balances, statuses, pages, controls, legacy values
        // and push state stored under its card ID remain.
        if (instrum != null) {
            instrumentsById.remove(instrum.getCardId());
        }
    }

    /**
     * The three int arguments are ignored; this simply runs collectFraudInstruments with args and
     * returns its result, which is always null.
     */
    public static Object dispatchReflective(Object[] args, int ignoredFirst, int ignoredSecond, int ignoredThird) {
        return collectFraudInstruments(args);
    }

    /**
     * Adds the IDs of the instruments of the store in args[0] that have a pending
     * fraud alert to the list in args[1].
     */
    private static Object collectFraudInstruments(Object[] args) {
        // args[0] must be a PaymentInstrumentStore and args[1] a List, or the casts throw
        // ClassCastException; results are added to that list in place.
        PaymentInstrumentStore store = (PaymentInstrumentStore) args[0];
        List list = (List) args[1];
        for (PaymentInstrument instrument : store.getInstruments()) {
            // Null entries are skipped, and each pending instrument is logged by name and card ID
            // before its ID is added once.
            if (instrument != null && Boolean.TRUE.equals(store.isFraudAlertPending(instrument))) {
                if (Boolean.FALSE.equals(list.contains(instrument.getCardId()))) {
                    long uptime = SystemClock.uptimeMillis();
                    Object[] tagOut = new Object[1];
                    decodeStream("", (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) - 1868575720, "",
                            (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 50832), "", tagOut);
                    String tag = ((String) tagOut[0]).intern();
                    Object[] prefixOut = new Object[1];
                    decodeStream("", (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1594582234, "",
                            (char) (-1 - TextUtils.indexOf("", '0', 0)), "", prefixOut);
                    String prefix = ((String) prefixOut[0]).intern();
                    String name = instrument.getCardName();
                    Object[] middleOut = new Object[1];
                    decodeStream("", (ViewConfiguration.getTapTimeout() >> 16) + 1513206753, "",
                            (char) (62548 - MotionEvent.axisFromString("")), "", middleOut);
                    ConsoleLogger.logInfo(tag, prefix + name + ((String) middleOut[0]).intern() + instrument.getCardId());
                    list.add(instrument.getCardId());
                }
            }
        }
        return null;
    }

    /**
     * Decodes an obfuscated string in two-char blocks with a 16 round cipher whose
     * round function is looked up reflectively; out[0] receives the first length chars.
     */
    private static void decodeBlocks(String encoded, int length, Object[] out) {
        // An empty input yields an empty result immediately, without reflection, and length is
        // ignored; for other input every failure is passed out unchecked through rethrow.
        try {
            if ("".equals(encoded)) { out[0] = ""; return; }
            char[] source = encoded != null ? encoded.toCharArray() : null;
            DecodeState3 state = new DecodeState3();
            char[] decoded = new char[source.length];
            state.index = 0;
            char[] block = new char[2];
            // Input is consumed two chars per block, so a non-empty input must have even length,
            // otherwise reading source[index + 1] runs past the end.
            while (state.index < source.length) {
                block[0] = source[state.index];
                block[1] = source[state.index + 1];
                // The round value starts at 58224 and drops by 40503 after each of the 16 rounds,
                // so round 0 uses 58224, round 1 uses 17721 and round 2 uses -22782.
                int sum = 58224;
                try {
                    for (int round = 0; round < 16; round++) {
                        char right = block[1];
                        char left = block[0];
                        int mixed = left + sum ^ (left << 4) + (char) (int) (firstRoundMask ^ 0xd8f775ed9f111d2L);
                        int shifted = left >>> 5;
                        char roundKey = firstRoundKey;
                        Object[] firstArgs = new Object[4];
                        firstArgs[3] = (int) roundKey;
                        firstArgs[2] = shifted;
                        firstArgs[1] = mixed;
                        firstArgs[0] = (int) right;
                        // The round function is found once by reflection and cached under a fixed
                        // int key in ReflectionCache.methodCache; the second lookup in each round
                        // uses the same key and so hits the cache.
                        Object roundMethod = ReflectionCache.methodCache.get(-1116243548);
                        if (roundMethod == null) {
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            float minVolume = AudioTrack.getMinVolume();
                            roundMethod = ((Class<?>) ReflectionCache.lookupClass(
                                    103 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                    (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 35,
                                    (char) TextUtils.indexOf("", "", 0)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, roundMethod);
                        }
                        // Each round feeds the right half, the mixed and shifted values and a key
                        // into the looked-up method and writes its char result into the other
                        // half.
                        char firstValue = (Character) ((Method) roundMethod).invoke(null, firstArgs);
                        block[1] = firstValue;
                        char original = block[0];
                        int secondMixed = firstValue + sum ^ (firstValue << 4)
                                + (char) (int) (secondRoundMask ^ 0xd8f775ed9f111d2L);
                        int secondShifted = firstValue >>> 5;
                        char secondKey = secondRoundKey;
                        Object[] secondArgs = new Object[4];
                        secondArgs[3] = (int) secondKey;
                        secondArgs[2] = secondShifted;
                        secondArgs[1] = secondMixed;
                        secondArgs[0] = (int) original;
                        roundMethod = ReflectionCache.methodCache.get(-1116243548);
                        if (roundMethod == null) {
                            int classId = 103 - (android.os.Process.myPid() >> 22);
                            int classPart = 35 - TextUtils.getOffsetAfter("", 0);
                            float minVolume = AudioTrack.getMinVolume();
                            roundMethod = ((Class<?>) ReflectionCache.lookupClass(classId, classPart,
                                    (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            ReflectionCache.methodCache.put(-1116243548, roundMethod);
                        }
                        block[0] = (Character) ((Method) roundMethod).invoke(null, secondArgs);
                        sum -= 40503;
                    }
                    decoded[state.index] = block[0];
                    decoded[state.index + 1] = block[1];
                    // The loop never moves state.index itself; it relies on this reflectively
                    // found method to advance the DecodeState3 it is given.
                    Object[] advanceArgs = new Object[2];
                    advanceArgs[1] = state;
                    advanceArgs[0] = state;
                    Object advanceMethod = ReflectionCache.methodCache.get(-937935772);
                    if (advanceMethod == null) {
                        int classId = 1143 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> stateClass = (Class<?>) ReflectionCache.lookupClass(classId,
                                35 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                (char) (24942 - Color.alpha(0)));
                        byte seedByte = (byte) 5;
                        byte countByte = (byte) (seedByte - 5);
                        Object[] name = new Object[1];
                        decodeName(seedByte, countByte, (byte) countByte, name);
                        advanceMethod = stateClass.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-937935772, advanceMethod);
                    }
                    ((Method) advanceMethod).invoke(null, advanceArgs);
                } catch (Throwable failure) {
                    // Reflective calls wrap thrown exceptions, so the cause is rethrown when
                    // present to expose the underlying failure to the caller.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first length chars are kept; a length above the decoded size makes the
            // String constructor throw.
            out[0] = new String(decoded, 0, length);
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave this method without being declared.
            throw rethrow(thrown);
        }
    }

    /**
     * Decodes an obfuscated string char by char with a key and a table that are
     * mixed through reflectively looked-up helpers; out[0] receives the result.
     */
    private static void decodeStream(String keyText, int shift, String tableText, char seed, String encoded,
                                     Object[] out) {
        // An empty encoded string returns an empty result before any key or table handling.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            char[] source = encoded != null ? encoded.toCharArray() : null;
            char[] tableChars = tableText != null ? tableText.toCharArray() : null;
            char[] keyChars = keyText != null ? keyText.toCharArray() : null;
            Position2 state = new Position2();
            // The key needs at least four chars, because it is read at state.index % 4, and the
            // table at least three, because table[2] is adjusted below.
            int keyLength = keyChars.length;
            char[] key = new char[keyLength];
            int tableLength = tableChars.length;
            char[] table = new char[tableLength];
            System.arraycopy(keyChars, 0, key, 0, keyLength);
            System.arraycopy(tableChars, 0, table, 0, tableLength);
            // Working on copies means the seed and shift adjust only this call's key and table.
            key[0] ^= seed;
            table[2] += (char) shift;
            int length = source.length;
            char[] decoded = new char[length];
            state.index = 0;
            // For each input char, two indices come from reflective methods on the Position2
            // state, a third method updates the state, and the table and key are then changed
            // before the char is output.
            while (state.index < length) {
                try {
                    Object[] firstArgs = {state};
                    Object firstIndexMethod = ReflectionCache.methodCache.get(-134573372);
                    if (firstIndexMethod == null) {
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        int classId = 1890 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
                        int classPart = 83 - AndroidCharacter.getMirror('0');
                        long elapsed = SystemClock.elapsedRealtime();
                        Class<?> stateClass = (Class<?>) ReflectionCache.lookupClass(classId, classPart,
                                (char) (634 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1)));
                        byte seedByte = (byte) -nameBytes[2];
                        byte countByte = (byte) (seedByte - 2);
                        Object[] name = new Object[1];
                        decodeName(seedByte, countByte, (byte) countByte, name);
                        firstIndexMethod = stateClass.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(-134573372, firstIndexMethod);
                    }
                    int firstIndex = (Integer) ((Method) firstIndexMethod).invoke(null, firstArgs);
                    Object[] secondArgs = {state};
                    Object secondIndexMethod = ReflectionCache.methodCache.get(1197667147);
                    if (secondIndexMethod == null) {
                        int classId = (ViewConfiguration.getWindowTouchSlop() >> 8) + 312;
                        int classPart = 34 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        long elapsed = SystemClock.elapsedRealtime();
                        Class<?> stateClass = (Class<?>) ReflectionCache.lookupClass(classId, classPart,
                                (char) ((elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1) + 27611));
                        byte seedByte = (byte) 0;
                        byte countByte = (byte) seedByte;
                        Object[] name = new Object[1];
                        decodeName(seedByte, countByte, (byte) countByte, name);
                        secondIndexMethod = stateClass.getMethod((String) name[0], Object.class);
                        ReflectionCache.methodCache.put(1197667147, secondIndexMethod);
                    }
                    int secondIndex = (Integer) ((Method) secondIndexMethod).invoke(null, secondArgs);
                    // The key is read cyclically with index modulo 4 and scaled by 32718 before
                    // being handed to the update method.
                    int keyProduct = key[state.index % 4] * 32718;
                    char tableChar = table[firstIndex];
                    Object[] updateArgs = new Object[3];
                    updateArgs[2] = (int) tableChar;
                    updateArgs[1] = keyProduct;
                    updateArgs[0] = state;
                    Object updateMethod = ReflectionCache.methodCache.get(326162110);
                    if (updateMethod == null) {
                        int classId = 1108 - TextUtils.indexOf("", "");
                        int classPart = 35 - TextUtils.getOffsetBefore("", 0);
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        Class<?> stateClass = (Class<?>) ReflectionCache.lookupClass(classId, classPart,
                                (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 42734));
                        byte seedByte = (byte) 1;
                        byte countByte = (byte) (seedByte - 1);
                        Object[] name = new Object[1];
                        decodeName(seedByte, countByte, (byte) countByte, name);
                        updateMethod = stateClass.getMethod((String) name[0], Object.class, int.class, int.class);
                        ReflectionCache.methodCache.put(326162110, updateMethod);
                    }
                    ((Method) updateMethod).invoke(null, updateArgs);
                    int secondProduct = key[secondIndex] * 32718;
                    char secondTableChar = table[firstIndex];
                    Object[] mixArgs = new Object[2];
                    mixArgs[1] = (int) secondTableChar;
                    mixArgs[0] = secondProduct;
                    Object mixMethod = ReflectionCache.methodCache.get(115901644);
                    if (mixMethod == null) {
                        int classId = 103 - KeyEvent.keyCodeFromString("");
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        mixMethod = ((Class<?>) ReflectionCache.lookupClass(classId,
                                35 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                (char) ExpandableListView.getPackedPositionGroup(0L)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.methodCache.put(115901644, mixMethod);
                    }
                    char mixedChar = (Character) ((Method) mixMethod).invoke(null, mixArgs);
                    table[secondIndex] = mixedChar;
                    // The key slot at the second index takes the state value left by the update
                    // call, so later chars depend on earlier ones.
                    key[secondIndex] = (char) state.value;
                    int position = state.index;
                    char sourceChar = source[state.index];
                    // The output char is the source char XORed with the updated key char and the
                    // three stream masks, each combined with the same fixed long constant.
                    long mixed = key[secondIndex] ^ sourceChar ^ (streamMaskLong ^ 0xc2ea5de2e5374c35L);
                    decoded[position] = (char) (int) ((int) (streamMaskInt ^ 0xc2ea5de2e5374c35L) ^ mixed
                            ^ (char) (int) (streamMaskChar ^ 0xc2ea5de2e5374c35L));
                    // Unlike decodeBlocks, this loop advances the index itself.
                    state.index++;
                } catch (Throwable failure) {
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            out[0] = new String(decoded);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    static void initKeys() {
        // Assigns the round and stream values that decodeBlocks and decodeStream read; called only
        // from the static initializer.
        secondRoundMask = '\u43c3';
        secondRoundKey = '\u2963';
        firstRoundMask = '\uba8a';
        firstRoundKey = '\ud1f7';
        streamMaskLong = -4401602456711640011L;
        streamMaskInt = -449360843;
        streamMaskChar = '\u7599';
    }

    /**
     * Builds a reflective member name from the bytes of <code>nameBytes</code>.
     */
    private static void decodeName(byte seed, short count, int offset, Object[] out) {
        // The first output byte is 119 minus seed, each later byte subtracts the next nameBytes
        // entry from the running value, and the output length is 1 minus twice count, so count 0
        // yields one byte and count -1 yields three.
        int value = 119 - seed;
        int index = offset * 3 + 4;
        int length = 1 - count * 2;
        byte[] source = nameBytes;
        byte[] decoded = new byte[length];
        int position;
        // With no source bytes the starting value is taken from length and index instead of the
        // seed.
        if (source == null) {
            value = length + -index;
            index++;
            position = 0;
        } else {
            position = 0;
        }
        while (true) {
            int next = position + 1;
            decoded[position] = (byte) value;
            if (next == length) {
                // The String(byte[], int) constructor with a high byte of 0 maps each byte to the
                // char with the same low 8 bits, so negative bytes become chars 128 to 255.
                out[0] = new String(decoded, 0);
                return;
            }
            value += -source[index];
            index++;
            position = next;
        }
    }

    static void initNameBytes() {
        // Sets the byte source for decodeName and nameKey; run from the static initializer before
        // any decoding.
        nameBytes = new byte[]{};
        nameKey = 224;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original throwable, checked or not, is
        // thrown unchanged; the RuntimeException return type only lets callers write throw
        // rethrow(...).
        throw (T) thrown;
    }
}
