/*
 * Wires the two driver's-license fields, number and state, of an enrollment form row. Clicks and
 * focus on either field call notifyPrevious, and the Done action on the state field calls
 * notifyNext. The state field forces upper-case input. isValid checks both fields and records the
 * first failing one, which getView then returns.
 */
package com.pelvinex.android.vdca.app.enrollment;

import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

/** for Drivers License fields, number and state */
public final class DriversLicenseHolder extends FormFieldHolder{

    private ValidatableEditText licenseNumberField, stateField;
    /**
     * Set only by isValid when a field fails, and kept after later successful checks; it stays
     * null until the first failure.
     */
    private View view;

    public DriversLicenseHolder(View itemView, FormListener listener) {
        super(itemView, listener);
        licenseNumberField = (ValidatableEditText) itemView.findViewById(R.id.etDriversLicenseNumber);
        stateField = (ValidatableEditText) itemView.findViewById(R.id.etDriversLicenseState);
        licenseNumberField.setOnClickListener(view -> onFieldClick());
        stateField.setOnClickListener(view -> onFieldClick());
        licenseNumberField.setOnFocusChangeListener((view, hasFocus) -> onFieldFocus());
        stateField.setOnFocusChangeListener((view, hasFocus) -> onFieldFocus());
        // The AllCaps filter upper-cases state text as it is entered, so getState returns
        // upper-case letters.
        AppUtils.addInputFilter(stateField, new InputFilter.AllCaps());
    }

    @Override
    public View getView() {
        // Replaces the base getView, which returns itemView, with the field recorded by isValid.
        return view;
    }

    @Override
    public boolean isValid() {
        boolean licenseValid = licenseNumberField.validateAndShowError(true);
        // Both fields are validated before combining, so each shows its own error even when the
        // first fails.
        boolean stateValid = stateField.validateAndShowError(true);
        // The license number takes priority; the state field is recorded only when the number is
        // valid.
        if (!licenseValid){
            view = licenseNumberField;
        }else if (!stateValid){
            view = stateField;
        }
        return licenseValid && stateValid;
    }

    @Override
    public void bind() {
        // Done is set only on the state field, the second field of this row.
        stateField.setImeOptions(EditorInfo.IME_ACTION_DONE);
        DriversLicenseHolder dlp = this;
        stateField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    dlp.notifyNext();
                }
                return false;
            }
        });
    }

    String getLicenseNumber(){
        return licenseNumberField.getText().toString();
    }

    String getState(){
        return stateField.getText().toString();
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
