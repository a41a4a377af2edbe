/*
 * Hosts a setup screen that receives a token string through an Intent extra and hands it to a
 * fragment. createIntent stores the token under EXTRA_PAN_GUID, whose key text is produced once at
 * class load by decodeString; onCreate reads it back, logs the extras and loads
 * PayInStoreSetupFragment, or logs a warning and finishes when the intent has no extras.
 * decodeString builds each string by calling two methods found through ReflectionCache, whose
 * names come from decodeName and the static name table. The static guardIndex and guardValue
 * counters are shared by the factory, lifecycle and screen methods and stepped modulo 128.
 */
package com.pelvinex.android.vdca.cbp.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState4;
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Activity on the VdcaActivity base that also reports this screen's ScreenName and FlowName to it.
 */
public class PayInStoreSetUpActivity extends VdcaActivity {

    /**
     * Byte table read by decodeName; initNameTable sets it to an empty array with seed 170.
     */
    private static byte[] nameTable;
    private static int nameTableSeed;
    /**
     * Mask applied, together with a fixed constant, to every value the first reflective call in
     * decodeString returns; set by initDecodeKey.
     */
    private static long decodeKey;
    /**
     * decodeIndex and decodeValue form a counter pair that only decodeString steps.
     */
    private static int decodeIndex;
    private static int decodeValue;
    /**
     * Each step adds a constant and keeps the result in 0..127 with % 128; in the static block
     * guardValue is 1, so 1 + 85 = 86 becomes guardIndex.
     */
    private static int guardIndex;
    private static int guardValue;
    /**
     * Extra key shared by createIntent and onCreate, so both must read the same decoded text;
     * assigned once in the static block.
     */
    private static final String EXTRA_PAN_GUID;
    private static final String TAG = "";

    static {
        // The table and key must be set before decodeString runs, because decodeName reads the
        // table and the XOR step reads the key.
        initNameTable();
        decodeIndex = 0;
        decodeValue = 1;
        guardIndex = 0;
        guardValue = 1;
        initDecodeKey();
        final Object[] extraKey = new Object[1];
        // MeasureSpec.getMode(0) is 0, so the key passed is 54151.
        decodeString("", 54151 - View.MeasureSpec.getMode(0), extraKey);
        // intern returns the canonical String instance for this text.
        EXTRA_PAN_GUID = ((String) extraKey[0]).intern();
        final int next = guardValue + 85;
        guardIndex = next % 128;
    }

    /**
     * Builds an explicit intent to this activity carrying token under EXTRA_PAN_GUID; the caller
     * still has to start it.
     */
    public static Intent createIntent(final Context context, final String token) {
        final Intent intent = new Intent(context, PayInStoreSetUpActivity.class);
        intent.putExtra(EXTRA_PAN_GUID, token);
        final int next = guardValue + 103;
        guardIndex = next % 128;
        if (next % 2 != 0) {
            final int failure = 19 / 0;
        }
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        final int start = guardValue + 71;
        guardIndex = start % 128;
        // Edge-to-edge is enabled before the layout is set, so the inset listener below decides
        // how the content avoids the system bars.
        EdgeToEdge.enable(PayInStoreSetUpActivity.this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);
        // Root margins follow the system bar insets on the left, right and bottom, but the top
        // margin stays 0 and the toolbar is padded by the status bar height instead, so the
        // toolbar reaches under the status bar; returning CONSUMED stops the insets from reaching
        // child views.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (viewToBeApplied, windowInsets) -> {
            final int enter = guardIndex + 93;
            guardValue = enter % 128;
            final Insets systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
            final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) viewToBeApplied.getLayoutParams();
            marginLayoutParams.leftMargin = systemBars.left;
            marginLayoutParams.topMargin = 0;
            marginLayoutParams.rightMargin = systemBars.right;
            marginLayoutParams.bottomMargin = systemBars.bottom;
            viewToBeApplied.setLayoutParams(marginLayoutParams);

