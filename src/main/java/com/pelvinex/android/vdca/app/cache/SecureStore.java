/*
 * Keeps the app's settings and account values in Preferences stores. The stores come from
 * AppBootstrap: getPrimaryService, getDefaultService, or the store returned by
 * AppBootstrap.dispatch with a fixed code pair. Most accessors first build their key by calling
 * decodeString with a seed char, an offset and a length computed from framework calls. They then
 * hand that key to a get, put, remove or clear call, sometimes with a caller's suffix appended or
 * after passing it through AppBootstrap.settingIfEmpty with a string resource id. The static
 * initializer sets the table and seed that decodeString reads, so the decoding accessors rely on
 * class initialization, which the JVM completes before the first static call. dispatch routes a
 * numeric code to one of its cases, the small public wrappers reach those cases through it, and
 * several counter pairs are stepped modulo 128 on each call, with their parity choosing a branch
 * in some methods.
 */
package com.pelvinex.android.vdca.app.cache;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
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
import android.view.Gravity;
import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvinex.android.common.rest.model.locator.LocationType;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.app.vbaagent.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.lang.reflect.Type;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Every member is static. No instance is created or read anywhere in the class, so nothing here is
 * per-object state, and the accessors can be called from anywhere without setup.
 */
public class SecureStore implements Serializable {
    public static final String TAG = SecureStore.class.getSimpleName();

    private static final byte[] key = null;

    private static final int keyIndex;

    /**
     * Character table that decodeString reads slices from, using an offset and a length. loadChars
     * fills it during class initialization. If a requested slice's offset plus length passes the
     * table's end, decodeString returns an empty string instead of failing.
     */
    private static char[] chars;

    /**
     * Passed to the per-character decoding method for every character as its third argument, so
     * changing it changes every decoded key at once. loadChars sets it right after filling the
     * table.
     */
    private static long seed;

    private static int cursorA;
    private static int cursorB;
    /**
     * counter and counterIndex are the pair stepped by dispatch and by the accessors from
     * removeSession on. A step adds an odd constant to one of them and stores the sum modulo 128
     * in the other, and some methods branch on that sum's parity. Example: with counter at 0,
     * adding 99 stores 99 in counterIndex, an odd step.
     */
    private static int counter;
    private static int counterIndex;

    /**
     * Tag that resetCache and clearStored pass to ConsoleLogger.logLong. The static initializer
     * assigns it once.
     */
    private static final String label;

    /**
     * Byte source for unpackString, which subtracts its successive entries from a running value.
     * initConstants assigns it during class initialization, before any method lookup can use it.
     */
    private static byte[] keyBytes = null;
    /**
     * decodeString uses only the low five bits of this value, as a seed for its first method-name
     * unpack: 230 & 0x1f is 6.
     */
    private static int baseOffset;

    // Counters that only steer the obfuscated control flow.
    private static int decodeCounter;
    /**
     * decodeCounter and decodeMirror are the pair decodeString steps once per character and once
     * more before its second pass. Because each step keeps a non-negative sum modulo 128, both
     * stay within 0..127.
     */
    private static int decodeMirror;
    /**
     * callCounter and callMirror are stepped by readFlag2 through clearNamed. readFlag2, saveText,
     * readLabel2, readNote and saveTitle use the parity of their first step to pick between two
     * key derivations.
     */
    private static int callCounter;
    private static int callMirror;
    /**
     * branchState and branchSeed are the pair used by readSetting through writeFlag2. readAuthKey,
     * writeAuthKey, readUserName, writeUserName, writeSessionId, writeDeviceId, readValue and
     * writeFlag2 branch on the parity of their first step.
     */
    private static int branchState;
    private static int branchSeed;
    /**
     * secondaryCounter and primaryCounter serve isSettingEnabled through clearStored.
     * getFlagOrDefault, getStoredString, markTrue, getStoredBoolean and putConfirmedFlag branch on
     * their parity.
     */
    private static int secondaryCounter;
    private static int primaryCounter;
    private static int cursor;

