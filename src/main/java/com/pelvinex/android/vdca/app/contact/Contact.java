/*
 * Contact models one contact entry as a Gson-serializable object: its type, value, preference,
 * verification status, flags, identifiers and terms. Setters and getters store and read single
 * fields, the predicates compare type, preference or status against enum constants, and the copy
 * methods build a new Contact from a subset of fields. Nearly every member also rewrites two
 * static counters that every instance and thread shares. Some strings, including the two public
 * constants, the e-mail format and the source-type comparison values, are built at run time by
 * decodeString. decodeString resolves helper methods by reflection and caches them in
 * ReflectionCache under integer ids, so the static block must fill lookupBytes and charTable
 * before the first decode.
 */
package com.pelvinex.android.vdca.app.contact;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.annotations.SerializedName;

import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.vdca.app.dispatch.Dispatcher;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.terms.TermsAndConditionsInfo;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.verification.VerificationStatus;
import com.pelvinex.android.vdca.app.auth5.ContactPreference;
import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Implementing Serializable lets the object go through Java serialization as well as Gson, which
 * uses the SerializedName keys on the fields.
 */
public class Contact implements Serializable {

    /**
     * Both constants are assigned exactly once, in the static block, from decodeString output that
     * is then interned.
     */
    public static final String VMCP_CONTACT;
    public static final String PREPAID_CONTACT;

    // Table used to decode the names of reflectively invoked helper methods
    private static byte[] lookupBytes = null;
    private static int lookupSeed;
    // Key and encoded characters used by decodeString
    private static long charKey;
    private static char[] charTable;
    // Flow counters of decodeString
    private static int decodeCounter;
    /**
     * decodeString alone reads and writes these, always as (other + constant) % 128.
     */
    private static int decodeToggle;
    // Flow counters of the instance members
    private static int flowCounter;
    /**
     * Members rewrite these as (other + constant) % 128, so they stay within 0..127 while both are
     * non-negative. The static block leaves flowCounter at 78 and flowToggle at 1.
     */
    private static int flowToggle;

    /**
     * The field is public, so copyWithFormat and createPushContact assign it directly and skip the
     * counter updates that setContactId performs.
     */
    @SerializedName("contactId")
    public String contactId;

    @SerializedName("contactType")
    private ContactType contactType;

    /**
     * For push contacts, createPushContact stores the contact id here as well as in contactId.
     */
    @SerializedName("contactValue")
    private String contactValue;

    @SerializedName("contactPreference")
    private ContactPreference contactPreference;

    @SerializedName("verificationStatus")
    private VerificationStatus verificationStatus;

    @SerializedName("format")
    private String format;

    /**
     * These are Boolean wrappers, so they stay null until set. The three-argument constructor sets
     * notificationInd and loginInd to false.
     */
    @SerializedName("notificationInd")
    private Boolean notificationInd;

    @SerializedName("loginInd")
    private Boolean loginInd;

    /**
     * copyWithOtv carries this flag over to its copy.
     */
    @SerializedName("sendOTVCode")
    private Boolean sendOTVCode;

    @SerializedName("sourceType")
    private String sourceType;

    /**
     * getIdentifier falls back to guid when contactId is null or empty.
     */
    @SerializedName("guid")
    private String guid;

    @SerializedName("userGuid")
    private String userGuid;

    /**
     * getTerms returns this list reference as stored.
     */
    @SerializedName("terms")
    private List<TermsAndConditionsInfo> terms;

    static {
        // decodeName reads lookupBytes, and decodeString calls decodeName when it resolves a
        // helper, so this table has to be ready before the decodes below.
        initLookupBytes();
        decodeCounter = 0;
        decodeToggle = 1;
        flowCounter = 0;
        flowToggle = 1;
        // decodeString reads charTable and charKey, so this call must come before the first
        // decodeString call.
        initCharTable();
        // The key, offset and length for the first constant come from platform calls and are
        // passed straight to decodeString.
        char vmcpKey = (char) (17712 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        int vmcpOffset = KeyEvent.keyCodeFromString("") + 8;
        int vmcpLength = TextUtils.indexOf("", '0') + 5;
        // decodeString returns void, so a one-element array serves as its out parameter.
        Object[] vmcpResult = new Object[1];
        decodeString(vmcpKey, vmcpOffset, vmcpLength, vmcpResult);
        // Interning makes the constant the pooled instance for its text.
        VMCP_CONTACT = ((String) vmcpResult[0]).intern();
        char prepaidKey = (char) Color.argb(0, 0, 0, 0);
        int prepaidOffset = TextUtils.indexOf("", "", 0) + 4;
        int prepaidLength = 4 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] prepaidResult = new Object[1];
        decodeString(prepaidKey, prepaidOffset, prepaidLength, prepaidResult);
        PREPAID_CONTACT = ((String) prepaidResult[0]).intern();
        // flowToggle still holds 1 here, because decodeString only touches its own counters, so
        // flowCounter becomes (1 + 77) % 128 = 78.
        flowCounter = (flowToggle + 77) % 128;
    }

