/*
 * Supplies a spinner with one row per entry of the country string-array resource, each row showing
 * the name beside one flag image. The constructor loads the names, then asks decodeChars for a
 * service name and looks up the LayoutInflater that getView later uses, so construction must
 * finish before any row is drawn. decodeChars and decodeString rebuild strings from static tables
 * that the static initializer sets up, resolving helper methods by reflection and caching them in
 * ReflectionCache.methodCache. Every public method also rewrites the shared static counters, but
 * none of the returned values are computed from them.
 */
package com.pelvinex.android.vdca.app.adapters;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.content.Context;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

public final class CountrySpinnerAdapter extends BaseAdapter {
    // Counters updated by the parity checks spread through the methods.
    private static int stateA = 0;
    private static int stateB = 1;
    private static int stateIndex = 0;
    /**
     * Only the static initializer assigns this, so every counter sum in the adapter methods starts
     * from 1; for example getCount stores 1 + 83 = 84 in stateIndex.
     */
    private static int stateFlag = 1;
    /**
     * Delta table read by decodeString; initStringBytes makes it an empty array, so a caller must
     * pass a count of zero or decodeString reads past its end.
     */
    private static byte[] stringBytes;
    private static int stringOffset;
    /**
     * Source characters for decodeChars; the static initializer leaves it empty, which makes
     * decodeChars return an empty string without reaching any reflective helper.
     */
    private static char[] charTable;
    /**
     * Passed unchanged as the third argument of the per-character combining helper in decodeChars.
     */
    private static long key;

    static {
        // Runs first so stringBytes exists before anything in the class can call decodeString.
        initStringBytes();
        stateA = 0;
        stateB = 1;
        stateIndex = 0;
        stateFlag = 1;
        charTable = new char[0];
        key = -8902319611287494605L;
    }

    private Context context;
    /**
     * Country names in resource order; the list from Arrays.asList is fixed-size, so entries can
     * be replaced but not added or removed.
     */
    private List<String> countries;
    /**
     * Set once in the constructor and used only by getView to inflate new rows.
     */
    private LayoutInflater inflater;

    /**
     * Caches a row's two child views in the row's tag so recycled rows skip findViewById.
     */
    static final class RowHolder {
        ImageView icon;
        TextView title;

        RowHolder() {
        }
    }

    public CountrySpinnerAdapter(Context context) {
        this.context = context;
        // The context is kept for the service lookup below and the names are read once here, so
        // later resource changes do not reach the list.
        countries = Arrays.asList(context.getResources().getStringArray(R.array.country_array));
        char seed = (char) (57549 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
        int offset = ViewConfiguration.getMaximumDrawingCacheSize() >> 24;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int length = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 14;
        Object[] decoded = new Object[1];
        // With charTable empty, decoded[0] becomes an empty string whatever seed, offset and
        // length are.
        decodeChars(seed, offset, length, decoded);
        // The service name is whatever AppBootstrap.settingIfEmpty returns for the decoded text
        // and the string resource id; if getSystemService finds no service by that name it gives
        // null, and the first new row in getView then throws a NullPointerException.
        inflater = (LayoutInflater) this.context.getSystemService(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.layout_inflater_service_name));
    }

