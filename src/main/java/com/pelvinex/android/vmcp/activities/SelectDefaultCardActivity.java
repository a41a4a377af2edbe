/*
 * Shows the card-selection fragment inside the general layout with edge-to-edge insets, reads a
 * boolean extra telling whether to show a success screen, and on selection either returns
 * RESULT_OK or logs and starts SuccessActivity. The extra key and the log text are built at
 * runtime by decodeString, which passes each input character through methods fetched by reflection
 * from DynamicLoader and kept in its methodCache. Static counters shared by the methods are
 * advanced modulo 128 on most paths. In createIntent, onCardSelected and getScreenName their
 * parity decides whether a null throw runs. The static block must set decodeKey and nameBytes
 * before its first decodeString call.
 */
package com.pelvinex.android.vmcp.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioTrack;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.locator.SelectDefaultCardFragment;
import com.pelvinex.android.vdca.app.runtime.DynamicLoader;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

/**
 * Select default card screen. Once a card is selected, either finishes with
 * {@link Activity#RESULT_OK} or shows the success screen.
 */
public class SelectDefaultCardActivity extends BaseActivity implements SelectDefaultCardFragment.CardSelectionListener {

    // Data used to decode the names of the reflectively invoked decoder methods.
    private static byte[] nameBytes = null;
    private static int nameKey = 0;
    /**
     * Passed as the second int argument to the per-character decoder method in decodeString;
     * initDecodeKey assigns it in the static block.
     */
    private static int decodeKey;

    // Counters stepped along the code paths; their parity guards unreachable branches.
    private static int decodeCounterA;
    private static int decodeCounterB;
    private static int flowCounterA;
    private static int flowCounterB;

    /**
     * Set to the empty string in the static block and used as the log tag in onCardSelected.
     */
    private static final String TAG;
    /**
     * Assigned once in the static block from decodeString; createIntent and onCreate run their own
     * decodeString calls for the extra key instead of reading this field.
     */
    private static final String EXTRA_SHOULD_SHOW_SUCCESS_SCREEN;

     static {
        // Both initializers run before decodeString because decodeString reads decodeKey for every
        // character, and decodeMethodName reads nameBytes whenever a method is not yet cached.
        initNameBytes();
        decodeCounterA = 0;
        decodeCounterB = 1;
        flowCounterA = 0;
        flowCounterB = 1;
        initDecodeKey();
        Object[] objArr = new Object[1];
        decodeString(KeyEvent.getDeadChar(0, 0) + 157, ExpandableListView.getPackedPositionType(0L) + 16, true, TextUtils.indexOf("", "", 0, 0) + 32, "", objArr);
        EXTRA_SHOULD_SHOW_SUCCESS_SCREEN = ((String) objArr[0]).intern();
        TAG = "";
        // With flowCounterB set to 1 just above, next is 20, so flowCounterA starts at 20.
        int next = flowCounterB + 19;
        flowCounterA = next % 128;
        int parity = next % 2;
    }

    String strSelectDefaultCard;
    String strReadyToPayInStore;

    private boolean mShouldShowSuccessScreen;

    /**
     * Builds an explicit intent with no extras, so onCreate falls back to its default of showing
     * the success screen.
     */
    public static Intent createIntent(Context context) {
        int zero = 2 % 2;
        Intent intent = new Intent(context, SelectDefaultCardActivity.class);
        // Worked example: with flowCounterA at its initial 20, next is 111, which is odd, so the
        // null throw is skipped and the intent is returned.
        int next = flowCounterA + 91;
        flowCounterB = next % 128;
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        return intent;
    }

