/*
 * Serves canned JSON from the app's assets for a set of known API calls and forwards every other
 * call through the OkHttp chain. intercept checks the request's encoded path and method against
 * the list built by OfflineRequestFactory. resolveEndpoint then maps the path through an ordered
 * series of regular-expression tests to a resource name, mostly via OfflineStrings.lookupValue.
 * resolveAssetName turns that name into an asset path by listing the asset directory and picking
 * the entry whose index is stored in SharedPreferences, and readAsset loads it as UTF-8 text for a
 * synthetic 200 response. The static counters shared by these helpers only choose between
 * alternative branches and hold no request data.
 */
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
import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import okhttp3.Interceptor;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import okhttp3.Headers;
import java.nio.ByteBuffer;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * As an okhttp3.Interceptor, intercept runs for each call passing through the chain this instance
 * is added to. The only instance state is the Context. The counters are static and unsynchronized,
 * so every instance and every thread shares them, and concurrent requests can interleave their
 * updates.
 */
public class OfflineInterceptor implements Interceptor {
    private static long seed;
    /**
     * operationCounter and cursor are stepped alternately by resolveEndpoint: some matches set
     * operationCounter from cursor and others set cursor from operationCounter, each time reducing
     * the sum modulo 128. Both start at 0 and only ever receive a small positive sum reduced mod
     * 128, so they stay in 0..127 and no sum can overflow.
     */
    private static int operationCounter;
    private static int cursor;

