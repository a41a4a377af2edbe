/*
 * Holds the four text views of one transaction row and fills them from a Record, also coloring the
 * status text and tinting the status view's background from color resources the record supplies.
 */
package com.pelvinex.android.vdca.pushpayments.transactionhistory.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.model2.Record;
import com.pelvinex.app.vbaagent.R;

public final class TransactionViewHolder extends RecyclerView.ViewHolder {

  /**
   * The Tv push payments transaction name.
   */
  private TextView nameView;
  /**
   * The Tv push payments transaction amount.
   */
  private TextView amountView;
  /**
   * The Tv push payments transaction id.
   */
  private TextView idView;
  /**
   * The Tv push payments transaction status.
   */
  private AppCompatTextView statusView;

  public TransactionViewHolder(View view) {
    super(view);
    // Each lookup returns null if the inflated row layout lacks that id, and bind would then fail
    // on first use.
    nameView = view.findViewById(R.id.tvPushPaymentsTransactionName);
    amountView = view.findViewById(R.id.tvPushPaymentsTransactionAmount);
    idView = view.findViewById(R.id.tvPushPaymentsTransactionId);
    statusView = view.findViewById(R.id.tvPushPaymentsTransactionStatus);
  }

  /**
   * The Record getters don't match the row labels: the amount comes from getEmail, the id from
   * getName and the status text from getPhone. getCount and getPriority are passed to
   * ContextCompat.getColor, so they must hold color resource ids, or Resources.NotFoundException
   * is thrown.
   */
  public void bind(Record record) {
    nameView.setText(record.getLabel());
    amountView.setText(String.valueOf(record.getEmail()));
    idView.setText(record.getName());
    statusView.setText(record.getPhone());
    statusView.setTextColor(ContextCompat.getColor(itemView.getContext(), record.getCount()));
    Drawable background = statusView.getBackground();
    DrawableCompat.setTint(background, ContextCompat.getColor(itemView.getContext(), record.getPriority()));
  }
}
