/*
 * Holds one card's account data together with its service offerings, supported delivery channels
 * and contacts, and answers which contacts may receive alerts. The contact filters each walk the
 * current contacts list and return a new list, so callers can change the result without touching
 * the profile. sortServiceOfferings and clearServiceOfferings change the stored offerings list in
 * place. isCardEligible compares the card's product type and processor codes with values built
 * through decodeString and AppBootstrap, and getUnmatchedContacts relies on that check.
 * decodeString and decodeBytes share static tables set in the static initializer and cache
 * reflectively found methods in ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.card2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CardProfile
{
    private String lastFourDigits;
    private String accountNickname;
    private String currencyCode;
    private String category;
    /**
     * Boxed so the flag can be absent; it is set through setActive but is not read anywhere in
     * this class.
     */
    private Boolean isActive;
    private Boolean readOnly;

    private CardProductType cardProductType;
    private CardProcessor cardProcessor;

    /**
     * The three lists start empty so every loop below can run before any setter is called; the
     * setters replace the reference rather than copying the elements.
     */
    private List<ServiceOffering> serviceOfferings = new ArrayList<>();
    private List<DeliveryChannel> supportedDeliveryChannels = new ArrayList<>();
    private List<Contact> contacts = new ArrayList<>();

    public String getLastFourDigits()
    {
        return lastFourDigits;
    }

    public void setLastFourDigits(String lastFourDigits)
    {
        this.lastFourDigits = lastFourDigits;
    }

    public String getAccountNickname()
    {
        return accountNickname;
    }

    public void setAccountNickname(String accountNickname)
    {
        this.accountNickname = accountNickname;
    }

    public String getCurrencyCode()
    {
        return currencyCode;
    }

    public void setCurrencyCode(String currencyCode)
    {
        this.currencyCode = currencyCode;
    }

    public void setActive(Boolean active)
    {
        isActive = active;
    }

    public List<ServiceOffering> getServiceOfferings()
    {
        return serviceOfferings;
    }

    /**
     * Sorts the stored list in place and returns that same list, not a copy, so the caller sees
     * the new order through getServiceOfferings as well.
     */
    public List<ServiceOffering> sortServiceOfferings() {
        Collections.sort(this.serviceOfferings, new Comparator<ServiceOffering>() {
            @Override
            public int compare(ServiceOffering offering1, ServiceOffering offering2) {

                AlertType serviceType1 = offering1.getOfferingType();
                AlertType serviceType2 = offering2.getOfferingType();

                // Offerings with a type are ordered by their type's sort order, and offerings
                // without a type go after them; for example the types [null, sortOrder 2,
                // sortOrder 1] end up as [1, 2, null].
                if (serviceType1 != null && serviceType2 != null) {
                    return serviceType1.getSortOrder().compareTo(serviceType2.getSortOrder());
                } else if (serviceType1 == null && serviceType2 == null) {
                    return 0;
                } else if (serviceType1 ==  null) {
                    return 1;
                } else {
                    return -1;
                }
            }
        });
        return this.serviceOfferings;
    }

    public void setServiceOfferings(List<ServiceOffering> serviceOfferings)
    {
        this.serviceOfferings = serviceOfferings;
    }

    public List<Contact> getContacts()
    {
        return contacts;
    }

    /** Whether one of the profile's contacts is verified. */
    public boolean isVerified()
    {
        // Stops at the first verified contact; an empty contacts list yields false.
        for (Contact contact : contacts)
        {
            if (contact.isVerified())
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps contacts whose source type is present and known; verification status plays no part
     * here.
     */
    public List<Contact> getEligibleContacts()
    {
        List<Contact> filtered = new ArrayList<>();

        for (Contact contact : contacts)
        {
            if (contact.getSourceType() != null && contact.isSourceTypeKnown())
            {
                filtered.add(contact);
            }
        }

        return filtered;
    }

    /**
     * Keeps contacts whose source type is present and is the "other" kind; verification status is
     * not checked in this filter.
     */
    public List<Contact> getVerifiedContacts()
    {
        List<Contact> filtered = new ArrayList<>();

        for (Contact contact : contacts)
        {
            if (contact.getSourceType() != null && contact.isSourceTypeOther())
            {
                filtered.add(contact);
            }
        }

        return filtered;
    }

    /**
     * Keeps contacts that are both of a known source type and verified, so its result is a subset
     * of getEligibleContacts.
     */
    public List<Contact> getFilteredContacts()
    {
        List<Contact> filtered = new ArrayList<>();

        for (Contact contact : contacts)
        {
            if (contact.isSourceTypeKnown() && contact.isVerified())
            {
                filtered.add(contact);
            }
        }

        return filtered;
    }

    /**
     * Only verified contacts qualify, and phone-number contacts among them are kept only while the
     * local store flag is unset; non-phone verified contacts are always kept.
     */
    public List<Contact> getContactsForDelivery() {
        List<Contact> filtered = new ArrayList<>();

        for (Contact contact : contacts) {
            if (contact.isVerified()) {
                if(contact.getContactType() == ContactType.PHONE_NUMBER) {
                    // The flag is read once for each verified phone contact, so a change made
                    // during the loop can split the result.
                    if(!AppState.getInstance().getLocalStore().isFlagSet())
                        filtered.add(contact);
                } else {
                    filtered.add(contact);
                }
            }
        }
        return filtered;
    }

    /**
     * Returns phone contacts that pass the reflective check on their value, but only when the card
     * is not eligible; if isCardEligible returns true the result is empty.
     */
    public List<Contact> getUnmatchedContacts()
    {
        List<Contact> filtered = new ArrayList<>();

        for (Contact contact : contacts)
        {
           // Because of the short-circuit, the reflective check runs first and isCardEligible is
           // evaluated only for contacts that passed it.
           if (contact.isPhoneContact() && (Boolean) DeviceInfoHelper.dispatchReflective(new Object[]{contact.getContactValue()},
                   1264462008, -1264462003, (int) System.currentTimeMillis()))
           {
               if (!isCardEligible())
               {
                    filtered.add(contact);
               }
           }
        }

        return filtered;
    }

    /**
     * The given list becomes the live backing list for every filter and for isVerified.
     */
    public void setContacts(List<Contact> contacts)
    {
        this.contacts = contacts;
    }

    public void setSupportedDeliveryChannels(List<DeliveryChannel> supportedDeliveryChannels)
    {
        this.supportedDeliveryChannels = supportedDeliveryChannels;
    }

    /**
     * True when any supported delivery channel has this channel type; with no channels set the
     * answer is false.
     */
    public boolean supportsContactType(ContactType contactType)
    {
        for(DeliveryChannel channel : supportedDeliveryChannels)
        {
            if (contactType.equals(channel.getChannelType()))
            {
               return true;
            }
        }
        return false;
    }

    /**
     * Eligible only when the product type code and the processor code both match their expected
     * values, ignoring case; a missing product type or processor gives false.
     */
    public boolean isCardEligible()
    {
        if (cardProductType != null)
        {
            String productTypeCode = cardProductType.getCardProductTypeCode();
            // The sign of elapsed realtime, which counts up from boot, is added to 126, so on a
            // running device the offset passed to decodeString is 127.
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            Object[] decodedProductType = new Object[1];
            decodeString(null, "", null,
                    (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 126, decodedProductType);
            // A product type mismatch returns at once, so the processor is checked only for a
            // matching product type.
            if(!productTypeCode.equalsIgnoreCase(AppBootstrap.settingIfEmpty((String) decodedProductType[0], R.string.alert_card_product_type)))
            {
                return false;
            }

            if (cardProcessor != null)
            {
                String processorCode = cardProcessor.getCardProcessorCode();
                Object[] decodedProcessor = new Object[1];
                decodeString(null, "", null, Drawable.resolveOpacity(0, 0) + 127, decodedProcessor);
                if (processorCode.equalsIgnoreCase(AppBootstrap.settingIfEmpty((String) decodedProcessor[0], R.string.alert_card_processor)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Empties the current list object itself, so any caller holding a reference from
     * getServiceOfferings or sortServiceOfferings sees it empty too.
     */
    public void clearServiceOfferings()
    {
        serviceOfferings.clear();
    }

    /**
     * Returns the first offering whose type is TRANSACTION_THRESHOLD, or null when no offering has
     * that type.
     */
    public ServiceOffering findTransactionThresholdOffering()
    {
        for(ServiceOffering serviceOffering : serviceOfferings)
        {
            if(serviceOffering.getOfferingType().equals(AlertType.TRANSACTION_THRESHOLD))
            {
                return serviceOffering;
            }
        }
        return null;
    }

    /**
     * True when a contact offering refers either to a known phone or email contact or to the
     * current session token; the scan runs in offering order and stops at the first decision.
     */
    public boolean matchesServiceContact(ServiceOffering serviceOffering)
    {
        String sessionValue = AppState.getInstance().getSessionStore().getToken();

        // A null or empty token is replaced so the later equalsIgnoreCase call has a non-null
        // receiver.
        if(TextUtils.isEmpty(sessionValue))
        {
            sessionValue = "";
        }

        for (ContactOffering contactOffering : serviceOffering.getContactOfferings())
        {
            for (Contact contact : contacts)
            {
                // A matching phone or email contact decides the result by its verified state, so
                // an unverified match returns false at once even if a later offering would have
                // matched.
                if ( contact.getIdentifier().equalsIgnoreCase(contactOffering.getContactId()))
                {
                    if (contact.isPhoneContact() || contact.isEmail())
                    {
                        return contact.isVerified();
                    }
                }

                // The token comparison sits inside the contact loop, so it is reached only when
                // the profile has at least one contact.
                if (sessionValue.equalsIgnoreCase(contactOffering.getContactId()))
                {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns the last email contact among the eligible contacts, because each later match
     * overwrites retVal; null when there is none.
     */
    public Contact getPrimaryContact()
    {
        Contact retVal = null;

        // getEligibleContacts builds a new list on each call and does not return null, so the list
        // is built twice here.
        if(getEligibleContacts() != null)
        {

            for(Contact contact : getEligibleContacts())
            {
                if(contact.isEmail())
                {
                    retVal = contact;
                }
            }
        }

        return retVal;
    }

    /**
     * Mirrors getPrimaryContact but keeps the last eligible phone contact; null when there is
     * none.
     */
    public Contact getLastEligibleContact()
    {
        Contact retVal = null;

        if(getEligibleContacts() != null) {

            for (Contact contact : getEligibleContacts()) {
                if (contact.isPhoneContact()) {
                    retVal = contact;
                }
            }
        }
        return retVal;
    }

    private static byte[] keyBytes;
    private static int keySeed;

    static void initKeys() {
        keyBytes = new byte[]{};
        keySeed = 197;
    }

    private static char[] charTable;
    private static boolean flagA;
    private static boolean flagB;
    private static int seedValue;

    static {
        initKeys();
        charTable = new char[]{};
        seedValue = 1445548271;
        flagA = true;
        flagB = true;
    }

    // Builds the short method name used for the reflective lookups from keyBytes.
    private static void decodeBytes(short offsetSeed, int startSeed, int lengthSeed, Object[] out) {
        // The output length is 1 - 2 * lengthSeed, and each byte is the running value after
        // subtracting one table byte per step; with lengthSeed 0 the array has one byte and the
        // loop exits on its first pass without reading the table.
        int current = startSeed * 54 + 67;
        int doubledLength = lengthSeed * 2;
        byte[] table = keyBytes;
        int tableIndex = 4 - offsetSeed * 3;
        byte[] result = new byte[1 - doubledLength];
        int lastIndex = 0 - doubledLength;
        int resultIndex;
        // With no table the start index and running value are shifted once before the loop;
        // otherwise both start as computed.
        if (table == null) {
            int nextIndex = tableIndex;
            nextIndex++;
            resultIndex = 0;
            current = -tableIndex + current;
            tableIndex = nextIndex;
        } else {
            resultIndex = 0;
        }
        while (true) {
            result[resultIndex] = (byte) current;
            if (resultIndex == lastIndex) {
                // This String constructor places each byte in the low eight bits of a char, with
                // zero as the high byte.
                out[0] = new String(result, 0);
                return;
            }
            byte delta = keyBytes[tableIndex];
            resultIndex++;
            tableIndex++;
            current = -delta + current;
        }
    }

    // Decodes a string through charTable, using reflectively resolved helpers; the result is stored in out[0].
    private static void decodeString(int[] indices, String keyStr, String dataStr, int addVal, Object[] out) {
        try {
            char[] data = dataStr != null ? dataStr.toCharArray() : null;
            // An empty key returns before any table work or reflective lookup is done.
            if ("".equals(keyStr)) { out[0] = ""; return; }
            byte[] key = keyStr != null ? keyStr.getBytes("") : null;
            int offset = addVal;

            IndexRange range2 = new IndexRange();

            char[] charTableCopy = charTable;
            Throwable failure;
            decode: {
                // Each charTable entry is passed through a reflectively found static method to
                // build a mapped copy; the original static array is left unchanged.
                if (charTableCopy != null) {
                    int len = charTableCopy.length;
                    char[] temp1 = new char[len];
                    int currentIndex = 0;
                    while (currentIndex < len) {
                        char mapped;
                        try {
                            // The method is looked up by class and name only on first use and then
                            // reused from ReflectionCache.methodCache under a fixed key, which
                            // later calls depend on.
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                Class<?> owner = (Class<?>) ReflectionCache.loadClass(1571
                                        - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                        36 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (Color.green(0) + 2973));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] nameOut = new Object[1];
                                decodeBytes(first, second, (byte) (second - 1), nameOut);
                                method = owner.getMethod((String) nameOut[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            mapped = (Character) ((Method) method).invoke(null, (int) charTableCopy[currentIndex]);
                        } catch (Throwable t) {
                            // Any failure leaves the labelled block with the throwable saved,
                            // skipping the remaining steps so it is rethrown below.
                            failure = t;
                            break decode;
                        }
                        temp1[currentIndex] = mapped;
                        currentIndex++;
                    }
                    charTableCopy = temp1;
                }

                int subtract;
                try {
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(1641 - TextUtils.getCapsMode("", 0, 0),
                                TextUtils.indexOf("", "", 0, 0) + 35, (char) (Color.alpha(0) + 500));
                        byte first = (byte) 0;
                        byte second = first;
                        Object[] nameOut = new Object[1];
                        decodeBytes(first, second, second, nameOut);
                        method = owner.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    // One value derived from seedValue is subtracted from every output char in all
                    // three branches.
                    subtract = (Integer) ((Method) method).invoke(null, seedValue);
                } catch (Throwable t) {
                    failure = t;
                    break decode;
                }

                // Exactly one source is used: key bytes with the offset added when flagB is set,
                // else data chars with the offset subtracted when flagA is set, else the indices
                // array.
                if (flagB) {
                    range2.end = key.length;
                    char[] ret = new char[range2.end];
                    range2.begin = 0;
                    // the reflected call advances range2.begin
                    while (range2.begin < range2.end) {
                        // Output position i reads input element end - 1 - i, so the source is
                        // consumed in reverse; with three key bytes, ret[0] comes from key[2] and
                        // ret[2] from key[0].
                        ret[range2.begin] = (char) (charTableCopy[key[range2.end - 1 - range2.begin] + offset] - subtract);
                        try {
                            Object method2 = ReflectionCache.methodCache.get(-1148378032);
                            if (method2 == null) {
                                method2 = ((Class<?>) ReflectionCache.loadClass(View.getDefaultSize(0, 0) + 69,
                                        34 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (AndroidCharacter.getMirror('0') + 52659)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method2);
                            }
                            ((Method) method2).invoke(null, range2, range2);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break decode;
                        }
                    }
                    out[0] = new String(ret);
                    return;
                }

                if (flagA) {
                    range2.end = data.length;
                    char[] dest2 = new char[range2.end];
                    range2.begin = 0;
                    // the reflected call advances range2.begin
                    while (range2.begin < range2.end) {
                        // Same reversed walk as the key branch, but over the data chars and
                        // subtracting the offset instead of adding it.
                        dest2[range2.begin] = (char) (charTableCopy[data[range2.end - 1 - range2.begin] - offset] - subtract);
                        try {
                            Object method2 = ReflectionCache.methodCache.get(-1148378032);
                            if (method2 == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                method2 = ((Class<?>) ReflectionCache.loadClass((scrollFriction > 0.0F ? 1
                                        : scrollFriction == 0.0F ? 0 : -1) + 68,
                                        34 - (android.os.Process.myPid() >> 22),
                                        (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 52707)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1148378032, method2);
                            }
                            ((Method) method2).invoke(null, range2, range2);
                        } catch (Throwable throwable) {
                            failure = throwable;
                            break decode;
                        }
                    }
                    out[0] = new String(dest2);
                    return;
                }

                // This branch is reached only when both flags are false, and it advances the index
                // itself instead of through a reflective call.
                range2.end = indices.length;
                char[] dest = new char[range2.end];
                for (range2.begin = 0; range2.begin < range2.end; range2.begin++) {
                    dest[range2.begin] = (char) (charTableCopy[indices[range2.end - 1 - range2.begin] - offset] - subtract);
                }
                out[0] = new String(dest);
                return;
            }

            // A reflective call wraps the real error, so its cause is thrown when present and the
            // caught throwable otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Rethrows checked exceptions too, so callers of decodeString see the original
            // exception type without a throws clause.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so no check happens and the throwable passes through
        // as is; the RuntimeException return type only lets callers write throw sneakyThrow(...)
        // so the compiler treats that path as ending.
        throw (T) thrown;
    }

}
