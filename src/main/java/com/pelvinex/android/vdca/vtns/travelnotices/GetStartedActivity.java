/*
 * Hosts a get-started screen: createIntent builds the launch intent with the caller's extras, and
 * onCreate lays out the window, records a boolean preference and loads VtnsGetStartedFragment with
 * those extras. The window draws edge to edge, so an insets listener adds margins on the root
 * layout and top padding on the toolbar to keep content clear of the system bars. The preference
 * key comes from decodeString, which builds text from charTable through per-character static
 * methods found by reflection, then rotation, reversal and subtraction; decodeName builds those
 * method names from nameBytes. The static counters lastToggle/nextToggle and
 * cursorRead/cursorWrite are shared by every method and rewritten modulo 128, so they stay between
 * 0 and 127.
 */
package com.pelvinex.android.vdca.vtns.travelnotices;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import com.pelvinex.android.vdca.app.reflect.Reflection;
import com.pelvinex.android.vdca.app.reflection.Preferences;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Activity for the get-started step; its screen name is reported through getScreenName and its
 * visible content comes from the loaded fragment.
 */
public class GetStartedActivity extends VdcaActivity {

    /**
     * Returns an explicit intent for this activity. Non-null extras are copied onto it, and null
     * extras leave an intent that carries only the component.
     */
    public static Intent createIntent(Context context, Bundle extras) {
        int ignored = 2 % 2;
        Intent intent = new Intent(context, GetStartedActivity.class);
        if (extras != null) {
            // Counter step: lastToggle + 19 is stored into nextToggle modulo 128. For example,
            // lastToggle 0 gives 19, which is odd and takes the else branch.
            int flow = lastToggle + 19;
            nextToggle = flow % 128;
            if (flow % 2 == 0) {
                intent.putExtras(extras);
                int fault = 27 / 0;
            } else {
                intent.putExtras(extras);
            }
        }
        return intent;
    }

