/*
 * Runs an Android screen where the user types a card number, expiry, nickname and CVV, and sends
 * that data to AddCardViewModel as a PaymentInstrument. onAttach binds the host as
 * AddCardListener2. onCreate subscribes to two LiveData sources: view model state goes to
 * CardActionHandler, and card-router eligibility results go to handleEligibility. onViewCreated
 * binds the views, wires the clicks and a text watcher that feeds each card-number edit to the
 * card router, then asks the view model to fill the fields. Public callbacks turn results into
 * host navigation or field updates. Instance and static code both rewrite the shared static
 * counters stateSeed and stateCounter, modulo 128. Two private static helpers build strings from
 * static tables through reflectively resolved methods cached in ReflectionCache.
 */
package com.pelvinex.android.vdca.addEditCard.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.telephony.cdma.CdmaCellLocation;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.android.common.rest.model.addcard.AddCardRequest;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.addcard2.CardActionHandler;
import com.pelvinex.android.vdca.app.address.CardArtLoader;
import com.pelvinex.android.vdca.app.carddetails.CardDetailsState;
import com.pelvinex.mobileEnablement.payinstorerepo.model.CardBrandType;
import com.pelvinex.android.vdca.app.no.CardField;
import com.pelvinex.android.vdca.app.addcard4.StepUpState;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vmcp.views.CardNumberFormatter;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.android.vmcp.views.vdcaTextInputLayout.VDCATextInputLayout;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.cbp.external.common.StepUpRequest;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Fields such as viewModel2, cardRouter, scrollView, nicknameLayout and cardArtStub are used here
 * without being declared, so they come from AddCardFragment; this class only reads and wires them.
 */
public final class AddCardFragment2 extends AddCardFragment {

    /**
     * Byte table read by decryptKeyBytes: after the first output byte, each entry is subtracted
     * from the running value to give the next byte.
     */
    private static byte[] keyBytes;
    private static int keyOffset;
    /**
     * stateCounterA and stateCounterB are touched only inside decryptString, where each step
     * stores (other counter + constant) % 128.
     */
    private static int stateCounterA;
    private static int stateCounterB;
    /**
     * stateCounter and stateSeed are shared by every instance and lambda; each update stores (one
     * of them + constant) % 128, so both stay in 0..127.
     */
    private static int stateCounter;
    private static int stateSeed;
    /**
     * Character table that decryptString maps and slices; the static initializer sets it.
     */
    private static char[] cipherChars;

    /**
     * args[0] must be an AddCardFragment2 whose views onViewCreated has already bound, because
     * each field's getText() is read directly. Otherwise the cast or the first getText() call
     * throws.
     */
    public static Object createPaymentInstrument(Object[] args, int routeKey, int routeCheck, int identity) {
        Object[] viewModelArgs = new Object[4];
        AddCardFragment2 fragment = (AddCardFragment2) args[0];
        int zero = 2 % 2;
        // Brand, instrument type and sort order are fixed to VISA, CREDIT_CARD and 0 whatever
        // number is typed; only number, nickname, CVV and expiry come from the form.
        PaymentInstrument instrument = new PaymentInstrument();
        instrument.setInstrumentNumber(fragment.cardNumberField.getText().toString());
        instrument.setNickname(fragment.nicknameField2.getText().toString());
        instrument.setInstrumentType(PaymentInstrument.AccountType.CREDIT_CARD.name());
        instrument.setCardBrand(CardBrandType.VISA);
        instrument.setCvv(fragment.cvvField2.getText().toString());
        instrument.setExpiryDate(fragment.cardExpiryField.getText().toString());
        instrument.setSortOrder(0);
        // The argument array passes the view model, the freshly built instrument, the fragment's
        // own paymentInstrument field and true, in that order. The view model object both fills
        // slot 0 and supplies the identity hash for the call.
        AddCardViewModel viewModel = (AddCardViewModel) (viewModelArgs[0] = fragment.viewModel2);
        viewModelArgs[1] = instrument;
        viewModelArgs[2] = fragment.paymentInstrument;
        viewModelArgs[3] = true;
        // The value returned, not the local instrument, is what callers receive; dispatch's result
        // is cast to PaymentInstrument and will throw ClassCastException if it is some other type.
        PaymentInstrument result = (PaymentInstrument) AddCardViewModel.dispatch(viewModelArgs, 1752730744,
                -1752730737, System.identityHashCode(viewModel));
        // Stores the counter as (stateSeed + 103) % 128; for example, stateSeed 1 gives 104.
        int after = stateSeed + 103;
        stateCounter = after % 128;
        int afterParity = after % 2;
        return result;
    }