    /**
     * Fields stay null. copyWithFormat, copyWithOtv and createPushContact start from this
     * constructor.
     */
    public Contact() {

    }

    /**
     * Goes through the setters, so the counters advance once per call. Only type, value,
     * preference and the two indicator flags get values; status, ids and terms stay null.
     */
    public Contact(String value, ContactType type, ContactPreference contactPreference) {
        this.setContactType(type);
        this.setContactValue(value);
        this.setContactPreference(contactPreference);
        this.setNotificationInd(false);
        this.setLoginInd(false);
    }

    /**
     * next is flowCounter plus 67. For example, with flowCounter at 78, next is 145, so flowToggle
     * becomes 17, the odd path stores the type, and flowCounter becomes (17 + 93) % 128 = 110.
     */
    public void setContactType(ContactType contactType) {
        int next = flowCounter + 67;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            this.contactType = contactType;
            throw null;
        }
        this.contactType = contactType;
        flowCounter = (flowToggle + 93) % 128;
    }

    /**
     * Returns the stored type, which may be null; isEmail, isPush and isPhoneContact read the
     * field directly instead.
     */
    public ContactType getContactType() {
        flowCounter = (flowToggle + 83) % 128;
        ContactType type = this.contactType;
        flowToggle = (flowCounter + 79) % 128;
        return type;
    }

    /**
     * Stores the value as given, with no check for null or format.
     */
    public void setContactValue(String contactValue) {
        flowCounter = (flowToggle + 41) % 128;
        this.contactValue = contactValue;
        flowToggle = (flowCounter + 13) % 128;
    }

    /**
     * Both counter writes go to flowToggle, so the second overwrites the first and flowCounter is
     * left unchanged.
     */
    public String getContactValue() {
        flowToggle = (flowCounter + 69) % 128;
        String value = this.contactValue;
        flowToggle = (flowCounter + 53) % 128;
        return value;
    }

    /**
     * Only flowToggle is written here, twice, and the second write wins.
     */
    public void setContactPreference(ContactPreference contactPreference) {
        flowToggle = (flowCounter + 33) % 128;
        this.contactPreference = contactPreference;
        flowToggle = (flowCounter + 93) % 128;
    }

    /**
     * isPrimary reads the field directly rather than calling this getter. None of the copy methods
     * copies the preference.
     */
    public ContactPreference getContactPreference() {
        int next = flowCounter + 97;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        ContactPreference preference = this.contactPreference;
        next = flowCounter + 121;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            int quotient = 6 / 0;
        }
        return preference;
    }

    /**
     * isVerified compares this field with VerificationStatus.VERIFIED.
     */
    public void setVerificationStatus(VerificationStatus verificationStatus) {
        flowToggle = (flowCounter + 111) % 128;
        this.verificationStatus = verificationStatus;
        flowCounter = (flowToggle + 113) % 128;
    }

    public VerificationStatus getVerificationStatus() {
        flowToggle = (flowCounter + 111) % 128;
        VerificationStatus status = this.verificationStatus;
        flowCounter = (flowToggle + 13) % 128;
        return status;
    }

    /**
     * Accepts null, which can replace the false set by the three-argument constructor.
     */
    public void setNotificationInd(Boolean notificationInd) {
        int next = flowCounter + 25;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            this.notificationInd = notificationInd;
            ((Object) null).hashCode();
            throw null;
        }
        this.notificationInd = notificationInd;
        flowCounter = (flowToggle + 35) % 128;
    }

    /**
     * Stores the flag first; the counter updates that follow do not touch the field.
     */
    public void setLoginInd(Boolean loginInd) {
        flowToggle = (flowCounter + 25) % 128;
        this.loginInd = loginInd;
        int next = flowCounter + 35;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            int quotient = 85 / 0;
        }
    }

    /**
     * The stored guid becomes the identifier that getIdentifier returns whenever contactId is null
     * or empty.
     */
    public void setGuid(String guid) {
        int next = flowCounter + 3;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            this.guid = guid;
            throw null;
        }
        this.guid = guid;
        next = flowCounter + 91;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * The constant is on the left of equals, so a null status gives false instead of a
     * NullPointerException.
     */
    public boolean isVerified() {
        int next = flowCounter + 59;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            VerificationStatus.VERIFIED.equals(this.verificationStatus);
            ((Object) null).hashCode();
            throw null;
        }
        boolean equals = VerificationStatus.VERIFIED.equals(this.verificationStatus);
        next = flowCounter + 113;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return equals;
    }

    /**
     * Calling equals on the constant means a null preference gives false.
     */
    public boolean isPrimary() {
        flowToggle = (flowCounter + 77) % 128;
        boolean equals = ContactPreference.PRIMARY.equals(this.contactPreference);
        int next = flowToggle + 47;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return equals;
    }

    /**
     * copyWithFormat calls this only when the copy is an e-mail contact.
     */
    public void setFormat(String format) {
        flowCounter = (flowToggle + 113) % 128;
        this.format = format;
        flowToggle = (flowCounter + 41) % 128;
    }

    /**
     * Only copyWithOtv calls this within the class, passing the source contact's flag, which may
     * be null.
     */
    public void setSendOTVCode(Boolean sendOTVCode) {
        flowCounter = (flowToggle + 31) % 128;
        this.sendOTVCode = sendOTVCode;
        int next = flowCounter + 25;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Returns the raw source type. isSourceTypeKnown and isSourceTypeOther read the field
     * directly.
     */
    public String getSourceType() {
        flowCounter = (flowToggle + 99) % 128;
        String type = this.sourceType;
        flowToggle = (flowCounter + 91) % 128;
        return type;
    }

    /**
     * The parity of flowToggle + 47 picks the branch, and both branches store the argument before
     * anything else runs.
     */
    public void setSourceType(String sourceType) {
        int next = flowToggle + 47;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            this.sourceType = sourceType;
            int quotient = 56 / 0;
        } else {
            this.sourceType = sourceType;
        }
    }

    /**
     * Returns the stored reference, so callers that change the list change this contact's terms.
     */
    public List<TermsAndConditionsInfo> getTerms() {
        flowCounter = (flowToggle + 51) % 128;
        List<TermsAndConditionsInfo> list = this.terms;
        int next = flowCounter + 111;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return list;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. For example, contactId "c7" returns "c7", while
     * contactId "" with guid "g1" returns "g1". With both unset the result is null.
     */
    public String getIdentifier() {
        int next = flowCounter + 15;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            TextUtils.isEmpty(this.contactId);
            throw null;
        }
        if (TextUtils.isEmpty(this.contactId)) {
            flowCounter = (flowToggle + 93) % 128;
            return this.guid;
        }
        String id = this.contactId;
        flowCounter = (flowToggle + 93) % 128;
        return id;
    }

    /**
     * Both counter writes use the toggle read once at the start, so the second replaces the first.
     * A toggle of 17, for example, gives 36 and then 104.
     */
    public void setContactId(String contactId) {
        int toggle = flowToggle;
        flowCounter = (toggle + 19) % 128;
        this.contactId = contactId;
        flowCounter = (toggle + 87) % 128;
    }

    /**
     * EMAIL.equals gives false for a null type instead of throwing.
     */
    public boolean isEmail() {
        int next = flowToggle + 23;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ContactType.EMAIL.equals(this.contactType);
            throw null;
        }
        boolean equals = ContactType.EMAIL.equals(this.contactType);
        flowToggle = (flowCounter + 113) % 128;
        return equals;
    }

    /**
     * The constant and the field are read before the parity check. A null type makes equals return
     * false.
     */
    public boolean isPush() {
        int next = flowCounter + 95;
        flowToggle = next % 128;
        ContactType push = ContactType.PUSH;
        ContactType type = this.contactType;
        if (next % 2 == 0) {
            push.equals(type);
            throw null;
        }
        return push.equals(type);
    }

    /** Whether the contact is of a type that can be verified (an e-mail address or a phone number). */
    public boolean isVerifiable() {
        // The || short-circuits, so isPhoneContact does not run for e-mail contacts and its
        // counter writes are skipped.
        return isEmail() || isPhoneContact();
    }

    /**
     * Returns true for PHONE_NUMBER or SMS. flowCounter is written only when the first comparison
     * fails, that is, before the SMS check.
     */
    public boolean isPhoneContact() {
        flowToggle = (flowCounter + 7) % 128;
        if (!ContactType.PHONE_NUMBER.equals(this.contactType)) {
            flowCounter = (flowToggle + 1) % 128;
            if (!ContactType.SMS.equals(this.contactType)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The copy takes getIdentifier's result as contactId, so a contact known only by guid comes
     * out with that guid in contactId and a null guid. It also takes value and type; every other
     * field is left null apart from format.
     */
    public Contact copyWithFormat() {
        Contact contact = new Contact();
        contact.contactId = getIdentifier();
        contact.setContactValue(getContactValue());
        contact.setContactType(getContactType());
        // The check runs on the copy, whose type was just taken from this contact, so it matches
        // this.isEmail().
        if (contact.isEmail()) {
            // Key, offset and length for the format string are computed from platform calls and
            // handed to decodeString unchanged.
            char key = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 5203);
            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
            int offset = packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1;
            float complexToFloat = TypedValue.complexToFloat(0);
            int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 4;
            Object[] result = new Object[1];
            decodeString(key, offset, length, result);
            // Only e-mail copies get a format; the other types keep a null format.
            contact.setFormat(((String) result[0]).intern());
            flowToggle = (flowCounter + 41) % 128;
        }
        int next = flowCounter + 97;
        flowToggle = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return contact;
    }

    /**
     * The copy carries identifier, type, value, sendOTVCode and sourceType. Preference, status,
     * format, guid, terms and both indicator flags stay null.
     */
    public Contact copyWithOtv() {
        Contact contact = new Contact();
        contact.setContactId(getIdentifier());
        contact.setContactType(getContactType());
        contact.setContactValue(getContactValue());
        contact.setSendOTVCode(this.sendOTVCode);
        contact.setSourceType(this.sourceType);
        flowToggle = (flowCounter + 123) % 128;
        return contact;
    }

    /**
     * The same id becomes both contactId and the value, so getIdentifier and getContactValue on
     * the result return the same string. A null id leaves both null, and guid stays null too.
     */
    public static Contact createPushContact(String contactId) {
        Contact contact = new Contact();
        contact.setContactType(ContactType.PUSH);
        contact.contactId = contactId;
        contact.setContactValue(contactId);
        flowToggle = (flowCounter + 105) % 128;
        return contact;
    }

    /**
     * Returns false when sourceType is null or empty. Otherwise the result is a case-insensitive
     * comparison with what AppBootstrap.settingIfEmpty returns for the decoded text and the
     * alert_contact_source_type resource id.
     */
    public boolean isSourceTypeKnown() {
        if (!TextUtils.isEmpty(this.sourceType)) {
            flowCounter = (flowToggle + 79) % 128;
            String type = this.sourceType;
            char key = (char) TextUtils.indexOf("", "");
            int offset = KeyEvent.normalizeMetaState(0) + 4;
            float complexToFloat = TypedValue.complexToFloat(0);
            int length = 4 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
            Object[] result = new Object[1];
            decodeString(key, offset, length, result);
            // equalsIgnoreCase is called on the stored source type, which the isEmpty check above
            // has already shown to be non-null.
            if (type.equalsIgnoreCase(AppBootstrap.settingIfEmpty((String) result[0], R.string.alert_contact_source_type))) {
                int next = flowCounter + 17;
                flowToggle = next % 128;
                if (next % 2 == 0) {
                    int quotient = 61 / 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false when sourceType is null or empty. Otherwise it compares the source type
     * case-insensitively with a string built by decodeString and interned.
     */
    public boolean isSourceTypeOther() {
        boolean empty = TextUtils.isEmpty(this.sourceType);
        boolean matches = true;
        if (!empty) {
            flowCounter = (flowToggle + 121) % 128;
            String type = this.sourceType;
            char key = (char) (TextUtils.getOffsetAfter("", 0) + 17712);
            int offset = 8 - ExpandableListView.getPackedPositionGroup(0L);
            int length = (android.os.Process.myPid() >> 22) + 4;
            Object[] result = new Object[1];
            decodeString(key, offset, length, result);
            if (type.equalsIgnoreCase(((String) result[0]).intern())) {
                int next = flowToggle + 107;
                flowCounter = next % 128;
                return next % 2 != 0 ? false : matches;
            }
        }
        return false;
    }

    /**
     * The string comes from Dispatcher.dispatch. It receives this contact in a one-element array,
     * two fixed ids and the current time truncated to int, and its result is cast to String.
     */
    @Override
    public String toString() {
        flowToggle = (flowCounter + 35) % 128;
        String text = (String) Dispatcher.dispatch(new Object[]{this}, 2127960982, -2127960982,
                (int) System.currentTimeMillis());
        flowCounter = (flowToggle + 63) % 128;
        return text;
    }

    // Decodes length characters of charTable starting at offset, using reflectively loaded helpers
    private static void decodeString(char key, int offset, int length, Object[] result) {
        try {
            // With no table to read from, the result is an empty string and no helper gets
            // resolved.
            if (charTable == null || charTable.length == 0) { result[0] = ""; return; }
            // IndexHolder gives the reflective helper a mutable index. Nothing else here changes
            // holder.index, so each loop ends only when that helper raises it to length.
            IndexHolder holder = new IndexHolder();
            // Holds one long per output character until the second pass turns it into a char.
            long[] decoded = new long[length];
            holder.index = 0;
            decodeCounter = (decodeToggle + 111) % 128;
            Throwable failure;
            while (true) {
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    decodeToggle = (decodeCounter + 49) % 128;
                    while (true) {
                        if (holder.index >= length) {
                            result[0] = new String(chars);
                            return;
                        }
                        int step = decodeToggle + 93;
                        decodeCounter = step % 128;
                        if (step % 2 != 0) {
                            // The cast keeps only the low 16 bits of the mixed long.
                            chars[holder.index] = (char) (int) decoded[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // The method is resolved by loadClass and getMethod only on a
                                // cache miss and stored under the same id. Later calls reuse the
                                // cached Method.
                                Object method = ReflectionCache.cache.get(997724515);
                                if (method == null) {
                                    Class helper = (Class) ReflectionCache.loadClass((android.os.Process.myPid() >> 22)
                                            + 1143, 34 - ExpandableListView.getPackedPositionChild(0L),
                                            (char) (24942 - (ViewConfiguration.getMaximumFlingVelocity() >> 16)));
                                    byte zero = (byte) 0;
                                    byte minusOne = (byte) (zero - 1);
                                    Object[] name = new Object[1];
                                    decodeName(zero, minusOne, (byte) (minusOne + 1), name);
                                    // getMethod finds only public methods, here one that takes two
                                    // Object parameters.
                                    method = helper.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Recording the failure and breaking out sends control to the
                                // unwrapping and rethrow after the loops.
                                failure = e;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        chars[holder.index] = (char) (int) decoded[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            Object method = ReflectionCache.cache.get(997724515);
                            if (method == null) {
                                Class helper = (Class) ReflectionCache.loadClass(ImageFormat.getBitsPerPixel(0) + 1144,
                                        35 - View.MeasureSpec.getSize(0),
                                        (char) (24941 - ExpandableListView.getPackedPositionChild(0L)));
                                byte zero = (byte) 0;
                                byte minusOne = (byte) (zero - 1);
                                Object[] name = new Object[1];
                                decodeName(zero, minusOne, (byte) (minusOne + 1), name);
                                method = helper.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    // Reached only after a helper call in the second pass fails; failure is set by
                    // then.
                    break;
                }
                int step = decodeToggle + 51;
                decodeCounter = step % 128;
                if (step % 2 != 0) {
                    int index = holder.index;
                    char encoded = charTable[offset >> holder.index];
                    long value;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = ReflectionCache.cache.get(982565968);
                        if (method == null) {
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class helper = (Class) ReflectionCache.loadClass(696
                                    - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                    TextUtils.indexOf("", "", 0, 0) + 33,
                                    (char) (8619 - AndroidCharacter.getMirror('0')));
                            byte zero = (byte) 0;
                            byte negated = (byte) -lookupBytes[3];
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero - 1), negated, name);
                            method = helper.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(982565968, method);
                        }
                        // The helper returns a boxed Long that is unboxed here. A wrong return
                        // type also lands in the catch.
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    long position = holder.index;
                    long currentKey = charKey;
                    long mixed;
                    try {
                        Object[] args = new Object[4];
                        // The mixing helper receives value, position, charKey and the char key
                        // widened to int, in that order.
                        args[3] = (int) key;
                        args[2] = currentKey;
                        args[1] = position;
                        args[0] = value;
                        // Every branch that needs the mixing helper uses the same cache id, so
                        // whichever path resolves it first serves the rest.
                        Object method = ReflectionCache.cache.get(-1144030592);
                        if (method == null) {
                            Class helper = (Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0', 0) + 415,
                                    35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24),
                                    (char) (32578 - View.MeasureSpec.getMode(0)));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] name = new Object[1];
                            decodeName(zero, minusOne, (byte) (minusOne & 5), name);
                            method = helper.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.cache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    decoded[index] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.cache.get(997724515);
                        if (method == null) {
                            int classId = 1143 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            int classLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35;
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class helper = (Class) ReflectionCache.loadClass(classId, classLength,
                                    (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 24941));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] name = new Object[1];
                            decodeName(zero, minusOne, (byte) (minusOne + 1), name);
                            method = helper.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Restarts the outer loop for the next position once the helper has
                        // advanced holder.index.
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                } else {
                    int index = holder.index;
                    // Reads the encoded char at offset plus the current position, so charTable
                    // needs at least offset + length entries.
                    char encoded = charTable[offset + holder.index];
                    long value;
                    try {
                        Object[] args = {(int) encoded};
                        Object method = ReflectionCache.cache.get(982565968);
                        if (method == null) {
                            int classId = TextUtils.indexOf("", '0', 0, 0) + 696;
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class helper = (Class) ReflectionCache.loadClass(classId,
                                    (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 33,
                                    (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 8571));
                            byte zero = (byte) 0;
                            byte negated = (byte) -lookupBytes[3];
                            Object[] name = new Object[1];
                            decodeName(zero, (byte) (zero - 1), negated, name);
                            method = helper.getMethod((String) name[0], int.class);
                            ReflectionCache.cache.put(982565968, method);
                        }
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    long position = holder.index;
                    long currentKey = charKey;
                    long mixed;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = currentKey;
                        args[1] = position;
                        args[0] = value;
                        Object method = ReflectionCache.cache.get(-1144030592);
                        if (method == null) {
                            int classId = 414 - (ViewConfiguration.getPressedStateDuration() >> 16);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class helper = (Class) ReflectionCache.loadClass(classId,
                                    (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 35,
                                    (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 32577));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] name = new Object[1];
                            decodeName(zero, minusOne, (byte) (minusOne & 5), name);
                            method = helper.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.cache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // Writes the mixed value at the index captured before any helper call, so that
                    // slot is filled before the index moves.
                    decoded[index] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.cache.get(997724515);
                        if (method == null) {
                            Class helper = (Class) ReflectionCache.loadClass(KeyEvent.getDeadChar(0, 0) + 1143,
                                    Color.green(0) + 35, (char) (24942 - Color.green(0)));
                            byte zero = (byte) 0;
                            byte minusOne = (byte) (zero - 1);
                            Object[] name = new Object[1];
                            decodeName(zero, minusOne, (byte) (minusOne + 1), name);
                            method = helper.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.cache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Moves on to the next character, as the matching continue in the other
                        // branch does.
                        continue;
                    } catch (Throwable e) {
                        failure = e;
                    }
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the helper in InvocationTargetException,
            // so the cause is unwrapped to propagate the helper's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // sneakyThrow never returns normally. The throw keyword only satisfies the compiler's
            // flow analysis.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * charKey is passed to the mixing helper for every decoded character, so it must be set before
     * any decode.
     */
    static void initCharTable() {
        charTable = new char[]{};
        charKey = 7550568574649917718L;
    }

    /**
     * Must run before any decodeName call, since decodeName reads this table.
     */
    static void initLookupBytes() {
        lookupBytes = new byte[]{};
        lookupSeed = 201;
    }

    // Builds a method name from lookupBytes
    private static void decodeName(short lengthSeed, short positionSeed, byte valueSeed, Object[] result) {
        int value = 113 - valueSeed;
        int position = positionSeed + 4;
        int scaled = lengthSeed * 3;
        byte[] table = lookupBytes;
        byte[] out = new byte[1 - scaled];
        int last = 0 - scaled;
        int index;
        if (table == null) {
            // Without a table, the starting value is negated and offset by last before the loop
            // starts.
            value = -value + last;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            out[index] = (byte) value;
            position++;
            if (index == last) {
                // The String(byte[], int) constructor takes each char's high byte from its second
                // argument, so with 0 every char equals its unsigned byte value.
                result[0] = new String(out, 0);
                return;
            }
            // position starts at positionSeed + 4 and goes up before each read. With positionSeed
            // -1, for example, the first read is table[4].
            byte next = table[position];
            index++;
            value = -next + value;
        }
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
