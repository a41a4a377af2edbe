/*
 * Builds the app's HTTP stack for dependency injection: logging, header, auth, connectivity and
 * offline interceptors, a disk cache in a subdirectory of the context cache directory, and an
 * OkHttpClient that chains them. Some strings, namely that directory name and a preferences file
 * name and key, are rebuilt at run time by decodeString from static tables. It does this through
 * helper methods that are looked up by reflection and kept in ReflectionCache. The static
 * initializer loads those tables before any provider can run, and each provider also updates the
 * shared static counters.
 */
package com.pelvinex.android.vdca.app.di2;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.network.core.offline.OfflineInterceptor;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.network.AuthInterceptor;
import com.pelvinex.android.vdca.app.network.ClientBuilders;
import com.pelvinex.android.vdca.app.network.ConnectivityInterceptor;
import com.pelvinex.android.vdca.app.network.HeaderInterceptor;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import dagger.Module;
import dagger.Provides;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

@Module
public final class CoreModule {
    /**
     * Byte table that decodeName reads its name bytes from; initByteTable sets it.
     */
    private static byte[] nameBytes = null;
    private static int initKey = 0;
    /**
     * Char table that decodeString reads from, starting at an offset the caller gives; loadTables
     * sets it.
     */
    private static char[] chars;
    /**
     * Passed unchanged to the reflective four-argument call for every position decoded.
     */
    private static long cipherKey;
    /**
     * Shared counters; each update stores a sum of non-negative values modulo 128, so after any
     * update each one holds a value from 0 to 127.
     */
    private static int counter10;
    private static int counter11;
    private static int counter;
    private static int counter3;

    static {
        // decodeName needs its byte table and decodeString needs the char table and key, so both
        // are filled here once, at class initialization, before any provider can call them.
        initByteTable();
        counter10 = 0;
        counter11 = 1;
        counter = 0;
        counter3 = 1;
        loadTables();
        ViewConfiguration.getLongPressTimeout();
        ImageFormat.getBitsPerPixel(0);
        ViewConfiguration.getEdgeSlop();
        KeyEvent.getDeadChar(0, 0);
        SystemClock.elapsedRealtime();
        View.resolveSizeAndState(0, 0, 0);
        // With counter at 0, counter3 becomes 93 here; if no other provider runs first,
        // provideOkHttpClient then sets counter to (93 + 83) % 128 = 48.
        int next = counter + 93;
        counter3 = next % 128;
        int parity = next % 2;
    }

