/*
 * Narrows a list of countries by a typed query for an Android Filter and reports the matches to a
 * listener. performFiltering, which the Filter base runs on a worker thread, splits the trimmed
 * query into tokens. It passes each token through filterByText, so each pass narrows the list left
 * by the one before, then sorts the survivors with this object's compare and returns their names.
 * publishResults then hands the stored filtered list and those names to FilterListener.publish.
 * The separator and the comparison text come from decodeString, which rebuilds strings from the
 * static cipherTable and cipherKey through methods looked up by reflection and cached in
 * ReflectionCache.
 */
package com.pelvinex.android.vdca.vtns.search.view;

import android.graphics.Color;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Filter;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.strings.SearchResultComparator;
import com.pelvinex.android.vdca.app.util.CipherState;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * Acts as its own Comparator so performFiltering can pass this to Collections.sort. compare casts
 * both arguments to CountryItem, so a list of any other element type fails with
 * ClassCastException.
 */
public final class SearchFilter extends Filter implements Comparator {
    /**
     * Source bytes whose running sums decodeMethodName turns into method names for reflective
     * lookups. initStatics assigns it.
     */
    private static byte[] nameBytes = null;
    private static int nameSeed = 0;
    /**
     * Counters advanced inside decodeString. Every update takes a non-negative sum modulo 128, so
     * these values stay in 0 to 127.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    /**
     * Counters advanced by the filtering and comparing methods. They follow the same modulo-128
     * rule, and being static they are shared by every instance.
     */
    private static int flowCounter;
    private static int flowSeed;
    /**
     * Encoded table and key used by decodeString. Both are mapped through a reflective char
     * function before use; the table then serves as a grid and the key as the grid width.
     */
    private static char[] cipherTable;
    private static char cipherKey;
    /**
     * Result of the latest performFiltering run. publishResults reads it later, so this field
     * carries state between the two calls.
     */
    private List<CountryItem> filtered;
    /**
     * Full source list. It is kept by reference, and each filtering run starts from it.
     */
    private List<CountryItem> entries;
    /**
     * Starts as the caller's own list. publishResults either replaces it with the result names or
     * clears it, so an empty first result empties the caller's list.
     */
    private List<String> names;
    private FilterListener listener;

    static {
        // Runs before the remaining assignments, so nameBytes is set before any decode path can
        // read it.
        initStatics();
        decodeCounter = 0;
        decodeSeed = 1;
        flowCounter = 0;
        flowSeed = 1;
        cipherTable = new char[]{'\uc154'};
        cipherKey = '\uf4ef';
    }

