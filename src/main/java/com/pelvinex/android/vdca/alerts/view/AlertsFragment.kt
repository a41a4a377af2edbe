/*
 * Shows a list of alert rows and a terms-and-conditions dialog, driven entirely by LiveData from
 * AlertsViewModel. A list of ServiceOffering items arriving on alertsListEvent clears the
 * container and hands each offering to the view model. Rows are drawn only when alertItemLiveData
 * delivers an AlertRowViewState, which inflates the row plus a separator. viewState sets the
 * visibility of the loader, section, title and error text. savedEvent opens the terms dialog:
 * agreeing subscribes to refreshEvent, which reloads all alert settings, and cancelling resets the
 * alert state and shows the terms container again.
 */
package com.pelvinex.android.vdca.alerts.view

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.HyperlinkTextHelper
import com.pelvinex.android.vdca.app.BaseEvent
import com.pelvinex.android.vdca.app.alerts.AlertsViewModel
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.by.AlertListViewState
import com.pelvinex.android.vdca.app.by.AlertRowViewState
import com.pelvinex.android.vdca.app.card2.CardProfile
import com.pelvinex.android.vdca.app.card2.ServiceOffering
import com.pelvinex.android.vdca.app.component.FeatureComponent
import com.pelvinex.android.vdca.app.locator.ActionFragment
import com.pelvinex.app.vbaagent.R

class AlertsFragment : ActionFragment() {

    /**
     * Receives every row and separator view; renderAlerts empties it before each new list.
     */
    private lateinit var alertsContainer: LinearLayout
    private lateinit var progressBar: ProgressBar
    private lateinit var listTitle: TextView
    private lateinit var errorText: TextView
    private lateinit var termsContainer: ViewGroup
    private lateinit var termsLabel: TextView
    /**
     * Read first in onViewCreated, so it must be assigned by then; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: AlertsViewModel
    private val TAG = AlertsFragment::class.java.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before any view callback reads viewModel.
        getInjected(FeatureComponent::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_alerts, container, false)
        with(view) {
            // findViewById returns null when the layout lacks the id, so each !! fails fast with a
            // NullPointerException instead of leaving a lateinit unset.
            alertsContainer = findViewById<LinearLayout>(R.id.alertsSection)!!
            progressBar = findViewById<ProgressBar>(R.id.pbLoader)!!
            listTitle = findViewById<TextView>(R.id.tvAlertsListTitle)!!
            errorText = findViewById<TextView>(R.id.tvAlertsError)!!
            termsContainer = findViewById<ViewGroup>(R.id.llAlertsTerms)!!
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls use viewLifecycleOwner, so the observers end with the view and touch the
        // views only after onCreateView has bound them.
        observeViewModel()
        observeAlerts()
    }

    private fun observeViewModel() {
        viewModel.run {
            mergedAlertSettings.observe(viewLifecycleOwner, ::onAlertEvent)
            primaryAlertSettings.observe(viewLifecycleOwner, ::onAlertUpdated)
            alertsListEvent.observe(viewLifecycleOwner, ::renderAlerts)
            savedEvent.observe(viewLifecycleOwner, ::onTermsLinkClicked)
            alertItemLiveData.observe(viewLifecycleOwner, ::onAlertAdded)
        }
    }

    private fun observeAlerts() {
        viewModel.viewState.observe(viewLifecycleOwner, ::renderState)
    }

    private fun onAlertEvent(cardProfile: CardProfile?) {
    }

    private fun onAlertUpdated(primaryOffering: CardProfile?) {
    }

    /**
     * Adds no rows itself; each showAlertItem call is expected to lead to onAlertAdded. An empty
     * list leaves the container empty but still padded.
     */
    private fun renderAlerts(transactionalAlertSetting: List<ServiceOffering>) {
        alertsContainer.removeAllViews()
        transactionalAlertSetting.forEach {
            viewModel.showAlertItem(it)
        }
        alertsContainer.setPadding(0,0,0,
            resources.getDimensionPixelOffset(R.dimen.sixty_dp))
    }

    /**
     * A null state changes no visibility and instead shows the non-dismissable critical
     * technical-error alert.
     */
    private fun renderState(alertViewState: AlertListViewState?) {
        alertViewState?.let {
            progressBar.visibility =
                if (alertViewState.isLoading) View.VISIBLE else View.GONE
            alertsContainer.visibility =
                if (alertViewState.showAlertsSection) View.VISIBLE else View.GONE
            listTitle.visibility =
                if (alertViewState.showAlertsTitle) View.VISIBLE else View.GONE
            errorText.visibility =
                if (alertViewState.showErrorText) View.VISIBLE else View.GONE
            // Set even when errorText is hidden, so the last message stays in the view.
            errorText.text = alertViewState.errorText
        } ?: AlertUtils.showAlert(
            activity,
            getString(R.string.technical_error_message),
            AlertUtils.MessageType.CRITICAL,
            false
        )
    }

