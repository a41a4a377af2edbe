/*
 * Wires the field for the last four SSN digits in an enrollment form row. Clicks and focus changes
 * report notifyPrevious, the Done action reports notifyNext, and validation and reading delegate
 * to the field. The field's typeface is set in code when the holder is built.
 */
package com.pelvinex.android.vdca.app.enrollment;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

/** for the last four digits of the SSN */
public final class SsnFourDigitsHolder extends FormFieldHolder {

    private ValidatableEditText ssnFourDigits;

    public SsnFourDigitsHolder(View itemView, FormListener listener) {
        super(itemView, listener);
        ssnFourDigits = (ValidatableEditText) itemView.findViewById(R.id.etSSNFourDigits);
        // Set after inflation, so it overrides any typeface chosen by the layout or input type.
        ssnFourDigits.setTypeface(Typeface.DEFAULT);
        ssnFourDigits.setOnClickListener(view -> onFieldClick());
        // Focus changes call notifyPrevious whether the field gains or loses focus.
        ssnFourDigits.setOnFocusChangeListener((view, hasFocus) -> onFieldFocus());
    }

    @Override
    public boolean isValid() {
        // Validation rules, such as digit count, live in the field, not here.
        return ssnFourDigits.validateAndShowError(true);
    }

    @Override
    public void bind() {
        ssnFourDigits.setImeOptions(EditorInfo.IME_ACTION_DONE);
        SsnFourDigitsHolder sfdp = this;
        ssnFourDigits.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sfdp.notifyNext();
                }
                // Returning false lets the TextView's default Done handling still run.
                return false;
            }
        });
    }

    public String getSsnFourDigits(){
        // Returns the text exactly as entered.
        return ssnFourDigits.getText().toString();
    }

    /**
     * Used for notifying that the form item has been clicked.
     */
    void onFieldClick(){
        notifyPrevious();
    }

    /**
     * Used for notifying that the form item has got the focus.
     */
    void onFieldFocus(){
        notifyPrevious();
    }
}
