/*
 * Works out which locale the app should display, records it, and builds Contexts whose resources
 * use it. The main path runs from getStringResource to getLocalizedContext and then resolveLocale,
 * which starts from a given or system locale. From there findBestLocale, reached through dispatch,
 * matches against the supported list, and SecureStore.dispatch receives the result. withLocale and
 * applyLocale then parse the stored code and call createConfigurationContext. Log prefixes and
 * locale separators are not literals: decodeShifted and decodeChars rebuild them from the static
 * keys and tables, which the static initializer must fill before any method runs. Every field is
 * static, so all callers share the cached defaultLocale and the counter fields.
 */
package com.pelvinex.android.common.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.common.rest.model.applicationlaunch.SupportedLocale;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.CharSlot;
import com.pelvinex.android.vdca.app.util.Position2;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Static-only utility: the private constructor below prevents instances, and all state lives in
 * static fields shared by every caller.
 */
public final class ScreenCallbacks {

    /**
     * Delta table read by decodeName; initNameBytes sets it to an empty array, and with a count of
     * zero decodeName never reads it.
     */
    private static byte[] nameBytes;
    /**
     * Set to 27 by initNameBytes and passed as the base byte to decodeName when decodeShifted
     * looks up its per-byte conversion method.
     */
    private static int nameBase;
    private static char secondMix;
    /**
     * firstKey, secondKey, firstMix and secondMix feed the two half-rounds of decodeChars;
     * initKeys assigns all four.
     */
    private static char firstKey;
    private static char secondKey;
    /**
     * lengthKey, charKey and offsetKey are masks that decodeShifted passes into its reflective
     * calls or XORs into its length and index arithmetic.
     */
    private static int lengthKey;
    private static int charKey;
    /**
     * When non-null, decodeShifted takes characters from this byte table; when null it falls back
     * to encodedShorts.
     */
    private static byte[] encodedBytes;
    private static int offsetKey;
    private static char firstMix;
    private static short[] encodedShorts;
    /**
     * Written by the two decoders as (other counter + constant) % 128, so both stay in 0..127
     * while the inputs are non-negative.
     */
    private static int cipherCounterA;
    private static int cipherCounterB;
    /**
     * Rewritten by nearly every method the same way as the cipher counters, always reduced modulo
     * 128.
     */
    private static int flowStateA;
    private static int flowStateB;
    /**
     * Tag passed to every ConsoleLogger call; it is fixed once during class loading.
     */
    private static final String logTag;

    /**
     * Holds the JVM default locale as it was at class load. In dev-menu mode findBestLocale
     * replaces the requested locale with this value when the request is that very default object,
     * then stores whatever locale it used.
     */
    private static Locale defaultLocale;

    static {
        // The tables and keys must be set before anything else, because every public method logs
        // through decodeShifted or decodeChars, which read them.
        nameBase = 0;
        initNameBytes();
        cipherCounterA = 0;
        cipherCounterB = 1;
        flowStateA = 0;
        flowStateB = 1;
        initKeys();
        logTag = "";
        // Read after initKeys, so it reflects the default before any call to applyLocale has
        // changed it with Locale.setDefault.
        defaultLocale = Locale.getDefault();
        int step = flowStateB + 81;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    private ScreenCallbacks() {
    }

    /**
     * Each call runs the full resolution again: system locale, supported-list match, SecureStore
     * hand-off, Locale.setDefault and a new configuration Context. Frequent lookups pay that cost
     * every time, and an unknown id makes getText throw Resources.NotFoundException.
     */
    public static String getStringResource(int id) {
        int unused = 2 % 2;
        int step = flowStateA + 21;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            getLocalizedContext(AppBootstrap.getAppContext()).getResources().getText(id).toString();
            ((Object) null).hashCode();
            throw null;
        }
        // getText returns a CharSequence; toString keeps only the characters and drops any styling
        // spans in the resource.
        String text = getLocalizedContext(AppBootstrap.getAppContext())
                .getResources()
                .getText(id)
                .toString();
        int exitStep = flowStateA + 61;
        flowStateB = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return text;
    }

    /**
     * The first argument is ignored, so the result matches getStringResource(id) for the same id.
     */
    public static String getStringById(String unused, int id) {
        int ignored = 2 % 2;
        int step = flowStateB + 9;
        flowStateA = step % 128;
        int parity = step % 2;
        String text = getStringResource(id);
        int exitStep = flowStateB + 51;
        flowStateA = exitStep % 128;
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return text;
    }

