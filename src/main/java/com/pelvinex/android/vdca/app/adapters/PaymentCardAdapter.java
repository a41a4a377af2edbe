/*
 * Shows an array of payment instruments in a RecyclerView, one card row per element, and reports
 * taps to an optional AdapterView.OnItemClickListener. onCreateViewHolder and onBindViewHolder
 * hand off to createCardViewHolder and bindCard. Each CardViewHolder keeps its adapter and
 * forwards clicks through notifyItemClicked, which passes a null AdapterView with the row view,
 * adapter position and id. The array is held as given, and a null array yields an empty list.
 */
package com.pelvinex.android.vdca.app.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument;
import com.pelvinex.android.common.utils.CachedImageUtilsKt;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vmcp.VMCPApplication;
import com.pelvinex.app.vbaagent.R;

public final class PaymentCardAdapter extends RecyclerView.Adapter {

    private Context context;
    private PaymentInstrument[] instruments;
    private AdapterView.OnItemClickListener itemClickListener;

    public PaymentCardAdapter(Context ctx, PaymentInstrument[] instruments) {
        this.context = ctx;
        // The caller's array is stored without a copy, so later edits to it show at the next bind.
        this.instruments = instruments;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCardViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCard((CardViewHolder) holder, position);
    }

    public CardViewHolder createCardViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context)
                .inflate(R.layout.list_item_alerts_card, parent, false);
        return new CardViewHolder(view, this);
    }

    public void bindCard(CardViewHolder holder, int position) {
        PaymentInstrument paymentInstrument = instruments[position];
        // A null entry leaves the holder's views untouched, so a recycled holder keeps showing the
        // previous card's text and art.
        if (paymentInstrument != null) {
            holder.details.setText(paymentInstrument.getNickname());
            // Joins the nickname with the masked-number string built from the last four digits,
            // for accessibility services.
            holder.root.setContentDescription(paymentInstrument.getNickname() + " "
                    + context.getString(R.string.mep_card_card_number_with_mask, paymentInstrument.getLastFourDigits()));
            if (paymentInstrument.hasCardArt()) {
                String cardArtUrl = paymentInstrument
                        .getCardArtUrl(AppUtils.getReplacedKey(context));
                Drawable defaultDrawable = CachedImageUtilsKt.loadCachedDrawable(context, R.drawable.img_default_card_art);
                // The default art shows while Picasso loads and stays if the load fails.
                VMCPApplication.getPicasso()
                        .load(cardArtUrl)
                        .error(defaultDrawable)
                        .placeholder(defaultDrawable)
                        .into(holder.cardArt);
            } else {
                CachedImageUtilsKt.setCachedImageOrDefault(holder.cardArt, R.drawable.img_default_card_art);
            }
        }
    }

    @Override
    public int getItemCount() {
        return (instruments != null) ? instruments.length : 0;
    }

    /**
     * Retrieves an instrument at the given position
     * @param position the position of the instrument
     * @return the instrument at the given position
     */
    public PaymentInstrument getInstrument(int position) {
        // Returns null when the array is missing or position is at or past its end.
        if (instruments != null && instruments.length > position) {
            return instruments[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when instruments are reordered.
        return position;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /* package */
    void notifyItemClicked(CardViewHolder cardViewHolder) {
        // Clicks that arrive before a listener is set are dropped.
        if (this.itemClickListener != null) {
            this.itemClickListener.onItemClick(
                    null,
                    cardViewHolder.itemView,
                    cardViewHolder.getAdapterPosition(),
                    cardViewHolder.getItemId());
        }
    }

    /**
     * Finds the card views once per row and sends its own clicks back to the adapter that created
     * it.
     */
    final static class CardViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        View root;
        TextView details;
        ImageView cardArt;
        private PaymentCardAdapter adapter;

        public CardViewHolder(View itemView, PaymentCardAdapter adapter) {
            super(itemView);
            this.root = itemView;
            details = (TextView) itemView.findViewById(R.id.tvCardDetails);
            cardArt = (ImageView) itemView.findViewById(R.id.ivCardArt);
            itemView.setOnClickListener(this);
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            this.adapter.notifyItemClicked(this);
        }
    }
}