    /**
     * Plain factory with no arguments and no Bundle, so any starting data must reach the fragment
     * later through its public methods.
     */
    public static AddCardFragment2 newInstance() {
        int zero = 2 % 2;
        AddCardFragment2 addCardFragment2 = new AddCardFragment2();
        int after = stateSeed + 59;
        stateCounter = after % 128;
        int afterParity = after % 2;
        return addCardFragment2;
    }

    /**
     * Layout that shows or hides the eligibility error for the card number in handleEligibility.
     */
    private VDCATextInputLayout cardNumberLayout;
    private ValidatableEditText cardExpiryField;
    private ValidatableEditText cardNumberField;
    private ValidatableEditText nicknameField2;
    private ValidatableEditText cvvField2;
    private CardNumberFormatter cardNumberFormatter; // TextWatcher to format card number
    private TextView dontAddLinkText;   // Link that lets the user decline adding this card
    private ViewStub layoutContainerStub;
    private String readyMessage;
    /**
     * Passed along with the new data to the view model in addCard, onDontAddCard,
     * createPaymentInstrument and the two update calls at the end of onViewCreated.
     */
    private PaymentInstrument paymentInstrument;

    /**
     * Set in onAttach by casting the host Context; every navigation callback below dereferences
     * it, so none of them work before attach.
     */
    private AddCardListener2 listener;

    /**
     * Callbacks the host Context must implement; onAttach throws ClassCastException when it does
     * not.
     */
    public interface AddCardListener2 {
        void launchMainMenu(String status);
        void onCardAddedSuccessfully(String cardId, String status, ArrayList<StepUpRequest> cards);
        void launchReceiveMoney(String status);
        void cardVerificationNeeded(String cardId, String previousFragment);
    }

