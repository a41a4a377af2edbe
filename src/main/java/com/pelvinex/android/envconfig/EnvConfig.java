/*
 * Loads a list of EnvironmentConfig entries once, when the class is first initialized, by turning
 * key data into an asset file name and handing that asset's stream to EnvironmentConfigParser. The
 * static block fills the key fields before building the singleton, because the constructor's call
 * to decode reads them, and AppContext must already hold a Context by then. decode rebuilds text
 * through methods looked up by reflection and cached in ReflectionCache.methodCache, with
 * decodeMethodName supplying their names. Callers reach the parsed entries through getInstance, as
 * a list, as qualified names or by a case-insensitive index lookup.
 */
package com.pelvinex.android.envconfig;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class EnvConfig {
    /**
     * Byte table that decodeMethodName reads to step from one name byte to the next;
     * initStringTable sets it.
     */
    private static byte[] stringTable;
    private static int tableSeed;
    /**
     * Passed to the reflective transform call in decode for every character.
     */
    private static long seedKey;
    /**
     * Source characters for decode, indexed from its offset argument; initKeys sets it.
     */
    private static char[] charKeys;
    private static EnvConfig instance;
    /**
     * Parsed entries in parser order; this stays null if loading fails in the constructor.
     */
    private List<EnvironmentConfig> entries;

    static {
        // Both key fields must be set before the constructor runs, since decode and
        // decodeMethodName read them during construction.
        initStringTable();
        initKeys();
        instance = new EnvConfig();
    }

    /**
     * Opens the asset, parses it and closes the stream on every exit path; any Exception is
     * swallowed and leaves entries null, while other Throwables are rethrown after closing.
     */
    private EnvConfig() {
        InputStream inStream = null;
        try {
            // AppContext.setContext must have run first; with no Context this line throws, and the
            // Exception handler below catches it.
            AssetManager efsManager = AppContext.getContext().getAssets();
            char key = (char) (KeyEvent.getMaxKeyCode() >> 16);
            int offset = Drawable.resolveOpacity(0, 0);
            float minVolume = AudioTrack.getMinVolume();
            // The length is 30 minus the sign of the minimum volume, so 29, 30 or 31; a minimum of
            // 0.0f gives 30.
            int length = 30 - (minVolume > 0.0f ? 1 : (minVolume == 0.0f ? 0 : -1));
            Object[] fileName = new Object[1];
            // decode writes the asset name into fileName[0] and passes failures on as they are, so
            // they land in the handlers below.
            decode(key, offset, length, fileName);
            inStream = efsManager.open(((String) fileName[0]).intern());
            EnvironmentConfigParser parser = new EnvironmentConfigParser();
            this.entries = parser.parse(inStream);
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Exception e) {
            ViewConfiguration.getMinimumFlingVelocity();
            Gravity.getAbsoluteGravity(0, 0);
            ViewConfiguration.getZoomControlsTimeout();
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
        } catch (Throwable th) {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ignored) {
                }
            }
            throw th;
        }
    }

    public static EnvConfig getInstance() {
        return instance;
    }

    /**
     * Builds a fresh list on each call, with one qualified name per entry in list order.
     */
    public List<String> getEntryNames() {
        List<String> names = new ArrayList<>();
        Iterator<EnvironmentConfig> iterator = this.entries.iterator();
        while (iterator.hasNext()) {
            names.add(iterator.next().buildQualifiedName());
        }
        return names;
    }

    /**
     * Returns the position of the first entry whose name matches ignoring case; with no match, or
     * a null name, it returns 0, the same as a match on the first entry.
     */
    public int indexOfName(String name) {
        int index = 0;
        for (EnvironmentConfig c : this.entries) {
            if (c.getName().equalsIgnoreCase(name)) {
                return index;
            }
            index++;
        }
        return 0;
    }

    /**
     * Returns the field itself, so changes made by callers affect every later lookup.
     */
    public List<EnvironmentConfig> getEntries() {
        return this.entries;
    }

    /**
     * Decodes {@code length} characters of the key table starting at {@code offset}
     * through reflectively resolved helper methods and stores the text in {@code result[0]}.
     */
    private static void decode(char key, int offset, int length, Object[] result) {
        try {
            // holder.index is the counter for both passes; neither loop increments it directly, so
            // each depends on the reflected advance method, invoked with the holder, to move it
            // forward.
            IndexHolder holder = new IndexHolder();
            long[] values = new long[length];
            try {
                holder.index = 0;
                while (holder.index < length) {
                    int position = holder.index;
                    // offset plus length must stay within charKeys, or this indexing throws.
                    char encoded = charKeys[offset + holder.index];

                    // Each Method is resolved on first use, stored under a fixed integer key and
                    // reused on later iterations and later decode calls.
                    Object toLong = ReflectionCache.methodCache.get(982565968);
                    if (toLong == null) {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(695 - KeyEvent.keyCodeFromString(""),
                                AndroidCharacter.getMirror('0') - 15, (char) (TextUtils.indexOf("", '0') + 8572));
                        Object[] methodName = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 0, methodName);
                        toLong = owner.getMethod((String) methodName[0], int.class);
                        ReflectionCache.methodCache.put(982565968, toLong);
                    }
                    // The reflected method is static, hence null as the receiver; its boxed Long
                    // result is unboxed here.
                    long charValue = (Long) ((Method) toLong).invoke(null, new Object[]{(int) encoded});

                    Object transform = ReflectionCache.methodCache.get(-1144030592);
                    if (transform == null) {
                        float complexValue = TypedValue.complexToFloat(0);
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(414 - (KeyEvent.getMaxKeyCode() >> 16),
                                (byte) KeyEvent.getModifierMetaStateMask() + 36,
                                (char) ((complexValue > 0.0f ? 1 : complexValue == 0.0f ? 0 : -1) + 32578));
                        Object[] methodName = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 1, methodName);
                        transform = owner.getMethod((String) methodName[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, transform);
                    }
                    // Each value depends on the encoded character, its position, seedKey and the
                    // key argument.
                    values[position] = (Long) ((Method) transform).invoke(null,
                            new Object[]{charValue, (long) holder.index, seedKey, (int) key});

                    Object advance = ReflectionCache.methodCache.get(997724515);
                    if (advance == null) {
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(KeyEvent.getDeadChar(0, 0) + 1143,
                                35 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                (char) (KeyEvent.getDeadChar(0, 0) + 24942));
                        Object[] methodName = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 6, methodName);
                        advance = owner.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, advance);
                    }
                    ((Method) advance).invoke(null, new Object[]{holder, holder});
                }

                // The second pass narrows each long to a char, which keeps only its low 16 bits.
                char[] chars = new char[length];
                holder.index = 0;
                while (holder.index < length) {
                    chars[holder.index] = (char) values[holder.index];

                    // This uses the same cache key as the first pass, so the Method is normally
                    // already cached.
                    Object advance = ReflectionCache.methodCache.get(997724515);
                    if (advance == null) {
                        Class<?> owner = (Class<?>) ReflectionCache.loadClass(1143 - (ViewConfiguration.getScrollBarSize() >> 8),
                                35 - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                (char) (Color.blue(0) + 24942));
                        Object[] methodName = new Object[1];
                        decodeMethodName((byte) 0, (byte) 0, (byte) 6, methodName);
                        advance = owner.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, advance);
                    }
                    ((Method) advance).invoke(null, new Object[]{holder, holder});
                }
                result[0] = new String(chars);
            } catch (Throwable e) {
                // Unwrap reflective failures so the original exception surfaces.
                Throwable cause = e.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw e;
            }
        } catch (Throwable thrown) {
            // rethrow lets checked causes pass out without a throws clause; the throw keyword only
            // satisfies the compiler, because rethrow never returns.
            throw rethrow(thrown);
        }
    }

    /** Builds a method name from the string table and stores it in {@code result[0]}. */
    private static void decodeMethodName(byte count, byte start, byte base, Object[] result) {
        // Each byte after the first is the previous byte minus the next table entry.
        int current = base + 107;
        byte[] table = stringTable;
        // Table reads begin at index 4 - 2*start, because tableIndex is incremented before each
        // read.
        int tableIndex = 3 - start * 2;
        // The name has count*3 + 1 bytes; with count 0, which every call in decode passes, the
        // loop returns after one byte without reading the table.
        int last = count * 3;
        byte[] bytes = new byte[last + 1];
        int position;
        if (table == null) {
            position = 0;
            current += -last;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) current;
            if (position == last) {
                // This String constructor, with hibyte 0, maps each byte to the char with the same
                // unsigned value.
                result[0] = new String(bytes, 0);
                return;
            }
            tableIndex++;
            position++;
            current += -table[tableIndex];
        }
    }

    static void initKeys() {
        charKeys = new char[]{};
        seedKey = 3346622019384228231L;
    }

    static void initStringTable() {
        stringTable = new byte[]{};
        tableSeed = 81;
    }

    /** Throws any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, so the throwable propagates as it is; at the call
        // site T is inferred as an unchecked type, so no throws clause is needed.
        throw (T) thrown;
    }
}
