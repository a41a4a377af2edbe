/*
 * Serializable model of a service offering: a code and description, the contact offerings attached
 * to it, the delivery channels it supports, and lookups over those lists. Most public methods step
 * the static counters stateIndex and stateCounter modulo 128 and branch on their parity, so a
 * call's path depends on earlier calls made on any instance. Alert classification maps
 * offeringCode through AlertType.getType. getOfferingPropertyValue reads the first contact
 * offering's properties and may compare keys with text from decodeText, which calls helpers
 * resolved by reflection, cached in ReflectionCache.methodCache, and named through decode over
 * scrambleTable.
 */
package com.pelvinex.android.vdca.app.card2;

import android.graphics.Color;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;

import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing a service offering.
 */
public class ServiceOffering implements Serializable {
    /**
     * Delta table read by decode; initStatics replaces this null default with an array when the
     * class loads.
     */
    private static byte[] scrambleTable = null;
    private static int scrambleSeed = 0;
    // Counters stepped by the accessors; some of their parities end in a throw
    private static int stateA = 0, stateB = 1, stateCounter = 0, stateIndex = 1;
    private static char[] charTable = new char[]{}; // Encoded string data
    private static long seedValue = -7002830363696836882L; // Encoding seed
    private List<OfferingProperty> serviceOfferingProperties = new ArrayList<>();
    //region --Members
    private String offeringCode;
    private String offeringDescription;
    /**
     * Starts as an empty list, so a new instance answers the lookups without a setter call;
     * setContactOfferings stores whatever list it is given, and only getOfferingPropertyValue
     * checks it for null.
     */
    private List<ContactOffering> contactOfferings = new ArrayList<>();
    /**
     * Starts empty, so supportsContactType finds no channel on a new instance until a list is set.
     */
    private List<DeliveryChannel> supportedDeliveryChannels = new ArrayList<>();

    //endregion

    static {
        // Runs once at class load, so scrambleTable is filled before any decode call can read it.
        initStatics();
    }

    /**
     * Package-private, so code in card2 can call it again to reset the table and the seed.
     */
    static void initStatics() {
        scrambleTable = new byte[]{}; // Table for decoding reflected method names
        scrambleSeed = 196;
    }

    /**
     * Get the offering code.
     *
     * @return the offering code.
     */
    public String getOfferingCode() {
        int zero = 2 % 2;
        // From the initial stateIndex of 1, step is 6 and stateCounter becomes 6; step2 is then 6
        // + 119 = 125, leaving stateIndex at 125 for the next call.
        int step = stateIndex + 5;
        stateCounter = step % 128;
        int parity = step % 2;
        String _tmp = this.offeringCode;
        int step2 = stateCounter + 119;
        stateIndex = step2 % 128;
        int parity2 = step2 % 2;
        return _tmp;
    }

    /**
     * Get the offering description.
     *
     * @return the offering description.
     */
    public String getOfferingDescription() {
        int zero = 2 % 2;
        // Reads stateCounter and writes stateIndex, the reverse of getOfferingCode: from
        // stateCounter 0, step is 29 and stateIndex 29, then step2 = 90 sets stateCounter to 90,
        // and that even value lets the description be returned.
        int step = stateCounter + 29;
        stateIndex = step % 128;
        int parity = step % 2;
        String _tmp = this.offeringDescription;
        int step2 = stateIndex + 61;
        stateCounter = step2 % 128;
        if (step2 % 2 != 0) {
            throw null;
        }
        return _tmp;
    }

    /**
     * Get the contact offerings.
     *
     * @return the contact offerings.
     */
    public List<ContactOffering> getContactOfferings() {
        int zero = 2 % 2;
        // From stateIndex 1, step is 36, which is even, so stateCounter becomes 36 and the list is
        // read; next is 36 + 47 = 83, which becomes stateIndex.
        int step = stateIndex + 35;
        int next = step % 128;
        stateCounter = next;
        if (step % 2 != 0) {
            throw null;
        }
        // Returns the stored list itself, not a copy, so changes made by the caller show up in
        // this offering.
        List<ContactOffering> offerings = this.contactOfferings;
        next += 47;
        stateIndex = next % 128;
        int parity = next % 2;
        return offerings;
    }

