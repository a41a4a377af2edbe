/*
 * Wires the mother's maiden name field of an enrollment form row. Clicks and focus changes report
 * notifyPrevious to the form listener, the Done action reports notifyNext, and isValid and
 * getMaidenName delegate to the field.
 */
package com.pelvinex.android.vdca.app.enrollment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

/** for Mother's Maiden Name */
public final class MaidenNameHolder extends FormFieldHolder {

    private ValidatableEditText mothersMaidenName;

    public MaidenNameHolder(View itemView, FormListener listener) {
        super(itemView, listener);
        // The cast requires the etMothersMaidenName view to be a ValidatableEditText.
        mothersMaidenName = (ValidatableEditText) itemView.findViewById(R.id.etMothersMaidenName);
        mothersMaidenName.setOnClickListener(view -> onFieldClick());
        // Focus changes call notifyPrevious whether the field gains or loses focus.
        mothersMaidenName.setOnFocusChangeListener((view, hasFocus) -> onFieldFocus());
    }

    @Override
    public boolean isValid() {
        return mothersMaidenName.validateAndShowError(true);
    }

    @Override
    public void bind() {
        mothersMaidenName.setImeOptions(EditorInfo.IME_ACTION_DONE);
        MaidenNameHolder mnp=this;
        mothersMaidenName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    mnp.notifyNext();
                }
                // Returning false lets the TextView's default Done handling run after the listener
                // is notified.
                return false;
            }
        });
    }

    public String getMaidenName(){
        // Returns the raw text, which may be empty; no trimming or checks are applied here.
        return mothersMaidenName.getText().toString();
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
