/*
 * Shows the screen where a user picks a wallet to link a payment card to, rendering every state
 * from LiveData on a PushProvisionViewModel2 that is shared with the hosting activity.
 * onViewCreated binds the views and reads the intent extras to choose between the mini-app and the
 * regular flow. It then obtains the view model, starts the shimmer placeholders, and wires the
 * wallet list and the observers; that order matters because both wiring steps read viewModel.
 * Loading, failure, no-wallet, redirect-button, dialog and status streams each toggle their own
 * views or are handed back to view model methods, and wallet clicks reach the view model through
 * WalletClickListener. Card art loads through a lazily created Picasso instance whose request is
 * cancelled when loading finishes and when the view is destroyed.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.pelvinex.android.vdca.app.analytics.AnalyticsProvider
import com.pelvinex.android.vdca.app.analytics.PushProvisioningAnalyticsTracker
import com.pelvinex.android.vdca.app.events.AnalyticsError
import com.pelvinex.android.vdca.app.imageloader.ImageLoader
import com.pelvinex.android.vdca.app.model.ConfirmationDialogInfo
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2
import com.pelvinex.android.vdca.app.util.BubbleAnimator
import com.pelvinex.android.vdca.app.util.CardArtUtil
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.wallets.SupportedWalletAdapter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.VPSupportedWallet
import com.pelvinex.mobileEnablement.ui.button.MepProgressButton
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.pushprovisioning.ProvisioningViewModelFactory
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionMiniAppConfiguration
import com.pelvinex.pushprovisioning.model.RedirectType
import com.pelvinex.pushprovisioning.util.shimmerEffect.ShimmerFrameLayout

class LinkCardOptionsFragment : Fragment() {

    /**
     * Shimmer placeholders over the card and wallet areas; they run until isLoading first reports
     * false, then are stopped and set to GONE.
     */
    private lateinit var shimmerCardLayout: ShimmerFrameLayout
    private lateinit var shimmerWalletLayout: ShimmerFrameLayout
    /**
     * Target of every bubble animation, swapped between the link drawable and the success
     * drawable.
     */
    private lateinit var linkBubbleImage: ImageView
    private lateinit var tryAgainButton: MepProgressButton
    private lateinit var cardArtImage: ImageView
    /**
     * Holds the "where to link" prompt once loading ends; the no-wallets case hides it again.
     */
    internal lateinit var loadingText: TextView
    private lateinit var tryAgainText: AppCompatTextView
    private lateinit var cardView: CardView
    private lateinit var walletRecyclerView: RecyclerView
    private lateinit var walletsNotLoadedText: AppCompatTextView
    /**
     * Obtained from ViewModelProvider with the activity as owner and assigned in onViewCreated
     * only when an activity is present; setupWalletList, observeViewModel, the click handlers and
     * the Picasso callbacks all read it.
     */
    internal lateinit var viewModel: PushProvisionViewModel2

    /** Configuration id used to pick the default card art. */
    private var configId: String? = null

    private lateinit var walletsNotLoadedCard: CardView
    private lateinit var noWalletsBanner: CardView
    /**
     * Redirect button whose label, visibility and click target all come from
     * appRedirectButtonConfig.
     */
    private lateinit var appButton: MepProgressButton

    /**
     * Created on first use, not at construction, because getPicassoInstance calls requireContext,
     * which throws while the fragment is unattached.
     */
    private val picassoLazy = lazy { getPicassoInstance() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.push_provisioning_fragment_link_card_options_v2, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! assertions make a missing view id fail here at once, rather than later inside an
        // observer.
        shimmerCardLayout = view.findViewById<ShimmerFrameLayout>(R.id.shimmerCardFrameLayout)!!
        shimmerWalletLayout = view.findViewById<ShimmerFrameLayout>(R.id.shimmerWalletFrameLayout)!!
        tryAgainButton = view.findViewById<MepProgressButton>(R.id.push_provisioning_try_again_app_button)!!
        linkBubbleImage =
            view.findViewById<ImageView>(R.id.activity_link_card_options_link_bubble_v2)!!
        walletRecyclerView =
            view.findViewById<RecyclerView>(R.id.push_provisioning_supported_wallet_list_recyclerview_v2)!!
        loadingText = view.findViewById<TextView>(R.id.activity_link_options_loading_text_v2)!!
        cardView = view.findViewById<CardView>(R.id.link_card_options_card_view_v2)!!
        cardArtImage = view.findViewById<ImageView>(R.id.link_card_options_card_art_v2)!!
        tryAgainText = view.findViewById<AppCompatTextView>(R.id.push_provisioning_try_again_app_text)!!
        walletsNotLoadedCard = view.findViewById<CardView>(R.id.wallets_not_loaded_card_view)!!
        walletsNotLoadedText = view.findViewById<AppCompatTextView>(R.id.wallets_not_loaded_text)!!
        appButton = view.findViewById<MepProgressButton>(R.id.push_provisioning_app_button)!!
        noWalletsBanner = view.findViewById<CardView>(R.id.no_wallets_banner)!!
        // A local copy lets the null check smart-cast, since the activity property is a getter
        // that may return a different value on each read.
        val activity = activity
        if (activity != null){
            // A present mini-app configuration selects the mini-app flow; otherwise the regular
            // configuration supplies the card's id.
            val miniAppConfig: PushProvisionMiniAppConfiguration? =
                activity.intent?.extras?.getParcelable("")
            val configuration: PushProvisionConfiguration? =
                activity.intent?.extras?.getParcelable("")
            val isMiniApp = miniAppConfig != null
            // configId later picks the placeholder card art in showCardArt; it stays null when the
            // chosen extra or its id field is absent.
            configId = if (isMiniApp) {
                miniAppConfig?.guid
            } else {
                configuration?.paymentInstrument?.panGuid
            }
            // The view model is scoped to the activity, and the factory, which receives the flow
            // flag, is used only when that activity has no instance yet.
            viewModel = ViewModelProvider(
                activity, ProvisioningViewModelFactory(activity.application, isMiniApp))
                .get(PushProvisionViewModel2::class.java)
        }

        shimmerCardLayout.startShimmer()
        shimmerWalletLayout.startShimmer()

        // Both calls must follow the viewModel assignment above because each one reads it
        // immediately.
        setupWalletList(view.context)
        observeViewModel()

        tryAgainButton.setOnClickListener {
            onTryAgainClick(view)
        }
    }

    /**
     * With no network this shows an error status message, records a network failure and returns
     * without retrying. Otherwise it records the click and relaunches the hosting activity with
     * its own intent, so the whole load starts over.
     */
    private fun onTryAgainClick(view: View) {
        if (!AppUtils.isNetworkAvailable(view.context)) {
            val activity = activity
            if (activity != null) {
                StatusMessageManager.show(
                    activity,
                    StatusMessage.ERROR,
                    getString(R.string.push_provisioning_error_network_unavailable),
                    getString(R.string.push_provisioning_no_network_title_mini_app),
                    -1L
                )
                (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)
                    ?.trackError(AnalyticsError.NETWORK_FAILED)
            }
            return
        }
        (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)?.trackTryAgainClicked()
        // Restart the hosting activity without a transition animation
        val intent = activity?.intent?.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // The intent is captured before finish; addFlags returns that same Intent object.
        // overridePendingTransition(0, 0) suppresses the exit animation, so the restart appears in
        // place.
        activity?.finish()
        activity?.overridePendingTransition(0, 0)
        viewModel.onCleared()
        intent?.let { startActivity(it) }
    }

    /**
     * Attaches the wallet adapter and connects three view model streams to it; the observers use
     * viewLifecycleOwner, so they are removed with the view and added again on the next
     * onViewCreated.
     */
    private fun setupWalletList(context: Context) {
        walletRecyclerView.layoutManager = LinearLayoutManager(context)
        val linkActivity = activity as? LinkCardOptionsActivity
        val adapter = SupportedWalletAdapter(
            context = context,
            listener = WalletClickListener(this),
            viewModel = viewModel,
            isInstrumentEligible = linkActivity?.getConfiguration()?.paymentInstrument != null || viewModel.isMiniAppFlow()
        )
        walletRecyclerView.adapter = adapter
        viewModel.supportedWallets.observe(viewLifecycleOwner) { wallets ->
            adapter.updateWallets(wallets)
        }
        // walletUpdates is only a signal: its value is ignored and every row is rebound.
        viewModel.walletUpdates.observe(viewLifecycleOwner) {
            adapter.notifyDataSetChanged()
        }
        // A selection starts provisioning using the context that was captured when the list was
        // set up.
        viewModel.walletSelected.observe(viewLifecycleOwner) { wallet ->
            viewModel.provisionToWallet(context, wallet)
        }
    }

    /**
     * Each observer maps one view model stream onto views, dialogs or analytics; none of them
     * keeps state in the fragment beyond what the views hold.
     */
    private fun observeViewModel() {
        viewModel.isLoading.observe(viewLifecycleOwner) { isLoading ->
            if (!isLoading) {
                cardView.visibility = View.VISIBLE
                // 0 is a fully transparent ARGB colour.
                cardView.setBackgroundColor(0)
                shimmerCardLayout.stopShimmer()
                shimmerCardLayout.visibility = View.GONE
                shimmerWalletLayout.stopShimmer()
                shimmerWalletLayout.visibility = View.GONE
                val cardName = viewModel.cardName
                loadingText.visibility = View.VISIBLE
                // The card name is substituted into the prompt through getString's format
                // arguments.
                loadingText.text =
                    String.format(getString(R.string.push_provisioning_where_to_link, cardName))
                // Cancels any card art request still in flight once loading completes; a later
                // cardArt emission starts a new one.
                picassoLazy.value.cancelRequest(cardArtImage)
                animateWalletList()
            } else {
                (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)?.trackWalletsLoading()
            }
        }

        // Each emission reloads the card art and updates the card's accessibility description.
        viewModel.cardArt.observe(viewLifecycleOwner) { info ->
            showCardArt(info.cardArtUrl)
            cardView.contentDescription = info.cardViewContentDescription
        }

        // True shows the retry button and text and slides in the error card; false hides all four
        // views, so a later successful load clears an earlier failure.
        viewModel.walletsLoadFailed.observe(viewLifecycleOwner) { failed ->
            if (failed) {
                (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)?.trackWalletsLoadFailed()
                tryAgainButton.visibility = View.VISIBLE
                tryAgainText.visibility = View.VISIBLE
                slideIn(walletsNotLoadedCard)
                walletsNotLoadedCard.visibility = View.VISIBLE
                walletsNotLoadedText.visibility = View.VISIBLE
            } else {
                tryAgainButton.visibility = View.GONE
                tryAgainText.visibility = View.GONE
                walletsNotLoadedCard.visibility = View.GONE
                walletsNotLoadedText.visibility = View.GONE
            }
        }

        // The text falls back to a per-type default when buttonTextString is null, and any type
        // other than the two handled here hides the button. The "shown" event is recorded on every
        // emission, and a click opens buttonActionUrl.
        viewModel.appRedirectButtonConfig.observe(viewLifecycleOwner) { config ->
            appButton.setAllCaps(false)
            when (config.redirectType) {
                RedirectType.PLAY_STORE -> {
                    appButton.visibility = View.VISIBLE
                    appButton.setText(
                        config.buttonTextString
                            ?: getString(R.string.push_provisioning_link_card_mini_app_clip_download_app_button)
                    )
                    appButton.setOnClickListener {
                        // The click is ignored once the fragment has lost its context, because
                        // startActivity needs an attached host.
                        if (context != null) {
                            (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)
                                ?.trackDownloadAppClicked()
                            startActivity(Intent("", Uri.parse(config.buttonActionUrl)))
                        }
                    }
                    (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)
                        ?.trackDownloadAppButtonShown()
                }
                RedirectType.WEB_FLOW -> {
                    appButton.visibility = View.VISIBLE
                    appButton.setText(
                        config.buttonTextString
                            ?: getString(R.string.push_provisioning_link_card_mini_app_clip_continue_to_website_button)
                    )
                    appButton.setOnClickListener {
                        (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)
                            ?.trackContinueToWebsiteClicked()
                        startActivity(Intent("", Uri.parse(config.buttonActionUrl)))
                    }
                    (AnalyticsProvider.getTracker() as? PushProvisioningAnalyticsTracker)
                        ?.trackContinueToWebsiteButtonShown()
                }
                else -> appButton.visibility = View.GONE
            }
        }

        // Cancel and OK both dismiss the dialog first and then return its payload to the view
        // model, which decides what follows.
        viewModel.walletDialog.observe(viewLifecycleOwner) { info ->
            val dialogContext = context
            if (dialogContext != null) {
                val dialog = AlertDialog.Builder(dialogContext)
                    .setTitle(info.title)
                    .setMessage(info.message)
                    .setNegativeButton(getString(R.string.push_provisioning_dialog_button_cancel)) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        viewModel.onWalletDialogCancelled(info.payload)
                    }
                    .setPositiveButton(getString(R.string.push_provisioning_dialog_button_ok)) { dialogInterface, _ ->
                        dialogInterface.dismiss()
                        viewModel.onWalletDialogConfirmed(info.payload)
                    }
                    .create()
                // Button colours are applied in the show listener because AlertDialog creates its
                // buttons only when it is shown; getButton returns null before that.
                dialog.setOnShowListener {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(ContextCompat.getColor(dialogContext, R.color.vdca_mep_default_hyperlink_color))
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(ContextCompat.getColor(dialogContext, R.color.vdca_mep_default_hyperlink_color))
                }
                dialog.show()
            }
        }

        // Provisioning status and wallet status go to the same handler, so the fragment only
        // routes both streams back into the view model.
        viewModel.provisioningStatus.observe(viewLifecycleOwner) { status ->
            viewModel.handleProvisioningStatus(status)
        }

        viewModel.walletStatus.observe(viewLifecycleOwner) { status ->
            viewModel.handleProvisioningStatus(status)
        }

        // Only true is handled; a false emission leaves the loading text and banner as they are.
        viewModel.noWalletsAvailable.observe(viewLifecycleOwner) { noWallets ->
            if (noWallets) {
                loadingText.visibility = View.GONE
                noWalletsBanner.visibility = View.VISIBLE
                slideIn(noWalletsBanner)
            }
        }

        // Registers a replay of the link bubble animation as StatusMessageManager's dismiss
        // action; this runs again on every onViewCreated.
        StatusMessageManager.setOnDismissAction { animateLinkBubble() }

        viewModel.confirmationDialog.observe(viewLifecycleOwner) { info ->
            showConfirmationDialog(info)
        }
    }

    /**
     * Uses the same slide-in-from-right animation and sine interpolator as slideIn, applied to the
     * wallet list.
     */
    private fun animateWalletList() {
        val animation = AnimationUtils.loadAnimation(context, R.anim.vdca_provisioning_slide_in_right)
        animation.setInterpolator(context, R.anim.ease_in_out_sine_interpolator)
        walletRecyclerView.startAnimation(animation)
    }

    private fun slideIn(view: View) {
        val animation = AnimationUtils.loadAnimation(context, R.anim.vdca_provisioning_slide_in_right)
        animation.setInterpolator(context, R.anim.ease_in_out_sine_interpolator)
        view.startAnimation(animation)
    }

    /** Loads the card art, falling back to the default card art drawable for a missing or blank URL. */
    private fun showCardArt(url: String?) {
        // onCardArtLoaded is called on every path, whether the URL is blank, the load succeeds or
        // the load fails, so the view model hears back no matter the outcome.
        val placeholder = CardArtUtil.getCardArtDrawable(
            cardArtImage.context,
            configId,
            R.drawable.img_default_card_art
        )
        if (url.isNullOrBlank()) {
            cardArtImage.setImageDrawable(placeholder)
            viewModel.onCardArtLoaded()
            return
        }
        // The same drawable is both the loading placeholder and the error image, so a failed load
        // looks the same as a missing URL.
        picassoLazy.value.load(url)
            .placeholder(placeholder)
            .error(placeholder)
            .into(cardArtImage, object : Callback {
                override fun onSuccess() {
                    viewModel.onCardArtLoaded()
                }

                override fun onError(e: Exception?) {
                    viewModel.onCardArtLoaded()
                }
            })
    }

    /**
     * Plays the bubble out, swaps in the link drawable, then plays it back in, with nothing to run
     * afterwards. When the fragment is detached the drawable is null and the bubble ends up empty.
     */
    fun animateLinkBubble() {
        val drawable = context?.getDrawable(R.drawable.push_provisioning_ic_link_bubble)
        swapLinkBubble(drawable) {}
    }

    private fun swapLinkBubble(drawable: Drawable?, onEnd: () -> Unit) {
        // reset runs before each animation so that it starts from the animator's reset state. The
        // drawable changes only inside animateOut's completion, after the old bubble has finished
        // leaving.
        BubbleAnimator.reset(linkBubbleImage)
        BubbleAnimator.animateOut(linkBubbleImage) {
            showLinkBubble(drawable) { onEnd() }
        }
    }

    private fun showLinkBubble(drawable: Drawable?, onEnd: () -> Unit) {
        linkBubbleImage.setImageDrawable(drawable)
        BubbleAnimator.reset(linkBubbleImage)
        BubbleAnimator.animateIn(linkBubbleImage) { onEnd() }
    }

    /**
     * Unlike animateLinkBubble, this sets the success drawable directly and skips the out
     * animation; it does nothing when the fragment has no context.
     */
    fun showSuccessBubble() {
        val context = context
        if (context != null) {
            linkBubbleImage.setImageDrawable(context.getDrawable(R.drawable.push_provisioning_ic_success_bubble))
            playSuccessAnimation()
        }
    }

    /**
     * The bubble is made VISIBLE only in the completion callback of the success animation.
     */
    private fun playSuccessAnimation() {
        BubbleAnimator.reset(linkBubbleImage)
        BubbleAnimator.animateSuccess(linkBubbleImage) {
            linkBubbleImage.visibility = View.VISIBLE
        }
    }

    /**
     * Shows a yes/no dialog with an inflated custom title. Inflating with a null root means the
     * title layout's root layout params are ignored. Both buttons dismiss the dialog before
     * reporting the choice to the view model.
     */
    private fun showConfirmationDialog(info: ConfirmationDialogInfo) {
        val context = context
        if (context != null && activity != null) {
            val titleView = layoutInflater.inflate(R.layout.title_tile, null)
            titleView.findViewById<TextView>(R.id.alertDialogTitleText)!!.text = info.title
            val dialog = androidx.appcompat.app.AlertDialog.Builder(context)
                .setCustomTitle(titleView)
                .setMessage(info.message)
                .setNegativeButton(getString(R.string.push_provisioning_dialog_button_no)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    viewModel.onConfirmationDeclined()
                }
                .setPositiveButton(getString(R.string.push_provisioning_dialog_button_yes)) { dialogInterface, _ ->
                    dialogInterface.dismiss()
                    viewModel.onConfirmationAccepted()
                }
                .create()
            dialog.setOnShowListener {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.vdca_mep_default_hyperlink_color))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(ContextCompat.getColor(context, R.color.vdca_mep_default_hyperlink_color))
            }
            dialog.setOnDismissListener { }
            dialog.show()
        }
    }

    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so the first
     * read of picassoLazy must happen while it is attached.
     */
    private fun getPicassoInstance(): Picasso = ImageLoader.getPicasso(requireContext())

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops Picasso from delivering into a view that is being torn down;
        // reading picassoLazy.value also creates the instance if no load was ever made.
        picassoLazy.value.cancelRequest(cardArtImage)
    }

    /**
     * Forwards adapter clicks to the fragment's view model, reading fragment.viewModel at click
     * time rather than at construction.
     */
    private class WalletClickListener(
        private val fragment: LinkCardOptionsFragment
    ) : SupportedWalletAdapter.OnWalletClickListener {
        override fun onWalletClicked(wallet: VPSupportedWallet) {
            fragment.viewModel.onWalletClicked(wallet)
        }
    }

    companion object {
        internal val TAG: String = ""
    }

}
