/*
 * Collects a card's expiration date, security code, nickname and billing address, sends each value
 * to AddCardViewModel for validation, and shows the results on the matching fields. onCreate
 * injects the view models and subscribes to their streams. Most events go to CardActionHandler
 * along with this fragment; the rest set the loading state, show dialogs or show messages.
 * bindViews finds the card views, and inflateCardArt inflates the address section from a ViewStub
 * using a layout picked by AddressLayoutResolver, so the state and zip fields can be absent.
 * Accessibility descriptions are built by formatDescription from patterns produced by
 * decodeString, which assembles characters from a table using methods it looks up reflectively and
 * caches in ReflectionCache.
 */
package com.pelvinex.android.vdca.addEditCard.view;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvinex.android.common.rest.model.addcard.CardAddress;
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.vdca.app.address.AddressLayoutResolver;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.no.CardField;
import com.pelvinex.android.vdca.app.cardeligibility.CardEligibilityViewModel;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.addcard2.CardActionHandler;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.DecodeState2;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vmcp.views.CardNumberFormatter;
import com.pelvinex.android.vmcp.views.FloatLabelLayout;
import com.pelvinex.android.vmcp.views.RoundedCardArtView;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;

import javax.annotation.Nullable;
import javax.inject.Inject;

public class AddCardFragment extends ActionFragment {

    // Tables used by the string decoder below
    private static final byte[] NAME_TABLE = new byte[]{};
    /**
     * Source characters for decodeString, which maps them through a reflective call and then takes
     * a slice starting at params[0] that is params[1] characters long.
     */
    private static final char[] CHAR_TABLE = new char[]{};

    /**
     * Filled by the injection call in onCreate, so it is null until then; every observer and
     * dispatch in this class goes through it.
     */
    @Inject
    public AddCardViewModel viewModel2;

    @Inject
    public CardEligibilityViewModel cardRouter;

    //region Views
    ScrollView scrollView;
    /**
     * All view fields stay null until bindViews or bindAddressViews assigns them, so any method
     * that touches them must run after binding.
     */
    ValidatableEditText expirationField;
    ValidatableEditText nicknameField;
    ValidatableEditText cvvField;
    ValidatableEditText addressLine1Field;
    ValidatableEditText addressLine2Field;
    ValidatableEditText cityField;
    ValidatableEditText stateField;
    ValidatableEditText zipField;
    RoundedCardArtView cardArtView;
    ViewStub cardArtStub;
    TextView simWebsiteCta;
    FloatLabelLayout expirationLayout;
    FloatLabelLayout cvvLayout;
    FloatLabelLayout addressLine1Layout;
    private FloatLabelLayout addressLine2Layout;
    private FloatLabelLayout cityLayout;
    private FloatLabelLayout stateLayout;
    private FloatLabelLayout zipLayout;
    FloatLabelLayout nicknameLayout;

    private TextView addressText;
    private CheckBox primaryAddressCheckBox;
    /**
     * The first field that received an error in the current validation pass. clearFirstError
     * focuses it and then resets it, so the next pass records a fresh first field.
     */
    private ValidatableEditText firstErrorField;
    /**
     * Loaded in bindViews and reused by showNicknameError, so showNicknameError must not run
     * before binding.
     */
    private String nicknameErrorMessage;
    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before the observe calls below, because each of them dereferences
        // viewModel2.
        getInjected(FeatureComponent.class).injectAddEditCardFragment(this);

        // Each observer is tied to this fragment's lifecycle, so callbacks arrive only while the
        // fragment is active and stop when it is destroyed.
        viewModel2.getTitleLiveData().observe(this, this::onPrimaryButtonLoadingChanged);

        viewModel2.getHidePrimaryAddressEvent().observe(this, v -> showPrimaryCheckboxVisibility());

        // Dialog, flow, validation and field events are all handed to static CardActionHandler
        // methods together with this fragment, so the handling code can call back into the public
        // methods below.
        viewModel2.getDialogEvents().observe(this, event -> CardActionHandler.handleCardAction(this, event));

