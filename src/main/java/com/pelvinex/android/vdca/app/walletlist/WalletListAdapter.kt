package com.pelvinex.android.vdca.app.walletlist

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.vdca.app.strings4.ActiveWalletItem
import com.pelvinex.android.vdca.app.strings4.FirstWalletItem
import com.pelvinex.android.vdca.app.strings4.LastWalletItem
import com.pelvinex.android.vdca.app.strings4.MiddleWalletItem
import com.pelvinex.android.vdca.app.strings4.NeedsVerificationItem
import com.pelvinex.android.vdca.app.strings4.SingleWalletItem
import com.pelvinex.android.vdca.app.strings4.WalletListItem
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

/**
 * The list of wallets a card can be linked to, as [WalletListItem]s. A tap on a wallet that needs
 * verification selects it for verification, a tap on an active wallet asks for its info, and any other
 * tap passes the wallet on as a plain click.
 */
class WalletListAdapter(private val listener: WalletActionListener) :
    RecyclerView.Adapter<WalletListAdapter.WalletViewHolder>() {

    interface WalletActionListener {
        fun onWalletSelect(wallet: VPSupportedWallet)
        fun onWalletProvision(wallet: VPSupportedWallet)
        fun onWalletInfoClick(wallet: VPSupportedWallet)
        fun onWalletClick(wallet: VPSupportedWallet)
    }

    class WalletViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    private var items: List<WalletListItem> = emptyList()

    /** Shows [newItems] in place of the current list. */
    fun dispatch(newItems: List<WalletListItem>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].viewType

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder =
        WalletViewHolder(TextView(parent.context))

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        val item = items[position]
        val wallet = walletOf(item)
        holder.label.text = wallet?.name ?: ""
        holder.label.setOnClickListener(if (wallet == null) null else { _ ->
            when (item) {
                is NeedsVerificationItem -> listener.onWalletSelect(wallet)
                is ActiveWalletItem -> listener.onWalletInfoClick(wallet)
                else -> listener.onWalletClick(wallet)
            }
        })
    }

    private fun walletOf(item: WalletListItem): VPSupportedWallet? = when (item) {
        is SingleWalletItem -> item.wallet
        is FirstWalletItem -> item.wallet
        is MiddleWalletItem -> item.wallet
        is LastWalletItem -> item.wallet
        is ActiveWalletItem -> item.wallet
        is NeedsVerificationItem -> item.wallet
        else -> null
    }
}