    @Override
    public int getCount() {
        int zero = 2 % 2;
        int counter = stateFlag + 83;
        stateIndex = counter % 128;
        int parity = counter % 2;
        int size = this.countries.size();
        int counterAfter = stateFlag + 61;
        stateIndex = counterAfter % 128;
        if (counterAfter % 2 != 0) {
            int trap = 53 / 0;
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        int zero = 2 % 2;
        int flag = stateFlag;
        int counter = flag + 49;
        stateIndex = counter % 128;
        int parity = counter % 2;
        int counterAfter = flag + 41;
        stateIndex = counterAfter % 128;
        int parityAfter = counterAfter % 2;
        return null;
    }

    @Override
    public long getItemId(int position) {
        int zero = 2 % 2;
        int counter = stateFlag + 51;
        stateIndex = counter % 128;
        int parity = counter % 2;
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int zero = 2 % 2;
        int counter = stateFlag + 67;
        stateIndex = counter % 128;
        int parity = counter % 2;
        // position must lie in 0 to getCount() - 1, since List.get throws
        // IndexOutOfBoundsException otherwise.
        String country = this.countries.get(position);
        RowHolder holder;
        View row;
        // A fresh row is inflated without a parent and tagged with a new RowHolder; a recycled
        // convertView is expected to carry that tag, which holds while this method is the only
        // source of the views.
        if (convertView == null) {
            holder = new RowHolder();
            row = this.inflater.inflate(R.layout.spinner_item, null);
            holder.title = (TextView) row.findViewById(R.id.row_title);
            holder.icon = (ImageView) row.findViewById(R.id.row_icon);
            row.setTag(holder);
        } else {
            holder = (RowHolder) convertView.getTag();
            row = convertView;
        }
        holder.title.setText(country);
        // Every row gets this same drawable, whatever the country text is.
        holder.icon.setImageResource(R.drawable.ic_flag_us);
        int counterAfter = stateFlag + 71;
        stateIndex = counterAfter % 128;
        int parityAfter = counterAfter % 2;
        return row;
    }

    /**
     * Decodes {@code length} characters of {@link #charTable} starting at {@code offset}
     * through reflectively resolved helpers and stores the result in {@code out[0]}.
     */
    private static void decodeChars(char seed, int offset, int length, Object[] out) {
        // Returns early while charTable is empty, which is how the static initializer leaves it,
        // so the code below never runs.
        if (charTable.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            IndexHolder holder = new IndexHolder();
            long[] values = new long[length];
            holder.index = 0;
            Throwable failure;
            // When charTable has entries, the outer loop fills values one index at a time and the
            // nested loop copies them into chars; holder.index is reset before each pass, and
            // nothing here moves it except the reflective helper stored under key 997724515, which
            // receives the holder.
            while (true) {
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            String result = new String(chars);
                            int counter = stateB + 19;
                            stateA = counter % 128;
                            if (counter % 2 != 0) {
                                throw null;
                            }
                            out[0] = result;
                            return;
                        }
                        int counter = stateA + 7;
                        stateB = counter % 128;
                        if (counter % 2 == 0) {
                            chars[holder.index] = (char) (int) values[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // Reflective lookups are cached in ReflectionCache.methodCache
                                // under fixed int keys, so each helper is resolved once and later
                                // passes reuse it.
                                Object method = ReflectionCache.methodCache.get(997724515);
                                if (method == null) {
                                    int classId = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1143;
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class type = (Class) ReflectionCache.loadClass(classId,
                                            35 - (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1),
                                            (char) (24942 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                                    byte zeroByte = (byte) 0;
                                    Object[] name = new Object[1];
                                    decodeString(zeroByte, (byte) (zeroByte | 6), zeroByte, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                // Any failure in a helper leaves both loops and is rethrown after
                                // them.
                                failure = thrown;
                                break;
                            }
                            int trap = 98 / 0;
                            continue;
                        }
                        chars[holder.index] = (char) (int) values[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                int classId = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1143;
                                int nameLength = (ViewConfiguration.getPressedStateDuration() >> 16) + 35;
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                        (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 24941));
                                byte zeroByte = (byte) 0;
                                Object[] name = new Object[1];
                                decodeString(zeroByte, (byte) (zeroByte | 6), zeroByte, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int counter = stateB + 55;
                stateA = counter % 128;
                int parity = counter % 2;
                int slot = holder.index;
                // Reads charTable from offset onward, so offset + length must not exceed
                // charTable.length.
                char encoded = charTable[offset + holder.index];
                long mapped;
                try {
                    Object[] args = {(int) encoded};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(695 - (ViewConfiguration.getTouchSlop() >> 8),
                                33 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 8571));
                        byte zeroByte = (byte) 0;
                        byte sameByte = (byte) zeroByte;
                        Object[] name = new Object[1];
                        decodeString(zeroByte, sameByte, (byte) sameByte, name);
                        method = type.getMethod((String) name[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    // The first helper maps the character code to a long; the second below mixes
                    // that value with the index, key and seed.
                    mapped = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long position = holder.index;
                long currentKey = key;
                long decodedValue;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) seed;
                    args[2] = currentKey;
                    args[1] = position;
                    args[0] = mapped;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        int classId = TextUtils.indexOf("", "", 0) + 414;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        Class type = (Class) ReflectionCache.loadClass(classId,
                                36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                (char) (32578 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                        byte zeroByte = (byte) 0;
                        byte oneByte = (byte) (zeroByte + 1);
                        Object[] name = new Object[1];
                        decodeString(zeroByte, oneByte, (byte) (oneByte - 1), name);
                        method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    decodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // values[slot] holds the decoded value for the character read at offset + slot,
                // ready for the copy pass into chars.
                values[slot] = decodedValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        int classId = 1143 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class type = (Class) ReflectionCache.loadClass(classId,
                                (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 24942));
                        byte zeroByte = (byte) 0;
                        Object[] name = new Object[1];
                        decodeString(zeroByte, (byte) (zeroByte | 6), zeroByte, name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps a helper's own exception in an InvocationTargetException, so the
            // cause is thrown when present and the caught throwable otherwise.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets checked exceptions leave this method unchanged without a throws clause.
            throw rethrow(undeclared);
        }
    }

    /**
     * Builds count * 2 + 1 bytes: the first is base + 107 and each later byte adds the next signed
     * delta from stringBytes, starting at index start * 4 + 4. The String(byte[], int) constructor
     * then makes one char per byte with a zero high byte. For count 0 the length is 1, so the loop
     * returns before reading stringBytes; any larger count reads past the empty table from
     * initStringBytes.
     */
    private static void decodeString(byte start, byte base, short count, Object[] out) {
        int length = count * 2 + 1;
        int value = base + 107;
        byte[] source = stringBytes;
        int position = start * 4 + 4;
        byte[] result = new byte[length];
        int index;
        // With no table, the first byte is raised by start * 4 + 4 and the read position moves one
        // further.
        if (source == null) {
            int previous = position;
            position++;
            value += previous;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int next = index + 1;
            result[index] = (byte) value;
            if (next == length) {
                out[0] = new String(result, 0);
                return;
            }
            byte delta = source[position];
            position++;
            value += delta;
            index = next;
        }
    }

    /**
     * Called from the static initializer; stringBytes is left empty, so decodeString can only
     * yield single-character results.
     */
    static void initStringBytes() {
        stringOffset = 43;
        stringBytes = new byte[0];
    }

    // Throws any Throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
