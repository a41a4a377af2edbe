/*
 * Location helpers for an Android app. They build request parameter maps for location and address
 * searches, join the names of checked location types, format coordinates and addresses, group
 * locations by coordinates, compute distances in miles, test GPS state and touch hits, and open a
 * map intent. Most string constants are produced at run time by decodeString or decodeStream,
 * which call helper methods found through ReflectionCache and write their result into a
 * one-element Object array. Three public wrappers at the end route through dispatch, which picks a
 * private implementation from integer arguments. Nearly every method advances the shared static
 * counters sequenceIndex and sequenceCounter modulo 128, and some branches depend on the parity of
 * those counters.
 */
package com.pelvinex.android.common.utils;

import com.pelvinex.app.vbaagent.R;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.AudioTrack;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.google.android.gms.maps.model.LatLng;
import com.pelvinex.android.common.rest.model.locator.LocationSummary;
import com.pelvinex.android.common.rest.model.locator.LocationType;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.cipher.CipherIndex;
import com.pelvinex.android.vdca.app.cipher.CipherState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Final class with only static members. The static initializer must finish before any method that
 * decodes text runs, because those methods read the table and key fields set there.
 */
public final class LocatorUtils {

    /**
     * Read by decodeBytes when it builds the names of reflected helper methods. decodeStream also
     * uses the length of this array as a base byte. Set only by initTables.
     */
    private static byte[] bytesTable;
    private static int tableSize;
    /**
     * counterA and counterB are advanced modulo 128 only inside decodeString and decodeStream.
     * They are separate from sequenceIndex and sequenceCounter, which the public helpers update.
     */
    private static int counterA;
    private static int counterB;
    /**
     * These are shared modulo-128 counters that almost every method updates. Several branches test
     * their parity, so the order and interleaving of calls across threads changes which branch
     * runs. They are plain static ints with no synchronization.
     */
    private static int sequenceIndex;
    private static int sequenceCounter;
    /**
     * keyA, keyB and keyC are each XORed with the same 64-bit constant and folded into every
     * output character that decodeStream produces.
     */
    private static long keyA;
    private static int keyB;
    private static char keyC;
    /**
     * keyD and keyF are XORed with a constant and added into the mixing terms of decodeString's
     * rounds. keyE and keyG are passed as the fourth argument of the reflected round function.
     */
    private static char keyD;
    private static char keyE;
    private static char keyF;
    private static char keyG;

    static {
        // Runs first so that bytesTable is non-null before any decode call. decodeStream reads
        // bytesTable.length when it builds a method name.
        initTables();
        counterA = 0;
        counterB = 1;
        sequenceIndex = 0;
        sequenceCounter = 1;
        keyA = -4401602456711640011L;
        keyB = -449360843;
        keyC = '\uaa1f';
        keyD = '\ua3e5';
        keyE = '\uc18a';
        keyF = '\u8a5b';
        keyG = '\u2a34';
    }

    // Picks the implementation from the three selector arguments.
    public static Object dispatch(Object[] args, int p, int q, int r) {
        // The selector expression below reduces to p + q. The argument r has no effect, so the
        // time value that the wrappers pass never changes the choice.
        int notP = ~p;
        int notQ = ~q;
        int qOrNotP = q | notP;
        // The terms simplify step by step. ~(notP | notQ) is p & q, ~(notP | r) is p & ~r, and ~(r
        // | qOrNotP) is p & ~q & ~r, so the two 1504 terms net to 1504·(p & q). The last group is
        // p ^ q. Since p + q equals (p ^ q) + 2·(p & q), the sum is exactly p + q in wrapping int
        // arithmetic.
        int selector = p * -751 + q * -751 + (~(notP | notQ) | ~(notP | r)) * 1504 + ~(r | qOrNotP) * -1504
                + (~(p | notQ) | ~qOrNotP) * 752;
        // Selector 1 runs hasNoLocations, selector 2 runs hasNoneEnabled, and any other value runs
        // buildLocationParams. Worked: 1606056875 + -1606056874 = 1, 1551278926 + -1551278924 = 2,
        // and 926462869 + -926462869 = 0. These match hasLocationPermission, anyTypeEnabled and
        // locationParams.
        return selector != 1 ? selector != 2 ? buildLocationParams(args) : hasNoneEnabled(args) : hasNoLocations(args);
    }