    static {
        keyIndex = 0;
        // initConstants runs first, so keyBytes and baseOffset are set before loadChars.
        // unpackString reads those two values whenever decodeString looks up a method. The JVM
        // finishes this block before any static method of the class runs, so callers need no
        // explicit setup call.
        initConstants();
        // Starting values for the pairs. counter 0 and counterIndex 1 are the inputs to the step
        // taken at the end of this block.
        cursorA = 0;
        cursorB = 1;
        counter = 0;
        counterIndex = 1;
        // The counter pair merged in from the flag getters starts like the pairs above (0, 1).
        primaryCounter = 1;
        // So does the pair of the device profile's accessors (branchState 0, branchSeed 1).
        branchSeed = 1;
        // Fills chars and seed. A failure inside loadChars goes through rethrow and aborts class
        // initialization, so the class then cannot be used at all.
        loadChars();
        // Framework calls whose results are discarded.
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getScrollBarFadeDuration();
        TextUtils.indexOf("", '0', 0);
        TextUtils.getOffsetAfter("", 0);
        View.MeasureSpec.getMode(0);
        ViewConfiguration.getDoubleTapTimeout();
        ExpandableListView.getPackedPositionForChild(0, 0);
        ImageFormat.getBitsPerPixel(0);
        View.resolveSize(0, 0);
        View.MeasureSpec.getSize(0);
        ViewConfiguration.getScrollBarSize();
        KeyEvent.normalizeMetaState(0);
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getEdgeSlop();
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getZoomControlsTimeout();
        ViewConfiguration.getLongPressTimeout();
        TextUtils.getOffsetBefore("", 0);
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getKeyRepeatTimeout();
        KeyEvent.getDeadChar(0, 0);
        View.MeasureSpec.getSize(0);
        Drawable.resolveOpacity(0, 0);
        Color.argb(0, 0, 0, 0);
        TextUtils.lastIndexOf("", '0', 0, 0);
        KeyEvent.normalizeMetaState(0);
        ViewConfiguration.getTouchSlop();
        ViewConfiguration.getTouchSlop();
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getFadingEdgeLength();
        TextUtils.lastIndexOf("", '0');
        SystemClock.elapsedRealtime();
        ViewConfiguration.getLongPressTimeout();
        TextUtils.indexOf("", "");
        Color.green(0);
        ViewConfiguration.getTapTimeout();
        View.combineMeasuredStates(0, 0);
        View.getDefaultSize(0, 0);
        Color.rgb(0, 0, 0);
        ViewConfiguration.getJumpTapTimeout();
        KeyEvent.getDeadChar(0, 0);
        TextUtils.getCapsMode("", 0, 0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.getGidForName("");
        View.getDefaultSize(0, 0);
        KeyEvent.getModifierMetaStateMask();
        AndroidCharacter.getMirror('0');
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.lastIndexOf("", '0');
        View.MeasureSpec.getSize(0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getScrollDefaultDelay();
        TextUtils.indexOf("", "");
        TextUtils.getOffsetAfter("", 0);
        Color.rgb(0, 0, 0);
        View.resolveSizeAndState(0, 0, 0);
        MotionEvent.axisFromString("");
        View.getDefaultSize(0, 0);
        ViewConfiguration.getDoubleTapTimeout();
        ViewConfiguration.getScrollBarFadeDuration();
        ExpandableListView.getPackedPositionChild(0L);
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getDoubleTapTimeout();
        ExpandableListView.getPackedPositionForChild(0, 0);
        Color.rgb(0, 0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        SystemClock.elapsedRealtime();
        TextUtils.lastIndexOf("", '0', 0, 0);
        KeyEvent.getDeadChar(0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getLongPressTimeout();
        TextUtils.indexOf("", '0', 0, 0);
        android.os.Process.getGidForName("");
        SystemClock.currentThreadTimeMillis();
        ExpandableListView.getPackedPositionForGroup(0);
        Color.red(0);
        SystemClock.uptimeMillis();
        KeyEvent.keyCodeFromString("");
        ViewConfiguration.getScrollFriction();
        View.resolveSize(0, 0);
        PointF.length(0.0F, 0.0F);
        ExpandableListView.getPackedPositionForGroup(0);
        TextUtils.indexOf("", '0');
        ViewConfiguration.getWindowTouchSlop();
        ViewConfiguration.getTapTimeout();
        ExpandableListView.getPackedPositionGroup(0L);
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getMinimumFlingVelocity();
        KeyEvent.getMaxKeyCode();
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.getTrimmedLength("");
        ViewConfiguration.getZoomControlsTimeout();
        ViewConfiguration.getKeyRepeatTimeout();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.lastIndexOf("", '0');
        KeyEvent.getMaxKeyCode();
        ViewConfiguration.getWindowTouchSlop();
        TextUtils.indexOf("", "", 0, 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getDoubleTapTimeout();
        Color.green(0);
        TextUtils.getOffsetBefore("", 0);
        android.os.Process.myPid();
        SystemClock.elapsedRealtimeNanos();
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getDoubleTapTimeout();
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getScrollFriction();
        AudioTrack.getMaxVolume();
        KeyEvent.getModifierMetaStateMask();
        TextUtils.getOffsetAfter("", 0);
        ViewConfiguration.getEdgeSlop();
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getJumpTapTimeout();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.lastIndexOf("", '0');
        Color.red(0);
        View.MeasureSpec.getMode(0);
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.lastIndexOf("", '0');
        ViewConfiguration.getTapTimeout();
        MotionEvent.axisFromString("");
        SystemClock.currentThreadTimeMillis();
        SystemClock.currentThreadTimeMillis();
        TextUtils.getOffsetBefore("", 0);
        Color.argb(0, 0, 0, 0);
        TextUtils.indexOf("", '0', 0);
        ViewConfiguration.getKeyRepeatTimeout();
        View.combineMeasuredStates(0, 0);
        SystemClock.currentThreadTimeMillis();
        PointF.length(0.0F, 0.0F);
        SystemClock.uptimeMillis();
        SystemClock.elapsedRealtimeNanos();
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.getOffsetBefore("", 0);
        Color.red(0);
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.getThreadPriority(0);
        AudioTrack.getMinVolume();
        TextUtils.getTrimmedLength("");
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getScrollBarFadeDuration();
        PointF.length(0.0F, 0.0F);
        TypedValue.complexToFloat(0);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getFadingEdgeLength();
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getPressedStateDuration();
        SystemClock.elapsedRealtime();
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getMinimumFlingVelocity();
        ViewConfiguration.getDoubleTapTimeout();
        android.os.Process.myTid();
        TextUtils.indexOf("", "", 0, 0);
        ExpandableListView.getPackedPositionForGroup(0);
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.indexOf("", "");
        ViewConfiguration.getZoomControlsTimeout();
        SystemClock.uptimeMillis();
        KeyEvent.keyCodeFromString("");
        ViewConfiguration.getScrollDefaultDelay();
        ExpandableListView.getPackedPositionType(0L);
        Color.red(0);
        ViewConfiguration.getZoomControlsTimeout();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        TextUtils.getOffsetBefore("", 0);
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.indexOf("", '0', 0);
        KeyEvent.getModifierMetaStateMask();
        ViewConfiguration.getKeyRepeatTimeout();
        Color.red(0);
        android.os.Process.myTid();
        ViewConfiguration.getScrollBarFadeDuration();
        View.MeasureSpec.getSize(0);
        View.getDefaultSize(0, 0);
        Color.alpha(0);
        android.os.Process.getThreadPriority(0);
        TextUtils.indexOf("", "", 0, 0);
        TextUtils.indexOf("", "");
        ViewConfiguration.getMinimumFlingVelocity();
        View.combineMeasuredStates(0, 0);
        TextUtils.getOffsetBefore("", 0);
        android.os.Process.getGidForName("");
        KeyEvent.keyCodeFromString("");
        Color.blue(0);
        ViewConfiguration.getZoomControlsTimeout();
        View.combineMeasuredStates(0, 0);
        Color.rgb(0, 0, 0);
        AudioTrack.getMinVolume();
        ExpandableListView.getPackedPositionChild(0L);
        MotionEvent.axisFromString("");
        ViewConfiguration.getLongPressTimeout();
        ExpandableListView.getPackedPositionType(0L);
        Color.green(0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        SystemClock.uptimeMillis();
        TypedValue.complexToFloat(0);
        ViewConfiguration.getScrollBarFadeDuration();
        TextUtils.getOffsetAfter("", 0);
        SystemClock.elapsedRealtime();
        ViewConfiguration.getScrollFriction();
        label = "a";
        // counter is still 0 here, so counterIndex becomes 55. The first accessor that steps this
        // pair starts from (0, 55) rather than from (0, 1).
        int i = counter + 55;
        counterIndex = i % 128;
        int i1 = i % 2;
    }


    /**
     * Runs the store operation selected by the combination of code, offset and mask.
     */
    public static Object dispatch(Object[] args, int code, int offset, int mask) {
        // Read only inside the switch expression below, where it cancels out along with the mask.
        int invertedMask = ~mask;
        Object result = null;
        // Boxed zero that cases 17 and 21 pass to coalesceLong as the fallback value.
        Long zero = 0L;
        // The expression reduces to code + offset; the three mask terms cancel for every bit
        // pattern. Example: getLong passes 1446660586 and -1446660569, which sum to 17, so case 17
        // runs whatever mask is given. hasSession's pair sums to 0, and no case names 0, so the
        // default branch runs. Any sum outside 1..23 also lands in the default.
        switch (code * 217 + offset * -215 + ~(code | mask) * 216 + (~offset | code | invertedMask) * -216
                + (~(code | invertedMask) | offset) * 216) {
            // Sum 1 (flush). setExpiryNow writes a time ten minutes ahead, and the result stays
            // null.
            case 1:
                result = setExpiryNow(args);
                break;
            case 2:
                {
                    // Sum 2 (saveString). args[0] must be a String or null; anything else makes
                    // the cast throw ClassCastException before the store is touched.
                    String value = (String) args[0];
                    int zeroMod = 2 % 2;
                    int next = counter + 99;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    // axisFromString("") returns -1, giving a seed of 42886. The framework's
                    // timing and size values are far below 65536, so shifting them right by 16
                    // gives 0, and the offset is 494. A positive uptime makes the length 1 + 14 =
                    // 15. getSession's even branch computes the same triple with the same resource
                    // id, so saveString writes the entry getSession reads.
                    char keyChar = (char) (42885 - MotionEvent.axisFromString(""));
                    int keyOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 494;
                    long uptimeMillis = SystemClock.uptimeMillis();
                    int keyLength = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 14;
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    store.putString2(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.usage_day_key), value);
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
                    // Unboxing args[0] throws NullPointerException for a null Boolean. setEnabled
                    // passes Boolean.valueOf, which is never null.
                    boolean booleanValue = (Boolean) args[0];
                    int zeroMod = 2 % 2;
                    int next = counter + 85;
                    counterIndex = next % 128;
                    Preferences store;
                    Object decodedKey;
                    if (next % 2 == 0) {
                        store = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                                -1007938253, (int) System.currentTimeMillis());
                        char keyChar = (char) ExpandableListView.getPackedPositionGroup(1L);
                        int keyOffset = 26749 - android.os.Process.myPid() * 92;
                        int keyLength = 100 >>> Color.green(0);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    } else {
                        store = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                                -1007938253, (int) System.currentTimeMillis());
                        // The parity of counter + 85 chooses the derivation. In this odd branch,
                        // getPackedPositionGroup(0L) is 0 and the pid is below 2^22, so the seed
                        // is 0, the offset 1335 and the length 11. isSettingEnabled reads with
                        // that triple when keyCodeFromString("") is 0.
                        char keyChar = (char) ExpandableListView.getPackedPositionGroup(0L);
                        int keyOffset = 1335 - (android.os.Process.myPid() >> 22);
                        int keyLength = 11 - Color.green(0);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    }
                    store.putBoolean2(((String) decodedKey).intern(), booleanValue);
                    break;
                }
            case 5:
                {
                    // Sum 5 (removeEntry). The key is the decoded prefix followed by args[0]. A
                    // null name is concatenated as the text "null", so it removes the key ending
                    // in that text.
                    String name = (String) args[0];
                    int zeroMod = 2 % 2;
                    // The store of the flag that case 12 writes and hasEntry reads.
                    Preferences store = AppBootstrap.getDefaultService();
                    // resolveSizeAndState(0, 0, 0) and getDeadChar(0, 0) both return 0, and
                    // axisFromString("") returns -1. That gives seed 0, offset 645 and length 29,
                    // which is case 12's prefix triple.
                    char keyChar = (char) View.resolveSizeAndState(0, 0, 0);
                    int keyOffset = 645 - KeyEvent.getDeadChar(0, 0);
                    int keyLength = 28 - MotionEvent.axisFromString("");
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    store.remove2(((String) decoded[0]).intern() + name);
                    int after = counter + 91;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            // Sum 6 (isEnabled). decodeBoolean returns the boxed flag stored under
            // enabled_flag_key's decoded key.
            case 6:
                result = decodeBoolean(args);
                break;
            // Sum 7 (commit). removeOldToken deletes one entry from the default store and returns
            // null.
            case 7:
                result = removeOldToken(args);
                break;
            case 8:
                {
                    // Sum 8 (remember). args[0] becomes the stored string value.
                    String value = (String) args[0];
                    int zeroMod = 2 % 2;
                    int next = counter + 101;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    float maxVolume = AudioTrack.getMaxVolume();
                    // getMaxVolume is 1.0 and getMinVolume is 0.0, so the seed is 1 - 1 = 0 and
                    // the length is 30; the offset is 1011. Case 14's odd-sum branch computes the
                    // same triple, so getUser reads back what remember stored.
                    char keyChar = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
                    int keyOffset = 1011 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
                    float minVolume = AudioTrack.getMinVolume();
                    int keyLength = 30 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    store.putString2(((String) decoded[0]).intern(), value);
                    // This closing step reads counterIndex and writes counter, the reverse of the
                    // opening step, so the next caller starts from the updated counter.
                    int after = counterIndex + 31;
                    counter = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 9:
                {
                    // Sum 9 (clear). One entry is removed from the primary store; no value is read
                    // or returned.
                    int zeroMod = 2 % 2;
                    int next = counter + 79;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    Preferences store = AppBootstrap.getPrimaryService();
                    // getOffsetAfter("", 0), getTrimmedLength("") and MeasureSpec.getSize(0) all
                    // return 0, giving seed 0, offset 53 and length 23. saveLabel and readLabel2's
                    // odd branch decode the same string, though they pass it through
                    // settingIfEmpty first.
                    char keyChar = (char) TextUtils.getOffsetAfter("", 0);
                    int keyOffset = 53 - TextUtils.getTrimmedLength("");
                    int keyLength = 23 - View.MeasureSpec.getSize(0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    store.remove2(((String) decoded[0]).intern());
                    int after = counterIndex + 31;
                    counter = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 10:
                {
                    // Sum 10 (getToken). The parity of counterIndex + 47 picks between two
                    // derivations, each reading from the primary store.
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 47;
                    counter = next % 128;
                    Preferences store;
                    Object decodedKey;
                    if (next % 2 != 0) {
                        store = AppBootstrap.getPrimaryService();
                        char keyChar = (char) Color.alpha(0);
                        int keyOffset = 36 >>> MotionEvent.axisFromString("");
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int keyLength = 124 >> (zoomControlsTimeout < 1L ? -1 : zoomControlsTimeout == 1L ? 0 : 1);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    } else {
                        // Even branch: alpha(0) is 0, 88 - (-1) is 89, and the positive
                        // zoom-controls timeout gives 20 - 1 = 19. The string is read under seed
                        // 0, offset 89, length 19.
                        store = AppBootstrap.getPrimaryService();
                        char keyChar = (char) Color.alpha(0);
                        int keyOffset = 88 - MotionEvent.axisFromString("");
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        int keyLength = 20 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        decodedKey = decoded[0];
                    }
                    // The stored string and "" go to coalesceString, whose result becomes
                    // dispatch's return value.
                    result = CoalesceKt.coalesceString(store.getString(((String) decodedKey).intern()), "");
                    break;
                }
            case 11:
                {
                    // Sum 11 (isReady). Whichever branch runs, a stored Boolean breaks out of the
                    // switch with its value.
                    int zeroMod = 2 % 2;
                    int next = counter + 9;
                    counterIndex = next % 128;
                    Boolean storedValue;
                    if (next % 2 == 0) {
                        Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        char keyChar = (char) (ViewConfiguration.getScrollBarSize() >>> 46);
                        int keyOffset = android.os.Process.myTid() / 80 * 27778;
                        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(1);
                        int keyLength = 25
                                - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        storedValue = store.getBoolean(((String) decoded[0]).intern());
                        if (storedValue != null) {
                            result = storedValue.booleanValue();
                            break;
                        }
                    } else {
                        Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        // Odd branch: scroll bar size shifted by 8 and a tid shifted by 22 are 0,
                        // and convertQuartSecToDecDegrees(0) is 0.0. That gives seed 0, offset
                        // 1398 and length 46.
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
                    // Reached only when the stored Boolean is null, because both branches break
                    // out of the switch when it is not.
                    result = false;
                    break;
                }
            case 12:
                {
                    String name = (String) args[0];
                    // args[1] is unboxed, so a null there throws NullPointerException. The
                    // putFlag(String, boolean) wrapper passes Boolean.valueOf, which is non-null.
                    boolean booleanValue = (Boolean) args[1];
                    int zeroMod = 2 % 2;
                    int next = counter + 75;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    // TextUtils.isEmpty is true for both null and "". In that case nothing is
                    // written and the counters are not stepped again.
                    if (!TextUtils.isEmpty(name)) {
                        // The store where hasEntry reads the flag (and hasSetting, putFlagFor and case 5 meet it).
                        Preferences store = AppBootstrap.getDefaultService();
                        // lastIndexOf of '0' in "" is -1, so the seed is 0. The maximum key code
                        // is below 65536, so the offset is 645, and indexOf of '0' in "" gives the
                        // length -1 + 30 = 29. Case 5 and hasEntry rebuild this same prefix.
                        char keyChar = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
                        int keyOffset = 645 - (KeyEvent.getMaxKeyCode() >> 16);
                        int keyLength = TextUtils.indexOf("", '0', 0) + 30;
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        // The key is the decoded prefix followed by name, so each name gets its
                        // own entry. (It called putFlag(name, ...) next, which is this case's own
                        // entry: the counters' parity wrote false over the true just stored.)
                        store.putBoolean2(((String) decoded[0]).intern() + name, booleanValue);
                        // A true value steps the counter pair twice more before the break; a false
                        // value leaves it after the opening step.
                        if (booleanValue) {
                            int flagStep = counterIndex + 39;
                            counter = flagStep % 128;
                            int after = counterIndex + 1;
                            counter = after % 128;
                            int afterParity = after % 2;
                        }
                    }
                    break;
                }
            // Sum 13 (deleteKey). storeStringIfReady writes args[0] as a value under one decoded
            // key, the key readString reads. It does not remove a key named by args[0].
            case 13:
                result = storeStringIfReady(args);
                break;
            case 14:
                {
                    int zeroMod = 2 % 2;
                    int next = counter + 89;
                    counterIndex = next % 128;
                    String storedValue;
                    // Sum 14 (getUser). The parity of counter + 89 chooses the derivation.
                    if (next % 2 == 0) {
                        Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char keyChar = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
                        int keyOffset = 22984 / (ViewConfiguration.getMaximumFlingVelocity() * 106);
                        int keyLength = 14 >>> (ViewConfiguration.getKeyRepeatDelay() << 42);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        storedValue = store.getString(((String) decoded[0]).intern());
                    } else {
                        Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                                1007938253, -1007938253, (int) System.currentTimeMillis());
                        // Odd branch: the positive global-action timeout gives the seed 1 - 1 = 0.
                        // The fling velocity and repeat delay shifted by 16 are 0, so the offset
                        // is 1011 and the length 30, which is case 8's triple.
                        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                        char keyChar = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
                        int keyOffset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1011;
                        int keyLength = 30 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                        Object[] decoded = new Object[1];
                        decodeString(keyChar, keyOffset, keyLength, decoded);
                        storedValue = store.getString(((String) decoded[0]).intern());
                    }
                    result = CoalesceKt.coalesceString(storedValue, "");
                    break;
                }
            // Sum 15 (register). storeStringInternal writes args[0] under the key loadLocations
            // reads. args[1] must be a Context or null, or its cast throws.
            case 15:
                result = storeStringInternal(args);
                break;
            // Sum 16 (putString). putValue writes args[1] under the caller's own key args[0]. A
            // null or empty key is skipped.
            case 16:
                result = putValue(args);
                break;
            case 17:
                {
                    // Sum 17 (getLong). Reads the long under card_art_path_time_key's decoded key,
                    // using the boxed zero as fallback.
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 13;
                    counter = next % 128;
                    int parity = next % 2;
                    Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    // The seed is 65097. The packed child position carries the child type bit, so
                    // it is negative and the offset is -1 + 1545 = 1544. A thread priority between
                    // -20 and 19 makes (priority + 20) >> 6 equal 0, so the length is 38.
                    // storeValue computes this same triple when it writes its time entry.
                    char keyChar = (char) (65097 - KeyEvent.normalizeMetaState(0));
                    long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                    int keyOffset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 1545;
                    int keyLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 38;
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    result = CoalesceKt.coalesceLong(store.getLong(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.card_art_path_time_key)), zero);
                    int after = counterIndex + 69;
                    counter = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 18:
                {
                    // Sum 18 (isPersistent). Boolean.FALSE is the fallback passed to
                    // coalesceBoolean.
                    int zeroMod = 2 % 2;
                    int next = counter + 37;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    // green(0) is 0, indexOf("", "", 0) is 0 and indexOf("", "") is 0, giving seed
                    // 29330, offset 1299 and length 36. writeFlag2's even branch writes under the
                    // same triple.
                    char keyChar = (char) (29330 - Color.green(0));
                    int keyOffset = TextUtils.indexOf("", "", 0) + 1299;
                    int keyLength = 36 - TextUtils.indexOf("", "");
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.FALSE);
                    int after = counter + 105;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
            case 19:
                {
                    // Sum 19 (isSynced). Unlike the neighbouring flag reads, the fallback here is
                    // Boolean.TRUE.
                    int zeroMod = 2 % 2;
                    int next = counter + 43;
                    counterIndex = next % 128;
                    int parity = next % 2;
                    Preferences store = AppBootstrap.getDefaultService(); // where the settings' sound switch keeps it (putFlag)
                    char keyChar = (char) (33169 - (ViewConfiguration.getPressedStateDuration() >> 16));
                    // AndroidCharacter.getMirror('0') returns '0' itself, code 48, so the offset
                    // is 580 - 48 = 532. With seed 33169 and length 24, this is the triple
                    // putFlag(boolean) builds when the packed group position's sign is 0.
                    int keyOffset = 580 - AndroidCharacter.getMirror('0');
                    int keyLength = 24 - View.combineMeasuredStates(0, 0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.TRUE);
                    int after = counter + 59;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
            case 20:
                {
                    // Sum 20 (reset). One entry is removed from the store returned by
                    // AppBootstrap.dispatch.
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 67;
                    counter = next % 128;
                    int parity = next % 2;
                    Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 or -16777216, so the seed is
                    // -16718757 + 16777216 = 58459. The offset is 415 and the length 29 - (-1) =
                    // 30.
                    char keyChar = (char) (-16718757 - Color.rgb(0, 0, 0));
                    int keyOffset = 415 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    int keyLength = 29 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    store.remove2(((String) decoded[0]).intern());
                    int after = counter + 23;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    break;
                }
            case 21:
                {
                    // Sum 21 (getLongValue). Reads the long under replenish_scheduled_time_key's
                    // decoded key, with the boxed zero as fallback.
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 83;
                    counter = next % 128;
                    int parity = next % 2;
                    Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    // The jump-tap timeout and the minimum fling velocity shifted by 16 are 0, and
                    // indexOf gives -1. That yields seed 0, offset 1153 and length 52, the triple
                    // putLongValue writes under, so getLongValue reads what setTimeout stored.
                    char keyChar = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
                    int keyOffset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 1153;
                    int keyLength = 51 - TextUtils.indexOf("", '0', 0, 0);
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    long longValue = CoalesceKt.coalesceLong(store.getLong(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.replenish_scheduled_time_key)), zero);
                    int after = counterIndex + 121;
                    counter = after % 128;
                    int afterParity = after % 2;
                    result = longValue;
                    break;
                }
            case 22:
                {
                    // Sum 22 (isClosed). A flag from the primary store, with false as the
                    // fallback.
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 43;
                    counter = next % 128;
                    int parity = next % 2;
                    Preferences store = AppBootstrap.getPrimaryService();
                    // Seed 0 and length 40 - (-1) = 41. The offset is 147 plus the sign of the
                    // packed group position. writeFlagBoxed uses seed 0, offset 147 and length 41,
                    // so the two line up when that sign is 0.
                    char keyChar = (char) View.combineMeasuredStates(0, 0);
                    long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                    int keyOffset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 147;
                    int keyLength = 40 - MotionEvent.axisFromString("");
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.FALSE);
                    int after = counterIndex + 59;
                    counter = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
            case 23:
                // Sum 23 (setLimit). storeIntInternal writes args[0] as an int under the key
                // readInt reads.
                result = storeIntInternal(args);
                break;
            default:
                {
                    // Any other sum, including hasSession's 0, reads a boolean flag from the store
                    // returned by AppBootstrap.dispatch.
                    int zeroMod = 2 % 2;
                    int next = counterIndex + 23;
                    counter = next % 128;
                    int parity = next % 2;
                    Preferences store = (Preferences) AppBootstrap.dispatch(new Object[0],
                            1007938253, -1007938253, (int) System.currentTimeMillis());
                    // The seed is -1 - (-1) = 0, the offset 467 - 0 = 467, and complexToFraction
                    // of 0 makes the length 27. removeSession deletes the entry under this same
                    // triple.
                    char keyChar = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
                    int keyOffset = 467 - KeyEvent.normalizeMetaState(0);
                    float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                    int keyLength = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 27;
                    Object[] decoded = new Object[1];
                    decodeString(keyChar, keyOffset, keyLength, decoded);
                    boolean booleanValue = CoalesceKt.coalesceBoolean(store.getBoolean(((String) decoded[0]).intern()), Boolean.FALSE);
                    int after = counter + 21;
                    counterIndex = after % 128;
                    int afterParity = after % 2;
                    result = booleanValue;
                    break;
                }
        }
        // Writes and removals leave result null. Every wrapper that returns a value reaches a case
        // that sets one, so their casts see the expected type.
        return result;
    }


    // Decodes length chars of chars from offset with the given key; the result is put in out[0].
    private static void decodeString(char key, int offset, int length, Object[] out) {
        // An offset plus length past the table's end yields "" without reading the table. A
        // negative offset, or a sum that overflows int, passes this check; the later array access
        // then throws, and rethrow passes that exception on.
        if (offset + length > chars.length) { out[0] = ""; return; }
        try {
            int unused = 2 % 2;
            // The holder carries the loop index so the reflected step method can advance it. Both
            // passes reset it to 0 before they start.
            IndexHolder holder = new IndexHolder();
            // One decoded long per character. A length of 0 skips both passes and yields an empty
            // string.
            long[] values = new long[length];
            holder.index = 0;
            Throwable failure;
            while (true) {
                // First pass. For each position, one reflected method widens the encoded char and
                // a second decodes it using the position, the seed and the key char. The result is
                // stored, and a third method advances the index.
                if (holder.index < length) {
                    // The position is captured here because the step call at the end of this
                    // iteration changes holder.index.
                    int position = holder.index;
                    char encoded = chars[offset + holder.index];
                    long widened;
                    try {
                        Object[] args = {(int) encoded};
                        // Methods are cached in ReflectionCache.methods under fixed int ids. The
                        // class load and name lookup below therefore run only when an id misses
                        // the cache.
                        Object method = ReflectionCache.methods.get(982565968);
                        if (method == null) {
                            // ReflectionCache.loadClass finds the class from three computed
                            // arguments. The method name comes from unpackString, and getMethod
                            // matches it by its single int parameter.
                            Class type = (Class) ReflectionCache.loadClass((android.os.Process.myPid() >> 22) + 695,
                                    32 - TextUtils.lastIndexOf("", '0', 0, 0),
                                    (char) (8570 - TextUtils.lastIndexOf("", '0', 0)));
                            byte nameSeed = (byte) (baseOffset & 0x1f);
                            byte nameShift = (byte) -1;
                            Object[] name = new Object[1];
                            // The length argument is nameShift + 1 = 0, which makes unpackString
                            // produce a one-character name.
                            unpackString(nameSeed, nameShift, (byte) (nameShift + 1), name);
                            method = type.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(982565968, method);
                        }
                        // Invoking with a null receiver means the target must be static. Its boxed
                        // Long result is unboxed into widened.
                        widened = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        // Any failure among the three calls ends the first pass. The code after
                        // the outer loop rethrows it.
                        failure = thrown;
                        break;
                    }
                    long index = holder.index;
                    long currentKey = seed;
                    long decoded;
                    try {
                        Object[] args = new Object[4];
                        // The target takes (long, long, long, int) in the order widened value,
                        // index, seed, key char. The array must follow that order, because invoke
                        // matches arguments by position.
                        args[3] = (int) key;
                        args[2] = currentKey;
                        args[1] = index;
                        args[0] = widened;
                        Object method = ReflectionCache.methods.get(-1144030592);
                        if (method == null) {
                            Class type = (Class) ReflectionCache.loadClass((byte) KeyEvent.getModifierMetaStateMask()
                                    + 415, TextUtils.indexOf("", "", 0, 0) + 35,
                                    (char) (32578 - (ViewConfiguration.getJumpTapTimeout() >> 16)));
                            byte nameShift = (byte) -1;
                            Object[] name = new Object[1];
                            unpackString((byte) 5, nameShift, (byte) (nameShift + 1), name);
                            // These parameter types must match the boxed Long, Long, Long and
                            // Integer placed in args, or invoke throws IllegalArgumentException.
                            method = type.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methods.put(-1144030592, method);
                        }
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // Stored at the captured position, which equals holder.index as it was before
                    // the step call below.
                    values[position] = decoded;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        // The same step method serves both passes and is cached under 997724515.
                        // It receives the holder as both of its arguments.
                        Object method = ReflectionCache.methods.get(997724515);
                        if (method == null) {
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class type = (Class) ReflectionCache.loadClass(1143
                                    - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1),
                                    34 - TextUtils.indexOf("", '0'), (char) (24942 - KeyEvent.normalizeMetaState(0)));
                            byte nameSeed = (byte) 0;
                            byte nameShift = (byte) (nameSeed - 1);
                            Object[] name = new Object[1];
                            unpackString(nameSeed, nameShift, (byte) (nameShift + 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(997724515, method);
                        }
                        // Advances holder.index.
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // Per-character step of the decode pair, keeping decodeMirror within 0..127.
                    int step = decodeCounter + 1;
                    decodeMirror = step % 128;
                    int parity = step % 2;
                    continue;
                }
                // This local array shadows the static table. From here on, chars names the output
                // buffer, not the source table.
                char[] chars = new char[length];
                holder.index = 0;
                int step = decodeMirror + 31;
                decodeCounter = step % 128;
                if (step % 2 != 0) {
                    int filler = 3 % 3;
                }
                while (true) {
                    // The second pass ends once the index reaches length, and the output is a new
                    // String over the filled buffer.
                    if (holder.index >= length) {
                        out[0] = new String(chars);
                        return;
                    }
                    int innerStep = decodeCounter + 57;
                    decodeMirror = innerStep % 128;
                    int parity = innerStep % 2;
                    // The cast keeps the low 16 bits of each decoded long. For example, 0x10041
                    // becomes the char 0x0041.
                    chars[holder.index] = (char) (int) values[holder.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methods.get(997724515);
                        if (method == null) {
                            // On a cache miss here, different framework calls feed the class
                            // lookup, but they evaluate to the same 1143, 35 and 24942 the first
                            // pass computes.
                            Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getTapTimeout() >> 16)
                                    + 1143, Color.blue(0) + 35, (char) (Gravity.getAbsoluteGravity(0, 0) + 24942));
                            byte nameSeed = (byte) 0;
                            byte nameShift = (byte) (nameSeed - 1);
                            Object[] name = new Object[1];
                            unpackString(nameSeed, nameShift, (byte) (nameShift + 1), name);
                            method = type.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                }
                // Reached only when the second pass broke on a failure, so failure is set here.
                break;
            }
            // Reflection wraps a thrown exception in InvocationTargetException, so the cause is
            // rethrown and callers see the original. A failure without a cause, such as a missing
            // method, is rethrown as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, goes through rethrow, so the method declares no
            // checked exceptions. This includes an index outside chars and a negative
            // length rejected by new long[length].
            throw rethrow(undeclared);
        }
    }

    /**
     * Reads a flag from the primary store with Boolean.FALSE as the fallback passed to
     * coalesceBoolean. The parity of callCounter + 99 picks the derivation. In the odd branch,
     * getAbsoluteGravity(0, 0), red(0) and getMinVolume give seed 57827, offset 0 and length 30,
     * the same triple writeFlag writes under.
     */
    public static boolean readFlag2() {
        int unused = 2 % 2;
        int step = callCounter + 99;
        callMirror = step % 128;
        Preferences store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (57827 >> Gravity.getAbsoluteGravity(1, 0));
            int offset = Color.red(0);
            float minVolume = AudioTrack.getMinVolume();
            int length = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) * 36;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (57827 - Gravity.getAbsoluteGravity(0, 0));
            int offset = Color.red(0);
            float minVolume = AudioTrack.getMinVolume();
            int length = 30 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        boolean value = CoalesceKt.coalesceBoolean(store.getBoolean(((String) key).intern()), Boolean.FALSE);
        int nextStep = callCounter + 101;
        callMirror = nextStep % 128;
        int parity = nextStep % 2;
        return value;
    }

    /**
     * Writes value to the primary store. A positive uptime gives the seed 57826 + 1 = 57827, the
     * positive zoom-controls timeout gives the offset 1 - 1 = 0, and lastIndexOf of '0' in ""
     * gives the length 29 + 1 = 30.
     */
    public static void writeFlag(boolean value) {
        int unused = 2 % 2;
        int step = callMirror + 77;
        callCounter = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        long uptimeMillis = SystemClock.uptimeMillis();
        char seed = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 57826);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int offset = 1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int length = 29 - TextUtils.lastIndexOf("", '0');
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putBoolean2(((String) out[0]).intern(), value);
        int nextStep = callCounter + 61;
        callMirror = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Reads a string from the primary store with "" as fallback. Thread CPU time is at least 0,
     * above -1, so the seed is 1 - 1 = 0; the offset is 30 and the length 23. saveText's odd
     * branch writes under this triple, and clearText removes it.
     */
    public static String readText2() {
        int unused = 2 % 2;
        int step = callCounter + 39;
        callMirror = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
        int offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 30;
        int length = 23 - View.MeasureSpec.getMode(0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        String value = CoalesceKt.coalesceString(store.getString(((String) out[0]).intern()), "");
        int nextStep = callMirror + 21;
        callCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            throw null;
        }
        return value;
    }

    /**
     * Writes value to the primary store. The parity of callCounter + 21 picks the derivation. In
     * the odd branch, a positive elapsed time and getOffsetBefore("", 0) of 0 give seed 0, offset
     * 30 and length 23.
     */
    public static void saveText(String value) {
        int unused = 2 % 2;
        int step = callCounter + 21;
        callMirror = step % 128;
        Preferences store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) * -1);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) * 67;
            int length = TextUtils.getOffsetBefore("", 1) * 40;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
            long elapsedRealtime = SystemClock.elapsedRealtime();
            int offset = (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 29;
            int length = TextUtils.getOffsetBefore("", 0) + 23;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        store.putString2(((String) key).intern(), value);
        int nextStep = callMirror + 95;
        callCounter = nextStep % 128;
        int parity = nextStep % 2;
    }

    /**
     * Removes the entry readText2 and saveText share. Edge slop shifted by 16, getSize(0) and
     * getDefaultSize(0, 0) all contribute 0, leaving seed 0, offset 30 and length 23.
     */
    public static void clearText() {
        int unused = 2 % 2;
        int step = callCounter + 95;
        callMirror = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int offset = View.MeasureSpec.getSize(0) + 30;
        int length = View.getDefaultSize(0, 0) + 23;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.remove2(((String) out[0]).intern());
        int nextStep = callCounter + 35;
        callMirror = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Writes value under the key that settingIfEmpty returns for remembered_username_key and the
     * decoded string. green(0) is 0, indexOf gives -1 + 54 = 53, and a positive nanosecond clock
     * gives 1 + 22 = 23. readLabel2's odd branch and dispatch case 9 use the same triple.
     */
    public static void saveLabel(String value) {
        int unused = 2 % 2;
        int step = callMirror + 1;
        callCounter = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) Color.green(0);
        int offset = TextUtils.indexOf("", '0') + 54;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        int length = (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 22;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putString2(AppBootstrap.settingIfEmpty((String) out[0], R.string.remembered_username_key), value);
        int nextStep = callMirror + 107;
        callCounter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int trap = 4 / 0;
        }
    }

    /**
     * Reads the string saveLabel writes, with "" as fallback. In the odd branch, touch slop and
     * scroll bar size shifted by 8 are 0, giving seed 0, offset 53 and length 23. No counter step
     * follows the read.
     */
    public static String readLabel2() {
        int unused = 2 % 2;
        int step = callCounter + 57;
        callMirror = step % 128;
        Preferences store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) ViewConfiguration.getTouchSlop();
            int offset = ViewConfiguration.getScrollBarSize() % 26 * 44;
            int length = Color.green(1) * 115;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (ViewConfiguration.getTouchSlop() >> 8);
            int offset = 53 - (ViewConfiguration.getScrollBarSize() >> 8);
            int length = 23 - Color.green(0);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        return CoalesceKt.coalesceString(store.getString(AppBootstrap.settingIfEmpty((String) key, R.string.remembered_username_key)), "");
    }

    /**
     * Reads a string under push_token_key's decoded key, with "" as fallback. The even branch uses
     * 3092, 76 - 0 = 76 and, since complexToFraction of 0 is 0, length 13. saveNote computes the
     * same triple.
     */
    public static String readNote() {
        int unused = 2 % 2;
        int step = callMirror + 25;
        callCounter = step % 128;
        Preferences store;
        Object key;
        if (step % 2 != 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (ViewConfiguration.getScrollBarSize() / 110 * 31394);
            int offset = 36 << View.resolveSize(0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 2.0F, 2.0F);
            int length = 91 / (complexToFraction > 1.0F ? 1 : complexToFraction == 1.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (3092 - (ViewConfiguration.getScrollBarSize() >> 8));
            int offset = 76 - View.resolveSize(0, 0);
            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int length = 13 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        String value = CoalesceKt.coalesceString(store.getString(AppBootstrap.settingIfEmpty((String) key, R.string.push_token_key)), "");
        int nextStep = callMirror + 101;
        callCounter = nextStep % 128;
        int parity = nextStep % 2;
        return value;
    }

    /**
     * Writes value for readNote. The maximum drawing cache size is below 2^24, so the seed stays
     * 3092; the offset is 76 and the edge slop shifted by 16 leaves the length at 13.
     */
    public static void saveNote(String value) {
        int unused = 2 % 2;
        int step = callMirror + 77;
        callCounter = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) (3092 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        int offset = View.getDefaultSize(0, 0) + 76;
        int length = 13 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putString2(AppBootstrap.settingIfEmpty((String) out[0], R.string.push_token_key), value);
        int nextStep = callCounter + 59;
        callMirror = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 96 / 0;
        }
    }

    /**
     * Reads a string under app_device_user_id_key's decoded key, with "" as fallback. getMode(0),
     * getDeadChar(0, 0) and resolveSize(0, 0) are 0, so the triple is seed 31512, offset 108 and
     * length 22.
     */
    public static String readTitle() {
        int unused = 2 % 2;
        int step = callMirror + 67;
        callCounter = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) (31512 - View.MeasureSpec.getMode(0));
        int offset = 108 - KeyEvent.getDeadChar(0, 0);
        int length = 22 - View.resolveSize(0, 0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        String value = CoalesceKt.coalesceString(store.getString(AppBootstrap.settingIfEmpty((String) out[0], R.string.app_device_user_id_key)), "");
        int nextStep = callMirror + 7;
        callCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes the value readTitle reads. In the odd branch the seed is 31512 and a positive CPU
     * time gives length 21 + 1 = 22. The offset is 108 plus the sign of the packed group position,
     * so it matches readTitle when that sign is 0.
     */
    public static void saveTitle(String value) {
        int unused = 2 % 2;
        int step = callCounter + 27;
        callMirror = step % 128;
        Preferences store;
        Object key;
        if (step % 2 == 0) {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (2307 >> TextUtils.getTrimmedLength(""));
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(1);
            int offset = 70 >> (packedPositionForGroup < 1L ? -1 : packedPositionForGroup == 1L ? 0 : 1);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int length = 53 / (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        } else {
            store = AppBootstrap.getPrimaryService();
            char seed = (char) (31512 - TextUtils.getTrimmedLength(""));
            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
            int offset = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 108;
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int length = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 21;
            Object[] out = new Object[1];
            decodeString(seed, offset, length, out);
            key = out[0];
        }
        store.putString2(AppBootstrap.settingIfEmpty((String) key, R.string.app_device_user_id_key), value);
    }

    /**
     * Reads a string from the primary store with "" as fallback. indexOf("", "", 0) is 0 and
     * lastIndexOf gives -1, so the triple is seed 40180, offset 130 and length 16 + 1 = 17.
     */
    public static String readSummary() {
        int unused = 2 % 2;
        int step = callCounter + 97;
        callMirror = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) (TextUtils.indexOf("", "", 0) + 40180);
        int offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 130;
        int length = 16 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        String value = CoalesceKt.coalesceString(store.getString(((String) out[0]).intern()), "");
        int nextStep = callCounter + 99;
        callMirror = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Unboxes value, so a null Boolean throws NullPointerException before anything is written.
     * getBitsPerPixel of the unknown format 0 is -1, giving length 41, with seed 0 and offset 147.
     */
    public static void writeFlagBoxed(Boolean value) {
        int unused = 2 % 2;
        int step = callMirror + 11;
        callCounter = step % 128;
        int parity = step % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) (android.os.Process.myTid() >> 22);
        int offset = 147 - KeyEvent.getDeadChar(0, 0);
        int length = 40 - ImageFormat.getBitsPerPixel(0);
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putBoolean2(((String) out[0]).intern(), value.booleanValue());
        int nextStep = callCounter + 75;
        callMirror = nextStep % 128;
        if (nextStep % 2 == 0) {
            int trap = 94 / 0;
        }
    }

    /**
     * Writes a flag under the decoded prefix followed by suffix, so each distinct suffix gets its
     * own entry; a null suffix adds the text "null". lastIndexOf gives the seed -1 + 37847 =
     * 37846, resolveOpacity(0, 0) returns 0 for the offset 188, and a positive uptime gives the
     * length 26. clearNamed rebuilds this prefix.
     */
    public static void writeFlagNamed(String suffix, boolean value) {
        int unused = 2 % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) (TextUtils.lastIndexOf("", '0', 0) + 37847);
        int offset = Drawable.resolveOpacity(0, 0) + 188;
        long uptimeMillis = SystemClock.uptimeMillis();
        int length = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 25;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.putBoolean2(((String) out[0]).intern() + suffix, value);
        int step = callCounter + 97;
        callMirror = step % 128;
        int parity = step % 2;
    }

    /**
     * Removes the entry writeFlagNamed created for the same suffix. alpha(0),
     * getAbsoluteGravity(0, 0) and getDefaultSize(0, 0) are 0, giving seed 37846, offset 188 and
     * length 26.
     */
    public static void clearNamed(String suffix) {
        int unused = 2 % 2;
        Preferences store = AppBootstrap.getPrimaryService();
        char seed = (char) (Color.alpha(0) + 37846);
        int offset = 188 - Gravity.getAbsoluteGravity(0, 0);
        int length = View.getDefaultSize(0, 0) + 26;
        Object[] out = new Object[1];
        decodeString(seed, offset, length, out);
        store.remove2(((String) out[0]).intern() + suffix);
        int step = callCounter + 61;
        callMirror = step % 128;
        int parity = step % 2;
    }


    /**
     * Removes the flag read by dispatch's default branch, which hasSession reaches. lastIndexOf
     * and indexOf give -1, so the seed is 0, the offset 466 + 1 = 467 and the length -1 + 28 = 27.
     */
    public static void removeSession() {
        int zero = 2 % 2;
        int step = counter + 81;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seedChar = (char) (TextUtils.lastIndexOf("", '0') + 1);
        int offset = 466 - TextUtils.indexOf("", '0', 0);
        int count = TextUtils.indexOf("", '0', 0, 0) + 28;
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        prefs.remove2(((String) out[0]).intern());
        int nextStep = counterIndex + 97;
        counter = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Removes an entry from the store returned by AppBootstrap.dispatch. The positive action-key
     * timeout and uptime give seed 5279 and offset 445. The length is 22 plus the sign of the
     * packed group position.
     */
    public static void removeLocale() {
        int zero = 2 % 2;
        int step = counterIndex + 9;
        counter = step % 128;
        int parity = step % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char seedChar = (char) (5280 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        long uptimeMillis = SystemClock.uptimeMillis();
        int offset = (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 444;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int count = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 22;
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        prefs.remove2(((String) out[0]).intern());
        int nextStep = counterIndex + 21;
        counter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /** Stores the rate-app prompt's "maybe later" choice under the key that removeLocale clears. */
    public static void setBooleanValue(boolean value) {
        Preferences prefs = AppBootstrap.getDefaultService();
        Object[] out = new Object[1];
        // Fixed seed, offset and length are used here instead of computed ones, and no counter
        // pair is stepped.
        decodeString((char) 5279, 445, 23, out);
        prefs.putBoolean2(((String) out[0]).intern(), value);
    }

    /** Stores the time of that choice under the key that dispatch case 20 clears. */
    public static void setLongValue(long value) {
        Preferences prefs = AppBootstrap.getDefaultService();
        Object[] out = new Object[1];
        // Also fixed arguments. The long goes straight to putLong2, and no counter pair is
        // stepped.
        decodeString((char) 58459, 415, 30, out);
        prefs.putLong2(((String) out[0]).intern(), value);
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
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            float length = PointF.length(2.0F, 2.0F);
            char seedChar = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) * 42886);
            int offset = 1170 >>> (ViewConfiguration.getTapTimeout() >> 96);
            int count = 92 << TextUtils.getTrimmedLength("");
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            // Even branch: PointF.length(0, 0) is 0, so the seed is 42886; the tap timeout shifted
            // by 16 is 0, so the offset is 494, and the length is 15. This is the triple dispatch
            // case 2 writes under, so getSession reads what saveString stored.
            prefs = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            float length = PointF.length(0.0F, 0.0F);
            char seedChar = (char) ((length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 42886);
            int offset = 494 - (ViewConfiguration.getTapTimeout() >> 16);
            int count = TextUtils.getTrimmedLength("") + 15;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        }
        return CoalesceKt.coalesceString(prefs.getString(AppBootstrap.settingIfEmpty((String) decoded, R.string.usage_day_key)), "");
    }

    /**
     * Removes an entry from the default store and returns null for dispatch. The window touch slop
     * shifted by 8 is 0, and getMirror('0') is 48, giving offset 262 - 48 = 214.
     * getPackedPositionType(0L) is the group type 0, giving length 37.
     */
    private static Object removeOldToken(Object[] args) {
        int zero = 2 % 2;
        int step = counter + 103;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        char seedChar = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int offset = 262 - AndroidCharacter.getMirror('0');
        int count = 37 - ExpandableListView.getPackedPositionType(0L);
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        prefs.remove2(((String) out[0]).intern());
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
        Preferences prefs = AppBootstrap.getDefaultService();
        // A positive scroll friction gives the seed 11437 - 1 = 11436, and argb(0, 0, 0, 0) is 0,
        // so the offset is 509. The packed child position is negative, making the length 24 - 1 =
        // 23, the triple putSession and removeToken use.
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char seedChar = (char) (11437 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1));
        int offset = Color.argb(0, 0, 0, 0) + 509;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int count = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 24;
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        String value = CoalesceKt.coalesceString(prefs.getString(AppBootstrap.settingIfEmpty((String) out[0], R.string.biometric_user_key)), "");
        int nextStep = counterIndex + 27;
        counter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int crash = 50 / 0;
        }
        return value;
    }

    /**
     * Writes authtoken to the default store under the key that settingIfEmpty returns for
     * biometric_user_key. The seed is 0 + 11436, the offset 508 + 1 = 509 and the length 23 - 0 =
     * 23.
     */
    public static void putSession(String authtoken) {
        int zero = 2 % 2;
        int step = counter + 87;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        char seedChar = (char) (KeyEvent.getDeadChar(0, 0) + 11436);
        int offset = 508 - TextUtils.indexOf("", '0', 0, 0);
        float length = PointF.length(0.0F, 0.0F);
        int count = 23 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        prefs.putString2(AppBootstrap.settingIfEmpty((String) out[0], R.string.biometric_user_key), authtoken);
        int nextStep = counter + 79;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Removes the entry getLanguage and putSession share. complexToFraction, resolveOpacity and
     * argb all give 0, so the triple is again 11436, 509 and 23.
     */
    public static void removeToken() {
        int zero = 2 % 2;
        int step = counter + 35;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char seedChar = (char) (11436 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1));
        int offset = Drawable.resolveOpacity(0, 0) + 509;
        int count = Color.argb(0, 0, 0, 0) + 23;
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        prefs.remove2(AppBootstrap.settingIfEmpty((String) out[0], R.string.biometric_user_key));
        int nextStep = counterIndex + 7;
        counter = nextStep % 128;
        if (nextStep % 2 != 0) {
            int crash = 54 / 0;
        }
    }

    /**
     * Writes rememberUsername to the default store. The seed is 33169 and the offset 532; the
     * length is 24 minus the sign of the packed group position, which gives 24 when that sign is
     * 0, matching dispatch case 19.
     */
    public static void putFlag(boolean rememberUsername) {
        int zero = 2 % 2;
        int step = counterIndex + 91;
        counter = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        char seedChar = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 33169);
        int offset = 532 - View.MeasureSpec.getSize(0);
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int count = 24 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        prefs.putBoolean2(((String) out[0]).intern(), rememberUsername);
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
            prefs = AppBootstrap.getDefaultService();
            char seedChar = (char) (ViewConfiguration.getKeyRepeatDelay() >> 90);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int offset = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 5542;
            int count = TextUtils.lastIndexOf("", 'i', 0) * 122;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            // Odd branch: the key repeat delay shifted by 16 is 0, the positive action-key timeout
            // gives 557 - 1 = 556, and lastIndexOf gives 27 - 1 = 26. putLegacy's even branch
            // writes under this triple.
            prefs = AppBootstrap.getDefaultService();
            char seedChar = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int offset = 557 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            int count = TextUtils.lastIndexOf("", '0', 0) + 27;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        }
        return CoalesceKt.coalesceString(prefs.getString(((String) decoded).intern()), "");
    }

    /**
     * Writes value to the default store under the key getLegacyValue reads. The parity of
     * counterIndex + 107 picks the derivation; the even branch uses a positive CPU time for seed
     * 0, offset 556 and length 26.
     */
    @Deprecated
    public static void putLegacy(String value) {
        int zero = 2 % 2;
        int step = counterIndex + 107;
        counter = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 != 0) {
            prefs = AppBootstrap.getDefaultService();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char seedChar = (char) ((elapsedCpuTime < 1L ? -1 : elapsedCpuTime == 1L ? 0 : 1) - 1);
            int offset = TextUtils.getTrimmedLength("") + 1000;
            int count = 55 % View.MeasureSpec.getMode(0);
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = AppBootstrap.getDefaultService();
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char seedChar = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
            int offset = 556 - TextUtils.getTrimmedLength("");
            int count = View.MeasureSpec.getMode(0) + 26;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        }
        prefs.putString2(((String) decoded).intern(), value);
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
            prefs = AppBootstrap.getDefaultService();
            char seedChar = (char) (5352 - ViewConfiguration.getScrollDefaultDelay() % 50);
            int offset = 19817 - ExpandableListView.getPackedPositionChild(0L);
            float length = PointF.length(1.0F, 1.0F);
            int count = (length > 1.0F ? 1 : length == 1.0F ? 0 : -1) + 78;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            // Even branch: getPackedPositionChild of a group position is -1, so the offset is 583
            // - 1 = 582. The seed is 25977 and the length 37. removeLegacy's even branch writes
            // under this triple.
            prefs = AppBootstrap.getDefaultService();
            char seedChar = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 25977);
            int offset = ExpandableListView.getPackedPositionChild(0L) + 583;
            float length = PointF.length(0.0F, 0.0F);
            int count = 37 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        }
        String value = CoalesceKt.coalesceString(prefs.getString(((String) decoded).intern()), "");
        int nextStep = counter + 89;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes value with putString2 under the key getLegacyToken reads; it does not remove
     * anything. In the even branch the triple is 25977, 582 and 0 + 37.
     */
    @Deprecated
    public static void removeLegacy(String value) {
        int zero = 2 % 2;
        int step = counterIndex + 119;
        counter = step % 128;
        Preferences prefs;
        Object decoded;
        if (step % 2 != 0) {
            prefs = AppBootstrap.getDefaultService();
            char seedChar = (char) (29215 >> Color.blue(0));
            int offset = 31147 % (ViewConfiguration.getKeyRepeatDelay() >>> 93);
            int count = 55 / ExpandableListView.getPackedPositionType(1L);
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            prefs = AppBootstrap.getDefaultService();
            char seedChar = (char) (25977 - Color.blue(0));
            int offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 582;
            int count = ExpandableListView.getPackedPositionType(0L) + 37;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        }
        prefs.putString2(((String) decoded).intern(), value);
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
        // Reads a string from the default store with "" as fallback. getMirror('0') is 48, so the
        // seed is 39432; the touch slop shifted by 8 is 0, so the offset is 619, and
        // getCapsMode("", 0, 0) gives the length 26. putLegacyName writes under the same triple.
        int zero = 2 % 2;
        int step = counter + 103;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        char seedChar = (char) (AndroidCharacter.getMirror('0') + 39384);
        int offset = 619 - (ViewConfiguration.getTouchSlop() >> 8);
        int count = TextUtils.getCapsMode("", 0, 0) + 26;
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        String value = CoalesceKt.coalesceString(prefs.getString(((String) out[0]).intern()), "");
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
        Preferences prefs = AppBootstrap.getDefaultService();
        char seedChar = (char) (Color.alpha(0) + 39432);
        // Color.rgb(0, 0, 0) is -16777216, so the offset is -16776597 + 16777216 = 619. With
        // alpha(0) at 0, the seed is 39432 and the length 26.
        int offset = -16776597 - Color.rgb(0, 0, 0);
        int count = Color.alpha(0) + 26;
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        prefs.putString2(((String) out[0]).intern(), deviceName);
        int nextStep = counterIndex + 117;
        counter = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * @return the string stored under {@code key}, or an empty string.
     */
    @Deprecated
    public static String getValueFor(String key) {
        // Reads the caller's own key from the default store, with no decoding and "" as the
        // coalesce fallback. A null key is passed through to getString unchanged.
        int zero = 2 % 2;
        int step = counterIndex + 15;
        counter = step % 128;
        int parity = step % 2;
        String value = CoalesceKt.coalesceString(AppBootstrap.getDefaultService().getString(key), "");
        int nextStep = counter + 61;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    private static Object putValue(Object[] args) {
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
        // A null or empty key skips the write, and the method still returns null for dispatch. The
        // value may itself be null and is passed on as it is.
        if (!TextUtils.isEmpty(key)) {
            AppBootstrap.getDefaultService().putString2(key, value);
            int nextStep = counter + 17;
            counterIndex = nextStep % 128;
            if (nextStep % 2 == 0) {
                int junk = 2 / 3;
            }
        }
        return null;
    }

    /**
     * Reads the per-name flag that dispatch case 12 writes, with false as the fallback.
     * getMaxVolume is 1.0, so the offset is 645. The low byte of the modifier meta-state mask is
     * 0xFF, which is -1 as a byte, so the length is 29. A null record is appended as "null".
     */
    public static boolean hasEntry(String record) {
        int zero = 2 % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        char seedChar = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        float maxVolume = AudioTrack.getMaxVolume();
        int offset = (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 644;
        int count = 28 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        boolean booleanValue = CoalesceKt.coalesceBoolean(prefs.getBoolean(((String) out[0]).intern() + record), Boolean.FALSE);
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
        // Reads the flag putFlagFor writes for record, with false as the fallback. The packed
        // child position is negative, so the offset is 675 - 1 = 674; the seed is 51983 and the
        // length 28.
        int zero = 2 % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        char seedChar = (char) (51983 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int offset = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 675;
        int count = KeyEvent.normalizeMetaState(0) + 28;
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        boolean booleanValue = CoalesceKt.coalesceBoolean(prefs.getBoolean(((String) out[0]).intern() + record), Boolean.FALSE);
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
        // A null or empty record skips the write. Otherwise the seed is 51983, the touch slop
        // shifted by 8 gives offset 674, and indexOf gives the length -1 + 29 = 28.
        if (!TextUtils.isEmpty(record)) {
            Preferences prefs = AppBootstrap.getDefaultService();
            char seedChar = (char) (51983 - KeyEvent.normalizeMetaState(0));
            int offset = (ViewConfiguration.getTouchSlop() >> 8) + 674;
            int count = TextUtils.indexOf("", '0') + 29;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            prefs.putBoolean2(((String) out[0]).intern() + record, flag);
        }
        int nextStep = counter + 63;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * @return the stored flag, or false.
     */
    private static Object decodeBoolean(Object[] args) {
        int zero = 2 % 2;
        int step = counter + 69;
        counterIndex = step % 128;
        int parity = step % 2;
        Preferences prefs = AppBootstrap.getDefaultService();
        // The jump-tap timeout shifted by 16 is 0 and axisFromString("") is -1, giving seed 0,
        // offset 702 and length 25. putEnabledFlag's odd branch writes under the same key, and the
        // flag is boxed for dispatch.
        char seedChar = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        int offset = MotionEvent.axisFromString("") + 703;
        float minVolume = AudioTrack.getMinVolume();
        int count = 25 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] out = new Object[1];
        decodeString(seedChar, offset, count, out);
        boolean booleanValue = CoalesceKt.coalesceBoolean(prefs.getBoolean(AppBootstrap.settingIfEmpty((String) out[0], R.string.enabled_flag_key)), Boolean.FALSE);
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
            prefs = AppBootstrap.getDefaultService();
            float length = PointF.length(0.0F, 0.0F);
            char seedChar = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            int offset = 13276 - View.getDefaultSize(1, 0);
            int count = KeyEvent.normalizeMetaState(0) + 19;
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        } else {
            // Odd branch: PointF.length(0, 0) is 0 and getDefaultSize(0, 0) and
            // normalizeMetaState(0) are 0. That gives seed 0, offset 702 and length 25, the key
            // decodeBoolean reads.
            prefs = AppBootstrap.getDefaultService();
            float length = PointF.length(0.0F, 0.0F);
            char seedChar = (char) (length > 0.0F ? 1 : length == 0.0F ? 0 : -1);
            int offset = View.getDefaultSize(0, 0) + 702;
            int count = 25 - KeyEvent.normalizeMetaState(0);
            Object[] out = new Object[1];
            decodeString(seedChar, offset, count, out);
            decoded = out[0];
        }
        prefs.putBoolean2(AppBootstrap.settingIfEmpty((String) decoded, R.string.enabled_flag_key), isEnabled);
        int nextStep = counter + 111;
        counterIndex = nextStep % 128;
        int nextParity = nextStep % 2;
    }


    /**
     * Reads a string under dms_device_id_key's decoded key, with "" as fallback. getCapsMode and
     * the fading edge length shifted by 16 are 0, and a positive CPU time gives the length 25. The
     * triple 0, 952, 25 is also writeSetting's.
     */
    public static String readSetting() {
        int unused = 2 % 2;
        int step = branchSeed + 61;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) TextUtils.getCapsMode("", 0, 0);
        int offset = 952 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int length = 26 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        String value = CoalesceKt.coalesceString(preferences.getString(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.dms_device_id_key)), "");
        int nextStep = branchSeed + 35;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes value under readSetting's key. complexToFraction of 0 gives offset 952 and the
     * jump-tap timeout shifted by 16 gives length 25.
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
        int offset = 952 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        int length = 25 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        preferences.putString2(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.dms_device_id_key), value);
        int nextStep = branchSeed + 83;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Reads a string with "" as fallback. The positive action-key timeout gives the seed 1 - 1 =
     * 0, getMode(0) gives offset 977, and indexOf("", "", 0, 0) gives length 34. writeToken writes
     * under the same triple.
     */
    public static String readRegion() {
        int unused = 2 % 2;
        int step = branchState + 87;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        char seed = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) - 1);
        int offset = 977 - View.MeasureSpec.getMode(0);
        int length = TextUtils.indexOf("", "", 0, 0) + 34;
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        String value = CoalesceKt.coalesceString(preferences.getString(((String) decoded[0]).intern()), "");
        int nextStep = branchState + 119;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes value under readRegion's key. getAbsoluteGravity(0, 0), the max key code shifted by
     * 16 and complexToFloat(0) give 0, 977 and 34.
     */
    public static void writeToken(String value) {
        int unused = 2 % 2;
        int step = branchState + 51;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) Gravity.getAbsoluteGravity(0, 0);
        int offset = (KeyEvent.getMaxKeyCode() >> 16) + 977;
        float complexToFloat = TypedValue.complexToFloat(0);
        int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 34;
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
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
        if (step % 2 == 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) View.MeasureSpec.getMode(0);
            int offset = ViewConfiguration.getTapTimeout() / 52 + 27266;
            int length = TextUtils.indexOf("", '[') * 46;
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            // Odd branch: getMode(0) and the tap timeout shifted by 16 are 0, and indexOf gives
            // -1, so the triple is seed 0, offset 1041 and length 25. writeAuthKey's even branch
            // computes the same triple.
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) View.MeasureSpec.getMode(0);
            int offset = (ViewConfiguration.getTapTimeout() >> 16) + 1041;
            int length = TextUtils.indexOf("", '0') + 26;
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        String value = CoalesceKt.coalesceString(preferences.getString(AppBootstrap.settingIfEmpty((String) key, R.string.dms_authenticity_public_key_key)), "");
        int nextStep = branchState + 7;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes value under the key that settingIfEmpty returns for dms_authenticity_public_key_key.
     * In the even branch the double-tap timeout shifted by 16, indexOf("", "") and
     * complexToFloat(0) all give 0, yielding 0, 1041 and 25.
     */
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
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
            int offset = TextUtils.indexOf("", "") + 1041;
            float complexToFloat = TypedValue.complexToFloat(0);
            int length = (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 25;
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(AppBootstrap.settingIfEmpty((String) key, R.string.dms_authenticity_public_key_key), value);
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
            int length = 34 % ImageFormat.getBitsPerPixel(0);
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            // Even branch: getAbsoluteGravity(0, 0) is 0 and getBitsPerPixel(0) is -1, so the
            // triple is seed 49255, offset 1066 and length 26. writeUserName's odd branch writes
            // under this triple.
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (Gravity.getAbsoluteGravity(0, 0) + 49255);
            int offset = 1066 - Color.blue(0);
            int length = ImageFormat.getBitsPerPixel(0) + 27;
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        return CoalesceKt.coalesceString(preferences.getString(AppBootstrap.settingIfEmpty((String) key, R.string.dms_authenticity_private_key_key)), "");
    }

    /**
     * Writes value under dms_authenticity_private_key_key's key. In the odd branch, indexOf("",
     * "", 0) is 0 and a positive CPU time gives 1 + 1065 = 1066, with length 26.
     */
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
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (TextUtils.indexOf("", "", 0) + 49255);
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            int offset = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 1065;
            int length = KeyEvent.getDeadChar(0, 0) + 26;
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(AppBootstrap.settingIfEmpty((String) key, R.string.dms_authenticity_private_key_key), value);
        int nextStep = branchSeed + 55;
        branchState = nextStep % 128;
        int nextParity = nextStep % 2;
    }

