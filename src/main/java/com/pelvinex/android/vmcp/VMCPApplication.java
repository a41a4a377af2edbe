package com.pelvinex.android.vmcp;

import com.pelvinex.app.vbaagent.R;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.multidex.MultiDexApplication;

import com.squareup.picasso.Picasso;
import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.common.utils.PicassoProvider;
import com.pelvinex.android.envconfig.AppContext;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.address.ActivityTracker;
import com.pelvinex.android.vdca.app.address.CrashHandler;
import com.pelvinex.android.vdca.app.analytics8.AnalyticsConfig;
import com.pelvinex.android.vdca.app.analytics8.AnalyticsFactory;
import com.pelvinex.android.vdca.app.analytics8.ContextProvider;
import com.pelvinex.android.vdca.app.analytics8.EventTarget;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SessionTimer;
import com.pelvinex.android.vdca.app.component.AppComponent;
import com.pelvinex.android.vdca.app.component.ComponentFactory;
import com.pelvinex.android.vdca.app.crypto8.CryptoClientRegistry;
import com.pelvinex.android.vdca.app.di.ApplicationModule;
import com.pelvinex.android.vdca.app.injection.SdkBootstrap;
import com.pelvinex.android.vdca.app.logging3.HttpLogger;
import com.pelvinex.android.vdca.app.cards3.CardLookup;
import com.pelvinex.android.vdca.app.migration.SecurePrefsMigrator;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.errorhandling2.ReasonSanitizer;
import com.pelvinex.android.vdca.app.lookup2.CustomEnvironment;
import com.pelvinex.android.vdca.app.adapter.RootDetector;
import com.pelvinex.android.vdca.app.session4.InAppConfig;
import com.pelvinex.android.vdca.app.session4.InAppSdk;
import com.pelvinex.android.vdca.app.session6.Holder;
import com.pelvinex.android.vdca.app.session6.SessionStore;
import com.pelvinex.android.vdca.app.store.Lifecycle2;
import com.pelvinex.android.vdca.app.store.SessionHolder;
import com.pelvinex.android.vdca.app.provider.LabelProvider;
import com.pelvinex.android.vdca.app.provider.ProviderHolder;
import com.pelvinex.android.vdca.app.util.BlockCipher;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.android.vdca.app.validation2.RecordRepository;
import com.pelvinex.android.vdca.offline.ShakeDetector;
import com.pelvinex.android.vdca.splash.SplashActivity;
import com.pelvinex.loginUi.dependencies.RestartableApplication;
import com.pelvinex.vdca.analyticsShared.AnalyticsRegistry;

import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Collections;

import kotlin.Unit;

public class VMCPApplication extends MultiDexApplication implements RestartableApplication {

    private static byte[] scrambleTable = null;

    private static int scrambleSeed = 0;

    private static ReasonSanitizer dataSource;

    private static CardLookup listener;

    private static Picasso picasso;

    private static Context appContext;

    private static int[] keyWords;

    private static boolean enabled;

    private static RecordRepository config;

    private static char[] charTable;

    private static boolean reverseFlag;

    private static boolean forwardFlag;

    private static int dispatchResult;

    // Counters whose parity selects the branches taken below.
    private static int decoderCounter;
    private static int decoderIndex;
    private static int callCounter;
    private static int callIndex;

    private static final String logTag;

    private AppComponent appComponent;

    private String lastLog = "";

    static {
        initScramble();
        decoderCounter = 0;
        decoderIndex = 1;
        callCounter = 0;
        callIndex = 1;
        initStatics();
        logTag = "";
        int next = callCounter + 63;
        callIndex = next % 128;
        int unusedParity = next % 2;
    }

