/*
 * Hosts the transaction controls screen, driven by a panGuid string passed in the launch Intent.
 * createIntent stores that value under a key produced by decodeString, and onCreate reads it back
 * with a key decoded the same way, sets up edge-to-edge insets and the titled toolbar, then loads
 * TransactionControlsFragment into fragment_container. The save, failure and reactivation
 * callbacks turn results into a success alert plus RESULT_OK and finish, an error dialog, or
 * RESULT_OK alone. decodeString builds characters through reflectively loaded helpers cached in
 * ReflectionCache.methodCache, naming them with decodeMethodName. Many methods also step the
 * shared static counters flowStateA and flowStateB modulo 128.
 */
package com.pelvinex.android.vdca.vctc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs2;
import com.pelvinex.android.vdca.app.network.ApiException2;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.android.vmcp.activities.BaseActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

public class TransactionControlActivity extends VdcaActivity implements TransactionControlsFragment.TransactionControlsCallback {
    private String panGuid;
    private static final String TAG;

    /**
     * Set in onCreate from R.string.ctc_card_controls_title and used as the toolbar title; null
     * before onCreate runs.
     */
    String strTxnControlsTitle;

    /**
     * The extra key here and the one in onCreate both come from decodeString, so the two calls
     * must stay in step or the panGuid will not be found.
     */
    public static Intent createIntent(Context context, String panGuid) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, TransactionControlActivity.class);
        int offset = -1 - TextUtils.indexOf("", '0');
        // getPackedPositionType(0L) is the group type 0, so the mask passed to decodeString is 0.
        char mask = (char) ExpandableListView.getPackedPositionType(0L);
        Object[] result = new Object[1];
        decodeString("", offset, "", mask, "", result);
        // decodeString hands its result back through the one-element array; the string is interned
        // before it is used as the extra key.
        intent.putExtra(((String) result[0]).intern(), panGuid);
        // Advances the shared counters: with flowStateB at 1, step is 28, so flowStateA becomes 28
        // % 128 = 28. Since every assignment takes a non-negative sum modulo 128, the counters
        // stay within 0 to 127.
        int step = flowStateB + 27;
        flowStateA = step % 128;
        int parity = step % 2;
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int step = flowStateA + 99;
        flowStateB = step % 128;
        int parity = step % 2;
        // EdgeToEdge.enable runs before super.onCreate and setContentView so the window draws
        // behind the system bars, which is why the insets listener below has to add the space
        // back.
        EdgeToEdge.enable(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // Side and bottom margins of ll_root follow the system-bar insets, while its top margin
        // stays 0 and the toolbar instead gets top padding equal to the status-bar height. The
        // toolbar background thus extends under the status bar while its contents sit below it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, windowInsets) -> {
            int insetZero = 2 % 2;
            int insetStep = flowStateA + 87;
            flowStateB = insetStep % 128;
            int insetParity = insetStep % 2;
            Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            mlp.leftMargin = insets.left;
            mlp.topMargin = 0;
            mlp.rightMargin = insets.right;
            mlp.bottomMargin = insets.bottom;
            view.setLayoutParams(mlp);
            int statusBarHeight = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            // Returning CONSUMED stops these insets from being passed on to child views, so
            // nothing inside ll_root applies them a second time.
            WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
            int returnStep = flowStateA + 15;
            flowStateB = returnStep % 128;
            int returnParity = returnStep % 2;
            return consumed;
        });
        strTxnControlsTitle = getString(R.string.ctc_card_controls_title);

        Intent intent = getIntent();
        // getEdgeSlop() >> 16 is 0 for any edge slop below 65536, so offset and mask are both 0
        // here.
        int offset = ViewConfiguration.getEdgeSlop() >> 16;
        char mask = (char) (ViewConfiguration.getEdgeSlop() >> 16);
        Object[] result = new Object[1];
        decodeString("", offset, "", mask, "", result);
        // getStringExtra returns null when the extra is absent, and that null panGuid is then
        // passed on to the fragment unchanged.
        this.panGuid = intent.getStringExtra(((String) result[0]).intern());

        configureToolbarWithBackButton(strTxnControlsTitle);

        // The fragment is created with the panGuid read above and placed in
        // R.id.fragment_container, with false as loadFragment's second argument.
        loadFragment(TransactionControlsFragment.newInstance(panGuid), false, R.id.fragment_container);
        int exitStep = flowStateB + 49;
        flowStateA = exitStep % 128;
        if (exitStep % 2 != 0) {
            ((Object) null).hashCode();
            throw null;
        }
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int step = flowStateB + 71;
        flowStateA = step % 128;
        int parity = step % 2;
        ScreenName screenName = ScreenName.CARD_CONTROLS;
        if (parity != 0) {
            int trap = 21 / 0;
        }
        return screenName;
    }

    @Override
    public FlowName getFlowName() {
        int zero = 2 % 2;
        // When the inherited flow name differs from TRANSACTION_CONTROL, the session data receives
        // TRANSACTION_CONTROL through setAccountType. When it already matches, nothing is written.
        if (super.getFlowName() != FlowName.TRANSACTION_CONTROL) {
            int step = flowStateB + 5;
            flowStateA = step % 128;
            int parity = step % 2;
            mUserSessionData.setAccountType(FlowName.TRANSACTION_CONTROL);
        }

        // super.getFlowName() is called again rather than reusing the first result, so whatever it
        // returns after any setAccountType call above is what this method returns.
        FlowName flowName = super.getFlowName();
        int exitStep = flowStateA + 49;
        flowStateB = exitStep % 128;
        if (exitStep % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return flowName;
    }

    @Override
    public String getSmsHelpAnchor() {
        int zero = 2 % 2;
        int step = flowStateA + 43;
        flowStateB = step % 128;
        Object anchor;
        // The branch follows the counter's parity: with flowStateA at 0, step is 43, which is odd,
        // so the else branch runs. Both branches pass offset 0 and derive the mask from the sign
        // of the global action key timeout, but they compare against different thresholds and
        // combine the sign differently, multiplying by 4748 in one and adding 10322 in the other.
        if (step % 2 == 0) {
            int offset = ExpandableListView.getPackedPositionType(0L);
            long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
            char mask = (char) ((timeout < 1L ? -1 : timeout == 1L ? 0 : 1) * 4748);
            Object[] result = new Object[1];
            decodeString("", offset, "", mask, "", result);
            anchor = result[0];
        } else {
            int offset = ExpandableListView.getPackedPositionType(0L);
            long timeout = ViewConfiguration.getGlobalActionKeyTimeout();
            char mask = (char) ((timeout < 0L ? -1 : timeout == 0L ? 0 : 1) + 10322);
            Object[] result = new Object[1];
            decodeString("", offset, "", mask, "", result);
            anchor = result[0];
        }
        // Interned so equal anchors share one String instance.
        return ((String) anchor).intern();
    }

    @Override
    public void onSaveTransactionControls(String snackbarMessage) {
        int zero = 2 % 2;
        // The caller's snackbarMessage is posted as a SUCCESS alert, with true as the third
        // AlertMessage argument, before the result is set and the activity closes.
        AlertUtils.postAlert(
                new AlertUtils.AlertMessage(snackbarMessage,
                        AlertUtils.MessageType.SUCCESS, true));

        // setResult has to come before finish(), because a result set after finishing is not
        // delivered to the launching screen.
        setResult(Activity.RESULT_OK);
        finish();
        int step = flowStateA + 43;
        flowStateB = step % 128;
        int parity = step % 2;
    }

    @Override
    public void onFailure(ApiException2 apiException) {
        int zero = 2 % 2;
        int step = flowStateB + 121;
        flowStateA = step % 128;
        int parity = step % 2;
        // The error dialog, which shows the exception's localized message, appears only when
        // isActivityActive(this) is true. Otherwise this callback produces no visible output.
        if (isActivityActive(this)) {
            ErrorDialogs2.showErrorDialog(this, apiException.getLocalizedMessage(), false);
            int exitStep = flowStateB + 41;
            flowStateA = exitStep % 128;
            int exitParity = exitStep % 2;
        }
    }

    @Override
    public void onSuccessfulCardReactivation() {
        int zero = 2 % 2;
        int step = flowStateA + 123;
        flowStateB = step % 128;
        if (step % 2 == 0) {
            setResult(Activity.RESULT_OK);
            ((Object) null).hashCode();
            throw null;
        }
        // Unlike onSaveTransactionControls, this sets RESULT_OK without calling finish(), so the
        // activity stays open and the result is delivered whenever it later closes.
        setResult(Activity.RESULT_OK);
        int exitStep = flowStateA + 85;
        flowStateB = exitStep % 128;
        int parity = exitStep % 2;
    }

    // Decodes an obfuscated string and stores the result in out[0].
    private static void decodeString(String key, int offset, String table, char mask, String data, Object[] out) {
        // Empty data returns at once with out[0] set to "", so key, table, offset and mask are
        // never read. Otherwise key must be non-empty (and have at least four characters once data
        // reaches four) and table must have at least three characters. A null key or table fails
        // on .length with NullPointerException, which the outer catch rethrows.
        if ("".equals(data)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            Object dataValue;
            if (data != null) {
                int step = decodeStateA + 33;
                decodeStateB = step % 128;
                int parity = step % 2;
                dataValue = data.toCharArray();
            } else {
                dataValue = data;
            }
            char[] dataChars = (char[]) dataValue;
            Object tableValue;
            if (table != null) {
                tableValue = table.toCharArray();
                int step = decodeStateA + 43;
                decodeStateB = step % 128;
                int parity = step % 2;
            } else {
                tableValue = table;
            }
            char[] tableSource = (char[]) tableValue;
            char[] keySource = (char[]) (key != null ? key.toCharArray() : key);
            DecodeState state = new DecodeState();
            int keyLength = keySource.length;
            char[] keyChars = new char[keyLength];
            int tableLength = tableSource.length;
            char[] tableChars = new char[tableLength];
            // Working copies: the key and table arrays are rewritten on every pass below, and the
            // copies keep those changes local to this call.
            System.arraycopy(keySource, 0, keyChars, 0, keyLength);
            System.arraycopy(tableSource, 0, tableChars, 0, tableLength);
            // Before the loop, only the first key char is XORed with mask and the third table char
            // is shifted by offset. With offset and mask both 0, as in onCreate, the two stay
            // unchanged.
            keyChars[0] ^= mask;
            tableChars[2] += (char) offset;
            int dataLength = dataChars.length;
            char[] decoded = new char[dataLength];
            state.index = 0;
            // Each pass decodes one character. Two reflective calls on the shared DecodeState
            // yield firstIndex and secondIndex. A third call receives the state with the scaled
            // key and table values, and a fourth returns a mixed table character. Key and table
            // are then rewritten at secondIndex before the output char is produced.
            while (state.index < dataLength) {
                int step = decodeStateB + 117;
                decodeStateA = step % 128;
                int parity = step % 2;
                Throwable failure;
                fail: {
                    int firstIndex;
                    int secondIndex;
                    try {
                        Object[] args = {state};
                        // Each reflective method is keyed by a fixed integer id in
                        // ReflectionCache.methodCache. Class loading, name building and getMethod
                        // run only on a cache miss, and the stored Method is reused by later
                        // passes and later calls.
                        Object method = ReflectionCache.methodCache.get(-134573372);
                        if (method == null) {
                            float minVolume = AudioTrack.getMinVolume();
                            Class loaded = (Class) ReflectionCache.loadClass((minVolume > 0.0F ? 1
                                    : minVolume == 0.0F ? 0 : -1) + 1890, TextUtils.getOffsetAfter("", 0) + 35,
                                    (char) (ExpandableListView.getPackedPositionType(0L) + 633));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] name = new Object[1];
                            decodeMethodName(zeroByte, sameByte, (byte) sameByte, name);
                            method = loaded.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(-134573372, method);
                        }
                        // The static method is invoked with a null receiver. Its Integer result is
                        // unboxed and used as an index into tableChars, so it must lie within the
                        // table's bounds.
                        firstIndex = (Integer) ((Method) method).invoke(null, args);
                        Object[] secondArgs = {state};
                        Object secondMethod = ReflectionCache.methodCache.get(1197667147);
                        if (secondMethod == null) {
                            int classOffset = TextUtils.lastIndexOf("", '0', 0, 0) + 313;
                            float maxVolume = AudioTrack.getMaxVolume();
                            long elapsedRealtime = SystemClock.elapsedRealtime();
                            Class loaded = (Class) ReflectionCache.loadClass(classOffset,
                                    (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1) + 33,
                                    (char) (27613 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1)));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] name = new Object[1];
                            decodeMethodName(zeroByte, sameByte, (byte) (sameByte + 2), name);
                            secondMethod = loaded.getMethod((String) name[0], Object.class);
                            ReflectionCache.methodCache.put(1197667147, secondMethod);
                        }
                        secondIndex = (Integer) ((Method) secondMethod).invoke(null, secondArgs);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break fail;
                    }
                    // The pass index modulo 4 selects the key char, cycling through key positions
                    // 0 to 3; for example, pass 5 uses keyChars[1].
                    int scaledKey = keyChars[state.index % 4] * 32718;
                    char tableChar = tableChars[firstIndex];
                    try {
                        Object[] args = new Object[3];
                        args[2] = (int) tableChar;
                        args[1] = scaledKey;
                        args[0] = state;
                        Object method = ReflectionCache.methodCache.get(326162110);
                        if (method == null) {
                            Class loaded = (Class) ReflectionCache.loadClass(1156 - AndroidCharacter.getMirror('0'),
                                    android.os.Process.getGidForName("") + 36,
                                    (char) (42735 - (android.os.Process.getThreadPriority(0) + 20 >> 6)));
                            byte zeroByte = (byte) 0;
                            byte sameByte = (byte) zeroByte;
                            Object[] name = new Object[1];
                            decodeMethodName(zeroByte, sameByte, (byte) (sameByte + 1), name);
                            method = loaded.getMethod((String) name[0], Object.class, int.class, int.class);
                            ReflectionCache.methodCache.put(326162110, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break fail;
                    }
                    // secondIndex indexes both keyChars and tableChars, so it must be in range for
                    // both arrays.
                    int scaledTableKey = keyChars[secondIndex] * 32718;
                    char secondTableChar = tableChars[firstIndex];
                    char mixed;
                    try {
                        Object[] args = new Object[2];
                        args[1] = (int) secondTableChar;
                        args[0] = scaledTableKey;
                        Object method = ReflectionCache.methodCache.get(115901644);
                        if (method == null) {
                            int classOffset = 103 - (ViewConfiguration.getFadingEdgeLength() >> 16);
                            int classLength = 35 - (ViewConfiguration.getEdgeSlop() >> 16);
                            long uptimeMillis = SystemClock.uptimeMillis();
                            method = ((Class) ReflectionCache.loadClass(classOffset, classLength,
                                    (char) (1 - (uptimeMillis < 0L ? -1 : uptimeMillis == 0L ? 0 : 1))))
                                    .getMethod("", int.class, int.class);
                            ReflectionCache.methodCache.put(115901644, method);
                        }
                        mixed = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable thrown) {
                        failure = thrown;
                        break fail;
                    }
                    tableChars[secondIndex] = mixed;
                    // state.current, as the calls above left it in DecodeState, becomes the new
                    // key char at secondIndex and feeds this character's XOR.
                    keyChars[secondIndex] = state.current;
                    int position = state.index;
                    char dataChar = dataChars[state.index];
                    // The output XORs the updated key char with the data char and with three terms
                    // from keyLong, keyInt and keyChar. Each term is XORed with the same 64-bit
                    // constant, and the last two are narrowed to int and char. Because initKeys
                    // sets those fields once, the three terms are the same for every character.
                    // The final cast to char keeps the low 16 bits.
                    decoded[position] = (char) (int) (keyChars[secondIndex] ^ dataChar ^ (keyLong ^ 0xc2ea5de2e5374c35L)
                            ^ (int) (keyInt ^ 0xc2ea5de2e5374c35L)
                            ^ (char) (int) (keyChar ^ 0xc2ea5de2e5374c35L));
                    state.index++;
                    continue;
                }
                // Method.invoke wraps a target method's own exception in
                // InvocationTargetException, so the cause is thrown when one is present; otherwise
                // the caught throwable itself is thrown.
                Throwable cause = failure.getCause();
                if (cause != null) {
                    throw cause;
                }
                throw failure;
            }
            out[0] = new String(decoded);
        } catch (Throwable undeclared) {
            // rethrow lets a checked throwable leave this method without being declared, and
            // without being wrapped.
            throw rethrow(undeclared);
        }
    }

    /**
     * Byte source read by decodeMethodName; initNameData sets it to an empty array.
     */
    private static byte[] methodNameData = null;
    private static int methodNameSeed = 0;
    /**
     * XOR inputs for the last step of decodeString; they are assigned only in initKeys.
     */
    private static long keyLong;
    private static int keyInt;
    private static char keyChar;
    /**
     * Counters stepped inside decodeString; their values never influence the decoded output.
     */
    private static int decodeStateA;
    private static int decodeStateB;
    /**
     * Counters stepped by the lifecycle and callback methods; several of those methods branch on
     * the parity of a sum built from them.
     */
    private static int flowStateA;
    private static int flowStateB;

    static void initKeys() {
        keyLong = -3436259395879657656L;
        keyInt = -449360843;
        keyChar = '\u4c35';
    }

    static void initNameData() {
        methodNameData = new byte[]{};
        methodNameSeed = 86;
    }

    static {
        // The name data and counters are set before initKeys. Because flowStateB starts at 1, the
        // step below is 1 + 125 = 126, which sets flowStateA to 126; the step is even, so the
        // branch is skipped.
        initNameData();
        decodeStateA = 0;
        decodeStateB = 1;
        flowStateA = 0;
        flowStateB = 1;
        initKeys();
        TAG = "";
        int step = flowStateB + 125;
        flowStateA = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
    }

    // Builds a reflective method name from methodNameData into out[0].
    private static void decodeMethodName(byte indexSeed, byte lengthSeed, byte valueSeed, Object[] out) {
        // The output has lengthSeed * 3 + 1 bytes. The first byte is valueSeed + 117, and each
        // later byte is the previous one minus the next byte of methodNameData, read from index 4
        // - indexSeed * 3 onwards. Every call site passes lengthSeed 0, so the length is 1: only
        // the first byte is written and methodNameData is never read.
        byte[] data = methodNameData;
        int value = valueSeed + 117;
        int current = 4 - indexSeed * 3;
        int length = lengthSeed * 3 + 1;
        byte[] bytes = new byte[length];
        done: {
            int delta;
            int written;
            int cursor;
            if (data == null) {
                delta = value;
                written = 0;
                cursor = current;
            } else {
                int first = 0;
                written = first + 1;
                bytes[first] = (byte) value;
                if (written == length) {
                    break done;
                }
                delta = data[current];
                cursor = current;
                current = value;
            }
            while (true) {
                cursor++;
                int slot = written;
                current += -delta;
                written = slot + 1;
                bytes[slot] = (byte) current;
                if (written == length) {
                    break;
                }
                delta = data[cursor];
            }
        }
        // new String(bytes, 0) uses 0 as the high byte, so each char equals its byte's value
        // masked to the range 0 to 255.
        out[0] = new String(bytes, 0);
    }

    /**
     * The cast to T is erased, so the original throwable is thrown as it is. With T inferred as
     * RuntimeException, callers need not declare checked exceptions. The return type only lets
     * callers write throw rethrow(...); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
