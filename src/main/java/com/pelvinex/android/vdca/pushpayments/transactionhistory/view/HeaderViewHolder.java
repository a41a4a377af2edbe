/*
 * Holds one header row of the transaction history list, looking up its label view once at
 * construction so that setHeaderText only has to replace that label's text.
 */
package com.pelvinex.android.vdca.pushpayments.transactionhistory.view;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.app.vbaagent.R;

public final class HeaderViewHolder extends RecyclerView.ViewHolder {

    private TextView headerTextView;

    public HeaderViewHolder(final View itemView) {
        super(itemView);

        this.headerTextView = itemView.findViewById(R.id.tvPushPaymentsTransactionHeader);
    }

    public void setHeaderText(String text){
        headerTextView.setText(text);
    }
}
