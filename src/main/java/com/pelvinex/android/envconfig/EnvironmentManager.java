/*
 * Keeps the app's selected environment configuration: it reads a JSON-serialized EnvironmentConfig
 * from private SharedPreferences when first asked, and writes a new one before restarting the
 * process. launchChooser stores a listener in a static field and opens EnvironmentChooserActivity.
 * saveAndRestart saves the chosen config, notifies that listener and schedules a restart that ends
 * the current process. getConfig caches what loadConfig returns, and loadConfig falls back to an
 * entry looked up by name in EnvConfig when the stored value is empty. Preference file names and
 * keys, and the helper methods reached through Reflector, come from decodeString and decodeName,
 * which use the key and table fields set up in the static initializer.
 */
package com.pelvinex.android.envconfig;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.Gson;
import com.pelvinex.android.vdca.app.reflect.Reflector;
import com.pelvinex.android.vdca.app.util.Position2;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This class is responsible for loading and saving environment-specific configuration.
 */
public final class EnvironmentManager {

    /**
     * Private so that only the static initializer creates an instance, and it keeps that one in
     * instance.
     */
    private EnvironmentManager() {

    }

    private static EnvironmentManager instance;

    /**
     * @return The singleton instance of this class
     */
    public static EnvironmentManager getInstance() {
        // instanceFor ignores all four arguments and returns the stored instance, so the values
        // passed here have no effect on the result.
        return (EnvironmentManager) instanceFor(new Object[0], -1408211320, 1408211320, (int) System.currentTimeMillis());
    }

    /**
     * Null until the first getConfig call, then kept for the life of the process; saveConfig never
     * updates it, so a newly saved config is only seen once restartApp has ended the process and
     * the app reloads.
     */
    private static EnvironmentConfig config;
    /**
     * Set by launchChooser and read by saveAndRestart; while it is null, saveAndRestart skips the
     * notification and still restarts.
     */
    private static EnvironmentListener listener;

    // Table and seed used to decode reflective method names
    private static byte[] nameBytes;
    private static int nameSeed;

    // Key parts of the string decoding cipher
    private static char key0;
    private static char key1;
    private static char key2;
    private static char key3;

    // Counters driving the branch checks of the string decoder
    private static int decodeSeed;
    private static int decodeState;

    // Counters driving the branch checks of the other members
    private static int branchSeed;
    private static int branchState;

