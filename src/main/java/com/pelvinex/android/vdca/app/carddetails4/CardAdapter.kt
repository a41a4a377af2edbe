/*
 * Shows each Card's account nickname as a row in a RecyclerView and reports row taps to an
 * optional listener. The cards list is a public var, so whoever replaces it must also notify the
 * adapter, as CardListFragment does in updateCards.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.app.vbaagent.R

class CardAdapter(
    var cards: List<Card>,
    private val listener: OnCardClickListener?
) : RecyclerView.Adapter<CardAdapter.CardViewHolder>() {

    interface OnCardClickListener {
        fun onCardClicked(card: Card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_mep_card, parent, false)
        return CardViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount() = cards.size

    inner class CardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // The list is read at bind time, so after the owner swaps cards and notifies, rebound
            // rows show the new entries.
            val card = cards[position]
            itemView.requireViewById<TextView>(R.id.textItemCardName).text = card.accountNickname

            // With a null listener the tap does nothing; the lambda keeps the card bound at this
            // position.
            itemView.setOnClickListener {
                listener?.onCardClicked(card)
            }
        }
    }
}