    /**
     * Are there any contact offerings?
     *
     * @return true if at least one contact offering is present.
     */
    public boolean hasContactOfferings() {
        int zero = 2 % 2;
        // From stateCounter 0, step is 119, which is odd, so the first branch is skipped and the
        // size test is reached with stateIndex at 119.
        int step = stateCounter + 119;
        stateIndex = step % 128;
        int parity = step % 2;
        List<ContactOffering> offerings = this.contactOfferings;
        if (parity == 0) {
            offerings.size();
            ((Object) null).hashCode();
            throw null;
        }
        // True as soon as the list holds one element; the counter below moves only on the false
        // path.
        if (offerings.size() > 0) {
            return true;
        }
        int step2 = stateIndex + 23;
        stateCounter = step2 % 128;
        int parity2 = step2 % 2;
        return false;
    }

    /**
     * Get the alert type of the offering.
     *
     * @return the alert type matching the offering code.
     */
    public AlertType getOfferingType() {
        int zero = 2 % 2;
        // Only stateIndex is written at this point, so step2 below still builds on the
        // stateCounter read at entry: from 0, step is 43 and step2 is 107, both odd, and the type
        // from AlertType.getType is returned.
        int step = stateCounter + 43;
        stateIndex = step % 128;
        int parity = step % 2;
        String code = this.offeringCode;
        if (parity == 0) {
            AlertType.getType(code);
            ((Object) null).hashCode();
            throw null;
        }
        AlertType type = AlertType.getType(code);
        int step2 = stateCounter + 107;
        stateIndex = step2 % 128;
        if (step2 % 2 == 0) {
            throw null;
        }
        return type;
    }

