/*
 * Builds the list of label/value pairs for an app information screen: version, device model, OS
 * version, an optional enrolled email, build type, branch and hash values, and the session
 * correlation id. getItems adds them in that order. The version line's format pattern comes from
 * buildKey, which runs each char of a static char table through three static methods looked up by
 * reflection and kept in ReflectionCache.methodCache; on a cache miss, buildEncodedArr supplies
 * the method name. The static counters decodeStep/decodeRound and lookupStep/lookupRound are
 * shared across calls and change on each use. Failures inside buildKey escape through rethrow
 * without being declared.
 */
package com.pelvinex.android.vdca.app.gi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.annotation.Nullable;

import com.pelvinex.android.common.utils.AppEnvironmentConfig;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.common.utils.LocaleUtils;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides the label/value entries describing the app, the device and the session.
 */
public final class AppInfo {
    /**
     * One label/value pair, fixed at construction.
     */
    public static final class AppInfoEntry {
        public final String label;
        public final String value;

        public AppInfoEntry(String label, String value) {
            this.label = label;
            this.value = value;
        }

        /**
         * Returns only the value, so anything that renders an entry through toString shows the
         * value without its label.
         */
        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Each call reads current state again and returns a new list. Only two entries can be left
     * out: the version line, when the package lookup fails, and the email line, when its condition
     * is not met.
     */
    public static List<AppInfoEntry> getItems(){
        Context context = VMCPApplication.getAppContext();

        List<AppInfoEntry> items = new ArrayList<>();

        try {
            PackageManager manager = context.getPackageManager();
            String packageName = context.getPackageName();
            // Flag 0 asks for the basic PackageInfo. If this throws NameNotFoundException, the
            // empty catch below drops just the version entry and the rest of the list is still
            // built.
            PackageInfo info = manager.getPackageInfo(packageName, 0);

            String versionLabel = LocaleUtils.getStringResource(R.string.appinfo_version);
            // Decode the version format string
            float complexToFloat = TypedValue.complexToFloat(0);
            // The key folds the sign of complexToFloat(0) into a fixed base. complexToFloat of 0
            // is 0.0, so the sign term is 0 and the base is used as it is.
            char key = (char) (55523 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
            // Thread priorities run from -20 to 19, so adding 20 gives 0 to 39, and shifting right
            // by 6 gives an offset of 0 for any valid priority.
            int offset = android.os.Process.getThreadPriority(0) + 20 >> 6;
            long elapsedRealtime = SystemClock.elapsedRealtime();
            // elapsedRealtime counts from boot and is positive on a running device, so its sign is
            // 1 and length comes out as 5.
            int length = 6 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
            // buildKey returns its result through this one-slot array, and the String cast below
            // needs that slot to be set.
            Object[] formatOut = new Object[1];
            buildKey(key, offset, length, formatOut);

            // The pattern receives versionName and then versionCode as format arguments. intern
            // returns the pooled copy of the pattern string.
            items.add(new AppInfoEntry(versionLabel, String.format(((String) formatOut[0]).intern(), info.versionName, info.versionCode)));
        } catch (PackageManager.NameNotFoundException e) {}



        // Model and OS release are read straight from android.os.Build.
        items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_device_model), Build.MODEL));
        items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_os_version), Build.VERSION.RELEASE));

        // The email line needs both a non-empty verified email and stored session credentials.
        // getEnrolledEmail is called again for the value, which repeats the cache walk and moves
        // the lookup counters a second time.
        if (!TextUtils.isEmpty(getEnrolledEmail()) && AppState.getInstance().getSessionStore().hasCredentials()) {
            items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_enrolled_email_address), getEnrolledEmail()));
        }

        // matchesEnvironmentFlag chooses between the debug and release labels. Those two come from
        // context.getString, while every row label goes through LocaleUtils.
        items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_build_type), DeviceInfoHelper.matchesEnvironmentFlag() ? context.getString(R.string.build_type_debug) : context.getString(R.string.build_type_release)));
        // Branch and hash are static fields, read as they stand at the moment of the call.
        items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_app_branch), AppEnvironmentConfig.appBranch));
        items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_app_git_hash), AppEnvironmentConfig.appGitHash));
        items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_issuer_config_git_hash), AppEnvironmentConfig.issuerHash));
        // The correlation id is the DFP session id from the session store. It is added with no
        // null or empty check.
        items.add(new AppInfoEntry(LocaleUtils.getStringResource(R.string.appinfo_correlation_id), AppState.getInstance().getSessionStore().getDfpSessionId()));

        return items;
    }

    /**
     * Byte table read by buildEncodedArr. It is assigned by initEncodedDataArr in the static
     * block, before any static method here can run.
     */
    private static byte[] encodedArr = null;
    private static int dataMod = 0;
    /**
     * decodeStep and decodeRound carry state from one buildKey call to the next. Each update adds
     * a constant and keeps the result modulo 128, and the parity of decodeStep+113 selects the
     * branch in buildKey's first loop.
     */
    private static int decodeStep;
    private static int decodeRound;
    /**
     * lookupStep and lookupRound play the same role for getEnrolledEmail, where the parity of
     * lookupRound+79 selects the branch.
     */
    private static int lookupStep;
    private static int lookupRound;
    /**
     * Chars that buildKey reads starting at index aLen. While the array has no entries, buildKey
     * stores an empty result at once and makes no reflective call.
     */
    private static char[] encodedChars;
    /**
     * Passed unchanged as the seed argument to the per-char method in buildKey. No shown code
     * changes it after the static block.
     */
    private static long cipherSeed;

    static {
        initEncodedDataArr();
        // These starting values set the first parity tests. decodeStep 0 gives step 113, which is
        // odd, on the first buildKey call.
        decodeStep = 0;
        decodeRound = 1;
        // lookupRound 1 gives step 80, which is even, on the first getEnrolledEmail call.
        lookupStep = 0;
        lookupRound = 1;
        encodedChars = new char[]{};
        cipherSeed = 2129357191608151848L;
    }

    // Decodes a method name from encodedArr into objArr[0]
    private static void buildEncodedArr(int length, int offset, byte seed, Object[] objArr) {
        // The output holds length*4+1 bytes. The first is seed+107, and each later one is the
        // previous value minus the next source byte, starting at source[4 - offset*3]. Every
        // caller here passes length 0, so lastIndex is 0 and the loop stores one byte and returns
        // before it reads source at all.
        int lastIndex = length * 4;
        int value = seed + 107;
        int sourceIndex = 3 - offset * 3;
        byte[] source = encodedArr;
        byte[] result = new byte[lastIndex + 1];
        int index;
        // A null table would shift the start value by -sourceIndex. Since the static block assigns
        // encodedArr, the else path is the one that runs.
        if (source == null) {
            index = 0;
            value = -sourceIndex + value;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            sourceIndex++;
            if (index == lastIndex) {
                // new String(bytes, 0) is the hibyte constructor: each char takes the byte as its
                // low 8 bits and 0 as its high 8 bits, and no charset is applied.
                objArr[0] = new String(result, 0);
                return;
            }
            byte delta = source[sourceIndex];
            index++;
            // The subtraction runs in int and is narrowed to a byte on the next store, so values
            // wrap modulo 256.
            value = -delta + value;
        }
    }

    /**
     * Sets the byte table and dataMod. It is called from the static block at class load.
     */
    static void initEncodedDataArr() {
        encodedArr = new byte[] {};
        dataMod = 0x92;
    }

    // Decodes bLen characters of encodedChars, starting at aLen, into len[0]
    private static void buildKey(char key, int aLen, int bLen, Object[] len) {
        try {
            // Early exit: when encodedChars is empty, no lookup or counter update takes place.
            if (encodedChars.length == 0) { len[0] = ""; return; }
            int unused = 2 % 2;
            IndexHolder counter = new IndexHolder();
            // One long per output char. position is captured before the call that advances the
            // counter, so each result lands in its own slot.
            long[] rawKeyList = new long[bLen];
            counter.index = 0;
            // The resolved methods advance counter.index
            while (counter.index < bLen) {
                // decodeStep is read but not changed inside this loop, so every iteration of one
                // call takes the same branch. decodeRound records (decodeStep+113) mod 128 for use
                // by the second loop.
                int step = decodeStep + 113;
                decodeRound = step % 128;
                // An even step indexes encodedChars at aLen shifted right by the counter; an odd
                // step indexes it at aLen plus the counter. On the first call, step is 113, so the
                // odd branch runs.
                if (step % 2 == 0) {
                    int position = counter.index;
                    char encoded = encodedChars[aLen >> counter.index];
                    long charCode;
                    try {
                        Object[] args = {(int) encoded};
                        // Methods are cached under fixed integer keys. On a miss, the class comes
                        // from ReflectionCache.resolveClass and the name from buildEncodedArr, and
                        // the Method is then stored so later calls skip the reflective lookup.
                        Object result = ReflectionCache.methodCache.get(982565968);
                        if (result == null) {
                            Class<?> clazz = (Class<?>) ReflectionCache.resolveClass(
                                    (ViewConfiguration.getPressedStateDuration() >> 16) + 695,
                                    TextUtils.lastIndexOf("", '0', 0, 0) + 34,
                                    (char) ((ViewConfiguration.getTapTimeout() >> 16) + 8571));
                            byte nameLength = (byte) 0;
                            byte nameOffset = (byte) nameLength;
                            Object[] rawKeyBytes = new Object[1];
                            buildEncodedArr(nameLength, nameOffset, (byte) nameOffset, rawKeyBytes);
                            result = clazz.getMethod((String) rawKeyBytes[0], int.class);
                            ReflectionCache.methodCache.put(982565968, result);
                        }
                        // The target is static, since it is invoked with a null receiver. It takes
                        // the char as an int and must return a Long, or the cast fails.
                        charCode = (Long) ((Method) result).invoke(null, args);
                    } catch (Throwable t) {
                        // Method.invoke wraps exceptions thrown by the target in
                        // InvocationTargetException, so throwing getCause surfaces the target's
                        // own exception. Failures without a cause, such as a missing method, are
                        // rethrown as they are.
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw t;
                    }

                    long currentIndex = counter.index;
                    long seed = cipherSeed;
                    long keySeed;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = currentIndex;
                        // Arguments are placed in declared order (long char code, long index, long
                        // seed, int key) to match the getMethod signature used on a miss.
                        args[0] = charCode;
                        Object result = ReflectionCache.methodCache.get(-1144030592);
                        if (result == null) {
                            int classStart = (android.os.Process.myTid() >> 22) + 414;
                            int classLength = 35 - ExpandableListView.getPackedPositionGroup(0L);
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class<?> clazz = (Class<?>) ReflectionCache.resolveClass(classStart, classLength,
                                    (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 32577));
                            byte nameLength = (byte) 0;
                            byte nameOffset = (byte) nameLength;
                            Object[] rawKeyBytes = new Object[1];
                            buildEncodedArr(nameLength, nameOffset, (byte) (nameOffset + 1), rawKeyBytes);
                            result = clazz.getMethod((String) rawKeyBytes[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, result);
                        }
                        keySeed = (Long) ((Method) result).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw t;
                    }

                    // Stored at position, the index read before the counter moves.
                    rawKeyList[position] = keySeed;
                    try {
                        Object[] args = new Object[2];
                        // The same holder is passed as both arguments. If this call did not move
                        // counter.index, the while test would never become false.
                        args[1] = counter;
                        args[0] = counter;
                        Object result = ReflectionCache.methodCache.get(997724515);
                        if (result == null) {
                            int classStart = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1143;
                            int classLength = 35 - View.MeasureSpec.getSize(0);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class<?> clazz = (Class<?>) ReflectionCache.resolveClass(classStart, classLength,
                                    (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)
                                    + 24941));
                            byte nameLength = (byte) 0;
                            byte nameOffset = (byte) nameLength;
                            Object[] rawKeyBytes = new Object[1];
                            buildEncodedArr(nameLength, nameOffset, (byte) (nameOffset | 6), rawKeyBytes);
                            result = clazz.getMethod((String) rawKeyBytes[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, result);
                        }
                        ((Method) result).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw t;
                    }
                } else {
                    int position = counter.index;
                    // This branch runs the same three steps, but indexes encodedChars at aLen +
                    // counter.index. For example, with aLen 0 and bLen 5 it reads encodedChars[0]
                    // through [4].
                    char encoded = encodedChars[aLen + counter.index];
                    long charCode;
                    try {
                        Object[] args = {(int) encoded};
                        Object result = ReflectionCache.methodCache.get(982565968);
                        if (result == null) {
                            // These class arguments use other platform calls than the even branch,
                            // but they share cache key 982565968 with it, so whichever branch
                            // resolves the method first fills the entry for both.
                            int classStart = TextUtils.indexOf("", "") + 695;
                            int classLength = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 33;
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class<?> clazz = (Class<?>) ReflectionCache.resolveClass(classStart, classLength,
                                    (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 8570));
                            byte nameLength = (byte) 0;
                            byte nameOffset = (byte) nameLength;
                            Object[] rawKeyBytes = new Object[1];
                            buildEncodedArr(nameLength, nameOffset, (byte) nameOffset, rawKeyBytes);
                            result = clazz.getMethod((String) rawKeyBytes[0], int.class);
                            ReflectionCache.methodCache.put(982565968, result);
                        }
                        charCode = (Long) ((Method) result).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw t;
                    }

                    long currentIndex = counter.index;
                    long seed = cipherSeed;
                    long keySeed;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seed;
                        args[1] = currentIndex;
                        args[0] = charCode;
                        Object result = ReflectionCache.methodCache.get(-1144030592);
                        if (result == null) {
                            Class<?> clazz = (Class<?>) ReflectionCache.resolveClass(
                                    414 - (ViewConfiguration.getPressedStateDuration() >> 16),
                                    34 - TextUtils.lastIndexOf("", '0', 0),
                                    (char) (ImageFormat.getBitsPerPixel(0) + 32579));
                            byte nameLength = (byte) 0;
                            byte nameOffset = (byte) nameLength;
                            Object[] rawKeyBytes = new Object[1];
                            buildEncodedArr(nameLength, nameOffset, (byte) (nameOffset + 1), rawKeyBytes);
                            result = clazz.getMethod((String) rawKeyBytes[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, result);
                        }
                        keySeed = (Long) ((Method) result).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw t;
                    }

                    rawKeyList[position] = keySeed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = counter;
                        args[0] = counter;
                        Object result = ReflectionCache.methodCache.get(997724515);
                        if (result == null) {
                            long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class<?> clazz = (Class<?>) ReflectionCache.resolveClass((packedPositionForChild < 0L ? -1
                                    : packedPositionForChild == 0L ? 0 : 1) + 1144,
                                    (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 35,
                                    (char) (TextUtils.getTrimmedLength("") + 24942));
                            byte nameLength = (byte) 0;
                            byte nameOffset = (byte) nameLength;
                            Object[] rawKeyBytes = new Object[1];
                            buildEncodedArr(nameLength, nameOffset, (byte) (nameOffset | 6), rawKeyBytes);
                            result = clazz.getMethod((String) rawKeyBytes[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, result);
                        }
                        ((Method) result).invoke(null, args);
                    } catch (Throwable t) {
                        Throwable cause = t.getCause();
                        if (cause != null) {
                            throw cause;
                        }

                        throw t;
                    }
                }
            }

            // The second pass turns each stored long into a char. counter is reset to 0 so that
            // the same advancing method drives this loop.
            char[] decoded = new char[bLen];
            counter.index = 0;
            while (counter.index < bLen) {
                // decodeStep becomes (decodeRound+63) mod 128. Starting from 0: step 113, then 176
                // mod 128 = 48, so the next call's step is 48+113 = 161.
                int round = decodeRound + 63;
                decodeStep = round % 128;
                int unusedParity = round % 2;
                // The cast keeps only the low 16 bits. For example, 65601 (0x10041) becomes 65.
                decoded[counter.index] = (char) (int) rawKeyList[counter.index];
                try {
                    Object[] args = new Object[2];
                    args[1] = counter;
                    args[0] = counter;
                    Object result = ReflectionCache.methodCache.get(997724515);
                    if (result == null) {
                        Class<?> clazz = (Class<?>) ReflectionCache.resolveClass(View.MeasureSpec.getMode(0) + 1143,
                                35 - View.combineMeasuredStates(0, 0),
                                (char) (24942 - (ViewConfiguration.getEdgeSlop() >> 16)));
                        byte nameLength = (byte) 0;
                        byte nameOffset = (byte) nameLength;
                        Object[] rawKeyBytes = new Object[1];
                        buildEncodedArr(nameLength, nameOffset, (byte) (nameOffset | 6), rawKeyBytes);
                        result = clazz.getMethod((String) rawKeyBytes[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, result);
                    }
                    ((Method) result).invoke(null, args);
                } catch (Throwable t) {
                    Throwable cause = t.getCause();
                    if (cause != null) {
                        throw cause;
                    }

                    throw t;
                }
            }

            // The result is exactly bLen chars long, one for each slot in rawKeyList.
            len[0] = new String(decoded);
        } catch (Throwable t) {
            // Any failure, checked reflection exceptions included, leaves unwrapped. The throw
            // keyword is there only for the compiler, because rethrow never returns.
            throw rethrow(t);
        }
    }

    @Nullable
    // Returns the email address of the first enrolled contact, or null if there is none
    private static String getEnrolledEmail() {
        int unused = 2 % 2;
        // lookupRound starts at 1, so the first call computes step 80, which is even, takes the
        // else branch, and sets lookupStep to 80.
        int step = lookupRound + 79;
        lookupStep = step % 128;
        Iterator<Contact> iterator;
        if (step % 2 != 0) {
            iterator = AppState.getInstance().getCache().getEmailInstruments().iterator();
            int unusedQuotient = 53 / 0;
        } else {
            iterator = AppState.getInstance().getCache().getEmailInstruments().iterator();
        }
        // Walks the cached email instruments in their iteration order.
        while (iterator.hasNext()) {
            Contact contact = iterator.next();
            // The first verified contact wins; unverified entries are passed over.
            if (contact.isVerified()) {
                int round = lookupStep + 53;
                // lookupRound changes only when a match is found. From lookupStep 80 it becomes
                // 133 mod 128 = 5, so the next call's step is 84.
                lookupRound = round % 128;
                int unusedParity = round % 2;
                return contact.getContactValue();
            }
        }
        // Null when the list is empty or no contact in it is verified. getItems treats null and
        // empty alike through TextUtils.isEmpty.
        return null;
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown with its real
        // type. At the call site T is inferred as RuntimeException, which lets checked exceptions
        // escape without a throws clause.
        throw (T) thrown;
    }
}
