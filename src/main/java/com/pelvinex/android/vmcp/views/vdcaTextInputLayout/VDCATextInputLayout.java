package com.pelvinex.android.vmcp.views.vdcaTextInputLayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvinex.android.vdca.app.validation4.FieldValidator;
import com.pelvinex.android.vdca.app.validation4.ValidationContext;
import com.pelvinex.app.vbaagent.R;

/**
 * A text input layout that checks its field against the validator set named by its inputType
 * attribute (see ValidatorFactory) and shows the first broken rule's message in its error view
 * (blankErrorMessage for an empty field). The error view fades in and out.
 */
public class VDCATextInputLayout extends TextInputLayout {

    private static final long FADE_MILLIS = 200L;

    TextView errorView;

    private final ValidationRules rules;

    private final String blankErrorMessage;

    private CharSequence shownError;

    public VDCATextInputLayout(Context context) {
        this(context, null);
    }

    public VDCATextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VDCATextInputLayout);
        blankErrorMessage = a.getString(R.styleable.VDCATextInputLayout_blankErrorMessage);
        String inputType = a.getString(R.styleable.VDCATextInputLayout_inputType);
        a.recycle();
        rules = TextUtils.isEmpty(inputType) ? null : new ValidationRules(inputType);
        errorView = new TextView(context);
        errorView.setVisibility(View.INVISIBLE);
        super.addView(errorView, -1, generateDefaultLayoutParams());
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof EditText && rules != null) {
            ((EditText) child).setFilters(new InputFilter[]{rules.createLengthFilter()});
        }
    }

    /** Gives the property-match rules the values (user name, ...) they compare the input with. */
    public void setValidationPropertyProvider(ValidationContext validationContext) {
        if (rules != null) {
            rules.applyPropertyMatches(validationContext);
        }
    }

    /**
     * Checks the field and shows the message of the first broken rule, or hides the error.
     *
     * @return true when the input breaks a rule (the error is shown).
     */
    public boolean validate() {
        String text = getEditText() == null ? "" : getEditText().getText().toString();
        String message = null;
        if (text.isEmpty() && blankErrorMessage != null) {
            message = blankErrorMessage;
        } else if (rules != null) {
            FieldValidator failing = rules.findFailing(text);
            if (failing != null) {
                message = failing.getErrorMessage();
            }
        }
        if (message == null) {
            hideError();
            return false;
        }
        showError(message);
        return true;
    }

    /** Same as {@link #validate()}: true when the field breaks a rule. */
    public boolean hasValidationError() {
        return validate();
    }

    /** Shows [message] under the field, fading the error view in. */
    public void showError(String message) {
        shownError = message;
        errorView.setText(message);
        errorView.setAlpha(0f);
        errorView.animate().alpha(1f).setDuration(FADE_MILLIS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                errorView.setVisibility(View.VISIBLE);
            }
        }).start();
    }

    /** Fades the error view out and clears its text. */
    public void hideError() {
        if (shownError == null) {
            return;
        }
        shownError = null;
        final CharSequence text = null;
        errorView.animate().alpha(0f).setDuration(FADE_MILLIS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                errorView.setText(text);
                errorView.setVisibility(View.INVISIBLE);
            }
        }).start();
    }

    /** Reads the shown error out to accessibility services. */
    public void announceError() {
        if (shownError != null) {
            errorView.announceForAccessibility(shownError);
        }
    }
}
