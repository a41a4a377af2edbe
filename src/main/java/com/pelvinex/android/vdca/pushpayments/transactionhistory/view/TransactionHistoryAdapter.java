/*
 * Feeds a RecyclerView from a list of Sized rows, using each row's size() as its view type. A
 * value of 0 gives a header holder that shows a TextRow's text, and any other value gives a
 * TransactionViewHolder bound to a RecordRow's record. setItems replaces the whole list and
 * redraws every row.
 */
package com.pelvinex.android.vdca.pushpayments.transactionhistory.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.model2.RecordRow;
import com.pelvinex.android.vdca.app.model2.Sized;
import com.pelvinex.android.vdca.app.model2.TextRow;
import com.pelvinex.app.vbaagent.R;

import java.util.List;

public class TransactionHistoryAdapter extends RecyclerView.Adapter {
    private List<Sized> items;

    public TransactionHistoryAdapter() {
    }

    public void setItems(List<Sized> items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Only type 0 gets the header layout; every other value, including the -1 returned when no
        // list is set, gets the record row layout.
        if(viewType != 0) {
            View recordTransactionView = inflater.inflate(R.layout.transactions_history_row_item, parent, false);
            return new TransactionViewHolder(recordTransactionView);
        }
        View headerView = inflater.inflate(R.layout.transactions_history_header_item, parent, false);
        return new HeaderViewHolder(headerView);
    }

    @Override
    public int getItemViewType(final int position) {
        if(items!=null) {
            return items.get(position).size();
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding casts by holder class, so a row whose size() is 0 must be a TextRow and any
        // other row must be a RecordRow, or a ClassCastException is thrown.
        if(holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).setHeaderText(((TextRow) items.get(position)).getText());
        }
        if(holder instanceof TransactionViewHolder) {
            ((TransactionViewHolder)holder).bind(((RecordRow) items.get(position)).getRecord());
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so nothing is bound before setItems is called.
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }
}
