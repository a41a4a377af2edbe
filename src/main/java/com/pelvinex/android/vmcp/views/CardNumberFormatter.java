package com.pelvinex.android.vmcp.views;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * TextWatcher that keeps the digits typed into a field in the field's display form: a card number in
 * groups of four, an expiration date as MM/YY, a birth date as MM/DD/YYYY, a phone number as
 * (XXX) XXX-XXXX; the text is cut at the given maximum length.
 */
public class CardNumberFormatter implements TextWatcher {

    /** The display form of the field. */
    public enum FormatMode {
        CREDIT_CARD,
        EXPIRATION_DATE,
        BIRTH_DATE,
        PHONE_NUMBER
    }

    private final EditText field;
    private final FormatMode mode;
    private final int maxLength;
    private boolean formatting;

    public CardNumberFormatter(EditText field, FormatMode mode, int maxLength) {
        this.field = field;
        this.mode = mode;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        String formatted = format(editable.toString().replaceAll("\\D", ""));
        if (formatted.length() > maxLength) {
            formatted = formatted.substring(0, maxLength);
        }
        if (!formatted.equals(editable.toString())) {
            formatting = true;
            editable.replace(0, editable.length(), formatted);
            formatting = false;
            field.setSelection(editable.length());
        }
    }

    private String format(String digits) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            switch (mode) {
                case CREDIT_CARD:
                    if (i > 0 && i % 4 == 0) out.append(' ');
                    break;
                case EXPIRATION_DATE:
                    if (i == 2) out.append('/');
                    break;
                case BIRTH_DATE:
                    if (i == 2 || i == 4) out.append('/');
                    break;
                case PHONE_NUMBER:
                    if (i == 0) out.append('(');
                    else if (i == 3) out.append(") ");
                    else if (i == 6) out.append('-');
                    break;
                default:
                    break;
            }
            out.append(digits.charAt(i));
        }
        return out.toString();
    }
}
