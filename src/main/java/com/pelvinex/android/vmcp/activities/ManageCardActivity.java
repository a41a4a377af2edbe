/*
 * Hosts the card-controls screen. createIntent stores a card identifier as an Intent extra under a
 * key built by decodeString, and onCreate reads it back under a key built the same way, then loads
 * a ManageCardFragment for that card. The fragment calls back through CardCallbacks:
 * isBackPressDisabled sets a static flag that onBackPressed checks, and onSuspendResumeSuccess
 * shows a success alert. decodeString builds strings one character at a time, using helper methods
 * that are looked up by reflection and cached in ReflectionCache.methodCache. Most methods also
 * update the static flowCounter/flowSeed pair modulo 128.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.AlertUtils.MessageType;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.locator.ManageCardFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class ManageCardActivity extends BaseActivity implements ManageCardFragment.CardCallbacks {

    /**
     * Static, so the flag is shared by every instance of this activity and keeps its value across
     * instances until the fragment changes it again.
     */
    private static boolean isBackPressDisabled = false;
    /**
     * Static card identifier, taken from the launching Intent in onCreate and passed to the
     * fragment; a later launch overwrites it.
     */
    private static String mPanGuid;
    /**
     * Both strings are filled from string resources in onCreate, after the content view is set.
     */
    String strTitleCardControls;
    String strMessageCardDeleted;

    /**
     * Builds the launch Intent; the extra key is not a literal but comes out of decodeString, and
     * onCreate must derive its key the same way for getStringExtra to find the identifier.
     */
    public static Intent createIntent(Context context, String panGuid) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, ManageCardActivity.class);
        int trimmedLength = TextUtils.getTrimmedLength("");
        char mask = (char) (-1 - TextUtils.lastIndexOf("", '0'));
        Object[] key = new Object[1];
        decodeString("", trimmedLength, "", mask,
                "", key);
        // decodeString leaves its result in key[0]; interning returns the canonical instance of
        // that string.
        intent.putExtra(((String) key[0]).intern(), panGuid);
        // Counter step: flowCounter becomes (flowSeed + 67) mod 128, so with flowSeed at 1 it
        // becomes 68.
        int next = flowSeed + 67;
        flowCounter = next % 128;
        int parity = next % 2;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int next = flowSeed + 27;
        flowCounter = next % 128;
        int parity = next % 2;
        // Enabling edge-to-edge before super.onCreate lets content draw behind the system bars,
        // which is why the insets listener below re-applies margins and padding by hand.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        strTitleCardControls = getString(R.string.ctc_card_controls_title);
        strMessageCardDeleted = getString(R.string.message_card_deleted);

        // The root view gets left, right and bottom margins from the system-bar insets, but a top
        // margin of 0. The status-bar height becomes top padding on the toolbar instead, so the
        // toolbar background runs up under the status bar while its contents stay below it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (v, windowInsets) -> {
            int insetsZero = 2 % 2;
            int insetsNext = flowCounter + 125;
            flowSeed = insetsNext % 128;
            int insetsParity = insetsNext % 2;
            Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            mlp.leftMargin = systemBarsInsets.left;
            mlp.topMargin = 0;
            mlp.rightMargin = systemBarsInsets.right;
            mlp.bottomMargin = systemBarsInsets.bottom;
            v.setLayoutParams(mlp);

            Insets insetsStatusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            int statusBarHeightInPx = insetsStatusBars.top;
            // The toolbar is looked up again on every insets pass, not cached.
            final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeightInPx, 0, 0);

            int insetsCheck = flowSeed + 63;
            flowCounter = insetsCheck % 128;
            if (insetsCheck % 2 != 0) {
                throw null;
            }
            // Returning CONSUMED stops the insets from reaching child views, so the margins and
            // padding set here are the only inset handling.
            return WindowInsetsCompat.CONSUMED;
        });

        // Toolbar setup and fragment loading happen only when an Intent is present; otherwise the
        // container stays empty.
        if (getIntent() != null) {
            int intentNext = flowCounter + 5;
            flowSeed = intentNext % 128;
            int intentParity = intentNext % 2;
            int packedPositionGroup = ExpandableListView.getPackedPositionGroup(0L);
            char mask = (char) TextUtils.indexOf("", "", 0);
            Object[] key = new Object[1];
            decodeString("", packedPositionGroup, "", mask,
                    "", key);
            // The card identifier is stored in the static mPanGuid before the fragment is created,
            // so the fragment always receives the current launch's value.
            mPanGuid = getIntent().getStringExtra(((String) key[0]).intern());
            configureToolbarWithBackButton(strTitleCardControls);
            // Places a new ManageCardFragment for this card into R.id.fragment_container through
            // the base class's loadFragment.
            loadFragment(ManageCardFragment.newInstance(mPanGuid), true, R.id.fragment_container);
        }
    }

    @Override
    protected void onResume() {
        int zero = 2 % 2;
        int next = flowCounter + 55;
        flowSeed = next % 128;
        int parity = next % 2;
        super.onResume();
        // Runs on every resume, so returning to this screen from elsewhere sets MANAGE_CARD on the
        // shared session data again.
        mUserSessionData.setAccountType(FlowName.MANAGE_CARD);
        int check = flowSeed + 59;
        flowCounter = check % 128;
        if (check % 2 != 0) {
            int quotient = 12 / 0;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = flowCounter + 117;
        flowSeed = next % 128;
        int parity = next % 2;
        // Identifies this screen to BaseActivity as CARD_CONTROLS.
        ScreenName screenName = ScreenName.CARD_CONTROLS;
        if (parity == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return screenName;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int zero = 2 % 2;
        // The help menu is inflated only when AppUtils returns a non-empty help URL for this
        // activity's SMS help anchor. True is returned either way, so the options menu is still
        // shown, possibly without items.
        String url = AppUtils.getHelpUrl2(this, getSmsHelpAnchor());
        if (!TextUtils.isEmpty(url)) {
            MenuInflater menuInflater = getMenuInflater();
            menuInflater.inflate(R.menu.menu_help, menu);
            int inflatedNext = flowCounter + 11;
            flowSeed = inflatedNext % 128;
            int inflatedParity = inflatedNext % 2;
        }
        int next = flowCounter + 53;
        flowSeed = next % 128;
        if (next % 2 == 0) {
            int quotient = 72 / 0;
        }
        return true;
    }

    @Override
    public void isBackPressDisabled(boolean isBackPressDisabled) {
        int zero = 2 % 2;
        int next = flowSeed + 19;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            ManageCardActivity.isBackPressDisabled = isBackPressDisabled;
            throw null;
        }
        ManageCardActivity.isBackPressDisabled = isBackPressDisabled;
    }

    @Override
    public void onBackPressed() {
        int zero = 2 % 2;
        int next = flowSeed + 67;
        flowCounter = next % 128;
        int parity = next % 2;
        // While the flag is set, the back press is swallowed completely and the activity stays
        // open.
        if (isBackPressDisabled) {
            return;
        }
        super.onBackPressed();
        int after = flowSeed + 19;
        flowCounter = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public void onSuspendResumeSuccess(String message) {
        int zero = 2 % 2;
        int next = flowCounter + 77;
        flowSeed = next % 128;
        int parity = next % 2;
        // Shows the fragment-supplied message as a SUCCESS alert on this activity.
        AlertUtils.showMessage(ManageCardActivity.this, message, MessageType.SUCCESS, false);
        int after = flowCounter + 61;
        flowSeed = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Byte table read by decodeMethodName; it is set once in the static initializer.
     */
    private static byte[] decodeTable;
    private static int decodeTableSeed;
    /**
     * The three key fields are XORed with a fixed 64-bit constant in decodeString and folded into
     * every output character.
     */
    private static char keyChar;
    private static int keyInt;
    private static long keyLong;
    /**
     * decodeCounter/decodeSeed are the decodeString counterpart of the flowCounter/flowSeed pair.
     */
    private static int decodeCounter;
    private static int decodeSeed;
    private static int flowCounter;
    private static int flowSeed;

    static {
        // The table and the keys are set before any method in this class runs, because
        // createIntent and onCreate both depend on decodeString. Starting from flowSeed 1, the
        // step below sets flowCounter to (1 + 3) mod 128 = 4.
        initDecodeTable();
        decodeCounter = 0;
        decodeSeed = 1;
        flowCounter = 0;
        flowSeed = 1;
        initKeys();
        int next = flowSeed + 3;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            int quotient = 44 / 0;
        }
    }

    static void initKeys() {
        keyLong = -3286654452755251539L;
        keyInt = -449360843;
        keyChar = '\u4c35';
    }

    static void initDecodeTable() {
        decodeTable = new byte[]{};
        decodeTableSeed = 168;
    }

    // Decodes an obfuscated string into result[0]; the cipher steps are resolved reflectively and cached.
    private static void decodeString(String stateText, int tableOffset, String tableText, char stateMask, String input,
            Object[] result) {
        // An empty input returns an empty result at once, without touching counters, state or
        // reflection.
        if ("".equals(input)) { result[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object inputChars;
            // A null input stays null here, not an empty array.
            if (input != null) {
                int next = decodeSeed + 97;
                decodeCounter = next % 128;
                int parity = next % 2;
                inputChars = input.toCharArray();
            } else {
                inputChars = input;
            }
            char[] inputArray = (char[]) inputChars;
            Object tableChars;
            if (tableText != null) {
                int next = decodeCounter + 99;
                decodeSeed = next % 128;
                int parity = next % 2;
                tableChars = tableText.toCharArray();
                int nextAfter = decodeSeed + 125;
                decodeCounter = nextAfter % 128;
                int parityAfter = nextAfter % 2;
            } else {
                tableChars = tableText;
            }
            char[] tableArray = (char[]) tableChars;
            // Preconditions: the state text needs at least 4 characters, because the loop indexes
            // stateCopy with index % 4, and the table text needs at least 3 characters for the
            // tableCopy[2] adjustment. Shorter text raises an index exception, which the outer
            // catch rethrows.
            char[] stateArray = (char[]) (stateText != null ? stateText.toCharArray() : stateText);
            DecodeState3 state = new DecodeState3();
            int stateLength = stateArray.length;
            char[] stateCopy = new char[stateLength];
            int tableLength = tableArray.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(stateArray, 0, stateCopy, 0, stateLength);
            System.arraycopy(tableArray, 0, tableCopy, 0, tableLength);
            // Only copies are altered: the first state character is XORed with stateMask and the
            // third table character is shifted by tableOffset.
            stateCopy[0] ^= stateMask;
            tableCopy[2] += (char) tableOffset;
            int inputLength = inputArray.length;
            char[] output = new char[inputLength];
            state.index = 0;
            int entryCheck = decodeSeed + 81;
            decodeCounter = entryCheck % 128;
            if (entryCheck % 2 != 0) {
                int quotient = 5 / 3;
            }
            // Each pass handles one input character. Two reflective calls compute tableIndex and
            // stateIndex from state. A third call mixes state with a product of a state character
            // and a table character. A fourth call combines a second product into a new table
            // character. Results are written back into both arrays, so each output character
            // depends on all the ones before it.
            while (state.index < inputLength) {
                Throwable failure;
                step: {
                    int tableIndex;
                    int stateIndex;
                    try {
                        Object[] indexArgs = {state};
                        // Each helper is cached under a fixed integer id, so the class load and
                        // getMethod lookup run only while the cache has no entry for that id.
                        // After that every call reuses the cached Method.
                        Object method = ReflectionCache.methodCache.get(-134573372);
                        if (method == null) {
                            int classId = (ViewConfiguration.getMaximumFlingVelocity() >> 16) + 1890;
                            int classLength = 35 - Color.green(0);
                            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
                            Class loaded = (Class) ReflectionCache.loadClass(classId, classLength,
                                    (char) (634 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1)));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] name = new Object[1];
                            // The method name comes from decodeMethodName, not from a literal;
                            // each lookup passes a different base value.
                            decodeMethodName(zeroByte, sameByte, (byte) sameByte, name);
                            method = loaded.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, method);
                        }
                        tableIndex = (Integer) ((Method) method).invoke(null, indexArgs);
                        Object[] stateArgs = {state};
                        Object stateMethod = ReflectionCache.methodCache.get(1197667147);
                        if (stateMethod == null) {
                            int classId = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 312;
                            int classLength = View.getDefaultSize(0, 0) + 34;
                            float scrollFriction = ViewConfiguration.getScrollFriction();
                            Class loaded = (Class) ReflectionCache.loadClass(classId, classLength,
                                    (char) (27613 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1)));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] name = new Object[1];
                            decodeMethodName(zeroByte, sameByte, (byte) (sameByte + 2), name);
                            stateMethod = loaded.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, stateMethod);
                        }
                        stateIndex = (Integer) ((Method) stateMethod).invoke(null, stateArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break step;
                    }
                    // state.index % 4 cycles through the first four state characters; for example,
                    // the character at index 6 uses stateCopy[2].
                    int mixed = stateCopy[state.index % 4] * 32718;
                    char tableChar = tableCopy[tableIndex];
                    try {
                        Object[] mixArgs = new Object[3];
                        mixArgs[2] = (int) tableChar;
                        mixArgs[1] = mixed;
                        mixArgs[0] = state;
                        Object mixMethod = ReflectionCache.methodCache.get(326162110);
                        if (mixMethod == null) {
                            Class loaded = (Class) ReflectionCache.loadClass(1108
                                    - (ViewConfiguration.getLongPressTimeout() >> 16),
                                    View.combineMeasuredStates(0, 0) + 35, (char) (Color.red(0) + 42735));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] name = new Object[1];
                            decodeMethodName(zeroByte, sameByte, (byte) (sameByte + 1), name);
                            mixMethod = loaded.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, mixMethod);
                        }
                        ((Method) mixMethod).invoke(null, mixArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break step;
                    }
                    int mixedState = stateCopy[stateIndex] * 32718;
                    char swapped = tableCopy[tableIndex];
                    char combined;
                    try {
                        Object[] combineArgs = new Object[2];
                        combineArgs[1] = (int) swapped;
                        combineArgs[0] = mixedState;
                        Object combineMethod = ReflectionCache.methodCache.get(115901644);
                        if (combineMethod == null) {
                            int classId = 103 - KeyEvent.getDeadChar(0, 0);
                            float complexToFloat = TypedValue.complexToFloat(0);
                            combineMethod = ((Class) ReflectionCache.loadClass(classId,
                                    (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1) + 35,
                                    (char) Color.alpha(0))).getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, combineMethod);
                        }
                        combined = (Character) ((Method) combineMethod).invoke(null, combineArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break step;
                    }
                    // Feedback step: the combined character replaces the table entry and the
                    // helper-updated state.value replaces the state entry, both at stateIndex.
                    tableCopy[stateIndex] = combined;
                    stateCopy[stateIndex] = state.value;
                    int position = state.index;
                    char inputChar = inputArray[state.index];
                    // Each output character is the updated state character XORed with the input
                    // character and with the three key-derived terms, then cut to 16 bits by the
                    // char cast.
                    output[position] = (char) (int) (stateCopy[stateIndex] ^ inputChar
                            ^ (ManageCardActivity.keyLong ^ 0xc2ea5de2e5374c35L)
                            ^ (int) (keyInt ^ 0xc2ea5de2e5374c35L) ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                    int stepCheck = decodeSeed + 7;
                    decodeCounter = stepCheck % 128;
                    if (stepCheck % 2 != 0) {
                        int quotient = 3 / 3;
                    }
                    continue;
                }
                // Method.invoke wraps a helper's own exception in InvocationTargetException, so
                // the cause is thrown when present to surface the original error.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            result[0] = new String(output);
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Builds a method name for the reflective lookups from the decode table.
    private static void decodeMethodName(int start, int length, byte base, Object[] result) {
        // Writes lastIndex + 1 bytes. The first byte is base + 117, and each later byte subtracts
        // the next table entry, starting after position 3 - 3 * start. Every call in this class
        // passes length 0, so the loop stores one byte and returns before reading the table.
        int lastIndex = length * 2;
        int current = base + 117;
        byte[] table = decodeTable;
        int position = 3 - start * 3;
        byte[] bytes = new byte[lastIndex + 1];
        int index;
        if (table == null) {
            index = 0;
            current = position + -lastIndex;
        } else {
            index = 0;
        }
        while (true) {
            position++;
            bytes[index] = (byte) current;
            int nextIndex = index + 1;
            if (index == lastIndex) {
                // The two-argument String(byte[], int) constructor turns each byte into a char
                // whose high byte is the given 0.
                result[0] = new String(bytes, 0);
                return;
            }
            byte delta = table[position];
            index = nextIndex;
            current += -delta;
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original Throwable is thrown as it is; the declared
        // RuntimeException return only lets callers write "throw rethrow(...)".
        throw (T) thrown;
    }
}
