/*
 * Hosts the card wallet screens in a single activity: onCreate sets the layout, fits the root view
 * to the system-bar insets, gets two view models and subscribes a handler to each of the card view
 * model's event streams read there. Each handler is a small Function1 wrapped in FunctionObserver.
 * It reacts by showing a status message, swapping the content through replaceFragment, finishing
 * with a result, or toggling back navigation. The progress stream writes isOnBackEnabled, which
 * both onBackPressed and the action bar's home button read. Some bundle and resource keys come
 * from decryptString, and some view-model members are reached only through CardViewModel.dispatch
 * rather than by name.
 */
package com.pelvinex.mobileEnablement.featureModules.cardsFeature.view.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.carddelete.CardViewModel
import com.pelvinex.android.vdca.app.carddelete.SavedStateViewModel
import com.pelvinex.android.vdca.app.carddetails4.AddCardFragment
import com.pelvinex.android.vdca.app.carddetails4.AddCardFragment2
import com.pelvinex.android.vdca.app.carddetails4.CardDetailsFragment
import com.pelvinex.android.vdca.app.carddetails4.CardListFragment
import com.pelvinex.android.vdca.app.carddetails4.ManageCardFragment
import com.pelvinex.android.vdca.app.carddetails4.MepEnrollCompleteFragment
import com.pelvinex.android.vdca.app.carddetails4.PresentationFragment
import com.pelvinex.android.vdca.app.no.Card
import com.pelvinex.android.vdca.app.cards2.PresentationAddCardResponse
import com.pelvinex.android.vdca.app.validation5.NetworkChecker
import com.pelvinex.android.vdca.app.reflect.ReflectionCache
import com.pelvinex.android.vdca.app.op.SdkSettings
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.featureModules.cardsFeature.featureContext
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.mobileEnablement.uiBase.BaseActivity
import com.pelvinex.mobileEnablement.utilities.SingleEventLiveData
import java.lang.reflect.Method

class CardWalletActivity : BaseActivity() {

    /**
     * Built once per instance; the seed is the result of TextUtils.lastIndexOf on an empty text,
     * which is -1, plus 1, giving 0.
     */
    private val TAG: String = decryptString("", TextUtils.lastIndexOf("", '0', 0) + 1).intern()
    /**
     * Assigned in onCreate; reading it earlier, for example from showAddCardScreen, throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var cardsViewModel: CardViewModel
    /**
     * Obtained in onCreate from the same ViewModelProvider as cardsViewModel, so it shares this
     * activity's scope.
     */
    private lateinit var cardsSharedViewModel: SavedStateViewModel
    /**
     * Starts true; BackEnabledHandler overwrites it from the progress event, and onBackPressed
     * ignores back presses while it is false.
     */
    private var isOnBackEnabled = true

