/*
 * Runs a card number and expiry entry screen, passing input to an injected
 * CardEligibilityViewModel and reacting to the states and progress flags it publishes. onCreate
 * injects the view model and subscribes to its result, progress and error streams. onViewCreated
 * binds the views and wires the formatters, listeners and primary button. Typing sends the card
 * prefix to the view model, and continuing asks it to advance. A VALIDATE_FORM state sends both
 * fields' validation results and text back through submitForm. A static decoder rebuilds log text
 * from a char table, using helper methods that are looked up reflectively and cached.
 */
package com.pelvinex.android.vdca.carddetails.view;

import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PointF;
import android.media.AudioTrack;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel;
import com.pelvinex.android.vdca.app.carddetails.CardDetailsState;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.address.CardArtLoader;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.enroll.view.EnrollmentActivity;
import com.pelvinex.android.vmcp.views.CardNumberFormatter;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.android.vmcp.views.TextWatcherAdapter;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.android.vmcp.views.vdcaTextInputLayout.VDCATextInputLayout;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.inject.Inject;

public class CardDetailsFragment extends ActionFragment {
    /**
     * Byte table read by decodeName, which builds each name by subtracting successive entries from
     * a value derived from the seed.
     */
    private static byte[] nameTable;
    private static int nameTableKey;
    /**
     * Source characters that decodeString maps through a reflective helper and then slices;
     * assigned once in the static initializer, after initNameTable runs.
     */
    private static char[] charTable;

    /**
     * Supplied by Dagger in onCreate; every observer, listener and lifecycle hook below
     * dereferences it.
     */
    @Inject
    CardEligibilityViewModel presenter;

    /**
     * Bound in onViewCreated; handleCardState, validateForm and setProgressVisible use these
     * without null checks.
     */
    private VDCATextInputLayout cardNumberLayout;
    private ValidatableEditText cardNumberField;
    private ValidatableEditText expirationField;
    private RelativeLayout progressView;

    static {
        initNameTable();
        charTable = new char[]{};
    }

    /**
     * Only forwards args to validateForm and returns its result, which is always null; key1, key2
     * and hash have no effect on the result.
     */
    public static Object dispatchValidateForm(Object[] args, int key1, int key2, int hash) {
        return validateForm(args);
    }

