/*
 * Shows the card-payment settings screen: it lays out edge to edge, pads the toolbar for the
 * status bar, and hosts a SettingsFragment that calls back through CardClickListener. A
 * default-card click starts card selection either through an IPayInStore from PayInStoreProvider
 * or through SelectDefaultCardActivity, both under one request code, and a RESULT_OK from either
 * is passed on to this activity's caller. Most methods also advance two shared static counters,
 * guardA3 and guardB2. The help menu depends on an anchor string that buildLookupString assembles
 * from charTable through helper methods found by reflection and cached in
 * ClassResolver.methodCache.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Menu;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.mep.card.PayInStoreProvider;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.loader.ClassResolver;
import com.pelvinex.android.vdca.app.locator.SettingsFragment;
import com.pelvinex.android.vdca.app.util.IndexHolder;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.payinstoreservice.interfaces.IPayInStore;

import java.lang.reflect.Method;

/**
 * Implements CardClickListener so the hosted SettingsFragment can call defaultCardClicked on this
 * activity.
 */
public class PayInStoreSettingsActivity extends BaseActivity implements SettingsFragment.CardClickListener {
    /**
     * Used by both selection routes in defaultCardClicked and checked in onActivityResult, so both
     * routes end in the same result handling.
     */
    private static final int REQUEST_CODE_SET_DEFAULT_CARD = 1;

    /**
     * Filled in onCreate from resources and handed to the toolbar as its title.
     */
    String strCbpSettingsTitle;

    /**
     * Each update stores the other counter plus a constant, modulo 128, so for non-negative inputs
     * both stay in 0..127; for example createIntent with guardB2 = 1 gives step 84 and guardA3 =
     * 84.
     */
    private static int guardA3 = 0, guardB2 = 1;

