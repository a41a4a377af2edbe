package com.pelvinex.android.vdca.app.cache;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvinex.android.common.rest.model.locator.LocationType;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflection.Preferences;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Static helpers that each read or write one entry in the Preferences store. Every key comes from
 * decodeKey, which fills result[0] from a seed, offset and length computed from platform calls.
 * The class keeps no instance state, so its Serializable marker carries no data.
 */
public class BioAuthViewModel implements Serializable {
    private static char[] chars;
    /**
     * Both counters start at 0 and are only ever set to a non-negative sum taken % 128, so they
     * stay within 0..127.
     */
    private static int counter;
    private static int counterIndex;

    // Preference keys are decoded at runtime by decodeKey.
    public static void saveValue(String key, int value) {
        int ignored = 2 % 2;
        // Example: with counterIndex 10, step is 71, counter becomes 71 and parity is 1. Every
        // method advances the counters this way, with its own constant.
        int state = counterIndex;
        int step = state + 61;
        counter = step % 128;
        int parity = step % 2;
        // Only values 0..3 are written. A negative value or one above 3 returns without touching
        // the store and without any error.
        if (value >= 0) {
            state += 115;
            counter = state % 128;
            int stateParity = state % 2;
            if (value <= 3) {
                Preferences preferences = AppBootstrap.getPrimaryService();
                char seed = (char) (59615 - KeyEvent.getDeadChar(0, 0));
                int offset = 726 - ImageFormat.getBitsPerPixel(0);
                int length = View.getDefaultSize(0, 0) + 28;
                Object[] result = new Object[1];
                decodeKey(seed, offset, length, result);
                // The decoded string is a prefix and the caller's key is appended to it, so one
                // prefix covers a family of entries that differ only by suffix.
                preferences.putInt2(((String) result[0]).intern() + key, value);
                int tail = counterIndex + 47;
                counter = tail % 128;
                int tailParity = tail % 2;
            }
        }
    }

