/*
 * Sets up app-wide static state from an Android context. It stores the context, builds two
 * preference-backed storages, appends a generated device ID to the session log, and turns
 * Crashlytics collection on or off from a stored flag. It also creates an RSA key store session
 * named from two config IDs. initialize must run first, because initServices, getAppContext and
 * setupCrashlytics read the appContext it stores. Setting names come from decodeString, which maps
 * each char through a reflectively found static method, then rotates and optionally reverses the
 * result; all state lives in unsynchronized static fields.
 */
package com.pelvinex.android.vdca.app.startup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.CachedStorage;
import com.pelvinex.android.vdca.app.cache.PreferenceStore;
import com.pelvinex.android.vdca.app.keystore.RsaKeyStore;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.vdca.app.reflection.ReflectionHelper;
import com.pelvinex.android.vdca.app.util.DecodeState;

import java.lang.reflect.Method;

public class AppBootstrap {

    /**
     * Set only by initialize and null before that; getPrimaryService then skips lazy creation, and
     * settingIfEmpty would throw a NullPointerException on an empty name.
     */
    private static Context appContext;

    /**
     * Built by initServices or lazily by getPrimaryService; both wrap a helper-made Preferences in
     * a CachedStorage with a decoded id.
     */
    private static Preferences primaryService;
    /**
     * Set only in initServices; dispatch and getDefaultService hand it out through
     * readSecondaryService.
     */
    private static Preferences secondaryService;
    /**
     * Stays null until initialize creates the RsaKeyStore, so getSdkSession returns null before
     * then.
     */
    private static PreferenceStore sdkSession;

    /**
     * Passed as the second int argument to the reflected per-char method in decodeString.
     */
    private static int cipherKey;
    /**
     * Byte source that decodeName reads from index keyIndex onward.
     */
    private static byte[] encodedBytes;
    private static int encodedOffset;
    private static final String logTag;
    // Counters that drive the control-flow checks below.
    private static int flowCounterA;
    /**
     * Each update below takes a value mod 128, so these counters stay within 0..127.
     */
    private static int flowCounterB;
    private static int flowIndex;
    private static int flowSeed;

    static {
        // Sets the byte source and cipher key before any decode call can run; the remaining steps
        // only reset fields.
        initEncodedBytes();
        flowCounterA = 0;
        flowCounterB = 1;
        flowIndex = 0;
        flowSeed = 1;
        initKey();
        logTag = AppBootstrap.class.getName();
        new AppBootstrap();
        primaryService = null;
        secondaryService = null;
        sdkSession = null;
        // With flowSeed still 1, flowIndex becomes (1 + 113) % 128 = 114.
        flowIndex = (flowSeed + 113) % 128;
    }

    /**
     * Ignores tag, key and expectedLen and returns the secondary storage from
     * readSecondaryService.
     */
    public static Object dispatch(Object[] args, int tag, int key, int expectedLen) {
        return readSecondaryService(args);
    }

    private AppBootstrap() {}

    /**
     * Initializes the services and crash reporting.
     *
     * @param context application context.
     * @return <tt>true</tt>.
     */
    public static boolean initialize(final Context context) {
        
            // The context must be stored first: initServices passes appContext to the helpers, and
            // setupCrashlytics passes getAppContext() to FirebaseApp.initializeApp.
            appContext = context;
            initServices();
            reportStartupError();
            setupCrashlytics();
            // The key store is named by joining extAppId and vAppId into one string.
            sdkSession = new RsaKeyStore(AppEnvironmentConfig.extAppId + AppEnvironmentConfig.vAppId);
            boolean flag = AppEnvironmentConfig.INSTANCE.isFlagEnabled();
            flowIndex = (flowSeed + 1) % 128;
            return true;
        
    }

