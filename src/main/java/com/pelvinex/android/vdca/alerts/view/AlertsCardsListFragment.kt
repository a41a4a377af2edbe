/*
 * Lists the user's payment cards and reports which one was tapped. The host must call
 * triggerValidation before the view is created, because setupRecyclerView reads the shared view
 * model to observe alerts-enabled, message and card data and then calls refresh. A tapped row is
 * resolved to its PaymentInstrument, whose cardId is written to selectedCardIdData for the
 * activity to act on.
 */
package com.pelvinex.android.vdca.alerts.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.views.ItemDividerDecoration
import com.pelvinex.android.vdca.app.adapters.PaymentCardAdapter
import com.pelvinex.android.vdca.app.alerts.AlertsViewModel2
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.app.vbaagent.R

class AlertsCardsListFragment : ActionFragment(), AdapterView.OnItemClickListener {

    private lateinit var alertsViewModel: AlertsViewModel2

    val viewModel: AlertsViewModel2
        get() = alertsViewModel

    private lateinit var cardsList: RecyclerView 
    private lateinit var titleView: TextView 

    /**
     * Only stores the given view model. Reading viewModel before this call throws
     * UninitializedPropertyAccessException, as with any unset lateinit.
     */
    fun triggerValidation(viewModel: AlertsViewModel2) {
        alertsViewModel = viewModel
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getInjected(FeatureComponent::class.java)
        
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_alerts_cards_list, container, false)

        // Both views are looked up once here. The !! throws if the layout lacks either id.
        cardsList = rootView.findViewById<RecyclerView>(R.id.rvManageAlertsCardsList)!!
        titleView = rootView.findViewById<TextView>(R.id.tvManageAlertsTitle)!!

        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        cardsList.setHasFixedSize(true)
        cardsList.layoutManager = LinearLayoutManager(activity)
        cardsList.addItemDecoration(
            ItemDividerDecoration(
                activity,
                null,
                true,
                true
            )
        )

        // Tying the observers to viewLifecycleOwner removes them when the view is destroyed. A
        // recreated view therefore gets one fresh set of observers, not duplicates.
        viewModel.alertsEnabledData.observe(viewLifecycleOwner, ::hideTitle)
        viewModel.messageData.observe(viewLifecycleOwner, ::setTitle)
        viewModel.cardsData.observe(viewLifecycleOwner, ::showInstruments)

        // Refresh is requested only after all three observers are attached.
        viewModel.refresh()
    }

    /**
     * Any emission hides the title, whether the value is true or false.
     */
    private fun hideTitle(ignored: Boolean) {
        titleView.visibility = View.GONE
    }

    private fun setTitle(title: String) {
        titleView.text = title
    }

    private fun showInstruments(cards: Array<PaymentInstrument>) {
        // Each emitted array gets a new adapter that replaces the previous list, and the click
        // listener is set on every one.
        val adapter = PaymentCardAdapter(activity, cards)
        adapter.setOnItemClickListener(this)
        cardsList.adapter = adapter
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        // If no adapter is set yet, the safe call yields null and the tap is ignored.
        val instrument = (cardsList.adapter as PaymentCardAdapter?)?.getInstrument(position)
        if (instrument != null) {
            viewModel.selectedCardIdData.value = instrument.cardId
        }
    }

    companion object {
        fun newInstance(): AlertsCardsListFragment {
            return AlertsCardsListFragment()
        }
    }
}