    /**
     * Stores 3, the largest value saveValue accepts, under the given key.
     */
    public static void saveValueDefault(String key) {
        int ignored = 2 % 2;
        int step = counter + 59;
        counterIndex = step % 128;
        int parity = step % 2;
        saveValue(key, 3);
        int tail = counter + 65;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            int trap = 65 / 0;
        }
    }

    public static ArrayList<LocationType> loadLocations(Context context) {
        int ignored = 2 % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        char seed = (char) (52416 - (ViewConfiguration.getPressedStateDuration() >> 16));
        int offset = 755 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int length = 13 - Drawable.resolveOpacity(0, 0);
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        // A missing entry becomes "", and Gson's fromJson returns null for empty input. So this
        // method returns null, not an empty list, when nothing has been stored.
        String json = ValueUtils.coalesceString(preferences.getString(((String) result[0]).intern()), "");
        // The TypeToken keeps the element type at runtime. With a raw ArrayList class, Gson would
        // build maps instead of LocationType objects.
        Type foundCDRType = new TypeToken<ArrayList<LocationType>>() {
        }.getType();
        ArrayList list = (ArrayList) new Gson().fromJson(json, foundCDRType);
        int tail = counter + 49;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return list;
    }

    /**
     * Expects parameters[0] to be a String and parameters[1] a Context. Any other types fail with
     * ClassCastException before anything is written.
     */
    private static Object storeStringInternal(Object[] parameters) {
        String label = (String) parameters[0];
        Context context = (Context) parameters[1];
        int ignored = 2 % 2;
        int step = counter + 53;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        char seed = (char) (TextUtils.getCapsMode("", 0, 0) + 52416);
        int offset = 754 - (byte) KeyEvent.getModifierMetaStateMask();
        float distance = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the comparison yields 0 and length is 13.
        int length = 13 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        preferences.putString2(((String) result[0]).intern(), label);
        int tail = counter + 59;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            int trap = 18 / 0;
        }
        return null;
    }

    /**
     * Returns null both when no primary service exists and when the read throws. Callers cannot
     * tell those cases apart from an unset entry.
     */
    public static String readString() {
        int ignored = 2 % 2;
        int step = counter + 57;
        counterIndex = step % 128;
        int parity = step % 2;
        if (AppBootstrap.getPrimaryService() == null) {
            int next = counterIndex + 83;
            counter = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
            return null;
        }
        try {
            Preferences preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (Gravity.getAbsoluteGravity(0, 0) + 8178);
            int offset = Drawable.resolveOpacity(0, 0) + 768;
            int length = 24 - (ViewConfiguration.getFadingEdgeLength() >> 16);
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            return preferences.getString(((String) result[0]).intern());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Writes parameters[0] only if a primary service exists. Otherwise the call changes nothing in
     * the store.
     */
    private static Object storeStringIfReady(Object[] parameters) {
        String label = (String) parameters[0];
        int ignored = 2 % 2;
        int step = counter + 57;
        counterIndex = step % 128;
        int parity = step % 2;
        // getPrimaryService is called again inside the branch, so the instance written to is the
        // one returned by that second call.
        if (AppBootstrap.getPrimaryService() != null) {
            Preferences preferences = AppBootstrap.getPrimaryService();
            float maxVolume = AudioTrack.getMaxVolume();
            char seed = (char) (8179 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
            int offset = TextUtils.getCapsMode("", 0, 0) + 768;
            int length = 24 - (android.os.Process.myTid() >> 22);
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            preferences.putString2(((String) result[0]).intern(), label);
        }
        int tail = counterIndex + 89;
        counter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    public static void saveText2(String label) {
        int ignored = 2 % 2;
        int step = counter + 89;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        char seed = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        int offset = 792 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        float maxVolume = AudioTrack.getMaxVolume();
        int length = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 17;
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        preferences.putString2(((String) result[0]).intern(), label);
        int tail = counterIndex + 21;
        counter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public static String readText() {
        int ignored = 2 % 2;
        int step = counter + 121;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        char seed = (char) TextUtils.indexOf("", "");
        int offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 810;
        int length = (KeyEvent.getMaxKeyCode() >> 16) + 16;
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        // The stored value may be null. The second decodeKey call below supplies the fallback that
        // coalesceString receives.
        String stored = preferences.getString(((String) result[0]).intern());
        char fallbackSeed = (char) Color.red(0);
        int fallbackOffset = ExpandableListView.getPackedPositionGroup(0L) + 826;
        int fallbackLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2;
        Object[] fallback = new Object[1];
        decodeKey(fallbackSeed, fallbackOffset, fallbackLength, fallback);
        // The fallback string is interned like the keys so that repeated calls return the same
        // String instance.
        String label = ValueUtils.coalesceString(stored, ((String) fallback[0]).intern());
        int tail = counterIndex + 103;
        counter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return label;
    }

    public static void saveLabel2(String label) {
        int ignored = 2 % 2;
        int step = counter + 37;
        counterIndex = step % 128;
        Preferences preferences;
        Object mark;
        // The branch depends on the parity of step. Each side decodes a key from its own
        // arguments, and the write after the if uses whichever key was produced.
        if (step % 2 == 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (KeyEvent.getMaxKeyCode() - 11);
            int offset = 8330 - View.getDefaultSize(1, 1);
            int length = 64 - View.resolveSize(0, 1);
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (KeyEvent.getMaxKeyCode() >> 16);
            int offset = 810 - View.getDefaultSize(0, 0);
            int length = 16 - View.resolveSize(0, 0);
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        }
        preferences.putString2(((String) mark).intern(), label);
        int tail = counter + 109;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            int trap = 77 / 0;
        }
    }

    public static int readInt() {
        int ignored = 2 % 2;
        int step = counterIndex + 15;
        counter = step % 128;
        int parity = step % 2;
        // This store is obtained through AppBootstrap.dispatch with a fixed argument pair and the
        // current time truncated to int, not through getPrimaryService. The cast assumes dispatch
        // returns a Preferences.
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (48 - AndroidCharacter.getMirror('0'));
        int offset = 828 - (android.os.Process.myPid() >> 22);
        int length = View.MeasureSpec.getMode(0) + 21;
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        // An absent int entry reads as 0.
        int intValue = ValueUtils.coalesceInteger(preferences.getInt(((String) result[0]).intern()), 0);
        int tail = counter + 111;
        counterIndex = tail % 128;
        int tailParity = tail % 2;
        return intValue;
    }

    private static Object storeIntInternal(Object[] parameters) {
        // Any Number is accepted and truncated by intValue. For example, 3.9 is stored as 3, and a
        // Long beyond int range wraps.
        int label = ((Number) parameters[0]).intValue();
        int ignored = 2 % 2;
        int step = counter + 89;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
        int offset = 827 - TextUtils.lastIndexOf("", '0');
        int length = 21 - (ViewConfiguration.getScrollBarSize() >> 8);
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        preferences.putInt2(((String) result[0]).intern(), label);
        int tail = counterIndex + 27;
        counter = tail % 128;
        if (tail % 2 != 0) {
            int trap = 46 / 0;
        }
        return null;
    }

    public static boolean readFlag() {
        int ignored = 2 % 2;
        int step = counterIndex + 107;
        counter = step % 128;
        int parity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (37298 - Drawable.resolveOpacity(0, 0));
        int offset = TextUtils.getOffsetBefore("", 0) + 849;
        int length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 13;
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        // An absent boolean entry reads as false.
        boolean booleanValue = ValueUtils.coalesceBoolean(preferences.getBoolean(((String) result[0]).intern()), Boolean.FALSE);
        int tail = counter + 51;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return booleanValue;
    }

    /**
     * The key is chosen by the parity of step, and both branches fetch the store through dispatch.
     * Unlike most writers here, nothing follows the put.
     */
    public static void saveFlag(boolean label) {
        int ignored = 2 % 2;
        int step = counterIndex + 89;
        counter = step % 128;
        Preferences preferences;
        Object mark;
        if (step % 2 != 0) {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            long threadTime = SystemClock.currentThreadTimeMillis();
            char seed = (char) (37299 % (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
            int offset = 10963 << KeyEvent.keyCodeFromString("");
            int length = (byte) KeyEvent.getModifierMetaStateMask() + 120;
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            long threadTime = SystemClock.currentThreadTimeMillis();
            char seed = (char) (37299 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
            int offset = 849 - KeyEvent.keyCodeFromString("");
            int length = 12 - (byte) KeyEvent.getModifierMetaStateMask();
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        }
        // putBoolean2 takes the primitive directly, so no null value can reach the store from this
        // method.
        preferences.putBoolean2(((String) mark).intern(), label);
    }

    public static String readLabel() {
        int ignored = 2 % 2;
        int step = counterIndex + 7;
        counter = step % 128;
        Preferences preferences;
        Object mark;
        if (step % 2 != 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (0 % TextUtils.indexOf("", '{', 1, 1));
            int offset = ExpandableListView.getPackedPositionChild(0L) + 18709;
            int length = 28 / ExpandableListView.getPackedPositionChild(1L);
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
            int offset = 861 - ExpandableListView.getPackedPositionChild(0L);
            int length = 29 - ExpandableListView.getPackedPositionChild(0L);
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        }
        // An absent label reads as "", so this method never returns null from the store path.
        String t = ValueUtils.coalesceString(preferences.getString(((String) mark).intern()), "");
        int tail = counterIndex + 31;
        counter = tail % 128;
        if (tail % 2 != 0) {
            throw null;
        }
        return t;
    }

    /**
     * The key is chosen by step parity. The value is written as given, so a null label is passed
     * straight to putString2.
     */
    public static void saveName(String label) {
        int ignored = 2 % 2;
        int step = counter + 35;
        counterIndex = step % 128;
        Preferences preferences;
        Object mark;
        if (step % 2 == 0) {
            preferences = AppBootstrap.getPrimaryService();
            TextUtils.indexOf("", 'i');
            int offset = 16778078 >> Color.rgb(1, 1, 1);
            int length = 109 / KeyEvent.getDeadChar(0, 0);
            Object[] result = new Object[1];
            decodeKey((char) 0, offset, length, result);
            mark = result[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (TextUtils.indexOf("", '0') + 1);
            int offset = Color.rgb(0, 0, 0) + 16778078;
            int length = KeyEvent.getDeadChar(0, 0) + 30;
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        }
        preferences.putString2(((String) mark).intern(), label);
        int tail = counter + 49;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            throw null;
        }
    }

    /**
     * Reads the toggle through the dispatch-provided store under a parity-selected key.
     */
    public static boolean readToggle() {
        int ignored = 2 % 2;
        int step = counter + 13;
        counterIndex = step % 128;
        Preferences preferences;
        Object mark;
        if (step % 2 == 0) {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char seed = (char) View.resolveSize(1, 1);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int offset = 18270 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            int length = 111 >> android.os.Process.myPid() / 104;
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char seed = (char) View.resolveSize(0, 0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int offset = 893 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            int length = (android.os.Process.myPid() >> 22) + 31;
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        }
        // An absent toggle reads as false.
        boolean f = ValueUtils.coalesceBoolean(preferences.getBoolean(((String) mark).intern()), Boolean.FALSE);
        int tail = counterIndex + 7;
        counter = tail % 128;
        if (tail % 2 != 0) {
            throw null;
        }
        return f;
    }

    /**
     * Writes the toggle under a key chosen by the parity of step, which is derived from
     * counterIndex.
     */
    public static void saveToggle(boolean label) {
        int ignored = 2 % 2;
        int step = counterIndex + 71;
        counter = step % 128;
        Preferences preferences;
        Object mark;
        if (step % 2 != 0) {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char seed = (char) (-1 >> (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1));
            int offset = 6808 % (ViewConfiguration.getTouchSlop() * 50);
            int length = (ViewConfiguration.getTapTimeout() + 99) * 10;
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char seed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
            int offset = (ViewConfiguration.getTouchSlop() >> 8) + 892;
            int length = (ViewConfiguration.getTapTimeout() >> 16) + 31;
            Object[] result = new Object[1];
            decodeKey(seed, offset, length, result);
            mark = result[0];
        }
        preferences.putBoolean2(((String) mark).intern(), label);
        int tail = counterIndex + 19;
        counter = tail % 128;
        if (tail % 2 != 0) {
            int trap = 53 / 0;
        }
    }

    /**
     * The token is read through the dispatch-provided store, and an absent token becomes "".
     */
    public static String readToken() {
        int ignored = 2 % 2;
        int step = counterIndex + 53;
        counter = step % 128;
        int parity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        // TextUtils.indexOf("", "") is 0, so the seed is 25438. saveToken derives the same seed
        // through View.MeasureSpec.getSize(0), which is 0.
        char seed = (char) (25438 - TextUtils.indexOf("", ""));
        int offset = MotionEvent.axisFromString("") + 924;
        int length = 29 - (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        String token = ValueUtils.coalesceString(preferences.getString(((String) result[0]).intern()), "");
        int tail = counterIndex + 51;
        counter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return token;
    }

    /**
     * Writes the token through the dispatch-provided store. Its seed equals readToken's (see
     * readToken), but readToken adds MotionEvent.axisFromString("") to 924 while this adds
     * KeyEvent.normalizeMetaState(0) to 923, so keeping the two in step depends on those platform
     * results.
     */
    public static void saveToken(String label) {
        int ignored = 2 % 2;
        int step = counter + 87;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (View.MeasureSpec.getSize(0) + 25438);
        int offset = KeyEvent.normalizeMetaState(0) + 923;
        int length = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 29;
        Object[] result = new Object[1];
        decodeKey(seed, offset, length, result);
        preferences.putString2(((String) result[0]).intern(), label);
        int tail = counterIndex + 109;
        counter = tail % 128;
        int tailParity = tail % 2;
    }
}
