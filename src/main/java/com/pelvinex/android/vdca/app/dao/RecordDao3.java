/*
 * Implements SegmentDao over a Room database for UserPropertyEntity rows: bulk insert, delete by
 * id, lookup by id, lookup by index, and a list of every row. Each operation is handed to
 * CoroutinesRoom.execute, so the caller suspends on the Continuation it passes in. SQL text and
 * column names are not written as literals; private routines rebuild them at run time. Those
 * routines resolve their helper methods by reflection and keep them in ReflectionCache.methods
 * under fixed integer keys, so later calls skip the lookup. Static counters such as seedA/seedB
 * and opMarkerA/opMarkerB are rewritten on every call, kept in 0..127 by % 128, and shared by all
 * instances.
 */
package com.pelvinex.android.vdca.app.dao;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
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
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class RecordDao3
implements SegmentDao {
    /**
     * Byte table that the outer decodeText walks when it builds reflected method names; initKeys
     * replaces the null initial value with an array.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Counter pair that decodeChars rewrites on each key and block step; every write goes through
     * % 128, so both stay in 0..127.
     */
    private static int opMarkerA;
    private static int opMarkerB;
    /**
     * Counter pair rewritten after each public DAO call. seedA is written only in findByIndex,
     * from seedB, so the steps computed in the other methods depend on how often findByIndex has
     * run.
     */
    private static int seedA;
    private static int seedB;
    /**
     * Key schedule for decodeChars, which unpacks it twice: once to size the round-key array and
     * once to fill it. decodeChars reads roundKeys[16] and roundKeys[17], so a usable schedule
     * needs at least 18 entries.
     */
    private static int[] keyArray;
    /**
     * Every query, transaction and shared statement in this class is bound to this one database.
     */
    final RoomDatabase database;
    /**
     * Compiles the insert SQL from its createQuery and fills the four parameters for each entity
     * through bind.
     */
    final EntityInsertionAdapter<UserPropertyEntity> insertionAdapter;
    /**
     * Shared delete statement that deleteById acquires and releases on each call, so concurrent
     * deletes do not share one bound statement at the same time.
     */
    final SharedSQLiteStatement deleteStatement;

    static {
        // The field initializers above run before this block, so calling initKeys here leaves
        // keyBytes holding its array instead of being reset to null.
        initKeys();
        opMarkerA = 0;
        opMarkerB = 1;
        seedA = 0;
        seedB = 1;
        keyArray = new int[]{};
    }

    /**
     * Builds the insertion adapter and the delete statement against the same database passed in.
     * All five DAO methods read these final fields, so none of them can be used before the
     * constructor finishes.
     */
    public RecordDao3(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // The adapter compiles the SQL returned by createQuery and calls bind once per entity.
        // insertAndReturnIdsList in insertAll relies on both.
        this.insertionAdapter = new EntityInsertionAdapter(roomDatabase) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int opMarkerC;
            private static int opMarkerD;
            // Mixed with a second constant and XORed into every value decodeQuery produces, so
            // changing either constant changes every decoded character.
            private static long seedLong;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                opMarkerC = 0;
                opMarkerD = 1;
                seedLong = 9208748786939096777L;
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Object entity) {
                int zero = 2 % 2;
                int step = opMarkerD + 83;
                opMarkerC = step % 128;
                int parity = step % 2;
                bindValues(statement, (UserPropertyEntity) entity);
                int nextStep = opMarkerD + 91;
                opMarkerC = nextStep % 128;
                if (nextStep % 2 != 0) {
                    throw null;
                }
            }

            @Override
            protected String createQuery() {
                int zero = 2 % 2;
                // With opMarkerC at its initial 0, step is 5, which is odd, so the first call
                // takes the additive branch. opMarkerD becomes 5, and bind and bindValues later
                // read it.
                int step = opMarkerC + 5;
                opMarkerD = step % 128;
                int parity = step % 2;
                long threadTime = SystemClock.currentThreadTimeMillis();
                Object query;
                if (parity == 0) {
                    Object[] result = new Object[1];
                    decodeQuery("",
                            40008 >>> (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1), result);
                    query = result[0];
                } else {
                    Object[] result = new Object[1];
                    decodeQuery("",
                            (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 40008, result);
                    query = result[0];
                }
                // Interning returns one shared String instance for equal SQL text, so repeated
                // calls hand Room the same object.
                return ((String) query).intern();
            }

            // Binds four positional parameters: 1 is the id as a long, 2 is the data as a string,
            // 3 is the data hash code as a long, 4 is the size as a long. This order must match
            // the column order in the SQL from createQuery.
            protected void bindValues(SupportSQLiteStatement statement, UserPropertyEntity entity) {
                int zero = 2 % 2;
                int step = opMarkerD + 45;
                opMarkerC = step % 128;
                int parity = step % 2;
                statement.bindLong(1, entity.getId());
                statement.bindString(2, entity.getData());
                statement.bindLong(3, entity.getDataHashCode());
                statement.bindLong(4, entity.getSize());
                int nextStep = opMarkerD + 75;
                opMarkerC = nextStep % 128;
                if (nextStep % 2 != 0) {
                    throw null;
                }
            }

            // Decodes the insert statement; reflected methods are cached in ReflectionCache by numeric key.
            private static void decodeQuery(String encoded, int seed, Object[] out) {
                // Works in two passes. The first turns each input char into a masked long through
                // the reflected helper under key -1316029800. The second narrows each long to a
                // char and joins them. The loop never increments state.index itself, so both
                // passes finish only because the reflected helper under key -1786619497 advances
                // it.
                int zero = 2 % 2;
                Object source;
                // A null encoded string leaves source null, so the cast below yields null and
                // chars.length throws NullPointerException.
                if (encoded != null) {
                    int step = opMarkerA + 39;
                    opMarkerB = step % 128;
                    int parity = step % 2;
                    source = encoded.toCharArray();
                } else {
                    source = encoded;
                }
                char[] chars = (char[]) source;
                DecodeState4 state = new DecodeState4();
                // The seed is stored in the shared state object, because the reflected helpers
                // receive only that object and the current char.
                state.seed = seed;
                int length = chars.length;
                // One long slot per input char, filled by the first pass and read back by the
                // second at the same index.
                long[] decoded = new long[length];
                state.index = 0;
                Throwable error;
                while (true) {
                    // Once the first pass has consumed every char, the index is reset to 0 and the
                    // second pass starts over the same positions.
                    if (state.index >= chars.length) {
                        char[] plain = new char[length];
                        state.index = 0;
                        while (true) {
                            if (state.index >= chars.length) {
                                out[0] = new String(plain);
                                return;
                            }
                            int step = opMarkerA + 89;
                            opMarkerB = step % 128;
                            int parity = step % 2;
                            // The (char) (int) cast keeps only the low 16 bits of each decoded
                            // long.
                            plain[state.index] = (char) (int) decoded[state.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // The cache is checked first. Only on a miss does the code load
                                // the owning class, build the method name with decodeBytes, look
                                // up the method and store it, so later characters and calls reuse
                                // the stored Method.
                                Object method = ReflectionCache.methods.get(-1786619497);
                                if (method == null) {
                                    // The class arguments are computed from platform calls that
                                    // give fixed values under ordinary conditions. A jump-tap
                                    // timeout below 65536 shifts to 0, getMirror('0') returns '0'
                                    // (48), so 48 - 13 = 35, and a thread id below 4194304 shifts
                                    // to 0.
                                    Class owner = (Class) ReflectionCache.loadClass(1855
                                            - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                            AndroidCharacter.getMirror('0') - 13,
                                            (char) ((android.os.Process.myTid() >> 22) + 27146));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) trail, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-1786619497, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                        }
                        break;
                    }
                    int position = state.index;
                    char current = chars[state.index];
                    long value;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        // The char is boxed as an Integer, which matches the int parameter of the
                        // reflected helper's signature.
                        args[0] = (int) current;
                        Object method = ReflectionCache.methods.get(-1316029800);
                        if (method == null) {
                            int classIndex = 311 - TextUtils.lastIndexOf("", '0');
                            long cpuTime = android.os.Process.getElapsedCpuTime();
                            Class owner = (Class) ReflectionCache.loadClass(classIndex,
                                    35 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                    (char) (27611 - ImageFormat.getBitsPerPixel(0)));
                            byte lead = (byte) 0;
                            byte trail = (byte) (lead + 1);
                            Object[] name = new Object[1];
                            decodeBytes(lead, trail, (byte) (trail - 1), name);
                            method = owner.getMethod((String) name[0], int.class, Object.class, Object.class);
                            ReflectionCache.methods.put(-1316029800, method);
                        }
                        value = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break;
                    }
                    // The XOR mask is seedLong ^ 0x9c04dede05516d4L, so both constants together
                    // decide the mask applied to every value.
                    decoded[position] = value ^ (seedLong ^ 0x9c04dede05516d4L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methods.get(-1786619497);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(1855 - Color.blue(0),
                                    KeyEvent.normalizeMetaState(0) + 35,
                                    (char) (27146 - TextUtils.indexOf("", "", 0, 0)));
                            byte lead = (byte) 0;
                            byte trail = (byte) lead;
                            Object[] name = new Object[1];
                            decodeBytes(lead, trail, (byte) trail, name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable e) {
                        error = e;
                    }
                    break;
                }
                // Reflection wraps the helper's own exception, so the cause is rethrown when there
                // is one. sneakyThrow lets checked exceptions leave this method, which declares
                // none.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(error);
            }

            private static void decodeBytes(short count, int base, byte offset, Object[] out) {
                // The table is walked in steps: each later byte is the previous value plus the
                // next table delta. The array size is 1 - count * 2, so a count of 0 gives one
                // byte and one loop pass, which returns before any table read.
                int doubled = count * 2;
                byte[] table = keyBytes;
                int position = 4 - offset * 4;
                int value = base * 3 + 102;
                byte[] bytes = new byte[1 - doubled];
                int last = 0 - doubled;
                int index;
                // With a null table, the start value is shifted by last and position moves forward
                // one. With a count of 0 the loop then returns before it reads the table.
                if (table == null) {
                    int previous = position;
                    index = 0;
                    position++;
                    value = previous + last;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    if (index == last) {
                        // The hibyte constructor new String(bytes, 0) turns each byte b into the
                        // char (b & 0xff), one char per byte.
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    index++;
                    byte delta = table[position];
                    position++;
                    value += delta;
                }
            }

            static void initKeys() {
                // Sets this adapter's private keyBytes and keyOffset, not the outer class's fields
                // of the same names.
                keyBytes = new byte[]{};
                keyOffset = 65;
            }
        };
        // A SharedSQLiteStatement compiles its createQuery SQL once and hands it out through
        // acquire and release, which deleteById uses around each delete.
        this.deleteStatement = new SharedSQLiteStatement(roomDatabase) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int opOffset;
            private static int opScale;
            private static char[] keyChars;
            private static long keySeed;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                opOffset = 0;
                opScale = 1;
                keyChars = new char[]{};
                // Passed unchanged to the reflected mixing helper for every position that
                // decodeString produces.
                keySeed = -6930750804739886476L;
            }

            @Override
            public String createQuery() {
                int zero = 2 % 2;
                int step = opOffset + 67;
                opScale = step % 128;
                Object query;
                if (step % 2 == 0) {
                    android.os.Process.myPid();
                    Color.red(1);
                    TextUtils.getOffsetBefore("", 0);
                    char key = (char) View.resolveSizeAndState(0, 1, 1);
                    int offset = View.combineMeasuredStates(0, 0);
                    // Shifting the max key code left by 8 zeroes its low five bits. Java uses only
                    // those five bits as an int shift distance, so 83 >> that value is 83 >> 0 =
                    // 83.
                    int length = 83 >> (KeyEvent.getMaxKeyCode() << 8);
                    Object[] result = new Object[1];
                    decodeString(key, offset, length, result);
                    query = result[0];
                } else {
                    android.os.Process.myPid();
                    Color.red(0);
                    TextUtils.getOffsetBefore("", 0);
                    char key = (char) View.resolveSizeAndState(0, 0, 0);
                    int offset = View.combineMeasuredStates(0, 0);
                    int length = 37 - (KeyEvent.getMaxKeyCode() >> 16);
                    Object[] result = new Object[1];
                    decodeString(key, offset, length, result);
                    query = result[0];
                }
                return ((String) query).intern();
            }

            // For each position, the code reads a char from keyChars, widens it through the
            // reflected helper under key 982565968, mixes the result with the index, keySeed and
            // key under key -1144030592, and stores it. The holder index is advanced only by the
            // reflected helper under key 997724515, so the loop depends on that call to terminate.
            private static void decodeString(char key, int offset, int length, Object[] out) {
                int zero = 2 % 2;
                IndexHolder holder = new IndexHolder();
                long[] decoded = new long[length];
                holder.index = 0;
                Throwable error;
                while (true) {
                    if (holder.index < length) {
                        int step = opMarkerA + 17;
                        opMarkerB = step % 128;
                        // Counter parity chooses how the source char is indexed. The even branch
                        // reads keyChars[index * offset], which with offset 0 is always
                        // keyChars[0]. The odd branch reads keyChars[offset + index], which with
                        // offset 0 is keyChars[index].
                        if (step % 2 == 0) {
                            int position = holder.index;
                            char current = keyChars[holder.index * offset];
                            long value;
                            try {
                                Object[] args = {(int) current};
                                Object method = ReflectionCache.methods.get(982565968);
                                if (method == null) {
                                    int classIndex = 695 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                                    int classLength = TextUtils.indexOf("", '0', 0, 0) + 34;
                                    long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    Class owner = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) ((zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1)
                                            + 8570));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) trail, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(982565968, method);
                                }
                                value = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                            // The index is widened to long because the mixing helper's signature
                            // is (long, long, long, int). The mixed value therefore depends on
                            // where the char sits as well as on what it is.
                            long indexValue = holder.index;
                            long seed = keySeed;
                            long mixed;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = seed;
                                args[1] = indexValue;
                                args[0] = value;
                                Object method = ReflectionCache.methods.get(-1144030592);
                                if (method == null) {
                                    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    float complexValue = TypedValue.complexToFloat(0);
                                    Class owner = (Class) ReflectionCache.loadClass(415
                                            - (actionTimeout < 0L ? -1 : actionTimeout == 0L ? 0 : 1),
                                            35 - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                            (char) (32578 - TextUtils.indexOf("", "")));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) (trail + 1), name);
                                    method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                                    ReflectionCache.methods.put(-1144030592, method);
                                }
                                mixed = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                            decoded[position] = mixed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                Object method = ReflectionCache.methods.get(997724515);
                                if (method == null) {
                                    long cpuTime = android.os.Process.getElapsedCpuTime();
                                    Class owner = (Class) ReflectionCache.loadClass(1144
                                            - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1),
                                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                                            (char) (24942 - (android.os.Process.myTid() >> 22)));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) (trail | 6), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                        } else {
                            int position = holder.index;
                            char current = keyChars[offset + holder.index];
                            long value;
                            try {
                                Object[] args = {(int) current};
                                Object method = ReflectionCache.methods.get(982565968);
                                if (method == null) {
                                    int classIndex = 694 - TextUtils.lastIndexOf("", '0');
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    Class owner = (Class) ReflectionCache.loadClass(classIndex,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 32,
                                            (char) (Color.red(0) + 8571));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) trail, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(982565968, method);
                                }
                                value = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                            long indexValue = holder.index;
                            long seed = keySeed;
                            long mixed;
                            try {
                                Object[] args = new Object[4];
                                args[3] = (int) key;
                                args[2] = seed;
                                args[1] = indexValue;
                                args[0] = value;
                                Object method = ReflectionCache.methods.get(-1144030592);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(414
                                            - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                            (android.os.Process.getThreadPriority(0) + 20 >> 6) + 35,
                                            (char) (Gravity.getAbsoluteGravity(0, 0) + 32578));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) (trail + 1), name);
                                    method = owner.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                                    ReflectionCache.methods.put(-1144030592, method);
                                }
                                mixed = (Long) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                            decoded[position] = mixed;
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                Object method = ReflectionCache.methods.get(997724515);
                                if (method == null) {
                                    long actionTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class owner = (Class) ReflectionCache.loadClass((actionTimeout < 0L ? -1
                                            : actionTimeout == 0L ? 0 : 1) + 1142, Color.alpha(0) + 35,
                                            (char) (24942 - TextUtils.indexOf("", "")));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) (trail | 6), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                        }
                        int tail = opMarkerA + 119;
                        opMarkerB = tail % 128;
                        int tailParity = tail % 2;
                        continue;
                    }
                    // Second pass: each stored long is narrowed to a char in order, using the same
                    // reflected advance on the holder.
                    char[] plain = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            out[0] = new String(plain);
                            return;
                        }
                        plain[holder.index] = (char) (int) decoded[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            Object method = ReflectionCache.methods.get(997724515);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(1142
                                        - android.os.Process.getGidForName(""),
                                        35 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                        (char) (24942 - TextUtils.indexOf("", "", 0)));
                                byte lead = (byte) 0;
                                byte trail = (byte) lead;
                                Object[] name = new Object[1];
                                decodeBytes(lead, trail, (byte) (trail | 6), name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break;
                        }
                    }
                    break;
                }
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(error);
            }

            private static void decodeBytes(int count, byte offset, int base, Object[] out) {
                // The output holds 1 - count * 4 bytes, so a count of 0 gives exactly one byte.
                // The loop returns when following equals size, before any table delta is read.
                int position = offset * 2 + 4;
                int size = 1 - count * 4;
                byte[] table = keyBytes;
                int value = base + 107;
                byte[] bytes = new byte[size];
                int index;
                if (table == null) {
                    int next = position;
                    next++;
                    index = 0;
                    // With a null table, the start value gains the current position, and the
                    // position moves one step forward before the loop.
                    value = position + value;
                    position = next;
                } else {
                    index = 0;
                }
                while (true) {
                    int following = index + 1;
                    bytes[index] = (byte) value;
                    if (following == size) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = table[position];
                    position++;
                    index = following;
                    value = delta + value;
                }
            }

            static void initKeys() {
                // Gives the delete statement's own keyBytes its array, separate from the fields of
                // the same names in the other nested classes.
                keyBytes = new byte[]{};
                keyOffset = 39;
            }
        };
    }

    @Override
    public Object insertAll(UserPropertyEntity[] entities, Continuation<? super List<Long>> continuation) {
        int zero = 2 % 2;
        RecordDao3 dao = this;
        Object result = CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return insert();
            }

            public List<Long> insert() throws Exception {
                // setTransactionSuccessful is called only after every entity is inserted, so an
                // exception partway skips it, and endTransaction in the finally block rolls back
                // the whole batch. The returned ids follow the order of the input array.
                dao.database.beginTransaction();
                List<Long> list;
                try {
                    list = dao.insertionAdapter.insertAndReturnIdsList(entities);
                    dao.database.setTransactionSuccessful();
                } finally {
                    dao.database.endTransaction();
                }
                return list;
            }
        }, continuation);
        // With seedA at its initial 0, step is 87, which is odd, so the result of execute is
        // returned. Only a change to seedA made by findByIndex alters this outcome.
        int step = seedA + 87;
        seedB = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return result;
    }

    @Override
    public Object deleteById(long id, Continuation<? super Unit> continuation) {
        int zero = 2 % 2;
        RecordDao3 dao = this;
        Object result = CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public Object call() throws Exception {
                return delete();
            }

            public Unit delete() throws Exception {
                // The statement is acquired before the transaction begins and released in the
                // outer finally. It therefore goes back to the shared pool even when the delete or
                // the commit throws.
                SupportSQLiteStatement statement = dao.deleteStatement.acquire();
                // The id is bound to the first positional parameter of the shared delete SQL on
                // every call, which replaces any value left by an earlier use.
                statement.bindLong(1, id);
                Unit unit;
                try {
                    dao.database.beginTransaction();
                    try {
                        statement.executeUpdateDelete();
                        dao.database.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        dao.database.endTransaction();
                    }
                } finally {
                    dao.deleteStatement.release(statement);
                }
                return unit;
            }
        }, continuation);
        // With seedA at its initial 0, step is 11. The parity is computed but does not change the
        // returned value.
        int step = seedA + 11;
        seedB = step % 128;
        int parity = step % 2;
        return result;
    }

    // Decodes a query string from pairs of packed 32-bit words, 16 rounds per block.
    private static void decodeChars(int[] encoded, int charCount, Object[] out) {
        // Only a zero-length input takes this early return. Any other input must hold an even
        // number of ints, because each block reads encoded[index] and encoded[index + 1].
        if (encoded.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            BlockCipher cipher = new BlockCipher();
            char[] block = new char[4];
            char[] plain = new char[encoded.length * 2];
            // Each key is first passed through the reflected int-to-int helper under key
            // 1145060368. The unpacked array replaces keys only for its length, which sizes
            // roundKeys.
            int[] keys = keyArray;
            Throwable error;
            decoding: {
                if (keys != null) {
                    int keyCount = keys.length;
                    int[] unpacked = new int[keyCount];
                    int step = opMarkerB + 113;
                    opMarkerA = step % 128;
                    int parity = step % 2;
                    int index = 0;
                    while (index < keyCount) {
                        int loopStep = opMarkerA + 15;
                        opMarkerB = loopStep % 128;
                        if (loopStep % 2 == 0) {
                            int key = keys[index];
                            int value;
                            try {
                                Object[] args = {key};
                                Object method = ReflectionCache.methods.get(1145060368);
                                if (method == null) {
                                    int classIndex = 865 - (ViewConfiguration.getScrollBarSize() >> 8);
                                    int classLength = KeyEvent.normalizeMetaState(0) + 35;
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class owner = (Class) ReflectionCache.loadClass(classIndex, classLength,
                                            (char) (43571 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeText(lead, trail, (byte) trail, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(1145060368, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decoding;
                            }
                            unpacked[index] = value;
                            continue;
                        }
                        int key = keys[index];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 865,
                                        35 - View.resolveSizeAndState(0, 0, 0),
                                        (char) (TextUtils.indexOf("", "") + 43571));
                                byte lead = (byte) 0;
                                byte trail = (byte) lead;
                                Object[] name = new Object[1];
                                decodeText(lead, trail, (byte) trail, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decoding;
                        }
                        unpacked[index] = value;
                        index++;
                    }
                    keys = unpacked;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                // keyArray is unpacked a second time through the same helper, and the first
                // keyCount of those values are copied into roundKeys. The two unpackings must
                // agree in length, or arraycopy throws.
                int[] source = keyArray;
                if (source != null) {
                    int sourceCount = source.length;
                    int[] unpacked = new int[sourceCount];
                    for (int index = 0; index < sourceCount; index++) {
                        int key = source[index];
                        int value;
                        try {
                            Object[] args = {key};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                int classIndex = (ViewConfiguration.getLongPressTimeout() >> 16) + 865;
                                long realtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class owner = (Class) ReflectionCache.loadClass(classIndex,
                                        (realtimeNanos < 0L ? -1 : realtimeNanos == 0L ? 0 : 1) + 34,
                                        (char) (43571 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                                byte lead = (byte) 0;
                                byte trail = (byte) lead;
                                Object[] name = new Object[1];
                                decodeText(lead, trail, (byte) trail, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decoding;
                        }
                        unpacked[index] = value;
                    }
                    source = unpacked;
                }
                System.arraycopy(source, 0, roundKeys, 0, keyCount);
                cipher.index = 0;
                blockLoop: while (true) {
                    if (cipher.index >= encoded.length) {
                        // The output is cut to charCount, which drops the padding of the last
                        // block. charCount must not exceed encoded.length * 2, or the String
                        // constructor throws.
                        out[0] = new String(plain, 0, charCount);
                        return;
                    }
                    // Each pair of ints is split into four 16-bit chars and rejoined as 32-bit
                    // left and right halves. For example, 0x00410042 gives block[0] = 0x0041 and
                    // block[1] = 0x0042, and those rejoin to left = 0x00410042.
                    block[0] = (char) (encoded[cipher.index] >> 16);
                    block[1] = (char) encoded[cipher.index];
                    block[2] = (char) (encoded[cipher.index + 1] >> 16);
                    block[3] = (char) encoded[cipher.index + 1];
                    cipher.left = (block[0] << 16) + block[1];
                    cipher.right = (block[2] << 16) + block[3];
                    // BlockCipher.reverseKeys is called on roundKeys once before the rounds and
                    // once after them, so each block applies it twice to the same array.
                    BlockCipher.reverseKeys(roundKeys);
                    // Sixteen rounds of a Feistel step. Left is XORed with that round's key and
                    // passed through roundFunction, the reflected helper under key -416496421
                    // gives the new right half, and the old right half becomes the new left.
                    for (int round = 0; round < 16; round++) {
                        cipher.left ^= roundKeys[round];
                        int mixed = BlockCipher.roundFunction(cipher.left);
                        int value;
                        try {
                            Object[] args = new Object[4];
                            args[3] = cipher;
                            args[2] = cipher;
                            args[1] = mixed;
                            args[0] = cipher;
                            Object method = ReflectionCache.methods.get(-416496421);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "", 0) + 1535,
                                        35 - Color.argb(0, 0, 0, 0), (char) TextUtils.getCapsMode("", 0, 0));
                                byte lead = (byte) 0;
                                byte trail = (byte) (lead + 1);
                                Object[] name = new Object[1];
                                decodeText(lead, trail, (byte) (trail - 1), name);
                                method = owner.getMethod((String) name[0], Object.class, int.class, Object.class, Object.class);
                                ReflectionCache.methods.put(-416496421, method);
                            }
                            value = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break blockLoop;
                        }
                        cipher.left = cipher.right;
                        cipher.right = value;
                    }
                    // After the rounds the halves are swapped back, and roundKeys[16] and
                    // roundKeys[17] are XORed in. The schedule therefore needs at least 18
                    // entries, or this step throws ArrayIndexOutOfBoundsException.
                    int swap = cipher.left;
                    cipher.left = cipher.right;
                    cipher.right = swap;
                    cipher.right ^= roundKeys[16];
                    cipher.left ^= roundKeys[17];
                    int leftHalf = cipher.left;
                    int rightHalf = cipher.right;
                    block[0] = (char) (cipher.left >>> 16);
                    block[1] = (char) cipher.left;
                    block[2] = (char) (cipher.right >>> 16);
                    block[3] = (char) cipher.right;
                    BlockCipher.reverseKeys(roundKeys);
                    // The block index is doubled because each int yields two chars. The block that
                    // starts at index 0 fills plain[0..3]; if the index then moves to 2, the next
                    // block fills plain[4..7].
                    plain[cipher.index * 2] = block[0];
                    plain[cipher.index * 2 + 1] = block[1];
                    plain[cipher.index * 2 + 2] = block[2];
                    plain[cipher.index * 2 + 3] = block[3];
                    // The block index is advanced only through the reflected helper under key
                    // -1097717680. The loop stops when that index reaches encoded.length.
                    try {
                        Object[] args = new Object[2];
                        args[1] = cipher;
                        args[0] = cipher;
                        Object method = ReflectionCache.methods.get(-1097717680);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(1925
                                    - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                    (ViewConfiguration.getScrollBarSize() >> 8) + 36,
                                    (char) (13115 - TextUtils.indexOf("", '0', 0, 0)));
                            byte lead = (byte) 0;
                            byte trail = (byte) (lead + 2);
                            Object[] name = new Object[1];
                            decodeText(lead, trail, (byte) (trail - 2), name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-1097717680, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break;
                    }
                    int step = opMarkerA + 19;
                    opMarkerB = step % 128;
                    int parity = step % 2;
                }
            }
            // The reflection wrapper is removed before rethrowing, so callers see the helper's own
            // exception. The outer catch then passes it through sneakyThrow.
            Throwable cause = error.getCause();
            if (cause != null) {
                throw cause;
            }
            throw error;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object findById(long id, Continuation<? super UserPropertyEntity> continuation) {
        int zero = 2 % 2;
        KeyEvent.keyCodeFromString("");
        int[] encoded = {};
        int length = 39 - KeyEvent.keyCodeFromString("");
        Object[] sql = new Object[1];
        decodeChars(encoded, length, sql);
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 1);
        roomSQLiteQuery.bindLong(1, id);
        // The cancellation signal lets CoroutinesRoom cancel the running query when the calling
        // coroutine is cancelled. The false flag means no transaction is opened for this read.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        RecordDao3 dao = this;
        Object result = CoroutinesRoom.execute(this.database, false, signal, new Callable() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int passCount;
            private static int passMarker;
            // Four round-key chars for decodeString. key0 and key2 are mixed in after an XOR with
            // a long constant. key1 and key3 are passed as they are to the reflected round helper.
            private static char key2;
            private static char key3;
            private static char key0;
            private static char key1;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                passCount = 0;
                passMarker = 1;
                key2 = '\u2df1';
                key3 = '\u91ba';
                key0 = '\u3252';
                key1 = '\u7a7f';
            }

            // Decodes a column name two characters at a time over 16 rounds.
            private static void decodeString(String encoded, int length, Object[] out) {
                // Only an input equal to "" takes this early return. Any other input is processed
                // two chars at a time, and plain[index + 1] is written for each pair, so the input
                // length must be even.
                if ("".equals(encoded)) { out[0] = ""; return; }
                int zero = 2 % 2;
                int step = opMarkerB + 73;
                opMarkerA = step % 128;
                int parity = step % 2;
                char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                Position2 position = new Position2();
                char[] plain = new char[chars.length];
                position.index = 0;
                char[] pair = new char[2];
                while (position.index < chars.length) {
                    int pairStep = opMarkerB + 43;
                    opMarkerA = pairStep % 128;
                    int round;
                    if (pairStep % 2 != 0) {
                        pair[1] = chars[position.index];
                        pair[1] = chars[position.index];
                        round = 1;
                    } else {
                        pair[0] = chars[position.index];
                        pair[1] = chars[position.index + 1];
                        round = 0;
                    }
                    // The round sum starts at 58224 and drops by 40503 per round, reaching 58224 -
                    // 16 * 40503 = -589824 after sixteen rounds. Int arithmetic keeps each step
                    // exact at these sizes.
                    int sum = 58224;
                    while (true) {
                        Throwable error;
                        failure: {
                            if (round < 16) {
                                char second = pair[1];
                                char first = pair[0];
                                // Because + binds tighter than ^, this is (first + sum) ^ ((first
                                // << 4) + k), where k is the low 16 bits of key0 XORed with the
                                // constant. The shifted value first >>> 5 goes to the helper as a
                                // separate argument.
                                int mixed = first + sum ^ (first << 4) + (char) (int) (key0 ^ 0xd8f775ed9f111d2L);
                                int shifted = first >>> 5;
                                char roundKey = key1;
                                char updated;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) roundKey;
                                    args[2] = shifted;
                                    args[1] = mixed;
                                    args[0] = (int) second;
                                    Object method = ReflectionCache.methods.get(-1116243548);
                                    if (method == null) {
                                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                        long elapsed = SystemClock.elapsedRealtime();
                                        method = ((Class) ReflectionCache.loadClass(103 - (degrees
                                                > 0.0 ? 1 : degrees == 0.0 ? 0 : -1),
                                                36 - (elapsed < 0L ? -1 : elapsed == 0L ? 0 : 1),
                                                (char) View.MeasureSpec.getSize(0)))
                                                .getMethod("", int.class, int.class, int.class, int.class);
                                        ReflectionCache.methods.put(-1116243548, method);
                                    }
                                    // The reflected helper under key -1116243548 takes the old
                                    // second char, the mixed value, the shifted value and a key,
                                    // and returns the new second char. The same helper then
                                    // updates the first char from the new second.
                                    updated = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break failure;
                                }
                                pair[1] = updated;
                                char other = pair[0];
                                int mixedNext = updated + sum ^ (updated << 4) + (char) (int) (key2 ^ 0xd8f775ed9f111d2L);
                                int shiftedNext = updated >>> 5;
                                char nextKey = key3;
                                char updatedNext;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = (int) nextKey;
                                    args[2] = shiftedNext;
                                    args[1] = mixedNext;
                                    args[0] = (int) other;
                                    Object method = ReflectionCache.methods.get(-1116243548);
                                    if (method == null) {
                                        float minVolume = AudioTrack.getMinVolume();
                                        method = ((Class) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                                                : minVolume == 0.0F ? 0 : -1) + 103, View.MeasureSpec.getMode(0) + 35,
                                                (char) TextUtils.indexOf("", "")))
                                                .getMethod("", int.class, int.class, int.class, int.class);
                                        ReflectionCache.methods.put(-1116243548, method);
                                    }
                                    updatedNext = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break failure;
                                }
                                pair[0] = updatedNext;
                                sum -= 40503;
                                round++;
                                int roundStep = opMarkerB + 87;
                                opMarkerA = roundStep % 128;
                                int roundParity = roundStep % 2;
                                continue;
                            }
                            // After sixteen rounds the pair goes into plain at the same two
                            // positions it came from. The reflected helper under key -937935772
                            // then advances position.
                            plain[position.index] = pair[0];
                            plain[position.index + 1] = pair[1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = position;
                                args[0] = position;
                                Object method = ReflectionCache.methods.get(-937935772);
                                if (method == null) {
                                    float minVolume = AudioTrack.getMinVolume();
                                    Class owner = (Class) ReflectionCache.loadClass(1143
                                            - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                            35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                            (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 24943));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) trail, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-937935772, method);
                                }
                                ((Method) method).invoke(null, args);
                                break;
                            } catch (Throwable e) {
                                error = e;
                            }
                        }
                        Throwable cause = error.getCause();
                        if (cause != null) {
                            throw sneakyThrow(cause);
                        }
                        throw sneakyThrow(error);
                    }
                }
                // The result is cut to length chars, so length must not exceed the input length.
                out[0] = new String(plain, 0, length);
            }

            @Override
            public Object call() throws Exception {
                int zero = 2 % 2;
                int step = passMarker + 65;
                passCount = step % 128;
                int parity = step % 2;
                UserPropertyEntity entity = query();
                if (parity != 0) {
                    int quotient = 82 / 0;
                }
                int nextStep = passMarker + 53;
                passCount = nextStep % 128;
                int nextParity = nextStep % 2;
                return entity;
            }

            // Reads at most one row. Each column index is found by its decoded name before any
            // value is read, and getColumnIndexOrThrow throws IllegalArgumentException when a name
            // is missing from the result set.
            public UserPropertyEntity query() throws Exception {
                int zero = 2 % 2;
                int step = passCount + 117;
                passMarker = step % 128;
                int parity = step % 2;
                RoomDatabase db = dao.database;
                RoomSQLiteQuery query = roomSQLiteQuery;
                UserPropertyEntity entity = null;
                Cursor cursor = DBUtil.query(db, query, false, null);
                try {
                    // Color.rgb(0, 0, 0) is 0xff000000, which is -16777216 as an int, so the
                    // length is -16777214 + 16777216 = 2.
                    int longLength = -16777214 - Color.rgb(0, 0, 0);
                    Object[] longName = new Object[1];
                    decodeString("", longLength, longName);
                    int longColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) longName[0]).intern());
                    // MotionEvent.axisFromString returns -1 for a name it does not know, which
                    // makes this length 3 + 1 = 4. The next two lengths work the same way: 13 for
                    // any drawing cache size below 16777216, and 0 + 4 = 4.
                    int stringLength = 3 - MotionEvent.axisFromString("");
                    Object[] stringName = new Object[1];
                    decodeString("", stringLength, stringName);
                    int stringColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) stringName[0]).intern());
                    int firstIntLength = 13 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                    Object[] firstIntName = new Object[1];
                    decodeString("", firstIntLength, firstIntName);
                    int firstIntColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) firstIntName[0]).intern());
                    int secondIntLength = View.resolveSizeAndState(0, 0, 0) + 4;
                    Object[] secondIntName = new Object[1];
                    decodeString("", secondIntLength, secondIntName);
                    int secondIntColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) secondIntName[0]).intern());
                    // With no matching row the cursor cannot move to the first position, entity
                    // stays null, and the coroutine resumes with null.
                    if (cursor.moveToFirst()) {
                        long longValue = cursor.getLong(longColumn);
                        String string = cursor.getString(stringColumn);
                        int firstInt = cursor.getInt(firstIntColumn);
                        int secondInt = cursor.getInt(secondIntColumn);
                        // Values are read in the order long, string, int, int, which matches the
                        // UserPropertyEntity constructor parameters.
                        entity = new UserPropertyEntity(longValue, string, firstInt, secondInt);
                    }
                } finally {
                    // The finally block closes the cursor and releases the pooled query on both
                    // success and failure. After release this callable's query must not be reused,
                    // so each findById call builds a new one.
                    cursor.close();
                    roomSQLiteQuery.release();
                }
                int nextStep = passCount + 75;
                passMarker = nextStep % 128;
                int nextParity = nextStep % 2;
                return entity;
            }

            private static void decodeBytes(byte base, int offset, short count, Object[] out) {
                // Builds one byte per step. The start value is base * 2 + 114, and each later byte
                // adds the next table delta. index starts at -1 and is pre-incremented, so a count
                // of 0 stores only bytes[0] and returns.
                int value = base * 2 + 114;
                int doubled = count * 2;
                byte[] table = keyBytes;
                int position = offset * 3 + 4;
                byte[] bytes = new byte[1 - doubled];
                int last = 0 - doubled;
                int index = -1;
                if (table == null) {
                    int next = position;
                    next++;
                    value = position + last;
                    position = next;
                }
                while (true) {
                    index++;
                    bytes[index] = (byte) value;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = table[position];
                    position++;
                    value += delta;
                }
            }

            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 27;
            }
        }, continuation);
        int step = seedA + 61;
        seedB = step % 128;
        int parity = step % 2;
        return result;
    }

    @Override
    public Object getAll(Continuation<? super List<UserPropertyEntity>> continuation) {
        int zero = 2 % 2;
        ViewConfiguration.getScrollBarSize();
        int[] encoded = {};
        int length = 26 - ExpandableListView.getPackedPositionType(0L);
        Object[] sql = new Object[1];
        decodeChars(encoded, length, sql);
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        RecordDao3 dao = this;
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int passCount;
            private static int passMarker;
            // Square lookup table for decodeName. Each entry is unpacked through a reflected
            // helper, and gridSize, run through the same helper, gives the table width.
            private static char[] cipherTable;
            private static char gridSize;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                passCount = 0;
                passMarker = 1;
                cipherTable = new char[]{};
                gridSize = '\uf4ea';
            }

            @Override
            public Object call() throws Exception {
                int zero = 2 % 2;
                int step = passCount + 29;
                passMarker = step % 128;
                int parity = step % 2;
                List<UserPropertyEntity> list = query();
                int nextStep = passCount + 75;
                passMarker = nextStep % 128;
                if (nextStep % 2 == 0) {
                    int quotient = 47 / 0;
                }
                return list;
            }

            // Reads every row into a list. If the columns cannot be found, the cursor is closed
            // and the query released before the error is rethrown. If a row read fails, the loop
            // exits to the same cleanup before rethrowing. If the cursor has no rows, the presized
            // list is returned with nothing in it.
            public List<UserPropertyEntity> query() throws Exception {
                try {
                    int zero = 2 % 2;
                    Cursor cursor = DBUtil.query(dao.database, roomSQLiteQuery, false, null);
                    int longColumn;
                    int stringColumn;
                    int firstIntColumn;
                    int secondIntColumn;
                    List<UserPropertyEntity> list;
                    Throwable error;
                    try {
                        // Color.blue(0) is 0, so this length is 2. With a max key code below 65536
                        // the shift is 0 and longShift is 69. getOffsetBefore("", 0) returns 0, so
                        // the next length is 4, with shift 70 when fling velocity is below 65536.
                        int longLength = 2 - Color.blue(0);
                        byte longShift = (byte) ((KeyEvent.getMaxKeyCode() >> 16) + 69);
                        Object[] longName = new Object[1];
                        decodeName(longLength, "", longShift, longName);
                        longColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) longName[0]).intern());
                        int stringLength = 4 - TextUtils.getOffsetBefore("", 0);
                        byte stringShift = (byte) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 70);
                        Object[] stringName = new Object[1];
                        decodeName(stringLength, "", stringShift, stringName);
                        stringColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) stringName[0]).intern());
                        // getMirror('0') returns '0' (48), so this length is 61 - 48 = 13. A
                        // positive uptime makes firstIntShift 54 - 1 = 53.
                        int firstIntLength = 61 - AndroidCharacter.getMirror('0');
                        long uptimeMillis = SystemClock.uptimeMillis();
                        byte firstIntShift = (byte) (54 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                        Object[] firstIntName = new Object[1];
                        decodeName(firstIntLength, "", firstIntShift, firstIntName);
                        firstIntColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) firstIntName[0]).intern());
                        int secondIntLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 4;
                        // getPackedPositionGroup(0L) is 0, so this shift is 40. A key repeat
                        // timeout below 65536 makes the length 4.
                        byte secondIntShift = (byte) (40 - ExpandableListView.getPackedPositionGroup(0L));
                        Object[] secondIntName = new Object[1];
                        decodeName(secondIntLength, "", secondIntShift, secondIntName);
                        secondIntColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) secondIntName[0]).intern());
                        // The list is presized to the row count so that adding rows does not
                        // resize it.
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable e) {
                        error = e;
                        cursor.close();
                        roomSQLiteQuery.release();
                        throw error;
                    }
                    int step = passCount + 113;
                    passMarker = step % 128;
                    while (true) {
                        int parity = step % 2;
                        rows: {
                            try {
                                // moveToNext returning false is the normal end of the loop and
                                // leads to the cleanup that returns the list. A throw while
                                // reading a row goes to the separate cleanup that rethrows.
                                if (!cursor.moveToNext()) {
                                    break rows;
                                }
                                long longValue = cursor.getLong(longColumn);
                                String string = cursor.getString(stringColumn);
                                int firstInt = cursor.getInt(firstIntColumn);
                                int secondInt = cursor.getInt(secondIntColumn);
                                list.add(new UserPropertyEntity(longValue, string, firstInt, secondInt));
                            } catch (Throwable e) {
                                error = e;
                                break;
                            }
                            step = passMarker + 73;
                            passCount = step % 128;
                            continue;
                        }
                        cursor.close();
                        roomSQLiteQuery.release();
                        return list;
                    }
                    cursor.close();
                    roomSQLiteQuery.release();
                    throw error;
                } catch (Throwable thrown) {
                    // Every throwable, checked or not, leaves through sneakyThrow. This lets the
                    // query method throw the cursor's exceptions as they are, without wrapping
                    // them.
                    throw sneakyThrow(thrown);
                }
            }

            // Decodes a column name by character pairs over a square lookup table.
            private static void decodeName(int length, String encoded, byte shift, Object[] out) {
                // Only "" takes this early return. Otherwise the input must hold at least length
                // chars, because plain has length slots and each is filled from the matching input
                // position.
                if ("".equals(encoded)) { out[0] = ""; return; }
                int zero = 2 % 2;
                int marker = opMarkerA;
                int step = marker + 81;
                opMarkerB = step % 128;
                int parity = step % 2;
                Object source;
                if (encoded != null) {
                    marker += 99;
                    opMarkerB = marker % 128;
                    int markerParity = marker % 2;
                    source = encoded.toCharArray();
                } else {
                    source = encoded;
                }
                char[] chars = (char[]) source;
                DecodeState3 state = new DecodeState3();
                char[] table = cipherTable;
                Throwable error;
                decoding: {
                    // Each table entry is unpacked through the reflected char helper under key
                    // -1245877677. The grid width is then computed from gridSize through the same
                    // cached method.
                    if (table != null) {
                        int tableLength = table.length;
                        char[] unpacked = new char[tableLength];
                        for (int index = 0; index < tableLength; index++) {
                            char entry = table[index];
                            char value;
                            try {
                                Object[] args = {(int) entry};
                                Object method = ReflectionCache.methods.get(-1245877677);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.loadClass(935
                                            - ExpandableListView.getPackedPositionGroup(0L),
                                            35 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            (char) Drawable.resolveOpacity(0, 0));
                                    byte lead = (byte) 0;
                                    byte trail = (byte) lead;
                                    Object[] name = new Object[1];
                                    decodeBytes(lead, trail, (byte) trail, name);
                                    method = owner.getMethod((String) name[0], int.class);
                                    ReflectionCache.methods.put(-1245877677, method);
                                }
                                value = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decoding;
                            }
                            unpacked[index] = value;
                        }
                        table = unpacked;
                    }
                    char size = gridSize;
                    char width;
                    try {
                        Object[] args = {(int) size};
                        Object method = ReflectionCache.methods.get(-1245877677);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(ImageFormat.getBitsPerPixel(0) + 936,
                                    35 - Color.alpha(0), (char) View.resolveSizeAndState(0, 0, 0));
                            byte lead = (byte) 0;
                            byte trail = (byte) lead;
                            Object[] name = new Object[1];
                            decodeBytes(lead, trail, (byte) trail, name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(-1245877677, method);
                        }
                        width = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break decoding;
                    }
                    char[] plain = new char[length];
                    int pairEnd;
                    // With an odd length the last char cannot form a pair, so it is decoded alone
                    // by subtracting shift, and only the chars before it go through the pair
                    // rules.
                    if (length % 2 != 0) {
                        int oddStep = opMarkerB + 97;
                        opMarkerA = oddStep % 128;
                        int oddParity = oddStep % 2;
                        pairEnd = length - 1;
                        plain[pairEnd] = (char) (chars[pairEnd] - shift);
                    } else {
                        pairEnd = length;
                    }
                    if (pairEnd > 1) {
                        state.index = 0;
                        while (state.index < pairEnd) {
                            state.firstChar = chars[state.index];
                            state.secondChar = chars[state.index + 1];
                            // A pair of identical chars is not looked up in the table; each char
                            // just has shift subtracted.
                            if (state.firstChar == state.secondChar) {
                                plain[state.index] = (char) (state.firstChar - shift);
                                plain[state.index + 1] = (char) (state.secondChar - shift);
                            } else {
                                // The reflected helper under key 811414467 fills the state's row
                                // and column fields for both chars and returns a column. This
                                // method reads firstRow, secondRow, firstColumn and secondColumn
                                // afterward but sets them only in the same-row branch.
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
                                    Object method = ReflectionCache.methods.get(811414467);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.loadClass(448
                                                - (byte) KeyEvent.getModifierMetaStateMask(),
                                                Drawable.resolveOpacity(0, 0) + 42,
                                                (char) ((android.os.Process.myTid() >> 22) + 21036));
                                        byte lead = (byte) 0;
                                        byte trail = (byte) (lead + 3);
                                        Object[] name = new Object[1];
                                        decodeBytes(lead, trail, (byte) (trail - 3), name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                Object.class, Object.class, int.class, Object.class, Object.class,
                                                int.class, Object.class, Object.class, int.class, Object.class);
                                        ReflectionCache.methods.put(811414467, method);
                                    }
                                    column = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decoding;
                                }
                                // When the returned column equals the second char's column, the
                                // first output position comes from the reflected helper under key
                                // -2055731456. The second is secondRow * width + secondColumn; for
                                // example, width 5, row 2 and column 3 give index 13.
                                if (column == state.secondColumn) {
                                    int branchStep = opMarkerA + 87;
                                    opMarkerB = branchStep % 128;
                                    int branchParity = branchStep % 2;
                                    int firstPosition;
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
                                        Object method = ReflectionCache.methods.get(-2055731456);
                                        if (method == null) {
                                            Class owner = (Class) ReflectionCache.loadClass(1535
                                                    - View.MeasureSpec.getMode(0),
                                                    34 - TextUtils.indexOf("", '0', 0, 0),
                                                    (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
                                            byte trail = (byte) keyBytes.length;
                                            Object[] name = new Object[1];
                                            decodeBytes((byte) 0, trail, (byte) (trail - 4), name);
                                            method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                    int.class, Object.class, Object.class, int.class, int.class,
                                                    Object.class, int.class, Object.class);
                                            ReflectionCache.methods.put(-2055731456, method);
                                        }
                                        firstPosition = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable e) {
                                        error = e;
                                        break decoding;
                                    }
                                    int secondPosition = state.secondRow * width + state.secondColumn;
                                    plain[state.index] = table[firstPosition];
                                    plain[state.index + 1] = table[secondPosition];
                                    int tailStep = opMarkerA + 81;
                                    opMarkerB = tailStep % 128;
                                    int tailParity = tailStep % 2;
                                } else if (state.firstRow == state.secondRow) {
                                    int branchStep = opMarkerA + 29;
                                    opMarkerB = branchStep % 128;
                                    int branchParity = branchStep % 2;
                                    // In the same row, each column moves one place left and wraps
                                    // with + width - 1, so column 0 with width 5 becomes (0 + 4) %
                                    // 5 = 4.
                                    state.firstColumn = (state.firstColumn + width - 1) % width;
                                    state.secondColumn = (state.secondColumn + width - 1) % width;
                                    int firstPosition = state.firstRow * width + state.firstColumn;
                                    int secondPosition = state.secondRow * width + state.secondColumn;
                                    plain[state.index] = table[firstPosition];
                                    plain[state.index + 1] = table[secondPosition];
                                    int tailStep = opMarkerA + 19;
                                    opMarkerB = tailStep % 128;
                                    int tailParity = tailStep % 2;
                                } else {
                                    // In different rows and columns, each char takes the other
                                    // char's column in its own row. With width 5, (row 1, col 0)
                                    // and (row 3, col 2) give indexes 1 * 5 + 2 = 7 and 3 * 5 + 0
                                    // = 15.
                                    int firstPosition = state.firstRow * width + state.secondColumn;
                                    int secondPosition = state.secondRow * width + state.firstColumn;
                                    plain[state.index] = table[firstPosition];
                                    plain[state.index + 1] = table[secondPosition];
                                }
                            }
                            state.index += 2;
                        }
                    }
                    // A final pass XORs chars with a fixed 16-bit mask. Counter parity decides
                    // whether the position moves by 1 or by 82, so it decides which chars are
                    // masked.
                    int position = 0;
                    while (position < length) {
                        int maskStep = opMarkerB + 51;
                        opMarkerA = maskStep % 128;
                        if (maskStep % 2 != 0) {
                            plain[position] ^= 0x27d4;
                            position += 82;
                            continue;
                        }
                        plain[position] ^= 0x359a;
                        position++;
                    }
                    out[0] = new String(plain);
                    return;
                }
                // The reflection wrapper is removed before rethrowing. The outer sneakyThrow is
                // named explicitly because this method is static, and the nested class's own
                // sneakyThrow is an instance method that cannot be called here.
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw RecordDao3.sneakyThrow(cause);
                }
                throw RecordDao3.sneakyThrow(error);
            }

            private static void decodeBytes(byte base, int offset, short count, Object[] out) {
                // The output holds count * 4 + 1 bytes. The start value is offset * 2 + 103, and
                // each later byte adds the next table delta. Callers pass a count of 0, so one
                // byte is stored and the loop returns before any table read.
                int value = offset * 2 + 103;
                int last = count * 4;
                int position = base * 2 + 4;
                byte[] table = keyBytes;
                byte[] bytes = new byte[last + 1];
                int index;
                if (table == null) {
                    index = 0;
                    value = position++ + value;
                } else {
                    index = 0;
                }
                while (true) {
                    bytes[index] = (byte) value;
                    if (index == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = table[position];
                    index++;
                    position++;
                    value += delta;
                }
            }

            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 117;
            }

            // The unchecked cast lets a checked Throwable be thrown from a method that declares
            // none. The RuntimeException return type lets callers write throw sneakyThrow(e), so
            // the compiler treats that path as ending.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int step = seedA + 81;
        seedB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return result;
    }

    @Override
    public Object findByIndex(int index, Continuation<? super UserPropertyEntity> continuation) {
        int zero = 2 % 2;
        View.combineMeasuredStates(0, 0);
        int[] encoded = {};
        int length = 50 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] sql = new Object[1];
        decodeChars(encoded, length, sql);
        RoomSQLiteQuery roomSQLiteQuery = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 1);
        roomSQLiteQuery.bindLong(1, index);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        RecordDao3 dao = this;
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static short[] shortTable;
            private static int opMarkerA;
            private static int opMarkerB;
            private static int passCount;
            private static int passMarker;
            // Keys for decodeText. Each is XORed with the long constant and cut back to int, so
            // only the constant's low 32 bits affect them.
            private static int indexKey;
            private static int lengthKey;
            private static int charKey;
            private static byte[] byteTable;

            static {
                initKeys();
                opMarkerA = 0;
                opMarkerB = 1;
                passCount = 0;
                passMarker = 1;
                indexKey = -1912162737;
                lengthKey = -1353588836;
                charKey = 1207460849;
                byteTable = new byte[]{};
            }

            // Decodes a column name backwards from a byte or short table, each char relative to the previous one.
            private static void decodeText(int lengthSeed, byte mask, int charSeed, short shift, int offset, Object[] out) {
                // The reflected helper under key 846770629 gives the char count from lengthSeed
                // and lengthKey. A count of -1 with even parity sends the code to re-read the
                // count from a table. A count of zero or less skips the character loop.
                int zero = 2 % 2;
                CharSlot slot = new CharSlot();
                StringBuilder builder = new StringBuilder();
                int lengthValue = lengthKey;
                Throwable error;
                decoding: {
                    int count;
                    try {
                        Object[] args = new Object[2];
                        args[1] = lengthValue;
                        args[0] = lengthSeed;
                        Object method = ReflectionCache.methods.get(846770629);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.loadClass(Color.alpha(0) + 935,
                                    35 - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                    (char) TextUtils.getCapsMode("", 0, 0));
                            byte lead = (byte) -1;
                            byte trail = (byte) -lead;
                            Object[] name = new Object[1];
                            decodeKeys(lead, trail, (byte) (trail - 1), name);
                            method = owner.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methods.put(846770629, method);
                        }
                        count = (Integer) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        error = e;
                        break decoding;
                    }
                    int fromTable;
                    if (count == -1) {
                        int step = opMarkerB + 27;
                        opMarkerA = step % 128;
                        if (step % 2 == 0) {
                            fromTable = 1;
                        } else {
                            fromTable = 0;
                        }
                    } else {
                        fromTable = 0;
                    }
                    if (fromTable != 0) {
                        byte[] table = byteTable;
                        if (table != null) {
                            int tableLength = table.length;
                            byte[] unpacked = new byte[tableLength];
                            int step = opMarkerA + 47;
                            opMarkerB = step % 128;
                            int parity = step % 2;
                            for (int position = 0; position < tableLength; position++) {
                                byte entry = table[position];
                                byte value;
                                try {
                                    Object[] args = {(int) entry};
                                    Object method = ReflectionCache.methods.get(-1246920362);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.loadClass(View.MeasureSpec.getSize(0)
                                                + 935, (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35,
                                                (char) ExpandableListView.getPackedPositionType(0L));
                                        byte lead = (byte) -1;
                                        byte trail = (byte) (lead + 1);
                                        Object[] name = new Object[1];
                                        decodeKeys(lead, trail, (byte) trail, name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(-1246920362, method);
                                    }
                                    value = (Byte) ((Method) method).invoke(null, args);
                                } catch (Throwable e) {
                                    error = e;
                                    break decoding;
                                }
                                unpacked[position] = value;
                            }
                            table = unpacked;
                        }
                        if (table != null) {
                            int step = opMarkerB + 33;
                            opMarkerA = step % 128;
                            int parity = step % 2;
                            byte[] source = byteTable;
                            int indexValue = indexKey;
                            int tableIndex;
                            try {
                                Object[] args = new Object[2];
                                args[1] = indexValue;
                                args[0] = offset;
                                Object method = ReflectionCache.methods.get(846770629);
                                if (method == null) {
                                    int classIndex = TextUtils.indexOf("", "", 0) + 935;
                                    double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                    Class owner = (Class) ReflectionCache.loadClass(classIndex,
                                            35 - (degrees > 0.0 ? 1
                                            : degrees == 0.0 ? 0 : -1),
                                            (char) (-1 - android.os.Process.getGidForName("")));
                                    byte lead = (byte) -1;
                                    byte trail = (byte) -lead;
                                    Object[] name = new Object[1];
                                    decodeKeys(lead, trail, (byte) (trail - 1), name);
                                    method = owner.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methods.put(846770629, method);
                                }
                                tableIndex = (Integer) ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                error = e;
                                break decoding;
                            }
                            // The (int) and then (byte) casts keep only the low bits of each XOR
                            // with the long constant. For a byte entry, the result equals the
                            // entry XORed with the constant's low byte.
                            count = (byte) ((byte) (int) (source[tableIndex] ^ 0xc96f82edaf51df83L)
                                    + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        } else {
                            count = (short) ((short) (int) (shortTable[offset + (int) (indexKey ^ 0xc96f82edaf51df83L)]
                                    ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        }
                    }
                    if (count > 0) {
                        // slot.length is the table position of the first char to read. It is
                        // post-decremented on each read, so the table is walked from that position
                        // down toward its start.
                        slot.length = offset + count - 2 + (int) (indexKey ^ 0xc96f82edaf51df83L) + fromTable;
                        int charValue = charKey;
                        Object appended;
                        try {
                            Object[] args = new Object[4];
                            args[3] = builder;
                            args[2] = charValue;
                            args[1] = charSeed;
                            args[0] = slot;
                            // The reflected helper under key -219123484 sets slot.second to the
                            // first char and returns the builder. That char is appended before the
                            // loop, which is why the loop starts at index 1.
                            Object method = ReflectionCache.methods.get(-219123484);
                            if (method == null) {
                                int classIndex = (ViewConfiguration.getTapTimeout() >> 16) + 277;
                                int classLength = (KeyEvent.getMaxKeyCode() >> 16) + 35;
                                long zoomTimeout = ViewConfiguration.getZoomControlsTimeout();
                                method = ((Class) ReflectionCache.loadClass(classIndex, classLength,
                                        (char) (1 - (zoomTimeout < 0L ? -1 : zoomTimeout == 0L ? 0 : 1))))
                                        .getMethod("", Object.class, int.class, int.class, Object.class);
                                ReflectionCache.methods.put(-219123484, method);
                            }
                            appended = ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            error = e;
                            break decoding;
                        }
                        ((StringBuilder) appended).append(slot.second);
                        slot.first = slot.second;
                        byte[] table = byteTable;
                        if (table != null) {
                            int step = opMarkerB + 59;
                            opMarkerA = step % 128;
                            int tableLength;
                            byte[] unpacked;
                            if (step % 2 != 0) {
                                tableLength = table.length;
                                unpacked = new byte[tableLength];
                            } else {
                                tableLength = table.length;
                                unpacked = new byte[tableLength];
                            }
                            for (int position = 0; position < tableLength; position++) {
                                int loopStep = opMarkerB + 77;
                                opMarkerA = loopStep % 128;
                                int loopParity = loopStep % 2;
                                unpacked[position] = (byte) (int) (table[position] ^ 0xc96f82edaf51df83L);
                            }
                            table = unpacked;
                        }
                        int useBytes;
                        if (table != null) {
                            int step = opMarkerA + 69;
                            opMarkerB = step % 128;
                            int parity = step % 2;
                            useBytes = 1;
                        } else {
                            useBytes = 0;
                        }
                        slot.index = 1;
                        while (slot.index < count) {
                            if (useBytes != 0) {
                                int step = opMarkerA + 99;
                                opMarkerB = step % 128;
                                int next;
                                if (step % 2 == 0) {
                                    byte encodedByte = (byte) (int) (byteTable[slot.length--] | 0xc96f82edaf51df83L);
                                    next = slot.first * ((byte) (encodedByte >> shift) ^ mask);
                                } else {
                                    byte encodedByte = (byte) (int) (byteTable[slot.length--] ^ 0xc96f82edaf51df83L);
                                    // Each later char is the previous char plus the table byte,
                                    // after shift is added and mask is XORed in, so each char is
                                    // stored relative to the one before it.
                                    next = slot.first + ((byte) (encodedByte + shift) ^ mask);
                                }
                                slot.second = (char) next;
                            } else {
                                // When there is no byte table the short table is used instead,
                                // with the same relative rule at 16-bit width.
                                short encodedShort = (short) (int) (shortTable[slot.length--] ^ 0xc96f82edaf51df83L);
                                slot.second = (char) (slot.first + ((short) (encodedShort + shift) ^ mask));
                            }
                            builder.append(slot.second);
                            slot.first = slot.second;
                            slot.index++;
                            int tail = opMarkerB + 99;
                            opMarkerA = tail % 128;
                            if (tail % 2 != 0) {
                                int ratio = 5 / 3;
                            }
                        }
                    }
                    out[0] = builder.toString();
                    return;
                }
                Throwable cause = error.getCause();
                if (cause != null) {
                    throw sneakyThrow(cause);
                }
                throw sneakyThrow(error);
            }

            @Override
            public Object call() throws Exception {
                int zero = 2 % 2;
                int step = passMarker + 5;
                passCount = step % 128;
                if (step % 2 != 0) {
                    query();
                    ((Object) null).hashCode();
                    throw null;
                }
                UserPropertyEntity entity = query();
                int nextStep = passMarker + 105;
                passCount = nextStep % 128;
                int parity = nextStep % 2;
                return entity;
            }

            // Reads at most one row, like findById, but builds column names with decodeText. On a
            // throw it closes and releases before rethrowing. Both the found and the not-found
            // paths leave the labelled block and reach the shared close and release that follow
            // it.
            public UserPropertyEntity query() throws Exception {
                int zero = 2 % 2;
                int step = passCount + 89;
                passMarker = step % 128;
                int parity = step % 2;
                RoomDatabase db = dao.database;
                RoomSQLiteQuery query = roomSQLiteQuery;
                UserPropertyEntity entity = null;
                Cursor cursor = DBUtil.query(db, query, false, null);
                lookup: {
                    try {
                        // A long-press timeout below 65536 makes this -32. A thread id below
                        // 4194304 makes longShift 0. getPackedPositionChild(0L) is 0 for a group
                        // position, so longOffset is -559376845.
                        int longSeed = -32 - (ViewConfiguration.getLongPressTimeout() >> 16);
                        byte longMask = (byte) (TextUtils.indexOf("", "", 0, 0) - 120);
                        int longCharSeed = 391529463 + (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        short longShift = (short) (android.os.Process.myTid() >> 22);
                        int longOffset = -559376845 - ExpandableListView.getPackedPositionChild(0L);
                        Object[] longName = new Object[1];
                        decodeText(longSeed, longMask, longCharSeed, longShift, longOffset, longName);
                        int longColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) longName[0]).intern());
                        int stringSeed = TextUtils.lastIndexOf("", '0', 0) - 31;
                        float pointLength = PointF.length(0.0F, 0.0F);
                        byte stringMask = (byte) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) - 121);
                        int stringCharSeed = 391529458 - Color.blue(0);
                        short stringShift = (short) (-1 - ExpandableListView.getPackedPositionChild(0L));
                        int stringOffset = -559376842 - View.MeasureSpec.getSize(0);
                        Object[] stringName = new Object[1];
                        decodeText(stringSeed, stringMask, stringCharSeed, stringShift, stringOffset, stringName);
                        int stringColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) stringName[0]).intern());
                        int firstIntSeed = -32 - (ViewConfiguration.getTapTimeout() >> 16);
                        byte firstIntMask = (byte) (28 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
                        int firstIntCharSeed = 391529458 - KeyEvent.normalizeMetaState(0);
                        short firstIntShift = (short) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        int firstIntOffset = View.getDefaultSize(0, 0) - 559376838;
                        Object[] firstIntName = new Object[1];
                        decodeText(firstIntSeed, firstIntMask, firstIntCharSeed, firstIntShift, firstIntOffset, firstIntName);
                        int firstIntColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) firstIntName[0]).intern());
                        float maxVolume = AudioTrack.getMaxVolume();
                        int secondIntSeed = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 33;
                        byte secondIntMask = (byte) ((ViewConfiguration.getTouchSlop() >> 8) + 99);
                        int secondIntCharSeed = TextUtils.getOffsetAfter("", 0) + 391529473;
                        short secondIntShift = (short) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                        int secondIntOffset = -559376825 - (KeyEvent.getMaxKeyCode() >> 16);
                        Object[] secondIntName = new Object[1];
                        decodeText(secondIntSeed, secondIntMask, secondIntCharSeed, secondIntShift, secondIntOffset, secondIntName);
                        int secondIntColumn = CursorUtil.getColumnIndexOrThrow(cursor, ((String) secondIntName[0]).intern());
                        if (cursor.moveToFirst()) {
                            long longValue = cursor.getLong(longColumn);
                            String string = cursor.getString(stringColumn);
                            int firstInt = cursor.getInt(firstIntColumn);
                            int secondInt = cursor.getInt(secondIntColumn);
                            entity = new UserPropertyEntity(longValue, string, firstInt, secondInt);
                            // Leaving the block on a found row skips the counter update below, so
                            // passCount changes only when no row matched.
                            break lookup;
                        }
                    } catch (Throwable e) {
                        cursor.close();
                        roomSQLiteQuery.release();
                        throw e;
                    }
                    int nextStep = passMarker + 103;
                    passCount = nextStep % 128;
                    int nextParity = nextStep % 2;
                }
                cursor.close();
                roomSQLiteQuery.release();
                return entity;
            }

            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 170;
            }

            private static void decodeKeys(short start, byte base, int count, Object[] out) {
                // The start value is base * 54 + 68, and each later byte subtracts the next table
                // entry. position is incremented before each read, so callers that pass a start of
                // -1 read from index 4.
                byte[] table = keyBytes;
                int value = base * 54 + 68;
                int position = start + 4;
                int last = count * 2;
                byte[] bytes = new byte[last + 1];
                int index;
                if (table == null) {
                    // With a null table the start value is negated and last is added. With a count
                    // of 0 the loop then returns after storing one byte.
                    value = -value + last;
                    index = 0;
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
                    index++;
                    value = -table[position] + value;
                }
            }
        }, continuation);
        // This is the only write to seedA. Its value, taken from seedB, feeds the steps that
        // insertAll, deleteById, findById and getAll compute on their next calls.
        int step = seedB + 89;
        seedA = step % 128;
        int parity = step % 2;
        return result;
    }

    /**
     * Builds the reflected method names used by decodeChars. The start value is 101 - base, each
     * later byte adds a delta from keyBytes, and the array holds count * 3 + 1 bytes. Callers pass
     * a count of 0, so one byte is stored and returned.
     */
    private static void decodeText(int count, byte base, int offset, Object[] out) {
        int value = 101 - base;
        int last = count * 3;
        byte[] table = keyBytes;
        int position = 4 - offset * 3;
        byte[] bytes = new byte[last + 1];
        int index;
        if (table == null) {
            index = 0;
            position++;
            value = last + value;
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
            byte delta = table[position];
            position++;
            value += delta;
        }
    }

    /**
     * Called from the static block after the field initializers, so keyBytes ends up holding this
     * array instead of the null it starts with.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 220;
    }

    /**
     * Rethrows any Throwable without declaring it. It is static, so both the static decoders and
     * decodeName in the nested class can call it. The RuntimeException return type exists only so
     * that throw sneakyThrow(e) compiles.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