    public static CardDetailsFragment newInstance() {
        return new CardDetailsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps this instance, its presenter and its subscriptions across configuration changes,
        // so for a retained fragment onCreate and the observe calls run once per instance.
        setRetainInstance(true);
        super.onCreate(savedInstanceState);
        // Injection must come before the observe calls, which dereference presenter.
        getInjected(FeatureComponent.class).injectCardDetailsFragment(this);
        presenter.getResult().observe(this, this::handleCardState);
        presenter.getInProgress().observe(this, this::setProgressVisible);
        // GSM errors arrive as a ready-made string and are shown directly, while handleCardState
        // resolves each state's string resource.
        presenter.observeGsmError().observe(this, s -> AlertUtils.showMessage(getActivity(), s, AlertUtils.MessageType.CRITICAL, false) );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_card_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressView = view.findViewById(R.id.progressView);
        cardNumberLayout = view.findViewById(R.id.etCreditCardNumberTextInputLayout);
        cardNumberField = view.findViewById(R.id.etCreditCardNumber);
        expirationField = view.findViewById(R.id.etCardExpiration);
        // Registers the button with the base class; setupInputListeners reads it back through
        // getPrimaryButton, so this step must come first.
        setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));
        CardArtLoader.loadCardArtFromResource((RoundedCardArtView) view.findViewById(R.id.ivCardArt), R.drawable.img_default_card_art);

        // Listeners are attached only after every view reference above has been looked up.
        setupInputListeners();
    }

    private void setupInputListeners() {
        if (cardNumberField != null) {
            // The formatter is registered before the forwarding watcher, so the card field carries
            // both.
            cardNumberField.addTextChangedListener(new CardNumberFormatter(cardNumberField, CardNumberFormatter.FormatMode.CREDIT_CARD, 19));
            cardNumberField.addTextChangedListener(new TextWatcherAdapter() {
                @Override
                public void afterTextChanged(Editable editable) {
                    // Sends the full current text on every edit; the view model's reply arrives
                    // through the result observer as a CardDetailsState.
                    onCardNumberTextChanged(editable);
                }
            });
        } else {
            // If the field is missing from the layout, its listeners are skipped and a warning is
            // logged, with tag and text taken from decodeString.
            Object[] tagOut = new Object[1];
            decodeString("", new int[]{}, false, tagOut);
            String tag = ((String) tagOut[0]).intern();
            Object[] messageOut = new Object[1];
            decodeString("", new int[]{}, false, messageOut);
            ConsoleLogger.logWarning(tag, ((String) messageOut[0]).intern());
        }
        if (expirationField != null) {
            expirationField.addTextChangedListener(new CardNumberFormatter(expirationField, CardNumberFormatter.FormatMode.EXPIRATION_DATE, 5));
            // Every editor action on the expiry field, whatever its actionId, goes through
            // onSubmitAction.
            expirationField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return onSubmitAction();
                }
            });
        } else {
            Object[] tagOut = new Object[1];
            decodeString("", new int[]{}, false, tagOut);
            String tag = ((String) tagOut[0]).intern();
            Object[] messageOut = new Object[1];
            decodeString("", new int[]{}, true, messageOut);
            ConsoleLogger.logWarning(tag, ((String) messageOut[0]).intern());
        }
        // A button tap follows the same path as the keyboard submit action.
        getPrimaryButton().setOnClickListener(view -> {
            onContinue();
        });
    }

    /**
     * Maps each state from the view model to one UI effect; a state without a case is ignored, and
     * a null state throws NullPointerException at the switch.
     */
    private void handleCardState(CardDetailsState state) {
        switch (state) {
            case CARD_ELIGIBLE:
            case CARD_PREFIX_INCOMPLETE:
                // An incomplete prefix clears the error just as an eligible card does, so no error
                // shows while a number is still being typed.
                cardNumberLayout.hideError();
                break;
            case CARD_NOT_ELIGIBLE:
            case CARD_NUMBER_EMPTY:
                // The state's own error message is inserted into the error_prefix format string
                // and shown inline under the card field.
                cardNumberLayout.showError(String.format(getString(R.string.error_prefix), getString(state.getErrorResource())));
                break;
            case VALIDATE_FORM:
                // The view model requests a full-form check, which sends both fields back through
                // submitForm.
                revalidate();
                break;
            case ERROR_GSM_CARD_NOT_ELIGIBLE:
            case ERROR_TECHNICAL_ISSUE:
                // These states are shown as critical messages rather than inline field errors.
                AlertUtils.showMessage(getActivity(), getString(state.getErrorResource()), AlertUtils.MessageType.CRITICAL, false);
                break;
            case PROCEED_TO_NEXT_SCREEN:
                openEnrollment();
                break;
            case ERROR_CARD_NUMBER_FIELD:
                // The focus is delayed and moved onto the field that the view model reported as
                // invalid.
                focusWithDelay(cardNumberField);
                break;
            case ERROR_EXPIRY_FIELD:
                focusWithDelay(expirationField);
                break;
        }
    }

    public boolean onSubmitAction() {
        onContinue();
        // Returning true tells the editor that the action was consumed.
        return true;
    }

    public void onContinue() {
        // The keyboard is hidden first, and then the view model decides what comes next.
        ViewUtils.showOrHideKeyboard(getPrimaryButton(), false);
        presenter.continueFlow();
    }

    private void revalidate() {
        // Wraps this fragment as args[0], which validateForm expects.
        dispatchValidateForm(new Object[]{this}, 231369974, -231369974, System.identityHashCode(this));
    }

    private static Object validateForm(Object[] args) {
        // args[0] must be a CardDetailsFragment, or a ClassCastException is thrown; both fields
        // must already be bound.
        CardDetailsFragment fragment = (CardDetailsFragment) args[0];
        // Arguments are evaluated left to right, in this order: card validate, card text, expiry
        // validate, expiry text. Both fields are validated whatever the first result is.
        fragment.presenter.submitForm(fragment.cardNumberField.validate(EventLabel.CONTINUE_BUTTON_TAP), fragment.cardNumberField.getText().toString(),
                fragment.expirationField.validate(EventLabel.CONTINUE_BUTTON_TAP), fragment.expirationField.getText().toString());
        return null;
    }

    private void setProgressVisible(boolean visible) {
        // GONE removes the overlay from layout instead of only hiding it.
        progressView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openEnrollment() {
        // Uses the context field inherited from the base class and passes null as the second
        // argument.
        startActivity(EnrollmentActivity.createIntent(context, null));
    }

    void onCardNumberTextChanged(Editable editable) {
        presenter.updateCardPrefix(editable.toString());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // presenter.reset runs on every detach, after the superclass has finished.
        presenter.reset();
    }

    /**
     * Runs from the static initializer before charTable is assigned.
     */
    static void initNameTable() {
        nameTable = new byte[]{};
        nameTableKey = 7;
    }

    // Decodes an encoded string from the char table into out[0], using reflectively resolved helpers.
    private static void decodeString(String data, int[] params, boolean reverse, Object[] out) {
        // Any throwable from the steps below reaches the catch at the end and is rethrown
        // unchecked through sneakyThrow.
        try {
            // Empty data ends here with an empty result; each later step reads params[0] to
            // params[3], so non-empty data needs at least four params.
            if ("".equals(data)) { out[0] = ""; return; }
            // One flag byte per position later chooses which combining helper handles that
            // character.
            byte[] flags = data != null ? data.getBytes("") : null;
            DecodeState2 state = new DecodeState2();
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = charTable;
            // Every table char is first passed through a one-argument reflective helper, giving a
            // mapped copy of the whole table.
            if (table != null) {
                int tableLength = table.length;
                char[] mapped = new char[tableLength];
                for (int index = 0; index < tableLength; index++) {
                    try {
                        Object[] args = {(int) table[index]};
                        // The Method is resolved once and then cached under a fixed key, so later
                        // calls skip the class and name lookup.
                        Object method = ReflectionCache.methodCache.get(-1806255874);
                        if (method == null) {
                            int classKey = 1819 - ImageFormat.getBitsPerPixel(0);
                            long packedPosition = ExpandableListView.getPackedPositionForChild(0, 0);
                            Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey,
                                    34 - (packedPosition < 0L ? -1 : packedPosition == 0L ? 0 : 1),
                                    (char) (ViewConfiguration.getDoubleTapTimeout() >> 16));
                            byte start = (byte) -1;
                            byte seed = (byte) -start;
                            Object[] name = new Object[1];
                            decodeName(start, seed, (byte) (seed - 1), name);
                            method = owner.getMethod((String) name[0], int.class);
                            ReflectionCache.methodCache.put(-1806255874, method);
                        }
                        mapped[index] = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        // Reflective invoke wraps exceptions from the helper; rethrowing the cause
                        // passes on the helper's own exception.
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                table = mapped;
            }
            char[] chars = new char[length];
            char previous = '\0';
            // Takes length chars starting at offset; a slice outside the table throws
            // IndexOutOfBoundsException.
            System.arraycopy(table, offset, chars, 0, length);
            if (flags != null) {
                char[] result = new char[length];
                state.index = 0;
                while (state.index < length) {
                    // A flag equal to 1 selects one helper, and any other value selects the other;
                    // both receive the current char and the previous output char.
                    if (flags[state.index] == 1) {
                        int position = state.index;
                        char current = chars[state.index];
                        try {
                            Object[] args = {(int) current, (int) previous};
                            Object method = ReflectionCache.methodCache.get(189005489);
                            if (method == null) {
                                int classKey = -16775830 - Color.rgb(0, 0, 0);
                                int classLength = (KeyEvent.getMaxKeyCode() >> 16) + 42;
                                long threadTime = SystemClock.currentThreadTimeMillis();
                                Class<?> owner = (Class<?>) ReflectionCache.loadClass(classKey, classLength,
                                        (char) ((threadTime < -1L ? -1 : threadTime == -1L ? 0 : 1) + 28910));
                                byte seed = (byte) nameTable.length;
                                Object[] name = new Object[1];
                                decodeName((byte) -1, seed, (byte) (seed - 4), name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(189005489, method);
                            }
                            result[position] = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                    } else {
                        int position = state.index;
                        char current = chars[state.index];
                        try {
                            Object[] args = {(int) current, (int) previous};
                            Object method = ReflectionCache.methodCache.get(1076509170);
                            if (method == null) {
                                float pointLength = PointF.length(0.0F, 0.0F);
                                Class<?> owner = (Class<?>) ReflectionCache.loadClass((pointLength > 0.0F ? 1
                                        : pointLength == 0.0F ? 0 : -1) + 1386, 42 - View.MeasureSpec.getMode(0),
                                        (char) (28910 - android.os.Process.getGidForName("")));
                                byte start = (byte) -1;
                                byte seed = (byte) (start + 4);
                                Object[] name = new Object[1];
                                decodeName(start, seed, (byte) (seed - 3), name);
                                method = owner.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methodCache.put(1076509170, method);
                            }
                            result[position] = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable e) {
                            Throwable cause = e.getCause();
                            throw cause != null ? cause : e;
                        }
                    }
                    // previous holds the last output char, so each result depends on the one
                    // before it.
                    previous = result[state.index];
                    // advances state.index
                    try {
                        Object[] args = {state, state};
                        Object method = ReflectionCache.methodCache.get(1378882838);
                        if (method == null) {
                            float maxVolume = AudioTrack.getMaxVolume();
                            Class<?> owner = (Class<?>) ReflectionCache.loadClass(1318
                                    - (maxVolume > 0.0F ? 1 : maxVolume == 0.0F ? 0 : -1),
                                    33 - android.os.Process.getGidForName(""),
                                    (char) View.MeasureSpec.makeMeasureSpec(0, 0));
                            byte start = (byte) -1;
                            byte seed = (byte) (start + 1);
                            Object[] name = new Object[1];
                            decodeName(start, seed, (byte) seed, name);
                            method = owner.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methodCache.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable e) {
                        Throwable cause = e.getCause();
                        throw cause != null ? cause : e;
                    }
                }
                chars = result;
            }
            // Rotates left by rotation; for example, with length 5 and rotation 2, "abcde" becomes
            // "cdeab", because copy[0..1] moves to positions 3 to 4 and copy[2..4] moves to 0 to
            // 2.
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            // Reversal runs after rotation, so the two steps are applied in that order.
            if (reverse) {
                char[] reversed = new char[length];
                for (state.index = 0; state.index < length; state.index++) {
                    reversed[state.index] = chars[length - state.index - 1];
                }
                chars = reversed;
            }
            // Subtracts params[2] from every char; with a shift of 3, 'd' becomes 'a'.
            if (shift > 0) {
                for (state.index = 0; state.index < length; state.index++) {
                    chars[state.index] = (char) (chars[state.index] - params[2]);
                }
            }
            out[0] = new String(chars);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Decodes a reflective member name from the name table into out[0].
    private static void decodeName(byte start, byte seed, int count, Object[] out) {
        // Produces last + 1 = count * 3 + 1 bytes; the first byte is 73 - seed.
        int last = count * 3;
        int value = 73 - seed;
        byte[] table = nameTable;
        // index is incremented before each read, so the entries read run from start + 5 onward.
        int index = start + 4;
        byte[] bytes = new byte[last + 1];
        int position = 0;
        if (table == null) {
            value = -index + last;
        }
        while (true) {
            index++;
            // Each byte is the previous byte minus the next table entry; for example, a start
            // value of 10 with entries 3 and 2 gives 10, 7 and 5.
            bytes[position] = (byte) value;
            if (position == last) {
                // The hibyte constructor with 0 maps each byte b to the char (b & 0xff).
                out[0] = new String(bytes, 0);
                return;
            }
            byte next = table[index];
            position++;
            value = -next + value;
        }
    }

    /**
     * The unchecked cast is erased, so any Throwable, checked ones included, is rethrown without
     * being declared; the return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
