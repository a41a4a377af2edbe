/*
 * Implements a Room data-access object for EventEntity rows. The constructor builds one insertion
 * adapter, two adapters that delete or update by entity, and three shared single-statement
 * writers; each gives Room its SQL through createQuery. Query methods build their SQL at call time
 * with decryptString, bind the arguments, and hand a Callable to CoroutinesRoom.execute: write
 * methods open an explicit transaction, and read methods map cursor rows into EventEntity objects.
 * Every SQL text and column name is rebuilt by a static decoder that mixes arithmetic with helper
 * methods found by reflection and cached in ReflectionCache.methodCache under fixed integer keys.
 * Each class keeps its own static counters, which these methods advance modulo 128 as they run.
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
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Each public method takes a Kotlin Continuation and returns the Object that
 * CoroutinesRoom.execute gives back. Under the suspend-call convention that value is either the
 * finished result or a marker saying the call suspended, so callers must not cast it straight to
 * the result type. All adapters and statements are built once in the constructor and share the one
 * database.
 */
public final class TransactionDaoImpl implements RowDao {
    /**
     * Table of signed byte deltas that decodeLabelPair adds up to rebuild helper method names. The
     * null initializer runs first and the static block then calls initKeyBytes, so the table is
     * set before any decoder can read it.
     */
    private static byte[] keyBytes = null;
    private static int keyOffset = 0;
    /**
     * Running counter, together with slotB, advanced inside decryptString. Each update stores
     * (other counter + constant) % 128, and both start non-negative, so each stays in 0..127.
     */
    private static int slotA;
    /**
     * Partner of slotA. The two counters are updated in turn, each from the other, so neither is
     * ever written from its own old value.
     */
    private static int slotB;
    /**
     * Counter pair that the DAO methods advance after each call, always as (other + constant) %
     * 128. It starts at 0, so every stored value falls in 0..127.
     */
    private static int stateA;
    private static int stateB;
    /**
     * Fixed int passed, unchanged, as the second argument to the per-character helper in
     * decryptString for every character of every query it decodes.
     */
    private static int stateC;
    /**
     * The Room database that all adapters, statements, transactions and queries in this class run
     * against.
     */
    final RoomDatabase database;
    /**
     * Binds the seven EventEntity columns to placeholders 1 to 7, in the order of the entity
     * getters, through bindEntity.
     */
    final EntityInsertionAdapter<EventEntity> insertionAdapter;
    /**
     * Used by deleteAll; its bind step sets only placeholder 1, to the entity id, for each entity
     * handled.
     */
    private final EntityDeletionOrUpdateAdapter<EventEntity> deletionAdapter;
    /**
     * Used by updateAll; binds the seven columns and then the id a second time at placeholder 8,
     * so its SQL must have eight placeholders in that order.
     */
    final EntityDeletionOrUpdateAdapter<EventEntity> updateAdapter;
    /**
     * Despite its name, updateName binds a string at placeholder 1 and a long id at placeholder 2
     * into this statement and runs it with executeUpdateDelete.
     */
    final SharedSQLiteStatement deleteByNameStatement;
    /**
     * Used by countByParent, which binds one long at placeholder 1 and returns the number of
     * affected rows.
     */
    final SharedSQLiteStatement deleteByIdStatement;
    /**
     * Used by countByOwner, which binds one long timestamp at placeholder 1 and returns the number
     * of affected rows.
     */
    final SharedSQLiteStatement deleteByTimestampStatement;

    static {
        // Static initializers run in textual order, so keyBytes and keyOffset first take their
        // declared defaults and are then replaced here before any counter is set.
        initKeyBytes();
        slotA = 0;
        slotB = 1;
        stateA = 0;
        stateB = 1;
        // Seed for stateC. It is fixed once at class load and never written again in this class,
        // so every decryptString call passes the same value to its helper.
        stateC = -109630823;
    }