    @Override // androidx.fragment.app.FragmentActivity, androidx.activity.ComponentActivity, android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        int ignored = 2 % 2;
        int flow = nextToggle + 111;
        lastToggle = flow % 128;
        int flowParity = flow % 2;
        // Edge-to-edge is enabled before super.onCreate so the window draws behind the system
        // bars; this is why the insets listener below must put margins back.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        // On each insets pass, left and right margins take the system-bar insets and the top
        // margin is zeroed, because the toolbar's padding absorbs the status bar instead. The
        // bottom margin takes the system-bar bottom inset on phone layouts and 0 on tablet
        // layouts. Example: insets left 0, right 0, bottom 48 give bottomMargin 48 on a phone and
        // 0 on a tablet.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, windowInsets) -> {
            int insetsIgnored = 2 % 2;
            int insetsFlow = lastToggle + 3;
            nextToggle = insetsFlow % 128;
            ViewGroup.MarginLayoutParams mlp;
            int bottom;
            margins: {
                Insets systemBars;
                // Both parity branches do the same margin work, so the counter's parity does not
                // change the resulting layout.
                if (insetsFlow % 2 == 0) {
                    systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    mlp.leftMargin = systemBars.left;
                    mlp.topMargin = 0;
                    mlp.rightMargin = systemBars.right;
                    if (!DeviceInfoHelper.isTabletLayout()) {
                        bottom = systemBars.bottom;
                        break margins;
                    }
                } else {
                    systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
                    mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    mlp.leftMargin = systemBars.left;
                    mlp.topMargin = 0;
                    mlp.rightMargin = systemBars.right;
                    if (!DeviceInfoHelper.isTabletLayout()) {
                        bottom = systemBars.bottom;
                        break margins;
                    }
                }
                // Reached only when isTabletLayout() is true, because the phone path leaves the
                // labelled block with bottom already set.
                int bottomFlow = nextToggle + 31;
                lastToggle = bottomFlow % 128;
                int bottomParity = bottomFlow % 2;
                bottom = 0;
            }
            mlp.bottomMargin = bottom;
            v.setLayoutParams(mlp);
            // The status-bar top inset becomes the toolbar's top padding, so its content sits
            // below the status bar while its white background still fills the area behind it.
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            ((Toolbar) findViewById(R.id.toolbar)).setPadding(0, insets.top, 0, 0);
            // Returning CONSUMED stops the insets from reaching child views, so they don't apply
            // the same offsets a second time.
            return WindowInsetsCompat.CONSUMED;
        });
        configureToolbarWithBackButton("", R.color.black);
        // The color resource is resolved with ContextCompat, and the resulting integer is applied
        // as the toolbar background.
        getToolbar().setBackgroundColor(androidx.core.content.ContextCompat.getColor(this, R.color.white));
        adjustStatusBarIconsColor(R.color.white);
        // dispatch returns a plain Object that is cast to Preferences; any other type would raise
        // ClassCastException here.
        Preferences preferences = (Preferences) AppBootstrap.dispatch(new Object[0],
                1007938253, -1007938253, (int) System.currentTimeMillis());
        int[] params = {};
        Object[] decoded = new Object[1];
        // Called with an empty string and an empty params array; the early return at the top of
        // decodeString fills decoded[0] before params[0] is ever read, which would otherwise throw
        // ArrayIndexOutOfBoundsException.
        decodeString("",
                params, true, decoded);
        // The decoded text and the key's string resource are passed to settingIfEmpty, and the
        // resulting key is stored with the value true.
        preferences.putBoolean2(AppBootstrap.settingIfEmpty((String) decoded[0], R.string.vtns_get_started_key), true);
        // The fragment goes into fragment_container with this intent's extras; getExtras() returns
        // null when the intent carried none.
        loadFragment(VtnsGetStartedFragment.newInstance(getIntent().getExtras()), true, R.id.fragment_container);
        int endFlow = nextToggle + 33;
        lastToggle = endFlow % 128;
        if (endFlow % 2 != 0) {
            throw null;
        }
    }

    @Override // com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
    public ScreenName getScreenName() {
        // The result is VTNS_GET_STARTED on every call; the counter updates around it only change
        // the shared static state.
        int ignored = 2 % 2;
        int flow = nextToggle + 125;
        lastToggle = flow % 128;
        int flowParity = flow % 2;
        ScreenName screenName = ScreenName.VTNS_GET_STARTED;
        int endFlow = nextToggle + 81;
        lastToggle = endFlow % 128;
        int endParity = endFlow % 2;
        return screenName;
    }

    /**
     * Byte deltas read by decodeName; initPayload assigns them when the class is loaded.
     */
    private static byte[] nameBytes = null;
    private static int nameBase = 0;
    /**
     * cursorRead and cursorWrite, like lastToggle and nextToggle, are counters that are only kept
     * modulo 128 and never feed into any returned value.
     */
    private static int cursorRead;
    private static int cursorWrite;
    private static int lastToggle;
    private static int nextToggle;
    /**
     * Source characters that decodeString slices with the offset and length taken from params.
     */
    private static char[] charTable;

    static {
        // initPayload runs first in the static initializer, so nameBytes is non-null before any
        // decodeName call can read it.
        initPayload();
        cursorRead = 0;
        cursorWrite = 1;
        lastToggle = 0;
        nextToggle = 1;
        charTable = new char[]{};
    }

    // Decodes an obfuscated string from the char table into out[0].
    private static void decodeString(String str, int[] params, boolean reverse, Object[] out) {
        // An empty input returns "" at once, skipping every stage below. A null str fails this
        // test, yields a null mask and so skips only the mask stage.
        if ("".equals(str)) { out[0] = ""; return; }
        try {
            int ignored = 2 % 2;
            int flow = cursorRead + 121;
            cursorWrite = flow % 128;
            int flowParity = flow % 2;
            // The mask comes from the ISO-8859-1 bytes of str: a byte equal to 1 picks the first
            // pairwise mapping for that position, and any other byte picks the second.
            byte[] mask = (byte[]) (str != null ? str.getBytes("ISO-8859-1") : str);
            DecodeState2 state = new DecodeState2();
            // params must hold at least four entries: offset, length, shift and rotation, in that
            // order. offset + length must lie within charTable.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            Throwable failure;
            decode: {
                // Each table character is passed as an int to a static method found by reflection.
                // The Method is cached in Reflection.methodCache under a fixed key, so the class
                // load and name lookup happen only on the first use.
                if (table != null) {
                    int tableLength = table.length;
                    char[] mapped = new char[tableLength];
                    for (int tableIndex = 0; tableIndex < tableLength; tableIndex++) {
                        char source = table[tableIndex];
                        char charValue;
                        try {
                            Object[] args = {(int) source};
                            Object method = Reflection.methodCache.get(-1806255874);
                            if (method == null) {
                                Class type = (Class) Reflection.loadClass(1868
                                        - AndroidCharacter.getMirror('0'),
                                        (ViewConfiguration.getJumpTapTimeout() >> 16) + 35,
                                        (char) (ViewConfiguration.getTapTimeout() >> 16));
                                byte nameOffset = (byte) 0;
                                byte nameSize = (byte) nameOffset;
                                Object[] name = new Object[1];
                                decodeName(nameOffset, nameSize, (byte) (nameSize + 1), name);
                                method = type.getMethod((String) name[0], int.class);
                                Reflection.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            // Any failure leaves the labelled block and carries the throwable to
                            // the rethrow logic after it.
                            break decode;
                        }
                        mapped[tableIndex] = charValue;
                    }
                    table = mapped;
                }
                char[] chars = new char[length];
                // Copies the working slice; System.arraycopy throws IndexOutOfBoundsException when
                // offset + length exceeds the table.
                System.arraycopy(table, offset, chars, 0, length);
                if (mask != null) {
                    char[] result = new char[length];
                    state.index = 0;
                    char previous = '\0';
                    // Each output character depends on the current character and on the previous
                    // output character, starting from '\0', so the results form a chain. The mask
                    // must be at least length bytes long.
                    while (state.index < length) {
                        if (mask[state.index] == 1) {
                            int position = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = Reflection.methodCache.get(189005489);
                                if (method == null) {
                                    Class type = (Class) Reflection.loadClass(View.getDefaultSize(0, 0) + 1386,
                                            42 - View.resolveSize(0, 0),
                                            (char) ((ViewConfiguration.getKeyRepeatDelay() >> 16) + 28911));
                                    byte nameOffset = (byte) 0;
                                    byte nameSeed = (byte) nameBytes.length;
                                    Object[] name = new Object[1];
                                    decodeName(nameOffset, (byte) nameOffset, nameSeed, name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    Reflection.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            result[position] = charValue;
                        } else {
                            int position = state.index;
                            char current = chars[state.index];
                            char charValue;
                            try {
                                Object[] args = new Object[2];
                                args[1] = (int) previous;
                                args[0] = (int) current;
                                Object method = Reflection.methodCache.get(1076509170);
                                if (method == null) {
                                    Class type = (Class) Reflection.loadClass(Color.argb(0, 0, 0, 0) + 1386,
                                            41 - TextUtils.lastIndexOf("", '0'),
                                            (char) (28910 - ExpandableListView.getPackedPositionChild(0L)));
                                    byte nameOffset = (byte) 0;
                                    byte nameSize = (byte) nameOffset;
                                    Object[] name = new Object[1];
                                    decodeName(nameOffset, nameSize, (byte) (nameSize + 3), name);
                                    method = type.getMethod((String) name[0], int.class, int.class);
                                    Reflection.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                failure = t;
                                break decode;
                            }
                            result[position] = charValue;
                        }
                        // The loop has no increment of its own, so its progress relies on the
                        // reflected call that receives state changing state.index.
                        previous = result[state.index];
                        try {
                            Object[] args = new Object[2];
                            args[1] = state;
                            args[0] = state;
                            Object method = Reflection.methodCache.get(1378882838);
                            if (method == null) {
                                int classId = ExpandableListView.getPackedPositionGroup(0L) + 1317;
                                int classSize = 34 - (ViewConfiguration.getKeyRepeatDelay() >> 16);
                                float minVolume = AudioTrack.getMinVolume();
                                Class type = (Class) Reflection.loadClass(classId, classSize,
                                        (char) (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1));
                                byte nameOffset = (byte) 0;
                                byte nameSize = (byte) nameOffset;
                                Object[] name = new Object[1];
                                decodeName(nameOffset, nameSize, (byte) nameSize, name);
                                method = type.getMethod((String) name[0], Object.class, Object.class);
                                Reflection.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, args);
                        } catch (Throwable t) {
                            failure = t;
                            break decode;
                        }
                    }
                    chars = result;
                }
                // Rotates left by rotation places. Example: length 5, rotation 2, "abcde": "ab"
                // moves to positions 3–4 and "cde" to 0–2, giving "cdeab". rotation may not exceed
                // length, or split goes negative and arraycopy throws.
                if (rotation > 0) {
                    int rotateFlow = cursorRead + 69;
                    cursorWrite = rotateFlow % 128;
                    int rotateParity = rotateFlow % 2;
                    char[] copy = new char[length];
                    System.arraycopy(chars, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, chars, split, rotation);
                    System.arraycopy(copy, rotation, chars, 0, split);
                }
                // Mirrors the array so that reversed[i] = chars[length - 1 - i]; for example,
                // "cdeab" becomes "baedc".
                if (reverse) {
                    int reverseFlow = cursorRead + 73;
                    cursorWrite = reverseFlow % 128;
                    char[] reversed;
                    if (reverseFlow % 2 == 0) {
                        reversed = new char[length];
                        state.index = 1;
                    } else {
                        reversed = new char[length];
                        state.index = 0;
                    }
                    while (state.index < length) {
                        reversed[state.index] = chars[length - state.index - 1];
                        state.index++;
                    }
                    int reverseEnd = cursorRead + 69;
                    cursorWrite = reverseEnd % 128;
                    int reverseEndParity = reverseEnd % 2;
                    chars = reversed;
                }
                // Subtracts params[2] (the same value as shift) from each character with 16-bit
                // char wraparound. Example: 'd' (100) minus 3 gives 'a' (97), while 97 minus 100
                // wraps to 65533.
                if (shift > 0) {
                    int shiftFlow = cursorRead + 99;
                    cursorWrite = shiftFlow % 128;
                    int shiftParity = shiftFlow % 2;
                    int next = 0;
                    while (true) {
                        state.index = next;
                        if (state.index >= length) {
                            break;
                        }
                        chars[state.index] = (char) (chars[state.index] - params[2]);
                        next = state.index + 1;
                    }
                }
                out[0] = new String(chars);
                return;
            }
            // The cause is rethrown when present, so callers of reflected methods see the
            // underlying exception rather than the InvocationTargetException wrapper.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Every throwable, checked or not, leaves this method without being declared.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Sets the tables that decodeName reads; it is called from the static initializer before the
     * other fields are assigned.
     */
    static void initPayload() {
        nameBytes = new byte[]{};
        nameBase = 50;
    }

    // Builds a reflected method name from nameBytes into out[0].
    private static void decodeName(short offset, byte lengthFactor, short seed, Object[] out) {
        // The first output byte is 73 - seed. Each following byte is the previous one minus
        // source[position], with position starting at offset * 2 + 4. The output holds
        // lengthFactor * 4 + 1 bytes. Example: lengthFactor 0 gives one byte, so seed 3 yields
        // just 70 and nameBytes is never read.
        byte[] source = nameBytes;
        int current = offset * 2 + 4;
        int start = 73 - seed;
        // Callers pass byte values into these short parameters, which widen without any change in
        // value.
        int size = lengthFactor * 4 + 1;
        byte[] result = new byte[size];
        build: {
            int position;
            int delta;
            int written;
            if (source == null) {
                position = current;
                delta = size;
                written = 0;
            } else {
                int first = 0;
                position = current;
                current = start;
                written = first + 1;
                result[first] = (byte) current;
                if (written == size) {
                    break build;
                }
                delta = source[position];
            }
            while (true) {
                current += -delta;
                position++;
                int slot = written;
                written = slot + 1;
                result[slot] = (byte) current;
                if (written == size) {
                    break;
                }
                delta = source[position];
            }
        }
        // The hibyte String constructor turns each byte, read as unsigned, into a char whose high
        // byte is 0, so every name character falls in 0–255.
        out[0] = new String(result, 0);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call site, so the compiler demands no throws
        // clause. The RuntimeException return type lets callers write "throw sneakyThrow(...)" to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}
