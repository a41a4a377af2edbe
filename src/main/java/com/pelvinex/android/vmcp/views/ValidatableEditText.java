/*
 * Makes an Android text field that checks its own input and keeps its screen-reader description
 * current. At construction the XML attributes become a bit-mask list of ValidationType2 entries
 * plus a ValidationRule. A field format looked up by field name can then add required, pattern and
 * length checks. validateAndShowError and validateWithState run the list in order, stop at the
 * first failing Validator and route the error either to an ErrorListener or to the framework error
 * popup. Focus changes, text edits and error changes all rebuild the content description from the
 * hint, value, state and last error, and the static helpers at the end produce the log and
 * description strings used throughout.
 */
package com.pelvinex.android.vmcp.views;

import com.pelvinex.android.vdca.app.startup.AppBootstrap;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.SystemClock;
import android.telephony.cdma.CdmaCellLocation;
import android.text.AndroidCharacter;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.pelvinex.android.common.utils.ConsoleLogger;
import com.pelvinex.android.common.utils.DeviceInfoHelper;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.fieldformat.FieldFormat;
import com.pelvinex.android.vdca.app.reflect.ReflectionCache;
import com.pelvinex.android.vdca.app.util.CharPermuter;
import com.pelvinex.android.vdca.app.util.DecodeState3;
import com.pelvinex.android.vdca.app.validation.ValidationRule;
import com.pelvinex.android.vdca.app.validation.ValidationType2;
import com.pelvinex.android.vdca.app.validation.Validator;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.app.vbaagent.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ValidatableEditText extends AppCompatEditText implements View.OnFocusChangeListener {
    private final static String logTag = "";

    /**
     * Listeners added through setOnFocusChangeListener. The framework only ever calls this view,
     * which then forwards each focus change to these in insertion order.
     */
    private List<View.OnFocusChangeListener> focusListeners = new ArrayList<>();

    /**
     * Ordered, duplicate-free list of checks; validation runs it front to back and stops at the
     * first failure, so order sets which error is shown.
     */
    private List<ValidationType2> validations = new ArrayList<ValidationType2>();// to
    // store
    // the
    // validations

    private String errorMessage = "";
    /**
     * Appended after the value in the spoken description; it stays empty unless the field is
     * marked as currency.
     */
    private String currencySymbol = "";
    private boolean isValueCurrency;
    private String onFocusHint;
    /**
     * Error currently shown, kept here because setError(CharSequence, int) compares against it and
     * getError returns it.
     */
    private CharSequence error;
    /**
     * When set, errors are handed to this listener instead of the built-in error popup.
     */
    private ErrorListener errorListener;
    /**
     * Hint captured once in initListeners; later setHint calls from updateHint do not change it.
     */
    private String originalHint;
    /**
     * Rule object that every Validator reads; built from XML attributes and changed later by field
     * formats and the public setters.
     */
    private ValidationRule validationConfig;
    private String customAccessibilityMessage;
    /**
     * Fallback hint for the spoken description, used only when originalHint is empty.
     */
    private String invisibleHint;

    /**
     * Callback for hosts that display errors themselves; onError and onErrorWithState replace the
     * framework error popup, and onTextUpdated reports programmatically set text.
     */
    public interface ErrorListener {
        public void onError(CharSequence text, int viewId);

        public void onErrorWithState(CharSequence text, int viewId, EventLabel state);

        public void onTextUpdated(String value);
    }

    /**
     * Reads the styleable attributes, builds the check list and rule, then applies any field
     * format before listeners are attached.
     */
    public ValidatableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.ValidatableEditText, 0, 0);

        isValueCurrency = attributes.getBoolean(R.styleable.ValidatableEditText_isValueCurrency, false);
        // The validations attribute is a bit mask: bit i set means
        // ValidationType2.getValidation(i) is added, lowest bit first.
        int validationType = attributes.getInteger(
                R.styleable.ValidatableEditText_validations, 0);
        // Loop bound is the highest set bit plus one. For 5 (binary 101) the length is 3, so
        // indices 0 and 2 are added in that order; a negative mask gives 32 bits; 0 gives "0" and
        // adds nothing.
        int bitSize = Integer.toBinaryString(validationType).length();
        for (int i = 0; i < bitSize; i++) {
            if (getBit(validationType, i) == 1) {
                validations.add(ValidationType2.getValidation(i));
            }
        }

        // the xml attributes also fill the validation config
        validationConfig = new ValidationRule();
        // Each attribute is copied into the rule field named by the setter it is passed to;
        // validators read those rule fields, so changing a pairing here changes what each check
        // sees.
        validationConfig.setSuffix(attributes
                .getString(R.styleable.ValidatableEditText_name));
        validationConfig.setMinLength(attributes.getInteger(
                R.styleable.ValidatableEditText_length, -1));
        validationConfig.setDatePattern(attributes
                .getString(R.styleable.ValidatableEditText_pattern));
        validationConfig.setDefaultValue(attributes
                .getString(R.styleable.ValidatableEditText_patternErrorMessage));
        validationConfig.setRegex(attributes
                .getString(R.styleable.ValidatableEditText_lengthErrorMessage));
        // Range attributes are read as ints; when absent, the int extremes become the default
        // bounds, so no range limit applies.
        validationConfig.setMinValue((double) attributes.getInteger(
                R.styleable.ValidatableEditText_minRange, Integer.MIN_VALUE));
        validationConfig.setMaxValue((double) attributes.getInteger(
                R.styleable.ValidatableEditText_maxRange, Integer.MAX_VALUE));
        validationConfig.setHint(attributes
                .getString(R.styleable.ValidatableEditText_validName));
        validationConfig.setTitle(attributes
                .getString(R.styleable.ValidatableEditText_fieldName));
        // XML override that makes the field required even when its field format does not.
        validationConfig
                .setRequired(attributes.getBoolean
                        (R.styleable.ValidatableEditText_clientMandatoryFieldOverride, false));
        validationConfig.setMaxLength(attributes.getInteger(R.styleable.ValidatableEditText_minDigits, 0));
        validationConfig.setOrder(attributes.getInteger(R.styleable.ValidatableEditText_maxDigits, Integer.MAX_VALUE));
        validationConfig.setPrefix(attributes.getString(R.styleable.ValidatableEditText_emptyErrorMessage));
        // These three are kept on the view itself and feed buildAccessibilityText and updateHint,
        // not the rule.
        customAccessibilityMessage = attributes.getString(
                R.styleable.ValidatableEditText_customAccessibilityMessage);
        invisibleHint = attributes.getString(R.styleable.ValidatableEditText_invisibleHint);
        onFocusHint = attributes.getString(R.styleable.ValidatableEditText_onFocusHint);
        // The TypedArray must be recycled only after the last attribute read above.
        attributes.recycle();

        // Runs after the rule exists, since a matched field format writes into it and may append
        // checks after the XML ones.
        setupValidations();
        initListeners();

    }

    /**
     * Attaches listeners only; no styleable attributes are read on this path.
     */
    public ValidatableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    /**
     * Routes to one of the field format steps. The sum of the first two keys selects the step;
     * the last argument does not change the routing.
     */
    public static Object dispatch(Object[] args, int key, int offset, int hash) {
        // Example: key 0 and offset 1 give 1, calling applyLengthLimits with args[1] and args[2]
        // as numbers; a sum of 2 passes args[1] as the required flag; any other sum treats args[1]
        // as a FieldFormat. args[0] must be the target view.
        int operation = key + offset;
        ValidatableEditText text = (ValidatableEditText) args[0];
        if (operation == 1) {
            text.applyLengthLimits(((Number) args[1]).intValue(), ((Number) args[2]).intValue());
        } else if (operation == 2) {
            text.applyRequiredCheck((Boolean) args[1]);
        } else {
            text.applyFormat((FieldFormat) args[1]);
        }
        return null;
    }

    /**
     * Only a field with a non-empty fieldName attribute is looked up; otherwise only the XML
     * checks apply.
     */
    private void setupValidations() {
        if (!TextUtils.isEmpty(validationConfig.getTitle())) {
            // The application keeps the field formats loaded for the form (a CardLookup by field name).
            com.pelvinex.android.vdca.app.cards3.CardLookup formats = VMCPApplication.getListener();
            // A missing lookup object and an unknown field name both leave the format null and
            // lead to the log branch.
            FieldFormat format = formats != null ? formats.lookupCard(validationConfig.getTitle()) : null;
            if (format != null) {
                applyFormat(format);
            } else {
                // The sign of the scroll friction, minus one, is passed as the decode key for the
                // log message prefix.
                float scrollFriction = ViewConfiguration.getScrollFriction();
                ConsoleLogger.logLong(logTag,
                        decryptString("",
                                (scrollFriction > 0.0F ? 1 : scrollFriction == 0.0F ? 0 : -1) - 1).intern()
                                + validationConfig.getTitle());
            }
        }
    }

    /**
     * Pattern first, then the required check, then length limits. All three call addValidation, so
     * the list order follows these steps after the XML checks.
     */
    private void applyFormat(FieldFormat format) {
        ConsoleLogger.logLong(logTag, decryptText("", TextUtils.getOffsetAfter("", 0) - 1723224217, "\0\0\0\0",
                (char) (TextUtils.indexOf("", "") + 57558), "").intern() + validationConfig.getTitle());
        setPatternErrorMessage(format.getPattern());
        // Required if either the format or the XML override says so, so a format cannot clear the
        // override.
        applyRequiredCheck(format.getRequired() || validationConfig.isRequired());
        // Byte-length limits are applied only for required formats, so an optional format never
        // adds LENGTH or a max length filter.
        if (format.getRequired()) {
            applyLengthLimits(format.getMinLengthInByte(),
                    format.getMaxLengthInByte());
        }

    }


    /**
     * Adds NOT_EMPTY once; false never removes an existing NOT_EMPTY.
     */
    private void applyRequiredCheck(boolean required) {
        if (required) {
            addValidation(ValidationType2.NOT_EMPTY);
            ConsoleLogger.logLong(logTag, decryptText("", Color.blue(0), "\0\0\0\0",
                    (char) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 53959), "").intern());
        }
    }

    /**
     * A minimum of zero or below adds nothing, and a maximum of zero or below installs no filter.
     * Example: min 0 and max 16 set only a 16-character input filter.
     */
    private void applyLengthLimits(int min, int max) {
        if (min > 0) {
            addValidation(ValidationType2.LENGTH);
            ConsoleLogger.logLong(logTag, decryptText("",
                    1902028646 - ExpandableListView.getPackedPositionGroup(0L), "\0\0\0\0",
                    (char) ((ViewConfiguration.getLongPressTimeout() >> 16) + 10698), "").intern() + min);
            // Overwrites any length value the XML attribute put in the rule, which the LENGTH
            // check then reads.
            validationConfig.setMinLength(min);
        }
        if (max > 0) {
            ConsoleLogger.logLong(logTag, decryptText("",
                    1 - Long.compare(SystemClock.uptimeMillis(), 0L), "\0\0\0\0",
                    (char) ((ViewConfiguration.getKeyRepeatTimeout() >> 16) + 56715), "").intern() + max);
            // setMaxLength replaces all existing input filters with the single length filter.
            setMaxLength(max);
        }
    }

    private void setPatternErrorMessage(String pattern) {
        // A format without a pattern only logs; any PATTERN check from the XML stays in the list.
        if (pattern == null) {
            ConsoleLogger.logLong(logTag, decryptText("", ViewConfiguration.getEdgeSlop() >> 16, "\0\0\0\0",
                    (char) (TextUtils.getTrimmedLength("") + 55861), "").intern());
            return;
        }
        addValidation(ValidationType2.PATTERN);
        ConsoleLogger.logLong(logTag, decryptText("", TextUtils.getTrimmedLength(""), "\0\0\0\0",
                (char) (44092 - TextUtils.indexOf("", '0', 0, 0)), "").intern() + pattern);
        // The pattern is stored in the same rule field the XML pattern attribute fills, replacing
        // it.
        validationConfig.setDatePattern(pattern);
    }

    /**
     * Adds a type of validation if it is not present yet. Validations are
     * performed in the order they were added.
     *
     * @param validationType the type of validation
     */
    private void addValidation(ValidationType2 validationType) {
        // Linear scan through findValidation keeps the list duplicate-free; a repeat keeps its
        // earlier position.
        if (!hasValidation(validationType))
            validations.add(validationType);
    }

    /**
     * Checks for the given type of validation is used for validation.
     *
     * @param validationType the type of validation to use
     * @return boolean the decision of whether to use for validation
     */
    private boolean hasValidation(ValidationType2 validationType) {
        if (findValidation(validationType) != null)
            return true;
        else
            return false;
    }

    /**
     * Finds the given type of validation in the list
     *
     * @param validationType the type of validation to find
     * @return the matching type if found, else null
     */
    private ValidationType2 findValidation(ValidationType2 validationType) {
        // Matching uses equals on the requested type, so a null argument throws here.
        for (ValidationType2 type : validations) {
            if (validationType.equals(type))
                return type;
        }
        return null;
    }

    /**
     * @return the list of validation types that are used for validation.
     */
    public List<ValidationType2> getValidations() {
        // Returns the live list, so changes by callers affect later validation directly.
        return validations;
    }

    /**
     * used to override existing validation
     */
    public void setValidationsFromFieldFormat(List<ValidationType2> validations) {
        // Stores the caller's list itself; later addValidation calls append to that same list, and
        // an empty list makes validation always pass.
        this.validations = validations;
    }

    /**
     * @param minRange the min number to set for range validation
     */
    public void setMinRange(double minRange) {
        // Range bounds go straight into the rule read by the range check on the next validation.
        validationConfig.setMinValue(minRange);
    }

    /**
     * @param maxRange the maximum number to set for range validation
     */
    public void setMaxRange(double maxRange) {
        validationConfig.setMaxValue(maxRange);
    }

    /**
     * Example: byteVal 6 (binary 110), pos 1 gives (6 >> 1) & 1 = 1; pos 0 gives 0.
     */
    private int getBit(int byteVal, int pos) {
        return (byteVal >> pos) & 1;
    }

    /**
     * Sole focus listener registered with the framework; all listeners added through
     * setOnFocusChangeListener are reached through this method.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Runs first so the spoken description reflects the new focus state before listeners
        // react.
        updateContentDescription();
        for (View.OnFocusChangeListener listener : focusListeners) {
            // This view may be in its own listener list; it is skipped to avoid calling itself
            // again, and clears errorMessage instead, dropping the last cleared error from the
            // description.
            if (!listener.equals(this)) {
                listener.onFocusChange(v, hasFocus);
            } else {
                errorMessage = "";
            }
        }
        // Reads the view's current focus rather than the hasFocus argument. Losing focus restores
        // the hint and reapplies the stored error through the framework's single-argument
        // setError, which this class does not override.
        if (!this.hasFocus()) {
            updateHint(false);
            setError(error);
            setClickable(true);
        } else {
            // A focused field stops taking clicks; clickability returns when focus leaves.
            setClickable(false);
            updateHint(true);
        }
    }


    /**
     * Does nothing without an onFocusHint attribute. With one, focus shows that hint and loss of
     * focus sets the hint to null rather than back to originalHint.
     */
    private void updateHint(boolean hasFocus) {
        if (!TextUtils.isEmpty(onFocusHint)) {
            String hint = null;
            if (hasFocus) {
                hint = onFocusHint;
            }
            setHint(hint);
        }
    }

    /**
     * Reapplies the stored error when the window regains or loses focus while this field is
     * unfocused, so an error popup reappears after returning to the window.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (!this.hasFocus()) {
            setError(error);
            setClickable(true);
        } else {
            setClickable(false);
        }
    }

    /**
     * Appends the spoken form of the current text. The system service name comes from
     * AppBootstrap.settingIfEmpty with a string resource as the second argument.
     */
    private void appendValue(StringBuilder accessibilityText) {
        String text = getText().toString();
        AudioManager mAudioManager = (AudioManager) getContext().getSystemService(AppBootstrap.settingIfEmpty(
                decryptText("", 414008344 - TextUtils.getOffsetAfter("", 0), "\0\0\0\0",
                        (char) (Long.compare(SystemClock.elapsedRealtime(), 0L) + 60542), ""),
                R.string.audio_service_name));
        // Password text is spoken only while a wired headset is plugged in; otherwise nothing is
        // appended.
        if (isPasswordInput() &&
                !mAudioManager.isWiredHeadsetOn()) {
            return;
        } else if (text.matches(decryptText("", View.MeasureSpec.getMode(0), "\0\0\0\0",
                (char) (ViewConfiguration.getMinimumFlingVelocity() >> 16), "").intern())) {
            // For text that matches the decoded pattern, currency fields append the value, symbol
            // and a suffix, and other fields use the string returned by the reflective
            // DeviceInfoHelper call.
            accessibilityText.append(isValueCurrency ?
                    text + currencySymbol + decryptText("", View.combineMeasuredStates(0, 0) - 109465828,
                            "\0\0\0\0", (char) (KeyEvent.normalizeMetaState(0) + 26365), "").intern()
                    : (String) DeviceInfoHelper.dispatchReflective(new Object[]{text}, 1888432640, -1888432639,
                            (int) System.currentTimeMillis()));
        } else {
            // Text that does not match the pattern is spoken exactly as typed.
            accessibilityText.append(text);
        }
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return "";
    }

    /**
     * Collects listeners instead of replacing one, and ignores a listener already present. Because
     * super is not called, the framework listener stays this view.
     */
    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        if (focusListeners.contains(l)) {
            return;
        }
        focusListeners.add(l);
    }

    /**
     * Setting null returns error display to the framework popup.
     */
    public void setOnErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /**
     * @param minLength the minimum length to set for the edittext
     */
    public void setMinLength(int minLength) {
        validationConfig.setMinLength(minLength);
    }

    /**
     * @param errorMessage the error message to display for length validation
     */
    public void setLengthErrorMessage(String errorMessage) {
        validationConfig.setRegex(errorMessage);
    }

    /**
     * Replaces every input filter, so any filter set elsewhere is dropped.
     */
    public void setMaxLength(int maxLength) {
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Adds a click action with the given label for accessibility services.
     *
     * @param description label of the click action
     */
    public void setAccessibilityDescription(final CharSequence description) {
        // Replaces any existing accessibility delegate on this view.
        ViewCompat.setAccessibilityDelegate(this, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Action id 16 is the platform click action, so services announce description as
                // the label for clicking the field.
                AccessibilityNodeInfoCompat.AccessibilityActionCompat action =
                        new AccessibilityNodeInfoCompat.AccessibilityActionCompat(16, description);
                info.addAction(action);
            }
        });
    }

    /**
     * Same as validateWithState with errors shown.
     */
    public boolean validate(final EventLabel eventLabel) {
        return validateWithState(true, eventLabel);
    }

    /**
     * Performs validation and shows the error
     *
     * @return boolean the decision of whether the text in the edit field is valid
     */
    public boolean validateAndShowError(final boolean shouldShowError) {
        // Resets the underline first, so a passing field loses any earlier error color even when
        // clearError has nothing to clear.
        String input = getText().toString();
        setUnderlineColor(R.color.default_input_text_underline_color);
        // With no checks configured the field is valid and no error state changes.
        if (!DeviceInfoHelper.isNonEmptyCollection(validations)) {
            updateContentDescription();
            return true;
        }
        // Stops at the first failing check and shows only its message, so list order decides which
        // message wins.
        for (ValidationType2 type : validations) {
            Validator v = type.getValidator();
            if (!v.validate(input, validationConfig)) {
                String errorMessage = v.getErrorMessage(getContext(),
                        validationConfig);
                // With shouldShowError false the field is only tested, and any earlier error stays
                // stored.
                if (shouldShowError) {
                    showError(errorMessage, R.id.id_invalid_card_error);
                }
                updateContentDescription();
                return false;
            }
        }
        // Clears only when an error is stored; see clearError.
        clearError();
        updateContentDescription();
        return true;
    }

    /**
     * Same steps as validateAndShowError, but the failing check's message is sent with mEventLabel
     * through setError(CharSequence, int, EventLabel), reaching onErrorWithState on the listener.
     */
    public boolean validateWithState(boolean shouldShowError, EventLabel mEventLabel) {
        String input = getText().toString();
        setUnderlineColor(R.color.default_input_text_underline_color);
        if (!DeviceInfoHelper.isNonEmptyCollection(validations)) {
            updateContentDescription();
            return true;
        }
        for (ValidationType2 type : validations) {
            Validator v = type.getValidator();
            if (!v.validate(input, validationConfig)) {
                String errorMessage = v.getErrorMessage(getContext(),
                        validationConfig);
                if (shouldShowError) {
                    showErrorWithState(errorMessage, R.id.id_invalid_card_error, mEventLabel);
                }
                updateContentDescription();
                return false;
            }
        }
        clearError();
        updateContentDescription();
        return true;
    }

    /**
     * Shows the message of a given validator without running it, such as for a check done outside
     * this view, and marks the field as in error.
     */
    public void setErrorOnTextField(Validator validator, int errorCode) {
        String errorOnFailingValidation = validator.getErrorMessage(
                getContext(), validationConfig);
        showError(errorOnFailingValidation, errorCode);
        updateContentDescription();
    }

    /**
     * Records and dispatches the error, then switches the underline to the error color even when
     * the message equals the current one.
     */
    public void showError(String error, int viewId) {
        setError(error, viewId);
        setUnderlineColor(R.color.default_input_error_text_color);
    }

    public void showErrorWithState(String error, int viewId, EventLabel mEventLabel) {
        setError(error, viewId, mEventLabel);
        setUnderlineColor(R.color.default_input_error_text_color);
    }

    /**
     * No-op without a stored error. The error text moves into errorMessage so the spoken
     * description still reports it after the visible error is gone.
     */
    public void clearError() {
        if (error == null) {
            return;
        }
        // Goes to the framework's single-argument setError directly, not to the listener.
        setError(null);
        errorMessage = (String) error;
        error = null;
        setUnderlineColor(R.color.default_input_text_underline_color);
    }

    /**
     * Null after null, or text equal to the current error, changes nothing, so the listener is not
     * told twice about the same message.
     */
    public void setError(CharSequence error, int viewId) {
        if ((error == null && this.error == null)
                || (error != null && error.equals(this.error))) {
            return;
        }
        this.error = error;
        // Only one path runs: the listener or the framework popup, never both.
        if (errorListener != null) {
            errorListener.onError(error, viewId);
        } else {
            super.setError(error);
        }
    }

    /**
     * Method to set custom error text.
     * Call {@link #setError(CharSequence, int)} instead of this if unsure which one to call.
     */
    public void setError(CharSequence error, int viewId, EventLabel mEventLabel) {
        // Same duplicate check and dispatch as the two-argument overload, with the event label
        // passed on to the listener.
        if ((error == null && this.error == null)
                || (error != null && error.equals(this.error))) {
            return;
        }
        this.error = error;
        if (errorListener != null) {
            errorListener.onErrorWithState(error, viewId, mEventLabel);
        } else {
            super.setError(error);
        }
    }

    /**
     * Returns the error stored by this class, which can differ from the framework's own error
     * after the single-argument setError is called elsewhere.
     */
    @Override
    public CharSequence getError() {
        return error;
    }

    /**
     * Shared by both constructors; sets the text watcher, focus routing, default underline and the
     * captured hint.
     */
    private void initListeners() {
        registerFocusListener();
        // Every finished edit rebuilds the spoken description; the other two callbacks are left
        // empty.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateContentDescription();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });
        // Registered again after registerFocusListener, so this view is the framework listener
        // even when a subclass overrides that method.
        super.setOnFocusChangeListener(this);
        setUnderlineColor(R.color.default_input_text_underline_color);
        // A missing hint is stored as empty, which makes buildAccessibilityText fall back to
        // invisibleHint.
        originalHint = getHint() == null ? "" : getHint().toString();
    }

    /**
     * Subclass hook called before the direct registration in initListeners.
     */
    protected void registerFocusListener() {
        super.setOnFocusChangeListener(this);
    }


    /**
     * Tints the background drawable with the resolved color resource; a view without a background
     * is left unchanged.
     */
    private void setUnderlineColor(int color) {
        Drawable underline = getBackground();
        if (underline != null) {
            underline.setColorFilter(ContextCompat.getColor(getContext(), color),
                    PorterDuff.Mode.SRC_ATOP);
        }
    }

    /**
     * Tells the listener only; nothing here fires for typed text.
     */
    protected void notifyTextUpdated(String text) {
        if (errorListener != null) {
            errorListener.onTextUpdated(text);
        }
    }

    /**
     * The cursor moves to the end of the new text; the boolean argument is not read.
     */
    public void setPrePopulatedText(boolean isClickable, String text) {
        setText(text);
        setSelection(getText().toString().length());
        notifyTextUpdated(text);
    }

    /**
     * Compares before setting so an unchanged description is not set again.
     */
    public void updateContentDescription() {
        CharSequence oldContentDescription = getContentDescription();
        String newContentDescription = buildAccessibilityText();
        if (!newContentDescription.equals(oldContentDescription)) {
            setContentDescription(newContentDescription);
        }
    }

    /**
     * Builds, in order: custom message, edit box label, editing state and/or value, the hint
     * phrase, then the last error.
     */
    private String buildAccessibilityText() {
        final String separator = decryptText("", -109465829 - ImageFormat.getBitsPerPixel(0), "\0\0\0\0",
                (char) (Long.compare(SystemClock.currentThreadTimeMillis(), -1L) + 26364), "").intern();
        StringBuilder accessibilityTxt = new StringBuilder();

        // originalHint wins when non-empty; otherwise invisibleHint is used.
        String accessibilityHint = "";
        if (originalHint == null || originalHint.equals("")) {
            accessibilityHint = invisibleHint;
        } else {
            accessibilityHint = originalHint;
        }
        // Without any hint the description is empty, so nothing else is spoken.
        if (TextUtils.isEmpty(accessibilityHint)) {
            return "";
        }
        if (customAccessibilityMessage != null) {
            accessibilityTxt.append(customAccessibilityMessage);
        }
        accessibilityTxt.append(getResources().getString(R.string.editbox)).
                append(decryptText("", TextUtils.indexOf("", "", 0), "\0\0\0\0",
                        (char) (Color.blue(0) + 26470), "").intern());

        // Three cases: focused with text says editing plus value; unfocused with text says the
        // value; focused and empty says editing; unfocused and empty adds nothing here.
        if (hasFocus() && !TextUtils.isEmpty(getText())) {
            accessibilityTxt.append(getResources().getString(R.string.editing)).
                    append(separator);
            appendValue(accessibilityTxt);
        } else if (!hasFocus() && !TextUtils.isEmpty(getText())) {
            appendValue(accessibilityTxt);
        } else if (hasFocus()) {
            accessibilityTxt.append(getResources().getString(R.string.editing)).
                    append(separator);
        }
        // The hint phrase ends with a period and separator so the error part reads as a separate
        // sentence.
        accessibilityTxt.append(separator).
                append(getResources().getString(R.string.editbox_for)).
                append(separator).
                append(accessibilityHint).
                append('.').append(separator);
        // errorMessage is filled by clearError and emptied in onFocusChange, so this reports the
        // most recently cleared error.
        if (!TextUtils.isEmpty(errorMessage)) {
            accessibilityTxt.append(getResources().getString(R.string.error));
            accessibilityTxt.append('.').append(separator);
            if (hasFocus()) {
                accessibilityTxt.append(errorMessage);
            } else {
                // Unfocused, the hint text is removed from the error message so it is not spoken
                // twice.
                accessibilityTxt.append(errorMessage.replace(accessibilityHint, ""));
            }
            accessibilityTxt.append('.').append(separator);
        }
        return accessibilityTxt.toString();
    }

    /**
     * Exact match on text password (class text with password variation) or number password (0x12,
     * class number with password variation); any extra input flag makes it false.
     */
    private boolean isPasswordInput() {
        return (getInputType() == (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                || (getInputType() == (0x12)));
    }

    /**
     * Ignored for non-currency fields, which keep an empty symbol.
     */
    public void setCurrencySymbolForAccessibility(String currencySymbol) {
        this.currencySymbol = isValueCurrency ? currencySymbol : "";
    }

    /**
     * Writes the rule field that the maxDigits attribute fills in the constructor.
     */
    public void setPinMax(int value) {
        validationConfig.setOrder(value);
    }

    /**
     * Writes the rule field that the minDigits attribute fills in the constructor.
     */
    public void setPinMin(int value) {
        validationConfig.setMaxLength(value);
    }

    /**
     * Returns the live rule, so changes by callers apply to the next validation.
     */
    public ValidationRule getValidationConfig() {
        return validationConfig;
    }

    /**
     * Key values read by decryptString and decryptText; both run only after the static initializer
     * below.
     */
    private static long keyLong;
    private static long maskLong;
    private static int maskInt;
    private static char maskChar;

    /**
     * Byte source read by decodeString, whose length also seeds the method names looked up in
     * decryptString.
     */
    private static byte[] encodedBytes = null;
    private static int tableSeed;

    static {
        // Runs once when the class loads, before any constructor can log or build a description.
        tableSeed = 0;
        initEncodedBytes();
        initConstants();
    }

    /**
     * Fixed key values combined with other fixed values inside the two decode routines.
     */
    static void initConstants() {
        keyLong = -3090025070183880524L;
        maskLong = -4401602456711640011L;
        maskInt = -449360843;
        maskChar = '\ucde3';
    }

    /**
     * Sets the byte source and tableSeed, which decodeString and the reflective lookups read.
     */
    static void initEncodedBytes() {
        encodedBytes = new byte[]{};
        tableSeed = 23;
    }

    /**
     * Throws any Throwable without declaring it; it never returns, and the return type lets
     * callers write throw in front of the call.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Builds a byte string: the first byte is 119 - first, and each later byte is the previous
     * value minus the next source byte.
     */
    private static String decodeString(byte first, int second, byte third) {
        int value = 119 - first;
        // Output length comes from the third argument. Example: third -1 gives 1 + 3 = 4 bytes;
        // third -2 gives 7.
        int length = 1 - third * 3;
        int index = second * 3 + 4;
        byte[] source = encodedBytes;
        // Reads from source starting at index second * 3 + 4.
        byte[] output = new byte[length];
        int position = 0;
        // With no source array the start value and index are adjusted first.
        if (source == null) {
            value = -value + index;
            index++;
        }
        // Writes one byte per pass and returns once length bytes exist; the high byte of each char
        // is 0 in the resulting String.
        while (true) {
            int next = position + 1;
            output[position] = (byte) value;
            if (next == length) {
                return new String(output, 0);
            }
            // Source bytes are subtracted cumulatively, so each output byte depends on all earlier
            // source bytes read.
            value = -source[index] + value;
            index++;
            position = next;
        }
    }

    /**
     * Turns encoded text into a string in two steps: CharPermuter.permute reorders it with the
     * key, then each char after the first four is replaced by a reflectively called mixer.
     */
    private static String decryptString(String encoded, int key) {
        try {
            char[] data = encoded != null ? encoded.toCharArray() : null;
            CharPermuter state = new CharPermuter();
            // The permuted array's first four chars serve as a repeating key for the rest and are
            // dropped from the result.
            char[] chars = CharPermuter.permute(keyLong ^ 0x5cfb41d05d94ffa8L, data, key);
            // Processing starts at index 4, so the four leading key chars are never overwritten.
            state.position = 4;
            // The loop depends on the advance method moving state.position forward; the index is
            // not changed directly here.
            while (state.position < chars.length) {
                try {
                    state.offset = state.position - 4;
                    int index = state.position;
                    // Each char is XORed with key char position % 4; example: position 9 uses
                    // chars[1].
                    long value = chars[state.position] ^ chars[state.position % 4];
                    long offset = state.offset;
                    // Methods are looked up by reflection once and cached in
                    // ReflectionCache.methods under a fixed int key, so later chars skip the
                    // lookup.
                    Object mixer = ReflectionCache.methods.get(-1580678376);
                    if (mixer == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                796 - View.MeasureSpec.makeMeasureSpec(0, 0), 35 - Color.red(0),
                                (char) (13332 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L)));
                        byte first = (byte) (tableSeed & 0xb);
                        byte second = (byte) (first - 3);
                        mixer = type.getMethod(decodeString(first, second, second),
                                long.class, long.class, long.class);
                        ReflectionCache.methods.put(-1580678376, mixer);
                    }
                    // The mixer takes the XORed value, the offset from the first key char and
                    // keyLong, and returns the replacement char.
                    chars[index] = (Character) ((Method) mixer).invoke(null, value, offset, keyLong);
                    Object advance = ReflectionCache.methods.get(-158238883);
                    if (advance == null) {
                        long uptimeMillis = SystemClock.uptimeMillis();
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        long laterUptimeMillis = SystemClock.uptimeMillis();
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                Long.compare(uptimeMillis, 0L) + 1783,
                                Long.compare(zoomControlsTimeout, 0L) + 35,
                                (char) (Long.compare(laterUptimeMillis, 0L) - 1));
                        byte first = (byte) encodedBytes.length;
                        byte second = (byte) (first - 4);
                        advance = type.getMethod(decodeString(first, second, second), Object.class, Object.class);
                        ReflectionCache.methods.put(-158238883, advance);
                    }
                    ((Method) advance).invoke(null, state, state);
                } catch (Throwable e) {
                    // reflective calls fail with the real error as cause
                    Throwable cause = e.getCause();
                    // Reflective calls wrap the thrown error, so the cause is rethrown when
                    // present to surface the actual failure.
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Drops the four key chars; an input of four chars or fewer after permutation gives an
            // empty string.
            return new String(chars, 4, chars.length - 4);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    /**
     * Converts encoded chars one at a time using working copies of key and table that are updated
     * as it goes, plus fixed masks.
     */
    private static String decryptText(String key, int shift, String table, char mask, String encoded) {
        // An empty input returns at once, before any reflective lookup or key use.
        if ("".equals(encoded)) return "";
        try {
            char[] data = encoded != null ? encoded.toCharArray() : null;
            char[] tableChars = table != null ? table.toCharArray() : null;
            char[] keyChars = key != null ? key.toCharArray() : null;
            DecodeState3 state = new DecodeState3();
            // The key needs at least one char and the table at least three, since indices 0 and 2
            // are written below.
            int keyLength = keyChars.length;
            char[] keyCopy = new char[keyLength];
            int tableLength = tableChars.length;
            char[] tableCopy = new char[tableLength];
            System.arraycopy(keyChars, 0, keyCopy, 0, keyLength);
            System.arraycopy(tableChars, 0, tableCopy, 0, tableLength);
            // Only the copies change, so the shift and mask affect just this call.
            keyCopy[0] ^= mask;
            // The shift is added as a char, so it wraps within 16 bits.
            tableCopy[2] += (char) shift;
            int length = data.length;
            char[] result = new char[length];
            state.position = 0;
            // One output char per input char; state.position is the index, advanced at the end of
            // each pass.
            while (state.position < length) {
                try {
                    Object tableIndexMethod = ReflectionCache.methods.get(-134573372);
                    if (tableIndexMethod == null) {
                        double degrees = CdmaCellLocation.convertQuartSecToDecDegrees(0);
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                1891 - Long.compare(SystemClock.currentThreadTimeMillis(), -1L),
                                35 - (ViewConfiguration.getScrollBarSize() >> 8),
                                (char) (633 - (degrees > 0.0 ? 1 : degrees == 0.0 ? 0 : -1)));
                        byte first = (byte) (tableSeed & 0xa);
                        byte second = (byte) (first - 2);
                        tableIndexMethod = type.getMethod(decodeString(first, second, second), Object.class);
                        ReflectionCache.methods.put(-134573372, tableIndexMethod);
                    }
                    // The table index and key index are both computed from the current state by
                    // cached reflective methods.
                    int tableIndex = (Integer) ((Method) tableIndexMethod).invoke(null, state);
                    Object keyIndexMethod = ReflectionCache.methods.get(1197667147);
                    if (keyIndexMethod == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                Long.compare(SystemClock.uptimeMillis(), 0L) + 311,
                                34 - View.getDefaultSize(0, 0),
                                (char) (AndroidCharacter.getMirror('0') + 27564));
                        byte first = (byte) 0;
                        keyIndexMethod = type.getMethod(decodeString(first, first, first), Object.class);
                        ReflectionCache.methods.put(1197667147, keyIndexMethod);
                    }
                    // keyIndex selects which key and table slots this step updates.
                    int keyIndex = (Integer) ((Method) keyIndexMethod).invoke(null, state);
                    // Key char position % 4 scaled by 32718; with the table char it feeds the step
                    // method, which leaves its output in state.result.
                    int scaledKey = keyCopy[state.position % 4] * 32718;
                    char tableChar = tableCopy[tableIndex];
                    Object stepMethod = ReflectionCache.methods.get(326162110);
                    if (stepMethod == null) {
                        Class<?> type = (Class<?>) ReflectionCache.loadClass(
                                Color.rgb(0, 0, 0) + 16778324,
                                35 - View.resolveSize(0, 0),
                                (char) (ExpandableListView.getPackedPositionChild(0L) + 42736));
                        byte first = (byte) (tableSeed & 1);
                        byte second = (byte) (first - 1);
                        stepMethod = type.getMethod(decodeString(first, second, second),
                                Object.class, int.class, int.class);
                        ReflectionCache.methods.put(326162110, stepMethod);
                    }
                    ((Method) stepMethod).invoke(null, state, scaledKey, (int) tableChar);
                    // A second scaled value built from the key char at keyIndex is combined with
                    // the table char to give a new table entry.
                    int scaledEntry = keyCopy[keyIndex] * 32718;
                    char entryChar = tableCopy[tableIndex];
                    Object combineMethod = ReflectionCache.methods.get(115901644);
                    if (combineMethod == null) {
                        long zoomControlsTimeout = ViewConfiguration.getZoomControlsTimeout();
                        long packedPosition = ExpandableListView.getPackedPositionForGroup(0);
                        combineMethod = ((Class<?>) ReflectionCache.loadClass(
                                103 - (ViewConfiguration.getScrollBarSize() >> 8),
                                Long.compare(zoomControlsTimeout, 0L) + 34,
                                (char) Long.compare(packedPosition, 0L)))
                                .getMethod("", int.class, int.class);
                        ReflectionCache.methods.put(115901644, combineMethod);
                    }
                    char combined = (Character) ((Method) combineMethod).invoke(null, scaledEntry, (int) entryChar);
                    // Table and key copies are updated in place, so every later char depends on
                    // all earlier steps.
                    tableCopy[keyIndex] = combined;
                    // The key slot takes the step method's result, and that slot is read for the
                    // output char just below.
                    keyCopy[keyIndex] = state.result;
                    int position = state.position;
                    char encodedChar = data[state.position];
                    // The output is the updated key char XORed with the input char and three fixed
                    // values, each first combined with the same constant.
                    long mixed = keyCopy[keyIndex] ^ encodedChar ^ (maskLong ^ 0xc2ea5de2e5374c35L);
                    result[position] = (char) (int) ((int) (maskInt ^ 0xc2ea5de2e5374c35L) ^ mixed
                            ^ (char) (int) (maskChar ^ 0xc2ea5de2e5374c35L));
                    // Advancing here, after the output char is written, keeps the index steps
                    // above aligned with the input position.
                    state.position++;
                } catch (Throwable e) {
                    // reflective calls fail with the real error as cause
                    Throwable cause = e.getCause();
                    if (cause != null) {
                        throw cause;
                    }
                    throw e;
                }
            }
            // Output length always equals input length.
            return new String(result);
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }
}