    // Runs the operation selected by the combination of the three numbers.
    public static Object dispatch(Object[] args, int first, int second, int third) {
        int notSecond = ~second;
        int notThird = ~third;
        int selector = first * 960 + second * -1917 + (~(notSecond | notThird) | ~(first | third)) * 959
                + notSecond * -959 + (~(first | notThird) | ~(notSecond | third)) * 959;
        boolean enabledValue = true;
        Object result;
        if (selector != 1) {
            result = null;
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        RecordRepository repository = (RecordRepository) args[0];
                        int unusedRemainder = 2 % 2;
                        int next = callIndex + 63;
                        int current = callCounter = next % 128;
                        int unusedParity = next % 2;
                        config = repository;
                        int after = current + 63;
                        callIndex = after % 128;
                        int unusedAfterParity = after % 2;
                    } else {
                        int unusedRemainder = 2 % 2;
                        int next = callIndex + 101;
                        int current = callCounter = next % 128;
                        int unusedParity = next % 2;
                        result = dataSource;
                        int after = current + 29;
                        callIndex = after % 128;
                        int unusedAfterParity = after % 2;
                    }
                } else {
                    VMCPApplication application = (VMCPApplication) args[0];
                    long startTime = ((Number) args[1]).longValue();
                    int unusedRemainder = 2 % 2;
                    int[] encoded = {};
                    int prefixLength = 60 - TextUtils.getTrimmedLength("");
                    Object[] prefixResult = new Object[1];
                    decodeString(encoded, prefixLength, prefixResult);
                    String message = application.lastLog = ((String) prefixResult[0]).intern()
                            + application.elapsedSince(startTime);
                    String tag = VMCPApplication.logTag;
                    ConsoleLogger.logLong(tag, message);
                    PrintStream out = System.out;
                    int headerOffset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 127;
                    Object[] headerResult = new Object[1];
                    decodeText(null, "", null, headerOffset, headerResult);
                    String header = ((String) headerResult[0]).intern();
                    int[] separatorData = {-414151421, -1994815132};
                    float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int separatorLength = (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1) + 4;
                    Object[] separatorResult = new Object[1];
                    decodeString(separatorData, separatorLength, separatorResult);
                    out.println(header + tag + ((String) separatorResult[0]).intern() + application.lastLog);
                    if (DeviceInfoHelper.matchesEnvironmentFlag()) {
                        int next = callCounter + 103;
                        callIndex = next % 128;
                        int unusedParity = next % 2;
                        enabledValue = false;
                    }
                    enabled = enabledValue;
                    int next = callIndex + 111;
                    callCounter = next % 128;
                    int unusedParity = next % 2;
                }
            } else {
                VMCPApplication application = (VMCPApplication) args[0];
                int unusedRemainder = 2 % 2;
                ProviderHolder.INSTANCE.setProvider(new LabelProvider() {
                    @Override
                    public String getLabel(int id) {
                        return LocaleUtils.getString(id);
                    }
                });
                int next = callIndex + 47;
                callCounter = next % 128;
                int unusedParity = next % 2;
            }
        } else {
            result = loadPicasso(args);
        }
        return result;
    }

    public AppComponent getAppComponent() {
        int unusedRemainder = 2 % 2;
        int next = callCounter + 41;
        int current = callIndex = next % 128;
        int unusedParity = next % 2;
        AppComponent component = this.appComponent;
        int after = current + 15;
        callCounter = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return component;
    }

    public static VMCPApplication getInstance() {
        int unusedRemainder = 2 % 2;
        int next = callCounter + 19;
        callIndex = next % 128;
        int unusedParity = next % 2;
        VMCPApplication application = (VMCPApplication) getAppContext();
        int after = callIndex + 93;
        callCounter = after % 128;
        int unusedAfterParity = after % 2;
        return application;
    }

    @Override
    public void onCreate() {
        int unusedRemainder = 2 % 2;
        super.onCreate();

        if (isIsolatedProcess()) {
            int next = callIndex + 117;
            callCounter = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return;
        }

        appContext = getApplicationContext();

        AppBootstrap.initialize(getAppContext());

        HttpLogger.INSTANCE.setEnabled((Boolean) DeviceInfoHelper.dispatchReflective(new Object[0], -1598233001,
                1598233004, (int) System.currentTimeMillis()));
        long startTime = System.currentTimeMillis();
        RootDetector.INSTANCE.checkRootedWithCallbacks(getAppContext(), () -> {
            int lambdaRemainder = 2 % 2;
            long cpuTime = android.os.Process.getElapsedCpuTime();
            int prefixOffset = 128 - (cpuTime < 0L ? -1 : cpuTime == 0L ? 0 : 1);
            Object[] prefixResult = new Object[1];
            decodeText(null, "", null, prefixOffset, prefixResult);
            String message = lastLog = ((String) prefixResult[0]).intern() + elapsedSince(startTime);
            String tag = VMCPApplication.logTag;
            ConsoleLogger.logLong(tag, message);
            PrintStream out = System.out;
            int headerOffset = TextUtils.indexOf("", "") + 127;
            Object[] headerResult = new Object[1];
            decodeText(null, "", null, headerOffset, headerResult);
            String header = ((String) headerResult[0]).intern();
            int[] separatorData = {-414151421, -1994815132};
            int separatorLength = 4 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
            Object[] separatorResult = new Object[1];
            decodeString(separatorData, separatorLength, separatorResult);
            out.println(header + tag + ((String) separatorResult[0]).intern() + lastLog);
            enabled = false;
            int next = callCounter + 85;
            callIndex = next % 128;
            if (next % 2 == 0) {
                int unusedQuotient = 14 / 0;
            }
            return null;
        }, () -> (Unit) dispatch(new Object[]{this, Long.valueOf(startTime)}, 2010157136, -2010157133,
                System.identityHashCode(this)), () -> {
            int lambdaRemainder = 2 % 2;
            int prefixOffset = AndroidCharacter.getMirror('0') + 79;
            Object[] prefixResult = new Object[1];
            decodeText(null, "", null, prefixOffset, prefixResult);
            String message = lastLog = ((String) prefixResult[0]).intern() + elapsedSince(startTime);
            String tag = VMCPApplication.logTag;
            ConsoleLogger.logLong(tag, message);
            PrintStream out = System.out;
            int headerOffset = 127 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            Object[] headerResult = new Object[1];
            decodeText(null, "", null, headerOffset, headerResult);
            String header = ((String) headerResult[0]).intern();
            int[] separatorData = {-414151421, -1994815132};
            float origin = PointF.length(0.0F, 0.0F);
            int separatorLength = (origin > 0.0F ? 1 : origin == 0.0F ? 0 : -1) + 4;
            Object[] separatorResult = new Object[1];
            decodeString(separatorData, separatorLength, separatorResult);
            out.println(header + tag + ((String) separatorResult[0]).intern() + lastLog);
            enabled = true;
            int next = callIndex + 15;
            callCounter = next % 128;
            int unusedParity = next % 2;
            return null;
        });

        new SecurePrefsMigrator().migrate(this);
        initEnvConfig();
        InAppSdk.Companion.initialize(this, new InAppConfig(new CustomEnvironment(AppEnvironmentConfig.nonProdEnvironment,
                AppEnvironmentConfig.armBaseUrl), AppEnvironmentConfig.vAppId, // the core's on/off flag, read by its hidden key
                Collections.singletonMap(getString(R.string.in_app_core_flag_key), getString(R.string.in_app_core_flag_value))));
        appComponent =
                ComponentFactory
                        .createBuilder()
                        .setAppModule(new ApplicationModule(this))
                        .setDependencies(SdkBootstrap.getComponent())
                        .build();

        initPicasso();

        registerActivityLifecycleCallbacks(new ActivityTracker());
        setCrashHandler();
        initDataSource();
        if (DeviceInfoHelper.matchesEnvironmentFlag()) {
            new ShakeDetector(this).startListening();
            int next = callCounter + 41;
            callIndex = next % 128;
            if (next % 2 == 0) {
                int unusedQuotient = 4 % 2;
            }
        }

        String sessionId = AppState.getInstance().getSessionStore().getDfpSessionId();
        int[] encoded = {};
        long uptime = SystemClock.uptimeMillis();
        int nameLength = 12 - (uptime < 0L ? -1 : uptime == 0L ? 0 : 1);
        Object[] decoded = new Object[1];
        decodeString(encoded, nameLength, decoded);
        String analyticsName = ((String) decoded[0]).intern();
        String environment = AppEnvironmentConfig.nonProdEnvironment;
        AnalyticsConfig analyticsConfig = new AnalyticsConfig(analyticsName, environment);

        ContextProvider trackerContext = () -> {
            int lambdaRemainder = 2 % 2;
            int next = callCounter + 79;
            int current = callIndex = next % 128;
            int unusedParity = next % 2;
            int after = current + 91;
            callCounter = after % 128;
            if (after % 2 != 0) {
                int unusedQuotient = 88 / 0;
            }
            return this;
        };
        ContextProvider trackerTargetContext = () -> {
            int lambdaRemainder = 2 % 2;
            int index = VMCPApplication.callIndex;
            int next = index + 123;
            callCounter = next % 128;
            int unusedParity = next % 2;
            int after = index + 87;
            callCounter = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return this;
        };
        com.pelvinex.android.vdca.app.bus.SessionHolder.setSession(AnalyticsFactory.createSink(trackerContext,
                new EventTarget.ContextTarget(trackerTargetContext),
                analyticsConfig, sessionId));

        ContextProvider sessionContext = () -> {
            int lambdaRemainder = 2 % 2;
            int next = callIndex + 49;
            int current = callCounter = next % 128;
            int unusedParity = next % 2;
            int after = current + 67;
            callIndex = after % 128;
            if (after % 2 == 0) {
                int unusedQuotient = 91 / 0;
            }
            return this;
        };
        ContextProvider sessionTargetContext = () -> {
            int lambdaRemainder = 2 % 2;
            int index = VMCPApplication.callIndex;
            int next = index + 123;
            callCounter = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            index += 101;
            callCounter = index % 128;
            if (index % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return this;
        };
        SessionStore.setSession(AnalyticsFactory.createSink(sessionContext,
                new EventTarget.ContextTarget(sessionTargetContext),
                analyticsConfig, sessionId));

        ContextProvider registryContext = () -> {
            int lambdaRemainder = 2 % 2;
            int counter = VMCPApplication.callCounter;
            int next = counter + 7;
            callIndex = next % 128;
            int unusedParity = next % 2;
            int after = counter + 89;
            callIndex = after % 128;
            if (after % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return this;
        };
        ContextProvider registryTargetContext = () -> {
            int lambdaRemainder = 2 % 2;
            int counter = VMCPApplication.callCounter;
            int next = counter + 75;
            callIndex = next % 128;
            int unusedParity = next % 2;
            int after = counter + 57;
            callIndex = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return this;
        };
        AnalyticsRegistry.setSink(AnalyticsFactory.createSink(registryContext,
                new EventTarget.ContextTarget(registryTargetContext),
                analyticsConfig, sessionId));
        initSubscriptions();
        dispatch(new Object[]{this}, -1550458904, 1550458906, System.identityHashCode(this));
        initTrackers();
        PayInStoreProvider.initialize();
    }

    // Decodes a block-enciphered string; the first outputLength chars are returned in result[0].
    private static void decodeString(int[] encoded, int outputLength, Object[] result) {
        if (encoded.length == 0 || keyWords.length == 0) { result[0] = ""; return; }
        try {
            int unusedRemainder = 2 % 2;
            BlockCipher state = new BlockCipher();
            char[] block = new char[4];
            char[] output = new char[encoded.length * 2];
            int[] keys = keyWords;
            Throwable failure;
            decode:
            {
                if (keys != null) {
                    int keyCount = keys.length;
                    int[] resolvedKeys = new int[keyCount];
                    for (int keyIndex = 0; keyIndex < keyCount; keyIndex++) {
                        int next = decoderIndex + 21;
                        decoderCounter = next % 128;
                        int unusedParity = next % 2;
                        int key = keys[keyIndex];
                        int resolved;
                        try {
                            Object[] callArgs = {key};
                            Object method = ReflectionCache.cache.get(1145060368);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass(865
                                                - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                        (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 35,
                                        (char) (43571 - (ViewConfiguration.getWindowTouchSlop() >> 8)));
                                byte count = (byte) 0;
                                byte start = (byte) count;
                                Object[] name = new Object[1];
                                decodeBytes(count, start, (byte) (start | 0x22), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(1145060368, method);
                            }
                            resolved = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        resolvedKeys[keyIndex] = resolved;
                    }
                    keys = resolvedKeys;
                }
                int keyCount = keys.length;
                int[] roundKeys = new int[keyCount];
                int[] baseKeys = keyWords;
                if (baseKeys != null) {
                    int next = decoderCounter + 105;
                    decoderIndex = next % 128;
                    int baseCount;
                    int[] resolvedBase;
                    if (next % 2 == 0) {
                        baseCount = baseKeys.length;
                        resolvedBase = new int[baseCount];
                    } else {
                        baseCount = baseKeys.length;
                        resolvedBase = new int[baseCount];
                    }
                    for (int keyIndex = 0; keyIndex < baseCount; keyIndex++) {
                        int key = baseKeys[keyIndex];
                        int resolved;
                        try {
                            Object[] callArgs = {key};
                            Object method = ReflectionCache.cache.get(1145060368);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass(Color.green(0) + 865,
                                        (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 35,
                                        (char) (43571 - (ViewConfiguration.getLongPressTimeout() >> 16)));
                                byte count = (byte) 0;
                                byte start = (byte) count;
                                Object[] name = new Object[1];
                                decodeBytes(count, start, (byte) (start | 0x22), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(1145060368, method);
                            }
                            resolved = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        resolvedBase[keyIndex] = resolved;
                    }
                    baseKeys = resolvedBase;
                }
                System.arraycopy(baseKeys, 0, roundKeys, 0, keyCount);
                state.index = 0;
                rounds:
                while (true) {
                    if (state.index < encoded.length) {
                        int next = decoderIndex + 17;
                        decoderCounter = next % 128;
                        int unusedParity = next % 2;
                        block[0] = (char) (encoded[state.index] >> 16);
                        block[1] = (char) encoded[state.index];
                        block[2] = (char) (encoded[state.index + 1] >> 16);
                        block[3] = (char) encoded[state.index + 1];
                        state.left = (block[0] << 16) + block[1];
                        state.right = (block[2] << 16) + block[3];
                        BlockCipher.transformKey(roundKeys);
                        for (int round = 0; round < 16; round++) {
                            state.left ^= roundKeys[round];
                            int mixed = BlockCipher.roundFunction(state.left);
                            int value;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = state;
                                callArgs[2] = state;
                                callArgs[1] = mixed;
                                callArgs[0] = state;
                                Object method = ReflectionCache.cache.get(-416496421);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.loadClass(1535
                                                    - View.resolveSizeAndState(0, 0, 0), -16777181 - Color.rgb(0, 0, 0),
                                            (char) (-1 - android.os.Process.getGidForName("")));
                                    byte count = (byte) 0;
                                    byte start = (byte) count;
                                    Object[] name = new Object[1];
                                    decodeBytes(count, start, (byte) (start | 0x21), name);
                                    method = target.getMethod((String) name[0], Object.class, int.class, Object.class,
                                            Object.class);
                                    ReflectionCache.cache.put(-416496421, method);
                                }
                                value = (Integer) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break rounds;
                            }
                            state.left = state.right;
                            state.right = value;
                        }
                        int swap = state.left;
                        state.left = state.right;
                        state.right = swap;
                        state.right ^= roundKeys[16];
                        state.left ^= roundKeys[17];
                        int finalLeft = state.left;
                        int finalRight = state.right;
                        block[0] = (char) (state.left >>> 16);
                        block[1] = (char) state.left;
                        block[2] = (char) (state.right >>> 16);
                        block[3] = (char) state.right;
                        BlockCipher.transformKey(roundKeys);
                        output[state.index * 2] = block[0];
                        output[state.index * 2 + 1] = block[1];
                        output[state.index * 2 + 2] = block[2];
                        output[state.index * 2 + 3] = block[3];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = state;
                            callArgs[0] = state;
                            Object method = ReflectionCache.cache.get(-1097717680);
                            if (method == null) {
                                float complexValue = TypedValue.complexToFloat(0);
                                float friction = ViewConfiguration.getScrollFriction();
                                Class target = (Class) ReflectionCache.loadClass(1925
                                                - (complexValue > 0.0F ? 1 : complexValue == 0.0F ? 0 : -1),
                                        37 - (friction > 0.0F ? 1 : friction == 0.0F ? 0 : -1),
                                        (char) (13116 - View.resolveSizeAndState(0, 0, 0)));
                                byte count = (byte) 0;
                                byte start = (byte) count;
                                Object[] name = new Object[1];
                                decodeBytes(count, start, (byte) (start | 0x20), name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.cache.put(-1097717680, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                            continue;
                        } catch (Throwable e) {
                            failure = e;
                            break;
                        }
                    }
                    result[0] = new String(output, 0, outputLength);
                    return;
                }
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a string by looking its characters up in charTable; the result is returned in result[0].
    private static void decodeText(int[] encoded, String bytesSource, String charsSource, int base, Object[] result) {
        try {
            Object bytesFallback = bytesSource;
            int unusedRemainder = 2 % 2;
            int counter = decoderCounter;
            int next = counter + 55;
            decoderIndex = next % 128;
            int unusedParity = next % 2;
            Object charsValue;
            if (charsSource != null) {
                counter += 103;
                decoderIndex = counter % 128;
                if (counter % 2 == 0) {
                    charsSource.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                charsValue = charsSource.toCharArray();
            } else {
                charsValue = charsSource;
            }
            char[] chars = (char[]) charsValue;
            if ("".equals(bytesSource)) { result[0] = ""; return; }
            byte[] bytes = (byte[]) (bytesSource != null ? bytesSource.getBytes("") : bytesFallback);
            IndexRange range = new IndexRange();
            char[] table = VMCPApplication.charTable;
            Throwable failure;
            decode:
            {
                if (table != null) {
                    int step = decoderIndex + 103;
                    int current = decoderCounter = step % 128;
                    int unusedStepParity = step % 2;
                    int tableLength = table.length;
                    char[] resolvedTable = new char[tableLength];
                    int afterStep = current + 99;
                    decoderIndex = afterStep % 128;
                    int unusedAfterParity = afterStep % 2;
                    int position = 0;
                    while (position < tableLength) {
                        int loopStep = decoderCounter + 101;
                        decoderIndex = loopStep % 128;
                        int unusedLoopParity = loopStep % 2;
                        char entry = table[position];
                        char resolved;
                        try {
                            Object[] callArgs = {(int) entry};
                            Object method = ReflectionCache.cache.get(844744935);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass((ViewConfiguration.getFadingEdgeLength()
                                                >> 16) + 1570, 36 - TextUtils.getOffsetAfter("", 0),
                                        (char) (2973 - ExpandableListView.getPackedPositionType(0L)));
                                byte count = (byte) 0;
                                byte start = (byte) count;
                                Object[] name = new Object[1];
                                decodeBytes(count, start, (byte) (start | 0x36), name);
                                method = target.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(844744935, method);
                            }
                            resolved = (Character) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                        resolvedTable[position] = resolved;
                        position++;
                        int endStep = decoderIndex + 65;
                        decoderCounter = endStep % 128;
                        int unusedEndParity = endStep % 2;
                    }
                    table = resolvedTable;
                }
                int seed = VMCPApplication.dispatchResult;
                int shift;
                try {
                    Object[] callArgs = {seed};
                    Object method = ReflectionCache.cache.get(843897544);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(1641 - Color.argb(0, 0, 0, 0),
                                35 - KeyEvent.getDeadChar(0, 0),
                                (char) (500 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                        byte count = (byte) 0;
                        byte start = (byte) count;
                        Object[] name = new Object[1];
                        decodeBytes(count, start, (byte) start, name);
                        method = target.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(843897544, method);
                    }
                    shift = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable e) {
                    failure = e;
                    break decode;
                }
                if (reverseFlag) {
                    range.end = bytes.length;
                    char[] output = new char[range.end];
                    range.begin = 0;
                    while (range.begin < range.end) {
                        output[range.begin] = (char) (table[bytes[range.end - 1 - range.begin] + base] - shift);
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getMinimumFlingVelocity()
                                                >> 16) + 69, (ViewConfiguration.getWindowTouchSlop() >> 8) + 34,
                                        (char) (52706 - ImageFormat.getBitsPerPixel(0))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                if (forwardFlag) {
                    range.end = chars.length;
                    char[] output = new char[range.end];
                    range.begin = 0;
                    while (range.begin < range.end) {
                        int loopStep = decoderIndex + 101;
                        decoderCounter = loopStep % 128;
                        int unusedLoopParity = loopStep % 2;
                        output[range.begin] = (char) (table[chars[range.end - 1 - range.begin] - base] - shift);
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = range;
                            callArgs[0] = range;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                method = ((Class) ReflectionCache.loadClass((ViewConfiguration.getDoubleTapTimeout()
                                                >> 16) + 69, (android.os.Process.getThreadPriority(0) + 20 >> 6) + 34,
                                        (char) (TextUtils.indexOf("", '0') + 52708)))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    result[0] = new String(output);
                    return;
                }
                range.end = encoded.length;
                char[] output = new char[range.end];
                range.begin = 0;
                int step = decoderCounter + 109;
                decoderIndex = step % 128;
                int unusedStepParity = step % 2;
                while (range.begin < range.end) {
                    output[range.begin] = (char) (table[encoded[range.end - 1 - range.begin] - base] - shift);
                    range.begin++;
                }
                result[0] = new String(output);
                return;
            }
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private void initTrackers() {
        int unusedRemainder = 2 % 2;
        SessionHolder.INSTANCE.setSession(new Lifecycle2() {
            @Override
            public boolean isReady() {
                SessionTimer timer = AppState.getInstance().getSecureConfig();
                return AppState.getInstance().getSessionStore().isActive() && timer.checkTimeout();
            }

            @Override
            public void reset() {
                AppState.getInstance().getSecureConfig().resetStartTime();
            }
        });
        int next = callIndex + 49;
        callCounter = next % 128;
        if (next % 2 != 0) {
            int unusedQuotient = 36 / 0;
        }
    }

    private void initSubscriptions() {
        int unusedRemainder = 2 % 2;
        Holder.INSTANCE.setSession(new WalletActionHandler());
        int next = callCounter + 85;
        callIndex = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private void setCrashHandler() {
        int unusedRemainder = 2 % 2;
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(getAppContext()));
        int next = callCounter + 43;
        callIndex = next % 128;
        int unusedParity = next % 2;
    }

    private void initPicasso() {
        int unusedRemainder = 2 % 2;
        int next = callIndex + 71;
        callCounter = next % 128;
        if (next % 2 != 0) {
            picasso = PicassoProvider.INSTANCE.getPicasso();
            throw null;
        }
        picasso = PicassoProvider.INSTANCE.getPicasso();
    }

    private void initDataSource() {
        int unusedRemainder = 2 % 2;
        dataSource = new ReasonSanitizer(appContext);
        int next = callIndex + 77;
        callCounter = next % 128;
        int unusedParity = next % 2;
    }

    public static void setListener(CardLookup listener) {
        int unusedRemainder = 2 % 2;
        int counter = VMCPApplication.callCounter;
        int next = counter + 13;
        callIndex = next % 128;
        if (next % 2 == 0) {
            VMCPApplication.listener = listener;
            throw null;
        }
        VMCPApplication.listener = listener;
        counter += 123;
        callIndex = counter % 128;
        if (counter % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public void onLowMemory() {
        int unusedRemainder = 2 % 2;
        int next = callIndex + 45;
        callCounter = next % 128;
        String tag;
        Object message;
        if (next % 2 != 0) {
            tag = VMCPApplication.logTag;
            float maxVolume = AudioTrack.getMaxVolume();
            int messageOffset = 97 / (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
            Object[] decoded = new Object[1];
            decodeText(null, "", null, messageOffset, decoded);
            message = decoded[0];
        } else {
            tag = VMCPApplication.logTag;
            float maxVolume = AudioTrack.getMaxVolume();
            int messageOffset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 126;
            Object[] decoded = new Object[1];
            decodeText(null, "", null, messageOffset, decoded);
            message = decoded[0];
        }
        ConsoleLogger.logLong(tag, ((String) message).intern());
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        int unusedRemainder = 2 % 2;
        int next = callCounter + 77;
        callIndex = next % 128;
        String tag;
        Object message;
        if (next % 2 == 0) {
            tag = VMCPApplication.logTag;
            int[] encoded = {};
            TextUtils.indexOf("", '\u0005', 1);
            Object[] decoded = new Object[1];
            decodeString(encoded, 0, decoded);
            message = decoded[0];
        } else {
            tag = VMCPApplication.logTag;
            int[] encoded = {};
            int messageLength = TextUtils.indexOf("", '0', 0) + 13;
            Object[] decoded = new Object[1];
            decodeString(encoded, messageLength, decoded);
            message = decoded[0];
        }
        ConsoleLogger.logLong(tag, ((String) message).intern());
        super.onTerminate();
        int after = callIndex + 103;
        callCounter = after % 128;
        if (after % 2 != 0) {
            int unusedQuotient = 26 / 0;
        }
    }

    private static Object loadPicasso(Object[] args) {
        int unusedRemainder = 2 % 2;
        int counter = VMCPApplication.callCounter;
        int next = counter + 21;
        callIndex = next % 128;
        int unusedParity = next % 2;
        Picasso instance = VMCPApplication.picasso;
        int after = counter + 49;
        callIndex = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return instance;
    }

    public static Context getAppContext() {
        int unusedRemainder = 2 % 2;
        int next = callCounter + 123;
        callIndex = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
        return appContext;
    }

    public static boolean isEnabled() {
        int unusedRemainder = 2 % 2;
        int index = VMCPApplication.callIndex;
        int next = index + 67;
        callCounter = next % 128;
        boolean value;
        if (next % 2 != 0) {
            value = enabled;
            int unusedQuotient = 53 / 0;
        } else {
            value = enabled;
        }
        index += 37;
        callCounter = index % 128;
        if (index % 2 != 0) {
            int unusedQuotient = 27 / 0;
        }
        return value;
    }

    public static RecordRepository getConfig() {
        int unusedRemainder = 2 % 2;
        int next = callCounter + 99;
        int current = callIndex = next % 128;
        int unusedParity = next % 2;
        RecordRepository repository = VMCPApplication.config;
        int after = current + 119;
        callCounter = after % 128;
        if (after % 2 != 0) {
            int unusedQuotient = 58 / 0;
        }
        return repository;
    }

    public static CardLookup getListener() {
        int unusedRemainder = 2 % 2;
        int next = callCounter + 31;
        int current = next % 128;
        callIndex = current;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        CardLookup lookup = VMCPApplication.listener;
        current += 123;
        callCounter = current % 128;
        if (current % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return lookup;
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        int unusedRemainder = 2 % 2;
        super.onConfigurationChanged(configuration);
        LocaleUtils.getContextForConfiguration(this, configuration);
        String tag = VMCPApplication.logTag;
        int prefixOffset = 127 - View.resolveSize(0, 0);
        Object[] decoded = new Object[1];
        decodeText(null, "", null, prefixOffset, decoded);
        ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + configuration.locale.getLanguage());
        int next = callIndex + 9;
        callCounter = next % 128;
        int unusedParity = next % 2;
    }

    private void initEnvConfig() {
        int unusedRemainder = 2 % 2;
        int next = callCounter + 37;
        callIndex = next % 128;
        if (next % 2 == 0) {
            AppContext.setContext(getAppContext());
            SdkBootstrap.initialize(this, () -> {
                int lambdaRemainder = 2 % 2;
                int step = callCounter + 71;
                callIndex = step % 128;
                String id;
                if (step % 2 == 0) {
                    id = (String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                            (int) System.currentTimeMillis());
                    int unusedQuotient = 24 / 0;
                } else {
                    id = (String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                            (int) System.currentTimeMillis());
                }
                return id;
            });
            int unusedQuotient = 36 / 0;
        } else {
            AppContext.setContext(getAppContext());
            SdkBootstrap.initialize(this, () -> {
                int lambdaRemainder = 2 % 2;
                int step = callCounter + 71;
                callIndex = step % 128;
                String id;
                if (step % 2 == 0) {
                    id = (String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                            (int) System.currentTimeMillis());
                    int unusedQuotient = 24 / 0;
                } else {
                    id = (String) CryptoClientRegistry.dispatch(new Object[0], 1613211504, -1613211504,
                            (int) System.currentTimeMillis());
                }
                return id;
            });
        }
        int after = callIndex + 23;
        callCounter = after % 128;
        int unusedParity = after % 2;
    }

    private boolean isIsolatedProcess() {
        int unusedRemainder = 2 % 2;
        int next = callIndex + 19;
        callCounter = next % 128;
        if (next % 2 != 0 && Build.VERSION.SDK_INT < 56) {
            try {
                int serviceOffset = KeyEvent.keyCodeFromString("") + 127;
                Object[] decoded = new Object[1];
                decodeText(null, "", null, serviceOffset, decoded);
                ((ActivityManager) getSystemService(((String) decoded[0]).isEmpty()
                        ? getString(R.string.activity_service_name) : ((String) decoded[0]).intern())).getRunningAppProcesses();
                return false;
            } catch (SecurityException e) {
                if (e.getMessage() != null) {
                    String message = e.getMessage();
                    int[] encoded = {};
                    int markerLength = 7 - ExpandableListView.getPackedPositionChild(0L);
                    Object[] decoded = new Object[1];
                    decodeString(encoded, markerLength, decoded);
                    if (message.contains(((String) decoded[0]).intern())) {
                        int step = callIndex + 97;
                        callCounter = step % 128;
                        int unusedParity = step % 2;
                        return true;
                    }
                }
                return false;
            }
        }
        return android.os.Process.isIsolated();
    }

    @Override
    public void restart() {
        int unusedRemainder = 2 % 2;
        String tag = VMCPApplication.logTag;
        int[] encoded = {};
        int messageLength = 14 - Color.red(0);
        Object[] decoded = new Object[1];
        decodeString(encoded, messageLength, decoded);
        ConsoleLogger.logLong(tag, ((String) decoded[0]).intern());
        Intent intent = new Intent(appContext, SplashActivity.class);
        intent.setFlags(335577088);
        appContext.startActivity(intent);
        int next = callIndex + 69;
        callCounter = next % 128;
        if (next % 2 != 0) {
            int unusedQuotient = 96 / 0;
        }
    }

    private long elapsedSince(long startTime) {
        int unusedRemainder = 2 % 2;
        int next = callIndex + 57;
        callCounter = next % 128;
        int unusedParity = next % 2;
        long elapsed = System.currentTimeMillis() - startTime;
        int after = callCounter + 85;
        callIndex = after % 128;
        if (after % 2 == 0) {
            int unusedQuotient = 22 / 0;
        }
        return elapsed;
    }

    static void initStatics() {
        keyWords = new int[]{};
        charTable = new char[]{};
        dispatchResult = 1445548099;
        forwardFlag = true;
        reverseFlag = true;
    }

    public static ReasonSanitizer getDataSource() {
        return (ReasonSanitizer) dispatch(new Object[0], 234189616, -234189612, (int) System.currentTimeMillis());
    }

    public static Picasso getPicasso() {
        return (Picasso) dispatch(new Object[0], 559358796, -559358795, (int) System.currentTimeMillis());
    }

    public static void setConfig(RecordRepository config) {
        dispatch(new Object[]{config}, -326744425, 326744425, (int) System.currentTimeMillis());
    }

    private void dispatchInit() {
        dispatch(new Object[]{this}, -1550458904, 1550458906, System.identityHashCode(this));
    }

    // Builds a string from scrambleTable; the result is returned in result[0].
    private static void decodeBytes(short length, byte start, short seed, Object[] result) {
        int position = 3 - start * 3;
        int lastIndex = length * 2;
        byte[] scramble = scrambleTable;
        int value = seed + 67;
        byte[] word = new byte[lastIndex + 1];
        int wordIndex = -1;
        if (scramble == null) {
            value += -lastIndex;
        }
        while (true) {
            wordIndex++;
            word[wordIndex] = (byte) value;
            position++;
            if (wordIndex == lastIndex) {
                result[0] = new String(word, 0);
                return;
            }
            value += -scramble[position];
        }
    }

    static void initScramble() {
        scrambleTable = new byte[]{};
        scrambleSeed = 146;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
