/*
 * Hosts the card-controls screen for one card, whose pan GUID arrives as an intent extra and is
 * handed to a CardControlsFragment, and reports that fragment's outcomes back to the caller as
 * activity results. Intent extra keys, the two public constants and the help anchor all come from
 * decodeString. decodeString maps each char through methods loaded by reflection and cached in
 * ReflectionCache.methodCache. Two static counter pairs, decodeCounter/decodeStep and
 * flowCounter/flowStep, are advanced by almost every method. Because these counters are static,
 * they are shared by every instance on every thread. The static initializer must run initNameTable
 * and initCharKey before its first decodeString call.
 */
package com.pelvinex.android.vmcp.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.AlertUtils.AlertMessage;
import com.pelvinex.android.common.utils.AlertUtils.MessageType;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.locator.CardControlsFragment;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.runtime.ReflectionCache;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Acts as the CardControlsFragment.Listener, so the fragment's save, failure, retrieval and
 * reactivation callbacks land here and are turned into alerts, dialogs or setResult calls.
 */
public class TransactionControlActivity extends BaseActivity implements CardControlsFragment.Listener {

    // Source bytes for decodeMethodName
    private static byte[] nameTable = null;
    private static int nameTableSize = 0;
    // Key mixed into every decoded character
    private static int charKey;
    /**
     * Each update adds a constant to one counter of a pair and stores the result modulo 128 in the
     * other, so the values stay in 0..127.
     */
    private static int decodeCounter;
    private static int decodeStep;
    /**
     * Same scheme as the decode pair, but advanced by the lifecycle and callback methods rather
     * than by decodeString.
     */
    private static int flowCounter;
    private static int flowStep;
    /**
     * Both constants get their text from decodeString in the static initializer and are interned
     * there.
     */
    public static final String ATM_IS_ALLOWED;
    public static final String CARD_SUSPENDED;
    private static final String TAG;
    /**
     * Read from the launching intent in onCreate and passed to CardControlsFragment.newInstance on
     * first creation only.
     */
    private String panGuid;
    /**
     * Loaded from a string resource in onCreate and shown as the toolbar title.
     */
    String strTxnControlsTitle;

    static {
        initNameTable();
        decodeCounter = 0;
        decodeStep = 1;
        flowCounter = 0;
        flowStep = 1;
        // charKey must be set here, before the first decodeString call below, because every
        // decoded char is mixed with it.
        initCharKey();
        int atmOffset = 135 - KeyEvent.getDeadChar(0, 0);
        int atmRotation = (byte) KeyEvent.getModifierMetaStateMask() + 4;
        float length = PointF.length(0.0F, 0.0F);
        // PointF.length(0, 0) is 0, so the sign expression gives 0 and atmSize is 14.
        int atmSize = (length > 0.0F ? 1 : length == 0.0F ? 0 : -1) + 14;
        Object[] atmResult = new Object[1];
        decodeString(atmOffset, atmRotation, true, atmSize, "", atmResult);
        ATM_IS_ALLOWED = ((String) atmResult[0]).intern();
        // TextUtils.indexOf on two empty strings gives 0, so the offset is 132.
        // MeasureSpec.getMode(0) is 0, so the rotation is 1. Color.rgb(0, 0, 0) is -16777216, so
        // the length is 14.
        int suspendedOffset = TextUtils.indexOf("", "") + 132;
        int suspendedRotation = 1 - View.MeasureSpec.getMode(0);
        int suspendedSize = Color.rgb(0, 0, 0) + 16777230;
        Object[] suspendedResult = new Object[1];
        decodeString(suspendedOffset, suspendedRotation, true, suspendedSize, "", suspendedResult);
        CARD_SUSPENDED = ((String) suspendedResult[0]).intern();
        TAG = "";
        int next = flowStep + 19;
        flowCounter = next % 128;
        int parity = next % 2;
    }

