package com.pelvinex.android.vdca.app.model2;

import com.pelvinex.app.vbaagent.R;

/**
 * The status of a transfer in the transaction history (the record's status names the constant):
 * the label shown for it and the text and background colours of its status tag.
 */
public enum TransactionCategory {
    PENDING(R.string.th_status_pending, R.color.dark_grey, R.color.light_transparent),
    POSTED(R.string.th_status_posted, R.color.green, R.color.light_transparent);

    private final int text;
    private final int textColor;
    private final int backgroudColor;

    TransactionCategory(int text, int textColor, int backgroudColor) {
        this.text = text;
        this.textColor = textColor;
        this.backgroudColor = backgroudColor;
    }

    public int getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBackgroudColor() {
        return backgroudColor;
    }
}
