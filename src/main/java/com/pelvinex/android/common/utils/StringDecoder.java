package com.pelvinex.android.common.utils;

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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.HashSet;

/**
 * Holds two sets of strings built once, in the static initializer. Each entry comes from
 * decryptString with a char key, a start and a length. All three are computed from platform calls
 * that return fixed values for the inputs used. The JVM runs the initializer once, under the
 * class-initialisation lock, so both sets are fully built before other code of this class can run.
 */
public final class StringDecoder {
    /**
     * Filled only in the static initializer. Every element is passed through intern(), so it is
     * the same instance as an equal string literal elsewhere in the process.
     */
    private static final HashSet<String> primaryStrings;
    /**
     * Filled only in the static initializer, after primaryStrings is complete. Its elements are
     * interned the same way.
     */
    private static final HashSet<String> secondaryStrings;
    private static long seed;
    private static int counterA;
    private static int counterB;
    private static int phaseC;
    private static int offset;
    private static char[] charBuffer;
    private static byte[] keyBytes;
    private static int decodeKey;

    static
    {
        keyBytes = null;
        decodeKey = 0;
    }

    // static initializer
    static {
        // Runs before the four assignments below, so whatever it may leave in counterA, counterB,
        // phaseC or offset is replaced by 0, 1, 0 and 1.
        initStatics();
        counterA = 0;
        counterB = 1;
        phaseC = 0;
        offset = 1;
        // Runs after those four assignments, so it sees counterA 0, counterB 1, phaseC 0 and
        // offset 1. offset is overwritten again with 115 at the end of this initializer.
        initCharTable();

        // Platform calls whose results are discarded
        KeyEvent.normalizeMetaState(0);
        MotionEvent.axisFromString("");
        android.os.Process.myPid();
        ViewConfiguration.getScrollBarFadeDuration();
        TextUtils.lastIndexOf("", '0', 0, 0);
        Color.rgb(0, 0, 0);
        AndroidCharacter.getMirror('0');
        ViewConfiguration.getScrollBarSize();
        Color.blue(0);
        ExpandableListView.getPackedPositionChild(0L);
        ExpandableListView.getPackedPositionChild(0L);
        TextUtils.indexOf("", '0');
        MotionEvent.axisFromString("");
        SystemClock.elapsedRealtimeNanos();
        SystemClock.uptimeMillis();
        ViewConfiguration.getZoomControlsTimeout();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.myTid();
        ViewConfiguration.getTouchSlop();
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getScrollFriction();
        ViewConfiguration.getTapTimeout();
        Color.argb(0, 0, 0, 0);
        Color.alpha(0);
        KeyEvent.getDeadChar(0, 0);
        TextUtils.indexOf("", "", 0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        ImageFormat.getBitsPerPixel(0);
        ViewConfiguration.getEdgeSlop();
        TextUtils.indexOf("", '0', 0);
        TextUtils.lastIndexOf("", '0', 0, 0);
        TextUtils.indexOf("", '0', 0);
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getZoomControlsTimeout();
        TextUtils.getTrimmedLength("");
        android.os.Process.getElapsedCpuTime();
        View.resolveSizeAndState(0, 0, 0);
        ViewConfiguration.getZoomControlsTimeout();
        ViewConfiguration.getDoubleTapTimeout();
        KeyEvent.getDeadChar(0, 0);
        AudioTrack.getMaxVolume();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getTouchSlop();
        ViewConfiguration.getWindowTouchSlop();
        TextUtils.indexOf("", "", 0, 0);
        KeyEvent.keyCodeFromString("");
        TypedValue.complexToFloat(0);
        ViewConfiguration.getMinimumFlingVelocity();
        TextUtils.indexOf("", "", 0, 0);
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getMaximumFlingVelocity();
        View.combineMeasuredStates(0, 0);
        TypedValue.complexToFloat(0);
        KeyEvent.getModifierMetaStateMask();
        KeyEvent.keyCodeFromString("");
        View.resolveSize(0, 0);
        TypedValue.complexToFloat(0);
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        ViewConfiguration.getScrollFriction();
        KeyEvent.keyCodeFromString("");
        Color.blue(0);
        TextUtils.getTrimmedLength("");
        TextUtils.lastIndexOf("", '0', 0, 0);
        Color.green(0);
        ImageFormat.getBitsPerPixel(0);
        Drawable.resolveOpacity(0, 0);
        TextUtils.getOffsetAfter("", 0);
        TextUtils.indexOf("", "", 0, 0);
        KeyEvent.getModifierMetaStateMask();
        ViewConfiguration.getScrollDefaultDelay();
        android.os.Process.myPid();
        ExpandableListView.getPackedPositionType(0L);
        KeyEvent.getModifierMetaStateMask();
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getTouchSlop();
        View.getDefaultSize(0, 0);
        ViewConfiguration.getMinimumFlingVelocity();
        ViewConfiguration.getZoomControlsTimeout();
        AndroidCharacter.getMirror('0');
        ImageFormat.getBitsPerPixel(0);
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        KeyEvent.getMaxKeyCode();
        ViewConfiguration.getEdgeSlop();
        KeyEvent.getMaxKeyCode();
        TextUtils.getOffsetAfter("", 0);
        ImageFormat.getBitsPerPixel(0);
        TextUtils.indexOf("", '0');
        TextUtils.getTrimmedLength("");
        ViewConfiguration.getKeyRepeatTimeout();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getPressedStateDuration();
        SystemClock.elapsedRealtimeNanos();
        ViewConfiguration.getZoomControlsTimeout();
        SystemClock.elapsedRealtimeNanos();
        SystemClock.elapsedRealtimeNanos();
        View.combineMeasuredStates(0, 0);
        ViewConfiguration.getKeyRepeatTimeout();
        Color.green(0);
        View.MeasureSpec.getMode(0);
        ViewConfiguration.getMaximumFlingVelocity();
        ExpandableListView.getPackedPositionType(0L);
        TypedValue.complexToFloat(0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getPressedStateDuration();
        KeyEvent.keyCodeFromString("");
        TypedValue.complexToFloat(0);
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.getElapsedCpuTime();
        android.os.Process.getThreadPriority(0);
        TextUtils.indexOf("", "");
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getWindowTouchSlop();
        View.MeasureSpec.getSize(0);
        TextUtils.indexOf("", "");
        TextUtils.getTrimmedLength("");
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        View.MeasureSpec.getMode(0);
        View.getDefaultSize(0, 0);
        android.os.Process.myTid();
        TextUtils.getCapsMode("", 0, 0);
        ViewConfiguration.getTapTimeout();
        ExpandableListView.getPackedPositionType(0L);
        Color.green(0);
        TextUtils.getOffsetAfter("", 0);
        View.MeasureSpec.getSize(0);
        AudioTrack.getMinVolume();
        ViewConfiguration.getMaximumDrawingCacheSize();
        KeyEvent.getDeadChar(0, 0);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getTapTimeout();
        SystemClock.uptimeMillis();
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getMaximumFlingVelocity();
        KeyEvent.normalizeMetaState(0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getGlobalActionKeyTimeout();
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getWindowTouchSlop();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ViewConfiguration.getScrollDefaultDelay();
        ExpandableListView.getPackedPositionChild(0L);
        TextUtils.getCapsMode("", 0, 0);
        MotionEvent.axisFromString("");
        ViewConfiguration.getJumpTapTimeout();
        TextUtils.getOffsetAfter("", 0);
        KeyEvent.getMaxKeyCode();
        Drawable.resolveOpacity(0, 0);
        SystemClock.elapsedRealtime();
        View.MeasureSpec.getMode(0);
        AudioTrack.getMaxVolume();
        KeyEvent.getMaxKeyCode();
        ViewConfiguration.getEdgeSlop();
        View.combineMeasuredStates(0, 0);
        TextUtils.getOffsetBefore("", 0);
        ExpandableListView.getPackedPositionGroup(0L);
        ExpandableListView.getPackedPositionType(0L);
        TextUtils.lastIndexOf("", '0', 0);
        android.os.Process.getElapsedCpuTime();
        Color.green(0);
        ViewConfiguration.getPressedStateDuration();
        ViewConfiguration.getFadingEdgeLength();
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getMinimumFlingVelocity();
        View.MeasureSpec.getMode(0);
        ViewConfiguration.getFadingEdgeLength();
        android.os.Process.getElapsedCpuTime();
        android.os.Process.getElapsedCpuTime();
        View.resolveSize(0, 0);
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.indexOf("", '0');
        ViewConfiguration.getKeyRepeatDelay();
        ExpandableListView.getPackedPositionType(0L);
        Color.red(0);
        Gravity.getAbsoluteGravity(0, 0);
        MotionEvent.axisFromString("");
        TextUtils.lastIndexOf("", '0');
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.myTid();
        ExpandableListView.getPackedPositionForChild(0, 0);
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getFadingEdgeLength();
        TextUtils.indexOf("", "");
        View.combineMeasuredStates(0, 0);
        View.MeasureSpec.getMode(0);
        PointF.length(0.0F, 0.0F);
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getMinimumFlingVelocity();
        ExpandableListView.getPackedPositionChild(0L);
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getJumpTapTimeout();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        View.combineMeasuredStates(0, 0);
        Color.blue(0);
        Color.blue(0);
        ViewConfiguration.getLongPressTimeout();
        KeyEvent.normalizeMetaState(0);
        TextUtils.lastIndexOf("", '0');
        TextUtils.indexOf("", "");
        ImageFormat.getBitsPerPixel(0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ExpandableListView.getPackedPositionChild(0L);
        Color.red(0);
        View.MeasureSpec.getMode(0);
        SystemClock.uptimeMillis();
        TextUtils.lastIndexOf("", '0', 0, 0);
        TextUtils.getTrimmedLength("");
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getWindowTouchSlop();
        android.os.Process.myPid();
        Color.green(0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        KeyEvent.getModifierMetaStateMask();
        TextUtils.getOffsetAfter("", 0);
        ViewConfiguration.getJumpTapTimeout();
        android.os.Process.getGidForName("");
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getMaximumDrawingCacheSize();
        TextUtils.indexOf("", "", 0, 0);
        KeyEvent.getDeadChar(0, 0);
        TextUtils.getTrimmedLength("");
        AudioTrack.getMinVolume();
        KeyEvent.normalizeMetaState(0);
        PointF.length(0.0F, 0.0F);
        ExpandableListView.getPackedPositionType(0L);
        android.os.Process.myTid();
        TextUtils.indexOf("", '0', 0);
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getZoomControlsTimeout();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getKeyRepeatTimeout();
        AudioTrack.getMinVolume();
        AudioTrack.getMaxVolume();
        SystemClock.uptimeMillis();
        View.MeasureSpec.getSize(0);
        TextUtils.indexOf("", "", 0);
        View.MeasureSpec.getSize(0);
        MotionEvent.axisFromString("");
        android.os.Process.myTid();
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getDoubleTapTimeout();
        KeyEvent.normalizeMetaState(0);
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.lastIndexOf("", '0', 0, 0);
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.getTrimmedLength("");
        ViewConfiguration.getScrollDefaultDelay();
        Color.argb(0, 0, 0, 0);
        ViewConfiguration.getDoubleTapTimeout();
        ViewConfiguration.getJumpTapTimeout();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getKeyRepeatTimeout();
        TextUtils.indexOf("", '0', 0, 0);
        Color.argb(0, 0, 0, 0);
        ViewConfiguration.getWindowTouchSlop();
        android.os.Process.getElapsedCpuTime();
        ViewConfiguration.getMaximumFlingVelocity();
        ViewConfiguration.getEdgeSlop();
        TextUtils.getCapsMode("", 0, 0);
        ViewConfiguration.getTapTimeout();
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getMaximumFlingVelocity();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        TextUtils.indexOf("", '0', 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getKeyRepeatTimeout();
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.myPid();
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getJumpTapTimeout();
        Color.argb(0, 0, 0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        ExpandableListView.getPackedPositionChild(0L);
        KeyEvent.normalizeMetaState(0);
        android.os.Process.getElapsedCpuTime();
        KeyEvent.getModifierMetaStateMask();
        KeyEvent.keyCodeFromString("");
        Color.green(0);
        ViewConfiguration.getJumpTapTimeout();
        AudioTrack.getMaxVolume();
        KeyEvent.getModifierMetaStateMask();
        View.MeasureSpec.getSize(0);
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getWindowTouchSlop();
        ViewConfiguration.getWindowTouchSlop();
        ViewConfiguration.getPressedStateDuration();
        ViewConfiguration.getZoomControlsTimeout();
        TextUtils.lastIndexOf("", '0', 0);
        KeyEvent.getModifierMetaStateMask();
        ViewConfiguration.getMaximumFlingVelocity();
        ExpandableListView.getPackedPositionForGroup(0);
        View.getDefaultSize(0, 0);
        ViewConfiguration.getZoomControlsTimeout();
        View.MeasureSpec.getSize(0);
        PointF.length(0.0F, 0.0F);
        TextUtils.getOffsetAfter("", 0);
        AudioTrack.getMinVolume();
        ViewConfiguration.getJumpTapTimeout();
        SystemClock.uptimeMillis();
        TextUtils.indexOf("", "", 0);
        ViewConfiguration.getTouchSlop();
        TextUtils.indexOf("", '0', 0, 0);
        SystemClock.uptimeMillis();
        ViewConfiguration.getMinimumFlingVelocity();
        android.os.Process.getGidForName("");
        Color.red(0);
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getTapTimeout();
        SystemClock.elapsedRealtimeNanos();
        View.MeasureSpec.getMode(0);
        KeyEvent.keyCodeFromString("");
        TextUtils.indexOf("", "", 0);
        ExpandableListView.getPackedPositionForGroup(0);
        KeyEvent.normalizeMetaState(0);
        KeyEvent.keyCodeFromString("");
        Color.rgb(0, 0, 0);
        ViewConfiguration.getScrollFriction();
        Color.rgb(0, 0, 0);
        SystemClock.elapsedRealtimeNanos();
        Color.red(0);
        View.resolveSize(0, 0);
        ViewConfiguration.getMaximumFlingVelocity();
        android.os.Process.getThreadPriority(0);
        KeyEvent.getModifierMetaStateMask();
        android.os.Process.myPid();
        ImageFormat.getBitsPerPixel(0);
        KeyEvent.normalizeMetaState(0);
        KeyEvent.keyCodeFromString("");
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getTouchSlop();
        ExpandableListView.getPackedPositionChild(0L);
        TextUtils.lastIndexOf("", '0', 0);
        android.os.Process.myPid();
        ViewConfiguration.getGlobalActionKeyTimeout();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        android.os.Process.myTid();
        AudioTrack.getMinVolume();
        Color.blue(0);
        View.resolveSizeAndState(0, 0, 0);
        ViewConfiguration.getDoubleTapTimeout();
        ViewConfiguration.getWindowTouchSlop();
        Color.blue(0);
        TextUtils.getOffsetAfter("", 0);
        Color.rgb(0, 0, 0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.getTrimmedLength("");
        View.getDefaultSize(0, 0);
        TextUtils.lastIndexOf("", '0', 0, 0);
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        KeyEvent.keyCodeFromString("");
        Color.red(0);
        KeyEvent.normalizeMetaState(0);
        ViewConfiguration.getFadingEdgeLength();
        TextUtils.lastIndexOf("", '0', 0, 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getKeyRepeatDelay();
        MotionEvent.axisFromString("");
        TextUtils.getOffsetBefore("", 0);
        Gravity.getAbsoluteGravity(0, 0);
        KeyEvent.getMaxKeyCode();
        MotionEvent.axisFromString("");
        TextUtils.lastIndexOf("", '0');
        TextUtils.getTrimmedLength("");
        TextUtils.getOffsetBefore("", 0);
        android.os.Process.myTid();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getDoubleTapTimeout();
        View.getDefaultSize(0, 0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getPressedStateDuration();
        ViewConfiguration.getGlobalActionKeyTimeout();
        Color.alpha(0);
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getKeyRepeatTimeout();
        View.MeasureSpec.getSize(0);
        View.resolveSizeAndState(0, 0, 0);
        MotionEvent.axisFromString("");
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getPressedStateDuration();
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getLongPressTimeout();
        View.MeasureSpec.getSize(0);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getMinimumFlingVelocity();
        Color.alpha(0);
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ViewConfiguration.getZoomControlsTimeout();
        ViewConfiguration.getEdgeSlop();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        android.os.Process.getGidForName("");
        ExpandableListView.getPackedPositionType(0L);
        android.os.Process.myTid();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        android.os.Process.getThreadPriority(0);
        View.getDefaultSize(0, 0);
        KeyEvent.getModifierMetaStateMask();
        ViewConfiguration.getScrollDefaultDelay();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        KeyEvent.keyCodeFromString("");
        KeyEvent.keyCodeFromString("");
        ViewConfiguration.getKeyRepeatTimeout();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        android.os.Process.getThreadPriority(0);
        Drawable.resolveOpacity(0, 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        SystemClock.elapsedRealtime();
        KeyEvent.getMaxKeyCode();
        KeyEvent.getModifierMetaStateMask();
        android.os.Process.getGidForName("");
        AndroidCharacter.getMirror('0');
        ViewConfiguration.getZoomControlsTimeout();
        TextUtils.lastIndexOf("", '0', 0);
        AudioTrack.getMinVolume();
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getScrollFriction();
        TextUtils.indexOf("", '0', 0);
        ViewConfiguration.getTapTimeout();
        ExpandableListView.getPackedPositionType(0L);
        android.os.Process.getThreadPriority(0);
        View.getDefaultSize(0, 0);
        KeyEvent.getMaxKeyCode();
        TypedValue.complexToFloat(0);
        Color.green(0);
        TextUtils.indexOf("", '0', 0, 0);
        KeyEvent.getModifierMetaStateMask();
        ViewConfiguration.getScrollDefaultDelay();
        ExpandableListView.getPackedPositionGroup(0L);
        ViewConfiguration.getScrollDefaultDelay();
        SystemClock.uptimeMillis();
        TextUtils.getOffsetBefore("", 0);
        ImageFormat.getBitsPerPixel(0);
        TextUtils.indexOf("", '0');
        ImageFormat.getBitsPerPixel(0);
        TextUtils.getCapsMode("", 0, 0);
        Color.alpha(0);
        Color.red(0);
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.getTrimmedLength("");
        TypedValue.complexToFloat(0);
        ExpandableListView.getPackedPositionForGroup(0);
        ImageFormat.getBitsPerPixel(0);
        KeyEvent.getModifierMetaStateMask();
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getScrollBarSize();
        TextUtils.indexOf("", '0', 0, 0);
        android.os.Process.getGidForName("");
        SystemClock.elapsedRealtime();
        ViewConfiguration.getJumpTapTimeout();
        Color.red(0);
        ViewConfiguration.getMaximumFlingVelocity();
        ExpandableListView.getPackedPositionForChild(0, 0);
        Color.blue(0);
        Color.argb(0, 0, 0, 0);
        TextUtils.lastIndexOf("", '0');
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.getCapsMode("", 0, 0);
        TextUtils.lastIndexOf("", '0');
        SystemClock.elapsedRealtimeNanos();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getZoomControlsTimeout();
        SystemClock.elapsedRealtime();
        TextUtils.getOffsetBefore("", 0);
        Gravity.getAbsoluteGravity(0, 0);
        SystemClock.elapsedRealtime();
        ViewConfiguration.getEdgeSlop();
        android.os.Process.getThreadPriority(0);
        TextUtils.lastIndexOf("", '0');
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.indexOf("", "", 0);
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getScrollFriction();
        ViewConfiguration.getScrollBarSize();
        ExpandableListView.getPackedPositionChild(0L);
        Color.argb(0, 0, 0, 0);
        Color.green(0);
        Color.alpha(0);
        Gravity.getAbsoluteGravity(0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        AudioTrack.getMaxVolume();
        TextUtils.indexOf("", '0');
        AudioTrack.getMaxVolume();
        TextUtils.indexOf("", '0', 0);
        SystemClock.elapsedRealtimeNanos();
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getScrollBarSize();
        Color.blue(0);
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getEdgeSlop();
        MotionEvent.axisFromString("");
        android.os.Process.myPid();
        SystemClock.elapsedRealtimeNanos();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.getThreadPriority(0);
        android.os.Process.myTid();
        KeyEvent.normalizeMetaState(0);
        View.combineMeasuredStates(0, 0);
        ViewConfiguration.getMaximumFlingVelocity();
        android.os.Process.myTid();
        ViewConfiguration.getGlobalActionKeyTimeout();
        ViewConfiguration.getKeyRepeatTimeout();
        ExpandableListView.getPackedPositionType(0L);
        TextUtils.getOffsetBefore("", 0);
        TextUtils.indexOf("", '0');
        View.getDefaultSize(0, 0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        AudioTrack.getMaxVolume();
        ViewConfiguration.getScrollBarSize();
        Color.argb(0, 0, 0, 0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        ExpandableListView.getPackedPositionForChild(0, 0);
        TypedValue.complexToFloat(0);
        TextUtils.getTrimmedLength("");
        KeyEvent.getDeadChar(0, 0);
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getGlobalActionKeyTimeout();
        Color.alpha(0);
        ExpandableListView.getPackedPositionChild(0L);
        TextUtils.getCapsMode("", 0, 0);
        ViewConfiguration.getTouchSlop();
        TextUtils.indexOf("", "", 0, 0);
        Drawable.resolveOpacity(0, 0);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getTapTimeout();
        SystemClock.currentThreadTimeMillis();
        TextUtils.getOffsetAfter("", 0);
        TextUtils.getOffsetBefore("", 0);
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getPressedStateDuration();
        TextUtils.lastIndexOf("", '0');
        ViewConfiguration.getMaximumDrawingCacheSize();
        Color.blue(0);
        Color.green(0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.getOffsetBefore("", 0);
        TextUtils.getOffsetAfter("", 0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getScrollFriction();
        TextUtils.getOffsetAfter("", 0);
        View.getDefaultSize(0, 0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.getElapsedCpuTime();
        android.os.Process.getGidForName("");
        ExpandableListView.getPackedPositionType(0L);
        TextUtils.indexOf("", '0', 0, 0);
        ImageFormat.getBitsPerPixel(0);
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getZoomControlsTimeout();
        View.MeasureSpec.getSize(0);
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getMinimumFlingVelocity();
        ViewConfiguration.getTapTimeout();
        TextUtils.getOffsetAfter("", 0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        android.os.Process.getThreadPriority(0);
        android.os.Process.myPid();
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getWindowTouchSlop();
        TextUtils.lastIndexOf("", '0', 0);
        Color.rgb(0, 0, 0);
        AudioTrack.getMinVolume();
        KeyEvent.getDeadChar(0, 0);
        Color.blue(0);
        TextUtils.lastIndexOf("", '0');
        ExpandableListView.getPackedPositionType(0L);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getPressedStateDuration();
        TextUtils.getTrimmedLength("");
        View.getDefaultSize(0, 0);
        SystemClock.uptimeMillis();
        KeyEvent.keyCodeFromString("");
        KeyEvent.normalizeMetaState(0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getTapTimeout();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ImageFormat.getBitsPerPixel(0);
        ExpandableListView.getPackedPositionGroup(0L);
        View.getDefaultSize(0, 0);
        ExpandableListView.getPackedPositionGroup(0L);
        ViewConfiguration.getScrollFriction();
        ViewConfiguration.getKeyRepeatDelay();
        TextUtils.getTrimmedLength("");
        android.os.Process.myTid();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getDoubleTapTimeout();
        KeyEvent.keyCodeFromString("");
        SystemClock.elapsedRealtimeNanos();
        ViewConfiguration.getZoomControlsTimeout();
        PointF.length(0.0F, 0.0F);
        KeyEvent.normalizeMetaState(0);
        Color.rgb(0, 0, 0);
        ViewConfiguration.getJumpTapTimeout();
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getScrollBarFadeDuration();
        TextUtils.getOffsetBefore("", 0);
        TextUtils.indexOf("", '0', 0);
        AndroidCharacter.getMirror('0');
        TypedValue.complexToFloat(0);
        Gravity.getAbsoluteGravity(0, 0);
        ExpandableListView.getPackedPositionType(0L);
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        android.os.Process.myPid();
        KeyEvent.getMaxKeyCode();
        ExpandableListView.getPackedPositionType(0L);
        Drawable.resolveOpacity(0, 0);
        AndroidCharacter.getMirror('0');
        View.MeasureSpec.getMode(0);
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getTouchSlop();
        Color.rgb(0, 0, 0);
        KeyEvent.keyCodeFromString("");
        ImageFormat.getBitsPerPixel(0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        View.combineMeasuredStates(0, 0);
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getGlobalActionKeyTimeout();
        TextUtils.getOffsetAfter("", 0);
        TypedValue.complexToFloat(0);
        ExpandableListView.getPackedPositionChild(0L);
        KeyEvent.getModifierMetaStateMask();
        TextUtils.indexOf("", "");
        Color.rgb(0, 0, 0);
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        TextUtils.indexOf("", '0', 0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        android.os.Process.myPid();
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getJumpTapTimeout();
        Drawable.resolveOpacity(0, 0);
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.getTrimmedLength("");
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        TypedValue.complexToFloat(0);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getLongPressTimeout();
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.getOffsetBefore("", 0);
        ExpandableListView.getPackedPositionType(0L);
        Gravity.getAbsoluteGravity(0, 0);
        Color.blue(0);
        TextUtils.indexOf("", '0');
        View.combineMeasuredStates(0, 0);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getMaximumFlingVelocity();
        android.os.Process.getThreadPriority(0);
        TextUtils.indexOf("", "", 0, 0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        SystemClock.elapsedRealtime();
        Color.alpha(0);
        KeyEvent.normalizeMetaState(0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        View.combineMeasuredStates(0, 0);
        Color.blue(0);
        Color.green(0);
        ViewConfiguration.getScrollBarFadeDuration();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getScrollBarFadeDuration();
        MotionEvent.axisFromString("");
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.indexOf("", "", 0, 0);
        ExpandableListView.getPackedPositionType(0L);
        android.os.Process.myTid();
        View.resolveSize(0, 0);
        SystemClock.elapsedRealtimeNanos();
        AudioTrack.getMinVolume();
        ViewConfiguration.getLongPressTimeout();
        Color.red(0);
        SystemClock.uptimeMillis();
        View.resolveSizeAndState(0, 0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        View.MeasureSpec.getMode(0);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getFadingEdgeLength();
        ViewConfiguration.getGlobalActionKeyTimeout();
        View.MeasureSpec.getSize(0);
        Drawable.resolveOpacity(0, 0);
        AudioTrack.getMaxVolume();
        ViewConfiguration.getFadingEdgeLength();
        MotionEvent.axisFromString("");
        ExpandableListView.getPackedPositionForChild(0, 0);
        View.resolveSize(0, 0);
        KeyEvent.getModifierMetaStateMask();
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getGlobalActionKeyTimeout();
        Color.green(0);
        android.os.Process.getGidForName("");
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getTouchSlop();
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getTouchSlop();
        View.MeasureSpec.getMode(0);
        Drawable.resolveOpacity(0, 0);
        Color.red(0);
        TextUtils.indexOf("", '0');
        View.MeasureSpec.getSize(0);
        ViewConfiguration.getWindowTouchSlop();
        TextUtils.lastIndexOf("", '0', 0);
        Drawable.resolveOpacity(0, 0);
        AudioTrack.getMinVolume();
        KeyEvent.getMaxKeyCode();
        PointF.length(0.0F, 0.0F);
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        View.MeasureSpec.getMode(0);
        Color.red(0);
        android.os.Process.getElapsedCpuTime();
        TextUtils.lastIndexOf("", '0', 0, 0);
        ExpandableListView.getPackedPositionForGroup(0);
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getMinimumFlingVelocity();
        TextUtils.lastIndexOf("", '0');
        KeyEvent.getMaxKeyCode();
        KeyEvent.normalizeMetaState(0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        SystemClock.elapsedRealtime();
        TextUtils.indexOf("", '0', 0);
        TextUtils.indexOf("", '0', 0, 0);
        ExpandableListView.getPackedPositionForGroup(0);
        ViewConfiguration.getScrollDefaultDelay();
        ViewConfiguration.getTouchSlop();
        View.MeasureSpec.getSize(0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getTouchSlop();
        TypedValue.complexToFloat(0);
        KeyEvent.getMaxKeyCode();
        ViewConfiguration.getMaximumDrawingCacheSize();
        android.os.Process.myPid();
        TextUtils.lastIndexOf("", '0');
        ViewConfiguration.getFadingEdgeLength();
        TextUtils.getCapsMode("", 0, 0);
        android.os.Process.myTid();
        KeyEvent.getDeadChar(0, 0);
        AndroidCharacter.getMirror('0');
        TextUtils.getOffsetBefore("", 0);
        ViewConfiguration.getTapTimeout();
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getZoomControlsTimeout();
        android.os.Process.getThreadPriority(0);
        ViewConfiguration.getFadingEdgeLength();
        ViewConfiguration.getMaximumFlingVelocity();
        Color.argb(0, 0, 0, 0);
        MotionEvent.axisFromString("");
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getKeyRepeatTimeout();
        TextUtils.indexOf("", "");
        SystemClock.currentThreadTimeMillis();
        TextUtils.lastIndexOf("", '0');
        android.os.Process.myPid();
        ExpandableListView.getPackedPositionForGroup(0);
        TextUtils.lastIndexOf("", '0', 0, 0);
        MotionEvent.axisFromString("");
        android.os.Process.myTid();
        Color.blue(0);
        TextUtils.indexOf("", '0');
        View.MeasureSpec.makeMeasureSpec(0, 0);
        View.MeasureSpec.getSize(0);
        AudioTrack.getMinVolume();
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getKeyRepeatDelay();
        View.MeasureSpec.getSize(0);
        SystemClock.elapsedRealtime();
        MotionEvent.axisFromString("");
        KeyEvent.getMaxKeyCode();
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getJumpTapTimeout();
        ExpandableListView.getPackedPositionForGroup(0);
        ExpandableListView.getPackedPositionGroup(0L);
        Color.red(0);
        Drawable.resolveOpacity(0, 0);
        KeyEvent.getModifierMetaStateMask();
        TextUtils.indexOf("", "");
        ViewConfiguration.getMaximumDrawingCacheSize();
        TextUtils.lastIndexOf("", '0');
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getJumpTapTimeout();
        AndroidCharacter.getMirror('0');
        ExpandableListView.getPackedPositionGroup(0L);
        ViewConfiguration.getPressedStateDuration();
        TypedValue.complexToFloat(0);
        ExpandableListView.getPackedPositionGroup(0L);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        View.MeasureSpec.getMode(0);
        Color.blue(0);
        View.resolveSize(0, 0);
        ViewConfiguration.getDoubleTapTimeout();
        ViewConfiguration.getDoubleTapTimeout();
        AudioTrack.getMaxVolume();
        ViewConfiguration.getZoomControlsTimeout();
        KeyEvent.normalizeMetaState(0);
        View.getDefaultSize(0, 0);
        android.os.Process.getElapsedCpuTime();
        ViewConfiguration.getTapTimeout();
        TextUtils.getTrimmedLength("");
        View.MeasureSpec.getSize(0);
        SystemClock.elapsedRealtime();
        View.combineMeasuredStates(0, 0);
        View.resolveSize(0, 0);
        android.os.Process.getThreadPriority(0);
        TextUtils.lastIndexOf("", '0', 0, 0);
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        SystemClock.elapsedRealtime();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ExpandableListView.getPackedPositionForGroup(0);
        TextUtils.getTrimmedLength("");
        View.resolveSizeAndState(0, 0, 0);
        ViewConfiguration.getMinimumFlingVelocity();
        ViewConfiguration.getLongPressTimeout();
        ViewConfiguration.getScrollBarSize();
        ExpandableListView.getPackedPositionGroup(0L);
        ViewConfiguration.getKeyRepeatDelay();
        android.os.Process.getGidForName("");
        Gravity.getAbsoluteGravity(0, 0);
        View.getDefaultSize(0, 0);
        Color.rgb(0, 0, 0);
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getFadingEdgeLength();
        View.getDefaultSize(0, 0);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getPressedStateDuration();
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        Color.argb(0, 0, 0, 0);
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getTapTimeout();
        TextUtils.getOffsetBefore("", 0);
        Drawable.resolveOpacity(0, 0);
        ExpandableListView.getPackedPositionGroup(0L);
        Color.alpha(0);
        TextUtils.indexOf("", "", 0);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getTouchSlop();
        ViewConfiguration.getFadingEdgeLength();
        ViewConfiguration.getPressedStateDuration();
        AudioTrack.getMinVolume();
        TextUtils.indexOf("", '0', 0, 0);
        ViewConfiguration.getEdgeSlop();
        Color.argb(0, 0, 0, 0);
        android.os.Process.myTid();
        SystemClock.elapsedRealtimeNanos();
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.indexOf("", "", 0, 0);
        TextUtils.getOffsetAfter("", 0);
        TypedValue.complexToFraction(0, 0.0F, 0.0F);
        TextUtils.indexOf("", "", 0);
        Color.blue(0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        ViewConfiguration.getMinimumFlingVelocity();
        KeyEvent.getModifierMetaStateMask();
        KeyEvent.getModifierMetaStateMask();
        ViewConfiguration.getPressedStateDuration();
        AndroidCharacter.getMirror('0');
        TextUtils.getOffsetBefore("", 0);
        ExpandableListView.getPackedPositionGroup(0L);
        TextUtils.lastIndexOf("", '0', 0);
        TextUtils.lastIndexOf("", '0', 0);
        TextUtils.getTrimmedLength("");
        ExpandableListView.getPackedPositionGroup(0L);
        KeyEvent.keyCodeFromString("");
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ViewConfiguration.getScrollFriction();
        TextUtils.indexOf("", '0', 0, 0);
        KeyEvent.keyCodeFromString("");
        ViewConfiguration.getMaximumDrawingCacheSize();
        android.os.Process.getElapsedCpuTime();
        TextUtils.indexOf("", "");
        PointF.length(0.0F, 0.0F);
        KeyEvent.getMaxKeyCode();
        Color.blue(0);
        Drawable.resolveOpacity(0, 0);
        android.os.Process.myPid();
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getKeyRepeatTimeout();
        View.MeasureSpec.getSize(0);
        ViewConfiguration.getScrollBarSize();
        ExpandableListView.getPackedPositionForChild(0, 0);
        Color.rgb(0, 0, 0);
        android.os.Process.getThreadPriority(0);
        TextUtils.indexOf("", "", 0);
        TextUtils.getTrimmedLength("");
        ViewConfiguration.getKeyRepeatDelay();
        Drawable.resolveOpacity(0, 0);
        ViewConfiguration.getTapTimeout();
        SystemClock.elapsedRealtimeNanos();
        ViewConfiguration.getScrollBarFadeDuration();
        TextUtils.getOffsetAfter("", 0);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getZoomControlsTimeout();
        ViewConfiguration.getScrollDefaultDelay();
        AndroidCharacter.getMirror('0');
        ViewConfiguration.getFadingEdgeLength();
        TextUtils.indexOf("", '0', 0);
        ViewConfiguration.getDoubleTapTimeout();
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getZoomControlsTimeout();
        TextUtils.getCapsMode("", 0, 0);
        SystemClock.currentThreadTimeMillis();
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getTouchSlop();
        View.MeasureSpec.getSize(0);
        TextUtils.getCapsMode("", 0, 0);
        Drawable.resolveOpacity(0, 0);
        TextUtils.indexOf("", '0', 0, 0);
        ViewConfiguration.getGlobalActionKeyTimeout();
        ExpandableListView.getPackedPositionType(0L);
        TextUtils.getOffsetBefore("", 0);
        PointF.length(0.0F, 0.0F);
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getGlobalActionKeyTimeout();
        android.os.Process.myPid();
        ViewConfiguration.getTouchSlop();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        ViewConfiguration.getKeyRepeatDelay();
        Color.rgb(0, 0, 0);
        ViewConfiguration.getTouchSlop();
        ViewConfiguration.getDoubleTapTimeout();
        Color.argb(0, 0, 0, 0);
        TextUtils.getOffsetBefore("", 0);
        TextUtils.getOffsetBefore("", 0);
        View.MeasureSpec.getMode(0);
        ViewConfiguration.getEdgeSlop();
        View.MeasureSpec.getSize(0);
        ViewConfiguration.getFadingEdgeLength();
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getWindowTouchSlop();
        SystemClock.uptimeMillis();
        TextUtils.getOffsetBefore("", 0);
        TextUtils.getOffsetAfter("", 0);
        View.MeasureSpec.getMode(0);
        ViewConfiguration.getKeyRepeatTimeout();
        ViewConfiguration.getTapTimeout();
        Color.red(0);
        Color.blue(0);
        ViewConfiguration.getMinimumFlingVelocity();
        TextUtils.lastIndexOf("", '0', 0, 0);
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getEdgeSlop();
        ViewConfiguration.getTapTimeout();
        ViewConfiguration.getDoubleTapTimeout();
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getDoubleTapTimeout();
        View.combineMeasuredStates(0, 0);
        TextUtils.indexOf("", "", 0, 0);
        View.MeasureSpec.getSize(0);
        View.combineMeasuredStates(0, 0);
        TypedValue.complexToFloat(0);
        View.resolveSizeAndState(0, 0, 0);
        ViewConfiguration.getMaximumDrawingCacheSize();
        android.os.Process.getThreadPriority(0);
        TypedValue.complexToFloat(0);
        Drawable.resolveOpacity(0, 0);
        ViewConfiguration.getKeyRepeatDelay();
        ViewConfiguration.getWindowTouchSlop();
        View.MeasureSpec.makeMeasureSpec(0, 0);
        TextUtils.indexOf("", "", 0, 0);
        ViewConfiguration.getJumpTapTimeout();
        SystemClock.currentThreadTimeMillis();
        SystemClock.currentThreadTimeMillis();
        KeyEvent.normalizeMetaState(0);
        ImageFormat.getBitsPerPixel(0);
        Drawable.resolveOpacity(0, 0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        TextUtils.getOffsetAfter("", 0);
        TextUtils.indexOf("", '0', 0, 0);
        android.os.Process.myTid();
        ViewConfiguration.getDoubleTapTimeout();
        CdmaCellLocation.convertQuartSecToDecDegrees(0);
        TextUtils.lastIndexOf("", '0', 0);
        ViewConfiguration.getScrollBarSize();
        ViewConfiguration.getWindowTouchSlop();
        ImageFormat.getBitsPerPixel(0);
        SystemClock.elapsedRealtimeNanos();
        ExpandableListView.getPackedPositionType(0L);
        ViewConfiguration.getTouchSlop();
        ViewConfiguration.getKeyRepeatDelay();
        View.resolveSizeAndState(0, 0, 0);
        SystemClock.currentThreadTimeMillis();
        KeyEvent.getMaxKeyCode();
        android.os.Process.getElapsedCpuTime();
        View.getDefaultSize(0, 0);
        ViewConfiguration.getWindowTouchSlop();
        ExpandableListView.getPackedPositionForChild(0, 0);
        android.os.Process.getGidForName("");
        AudioTrack.getMaxVolume();
        android.os.Process.getGidForName("");
        KeyEvent.getMaxKeyCode();
        Color.green(0);
        ViewConfiguration.getLongPressTimeout();
        ExpandableListView.getPackedPositionType(0L);
        TextUtils.indexOf("", '0', 0);
        ViewConfiguration.getZoomControlsTimeout();
        ExpandableListView.getPackedPositionForChild(0, 0);
        SystemClock.currentThreadTimeMillis();
        ViewConfiguration.getKeyRepeatTimeout();
        android.os.Process.getThreadPriority(0);
        View.MeasureSpec.getMode(0);
        ExpandableListView.getPackedPositionForChild(0, 0);
        ViewConfiguration.getJumpTapTimeout();
        ViewConfiguration.getGlobalActionKeyTimeout();
        Gravity.getAbsoluteGravity(0, 0);
        TextUtils.indexOf("", '0');
        ViewConfiguration.getScrollFriction();
        PointF.length(0.0F, 0.0F);
        TextUtils.indexOf("", "", 0, 0);
        AudioTrack.getMinVolume();
        SystemClock.uptimeMillis();
        ViewConfiguration.getMinimumFlingVelocity();
        TextUtils.indexOf("", '0', 0, 0);
        android.os.Process.myTid();
        ViewConfiguration.getKeyRepeatDelay();
        SystemClock.uptimeMillis();
        TextUtils.indexOf("", '0');
        Color.rgb(0, 0, 0);
        ViewConfiguration.getMaximumFlingVelocity();
        Color.green(0);
        android.os.Process.myPid();
        ViewConfiguration.getMinimumFlingVelocity();
        View.getDefaultSize(0, 0);
        TextUtils.getCapsMode("", 0, 0);
        SystemClock.uptimeMillis();
        ViewConfiguration.getScrollBarFadeDuration();
        ViewConfiguration.getWindowTouchSlop();
        ExpandableListView.getPackedPositionGroup(0L);
        SystemClock.uptimeMillis();
        Color.argb(0, 0, 0, 0);
        ViewConfiguration.getScrollFriction();
        ViewConfiguration.getDoubleTapTimeout();
        TextUtils.lastIndexOf("", '0', 0);
        View.MeasureSpec.makeMeasureSpec(0, 0);
        TextUtils.lastIndexOf("", '0');
        TextUtils.lastIndexOf("", '0', 0, 0);
        KeyEvent.getModifierMetaStateMask();
        ExpandableListView.getPackedPositionGroup(0L);
        KeyEvent.getDeadChar(0, 0);
        ViewConfiguration.getMinimumFlingVelocity();
        ViewConfiguration.getScrollBarSize();
        android.os.Process.getElapsedCpuTime();
        KeyEvent.normalizeMetaState(0);
        TextUtils.indexOf("", "", 0, 0);
        TextUtils.getTrimmedLength("");
        ViewConfiguration.getScrollBarFadeDuration();

        // These locals are reused by every entry below, and each entry overwrites them before use.
        // Only result is rebuilt per entry, as a fresh one-slot array.
        char key;
        int start;
        int length;
        long longValue;
        float floatValue;
        double doubleValue;
        Object[] result;

        // Decoded entries of the first set
        primaryStrings = new HashSet<>();

        // Every entry follows the same shape: key, start, length, a one-slot Object[], the
        // decryptString call, then a cast, intern() and add. Color.argb(0, 0, 0, 0) is 0, so key
        // is 961.
        key = (char) (961 - Color.argb(0, 0, 0, 0));
        // The shift yields 0 while the double-tap timeout stays below 65536 ms, which leaves start
        // at 4723.
        start = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 4723;
        // getMaximumDrawingCacheSize() >> 24 is 0 while the cache size is below 16 MiB, so length
        // is 2. Every entry in both sets gets length 2. All entries but two start where the
        // previous one ended, giving 4723, 4725, 4727 and so on up to 4855. Changing one start or
        // length without shifting the others moves every later slice.
        length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2;
        result = new Object[1];
        // The decoded value comes back through result[0]. Any return value of the call itself is
        // not read here.
        decryptString(key, start, length, result);
        // If decryptString leaves result[0] null, intern() throws NullPointerException. A
        // non-String value throws ClassCastException instead. Either failure aborts class
        // initialisation. A decoded value equal to an earlier one is silently dropped by the
        // HashSet, so the set can hold fewer elements than there are calls.
        primaryStrings.add(((String) result[0]).intern());

        key = (char) ExpandableListView.getPackedPositionGroup(0L);
        // getDeadChar(0, 0) is 0, so start is 4725, right after the previous 4723 + 2.
        start = KeyEvent.getDeadChar(0, 0) + 4725;
        // lastIndexOf on an empty string finds nothing and returns -1, so length is -1 + 3 = 2.
        length = TextUtils.lastIndexOf("", '0', 0, 0) + 3;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // indexOf on an empty string returns -1, so key is 49081 + 1 = 49082.
        key = (char) (49081 - TextUtils.indexOf("", '0', 0));
        start = 4727 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        // The nested ternaries below act as a sign function. Here the pivot is -1, not 0.
        longValue = SystemClock.currentThreadTimeMillis();
        // Thread CPU time is never negative, so it is always above -1. The term is 1 and length is
        // 2.
        length = (longValue < -1L ? -1 : longValue == -1L ? 0 : 1) + 1;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) TextUtils.getCapsMode("", 0, 0);
        start = 4729 - View.combineMeasuredStates(0, 0);
        longValue = SystemClock.elapsedRealtime();
        // elapsedRealtime() is positive on a running device, so the sign term is 1 and length is 3
        // - 1 = 2.
        length = 3 - (longValue < 0L ? -1 : longValue == 0L ? 0 : 1);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        // This entry sits outside the run that climbs from 4723. getAbsoluteGravity(0, 0) is 0, so
        // start is 1503.
        start = Gravity.getAbsoluteGravity(0, 0) + 1503;
        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (android.os.Process.myTid() >> 22);
        // getMaxKeyCode() is a few hundred, so the shift gives 0 and start is 4731, where the 4729
        // + 2 slice ends.
        start = 4731 - (KeyEvent.getMaxKeyCode() >> 16);
        length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 29693);
        // getBitsPerPixel(0) is -1 for the unknown format 0, so start is 4733.
        start = ImageFormat.getBitsPerPixel(0) + 4734;
        floatValue = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0.0, so the sign term is 0 and length is 2.
        length = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (-1 - TextUtils.indexOf("", '0'));
        // getOffsetAfter on empty text at offset 0 returns 0, so start is 4735.
        start = TextUtils.getOffsetAfter("", 0) + 4735;
        length = TextUtils.indexOf("", '0', 0, 0) + 3;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 6276);
        longValue = SystemClock.elapsedRealtimeNanos();
        // elapsedRealtimeNanos() is positive, so start is 4736 + 1 = 4737.
        start = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 4736;
        longValue = SystemClock.elapsedRealtime();
        length = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 1;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
        // getBitsPerPixel(0) is -1, so start is 4738 + 1 = 4739.
        start = 4738 - ImageFormat.getBitsPerPixel(0);
        length = (KeyEvent.getMaxKeyCode() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) Color.argb(0, 0, 0, 0);
        // The (byte) cast keeps only the low byte of the modifier mask. The shift, alt, sym and
        // function bits fill that byte to 0xFF, which is -1 as a byte, so start is 4740 + 1 =
        // 4741.
        start = 4740 - (byte) KeyEvent.getModifierMetaStateMask();
        // Window touch slop is far below 256 pixels, so the shift gives 0 and length is 2.
        length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // myPid() >> 22 is 0 for process ids below 4194304, so key is 21797.
        key = (char) (21797 - (android.os.Process.myPid() >> 22));
        start = 4743 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        longValue = SystemClock.uptimeMillis();
        length = 3 - (longValue < 0L ? -1 : longValue == 0L ? 0 : 1);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (Drawable.resolveOpacity(0, 0) + 58958);
        start = 4745 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        longValue = ExpandableListView.getPackedPositionForGroup(0);
        // getPackedPositionForGroup(0) packs group 0 with no child or type bits, giving 0. The
        // sign term is 0 and length is 2.
        length = 2 - (longValue < 0L ? -1 : longValue == 0L ? 0 : 1);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        // indexOf on an empty string is -1, so start is 4746 + 1 = 4747.
        start = 4746 - TextUtils.indexOf("", '0');
        longValue = SystemClock.currentThreadTimeMillis();
        // Same -1 pivot as above, so length is 3 - 1 = 2.
        length = 3 - (longValue < -1L ? -1 : longValue == -1L ? 0 : 1);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) KeyEvent.getDeadChar(0, 0);
        // + binds tighter than >>. getThreadPriority returns a nice value in -20..19, so adding 20
        // gives 0..39, and >> 6 of that is 0. Start is therefore 4749.
        start = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 4749;
        // getGidForName returns -1 for a name it cannot resolve, as "" is here, so length is 1 + 1
        // = 2.
        length = 1 - android.os.Process.getGidForName("");
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
        doubleValue = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // convertQuartSecToDecDegrees(0) is 0.0, so start stays 4751.
        start = 4751 - (doubleValue > 0.0 ? 1 : doubleValue == 0.0 ? 0 : -1);
        length = (ViewConfiguration.getPressedStateDuration() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (58381 - View.MeasureSpec.getSize(0));
        start = 4753 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        // getDeadChar(0, 0) is 0, so length is 2.
        length = 2 - KeyEvent.getDeadChar(0, 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (13479 - TextUtils.indexOf("", '0'));
        // The edge slop is far below 65536, so start is 4755.
        start = 4755 - (ViewConfiguration.getEdgeSlop() >> 16);
        longValue = SystemClock.currentThreadTimeMillis();
        length = (longValue < -1L ? -1 : longValue == -1L ? 0 : 1) + 1;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        floatValue = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // complexToFraction of 0 is 0.0, so key is 61977.
        key = (char) ((floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 61977);
        longValue = SystemClock.currentThreadTimeMillis();
        // Thread CPU time is above -1, so start is 4756 + 1 = 4757.
        start = (longValue < -1L ? -1 : longValue == -1L ? 0 : 1) + 4756;
        longValue = SystemClock.uptimeMillis();
        length = 3 - (longValue < 0L ? -1 : longValue == 0L ? 0 : 1);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (View.MeasureSpec.getMode(0) + 6321);
        floatValue = AudioTrack.getMinVolume();
        // getMinVolume() is 0.0, so the sign term is 0 and start is 4759.
        start = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 4759;
        length = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        // The ranged indexOf on an empty string is -1, so start is 4761.
        start = TextUtils.indexOf("", '0', 0, 0) + 4762;
        length = (ViewConfiguration.getTapTimeout() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (android.os.Process.myPid() >> 22);
        // With measure spec 0 (unspecified, size 0) and state 0, resolveSizeAndState returns 0, so
        // start is 4763.
        start = 4763 - View.resolveSizeAndState(0, 0, 0);
        length = 2 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        longValue = SystemClock.currentThreadTimeMillis();
        key = (char) (1 - (longValue < -1L ? -1 : longValue == -1L ? 0 : 1));
        start = TextUtils.getCapsMode("", 0, 0) + 4765;
        // indexOf on an empty string is -1, so length is 1 + 1 = 2.
        length = 1 - TextUtils.indexOf("", '0', 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // resolveSize(0, 0) is 0, so key is 37616.
        key = (char) (37616 - View.resolveSize(0, 0));
        start = 4767 - Color.blue(0);
        length = TextUtils.getCapsMode("", 0, 0) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // indexOf on an empty string is -1, so key is 30937.
        key = (char) (TextUtils.indexOf("", '0') + 30938);
        start = View.combineMeasuredStates(0, 0) + 4769;
        length = 2 - (ViewConfiguration.getEdgeSlop() >> 16);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (KeyEvent.getMaxKeyCode() >> 16);
        start = 4771 - Gravity.getAbsoluteGravity(0, 0);
        floatValue = TypedValue.complexToFloat(0);
        // complexToFloat(0) is 0.0, so length is 2.
        length = 2 - (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // getPackedPositionForChild sets the top bit to mark a child, so the packed value is
        // negative.
        longValue = ExpandableListView.getPackedPositionForChild(0, 0);
        key = (char) (-1 - (longValue < 0L ? -1 : longValue == 0L ? 0 : 1));
        // Touch slop is far below 256, so start is 4773.
        start = (ViewConfiguration.getTouchSlop() >> 8) + 4773;
        length = 2 - View.resolveSizeAndState(0, 0, 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) View.MeasureSpec.getSize(0);
        floatValue = ViewConfiguration.getScrollFriction();
        // Scroll friction is a small positive float, so the sign term is 1 and start is 4775.
        start = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 4774;
        // The priority expression is 0 for every nice value, as above, so length is 2.
        length = 2 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
        // lastIndexOf on an empty string is -1, so start is 4776 + 1 = 4777.
        start = 4776 - TextUtils.lastIndexOf("", '0', 0, 0);
        length = 2 - (ViewConfiguration.getScrollBarSize() >> 8);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 4986);
        // axisFromString returns -1 for a name it does not know, so start is 4778 + 1 = 4779.
        start = 4778 - MotionEvent.axisFromString("");
        // indexOf with an empty needle returns the search start, 0 here, so length is 2.
        length = TextUtils.indexOf("", "", 0, 0) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // The global-action key timeout is positive.
        longValue = ViewConfiguration.getGlobalActionKeyTimeout();
        key = (char) ((longValue < 0L ? -1 : longValue == 0L ? 0 : 1) - 1);
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which as an int is -16777216. Start is
        // -16772435 + 16777216 = 4781, which still follows 4779 + 2.
        start = -16772435 - Color.rgb(0, 0, 0);
        // The scroll default delay is far below 65536 ms, so length is 2.
        length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // myTid() >> 22 is 0 for thread ids below 4194304, so key is 19364.
        key = (char) ((android.os.Process.myTid() >> 22) + 19364);
        start = 4783 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        length = TextUtils.lastIndexOf("", '0', 0, 0) + 3;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (37993 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        floatValue = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        // complexToFraction of 0 is 0.0, so start is 4785.
        start = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 4785;
        // getTrimmedLength("") is 0, so length is 2.
        length = 2 - TextUtils.getTrimmedLength("");
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // '0' has no mirror, so getMirror returns it unchanged as 48. Key is 44247 - 48 = 44199.
        key = (char) (44247 - AndroidCharacter.getMirror('0'));
        start = 4787 - Drawable.resolveOpacity(0, 0);
        longValue = SystemClock.elapsedRealtimeNanos();
        // elapsedRealtimeNanos() is positive, so length is 1 + 1 = 2.
        length = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 1;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // getMaxVolume() is a positive float.
        floatValue = AudioTrack.getMaxVolume();
        key = (char) ((floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) - 1);
        // getPackedPositionGroup(0L) is 0, so start is 4789.
        start = 4789 - ExpandableListView.getPackedPositionGroup(0L);
        length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) ExpandableListView.getPackedPositionGroup(0L);
        floatValue = ViewConfiguration.getScrollFriction();
        // Scroll friction is positive, so start is 4790 + 1 = 4791.
        start = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 4790;
        floatValue = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (49260 - Color.alpha(0));
        floatValue = ViewConfiguration.getScrollFriction();
        // Scroll friction is positive, so start is 4794 - 1 = 4793.
        start = 4794 - (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1);
        length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // Color.blue(0) is 0, so key is 4799.
        key = (char) (Color.blue(0) + 4799);
        longValue = android.os.Process.getElapsedCpuTime();
        // getElapsedCpuTime() is positive for a running process, so start is 4794 + 1 = 4795.
        start = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 4794;
        length = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (9144 - View.resolveSizeAndState(0, 0, 0));
        // The ranged indexOf on an empty string is -1, so start is 4796 + 1 = 4797.
        start = 4796 - TextUtils.indexOf("", '0', 0, 0);
        // normalizeMetaState(0) is 0, so length is 2.
        length = 2 - KeyEvent.normalizeMetaState(0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        // Key and length in this entry both rest on shifts that are 0 for stock timeouts and key
        // codes. Start is 4799.
        start = 4799 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        length = 2 - (KeyEvent.getMaxKeyCode() >> 16);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (TextUtils.indexOf("", '0') + 5831);
        // Touch slop is far below 256, so start is 4801.
        start = (ViewConfiguration.getTouchSlop() >> 8) + 4801;
        // lastIndexOf on an empty string is -1, so length is 1 + 1 = 2.
        length = 1 - TextUtils.lastIndexOf("", '0', 0, 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        // axisFromString("") is -1, so start is 4802 + 1 = 4803.
        start = 4802 - MotionEvent.axisFromString("");
        length = 2 - (ViewConfiguration.getLongPressTimeout() >> 16);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // The low byte of the modifier mask is -1 as a byte, so key is 18896 + 1 = 18897.
        key = (char) (18896 - (byte) KeyEvent.getModifierMetaStateMask());
        // getDefaultSize(0, 0) is 0, so start is 4805.
        start = View.getDefaultSize(0, 0) + 4805;
        length = KeyEvent.getDeadChar(0, 0) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) ExpandableListView.getPackedPositionGroup(0L);
        // indexOf on an empty string is -1, so start is 4807.
        start = TextUtils.indexOf("", '0', 0) + 4808;
        length = 2 - Color.green(0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (41097 - TextUtils.getTrimmedLength(""));
        longValue = android.os.Process.getElapsedCpuTime();
        // getElapsedCpuTime() is positive, so start is 4808 + 1 = 4809.
        start = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 4808;
        longValue = ExpandableListView.getPackedPositionForChild(0, 0);
        // The child position packs to a negative value, so the sign term is -1 and length is 3 - 1
        // = 2.
        length = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 3;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        floatValue = AudioTrack.getMaxVolume();
        key = (char) ((floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) - 1);
        // getPackedPositionType(0L) is the group type, 0, so start is 4811.
        start = ExpandableListView.getPackedPositionType(0L) + 4811;
        length = 2 - View.getDefaultSize(0, 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        start = 4813 - TextUtils.getCapsMode("", 0, 0);
        // The same shift appears in key and length. It is 0 for any timeout below 65536 ms, giving
        // length 2.
        length = 2 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        // indexOf on an empty string is -1, so start is 4815.
        start = TextUtils.indexOf("", '0') + 4816;
        // getMirror('0') is 48, so length is 50 - 48 = 2.
        length = 50 - AndroidCharacter.getMirror('0');
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        start = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 4817;
        // getMirror('0') is 48, so length is 48 - 46 = 2.
        length = AndroidCharacter.getMirror('0') - 46;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) TextUtils.getOffsetAfter("", 0);
        longValue = ViewConfiguration.getGlobalActionKeyTimeout();
        // The global-action key timeout is positive, so start is 4818 + 1 = 4819.
        start = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 4818;
        // resolveOpacity(0, 0) returns 0 when both opacities are equal, so length is 2.
        length = 2 - Drawable.resolveOpacity(0, 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        key = (char) (ExpandableListView.getPackedPositionChild(0L) + 1);
        // makeMeasureSpec(0, 0) is 0, so start is 4821.
        start = View.MeasureSpec.makeMeasureSpec(0, 0) + 4821;
        length = Color.green(0) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        longValue = ExpandableListView.getPackedPositionForGroup(0);
        // getPackedPositionForGroup(0) is 0, so key is 45087.
        key = (char) (45087 - (longValue < 0L ? -1 : longValue == 0L ? 0 : 1));
        start = 4823 - Gravity.getAbsoluteGravity(0, 0);
        longValue = ExpandableListView.getPackedPositionForChild(0, 0);
        // The child position packs to a negative value, so length is 3 - 1 = 2.
        length = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 3;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // Color.alpha(0) is 0, so key is 6689.
        key = (char) (6689 - Color.alpha(0));
        // The ranged indexOf on an empty string is -1, so start is 4824 + 1 = 4825.
        start = 4824 - TextUtils.indexOf("", '0', 0, 0);
        longValue = ExpandableListView.getPackedPositionForChild(0, 0);
        length = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 3;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // indexOf with an empty needle returns its start, 0, so key is 10780.
        key = (char) (TextUtils.indexOf("", "", 0) + 10780);
        start = Color.red(0) + 4827;
        length = 2 - View.MeasureSpec.getMode(0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        longValue = ExpandableListView.getPackedPositionForGroup(0);
        key = (char) (longValue < 0L ? -1 : longValue == 0L ? 0 : 1);
        // This is the second entry outside the climbing run. The empty-needle indexOf returns 0,
        // so start is 2757.
        start = TextUtils.indexOf("", "", 0) + 2757;
        // lastIndexOf on an empty string is -1, so length is 2.
        length = 1 - TextUtils.lastIndexOf("", '0', 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // getGidForName("") is -1, so key is 43861.
        key = (char) (android.os.Process.getGidForName("") + 43862);
        // Start is 4829, the last slice of the first set. The second set continues the same run at
        // 4831.
        start = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 4829;
        longValue = SystemClock.elapsedRealtime();
        length = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 1;
        result = new Object[1];
        decryptString(key, start, length, result);
        primaryStrings.add(((String) result[0]).intern());

        // Decoded entries of the second set
        secondaryStrings = new HashSet<>();

        // Window touch slop is far below 256, so start is 4831.
        key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        start = (ViewConfiguration.getWindowTouchSlop() >> 8) + 4831;
        length = TextUtils.getCapsMode("", 0, 0) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        longValue = ViewConfiguration.getGlobalActionKeyTimeout();
        // The global-action key timeout is positive, so key is 20198.
        key = (char) (20199 - (longValue < 0L ? -1 : longValue == 0L ? 0 : 1));
        // getGidForName("") is -1, so start is 4833.
        start = android.os.Process.getGidForName("") + 4834;
        length = 2 - (android.os.Process.myTid() >> 22);
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        // resolveSizeAndState(0, 0, 0) is 0, so key is 20888.
        key = (char) (View.resolveSizeAndState(0, 0, 0) + 20888);
        start = (ViewConfiguration.getLongPressTimeout() >> 16) + 4835;
        length = View.MeasureSpec.getSize(0) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        key = (char) Color.blue(0);
        // The ranged indexOf on an empty string is -1, so start is 4837.
        start = 4836 - TextUtils.indexOf("", '0', 0, 0);
        floatValue = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        key = (char) ExpandableListView.getPackedPositionGroup(0L);
        start = ExpandableListView.getPackedPositionType(0L) + 4839;
        // The priority expression is 0 for every nice value, so length is 2.
        length = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2;
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        longValue = android.os.Process.getElapsedCpuTime();
        // getElapsedCpuTime() is positive, so key is 35305.
        key = (char) ((longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 35304);
        start = (ViewConfiguration.getJumpTapTimeout() >> 16) + 4841;
        length = 2 - TextUtils.getTrimmedLength("");
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        // getDefaultSize(0, 0) is 0, so start is 4843.
        start = 4843 - View.getDefaultSize(0, 0);
        length = TextUtils.lastIndexOf("", '0', 0, 0) + 3;
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        // makeMeasureSpec(0, 0) is 0, so start is 4845.
        start = 4845 - View.MeasureSpec.makeMeasureSpec(0, 0);
        floatValue = PointF.length(0.0F, 0.0F);
        length = 2 - (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1);
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        // getAbsoluteGravity(0, 0) is 0, so key is 31813.
        key = (char) (Gravity.getAbsoluteGravity(0, 0) + 31813);
        start = 4847 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        floatValue = PointF.length(0.0F, 0.0F);
        length = 2 - (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1);
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        floatValue = AudioTrack.getMaxVolume();
        key = (char) (1 - (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1));
        // The low byte of the modifier mask is -1 as a byte, so start is 4850 - 1 = 4849.
        start = (byte) KeyEvent.getModifierMetaStateMask() + 4850;
        longValue = SystemClock.currentThreadTimeMillis();
        length = (longValue < -1L ? -1 : longValue == -1L ? 0 : 1) + 1;
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        key = (char) (TextUtils.indexOf("", "", 0) + 39099);
        floatValue = AudioTrack.getMinVolume();
        // getMinVolume() is 0.0, so start is 4851.
        start = (floatValue > 0.0F ? 1 : floatValue == 0.0F ? 0 : -1) + 4851;
        length = 2 - View.combineMeasuredStates(0, 0);
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        key = (char) Color.alpha(0);
        start = View.resolveSizeAndState(0, 0, 0) + 4853;
        // getElapsedCpuTime() is positive, so length is 1 + 1 = 2.
        longValue = android.os.Process.getElapsedCpuTime();
        length = (longValue < 0L ? -1 : longValue == 0L ? 0 : 1) + 1;
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        key = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
        // The long-press timeout is far below 65536 ms, so start is 4855. This is the last slice,
        // ending at 4857.
        start = 4855 - (ViewConfiguration.getLongPressTimeout() >> 16);
        length = 2 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        result = new Object[1];
        decryptString(key, start, length, result);
        secondaryStrings.add(((String) result[0]).intern());

        // phaseC is still 0 at this point, so next is 115 and offset becomes 115 % 128 = 115.
        int next = phaseC + 115;
        offset = next % 128;
        // 115 is odd, so with phaseC at 0 the throw is not reached. throw null raises
        // NullPointerException. During static initialisation that surfaces as
        // ExceptionInInitializerError, and every later use of the class fails with
        // NoClassDefFoundError.
        if (next % 2 == 0) {
            throw null;
        }
    }

    // Decodes `length` chars of charBuffer starting at startIdx; the result string is stored in out[0].
    private static void decryptString(char seedKey, int startIdx, int length, Object[] out) {
        if (startIdx + length > charBuffer.length) { out[0] = ""; return; }
        // Pass one fills longArray with one value per character; pass two narrows each value to a
        // char. With length 0 no reflective call is made and out[0] becomes an empty string.
        try {
            int check = 2 % 2;
            IndexHolder holder = new IndexHolder();
            long[] longArray = new long[length];
            holder.index = 0;
            Throwable failure;
            // holder.index is advanced only by the reflective call at the end of each round.
            // Nothing else here changes it, so the loop ends only if that call moves the index
            // forward.
            while (true) {
                if (holder.index >= length) {
                    // all values decoded: turn them into chars
                    char[] result = new char[length];
                    holder.index = 0;
                    // The counters are kept in 0..127 by the modulo. Their parity only picks which
                    // branch runs below.
                    int step = counterA + 31;
                    counterB = step % 128;
                    while (true) {
                        int parity = step % 2;
                        if (holder.index >= length) {
                            out[0] = new String(result);
                            return;
                        }
                        int branch = counterA + 55;
                        counterB = branch % 128;
                        if (branch % 2 == 0) {
                            // Narrowing keeps the low 16 bits, e.g. 0x10041 becomes 0x0041, 'A'.
                            result[holder.index] = (char) (int) longArray[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                // Reflected methods are looked up once and then reused from
                                // ReflectionCache under a fixed integer id. Every site using
                                // 997724515 must resolve to the same two-Object-argument method,
                                // or the cached entry will not match.
                                Object method = ReflectionCache.cache.get(997724515);
                                if (method == null) {
                                    Class target = (Class) ReflectionCache.loadClass(1143
                                            - Gravity.getAbsoluteGravity(0, 0), 34 - MotionEvent.axisFromString(""),
                                            (char) (ImageFormat.getBitsPerPixel(0) + 24943));
                                    byte zero = (byte) 0;
                                    // keyBytes starts out null, so it must be filled before the
                                    // first lookup under this id or this line throws.
                                    byte key = (byte) keyBytes[0];
                                    Object[] name = new Object[1];
                                    decodeName(zero, key, zero, name);
                                    method = target.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            int trap = 12 / 0;
                        } else {
                            // Stores the same char as the other branch. The branches differ in how
                            // the lookup arguments are computed.
                            result[holder.index] = (char) (int) longArray[holder.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = holder;
                                args[0] = holder;
                                Object method = ReflectionCache.cache.get(997724515);
                                if (method == null) {
                                    int classId = 1143 - Color.argb(0, 0, 0, 0);
                                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                                    Class target = (Class) ReflectionCache.loadClass(classId,
                                            36
                                            - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1),
                                            (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 24942));
                                    byte zero = (byte) 0;
                                    byte key = (byte) keyBytes[0];
                                    Object[] name = new Object[1];
                                    decodeName(zero, key, zero, name);
                                    method = target.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.cache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                        }
                        step = counterB + 11;
                        counterA = step % 128;
                    }
                    break;
                }
                int slot = holder.index;
                // startIdx + length must stay within charBuffer.
                char encoded = charBuffer[startIdx + holder.index];
                long decodedValue;
                try {
                    Object[] args = {(int) encoded};
                    Object method = ReflectionCache.cache.get(982565968);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(695
                                - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (byte) KeyEvent.getModifierMetaStateMask() + 34,
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 8572));
                        byte zero = (byte) 0;
                        byte key = (byte) zero;
                        Object[] name = new Object[1];
                        decodeName(zero, key, (byte) key, name);
                        method = target.getMethod((String) name[0], int.class);
                        ReflectionCache.cache.put(982565968, method);
                    }
                    // The reflected method must return a non-null Long here, because it is unboxed
                    // straight into a long.
                    decodedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long position = holder.index;
                long currentSeed = seed;
                long mixedValue;
                try {
                    // Combines the first-step value with the shared seed, the character's position
                    // and seedKey, so the same encoded char decodes differently at different
                    // positions.
                    Object[] args = new Object[4];
                    args[3] = (int) seedKey;
                    args[2] = currentSeed;
                    args[1] = position;
                    args[0] = decodedValue;
                    Object method = ReflectionCache.cache.get(-1144030592);
                    if (method == null) {
                        int classId = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 414;
                        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                        Class target = (Class) ReflectionCache.loadClass(classId,
                                (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 35,
                                (char) (32578 - Color.argb(0, 0, 0, 0)));
                        byte zero = (byte) 0;
                        byte key = (byte) (zero + 1);
                        Object[] name = new Object[1];
                        decodeName(zero, key, (byte) (key - 1), name);
                        method = target.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.cache.put(-1144030592, method);
                    }
                    mixedValue = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // slot was captured before the calls above, so the value lands at this character's
                // index even if a call moved holder.index.
                longArray[slot] = mixedValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = holder;
                    args[0] = holder;
                    Object method = ReflectionCache.cache.get(997724515);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.loadClass(1143 - TextUtils.indexOf("", ""),
                                TextUtils.lastIndexOf("", '0') + 36, (char) (Gravity.getAbsoluteGravity(0, 0) + 24942));
                        byte zero = (byte) 0;
                        byte key = (byte) keyBytes[0];
                        Object[] name = new Object[1];
                        decodeName(zero, key, zero, name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.cache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Reflection wraps exceptions thrown by the invoked method. Its cause is rethrown when
            // present, so callers see the original exception.
            Throwable rootCause = failure.getCause();
            if (rootCause != null) {
                throw rootCause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every Throwable, checked or not, leaves through rethrow.
            throw rethrow(undeclared);
        }
    }

    public static HashSet<String> getStringSet() {
        int check = 2 % 2;
        int next = offset + 101;
        int mixed = next % 128;
        phaseC = mixed;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        // Returns the shared static set itself, so changes made by a caller are seen by every
        // later caller.
        HashSet<String> returnVal = primaryStrings;
        mixed += 5;
        // offset is kept in 0..127 and advances on every call.
        offset = mixed % 128;
        int parity = mixed % 2;
        return returnVal;
    }

    static void initCharTable()
    {
        try
        {
            java.nio.CharBuffer table = ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer();
            char[] chars = new char[Math.min(4857, table.remaining())];
            table.get(chars, 0, chars.length);
            charBuffer = chars;
            seed = -1387430256516439320L;
        } catch (Throwable thrown)
        {
            throw rethrow(thrown);
        }
    }

    static void initStatics()
    {
        byte keyArray[] = new byte[]
        {};
        keyBytes = keyArray;
        decodeKey = 214;
    }

    @SuppressWarnings("deprecation")
    private static void decodeName(int keyOffset, byte seed, short lengthFactor, Object[] out)
    {
        int current = seed + 107;
        int keyIndex = 3 - keyOffset * 4;
        byte[] result = new byte[lengthFactor * 3 + 1];
        int pos;
        byte[] keys = keyBytes;
        if (keys == null)
        {
            pos = 0;
            current = -current + result.length;
        } else
        {
            pos = 0;
        }
        while (true)
        {
            int next = pos + 1;
            result[pos] = (byte) current;
            keyIndex++;
            if (next == result.length)
            {
                // High byte 0: each byte becomes one char.
                out[0] = new String(result, 0);
                return;
            }

            current = -keys[keyIndex] + current;
            pos = next;
        }
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
