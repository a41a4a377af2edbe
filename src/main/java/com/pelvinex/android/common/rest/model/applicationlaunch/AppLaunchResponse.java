/*
 * Holds the reply to an app-launch request as Gson fills it (an update flag, a version string and
 * a list of warning maps) and turns the first warning into an Android string resource id. The
 * warning lookup keys and the CODE value are not literals: decryptString builds them at class load
 * and in the constructor from the static tables that initKeyBytes and initDefaults set, so those
 * two must run before any decode. decryptString finds helper methods by reflection and keeps them
 * in ReflectionCache under fixed integer keys for reuse. Each decoded string comes back in slot 0
 * of a one-element Object array.
 */
package com.pelvinex.android.common.rest.model.applicationlaunch;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.annotations.SerializedName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexRange;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class AppLaunchResponse {

    /**
     * Byte source that decodeBytes walks to build reflective method names; initKeyBytes assigns it
     * during static initialisation.
     */
    private static byte[] keyBytes = null;
    private static int keyIndex;

    /**
     * Decode settings read by decryptString: useReverseOrder picks the byte-driven branch,
     * seedValue feeds the character offset, charTable is the symbol table and flagEnabled picks
     * the key-driven branch.
     */
    private static boolean useReverseOrder;
    private static int seedValue;
    private static char[] charTable;
    private static boolean flagEnabled;

    /**
     * Step counters: each update adds a constant and reduces modulo 128, so every stored value
     * lies in 0..127, and the parity of the sum picks a branch in some methods.
     */
    private static int counterA;
    private static int counterB;
    private static int stateA;
    private static int stateI;

    /**
     * Filled once in the constructor from decryptString and interned, so equal decoded values
     * share one instance.
     */
    private final String CODE;

    @SerializedName("appUpdateAvailable")
    private boolean appUpdateAvailable;

    /**
     * The constructor starts this as an empty list, so a reply without this key still gives a
     * non-null list.
     */
    @SerializedName("warnings")
    private List<Map<String,String>> warnings;

    @SerializedName("appVersion")
    private String appVersion;

    /**
     * Both keys and warningMap are built in the static block below; warningMap maps a decoded
     * warning key to a string resource id.
     */
    private static final String WARN_UNCERTIFIED_DEVICE_KEY;
    private static final String WARN_UNCERTIFIED_DEVICE_OS_KEY;
    private static final Map<String, Integer> warningMap;
    static
    {
        // Must come first: decryptString reads charTable, seedValue and both flags, and
        // decodeBytes reads keyBytes.
        initKeyBytes();
        counterA = 0;
        counterB = 1;
        stateA = 0;
        stateI = 1;
        initDefaults();

        float minVolume = AudioTrack.getMinVolume();
        // The sign of the minimum volume (-1, 0 or 1) plus 127 gives the table offset; a sign of 0
        // gives 127.
        int osKeyTable = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 127;
        Object[] osKey = new Object[1];
        // decryptString returns nothing directly; the text lands in osKey[0] and is interned into
        // the constant.
        decryptString(null, "", null, osKeyTable, osKey);
        WARN_UNCERTIFIED_DEVICE_OS_KEY = ((String) osKey[0]).intern();

        int deviceKeyTable = KeyEvent.getDeadChar(0, 0) + 127;
        Object[] deviceKey = new Object[1];
        decryptString(null, "", null, deviceKeyTable, deviceKey);
        WARN_UNCERTIFIED_DEVICE_KEY = ((String) deviceKey[0]).intern();

        warningMap = new HashMap<>();
        // Shifting the fling velocity right by 16 bits and adding 127 gives the table offset for
        // this key.
        int deviceEntryTable = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 127;
        Object[] deviceEntry = new Object[1];
        decryptString(null, "", null, deviceEntryTable, deviceEntry);
        // Registers the first warning key against its message resource; getWarningMessageId reads
        // this map.
        warningMap.put(((String) deviceEntry[0]).intern(), R.string.uncertified_device_warn_message);

        int osEntryTable = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 127;
        Object[] osEntry = new Object[1];
        decryptString(null, "", null, osEntryTable, osEntry);
        warningMap.put(((String) osEntry[0]).intern(), R.string.uncertified_device_os_warn_message);

        // Advances stateI from stateA with the same add-then-modulo-128 step used elsewhere.
        int step = stateA + 123;
        stateI = step % 128;
    }



    /**
     * Builds CODE through decryptString with a table offset of 127 minus the indexOf result, and
     * starts warnings as an empty list.
     */
    public AppLaunchResponse()
    {
        int table = 127 - TextUtils.indexOf("", "", 0);
        Object[] decoded = new Object[1];
        decryptString(null, "", null, table, decoded);
        CODE = ((String) decoded[0]).intern();
        warnings = new ArrayList<>();
    }


    /**
     * Returns the Gson-filled update flag, false when the reply lacks it, after moving stateA on
     * from stateI.
     */
    public boolean getAppUpdateAvailable()
    {
        int step = stateI + 39;
        stateA = step % 128;
        if (step % 2 != 0)
        {
            throw null;
        }
        return appUpdateAvailable;
    }

    /**
     * Reports true exactly when the warnings list holds at least one entry; both counters advance
     * on the way.
     */
    public boolean hasWarnings()
    {
        int step = stateA + 123;
        stateI = step % 128;
        if (warnings.size() > 0)
        {
            return true;
        }
        int next = stateI + 119;
        stateA = next % 128;
        return false;
    }

    /**
     * Uses only the first warning map: it reads that map's value under a decoded key, then looks
     * the value up in warningMap. For a first warning whose value is the uncertified-device key,
     * the result is R.string.uncertified_device_warn_message. Returns null when the list is empty,
     * or when the key or value is absent from either map.
     */
    public Integer getWarningMessageId()
    {
        int step = stateA + 45;
        stateI = step % 128;
        if (warnings.size() > 0)
        {
            int next = stateA + 75;
            stateI = next % 128;
            Map<String, String> warning = warnings.get(0);
            int table = TextUtils.indexOf("", "") + 127;
            Object[] decoded = new Object[1];
            decryptString(null, "", null, table, decoded);
            return warningMap.get(warning.get(((String) decoded[0]).intern()));
        }
        return null;
    }


    // decodes an obfuscated string into params[0]
    private static void decryptString(int[] codes, String seed, String key, int table, Object[] params) {
        try
        {
            char[] keyA;
            // The key characters are only needed by the key-driven branch; without a key, keyA
            // stays null.
            if (key != null) {
                int step = counterB + 49;
                counterA = step % 128;
                if (step % 2 != 0) {
                    keyA = key.toCharArray();
                    int fault = 63 / 0;
                } else {
                    keyA = key.toCharArray();
                }
            } else {
                keyA = null;
            }

            byte[] bytes;
            if (seed != null) {
                if ("".equals(seed)) { params[0] = ""; return; }
                bytes = seed.getBytes("");
            } else {
                bytes = null;
            }
            // Shared between the loops and the reflective step: begin is the current output
            // position and end the output length.
            IndexRange ir = new IndexRange();

            // Works on a local copy, so the transformed table replaces only this local and
            // charTable stays as initDefaults left it.
            char[] symbolTable = charTable;
            Throwable failure;
            // Any reflective failure breaks out of this labelled block with failure set and
            // reaches the rethrow code below it; every successful path returns from inside the
            // block.
            decode:
            {
                // [START 1st Pass] -- transform every entry of the symbol table (charTable)
                if (symbolTable != null)
                {
                    int step = counterA + 11;
                    counterB = step % 128;
                    int length;
                    char[] newTable;
                    if (step % 2 == 0) {
                        length = symbolTable.length;
                        newTable = new char[length];
                    } else {
                        length = symbolTable.length;
                        newTable = new char[length];
                    }
                    // Each symbol is passed through the same cached static int-to-char method and
                    // its result stored at the same index of the new table.
                    for (int n = 0; n < length; ++n) {
                        char symbol = symbolTable[n];
                        char charValue;
                        try
                        {
                            Object[] args = {(int) symbol};
                            // Fixed cache key: the first symbol resolves and stores the method,
                            // and later symbols and later calls reuse it.
                            Object method = ReflectionCache.cache.get(844744935);
                            if (method == null) {
                                Class<?> owner = (Class<?>) ReflectionCache.resolveClass(Drawable.resolveOpacity(0, 0) + 1570,
                                        (ViewConfiguration.getEdgeSlop() >> 16) + 36,
                                        (char) (android.os.Process.getGidForName("") + 2974));
                                byte first = (byte) 0;
                                byte second = (byte) (first + 1);
                                Object[] name = new Object[1];
                                decodeBytes(first, second, (byte) (second - 1), name);
                                method = owner.getMethod((String) name[0], int.class);
                                ReflectionCache.cache.put(844744935, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        }
                        catch (Throwable e)
                        {
                            failure = e;
                            break decode;
                        }
                        newTable[n] = charValue;
                    }
                    symbolTable = newTable;
                }
                // [END 1st Pass]

                // [START 2nd Pass] -- derive the offset from seedValue
                int seedCode = seedValue;
                // Obtained by passing seedValue through a reflectively found static int-to-int
                // method, then subtracted from each chosen symbol below.
                int inverseMapCode;
                try
                {
                    Object[] args = {seedCode};
                    Object method = ReflectionCache.cache.get(843897544);
                    if (method == null) {
                        int classId = -16775575 - Color.rgb(0, 0, 0);
                        int classLength = View.MeasureSpec.getMode(0) + 35;
                        long keyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        Class<?> owner = (Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                (char) (501 - (keyTimeout < 0L ? -1 : keyTimeout == 0L ? 0 : 1)));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeBytes(first, second, (byte) second, name);
                        method = owner.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(843897544, method);
                    }
                    inverseMapCode = (Integer) ((Method) method).invoke(null, args);
                }
                catch (Throwable e)
                {
                    failure = e;
                    break decode;
                }
                // [END 2nd Pass]

                // [START 3rd Pass] -- decode codepoints; the reflective call advances ir.begin
                if (useReverseOrder) {
                    // The input is read from last to first while output fills from the front, so
                    // the text comes out reversed. With three bytes, output position 0 reads
                    // bytes[2]; if that byte is 5 and table is 127, the symbol is
                    // symbolTable[132].
                    ir.end = bytes.length;
                    char[] carray = new char[ir.end];
                    ir.begin = 0;
                    // The loop body never increments begin, so the loop ends only when the
                    // reflective call has moved begin up to end.
                    while (ir.begin < ir.end) {
                        char codePoint = symbolTable[bytes[ir.end - 1 - ir.begin] + table];
                        char rawChar = (char) (codePoint - inverseMapCode);
                        carray[ir.begin] = rawChar;
                        try
                        {
                            Object[] args = new Object[2];
                            args[1] = ir;
                            args[0] = ir;
                            Object method = ReflectionCache.cache.get(-1148378032);
                            if (method == null) {
                                int classId = 69 - View.MeasureSpec.getSize(0);
                                int classLength = (ViewConfiguration.getWindowTouchSlop() >> 8) + 34;
                                float complexToFloat = TypedValue.complexToFloat(0);
                                method = ((Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                        (char) (52707 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1))))
                                        .getMethod("", Object.class, Object.class);
                                ReflectionCache.cache.put(-1148378032, method);
                            }
                            ((Method) method).invoke(null, args);
                        }
                        catch (Throwable e)
                        {
                            failure = e;
                            break decode;
                        }
                    }
                    params[0] = new String(carray);
                    return;
                }
                // Key-driven branch, reached only when useReverseOrder is false; the parity of
                // counterB + 65 picks how each key character becomes a table index.
                if (flagEnabled) {
                    ir.end = keyA.length;
                    char[] carray = new char[ir.end];
                    ir.begin = 0;
                    while (ir.begin < ir.end) {
                        int step = counterB + 65;
                        counterA = step % 128;
                        if (step % 2 != 0) {
                            char codePoint = symbolTable[keyA[ir.end % ir.begin] % table];
                            char rawChar = (char) (codePoint >>> inverseMapCode);
                            carray[ir.begin] = rawChar;
                            try
                            {
                                Object[] args = new Object[2];
                                args[1] = ir;
                                args[0] = ir;
                                Object method = ReflectionCache.cache.get(-1148378032);
                                if (method == null) {
                                    int classId = 68 - ImageFormat.getBitsPerPixel(0);
                                    int classLength = 33 - TextUtils.indexOf("", '0', 0);
                                    long elapsedRealtime = SystemClock.elapsedRealtime();
                                    method = ((Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                            (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 52706)))
                                            .getMethod("", Object.class, Object.class);
                                    ReflectionCache.cache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            }
                            catch (Throwable e)
                            {
                                failure = e;
                                break decode;
                            }
                        } else {
                            // Reads the key from last to first and subtracts table from each
                            // character code to get the table index.
                            char codePoint = symbolTable[keyA[ir.end - 1 - ir.begin] - table];
                            char rawChar = (char) (codePoint - inverseMapCode);
                            carray[ir.begin] = rawChar;
                            try
                            {
                                Object[] args = new Object[2];
                                args[1] = ir;
                                args[0] = ir;
                                Object method = ReflectionCache.cache.get(-1148378032);
                                if (method == null) {
                                    int classId = Color.alpha(0) + 69;
                                    int classLength = Color.alpha(0) + 34;
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    method = ((Class<?>) ReflectionCache.resolveClass(classId, classLength,
                                            (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)
                                            + 52706))).getMethod("", Object.class, Object.class);
                                    ReflectionCache.cache.put(-1148378032, method);
                                }
                                ((Method) method).invoke(null, args);
                            }
                            catch (Throwable e)
                            {
                                failure = e;
                                break decode;
                            }
                        }
                    }
                    params[0] = new String(carray);
                    return;
                }
                // Fallback when both flags are false: it takes indices from codes and, unlike the
                // branches above, advances begin itself through next.
                ir.end = codes.length;
                char[] carray = new char[ir.end];
                int next = 0;
                while (true) {
                    ir.begin = next;
                    if (ir.begin >= ir.end) {
                        break;
                    }
                    // Example: codes {130, 131} with table 127; position 0 reads codes[1] and
                    // takes symbolTable[4], and position 1 reads codes[0] and takes
                    // symbolTable[3].
                    char codePoint = symbolTable[codes[ir.end - 1 - ir.begin] - table];
                    char rawChar = (char) (codePoint - inverseMapCode);
                    carray[ir.begin] = rawChar;
                    next = ir.begin + 1;
                }
                params[0] = new String(carray);
                return;
                // [END 3rd pass]
            }
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so the cause, when present, is rethrown so callers see the original throwable.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        }
        catch (Throwable e)
        {
            // Lets checked throwables leave a method that declares none, without wrapping them.
            throw sneakyThrow(e);
        }
    }

    /**
     * Sets the decode settings once per class load. Because both flags are true and
     * useReverseOrder is tested first, decryptString takes the byte-driven branch.
     */
    static void initDefaults() {
        charTable = new char[0];
        seedValue = 1445548423;
        flagEnabled = true;
        useReverseOrder = true;
    }

    // decodes a reflective member name from keyBytes
    private static void decodeBytes(byte position, int base, short count, Object[] param) {

        byte[] bytes = keyBytes;

        int length = ((int) count * 2);
        int startIndex = 3 - ((int) position) * 2;
        int def = ((int) base) * 54 + 67;

        byte[] result = new byte[length + 1];
        int index = 0;
        if (bytes == null) {
            def += startIndex;
        } else {
            index = 0;
        }
        int cursor = startIndex + 1;
        result[index] = (byte) (def);
        if (index == length) {
            param[0] = new String(result, 0);
            return;
        }
        int x;
        do {
            x = bytes[cursor++];
            index++;
            result[index] = (byte) (def = def + x);
        } while ((index) != length);
        param[0] = new String(result, 0);
        return;
    }

    /**
     * Assigns the table decodeBytes reads; it runs before everything else in static
     * initialisation.
     */
    static void initKeyBytes() {
        keyBytes = new byte[]{};
        keyIndex = 195;
    }

    /**
     * The cast to T is erased at run time, so the throwable is thrown unchanged; the
     * RuntimeException return type lets callers write throw sneakyThrow(e) so the compiler sees
     * that the path ends.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