            final Insets statusBars = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
            final Toolbar toolbar = findViewById(R.id.toolbar);
            toolbar.setPadding(0, statusBars.top, 0, 0);
            final int leave = guardIndex + 35;
            guardValue = leave % 128;
            return WindowInsetsCompat.CONSUMED;
        });
        // Injection runs after the layout is set and before the toolbar and fragment are set up.
        getActivityComponent().inject(this);
        configureToolbarWithBackButton(getString(R.string.set_up_pay_in_store));

        // With no extras there is no token to show, so the else branch finishes the screen; extras
        // without EXTRA_PAN_GUID still reach the fragment, with a null token from getString.
        if (this.getIntent().getExtras() != null) {
            // complexToFloat(0) is 0.0, so the sign expression adds 0 and the key is 42433.
            final float complexToFloat = TypedValue.complexToFloat(0);
            final Object[] message = new Object[1];
            decodeString("", 42433 - (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1), message);
            // Logs the decoded prefix followed by the whole extras bundle.
            ConsoleLogger.logInfo(TAG, ((String) message[0]).intern() + this.getIntent().getExtras().toString());
            loadFragment(PayInStoreSetupFragment.newInstance(this.getIntent().getExtras().getString(EXTRA_PAN_GUID)), true, R.id.fragment_container);
            final int next = guardValue + 29;
            guardIndex = next % 128;
            if (next % 2 != 0) {
                throw null;
            }
        } else {
            final Object[] message = new Object[1];
            // keyCodeFromString("") gives KEYCODE_UNKNOWN, which is 0, so the key is 48731.
            decodeString("", KeyEvent.keyCodeFromString("") + 48731, message);
            ConsoleLogger.logWarning(TAG, ((String) message[0]).intern());
            finish();
            final int next = guardValue + 75;
            guardIndex = next % 128;
        }
    }

    /**
     * Decodes an obfuscated string through reflectively resolved helper methods.
     */
    private static void decodeString(String encoded, int key, Object[] result) {
        try {
            // A null encoded leaves chars null, so chars.length throws NullPointerException, which
            // the outer catch rethrows.
            char[] chars = (char[]) (encoded != null ? encoded.toCharArray() : encoded);
            // One state object holds the key and the running index and is passed to both
            // reflective calls; this loop never increments state.index itself, so it moves forward
            // only when the second call changes it.
            DecodeState4 state = new DecodeState4();
            state.key = key;
            int length = chars.length;
            long[] values = new long[length];
            state.index = 0;
            int next = decodeIndex + 31;
            decodeValue = next % 128;
            Throwable failure;
            while (true) {
                if (state.index < chars.length) {
                    int position = state.index;
                    char ch = chars[state.index];
                    long decoded;
                    try {
                        Object[] args = new Object[3];
                        args[2] = state;
                        args[1] = state;
                        args[0] = (int) ch;
                        // Resolved methods are cached under fixed integer keys, so the class
                        // lookup and name building run only on the first miss.
                        Object method = ReflectionCache.methodCache.get(-1316029800);
                        if (method == null) {
                            Class targetClass = (Class) ReflectionCache.loadClass(312
                                    - (ViewConfiguration.getDoubleTapTimeout() >> 16),
                                    34 - (ViewConfiguration.getTouchSlop() >> 8),
                                    (char) (27612 - TextUtils.indexOf("", "")));
                            byte first = (byte) 0;
                            byte second = (byte) (first + 1);
                            Object[] name = new Object[1];
                            // With a length of 0, decodeName writes one byte and never indexes the
                            // table.
                            decodeName(first, second, (byte) (second - 1), name);
                            method = targetClass.getMethod((String) name[0], int.class, Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1316029800, method);
                        }
                        // Calls the static method with the character code and the state twice and
                        // unboxes its Long result.
                        decoded = (Long) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    // The stored value is the returned long XORed with decodeKey and a fixed
                    // constant.
                    values[position] = decoded ^ (decodeKey ^ 0x9c04dede05516d4L);
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // The second method takes the state twice and its return value is ignored.
                        Object method = ReflectionCache.methodCache.get(-1786619497);
                        if (method == null) {
                            Class targetClass = (Class) ReflectionCache.loadClass(TextUtils.lastIndexOf("", '0') + 1856,
                                    35 - TextUtils.getOffsetBefore("", 0), (char) (27146 - View.getDefaultSize(0, 0)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = targetClass.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                    int step = decodeValue + 1;
                    decodeIndex = step % 128;
                    continue;
                }
                // The second pass narrows each stored long to a char, keeping its low 16 bits.
                char[] output = new char[length];
                state.index = 0;
                while (true) {
                    if (state.index >= chars.length) {
                        result[0] = new String(output);
                        return;
                    }
                    output[state.index] = (char) (int) values[state.index];
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        // Uses the same cache key as the first loop, so the method resolved there
                        // is normally reused.
                        Object method = ReflectionCache.methodCache.get(-1786619497);
                        if (method == null) {
                            int classId = 1854 - ExpandableListView.getPackedPositionChild(0L);
                            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                            Class targetClass = (Class) ReflectionCache.loadClass(classId,
                                    35 - (degrees > 0.0 ? 1
                                    : degrees == 0.0 ? 0 : -1),
                                    (char) (27145 - TextUtils.indexOf("", '0', 0, 0)));
                            byte first = (byte) 0;
                            byte second = (byte) first;
                            Object[] name = new Object[1];
                            decodeName(first, second, (byte) second, name);
                            method = targetClass.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(-1786619497, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        failure = e;
                        break;
                    }
                }
                // Reached only when a reflective call failed and broke out of the inner loop.
                break;
            }
            // Method.invoke wraps a thrown exception in InvocationTargetException, so the cause is
            // unwrapped to throw the original.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // rethrow lets a checked throwable leave a method that declares none.
            throw rethrow(undeclared);
        }
    }

    /**
     * Reports this screen as CBP_SETUP_PAY_IN_STORE.
     */
    @Override
    public ScreenName getScreenName() {
        final int enter = guardIndex + 73;
        guardValue = enter % 128;
        final ScreenName screenName = ScreenName.CBP_SETUP_PAY_IN_STORE;
        final int leave = guardIndex + 9;
        guardValue = leave % 128;
        if (leave % 2 == 0) {
            final int failure = 73 / 0;
        }
        return screenName;
    }

    @Override
    public FlowName getFlowName() {
        final int enter = guardValue + 51;
        guardIndex = enter % 128;
        if (enter % 2 != 0) {
            super.getFlowName();
            ((Object) null).hashCode();
            throw null;
        }
        // When the base flow is not SET_UP_PAY_IN_STORE, the session's account type is set to it
        // before super.getFlowName() is called again for the return value.
        if (super.getFlowName() != FlowName.SET_UP_PAY_IN_STORE) {
            mUserSessionData.setAccountType(FlowName.SET_UP_PAY_IN_STORE);
            final int next = guardIndex + 75;
            guardValue = next % 128;
        }
        return super.getFlowName();
    }

    static void initDecodeKey() {
        // Fixed key used by the XOR step in decodeString.
        decodeKey = -4295030305863372576L;
    }

    static void initNameTable() {
        // Each call in this class passes a length of 0, so this empty table is never indexed.
        nameTable = new byte[]{};
        nameTableSeed = 170;
    }

    /**
     * Builds a method name from the name table.
     */
    private static void decodeName(short offset, byte seed, short length, Object[] result) {
        // Each offset unit moves four table entries forward, after a start of 4.
        int index = offset * 4 + 4;
        byte[] table = nameTable;
        // The first byte is seed * 3 + 102, cast to a byte.
        int value = seed * 3 + 102;
        int last = length * 4;
        byte[] bytes = new byte[last + 1];
        int position = -1;
        // With no table the start value drops by last and the read position moves one step.
        if (table == null) {
            value += -last;
            index++;
        }
        while (true) {
            position++;
            bytes[position] = (byte) value;
            // Stops after last + 1 bytes, so a length of 0 yields a one-character name.
            if (position == last) {
                // This constructor maps each byte to a char with a high byte of 0, taking the
                // byte's unsigned value.
                result[0] = new String(bytes, 0);
                return;
            }
            // Each later byte is the previous value minus the next table entry.
            value += -table[index];
            index++;
        }
    }

    /**
     * Throws the given throwable without declaring it.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is erased, so the cast performs no check and the throwable is thrown as is.
        throw (T) thrown;
    }
}
