package com.pelvinex.android.vmcp.views;

import android.text.Editable;
import android.widget.EditText;

/**
 * Formats a phone number while it is typed: the digits of a US number as (XXX) XXX-XXXX.
 */
public class PhoneNumberTextWatcher extends TextWatcherAdapter {

    public enum PhoneNumberType {
        US_PHONE_NUMBER(10, 14);

        private final int maxDigits;
        private final int maxFormattedLength;

        PhoneNumberType(int maxDigits, int maxFormattedLength) {
            this.maxDigits = maxDigits;
            this.maxFormattedLength = maxFormattedLength;
        }

        public int getMaxFormattedLength() {
            return maxFormattedLength;
        }
    }

    private final EditText editText;
    private boolean formatting;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String digits = s.toString().replaceAll("[^0-9]", "");
        if (digits.length() > PhoneNumberType.US_PHONE_NUMBER.maxDigits) {
            digits = digits.substring(0, PhoneNumberType.US_PHONE_NUMBER.maxDigits);
        }
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == 0) {
                formatted.append('(');
            } else if (i == 3) {
                formatted.append(") ");
            } else if (i == 6) {
                formatted.append('-');
            }
            formatted.append(digits.charAt(i));
        }
        if (!formatted.toString().equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            editText.setSelection(s.length());
            formatting = false;
        }
    }
}