    /**
     * Launch an activity that allows the user to choose an environment configuration.
     *
     * @param context application context
     * @param l listener that will be notified when configuration changes
     */
    public void launchChooser(Context context, EnvironmentListener l) {
        int unused = 2 % 2;
        // The listener must be stored before the chooser opens, because saveAndRestart reads this
        // static field later rather than taking a listener argument.
        listener = l;
        context.startActivity(
                new Intent(context, EnvironmentChooserActivity.class));
        int next = branchSeed + 109;
        branchState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Runs its steps in a fixed order: persist, notify, restart. Any Exception from these steps,
     * including the IOException that saveConfig declares, ends the method quietly, and then no
     * restart happens.
     */
    void saveAndRestart(final Context context, final EnvironmentConfig cfg) {
        int unused = 2 % 2;
        int counter = branchState + 51;
        branchSeed = counter % 128;
        try {
            // Saving first means the restarted process finds the new value when getConfig calls
            // loadConfig again.
            saveConfig(cfg);
            EnvironmentListener current = listener;
            if (counter % 2 != 0) {
                int failure = 56 / 0;
            }
            if (current != null) {
                int next = branchSeed + 47;
                branchState = next % 128;
                listener.onConfigSaved();
                if (next % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            }
            // Restart comes last because restartApp ends the process shortly afterwards, and
            // nothing after that would run.
            restartApp(context);
        } catch (Exception e) {
            PointF.length(0.0F, 0.0F);
            return;
        }
        int next = branchSeed + 99;
        branchState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Schedules the restart on a Timer thread 300 ms later, so saveAndRestart and the listener
     * callback return before the process ends.
     */
    private static void restartApp(final Context context) {
        int unused = 2 % 2;
        // restart the app
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                // makeRestartActivityTask builds an intent that clears the existing task and
                // starts the package's launch component as a fresh root activity.
                Intent intent = Intent.makeRestartActivityTask(context
                        .getPackageManager()
                        .getLaunchIntentForPackage(context.getPackageName())
                        .getComponent());
                context.startActivity(intent);
                // Ends the current process right after the restart is requested, so every static
                // field, the cached config included, is rebuilt when the app starts again.
                Runtime.getRuntime().exit(0);
            }
        }, 300);
        int next = branchSeed + 53;
        branchState = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Sets the four 16-bit round keys that decodeString reads on every round; the static
     * initializer calls this before any code can decode.
     */
    static void initCipherKeys() {
        key2 = '\ufb80';
        key3 = '\ucb9f';
        key0 = '\u880d';
        key1 = '\u3422';
    }

    /**
     * Decodes an obfuscated string and stores the result in {@code result[0]}.
     */
    private static void decodeString(String encoded, int length, Object[] result) {
        // Empty input returns at once with an empty result, without touching the keys or the
        // length argument.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int unused = 2 % 2;
            Object source;
            // A null input leaves source null, so input.length throws NullPointerException, which
            // the outer catch rethrows unchecked.
            if (encoded != null) {
                int next = decodeState + 101;
                decodeSeed = next % 128;
                int parity = next % 2;
                source = encoded.toCharArray();
                int after = decodeSeed + 49;
                decodeState = after % 128;
                int afterParity = after % 2;
            } else {
                source = encoded;
            }
            char[] input = (char[]) source;
            Position2 position = new Position2();
            char[] output = new char[input.length];
            position.index = 0;
            char[] block = new char[2];
            // Consumes two chars per block, so the input length must be even; an odd length makes
            // input[position.index + 1] throw ArrayIndexOutOfBoundsException.
            while (position.index < input.length) {
                block[0] = input[position.index];
                block[1] = input[position.index + 1];
                // The round sum starts here and drops by 40503 after each of the 16 rounds: 58224,
                // then 17721, ending at 58224 - 16 * 40503 = -589824.
                int sum = 58224;
                // 16 rounds of a TEA-style block decryption through a reflectively loaded helper
                for (int round = 0; round < 16; round++) {
                    char right = block[1];
                    char left = block[0];
                    // Java binds + tighter than ^, so this is (left + sum) ^ ((left << 4) + k),
                    // and the char cast keeps only the low 16 bits of the key XOR.
                    int mixedLeft = left + sum ^ (left << 4) + (char) (int) (key0 ^ 0xd8f775ed9f111d2L);
                    int shiftedLeft = left >>> 5;
                    char roundKey1 = key1;
                    char newRight;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) roundKey1;
                        args[2] = shiftedLeft;
                        args[1] = mixedLeft;
                        args[0] = (int) right;
                        // The helper Method is cached under a fixed int id, so only the first
                        // lookup goes through Reflector.loadClass; both halves of a round share
                        // this id and reuse whichever lookup ran first.
                        Object method = Reflector.methodCache.get(-1116243548);
                        if (method == null) {
                            method = ((Class) Reflector.loadClass(103 - View.combineMeasuredStates(0, 0),
                                    34 - MotionEvent.axisFromString(""),
                                    (char) (ViewConfiguration.getEdgeSlop() >> 16)))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            Reflector.methodCache.put(-1116243548, method);
                        }
                        newRight = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    // The right half is replaced first and the left half is then computed from the
                    // new right half; swapping these steps would change every decoded char.
                    block[1] = newRight;
                    char oldLeft = block[0];
                    int mixedRight = newRight + sum ^ (newRight << 4) + (char) (int) (key2 ^ 0xd8f775ed9f111d2L);
                    int shiftedRight = newRight >>> 5;
                    char roundKey3 = key3;
                    char newLeft;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) roundKey3;
                        args[2] = shiftedRight;
                        args[1] = mixedRight;
                        args[0] = (int) oldLeft;
                        Object method = Reflector.methodCache.get(-1116243548);
                        if (method == null) {
                            int classId = 103 - KeyEvent.keyCodeFromString("");
                            int classVariant = 35 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            method = ((Class) Reflector.loadClass(classId, classVariant,
                                    (char) (1
                                    - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1))))
                                    .getMethod("", int.class, int.class, int.class, int.class);
                            Reflector.methodCache.put(-1116243548, method);
                        }
                        newLeft = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        if (cause != null) {
                            throw cause;
                        }
                        throw e;
                    }
                    block[0] = newLeft;
                    sum -= 40503;
                    int next = decodeSeed + 109;
                    decodeState = next % 128;
                    int parity = next % 2;
                }
                // Each decoded pair is written back at the same offsets it was read from.
                output[position.index] = block[0];
                output[position.index + 1] = block[1];
                // The loop only moves on when this reflective call changes position.index; it
                // passes the same Position2 object as both arguments.
                try {
                    Object[] args = new Object[2];
                    args[1] = position;
                    args[0] = position;
                    Object method = Reflector.methodCache.get(-937935772);
                    if (method == null) {
                        int classId = 1143 - View.combineMeasuredStates(0, 0);
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) Reflector.loadClass(classId,
                                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 34,
                                (char) (24942 - (ViewConfiguration.getScrollBarSize() >> 8)));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        // The helper's method name is not stored as text; decodeName builds it
                        // into methodName[0] before getMethod looks it up.
                        decodeName(zero, zeroCopy, (byte) zeroCopy, methodName);
                        method = type.getMethod((String) methodName[0], Object.class, Object.class);
                        Reflector.methodCache.put(-937935772, method);
                    }
                    ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Only the first length chars are kept, so a 14-char buffer with length 13 yields 13
            // chars; a length larger than the buffer throws StringIndexOutOfBoundsException.
            result[0] = new String(output, 0, length);
        } catch (Throwable undeclared) {
            // Lets checked Throwables from the reflective calls leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads the stored JSON, uses an EnvConfig entry in place of an empty value, and otherwise
     * parses with Gson. If the context is null, the value stays empty and Gson returns null, so
     * getConfig tries again on its next call.
     */
    private static EnvironmentConfig loadConfig() {
        int unused = 2 % 2;
        int counter = branchSeed + 45;
        branchState = counter % 128;
        int parity = counter % 2;
        String json = "";
        MotionEvent.axisFromString("");
        Context context = AppContext.getContext();
        if (context != null) {
            int next = branchState + 33;
            branchSeed = next % 128;
            // Breaking out of this block when preferences yield null skips the fallback and passes
            // null to Gson, which also returns null.
            stored: {
                // Both branches open the same preferences and read the same way; only the
                // computation of the length arguments differs.
                if (next % 2 != 0) {
                    int nameLength = 69 % (ViewConfiguration.getScrollBarSize() >> 33);
                    Object[] name = new Object[1];
                    decodeString("", nameLength, name);
                    SharedPreferences preferences = context.getSharedPreferences(((String) name[0]).intern(), Context.MODE_PRIVATE);
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    int keyLength = 83 << (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                    Object[] key = new Object[1];
                    decodeString("", keyLength, key);
                    json = preferences.getString(((String) key[0]).intern(), "");
                    if (json == null) {
                        break stored;
                    }
                } else {
                    int nameLength = (ViewConfiguration.getScrollBarSize() >> 8) + 13;
                    Object[] name = new Object[1];
                    decodeString("", nameLength, name);
                    SharedPreferences preferences = context.getSharedPreferences(((String) name[0]).intern(), Context.MODE_PRIVATE);
                    long threadTime = SystemClock.currentThreadTimeMillis();
                    int keyLength = 12 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1);
                    Object[] key = new Object[1];
                    decodeString("", keyLength, key);
                    json = preferences.getString(((String) key[0]).intern(), "");
                    if (json == null) {
                        break stored;
                    }
                }
                // An empty stored value means nothing was saved, so the entry found by name in
                // EnvConfig is returned; an index of -1 falls through to Gson, which returns null
                // for an empty string.
                if (json.equals("")) {
                    int index = EnvConfig.getInstance().indexOfName("");
                    if (index != -1) {
                        return (EnvironmentConfig) EnvConfig.getInstance().getEntries().get(index);
                    }
                    KeyEvent.normalizeMetaState(0);
                    int after = branchSeed + 61;
                    branchState = after % 128;
                    int afterParity = after % 2;
                }
            }
        }
        return new Gson().fromJson(json, EnvironmentConfig.class);
    }

    /**
     * Serializes with Gson and writes to the same preference file and key that loadConfig reads.
     */
    private void saveConfig(EnvironmentConfig cfg) throws IOException {
        int unused = 2 % 2;
        String json = new Gson().toJson(cfg);
        Context context = AppContext.getContext();
        // Color.rgb(0, 0, 0) is 0xFF000000, which is -16777216 as an int, so the length is
        // -16777216 + 16777229 = 13.
        int nameLength = Color.rgb(0, 0, 0) + 16777229;
        Object[] name = new Object[1];
        decodeString("", nameLength, name);
        SharedPreferences.Editor editor = context.getSharedPreferences(((String) name[0]).intern(), Context.MODE_PRIVATE).edit();
        // The char is not found in an empty sequence, so lastIndexOf returns -1 and the length
        // becomes 11.
        int keyLength = TextUtils.lastIndexOf("", '0', 0, 0) + 12;
        Object[] key = new Object[1];
        decodeString("", keyLength, key);
        // commit writes synchronously, unlike apply, so the value is on disk before restartApp
        // ends the process.
        editor.putString(((String) key[0]).intern(), json).commit();
        int next = branchSeed + 57;
        branchState = next % 128;
        if (next % 2 == 0) {
            throw null;
        }
    }

    /**
     * Get the current configuration.
     * Will load from persistent storage the first time it is called.
     *
     * @return The current configuration.
     * Will be the default configuration setting if user has not selected one using
     * {@link #launchChooser(Context, EnvironmentListener)}
     * @see #saveConfig(EnvironmentConfig)
     * @see #launchChooser(Context, EnvironmentListener)
     */
    public static EnvironmentConfig getConfig() {
        int unused = 2 % 2;
        int counter = branchState + 9;
        int seed = counter % 128;
        branchSeed = seed;
        int parity = counter % 2;
        // Loads only while the cache is null; when loadConfig returns null the field stays null
        // and the next call tries storage again.
        if (config == null) {
            seed += 109;
            branchState = seed % 128;
            int seedParity = seed % 2;
            config = loadConfig();
        }
        return config;
    }

    static {
        // Order matters: the name table, counters and cipher keys are set before the instance
        // exists, so instanceFor and the decoders never see them unset.
        initNameTable();
        decodeSeed = 0;
        decodeState = 1;
        branchSeed = 0;
        branchState = 1;
        initCipherKeys();
        ViewConfiguration.getEdgeSlop();
        View.MeasureSpec.getMode(0);
        instance = new EnvironmentManager();
        int counter = branchSeed + 49;
        branchState = counter % 128;
        int parity = counter % 2;
    }

    /**
     * Returns the single instance created in the static initializer; the arguments are accepted
     * but never read.
     */
    public static Object instanceFor(Object[] args, int id, int idComplement, int timestamp) {
        int unused = 2 % 2;
        int seed = branchSeed;
        int counter = seed + 115;
        branchState = counter % 128;
        int parity = counter % 2;
        EnvironmentManager current = instance;
        int after = seed + 5;
        branchState = after % 128;
        int afterParity = after % 2;
        return current;
    }

    /**
     * Supplies the table and seed for decodeName; the table is read through the nameBytes field
     * each time decodeName runs.
     */
    static void initNameTable() {
        nameBytes = new byte[]{};
        nameSeed = 161;
    }

    /**
     * Builds count * 3 + 1 bytes: the first comes from base, and each later one is the previous
     * value minus the next table byte, starting at index 4 - offset * 3. new String(out, 0) then
     * turns each byte into a char whose high byte is zero.
     */
    private static void decodeName(int base, int offset, short count, Object[] result) {
        int index = 4 - offset * 3;
        int last = count * 3;
        byte[] table = nameBytes;
        int value = 114 - base * 2;
        byte[] out = new byte[last + 1];
        int pos;
        if (table == null) {
            value = last + -index;
            index++;
            pos = 0;
        } else {
            pos = 0;
        }
        while (true) {
            out[pos] = (byte) value;
            if (pos == last) {
                result[0] = new String(out, 0);
                return;
            }
            pos++;
            value += -table[index];
            index++;
        }
    }

    /**
     * The unchecked cast to T is erased, so any Throwable is thrown without being declared; the
     * RuntimeException return type lets callers write throw rethrow(e), though this method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
