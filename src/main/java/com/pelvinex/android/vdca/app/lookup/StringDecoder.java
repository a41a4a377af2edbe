package com.pelvinex.android.vdca.app.lookup;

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
import java.util.Map;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

/**
 * Builds a fixed set of string pairs once, when the class is first initialized, and never rebuilds
 * it. All of the work happens in the static initializer.
 */
public final class StringDecoder {

    /**
     * Stays null until initBytes runs at the top of the static initializer, so no decode call may
     * come before that point.
     */
    private static byte[] data = null;

    private static int keyBase = 0;

    private static char[] chars;

    private static long seed;

    private static int stateDec;

    private static int stateNaN;

    private static int counter;

    private static int stateInf;

    /**
     * Assigned exactly once, at the very end of the static initializer, so readers only ever see
     * it fully built. If any earlier step throws, class initialization fails with
     * ExceptionInInitializerError, and every later use of the class fails with
     * NoClassDefFoundError rather than seeing a partial map.
     */
    private static final Map<String, String> cache;

    static {
        // Order matters here. The byte data is loaded first, then the four state fields get their
        // starting values, and initKeys runs last. Every decode call below therefore sees data
        // set, the state fields set and the keys initialized. A decode call moved above the
        // initKeys call would run while data may still be null.
        initBytes();
        // Starting values for the decoder state. The check at the end of this initializer reads
        // stateInf again, and with stateInf still at 1 that check skips its throwing branch.
        stateDec = 0;
        stateNaN = 1;
        counter = 0;
        stateInf = 1;
        initKeys();
        // Each entry is a decoded key and a decoded value.
        Pair[] pairs = new Pair[184];
        // Each of the 184 blocks below decodes one key and then one value and stores them in the
        // next slot, from pairs[0] to pairs[183]. Every slot must be filled, because mapOf reads
        // each element and a null left in the array fails with NullPointerException.
        char ch;
        int offset;
        int length;
        // The long, float and double locals are only ever passed through a three-way compare that
        // yields -1, 0 or 1. Only that sign feeds an argument, never the raw value.
        long timing;
        // A NaN would compare neither greater than nor equal to zero and yield -1. None of the
        // float sources used here returns NaN.
        float level;
        double degrees;
        Object[] out;
        String key;

        // Every decode call here takes a char, a start offset and a length. The platform calls are
        // all made with empty or zero inputs, or read fixed defaults, so each argument works out
        // to a fixed number. For this first key, argb(0, 0, 0, 0) is 0, so ch is 0.
        ch = (char) Color.argb(0, 0, 0, 0);
        // Any timeout below 65536 ms shifted right by 16 is 0, so offset is 0. Every "value >> 16"
        // term on a ViewConfiguration default relies on that default staying below 2^16. Otherwise
        // the argument it feeds changes.
        offset = ViewConfiguration.getDoubleTapTimeout() >> 16;
        // ImageFormat.getBitsPerPixel returns -1 for format 0, the unknown format, so length is 2
        // - (-1) = 3. Every decode call in this initializer ends up with length 3.
        length = 2 - ImageFormat.getBitsPerPixel(0);
        // A fresh one-element array per call means out[0] can only hold this call's result. If
        // decode stored nothing, out[0] would be null and intern would throw, instead of the
        // previous string being reused silently.
        out = new Object[1];
        // decode must leave a non-null String in out[0]. Anything else fails the cast below with
        // ClassCastException, and null fails on intern with NullPointerException.
        decode(ch, offset, length, out);
        // Interning puts the decoded text into the JVM string pool, so equal keys or values
        // anywhere in this initializer share one instance.
        key = ((String) out[0]).intern();
        // The low eight bits of the modifier meta-state mask are all set, so the byte cast gives
        // -1 and ch is 28088 - (-1) = 28089. The same cast gives length (byte) mask + 4 = 3 in
        // later blocks.
        ch = (char) (28088 - (byte) KeyEvent.getModifierMetaStateMask());
        timing = ViewConfiguration.getZoomControlsTimeout();
        // This compare acts as a signum. The zoom-controls timeout is positive, so it yields 1 and
        // offset is 3, which is the first key's offset 0 plus its length 3.
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        // keyCodeFromString("") returns KEYCODE_UNKNOWN, which is 0, so length is 3.
        length = KeyEvent.keyCodeFromString("") + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        // One pair's key and value are decoded with adjacent offsets, key first. Here the key uses
        // offset 0 and the value offset 3, and the next pair's key uses offset 6.
        pairs[0] = TuplesKt.to(key, ((String) out[0]).intern());

        // Across the whole initializer each offset is the previous offset plus 3, from 0 for the
        // first key to 1101 for the last value. That gives 368 calls in all. Each call's arguments
        // are computed on their own, so changing one block does not move its neighbours.
        ch = (char) Color.blue(0);
        // With getBitsPerPixel(0) at -1, offset is 5 + 1 = 6.
        offset = 5 - ImageFormat.getBitsPerPixel(0);
        length = 3 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) View.resolveSize(0, 0);
        // getPackedPositionGroup(0L) is 0, so offset is 9.
        offset = 9 - ExpandableListView.getPackedPositionGroup(0L);
        // The window touch slop is below 256, so shifting it right by 8 gives 0 and length is 3.
        // Every ">> 8" term on a ViewConfiguration value relies on the value staying below 2^8.
        length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[1] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) TextUtils.getCapsMode("", 0, 0);
        // getMaxKeyCode is a few hundred, below 65536, so the shift gives 0 and offset is 12.
        offset = 12 - (KeyEvent.getMaxKeyCode() >> 16);
        length = 3 - View.resolveSize(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // The same mask byte of -1 gives ch = -1 - (-1) = 0.
        ch = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        offset = 15 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        length = 3 - (ViewConfiguration.getTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[2] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) TextUtils.getTrimmedLength("");
        // Color.rgb(0, 0, 0) is opaque black, 0xFF000000, which as an int is -16777216. So offset
        // is -16777198 + 16777216 = 18. Every Color.rgb(0, 0, 0) term in this initializer works
        // the same way.
        offset = -16777198 - Color.rgb(0, 0, 0);
        // Searching an empty text for an empty string finds it at 0, so length is 3.
        length = TextUtils.indexOf("", "") + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        // The global-actions key timeout is positive, its signum is 1, and ch is 1 - 1 = 0.
        ch = (char) (1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 21;
        // getGidForName returns -1 when no group has that name, as for the empty string, so length
        // is 2 + 1 = 3.
        length = 2 - android.os.Process.getGidForName("");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[3] = TuplesKt.to(key, ((String) out[0]).intern());

        // A search on an empty text finds nothing and returns -1, so ch is -1 - (-1) = 0.
        ch = (char) (-1 - TextUtils.lastIndexOf("", '0', 0, 0));
        level = ViewConfiguration.getScrollFriction();
        // Scroll friction is a positive float, so the signum is 1 and offset is 25 - 1 = 24.
        offset = 25 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        // getAbsoluteGravity(0, 0) is 0, as no gravity bits are set, so length is 3.
        length = Gravity.getAbsoluteGravity(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // indexOf('0') on an empty text is -1, so ch is 61180 - 1 = 61179.
        ch = (char) (TextUtils.indexOf("", '0') + 61180);
        // normalizeMetaState(0) is 0, so offset is 27.
        offset = KeyEvent.normalizeMetaState(0) + 27;
        length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[4] = TuplesKt.to(key, ((String) out[0]).intern());

        // Process and thread IDs stay below 2^22, the kernel's upper pid limit, so shifting right
        // by 22 gives 0 and ch is 0. Every myPid() >> 22 or myTid() >> 22 term relies on that
        // limit.
        ch = (char) (android.os.Process.myTid() >> 22);
        offset = (KeyEvent.getMaxKeyCode() >> 16) + 30;
        length = 3 - Color.blue(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.lastIndexOf("", '0') + 1);
        // elapsedRealtimeNanos counts time since boot and is positive on a running device, so its
        // signum is 1 and offset is 33.
        timing = SystemClock.elapsedRealtimeNanos();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 32;
        length = 3 - TextUtils.getTrimmedLength("");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[5] = TuplesKt.to(key, ((String) out[0]).intern());

        // keyCodeFromString("") is 0, so ch is 0.
        ch = (char) KeyEvent.keyCodeFromString("");
        // lastIndexOf on an empty text is -1, so offset is 35 + 1 = 36.
        offset = 35 - TextUtils.lastIndexOf("", '0', 0);
        length = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.elapsedRealtimeNanos();
        // A signum of 1 minus 1 gives ch 0.
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = (ViewConfiguration.getTouchSlop() >> 8) + 39;
        // makeMeasureSpec(0, 0) is 0, size 0 with the unspecified mode, so length is 3.
        length = View.MeasureSpec.makeMeasureSpec(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[6] = TuplesKt.to(key, ((String) out[0]).intern());

        // Color.green(0) is 0, as are red, blue and alpha of 0 wherever they appear.
        ch = (char) Color.green(0);
        offset = 42 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        level = ViewConfiguration.getScrollFriction();
        // The friction signum is 1, so length is 1 + 2 = 3.
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 22880);
        // Thread priorities run from -20 to 19, so priority + 20 lies in 0..39 and shifting right
        // by 6 gives 0. Addition binds tighter than the shift, so this reads (priority + 20) >> 6
        // and offset is 45.
        offset = 45 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        length = View.resolveSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[7] = TuplesKt.to(key, ((String) out[0]).intern());

        // getMirror returns '0' unchanged because the digit has no mirror form, so ch is 48 +
        // 15204 = 15252.
        ch = (char) (AndroidCharacter.getMirror('0') + 15204);
        // getGidForName("") is -1, so offset is 47 + 1 = 48.
        offset = 47 - android.os.Process.getGidForName("");
        // length is -1 + 4 = 3.
        length = android.os.Process.getGidForName("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // getDefaultSize(0, 0) is 0 because a zero spec has the unspecified mode and returns the
        // size 0.
        ch = (char) View.getDefaultSize(0, 0);
        offset = android.os.Process.getGidForName("") + 52;
        length = 3 - Color.alpha(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[8] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 18754);
        offset = 54 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        // indexOf over the empty range 0..0 returns -1, so length is 3.
        length = TextUtils.indexOf("", '0', 0, 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // getPackedPositionType(0L) is 0, the group type, because the top bit of 0L is clear. So
        // ch is 49207.
        ch = (char) (49207 - ExpandableListView.getPackedPositionType(0L));
        offset = 57 - Color.alpha(0);
        length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[9] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 56724);
        offset = 60 - Color.alpha(0);
        length = 3 - TextUtils.getOffsetAfter("", 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // getPackedPositionForGroup(0) packs group 0 into 0L, so its signum is 0 and ch is 10599.
        timing = ExpandableListView.getPackedPositionForGroup(0);
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 10599);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 62;
        // PointF.length(0, 0) is 0.0, so the signum is 0 and length is 3.
        level = PointF.length(0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[10] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.resolveSize(0, 0);
        // combineMeasuredStates(0, 0) is 0, so offset is 66.
        offset = View.combineMeasuredStates(0, 0) + 66;
        length = 3 - (ViewConfiguration.getTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (3931 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
        offset = 68 - TextUtils.lastIndexOf("", '0', 0);
        length = 3 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[11] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        offset = (KeyEvent.getMaxKeyCode() >> 16) + 72;
        length = 3 - (ViewConfiguration.getLongPressTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // complexToFloat(0) is 0.0, so the signum is 0 and ch is 23194.
        level = TypedValue.complexToFloat(0);
        ch = (char) (23194 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        offset = TextUtils.lastIndexOf("", '0', 0, 0) + 76;
        // AudioTrack.getMinVolume is 0.0, so the signum is 0 and length is 3. getMaxVolume is 1.0,
        // so its signum is 1 wherever it is used.
        level = AudioTrack.getMinVolume();
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[12] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (51556 - ExpandableListView.getPackedPositionType(0L));
        offset = TextUtils.indexOf("", "") + 78;
        length = 3 - View.combineMeasuredStates(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.elapsedRealtime();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        timing = SystemClock.elapsedRealtimeNanos();
        offset = 82 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        level = AudioTrack.getMinVolume();
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[13] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) Color.argb(0, 0, 0, 0);
        offset = 84 - Color.red(0);
        length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // getDeadChar(0, 0) returns 0 because no accent combination exists, so ch is 0.
        ch = (char) KeyEvent.getDeadChar(0, 0);
        // resolveSizeAndState(0, 0, 0) under the unspecified mode returns the size 0, so offset is
        // 87.
        offset = View.resolveSizeAndState(0, 0, 0) + 87;
        length = android.os.Process.getGidForName("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[14] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) TextUtils.getCapsMode("", 0, 0);
        offset = 90 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((android.os.Process.getThreadPriority(0) + 20 >> 6) + 17251);
        offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 93;
        length = View.resolveSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[15] = TuplesKt.to(key, ((String) out[0]).intern());

        // getOffsetAfter on an empty text stays at 0, so ch is 4301.
        ch = (char) (4301 - TextUtils.getOffsetAfter("", 0));
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 96;
        length = 3 - (ViewConfiguration.getEdgeSlop() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ImageFormat.getBitsPerPixel(0) + 27440);
        offset = 99 - (ViewConfiguration.getScrollBarSize() >> 8);
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[16] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.resolveSizeAndState(0, 0, 0);
        offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 102;
        length = 3 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) Color.blue(0);
        offset = TextUtils.getTrimmedLength("") + 105;
        length = 3 - Color.argb(0, 0, 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[17] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (42043 - (ViewConfiguration.getJumpTapTimeout() >> 16));
        level = PointF.length(0.0F, 0.0F);
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 108;
        timing = SystemClock.elapsedRealtime();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) KeyEvent.keyCodeFromString("");
        offset = 111 - KeyEvent.getDeadChar(0, 0);
        length = TextUtils.lastIndexOf("", '0') + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[18] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ImageFormat.getBitsPerPixel(0) + 1);
        offset = TextUtils.lastIndexOf("", '0', 0) + 115;
        length = 3 - ExpandableListView.getPackedPositionGroup(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (3026 - Color.red(0));
        // The byte cast of the meta-state mask is -1, so offset is 117.
        offset = (byte) KeyEvent.getModifierMetaStateMask() + 118;
        length = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[19] = TuplesKt.to(key, ((String) out[0]).intern());

        // getMirror('0') is 48, so ch is 3793 - 48 = 3745.
        ch = (char) (3793 - AndroidCharacter.getMirror('0'));
        offset = 120 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        length = 2 - (byte) KeyEvent.getModifierMetaStateMask();
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        offset = Gravity.getAbsoluteGravity(0, 0) + 123;
        length = 3 - View.getDefaultSize(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[20] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 36710);
        offset = 126 - ExpandableListView.getPackedPositionType(0L);
        length = TextUtils.indexOf("", '0', 0, 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // The static maximum drawing cache size is below 2^24 bytes, so the shift gives 0 and ch
        // is 0.
        ch = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        level = AudioTrack.getMaxVolume();
        // getMaxVolume is 1.0, so the signum is 1 and offset is 129.
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 128;
        length = 3 - TextUtils.indexOf("", "", 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[21] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (646 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
        level = ViewConfiguration.getScrollFriction();
        offset = 133 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = TextUtils.lastIndexOf("", '0', 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) TextUtils.getCapsMode("", 0, 0);
        offset = 135 - ExpandableListView.getPackedPositionGroup(0L);
        // complexToFraction(0, 0, 0) is 0.0, so the signum is 0 and length is 3.
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[22] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) Gravity.getAbsoluteGravity(0, 0);
        // convertQuartSecToDecDegrees(0) is 0.0, so the signum is 0 and offset is 138.
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = 138 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        length = Color.blue(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // currentThreadTimeMillis is never negative. Comparing against -1 rather than 0 therefore
        // yields 1 even when it still reads 0 at the start of a thread, so ch is 52790.
        timing = SystemClock.currentThreadTimeMillis();
        ch = (char) ((timing < -1L ? -1 : timing == -1L ? 0 : 1) + 52789);
        offset = TextUtils.indexOf("", "", 0, 0) + 141;
        length = Color.green(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[23] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (24572 - ExpandableListView.getPackedPositionType(0L));
        offset = 144 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        length = 3 - (KeyEvent.getMaxKeyCode() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        offset = View.resolveSizeAndState(0, 0, 0) + 147;
        length = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[24] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 1618);
        level = AudioTrack.getMaxVolume();
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 149;
        length = 3 - View.resolveSize(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (View.MeasureSpec.getSize(0) + 7449);
        timing = android.os.Process.getElapsedCpuTime();
        offset = 154 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = 3 - View.combineMeasuredStates(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[25] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) Gravity.getAbsoluteGravity(0, 0);
        offset = (KeyEvent.getMaxKeyCode() >> 16) + 156;
        length = 3 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
        offset = 159 - (ViewConfiguration.getScrollBarSize() >> 8);
        length = 3 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[26] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.currentThreadTimeMillis();
        // The same thread-time compare against -1 yields 1, so ch is 48799.
        ch = (char) (48800 - (timing < -1L ? -1 : timing == -1L ? 0 : 1));
        offset = 162 - View.getDefaultSize(0, 0);
        // getPackedPositionChild(0L) is -1 because 0L is a group position, which has no child. So
        // length is 3.
        length = ExpandableListView.getPackedPositionChild(0L) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // ch is -1 + 145 = 144.
        ch = (char) (TextUtils.lastIndexOf("", '0') + 145);
        offset = View.resolveSize(0, 0) + 165;
        length = TextUtils.lastIndexOf("", '0') + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[27] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.uptimeMillis();
        ch = (char) (1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = 168 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        length = 3 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (View.MeasureSpec.getMode(0) + 45446);
        offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 171;
        length = 3 - TextUtils.getOffsetBefore("", 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[28] = TuplesKt.to(key, ((String) out[0]).intern());

        // getPackedPositionForChild(0, 0) sets the top bit, so the packed value is negative. Its
        // signum is -1 and ch is -1 - (-1) = 0.
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        ch = (char) (-1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 174;
        length = (ViewConfiguration.getTouchSlop() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // ch is -16764872 - (-16777216) = 12344.
        ch = (char) (-16764872 - Color.rgb(0, 0, 0));
        offset = TextUtils.getCapsMode("", 0, 0) + 177;
        length = 3 - View.MeasureSpec.getMode(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[29] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (Gravity.getAbsoluteGravity(0, 0) + 4594);
        // resolveOpacity returns its first argument when both are equal, so it yields 0 and offset
        // is 180.
        offset = 180 - Drawable.resolveOpacity(0, 0);
        length = 3 - TextUtils.indexOf("", "", 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (14094 - (ViewConfiguration.getTouchSlop() >> 8));
        level = PointF.length(0.0F, 0.0F);
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 183;
        length = (android.os.Process.myPid() >> 22) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[30] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", "", 0, 0) + 49858);
        offset = TextUtils.lastIndexOf("", '0') + 187;
        length = 2 - TextUtils.lastIndexOf("", '0');
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.currentThreadTimeMillis();
        ch = (char) ((timing < -1L ? -1 : timing == -1L ? 0 : 1) - 1);
        timing = android.os.Process.getElapsedCpuTime();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 188;
        length = TextUtils.getCapsMode("", 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[31] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (63914 - TextUtils.lastIndexOf("", '0', 0, 0));
        timing = ViewConfiguration.getZoomControlsTimeout();
        offset = 193 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = TextUtils.lastIndexOf("", '0', 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ExpandableListView.getPackedPositionGroup(0L) + 41548);
        // axisFromString("") returns -1 for an unknown axis name, so offset is 194 + 1 = 195. The
        // same -1 gives length 3 in the form axisFromString("") + 4.
        offset = 194 - MotionEvent.axisFromString("");
        length = TextUtils.getOffsetAfter("", 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[32] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        offset = Color.argb(0, 0, 0, 0) + 198;
        length = MotionEvent.axisFromString("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = AudioTrack.getMinVolume();
        // The minimum volume signum is 0, so ch is 0.
        ch = (char) (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        level = AudioTrack.getMaxVolume();
        offset = 202 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        timing = SystemClock.elapsedRealtimeNanos();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[33] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) KeyEvent.keyCodeFromString("");
        offset = TextUtils.indexOf("", '0', 0) + 205;
        timing = android.os.Process.getElapsedCpuTime();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        offset = Color.green(0) + 207;
        timing = ExpandableListView.getPackedPositionForGroup(0);
        length = 3 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[34] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", '0', 0, 0) + 47379);
        offset = TextUtils.lastIndexOf("", '0', 0, 0) + 211;
        level = ViewConfiguration.getScrollFriction();
        length = 4 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getScrollBarSize() >> 8);
        offset = TextUtils.indexOf("", "") + 213;
        length = 3 - Color.green(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[35] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getTouchSlop() >> 8);
        offset = 216 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        length = (byte) KeyEvent.getModifierMetaStateMask() + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (43966 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        offset = (android.os.Process.myPid() >> 22) + 219;
        length = TextUtils.indexOf("", '0', 0, 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[36] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.lastIndexOf("", '0') + 41635);
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 222;
        // The packed child position is negative, so length is 2 + 1 = 3.
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        length = 2 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        // getMirror('0') is 48, so offset is 273 - 48 = 225.
        offset = 273 - AndroidCharacter.getMirror('0');
        length = Color.argb(0, 0, 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[37] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", '0', 0) + 1);
        offset = View.MeasureSpec.getMode(0) + 228;
        level = AudioTrack.getMinVolume();
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) TextUtils.indexOf("", "", 0);
        // offset is -16776985 + 16777216 = 231.
        offset = -16776985 - Color.rgb(0, 0, 0);
        length = TextUtils.indexOf("", "", 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[38] = TuplesKt.to(key, ((String) out[0]).intern());

        level = TypedValue.complexToFloat(0);
        ch = (char) (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        offset = ExpandableListView.getPackedPositionType(0L) + 234;
        length = Color.alpha(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        offset = 237 - View.getDefaultSize(0, 0);
        length = View.MeasureSpec.makeMeasureSpec(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[39] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 16905);
        offset = 240 - TextUtils.getCapsMode("", 0, 0);
        length = View.MeasureSpec.makeMeasureSpec(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        timing = SystemClock.currentThreadTimeMillis();
        offset = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 242;
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[40] = TuplesKt.to(key, ((String) out[0]).intern());

        level = PointF.length(0.0F, 0.0F);
        ch = (char) (52570 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        offset = TextUtils.getOffsetAfter("", 0) + 246;
        timing = SystemClock.currentThreadTimeMillis();
        length = 4 - (timing < -1L ? -1 : timing == -1L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        offset = TextUtils.indexOf("", "") + 249;
        length = View.MeasureSpec.getSize(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[41] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (17950 - TextUtils.indexOf("", '0'));
        offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 252;
        length = View.resolveSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        offset = 255 - TextUtils.getCapsMode("", 0, 0);
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[42] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (51007 - Color.red(0));
        offset = Color.alpha(0) + 258;
        length = 3 - ExpandableListView.getPackedPositionGroup(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (58332 - TextUtils.lastIndexOf("", '0'));
        offset = 260 - TextUtils.lastIndexOf("", '0');
        length = 3 - (ViewConfiguration.getLongPressTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[43] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        offset = 264 - (ViewConfiguration.getTapTimeout() >> 16);
        length = (android.os.Process.myPid() >> 22) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        // The packed child signum -1 plus 1 gives ch 0.
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 1);
        timing = SystemClock.elapsedRealtime();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 266;
        length = 2 - TextUtils.lastIndexOf("", '0', 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[44] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.MeasureSpec.getMode(0);
        timing = SystemClock.currentThreadTimeMillis();
        offset = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 269;
        timing = SystemClock.currentThreadTimeMillis();
        length = 4 - (timing < -1L ? -1 : timing == -1L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = AudioTrack.getMinVolume();
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 21275);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        offset = 274 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        timing = SystemClock.currentThreadTimeMillis();
        length = 4 - (timing < -1L ? -1 : timing == -1L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[45] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.getOffsetBefore("", 0) + 2960);
        // offset is -16777216 + 16777492 = 276.
        offset = Color.rgb(0, 0, 0) + 16777492;
        length = 3 - KeyEvent.keyCodeFromString("");
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ExpandableListView.getPackedPositionForGroup(0);
        ch = (char) (27352 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        timing = android.os.Process.getElapsedCpuTime();
        offset = 280 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = 2 - ImageFormat.getBitsPerPixel(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[46] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        offset = KeyEvent.normalizeMetaState(0) + 282;
        length = Color.blue(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (17280 - View.resolveSize(0, 0));
        offset = 285 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        length = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[47] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) TextUtils.indexOf("", "");
        offset = 287 - TextUtils.lastIndexOf("", '0');
        length = 3 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.indexOf("", '0', 0) + 43985);
        offset = 291 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        length = 3 - View.combineMeasuredStates(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[48] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (52515 - Color.blue(0));
        offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 294;
        length = (ViewConfiguration.getTouchSlop() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        // offset is 48 + 249 = 297.
        offset = AndroidCharacter.getMirror('0') + 249;
        length = TextUtils.indexOf("", "", 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[49] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        offset = 300 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        length = 3 - (ViewConfiguration.getPressedStateDuration() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        offset = 303 - Color.alpha(0);
        length = (android.os.Process.myTid() >> 22) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[50] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) Color.alpha(0);
        offset = 306 - (ViewConfiguration.getTapTimeout() >> 16);
        length = 3 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) View.getDefaultSize(0, 0);
        offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 309;
        length = 3 - View.combineMeasuredStates(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[51] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.elapsedRealtimeNanos();
        ch = (char) (1826 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = TextUtils.getOffsetAfter("", 0) + 312;
        length = 2 - ImageFormat.getBitsPerPixel(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) TextUtils.indexOf("", "", 0);
        offset = 315 - Color.red(0);
        length = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[52] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (30954 - (ViewConfiguration.getTapTimeout() >> 16));
        // offset is 366 - 48 = 318.
        offset = 366 - AndroidCharacter.getMirror('0');
        length = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (30041 - android.os.Process.getGidForName(""));
        offset = TextUtils.indexOf("", "", 0, 0) + 321;
        length = 3 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[53] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.elapsedRealtime();
        ch = (char) (43850 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = MotionEvent.axisFromString("") + 325;
        length = 3 - View.combineMeasuredStates(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ExpandableListView.getPackedPositionForGroup(0);
        ch = (char) (45231 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = 326 - ExpandableListView.getPackedPositionChild(0L);
        length = ExpandableListView.getPackedPositionGroup(0L) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[54] = TuplesKt.to(key, ((String) out[0]).intern());

        // axisFromString("") + 1 is 0, so ch is 0.
        ch = (char) (MotionEvent.axisFromString("") + 1);
        offset = Color.alpha(0) + 330;
        length = (ViewConfiguration.getScrollBarSize() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.lastIndexOf("", '0') + 53312);
        offset = TextUtils.lastIndexOf("", '0', 0) + 334;
        timing = SystemClock.currentThreadTimeMillis();
        length = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[55] = TuplesKt.to(key, ((String) out[0]).intern());

        // ch is -16777216 - (-16777216) = 0.
        ch = (char) (-16777216 - Color.rgb(0, 0, 0));
        offset = ExpandableListView.getPackedPositionChild(0L) + 337;
        length = (byte) KeyEvent.getModifierMetaStateMask() + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = android.os.Process.getElapsedCpuTime();
        ch = (char) (1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        level = PointF.length(0.0F, 0.0F);
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 339;
        // length is -16777213 + 16777216 = 3.
        length = -16777213 - Color.rgb(0, 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[56] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (47995 - Color.alpha(0));
        timing = SystemClock.elapsedRealtime();
        offset = 343 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = 3 - View.MeasureSpec.getSize(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (Color.alpha(0) + 31811);
        offset = TextUtils.lastIndexOf("", '0') + 346;
        length = View.MeasureSpec.makeMeasureSpec(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[57] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", "", 0, 0) + 16774);
        offset = View.resolveSize(0, 0) + 348;
        length = 3 - (ViewConfiguration.getTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) TextUtils.getCapsMode("", 0, 0);
        offset = 351 - (ViewConfiguration.getTouchSlop() >> 8);
        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[58] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        timing = SystemClock.elapsedRealtimeNanos();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 353;
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (8954 - TextUtils.indexOf("", '0', 0));
        offset = 356 - ExpandableListView.getPackedPositionChild(0L);
        length = TextUtils.indexOf("", '0') + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[59] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 360;
        level = AudioTrack.getMinVolume();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = ViewConfiguration.getScrollFriction();
        ch = (char) (1 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        offset = 363 - (android.os.Process.myPid() >> 22);
        length = (ViewConfiguration.getEdgeSlop() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[60] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (15958 - TextUtils.indexOf("", '0'));
        offset = 365 - ImageFormat.getBitsPerPixel(0);
        length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ExpandableListView.getPackedPositionType(0L);
        offset = MotionEvent.axisFromString("") + 370;
        length = (ViewConfiguration.getTapTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[61] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (android.os.Process.getGidForName("") + 62386);
        offset = (ViewConfiguration.getTouchSlop() >> 8) + 372;
        length = (byte) KeyEvent.getModifierMetaStateMask() + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (View.resolveSizeAndState(0, 0, 0) + 22308);
        offset = 375 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        length = 3 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[62] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (android.os.Process.myPid() >> 22);
        offset = 378 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        level = TypedValue.complexToFloat(0);
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 59475);
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 381;
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        length = 3 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[63] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 4264);
        offset = (byte) KeyEvent.getModifierMetaStateMask() + 385;
        length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 5894);
        timing = ExpandableListView.getPackedPositionForGroup(0);
        offset = 387 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        level = ViewConfiguration.getScrollFriction();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[64] = TuplesKt.to(key, ((String) out[0]).intern());

        level = AudioTrack.getMaxVolume();
        // The maximum volume signum of 1, minus 1, gives ch 0.
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) - 1);
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 391;
        timing = ExpandableListView.getPackedPositionForGroup(0);
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // ch is 48 + 44523 = 44571.
        ch = (char) (AndroidCharacter.getMirror('0') + 44523);
        timing = SystemClock.elapsedRealtime();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 392;
        timing = SystemClock.currentThreadTimeMillis();
        length = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[65] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = android.os.Process.getElapsedCpuTime();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 20616);
        timing = SystemClock.elapsedRealtime();
        offset = 397 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = 3 - Color.blue(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 6480);
        timing = SystemClock.uptimeMillis();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 398;
        length = ExpandableListView.getPackedPositionType(0L) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[66] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.getDefaultSize(0, 0);
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 402;
        length = View.MeasureSpec.getMode(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        offset = 405 - View.MeasureSpec.getMode(0);
        length = (ViewConfiguration.getScrollBarSize() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[67] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.elapsedRealtimeNanos();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = 407 - TextUtils.indexOf("", '0');
        length = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (6583 - (ViewConfiguration.getScrollBarSize() >> 8));
        offset = 411 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        length = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[68] = TuplesKt.to(key, ((String) out[0]).intern());

        // getBitsPerPixel(0) is -1, so ch is -1 + 1 = 0.
        ch = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        offset = Color.blue(0) + 414;
        length = Gravity.getAbsoluteGravity(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 416;
        length = Color.blue(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[69] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 1747);
        offset = TextUtils.getOffsetAfter("", 0) + 420;
        length = 3 - ExpandableListView.getPackedPositionType(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) TextUtils.indexOf("", "", 0, 0);
        offset = 423 - TextUtils.getTrimmedLength("");
        length = 3 - (android.os.Process.myPid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[70] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) Color.alpha(0);
        level = PointF.length(0.0F, 0.0F);
        offset = 426 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = ExpandableListView.getPackedPositionGroup(0L) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (MotionEvent.axisFromString("") + 48968);
        offset = (ViewConfiguration.getWindowTouchSlop() >> 8) + 429;
        level = AudioTrack.getMinVolume();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[71] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 10534);
        level = PointF.length(0.0F, 0.0F);
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 432;
        level = AudioTrack.getMinVolume();
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (30142 - TextUtils.indexOf("", '0', 0));
        offset = 435 - KeyEvent.keyCodeFromString("");
        // length is -16777216 + 16777219 = 3.
        length = Color.rgb(0, 0, 0) + 16777219;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[72] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (4487 - (ViewConfiguration.getScrollBarSize() >> 8));
        offset = Color.red(0) + 438;
        length = 3 - Color.blue(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 1);
        offset = 441 - (ViewConfiguration.getEdgeSlop() >> 16);
        length = 3 - View.MeasureSpec.getMode(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[73] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (36774 - View.resolveSize(0, 0));
        offset = 444 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((ViewConfiguration.getTouchSlop() >> 8) + 18298);
        offset = 447 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        length = Color.green(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[74] = TuplesKt.to(key, ((String) out[0]).intern());

        level = ViewConfiguration.getScrollFriction();
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) - 1);
        // offset is -16776766 + 16777216 = 450.
        offset = -16776766 - Color.rgb(0, 0, 0);
        length = TextUtils.getOffsetAfter("", 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (58515 - TextUtils.lastIndexOf("", '0'));
        offset = 453 - ExpandableListView.getPackedPositionType(0L);
        length = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[75] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        offset = KeyEvent.normalizeMetaState(0) + 456;
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (41286 - ExpandableListView.getPackedPositionGroup(0L));
        offset = 459 - TextUtils.getCapsMode("", 0, 0);
        timing = SystemClock.elapsedRealtimeNanos();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[76] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", '0', 0, 0) + 34518);
        offset = 462 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        length = 3 - Color.green(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2824);
        // offset is 513 - 48 = 465.
        offset = 513 - AndroidCharacter.getMirror('0');
        length = (ViewConfiguration.getTouchSlop() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[77] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        offset = (android.os.Process.myPid() >> 22) + 468;
        length = 2 - TextUtils.lastIndexOf("", '0', 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (21499 - ExpandableListView.getPackedPositionType(0L));
        offset = 471 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[78] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.lastIndexOf("", '0', 0) + 31354);
        offset = 474 - View.MeasureSpec.makeMeasureSpec(0, 0);
        length = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        offset = Color.green(0) + 477;
        length = 3 - (ViewConfiguration.getLongPressTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[79] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.MeasureSpec.getSize(0);
        timing = SystemClock.elapsedRealtime();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 479;
        length = TextUtils.indexOf("", '0', 0, 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getTapTimeout() >> 16);
        offset = TextUtils.getTrimmedLength("") + 483;
        length = (android.os.Process.myTid() >> 22) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[80] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (19735 - (ViewConfiguration.getFadingEdgeLength() >> 16));
        timing = SystemClock.elapsedRealtime();
        offset = 487 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        timing = SystemClock.currentThreadTimeMillis();
        length = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (Color.argb(0, 0, 0, 0) + 43990);
        offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 489;
        length = 3 - ExpandableListView.getPackedPositionGroup(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[81] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (12091 - Color.alpha(0));
        offset = ExpandableListView.getPackedPositionChild(0L) + 493;
        length = ExpandableListView.getPackedPositionType(0L) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (51004 - AndroidCharacter.getMirror('0'));
        offset = 495 - (ViewConfiguration.getTapTimeout() >> 16);
        length = Gravity.getAbsoluteGravity(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[82] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 57595);
        offset = TextUtils.getTrimmedLength("") + 498;
        length = Drawable.resolveOpacity(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // ch is 48 - 48 = 0.
        ch = (char) (AndroidCharacter.getMirror('0') - 48);
        offset = 501 - View.combineMeasuredStates(0, 0);
        length = 3 - ExpandableListView.getPackedPositionGroup(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[83] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (17392 - TextUtils.lastIndexOf("", '0', 0));
        offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 504;
        length = (ViewConfiguration.getTapTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = AudioTrack.getMaxVolume();
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 61247);
        timing = SystemClock.elapsedRealtimeNanos();
        offset = 508 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        level = AudioTrack.getMinVolume();
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[84] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (64002 - (ViewConfiguration.getScrollBarSize() >> 8));
        offset = TextUtils.indexOf("", '0', 0, 0) + 511;
        length = 3 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (9252 - View.getDefaultSize(0, 0));
        offset = 513 - TextUtils.getOffsetBefore("", 0);
        length = (ViewConfiguration.getTouchSlop() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[85] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (39463 - View.resolveSize(0, 0));
        offset = ExpandableListView.getPackedPositionType(0L) + 516;
        length = 3 - TextUtils.getTrimmedLength("");
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        offset = 519 - TextUtils.indexOf("", "");
        length = KeyEvent.normalizeMetaState(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[86] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 14148);
        offset = 522 - Color.argb(0, 0, 0, 0);
        length = 3 - Color.green(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (44817 - TextUtils.lastIndexOf("", '0'));
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 525;
        length = 3 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[87] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (26200 - TextUtils.getTrimmedLength(""));
        offset = 528 - View.MeasureSpec.getSize(0);
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ExpandableListView.getPackedPositionForGroup(0);
        // The group-position signum is 0, so ch is 0.
        ch = (char) (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        level = AudioTrack.getMaxVolume();
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 530;
        // length is 2 - (-1) = 3.
        length = 2 - MotionEvent.axisFromString("");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[88] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (35539 - View.resolveSizeAndState(0, 0, 0));
        offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 534;
        length = View.MeasureSpec.getMode(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (29298 - TextUtils.lastIndexOf("", '0'));
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 537;
        level = AudioTrack.getMinVolume();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[89] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = android.os.Process.getElapsedCpuTime();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 35734);
        offset = TextUtils.getCapsMode("", 0, 0) + 540;
        length = 3 - Gravity.getAbsoluteGravity(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 20325);
        offset = 543 - TextUtils.getTrimmedLength("");
        length = 3 - (ViewConfiguration.getScrollBarSize() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[90] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        timing = ExpandableListView.getPackedPositionForGroup(0);
        offset = 546 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = ExpandableListView.getPackedPositionGroup(0L) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getTapTimeout() >> 16);
        offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 549;
        length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[91] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        // offset is 48 + 504 = 552.
        offset = AndroidCharacter.getMirror('0') + 504;
        length = 2 - TextUtils.lastIndexOf("", '0');
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.uptimeMillis();
        ch = (char) (1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = 555 - Color.red(0);
        length = 2 - TextUtils.lastIndexOf("", '0', 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[92] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (45002 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        offset = KeyEvent.keyCodeFromString("") + 558;
        length = 3 - View.resolveSizeAndState(0, 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.elapsedRealtimeNanos();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = 561 - (ViewConfiguration.getScrollBarSize() >> 8);
        length = View.MeasureSpec.getMode(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[93] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 12121);
        offset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 564;
        length = 2 - ExpandableListView.getPackedPositionChild(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (44261 - (ViewConfiguration.getTouchSlop() >> 8));
        offset = TextUtils.getCapsMode("", 0, 0) + 567;
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[94] = TuplesKt.to(key, ((String) out[0]).intern());

        // An empty-range indexOf gives -1, so ch is 0.
        ch = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 571;
        length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (KeyEvent.getMaxKeyCode() >> 16);
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 573;
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[95] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (27317 - TextUtils.indexOf("", ""));
        offset = ExpandableListView.getPackedPositionType(0L) + 576;
        length = MotionEvent.axisFromString("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // axisFromString("") is -1, so ch is -1 + 1 = 0.
        ch = (char) (-1 - MotionEvent.axisFromString(""));
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 578;
        length = 3 - TextUtils.indexOf("", "");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[96] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
        offset = 582 - TextUtils.getOffsetAfter("", 0);
        length = 2 - ImageFormat.getBitsPerPixel(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (46519 - View.resolveSize(0, 0));
        offset = 585 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        length = 2 - TextUtils.lastIndexOf("", '0', 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[97] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 1);
        offset = 588 - View.MeasureSpec.getMode(0);
        // length is 48 - 45 = 3.
        length = AndroidCharacter.getMirror('0') - 45;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (29278 - KeyEvent.normalizeMetaState(0));
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 591;
        length = 3 - TextUtils.getOffsetBefore("", 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[98] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        offset = TextUtils.indexOf("", '0', 0, 0) + 595;
        length = TextUtils.getOffsetAfter("", 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (57236 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        offset = 597 - (ViewConfiguration.getLongPressTimeout() >> 16);
        length = ExpandableListView.getPackedPositionChild(0L) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[99] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (9261 - TextUtils.getTrimmedLength(""));
        offset = 600 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        level = ViewConfiguration.getScrollFriction();
        length = 4 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // ch is -16777216 + 16808268 = 31052.
        ch = (char) (Color.rgb(0, 0, 0) + 16808268);
        offset = 603 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        // length is -16777213 + 16777216 = 3.
        length = -16777213 - Color.rgb(0, 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[100] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) TextUtils.indexOf("", "", 0, 0);
        offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 606;
        length = TextUtils.lastIndexOf("", '0', 0, 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ViewConfiguration.getZoomControlsTimeout();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = TextUtils.lastIndexOf("", '0', 0, 0) + 610;
        length = 3 - TextUtils.getTrimmedLength("");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[101] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (View.resolveSizeAndState(0, 0, 0) + 57356);
        timing = ExpandableListView.getPackedPositionForGroup(0);
        offset = 612 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        timing = android.os.Process.getElapsedCpuTime();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        offset = android.os.Process.getGidForName("") + 616;
        level = AudioTrack.getMaxVolume();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[102] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (48217 - View.resolveSizeAndState(0, 0, 0));
        offset = Drawable.resolveOpacity(0, 0) + 618;
        length = 3 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = PointF.length(0.0F, 0.0F);
        ch = (char) (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 621;
        length = (android.os.Process.myPid() >> 22) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[103] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 3127);
        offset = Color.alpha(0) + 624;
        level = ViewConfiguration.getScrollFriction();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (18110 - Color.blue(0));
        offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 627;
        length = (ViewConfiguration.getEdgeSlop() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[104] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (View.getDefaultSize(0, 0) + 33473);
        level = PointF.length(0.0F, 0.0F);
        offset = 630 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = (ViewConfiguration.getJumpTapTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ExpandableListView.getPackedPositionForGroup(0);
        ch = (char) (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 633;
        length = android.os.Process.getGidForName("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[105] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (-1 - android.os.Process.getGidForName(""));
        offset = TextUtils.indexOf("", '0', 0, 0) + 637;
        length = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.lastIndexOf("", '0') + 61689);
        offset = (ViewConfiguration.getLongPressTimeout() >> 16) + 639;
        length = (ViewConfiguration.getTapTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[106] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.combineMeasuredStates(0, 0);
        timing = SystemClock.uptimeMillis();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 641;
        level = AudioTrack.getMinVolume();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 644;
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[107] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (android.os.Process.getGidForName("") + 1);
        timing = SystemClock.elapsedRealtimeNanos();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 647;
        length = TextUtils.getCapsMode("", 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (-1 - MotionEvent.axisFromString(""));
        level = ViewConfiguration.getScrollFriction();
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 650;
        length = 3 - (android.os.Process.myPid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[108] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) KeyEvent.normalizeMetaState(0);
        offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 654;
        timing = SystemClock.currentThreadTimeMillis();
        length = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = AudioTrack.getMaxVolume();
        // The maximum volume signum is 1, so ch is 1 - 1 = 0.
        ch = (char) (1 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        timing = ViewConfiguration.getZoomControlsTimeout();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 656;
        length = 3 - (android.os.Process.myTid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[109] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getFadingEdgeLength() >> 16) + 28138);
        offset = 660 - TextUtils.getOffsetAfter("", 0);
        length = View.getDefaultSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        offset = TextUtils.indexOf("", '0', 0, 0) + 664;
        length = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[110] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (Color.green(0) + 65013);
        offset = Color.argb(0, 0, 0, 0) + 666;
        timing = SystemClock.uptimeMillis();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (46108 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        offset = 669 - (android.os.Process.myPid() >> 22);
        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[111] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
        offset = MotionEvent.axisFromString("") + 673;
        length = 3 - Drawable.resolveOpacity(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (37739 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        offset = 675 - Color.blue(0);
        length = (ViewConfiguration.getEdgeSlop() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[112] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (Color.red(0) + 50947);
        offset = 678 - (ViewConfiguration.getEdgeSlop() >> 16);
        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (15154 - android.os.Process.getGidForName(""));
        offset = 680 - TextUtils.lastIndexOf("", '0', 0, 0);
        length = View.resolveSizeAndState(0, 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[113] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (KeyEvent.getMaxKeyCode() >> 16);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 683;
        length = View.getDefaultSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ch = (char) (28064 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1));
        offset = (android.os.Process.myTid() >> 22) + 687;
        level = TypedValue.complexToFloat(0);
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[114] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.uptimeMillis();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = TextUtils.getTrimmedLength("") + 690;
        length = 3 - (android.os.Process.myPid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = AudioTrack.getMaxVolume();
        ch = (char) (23336 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        offset = TextUtils.getOffsetBefore("", 0) + 693;
        length = (android.os.Process.myPid() >> 22) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[115] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", "") + 17076);
        offset = 696 - Gravity.getAbsoluteGravity(0, 0);
        length = TextUtils.lastIndexOf("", '0', 0, 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (18514 - View.combineMeasuredStates(0, 0));
        offset = View.getDefaultSize(0, 0) + 699;
        length = Drawable.resolveOpacity(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[116] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.uptimeMillis();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 62112);
        offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 702;
        length = TextUtils.getOffsetBefore("", 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) KeyEvent.normalizeMetaState(0);
        offset = 705 - View.MeasureSpec.getMode(0);
        length = TextUtils.indexOf("", "", 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[117] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (33228 - ImageFormat.getBitsPerPixel(0));
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 709;
        length = 2 - TextUtils.lastIndexOf("", '0');
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.elapsedRealtime();
        ch = (char) (12822 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = 710 - TextUtils.lastIndexOf("", '0', 0);
        length = 3 - Color.argb(0, 0, 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[118] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) TextUtils.getTrimmedLength("");
        offset = 714 - (ViewConfiguration.getPressedStateDuration() >> 16);
        length = (ViewConfiguration.getPressedStateDuration() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = PointF.length(0.0F, 0.0F);
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 7077);
        offset = View.MeasureSpec.getSize(0) + 717;
        length = 3 - Color.blue(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[119] = TuplesKt.to(key, ((String) out[0]).intern());

        // ch is -16777216 + 16777216 = 0.
        ch = (char) (Color.rgb(0, 0, 0) + 16777216);
        offset = TextUtils.indexOf("", '0', 0) + 721;
        length = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) Drawable.resolveOpacity(0, 0);
        offset = 723 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
        length = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[120] = TuplesKt.to(key, ((String) out[0]).intern());

        // The mask byte of -1 gives ch = 49445 - 1 = 49444.
        ch = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 49445);
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        offset = 727 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = KeyEvent.keyCodeFromString("") + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        offset = 729 - (ViewConfiguration.getScrollBarSize() >> 8);
        length = TextUtils.indexOf("", '0') + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[121] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getWindowTouchSlop() >> 8) + 49599);
        offset = 732 - TextUtils.getOffsetBefore("", 0);
        length = 3 - (ViewConfiguration.getPressedStateDuration() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) Color.argb(0, 0, 0, 0);
        offset = 735 - TextUtils.getOffsetBefore("", 0);
        length = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[122] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        offset = 738 - Color.red(0);
        length = android.os.Process.getGidForName("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) KeyEvent.getDeadChar(0, 0);
        offset = KeyEvent.getDeadChar(0, 0) + 741;
        length = (KeyEvent.getMaxKeyCode() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[123] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) KeyEvent.normalizeMetaState(0);
        offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 744;
        length = View.resolveSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) Color.argb(0, 0, 0, 0);
        offset = 747 - TextUtils.getOffsetAfter("", 0);
        length = (ViewConfiguration.getWindowTouchSlop() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[124] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (10624 - android.os.Process.getGidForName(""));
        level = PointF.length(0.0F, 0.0F);
        offset = 750 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        length = 2 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (38942 - ExpandableListView.getPackedPositionGroup(0L));
        offset = (ViewConfiguration.getEdgeSlop() >> 16) + 753;
        length = 3 - (ViewConfiguration.getTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[125] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (Drawable.resolveOpacity(0, 0) + 34203);
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        offset = 756 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // ch is -16744187 + 16777216 = 33029.
        ch = (char) (-16744187 - Color.rgb(0, 0, 0));
        offset = 759 - View.MeasureSpec.getMode(0);
        level = TypedValue.complexToFloat(0);
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[126] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.MeasureSpec.getSize(0);
        offset = 762 - (android.os.Process.myPid() >> 22);
        length = 3 - Drawable.resolveOpacity(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.currentThreadTimeMillis();
        ch = (char) (1 - (timing < -1L ? -1 : timing == -1L ? 0 : 1));
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = 765 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        // length is 51 - 48 = 3.
        length = 51 - AndroidCharacter.getMirror('0');
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[127] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", '0') + 123);
        offset = 768 - View.MeasureSpec.getMode(0);
        length = android.os.Process.getGidForName("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        ch = (char) (1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 771;
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[128] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ExpandableListView.getPackedPositionChild(0L) + 47614);
        offset = (ViewConfiguration.getJumpTapTimeout() >> 16) + 774;
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        length = 2 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        ch = (char) (-1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = TextUtils.lastIndexOf("", '0') + 778;
        length = TextUtils.indexOf("", "") + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[129] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (56752 - (byte) KeyEvent.getModifierMetaStateMask());
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 780;
        timing = SystemClock.currentThreadTimeMillis();
        length = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) View.MeasureSpec.getSize(0);
        offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 783;
        length = 3 - (ViewConfiguration.getPressedStateDuration() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[130] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (-1 - TextUtils.indexOf("", '0'));
        offset = (android.os.Process.myTid() >> 22) + 786;
        length = View.resolveSizeAndState(0, 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (11460 - (ViewConfiguration.getLongPressTimeout() >> 16));
        offset = 789 - (ViewConfiguration.getPressedStateDuration() >> 16);
        length = 3 - TextUtils.getOffsetBefore("", 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[131] = TuplesKt.to(key, ((String) out[0]).intern());

        level = AudioTrack.getMinVolume();
        ch = (char) (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        offset = 792 - Color.green(0);
        length = 3 - (ViewConfiguration.getTapTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.lastIndexOf("", '0') + 1);
        offset = 795 - Color.green(0);
        length = 3 - TextUtils.getCapsMode("", 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[132] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (13695 - (ViewConfiguration.getTouchSlop() >> 8));
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 798;
        length = ExpandableListView.getPackedPositionGroup(0L) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = ViewConfiguration.getGlobalActionKeyTimeout();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 801;
        length = 3 - Drawable.resolveOpacity(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[133] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        offset = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 804;
        length = TextUtils.getOffsetAfter("", 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        offset = (android.os.Process.myPid() >> 22) + 807;
        length = TextUtils.lastIndexOf("", '0', 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[134] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ExpandableListView.getPackedPositionGroup(0L) + 18256);
        offset = (ViewConfiguration.getPressedStateDuration() >> 16) + 810;
        length = 3 - Color.red(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = ViewConfiguration.getScrollFriction();
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) - 1);
        offset = TextUtils.getOffsetBefore("", 0) + 813;
        length = View.MeasureSpec.getSize(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[135] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (23872 - (ViewConfiguration.getScrollDefaultDelay() >> 16));
        level = PointF.length(0.0F, 0.0F);
        offset = 816 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = 3 - (ViewConfiguration.getLongPressTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) KeyEvent.normalizeMetaState(0);
        offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 819;
        length = TextUtils.getOffsetAfter("", 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[136] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (29708 - Drawable.resolveOpacity(0, 0));
        offset = 822 - (ViewConfiguration.getTouchSlop() >> 8);
        length = 3 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.uptimeMillis();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) + 40912);
        offset = 825 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        length = 3 - (android.os.Process.myTid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[137] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = ExpandableListView.getPackedPositionForGroup(0);
        ch = (char) (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        offset = 827 - TextUtils.lastIndexOf("", '0');
        level = TypedValue.complexToFloat(0);
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (37613 - (android.os.Process.myPid() >> 22));
        level = ViewConfiguration.getScrollFriction();
        offset = 832 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = 3 - TextUtils.getOffsetAfter("", 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[138] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = ExpandableListView.getPackedPositionForGroup(0);
        ch = (char) (44873 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = View.combineMeasuredStates(0, 0) + 834;
        length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ch = (char) (61668 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        offset = 837 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
        length = 3 - (android.os.Process.myTid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[139] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 60245);
        timing = SystemClock.elapsedRealtimeNanos();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 839;
        length = KeyEvent.normalizeMetaState(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ((ViewConfiguration.getScrollBarFadeDuration() >> 16) + 36705);
        offset = 843 - (ViewConfiguration.getEdgeSlop() >> 16);
        length = 3 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[140] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (13285 - (KeyEvent.getMaxKeyCode() >> 16));
        offset = (KeyEvent.getMaxKeyCode() >> 16) + 846;
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (37367 - TextUtils.indexOf("", '0'));
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 849;
        length = View.getDefaultSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[141] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.getDefaultSize(0, 0);
        offset = 852 - View.resolveSize(0, 0);
        length = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.indexOf("", '0', 0) + 1);
        timing = SystemClock.currentThreadTimeMillis();
        offset = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 854;
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[142] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) Color.red(0);
        offset = (ViewConfiguration.getEdgeSlop() >> 16) + 858;
        length = TextUtils.getCapsMode("", 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (View.combineMeasuredStates(0, 0) + 2444);
        offset = 861 - Drawable.resolveOpacity(0, 0);
        length = Color.rgb(0, 0, 0) + 16777219;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[143] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (MotionEvent.axisFromString("") + 1);
        offset = (ViewConfiguration.getMinimumFlingVelocity() >> 16) + 864;
        length = 3 - KeyEvent.normalizeMetaState(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        offset = 867 - TextUtils.indexOf("", "", 0);
        length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[144] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        ch = (char) (40619 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        offset = 870 - (ViewConfiguration.getScrollBarSize() >> 8);
        length = 3 - KeyEvent.keyCodeFromString("");
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) View.MeasureSpec.getMode(0);
        offset = 873 - KeyEvent.getDeadChar(0, 0);
        length = AndroidCharacter.getMirror('0') - 45;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[145] = TuplesKt.to(key, ((String) out[0]).intern());

        // indexOf('0') on an empty text is -1, so ch is 35203.
        ch = (char) (TextUtils.indexOf("", '0') + 35204);
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 876;
        length = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (-1 - TextUtils.indexOf("", '0'));
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = 879 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        length = ExpandableListView.getPackedPositionChild(0L) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[146] = TuplesKt.to(key, ((String) out[0]).intern());

        level = ViewConfiguration.getScrollFriction();
        // The friction signum is 1, so ch is 0.
        ch = (char) (1 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        offset = 882 - TextUtils.getCapsMode("", 0, 0);
        length = TextUtils.indexOf("", '0') + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.indexOf("", "", 0) + 13510);
        offset = TextUtils.getOffsetBefore("", 0) + 885;
        length = Color.alpha(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[147] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.getOffsetAfter("", 0) + 40416);
        offset = 888 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        length = ExpandableListView.getPackedPositionChild(0L) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ExpandableListView.getPackedPositionGroup(0L);
        offset = 890 - android.os.Process.getGidForName("");
        length = View.combineMeasuredStates(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[148] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) TextUtils.indexOf("", "");
        level = ViewConfiguration.getScrollFriction();
        offset = 895 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ch = (char) (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 897;
        length = 3 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[149] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) ((ViewConfiguration.getPressedStateDuration() >> 16) + 39508);
        offset = View.resolveSize(0, 0) + 900;
        length = 3 - ExpandableListView.getPackedPositionGroup(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 5264);
        offset = 903 - (ViewConfiguration.getTouchSlop() >> 8);
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[150] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (36613 - ExpandableListView.getPackedPositionGroup(0L));
        offset = 905 - ExpandableListView.getPackedPositionChild(0L);
        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = android.os.Process.getElapsedCpuTime();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = 909 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        length = 3 - View.resolveSizeAndState(0, 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[151] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.MeasureSpec.getMode(0);
        timing = SystemClock.currentThreadTimeMillis();
        offset = (timing < -1L ? -1 : timing == -1L ? 0 : 1) + 911;
        length = 3 - (ViewConfiguration.getEdgeSlop() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (Color.green(0) + 31359);
        level = ViewConfiguration.getScrollFriction();
        offset = 916 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = Drawable.resolveOpacity(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[152] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) KeyEvent.normalizeMetaState(0);
        offset = 918 - KeyEvent.normalizeMetaState(0);
        length = Drawable.resolveOpacity(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        ch = (char) (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        offset = 921 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        timing = ExpandableListView.getPackedPositionForGroup(0);
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[153] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (28633 - View.MeasureSpec.makeMeasureSpec(0, 0));
        offset = 924 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        length = 3 - TextUtils.getOffsetAfter("", 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (-1 - TextUtils.indexOf("", '0'));
        offset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 927;
        length = 3 - KeyEvent.normalizeMetaState(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[154] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.currentThreadTimeMillis();
        ch = (char) ((timing < -1L ? -1 : timing == -1L ? 0 : 1) + 15516);
        offset = 930 - TextUtils.getCapsMode("", 0, 0);
        length = 3 - KeyEvent.normalizeMetaState(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (View.MeasureSpec.getMode(0) + 54094);
        offset = 933 - KeyEvent.keyCodeFromString("");
        length = TextUtils.lastIndexOf("", '0', 0, 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[155] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (25845 - (ViewConfiguration.getWindowTouchSlop() >> 8));
        offset = 936 - View.combineMeasuredStates(0, 0);
        level = AudioTrack.getMaxVolume();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (29392 - (ViewConfiguration.getScrollBarSize() >> 8));
        level = PointF.length(0.0F, 0.0F);
        offset = 939 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = Color.rgb(0, 0, 0) + 16777219;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[156] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
        // offset is 990 - 48 = 942, which is the previous value's offset 939 plus 3.
        offset = 990 - AndroidCharacter.getMirror('0');
        length = 3 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) TextUtils.indexOf("", "", 0);
        level = PointF.length(0.0F, 0.0F);
        offset = 945 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = TextUtils.lastIndexOf("", '0', 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[157] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
        timing = SystemClock.elapsedRealtimeNanos();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 947;
        length = 2 - TextUtils.indexOf("", '0');
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (5472 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
        offset = View.combineMeasuredStates(0, 0) + 951;
        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[158] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ExpandableListView.getPackedPositionChild(0L) + 22925);
        offset = View.resolveSizeAndState(0, 0, 0) + 954;
        length = 3 - Color.blue(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 957;
        length = 3 - View.resolveSize(0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[159] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (22254 - View.combineMeasuredStates(0, 0));
        offset = 960 - ExpandableListView.getPackedPositionType(0L);
        level = AudioTrack.getMinVolume();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        timing = SystemClock.elapsedRealtime();
        offset = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 962;
        length = 2 - MotionEvent.axisFromString("");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[160] = TuplesKt.to(key, ((String) out[0]).intern());

        level = AudioTrack.getMinVolume();
        ch = (char) (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        offset = TextUtils.indexOf("", '0', 0, 0) + 967;
        level = TypedValue.complexToFloat(0);
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (View.resolveSizeAndState(0, 0, 0) + 60100);
        offset = KeyEvent.normalizeMetaState(0) + 969;
        length = 3 - (android.os.Process.myTid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[161] = TuplesKt.to(key, ((String) out[0]).intern());

        // ch is -1 + 1053 = 1052.
        ch = (char) (TextUtils.lastIndexOf("", '0') + 1053);
        offset = 972 - TextUtils.indexOf("", "");
        length = View.MeasureSpec.getMode(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ExpandableListView.getPackedPositionGroup(0L);
        offset = KeyEvent.keyCodeFromString("") + 975;
        length = (ViewConfiguration.getTouchSlop() >> 8) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[162] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (56797 - ExpandableListView.getPackedPositionGroup(0L));
        offset = 978 - Color.blue(0);
        length = 3 - ExpandableListView.getPackedPositionGroup(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // ch is 48 + 59038 = 59086.
        ch = (char) (AndroidCharacter.getMirror('0') + 59038);
        offset = 981 - TextUtils.indexOf("", "");
        length = 3 - (android.os.Process.myPid() >> 22);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[163] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        timing = SystemClock.currentThreadTimeMillis();
        offset = 985 - (timing < -1L ? -1 : timing == -1L ? 0 : 1);
        level = ViewConfiguration.getScrollFriction();
        length = 4 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = AudioTrack.getMinVolume();
        ch = (char) (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        offset = 986 - TextUtils.lastIndexOf("", '0', 0);
        length = 2 - ExpandableListView.getPackedPositionChild(0L);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[164] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.getTrimmedLength("") + 39791);
        offset = KeyEvent.normalizeMetaState(0) + 990;
        level = TypedValue.complexToFloat(0);
        length = 3 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // The key-repeat timeout shifted right by 16 is 0, so ch is 300.
        ch = (char) (300 - (ViewConfiguration.getKeyRepeatTimeout() >> 16));
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = 993 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
        timing = SystemClock.currentThreadTimeMillis();
        length = 4 - (timing < -1L ? -1 : timing == -1L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[165] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (44140 - View.getDefaultSize(0, 0));
        // offset is -16777216 + 16778212 = 996.
        offset = Color.rgb(0, 0, 0) + 16778212;
        length = TextUtils.indexOf("", "", 0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (63976 - TextUtils.indexOf("", "", 0));
        offset = 999 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        length = 3 - KeyEvent.normalizeMetaState(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[166] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (62404 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24));
        timing = SystemClock.elapsedRealtimeNanos();
        offset = 1003 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        timing = SystemClock.uptimeMillis();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) ExpandableListView.getPackedPositionType(0L);
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 1005;
        length = (byte) KeyEvent.getModifierMetaStateMask() + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[167] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (Color.argb(0, 0, 0, 0) + 60543);
        offset = 1008 - (ViewConfiguration.getJumpTapTimeout() >> 16);
        length = 3 - (ViewConfiguration.getLongPressTimeout() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getPressedStateDuration() >> 16);
        offset = Gravity.getAbsoluteGravity(0, 0) + 1011;
        level = ViewConfiguration.getScrollFriction();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[168] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (7424 - (ViewConfiguration.getPressedStateDuration() >> 16));
        offset = TextUtils.indexOf("", "", 0, 0) + 1014;
        length = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.currentThreadTimeMillis();
        ch = (char) (1 - (timing < -1L ? -1 : timing == -1L ? 0 : 1));
        offset = 1017 - TextUtils.indexOf("", "", 0, 0);
        length = 3 - (ViewConfiguration.getTouchSlop() >> 8);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[169] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (36178 - View.MeasureSpec.makeMeasureSpec(0, 0));
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 1020;
        length = View.getDefaultSize(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.indexOf("", '0') + 8543);
        offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1023;
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        length = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[170] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ExpandableListView.getPackedPositionChild(0L) + 64673);
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1026;
        length = 2 - TextUtils.indexOf("", '0', 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (KeyEvent.getDeadChar(0, 0) + 38968);
        timing = ExpandableListView.getPackedPositionForChild(0, 0);
        offset = 1028 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = View.MeasureSpec.makeMeasureSpec(0, 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[171] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (View.MeasureSpec.getMode(0) + 58105);
        offset = 1032 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        length = MotionEvent.axisFromString("") + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (28275 - (ViewConfiguration.getTapTimeout() >> 16));
        offset = 1034 - ExpandableListView.getPackedPositionChild(0L);
        timing = ViewConfiguration.getZoomControlsTimeout();
        length = (timing < 0L ? -1 : timing == 0L ? 0 : 1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[172] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (34462 - Color.red(0));
        offset = 1038 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (ViewConfiguration.getScrollDefaultDelay() >> 16);
        offset = ExpandableListView.getPackedPositionType(0L) + 1041;
        length = (android.os.Process.myTid() >> 22) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[173] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.indexOf("", "", 0, 0) + 5356);
        level = AudioTrack.getMinVolume();
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 1044;
        length = KeyEvent.keyCodeFromString("") + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (54729 - (ViewConfiguration.getKeyRepeatDelay() >> 16));
        offset = TextUtils.lastIndexOf("", '0', 0) + 1048;
        length = (ViewConfiguration.getEdgeSlop() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[174] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ExpandableListView.getPackedPositionType(0L) + 32159);
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        offset = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 1050;
        length = TextUtils.indexOf("", '0', 0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (41965 - View.resolveSize(0, 0));
        offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1053;
        degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        length = (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[175] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (ViewConfiguration.getFadingEdgeLength() >> 16);
        offset = 1056 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        length = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        timing = SystemClock.elapsedRealtimeNanos();
        ch = (char) (1 - (timing < 0L ? -1 : timing == 0L ? 0 : 1));
        level = PointF.length(0.0F, 0.0F);
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 1059;
        level = ViewConfiguration.getScrollFriction();
        length = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 2;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[176] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 1);
        offset = Drawable.resolveOpacity(0, 0) + 1062;
        length = 2 - TextUtils.indexOf("", '0');
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        level = PointF.length(0.0F, 0.0F);
        ch = (char) (59556 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1));
        offset = 1065 - (ViewConfiguration.getTapTimeout() >> 16);
        length = 3 - TextUtils.getTrimmedLength("");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[177] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.MeasureSpec.getSize(0);
        offset = Color.alpha(0) + 1068;
        length = View.MeasureSpec.getMode(0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        // getPackedPositionChild(0L) is -1, so ch is -1 - (-1) = 0.
        ch = (char) (-1 - ExpandableListView.getPackedPositionChild(0L));
        offset = (ViewConfiguration.getTapTimeout() >> 16) + 1071;
        length = 2 - TextUtils.indexOf("", '0', 0, 0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[178] = TuplesKt.to(key, ((String) out[0]).intern());

        timing = SystemClock.elapsedRealtimeNanos();
        ch = (char) ((timing < 0L ? -1 : timing == 0L ? 0 : 1) - 1);
        offset = android.os.Process.getGidForName("") + 1075;
        length = 3 - Color.red(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) TextUtils.indexOf("", "");
        offset = 1077 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        length = 2 - android.os.Process.getGidForName("");
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[179] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.MeasureSpec.getMode(0);
        offset = 1079 - TextUtils.indexOf("", '0', 0, 0);
        length = (ViewConfiguration.getLongPressTimeout() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (Color.green(0) + 56119);
        level = ViewConfiguration.getScrollFriction();
        offset = 1084 - (level > 0.0F ? 1 : level == 0.0F ? 0 : -1);
        length = TextUtils.indexOf("", "", 0) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[180] = TuplesKt.to(key, ((String) out[0]).intern());

        level = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        ch = (char) ((level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 771);
        level = ViewConfiguration.getScrollFriction();
        offset = (level > 0.0F ? 1 : level == 0.0F ? 0 : -1) + 1085;
        length = 3 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.getCapsMode("", 0, 0) + 28571);
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1089;
        length = 2 - ImageFormat.getBitsPerPixel(0);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[181] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) (TextUtils.getCapsMode("", 0, 0) + 21549);
        timing = SystemClock.uptimeMillis();
        offset = 1093 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        length = ImageFormat.getBitsPerPixel(0) + 4;
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (TextUtils.getOffsetAfter("", 0) + 38428);
        offset = (ViewConfiguration.getTouchSlop() >> 8) + 1095;
        length = (ViewConfiguration.getKeyRepeatDelay() >> 16) + 3;
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[182] = TuplesKt.to(key, ((String) out[0]).intern());

        ch = (char) View.MeasureSpec.getMode(0);
        offset = 1098 - TextUtils.getTrimmedLength("");
        length = 3 - (ViewConfiguration.getPressedStateDuration() >> 16);
        out = new Object[1];
        decode(ch, offset, length, out);
        key = ((String) out[0]).intern();
        ch = (char) (Color.alpha(0) + 43323);
        offset = 1101 - Color.red(0);
        timing = SystemClock.uptimeMillis();
        // uptimeMillis is positive, so the signum is 1 and length is 3. This last value's offset
        // of 1101 closes the run of 368 offsets spaced 3 apart.
        length = 4 - (timing < 0L ? -1 : timing == 0L ? 0 : 1);
        out = new Object[1];
        decode(ch, offset, length, out);
        pairs[183] = TuplesKt.to(key, ((String) out[0]).intern());

        // mapOf over a non-empty array builds a LinkedHashMap, so iteration follows pair order. If
        // two pairs share a key, the later pair's value wins and the map holds fewer than 184
        // entries.
        cache = MapsKt.mapOf(pairs);
        // stateInf is read again after all decode calls. With it still at 1, next is 2, counter
        // becomes 2 % 128 = 2, and the branch below is skipped.
        int next = stateInf + 1;
        counter = next % 128;
        // Taking this branch throws NullPointerException out of the static initializer. That
        // surfaces as ExceptionInInitializerError and leaves the class unusable. Only an odd next,
        // that is an even stateInf, leads here.
        if (next % 2 != 0) {
            ((Object) null).hashCode();
            // Not reached, because the hashCode call on null throws first.
            throw null;
        }
    }

    private static int decodeCounter;
    private static int decodeSeed;
    private static int accessSeed;
    private static int accessCounter;

    /**
     * This returns the shared static map itself, not a copy. The counter updates around it do not
     * affect the result.
     */
    public static final Map<String, String> getCache() {
        int unused = 2 % 2;
        int currentSeed = StringDecoder.accessSeed;
        int step = currentSeed + 95;
        accessCounter = step % 128;
        int parity = step % 2;
        Map<String, String> result = StringDecoder.cache;
        int nextStep = currentSeed + 113;
        accessCounter = nextStep % 128;
        int nextParity = nextStep % 2;
        return result;
    }

    /**
     * Decodes {@code length} characters of the character table starting at {@code offset} with the help of
     * reflectively loaded methods and {@code key}, and stores the resulting string in {@code out[0]}.
     */
    private static void decode(char key, int offset, int length, Object[] out) {
        try {
            if (chars == null || chars.length == 0) { out[0] = ""; return; }
            int unused = 2 % 2;
            IndexHolder holder = new IndexHolder();
            // A length of zero returns an empty string without any reflective call. A negative
            // length throws NegativeArraySizeException here, which is then rethrown below.
            long[] values = new long[length];
            holder.index = 0;
            int step = decodeSeed + 41;
            decodeCounter = step % 128;
            int parity = step % 2;
            Throwable failure;
            while (true) {
                // This works in two phases. All mixed values are computed before any character is
                // built, so a failure partway through never produces a partial string.
                if (holder.index >= length) {
                    char[] chars = new char[length];
                    holder.index = 0;
                    while (true) {
                        if (holder.index >= length) {
                            // out is written only here, after every character has been converted.
                            out[0] = new String(chars);
                            return;
                        }
                        // The cast keeps only the low 16 bits of each mixed long.
                        chars[holder.index] = (char) (int) values[holder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = holder;
                            args[0] = holder;
                            // Each method is looked up once and kept in
                            // ReflectionCache.methodCache under a fixed key. Both branches use the
                            // same keys, so whichever branch misses first decides the method the
                            // other one reuses.
                            Object method = ReflectionCache.methodCache.get(997724515);
                            if (method == null) {
                                Class target = (Class) ReflectionCache.loadClass((KeyEvent.getMaxKeyCode() >> 16)
                                        + 1143, 35 - KeyEvent.keyCodeFromString(""),
                                        (char) (24942 - (android.os.Process.myTid() >> 22)));
                                byte nameOffset = (byte) 0;
                                byte nameKey = (byte) nameOffset;
                                Object[] nameOut = new Object[1];
                                // The method name is decoded only on a cache miss. The third byte
                                // argument is the only one that differs between the three lookups.
                                decodeMethodName(nameOffset, nameKey, (byte) (nameKey | 6), nameOut);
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
                int branchStep = decodeCounter + 123;
                decodeSeed = branchStep % 128;
                // The branch depends on the parity of a static counter that changes on every call
                // and every round, not on the input.
                if (branchStep % 2 == 0) {
                    // The index is captured before the advancing call so that values[position] is
                    // written at the slot this round read from.
                    int position = holder.index;
                    char ch = StringDecoder.chars[offset >>> holder.index];
                    long charValue;
                    try {
                        // The char is boxed as an Integer so that invoke can unbox it into the int
                        // parameter requested from getMethod.
                        Object[] args = {(int) ch};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16777911,
                                    33 - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                    (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 8571));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) nameKey, nameOut);
                            // getMethod finds public methods only and needs exact parameter types.
                            // int.class matches a primitive int parameter, not Integer.
                            method = target.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        // invoke returns a boxed Long. If the method returns another type, the
                        // cast throws ClassCastException, and if it returns null, unboxing throws
                        // NullPointerException. Both end up in the catch.
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long currentIndex = holder.index;
                    long seedValue = StringDecoder.seed;
                    long mixed;
                    try {
                        // The slots are filled in reverse, but they line up with the (long, long,
                        // long, int) parameter list requested from getMethod: the char value, the
                        // index, the seed and the key.
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seedValue;
                        args[1] = currentIndex;
                        args[0] = charValue;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            int classIndex = 414 - Color.green(0);
                            int classSpan = 35 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
                            float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                            Class target = (Class) ReflectionCache.loadClass(classIndex, classSpan,
                                    (char) (32578 - (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1)));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey + 1), nameOut);
                            method = target.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    // Values are stored by the position read before the advance, never by the
                    // current holder.index.
                    values[position] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class target = (Class) ReflectionCache.loadClass(1144
                                    - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1),
                                    TextUtils.getOffsetAfter("", 0) + 35, (char) (View.resolveSize(0, 0) + 24942));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey | 6), nameOut);
                            method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        // Nothing else in this method changes holder.index, so the loop ends only
                        // if the reflective call above moves holder.index forward.
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                } else {
                    int position = holder.index;
                    char ch = StringDecoder.chars[offset + holder.index];
                    long charValue;
                    try {
                        Object[] args = {(int) ch};
                        Object method = ReflectionCache.methodCache.get(982565968);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(694 - TextUtils.indexOf("", '0', 0, 0),
                                    -16777183 - Color.rgb(0, 0, 0),
                                    (char) (8571 - (ViewConfiguration.getScrollBarFadeDuration() >> 16)));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) nameKey, nameOut);
                            method = target.getMethod((String) nameOut[0], int.class);
                            ReflectionCache.methodCache.put(982565968, method);
                        }
                        charValue = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    long currentIndex = holder.index;
                    long seedValue = StringDecoder.seed;
                    long mixed;
                    try {
                        Object[] args = new Object[4];
                        args[3] = (int) key;
                        args[2] = seedValue;
                        args[1] = currentIndex;
                        args[0] = charValue;
                        Object method = ReflectionCache.methodCache.get(-1144030592);
                        if (method == null) {
                            long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
                            long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
                            Class target = (Class) ReflectionCache.loadClass((packedPositionForGroup < 0L ? -1
                                    : packedPositionForGroup == 0L ? 0 : 1) + 414,
                                    (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 34,
                                    (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 32578));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey + 1), nameOut);
                            method = target.getMethod((String) nameOut[0], long.class, long.class, long.class, int.class);
                            ReflectionCache.methodCache.put(-1144030592, method);
                        }
                        mixed = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break;
                    }
                    values[position] = mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = holder;
                        args[0] = holder;
                        Object method = ReflectionCache.methodCache.get(997724515);
                        if (method == null) {
                            Class target = (Class) ReflectionCache.loadClass(TextUtils.getTrimmedLength("") + 1143,
                                    TextUtils.getOffsetBefore("", 0) + 35,
                                    (char) ((ViewConfiguration.getScrollBarSize() >> 8) + 24942));
                            byte nameOffset = (byte) 0;
                            byte nameKey = (byte) nameOffset;
                            Object[] nameOut = new Object[1];
                            decodeMethodName(nameOffset, nameKey, (byte) (nameKey | 6), nameOut);
                            method = target.getMethod((String) nameOut[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(997724515, method);
                        }
                        ((Method) method).invoke(null, args);
                        continue;
                    } catch (Throwable thrown) {
                        failure = thrown;
                    }
                }
                break;
            }
            // Method.invoke wraps whatever the target throws, so the wrapped cause is rethrown to
            // surface the real error. A failure with no cause, such as a lookup error, is thrown
            // as it is.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every Throwable, checked ones from reflection included, leaves through
            // rethrowUnchecked, so the method declares no checked exceptions. When anything fails,
            // out[0] is left untouched.
            throw rethrowUnchecked(undeclared);
        }
    }

    static void initBytes() {
        try {
            java.nio.CharBuffer csBuffer = ByteBuffer.wrap(""
                    .getBytes("ISO-8859-1")).asCharBuffer();
            char[] cs = new char[Math.min(1104, csBuffer.remaining())];
            csBuffer.get(cs, 0, cs.length);
            chars = cs;
            seed = 1404083929078280301L;
        } catch (Throwable undeclared$) {
            throw rethrowUnchecked(undeclared$);
        }
    }

    private static void decodeMethodName(int index, byte count, int seedValue, Object[] result) {
        // Each output byte is the running sum of the seed and the key bytes read so far.
        int value = seedValue + 107;
        byte[] out = new byte[1 - count * 4];
        int pos = 4 - index * 3;
        if (data == null) {
            value = pos++ + value;
        }
        for (int n = 0; ; n++) {
            out[n] = (byte) value;
            if (n + 1 == out.length) {
                break;
            }
            value += data[pos++];
        }
        result[0] = new String(out, 0);
    }

    static void initKeys() {
        data = new byte[]{};
        keyBase = 57;
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