    @Provides
    public OkHttpClient provideOkHttpClient(Context context, AuthInterceptor authENcreptor, HttpLoggingInterceptor loggingInterceptor, HeaderInterceptor interceptor, OfflineInterceptor store, ConnectivityInterceptor retryInterceptor, Cache cache) {
        int zero = 2 % 2;
        int next = counter3 + 83;
        counter = next % 128;
        int parity = next % 2;
        // Application interceptors run in the order they are added, so the auth and header
        // interceptors act on a request before the logger sees it.
        OkHttpClient.Builder builder = ClientBuilders.newBuilder();
        builder.addInterceptor(authENcreptor);
        builder.addInterceptor(interceptor);
        builder.addInterceptor(loggingInterceptor);
        // The throttle and offline interceptors are added only when the environment check and a
        // reflective dispatch both pass; otherwise the chain goes straight from logging to the
        // connectivity interceptor.
        if (DeviceInfoHelper.isEnvironmentConfigured()) {
            int step = counter3 + 123;
            counter = step % 128;
            int stepParity = step % 2;
            // The dispatch result is unboxed as a Boolean, so a null result throws
            // NullPointerException and a result of another type throws ClassCastException.
            if ((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001, 1598233004,
                    (int) System.currentTimeMillis())) {
                Context app = AppBootstrap.getAppContext();
                float complexToFloat = TypedValue.complexToFloat(0);
                char prefsSeed = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
                float otherComplexToFloat = TypedValue.complexToFloat(0);
                int prefsOffset = otherComplexToFloat > 0.0F ? 1 : otherComplexToFloat == 0.0F ? 0 : -1;
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                int prefsLength = 17 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
                Object[] prefsOut = new Object[1];
                // Seed, offset and length come from the signs of platform values and pick the char
                // table entries that decodeString turns into the preferences file name.
                decodeString(prefsSeed, prefsOffset, prefsLength, prefsOut);
                // Mode 0 opens the preferences file as private to the app; intern lets equal
                // decoded names share one String instance.
                SharedPreferences preferences = app.getSharedPreferences(((String) prefsOut[0]).intern(), 0);
                char keySeed = (char) View.resolveSizeAndState(0, 0, 0);
                int keyOffset = 16 - Gravity.getAbsoluteGravity(0, 0);
                int keyLength = (ViewConfiguration.getTapTimeout() >> 16) + 22;
                Object[] keyOut = new Object[1];
                // A second decode yields the key under which the delay is stored.
                decodeString(keySeed, keyOffset, keyLength, keyOut);
                // If the key is absent, the delay defaults to 0 milliseconds.
                int delayMillis = preferences.getInt(((String) keyOut[0]).intern(), 0);
                builder.addInterceptor(new ThrottleInterceptor(delayMillis, TimeUnit.MILLISECONDS));
                // The offline interceptor sits after the throttle interceptor in the chain.
                builder.addInterceptor(store);
            }
        }
        // Added last in both configurations, so it runs after every other interceptor.
        builder.addInterceptor(retryInterceptor);
        // Read and write timeouts are 60 seconds each; the connect timeout stays as the builder
        // from ClientBuilders.newBuilder() set it.
        builder.readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).cache(cache);
        return builder.build();
    }

    @Provides
    public HttpLoggingInterceptor provideLoggingInterceptor() {
        int zero = 2 % 2;
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        HttpLoggingInterceptor.Level level;
        // BODY logs headers and bodies of requests and responses, and NONE logs nothing; the
        // switch is read on each call, so an interceptor built earlier keeps its level.
        if (ConsoleLogger.isLoggingEnabled()) {
            int next = counter + 39;
            counter3 = next % 128;
            if (next % 2 == 0) {
                HttpLoggingInterceptor.Level unusedLevel = HttpLoggingInterceptor.Level.BODY;
                throw null;
            }
            level = HttpLoggingInterceptor.Level.BODY;
        } else {
            level = HttpLoggingInterceptor.Level.NONE;
            int next = counter3 + 59;
            counter = next % 128;
            int parity = next % 2;
        }
        return interceptor.setLevel(level);
    }

    @Provides
    public OfflineInterceptor provideOfflineInterceptor(Context context) {
        int zero = 2 % 2;
        // Built from the injected Context, with a new instance on each call.
        OfflineInterceptor offlineInterceptor = new OfflineInterceptor(context);
        int next = counter3 + 97;
        counter = next % 128;
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return offlineInterceptor;
    }

    /**
     * Decodes {@code length} entries of the char table starting at {@code offset} into a string,
     * using helper methods resolved by reflection and cached in {@link ReflectionCache}.
     */
    private static void decodeString(char seed, int offset, int length, Object[] out) {
        try {
            // With no char table the output is an empty string and no reflective lookup happens;
            // on success out[0] ends up holding a String of exactly length chars.
            if (chars == null || chars.length == 0) { out[0] = ""; return; }
            int zero = 2 % 2;
            // The index sits in a mutable holder because the reflective two-argument call receives
            // it, and it is expected to advance index.value in place; the loops only end if that
            // call raises index.value.
            IndexHolder index = new IndexHolder();
            // The first pass fills one long per position, and the second pass narrows them into
            // chars.
            long[] decoded = new long[length];
            index.value = 0;
            int step = counter10 + 123;
            counter11 = step % 128;
            int parity = step % 2;
            Throwable failure;
            while (true) {
                // Once all positions are filled, the index is reset and the narrowing pass runs.
                if (index.value >= length) {
                    char[] result = new char[length];
                    index.value = 0;
                    while (true) {
                        // This is the normal exit after a full decode.
                        if (index.value >= length) {
                            out[0] = new String(result);
                            return;
                        }
                        int innerStep = counter11 + 97;
                        counter10 = innerStep % 128;
                        int innerParity = innerStep % 2;
                        // The cast keeps only the low 16 bits, e.g. 0x10041 becomes 0x0041.
                        result[index.value] = (char) (int) decoded[index.value];
                        try {
                            Object[] incrementArgs = new Object[2];
                            incrementArgs[1] = index;
                            incrementArgs[0] = index;
                            // Each reflective method is resolved once and cached in
                            // ReflectionCache.cache under a fixed int key shared by all call
                            // sites, so later calls skip class loading and name building.
                            Object method = ReflectionCache.cache.get(997724515);
                            if (method == null) {
                                Class<?> cls = (Class<?>) ReflectionCache.loadClass(TextUtils.indexOf("", '0') + 1144,
                                        (ViewConfiguration.getDoubleTapTimeout() >> 16) + 35,
                                        (char) (Color.rgb(0, 0, 0) + 16802158));
                                byte nameStart = (byte) 0;
                                byte nameShift = (byte) (nameStart - 1);
                                Object[] nameOut = new Object[1];
                                // The method name itself comes from decodeName, so the byte table
                                // must already be set.
                                decodeName(nameStart, nameShift, (byte) (nameShift + 1), nameOut);
                                method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.cache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, incrementArgs);
                        } catch (Throwable t) {
                            failure = t;
                            break;
                        }
                    }
                    // Reached only when the inner loop broke on a failure, since its success path
                    // returns.
                    break;
                }
                int roundStep = counter10 + 19;
                counter11 = roundStep % 128;
                // The counter's parity picks one of two branches that do the same three calls:
                // one-argument, four-argument and step. They differ only in how the class lookup
                // arguments are computed on a cache miss.
                if (roundStep % 2 == 0) {
                    int position = index.value;
                    // Requires offset + length to stay within chars; otherwise an
                    // ArrayIndexOutOfBoundsException escapes through the outer handler.
                    char encoded = chars[offset + index.value];
                    long charValue;
                    try {
                        Object[] charArgs = {(int) encoded};
                        Object method = ReflectionCache.cache.get(982565968);
                        if (method == null) {
                            int classIndex = 695 - TextUtils.getTrimmedLength("");
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            long uptimeMillis = SystemClock.uptimeMillis();
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(classIndex,
                                    (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 32,
                                    (char) (8572 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1)));
                            byte nameStart = (byte) 0;
                            byte nameShift = (byte) (nameStart - 1);
                            Object[] nameOut = new Object[1];
                            decodeName(nameStart, nameShift, (byte) (nameShift & 6), nameOut);
                            method = cls.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.cache.put(982565968, method);
                        }
                        // The reflective method must return a Long, or this cast fails.
                        charValue = (Long) ((Method) method).invoke(null, charArgs);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    long charIndex = index.value;
                    long key = cipherKey;
                    long mixed;
                    try {
                        Object[] mixArgs = new Object[4];
                        // Arguments go in the order value, position, cipherKey and seed, matching
                        // the long, long, long, int signature looked up below.
                        mixArgs[3] = (int) seed;
                        mixArgs[2] = key;
                        mixArgs[1] = charIndex;
                        mixArgs[0] = charValue;
                        Object method = ReflectionCache.cache.get(-1144030592);
                        if (method == null) {
                            int classIndex = 414 - (ViewConfiguration.getLongPressTimeout() >> 16);
                            int classSize = 34 - ExpandableListView.getPackedPositionChild(0L);
                            float pointLength = PointF.length(0.0F, 0.0F);
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(classIndex, classSize,
                                    (char) ((pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1) + 32578));
                            byte nameStart = (byte) 0;
                            byte nameShift = (byte) (nameStart - 1);
                            Object[] nameOut = new Object[1];
                            decodeName(nameStart, nameShift, (byte) (nameShift & 5), nameOut);
                            method = cls.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.cache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, mixArgs);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    // Stored at the position captured before the step call, because that call may
                    // change index.value.
                    decoded[position] = mixed;
                    try {
                        Object[] incrementArgs = new Object[2];
                        incrementArgs[1] = index;
                        incrementArgs[0] = index;
                        Object method = ReflectionCache.cache.get(997724515);
                        if (method == null) {
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            int classIndex = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 1142;
                            int classSize = 34 - TextUtils.indexOf("", '0', 0, 0);
                            float minVolume = AudioTrack.getMinVolume();
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(classIndex, classSize,
                                    (char) (24942 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1)));
                            byte nameStart = (byte) 0;
                            byte nameShift = (byte) (nameStart - 1);
                            Object[] nameOut = new Object[1];
                            decodeName(nameStart, nameShift, (byte) (nameShift + 1), nameOut);
                            method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.cache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, incrementArgs);
                        // After a successful step, the loop moves on to the next position; a
                        // failure instead falls through to the break after the branches.
                        continue;
                    } catch (Throwable t) {
                        failure = t;
                    }
                } else {
                    int position = index.value;
                    char encoded = chars[offset + index.value];
                    long charValue;
                    try {
                        Object[] charArgs = {(int) encoded};
                        Object method = ReflectionCache.cache.get(982565968);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(android.os.Process.getGidForName("")
                                    + 696, (ViewConfiguration.getScrollBarSize() >> 8) + 33,
                                    (char) (TextUtils.lastIndexOf("", '0', 0) + 8572));
                            byte nameStart = (byte) 0;
                            byte nameShift = (byte) (nameStart - 1);
                            Object[] nameOut = new Object[1];
                            decodeName(nameStart, nameShift, (byte) (nameShift & 6), nameOut);
                            method = cls.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.cache.put(982565968, method);
                        }
                        charValue = (Long) ((Method) method).invoke(null, charArgs);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    long charIndex = index.value;
                    long key = cipherKey;
                    long mixed;
                    try {
                        Object[] mixArgs = new Object[4];
                        mixArgs[3] = (int) seed;
                        mixArgs[2] = key;
                        mixArgs[1] = charIndex;
                        mixArgs[0] = charValue;
                        Object method = ReflectionCache.cache.get(-1144030592);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass(Gravity.getAbsoluteGravity(0, 0) + 414,
                                    35 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                    (char) (32577 - TextUtils.lastIndexOf("", '0')));
                            byte nameStart = (byte) 0;
                            byte nameShift = (byte) (nameStart - 1);
                            Object[] nameOut = new Object[1];
                            decodeName(nameStart, nameShift, (byte) (nameShift & 5), nameOut);
                            method = cls.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.cache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, mixArgs);
                    } catch (Throwable t) {
                        failure = t;
                        break;
                    }
                    decoded[position] = mixed;
                    try {
                        Object[] incrementArgs = new Object[2];
                        incrementArgs[1] = index;
                        incrementArgs[0] = index;
                        Object method = ReflectionCache.cache.get(997724515);
                        if (method == null) {
                            Class<?> cls = (Class<?>) ReflectionCache.loadClass((ViewConfiguration.getPressedStateDuration()
                                    >> 16) + 1143, 35 - (KeyEvent.getMaxKeyCode() >> 16),
                                    (char) (Color.blue(0) + 24942));
                            byte nameStart = (byte) 0;
                            byte nameShift = (byte) (nameStart - 1);
                            Object[] nameOut = new Object[1];
                            decodeName(nameStart, nameShift, (byte) (nameShift + 1), nameOut);
                            method = cls.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.cache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, incrementArgs);
                        continue;
                    } catch (Throwable t) {
                        failure = t;
                    }
                }
                // Reached only after a recorded failure; every success path either continues or
                // returns.
                break;
            }
            // Method.invoke wraps exceptions thrown by its target in an InvocationTargetException,
            // so the cause is rethrown to surface the original error; other failures are rethrown
            // as they are.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // rethrow lets checked throwables leave without a throws clause.
            throw rethrow(thrown);
        }
    }

    @Provides
    public HeaderInterceptor provideHeaderInterceptor() {
        int zero = 2 % 2;
        HeaderInterceptor interceptor = new HeaderInterceptor();
        int next = counter3 + 57;
        counter = next % 128;
        int parity = next % 2;
        return interceptor;
    }

    @Provides
    public AuthInterceptor provideAuthInterceptor() {
        int zero = 2 % 2;
        // A fresh AuthInterceptor is made on each call, and the module keeps no instance.
        AuthInterceptor interceptor = new AuthInterceptor();
        int next = counter3 + 91;
        counter = next % 128;
        int parity = next % 2;
        return interceptor;
    }

    @Provides
    public ConnectivityInterceptor provideConnectivityInterceptor() {
        int zero = 2 % 2;
        ConnectivityInterceptor interceptor = new ConnectivityInterceptor();
        int next = counter3 + 73;
        counter = next % 128;
        int parity = next % 2;
        return interceptor;
    }

    @Provides
    public Cache provideHttpCache(File file) {
        int zero = 2 % 2;
        // The cache may grow to 10,000,000 bytes in the given directory, and OkHttp evicts entries
        // beyond that size.
        Cache cache = new Cache(file, 10000000L);
        int next = counter3 + 53;
        counter = next % 128;
        int parity = next % 2;
        return cache;
    }

    @Provides
    public File provideCacheFile(Context context) {
        int zero = 2 % 2;
        // The directory is placed under the app's cache directory, so the system may clear it when
        // storage runs low.
        File cacheDir = context.getCacheDir();
        char seed = (char) (45896 - (ViewConfiguration.getScrollBarSize() >> 8));
        // Color.green(0) is 0, so the name is read starting at entry 38 of the char table.
        int offset = 38 - Color.green(0);
        int length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 12;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        String name = ((String) out[0]).intern();
        // Only the path is built here; the directory itself is not created.
        File file = new File(cacheDir, name);
        int next = counter3 + 87;
        counter = next % 128;
        int parity = next % 2;
        return file;
    }

    static void loadTables() {
        // decodeString reads chars and cipherKey, so this must run before it; the static
        // initializer calls it after initByteTable.
        chars = new char[]{};
        cipherKey = -3103082747754011526L;
    }

    /** Builds a reflective method name from the byte table. */
    private static void decodeName(byte lengthSeed, byte indexSeed, byte valueSeed, Object[] out) {
        byte[] table = nameBytes;
        // The first output byte is 113 minus valueSeed, and each later byte subtracts the next
        // table entry from the previous value.
        int value = 113 - valueSeed;
        // The output has lengthSeed * 4 + 1 bytes, e.g. lengthSeed 2 gives 9.
        int last = lengthSeed * 4;
        // Table reads start at indexSeed + 5, because the index is raised before each read.
        int tableIndex = indexSeed + 4;
        byte[] result = new byte[last + 1];
        int position = -1;
        if (table == null) {
            value = tableIndex + -last;
        }
        while (true) {
            position++;
            // Each value is cast to byte when stored, so it wraps on overflow.
            result[position] = (byte) value;
            if (position == last) {
                // String(byte[], int) puts the given high byte, here 0, above each byte, so every
                // char lies from 0 to 255.
                out[0] = new String(result, 0);
                return;
            }
            tableIndex++;
            value += -table[tableIndex];
        }
    }

    static void initByteTable() {
        // Runs first in the static initializer, so decodeName has its table before any string is
        // built.
        nameBytes = new byte[]{};
        initKey = 44;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets any Throwable be thrown without the compiler requiring a throws
        // clause; the RuntimeException return type only lets callers write throw rethrow(t), and
        // the method never returns normally.
        throw (T) thrown;
    }
}