    /**
     * Is this a transaction threshold or low balance alert offering?
     *
     * @return true if the offering is a transaction threshold or low balance alert.
     */
    public boolean isTransactionAlert() {
        int zero = 2 % 2;
        // Returns true for TRANSACTION_THRESHOLD, LOW_BALANCE or LOW_BALANCE_AMOUNT and false for
        // any other type, mapping offeringCode again with AlertType.getType for each test;
        // constants come first, so a null type simply compares false. From stateIndex 1, step is
        // 60, which is even, so the else-if branch does the threshold test.
        int step = stateIndex + 59;
        stateCounter = step % 128;
        if (step % 2 != 0) {
            boolean threshold = AlertType.TRANSACTION_THRESHOLD.equals(AlertType.getType(offeringCode));
            int fault = 47 / 0;
            if (threshold) {
                return true;
            }
        } else if (AlertType.TRANSACTION_THRESHOLD.equals(AlertType.getType(offeringCode))) {
            return true;
        }

        // LOW_BALANCE goes straight to true; only codes that are not LOW_BALANCE are tested
        // against LOW_BALANCE_AMOUNT.
        if (!AlertType.LOW_BALANCE.equals(AlertType.getType(offeringCode))) {
            int step2 = stateIndex + 109;
            stateCounter = step2 % 128;
            int parity = step2 % 2;
            if (!AlertType.LOW_BALANCE_AMOUNT.equals(AlertType.getType(offeringCode))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Set the offering code.
     *
     * @param offeringCode The offering code.
     */
    public void setOfferingCode(final String offeringCode) {
        int zero = 2 % 2;
        // Both steps build on the stateIndex read at entry, so the second write replaces the first
        // and stateCounter ends at index + 75 modulo 128, while stateIndex stays unchanged; with
        // index 125 that is 200 % 128 = 72.
        int index = stateIndex;
        int step = index + 1;
        stateCounter = step % 128;
        int parity = step % 2;
        this.offeringCode = offeringCode;
        int step2 = index + 75;
        stateCounter = step2 % 128;
        int parity2 = step2 % 2;
    }

    /**
     * Set the offering description.
     *
     * @param offeringDescription The offering description.
     */
    public void setOfferingDescription(final String offeringDescription) {
        int zero = 2 % 2;
        // From stateIndex 1, step is 106 and stateCounter 106; step2 is 106 + 47 = 153, so
        // stateIndex becomes 25, and that odd value lets the call return normally.
        int step = stateIndex + 105;
        stateCounter = step % 128;
        int parity = step % 2;
        this.offeringDescription = offeringDescription;
        int step2 = stateCounter + 47;
        stateIndex = step2 % 128;
        if (step2 % 2 == 0) {
            throw null;
        }
    }

    /**
     * Set the contact offerings.
     *
     * @param contactOfferings The contact offerings.
     */
    public void setContactOfferings(final List<ContactOffering> contactOfferings) {
        int zero = 2 % 2;
        // The list is stored as given, with null accepted; from stateCounter 0, step is 53, which
        // is odd, so the plain assignment below runs.
        int step = stateCounter + 53;
        stateIndex = step % 128;
        if (step % 2 == 0) {
            this.contactOfferings = contactOfferings;
            throw null;
        }
        this.contactOfferings = contactOfferings;
    }

    /**
     * Get supported delivery channels.
     *
     * @return supported delivery channels for the offering
     */
    public List<DeliveryChannel> getSupportedDeliveryChannels() {
        int zero = 2 % 2;
        // From stateCounter 0, step is 57, which is odd, and stateIndex becomes 57; next is then
        // 58, which becomes stateCounter, and the even value lets the stored list, not a copy, be
        // returned.
        int step = stateCounter + 57;
        int next = step % 128;
        stateIndex = next;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        List<DeliveryChannel> channels = this.supportedDeliveryChannels;
        next++;
        stateCounter = next % 128;
        if (next % 2 != 0) {
            int fault = 26 / 0;
        }
        return channels;
    }

    /**
     * Set supported delivery channels.
     *
     * @param supportedDeliveryChannels The supported channels.
     */
    public void setSupportedDeliveryChannels(final List<DeliveryChannel> supportedDeliveryChannels) {
        int zero = 2 % 2;
        // From stateIndex 1, step is 92 and stateCounter 92; step2 is 92 + 47 = 139, so stateIndex
        // becomes 11, and that odd value lets the call return normally.
        int step = stateIndex + 91;
        stateCounter = step % 128;
        int parity = step % 2;
        this.supportedDeliveryChannels = supportedDeliveryChannels;
        int step2 = stateCounter + 47;
        stateIndex = step2 % 128;
        if (step2 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Builds a string of length chars starting at charTable[iStart]. Each encoded char passes
     * through a reflected helper that yields a long, and a second helper combines that long with
     * the position, seedValue and startY. A second pass narrows the results to chars and stores
     * the string in out[0], since the method returns nothing.
     */
    private static void decodeText(char startY, int iStart, int length, Object[] out) {
        // With no encoded data, an empty string is stored and the method returns before any
        // reflection or counter step.
        if (charTable.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // A mutable holder lets the reflected step helper move the loop index in place, which
            // a plain int local passed by value could not allow; each loop ends only through that
            // helper.
            final IndexHolder i = new IndexHolder();
            // Holds the full long results until the second pass narrows them.
            final long[] decodedChars = new long[length];
            i.index = 0;
            while (i.index < length) {
                int step = stateB + 99;
                stateA = step % 128;
                int parity = step % 2;
                // The position is captured before the step helper moves i.index, so each result
                // lands at the slot it was computed for.
                final int pos = i.index;
                final char encoded = charTable[iStart + i.index];
                try {
                    Object[] charArgs = {(int) encoded};
                    // Looked up by a fixed key first; on a miss the class comes from
                    // ReflectionCache.loadClass, the method name from decode, and the Method is
                    // cached, so later characters skip the lookup.
                    Object charMethod = ReflectionCache.methodCache.get(982565968);
                    if (charMethod == null) {
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getJumpTapTimeout() >> 16) + 695,
                                32 - android.os.Process.getGidForName(""),
                                (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 8571));
                        byte nameStart = (byte) 0;
                        Object[] name = new Object[1];
                        decode(nameStart, (byte) (nameStart | 6), nameStart, name);
                        charMethod = cls.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, charMethod);
                    }
                    // Static call with a null receiver, the char widened to int, and the result
                    // unboxed as Long.
                    final long x = (Long) ((Method) charMethod).invoke(null, charArgs);

                    // Argument types must match the (long, long, long, int) signature resolved
                    // below, so the index is widened to long and startY to int.
                    Object[] mixArgs = {x, (long) i.index, seedValue, (int) startY};
                    Object mixMethod = ReflectionCache.methodCache.get(-1144030592);
                    if (mixMethod == null) {
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(414 - TextUtils.getOffsetBefore("", 0),
                                TextUtils.lastIndexOf("", '0') + 36, (char) (View.getDefaultSize(0, 0) + 32578));
                        byte nameStart = (byte) 0;
                        byte nameBase = (byte) (nameStart + 5);
                        Object[] name = new Object[1];
                        decode(nameStart, nameBase, (byte) (nameBase - 5), name);
                        mixMethod = cls.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, mixMethod);
                    }
                    final long mixed = (Long) ((Method) mixMethod).invoke(null, mixArgs);
                    decodedChars[pos] = mixed;

                    // Advances i.index
                    Object[] stepArgs = {i, i};
                    // Same lookup-and-cache pattern under its own key, resolving a two-Object
                    // method that takes the holder.
                    Object stepMethod = ReflectionCache.methodCache.get(997724515);
                    if (stepMethod == null) {
                        int classId = 1191 - AndroidCharacter.getMirror('0');
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(classId,
                                36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (char) (24943 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                        byte nameStart = (byte) 0;
                        Object[] name = new Object[1];
                        decode(nameStart, nameStart, nameStart, name);
                        stepMethod = cls.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                } catch (final Throwable t) {
                    // Reflection wraps a helper's exception in InvocationTargetException;
                    // rethrowing the cause brings out the helper's own exception, and a throwable
                    // with no cause is rethrown unchanged.
                    final Throwable cause = t.getCause();
                    if (null != cause) {
                        throw cause;
                    }
                    throw t;
                }
                int step2 = stateB + 101;
                stateA = step2 % 128;
                int parity2 = step2 % 2;
            }
            // The second pass keeps only the low 16 bits of each long.
            final char[] decodedString = new char[length];
            i.index = 0;
            while (i.index < length) {
                decodedString[i.index] = (char) decodedChars[i.index];
                try {
                    // Advances i.index
                    Object[] stepArgs = {i, i};
                    // Shares its cache key with the step helper of the first loop, so the lookup
                    // done there is normally reused here.
                    Object stepMethod = ReflectionCache.methodCache.get(997724515);
                    if (stepMethod == null) {
                        long threadTime = SystemClock.currentThreadTimeMillis();
                        int classId = (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 1142;
                        int classSize = (ViewConfiguration.getTouchSlop() >> 8) + 35;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class<?> cls = (Class<?>) ReflectionCache.loadClass(classId, classSize,
                                (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 24941));
                        byte nameStart = (byte) 0;
                        Object[] name = new Object[1];
                        decode(nameStart, nameStart, nameStart, name);
                        stepMethod = cls.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, stepArgs);
                } catch (final Throwable t1) {
                    final Throwable cause1 = t1.getCause();
                    if (null != cause1) {
                        throw cause1;
                    }
                    throw t1;
                }
                int step = stateB + 117;
                stateA = step % 128;
                int parity = step % 2;
            }
            // The result goes back through out because the method itself returns void.
            out[0] = new String(decodedString);

        } catch (final Throwable t2) {
            // rethrow lets any Throwable, checked or not, leave without a throws clause.
            throw rethrow(t2);
        }
    }

    /**
     * Does a contact offering exist for the given contact?
     *
     * @param contactId the contact id
     * @return true if a contact offering has the given contact id.
     */
    public boolean hasContactOffering(final String contactId) {
        int zero = 2 % 2;
        // Linear scan that returns on the first offering whose id equals contactId;
        // contactId.equals is called on the argument, so a null id throws NullPointerException
        // once the list holds an element, while offerings with a null id never match.
        int step = stateCounter + 61;
        stateIndex = step % 128;
        int parity = step % 2;
        for (ContactOffering offering : contactOfferings) {
            if (!contactId.equals(offering.getContactId())) {
                int skip = stateCounter + 33;
                stateIndex = skip % 128;
                int skipParity = skip % 2;
                continue;
            }
            // On a match, both counter steps build on this single read of stateIndex.
            int index = stateIndex;
            int match = index + 79;
            stateCounter = match % 128;
            int matchParity = match % 2;
            int check = index + 17;
            stateCounter = check % 128;
            if (check % 2 != 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    /**
     * Looks up a property value of the first contact offering.
     *
     * @param propKey the property key
     * @return the matching value, or an empty string.
     */
    public String getOfferingPropertyValue(String propKey) {
        int zero = 2 % 2;
        // Stays empty when the list is null or empty, when the first offering has no properties,
        // or when no property key matches.
        String out = "";
        if (contactOfferings != null && contactOfferings.size() > 0) {
            // Only the first contact offering is consulted; later ones are ignored.
            List<OfferingProperty> props = contactOfferings.get(0).getOfferingProperties();
            if (props != null) {
                int step = stateCounter + 25;
                stateIndex = step % 128;
                if (step % 2 == 0) {
                    props.size();
                    ((Object) null).hashCode();
                    throw null;
                }
                if (props.size() > 0) {
                    Iterator<OfferingProperty> iterator = props.iterator();
                    while (iterator.hasNext()) {
                        int loopStep = stateCounter + 39;
                        stateIndex = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            iterator.next();
                            AlertType.LOW_BALANCE_AMOUNT.equals(AlertType.getType(propKey));
                            ((Object) null).hashCode();
                            throw null;
                        }
                        OfferingProperty property = iterator.next();
                        // A direct match needs propKey to map to LOW_BALANCE_AMOUNT and to equal
                        // the property key ignoring case; the first match ends the scan.
                        if (AlertType.LOW_BALANCE_AMOUNT.equals(AlertType.getType(propKey)) && propKey.equalsIgnoreCase(property.getKey())) {
                            out = property.getValue();
                            break;
                        }
                        // c0 is the sign of the thread time relative to -1, minus one, cast to
                        // char; for any non-negative time it is 0.
                        final long threadTime = SystemClock.currentThreadTimeMillis();
                        final char c0 = (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) - 1);
                        Object[] byteArrBuf0 = new Object[1];
                        // combineMeasuredStates(0, 0) and argb(0, 0, 0, 0) both evaluate to 0, so
                        // the text starts at offset 0 of charTable and is 15 chars long.
                        decodeText(c0, View.combineMeasuredStates(0, 0), Color.argb(0, 0, 0, 0) + 15, byteArrBuf0);
                        // The decoded text is checked against each property key ignoring case, and
                        // the first match ends the scan.
                        if (((String) byteArrBuf0[0]).intern().equalsIgnoreCase(property.getKey())) {
                            out = property.getValue();
                            break;
                        }
                    }
                }
            }
        }
        return out;
    }

    public boolean supportsContactType(ContactType ct) {
        int zero = 2 % 2;
        // True when any supported delivery channel's type equals ct, and false for an empty list;
        // ct.equals is called on the argument, so a null ct throws NullPointerException once a
        // channel is present.
        int step = stateCounter + 85;
        stateIndex = step % 128;
        if (step % 2 == 0) {
            supportedDeliveryChannels.iterator();
            ((Object) null).hashCode();
            throw null;
        }
        for (DeliveryChannel dc : supportedDeliveryChannels) {
            if (ct.equals(dc.getChannelType())) {
                int match = stateCounter + 35;
                stateIndex = match % 128;
                if (match % 2 == 0) {
                    int fault = 71 / 0;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Produces decodeA * 2 + 1 bytes: x starts at 113 - length, and each byte after the first adds
     * the next scrambleTable entry to the running x, reading from index 4 - startY * 4 (index 4
     * when startY is 0). With decodeA 0 the single byte is written and the method returns before
     * reading the table.
     */
    private static void decode(int startY, byte length, byte decodeA, Object[] out) {
        final byte[] table = scrambleTable;
        int x = 113 - length;
        int srcPos = 4 - startY * 4;
        final int size = decodeA * 2 + 1;
        final byte[] dst = new byte[size];
        int i = 0;
        if (null == table) {
            int start = srcPos;
            srcPos++;
            x = start + size;
        }
        while (true) {
            int next = i + 1;
            dst[i] = (byte) x;
            if (next == size) {
                // This String constructor sets each char to the byte's unsigned value with a zero
                // high byte.
                out[0] = new String(dst, 0);
                return;
            }
            byte delta = table[srcPos];
            srcPos++;
            x += delta;
            i = next;
        }
    }

    /**
     * The unchecked cast lets any Throwable escape undeclared; the RuntimeException return type
     * only allows call sites to write throw rethrow(t), since the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
