/*
 * Shows a list of CardDetail entries as RecyclerView rows, each with a text description and card
 * art, and passes row taps to an optional listener. Rows are inflated in createCardViewHolder and
 * filled in bindCardViewHolder from cards by position. Each CardViewHolder makes its root view
 * clickable and calls back into the adapter. The adapter then forwards the tap to the
 * AdapterView.OnItemClickListener set through setOnItemClickListener.
 */
package com.pelvinex.android.vdca.app.cardalerts

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.common.utils.loadCachedDrawable
import com.pelvinex.android.common.utils.setCachedImageOrDefault
import com.pelvinex.android.vdca.app.biometric2.ImageLoader2
import com.pelvinex.android.vdca.app.cardinfo.CardFormatter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.payinstoreservice.model.CardDetail

class CardListAdapter(
        val context: Context, val cards: List<CardDetail>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Null until setOnItemClickListener is called, and taps do nothing while it stays null.
     */
    private var itemClickListener: AdapterView.OnItemClickListener? = null

    /**
     * The cast holds because every holder this adapter receives is made by createCardViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
            bindCardViewHolder(holder as CardViewHolder, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            createCardViewHolder(parent, viewType)

    fun createCardViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        val layout = LayoutInflater.from(context).inflate(R.layout.pay_in_store_list_item_alerts_card, parent, false)
        return CardViewHolder(layout, this)
    }

    fun bindCardViewHolder(holder: CardViewHolder, position: Int) {
        val card = cards[position]

        holder.detailsText.text = CardFormatter.describeCard(card)
        // Screen readers announce the same text that the row shows.
        holder.rootView.contentDescription =
                CardFormatter.describeCard(card)

        // Blank means empty or whitespace only, and such cards get the default art with no network
        // load.
        if (card.cardArtUrl.isNotBlank()) {
            // The same drawable is shown while the image loads and stays if the load fails.
            val defaultCardArt = holder.cardArt.getContext().loadCachedDrawable(R.drawable.img_default_card_art)
            ImageLoader2.getPicasso()
                    .load(card.cardArtUrl)
                    .error(defaultCardArt)
                    .placeholder(defaultCardArt)
                    .into(holder.cardArt)
        } else {
            holder.cardArt.setCachedImageOrDefault(R.drawable.img_default_card_art)
        }
    }

    override fun getItemCount(): Int = cards.size

    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        this.itemClickListener = listener
    }

    private fun invokeItemClickListener(holder: CardViewHolder) {
        // The parent argument is always null, so listeners must use the view and position;
        // adapterPosition is RecyclerView.NO_POSITION (-1) if the row is no longer bound.
        itemClickListener?.onItemClick(null, holder.itemView, holder.adapterPosition, holder.itemId)
    }

    /**
     * Ids are positions, so the third row has id 2.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    class CardViewHolder(val rootView: View, private val adapter: CardListAdapter)
        : RecyclerView.ViewHolder(rootView), View.OnClickListener {
        // requireViewById throws if the layout lacks this id, so the layout and this code must
        // agree.
        val detailsText: TextView = itemView.requireViewById(R.id.tvCardDetails)
        val cardArt: ImageView = itemView.requireViewById(R.id.ivCardArt)

        init {
            rootView.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            adapter.invokeItemClickListener(this)
        }
    }

    companion object
}