    // Maps a request path to its offline resource; returns null when no pattern matches.
    private String resolveEndpoint(String page, String def) {
        int ignored = 2 % 2;
        char key;
        int offset;
        int size;
        Object[] out;

        // Before any path test the method decodes authKey, which later splits the search in two,
        // and it performs the session and SecureStore writes below. These side effects happen on
        // every call that reaches this method, whether or not the path ends up served offline.
        // Each decodeChars call takes a key, an offset and a length, each built from a constant
        // adjusted by the result of a platform call, and fills slot 0 of a fresh one-element
        // array.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        key = (char) ((elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1) + 26669);
        offset = TextUtils.getCapsMode("", 0, 0) + 2695;
        size = 43 - View.MeasureSpec.makeMeasureSpec(0, 0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // Interned once and then reused by reference at the split point and in the authKey lookups
        // near the end, so this string is decoded only once per call rather than once per test.
        final String authKey = ((String) out[0]).intern();
        // The returned AuthResponse is dereferenced without a null check when its value is set a
        // few steps below. The session store must therefore already hold a request whenever an
        // offline-listed call arrives.
        AuthResponse authResponse = AppState.getInstance().getSessionStore().getRequest();
        key = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        offset = 247 - TextUtils.lastIndexOf("", '0', 0);
        size = Color.green(0) + 15;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // Sets the session request's value before any pattern is tested, so the write happens even
        // for calls that end with a null result and go to the network.
        authResponse.setValue(((String) out[0]).intern());
        AppState.getInstance().getSessionStore();
        KeyEvent.getModifierMetaStateMask();
        Color.red(0);
        AndroidCharacter.getMirror('0');

        key = (char) KeyEvent.normalizeMetaState(0);
        offset = (android.os.Process.myTid() >> 22) + 263;
        float complexToFraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        size = (complexToFraction > 0.0F ? 1 : complexToFraction == 0.0F ? 0 : -1) + 122;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // The four SecureStore writes run in a fixed order: auth key, user name, setting, then
        // token. They run for every request that reached resolveEndpoint, including requests that
        // end up returning null and are forwarded to the network.
        SecureStore.writeAuthKey(((String) out[0]).intern());

        key = (char) (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        offset = View.resolveSize(0, 0) + 385;
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        size = (packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 184;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        SecureStore.writeUserName(((String) out[0]).intern());

        key = (char) KeyEvent.normalizeMetaState(0);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        offset = 570 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1);
        size = (ViewConfiguration.getTouchSlop() >> 8) + 20;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        SecureStore.writeSetting(((String) out[0]).intern());

        key = (char) (12504 - TextUtils.indexOf("", "", 0, 0));
        offset = (ViewConfiguration.getScrollBarFadeDuration() >> 16) + 589;
        size = TextUtils.indexOf("", "") + 23;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // saveToken is the last write to the stores. After it the method only tests strings, reads
        // the local store flag and steps the static counters.
        SecureStore.saveToken(((String) out[0]).intern());

        key = (char) (14514 - TextUtils.getCapsMode("", 0, 0));
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        offset = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 611;
        size = View.MeasureSpec.getMode(0) + 34;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // From here each test goes through String.matches, which compiles its pattern on every
        // call and requires the whole encoded path to match, not a substring. Tests run top to
        // bottom and the first match returns. When two patterns accept the same path, the earlier
        // one wins, so reordering blocks changes which resource is served.
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (14514 - (ViewConfiguration.getLongPressTimeout() >> 16));
            long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
            offset = (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1) + 612;
            long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
            size = 35 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            // The lookup key comes from its own decodeChars call rather than reusing the pattern
            // just tested. def, which intercept fills with the request's HTTP method, is passed
            // through unchanged as the second argument of lookupValue.
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) ((ViewConfiguration.getTapTimeout() >> 16) + 52665);
        float length = PointF.length(0.0F, 0.0F);
        offset = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 646;
        float maxVolume = AudioTrack.getMaxVolume();
        size = 41 - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // For this path the local store flag decides the outcome. The flag is read only after the
        // path test, so the store is not consulted for any other path.
        if (page.matches(((String) out[0]).intern())) {
            // When the local store is enabled, the decoded string is returned as the resource name
            // itself, with no lookup. Otherwise the name comes from OfflineStrings.lookupValue,
            // like most blocks. The flag is read on each call, so a change to it takes effect on
            // the next request.
            if (AppState.getInstance().getLocalStore().isEnabled()) {
                long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
                key = (char) (51278 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1));
                offset = Color.green(0) + 686;
                size = Color.green(0) + 25;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return ((String) out[0]).intern();
            }
            key = (char) (TextUtils.indexOf("", '0', 0) + 52666);
            offset = 646 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            size = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 40;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        // This block has the same enabled/disabled split as the previous one. The enabled side
        // also steps the counters and picks between two sets of decode parameters.
        key = (char) (61004 - ExpandableListView.getPackedPositionType(0L));
        offset = 710 - TextUtils.indexOf("", '0', 0, 0);
        size = 44 - Color.red(0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            if (AppState.getInstance().getLocalStore().isEnabled()) {
                // With the local store enabled, operationCounter is first set to (cursor + 85) mod
                // 128, and the parity of the unreduced sum picks which parameter set is decoded.
                // If cursor is 0, step is 85, operationCounter becomes 85 and the odd branch runs.
                // If cursor is 1, step is 86 and the even branch runs.
                int step = cursor + 85;
                operationCounter = step % 128;
                Object decoded;
                if (step % 2 != 0) {
                    key = (char) KeyEvent.keyCodeFromString("");
                    offset = 12415 - ViewConfiguration.getScrollBarFadeDuration() * 81;
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    size = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) * 106;
                    out = new Object[1];
                    decodeChars(key, offset, size, out);
                    decoded = out[0];
                } else {
                    key = (char) KeyEvent.keyCodeFromString("");
                    offset = 755 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
                    long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                    size = (globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 28;
                    out = new Object[1];
                    decodeChars(key, offset, size, out);
                    decoded = out[0];
                }
                // As in the other enabled-store branch, the decoded string is returned directly as
                // the resource name, not used as a lookup key.
                return ((String) decoded).intern();
            }
            // With the store disabled, the path falls back to a lookup keyed by a separately
            // decoded name.
            key = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 61004);
            offset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 711;
            size = 44 - Color.green(0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (KeyEvent.keyCodeFromString("") + 52665);
        offset = -16776570 - Color.rgb(0, 0, 0);
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        size = 39 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // This test and most that follow share one shape: decode a pattern, test the path, and on
        // a match decode a lookup key and return its lookup value. Only the decode parameters
        // differ between blocks, and each string depends only on its own parameter set.
        if (page.matches(((String) out[0]).intern())) {
            key = (char) ((KeyEvent.getMaxKeyCode() >> 16) + 52665);
            offset = 646 - Drawable.resolveOpacity(0, 0);
            size = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 40;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 61004);
        offset = (byte) KeyEvent.getModifierMetaStateMask() + 712;
        size = 44 - Gravity.getAbsoluteGravity(0, 0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 61004);
            offset = (android.os.Process.myPid() >> 22) + 711;
            size = 44 - KeyEvent.keyCodeFromString("");
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) View.MeasureSpec.makeMeasureSpec(0, 0);
        offset = TextUtils.indexOf("", '0', 0) + 785;
        size = 33 - View.resolveSize(0, 0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            float length1 = PointF.length(0.0F, 0.0F);
            offset = 784 - (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1);
            size = TextUtils.lastIndexOf("", '0', 0, 0) + 34;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) ((ViewConfiguration.getEdgeSlop() >> 16) + 3458);
        offset = TextUtils.indexOf("", '0', 0) + 818;
        size = View.MeasureSpec.getMode(0) + 31;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // A match here also steps the counters before the lookup key is decoded.
        if (page.matches(((String) out[0]).intern())) {
            // The parity of cursor + 11 picks the parameters used to decode the lookup key, and
            // operationCounter keeps the sum mod 128. Both branches feed the same lookupValue
            // call. With cursor at 0, step is 11 and the odd branch is taken.
            int step = cursor + 11;
            operationCounter = step % 128;
            Object decoded;
            if (step % 2 != 0) {
                key = (char) (17485 % TextUtils.indexOf("", "", 1));
                offset = Color.blue(1) * 3150;
                size = 127 << AndroidCharacter.getMirror(',');
                out = new Object[1];
                decodeChars(key, offset, size, out);
                decoded = out[0];
            } else {
                key = (char) (TextUtils.indexOf("", "", 0) + 3458);
                offset = 817 - Color.blue(0);
                size = AndroidCharacter.getMirror('0') - 17;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                decoded = out[0];
            }
            return OfflineStrings.lookupValue(((String) decoded).intern(), def);
        }

        key = (char) View.getDefaultSize(0, 0);
        offset = View.MeasureSpec.getSize(0) + 848;
        size = (ViewConfiguration.getEdgeSlop() >> 16) + 37;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // String.matches throws PatternSyntaxException when a decoded pattern is not a valid
        // regular expression. That exception would propagate out of resolveEndpoint and intercept.
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            offset = Color.red(0) + 848;
            size = 37 - (ViewConfiguration.getLongPressTimeout() >> 16);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        float minVolume = AudioTrack.getMinVolume();
        key = (char) ((minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 5219);
        offset = 885 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        size = 26 - TextUtils.indexOf("", "", 0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (TextUtils.indexOf("", '0', 0, 0) + 5220);
            offset = -16776331 - Color.rgb(0, 0, 0);
            long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
            size = 26 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (-1 - TextUtils.indexOf("", '0', 0, 0));
        offset = 910 - TextUtils.lastIndexOf("", '0', 0, 0);
        size = 60 - Color.green(0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // Each failed test costs a decode and a fresh Pattern compile. A path that matches none of
        // the patterns pays for all of them in order before the method returns.
        if (page.matches(((String) out[0]).intern())) {
            key = (char) TextUtils.getCapsMode("", 0, 0);
            offset = View.MeasureSpec.makeMeasureSpec(0, 0) + 911;
            size = 60 - Color.blue(0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (29803 - View.combineMeasuredStates(0, 0));
        offset = TextUtils.indexOf("", "", 0) + 971;
        size = 17 - ImageFormat.getBitsPerPixel(0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (TextUtils.lastIndexOf("", '0', 0, 0) + 29804);
            offset = 971 - View.getDefaultSize(0, 0);
            size = View.MeasureSpec.makeMeasureSpec(0, 0) + 18;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) TextUtils.indexOf("", "");
        offset = 989 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        size = TextUtils.indexOf("", "", 0) + 26;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            float minVolume1 = AudioTrack.getMinVolume();
            key = (char) (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1);
            offset = 989 - View.resolveSize(0, 0);
            float maxVolume1 = AudioTrack.getMaxVolume();
            size = 27 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (-1 - TextUtils.lastIndexOf("", '0', 0));
        offset = TextUtils.getTrimmedLength("") + 1015;
        size = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 36;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) Gravity.getAbsoluteGravity(0, 0);
            offset = 1015 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            size = (ViewConfiguration.getEdgeSlop() >> 16) + 36;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (3653 - ExpandableListView.getPackedPositionChild(0L));
        offset = 1050 - android.os.Process.getGidForName("");
        size = 41 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 3654);
            offset = 1051 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            size = (android.os.Process.myTid() >> 22) + 41;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
        key = (char) (1 - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1));
        offset = 1092 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        size = Color.argb(0, 0, 0, 0) + 53;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            // Same parity scheme, driven by cursor + 41. operationCounter holds the reduced sum
            // afterwards, and any block that reads operationCounter on a later call sees it. With
            // cursor 0 the step is 41, which is odd.
            int step = cursor + 41;
            operationCounter = step % 128;
            Object decoded;
            if (step % 2 != 0) {
                key = (char) (android.os.Process.myPid() + 30);
                offset = 7339 >>> KeyEvent.keyCodeFromString("");
                size = 88 >>> TextUtils.lastIndexOf("", '>');
                out = new Object[1];
                decodeChars(key, offset, size, out);
                decoded = out[0];
            } else {
                key = (char) (android.os.Process.myPid() >> 22);
                offset = 1092 - KeyEvent.keyCodeFromString("");
                size = 52 - TextUtils.lastIndexOf("", '0');
                out = new Object[1];
                decodeChars(key, offset, size, out);
                decoded = out[0];
            }
            return OfflineStrings.lookupValue(((String) decoded).intern(), def);
        }

        key = (char) (54231 - TextUtils.indexOf("", '0'));
        offset = (ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 1145;
        size = Drawable.resolveOpacity(0, 0) + 39;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // intern returns the canonical pooled instance of each decoded string. The results are
        // used only through matches and as lookup keys, so interning affects identity, not
        // equality.
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (TextUtils.getCapsMode("", 0, 0) + 54232);
            offset = TextUtils.indexOf("", '0') + 1146;
            size = ExpandableListView.getPackedPositionChild(0L) + 40;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        long packedPositionForChild1 = ExpandableListView.getPackedPositionForChild(0, 0);
        key = (char) ((packedPositionForChild1 < 0L ? -1 : packedPositionForChild1 == 0L ? 0 : 1) + 1);
        offset = TextUtils.getCapsMode("", 0, 0) + 1184;
        float complexToFloat = TypedValue.complexToFloat(0);
        size = 38 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) View.MeasureSpec.getSize(0);
            offset = 1184 - (android.os.Process.myTid() >> 22);
            size = 38 - Drawable.resolveOpacity(0, 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        long zoomControlsTimeout1 = ViewConfiguration.getZoomControlsTimeout();
        key = (char) (1 - (zoomControlsTimeout1 < 0L ? -1 : zoomControlsTimeout1 == 0L ? 0 : 1));
        offset = 1222 - ExpandableListView.getPackedPositionGroup(0L);
        size = 33 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            float maxVolume1 = AudioTrack.getMaxVolume();
            key = (char) (1 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1));
            float length1 = PointF.length(0.0F, 0.0F);
            offset = 1222 - (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1);
            size = KeyEvent.normalizeMetaState(0) + 33;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (android.os.Process.myPid() >> 22);
        offset = 1255 - TextUtils.getTrimmedLength("");
        float complexToFloat1 = TypedValue.complexToFloat(0);
        size = 36 - (complexToFloat1 > 0.0F ? 1 : complexToFloat1 == 0.0F ? 0 : -1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) View.MeasureSpec.getMode(0);
            offset = TextUtils.indexOf("", "", 0) + 1255;
            size = View.resolveSize(0, 0) + 36;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) Color.blue(0);
        float complexToFraction1 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        offset = (complexToFraction1 > 0.0F ? 1 : complexToFraction1 == 0.0F ? 0 : -1) + 1291;
        long packedPositionForGroup1 = ExpandableListView.getPackedPositionForGroup(0);
        size = 50 - (packedPositionForGroup1 < 0L ? -1 : packedPositionForGroup1 == 0L ? 0 : 1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            offset = TextUtils.lastIndexOf("", '0', 0, 0) + 1292;
            float scrollFriction1 = ViewConfiguration.getScrollFriction();
            size = (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 49;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
        offset = ViewConfiguration.getMinimumFlingVelocity() >> 16;
        size = ExpandableListView.getPackedPositionGroup(0L) + 53;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (android.os.Process.myTid() >> 22);
            offset = Color.argb(0, 0, 0, 0);
            size = 53 - Color.alpha(0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16);
        offset = 1340 - TextUtils.lastIndexOf("", '0', 0);
        float maxVolume1 = AudioTrack.getMaxVolume();
        size = 25 - (maxVolume1 > 0.0F ? 1 : maxVolume1 == 0.0F ? 0 : -1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            float maxVolume2 = AudioTrack.getMaxVolume();
            key = (char) (1 - (maxVolume2 > 0.0F ? 1 : maxVolume2 == 0.0F ? 0 : -1));
            offset = ExpandableListView.getPackedPositionChild(0L) + 1342;
            size = 24 - (ViewConfiguration.getLongPressTimeout() >> 16);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        float complexToFraction2 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        key = (char) (complexToFraction2 > 0.0F ? 1 : complexToFraction2 == 0.0F ? 0 : -1);
        offset = 1364 - TextUtils.indexOf("", '0');
        size = (ViewConfiguration.getPressedStateDuration() >> 16) + 51;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            long elapsedRealtime1 = SystemClock.elapsedRealtime();
            key = (char) (1 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1));
            offset = 1365 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            size = (ViewConfiguration.getPressedStateDuration() >> 16) + 51;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) TextUtils.indexOf("", "");
        long uptimeMillis = SystemClock.uptimeMillis();
        offset = 1417 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1);
        size = ExpandableListView.getPackedPositionType(0L) + 65;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) View.resolveSize(0, 0);
            float complexToFloat2 = TypedValue.complexToFloat(0);
            offset = 1416 - (complexToFloat2 > 0.0F ? 1 : complexToFloat2 == 0.0F ? 0 : -1);
            size = Color.green(0) + 65;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        float complexToFraction3 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
        key = (char) (64164 - (complexToFraction3 > 0.0F ? 1 : complexToFraction3 == 0.0F ? 0 : -1));
        offset = 1481 - KeyEvent.getDeadChar(0, 0);
        size = TextUtils.getTrimmedLength("") + 52;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (64164 - ExpandableListView.getPackedPositionGroup(0L));
            offset = (ViewConfiguration.getTapTimeout() >> 16) + 1481;
            long packedPositionForChild2 = ExpandableListView.getPackedPositionForChild(0, 0);
            size = (packedPositionForChild2 < 0L ? -1 : packedPositionForChild2 == 0L ? 0 : 1) + 53;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (TextUtils.indexOf("", '0', 0, 0) + 1);
        offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1533;
        long elapsedRealtime1 = SystemClock.elapsedRealtime();
        size = 56 - (elapsedRealtime1 < 0L ? -1 : elapsedRealtime1 == 0L ? 0 : 1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            long packedPositionForGroup2 = ExpandableListView.getPackedPositionForGroup(0);
            key = (char) (packedPositionForGroup2 < 0L ? -1 : packedPositionForGroup2 == 0L ? 0 : 1);
            offset = ExpandableListView.getPackedPositionType(0L) + 1533;
            size = 55 - TextUtils.getOffsetBefore("", 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (TextUtils.indexOf("", "") + 39431);
        offset = 1588 - Color.green(0);
        size = 51 - MotionEvent.axisFromString("");
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (Color.blue(0) + 39431);
            offset = (android.os.Process.myPid() >> 22) + 1588;
            size = 52 - (android.os.Process.myPid() >> 22);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
        key = (char) ((globalActionKeyTimeout < 0L ? -1 : globalActionKeyTimeout == 0L ? 0 : 1) + 59255);
        long packedPositionForChild2 = ExpandableListView.getPackedPositionForChild(0, 0);
        offset = 1639 - (packedPositionForChild2 < 0L ? -1 : packedPositionForChild2 == 0L ? 0 : 1);
        long globalActionKeyTimeout1 = ViewConfiguration.getGlobalActionKeyTimeout();
        size = 15 - (globalActionKeyTimeout1 < 0L ? -1 : globalActionKeyTimeout1 == 0L ? 0 : 1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (59256 - (ViewConfiguration.getEdgeSlop() >> 16));
            offset = 1639 - (byte) KeyEvent.getModifierMetaStateMask();
            size = 14 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) TextUtils.getCapsMode("", 0, 0);
        offset = TextUtils.indexOf("", "", 0, 0) + 1654;
        size = 38 - TextUtils.indexOf("", "", 0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
            offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 1654;
            size = TextUtils.indexOf("", '0', 0, 0) + 39;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (ViewConfiguration.getTouchSlop() >> 8);
        offset = TextUtils.lastIndexOf("", '0', 0, 0) + 1693;
        size = 41 - (ViewConfiguration.getMaximumDrawingCacheSize() >> 24);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            // This block runs the update the other way round: cursor is set from (operationCounter
            // + 21) mod 128. Only the counter update depends on state, and the decode parameters
            // below are fixed. For example, operationCounter 85 gives step 106, so cursor becomes
            // 106.
            int step = operationCounter + 21;
            cursor = step % 128;
            int parity = step % 2;
            key = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            offset = 1691 - MotionEvent.axisFromString("");
            float scrollFriction1 = ViewConfiguration.getScrollFriction();
            size = (scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 40;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) ((ViewConfiguration.getDoubleTapTimeout() >> 16) + 24100);
        float complexToFloat2 = TypedValue.complexToFloat(0);
        offset = (complexToFloat2 > 0.0F ? 1 : complexToFloat2 == 0.0F ? 0 : -1) + 1733;
        size = 52 - TextUtils.lastIndexOf("", '0');
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            // cursor is set from (operationCounter + 13) mod 128. If operationCounter is 120, step
            // is 133 and cursor becomes 5.
            int step = operationCounter + 13;
            cursor = step % 128;
            int parity = step % 2;
            float length1 = PointF.length(0.0F, 0.0F);
            key = (char) ((length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1) + 24100);
            offset = MotionEvent.axisFromString("") + 1734;
            size = Gravity.getAbsoluteGravity(0, 0) + 53;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        long elapsedRealtime2 = SystemClock.elapsedRealtime();
        key = (char) (55728 - (elapsedRealtime2 < 0L ? -1 : elapsedRealtime2 == 0L ? 0 : 1));
        float complexToFloat3 = TypedValue.complexToFloat(0);
        offset = (complexToFloat3 > 0.0F ? 1 : complexToFloat3 == 0.0F ? 0 : -1) + 1786;
        size = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 53;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 55727);
            long packedPositionForChild3 = ExpandableListView.getPackedPositionForChild(0, 0);
            offset = (packedPositionForChild3 < 0L ? -1 : packedPositionForChild3 == 0L ? 0 : 1) + 1787;
            size = KeyEvent.normalizeMetaState(0) + 53;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
        offset = 1839 - KeyEvent.normalizeMetaState(0);
        float maxVolume2 = AudioTrack.getMaxVolume();
        size = 52 - (maxVolume2 > 0.0F ? 1 : maxVolume2 == 0.0F ? 0 : -1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (ViewConfiguration.getJumpTapTimeout() >> 16);
            offset = TextUtils.indexOf("", '0', 0, 0) + 1840;
            size = 51 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
        offset = ExpandableListView.getPackedPositionType(0L) + 1890;
        size = 43 - Color.red(0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            // cursor + 69 selects between two parameter sets. With cursor 0 the step is 69, which
            // is odd, so the first set is decoded and operationCounter becomes 69.
            int step = cursor + 69;
            operationCounter = step % 128;
            Object decoded;
            if (step % 2 != 0) {
                key = (char) (ViewConfiguration.getTapTimeout() + 82);
                offset = 30993 % TextUtils.indexOf("", 'I', 0);
                float complexToFraction4 = TypedValue.complexToFraction(1, 1.0F, 0.0F);
                size = 96 << (complexToFraction4 > 1.0F ? 1 : complexToFraction4 == 1.0F ? 0 : -1);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                decoded = out[0];
            } else {
                key = (char) (ViewConfiguration.getTapTimeout() >> 16);
                offset = 1889 - TextUtils.indexOf("", '0', 0);
                float complexToFraction4 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
                size = (complexToFraction4 > 0.0F ? 1 : complexToFraction4 == 0.0F ? 0 : -1) + 43;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                decoded = out[0];
            }
            return OfflineStrings.lookupValue(((String) decoded).intern(), def);
        }

        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        key = (char) ((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 27792);
        offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 1933;
        long elapsedRealtimeNanos1 = SystemClock.elapsedRealtimeNanos();
        size = 53 - (elapsedRealtimeNanos1 < 0L ? -1 : elapsedRealtimeNanos1 == 0L ? 0 : 1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (View.resolveSize(0, 0) + 27793);
            offset = 1933 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
            size = Color.alpha(0) + 52;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (ViewConfiguration.getLongPressTimeout() >> 16);
        offset = 1985 - (KeyEvent.getMaxKeyCode() >> 16);
        size = 54 - TextUtils.getTrimmedLength("");
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            // operationCounter is set from cursor + 37 before a key with fixed parameters is
            // decoded. The decode is the same whatever the parity.
            int step = cursor + 37;
            operationCounter = step % 128;
            int parity = step % 2;
            key = (char) (TextUtils.lastIndexOf("", '0', 0) + 1);
            long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
            offset = (currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) + 1984;
            long uptimeMillis1 = SystemClock.uptimeMillis();
            size = 55 - (uptimeMillis1 < 0L ? -1 : uptimeMillis1 == 0L ? 0 : 1);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (Drawable.resolveOpacity(0, 0) + 61183);
        offset = (ViewConfiguration.getScrollBarSize() >> 8) + 2039;
        size = 58 - (byte) KeyEvent.getModifierMetaStateMask();
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) ((android.os.Process.myPid() >> 22) + 61183);
            float minVolume1 = AudioTrack.getMinVolume();
            offset = 2039 - (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1);
            size = 59 - TextUtils.getTrimmedLength("");
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) Color.green(0);
        offset = 2098 - (ViewConfiguration.getScrollBarFadeDuration() >> 16);
        size = TextUtils.getOffsetBefore("", 0) + 78;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (-1 - TextUtils.indexOf("", '0', 0));
            offset = Color.rgb(0, 0, 0) + 16779314;
            size = 78 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (45215 - View.combineMeasuredStates(0, 0));
        offset = 2176 - Color.green(0);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        size = (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1) + 78;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            long packedPositionForGroup2 = ExpandableListView.getPackedPositionForGroup(0);
            key = (char) (45215 - (packedPositionForGroup2 < 0L ? -1 : packedPositionForGroup2 == 0L ? 0 : 1));
            offset = 2176 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            size = 78 - TextUtils.lastIndexOf("", '0');
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        float maxVolume3 = AudioTrack.getMaxVolume();
        key = (char) (1 - (maxVolume3 > 0.0F ? 1 : maxVolume3 == 0.0F ? 0 : -1));
        offset = 2255 - TextUtils.getCapsMode("", 0, 0);
        size = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 79;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) KeyEvent.normalizeMetaState(0);
            offset = TextUtils.indexOf("", "", 0, 0) + 2255;
            size = View.combineMeasuredStates(0, 0) + 79;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        float length1 = PointF.length(0.0F, 0.0F);
        key = (char) (length1 > 0.0F ? 1 : length1 == 0.0F ? 0 : -1);
        offset = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 2334;
        size = TextUtils.indexOf("", '0') + 30;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            float complexToFraction4 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            key = (char) (complexToFraction4 > 0.0F ? 1 : complexToFraction4 == 0.0F ? 0 : -1);
            offset = 2334 - (android.os.Process.getThreadPriority(0) + 20 >> 6);
            size = android.os.Process.getGidForName("") + 30;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) Drawable.resolveOpacity(0, 0);
        long elapsedRealtime3 = SystemClock.elapsedRealtime();
        offset = (elapsedRealtime3 < 0L ? -1 : elapsedRealtime3 == 0L ? 0 : 1) + 2362;
        size = ExpandableListView.getPackedPositionGroup(0L) + 53;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) KeyEvent.normalizeMetaState(0);
            offset = 2363 - (ViewConfiguration.getTouchSlop() >> 8);
            size = (ViewConfiguration.getDoubleTapTimeout() >> 16) + 53;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (TextUtils.indexOf("", '0') + 52598);
        offset = 2416 - TextUtils.indexOf("", "", 0, 0);
        size = 56 - KeyEvent.normalizeMetaState(0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 52597);
            offset = Color.alpha(0) + 2416;
            size = View.getDefaultSize(0, 0) + 56;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (ExpandableListView.getPackedPositionChild(0L) + 22069);
        offset = TextUtils.indexOf("", "", 0, 0) + 2472;
        double convertQuartSecToDecDegrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
        size = 62 - (convertQuartSecToDecDegrees > 0.0 ? 1 : convertQuartSecToDecDegrees == 0.0 ? 0 : -1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (22068 - (ViewConfiguration.getEdgeSlop() >> 16));
            offset = 2471 - TextUtils.indexOf("", '0', 0);
            size = TextUtils.getOffsetAfter("", 0) + 62;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        float scrollFriction1 = ViewConfiguration.getScrollFriction();
        key = (char) ((scrollFriction1 > 0.0F ? 1 : scrollFriction1 == 0.0F ? 0 : -1) + 38405);
        offset = Color.green(0) + 2534;
        size = 41 - Color.argb(0, 0, 0, 0);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (38406 - Color.argb(0, 0, 0, 0));
            offset = 2534 - (ViewConfiguration.getJumpTapTimeout() >> 16);
            size = 40 - TextUtils.lastIndexOf("", '0', 0, 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        long packedPositionForGroup2 = ExpandableListView.getPackedPositionForGroup(0);
        key = (char) (packedPositionForGroup2 < 0L ? -1 : packedPositionForGroup2 == 0L ? 0 : 1);
        offset = TextUtils.getTrimmedLength("") + 2575;
        size = (ViewConfiguration.getTapTimeout() >> 16) + 71;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            long elapsedRealtimeNanos2 = SystemClock.elapsedRealtimeNanos();
            key = (char) (1 - (elapsedRealtimeNanos2 < 0L ? -1 : elapsedRealtimeNanos2 == 0L ? 0 : 1));
            offset = KeyEvent.keyCodeFromString("") + 2575;
            float length2 = PointF.length(0.0F, 0.0F);
            size = (length2 > 0.0F ? 1 : length2 == 0.0F ? 0 : -1) + 71;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        key = (char) (52208 - (android.os.Process.getThreadPriority(0) + 20 >> 6));
        offset = ExpandableListView.getPackedPositionGroup(0L) + 2646;
        size = ExpandableListView.getPackedPositionChild(0L) + 50;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (page.matches(((String) out[0]).intern())) {
            key = (char) (52208 - TextUtils.getTrimmedLength(""));
            offset = 2646 - ExpandableListView.getPackedPositionType(0L);
            size = 48 - (byte) KeyEvent.getModifierMetaStateMask();
            out = new Object[1];
            decodeChars(key, offset, size, out);
            return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
        }

        // The rest of the method splits on authKey. Paths that do not match it are tested against
        // a further ordered list and yield null if none fits. Paths that match it skip that list
        // and are resolved from the HTTP method in def further down.
        if (!page.matches(authKey) && !page.matches(authKey)) {
            key = (char) (52684 - KeyEvent.normalizeMetaState(0));
            offset = (ViewConfiguration.getKeyRepeatTimeout() >> 16) + 2777;
            long elapsedRealtime4 = SystemClock.elapsedRealtime();
            size = 49 - (elapsedRealtime4 < 0L ? -1 : elapsedRealtime4 == 0L ? 0 : 1);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (AndroidCharacter.getMirror('0') + 52636);
                offset = 2777 - View.resolveSizeAndState(0, 0, 0);
                size = (ViewConfiguration.getWindowTouchSlop() >> 8) + 48;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (ViewConfiguration.getWindowTouchSlop() >> 8);
            offset = View.resolveSizeAndState(0, 0, 0) + 2825;
            size = 47 - (ViewConfiguration.getKeyRepeatTimeout() >> 16);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (ViewConfiguration.getDoubleTapTimeout() >> 16);
                offset = Color.blue(0) + 2825;
                size = 47 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            if (page.matches(authKey)) {
                return OfflineStrings.lookupValue(authKey, def);
            }

            key = (char) TextUtils.indexOf("", "", 0);
            offset = Color.blue(0) + 2872;
            size = 33 - View.combineMeasuredStates(0, 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                long currentThreadTimeMillis1 = SystemClock.currentThreadTimeMillis();
                key = (char) ((currentThreadTimeMillis1 < -1L ? -1 : currentThreadTimeMillis1 == -1L ? 0 : 1) - 1);
                offset = 2872 - (ViewConfiguration.getTouchSlop() >> 8);
                size = 33 - View.getDefaultSize(0, 0);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) Color.argb(0, 0, 0, 0);
            offset = 2905 - Color.blue(0);
            size = TextUtils.indexOf("", '0', 0, 0) + 27;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (android.os.Process.getThreadPriority(0) + 20 >> 6);
                offset = 2904 - MotionEvent.axisFromString("");
                size = (ViewConfiguration.getTapTimeout() >> 16) + 26;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (KeyEvent.keyCodeFromString("") + 60656);
            offset = TextUtils.indexOf("", '0', 0, 0) + 2932;
            size = 19 - TextUtils.indexOf("", '0', 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 60656);
                offset = 2931 - (ViewConfiguration.getMaximumFlingVelocity() >> 16);
                float length2 = PointF.length(0.0F, 0.0F);
                size = (length2 > 0.0F ? 1 : length2 == 0.0F ? 0 : -1) + 20;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) ((android.os.Process.myTid() >> 22) + 17677);
            offset = ExpandableListView.getPackedPositionGroup(0L) + 2951;
            size = 56 - Gravity.getAbsoluteGravity(0, 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (17677 - View.resolveSizeAndState(0, 0, 0));
                offset = ExpandableListView.getPackedPositionGroup(0L) + 2951;
                long packedPositionForChild3 = ExpandableListView.getPackedPositionForChild(0, 0);
                size = 55 - (packedPositionForChild3 < 0L ? -1 : packedPositionForChild3 == 0L ? 0 : 1);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) TextUtils.getCapsMode("", 0, 0);
            offset = 3007 - (ViewConfiguration.getTouchSlop() >> 8);
            size = 47 - Color.green(0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (AndroidCharacter.getMirror('0') - 48);
                float minVolume1 = AudioTrack.getMinVolume();
                offset = (minVolume1 > 0.0F ? 1 : minVolume1 == 0.0F ? 0 : -1) + 3007;
                long packedPositionForChild3 = ExpandableListView.getPackedPositionForChild(0, 0);
                size = (packedPositionForChild3 < 0L ? -1 : packedPositionForChild3 == 0L ? 0 : 1) + 48;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
            offset = 3007 - Drawable.resolveOpacity(0, 0);
            size = KeyEvent.normalizeMetaState(0) + 47;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (MotionEvent.axisFromString("") + 1);
                offset = 3007 - View.MeasureSpec.getMode(0);
                size = 47 - (ViewConfiguration.getTouchSlop() >> 8);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (ViewConfiguration.getKeyRepeatDelay() >> 16);
            float scrollFriction2 = ViewConfiguration.getScrollFriction();
            offset = 3055 - (scrollFriction2 > 0.0F ? 1 : scrollFriction2 == 0.0F ? 0 : -1);
            size = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 46;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                long globalActionKeyTimeout2 = ViewConfiguration.getGlobalActionKeyTimeout();
                key = (char) (1 - (globalActionKeyTimeout2 < 0L ? -1 : globalActionKeyTimeout2 == 0L ? 0 : 1));
                offset = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 2742;
                size = Gravity.getAbsoluteGravity(0, 0) + 3;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                // For this path the HTTP method, not the path, decides the result. def is tested
                // against a short decoded pattern, and when it matches, the decoded string is
                // returned directly as the resource name. Any other method falls through to a
                // lookup keyed by a separately decoded name.
                if (def.matches(((String) out[0]).intern())) {
                    key = (char) (ViewConfiguration.getKeyRepeatTimeout() >> 16);
                    offset = 3099 - TextUtils.lastIndexOf("", '0', 0);
                    size = 15 - TextUtils.getTrimmedLength("");
                    out = new Object[1];
                    decodeChars(key, offset, size, out);
                    return ((String) out[0]).intern();
                }
                key = (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1);
                long packedPositionForGroup3 = ExpandableListView.getPackedPositionForGroup(0);
                offset = 3054 - (packedPositionForGroup3 < 0L ? -1 : packedPositionForGroup3 == 0L ? 0 : 1);
                size = View.resolveSize(0, 0) + 46;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 53517);
            offset = 3115 - (ViewConfiguration.getWindowTouchSlop() >> 8);
            size = Color.argb(0, 0, 0, 0) + 58;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            // Block order matters inside this branch just as above: a path that also fits a later
            // pattern in this branch is answered here.
            if (page.matches(((String) out[0]).intern())) {
                long packedPositionForGroup3 = ExpandableListView.getPackedPositionForGroup(0);
                key = (char) ((packedPositionForGroup3 < 0L ? -1 : packedPositionForGroup3 == 0L ? 0 : 1) + 53517);
                long zoomControlsTimeout2 = ViewConfiguration.getZoomControlsTimeout();
                offset = 3116 - (zoomControlsTimeout2 < 0L ? -1 : zoomControlsTimeout2 == 0L ? 0 : 1);
                size = 58 - (ViewConfiguration.getEdgeSlop() >> 16);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (8813 - (ViewConfiguration.getTouchSlop() >> 8));
            offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 3173;
            size = (ViewConfiguration.getEdgeSlop() >> 16) + 56;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (8813 - TextUtils.indexOf("", ""));
                offset = MotionEvent.axisFromString("") + 3174;
                size = 56 - Color.red(0);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (TextUtils.lastIndexOf("", '0') + 1);
            long packedPositionForGroup3 = ExpandableListView.getPackedPositionForGroup(0);
            offset = 3229 - (packedPositionForGroup3 < 0L ? -1 : packedPositionForGroup3 == 0L ? 0 : 1);
            size = (byte) KeyEvent.getModifierMetaStateMask() + 71;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                long elapsedRealtime5 = SystemClock.elapsedRealtime();
                key = (char) ((elapsedRealtime5 < 0L ? -1 : elapsedRealtime5 == 0L ? 0 : 1) - 1);
                offset = TextUtils.indexOf("", "") + 3229;
                size = (ViewConfiguration.getTouchSlop() >> 8) + 70;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (ViewConfiguration.getTapTimeout() >> 16);
            offset = (ViewConfiguration.getEdgeSlop() >> 16) + 3299;
            size = 40 - TextUtils.getCapsMode("", 0, 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                long packedPositionForGroup4 = ExpandableListView.getPackedPositionForGroup(0);
                key = (char) (packedPositionForGroup4 < 0L ? -1 : packedPositionForGroup4 == 0L ? 0 : 1);
                offset = -16773917 - Color.rgb(0, 0, 0);
                size = TextUtils.lastIndexOf("", '0') + 41;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            float scrollFriction3 = ViewConfiguration.getScrollFriction();
            key = (char) ((scrollFriction3 > 0.0F ? 1 : scrollFriction3 == 0.0F ? 0 : -1) - 1);
            long packedPositionForGroup4 = ExpandableListView.getPackedPositionForGroup(0);
            offset = (packedPositionForGroup4 < 0L ? -1 : packedPositionForGroup4 == 0L ? 0 : 1) + 3339;
            size = 30 - TextUtils.lastIndexOf("", '0');
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                // operationCounter is set from cursor + 15. The parameters for the following
                // decode are fixed. With cursor 0, operationCounter becomes 15.
                int step = cursor + 15;
                operationCounter = step % 128;
                int parity = step % 2;
                key = (char) KeyEvent.getDeadChar(0, 0);
                offset = TextUtils.getCapsMode("", 0, 0) + 3339;
                size = (ViewConfiguration.getJumpTapTimeout() >> 16) + 31;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (-1 - TextUtils.lastIndexOf("", '0'));
            offset = (ViewConfiguration.getEdgeSlop() >> 16) + 3370;
            size = 40 - Drawable.resolveOpacity(0, 0);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (android.os.Process.myPid() >> 22);
                offset = (ViewConfiguration.getFadingEdgeLength() >> 16) + 3370;
                size = 40 - View.resolveSize(0, 0);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (-1 - (byte) KeyEvent.getModifierMetaStateMask());
            offset = 3410 - TextUtils.getOffsetBefore("", 0);
            size = KeyEvent.normalizeMetaState(0) + 21;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) TextUtils.getOffsetBefore("", 0);
                offset = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 3410;
                size = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 21;
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (TextUtils.lastIndexOf("", '0') + 1);
            offset = (ViewConfiguration.getTouchSlop() >> 8) + 3431;
            size = Color.rgb(0, 0, 0) + 16777242;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) KeyEvent.keyCodeFromString("");
                offset = 3430 - MotionEvent.axisFromString("");
                size = 26 - TextUtils.getOffsetAfter("", 0);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            key = (char) (TextUtils.indexOf("", "", 0, 0) + 53329);
            offset = TextUtils.indexOf("", "", 0, 0) + 3457;
            size = View.MeasureSpec.getSize(0) + 47;
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (53329 - (ViewConfiguration.getDoubleTapTimeout() >> 16));
                float complexToFloat4 = TypedValue.complexToFloat(0);
                offset = 3457 - (complexToFloat4 > 0.0F ? 1 : complexToFloat4 == 0.0F ? 0 : -1);
                size = 46 - MotionEvent.axisFromString("");
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }

            float complexToFraction4 = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            key = (char) ((complexToFraction4 > 0.0F ? 1 : complexToFraction4 == 0.0F ? 0 : -1) + 8269);
            offset = KeyEvent.keyCodeFromString("") + 3504;
            size = 55 - (ViewConfiguration.getScrollDefaultDelay() >> 16);
            out = new Object[1];
            decodeChars(key, offset, size, out);
            if (page.matches(((String) out[0]).intern())) {
                key = (char) (8269 - (ViewConfiguration.getMaximumFlingVelocity() >> 16));
                offset = 3503 - ExpandableListView.getPackedPositionChild(0L);
                float complexToFloat4 = TypedValue.complexToFloat(0);
                size = 55 - (complexToFloat4 > 0.0F ? 1 : complexToFloat4 == 0.0F ? 0 : -1);
                out = new Object[1];
                decodeChars(key, offset, size, out);
                return OfflineStrings.lookupValue(((String) out[0]).intern(), def);
            }
            // Reached when the path does not match authKey and every pattern in this list failed.
            // intercept treats null as not served offline and proceeds with the real request, even
            // though the request was in the offline list.
            return null;
        }

        float scrollFriction2 = ViewConfiguration.getScrollFriction();
        key = (char) ((scrollFriction2 > 0.0F ? 1 : scrollFriction2 == 0.0F ? 0 : -1) + 33180);
        offset = 2738 - (ViewConfiguration.getWindowTouchSlop() >> 8);
        long packedPositionForGroup3 = ExpandableListView.getPackedPositionForGroup(0);
        size = 4 - (packedPositionForGroup3 < 0L ? -1 : packedPositionForGroup3 == 0L ? 0 : 1);
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // Only paths matching authKey get here. The method string def, not the path, is compared
        // with decoded patterns, and a matching method returns the lookup value for authKey
        // itself.
        if (def.matches(((String) out[0]).intern())) {
            // The counter is stepped only on this match: operationCounter becomes (cursor + 99)
            // mod 128, which is 99 when cursor is 0.
            int step = cursor + 99;
            operationCounter = step % 128;
            int parity = step % 2;
            return OfflineStrings.lookupValue(authKey, def);
        }

        key = (char) (-1 - ImageFormat.getBitsPerPixel(0));
        offset = (ViewConfiguration.getEdgeSlop() >> 16) + 2742;
        size = TextUtils.indexOf("", "", 0, 0) + 3;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        if (def.matches(((String) out[0]).intern())) {
            // cursor is set to (operationCounter + 111) mod 128. With operationCounter 0, step is
            // 111, which is odd, so control reaches the authKey lookup returned below.
            int step = operationCounter + 111;
            cursor = step % 128;
            if (step % 2 == 0) {
                OfflineStrings.lookupValue(authKey, def);
                ((Object) null).hashCode();
                throw null;
            }
            return OfflineStrings.lookupValue(authKey, def);
        }

        key = (char) View.resolveSize(0, 0);
        offset = 2744 - TextUtils.indexOf("", '0', 0);
        size = Drawable.resolveOpacity(0, 0) + 32;
        out = new Object[1];
        decodeChars(key, offset, size, out);
        // Fallback for an authKey path whose method matched neither pattern. It returns a decoded
        // string rather than null, so intercept still serves an asset for this request instead of
        // forwarding it.
        return ((String) out[0]).intern();
    }