    private fun onAlertAdded(alertRow : AlertRowViewState) {
        addAlertRow(alertRow)
    }

    private fun addAlertRow(alert: AlertRowViewState) {
        val inflater:LayoutInflater  = LayoutInflater.from(getVMCPContext())
        // With a null parent, the layout params of the XML root are dropped, and addView gives the
        // row default LinearLayout params.
        val rowView = inflater.inflate(R.layout.list_item_alerts, null)
        val tvDescription = rowView.findViewById<TextView>(R.id.tvTransactionAlerts)
        val tvAlertStatus = rowView.findViewById<TextView>(R.id.tvTransactionAlertsStatus)
        tvAlertStatus!!.text = alert.stateValue
        tvAlertStatus!!.setTextColor(ContextCompat.getColor(getVMCPContext(), alert.stateTextColor))
        rowView.contentDescription = "${alert.alertDescription} ${alert.stateValue}"
        tvDescription!!.text = alert.alertDescription
        // Replaces the description view's id with the alert's own id, so two rows with the same
        // alertId share an id.
        tvDescription!!.id = alert.alertId
        rowView.alpha = alert.alertAlpha
        val listener = View.OnClickListener {
            onRowClicked(this, alert, it)
        }
        // Only an alpha of exactly 0.5f disables the row itself. Both text views stay enabled and
        // keep the same listener.
        if (alert.alertAlpha == 0.5f) {
            rowView.isEnabled = false
        }
        rowView.setOnClickListener(listener)
        tvDescription!!.setOnClickListener(listener)
        tvAlertStatus!!.setOnClickListener(listener)
        alertsContainer.addView(rowView)
        // Every row is followed by a separator, including the last one.
        alertsContainer.addView(createSeparator())

    }

    private fun createSeparator() : View {
        val view = LayoutInflater.from(getVMCPContext()).inflate(R.layout.separator, null)
        // Full width, one_dp tall; getDimensionPixelSize rounds to at least one pixel for a
        // non-zero size.
        view.layoutParams = (LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            getVMCPContext().resources.getDimensionPixelSize(R.dimen.one_dp)
        ))
        return view
    }

    private fun onRowClicked(fragment: AlertsFragment, alert: AlertRowViewState, view: View?) {
        // The alpha goes to the view model along with the alert so it can treat dimmed rows
        // differently.
        fragment.viewModel.onAlertRowClicked(alert.alert, alert.alertAlpha)
    }

    private fun onTermsLinkClicked(event: Unit) {
        showTermsDialog()
    }

    private fun onTermsAgreed(event: Unit) {
        viewModel.getAllAlertSettings()
    }

    private fun showTermsDialog() {
        // Tracked before the activity check, so the event is recorded even if no dialog appears.
        AnalyticsTracker.trackFlow(BaseEvent.EventLabel.NON_PREPAID_ALERT_TNC.value)
        val termsTextContainer = TextView(activity)
        // Links in the HTML terms go to submitInput, then to onPolicyLinkClicked.
        HyperlinkTextHelper.setHtmlWithLinks(termsTextContainer, viewModel.getTermsText(), { link ->
            submitInput(link)
        }, true)

        // getDimension returns a float that toInt truncates; for example, 63.9 px becomes 63.
        val padding = resources.getDimension(R.dimen.twenty_four_dp).toInt()
        termsTextContainer.setPadding(padding, padding, padding, padding)
        // If the fragment has no activity, nothing is shown.
        activity?.let {
            val dialog = AlertDialog.Builder(it)
                .setTitle(R.string.tc_nonprepaid_mobile_title)
                .setPositiveButton(R.string.common_bt_i_agree) { i, _ -> onAgreeClicked(i) }
                .setNegativeButton(R.string.common_bt_cancel) { i, _ -> onCancelClicked(i) }
                .setCancelable(false)
                .setView(termsTextContainer)
                .create()

            dialog.show()
        }
    }

    private fun submitInput(link: String) {
        viewModel.onPolicyLinkClicked(link)
    }

    private fun onAgreeClicked(dialogInterface: DialogInterface) {
        termsContainer.visibility = View.GONE
        // Clearing first keeps repeated agrees from stacking observers. The owner is the fragment,
        // not the view, so this observer outlives a view recreation.
        viewModel.refreshEvent.removeObservers(this@AlertsFragment)
        viewModel.refreshEvent.observe(this@AlertsFragment, ::onTermsAgreed)
    }

    private fun onCancelClicked(dialogInterface: DialogInterface) {
        // Cancelling brings the terms container back and resets the alert state, so the user can
        // start over.
        termsContainer.visibility = View.VISIBLE
        viewModel.resetAlertState()
        // termsLabel is only updated once it has been assigned
        if (::termsLabel.isInitialized) {
            termsLabel.isEnabled = true
            termsLabel.isClickable = true
        }
    }

}
