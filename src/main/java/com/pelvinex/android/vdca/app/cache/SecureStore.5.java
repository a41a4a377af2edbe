package com.pelvinex.android.vdca.app.cache;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflection.Preferences;

import java.io.Serializable;

// Each accessor decodes its preference key at run time before reading or writing the value.
public class SecureStore implements Serializable {
    private static char[] charTable;
    /**
     * Both counters are stepped as (other counter + a positive constant) % 128, so from their
     * starting 0 they stay in 0..127 and never overflow. For example, 127 + 123 = 250, and 250 %
     * 128 = 122. The parity of each step picks the key branch in the two-branch accessors, and
     * every accessor call advances it.
     */
    private static int branchState;
    private static int branchSeed;

    /**
     * Reads the string stored under this accessor's decoded key, falling back to "" through
     * valueOrDefault.
     */
    public static String readSetting() {
        int unused = 2 % 2;
        int step = branchSeed + 61;
        branchState = step % 128;
        int stepParity = step % 2;
        // The dispatch result is cast straight to Preferences. Any other return type fails here
        // with ClassCastException, before a key is decoded.
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) TextUtils.getCapsMode("", 0, 0);
        // The fading edge length is far below 65536, so shifting it right by 16 gives 0 and the
        // offset is 952.
        int offset = 952 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        // The length is 25 when the process has used CPU time and 26 when the reported time is
        // exactly 0. The key therefore depends on that sign.
        int length = 26 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] decoded = new Object[1];
        // decodeKey hands its result back through decoded[0]. The cast below needs a String in
        // that slot.
        decodeKey(seed, offset, length, decoded);
        // Interning makes every decode of the same key text share one String instance.
        String value = AbstractConstantStore.valueOrDefault(preferences.getString(((String) decoded[0]).intern()), "");
        int nextStep = branchSeed + 35;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Stores the value under the decoded key. This setter has no return value to signal success.
     */
    public static void writeSetting(String value) {
        int unused = 2 % 2;
        int step = branchSeed + 17;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // complexToFraction(0, 0, 0) is 0, so the comparison adds 0 and the offset is 952.
        int offset = 952 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        // The jump tap timeout is below 65536, so the length is 25. That matches readSetting when
        // CPU time is positive.
        int length = 25 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        preferences.putString2(((String) decoded[0]).intern(), value);
        int nextStep = branchSeed + 83;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    public static String readRegion() {
        int unused = 2 % 2;
        int step = branchState + 87;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char seed = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
        // MeasureSpec mode of 0 is UNSPECIFIED (0), giving offset 977.
        int offset = 977 - View.MeasureSpec.getMode(0);
        int length = TextUtils.indexOf("", "", 0, 0) + 34;
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        String value = AbstractConstantStore.valueOrDefault(preferences.getString(((String) decoded[0]).intern()), "");
        int nextStep = branchState + 119;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public static void writeToken(String value) {
        int unused = 2 % 2;
        int step = branchState + 51;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) Gravity.getAbsoluteGravity(0, 0);
        // The largest key code is below 65536, so the shift adds 0 and the offset is 977.
        int offset = (KeyEvent.getMaxKeyCode() >> 16) + 977;
        float complexToFloat = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, so the length is 34.
        int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 34;
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        preferences.putString2(((String) decoded[0]).intern(), value);
        int nextStep = branchSeed + 101;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public static String readAuthKey() {
        int unused = 2 % 2;
        int step = branchState + 39;
        branchSeed = step % 128;
        Preferences preferences;
        Object key;
        // Both branches fetch preferences the same way. Only the decoded key differs, chosen by
        // the parity of the shared counter.
        if (step % 2 == 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) View.MeasureSpec.getMode(0);
            int offset = ViewConfiguration.getTapTimeout() / 52 + 27266;
            int length = TextUtils.indexOf("", '[') * 46;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) View.MeasureSpec.getMode(0);
            int offset = (ViewConfiguration.getTapTimeout() >> 16) + 1041;
            // An empty string has no '0', so indexOf gives -1 and the length is 25. The offset is
            // 1041 because the tap timeout shifts to 0.
            int length = TextUtils.indexOf("", '0') + 26;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        String value = AbstractConstantStore.valueOrDefault(preferences.getString(((String) key).intern()), "");
        int nextStep = branchState + 7;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public static void writeAuthKey(String value) {
        int unused = 2 % 2;
        int step = branchSeed + 31;
        branchState = step % 128;
        Preferences preferences;
        Object key;
        if (step % 2 != 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (ViewConfiguration.getDoubleTapTimeout() % 50);
            int offset = 23643 - TextUtils.indexOf("", "");
            float complexToFloat = TypedValue.complexToFloat(0);
            int length = (complexToFloat > 1.0F ? 1 : complexToFloat == 1.0F ? 0 : -1) + 93;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            int offset = TextUtils.indexOf("", "") + 1041;
            float complexToFloat = TypedValue.complexToFloat(0);
            // complexToFloat(0) equals 0.0, so the length is 25.
            int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 25;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(((String) key).intern(), value);
    }

    public static String readUserName() {
        int unused = 2 % 2;
        int step = branchSeed + 3;
        branchState = step % 128;
        Preferences preferences;
        Object key;
        if (step % 2 != 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (49255 - Gravity.getAbsoluteGravity(0, 0));
            int offset = 4436 >>> Color.blue(0);
            // getBitsPerPixel(UNKNOWN) is -1, and 34 % -1 is 0.
            int length = 34 % ImageFormat.getBitsPerPixel(0);
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (Gravity.getAbsoluteGravity(0, 0) + 49255);
            // Color.blue(0) is 0, so the offset is 1066. With getAbsoluteGravity(0, 0) being 0,
            // the seed is 49255. With bits per pixel -1, the length is 26.
            int offset = 1066 - Color.blue(0);
            int length = ImageFormat.getBitsPerPixel(0) + 27;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        return AbstractConstantStore.valueOrDefault(preferences.getString(((String) key).intern()), "");
    }

    public static void writeUserName(String value) {
        int unused = 2 % 2;
        int step = branchState + 63;
        branchSeed = step % 128;
        Preferences preferences;
        Object key;
        if (step % 2 == 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (49255 >>> TextUtils.indexOf("", "", 1));
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int offset = 31365 >> (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            int length = KeyEvent.getDeadChar(0, 0) + 69;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (TextUtils.indexOf("", "", 0) + 49255);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            // The offset is 1066 when the process has used CPU time and 1065 when it reports 0.
            int offset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 1065;
            int length = KeyEvent.getDeadChar(0, 0) + 26;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(((String) key).intern(), value);
        int nextStep = branchSeed + 55;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    public static String readSessionId() {
        int unused = 2 % 2;
        int step = branchSeed + 101;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        // The seed is 0, the offset is 1092 (getOffsetBefore on an empty string at 0 is 0), and
        // the length is 30.
        char seed = (char) (KeyEvent.getMaxKeyCode() >> 16);
        int offset = TextUtils.getOffsetBefore("", 0) + 1092;
        int length = 30 - View.MeasureSpec.getMode(0);
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        String value = AbstractConstantStore.valueOrDefault(preferences.getString(((String) decoded[0]).intern()), "");
        int nextStep = branchState + 73;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public static void writeSessionId(String value) {
        int unused = 2 % 2;
        int step = branchSeed + 7;
        branchState = step % 128;
        Preferences preferences;
        Object key;
        if (step % 2 != 0) {
            preferences = AppBootstrap.getPrimaryService();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            char seed = (char) (-1 >>> (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
            int offset = 14600 % ExpandableListView.getPackedPositionGroup(1L);
            int length = 55 % (byte) KeyEvent.getModifierMetaStateMask();
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            // Thread CPU time is never below -1, so the sign term is 1 and the seed is 0.
            char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
            int offset = ExpandableListView.getPackedPositionGroup(0L) + 1092;
            int length = 29 - (byte) KeyEvent.getModifierMetaStateMask();
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(((String) key).intern(), value);
    }

    public static String readDeviceId() {
        int unused = 2 % 2;
        int step = branchSeed + 19;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        // getPackedPositionChild(0L) is -1 for a group position, so the seed is 35143. The offset
        // is 1122 and the length is 31 once the delay shifts to 0.
        char seed = (char) (35142 - ExpandableListView.getPackedPositionChild(0L));
        int offset = 1122 - View.MeasureSpec.getMode(0);
        int length = 31 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        String value = AbstractConstantStore.valueOrDefault(preferences.getString(((String) decoded[0]).intern()), "");
        int nextStep = branchState + 85;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public static void writeDeviceId(String value) {
        int unused = 2 % 2;
        int step = branchState + 53;
        branchSeed = step % 128;
        Preferences preferences;
        Object key;
        if (step % 2 == 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (35143 >> KeyEvent.normalizeMetaState(0));
            float minVolume = AudioTrack.getMinVolume();
            int offset = 15448 << (minVolume > 2.0F ? 1 : minVolume == 2.0F ? 0 : -1);
            int length = 10 / View.getDefaultSize(1, 0);
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            // normalizeMetaState(0) is 0, so the seed is 35143. The minimum volume is 0.0, giving
            // offset 1122. getDefaultSize(0, 0) is 0, giving length 31. These are the same
            // arguments readDeviceId uses.
            char seed = (char) (KeyEvent.normalizeMetaState(0) + 35143);
            float minVolume = AudioTrack.getMinVolume();
            int offset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1122;
            int length = 31 - View.getDefaultSize(0, 0);
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(((String) key).intern(), value);
    }

    /**
     * args[0] may be any Number. longValue narrows it, so a Double loses its fraction and a
     * non-Number throws ClassCastException.
     */
    private static Object putLongValue(Object[] args) {
        long longValue = ((Number) args[0]).longValue();
        int unused = 2 % 2;
        int step = branchSeed + 7;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        // axisFromString("") is -1 for an unknown label, so the seed is 0. The offset is 1153 and
        // the length is 52.
        char seed = (char) (MotionEvent.axisFromString("") + 1);
        int offset = 1153 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length = 52 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        preferences.putLong2(((String) decoded[0]).intern(), longValue);
        int nextStep = branchState + 87;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return null;
    }

    public static void writeTimestamp(long timestamp) {
        int unused = 2 % 2;
        int step = branchState + 63;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        float maxVolume = AudioTrack.getMaxVolume();
        // The maximum volume is 1.0, so the sign term is 1 and the seed is 0.
        char seed = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
        // The child of packed position 0 is -1, giving offset 1205. The group is 0, giving length
        // 58.
        int offset = ExpandableListView.getPackedPositionChild(0L) + 1206;
        int length = 58 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        preferences.putLong2(((String) decoded[0]).intern(), timestamp);
        int nextStep = branchSeed + 123;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int failure = 47 / 0;
        }
    }

    /**
     * Uses the same decoded arguments as writeTimestamp: seed 0, offset 1205 and length 58, with
     * positive elapsed and CPU time.
     */
    public static long readTimestamp() {
        int unused = 2 % 2;
        int step = branchSeed + 51;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        long elapsedRealtime = SystemClock.elapsedRealtime();
        char seed = (char) (1 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1));
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int offset = 1206 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        int length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 58;
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        // A missing value comes back as 0L through longOrDefault.
        long value = AbstractConstantStore.longOrDefault(preferences.getLong(((String) decoded[0]).intern()), 0L);
        int nextStep = branchSeed + 67;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int failure = 38 / 0;
        }
        return value;
    }

    /**
     * Unlike most readers here, the result of getString is returned as is, without a "" fallback.
     */
    public static String readValue() {
        int unused = 2 % 2;
        int step = branchState + 37;
        branchSeed = step % 128;
        Preferences preferences;
        Object key;
        if (step % 2 == 0) {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char seed = (char) (18869 / (ViewConfiguration.getTapTimeout() >> 46));
            int offset = 5847 >>> View.combineMeasuredStates(0, 1);
            int length = 89 >> Color.argb(1, 1, 0, 0);
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            // The tap timeout shifts to 0, so the seed is 1732. combineMeasuredStates(0, 0) is 0,
            // giving offset 1263. argb(0, 0, 0, 0) is 0, giving length 20.
            char seed = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 1732);
            int offset = 1263 - View.combineMeasuredStates(0, 0);
            int length = Color.argb(0, 0, 0, 0) + 20;
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        String value = preferences.getString(((String) key).intern());
        int nextStep = branchState + 85;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * This also returns getString's result with no default applied.
     */
    public static String readLocale() {
        int unused = 2 % 2;
        int step = branchState + 83;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        // axisFromString("") is -1, so the seed is 43722. lastIndexOf on an empty string is -1,
        // giving offset 1283.
        char seed = (char) (43721 - MotionEvent.axisFromString(""));
        int offset = 1282 - TextUtils.lastIndexOf("", '0', 0, 0);
        // Process ids stay below 2^22, so the shift gives 0 and the length is 16.
        int length = 16 - (android.os.Process.myPid() >> 22);
        Object[] decoded = new Object[1];
        decodeKey(seed, offset, length, decoded);
        String value = preferences.getString(((String) decoded[0]).intern());
        int nextStep = branchState + 27;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    public static void writeFlag2(boolean flag) {
        int unused = 2 % 2;
        int step = branchSeed + 51;
        branchState = step % 128;
        Preferences preferences;
        Object key;
        if (step % 2 != 0) {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char seed = (char) (26923 << ViewConfiguration.getScrollBarFadeDuration() % 122);
            int offset = 1380 << ViewConfiguration.getWindowTouchSlop() * 116;
            int length = 73 % TextUtils.indexOf("", "", 0);
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            // The fade duration shifts to 0, so the seed is 29330. The window touch slop is below
            // 256, giving offset 1299.
            char seed = (char) (29330 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
            int offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1299;
            int length = 36 - TextUtils.indexOf("", "", 0);
            Object[] decoded = new Object[1];
            decodeKey(seed, offset, length, decoded);
            key = decoded[0];
        }
        // Stores the flag as a boolean under the decoded key.
        preferences.putBoolean2(((String) key).intern(), flag);
    }
}
