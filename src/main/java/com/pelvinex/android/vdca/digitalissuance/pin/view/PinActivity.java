/*
 * Hosts the PIN create/edit screen. Callers build its launch Intent with createIntent, and
 * onCreate reads the same extras back to pick the toolbar mode and load a PinViewFragment with the
 * PAN guid, settings and edit flag. The three extra keys are static fields assigned once in the
 * static initializer. Each is produced by decodeString and then passed through
 * AppBootstrap.settingIfEmpty with a string resource id, so createIntent and onCreate share the
 * same keys. decodeString depends on decodeTable and charKey being set first, and on helper
 * methods found by reflection and cached in ReflectionCache. The edit flag also decides the
 * analytics screen name and whether back navigation works.
 */
package com.pelvinex.android.vdca.digitalissuance.pin.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.pin2.PinSettings;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class PinActivity extends VdcaActivity {
    /**
     * Byte table read by decodeMethodName when it builds reflective method names; initDecodeTable
     * installs it before any decoding runs.
     */
    private static byte[] decodeTable = null;
    private static int decodeSeed = 0;
    /**
     * Second int argument to the per-character helper in decodeString; initCharKey sets it before
     * the first decodeString call in the static block.
     */
    private static int charKey;
    private static int decodeCounterA;
    private static int decodeCounterB;
    private static int flowCounterA;
    private static int flowCounterB;
    /**
     * Intent extra keys shared by createIntent and onCreate; they stay null until the static
     * initializer assigns them, so neither method is usable before class load completes.
     */
    private static String EXTRA_IS_EDIT_MODE;
    private static String EXTRA_PAN_GUID;
    private static String EXTRA_PIN_DETAILS;
    /**
     * Toolbar titles, resolved from string resources in onCreate; only one of the two is shown,
     * depending on isEditMode.
     */
    String createPinTitle;
    String editPinTitle;
    /**
     * Read from the launch intent, defaulting to false; drives the toolbar style, the screen name
     * and whether back presses are honoured.
     */
    private boolean isEditMode;
    private String panGuid;

    /**
     * Packs the PAN guid, edit flag and PinSettings under the static extra keys; onCreate reads
     * the settings back with getSerializableExtra and casts, so the value stored here must survive
     * as a PinSettings.
     */
    public static Intent createIntent(Context context, String panGuid, PinSettings pinSettings, boolean isEditMode) {
        int ignored = 2 % 2;
        Intent intent = new Intent(context, PinActivity.class);
        intent.putExtra(PinActivity.EXTRA_PAN_GUID, panGuid);
        intent.putExtra(PinActivity.EXTRA_IS_EDIT_MODE, isEditMode);
        intent.putExtra(PinActivity.EXTRA_PIN_DETAILS, pinSettings);
        int i = PinActivity.flowCounterA + 33;
        PinActivity.flowCounterB = i % 128;
        if (i % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return intent;
    }

    /**
     * Fixes the key combined with every character in decodeString; the static block calls it
     * before any key is decoded.
     */
    static void initCharKey() {
        PinActivity.charKey = -109630759;
    }

    @Override
    public void onCreate(Bundle bundle) {
        int ignored = 2 % 2;
        // Edge-to-edge is enabled before super.onCreate so the window draws behind the system
        // bars; the insets listener below then restores spacing by hand.
        EdgeToEdge.enable(this);
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_general);
        // Gives the root view left, right and bottom system-bar insets as margins but a zero top
        // margin; the status-bar height goes to the toolbar's top padding instead, so the toolbar
        // background extends under the status bar. With a 24px status bar and a 48px bottom
        // navigation bar, the root gets bottom margin 48 and top 0, and the toolbar gets top
        // padding 24.
        ViewCompat
                .setOnApplyWindowInsetsListener(this.findViewById(R.id.ll_root), (v, windowInsets) -> {
                    int ignoredInLambda = 2 % 2;
                    int i = PinActivity.flowCounterA + 11;
                    PinActivity.flowCounterB = i % 128;
                    int parity = i % 2;
                    Insets systemBar = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v
                            .getLayoutParams();
                    mlp.leftMargin = systemBar.left;
                    mlp.topMargin = 0;
                    mlp.rightMargin = systemBar.right;
                    mlp.bottomMargin = systemBar.bottom;
                    v.setLayoutParams(mlp);
                    int statusBarTop = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
                    // Looked up on every insets pass, so the layout must contain R.id.toolbar or
                    // setPadding fails with a null toolbar.
                    Toolbar toolbar = this.findViewById(R.id.toolbar);
                    toolbar.setPadding(0, statusBarTop, 0, 0);
                    WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
                    int i1 = PinActivity.flowCounterB + 59;
                    PinActivity.flowCounterA = i1 % 128;
                    int parity1 = i1 % 2;
                    // Returning CONSUMED stops child views from applying the same insets again.
                    return consumed;
                });
        this.createPinTitle = this.getString(R.string.pin_create_title);
        this.editPinTitle = this.getString(R.string.pin_edit_title);
        // A missing extra falls back to create mode; a missing guid leaves panGuid null and it is
        // forwarded unchanged to the fragment.
        this.isEditMode = this.getIntent().getBooleanExtra(PinActivity.EXTRA_IS_EDIT_MODE, false);
        this.panGuid = this.getIntent().getStringExtra(PinActivity.EXTRA_PAN_GUID);
        // Null if the extra is absent; the cast fails only if something other than PinSettings was
        // stored under the key.
        PinSettings pinSettings = (PinSettings) this.getIntent()
                .getSerializableExtra(PinActivity.EXTRA_PIN_DETAILS);
        int i;
        // Create mode gets a plain titled toolbar with no back button, consistent with
        // onBackPressed ignoring back in that mode.
        if (!this.isEditMode) {
            this.configureToolbarWithTitle(this.createPinTitle);
            i = PinActivity.flowCounterB + 103;
        } else {
            int i1 = PinActivity.flowCounterB + 89;
            PinActivity.flowCounterA = i1 % 128;
            int parity1 = i1 % 2;
            this.configureToolbarWithBackButton(this.editPinTitle);
            i = PinActivity.flowCounterB + 117;
        }
        PinActivity.flowCounterA = i % 128;
        int parity = i % 2;
        // The fragment receives the same guid, settings and mode the activity read, and is placed
        // in R.id.fragment_container.
        this.loadFragment(PinViewFragment.newInstance(this.panGuid, pinSettings, this.isEditMode), true, R.id.fragment_container);
    }

    /**
     * Called first in the static block so decodeMethodName finds a non-null table when
     * decodeString needs a helper method.
     */
    static void initDecodeTable() {
        PinActivity.decodeTable = new byte[]{};
        PinActivity.decodeSeed = 246;
    }

    /**
     * Reports DI_PIN_CREATION in create mode and MANAGE_PIN in edit mode.
     */
    @Override
    public ScreenName getScreenName() {
        int ignored = 2 % 2;
        if (!this.isEditMode) {
            ScreenName screen = ScreenName.DI_PIN_CREATION;
            int i = PinActivity.flowCounterB + 39;
            PinActivity.flowCounterA = i % 128;
            int parity = i % 2;
            return screen;
        }
        int i1 = PinActivity.flowCounterB + 109;
        PinActivity.flowCounterA = i1 % 128;
        if ((i1 % 2) != 0) {
            ScreenName screen2 = ScreenName.MANAGE_PIN;
            ((Object) null).hashCode();
            throw null;
        }
        return ScreenName.MANAGE_PIN;
    }

    @Override
    public void onBackPressed() {
        int ignored = 2 % 2;
        int counter = PinActivity.flowCounterA;
        int i = counter + 89;
        PinActivity.flowCounterB = i % 128;
        int parity = i % 2;
        // Back navigation is only allowed when editing an existing PIN
        if (this.isEditMode) {
            counter += 45;
            PinActivity.flowCounterB = counter % 128;
            int parity1 = counter % 2;
            // Only the superclass performs the actual back navigation, so skipping this call is
            // what keeps the screen open in create mode.
            super.onBackPressed();
        }
    }

    static {
        // The table and key must be installed before the three decodeString calls below, because
        // every character transform and method lookup reads them.
        PinActivity.initDecodeTable();
        PinActivity.decodeCounterA = 0;
        PinActivity.decodeCounterB = 1;
        PinActivity.flowCounterA = 0;
        PinActivity.flowCounterB = 1;
        PinActivity.initCharKey();
        // The intent extra keys are stored encoded and decoded at class load
        int offset = View.resolveSize(0, 0) + 118;
        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
        int rotation = (zoomControlsTimeout < 0L ? -1 : zoomControlsTimeout == 0L ? 0 : 1) + 15;
        int length = TextUtils.getOffsetBefore("", 0) + 18;
        Object[] editModeResult = new Object[1];
        PinActivity.decodeString(offset, rotation, false, length,
                "",
                editModeResult);
        // The decoded text and a string resource id go to AppBootstrap.settingIfEmpty, and its
        // return value becomes the extra key.
        PinActivity.EXTRA_IS_EDIT_MODE = AppBootstrap.settingIfEmpty((String) editModeResult[0], R.string.pin_extra_edit_mode_key);
        offset = 117 - TextUtils.indexOf("", '0', 0);
        rotation = 2 - android.os.Process.getGidForName("");
        length = 13 - TextUtils.lastIndexOf("", '0', 0, 0);
        Object[] panGuidResult = new Object[1];
        PinActivity.decodeString(offset, rotation, false, length, "", panGuidResult);
        PinActivity.EXTRA_PAN_GUID = AppBootstrap.settingIfEmpty((String) panGuidResult[0], R.string.pin_extra_pan_guid_key);
        long elapsedCpuTime = android.os.Process.getElapsedCpuTime();
        offset = 119 - (elapsedCpuTime < 0L ? -1 : elapsedCpuTime == 0L ? 0 : 1);
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        rotation = 3 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
        length = TextUtils.indexOf("", '0', 0) + 18;
        Object[] pinDetailsResult = new Object[1];
        PinActivity.decodeString(offset, rotation, true, length,
                "", pinDetailsResult);
        PinActivity.EXTRA_PIN_DETAILS = AppBootstrap.settingIfEmpty((String) pinDetailsResult[0], R.string.pin_extra_settings_key);
        int i = PinActivity.flowCounterA + 15;
        PinActivity.flowCounterB = i % 128;
        if (i % 2 == 0) {
            int unused = 76 / 0;
        }
    }

    /**
     * Decodes an encoded string by shifting each char, transforming it through a
     * reflectively loaded helper, then optionally rotating and reversing the result.
     */
    private static void decodeString(int charOffset, int rotation, boolean reverse, int length, String encoded,
            Object[] result) {
        // An empty input yields an empty result at once, without loading any helper class.
        if ("".equals(encoded)) { result[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            int counter = PinActivity.decodeCounterB + 7;
            PinActivity.decodeCounterA = counter % 128;
            Object chars;
            if (counter % 2 != 0) {
                int unused = 6 / 0;
                if (encoded == null) {
                    chars = encoded;
                } else {
                    chars = encoded.toCharArray();
                }
            } else if (encoded == null) {
                chars = encoded;
            } else {
                chars = encoded.toCharArray();
            }
            // The source must hold at least length chars; a shorter one throws
            // ArrayIndexOutOfBoundsException at the read below, which the outer catch rethrows.
            char[] source = (char[]) chars;
            // DecodeState carries the index, current char and rotation between this loop and the
            // reflective helpers; this method never increments state.index itself, so progress
            // depends on the helper called with the state.
            DecodeState state = new DecodeState();
            char[] decoded = new char[length];
            state.index = 0;
            Throwable failure;
            // Each pass reads one source char, adds charOffset, transforms the sum with charKey
            // through a helper, then advances the state. For example, offset 3 and source 'a' (97)
            // give 100 before the transform.
            decodeLoop: while (true) {
                if (state.index >= length) {
                    // Rotates left by rotation places: "abcde" with rotation 2 copies "ab" to the
                    // tail and "cde" to the front, giving "cdeab". A rotation above length makes
                    // arraycopy throw.
                    if (rotation > 0) {
                        int counter2 = PinActivity.decodeCounterB + 85;
                        PinActivity.decodeCounterA = counter2 % 128;
                        int parity = counter2 % 2;
                        state.rotation = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(decoded, 0, copy, 0, length);
                        System.arraycopy(copy, 0, decoded, length - state.rotation, state.rotation);
                        System.arraycopy(copy, state.rotation, decoded, 0, length - state.rotation);
                    }
                    // Writes the chars in reverse order, so "cdeab" becomes "baedc"; the helper is
                    // called again on each step to advance state.index.
                    if (reverse) {
                        char[] reversed = new char[length];
                        state.index = 0;
                        while (state.index < length) {
                            reversed[state.index] = decoded[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // The helper method is resolved once and cached in
                                // ReflectionCache.methodCache under a fixed key; this key is
                                // shared with the lookup in the main loop, and both resolve the
                                // same two-Object method.
                                Object method = ReflectionCache.methodCache.get(-939326053);
                                if (method == null) {
                                    float scrollFriction = ViewConfiguration.getScrollFriction();
                                    Class helperClass = (Class) ReflectionCache.loadClass(
                                            (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)
                                                    + 1854,
                                            35 - (ViewConfiguration.getFadingEdgeLength() >> 16),
                                            (char) (ExpandableListView.getPackedPositionGroup(0L) + 27146));
                                    byte zero = (byte) 0;
                                    byte zeroCopy = (byte) zero;
                                    Object[] methodName = new Object[1];
                                    // The method name comes from decodeMethodName; this helper
                                    // passes seed 0, while the character transform passes seed 1.
                                    PinActivity.decodeMethodName(zero, zeroCopy, (byte) zeroCopy, methodName);
                                    method = helperClass.getMethod((String) methodName[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                // Any reflective failure leaves the whole loop and is rethrown
                                // below.
                                break decodeLoop;
                            }
                        }
                        decoded = reversed;
                    }
                    result[0] = new String(decoded);
                    return;
                }
                state.currentChar = source[state.index];
                decoded[state.index] = (char) (charOffset + state.currentChar);
                int position = state.index;
                char current = decoded[position];
                int key = PinActivity.charKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) current;
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        Class helperClass = (Class) ReflectionCache.loadClass(Gravity.getAbsoluteGravity(0, 0) + 1855,
                                34 - TextUtils.indexOf("", '0', 0, 0), (char) (27146 - Color.blue(0)));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        PinActivity.decodeMethodName(zero, zeroCopy, (byte) (zeroCopy + 1), methodName);
                        method = helperClass.getMethod((String) methodName[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    // The helper takes the char code and key and returns a boxed Character; a null
                    // return fails on unboxing and is treated as a failure.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                decoded[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        long currentThreadTimeMillis = SystemClock.currentThreadTimeMillis();
                        Class helperClass = (Class) ReflectionCache.loadClass(1856
                                - (currentThreadTimeMillis < -1L ? -1 : currentThreadTimeMillis == -1L ? 0 : 1),
                                35 - (android.os.Process.getThreadPriority(0) + 20 >> 6),
                                (char) (TextUtils.indexOf("", "", 0) + 27146));
                        byte zero = (byte) 0;
                        byte zeroCopy = (byte) zero;
                        Object[] methodName = new Object[1];
                        PinActivity.decodeMethodName(zero, zeroCopy, (byte) zeroCopy, methodName);
                        method = helperClass.getMethod((String) methodName[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps a helper's own exception in InvocationTargetException, so the
            // cause, when present, is rethrown in place of the wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Lets any Throwable, including checked ones, leave this method without a throws
            // clause.
            throw PinActivity.rethrow(undeclared);
        }
    }

    /**
     * Builds the name of a reflectively invoked helper method from the decode table.
     */
    private static void decodeMethodName(short tableIndex, short lengthFactor, short seed, Object[] result) {
        // Table reading starts at tableIndex * 4 + 4.
        int tablePosition = tableIndex * 4 + 4;
        byte[] table = PinActivity.decodeTable;
        // The first output byte is 106 - 2 * seed, and each later byte subtracts the next table
        // entry from the previous one.
        int value = 106 - seed * 2;
        int scaledLength = lengthFactor * 3;
        // Output length is 1 - 3 * lengthFactor, so a zero factor writes one byte and stops; a
        // factor of -1 writes four bytes and stops after position 3.
        byte[] output = new byte[1 - scaledLength];
        int lastPosition = 0 - scaledLength;
        build: {
            int delta;
            int written;
            // Without a table, the first written byte is already reduced by the start position
            // instead of written as-is.
            if (table == null) {
                delta = tablePosition;
                written = 0;
            } else {
                int position = 0;
                output[position] = (byte) value;
                written = position + 1;
                if (position == lastPosition) {
                    break build;
                }
                delta = table[tablePosition];
            }
            while (true) {
                tablePosition++;
                value += -delta;
                int position = written;
                output[position] = (byte) value;
                written = position + 1;
                if (position == lastPosition) {
                    break;
                }
                delta = table[tablePosition];
            }
        }
        // The hibyte-0 String constructor maps each byte to a char in the 0 to 255 range.
        result[0] = new String(output, 0);
    }

    // Rethrows a checked throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so any Throwable propagates unchecked; the RuntimeException return type
        // lets callers write throw rethrow(...) so flow analysis sees the path end.
        throw (T) thrown;
    }
}
