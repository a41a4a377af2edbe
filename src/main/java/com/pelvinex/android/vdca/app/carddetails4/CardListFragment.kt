/*
 * Shows the user's cards from PaymentViewModel in a list and passes card taps and refresh signals
 * to the shared CardViewModel. The loading listener is set in onCreate, views are built in
 * onCreateView, and observers plus the first load start in onViewCreated. Pressing the add button
 * asks PaymentViewModel for a refresh, and each refreshTrigger emission then calls
 * refreshContacts. The toolbar is hidden while the fragment is resumed and shown again when it
 * stops.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.vdca.app.carddelete.PaymentViewModel
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.uiBase.BaseActivity

/**
 * A fragment representing a list of Items.
 */
class CardListFragment : BaseCardFragment() {

    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CardAdapter
    private lateinit var progressBar: ProgressBar

    private lateinit var paymentViewModel: PaymentViewModel
    private lateinit var addCardButton: MepProgressButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment rather than to the activity, unlike the inherited viewModel.
        paymentViewModel = ViewModelProvider(this)[PaymentViewModel::class.java]
        paymentViewModel.setLoadingListener(object : PaymentViewModel.LoadingListener {
            override fun onLoadingChanged(isLoading: Boolean) {
                // progressBar is lateinit and set in onCreateView, so loading changes must not be
                // reported before the view exists.
                progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mep_card_wallet, container, false)

        // Initialize RecyclerView
        adapter = CardAdapter(emptyList(), object : CardAdapter.OnCardClickListener {
            override fun onCardClicked(card: Card) {
                viewModel.addContact(card)
            }
        })
        recyclerView = view.requireViewById(R.id.rvCards)
        recyclerView.adapter = adapter

        progressBar = view.requireViewById(R.id.progressBar)
        addCardButton = view.requireViewById(R.id.btnAddCard)
        addCardButton.setOnClickListener { onAddCardClicked(it) }

        return view
    }

    private fun onAddCardClicked(view: View) {
        paymentViewModel.requestRefresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Using viewLifecycleOwner ties delivery to the view's lifetime, so updates stop once the
        // view is destroyed.
        paymentViewModel.paymentInstruments.observe(viewLifecycleOwner, ::updateCards)
        paymentViewModel.refreshTrigger.observe(viewLifecycleOwner, ::onNavigationRequested)

        // Called after both observers are attached, so the loaded list has an observer to reach;
        // it runs again on each view creation.
        paymentViewModel.loadPaymentInstruments()
    }

    private fun updateCards(response: List<Card>) {
        adapter.cards = response
        // Rebinds every row, since the new list is not compared with the old one.
        adapter.notifyDataSetChanged()
    }

    /**
     * The Unit value carries no data; only the emission matters.
     */
    private fun onNavigationRequested(trigger: Unit) {
        viewModel.refreshContacts()
    }

    override fun onResume() {
        super.onResume()
        (activity as BaseActivity).hideToolBar()
    }

    override fun onStop() {
        super.onStop()
        (activity as BaseActivity).showToolBar()
    }

}