    // The activity state is intentionally not saved.
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Builds the same AddCardFragment2 as CardFragmentHandler, reading title, button text,
     * editability and selected card from cardsViewModel at call time.
     */
    fun showAddCardScreen(response: PresentationAddCardResponse) {
        // Static dispatcher on the view model; the numbers select the member that is read.
        replaceFragment(
            AddCardFragment2.newInstance(
                response,
                cardsViewModel.getFullTitle(),
                CardViewModel.dispatch(arrayOf<Any?>(cardsViewModel), -742564471, 742564474, System.identityHashCode(cardsViewModel)) as String,
                cardsViewModel.getBottomButtonText(),
                cardsViewModel.getIsEditableCard(),
                cardsViewModel.getSelectedCard()
            )
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars; the insets
        // listener below then moves the root back inside them.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)

        // Clears one saved entry before the state is restored.
        if (savedInstanceState != null) {
            val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
            // A null Parcelable keeps the key in the bundle but maps it to null, so later reads of
            // that key get null.
            savedInstanceState.putParcelable(decryptString("", -1 - packedPosition.compareTo(0L)).intern(), null)
        }

        setContentView(R.layout.activity_base)

        adjustStatusBarIconsColor(getColor(R.color.mep_white))

        // System-bar insets become margins on cl_root; returning CONSUMED stops the insets from
        // reaching child views.
        ViewCompat.setOnApplyWindowInsetsListener(requireViewById(R.id.cl_root)) { view, windowInsets ->
            val systemBars = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars())
            val layoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = systemBars.top
            // Under gesture navigation the bottom margin is 0, so content runs to the bottom edge;
            // otherwise it clears the navigation bar by its full height.
            layoutParams.bottomMargin = if (isGestureNavigation()) 0 else systemBars.bottom
            layoutParams.leftMargin = systemBars.left
            layoutParams.rightMargin = systemBars.right
            // Assigning layoutParams back is what requests a new layout; changing the object's
            // fields alone would not.
            view.layoutParams = layoutParams
            WindowInsetsCompat.CONSUMED
        }

        // ViewModelProvider(this) keeps both instances across configuration changes, and any
        // caller using this activity as owner gets the same ones.
        cardsSharedViewModel = ViewModelProvider(this)[SavedStateViewModel::class.java]
        cardsViewModel = ViewModelProvider(this)[CardViewModel::class.java]

        // With the activity as lifecycle owner, LiveData delivers to these observers only while it
        // is active and drops them on destroy.
        cardsViewModel.getMessageEvent().observe(this, FunctionObserver(SuccessMessageHandler(this)))
        cardsViewModel.getErrorEvent().observe(this, FunctionObserver(ErrorMessageHandler(this)))
        cardsViewModel.getErrorDialogEvent().observe(this, FunctionObserver(ResultHandler(this)))
        cardsViewModel.getNavigateEvent().observe(this, FunctionObserver(DetailFragmentHandler(this, cardsViewModel)))
        cardsViewModel.getRefreshEvent().observe(this, FunctionObserver(HomeFragmentHandler(this)))
        // The cast is unchecked because of generic erasure; only the raw SingleEventLiveData type
        // is verified, and a different class throws ClassCastException here.
        val cardEvent = CardViewModel.dispatch(arrayOf<Any?>(cardsViewModel), 367693498, -367693497, System.identityHashCode(cardsViewModel)) as SingleEventLiveData<PresentationAddCardResponse>
        cardEvent.observe(this, FunctionObserver(CardFragmentHandler(this, cardsViewModel)))
        cardsViewModel.getBackNavigationEvent().observe(this, FunctionObserver(AddFragmentHandler(this)))
        val detailEvent = CardViewModel.dispatch(arrayOf<Any?>(cardsViewModel), -1846229982, 1846229986, System.identityHashCode(cardsViewModel)) as SingleEventLiveData<Card>
        detailEvent.observe(this, FunctionObserver(CardDetailsHandler(this)))
        cardsViewModel.getDeleteSelectedCardEvent().observe(this, FunctionObserver(OtherFragmentHandler(this)))
        cardsViewModel.getDeleteCardEvent().observe(this, FunctionObserver(SuccessFragmentHandler(this)))
        cardsViewModel.getProgressEvent().observe(this, FunctionObserver(BackEnabledHandler(this)))

        // Called last, after every observer is attached, so anything it emits from the launching
        // intent already has a subscriber.
        cardsViewModel.updateDisplayMessage(intent)
    }

    private fun processEnrollErrors() {
        // At most one message: no network wins over an unverified card, so offline with a hidden
        // card shows the network error; when both checks pass stringId is null and nothing is
        // shown.
        val stringId = when {
            !NetworkChecker.isNetworkConnected(this) -> R.string.mep_error_network_unavailable_try_again
            !cardsViewModel.getIsCardVisible() -> R.string.mep_card_added_but_requires_further_verification
            else -> null
        }
        stringId?.let { showGlobalStatusMessage(StatusMessage.ERROR, getString(it)) }
    }