    /**
     * Builds an explicit intent for this activity; the counter update does not affect the intent
     * returned.
     */
    public static Intent createIntent(Context context) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, PayInStoreSettingsActivity.class);
        int current = guardB2;
        int step = current + 83;
        guardA3 = step % 128;
        int parity = step % 2;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = guardB2 + 7;
        guardA3 = step % 128;
        int parity = step % 2;
        // Runs before super.onCreate and setContentView so the window draws behind the system bars
        // from the first layout, which is why the insets listener below is needed.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        // Re-runs whenever insets change, such as on rotation, so margins track the current system
        // bar sizes.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, windowInsets) -> {
            int insetsZero = 2 % 2;
            int insetsStep = guardB2 + 15;
            guardA3 = insetsStep % 128;
            int insetsParity = insetsStep % 2;
            Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            // Apply margins for the system bars, leaving the top to the toolbar
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.leftMargin = systemBars.left;
            // Zero because the toolbar takes the status bar height as top padding; a top margin
            // here as well would push the content down twice.
            params.topMargin = 0;
            params.rightMargin = systemBars.right;
            params.bottomMargin = systemBars.bottom;
            view.setLayoutParams(params);

            // 🔥 Apply top padding only to status bar-sensitive view like Toolbar
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            // Looked up on each insets pass; activity_general must contain R.id.toolbar, or the
            // padding call fails.
            Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            // Returning CONSUMED stops these insets from being passed to child views, so the
            // fragment does not pad for the same bars again.
            WindowInsetsCompat windowInsetsCompat = WindowInsetsCompat.CONSUMED;
            int current = guardA3;
            int exitStep = current + 3;
            guardB2 = exitStep % 128;
            int exitParity = exitStep % 2;
            return windowInsetsCompat;
        });

        strCbpSettingsTitle = getString(R.string.cbp_settings_title);
        configureToolbarWithBackButton(strCbpSettingsTitle);

        // The fragment is placed in fragment_container and reports default-card clicks back
        // through defaultCardClicked.
        SettingsFragment fragment = SettingsFragment.newInstance();
        loadFragment(fragment, true, R.id.fragment_container);
        int finalStep = guardB2 + 49;
        guardA3 = finalStep % 128;
        int finalParity = finalStep % 2;
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int current = guardA3;
        int step = current + 7;
        guardB2 = step % 128;
        int parity = step % 2;
        // The screen name is a fixed constant; both counter updates write guardB2 from guardA3, so
        // the second replaces the first, e.g. guardA3 = 84 gives 91 and then 127.
        ScreenName screenName = ScreenName.CBP_SETTINGS;
        int exitCurrent = guardA3;
        int exitStep = exitCurrent + 43;
        guardB2 = exitStep % 128;
        int exitParity = exitStep % 2;
        return screenName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int zero = 2 % 2;
        // The help menu is inflated only when a help URL exists for this screen's anchor; the
        // method returns true either way, so the menu is still shown.
        if (!TextUtils.isEmpty(AppUtils.getHelpUrl2(this, getSmsHelpAnchor()))) {
            int current = guardA3;
            int step = current + 85;
            guardB2 = step % 128;
            if (step % 2 == 0) {
                getMenuInflater().inflate(R.menu.menu_help, menu);
                int fault = 99 / 0;
            } else {
                getMenuInflater().inflate(R.menu.menu_help, menu);
            }
            int exitStep = guardB2 + 43;
            guardA3 = exitStep % 128;
            int exitParity = exitStep % 2;
        }
        return true;
    }

    @Override
    public String getSmsHelpAnchor() {
        int zero = 2 % 2;
        int current = guardA3;
        int step = current + 85;
        guardB2 = step % 128;
        int parity = step % 2;
        // The three arguments are sign tests on platform calls plus constants: key is 46526 plus
        // the sign of the packed group position, offset is the sign of the minimum volume, and
        // length is 9 minus the sign of the packed child position.
        long packedPositionForGroup = ExpandableListView.getPackedPositionForGroup(0);
        char key = (char) ((packedPositionForGroup < 0L ? -1 : packedPositionForGroup == 0L ? 0 : 1) + 46526);
        float minVolume = AudioTrack.getMinVolume();
        // For example, if getMinVolume returns 0.0 the offset is 0, so decoding starts at the
        // first entry of charTable.
        int offset = minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1;
        long packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0);
        int length = 9 - (packedPositionForChild < 0L ? -1 : packedPositionForChild == 0L ? 0 : 1);
        Object[] result = new Object[1];
        buildLookupString(key, offset, length, result);
        // intern returns the canonical instance of the assembled string, so repeated calls yield
        // the same object.
        String str = ((String) result[0]).intern();
        int exitCurrent = guardA3;
        int exitStep = exitCurrent + 67;
        guardB2 = exitStep % 128;
        int exitParity = exitStep % 2;
        return str;
    }

    /**
     * Click listener fired when user clicks on their default card item.
     * Will start the set default card flow.
     */
    @Override
    public void defaultCardClicked() {
        // The provider route is tried first; the activity route below runs only when the device
        // check fails or no provider instance is returned.
        int zero = 2 % 2;
        int current = guardB2;
        int step = current + 61;
        guardA3 = step % 128;
        int parity = step % 2;
        // dispatch is called once for the null check and again for the call itself, so the
        // instance checked and the instance used come from separate calls.
        if (DeviceInfoHelper.isSupported() && (IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698, (int) System.currentTimeMillis()) != null) {
            ((IPayInStore) PayInStoreProvider.dispatch(new Object[0], -1665092698, 1665092698, (int) System.currentTimeMillis())).selectDefaultCard(this, false, REQUEST_CODE_SET_DEFAULT_CARD);
            int exitStep = guardA3 + 27;
            guardB2 = exitStep % 128;
            if (exitStep % 2 == 0) {
                throw null;
            }
            return;
        }
        // Same request code as the provider route, so onActivityResult handles both in one branch.
        startActivityForResult(SelectDefaultCardActivity.createIntent(this, false), REQUEST_CODE_SET_DEFAULT_CARD);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int zero = 2 % 2;
        int current = guardA3;
        int step = current + 47;
        guardB2 = step % 128;
        int parity = step % 2;
        // Only the default-card request is handled here; every other request code goes straight to
        // super.
        if (requestCode == REQUEST_CODE_SET_DEFAULT_CARD) {
            int requestCurrent = guardB2;
            int requestStep = requestCurrent + 63;
            guardA3 = requestStep % 128;
            if (requestStep % 2 != 0) {
                throw null;
            }
            // A successful selection is passed on to this activity's own caller; other result
            // codes leave this activity's result as it was.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                int resultCurrent = guardA3;
                int resultStep = resultCurrent + 61;
                guardB2 = resultStep % 128;
                int resultParity = resultStep % 2;
            }
        }
        // Called for every request code so the base class and any fragments still receive results.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * A second counter pair, updated only inside buildLookupString's loops.
     */
    private static int guardA = 0;

    private static int guardB = 1;

    /**
     * Source characters for buildLookupString, read at offset plus index, so offset plus length
     * must not exceed its size.
     */
    private static char[] charTable;

    /**
     * Read by decodeName, and its element 2 sets the start of every helper name, so it needs at
     * least three bytes whenever a helper is resolved.
     */
    private static byte[] nameBytes;

    /**
     * Set by initLookupBytes together with nameBytes.
     */
    private static int nameKey;

    static {
        // initLookupBytes runs first, then charTable and keySeed are assigned; since keySeed's
        // declaration below has no initializer, the value set here is kept.
        initLookupBytes();
        charTable = new char[]{};
        keySeed = 8738243771621877284L;
    }

    private static long keySeed;

    static void initLookupBytes() {
        nameBytes = new byte[]{};
        nameKey = 162;
    }

    // Decodes a string of the given length from charTable, mixing each char through reflectively resolved helpers.
    private static void buildLookupString(char key, int offset, int length, Object[] result) {
        // With an empty charTable no character can be read, so the method stores an empty result
        // and returns without resolving any helper.
        if (charTable.length == 0) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            // The shown loops never change index themselves; progress relies on the helper cached
            // under 997724515, which receives indexHolder as both arguments after each step.
            IndexHolder indexHolder = new IndexHolder();
            long[] decoded = new long[length];
            indexHolder.index = 0;
            Throwable failure;
            // First phase: for each index, the source char goes through helper 982565968 to a
            // long, which helper -1144030592 combines with the position, keySeed and key before it
            // is stored in decoded.
            while (true) {
                if (indexHolder.index >= length) {
                    char[] chars = new char[length];
                    indexHolder.index = 0;
                    int step = guardA + 47;
                    guardB = step % 128;
                    int parity = step % 2;
                    // Second phase: each decoded long is narrowed to a char and the chars become
                    // the result string.
                    while (true) {
                        if (indexHolder.index >= length) {
                            result[0] = new String(chars);
                            return;
                        }
                        int loopStep = guardB + 31;
                        guardA = loopStep % 128;
                        int loopParity = loopStep % 2;
                        // The cast keeps only the low 16 bits of the decoded value.
                        chars[indexHolder.index] = (char) (int) decoded[indexHolder.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = indexHolder;
                            args[0] = indexHolder;
                            // Helpers are cached by integer id, so each reflective lookup runs
                            // only once per id; this id is looked up in two places with the same
                            // (Object, Object) signature.
                            Object method = ClassResolver.methodCache.get(997724515);
                            if (method == null) {
                                float scrollFriction = ViewConfiguration.getScrollFriction();
                                int classId = (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) + 1142;
                                int nameLength = 35 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                                long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                                Class target = (Class) ClassResolver.resolve(classId, nameLength,
                                        (char) ((zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1)
                                        + 24941));
                                // Every helper name is decoded from nameBytes element 2 minus one,
                                // with the seed varied per helper to select a different name.
                                byte start = (byte) (nameBytes[2] - 1);
                                byte count = (byte) start;
                                Object[] name = new Object[1];
                                decodeName(start, count, (byte) (count | 6), name);
                                method = target.getMethod((String) name[0], Object.class, Object.class);
                                ClassResolver.methodCache.put(997724515, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable thrown) {
                            // Any failure in this phase leaves both loops and reaches the
                            // unwrapping code after the outer loop.
                            failure = thrown;
                            break;
                        }
                    }
                    break;
                }
                int slot = indexHolder.index;
                char encoded = charTable[offset + indexHolder.index];
                long mixed;
                try {
                    Object[] args = {(int) encoded};
                    Object method = ClassResolver.methodCache.get(982565968);
                    if (method == null) {
                        Class target = (Class) ClassResolver.resolve(695 - TextUtils.indexOf("", ""),
                                android.os.Process.getGidForName("") + 34,
                                (char) (8571 - (ViewConfiguration.getScrollDefaultDelay() >> 16)));
                        byte start = (byte) (nameBytes[2] - 1);
                        byte count = (byte) start;
                        Object[] name = new Object[1];
                        decodeName(start, count, (byte) count, name);
                        method = target.getMethod((String) name[0], int.class);
                        ClassResolver.methodCache.put(982565968, method);
                    }
                    mixed = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                long position = indexHolder.index;
                long seed = keySeed;
                long value;
                try {
                    Object[] args = new Object[4];
                    args[3] = (int) key;
                    args[2] = seed;
                    args[1] = position;
                    args[0] = mixed;
                    Object method = ClassResolver.methodCache.get(-1144030592);
                    if (method == null) {
                        Class target = (Class) ClassResolver.resolve((ViewConfiguration.getLongPressTimeout()
                                >> 16) + 414, 34 - TextUtils.indexOf("", '0', 0, 0),
                                (char) (32577 - TextUtils.indexOf("", '0', 0)));
                        byte base = nameBytes[2];
                        byte start = (byte) (base - 1);
                        Object[] name = new Object[1];
                        decodeName(start, (byte) start, (byte) base, name);
                        method = target.getMethod((String) name[0], long.class, long.class, long.class, int.class);
                        ClassResolver.methodCache.put(-1144030592, method);
                    }
                    value = (Long) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                decoded[slot] = value;
                try {
                    Object[] args = new Object[2];
                    args[1] = indexHolder;
                    args[0] = indexHolder;
                    Object method = ClassResolver.methodCache.get(997724515);
                    if (method == null) {
                        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                        Class target = (Class) ClassResolver.resolve(1144
                                - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1),
                                (ViewConfiguration.getTapTimeout() >> 16) + 35,
                                (char) (TextUtils.lastIndexOf("", '0', 0) + 24943));
                        byte start = (byte) (nameBytes[2] - 1);
                        byte count = (byte) start;
                        Object[] name = new Object[1];
                        decodeName(start, count, (byte) (count | 6), name);
                        method = target.getMethod((String) name[0], Object.class, Object.class);
                        ClassResolver.methodCache.put(997724515, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the target in InvocationTargetException, so
            // the cause is thrown when present to surface the helper's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable thrown) {
            // Passes the throwable on unchanged without declaring it, so checked exceptions leave
            // this method as they are.
            throw rethrow(thrown);
        }
    }

    // Decodes a reflection method name from nameBytes.
    private static void decodeName(byte start, byte length, int seed, Object[] out) {
        byte[] source = nameBytes;
        // The output holds 1 minus 4 times length bytes, so length must be zero or negative; for
        // example length -1 gives five bytes, written at cursor 0 through 4.
        int position = 4 - start * 3;
        int scaled = length * 4;
        int value = seed + 107;
        byte[] bytes = new byte[1 - scaled];
        int last = 0 - scaled;
        int cursor = -1;
        if (source == null) {
            value = position + -value;
            position++;
        }
        while (true) {
            cursor++;
            // Each step writes the running value and then subtracts the next source byte from it,
            // so every char after the first depends on all earlier bytes read.
            bytes[cursor] = (byte) value;
            if (cursor == last) {
                // The high-byte constructor with 0 maps each byte to one char in 0..255.
                out[0] = new String(bytes, 0);
                return;
            }
            value += -source[position];
            position++;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable propagates as is; the
        // RuntimeException return type lets callers write throw rethrow(...) so the compiler
        // treats that path as ending.
        throw (T) thrown;
    }
}