    /**
     * Uses this fragment as the lifecycle owner for both observers, so updates arrive only while
     * the fragment is at least started and stop when it is destroyed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        int zero = 2 % 2;
        int before = stateSeed + 15;
        stateCounter = before % 128;
        if (before % 2 != 0) {
            super.onCreate(savedInstanceState);
            // Each emission from the view model's mediator LiveData is handed, with this fragment,
            // to CardActionHandler, which decides which public callback here to invoke.
            viewModel2.getMediatorLiveData().observe(this, stepUpState -> {
                int innerZero = 2 % 2;
                int innerBefore = stateSeed + 115;
                stateCounter = innerBefore % 128;
                int innerParity = innerBefore % 2;
                CardActionHandler.handleCardAddedAction(this, stepUpState);
                if (innerParity != 0) {
                    throw null;
                }
                int innerAfter = stateCounter + 23;
                stateSeed = innerAfter % 128;
                if (innerAfter % 2 == 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
            });
            // Eligibility results for the prefix sent by onCardNumberChanged come back here and
            // are routed to handleEligibility.
            cardRouter.getResult().observe(this, this::handleEligibility);
            throw null;
        }
        super.onCreate(savedInstanceState);
        // Each emission from the view model's mediator LiveData is handed, with this fragment, to
        // CardActionHandler, which decides which public callback here to invoke.
        viewModel2.getMediatorLiveData().observe(this, stepUpState -> {
            int innerZero = 2 % 2;
            int innerBefore = stateSeed + 115;
            stateCounter = innerBefore % 128;
            int innerParity = innerBefore % 2;
            CardActionHandler.handleCardAddedAction(this, stepUpState);
            if (innerParity != 0) {
                throw null;
            }
            int innerAfter = stateCounter + 23;
            stateSeed = innerAfter % 128;
            if (innerAfter % 2 == 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });

        // Closes the loop started by onCardNumberChanged: every prefix sent to cardRouter produces
        // a result that handleEligibility shows or clears on cardNumberLayout.
        cardRouter.getResult().observe(this, this::handleEligibility);
    }

    /**
     * Inflates with a null parent, so the root's layout_* attributes are not resolved against the
     * container. The fragment framework attaches the returned view itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int zero = 2 % 2;
        int before = stateSeed + 41;
        stateCounter = before % 128;
        View inflate;
        if (before % 2 != 0) {
            inflate = inflater.inflate(R.layout.fragment_add_card, (ViewGroup) null);
            int trap = 36 / 0;
        } else {
            inflate = inflater.inflate(R.layout.fragment_add_card, (ViewGroup) null);
        }
        int after = stateCounter + 109;
        stateSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
        return inflate;
    }

    /**
     * The order matters: bindViews and the findViewById calls must run before the listeners and
     * view model calls below, which dereference those fields.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int zero = 2 % 2;
        super.onViewCreated(view, savedInstanceState);

        bindViews(view);

        scrollView = view.findViewById(R.id.svAddCard);
        // The primary button is stored through setPrimaryButton before getPrimaryButton is used
        // below to attach its click handler.
        setPrimaryButton((ProgressButton) view.findViewById(R.id.btPrimaryAction));

        cardNumberField = view.findViewById(R.id.etCreditCardNumber);
        cardExpiryField = view.findViewById(R.id.etCardExpiration);
        nicknameField2 = view.findViewById(R.id.etCardNickName);
        cvvField2 = view.findViewById(R.id.etCvv);
        layoutContainerStub = view.findViewById(R.id.vsLayoutContainer);
        // Resolved from the view's resources here because the view is known to be attached to a
        // context at this point.
        readyMessage = view.getResources().getString(R.string.cbp_gsm_addcard_card_ready);

        dontAddLinkText = view.findViewById(R.id.tvdontAddAThisCard);
        cardNumberLayout = view.findViewById(R.id.etCreditCardNumberTextInputLayout);

        // cardArtStub and layoutContainerStub point at the same ViewStub; inflateCardArt must run
        // before R.id.ivCardArt can be found, because that view lives inside the stub's layout.
        cardArtStub = view.findViewById(R.id.vsLayoutContainer);
        inflateCardArt(null);
        // Load the default card art in the Add Card screen.
        CardArtLoader.loadCardArtFromResource((RoundedCardArtView) view.findViewById(R.id.ivCardArt), R.drawable.img_default_card_art);

        // Primary button submits the form through addCard.
        getPrimaryButton().setOnClickListener(clicked -> {
            int innerZero = 2 % 2;
            int innerBefore = stateSeed + 117;
            stateCounter = innerBefore % 128;
            int innerParity = innerBefore % 2;
            addCard();
            int innerAfter = stateSeed + 115;
            stateCounter = innerAfter % 128;
            int innerAfterParity = innerAfter % 2;
        });
        // The decline link asks the view model to skip adding the card, through onDontAddCard.
        dontAddLinkText.setOnClickListener(clicked -> {
            int innerZero = 2 % 2;
            int innerBefore = stateSeed + 95;
            stateCounter = innerBefore % 128;
            int innerParity = innerBefore % 2;
            onDontAddCard();
            if (innerParity != 0) {
                ((Object) null).hashCode();
                throw null;
            }
        });
        // This watcher is registered before setupScrollTouch adds the CardNumberFormatter, so both
        // watchers see every edit to the card number field.
        cardNumberField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                onCardNumberChanged(editable);
            }
        });

        // setupScrollTouch also attaches the formatter and asks the view model to fill in
        // user-entered details, so it must follow the field bindings above.
        viewModel2.highlightLabels();
        setupScrollTouch();

        // Both calls pass the same paymentInstrument field, letting the view model push matching
        // state back through the observers registered in onCreate.
        viewModel2.onPaymentInstrumentChanged(paymentInstrument);
        viewModel2.onInstrumentUpdated(paymentInstrument);
        int after = stateCounter + 61;
        stateSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Passes the card id and the verification id, in that order, to cardVerificationNeeded; a null
     * paymentInstrument or an unattached listener throws NullPointerException.
     */
    public void onInstrumentUpdated(PaymentInstrument paymentInstrument) {
        int zero = 2 % 2;
        int before = stateSeed + 105;
        stateCounter = before % 128;
        int beforeParity = before % 2;
        listener.cardVerificationNeeded(paymentInstrument.getCardId(), paymentInstrument.getVerificationId());
        int after = stateSeed + 21;
        stateCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Forwards the status text unchanged to the host's launchMainMenu.
     */
    public void openMainMenu(String status) {
        int zero = 2 % 2;
        int before = stateCounter + 19;
        stateSeed = before % 128;
        if (before % 2 == 0) {
            listener.launchMainMenu(status);
            throw null;
        }
        listener.launchMainMenu(status);
        int after = stateCounter + 109;
        stateSeed = after % 128;
        if (after % 2 == 0) {
            throw null;
        }
    }

    /**
     * Unpacks StepUpState into card id, display text and step-up request list for the host; the
     * state must carry a non-null PaymentInstrument.
     */
    public void onCardAdded(StepUpState stepUpState) {
        int zero = 2 % 2;
        int before = stateCounter + 91;
        stateSeed = before % 128;
        int beforeParity = before % 2;
        this.listener.onCardAddedSuccessfully(stepUpState.getPaymentInstrument().getCardId(), stepUpState.getText(), stepUpState.getStepUpRequests());
        int after = stateSeed + 93;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * Forwards the status text unchanged to the host's launchReceiveMoney.
     */
    public void openReceiveMoney(String status) {
        int zero = 2 % 2;
        int before = stateCounter + 103;
        stateSeed = before % 128;
        int beforeParity = before % 2;
        this.listener.launchReceiveMoney(status);
        int after = stateCounter + 103;
        stateSeed = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Sends the card number through the view model's validation: the array holds the view model,
     * the CREDIT_CARD field tag, the raw text, and the field's validations and config.
     */
    public void submitCard() {
        int zero = 2 % 2;
        int before = stateCounter + 91;
        stateSeed = before % 128;
        if (before % 2 != 0) {
            Object[] objArr = new Object[5];
            AddCardViewModel viewModel = (AddCardViewModel) (objArr[0] = this.viewModel2);
            objArr[1] = CardField.CREDIT_CARD;
            objArr[2] = this.cardNumberField.getText().toString();
            objArr[3] = this.cardNumberField.getValidations();
            objArr[4] = this.cardNumberField.getValidationConfig();
            AddCardViewModel.dispatch(objArr, 1909040670, -1909040659, System.identityHashCode(viewModel));
            int after = stateSeed + 125;
            stateCounter = after % 128;
            if (after % 2 != 0) {
                ((Object) null).hashCode();
                throw null;
            }
            return;
        }
        Object[] objArr = new Object[5];
        AddCardViewModel viewModel = (AddCardViewModel) (objArr[0] = this.viewModel2);
        objArr[1] = CardField.CREDIT_CARD;
        objArr[2] = this.cardNumberField.getText().toString();
        objArr[3] = this.cardNumberField.getValidations();
        objArr[4] = this.cardNumberField.getValidationConfig();
        AddCardViewModel.dispatch(objArr, 1909040670, -1909040659, System.identityHashCode(viewModel));
        throw null;
    }

    /**
     * Shows the validator's error for resultCode on the card number field, through showFieldError.
     */
    public void applyValidation(Validator validator, int resultCode) {
        int zero = 2 % 2;
        int before = stateCounter + 37;
        stateSeed = before % 128;
        if (before % 2 == 0) {
            showFieldError(this.cardNumberField, validator, resultCode);
            throw null;
        }
        showFieldError(this.cardNumberField, validator, resultCode);
    }

    /**
     * Removes any error currently shown on the card number field.
     */
    public void clearInput() {
        int zero = 2 % 2;
        int before = stateSeed + 85;
        stateCounter = before % 128;
        if (before % 2 != 0) {
            this.cardNumberField.clearError();
            int trap = 21 / 0;
        } else {
            this.cardNumberField.clearError();
        }
        int after = stateCounter + 19;
        stateSeed = after % 128;
        int afterParity = after % 2;
    }

    // Decodes an obfuscated string into out[0].
    private static void decryptString(String encoded, int[] params, boolean reverse, Object[] out) {
        // Every failure, whether from reflection or from array bounds, ends at the outer catch and
        // leaves through rethrowUnchecked, so callers see the original exception type without a
        // throws clause.
        try {
            int zero = 2 % 2;
            int before = stateCounterB + 77;
            stateCounterA = before % 128;
            int beforeParity = before % 2;
            // Each byte of encoded becomes a per-position flag; a null encoded gives a null mask,
            // and the flag pass below is skipped.
            byte[] mask = (byte[]) (encoded != null ? encoded.getBytes("ISO-8859-1") : encoded);
            DecodeState2 cursor = new DecodeState2();
            // params must hold at least four entries: slice offset, slice length, character shift
            // and rotation count.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] source = cipherChars;
            Throwable failure;
            decode: {
                // When the table exists, each character is first mapped through a one-int static
                // method; this produces a new array, and cipherChars is not changed.
                if (source != null) {
                    int sourceLength = source.length;
                    char[] mapped = new char[sourceLength];
                    for (int index = 0; index < sourceLength; index++) {
                        char original = source[index];
                        char charValue;
                        try {
                            Object[] invokeArgs = {(int) original};
                            // The Method is resolved once and cached under a fixed key, so later
                            // characters and later calls skip class loading and name building.
                            Object method = ReflectionCache.methodCache.get(-1806255874);
                            if (method == null) {
                                int classKey = -16775396 - Color.rgb(0, 0, 0);
                                double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                                Class decoderClass = (Class) ReflectionCache.loadClass(classKey,
                                        (degrees > 0.0 ? 1
                                        : degrees == 0.0 ? 0 : -1) + 35,
                                        (char) (-1 - TextUtils.indexOf("", '0')));
                                byte nameKey = (byte) 3;
                                byte nameOffset = (byte) (nameKey - 3);
                                Object[] name = new Object[1];
                                // The method name is produced by decryptKeyBytes from keyBytes,
                                // not written as a literal.
                                decryptKeyBytes(nameKey, nameOffset, (byte) nameOffset, name);
                                method = decoderClass.getMethod((String) name[0], int.class);
                                ReflectionCache.methodCache.put(-1806255874, method);
                            }
                            charValue = (Character) ((Method) method).invoke(null, invokeArgs);
                        } catch (Throwable e) {
                            // A failure is kept and the labeled block exited, so the code after it
                            // can unwrap the cause before rethrowing.
                            failure = e;
                            break decode;
                        }
                        mapped[index] = charValue;
                    }
                    source = mapped;
                }
                char[] result = new char[length];
                // Copies length characters starting at offset; offset + length must not exceed the
                // mapped table, or arraycopy throws IndexOutOfBoundsException.
                System.arraycopy(source, offset, result, 0, length);
                // mask needs at least length bytes, because it is indexed by every position up to
                // length - 1.
                if (mask != null) {
                    char[] unmasked = new char[length];
                    cursor.position = 0;
                    // Each output character is computed from the current input character and the
                    // previous output character; previous starts at '\0' for position 0.
                    char previous = '\0';
                    while (cursor.position < length) {
                        // A flag byte of exactly 1 selects one two-int method; any other value
                        // selects a different one; each is cached under its own key.
                        if (mask[cursor.position] == 1) {
                            int step = stateCounterB + 103;
                            stateCounterA = step % 128;
                            int stepParity = step % 2;
                            int target = cursor.position;
                            char current = result[cursor.position];
                            char charValue;
                            try {
                                Object[] invokeArgs = new Object[2];
                                invokeArgs[1] = (int) previous;
                                invokeArgs[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(189005489);
                                if (method == null) {
                                    Class decoderClass = (Class) ReflectionCache.loadClass((ViewConfiguration.getWindowTouchSlop()
                                            >> 8) + 1386, 42 - Gravity.getAbsoluteGravity(0, 0),
                                            (char) ((ViewConfiguration.getMaximumFlingVelocity() >> 16) + 28911));
                                    byte nameKey = (byte) 0;
                                    byte nameOffset = (byte) nameKey;
                                    Object[] name = new Object[1];
                                    decryptKeyBytes(nameKey, nameOffset, (byte) nameOffset, name);
                                    method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(189005489, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, invokeArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            unmasked[target] = charValue;
                            int next = stateCounterA + 83;
                            stateCounterB = next % 128;
                            int nextParity = next % 2;
                        } else {
                            int target = cursor.position;
                            char current = result[cursor.position];
                            char charValue;
                            try {
                                Object[] invokeArgs = new Object[2];
                                invokeArgs[1] = (int) previous;
                                invokeArgs[0] = (int) current;
                                Object method = ReflectionCache.methodCache.get(1076509170);
                                if (method == null) {
                                    Class decoderClass = (Class) ReflectionCache.loadClass(MotionEvent.axisFromString("")
                                            + 1387, 41 - TextUtils.lastIndexOf("", '0', 0, 0),
                                            (char) (28911 - (ViewConfiguration.getTouchSlop() >> 8)));
                                    byte nameKey = (byte) 1;
                                    byte nameOffset = (byte) (nameKey - 1);
                                    Object[] name = new Object[1];
                                    decryptKeyBytes(nameKey, nameOffset, (byte) nameOffset, name);
                                    method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                    ReflectionCache.methodCache.put(1076509170, method);
                                }
                                charValue = (Character) ((Method) method).invoke(null, invokeArgs);
                            } catch (Throwable e) {
                                failure = e;
                                break decode;
                            }
                            unmasked[target] = charValue;
                        }
                        // The value just written becomes the chaining input for the next position.
                        previous = unmasked[cursor.position];
                        // Nothing else in the loop changes cursor.position, so the loop ends only
                        // because this reflective call, given the cursor in both argument slots,
                        // advances it.
                        try {
                            Object[] invokeArgs = new Object[2];
                            invokeArgs[1] = cursor;
                            invokeArgs[0] = cursor;
                            Object method = ReflectionCache.methodCache.get(1378882838);
                            if (method == null) {
                                Class advanceClass = (Class) ReflectionCache.loadClass(1317
                                        - (KeyEvent.getMaxKeyCode() >> 16), 34 - Gravity.getAbsoluteGravity(0, 0),
                                        (char) Color.alpha(0));
                                byte nameKey = (byte) keyBytes.length;
                                byte nameOffset = (byte) (nameKey - 4);
                                Object[] name = new Object[1];
                                decryptKeyBytes(nameKey, nameOffset, (byte) nameOffset, name);
                                method = advanceClass.getMethod((String) name[0], Object.class, Object.class);
                                ReflectionCache.methodCache.put(1378882838, method);
                            }
                            ((Method) method).invoke(null, invokeArgs);
                        } catch (Throwable e) {
                            failure = e;
                            break decode;
                        }
                    }
                    // From here on the chained output replaces the plain slice.
                    result = unmasked;
                }
                // Left-rotates by rotation places, which must not exceed length; for example,
                // length 5 and rotation 2 turn abcde into cdeab, because copy[0..1] moves to the
                // tail and copy[2..4] to the front.
                if (rotation > 0) {
                    char[] copy = new char[length];
                    System.arraycopy(result, 0, copy, 0, length);
                    int split = length - rotation;
                    System.arraycopy(copy, 0, result, split, rotation);
                    System.arraycopy(copy, rotation, result, 0, split);
                }
                // Reverses in place order using the cursor as the index; for example, cdeab
                // becomes baedc.
                if (reverse) {
                    char[] reversed = new char[length];
                    cursor.position = 0;
                    int step = stateCounterA + 107;
                    stateCounterB = step % 128;
                    int stepParity = step % 2;
                    while (cursor.position < length) {
                        reversed[cursor.position] = result[length - cursor.position - 1];
                        cursor.position++;
                    }
                    result = reversed;
                }
                // Subtracts params[2] from every character, with the char cast wrapping any
                // negative result; for example, shift 3 turns 'd' (100) into 'a' (97).
                if (shift > 0) {
                    int index = 0;
                    while (true) {
                        cursor.position = index;
                        if (cursor.position >= length) {
                            break;
                        }
                        int step = stateCounterA + 87;
                        stateCounterB = step % 128;
                        int stepParity = step % 2;
                        result[cursor.position] = (char) (result[cursor.position] - params[2]);
                        index = cursor.position + 1;
                    }
                }
                // The result is handed back through out[0] instead of a return value.
                out[0] = new String(result);
                return;
            }
            // Reflective calls wrap thrown exceptions, so the cause is rethrown when present to
            // expose the real exception; otherwise the stored failure itself is rethrown.
            Throwable cause = failure.getCause();
            if (cause != null) {
                throw cause;
            }
            throw failure;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
    }

    /**
     * Sends the nickname text with its validations and config to the view model under the
     * CARD_NICK_NAME_ADD_CARD tag; the last argument is passed as null.
     */
    public void setCardFlipped() {
        int zero = 2 % 2;
        int before = stateCounter + 47;
        stateSeed = before % 128;
        int beforeParity = before % 2;
        viewModel2.saveCardNickname(CardField.CARD_NICK_NAME_ADD_CARD, this.nicknameField2.getText().toString(), this.nicknameField2.getValidations(), this.nicknameField2.getValidationConfig(), null);
        int after = stateSeed + 35;
        stateCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Runs for each cardRouter result; a null state throws NullPointerException at the switch,
     * because switching on an enum calls ordinal().
     */
    private void handleEligibility(CardDetailsState cardDetailsState) {
        int zero = 2 % 2;
        int before = stateCounter + 109;
        stateSeed = before % 128;
        int beforeParity = before % 2;
        switch (cardDetailsState) {
            case CARD_NOT_ELIGIBLE: {
                // Changes the layout's view id before showing the error, so later lookups by
                // R.id.id_invalid_card_error find this layout.
                this.cardNumberLayout.setId(R.id.id_invalid_card_error);
                // Fills the error_prefix format string with the text of the state's own error
                // resource, so each ineligible state can show a different message.
                this.cardNumberLayout.showError(String.format(getString(R.string.error_prefix), getString(cardDetailsState.getErrorResource())));
                int after = stateCounter + 31;
                stateSeed = after % 128;
                if (after % 2 == 0) {
                    throw null;
                }
                return;
            }
            // An incomplete prefix clears the error just as an eligible card does, so no error
            // shows while the user is still typing the first digits; other states leave the
            // current error as it is.
            case CARD_ELIGIBLE:
            case CARD_PREFIX_INCOMPLETE:
                this.cardNumberLayout.hideError();
                break;
            default:
                break;
        }
    }

    /**
     * Fills number and expiry from the instrument, with the pre-populated flag set to true; a null
     * instrument throws NullPointerException.
     */
    public void prefillFields(PaymentInstrument paymentInstrument) {
        int zero = 2 % 2;
        int before = stateSeed + 15;
        stateCounter = before % 128;
        int beforeParity = before % 2;
        this.cardNumberField.setPrePopulatedText(true, paymentInstrument.getInstrumentNumber());
        this.cardExpiryField.setPrePopulatedText(true, paymentInstrument.getExpiryDate());
        int after = stateCounter + 9;
        stateSeed = after % 128;
        if (after % 2 == 0) {
            int trap = 98 / 0;
        }
    }

    public void reset() {
        int zero = 2 % 2;
        throw null;
    }

    /**
     * 0 is View.VISIBLE.
     */
    public void showDontAddLink() {
        int zero = 2 % 2;
        int before = stateCounter + 85;
        stateSeed = before % 128;
        int beforeParity = before % 2;
        this.dontAddLinkText.setVisibility(0);
        int after = stateSeed + 103;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            throw null;
        }
    }

    /**
     * 8 is View.GONE, so the CVV field also stops taking up layout space.
     */
    public void hideCvv() {
        int zero = 2 % 2;
        int before = stateSeed + 113;
        stateCounter = before % 128;
        int beforeParity = before % 2;
        this.cvvField2.setVisibility(8);
        int after = stateCounter + 91;
        stateSeed = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Both branches attach the formatter before populateUserEnteredDetails, so any text that call
     * puts in the card number field passes through it; they differ only in whether the ScrollView
     * itself is focusable.
     */
    private void setupScrollTouch() {
        int zero = 2 % 2;
        int before = stateCounter + 125;
        stateSeed = before % 128;
        ScrollView scroll;
        View.OnTouchListener touchListener;
        if (before % 2 == 0) {
            attachCardNumberFormatter();
            this.viewModel2.populateUserEnteredDetails();
            this.scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            this.scrollView.setFocusable(false);
            this.scrollView.setFocusableInTouchMode(false);
            scroll = this.scrollView;
            // Gives focus to the touched view and returns false, so the event is not consumed and
            // the ScrollView still scrolls.
            touchListener = (touched, event) -> {
                int innerZero = 2 % 2;
                int innerBefore = stateSeed + 119;
                stateCounter = innerBefore % 128;
                int innerParity = innerBefore % 2;
                touched.requestFocusFromTouch();
                int innerAfter = stateSeed + 5;
                stateCounter = innerAfter % 128;
                if (innerAfter % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return false;
            };
        } else {
            attachCardNumberFormatter();
            this.viewModel2.populateUserEnteredDetails();
            this.scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
            this.scrollView.setFocusable(true);
            this.scrollView.setFocusableInTouchMode(true);
            scroll = this.scrollView;
            // Gives focus to the touched view and returns false, so the event is not consumed and
            // the ScrollView still scrolls.
            touchListener = (touched, event) -> {
                int innerZero = 2 % 2;
                int innerBefore = stateSeed + 119;
                stateCounter = innerBefore % 128;
                int innerParity = innerBefore % 2;
                touched.requestFocusFromTouch();
                int innerAfter = stateSeed + 5;
                stateCounter = innerAfter % 128;
                if (innerAfter % 2 != 0) {
                    ((Object) null).hashCode();
                    throw null;
                }
                return false;
            };
        }
        scroll.setOnTouchListener(touchListener);
    }

    @Override
    public void onResume() {
        int zero = 2 % 2;
        int before = stateSeed + 59;
        stateCounter = before % 128;
        if (before % 2 != 0) {
            super.onResume();
            AddCardViewModel viewModel = this.viewModel2;
            int trap = 3 / 0;
        } else {
            super.onResume();
            AddCardViewModel viewModel = this.viewModel2;
        }
        int after = stateSeed + 5;
        stateCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Sets the nickname text, with the pre-populated flag set by the branch below, then highlights
     * the nickname label.
     */
    public void prefillNickname(String str) {
        int zero = 2 % 2;
        int before = stateCounter + 107;
        stateSeed = before % 128;
        if (before % 2 == 0) {
            this.nicknameField2.setPrePopulatedText(false, str);
        } else {
            this.nicknameField2.setPrePopulatedText(true, str);
        }
        this.nicknameLayout.setLabelTextColorForHighlighting();
        int after = stateSeed + 7;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            int trap = 52 / 0;
        }
    }

    /**
     * Applies the highlight colour to the nickname label only.
     */
    public void highlightLabels() {
        int zero = 2 % 2;
        int before = stateSeed + 101;
        stateCounter = before % 128;
        int beforeParity = before % 2;
        this.nicknameLayout.setLabelTextColorForHighlighting();
        int after = stateCounter + 113;
        stateSeed = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Each call creates a formatter and adds it as another watcher; the field keeps only the
     * latest one, and earlier watchers stay attached to the card number field.
     */
    private void attachCardNumberFormatter() {
        int zero = 2 % 2;
        CardNumberFormatter formatter = this.cardNumberFormatter = new CardNumberFormatter(this.cardNumberField,
                CardNumberFormatter.FormatMode.CREDIT_CARD, 19);
        this.cardNumberField.addTextChangedListener(formatter);
        int after = stateSeed + 69;
        stateCounter = after % 128;
        if (after % 2 != 0) {
            int trap = 67 / 0;
        }
    }

    /**
     * Casts the host Context to AddCardListener2 after super.onAttach; when the cast fails, a new
     * ClassCastException is built below.
     */
    @Override
    public void onAttach(Context context) {
        int zero = 2 % 2;
        int before = stateCounter + 85;
        stateSeed = before % 128;
        attach: {
            ClassCastException failure;
            if (before % 2 != 0) {
                super.onAttach(context);
                try {
                    this.listener = (AddCardListener2) context;
                    return;
                } catch (ClassCastException e) {
                    failure = e;
                }
            } else {
                super.onAttach(context);
                try {
                    this.listener = (AddCardListener2) context;
                } catch (ClassCastException e) {
                    failure = e;
                    break attach;
                }
                try {
                    try {
                        ((Object) null).hashCode();
                        throw null;
                    } catch (ClassCastException e) {
                        failure = e;
                    }
                } catch (Throwable e) {
                    throw e;
                }
            }
        }
        // The message is the context's toString, then a string built by decryptString, then the
        // interface's simple name.
        String obj = context.toString();
        int[] iArr = {};
        Object[] objArr = new Object[1];
        decryptString("", iArr, true, objArr);
        String message = obj + ((String) objArr[0]).intern() + AddCardListener2.class.getSimpleName();
        throw new ClassCastException(message);
    }

    /**
     * Hides the keyboard first, then builds the instrument from the current field text and sends
     * it, wrapped in an AddCardRequest, together with paymentInstrument to the view model.
     */
    public void addCard() {
        int zero = 2 % 2;
        ViewUtils.showOrHideKeyboard(this.cardNumberField, false);
        AddCardRequest addCardRequest = new AddCardRequest((PaymentInstrument) createPaymentInstrument(new Object[]{this},
                -514331354, 514331354, System.identityHashCode(this)));
        this.viewModel2.addCard(addCardRequest, this.paymentInstrument);
        int after = stateSeed + 103;
        stateCounter = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Lets the view model handle the decline, passing the fragment's paymentInstrument.
     */
    void onDontAddCard() {
        int zero = 2 % 2;
        int before = stateSeed + 69;
        stateCounter = before % 128;
        if (before % 2 != 0) {
            this.viewModel2.onDoNotAddCard(this.paymentInstrument);
            int trap = 83 / 0;
        } else {
            this.viewModel2.onDoNotAddCard(this.paymentInstrument);
        }
        int after = stateCounter + 9;
        stateSeed = after % 128;
        int afterParity = after % 2;
    }

    /**
     * Sends the whole current text, including any characters the formatter has inserted, as the
     * prefix; the answer arrives through the observer registered in onCreate.
     */
    void onCardNumberChanged(Editable editable) {
        int zero = 2 % 2;
        int before = stateSeed + 33;
        stateCounter = before % 128;
        int beforeParity = before % 2;
        cardRouter.updateCardPrefix(editable.toString());
        int after = stateCounter + 63;
        stateSeed = after % 128;
        if (after % 2 == 0) {
            int trap = 85 / 0;
        }
    }

    /**
     * Builds the instrument the same way addCard does, without wrapping it in a request or sending
     * it.
     */
    private PaymentInstrument buildCurrentInstrument() {
        return (PaymentInstrument) createPaymentInstrument(new Object[]{this}, -514331354, 514331354, System.identityHashCode(this));
    }

    // Builds a method name from keyBytes into out[0].
    private static void decryptKeyBytes(byte seed, int lengthKey, int offsetKey, Object[] out) {
        // Reading starts at index offsetKey * 2 + 4 of keyBytes.
        byte[] source = keyBytes;
        int sourceIndex = offsetKey * 2 + 4;
        // Output length is 1 - lengthKey * 4, so lengthKey 0 gives one byte and -1 gives five; a
        // positive lengthKey makes the length negative and throws NegativeArraySizeException.
        int length = 1 - lengthKey * 4;
        // The first byte is seed + 69; for example, seed 10 starts at 79, and each later byte is
        // the previous value minus the next keyBytes entry.
        int current = seed + 69;
        byte[] result = new byte[length];
        build: {
            int delta;
            int written;
            // Without a table, every step subtracts length instead; for example, length 5 and a
            // start of 79 give 74, 69, 64, 59, 54.
            if (source == null) {
                delta = length;
                written = 0;
            } else {
                int slot = 0;
                written = slot + 1;
                result[slot] = (byte) current;
                if (written == length) {
                    break build;
                }
                delta = source[sourceIndex];
            }
            while (true) {
                current += -delta;
                sourceIndex++;
                int slot = written;
                written = slot + 1;
                result[slot] = (byte) current;
                if (written == length) {
                    break;
                }
                delta = source[sourceIndex];
            }
        }
        // The deprecated String(byte[], int hibyte) constructor with hibyte 0 turns each byte into
        // the char 0..255 with the same low eight bits.
        out[0] = new String(result, 0);
    }

    static {
        // The tables are set before the counters, giving stateSeed 1 and stateCounter 0 before any
        // instance method runs.
        initStaticFields();
        stateCounterA = 0;
        stateCounterB = 1;
        stateCounter = 0;
        stateSeed = 1;
        cipherChars = new char[]{};
    }

    /**
     * Assigns the byte table and keyOffset; the static initializer calls it first.
     */
    static void initStaticFields() {
        keyBytes = new byte[]{};
        keyOffset = 244;
    }

    /**
     * Generic erasure makes the cast to T unchecked, so th is thrown as is, even a checked
     * exception. The RuntimeException return type only lets callers write throw
     * rethrowUnchecked(...), because the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable th) throws T {
        throw (T) th;
    }
}
