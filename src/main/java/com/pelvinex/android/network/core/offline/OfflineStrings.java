package com.pelvinex.android.network.core.offline;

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
import java.util.HashMap;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

/**
 * Holds only static state, and all work happens in the static initializer the first time the class
 * is initialized. An exception escaping that block surfaces as ExceptionInInitializerError, and
 * the class stays unusable afterwards.
 */
public final class OfflineStrings {
    private static long baseTime;
    private static char[] charTable;
    private static int cursorStart;
    private static int cursorStep;
    private static int counter;
    private static int modIndex;
    private static HashMap<String, String> hashMap;

    // Decodes the stored strings and fills the table; every framework call below yields a fixed value.
    static {
        // initKeys runs before the four cursor fields are assigned. Any values it leaves in
        // cursorStart, cursorStep, counter or modIndex are overwritten by the assignments that
        // follow.
        initKeys();
        cursorStart = 0;
        cursorStep = 1;
        counter = 0;
        modIndex = 1;
        // initStrings starts from cursorStart 0, cursorStep 1, counter 0 and modIndex 1, because
        // it runs after those resets.
        initStrings();
        // Every entry below follows one pattern: a char and two ints are built from framework
        // calls, passed to decodeChars, and the String is read back from args[0]. If args[0] is
        // left null, the cast yields null and intern() throws NullPointerException. Here
        // resolveOpacity(0, 0), getSize(0) and getTrimmedLength("") are all 0, so the arguments
        // are 0, 94 and 4.
        char ch = (char) Drawable.resolveOpacity(0, 0);
        int index = 94 - View.MeasureSpec.getSize(0);
        int index2 = 4 - TextUtils.getTrimmedLength("");
        Object[] args = new Object[1];
        decodeChars(ch, index, index2, args);
        // key, key2 and key3 are the usual second argument of storeValue. All three are decoded
        // before hashMap exists and before the first storeValue call.
        String key = ((String) args[0]).intern();
        // Right shifts of small configuration values give 0: anything under 256 for >> 8, under
        // 65536 for >> 16, and under 16777216 for >> 24. getMirror('0') returns '0' (48), so the
        // arguments are 0, 34 and 48 - 45 = 3.
        char ch2 = (char) (ViewConfiguration.getTouchSlop() >> 8);
        int index3 = 34 - (ViewConfiguration.getTapTimeout() >> 16);
        int index4 = AndroidCharacter.getMirror('0') - 45;
        Object[] args2 = new Object[1];
        decodeChars(ch2, index3, index4, args2);
        String key2 = ((String) args2[0]).intern();
        // The shift term is 0, so the arguments are 18948, 0 + 1352 = 1352 and 3 - 0 = 3.
        char ch3 = (char) (18948 - (ViewConfiguration.getPressedStateDuration() >> 16));
        int index5 = Drawable.resolveOpacity(0, 0) + 1352;
        int index6 = 3 - View.getDefaultSize(0, 0);
        Object[] args3 = new Object[1];
        decodeChars(ch3, index5, index6, args3);
        String key3 = ((String) args3[0]).intern();
        // hashMap is null until this line, and every storeValue call below comes after it.
        hashMap = new HashMap<>();
        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        // The nested ternary is a signum that yields -1, 0 or 1. getGlobalActionKeyTimeout() is
        // positive, so ch4 = 1 - 1 = 0.
        char ch4 = (char) (1 - (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1));
        int resolveSize = View.resolveSize(0, 0);
        int index7 = (ViewConfiguration.getEdgeSlop() >> 16) + 34;
        Object[] args4 = new Object[1];
        decodeChars(ch4, resolveSize, index7, args4);
        String key4 = ((String) args4[0]).intern();
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        char ch5 = (char) (1 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1));
        int index8 = 37 - TextUtils.getOffsetBefore("", 0);
        long uptimeMillis = SystemClock.uptimeMillis();
        // uptimeMillis() counts from boot and is positive by the time app code runs. The signum is
        // therefore 1, making index9 = 18 - 1 = 17.
        int index9 = 18 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        Object[] args5 = new Object[1];
        decodeChars(ch5, index8, index9, args5);
        // From here on, decodes come in pairs. The first supplies the first storeValue argument
        // and the second supplies the third; the second argument is key, key2 or key3.
        storeValue(key4, key2, ((String) args5[0]).intern());
        float maxVolume = AudioTrack.getMaxVolume();
        // AudioTrack.getMaxVolume() is 1.0f, so ch6 = 1 - 1 = 0.
        char ch6 = (char) ((maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) - 1);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        // getPackedPositionForChild sets the top (type) bit of the long, so the packed value is
        // negative. Its signum is -1, giving index10 = -1 + 55 = 54.
        int index10 = (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1) + 55;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        // elapsedRealtime() is positive, so index11 = 41 - 1 = 40.
        int index11 = 41 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1);
        Object[] args6 = new Object[1];
        decodeChars(ch6, index10, index11, args6);
        String key5 = ((String) args6[0]).intern();
        // TextUtils.indexOf on an empty string returns -1, so ch7 = 9378. keyCodeFromString("")
        // gives KEYCODE_UNKNOWN (0), making index13 = 22.
        char ch7 = (char) (TextUtils.indexOf("", '0', 0) + 9379);
        int index12 = 98 - Drawable.resolveOpacity(0, 0);
        int index13 = KeyEvent.keyCodeFromString("") + 22;
        Object[] args7 = new Object[1];
        decodeChars(ch7, index12, index13, args7);
        storeValue(key5, key, ((String) args7[0]).intern());
        // The (byte) cast keeps only the low 8 bits of the modifier mask before the subtraction.
        char ch8 = (char) (40996 - (byte) KeyEvent.getModifierMetaStateMask());
        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        // Comparing with -1 instead of 0 means a thread time of 0 still gives 1, so index14 is
        // always 120.
        int index14 = (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1) + 119;
        int index15 = Color.blue(0) + 44;
        Object[] args8 = new Object[1];
        decodeChars(ch8, index14, index15, args8);
        String key6 = ((String) args8[0]).intern();
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        char ch9 = (char) (1 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1));
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        // convertQuartSecToDecDegrees(0) is 0.0, so the signum is 0 and index16 = 164.
        int index16 = 164 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
        int index17 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 26;
        Object[] args9 = new Object[1];
        decodeChars(ch9, index16, index17, args9);
        storeValue(key6, key, ((String) args9[0]).intern());
        // lastIndexOf on an empty string returns -1, so ch10 = 62724 - 1 = 62723.
        char ch10 = (char) (TextUtils.lastIndexOf("", '0', 0) + 62724);
        int index18 = Color.alpha(0) + 190;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        int index19 = 33 - (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1);
        Object[] args10 = new Object[1];
        decodeChars(ch10, index18, index19, args10);
        String key7 = ((String) args10[0]).intern();
        char ch11 = (char) (47841 - TextUtils.lastIndexOf("", '0', 0, 0));
        int index20 = 223 - KeyEvent.normalizeMetaState(0);
        int index21 = (ViewConfiguration.getPressedStateDuration() >> 16) + 27;
        Object[] args11 = new Object[1];
        decodeChars(ch11, index20, index21, args11);
        storeValue(key7, key, ((String) args11[0]).intern());
        char ch12 = (char) (25181 - android.os.Process.getGidForName(""));
        long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
        int index22 = (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1) + 249;
        int index23 = 31 - KeyEvent.normalizeMetaState(0);
        Object[] args12 = new Object[1];
        decodeChars(ch12, index22, index23, args12);
        String key8 = ((String) args12[0]).intern();
        char ch13 = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int index24 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 281;
        int index25 = 13 - (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] args13 = new Object[1];
        decodeChars(ch13, index24, index25, args13);
        storeValue(key8, key2, ((String) args13[0]).intern());
        // getPackedPositionType(0L) is the group type 0, so ch14 = 18070.
        char ch14 = (char) (ExpandableListView.getPackedPositionType(0L) + 18070);
        int index26 = View.resolveSize(0, 0) + 294;
        int index27 = (ViewConfiguration.getScrollBarSize() >> 8) + 36;
        Object[] args14 = new Object[1];
        decodeChars(ch14, index26, index27, args14);
        String key9 = ((String) args14[0]).intern();
        char ch15 = (char) (MotionEvent.axisFromString("") + 1);
        int index28 = 330 - TextUtils.getOffsetBefore("", 0);
        int index29 = KeyEvent.getDeadChar(0, 0) + 23;
        Object[] args15 = new Object[1];
        decodeChars(ch15, index28, index29, args15);
        storeValue(key9, key, ((String) args15[0]).intern());
        char ch16 = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 62271);
        float maxVolume1 = AudioTrack.getMaxVolume();
        int index30 = (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1) + 352;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int index31 = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 21;
        Object[] args16 = new Object[1];
        decodeChars(ch16, index30, index31, args16);
        String key10 = ((String) args16[0]).intern();
        char ch17 = (char) TextUtils.getOffsetAfter("", 0);
        int index32 = Drawable.resolveOpacity(0, 0) + 374;
        long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
        int index33 = (globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1) + 19;
        Object[] args17 = new Object[1];
        decodeChars(ch17, index32, index33, args17);
        storeValue(key10, key2, ((String) args17[0]).intern());
        char ch18 = (char) Color.argb(0, 0, 0, 0);
        int index34 = TextUtils.lastIndexOf("", '0') + 395;
        float maxVolume2 = AudioTrack.getMaxVolume();
        int index35 = 38 - (maxVolume2 > 0.0F ? 1 : maxVolume2 == 0.0F ? 0 : -1);
        Object[] args18 = new Object[1];
        decodeChars(ch18, index34, index35, args18);
        String key11 = ((String) args18[0]).intern();
        float length = PointF.length(0.0F, 0.0F);
        char ch19 = (char) (24955 - (length > 0.0F ? 1 : length == 0.0F ? 0 : -1));
        int index36 = KeyEvent.getDeadChar(0, 0) + 431;
        int index37 = 42 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] args19 = new Object[1];
        decodeChars(ch19, index36, index37, args19);
        storeValue(key11, key, ((String) args19[0]).intern());
        char ch20 = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 61650);
        int index38 = ExpandableListView.getPackedPositionType(0L) + 473;
        int index39 = (ViewConfiguration.getLongPressTimeout() >> 16) + 26;
        Object[] args20 = new Object[1];
        decodeChars(ch20, index38, index39, args20);
        String key12 = ((String) args20[0]).intern();
        char ch21 = (char) TextUtils.indexOf("", "");
        long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
        int index40 = 499 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1);
        int index41 = TextUtils.indexOf("", '0', 0, 0) + 38;
        Object[] args21 = new Object[1];
        decodeChars(ch21, index40, index41, args21);
        storeValue(key12, key, ((String) args21[0]).intern());
        // resolveSizeAndState(0, 0, 0) is 0. The drawing cache size is under 2^24, so the >> 24
        // term is 0 and index42 = 536.
        char ch22 = (char) (View.resolveSizeAndState(0, 0, 0) + 36043);
        int index42 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 536;
        int index43 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 60;
        Object[] args22 = new Object[1];
        decodeChars(ch22, index42, index43, args22);
        String key13 = ((String) args22[0]).intern();
        char ch23 = (char) Color.alpha(0);
        int index44 = 596 - View.MeasureSpec.getMode(0);
        int index45 = TextUtils.lastIndexOf("", '0') + 20;
        Object[] args23 = new Object[1];
        decodeChars(ch23, index44, index45, args23);
        storeValue(key13, key, ((String) args23[0]).intern());
        char ch24 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int index46 = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 615;
        int index47 = 18 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        Object[] args24 = new Object[1];
        decodeChars(ch24, index46, index47, args24);
        String key14 = ((String) args24[0]).intern();
        float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        char ch25 = (char) (16419 - (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1));
        int index48 = 633 - View.MeasureSpec.getMode(0);
        int index49 = TextUtils.getCapsMode("", 0, 0) + 13;
        Object[] args25 = new Object[1];
        decodeChars(ch25, index48, index49, args25);
        storeValue(key14, key2, ((String) args25[0]).intern());
        char ch26 = (char) View.getDefaultSize(0, 0);
        int index50 = 646 - ExpandableListView.getPackedPositionGroup(0L);
        int index51 = (ViewConfiguration.getEdgeSlop() >> 16) + 26;
        Object[] args26 = new Object[1];
        decodeChars(ch26, index50, index51, args26);
        String key15 = ((String) args26[0]).intern();
        float complexToFloat = TypedValue.complexToFloat(0);
        char ch27 = (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        int index52 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 672;
        int index53 = Drawable.resolveOpacity(0, 0) + 22;
        Object[] args27 = new Object[1];
        decodeChars(ch27, index52, index53, args27);
        storeValue(key15, key, ((String) args27[0]).intern());
        char ch28 = (char) (ViewConfiguration.getTouchSlop() >> 8);
        int index54 = TextUtils.getOffsetBefore("", 0) + 694;
        int index55 = Color.green(0) + 36;
        Object[] args28 = new Object[1];
        decodeChars(ch28, index54, index55, args28);
        String key16 = ((String) args28[0]).intern();
        char ch29 = (char) (KeyEvent.normalizeMetaState(0) + 5);
        int index56 = TextUtils.indexOf("", "") + 730;
        int index57 = 24 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] args29 = new Object[1];
        decodeChars(ch29, index56, index57, args29);
        storeValue(key16, key, ((String) args29[0]).intern());
        char ch30 = (char) (10919 - (ViewConfiguration.getScrollBarSize() >> 8));
        float length1 = PointF.length(0.0F, 0.0F);
        int index58 = 754 - (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1);
        // getBitsPerPixel(0), the unknown format, is -1, so index59 = 50. key17, key18 and key19
        // are all decoded from the same arguments: 10919, 754 and 50.
        int index59 = ImageFormat.getBitsPerPixel(0) + 51;
        Object[] args30 = new Object[1];
        decodeChars(ch30, index58, index59, args30);
        String key17 = ((String) args30[0]).intern();
        char ch31 = (char) (KeyEvent.getDeadChar(0, 0) + 46341);
        int index60 = KeyEvent.keyCodeFromString("") + 804;
        int index61 = View.MeasureSpec.getSize(0) + 28;
        Object[] args31 = new Object[1];
        decodeChars(ch31, index60, index61, args31);
        storeValue(key17, key2, ((String) args31[0]).intern());
        char ch32 = (char) (10919 - (ViewConfiguration.getScrollBarSize() >> 8));
        int index62 = 754 - Color.alpha(0);
        int index63 = Color.blue(0) + 50;
        Object[] args32 = new Object[1];
        decodeChars(ch32, index62, index63, args32);
        String key18 = ((String) args32[0]).intern();
        float complexToFloat1 = TypedValue.complexToFloat(0);
        char ch33 = (char) (34500 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1));
        int index64 = 831 - TextUtils.indexOf("", '0', 0);
        int index65 = View.MeasureSpec.getMode(0) + 28;
        Object[] args33 = new Object[1];
        decodeChars(ch33, index64, index65, args33);
        storeValue(key18, key, ((String) args33[0]).intern());
        char ch34 = (char) (View.MeasureSpec.getSize(0) + 10919);
        int index66 = 754 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        // 49 - (-1) = 50, matching index59 and index63.
        int index67 = 49 - ImageFormat.getBitsPerPixel(0);
        Object[] args34 = new Object[1];
        decodeChars(ch34, index66, index67, args34);
        String key19 = ((String) args34[0]).intern();
        // TextUtils.indexOf with an empty needle returns the start index 0, so ch35 = 14061.
        // index69 = -1 + 7 = 6. key70 below uses the same three arguments: 14061, 860 and 6.
        char ch35 = (char) (TextUtils.indexOf("", "", 0, 0) + 14061);
        float length2 = PointF.length(0.0F, 0.0F);
        int index68 = 860 - (length2 > 0.0F ? 1 : length2 == 0.0F ? 0 : -1);
        int index69 = TextUtils.lastIndexOf("", '0', 0) + 7;
        Object[] args35 = new Object[1];
        decodeChars(ch35, index68, index69, args35);
        String key20 = ((String) args35[0]).intern();
        char ch36 = (char) View.resolveSizeAndState(0, 0, 0);
        long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
        int index70 = 867 - (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1);
        int index71 = 26 - TextUtils.indexOf("", "", 0, 0);
        Object[] args36 = new Object[1];
        decodeChars(ch36, index70, index71, args36);
        // One of five calls whose second argument is a string decoded just before rather than key,
        // key2 or key3. The others pass key37, key44, key60 and key70.
        storeValue(key19, key20, ((String) args36[0]).intern());
        char ch37 = (char) Color.blue(0);
        int index72 = Color.alpha(0) + 892;
        int index73 = 41 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] args37 = new Object[1];
        decodeChars(ch37, index72, index73, args37);
        String key21 = ((String) args37[0]).intern();
        long zoomControlsTimeout2 = ViewConfiguration.getZoomControlsTimeout();
        char ch38 = (char) ((zoomControlsTimeout2 < 0L ? -1 : zoomControlsTimeout2 == 0L ? 0 : 1) + 111);
        int index74 = 932 - android.os.Process.getGidForName("");
        int index75 = 37 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] args38 = new Object[1];
        decodeChars(ch38, index74, index75, args38);
        storeValue(key21, key, ((String) args38[0]).intern());
        char ch39 = (char) (Gravity.getAbsoluteGravity(0, 0) + 36317);
        int index76 = TextUtils.indexOf("", '0') + 971;
        int index77 = 53 - (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] args39 = new Object[1];
        decodeChars(ch39, index76, index77, args39);
        String key22 = ((String) args39[0]).intern();
        long elapsedRealtime1 = SystemClock.elapsedRealtime();
        char ch40 = (char) ((elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1) - 1);
        int index78 = Gravity.getAbsoluteGravity(0, 0) + 1023;
        int index79 = Color.blue(0) + 48;
        Object[] args40 = new Object[1];
        decodeChars(ch40, index78, index79, args40);
        storeValue(key22, key, ((String) args40[0]).intern());
        char ch41 = (char) ExpandableListView.getPackedPositionType(0L);
        float length3 = PointF.length(0.0F, 0.0F);
        int index80 = (length3 > 0.0F ? 1 : length3 == 0.0F ? 0 : -1) + 1071;
        int index81 = TextUtils.lastIndexOf("", '0', 0) + 40;
        Object[] args41 = new Object[1];
        decodeChars(ch41, index80, index81, args41);
        String key23 = ((String) args41[0]).intern();
        char ch42 = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        long packedPositionForGroup2 = ExpandableListView.getPackedPositionForGroup(0);
        int index82 = (packedPositionForGroup2 < 0L ? -1 : packedPositionForGroup2 == 0L ? 0 : 1) + 1110;
        int index83 = 31 - KeyEvent.normalizeMetaState(0);
        Object[] args42 = new Object[1];
        decodeChars(ch42, index82, index83, args42);
        storeValue(key23, key2, ((String) args42[0]).intern());
        char ch43 = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 39841);
        int index84 = 1141 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        int index85 = 39 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        Object[] args43 = new Object[1];
        decodeChars(ch43, index84, index85, args43);
        String key24 = ((String) args43[0]).intern();
        char ch44 = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 35253);
        float length4 = PointF.length(0.0F, 0.0F);
        int index86 = (length4 > 0.0F ? 1 : length4 == 0.0F ? 0 : -1) + 1179;
        int index87 = 32 - TextUtils.indexOf("", '0', 0);
        Object[] args44 = new Object[1];
        decodeChars(ch44, index86, index87, args44);
        storeValue(key24, key, ((String) args44[0]).intern());
        long elapsedCpuTime1 = android.os.Process.getElapsedCpuTime();
        char ch45 = (char) (1 - (elapsedCpuTime1 < 0L ? -1 : elapsedCpuTime1 == 0L ? 0 : 1));
        // Linux process ids stay below 4194304 (2^22), so myPid() >> 22 is 0 and index88 = 1212.
        // The myTid() >> 22 terms below are 0 for the same reason.
        int index88 = (android.os.Process.myPid() >> 22) + 1212;
        int index89 = TextUtils.getCapsMode("", 0, 0) + 33;
        Object[] args45 = new Object[1];
        decodeChars(ch45, index88, index89, args45);
        String key25 = ((String) args45[0]).intern();
        char ch46 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        int index90 = 1245 - (ViewConfiguration.getScrollBarSize() >> 8);
        int index91 = TextUtils.indexOf("", "", 0) + 36;
        Object[] args46 = new Object[1];
        decodeChars(ch46, index90, index91, args46);
        storeValue(key25, key, ((String) args46[0]).intern());
        long elapsedRealtime2 = SystemClock.elapsedRealtime();
        char ch47 = (char) ((elapsedRealtime2 < 0L ? -1 : elapsedRealtime2 == 0L ? 0 : 1) + 34970);
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000 = -16777216. That makes index92 =
        // 16778497 - 16777216 = 1281.
        int index92 = Color.rgb(0, 0, 0) + 16778497;
        int index93 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 53;
        Object[] args47 = new Object[1];
        decodeChars(ch47, index92, index93, args47);
        String key26 = ((String) args47[0]).intern();
        char ch48 = (char) KeyEvent.getDeadChar(0, 0);
        int index94 = Color.alpha(0) + 1334;
        int index95 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 18;
        Object[] args48 = new Object[1];
        decodeChars(ch48, index94, index95, args48);
        storeValue(key26, key2, ((String) args48[0]).intern());
        // key27, key28 and key29 are each decoded from 34971, 1281 and 53. Each of them is stored
        // with the arguments 518, 1355 and 18, or with 3565, 1373 and 31.
        char ch49 = (char) (ExpandableListView.getPackedPositionType(0L) + 34971);
        long elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos();
        // elapsedRealtimeNanos() is positive, so index96 = 1282 - 1 = 1281.
        int index96 = 1282 - (elapsedRealtimeNanos1 < 0L ? -1 : elapsedRealtimeNanos1 == 0L ? 0 : 1);
        int index97 = TextUtils.indexOf("", "", 0, 0) + 53;
        Object[] args49 = new Object[1];
        decodeChars(ch49, index96, index97, args49);
        String key27 = ((String) args49[0]).intern();
        char ch50 = (char) (518 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        int index98 = View.MeasureSpec.getMode(0) + 1355;
        float minVolume = AudioTrack.getMinVolume();
        int index99 = 18 - (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1);
        Object[] args50 = new Object[1];
        decodeChars(ch50, index98, index99, args50);
        storeValue(key27, key3, ((String) args50[0]).intern());
        char ch51 = (char) (34971 - Drawable.resolveOpacity(0, 0));
        int index100 = 1281 - Color.green(0);
        int index101 = 53 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] args51 = new Object[1];
        decodeChars(ch51, index100, index101, args51);
        String key28 = ((String) args51[0]).intern();
        char ch52 = (char) (518 - View.combineMeasuredStates(0, 0));
        int index102 = TextUtils.getCapsMode("", 0, 0) + 1355;
        int index103 = 18 - TextUtils.getOffsetBefore("", 0);
        Object[] args52 = new Object[1];
        decodeChars(ch52, index102, index103, args52);
        storeValue(key28, key3, ((String) args52[0]).intern());
        char ch53 = (char) (View.resolveSizeAndState(0, 0, 0) + 34971);
        long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
        int index104 = (globalActionKeyTimeout2 < 0L ? -1 : globalActionKeyTimeout2 == 0L ? 0 : 1) + 1280;
        int index105 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 53;
        Object[] args53 = new Object[1];
        decodeChars(ch53, index104, index105, args53);
        String key29 = ((String) args53[0]).intern();
        char ch54 = (char) (3565 - Color.alpha(0));
        int index106 = View.combineMeasuredStates(0, 0) + 1373;
        int index107 = KeyEvent.getDeadChar(0, 0) + 31;
        Object[] args54 = new Object[1];
        decodeChars(ch54, index106, index107, args54);
        storeValue(key29, key, ((String) args54[0]).intern());
        char ch55 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int index108 = android.os.Process.getGidForName("") + 1405;
        int index109 = 65 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] args55 = new Object[1];
        decodeChars(ch55, index108, index109, args55);
        String key30 = ((String) args55[0]).intern();
        char ch56 = (char) KeyEvent.normalizeMetaState(0);
        int index110 = 1469 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        float length5 = PointF.length(0.0F, 0.0F);
        int index111 = (length5 > 0.0F ? 1 : length5 == 0.0F ? 0 : -1) + 22;
        Object[] args56 = new Object[1];
        decodeChars(ch56, index110, index111, args56);
        storeValue(key30, key, ((String) args56[0]).intern());
        float length6 = PointF.length(0.0F, 0.0F);
        char ch57 = (char) (length6 > 0.0F ? 1 : length6 == 0.0F ? 0 : -1);
        int index112 = 1491 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        int index113 = Color.green(0) + 24;
        Object[] args57 = new Object[1];
        decodeChars(ch57, index112, index113, args57);
        String key31 = ((String) args57[0]).intern();
        char ch58 = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        int index114 = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1514;
        int index115 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 27;
        Object[] args58 = new Object[1];
        decodeChars(ch58, index114, index115, args58);
        storeValue(key31, key, ((String) args58[0]).intern());
        char ch59 = (char) KeyEvent.getDeadChar(0, 0);
        int index116 = ExpandableListView.getPackedPositionGroup(0L) + 1542;
        float complexToFraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int index117 = 48 - (complexToFraction2 > 0.0F ? 1 : complexToFraction2 == 0.0F ? 0 : -1);
        Object[] args59 = new Object[1];
        decodeChars(ch59, index116, index117, args59);
        String key32 = ((String) args59[0]).intern();
        char ch60 = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 56612);
        int index118 = Drawable.resolveOpacity(0, 0) + 1590;
        int index119 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 18;
        Object[] args60 = new Object[1];
        decodeChars(ch60, index118, index119, args60);
        storeValue(key32, key2, ((String) args60[0]).intern());
        char ch61 = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int index120 = 1608 - View.MeasureSpec.makeMeasureSpec(0, 0);
        float length7 = PointF.length(0.0F, 0.0F);
        int index121 = (length7 > 0.0F ? 1 : length7 == 0.0F ? 0 : -1) + 47;
        Object[] args61 = new Object[1];
        decodeChars(ch61, index120, index121, args61);
        String key33 = ((String) args61[0]).intern();
        char ch62 = (char) (TextUtils.indexOf("", '0', 0) + 1);
        int index122 = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1655;
        // -16777184 - (-16777216) = 32.
        int index123 = -16777184 - Color.rgb(0, 0, 0);
        Object[] args62 = new Object[1];
        decodeChars(ch62, index122, index123, args62);
        storeValue(key33, key2, ((String) args62[0]).intern());
        char ch63 = (char) View.MeasureSpec.getSize(0);
        int index124 = 1687 - TextUtils.indexOf("", "");
        int index125 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 51;
        Object[] args63 = new Object[1];
        decodeChars(ch63, index124, index125, args63);
        String key34 = ((String) args63[0]).intern();
        char ch64 = (char) (16673 - AndroidCharacter.getMirror('0'));
        int index126 = 1738 - Gravity.getAbsoluteGravity(0, 0);
        double convertQuartSecToDecDegrees1 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int index127 = (convertQuartSecToDecDegrees1 > 0.0 ? 1 : convertQuartSecToDecDegrees1 == 0.0 ? 0 : -1) + 34;
        Object[] args64 = new Object[1];
        decodeChars(ch64, index126, index127, args64);
        storeValue(key34, key2, ((String) args64[0]).intern());
        char ch65 = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        int index128 = 1686 - android.os.Process.getGidForName("");
        int index129 = (ViewConfiguration.getPressedStateDuration() >> 16) + 51;
        Object[] args65 = new Object[1];
        decodeChars(ch65, index128, index129, args65);
        String key35 = ((String) args65[0]).intern();
        char ch66 = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        int index130 = 1771 - MotionEvent.axisFromString("");
        float complexToFloat2 = TypedValue.complexToFloat(0);
        int index131 = (complexToFloat2 > 0.0F ? 1 : complexToFloat2 == 0.0F ? 0 : -1) + 37;
        Object[] args66 = new Object[1];
        decodeChars(ch66, index130, index131, args66);
        storeValue(key35, key3, ((String) args66[0]).intern());
        char ch67 = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        int index132 = KeyEvent.getDeadChar(0, 0) + 1809;
        int index133 = 50 - TextUtils.getOffsetAfter("", 0);
        Object[] args67 = new Object[1];
        decodeChars(ch67, index132, index133, args67);
        String key36 = ((String) args67[0]).intern();
        char ch68 = (char) (View.getDefaultSize(0, 0) + 42929);
        long globalActionKeyTimeout3 = ViewConfiguration.getGlobalActionKeyTimeout();
        int index134 = (globalActionKeyTimeout3 < 0L ? -1 : globalActionKeyTimeout3 == 0L ? 0 : 1) + 1858;
        int index135 = 5 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] args68 = new Object[1];
        decodeChars(ch68, index134, index135, args68);
        String key37 = ((String) args68[0]).intern();
        char ch69 = (char) View.combineMeasuredStates(0, 0);
        int index136 = 1864 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int index137 = 29 - View.MeasureSpec.getMode(0);
        Object[] args69 = new Object[1];
        decodeChars(ch69, index136, index137, args69);
        storeValue(key36, key37, ((String) args69[0]).intern());
        char ch70 = (char) (KeyEvent.keyCodeFromString("") + 12379);
        float complexToFraction3 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int index138 = (complexToFraction3 > 0.0F ? 1 : complexToFraction3 == 0.0F ? 0 : -1) + 1893;
        int index139 = KeyEvent.keyCodeFromString("") + 52;
        Object[] args70 = new Object[1];
        decodeChars(ch70, index138, index139, args70);
        String key38 = ((String) args70[0]).intern();
        char ch71 = (char) TextUtils.indexOf("", "", 0);
        int index140 = 1945 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        int index141 = 16 - View.combineMeasuredStates(0, 0);
        Object[] args71 = new Object[1];
        decodeChars(ch71, index140, index141, args71);
        storeValue(key38, key2, ((String) args71[0]).intern());
        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        char ch72 = (char) (676 - (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1));
        int index142 = Color.alpha(0) + 1961;
        int index143 = 14 - Gravity.getAbsoluteGravity(0, 0);
        Object[] args72 = new Object[1];
        decodeChars(ch72, index142, index143, args72);
        String key39 = ((String) args72[0]).intern();
        float scrollFriction2 = ViewConfiguration.getScrollFriction();
        char ch73 = (char) ((scrollFriction2 > 0.0F ? 1 : scrollFriction2 == 0.0F ? 0 : -1) - 1);
        int index144 = 1974 - TextUtils.indexOf("", '0', 0);
        int index145 = 25 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] args73 = new Object[1];
        decodeChars(ch73, index144, index145, args73);
        storeValue(key39, key2, ((String) args73[0]).intern());
        char ch74 = (char) (20349 - (byte) KeyEvent.getModifierMetaStateMask());
        int index146 = (ViewConfiguration.getEdgeSlop() >> 16) + 2000;
        int index147 = 38 - View.getDefaultSize(0, 0);
        Object[] args74 = new Object[1];
        decodeChars(ch74, index146, index147, args74);
        String key40 = ((String) args74[0]).intern();
        long elapsedRealtime3 = SystemClock.elapsedRealtime();
        char ch75 = (char) (30945 - (elapsedRealtime3 < 0L ? -1 : elapsedRealtime3 == 0L ? 0 : 1));
        int index148 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2038;
        int index149 = Color.alpha(0) + 31;
        Object[] args75 = new Object[1];
        decodeChars(ch75, index148, index149, args75);
        storeValue(key40, key2, ((String) args75[0]).intern());
        char ch76 = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 20350);
        int index150 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 2000;
        int index151 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 38;
        Object[] args76 = new Object[1];
        decodeChars(ch76, index150, index151, args76);
        String key41 = ((String) args76[0]).intern();
        char ch77 = (char) ExpandableListView.getPackedPositionType(0L);
        int index152 = 2069 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int index153 = 31 - TextUtils.getCapsMode("", 0, 0);
        Object[] args77 = new Object[1];
        decodeChars(ch77, index152, index153, args77);
        storeValue(key41, key, ((String) args77[0]).intern());
        char ch78 = (char) (49744 - TextUtils.lastIndexOf("", '0', 0));
        int index154 = 2099 - TextUtils.indexOf("", '0', 0, 0);
        int index155 = TextUtils.getOffsetBefore("", 0) + 41;
        Object[] args78 = new Object[1];
        decodeChars(ch78, index154, index155, args78);
        String key42 = ((String) args78[0]).intern();
        long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
        // The child packed position is negative, so ch79 = 44806 - (-1) = 44807.
        char ch79 = (char) (44806 - (packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1));
        // + binds tighter than >>, so the expression is (priority + 20) >> 6. Thread priorities
        // run from -20 to 19, which maps to 0..39 and shifts to 0. index156 is therefore 2141.
        int index156 = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 2141;
        int index157 = 34 - KeyEvent.keyCodeFromString("");
        Object[] args79 = new Object[1];
        decodeChars(ch79, index156, index157, args79);
        storeValue(key42, key3, ((String) args79[0]).intern());
        char ch80 = (char) ((android.os.Process.myPid() >> 22) + 49745);
        int index158 = TextUtils.lastIndexOf("", '0', 0, 0) + 2101;
        long zoomControlsTimeout3 = ViewConfiguration.getZoomControlsTimeout();
        int index159 = 42 - (zoomControlsTimeout3 < 0L ? -1 : zoomControlsTimeout3 == 0L ? 0 : 1);
        Object[] args80 = new Object[1];
        decodeChars(ch80, index158, index159, args80);
        String key43 = ((String) args80[0]).intern();
        char ch81 = (char) (TextUtils.indexOf("", "", 0) + 14061);
        int index160 = TextUtils.indexOf("", "", 0, 0) + 860;
        int index161 = (byte) KeyEvent.getModifierMetaStateMask() + 7;
        Object[] args81 = new Object[1];
        decodeChars(ch81, index160, index161, args81);
        String key44 = ((String) args81[0]).intern();
        long packedPositionForChild2 = ExpandableListView.getPackedPositionForChild(0, 0);
        // The child packed position has signum -1, so ch82 = -1 - (-1) = 0.
        char ch82 = (char) (-1 - (packedPositionForChild2 < 0L ? -1 : packedPositionForChild2 == 0L ? 0 : 1));
        float maxVolume3 = AudioTrack.getMaxVolume();
        int index162 = (maxVolume3 > 0.0F ? 1 : maxVolume3 == 0.0F ? 0 : -1) + 2174;
        float minVolume1 = AudioTrack.getMinVolume();
        int index163 = 34 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1);
        Object[] args82 = new Object[1];
        decodeChars(ch82, index162, index163, args82);
        storeValue(key43, key44, ((String) args82[0]).intern());
        char ch83 = (char) (android.os.Process.getGidForName("") + 40139);
        long packedPositionForGroup3 = ExpandableListView.getPackedPositionForGroup(0);
        int index164 = 2209 - (packedPositionForGroup3 < 0L ? -1 : packedPositionForGroup3 == 0L ? 0 : 1);
        int index165 = 53 - View.MeasureSpec.makeMeasureSpec(0, 0);
        Object[] args83 = new Object[1];
        decodeChars(ch83, index164, index165, args83);
        String key45 = ((String) args83[0]).intern();
        char ch84 = (char) (34704 - View.resolveSizeAndState(0, 0, 0));
        int index166 = 2261 - MotionEvent.axisFromString("");
        long packedPositionForChild3 = ExpandableListView.getPackedPositionForChild(0, 0);
        // 41 - (-1) = 42.
        int index167 = 41 - (packedPositionForChild3 < 0L ? -1 : packedPositionForChild3 == 0L ? 0 : 1);
        Object[] args84 = new Object[1];
        decodeChars(ch84, index166, index167, args84);
        storeValue(key45, key, ((String) args84[0]).intern());
        char ch85 = (char) View.resolveSizeAndState(0, 0, 0);
        int index168 = 2304 - Color.alpha(0);
        int index169 = 53 - TextUtils.getOffsetBefore("", 0);
        Object[] args85 = new Object[1];
        decodeChars(ch85, index168, index169, args85);
        String key46 = ((String) args85[0]).intern();
        char ch86 = (char) (13554 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        int index170 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 2357;
        int index171 = 41 - KeyEvent.keyCodeFromString("");
        Object[] args86 = new Object[1];
        decodeChars(ch86, index170, index171, args86);
        storeValue(key46, key3, ((String) args86[0]).intern());
        long globalActionKeyTimeout4 = ViewConfiguration.getGlobalActionKeyTimeout();
        char ch87 = (char) (38559 - (globalActionKeyTimeout4 < 0L ? -1 : globalActionKeyTimeout4 == 0L ? 0 : 1));
        int index172 = 2398 - View.MeasureSpec.getSize(0);
        int index173 = View.MeasureSpec.getMode(0) + 51;
        Object[] args87 = new Object[1];
        decodeChars(ch87, index172, index173, args87);
        String key47 = ((String) args87[0]).intern();
        char ch88 = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 30508);
        int index174 = ExpandableListView.getPackedPositionType(0L) + 2449;
        int index175 = 37 - (byte) KeyEvent.getModifierMetaStateMask();
        Object[] args88 = new Object[1];
        decodeChars(ch88, index174, index175, args88);
        storeValue(key47, key2, ((String) args88[0]).intern());
        float maxVolume4 = AudioTrack.getMaxVolume();
        char ch89 = (char) (39500 - (maxVolume4 > 0.0F ? 1 : maxVolume4 == 0.0F ? 0 : -1));
        int index176 = (ViewConfiguration.getTouchSlop() >> 8) + 2487;
        float scrollFriction3 = ViewConfiguration.getScrollFriction();
        int index177 = (scrollFriction3 > 0.0F ? 1 : scrollFriction3 == 0.0F ? 0 : -1) + 42;
        Object[] args89 = new Object[1];
        decodeChars(ch89, index176, index177, args89);
        String key48 = ((String) args89[0]).intern();
        char ch90 = (char) (15298 - TextUtils.indexOf("", '0', 0));
        long zoomControlsTimeout4 = ViewConfiguration.getZoomControlsTimeout();
        int index178 = (zoomControlsTimeout4 < 0L ? -1 : zoomControlsTimeout4 == 0L ? 0 : 1) + 2529;
        int index179 = 26 - Drawable.resolveOpacity(0, 0);
        Object[] args90 = new Object[1];
        decodeChars(ch90, index178, index179, args90);
        storeValue(key48, key2, ((String) args90[0]).intern());
        long currentThreadTimeMillis2 = SystemClock.currentThreadTimeMillis();
        char ch91 = (char) ((currentThreadTimeMillis2 < -1L ? -1 : currentThreadTimeMillis2 == -1L ? 0 : 1) - 1);
        float maxVolume5 = AudioTrack.getMaxVolume();
        int index180 = (maxVolume5 > 0.0F ? 1 : maxVolume5 == 0.0F ? 0 : -1) + 2555;
        // -16777216 + 16777270 = 54.
        int index181 = Color.rgb(0, 0, 0) + 16777270;
        Object[] args91 = new Object[1];
        decodeChars(ch91, index180, index181, args91);
        String key49 = ((String) args91[0]).intern();
        char ch92 = (char) (android.os.Process.myPid() >> 22);
        long uptimeMillis1 = SystemClock.uptimeMillis();
        int index182 = 2611 - (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1);
        int index183 = Gravity.getAbsoluteGravity(0, 0) + 29;
        Object[] args92 = new Object[1];
        decodeChars(ch92, index182, index183, args92);
        storeValue(key49, key3, ((String) args92[0]).intern());
        char ch93 = (char) (14270 - (ViewConfiguration.getTouchSlop() >> 8));
        int index184 = 2639 - TextUtils.indexOf("", "", 0, 0);
        int index185 = (ViewConfiguration.getTapTimeout() >> 16) + 59;
        Object[] args93 = new Object[1];
        decodeChars(ch93, index184, index185, args93);
        String key50 = ((String) args93[0]).intern();
        // -16777216 + 16783819 = 6603.
        char ch94 = (char) (Color.rgb(0, 0, 0) + 16783819);
        int index186 = android.os.Process.getGidForName("") + 2699;
        int index187 = 36 - (android.os.Process.myPid() >> 22);
        Object[] args94 = new Object[1];
        decodeChars(ch94, index186, index187, args94);
        storeValue(key50, key, ((String) args94[0]).intern());
        char ch95 = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 27638);
        int index188 = KeyEvent.getDeadChar(0, 0) + 2734;
        int index189 = TextUtils.getCapsMode("", 0, 0) + 52;
        Object[] args95 = new Object[1];
        decodeChars(ch95, index188, index189, args95);
        String key51 = ((String) args95[0]).intern();
        char ch96 = (char) (60137 - (ViewConfiguration.getTouchSlop() >> 8));
        int index190 = 2785 - ExpandableListView.getPackedPositionChild(0L);
        float length8 = PointF.length(0.0F, 0.0F);
        int index191 = (length8 > 0.0F ? 1 : length8 == 0.0F ? 0 : -1) + 20;
        Object[] args96 = new Object[1];
        decodeChars(ch96, index190, index191, args96);
        storeValue(key51, key2, ((String) args96[0]).intern());
        char ch97 = (char) (51956 - AndroidCharacter.getMirror('0'));
        int index192 = 2806 - TextUtils.getOffsetAfter("", 0);
        int index193 = 78 - View.resolveSize(0, 0);
        Object[] args97 = new Object[1];
        decodeChars(ch97, index192, index193, args97);
        String key52 = ((String) args97[0]).intern();
        // getPackedPositionChild(0L) is -1 for a group position, so ch98 = -1 - (-1) = 0.
        char ch98 = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
        int index194 = MotionEvent.axisFromString("") + 2885;
        int index195 = 46 - View.getDefaultSize(0, 0);
        Object[] args98 = new Object[1];
        decodeChars(ch98, index194, index195, args98);
        storeValue(key52, key2, ((String) args98[0]).intern());
        char ch99 = (char) (Color.alpha(0) + 36284);
        int index196 = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 2930;
        int index197 = Color.red(0) + 79;
        Object[] args99 = new Object[1];
        decodeChars(ch99, index196, index197, args99);
        String key53 = ((String) args99[0]).intern();
        char ch100 = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 28753);
        int index198 = 3009 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int index199 = 39 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        Object[] args100 = new Object[1];
        decodeChars(ch100, index198, index199, args100);
        storeValue(key53, key, ((String) args100[0]).intern());
        char ch101 = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 60874);
        int index200 = 3047 - TextUtils.indexOf("", '0', 0);
        int index201 = 79 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        Object[] args101 = new Object[1];
        decodeChars(ch101, index200, index201, args101);
        String key54 = ((String) args101[0]).intern();
        char ch102 = (char) Color.alpha(0);
        int index202 = TextUtils.lastIndexOf("", '0') + 3128;
        // -16777178 + 16777216 = 38.
        int index203 = -16777178 - Color.rgb(0, 0, 0);
        Object[] args102 = new Object[1];
        decodeChars(ch102, index202, index203, args102);
        storeValue(key54, key3, ((String) args102[0]).intern());
        char ch103 = (char) Color.blue(0);
        int index204 = 3165 - (ViewConfiguration.getLongPressTimeout() >> 16);
        int index205 = 29 - KeyEvent.getDeadChar(0, 0);
        Object[] args103 = new Object[1];
        decodeChars(ch103, index204, index205, args103);
        String key55 = ((String) args103[0]).intern();
        char ch104 = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        int index206 = TextUtils.indexOf("", '0', 0) + 3195;
        int index207 = 20 - View.getDefaultSize(0, 0);
        Object[] args104 = new Object[1];
        decodeChars(ch104, index206, index207, args104);
        storeValue(key55, key, ((String) args104[0]).intern());
        char ch105 = (char) Color.argb(0, 0, 0, 0);
        int index208 = 3164 - TextUtils.lastIndexOf("", '0', 0);
        long currentThreadTimeMillis3 = SystemClock.currentThreadTimeMillis();
        int index209 = (currentThreadTimeMillis3 < -1L ? -1 : currentThreadTimeMillis3 == -1L ? 0 : 1) + 28;
        Object[] args105 = new Object[1];
        decodeChars(ch105, index208, index209, args105);
        String key56 = ((String) args105[0]).intern();
        char ch106 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int index210 = 3213 - (byte) KeyEvent.getModifierMetaStateMask();
        float scrollFriction4 = ViewConfiguration.getScrollFriction();
        int index211 = (scrollFriction4 > 0.0F ? 1 : scrollFriction4 == 0.0F ? 0 : -1) + 21;
        Object[] args106 = new Object[1];
        decodeChars(ch106, index210, index211, args106);
        storeValue(key56, key3, ((String) args106[0]).intern());
        char ch107 = (char) (5669 - ExpandableListView.getPackedPositionType(0L));
        int index212 = 3236 - View.MeasureSpec.getSize(0);
        int index213 = 43 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] args107 = new Object[1];
        decodeChars(ch107, index212, index213, args107);
        String key57 = ((String) args107[0]).intern();
        char ch108 = (char) (19131 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        long globalActionKeyTimeout5 = ViewConfiguration.getGlobalActionKeyTimeout();
        int index214 = (globalActionKeyTimeout5 < 0L ? -1 : globalActionKeyTimeout5 == 0L ? 0 : 1) + 3278;
        int index215 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 15;
        Object[] args108 = new Object[1];
        decodeChars(ch108, index214, index215, args108);
        storeValue(key57, key, ((String) args108[0]).intern());
        char ch109 = (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 5669);
        int index216 = 3236 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        int index217 = 43 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] args109 = new Object[1];
        decodeChars(ch109, index216, index217, args109);
        String key58 = ((String) args109[0]).intern();
        char ch110 = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        int index218 = 3294 - TextUtils.getOffsetBefore("", 0);
        int index219 = 15 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] args110 = new Object[1];
        decodeChars(ch110, index218, index219, args110);
        storeValue(key58, key2, ((String) args110[0]).intern());
        char ch111 = (char) ExpandableListView.getPackedPositionGroup(0L);
        int index220 = 3308 - TextUtils.indexOf("", '0', 0, 0);
        int index221 = android.os.Process.getGidForName("") + 47;
        Object[] args111 = new Object[1];
        decodeChars(ch111, index220, index221, args111);
        String key59 = ((String) args111[0]).intern();
        char ch112 = (char) (MotionEvent.axisFromString("") + 42930);
        int index222 = (ViewConfiguration.getPressedStateDuration() >> 16) + 1859;
        int index223 = TextUtils.getCapsMode("", 0, 0) + 5;
        Object[] args112 = new Object[1];
        decodeChars(ch112, index222, index223, args112);
        String key60 = ((String) args112[0]).intern();
        char ch113 = (char) (17110 - ExpandableListView.getPackedPositionType(0L));
        int index224 = (ViewConfiguration.getEdgeSlop() >> 16) + 3355;
        long elapsedRealtime4 = SystemClock.elapsedRealtime();
        int index225 = 17 - (elapsedRealtime4 < 0L ? -1 : elapsedRealtime4 == 0L ? 0 : 1);
        Object[] args113 = new Object[1];
        decodeChars(ch113, index224, index225, args113);
        storeValue(key59, key60, ((String) args113[0]).intern());
        char ch114 = (char) ExpandableListView.getPackedPositionGroup(0L);
        int index226 = ExpandableListView.getPackedPositionGroup(0L) + 3371;
        int index227 = 62 - View.resolveSizeAndState(0, 0, 0);
        Object[] args114 = new Object[1];
        decodeChars(ch114, index226, index227, args114);
        String key61 = ((String) args114[0]).intern();
        char ch115 = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 19034);
        long zoomControlsTimeout5 = ViewConfiguration.getZoomControlsTimeout();
        int index228 = (zoomControlsTimeout5 < 0L ? -1 : zoomControlsTimeout5 == 0L ? 0 : 1) + 3432;
        int index229 = 35 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] args115 = new Object[1];
        decodeChars(ch115, index228, index229, args115);
        storeValue(key61, key2, ((String) args115[0]).intern());
        char ch116 = (char) KeyEvent.normalizeMetaState(0);
        long currentThreadTimeMillis4 = SystemClock.currentThreadTimeMillis();
        int index230 = 3469 - (currentThreadTimeMillis4 < -1L ? -1 : currentThreadTimeMillis4 == -1L ? 0 : 1);
        int index231 = 33 - TextUtils.getOffsetBefore("", 0);
        Object[] args116 = new Object[1];
        decodeChars(ch116, index230, index231, args116);
        String key62 = ((String) args116[0]).intern();
        char ch117 = (char) (15147 - (ViewConfiguration.getPressedStateDuration() >> 16));
        int index232 = 3501 - TextUtils.getTrimmedLength("");
        int index233 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 23;
        Object[] args117 = new Object[1];
        decodeChars(ch117, index232, index233, args117);
        storeValue(key62, key, ((String) args117[0]).intern());
        char ch118 = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 58731);
        // -16777216 + 16780740 = 3524.
        int index234 = Color.rgb(0, 0, 0) + 16780740;
        int index235 = 52 - TextUtils.lastIndexOf("", '0', 0);
        Object[] args118 = new Object[1];
        decodeChars(ch118, index234, index235, args118);
        String key63 = ((String) args118[0]).intern();
        double convertQuartSecToDecDegrees2 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        char ch119 = (char) (convertQuartSecToDecDegrees2 > 0.0 ? 1 : convertQuartSecToDecDegrees2 == 0.0 ? 0 : -1);
        int index236 = TextUtils.lastIndexOf("", '0') + 3578;
        int index237 = 48 - Color.green(0);
        Object[] args119 = new Object[1];
        decodeChars(ch119, index236, index237, args119);
        storeValue(key63, key, ((String) args119[0]).intern());
        char ch120 = (char) (15646 - (byte) KeyEvent.getModifierMetaStateMask());
        int index238 = (ViewConfiguration.getPressedStateDuration() >> 16) + 3625;
        int index239 = 55 - TextUtils.lastIndexOf("", '0', 0);
        Object[] args120 = new Object[1];
        decodeChars(ch120, index238, index239, args120);
        String key64 = ((String) args120[0]).intern();
        char ch121 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        long globalActionKeyTimeout6 = ViewConfiguration.getGlobalActionKeyTimeout();
        int index240 = 3578 - (globalActionKeyTimeout6 < 0L ? -1 : globalActionKeyTimeout6 == 0L ? 0 : 1);
        int index241 = 48 - TextUtils.getOffsetAfter("", 0);
        Object[] args121 = new Object[1];
        decodeChars(ch121, index240, index241, args121);
        storeValue(key64, key, ((String) args121[0]).intern());
        long packedPositionForChild4 = ExpandableListView.getPackedPositionForChild(0, 0);
        // The child packed position has signum -1, so ch122 = -1 + 1 = 0.
        char ch122 = (char) ((packedPositionForChild4 < 0L ? -1 : packedPositionForChild4 == 0L ? 0 : 1) + 1);
        long packedPositionForGroup4 = ExpandableListView.getPackedPositionForGroup(0);
        int index242 = 3681 - (packedPositionForGroup4 < 0L ? -1 : packedPositionForGroup4 == 0L ? 0 : 1);
        int index243 = 41 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        Object[] args122 = new Object[1];
        decodeChars(ch122, index242, index243, args122);
        String key65 = ((String) args122[0]).intern();
        float scrollFriction5 = ViewConfiguration.getScrollFriction();
        char ch123 = (char) (3723 - (scrollFriction5 > 0.0F ? 1 : scrollFriction5 == 0.0F ? 0 : -1));
        int index244 = 3721 - TextUtils.indexOf("", '0', 0);
        int index245 = 39 - TextUtils.indexOf("", "", 0);
        Object[] args123 = new Object[1];
        decodeChars(ch123, index244, index245, args123);
        storeValue(key65, key, ((String) args123[0]).intern());
        char ch124 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        int index246 = (ViewConfiguration.getWindowTouchSlop() >> 8) + 3761;
        // -16777145 + 16777216 = 71.
        int index247 = -16777145 - Color.rgb(0, 0, 0);
        Object[] args124 = new Object[1];
        decodeChars(ch124, index246, index247, args124);
        String key66 = ((String) args124[0]).intern();
        char ch125 = (char) TextUtils.getOffsetAfter("", 0);
        int index248 = 3832 - TextUtils.getOffsetBefore("", 0);
        int index249 = 54 - (ViewConfiguration.getLongPressTimeout() >> 16);
        Object[] args125 = new Object[1];
        decodeChars(ch125, index248, index249, args125);
        storeValue(key66, key2, ((String) args125[0]).intern());
        char ch126 = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        int index250 = 3886 - KeyEvent.normalizeMetaState(0);
        float complexToFloat3 = TypedValue.complexToFloat(0);
        int index251 = (complexToFloat3 > 0.0F ? 1 : complexToFloat3 == 0.0F ? 0 : -1) + 49;
        Object[] args126 = new Object[1];
        decodeChars(ch126, index250, index251, args126);
        String key67 = ((String) args126[0]).intern();
        char ch127 = (char) (48208 - TextUtils.indexOf("", '0'));
        float minVolume2 = AudioTrack.getMinVolume();
        int index252 = 3935 - (minVolume2 > 0.0F ? 1 : minVolume2 == 0.0F ? 0 : -1);
        long globalActionKeyTimeout7 = ViewConfiguration.getGlobalActionKeyTimeout();
        int index253 = 30 - (globalActionKeyTimeout7 < 0L ? -1 : globalActionKeyTimeout7 == 0L ? 0 : 1);
        Object[] args127 = new Object[1];
        decodeChars(ch127, index252, index253, args127);
        storeValue(key67, key2, ((String) args127[0]).intern());
        char ch128 = (char) Color.alpha(0);
        long elapsedCpuTime2 = android.os.Process.getElapsedCpuTime();
        int index254 = 3887 - (elapsedCpuTime2 < 0L ? -1 : elapsedCpuTime2 == 0L ? 0 : 1);
        int index255 = TextUtils.indexOf("", "", 0) + 49;
        Object[] args128 = new Object[1];
        decodeChars(ch128, index254, index255, args128);
        String key68 = ((String) args128[0]).intern();
        char ch129 = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        float length9 = PointF.length(0.0F, 0.0F);
        int index256 = (length9 > 0.0F ? 1 : length9 == 0.0F ? 0 : -1) + 3964;
        long currentThreadTimeMillis5 = SystemClock.currentThreadTimeMillis();
        int index257 = (currentThreadTimeMillis5 < -1L ? -1 : currentThreadTimeMillis5 == -1L ? 0 : 1) + 31;
        Object[] args129 = new Object[1];
        decodeChars(ch129, index256, index257, args129);
        storeValue(key68, key, ((String) args129[0]).intern());
        char ch130 = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        long packedPositionForGroup5 = ExpandableListView.getPackedPositionForGroup(0);
        int index258 = (packedPositionForGroup5 < 0L ? -1 : packedPositionForGroup5 == 0L ? 0 : 1) + 3886;
        int index259 = View.MeasureSpec.makeMeasureSpec(0, 0) + 49;
        Object[] args130 = new Object[1];
        decodeChars(ch130, index258, index259, args130);
        String key69 = ((String) args130[0]).intern();
        // Color.red(0) is 0 and maxVolume's signum is 1, so the arguments are 14061, 860 and 6,
        // the same as for key20.
        char ch131 = (char) (Color.red(0) + 14061);
        int index260 = TextUtils.lastIndexOf("", '0') + 861;
        float maxVolume6 = AudioTrack.getMaxVolume();
        int index261 = (maxVolume6 > 0.0F ? 1 : maxVolume6 == 0.0F ? 0 : -1) + 5;
        Object[] args131 = new Object[1];
        decodeChars(ch131, index260, index261, args131);
        String key70 = ((String) args131[0]).intern();
        char ch132 = (char) (28053 - KeyEvent.normalizeMetaState(0));
        double convertQuartSecToDecDegrees3 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int index262 = 3996 - (convertQuartSecToDecDegrees3 > 0.0 ? 1 : convertQuartSecToDecDegrees3 == 0.0 ? 0 : -1);
        int index263 = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 32;
        Object[] args132 = new Object[1];
        decodeChars(ch132, index262, index263, args132);
        storeValue(key69, key70, ((String) args132[0]).intern());
        char ch133 = (char) View.combineMeasuredStates(0, 0);
        int index264 = 4028 - (android.os.Process.myTid() >> 22);
        int index265 = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 26;
        Object[] args133 = new Object[1];
        decodeChars(ch133, index264, index265, args133);
        String key71 = ((String) args133[0]).intern();
        char ch134 = (char) (50313 - TextUtils.lastIndexOf("", '0', 0, 0));
        int index266 = 4054 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        int index267 = 24 - (ViewConfiguration.getTouchSlop() >> 8);
        Object[] args134 = new Object[1];
        decodeChars(ch134, index266, index267, args134);
        storeValue(key71, key, ((String) args134[0]).intern());
        char ch135 = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        int index268 = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 4078;
        int index269 = AndroidCharacter.getMirror('0') - 28;
        Object[] args135 = new Object[1];
        decodeChars(ch135, index268, index269, args135);
        String key72 = ((String) args135[0]).intern();
        char ch136 = (char) (34965 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        int index270 = 4097 - TextUtils.lastIndexOf("", '0', 0);
        int index271 = TextUtils.lastIndexOf("", '0') + 33;
        Object[] args136 = new Object[1];
        decodeChars(ch136, index270, index271, args136);
        storeValue(key72, key, ((String) args136[0]).intern());
        long elapsedRealtime5 = SystemClock.elapsedRealtime();
        char ch137 = (char) ((elapsedRealtime5 < 0L ? -1 : elapsedRealtime5 == 0L ? 0 : 1) + 20053);
        int index272 = TextUtils.indexOf("", "", 0) + 4130;
        int index273 = 56 - (KeyEvent.getMaxKeyCode() >> 16);
        Object[] args137 = new Object[1];
        decodeChars(ch137, index272, index273, args137);
        String key73 = ((String) args137[0]).intern();
        // getMirror('0') is 48, so ch138 = 0.
        char ch138 = (char) (48 - AndroidCharacter.getMirror('0'));
        double convertQuartSecToDecDegrees4 = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        int index274 = (convertQuartSecToDecDegrees4 > 0.0 ? 1 : convertQuartSecToDecDegrees4 == 0.0 ? 0 : -1) + 4186;
        long packedPositionForChild5 = ExpandableListView.getPackedPositionForChild(0, 0);
        // The child packed position has signum -1, so index275 = 19 + 1 = 20.
        int index275 = 19 - (packedPositionForChild5 < 0L ? -1 : packedPositionForChild5 == 0L ? 0 : 1);
        Object[] args138 = new Object[1];
        decodeChars(ch138, index274, index275, args138);
        storeValue(key73, key2, ((String) args138[0]).intern());
        char ch139 = (char) (55068 - (ViewConfiguration.getMinimumFlingVelocity() >> 16));
        int index276 = Gravity.getAbsoluteGravity(0, 0) + 4206;
        int index277 = (android.os.Process.myTid() >> 22) + 47;
        Object[] args139 = new Object[1];
        decodeChars(ch139, index276, index277, args139);
        String key74 = ((String) args139[0]).intern();
        char ch140 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        int index278 = 4253 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int index279 = View.combineMeasuredStates(0, 0) + 20;
        Object[] args140 = new Object[1];
        decodeChars(ch140, index278, index279, args140);
        storeValue(key74, key, ((String) args140[0]).intern());
        char ch141 = (char) (55068 - (android.os.Process.myTid() >> 22));
        int index280 = TextUtils.indexOf("", '0', 0) + 4207;
        // -16777216 + 16777263 = 47.
        int index281 = Color.rgb(0, 0, 0) + 16777263;
        Object[] args141 = new Object[1];
        decodeChars(ch141, index280, index281, args141);
        String key75 = ((String) args141[0]).intern();
        char ch142 = (char) (42768 - TextUtils.lastIndexOf("", '0', 0));
        int index282 = (android.os.Process.myTid() >> 22) + 4273;
        int index283 = TextUtils.indexOf("", '0') + 17;
        Object[] args142 = new Object[1];
        decodeChars(ch142, index282, index283, args142);
        storeValue(key75, key3, ((String) args142[0]).intern());
        char ch143 = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 20988);
        int index284 = Gravity.getAbsoluteGravity(0, 0) + 4289;
        long packedPositionForChild6 = ExpandableListView.getPackedPositionForChild(0, 0);
        // The child packed position has signum -1, so index285 = 57 + 1 = 58.
        int index285 = 57 - (packedPositionForChild6 < 0L ? -1 : packedPositionForChild6 == 0L ? 0 : 1);
        Object[] args143 = new Object[1];
        decodeChars(ch143, index284, index285, args143);
        String key76 = ((String) args143[0]).intern();
        char ch144 = (char) (View.resolveSize(0, 0) + 47155);
        int index286 = TextUtils.getOffsetAfter("", 0) + 4347;
        long elapsedRealtime6 = SystemClock.elapsedRealtime();
        int index287 = (elapsedRealtime6 < 0L ? -1 : elapsedRealtime6 == 0L ? 0 : 1) + 47;
        Object[] args144 = new Object[1];
        decodeChars(ch144, index286, index287, args144);
        storeValue(key76, key, ((String) args144[0]).intern());
        char ch145 = (char) (10105 - MotionEvent.axisFromString(""));
        int index288 = View.MeasureSpec.getSize(0) + 4395;
        int index289 = 56 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] args145 = new Object[1];
        decodeChars(ch145, index288, index289, args145);
        String key77 = ((String) args145[0]).intern();
        float maxVolume7 = AudioTrack.getMaxVolume();
        char ch146 = (char) ((maxVolume7 > 0.0F ? 1 : maxVolume7 == 0.0F ? 0 : -1) + 3254);
        int index290 = AndroidCharacter.getMirror('0') + 4403;
        int index291 = 39 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        Object[] args146 = new Object[1];
        decodeChars(ch146, index290, index291, args146);
        storeValue(key77, key, ((String) args146[0]).intern());
        char ch147 = (char) (34136 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        int index292 = TextUtils.indexOf("", "", 0, 0) + 4490;
        float complexToFraction4 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        int index293 = (complexToFraction4 > 0.0F ? 1 : complexToFraction4 == 0.0F ? 0 : -1) + 70;
        Object[] args147 = new Object[1];
        decodeChars(ch147, index292, index293, args147);
        String key78 = ((String) args147[0]).intern();
        long packedPositionForGroup6 = ExpandableListView.getPackedPositionForGroup(0);
        char ch148 = (char) ((packedPositionForGroup6 < 0L ? -1 : packedPositionForGroup6 == 0L ? 0 : 1) + 58737);
        int index294 = (android.os.Process.myTid() >> 22) + 4560;
        int index295 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 51;
        Object[] args148 = new Object[1];
        decodeChars(ch148, index294, index295, args148);
        storeValue(key78, key, ((String) args148[0]).intern());
        char ch149 = (char) View.getDefaultSize(0, 0);
        int index296 = TextUtils.getOffsetBefore("", 0) + 4611;
        int index297 = 31 - TextUtils.getOffsetAfter("", 0);
        Object[] args149 = new Object[1];
        decodeChars(ch149, index296, index297, args149);
        String key79 = ((String) args149[0]).intern();
        char ch150 = (char) (42797 - KeyEvent.normalizeMetaState(0));
        int index298 = 4642 - View.MeasureSpec.getMode(0);
        int index299 = TextUtils.lastIndexOf("", '0') + 47;
        Object[] args150 = new Object[1];
        decodeChars(ch150, index298, index299, args150);
        storeValue(key79, key2, ((String) args150[0]).intern());
        char ch151 = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        int index300 = (ViewConfiguration.getJumpTapTimeout() >> 16) + 4688;
        long globalActionKeyTimeout8 = ViewConfiguration.getGlobalActionKeyTimeout();
        int index301 = (globalActionKeyTimeout8 < 0L ? -1 : globalActionKeyTimeout8 == 0L ? 0 : 1) + 39;
        Object[] args151 = new Object[1];
        decodeChars(ch151, index300, index301, args151);
        String key80 = ((String) args151[0]).intern();
        char ch152 = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        int index302 = 4728 - TextUtils.indexOf("", "");
        long elapsedRealtime7 = SystemClock.elapsedRealtime();
        int index303 = (elapsedRealtime7 < 0L ? -1 : elapsedRealtime7 == 0L ? 0 : 1) + 44;
        Object[] args152 = new Object[1];
        decodeChars(ch152, index302, index303, args152);
        storeValue(key80, key, ((String) args152[0]).intern());
        char ch153 = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        int index304 = (ViewConfiguration.getFadingEdgeLength() >> 16) + 4773;
        int index305 = 26 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] args153 = new Object[1];
        decodeChars(ch153, index304, index305, args153);
        String key81 = ((String) args153[0]).intern();
        char ch154 = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        float length10 = PointF.length(0.0F, 0.0F);
        int index306 = 4799 - (length10 > 0.0F ? 1 : length10 == 0.0F ? 0 : -1);
        int index307 = ExpandableListView.getPackedPositionType(0L) + 41;
        Object[] args154 = new Object[1];
        decodeChars(ch154, index306, index307, args154);
        storeValue(key81, key, ((String) args154[0]).intern());
        char ch155 = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        int index308 = 4840 - View.resolveSize(0, 0);
        int index309 = 47 - KeyEvent.normalizeMetaState(0);
        Object[] args155 = new Object[1];
        decodeChars(ch155, index308, index309, args155);
        String key82 = ((String) args155[0]).intern();
        char ch156 = (char) (25648 - (KeyEvent.getMaxKeyCode() >> 16));
        int index310 = TextUtils.indexOf("", '0', 0) + 4888;
        int index311 = TextUtils.getCapsMode("", 0, 0) + 49;
        Object[] args156 = new Object[1];
        decodeChars(ch156, index310, index311, args156);
        storeValue(key82, key, ((String) args156[0]).intern());
        char ch157 = (char) (TextUtils.indexOf("", '0') + 54664);
        int index312 = 4936 - Drawable.resolveOpacity(0, 0);
        int index313 = 40 - Color.green(0);
        Object[] args157 = new Object[1];
        decodeChars(ch157, index312, index313, args157);
        String key83 = ((String) args157[0]).intern();
        char ch158 = (char) ((android.os.Process.myPid() >> 22) + 15280);
        int index314 = 4975 - ImageFormat.getBitsPerPixel(0);
        int index315 = Color.blue(0) + 30;
        Object[] args158 = new Object[1];
        decodeChars(ch158, index314, index315, args158);
        storeValue(key83, key2, ((String) args158[0]).intern());
        // modIndex stays within 0..127 only while counter + 105 is non-negative. A negative sum
        // leaves a negative remainder.
        int next = counter + 105;
        modIndex = next % 128;
        int parity = next % 2;
    }

    private static final byte[] nameSeed = null;
    private static long decodeKey;
    private static char[] encodedChars;
    private static int decodeSeed;
    private static int decodeState;
    private static int branchSeed;
    private static int branchState;

    private static void storeValue(String name, String prefix, String value) {
        int zero = 2 % 2;
        // A repeated prefix and name pair overwrites the value stored before.
        hashMap.put(prefix + name, value);
        int next = branchSeed + 3;
        // Keeps branchState in 0..127 while branchSeed is non-negative; for example, 126 + 3 = 129
        // gives 1.
        branchState = next % 128;
        if (next % 2 == 0) {
            int fault = 94 / 0;
        }
    }

    public static String lookupValue(String name, String prefix) {
        int zero = 2 % 2;
        // Returns null when nothing was stored under this prefix and name.
        String value = hashMap.get(prefix + name);
        int next = branchState + 45;
        branchSeed = next % 128;
        int parity = next % 2;
        return value;
    }

    /**
     * Decodes {@code length} characters of the encoded table, starting at {@code offset}, with the
     * given key and stores the resulting string in {@code out[0]}. The arithmetic is done by helper
     * methods that are resolved by reflection and cached.
     */
    private static void decodeChars(char key, int offset, int length, Object[] out) {
        if (encodedChars == null || encodedChars.length == 0) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // The shared index is advanced only by the reflective call cached under 997724515,
            // which receives it as both arguments. Each loop ends only because that call moves the
            // index forward.
            IndexHolder position = new IndexHolder();
            // Every position is first decoded into a long, and only the second pass narrows the
            // values to chars. A length of zero skips both passes and stores an empty string
            // without reading the table.
            long[] decoded = new long[length];
            position.index = 0;
            Throwable failure;
            while (true) {
                if (position.index >= length) {
                    char[] chars = new char[length];
                    // Resets the shared index so the second pass starts again at the first slot.
                    position.index = 0;
                    int next = decodeSeed + 109;
                    decodeState = next % 128;
                    if (next % 2 == 0) {
                        int filler = 3 % 4;
                    }
                    while (true) {
                        if (position.index >= length) {
                            out[0] = new String(chars);
                            return;
                        }
                        int step = decodeSeed + 67;
                        decodeState = step % 128;
                        if (step % 2 == 0) {
                            chars[position.index] = (char) (int) decoded[position.index];
                            try {
                                Object[] args = new Object[2];
                                args[1] = position;
                                args[0] = position;
                                Object method = ReflectionCache.methodCache.get(997724515);
                                if (method == null) {
                                    // This site, and the ones at 109 and 185, share cache key
                                    // 997724515. Whichever runs first supplies the method that all
                                    // three reuse.
                                    Class target = (Class) ReflectionCache.resolveClass(1143 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                            ExpandableListView.getPackedPositionGroup(0L) + 35,
                                            (char) (TextUtils.indexOf("", '0', 0) + 24943));
                                    byte first = (byte) (nameSeed[2] - 1);
                                    byte second = (byte) first;
                                    Object[] nameOut = new Object[1];
                                    decodeString(first, second, (byte) second, nameOut);
                                    method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(997724515, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break;
                            }
                            ((Object) null).hashCode();
                            throw null;
                        }
                        // The cast keeps only the low 16 bits, so a decoded value of 65601 becomes
                        // char 65.
                        chars[position.index] = (char) (int) decoded[position.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = position;
                            args[0] = position;
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                long uptimeMillis = SystemClock.uptimeMillis();
                                Class target = (Class) ReflectionCache.resolveClass((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)
                                        + 1142, 36 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1),
                                        (char) (Color.blue(0) + 24942));
                                byte first = (byte) (nameSeed[2] - 1);
                                byte second = (byte) first;
                                Object[] nameOut = new Object[1];
                                decodeString(first, second, (byte) second, nameOut);
                                method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int next = decodeState + 85;
                decodeSeed = next % 128;
                int parity = next % 2;
                int slot = position.index;
                // offset + length must not run past the end of encodedChars. Otherwise the array
                // access throws, and the outer catch passes that to rethrow.
                char encoded = OfflineStrings.encodedChars[offset + position.index];
                long mixed;
                try {
                    // The char is widened to int so that the boxed argument matches the int.class
                    // parameter looked up below.
                    Object[] args = {(int) encoded};
                    Object method = ReflectionCache.methodCache.get(982565968);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass((ViewConfiguration.getScrollBarSize() >> 8) + 695, 33 - Color.blue(0),
                                (char) (ExpandableListView.getPackedPositionGroup(0L) + 8571));
                        byte first = (byte) (nameSeed[2] - 1);
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeString(first, second, (byte) (second | 6), nameOut);
                        method = target.getMethod((String) nameOut[0], int.class);
                        ReflectionCache.methodCache.put(982565968, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long index = position.index;
                long keyValue = OfflineStrings.decodeKey;
                long result;
                try {
                    // The argument order (mixed, index, key value, key) must match the long, long,
                    // long, int parameter list passed to getMethod.
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = keyValue;
                    args[1] = index;
                    args[0] = mixed;
                    Object method = ReflectionCache.methodCache.get(-1144030592);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass(414 - (ViewConfiguration.getJumpTapTimeout() >> 16),
                                TextUtils.lastIndexOf("", '0') + 36,
                                (char) (32578 - View.MeasureSpec.makeMeasureSpec(0, 0)));
                        byte[] seed = nameSeed;
                        byte first = (byte) (seed[2] - 1);
                        byte third = (byte) -seed[1];
                        Object[] nameOut = new Object[1];
                        decodeString(first, (byte) first, third, nameOut);
                        method = target.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                        ReflectionCache.methodCache.put(-1144030592, method);
                    }
                    result = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                // Writes to the slot captured before the advancing call, because position.index
                // changes only after this store.
                decoded[slot] = result;
                try {
                    Object[] args = new Object[2];
                    args[1] = position;
                    args[0] = position;
                    Object method = ReflectionCache.methodCache.get(997724515);
                    if (method == null) {
                        Class target = (Class) ReflectionCache.resolveClass(1143 - ExpandableListView.getPackedPositionType(0L),
                                (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 35,
                                (char) (24942 - TextUtils.getTrimmedLength("")));
                        byte first = (byte) (nameSeed[2] - 1);
                        byte second = (byte) first;
                        Object[] nameOut = new Object[1];
                        decodeString(first, second, (byte) second, nameOut);
                        method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    // The only path that continues the first pass. Any failure falls through to
                    // the break below.
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps an exception thrown by the helper, so the cause is thrown when
            // present. Callers then see the helper's own exception rather than the reflective
            // wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable error) {
            throw rethrow(error);
        }
    }

    private static int keyOffset;
    private static byte[] keyBytes;

    // Fills the character table from the packed string data.
    static void initStrings() {
        String base;
        try {
            base = "";
            java.nio.CharBuffer tableBuffer = ByteBuffer.wrap(base.getBytes("ISO-8859-1")).asCharBuffer();
            char[] table = new char[Math.min(5006, tableBuffer.remaining())];
            tableBuffer.get(table, 0, table.length);
            OfflineStrings.charTable = table;
            OfflineStrings.baseTime = -5558494198791560097L;
        }
        catch(Throwable destination) {
            throw OfflineStrings.rethrow(destination);
        }
    }

    // Rebuilds a string from the key bytes, each step subtracting the next key byte.
    private static void decodeString(short offset, short len, int seed, Object[] output) {
        int val4 = 113 - seed;
        int len16 = len * 4;
        int offset4 = 4 - offset * 4;
        byte[] buf = keyBytes;
        byte[] resultBytes = new byte[1 - len16];
        int idx = 0 - len16;
        int i = 0;
        if(buf == null) {
            int nextOffset = offset4 + 1;
            val4 = -offset4 + idx;
            offset4 = nextOffset;
        }

        while(true) {
            resultBytes[i] = ((byte)val4);
            int nextIndex = i + 1;
            if(i == idx) {
                output[0] = new String(resultBytes, 0);
                return;
            }

            byte keyByte = buf[offset4];
            ++offset4;
            i = nextIndex;
            val4 = -keyByte + val4;
        }
    }

    static void initKeys() {
        OfflineStrings.keyBytes = (new byte[]{});
        OfflineStrings.keyOffset = 11;
    }

    // Throws a checked throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