    //region ................. Fields
    private static long longSeed;

    // counters that drive the branch choices below
    private static int stateCounter;
    /**
     * stateCounter and stateSeed follow the same 0..127 scheme as operationCounter and cursor:
     * each write is a small positive sum from the other counter, reduced mod 128.
     * resolveAssetName, listAssets, buildHeaders, readAsset and containsEntry all step them.
     */
    private static int stateSeed;

    /**
     * Supplied by the constructor and used for the SharedPreferences read and for every asset
     * access. It is dereferenced without a check, so a null context fails on the first request
     * that is served offline.
     */
    private Context mContext;
    //endregion

    //region ............ Helper Methods ............

    private String resolveAssetName(String name) {
        int i = 2 % 2;
        // Chooses which file in an asset directory to serve. The directory is the resolved
        // endpoint name, and the file is picked by an index kept in SharedPreferences under that
        // same name.
        Context context = this.mContext;
        char prefsKey = (char) (View.resolveSize(0, 0) + 22511);
        int prefsOffset = ExpandableListView.getPackedPositionChild(0L) + 3560;
        int prefsLength = 16 - (android.os.Process.myTid() >> 22);
        Object[] prefsName = new Object[1];
        decodeChars(prefsKey, prefsOffset, prefsLength, prefsName);
        // Mode 0 is Context.MODE_PRIVATE. The preferences file name comes from decodeChars.
        SharedPreferences sharedPreferences = context.getSharedPreferences(((String) prefsName[0]).intern(), 0);
        // The stored index defaults to 0 when no int is stored under this name, in which case the
        // first listed asset is served.
        int i2 = sharedPreferences.getInt(name, 0);
        // Lists the directory named by the endpoint. A failed or null listing comes back as an
        // empty list rather than an exception.
        List<String> arrayList = listAssets(this.mContext.getAssets(), name);
        float scrollFriction = ViewConfiguration.getScrollFriction();
        char separatorKey = (char) ((scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 60871);
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int separatorOffset = 3576 - (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1);
        int separatorLength = -TextUtils.indexOf("", '0', 0, 0);
        Object[] separator = new Object[1];
        decodeChars(separatorKey, separatorOffset, separatorLength, separator);
        // Joins the directory name, the decoded separator and the chosen entry. The index is not
        // range-checked, so an empty listing, or a stored index at or past the list size, makes
        // List.get throw IndexOutOfBoundsException. Example: with entries [a, b, c] and a stored
        // index of 1, the path is name, then separator, then b.
        String result = name + ((String) separator[0]).intern() + arrayList.get(i2);
        // stateCounter is set from stateSeed + 41 after the path is built. The returned value is
        // already fixed and does not depend on this step.
        int i3 = stateSeed + 41;
        stateCounter = i3 % 128;
        int i4 = i3 % 2;
        return result;
    }

    /**
     * Copies the names under an asset path into a new mutable list. An IOException from
     * AssetManager.list is caught and yields an empty list, as does a null array, so callers
     * cannot tell a failed listing from an empty directory.
     */
    private List<String> listAssets(AssetManager assets, String path) {
        int i = 2 % 2;
        List<String> names = new ArrayList<>();
        String[] list;
        try {
            list = assets.list(path);
        } catch (IOException e) {
            ViewConfiguration.getKeyRepeatDelay();
            PointF.length(0.0f, 0.0f);
            TextUtils.indexOf("", '0', 0, 0);
            TextUtils.lastIndexOf("", '0', 0, 0);
            AudioTrack.getMaxVolume();
            KeyEvent.keyCodeFromString("");
            return names;
        }
        // Entries are copied in the order AssetManager.list returned them. This order determines
        // which stored index selects which file in resolveAssetName.
        if (list != null) {
            int i1 = stateSeed + 123;
            stateCounter = i1 % 128;
            int i2 = i1 % 2;
            int length = list.length;
            int index = 0;
            while (index < length) {
                // stateSeed is not changed inside this loop, so for one listing every pass takes
                // the same branch, chosen by the parity of stateSeed + 5. The even branch copies
                // each entry in turn.
                int i3 = stateSeed + 5;
                stateCounter = i3 % 128;
                if (!(i3 % 2 == 0)) {
                    names.add(list[index]);
                    index += 83;
                } else {
                    names.add(list[index]);
                    index++;
                }
            }
        }
        // The final counter step runs after the list is complete and does not affect what is
        // returned.
        int i4 = stateSeed + 27;
        stateCounter = i4 % 128;
        int i5 = i4 % 2;
        return names;
    }

    /**
     * Builds OkHttp Headers from raw header lines. Headers.Builder.add(String) expects each line
     * in name: value form and rejects a line without a colon with IllegalArgumentException. Lines
     * are kept in input order, duplicates included, and an empty input list yields an empty
     * Headers.
     */
    private Headers buildHeaders(List<String> headerList) {
        int i = 2 % 2;
        Headers.Builder builder = new Headers.Builder();
        Iterator<String> it = headerList.iterator();
        while (it.hasNext()) {
            // The branch is chosen from stateSeed parity, and stateSeed is rewritten from
            // stateCounter at the end of each pass. The choice can therefore change from one
            // header line to the next.
            int i2 = stateSeed + 49;
            stateCounter = i2 % 128;
            if (!(i2 % 2 == 0)) {
                builder.add(it.next());
                int quotient = 58 / 0;
            } else {
                builder.add(it.next());
            }
            int i3 = stateCounter + 47;
            stateSeed = i3 % 128;
            if (!(i3 % 2 != 0)) {
                int remainder = 3 % 5;
            }
        }
        return builder.build();
    }

    /**
     * Reads an asset as UTF-8 text. The buffer is sized once from available() and filled by a
     * single read call. If that read returns no bytes, as a zero-length asset does, str stays null
     * rather than becoming an empty string, and intercept substitutes an empty body for a null
     * result.
     */
    private String readAsset(String path) throws IOException {
        int i = 2 % 2;
        // AssetManager.open throws IOException for a path that cannot be opened. readAsset does
        // not catch it, so it propagates out of intercept to the OkHttp caller.
        InputStream open = mContext.getAssets().open(path);
        String str;
        try {
            byte[] bArr = new byte[open.available()];
            // Only whether read returned more than zero bytes is checked, not how many it
            // returned.
            if (!(open.read(bArr) > 0)) {
                str = null;
            } else {
                // The whole buffer is decoded as UTF-8, whatever encoding the asset itself uses.
                str = new String(bArr, StandardCharsets.UTF_8);
            }
        } catch (Throwable th) {
            // On any failure the stream is closed before rethrowing. A failure from close is
            // attached as a suppressed exception, so the original cause is what propagates.
            if (open != null) {
                try {
                    open.close();
                } catch (Throwable th2) {
                    th.addSuppressed(th2);
                }
            }
            throw th;
        }
        // On success the stream is closed and the text is returned.
        if (str != null) {
            if (open != null) {
                int i4 = stateCounter + 57;
                stateSeed = i4 % 128;
                int i5 = i4 % 2;
                open.close();
            }
            return str;
        }
        // When no text was read, the stream is still closed before the method finishes.
        if (open != null) {
            int i2 = stateSeed + 87;
            stateCounter = i2 % 128;
            int i6 = i2 % 2;
            open.close();
        }
        int i3 = stateCounter + 87;
        stateSeed = i3 % 128;
        if (i3 % 2 == 0) {
            throw null;
        }
        return null;
    }
    //endregion

    private static Object containsEntry(Object[] objArr) {
        // These casts throw ClassCastException if the slots do not hold a List and an
        // OfflineRequest in that order.
        List list = (List) objArr[0];
        OfflineRequestFactory.OfflineRequest offlineRequest = (OfflineRequestFactory.OfflineRequest) objArr[1];
        int i = 2 % 2;
        int i2 = stateCounter + 83;
        stateSeed = i2 % 128;
        if (i2 % 2 == 0) {
            list.iterator();
            Object obj = null;
            obj.hashCode();
            throw null;
        }
        // A linear scan that calls offlineRequest.equals on each element, so what counts as a
        // match is up to OfflineRequest.equals. The first equal element ends the scan with true.
        // An empty list returns false, and duplicates in the list make no difference.
        Iterator it = list.iterator();
        int i3 = stateSeed + 117;
        stateCounter = i3 % 128;
        int i5 = i3 % 2;
        while (it.hasNext()) {
            if (offlineRequest.equals(it.next())) {
                int i4 = stateSeed + 119;
                stateCounter = i4 % 128;
                int i6 = i4 % 2;
                return true;
            }
        }
        return false;
    }



    private static char[] decodeTable;
    private static int seedOffset;
    /**
     * initFields replaces null with an empty array. decodeString reads this field, and whether it
     * is null decides how decodeString sets its start value.
     */
    private static byte[] encryptedStrings = null;

    private static long decodeSeed;

    /**
     * Gives encryptedStrings a non-null array and sets seedOffset. After this call, decodeString
     * takes the branch that keeps its start value unchanged.
     */
    static void initFields() {
        encryptedStrings = new byte[]{};
        seedOffset = 124;
    }

    /**
     * Fills decodeTable by viewing bytes encoded as ISO-8859-1 as UTF-16 chars. ByteBuffer is
     * big-endian by default, so each pair of bytes forms one char, high byte first. An odd
     * trailing byte is left out of the char view, and at most 3613 chars are copied.
     */
    static void initDecodeChars() {
        try {
            byte[] bytes = "".getBytes("ISO-8859-1");
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            char[] rawChars = new char[Math.min(3613, buffer.asCharBuffer().remaining())];
            buffer.asCharBuffer().get(rawChars, 0, rawChars.length);
            decodeTable = rawChars;
            decodeSeed = -6690378929688484881L;
        }
        catch (Throwable t) {
            // String.getBytes with a charset name declares UnsupportedEncodingException.
            // sneakyThrow rethrows it unchecked, so the method needs no throws clause.
            throw sneakyThrow(t);
        }
    }

    /**
     * Public entry point. It packs the list and the request into an array and routes them through
     * dispatch. The current time, cast to int, is passed only as the salt argument.
     */
    public static boolean containsEntry(List<OfflineRequestFactory.OfflineRequest> list,
            OfflineRequestFactory.OfflineRequest request) {
        Object array = dispatch(new Object[]{list, request}, -207920740, 207920740,
                (int) System.currentTimeMillis());
        // dispatch returns the boxed Boolean produced by the Object[] overload, which is unboxed
        // here for the caller.
        return (Boolean) array;
    }

    /**
     * Builds a string of len bytes in which each byte is a running sum. The sum starts at stringId
     * + 107 and adds encryptedStrings[index] at each step, with index starting at 3 - offset * 2
     * and advancing before use. len is 1 - cacheKey * 3, so any cacheKey above 0 gives a negative
     * size and a NegativeArraySizeException. Example: offset 0, stringId 0 and cacheKey 0 with a
     * non-null table give len 1 and a single byte 107, and the method returns before reading the
     * table.
     */
    private static void decodeString(int cacheKey, byte offset, short stringId, Object[] cache) {
        byte[] key = encryptedStrings;
        int index = 3 - offset * 2;
        int startIndex = stringId + 107;
        int len = 1 - cacheKey * 3;
        byte[] output = new byte[len];
        int i;
        if (key == null) {
            // With no table, the start value also absorbs the initial index before the loop
            // begins.
            startIndex = index + startIndex;
            i = 0;
        } else {
            i = 0;
        }

        do {
            int val = i;

            i++;
            index++;
            output[val] = (byte) startIndex;
            if (i == len) {
                // new String(byte[], int hibyte) with hibyte 0 turns each byte into the char with
                // the same low 8 bits and a zero high byte, so no charset is involved.
                String stringValue = new String(output, 0);
                cache[0] = stringValue;

                return;
            }

            // Table bytes are signed, so a step can lower the running value as well as raise it.
            // Only the low 8 bits are kept when the value is stored.
            startIndex += key[index];
        } while (true);
    }

    /** Rethrows any throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the inferred T is erased at runtime, so the original throwable is thrown
        // unchanged. The RuntimeException return type lets callers write throw sneakyThrow(t), so
        // the compiler sees that path end.
        throw (T) thrown;
    }

    public OfflineInterceptor(Context context) {
        // Stores the Context reference as given. All asset and preferences access goes through it,
        // so it must stay valid for as long as the interceptor is in use.
        this.mContext = context;
    }

    /**
     * Answers a request that the offline list names from the app's assets, and passes any other
     * request on to the network.
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // encodedPath keeps percent-escapes and excludes the query. Two URLs that differ only in
        // their query parameters therefore produce the same probe.
        String path = request.url().encodedPath();
        // The probe pairs the path with the HTTP method. Whether the method takes part in matching
        // is decided by OfflineRequest.equals.
        OfflineRequestFactory.OfflineRequest offlineRequest =
                new OfflineRequestFactory.OfflineRequest(path, request.method());
        // A new factory builds the offline list on every request. Requests not in the list go
        // straight to the network before resolveEndpoint runs, so none of its session or
        // SecureStore writes happen for them.
        if (!containsEntry(new OfflineRequestFactory().createOfflineRequests(), offlineRequest)) {
            return chain.proceed(request);
        }
        // The method is passed as def. resolveEndpoint forwards it to OfflineStrings.lookupValue
        // and, for some paths, matches it against patterns itself.
        String endpoint = resolveEndpoint(path, request.method());
        // A listed request can still go to the network when resolveEndpoint returns null for its
        // path.
        if (endpoint == null) {
            return chain.proceed(request);
        }
        // Resolves the concrete asset path, then reads it. Exceptions from either step, such as an
        // IOException from the asset read or an IndexOutOfBoundsException from an empty directory,
        // propagate out of intercept instead of falling back to the network.
        String body = readAsset(resolveAssetName(endpoint));
        // The response is built without calling chain.proceed, so no network traffic or later
        // interceptors run for it. It reports HTTP/1.1 200 OK with an application/json body, which
        // is empty when the asset gave no text.
        return new Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(body == null ? "" : body, MediaType.get("application/json")))
                .build();
    }

    /** Routes a call to the private implementation that takes the packed arguments. */
    private static Object dispatch(Object[] args, int key, int negatedKey, int salt) {
        // Passes args to the Object[] overload of containsEntry and returns its boxed boolean
        // unchanged.
        return containsEntry(args);
    }

    /** The packed table behind the hidden strings is empty in this tree: nothing is decoded. */
    private static void decodeChars(char key, int offset, int length, Object[] out) {
        // Every caller allocates a fresh one-element array for out, and only slot 0 is written.
        // key, offset and length do not change what is stored.
        out[0] = "";
    }
}