    override fun onUserInteraction() {
        super.onUserInteraction()
        // Runs on every touch, key or trackball interaction the activity sees.
        SdkSettings.getClearCallback(featureContext).invoke()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onBackPressed() {
        // Back is swallowed when progress has disabled it or when searchContacts() returns false;
        // the default handling runs only when both allow it.
        if (!isOnBackEnabled || !cardsViewModel.searchContacts()) {
            return
        }
        super.onBackPressed()
    }

    @SuppressLint("DiscouragedApi")
    private fun isGestureNavigation(): Boolean {
        val resources = this.getResources()
        // getIdentifier returns 0 when the name, type and package match no resource, which makes
        // the check below false.
        val resourceId: Int = resources.getIdentifier(
            decryptString("", ViewConfiguration.getScrollBarSize() shr 8).intern(),
            decryptString("", KeyEvent.normalizeMetaState(0)).intern(),
            decryptString("", -1 - MotionEvent.axisFromString("")).intern()
        )
        // True only when the resource exists and holds the integer 2.
        return resourceId > 0 && resources.getInteger(resourceId) == 2
    }

    /**
     * Forwards the progress flag so onBackPressed and the action bar home button always change
     * together.
     */
    private class BackEnabledHandler(private val activity: CardWalletActivity) : Function1<Boolean, Unit> {
        override fun invoke(p1: Boolean) {
            updateBackEnabled(p1)
        }

        private fun updateBackEnabled(enabled: Boolean) {
            activity.isOnBackEnabled = enabled
            // With no support action bar only the field changes.
            activity.supportActionBar?.setHomeButtonEnabled(activity.isOnBackEnabled)
        }
    }

    /**
     * Shows each message value as a global success status.
     */
    private class SuccessMessageHandler(private val activity: CardWalletActivity) : Function1<String, Unit> {
        override fun invoke(p1: String) {
            showSuccessMessage(p1)
        }

        private fun showSuccessMessage(message: String) {
            activity.showGlobalStatusMessage(StatusMessage.SUCCESS, message)
        }
    }

    /**
     * Shows each message value as a global error status.
     */
    private class ErrorMessageHandler(private val activity: CardWalletActivity) : Function1<String, Unit> {
        override fun invoke(p1: String) {
            showErrorMessage(p1)
        }

        private fun showErrorMessage(message: String) {
            activity.showGlobalStatusMessage(StatusMessage.ERROR, message)
        }
    }

    /**
     * An error-dialog event ends the activity: its Bundle is copied into a new result Intent under
     * RESULT_OK before finish() is called.
     */
    private class ResultHandler(private val activity: CardWalletActivity) : Function1<Bundle, Unit> {
        override fun invoke(p1: Bundle) {
            finishWithResult(p1)
        }

        private fun finishWithResult(result: android.os.Bundle) {
            activity.setResult(Activity.RESULT_OK, Intent().apply { putExtras(result) })
            activity.finish()
        }
    }

    /**
     * Clears visible status messages first, then shows AddCardFragment with the view model's
     * fields read when the event arrives, not when it was subscribed.
     */
    private class DetailFragmentHandler(private val activity: CardWalletActivity, private val viewModel: CardViewModel) : Function1<Unit, Unit> {
        override fun invoke(p1: Unit) {
            showDetailFragment(p1)
        }

        private fun showDetailFragment(u: Unit) {
            StatusMessageManager.dismissAll()
            activity.replaceFragment(AddCardFragment.newInstance(viewModel.getFullTitle(), CardViewModel.dispatch(arrayOf<Any?>(viewModel), -742564471, 742564474, System.identityHashCode(viewModel)) as String, viewModel.getBottomButtonText(), viewModel.getIsEditableCard(), viewModel.getSelectedCard()))
        }
    }

    /**
     * Replaces the content with a new PresentationFragment given this activity; unlike most
     * handlers it leaves status messages in place.
     */
    private class HomeFragmentHandler(private val activity: CardWalletActivity) : Function1<Unit, Unit> {
        override fun invoke(p1: Unit) {
            showHomeFragment(p1)
        }

        private fun showHomeFragment(u: Unit) {
            activity.replaceFragment(PresentationFragment(activity))
        }
    }

    /**
     * Same fragment as showAddCardScreen, but the response comes from the event payload.
     */
    private class CardFragmentHandler(private val activity: CardWalletActivity, private val viewModel: CardViewModel) : Function1<PresentationAddCardResponse, Unit> {
        override fun invoke(p1: PresentationAddCardResponse) {
            showCardFragment(p1)
        }

        private fun showCardFragment(card: PresentationAddCardResponse) {
            activity.replaceFragment(AddCardFragment2.newInstance(card, viewModel.getFullTitle(), CardViewModel.dispatch(arrayOf<Any?>(viewModel), -742564471, 742564474, System.identityHashCode(viewModel)) as String, viewModel.getBottomButtonText(), viewModel.getIsEditableCard(), viewModel.getSelectedCard()))
        }
    }

    /**
     * Clears status messages and returns the content to a fresh CardListFragment.
     */
    private class AddFragmentHandler(private val activity: CardWalletActivity) : Function1<Unit, Unit> {
        override fun invoke(p1: Unit) {
            showAddFragment(p1)
        }

        private fun showAddFragment(u: Unit) {
            StatusMessageManager.dismissAll()
            activity.replaceFragment(CardListFragment())
        }
    }

    /**
     * Opens ManageCardFragment for the card carried by the event, after clearing status messages.
     */
    private class CardDetailsHandler(private val activity: CardWalletActivity) : Function1<Card, Unit> {
        override fun invoke(p1: Card) {
            showCardDetails(p1)
        }

        private fun showCardDetails(card: Card) {
            StatusMessageManager.dismissAll()
            activity.replaceFragment(ManageCardFragment.newInstance(card))
        }
    }

    /**
     * Opens CardDetailsFragment for the card from the delete-selected event, after clearing status
     * messages.
     */
    private class OtherFragmentHandler(private val activity: CardWalletActivity) : Function1<Card, Unit> {
        override fun invoke(p1: Card) {
            showOtherFragment(p1)
        }

        private fun showOtherFragment(a: Card) {
            StatusMessageManager.dismissAll()
            activity.replaceFragment(CardDetailsFragment.newInstance(a))
        }
    }

    /**
     * Messages are dismissed before processEnrollErrors runs, so the error it may post stays
     * visible over MepEnrollCompleteFragment.
     */
    private class SuccessFragmentHandler(private val activity: CardWalletActivity) : Function1<Unit, Unit> {
        override fun invoke(p1: Unit) {
            showSuccessFragment(p1)
        }

        private fun showSuccessFragment(m: Unit) {
            StatusMessageManager.dismissAll()
            activity.processEnrollErrors()
            activity.replaceFragment(MepEnrollCompleteFragment())
        }
    }

    companion object {
        /**
         * Used twice in decryptString: XORed with a second constant as the permute key, and passed
         * unchanged as the third argument of each per-character reflective call.
         */
        private const val CIPHER_KEY = 4802304989771590722L
        /**
         * Byte table read by index from both decryptString and decodeMethodName.
         */
        private val methodNameTable = byteArrayOf()

        // Decodes an encoded string; each character is restored through methods looked up by reflection.
        private fun decryptString(encoded: String?, seed: Int): String {
            if ("" == encoded) return ""
            val chars = encoded?.toCharArray()
            val permuter = CharPermuter()
            // The first four entries of the permuted array act as a prefix that the loop mixes
            // into the rest and that the result drops.
            val decoded = CharPermuter.permute(CIPHER_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
            permuter.index = 4
            while (permuter.index < decoded.size) {
                permuter.offset = permuter.index - 4
                val position = permuter.index
                // Each char from index 4 on is XORed with a prefix char chosen by index % 4; index
                // 6, for example, mixes with index 2.
                val mixed = (decoded[permuter.index].code xor decoded[permuter.index % 4].code).toLong()
                val offset = permuter.offset.toLong()
                val key = CIPHER_KEY
                val charValue = try {
                    // The transform method is looked up once and cached under a fixed id in
                    // ReflectionCache, so later characters skip class loading and getMethod.
                    var charMethod: Any? = ReflectionCache.methodCache.get(-1580678376)
                    if (charMethod == null) {
                        val target = ReflectionCache.loadClass(
                            796 - Color.red(0),
                            (ViewConfiguration.getTouchSlop() shr 8) + 35,
                            ((ViewConfiguration.getEdgeSlop() shr 16) + 13331).toChar()
                        ) as Class<*>
                        val first = (methodNameTable[1] + 1).toByte()
                        val second = (first + 1).toByte()
                        charMethod = target.getMethod(
                            decodeMethodName(first.toShort(), second.toInt(), second.toShort()),
                            java.lang.Long.TYPE, java.lang.Long.TYPE, java.lang.Long.TYPE
                        )
                        ReflectionCache.methodCache.put(-1580678376, charMethod)
                    }
                    (charMethod as Method).invoke(null, mixed, offset, key) as Char
                } catch (e: Throwable) {
                    // Method.invoke wraps thrown errors in InvocationTargetException; rethrowing
                    // the cause surfaces the original exception.
                    throw e.cause ?: e
                }
                decoded[position] = charValue
                try {
                    // permuter.index changes only inside this reflective call, since nothing else
                    // in the loop writes it, so the loop ends only when that call advances it to
                    // decoded.size.
                    var stepMethod: Any? = ReflectionCache.methodCache.get(-158238883)
                    if (stepMethod == null) {
                        val target = ReflectionCache.loadClass(
                            1784 - Color.red(0),
                            36 - (ViewConfiguration.getTapTimeout() shr 16),
                            Color.red(0).toChar()
                        ) as Class<*>
                        val first = (methodNameTable[1] + 1).toByte()
                        val second = (-first).toByte()
                        stepMethod = target.getMethod(
                            decodeMethodName(first.toShort(), second.toInt(), (second - 1).toByte().toShort()),
                            Any::class.java, Any::class.java
                        )
                        ReflectionCache.methodCache.put(-158238883, stepMethod)
                    }
                    (stepMethod as Method).invoke(null, permuter, permuter)
                } catch (e: Throwable) {
                    throw e.cause ?: e
                }
            }
            // Only the characters after the four-entry prefix form the returned string.
            return String(decoded, 4, decoded.size - 4)
        }

        // Builds a reflective method name from the byte table.
        private fun decodeMethodName(start: Short, seed: Int, length: Short): String {
            // Fills 1 - 2*length bytes as a running sum that starts at 116 - seed and then adds
            // table bytes from start + 5 onward; length -2 gives doubled -4, an array of 5 and
            // last index 4, so five bytes are written before returning.
            var value = 116 - seed
            val table: ByteArray? = methodNameTable
            var position = start + 4
            val doubled = length * 2
            val bytes = ByteArray(1 - doubled)
            val last = 0 - doubled
            var count = -1
            if (table == null) {
                value = position + value
            }
            while (true) {
                count++
                position++
                bytes[count] = value.toByte()
                if (count == last) {
                    // Masking with 0xff turns each signed byte into a char from 0 to 255 instead
                    // of a negative value.
                    return String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })
                }
                value += table!![position]
            }
        }
    }
}