    @Override
    public int compare(Object entry1, Object entry2) {
        int unused = 2 % 2;
        int step = flowCounter + 105;
        flowSeed = step % 128;
        int parity = step % 2;
        // The order comes from compareEntries, which delegates to SearchResultComparator.
        int result = compareEntries((CountryItem) entry1, (CountryItem) entry2);
        int next = flowSeed + 7;
        flowCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    /**
     * Lists are stored by reference, not copied. filtered starts as an empty list, so a
     * publishResults call before any filtering passes an empty list to the listener.
     */
    public SearchFilter(List<CountryItem> entries, List<String> names, FilterListener listener) {
        this.filtered = new ArrayList();
        this.entries = entries;
        this.names = names;
        this.listener = listener;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        int unused = 2 % 2;
        FilterResults rv = new FilterResults();
        // A null or empty constraint skips all work and returns FilterResults with count 0 and no
        // values. publishResults treats that the same as finding no match.
        if (constraint != null && constraint.length() != 0) {
            String normalizedConstraint = constraint.toString().trim();
            long threadTime = SystemClock.currentThreadTimeMillis();
            // The sign of the thread CPU time, folded to -1, 0 or 1, is used as the decode length
            // for the separator.
            int separatorLength = threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1;
            int index = 0;
            byte separatorKey = (byte) (74 - Color.red(0));
            Object[] dc = new Object[1];
            decodeString(separatorLength, "", separatorKey, dc);
            // The decoded separator is used as a regular expression by split.
            String[] tokens = normalizedConstraint.split(((String) dc[0]).intern());
            // Each token pass narrows the previous result, so an item must match every token to
            // survive. If split yields no tokens, filtered stays the entries list itself, and the
            // sort below reorders the caller's list in place.
            this.filtered = this.entries;
            int tokenCount = tokens.length;
            while (index < tokenCount) {
                String token = tokens[index];
                this.filtered = this.filterByText(this.filtered, token);
                index++;
                int step = flowSeed + 79;
                flowCounter = step % 128;
                int parity = step % 2;
            }
            // Sorts with this object as Comparator, which routes every comparison through
            // compareEntries.
            Collections.sort(this.filtered, this);
            ArrayList list = new ArrayList<>();
            Iterator<CountryItem> iterator = this.filtered.iterator();
            while (iterator.hasNext()) {
                int step = flowSeed + 107;
                flowCounter = step % 128;
                if (step % 2 != 0) {
                    list.add(iterator.next().getName());
                    ((Object) null).hashCode();
                    throw null;
                }
                // Only names go into FilterResults. The CountryItem list stays in filtered, where
                // publishResults picks it up.
                list.add(iterator.next().getName());
            }
            rv.values = list;
            rv.count = list.size();
        }
        return rv;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        int unused = 2 % 2;
        int step = flowCounter + 67;
        flowSeed = step % 128;
        int parity = step % 2;
        // Count is 0 both when nothing matched and when performFiltering skipped an empty
        // constraint.
        if (results.count > 0) {
            // results.values is the ArrayList of names built in performFiltering.
            this.names = (ArrayList) results.values;
            int next = flowCounter + 39;
            flowSeed = next % 128;
            int nextParity = next % 2;
        } else {
            this.names.clear();
        }
        // filtered is not reset for an empty constraint, so in that case the previous run's items
        // are published beside the cleared names.
        this.listener.publish(this.filtered, this.names);
    }

    private List<CountryItem> filterByText(List<CountryItem> countries, String text) {
        int unused = 2 % 2;
        // The length and key for this decode come from platform values and are passed on
        // unchanged.
        int emptyLength = 1 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        byte emptyKey = (byte) (74 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
        Object[] dc = new Object[1];
        decodeString(emptyLength, "", emptyKey, dc);
        // When the token equals the decoded string, it does not narrow the list. A copy is
        // returned, so the later sort never reorders the caller's countries list.
        if (text.equals(((String) dc[0]).intern())) {
            return new ArrayList<>(countries);
        }
        List<CountryItem> list = new ArrayList<>();
        // Only the token is lowercased. getCode() is searched exactly as stored, so letter case on
        // the code side still affects matching.
        String s = text.toLowerCase();
        Iterator<CountryItem> iterator = countries.iterator();
        while (iterator.hasNext()) {
            int step = flowSeed + 59;
            flowCounter = step % 128;
            if (step % 2 != 0) {
                iterator.next().getCode().indexOf(s);
                throw null;
            }
            CountryItem country = iterator.next();
            // indexOf gives the match position, or -1 when the code does not contain the token.
            int itemIndex = country.getCode().indexOf(s);
            if (itemIndex >= 0) {
                // The match position replaces the item's order when it is smaller. For example,
                // code "abcdef" with token "cd" gives index 2: an item with order 5 is rebuilt
                // with order 2, while an item with order 1 keeps 1. The other fields are copied
                // through their getters into a new item.
                list.add(CountryItem.createWithOrder(country.getName(), Math.min(itemIndex, country.getOrder()), country.getCode(), country.getSubtext(), country.getRegion(), country.getSummary(), country.getNote()));
            }
            int next = flowCounter + 17;
            flowSeed = next % 128;
            if (next % 2 == 0) {
                int unusedQuotient = 4 / 5;
            }
        }
        int step = flowCounter + 55;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return list;
    }

    /**
     * The ordering comes entirely from SearchResultComparator.compareResults. The counter updates
     * around it do not change the result.
     */
    public int compareEntries(CountryItem entry1, CountryItem entry2) {
        int unused = 2 % 2;
        int step = flowCounter + 23;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            SearchResultComparator.compareResults(entry1, entry2);
            throw null;
        }
        int result = SearchResultComparator.compareResults(entry1, entry2);
        int next = flowSeed + 31;
        flowCounter = next % 128;
        int nextParity = next % 2;
        return result;
    }

    // Decodes an obfuscated string pairwise through a substitution table whose entries are resolved reflectively.
    private static void decodeString(int length, String encoded, byte key, Object[] out) {
        // An empty encoded string returns at once, without touching the table, the counters or the
        // reflective methods.
        if ("".equals(encoded)) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            // Characters are taken from the encoded text. The pair loop below reads them two at a
            // time, up to the given length.
            char[] chars = encoded != null ? encoded.toCharArray() : null;
            CipherState state = new CipherState();
            char[] table = cipherTable;
            Throwable failure;
            // Any reflective failure leaves this labelled block with failure set, so no output is
            // written and the error is rethrown after the block.
            decode: {
                if (table != null) {
                    int step = decodeSeed + 65;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    int tableLength = table.length;
                    // Each table char is mapped through a public static method that takes an int
                    // and returns a Character. The mapped copy replaces table only within this
                    // call, so cipherTable itself stays encoded.
                    char[] decodedTable = new char[tableLength];
                    for (int index = 0; index < tableLength; index++) {
                        char original = table[index];
                        char mapped;
                        try {
                            Object[] args = {(int) original};
                            // Reflective methods are cached under fixed int keys, so each lookup
                            // and name build happens at most once while the cache keeps the entry.
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.lookupClass(935
                                        - (KeyEvent.getMaxKeyCode() >> 16),
                                        34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                        (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                byte nameLength = (byte) 0;
                                byte nameStart = (byte) nameLength;
                                Object[] name = new Object[1];
                                // Builds the method name from nameBytes. With a length seed of 0
                                // the name is a single byte.
                                decodeMethodName(nameLength, nameStart, (byte) (nameStart - 1), name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            // The target is invoked with a null receiver, so it must be static.
                            mapped = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        decodedTable[index] = mapped;
                    }
                    table = decodedTable;
                }
                char keySource = cipherKey;
                char decodedKey;
                try {
                    Object[] args = {(int) keySource};
                    // This reuses the same cache key as the table mapping, so the key char goes
                    // through the same method.
                    Object method = ReflectionCache.methodCache.get(-1245877677);
                    if (method == null) {
                        int classId = 935 - View.MeasureSpec.getMode(0);
                        int nameId = (byte) KeyEvent.getModifierMetaStateMask() + 36;
                        long cpuTime = android.os.Process.getElapsedCpuTime();
                        Class owner = (Class) ReflectionCache.lookupClass(classId, nameId,
                                (char) ((cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1) - 1));
                        byte nameLength = (byte) 0;
                        byte nameStart = (byte) nameLength;
                        Object[] name = new Object[1];
                        decodeMethodName(nameLength, nameStart, (byte) (nameStart - 1), name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(-1245877677, method);
                    }
                    decodedKey = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                // For an odd length, the last char is decoded alone by subtracting key, and pairs
                // cover the rest. For length 5, pairLength is 4 and result[4] = chars[4] - key.
                char[] result = new char[length];
                int pairLength;
                if (length % 2 != 0) {
                    int seed = decodeSeed;
                    int step = seed + 109;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    pairLength = length - 1;
                    result[pairLength] = (char) (chars[pairLength] - key);
                    int next = seed + 43;
                    decodeCounter = next % 128;
                    int nextParity = next % 2;
                } else {
                    pairLength = length;
                }
                if (pairLength > 1) {
                    state.position = 0;
                    while (state.position < pairLength) {
                        state.first = chars[state.position];
                        state.second = chars[state.position + 1];
                        // A pair of equal chars bypasses the grid: both chars simply have key
                        // subtracted.
                        if (state.first == state.second) {
                            result[state.position] = (char) (state.first - key);
                            result[state.position + 1] = (char) (state.second - key);
                        } else {
                            int column;
                            try {
                                Object[] args = new Object[13];
                                // The same state object fills every object slot of the call. None
                                // of the row and column fields read below is assigned in this
                                // method, so their values depend on this call.
                                args[12] = state;
                                args[11] = (int) decodedKey;
                                args[10] = state;
                                args[9] = state;
                                args[8] = (int) decodedKey;
                                args[7] = state;
                                args[6] = state;
                                args[5] = (int) decodedKey;
                                args[4] = state;
                                args[3] = state;
                                args[2] = (int) decodedKey;
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(811414467);
                                if (method == null) {
                                    int classId = (android.os.Process.myPid() >> 22) + 449;
                                    int nameId = TextUtils.indexOf("", '0') + 43;
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    Class owner = (Class) ReflectionCache.lookupClass(classId, nameId,
                                            (char) (21037 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1)));
                                    byte nameLength = (byte) 0;
                                    byte nameStart = (byte) (nameLength + 3);
                                    Object[] name = new Object[1];
                                    decodeMethodName(nameLength, nameStart, (byte) (nameStart - 4), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(811414467, method);
                                }
                                // The returned column is compared with state.secondColumn to pick
                                // one of three cases: same column, same row, or neither.
                                column = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            if (column == state.secondColumn) {
                                int shiftedIndex;
                                try {
                                    Object[] args = new Object[11];
                                    args[10] = state;
                                    args[9] = (int) decodedKey;
                                    args[8] = state;
                                    args[7] = (int) decodedKey;
                                    args[6] = (int) decodedKey;
                                    args[5] = state;
                                    args[4] = state;
                                    args[3] = (int) decodedKey;
                                    args[2] = (int) decodedKey;
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-2055731456);
                                    if (method == null) {
                                        long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        long actionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class owner = (Class) ReflectionCache.lookupClass(1536
                                                - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1),
                                                (actionKeyTimeout < 0L ? -1 : actionKeyTimeout == 0L ? 0 : 1)
                                                + 34, (char) (ViewConfiguration.getTouchSlop() >> 8));
                                        byte nameStart = (byte) nameBytes.length;
                                        Object[] name = new Object[1];
                                        decodeMethodName((byte) 0, nameStart, (byte) (nameStart - 5), name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(-2055731456, method);
                                    }
                                    // In the same-column case, the first char's grid index comes
                                    // from this second reflective method. The second char's index
                                    // is computed directly below.
                                    shiftedIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    failure = e;
                                    break decode;
                                }
                                // A grid index is row times the decoded key plus column, so the
                                // decoded key acts as the grid width.
                                int secondIndex = state.secondRow * decodedKey + state.secondColumn;
                                result[state.position] = table[shiftedIndex];
                                result[state.position + 1] = table[secondIndex];
                            } else if (state.firstRow == state.secondRow) {
                                int step = decodeSeed + 35;
                                decodeCounter = step % 128;
                                int parity = step % 2;
                                // In the same-row case, both columns move back one with
                                // wrap-around. Adding decodedKey before the modulo keeps the
                                // result non-negative: with width 5, column 0 becomes (0 + 5 - 1)
                                // % 5 = 4, which in row 1 gives index 9.
                                state.firstColumn = (state.firstColumn + decodedKey - 1) % decodedKey;
                                state.secondColumn = (state.secondColumn + decodedKey - 1) % decodedKey;
                                int firstIndex = state.firstRow * decodedKey + state.firstColumn;
                                int secondIndex = state.secondRow * decodedKey + state.secondColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                            } else {
                                // When row and column both differ, the two chars swap columns and
                                // each keeps its own row.
                                int firstIndex = state.firstRow * decodedKey + state.secondColumn;
                                int secondIndex = state.secondRow * decodedKey + state.firstColumn;
                                result[state.position] = table[firstIndex];
                                result[state.position + 1] = table[secondIndex];
                            }
                        }
                        state.position += 2;
                    }
                }
                for (int index = 0; index < length; index++) {
                    int step = decodeSeed + 69;
                    decodeCounter = step % 128;
                    int parity = step % 2;
                    // The XOR mask is applied to every char, including the odd last char and
                    // equal-pair chars decoded without the grid.
                    result[index] ^= 0x359a;
                }
                String decoded = new String(result);
                int step = decodeCounter + 109;
                decodeSeed = step % 128;
                if (step % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                // The decoded string is returned through out[0]; the method's own return type is
                // void.
                out[0] = decoded;
                return;
            }
            // Method.invoke wraps errors thrown by the target in InvocationTargetException. Its
            // cause is rethrown when present, so callers see the original error.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable e) {
            // rethrow passes the throwable on unchanged, including checked exceptions, without
            // declaring them.
            throw rethrow(e);
        }
    }

    // Builds a reflective method name from the running sums of nameBytes.
    private static void decodeMethodName(byte lengthSeed, int start, short offset, Object[] out) {
        // The first byte is start * 2 + 103, and each later byte adds the next source entry,
        // reading from index offset + 5 onward. With lengthSeed 1 the name has 3 bytes: v, v +
        // source[offset + 5], and v + source[offset + 5] + source[offset + 6].
        int value = start * 2 + 103;
        int position = offset + 4;
        int length = lengthSeed * 2 + 1;
        byte[] source = nameBytes;
        byte[] result = new byte[length];
        int index;
        // With no source array, the start value is shifted by position instead. Length 1 then
        // writes a single byte and never reads source.
        if (source == null) {
            value += position;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                // The String(byte[], int) constructor with hibyte 0 maps each byte to a char in 0
                // to 255.
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value += source[position];
            index = next;
        }
    }

    static void initStatics() {
        // Assigns the byte source read by decodeMethodName.
        nameBytes = new byte[]{};
        nameSeed = 221;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to the inferred T lets a checked Throwable escape without a throws
        // clause. The RuntimeException return type lets callers write throw rethrow(e), so the
        // compiler sees the path end.
        throw (T) thrown;
    }

    public interface FilterListener {
        /**
         * Called from publishResults with the filtered items and their names, or with the cleared
         * names list when there is no result.
         */
        void publish(List<CountryItem> list, List<String> list2);
    }
}
