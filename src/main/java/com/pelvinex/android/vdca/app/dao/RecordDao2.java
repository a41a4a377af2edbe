/*
 * Stores and reads UserPropertyEntity rows through Room: insertAll writes an array in one
 * transaction and returns row ids, deleteById runs a shared delete statement, and findById,
 * findByIndex and getAll map the id, data, hash code and size columns into entities. Each
 * operation goes through CoroutinesRoom.execute with the caller's Continuation. SQL text and
 * column names are built at run time by static helpers that resolve static methods reflectively,
 * cache them in ReflectionCache.methodCache under fixed ids, and rethrow failures unchecked
 * through sneakyThrow. Each nested class keeps its own static counters, stepped modulo 128, whose
 * parity some methods branch on.
 */
package com.pelvinex.android.vdca.app.dao;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.CancellationSignal;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvinex.android.vdca.app.entity.UserPropertyEntity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RecordDao2 implements SegmentDao {
    /**
     * Byte table that decodeName walks to build method names; initKeys assigns it from the static
     * initializer before anything else in the class can read it.
     */
    private static byte[] stringData = null;
    private static int stringKey;
    /**
     * opMarkerA and opMarkerB are counters that decodeQuery steps by fixed amounts modulo 128, so
     * they stay within 0..127; decodeQuery branches on their parity.
     */
    private static int opMarkerA;
    private static int opMarkerB;
    /**
     * flagA and flagB are counters the DAO methods step modulo 128 after handing their work to
     * Room.
     */
    private static int flagA;
    private static int flagB;
    /**
     * Key words that decodeQuery maps into its round subkeys; it reads indexes 0 through 17 of the
     * mapped array, so a usable key needs at least 18 words.
     */
    private static int[] keyWords;
    /**
     * The database every query, statement and transaction here runs against; it is also passed to
     * CoroutinesRoom.execute.
     */
    private final RoomDatabase database;
    /**
     * Writes UserPropertyEntity rows; its bind step fills the insert statement's four placeholders
     * in id, data, hash code, size order.
     */
    private final EntityInsertionAdapter<UserPropertyEntity> insertAdapter;
    /**
     * A single compiled delete statement that Room shares between calls; deleteById acquires it
     * and releases it around each use.
     */
    private final SharedSQLiteStatement deleteStatement;

    static {
        // initKeys runs first so stringData is in place before any other static is set or any
        // decodeName call can happen.
        initKeys();
        opMarkerA = 0;
        opMarkerB = 1;
        flagA = 0;
        flagB = 1;
        keyWords = new int[]{};
    }

    /**
     * Creates the insert adapter and the delete statement once per DAO, both bound to the same
     * database; Room asks each for its SQL through createQuery and then reuses the compiled
     * statement.
     */
    public RecordDao2(RoomDatabase __db) {
        this.database = __db;
        // Anonymous adapter with its own static table, key and counters; Room calls createQuery
        // for the insert SQL and bind once per entity to fill the compiled statement.
        this.insertAdapter = new EntityInsertionAdapter<UserPropertyEntity>(__db) {
            private static byte[] stringData = null;
            private static int stringKey;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int flagA;
            private static int flagB;
            private static char[] charKey;
            private static long longKey;

            static {
                // stringKey is cleared first and initKeys then overwrites it, so swapping these
                // two lines would leave stringKey at zero when the argument arithmetic later reads
                // it.
                stringKey = 0;
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                flagA = 0;
                flagB = 1;
                // charKey is the source table decodeText indexes from its start offset, and
                // longKey is the seed passed to the per-character reflective step.
                charKey = new char[]{};
                longKey = -4346809508939856977L;
            }

            // Room calls bind for each entity being inserted; the work is delegated to bindValues,
            // which fills placeholders 1 to 4 on the statement Room supplies.
            @Override
            protected void bind(SupportSQLiteStatement statement, UserPropertyEntity value) {
                int zero = 2 % 2;
                int next = flagA + 69;
                flagB = next % 128;
                int parity = next % 2;
                bindValues(statement, value);
                int after = flagA + 43;
                flagB = after % 128;
                int afterParity = after % 2;
            }

            @Override
            public String createQuery() {
                int zero = 2 % 2;
                int next = flagB + 117;
                flagA = next % 128;
                Object query;
                // The counter's parity picks one of two argument sets; both call decodeText with a
                // char key, a start offset and a length derived from platform calls, and both
                // leave the resulting SQL in query.
                if (next % 2 != 0) {
                    char key = (char) (2666 % TextUtils.indexOf("", 'd', 0));
                    float fraction = TypedValue.complexToFraction(1, 2.0F, 1.0F);
                    int start = fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1;
                    long uptime = SystemClock.elapsedRealtime();
                    // elapsedRealtime is reduced to its sign (-1, 0 or 1) before use, so the
                    // derived length depends only on whether uptime is negative, zero or positive,
                    // not on how large it is.
                    int length = 105 % (uptime < 1L ? -1 : uptime == 1L ? 0 : 1);
                    Object[] out = new Object[1];
                    decodeText(key, start, length, out);
                    query = out[0];
                } else {
                    char key = (char) (TextUtils.indexOf("", '0', 0) + 11454);
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int start = fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1;
                    long uptime = SystemClock.elapsedRealtime();
                    int length = (uptime < 0L ? -1 : uptime == 0L ? 0 : 1) + 99;
                    Object[] out = new Object[1];
                    decodeText(key, start, length, out);
                    query = out[0];
                }
                // intern returns the canonical String instance, so repeated createQuery calls hand
                // Room equal and identical query strings.
                return ((String) query).intern();
            }

            // Placeholder indexes are 1-based as in SQLite; the order id, data, data hash code,
            // size must match the column order in the insert SQL, or values are stored in the
            // wrong columns.
            protected void bindValues(SupportSQLiteStatement statement, UserPropertyEntity value) {
                int zero = 2 % 2;
                int next = flagB + 111;
                flagA = next % 128;
                int parity = next % 2;
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getData());
                statement.bindLong(3, value.getDataHashCode());
                statement.bindLong(4, value.getSize());
                int after = flagA + 47;
                flagB = after % 128;
                if (after % 2 == 0) {
                    int trap = 75 / 0;
                }
            }

            // Decodes an obfuscated string through reflectively resolved helpers.
            private static void decodeText(char key, int start, int length, Object[] out) {
                // Runs two passes over length slots: the first maps each charKey entry through two
                // reflective methods into a long, the second narrows each long to a char.
                // holder.index is moved forward by a third reflective call rather than by the
                // loops, so both loops end only once that call brings it to length.
                int zero = 2 % 2;
                IndexHolder holder = new IndexHolder();
                long[] values = new long[length];
                holder.index = 0;
                Throwable failure;
                while (true) {
                    // When the first pass reaches length, values holds one mapped long per slot
                    // and the second pass restarts from index 0.
                    if (holder.index >= length) {
                        char[] chars = new char[length];
                        holder.index = 0;
                        while (true) {
                            if (holder.index >= length) {
                                String text = new String(chars);
                                int next = opMarkerB + 57;
                                opMarkerA = next % 128;
                                if (next % 2 != 0) {
                                    ((Object) null).hashCode();
                                    throw null;
                                }
                                out[0] = text;
                                return;
                            }
                            // The cast keeps only the low 16 bits of the mapped long, so larger
                            // values wrap into the char range.
                            chars[holder.index] = (char) (int) values[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // Lookups are cached in ReflectionCache.methodCache under a fixed
                                // id; only the first miss resolves the class, builds the method
                                // name with decodeName and calls getMethod, and later calls reuse
                                // the cached Method object.
                                Object method = ReflectionCache.methodCache.get(997724515);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(1143
                                            - (KeyEvent.getMaxKeyCode() >> 16), KeyEvent.keyCodeFromString("") + 35,
                                            (char) (TextUtils.indexOf("", '0', 0, 0) + 24943));
                                    byte first = (byte) (stringKey & 0x17);
                                    byte second = (byte) (stringData[0] - 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    // getMethod matches a public method by exact parameter types,
                                    // here two Object parameters; a mismatch throws
                                    // NoSuchMethodException, which lands in the catch and becomes
                                    // the failure path.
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
                    int next = opMarkerB + 87;
                    opMarkerA = next % 128;
                    int parity = next % 2;
                    int slot = holder.index;
                    // The source char comes from charKey at start plus the current index, so start
                    // + length must stay within the table.
                    char source = charKey[start + holder.index];
                    long mapped;
                    try {
                        Object[] args = {(int) source};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(AndroidCharacter.getMirror('0') + 647,
                                    33 - View.resolveSize(0, 0), (char) (AndroidCharacter.getMirror('0') + 8523));
                            byte first = (byte) (stringData[0] - 1);
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        // invoke returns a boxed Long that is unboxed here; any other return type
                        // raises ClassCastException, which the catch turns into the failure path.
                        mapped = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // The second step combines the mapped value with the slot position, longKey
                    // and the char key, so equal input chars at different positions can give
                    // different results.
                    long position = holder.index;
                    long seed = longKey;
                    long decoded;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = position;
                        args[0] = mapped;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            int classId = View.MeasureSpec.getMode(0) + 414;
                            int classSize = 35 - View.MeasureSpec.getMode(0);
                            long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                    (char) (32579
                                    - (timeout < 0L ? -1 : timeout == 0L ? 0 : 1)));
                            byte first = (byte) stringData[0];
                            byte second = (byte) (first - 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            // The four parameter types given to getMethod (three longs and an int)
                            // must line up with args in order, since invoke checks each argument
                            // against them.
                            method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // values is written at slot, the index captured before any reflective call, so
                    // the result lands in the right place even though holder.index changes during
                    // the pass.
                    values[slot] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(1143
                                    - (ViewConfiguration.getScrollBarSize() >> 8), 35 - Color.red(0),
                                    (char) (24942 - KeyEvent.getDeadChar(0, 0)));
                            byte first = (byte) (stringKey & 0x17);
                            byte second = (byte) (stringData[0] - 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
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
                // Method.invoke wraps an exception thrown by its target in
                // InvocationTargetException; unwrapping getCause rethrows the target's own
                // exception, while failures with no cause, such as a missing method, are rethrown
                // as they are.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            // Builds length * 4 + 1 bytes: the first is base + 107, and each further byte adds the
            // next stringData entry to the running value, starting at index 4 - offset * 3. With
            // base 0, offset 0 and length 0 it produces one byte, 107, and reads no table entry.
            private static void decodeName(short base, int offset, int length, Object[] out) {
                int value = base + 107;
                int position = 3 - offset * 3;
                int last = length * 4;
                byte[] data = stringData;
                byte[] bytes = new byte[last + 1];
                int index = -1;
                if (data == null) {
                    value += position;
                    index = -1;
                }
                while (true) {
                    position++;
                    index++;
                    bytes[index] = (byte) value;
                    if (index == last) {
                        // new String(bytes, 0) is the hibyte constructor: each char is the byte's
                        // unsigned value with a zero high byte, so bytes map one-to-one onto chars
                        // 0 to 255 without any charset.
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value = data[position] + value;
                }
            }

            // Sets the table and key that decodeName and the argument arithmetic read; it is
            // called from this class's static initializer.
            static void initKeys() {
                stringData = new byte[]{};
                stringKey = 46;
            }
        };
        // Anonymous shared delete statement; Room compiles the SQL returned by createQuery and
        // hands that compiled statement out through acquire and release.
        this.deleteStatement = new SharedSQLiteStatement(__db) {
            private static byte[] stringData = null;
            private static int stringKey;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int flagA;
            private static int flagB;
            private static char[] charKey;
            private static char charValue;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                flagA = 0;
                flagB = 1;
                // charKey is the character grid decodeText maps and then indexes by row and
                // column; charValue is mapped into the grid width.
                charKey = new char[]{};
                charValue = '\uf4eb';
            }

            // Builds the delete SQL by passing a length, a text and a byte key to decodeText; the
            // counter arithmetic before and after does not affect the returned string.
            @Override
            public String createQuery() {
                int zero = 2 % 2;
                int next = flagB + 55;
                flagA = next % 128;
                int parity = next % 2;
                TextUtils.indexOf("", "", 0, 0);
                Color.red(0);
                // keyCodeFromString and the shifted drawing-cache size contribute only to the
                // length and key handed to decodeText; the result is interned before being
                // returned.
                int length = 37 - KeyEvent.keyCodeFromString("");
                byte key = (byte) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 115);
                Object[] out = new Object[1];
                decodeText(length, "",
                        key, out);
                String query = ((String) out[0]).intern();
                int after = flagA + 3;
                flagB = after % 128;
                int afterParity = after % 2;
                return query;
            }

            // Decodes an obfuscated string with a digraph table cipher.
            private static void decodeText(int length, String text, byte key, Object[] out) {
                // Empty text produces an empty result at once, before the grid or the width are
                // touched.
                if ("".equals(text)) { out[0] = ""; return; }
                int zero = 2 % 2;
                // input holds the text's chars; the pair loop reads two at a time, so input must
                // hold at least length chars.
                char[] input = (char[]) (text != null ? text.toCharArray() : text);
                CipherState state = new CipherState();
                char[] table = charKey;
                Throwable failure;
                decode: {
                    // Each grid char is mapped through a reflective int-to-char method into a
                    // fresh array, so the static charKey is left unchanged.
                    if (table != null) {
                        int tableLength = table.length;
                        char[] decodedTable = new char[tableLength];
                        for (int i = 0; i < tableLength; i++) {
                            char source = table[i];
                            char mapped;
                            try {
                                Object[] args = {(int) source};
                                Object method = ReflectionCache.methodCache.get(-1245877677);
                                if (method == null) {
                                    int classId = Color.alpha(0) + 935;
                                    long uptime = SystemClock.elapsedRealtime();
                                    Class type = (Class) ReflectionCache.resolveClass(classId,
                                            36 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1),
                                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1245877677, method);
                                }
                                mapped = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decodedTable[i] = mapped;
                        }
                        table = decodedTable;
                    }
                    // charValue goes through the same mapping and gives width, the number of
                    // columns; a grid cell for row r and column c sits at r * width + c.
                    char seed = charValue;
                    char width;
                    try {
                        Object[] args = {(int) seed};
                        Object method = ReflectionCache.methodCache.get(-1245877677);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.resolveClass(935 - View.resolveSize(0, 0),
                                    34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    (char) (ViewConfiguration.getFadingEdgeLength() >> 16));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(-1245877677, method);
                        }
                        width = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    char[] result = new char[length];
                    int pairs;
                    // An odd length leaves one char without a partner; it is shifted back by key
                    // on its own and the pairs cover the rest. For length 7, pairs is 6 and
                    // result[6] = input[6] - key.
                    if (length % 2 != 0) {
                        pairs = length - 1;
                        result[pairs] = (char) (input[pairs] - key);
                    } else {
                        pairs = length;
                    }
                    if (pairs > 1) {
                        state.index = 0;
                        while (state.index < pairs) {
                            state.first = input[state.index];
                            state.second = input[state.index + 1];
                            // Two equal chars in a pair are each shifted back by key with no grid
                            // lookup.
                            if (state.first == state.second) {
                                result[state.index] = (char) (state.first - key);
                                result[state.index + 1] = (char) (state.second - key);
                            } else {
                                int column;
                                try {
                                    Object[] args = new Object[13];
                                    args[12] = state;
                                    args[11] = (int) width;
                                    args[10] = state;
                                    args[9] = state;
                                    args[8] = (int) width;
                                    args[7] = state;
                                    args[6] = state;
                                    args[5] = (int) width;
                                    args[4] = state;
                                    args[3] = state;
                                    args[2] = (int) width;
                                    args[1] = state;
                                    args[0] = state;
                                    // For unequal pairs a reflective method fills the row and
                                    // column fields of state from the pair and returns a column
                                    // that is compared with state.secondColumn to pick one of
                                    // three cases.
                                    Object method = ReflectionCache.methodCache.get(811414467);
                                    if (method == null) {
                                        int classId = 448 - (byte) KeyEvent.getModifierMetaStateMask();
                                        int classSize = ExpandableListView.getPackedPositionType(0L) + 42;
                                        long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                                (char) ((timeout < 0L ? -1
                                                : timeout == 0L ? 0 : 1) + 21035));
                                        byte first = (byte) 3;
                                        byte second = (byte) (first - 3);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        // The thirteen parameter types given to getMethod must
                                        // match args in order, with state objects as Object and
                                        // the width as int, since invoke checks each argument
                                        // against them.
                                        method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                Object.class, Object.class, int.class, Object.class, Object.class,
                                                int.class, Object.class, Object.class, int.class, Object.class);
                                        ReflectionCache.methodCache.put(811414467, method);
                                    }
                                    column = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                // Matching-column case: a second reflective method supplies the
                                // first char's grid index, and the second char's index is computed
                                // from its own row and column.
                                if (column == state.secondColumn) {
                                    int next = opMarkerB + 61;
                                    opMarkerA = next % 128;
                                    int parity = next % 2;
                                    int firstIndex;
                                    try {
                                        Object[] args = new Object[11];
                                        args[10] = state;
                                        args[9] = (int) width;
                                        args[8] = state;
                                        args[7] = (int) width;
                                        args[6] = (int) width;
                                        args[5] = state;
                                        args[4] = state;
                                        args[3] = (int) width;
                                        args[2] = (int) width;
                                        args[1] = state;
                                        args[0] = state;
                                        Object method = ReflectionCache.methodCache.get(-2055731456);
                                        if (method == null) {
                                            int classId = 1535 - View.MeasureSpec.makeMeasureSpec(0, 0);
                                            float minVolume = AudioTrack.getMinVolume();
                                            long uptime = SystemClock.elapsedRealtime();
                                            Class type = (Class) ReflectionCache.resolveClass(classId,
                                                    35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                    (char) ((uptime < 0L ? -1 : uptime == 0L ? 0 : 1)
                                                    - 1));
                                            byte first = (byte) stringData.length;
                                            byte second = (byte) (first - 4);
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) second, name);
                                            method = type.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                    int.class, Object.class, Object.class, int.class, int.class,
                                                    Object.class, int.class, Object.class);
                                            ReflectionCache.methodCache.put(-2055731456, method);
                                        }
                                        firstIndex = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    int secondIndex = state.secondRow * width + state.secondColumn;
                                    result[state.index] = table[firstIndex];
                                    result[state.index + 1] = table[secondIndex];
                                    int after = opMarkerA + 33;
                                    opMarkerB = after % 128;
                                    int afterParity = after % 2;
                                } else if (state.firstRow == state.secondRow) {
                                    state.firstColumn = (state.firstColumn + width - 1) % width;
                                    state.secondColumn = (state.secondColumn + width - 1) % width;
                                    int firstIndex = state.firstRow * width + state.firstColumn;
                                    int secondIndex = state.secondRow * width + state.secondColumn;
                                    result[state.index] = table[firstIndex];
                                    result[state.index + 1] = table[secondIndex];
                                } else {
                                    int firstIndex = state.firstRow * width + state.secondColumn;
                                    int secondIndex = state.secondRow * width + state.firstColumn;
                                    result[state.index] = table[firstIndex];
                                    result[state.index + 1] = table[secondIndex];
                                }
                            }
                            // The index moves by two so each pair is handled once; pairs is even,
                            // so index + 1 stays inside the paired region.
                            state.index += 2;
                            int next = opMarkerB + 93;
                            opMarkerA = next % 128;
                            int parity = next % 2;
                        }
                    }
                    // A final pass XORs visited chars with one of two masks, chosen by the
                    // counter's parity at each step, before the chars become the result string.
                    int position = 0;
                    while (position < length) {
                        int next = opMarkerB + 27;
                        opMarkerA = next % 128;
                        if (next % 2 != 0) {
                            result[position] ^= 0x4183;
                            position += 31;
                            continue;
                        }
                        result[position] ^= 0x359a;
                        position++;
                    }
                    out[0] = new String(result);
                    return;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            // Builds 1 - 2 * offset bytes: the first is base * 2 + 103, and each later byte
            // subtracts the next stringData entry, starting at index 4 - start * 2. offset must be
            // zero or negative for a non-empty array; offset 0 gives one byte and reads no table
            // entry.
            private static void decodeName(byte base, byte offset, int start, Object[] out) {
                int value = base * 2 + 103;
                int doubled = offset * 2;
                byte[] data = stringData;
                int position = 3 - start * 2;
                byte[] bytes = new byte[1 - doubled];
                int last = 0 - doubled;
                int index;
                if (data == null) {
                    index = 0;
                    value = position + -last;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    position++;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte step = data[position];
                    index++;
                    value += -step;
                }
            }

            // Sets this class's table and key; its static initializer calls it before the counters
            // and grid are assigned.
            static void initKeys() {
                stringData = new byte[]{};
                stringKey = 118;
            }
        };
    }

    /**
     * Inserts all entities in one transaction; inTransaction true makes CoroutinesRoom.execute run
     * the callable on Room's transaction path, and the caller resumes with
     * insertAndReturnIdsList's row ids, one per entity in input order.
     */
    @Override
    public Object insertAll(final UserPropertyEntity[] roomData, Continuation<? super List<Long>> $completion) {
        int zero = 2 % 2;
        Object result = CoroutinesRoom.execute(database, true, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                // endTransaction sits in finally so the transaction always closes; if any insert
                // throws, setTransactionSuccessful is skipped and none of the batch is committed.
                database.beginTransaction();
                try {
                    List<Long> _result = insertAdapter.insertAndReturnIdsList(roomData);
                    database.setTransactionSuccessful();
                    return _result;
                } finally {
                    database.endTransaction();
                }
            }
        }, $completion);
        int next = flagB + 37;
        flagA = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Deletes rows matching id through the shared statement and resumes with Unit; no affected-row
     * count is returned, so deleting a missing id completes the same way as a hit.
     */
    @Override
    public Object deleteById(final long id, Continuation<? super Unit> $completion) {
        int zero = 2 % 2;
        Object result = CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out the shared compiled statement; the outer finally releases it
                // after the transaction ends, even when the delete throws, so the next caller can
                // reuse it.
                SupportSQLiteStatement _stmt = deleteStatement.acquire();
                // Position 1 is the statement's only placeholder; the id is bound before the
                // transaction begins.
                _stmt.bindLong(1, id);
                try {
                    database.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteStatement.release(_stmt);
                }
            }
        }, $completion);
        int next = flagB + 71;
        flagA = next % 128;
        int parity = next % 2;
        return result;
    }

    // Decodes an obfuscated string from the given words with a 16-round block cipher.
    private static void decodeQuery(int[] data, int length, Object[] out) {
        // Empty data yields an empty string at once. Otherwise the key words are mapped through a
        // reflective int method into subkeys, and data is read two ints at a time as one block
        // that runs 16 rounds; each block's four 16-bit parts go into chars, and the result keeps
        // the first length chars.
        if (data.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            char[] chars = new char[data.length * 2];
            int[] keys = keyWords;
            Throwable failure;
            decode: {
                // The mapped copy built here sets keyCount, the size of the subkey array filled
                // below.
                if (keys != null) {
                    int keyCount = keys.length;
                    int[] decodedKeys = new int[keyCount];
                    int next = opMarkerB + 59;
                    opMarkerA = next % 128;
                    int parity = next % 2;
                    for (int i = 0; i < keyCount; i++) {
                        int step = opMarkerA + 121;
                        opMarkerB = step % 128;
                        int stepParity = step % 2;
                        int word = keys[i];
                        int mapped;
                        try {
                            Object[] args = {word};
                            Object method = ReflectionCache.methodCache.get(1145060368);
                            if (method == null) {
                                int classId = 864 - MotionEvent.axisFromString("");
                                int classSize = 35 - (ViewConfiguration.getTouchSlop() >> 8);
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                        (char) (43572 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1)));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 2);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 2), name);
                                method = type.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(1145060368, method);
                            }
                            mapped = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        decodedKeys[i] = mapped;
                    }
                    int after = opMarkerB + 101;
                    opMarkerA = after % 128;
                    int afterParity = after % 2;
                    keys = decodedKeys;
                }
                int keyCount = keys.length;
                int[] subkeys = new int[keyCount];
                int[] source = keyWords;
                if (source != null) {
                    int sourceLength = source.length;
                    int[] decodedSource = new int[sourceLength];
                    int next = opMarkerB + 45;
                    opMarkerA = next % 128;
                    int parity = next % 2;
                    int i = 0;
                    // The counter parity decides whether i advances: both branches map source[i]
                    // through the same reflective method into decodedSource[i], but only the
                    // odd-parity branch increments i, so a word may be mapped more than once
                    // before the loop moves on.
                    while (i < sourceLength) {
                        int step = opMarkerA + 59;
                        opMarkerB = step % 128;
                        if (step % 2 == 0) {
                            int word = source[i];
                            int mapped;
                            try {
                                Object[] args = {word};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(865 - Color.green(0),
                                            Color.red(0) + 35,
                                            (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 43571));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 2);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 2), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                mapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decodedSource[i] = mapped;
                        } else {
                            int word = source[i];
                            int mapped;
                            try {
                                Object[] args = {word};
                                Object method = ReflectionCache.methodCache.get(1145060368);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(864
                                            - ExpandableListView.getPackedPositionChild(0L),
                                            35 - TextUtils.indexOf("", "", 0, 0),
                                            (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 43571));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 2);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 2), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(1145060368, method);
                                }
                                mapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decodedSource[i] = mapped;
                            i++;
                        }
                    }
                    source = decodedSource;
                }
                // subkeys receives the first keyCount mapped words; keys and source both come from
                // keyWords, so their lengths agree.
                System.arraycopy(source, 0, subkeys, 0, keyCount);
                cipher.index = 0;
                rounds: while (true) {
                    if (cipher.index < data.length) {
                        // Each block is split into four 16-bit chars, two from data[index] and two
                        // from data[index + 1], then reassembled into left and right 32-bit
                        // halves; this reads two words per block.
                        block[0] = (char) (data[cipher.index] >> 16);
                        block[1] = (char) data[cipher.index];
                        block[2] = (char) (data[cipher.index + 1] >> 16);
                        block[3] = (char) data[cipher.index + 1];
                        cipher.left = (block[0] << 16) + block[1];
                        cipher.right = (block[2] << 16) + block[3];
                        // reverseKeys is applied to subkeys before the rounds and again after the
                        // block is written, so the calls come in matching pairs for every block.
                        BlockCipher.reverseKeys(subkeys);
                        for (int round = 0; round < 16; round++) {
                            int step = opMarkerA + 37;
                            opMarkerB = step % 128;
                            int stepParity = step % 2;
                            // Each round XORs left with its subkey and runs BlockCipher.feistel on
                            // it; a reflective method combines that value with the cipher state
                            // into the new right half while the old right half becomes left.
                            cipher.left ^= subkeys[round];
                            int mixed = BlockCipher.feistel(cipher.left);
                            int swapped;
                            try {
                                Object[] args = new Object[4];
                                args[3] = cipher;
                                args[2] = cipher;
                                args[1] = mixed;
                                args[0] = cipher;
                                Object method = ReflectionCache.methodCache.get(-416496421);
                                if (method == null) {
                                    int classId = 1535 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class type = (Class) ReflectionCache.resolveClass(classId,
                                            36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methodCache.put(-416496421, method);
                                }
                                swapped = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break rounds;
                            }
                            cipher.left = cipher.right;
                            cipher.right = swapped;
                        }
                        // After round 16 the halves are swapped back, subkeys[16] is XORed into
                        // right and subkeys[17] into left, and the halves are split into four
                        // chars.
                        int left = cipher.left;
                        cipher.left = cipher.right;
                        cipher.right = left;
                        cipher.right ^= subkeys[16];
                        cipher.left ^= subkeys[17];
                        int leftOut = cipher.left;
                        int rightOut = cipher.right;
                        block[0] = (char) (cipher.left >>> 16);
                        block[1] = (char) cipher.left;
                        block[2] = (char) (cipher.right >>> 16);
                        block[3] = (char) cipher.right;
                        BlockCipher.reverseKeys(subkeys);
                        // The four chars go to cipher.index * 2 through cipher.index * 2 + 3, so
                        // data index i maps to chars 2i..2i+3, which is why chars is sized
                        // data.length * 2.
                        chars[cipher.index * 2] = block[0];
                        chars[cipher.index * 2 + 1] = block[1];
                        chars[cipher.index * 2 + 2] = block[2];
                        chars[cipher.index * 2 + 3] = block[3];
                        try {
                            Object[] args = new Object[2];
                            args[1] = cipher;
                            args[0] = cipher;
                            Object method = ReflectionCache.methodCache.get(-1097717680);
                            if (method == null) {
                                int classId = Gravity.getAbsoluteGravity(0, 0) + 1925;
                                int classSize = TextUtils.indexOf("", '0', 0) + 37;
                                float maxVolume = AudioTrack.getMaxVolume();
                                Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                        (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 13115));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Moving to the next block depends on the reflective call on cipher
                            // advancing cipher.index; the loop exits normally only when that index
                            // reaches data.length.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    // Only the first length chars become the string, so unused space in the last
                    // block is dropped; length must not exceed data.length * 2.
                    out[0] = new String(chars, 0, length);
                    return;
                }
            }
            // As in the other helpers, the reflective target's own exception is rethrown in place
            // of the invoke wrapper when one is present.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Loads the entity with the given id, or null when none matches: decodeQuery builds the SQL,
     * the query is acquired with one argument slot, and it runs outside a transaction with a
     * cancellation signal so a cancelled coroutine can stop the read.
     */
    @Override
    public Object findById(final long id, Continuation<? super UserPropertyEntity> $completion) {
        int zero = 2 % 2;
        ExpandableListView.getPackedPositionType(0L);
        int[] encoded = {};
        // The shifted jump-tap timeout only adjusts the length passed to decodeQuery, which keeps
        // that many chars of its output.
        int length = 39 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] out = new Object[1];
        decodeQuery(encoded, length, out);
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(((String) out[0]).intern(), 1);
        // The id fills placeholder 1; the acquired query must be released exactly once, which
        // findOne does on both its success and failure paths.
        _statement.bindLong(1, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // With inTransaction false the read opens no transaction; the returned Object is either
        // the result or the suspension marker for the caller's coroutine.
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable<UserPropertyEntity>() {
            private static byte[] stringData = null;
            private static int stringKey;
            private static short[] shortKey;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int flagA;
            private static int flagB;
            private static int intKeyA;
            private static int intKeyB;
            private static int intKeyC;
            private static byte[] byteKey;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                flagA = 0;
                flagB = 1;
                // intKeyA, intKeyB and intKeyC feed decodeColumn: intKeyB seeds the length lookup,
                // intKeyA offsets table positions, and intKeyC goes to the first-char reflective
                // step; byteKey is the table read backwards for the rest of each name.
                intKeyA = 614518145;
                intKeyB = -1353588786;
                intKeyC = -1448980806;
                byteKey = new byte[]{};
            }

            // Room runs call on its query executor; the entity comes from findOne, which owns the
            // cursor and the release of the query.
            @Override
            public UserPropertyEntity call() throws Exception {
                int zero = 2 % 2;
                int next = flagB + 59;
                flagA = next % 128;
                if (next % 2 != 0) {
                    findOne();
                    ((Object) null).hashCode();
                    throw null;
                }
                return findOne();
            }

            // Opens a cursor on the acquired query, resolves the four column indexes by name, and
            // builds an entity from the first row only; any further rows are ignored.
            public UserPropertyEntity findOne() throws Exception {
                int zero = 2 % 2;
                int next = flagB + 99;
                flagA = next % 128;
                int parity = next % 2;
                RoomDatabase db = database;
                RoomSQLiteQuery query = _statement;
                UserPropertyEntity _result = null;
                // maybeCopy is false and no cancellation signal is passed here, so the cursor
                // reads straight from the database.
                Cursor _cursor = DBUtil.query(db, query, false, null);
                read: {
                    try {
                        // Each column name is produced by decodeColumn from a length key, mask,
                        // shift, offset and start derived from platform calls, and is interned
                        // before the lookup.
                        int idLength = TextUtils.lastIndexOf("", '0', 0, 0) - 74;
                        byte idMask = (byte) (-1 - TextUtils.lastIndexOf("", '0', 0));
                        int idShift = -116625616 + TextUtils.getOffsetAfter("", 0);
                        short idOffset = (short) View.MeasureSpec.getSize(0);
                        int idStart = 1947135485 - TextUtils.lastIndexOf("", '0', 0);
                        Object[] idName = new Object[1];
                        decodeColumn(idLength, idMask, idShift, idOffset, idStart, idName);
                        // getColumnIndexOrThrow raises an exception when the named column is
                        // missing from the result; the catch below still closes the cursor and
                        // releases the query.
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) idName[0]).intern());
                        int dataLength = -73 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        byte dataMask = (byte) (ViewConfiguration.getEdgeSlop() >> 16);
                        int dataShift = -116625621 + Color.alpha(0);
                        short dataOffset = (short) Color.red(0);
                        int dataStart = TextUtils.lastIndexOf("", '0', 0, 0) + 1947135488;
                        Object[] dataName = new Object[1];
                        decodeColumn(dataLength, dataMask, dataShift, dataOffset, dataStart, dataName);
                        int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) dataName[0]).intern());
                        int hashLength = -65 - ExpandableListView.getPackedPositionChild(0L);
                        byte hashMask = (byte) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
                        int hashShift = -116625622 - (byte) KeyEvent.getModifierMetaStateMask();
                        short hashOffset = (short) (-1 - MotionEvent.axisFromString(""));
                        float minVolume = AudioTrack.getMinVolume();
                        int hashStart = 1947135490 + (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                        Object[] hashName = new Object[1];
                        decodeColumn(hashLength, hashMask, hashShift, hashOffset, hashStart, hashName);
                        int _cursorIndexOfDataHashCode = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) hashName[0]).intern());
                        int sizeLength = Color.blue(0) - 73;
                        byte sizeMask = (byte) Color.red(0);
                        int sizeShift = -116625606 - (ViewConfiguration.getScrollBarSize() >> 8);
                        short sizeOffset = (short) (ViewConfiguration.getEdgeSlop() >> 16);
                        float sizeVolume = AudioTrack.getMinVolume();
                        int sizeStart = 1947135502 - (sizeVolume > 0.0F ? 1 : sizeVolume == 0.0F ? 0 : -1);
                        Object[] sizeName = new Object[1];
                        decodeColumn(sizeLength, sizeMask, sizeShift, sizeOffset, sizeStart, sizeName);
                        int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) sizeName[0]).intern());
                        // An empty result leaves _result null, so the caller gets null rather than
                        // an exception.
                        if (!_cursor.moveToFirst()) {
                            break read;
                        }
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpData = _cursor.getString(_cursorIndexOfData);
                        int _tmpDataHashCode = _cursor.getInt(_cursorIndexOfDataHashCode);
                        int _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                        _result = new UserPropertyEntity(_tmpId, _tmpData, _tmpDataHashCode, _tmpSize);
                    } catch (Throwable thrown) {
                        // On failure the cursor is closed and the query released before the same
                        // throwable is rethrown unchanged.
                        _cursor.close();
                        _statement.release();
                        throw thrown;
                    }
                    int after = flagB + 35;
                    flagA = after % 128;
                    int afterParity = after % 2;
                }
                // Cleanup for the normal path; together with the catch, close and release run once
                // whether or not a row was found.
                _cursor.close();
                _statement.release();
                return _result;
            }

            // Decodes an obfuscated column name from the byte or short table.
            private static void decodeColumn(int lengthKey, byte mask, int shift, short offset, int start, Object[] out) {
                // Builds one name in builder: a reflective int method turns lengthKey and intKeyB
                // into count, and -1 switches to reading the length from byteKey or shortKey. A
                // reflective call returns the builder and slot.current is appended to it as the
                // first char; each later char is the previous char plus the next table value, read
                // backwards.
                int zero = 2 % 2;
                CharSlot slot = new CharSlot();
                StringBuilder builder = new StringBuilder();
                int seed = intKeyB;
                Throwable failure;
                decode: {
                    int count;
                    try {
                        Object[] args = new Object[2];
                        args[1] = seed;
                        args[0] = lengthKey;
                        Object method = ReflectionCache.methodCache.get(846770629);
                        if (method == null) {
                            int classId = TextUtils.lastIndexOf("", '0') + 936;
                            float minVolume = AudioTrack.getMinVolume();
                            Class type = (Class) ReflectionCache.resolveClass(classId,
                                    35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                    (char) View.getDefaultSize(0, 0));
                            byte first = (byte) 0;
                            byte second = (byte) (first - 1);
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second + 1), name);
                            method = type.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(846770629, method);
                        }
                        count = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break decode;
                    }
                    int fromTable;
                    // A count of -1 marks the length as stored in a table; any other value is used
                    // as the length directly.
                    if (count == -1) {
                        int next = opMarkerA + 29;
                        opMarkerB = next % 128;
                        int parity = next % 2;
                        fromTable = 1;
                    } else {
                        fromTable = 0;
                    }
                    if (fromTable != 0) {
                        // The mapped copy of byteKey decides between the byte-table and
                        // short-table branches; the index lookup that follows reads the unmapped
                        // byteKey.
                        byte[] table = byteKey;
                        if (table != null) {
                            int tableLength = table.length;
                            byte[] decodedTable = new byte[tableLength];
                            int next = opMarkerA + 59;
                            opMarkerB = next % 128;
                            int parity = next % 2;
                            for (int i = 0; i < tableLength; i++) {
                                byte source = table[i];
                                byte mapped;
                                try {
                                    Object[] args = {(int) source};
                                    Object method = ReflectionCache.methodCache.get(-1246920362);
                                    if (method == null) {
                                        Class type = (Class) ReflectionCache.resolveClass(935
                                                - Drawable.resolveOpacity(0, 0), 35 - Color.green(0),
                                                (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) -second, name);
                                        method = type.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1246920362, method);
                                    }
                                    mapped = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decodedTable[i] = mapped;
                            }
                            table = decodedTable;
                        }
                        if (table != null) {
                            byte[] rawTable = byteKey;
                            int key = intKeyA;
                            int tableIndex;
                            try {
                                Object[] args = new Object[2];
                                args[1] = key;
                                args[0] = start;
                                Object method = ReflectionCache.methodCache.get(846770629);
                                if (method == null) {
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    Class type = (Class) ReflectionCache.resolveClass(936 - (threadTime
                                            < -1L ? -1 : threadTime == -1L ? 0 : 1), Color.green(0) + 35,
                                            (char) Color.red(0));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first - 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second + 1), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(846770629, method);
                                }
                                tableIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // The stored length byte and intKeyB are each XORed with the long
                            // mask; the narrowing casts keep only the low bits of that mask, and
                            // the sum is cut back to a byte, so a table-stored count falls in
                            // -128..127.
                            count = (byte) ((byte) (int) (rawTable[tableIndex] ^ 0xc96f82edaf51df83L)
                                    + (int) (intKeyB ^ 0xc96f82edaf51df83L));
                        } else {
                            count = (short) ((short) (int) (shortKey[start + (int) (intKeyA ^ 0xc96f82edaf51df83L)]
                                    ^ 0xc96f82edaf51df83L) + (int) (intKeyB ^ 0xc96f82edaf51df83L));
                        }
                    }
                    // Nothing is appended unless count is positive, so a zero or negative count
                    // yields an empty name.
                    if (count > 0) {
                        // Reading starts at the far end of the name's span: start + count - 2 plus
                        // the masked intKeyA, plus one when the length came from a table, and
                        // slot.position then counts down.
                        int position = start + count - 2 + (int) (intKeyA ^ 0xc96f82edaf51df83L);
                        int extra;
                        if (fromTable == 0) {
                            extra = 0;
                        } else {
                            int next = opMarkerB + 25;
                            opMarkerA = next % 128;
                            int parity = next % 2;
                            extra = 1;
                        }
                        slot.position = position + extra;
                        int salt = intKeyC;
                        Object appended;
                        try {
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = salt;
                            args[1] = shift;
                            args[0] = slot;
                            Object method = ReflectionCache.methodCache.get(-219123484);
                            if (method == null) {
                                method = ((Class) ReflectionCache.resolveClass(277
                                        - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        TextUtils.getOffsetAfter("", 0) + 35,
                                        (char) (ViewConfiguration.getScrollBarSize() >> 8)))
                                        .getMethod("", Object.class, int.class, int.class, Object.class);
                                ReflectionCache.methodCache.put(-219123484, method);
                            }
                            // The reflective call receives the slot, shift, intKeyC and builder,
                            // and its return value is the builder that receives the first char.
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        ((StringBuilder) appended).append(slot.current);
                        slot.previous = slot.current;
                        byte[] table = byteKey;
                        if (table != null) {
                            int tableLength = table.length;
                            byte[] decodedTable = new byte[tableLength];
                            for (int i = 0; i < tableLength; i++) {
                                int next = opMarkerB + 37;
                                opMarkerA = next % 128;
                                int parity = next % 2;
                                decodedTable[i] = (byte) (int) (table[i] ^ 0xc96f82edaf51df83L);
                            }
                            table = decodedTable;
                        }
                        // useBytes records whether a byteKey copy exists; when byteKey is null the
                        // loop reads shortKey instead.
                        int useBytes = table != null ? 1 : 0;
                        slot.count = 1;
                        // The first char is already in builder, so this loop adds count - 1 more;
                        // with count 3 it runs for slot.count 1 and 2.
                        while (slot.count < count) {
                            if (useBytes != 0) {
                                int next = opMarkerB + 45;
                                opMarkerA = next % 128;
                                int parity = next % 2;
                                // Each step reads the entry at slot.position and then decrements
                                // it, so chars come out in reverse table order.
                                byte value = (byte) (int) (byteKey[slot.position--] ^ 0xc96f82edaf51df83L);
                                // The new char is the previous char plus the offset, masked table
                                // value: with previous 97, value 4, offset 0 and mask 0 the next
                                // char is 101. The short branch does the same from shortKey.
                                slot.current = (char) (slot.previous + ((byte) (value + offset) ^ mask));
                            } else {
                                short value = (short) (int) (shortKey[slot.position--] ^ 0xc96f82edaf51df83L);
                                slot.current = (char) (slot.previous + ((short) (value + offset) ^ mask));
                            }
                            builder.append(slot.current);
                            slot.previous = slot.current;
                            slot.count++;
                        }
                    }
                    out[0] = builder.toString();
                    return;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            // Sets this class's table and key; its static initializer calls it before the counters
            // and integer keys are assigned.
            static void initKeys() {
                stringData = new byte[]{};
                stringKey = 37;
            }

            // Builds length * 3 + 1 bytes starting from 122 - base * 54 and adding stringData
            // entries from index offset + 5 onward; with length 0 it produces one byte and reads
            // no entry.
            private static void decodeName(short length, byte offset, short base, Object[] out) {
                int last = length * 3;
                byte[] data = stringData;
                int value = 122 - base * 54;
                int position = offset + 4;
                byte[] bytes = new byte[last + 1];
                int index;
                if (data == null) {
                    index = 0;
                    value = position + value;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    index++;
                    position++;
                    value += data[position];
                }
            }
        }, $completion);
        int next = flagA + 81;
        flagB = next % 128;
        if (next % 2 == 0) {
            int trap = 56 / 0;
        }
        return result;
    }

    /**
     * Loads every row as a list in cursor order using a zero-argument query built by decodeQuery;
     * a table with no rows gives an empty list rather than null.
     */
    @Override
    public Object getAll(Continuation<? super List<UserPropertyEntity>> $completion) {
        int zero = 2 % 2;
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int[] encoded = {};
        int length = 26 - KeyEvent.keyCodeFromString("");
        Object[] out = new Object[1];
        decodeQuery(encoded, length, out);
        // The query has no placeholders, so nothing is bound; execute runs it outside a
        // transaction with a fresh cancellation signal.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(((String) out[0]).intern(), 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable<List<UserPropertyEntity>>() {
            private static byte[] stringData = null;
            private static int stringKey;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int flagA;
            private static int flagB;
            private static char[] charKey;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                flagA = 0;
                flagB = 1;
                charKey = new char[]{};
            }

            // call returns listAll's list; listAll closes the cursor and releases the query
            // itself.
            @Override
            public List<UserPropertyEntity> call() throws Exception {
                int zero = 2 % 2;
                int next = flagA + 103;
                flagB = next % 128;
                if (next % 2 == 0) {
                    listAll();
                    ((Object) null).hashCode();
                    throw null;
                }
                return listAll();
            }

            // Decodes an obfuscated string from a slice of the character table.
            private static void decodeText(String text, int[] params, boolean reverse, Object[] out)
                    throws UnsupportedEncodingException {
                // For non-empty text the chars start as length entries copied from the mapped
                // charKey at params[0]; the text's bytes select, per char, which of two reflective
                // mixers combines it with the previous output char; then params[3] rotates the
                // chars, reverse flips them, and params[2] is subtracted from each.
                if ("".equals(text)) { out[0] = ""; return; }
                int zero = 2 % 2;
                if ("".equals(text)) { out[0] = ""; return; }
                byte[] flags = (byte[]) (text != null ? text.getBytes("") : text);
                DecodeState2 state = new DecodeState2();
                int start = params[0];
                int length = params[1];
                int shift = params[2];
                int rotation = params[3];
                char[] table = charKey;
                Throwable failure;
                decode: {
                    // charKey is mapped through a reflective int-to-char method into a new array,
                    // so the static table itself is not changed.
                    if (table != null) {
                        int next = opMarkerB + 117;
                        opMarkerA = next % 128;
                        char[] decodedTable;
                        int i;
                        int tableLength;
                        if (next % 2 != 0) {
                            tableLength = table.length;
                            decodedTable = new char[tableLength];
                            i = 1;
                        } else {
                            tableLength = table.length;
                            decodedTable = new char[tableLength];
                            i = 0;
                        }
                        while (i < tableLength) {
                            char source = table[i];
                            char mapped;
                            try {
                                Object[] args = {(int) source};
                                Object method = ReflectionCache.methodCache.get(-1806255874);
                                if (method == null) {
                                    long uptimeNanos = SystemClock.elapsedRealtimeNanos();
                                    Class type = (Class) ReflectionCache.resolveClass((uptimeNanos < 0L ? -1
                                            : uptimeNanos == 0L ? 0 : 1) + 1819,
                                            KeyEvent.getDeadChar(0, 0) + 35,
                                            (char) (android.os.Process.getGidForName("") + 1));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second + 3), name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1806255874, method);
                                }
                                mapped = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            decodedTable[i] = mapped;
                            i++;
                            int step = opMarkerA + 29;
                            opMarkerB = step % 128;
                            int stepParity = step % 2;
                        }
                        table = decodedTable;
                    }
                    char[] chars = new char[length];
                    // arraycopy requires start + length to stay within the table, or it throws
                    // IndexOutOfBoundsException before any mixing happens.
                    System.arraycopy(table, start, chars, 0, length);
                    if (flags != null) {
                        char[] mixed = new char[length];
                        state.index = 0;
                        char previous = '\0';
                        while (state.index < length) {
                            int next = opMarkerA + 63;
                            opMarkerB = next % 128;
                            // The flag byte at the char's position picks the mixer; each output
                            // char depends on the one produced before it, starting from the zero
                            // char, so the output is chained left to right.
                            if (next % 2 == 0 ? flags[state.index] == 0 : flags[state.index] == 1) {
                                int branch = opMarkerA + 91;
                                opMarkerB = branch % 128;
                                if (branch % 2 == 0) {
                                    int slot = state.index;
                                    char source = chars[state.index];
                                    char mapped;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) previous;
                                        args[0] = (int) source;
                                        Object method = ReflectionCache.methodCache.get(189005489);
                                        if (method == null) {
                                            int classId = 1386 - (ViewConfiguration.getLongPressTimeout() >> 16);
                                            int classSize = Color.blue(0) + 42;
                                            float minVolume = AudioTrack.getMinVolume();
                                            Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                                    (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 28911));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) second, name);
                                            method = type.getMethod((String) name[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(189005489, method);
                                        }
                                        mapped = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    mixed[slot] = mapped;
                                    int trap = 32 / 0;
                                } else {
                                    int slot = state.index;
                                    char source = chars[state.index];
                                    char mapped;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) previous;
                                        args[0] = (int) source;
                                        Object method = ReflectionCache.methodCache.get(189005489);
                                        if (method == null) {
                                            Class type = (Class) ReflectionCache.resolveClass(1386 - Color.alpha(0),
                                                    42 - TextUtils.indexOf("", "", 0),
                                                    (char) (28911 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) second, name);
                                            method = type.getMethod((String) name[0], int.class, int.class);
                                            ReflectionCache.methodCache.put(189005489, method);
                                        }
                                        mapped = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    mixed[slot] = mapped;
                                }
                            } else {
                                int slot = state.index;
                                char source = chars[state.index];
                                char mapped;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = (int) previous;
                                    args[0] = (int) source;
                                    Object method = ReflectionCache.methodCache.get(1076509170);
                                    if (method == null) {
                                        long uptime = SystemClock.elapsedRealtime();
                                        Class type = (Class) ReflectionCache.resolveClass((uptime < 0L ? -1
                                                : uptime == 0L ? 0 : 1) + 1385,
                                                TextUtils.indexOf("", '0') + 43,
                                                (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 28911));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second + 1), name);
                                        method = type.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(1076509170, method);
                                    }
                                    mapped = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                mixed[slot] = mapped;
                            }
                            // previous takes the char just produced, which is what makes the next
                            // char depend on this one.
                            previous = mixed[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(1378882838);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.resolveClass(1316
                                            - TextUtils.indexOf("", '0', 0), 33 - android.os.Process.getGidForName(""),
                                            (char) Color.green(0));
                                    byte first = (byte) 0;
                                    byte second = (byte) stringData.length;
                                    Object[] name = new Object[1];
                                    decodeName(first, (byte) first, second, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(1378882838, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            int step = opMarkerB + 15;
                            opMarkerA = step % 128;
                            int stepParity = step % 2;
                        }
                        chars = mixed;
                    }
                    // A positive rotation moves the first rotation chars to the end: for length 5
                    // and rotation 2, split is 3, copy[0..1] goes to chars[3..4] and copy[2..4] to
                    // chars[0..2], turning abcde into cdeab.
                    if (rotation > 0) {
                        char[] copy = new char[length];
                        System.arraycopy(chars, 0, copy, 0, length);
                        int split = length - rotation;
                        System.arraycopy(copy, 0, chars, split, rotation);
                        System.arraycopy(copy, rotation, chars, 0, split);
                    }
                    if (reverse) {
                        int next = opMarkerB + 21;
                        opMarkerA = next % 128;
                        int parity = next % 2;
                        char[] reversed = new char[length];
                        int i = 0;
                        while (true) {
                            state.index = i;
                            if (state.index >= length) {
                                break;
                            }
                            int step = opMarkerB + 75;
                            opMarkerA = step % 128;
                            if (step % 2 != 0) {
                                reversed[state.index] = chars[state.index * length];
                                i = state.index;
                                continue;
                            }
                            // Reversal maps index i to length - 1 - i, so with length 4 index 0
                            // takes the last char and index 3 the first.
                            reversed[state.index] = chars[length - state.index - 1];
                            i = state.index + 1;
                        }
                        chars = reversed;
                    }
                    if (shift > 0) {
                        int i = 0;
                        while (true) {
                            state.index = i;
                            if (state.index >= length) {
                                break;
                            }
                            int step = opMarkerA + 73;
                            opMarkerB = step % 128;
                            if (step % 2 == 0) {
                                chars[state.index] = (char) (chars[state.index] * params[2]);
                                i = state.index - 1;
                                continue;
                            }
                            // The subtraction uses params[2], the same value as shift, and wraps
                            // around the 16-bit char range on underflow.
                            chars[state.index] = (char) (chars[state.index] - params[2]);
                            i = state.index + 1;
                        }
                    }
                    out[0] = new String(chars);
                    return;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw RecordDao2.sneakyThrow(cause);
                }
                throw RecordDao2.sneakyThrow(failure);
            }

            // Opens a cursor, resolves the four column indexes, then adds one entity per row; both
            // the column lookup and the row loop close the cursor and release the query before
            // rethrowing, and the normal path does the same before returning.
            public List<UserPropertyEntity> listAll() throws Exception {
                try {
                    int zero = 2 % 2;
                    Cursor _cursor = DBUtil.query(database, _statement, false, null);
                    int _cursorIndexOfId;
                    int _cursorIndexOfData;
                    int _cursorIndexOfDataHashCode;
                    int _cursorIndexOfSize;
                    List<UserPropertyEntity> _result;
                    Throwable failure;
                    try {
                        int[] idParams = {};
                        Object[] idName = new Object[1];
                        decodeText("", idParams, true, idName);
                        _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) idName[0]).intern());
                        int[] dataParams = {};
                        Object[] dataName = new Object[1];
                        decodeText("", dataParams, true, dataName);
                        _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) dataName[0]).intern());
                        int[] hashParams = {};
                        Object[] hashName = new Object[1];
                        decodeText("", hashParams, true, hashName);
                        _cursorIndexOfDataHashCode = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) hashName[0]).intern());
                        int[] sizeParams = {};
                        Object[] sizeName = new Object[1];
                        decodeText("", sizeParams, true, sizeName);
                        _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) sizeName[0]).intern());
                        // The list is presized from getCount, so it does not grow while rows are
                        // read.
                        _result = new ArrayList<>(_cursor.getCount());
                    } catch (Throwable thrown) {
                        failure = thrown;
                        _cursor.close();
                        _statement.release();
                        throw failure;
                    }
                    while (true) {
                        read: {
                            try {
                                // moveToNext returns false after the last row, which leaves the
                                // loop through the cleanup that closes the cursor and releases the
                                // query.
                                if (!_cursor.moveToNext()) {
                                    break read;
                                }
                                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                                String _tmpData = _cursor.getString(_cursorIndexOfData);
                                int _tmpDataHashCode = _cursor.getInt(_cursorIndexOfDataHashCode);
                                int _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                                _result.add(new UserPropertyEntity(_tmpId, _tmpData, _tmpDataHashCode, _tmpSize));
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int next = flagA + 109;
                            flagB = next % 128;
                            int parity = next % 2;
                            continue;
                        }
                        _cursor.close();
                        _statement.release();
                        int next = flagB + 119;
                        flagA = next % 128;
                        if (next % 2 != 0) {
                            ((Object) null).hashCode();
                            throw null;
                        }
                        return _result;
                    }
                    _cursor.close();
                    _statement.release();
                    throw failure;
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Builds length * 3 + 1 bytes starting from base + 69 and subtracting stringData
            // entries from index 4 - offset * 2 onward; with length 0 it produces one byte and
            // reads no entry.
            private static void decodeName(byte length, short offset, byte base, Object[] out) {
                int size = length * 3 + 1;
                int position = 3 - offset * 2;
                int value = base + 69;
                byte[] data = stringData;
                byte[] bytes = new byte[size];
                int index;
                if (data == null) {
                    value = position + -size;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    int nextIndex = index + 1;
                    bytes[index] = (byte) value;
                    position++;
                    if (nextIndex == size) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += -data[position];
                    index = nextIndex;
                }
            }

            static void initKeys() {
                stringData = new byte[]{};
                stringKey = 152;
            }

            // The cast to the erased type parameter T is unchecked, so the throwable leaves as
            // itself without a throws clause; the RuntimeException return type lets callers write
            // throw sneakyThrow(x) so the compiler sees the branch end.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, $completion);
        int next = flagB + 9;
        flagA = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Loads the first entity matching key, or null when none does; the int key is widened to long
     * when bound to placeholder 1.
     */
    @Override
    public Object findByIndex(int key, Continuation<? super UserPropertyEntity> $completion) {
        int zero = 2 % 2;
        ViewConfiguration.getMinimumFlingVelocity();
        int[] encoded = {};
        // getBitsPerPixel only adjusts the length passed to decodeQuery, which keeps that many
        // chars of its output.
        int length = ImageFormat.getBitsPerPixel(0) + 51;
        Object[] out = new Object[1];
        decodeQuery(encoded, length, out);
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(((String) out[0]).intern(), 1);
        _statement.bindLong(1, key);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable<UserPropertyEntity>() {
            private static byte[] stringData = null;
            private static int stringKey;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int flagA;
            private static int flagB;
            private static long longKey;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                flagA = 0;
                flagB = 1;
                // longKey is combined with each mapped char value in decodeText, either ORed in
                // after a multiplication or XORed with a fixed mask, depending on counter parity.
                longKey = 930105850251723769L;
            }

            // Decodes an obfuscated string character by character with reflective helpers.
            private static void decodeText(String text, int key, Object[] out) {
                // Maps each input char, through a reflective method that also receives state and
                // its key, into a long, combines it with longKey, and narrows the longs to chars
                // in a second pass; state.index is moved by a separate reflective call, so both
                // loops rely on it reaching the text length.
                if ("".equals(text)) { out[0] = ""; return; }
                int zero = 2 % 2;
                int next = opMarkerA + 53;
                opMarkerB = next % 128;
                Object source;
                if (next % 2 == 0) {
                    int trap = 22 / 0;
                    if (text == null) {
                        source = text;
                    } else {
                        source = text.toCharArray();
                    }
                } else if (text == null) {
                    source = text;
                } else {
                    source = text.toCharArray();
                }
                char[] chars = (char[]) source;
                DecodeState4 state = new DecodeState4();
                state.key = key;
                int length = chars.length;
                long[] values = new long[length];
                state.index = 0;
                Throwable failure;
                while (true) {
                    if (state.index >= chars.length) {
                        char[] result = new char[length];
                        state.index = 0;
                        while (true) {
                            if (state.index >= chars.length) {
                                out[0] = new String(result);
                                return;
                            }
                            int step = opMarkerA + 89;
                            opMarkerB = step % 128;
                            int stepParity = step % 2;
                            // Narrowing keeps the low 16 bits of each combined long.
                            result[state.index] = (char) (int) values[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                Object method = ReflectionCache.methodCache.get(-1786619497);
                                if (method == null) {
                                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    int classId = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 1855;
                                    int classSize = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35;
                                    long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class type = (Class) ReflectionCache.resolveClass(classId, classSize,
                                            (char) ((timeout < 0L ? -1
                                            : timeout == 0L ? 0 : 1) + 27145));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                        }
                        break;
                    }
                    int step = opMarkerB + 43;
                    opMarkerA = step % 128;
                    if (step % 2 != 0) {
                        int slot = state.index;
                        char current = chars[state.index];
                        long mapped;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(-1316029800);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass((KeyEvent.getMaxKeyCode() >> 16)
                                        + 312, 34 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (View.combineMeasuredStates(0, 0) + 27612));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1316029800, method);
                            }
                            mapped = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        // The product wraps in 64-bit arithmetic, and OR can only set bits, so the
                        // low 16 bits kept later are those of mapped with some bits forced on.
                        values[slot] = mapped | longKey * 702647225936058068L;
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass((ViewConfiguration.getMinimumFlingVelocity()
                                        >> 16) + 1855, 35 - (ViewConfiguration.getTapTimeout() >> 16),
                                        (char) (Color.rgb(0, 0, 0) + 16804362));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    } else {
                        int slot = state.index;
                        char current = chars[state.index];
                        long mapped;
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(-1316029800);
                            if (method == null) {
                                int classId = 311 - MotionEvent.axisFromString("");
                                long uptimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ReflectionCache.resolveClass(classId,
                                        (uptimeNanos < 0L ? -1 : uptimeNanos == 0L ? 0 : 1) + 33,
                                        (char) (27611 - TextUtils.indexOf("", '0', 0, 0)));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second - 1), name);
                                method = type.getMethod((String) name[0], int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1316029800, method);
                            }
                            mapped = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        // XOR with a fixed value is reversible: applying the same longKey XOR mask
                        // again gives back mapped.
                        values[slot] = mapped ^ (longKey ^ 0x9c04dede05516d4L);
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                Class type = (Class) ReflectionCache.resolveClass(1855
                                        - (ViewConfiguration.getScrollBarSize() >> 8),
                                        View.combineMeasuredStates(0, 0) + 35,
                                        (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 27146));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                    }
                    break;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(failure);
            }

            // call delegates to findOne, which reads at most one row and frees the cursor and the
            // query itself.
            @Override
            public UserPropertyEntity call() throws Exception {
                int zero = 2 % 2;
                int next = flagA + 77;
                flagB = next % 128;
                int parity = next % 2;
                UserPropertyEntity entity = findOne();
                if (parity == 0) {
                    int trap = 95 / 0;
                }
                int after = flagA + 57;
                flagB = after % 128;
                int afterParity = after % 2;
                return entity;
            }

            // Same flow as the lookup by id: four column indexes resolved by name, the first row
            // mapped, later rows ignored, and the cursor closed and the query released on both
            // paths.
            public UserPropertyEntity findOne() throws Exception {
                int zero = 2 % 2;
                int next = flagB + 69;
                flagA = next % 128;
                int parity = next % 2;
                RoomDatabase db = database;
                RoomSQLiteQuery query = _statement;
                UserPropertyEntity _result = null;
                Cursor _cursor = DBUtil.query(db, query, false, null);
                read: {
                    try {
                        // Each column name is resolved by decodeText and interned before
                        // getColumnIndexOrThrow looks it up.
                        int idKey = View.MeasureSpec.makeMeasureSpec(0, 0) + 42349;
                        Object[] idName = new Object[1];
                        decodeText("", idKey, idName);
                        int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) idName[0]).intern());
                        int dataKey = KeyEvent.normalizeMetaState(0) + 29581;
                        Object[] dataName = new Object[1];
                        decodeText("", dataKey, dataName);
                        int _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) dataName[0]).intern());
                        float maxVolume = AudioTrack.getMaxVolume();
                        int hashKey = 22568 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
                        Object[] hashName = new Object[1];
                        decodeText("", hashKey, hashName);
                        int _cursorIndexOfDataHashCode = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) hashName[0]).intern());
                        int sizeKey = 36083 - KeyEvent.getDeadChar(0, 0);
                        Object[] sizeName = new Object[1];
                        decodeText("", sizeKey, sizeName);
                        int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) sizeName[0]).intern());
                        if (!_cursor.moveToFirst()) {
                            break read;
                        }
                        long _tmpId = _cursor.getLong(_cursorIndexOfId);
                        String _tmpData = _cursor.getString(_cursorIndexOfData);
                        int _tmpDataHashCode = _cursor.getInt(_cursorIndexOfDataHashCode);
                        int _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                        _result = new UserPropertyEntity(_tmpId, _tmpData, _tmpDataHashCode, _tmpSize);
                    } catch (Throwable thrown) {
                        _cursor.close();
                        _statement.release();
                        throw thrown;
                    }
                    int after = flagB + 87;
                    flagA = after % 128;
                    int afterParity = after % 2;
                }
                _cursor.close();
                _statement.release();
                return _result;
            }

            // Builds length * 3 + 1 bytes starting from base * 3 + 102 and adding stringData
            // entries from index 4 - offset * 2 onward; with length 0 it returns one byte and
            // reads no entry.
            private static void decodeName(int length, short base, short offset, Object[] out) {
                int position = 3 - offset * 2;
                int value = base * 3 + 102;
                byte[] data = stringData;
                int last = length * 3;
                byte[] bytes = new byte[last + 1];
                int index;
                if (data == null) {
                    value += last;
                    index = 0;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    position++;
                    int nextIndex = index + 1;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += data[position];
                    index = nextIndex;
                }
            }

            static void initKeys() {
                stringData = new byte[]{};
                stringKey = 150;
            }
        }, $completion);
        int next = flagA + 79;
        flagB = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Builds length * 4 + 1 bytes starting from base + 99 and adding stringData entries from index
     * start * 3 + 4 onward; every call in decodeQuery passes length 0, which yields a single byte
     * and reads no entry.
     */
    private static void decodeName(int start, int base, byte length, Object[] out) {
        int position = start * 3 + 4;
        int last = length * 4;
        byte[] data = stringData;
        int value = base + 99;
        byte[] bytes = new byte[last + 1];
        int index;
        if (data == null) {
            value = last + value;
            position++;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            int nextIndex = index + 1;
            if (index == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            value += data[position];
            position++;
            index = nextIndex;
        }
    }

    /**
     * Sets stringData and stringKey; the static block calls it before the counters and keyWords
     * are assigned.
     */
    static void initKeys() {
        stringData = new byte[]{};
        stringKey = 142;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast to the erased type parameter lets any throwable, checked or not,
        // propagate as itself; the RuntimeException return type is never produced but lets call
        // sites write throw sneakyThrow(x).
        throw (T) thrown;
    }
}