    /**
     * Delegates to createIntent(Context), which also advances the counters, then stores the flag
     * that onCreate reads back with getBooleanExtra.
     */
    public static Intent createIntent(Context context, boolean shouldShowSuccessScreen) {
        int zero = 2 % 2;
        int next = flowCounterB + 21;
        flowCounterA = next % 128;
        int parity = next % 2;
        Intent intent = createIntent(context);
        Object[] objArr = new Object[1];
        decodeString(TextUtils.getTrimmedLength("") + 157, (ViewConfiguration.getFadingEdgeLength() >> 16) + 16, true, 32 - (ViewConfiguration.getTapTimeout() >> 16), "", objArr);
        intent.putExtra(((String) objArr[0]).intern(), shouldShowSuccessScreen);
        int after = flowCounterA + 35;
        flowCounterB = after % 128;
        int afterParity = after % 2;
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
     {
         int zero = 2 % 2;
         int next = flowCounterA + 89;
         flowCounterB = next % 128;
         int parity = next % 2;
         // EdgeToEdge.enable runs before super.onCreate and setContentView so the window draws
         // behind the system bars; the inset listener below then adds the space back.
         EdgeToEdge.enable(this);
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_general);

         // Apply system bar insets as margins and the status bar inset as toolbar padding.
         ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.ll_root), (view, insets) -> {
             int listenerZero = 2 % 2;
             int listenerStep = flowCounterB + 15;
             flowCounterA = listenerStep % 128;
             int listenerParity = listenerStep % 2;
             Insets barInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
             ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
             mlp.leftMargin = barInsets.left;
             // The top margin stays 0 because the status bar height is applied below as toolbar
             // top padding, so the toolbar itself covers the status bar area.
             mlp.topMargin = 0;
             mlp.rightMargin = barInsets.right;
             mlp.bottomMargin = barInsets.bottom;
             view.setLayoutParams(mlp);

             var statusBarInsets = insets.getInsets(WindowInsetsCompat.Type.statusBars());
             Toolbar mToolBar = this.findViewById(R.id.toolbar);
             mToolBar.setPadding(0, statusBarInsets.top, 0, 0);

             // Returning CONSUMED stops these insets from being dispatched to child views, so the
             // fragment content does not apply them a second time.
             WindowInsetsCompat consumed = WindowInsetsCompat.CONSUMED;
             int listenerEnd = flowCounterB + 99;
             flowCounterA = listenerEnd % 128;
             int listenerEndParity = listenerEnd % 2;
             return consumed;
         });

         // Kept in fields because the toolbar title uses the first and launchSuccessActivity uses
         // the second, so launchSuccessActivity relies on onCreate having run.
         strSelectDefaultCard = getString(R.string.cbp_alwayson_select_default_card);
         strReadyToPayInStore = getString(R.string.cbp_ready_to_pay_in_store);

         // Retrieve from intent extras.
         if (getIntent() != null) {
             int intentStep = flowCounterB + 71;
             flowCounterA = intentStep % 128;
             int intentParity = intentStep % 2;
             Intent intent = getIntent();
             Object[] objArr = new Object[1];
             decodeString(TextUtils.indexOf("", '0', 0, 0) + 158, TextUtils.getCapsMode("", 0, 0) + 16, true, (ViewConfiguration.getEdgeSlop() >> 16) + 32, "", objArr);
             // A missing extra defaults to true, so an intent from createIntent(Context) leads to
             // the success screen; if getIntent() is null the field keeps its default false.
             mShouldShowSuccessScreen = intent.getBooleanExtra(((String) objArr[0]).intern(), true);
         }

         configureToolbarWithBackButton(strSelectDefaultCard);

         // This activity implements CardSelectionListener, and onCardSelected is its handler for
         // that interface.
         SelectDefaultCardFragment defaultCardFragment = SelectDefaultCardFragment.newInstance();
         loadFragment(defaultCardFragment, true, R.id.fragment_container);
     }

    // END Lifecycle

    // BEGIN SelectDefaultCardFragment.CardSelectionListener

    @Override
    public void onCardSelected()
     {
        int zero = 2 % 2;
        int counter = flowCounterA;
        int next = counter + 1;
        flowCounterB = next % 128;
        // Worked example: if flowCounterA is 20, next is 21, which is odd, so execution carries on
        // to the success-screen check.
        if (next % 2 == 0) {
            ((Object) null).hashCode();
            throw null;
        }
        if (!mShouldShowSuccessScreen) { // When we don't want to show the success screen, just finish the activity.
            // The result is set before finish so the starting activity receives RESULT_OK.
            this.setResult(Activity.RESULT_OK);
            this.finish();
            int after = flowCounterA + 73;
            flowCounterB = after % 128;
            int afterParity = after % 2;
            return;
        }

        // Only the local copy of the counter advances here.
        counter += 47;
        flowCounterB = counter % 128;
        int parity = counter % 2;
        String tag = TAG;
        float minVolume = AudioTrack.getMinVolume();
        Object[] objArr = new Object[1];
        // The middle argument adds the sign of AudioTrack.getMinVolume() (1, 0 or -1) to 22.
        decodeString(178 - TextUtils.indexOf("", "", 0), (minVolume > 0.0F ? 1 : minVolume == 0.0F ? 0 : -1) + 22, true, 22 - View.MeasureSpec.makeMeasureSpec(0, 0), "", objArr);
        ConsoleLogger.logLong(tag, ((String) objArr[0]).intern());
        // SuccessActivity is started without calling finish here.
        launchSuccessActivity();
    }

    // END SelectDefaultCardFragment.CardSelectionListener

    private void launchSuccessActivity() {
        int zero = 2 % 2;
        int next = flowCounterA + 9;
        flowCounterB = next % 128;
        int parity = next % 2;
        // Passes the ready-to-pay string loaded in onCreate as the success screen's text.
        Intent intent = SuccessActivity.createIntent(this, strReadyToPayInStore, true);
        startActivity(intent);
        int after = flowCounterA + 17;
        flowCounterB = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Decodes {@code str} into {@code objArr[0]}: each char is shifted, transformed through a
     * reflectively loaded decoder method, then optionally rotated and reversed.
     */
    private static void decodeString(int shift, int rotation, boolean reverse, int length, String str, Object[] objArr) {
        // Empty input short-circuits to an empty result before any reflection. A null str gets
        // past this check and throws NullPointerException at the character read below unless
        // length is 0.
        if ("".equals(str)) { objArr[0] = ""; return; }
        try {
            int zero = 2 % 2;
            char[] charArray = str == null ? null : str.toCharArray();
            DecodeState state = new DecodeState();
            // The output always has exactly length chars. If str is shorter than length,
            // charArray[state.index] throws ArrayIndexOutOfBoundsException, which the outer catch
            // rethrows.
            char[] result = new char[length];
            state.index = 0;
            int start = decodeCounterA + 69;
            decodeCounterB = start % 128;
            int startParity = start % 2;
            Throwable failure;
            decode:
            while (true) {
                // Once every position is filled, post-processing runs: first an optional left
                // rotation, then an optional reversal, then the String is built.
                if (state.index >= length) {
                    // Left rotation by rotation chars, which must not exceed length or arraycopy
                    // throws. Example: length 5, rotation 2 turns abcde into cdeab.
                    if (rotation > 0) {
                        state.offset = rotation;
                        char[] rotated = new char[length];
                        System.arraycopy(result, 0, rotated, 0, length);
                        System.arraycopy(rotated, 0, result, length - state.offset, state.offset);
                        System.arraycopy(rotated, state.offset, result, 0, length - state.offset);
                    }
                    if (reverse) {
                        int reverseStep = decodeCounterB + 61;
                        decodeCounterA = reverseStep % 128;
                        int reverseParity = reverseStep % 2;
                        char[] reversed = new char[length];
                        state.index = 0;
                        // Nothing in this loop increments state.index, so progress depends on the
                        // method invoked with state below.
                        while (state.index < length) {
                            int loopStep = decodeCounterB + 5;
                            decodeCounterA = loopStep % 128;
                            int loopParity = loopStep % 2;
                            reversed[state.index] = result[length - state.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = state;
                                args[0] = state;
                                // Methods are looked up once by an int key and cached in
                                // DynamicLoader.methodCache; later calls skip loadClass and
                                // getMethod.
                                Object method = DynamicLoader.methodCache.get(-939326053);
                                if (method == null) {
                                    Class decoderClass = (Class) DynamicLoader.loadClass(1855
                                            - (ViewConfiguration.getMinimumFlingVelocity() >> 16),
                                            35 - (android.os.Process.myPid() >> 22),
                                            (char) ((ViewConfiguration.getScrollDefaultDelay() >> 16) + 27146));
                                    // seed -1 gives count 0; both lookups pass count 0, which
                                    // makes decodeMethodName produce a one-character name.
                                    byte seed = (byte) -1;
                                    byte count = (byte) (seed + 1);
                                    Object[] name = new Object[1];
                                    decodeMethodName(seed, count, (byte) count, name);
                                    method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                                    DynamicLoader.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable e) {
                                // Labeled break leaves the outer loop with failure set, so the
                                // shared rethrow code below handles it.
                                failure = e;
                                break decode;
                            }
                        }
                        int end = decodeCounterA + 5;
                        decodeCounterB = end % 128;
                        int endParity = end % 2;
                        result = reversed;
                    }
                    objArr[0] = new String(result);
                    return;
                }
                int charStep = decodeCounterA + 9;
                decodeCounterB = charStep % 128;
                int charParity = charStep % 2;
                state.current = charArray[state.index];
                // Step one per character: add shift to the source char, wrapping in the 16-bit
                // char range.
                result[state.index] = (char) (shift + state.current);
                int position = state.index;
                char shifted = result[position];
                int key = decodeKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) shifted;
                    Object method = DynamicLoader.methodCache.get(191352537);
                    if (method == null) {
                        Class decoderClass = (Class) DynamicLoader.loadClass((android.os.Process.myPid() >> 22) + 1855,
                                35 - (ViewConfiguration.getKeyRepeatDelay() >> 16),
                                (char) (27146 - ExpandableListView.getPackedPositionGroup(0L)));
                        byte seed = (byte) -1;
                        byte count = (byte) (seed + 1);
                        Object[] name = new Object[1];
                        decodeMethodName(seed, count, (byte) (count + 1), name);
                        method = decoderClass.getMethod((String) name[0], int.class, int.class);
                        DynamicLoader.methodCache.put(191352537, method);
                    }
                    // Step two: the cached two-int method maps the shifted value and decodeKey to
                    // the final char, which replaces the shifted one.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable e) {
                    failure = e;
                    break;
                }
                result[position] = charValue;
                // Step three: the state method is invoked, and continue restarts the loop; since
                // nothing else changes state.index here, that call must advance it for the loop to
                // end.
                try {
                    Object[] args = new Object[2];
                    args[1] = state;
                    args[0] = state;
                    Object method = DynamicLoader.methodCache.get(-939326053);
                    if (method == null) {
                        Class decoderClass = (Class) DynamicLoader.loadClass(1855 - View.getDefaultSize(0, 0),
                                34 - android.os.Process.getGidForName(""),
                                (char) (27146 - (ViewConfiguration.getFadingEdgeLength() >> 16)));
                        byte seed = (byte) -1;
                        byte count = (byte) (seed + 1);
                        Object[] name = new Object[1];
                        decodeMethodName(seed, count, (byte) count, name);
                        method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                        DynamicLoader.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable e) {
                    failure = e;
                }
                break;
            }
            // Method.invoke wraps thrown exceptions in InvocationTargetException; rethrowing the
            // cause surfaces the decoder's own exception.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Any throwable, checked or not, leaves this method undeclared through sneakyThrow.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public ScreenName getScreenName() {
        int zero = 2 % 2;
        int next = flowCounterB + 67;
        flowCounterA = next % 128;
        int parity = next % 2;
        ScreenName screenName = ScreenName.CBP_SELECT_DEFAULT_CARD;
        int after = flowCounterB + 107;
        flowCounterA = after % 128;
        // When after is odd the method throws instead of returning the screen constant.
        if (after % 2 != 0) {
            throw null;
        }
        return screenName;
    }

    static void initDecodeKey() {
        // Must run before the first decodeString call, which the static block ensures.
        decodeKey = -109630785;
    }

    static void initNameBytes() {
        // Also sets nameKey; both are static and assigned once from the static block.
        nameBytes = new byte[]{};
        nameKey = 152;
    }

    // Builds a method name from nameBytes into objArr[0].
    private static void decodeMethodName(byte seed, int count, byte step, Object[] objArr) {
        byte[] source = nameBytes;
        // Trace for count 0, as at both call sites: out has length 1 and last is 0, so the loop
        // writes one byte and returns before reading source.
        int position = seed + 4;
        int value = 106 - step * 2;
        int doubled = count * 2;
        // Output length is 1 - 2*count, so only count values of 0 or below give a non-negative
        // size.
        byte[] out = new byte[1 - doubled];
        int last = 0 - doubled;
        int index = -1;
        if (source == null) {
            // This branch runs only when nameBytes is null, and sets value from position instead.
            value = position + -value;
            index = -1;
        }
        while (true) {
            index++;
            out[index] = (byte) value;
            position++;
            if (index == last) {
                // The String(byte[], int) constructor uses hibyte 0, so each byte b becomes the
                // char (b & 0xff).
                objArr[0] = new String(out, 0);
                return;
            }
            // Each later byte comes from the previous one by subtracting the next source byte.
            value += -source[position];
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable propagates unchanged; the RuntimeException
        // return type only lets callers write throw sneakyThrow(...) and is never produced.
        throw (T) thrown;
    }

}
