/*
 * Prepares a presentation through PresentationViewModel and hands the resulting add-card response
 * to the hosting CardWalletActivity, which opens the add-card screen. A state listener set in
 * onCreate shows the progress bar only while LOADING and the error view only on FAILURE. The
 * button retries the load. In onViewCreated the add-card event is observed before the first load
 * starts, so a response from that load has an observer to reach.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.cards2.PresentationAddCardResponse
import com.pelvinex.android.vdca.app.carddelete.PresentationViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity.CardWalletActivity
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton

/**
 * Each add-card response is passed to this activity's showAddCardScreen.
 */
class PresentationFragment(
    val cardWalletActivity: CardWalletActivity
) : BaseCardFragment() {

    private lateinit var progressBar: ProgressBar
    private lateinit var errorView: View

    private lateinit var presentationViewModel: PresentationViewModel
    private lateinit var progressButton: MepProgressButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presentationViewModel = ViewModelProvider(this)[PresentationViewModel::class.java]
        presentationViewModel.setStateListener(object : PresentationViewModel.PresentationStateListener {
            override fun onStateChanged(newState: PresentationViewModel.PresentationState) {
                // Any state other than LOADING or FAILURE hides both views with INVISIBLE, which
                // keeps their layout space.
                progressBar.visibility = if (newState == PresentationViewModel.PresentationState.LOADING) View.VISIBLE else View.INVISIBLE
                errorView.visibility = if (newState == PresentationViewModel.PresentationState.FAILURE) View.VISIBLE else View.INVISIBLE
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_mep_presentation_prepare, container, false)

        progressBar = view.requireViewById(R.id.progressBar)
        errorView = view.requireViewById(R.id.errorView)
        progressButton = view.requireViewById(R.id.progressButton)
        // A retry calls load again, and the state listener then updates the progress and error
        // views.
        progressButton.setOnClickListener { onRetryClicked(it) }

        return view
    }

    private fun onRetryClicked(view: View) {
        presentationViewModel.load()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        presentationViewModel.addCardEvent.observe(viewLifecycleOwner, ::onAddCardRequested)

        // Runs on each view creation, so coming back to a recreated view loads again.
        presentationViewModel.load()
    }

    private fun onAddCardRequested(response: PresentationAddCardResponse) {
        cardWalletActivity.showAddCardScreen(response)
    }

}
