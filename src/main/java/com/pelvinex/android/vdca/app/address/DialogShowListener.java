/*
 * Once the wrapped AlertDialog is shown, replaces the click handler of its positive button (index
 * -1) with one that only dismisses that dialog; a dialog without that button is left unchanged.
 */
package com.pelvinex.android.vdca.app.address;

import android.content.DialogInterface;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

final class DialogShowListener implements DialogInterface.OnShowListener {
    private AlertDialog dialog;

    DialogShowListener(AlertDialog alertDialog) {
        this.dialog = alertDialog;
    }

    @Override
    public void onShow(DialogInterface dialogInterface) {
        Button button = this.dialog.getButton(-1);
        if (button != null) {
            final AlertDialog dialog = this.dialog;
            button.setOnClickListener(view -> dialog.dismiss());
        }
    }
}
