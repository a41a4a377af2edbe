/*
 * Backs a trip list. load() passes a user id to the repository, updateItineraries() and refresh()
 * publish itinerary lists or an error text through LiveData, and formatItinerary() turns one
 * itinerary's destinations into a sorted, localized, length-limited text. buildDestinationList()
 * fills the shared destinations field, which truncateToLength() and dispatch() read afterwards, so
 * they must run in that order on the same instance. Most methods also step the static stateIndex
 * and stateCounter modulo 128 and branch on their parity. Constant strings come from
 * decryptString(), which maps keyChars through methods found by reflection and cached in
 * ReflectionCache.methodCache.
 */
package com.pelvinex.android.vdca.app.itinerary2;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.rest.model.travel.Destination;
import com.pelvinex.android.common.rest.model.travel.Itinerary;
import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.strings.LocalizedStrings;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public final class TripsViewModel extends ViewModel {
    private MutableLiveData<List<Itinerary>> itineraries = new MutableLiveData<>();
    private MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Read only to fetch the technical error text in updateItineraries().
     */
    private ResourceHelper resources;

    /**
     * Set after construction by field injection; load() and refresh() need it present.
     */
    @Inject
    public ItineraryRepository repository;

    /**
     * Creates a new ViewModel with required dependencies injected by Daggers Generated code.
     */
    @Inject
    public TripsViewModel(ResourceHelper resources) {
        this.resources = resources;
    }

    /**
     * Sets stateIndex to (stateCounter + 3) % 128, hands the id to the repository, then sets
     * stateCounter to (stateIndex + 99) % 128. For example, stateCounter 1 gives stateIndex 4 and
     * then stateCounter 103.
     */
    public void load(String personalIdentifier) {
        int unused = 2 % 2;
        int step = stateCounter + 3;
        stateIndex = step % 128;
        if (step % 2 != 0) {
            this.repository.setUserId(personalIdentifier);
            int trap = 56 / 0;
        } else {
            this.repository.setUserId(personalIdentifier);
        }
        int after = stateIndex + 99;
        stateCounter = after % 128;
        int parity = after % 2;
    }

    public void updateItineraries(List<Itinerary> itineraries) {
        int unused = 2 % 2;
        int step = stateCounter + 111;
        stateIndex = step % 128;
        int parity = step % 2;
        // hasConnection() reports whether the LocalizedStrings instance has entries. When it has
        // none, the technical error text goes to errorMessage and the given list is not published.
        if (!hasConnection()) {
            errorMessage.setValue(resources.getString(R.string.technical_error_message));
        } else {
            int next = stateCounter + 51;
            stateIndex = next % 128;
            int nextParity = next % 2;
            this.itineraries.setValue(itineraries);
            int last = stateCounter + 71;
            stateIndex = last % 128;
            if (last % 2 != 0) {
                int trap = 79 / 0;
            }
        }
    }

    public LiveData<String> getErrorMessage() {
        int unused = 2 % 2;
        int step = stateIndex + 71;
        stateCounter = step % 128;
        int parity = step % 2;
        // The mutable backing field is returned typed as LiveData, so callers can observe it but
        // cannot set it through this type.
        MutableLiveData<String> message = this.errorMessage;
        if (parity == 0) {
            int trap = 25 / 0;
        }
        return message;
    }

    public LiveData<List<Itinerary>> getItineraries() {
        int unused = 2 % 2;
        int step = stateCounter + 91;
        int index = stateIndex = step % 128;
        int parity = step % 2;
        MutableLiveData<List<Itinerary>> result = this.itineraries;
        int after = index + 25;
        stateCounter = after % 128;
        int afterParity = after % 2;
        return result;
    }

    public void refresh() {
        int unused = 2 % 2;
        int step = stateIndex + 5;
        stateCounter = step % 128;
        if (step % 2 == 0) {
            itineraries.setValue(repository.getCachedItineraries());
            ((Object) null).hashCode();
            throw null;
        }
        // Republishes the repository's cached itineraries without starting a new load.
        itineraries.setValue(repository.getCachedItineraries());
        int after = stateIndex + 57;
        stateCounter = after % 128;
        if (after % 2 == 0) {
            int trap = 10 / 0;
        }
    }

    /**
     * Written by buildDestinationList() and read by truncateToLength() and dispatch(). It holds
     * the unique, non-empty localized names of the last itinerary built, in sorted order.
     */
    private ArrayList<String> destinations;

    private StringBuilder buildDestinationList(List<Destination> destinationList) {
        int unused = 2 % 2;
        StringBuilder sb = new StringBuilder();
        // A fresh list replaces the old one on every call, so names from an earlier itinerary do
        // not carry into the next.
        destinations = new ArrayList<>();

        String loc;
        int s = destinationList.size();
        int i = 0;
        while (i < s) {
            int step = stateCounter + 109;
            stateIndex = step % 128;
            Object[] lookupArgs = new Object[2];
            // Each destination's numeric country code is resolved through
            // LocalizedStrings.dispatch, with the shared instance as the first argument and the
            // code as the second. The result is cast to String.
            String code = destinationList.get(i).getNumericalCountryCode();
            LocalizedStrings strings = (LocalizedStrings) (lookupArgs[0] = LocalizedStrings.getInstance());
            lookupArgs[1] = code;
            loc = (String) LocalizedStrings.dispatch(lookupArgs, -753361513, 753361513,
                    System.identityHashCode(strings));
            if (step % 2 != 0) {
                destinations.contains(loc);
                throw null;
            }
            // Duplicates and empty names are dropped. For example, codes resolving to B, A, B and
            // an empty name keep only B and A.
            if (!destinations.contains(loc) && !loc.equals(""))
                destinations.add(loc);
            i++;
        }

        // Sorting after deduplication puts the joined text in natural String order whatever the
        // input order was; B, A becomes A, B.
        Collections.sort(destinations);
        s = destinations.size();
        int sortStep = stateIndex + 125;
        stateCounter = sortStep % 128;
        int sortParity = sortStep % 2;
        for (i = 0; i < s; i++) {
            int step = stateIndex + 97;
            stateCounter = step % 128;
            loc = destinations.get(i);
            // On even steps, i == s + 4 never holds inside the loop. On odd steps, the
            // second-to-last name takes this branch, which likewise appends a decoded string after
            // the name.
            boolean separatedEarly = step % 2 == 0 ? i == s + 4 : i == s - 2;
            if (separatedEarly) {
                StringBuilder target = sb.append(loc);
                int key = 127 - View.MeasureSpec.getSize(0);
                Object[] decoded = new Object[1];
                decryptString(null, "", null, key, decoded);
                target.append(((String) decoded[0]).intern());
                continue;
            }
            // Only the last name gets no trailing decoded string, so the text ends with a name.
            // For A, B, C the result is A, decoded string, B, decoded string, C.
            if (i == s - 1) {
                int last = stateCounter + 13;
                stateIndex = last % 128;
                int lastParity = last % 2;
                sb.append(loc);
            } else {
                StringBuilder target = sb.append(loc);
                int key = TextUtils.indexOf("", '0', 0, 0) + 128;
                Object[] decoded = new Object[1];
                decryptString(null, "", null, key, decoded);
                target.append(((String) decoded[0]).intern());
            }
        }

        return sb;
    }

    public String formatItinerary(Itinerary itinerary, int n, int length, String moreLabel) {
        int unused = 2 % 2;
        // Appending "" turns the builder into a String. This call also refreshes destinations,
        // which truncateToLength() relies on.
        String localizedDestinations = buildDestinationList(itinerary.getDestinations()) + "";

        // n must not be zero; with length 40 and n 2 the limit is 20 characters.
        int numDestinationsToShow = computeChunkSize(n, length);

        // The comparison counts every character of the joined text, decoded strings included.
        if (localizedDestinations.length() <= numDestinationsToShow) {
            int step = stateIndex + 97;
            stateCounter = step % 128;
            if (step % 2 == 0) {
                int trap = 69 / 0;
            }
            return localizedDestinations;
        } else {
            // Text over the limit is rebuilt from the destinations list rather than cut from
            // localizedDestinations.
            String truncated = truncateToLength(numDestinationsToShow, moreLabel);
            int step = stateIndex + 49;
            stateCounter = step % 128;
            if (step % 2 == 0) {
                throw null;
            }
            return truncated;
        }
    }

    private int computeChunkSize(int n, int length) {
        int unused = 2 % 2;
        int step = stateIndex + 111;
        int index = stateCounter = step % 128;
        int parity = step % 2;
        // Integer division rounds down, so 45 / 2 gives 22. An n of zero throws
        // ArithmeticException.
        int x = length / n;
        int after = index + 13;
        stateIndex = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
        return x;
    }

    private String truncateToLength(int targetLen, String moreLabel) {
        int unused = 2 % 2;
        int s = destinations.size();
        List<String> truncList = new ArrayList<>();
        // Names are added one at a time until the bracketed list form grows past the limit.
        for (int i = 0; i < s; i++) {
            int step = stateCounter + 77;
            stateIndex = step % 128;
            int parity = step % 2;
            truncList.add(destinations.get(i));
            // toString() gives a bracketed, comma-separated form; [A, B] has length 6, and
            // subtracting 2 leaves 4. The limit keeps 4 characters in reserve, so targetLen 8
            // accepts [A, B] (4 > 4 is false) but rejects [A, B, C] (7 > 4).
            if (truncList.toString().length() - 2 > targetLen - 4) {
                int cut = stateCounter + 19;
                stateIndex = cut % 128;
                int cutParity = cut % 2;
                // truncList has exactly i + 1 entries here, so remove(i) drops the name just
                // added, and the loop stops at the first name that does not fit.
                truncList.remove(i);
                break;
            }
        }

        String listText = truncList.toString();
        int firstKey = 127 - View.MeasureSpec.getSize(0);
        Object[] firstDecoded = new Object[1];
        decryptString(null, "", null, firstKey, firstDecoded);
        // replace removes every occurrence of the first decoded string from the list text. The
        // next replace does the same with a second decoded string.
        String partlyTrimmed = listText.replace(((String) firstDecoded[0]).intern(), "");
        int secondKey = Gravity.getAbsoluteGravity(0, 0) + 127;
        Object[] secondDecoded = new Object[1];
        decryptString(null, "", null, secondKey, secondDecoded);
        String truncated = partlyTrimmed.replace(((String) secondDecoded[0]).intern(), "");

        // numTruncated counts the names left out; 5 names with 3 kept give 2.
        int numTruncated = s - truncList.size();
        String morePagesResult;
        // When even the first name did not fit, dispatch() shortens that name instead. It passes
        // count s and hiddenCount numTruncated - 1.
        if (numTruncated == s) {
            morePagesResult = (String) dispatch(new Object[]{this, Integer.valueOf(targetLen), Integer.valueOf(s),
                    Integer.valueOf(numTruncated - 1), moreLabel}, 1079438742, -1079438742, targetLen);
        } else {
            int thirdKey = 127 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            Object[] thirdDecoded = new Object[1];
            decryptString(null, "", null, thirdKey, thirdDecoded);
            String countPrefix = ((String) thirdDecoded[0]).intern();
            int fourthKey = 127 - View.MeasureSpec.getMode(0);
            Object[] fourthDecoded = new Object[1];
            decryptString(null, "", null, fourthKey, fourthDecoded);
            // Otherwise the kept names are followed by a decoded prefix, the hidden count, another
            // decoded string and moreLabel.
            morePagesResult = truncated + countPrefix + numTruncated + ((String) fourthDecoded[0]).intern() + moreLabel;
            int step = stateIndex + 11;
            stateCounter = step % 128;
            int parity = step % 2;
        }
        return morePagesResult;
    }

    private boolean hasConnection() {
        int unused = 2 % 2;
        int step = stateCounter + 57;
        stateIndex = step % 128;
        int parity = step % 2;
        // The result comes only from LocalizedStrings.getInstance().hasEntries().
        boolean result = LocalizedStrings.getInstance().hasEntries();
        if (parity != 0) {
            int trap = 21 / 0;
        }
        return result;
    }

    private String formatWithIndex(int maxLength, int count, int hiddenCount, String moreLabel) {
        // Uses the same argument layout as truncateToLength(): this, maxLength, count, hiddenCount
        // and moreLabel. dispatch() reads only args, not its three int parameters.
        return (String) dispatch(new Object[]{this, Integer.valueOf(maxLength), Integer.valueOf(count),
                Integer.valueOf(hiddenCount), moreLabel}, 1079438742, -1079438742, maxLength);
    }

    /**
     * Counters touched only inside decryptString(), each stepped modulo 128 like stateIndex and
     * stateCounter.
     */
    private static int cursorA = 0;
    private static int cursorB = 1;

    /**
     * Static, so every instance and the static dispatch() share and overwrite the same two
     * counters.
     */
    private static int stateIndex = 0;
    private static int stateCounter = 1;

    /**
     * decryptString() maps this table element by element, then indexes the mapped copy to produce
     * output chars.
     */
    private static char[] keyChars = new char[]{};
    /**
     * Passed to a reflectively found method whose Integer result becomes the offset subtracted in
     * decryptString().
     */
    private static int keySeed = 1445548095;
    /**
     * Together with useInverse, selects which of the three output loops in decryptString() runs.
     * With useInverse true, the cipherText loop is used.
     */
    private static boolean useDirect = true;

    private static boolean useInverse = true;

    /**
     * Set by initData() from the static initializer and read by decodeKeyName() as its source of
     * additive steps.
     */
    private static byte[] dataBytes;
    private static int dataOffset;

    static {
        initData();
    }

    private static void initData() {
        dataBytes = new byte[]{};
        dataOffset = 44;
    }

    // Builds a method name from the bytes in dataBytes into result[0].
    private static void decodeKeyName(int obfNameLen, short nameDecodeKey, int encodedOffset, Object[] result) {
        // Each output byte is a running sum: a start value plus successive bytes of dataBytes from
        // encodedOffset + 5 on. The result length comes from nameDecodeKey alone.
        int startDecodeOffset = encodedOffset + 4;
        byte[] clearTextStr = dataBytes;

        int addAddend = obfNameLen * 54 + 67;
        int mulOperand = 1 - nameDecodeKey * 3;

        byte[] thisIsStuff = new byte[mulOperand];

        int decodedNameIdx;
        // When dataBytes is null the start value changes. A one-byte result returns before
        // dataBytes is ever read.
        if (clearTextStr == null) {
            addAddend = mulOperand + startDecodeOffset;
            decodedNameIdx = 0;
        } else {
            decodedNameIdx = 0;
        }

        while (true) {
            startDecodeOffset++;
            int nextNameIdx = decodedNameIdx + 1;
            thisIsStuff[decodedNameIdx] = (byte) addAddend;
            if (nextNameIdx == mulOperand) {
                // The String(byte[], int) constructor sets each char's high byte to 0, so each
                // byte becomes one char without a charset.
                result[0] = new String(thisIsStuff, 0);
                return;
            }
            addAddend += clearTextStr[startDecodeOffset];
            decodedNameIdx = nextNameIdx;
        }
    }

    // Shortens the first destination so that it fits and appends the number of hidden destinations.
    public static Object dispatch(Object[] args, int op1, int op2, int op3) {
        TripsViewModel self = (TripsViewModel) args[0];
        int maxLength = ((Number) args[1]).intValue();
        int count = ((Number) args[2]).intValue();
        int hiddenCount = ((Number) args[3]).intValue();
        String moreLabel = (String) args[4];
        int unused = 2 % 2;
        int step = stateCounter + 125;
        stateIndex = step % 128;
        int parity = step % 2;

        String str;
        // Uses the list from the latest buildDestinationList(). An empty list yields an empty
        // string, which is returned unchanged.
        if (!self.destinations.isEmpty()) {
            str = self.destinations.get(0);
            int after = stateIndex + 79;
            stateCounter = after % 128;
            int afterParity = after % 2;
        } else {
            str = "";
        }
        // Shortening happens only for a non-empty first name and a count other than 1.
        if (str != null && !str.isEmpty() && count != 1) {
            int firstKey = 126 - ImageFormat.getBitsPerPixel(0);
            Object[] firstDecoded = new Object[1];
            decryptString(null, "", null, firstKey, firstDecoded);
            String firstPart = ((String) firstDecoded[0]).intern();
            int secondKey = 126 - ExpandableListView.getPackedPositionChild(0L);
            Object[] secondDecoded = new Object[1];
            decryptString(null, "", null, secondKey, secondDecoded);
            String suffix = firstPart + hiddenCount + ((String) secondDecoded[0]).intern() + moreLabel;
            // Seven characters are reserved, so maxLength must be between 7 and the name length
            // plus 7 for substring to succeed. For example, maxLength 20 keeps the first 13
            // characters.
            maxLength -= 7;
            String nextStr = str.substring(0, maxLength);
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int thirdKey = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 127;
            Object[] thirdDecoded = new Object[1];
            decryptString(null, "", null, thirdKey, thirdDecoded);
            // The result is the shortened name, a trimmed decoded string, then the suffix made of
            // the hidden count and moreLabel.
            str = nextStr + ((String) thirdDecoded[0]).intern().trim() + suffix;
        }

        return str;
    }

    // Decodes an obfuscated string constant into result[0].
    private static void decryptString(int[] chars, String cipherString, String decryptKey, int encryptShift, Object[] result) {
        try {
            Object cipherValue = cipherString;
            int unused = 2 % 2;
            Object keyValue;
            if (decryptKey != null) {
                keyValue = decryptKey.toCharArray();
                int step = cursorB + 45;
                cursorA = step % 128;
                int parity = step % 2;
            } else {
                keyValue = decryptKey;
            }
            // decKey is the char array of decryptKey, or null when no key is given.
            char[] decKey = (char[]) keyValue;
            if (cipherString != null) {
                int step = cursorA + 55;
                cursorB = step % 128;
                if (step % 2 == 0) {
                    cipherString.getBytes("ISO-8859-1");
                    ((Object) null).hashCode();
                    throw null;
                }
                // cipherString is read as ISO-8859-1 bytes, one byte per char.
                cipherValue = cipherString.getBytes("ISO-8859-1");
            }
            byte[] cipherText = (byte[]) cipherValue;
            IndexRange range = new IndexRange();
            char[] table = keyChars;
            Throwable failure;
            decode: {
                // When keyChars is set, each of its chars passes through a static int method found
                // by reflection. The mapped table replaces keyChars for this call only.
                if (table != null) {
                    int step = cursorB + 15;
                    cursorA = step % 128;
                    int length;
                    char[] mapped;
                    int position;
                    if (step % 2 != 0) {
                        length = table.length;
                        mapped = new char[length];
                        position = 1;
                    } else {
                        length = table.length;
                        mapped = new char[length];
                        position = 0;
                    }
                    for (; position < length; position++) {
                        int next = cursorA + 119;
                        cursorB = next % 128;
                        int nextParity = next % 2;
                        char original = table[position];
                        char converted;
                        try {
                            Object[] callArgs = {(int) original};
                            // The Method is cached under a fixed key in
                            // ReflectionCache.methodCache, so the class and name lookup run only
                            // on a cache miss.
                            Object method = ReflectionCache.methodCache.get(844744935);
                            if (method == null) {
                                float fraction = TypedValue.complexToFloat(0);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class owner = (Class) ReflectionCache.loadClass(1570
                                        - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1),
                                        (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 36,
                                        (char) (2972 - TextUtils.indexOf("", '0', 0)));
                                byte firstByte = (byte) 1;
                                byte secondByte = (byte) (firstByte - 1);
                                Object[] nameResult = new Object[1];
                                decodeKeyName(firstByte, secondByte, (byte) (secondByte - 1), nameResult);
                                method = owner.getMethod((String) nameResult[0], int.class);
                                ReflectionCache.methodCache.put(844744935, method);
                            }
                            converted = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable caught) {
                            // Any failure from lookup or invocation leaves the labeled block and
                            // is rethrown below.
                            failure = caught;
                            break decode;
                        }
                        mapped[position] = converted;
                    }
                    table = mapped;
                }
                // offset comes from keySeed through a second cached reflective method and is
                // subtracted from every output char.
                int seed = keySeed;
                int offset;
                try {
                    Object[] callArgs = {seed};
                    Object method = ReflectionCache.methodCache.get(843897544);
                    if (method == null) {
                        int classKey = (byte) KeyEvent.getModifierMetaStateMask() + 1642;
                        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class owner = (Class) ReflectionCache.loadClass(classKey,
                                (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 35,
                                (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 500));
                        byte firstByte = (byte) 0;
                        byte secondByte = (byte) firstByte;
                        Object[] nameResult = new Object[1];
                        decodeKeyName(firstByte, secondByte, (byte) (secondByte - 1), nameResult);
                        method = owner.getMethod((String) nameResult[0], int.class);
                        ReflectionCache.methodCache.put(843897544, method);
                    }
                    offset = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable caught) {
                    failure = caught;
                    break decode;
                }
                // With useInverse true, the cipherText loop below runs. The other two loops read
                // decKey or chars instead.
                if (!useInverse) {
                    if (useDirect) {
                        range.length = decKey.length;
                        char[] output = new char[range.length];
                        range.index = 0;
                        while (range.index < range.length) {
                            int step = cursorA + 71;
                            cursorB = step % 128;
                            if (step % 2 == 0) {
                                output[range.index] = (char) (table[decKey[range.length + 1 << range.index] >> encryptShift] >> offset);
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = range;
                                    callArgs[0] = range;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        int firstArg = Color.red(0) + 69;
                                        int secondArg = 34 - Color.green(0);
                                        long cpuTime = android.os.Process.getElapsedCpuTime();
                                        method = ((Class) ReflectionCache.loadClass(firstArg, secondArg,
                                                (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)
                                                + 52706))).getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, callArgs);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decode;
                                }
                            } else {
                                output[range.index] = (char) (table[decKey[range.length - 1 - range.index] - encryptShift] - offset);
                                try {
                                    Object[] callArgs = new Object[2];
                                    callArgs[1] = range;
                                    callArgs[0] = range;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        method = ((Class) ReflectionCache.loadClass(69
                                                - Gravity.getAbsoluteGravity(0, 0),
                                                34 - Gravity.getAbsoluteGravity(0, 0),
                                                (char) ((byte) KeyEvent.getModifierMetaStateMask() + 52708)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, callArgs);
                                } catch (Throwable caught) {
                                    failure = caught;
                                    break decode;
                                }
                            }
                        }
                        result[0] = new String(output);
                        return;
                    }
                    range.length = chars.length;
                    char[] output = new char[range.length];
                    range.index = 0;
                    while (range.index < range.length) {
                        int step = cursorB + 15;
                        cursorA = step % 128;
                        int parity = step % 2;
                        output[range.index] = (char) (table[chars[range.length - 1 - range.index] - encryptShift] - offset);
                        range.index++;
                    }
                    result[0] = new String(output);
                    return;
                }
                // Output is built back to front. Position i reads cipherText[length - 1 - i], adds
                // encryptShift and uses that as an index into table, then subtracts offset.
                range.length = cipherText.length;
                char[] output = new char[range.length];
                range.index = 0;
                while (true) {
                    if (range.index >= range.length) {
                        result[0] = new String(output);
                        return;
                    }
                    // range.index is not incremented in this loop itself; the reflective call
                    // receives range as both of its arguments.
                    output[range.index] = (char) (table[cipherText[range.length - 1 - range.index] + encryptShift] - offset);
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = range;
                        callArgs[0] = range;
                        Object method = ReflectionCache.methodCache.get(-1148378032);
                        if (method == null) {
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                            method = ((Class) ReflectionCache.loadClass((threadTime < -1L ? -1
                                    : threadTime == -1L ? 0 : 1) + 68,
                                    (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 34,
                                    (char) ((android.os.Process.myPid() >> 22) + 52707)))
                                    .getMethod("", Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1148378032, method);
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable caught) {
                        failure = caught;
                        break;
                    }
                }
            }
            // When the failure has a cause, such as the target's exception inside
            // InvocationTargetException, that cause is thrown in its place.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow() lets any Throwable, checked ones included, leave decryptString unwrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so the unchecked cast lets the original
     * Throwable escape as is. The return type allows callers to write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
