/*
 * Implements a Room data-access object for EventEntity rows. The constructor builds an insertion
 * adapter, a delete adapter, an update adapter and three shared statements on the given database.
 * Each of these produces its SQL in createQuery through its own decoding routine, which calls
 * static helpers found through ReflectionCache and cached by integer key. Write methods run an
 * adapter or an acquired statement inside a transaction through CoroutinesRoom.execute. Read
 * methods decode their SQL, bind a pooled RoomSQLiteQuery and map cursor rows into EventEntity
 * using column names decoded the same way. Static counters, advanced modulo 128, are shared by all
 * instances.
 */
package com.pelvinex.android.vdca.app.dao;

import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.CancellationSignal;
import android.os.SystemClock;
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
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.pelvinex.android.vdca.app.entity.EventEntity;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements RowDao. Each instance holds the database plus six statement helpers built once in the
 * constructor, and the DAO methods reuse them on every call instead of preparing new SQL objects
 * each time.
 */
public final class EventDaoImpl implements RowDao {
    /**
     * Byte table read by decodeName when it builds the names of reflected helper methods. initKeys
     * fills it in the static initializer before any decoding can run.
     */
    private static byte[] keyBytes = null;
    /**
     * Set together with keyBytes by initKeys.
     */
    private static int keyOffset = 0;
    /**
     * nextSlot, prevSlot, lastSlot and stateIndex are counters advanced modulo 128 by the DAO
     * methods and the decoder. Because they are static, every EventDaoImpl instance and every
     * thread shares them.
     */
    private static int nextSlot;
    private static int prevSlot;
    private static int lastSlot;
    private static int stateIndex;
    /**
     * Long that decodeQuery XORs, after masking with a fixed constant, into each value returned by
     * the per-character helper. It is set once in the static initializer and has to keep that
     * value for the read queries to decode as before.
     */
    private static long keySeed;
    /**
     * Room database that the adapters, the shared statements and the Callables all run against.
     * The Callables reach it through EventDaoImpl.this.
     */
    final RoomDatabase database;
    /**
     * Binds all seven EventEntity columns into the SQL from its own createQuery.
     */
    final EntityInsertionAdapter<EventEntity> insertAdapter;
    /**
     * Binds only the entity id, so each row is matched by its key. deleteAll uses it.
     */
    private final EntityDeletionOrUpdateAdapter<EventEntity> deleteAdapter;
    /**
     * Binds the seven columns and then the id again as an eighth parameter. updateAll uses it.
     */
    final EntityDeletionOrUpdateAdapter<EventEntity> updateAdapter;
    /**
     * Shared statement taking a string at index 1 and a long at index 2. updateName acquires it,
     * runs it and releases it.
     */
    final SharedSQLiteStatement deleteByKeyStatement;
    /**
     * Shared statement taking one long. countByParent runs it and returns the count of rows it
     * changed.
     */
    final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Shared statement taking one long. countByOwner runs it and returns the count of rows it
     * changed.
     */
    final SharedSQLiteStatement clearStatement;

    static {
        // initKeys runs first so the byte table exists before any static decoding reads it. The
        // counters are then set to their starting values, 0 and 1 for the slot pair.
        initKeys();
        nextSlot = 0;
        prevSlot = 1;
        lastSlot = 0;
        stateIndex = 1;
        keySeed = -7323206146153638613L;
    }

    /**
     * Builds every adapter and shared statement against the given database. Room compiles a
     * statement, and so calls its createQuery, when the statement is first acquired rather than
     * here, so the decoding routines run on first use.
     */
    public EventDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Insertion adapter. Room calls createQuery to compile the statement and then calls bind
        // once for each entity handed to an insert.
        this.insertAdapter = new EntityInsertionAdapter<EventEntity>(__db) {
            // Static state of this anonymous class, kept apart from the outer class's fields of
            // the same names. shiftA and shiftB are its counter pair, and keyA to keyD are the
            // four 16-bit keys mixed into the rounds of decodeQuery.
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int nextSlot;
            private static int prevSlot;
            private static int shiftA;
            private static int shiftB;
            private static char keyA;
            private static char keyB;
            private static char keyC;
            private static char keyD;

            static {
                // Runs when this anonymous class is first loaded, which happens during the first
                // EventDaoImpl construction. The table and the keys are therefore set before
                // createQuery or bind can be called.
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                shiftA = 0;
                shiftB = 1;
                keyA = '\u1a84';
                keyB = '\u9074';
                keyC = '\u2998';
                keyD = '\udc5a';
            }

            // Delegates the binding to bindEvent. The counter updates on either side of the call
            // do not change what is bound.
            @Override
            protected void bind(SupportSQLiteStatement statement, EventEntity entity) {
                int zero = 2 % 2;
                // Advances the counter pair. The modulo keeps shiftB within 0 to 127.
                int step = shiftA + 119;
                shiftB = step % 128;
                int parity = step % 2;
                bindEvent(statement, entity);
                int stepAfter = shiftA + 95;
                shiftB = stepAfter % 128;
                int parityAfter = stepAfter % 2;
            }

            // Picks one of two decode lengths by the parity of the counter step and returns the
            // decoded text interned. With shiftB at its starting value 1, the step is 92, which is
            // even, so the second branch runs with length 152, because MeasureSpec.getMode(0) is
            // 0.
            @Override
            protected String createQuery() {
                int zero = 2 % 2;
                int step = shiftB + 91;
                shiftA = step % 128;
                Object query;
                if (step % 2 != 0) {
                    int length = 17291 >>> View.MeasureSpec.getMode(1);
                    Object[] result = new Object[1];
                    decodeQuery("",
                            length, result);
                    query = result[0];
                } else {
                    int length = 152 - View.MeasureSpec.getMode(0);
                    Object[] result = new Object[1];
                    decodeQuery("",
                            length, result);
                    query = result[0];
                }
                // Interning makes repeated calls share one String instance for the same SQL text.
                return ((String) query).intern();
            }

            // Binds the entity's fields in column order: 1 id, 2 data, 3 status, 4 createdTime, 5
            // size, 6 clientEntityId, 7 userPropertyEntityId. The insert SQL must list its
            // placeholders in this same order. No null check is made before data and status are
            // passed to bindString.
            protected void bindEvent(SupportSQLiteStatement statement, EventEntity value) {
                int zero = 2 % 2;
                int step = shiftB + 119;
                shiftA = step % 128;
                int parity = step % 2;
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getData());
                statement.bindString(3, value.getStatus());
                statement.bindLong(4, value.getCreatedTime());
                statement.bindLong(5, value.getSize());
                statement.bindLong(6, value.getClientEntityId());
                statement.bindLong(7, value.getUserPropertyEntityId());
                int stepAfter = shiftA + 69;
                shiftB = stepAfter % 128;
                int parityAfter = stepAfter % 2;
            }

