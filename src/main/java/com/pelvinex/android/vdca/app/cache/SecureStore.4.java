package com.pelvinex.android.vdca.app.cache;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflection.Preferences;

import java.io.Serializable;

/**
 * Static accessors for values kept in {@link Preferences} under keys that are decoded at runtime.
 */
public class SecureStore implements Serializable {

    private static char[] chars;

    private static long seed;

    // Counters that drive the opaque branch checks.
    private static int counter;

    private static int counterIndex;

    public static void removeSession() {
        int zero = 2 % 2;
        int step = counter + 81;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = (Preferences) AppBootstrap.invoke(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seedChar = (char) (TextUtils.lastIndexOf("", '0') + 1);
        int offset = 466 - TextUtils.indexOf("", '0', 0);
        int count = TextUtils.indexOf("", '0', 0, 0) + 28;
        Object[] out = new Object[1];
        // lastIndexOf on an empty string returns -1, so seedChar is 0, offset 467 and count 27.
        decode(seedChar, offset, count, out);
        // decode must leave a String in out[0]. Any other type fails the cast with
        // ClassCastException, and a null fails on intern with NullPointerException.
        prefs.remove(((String) out[0]).intern());
        int nextStep = counterIndex + 97;
        counter = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public static void removeLocale() {
        int zero = 2 % 2;
        int step = counterIndex + 9;
        counter = step % 128;
        int parity = step % 2;
        Preferences prefs = (Preferences) AppBootstrap.invoke(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // With a positive timeout, uptime and group packed position, the triple is 5279, 445, 23.
        char seedChar = (char) (5280 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 444;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int count = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 22;
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        prefs.remove(((String) out[0]).intern());
        int nextStep = counterIndex + 21;
        counter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * @return the stored value, or an empty string.
     */
    public static String getSession() {
        int zero = 2 % 2;
        int step = counterIndex + 45;
        counter = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 != 0) {
            prefs = (Preferences) AppBootstrap.invoke(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            float length = PointF.length(2.0F, 2.0F);
            char seedChar = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) * 42886);
            int offset = 1170 >>> (ViewConfiguration.getTapTimeout() >> 96);
            int count = 92 << TextUtils.getTrimmedLength("");
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = (Preferences) AppBootstrap.invoke(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            float length = PointF.length(0.0F, 0.0F);
            char seedChar = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 42886);
            // For tap timeouts below 65536 the shift yields 0, so this branch passes seed 42886,
            // offset 494 and count 15.
            int offset = 494 - (ViewConfiguration.getTapTimeout() >> 16);
            int count = TextUtils.getTrimmedLength("") + 15;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        }
        return ValueUtils.coalesceString(prefs.getString(((String) decoded).intern()), "");
    }

    private static Object removeOldToken(Object[] args) {
        int zero = 2 % 2;
        int step = counter + 103;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        // For a window touch slop under 256 the shift gives seed 0. getMirror('0') is 48, so
        // offset is 214. 0L is a group position, so count is 37.
        char seedChar = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int offset = 262 - AndroidCharacter.getMirror('0');
        int count = 37 - ExpandableListView.getPackedPositionType(0L);
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        prefs.remove(((String) out[0]).intern());
        int nextStep = counter + 77;
        counterIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    /**
     * @return the stored value, or an empty string.
     */
    public static String getLanguage() {
        int zero = 2 % 2;
        int step = counter + 11;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char seedChar = (char) (11437 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        int offset = Color.argb(0, 0, 0, 0) + 509;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int count = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 24;
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        // With a positive scroll friction the seed is 11436. argb(0,0,0,0) is 0, so offset is 509.
        // A child packed position has its top bit set and is negative, so count is 23. This
        // matches putSession's key.
        String value = ValueUtils.coalesceString(prefs.getString(((String) out[0]).intern()), "");
        int nextStep = counterIndex + 27;
        counter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int crash = 50 / 0;
        }
        return value;
    }

    public static void putSession(String authtoken) {
        int zero = 2 % 2;
        int step = counter + 87;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        char seedChar = (char) (KeyEvent.getDeadChar(0, 0) + 11436);
        int offset = 508 - TextUtils.indexOf("", '0', 0, 0);
        float length = PointF.length(0.0F, 0.0F);
        int count = 23 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        // The arguments work out to seed 11436, offset 509 (508 minus the -1 that indexOf returns
        // on an empty string) and count 23. getLanguage and removeToken pass the same triple, so
        // all three touch one key.
        prefs.putString(((String) out[0]).intern(), authtoken);
        int nextStep = counter + 79;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public static void removeToken() {
        int zero = 2 % 2;
        int step = counter + 35;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char seedChar = (char) (11436 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
        int offset = Drawable.resolveOpacity(0, 0) + 509;
        int count = Color.argb(0, 0, 0, 0) + 23;
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        // complexToFraction of zeros is 0 and resolveOpacity(0, 0) is 0, so the triple is 11436,
        // 509, 23, the key putSession writes.
        prefs.remove(((String) out[0]).intern());
        int nextStep = counterIndex + 7;
        counter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int crash = 54 / 0;
        }
    }

    public static void putFlag(boolean rememberUsername) {
        int zero = 2 % 2;
        int step = counterIndex + 91;
        counter = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        // The double-tap timeout shifted right by 16 is 0 for timeouts under 65536, so seed is
        // 33169 and offset 532. A positive group packed position makes count 23.
        char seedChar = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 33169);
        int offset = 532 - View.MeasureSpec.getSize(0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int count = 24 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        prefs.putBoolean(((String) out[0]).intern(), rememberUsername);
        int nextStep = counterIndex + 33;
        counter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * @return the stored value, or an empty string.
     */
    @Deprecated
    public static String getLegacyValue() {
        int zero = 2 % 2;
        int step = counter + 23;
        counterIndex = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 == 0) {
            prefs = AppBootstrap.asPrefs();
            char seedChar = (char) (ViewConfiguration.getKeyRepeatDelay() >> 90);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int offset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 5542;
            int count = TextUtils.lastIndexOf("", 'i', 0) * 122;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = AppBootstrap.asPrefs();
            char seedChar = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int offset = 557 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            int count = TextUtils.lastIndexOf("", '0', 0) + 27;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        }
        return ValueUtils.coalesceString(prefs.getString(((String) decoded).intern()), "");
    }

    @Deprecated
    public static void putLegacy(String value) {
        int zero = 2 % 2;
        int step = counterIndex + 107;
        counter = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 != 0) {
            prefs = AppBootstrap.asPrefs();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char seedChar = (char) ((elapsedCpuTime < 1L ? -1 : elapsedCpuTime == 1L ? 0 : 1) - 1);
            int offset = TextUtils.getTrimmedLength("") + 1000;
            int count = 55 % View.MeasureSpec.getMode(0);
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = AppBootstrap.asPrefs();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char seedChar = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
            int offset = 556 - TextUtils.getTrimmedLength("");
            int count = View.MeasureSpec.getMode(0) + 26;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        }
        // On an even step with positive CPU time the triple is seed 0, offset 556 and count 26.
        // That is the key getLegacyValue reads on an odd step with a positive global action key
        // timeout.
        prefs.putString(((String) decoded).intern(), value);
    }

    /**
     * @return the stored value, or an empty string.
     */
    @Deprecated
    public static String getLegacyToken() {
        int zero = 2 % 2;
        int step = counterIndex + 97;
        counter = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 != 0) {
            prefs = AppBootstrap.asPrefs();
            char seedChar = (char) (5352 - ViewConfiguration.getScrollDefaultDelay() % 50);
            int offset = 19817 - ExpandableListView.getPackedPositionChild(0L);
            float length = PointF.length(1.0F, 1.0F);
            int count = (length > 1.0F ? 1 : length == 1.0F ? 0 : -1) + 78;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = AppBootstrap.asPrefs();
            char seedChar = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 25977);
            // getPackedPositionChild(0L) is -1 because 0L is a group position, so offset is 582.
            int offset = ExpandableListView.getPackedPositionChild(0L) + 583;
            float length = PointF.length(0.0F, 0.0F);
            int count = 37 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        }
        String value = ValueUtils.coalesceString(prefs.getString(((String) decoded).intern()), "");
        int nextStep = counter + 89;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    @Deprecated
    public static void removeLegacy(String value) {
        int zero = 2 % 2;
        int step = counterIndex + 119;
        counter = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 != 0) {
            prefs = AppBootstrap.asPrefs();
            char seedChar = (char) (29215 >> Color.blue(0));
            int offset = 31147 % (ViewConfiguration.getKeyRepeatDelay() >>> 93);
            int count = 55 / ExpandableListView.getPackedPositionType(1L);
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = AppBootstrap.asPrefs();
            char seedChar = (char) (25977 - Color.blue(0));
            int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 582;
            int count = ExpandableListView.getPackedPositionType(0L) + 37;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        }
        // This stores value with putString. On an even step the triple is seed 25977, offset 582
        // and count 37, the key getLegacyToken reads on its even step.
        prefs.putString(((String) decoded).intern(), value);
        int nextStep = counter + 31;
        counterIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
    }

    /**
     * @return the stored value, or an empty string.
     */
    @Deprecated
    public static String getLegacyName() {
        int zero = 2 % 2;
        int step = counter + 103;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        char seedChar = (char) (AndroidCharacter.getMirror('0') + 39384);
        int offset = 619 - (ViewConfiguration.getTouchSlop() >> 8);
        int count = TextUtils.getCapsMode("", 0, 0) + 26;
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        // getMirror('0') returns '0' (48), so seed is 48 + 39384 = 39432, with offset 619 and
        // count 26, matching putLegacyName.
        String value = ValueUtils.coalesceString(prefs.getString(((String) out[0]).intern()), "");
        int nextStep = counter + 3;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    @Deprecated
    public static void putLegacyName(String deviceName) {
        int zero = 2 % 2;
        int step = counter + 81;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        char seedChar = (char) (Color.alpha(0) + 39432);
        int offset = -16776597 - Color.rgb(0, 0, 0);
        int count = Color.alpha(0) + 26;
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        // Color.rgb(0, 0, 0) is -16777216, so offset is -16776597 + 16777216 = 619. With seed
        // 39432 and count 26 this is the key getLegacyName reads.
        prefs.putString(((String) out[0]).intern(), deviceName);
        int nextStep = counterIndex + 117;
        counter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * @return the string stored under {@code key}, or an empty string.
     */
    @Deprecated
    public static String getValueFor(String key) {
        int zero = 2 % 2;
        int step = counterIndex + 15;
        counter = step % 128;
        int parity = step % 2;
        // key is used exactly as given, with no prefix or decoding, unlike the fixed-key getters.
        String value = ValueUtils.coalesceString(AppBootstrap.asPrefs().getString(key), "");
        int nextStep = counter + 61;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    private static Object putValue(Object[] args) {
        // args must hold two Strings, key then value. A shorter array throws
        // ArrayIndexOutOfBoundsException, and other types fail the cast.
        String key = (String) args[0];
        String value = (String) args[1];
        int zero = 2 % 2;
        int step = counter + 99;
        counterIndex = step % 128;
        if (step % 2 == 0) {
            TextUtils.isEmpty(key);
            ((Object) null).hashCode();
            throw null;
        }
        // TextUtils.isEmpty is true for null as well as "", so neither kind of key is written.
        if (!TextUtils.isEmpty(key)) {
            AppBootstrap.asPrefs().putString(key, value);
            int nextStep = counter + 17;
            counterIndex = nextStep % 128;
            if (nextStep % 2 == 0) {
                int junk = 2 / 3;
            }
        }
        return null;
    }

    public static boolean hasEntry(String record) {
        int zero = 2 % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        char seedChar = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 644;
        int count = 28 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        // The record is appended after interning, so the full key is built anew on every call. An
        // empty record reads the bare prefix key, and a null record is appended as the text
        // "null". This prefix (offset 645) differs from the one hasSetting uses.
        boolean booleanValue = ValueUtils.coalesceBoolean(prefs.getBoolean(((String) out[0]).intern() + record), Boolean.FALSE);
        int nextStep = counter + 7;
        counterIndex = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return booleanValue;
    }

    /**
     * @param record suffix of the key to read.
     * @return the flag stored for {@code record}, or false.
     */
    public static boolean hasSetting(String record) {
        int zero = 2 % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        char seedChar = (char) (51983 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int offset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 675;
        int count = KeyEvent.normalizeMetaState(0) + 28;
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        // The child packed position is negative, so offset is 674. Together with seed 51983 and
        // count 28 this is the prefix putFlagFor writes.
        boolean booleanValue = ValueUtils.coalesceBoolean(prefs.getBoolean(((String) out[0]).intern() + record), Boolean.FALSE);
        int nextStep = counterIndex + 111;
        counter = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return booleanValue;
    }

    /**
     * Stores {@code flag} for {@code record}; an empty record is ignored.
     *
     * @param record suffix of the key to write.
     * @param flag   The boolean flag
     */
    public static void putFlagFor(String record, boolean flag) {
        int zero = 2 % 2;
        int step = counter + 13;
        counterIndex = step % 128;
        if (step % 2 == 0) {
            TextUtils.isEmpty(record);
            ((Object) null).hashCode();
            throw null;
        }
        // Null and empty records are both skipped, so this method never writes the bare prefix
        // key.
        if (!TextUtils.isEmpty(record)) {
            Preferences prefs = AppBootstrap.asPrefs();
            char seedChar = (char) (51983 - KeyEvent.normalizeMetaState(0));
            int offset = (ViewConfiguration.getTouchSlop() >> 8) + 674;
            int count = TextUtils.indexOf("", '0') + 29;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            // Seed 51983, offset 674 and count 28 (29 plus the -1 from indexOf) form the prefix
            // hasSetting reads. A flag written here for a record is therefore what hasSetting
            // returns for it.
            prefs.putBoolean(((String) out[0]).intern() + record, flag);
        }
        int nextStep = counter + 63;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * @return the stored flag, or false.
     */
    public static boolean isEnabled() {
        int zero = 2 % 2;
        int step = counter + 69;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.asPrefs();
        char seedChar = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        // axisFromString on an empty name gives -1, so offset is 702. AudioTrack.getMinVolume() is
        // 0.0, so count is 25.
        int offset = MotionEvent.axisFromString("") + 703;
        float minVolume = AudioTrack.getMinVolume();
        int count = 25 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decode(seedChar, offset, count, out);
        boolean booleanValue = ValueUtils.coalesceBoolean(prefs.getBoolean(((String) out[0]).intern()), Boolean.FALSE);
        int nextStep = counter + 119;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return booleanValue;
    }

    public static void putEnabledFlag(boolean isEnabled) {
        int zero = 2 % 2;
        int step = counter + 93;
        counterIndex = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 == 0) {
            prefs = AppBootstrap.asPrefs();
            float length = PointF.length(0.0F, 0.0F);
            char seedChar = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            int offset = 13276 - View.getDefaultSize(1, 0);
            int count = KeyEvent.normalizeMetaState(0) + 19;
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = AppBootstrap.asPrefs();
            float length = PointF.length(0.0F, 0.0F);
            char seedChar = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            int offset = View.getDefaultSize(0, 0) + 702;
            int count = 25 - KeyEvent.normalizeMetaState(0);
            Object[] out = new Object[1];
            decode(seedChar, offset, count, out);
            decoded = out[0];
        }
        // On an odd step the triple is seed 0, offset 702 (getDefaultSize(0, 0) is 0) and count
        // 25. That matches isEnabled when axisFromString("") returns -1. An even step passes
        // offset 13275 and count 19 instead.
        prefs.putBoolean(((String) decoded).intern(), isEnabled);
        int nextStep = counter + 111;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }
}