    /**
     * Builds an explicit intent for this activity carrying panGuid. onCreate recomputes the key
     * arguments the same way (offset 135, rotation 4, length 12), which is how it finds the extra
     * again.
     */
    public static Intent createIntent(Context context, String panGuid) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, TransactionControlActivity.class);
        int offset = TextUtils.getTrimmedLength("") + 135;
        int rotation = 4 - (ViewConfiguration.getScrollBarSize() >> 8);
        int size = TextUtils.indexOf("", "", 0, 0) + 12;
        Object[] result = new Object[1];
        decodeString(offset, rotation, true, size, "", result);
        intent.putExtra(((String) result[0]).intern(), panGuid);
        int next = flowCounter + 1;
        flowStep = next % 128;
        int parity = next % 2;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        // Edge-to-edge is enabled before super.onCreate so the window draws behind the system
        // bars; the insets listener below then puts the spacing back.
        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general);

        // Side and bottom system-bar insets become margins on the root. The top margin is forced
        // to 0, and the status-bar height is instead given to the toolbar as top padding, so the
        // toolbar background runs under the status bar.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.ll_root), (v, windowInsets) -> {
                    int insetZero = 2 % 2;
                    int insetNext = flowStep + 105;
                    flowCounter = insetNext % 128;
                    int insetParity = insetNext % 2;
                    Insets replace =
                            windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());

                    ViewGroup.MarginLayoutParams mlp =
                            (ViewGroup.MarginLayoutParams) v.getLayoutParams();
                    mlp.leftMargin = replace.left;
                    mlp.topMargin = 0;
                    mlp.rightMargin = replace.right;
                    mlp.bottomMargin = replace.bottom;
                    v.setLayoutParams(mlp);


                    Insets bars =
                            windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());
                    int statusHeight = bars.top;
                    Toolbar toolbar1 = findViewById(R.id.toolbar);
                    toolbar1.setPadding(0, statusHeight, 0, 0);
                    // Returning CONSUMED stops the same insets from being applied again by views
                    // below the root.
                    WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
                    int returnNext = flowCounter + 59;
                    flowStep = returnNext % 128;
                    if (returnNext % 2 == 0) {
                        throw null;
                    }
                    return consumed;
                });


        strTxnControlsTitle = getString(R.string.ctc_card_controls_title);
        //get extra pan guid
        Intent extras = getIntent();
        // Color.red(0) and getOffsetBefore("", 0) are 0, and lastIndexOf("", '0', 0) is -1, giving
        // offset 135, rotation 4 and length 12, the same as in createIntent.
        int offset = Color.red(0) + 135;
        int rotation = TextUtils.getOffsetBefore("", 0) + 4;
        int size = TextUtils.lastIndexOf("", '0', 0) + 13;
        Object[] result = new Object[1];
        decodeString(offset, rotation, true, size, "", result);
        panGuid = extras.getStringExtra(((String) result[0]).intern());
        configureToolbarWithBackButton(strTxnControlsTitle);

        //Load fragment in container view
        if (savedInstanceState == null) {
            // Added only on first creation; after recreation the fragment manager restores the
            // existing fragment, so adding it again would stack a second copy.
            loadFragment(CardControlsFragment.newInstance(panGuid), false, R.id.fragment_container);
            int next = flowCounter + 65;
            flowStep = next % 128;
            int parity = next % 2;
        }
        int next = flowStep + 37;
        flowCounter = next % 128;
        int parity = next % 2;
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = flowCounter + 41;
        flowStep = next % 128;
        // The screen name is CARD_CONTROLS on either branch; onSuccessfulCardControlsRetrieval
        // passes it to the rating dialog.
        ScreenName ctcScreenName;
        if (next % 2 == 0) {
            ctcScreenName = ScreenName.CARD_CONTROLS;
            int crash = 8 / 0;
        } else {
            ctcScreenName = ScreenName.CARD_CONTROLS;
        }
        int returnNext = flowCounter + 33;
        flowStep = returnNext % 128;
        int returnParity = returnNext % 2;
        return ctcScreenName;
    }

    @Override
    public String getSmsHelpAnchor() {
        int zero = 2 % 2;
        int next = flowStep + 45;
        flowCounter = next % 128;
        int parity = next % 2;
        long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
        Object anchor;
        // Which decode path runs depends only on the parity of flowStep + 45, so consecutive calls
        // can take different branches.
        if (parity != 0) {
            int offset = 17067 % (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            int rotation = 53 % (ViewConfiguration.getTouchSlop() + 10);
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(1);
            int size = 108 / (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
            Object[] result = new Object[1];
            decodeString(offset, rotation, true, size,
                    "", result);
            anchor = result[0];
        } else {
            // The time since boot is positive, so the offset passed below is 162.
            // convertQuartSecToDecDegrees(0) is 0.0, so the length is 18.
            int rotation = 18 - (ViewConfiguration.getTouchSlop() >> 8);
            double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
            int size = 18 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1);
            Object[] result = new Object[1];
            decodeString((elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1) + 161, rotation, false, size,
                    "", result);
            anchor = result[0];
        }
        String helpAnchor = ((String) anchor).intern();
        int returnNext = flowCounter + 39;
        flowStep = returnNext % 128;
        int returnParity = returnNext % 2;
        return helpAnchor;
    }

    @Override
    public void onSaveTransactionControls(boolean isSuccess, boolean isPendingForTraining, String message) {
        int zero = 2 % 2;
        // The alert is built as MessageType.SUCCESS and shown before any branch is taken, so it
        // appears for every outcome.
        AlertMessage alertMessage = new AlertMessage(message, MessageType.SUCCESS, true);
        AlertUtils.showAlert(alertMessage);

        Intent data = new Intent();
        // Success takes precedence over pending-for-training; when neither flag is set, the data
        // intent carries no extra but is still returned with RESULT_OK.
        if (isSuccess) {
            int next = flowCounter + 71;
            flowStep = next % 128;
            int parity = next % 2;
            long elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos();
            // After boot, elapsedRealtimeNanos is positive, so the offset is 132.
            // complexToFraction(0, ...) is 0, so the length is 14.
            int offset = 133 - (elapsedRealtimeNanos < 0L ? -1 : elapsedRealtimeNanos == 0L ? 0 : 1);
            int rotation = 1 - Color.red(0);
            float fraction = TypedValue.complexToFraction(0, 0.0F, 0.0F);
            int size = 14 - (fraction > 0.0F ? 1 : fraction == 0.0F ? 0 : -1);
            Object[] result = new Object[1];
            decodeString(offset, rotation, true, size, "", result);
            data.putExtra(((String) result[0]).intern(), 1);
        } else if (isPendingForTraining) {
            // Thread priorities lie in -20..19, so adding 20 and shifting right by 6 gives 0 and
            // the offset is 135. axisFromString("") returns -1, so the length is 14.
            int offset = (android.os.Process.getThreadPriority(0) + 20 >> 6) + 135;
            int rotation = 3 - (ViewConfiguration.getMinimumFlingVelocity() >> 16);
            int size = MotionEvent.axisFromString("") + 15;
            Object[] result = new Object[1];
            decodeString(offset, rotation, true, size, "", result);
            data.putExtra(((String) result[0]).intern(), 1);
            int next = flowCounter + 103;
            flowStep = next % 128;
            int parity = next % 2;
        }

        // The result is set before finish() so the caller receives it together with the data
        // intent.
        setResult(RESULT_OK, data);
        finish();
    }

    // Decodes a string: offsets each char, mixes it with charKey through a reflected call,
    // then optionally rotates and reverses the result.
    private static void decodeString(int offset, int rotation, boolean reverse, int length, String source, Object[] out) {
        // An empty source short-circuits to an empty result before any reflection or counter
        // update.
        if ("".equals(source)) { out[0] = ""; return; }
        try {
            int zero = 2 % 2;
            int step = decodeStep;
            int next = step + 43;
            decodeCounter = next % 128;
            if (next % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            Object chars;
            if (source != null) {
                step += 69;
                decodeCounter = step % 128;
                if (step % 2 != 0) {
                    chars = source.toCharArray();
                    int crash = 76 / 0;
                } else {
                    chars = source.toCharArray();
                }
            } else {
                chars = source;
            }
            // The source must hold at least length chars; otherwise the read below throws and the
            // error is rethrown through sneakyThrow.
            char[] seq = (char[]) chars;
            DecodeState state = new DecodeState();
            char[] decoded = new char[length];
            state.index = 0;
            int loopNext = decodeStep + 85;
            decodeCounter = loopNext % 128;
            int loopParity = loopNext % 2;
            Throwable failure;
            decode:
            while (true) {
                // Once every position is filled, post-processing runs in a fixed order: left
                // rotation first, then reversal.
                if (state.index >= length) {
                    if (rotation > 0) {
                        int rotateNext = decodeStep + 17;
                        decodeCounter = rotateNext % 128;
                        int rotateParity = rotateNext % 2;
                        // Left rotation by shift: with length 5 and rotation 2, "abcde" becomes
                        // "cdeab". A rotation larger than length makes arraycopy throw.
                        state.shift = rotation;
                        char[] tmp = new char[length];
                        System.arraycopy(decoded, 0, tmp, 0, length);
                        System.arraycopy(tmp, 0, decoded, length - state.shift, state.shift);
                        System.arraycopy(tmp, state.shift, decoded, 0, length - state.shift);
                    }
                    if (reverse) {
                        char[] tmp = new char[length];
                        state.index = 0;
                        // No line in this loop changes state.index, so the loop only moves on
                        // through the reflected call that receives state.
                        while (state.index < length) {
                            tmp[state.index] = decoded[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // The Method is looked up once and stored in methodCache under
                                // this int key; later calls skip class loading and name building.
                                Object method = ReflectionCache.methodCache.get(-939326053);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass(1855 - Color.alpha(0),
                                            34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                            (char) (27146 - (ViewConfiguration.getDoubleTapTimeout() >> 16)));
                                    byte first = (byte) 0;
                                    byte second = (byte) first;
                                    Object[] name = new Object[1];
                                    decodeMethodName(first, second, (byte) (second + 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable t) {
                                // A failure leaves both loops through the decode label and is
                                // rethrown after the loop.
                                failure = t;
                                break decode;
                            }
                        }
                        decoded = tmp;
                    }
                    out[0] = new String(decoded);
                    return;
                }
                state.current = seq[state.index];
                // Each char is first shifted by offset, then replaced by what the reflected (int,
                // int) method returns for it and charKey.
                decoded[state.index] = (char) (offset + state.current);
                int position = state.index;
                char current = decoded[position];
                int key = TransactionControlActivity.charKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) current;
                    // This (int, int) method is cached under its own key, separate from the
                    // (Object, Object) method used to step state.
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(TextUtils.getOffsetAfter("", 0) + 1855,
                                35 - (ViewConfiguration.getLongPressTimeout() >> 16),
                                (char) (27146 - (android.os.Process.myPid() >> 22)));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeMethodName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable t) {
                    failure = t;
                    break;
                }
                decoded[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        int classOffset = Color.blue(0) + 1855;
                        float scrollFriction = ViewConfiguration.getScrollFriction();
                        Class type = (Class) ReflectionCache.loadClass(classOffset,
                                36 - (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1),
                                (char) ((ViewConfiguration.getJumpTapTimeout() >> 16) + 27146));
                        byte first = (byte) 0;
                        byte second = (byte) first;
                        Object[] name = new Object[1];
                        decodeMethodName(first, second, (byte) (second + 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    // This call is the only step in the loop that can move state.index forward
                    // before the next iteration.
                    continue;
                } catch (Throwable t) {
                    failure = t;
                }
                break;
            }
            // Reflective calls wrap the real error, so the cause is rethrown when present;
            // otherwise the caught throwable itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Checked and unchecked throwables both leave this method undeclared, so callers need
            // no throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void onFailure(HttpResult httpResult) {
        int zero = 2 % 2;
        // The error dialog is shown only while the activity is active.
        // FinishActivityErrorHandler(true) is passed as the action to run when the dialog is
        // dismissed.
        if (isActivityActive(TransactionControlActivity.this)) {
            FinishActivityErrorHandler finishOnErrorDismissAction =
                    new FinishActivityErrorHandler(true);
            ErrorDialogs.show(this, httpResult, ErrorType.DEFAULT, false, finishOnErrorDismissAction, null);
            int next = flowCounter + 21;
            flowStep = next % 128;
            int parity = next % 2;
        }
        int next = flowCounter + 75;
        flowStep = next % 128;
        if (next % 2 == 0) {
            int crash = 16 / 0;
        }
    }

    @Override
    public void onSuccessfulCardControlsRetrieval() {
        int zero = 2 % 2;
        int next = flowStep + 117;
        flowCounter = next % 128;
        int parity = next % 2;
        // The rating check is tagged with this screen's name and the TRANSACTION_CONTROL flow.
        checkAndShowAppRateReviewDialog(getScreenName(), FlowName.TRANSACTION_CONTROL);
        int returnNext = flowCounter + 27;
        flowStep = returnNext % 128;
        if (returnNext % 2 == 0) {
            int crash = 19 / 0;
        }
    }

    @Override
    public void onSuccessfulCardReactivation(boolean forceCloseOnDialog, boolean forceCloseApp) {
        int zero = 2 % 2;
        int next = flowStep + 77;
        flowCounter = next % 128;
        if (next % 2 != 0) {
            setResult(RESULT_OK);
            ((Object) null).hashCode();
            throw null;
        }
        // The result is set without finish(), so the caller receives RESULT_OK only when this
        // activity later closes.
        setResult(RESULT_OK);
    }

    static void initCharKey() {
        // decodeString reads this value for every character it decodes.
        charKey = -109630776;
    }

    static void initNameTable() {
        // Runs first in the static initializer, so decodeMethodName reads this array rather than
        // null.
        nameTable = new byte[]{};
        nameTableSize = 254;
    }

    // Builds a method name from running sums over nameTable.
    private static void decodeMethodName(int start, int count, int base, Object[] out) {
        // Builds count * 3 + 1 bytes. The first byte is base * 2 + 104, and each later byte adds
        // the next table entry to the previous value, reading from position 4 - start * 4.
        byte[] table = nameTable;
        // Both callers pass count 0, so last is 0: one byte is written and the loop returns before
        // reading the table. Base 0 gives a byte value of 104 and base 1 gives 106.
        int last = count * 3;
        int value = base * 2 + 104;
        int position = 4 - start * 4;
        byte[] bytes = new byte[last + 1];
        int index;
        // For a null table, the first byte becomes position + last and reading starts one entry
        // further along.
        if (table == null) {
            int nextPosition = position;
            nextPosition++;
            index = 0;
            value = position + last;
            position = nextPosition;
        } else {
            index = 0;
        }
        while (true) {
            bytes[index] = (byte) value;
            if (index == last) {
                // The hibyte-0 String constructor makes each char equal to its byte masked to
                // 0..255.
                out[0] = new String(bytes, 0);
                return;
            }
            index++;
            byte delta = table[position];
            position++;
            value = delta + value;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so any throwable passes through unchecked. The
        // declared RuntimeException return type lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

}