    /**
     * Each adapter and statement below is an anonymous class with its own static counters and
     * decoders. Fields with the same name in two of these classes are separate, so decoding in one
     * adapter never moves the counters of another.
     */
    public TransactionDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // Room calls createQuery when it compiles the insert statement, then calls bind once per
        // entity. This class rebuilds its SQL through decodeQuery and binds through bindEntity.
        this.insertionAdapter = new EntityInsertionAdapter<EventEntity>(__db) {
            // Each anonymous class holds its own copy of these fields, set in its own static
            // block, so none of them is shared with the outer class.
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int stateA;
            private static int stateB;
            // Four fixed char keys. keyR and keyP enter the mixing step after a XOR with a long
            // constant, while keyS and keyQ go unchanged to the reflected round helper as its
            // fourth argument.
            private static char keyP;
            private static char keyQ;
            private static char keyR;
            private static char keyS;

            static {
                // Sets keyBytes before the counters and keys, matching the order used in the outer
                // class.
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                stateA = 0;
                stateB = 1;
                keyP = '\u4d34';
                keyQ = '\u5e25';
                keyR = '\u47d2';
                keyS = '\ub84f';
            }

            // Room calls this once for each entity passed to an insert. All placeholder binding
            // happens in bindEntity, so changes to the column order belong there.
            @Override
            protected void bind(SupportSQLiteStatement stmt, EventEntity value) {
                int unused = 2 % 2;
                int next = stateB + 111;
                stateA = next % 128;
                int parity = next % 2;
                // Binding is done in one place so that the positional order 1 to 7 stays the same
                // wherever this adapter binds an entity.
                bindEntity(stmt, value);
                int after = stateB + 51;
                stateA = after % 128;
                if (after % 2 != 0) {
                    int crash = 47 / 0;
                }
            }

            // Picks one of two length expressions from the parity of stateA + 71 and passes it to
            // decodeQuery, which cuts the decoded text to that many chars. If no bind has run yet,
            // stateA is 0, so next is 71: odd, the second branch runs and stateB becomes 71.
            @Override
            protected String createQuery() {
                int unused = 2 % 2;
                int next = stateA + 71;
                stateB = next % 128;
                Object decoded;
                if (next % 2 == 0) {
                    int length = 10932 >> (byte) KeyEvent.getModifierMetaStateMask();
                    Object[] value = new Object[1];
                    // The Object array is a one-slot out parameter, because the decoder returns
                    // nothing and writes its String into value[0].
                    decodeQuery("", length, value);
                    decoded = value[0];
                } else {
                    int length = 151 - (byte) KeyEvent.getModifierMetaStateMask();
                    Object[] value = new Object[1];
                    decodeQuery("", length, value);
                    decoded = value[0];
                }
                // Interning makes every call share one String instance for the same SQL text, so
                // repeated compiles of the statement do not keep separate copies.
                return ((String) decoded).intern();
            }

            // Text fields go through bindString and the rest through bindLong. getSize is bound as
            // a long here but read back with getInt in the row readers, so the stored value must
            // fit in an int to round-trip.
            protected void bindEntity(SupportSQLiteStatement stmt, EventEntity entity) {
                int unused = 2 % 2;
                int next = stateB + 93;
                stateA = next % 128;
                int parity = next % 2;
                // Placeholder numbers are 1-based and must match the column order of the SQL from
                // createQuery. Reordering these lines without changing that SQL would put values
                // in the wrong columns.
                stmt.bindLong(1, entity.getId());
                stmt.bindString(2, entity.getData());
                stmt.bindString(3, entity.getStatus());
                stmt.bindLong(4, entity.getCreatedTime());
                stmt.bindLong(5, entity.getSize());
                stmt.bindLong(6, entity.getClientEntityId());
                stmt.bindLong(7, entity.getUserPropertyEntityId());
                int after = stateB + 101;
                stateA = after % 128;
                if (after % 2 != 0) {
                    throw null;
                }
            }

            // Decodes a string with 16 rounds per character pair; the round step runs through a reflected helper.
            private static void decodeQuery(String encoded, int length, Object[] result) {
                // An empty input returns an empty result at once, before any reflective helper is
                // looked up.
                if ("".equals(encoded)) { result[0] = ""; return; }
                try {
                    int unused = 2 % 2;
                    int next = slotA + 113;
                    slotB = next % 128;
                    int parity = next % 2;
                    // A null input stays a null array, so the chars.length read below fails with a
                    // NullPointerException.
                    char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
                    // Position2 holds the shared read index. It is passed to the reflected advance
                    // helper after each pair, and nothing else in this method moves it, so the
                    // outer loop ends only because that helper advances position.index.
                    Position2 position = new Position2();
                    char[] output = new char[chars.length];
                    position.index = 0;
                    char[] pair = new char[2];
                    // Input is consumed two chars at a time: pair[0] and pair[1] are one block, so
                    // the input needs an even number of chars or the read of index + 1 goes past
                    // the end.
                    while (position.index < chars.length) {
                        pair[0] = chars[position.index];
                        // Both halves are copied into pair before any round runs, so each round
                        // can overwrite one half while still reading the other.
                        pair[1] = chars[position.index + 1];
                        int pairStep = slotA + 25;
                        slotB = pairStep % 128;
                        int pairParity = pairStep % 2;
                        // sum starts at 58224 and falls by 40503 per round. After 16 rounds it has
                        // dropped by 16 × 40503 = 648048, to -589824, and it is reset to 58224 for
                        // each new pair.
                        int sum = 58224;
                        int round = 0;
                        while (true) {
                            Throwable failure;
                            rounds: {
                                // Each pass through this block is one round with two half-steps:
                                // the first replaces pair[1] from pair[0], the second replaces
                                // pair[0] from the new pair[1]. After round 16 the code falls
                                // through to write the pair out.
                                if (round < 16) {
                                    int roundStep = slotB + 65;
                                    slotA = roundStep % 128;
                                    int roundParity = roundStep % 2;
                                    char right = pair[1];
                                    char left = pair[0];
                                    // Java binds + tighter than ^, so this is (left + sum) XOR
                                    // ((left << 4) + key). The (char)(int) cast on the long XOR
                                    // keeps only its low 16 bits as the key term.
                                    int mixedLeft = left + sum ^ (left << 4) + (char) (int) (keyR ^ 0xd8f775ed9f111d2L);
                                    // The unsigned shift gives the high bits of the left half. The
                                    // helper gets this value, the mixed value, the right half and
                                    // keyS, and returns the new right half.
                                    int shiftedLeft = left >>> 5;
                                    char keySValue = keyS;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) keySValue;
                                        args[2] = shiftedLeft;
                                        args[1] = mixedLeft;
                                        args[0] = (int) right;
                                        // Methods are cached under a fixed int key. This key is
                                        // also used by decodeStr in findByOwner, so whichever
                                        // decoder runs first resolves the method and the other
                                        // reuses it.
                                        Object method = ReflectionCache.methodCache.get(-1116243548);
                                        // On a cache miss the class is loaded through
                                        // ReflectionCache and the four-int method is resolved and
                                        // stored. Later rounds skip this branch, so the lookup
                                        // cost is paid once per process for this key.
                                        if (method == null) {
                                            method = ((Class) ReflectionCache.loadClass(103 - TextUtils.indexOf("", "", 0),
                                                    35 - TextUtils.indexOf("", ""), (char) View.combineMeasuredStates(0, 0)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-1116243548, method);
                                        }
                                        // invoke with a null receiver calls a static method. The
                                        // result is cast to Character, so the helper must return a
                                        // char or the cast throws ClassCastException.
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        // Any failure, including the InvocationTargetException
                                        // that Method.invoke wraps around a helper exception, is
                                        // kept and control leaves the rounds block to the rethrow
                                        // code below.
                                        failure = thrown;
                                        break rounds;
                                    }
                                    // pair[1] is updated before the second half-step is computed,
                                    // so that step mixes the freshly produced right half and not
                                    // the old one. Swapping the order would change every decoded
                                    // char.
                                    pair[1] = charValue;
                                    char leftAgain = pair[0];
                                    // Same shape as the first half-step but fed with the new right
                                    // half and keyP. The result then goes with pair[0] and keyQ to
                                    // the same cached helper.
                                    int mixedRight = charValue + sum ^ (charValue << 4) + (char) (int) (keyP ^ 0xd8f775ed9f111d2L);
                                    int shiftedRight = charValue >>> 5;
                                    char keyQValue = keyQ;
                                    char charValue1;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) keyQValue;
                                        args[2] = shiftedRight;
                                        args[1] = mixedRight;
                                        args[0] = (int) leftAgain;
                                        Object method = ReflectionCache.methodCache.get(-1116243548);
                                        if (method == null) {
                                            int classId = (ViewConfiguration.getWindowTouchSlop() >> 8) + 103;
                                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                            method = ((Class) ReflectionCache.loadClass(classId,
                                                    36
                                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                                    (char) (ViewConfiguration.getFadingEdgeLength() >> 16)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-1116243548, method);
                                        }
                                        charValue1 = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    pair[0] = charValue1;
                                    // sum is changed only after both half-steps, so both halves of
                                    // one round use the same sum.
                                    sum -= 40503;
                                    round++;
                                    continue;
                                }
                                // Decoded halves go back to the same two positions they were read
                                // from, so output keeps the input's char order pair by pair.
                                output[position.index] = pair[0];
                                output[position.index + 1] = pair[1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = position;
                                    args[0] = position;
                                    // A second cached helper, with its own key, advances the
                                    // shared Position2. It is passed twice, as both arguments, so
                                    // the helper can read and write the same object.
                                    Object method = ReflectionCache.methodCache.get(-937935772);
                                    if (method == null) {
                                        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                                        Class target = (Class) ReflectionCache.loadClass(1144
                                                - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                                35 - Gravity.getAbsoluteGravity(0, 0),
                                                (char) (TextUtils.indexOf("", "", 0, 0) + 24942));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        // Helper method names are not stored as literals but
                                        // rebuilt by decodeKeyBytes. With all three arguments 0 it
                                        // produces a one-byte name.
                                        decodeKeyBytes(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-937935772, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // Leaves the inner while(true) after a successful advance,
                                    // returning to the outer loop, which rechecks position.index
                                    // against the input length.
                                    break;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                }
                            }
                            // Method.invoke wraps a helper's own exception in
                            // InvocationTargetException. Rethrowing the cause when there is one
                            // lets callers see the helper's real exception and not the reflective
                            // wrapper.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    // Only the first length chars are kept, so a padded pair can be trimmed. A
                    // length larger than the decoded array makes the String constructor throw
                    // IndexOutOfBoundsException.
                    result[0] = new String(output, 0, length);
                } catch (Throwable undeclared) {
                    // Rethrows any Throwable, including checked ones, without wrapping, through
                    // the generic sneakyThrow in the outer class.
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Rebuilds a short ASCII string from running deltas. It writes count * 2 + 1 bytes:
            // the first is the seed value, and each later byte subtracts the next entry of
            // keyBytes. With count 0, as at its call site, a single byte comes out and no table
            // entry is read.
            private static void decodeKeyBytes(byte first, byte second, int count, Object[] result) {
                int index = 3 - first * 4;
                int value = 114 - second * 4;
                byte[] source = keyBytes;
                // last is the index of the final byte, so the array length is last + 1. With count
                // 0 that is index 0 and length 1.
                int last = count * 2;
                byte[] output = new byte[last + 1];
                int position = -1;
                // With no table, the seed is rebuilt as index - value. Only the first byte can
                // then be produced, because any later step would read from the missing table.
                if (source == null) {
                    value = index + -value;
                    position = -1;
                }
                // index is incremented before each delta is read, so the first delta comes from
                // position start + 1. With first 0 that is keyBytes[4], since index starts at 3.
                while (true) {
                    position++;
                    output[position] = (byte) value;
                    index++;
                    if (position == last) {
                        // String(byte[], int hibyte) builds each char as (hibyte << 8) | (byte &
                        // 0xff). With hibyte 0 every byte becomes one char in the range 0..255.
                        result[0] = new String(output, 0);
                        return;
                    }
                    // Adding the negated entry subtracts it. The table holds signed bytes, so a
                    // negative entry raises the next value.
                    value += -source[index];
                }
            }

            // Called from this class's own static block, so each anonymous class fills its own
            // table and the decoders in different classes never read each other's data.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 133;
            }
        };
        // Room calls bind for each entity passed to deleteAll and compiles the SQL from
        // createQuery once per statement. Only the entity id is bound.
        this.deletionAdapter = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int stateA;
            private static int stateB;
            // Lookup table for decodeText. Each char is mapped through a reflected helper into a
            // fresh array before use, so this static array itself is never changed.
            private static char[] keyChars;
            // Fixed int that decodeText passes through a reflected helper. The value that comes
            // back is subtracted from every table char it picks.
            private static int keyInt;
            // Together with useFirst, chooses which input decodeText reads. Both are set to true
            // in the static block, so with these settings decodeText returns from its useFirst
            // branch.
            private static boolean useSecond;
            private static boolean useFirst;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                stateA = 0;
                stateB = 1;
                keyChars = new char[]{};
                // Fixed value fed to the helper in decodeText to get the amount subtracted from
                // each output char.
                keyInt = 1445548470;
                useSecond = true;
                useFirst = true;
            }

            // Delegates to bindId, so the single placeholder this adapter uses is set in one
            // place.
            @Override
            protected void bind(SupportSQLiteStatement stmt, EventEntity value) {
                int unused = 2 % 2;
                int next = stateB + 63;
                stateA = next % 128;
                int parity = next % 2;
                bindId(stmt, value);
                int after = stateB + 13;
                stateA = after % 128;
                int afterParity = after % 2;
            }

            // Chooses an offset from the parity of stateA + 35 and passes it to decodeText, which
            // adds it to each table index it computes. With stateA at 0, next is 35, which is odd,
            // so the second branch runs and stateB becomes 35.
            @Override
            protected String createQuery() {
                int unused = 2 % 2;
                int next = stateA + 35;
                stateB = next % 128;
                Object decoded;
                if (next % 2 == 0) {
                    int offset = 69 << TextUtils.indexOf("", '\u001b');
                    Object[] value = new Object[1];
                    // The first and third arguments are null, so only the firstKey path of
                    // decodeText can supply input. The sharedKey branch would fail on a null
                    // array.
                    decodeText(null, "", null, offset, value);
                    decoded = value[0];
                } else {
                    int offset = 126 - TextUtils.indexOf("", '0');
                    Object[] value = new Object[1];
                    decodeText(null, "", null, offset, value);
                    decoded = value[0];
                }
                return ((String) decoded).intern();
            }

            // Binds only placeholder 1, to the entity id. Room's handleMultiple runs the compiled
            // statement once per entity after each bind.
            protected void bindId(SupportSQLiteStatement stmt, EventEntity value) {
                int unused = 2 % 2;
                int next = stateB + 103;
                stateA = next % 128;
                int parity = next % 2;
                stmt.bindLong(1, value.getId());
                int after = stateA + 89;
                stateB = after % 128;
                if (after % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            }

            // Builds text by looking up table chars. It first maps every char of keyChars and the
            // keyInt value through reflected helpers, then, for the input selected by the flags,
            // walks its entries from last to first. Each output char is table[entry ± offset]
            // minus the mapped keyInt.
            private static void decodeText(int[] secondKey, String firstKey, String sharedKey, int offset, Object[] result) {
                try {
                    // Kept so that a null firstKey turns into a null byte array below. The cast
                    // only succeeds when firstKey is null, because it is only used in that case.
                    Object fallback = firstKey;
                    int unused = 2 % 2;
                    Object sharedValue;
                    // sharedKey is turned into chars only when present, so a null sharedKey stays
                    // a null array and is never read unless the useSecond branch runs.
                    if (sharedKey != null) {
                        int next = slotA + 73;
                        slotB = next % 128;
                        int parity = next % 2;
                        sharedValue = sharedKey.toCharArray();
                    } else {
                        sharedValue = sharedKey;
                    }
                    char[] sharedChars = (char[]) sharedValue;
                    // An empty firstKey returns an empty result before any reflective lookup,
                    // whatever the other arguments are.
                    if ("".equals(firstKey)) { result[0] = ""; return; }
                    // getBytes with a charset name throws UnsupportedEncodingException if the
                    // platform does not know that name. The catch below rethrows it unchanged.
                    byte[] firstBytes = (byte[]) (firstKey != null ? firstKey.getBytes("") : fallback);
                    // IndexRange holds begin and end for the current walk. The reflected advance
                    // helper receives it and moves begin, so the walks depend on that helper to
                    // finish.
                    IndexRange keyRange = new IndexRange();
                    char[] chars = keyChars;
                    Throwable failure;
                    decode: {
                        // Every table char goes through the same cached one-int helper into
                        // converted, and the local chars then points at the result, so later
                        // lookups use mapped chars while keyChars is left as it was.
                        if (chars != null) {
                            int count = chars.length;
                            char[] converted = new char[count];
                            for (int index = 0; index < count; index++) {
                                int step = slotB + 77;
                                slotA = step % 128;
                                int stepParity = step % 2;
                                char current = chars[index];
                                char charValue;
                                try {
                                    // Varargs arrays for Method.invoke must hold boxed values, so
                                    // the char is widened to int and boxed as an Integer to match
                                    // the int parameter.
                                    Object[] args = {(int) current};
                                    Object method = ReflectionCache.methodCache.get(844744935);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration()
                                                >> 16) + 1570, (ViewConfiguration.getEdgeSlop() >> 16) + 36,
                                                (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 2973));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        // The third argument picks between the two one-byte names
                                        // decodeKey can make. Here it is 0; the keyInt lookup
                                        // below passes 1, so the two helpers are resolved under
                                        // different names.
                                        decodeKey(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(844744935, method);
                                    }
                                    // The helper must return a Character; any other return type
                                    // fails the cast and is rethrown through the failure path.
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                converted[index] = charValue;
                            }
                            chars = converted;
                        }
                        // The mapped keyInt is worked out once per call and used for every output
                        // char, so all chars in one result are shifted by the same amount.
                        int keyIntValue = keyInt;
                        int firstKeyInt;
                        try {
                            Object[] args = {keyIntValue};
                            Object method = ReflectionCache.methodCache.get(843897544);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass(1640
                                        - TextUtils.lastIndexOf("", '0', 0, 0), ImageFormat.getBitsPerPixel(0) + 36,
                                        (char) (TextUtils.indexOf("", '0', 0) + 501));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                // Passing second + 1, that is 1, as keyLength makes decodeKey
                                // start from a different seed than the table lookup above, so a
                                // different method name is resolved.
                                decodeKey(first, second, (byte) (second + 1), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(843897544, method);
                            }
                            firstKeyInt = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // Reads firstBytes from the end: out[i] uses firstBytes[end - 1 - i]. For
                        // three bytes, out[0] comes from firstBytes[2] and out[2] from
                        // firstBytes[0], so the output is the input reversed.
                        if (useFirst) {
                            int next = slotB + 29;
                            slotA = next % 128;
                            int parity = next % 2;
                            // end is fixed to the input length before the loop and begin starts at
                            // 0. Only the reflected helper moves begin, so the loop runs once per
                            // input byte only if that helper adds one each time.
                            keyRange.end = firstBytes.length;
                            char[] out = new char[keyRange.end];
                            keyRange.begin = 0;
                            while (keyRange.begin < keyRange.end) {
                                // Bytes are signed, -128..127, so offset must lift the lowest byte
                                // in the input to a valid table index. A result past the table end
                                // throws ArrayIndexOutOfBoundsException.
                                out[keyRange.begin] = (char) (chars[firstBytes[keyRange.end - 1 - keyRange.begin] + offset] - firstKeyInt);
                                // Uses the same advance helper key as the other branches, so the
                                // Method resolved here is reused by the useSecond walk.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = keyRange;
                                    args[0] = keyRange;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                        method = ((Class) ReflectionCache.loadClass(70
                                                - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1),
                                                Color.alpha(0) + 34, (char) (TextUtils.indexOf("", '0') + 52708)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                            }
                            // Returns before the later branches, so with useFirst true neither
                            // sharedKey nor secondKey is read.
                            result[0] = new String(out);
                            return;
                        }
                        // Same reversed walk but over sharedKey chars, and the offset is
                        // subtracted instead of added, so here the input chars must sit at least
                        // offset above index 0.
                        if (useSecond) {
                            keyRange.end = sharedChars.length;
                            char[] out = new char[keyRange.end];
                            keyRange.begin = 0;
                            while (keyRange.begin < keyRange.end) {
                                int step = slotA + 77;
                                slotB = step % 128;
                                int stepParity = step % 2;
                                // Same lookup with chars as indexes: table[sharedChars[end - 1 -
                                // i] - offset] minus the mapped keyInt.
                                out[keyRange.begin] = (char) (chars[sharedChars[keyRange.end - 1 - keyRange.begin] - offset] - firstKeyInt);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = keyRange;
                                    args[0] = keyRange;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        int classId = 68 - TextUtils.indexOf("", '0');
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        method = ((Class) ReflectionCache.loadClass(classId,
                                                (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1)
                                                + 35, (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 52707)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                            }
                            String text = new String(out);
                            int next = slotB + 19;
                            slotA = next % 128;
                            int parity = next % 2;
                            result[0] = text;
                            return;
                        }
                        // Reached only when both flags are false. secondKey is read as an int
                        // array, and this loop moves begin itself instead of calling the advance
                        // helper.
                        keyRange.end = secondKey.length;
                        char[] out = new char[keyRange.end];
                        keyRange.begin = 0;
                        int next = slotB + 93;
                        slotA = next % 128;
                        int parity = next % 2;
                        while (keyRange.begin < keyRange.end) {
                            int step = slotB + 51;
                            slotA = step % 128;
                            if (step % 2 != 0) {
                                out[keyRange.begin] = (char) (chars[secondKey[keyRange.end - 1 + keyRange.begin] % offset] * firstKeyInt);
                            } else {
                                out[keyRange.begin] = (char) (chars[secondKey[keyRange.end - 1 - keyRange.begin] - offset] - firstKeyInt);
                            }
                            keyRange.begin++;
                        }
                        result[0] = new String(out);
                        return;
                    }
                    // Every helper failure ends up here. Unwrapping the cause lets the helper's
                    // own exception reach the caller in place of Method.invoke's wrapper.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Builds count * 2 + 1 bytes by adding signed deltas from keyBytes to a seed. Unlike
            // decodeKeyBytes it adds the deltas and reads keyBytes[index] before advancing index.
            private static void decodeKey(byte count, int shift, short keyLength, Object[] result) {
                byte[] source = keyBytes;
                // index starts at shift * 4 + 4. With shift 0, as in both calls, the first delta
                // is keyBytes[4].
                int index = shift * 4 + 4;
                // With count 0 at both call sites, last is 0, so one byte is written and the loop
                // returns before reading any delta.
                int last = count * 2;
                // Each step of keyLength moves the seed by 54, so decodeKey(0, 0, 0) and
                // decodeKey(0, 0, 1) start from seeds 54 apart and produce different one-byte
                // names.
                int value = 121 - keyLength * 54;
                byte[] decoded = new byte[last + 1];
                int position;
                // Without a table the seed gains the starting index and index moves one further.
                // Only a one-byte result can then be built safely.
                if (source == null) {
                    value = index++ + value;
                    position = 0;
                } else {
                    position = 0;
                }
                // The position == last test comes before the delta read, so the final byte is
                // written without touching the table past what is needed.
                while (true) {
                    decoded[position] = (byte) value;
                    int nextPosition = position + 1;
                    if (position == last) {
                        result[0] = new String(decoded, 0);
                        return;
                    }
                    // The delta is read at the current index and then index is advanced, so the
                    // first read uses the starting index itself.
                    byte delta = source[index];
                    index++;
                    value += delta;
                    position = nextPosition;
                }
            }

            // Fills this class's private table from its own static block, so decodeKey in this
            // class never sees the tables of the other adapters.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 176;
            }
        };
        // Room calls bind per entity for updateAll. The SQL comes from decodeName, and each bind
        // fills eight placeholders through bindAll.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<EventEntity>(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int stateE;
            private static int stateF;
            // Fixed long key. decodeName XORs it with another long constant and then with each
            // helper result, so one combined mask applies to every char.
            private static long keyLong;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                stateE = 0;
                stateF = 1;
                keyLong = -7197665307224057636L;
            }

            // Works in two passes over a shared DecodeState4. First, each input char and the state
            // go to a reflected helper whose long result is masked into values. Then each long is
            // cut to a char. A second reflected helper advances state.pos after every step of both
            // passes.
            private static void decodeName(String encoded, int seed, Object[] result) {
                try {
                    int unused = 2 % 2;
                    // Reads slotB into a local and then changes the local, so slotB itself is not
                    // modified by this step.
                    int counter = slotB;
                    int next = counter + 25;
                    slotA = next % 128;
                    int parity = next % 2;
                    Object source;
                    if (encoded != null) {
                        counter += 103;
                        slotA = counter % 128;
                        if (counter % 2 != 0) {
                            source = encoded.toCharArray();
                            int crash = 53 / 0;
                        } else {
                            source = encoded.toCharArray();
                        }
                    } else {
                        source = encoded;
                    }
                    char[] chars = (char[]) source;
                    // The state starts with shift set to the seed from createQuery and pos at 0.
                    // Both helpers receive the same object, so any state one helper leaves behind
                    // is visible to the next.
                    DecodeState4 state = new DecodeState4();
                    // The seed goes only into state.shift. It reaches the output only through the
                    // helpers that read state.
                    state.shift = seed;
                    int length = chars.length;
                    // One long per input char, filled in the first pass and read in the second, so
                    // output has exactly as many chars as the input.
                    long[] values = new long[length];
                    state.pos = 0;
                    Throwable failure;
                    // A single labeled loop runs both passes: while pos is below the length it
                    // does first-pass work; once pos reaches the end it resets pos and runs the
                    // second pass, then returns.
                    decode: while (true) {
                        // The first pass ends only when the advance helper has moved state.pos to
                        // the input length.
                        if (state.pos >= chars.length) {
                            char[] output = new char[length];
                            state.pos = 0;
                            // In the second pass pos again moves only through the same advance
                            // helper used in the first pass.
                            while (state.pos < chars.length) {
                                // Casting through int to char keeps the low 16 bits of the masked
                                // long. For example, 0x1_0041 becomes 0x0041.
                                output[state.pos] = (char) (int) values[state.pos];
                                // The advance helper is shared between both passes under one cache
                                // key, so it is resolved at most once per process.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = state;
                                    args[0] = state;
                                    Object method = ReflectionCache.methodCache.get(-1786619497);
                                    if (method == null) {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class target = (Class) ReflectionCache.loadClass((packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1) + 1856,
                                                35 - View.resolveSizeAndState(0, 0, 0),
                                                (char) (TextUtils.indexOf("", '0', 0, 0) + 27147));
                                        byte first = (byte) 1;
                                        byte second = (byte) (first - 1);
                                        Object[] name = new Object[1];
                                        decodeLabel(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1786619497, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                int outputStep = slotB + 115;
                                slotA = outputStep % 128;
                                int outputParity = outputStep % 2;
                            }
                            // Built from the full output array, with no trimming by length, unlike
                            // decodeQuery.
                            result[0] = new String(output);
                            return;
                        }
                        int step = slotA + 39;
                        slotB = step % 128;
                        int stepParity = step % 2;
                        // The position is read before the helper call, so the masked value goes
                        // into this char's slot even if the helper changes state.pos.
                        int pos = state.pos;
                        // Each char is widened to int for the helper, together with two references
                        // to the shared state.
                        char current = chars[state.pos];
                        long longValue;
                        // The helper takes an int and two Objects and must return a Long, or the
                        // cast below throws.
                        try {
                            Object[] args = new Object[3];
                            args[2] = state;
                            args[1] = state;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methodCache.get(-1316029800);
                            if (method == null) {
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                int classId = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 311;
                                int classSlot = TextUtils.lastIndexOf("", '0', 0, 0) + 35;
                                long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                Class target = (Class) ReflectionCache.loadClass(classId, classSlot,
                                        (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1)
                                        + 27611));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeLabel(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], int.class, Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1316029800, method);
                            }
                            // Unboxing the Long gives the raw value, which is masked next.
                            longValue = (Long) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                        // The combined mask keyLong ^ constant is the same for every char, so
                        // XOR-ing twice with it restores the helper's value.
                        values[pos] = longValue ^ (keyLong ^ 0x9c04dede05516d4L);
                        // Advance after each char. On success the loop continues; if the helper
                        // throws, the failure is kept and the loop stops.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-1786619497);
                            if (method == null) {
                                int classId = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 1855;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                Class target = (Class) ReflectionCache.loadClass(classId,
                                        (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 35,
                                        (char) (27146 - TextUtils.indexOf("", "", 0, 0)));
                                byte first = (byte) 1;
                                byte second = (byte) (first - 1);
                                Object[] name = new Object[1];
                                decodeLabel(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-1786619497, method);
                            }
                            ((Method) method).invoke(null, args);
                            // Back to the top of the labeled loop, which checks state.pos again
                            // and then either handles the next char or starts the second pass.
                            continue;
                        } catch (Throwable thrown) {
                            failure = thrown;
                        }
                        break;
                    }
                    // Both passes and both helpers share this rethrow path, which unwraps
                    // InvocationTargetException to the helper's own cause.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // All placeholder binding goes through bindAll, so the eight-position layout lives in
            // one method.
            @Override
            protected void bind(SupportSQLiteStatement stmt, EventEntity value) {
                int unused = 2 % 2;
                int next = stateE + 19;
                stateF = next % 128;
                int parity = next % 2;
                // Binding runs before the parity check, so the statement is already filled when
                // Room runs it.
                bindAll(stmt, value);
                if (parity == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            }

            // Picks between two seed expressions from the parity of stateF + 51. With stateF at
            // its initial 1, next is 52, which is even, so the second branch runs with seed 45613
            // plus a shifted platform value, and stateE becomes 52.
            @Override
            protected String createQuery() {
                int unused = 2 % 2;
                int next = stateF + 51;
                stateE = next % 128;
                Object decoded;
                if (next % 2 != 0) {
                    int seed = 45613 % (ViewConfiguration.getJumpTapTimeout() * 21);
                    Object[] value = new Object[1];
                    // The seed becomes state.shift inside decodeName and so reaches the output
                    // only through the reflected helpers.
                    decodeName("", seed, value);
                    decoded = value[0];
                } else {
                    int seed = (ViewConfiguration.getJumpTapTimeout() >> 16) + 45613;
                    Object[] value = new Object[1];
                    decodeName("", seed, value);
                    decoded = value[0];
                }
                return ((String) decoded).intern();
            }

            // Placeholders 1 to 7 take the same fields in the same order as bindEntity in the
            // insertion adapter, and placeholder 8 repeats the id.
            protected void bindAll(SupportSQLiteStatement stmt, EventEntity entity) {
                int unused = 2 % 2;
                int next = stateE + 31;
                stateF = next % 128;
                int parity = next % 2;
                // Order must match the SQL from createQuery. Placeholders 1 to 7 are the row's
                // values in getter order.
                stmt.bindLong(1, entity.getId());
                stmt.bindString(2, entity.getData());
                stmt.bindString(3, entity.getStatus());
                stmt.bindLong(4, entity.getCreatedTime());
                stmt.bindLong(5, entity.getSize());
                stmt.bindLong(6, entity.getClientEntityId());
                stmt.bindLong(7, entity.getUserPropertyEntityId());
                // The id is bound a second time at position 8, so the same value fills both the
                // first and the last placeholder of one update.
                stmt.bindLong(8, entity.getId());
                int after = stateE + 43;
                stateF = after % 128;
                int afterParity = after % 2;
            }

            // Writes 1 - shift * 2 bytes; with shift 0 at every call site that is one byte. The
            // seed is 105 - count * 3, so count 1 and count 0 give seeds 3 apart and two different
            // names.
            private static void decodeLabel(byte count, int shift, byte offset, Object[] result) {
                // length counts bytes, not a last index, so the loop stops when the next position
                // equals length.
                int length = 1 - shift * 2;
                int index = 4 - offset * 2;
                byte[] source = keyBytes;
                // count only changes the seed. decodeName calls this with count 1 to name the
                // advance helper and count 0 to name the per-char helper.
                int value = 105 - count * 3;
                byte[] encodedKey = new byte[length];
                int position;
                // Without a table the seed gains the starting index, 4 - offset * 2, and index
                // moves one further. With offset 0 the seed rises by 4.
                if (source == null) {
                    int previous = index;
                    index++;
                    value += previous;
                    position = 0;
                } else {
                    position = 0;
                }
                while (true) {
                    int nextPosition = position + 1;
                    encodedKey[position] = (byte) value;
                    // The end test uses the next position, so the byte at position length - 1 is
                    // written before the method returns.
                    if (nextPosition == length) {
                        result[0] = new String(encodedKey, 0);
                        return;
                    }
                    // Deltas are read from index 4 - offset * 2 onward, and each is added to the
                    // running value.
                    byte delta = source[index];
                    index++;
                    value += delta;
                    position = nextPosition;
                }
            }

            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 98;
            }
        };
        // Room calls createQuery when compiling this shared statement. updateName acquires it,
        // binds a string and an id, runs it and releases it.
        this.deleteByNameStatement = new SharedSQLiteStatement(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int stateA;
            private static int stateB;
            // Lookup table for this class's decodeText, mapped through a reflected helper each
            // call. The static array itself is not changed.
            private static char[] keyChars;
            private static int keyInt;
            private static boolean useSecond;
            private static boolean useFirst;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                stateA = 0;
                stateB = 1;
                keyChars = new char[]{};
                // Fed to a reflected helper in decodeText to get the amount subtracted from each
                // output char.
                keyInt = 1445548421;
                useSecond = true;
                useFirst = true;
            }

            // Chooses the offset for decodeText from the parity of stateA + 117. With stateA at 0,
            // next is 117, which is odd, so the second branch runs and stateB becomes 117.
            @Override
            public String createQuery() {
                int unused = 2 % 2;
                int next = stateA + 117;
                stateB = next % 128;
                Object decoded;
                if (next % 2 == 0) {
                    View.resolveSize(0, 0);
                    // Java masks an int shift distance to its low five bits, so >> 83 shifts by 83
                    // & 31 = 19.
                    int offset = 102 << (ViewConfiguration.getFadingEdgeLength() >> 83);
                    Object[] value = new Object[1];
                    // As in the deletion adapter, only firstKey is given, so the result depends on
                    // that input, the offset and the mapped table.
                    decodeText(null, "", null, offset, value);
                    decoded = value[0];
                } else {
                    View.resolveSize(0, 0);
                    int offset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 127;
                    Object[] value = new Object[1];
                    decodeText(null, "", null, offset, value);
                    decoded = value[0];
                }
                // Interned before the counter update, so the returned String is the shared pooled
                // instance.
                String query = ((String) decoded).intern();
                int after = stateA + 41;
                stateB = after % 128;
                int afterParity = after % 2;
                return query;
            }

            // Same algorithm as the deletion adapter's decodeText: map keyChars and keyInt through
            // helpers, then walk the chosen input from its end, subtracting the mapped keyInt from
            // each table char picked. Helper names here come from decodeSigned.
            private static void decodeText(int[] secondKey, String firstKey, String sharedKey, int offset, Object[] result) {
                try {
                    int unused = 2 % 2;
                    int next = slotB + 81;
                    slotA = next % 128;
                    int parity = next % 2;
                    // A null sharedKey stays a null array and is read only by the useSecond
                    // branch.
                    char[] sharedChars = (char[]) (sharedKey != null ? sharedKey.toCharArray() : sharedKey);
                    if ("".equals(firstKey)) { result[0] = ""; return; }
                    byte[] firstBytes = (byte[]) (firstKey != null ? firstKey.getBytes("") : firstKey);
                    IndexRange keyRange = new IndexRange();
                    // The table is copied and mapped into a new array. The static keyChars keeps
                    // its original contents across calls.
                    char[] chars = keyChars;
                    Throwable failure;
                    decode: {
                        // Each table char is mapped by the helper resolved from decodeSigned(0, 1,
                        // 0). That name differs from the one used for keyInt, because the second
                        // argument moves the seed by 54.
                        if (chars != null) {
                            int count = chars.length;
                            char[] converted = new char[count];
                            for (int index = 0; index < count; index++) {
                                char current = chars[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) current};
                                    Object method = ReflectionCache.methodCache.get(844744935);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.loadClass(1569
                                                - android.os.Process.getGidForName(""), ImageFormat.getBitsPerPixel(0) + 37,
                                                (char) (ExpandableListView.getPackedPositionGroup(0L) + 2973));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        // The name for the per-char helper, built from
                                        // decodeSigned with key2 set to 1.
                                        decodeSigned(first, second, (byte) (second - 1), name);
                                        method = target.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(844744935, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                converted[index] = charValue;
                            }
                            chars = converted;
                        }
                        // The mapped keyInt is computed once and subtracted from every char of the
                        // result.
                        int keyIntValue = keyInt;
                        int sharedKeyInt;
                        try {
                            Object[] args = {keyIntValue};
                            Object method = ReflectionCache.methodCache.get(843897544);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass(1641 - Color.red(0), 35 - Color.alpha(0),
                                        (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 500));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                // decodeSigned(0, 0, 0) starts from a seed 54 below the one for
                                // the table helper, so a different method is resolved.
                                decodeSigned(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(843897544, method);
                            }
                            sharedKeyInt = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // With useFirst set to true in the static block, this branch produces the
                        // result. For four input bytes, out[0] comes from firstBytes[3] and out[3]
                        // from firstBytes[0].
                        if (useFirst) {
                            keyRange.end = firstBytes.length;
                            char[] out = new char[keyRange.end];
                            keyRange.begin = 0;
                            while (keyRange.begin < keyRange.end) {
                                int step = slotB + 35;
                                slotA = step % 128;
                                int stepParity = step % 2;
                                // Signed bytes, -128..127, plus offset must fall within the mapped
                                // table, or the lookup throws ArrayIndexOutOfBoundsException.
                                out[keyRange.begin] = (char) (chars[firstBytes[keyRange.end - 1 - keyRange.begin] + offset] - sharedKeyInt);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = keyRange;
                                    args[0] = keyRange;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        int classId = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 69;
                                        int classSlot = 34 - Color.argb(0, 0, 0, 0);
                                        float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                                        method = ((Class) ReflectionCache.loadClass(classId, classSlot,
                                                (char) ((complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1)
                                                + 52707))).getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                            }
                            result[0] = new String(out);
                            return;
                        }
                        // Reached only if useFirst is false. It reads sharedKey chars in reverse,
                        // and the offset is subtracted.
                        if (useSecond) {
                            int step = slotA + 3;
                            slotB = step % 128;
                            int stepParity = step % 2;
                            keyRange.end = sharedChars.length;
                            char[] out = new char[keyRange.end];
                            keyRange.begin = 0;
                            while (keyRange.begin < keyRange.end) {
                                // table[sharedChars[end - 1 - i] - offset] minus the mapped
                                // keyInt; the advance helper then moves begin.
                                out[keyRange.begin] = (char) (chars[sharedChars[keyRange.end - 1 - keyRange.begin] - offset] - sharedKeyInt);
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = keyRange;
                                    args[0] = keyRange;
                                    Object method = ReflectionCache.methodCache.get(-1148378032);
                                    if (method == null) {
                                        int classId = 69 - Color.alpha(0);
                                        int classSlot = 34 - KeyEvent.getDeadChar(0, 0);
                                        float minVolume = AudioTrack.getMinVolume();
                                        method = ((Class) ReflectionCache.loadClass(classId, classSlot,
                                                (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 52707)))
                                                .getMethod("", Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1148378032, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                            }
                            result[0] = new String(out);
                            return;
                        }
                        // Reached only if both flags are false. secondKey is read as an int array,
                        // and the loop moves begin itself.
                        keyRange.end = secondKey.length;
                        char[] out = new char[keyRange.end];
                        keyRange.begin = 0;
                        while (keyRange.begin < keyRange.end) {
                            int step = slotB + 33;
                            slotA = step % 128;
                            int nextBegin;
                            if (step % 2 != 0) {
                                out[keyRange.begin] = (char) (chars[secondKey[keyRange.end * keyRange.begin] * offset] >>> sharedKeyInt);
                                nextBegin = keyRange.begin;
                            } else {
                                out[keyRange.begin] = (char) (chars[secondKey[keyRange.end - 1 - keyRange.begin] - offset] - sharedKeyInt);
                                nextBegin = keyRange.begin + 1;
                            }
                            keyRange.begin = nextBegin;
                        }
                        result[0] = new String(out);
                        return;
                    }
                    // Rethrows helper failures with InvocationTargetException unwrapped, as the
                    // other decoders do.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Writes 1 - key1 * 4 bytes; with key1 0 at both call sites that is one byte. The seed
            // is key2 * 54 + 67, so key2 1 and key2 0 give seeds 54 apart. Later bytes would
            // subtract deltas from keyBytes starting at key3 * 4 + 3.
            private static void decodeSigned(int key1, short key2, short key3, Object[] result) {
                int scaled = key1 * 4;
                byte[] source = keyBytes;
                // With key3 0 the walk would start at index 3. The index moves after each read, so
                // the first delta comes from keyBytes[3].
                int index = key3 * 4 + 3;
                // Only key2 changes the seed here, which is how decodeText gets two distinct
                // one-byte names from one decoder.
                int value = key2 * 54 + 67;
                // The array length is 1 - key1 * 4 and last is its final index, -key1 * 4. With
                // key1 0 both give one byte at index 0.
                byte[] encodedKey = new byte[1 - scaled];
                int last = 0 - scaled;
                int position = -1;
                // Without a table the seed loses the starting index and index moves one further.
                // Only the first byte can then be produced.
                if (source == null) {
                    value += -index;
                    index++;
                    position = -1;
                }
                // position is incremented before the write, starting from -1, so the first byte
                // lands at index 0.
                while (true) {
                    position++;
                    encodedKey[position] = (byte) value;
                    if (position == last) {
                        result[0] = new String(encodedKey, 0);
                        return;
                    }
                    // Subtracting the table entry lowers the next value; a negative entry raises
                    // it.
                    value += -source[index];
                    index++;
                }
            }

            // This class's own table, separate from every other class's keyBytes.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 89;
            }
        };
        // Room calls createQuery when compiling this statement. countByParent acquires it, binds a
        // long, runs it and returns the affected row count.
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            // Short table that decodeFull reads when its byte table keyBytes2 is null. Each entry
            // is XOR-ed with the same long constant before use.
            private static short[] keyShorts;
            private static int slotA;
            private static int slotB;
            private static int stateA;
            private static int stateB;
            // Fixed int keys. keyA is passed to the length helper and added to table-derived
            // lengths, keyE offsets table positions, and keyB is passed to the first-char helper.
            private static int keyE;
            private static int keyA;
            private static int keyB;
            // Byte table for decodeFull. When present it supplies both the length byte and the
            // encoded deltas, each XOR-ed with a fixed long constant whose low byte is what
            // survives the byte cast.
            private static byte[] keyBytes2;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                stateA = 0;
                stateB = 1;
                keyE = -1790963700;
                keyA = -1353588838;
                keyB = 1722337678;
                keyBytes2 = new byte[]{};
            }

            // Builds five arguments from platform calls and passes them to decodeFull, then
            // interns the result. start seeds the length helper, mask and shift shape every later
            // char, seed goes to the first-char helper, and position indexes the tables.
            @Override
            public String createQuery() {
                int unused = 2 % 2;
                int next = stateB + 51;
                stateA = next % 128;
                int parity = next % 2;
                android.os.Process.getThreadPriority(0);
                AudioTrack.getMinVolume();
                TextUtils.indexOf("", "", 0);
                TextUtils.indexOf("", "", 0);
                View.MeasureSpec.makeMeasureSpec(0, 0);
                int start = -26 - (ViewConfiguration.getPressedStateDuration() >> 16);
                byte mask = (byte) (TextUtils.lastIndexOf("", '0', 0, 0) - 92);
                int seed = 906422838 - TextUtils.lastIndexOf("", '0');
                short shift = (short) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int position = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) - 974245775;
                Object[] value = new Object[1];
                // decodeFull returns through value[0]. Every argument is computed fresh on each
                // call, so a change in any platform value feeding them changes the decoded text.
                decodeFull(start, mask, seed, shift, position, value);
                // Interned so that repeated compiles of this statement share one String instance.
                String query = ((String) value[0]).intern();
                int after = stateB + 63;
                stateA = after % 128;
                if (after % 2 != 0) {
                    throw null;
                }
                return query;
            }

            // Builds text as a chain of deltas. A helper first gives the length, or -1 to take it
            // from a table. Another helper supplies the first char, and each later char is the
            // previous one plus ((raw + shift) ^ mask), with raw read backwards from the table
            // starting at a computed index.
            private static void decodeFull(int start, byte mask, int seed, short shift, int position, Object[] result) {
                try {
                    int unused = 2 % 2;
                    // CharSlot holds the read index, the current and previous chars and a count.
                    // It is passed to the first-char helper, so the helper and this method share
                    // it.
                    CharSlot slot = new CharSlot();
                    // The builder collects the chars. The first-char helper receives it and
                    // returns it, and the remaining chars are appended to it directly.
                    StringBuilder builder = new StringBuilder();
                    int keyAValue = keyA;
                    Throwable failure;
                    decode: {
                        int length;
                        // The helper takes start and keyA and returns the length. -1 means the
                        // length must be read from a table at position.
                        try {
                            Object[] args = new Object[2];
                            args[1] = keyAValue;
                            args[0] = start;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                int classId = 934 - TextUtils.indexOf("", '0', 0, 0);
                                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                Class target = (Class) ReflectionCache.loadClass(classId,
                                        (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 35,
                                        (char) (ViewConfiguration.getFadingEdgeLength() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeFlags(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            // The helper must return an Integer, which is unboxed here. Any other
                            // type fails the cast and goes to the failure path.
                            length = (Integer) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        int fromTable;
                        // fromTable records that the length came from a table. It is used again
                        // below to choose the small start-index adjustment.
                        if (length == -1) {
                            fromTable = 1;
                        } else {
                            fromTable = 0;
                        }
                        // Table lookup path. keyBytes2 is used when it exists; otherwise the short
                        // table keyShorts supplies the length.
                        if (fromTable != 0) {
                            // Each byte of keyBytes2 is mapped through a reflected helper into a
                            // new array. That mapped copy is only tested for null below; the
                            // length read uses the original table.
                            byte[] table = keyBytes2;
                            if (table != null) {
                                int tableLength = table.length;
                                byte[] converted = new byte[tableLength];
                                int index = 0;
                                // The loop moves index itself, so it runs exactly once per table
                                // byte.
                                while (index < tableLength) {
                                    byte current = table[index];
                                    byte byteValue;
                                    try {
                                        Object[] args = {(int) current};
                                        Object method = ReflectionCache.methodCache.get(-1246920362);
                                        if (method == null) {
                                            Class target = (Class) ReflectionCache.loadClass(935
                                                    - (KeyEvent.getMaxKeyCode() >> 16),
                                                    35 - View.resolveSizeAndState(0, 0, 0), (char) Color.alpha(0));
                                            byte first = (byte) 0;
                                            byte second = (byte) (first + 1);
                                            Object[] name = new Object[1];
                                            decodeFlags(first, second, (byte) (second - 1), name);
                                            method = target.getMethod((String) name[0], int.class);
                                            ReflectionCache.methodCache.put(-1246920362, method);
                                        }
                                        byteValue = (Byte) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    converted[index] = byteValue;
                                    index++;
                                    int loopStep = slotB + 121;
                                    slotA = loopStep % 128;
                                    int loopParity = loopStep % 2;
                                }
                                int doneStep = slotA + 125;
                                slotB = doneStep % 128;
                                int doneParity = doneStep % 2;
                                // Only the local table changes; keyBytes2 keeps its original
                                // contents.
                                table = converted;
                            }
                            // A helper turns position and keyE into the table index for the length
                            // byte.
                            if (table != null) {
                                byte[] original = keyBytes2;
                                // keyE is passed to the index helper, so the length byte's
                                // position depends on both the call's position and this fixed key.
                                int keyEValue = keyE;
                                int tableIndex;
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = keyEValue;
                                    args[0] = position;
                                    Object method = ReflectionCache.methodCache.get(846770629);
                                    if (method == null) {
                                        float pointLength = PointF.length(0.0F, 0.0F);
                                        Class target = (Class) ReflectionCache.loadClass(935
                                                - (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1),
                                                (android.os.Process.myPid() >> 22) + 35, (char) View.getDefaultSize(0, 0));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeFlags(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], int.class, int.class);
                                        ReflectionCache.methodCache.put(846770629, method);
                                    }
                                    // tableIndex must fall within keyBytes2, or the read below
                                    // throws ArrayIndexOutOfBoundsException.
                                    tableIndex = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                // The length byte is XOR-ed with the low byte of the constant,
                                // added to keyA masked the same way, and cut back to a byte, so
                                // the length wraps into -128..127. The length > 0 check below is
                                // what rejects negative results.
                                length = (byte) ((byte) (int) (original[tableIndex] ^ 0xc96f82edaf51df83L)
                                        + (int) (keyA ^ 0xc96f82edaf51df83L));
                            } else {
                                // Same formula as the byte table but on keyShorts and cut to a
                                // short, so the length can reach 32767. The index is position plus
                                // the masked keyE.
                                length = (short) ((short) (int) (keyShorts[position + (int) (keyE ^ 0xc96f82edaf51df83L)]
                                        ^ 0xc96f82edaf51df83L) + (int) (keyA ^ 0xc96f82edaf51df83L));
                            }
                        }
                        // A zero or negative length skips all reading and returns whatever the
                        // builder holds, which is empty at this point.
                        if (length > 0) {
                            // Chars are read backwards, so the start index is the far end of the
                            // run: position + length - 2 plus the masked keyE. For length 3 and
                            // position 10 that is 11 plus the masked keyE.
                            int startIndex = position + length - 2 + (int) (keyE ^ 0xc96f82edaf51df83L);
                            int adjust;
                            // Only table-derived lengths can take the extra +1. Whether they do
                            // depends on the parity of slotB + 29 on this call.
                            if (fromTable != 0) {
                                int step = slotB + 29;
                                slotA = step % 128;
                                if (step % 2 == 0) {
                                    adjust = 1;
                                } else {
                                    adjust = 0;
                                }
                            } else {
                                adjust = 0;
                            }
                            // slot.index is where the backward read begins. Each later char
                            // decrements it once.
                            slot.index = startIndex + adjust;
                            int keyBValue = keyB;
                            Object appended;
                            // The helper takes the slot, seed, keyB and the builder. It returns an
                            // Object that is cast to StringBuilder, and slot.current as left after
                            // this call is appended as the first char and kept as the base for the
                            // next delta.
                            try {
                                Object[] args = new Object[4];
                                args[3] = builder;
                                args[2] = keyBValue;
                                args[1] = seed;
                                args[0] = slot;
                                Object method = ReflectionCache.methodCache.get(-219123484);
                                if (method == null) {
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    method = ((Class) ReflectionCache.loadClass(278
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                            (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16)))
                                            .getMethod("", Object.class, int.class, int.class, Object.class);
                                    ReflectionCache.methodCache.put(-219123484, method);
                                }
                                // The returned object is cast to StringBuilder and used for the
                                // first append, so the helper must return a StringBuilder; any
                                // other type fails the cast.
                                appended = ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                            ((StringBuilder) appended).append(slot.current);
                            slot.previous = slot.current;
                            // A second, XOR-only copy of keyBytes2 is made, but only its null
                            // check is used. The loop below reads keyBytes2 and applies the XOR
                            // itself.
                            byte[] table = keyBytes2;
                            if (table != null) {
                                int tableLength = table.length;
                                byte[] converted = new byte[tableLength];
                                for (int index = 0; index < tableLength; index++) {
                                    int loopStep = slotB + 91;
                                    slotA = loopStep % 128;
                                    int loopParity = loopStep % 2;
                                    converted[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                                }
                                table = converted;
                            }
                            // useTable fixes for the rest of the call whether deltas come from
                            // keyBytes2 bytes or keyShorts shorts.
                            int useTable;
                            if (table != null) {
                                int tableStep = slotA + 73;
                                slotB = tableStep % 128;
                                int tableParity = tableStep % 2;
                                useTable = 1;
                            } else {
                                useTable = 0;
                            }
                            // The count starts at 1 because the helper already supplied one char,
                            // so the loop adds length - 1 more and the result has exactly length
                            // chars.
                            slot.count = 1;
                            // Each pass reads one raw entry, turns it into a delta, and moves
                            // slot.index one step toward the start of the table.
                            while (slot.count < length) {
                                if (useTable != 0) {
                                    int charStep = slotA + 49;
                                    slotB = charStep % 128;
                                    int charParity = charStep % 2;
                                    // slot.index-- reads the current entry and then steps back, so
                                    // entries are used from the computed end down toward position.
                                    byte raw = (byte) (int) (keyBytes2[slot.index--] ^ 0xc96f82edaf51df83L);
                                    // Worked example: with previous 65, raw 5, shift 2 and mask 0,
                                    // the delta is (5 + 2) ^ 0 = 7, giving char 72. The (byte)
                                    // cast wraps raw + shift before the XOR.
                                    slot.current = (char) (slot.previous + ((byte) (raw + shift) ^ mask));
                                } else {
                                    // Same step on the short table. The (short) cast wraps raw +
                                    // shift to 16 bits, so deltas can be larger than in the byte
                                    // path.
                                    short raw = (short) (int) (keyShorts[slot.index--] ^ 0xc96f82edaf51df83L);
                                    slot.current = (char) (slot.previous + ((short) (raw + shift) ^ mask));
                                }
                                // Each new char goes to the builder directly and also becomes
                                // previous, so each delta is relative to the char just produced.
                                builder.append(slot.current);
                                slot.previous = slot.current;
                                slot.count++;
                            }
                        }
                        // Reached both after a successful build and when the length was not
                        // positive.
                        result[0] = builder.toString();
                        return;
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Writes 1 - key3 * 3 bytes; with key3 0 at all call sites that is one byte. The seed
            // is 122 - key2 * 54, so key2 0 and key2 1 give seeds 54 apart and different names.
            private static void decodeFlags(short key1, short key2, byte key3, Object[] result) {
                // key2 is the only argument that differs between the calls in decodeFull, so it
                // alone separates the two helper names.
                int value = 122 - key2 * 54;
                int scaled = key3 * 3;
                int index = 4 - key1 * 2;
                byte[] source = keyBytes;
                byte[] decoded = new byte[1 - scaled];
                int last = 0 - scaled;
                int position;
                // Without a table, index moves one step and the seed gains last, which is 0 when
                // key3 is 0.
                if (source == null) {
                    index++;
                    value += last;
                    position = 0;
                } else {
                    position = 0;
                }
                // The final-index test comes before any table read, so a one-byte result never
                // touches keyBytes.
                while (true) {
                    decoded[position] = (byte) value;
                    int nextPosition = position + 1;
                    if (position == last) {
                        result[0] = new String(decoded, 0);
                        return;
                    }
                    byte delta = source[index];
                    index++;
                    value += delta;
                    position = nextPosition;
                }
            }

            // Private table for this class's decodeFlags, set in its own static block.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 94;
            }
        };
        // Room calls createQuery when compiling this statement. countByOwner acquires it, binds a
        // long timestamp, runs it and returns the affected row count.
        this.deleteByTimestampStatement = new SharedSQLiteStatement(__db) {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int stateA;
            private static int stateB;
            // Square table for decodeChunk. Each char is mapped through a reflected helper into a
            // new array on every call, and the result is indexed as row * width + column.
            private static char[] keyChars;
            // Fixed char that decodeChunk maps through a helper to get the table width, keyValue,
            // used in every row * width + column index.
            private static char keyChar;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                stateA = 0;
                stateB = 1;
                keyChars = new char[]{};
                keyChar = '\uf4eb';
            }

            // Computes a length and a byte shift from platform calls and passes them to
            // decodeChunk with the input. With stateA at 0, next is 61 and stateB becomes 61.
            @Override
            public String createQuery() {
                int unused = 2 % 2;
                int next = stateA + 61;
                stateB = next % 128;
                int parity = next % 2;
                ExpandableListView.getPackedPositionChild(0L);
                AudioTrack.getMinVolume();
                // length sets the output size in decodeChunk, so the input must hold at least this
                // many chars.
                int length = 39 - TextUtils.indexOf("", '0');
                byte shift = (byte) (124 - (android.os.Process.myPid() >> 22));
                Object[] value = new Object[1];
                // shift is subtracted from chars taken outside the table lookup: the last char of
                // an odd-length input, and both chars of a pair of equal chars.
                decodeChunk(length, "", shift, value);
                String query = ((String) value[0]).intern();
                int after = stateA + 107;
                stateB = after % 128;
                int afterParity = after % 2;
                return query;
            }

            // Decodes character pairs through a keyed square lookup, then applies a fixed XOR.
            private static void decodeChunk(int length, String input, byte shift, Object[] result) {
                // An empty input returns an empty result before any table mapping or helper
                // lookup.
                if ("".equals(input)) { result[0] = ""; return; }
                try {
                    int unused = 2 % 2;
                    // A null input stays a null array. It is first read in the pair loop, which
                    // would then fail.
                    char[] chars = (char[]) (input != null ? input.toCharArray() : input);
                    // CipherState carries the current position, the two chars of the pair, and the
                    // row and column values that the square helpers fill in and this method reads.
                    CipherState state = new CipherState();
                    char[] table = keyChars;
                    Throwable failure;
                    decode: {
                        // Every table char is mapped through the same one-int helper into
                        // converted, and the local table then points at the result. keyChars
                        // itself is not changed.
                        if (table != null) {
                            int tableLength = table.length;
                            char[] converted = new char[tableLength];
                            int index = 0;
                            while (index < tableLength) {
                                int step = slotA + 97;
                                slotB = step % 128;
                                if (step % 2 == 0) {
                                    char current = table[index];
                                    char charValue;
                                    try {
                                        Object[] args = {(int) current};
                                        Object method = ReflectionCache.methodCache.get(-1245877677);
                                        if (method == null) {
                                            Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getMaximumDrawingCacheSize()
                                                    >> 24) + 935, 35 - (ViewConfiguration.getEdgeSlop() >> 16),
                                                    (char) Color.green(0));
                                            byte first = (byte) 0;
                                            // The table length is passed as the third argument, so
                                            // the resolved method name depends on how many entries
                                            // keyBytes holds.
                                            byte second = (byte) keyBytes.length;
                                            Object[] name = new Object[1];
                                            decodeIndex(first, (byte) (first - 1), second, name);
                                            method = target.getMethod((String) name[0], int.class);
                                            ReflectionCache.methodCache.put(-1245877677, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    converted[index] = charValue;
                                    index <<= 1;
                                    continue;
                                }
                                char current = table[index];
                                char charValue;
                                try {
                                    Object[] args = {(int) current};
                                    Object method = ReflectionCache.methodCache.get(-1245877677);
                                    if (method == null) {
                                        float scrollFriction = ViewConfiguration.getScrollFriction();
                                        int classId = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 934;
                                        int classSlot = ExpandableListView.getPackedPositionGroup(0L) + 35;
                                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                        Class target = (Class) ReflectionCache.loadClass(classId, classSlot,
                                                (char) ((globalActionKeyTimeout < 0L ? -1
                                                : globalActionKeyTimeout == 0L ? 0 : 1) - 1));
                                        byte first = (byte) 0;
                                        byte second = (byte) keyBytes.length;
                                        Object[] name = new Object[1];
                                        decodeIndex(first, (byte) (first - 1), second, name);
                                        method = target.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(-1245877677, method);
                                    }
                                    charValue = (Character) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                converted[index] = charValue;
                                index++;
                            }
                            table = converted;
                        }
                        // The mapped keyChar is the square's width: indexes are row * keyValue +
                        // column, and column steps wrap modulo keyValue.
                        char keyCharValue = keyChar;
                        char keyValue;
                        try {
                            Object[] args = {(int) keyCharValue};
                            Object method = ReflectionCache.methodCache.get(-1245877677);
                            if (method == null) {
                                int classId = 935 - Color.blue(0);
                                int classSlot = (ViewConfiguration.getScrollBarSize() >> 8) + 35;
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class target = (Class) ReflectionCache.loadClass(classId, classSlot,
                                        (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                                byte first = (byte) 0;
                                byte second = (byte) keyBytes.length;
                                Object[] name = new Object[1];
                                decodeIndex(first, (byte) (first - 1), second, name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1245877677, method);
                            }
                            // keyValue must be positive, because it is used as a modulus in the
                            // same-row case.
                            keyValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                        // For an odd length the last char has no partner, so it is just shifted
                        // and excluded from the pairs. For length 5, pairLimit is 4: chars 0 to 3
                        // form two pairs and output[4] = chars[4] - shift.
                        char[] output = new char[length];
                        int pairLimit;
                        // The odd-length tail is done before the pair loop, so the pair loop never
                        // reads past pairLimit.
                        if (length % 2 != 0) {
                            int oddStep = slotB + 107;
                            int oddMod = slotA = oddStep % 128;
                            int oddParity = oddStep % 2;
                            pairLimit = length - 1;
                            // Only the shift is applied here, with no table lookup, because a
                            // single char cannot form a pair.
                            output[pairLimit] = (char) (chars[pairLimit] - shift);
                            int oddStep2 = oddMod + 49;
                            slotB = oddStep2 % 128;
                            int oddParity2 = oddStep2 % 2;
                        } else {
                            // An even length is split entirely into pairs.
                            pairLimit = length;
                        }
                        // With fewer than two chars to pair, the whole pair stage is skipped and
                        // only the final XOR pass runs.
                        if (pairLimit > 1) {
                            state.pos = 0;
                            int pairStep = slotB + 77;
                            slotA = pairStep % 128;
                            int pairParity = pairStep % 2;
                            // state.pos always points at the left char of the current pair and
                            // moves by two at the end of each pass.
                            while (state.pos < pairLimit) {
                                int round = slotB + 15;
                                slotA = round % 128;
                                pair: {
                                    if (round % 2 != 0) {
                                        state.leftChar = chars[state.pos];
                                        state.rightChar = chars[state.pos];
                                        if (state.leftChar == state.rightChar) {
                                            output[state.pos] = (char) (state.leftChar - shift);
                                            output[state.pos + 1] = (char) (state.rightChar - shift);
                                            break pair;
                                        }
                                    } else {
                                        // The left and right chars come from positions pos and pos
                                        // + 1.
                                        state.leftChar = chars[state.pos];
                                        state.rightChar = chars[state.pos + 1];
                                        // Two equal chars are not looked up in the square; each is
                                        // just shifted. For example, with shift 3 the pair (70,
                                        // 70) becomes (67, 67).
                                        if (state.leftChar == state.rightChar) {
                                            output[state.pos] = (char) (state.leftChar - shift);
                                            output[state.pos + 1] = (char) (state.rightChar - shift);
                                            break pair;
                                        }
                                    }
                                    // The helper receives the state and keyValue in a fixed
                                    // 13-slot pattern and returns an int. After it, rowA, rowB,
                                    // first and second are read from state, so this call must
                                    // leave them set.
                                    int square;
                                    try {
                                        Object[] args = new Object[13];
                                        args[12] = state;
                                        args[11] = (int) keyValue;
                                        args[10] = state;
                                        args[9] = state;
                                        args[8] = (int) keyValue;
                                        args[7] = state;
                                        args[6] = state;
                                        args[5] = (int) keyValue;
                                        args[4] = state;
                                        args[3] = state;
                                        args[2] = (int) keyValue;
                                        args[1] = state;
                                        args[0] = state;
                                        Object method = ReflectionCache.methodCache.get(811414467);
                                        if (method == null) {
                                            int classId = 448 - TextUtils.lastIndexOf("", '0', 0);
                                            int classSlot = android.os.Process.getGidForName("") + 43;
                                            float scrollFriction = ViewConfiguration.getScrollFriction();
                                            Class target = (Class) ReflectionCache.loadClass(classId, classSlot,
                                                    (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)
                                                    + 21035));
                                            byte first = (byte) 0;
                                            byte second = (byte) (first - 1);
                                            Object[] name = new Object[1];
                                            decodeIndex(first, second, (byte) -second, name);
                                            method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                    Object.class, Object.class, int.class, Object.class, Object.class,
                                                    int.class, Object.class, Object.class, int.class, Object.class);
                                            ReflectionCache.methodCache.put(811414467, method);
                                        }
                                        // The helper must return an Integer; other types fail the
                                        // cast and go to the failure path.
                                        square = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    // When the returned value equals state.second, a second helper
                                    // gives the table index for the left char, and the right char
                                    // uses rowB * keyValue + second.
                                    if (square == state.second) {
                                        int swapped;
                                        try {
                                            Object[] args = new Object[11];
                                            args[10] = state;
                                            args[9] = (int) keyValue;
                                            args[8] = state;
                                            args[7] = (int) keyValue;
                                            args[6] = (int) keyValue;
                                            args[5] = state;
                                            args[4] = state;
                                            args[3] = (int) keyValue;
                                            args[2] = (int) keyValue;
                                            args[1] = state;
                                            args[0] = state;
                                            Object method = ReflectionCache.methodCache.get(-2055731456);
                                            if (method == null) {
                                                int classId = Color.rgb(0, 0, 0) + 16778751;
                                                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0,
                                                        0);
                                                Class target = (Class) ReflectionCache.loadClass(classId,
                                                        34 - (packedPositionForChild < 0L ? -1
                                                        : packedPositionForChild == 0L ? 0 : 1),
                                                        (char) (android.os.Process.myPid() >> 22));
                                                byte first = (byte) 0;
                                                byte second = (byte) (first - 1);
                                                Object[] name = new Object[1];
                                                decodeIndex(first, second, (byte) (second + 1), name);
                                                method = target.getMethod((String) name[0], Object.class, Object.class, int.class,
                                                        int.class, Object.class, Object.class, int.class, int.class,
                                                        Object.class, int.class, Object.class);
                                                ReflectionCache.methodCache.put(-2055731456, method);
                                            }
                                            // swapped is used directly as a table index, so it
                                            // must be below the table length.
                                            swapped = (Integer) ((Method) method).invoke(null, args);
                                        } catch (Throwable thrown) {
                                            failure = thrown;
                                            break decode;
                                        }
                                        // For the right char the index is row rowB, column second.
                                        // With keyValue 5, rowB 2 and second 3, that is 13.
                                        int code = state.rowB * keyValue + state.second;
                                        output[state.pos] = table[swapped];
                                        output[state.pos + 1] = table[code];
                                    } else if (state.rowA == state.rowB) {
                                        int sameRowStep = slotB + 25;
                                        slotA = sameRowStep % 128;
                                        int sameRowParity = sameRowStep % 2;
                                        // Adding keyValue - 1 before the modulus avoids a negative
                                        // remainder. With keyValue 5, column 0 becomes (0 + 4) % 5
                                        // = 4 and column 3 becomes 2.
                                        state.first = (char) ((state.first + keyValue - 1) % keyValue);
                                        state.second = (char) ((state.second + keyValue - 1) % keyValue);
                                        // The row is kept and only the column changes. With width
                                        // 5, row 1 and new column 4, the index is 9.
                                        int leftIndex = state.rowA * keyValue + state.first;
                                        int rightIndex = state.rowB * keyValue + state.second;
                                        output[state.pos] = table[leftIndex];
                                        output[state.pos + 1] = table[rightIndex];
                                    } else {
                                        int swapRow = state.rowA * keyValue + state.second;
                                        int swapCol = state.rowB * keyValue + state.first;
                                        output[state.pos] = table[swapRow];
                                        output[state.pos + 1] = table[swapCol];
                                    }
                                }
                                // Moves to the next pair; equal pairs reach here through the
                                // labeled break too, so every path advances by two.
                                state.pos += 2;
                            }
                        }
                        // A final pass XORs output chars with one of two fixed constants. Which
                        // constant is used, and whether position moves by 1 or by 12, depends on
                        // the parity of slotA + 109 at each step.
                        int position = 0;
                        while (position < length) {
                            int xorStep = slotA + 109;
                            slotB = xorStep % 128;
                            if (xorStep % 2 == 0) {
                                output[position] ^= 0x732a;
                                position += 12;
                                continue;
                            }
                            // The one-step path touches each char it reaches, and XOR with the
                            // same constant twice restores the char.
                            output[position] ^= 0x359a;
                            position++;
                        }
                        // The whole output array becomes the result, so its size equals the length
                        // argument.
                        result[0] = new String(output);
                        return;
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Writes 1 - count2 * 2 bytes; with count2 0 at every call site that is one byte. The
            // seed is 111 - keyShift * 2, so calls that differ only in keyShift get different
            // names.
            private static void decodeIndex(byte count2, byte shift2, byte keyShift, Object[] result) {
                // With shift2 -1 at every call site, index starts at 3. It is incremented before
                // each read, so the first delta would be keyBytes[4].
                int index = shift2 + 4;
                int scaled = count2 * 2;
                byte[] source = keyBytes;
                int value = 111 - keyShift * 2;
                // The array length is 1 - count2 * 2 and last is its final index, -count2 * 2;
                // both give a single byte at index 0 when count2 is 0.
                byte[] key = new byte[1 - scaled];
                int last = 0 - scaled;
                int position;
                // Without a table the seed gains the starting index. A one-byte result is then
                // still produced without reading any delta.
                if (source == null) {
                    position = 0;
                    value = index + value;
                } else {
                    position = 0;
                }
                // Each loop pass writes one byte and stops when that was the last one, before
                // reading the next delta.
                while (true) {
                    key[position] = (byte) value;
                    if (position == last) {
                        result[0] = new String(key, 0);
                        return;
                    }
                    position++;
                    index++;
                    // The delta is added after index moves, so entries are read from the starting
                    // index + 1 onward.
                    value = source[index] + value;
                }
            }

            // Private table for decodeIndex, set by this class's own static block.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 156;
            }
        };
    }

    // Decodes an SQL string: shifts each char, runs it through reflected helpers, then optionally rotates and reverses.
    private static void decryptString(int offset, int rotation, boolean reverse, int length, String encoded, Object[] result) {
        // An empty input returns an empty result without running any helper, whatever the offset,
        // rotation and reverse flag.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int unused = 2 % 2;
            Object source;
            // Only a non-null input is turned into chars. A null array would fail at the first
            // read in the loop below.
            if (encoded != null) {
                int step = slotB + 117;
                slotA = step % 128;
                int parity = step % 2;
                source = encoded.toCharArray();
            } else {
                source = encoded;
            }
            char[] chars = (char[]) source;
            // DecodeState carries the read index, the current char and the rotation amount. The
            // advance helper receives it and moves index.
            DecodeState state = new DecodeState();
            // The output size comes from length, not from the input. The loop reads
            // chars[0..length-1], so the input must hold at least length chars.
            char[] output = new char[length];
            state.index = 0;
            Throwable failure;
            decode: while (true) {
                // The loop handles one char per pass, and only the advance helper below moves
                // state.index toward length.
                if (state.index < length) {
                    int step = slotA + 103;
                    slotB = step % 128;
                    int parity = step % 2;
                    // The raw char is kept in state.value, where the helpers that receive state
                    // can read it.
                    state.value = chars[state.index];
                    // Adding the offset is done in int and then cut to 16 bits. For example,
                    // offset 179 plus char 65500 gives 65679, which wraps to 143.
                    output[state.index] = (char) (offset + state.value);
                    int current = state.index;
                    char shifted = output[current];
                    // stateC is the same for every char and every call, so the helper's output
                    // depends only on the shifted char.
                    int keyValue = stateC;
                    char charValue;
                    try {
                        Object[] args = new Object[2];
                        args[1] = keyValue;
                        args[0] = (int) shifted;
                        Object method = ReflectionCache.methodCache.get(191352537);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(1903 - AndroidCharacter.getMirror('0'),
                                    View.MeasureSpec.getMode(0) + 35,
                                    (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 27146));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            decodeLabelPair(first, second, (byte) (second - 1), name);
                            method = target.getMethod((String) name[0], int.class, int.class);
                            ReflectionCache.methodCache.put(191352537, method);
                        }
                        // The helper takes two ints and must return a Character; the result
                        // replaces the shifted char in place.
                        charValue = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // The char is written back to the index captured before the helper call, so
                    // the result stays in the right slot whatever happens to state.index.
                    output[current] = charValue;
                    // Advance helper, resolved once under its own cache key. It is also used by
                    // the reverse loop below.
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(-939326053);
                        if (method == null) {
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class target = (Class) ReflectionCache.loadClass(1856
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                    35 - (convertQuartSecToDecDegrees > 0.0 ? 1
                                    : convertQuartSecToDecDegrees == 0.0 ? 0 : -1),
                                    (char) (27146 - (ViewConfiguration.getTouchSlop() >> 8)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeLabelPair(first, second, (byte) second, name);
                            method = target.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    int after = slotB + 113;
                    slotA = after % 128;
                    int afterParity = after % 2;
                    continue;
                }
                // Rotates left by rotation chars: for length 5 and rotation 2, "abcde" becomes
                // "cdeab". rotation must not exceed length, or System.arraycopy throws
                // IndexOutOfBoundsException.
                if (rotation > 0) {
                    int step = slotB + 83;
                    slotA = step % 128;
                    int parity = step % 2;
                    state.shift = rotation;
                    // Working from a copy lets both arraycopy calls read the unrotated text while
                    // they overwrite output.
                    char[] copy = new char[length];
                    System.arraycopy(output, 0, copy, 0, length);
                    // The first rotation chars move to the end of output, starting at length -
                    // rotation.
                    System.arraycopy(copy, 0, output, length - state.shift, state.shift);
                    // The remaining chars move to the front, which completes the left rotation.
                    System.arraycopy(copy, state.shift, output, 0, length - state.shift);
                }
                // Reversal runs after rotation, so the two steps combine in that order: for length
                // 5, rotation 2 and reverse, "abcde" becomes "cdeab" and then "baedc".
                if (reverse) {
                    char[] reversed = new char[length];
                    state.index = 0;
                    while (state.index < length) {
                        // state.index was reset to 0 above, and this loop depends on the advance
                        // helper to move it, as the first loop does.
                        reversed[state.index] = output[length - state.index - 1];
                        // Uses the same cache key as the first loop, so the helper resolved there
                        // is reused.
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = ReflectionCache.methodCache.get(-939326053);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass(1855 - View.MeasureSpec.getMode(0),
                                        35 - (ViewConfiguration.getTapTimeout() >> 16), (char) (Color.blue(0) + 27146));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeLabelPair(first, second, (byte) second, name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-939326053, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break decode;
                        }
                    }
                    // The reversed array replaces output, so the result always reflects both steps
                    // when reverse is set.
                    output = reversed;
                }
                // The whole output array is used, so the result has exactly length chars.
                result[0] = new String(output);
                return;
            }
            // Unwraps InvocationTargetException so that a helper's own exception reaches the
            // caller.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Rethrows checked exceptions without declaring them, through the generic trick in
            // sneakyThrow below.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Deletes every given entity in one transaction: if handleMultiple throws,
     * setTransactionSuccessful is skipped and endTransaction rolls back, so either all the deletes
     * stay or none do.
     */
    @Override
    public Object deleteAll(EventEntity[] entities, Continuation<? super Unit> continuation) {
        int unused = 2 % 2;
        // The true flag asks Room to run the callable in a transaction context. The explicit begin
        // and end inside still mark the transaction's bounds.
        Object result = CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // beginTransaction must be matched by endTransaction on every path, which the
                // finally block below ensures.
                database.beginTransaction();
                try {
                    // For each entity, Room calls the adapter's bind and then runs the compiled
                    // statement once.
                    deletionAdapter.handleMultiple(entities);
                    // Marks the transaction to commit. It is reached only if every delete finished
                    // without throwing.
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    // Runs on success and on failure: it commits if marked successful and rolls
                    // back otherwise.
                    database.endTransaction();
                }
            }
        }, continuation);
        int next = stateA + 33;
        stateB = next % 128;
        int parity = next % 2;
        // Under the suspend convention, result is either Unit or a marker telling the caller that
        // the work finished later.
        return result;
    }

    /**
     * Updates every given entity in one transaction through updateAdapter. Each entity fills the
     * eight placeholders through bindAll before its statement runs.
     */
    @Override
    public Object updateAll(EventEntity[] entities, Continuation<? super Unit> continuation) {
        int unused = 2 % 2;
        Object result = CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                database.beginTransaction();
                try {
                    // If any update throws, none of the updates in this call are committed,
                    // because the success mark below is never reached.
                    updateAdapter.handleMultiple(entities);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
        int next = stateA + 95;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Acquires the shared statement, binds the name at 1 and the id at 2, runs it in a transaction
     * and always releases it.
     */
    @Override
    public Object updateName(long id, String name, Continuation<? super Unit> continuation) {
        int unused = 2 % 2;
        Object result = CoroutinesRoom.execute(database, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // acquire hands out Room's reusable compiled statement, so it must be given back
                // with release. The outer finally makes sure of that even if binding or execution
                // fails.
                SupportSQLiteStatement _stmt = deleteByNameStatement.acquire();
                // Placeholder order matters: the string goes to 1 and the id to 2, so the
                // statement's SQL must expect them in that order.
                _stmt.bindString(1, name);
                _stmt.bindLong(2, id);
                Unit unit;
                try {
                    // Begins after binding and inside the release block, so a failed begin still
                    // releases the statement.
                    database.beginTransaction();
                    try {
                        // executeUpdateDelete returns the affected row count, which this method
                        // drops and replaces with Unit.
                        _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                        unit = Unit.INSTANCE;
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // Release runs after the transaction has ended, so the statement is handed
                    // back only once it is no longer in use.
                    deleteByNameStatement.release(_stmt);
                }
                return unit;
            }
        }, continuation);
        int next = stateB + 81;
        stateA = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        return result;
    }

    /**
     * Runs deleteByIdStatement with the id bound at 1 and returns the affected row count, boxed as
     * an Integer, through the coroutine result.
     */
    @Override
    public Object countByParent(long id, Continuation<? super Integer> continuation) {
        int unused = 2 % 2;
        Object result = CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // Uses the same acquire, bind, transaction and release pattern as updateName, so
                // the shared statement is always returned.
                SupportSQLiteStatement _stmt = deleteByIdStatement.acquire();
                _stmt.bindLong(1, id);
                Integer count;
                try {
                    database.beginTransaction();
                    try {
                        // The int count is autoboxed to Integer. Zero means no row was affected,
                        // not a failure.
                        count = _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    // The statement is released whether the transaction committed or threw.
                    deleteByIdStatement.release(_stmt);
                }
                return count;
            }
        }, continuation);
        int next = stateB + 79;
        stateA = next % 128;
        if (next % 2 != 0) {
            int crash = 9 / 0;
        }
        return result;
    }

    /**
     * Runs deleteByTimestampStatement with the timestamp bound at 1 and returns the affected row
     * count.
     */
    @Override
    public Object countByOwner(long timestamp, Continuation<? super Integer> continuation) {
        int unused = 2 % 2;
        Object result = CoroutinesRoom.execute(database, true, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The acquired statement is owned by this call until the release in the outer
                // finally.
                SupportSQLiteStatement _stmt = deleteByTimestampStatement.acquire();
                _stmt.bindLong(1, timestamp);
                Integer count;
                try {
                    database.beginTransaction();
                    try {
                        // Counted inside the transaction, so the returned number matches what gets
                        // committed.
                        count = _stmt.executeUpdateDelete();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                } finally {
                    deleteByTimestampStatement.release(_stmt);
                }
                return count;
            }
        }, continuation);
        int next = stateB + 9;
        stateA = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Decodes the SQL, binds type at 1 and status at 2, and runs a cancellable read outside a
     * transaction. The callable maps every cursor row to an EventEntity and releases the query
     * when done.
     */
    @Override
    public Object findByKey(String type, int status, Continuation<? super List<EventEntity>> continuation) {
        int unused = 2 % 2;
        PointF.length(0.0F, 0.0F);
        TextUtils.getOffsetBefore("", 0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int offset = TextUtils.lastIndexOf("", '0', 0) + 179;
        int rotation = 4 - (KeyEvent.getMaxKeyCode() >> 16);
        int length = 44 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        Object[] decoded = new Object[1];
        // reverse is true here, so the decoded text is rotated and then reversed before it is used
        // as SQL.
        decryptString(offset, rotation, true, length,
                "",
                decoded);
        // The second argument is the number of bound arguments and must match the two placeholders
        // bound next. The acquired query is released inside the callable once the rows have been
        // read.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire(((String) decoded[0]).intern(), 2);
        // bindLong is used for status, so the int is widened to a long.
        _sql.bindString(1, type);
        _sql.bindLong(2, status);
        // The signal lets cancelling the calling coroutine cancel the running query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // false means no transaction: the read runs with the signal, and the callable owns _sql,
        // closing the cursor and releasing the query on every exit.
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable<List<EventEntity>>() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int callSlotA;
            private static int callSlotB;
            // Key schedule source for decodeColumnName. It is mapped through a helper into new
            // arrays, and the static array itself is left as it was.
            private static int[] columnKeys;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                callSlotA = 0;
                callSlotB = 1;
                columnKeys = new int[]{};
            }

            // Decodes a column name with a 16-round block cipher.
            private static void decodeColumnName(int[] columnNames, int length, Object[] result) {
                // An empty input returns an empty name before any key mapping or block work.
                if (columnNames.length == 0) { result[0] = ""; return; }
                try {
                    int unused = 2 % 2;
                    // BlockCipher holds the two 32-bit halves and the block index. The round
                    // helper and the advance helper both receive it.
                    BlockCipher blockCipher = new BlockCipher();
                    // Scratch space for one block as four 16-bit chars: two ints, each split into
                    // its high and low halves.
                    char[] output = new char[4];
                    // Two chars per input int, so the full decoded text fits, and the last step
                    // trims it to length.
                    char[] value = new char[columnNames.length * 2];
                    // The key table is mapped once here to get keyCount, and mapped again below
                    // into the array that actually fills the round keys.
                    int[] keys = columnKeys;
                    Throwable failure;
                    decode: {
                        // Each key goes through the same one-int helper into a new array, so
                        // columnKeys is never overwritten.
                        if (keys != null) {
                            int step = slotB + 19;
                            slotA = step % 128;
                            int parity = step % 2;
                            int keyCount = keys.length;
                            int[] converted = new int[keyCount];
                            for (int index = 0; index < keyCount; index++) {
                                int key = keys[index];
                                int intValue;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.methodCache.get(1145060368);
                                    if (method == null) {
                                        float maxVolume = AudioTrack.getMaxVolume();
                                        Class target = (Class) ReflectionCache.loadClass(866
                                                - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                                (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                                (char) (43571 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 2);
                                        Object[] name = new Object[1];
                                        // decodeHex's second argument picks the name. Here it is
                                        // 2; the round helper uses 1 and the advance helper 0.
                                        decodeHex(first, second, (byte) (second - 2), name);
                                        method = target.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(1145060368, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                converted[index] = intValue;
                            }
                            // After mapping, keys has the same length as columnKeys, which sizes
                            // keysCopy.
                            keys = converted;
                        }
                        // keysCopy gets one slot per key. The rounds read indexes 0 to 17, so the
                        // table needs at least 18 entries.
                        int keyCount = keys.length;
                        int[] keysCopy = new int[keyCount];
                        // Maps columnKeys a second time. This result, not keys, fills keysCopy
                        // below.
                        int[] source = columnKeys;
                        if (source != null) {
                            int sourceCount = source.length;
                            int[] converted = new int[sourceCount];
                            int index = 0;
                            while (index < sourceCount) {
                                int step = slotB + 11;
                                slotA = step % 128;
                                if (step % 2 != 0) {
                                    int key = source[index];
                                    int intValue;
                                    try {
                                        Object[] args = {key};
                                        Object method = ReflectionCache.methodCache.get(1145060368);
                                        if (method == null) {
                                            int classId = 865 - KeyEvent.keyCodeFromString("");
                                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                            Class target = (Class) ReflectionCache.loadClass(classId,
                                                    (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1)
                                                    + 35, (char) (43571 - Color.red(0)));
                                            byte first = (byte) 0;
                                            byte second = (byte) (first + 2);
                                            Object[] name = new Object[1];
                                            decodeHex(first, second, (byte) (second - 2), name);
                                            method = target.getMethod((String) name[0], int.class);
                                            ReflectionCache.methodCache.put(1145060368, method);
                                        }
                                        intValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    converted[index] = intValue;
                                } else {
                                    int key = source[index];
                                    int intValue;
                                    try {
                                        Object[] args = {key};
                                        Object method = ReflectionCache.methodCache.get(1145060368);
                                        if (method == null) {
                                            int classId = TextUtils.getCapsMode("", 0, 0) + 865;
                                            float minVolume = AudioTrack.getMinVolume();
                                            Class target = (Class) ReflectionCache.loadClass(classId,
                                                    35 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                                    (char) (Color.alpha(0) + 43571));
                                            byte first = (byte) 0;
                                            byte second = (byte) (first + 2);
                                            Object[] name = new Object[1];
                                            decodeHex(first, second, (byte) (second - 2), name);
                                            method = target.getMethod((String) name[0], int.class);
                                            ReflectionCache.methodCache.put(1145060368, method);
                                        }
                                        intValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break decode;
                                    }
                                    converted[index] = intValue;
                                    index++;
                                }
                            }
                            source = converted;
                        }
                        // Only keyCount entries are copied, and keyCount and the second mapping
                        // both come from columnKeys, so their lengths agree.
                        System.arraycopy(source, 0, keysCopy, 0, keyCount);
                        // blockIndex counts ints consumed. Each block reads indexes blockIndex and
                        // blockIndex + 1, so the input must have an even number of ints.
                        blockCipher.blockIndex = 0;
                        blocks: while (true) {
                            // The walk ends once the advance helper has moved blockIndex past the
                            // input. The text is then cut to length chars.
                            if (blockCipher.blockIndex >= columnNames.length) {
                                result[0] = new String(value, 0, length);
                                return;
                            }
                            int blockStep = slotB + 35;
                            slotA = blockStep % 128;
                            int blockParity = blockStep % 2;
                            // Each int is split into its high and low 16 bits. For example,
                            // 0x12345678 gives chars 0x1234 and 0x5678.
                            output[0] = (char) (columnNames[blockCipher.blockIndex] >> 16);
                            output[1] = (char) columnNames[blockCipher.blockIndex];
                            output[2] = (char) (columnNames[blockCipher.blockIndex + 1] >> 16);
                            output[3] = (char) columnNames[blockCipher.blockIndex + 1];
                            // Joining the halves back restores each int. The chars are unsigned,
                            // so 0x1234 << 16 plus 0x5678 gives 0x12345678 again.
                            blockCipher.left = (output[0] << 16) + output[1];
                            blockCipher.right = (output[2] << 16) + output[3];
                            // Called on keysCopy before the rounds and again after each block, so
                            // the key array passes through expandKey twice per block.
                            BlockCipher.expandKey(keysCopy);
                            // Sixteen Feistel rounds: the left half is XOR-ed with round key i,
                            // mixed, and handed to the helper, whose result becomes the new right
                            // half while the old right becomes the new left.
                            for (int round = 0; round < 16; round++) {
                                // Round keys are used in order 0 to 15 here. Keys 16 and 17 are
                                // saved for the final XOR after the loop.
                                blockCipher.left ^= keysCopy[round];
                                // BlockCipher.mix turns the keyed left half into the value the
                                // round helper combines with the state.
                                int mixed = BlockCipher.mix(blockCipher.left);
                                int intValue;
                                try {
                                    Object[] args = new Object[4];
                                    args[3] = blockCipher;
                                    args[2] = blockCipher;
                                    args[1] = mixed;
                                    args[0] = blockCipher;
                                    Object method = ReflectionCache.methodCache.get(-416496421);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.loadClass(TextUtils.indexOf("", "") + 1535,
                                                TextUtils.indexOf("", '0') + 36,
                                                (char) (-1 - MotionEvent.axisFromString("")));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 1);
                                        Object[] name = new Object[1];
                                        decodeHex(first, second, (byte) (second - 1), name);
                                        method = target.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                Object.class);
                                        ReflectionCache.methodCache.put(-416496421, method);
                                    }
                                    // The helper must return an Integer. A failure leaves the
                                    // block loop at once through the blocks label.
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break blocks;
                                }
                                // Halves swap after each round, so after 16 rounds one extra swap
                                // is needed to undo the last.
                                blockCipher.left = blockCipher.right;
                                blockCipher.right = intValue;
                            }
                            // Undoes the last round's swap, then whitens right with key 16 and
                            // left with key 17. This order must match the key order used in the
                            // rounds.
                            int tempInt = blockCipher.left;
                            blockCipher.left = blockCipher.right;
                            blockCipher.right = tempInt;
                            // Right is XOR-ed before left; both use fixed indexes, which is why
                            // keysCopy needs at least 18 entries.
                            blockCipher.right ^= keysCopy[16];
                            blockCipher.left ^= keysCopy[17];
                            int tempLeft = blockCipher.left;
                            int tempRight = blockCipher.right;
                            // The halves are split back into four 16-bit chars, with unsigned
                            // shifts so that a negative int yields its true high half.
                            output[0] = (char) (blockCipher.left >>> 16);
                            output[1] = (char) blockCipher.left;
                            output[2] = (char) (blockCipher.right >>> 16);
                            output[3] = (char) blockCipher.right;
                            // Called again after the block, matching the call before the rounds,
                            // so the next block sees keysCopy after two calls.
                            BlockCipher.expandKey(keysCopy);
                            // Chars go to positions blockIndex * 2 to blockIndex * 2 + 3. That
                            // fits the output only if blockIndex steps by two per block, two ints
                            // giving four chars.
                            value[blockCipher.blockIndex * 2] = output[0];
                            value[blockCipher.blockIndex * 2 + 1] = output[1];
                            value[blockCipher.blockIndex * 2 + 2] = output[2];
                            value[blockCipher.blockIndex * 2 + 3] = output[3];
                            // The advance helper moves blockIndex to the next block; nothing else
                            // in the loop changes it.
                            try {
                                Object[] args = new Object[2];
                                args[1] = blockCipher;
                                args[0] = blockCipher;
                                Object method = ReflectionCache.methodCache.get(-1097717680);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.loadClass(TextUtils.getCapsMode("", 0, 0)
                                            + 1925, 35 - (byte) KeyEvent.getModifierMetaStateMask(),
                                            (char) (13115 - TextUtils.indexOf("", '0', 0)));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeHex(first, second, (byte) second, name);
                                    method = target.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-1097717680, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int after = slotA + 21;
                            slotB = after % 128;
                            int afterParity = after % 2;
                        }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Room calls this on its query thread; it returns the rows mapped by readRows.
            @Override
            public List<EventEntity> call() throws Exception {
                int unused = 2 % 2;
                int next = callSlotB + 31;
                callSlotA = next % 128;
                int parity = next % 2;
                // readRows owns the cursor and the query and frees both before returning or
                // throwing.
                List<EventEntity> list = readRows();
                int after = callSlotA + 89;
                callSlotB = after % 128;
                int afterParity = after % 2;
                return list;
            }

            // Queries with _sql, resolves seven column indexes by their decoded names, and builds
            // one EventEntity per row. The cursor is closed and _sql released on the success path
            // and on both failure paths.
            public List<EventEntity> readRows() throws Exception {
                try {
                    int unused = 2 % 2;
                    // The false argument leaves the cursor without a copy; the signal argument is
                    // null here, so cancellation applies only through CoroutinesRoom.execute.
                    Cursor _cursor = DBUtil.query(database, _sql, false, null);
                    int _cursorIndexOfId;
                    int _cursorIndexOfData;
                    int _cursorIndexOfStatus;
                    int _cursorIndexOfCreatedTime;
                    int _cursorIndexOfSize;
                    int _cursorIndexOfClientEntityId;
                    int _cursorIndexOfUserPropertyEntityId;
                    List<EventEntity> _result;
                    Throwable failure;
                    // Column resolution is wrapped on its own, so a missing column closes the
                    // cursor and releases the query before the error goes out.
                    try {
                        int[] idKey = {};
                        int idLength = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 2;
                        Object[] idName = new Object[1];
                        decodeColumnName(idKey, idLength, idName);
                        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor
                        // has no column with that name, which ends the read before any row is
                        // touched.
                        _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) idName[0]).intern());
                        int[] dataKey = {};
                        int dataLength = View.resolveSize(0, 0) + 4;
                        Object[] dataName = new Object[1];
                        decodeColumnName(dataKey, dataLength, dataName);
                        _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) dataName[0]).intern());
                        int[] statusKey = {};
                        int statusLength = TextUtils.lastIndexOf("", '0') + 7;
                        Object[] statusName = new Object[1];
                        decodeColumnName(statusKey, statusLength, statusName);
                        _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) statusName[0]).intern());
                        int[] createdTimeKey = {};
                        int createdTimeLength = 12 - Color.argb(0, 0, 0, 0);
                        Object[] createdTimeName = new Object[1];
                        decodeColumnName(createdTimeKey, createdTimeLength, createdTimeName);
                        _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) createdTimeName[0]).intern());
                        int[] sizeKey = {};
                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                        int sizeLength = 4 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
                        Object[] sizeName = new Object[1];
                        decodeColumnName(sizeKey, sizeLength, sizeName);
                        _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) sizeName[0]).intern());
                        int[] clientKey = {};
                        int clientLength = (ViewConfiguration.getTouchSlop() >> 8) + 16;
                        Object[] clientName = new Object[1];
                        decodeColumnName(clientKey, clientLength, clientName);
                        _cursorIndexOfClientEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) clientName[0]).intern());
                        int[] userPropertyKey = {};
                        int userPropertyLength = (ViewConfiguration.getLongPressTimeout() >> 16) + 23;
                        Object[] userPropertyName = new Object[1];
                        decodeColumnName(userPropertyKey, userPropertyLength, userPropertyName);
                        _cursorIndexOfUserPropertyEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) userPropertyName[0]).intern());
                        // getCount sizes the list up front, so adding rows never grows the backing
                        // array.
                        _result = new ArrayList<>(_cursor.getCount());
                    } catch (Throwable thrown) {
                        // On failure the cursor is closed and the query released before
                        // rethrowing, so neither outlives a failed read.
                        failure = thrown;
                        _cursor.close();
                        _sql.release();
                        throw failure;
                    }
                    // The labeled block separates two exits: running out of rows breaks to the
                    // normal cleanup, and a read failure breaks out of the loop to the failure
                    // cleanup.
                    while (true) {
                        rows: {
                            try {
                                // moveToNext returns false once past the last row; an empty result
                                // goes straight to cleanup with an empty list.
                                if (!_cursor.moveToNext()) {
                                    break rows;
                                }
                                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                                String _tmpData = _cursor.getString(_cursorIndexOfData);
                                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                                long _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                                // The size column is read with getInt, so values outside the int
                                // range are not kept intact.
                                int _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                                long _tmpClientEntityId = _cursor.getLong(_cursorIndexOfClientEntityId);
                                long _tmpUserPropertyEntityId = _cursor.getLong(_cursorIndexOfUserPropertyEntityId);
                                // Constructor argument order must match EventEntity's parameter
                                // order: id, data, status, created time, size and the two ids.
                                _result.add(new EventEntity(_tmpId, _tmpData, _tmpStatus, _tmpCreatedTime, _tmpSize,
                                        _tmpClientEntityId, _tmpUserPropertyEntityId));
                            } catch (Throwable thrown) {
                                // A failure while reading any row stops the loop and goes to the
                                // failure cleanup below.
                                failure = thrown;
                                break;
                            }
                            int rowStep = callSlotA + 31;
                            callSlotB = rowStep % 128;
                            int rowParity = rowStep % 2;
                            continue;
                        }
                        // Normal exit: the cursor is closed before the query is released, and then
                        // the list is returned.
                        _cursor.close();
                        _sql.release();
                        return _result;
                    }
                    // Failure exit: the same cleanup as the normal path, then the kept Throwable
                    // is rethrown.
                    _cursor.close();
                    _sql.release();
                    throw failure;
                } catch (Throwable undeclared) {
                    // Rethrows checked exceptions unchanged through the callable's own
                    // sneakyThrow.
                    throw sneakyThrow(undeclared);
                }
            }

            // Writes 1 - hexIdLength * 4 bytes; with hexIdLength 0 at every call site that is one
            // byte. The seed is hexOffset + 99, so the three offsets used, 0, 1 and 2, give three
            // different names.
            private static void decodeHex(int hexIdLength, byte hexOffset, int hexIndex, Object[] result) {
                byte[] input = keyBytes;
                // hexOffset is the only argument that differs across the calls, so it alone picks
                // the helper name.
                int value = hexOffset + 99;
                int index = hexIndex * 3 + 4;
                int scaled = hexIdLength * 4;
                byte[] key = new byte[1 - scaled];
                int last = 0 - scaled;
                int position;
                // Without a table the seed gains the starting index, hexIndex * 3 + 4, and index
                // moves one further.
                if (input == null) {
                    int previous = index;
                    position = 0;
                    index++;
                    value += previous;
                } else {
                    position = 0;
                }
                // The end test comes before each delta read, so a one-byte result reads nothing
                // from keyBytes.
                while (true) {
                    key[position] = (byte) value;
                    if (position == last) {
                        result[0] = new String(key, 0);
                        return;
                    }
                    position++;
                    byte delta = input[index];
                    index++;
                    value += delta;
                }
            }

            // This callable's own table, separate from the outer class and the other callables.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 81;
            }

            // The cast to T is erased at runtime, so the original Throwable is thrown unchanged.
            // The RuntimeException return type lets callers write throw sneakyThrow(x) so the
            // compiler treats the path as ending.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int next = stateA + 103;
        stateB = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Decodes a query with no arguments and returns the int in the first column of the first row,
     * or 0 when the cursor has no rows.
     */
    @Override
    public Object count(Continuation<? super Integer> continuation) {
        int unused = 2 % 2;
        ViewConfiguration.getMinimumFlingVelocity();
        android.os.Process.getThreadPriority(0);
        KeyEvent.keyCodeFromString("");
        int offset = 177 - Drawable.resolveOpacity(0, 0);
        int rotation = 15 - (ViewConfiguration.getTouchSlop() >> 8);
        int length = (ViewConfiguration.getScrollBarSize() >> 8) + 26;
        Object[] decoded = new Object[1];
        decryptString(offset, rotation, true, length,
                "",
                decoded);
        // 0 arguments: the query has no placeholders, so nothing is bound.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire(((String) decoded[0]).intern(), 0);
        // The signal lets cancelling the coroutine cancel the running count query.
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // Runs outside a transaction. The callable owns _sql and releases it after closing the
        // cursor.
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                // The false argument leaves the cursor without a copy, and no cancellation signal
                // is given at this level.
                Cursor _cursor = DBUtil.query(database, _sql, false, null);
                try {
                    // With no rows, moveToFirst returns false and the result is 0, so callers
                    // cannot tell an empty result from a stored 0.
                    return _cursor.moveToFirst() ? Integer.valueOf(_cursor.getInt(0)) : Integer.valueOf(0);
                } finally {
                    // The finally block closes the cursor and releases the query on success and on
                    // failure alike.
                    _cursor.close();
                    _sql.release();
                }
            }
        }, continuation);
        int next = stateB + 43;
        stateA = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Decodes a one-argument query, binds value at 1, and reads every matching row into
     * EventEntity objects through a cancellable read.
     */
    @Override
    public Object findByParent(long value, Continuation<? super List<EventEntity>> continuation) {
        int unused = 2 % 2;
        AndroidCharacter.getMirror('0');
        ViewConfiguration.getEdgeSlop();
        TextUtils.lastIndexOf("", '0', 0);
        int offset = 186 - Color.green(0);
        int rotation = 29 - (ViewConfiguration.getEdgeSlop() >> 16);
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        int length = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 45;
        Object[] decoded = new Object[1];
        decryptString(offset, rotation, true, length,
                "",
                decoded);
        // One argument, matching the single long bound at placeholder 1.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire(((String) decoded[0]).intern(), 1);
        // The query is acquired and bound on the calling thread, before the callable is handed to
        // CoroutinesRoom.execute.
        _sql.bindLong(1, value);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // Owns _sql: readRows closes the cursor and releases the query on every exit.
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable<List<EventEntity>>() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int callSlotA;
            private static int callSlotB;
            private static int[] columnKeys;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                callSlotA = 0;
                callSlotB = 1;
                columnKeys = new int[]{};
            }

            // Decodes a column name with a 16-round block cipher.
            private static void decodeColumnName(int[] columnNames, int length, Object[] result) {
                // An empty input returns an empty name before any key mapping. Otherwise this copy
                // follows the same Feistel steps as the one in findByKey.
                if (columnNames.length == 0) { result[0] = ""; return; }
                try {
                    int unused = 2 % 2;
                    BlockCipher blockCipher = new BlockCipher();
                    char[] output = new char[4];
                    char[] value = new char[columnNames.length * 2];
                    // Mapped once to size keysCopy and again below to fill it, as in findByKey's
                    // version.
                    int[] keys = columnKeys;
                    Throwable failure;
                    decode: {
                        if (keys != null) {
                            int keyCount = keys.length;
                            int[] converted = new int[keyCount];
                            for (int index = 0; index < keyCount; index++) {
                                int key = keys[index];
                                int intValue;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.methodCache.get(1145060368);
                                    if (method == null) {
                                        int classId = 865 - ExpandableListView.getPackedPositionType(0L);
                                        int classSlot = 35 - TextUtils.getOffsetAfter("", 0);
                                        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                                        Class target = (Class) ReflectionCache.loadClass(classId, classSlot,
                                                (char) ((packedPositionForGroup < 0L ? -1
                                                : packedPositionForGroup == 0L ? 0 : 1) + 43571));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeHex(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(1145060368, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                converted[index] = intValue;
                            }
                            keys = converted;
                        }
                        int keyCount = keys.length;
                        int[] keysCopy = new int[keyCount];
                        // The second mapping of columnKeys fills keysCopy. columnKeys itself is
                        // never overwritten.
                        int[] source = columnKeys;
                        if (source != null) {
                            int sourceCount = source.length;
                            int[] converted = new int[sourceCount];
                            int index = 0;
                            while (index < sourceCount) {
                                int key = source[index];
                                int intValue;
                                try {
                                    Object[] args = {key};
                                    Object method = ReflectionCache.methodCache.get(1145060368);
                                    if (method == null) {
                                        float pointLength = PointF.length(0.0F, 0.0F);
                                        Class target = (Class) ReflectionCache.loadClass((pointLength > 0.0F ? 1
                                                : pointLength == 0.0F ? 0 : -1) + 865, 35 - (android.os.Process.myTid() >> 22),
                                                (char) (43571 - Color.argb(0, 0, 0, 0)));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeHex(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], int.class);
                                        ReflectionCache.methodCache.put(1145060368, method);
                                    }
                                    intValue = (Integer) ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break decode;
                                }
                                converted[index] = intValue;
                                index++;
                                int step = slotB + 95;
                                slotA = step % 128;
                                int parity = step % 2;
                            }
                            source = converted;
                        }
                        // keysCopy must end up with at least 18 entries, for round keys 0 to 15
                        // and final keys 16 and 17.
                        System.arraycopy(source, 0, keysCopy, 0, keyCount);
                        blockCipher.blockIndex = 0;
                        // One block per pass. After a successful advance the loop continues, and
                        // it ends when blockIndex passes the input length.
                        blocks: while (true) {
                            // Each block reads ints at blockIndex and blockIndex + 1, so the input
                            // needs an even number of ints.
                            if (blockCipher.blockIndex < columnNames.length) {
                                output[0] = (char) (columnNames[blockCipher.blockIndex] >> 16);
                                output[1] = (char) columnNames[blockCipher.blockIndex];
                                output[2] = (char) (columnNames[blockCipher.blockIndex + 1] >> 16);
                                output[3] = (char) columnNames[blockCipher.blockIndex + 1];
                                blockCipher.left = (output[0] << 16) + output[1];
                                blockCipher.right = (output[2] << 16) + output[3];
                                BlockCipher.expandKey(keysCopy);
                                int round = 0;
                                // Sixteen rounds, each XOR-ing the left half with the next round
                                // key and swapping halves around the helper's result.
                                while (round < 16) {
                                    int roundStep = slotA + 27;
                                    slotB = roundStep % 128;
                                    int roundParity = roundStep % 2;
                                    blockCipher.left ^= keysCopy[round];
                                    int mixed = BlockCipher.mix(blockCipher.left);
                                    int intValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = blockCipher;
                                        args[2] = blockCipher;
                                        args[1] = mixed;
                                        args[0] = blockCipher;
                                        Object method = ReflectionCache.methodCache.get(-416496421);
                                        if (method == null) {
                                            Class target = (Class) ReflectionCache.loadClass(1535
                                                    - (ViewConfiguration.getScrollDefaultDelay() >> 16), Color.red(0) + 35,
                                                    (char) (TextUtils.indexOf("", '0', 0) + 1));
                                            byte first = (byte) 0;
                                            byte second = (byte) (first + 1);
                                            Object[] name = new Object[1];
                                            decodeHex(first, second, (byte) (second - 1), name);
                                            method = target.getMethod((String) name[0], Object.class, int.class, Object.class,
                                                    Object.class);
                                            ReflectionCache.methodCache.put(-416496421, method);
                                        }
                                        intValue = (Integer) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break blocks;
                                    }
                                    // The old right becomes the new left and the helper's result
                                    // the new right, the usual Feistel swap that the post-loop
                                    // swap undoes.
                                    blockCipher.left = blockCipher.right;
                                    blockCipher.right = intValue;
                                    round++;
                                    int afterStep = slotA + 45;
                                    slotB = afterStep % 128;
                                    int afterParity = afterStep % 2;
                                }
                                // Undoes the last round's swap and XORs with keys 16 and 17,
                                // matching the findByKey version step for step.
                                int tempInt = blockCipher.left;
                                blockCipher.left = blockCipher.right;
                                blockCipher.right = tempInt;
                                blockCipher.right ^= keysCopy[16];
                                blockCipher.left ^= keysCopy[17];
                                int tempLeft = blockCipher.left;
                                int tempRight = blockCipher.right;
                                output[0] = (char) (blockCipher.left >>> 16);
                                output[1] = (char) blockCipher.left;
                                output[2] = (char) (blockCipher.right >>> 16);
                                output[3] = (char) blockCipher.right;
                                BlockCipher.expandKey(keysCopy);
                                value[blockCipher.blockIndex * 2] = output[0];
                                value[blockCipher.blockIndex * 2 + 1] = output[1];
                                value[blockCipher.blockIndex * 2 + 2] = output[2];
                                value[blockCipher.blockIndex * 2 + 3] = output[3];
                                // Advance helper with its own cache key; its name comes from
                                // decodeHex's third variant.
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = blockCipher;
                                    args[0] = blockCipher;
                                    Object method = ReflectionCache.methodCache.get(-1097717680);
                                    if (method == null) {
                                        Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatTimeout()
                                                >> 16) + 1925, 36 - View.combineMeasuredStates(0, 0),
                                                (char) (13116 - TextUtils.indexOf("", "", 0, 0)));
                                        byte first = (byte) 0;
                                        byte second = (byte) (first + 2);
                                        Object[] name = new Object[1];
                                        decodeHex(first, second, (byte) (second - 2), name);
                                        method = target.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-1097717680, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                    // Back to the block check; only a helper failure leaves the
                                    // loop by the break below.
                                    continue;
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break;
                                }
                            }
                            // Cut to length chars, so decoded padding past the name is dropped.
                            result[0] = new String(value, 0, length);
                            return;
                        }
                    }
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Rows come from readRows, which owns the cursor and releases the query.
            @Override
            public List<EventEntity> call() throws Exception {
                int unused = 2 % 2;
                int next = callSlotB + 11;
                callSlotA = next % 128;
                if (next % 2 != 0) {
                    readRows();
                    throw null;
                }
                List<EventEntity> list = readRows();
                int after = callSlotA + 81;
                callSlotB = after % 128;
                if (after % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return list;
            }

            // Same mapping as findByKey's readRows, except that all row reads sit in one try
            // block, so any row failure closes the cursor, releases the query and rethrows.
            public List<EventEntity> readRows() throws Exception {
                try {
                    int unused = 2 % 2;
                    // No signal is given here; cancellation goes through the signal passed to
                    // CoroutinesRoom.execute.
                    Cursor _cursor = DBUtil.query(database, _sql, false, null);
                    int _cursorIndexOfId;
                    int _cursorIndexOfData;
                    int _cursorIndexOfStatus;
                    int _cursorIndexOfCreatedTime;
                    int _cursorIndexOfSize;
                    int _cursorIndexOfClientEntityId;
                    int _cursorIndexOfUserPropertyEntityId;
                    List<EventEntity> _result;
                    Throwable failure;
                    // Each column index is resolved once before iterating, so rows are read by
                    // position and not looked up by name per row.
                    try {
                        int[] idKey = {};
                        int idLength = 2 - View.MeasureSpec.getSize(0);
                        Object[] idName = new Object[1];
                        decodeColumnName(idKey, idLength, idName);
                        _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) idName[0]).intern());
                        int[] dataKey = {};
                        int dataLength = AndroidCharacter.getMirror('0') - 44;
                        Object[] dataName = new Object[1];
                        decodeColumnName(dataKey, dataLength, dataName);
                        _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) dataName[0]).intern());
                        int[] statusKey = {};
                        int statusLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 6;
                        Object[] statusName = new Object[1];
                        decodeColumnName(statusKey, statusLength, statusName);
                        _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) statusName[0]).intern());
                        int[] createdTimeKey = {};
                        int createdTimeLength = 11 - TextUtils.indexOf("", '0', 0, 0);
                        Object[] createdTimeName = new Object[1];
                        decodeColumnName(createdTimeKey, createdTimeLength, createdTimeName);
                        _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) createdTimeName[0]).intern());
                        int[] sizeKey = {};
                        int sizeLength = 4 - KeyEvent.getDeadChar(0, 0);
                        Object[] sizeName = new Object[1];
                        decodeColumnName(sizeKey, sizeLength, sizeName);
                        _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) sizeName[0]).intern());
                        int[] clientKey = {};
                        int clientLength = Color.rgb(0, 0, 0) + 16777232;
                        Object[] clientName = new Object[1];
                        decodeColumnName(clientKey, clientLength, clientName);
                        _cursorIndexOfClientEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) clientName[0]).intern());
                        int[] userPropertyKey = {};
                        long uptimeMillis = SystemClock.uptimeMillis();
                        int userPropertyLength = 24 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
                        Object[] userPropertyName = new Object[1];
                        decodeColumnName(userPropertyKey, userPropertyLength, userPropertyName);
                        _cursorIndexOfUserPropertyEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) userPropertyName[0]).intern());
                        // The list is sized to the cursor's row count before any row is read.
                        _result = new ArrayList<>(_cursor.getCount());
                    } catch (Throwable thrown) {
                        failure = thrown;
                        _cursor.close();
                        _sql.release();
                        throw failure;
                    }
                    int step = callSlotA + 11;
                    callSlotB = step % 128;
                    int parity = step % 2;
                    // One try block covers the whole row loop, so the cleanup runs once whichever
                    // row fails.
                    try {
                        // moveToNext returns false past the last row, which ends the loop; an
                        // empty result yields an empty list.
                        while (_cursor.moveToNext()) {
                            long _tmpId = _cursor.getLong(_cursorIndexOfId);
                            String _tmpData = _cursor.getString(_cursorIndexOfData);
                            String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                            long _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                            // Size is read as an int, matching the int parameter of EventEntity's
                            // constructor.
                            int _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                            long _tmpClientEntityId = _cursor.getLong(_cursorIndexOfClientEntityId);
                            long _tmpUserPropertyEntityId = _cursor.getLong(_cursorIndexOfUserPropertyEntityId);
                            _result.add(new EventEntity(_tmpId, _tmpData, _tmpStatus, _tmpCreatedTime, _tmpSize,
                                    _tmpClientEntityId, _tmpUserPropertyEntityId));
                        }
                    } catch (Throwable thrown) {
                        // The cursor is closed before the query is released, the same order as on
                        // the success path.
                        failure = thrown;
                        _cursor.close();
                        _sql.release();
                        throw failure;
                    }
                    // Success path cleanup, before the list is returned.
                    _cursor.close();
                    _sql.release();
                    int after = callSlotA + 73;
                    callSlotB = after % 128;
                    if (after % 2 == 0) {
                        throw null;
                    }
                    return _result;
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Writes 1 - hexIndex * 2 bytes; with hexIndex 0 at every call site that is one byte.
            // The seed is 101 - hexOffset, so offsets 0, 1 and 2 give three different names.
            private static void decodeHex(short hexIdLength, byte hexOffset, short hexIndex, Object[] result) {
                byte[] input = keyBytes;
                // This decoder subtracts hexOffset where findByKey's adds it, so the two decoders
                // do not produce the same names for the same offsets.
                int value = 101 - hexOffset;
                int index = 4 - hexIdLength * 4;
                int length = 1 - hexIndex * 2;
                byte[] output = new byte[length];
                // The labeled block lets a one-byte result skip the delta loop after writing the
                // seed.
                build: {
                    int delta;
                    int position;
                    // Without a table, length is used as the delta, and the loop writes from
                    // position 0.
                    if (input == null) {
                        delta = length;
                        position = 0;
                    } else {
                        // With a table, the seed goes into byte 0 first and the method stops at
                        // once if that is the whole length.
                        int first = 0;
                        position = first + 1;
                        output[first] = (byte) value;
                        if (position == length) {
                            break build;
                        }
                        delta = input[index];
                    }
                    // Each pass subtracts the current delta, writes the next byte and reads the
                    // following delta only if more bytes remain.
                    while (true) {
                        index++;
                        value += -delta;
                        int current = position;
                        position = current + 1;
                        output[current] = (byte) value;
                        if (position == length) {
                            break;
                        }
                        delta = input[index];
                    }
                }
                // Each byte becomes one char with high byte 0.
                result[0] = new String(output, 0);
            }

            // This callable's own table, filled by its own static block.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 156;
            }

            // Rethrows any Throwable unchanged; the return type exists only so callers can write
            // throw sneakyThrow(x).
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int next = stateA + 123;
        stateB = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return result;
    }

    /**
     * Decodes a one-argument query without reversal, binds value at 1, and maps every matching row
     * into EventEntity objects.
     */
    @Override
    public Object findByOwner(long value, Continuation<? super List<EventEntity>> continuation) {
        int unused = 2 % 2;
        ViewConfiguration.getScrollFriction();
        ViewConfiguration.getZoomControlsTimeout();
        android.os.Process.myPid();
        int offset = Color.alpha(0) + 190;
        int rotation = 10 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 53;
        Object[] decoded = new Object[1];
        // reverse is false here, so only the rotation is applied to the decoded text.
        decryptString(offset, rotation, false, length,
                "",
                decoded);
        // One argument, matching the single long bound next.
        RoomSQLiteQuery _sql = RoomSQLiteQuery.acquire(((String) decoded[0]).intern(), 1);
        _sql.bindLong(1, value);
        CancellationSignal signal = DBUtil.createCancellationSignal();
        // Owns _sql: readRows releases it after closing the cursor on every exit.
        Object result = CoroutinesRoom.execute(database, false, signal, new Callable<List<EventEntity>>() {
            private static byte[] keyBytes = null;
            private static int keyOffset = 0;
            private static int slotA;
            private static int slotB;
            private static int callSlotA;
            private static int callSlotB;
            // Four fixed char keys. keyE and keyD are XOR-ed with a long constant in the mixing
            // step, while keyF and keyA go unchanged to the round helper.
            private static char keyD;
            private static char keyA;
            private static char keyE;
            private static char keyF;

            static {
                initKeyBytes();
                slotA = 0;
                slotB = 1;
                callSlotA = 0;
                callSlotB = 1;
                keyD = '\u9d56';
                keyA = '\u3884';
                keyE = '\u4c33';
                keyF = '\u8773';
            }

            // Decodes a column name with 16 rounds per character pair; the round step runs through a reflected helper.
            private static void decodeStr(String input, int length, Object[] result) {
                // An empty input returns an empty name before any helper lookup. Otherwise the
                // algorithm matches decodeQuery in the insertion adapter, with this class's keys.
                if ("".equals(input)) { result[0] = ""; return; }
                try {
                    int unused = 2 % 2;
                    int next = slotA + 37;
                    slotB = next % 128;
                    if (next % 2 == 0) {
                        throw null;
                    }
                    // A null input stays a null array and fails at the first length read below.
                    char[] chars = (char[]) (input != null ? input.toCharArray() : input);
                    // Position2 holds the read index. Only the advance helper moves it, so the
                    // pair loop depends on that helper to finish.
                    Position2 iterator = new Position2();
                    char[] output = new char[chars.length];
                    iterator.index = 0;
                    char[] pair = new char[2];
                    while (iterator.index < chars.length) {
                        pair[0] = chars[iterator.index];
                        pair[1] = chars[iterator.index + 1];
                        // Reset to 58224 for each pair, and lowered by 40503 after each of the 16
                        // rounds.
                        int sum = 58224;
                        int round = 0;
                        while (true) {
                            Throwable failure;
                            rounds: {
                                if (round < 16) {
                                    int roundStep = slotA + 73;
                                    slotB = roundStep % 128;
                                    int roundParity = roundStep % 2;
                                    char right = pair[1];
                                    char left = pair[0];
                                    // Java binds + tighter than ^, so this is (left + sum) XOR
                                    // ((left << 4) + key), with key being the low 16 bits of keyE
                                    // XOR the constant.
                                    int mixedLeft = left + sum ^ (left << 4) + (char) (int) (keyE ^ 0xd8f775ed9f111d2L);
                                    int shiftedLeft = left >>> 5;
                                    char keyFValue = keyF;
                                    char charValue;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) keyFValue;
                                        args[2] = shiftedLeft;
                                        args[1] = mixedLeft;
                                        args[0] = (int) right;
                                        // Uses the same cache key as decodeQuery, so the round
                                        // helper is resolved once for both decoders.
                                        Object method = ReflectionCache.methodCache.get(-1116243548);
                                        if (method == null) {
                                            method = ((Class) ReflectionCache.loadClass(103
                                                    - (ViewConfiguration.getEdgeSlop() >> 16),
                                                    35 - TextUtils.getCapsMode("", 0, 0),
                                                    (char) TextUtils.indexOf("", "", 0, 0)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-1116243548, method);
                                        }
                                        charValue = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    // The new right half is written before the second half-step,
                                    // which mixes it with keyD.
                                    pair[1] = charValue;
                                    char leftAgain = pair[0];
                                    // Mirrors the first half-step, mixing the new right half with
                                    // keyD; the helper then produces the new left half with keyA.
                                    int mixedRight = charValue + sum ^ (charValue << 4) + (char) (int) (keyD ^ 0xd8f775ed9f111d2L);
                                    int shiftedRight = charValue >>> 5;
                                    char keyAValue = keyA;
                                    char charValue1;
                                    try {
                                        Object[] args = new Object[4];
                                        args[3] = (int) keyAValue;
                                        args[2] = shiftedRight;
                                        args[1] = mixedRight;
                                        args[0] = (int) leftAgain;
                                        Object method = ReflectionCache.methodCache.get(-1116243548);
                                        if (method == null) {
                                            float minVolume = AudioTrack.getMinVolume();
                                            method = ((Class) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                                                    : minVolume == 0.0F ? 0 : -1) + 103,
                                                    (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                                    (char) Color.argb(0, 0, 0, 0)))
                                                    .getMethod("", int.class, int.class, int.class, int.class);
                                            ReflectionCache.methodCache.put(-1116243548, method);
                                        }
                                        charValue1 = (Character) ((Method) method).invoke(null, args);
                                    } catch (Throwable thrown) {
                                        failure = thrown;
                                        break rounds;
                                    }
                                    pair[0] = charValue1;
                                    // sum changes only after both half-steps, so both halves of a
                                    // round see the same value.
                                    sum -= 40503;
                                    round++;
                                    continue;
                                }
                                // Decoded halves go back to their original positions, keeping the
                                // pair order.
                                output[iterator.index] = pair[0];
                                output[iterator.index + 1] = pair[1];
                                try {
                                    Object[] args = new Object[2];
                                    args[1] = iterator;
                                    args[0] = iterator;
                                    // Same cache key as the advance helper in decodeQuery, so one
                                    // resolved Method serves both.
                                    Object method = ReflectionCache.methodCache.get(-937935772);
                                    if (method == null) {
                                        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                                        Class target = (Class) ReflectionCache.loadClass((packedPositionForChild < 0L ? -1
                                                : packedPositionForChild == 0L ? 0 : 1) + 1144,
                                                35 - View.MeasureSpec.getSize(0),
                                                (char) ((ViewConfiguration.getMinimumFlingVelocity() >> 16) + 24942));
                                        byte first = (byte) 0;
                                        byte second = (byte) first;
                                        Object[] name = new Object[1];
                                        decodeTag(first, second, (byte) second, name);
                                        method = target.getMethod((String) name[0], Object.class, Object.class);
                                        ReflectionCache.methodCache.put(-937935772, method);
                                    }
                                    ((Method) method).invoke(null, args);
                                } catch (Throwable thrown) {
                                    failure = thrown;
                                    break rounds;
                                }
                                int pairStep = slotB + 85;
                                slotA = pairStep % 128;
                                int pairParity = pairStep % 2;
                                // Leaves the round loop for this pair; the outer loop then
                                // rechecks the index.
                                break;
                            }
                            // Unwraps InvocationTargetException so the helper's own exception
                            // reaches the caller.
                            Throwable cause = failure.getCause();
                            if (cause != null) {
                                throw cause;
                            }
                            throw failure;
                        }
                    }
                    // Cut to length chars, which must not exceed the decoded array's size or the
                    // String constructor throws.
                    result[0] = new String(output, 0, length);
                } catch (Throwable undeclared) {
                    throw TransactionDaoImpl.sneakyThrow(undeclared);
                }
            }

            // Rows come from readRows, which owns the cursor and releases the query.
            @Override
            public List<EventEntity> call() throws Exception {
                int unused = 2 % 2;
                int next = callSlotA + 109;
                callSlotB = next % 128;
                int parity = next % 2;
                List<EventEntity> list = readRows();
                int after = callSlotA + 105;
                callSlotB = after % 128;
                int afterParity = after % 2;
                return list;
            }

            // Resolves seven columns from names built by decodeStr, then reads rows as the other
            // readers do. The cursor is closed and the query released on every exit.
            public List<EventEntity> readRows() throws Exception {
                try {
                    int unused = 2 % 2;
                    Cursor _cursor = DBUtil.query(database, _sql, false, null);
                    int _cursorIndexOfId;
                    int _cursorIndexOfData;
                    int _cursorIndexOfStatus;
                    int _cursorIndexOfCreatedTime;
                    int _cursorIndexOfSize;
                    int _cursorIndexOfClientEntityId;
                    int _cursorIndexOfUserPropertyEntityId;
                    List<EventEntity> _result;
                    Throwable failure;
                    // Column resolution has its own try block, so a missing column frees the
                    // cursor and query before the error propagates.
                    try {
                        int idLength = 2 - ExpandableListView.getPackedPositionGroup(0L);
                        Object[] idName = new Object[1];
                        // Each column name is decoded into a one-slot array and interned before
                        // lookup.
                        decodeStr("", idLength, idName);
                        _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) idName[0]).intern());
                        int dataLength = TextUtils.getOffsetAfter("", 0) + 4;
                        Object[] dataName = new Object[1];
                        decodeStr("", dataLength, dataName);
                        _cursorIndexOfData = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) dataName[0]).intern());
                        int statusLength = 6 - KeyEvent.keyCodeFromString("");
                        Object[] statusName = new Object[1];
                        decodeStr("", statusLength, statusName);
                        _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) statusName[0]).intern());
                        int createdTimeLength = -16777204 - Color.rgb(0, 0, 0);
                        Object[] createdTimeName = new Object[1];
                        decodeStr("", createdTimeLength, createdTimeName);
                        _cursorIndexOfCreatedTime = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) createdTimeName[0]).intern());
                        int sizeLength = 4 - (ViewConfiguration.getPressedStateDuration() >> 16);
                        Object[] sizeName = new Object[1];
                        decodeStr("", sizeLength, sizeName);
                        _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) sizeName[0]).intern());
                        int clientLength = 16 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                        Object[] clientName = new Object[1];
                        decodeStr("",
                                clientLength, clientName);
                        _cursorIndexOfClientEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) clientName[0]).intern());
                        int userPropertyLength = (ViewConfiguration.getFadingEdgeLength() >> 16) + 23;
                        Object[] userPropertyName = new Object[1];
                        decodeStr("",
                                userPropertyLength, userPropertyName);
                        _cursorIndexOfUserPropertyEntityId = CursorUtil.getColumnIndexOrThrow(_cursor, ((String) userPropertyName[0]).intern());
                        _result = new ArrayList<>(_cursor.getCount());
                    } catch (Throwable thrown) {
                        failure = thrown;
                        _cursor.close();
                        _sql.release();
                        throw failure;
                    }
                    // The labeled block separates the end of rows from a read failure, which take
                    // different cleanup paths below.
                    while (true) {
                        rows: {
                            try {
                                if (!_cursor.moveToNext()) {
                                    break rows;
                                }
                                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                                String _tmpData = _cursor.getString(_cursorIndexOfData);
                                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                                long _tmpCreatedTime = _cursor.getLong(_cursorIndexOfCreatedTime);
                                int _tmpSize = _cursor.getInt(_cursorIndexOfSize);
                                long _tmpClientEntityId = _cursor.getLong(_cursorIndexOfClientEntityId);
                                long _tmpUserPropertyEntityId = _cursor.getLong(_cursorIndexOfUserPropertyEntityId);
                                _result.add(new EventEntity(_tmpId, _tmpData, _tmpStatus, _tmpCreatedTime, _tmpSize,
                                        _tmpClientEntityId, _tmpUserPropertyEntityId));
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int rowStep = callSlotB + 57;
                            callSlotA = rowStep % 128;
                            int rowParity = rowStep % 2;
                            continue;
                        }
                        // Normal exit: close the cursor, release the query, then return the list.
                        _cursor.close();
                        _sql.release();
                        int doneStep = callSlotA + 13;
                        callSlotB = doneStep % 128;
                        int doneParity = doneStep % 2;
                        return _result;
                    }
                    // Failure exit: same cleanup, then rethrow the kept Throwable.
                    _cursor.close();
                    _sql.release();
                    throw failure;
                } catch (Throwable undeclared) {
                    throw sneakyThrow(undeclared);
                }
            }

            // Writes 1 - kx * 3 bytes; with kx 0, as at its call site, that is one byte. The seed
            // is ky * 2 + 114, and later bytes would subtract deltas read from 4 - xt * 3 onward.
            private static void decodeTag(byte ky, short kx, short xt, Object[] result) {
                // With xt 0 the first delta would be keyBytes[4]; the delta is read before index
                // moves.
                int index = 4 - xt * 3;
                byte[] source = keyBytes;
                int length = 1 - kx * 3;
                int value = ky * 2 + 114;
                byte[] text = new byte[length];
                int position;
                // Without a table the seed becomes length minus the starting index, and index
                // moves one further.
                if (source == null) {
                    value = length + -index;
                    index++;
                    position = 0;
                } else {
                    position = 0;
                }
                // Compares the next position with length, so the last byte is written before the
                // method returns.
                while (true) {
                    int nextPosition = position + 1;
                    text[position] = (byte) value;
                    if (nextPosition == length) {
                        result[0] = new String(text, 0);
                        return;
                    }
                    value += -source[index];
                    index++;
                    position = nextPosition;
                }
            }

            // This callable's own table, set by its static block.
            static void initKeyBytes() {
                keyBytes = new byte[]{};
                keyOffset = 169;
            }

            // Lets readRows rethrow checked exceptions without declaring them; the throw site sees
            // the original object.
            private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }, continuation);
        int next = stateA + 11;
        stateB = next % 128;
        int parity = next % 2;
        return result;
    }

    /**
     * Called from the outer static block, so keyBytes is ready before decodeLabelPair can run in
     * decryptString.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyOffset = 114;
    }

    /**
     * Writes xt * 3 + 1 bytes; with xt 0 at both call sites that is one byte. The seed is 106 - ky
     * * 2, so ky 1 and ky 0 give different names for decryptString's two helpers.
     */
    private static void decodeLabelPair(int kx, short ky, byte xt, Object[] result) {
        // ky is the only argument that differs between the two calls, and it moves the seed by 2
        // per unit.
        int value = 106 - ky * 2;
        byte[] source = keyBytes;
        // last is the final index, so the array holds last + 1 bytes; with xt 0 that is one byte.
        int last = xt * 3;
        int index = kx * 2 + 4;
        byte[] text = new byte[last + 1];
        int position;
        // Without a table the seed becomes last minus the starting index, and index moves one
        // further.
        if (source == null) {
            int nextIndex = index;
            nextIndex++;
            position = 0;
            value = -index + last;
            index = nextIndex;
        } else {
            position = 0;
        }
        // The end test comes before the delta read, so a one-byte result never reads keyBytes.
        while (true) {
            text[position] = (byte) value;
            if (position == last) {
                result[0] = new String(text, 0);
                return;
            }
            byte delta = source[index];
            position++;
            index++;
            // The delta is subtracted: the next byte is value - delta, and a negative delta raises
            // it.
            value = -delta + value;
        }
    }

    /**
     * Generic erasure makes the cast to T a no-op at runtime, so any Throwable, checked or not, is
     * thrown unchanged. Call sites write throw sneakyThrow(x) so the compiler sees the path end
     * without a return.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