    /**
     * Reads a secure setting as a mode and picks one of two routes for decoding names. Each route
     * then asks LocationManager whether a provider is enabled.
     */
    public static boolean isGpsEnabled(Context context) {
        int zero = 2 % 2;
        int next = sequenceCounter + 15;
        sequenceIndex = next % 128;
        int parity = next % 2;
        int flag = 0;
        // The default 3 is kept when the setting is missing, and 3 leads to the second route
        // below.
        int locationMode = 3;
        try {
            ContentResolver resolver = context.getContentResolver();
            long uptimeMillis = SystemClock.uptimeMillis();
            int shift = 691355209 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
            float complexToFloat = TypedValue.complexToFloat(0);
            char seed = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 13574);
            Object[] out = new Object[1];
            // Decodes the setting name into out[0]. The shift and seed arguments come from
            // platform calls rather than literals.
            decodeStream("", shift, "",
                    seed, "", out);
            // Settings.Secure.getInt without a default throws SettingNotFoundException when the
            // key is absent. That exception is caught, so locationMode stays 3.
            locationMode = Settings.Secure.getInt(resolver, ((String) out[0]).intern());
        } catch (Settings.SettingNotFoundException e) {
            // keep the default mode
        }
        // 62 differs from 89 only when locationMode is 2. Mode 2 takes this block; every other
        // value, including the default 3, falls through to the decodeString route.
        if ((locationMode == 2 ? 62 : 89) != 89) {
            int serviceShift = ViewConfiguration.getJumpTapTimeout() >> 16;
            char serviceSeed = (char) Drawable.resolveOpacity(0, 0);
            Object[] serviceOut = new Object[1];
            decodeStream("", serviceShift, "", serviceSeed, "", serviceOut);
            // The decoded service name and R.string.location_service_name both go to
            // AppBootstrap.settingIfEmpty, whose result is the name passed to getSystemService.
            // The cast assumes that service is a LocationManager.
            LocationManager locationManager = (LocationManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) serviceOut[0], R.string.location_service_name));
            int providerShift = -2039252849 - Color.rgb(0, 0, 0);
            char providerSeed = (char) (Color.rgb(0, 0, 0) + 16777216);
            Object[] providerOut = new Object[1];
            decodeStream("", providerShift, "", providerSeed, "", providerOut);
            // intern() returns the canonical String instance. On this route, isProviderEnabled for
            // the decoded provider name is the method's result.
            boolean providerEnabled = locationManager.isProviderEnabled(((String) providerOut[0]).intern());
            int after = sequenceCounter + 121;
            sequenceIndex = after % 128;
            int afterParity = after % 2;
            return providerEnabled;
        }
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int serviceShift = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
        char serviceSeed = (char) (ViewConfiguration.getTapTimeout() >> 16);
        Object[] serviceOut = new Object[1];
        decodeStream("", serviceShift, "", serviceSeed, "", serviceOut);
        LocationManager locationManager = (LocationManager) context.getSystemService(AppBootstrap.settingIfEmpty((String) serviceOut[0], R.string.location_service_name));
        int providerLength = 3 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        Object[] providerOut = new Object[1];
        // On the second route the provider name comes from decodeString and is trimmed to
        // providerLength characters instead of coming from decodeStream.
        decodeString("", providerLength, providerOut);
        boolean providerEnabled = locationManager.isProviderEnabled(((String) providerOut[0]).intern());
        int after = sequenceCounter + 115;
        sequenceIndex = after % 128;
        if ((after % 2 == 0 ? 1 : flag) != 1) {
            throw null;
        }
        return providerEnabled;
    }

    /**
     * Builds one string from the type names of checked entries whose category matches a decoded
     * category name, ignoring case. onlyChecked selects which decoded name is compared (length 27
     * when true, 30 when false). In both modes an entry must be checked to be included.
     */
    private static String joinTypeNames(List<LocationType> types, boolean onlyChecked) {
        int zero = 2 % 2;
        int next = sequenceCounter + 81;
        sequenceIndex = next % 128;
        if (next % 2 != 0) {
            types.iterator();
            throw null;
        }
        // Each kept name is followed by a decoded one-character separator, so the trailing
        // separator is cut off after the loop.
        Iterator<LocationType> iterator = types.iterator();
        String typeName = "";
        while (iterator.hasNext()) {
            int step = sequenceIndex + 121;
            sequenceCounter = step % 128;
            int stepParity = step % 2;
            LocationType type = iterator.next();
            String category = type.getCategory();
            if (onlyChecked) {
                int categoryLength = 27 - (ViewConfiguration.getLongPressTimeout() >> 16);
                Object[] categoryOut = new Object[1];
                decodeString("",
                        categoryLength, categoryOut);
                // Both conditions must hold. An unchecked entry, or one in another category, adds
                // nothing and the loop moves on.
                if (category.equalsIgnoreCase(((String) categoryOut[0]).intern()) && type.isChecked()) {
                    String name = type.getType();
                    int separatorLength = 1 - View.MeasureSpec.makeMeasureSpec(0, 0);
                    Object[] separatorOut = new Object[1];
                    decodeString("", separatorLength, separatorOut);
                    typeName = typeName + name + ((String) separatorOut[0]).intern();
                    int after = sequenceCounter + 85;
                    sequenceIndex = after % 128;
                    int afterParity = after % 2;
                }
                continue;
            }
            int categoryLength = 30 - TextUtils.getCapsMode("", 0, 0);
            Object[] categoryOut = new Object[1];
            decodeString("",
                    categoryLength, categoryOut);
            // In this mode the category is tested first, and isChecked is consulted only for
            // matching categories.
            if (category.equalsIgnoreCase(((String) categoryOut[0]).intern())) {
                int matched = sequenceIndex + 5;
                sequenceCounter = matched % 128;
                int matchedParity = matched % 2;
                if (type.isChecked()) {
                    String name = type.getType();
                    int separatorLength = 1 - TextUtils.indexOf("", "");
                    Object[] separatorOut = new Object[1];
                    decodeString("", separatorLength, separatorOut);
                    typeName = typeName + name + ((String) separatorOut[0]).intern();
                    int after = sequenceIndex + 85;
                    sequenceCounter = after % 128;
                    int afterParity = after % 2;
                }
            }
        }
        // Worked: the names "A" and "B" with separator s build "A"+s+"B"+s, and substring drops
        // the last character to give "A"+s+"B". An empty list, or no matching entry, returns "".
        // The trim removes exactly one character, which matches the separator length of 1.
        if (typeName.length() > 0) {
            return typeName.substring(0, typeName.length() - 1);
        }
        return "";
    }

    /**
     * Builds the search query map from args[0], a LatLng. It adds latitude, longitude, the two
     * joined type lists from the local store, two fixed key/value pairs and the store timestamp.
     * Keys are decoded at run time. HashMap keeps no insertion order, and a repeated key
     * overwrites the earlier value.
     */
    private static Object buildLocationParams(Object[] args) {
        LatLng location = (LatLng) args[0];
        int zero = 2 % 2;
        Map<String, String> params = new HashMap<>();
        int latitudeLength = TextUtils.indexOf("", "") + 8;
        Object[] latitudeOut = new Object[1];
        decodeString("", latitudeLength, latitudeOut);
        // Double.toString writes magnitudes below 0.001 in exponent form, so a latitude of 0.0005
        // is stored as "5.0E-4". 40.5 is stored as "40.5".
        params.put(AppBootstrap.settingIfEmpty((String) latitudeOut[0], R.string.locations_latitude_param), Double.toString(location.latitude));
        int longitudeShift = Color.rgb(0, 0, 0) + 1620294639;
        char longitudeSeed = (char) KeyEvent.normalizeMetaState(0);
        Object[] longitudeOut = new Object[1];
        decodeStream("", longitudeShift, "", longitudeSeed, "", longitudeOut);
        params.put(AppBootstrap.settingIfEmpty((String) longitudeOut[0], R.string.locations_longitude_param), Double.toString(location.longitude));
        // Both type strings are built from the same list in the local store, read twice, once for
        // each mode of joinTypeNames.
        String checkedTypes = joinTypeNames(AppState.getInstance().getLocalStore().getLocationTypes(), true);
        int checkedLength = TextUtils.lastIndexOf("", '0', 0, 0) + 28;
        Object[] checkedOut = new Object[1];
        decodeString("",
                checkedLength, checkedOut);
        params.put(((String) checkedOut[0]).intern(), checkedTypes);
        String otherTypes = joinTypeNames(AppState.getInstance().getLocalStore().getLocationTypes(), false);
        float length = PointF.length(0.0F, 0.0F);
        int otherLength = 30 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] otherOut = new Object[1];
        decodeString("",
                otherLength, otherOut);
        params.put(((String) otherOut[0]).intern(), otherTypes);
        int firstKeyLength = 5 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] firstKeyOut = new Object[1];
        decodeString("", firstKeyLength, firstKeyOut);
        String firstKey = ((String) firstKeyOut[0]).intern();
        int firstValueShift = 2070277461 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char firstValueSeed = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 39968);
        Object[] firstValueOut = new Object[1];
        decodeStream("", firstValueShift, "", firstValueSeed, "", firstValueOut);
        // Same first fixed pair as in buildQueryParams: the key comes from decodeString and the
        // value from decodeStream.
        params.put(firstKey, ((String) firstValueOut[0]).intern());
        int secondKeyShift = (android.os.Process.myPid() >> 22) - 485096741;
        char secondKeySeed = (char) (34733 - (byte) KeyEvent.getModifierMetaStateMask());
        Object[] secondKeyOut = new Object[1];
        decodeStream("", secondKeyShift, "", secondKeySeed, "", secondKeyOut);
        String secondKey = ((String) secondKeyOut[0]).intern();
        int secondValueShift = ViewConfiguration.getEdgeSlop() >> 16;
        char secondValueSeed = (char) (34695 - TextUtils.getOffsetAfter("", 0));
        Object[] secondValueOut = new Object[1];
        decodeStream("", secondValueShift, "", secondValueSeed, "", secondValueOut);
        params.put(secondKey, ((String) secondValueOut[0]).intern());
        int timestampLength = Color.rgb(0, 0, 0) + 16777225;
        Object[] timestampOut = new Object[1];
        decodeString("", timestampLength, timestampOut);
        // The timestamp from the local store is written as a decimal long.
        params.put(((String) timestampOut[0]).intern(), Long.toString(AppState.getInstance().getLocalStore().getTimestamp()));
        int after = sequenceIndex + 93;
        sequenceCounter = after % 128;
        if (after % 2 == 0) {
            int crash = 70 / 0;
        }
        return params;
    }

    // Decodes an encoded string into out[0], trimmed to the given length.
    private static void decodeString(String source, int length, Object[] out) {
        try {
            // An empty source returns an empty result before any counter is touched. A null source
            // reaches input.length and throws NullPointerException, which the outer catch passes
            // on through rethrow.
            if ("".equals(source)) { out[0] = ""; return; }
            int zero = 2 % 2;
            Object sourceChars;
            if (source != null) {
                int next = counterA + 43;
                counterB = next % 128;
                int parity = next % 2;
                sourceChars = source.toCharArray();
            } else {
                sourceChars = source;
            }
            char[] input = (char[]) sourceChars;
            // The CipherIndex holds the read position. Only the reflected helper called after each
            // pair advances it; the loop itself never does.
            CipherIndex cursor = new CipherIndex();
            char[] output = new char[input.length];
            cursor.index = 0;
            char[] block = new char[2];
            while (cursor.index < input.length) {
                int step = counterA + 75;
                counterB = step % 128;
                int stepParity = step % 2;
                block[0] = input[cursor.index];
                // Each step reads two characters, at index and index + 1, so the input is
                // processed in pairs.
                block[1] = input[cursor.index + 1];
                // sum starts at 58224 and drops by 40503 after each of the 16 rounds. As an int it
                // goes from 58224 to 17721, then to -22782, and stays negative after that.
                int sum = 58224;
                int round = 0;
                while (true) {
                    Throwable failure;
                    rounds: {
                        if (round < 16) {
                            int roundStep = counterB + 15;
                            counterA = roundStep % 128;
                            int roundParity = roundStep % 2;
                            char right = block[1];
                            char left = block[0];
                            // Addition binds tighter than ^, so this is (left + sum) ^ ((left <<
                            // 4) + k). Here k is keyF XORed with the constant and cut to a char.
                            int mixedLeft = left + sum ^ (left << 4) + (char) (int) (keyF ^ 0xd8f775ed9f111d2L);
                            int shiftedLeft = left >>> 5;
                            char firstKey = keyG;
                            char newRight;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) firstKey;
                                callArgs[2] = shiftedLeft;
                                callArgs[1] = mixedLeft;
                                callArgs[0] = (int) right;
                                // The round function is fetched by a fixed integer key from
                                // ReflectionCache.methods and stored there on first use. Later
                                // rounds skip loadClass and getMethod.
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    method = ((Class) ReflectionCache.loadClass(103
                                            - (ViewConfiguration.getMaximumFlingVelocity() >> 16),
                                            35 - (android.os.Process.myPid() >> 22), (char) Color.red(0)))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                // The round function's char result becomes the new right half. The
                                // left half is then updated the same way from the new right half,
                                // using keyD and keyE.
                                newRight = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break rounds;
                            }
                            block[1] = newRight;
                            char currentLeft = block[0];
                            int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (keyD ^ 0xd8f775ed9f111d2L);
                            int shiftedRight = newRight >>> 5;
                            char secondKey = keyE;
                            char newLeft;
                            try {
                                Object[] callArgs = new Object[4];
                                callArgs[3] = (int) secondKey;
                                callArgs[2] = shiftedRight;
                                callArgs[1] = mixedRight;
                                callArgs[0] = (int) currentLeft;
                                Object method = ReflectionCache.methods.get(-1116243548);
                                if (method == null) {
                                    int classId = View.MeasureSpec.getMode(0) + 103;
                                    int classLength = 35 - (ViewConfiguration.getWindowTouchSlop() >> 8);
                                    long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                    method = ((Class) ReflectionCache.loadClass(classId, classLength,
                                            (char) (1
                                            - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1))))
                                            .getMethod("", int.class, int.class, int.class, int.class);
                                    ReflectionCache.methods.put(-1116243548, method);
                                }
                                newLeft = (Character) ((Method) method).invoke(null, callArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break rounds;
                            }
                            block[0] = newLeft;
                            // Once both halves are updated, sum and round advance. After round 16,
                            // control leaves the round loop and writes the pair.
                            sum -= 40503;
                            round++;
                            continue;
                        }
                        // The mixed pair is written to output at the same positions it was read
                        // from.
                        output[cursor.index] = block[0];
                        output[cursor.index + 1] = block[1];
                        try {
                            Object[] callArgs = new Object[2];
                            callArgs[1] = cursor;
                            callArgs[0] = cursor;
                            // This helper receives the cursor twice and is what moves cursor.index
                            // forward. The break that follows exits the inner loop so the outer
                            // loop reads the next pair.
                            Object method = ReflectionCache.methods.get(-937935772);
                            if (method == null) {
                                Class helper = (Class) ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 1143,
                                        35 - (KeyEvent.getMaxKeyCode() >> 16),
                                        (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 24942));
                                byte start = (byte) -1;
                                byte count = (byte) (start + 1);
                                Object[] nameOut = new Object[1];
                                decodeBytes(start, count, (byte) count, nameOut);
                                method = helper.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methods.put(-937935772, method);
                            }
                            ((Method) method).invoke(null, callArgs);
                            break;
                        } catch (Throwable e) {
                            failure = e;
                        }
                    }
                    // Method.invoke wraps exceptions from the target in InvocationTargetException.
                    // The cause is rethrown when present, so callers see the original exception.
                    Throwable cause = failure.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw failure;
                }
            }
            // Keeps the first length characters. A negative length, or one larger than the input,
            // throws StringIndexOutOfBoundsException.
            out[0] = new String(output, 0, length);
        } catch (Throwable thrown) {
            // rethrow lets checked Throwables escape a method that declares none.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds the query map for a text or address search. It puts filter under a key resolved with
     * R.string.locations_address_param, then the same two fixed pairs and timestamp as
     * buildLocationParams. A null filter is stored as a null value, which HashMap allows.
     */
    public static Map<String, String> buildQueryParams(String filter) {
        int zero = 2 % 2;
        Map<String, String> params = new HashMap<>();
        int filterLength = android.os.Process.getGidForName("") + 18;
        Object[] filterOut = new Object[1];
        decodeString("",
                filterLength, filterOut);
        params.put(AppBootstrap.settingIfEmpty((String) filterOut[0], R.string.locations_address_param), filter);
        int firstKeyLength = TextUtils.lastIndexOf("", '0') + 6;
        Object[] firstKeyOut = new Object[1];
        decodeString("", firstKeyLength, firstKeyOut);
        String firstKey = ((String) firstKeyOut[0]).intern();
        int firstValueShift = AndroidCharacter.getMirror('0') + 2070277413;
        char firstValueSeed = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 39968);
        Object[] firstValueOut = new Object[1];
        decodeStream("", firstValueShift, "", firstValueSeed, "", firstValueOut);
        params.put(firstKey, ((String) firstValueOut[0]).intern());
        int secondKeyShift = -485096741 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        char secondKeySeed = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 34734);
        Object[] secondKeyOut = new Object[1];
        decodeStream("", secondKeyShift, "", secondKeySeed, "", secondKeyOut);
        String secondKey = ((String) secondKeyOut[0]).intern();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int secondValueShift = complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1;
        char secondValueSeed = (char) (34695 - (ViewConfiguration.getScrollBarSize() >> 8));
        Object[] secondValueOut = new Object[1];
        decodeStream("", secondValueShift, "", secondValueSeed, "", secondValueOut);
        params.put(secondKey, ((String) secondValueOut[0]).intern());
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int timestampLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 10;
        Object[] timestampOut = new Object[1];
        decodeString("", timestampLength, timestampOut);
        // The local store timestamp is read at call time, so two maps built at different times can
        // differ only in this entry.
        params.put(((String) timestampOut[0]).intern(), Long.toString(AppState.getInstance().getLocalStore().getTimestamp()));
        int after = sequenceCounter + 77;
        sequenceIndex = after % 128;
        if (after % 2 != 0) {
            int crash = 27 / 0;
        }
        return params;
    }

    // Decodes an encoded string with a key and a substitution table into out[0].
    private static void decodeStream(String keyText, int offset, String tableText, char seed, String inputText, Object[] out) {
        // An empty inputText gives an empty result. Otherwise keyText and tableText must be
        // non-null, because their lengths are read below without a check.
        if ("".equals(inputText)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            int next = counterB + 97;
            counterA = next % 128;
            Object inputChars;
            if (next % 2 != 0) {
                int crash = 64 / 0;
                if (inputText == null) {
                    inputChars = inputText;
                } else {
                    inputChars = inputText.toCharArray();
                }
            } else if (inputText == null) {
                inputChars = inputText;
            } else {
                inputChars = inputText.toCharArray();
            }
            char[] input = (char[]) inputChars;
            Object tableChars;
            if (tableText != null) {
                int step = counterA + 31;
                counterB = step % 128;
                int stepParity = step % 2;
                tableChars = tableText.toCharArray();
            } else {
                tableChars = tableText;
            }
            char[] tableSource = (char[]) tableChars;
            Object keyChars;
            if (keyText != null) {
                keyChars = keyText.toCharArray();
                int step = counterA + 73;
                counterB = step % 128;
                int stepParity = step % 2;
            } else {
                keyChars = keyText;
            }
            char[] keySource = (char[]) keyChars;
            CipherState state = new CipherState();
            int keyLength = keySource.length;
            // The key and table are copied into working arrays because both are rewritten
            // character by character during decoding.
            char[] key = new char[keyLength];
            int tableLength = tableSource.length;
            char[] table = new char[tableLength];
            System.arraycopy(keySource, 0, key, 0, keyLength);
            System.arraycopy(tableSource, 0, table, 0, tableLength);
            // Before decoding, the seed is XORed into the first key character and the offset is
            // added to the third table character. A key shorter than 1 or a table shorter than 3
            // throws ArrayIndexOutOfBoundsException here.
            key[0] ^= seed;
            table[2] += (char) offset;
            int inputLength = input.length;
            char[] output = new char[inputLength];
            state.index = 0;
            // Produces one output character per input character. CipherState.index is the position
            // and is incremented at the end of each step.
            while (state.index < inputLength) {
                Throwable failure;
                decodeChar: {
                    int firstIndex;
                    int secondIndex;
                    try {
                        Object[] firstArgs = {state};
                        // Two reflected helpers read the state and return firstIndex and
                        // secondIndex, the table and key positions used in this step. Each helper
                        // is cached in ReflectionCache.methods under its own key.
                        Object firstMethod = ReflectionCache.methods.get(-134573372);
                        if (firstMethod == null) {
                            int classId = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1890;
                            int classLength = TextUtils.lastIndexOf("", '0', 0) + 36;
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class helper = (Class) ReflectionCache.loadClass(classId, classLength,
                                    (char) ((complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 633));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] nameOut = new Object[1];
                            // The method name comes from decodeBytes with count 0, which yields a
                            // one-character name.
                            decodeBytes(start, count, (byte) (count + 3), nameOut);
                            firstMethod = helper.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methods.put(-134573372, firstMethod);
                        }
                        firstIndex = (Integer) ((Method) firstMethod).invoke(null, firstArgs);
                        Object[] secondArgs = {state};
                        Object secondMethod = ReflectionCache.methods.get(1197667147);
                        if (secondMethod == null) {
                            int classId = (ViewConfiguration.getTapTimeout() >> 16) + 312;
                            int classLength = ExpandableListView.getPackedPositionType(0L) + 34;
                            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                            Class helper = (Class) ReflectionCache.loadClass(classId, classLength,
                                    (char) (27613 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)));
                            byte start = (byte) -1;
                            byte count = (byte) (start + 1);
                            Object[] nameOut = new Object[1];
                            decodeBytes(start, count, (byte) (count + 5), nameOut);
                            secondMethod = helper.getMethod((String) nameOut[0], Object.class);
                            ReflectionCache.methods.put(1197667147, secondMethod);
                        }
                        secondIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break decodeChar;
                    }
                    // key[state.index % 4] assumes a key of at least four characters. The product
                    // with 32718 is an int.
                    int scaledKey = key[state.index % 4] * 32718;
                    char tableChar = table[firstIndex];
                    try {
                        Object[] callArgs = new Object[3];
                        callArgs[2] = (int) tableChar;
                        callArgs[1] = scaledKey;
                        callArgs[0] = state;
                        // A third helper updates the state from the scaled key character and the
                        // table character. Its effect shows up below through state.value.
                        Object method = ReflectionCache.methods.get(326162110);
                        if (method == null) {
                            Class helper = (Class) ReflectionCache.loadClass(AndroidCharacter.getMirror('0') + 1060,
                                    (KeyEvent.getMaxKeyCode() >> 16) + 35,
                                    (char) (TextUtils.indexOf("", '0', 0) + 42736));
                            byte start = (byte) -1;
                            byte base = (byte) bytesTable.length;
                            Object[] nameOut = new Object[1];
                            decodeBytes(start, (byte) (start + 1), base, nameOut);
                            method = helper.getMethod((String) nameOut[0], Object.class, int.class, int.class);
                            ReflectionCache.methods.put(326162110, method);
                        }
                        ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break decodeChar;
                    }
                    // A fourth helper combines the scaled key[secondIndex] with table[firstIndex].
                    // Its result replaces table[secondIndex], so the table changes as decoding
                    // proceeds and each character depends on the ones before it.
                    int scaledSecondKey = key[secondIndex] * 32718;
                    char secondTableChar = table[firstIndex];
                    char mixed;
                    try {
                        Object[] callArgs = new Object[2];
                        callArgs[1] = (int) secondTableChar;
                        callArgs[0] = scaledSecondKey;
                        Object method = ReflectionCache.methods.get(115901644);
                        if (method == null) {
                            method = ((Class) ReflectionCache.loadClass(103
                                    - (ViewConfiguration.getScrollBarFadeDuration() >> 16),
                                    35 - (ViewConfiguration.getScrollBarSize() >> 8),
                                    (char) (Color.rgb(0, 0, 0) + 16777216))).getMethod("", int.class, int.class);
                            ReflectionCache.methods.put(115901644, method);
                        }
                        mixed = (Character) ((Method) method).invoke(null, callArgs);
                    } catch (Throwable e) {
                        failure = e;
                        break decodeChar;
                    }
                    table[secondIndex] = mixed;
                    // key[secondIndex] takes state.value. That character, XORed with the input
                    // character and the keyA to keyC terms, becomes the output character.
                    key[secondIndex] = state.value;
                    int position = state.index;
                    char inputChar = input[state.index];
                    // The long XOR chain is narrowed by the (int) and then (char) casts, so only
                    // its low 16 bits reach the output.
                    output[position] = (char) (int) (key[secondIndex] ^ inputChar ^ (keyA ^ 0xc2ea5de2e5374c35L)
                            ^ (int) (keyB ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (keyC ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                    continue;
                }
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(output);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Returns the latitude, a decoded separator and the longitude joined as one string. It returns
     * null when the location, its metadata or its coordinates are null. Worked: 40.5 and -73.25
     * give "40.5" + s + "-73.25".
     */
    public static String coordinateString(LocationSummary location) {
        int zero = 2 % 2;
        int counter = sequenceCounter;
        int next = counter + 67;
        sequenceIndex = next % 128;
        int parity = next % 2;
        String coordinates = null;
        if (location != null) {
            counter += 71;
            sequenceIndex = counter % 128;
            if (counter % 2 != 0) {
                location.getLocationMetaData();
                throw null;
            }
            // getLocationMetaData() is called repeatedly, so the null checks assume it returns the
            // same object on each call.
            if (location.getLocationMetaData() != null && location.getLocationMetaData().getCoordinates() != null) {
                double latitude = location.getLocationMetaData().getCoordinates().getLatitude();
                float scrollFriction = ViewConfiguration.getScrollFriction();
                int separatorLength = scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1;
                Object[] separatorOut = new Object[1];
                decodeString("", separatorLength, separatorOut);
                coordinates = latitude + ((String) separatorOut[0]).intern() + location.getLocationMetaData().getCoordinates().getLongitude();
                int after = sequenceCounter + 47;
                sequenceIndex = after % 128;
                int afterParity = after % 2;
            }
        }
        return coordinates;
    }

    /**
     * Groups locations by the string from coordinateString, so entries at identical coordinates
     * share one list. Entries without coordinates are dropped, and each list keeps input order.
     * Worked: A and C share coordinates and B differs, giving two keys with lists [A, C] and [B].
     * A null list throws NullPointerException at the loop.
     */
    public static ArrayMap<String, List<LocationSummary>> groupByLocation(List<LocationSummary> locations) {
        int zero = 2 % 2;
        ArrayMap<String, List<LocationSummary>> map = new ArrayMap<>();
        for (LocationSummary location : locations) {

            // A new list is created on every pass but stored only when its key is not yet present.
            List<LocationSummary> list = new ArrayList<>();
            String coordinateString = LocatorUtils.coordinateString(location);
            if (coordinateString != null) {
                int next = sequenceCounter + 3;
                sequenceIndex = next % 128;
                int parity = next % 2;
                // Keys must match exactly as strings, so 40.5 and 40.50000001 fall into separate
                // groups.
                if (map.containsKey(coordinateString)) {
                    int found = sequenceIndex + 45;
                    sequenceCounter = found % 128;
                    int foundParity = found % 2;
                    List<LocationSummary> lst = map.get(coordinateString);
                    lst.add(location);
                    int added = sequenceIndex + 55;
                    sequenceCounter = added % 128;
                    int addedParity = added % 2;
                } else {
                    list.add(location);
                    map.put(coordinateString, list);
                }
            }
        }
        return map;
    }

    /**
     * Great-circle distance by the spherical law of cosines. The central angle in degrees is
     * multiplied by 60 nautical miles per degree and 1.1515 statute miles per nautical mile, then
     * rounded to one decimal. Worked: (0,0) to (1,0) gives acos(cos 1°) = 1°, then 69.09, then
     * round(690.9) = 691, so 69.1. A null position returns 0.0.
     */
    public static double distanceMiles(LatLng position1, LatLng position2) {
        int zero = 2 % 2;
        int next = sequenceIndex + 103;
        int counter = next % 128;
        sequenceCounter = counter;
        if (next % 2 == 0) {
            throw null;
        }
        if (position1 != null) {
            counter += 51;
            sequenceIndex = counter % 128;
            if (counter % 2 != 0) {
                throw null;
            }
            if (position2 != null) {
                double theta = position1.longitude - position2.longitude;
                // For identical or nearly identical points, rounding can push the acos argument
                // slightly above 1. acos then returns NaN, and Math.round(NaN) is 0, so the result
                // is 0.0.
                double dist = Math.round(toDegrees(Math.acos(Math.sin(toRadians(position1.latitude)) * Math.sin(toRadians(position2.latitude))
                        + Math.cos(toRadians(position1.latitude)) * Math.cos(toRadians(position2.latitude)) * Math.cos(toRadians(theta)))) * 60.0 * 1.1515
                        * 10.0) / 10.0;
                int after = sequenceIndex + 113;
                sequenceCounter = after % 128;
                int afterParity = after % 2;
                return dist;
            }
        }
        return 0.0;
    }

    /**
     * Returns deg·π/180, so 180 maps to π. The counter updates do not change the value.
     */
    private static double toRadians(double deg) {
        int zero = 2 % 2;
        int next = sequenceIndex + 23;
        int counter = sequenceCounter = next % 128;
        int parity = next % 2;
        int after = counter + 65;
        sequenceIndex = after % 128;
        int afterParity = after % 2;
        return deg * 3.141592653589793 / 180.0;
    }

    /**
     * Which expression is returned depends on the parity of sequenceCounter + 97. rad·180/π maps π
     * to 180.
     */
    private static double toDegrees(double rad) {
        int zero = 2 % 2;
        int next = sequenceCounter + 97;
        sequenceIndex = next % 128;
        return next % 2 != 0 ? rad + 180.0 - 3.141592653589793 : rad * 180.0 / 3.141592653589793;
    }

    /**
     * Opens a map view. The URI is a decoded prefix followed by location, and the action and
     * target package are decoded too. A null or empty location starts nothing.
     */
    public static void openMapIntent(Context context, String location) {
        int zero = 2 % 2;
        int next = sequenceIndex + 117;
        sequenceCounter = next % 128;
        if (next % 2 == 0) {
            TextUtils.isEmpty(location);
            ((Object) null).hashCode();
            throw null;
        }
        if (!TextUtils.isEmpty(location)) {
            long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
            int uriShift = 1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
            char uriSeed = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            Object[] uriOut = new Object[1];
            decodeStream("", uriShift, "", uriSeed,
                    "", uriOut);
            // Uri.parse neither validates nor escapes its input, so the location text enters the
            // URI exactly as passed.
            Uri uri = Uri.parse(((String) uriOut[0]).intern() + location);
            int actionShift = ViewConfiguration.getDoubleTapTimeout() >> 16;
            char actionSeed = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 62319);
            Object[] actionOut = new Object[1];
            decodeStream("", actionShift, "", actionSeed,
                    "",
                    actionOut);
            String action = ((String) actionOut[0]).intern();
            Intent mapIntent = new Intent(action, uri);
            int packageShift = TextUtils.indexOf("", '0', 0, 0) + 1;
            float complexToFloat = TypedValue.complexToFloat(0);
            char packageSeed = (char) ((complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 30300);
            Object[] packageOut = new Object[1];
            decodeStream("", packageShift, "", packageSeed,
                    "",
                    packageOut);
            // setPackage limits resolution to that one package. startActivity throws
            // ActivityNotFoundException when no activity there handles the intent.
            mapIntent.setPackage(((String) packageOut[0]).intern());
            context.startActivity(mapIntent);
        }
        int after = sequenceIndex + 85;
        sequenceCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Returns true only when SecureStore.loadLocations gives null for the context. An empty list
     * counts as present and gives false. hasLocationPermission returns this value.
     */
    private static Object hasNoLocations(Object[] args) {
        Context context = (Context) args[0];
        int zero = 2 % 2;
        int next = sequenceIndex + 59;
        sequenceCounter = next % 128;
        int parity = next % 2;
        ArrayList<LocationType> types = SecureStore.loadLocations(context);
        if (parity == 0) {
            int crash = 86 / 0;
            if (types == null) {
                return true;
            }
        } else if (types == null) {
            return true;
        }
        int after = sequenceCounter + 121;
        sequenceIndex = after % 128;
        int afterParity = after % 2;
        return false;
    }

    /**
     * Creates a new LocationType per entry and copies five fields, so toggling the checked state
     * on the copies leaves the originals untouched. Order is preserved. Any other state a
     * LocationType may hold stays at its constructor default, and a null list throws
     * NullPointerException.
     */
    public static List<LocationType> copyLocationTypes(List<LocationType> types) {
        int zero = 2 % 2;
        List<LocationType> newTypes = new ArrayList<>();

        for (LocationType type : types) {
            LocationType copy = new LocationType();
            copy.setCategory(type.getCategory());
            copy.setChecked(type.isChecked());
            copy.setDesc(type.getDesc());
            copy.setMarkerUrl(type.getMarkerUrl());
            copy.setType(type.getType());
            newTypes.add(copy);
            int next = sequenceIndex + 71;
            sequenceCounter = next % 128;
            int parity = next % 2;
        }
        int after = sequenceCounter + 5;
        sequenceIndex = after % 128;
        if (after % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return newTypes;
    }

    /**
     * Returns false at the first checked entry, and true when no entry is checked, including for
     * an empty list. anyTypeEnabled returns this value as is. Elements are cast to LocationType,
     * so any other element type throws ClassCastException.
     */
    private static Object hasNoneEnabled(Object[] args) {
        List types = (List) args[0];
        int zero = 2 % 2;
        Iterator iterator = types.iterator();
        while (iterator.hasNext()) {
            int next = sequenceCounter + 103;
            sequenceIndex = next % 128;
            if (next % 2 != 0) {
                boolean checked = ((LocationType) iterator.next()).isChecked();
                int crash = 41 / 0;
                if (checked) {
                    return false;
                }
            } else if (((LocationType) iterator.next()).isChecked()) {
                return false;
            }
            int after = sequenceCounter + 111;
            sequenceIndex = after % 128;
            int afterParity = after % 2;
        }
        return true;
    }

    /**
     * Sets the text when it is non-empty and differs, ignoring case, from a decoded placeholder.
     * Otherwise the view becomes INVISIBLE, which unlike GONE keeps its layout space. Visibility
     * is only ever set to INVISIBLE here, so a caller reusing the view must make it visible again
     * itself.
     */
    public static void setTextOrHide(TextView view, String text) {
        int zero = 2 % 2;
        int next = sequenceCounter + 55;
        sequenceIndex = next % 128;
        int parity = next % 2;
        if (!TextUtils.isEmpty(text)) {
            int placeholderShift = Color.argb(0, 0, 0, 0);
            char placeholderSeed = (char) (20796 - Color.red(0));
            Object[] placeholderOut = new Object[1];
            decodeStream("", placeholderShift, "", placeholderSeed, "", placeholderOut);
            if (!text.equalsIgnoreCase(((String) placeholderOut[0]).intern())) {
                view.setText(text);
                int after = sequenceCounter + 27;
                sequenceIndex = after % 128;
                int afterParity = after % 2;
                return;
            }
        }
        view.setVisibility(View.INVISIBLE);
    }

    /** The address below the street line: the second street line, then city, state and postal code. */
    public static String getAddressLine2(LocationSummary location) {
        // A missing location, metadata or address gives "".
        if (location == null || location.getLocationMetaData() == null
                || location.getLocationMetaData().getAddress() == null) {
            return "";
        }
        com.pelvinex.android.common.rest.model.locator.Address address = location.getLocationMetaData().getAddress();
        String second = address.getSecondLine();
        String third = address.getThirdLine();
        // When the second line is empty, the third is returned as is, so a null third line yields
        // null rather than "". Worked: "Suite 4" and "Springfield" give "Suite 4, Springfield";
        // "Suite 4" alone gives "Suite 4".
        if (TextUtils.isEmpty(second)) {
            return third;
        }
        return TextUtils.isEmpty(third) ? second : second + ", " + third;
    }

    /**
     * Joins up to three address lines. It skips empty lines and any line equal, ignoring case, to
     * a decoded placeholder. The second line is preceded by a three-character decoded separator
     * and the third by a one-character one. Separators are added even when earlier lines were
     * skipped, so the text can start with one. A null location, metadata or address gives "".
     */
    public static String buildAddressText(LocationSummary location) {
        int zero = 2 % 2;
        String addressText = "";
        if (location != null) {
            int next = sequenceCounter + 87;
            sequenceIndex = next % 128;
            int parity = next % 2;
            if (location.getLocationMetaData() != null) {
                int detailsStep = sequenceCounter + 39;
                sequenceIndex = detailsStep % 128;
                int detailsParity = detailsStep % 2;
                if (location.getLocationMetaData().getAddress() != null) {
                    String firstLine = location.getLocationMetaData().getAddress().getFirstLine();
                    if (!TextUtils.isEmpty(firstLine)) {
                        int firstStep = sequenceIndex + 11;
                        sequenceCounter = firstStep % 128;
                        int firstParity = firstStep % 2;
                        int offsetBefore = TextUtils.getOffsetBefore("", 0);
                        char placeholderSeed = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 20796);
                        Object[] placeholderOut = new Object[1];
                        decodeStream("", offsetBefore, "", placeholderSeed, "", placeholderOut);
                        if (!firstLine.equalsIgnoreCase(((String) placeholderOut[0]).intern())) {
                            // The first line starts the text with no separator in front of it.
                            addressText = "" + firstLine;
                        }
                    }
                    String secondLine = location.getLocationMetaData().getAddress().getSecondLine();
                    // The labeled block lets either placeholder check skip the second line. Which
                    // of the two placeholder decodes runs depends on the parity of sequenceCounter
                    // + 21.
                    appendSecondLine: {
                        if (!TextUtils.isEmpty(secondLine)) {
                            int secondStep = sequenceCounter + 21;
                            sequenceIndex = secondStep % 128;
                            if (secondStep % 2 != 0) {
                                int deadChar = KeyEvent.getDeadChar(0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                char placeholderSeed = (char) (26238 - (elapsedRealtime < 1L ? -1 : elapsedRealtime == 1L ? 0 : 1));
                                Object[] placeholderOut = new Object[1];
                                decodeStream("", deadChar, "", placeholderSeed, "", placeholderOut);
                                if (secondLine.equalsIgnoreCase(((String) placeholderOut[0]).intern())) {
                                    break appendSecondLine;
                                }
                            } else {
                                int deadChar = KeyEvent.getDeadChar(0, 0);
                                long elapsedRealtime = SystemClock.elapsedRealtime();
                                char placeholderSeed = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 20795);
                                Object[] placeholderOut = new Object[1];
                                decodeStream("", deadChar, "", placeholderSeed, "", placeholderOut);
                                if (secondLine.equalsIgnoreCase(((String) placeholderOut[0]).intern())) {
                                    break appendSecondLine;
                                }
                            }
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            int separatorLength = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 3;
                            Object[] separatorOut = new Object[1];
                            decodeString("", separatorLength, separatorOut);
                            // The separator is placed before the second line, so nothing trails
                            // the text when later lines are missing.
                            addressText = addressText + ((String) separatorOut[0]).intern() + secondLine;
                        }
                    }
                    String thirdLine = location.getLocationMetaData().getAddress().getThirdLine();
                    if (!TextUtils.isEmpty(thirdLine)) {
                        int placeholderShift = ViewConfiguration.getEdgeSlop() >> 16;
                        char placeholderSeed = (char) (20795 - ImageFormat.getBitsPerPixel(0));
                        Object[] placeholderOut = new Object[1];
                        decodeStream("", placeholderShift, "", placeholderSeed, "", placeholderOut);
                        // The third line gets its own placeholder check, independent of what
                        // happened to the first two lines.
                        if (!thirdLine.equalsIgnoreCase(((String) placeholderOut[0]).intern())) {
                            float maxVolume = AudioTrack.getMaxVolume();
                            int separatorLength = maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1;
                            Object[] separatorOut = new Object[1];
                            decodeString("", separatorLength, separatorOut);
                            addressText = addressText + ((String) separatorOut[0]).intern() + thirdLine;
                        }
                    }
                }
            }
        }
        return addressText;
    }

    /**
     * Compares the point with the view's on-screen rectangle from getLocationOnScreen, so touchX
     * and touchY must be screen coordinates, not view-local ones. The comparisons are strict: with
     * left 100 and width 50, x must be strictly between 100 and 150, so 100.5 passes and 100 and
     * 150 fail.
     */
    public static boolean isPointInView(float touchX, float touchY, View view) {
        int zero = 2 % 2;
        // Get the view x,y position and the h/w so that we can calculate whether
        // the user touch is inside the view's hit box
        int[] viewXY = new int[2];
        view.getLocationOnScreen(viewXY);
        int left = viewXY[0];
        int top = viewXY[1];
        if (touchX > left && touchX < left + view.getWidth()) {
            int next = sequenceCounter + 65;
            sequenceIndex = next % 128;
            int parity = next % 2;
            // The height test runs only after the width test passes, and uses the same strict
            // bounds from top.
            if (touchY > top && touchY < top + view.getHeight()) {
                int inside = sequenceCounter + 73;
                int counter = sequenceIndex = inside % 128;
                int insideParity = inside % 2;
                int after = counter + 17;
                sequenceCounter = after % 128;
                if (after % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return true;
            }
        }
        return false;
    }

    public static boolean anyTypeEnabled(List<LocationType> locations) {
        // Since p + q = 2, dispatch runs hasNoneEnabled. The result is true when no type in the
        // list is checked.
        return (boolean) dispatch(new Object[]{locations}, 1551278926, -1551278924, (int) System.currentTimeMillis());
    }

    public static boolean hasLocationPermission(Context context) {
        // Since p + q = 1, dispatch runs hasNoLocations. The result is whether the stored
        // locations are missing, not a query of permissions.
        return (Boolean) dispatch(new Object[]{context}, 1606056875, -1606056874, (int) System.currentTimeMillis());
    }

    public static Map<String, String> locationParams(LatLng location) {
        // Since p + q = 0, dispatch runs buildLocationParams. The raw Map it returns reaches
        // callers as Map<String, String>.
        return (Map) dispatch(new Object[]{location}, 926462869, -926462869, (int) System.currentTimeMillis());
    }

    /**
     * Empties bytesTable and sets tableSize. Called from the static initializer before the
     * counters and keys are assigned.
     */
    static void initTables() {
        bytesTable = new byte[]{};
        tableSize = 183;
    }

    /**
     * Builds count·4 + 1 bytes. The first byte is base + 114, with position added when the table
     * is null. Each following byte adds the next table byte, starting at index start + 5. With
     * count 0 the length is 1, and it returns without reading the table.
     */
    private static void decodeBytes(byte start, short count, byte base, Object[] out) {
        byte[] table = bytesTable;
        int position = start + 4;
        int value = base + 114;
        int length = count * 4 + 1;
        byte[] result = new byte[length];
        int index;
        if (table == null) {
            value = position + value;
            index = 0;
        } else {
            index = 0;
        }
        while (true) {
            int nextIndex = index + 1;
            result[index] = (byte) value;
            if (nextIndex == length) {
                // new String(bytes, 0) uses the high-byte form: each character is the byte & 0xff
                // with a zero high byte.
                out[0] = new String(result, 0);
                return;
            }
            position++;
            value += table[position];
            index = nextIndex;
        }
    }

    /**
     * The cast to T is erased, so any Throwable, checked or not, is thrown without a throws
     * clause. It is declared to return RuntimeException so callers can write throw rethrow(t)
     * where a value or throw is required. It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
