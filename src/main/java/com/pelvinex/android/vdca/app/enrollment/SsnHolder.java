/*
 * Wires the full SSN field of an enrollment form row. Clicks and focus changes report
 * notifyPrevious, the Done action reports notifyNext, and isValid and getSsn delegate to the
 * field, whose typeface is set in code.
 */
package com.pelvinex.android.vdca.app.enrollment;

import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

/** for the full SSN number */
public final class SsnHolder extends FormFieldHolder {

    private ValidatableEditText ssn;

    public SsnHolder(View itemView, FormListener listener) {
        super(itemView, listener);
        ssn = (ValidatableEditText) itemView.findViewById(R.id.etSSN);
        // Set after inflation, so it overrides the typeface from the layout or input type.
        ssn.setTypeface(Typeface.DEFAULT);
        ssn.setOnClickListener(view -> onFieldClick());
        // Focus changes call notifyPrevious whether the field gains or loses focus.
        ssn.setOnFocusChangeListener((view, hasFocus) -> onFieldFocus());
    }

    @Override
    public boolean isValid() {
        return ssn.validateAndShowError(true);
    }

    @Override
    public void bind() {
        ssn.setImeOptions(EditorInfo.IME_ACTION_DONE);
        SsnHolder sp=this;
        ssn.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sp.notifyNext();
                }
                // Returning false lets the TextView's default Done handling still run.
                return false;
            }
        });
    }

    public String getSsn(){
        // Returns the raw text; any formatting is left to callers.
        return ssn.getText().toString();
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