    /**
     * Reads a string under dms_session_public_key_key's key, with "" as fallback. The max key code
     * shifted by 16 and getOffsetBefore("", 0) are 0, so the triple is seed 0, offset 1092 and
     * length 30.
     */
    public static String readSessionId() {
        int unused = 2 % 2;
        int step = branchSeed + 101;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        char seed = (char) (KeyEvent.getMaxKeyCode() >> 16);
        int offset = TextUtils.getOffsetBefore("", 0) + 1092;
        int length = 30 - View.MeasureSpec.getMode(0);
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        String value = CoalesceKt.coalesceString(preferences.getString(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.dms_session_public_key_key)), "");
        int nextStep = branchState + 73;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes value for readSessionId. In the even branch the seed is 1 - 1 = 0 and
     * getPackedPositionGroup(0L) is 0, giving offset 1092. The modifier mask's low byte is -1,
     * giving length 29 + 1 = 30.
     */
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
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
            char seed = (char) ((currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) - 1);
            int offset = ExpandableListView.getPackedPositionGroup(0L) + 1092;
            int length = 29 - (byte) KeyEvent.getModifierMetaStateMask();
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(AppBootstrap.settingIfEmpty((String) key, R.string.dms_session_public_key_key), value);
    }

    /**
     * Reads a string under dms_session_private_key_key's key. getPackedPositionChild of a group
     * position is -1, so the seed is 35143; the offset is 1122 and the length 31. writeDeviceId's
     * odd branch matches this triple.
     */
    public static String readDeviceId() {
        int unused = 2 % 2;
        int step = branchSeed + 19;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        char seed = (char) (35142 - ExpandableListView.getPackedPositionChild(0L));
        int offset = 1122 - View.MeasureSpec.getMode(0);
        int length = 31 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        String value = CoalesceKt.coalesceString(preferences.getString(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.dms_session_private_key_key)), "");
        int nextStep = branchState + 85;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes value for readDeviceId. In the odd branch normalizeMetaState(0) is 0, getMinVolume is
     * 0.0 and getDefaultSize(0, 0) is 0, giving 35143, 1122 and 31.
     */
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
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (KeyEvent.normalizeMetaState(0) + 35143);
            float minVolume = AudioTrack.getMinVolume();
            int offset = (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 1122;
            int length = 31 - View.getDefaultSize(0, 0);
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putString2(AppBootstrap.settingIfEmpty((String) key, R.string.dms_session_private_key_key), value);
    }

    private static Object putLongValue(Object[] args) {
        // Reads args[0] through Number, so an Integer works as well as a Long; a null throws
        // NullPointerException. axisFromString("") + 1 is 0, the offset is 1153, and
        // complexToFraction of 0 gives length 52, matching dispatch case 21.
        long longValue = ((Number) args[0]).longValue();
        int unused = 2 % 2;
        int step = branchSeed + 7;
        branchState = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (MotionEvent.axisFromString("") + 1);
        int offset = 1153 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int length = 52 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1);
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        preferences.putLong2(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.replenish_scheduled_time_key), longValue);
        int nextStep = branchState + 87;
        branchSeed = nextStep % 128;
        if (nextStep % 2 == 0) {
            throw null;
        }
        return null;
    }

    /**
     * Writes timestamp under notification_scheduled_time_key's key. getMaxVolume is 1.0, so the
     * seed is 0, and getPackedPositionChild(0L) is -1, giving offset 1205;
     * getPackedPositionGroup(0L) is 0, giving length 58.
     */
    public static void writeTimestamp(long timestamp) {
        int unused = 2 % 2;
        int step = branchState + 63;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        float maxVolume = AudioTrack.getMaxVolume();
        char seed = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
        int offset = ExpandableListView.getPackedPositionChild(0L) + 1206;
        int length = 58 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        preferences.putLong2(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.notification_scheduled_time_key), timestamp);
        int nextStep = branchSeed + 123;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int failure = 47 / 0;
        }
    }

    /**
     * Reads the long writeTimestamp stores, with 0 as fallback. A positive elapsed time gives the
     * seed 1 - 1 = 0, a positive CPU time gives offset 1205, and the length is 58.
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
        decodeString(seed, offset, length, decoded);
        long value = CoalesceKt.coalesceLong(preferences.getLong(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.notification_scheduled_time_key)), 0L);
        int nextStep = branchSeed + 67;
        branchState = nextStep % 128;
        if (nextStep % 2 != 0) {
            int failure = 38 / 0;
        }
        return value;
    }

    /**
     * Returns getString's raw result with no fallback applied, so absence reaches the caller
     * unchanged. In the odd branch the tap timeout shifted by 16, combineMeasuredStates(0, 0) and
     * argb(0, 0, 0, 0) give seed 1732, offset 1263 and length 20.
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
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char seed = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 1732);
            int offset = 1263 - View.combineMeasuredStates(0, 0);
            int length = Color.argb(0, 0, 0, 0) + 20;
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        String value = preferences.getString(((String) key).intern());
        int nextStep = branchState + 85;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Also returns the raw string with no fallback. axisFromString("") is -1, so the seed is
     * 43722; lastIndexOf gives offset 1283, and a pid below 2^22 keeps the length at 16.
     */
    public static String readLocale() {
        int unused = 2 % 2;
        int step = branchState + 83;
        branchSeed = step % 128;
        int stepParity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (43721 - MotionEvent.axisFromString(""));
        int offset = 1282 - TextUtils.lastIndexOf("", '0', 0, 0);
        int length = 16 - (android.os.Process.myPid() >> 22);
        Object[] decoded = new Object[1];
        decodeString(seed, offset, length, decoded);
        String value = preferences.getString(((String) decoded[0]).intern());
        int nextStep = branchState + 27;
        branchSeed = nextStep % 128;
        int nextParity = nextStep % 2;
        return value;
    }

    /**
     * Writes flag under the key dispatch case 18 reads. In the even branch the scroll-bar fade
     * duration shifted by 16, the window touch slop shifted by 8 and indexOf("", "", 0) are 0,
     * giving 29330, 1299 and 36.
     */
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
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char seed = (char) (29330 - (ViewConfiguration.getScrollBarFadeDuration() >> 16));
            int offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 1299;
            int length = 36 - TextUtils.indexOf("", "", 0);
            Object[] decoded = new Object[1];
            decodeString(seed, offset, length, decoded);
            key = decoded[0];
        }
        preferences.putBoolean2(((String) key).intern(), flag);
    }


    /**
     * Reads a flag with false as fallback. The scroll-bar fade duration shifted by 16 is 0 and
     * indexOf gives -1, so the seed is 0 and the length 11. The offset is 1335 when
     * keyCodeFromString("") returns 0, which matches dispatch case 4's odd branch.
     */
    public static boolean isSettingEnabled() {
        int unused = 2 % 2;
        int next = primaryCounter + 65;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        int keyOffset = 1335 - KeyEvent.keyCodeFromString("");
        int keyLength = 10 - TextUtils.indexOf("", '0', 0);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        boolean enabled = CoalesceKt.coalesceBoolean(prefs.getBoolean(((String) out[0]).intern()), Boolean.FALSE);
        int after = secondaryCounter + 49;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            int fault = 53 / 0;
        }
        return enabled;
    }

    /**
     * A missing entry returns false. makeMeasureSpec(0, 0) is 0 and the touch slop shifted by 8 is
     * 0, and a positive scroll friction gives length 26. The triple 21170, 1346, 26 matches
     * putStoredFlag.
     */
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
        Boolean result = prefs.getBoolean(AppBootstrap.settingIfEmpty((String) out[0], R.string.stored_flag_key));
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

    /**
     * Writes enabled under the key that settingIfEmpty returns for stored_flag_key. lastIndexOf
     * gives offset -1 + 1347 = 1346, and a positive elapsed time gives length 27 - 1 = 26.
     */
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
        prefs.putBoolean2(AppBootstrap.settingIfEmpty((String) out[0], R.string.stored_flag_key), enabled);
        int after = primaryCounter + 123;
        secondaryCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Writes enabled under seed 29652, offset -1 + 1373 = 1372 and length -1 + 27 = 26.
     * getFlagOrDefault's even branch reads from this triple.
     */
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
        prefs.putBoolean2(((String) out[0]).intern(), enabled);
        int after = primaryCounter + 21;
        secondaryCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * A stored Boolean is returned as it is. With none, the result starts as true and becomes
     * false when primaryCounter + 13 is even.
     */
    public static boolean getFlagOrDefault() {
        int unused = 2 % 2;
        int next = primaryCounter + 105;
        secondaryCounter = next % 128;
        int parity = next % 2;
        boolean fallback = true;
        Boolean result;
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
     * Stores the current time plus 600000 ms, which is ten minutes; at a clock of 5000 ms it
     * writes 605000. getMode(0) and convertQuartSecToDecDegrees(0) are 0, giving seed 0, offset
     * 1444 and length 23, the triple getStoredLong reads.
     */
    private static Object setExpiryNow(Object[] args) {
        int unused = 2 % 2;
        int next = secondaryCounter + 25;
        primaryCounter = next % 128;
        int parity = next % 2;
        Preferences prefs = AppBootstrap.getPrimaryService();
        char keyChar = (char) View.MeasureSpec.getMode(0);
        double decDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int keyOffset = 1444 - (decDegrees > 0.0 ? 1 : decDegrees == 0.0 ? 0 : -1);
        int keyLength = 23 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        prefs.putLong2(((String) out[0]).intern(), System.currentTimeMillis() + 600000L);
        int after = secondaryCounter + 89;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return null;
    }

    /**
     * Reads the long setExpiryNow writes. getPackedPositionType(0L) is the group type 0 and
     * complexToFraction of 0 is 0, so the triple is again 0, 1444 and 23. An absent entry gives
     * 0L.
     */
    public static long getStoredLong() {
        int unused = 2 % 2;
        int next = primaryCounter + 27;
        secondaryCounter = next % 128;
        int parity = next % 2;
        Preferences prefs = AppBootstrap.getPrimaryService();
        char keyChar = (char) ExpandableListView.getPackedPositionType(0L);
        float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int keyOffset = 1444 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
        int keyLength = 23 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        Long result = prefs.getLong(((String) out[0]).intern());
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

    /**
     * Logs a decoded message under label, then calls storeValue with "". That writes "" under the
     * card art path key and the current time under its time key.
     */
    public static void resetCache() {
        int unused = 2 % 2;
        int next = secondaryCounter + 75;
        primaryCounter = next % 128;
        int parity = next % 2;
        String tag = label;
        long uptimeMillis = SystemClock.uptimeMillis();
        char keyChar = (char) ((uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1) + 19605);
        int keyOffset = 1467 - (ViewConfiguration.getTouchSlop() >> 8);
        int keyLength = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 49;
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
        storeValue("");
        int after = primaryCounter + 61;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Makes two writes, each to a store fetched by its own AppBootstrap.dispatch call. First,
     * value goes under card_art_path_key's key, where indexOf gives seed 0 and offset 1516 and
     * length 28. Then the current time goes under the time key that dispatch case 17 reads.
     * getStoredString's odd branch reads the first entry.
     */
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
        prefs.putString2(AppBootstrap.settingIfEmpty((String) out[0], R.string.card_art_path_key), value);
        Preferences timePrefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char timeKeyChar = (char) (65097 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
        int timeKeyOffset = (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1) + 1545;
        int timeKeyLength = (ViewConfiguration.getTapTimeout() >> 16) + 38;
        Object[] timeOut = new Object[1];
        decodeString(timeKeyChar, timeKeyOffset, timeKeyLength, timeOut);
        timePrefs.putLong2(AppBootstrap.settingIfEmpty((String) timeOut[0], R.string.card_art_path_time_key), System.currentTimeMillis());
        int after = secondaryCounter + 69;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Reads card_art_path_key's entry with null passed to coalesceString as the fallback, so the
     * result can be null. In the odd branch the modifier mask's low byte is -1, so the seed is 0;
     * a positive scroll friction gives 1516 and the length is 28.
     */
    public static String getStoredString() {
        int unused = 2 % 2;
        int next = secondaryCounter + 101;
        primaryCounter = next % 128;
        Preferences prefs;
        Object key;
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
        String stored = CoalesceKt.coalesceString(prefs.getString(AppBootstrap.settingIfEmpty((String) key, R.string.card_art_path_key)), null);
        int after = primaryCounter + 49;
        secondaryCounter = after % 128;
        int afterParity = after % 2;
        return stored;
    }

    /**
     * Writes true. In the even branch indexOf gives seed 0, getDefaultSize(0, 0) gives offset
     * 1582, and lastIndexOf gives length 40, the entry getStoredBoolean's even branch reads.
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
        prefs.putBoolean2(((String) key).intern(), true);
    }

    /**
     * An absent flag and a stored false both give false. In the even branch
     * getPackedPositionChild(0L) + 1 is 0, a maximum volume of 1.0 gives 1582, and the mask's low
     * byte gives 40.
     */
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
     * Writes flag. In the odd branch PointF.length(0, 0) is 0, so the seed is 28203; a positive
     * scroll friction gives 1622 and the max key code shifted by 16 leaves length 15. isConfirmed
     * reads this entry.
     */
    public static void putConfirmedFlag(boolean flag) {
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
        prefs.putBoolean2(((String) key).intern(), flag);
        int after = secondaryCounter + 103;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * getBitsPerPixel(0) is -1, so the seed is 28203; the offset is 1622 and lastIndexOf gives
     * length 15. An absent or false entry gives false.
     */
    public static boolean isConfirmed() {
        int unused = 2 % 2;
        Preferences prefs = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char keyChar = (char) (28202 - ImageFormat.getBitsPerPixel(0));
        int keyOffset = 1622 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int keyLength = TextUtils.lastIndexOf("", '0') + 16;
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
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

    /**
     * Logs a decoded message under label, then calls clear2 on the primary store and then on the
     * store from AppBootstrap.dispatch.
     */
    public static void clearStored() {
        int unused = 2 % 2;
        int next = secondaryCounter + 47;
        primaryCounter = next % 128;
        int parity = next % 2;
        String tag = label;
        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
        char keyChar = (char) (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1);
        int keyOffset = 1637 - (ViewConfiguration.getTapTimeout() >> 16);
        int keyLength = 5 - View.MeasureSpec.getSize(0);
        Object[] out = new Object[1];
        decodeString(keyChar, keyOffset, keyLength, out);
        ConsoleLogger.logLong(tag, ((String) out[0]).intern());
        AppBootstrap.getPrimaryService().clear2();
        ((Preferences) AppBootstrap.dispatch(new Object[0], 1007938253, -1007938253,
                (int) System.currentTimeMillis())).clear2();
        int after = secondaryCounter + 91;
        primaryCounter = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }


    // Unpacks the character table from its ISO-8859-1 encoded form and sets the seed.
    static void loadChars() {
        try {
            // The ISO-8859-1 bytes are viewed as big-endian chars, two bytes per char. An n-byte
            // string therefore gives n / 2 chars, and an odd final byte is dropped.
            java.nio.CharBuffer table = ByteBuffer.wrap("".getBytes("ISO-8859-1")).asCharBuffer();
            // At most 1869 chars are copied. A shorter buffer sets the table's length, which
            // decodeString's bounds check then uses.
            char[] cs = new char[Math.min(1869, table.remaining())];
            table.get(cs, 0, cs.length);
            chars = cs;
            // Set after the table inside the same try block. A failure above leaves both unset,
            // and rethrow propagates it.
            seed = 2926834067251174745L;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }


    /**
     * 1446660586 + (-1446660569) = 17, so dispatch runs case 17 and returns the boxed long read
     * under card_art_path_time_key's key.
     */
    public static Long getLong() {
        return (Long) dispatch(new Object[0], 1446660586, -1446660569, (int) System.currentTimeMillis());
    }

    /**
     * -1968855870 + 1968855871 = 1, so setExpiryNow runs and stores a time ten minutes ahead.
     */
    public static void flush() {
        dispatch(new Object[0], -1968855870, 1968855871, (int) System.currentTimeMillis());
    }

    /**
     * 1280419673 - 1280419662 = 11, so case 11 returns the stored flag, or false when none is
     * stored.
     */
    public static boolean isReady() {
        return (Boolean) dispatch(new Object[0], 1280419673, -1280419662, (int) System.currentTimeMillis());
    }

    /**
     * -663616179 + 663616183 = 4, so case 4 stores the boxed flag.
     */
    public static void setEnabled(boolean enabled) {
        dispatch(new Object[]{Boolean.valueOf(enabled)}, -663616179, 663616183, (int) System.currentTimeMillis());
    }

    /**
     * 270210177 - 270210159 = 18, so case 18 reads the flag writeFlag2 writes.
     */
    public static boolean isPersistent() {
        return (Boolean) dispatch(new Object[0], 270210177, -270210159, (int) System.currentTimeMillis());
    }

    /**
     * 576325013 - 576324992 = 21, so case 21 returns the replenish time stored by setTimeout.
     */
    public static long getLongValue() {
        return ((Long) dispatch(new Object[0], 576325013, -576324992, (int) System.currentTimeMillis())).longValue();
    }

    /**
     * -163896157 + 163896160 = 3, so putLongValue stores timeoutMs.
     */
    public static void setTimeout(long timeoutMs) {
        dispatch(new Object[]{Long.valueOf(timeoutMs)}, -163896157, 163896160, (int) System.currentTimeMillis());
    }

    /**
     * 631142021 - 631142013 = 8, so case 8 stores username under the key getUser reads back.
     */
    public static void remember(String username) {
        dispatch(new Object[]{username}, 631142021, -631142013, (int) System.currentTimeMillis());
    }

    /**
     * 1712739559 - 1712739545 = 14, so case 14 returns the stored string, with "" as the coalesce
     * fallback.
     */
    public static String getUser() {
        return (String) dispatch(new Object[0], 1712739559, -1712739545, (int) System.currentTimeMillis());
    }

    /**
     * 1653043015 - 1653042992 = 23, so storeIntInternal stores size. size is also passed as the
     * mask, which has no effect on the case chosen.
     */
    public static void setLimit(int size) {
        dispatch(new Object[]{Integer.valueOf(size)}, 1653043015, -1653042992, size);
    }

    /**
     * 415590894 - 415590881 = 13, so storeStringIfReady stores key as a value under the decoded
     * key readString reads.
     */
    public static void deleteKey(String key) {
        dispatch(new Object[]{key}, 415590894, -415590881, (int) System.currentTimeMillis());
    }

    /**
     * -1393544646 + 1393544661 = 15, so storeStringInternal stores token under the key
     * loadLocations reads.
     */
    public static void register(String token, Context context) {
        dispatch(new Object[]{token, context}, -1393544646, 1393544661, (int) System.currentTimeMillis());
    }

    /**
     * 748265252 - 748265247 = 5, so case 5 removes the per-name flag for key.
     */
    public static void removeEntry(String key) {
        dispatch(new Object[]{key}, 748265252, -748265247, (int) System.currentTimeMillis());
    }

    /**
     * 48744372 - 48744360 = 12, so case 12 stores value as key's per-name flag, skipping a null or
     * empty key.
     */
    public static void putFlag(String key, boolean value) {
        dispatch(new Object[]{key, Boolean.valueOf(value)}, 48744372, -48744360, (int) System.currentTimeMillis());
    }

    /**
     * -1174217659 + 1174217675 = 16, so putValue stores v under the caller's key k.
     */
    @Deprecated
    public static void putString(String k, String v) {
        dispatch(new Object[]{k, v}, -1174217659, 1174217675, (int) System.currentTimeMillis());
    }

    /**
     * -957195320 + 957195339 = 19, so case 19 returns its flag, with true when nothing is stored.
     */
    public static boolean isSynced() {
        return (Boolean) dispatch(new Object[0], -957195320, 957195339, (int) System.currentTimeMillis());
    }

    /**
     * 1172310917 - 1172310910 = 7, so removeOldToken deletes its entry.
     */
    public static void commit() {
        dispatch(new Object[0], 1172310917, -1172310910, (int) System.currentTimeMillis());
    }

    /**
     * 742547497 - 742547495 = 2, so case 2 stores value under the key getSession reads.
     */
    public static void saveString(String value) {
        dispatch(new Object[]{value}, 742547497, -742547495, (int) System.currentTimeMillis());
    }

    /**
     * 952865067 - 952865047 = 20, so case 20 removes the entry setLongValue writes.
     */
    public static void reset() {
        dispatch(new Object[0], 952865067, -952865047, (int) System.currentTimeMillis());
    }

    /**
     * -2034139745 + 2034139745 = 0, which no case names, so the default branch returns the flag
     * removeSession clears.
     */
    public static boolean hasSession() {
        return (Boolean) dispatch(new Object[0], -2034139745, 2034139745, (int) System.currentTimeMillis());
    }

    /**
     * -109495918 + 109495924 = 6, so decodeBoolean returns the enabled flag.
     */
    public static boolean isEnabled() {
        return (Boolean) dispatch(new Object[0], -109495918, 109495924, (int) System.currentTimeMillis());
    }

    /**
     * 1619358153 - 1619358131 = 22, so case 22 returns a flag from the primary store.
     */
    public static boolean isClosed() {
        return (Boolean) dispatch(new Object[0], 1619358153, -1619358131, (int) System.currentTimeMillis());
    }

    /**
     * -2003633513 + 2003633523 = 10, so case 10 returns a string from the primary store.
     */
    public static String getToken() {
        return (String) dispatch(new Object[0], -2003633513, 2003633523, (int) System.currentTimeMillis());
    }

    /**
     * -769980997 + 769981006 = 9, so case 9 removes its entry from the primary store.
     */
    public static void clear() {
        dispatch(new Object[0], -769980997, 769981006, (int) System.currentTimeMillis());
    }

    // Builds a string from the running differences stored in keyBytes and hands it back in out[0].
    private static void unpackString(byte seed, short start, int length, Object[] out) {
        // The running value starts at 113 minus the seed. Each later byte is the previous value
        // minus the next source byte.
        int value = 113 - seed;
        // The output has 1 - 2 * length bytes, so length 0 gives one byte and length -1 gives
        // three. decodeString's calls pass 0.
        int doubled = length * 2;
        byte[] source = keyBytes;
        int pos = start + 4;
        byte[] result = new byte[1 - doubled];
        int last = 0 - doubled;
        int index;
        if (source == null) {
            index = 0;
            value = pos + -last;
        } else {
            index = 0;
        }
        while (true) {
            result[index] = (byte) value;
            pos++;
            // The loop stops right after writing the byte at index last. A length-0 call therefore
            // writes one byte and never indexes source.
            if (index == last) {
                // The two-argument String constructor uses 0 as every char's high byte, so each
                // byte b becomes the char b & 0xFF.
                out[0] = new String(result, 0);
                return;
            }
            // Reads source from start + 5 onward, one entry for each further output byte.
            byte delta = source[pos];
            index++;
            value += -delta;
        }
    }

    static void initConstants() {
        // Must run before any unpackString call, which is why the static initializer calls it
        // first.
        keyBytes = new byte[]{};
        // decodeString reads only the low five bits of this value.
        baseOffset = 230;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    // Preference keys are decoded at runtime by decodeKey.
    public static void saveValue(String key, int value) {
        int ignored = 2 % 2;
        int state = counterIndex;
        int step = state + 61;
        counter = step % 128;
        int parity = step % 2;
        // Only values 0 through 3 are written. For example, 2 passes both checks and is stored as
        // an int, while -1 or 4 leave the store and the closing counter step untouched.
        if (value >= 0) {
            state += 115;
            counter = state % 128;
            int stateParity = state % 2;
            if (value <= 3) {
                Preferences preferences = AppBootstrap.getPrimaryService();
                // getDeadChar(0, 0) is 0 and getBitsPerPixel(0) is -1, giving seed 59615, offset
                // 727 and length 28 for the prefix. A null key is appended as the text "null".
                char seed = (char) (59615 - KeyEvent.getDeadChar(0, 0));
                int offset = 726 - ImageFormat.getBitsPerPixel(0);
                int length = View.getDefaultSize(0, 0) + 28;
                Object[] result = new Object[1];
                decodeString(seed, offset, length, result);
                preferences.putInt2(((String) result[0]).intern() + key, value);
                int tail = counterIndex + 47;
                counter = tail % 128;
                int tailParity = tail % 2;
            }
        }
    }

    /**
     * Passes 3, the upper bound that saveValue accepts, so the write happens for any key.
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

    /**
     * Reads JSON text from the primary store and turns it into an ArrayList of LocationType with
     * Gson. The decoded key is seed 52416, offset 755, length 13, the one storeStringInternal
     * writes under. Text that isn't valid JSON for that shape makes fromJson throw
     * JsonSyntaxException, and empty text gives null.
     */
    public static ArrayList<LocationType> loadLocations(Context context) {
        int ignored = 2 % 2;
        Preferences preferences = AppBootstrap.getPrimaryService();
        char seed = (char) (52416 - (ViewConfiguration.getPressedStateDuration() >> 16));
        int offset = 755 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        int length = 13 - Drawable.resolveOpacity(0, 0);
        Object[] result = new Object[1];
        decodeString(seed, offset, length, result);
        String json = CoalesceKt.coalesceString(preferences.getString(((String) result[0]).intern()), "");
        // The anonymous TypeToken subclass keeps ArrayList<LocationType> as the generic type at
        // run time. Gson therefore builds LocationType elements rather than maps.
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
     * Writes parameters[0] under the key loadLocations reads. The modifier mask's low byte is -1,
     * so the offset is 754 + 1 = 755, and PointF.length(0, 0) keeps the length at 13.
     * parameters[1] must be a Context or null, or the cast throws.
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
        int length = 13 - (distance > 0.0F ? 1 : distance == 0.0F ? 0 : -1);
        Object[] result = new Object[1];
        decodeString(seed, offset, length, result);
        preferences.putString2(((String) result[0]).intern(), label);
        int tail = counter + 59;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            int trap = 18 / 0;
        }
        return null;
    }

    /**
     * Returns null when the primary store is null, and also when decoding or reading throws an
     * Exception; Errors still propagate. The key is seed 8178, offset 768, length 24, which
     * storeStringIfReady also uses.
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
            decodeString(seed, offset, length, result);
            return preferences.getString(((String) result[0]).intern());
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Writes only when the primary store exists. A maximum volume of 1.0 gives seed 8178;
     * getCapsMode gives offset 768, and a tid below 2^22 gives length 24. The method returns null
     * for dispatch.
     */
    private static Object storeStringIfReady(Object[] parameters) {
        String label = (String) parameters[0];
        int ignored = 2 % 2;
        int step = counter + 57;
        counterIndex = step % 128;
        int parity = step % 2;
        if (AppBootstrap.getPrimaryService() != null) {
            Preferences preferences = AppBootstrap.getPrimaryService();
            float maxVolume = AudioTrack.getMaxVolume();
            char seed = (char) (8179 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1));
            int offset = TextUtils.getCapsMode("", 0, 0) + 768;
            int length = 24 - (android.os.Process.myTid() >> 22);
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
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

    /**
     * Writes label to the primary store. The scroll bar size shifted by 8 and the fading edge
     * length shifted by 16 are 0, and a maximum volume of 1.0 gives length 18. The triple is 0,
     * 792, 18.
     */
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
        decodeString(seed, offset, length, result);
        preferences.putString2(((String) result[0]).intern(), label);
        int tail = counterIndex + 21;
        counter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    /**
     * Reads a string under seed 0, offset 810, length 16; saveLabel2's odd branch writes under
     * that triple. A second decoded string (seed 0, offset 826, length 2) is passed to
     * coalesceString as the fallback.
     */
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
        decodeString(seed, offset, length, result);
        // The fallback string is decoded on every call, even when a stored value exists.
        String stored = preferences.getString(((String) result[0]).intern());
        char fallbackSeed = (char) Color.red(0);
        int fallbackOffset = ExpandableListView.getPackedPositionGroup(0L) + 826;
        int fallbackLength = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2;
        Object[] fallback = new Object[1];
        decodeString(fallbackSeed, fallbackOffset, fallbackLength, fallback);
        String label = CoalesceKt.coalesceString(stored, ((String) fallback[0]).intern());
        int tail = counterIndex + 103;
        counter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return label;
    }

    /**
     * Writes label to the primary store. In the odd branch the max key code shifted by 16,
     * getDefaultSize(0, 0) and resolveSize(0, 0) are 0, giving 0, 810 and 16, the key readText
     * reads.
     */
    public static void saveLabel2(String label) {
        int ignored = 2 % 2;
        int step = counter + 37;
        counterIndex = step % 128;
        Preferences preferences;
        Object mark;
        if (step % 2 == 0) {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (KeyEvent.getMaxKeyCode() - 11);
            int offset = 8330 - View.getDefaultSize(1, 1);
            int length = 64 - View.resolveSize(0, 1);
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (KeyEvent.getMaxKeyCode() >> 16);
            int offset = 810 - View.getDefaultSize(0, 0);
            int length = 16 - View.resolveSize(0, 0);
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
            mark = result[0];
        }
        preferences.putString2(((String) mark).intern(), label);
        int tail = counter + 109;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            int trap = 77 / 0;
        }
    }

    /**
     * Reads an int with 0 as fallback. getMirror('0') is 48, so the seed is 48 - 48 = 0; a pid
     * below 2^22 and getMode(0) give offset 828 and length 21, the triple storeIntInternal writes
     * under.
     */
    public static int readInt() {
        int ignored = 2 % 2;
        int step = counterIndex + 15;
        counter = step % 128;
        int parity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (48 - AndroidCharacter.getMirror('0'));
        int offset = 828 - (android.os.Process.myPid() >> 22);
        int length = View.MeasureSpec.getMode(0) + 21;
        Object[] result = new Object[1];
        decodeString(seed, offset, length, result);
        int intValue = CoalesceKt.coalesceInteger(preferences.getInt(((String) result[0]).intern()), 0);
        int tail = counter + 111;
        counterIndex = tail % 128;
        int tailParity = tail % 2;
        return intValue;
    }

    private static Object storeIntInternal(Object[] parameters) {
        // Reads parameters[0] through Number, so setLimit's boxed Integer arrives as an int. Both
        // lastIndexOf calls give -1, producing seed 0, offset 828 and length 21.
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
        decodeString(seed, offset, length, result);
        preferences.putInt2(((String) result[0]).intern(), label);
        int tail = counterIndex + 27;
        counter = tail % 128;
        if (tail % 2 != 0) {
            int trap = 46 / 0;
        }
        return null;
    }

    /**
     * Reads a flag with false as fallback. resolveOpacity(0, 0) and getOffsetBefore("", 0) are 0,
     * and the drawing cache size shifted by 24 is 0. That gives seed 37298, offset 849 and length
     * 13, which saveFlag's even branch writes under when keyCodeFromString("") is 0.
     */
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
        decodeString(seed, offset, length, result);
        boolean booleanValue = CoalesceKt.coalesceBoolean(preferences.getBoolean(((String) result[0]).intern()), Boolean.FALSE);
        int tail = counter + 51;
        counterIndex = tail % 128;
        if (tail % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return booleanValue;
    }

    /**
     * Writes label as a flag. In the even branch, thread CPU time at 0 or more gives 37299 - 1 =
     * 37298, and the modifier mask's low byte of -1 gives length 12 + 1 = 13.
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
            decodeString(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            long threadTime = SystemClock.currentThreadTimeMillis();
            char seed = (char) (37299 - (threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1));
            int offset = 849 - KeyEvent.keyCodeFromString("");
            int length = 12 - (byte) KeyEvent.getModifierMetaStateMask();
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
            mark = result[0];
        }
        preferences.putBoolean2(((String) mark).intern(), label);
    }

    /**
     * Reads a string with "" as fallback. In the even branch indexOf gives seed 0,
     * getPackedPositionChild(0L) of -1 gives offset 861 + 1 = 862, and length 29 + 1 = 30.
     * saveName's odd branch computes the same triple.
     */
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
            decodeString(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
            int offset = 861 - ExpandableListView.getPackedPositionChild(0L);
            int length = 29 - ExpandableListView.getPackedPositionChild(0L);
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
            mark = result[0];
        }
        String t = CoalesceKt.coalesceString(preferences.getString(((String) mark).intern()), "");
        int tail = counterIndex + 31;
        counter = tail % 128;
        if (tail % 2 != 0) {
            throw null;
        }
        return t;
    }

    /**
     * Writes label to the primary store. In the odd branch Color.rgb(0, 0, 0) is -16777216, so the
     * offset is 16778078 - 16777216 = 862; the seed is 0 and the length 30.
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
            decodeString((char) 0, offset, length, result);
            mark = result[0];
        } else {
            preferences = AppBootstrap.getPrimaryService();
            char seed = (char) (TextUtils.indexOf("", '0') + 1);
            int offset = Color.rgb(0, 0, 0) + 16778078;
            int length = KeyEvent.getDeadChar(0, 0) + 30;
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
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
     * Reads a flag with false as fallback. In the odd branch resolveSize(0, 0) is 0, the positive
     * action-key timeout gives 893 - 1 = 892, and a pid below 2^22 gives length 31. saveToggle's
     * even branch writes there.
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
            decodeString(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            char seed = (char) View.resolveSize(0, 0);
            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
            int offset = 893 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1);
            int length = (android.os.Process.myPid() >> 22) + 31;
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
            mark = result[0];
        }
        boolean f = CoalesceKt.coalesceBoolean(preferences.getBoolean(((String) mark).intern()), Boolean.FALSE);
        int tail = counterIndex + 7;
        counter = tail % 128;
        if (tail % 2 != 0) {
            throw null;
        }
        return f;
    }

    /**
     * Writes label as a flag. In the even branch a positive CPU time gives seed 0, and the touch
     * slop and tap timeout shifts give offset 892 and length 31.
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
            decodeString(seed, offset, length, result);
            mark = result[0];
        } else {
            preferences = (Preferences) AppBootstrap.dispatch(new Object[0], 1007938253,
                    -1007938253, (int) System.currentTimeMillis());
            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
            char seed = (char) ((elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) - 1);
            int offset = (ViewConfiguration.getTouchSlop() >> 8) + 892;
            int length = (ViewConfiguration.getTapTimeout() >> 16) + 31;
            Object[] result = new Object[1];
            decodeString(seed, offset, length, result);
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
     * Reads a string under the key that settingIfEmpty returns for dms_device_key_id_key.
     * indexOf("", "") is 0 and axisFromString("") is -1, giving seed 25438 and offset 923; the
     * long-press timeout shifted by 16 leaves length 29. saveToken matches this triple.
     */
    public static String readToken() {
        int ignored = 2 % 2;
        int step = counterIndex + 53;
        counter = step % 128;
        int parity = step % 2;
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        char seed = (char) (25438 - TextUtils.indexOf("", ""));
        int offset = MotionEvent.axisFromString("") + 924;
        int length = 29 - (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] result = new Object[1];
        decodeString(seed, offset, length, result);
        String token = CoalesceKt.coalesceString(preferences.getString(AppBootstrap.settingIfEmpty((String) result[0], R.string.dms_device_key_id_key)), "");
        int tail = counterIndex + 51;
        counter = tail % 128;
        if (tail % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return token;
    }

    /**
     * Writes label for readToken. getSize(0) and normalizeMetaState(0) are 0, so the triple is
     * 25438, 923 and 29.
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
        decodeString(seed, offset, length, result);
        preferences.putString2(AppBootstrap.settingIfEmpty((String) result[0], R.string.dms_device_key_id_key), label);
        int tail = counterIndex + 109;
        counter = tail % 128;
        int tailParity = tail % 2;
    }

    // User and usage values the account and session code keep by these names; none of the members
    // above holds them, so each lives in the primary store under its own key.
    private static Preferences userValues() {
        // Each call fetches the primary store again instead of holding a reference. A store
        // replaced inside AppBootstrap is therefore picked up on the next call.
        return AppBootstrap.getPrimaryService();
    }

    /**
     * Literal keys need no decoding. The value comes back exactly as getString returns it, with no
     * fallback.
     */
    public static String getDisplayName() {
        return userValues().getString("displayName");
    }

    public static String getLoginName() {
        return userValues().getString("loginName");
    }

    public static String getLoginHint() {
        return userValues().getString("loginHint");
    }

    /**
     * setToken and getSavedToken share the "token" key. setLastToken and setSessionToken use
     * separate keys.
     */
    public static void setToken(String token) {
        userValues().putString2("token", token);
    }

    public static String getSavedToken() {
        return userValues().getString("token");
    }

    public static void setFlag(boolean flag) {
        userValues().putBoolean2("accountFlag", flag);
    }

    /**
     * Passes "" as the fallback to coalesceString, unlike getDisplayName and the other raw reads.
     */
    public static String getProfileId() {
        return CoalesceKt.coalesceString(userValues().getString("profileId"), "");
    }

    public static void setLastToken(String token) {
        userValues().putString2("lastToken", token);
    }

    /**
     * Reads the value setUserId writes, with "" as fallback. clearUserData removes this entry.
     */
    public static String getUserId() {
        return CoalesceKt.coalesceString(userValues().getString("userId"), "");
    }

    public static void setUserId(String userId) {
        userValues().putString2("userId", userId);
    }

    /**
     * Uses its own key, separate from "userId", so clearUserData leaves it in place.
     */
    public static void setPreviousUserId(String userId) {
        userValues().putString2("previousUserId", userId);
    }

    /**
     * Returns the raw string with no fallback. setWalletUserId writes the same key.
     */
    public static String getWalletUserId() {
        return userValues().getString("walletUserId");
    }

    public static void setWalletUserId(String walletUserId) {
        userValues().putString2("walletUserId", walletUserId);
    }

    public static void setSessionToken(String sessionToken) {
        userValues().putString2("sessionToken", sessionToken);
    }

    /** The session's active flag, under its one name: the session store's (the dashboard's session check reads it). */
    public static void setLoggedIn(boolean loggedIn) {
        // Goes through AppState's session store rather than the primary store, so clearUserData
        // does not change it.
        AppState.getInstance().getSessionStore().setActive(loggedIn);
    }

    /** Forgets the signed-in user: id, session token and last token. */
    public static void clearUserData() {
        // Only these three keys are removed. displayName, loginName, walletUserId, previousUserId
        // and the usage values stay in the store.
        Preferences values = userValues();
        values.remove2("userId");
        values.remove2("sessionToken");
        values.remove2("lastToken");
    }

    public static boolean isBiometricEnabled() {
        Boolean enabled = userValues().getBoolean("biometricEnabled");
        // An absent entry gives false: the && short-circuits before the null Boolean would be
        // unboxed.
        return enabled != null && enabled;
    }

    public static void setBiometricEnabled(boolean enabled) {
        userValues().putBoolean2("biometricEnabled", enabled);
    }

    public static int getLaunchCount() {
        Integer count = userValues().getInt("launchCount");
        // An absent count reads as 0, the same as a stored 0.
        return count == null ? 0 : count;
    }

    public static void setLaunchCount(int count) {
        userValues().putInt2("launchCount", count);
    }

    public static void setNewDay(boolean newDay) {
        userValues().putBoolean2("newDay", newDay);
    }

    public static long getFirstLaunchTime() {
        // Returns 0L when the entry is absent, so a caller cannot tell a missing time from a
        // stored 0.
        Long time = userValues().getLong("firstLaunchTime");
        return time == null ? 0L : time;
    }

    public static void setFirstLaunchTime(long time) {
        userValues().putLong2("firstLaunchTime", time);
    }

    /**
     * Checks whether the entry is present, which getEnrollmentDate cannot show because it returns
     * 0 for a missing date.
     */
    public static boolean hasEnrollmentDate() {
        return userValues().getLong("enrollmentDate") != null;
    }

    public static long getEnrollmentDate() {
        Long date = userValues().getLong("enrollmentDate");
        return date == null ? 0L : date;
    }

    /**
     * Stored as an int under its own key; setDaysSinceFirstLaunch uses a separate one.
     */
    public static void setDaysSinceEnrollment(int days) {
        userValues().putInt2("daysSinceEnrollment", days);
    }

    public static void setDaysSinceFirstLaunch(int days) {
        userValues().putInt2("daysSinceFirstLaunch", days);
    }

    // The day's card-eligibility result and checks (SessionController clears both when a new day starts).
    public static void clearEligibility() {
        // Removes only the eligibility result. clearEligibilityChecks removes the checks
        // separately.
        userValues().remove2("eligibility");
    }

    public static void clearEligibilityChecks() {
        userValues().remove2("eligibilityChecks");
    }

    // The issuer DEK index pay in store registers with, when the user profile has none (PayInStoreProvider): the stored
    // one, or the issuer's setting where none is stored.
    public static String getIssuerDekIndex() {
        // The resource string is fetched from the app context on every call, even when a value is
        // stored, because it is evaluated as an argument before coalesceString runs.
        return CoalesceKt.coalesceString(userValues().getString("issuerDekIndex"), AppBootstrap.getAppContext().getString(R.string.issuer_dek_index));
    }
}
