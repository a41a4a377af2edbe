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

import java.io.Serializable;

/**
 * All fields are static, so serializing an instance writes none of this state. The static block
 * runs once per class loader, on first use of the class, and the JVM holds other threads back
 * until it finishes.
 */
public class SecureStore implements Serializable {

    private static final byte[] key = null;

    private static final int keyIndex;

    private static char[] chars;

    private static long seed;

    private static int cursorA;
    private static int cursorB;
    private static int counter;
    private static int counterIndex;

    private static final String label;

    static {
        // keyIndex is final, so this is its only assignment, and it is made before initTables
        // runs.
        keyIndex = 0;
        // initTables runs before the cursor and counter fields are set below. Any values it leaves
        // in cursorA, cursorB, counter or counterIndex are overwritten, so moving those
        // assignments above this call would change what survives.
        initTables();
        // Setting these four fields after initTables and before initCharTable means initCharTable
        // always starts from cursorA 0, cursorB 1, counter 0 and counterIndex 1.
        cursorA = 0;
        cursorB = 1;
        counter = 0;
        counterIndex = 1;
        // Any changes initCharTable makes to counter feed into the counterIndex arithmetic at the
        // end of this block, so the two must stay in this order.
        initCharTable();
        // Framework calls whose results are discarded.
        ViewConfiguration.getJumpTapTimeout();
        // Some of these calls read clocks or process state, such as elapsedRealtime, myPid, myTid
        // and getThreadPriority. Their results differ between runs but are never stored. Any
        // exception one of them throws aborts class initialization, and later uses of the class
        // then fail.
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
        // label is final, so the compiler requires exactly one assignment on every path through
        // this block. It is only readable as set once this line has run.
        label = "a";
        // With counter at 0 this gives i = 55, counterIndex = 55 % 128 = 55 and i1 = 55 % 2 = 1.
        // The addition wraps if counter is within 55 of Integer.MAX_VALUE. Java's % keeps the sign
        // of the dividend, so a wrapped negative i leaves counterIndex between -127 and 0 rather
        // than in 0..127.
        int i = counter + 55;
        counterIndex = i % 128;
        // i1 is local to the static block and goes out of scope when the block ends.
        int i1 = i % 2;
    }

}
