/*
 * Supplies the SQLite open helper, invalidation tracker, table clearing and lazily built DAO
 * instances for a Room-style database. Room calls createOpenHelper, whose anonymous delegate
 * creates, drops, opens and validates the schema by running SQL text produced at runtime by
 * decodeChars. Text elsewhere comes from decodeString or decryptIntArray. Each decoder writes its
 * result into a one-element Object array and reaches helper methods by reflection, caching each
 * Method in ReflectionCache.methods under a fixed int key so that only the first call looks it up.
 * Static counters are rewritten as some sum modulo 128 throughout, so they always stay in 0..127.
 */
package com.pelvinex.mobileEnablement.mepAnalytics.database;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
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

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.pelvinex.android.vdca.app.dao.EventDao;
import com.pelvinex.android.vdca.app.dao.RecordDao;
import com.pelvinex.android.vdca.app.dao.RowDao;
import com.pelvinex.android.vdca.app.dao.SegmentDao;
import com.pelvinex.android.vdca.app.dao.RecordDao3;
import com.pelvinex.android.vdca.app.dao.TransactionDaoImpl;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.CipherState;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.app.vbaagent.R;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class MepCrashlyticsDatabase_Impl extends MepCrashlyticsDatabase {
    /**
     * Byte table read by decodeAsciiString while it rebuilds reflected method names. This
     * initializer runs before the static block, so the array that initStaticData assigns there is
     * the one that stays.
     */
    private static byte[] nameTable = null;
    private static int nameSeed = 0;
    /**
     * decodeCounterA and decodeCounterB are advanced in turn by decodeString and decryptIntArray.
     * Each new value is another counter plus a constant, taken modulo 128.
     */
    private static int decodeCounterA;
    private static int decodeCounterB;
    /**
     * flowCounterA and flowCounterB are advanced by the outer instance and static methods in the
     * same way, each written from the other plus a constant modulo 128.
     */
    private static int flowCounterA;
    private static int flowCounterB;
    /**
     * Grid of characters used by decodeString. Each entry is first passed through a reflected char
     * mapping, and the mapped copy is then indexed as row * width + column.
     */
    private static char[] substitutionTable;
    /**
     * Passed through the same reflected char mapping as the grid. The mapped value becomes the
     * grid width, charValue, in decodeString's row and column arithmetic.
     */
    private static char substitutionKey;
    /**
     * Source of round keys for decryptIntArray. The block loop reads round keys 0 to 17, so the
     * mapped array needs at least 18 entries or an ArrayIndexOutOfBoundsException is rethrown.
     */
    private static int[] roundKeySource;
    /**
     * The three DAO fields are volatile so that the unsynchronized first read in each getter sees
     * a fully built instance. logDao is filled by getSessionStore, configDao by getEventStore and
     * eventDao by getSettingsStore.
     */
    private volatile RowDao logDao;
    private volatile EventDao configDao;
    private volatile SegmentDao eventDao;

    static {
        // Must run first, because decodeAsciiString reads nameTable and can be reached from
        // decodeString and decryptIntArray once class initialization ends.
        initStaticData();
        decodeCounterA = 0;
        decodeCounterB = 1;
        flowCounterA = 0;
        flowCounterB = 1;
        substitutionTable = new char[]{};
        substitutionKey = '\uf4e9';
        roundKeySource = new int[]{};
    }

    /**
     * The three int arguments are ignored. args[0] carries the database instance, which
     * getCallbacks casts back and reads.
     */
    public static Object dispatch(Object[] args, int tagA, int tagB, int timestamp) {
        return getCallbacks(args);
    }

    /**
     * Static accessor that lets the anonymous open-helper delegate read the owner's RoomDatabase
     * callback list. The list may be null, and every caller checks for that before iterating.
     */
    static List callbacksForCreate(MepCrashlyticsDatabase_Impl impl) {
        int i1 = 2 % 2;
        // The counter arithmetic does not affect the returned list. Only mCallbacks is read from
        // the instance.
        int i2 = flowCounterA + 9;
        flowCounterB = i2 % 128;
        int i3 = i2 % 2;
        List mCallbacks = impl.mCallbacks;
        int i4 = flowCounterA + 31;
        flowCounterB = i4 % 128;
        int i5 = i4 % 2;
        return mCallbacks;
    }

    /**
     * Used by onOpen to get the callbacks that receive onOpen once the database has been stored
     * and the tracker initialized.
     */
    static List callbacksForOpen(MepCrashlyticsDatabase_Impl impl) {
        int i1 = 2 % 2;
        int i2 = flowCounterB + 49;
        flowCounterA = i2 % 128;
        int i3 = i2 % 2;
        List mCallbacks = impl.mCallbacks;
        if (i3 != 0) {
            throw null;
        }
        int i4 = flowCounterB + 123;
        flowCounterA = i4 % 128;
        if (i4 % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return mCallbacks;
    }

    /**
     * Forwards to RoomDatabase.internalInitInvalidationTracker. onOpen calls it right after
     * setDatabase, so the tracker attaches to the database that was just opened.
     */
    static void initInvalidationTracker(MepCrashlyticsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int i1 = 2 % 2;
        int i2 = flowCounterA + 11;
        flowCounterB = i2 % 128;
        int i3 = i2 % 2;
        impl.internalInitInvalidationTracker(database);
        if (i3 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Stores the opened database in RoomDatabase.mDatabase and hands the same reference back.
     * onOpen calls this before anything else, so later steps and callbacks see the open database.
     */
    static SupportSQLiteDatabase setDatabase(MepCrashlyticsDatabase_Impl impl, SupportSQLiteDatabase database) {
        int i1 = 2 % 2;
        int i2 = flowCounterB + 125;
        flowCounterA = i2 % 128;
        int i3 = i2 % 2;
        impl.mDatabase = database;
        int i4 = flowCounterA + 83;
        flowCounterB = i4 % 128;
        if (i4 % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return database;
    }

    private static Object getCallbacks(Object[] args) {
        // The cast fails with ClassCastException if args[0] is not this database type.
        // callbacksForDrop always puts the instance there.
        MepCrashlyticsDatabase_Impl impl = (MepCrashlyticsDatabase_Impl) args[0];
        int i1 = 2 % 2;
        int i2 = flowCounterA + 45;
        flowCounterB = i2 % 128;
        int i3 = i2 % 2;
        // Reads the same protected callback list as callbacksForCreate and callbacksForOpen. It is
        // reached through dispatch only for destructive-migration callbacks.
        List mCallbacks = impl.mCallbacks;
        if (i3 == 0) {
            int i4 = 83 / 0;
        }
        int i4 = flowCounterB + 89;
        flowCounterA = i4 % 128;
        if (i4 % 2 != 0) {
            throw null;
        }
        return mCallbacks;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Builds the delegate, decodes two schema hashes, wraps them in a RoomOpenHelper and lets
        // the configured SupportSQLiteOpenHelper factory build the real helper with that
        // RoomOpenHelper as its callback.
        int i1 = 2 % 2;
        MepCrashlyticsDatabase_Impl owner = this;
        // The 2 is the schema version handed to RoomOpenHelper.Delegate. Room compares it with the
        // version stored in the file to decide between creating the tables, migrating or opening
        // directly.
        RoomOpenHelper.Delegate delegate = new RoomOpenHelper.Delegate(2) {
            // Byte table read by decodeMethodName. It is assigned by initDelegateStaticData from
            // this class's static block.
            private static byte[] keyBytes = null;
            // Set to 0 in the static block and then to 121 by initDelegateStaticData, which runs
            // right after. decodeChars later uses only its low three bits.
            private static int keyIndex;
            private static int slotA;
            private static int slotB;
            // Counters moved by the lifecycle methods of this delegate. Each write is the other
            // counter plus a constant modulo 128, keeping both in 0..127.
            private static int sequenceStateB;
            private static int sequenceStateA;
            // Source characters that decodeChars reads starting at each caller's offset. It is
            // built once in the static block below.
            private static char[] encodedChars;
            // Passed unchanged with every per-character transform in decodeChars, together with
            // the position and the key.
            private static long seedValue;

            static {
                // keyIndex is set before initDelegateStaticData runs, so the value that call
                // writes (121) replaces this one.
                keyIndex = 0;
                initDelegateStaticData();
                slotA = 0;
                slotB = 1;
                sequenceStateB = 0;
                sequenceStateA = 1;
                char[] cs;
                try {
                    // Encodes text with the charset named by AppBootstrap.settingIfEmpty and reads
                    // the bytes back as chars. ByteBuffer is big-endian by default, so each pair
                    // of bytes forms one char, high byte first, and a trailing odd byte is
                    // dropped.
                    java.nio.CharBuffer csBuffer = ByteBuffer.wrap(""
                            .getBytes(AppBootstrap.settingIfEmpty("", R.string.packed_table_charset))).asCharBuffer();
                    // Copies at most 1290 chars, or fewer when the buffer holds less. Any offset
                    // plus count that decodeChars uses must stay inside this length.
                    cs = new char[Math.min(1290, csBuffer.remaining())];
                    csBuffer.get(cs, 0, cs.length);
                } catch (UnsupportedEncodingException thrown) {
                    // UnsupportedEncodingException is checked. Passing it through sneakyThrow lets
                    // the static block rethrow it undeclared, and the JVM then reports it as an
                    // ExceptionInInitializerError.
                    throw sneakyThrow(thrown);
                }
                encodedChars = cs;
                // Fixed seed fed to every per-character transform in decodeChars.
                seedValue = 2134824881305322800L;
            }

            @Override
            public void createAllTables(SupportSQLiteDatabase database) {
                int i1 = 2 % 2;
                int i2 = sequenceStateB + 51;
                sequenceStateA = i2 % 128;
                int i3 = i2 % 2;
                // Creates the schema by running five decoded statements in this fixed order. Each
                // key, offset and count is built from platform calls whose results are folded into
                // constants, and the resulting text is run with execSQL.
                char c1 = (char) View.resolveSizeAndState(0, 0, 0);
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int i4 = packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1;
                // TextUtils.lastIndexOf finds nothing in an empty string and returns -1, so the
                // count here is -1 + 270 = 269 characters.
                int i5 = TextUtils.lastIndexOf("", '0') + 270;
                Object[] os = new Object[1];
                decodeChars(c1, i4, i5, os);
                // intern returns the canonical String instance. If execSQL throws, the exception
                // leaves createAllTables and the statements after it are not run.
                database.execSQL(((String) os[0]).intern());
                char c2 = (char) (Color.red(0) + 45763);
                int i6 = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 269;
                int i7 = AndroidCharacter.getMirror('0') + 118;
                Object[] os1 = new Object[1];
                decodeChars(c2, i6, i7, os1);
                database.execSQL(((String) os1[0]).intern());
                char c3 = (char) KeyEvent.keyCodeFromString("");
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                // getElapsedCpuTime is reduced to its sign (-1, 0 or 1) before it is subtracted,
                // so the offset can only be 435, 436 or 437.
                int i8 = 436 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                float length = PointF.length(0.0F, 0.0F);
                int i9 = 172 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                Object[] os2 = new Object[1];
                decodeChars(c3, i8, i9, os2);
                database.execSQL(((String) os2[0]).intern());
                char c4 = (char) (46449 - TextUtils.lastIndexOf("", '0', 0));
                int i10 = 607 - TextUtils.indexOf("", "", 0);
                int i11 = 88 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                Object[] os3 = new Object[1];
                decodeChars(c4, i10, i11, os3);
                database.execSQL(((String) os3[0]).intern());
                char c5 = (char) (48 - AndroidCharacter.getMirror('0'));
                int i12 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 695;
                int i13 = (KeyEvent.getMaxKeyCode() >> 16) + 106;
                Object[] os4 = new Object[1];
                decodeChars(c5, i12, i13, os4);
                database.execSQL(((String) os4[0]).intern());
                int i14 = sequenceStateB + 17;
                sequenceStateA = i14 % 128;
                int i15 = i14 % 2;
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase database) {
                int i5 = 2 % 2;
                int i6 = sequenceStateB + 109;
                sequenceStateA = i6 % 128;
                int i7 = i6 % 2;
                // Runs three decoded statements in order and then tells each registered callback
                // about the destructive migration.
                char c1 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                int i8 = TextUtils.lastIndexOf("", '0', 0, 0) + 802;
                int i9 = Color.blue(0) + 28;
                Object[] os2 = new Object[1];
                decodeChars(c1, i8, i9, os2);
                database.execSQL(((String) os2[0]).intern());
                char c2 = (char) View.resolveSize(0, 0);
                int i10 = 829 - View.resolveSize(0, 0);
                int i11 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 29;
                Object[] os3 = new Object[1];
                decodeChars(c2, i10, i11, os3);
                database.execSQL(((String) os3[0]).intern());
                char c3 = (char) (ViewConfiguration.getTouchSlop() >> 8);
                int i12 = TextUtils.getOffsetAfter("", 0) + 858;
                int i13 = 35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                Object[] os4 = new Object[1];
                decodeChars(c3, i12, i13, os4);
                database.execSQL(((String) os4[0]).intern());
                // Goes through callbacksForDrop, dispatch and getCallbacks to reach the owner's
                // callback list. This is a separate route from the one onCreate and onOpen use.
                List list = MepCrashlyticsDatabase_Impl.callbacksForDrop(owner);
                // A null list means no callback was registered, so the notification is skipped.
                if (list != null) {
                    Iterator iterator = list.iterator();
                    int i14 = sequenceStateB + 103;
                    sequenceStateA = i14 % 128;
                    if (i14 % 2 == 0) {
                        int i15 = 5 / 2;
                    }
                    // Every callback is told onDestructiveMigration with the same database, in
                    // list order, after the tables are dropped.
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onDestructiveMigration(database);
                    }
                }
            }

            @Override
            public void onCreate(SupportSQLiteDatabase database) {
                int i5 = 2 % 2;
                int i6 = sequenceStateA + 111;
                sequenceStateB = i6 % 128;
                if (i6 % 2 != 0) {
                    MepCrashlyticsDatabase_Impl.callbacksForCreate(owner);
                    ((Object) null).hashCode();
                    throw null;
                }
                // Each registered callback gets onCreate with the newly created database. When the
                // list is null nothing is called.
                List list = MepCrashlyticsDatabase_Impl.callbacksForCreate(owner);
                if (list != null) {
                    int i7 = sequenceStateA + 11;
                    sequenceStateB = i7 % 128;
                    int i8 = i7 % 2;
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onCreate(database);
                    }
                    return;
                }
            }

            // Decodes count chars starting at offset of the encoded table into result[0].
            private static void decodeChars(char key, int offset, int count, Object[] result) {
                // Every failure, including ones raised by reflected helpers, ends at the outer
                // catch and is rethrown unchecked through sneakyThrow.
                try {
                    int i3 = 2 % 2;
                    IndexHolder indexHolder = new IndexHolder();
                    // Holds one transformed value per output character. With a count of zero, the
                    // first check below sends the code straight to building an empty result.
                    long[] codes = new long[count];
                    // IndexHolder carries the shared position. The loop never increments it
                    // itself; each pass advances it through a reflected call that receives the
                    // holder.
                    indexHolder.index = 0;
                    int i4 = slotA + 99;
                    slotB = i4 % 128;
                    int i5 = i4 % 2;
                    Throwable failure;
                    // The labelled loop handles one source position per pass. Each break leaves it
                    // with failure set, and the code after the loop rethrows that failure.
                    decode: while (true) {
                        // Once every position has a transformed value, the second phase turns the
                        // values into characters.
                        if (indexHolder.index >= count) {
                            char[] decoded = new char[count];
                            // The position is reset to zero for the conversion pass, which
                            // advances it through the same reflected call as the first pass.
                            indexHolder.index = 0;
                            while (indexHolder.index < count) {
                                // Narrowing a long to char keeps only its low 16 bits, so any
                                // higher bits in the transformed value are discarded.
                                decoded[indexHolder.index] = (char) (int) codes[indexHolder.index];
                                try {
                                    // The holder goes in as both arguments of the reflected
                                    // advancing method, which is invoked statically with a null
                                    // receiver. Without it the conversion loop would not move past
                                    // the current position.
                                    Object[] os1 = new Object[2];
                                    os1[1] = indexHolder;
                                    os1[0] = indexHolder;
                                    // On a cache miss the class is resolved with
                                    // ReflectionCache.loadClass, the method name is rebuilt by
                                    // decodeMethodName, and the Method is stored under the same
                                    // key so later calls skip the lookup.
                                    Object method = ReflectionCache.methods.get(997724515);
                                    if (method == null) {
                                        int i6 = 1142 - (byte) KeyEvent.getModifierMetaStateMask();
                                        int i7 = KeyEvent.getDeadChar(0, 0) + 35;
                                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                                        Class c2 = (Class) ReflectionCache.loadClass(i6, i7,
                                                (char) (24943 - (currentThreadTimeMillis < -1L ? -1
                                                : currentThreadTimeMillis == -1L ? 0 : 1)));
                                        byte b1 = (byte) 0;
                                        Object[] os2 = new Object[1];
                                        decodeMethodName((byte) 6, b1, (byte) b1, os2);
                                        method = c2.getMethod((String) os2[0], Object.class, Object.class);
                                        ReflectionCache.methods.put(997724515, method);
                                    }
                                    ((Method) method).invoke(null, os1);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decode;
                                }
                                int i6 = slotB + 53;
                                slotA = i6 % 128;
                                if (i6 % 2 != 0) {
                                    int i7 = 5 / 3;
                                }
                            }
                            // Both phases finished without error, so the decoded characters become
                            // the single result value.
                            result[0] = new String(decoded);
                            return;
                        }
                        // Saved first because the advancing call below changes indexHolder.index.
                        // The transformed value must land in the slot of the character it came
                        // from.
                        int position = indexHolder.index;
                        // An offset plus position outside encodedChars throws
                        // ArrayIndexOutOfBoundsException. That is outside the inner try blocks, so
                        // the outer catch rethrows it directly.
                        char encoded = encodedChars[offset + indexHolder.index];
                        long longValue;
                        try {
                            // The source char is widened to int to match the reflected method's
                            // single int parameter. The method's Long result is unboxed below.
                            Object[] os1 = {(int) encoded};
                            Object method = ReflectionCache.methods.get(982565968);
                            if (method == null) {
                                int i6 = 695 - Color.green(0);
                                float minVolume = AudioTrack.getMinVolume();
                                Class c3 = (Class) ReflectionCache.loadClass(i6,
                                        33 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1),
                                        (char) (8571 - Color.blue(0)));
                                byte b1 = (byte) 0;
                                byte b2 = (byte) b1;
                                Object[] os2 = new Object[1];
                                decodeMethodName(b1, b2, (byte) b2, os2);
                                method = c3.getMethod((String) os2[0], int.class);
                                ReflectionCache.methods.put(982565968, method);
                            }
                            // Unboxing fails with NullPointerException if the reflected method
                            // returns null.
                            longValue = (Long) ((Method) method).invoke(null, os1);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        long index = indexHolder.index;
                        long seed = seedValue;
                        long longValue1;
                        try {
                            // Argument order matters: the first-stage value, the position as a
                            // long, seedValue, and the key widened to int, matching the parameter
                            // list passed to getMethod.
                            Object[] os1 = new Object[4];
                            os1[3] = (int) key;
                            os1[2] = seed;
                            os1[1] = index;
                            os1[0] = longValue;
                            Object method = ReflectionCache.methods.get(-1144030592);
                            if (method == null) {
                                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                                Class c3 = (Class) ReflectionCache.loadClass((elapsedRealtimeNanos < 0L ? -1
                                        : elapsedRealtimeNanos == 0L ? 0 : 1) + 413, 34 - ImageFormat.getBitsPerPixel(0),
                                        (char) ((ViewConfiguration.getTouchSlop() >> 8) + 32578));
                                // After static initialization keyIndex is 121, so its low three
                                // bits are 1, which gives 1 and 0 as the first two arguments to
                                // decodeMethodName.
                                byte b1 = (byte) (keyIndex & 7);
                                byte b2 = (byte) (b1 - 1);
                                Object[] os2 = new Object[1];
                                decodeMethodName(b1, b2, (byte) b2, os2);
                                method = c3.getMethod((String) os2[0], long.class, long.class, long.class, int.class);
                                ReflectionCache.methods.put(-1144030592, method);
                            }
                            // This second-stage value is what ends up in codes for the current
                            // position.
                            longValue1 = (Long) ((Method) method).invoke(null, os1);
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                        // Stored at the saved position, so the write does not depend on where the
                        // advancing call leaves the index.
                        codes[position] = longValue1;
                        try {
                            // Advances the shared position after a value is stored. The same cache
                            // key as in the conversion pass means only one lookup ever happens for
                            // this method.
                            Object[] os1 = new Object[2];
                            os1[1] = indexHolder;
                            os1[0] = indexHolder;
                            Object method = ReflectionCache.methods.get(997724515);
                            if (method == null) {
                                int i6 = (byte) KeyEvent.getModifierMetaStateMask() + 1144;
                                int i7 = 34 - android.os.Process.getGidForName("");
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                Class c3 = (Class) ReflectionCache.loadClass(i6, i7,
                                        (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 24941));
                                byte b1 = (byte) 0;
                                Object[] os2 = new Object[1];
                                decodeMethodName((byte) 6, b1, (byte) b1, os2);
                                method = c3.getMethod((String) os2[0], Object.class, Object.class);
                                ReflectionCache.methods.put(997724515, method);
                            }
                            ((Method) method).invoke(null, os1);
                            // Normal path: the position has moved, so the loop goes on with the
                            // next source character.
                            continue;
                        } catch (Throwable error) {
                            failure = error;
                        }
                        // Reached only when the advancing call threw, and failure has already been
                        // set.
                        break;
                    }
                    // Method.invoke wraps what the invoked method throws in
                    // InvocationTargetException. The cause is rethrown in its place so callers see
                    // the real exception, and a failure with no cause is rethrown as it is.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                } catch (Throwable thrown) {
                    // sneakyThrow rethrows checked exceptions too, so decodeChars needs no throws
                    // clause.
                    throw sneakyThrow(thrown);
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase database) {
                int i5 = 2 % 2;
                int i6 = sequenceStateA + 23;
                sequenceStateB = i6 % 128;
                int i7 = i6 % 2;
                // Order matters here: the database is stored first, the invalidation tracker is
                // bound to it next, and only then do user callbacks run with a fully wired
                // database.
                MepCrashlyticsDatabase_Impl.setDatabase(owner, database);
                MepCrashlyticsDatabase_Impl.initInvalidationTracker(owner, database);
                // Callbacks come from the owner's list through the static accessor. A null list
                // skips notification.
                List list = MepCrashlyticsDatabase_Impl.callbacksForOpen(owner);
                if (list != null) {
                    int i8 = sequenceStateA + 81;
                    sequenceStateB = i8 % 128;
                    int i9 = i8 % 2;
                    // Every callback gets onOpen with the same database, in list order.
                    for (RoomDatabase.Callback callback : (List<RoomDatabase.Callback>) list) {
                        callback.onOpen(database);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase database) {
                int i1 = 2 % 2;
                int i2 = sequenceStateA + 83;
                sequenceStateB = i2 % 128;
                int i3 = i2 % 2;
                // DBUtil.dropFtsSyncTriggers removes Room's full-text sync triggers before
                // migrations run, so the migrations do not fire triggers that belong to an older
                // schema.
                DBUtil.dropFtsSyncTriggers(database);
                int i4 = sequenceStateA + 107;
                sequenceStateB = i4 % 128;
                if (i4 % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase database) {
                int i1 = 2 % 2;
                int i2 = sequenceStateA + 121;
                sequenceStateB = i2 % 128;
                if (i2 % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase database) {
                int i1 = 2 % 2;
                // Validation decodes every column name, type and table name, builds the expected
                // TableInfo for three tables and compares each one with what TableInfo.read finds
                // in the open database. It stops at the first mismatch.
                char c1 = (char) (15723 - TextUtils.indexOf("", '0', 0));
                int i2 = 895 - (KeyEvent.getMaxKeyCode() >> 16);
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int i3 = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 6;
                Object[] os = new Object[1];
                decodeChars(c1, i2, i3, os);
                // columnType is reused for most columns in all three tables, so one decoded type
                // string serves many Column entries.
                String columnType = ((String) os[0]).intern();
                char c2 = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                int i4 = 893 - TextUtils.getTrimmedLength("");
                int i5 = 50 - AndroidCharacter.getMirror('0');
                Object[] os1 = new Object[1];
                decodeChars(c2, i4, i5, os1);
                String keyColumn = ((String) os1[0]).intern();
                float maxVolume = AudioTrack.getMaxVolume();
                char c3 = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 17887);
                int i6 = 902 - Color.green(0);
                int i7 = 4 - View.MeasureSpec.getMode(0);
                Object[] os2 = new Object[1];
                decodeChars(c3, i6, i7, os2);
                String secondColumn = ((String) os2[0]).intern();
                float length = PointF.length(0.0F, 0.0F);
                char c4 = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
                long elapsedRealtime = SystemClock.elapsedRealtime();
                int i8 = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 927;
                int i9 = ImageFormat.getBitsPerPixel(0) + 5;
                Object[] os3 = new Object[1];
                decodeChars(c4, i8, i9, os3);
                String sharedColumn = ((String) os3[0]).intern();
                // The capacity of 7 matches the seven columns put into this map below.
                HashMap<String, TableInfo.Column> firstColumns = new HashMap<>(7);
                // Column arguments are name, type, notNull, primary-key position, default value
                // and origin. keyColumn alone has position 1, which marks it as the single primary
                // key, and every other column uses 0. The final 1 marks the column as defined by
                // the entity.
                firstColumns.put(keyColumn, new TableInfo.Column(keyColumn, columnType, true, 1, null, 1));
                float complexToFloat = TypedValue.complexToFloat(0);
                char c5 = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                int i10 = MotionEvent.axisFromString("") + 907;
                int i11 = android.os.Process.getGidForName("") + 5;
                Object[] os4 = new Object[1];
                decodeChars(c5, i10, i11, os4);
                String secondColumnType = ((String) os4[0]).intern();
                // secondColumn gets its own decoded type here, while the later tables decode
                // theirs separately.
                firstColumns.put(secondColumn, new TableInfo.Column(secondColumn, secondColumnType, true, 0, null, 1));
                char c6 = (char) Color.alpha(0);
                int i12 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 910;
                int i13 = 6 - View.getDefaultSize(0, 0);
                Object[] os5 = new Object[1];
                decodeChars(c6, i12, i13, os5);
                String extraKey1 = ((String) os5[0]).intern();
                char c7 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                int i14 = TextUtils.lastIndexOf("", '0') + 911;
                long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                int i15 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 6;
                Object[] os6 = new Object[1];
                decodeChars(c7, i14, i15, os6);
                String extraName1 = ((String) os6[0]).intern();
                char c8 = (char) ExpandableListView.getPackedPositionGroup(0L);
                long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
                int i16 = (globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1) + 905;
                int i17 = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 4;
                Object[] os7 = new Object[1];
                decodeChars(c8, i16, i17, os7);
                String extraType1 = ((String) os7[0]).intern();
                // The map key and the Column name come from two separate decode calls. TableInfo
                // comparison uses the map contents, so both must match what Room reads back.
                firstColumns.put(extraKey1, new TableInfo.Column(extraName1, extraType1, true, 0, null, 1));
                char c9 = (char) (13516 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                float complexToFloat1 = TypedValue.complexToFloat(0);
                int i18 = (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1) + 916;
                int i19 = 11 - TextUtils.lastIndexOf("", '0', 0);
                Object[] os8 = new Object[1];
                decodeChars(c9, i18, i19, os8);
                String extraKey2 = ((String) os8[0]).intern();
                char c10 = (char) (ExpandableListView.getPackedPositionChild(0L) + 13517);
                int i20 = 916 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                int i21 = (ViewConfiguration.getScrollBarSize() >> 8) + 12;
                Object[] os9 = new Object[1];
                decodeChars(c10, i20, i21, os9);
                String extraName2 = ((String) os9[0]).intern();
                // extraKey2 and sharedColumn both reuse columnType and are both not-null, non-key
                // columns.
                firstColumns.put(extraKey2, new TableInfo.Column(extraName2, columnType, true, 0, null, 1));
                firstColumns.put(sharedColumn, new TableInfo.Column(sharedColumn, columnType, true, 0, null, 1));
                char c11 = (char) (-1 - android.os.Process.getGidForName(""));
                int i22 = 932 - (android.os.Process.myTid() >> 22);
                int i23 = (ViewConfiguration.getEdgeSlop() >> 16) + 16;
                Object[] os10 = new Object[1];
                decodeChars(c11, i22, i23, os10);
                String extraKey3 = ((String) os10[0]).intern();
                char c12 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
                int i24 = 931 - (byte) KeyEvent.getModifierMetaStateMask();
                int i25 = 16 - (ViewConfiguration.getPressedStateDuration() >> 16);
                Object[] os11 = new Object[1];
                decodeChars(c12, i24, i25, os11);
                String extraName3 = ((String) os11[0]).intern();
                firstColumns.put(extraKey3, new TableInfo.Column(extraName3, columnType, true, 0, null, 1));
                char c13 = (char) View.getDefaultSize(0, 0);
                int i26 = (ViewConfiguration.getPressedStateDuration() >> 16) + 948;
                double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int i27 = 23 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                Object[] os12 = new Object[1];
                decodeChars(c13, i26, i27, os12);
                String extraKey4 = ((String) os12[0]).intern();
                long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
                char c14 = (char) (1 - (globalActionKeyTimeout2 < 0L ? -1 : globalActionKeyTimeout2 == 0L ? 0 : 1));
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                int i28 = 949 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
                int i29 = ExpandableListView.getPackedPositionChild(0L) + 24;
                Object[] os13 = new Object[1];
                decodeChars(c14, i28, i29, os13);
                String extraName4 = ((String) os13[0]).intern();
                firstColumns.put(extraKey4, new TableInfo.Column(extraName4, columnType, true, 0, null, 1));
                // Empty foreign-key and index sets mean the expected table declares neither.
                HashSet<TableInfo.ForeignKey> firstForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> firstIndices = new HashSet<>(0);
                char c15 = (char) TextUtils.indexOf("", "");
                int i30 = View.MeasureSpec.getSize(0) + 971;
                int i31 = 4 - TextUtils.indexOf("", '0', 0);
                Object[] os14 = new Object[1];
                decodeChars(c15, i30, i31, os14);
                String firstTable = ((String) os14[0]).intern();
                // The expected table name comes from one decode call, while the name passed to
                // TableInfo.read below comes from another, so the two decodes must give the same
                // text for validation to pass.
                TableInfo firstExpected = new TableInfo(firstTable, firstColumns, firstForeignKeys, firstIndices);
                float minVolume = AudioTrack.getMinVolume();
                char c16 = (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                int i32 = AndroidCharacter.getMirror('0') + 923;
                int i33 = KeyEvent.normalizeMetaState(0) + 5;
                Object[] os15 = new Object[1];
                decodeChars(c16, i32, i33, os15);
                // TableInfo.read queries the open database for the table's real columns, foreign
                // keys and indices.
                TableInfo firstFound = TableInfo.read(database, ((String) os15[0]).intern());
                // On a mismatch the method returns at once and the remaining tables are not
                // checked.
                if (!firstExpected.equals(firstFound)) {
                    char c17 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
                    float complexToFloat2 = TypedValue.complexToFloat(0);
                    int i34 = 976 - (complexToFloat2 > 0.0F ? 1 : complexToFloat2 == 0.0F ? 0 : -1);
                    long globalActionKeyTimeout3 = ViewConfiguration.getGlobalActionKeyTimeout();
                    int i35 = (globalActionKeyTimeout3 < 0L ? -1 : globalActionKeyTimeout3 == 0L ? 0 : 1) + 85;
                    Object[] os16 = new Object[1];
                    decodeChars(c17, i34, i35, os16);
                    String prefix = ((String) os16[0]).intern();
                    String expectedText = String.valueOf(firstExpected);
                    char c18 = (char) KeyEvent.getDeadChar(0, 0);
                    double convertQuartSecToDecDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                    int i36 = (convertQuartSecToDecDegrees1 > 0.0 ? 1 : convertQuartSecToDecDegrees1 == 0.0 ? 0 : -1)
                            + 1062;
                    int i37 = 9 - TextUtils.indexOf("", "");
                    Object[] os17 = new Object[1];
                    decodeChars(c18, i36, i37, os17);
                    // The message joins a decoded prefix, the expected TableInfo text, a decoded
                    // separator and the found TableInfo text. A null found value shows as the text
                    // null through string concatenation.
                    String message = prefix + expectedText + ((String) os17[0]).intern() + firstFound;
                    // A false result with a message makes RoomOpenHelper refuse the schema and
                    // report this text.
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, message);
                    int i38 = sequenceStateA + 17;
                    sequenceStateB = i38 % 128;
                    if (i38 % 2 != 0) {
                        ((Object) null).hashCode();
                        throw null;
                    }
                    return result;
                }
                // The second table reuses keyColumn as its primary key and shares secondColumn and
                // sharedColumn with the first. Its capacity of 4 matches the four columns put into
                // it.
                HashMap<String, TableInfo.Column> secondColumns = new HashMap<>(4);
                secondColumns.put(keyColumn, new TableInfo.Column(keyColumn, columnType, true, 1, null, 1));
                char c17 = (char) Color.alpha(0);
                int i34 = (KeyEvent.getMaxKeyCode() >> 16) + 906;
                int i35 = 4 - (ViewConfiguration.getLongPressTimeout() >> 16);
                Object[] os16 = new Object[1];
                decodeChars(c17, i34, i35, os16);
                String secondTableType = ((String) os16[0]).intern();
                // The same column name as in the first table, but its type comes from a fresh
                // decode at a different offset.
                secondColumns.put(secondColumn, new TableInfo.Column(secondColumn, secondTableType, true, 0, null, 1));
                char c18 = (char) (20886 - View.resolveSize(0, 0));
                int i36 = 1071 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                long elapsedRealtime1 = SystemClock.elapsedRealtime();
                int i37 = (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1) + 12;
                Object[] os17 = new Object[1];
                decodeChars(c18, i36, i37, os17);
                String secondTableKey = ((String) os17[0]).intern();
                char c19 = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 20886);
                int i38 = 1071 - (ViewConfiguration.getEdgeSlop() >> 16);
                int i39 = 13 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                Object[] os18 = new Object[1];
                decodeChars(c19, i38, i39, os18);
                String secondTableName = ((String) os18[0]).intern();
                // As in the first table, the map key and the Column name are decoded separately
                // from overlapping parts of the source table.
                secondColumns.put(secondTableKey, new TableInfo.Column(secondTableName, columnType, true, 0, null, 1));
                secondColumns.put(sharedColumn, new TableInfo.Column(sharedColumn, columnType, true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> secondForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> secondIndices = new HashSet<>(0);
                long uptimeMillis = SystemClock.uptimeMillis();
                char c20 = (char) (63097 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1));
                int i40 = TextUtils.getOffsetAfter("", 0) + 1084;
                int i41 = 6 - View.resolveSize(0, 0);
                Object[] os19 = new Object[1];
                decodeChars(c20, i40, i41, os19);
                String secondTable = ((String) os19[0]).intern();
                // The expected name and the name read on the next lines come from separate decodes
                // with the same count, so they must agree for the check to pass.
                TableInfo secondExpected = new TableInfo(secondTable, secondColumns, secondForeignKeys, secondIndices);
                char c21 = (char) (TextUtils.indexOf("", '0', 0) + 63097);
                int i42 = 1084 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                int i43 = ExpandableListView.getPackedPositionType(0L) + 6;
                Object[] os20 = new Object[1];
                decodeChars(c21, i42, i43, os20);
                TableInfo secondFound = TableInfo.read(database, ((String) os20[0]).intern());
                if (!secondExpected.equals(secondFound)) {
                    char c22 = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
                    int i44 = 1090 - View.resolveSizeAndState(0, 0, 0);
                    int i45 = 88 - Color.green(0);
                    Object[] os21 = new Object[1];
                    decodeChars(c22, i44, i45, os21);
                    String prefix = ((String) os21[0]).intern();
                    String expectedText = String.valueOf(secondExpected);
                    char c23 = (char) Gravity.getAbsoluteGravity(0, 0);
                    int i46 = 1062 - (KeyEvent.getMaxKeyCode() >> 16);
                    int i47 = 9 - (ViewConfiguration.getTapTimeout() >> 16);
                    Object[] os22 = new Object[1];
                    decodeChars(c23, i46, i47, os22);
                    String message = prefix + expectedText + ((String) os22[0]).intern() + secondFound;
                    // The second table's mismatch message is built in the same prefix, expected,
                    // separator, found pattern as the first.
                    return new RoomOpenHelper.ValidationResult(false, message);
                }
                // The third table has the same four-column shape as the second: the shared primary
                // key, secondColumn with its own type, one table-specific column and sharedColumn.
                HashMap<String, TableInfo.Column> thirdColumns = new HashMap<>(4);
                thirdColumns.put(keyColumn, new TableInfo.Column(keyColumn, columnType, true, 1, null, 1));
                char c22 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
                int i44 = 906 - (KeyEvent.getMaxKeyCode() >> 16);
                int i45 = 4 - (ViewConfiguration.getScrollBarSize() >> 8);
                Object[] os21 = new Object[1];
                decodeChars(c22, i44, i45, os21);
                String thirdTableType = ((String) os21[0]).intern();
                thirdColumns.put(secondColumn, new TableInfo.Column(secondColumn, thirdTableType, true, 0, null, 1));
                char c23 = (char) (Color.alpha(0) + 20886);
                int i46 = 1071 - ExpandableListView.getPackedPositionGroup(0L);
                int i47 = 13 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
                Object[] os22 = new Object[1];
                decodeChars(c23, i46, i47, os22);
                String thirdTableKey = ((String) os22[0]).intern();
                char c24 = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 20886);
                // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which is -16777216 as an int, so
                // the offset is -16776145 + 16777216 = 1071, the same offset the other tables use.
                int i48 = -16776145 - Color.rgb(0, 0, 0);
                double convertQuartSecToDecDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                int i49 = (convertQuartSecToDecDegrees1 > 0.0 ? 1 : convertQuartSecToDecDegrees1 == 0.0 ? 0 : -1) + 13;
                Object[] os23 = new Object[1];
                decodeChars(c24, i48, i49, os23);
                String thirdTableName = ((String) os23[0]).intern();
                thirdColumns.put(thirdTableKey, new TableInfo.Column(thirdTableName, columnType, true, 0, null, 1));
                thirdColumns.put(sharedColumn, new TableInfo.Column(sharedColumn, columnType, true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> thirdForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> thirdIndices = new HashSet<>(0);
                char c25 = (char) (ExpandableListView.getPackedPositionGroup(0L) + 492);
                int i50 = TextUtils.getOffsetAfter("", 0) + 1178;
                int i51 = 12 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                Object[] os24 = new Object[1];
                decodeChars(c25, i50, i51, os24);
                String thirdTable = ((String) os24[0]).intern();
                // The last TableInfo that is compared. After it only the success result is left.
                TableInfo thirdExpected = new TableInfo(thirdTable, thirdColumns, thirdForeignKeys, thirdIndices);
                char c26 = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 492);
                int i52 = View.MeasureSpec.makeMeasureSpec(0, 0) + 1178;
                int i53 = TextUtils.indexOf("", "", 0) + 12;
                Object[] os25 = new Object[1];
                decodeChars(c26, i52, i53, os25);
                TableInfo thirdFound = TableInfo.read(database, ((String) os25[0]).intern());
                // Mismatch handling is the same as for the first table: a decoded prefix, the
                // expected text, a separator and the found text.
                if (!thirdExpected.equals(thirdFound)) {
                    char c27 = (char) (TextUtils.lastIndexOf("", '0') + 9858);
                    int i54 = ExpandableListView.getPackedPositionChild(0L) + 1191;
                    int i55 = View.MeasureSpec.getSize(0) + 100;
                    Object[] os26 = new Object[1];
                    decodeChars(c27, i54, i55, os26);
                    String prefix = ((String) os26[0]).intern();
                    String expectedText = String.valueOf(thirdExpected);
                    long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
                    char c28 = (char) (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1);
                    int i56 = 1062 - TextUtils.getOffsetAfter("", 0);
                    int i57 = View.combineMeasuredStates(0, 0) + 9;
                    Object[] os27 = new Object[1];
                    decodeChars(c28, i56, i57, os27);
                    String message = prefix + expectedText + ((String) os27[0]).intern() + thirdFound;
                    RoomOpenHelper.ValidationResult result = new RoomOpenHelper.ValidationResult(false, message);
                    int i58 = sequenceStateB + 47;
                    sequenceStateA = i58 % 128;
                    if (i58 % 2 == 0) {
                        throw null;
                    }
                    return result;
                }
                // Reached only when all three tables match. The null message goes with a
                // successful result.
                return new RoomOpenHelper.ValidationResult(true, null);
            }

            // Rebuilds a reflected method name from the key byte table into result[0].
            private static void decodeMethodName(byte seed, short offset, int lengthCode, Object[] result) {
                // The running value starts at seed + 107. Each later output byte subtracts the
                // next table byte from it.
                int i2 = seed + 107;
                // The output holds 1 - 3 * lengthCode bytes. With lengthCode 0 the result is one
                // character long and no table entry is read, while lengthCode -1 would give four
                // bytes from three table reads.
                int i3 = lengthCode * 3;
                byte[] table = keyBytes;
                // Table reading starts at index 4 - 2 * offset, so offset 0 starts at entry 4.
                int i4 = 4 - offset * 2;
                // A positive lengthCode would give a negative size here and throw
                // NegativeArraySizeException. Every caller in this class passes 0.
                byte[] bytes = new byte[1 - i3];
                int i5 = 0 - i3;
                int i6 = -1;
                if (table == null) {
                    int i7 = i4;
                    i7++;
                    i2 += -i4;
                    i4 = i7;
                    i6 = -1;
                }
                // Each pass writes the running value and then stops or reads the next table byte.
                // The loop ends right after writing the byte whose index equals -3 * lengthCode.
                while (true) {
                    i6++;
                    bytes[i6] = (byte) i2;
                    if (i6 == i5) {
                        // The String constructor that takes a high byte of 0 maps every byte to
                        // the char of the same unsigned value.
                        result[0] = new String(bytes, 0);
                        return;
                    }
                    byte b2 = table[i4];
                    i4++;
                    i2 += -b2;
                }
            }

            static void initDelegateStaticData() {
                // Called from the static block after keyIndex has been set to 0, so 121 is the
                // value that lasts.
                keyBytes = new byte[]{};
                keyIndex = 121;
            }
        };
        // The decoded identity hash and legacy hash go to RoomOpenHelper, which uses them to check
        // that the file holds the expected schema.
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int i2 = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 31;
        byte b1 = (byte) (69 - ExpandableListView.getPackedPositionGroup(0L));
        Object[] os = new Object[1];
        decodeString(i2, "",
                b1, os);
        String identityHash = ((String) os[0]).intern();
        int i3 = 32 - TextUtils.getTrimmedLength("");
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        byte b2 = (byte) ((convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1) + 98);
        Object[] os1 = new Object[1];
        decodeString(i3, "", b2, os1);
        String legacyHash = ((String) os1[0]).intern();
        // RoomOpenHelper joins the delegate's create, drop, open, migrate and validate hooks to
        // the open-helper lifecycle using the configuration's migrations.
        RoomOpenHelper helper = new RoomOpenHelper(configuration, delegate, identityHash, legacyHash);
        // The helper gets the configured context, name and RoomOpenHelper callback. A null name
        // gives an in-memory database under the SupportSQLiteOpenHelper contract.
        SupportSQLiteOpenHelper.Configuration openConfiguration = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name).callback(helper).build();
        // The factory from the configuration builds the concrete helper, so the SQLite
        // implementation in use is chosen by whoever built the configuration.
        SupportSQLiteOpenHelper openHelper = configuration.sqliteOpenHelperFactory.create(openConfiguration);
        int i4 = flowCounterA + 11;
        flowCounterB = i4 % 128;
        if (i4 % 2 == 0) {
            throw null;
        }
        return openHelper;
    }

    // Block-decrypts the packed int pairs and stores the first length chars in result[0].
    private static void decryptIntArray(int[] encrypted, int length, Object[] result) {
        // An empty input returns at once, before any cipher state or reflected call.
        if (encrypted.length == 0) { result[0] = ""; return; }
        try {
            int i2 = 2 % 2;
            // BlockCipher holds the two 32-bit halves and the block position. Its index moves only
            // through the reflected call made after each block.
            BlockCipher blockCipher = new BlockCipher();
            char[] ch2 = new char[4];
            // Each input int yields two output chars, so out has room for twice as many chars as
            // there are encrypted entries.
            char[] out = new char[encrypted.length * 2];
            // Key preparation passes every source entry through a reflected int-to-int mapping.
            // The length of the mapped array sets the number of round keys.
            int[] mappedKey = roundKeySource;
            Throwable failure;
            decode: {
                if (mappedKey != null) {
                    int i4 = decodeCounterA + 83;
                    decodeCounterB = i4 % 128;
                    int mapLength;
                    int[] transformed;
                    // Both branches make the same array. Only the counter update before them
                    // differs.
                    if (i4 % 2 == 0) {
                        mapLength = mappedKey.length;
                        transformed = new int[mapLength];
                    } else {
                        mapLength = mappedKey.length;
                        transformed = new int[mapLength];
                    }
                    // Entries are mapped one at a time. A reflected failure stops key preparation
                    // and is rethrown after the labelled block.
                    for (int i5 = 0; i5 < mapLength; i5++) {
                        int i6 = mappedKey[i5];
                        int intValue;
                        try {
                            Object[] os1 = {i6};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                float length1 = PointF.length(0.0F, 0.0F);
                                Class c1 = (Class) ReflectionCache.loadClass(866
                                        - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                        35 - (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1),
                                        (char) (43571 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                                byte b1 = (byte) 0;
                                Object[] os2 = new Object[1];
                                decodeAsciiString(b1, (byte) (b1 | 0xa), b1, os2);
                                method = c1.getMethod((String) os2[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, os1);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        transformed[i5] = intValue;
                    }
                    mappedKey = transformed;
                }
                // roundKeys is sized from the mapped key. The copy below fills it from a second,
                // separate mapping pass over roundKeySource.
                int keyLength = mappedKey.length;
                int[] roundKeys = new int[keyLength];
                // roundKeySource is mapped again through the same cached method, and this second
                // result is what gets copied into roundKeys.
                int[] base = roundKeySource;
                if (base != null) {
                    int baseLength = base.length;
                    int[] transformed2 = new int[baseLength];
                    for (int i4 = 0; i4 < baseLength; i4++) {
                        int i5 = base[i4];
                        int intValue;
                        try {
                            Object[] os1 = {i5};
                            Object method = ReflectionCache.methods.get(1145060368);
                            if (method == null) {
                                Class c1 = (Class) ReflectionCache.loadClass(865
                                        - (ViewConfiguration.getKeyRepeatTimeout() >> 16),
                                        34 - TextUtils.lastIndexOf("", '0'),
                                        (char) (View.MeasureSpec.getMode(0) + 43571));
                                byte b1 = (byte) 0;
                                Object[] os2 = new Object[1];
                                decodeAsciiString(b1, (byte) (b1 | 0xa), b1, os2);
                                method = c1.getMethod((String) os2[0], int.class);
                                ReflectionCache.methods.put(1145060368, method);
                            }
                            intValue = (Integer) ((Method) method).invoke(null, os1);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        transformed2[i4] = intValue;
                    }
                    base = transformed2;
                }
                // Copies keyLength entries. The source and the mapped base are the same length, so
                // the copy never reads past the end.
                System.arraycopy(base, 0, roundKeys, 0, keyLength);
                // The block position starts at zero. Each block reads two encrypted entries
                // starting there.
                blockCipher.index = 0;
                int i4 = decodeCounterB + 125;
                decodeCounterA = i4 % 128;
                int i5 = i4 % 2;
                blocks: while (true) {
                    // Each block reads encrypted[index + 1], so an input whose last block lacks
                    // its second int throws ArrayIndexOutOfBoundsException, which the outer catch
                    // rethrows.
                    if (blockCipher.index < encrypted.length) {
                        int i6 = decodeCounterB + 13;
                        decodeCounterA = i6 % 128;
                        int i7 = i6 % 2;
                        // Each 32-bit entry is split into its high and low 16 bits. The char cast
                        // drops any sign extension from the arithmetic shift.
                        ch2[0] = (char) (encrypted[blockCipher.index] >> 16);
                        ch2[1] = (char) encrypted[blockCipher.index];
                        ch2[2] = (char) (encrypted[blockCipher.index + 1] >> 16);
                        ch2[3] = (char) encrypted[blockCipher.index + 1];
                        // Chars widen to non-negative ints, so the halves join back exactly. For
                        // 0x87654321 the parts are 0x8765 and 0x4321, and (0x8765 << 16) + 0x4321
                        // wraps back to 0x87654321.
                        blockCipher.left = (ch2[0] << 16) + ch2[1];
                        blockCipher.right = (ch2[2] << 16) + ch2[3];
                        // expandKey is called on the same roundKeys array before the rounds and
                        // again after each block, so every block sees whatever it leaves there.
                        BlockCipher.expandKey(roundKeys);
                        int i8 = decodeCounterB + 15;
                        decodeCounterA = i8 % 128;
                        int i9 = i8 % 2;
                        // Sixteen Feistel-style rounds: the left half is XORed with round key i
                        // and put through roundFunction, a reflected call combines the result with
                        // the cipher state, and the halves then shift, so the new value becomes
                        // the right half.
                        for (int i10 = 0; i10 < 16; i10++) {
                            blockCipher.left ^= roundKeys[i10];
                            int mixed = BlockCipher.roundFunction(blockCipher.left);
                            int intValue;
                            try {
                                Object[] os1 = new Object[4];
                                // The cipher object fills three argument slots around the mixed
                                // value, in the order of the reflected parameter list: object,
                                // int, object, object.
                                os1[3] = blockCipher;
                                os1[2] = blockCipher;
                                os1[1] = mixed;
                                os1[0] = blockCipher;
                                Object method = ReflectionCache.methods.get(-416496421);
                                if (method == null) {
                                    Class c2 = (Class) ReflectionCache.loadClass(1534
                                            - ImageFormat.getBitsPerPixel(0), 34 - TextUtils.indexOf("", '0'),
                                            (char) View.MeasureSpec.getSize(0));
                                    byte b1 = (byte) 0;
                                    Object[] os2 = new Object[1];
                                    decodeAsciiString(b1, (byte) (b1 | 0xb), b1, os2);
                                    method = c2.getMethod((String) os2[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.methods.put(-416496421, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, os1);
                            } catch (Throwable error) {
                                failure = error;
                                break blocks;
                            }
                            // The old right half becomes the left, and the reflected result
                            // becomes the new right for the next round.
                            blockCipher.left = blockCipher.right;
                            blockCipher.right = intValue;
                        }
                        // After the last round the halves are swapped back and then XORed with
                        // round keys 16 and 17 to finish the block.
                        int swap = blockCipher.left;
                        blockCipher.left = blockCipher.right;
                        blockCipher.right = swap;
                        blockCipher.right ^= roundKeys[16];
                        blockCipher.left ^= roundKeys[17];
                        int leftCopy = blockCipher.left;
                        int rightCopy = blockCipher.right;
                        // The unsigned shift and the char cast keep the top 16 bits of each half,
                        // giving four output chars per block.
                        ch2[0] = (char) (blockCipher.left >>> 16);
                        ch2[1] = (char) blockCipher.left;
                        ch2[2] = (char) (blockCipher.right >>> 16);
                        ch2[3] = (char) blockCipher.right;
                        BlockCipher.expandKey(roundKeys);
                        // Output chars are written at index * 2 onward, so a block read at
                        // position p fills out[2p] to out[2p + 3].
                        out[blockCipher.index * 2] = ch2[0];
                        out[blockCipher.index * 2 + 1] = ch2[1];
                        out[blockCipher.index * 2 + 2] = ch2[2];
                        out[blockCipher.index * 2 + 3] = ch2[3];
                        // The reflected call gets the cipher object twice and moves
                        // blockCipher.index on to the next block. A failure here ends the loop
                        // with failure set.
                        try {
                            Object[] os1 = new Object[2];
                            os1[1] = blockCipher;
                            os1[0] = blockCipher;
                            Object method = ReflectionCache.methods.get(-1097717680);
                            if (method == null) {
                                Class c3 = (Class) ReflectionCache.loadClass((android.os.Process.getThreadPriority(0)
                                        + 20 >> 6) + 1925, 36 - (android.os.Process.myTid() >> 22),
                                        (char) (13164 - AndroidCharacter.getMirror('0')));
                                byte b1 = (byte) 0;
                                Object[] os2 = new Object[1];
                                decodeAsciiString(b1, (byte) (b1 | 0xc), b1, os2);
                                method = c3.getMethod((String) os2[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, os1);
                            continue;
                        } catch (Throwable error) {
                            failure = error;
                            break;
                        }
                    }
                    // Only the first length chars are kept. A length beyond out's size throws
                    // StringIndexOutOfBoundsException, and the outer catch rethrows it.
                    result[0] = new String(out, 0, length);
                    return;
                }
            }
            // As in decodeChars, the cause of a reflected InvocationTargetException is rethrown in
            // place of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        int i1 = 2 % 2;
        // No shadow tables and no views are registered, so the tracker watches only the three
        // named tables.
        HashMap<String, String> shadowTables = new HashMap<>(0);
        HashMap<String, Set<String>> viewTables = new HashMap<>(0);
        // Three observed table names are built: the first with decodeString and the other two with
        // decryptIntArray.
        String[] tableNames = new String[3];
        int i2 = TextUtils.indexOf("", '0') + 6;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        byte b1 = (byte) (21 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
        Object[] os = new Object[1];
        decodeString(i2, "", b1, os);
        tableNames[0] = ((String) os[0]).intern();
        int[] encoded = {};
        int i3 = 5 - ImageFormat.getBitsPerPixel(0);
        Object[] os1 = new Object[1];
        decryptIntArray(encoded, i3, os1);
        tableNames[1] = ((String) os1[0]).intern();
        int[] encoded1 = {};
        // Color.alpha(0) is 0, so this table name is decoded to 12 characters.
        int i4 = 12 - Color.alpha(0);
        Object[] os2 = new Object[1];
        decryptIntArray(encoded1, i4, os2);
        tableNames[2] = ((String) os2[0]).intern();
        // The tracker records changes on these names, so they must match the tables that exist for
        // observers to be notified.
        InvalidationTracker tracker = new InvalidationTracker(this, shadowTables, viewTables, tableNames);
        int i5 = flowCounterB + 89;
        flowCounterA = i5 % 128;
        if (i5 % 2 != 0) {
            int i6 = 47 / 0;
        }
        return tracker;
    }

    @Override
    public void clearAllTables() {
        int i1 = 2 % 2;
        // Room's assertNotMainThread throws when called on the main thread unless main-thread
        // queries are allowed.
        super.assertNotMainThread();
        SupportSQLiteDatabase writableDatabase = super.getOpenHelper().getWritableDatabase();
        try {
            // The three clearing statements run inside one transaction, so either all of them take
            // effect or none do.
            super.beginTransaction();
            int[] encoded = {};
            int i2 = 19 - (ViewConfiguration.getTapTimeout() >> 16);
            Object[] os = new Object[1];
            // Each statement's length comes from a platform value folded into a constant, and the
            // text is produced by decryptIntArray.
            decryptIntArray(encoded, i2, os);
            writableDatabase.execSQL(((String) os[0]).intern());
            int[] encoded1 = {};
            int i3 = 20 - TextUtils.indexOf("", "", 0);
            Object[] os1 = new Object[1];
            decryptIntArray(encoded1, i3, os1);
            writableDatabase.execSQL(((String) os1[0]).intern());
            int[] encoded2 = {};
            int i4 = (android.os.Process.myPid() >> 22) + 26;
            Object[] os2 = new Object[1];
            decryptIntArray(encoded2, i4, os2);
            writableDatabase.execSQL(((String) os2[0]).intern());
            // The transaction is marked successful only after all three statements finish. An
            // exception before this point leaves it unmarked.
            super.setTransactionSuccessful();
        } catch (Throwable failure) {
            // Ending a transaction that was never marked successful rolls back every statement run
            // since beginTransaction.
            super.endTransaction();
            // Character.getMirror leaves '0' unchanged, so this length is 48 - 21 = 27, the same
            // length the success path decodes.
            int i2 = AndroidCharacter.getMirror('0') - 21;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            byte b1 = (byte) (15 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
            Object[] os = new Object[1];
            decodeString(i2, "",
                    b1, os);
            // The query's cursor is closed at once, so only the query's side effect is wanted and
            // not its rows.
            writableDatabase.query(((String) os[0]).intern()).close();
            // When clearAllTables runs inside an outer transaction, inTransaction is still true
            // after endTransaction, and the extra statement is skipped.
            if (!writableDatabase.inTransaction()) {
                int i3 = TextUtils.lastIndexOf("", '0', 0) + 7;
                byte b2 = (byte) (31 - Color.alpha(0));
                Object[] os1 = new Object[1];
                decodeString(i3, "", b2, os1);
                writableDatabase.execSQL(((String) os1[0]).intern());
                int i4 = flowCounterA + 51;
                flowCounterB = i4 % 128;
                if (i4 % 2 == 0) {
                    int i5 = 5 % 3;
                }
            }
            // The original failure is rethrown after the cleanup, so callers still see why
            // clearing failed.
            throw failure;
        }
        // Commits the marked transaction. The same query and the same conditional statement then
        // run as on the failure path.
        super.endTransaction();
        int i2 = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 27;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        byte b1 = (byte) (15 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        Object[] os = new Object[1];
        decodeString(i2, "",
                b1, os);
        writableDatabase.query(((String) os[0]).intern()).close();
        // The follow-up statement runs only when no enclosing transaction remains open.
        if (!writableDatabase.inTransaction()) {
            int i3 = flowCounterA + 25;
            flowCounterB = i3 % 128;
            Object statement;
            // Both branches decode the statement with different argument expressions, chosen by
            // the parity of the updated counter.
            if (i3 % 2 == 0) {
                int i4 = 75 >>> View.resolveSizeAndState(1, 1, 1);
                byte b2 = (byte) (122 - Drawable.resolveOpacity(1, 0));
                Object[] os1 = new Object[1];
                decodeString(i4, "", b2, os1);
                statement = os1[0];
            } else {
                int i4 = 6 - View.resolveSizeAndState(0, 0, 0);
                byte b2 = (byte) (Drawable.resolveOpacity(0, 0) + 31);
                Object[] os1 = new Object[1];
                decodeString(i4, "", b2, os1);
                statement = os1[0];
            }
            // Runs the statement decoded by whichever branch was taken. The method then returns,
            // with any transaction already ended.
            writableDatabase.execSQL(((String) statement).intern());
            return;
        }
    }

    // Decodes a pair-substituted string of the given length into result[0].
    private static void decodeString(int length, String str, byte b6, Object[] result) {
        if ("".equals(str)) { result[0] = ""; return; }
        try {
            int i2 = 2 % 2;
            Object chars;
            // A null str leaves ch2 null, so the first read of a character throws
            // NullPointerException, which the outer catch rethrows.
            if (str != null) {
                int i3 = decodeCounterB + 3;
                decodeCounterA = i3 % 128;
                if (i3 % 2 != 0) {
                    chars = str.toCharArray();
                    int i4 = 97 / 0;
                } else {
                    chars = str.toCharArray();
                }
            } else {
                chars = str;
            }
            char[] ch2 = (char[]) chars;
            // CipherState carries the pair position and the row and column values that the
            // reflected helpers fill in for each pair.
            CipherState cipherState = new CipherState();
            // The grid is copied through the reflected char mapping before use. The original table
            // is never changed, because the mapped copy replaces only the local reference.
            char[] transformed = substitutionTable;
            Throwable failure;
            decode: {
                if (transformed != null) {
                    int mapLength = transformed.length;
                    char[] mapped = new char[mapLength];
                    int i3 = 0;
                    while (i3 < mapLength) {
                        char c2 = transformed[i3];
                        char charValue;
                        try {
                            Object[] os1 = {(int) c2};
                            Object method = ReflectionCache.methods.get(-1245877677);
                            if (method == null) {
                                Class c3 = (Class) ReflectionCache.loadClass(935 - KeyEvent.getDeadChar(0, 0),
                                        35 - View.resolveSizeAndState(0, 0, 0),
                                        (char) (ImageFormat.getBitsPerPixel(0) + 1));
                                byte b2 = (byte) 0;
                                byte b3 = (byte) nameTable[0];
                                Object[] os2 = new Object[1];
                                decodeAsciiString(b2, b3, b2, os2);
                                method = c3.getMethod((String) os2[0], int.class);
                                ReflectionCache.methods.put(-1245877677, method);
                            }
                            // The reflected method takes an int and returns a Character, which is
                            // unboxed into the mapped grid.
                            charValue = (Character) ((Method) method).invoke(null, os1);
                        } catch (Throwable error) {
                            failure = error;
                            break decode;
                        }
                        mapped[i3] = charValue;
                        i3++;
                        int i4 = decodeCounterA + 109;
                        decodeCounterB = i4 % 128;
                        int i5 = i4 % 2;
                    }
                    transformed = mapped;
                }
                // The key goes through the same mapping. The result, charValue, is the grid width
                // in every index and modulo below.
                char key = substitutionKey;
                char charValue;
                try {
                    Object[] os1 = {(int) key};
                    Object method = ReflectionCache.methods.get(-1245877677);
                    if (method == null) {
                        Class c2 = (Class) ReflectionCache.loadClass(ExpandableListView.getPackedPositionType(0L)
                                + 935, 34 - TextUtils.indexOf("", '0'), (char) (ViewConfiguration.getTouchSlop() >> 8));
                        byte b2 = (byte) 0;
                        byte b3 = (byte) nameTable[0];
                        Object[] os2 = new Object[1];
                        decodeAsciiString(b2, b3, b2, os2);
                        method = c2.getMethod((String) os2[0], int.class);
                        ReflectionCache.methods.put(-1245877677, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, os1);
                } catch (Throwable error) {
                    failure = error;
                    break decode;
                }
                // The output is as long as the requested length, which must not exceed the input's
                // length or reading ch2 throws.
                char[] out = new char[length];
                int i3;
                // With an odd length, the last character is taken out of the pairing and only
                // shifted down by b6. For length 7, positions 0 to 5 are paired and position 6 is
                // shifted alone.
                if (length % 2 != 0) {
                    int i4 = decodeCounterB + 71;
                    decodeCounterA = i4 % 128;
                    int i5 = i4 % 2;
                    i3 = length - 1;
                    out[i3] = (char) (ch2[i3] - b6);
                } else {
                    i3 = length;
                }
                // Pairing runs only when at least two characters remain. For a length of 1, only
                // the single shifted character and the final XOR apply.
                if (i3 > 1) {
                    int i4 = decodeCounterA + 5;
                    decodeCounterB = i4 % 128;
                    int i5 = i4 % 2;
                    cipherState.pos = 0;
                    while (cipherState.pos < i3) {
                        int i6 = decodeCounterB + 107;
                        decodeCounterA = i6 % 128;
                        pair: {
                            if (i6 % 2 != 0) {
                                cipherState.first = ch2[cipherState.pos];
                                cipherState.second = ch2[cipherState.pos];
                                if (cipherState.first == cipherState.second) {
                                    out[cipherState.pos] = (char) (cipherState.first - b6);
                                    out[cipherState.pos + 1] = (char) (cipherState.second - b6);
                                    break pair;
                                }
                            } else {
                                // The normal path reads two neighbouring characters as one pair.
                                cipherState.first = ch2[cipherState.pos];
                                cipherState.second = ch2[cipherState.pos + 1];
                                // A pair of equal characters is not looked up in the grid. Both
                                // are only shifted down by b6.
                                if (cipherState.first == cipherState.second) {
                                    out[cipherState.pos] = (char) (cipherState.first - b6);
                                    out[cipherState.pos + 1] = (char) (cipherState.second - b6);
                                    break pair;
                                }
                            }
                            int intValue;
                            try {
                                // Thirteen arguments alternate between the state object and the
                                // width, in the exact order of the reflected parameter list. The
                                // helper returns a value compared with col1 below.
                                Object[] os1 = new Object[13];
                                os1[12] = cipherState;
                                os1[11] = (int) charValue;
                                os1[10] = cipherState;
                                os1[9] = cipherState;
                                os1[8] = (int) charValue;
                                os1[7] = cipherState;
                                os1[6] = cipherState;
                                os1[5] = (int) charValue;
                                os1[4] = cipherState;
                                os1[3] = cipherState;
                                os1[2] = (int) charValue;
                                os1[1] = cipherState;
                                os1[0] = cipherState;
                                Object method = ReflectionCache.methods.get(811414467);
                                if (method == null) {
                                    int i7 = (ViewConfiguration.getTouchSlop() >> 8) + 449;
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class c2 = (Class) ReflectionCache.loadClass(i7,
                                            43 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                            (char) (21036 - (ViewConfiguration.getTapTimeout() >> 16)));
                                    byte b2 = (byte) 0;
                                    byte b3 = (byte) (b2 + 2);
                                    Object[] os2 = new Object[1];
                                    decodeAsciiString(b2, b3, (byte) (b3 - 2), os2);
                                    method = c2.getMethod((String) os2[0], Object.class, Object.class, int.class,
                                            Object.class, Object.class, int.class, Object.class, Object.class,
                                            int.class, Object.class, Object.class, int.class, Object.class);
                                    ReflectionCache.methods.put(811414467, method);
                                }
                                intValue = (Integer) ((Method) method).invoke(null, os1);
                            } catch (Throwable error) {
                                failure = error;
                                break decode;
                            }
                            // The helper's result decides the case. When it equals col1, a second
                            // reflected helper supplies the first output index and the second is
                            // computed directly.
                            if (intValue == cipherState.col1) {
                                int intValue1;
                                try {
                                    Object[] os1 = new Object[11];
                                    os1[10] = cipherState;
                                    os1[9] = (int) charValue;
                                    os1[8] = cipherState;
                                    os1[7] = (int) charValue;
                                    os1[6] = (int) charValue;
                                    os1[5] = cipherState;
                                    os1[4] = cipherState;
                                    os1[3] = (int) charValue;
                                    os1[2] = (int) charValue;
                                    os1[1] = cipherState;
                                    os1[0] = cipherState;
                                    Object method = ReflectionCache.methods.get(-2055731456);
                                    if (method == null) {
                                        Class c2 = (Class) ReflectionCache.loadClass(TextUtils.getCapsMode("", 0,
                                                0) + 1535, (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35,
                                                (char) View.resolveSizeAndState(0, 0, 0));
                                        byte b2 = (byte) 0;
                                        byte b3 = (byte) b2;
                                        Object[] os2 = new Object[1];
                                        decodeAsciiString(b2, b3, (byte) b3, os2);
                                        method = c2.getMethod((String) os2[0], Object.class, Object.class, int.class,
                                                int.class, Object.class, Object.class, int.class, int.class,
                                                Object.class, int.class, Object.class);
                                        ReflectionCache.methods.put(-2055731456, method);
                                    }
                                    intValue1 = (Integer) ((Method) method).invoke(null, os1);
                                } catch (Throwable error) {
                                    failure = error;
                                    break decode;
                                }
                                // The grid is row-major, so a cell's index is row * width +
                                // column. With width 5, row 2 and column 3 give 13.
                                int i7 = cipherState.row2 * charValue + cipherState.col1;
                                out[cipherState.pos] = transformed[intValue1];
                                out[cipherState.pos + 1] = transformed[i7];
                            } else if (cipherState.row1 == cipherState.row2) {
                                cipherState.col2 = (cipherState.col2 + charValue - 1) % charValue;
                                cipherState.col1 = (cipherState.col1 + charValue - 1) % charValue;
                                int i7 = cipherState.row1 * charValue + cipherState.col2;
                                int i8 = cipherState.row2 * charValue + cipherState.col1;
                                out[cipherState.pos] = transformed[i7];
                                out[cipherState.pos + 1] = transformed[i8];
                            } else {
                                // Otherwise each output character is read from the grid at the row
                                // and column held in the state for its position.
                                int i7 = cipherState.row1 * charValue + cipherState.col1;
                                int i8 = cipherState.row2 * charValue + cipherState.col2;
                                out[cipherState.pos] = transformed[i7];
                                out[cipherState.pos + 1] = transformed[i8];
                            }
                        }
                        // Every pass consumes two characters, including the equal-pair shortcut,
                        // so pos always lands on the next pair.
                        cipherState.pos += 2;
                    }
                }
                // Every output character, including an odd trailing one, is XORed with 0x359a
                // after the substitution step.
                for (int i4 = 0; i4 < length; i4++) {
                    out[i4] ^= 0x359a;
                }
                result[0] = new String(out);
                return;
            }
            // Reflected failures are unwrapped to their cause before rethrowing, as in the other
            // decoders.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public SegmentDao getSettingsStore() {
        // Double-checked lazy creation: the volatile read returns quickly once the DAO exists, and
        // the synchronized second check makes sure only one instance is ever assigned per
        // database.
        if (eventDao != null) {
            return eventDao;
        }
        SegmentDao segmentDao;
        // Locking on the database instance makes the three DAO getters share one monitor, so they
        // never build instances at the same time.
        synchronized (this) {
            if (eventDao == null) {
                eventDao = new RecordDao3(this);
            }
            // Returns a local copy of the field so the result does not depend on a second volatile
            // read.
            segmentDao = eventDao;
        }
        return segmentDao;
    }

    @Override
    public EventDao getEventStore() {
        if (this.configDao != null) {
            return this.configDao;
        }
        EventDao eventDao;
        synchronized (this) {
            if (this.configDao == null) {
                // Created at most once per database object. Every later call returns this same
                // instance.
                this.configDao = new RecordDao(this);
            }
            eventDao = this.configDao;
        }
        return eventDao;
    }

    @Override
    public RowDao getSessionStore() {
        if (this.logDao != null) {
            return this.logDao;
        }
        RowDao rowDao;
        synchronized (this) {
            if (this.logDao == null) {
                // The session store is built with the database instance, like the other two DAOs.
                this.logDao = new TransactionDaoImpl(this);
            }
            rowDao = this.logDao;
        }
        return rowDao;
    }

    static List callbacksForDrop(MepCrashlyticsDatabase_Impl impl) {
        // The tag values and the current time, truncated to int, are passed along, but dispatch
        // reads only the instance in the array.
        return (List) dispatch(new Object[]{impl}, 333814065, -333814065, (int) System.currentTimeMillis());
    }

    static void initStaticData() {
        // Runs from the static block. nameSeed is assigned here as well.
        nameTable = new byte[]{};
        nameSeed = 244;
    }

    // Rebuilds a reflected method name from the name byte table into result[0].
    private static void decodeAsciiString(int offset, int seed, byte lengthCode, Object[] result) {
        // The output holds 1 - 4 * lengthCode bytes. With lengthCode 0 the name is one character
        // long and no table entry is read, while lengthCode -1 would give five bytes from four
        // table reads.
        int i3 = lengthCode * 4;
        // The first output byte is 111 - seed. Each later byte adds the next table entry to the
        // previous value.
        int i4 = 111 - seed;
        byte[] table = nameTable;
        // Table reading starts at entry offset * 4 + 4, so offset 0 starts at entry 4.
        int i5 = offset * 4 + 4;
        // A positive lengthCode would give a negative array size and throw
        // NegativeArraySizeException. Every caller in this class passes 0.
        byte[] bytes = new byte[1 - i3];
        int i6 = 0 - i3;
        int i7;
        if (table == null) {
            int i8 = i5;
            i8++;
            i7 = 0;
            i4 = i5 + i6;
            i5 = i8;
        } else {
            i7 = 0;
        }
        while (true) {
            // Writes the running value, and stops right after the byte whose index equals -4 *
            // lengthCode.
            bytes[i7] = (byte) i4;
            if (i7 == i6) {
                result[0] = new String(bytes, 0);
                return;
            }
            i7++;
            byte b2 = table[i5];
            i5++;
            // Adding a signed table byte can go above 127 or below -128. Only the low eight bits
            // survive the byte cast when the value is written.
            i4 = b2 + i4;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so checked throwables pass through
        // undeclared. The RuntimeException return type lets callers write throw sneakyThrow(x),
        // which tells the compiler the path ends there.
        throw (T) thrown;
    }
}