    /**
     * Returns the application context.
     *
     * @return Context of the application.
     */
    public static Context getAppContext() {
        
            // Example: with flowIndex 114 from static init, flowSeed becomes (114 + 61) % 128 =
            // 47, which is odd, so the branch below is skipped.
            flowSeed = (flowIndex + 61) % 128;
            if (flowSeed % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            Context ctx = appContext;
            // Continuing the example, flowSeed becomes (114 + 121) % 128 = 107.
            flowSeed = (flowIndex + 121) % 128;
            return ctx;
        
    }

    /**
     * A hidden name or value, or the setting where it comes out empty: hidden names all come out as one empty name,
     * where the values kept under them would overwrite each other or break each other's reads.
     */
    public static String settingIfEmpty(String hidden, int setting) {
        // setting is a string resource id passed to Context.getString. Interning makes equal names
        // share one String instance.
        return hidden.isEmpty() ? getAppContext().getString(setting) : hidden.intern();
    }

    /**
     * Always replaces the secondary storage but builds the primary one only while it is still
     * null, so a storage already created by getPrimaryService is kept.
     */
    private static void initServices() {
        // initializing Preferences
        
            ReflectionHelper helper = ReflectionHelper.INSTANCE;
            Context ctx = appContext;
            float length = PointF.length(0.0F, 0.0F);
            String shared = decodeString(262 - (ViewConfiguration.getPressedStateDuration() >> 16),
                    3 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1), false,
                    Drawable.resolveOpacity(0, 0) + 25, "").intern();

            // The secure Preferences comes from create, while the primary path below uses
            // createNamed.
            Preferences secure = helper.create(ctx, shared);
            String secureId = decodeString((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 259,
                    TextUtils.indexOf("", '0') + 3, true,
                    6 - Color.alpha(0), "").intern();
            // CachedStorage pairs the Preferences with the decoded id.
            secondaryService = new CachedStorage(secure, secureId);
           if (primaryService == null) {
                ReflectionHelper helper2 = ReflectionHelper.INSTANCE;
                Context context = appContext;
                long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                // elapsedRealtimeNanos counts up from boot, so on a running device its sign term
                // adds 1.
                String name = decodeString((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 262,
                        8 - KeyEvent.getDeadChar(0, 0), true,
                        AndroidCharacter.getMirror('0') - 33, "").intern();

                // Produces a named local Preferences that the primary storage wraps.
                Preferences local = helper2.createNamed(context, name);
                String localId = decodeString((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 259,
                        (ViewConfiguration.getEdgeSlop() >> 16) + 7, false,
                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 7, "").intern();

                primaryService = new CachedStorage(local, localId);
                 flowSeed = (flowIndex + 9) % 128;
            }
            flowIndex = (flowSeed + 33) % 128;
            if (flowIndex % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        
    }

    /**
     * Returns the primary service, creating it once an application context
     * is available.
     */
    public static Preferences getPrimaryService() {
        
            // Lazy creation needs appContext; before initialize this returns null instead of
            // building anything.
            if (primaryService == null) {
                flowSeed = (flowIndex + 31) % 128;
                if (flowSeed % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                if (appContext != null) {
                    ReflectionHelper helper = ReflectionHelper.INSTANCE;
                    Context context = appContext;
                    // Uses the same helper call and wrapping as the primary branch in
                    // initServices, so both paths yield the same kind of storage.
                    String name = decodeString(ExpandableListView.getPackedPositionType(0L) + 263,
                            8 - Color.alpha(0), true, android.os.Process.getGidForName("") + 16, "").intern();
                    Preferences local = helper.createNamed(context, name);
                    long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                    String localId = decodeString(260 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                            7 - Color.red(0), false,
                            (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 7, "").intern();
                    primaryService = new CachedStorage(local, localId);
                 flowSeed = (flowIndex + 11) % 128;
                }
            }
            return primaryService;
        
    }

    /**
     * Returns the current secondaryService and does not read args.
     */
    private static Object readSecondaryService(Object[] args) {
        
            flowIndex = (flowSeed + 15) % 128;
            Preferences svc = secondaryService;
            flowSeed = (flowIndex + 77) % 128;
            if (flowSeed % 2 == 0) {
                int dummy = 75 / 0;
            }
            return svc;
        
    }

    /**
     * Appends a freshly generated unique ID to the session log. setupCrashlytics later attaches
     * that log to Crashlytics, so this must run first.
     */
    private static void reportStartupError() {
        flowSeed = (flowIndex + 99) % 128;
        if (flowSeed % 2 == 0) {
            String entry = DeviceInfoHelper.generateUniqueId();
            AppState.getInstance().getSessionStore().appendLog(entry);
            throw null;
        }
        String entry = DeviceInfoHelper.generateUniqueId();
        AppState.getInstance().getSessionStore().appendLog(entry);
        flowIndex = (flowSeed + 99) % 128;
    }

    /**
     * Turns input into a string of totalLen chars. Each char is shifted by encryptedLen and then
     * mapped with cipherKey through a reflected static (int, int) method. The result is rotated
     * left by keyLen, and reversed when reverse is set. Empty input returns "" at once, and input
     * shorter than totalLen throws ArrayIndexOutOfBoundsException. Any throwable is rethrown
     * unchecked.
     */
    private static String decodeString(int encryptedLen, int keyLen, boolean reverse, int totalLen, String input) {
        if ("".equals(input)) return "";
        try {
            char[] inputChars;
            if (input != null) {
                inputChars = input.toCharArray();
            } else {
                inputChars = null;
            }
            // The loop never increments state.index itself; it advances only through the second
            // reflected call, which receives the state object.
            DecodeState state = new DecodeState();
            char[] decoded = new char[totalLen];
            state.index = 0;
            while (state.index < totalLen) {
                flowCounterB = (flowCounterA + 33) % 128;
                state.currentChar = inputChars[state.index];
                // encryptedLen acts as an offset added to every char code before the reflected
                // mapping.
                decoded[state.index] = (char) (encryptedLen + state.currentChar);
                int decodedIndex = state.index;
                char encodedChar = decoded[decodedIndex];
                int key = cipherKey;
                char charValue;
                // Decoding character
                try {
                    Object[] paramArr = {(int) encodedChar, key};
                    // The Method is resolved once per cache key and stored in the shared
                    // methodCache, so later chars skip the class and name lookup.
                    Object m = ReflectionCache.methodCache.get(191352537);
                    if (m == null) {
                        Class<?> cls = (Class<?>) ReflectionCache.resolveClass(1855
                                - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                35 - (KeyEvent.getMaxKeyCode() >> 16), (char) (27146 - Drawable.resolveOpacity(0, 0)));
                        String methodName = decodeName((byte) 0, (byte) 1, (byte) 0);
                        m = cls.getMethod(methodName, int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, m);
                    }
                    // Invoked with a null receiver, so the resolved method must be static. Its
                    // Character result is unboxed into the output slot.
                    charValue = (Character) ((Method) m).invoke(null, paramArr);
                } catch (Throwable e) {
                    // Method.invoke wraps a callee's exception in InvocationTargetException;
                    // rethrowing the cause passes the callee's own exception up.
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
                decoded[decodedIndex] = charValue;
                // Advances the decoding state
                try {
                    Object[] stateArgs = {state, state};
                    Object m2 = ReflectionCache.methodCache.get(-939326053);
                    if (m2 == null) {
                        int classId = View.MeasureSpec.getSize(0) + 1855;
                        int classLen = 35 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
                        float complexToFloat = TypedValue.complexToFloat(0);
                        Class<?> cls2 = (Class<?>) ReflectionCache.resolveClass(classId, classLen,
                                (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 27146));
                        String name = decodeName((byte) 0, (byte) 0, (byte) 0);
                        m2 = cls2.getMethod(name, Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, m2);
                    }
                    ((Method) m2).invoke(null, stateArgs);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Rotation example: with totalLen 5 and keyLen 2, "abcde" becomes "cdeab", because the
            // first two chars move to the end. keyLen must not exceed totalLen, or arraycopy
            // throws.
            if (keyLen > 0) {
                state.shift = keyLen;
                char[] copy = new char[totalLen];
                System.arraycopy(decoded, 0, copy, 0, totalLen);
                System.arraycopy(copy, 0, decoded, totalLen - state.shift, state.shift);
                System.arraycopy(copy, state.shift, decoded, 0, totalLen - state.shift);
            }
            // Fills reversed from the end of decoded. The reflected state call again advances
            // state.index.
            if (reverse) {
                char[] reversed = new char[totalLen];
                state.index = 0;
                while (state.index < totalLen) {
                    reversed[state.index] = decoded[totalLen - state.index - 1];
                    // Advances the decoding state
                    try {
                        Object[] stateArgs = {state, state};
                        Object m2 = ReflectionCache.methodCache.get(-939326053);
                        if (m2 == null) {
                            Class<?> cls2 = (Class<?>) ReflectionCache.resolveClass((ViewConfiguration.getScrollDefaultDelay()
                                    >> 16) + 1855, View.combineMeasuredStates(0, 0) + 35,
                                    (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 27146));
                            String name = decodeName((byte) 0, (byte) 0, (byte) 0);
                            m2 = cls2.getMethod(name, Object.class, Object.class);
                            ReflectionCache.methodCache.put(-939326053, m2);
                        }
                        ((Method) m2).invoke(null, stateArgs);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    flowCounterB = (flowCounterA + 13) % 128;
                }
                decoded = reversed;
            }
            return new String(decoded);
        } catch (Throwable t) {
            // rethrowUnchecked throws t itself; this throw only satisfies the compiler.
            throw rethrowUnchecked(t);
        }
    }

    /**
     * When the stored flag is set, initializes Firebase, enables collection, and attaches the
     * session log as a custom key; otherwise collection is disabled. Any Exception on either path
     * is logged with its stack under logTag rather than propagated.
     */
    private static void setupCrashlytics() {
        
            try {
                if (DeviceInfoHelper.isStoredFlagD()) {
                    flowSeed = (flowIndex + 109) % 128;
                    FirebaseApp.initializeApp(getAppContext());
                    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
                    FirebaseCrashlytics crl = FirebaseCrashlytics.getInstance();
                    String key = decodeString(ImageFormat.getBitsPerPixel(0) + 262,
                            12 - TextUtils.getOffsetBefore("", 0), false,
                            12 - ImageFormat.getBitsPerPixel(0), "").intern();
                    // getLog returns the session log that reportStartupError added to earlier in
                    // initialize.
                    crl.setCustomKey(key, AppState.getInstance().getSessionStore().getLog());
                    return;
                }
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
            } catch (Exception e) {
                String tag = logTag;
                long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                ConsoleLogger.logWithStack(tag, decodeString(View.MeasureSpec.getSize(0) + 255,
                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 8, false,
                    TextUtils.lastIndexOf("", '0') + 25, "").intern(), e);
                return;
            }
            flowIndex = (flowSeed + 7) % 128;
            if (flowIndex % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        
    }

    /**
     * Returns null until initialize has created the key store.
     */
    public static PreferenceStore getSdkSession() {
        
            flowSeed = (flowIndex + 39) % 128;
            PreferenceStore s = sdkSession;
            flowSeed = (flowIndex + 115) % 128;
            return s;
        
    }

    
    static void initKey() {
        // Read for every char that decodeString maps.
        cipherKey = -109630868;
    }

    public static Preferences getDefaultService() {
        // dispatch ignores its numeric arguments, so the result is always the secondary storage,
        // cast to Preferences.
        return (Preferences) dispatch(new Object[0], 1007938253, -1007938253, (int) System.currentTimeMillis());
    }

    
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        // Set together with encodedBytes; decodeName does not read it.
        encodedOffset = 220;
    }

    /**
     * Builds 1 - 4*encryptedLen bytes. The first is 106 - 2*keyLen, and each later byte subtracts
     * source[keyIndex], with keyIndex starting at 4*hashLen + 4. For every call shown,
     * encryptedLen is 0, so there is one byte, endIdx is 0, and the loop returns before reading
     * source. new String(bytes, 0) maps each byte to a char whose high byte is 0.
     */
    private static String decodeName(short encryptedLen, short keyLen, int hashLen) {
        int value = 106 - keyLen * 2;
        int keyIndex = hashLen * 4 + 4;
        int startIdx = encryptedLen * 4;
        byte[] source = encodedBytes;
        byte[] targetBytes = new byte[1 - startIdx];
        int endIdx = 0 - startIdx;
        int i;
        // A null source changes the starting value and index.
        if (source == null) {
            value = endIdx + -keyIndex;
            keyIndex++;
            i = 0;
        } else {
            i = 0;
        }
        while (true) {
            targetBytes[i] = (byte) value;
            int next = i + 1;
            if (i == endIdx) {
                return new String(targetBytes, 0);
            }
            value += -source[keyIndex];
            keyIndex++;
            i = next;
        }
    }

    // Rethrows a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The generic cast is erased at run time, so the checked throwable passes through
        // unchanged without a throws clause.
        throw (T) thrown;
    }
}
