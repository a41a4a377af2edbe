/*
 * Feeds a RecyclerView with one row per SelectableCard. Each row is inflated from
 * view_card_list_row, wrapped in a CardViewHolder, and bound to the card at its position along
 * with the one shared click listener. The list starts empty, and setCards replaces it as a whole.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.fg.SelectableCard;
import com.pelvinex.app.vbaagent.R;

import java.util.ArrayList;
import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter {

    private List<SelectableCard> cards;
    private final CardItemClickListener listener;

    CardListAdapter(final CardItemClickListener listener) {
        this.listener = listener;
        this.cards = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final @NonNull ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_list_row, parent, false);
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final int position) {
        ((CardViewHolder) holder).bindCard(cards.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    /**
     * Keeps the caller's list by reference rather than copying it. The full-data notification
     * rebinds every visible row, whatever changed.
     */
    void setCards(final List<SelectableCard> cards) {
        this.cards = cards;
        notifyDataSetChanged();
    }
}
