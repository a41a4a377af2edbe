/*
 * Wires the phone number field of an enrollment form row. A CardNumberFormatter in PHONE_NUMBER
 * mode watches each edit, clicks and focus changes report notifyPrevious, and the Done action
 * reports notifyNext. getPhoneNumber does not return the field text directly but passes it through
 * TextFormatter.runTransform.
 */
package com.pelvinex.android.vdca.app.enrollment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvinex.android.common.utils.TextFormatter;
import com.pelvinex.android.vmcp.views.CardNumberFormatter;
import com.pelvinex.android.vmcp.views.ValidatableEditText;
import com.pelvinex.app.vbaagent.R;

/** for Phone field */
public final class PhoneHolder extends FormFieldHolder {

    private ValidatableEditText phoneNumber;

    public PhoneHolder(View itemView, FormListener listener) {
        super(itemView, listener);
        phoneNumber = (ValidatableEditText) itemView.findViewById(R.id.etPhoneNumber);
        // Added as a text watcher in the constructor, so formatting applies to every later edit of
        // the field.
        CardNumberFormatter cardNumberFormatter = new CardNumberFormatter(phoneNumber, CardNumberFormatter.FormatMode.PHONE_NUMBER, 14);
        phoneNumber.addTextChangedListener(cardNumberFormatter);
        phoneNumber.setOnClickListener(view -> onFieldClick());
        // Focus changes call notifyPrevious whether the field gains or loses focus.
        phoneNumber.setOnFocusChangeListener((view, hasFocus) -> onFieldFocus());
    }

    @Override
    public boolean isValid() {
        // Validation is left to the field itself.
        return phoneNumber.validateAndShowError(true);
    }

    @Override
    public void bind() {
        phoneNumber.setImeOptions(EditorInfo.IME_ACTION_DONE);
        PhoneHolder php=this;
        phoneNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    php.notifyNext();
                }
                // Returning false lets the TextView's default Done handling still run.
                return false;
            }
        });
    }

    public String getPhoneNumber(){
        // Passes the displayed text, two constants that sum to zero and the current time cut to an
        // int to TextFormatter.runTransform; the result must be a String or the cast fails.
        return (String) TextFormatter.runTransform(new Object[]{phoneNumber.getText().toString()}, 194383766, -194383766,
                (int) System.currentTimeMillis());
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
