/*
 * Hosts the add-to-wallet screen for one card. It reads a provisioning configuration and a
 * provision type from its arguments, starts push or mini-app provisioning on a fragment-scoped
 * PushProvisionViewModel, and renders the card art, title and one wallet button from that model's
 * LiveData. A second, activity-scoped PushProvisionViewModel2 handles the wallet side: button
 * enablement, the consent dialog, progress, and the start, continue and dismiss calls. create in
 * the companion fills the Bundle that onViewCreated reads back, so both must agree on the keys.
 * Views are bound in onCreateView before onViewCreated observes, and observation is skipped when
 * no configuration arrived.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.ImageFormat
import android.os.Bundle
import android.os.Parcelable
import android.os.Process
import android.os.SystemClock
import android.text.TextUtils
import android.transition.TransitionInflater
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ExpandableListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.SwitchCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.squareup.picasso.Picasso
import com.pelvinex.android.vdca.app.decoder.CharCursor
import com.pelvinex.android.vdca.app.decoder.DecodeState
import com.pelvinex.android.vdca.app.imageloader.ImageLoader
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.strings4.DrawableLoader
import com.pelvinex.android.vdca.app.strings4.SpringIconAnimator
import com.pelvinex.android.vdca.app.sy.AddToWalletViewState
import com.pelvinex.android.vdca.app.sy.ConsentDialogViewState
import com.pelvinex.app.vbaagent.R
import com.pelvinex.android.vdca.app.startup.AppBootstrap
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.WalletType
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.pushprovisioning.ProvisioningViewModelFactory
import com.pelvinex.pushprovisioning.model.PushProvisionBaseConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionMiniAppConfiguration
import java.lang.reflect.Method
import kotlin.math.sign

/**
 * Expects arguments like those create builds; with neither configuration present it logs a message
 * and never subscribes to the view models.
 */
public class AddToWalletPayFragment : Fragment() {

    /**
     * Set from the mini-app configuration's guid or the link configuration's panGuid; when both
     * are present the link value stays because it is assigned second. bindCardInfo passes it to
     * DrawableLoader to pick the fallback card art.
     */
    private var cardId: String? = null

    /**
     * Obtained with the activity as owner, so every fragment of this activity that requests
     * PushProvisionViewModel2 the same way receives this instance, and it outlives this fragment's
     * view.
     */
    private lateinit var walletViewModel: PushProvisionViewModel2

    /**
     * Obtained with this fragment as owner; onDestroy clears two of its LiveData values because
     * the model can be handed back to a recreated fragment.
     */
    private lateinit var linkViewModel: PushProvisionViewModel

    private lateinit var cardView: CardView

    /**
     * Visible only when the current view state reports Google Pay; its enabled flag is driven by
     * googlePayEnabled, by its own click and by dialog dismissal.
     */
    private lateinit var googlePayButton: RelativeLayout

    /**
     * Visible whenever the view state is not Google Pay; disabled while the wallet model's flag
     * queue last reported true.
     */
    private lateinit var samsungPayButton: RelativeLayout

    /**
     * Gets its drawable from updateLinkIcon and is animated by setupImageAnimation.
     */
    private lateinit var linkIcon: ImageView

    private lateinit var titleText: TextView

    /**
     * Visible only while the flag-queue LiveData last reported true.
     */
    private lateinit var progressBar: ProgressBar

    /**
     * Root layout whose constraints are cloned and rewritten for Samsung Pay in onViewCreated.
     */
    private lateinit var outerLayout: ConstraintLayout

    private lateinit var callToAction: TextView

    private lateinit var cardArt: ImageView

    /**
     * For Samsung Pay its bottom edge is connected to the top of samsungPayButton.
     */
    private lateinit var cardViewGroup: ConstraintLayout

    /**
     * bindCardInfo hides it on every state update.
     */
    private lateinit var googlePayLayout: LinearLayout

    /**
     * Its checked state is read only when the Google Pay button is clicked and is passed to
     * onAddToWalletWithSaveCard.
     */
    private lateinit var saveCardSwitch: SwitchCompat

    /**
     * Resolved on first access through ImageLoader.getPicasso; if the fragment has no context at
     * that moment the lazy keeps null permanently, and card art from a URL is then never loaded.
     */
    private val picassoLazy: Lazy<Picasso?> =
        lazy { getContext()?.let(ImageLoader::getPicasso) }

    /**
     * Reading this property forces the lazy; its only read is in bindCardInfo, which runs after
     * the view exists.
     */
    private val picasso: Picasso?
        get() = picassoLazy.value