    /**
     * Fills a new map with three key-value pairs whose strings are all rebuilt at runtime. Each
     * value is interned, so repeated calls share String instances. If two decoded keys come out
     * equal, the later put replaces the earlier value.
     */
    public static HashMap<String, String>  buildLookupMap() {
        int unused = 2 % 2;
        HashMap<String, String> ans = new HashMap<>();
        int length1 = TextUtils.getOffsetAfter("", 0) - 23;
        byte xor1 = (byte) (ViewConfiguration.getEdgeSlop() >> 16);
        int seed1 = -1474580549 - View.MeasureSpec.getMode(0);
        short add1 = (short) TextUtils.getOffsetBefore("", 0);
        int offset1 = TextUtils.lastIndexOf("", '0', 0, 0) - 1873718878;
        Object[] key1 = new Object[1];
        // The decoders return their text through a one-element array used as an out-parameter;
        // index 0 holds the String afterwards.
        decodeShifted(length1, xor1, seed1, add1, offset1, key1);
        String firstName = ((String) key1[0]).intern();
        int length2 = View.MeasureSpec.getMode(0) - 23;
        byte xor2 = (byte) TextUtils.getOffsetAfter("", 0);
        int seed2 = ExpandableListView.getPackedPositionGroup(0L) - 1474580549;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        short add2 = (short) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) - 1);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int offset2 = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) - 1873718875;
        Object[] value1 = new Object[1];
        decodeShifted(length2, xor2, seed2, add2, offset2, value1);
        ans.put(firstName, ((String) value1[0]).intern());
        int length3 = MotionEvent.axisFromString("") - 22;
        byte xor3 = (byte) (TextUtils.lastIndexOf("", '0') + 1);
        int seed3 = TextUtils.lastIndexOf("", '0') - 1474580547;
        short add3 = (short) (-1 - ExpandableListView.getPackedPositionChild(0L));
        int offset3 = -1873718871 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] key2 = new Object[1];
        decodeShifted(length3, xor3, seed3, add3, offset3, key2);
        String secondName = ((String) key2[0]).intern();
        int length4 = -24 - TextUtils.indexOf("", '0', 0, 0);
        byte xor4 = (byte) View.resolveSize(0, 0);
        float complexToFloat = TypedValue.complexToFloat(0);
        int seed4 = -1474580548 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        short add4 = (short) TextUtils.getOffsetBefore("", 0);
        int offset4 = Color.argb(0, 0, 0, 0) - 1873718871;
        Object[] value2 = new Object[1];
        decodeShifted(length4, xor4, seed4, add4, offset4, value2);
        ans.put(secondName, ((String) value2[0]).intern());
        int length5 = TextUtils.getCapsMode("", 0, 0) + 5;
        Object[] key3 = new Object[1];
        // decodeChars returns an empty string at once for an empty input, so this third pair's key
        // and value are both empty strings.
        decodeChars("", length5, key3);
        String thirdName = ((String) key3[0]).intern();
        int length6 = (android.os.Process.myTid() >> 22) + 5;
        Object[] value3 = new Object[1];
        decodeChars("", length6, value3);
        ans.put(thirdName, ((String) value3[0]).intern());
        int step = flowStateA + 89;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return  ans;

    }

    // Routes by the key mixed from the three numbers: 1 parses a locale code,
    // 2 picks the best supported locale, anything else yields the descending comparator.
    public static Object dispatch(Object[] args, int selector, int p1, int p2) {
        // Bit by bit, the mixed expression below always equals selector + p1, whatever p2 is;
        // checking all eight bit cases confirms this. For example, localeFromString passes
        // 1758133427 + (-1758133426) = 1, findBestLocale passes -1569885754 + 1569885756 = 2, and
        // descendingComparator passes -163639151 + 163639151 = 0, which reaches the default
        // branch. The time passed as p2 never changes the route.
        int notP1 = ~p1;
        int notSelector = ~selector;
        int notP2 = ~p2;
        int key = selector * 495 + p1 * -493 + (selector | notP1) * -988 + (p1 | notSelector | notP2) * 494
                + (~(selector | p1) | (~(notP2 | p1) | ~(notP1 | notSelector))) * 494;
        Object result;
        if (key != 1) {
            if (key != 2) {
                int unused = 2 % 2;
                // Reversing LocaleComparator sorts by region descending, then by language
                // descending; each call builds a new comparator instance.
                result = Collections.reverseOrder(new LocaleComparator());
                int defaultStep = flowStateA + 49;
                flowStateB = defaultStep % 128;
                int defaultParity = defaultStep % 2;
            } else {
                // Key 2 needs args to be {Locale, List<SupportedLocale>}. Any other types throw
                // ClassCastException, and a null list fails in the ArrayList copy below.
                Locale appLocale = (Locale) args[0];
                List<SupportedLocale> locales = (List<SupportedLocale>) args[1];
                int unused = 2 % 2;
                // Works on a copy, so the sort further down never reorders the caller's list.
                List<SupportedLocale> unlocked = new ArrayList<>(locales);

                String tag = logTag;
                long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                int length = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 29;
                Object[] decoded = new Object[1];
                decodeChars("", length, decoded);
                ConsoleLogger.logInfo(tag, ((String) decoded[0]).intern() + appLocale);

                // The check uses reference inequality, not equals: only the very object returned
                // by Locale.getDefault() is swapped for the cached defaultLocale. An equal but
                // distinct Locale passes through unchanged and then becomes the new cached value.
                if (DeviceInfoHelper.isDevMenuEnabled()) {
                    if (appLocale != Locale.getDefault()) {
                        int devStep = flowStateB + 35;
                        flowStateA = devStep % 128;
                        int devParity = devStep % 2;
                    } else {
                        appLocale = ScreenCallbacks.defaultLocale;
                    }
                    ScreenCallbacks.defaultLocale = appLocale;
                }

                Locale matched = null;
                // Compares lower-cased toString forms, so "en_US" and "en_us" match. There is no
                // break, so when several entries match, the last one in list order wins.
                for (SupportedLocale supportedLocale : unlocked) {
                    if (stringsEqual(supportedLocale.toString().toLowerCase(),
                            appLocale.toString().toLowerCase())) {
                        matched = supportedLocale.toLocale();
                        int matchStep = flowStateA + 89;
                        flowStateB = matchStep % 128;
                        int matchParity = matchStep % 2;
                    }
                }

                // synchronizedList wraps the copy itself, so sorting reorders unlocked as well.
                // The exact-match pass above has already finished, so only the prefix fallback
                // below sees the descending order.
                List<SupportedLocale> compare = Collections.synchronizedList(unlocked);
                compare.sort((Comparator<SupportedLocale>) dispatch(
                        new Object[0], -163639151, 163639151, (int) System.currentTimeMillis()));

                // Prefix fallback: each supported locale whose language is a prefix of the app
                // language overwrites matched, so the last such entry in descending order wins.
                // The exception is an entry whose region equals the app language ignoring case,
                // which is taken at once and ends the loop. An entry with an empty language
                // matches any app language, since startsWith("") is true.
                if (matched == null) {
                    int fallbackStep = flowStateA + 71;
                    flowStateB = fallbackStep % 128;
                    int fallbackParity = fallbackStep % 2;
                    for (SupportedLocale supportedLocale : compare) {
                        // Example: for app language "de" and entries with language "de" and
                        // regions "AT" and "DE", the descending sort puts "DE" first. Its region
                        // equals "de" ignoring case, so it is chosen and the loop stops before
                        // "AT".
                        if (appLocale.getLanguage().startsWith(supportedLocale.getLanguage())) {
                            int prefixStep = flowStateA + 71;
                            flowStateB = prefixStep % 128;
                            int prefixParity = prefixStep % 2;
                            if (appLocale.getLanguage().equalsIgnoreCase(supportedLocale.getRegion())) {
                                int exactStep = flowStateA + 103;
                                flowStateB = exactStep % 128;
                                int exactParity = exactStep % 2;
                                matched = supportedLocale.toLocale();
                                break;
                            }
                            matched = supportedLocale.toLocale();
                        }
                    }
                }

                // When neither pass matched, the selected locale from the local store is used if
                // one exists; otherwise the requested locale is returned unchanged.
                if (matched == null) {
                    SupportedLocale local = AppState.getInstance().getLocalStore().getSelectedLocale();
                    if (local != null) {
                        result = local.toLocale();
                    } else {
                        result = appLocale;
                    }
                } else {
                    result = matched;
                }

                String resultTag = logTag;
                int lengthSeed = -8 - (ViewConfiguration.getLongPressTimeout() >> 16);
                byte xorKey = (byte) (ViewConfiguration.getScrollBarSize() >> 8);
                int charSeed = -1474580568 - TextUtils.getTrimmedLength("");
                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                short addKey = (short) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
                int offset = -1873718919 + (ViewConfiguration.getLongPressTimeout() >> 16);
                Object[] resultText = new Object[1];
                decodeShifted(lengthSeed, xorKey, charSeed, addKey, offset, resultText);
                ConsoleLogger.logInfo(resultTag, ((String) resultText[0]).intern() + result);
                int doneStep = flowStateA + 39;
                flowStateB = doneStep % 128;
                int doneParity = doneStep % 2;
            }
        } else {
            // Key 1 turns args[0] into a Locale through toLocale.
            result = toLocale(args);
        }
        return result;
    }

    /**
     * Returns true for null or zero length; a string of only spaces counts as non-empty.
     */
    private static boolean isNullOrEmpty(String string) {
        int unused = 2 % 2;
        int step = flowStateB + 103;
        int state = step % 128;
        flowStateA = state;
        int parity = step % 2;
        if (string != null) {
            state += 61;
            flowStateB = state % 128;
            int nextParity = state % 2;
            if (string.length() != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false when either side is null, even if both are null, so two missing values never
     * count as equal.
     */
    private static boolean stringsEqual(String expected, String actual) {
        int unused = 2 % 2;
        if (expected != null) {
            int step = flowStateA + 83;
            flowStateB = step % 128;
            int parity = step % 2;
            if (actual != null) {
                boolean equals = expected.equals(actual);
                int exitStep = flowStateB + 79;
                flowStateA = exitStep % 128;
                int exitParity = exitStep % 2;
                return equals;
            }
        }
        return false;
    }

    // Decodes an obfuscated string two characters at a time over sixteen rounds.
    private static void decodeChars(String input, int length, Object[] out) {
        // The outer try sends any failure, checked or not, through rethrow, so callers get the
        // original exception without a throws clause.
        try {
            // An empty input returns an empty string at once, without reading any keys and
            // ignoring length.
            if ("".equals(input)) { out[0] = ""; return; }
            int unused = 2 % 2;
            int counter = cipherCounterB;
            int entryStep = counter + 51;
            cipherCounterA = entryStep % 128;
            int entryParity = entryStep % 2;
            Object source;
            if (input != null) {
                counter += 93;
                cipherCounterA = counter % 128;
                int nullParity = counter % 2;
                source = input.toCharArray();
            } else {
                source = input;
            }
            char[] chars = (char[]) source;
            Position2 position = new Position2();
            char[] decoded = new char[chars.length];
            position.index = 0;
            char[] pair = new char[2];
            // Each step reads chars[index + 1], so the input length must be even; an odd length
            // throws ArrayIndexOutOfBoundsException on the last character.
            while (position.index < chars.length) {
                pair[0] = chars[position.index];
                pair[1] = chars[position.index + 1];
                // Each pair goes through 16 rounds, with sum starting at 58224 and dropping by
                // 40503 per round. Within a round, pair[1] is recomputed from pair[0] first, and
                // pair[0] is then recomputed from the new pair[1], so the order of the two halves
                // matters.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    failed: {
                        if (round < 16) {
                            int roundStep = cipherCounterB + 117;
                            cipherCounterA = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char high = pair[1];
                            char low = pair[0];
                            // Because + binds tighter than ^, this is (low + sum) XOR ((low << 4)
                            // + key). The long XOR cast to int and then to char keeps only the low
                            // 16 bits of the key mix.
                            int mixed = low + sum ^ (low << 4) + (char) (int) (firstKey ^ 0xd8f775ed9f111d2L);
                            int shifted = low >>> 5;
                            char mix = firstMix;
                            char firstResult;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) mix;
                                callArgs[2] = shifted;
                                callArgs[1] = mixed;
                                callArgs[0] = (int) high;
                                // The method is looked up once and cached in
                                // ReflectionCache.methodCache under a fixed key. Both half-rounds
                                // use the same key, so whichever runs first fills the cache for
                                // the other.
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    int classId = 103 - (ViewConfiguration.getTapTimeout() >> 16);
                                    long threadTime = SystemClock.currentThreadTimeMillis();
                                    long realtime = SystemClock.elapsedRealtimeNanos();
                                    method = ((Class) ReflectionCache.loadClass(classId,
                                            36 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1),
                                            (char) ((realtime < 0L ? -1 : realtime == 0L ? 0 : 1) - 1)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                // invoke with a null receiver requires a static method; the boxed
                                // result is cast to Character and unboxed.
                                firstResult = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            pair[1] = firstResult;
                            char nextLow = pair[0];
                            int mixed2 = firstResult + sum ^ (firstResult << 4) + (char) (int) (secondKey ^ 0xd8f775ed9f111d2L);
                            int shifted2 = firstResult >>> 5;
                            char mix2 = secondMix;
                            char secondResult;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) mix2;
                                callArgs[2] = shifted2;
                                callArgs[1] = mixed2;
                                callArgs[0] = (int) nextLow;
                                Object method = ReflectionCache.methodCache.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(102
                                            - TextUtils.lastIndexOf("", '0', 0, 0),
                                            (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35,
                                            (char) Gravity.getAbsoluteGravity(0, 0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methodCache.put(-1116243548, method);
                                }
                                secondResult = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            pair[0] = secondResult;
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // After the rounds the pair is stored, then a reflective call receives
                        // position as both arguments. Nothing else changes position.index, so the
                        // outer loop ends only if that call moves it forward.
                        decoded[position.index] = pair[0];
                        decoded[position.index + 1] = pair[1];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = position;
                            callArgs[0] = position;
                            Object method = ReflectionCache.methodCache.get(-937935772);
                            if (method == null) {
                                int classId = android.os.Process.getGidForName("") + 1144;
                                int nameLength = 35 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                                long realtime = SystemClock.elapsedRealtimeNanos();
                                Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                        (char) ((realtime < 0L ? -1 : realtime == 0L ? 0 : 1)
                                        + 24941));
                                byte first = (byte) 0;
                                // decodeName gets a count of zero here, so the method name it
                                // builds is a single character, whatever the third argument is.
                                byte second = (byte) nameBytes.length;
                                Object[] name = new Object[1];
                                decodeName(first, (byte) first, second, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        int exitStep = cipherCounterA + 117;
                        cipherCounterB = exitStep % 128;
                        int exitParity = exitStep % 2;
                        break;
                    }
                    // Reflective failures arrive wrapped, typically as InvocationTargetException.
                    // The cause is rethrown when present so callers see the underlying exception;
                    // otherwise the wrapper itself is thrown.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Only the first length decoded characters are kept; a length larger than the input
            // throws StringIndexOutOfBoundsException.
            out[0] = new String(decoded, 0, length);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Reads the stored locale code from SecureStore, logs it, and parses it. A missing code or one
     * without the delimiter gives the JVM default locale, which applyLocale may already have
     * changed.
     */
    public static Locale getAppLocale() {
        int unused = 2 % 2;
        String localeCode = SecureStore.readString();
        String tag = logTag;
        int length = 26 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] decoded = new Object[1];
        decodeChars("", length, decoded);
        ConsoleLogger.logInfo(tag, ((String) decoded[0]).intern() + localeCode);
        Locale locale = parseLocale(localeCode);
        int step = flowStateA + 5;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return locale;
    }

    /**
     * Takes the first entry of the device-wide system configuration's LocaleList, so the result
     * ignores any Locale.setDefault or per-Context configuration made by this class.
     */
    public static Locale getSystemLocale() {
        int unused = 2 % 2;
        Locale localeCode = Resources.getSystem().getConfiguration().getLocales().get(0);
        String tag = logTag;
        int length = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 35;
        Object[] decoded = new Object[1];
        decodeChars("", length, decoded);
        ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + localeCode);
        int step = flowStateA + 65;
        flowStateB = step % 128;
        int parity = step % 2;
        return localeCode;
    }

    /**
     * Turns a stored code into a Locale: null or empty gives Locale.getDefault(). A code
     * containing the decoded delimiter is split into language and country, and any other code also
     * falls back to the default.
     */
    private static Locale parseLocale(String localeCode) {
        int unused = 2 % 2;
        int step = flowStateA + 39;
        flowStateB = step % 128;
        Locale locale;
        if (step % 2 == 0) {
            boolean empty = isNullOrEmpty(localeCode);
            int crash = 70 / 0;
            if (empty) {
                locale = Locale.getDefault();
                int emptyStep = flowStateB + 23;
                flowStateA = emptyStep % 128;
                int emptyParity = emptyStep % 2;
                return locale;
            }
        } else if (isNullOrEmpty(localeCode)) {
            locale = Locale.getDefault();
            int emptyStep = flowStateB + 23;
            flowStateA = emptyStep % 128;
            int emptyParity = emptyStep % 2;
            return locale;
        }
        int parseStep = flowStateB + 63;
        flowStateA = parseStep % 128;
        int parseParity = parseStep % 2;

        int lengthSeed = Color.red(0) - 27;
        byte xorKey = (byte) TextUtils.getTrimmedLength("");
        int charSeed = TextUtils.indexOf("", "") - 1474580555;
        short addKey = (short) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int offset = -1873718899 + TextUtils.lastIndexOf("", '0');
        Object[] delimiter = new Object[1];
        decodeShifted(lengthSeed, xorKey, charSeed, addKey, offset, delimiter);
        // contains treats the decoded delimiter literally, while String.split below treats its own
        // decoded separator as a regular expression.
        if (localeCode.contains(((String) delimiter[0]).intern())) {
            int splitLength = View.MeasureSpec.getSize(0) - 27;
            byte splitXor = (byte) View.getDefaultSize(0, 0);
            int splitSeed = -1474580555 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            short splitAdd = (short) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            int splitOffset = -1873718901 + (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            Object[] separator = new Object[1];
            decodeShifted(splitLength, splitXor, splitSeed, splitAdd, splitOffset, separator);
            String[] split = localeCode.split(((String) separator[0]).intern());
            // The split must produce at least two pieces, or split[1] throws
            // ArrayIndexOutOfBoundsException; any pieces after the second are ignored.
            locale = new Locale(split[0], split[1]);
        } else {
            // A non-empty code without the delimiter is discarded entirely in favour of the
            // default locale.
            locale = Locale.getDefault();
        }
        int exitStep = flowStateB + 23;
        flowStateA = exitStep % 128;
        int exitParity = exitStep % 2;
        return locale;
    }

    /**
     * With a null argument, it starts from the system locale. It matches that locale against the
     * supported list kept in AppState, logs the outcome, and passes the chosen locale's toString
     * to SecureStore.dispatch. Callers then read the code back with SecureStore.readString.
     */
    private static Locale resolveLocale(Locale appCode) {
        int unused = 2 % 2;
        int step = flowStateA + 101;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        if (appCode == null) {
            appCode = getSystemLocale();
            String tag = logTag;
            int length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 41;
            Object[] decoded = new Object[1];
            decodeChars("", length, decoded);
            ConsoleLogger.logLong(tag, ((String) decoded[0]).intern() + appCode);
        }
        // findBestLocale routes through dispatch key 2. A null supported list fails in that
        // branch's ArrayList copy.
        Locale locale = findBestLocale(appCode, AppState.getInstance().getLocalStore().getSupportedLocales());

        String resultTag = logTag;
        int resultLength = 25 - ImageFormat.getBitsPerPixel(0);
        Object[] resultText = new Object[1];
        decodeChars("", resultLength, resultText);
        ConsoleLogger.logInfo(resultTag, ((String) resultText[0]).intern() + locale.toString());
        // Uses the same constants that withLocale passes when handing a non-empty code to
        // SecureStore.dispatch.
        SecureStore.dispatch(new Object[]{locale.toString()}, 415590894, -415590881, (int) System.currentTimeMillis());
        int exitStep = flowStateA + 57;
        flowStateB = exitStep % 128;
        int exitParity = exitStep % 2;
        return locale;
    }

    /**
     * Resolves from the device's system locale and returns the match; the hand-off to SecureStore
     * happens as a side effect inside resolveLocale.
     */
    public static Locale getResolvedLocale() {
        int unused = 2 % 2;
        int step = flowStateB + 113;
        flowStateA = step % 128;
        int parity = step % 2;
        Locale system = getSystemLocale();
        Locale locale = resolveLocale(system);
        if (parity != 0) {
            int crash = 62 / 0;
        }
        return locale;
    }

    /**
     * A non-empty code is handed to SecureStore before it is applied. An empty or null code skips
     * the hand-off but is still applied, and parseLocale turns it into the default locale.
     */
    public static Context withLocale(Context host, String code) {
        int unused = 2 % 2;
        int step = flowStateA + 53;
        flowStateB = step % 128;
        int parity = step % 2;
        if (!isNullOrEmpty(code)) {
            SecureStore.dispatch(new Object[]{code}, 415590894, -415590881, (int) System.currentTimeMillis());
            int storeStep = flowStateA + 7;
            flowStateB = storeStep % 128;
            int storeParity = storeStep % 2;
        }
        return applyLocale(host, code);
    }

    /**
     * Parses the code, makes it the process default, and returns a new Context built from the
     * host's configuration with that locale and its layout direction.
     */
    private static Context applyLocale(Context host, String code) {
        int unused = 2 % 2;
        int step = flowStateB + 93;
        flowStateA = step % 128;
        int parity = step % 2;
        Locale locale = parseLocale(code);
        // Locale.setDefault is process-wide: it affects formatting everywhere and changes what
        // parseLocale falls back to. It also changes which object findBestLocale's dev-menu check
        // compares against.
        Locale.setDefault(locale);
        Resources resources = host.getResources();
        Configuration configuration = resources.getConfiguration();
        // The returned DisplayMetrics is not used; only the Configuration is carried into the new
        // Context.
        resources.getDisplayMetrics();
        configuration.setLayoutDirection(locale);
        configuration.setLocale(locale);
        // createConfigurationContext returns a separate Context and leaves the caller's host as it
        // was, so callers must use the returned value.
        host = host.createConfigurationContext(configuration);
        int exitStep = flowStateB + 63;
        flowStateA = exitStep % 128;
        if (exitStep % 2 != 0) {
            int crash = 71 / 0;
        }
        return host;
    }

    /**
     * Order matters here. resolveLocale(null) first matches the system locale and hands the result
     * to SecureStore. Only after that is the stored code read, logged and applied through
     * withLocale, which hands it to SecureStore again before building the Context.
     */
    public static Context getLocalizedContext(Context host) {
        int unused = 2 % 2;
        resolveLocale(null);
        String locale = SecureStore.readString();
        String tag = logTag;
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int lengthSeed = -5 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        byte xorKey = (byte) (ViewConfiguration.getJumpTapTimeout() >> 16);
        int charSeed = -1474580582 - TextUtils.getOffsetAfter("", 0);
        short addKey = (short) Gravity.getAbsoluteGravity(0, 0);
        float pointLength = PointF.length(0.0F, 0.0F);
        int offset = -1873718900 + (pointLength > 0.0F ? 1 : pointLength == 0.0F ? 0 : -1);
        Object[] decoded = new Object[1];
        decodeShifted(lengthSeed, xorKey, charSeed, addKey, offset, decoded);
        ConsoleLogger.logInfo(tag, ((String) decoded[0]).intern() + locale);
        host = withLocale(host, locale);
        int step = flowStateB + 85;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            int crash = 22 / 0;
        }
        return host;
    }

    /**
     * Builds a code from the configuration's language, a decoded separator, and the upper-cased
     * country. It resolves that code against the supported list, then reads the stored code back
     * and applies it to host, as getLocalizedContext does.
     */
    public static Context getContextForConfiguration(Context host, Configuration configuration) {
        int unused = 2 % 2;
        String language = configuration.locale.getLanguage();
        float maxVolume = AudioTrack.getMaxVolume();
        int lengthSeed = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 28;
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        byte xorKey = (byte) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        int charSeed = -1474580555 - (ViewConfiguration.getTouchSlop() >> 8);
        short addKey = (short) TextUtils.indexOf("", "", 0, 0);
        int offset = -1873718901 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] separator = new Object[1];
        decodeShifted(lengthSeed, xorKey, charSeed, addKey, offset, separator);
        String localeCode = language + ((String) separator[0]).intern()
                + configuration.locale.getCountry().toString().toUpperCase();
        // The one-argument Locale constructor stores the whole combined code as the language and
        // lower-cases it. Its toString is therefore that code in lower case, which
        // findBestLocale's exact match compares with each supported entry's lower-cased toString.
        Locale local = new Locale(localeCode);
        resolveLocale(local);

        // Read only after resolveLocale, so the hand-off to SecureStore has already been made when
        // this read runs.
        String locale = SecureStore.readString();
        String tag = logTag;
        int logLength = -6 - Color.argb(0, 0, 0, 0);
        byte logXor = (byte) View.MeasureSpec.getSize(0);
        int logSeed = -1474580582 - (KeyEvent.getMaxKeyCode() >> 16);
        short logAdd = (short) TextUtils.indexOf("", "", 0);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int logOffset = -1873718899 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        Object[] decoded = new Object[1];
        decodeShifted(logLength, logXor, logSeed, logAdd, logOffset, decoded);
        ConsoleLogger.logInfo(tag, ((String) decoded[0]).intern() + locale);
        host = withLocale(host, locale);
        int step = flowStateA + 97;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return host;
    }

    // Decodes an obfuscated string from the encoded byte or short table.
    private static void decodeShifted(int lengthSeed, byte xorKey, int charSeed, short addKey, int offset,
            Object[] out) {
        // The single try lets every path, including the labelled failure block, end in rethrow
        // with the original exception.
        try {
            int unused = 2 % 2;
            CharSlot slot = new CharSlot();
            StringBuilder builder = new StringBuilder();
            int lengthMask = lengthKey;
            Throwable failure;
            failed: {
                int length;
                try {
                    Object[] callArgs = new Object[2];
                    callArgs[1] = lengthMask;
                    callArgs[0] = lengthSeed;
                    Object method = ReflectionCache.methodCache.get(846770629);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getKeyRepeatDelay() >> 16)
                                + 935, (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                (char) KeyEvent.normalizeMetaState(0));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(846770629, method);
                    }
                    // The length comes from a cached reflective call on lengthSeed and lengthKey.
                    // A result of -1 selects the table-driven path, which also adds 1 to the
                    // starting index through fromTable.
                    length = (Integer) ((Method) method).invoke(null, callArgs);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break failed;
                }
                int fromTable;
                if (length == -1) {
                    fromTable = 1;
                } else {
                    fromTable = 0;
                }
                if (fromTable == 1) {
                    // Every byte of the table goes through a cached single-argument reflective
                    // method into a fresh local array. The encodedBytes field itself is never
                    // modified.
                    byte[] table = encodedBytes;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] bytes = new byte[tableLength];
                        int index = 0;
                        while (index < tableLength) {
                            byte raw = table[index];
                            byte converted;
                            try {
                                Object[] callArgs = {(int) raw};
                                Object method = ReflectionCache.methodCache.get(-1246920362);
                                if (method == null) {
                                    float minVolume = AudioTrack.getMinVolume();
                                    int classId = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 935;
                                    int nameLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 35;
                                    long realtime = SystemClock.elapsedRealtimeNanos();
                                    Class type = (Class) ReflectionCache.loadClass(classId, nameLength,
                                            (char) ((realtime < 0L ? -1 : realtime == 0L ? 0 : 1)
                                            - 1));
                                    byte first = (byte) 0;
                                    byte second = (byte) nameBase;
                                    Object[] name = new Object[1];
                                    decodeName(first, (byte) first, second, name);
                                    method = type.getMethod((String) name[0], int.class);
                                    ReflectionCache.methodCache.put(-1246920362, method);
                                }
                                converted = (Byte) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break failed;
                            }
                            bytes[index] = converted;
                            index++;
                            int copyStep = cipherCounterA + 107;
                            cipherCounterB = copyStep % 128;
                            int copyParity = copyStep % 2;
                        }
                        table = bytes;
                    }
                    if (table != null) {
                        int lookupStep = cipherCounterA + 51;
                        cipherCounterB = lookupStep % 128;
                        int lookupParity = lookupStep % 2;
                        // The lookup below reads the raw encodedBytes field, not the converted
                        // copy, at an index computed reflectively from offset and offsetKey.
                        byte[] current = encodedBytes;
                        int offsetMask = offsetKey;
                        int tableIndex;
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = offsetMask;
                            callArgs[0] = offset;
                            Object method = ReflectionCache.methodCache.get(846770629);
                            if (method == null) {
                                int classId = TextUtils.getOffsetAfter("", 0) + 935;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class type = (Class) ReflectionCache.loadClass(classId,
                                        36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16));
                                byte first = (byte) 0;
                                byte second = (byte) first;
                                Object[] name = new Object[1];
                                decodeName(first, second, (byte) second, name);
                                method = type.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(846770629, method);
                            }
                            tableIndex = (Integer) ((Method) method).invoke(null, callArgs);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break failed;
                        }
                        // The sum is truncated to a byte, so this length lies in -128..127, and
                        // any non-positive value yields an empty result.
                        length = (byte) ((byte) (int) (current[tableIndex] ^ 0xc96f82edaf51df83L)
                                + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                        int doneStep = cipherCounterA + 111;
                        cipherCounterB = doneStep % 128;
                        int doneParity = doneStep % 2;
                    } else {
                        // This shorts path runs only when encodedBytes is null; it indexes
                        // encodedShorts directly from offset and the unmasked offsetKey.
                        length = (short) ((short) (int) (encodedShorts[offset + (int) (offsetKey ^ 0xc96f82edaf51df83L)]
                                ^ 0xc96f82edaf51df83L) + (int) (lengthKey ^ 0xc96f82edaf51df83L));
                    }
                }
                // A non-positive length skips all decoding, so the output is an empty string.
                if (length > 0) {
                    int enterStep = cipherCounterB + 5;
                    cipherCounterA = enterStep % 128;
                    int enterParity = enterStep % 2;
                    // The start index points at the last table slot of this string; the loop below
                    // then walks backwards with slot.index--.
                    slot.index = offset + length - 2 + (int) (offsetKey ^ 0xc96f82edaf51df83L) + fromTable;
                    int charMask = charKey;
                    Object appended;
                    try {
                        Object[] callArgs = new Object[4];
                        callArgs[3] = builder;
                        callArgs[2] = charMask;
                        callArgs[1] = charSeed;
                        callArgs[0] = slot;
                        Object method = ReflectionCache.methodCache.get(-219123484);
                        if (method == null) {
                            int classId = (ViewConfiguration.getLongPressTimeout() >> 16) + 277;
                            int nameLength = 35 - TextUtils.getOffsetBefore("", 0);
                            long threadTime = SystemClock.currentThreadTimeMillis();
                            method = ((Class) ReflectionCache.loadClass(classId, nameLength,
                                    (char) (1
                                    - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1))))
                                    .getMethod("", Object.class, int.class, int.class, Object.class);
                            ReflectionCache.methodCache.put(-219123484, method);
                        }
                        // The first character comes from this reflective call, which receives slot
                        // and builder. Its return is cast to StringBuilder and slot.current is
                        // appended to it, so the call must return a StringBuilder and set
                        // slot.current.
                        appended = ((Method) method).invoke(null, callArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break failed;
                    }
                    ((StringBuilder) appended).append(slot.current);
                    slot.previous = slot.current;
                    byte[] table = encodedBytes;
                    if (table != null) {
                        int tableLength = table.length;
                        byte[] bytes = new byte[tableLength];
                        int copyStep = cipherCounterA + 79;
                        cipherCounterB = copyStep % 128;
                        int copyParity = copyStep % 2;
                        int index = 0;
                        while (index < tableLength) {
                            int loopStep = cipherCounterA + 97;
                            cipherCounterB = loopStep % 128;
                            if (loopStep % 2 == 0) {
                                bytes[index] = (byte) (int) (table[index] + -3931779992310915197L);
                                index <<= 1;
                                continue;
                            }
                            bytes[index] = (byte) (int) (table[index] ^ 0xc96f82edaf51df83L);
                            index++;
                        }
                        table = bytes;
                    }
                    int useBytes;
                    // Only whether encodedBytes is non-null decides the table; the converted local
                    // copy built above is not read afterwards.
                    if (table != null) {
                        int flagStep = cipherCounterA + 59;
                        cipherCounterB = flagStep % 128;
                        int flagParity = flagStep % 2;
                        useBytes = 1;
                    } else {
                        useBytes = 0;
                    }
                    slot.count = 1;
                    // The remaining length - 1 characters each add ((value + addKey) ^ xorKey) to
                    // the previous character. For example, a previous char of 97 with value 2,
                    // addKey 0 and xorKey 0 gives 99. The table is read backwards.
                    while (slot.count < length) {
                        if (useBytes != 0) {
                            byte value = (byte) (int) (encodedBytes[slot.index--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((byte) (value + addKey) ^ xorKey));
                        } else {
                            short value = (short) (int) (encodedShorts[slot.index--] ^ 0xc96f82edaf51df83L);
                            slot.current = (char) (slot.previous + ((short) (value + addKey) ^ xorKey));
                        }
                        builder.append(slot.current);
                        slot.previous = slot.current;
                        slot.count++;
                    }
                }
                out[0] = builder.toString();
                return;
            }
            // Reflective failures are unwrapped to their cause when there is one; otherwise the
            // wrapper itself is rethrown.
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
     * Used by dispatch key 1: a null or empty code gives Locale.US. Otherwise the code is split
     * once on a decoded delimiter into language and optional country.
     */
    private static Object toLocale(Object[] args) {
        String locale = (String) args[0];
        int unused = 2 % 2;
        int step = flowStateA + 77;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            TextUtils.isEmpty(locale);
            ((Object) null).hashCode();
            throw null;
        }
        if (TextUtils.isEmpty(locale)) {
            return Locale.US;
        }
        float minVolume = AudioTrack.getMinVolume();
        int lengthSeed = -27 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        byte xorKey = (byte) ExpandableListView.getPackedPositionType(0L);
        int charSeed = -1474580555 - TextUtils.indexOf("", "", 0, 0);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        short addKey = (short) (1 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
        int offset = -1873718900 - Color.green(0);
        Object[] delimiter = new Object[1];
        decodeShifted(lengthSeed, xorKey, charSeed, addKey, offset, delimiter);
        // With limit 2, everything after the first separator stays in the second piece, so
        // trailing parts such as a variant end up inside the country string.
        String[] split = locale.split(((String) delimiter[0]).intern(), 2);
        if (split.length == 2) {
            return new Locale(split[0], split[1]);
        }
        // A code with no separator becomes a language-only Locale; any other piece count falls
        // through to Locale.US.
        if (split.length == 1) {
            Locale single = new Locale(split[0]);
            int exitStep = flowStateB + 97;
            flowStateA = exitStep % 128;
            int exitParity = exitStep % 2;
            return single;
        }
        return Locale.US;
    }

    /**
     * Assigns the decoder keys and masks. encodedBytes becomes a non-null empty array, so
     * decodeShifted's byte-table branches are the ones taken.
     */
    static void initKeys() {
        secondKey = '\uc6a3';
        secondMix = '\u5eec';
        firstKey = '\u5412';
        firstMix = '\ude7a';
        offsetKey = -1057001212;
        lengthKey = -1353588833;
        charKey = -122319063;
        encodedBytes = new byte[]{};
    }

    /**
     * Key 0 (-163639151 + 163639151) reaches dispatch's default branch, which returns the reversed
     * LocaleComparator.
     */
    private static Comparator<SupportedLocale> descendingComparator() {
        return (Comparator<SupportedLocale>) dispatch(new Object[0], -163639151, 163639151,
                (int) System.currentTimeMillis());
    }

    /**
     * Key 1 (1758133427 - 1758133426) reaches toLocale; the time value only fills p2, which the
     * key ignores.
     */
    public static Locale localeFromString(String code) {
        return (Locale) dispatch(new Object[]{code}, 1758133427, -1758133426, (int) System.currentTimeMillis());
    }

    /**
     * Key 2 (-1569885754 + 1569885756) reaches the supported-locale matching branch with args
     * {locale, list}.
     */
    public static Locale findBestLocale(Locale locale, List<SupportedLocale> list) {
        return (Locale) dispatch(new Object[]{locale, list}, -1569885754, 1569885756,
                (int) System.currentTimeMillis());
    }

    /**
     * Called from the static initializer before any use of decodeName; it sets the delta table and
     * the base byte.
     */
    static void initNameBytes() {
        nameBytes = new byte[]{};
        nameBase = 27;
    }

    // Builds a reflective method name from nameBytes.
    private static void decodeName(byte count, int start, byte base, Object[] out) {
        // The output has count * 4 + 1 bytes. With count 0 it is a single byte, and the loop
        // returns before reading source.
        int last = count * 4;
        // The first byte is 122 - 2 * base; each later byte subtracts the next entry of source,
        // which is read from index 4 - start * 4 onwards.
        int value = 122 - base * 2;
        byte[] source = nameBytes;
        int index = 3 - start * 4;
        byte[] bytes = new byte[last + 1];
        int position;
        if (source == null) {
            position = 0;
            value += -last;
        } else {
            position = 0;
        }
        while (true) {
            index++;
            bytes[position] = (byte) value;
            if (position == last) {
                // The String(byte[], int) constructor builds each char as (hibyte << 8) | (b &
                // 0xff). With hibyte 0, every char lies in 0..255.
                out[0] = new String(bytes, 0);
                return;
            }
            byte delta = source[index];
            position++;
            value += -delta;
        }
    }

    /**
     * The unchecked cast to T lets a checked Throwable propagate without a throws clause. The
     * RuntimeException return type lets callers write "throw rethrow(...)" so the compiler treats
     * that path as ending.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Orders supported locales by region, then by language, in ascending natural String order;
     * dispatch reverses it for the fallback search.
     */
    static final class LocaleComparator implements Comparator<SupportedLocale> {
        @Override
        public int compare(SupportedLocale o1, SupportedLocale o2) {
            return compareLocales(o1, o2);
        }

        public int compareLocales(SupportedLocale o1, SupportedLocale o2) {
            // Both comparisons run before the choice, so a null region or language throws
            // NullPointerException. For example, entries ("en","US") and ("fr","US") have equal
            // regions, so "en" against "fr" gives a negative result.
            int compare1 = o1.getRegion().compareTo(o2.getRegion());
            int compare2 = o1.getLanguage().compareTo(o2.getLanguage());
            return compare1 != 0 ? compare1 : compare2;
        }
    }

}
