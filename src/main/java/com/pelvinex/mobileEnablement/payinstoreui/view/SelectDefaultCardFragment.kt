/*
 * Lists the valid cards and lets a tap choose the card to pay with. onAttach requires the host
 * context to implement CardSelectionListener, and the fragment keeps that listener until onDetach.
 * onViewCreated fills the how-to-pay text, creates the CardListViewModel and then builds the list.
 * The adapter is built once from a single getValidCards call. Each click records the tapped card's
 * panGuid in RepoHolder's repository and then notifies the listener.
 */
package com.pelvinex.mobileEnablement.payinstoreui.view

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.vdca.app.cardalerts.CardListAdapter
import com.pelvinex.android.vdca.app.cardpayment.CardListViewModel
import com.pelvinex.android.vdca.app.payinstore.RepoHolder
import com.pelvinex.android.vdca.app.state.AppState
import com.pelvinex.app.vbaagent.R

class SelectDefaultCardFragment : PayInStoreBaseFragment() {

    companion object {
        fun newInstance(): SelectDefaultCardFragment {
            return SelectDefaultCardFragment()
        }
    }

    /**
     * Assigned in onViewCreated before setupRecyclerView runs, because buildAdapter reads it.
     */
    private lateinit var viewModel: CardListViewModel
    /**
     * Non-null only between onAttach and onDetach.
     */
    private var listener: CardSelectionListener? = null
    private lateinit var cardsRecyclerView: RecyclerView
    private lateinit var howToPayText: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.pay_in_store_fragment_select_default_card, container, false).also {
            howToPayText = it.requireViewById(R.id.tvHowToPay)
            cardsRecyclerView = it.requireViewById(R.id.rvProvisionedCardsList)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // cbp_how_to_pay is a format pattern that receives AppState.appVersion as its argument.
        howToPayText.text = String.format(getString(R.string.cbp_how_to_pay), AppState.appVersion)

        // Scoped to this fragment, so the same instance is returned for as long as the fragment
        // lives.
        viewModel = ViewModelProvider(this).get(CardListViewModel::class.java)

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        cardsRecyclerView.run {
            // Tells RecyclerView that changes to the items do not change the list's own size.
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(activity)
            addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
            // The qualified this refers to the fragment, because inside run the receiver is the
            // RecyclerView.
            adapter = this@SelectDefaultCardFragment.getAdapter()
        }
    }

    private fun getAdapter() = this.buildAdapter()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Checks the host contract at attach time, before any card can be tapped.
        if (context !is CardSelectionListener) {
            throw RuntimeException("$context must implement ${CardSelectionListener::class.java.simpleName}")
        }
        listener = context
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    private fun buildAdapter(): CardListAdapter {
        // Read once. The click handler indexes this same list, so a position maps to the row the
        // adapter was given.
        val validCards = viewModel.getValidCards()
        return CardListAdapter(AppState.appContext, validCards).apply {
            setOnItemClickListener { parent, view, position, id ->
                // Remember the tapped card for payment and tell the host activity
                val card = validCards[position]
                // Stored first, so the chosen card is already recorded when onCardSelected runs.
                RepoHolder.getRepo().setPayingCardGuid(card.panGuid)
                // The !! throws if a click arrives after onDetach has cleared the listener.
                listener!!.onCardSelected()
            }
        }
    }

    /**
     * The host context must implement this, or onAttach throws RuntimeException.
     */
    interface CardSelectionListener {
        fun onCardSelected()
    }
}
