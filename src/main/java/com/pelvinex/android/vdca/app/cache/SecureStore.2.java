package com.pelvinex.android.vdca.app.cache;

import android.graphics.Color;
import android.media.AudioTrack;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.pelvinex.android.vdca.app.cardstatus.Injector;
import com.pelvinex.android.vdca.app.storage.PreferenceStore;

import java.io.Serializable;

/**
 * SecureStore reads and writes app settings in the preference store under decoded keys.
 */
public class SecureStore implements Serializable {

    private static char[] chars;

    private static long seed;

    /**
     * counter and counterIndex start at 0. Every assignment takes a non-negative sum mod 128, so
     * both stay in 0..127 and the additions (at most 127 + 121) cannot overflow.
     */
    private static int counter;

    private static int counterIndex;

    /**
     * Runs the store operation selected by the combination of code, offset and mask.
     */
    public static Object dispatch(Object[] args, int code, int offset, int mask) {
        int invertedMask = ~mask;
        // Stays null for the cases that only write or remove (2, 4, 5, 8, 9, 12, 20). Callers of
        // those codes get null back.
        Object result = null;
        // Boxed once and passed as the fallback for both long reads (17 and 21). A missing long
        // therefore reads as 0.
        Long zero = 0L;
        // The selector mixes all three arguments, so a case is reached only by the exact code,
        // offset and mask triple its caller passes. Changing any coefficient here remaps every
        // case, and a value that matches no case falls through to the default boolean read.
        switch (code * 217 + offset * -215 + ~(code | mask) * 216 + (~offset | code | invertedMask) * -216
                + (~(code | invertedMask) | offset) * 216) {
            case 1:
                result = setExpiryNow(args);
                break;
            case 2:
                {
                    String value = (String) args[0];
                    int zeroMod = 2 % 2;
                    // Worked numbers: with counter at 120, next is 219 and counterIndex becomes
                    // 219 % 128 = 91.
                    int next = counter + 99;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    // The store is fetched again on every call instead of being held in a field.
                    // The cast fails with ClassCastException if dispatch returns a different type.
                    PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    // The three decode arguments must stay exactly as written. Any change yields a
                    // different key, and values already stored under the old key are then no
                    // longer read, written or removed.
                    char keyChar = (char) (42885 - MotionEvent.axisFromString(""));
                    int keyOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 494;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int keyLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 14;
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    // The decoded key is interned before it is used as the preference name.
                    store.putString(((String) decoded[0]).intern(), value);
                    int after = counter + 65;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 3:
                result = putLongValue(args);
                break;
            case 4:
                {
                    // Unboxing args[0] throws NullPointerException on null, before any store
                    // access. A non-Boolean argument throws ClassCastException.
                    boolean booleanValue = (Boolean) args[0];
                    int zeroMod = 2 % 2;
                    int next = counter + 85;
                    counterIndex = next % 128;
                    PreferenceStore store;
                    Object decodedKey;
                    // Which set of decode arguments is used depends on the parity of the counter
                    // sum for this call. Earlier calls into this class therefore decide the
                    // branch, and successive calls can take different branches.
                    if (next % 2 == 0) {
                        store = (PreferenceStore) Injector.dispatch(new Object[0], 1007938253,
                                -1007938253, (int) System.currentTimeMillis());
                        char keyChar = (char) ExpandableListView.getPackedPositionGroup(1L);
                        int keyOffset = 26749 - android.os.Process.myPid() * 92;
                        int keyLength = 100 >>> Color.green(0);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    } else {
                        store = (PreferenceStore) Injector.dispatch(new Object[0], 1007938253,
                                -1007938253, (int) System.currentTimeMillis());
                        char keyChar = (char) ExpandableListView.getPackedPositionGroup(0L);
                        int keyOffset = 1335 - (android.os.Process.myPid() >> 22);
                        int keyLength = 11 - Color.green(0);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    }
                    store.putBoolean(((String) decodedKey).intern(), booleanValue);
                    break;
                }
            case 5:
                {
                    String name = (String) args[0];
                    int zeroMod = 2 % 2;
                    // This case gets the store from Injector.preferences() instead of
                    // Injector.dispatch. The remove goes to whatever store that call returns.
                    PreferenceStore store = Injector.preferences();
                    char keyChar = (char) View.resolveSizeAndState(0, 0, 0);
                    int keyOffset = 645 - KeyEvent.getDeadChar(0, 0);
                    int keyLength = 28 - MotionEvent.axisFromString("");
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    // The name is appended to the decoded prefix. If name is null, Java string
                    // concatenation appends "null", so a null name removes the key formed with
                    // that text.
                    store.remove(((String) decoded[0]).intern() + name);
                    int after = counter + 91;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 6:
                result = decodeBoolean(args);
                break;
            case 7:
                result = invokeRemove(args);
                break;
            case 8:
                {
                    String value = (String) args[0];
                    int zeroMod = 2 % 2;
                    int next = counter + 101;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    float maxVolume = AudioTrack.getMaxVolume();
                    char keyChar = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
                    int keyOffset = 1011 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    float minVolume = AudioTrack.getMinVolume();
                    int keyLength = 30 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    store.putString(((String) decoded[0]).intern(), value);
                    // This case runs the other way round: counterIndex feeds counter. Cases differ
                    // in which field they read and which they write, so reordering calls changes
                    // both values.
                    int after = counterIndex + 31;
                    counter = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 9:
                {
                    int zeroMod = 2 % 2;
                    int next = counter + 79;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = Injector.preferences();
                    char keyChar = (char) TextUtils.getOffsetAfter("", 0);
                    int keyOffset = 53 - TextUtils.getTrimmedLength("");
                    int keyLength = 23 - View.MeasureSpec.getSize(0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    // Removes the entry under the decoded key. The counter step below runs whether
                    // or not a value was present.
                    store.remove(((String) decoded[0]).intern());
                    int after = counterIndex + 31;
                    counter = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 10:
                {
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 47;
                    counter = next % 128;
                    PreferenceStore store;
                    Object decodedKey;
                    if (next % 2 != 0) {
                        store = Injector.preferences();
                        char keyChar = (char) Color.alpha(0);
                        int keyOffset = 36 >>> MotionEvent.axisFromString("");
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int keyLength = 124 >> (zoomControlsTimeout < 1L ? -1 : zoomControlsTimeout == 1L ? 0 : 1);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    } else {
                        store = Injector.preferences();
                        char keyChar = (char) Color.alpha(0);
                        int keyOffset = 88 - MotionEvent.axisFromString("");
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int keyLength = 20 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    }
                    // A missing string reads as "" rather than null.
                    result = CoalesceKt.coalesceString(store.getString(((String) decodedKey).intern()), "");
                    break;
                }
            case 11:
                {
                    int zeroMod = 2 % 2;
                    int next = counter + 9;
                    counterIndex = next % 128;
                    Boolean storedValue;
                    if (next % 2 == 0) {
                        PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        char keyChar = (char) (ViewConfiguration.getScrollBarSize() >>> 46);
                        int keyOffset = android.os.Process.myTid() / 80 * 27778;
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(1);
                        int keyLength = 25
                                - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        storedValue = store.getBoolean(((String) decoded[0]).intern());
                        // This break leaves the switch at once when a boolean is stored. The
                        // counter step and the false fallback below run only when nothing is
                        // stored under the key.
                        if (storedValue != null) {
                            result = storedValue.booleanValue();
                            break;
                        }
                    } else {
                        PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        char keyChar = (char) (ViewConfiguration.getScrollBarSize() >> 8);
                        int keyOffset = (android.os.Process.myTid() >> 22) + 1398;
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        int keyLength = (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1)
                                + 46;
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        storedValue = store.getBoolean(((String) decoded[0]).intern());
                        if (storedValue != null) {
                            result = storedValue.booleanValue();
                            break;
                        }
                    }
                    int after = counterIndex + 113;
                    counter = after % 128;
                    int afterParity = after % 2;
                    // A missing boolean reads as false here.
                    result = false;
                    break;
                }
            case 12:
                {
                    String name = (String) args[0];
                    // Same unboxing rule for args[1]. A null here fails before the name check
                    // below.
                    boolean booleanValue = (Boolean) args[1];
                    int zeroMod = 2 % 2;
                    int next = counter + 75;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    // TextUtils.isEmpty is true for both null and "". In that case nothing is
                    // written, putFlag is not called and the counters are not stepped again.
                    if (!TextUtils.isEmpty(name)) {
                        PreferenceStore store = Injector.preferences();
                        char keyChar = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                        int keyOffset = 645 - (KeyEvent.getMaxKeyCode() >> 16);
                        int keyLength = TextUtils.indexOf("", '0', 0) + 30;
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        // The key is the decoded prefix followed by name, so each name gets its
                        // own entry.
                        store.putBoolean(((String) decoded[0]).intern() + name, booleanValue);
                        // putFlag runs only when the stored value is true. A false value updates
                        // the entry but leaves the flag untouched. The argument passed to putFlag
                        // depends on the parity of the counter sum, not on the stored value.
                        if (booleanValue) {
                            int flagStep = counterIndex + 39;
                            counter = flagStep % 128;
                            if (flagStep % 2 != 0) {
                                putFlag(name, true);
                            } else {
                                putFlag(name, false);
                            }
                            int after = counterIndex + 1;
                            counter = after % 128;
                            int afterParity = after % 2;
                        }
                    }
                    break;
                }
            case 13:
                result = isOkToLog(args);
                break;
            case 14:
                {
                    int zeroMod = 2 % 2;
                    int next = counter + 89;
                    counterIndex = next % 128;
                    String storedValue;
                    if (next % 2 == 0) {
                        PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char keyChar = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
                        int keyOffset = 22984 / (ViewConfiguration.getMaximumFlingVelocity() * 106);
                        int keyLength = 14 >>> (ViewConfiguration.getKeyRepeatDelay() << 42);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        storedValue = store.getString(((String) decoded[0]).intern());
                    } else {
                        PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char keyChar = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
                        int keyOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1011;
                        int keyLength = 30 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        storedValue = store.getString(((String) decoded[0]).intern());
                    }
                    // A missing string reads as "" whichever branch decoded the key.
                    result = CoalesceKt.coalesceString(storedValue, "");
                    break;
                }
            case 15:
                result = loadString(args);
                break;
            case 16:
                result = storeBytes(args);
                break;
            case 17:
                {
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 13;
                    counter = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    char keyChar = (char) (65097 - KeyEvent.normalizeMetaState(0));
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    int keyOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1545;
                    int keyLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 38;
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    result = CoalesceKt.coalesceLong(store.getLong(((String) decoded[0]).intern()), zero);
                    int after = counterIndex + 69;
                    counter = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 18:
                {
                    int zeroMod = 2 % 2;
                    int next = counter + 37;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    char keyChar = (char) (29330 - Color.green(0));
                    int keyOffset = TextUtils.indexOf("", "", 0) + 1299;
                    int keyLength = 36 - TextUtils.indexOf("", "");
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    // A missing value reads as false.
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.FALSE);
                    int after = counter + 105;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
            case 19:
                {
                    int zeroMod = 2 % 2;
                    int next = counter + 43;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = Injector.preferences();
                    char keyChar = (char) (33169 - (ViewConfiguration.getPressedStateDuration() >> 16));
                    int keyOffset = 580 - AndroidCharacter.getMirror('0');
                    int keyLength = 24 - View.combineMeasuredStates(0, 0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    // Unlike the other boolean reads, this one falls back to true when nothing is
                    // stored.
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.TRUE);
                    int after = counter + 59;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
            case 20:
                {
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 67;
                    counter = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    char keyChar = (char) (-16718757 - Color.rgb(0, 0, 0));
                    int keyOffset = 415 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    int keyLength = 29 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    store.remove(((String) decoded[0]).intern());
                    int after = counter + 23;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 21:
                {
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 83;
                    counter = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    char keyChar = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                    int keyOffset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1153;
                    int keyLength = 51 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    long longValue = CoalesceKt.coalesceLong(store.getLong(((String) decoded[0]).intern()), zero);
                    int after = counterIndex + 121;
                    counter = after % 128;
                    int afterParity = after % 2;
                    result = longValue;
                    break;
                }
            case 22:
                {
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 43;
                    counter = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = Injector.preferences();
                    char keyChar = (char) View.combineMeasuredStates(0, 0);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int keyOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 147;
                    int keyLength = 40 - MotionEvent.axisFromString("");
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    // A missing value reads as false.
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.FALSE);
                    int after = counterIndex + 59;
                    counter = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
            case 23:
                result = storeInt(args);
                break;
            default:
                {
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 23;
                    counter = next % 128;
                    int parity = next % 2;
                    PreferenceStore store = (PreferenceStore) Injector.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    char keyChar = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                    int keyOffset = 467 - KeyEvent.normalizeMetaState(0);
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int keyLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 27;
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    // Any selector value that no case matches ends up here, reading a boolean that
                    // defaults to false. A wrong triple from a caller is therefore not reported as
                    // an error.
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.FALSE);
                    int after = counter + 21;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
        }
        // Read cases return a boxed Boolean, Long or String. Delegating cases return whatever
        // their helper returns.
        return result;
    }
}
