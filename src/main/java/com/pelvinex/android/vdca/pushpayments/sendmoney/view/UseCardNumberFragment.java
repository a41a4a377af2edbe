/*
 * Collects a card number on a send-money page. The field reformats its text as the user types, and
 * the primary button sends that text with the field's validation rules to the injected view model.
 * The fragment then reacts to two observed streams: a Validator on the result stream marks the
 * field in error, and a String on the message stream switches on loading and is passed to the host
 * through SendMoneyListener. The host context must implement that listener, and injection in
 * onCreate must happen before onViewCreated subscribes to the view model.
 */
package com.pelvinex.android.vdca.pushpayments.sendmoney.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.contacts.MobileNumberViewModel;
import com.pelvinex.android.vdca.app.util.DecodeState;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vmcp.views.CardNumberFormatter;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public final class UseCardNumberFragment extends ActionFragment {

    // Opaque counters stepped on every call; some branches on their parity throw.
    private static int nextIndex;
    private static int recentIndex;
    private static int savedIndex;
    private static int tempIndex;
    private static int xorKey;
    /**
     * Assigned in onViewCreated, so it is null before the view exists; the formatter, submit and
     * error paths all read it.
     */
    private ValidatableEditText cardNumberEditText;

    /**
     * Filled by FeatureComponent in onCreate; observeViewModel and submitCardNumber dereference
     * it, so both need onCreate to have run first.
     */
    @Inject
    MobileNumberViewModel viewModel;

    /**
     * Taken from the host context in onAttach; notifyInputValidated reports the validated string
     * through it.
     */
    private SendMoneyListener listener;

    private static byte[] encodedBytes;
    private static int encodedOffset;

    static {
        // Runs first in the static block so the byte table used by decodeName exists before any
        // method can decode a name.
        initEncodedData();
        savedIndex = 0;
        tempIndex = 1;
        recentIndex = 0;
        nextIndex = 1;
        // Passed unchanged as the second argument of the per-character helper that decodeString
        // resolves by reflection.
        xorKey = -109630811;
    }

    /**
     * Builds the fragment with no arguments bundle; apart from creating it, the only effect is
     * stepping the shared counters.
     */
    public static UseCardNumberFragment newInstance() {
        int ignored = 2 % 2;
        UseCardNumberFragment fragment = new UseCardNumberFragment();
        // Worked step: with recentIndex at 0, next is 111, nextIndex becomes 111 % 128 = 111, and
        // the parity is 1.
        int next = recentIndex + 111;
        nextIndex = next % 128;
        int parity = next % 2;
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        int ignored = 2 % 2;
        int next = recentIndex + 93;
        nextIndex = next % 128;
        int parity = next % 2;
        super.onAttach(context);
        try {
            // The host must implement SendMoneyListener. If it does not, the cast fails and is
            // rethrown as a ClassCastException whose message begins with the context's toString.
            listener = (SendMoneyListener) context;
        } catch (ClassCastException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(context.toString());
            Object[] decoded = new Object[1];
            // The offset, rotation and length arguments are computed at run time; the decoded text
            // comes back in decoded[0] and is appended to the message.
            decodeString((ViewConfiguration.getPressedStateDuration() >> 16) + 179, (android.os.Process.myTid() >> 22) + 6, false, -16777200 - Color.rgb(0, 0, 0), "", decoded);
            sb.append(((String) decoded[0]).intern());
            sb.append("");
            throw new ClassCastException(sb.toString());
        }
        int after = recentIndex + 39;
        nextIndex = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        int ignored = 2 % 2;
        int next = recentIndex + 113;
        nextIndex = next % 128;
        int parity = next % 2;
        super.onCreate(bundle);
        // Injection happens here rather than in onViewCreated so that viewModel is already set
        // when observeViewModel subscribes to it.
        getInjected(FeatureComponent.class).injectUseCardNumberFragment(this);
        int after = recentIndex + 51;
        nextIndex = after % 128;
        int afterParity = after % 2;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        int ignored = 2 % 2;
        int next = nextIndex + 23;
        recentIndex = next % 128;
        int parity = next % 2;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.fragment_use_card_number, viewGroup, false);
        int after = nextIndex + 13;
        recentIndex = after % 128;
        int afterParity = after % 2;
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        int ignored = 2 % 2;
        int next = recentIndex + 57;
        nextIndex = next % 128;
        int parity = next % 2;
        super.onViewCreated(view, bundle);
        // The field and primary button must be bound before setupCardNumberField, which attaches
        // the formatter to the field and the click listener to the button.
        this.cardNumberEditText = (ValidatableEditText) view.findViewById(R.id.etCardNumber);
        setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));
        setupCardNumberField();
        observeViewModel();
        int after = recentIndex + 5;
        nextIndex = after % 128;
        if (after % 2 == 0) {
            int unreachable = 29 / 0;
        }
    }

    private void observeViewModel() {
        int ignored = 2 % 2;
        int next = recentIndex + 25;
        nextIndex = next % 128;
        if (next % 2 == 0) {
            // Observing with the fragment as lifecycle owner ties both subscriptions to its
            // lifecycle. Validator results go to the error path and String messages go to the
            // success path.
            this.viewModel.getResultLiveData().observe(this, this::showCardNumberError);
            this.viewModel.getMessageLiveData().observe(this, this::notifyInputValidated);
            int unreachable = 96 / 0;
        } else {
            this.viewModel.getResultLiveData().observe(this, this::showCardNumberError);
            this.viewModel.getMessageLiveData().observe(this, this::notifyInputValidated);
        }
    }

    private void setupCardNumberField() {
        int ignored = 2 % 2;
        // The formatter rewrites the text in credit-card mode after each edit, so the text later
        // submitted includes whatever layout the formatter applies.
        cardNumberEditText.addTextChangedListener(new CardNumberFormatter(cardNumberEditText, CardNumberFormatter.FormatMode.CREDIT_CARD, 19));
        // A click calls dispatch24 with the fragment and the view. dispatch24 hands args to
        // setContextValue, which calls submitCardNumber.
        getPrimaryButton().setOnClickListener(view -> dispatch24(new Object[]{this, view}, 858158601, -858158601, System.identityHashCode(this)));
        int next = nextIndex + 95;
        recentIndex = next % 128;
        int parity = next % 2;
    }

    /**
     * Returns nothing. The outcome of validation arrives later through the result or message
     * stream that observeViewModel subscribed to.
     */
    public void submitCardNumber() {
        int ignored = 2 % 2;
        int next = recentIndex + 19;
        nextIndex = next % 128;
        if (next % 2 == 0) {
            this.viewModel.validateNumber(this.cardNumberEditText.getText().toString(), this.cardNumberEditText.getValidations(), this.cardNumberEditText.getValidationConfig());
            int unreachable = 12 / 0;
        } else {
            this.viewModel.validateNumber(this.cardNumberEditText.getText().toString(), this.cardNumberEditText.getValidations(), this.cardNumberEditText.getValidationConfig());
        }
    }

    /**
     * Shows the validator's error on the field under the invalid-card-number id, then moves focus
     * back to the field after a delay.
     */
    private void showCardNumberError(Validator validator) {
        int ignored = 2 % 2;
        int next = nextIndex + 41;
        recentIndex = next % 128;
        int parity = next % 2;
        this.cardNumberEditText.setErrorOnTextField(validator, R.id.id_invalid_cardnumber_error);
        focusWithDelay(this.cardNumberEditText);
        int after = recentIndex + 7;
        nextIndex = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Loading is switched on before the host is told, so the button already shows progress while
     * the host handles the value.
     */
    private void notifyInputValidated(String str) {
        int ignored = 2 % 2;
        int next = recentIndex + 75;
        nextIndex = next % 128;
        int parity = next % 2;
        setLoadingState(true, true);
        this.listener.onInputValidated(str);
        int after = nextIndex + 121;
        recentIndex = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Not called within this class. It lets the host end the loading state by passing false as the
     * second argument, the counterpart of the true that notifyInputValidated passes.
     */
    public void onValidationFailed() {
        int ignored = 2 % 2;
        int next = recentIndex + 51;
        nextIndex = next % 128;
        int parity = next % 2;
        setLoadingState(true, false);
        int after = nextIndex + 51;
        recentIndex = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Sets the table and offset that decodeName reads; the static initializer calls it before
     * setting the counters.
     */
    static void initEncodedData() {
        encodedBytes = new byte[0];
        encodedOffset = 40;
    }

    // Click handler body: args holds the fragment and the clicked view.
    private static Object setContextValue(Object[] args) {
        // args must hold the fragment at index 0 and a View at index 1, in the order the click
        // lambda builds them.
        UseCardNumberFragment useCardNumberFragment = (UseCardNumberFragment) args[0];
        View view = (View) args[1];
        int ignored = 2 % 2;
        int next = recentIndex + 69;
        nextIndex = next % 128;
        int parity = next % 2;
        useCardNumberFragment.submitCardNumber();
        int after = nextIndex + 47;
        recentIndex = after % 128;
        if (after % 2 != 0) {
            int unreachable = 70 / 0;
        }
        return null;
    }

    /**
     * Forwards args to setContextValue and returns its result, which is always null.
     */
    public static Object dispatch24(Object[] args, int dispatchKey, int checkKey, int identity) {
        return setContextValue(args);
    }

    // Decodes an obfuscated string; each character step goes through reflectively resolved helpers.
    private static void decodeString(int offset, int rotation, boolean reverse, int length, String input, Object[] out) {
        try {
            int ignored = 2 % 2;
            int entry = tempIndex + 3;
            int entryCounter = entry % 128;
            savedIndex = entryCounter;
            int entryParity = entry % 2;
            Object source;
            // The parity test uses the counter after adding 55. An odd value takes the toCharArray
            // path, and a null input is carried through unchanged as source.
            if (input != null) {
                entryCounter += 55;
                tempIndex = entryCounter % 128;
                if (entryCounter % 2 == 0) {
                    input.toCharArray();
                    ((Object) null).hashCode();
                    throw null;
                }
                source = input.toCharArray();
            } else {
                source = input;
            }
            char[] chars = (char[]) source;
            DecodeState decodeState = new DecodeState();
            char[] result = new char[length];
            decodeState.index = 0;
            Throwable failure;
            decode:
            while (true) {
                // The exit branch is taken once all length characters are filled; only then are
                // the rotation and reversal applied.
                if (decodeState.index >= length) {
                    if (rotation > 0) {
                        int rotateStep = tempIndex + 47;
                        savedIndex = rotateStep % 128;
                        int rotateParity = rotateStep % 2;
                        decodeState.shift = rotation;
                        char[] copy = new char[length];
                        System.arraycopy(result, 0, copy, 0, length);
                        // Rotation by shift moves the first shift characters to the end. For
                        // example, "abcde" with shift 2 copies "ab" to slots 3 and 4 and "cde" to
                        // slots 0 to 2, giving "cdeab".
                        System.arraycopy(copy, 0, result, length - decodeState.shift, decodeState.shift);
                        System.arraycopy(copy, decodeState.shift, result, 0, length - decodeState.shift);
                        int rotateAfter = savedIndex + 67;
                        tempIndex = rotateAfter % 128;
                        int rotateAfterParity = rotateAfter % 2;
                    }
                    if (reverse) {
                        int reverseStep = tempIndex + 39;
                        savedIndex = reverseStep % 128;
                        int reverseParity = reverseStep % 2;
                        char[] reversed = new char[length];
                        decodeState.index = 0;
                        // Fills reversed from the back of result, using the same reflected helper
                        // to move decodeState.index forward on each pass.
                        while (decodeState.index < length) {
                            reversed[decodeState.index] = result[length - decodeState.index - 1];
                            try {
                                Object[] args = new Object[2];
                                args[1] = decodeState;
                                args[0] = decodeState;
                                Object method = ReflectionCache.methodCache.get(-939326053);
                                if (method == null) {
                                    Class type = (Class) ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop() >> 8) + 1855,
                                            35 - TextUtils.indexOf("", "", 0, 0),
                                            (char) (KeyEvent.getDeadChar(0, 0) + 27146));
                                    byte first = (byte) -1;
                                    byte second = (byte) -first;
                                    Object[] name = new Object[1];
                                    decodeName(first, second, (byte) (second - 1), name);
                                    method = type.getMethod((String) name[0], Object.class, Object.class);
                                    ReflectionCache.methodCache.put(-939326053, method);
                                }
                                ((Method) method).invoke(null, args);
                            } catch (Throwable thrown) {
                                failure = thrown;
                                break decode;
                            }
                        }
                        result = reversed;
                    }
                    // Reached only when no reflective call threw; the finished characters are
                    // returned through out[0].
                    out[0] = new String(result);
                    return;
                }
                int charStep = savedIndex + 31;
                tempIndex = charStep % 128;
                int charParity = charStep % 2;
                decodeState.value = chars[decodeState.index];
                result[decodeState.index] = (char) (offset + decodeState.value);
                int position = decodeState.index;
                char current = result[position];
                int key = UseCardNumberFragment.xorKey;
                char charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = key;
                    args[0] = (int) current;
                    Object method = ReflectionCache.methodCache.get(191352537);
                    if (method == null) {
                        Class type = (Class) ReflectionCache.loadClass(1854 - TextUtils.lastIndexOf("", '0'),
                                TextUtils.indexOf("", '0', 0, 0) + 36,
                                (char) (View.MeasureSpec.makeMeasureSpec(0, 0) + 27146));
                        byte first = (byte) -1;
                        byte second = (byte) (first + 1);
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) second, name);
                        method = type.getMethod((String) name[0], int.class, int.class);
                        ReflectionCache.methodCache.put(191352537, method);
                    }
                    // The helper receives the shifted character as an int together with xorKey and
                    // returns the final char for this position.
                    charValue = (Character) ((Method) method).invoke(null, args);
                } catch (Throwable thrown) {
                    failure = thrown;
                    break;
                }
                result[position] = charValue;
                try {
                    Object[] args = new Object[2];
                    args[1] = decodeState;
                    args[0] = decodeState;
                    Object method = ReflectionCache.methodCache.get(-939326053);
                    if (method == null) {
                        int classKey = (ViewConfiguration.getScrollDefaultDelay() >> 16) + 1855;
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        Class type = (Class) ReflectionCache.loadClass(classKey,
                                36 - (elapsedRealtime < 0L ? -1 : elapsedRealtime == 0L ? 0 : 1),
                                (char) ((ViewConfiguration.getMaximumDrawingCacheSize() >> 24) + 27146));
                        byte first = (byte) -1;
                        byte second = (byte) -first;
                        Object[] name = new Object[1];
                        decodeName(first, second, (byte) (second - 1), name);
                        method = type.getMethod((String) name[0], Object.class, Object.class);
                        ReflectionCache.methodCache.put(-939326053, method);
                    }
                    ((Method) method).invoke(null, args);
                    continue;
                } catch (Throwable thrown) {
                    failure = thrown;
                }
                break;
            }
            // Method.invoke wraps exceptions thrown by the helper in InvocationTargetException, so
            // the underlying cause is rethrown when there is one.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable undeclared) {
            // Rethrows any failure unchecked through sneakyThrow, so decodeString declares no
            // checked exceptions.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Builds count = 1 - 2 * size bytes. The first byte is seed * 2 + 104, and each later byte
     * adds the next entry of encodedBytes, starting at index start + 5, to a running total. For
     * example, size -1 gives three bytes read from two table entries. new String(bytes, 0) turns
     * each byte into one char in the 0 to 255 range.
     */
    private static void decodeName(byte start, int seed, byte size, Object[] out) {
        byte[] data = encodedBytes;
        int position = start + 4;
        int count = 1 - size * 2;
        int value = seed * 2 + 104;
        byte[] bytes = new byte[count];
        int written;
        if (data == null) {
            value += count;
            written = 0;
        } else {
            written = 0;
        }
        while (true) {
            position++;
            int next = written + 1;
            bytes[written] = (byte) value;
            // With count 1 the loop stops after writing the first byte, so the table is never
            // read.
            if (next == count) {
                out[0] = new String(bytes, 0);
                return;
            }
            value += data[position];
            written = next;
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
