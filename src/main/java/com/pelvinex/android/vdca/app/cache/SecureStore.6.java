package com.pelvinex.android.vdca.app.cache;

import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflection.Preferences;

import java.io.Serializable;

/**
 * Applications settings and preferences manager
 */
public class SecureStore implements Serializable {

    private static char[] charTable;
    private static long decodeSeed;
    // Counters stepped on every call; their parity picks the branches below.
    private static int secondaryCounter;
    private static int primaryCounter;
    private static final String logTag;

    public static boolean isSettingEnabled() {
        int unused = 2 % 2;
        int next = primaryCounter + 65;
        secondaryCounter = next % 128;
        int parity = next % 2;
        // Casting currentTimeMillis to int keeps only its low 32 bits, so this last argument
        // changes from call to call and may be negative.
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int keyOffset = 1335 - KeyEvent.keyCodeFromString("");
        int keyLength = 10 - TextUtils.indexOf("", '0', 0);
        Object[] out = new Object[1];
        // decodeString hands its result back through out[0], which is why a one-element array is
        // passed and then cast to String.
        decodeString(keyChar, keyOffset, keyLength, out);
        // FALSE is passed as the fallback for the stored Boolean.
        boolean enabled = CoalesceKt.coalesceBoolean(prefs.getBoolean(((String) out[0]).intern()), Boolean.FALSE);
        int after = secondaryCounter + 49;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            int fault = 53 / 0;
        }
        return enabled;
    }

    public static boolean isStoredEnabled() {
        int unused = 2 % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 21170);
        int keyOffset = 1346 - (ViewConfiguration.getTouchSlop() >> 8);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int keyLength = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 25;
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        Boolean result = prefs.getBoolean(((String) out[0]).intern());
        // A key that was never written reads as null, and this method reports it as false.
        if (result == null) {
            int next = secondaryCounter + 61;
            primaryCounter = next % 128;
            int parity = next % 2;
            return false;
        }
        boolean enabled = result;
        int next = primaryCounter + 29;
        secondaryCounter = next % 128;
        int parity = next % 2;
        return enabled;
    }

    public static void putStoredFlag(boolean enabled) {
        int unused = 2 % 2;
        int next = secondaryCounter + 19;
        primaryCounter = next % 128;
        int parity = next % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 21170);
        int keyOffset = TextUtils.lastIndexOf("", '0') + 1347;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        int keyLength = 27 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        // The key is interned, so equal key strings share one String instance.
        prefs.putBoolean(((String) out[0]).intern(), enabled);
        int after = primaryCounter + 123;
        secondaryCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    public static void putDeviceFlag(boolean enabled) {
        int unused = 2 % 2;
        int next = primaryCounter + 63;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 29652);
        int keyOffset = TextUtils.indexOf("", '0') + 1373;
        int keyLength = ImageFormat.getBitsPerPixel(0) + 27;
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        // This writes to the same store as putStoredFlag, under a key decoded from different
        // arguments.
        prefs.putBoolean(((String) out[0]).intern(), enabled);
        int after = primaryCounter + 21;
        secondaryCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    public static boolean getFlagOrDefault() {
        int unused = 2 % 2;
        int next = primaryCounter + 105;
        secondaryCounter = next % 128;
        int parity = next % 2;
        // This is the value returned when neither branch finds a stored Boolean. It starts true,
        // but the counter parity below can turn it to false.
        boolean fallback = true;
        Boolean result;
        // Only one of the two keys is looked up per call, chosen by the counter parity. A stored
        // value under that key is returned as is.
        if (parity != 0) {
            Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                    1007938253, -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) (TextUtils.indexOf("", "") + 4237);
            int keyOffset = 1133 - TextUtils.indexOf("", "");
            int keyLength = (ViewConfiguration.getMinimumFlingVelocity() << 22) + 21;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            result = prefs.getBoolean(((String) out[0]).intern());
            if (result != null) {
                return result;
            }
        } else {
            Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                    1007938253, -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) (29652 - TextUtils.indexOf("", ""));
            int keyOffset = TextUtils.indexOf("", "") + 1372;
            int keyLength = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 26;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            result = prefs.getBoolean(((String) out[0]).intern());
            if (result != null) {
                return result;
            }
        }
        int counter = primaryCounter;
        int step = counter + 13;
        secondaryCounter = step % 128;
        if (step % 2 == 0) {
            fallback = false;
        }
        counter += 63;
        secondaryCounter = counter % 128;
        if (counter % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return fallback;
    }

    /**
     * This method is private and ignores args. Its only effect is the write below, and it always
     * returns null.
     */
    private static Object setExpiryNow(Object[] args) {
        int unused = 2 % 2;
        int next = secondaryCounter + 25;
        primaryCounter = next % 128;
        int parity = next % 2;
        // Unlike most methods here, this one writes to the primary service rather than the store
        // from dispatch. getStoredLong reads from the same service.
        Preferences prefs = AppBootstrap.getPrimaryService();
        char keyChar = (char) View.MeasureSpec.getMode(0);
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int keyOffset = 1444 - (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1);
        int keyLength = 23 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        // The stored value is an absolute wall-clock deadline, 600000 ms ahead. For example,
        // 1000000 now gives 1600000, which is 10 minutes later. Changes to the device clock move
        // it relative to real time.
        prefs.putLong(((String) out[0]).intern(), System.currentTimeMillis() + 600000L);
        int after = secondaryCounter + 89;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    public static long getStoredLong() {
        int unused = 2 % 2;
        int next = primaryCounter + 27;
        secondaryCounter = next % 128;
        int parity = next % 2;
        // This uses the same service and the same constant bases (1444 and 23) as setExpiryNow.
        Preferences prefs = AppBootstrap.getPrimaryService();
        char keyChar = (char) ExpandableListView.getPackedPositionType(0L);
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int keyOffset = 1444 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        int keyLength = 23 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        Long result = prefs.getLong(((String) out[0]).intern());
        // A missing value is returned as 0L, which callers cannot tell apart from a stored zero.
        if (result == null) {
            int after = secondaryCounter + 89;
            primaryCounter = after % 128;
            int afterParity = after % 2;
            return 0L;
        }
        long value = result;
        int after = primaryCounter + 35;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
        return value;
    }

    public static void resetCache() {
        int unused = 2 % 2;
        int next = secondaryCounter + 75;
        primaryCounter = next % 128;
        int parity = next % 2;
        String tag = logTag;
        long uptimeMillis = SystemClock.uptimeMillis();
        char keyChar = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 19605);
        int keyOffset = 1467 - (ViewConfiguration.getTouchSlop() >> 8);
        int keyLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 49;
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        // The log line is written before setStringValue is called with an empty string.
        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
        setStringValue("");
        int after = primaryCounter + 61;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
    }

    public static void storeValue(String value) {
        int unused = 2 % 2;
        int next = secondaryCounter + 95;
        primaryCounter = next % 128;
        int parity = next % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) (TextUtils.indexOf("", '0') + 1);
        int keyOffset = 1516 - TextUtils.getOffsetAfter("", 0);
        int keyLength = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 28;
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        // The value is written first, then the time of the write under a second key. A reader that
        // sees the time can expect the value to be present already.
        prefs.putString(((String) out[0]).intern(), value);
        Preferences timePrefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char timeKeyChar = (char) (65097 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int timeKeyOffset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1545;
        int timeKeyLength = (ViewConfiguration.getTapTimeout() >> 16) + 38;
        Object[] timeOut = new Object[1];
        decodeString(timeKeyChar, timeKeyOffset, timeKeyLength, timeOut);
        // This is wall-clock time in milliseconds, taken after the value was put.
        timePrefs.putLong(((String) timeOut[0]).intern(), System.currentTimeMillis());
        int after = secondaryCounter + 69;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    public static String getStoredString() {
        int unused = 2 % 2;
        int next = secondaryCounter + 101;
        primaryCounter = next % 128;
        Preferences prefs;
        Object key;
        // Both branches fetch the store the same way and differ only in the arguments used to
        // decode the key.
        if (next % 2 == 0) {
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) (-1 >> (byte) KeyEvent.getModifierMetaStateMask());
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int keyOffset = 14782 >>> (scrollFriction > 1.0F ? 1 : scrollFriction == 1.0F ? 0 : -1);
            int keyLength = TextUtils.getOffsetAfter("", 1) * 59;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            key = out[0];
        } else {
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int keyOffset = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1515;
            int keyLength = TextUtils.getOffsetAfter("", 0) + 28;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            key = out[0];
        }
        // null is passed as the fallback, so callers must handle a null result.
        String stored = CoalesceKt.coalesceString(prefs.getString(((String) key).intern()), null);
        int after = primaryCounter + 49;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
        return stored;
    }

    /**
     * The stored value is always true whatever the branch. Only the key decoding differs between
     * the branches.
     */
    public static void markTrue() {
        int unused = 2 % 2;
        int next = primaryCounter + 109;
        secondaryCounter = next % 128;
        Preferences prefs;
        Object key;
        if (next % 2 != 0) {
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) (-1 / TextUtils.indexOf("", 'v', 1, 1));
            int keyOffset = 2465 >> View.getDefaultSize(0, 1);
            int keyLength = TextUtils.lastIndexOf("", 'h', 1) + 4;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            key = out[0];
        } else {
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
            int keyOffset = View.getDefaultSize(0, 0) + 1582;
            int keyLength = TextUtils.lastIndexOf("", '0', 0) + 41;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            key = out[0];
        }
        prefs.putBoolean(((String) key).intern(), true);
    }

    public static boolean getStoredBoolean() {
        int unused = 2 % 2;
        int next = primaryCounter + 77;
        secondaryCounter = next % 128;
        Boolean result;
        if (next % 2 != 0) {
            Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                    1007938253, -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) ExpandableListView.getPackedPositionChild(0L);
            float maxVolume = AudioTrack.getMaxVolume();
            int keyOffset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) * 12781;
            int keyLength = 32 / (byte) KeyEvent.getModifierMetaStateMask();
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            result = prefs.getBoolean(((String) out[0]).intern());
            // Each branch returns false as soon as its key is unset, before any counter update.
            if (result == null) {
                return false;
            }
        } else {
            Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                    1007938253, -1007938253, (int) System.currentTimeMillis());
            char keyChar = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
            float maxVolume = AudioTrack.getMaxVolume();
            int keyOffset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 1581;
            int keyLength = (byte) KeyEvent.getModifierMetaStateMask() + 41;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            result = prefs.getBoolean(((String) out[0]).intern());
            if (result == null) {
                return false;
            }
        }
        // A stored false falls through to the final return without touching the counters.
        if (result) {
            int after = primaryCounter + 37;
            secondaryCounter = after % 128;
            if (after % 2 != 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    /**
     * Only one of the two keys is written per call. The flag is stored unchanged.
     */
    public static void putFlag(boolean flag) {
        int unused = 2 % 2;
        int next = secondaryCounter + 109;
        primaryCounter = next % 128;
        Preferences prefs;
        Object key;
        if (next % 2 == 0) {
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            float length = PointF.length(0.0F, 1.0F);
            char keyChar = (char) (25452 << (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int keyOffset = 30553 / (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            int keyLength = KeyEvent.getMaxKeyCode() * 4725;
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            key = out[0];
        } else {
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            float length = PointF.length(0.0F, 0.0F);
            char keyChar = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 28203);
            float scrollFriction = ViewConfiguration.getScrollFriction();
            int keyOffset = 1623 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
            int keyLength = 15 - (KeyEvent.getMaxKeyCode() >> 16);
            Object[] out = new Object[1];
            decodeString(keyChar, keyOffset, keyLength, out);
            key = out[0];
        }
        prefs.putBoolean(((String) key).intern(), flag);
        int after = secondaryCounter + 103;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    public static boolean isConfirmed() {
        int unused = 2 % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) (28202 - ImageFormat.getBitsPerPixel(0));
        int keyOffset = 1622 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int keyLength = TextUtils.lastIndexOf("", '0') + 16;
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        // An unset key returns false with no counter update.
        Boolean result = prefs.getBoolean(((String) out[0]).intern());
        if (result != null) {
            int next = primaryCounter + 107;
            secondaryCounter = next % 128;
            int parity = next % 2;
            boolean confirmed = result;
            if (parity != 0) {
                int fault = 10 / 0;
                if (!confirmed) {
                    return false;
                }
            } else if (!confirmed) {
                return false;
            }
            int step = primaryCounter + 73;
            int counterValue = secondaryCounter = step % 128;
            int stepParity = step % 2;
            int after = counterValue + 63;
            primaryCounter = after % 128;
            if (after % 2 == 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    public static void clearStored() {
        int unused = 2 % 2;
        int next = secondaryCounter + 47;
        primaryCounter = next % 128;
        int parity = next % 2;
        String tag = logTag;
        // The log entry is written before anything is cleared.
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        char keyChar = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        int keyOffset = 1637 - (ViewConfiguration.getTapTimeout() >> 16);
        int keyLength = 5 - View.MeasureSpec.getSize(0);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
        // Two separate stores are cleared: the primary service and the store from dispatch.
        // Clearing only one would leave entries such as the expiry from setExpiryNow or the value
        // from storeValue in place.
        AppBootstrap.getPrimaryService().clear();
        ((Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis())).clear();
        int after = secondaryCounter + 91;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

}