            // Decodes the statement's SQL text in two-character blocks.
            private static void decodeQuery(String encoded, int length, Object[] out) {
                if ("".equals(encoded)) { out[0] = ""; return; }
                // Everything inside runs under one catch that rethrows through
                // EventDaoImpl.rethrow. Checked exceptions from reflection therefore leave the
                // method without being declared.
                try {
                    int zero = 2 % 2;
                    int counter = prevSlot;
                    int step = counter + 125;
                    nextSlot = step % 128;
                    int parity = step % 2;
                    Object source;
                    // A non-null input is split into its UTF-16 units. A null one is carried
                    // through and fails at chars.length below.
                    if (encoded != null) {
                        counter += 45;
                        nextSlot = counter % 128;
                        if (counter % 2 != 0) {
                            encoded.toCharArray();
                            throw null;
                        }
                        source = encoded.toCharArray();
                    } else {
                        source = encoded;
                    }
                    char[] chars = (char[]) source;
                    // Position2 carries the read index into the helper called at the end of each
                    // block. That call is the only place in the loop where the index moves.
                    Position2 position = new Position2();
                    // The work buffer has the input's length. The final String keeps only the
                    // first length characters of it.
                    char[] decoded = new char[chars.length];
                    position.index = 0;
                    char[] block = new char[2];
                    // Consumes the input two chars at a time, so the input length is expected to
                    // be even. With an odd length, reading the second char of the last pair would
                    // index past the end.
                    while (position.index < chars.length) {
                        block[0] = chars[position.index];
                        block[1] = chars[position.index + 1];
                        // sum starts at 58224 and drops by 40503 after each of the 16 rounds, so
                        // round 0 uses 58224 and round 1 uses 17721. Each round therefore mixes in
                        // a different value.
                        int sum = 58224;
                        int round = 0;
                        while (true) {
                            Throwable failure;
                            // Leaving this labelled block by break hands a parked helper failure
                            // to the unwrap code after it. A block that finishes normally ends
                            // with a plain break out of the round loop instead.
                            rounds: {
                                if (round < 16) {
                                    int roundStep = nextSlot + 33;
                                    prevSlot = roundStep % 128;
                                    int roundParity = roundStep % 2;
                                    char right = block[1];
                                    char left = block[0];
                                    // Mixes the left half with the running sum and a value derived
                                    // from keyC. Because + binds tighter than ^ in Java, this
                                    // evaluates as (left + sum) ^ ((left << 4) + keyC-derived
                                    // value). Casting that value to char keeps its low 16 bits.
                                    int mixed = left + sum ^ (left << 4) + (char) (int) (keyC ^ 0xd8f775ed9f111d2L);
                                    int shifted = left >>> 5;
                                    char key = keyD;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) key;
                                        args[2] = shifted;
                                        args[1] = mixed;
                                        args[0] = (int) right;
                                        // Looks up the four-int helper in the shared cache by its
                                        // key. On a miss it resolves the owning class, finds the
                                        // static method by name and parameter types, and stores
                                        // it. Later rounds and later calls then skip the
                                        // reflective lookup.
                                        Object method = ReflectionCache.methods.get(-1116243548);
                                        if (method == null) {
                                            float maxVolume = AudioTrack.getMaxVolume();
                                            method = ((Class) ReflectionCache.resolveClass(104
                                                    - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                    (ViewConfiguration.getKeyRepeatDelay() >> 16) + 35,
                                                    (char) (-1 - ExpandableListView.getPackedPositionChild(0L))))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methods.put(-1116243548, method);
                                        }
                                        // The null receiver reflects a static method. The helper
                                        // returns the new right half as a Character, which is
                                        // unboxed to char.
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    // The new right half is used at once as input to the second
                                    // half-round, which updates the left half. The two updates
                                    // must stay in this order.
                                    block[1] = charValue;
                                    char leftBlock = block[0];
                                    // Same mixing as for the left half, but applied to the new
                                    // right half with the key derived from keyA. The helper then
                                    // receives the old left half as the value to update, with keyB
                                    // as its last argument.
                                    int mixedRight = charValue + sum ^ (charValue << 4) + (char) (int) (keyA ^ 0xd8f775ed9f111d2L);
                                    int shiftedRight = charValue >>> 5;
                                    char secondKey = keyB;
                                    char secondValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) secondKey;
                                        args[2] = shiftedRight;
                                        args[1] = mixedRight;
                                        args[0] = (int) leftBlock;
                                        Object method = ReflectionCache.methods.get(-1116243548);
                                        if (method == null) {
                                            method = ((Class) ReflectionCache.resolveClass(103 - Color.argb(0, 0, 0, 0),
                                                    35 - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methods.put(-1116243548, method);
                                        }
                                        secondValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    block[0] = secondValue;
                                    // The sum changes only after both halves are updated, so the
                                    // two helper calls in one round see the same sum.
                                    sum -= 40503;
                                    round++;
                                    continue;
                                }
                                // After 16 rounds the pair is written back to the positions it was
                                // read from.
                                decoded[position.index] = block[0];
                                decoded[position.index + 1] = block[1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = position;
                                    args[0] = position;
                                    // This helper is handed the Position2 object in both argument
                                    // slots. Nothing else in the loop changes position.index, so
                                    // the outer loop depends on this call to move to the next
                                    // pair.
                                    Object method = ReflectionCache.methods.get(-937935772);
                                    if (method == null) {
                                        int classIndex = 1143 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                                        int classLength = 35 - Color.red(0);
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        Class owner = (Class) ReflectionCache.resolveClass(classIndex, classLength,
                                                (char) (24943 - (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1)));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        // Builds the helper's method name with decodeName from
                                        // three byte seeds, and the name is then used in
                                        // getMethod.
                                        decodeName(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(-937935772, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // The pair is complete. This break leaves the round loop, and
                                    // the outer loop continues with the next pair.
                                    break;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                }
                            }
                            // Method.invoke wraps an exception thrown by the helper in an
                            // InvocationTargetException. Throwing the cause when present gives
                            // callers the helper's own exception; otherwise the reflection failure
                            // itself is thrown.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    // Trims the output to length characters. A length larger than the decoded
                    // array, or a negative one, would make the String constructor throw.
                    out[0] = new String(decoded, 0, length);
                } catch (Throwable thrown) {
                    // rethrow throws the Throwable unchecked, so this statement never completes
                    // normally. Writing it as a throw satisfies the compiler's flow analysis.
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // Builds a string with one char per byte. The first byte is the start value, and each
            // further byte subtracts the next keyBytes entry from the running value. lengthSeed 0
            // gives one byte, and the method returns after writing it without reading the table.
            // lengthSeed -1 gives three bytes and reads two entries starting at index.
            private static void decodeName(int lengthSeed, int indexSeed, int valueSeed, Object[] out) {
                byte[] table = keyBytes;
                int index = 4 - indexSeed * 2;
                int value = valueSeed * 4 + 114;
                int length = 1 - lengthSeed * 2;
                byte[] bytes = new byte[length];
                int position;
                if (table == null) {
                    value = index++ + -value;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    int next = position + 1;
                    bytes[position] = (byte) value;
                    if (next == length) {
                        // new String(bytes, 0) uses each byte as the low 8 bits of a char whose
                        // high byte is 0. The text is one char per byte, with no charset decoding.
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = table[index];
                    index++;
                    value += -delta;
                    position = next;
                }
            }

            // Fills the table that decodeName reads. It is called from the static initializer, so
            // it runs once per class load.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 88;
            }
        };
        // Deletion adapter. handleMultiple calls bind once per entity, and only the id is bound.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
            // charTable holds the encoded characters that decodeQuery maps and draws from. stepA
            // and stepB are this class's counter pair.
            private static byte[] keyBytes = null;
            private static int keyOffset;
            private static int nextSlot;
            private static int prevSlot;
            private static int stepA;
            private static int stepB;
            private static char[] charTable;

            static {
                // keyOffset is zeroed here and then set by initKeys on the next line, so the value
                // from initKeys is the one that stays.
                keyOffset = 0;
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                stepA = 0;
                stepB = 1;
                charTable = new char[]{};
            }

            // Delegates to bindId. The counter updates around the call do not affect the binding.
            @Override
            protected void bind(SupportSQLiteStatement statement, EventEntity entity) {
                int zero = 2 % 2;
                int step = stepA + 59;
                stepB = step % 128;
                int parity = step % 2;
                bindId(statement, entity);
                int stepAfter = stepA + 75;
                stepB = stepAfter % 128;
                int parityAfter = stepAfter % 2;
            }

            // Both branches make the same call with an empty parameter array and the reverse flag
            // set, so the parity of the counter step does not change the decoded text.
            @Override
            protected String createQuery() {
                int zero = 2 % 2;
                int step = stepA + 9;
                stepB = step % 128;
                Object query;
                if (step % 2 == 0) {
                    int[] params = {};
                    Object[] result = new Object[1];
                    decodeQuery("",
                            params, true, result);
                    query = result[0];
                } else {
                    int[] params = {};
                    Object[] result = new Object[1];
                    decodeQuery("",
                            params, true, result);
                    query = result[0];
                }
                // Interned so that each compile of this statement hands Room the same String
                // instance.
                String intern = ((String) query).intern();
                int stepAfter = stepA + 49;
                stepB = stepAfter % 128;
                int parityAfter = stepAfter % 2;
                return intern;
            }

            // Binds the entity id to the first placeholder. That is the only value this adapter
            // binds.
            protected void bindId(SupportSQLiteStatement statement, EventEntity value) {
                int zero = 2 % 2;
                int step = stepA + 5;
                stepB = step % 128;
                int parity = step % 2;
                statement.bindLong(1, value.getId());
                int stepAfter = stepB + 53;
                stepA = stepAfter % 128;
                if (stepAfter % 2 != 0) {
                    throw null;
                }
            }

            // Decodes the statement's SQL text from the character table.
            private static void decodeQuery(String encoded, int[] params, boolean reverse, Object[] out) {
                if ("".equals(encoded)) { out[0] = ""; return; }
                // One catch covers the whole decode and rethrows unchecked through
                // EventDaoImpl.rethrow, whether the failure came from reflection, array bounds or
                // a helper.
                try {
                    Object source = encoded;
                    int zero = 2 % 2;
                    if (encoded != null) {
                        int step = prevSlot + 31;
                        nextSlot = step % 128;
                        int parity = step % 2;
                        if ("".equals(encoded)) { out[0] = ""; return; }
                        source = encoded.getBytes("");
                    }
                    // Holds one flag byte per output char, and each flag chooses which of two
                    // helpers transforms that char. If flags is null, the whole transform pass is
                    // skipped.
                    byte[] flags = (byte[]) source;
                    // DecodeState2 carries the index shared by the flag loop and the helper that
                    // advances it. The reverse and shift passes reuse the same object.
                    DecodeState2 state = new DecodeState2();
                    int index = 0;
                    // params must hold at least four ints, in the order start, length, shift and
                    // rotation.
                    int start = params[0];
                    int length = params[1];
                    int shift = params[2];
                    int rotation = params[3];
                    char[] lookup = charTable;
                    Throwable failure;
                    decode: {
                        // Maps the static table entry by entry through a one-int helper into a
                        // fresh array. charTable itself is left untouched, so every call starts
                        // from the same encoded table.
                        if (lookup != null) {
                            int tableLength = lookup.length;
                            char[] decodedTable = new char[tableLength];
                            for (; index < tableLength; index++) {
                                char entry = lookup[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) entry};
                                    // Cached lookup of the one-int mapping helper. On the first
                                    // miss the method is resolved and stored, so later entries and
                                    // later calls reuse it.
                                    Object method = ReflectionCache.methods.get(-1806255874);
                                    if (method == null) {
                                        long elapsedRealtime = SystemClock.elapsedRealtime();
                                        int classIndex = 1821 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
                                        int classLength = 34 - TextUtils.lastIndexOf("", '0');
                                        float pointLength = PointF.length(0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.resolveClass(classIndex, classLength,
                                                (char) (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1));
                                        byte first = (byte) (keyOffset - 4);
                                        byte second = (byte) (first - 3);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(-1806255874, method);
                                    }
                                    // The helper returns the mapped char boxed as a Character. It
                                    // is unboxed and stored at the same index in the decoded
                                    // table.
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decodedTable[index] = charValue;
                            }
                            lookup = decodedTable;
                        }
                        // Takes length chars of the decoded table, starting at index start. If
                        // start + length exceeds the table size, arraycopy throws an
                        // IndexOutOfBoundsException.
                        char[] chars = new char[length];
                        System.arraycopy(lookup, start, chars, 0, length);
                        // The flag pass writes into a new array mixed and reads the untouched
                        // chars. The result replaces chars only when the pass completes.
                        if (flags != null) {
                            char[] mixed = new char[length];
                            state.index = 0;
                            // previous holds the last char produced, starting at 0, so each output
                            // char depends on the one before it.
                            char previous = '\0';
                            while (state.index < length) {
                                // A flag value of 1 selects the first helper, and any other value
                                // selects the second. Both receive the current input char and the
                                // previous output char.
                                if (flags[state.index] == 1) {
                                    int step = nextSlot + 85;
                                    prevSlot = step % 128;
                                    int parity = step % 2;
                                    int position = state.index;
                                    char current = chars[state.index];
                                    char charValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) previous;
                                        args[0] = (int) current;
                                        // The helper for flag 1 is cached under its own key,
                                        // separate from the second helper.
                                        Object method = ReflectionCache.methods.get(189005489);
                                        if (method == null) {
                                            Class owner = (Class) ReflectionCache.resolveClass(1385
                                                    - TextUtils.lastIndexOf("", '0', 0, 0),
                                                    42 - (ViewConfiguration.getScrollBarSize() >> 8),
                                                    (char) (28911 - (android.os.Process.myPid() >> 22)));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) second, name);
                                            method = owner.getMethod((String) name[0], int.class, int.class);
                                            ReflectionCache.methods.put(189005489, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    mixed[position] = charValue;
                                } else {
                                    int position = state.index;
                                    char current = chars[state.index];
                                    char charValue;
                                    try {
                                        Object[] args = new Object[2];
                                        args[1] = (int) previous;
                                        args[0] = (int) current;
                                        // The helper for every other flag value is cached under a
                                        // different key, so the two are never confused in the
                                        // shared map.
                                        Object method = ReflectionCache.methods.get(1076509170);
                                        if (method == null) {
                                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                            Class owner = (Class) ReflectionCache.resolveClass(1386
                                                    - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                                    AndroidCharacter.getMirror('0') - 6,
                                                    (char) (Drawable.resolveOpacity(0, 0) + 28911));
                                            byte first = (byte) (keyOffset >>> 2);
                                            byte second = (byte) (first - 1);
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) second, name);
                                            method = owner.getMethod((String) name[0], int.class, int.class);
                                            ReflectionCache.methods.put(1076509170, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    mixed[position] = charValue;
                                }
                                // Chains the output: the char just produced becomes previous for
                                // the next position. Reordering this after the advancing call
                                // would not change it, but moving it before the write would.
                                previous = mixed[state.index];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    // This helper receives the DecodeState2 in both slots. It is
                                    // the only thing in the loop that moves state.index, and the
                                    // loop ends once that index reaches length.
                                    Object method = ReflectionCache.methods.get(1378882838);
                                    if (method == null) {
                                        int classIndex = android.os.Process.getGidForName("") + 1318;
                                        long uptimeMillis = SystemClock.uptimeMillis();
                                        Class owner = (Class) ReflectionCache.resolveClass(classIndex,
                                                35 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                                (char) TextUtils.indexOf("", "", 0));
                                        byte first = (byte) keyBytes.length;
                                        byte second = (byte) (first - 4);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(1378882838, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                            }
                            int step = nextSlot + 47;
                            prevSlot = step % 128;
                            int parity = step % 2;
                            // The transformed chars replace the copied slice from here on.
                            chars = mixed;
                        }
                        // Rotates left by rotation. For length 5 and rotation 2, "abcde" becomes
                        // "cdeab": copy[0..2) moves to positions 3 and 4, and copy[2..5) moves to
                        // positions 0 to 2. rotation must not exceed length, or split goes
                        // negative and arraycopy throws.
                        if (rotation > 0) {
                            char[] copy = new char[length];
                            System.arraycopy(chars, 0, copy, 0, length);
                            int split = length - rotation;
                            System.arraycopy(copy, 0, chars, split, rotation);
                            System.arraycopy(copy, rotation, chars, 0, split);
                        }
                        // Reverses the chars into a new array when the caller asks for it.
                        // createQuery here always passes true.
                        if (reverse) {
                            int step = prevSlot + 111;
                            nextSlot = step % 128;
                            char[] reversed;
                            int next;
                            if (step % 2 != 0) {
                                reversed = new char[length];
                                next = 0;
                            } else {
                                next = 0;
                                reversed = new char[length];
                            }
                            while (true) {
                                state.index = next;
                                if (state.index >= length) {
                                    break;
                                }
                                int loopStep = nextSlot + 113;
                                prevSlot = loopStep % 128;
                                if (loopStep % 2 == 0) {
                                    reversed[state.index] = chars[length >>> state.index];
                                    next = state.index % 1;
                                    continue;
                                }
                                // Mirrors the index, so for length 4 position 0 takes char 3 and
                                // position 3 takes char 0.
                                reversed[state.index] = chars[length - state.index - 1];
                                next = state.index + 1;
                            }
                            chars = reversed;
                        }
                        // Subtracts shift from every char. For example, with shift 4, 'e' (101)
                        // becomes 'a' (97). A shift of 0 or less skips the pass.
                        if (shift > 0) {
                            int next = 0;
                            while (true) {
                                state.index = next;
                                if (state.index >= length) {
                                    break;
                                }
                                // Reads params[2] again instead of the local shift. Both hold the
                                // same value.
                                chars[state.index] = (char) (chars[state.index] - params[2]);
                                next = state.index + 1;
                            }
                        }
                        // The result's length is params[1], after the slice, the transform, the
                        // rotation and the reversal.
                        out[0] = new String(chars);
                        return;
                    }
                    // Reached only after a helper failure broke out of the decode block. The
                    // wrapped cause is thrown when present, the same as in the other decoders.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // Name builder variant. bytes has 1 - 4*lengthSeed entries, the first byte is
            // valueSeed + 69, and each further byte subtracts the next table entry, starting at
            // index 4 + 4*indexSeed. For example, lengthSeed -1 gives 5 bytes with last equal to
            // 4.
            private static void decodeName(byte valueSeed, byte indexSeed, int lengthSeed, Object[] out) {
                int scaled = lengthSeed * 4;
                int index = indexSeed * 4 + 4;
                byte[] table = keyBytes;
                int value = valueSeed + 69;
                byte[] bytes = new byte[1 - scaled];
                int last = 0 - scaled;
                int position;
                if (table == null) {
                    position = 0;
                    value = index + -last;
                    index++;
                } else {
                    position = 0;
                }
                while (true) {
                    bytes[position] = (byte) value;
                    // Stops once position reaches last, the final index of bytes, so last + 1
                    // bytes are written.
                    if (position == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    position++;
                    value += -table[index];
                    index++;
                }
            }

            // Sets the table and offset this adapter's decodeName and decodeQuery read. The static
            // initializer calls it.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 7;
            }
        };
        // Update adapter. bind puts the seven columns at 1 to 7 and the id at 8, and updateAll
        // runs it once per entity through handleMultiple.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
            // seedC keys both the permutation and each per-char helper call in decodeQuery.
            // nextSlot and prevSlot, and seedA and seedB, are this class's two counter pairs.
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int nextSlot;
            private static int prevSlot;
            private static int seedA;
            private static int seedB;
            private static long seedC;

            static {
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                seedA = 0;
                seedB = 1;
                seedC = -2155225832641379929L;
            }

            // Decodes the statement's SQL text from the permuted characters.
            private static void decodeQuery(String encoded, int length, Object[] out) {
                if ("".equals(encoded)) { out[0] = ""; return; }
                // The whole decode runs inside one catch that rethrows unchecked through
                // EventDaoImpl.rethrow.
                try {
                    int zero = 2 % 2;
                    int step = prevSlot + 93;
                    nextSlot = step % 128;
                    if (step % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    // A null input stays null and fails inside the permutation. Otherwise its
                    // chars go to CharPermuter.permute together with the unmasked seed and the
                    // requested length.
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    CharPermuter permuter = new CharPermuter();
                    // The array returned by permute is worked on in place. Its first four chars
                    // act as a prefix that the loop reads from and the result drops.
                    char[] permuted = CharPermuter.permute(seedC ^ 0x5cfb41d05d94ffa8L, chars, length);
                    // Decoding starts at offset 4. Each char is XORed with one of the first four
                    // chars, chosen by offset % 4. At offset 6, for example, the pairing is with
                    // index 2 and count is 2.
                    permuter.offset = 4;
                    while (permuter.offset < permuted.length) {
                        permuter.count = permuter.offset - 4;
                        int offset = permuter.offset;
                        long mixed = permuted[permuter.offset] ^ permuted[permuter.offset % 4];
                        long count = permuter.count;
                        long seed = seedC;
                        Throwable failure;
                        decode: {
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                // The helper gets the XORed char, the index relative to the prefix
                                // and the seed, all widened to long. It returns the final char,
                                // which is stored back in place.
                                args[2] = seed;
                                args[1] = count;
                                args[0] = mixed;
                                Object method = ReflectionCache.methods.get(-1580678376);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass(796
                                            - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            TextUtils.getCapsMode("", 0, 0) + 35,
                                            (char) (View.MeasureSpec.getSize(0) + 13331));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second + 1), name);
                                    method = owner.getMethod((String) name[0], long.class, long.class, long.class);
                                    ReflectionCache.methods.put(-1580678376, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // Writing back in place is safe here because later positions read only
                            // themselves and the first four chars, and the loop never rewrites
                            // those.
                            permuted[offset] = charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = permuter;
                                args[0] = permuter;
                                // This helper receives the CharPermuter in both slots and is what
                                // moves its offset. The loop condition depends on it, so removing
                                // the call would stop the loop from ending.
                                Object method = ReflectionCache.methods.get(-158238883);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass(1784
                                            - (ViewConfiguration.getScrollDefaultDelay() >> 16),
                                            36 - Drawable.resolveOpacity(0, 0), (char) TextUtils.indexOf("", "", 0));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-158238883, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            int loopStep = prevSlot + 61;
                            nextSlot = loopStep % 128;
                            int loopParity = loopStep % 2;
                            continue;
                        }
                        // Unwraps the InvocationTargetException that Method.invoke adds, so the
                        // helper's own exception reaches the caller.
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    // Drops the four-char prefix. A permuted array of 10 chars gives a 6-char
                    // result.
                    out[0] = new String(permuted, 4, permuted.length - 4);
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // Delegates the binding to bindRow.
            @Override
            protected void bind(SupportSQLiteStatement statement, EventEntity entity) {
                int zero = 2 % 2;
                int step = seedA + 27;
                seedB = step % 128;
                int parity = step % 2;
                bindRow(statement, entity);
                if (parity == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                int stepAfter = seedB + 89;
                seedA = stepAfter % 128;
                if (stepAfter % 2 != 0) {
                    throw null;
                }
            }

            // Passes the sign of SystemClock.elapsedRealtime() as the length, which is 1 on a
            // running device because that clock counts up from boot. Both branches make the same
            // call, so the counter's parity does not change the result.
            @Override
            protected String createQuery() {
                int zero = 2 % 2;
                int step = seedB + 79;
                seedA = step % 128;
                int parity = step % 2;
                long elapsedRealtime = SystemClock.elapsedRealtime();
                Object query;
                if (parity != 0) {
                    Object[] result = new Object[1];
                    decodeQuery("",
                            elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, result);
                    query = result[0];
                } else {
                    Object[] result = new Object[1];
                    decodeQuery("",
                            elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1, result);
                    query = result[0];
                }
                // Interned so repeated compiles of this statement use one String instance.
                String intern = ((String) query).intern();
                int stepAfter = seedB + 79;
                seedA = stepAfter % 128;
                int parityAfter = stepAfter % 2;
                return intern;
            }

            // Binds the same seven columns as the insert adapter, in the same order, and then the
            // id again at 8. The SQL from createQuery is therefore expected to have eight
            // placeholders, with the id at both position 1 and position 8.
            protected void bindRow(SupportSQLiteStatement statement, EventEntity value) {
                int zero = 2 % 2;
                int step = seedA + 95;
                seedB = step % 128;
                int parity = step % 2;
                statement.bindLong(1, value.getId());
                statement.bindString(2, value.getData());
                statement.bindString(3, value.getStatus());
                statement.bindLong(4, value.getCreatedTime());
                statement.bindLong(5, value.getSize());
                statement.bindLong(6, value.getClientEntityId());
                statement.bindLong(7, value.getUserPropertyEntityId());
                statement.bindLong(8, value.getId());
                int stepAfter = seedB + 125;
                seedA = stepAfter % 128;
                int parityAfter = stepAfter % 2;
            }

            // Name builder that adds each table entry to the running value instead of subtracting
            // it. It writes 1 - 2*lengthSeed bytes, starting from valueSeed + 115 and reading from
            // index 4 - 3*indexSeed.
            private static void decodeName(short indexSeed, byte lengthSeed, short valueSeed, Object[] out) {
                byte[] table = keyBytes;
                int value = valueSeed + 115;
                int length = 1 - lengthSeed * 2;
                int index = 4 - indexSeed * 3;
                byte[] bytes = new byte[length];
                int position;
                if (table == null) {
                    value += length;
                    index++;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    int next = position + 1;
                    bytes[position] = (byte) value;
                    if (next == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += table[index];
                    index++;
                    position = next;
                }
            }

            // Sets this adapter's table and offset. The static initializer calls it first, before
            // the counters are set.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 60;
            }
        };
        // Shared statement whose SQL comes from decodeQuery. updateName acquires it, binds a
        // string and a long, runs it and releases it.
        this.deleteByKeyStatement = new SharedSQLiteStatement(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int nextSlot;
            private static int prevSlot;
            private static int stepA;
            private static int stepB;
            // table is the encoded grid of chars that decodeQuery maps through a helper before
            // looking up pairs. charA, mapped by the same helper, gives the grid's side length.
            private static char[] table;
            private static char charA;

            static {
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                stepA = 0;
                stepB = 1;
                table = new char[]{};
                charA = '\uf4eb';
            }

            // The length passed is 40 minus the sign of AudioTrack.getMinVolume(), which is 0.0,
            // so the length is 40. delta is 91, because TextUtils.indexOf with an empty needle
            // returns the start index 0.
            @Override
            public String createQuery() {
                int zero = 2 % 2;
                int step = stepA + 29;
                stepB = step % 128;
                int parity = step % 2;
                View.resolveSize(0, 0);
                Color.rgb(0, 0, 0);
                float minVolume = AudioTrack.getMinVolume();
                int length = 40 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                byte delta = (byte) (91 - TextUtils.indexOf("", "", 0));
                Object[] result = new Object[1];
                decodeQuery(length, "",
                        delta, result);
                // Interned so every compile of this statement shares one String.
                String intern = ((String) result[0]).intern();
                int stepAfter = stepB + 117;
                stepA = stepAfter % 128;
                if (stepAfter % 2 != 0) {
                    throw null;
                }
                return intern;
            }

            // Decodes the statement's SQL text pairwise through the character grid.
            private static void decodeQuery(int length, String encoded, byte delta, Object[] out) {
                if ("".equals(encoded)) { out[0] = ""; return; }
                // One catch around the whole decode turns any failure into an unchecked rethrow
                // through EventDaoImpl.rethrow.
                try {
                    int zero = 2 % 2;
                    // A null input is passed through and fails at the first char read below.
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    // CipherState carries the current pair position and the grid coordinates that
                    // the helpers fill in for each pair.
                    CipherState cipher = new CipherState();
                    char[] lookup = table;
                    Throwable failure;
                    decode: {
                        // Maps each grid entry through a one-int helper into a fresh array,
                        // leaving the static table unchanged for the next call.
                        if (lookup != null) {
                            int tableLength = lookup.length;
                            char[] decodedTable = new char[tableLength];
                            for (int index = 0; index < tableLength; index++) {
                                int step = prevSlot + 83;
                                nextSlot = step % 128;
                                int parity = step % 2;
                                char entry = lookup[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) entry};
                                    // The same one-int helper and cache key serve both the grid
                                    // mapping and the size lookup below.
                                    Object method = ReflectionCache.methods.get(-1245877677);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.resolveClass(TextUtils.indexOf("", "") + 935,
                                                35 - ExpandableListView.getPackedPositionType(0L), (char) Color.blue(0));
                                        byte first = (byte) -1;
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(-1245877677, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decodedTable[index] = charValue;
                            }
                            lookup = decodedTable;
                        }
                        // The grid's side length comes from mapping charA through the same helper.
                        // The grid index arithmetic below assumes the grid has size * size
                        // entries.
                        char gridKey = charA;
                        char size;
                        try {
                            Object[] args = {(int) gridKey};
                            Object method = ReflectionCache.methods.get(-1245877677);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass(TextUtils.getCapsMode("", 0, 0) + 935,
                                        35 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                        (char) View.getDefaultSize(0, 0));
                                byte first = (byte) -1;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.methods.put(-1245877677, method);
                            }
                            size = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // The output has exactly length chars. Odd positions beyond the pairs are
                        // handled before the pair loop.
                        char[] decoded = new char[length];
                        int pairedLength;
                        // An odd length leaves the last char outside any pair, so it is decoded
                        // alone by subtracting delta. With length 7, index 6 is handled here and
                        // the pairs cover 0 to 5.
                        if (length % 2 != 0) {
                            int step = nextSlot + 123;
                            prevSlot = step % 128;
                            int parity = step % 2;
                            pairedLength = length - 1;
                            decoded[pairedLength] = (char) (chars[pairedLength] - delta);
                        } else {
                            pairedLength = length;
                        }
                        // The pair loop runs only when there is at least one full pair.
                        if (pairedLength > 1) {
                            cipher.pos = 0;
                            while (cipher.pos < pairedLength) {
                                int step = nextSlot + 13;
                                prevSlot = step % 128;
                                int parity = step % 2;
                                cipher.first = chars[cipher.pos];
                                cipher.second = chars[cipher.pos + 1];
                                // A pair of equal chars is not looked up in the grid. Both chars
                                // are shifted back by delta instead.
                                if (cipher.first == cipher.second) {
                                    decoded[cipher.pos] = (char) (cipher.first - delta);
                                    decoded[cipher.pos + 1] = (char) (cipher.second - delta);
                                } else {
                                    int located;
                                    try {
                                        Object[] args = new Object[13];
                                        args[12] = cipher;
                                        args[11] = (int) size;
                                        args[10] = cipher;
                                        args[9] = cipher;
                                        args[8] = (int) size;
                                        args[7] = cipher;
                                        args[6] = cipher;
                                        args[5] = (int) size;
                                        args[4] = cipher;
                                        args[3] = cipher;
                                        args[2] = (int) size;
                                        args[1] = cipher;
                                        args[0] = cipher;
                                        // The first lookup helper receives the CipherState several
                                        // times along with the grid size and returns an int. That
                                        // int is compared with rowKey below to choose a case.
                                        Object method = ReflectionCache.methods.get(811414467);
                                        if (method == null) {
                                            int classIndex = (ViewConfiguration.getTouchSlop() >> 8) + 449;
                                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            Class owner = (Class) ReflectionCache.resolveClass(classIndex,
                                                    43
                                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                    (char) (21036 - TextUtils.indexOf("", "", 0, 0)));
                                            byte first = (byte) -1;
                                            byte second = (byte) (first + 1);
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) (second + 3), name);
                                            method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                    Object.class, Object.class, int.class, Object.class, Object.class,
                                                    int.class, Object.class, Object.class, int.class, Object.class);
                                            ReflectionCache.methods.put(811414467, method);
                                        }
                                        located = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    // Three cases follow, each using the col, row, colKey and
                                    // rowKey fields of the CipherState the helpers were given. A
                                    // match with rowKey takes the first index from a second
                                    // helper. Equal col and row step both keys back by one.
                                    // Otherwise each char takes the other's key.
                                    if (located == cipher.rowKey) {
                                        int firstIndex;
                                        try {
                                            Object[] args = new Object[11];
                                            args[10] = cipher;
                                            args[9] = (int) size;
                                            args[8] = cipher;
                                            args[7] = (int) size;
                                            args[6] = (int) size;
                                            args[5] = cipher;
                                            args[4] = cipher;
                                            args[3] = (int) size;
                                            args[2] = (int) size;
                                            args[1] = cipher;
                                            args[0] = cipher;
                                            Object method = ReflectionCache.methods.get(-2055731456);
                                            if (method == null) {
                                                Class owner = (Class) ReflectionCache.resolveClass(1535
                                                        - View.MeasureSpec.getMode(0), Color.green(0) + 35,
                                                        (char) TextUtils.indexOf("", ""));
                                                byte first = (byte) -1;
                                                byte last = (byte) keyBytes.length;
                                                Object[] name = new Object[1];
                                                decodeName(first, (byte) (first + 1), last, name);
                                                method = owner.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                        int.class, Object.class, Object.class, int.class, int.class,
                                                        Object.class, int.class, Object.class);
                                                ReflectionCache.methods.put(-2055731456, method);
                                            }
                                            firstIndex = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        // The index into the size-by-size grid is row * size +
                                        // column. With size 5, row 2 and key 3, it is 13.
                                        int secondIndex = cipher.row * size + cipher.rowKey;
                                        decoded[cipher.pos] = lookup[firstIndex];
                                        decoded[cipher.pos + 1] = lookup[secondIndex];
                                    } else if (cipher.col == cipher.row) {
                                        // Steps back one with wraparound. Adding size - 1 before
                                        // the modulo keeps the value non-negative, so with size 5
                                        // a key of 0 becomes 4.
                                        cipher.colKey = (cipher.colKey + size - 1) % size;
                                        cipher.rowKey = (cipher.rowKey + size - 1) % size;
                                        int firstIndex = cipher.col * size + cipher.colKey;
                                        int secondIndex = cipher.row * size + cipher.rowKey;
                                        decoded[cipher.pos] = lookup[firstIndex];
                                        decoded[cipher.pos + 1] = lookup[secondIndex];
                                        int rowStep = nextSlot + 71;
                                        prevSlot = rowStep % 128;
                                        int rowParity = rowStep % 2;
                                    } else {
                                        // The two chars swap keys: the first uses its own row with
                                        // the second's key, and the second uses its own row with
                                        // the first's key.
                                        int firstIndex = cipher.col * size + cipher.rowKey;
                                        int secondIndex = cipher.row * size + cipher.colKey;
                                        decoded[cipher.pos] = lookup[firstIndex];
                                        decoded[cipher.pos + 1] = lookup[secondIndex];
                                    }
                                }
                                // Moves to the next pair. pos stays even, so it never lands on the
                                // odd tail already handled above.
                                cipher.pos += 2;
                            }
                        }
                        // The XOR runs over the whole output after all cases, so the odd tail char
                        // and the equal-pair chars get it as well.
                        for (int index = 0; index < length; index++) {
                            decoded[index] ^= 0x359a;
                        }
                        out[0] = new String(decoded);
                        return;
                    }
                    // Reached only after a helper failure broke out of the decode block.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // Builds 3*lengthSeed + 1 bytes, starting from 2*valueSeed + 103 and adding table
            // entries. Because index is incremented before each read, the first entry read is at
            // indexSeed + 5. For example, lengthSeed 1 gives 4 bytes.
            private static void decodeName(int indexSeed, short lengthSeed, int valueSeed, Object[] out) {
                int index = indexSeed + 4;
                byte[] bytesTable = keyBytes;
                int value = valueSeed * 2 + 103;
                int last = lengthSeed * 3;
                byte[] bytes = new byte[last + 1];
                int position;
                if (bytesTable == null) {
                    position = 0;
                    value = index + last;
                } else {
                    position = 0;
                }
                while (true) {
                    bytes[position] = (byte) value;
                    if (position == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    index++;
                    position++;
                    value = bytesTable[index] + value;
                }
            }

            // Sets this statement's table and offset. The static initializer calls it first.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 162;
            }
        };
        // Shared statement taking one long. countByParent acquires it, runs it and returns the
        // count of rows it changed.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int nextSlot;
            private static int prevSlot;
            private static int slotA;
            private static int slotB;
            // charA to charD are the four 16-bit keys used by the round loop in decodeQuery. slotA
            // and slotB are this class's counter pair.
            private static char charA;
            private static char charB;
            private static char charC;
            private static char charD;

            static {
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                slotA = 0;
                slotB = 1;
                charA = '\ua0b4';
                charB = '\u262b';
                charC = '\ubea3';
                charD = '\u2a8a';
            }

            // Decodes the statement's SQL text in two-character blocks.
            private static void decodeQuery(String encoded, int length, Object[] out) {
                if ("".equals(encoded)) { out[0] = ""; return; }
                // One catch around the whole decode rethrows unchecked through
                // EventDaoImpl.rethrow.
                try {
                    int zero = 2 % 2;
                    int step = nextSlot + 87;
                    int counter = step % 128;
                    prevSlot = counter;
                    if (step % 2 == 0) {
                        throw null;
                    }
                    Object source;
                    // A non-null input is split into chars, and a null one fails at chars.length
                    // below.
                    if (encoded != null) {
                        counter += 91;
                        nextSlot = counter % 128;
                        int parity = counter % 2;
                        source = encoded.toCharArray();
                    } else {
                        source = encoded;
                    }
                    char[] chars = (char[]) source;
                    // Position2 carries the read index, and only the helper called after each
                    // block moves it.
                    Position2 position = new Position2();
                    char[] decoded = new char[chars.length];
                    position.index = 0;
                    char[] block = new char[2];
                    // Same two-char, 16-round structure as the insert adapter's decoder. charC and
                    // charD drive the right-half update, and charA and charB drive the left-half
                    // update. An even input length is expected, because each step reads two chars.
                    while (position.index < chars.length) {
                        block[0] = chars[position.index];
                        block[1] = chars[position.index + 1];
                        // The sum starts at 58224 and falls by 40503 per round, giving 17721 in
                        // round 1.
                        int sum = 58224;
                        int round = 0;
                        while (true) {
                            Throwable failure;
                            rounds: {
                                if (round < 16) {
                                    int roundStep = prevSlot + 121;
                                    nextSlot = roundStep % 128;
                                    int roundParity = roundStep % 2;
                                    char right = block[1];
                                    char left = block[0];
                                    // Evaluates as (left + sum) ^ ((left << 4) + the low 16 bits
                                    // of the masked charC), because + binds tighter than ^.
                                    int mixed = left + sum ^ (left << 4) + (char) (int) (charC ^ 0xd8f775ed9f111d2L);
                                    int shifted = left >>> 5;
                                    char key = charD;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) key;
                                        args[2] = shifted;
                                        args[1] = mixed;
                                        args[0] = (int) right;
                                        Object method = ReflectionCache.methods.get(-1116243548);
                                        if (method == null) {
                                            method = ((Class) ReflectionCache.resolveClass((ViewConfiguration.getJumpTapTimeout()
                                                    >> 16) + 103, 34 - MotionEvent.axisFromString(""),
                                                    (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methods.put(-1116243548, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    // The new right half feeds the left-half update straight away,
                                    // so the order of the two updates matters.
                                    block[1] = charValue;
                                    char leftBlock = block[0];
                                    int mixedRight = charValue + sum ^ (charValue << 4) + (char) (int) (charA ^ 0xd8f775ed9f111d2L);
                                    int shiftedRight = charValue >>> 5;
                                    char secondKey = charB;
                                    char secondValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) secondKey;
                                        args[2] = shiftedRight;
                                        args[1] = mixedRight;
                                        args[0] = (int) leftBlock;
                                        Object method = ReflectionCache.methods.get(-1116243548);
                                        if (method == null) {
                                            int classIndex = 103 - Color.red(0);
                                            int classLength = Color.red(0) + 35;
                                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                            method = ((Class) ReflectionCache.resolveClass(classIndex, classLength,
                                                    (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methods.put(-1116243548, method);
                                        }
                                        secondValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    block[0] = secondValue;
                                    // The sum changes only after both half-rounds, so both helper
                                    // calls in a round see the same sum.
                                    sum -= 40503;
                                    round++;
                                    continue;
                                }
                                // After the rounds, the pair goes back to the positions it came
                                // from.
                                decoded[position.index] = block[0];
                                decoded[position.index + 1] = block[1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = position;
                                    args[0] = position;
                                    // This helper receives the Position2 in both slots and moves
                                    // the index on to the next pair. Without it the outer loop
                                    // would repeat the same pair.
                                    Object method = ReflectionCache.methods.get(-937935772);
                                    if (method == null) {
                                        float minVolume = AudioTrack.getMinVolume();
                                        Class owner = (Class) ReflectionCache.resolveClass(1143
                                                - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                35 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                                (char) (24942 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24)));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second + 1), name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(-937935772, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break rounds;
                                }
                                int blockStep = prevSlot + 125;
                                nextSlot = blockStep % 128;
                                int blockParity = blockStep % 2;
                                break;
                            }
                            // Unwraps the helper's own exception from the
                            // InvocationTargetException that reflection adds.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    // Keeps only the first length chars of the decoded buffer.
                    out[0] = new String(decoded, 0, length);
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // The length is 30, because TextUtils.getOffsetAfter on an empty text at offset 0
            // returns 0.
            @Override
            public String createQuery() {
                int zero = 2 % 2;
                int step = slotB + 31;
                slotA = step % 128;
                int parity = step % 2;
                android.os.Process.myPid();
                int length = 30 - TextUtils.getOffsetAfter("", 0);
                Object[] result = new Object[1];
                decodeQuery("",
                        length, result);
                // Interned so every compile of this statement shares one String instance.
                String intern = ((String) result[0]).intern();
                int stepAfter = slotB + 57;
                slotA = stepAfter % 128;
                if (stepAfter % 2 != 0) {
                    int unused = 88 / 0;
                }
                return intern;
            }

            // Writes 1 - 4*lengthSeed bytes. index is incremented before the end check, so the
            // first table entry read is at indexSeed + 5, and each further byte subtracts that
            // entry from the running value.
            private static void decodeName(byte lengthSeed, int indexSeed, byte valueSeed, Object[] out) {
                int scaled = lengthSeed * 4;
                int index = indexSeed + 4;
                byte[] table = keyBytes;
                int value = valueSeed * 3 + 114;
                byte[] bytes = new byte[1 - scaled];
                int last = 0 - scaled;
                int position;
                if (table == null) {
                    position = 0;
                    value = index + -last;
                } else {
                    position = 0;
                }
                while (true) {
                    bytes[position] = (byte) value;
                    index++;
                    if (position == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    position++;
                    value += -table[index];
                }
            }

            // Sets this statement's table and offset. The static initializer calls it first.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 155;
            }
        };
        // Shared statement taking one long. countByOwner acquires it, runs it and returns the
        // count of rows it changed.
        this.clearStatement = new SharedSQLiteStatement(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int nextSlot;
            private static int prevSlot;
            private static int slotC;
            private static int slotD;
            // Seed for both the permutation and the per-char helper calls in decodeQuery.
            private static long seedD;

            static {
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                slotC = 0;
                slotD = 1;
                seedD = 5701022046775647413L;
            }

            // Decodes the statement's SQL text from the permuted characters.
            private static void decodeQuery(String encoded, int length, Object[] out) {
                if ("".equals(encoded)) { out[0] = ""; return; }
                // One catch rethrows any failure unchecked through EventDaoImpl.rethrow.
                try {
                    int zero = 2 % 2;
                    Object source;
                    if (encoded != null) {
                        int step = nextSlot + 39;
                        prevSlot = step % 128;
                        if (step % 2 == 0) {
                            encoded.toCharArray();
                            ((Object) null).hashCode();
                            throw null;
                        }
                        source = encoded.toCharArray();
                    } else {
                        source = encoded;
                    }
                    char[] chars = (char[]) source;
                    CharPermuter permuter = new CharPermuter();
                    // Same permute-then-unmask scheme as the update adapter's decoder, keyed by
                    // seedD instead of seedC. Chars from offset 4 onward are XORed with one of the
                    // first four and then passed through the helper.
                    char[] permuted = CharPermuter.permute(seedD ^ 0x5cfb41d05d94ffa8L, chars, length);
                    permuter.offset = 4;
                    while (permuter.offset < permuted.length) {
                        int step = nextSlot + 43;
                        prevSlot = step % 128;
                        int parity = step % 2;
                        permuter.count = permuter.offset - 4;
                        int offset = permuter.offset;
                        // Pairs each char with one of the four prefix chars. At offset 9, for
                        // example, the pairing is with index 1.
                        long mixed = permuted[permuter.offset] ^ permuted[permuter.offset % 4];
                        long count = permuter.count;
                        long seed = seedD;
                        Throwable failure;
                        decode: {
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = seed;
                                args[1] = count;
                                args[0] = mixed;
                                Object method = ReflectionCache.methods.get(-1580678376);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass(796
                                            - (android.os.Process.getThreadPriority(0) + 20 >> 6), 35 - Color.green(0),
                                            (char) ((ViewConfiguration.getTouchSlop() >> 8) + 13331));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = owner.getMethod((String) name[0], long.class, long.class, long.class);
                                    ReflectionCache.methods.put(-1580678376, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // Stored back in place. Later positions read only themselves and the
                            // prefix, so this does not disturb them.
                            permuted[offset] = charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = permuter;
                                args[0] = permuter;
                                // This helper receives the CharPermuter in both slots and advances
                                // its offset, which is what lets the loop end.
                                Object method = ReflectionCache.methods.get(-158238883);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass(1783 - TextUtils.lastIndexOf("", '0'),
                                            TextUtils.getOffsetAfter("", 0) + 36,
                                            (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                                    byte first = (byte) 0;
                                    byte second = (byte) (first + 1);
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-158238883, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            int loopStep = nextSlot + 25;
                            prevSlot = loopStep % 128;
                            if (loopStep % 2 == 0) {
                                int unused = 3 % 4;
                            }
                            continue;
                        }
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    // Drops the four-char prefix from the result.
                    out[0] = new String(permuted, 4, permuted.length - 4);
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // With slotC at its starting value 0, the step is 109, which is odd, so the second
            // branch runs. Its length is 1, because getMaximumFlingVelocity() is far below 65536
            // and the shift by 16 yields 0.
            @Override
            public String createQuery() {
                int zero = 2 % 2;
                int step = slotC + 109;
                slotD = step % 128;
                Object query;
                if (step % 2 == 0) {
                    ViewConfiguration.getScrollBarFadeDuration();
                    int length = 0 - ViewConfiguration.getMaximumFlingVelocity() * 85;
                    Object[] result = new Object[1];
                    decodeQuery("",
                            length, result);
                    query = result[0];
                } else {
                    ViewConfiguration.getScrollBarFadeDuration();
                    int length = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1;
                    Object[] result = new Object[1];
                    decodeQuery("",
                            length, result);
                    query = result[0];
                }
                // Interned so repeated compiles share one String instance.
                String intern = ((String) query).intern();
                int stepAfter = slotD + 87;
                slotC = stepAfter % 128;
                int parityAfter = stepAfter % 2;
                return intern;
            }

            // Builds 1 - 4*lengthSeed bytes, starting from 116 - valueSeed and adding table
            // entries from index 4 + 4*indexSeed. position starts at -1 and is incremented before
            // each write.
            private static void decodeName(byte lengthSeed, byte valueSeed, byte indexSeed, Object[] out) {
                int scaled = lengthSeed * 4;
                int value = 116 - valueSeed;
                int index = indexSeed * 4 + 4;
                byte[] table = keyBytes;
                byte[] bytes = new byte[1 - scaled];
                int last = 0 - scaled;
                int position = -1;
                if (table == null) {
                    value += index;
                    index++;
                    position = -1;
                }
                while (true) {
                    position++;
                    bytes[position] = (byte) value;
                    if (position == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value = table[index] + value;
                    index++;
                }
            }

            // Sets this statement's table and offset. The static initializer calls it first.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 217;
            }
        };
    }

    // Decodes the SQL text of the read queries.
    private static void decodeQuery(String encoded, int key, Object[] out) {
        if ("".equals(encoded)) { out[0] = ""; return; }
        // One catch covers both passes and rethrows any failure unchecked.
        try {
            int zero = 2 % 2;
            Object source;
            // A non-null input is split into chars. A null one stays null and fails at
            // chars.length below.
            if (encoded != null) {
                int step = nextSlot + 75;
                prevSlot = step % 128;
                int parity = step % 2;
                source = encoded.toCharArray();
                int stepAfter = nextSlot + 61;
                prevSlot = stepAfter % 128;
                int parityAfter = stepAfter % 2;
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // DecodeState4 carries the caller's key and the running index through both passes. The
            // helper calls read it and advance it.
            DecodeState4 state = new DecodeState4();
            state.key = key;
            int length = chars.length;
            // The first pass stores one long per input char, and the second pass turns each long
            // back into a char.
            long[] values = new long[length];
            state.index = 0;
            Throwable failure;
            while (true) {
                if (state.index < chars.length) {
                    int slot = state.index;
                    char current = chars[state.index];
                    long longValue;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) current;
                        // The per-char helper receives the char and the DecodeState4 twice and
                        // returns a long. It is looked up once and cached under its key.
                        Object method = ReflectionCache.methods.get(-1316029800);
                        if (method == null) {
                            int classIndex = 312 - Gravity.getAbsoluteGravity(0, 0);
                            int classLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 34;
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class owner = (Class) ReflectionCache.resolveClass(classIndex, classLength,
                                    (char) (27613 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = owner.getMethod((String) name[0], int.class, Object.class, Object.class);
                            ReflectionCache.methods.put(-1316029800, method);
                        }
                        longValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // Unmasks the helper's result with keySeed, itself XORed with a fixed constant
                    // first. Changing keySeed changes every decoded char.
                    values[slot] = longValue ^ (keySeed ^ 0x9c04dede05516d4L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // This helper receives the state in both slots and moves state.index
                        // forward. The first loop ends only through it.
                        Object method = ReflectionCache.methods.get(-1786619497);
                        if (method == null) {
                            int classIndex = 1855 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            Class owner = (Class) ReflectionCache.resolveClass(classIndex,
                                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 34,
                                    (char) (27146 - (ViewConfiguration.getDoubleTapTimeout() >> 16)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second + 1), name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    int step = nextSlot + 57;
                    prevSlot = step % 128;
                    int parity = step % 2;
                    continue;
                }
                // Second pass. Its output buffer has one char per input char.
                char[] decoded = new char[length];
                // Resets the index so the second pass starts again at 0. The advancing helper
                // below moves it forward.
                state.index = 0;
                while (true) {
                    if (state.index >= chars.length) {
                        out[0] = new String(decoded);
                        return;
                    }
                    int step = prevSlot + 53;
                    nextSlot = step % 128;
                    if (step % 2 != 0) {
                        decoded[state.index] = (char) (int) values[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methods.get(-1786619497);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass(1855
                                        - (ViewConfiguration.getEdgeSlop() >> 16),
                                        Gravity.getAbsoluteGravity(0, 0) + 35,
                                        (char) (27146 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) (second + 1), name);
                                method = owner.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        int unused = 10 / 0;
                        continue;
                    }
                    // Narrowing to char keeps the low 16 bits of each long.
                    decoded[state.index] = (char) (int) values[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methods.get(-1786619497);
                        if (method == null) {
                            Class owner = (Class) ReflectionCache.resolveClass((ViewConfiguration.getScrollBarFadeDuration()
                                    >> 16) + 1855, 35 - (android.os.Process.myPid() >> 22),
                                    (char) (27146 - (KeyEvent.getMaxKeyCode() >> 16)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) (second + 1), name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                }
                // Reached only when a helper in the second pass failed, with failure set. The
                // successful path returns from inside that loop.
                break;
            }
            // Throws the helper's own exception when reflection wrapped it, and otherwise the
            // reflection failure itself.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Deletes every given entity through the delete adapter, which binds each id in turn, inside
     * one transaction. CoroutinesRoom.execute with true runs the Callable on Room's transaction
     * path and returns either the result or the suspension marker to the Kotlin caller.
     */
    @Override
    public Object deleteAll(EventEntity[] entities, Continuation<? super Unit> continuation) {
        int zero = 2 % 2;
        Object execute = CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                return perform();
            }

            public Unit perform() throws Exception {
                // beginTransaction before the try and endTransaction in the finally always pair
                // up. setTransactionSuccessful is reached only if handleMultiple returns normally;
                // otherwise endTransaction rolls the deletes back.
                EventDaoImpl.this.database.beginTransaction();
                try {
                    // handleMultiple runs the compiled statement once per array element and
                    // returns the total changed count, which is not used here. An empty array
                    // changes nothing.
                    EventDaoImpl.this.deleteAdapter.handleMultiple(entities);
                    EventDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    EventDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
        int step = stateIndex + 83;
        lastSlot = step % 128;
        int parity = step % 2;
        return execute;
    }

    /**
     * Updates each given entity through the update adapter inside one transaction, so either all
     * of the rows change or none do.
     */
    @Override
    public Object updateAll(EventEntity[] entities, Continuation<? super Unit> continuation) {
        int zero = 2 % 2;
        Object execute = CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                return perform();
            }

            public Unit perform() throws Exception {
                EventDaoImpl.this.database.beginTransaction();
                try {
                    // The adapter binds the seven columns and then the id at 8 for each element,
                    // and the transaction commits only if every update returned without throwing.
                    EventDaoImpl.this.updateAdapter.handleMultiple(entities);
                    EventDaoImpl.this.database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    EventDaoImpl.this.database.endTransaction();
                }
            }
        }, continuation);
        int step = lastSlot + 101;
        stateIndex = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return execute;
    }

    /**
     * Runs the shared statement with key bound at 1 and id at 2 inside a transaction, and returns
     * Unit. The outer finally returns the statement through release once the try is entered, even
     * if the update throws.
     */
    @Override
    public Object updateName(long id, String key, Continuation<? super Unit> continuation) {
        int zero = 2 % 2;
        Object execute = CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                return perform();
            }

            public Unit perform() throws Exception {
                // acquire hands out the shared compiled statement, or a fresh one when that
                // statement is already in use. Each acquire must be matched by a release.
                SupportSQLiteStatement statement = EventDaoImpl.this.deleteByKeyStatement.acquire();
                // The bindings happen before the try blocks, so they are in place when
                // executeUpdateDelete runs.
                statement.bindString(1, key);
                statement.bindLong(2, id);
                Unit unit;
                try {
                    EventDaoImpl.this.database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of rows changed. The count is
                        // dropped here and Unit is returned.
                        statement.executeUpdateDelete();
                        EventDaoImpl.this.database.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        EventDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    EventDaoImpl.this.deleteByKeyStatement.release(statement);
                }
                return unit;
            }
        }, continuation);
        int step = lastSlot + 101;
        stateIndex = step % 128;
        int parity = step % 2;
        return execute;
    }

    /**
     * Runs the one-long shared statement with id at 1 inside a transaction and returns the number
     * of rows it changed, boxed as an Integer.
     */
    @Override
    public Object countByParent(long id, Continuation<? super Integer> continuation) {
        int zero = 2 % 2;
        Object execute = CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return perform();
            }

            public Integer perform() throws Exception {
                SupportSQLiteStatement statement = EventDaoImpl.this.deleteByIdStatement.acquire();
                statement.bindLong(1, id);
                Integer count;
                try {
                    EventDaoImpl.this.database.beginTransaction();
                    try {
                        // The changed-row count becomes the method's result. It is 0 when no row
                        // matches.
                        count = statement.executeUpdateDelete();
                        EventDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        EventDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    EventDaoImpl.this.deleteByIdStatement.release(statement);
                }
                return count;
            }
        }, continuation);
        int step = lastSlot + 53;
        stateIndex = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return execute;
    }

    /**
     * Runs the other one-long shared statement with value at 1 inside a transaction and returns
     * the number of rows it changed.
     */
    @Override
    public Object countByOwner(long value, Continuation<? super Integer> continuation) {
        int zero = 2 % 2;
        Object execute = CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return perform();
            }

            public Integer perform() throws Exception {
                SupportSQLiteStatement statement = EventDaoImpl.this.clearStatement.acquire();
                statement.bindLong(1, value);
                Integer count;
                try {
                    EventDaoImpl.this.database.beginTransaction();
                    try {
                        // The changed-row count is the Callable's result and is kept only when the
                        // transaction commits.
                        count = statement.executeUpdateDelete();
                        EventDaoImpl.this.database.setTransactionSuccessful();
                    } finally {
                        EventDaoImpl.this.database.endTransaction();
                    }
                } finally {
                    EventDaoImpl.this.clearStatement.release(statement);
                }
                return count;
            }
        }, continuation);
        int step = lastSlot + 123;
        stateIndex = step % 128;
        int parity = step % 2;
        return execute;
    }

    /**
     * Decodes the SQL, acquires a pooled query with two arguments, binds key and then value, and
     * reads the matching rows on Room's non-transaction path with a cancellation signal. The key
     * passed to decodeQuery is 21859, because TextUtils.lastIndexOf for '0' in an empty text
     * returns -1.
     */
    @Override
    public Object findByKey(String key, int value, Continuation<? super List<EventEntity>> continuation) {
        int zero = 2 % 2;
        TextUtils.indexOf("", "", 0, 0);
        int decodeKey = TextUtils.lastIndexOf("", '0') + 21860;
        Object[] sql = new Object[1];
        decodeQuery("",
                decodeKey, sql);
        // acquire takes the argument count. It must match the number of placeholders bound below,
        // which is two here.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 2);
        query.bindString(1, key);
        query.bindLong(2, value);
        // Creates the signal handed to CoroutinesRoom.execute, so that cancelling the coroutine
        // can cancel the query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object execute = CoroutinesRoom.execute(database, false, signal, new Callable<List<EventEntity>>() {
            // seed keys the permutation and the per-char helper in decodeColumn. stepA and stepB
            // are this Callable's counter pair.
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int nextSlot;
            private static int prevSlot;
            private static int stepA;
            private static int stepB;
            private static long seed;

            static {
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                stepA = 0;
                stepB = 1;
                seed = -5997098069864943457L;
            }

            // Decodes a column name from the permuted characters.
            private static void decodeColumn(String encoded, int length, Object[] out) {
                if ("".equals(encoded)) { out[0] = ""; return; }
                // One catch around the decode rethrows any failure unchecked through
                // EventDaoImpl.rethrow.
                try {
                    int zero = 2 % 2;
                    int step = prevSlot + 115;
                    nextSlot = step % 128;
                    Object source;
                    if (step % 2 != 0) {
                        int unused = 89 / 0;
                        if (encoded == null) {
                            source = encoded;
                        } else {
                            source = encoded.toCharArray();
                        }
                    } else if (encoded == null) {
                        source = encoded;
                    } else {
                        source = encoded.toCharArray();
                    }
                    char[] chars = (char[]) source;
                    CharPermuter permuter = new CharPermuter();
                    // Same permute-then-unmask scheme as the update adapter's decoder, keyed by
                    // this class's seed, and used here to produce column names instead of SQL.
                    char[] permuted = CharPermuter.permute(seed ^ 0x5cfb41d05d94ffa8L, chars, length);
                    permuter.offset = 4;
                    while (permuter.offset < permuted.length) {
                        permuter.count = permuter.offset - 4;
                        int offset = permuter.offset;
                        // XORs each char from offset 4 onward with the prefix char at offset % 4.
                        // At offset 5, for example, that is index 1, with count 1.
                        long mixed = permuted[permuter.offset] ^ permuted[permuter.offset % 4];
                        long count = permuter.count;
                        long seedValue = seed;
                        Throwable failure;
                        decode: {
                            char charValue;
                            try {
                                Object[] args = new Object[3];
                                args[2] = seedValue;
                                args[1] = count;
                                args[0] = mixed;
                                Object method = ReflectionCache.methods.get(-1580678376);
                                if (method == null) {
                                    int classIndex = View.combineMeasuredStates(0, 0) + 796;
                                    float maxVolume = AudioTrack.getMaxVolume();
                                    long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                    Class owner = (Class) ReflectionCache.resolveClass(classIndex,
                                            (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 34,
                                            (char) (13332
                                            - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second + 1), name);
                                    method = owner.getMethod((String) name[0], long.class, long.class, long.class);
                                    ReflectionCache.methods.put(-1580678376, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            // Stored back in place, because later positions read only themselves
                            // and the four-char prefix.
                            permuted[offset] = charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = permuter;
                                args[0] = permuter;
                                // This helper receives the CharPermuter in both slots and moves
                                // its offset, which is what ends the loop.
                                Object method = ReflectionCache.methods.get(-158238883);
                                if (method == null) {
                                    Class owner = (Class) ReflectionCache.resolveClass((ViewConfiguration.getMaximumFlingVelocity()
                                            >> 16) + 1784, 36 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                            (char) (android.os.Process.myPid() >> 22));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) second, name);
                                    method = owner.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methods.put(-158238883, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            int loopStep = prevSlot + 13;
                            nextSlot = loopStep % 128;
                            int loopParity = loopStep % 2;
                            continue;
                        }
                        Throwable cause = failure.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw failure;
                    }
                    // The column name is everything after the four-char prefix.
                    out[0] = new String(permuted, 4, permuted.length - 4);
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // Delegates the work to readRows and returns its list.
            @Override
            public List<EventEntity> call() throws Exception {
                int zero = 2 % 2;
                int step = stepB + 67;
                stepA = step % 128;
                if (step % 2 != 0) {
                    readRows();
                    throw null;
                }
                List<EventEntity> list = readRows();
                int stepAfter = stepB + 61;
                stepA = stepAfter % 128;
                if (stepAfter % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return list;
            }

            // Resolves the seven column indexes by decoded name and then reads every row into a
            // list sized from the cursor's count. The cursor is closed and the query released on
            // the success path and in both failure handlers.
            public List<EventEntity> readRows() throws Exception {
                try {
                    int zero = 2 % 2;
                    // DBUtil.query with false does not copy the cursor, so rows are read straight
                    // from the database cursor while it is open.
                    Cursor cursor = DBUtil.query(EventDaoImpl.this.database, query, false, null);
                    int idIndex;
                    int dataIndex;
                    int statusIndex;
                    int createdTimeIndex;
                    int sizeIndex;
                    int clientEntityIdIndex;
                    int userPropertyEntityIdIndex;
                    List<EventEntity> list;
                    Throwable failure;
                    try {
                        // Each length passed to decodeColumn in this block evaluates to 1.
                        // TextUtils.getTrimmedLength of empty text is 0, and the other platform
                        // calls give 0 as well, except the status one, which takes the sign of a
                        // positive timeout.
                        int idLength = 1 - TextUtils.getTrimmedLength("");
                        Object[] idName = new Object[1];
                        decodeColumn("", idLength, idName);
                        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor
                        // has no column of that name. The catch below then closes the cursor,
                        // releases the query and rethrows.
                        idIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) idName[0]).intern());
                        int dataLength = 1 - View.resolveSizeAndState(0, 0, 0);
                        Object[] dataName = new Object[1];
                        decodeColumn("", dataLength, dataName);
                        dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) dataName[0]).intern());
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        int statusLength = globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1;
                        Object[] statusName = new Object[1];
                        decodeColumn("", statusLength, statusName);
                        statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) statusName[0]).intern());
                        int createdTimeLength = 1 - View.combineMeasuredStates(0, 0);
                        Object[] createdTimeName = new Object[1];
                        decodeColumn("",
                                createdTimeLength, createdTimeName);
                        createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) createdTimeName[0]).intern());
                        int sizeLength = KeyEvent.normalizeMetaState(0) + 1;
                        Object[] sizeName = new Object[1];
                        decodeColumn("", sizeLength, sizeName);
                        sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) sizeName[0]).intern());
                        int clientEntityIdLength = 1 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                        Object[] clientEntityIdName = new Object[1];
                        decodeColumn("",
                                clientEntityIdLength, clientEntityIdName);
                        clientEntityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) clientEntityIdName[0]).intern());
                        int userPropertyEntityIdLength = 1 - ExpandableListView.getPackedPositionType(0L);
                        Object[] userPropertyEntityIdName = new Object[1];
                        decodeColumn("",
                                userPropertyEntityIdLength, userPropertyEntityIdName);
                        userPropertyEntityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor,
                                ((String) userPropertyEntityIdName[0]).intern());
                        // Sizing the list from getCount avoids growing it while rows are added.
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable thrown) {
                        failure = thrown;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    int step = stepA + 25;
                    stepB = step % 128;
                    int parity = step % 2;
                    try {
                        // Reads the columns by the resolved indexes, in the order EventEntity's
                        // constructor takes them. size is read with getInt, and the other numbers
                        // with getLong.
                        while (cursor.moveToNext()) {
                            long id = cursor.getLong(idIndex);
                            String data = cursor.getString(dataIndex);
                            String status = cursor.getString(statusIndex);
                            long createdTime = cursor.getLong(createdTimeIndex);
                            int size = cursor.getInt(sizeIndex);
                            long clientEntityId = cursor.getLong(clientEntityIdIndex);
                            long userPropertyEntityId = cursor.getLong(userPropertyEntityIdIndex);
                            list.add(new EventEntity(id, data, status, createdTime, size, clientEntityId,
                                    userPropertyEntityId));
                        }
                    } catch (Throwable thrown) {
                        failure = thrown;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    // Success path: the cursor is closed and the pooled query returned before the
                    // list is handed back.
                    cursor.close();
                    query.release();
                    int stepAfter = stepA + 17;
                    stepB = stepAfter % 128;
                    if (stepAfter % 2 == 0) {
                        throw null;
                    }
                    return list;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Name builder that adds each table entry. It writes 1 - 2*lengthSeed bytes, starting
            // from valueSeed + 115 and reading from index 3*indexSeed + 4. For example, lengthSeed
            // -1 gives three bytes.
            private static void decodeName(int indexSeed, short lengthSeed, byte valueSeed, Object[] out) {
                int length = 1 - lengthSeed * 2;
                int value = valueSeed + 115;
                int index = indexSeed * 3 + 4;
                byte[] table = keyBytes;
                byte[] bytes = new byte[length];
                int position;
                if (table == null) {
                    int nextIndex = index;
                    nextIndex++;
                    position = 0;
                    value = index + length;
                    index = nextIndex;
                } else {
                    position = 0;
                }
                while (true) {
                    int next = position + 1;
                    bytes[position] = (byte) value;
                    if (next == length) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    byte delta = table[index];
                    index++;
                    position = next;
                    value = delta + value;
                }
            }

            // Sets this Callable's table and offset. The static initializer calls it before the
            // counters are set.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 174;
            }

            // Same unchecked rethrow as the outer class's helper, declared on this Callable so
            // readRows can call it directly.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int step = stateIndex + 65;
        lastSlot = step % 128;
        int parity = step % 2;
        return execute;
    }

    /**
     * Decodes the SQL, acquires a query with no arguments and returns the first column of the
     * first row, or 0 when the cursor has no rows. The decode key is 4259, because
     * Drawable.resolveOpacity(0, 0) returns 0 when both opacities are equal.
     */
    @Override
    public Object count(Continuation<? super Integer> continuation) {
        int zero = 2 % 2;
        ViewConfiguration.getEdgeSlop();
        int decodeKey = Drawable.resolveOpacity(0, 0) + 4259;
        Object[] sql = new Object[1];
        decodeQuery("",
                decodeKey, sql);
        // acquire with 0 because this query binds no arguments.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 0);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object execute = CoroutinesRoom.execute(database, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return perform();
            }

            public Integer perform() throws Exception {
                Cursor cursor = DBUtil.query(EventDaoImpl.this.database, query, false, null);
                try {
                    // moveToFirst is false on an empty result, which yields 0 instead of reading a
                    // missing row.
                    return cursor.moveToFirst() ? Integer.valueOf(cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
        int step = stateIndex + 49;
        lastSlot = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return execute;
    }

    /**
     * Decodes the SQL with key 7993, because TypedValue.complexToFloat(0) is 0.0 and its sign is
     * 0. It then binds value at 1 and reads the matching rows on Room's non-transaction path.
     */
    @Override
    public Object findByParent(long value, Continuation<? super List<EventEntity>> continuation) {
        int zero = 2 % 2;
        TextUtils.getTrimmedLength("");
        float complexToFloat = TypedValue.complexToFloat(0);
        int decodeKey = 7993 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        Object[] sql = new Object[1];
        decodeQuery("",
                decodeKey, sql);
        // acquire with 1 to match the single bound argument below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 1);
        query.bindLong(1, value);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object execute = CoroutinesRoom.execute(database, false, signal, new Callable<List<EventEntity>>() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            // shortTable and byteTable are the two encoded sources decodeColumn draws from.
            // tableKey, lengthKey and charKey are keys fed to its helpers or XORed with a constant
            // before use.
            private static short[] shortTable;
            private static int nextSlot;
            private static int prevSlot;
            private static int stepA;
            private static int stepB;
            private static int tableKey;
            private static int lengthKey;
            private static int charKey;
            private static byte[] byteTable;

            static {
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                stepA = 0;
                stepB = 1;
                tableKey = 111067742;
                lengthKey = -1353588737;
                charKey = -988840102;
                byteTable = new byte[]{};
            }

            // Decodes a column name from the byte or short table.
            private static void decodeColumn(int lengthSeed, byte mask, int charSeed, short delta, int offset,
                    Object[] out) {
                // One catch around the decode rethrows any failure unchecked through
                // EventDaoImpl.rethrow.
                try {
                    int zero = 2 % 2;
                    // CharSlot carries the read index, the count, and the previous and current
                    // chars across the helper that emits the first char and the loop that builds
                    // the rest.
                    CharSlot slot = new CharSlot();
                    StringBuilder builder = new StringBuilder();
                    int lengthKeyValue = lengthKey;
                    Throwable failure;
                    decode: {
                        int length;
                        try {
                            Object[] args = new Object[2];
                            args[1] = lengthKeyValue;
                            args[0] = lengthSeed;
                            // The first helper combines lengthSeed with lengthKey and returns the
                            // name's length, or -1 when the length must be read from a table.
                            Object method = ReflectionCache.methods.get(846770629);
                            if (method == null) {
                                Class owner = (Class) ReflectionCache.resolveClass((ViewConfiguration.getEdgeSlop() >> 16)
                                        + 935, (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 35,
                                        (char) View.getDefaultSize(0, 0));
                                byte first = (byte) (keyBytes[0] - 1);
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methods.put(846770629, method);
                            }
                            length = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        int fromTable;
                        // fromTable records where the length came from, and it later shifts the
                        // start index by one.
                        if (length == -1) {
                            fromTable = 1;
                        } else {
                            fromTable = 0;
                        }
                        if (fromTable != 0) {
                            // Maps the byte table through a one-int helper into a fresh array so
                            // that the static table is not changed.
                            byte[] table = byteTable;
                            if (table != null) {
                                int step = nextSlot + 33;
                                prevSlot = step % 128;
                                int parity = step % 2;
                                int tableLength = table.length;
                                byte[] decodedTable = new byte[tableLength];
                                for (int index = 0; index < tableLength; index++) {
                                    byte entry = table[index];
                                    byte byteValue;
                                    try {
                                        Object[] args = {(int) entry};
                                        Object method = ReflectionCache.methods.get(-1246920362);
                                        if (method == null) {
                                            int classIndex = TextUtils.getOffsetAfter("", 0) + 935;
                                            int classLength = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35;
                                            float complexToFloat = TypedValue.complexToFloat(0);
                                            Class owner = (Class) ReflectionCache.resolveClass(classIndex, classLength,
                                                    (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                                            byte first = (byte) keyBytes[0];
                                            byte second = (byte) (first - 1);
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) second, name);
                                            method = owner.getMethod((String) name[0], int.class);
                                            ReflectionCache.methods.put(-1246920362, method);
                                        }
                                        byteValue = (Byte) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    decodedTable[index] = byteValue;
                                }
                                table = decodedTable;
                            }
                            // With a byte table, the length is read at an index returned by
                            // another helper. Without one, it is read from shortTable at offset
                            // plus the unmasked tableKey.
                            if (table != null) {
                                byte[] original = byteTable;
                                int tableKeyValue = tableKey;
                                int tableIndex;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = tableKeyValue;
                                    args[0] = offset;
                                    Object method = ReflectionCache.methods.get(846770629);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.resolveClass(935
                                                - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                                35 - TextUtils.getTrimmedLength(""),
                                                (char) (ViewConfiguration.getTouchSlop() >> 8));
                                        byte first = (byte) (keyBytes[0] - 1);
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methods.put(846770629, method);
                                    }
                                    tableIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                // The stored entry and lengthKey are both unmasked with the same
                                // constant before they are added. The sum is narrowed to a byte.
                                length = (byte) ((byte) (int) (original[tableIndex] ^ 0xc96f82edaf51df83L)
                                        + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                            } else {
                                length = (short) ((short) (int) (shortTable[offset + (int) (tableKey ^ 0xc96f82edaf51df83L)]
                                        ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                            }
                        }
                        // Nothing is appended for a length of 0 or less, so the result is an empty
                        // string.
                        if (length > 0) {
                            int step = nextSlot + 45;
                            prevSlot = step % 128;
                            int start;
                            int adjust;
                            if (step % 2 == 0) {
                                start = offset / length + 5 >> (int) (tableKey * -3931779992310915197L);
                                if (fromTable == 0) {
                                    adjust = 0;
                                } else {
                                    adjust = 1;
                                }
                            } else {
                                start = offset + length - 2 + (int) (tableKey ^ 0xc96f82edaf51df83L);
                                if (fromTable == 0) {
                                    adjust = 0;
                                } else {
                                    adjust = 1;
                                }
                            }
                            // adjust is 1 exactly when the length came from a table, which moves
                            // the start one entry further.
                            slot.index = start + adjust;
                            int charKeyValue = charKey;
                            Object appended;
                            try {
                                Object[] args = new Object[4];
                                args[3] = builder;
                                args[2] = charKeyValue;
                                args[1] = charSeed;
                                args[0] = slot;
                                // This helper receives the slot, charSeed, charKey and the
                                // builder, and returns the builder. The first char, left in
                                // slot.current, is appended to what it returns.
                                Object method = ReflectionCache.methods.get(-219123484);
                                if (method == null) {
                                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                    method = ((Class) ReflectionCache.resolveClass(277
                                            - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1),
                                            (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35,
                                            (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                                            .getMethod("", Object.class, int.class, int.class, Object.class);
                                    ReflectionCache.methods.put(-219123484, method);
                                }
                                appended = ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            ((StringBuilder) appended).append(slot.current);
                            // The first char becomes previous, the base for the running sum in the
                            // loop below.
                            slot.previous = slot.current;
                            byte[] table = byteTable;
                            if (table != null) {
                                int tableStep = nextSlot + 59;
                                prevSlot = tableStep % 128;
                                int tableLength;
                                byte[] decodedTable;
                                if (tableStep % 2 == 0) {
                                    tableLength = table.length;
                                    decodedTable = new byte[tableLength];
                                } else {
                                    tableLength = table.length;
                                    decodedTable = new byte[tableLength];
                                }
                                int index = 0;
                                while (index < tableLength) {
                                    decodedTable[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                                    index++;
                                    int loopStep = prevSlot + 93;
                                    nextSlot = loopStep % 128;
                                    int loopParity = loopStep % 2;
                                }
                                table = decodedTable;
                            }
                            // useBytes picks the byte table when one exists and shortTable
                            // otherwise, for every remaining char.
                            int useBytes = table != null ? 1 : 0;
                            slot.count = 1;
                            // Each further char is the previous char plus a table entry adjusted
                            // by delta and masked. If the previous char is 'a' (97) and (entry +
                            // delta) ^ mask is 2, the next char is 'c' (99). slot.index drops by
                            // one per char, so the table is read backwards from the start index.
                            while (slot.count < length) {
                                if (useBytes != 0) {
                                    byte entry = (byte) (int) (byteTable[slot.index--] ^ 0xc96f82edaf51df83L);
                                    slot.current = (char) (slot.previous + ((byte) (entry + delta) ^ mask));
                                } else {
                                    short entry = (short) (int) (shortTable[slot.index--] ^ 0xc96f82edaf51df83L);
                                    slot.current = (char) (slot.previous + ((short) (entry + delta) ^ mask));
                                }
                                builder.append(slot.current);
                                slot.previous = slot.current;
                                slot.count++;
                            }
                        }
                        // The builder now holds length chars: the first from the helper and length
                        // - 1 from the loop.
                        out[0] = builder.toString();
                        return;
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // Delegates the work to readRows and returns its list.
            @Override
            public List<EventEntity> call() throws Exception {
                int zero = 2 % 2;
                int step = stepB + 23;
                stepA = step % 128;
                if (step % 2 != 0) {
                    readRows();
                    throw null;
                }
                return readRows();
            }

            // Same read pattern as the other list queries: it resolves the seven column indexes by
            // decoded name, fills a list, and closes the cursor and releases the query on every
            // path.
            public List<EventEntity> readRows() throws Exception {
                try {
                    int zero = 2 % 2;
                    Cursor cursor = DBUtil.query(EventDaoImpl.this.database, query, false, null);
                    int idIndex;
                    int dataIndex;
                    int statusIndex;
                    int createdTimeIndex;
                    int sizeIndex;
                    int clientEntityIdIndex;
                    int userPropertyEntityIdIndex;
                    List<EventEntity> list;
                    Throwable failure;
                    try {
                        int idLength = -126 - ExpandableListView.getPackedPositionChild(0L);
                        byte idMask = (byte) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                        int idChar = -1784586351 + MotionEvent.axisFromString("");
                        short idDelta = (short) (-112 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                        int idOffset = TextUtils.lastIndexOf("", '0', 0) + 1446044196;
                        Object[] idName = new Object[1];
                        decodeColumn(idLength, idMask, idChar, idDelta, idOffset, idName);
                        // getColumnIndexOrThrow throws IllegalArgumentException for a missing
                        // column, and the catch below handles the cleanup.
                        idIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) idName[0]).intern());
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        int dataLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 126;
                        byte dataMask = (byte) Color.argb(0, 0, 0, 0);
                        int dataChar = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) - 1784586357;
                        short dataDelta = (short) (16 - View.combineMeasuredStates(0, 0));
                        int dataOffset = ExpandableListView.getPackedPositionType(0L) + 1446044197;
                        Object[] dataName = new Object[1];
                        decodeColumn(dataLength, dataMask, dataChar, dataDelta, dataOffset, dataName);
                        dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) dataName[0]).intern());
                        int statusLength = (ViewConfiguration.getWindowTouchSlop() >> 8) - 125;
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        byte statusMask = (byte) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
                        int statusChar = -1784586342 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                        short statusDelta = (short) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 83);
                        int statusOffset = TextUtils.getOffsetBefore("", 0) + 1446044201;
                        Object[] statusName = new Object[1];
                        decodeColumn(statusLength, statusMask, statusChar, statusDelta, statusOffset, statusName);
                        statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) statusName[0]).intern());
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int createdTimeLength = -124 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                        byte createdTimeMask = (byte) Drawable.resolveOpacity(0, 0);
                        int createdTimeChar = -1784586358 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                        short createdTimeDelta = (short) (-12 - View.MeasureSpec.getSize(0));
                        int createdTimeOffset = AndroidCharacter.getMirror('0') + 1446044159;
                        Object[] createdTimeName = new Object[1];
                        decodeColumn(createdTimeLength, createdTimeMask, createdTimeChar, createdTimeDelta,
                                createdTimeOffset, createdTimeName);
                        createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) createdTimeName[0]).intern());
                        int sizeLength = Drawable.resolveOpacity(0, 0) - 125;
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        byte sizeMask = (byte) (1
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
                        int sizeChar = -1784586342 - (android.os.Process.myPid() >> 22);
                        short sizeDelta = (short) (22 - TextUtils.indexOf("", "", 0, 0));
                        int sizeOffset = 1446044219 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                        Object[] sizeName = new Object[1];
                        decodeColumn(sizeLength, sizeMask, sizeChar, sizeDelta, sizeOffset, sizeName);
                        sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) sizeName[0]).intern());
                        int clientEntityIdLength = -125 - View.getDefaultSize(0, 0);
                        byte clientEntityIdMask = (byte) (android.os.Process.getGidForName("") + 1);
                        long globalActionKeyTimeoutSecond = ViewConfiguration.getGlobalActionKeyTimeout();
                        int clientEntityIdChar = -1784586357
                                - (globalActionKeyTimeoutSecond < 0L ? -1 : globalActionKeyTimeoutSecond == 0L ? 0 : 1);
                        short clientEntityIdDelta = (short) (KeyEvent.keyCodeFromString("") + 99);
                        long globalActionKeyTimeoutThird = ViewConfiguration.getGlobalActionKeyTimeout();
                        int clientEntityIdOffset = (globalActionKeyTimeoutThird < 0L ? -1
                                : globalActionKeyTimeoutThird == 0L ? 0 : 1) + 1446044222;
                        Object[] clientEntityIdName = new Object[1];
                        decodeColumn(clientEntityIdLength, clientEntityIdMask, clientEntityIdChar, clientEntityIdDelta,
                                clientEntityIdOffset, clientEntityIdName);
                        clientEntityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor,
                                ((String) clientEntityIdName[0]).intern());
                        int userPropertyEntityIdLength = Color.alpha(0) - 125;
                        byte userPropertyEntityIdMask = (byte) (android.os.Process.myPid() >> 22);
                        int userPropertyEntityIdChar = -1784586340 - (android.os.Process.myPid() >> 22);
                        short userPropertyEntityIdDelta = (short) (View.MeasureSpec.getMode(0) - 62);
                        int userPropertyEntityIdOffset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1446044239;
                        Object[] userPropertyEntityIdName = new Object[1];
                        decodeColumn(userPropertyEntityIdLength, userPropertyEntityIdMask, userPropertyEntityIdChar,
                                userPropertyEntityIdDelta, userPropertyEntityIdOffset, userPropertyEntityIdName);
                        userPropertyEntityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor,
                                ((String) userPropertyEntityIdName[0]).intern());
                        // Sized from the cursor's row count.
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable thrown) {
                        failure = thrown;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    // Each pass reads one row into an EventEntity. The labelled block exits when
                    // moveToNext returns false, and a read failure breaks out of the loop.
                    int step = stepB + 45;
                    while (true) {
                        stepA = step % 128;
                        int parity = step % 2;
                        rows: {
                            try {
                                if (!cursor.moveToNext()) {
                                    break rows;
                                }
                                // Columns are read in the order EventEntity's constructor takes
                                // them. size is an int, and the other numeric columns are longs.
                                long id = cursor.getLong(idIndex);
                                String data = cursor.getString(dataIndex);
                                String status = cursor.getString(statusIndex);
                                long createdTime = cursor.getLong(createdTimeIndex);
                                int size = cursor.getInt(sizeIndex);
                                long clientEntityId = cursor.getLong(clientEntityIdIndex);
                                long userPropertyEntityId = cursor.getLong(userPropertyEntityIdIndex);
                                list.add(new EventEntity(id, data, status, createdTime, size, clientEntityId,
                                        userPropertyEntityId));
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            step = stepB + 89;
                            continue;
                        }
                        // No more rows, so the cursor is closed and the query released before the
                        // list is returned.
                        cursor.close();
                        query.release();
                        return list;
                    }
                    // Reached only after a row read failed. The same cleanup runs before the
                    // failure is rethrown.
                    cursor.close();
                    query.release();
                    throw failure;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Sets this Callable's table and offset. The static initializer calls it first.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 138;
            }

            // Writes 1 - 3*lengthSeed bytes, starting from 122 - 54*valueSeed and adding table
            // entries. index is incremented before each write, so the first entry read is at 5 -
            // 3*indexSeed.
            private static void decodeName(short valueSeed, short lengthSeed, byte indexSeed, Object[] out) {
                int scaled = lengthSeed * 3;
                int index = 3 - indexSeed * 3;
                byte[] table = keyBytes;
                int value = 122 - valueSeed * 54;
                byte[] bytes = new byte[1 - scaled];
                int last = 0 - scaled;
                int position = -1;
                if (table == null) {
                    value = last + value;
                }
                while (true) {
                    position++;
                    index++;
                    bytes[position] = (byte) value;
                    if (position == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += table[index];
                }
            }

            // Unchecked rethrow used by readRows, declared on this Callable.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int step = lastSlot + 65;
        stateIndex = step % 128;
        int parity = step % 2;
        return execute;
    }

    /**
     * Decodes the SQL, binds id at 1 and reads the matching rows. The decode key is 61703, because
     * the thread CPU time is never below -1 and so the sign expression gives 1.
     */
    @Override
    public Object findByOwner(long id, Continuation<? super List<EventEntity>> continuation) {
        int zero = 2 % 2;
        android.os.Process.getThreadPriority(0);
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        int decodeKey = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 61702;
        Object[] sql = new Object[1];
        decodeQuery("",
                decodeKey, sql);
        // acquire with 1 to match the single bound argument.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(((String) sql[0]).intern(), 1);
        query.bindLong(1, id);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        Object execute = CoroutinesRoom.execute(database, false, signal, new Callable<List<EventEntity>>() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int nextSlot;
            private static int prevSlot;
            private static int stepA;
            private static int stepB;
            // Encoded round keys for decodeColumn. stepA and stepB are this Callable's counter
            // pair.
            private static int[] keyTable;

            static {
                initKeys();
                nextSlot = 0;
                prevSlot = 1;
                stepA = 0;
                stepB = 1;
                keyTable = new int[]{};
            }

            // Decodes a column name with the block cipher.
            private static void decodeColumn(int[] encoded, int length, Object[] out) {
                if (encoded.length == 0) { out[0] = ""; return; }
                // One catch around the decode rethrows any failure unchecked through
                // EventDaoImpl.rethrow.
                try {
                    int zero = 2 % 2;
                    BlockCipher cipher = new BlockCipher();
                    char[] block = new char[4];
                    // Each input int yields two 16-bit chars, so the buffer is twice the input
                    // length. The final String keeps only the first length chars of it.
                    char[] decoded = new char[encoded.length * 2];
                    int[] keys = keyTable;
                    Throwable failure;
                    decode: {
                        // Maps each key through a one-int helper into a new array, leaving
                        // keyTable as it is.
                        if (keys != null) {
                            int step = nextSlot + 111;
                            prevSlot = step % 128;
                            int parity = step % 2;
                            int keysLength = keys.length;
                            int[] decodedKeys = new int[keysLength];
                            for (int index = 0; index < keysLength; index++) {
                                int loopStep = nextSlot + 91;
                                prevSlot = loopStep % 128;
                                int loopParity = loopStep % 2;
                                int entry = keys[index];
                                int intValue;
                                try {
                                    Object[] args = {entry};
                                    Object method = ReflectionCache.methods.get(1145060368);
                                    if (method == null) {
                                        int classIndex = Color.green(0) + 865;
                                        int classLength = View.resolveSize(0, 0) + 35;
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        Class owner = (Class) ReflectionCache.resolveClass(classIndex, classLength,
                                                (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)
                                                + 43571));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second + 2), name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(1145060368, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decodedKeys[index] = intValue;
                            }
                            keys = decodedKeys;
                        }
                        // roundKeys has as many entries as keyTable. The rounds read indexes 0 to
                        // 17, so the table needs at least 18 entries.
                        int keysLength = keys.length;
                        int[] roundKeys = new int[keysLength];
                        // keyTable is mapped through the same helper again and copied into
                        // roundKeys. That gives a working copy that reverseKeys can reorder
                        // without touching the static table.
                        int[] source = keyTable;
                        if (source != null) {
                            int step = prevSlot + 111;
                            nextSlot = step % 128;
                            int[] decodedSource;
                            int sourceLength;
                            if (step % 2 != 0) {
                                sourceLength = source.length;
                                decodedSource = new int[sourceLength];
                            } else {
                                sourceLength = source.length;
                                decodedSource = new int[sourceLength];
                            }
                            for (int index = 0; index < sourceLength; index++) {
                                int entry = source[index];
                                int intValue;
                                try {
                                    Object[] args = {entry};
                                    Object method = ReflectionCache.methods.get(1145060368);
                                    if (method == null) {
                                        Class owner = (Class) ReflectionCache.resolveClass(865 - View.MeasureSpec.getMode(0),
                                                Color.blue(0) + 35, (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 43572));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) (second + 2), name);
                                        method = owner.getMethod((String) name[0], int.class);
                                        ReflectionCache.methods.put(1145060368, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                decodedSource[index] = intValue;
                            }
                            source = decodedSource;
                        }
                        System.arraycopy(source, 0, roundKeys, 0, keysLength);
                        cipher.index = 0;
                        int step = prevSlot + 115;
                        nextSlot = step % 128;
                        int parity = step % 2;
                        blocks: while (true) {
                            if (cipher.index < encoded.length) {
                                int blockStep = nextSlot + 99;
                                prevSlot = blockStep % 128;
                                int blockParity = blockStep % 2;
                                // Splits two ints into four chars and reassembles them into two
                                // 32-bit halves. An int whose high 16 bits are 1 and low 16 bits
                                // are 2 gives block[0] = 1, block[1] = 2 and a left half of 65538.
                                block[0] = (char) (encoded[cipher.index] >> 16);
                                block[1] = (char) encoded[cipher.index];
                                block[2] = (char) (encoded[cipher.index + 1] >> 16);
                                block[3] = (char) encoded[cipher.index + 1];
                                cipher.left = (block[0] << 16) + block[1];
                                cipher.right = (block[2] << 16) + block[3];
                                // reverseKeys is called on roundKeys once before the 16 rounds and
                                // once after the block, bracketing each block's use of the keys.
                                BlockCipher.reverseKeys(roundKeys);
                                // Each of the 16 rounds XORs the left half with that round's key
                                // and passes it through feistel and the helper to get the new
                                // right half. The old right half then moves to the left.
                                for (int round = 0; round < 16; round++) {
                                    cipher.left ^= roundKeys[round];
                                    int roundValue = BlockCipher.feistel(cipher.left);
                                    int intValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = cipher;
                                        args[2] = cipher;
                                        args[1] = roundValue;
                                        args[0] = cipher;
                                        Object method = ReflectionCache.methods.get(-416496421);
                                        if (method == null) {
                                            int classIndex = 1535 - (KeyEvent.getMaxKeyCode() >> 16);
                                            int classLength = TextUtils.lastIndexOf("", '0') + 36;
                                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            Class owner = (Class) ReflectionCache.resolveClass(classIndex, classLength,
                                                    (char) ((elapsedRealtimeNanos < 0L ? -1
                                                    : elapsedRealtimeNanos == 0L ? 0 : 1) - 1));
                                            byte first = (byte) 0;
                                            byte second = (byte) first;
                                            Object[] name = new Object[1];
                                            decodeName(first, second, (byte) (second + 1), name);
                                            method = owner.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                    Object.class);
                                            ReflectionCache.methods.put(-416496421, method);
                                        }
                                        intValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break blocks;
                                    }
                                    cipher.left = cipher.right;
                                    cipher.right = intValue;
                                }
                                // Undoes the final swap and applies keys 16 and 17 to the two
                                // halves.
                                int swap = cipher.left;
                                cipher.left = cipher.right;
                                cipher.right = swap;
                                cipher.right ^= roundKeys[16];
                                cipher.left ^= roundKeys[17];
                                int leftCopy = cipher.left;
                                int rightCopy = cipher.right;
                                // Splits the halves back into four 16-bit chars. >>> keeps the
                                // high half unsigned.
                                block[0] = (char) (cipher.left >>> 16);
                                block[1] = (char) cipher.left;
                                block[2] = (char) (cipher.right >>> 16);
                                block[3] = (char) cipher.right;
                                BlockCipher.reverseKeys(roundKeys);
                                // Writes four chars starting at twice the current int index, so
                                // two input ints fill four output positions.
                                decoded[cipher.index * 2] = block[0];
                                decoded[cipher.index * 2 + 1] = block[1];
                                decoded[cipher.index * 2 + 2] = block[2];
                                decoded[cipher.index * 2 + 3] = block[3];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = cipher;
                                    args[0] = cipher;
                                    // This helper receives the BlockCipher in both slots and
                                    // advances cipher.index. The continue then processes the next
                                    // block until the input is used up.
                                    Object method = ReflectionCache.methods.get(-1097717680);
                                    if (method == null) {
                                        int classIndex = 1925 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                                        float complexToFloat = TypedValue.complexToFloat(0);
                                        Class owner = (Class) ReflectionCache.resolveClass(classIndex,
                                                (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 36,
                                                (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 13116));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeName(first, second, (byte) second, name);
                                        method = owner.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(-1097717680, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    continue;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                            }
                            // All blocks are done. The name is trimmed to the requested length.
                            out[0] = new String(decoded, 0, length);
                            return;
                        }
                    }
                    // Unwraps a helper's own exception from reflection's wrapper before
                    // rethrowing.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable thrown) {
                    throw EventDaoImpl.rethrow(thrown);
                }
            }

            // Delegates the work to readRows and returns its list.
            @Override
            public List<EventEntity> call() throws Exception {
                int zero = 2 % 2;
                int step = stepB + 111;
                stepA = step % 128;
                int parity = step % 2;
                List<EventEntity> list = readRows();
                int stepAfter = stepA + 95;
                stepB = stepAfter % 128;
                int parityAfter = stepAfter % 2;
                return list;
            }

            // Resolves the seven column indexes by decoded name, reads every row into EventEntity
            // objects, and closes the cursor and releases the query on both success and failure.
            public List<EventEntity> readRows() throws Exception {
                try {
                    int zero = 2 % 2;
                    Cursor cursor = DBUtil.query(EventDaoImpl.this.database, query, false, null);
                    int idIndex;
                    int dataIndex;
                    int statusIndex;
                    int createdTimeIndex;
                    int sizeIndex;
                    int clientEntityIdIndex;
                    int userPropertyEntityIdIndex;
                    List<EventEntity> list;
                    Throwable failure;
                    try {
                        int[] idEncoded = {};
                        // The name length is 2, because View.getDefaultSize(0, 0) returns the size
                        // 0 for an unspecified measure spec.
                        int idLength = 2 - View.getDefaultSize(0, 0);
                        Object[] idName = new Object[1];
                        decodeColumn(idEncoded, idLength, idName);
                        idIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) idName[0]).intern());
                        int[] dataEncoded = {-1002265187, 1898400428};
                        // Two encoded ints give four chars, and the length here is 4 because
                        // Color.blue(0) is 0, so the whole decoded buffer is kept.
                        int dataLength = Color.blue(0) + 4;
                        Object[] dataName = new Object[1];
                        decodeColumn(dataEncoded, dataLength, dataName);
                        dataIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) dataName[0]).intern());
                        int[] statusEncoded = {};
                        // The length is 6, because Color.rgb(0, 0, 0) is opaque black, 0xFF000000,
                        // which is -16777216 as an int.
                        int statusLength = Color.rgb(0, 0, 0) + 16777222;
                        Object[] statusName = new Object[1];
                        decodeColumn(statusEncoded, statusLength, statusName);
                        statusIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) statusName[0]).intern());
                        int[] createdTimeEncoded = {};
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // The length is 12, because uptimeMillis is positive on a running device.
                        int createdTimeLength = 13 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                        Object[] createdTimeName = new Object[1];
                        decodeColumn(createdTimeEncoded, createdTimeLength, createdTimeName);
                        createdTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) createdTimeName[0]).intern());
                        int[] sizeEncoded = {-93156452, -1157898396};
                        // Two ints and a length of 4 again, because MeasureSpec.getSize(0) is 0.
                        int sizeLength = View.MeasureSpec.getSize(0) + 4;
                        Object[] sizeName = new Object[1];
                        decodeColumn(sizeEncoded, sizeLength, sizeName);
                        sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, ((String) sizeName[0]).intern());
                        int[] clientEntityIdEncoded = {};
                        // The length is 16, from -16777216 + 16777232.
                        int clientEntityIdLength = Color.rgb(0, 0, 0) + 16777232;
                        Object[] clientEntityIdName = new Object[1];
                        decodeColumn(clientEntityIdEncoded, clientEntityIdLength, clientEntityIdName);
                        clientEntityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor,
                                ((String) clientEntityIdName[0]).intern());
                        int[] userPropertyEntityIdEncoded = {};
                        // The length is 23, because View.resolveSize(0, 0) returns 0 for an
                        // unspecified spec.
                        int userPropertyEntityIdLength = View.resolveSize(0, 0) + 23;
                        Object[] userPropertyEntityIdName = new Object[1];
                        decodeColumn(userPropertyEntityIdEncoded, userPropertyEntityIdLength, userPropertyEntityIdName);
                        userPropertyEntityIdIndex = CursorUtil.getColumnIndexOrThrow(cursor,
                                ((String) userPropertyEntityIdName[0]).intern());
                        // Sized from the cursor's row count.
                        list = new ArrayList<>(cursor.getCount());
                    } catch (Throwable thrown) {
                        failure = thrown;
                        cursor.close();
                        query.release();
                        throw failure;
                    }
                    int step = stepA + 87;
                    stepB = step % 128;
                    int parity = step % 2;
                    while (true) {
                        rows: {
                            try {
                                // A false moveToNext leaves the labelled block and goes to the
                                // normal cleanup and return.
                                if (!cursor.moveToNext()) {
                                    break rows;
                                }
                                // Columns are read in EventEntity constructor order. size uses
                                // getInt, and the rest use getLong or getString.
                                long rowId = cursor.getLong(idIndex);
                                String data = cursor.getString(dataIndex);
                                String status = cursor.getString(statusIndex);
                                long createdTime = cursor.getLong(createdTimeIndex);
                                int size = cursor.getInt(sizeIndex);
                                long clientEntityId = cursor.getLong(clientEntityIdIndex);
                                long userPropertyEntityId = cursor.getLong(userPropertyEntityIdIndex);
                                list.add(new EventEntity(rowId, data, status, createdTime, size, clientEntityId,
                                        userPropertyEntityId));
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int loopStep = stepA + 31;
                            stepB = loopStep % 128;
                            if (loopStep % 2 == 0) {
                                int unused = 5 % 3;
                            }
                            continue;
                        }
                        cursor.close();
                        query.release();
                        return list;
                    }
                    // Reached only after a row read failed. The cursor and query are still
                    // released before rethrowing.
                    cursor.close();
                    query.release();
                    throw failure;
                } catch (Throwable thrown) {
                    throw rethrow(thrown);
                }
            }

            // Writes 4*lengthSeed + 1 bytes, starting from valueSeed + 99 and adding table entries
            // from index 4*indexSeed + 4. For example, lengthSeed 1 gives five bytes.
            private static void decodeName(byte lengthSeed, int indexSeed, byte valueSeed, Object[] out) {
                int last = lengthSeed * 4;
                byte[] table = keyBytes;
                int index = indexSeed * 4 + 4;
                int value = valueSeed + 99;
                byte[] bytes = new byte[last + 1];
                int position;
                if (table == null) {
                    value = last + value;
                    index++;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    bytes[position] = (byte) value;
                    int next = position + 1;
                    if (position == last) {
                        out[0] = new String(bytes, 0);
                        return;
                    }
                    value += table[index];
                    index++;
                    position = next;
                }
            }

            // Sets this Callable's table and offset. The static initializer calls it first.
            static void initKeys() {
                keyBytes = new byte[]{};
                keyOffset = 251;
            }

            // Unchecked rethrow used by readRows, declared on this Callable.
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int step = stateIndex + 19;
        lastSlot = step % 128;
        if (step % 2 != 0) {
            int unused = 49 / 0;
        }
        return execute;
    }

    /**
     * Fills the outer class's byte table and offset. The outer static initializer calls it before
     * anything else.
     */
    static void initKeys() {
        keyBytes = new byte[]{};
        keyOffset = 92;
    }

    /**
     * Writes 1 - 2*lengthSeed bytes, starting from 105 - 3*valueSeed and subtracting table entries
     * read from index 4 - 2*indexSeed onward. For example, lengthSeed -1 gives three bytes and two
     * table reads.
     */
    private static void decodeName(int lengthSeed, byte indexSeed, short valueSeed, Object[] out) {
        int value = 105 - valueSeed * 3;
        byte[] table = keyBytes;
        int index = 4 - indexSeed * 2;
        int scaled = lengthSeed * 2;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int position;
        if (table == null) {
            int nextIndex = index;
            nextIndex++;
            position = 0;
            value = -index + value;
            index = nextIndex;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            if (position == last) {
                out[0] = new String(bytes, 0);
                return;
            }
            position++;
            byte delta = table[index];
            index++;
            value = -delta + value;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to the inferred T is erased at runtime, so the original throwable, checked or
        // not, propagates unchanged. The declared return type lets callers write throw
        // rethrow(...) to end a path.
        throw (T) thrown;
    }
}