        viewModel2.getEventStream().observe(this, event -> CardActionHandler.handleFlowAction(this, event));
        viewModel2.getViewStateLiveData().observe(this, state -> CardActionHandler.handleValidationAction(this, state));

        viewModel2.getLiveData().observe(this, value -> CardActionHandler.handleFieldAction(this, value));

        viewModel2.observePrimaryButtonLoadingState().observe(this, this::onPrimaryButtonLoadingChanged);
        viewModel2.observeDialogError().observe(this, message -> showActionDialog(message, v -> viewModel2.onDialogActionClicked()));

        // The emitted value is ignored; every emission starts the token service with the current
        // activity and a null second argument.
        viewModel2.getPrimaryButtonLoading().observe(this, click -> AppUtils.startTokenService(getActivity(),null));

        viewModel2.getErrorMessage().observe(this, this::showError);
        viewModel2.observeGsmError().observe(this, this::showError);
        viewModel2.observeGsmSuccess().observe(this, this::showSuccess);
    }

    /**
     * Unboxes the value before forwarding it, so a null emission would throw here. The first
     * argument to setLoadingState is always true.
     */
    private void onPrimaryButtonLoadingChanged(Boolean loading) {
        setLoadingState(true, loading.booleanValue());
    }

    /**
     * Despite its name, this only hides the primary-address checkbox; nothing here shows it again.
     */
    public void showPrimaryCheckboxVisibility() {
        primaryAddressCheckBox.setVisibility(View.GONE);
    }

    public void submitExpiration() {
        // Sends the raw text together with the field's own validations and validation config, so
        // the view model checks the value against the rules attached to that field.
        viewModel2.dispatch(CardField.EXPIRATION, expirationField.getText().toString(),
                expirationField.getValidations(), expirationField.getValidationConfig());
    }

    public void submitCvv() {
        viewModel2.dispatch(CardField.CVV, cvvField.getText().toString(),
                cvvField.getValidations(), cvvField.getValidationConfig());
    }

    public void submitAddress() {
        viewModel2.dispatch(CardField.ADDRESS_LINE_1, addressLine1Field.getText().toString(),
                addressLine1Field.getValidations(), addressLine1Field.getValidationConfig());

        viewModel2.dispatch(CardField.ADDRESS_LINE_2, addressLine2Field.getText().toString(),
                addressLine2Field.getValidations(), addressLine2Field.getValidationConfig());

        viewModel2.dispatch(CardField.CITY, cityField.getText().toString(),
                cityField.getValidations(), cityField.getValidationConfig());

        if (zipField != null)
            viewModel2.dispatch(CardField.ZIP_CODE, zipField.getText().toString(),
                    zipField.getValidations(), zipField.getValidationConfig());

        if (stateField != null)
            viewModel2.dispatch(CardField.STATE_CODE, stateField.getText().toString(),
                    stateField.getValidations(), stateField.getValidationConfig());
    }

    public void submitNickname() {
        // Uses the two-argument dispatch overload with null as the second argument, unlike the
        // four-argument calls used for the other fields.
        viewModel2.dispatch(nicknameField.getText().toString(), null);
    }


    public void showNicknameError() {
        // Uses the fixed non-unique-nickname message and error view id rather than a Validator. It
        // then refreshes the content description so accessibility services read the new error.
        nicknameField.showError(nicknameErrorMessage, R.id.id_invalid_nickname_error);
        nicknameField.updateContentDescription();
        // Records the nickname field only when no earlier field has an error in this pass, so the
        // order in which errors are shown decides which field gets focus.
        if (firstErrorField == null) {
            firstErrorField = nicknameField;
        }
    }

    public void showNicknameValidationError(Validator error, int message) {
        showFieldError(nicknameField, error, message);
    }

    public void clearNicknameError() {
        nicknameField.clearError();
    }

    public void showExpirationValidationError(Validator error, int message) {
        showFieldError(expirationField, error, message);
    }

    public void clearExpirationError() {
        expirationField.clearError();
    }

    public void showCvvValidationError(Validator error, int message) {
        showFieldError(cvvField, error, message);
    }

    public void clearCvvError() {
        cvvField.clearError();
    }

    public void showAddressLine1ValidationError(Validator error, int message) {
        showFieldError(addressLine1Field, error, message);
    }

    public void clearAddressLine1Error() {
        addressLine1Field.clearError();
    }

    public void showAddressLine2ValidationError(Validator error, int message) {
        showFieldError(addressLine2Field, error, message);
    }

    public void clearAddressLine2Error() {
        addressLine2Field.clearError();
    }

    public void showCityValidationError(Validator error, int message) {
        showFieldError(cityField, error, message);
    }

    public void clearCityError() {
        cityField.clearError();
    }

    public void showStateValidationError(Validator error, int message) {
        showFieldError(stateField, error, message);
    }

    public void clearStateError() {
        stateField.clearError();
    }

    public void showZipValidationError(Validator error, int message) {
        showFieldError(zipField, error, message);
    }

    public void clearZipError() {
        zipField.clearError();
    }

    public void clearFirstError() {
        // Focusing happens through focusWithDelay from the base class. Callers must ensure some
        // field has an error first, because the field is passed as-is and may be null.
        focusWithDelay((View) firstErrorField);
        firstErrorField = null;
    }

    public void showFieldError(ValidatableEditText field, Validator error, int message) {
        // Every show*ValidationError method ends up here, so the first-error bookkeeping lives in
        // one place. Calling it for an absent state or zip field would throw.
        field.setErrorOnTextField(error, message);
        if (firstErrorField == null) {
            firstErrorField = field;
        }
    }

    public void prePopulateFields() {
        // Each address field is marked as pre-populated with empty text. State and zip are touched
        // only when the layout has them.
        addressLine1Field.setPrePopulatedText(true, "");
        addressLine2Field.setPrePopulatedText(true, "");
        cityField.setPrePopulatedText(true, "");
        if (zipField != null) {
            zipField.setPrePopulatedText(true, "");
        }
        if (stateField != null) {
            stateField.setPrePopulatedText(true, "");
        }
    }

    public void prefillFields(CardAddress address) {
        addressLine1Field.setPrePopulatedText(true, address.getAddressLine1());
        // When the address has an empty or null second line, the field gets a string built by
        // decodeString instead of the address value.
        if (!TextUtils.isEmpty(address.getAddressLine2())) {
            addressLine2Field.setPrePopulatedText(true, address.getAddressLine2());
        } else {
            int[] params = {};
            Object[] result = new Object[1];
            decodeString(null, params, true, result);
            // intern() returns the canonical pooled copy of the decoded string.
            addressLine2Field.setPrePopulatedText(true, ((String) result[0]).intern());
        }
        cityField.setPrePopulatedText(true, address.getCity());
        if (zipField != null) {
            zipField.setPrePopulatedText(true, address.getPostalCode());
        }
        if (stateField != null) {
            stateField.setPrePopulatedText(true, address.getStateProvinceCode());
        }
    }

    /**
     * Builds a new CardAddress from the current field text and attaches it to the instrument,
     * replacing any address it already had.
     */
    public void submitPaymentInstrument(PaymentInstrument instrument) {
        CardAddress address = new CardAddress();
        address.setAddressLine1(addressLine1Field.getText().toString());
        address.setAddressLine2(addressLine2Field.getText().toString());
        address.setCity(cityField.getText().toString());
        if (stateField != null)
            address.setStateProvinceCode(stateField.getText().toString().toUpperCase());
        // The country code comes from the view model, not from a field on screen.
        address.setCountryCode(viewModel2.getCountryCode());
        if (zipField != null)
            address.setPostalCode(zipField.getText().toString());
        instrument.setAddress(address);
    }

    public void setCardFlipped(boolean flipped) {
        // The rotation direction is the opposite of the flip. When the CVV field gains focus,
        // flipped is true and reversed is false; when it loses focus, flipped is false and
        // reversed is true.
        cardArtView.setRotationReversed(!flipped);
        cardArtView.setFlipped(flipped);
    }

    protected void inflateCardArt(final String cardArtUrl) {
        // The resolver maps the card art URL to a layout resource, and that layout decides which
        // address fields exist, including whether state and zip are present.
        AddressLayoutResolver resolver = new AddressLayoutResolver();
        int layout = resolver.getAddressLayout(cardArtUrl);
        cardArtStub.setLayoutResource(layout);
        // A ViewStub can be inflated only once; it replaces itself in the hierarchy, so a second
        // call to this method on the same stub would fail.
        View addressView = cardArtStub.inflate();
        // The address fields are bound only after inflation, so every address method depends on
        // this having run.
        bindAddressViews(addressView);
    }

    protected void bindViews(View inflatedView) {
        scrollView = inflatedView.findViewById(R.id.svAddCard);
        expirationField = inflatedView.findViewById(R.id.etCardExpiration);
        nicknameField = inflatedView.findViewById(R.id.etCardNickName);
        cvvField = inflatedView.findViewById(R.id.etCvv);

        nicknameErrorMessage = getString(R.string.mpi_error_card_nickname_not_unique);
        // The nickname field is given the non-unique error text as soon as it is bound, before the
        // user types anything.
        nicknameField.showError(nicknameErrorMessage, R.id.id_invalid_nickname_error);

        cardArtView = inflatedView.findViewById(R.id.ivCardArt);
        expirationLayout = inflatedView.findViewById(R.id.fllExpDate);
        cvvLayout = inflatedView.findViewById(R.id.fllSecurityCode);
        nicknameLayout = inflatedView.findViewById(R.id.flCardNickName);
        // The card art only reacts to CVV focus through setCardFlipped and does not respond to
        // taps.
        cardArtView.setClickable(false);
        // Formats the expiration text while the user types, using the EXPIRATION_DATE mode and a
        // limit of 5.
        expirationField.addTextChangedListener(new CardNumberFormatter(expirationField, CardNumberFormatter.FormatMode.EXPIRATION_DATE, 5));
        cvvField.setOnFocusChangeListener((v, hasFocus) -> setCardFlipped(hasFocus));
    }

    private void bindAddressViews(View inflatedView) {
        addressText = inflatedView.findViewById(R.id.tvAddress);
        simWebsiteCta = inflatedView.findViewById(R.id.tvSimWebsiteCta);
        addressLine1Field = inflatedView.findViewById(R.id.etAddAddressAddressLine1);
        addressLine2Field = inflatedView.findViewById(R.id.etAddAddressAddressLine2);
        cityField = inflatedView.findViewById(R.id.etCity);
        // findViewById returns null when the chosen layout has no such view; this is why state and
        // zip are null-checked throughout the class.
        stateField = inflatedView.findViewById(R.id.etStateCode);
        zipField = inflatedView.findViewById(R.id.etZipCode);
        primaryAddressCheckBox = inflatedView.findViewById(R.id.cbPrimaryAddress);
        addressLine1Layout = inflatedView.findViewById(R.id.fllAddAddressAddressLine1);
        addressLine2Layout = inflatedView.findViewById(R.id.fllAddAddressAddressLine2);
        cityLayout = inflatedView.findViewById(R.id.fllCity);
        stateLayout = inflatedView.findViewById(R.id.fllState);
        zipLayout = inflatedView.findViewById(R.id.fllZipCode);

        // Each change to the checkbox is forwarded at once through the boolean dispatch overload.
        primaryAddressCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> viewModel2.dispatch(isChecked));

        if (stateField != null)
            AppUtils.addInputFilter(stateField, new InputFilter.AllCaps());

        makeLabelsNonClickable(addressText);

        describeField(getString(R.string.mpi_hint_address1), addressLine1Field, addressLine1Layout,
                getString(R.string.mpi_empty_error_address));
        describeField(getString(R.string.mpi_hint_address2), addressLine2Field, addressLine2Layout, "");
        describeField(getString(R.string.mpi_hint_city), cityField, cityLayout,
                getString(R.string.mpi_empty_error_city));
        describeField(getString(R.string.mpi_hint_state), stateField, stateLayout,
                getString(R.string.mpi_empty_error_state));
        describeField(getString(R.string.mpi_hint_zipcode), zipField, zipLayout,
                getString(R.string.mpi_empty_error_zipcode));

        // setDoubleTapHint, describeField and watchField all skip null fields, so this block works
        // whether or not state and zip exist.
        setDoubleTapHint(addressLine1Field);
        setDoubleTapHint(addressLine2Field);
        setDoubleTapHint(cityField);
        setDoubleTapHint(stateField);
        setDoubleTapHint(zipField);
        // Keeps the content descriptions current as the user types. The watchers pass an empty
        // error message, so a field cleared later is described as required but without its
        // field-specific empty error.
        watchField(addressLine1Field, addressLine1Layout, getString(R.string.mpi_hint_address1));
        watchField(addressLine2Field, addressLine2Layout, getString(R.string.mpi_hint_address2));
        watchField(cityField, cityLayout, getString(R.string.mpi_hint_city));
        watchField(stateField, stateLayout, getString(R.string.mpi_hint_state));
        watchField(zipField, zipLayout, getString(R.string.mpi_hint_zipcode));

    }

    public void setDoubleTapHint(ValidatableEditText field) {
        if (field != null) {
            field.setAccessibilityDescription(getText(R.string.common_text_double_tap_edit));
        }
    }

    public void describeField(String label, @Nullable ValidatableEditText field,
                              FloatLabelLayout layout, String errorMessage) {
        // The null check on field comes first because state and zip can be absent; describeLayout
        // adds its own null check on the layout.
        if (field != null && field.getText() != null) {
            final String value = field.getText().toString();
            describeLayout(label, value, layout, errorMessage);
        }
    }

    public void watchField(ValidatableEditText field,
                           final FloatLabelLayout layout, final String label) {
        // Returns without adding a listener when the field is absent, so a missing zip or state
        // view never gets a watcher.
        if (field == null) {
            return;
        }
        field.addTextChangedListener(new TextWatcher() {
            // Holds the outer fragment so afterTextChanged can call describeLayout on it.
            AddCardFragment fragment = AddCardFragment.this;

            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after each edit, so the description always matches the full current text,
                // not just the changed range.
                fragment.describeLayout(
                        label, editable.toString(), layout, "");
            }
        });
    }

    public void describeLayout(String label, String value, FloatLabelLayout layout, String errorMessage) {
        // Example: a city of "Austin" gives a description built from the label and "Austin". An
        // empty city uses the required-field text as the value and adds the error message.
        if (!TextUtils.isEmpty(value) && layout != null) {
            layout.setContentDescription(formatDescription(false, label, value, ""));
        } else if (layout != null) {
            layout.setContentDescription(formatDescription(true, label, getString(R.string.mpi_error_card_edit_required), errorMessage));
        }
    }

    private String formatDescription(boolean includeErrorMessage, String label,
                                     String value, String errorMessage) {
        String formattedDescription;
        // The pattern passed to String.format comes from decodeString. The short form takes label
        // and value; the error form also takes the error message. The two differ only in
        // decodeString's reverse flag.
        if (!includeErrorMessage) {
            int[] params = {};
            Object[] result = new Object[1];
            decodeString("", params, true, result);
            formattedDescription = String.format(((String) result[0]).intern(), label, value);
        } else {
            int[] params = {};
            Object[] result = new Object[1];
            decodeString("", params, false, result);
            formattedDescription = String.format(((String) result[0]).intern(),
                    label, value, errorMessage);
        }
        return formattedDescription;
    }

    // Builds a string from the character table; the per-character steps are looked up reflectively
    private static void decodeString(String data, int[] params, boolean reverse, Object[] result) {
        try {
            // Data equal to the empty string produces an empty result at once, skipping every step
            // below.
            if ("".equals(data)) { result[0] = ""; return; }
            // Each byte of the data later chooses which of two reflective methods decodes the
            // character at the same position.
            byte[] flags = (byte[]) (data != null ? data.getBytes("") : data);
            DecodeState2 state = new DecodeState2();
            // params carries four values in order: start offset into the table, output length, a
            // subtraction shift, and a left rotation count.
            int offset = params[0];
            int length = params[1];
            int shift = params[2];
            int rotation = params[3];
            char[] table = CHAR_TABLE;
            if (table != null) {
                int tableLength = table.length;
                char[] decodedTable = new char[tableLength];
                int index = 0;
                // First pass: every table character is mapped through a one-argument method. The
                // method is looked up once, cached in ReflectionCache.methods under a fixed key,
                // and reused on every later call.
                while (index < tableLength) {
                    char current = table[index];
                    char decodedChar;
                    try {
                        Object[] args = {(int) current};
                        Object method = ReflectionCache.methods.get(-1806255874);
                        if (method == null) {
                            long globalActionKeyTimeout = ViewConfiguration.getGlobalActionKeyTimeout();
                            // The class and method name are resolved at runtime from values
                            // computed through platform calls and decodeName. The result is stored
                            // in the cache, so this lookup runs only once per process.
                            Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass((globalActionKeyTimeout < 0L ? -1
                                    : globalActionKeyTimeout == 0L ? 0 : 1) + 1819,
                                    34 - (byte) KeyEvent.getModifierMetaStateMask(),
                                    (char) ((byte) KeyEvent.getModifierMetaStateMask() + 1));
                            Object[] name = new Object[1];
                            decodeName((byte) 0, (byte) 0, (byte) 1, name);
                            method = decoderClass.getMethod((String) name[0], int.class);
                            ReflectionCache.methods.put(-1806255874, method);
                        }
                        decodedChar = (Character) ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        // Reflective calls wrap the callee's exception; causeOf unwraps it so the
                        // original failure is rethrown.
                        throw causeOf(failure);
                    }
                    decodedTable[index] = decodedChar;
                    index++;
                }
                table = decodedTable;
            }
            char[] chars = new char[length];
            // Copies the slice starting at the offset, so offset plus length must not exceed the
            // table length.
            System.arraycopy(table, offset, chars, 0, length);
            if (flags != null) {
                char[] decoded = new char[length];
                state.index = 0;
                char previous = '\0';
                while (state.index < length) {
                    int position = state.index;
                    char current = chars[state.index];
                    char decodedChar;
                    // Second pass, run only when data was given: a flag of 1 selects one
                    // two-argument method, any other value selects another. Both receive the
                    // current character and the previously decoded character.
                    if (flags[state.index] == 1) {
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methods.get(189005489);
                            if (method == null) {
                                Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(Color.rgb(0, 0, 0) + 16778602,
                                        42 - View.resolveSize(0, 0), (char) (28910 - TextUtils.indexOf("", '0')));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, (byte) 0, (byte) NAME_TABLE.length, name);
                                method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methods.put(189005489, method);
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            throw causeOf(failure);
                        }
                    } else {
                        try {
                            Object[] args = new Object[2];
                            args[1] = (int) previous;
                            args[0] = (int) current;
                            Object method = ReflectionCache.methods.get(1076509170);
                            if (method == null) {
                                Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(View.resolveSize(0, 0) + 1386,
                                        (android.os.Process.myTid() >> 22) + 42,
                                        (char) (28911 - TextUtils.indexOf("", "")));
                                Object[] name = new Object[1];
                                decodeName((byte) 0, (byte) 0, (byte) 3, name);
                                method = decoderClass.getMethod((String) name[0], int.class, int.class);
                                ReflectionCache.methods.put(1076509170, method);
                            }
                            decodedChar = (Character) ((Method) method).invoke(null, args);
                        } catch (Throwable failure) {
                            throw causeOf(failure);
                        }
                    }
                    decoded[position] = decodedChar;
                    // The decoded character is fed into the next step, so each output character
                    // depends on the one before it.
                    previous = decoded[state.index];
                    // Advances the decode state
                    try {
                        Object[] args = new Object[2];
                        args[1] = state;
                        args[0] = state;
                        Object method = ReflectionCache.methods.get(1378882838);
                        if (method == null) {
                            int classKey = 1317 - (android.os.Process.myPid() >> 22);
                            int nameKey = TextUtils.getCapsMode("", 0, 0) + 34;
                            float complexToFloat = TypedValue.complexToFloat(0);
                            Class<?> decoderClass = (Class<?>) ReflectionCache.loadClass(classKey, nameKey,
                                    (char) (complexToFloat > 0.0F ? 1 : complexToFloat == 0.0F ? 0 : -1));
                            Object[] name = new Object[1];
                            decodeName((byte) 0, (byte) 0, (byte) 0, name);
                            method = decoderClass.getMethod((String) name[0], Object.class, Object.class);
                            ReflectionCache.methods.put(1378882838, method);
                        }
                        ((Method) method).invoke(null, args);
                    } catch (Throwable failure) {
                        throw causeOf(failure);
                    }
                }
                chars = decoded;
            }
            // Rotates left by rotation places. For example, "abcde" with rotation 2 gives a split
            // of 3: "ab" moves to the end and "cde" to the front, giving "cdeab".
            if (rotation > 0) {
                char[] copy = new char[length];
                System.arraycopy(chars, 0, copy, 0, length);
                int split = length - rotation;
                System.arraycopy(copy, 0, chars, split, rotation);
                System.arraycopy(copy, rotation, chars, 0, split);
            }
            // Reversal runs after the rotation, so swapping the two steps would change the result.
            // For example, "cdeab" reversed becomes "baedc".
            if (reverse) {
                char[] reversed = new char[length];
                state.index = 0;
                while (state.index < length) {
                    reversed[state.index] = chars[length - state.index - 1];
                    state.index = state.index + 1;
                }
                chars = reversed;
            }
            if (shift > 0) {
                state.index = 0;
                while (state.index < length) {
                    // Subtracts params[2], the same value as shift, from every character. For
                    // example, 'd' with a shift of 3 becomes 'a'.
                    chars[state.index] = (char) (chars[state.index] - params[2]);
                    state.index = state.index + 1;
                }
            }
            result[0] = new String(chars);
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions such as those from getBytes or reflection escape
            // without being declared.
            throw rethrow(thrown);
        }
    }

    private static Throwable causeOf(Throwable failure) {
        // Unwraps one level only. Failures from reflective invocation usually arrive wrapped, so
        // the cause is the exception the called method threw.
        Throwable cause = failure.getCause();
        return cause != null ? cause : failure;
    }

    // Builds a method name from the name table
    private static void decodeName(short lengthKey, byte offsetKey, short valueKey, Object[] result) {
        // The name length is 1 - 3 * lengthKey, so a lengthKey of 0 gives a one-byte name and -1
        // gives four bytes.
        int nameLength = 1 - lengthKey * 3;
        byte[] table = NAME_TABLE;
        // The first byte of the name is 73 - valueKey. Each later byte adds the next NAME_TABLE
        // entry, starting at 4 - 4 * offsetKey.
        int value = 73 - valueKey;
        int index = 4 - offsetKey * 4;
        byte[] bytes = new byte[nameLength];
        int position;
        if (table == null) {
            position = 0;
            value += nameLength;
            index++;
        } else {
            position = 0;
        }
        while (true) {
            bytes[position] = (byte) value;
            // With a one-byte name the method returns here on the first pass, so the table is
            // never read.
            if (++position == nameLength) {
                // This deprecated String constructor sets each char's high byte to 0, so every
                // byte becomes the char with the same unsigned value.
                result[0] = new String(bytes, 0);
                return;
            }
            value += table[index];
            index++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
