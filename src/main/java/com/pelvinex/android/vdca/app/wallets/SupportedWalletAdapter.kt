package com.pelvinex.android.vdca.app.wallets

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet

/**
 * The wallets of the link card screen, one row each (the wallet's name). A row can be tapped only
 * when the card is eligible; the tap goes to [listener].
 */
class SupportedWalletAdapter(
    private val context: Context,
    private val listener: OnWalletClickListener,
    private val viewModel: PushProvisionViewModel2,
    private val isInstrumentEligible: Boolean
) : RecyclerView.Adapter<SupportedWalletAdapter.WalletViewHolder>() {

    interface OnWalletClickListener {
        fun onWalletClicked(wallet: VPSupportedWallet)
    }

    class WalletViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    private var wallets: List<VPSupportedWallet> = emptyList()

    /** Shows [newWallets] in place of the current list. */
    fun updateWallets(newWallets: List<VPSupportedWallet>?) {
        wallets = newWallets ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = wallets.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WalletViewHolder =
        WalletViewHolder(TextView(context))

    override fun onBindViewHolder(holder: WalletViewHolder, position: Int) {
        val wallet = wallets[position]
        holder.label.text = wallet.name
        holder.label.isEnabled = isInstrumentEligible
        holder.label.setOnClickListener(if (isInstrumentEligible) { _ -> listener.onWalletClicked(wallet) } else null)
    }
}