    /**
     * Subscribes the views to the view model state.
     */
    private fun observeViewModels() {
        // Each emission rebinds the whole card area, including re-registering both button click
        // listeners.
        linkViewModel.uiState.observe(
            viewLifecycleOwner,
            Observer { bindCardInfo(it) }
        )

        // Writes each emitted flag straight to the button, which can re-enable it after
        // onRequestClicked disabled it.
        walletViewModel.googlePayEnabled.observe(
            viewLifecycleOwner,
            Observer { googlePayButton.isEnabled = it }
        )

        // Null values are filtered out in onStatusChanged; onDestroy writes null here so a later
        // observer does not receive the last dialog state again.
        linkViewModel.consentDialogEvent.observe(
            viewLifecycleOwner,
            Observer { onStatusChanged(it) }
        )

        // Unlike the link model's dialog event, this value is passed on without a null check.
        walletViewModel.provisioningDialog.observe(
            viewLifecycleOwner,
            Observer { onProvisionResult(it) }
        )

        linkViewModel.screenTitleEvent.observe(
            viewLifecycleOwner,
            Observer { setTitle(it) }
        )

        // Each non-null mode starts wallet provisioning against the host activity; the null
        // written by onDestroy is ignored.
        linkViewModel.selectedProvisionMode.observe(
            viewLifecycleOwner,
            Observer { launchProvisioning(it) }
        )

        // The registered lambda captures this fragment and replays the link icon animation
        // whenever StatusMessageManager invokes it.
        StatusMessageManager.setCallback {
            setupImageAnimation()
        }

        // Keeps the progress bar, the Samsung Pay button and the finished signal in step: true
        // shows progress, disables the button and posts false; false reverses all three and posts
        // true.
        walletViewModel.getFlagQueue().observe(viewLifecycleOwner, Observer {
            if (it) {
                progressBar.visibility = View.VISIBLE
                samsungPayButton.isEnabled = false
                // postValue delivers on the main thread later, so observers of the finished signal
                // see the change after this callback returns.
                walletViewModel.getFinishedSignal().postValue(false)
            } else {
                progressBar.visibility = View.GONE
                samsungPayButton.isEnabled = true
                walletViewModel.getFinishedSignal().postValue(true)
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.push_provisioning_fragment_add_to_wallet_pay, container, false)
        // Each !! turns a layout lacking the id into an immediate NullPointerException here
        // instead of a failure later in an observer.
        outerLayout = view.findViewById<ConstraintLayout>(R.id.outerLayout)!!
        cardViewGroup = view.findViewById<ConstraintLayout>(R.id.activity_add_to_wallet_pay_card_view_group)!!
        googlePayButton = view.findViewById<RelativeLayout>(R.id.activity_add_to_google_pay_button)!!
        samsungPayButton = view.findViewById<RelativeLayout>(R.id.activity_add_to_samsung_pay_button)!!
        linkIcon = view.findViewById<ImageView>(R.id.activity_add_to_wallet_pay_link_icon)!!
        cardArt = view.findViewById<ImageView>(R.id.activity_add_to_wallet_pay_card_art)!!
        callToAction = view.findViewById<TextView>(R.id.add_to_wallet_pay_call_to_action)!!
        cardView = view.findViewById<CardView>(R.id.activity_add_to_wallet_pay_card_view)!!
        titleText = view.findViewById<TextView>(R.id.activity_add_to_wallet_pay_title)!!
        progressBar = view.findViewById<ProgressBar>(R.id.activity_add_to_wallet_pay_progress)!!
        saveCardSwitch = view.findViewById<SwitchCompat>(R.id.sw_google_pay_save_card_info)!!
        googlePayLayout = view.findViewById<LinearLayout>(R.id.activity_add_to_google_pay_layout)!!
        return view
    }

    /**
     * The pivot is reset before scaling; the bounce is started from the lambda passed to
     * animateScaleIn, so it begins only when that animator invokes it.
     */
    private fun setupImageAnimation() {
        SpringIconAnimator.resetPivot(linkIcon)
        SpringIconAnimator.animateScaleIn(linkIcon) {
            SpringIconAnimator.animateBounceIn(linkIcon) {
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity).supportActionBar?.setHomeActionContentDescription(
            context?.getString(R.string.push_provisioning_navigate_up)
        )
        // Enter and return both use the shared_card_art transition with the same ease-in-out-sine
        // interpolator, so the card art moves the same way in both directions.
        sharedElementEnterTransition = TransitionInflater
            .from(requireContext())
            .inflateTransition(R.transition.shared_card_art)
            .setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.ease_in_out_sine_interpolator))
        sharedElementReturnTransition = TransitionInflater
            .from(requireContext())
            .inflateTransition(R.transition.shared_card_art)
            .setInterpolator(AnimationUtils.loadInterpolator(context, R.anim.ease_in_out_sine_interpolator))

        // The bundle key comes from decodeString; if that yields an empty string the key from
        // string resources is used, matching the fallback in create. A value of another type under
        // this key makes the cast throw ClassCastException.
        val linkOnlyConfig = arguments?.let {
            val key = arrayOfNulls<Any?>(1)
            decodeString(
                -7 - (ViewConfiguration.getJumpTapTimeout() shr 16),
                (-76 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                -383537262 + KeyEvent.getModifierMetaStateMask().toByte(),
                (-19 - Color.alpha(0)).toShort(),
                1501290155 + (ViewConfiguration.getMaximumFlingVelocity() shr 16),
                key
            )
            it.getParcelable<Parcelable>((key[0] as String).intern().ifEmpty { getString(R.string.add_to_wallet_configuration_key) }) as PushProvisionConfiguration?
        }
        // This lookup has no resource fallback, mirroring create, which stores the mini-app
        // configuration without one either.
        val miniAppConfig = arguments?.let {
            val key = arrayOfNulls<Any?>(1)
            decodeString(
                -6 - SystemClock.elapsedRealtimeNanos().sign,
                ((ViewConfiguration.getKeyRepeatDelay() shr 16) + 111).toByte(),
                Color.blue(0) - 383537263,
                (TextUtils.lastIndexOf("", '0', 0) - 31).toShort(),
                1501290174 - TextUtils.indexOf("", "", 0, 0),
                key
            )
            it.getParcelable<Parcelable>((key[0] as String).intern()) as PushProvisionMiniAppConfiguration?
        }
        // Read as the enum name string that create stores via type.name.
        val provisionType = arguments?.let {
            val key = arrayOfNulls<Any?>(1)
            decodeString(
                TextUtils.getOffsetAfter("", 0) - 7,
                (126 - ExpandableListView.getPackedPositionChild(0L)).toByte(),
                -383537246 - KeyEvent.getModifierMetaStateMask().toByte(),
                (ViewConfiguration.getGlobalActionKeyTimeout().sign - 47).toShort(),
                1501290202 - TypedValue.complexToFloat(0)
                    .let { value -> if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1 },
                key
            )
            it.getString((key[0] as String).intern().ifEmpty { getString(R.string.add_to_wallet_provision_type_key) })
        }

        // Both models are assigned only when the fragment has an activity; without one, the later
        // lateinit reads throw UninitializedPropertyAccessException. The factory is told whether a
        // mini-app configuration is present.
        activity?.let {
            linkViewModel = ViewModelProviders
                .of(this, ProvisioningViewModelFactory(it.application, miniAppConfig != null))
                .get(PushProvisionViewModel::class.java)

            walletViewModel = ViewModelProviders
                .of(it, ProvisioningViewModelFactory(it.application, miniAppConfig != null))
                .get(PushProvisionViewModel2::class.java)
        }

        // ProvisionType.valueOf throws IllegalArgumentException for a string that is not a
        // constant name; create stores type.name, so its arguments parse. Without a provision type
        // the configuration only sets cardId and nothing starts.
        if (miniAppConfig != null) {
            cardId = miniAppConfig.guid
            if (provisionType != null) {
                val type = ProvisionType.valueOf(provisionType)
                linkViewModel.startMiniAppProvisioning(miniAppConfig, type)
                updateLinkIcon(type)
            }
        }

        // Runs after the mini-app branch, so if both configurations are present both provisioning
        // calls happen and this branch's cardId remains.
        if (linkOnlyConfig != null) {
            cardId = linkOnlyConfig.paymentInstrument.panGuid
            if (provisionType != null) {
                val type = ProvisionType.valueOf(provisionType)
                // The layout is cloned, adjusted and applied back; for any type other than Samsung
                // Pay the unchanged clone is applied.
                ConstraintSet().apply {
                    clone(outerLayout)
                    if (type == ProvisionType.SamsungPayPushProvision) {
                        connect(
                            cardViewGroup.id,
                            ConstraintSet.BOTTOM,
                            samsungPayButton.id,
                            ConstraintSet.TOP,
                            0
                        )
                    }
                    applyTo(outerLayout)
                }
                linkViewModel.startPushProvisioning(linkOnlyConfig, type)
                updateLinkIcon(type)
            }
        }

        // With neither configuration the method logs the decoded message and returns before
        // observing or animating, leaving the inflated views without data or click listeners.
        if (miniAppConfig == null && linkOnlyConfig == null) {
            val message = arrayOfNulls<Any?>(1)
            decodeString(
                TypedValue.complexToFloat(0)
                    .let { value -> if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1 } - 7,
                ((ViewConfiguration.getLongPressTimeout() shr 16) + 111).toByte(),
                ImageFormat.getBitsPerPixel(0) - 383537264,
                ((ViewConfiguration.getMaximumFlingVelocity() shr 16) + 86).toShort(),
                1501290212 - TextUtils.lastIndexOf("", '0'),
                message
            )
            HttpLogger.log((message[0] as String).intern())
            return
        }

        // Observation reads both lateinit view models, so it must follow their assignment above.
        observeViewModels()
        startEntryAnimation()
    }

    /**
     * Google Pay and Samsung Pay use the same bubble drawable; any other type keeps the existing
     * icon and only logs a decoded message.
     */
    private fun updateLinkIcon(type: ProvisionType) {
        when (type) {
            ProvisionType.GooglePayPushProvision -> {
                linkIcon.setImageDrawable(context?.let {
                    AppCompatResources.getDrawable(it, R.drawable.push_provisioning_ic_link_bubble)
                })
            }
            ProvisionType.SamsungPayPushProvision -> {
                linkIcon.setImageDrawable(context?.let {
                    AppCompatResources.getDrawable(it, R.drawable.push_provisioning_ic_link_bubble)
                })
            }
            else -> {
                val message = arrayOfNulls<Any?>(1)
                decodeString(
                    TextUtils.lastIndexOf("", '0') - 6,
                    (79 - MotionEvent.axisFromString("")).toByte(),
                    SystemClock.elapsedRealtimeNanos().sign - 383537290,
                    (-23 - Color.green(0)).toShort(),
                    1501290236 - ViewConfiguration.getScrollFriction()
                        .let { value -> if (value > 0.0f) 1 else if (value == 0.0f) 0 else -1 },
                    message
                )
                HttpLogger.log((message[0] as String).intern())
            }
        }
    }

    /**
     * The local fallback drawable for cardId is resolved first because Picasso uses it as both
     * placeholder and error image.
     */
    private fun bindCardInfo(status: AddToWalletViewState) {
        val drawable = DrawableLoader.loadDrawableOrDefault(
            cardArt.getContext(),
            cardId,
            R.drawable.img_default_card_art
        )

        // With a non-empty URL the image loads asynchronously through Picasso; if picasso is null,
        // this branch sets nothing on cardArt.
        if (!status.cardArtUrl.isNullOrEmpty()) {
            picasso?.load(status.cardArtUrl)
                ?.placeholder(drawable)
                ?.error(drawable)
                ?.into(cardArt)
        } else {
            cardArt.setImageDrawable(drawable)
        }

        callToAction.text = status.callToActionText
        callToAction.contentDescription = status.callToActionText
        cardView.contentDescription = status.accessibilityContent
        // Both visibilities come from the same flag, so exactly one wallet button is visible after
        // each update.
        googlePayButton.visibility = if (status.isGooglePay) View.VISIBLE else View.GONE
        samsungPayButton.visibility = if (status.isGooglePay) View.GONE else View.VISIBLE
        googlePayLayout.visibility = View.GONE
        // Listeners are replaced on every state emission; since they are registered here, neither
        // button reacts before the first state arrives.
        googlePayButton.setOnClickListener { onRequestClicked(it)  }
        samsungPayButton.setOnClickListener { onViewClicked(it)  }
    }

    /**
     * The button is disabled first so repeated taps do not issue several requests; it is
     * re-enabled when a consent dialog is dismissed or when googlePayEnabled emits true.
     */
    private fun onRequestClicked(view: View?) {
        googlePayButton.setEnabled(false)
        linkViewModel.onAddToWalletWithSaveCard(saveCardSwitch.isChecked)
    }

    /**
     * The Samsung Pay path passes no save-card choice.
     */
    private fun onViewClicked(view: View?) {
        linkViewModel.onAddToWalletClicked()
    }

    /**
     * One Animation object is shared by all four views, so they slide in together with identical
     * timing.
     */
    private fun startEntryAnimation() {
        val animation = AnimationUtils.loadAnimation(context,
            R.anim.vdca_provisioning_slide_in_right)
        animation.setInterpolator(context, R.anim.ease_in_out_sine_interpolator)
        titleText.startAnimation(animation)
        callToAction.startAnimation(animation)
        googlePayButton.startAnimation(animation)
        samsungPayButton.startAnimation(animation)
    }

    private fun onStatusChanged(it: ConsentDialogViewState?) {
        if (it != null) {
            showConsentDialog(it)
        }
    }

    private fun onProvisionResult(it: ConsentDialogViewState) {
        showConsentDialog(it)
    }

    private fun setTitle(it: String) {
        titleText.text = it
        titleText.contentDescription = it
    }

    /**
     * Provisioning needs the host activity; when the fragment is detached or the mode is null
     * nothing starts.
     */
    private fun launchProvisioning(provisionType: ProvisionType?) {
        activity?.let {
            if (provisionType != null) {
                walletViewModel.startPushProvisioning(it, provisionType)
            }
        }
    }

    /**
     * Dismissing first triggers onDialogDismissed, re-enabling the Google Pay button, before the
     * wallet model is told to stop.
     */
    private fun onConsentNegative(dialog: DialogInterface, whichButton: Int) {
        dialog.dismiss()
        walletViewModel.dismissProvisioning()
    }

    /**
     * The dialog closes before the wallet model continues, so any further dialog it emits is shown
     * on its own.
     */
    private fun onConsentPositive(dialog: DialogInterface, whichButton: Int) {
        dialog.dismiss()
        walletViewModel.continueProvisioning()
    }

    /**
     * Requires both a context and an activity; otherwise the state is dropped without a dialog.
     * linkViewModel.onContinueClicked runs right after show, not when a button is pressed.
     */
    private fun showConsentDialog(viewState: ConsentDialogViewState) {
        val context = context
        if (context != null) {
            if (activity != null) {
                val inflater = layoutInflater
                // Inflated with a null parent because the dialog supplies its own title container.
                val customView = inflater.inflate(R.layout.title_tile, null)
                customView.findViewById<TextView>(R.id.alertDialogTitleText)!!.text =
                    viewState.title
                val builder = AlertDialog.Builder(context)
                    .setCustomTitle(customView)
                    .setMessage(viewState.description)
                    .setNegativeButton(getString(R.string.push_provisioning_dialog_button_no)) { dialog, whichButton -> onConsentNegative(dialog, whichButton) }
                    .setPositiveButton(getString(R.string.push_provisioning_dialog_button_yes)) { dialog, whichButton -> onConsentPositive(dialog, whichButton) }
                val dialog = builder.create()
                // Colours are applied in the show listener because the dialog creates its buttons
                // only when it is shown, so getButton could return null earlier.
                dialog.setOnShowListener { onDialogShown(dialog, context) }
                // Every dismissal, whichever way it happens, re-enables the Google Pay button.
                dialog.setOnDismissListener { dialog -> onDialogDismissed(dialog) }
                dialog.show()
                linkViewModel.onContinueClicked()
            }
        }
    }

    /**
     * Both buttons get the same hyperlink colour from resources.
     */
    private fun onDialogShown(dialog: AlertDialog, context: Context) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(ContextCompat.getColor(context, R.color.vdca_mep_default_hyperlink_color))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            .setTextColor(ContextCompat.getColor(context, R.color.vdca_mep_default_hyperlink_color))
    }

    private fun onDialogDismissed(dialog: DialogInterface) {
        googlePayButton.isEnabled = true
    }

    /**
     * Clearing these values keeps a recreated fragment that receives the same model from
     * relaunching provisioning or reopening the consent dialog on its first observe.
     */
    override fun onDestroy() {
        super.onDestroy()
        linkViewModel.selectedProvisionMode.value = null
        linkViewModel.consentDialogEvent.value = null
    }

    /**
     * Holds the argument builder, the string helpers and the private tables they read, which start
     * empty or null.
     */
    companion object {
        /**
         * XOR mask applied in decodeString to table entries and to the index and length keys.
         */
        private const val DECODE_KEY = -0x36907D1250AE207DL

        /**
         * Read by decodeMethodName as successive byte steps.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()
        /**
         * Main source table of decodeString; when it is empty decodeString returns an empty string
         * at once.
         */
        private var stringBytes: ByteArray? = byteArrayOf()
        /**
         * Read by decodeString for the length when stringBytes is null, and as the character
         * source when it is null.
         */
        private var stringShorts: ShortArray? = null
        /**
         * Combined with the index argument in decodeString to locate table entries.
         */
        private var indexKey: Int = 165019350
        /**
         * Passed with the length seed to the reflective length method and XOR-ed with DECODE_KEY
         * to adjust table-derived lengths.
         */
        private var lengthKey: Int = -1353588859
        /**
         * Passed to the reflective method that yields the first character.
         */
        private var charKey: Int = -1181905065

        /**
         * Byte steps for decodeKeyName; its size also sets one method name's length inside
         * decodeKey.
         */
        private var keyNameBytes: ByteArray? = byteArrayOf()
        /**
         * Character table that decodeKey converts and then slices with keyParts.
         */
        private var keyChars: CharArray? = charArrayOf()

        /**
         * The configuration is stored under a key chosen by its subtype and the provision type
         * under its enum name, with the same fallbacks onViewCreated uses. An unsupported subtype
         * is only logged, so the resulting fragment finds no configuration and skips observing.
         */
        fun create(
            cfg: PushProvisionBaseConfiguration,
            type: ProvisionType,
            walletType: WalletType? = null
        ): AddToWalletPayFragment {
            val frag = AddToWalletPayFragment()
            val args = Bundle()
            if (cfg is PushProvisionConfiguration) {
                val decoded = arrayOfNulls<Any?>(1)
                decodeKey("", intArrayOf(), false, decoded)
                args.putParcelable((decoded[0] as String).intern()
                    .ifEmpty { AppBootstrap.getAppContext().getString(R.string.add_to_wallet_configuration_key) }, cfg as Parcelable)
            } else if (cfg is PushProvisionMiniAppConfiguration) {
                val decoded = arrayOfNulls<Any?>(1)
                decodeKey("", intArrayOf(), true, decoded)
                args.putParcelable((decoded[0] as String).intern(), cfg as Parcelable)
            } else {
                val decoded = arrayOfNulls<Any?>(1)
                decodeKey("", intArrayOf(), true, decoded)
                HttpLogger.log((decoded[0] as String).intern())
            }

            val decodedType = arrayOfNulls<Any?>(1)
            decodeKey("", intArrayOf(), false, decodedType)
            args.putString((decodedType[0] as String).intern()
                .ifEmpty { AppBootstrap.getAppContext().getString(R.string.add_to_wallet_provision_type_key) }, type.name)
            frag.arguments = args
            return frag
        }

        /**
         * Builds an obfuscated string from the encoded tables and writes it to [out].
         */
        private fun decodeString(lengthSeed: Int, mask: Byte, charSeed: Int, delta: Short, index: Int, out: Array<Any?>) {
            // An empty stringBytes short-circuits to an empty result, which is the case the
            // callers' ifEmpty fallbacks cover.
            if (stringBytes?.isEmpty() == true) { out[0] = ""; return }
            // DecodeState carries position, current, previous and count across the reflective
            // first-character call and the loop below.
            val state = DecodeState()
            val builder = StringBuilder()
            var length: Int
            try {
                // Each reflective target is looked up once and kept in ReflectionCache.methodCache
                // under a fixed integer key; later calls reuse the cached Method.
                var method = ReflectionCache.methodCache.get(846770629)
                if (method == null) {
                    val decoderClass = ReflectionCache.loadClass(
                        935 - (ViewConfiguration.getFadingEdgeLength() shr 16),
                        (ViewConfiguration.getTapTimeout() shr 16) + 35,
                        (Color.rgb(0, 0, 0) + 16777216).toChar()
                    ) as Class<*>
                    val name = arrayOfNulls<Any?>(1)
                    decodeMethodName(0, 1, 0, name)
                    method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                    ReflectionCache.methodCache.put(846770629, method)
                }
                // The result is either used directly as the length or, when it is -1, replaced by
                // a length read from the tables below.
                length = (method as Method).invoke(null, lengthSeed, lengthKey) as Int
            } catch (e: Throwable) {
                // Method.invoke wraps failures in InvocationTargetException; rethrowing the cause
                // hands the original exception to the caller.
                throw e.cause ?: e
            }

            val decrypted = length == -1
            if (decrypted) {
                var table = stringBytes
                if (table != null) {
                    val copy = ByteArray(table.size)
                    // Every byte of stringBytes is passed through a single-argument reflective
                    // method into a same-sized copy.
                    for (position in table.indices) {
                        try {
                            var method = ReflectionCache.methodCache.get(-1246920362)
                            if (method == null) {
                                val classId = (ViewConfiguration.getLongPressTimeout() shr 16) + 935
                                val classSize = 34 - ImageFormat.getBitsPerPixel(0)
                                val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                                val decoderClass = ReflectionCache.loadClass(
                                    classId,
                                    classSize,
                                    (1 - elapsedRealtimeNanos.sign).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any?>(1)
                                decodeMethodName(0, 0, 0, name)
                                method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(-1246920362, method)
                            }
                            copy[position] = (method as Method).invoke(null, table[position].toInt()) as Byte
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    table = copy
                }
                if (table != null) {
                    val source = stringBytes
                    val keyIndex: Int
                    try {
                        var method = ReflectionCache.methodCache.get(846770629)
                        if (method == null) {
                            val decoderClass = ReflectionCache.loadClass(
                                935 - ((Process.getThreadPriority(0) + 20) shr 6),
                                TextUtils.getTrimmedLength("") + 35,
                                Color.alpha(0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeMethodName(0, 1, 0, name)
                            method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(846770629, method)
                        }
                        // The entry index comes from the same two-int method cached under
                        // 846770629, this time called with index and indexKey.
                        keyIndex = (method as Method).invoke(null, index, indexKey) as Int
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                    // The entry at keyIndex is XOR-ed with DECODE_KEY and cut to a byte, then the
                    // XOR-ed lengthKey is added and the sum cut to a byte again, so the length
                    // lies in -128..127.
                    length = ((source!![keyIndex].toLong() xor DECODE_KEY).toInt().toByte() +
                        (lengthKey.toLong() xor DECODE_KEY).toInt()).toByte().toInt()
                } else {
                    // Without a byte table the same computation runs on stringShorts at index plus
                    // the decoded indexKey, cut to a short.
                    length = ((stringShorts!![index + (indexKey.toLong() xor DECODE_KEY).toInt()].toLong() xor DECODE_KEY)
                        .toInt().toShort() + (lengthKey.toLong() xor DECODE_KEY).toInt()).toShort().toInt()
                }
            }

            // A length of zero or less skips building, leaving an empty string in out.
            if (length > 0) {
                // The start position is derived from index, length and the decoded indexKey, one
                // higher when the length came from a table; the loop then walks downward from it.
                state.position = index + length - 2 + (indexKey.toLong() xor DECODE_KEY).toInt() + (if (decrypted) 1 else 0)
                val target: Any?
                try {
                    var method = ReflectionCache.methodCache.get(-219123484)
                    if (method == null) {
                        method = (ReflectionCache.loadClass(
                            View.MeasureSpec.getMode(0) + 277,
                            TextUtils.getOffsetAfter("", 0) + 35,
                            TextUtils.getCapsMode("", 0, 0).toChar()
                        ) as Class<*>).getMethod(
                            "",
                            Any::class.java,
                            Int::class.javaPrimitiveType,
                            Int::class.javaPrimitiveType,
                            Any::class.java
                        )
                        ReflectionCache.methodCache.put(-219123484, method)
                    }
                    // The returned object is treated as the StringBuilder and receives
                    // state.current as the first character, which then becomes previous for the
                    // loop.
                    target = (method as Method).invoke(null, state, charSeed, charKey, builder)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
                (target as StringBuilder).append(state.current)
                state.previous = state.current

                var table = stringBytes
                if (table != null) {
                    val copy = ByteArray(table.size)
                    for (position in table.indices) {
                        copy[position] = (table[position].toLong() xor DECODE_KEY).toInt().toByte()
                    }
                    table = copy
                }
                // fromBytes only records whether stringBytes exists; the loop reads the chosen
                // source directly and XORs each entry with DECODE_KEY itself.
                val fromBytes = table != null

                // Each further character is derived from the previous one.
                state.count = 1
                // count starts at 1 because the first character is already in the builder, so
                // length characters are produced in total.
                while (state.count < length) {
                    if (!fromBytes) {
                        val value = (stringShorts!![state.position--].toLong() xor DECODE_KEY).toInt().toShort()
                        // Each character is the previous code plus (entry + delta) cut to the
                        // source's width and XOR-ed with mask; for example previous 100, cut sum 5
                        // and mask 3 give 100 + (5 xor 3) = 106.
                        state.current = (state.previous.code + ((value + delta).toShort().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (stringBytes!![state.position--].toLong() xor DECODE_KEY).toInt().toByte()
                        state.current = (state.previous.code + ((value + delta).toByte().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(state.current)
                    state.previous = state.current
                    state.count++
                }
            }
            out[0] = builder.toString()
        }

        /**
         * Builds the name of a reflectively invoked decoder method.
         */
        private fun decodeMethodName(offsetSeed: Byte, valueSeed: Int, lengthSeed: Short, out: Array<Any?>) {
            // The first byte is valueSeed * 54 + 68 and each further byte adds the next table
            // entry to the running value, starting at position 4 - offsetSeed * 3.
            var value = valueSeed * 54 + 68
            // The name has lengthSeed * 3 + 1 bytes; every caller here passes lengthSeed 0, so the
            // loop writes one byte and returns without reading the table.
            val last = lengthSeed * 3
            val table = methodNameBytes
            var position = 4 - offsetSeed * 3
            val bytes = ByteArray(last + 1)
            var count = 0
            // A null table shifts the start value by last and the position by one; any byte beyond
            // the first then fails on table!!.
            if (table == null) {
                value = last + value
                position++
            }
            while (true) {
                bytes[count] = value.toByte()
                // The check runs after each write, so indices 0..last are all filled before the
                // method returns.
                if (count == last) {
                    // ISO-8859-1 maps each byte to the character with the same unsigned code.
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                count++
                value += table!![position]
                position++
            }
        }

        /**
         * Builds an obfuscated bundle key from the encoded character table.
         */
        private fun decodeKey(encoded: String?, keyParts: IntArray, reverse: Boolean, out: Array<Any?>) {
            // An empty encoded string returns an empty result immediately; null continues without
            // flags.
            if (encoded == "") { out[0] = ""; return }
            val flags = encoded?.toByteArray(charset(""))
            val cursor = CharCursor()
            // keyParts must hold at least four entries, read as start, length, shift and rotation.
            val start = keyParts[0]
            val length = keyParts[1]
            val shift = keyParts[2]
            val rotation = keyParts[3]
            var table = keyChars
            // Each table character is converted through a single-argument reflective method into a
            // same-sized copy before slicing.
            if (table != null) {
                val copy = CharArray(table.size)
                for (position in table.indices) {
                    try {
                        var method = ReflectionCache.methodCache.get(-1806255874)
                        if (method == null) {
                            val decoderClass = ReflectionCache.loadClass(
                                (ViewConfiguration.getWindowTouchSlop() shr 8) + 1820,
                                35 - (ViewConfiguration.getKeyRepeatDelay() shr 16),
                                View.MeasureSpec.makeMeasureSpec(0, 0).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeKeyName(1, 0, 0, name)
                            method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType)
                            ReflectionCache.methodCache.put(-1806255874, method)
                        }
                        copy[position] = (method as Method).invoke(null, table[position].code) as Char
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                table = copy
            }
            var chars = CharArray(length)
            // Copies length characters from start; the range must lie inside the table or
            // arraycopy throws.
            System.arraycopy(table, start, chars, 0, length)

            // With flags, each character is replaced by one of two reflective two-argument
            // methods, chosen by whether its flag byte is 1, and given the previously produced
            // character, which starts as U+0000.
            if (flags != null) {
                val decoded = CharArray(length)
                cursor.index = 0
                var previous = '\u0000'
                // cursor.index is advanced only by the reflective call at the end of each pass,
                // which receives the cursor twice; the loop relies on it to end.
                while (cursor.index < length) {
                    if (flags[cursor.index].toInt() == 1) {
                        val target = cursor.index
                        val current = chars[cursor.index]
                        try {
                            var method = ReflectionCache.methodCache.get(189005489)
                            if (method == null) {
                                val decoderClass = ReflectionCache.loadClass(
                                    KeyEvent.getDeadChar(0, 0) + 1386,
                                    ExpandableListView.getPackedPositionChild(0L) + 43,
                                    (28911 - View.combineMeasuredStates(0, 0)).toChar()
                                ) as Class<*>
                                // This method's name length comes from keyNameBytes' size, so
                                // changing that table changes which name is built.
                                val nameLength = keyNameBytes!!.size.toByte()
                                val nameOffset = (nameLength - 4).toByte()
                                val name = arrayOfNulls<Any?>(1)
                                decodeKeyName(nameLength.toInt(), nameOffset, nameOffset.toInt(), name)
                                method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(189005489, method)
                            }
                            decoded[target] = (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    } else {
                        val target = cursor.index
                        val current = chars[cursor.index]
                        try {
                            var method = ReflectionCache.methodCache.get(1076509170)
                            if (method == null) {
                                val classId = (KeyEvent.getMaxKeyCode() shr 16) + 1386
                                val packedPositionForChild = ExpandableListView.getPackedPositionForChild(0, 0)
                                val decoderClass = ReflectionCache.loadClass(
                                    classId,
                                    packedPositionForChild.sign + 43,
                                    ((ViewConfiguration.getWindowTouchSlop() shr 8) + 28911).toChar()
                                ) as Class<*>
                                val name = arrayOfNulls<Any?>(1)
                                decodeKeyName(3, 0, 0, name)
                                method = decoderClass.getMethod(name[0] as String, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
                                ReflectionCache.methodCache.put(1076509170, method)
                            }
                            decoded[target] = (method as Method).invoke(null, current.code, previous.code) as Char
                        } catch (e: Throwable) {
                            throw e.cause ?: e
                        }
                    }
                    // The just-produced character feeds the next call, chaining the transform
                    // along the key.
                    previous = decoded[cursor.index]
                    try {
                        var method = ReflectionCache.methodCache.get(1378882838)
                        if (method == null) {
                            val fraction = TypedValue.complexToFraction(0, 0.0f, 0.0f)
                            val classId = (if (fraction > 0.0f) 1 else if (fraction == 0.0f) 0 else -1) + 1317
                            val classSize = 34 - (ViewConfiguration.getScrollDefaultDelay() shr 16)
                            val elapsedCpuTime = Process.getElapsedCpuTime()
                            val decoderClass = ReflectionCache.loadClass(
                                classId,
                                classSize,
                                (elapsedCpuTime.sign - 1).toChar()
                            ) as Class<*>
                            val name = arrayOfNulls<Any?>(1)
                            decodeKeyName(0, 0, 0, name)
                            method = decoderClass.getMethod(name[0] as String, Any::class.java, Any::class.java)
                            ReflectionCache.methodCache.put(1378882838, method)
                        }
                        (method as Method).invoke(null, cursor, cursor)
                    } catch (e: Throwable) {
                        throw e.cause ?: e
                    }
                }
                chars = decoded
            }

            // Rotates the characters left by the given amount.
            if (rotation > 0) {
                val copy = CharArray(length)
                System.arraycopy(chars, 0, copy, 0, length)
                // Example: length 5 and rotation 2 give split 3; copy[0..1] moves to positions
                // 3..4 and copy[2..4] to 0..2, so abcde becomes cdeab.
                val split = length - rotation
                System.arraycopy(copy, 0, chars, split, rotation)
                System.arraycopy(copy, rotation, chars, 0, split)
            }

            // Reversal runs after rotation, so swapping the two steps would change the result.
            if (reverse) {
                val reversed = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    reversed[cursor.index] = chars[length - cursor.index - 1]
                    cursor.index++
                }
                chars = reversed
            }

            // Each character code is lowered by shift after rotation and reversal.
            if (shift > 0) {
                cursor.index = 0
                while (cursor.index < length) {
                    chars[cursor.index] = chars[cursor.index] - shift
                    cursor.index++
                }
            }
            out[0] = String(chars)
        }

        /**
         * Builds the name of a reflectively invoked key decoder method.
         */
        private fun decodeKeyName(valueSeed: Int, lengthSeed: Byte, offsetSeed: Int, out: Array<Any?>) {
            // Produces lengthSeed * 4 + 1 bytes; the first is 73 - valueSeed and each later one
            // adds the next keyNameBytes entry, starting at position 4 - offsetSeed * 3. For
            // example lengthSeed 2 gives nine bytes and reads eight entries.
            val length = lengthSeed * 4 + 1
            var position = 4 - offsetSeed * 3
            val table = keyNameBytes
            var value = 73 - valueSeed
            val bytes = ByteArray(length)
            var count = 0
            // A null table adds length to the start value and moves the position by one; building
            // more than one byte then throws on table!!.
            if (table == null) {
                position++
                value = length + value
            }
            while (true) {
                bytes[count] = value.toByte()
                // Pre-incrementing count returns right after the length-th byte is written, so
                // exactly length bytes are filled.
                if (++count == length) {
                    out[0] = String(bytes, Charsets.ISO_8859_1)
                    return
                }
                val step = table!![position]
                position++
                value += step
            }
        }
    }
}
