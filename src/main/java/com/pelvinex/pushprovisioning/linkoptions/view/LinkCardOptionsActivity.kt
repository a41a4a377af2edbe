/*
 * Hosts the card-linking flow: it reads either a standard or a mini-app provisioning configuration
 * from the launching intent, builds a PushProvisionViewModel2 through
 * ProvisioningViewModelFactory, and on first creation adds LinkCardOptionsFragment and starts the
 * view model with whichever configuration was found. After that the activity only reacts to the
 * view model's LiveData streams: navigation events swap fragments into R.id.fragment_container or
 * hand a request to a plugin fetched from StoreFacade, status events become global status
 * messages, and completion, error and success events set the activity result and sometimes finish.
 * Back handling is gated by shouldAllowBack, which the backEnabled stream, the wallet screen and
 * the mini-app root rule all change. The companion object builds launch intents and holds helpers
 * that derive extra keys and messages from tables through reflectively resolved methods cached in
 * ClassResolver.methodCache.
 */
package com.pelvinex.pushprovisioning.linkoptions.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.pelvinex.android.vdca.app.listener.ProvisionCallback
import com.pelvinex.android.vdca.app.session6.CardScreen as SessionCardScreen
import com.pelvinex.android.vdca.app.session6.Holder
import com.pelvinex.android.vdca.app.flow.ProgressFlowListener
import com.pelvinex.android.vdca.app.sy.GsmEvent
import com.pelvinex.android.vdca.app.sy.GsmEventType as MessageType2
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.vdca.app.loader.ClassResolver
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.store2.StoreFacade
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.app.util.CharSlot
import com.pelvinex.android.vdca.app.util.IndexHolder
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2
import com.pelvinex.android.vdca.app.provisioning10.PushProvisionViewModel2.ProvisionScreen
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileEnablement.pushProvisioning.VPProvisionStatus
import com.pelvinex.mobileEnablement.pushProvisioning.VPTokenStatus
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessageManager
import com.pelvinex.mobileEnablement.ui.globalStatusMessage.StatusMessage
import com.pelvinex.pushprovisioning.ProvisioningViewModelFactory
import com.pelvinex.pushprovisioning.PushProvisioningBaseActivity
import com.pelvinex.pushprovisioning.model.ProvisionEvent
import com.pelvinex.pushprovisioning.model.ProvisionResult
import com.pelvinex.pushprovisioning.model.PushProvisionConfiguration
import com.pelvinex.pushprovisioning.model.PushProvisionMiniAppConfiguration
import com.pelvinex.pushprovisioning.ui.ProvisioningTheme
import com.pelvinex.pushprovisioning.ui.VdcaProgressDialog
import com.pelvinex.vdca.analyticsShared.AnalyticsConfig
import com.pelvinex.vdca.analyticsShared.AnalyticsConfigHolder
import java.lang.reflect.Method

class LinkCardOptionsActivity : PushProvisioningBaseActivity() {
    /**
     * Set by initData only when the intent carries a standard configuration, so it stays null in
     * the mini-app flow.
     */
    private var configuration: PushProvisionConfiguration? = null
    private var miniAppConfiguration: PushProvisionMiniAppConfiguration? = null
    /**
     * Assigned only by showAddToWalletFragment, so reading it before a wallet screen was shown
     * throws.
     */
    private lateinit var addToWalletPayFragmentV3: AddToWalletPayFragment
    /**
     * Set when the fragment is added on first creation; after recreation it stays null until
     * linkCardCompleted looks the fragment up in the container.
     */
    private var linkCardOptionsFragmentv3: LinkCardOptionsFragment? = null
    /**
     * Assigned in onCreate before any observer or lifecycle method below reads it.
     */
    internal lateinit var viewModelv3: PushProvisionViewModel2
    private var returnUrl: String? = null
    private var callbackUrl: String? = null
    /**
     * Checked first in onBackPressed; the backEnabled stream, showAddToWalletFragment and the
     * mini-app root rule in onBackPressed and onResume write it.
     */
    private var shouldAllowBack: Boolean = true

    /**
     * Returns null until initData has run, and always in the mini-app flow.
     */
    fun getConfiguration(): PushProvisionConfiguration? = configuration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (Holder.getSession() as? SessionCardScreen)?.onLinkCardOnly()

        // Must run before the factory is built, because the factory's second argument depends on
        // whether a mini-app configuration was found.
        initData(savedInstanceState)

        // The flag passed to the factory is true exactly when the intent carried a mini-app
        // configuration.
        val viewModelFactory =
            ProvisioningViewModelFactory(application, miniAppConfiguration != null)
        // ViewModelProvider hands back the same instance after a configuration change, which is
        // why showUI starts the flow only when there is no saved state.
        viewModelv3 =
            ViewModelProvider(
                this,
                viewModelFactory
            ).get(PushProvisionViewModel2::class.java)
        showUI(savedInstanceState)

        // Observers are tied to this activity's lifecycle, so they stop with it and are registered
        // again by the next instance.
        observeGsmEvent()

        observeNavigationEvent()
        observeOnBackEnabledEvent()

    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the retained navigation value keeps the next activity instance from receiving
        // the last screen again; its observer gets null, which the null branch ignores.
        viewModelv3.navigationEvent().value = null
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up button goes through onBackPressed, and the dispatch below runs even when
        // onBackPressed returned early because back is disabled.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            PushProvisionViewModel2.dispatch(
                arrayOf<Any?>(viewModelv3),
                1445129019,
                -1445129015,
                System.identityHashCode(viewModelv3)
            )
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        // A disallowed back press is swallowed whole: the session is not told and nothing is
        // popped.
        if (!shouldAllowBack)
            return
        (Holder.getSession() as? SessionCardScreen)?.onBack2()
        // With nothing on the back stack the root fragment is showing, so the activity finishes
        // with its exit transition instead of popping.
        if (supportFragmentManager.backStackEntryCount == 0) {
            supportFinishAfterTransition()
            return
        }
        PushProvisionViewModel2.dispatch(
            arrayOf<Any?>(viewModelv3),
            1445129019,
            -1445129015,
            System.identityHashCode(viewModelv3)
        )
        super.onBackPressed()
        // After the pop, the mini-app flow locks its root: for example, a stack of one wallet
        // screen drops to zero, the up arrow is hidden and further back presses are ignored.
        if (supportFragmentManager.backStackEntryCount == 0) {
            if (viewModelv3.isMiniAppFlow()) {
                supportActionBar?.setDisplayHomeAsUpEnabled(false)
                shouldAllowBack = false
            }
        }
    }

    /**
     * Reads both configurations and the two URLs from the intent extras; each key falls back to
     * its string resource when the computed key is empty.
     */
    private fun initData(savedInstanceState: Bundle?) {
        val parcelableConfig: PushProvisionConfiguration? =
            this.intent?.extras?.getParcelable(
                decryptPermuted("", 1).ifEmpty { getString(R.string.link_card_configuration_extra) }
            )

        val parcelableMiniAppConfig: PushProvisionMiniAppConfiguration? = this.intent?.extras?.getParcelable(
            decryptPermuted("", 1)
        )
        // finish() does not leave onCreate, so the rest of creation still runs with both
        // configurations null and showUI then starts nothing.
        if (parcelableConfig == null && parcelableMiniAppConfig == null) {
            HttpLogger.log(decryptIndexed(-25, 0, -574924061, 0, 1625666697))
            finish()
        }

        // Both URLs are optional and stay null when the extra is absent.
        this.returnUrl = this.intent?.extras?.getString(decryptPermuted("", 1).ifEmpty { getString(R.string.link_card_return_url_extra) })
        this.callbackUrl = this.intent?.extras?.getString(decryptPermuted("", 1).ifEmpty { getString(R.string.link_card_callback_url_extra) })

       // Fields are only overwritten with non-null values, so a missing extra leaves the field
       // null.
       parcelableConfig?.let {
            configuration = it
        }
       parcelableMiniAppConfig?.let {
            miniAppConfiguration = it
        }
       }

    /**
     * Runs the start-up only on a fresh creation; on recreation the fragment manager restores the
     * fragments and the retained view model keeps its state.
     */
    private fun showUI(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            HttpLogger.log(decryptIndexed(-25, 0, -574924045, 0, 1625666719))
            // The fragment is added before the view model starts, so it is in the container before
            // any navigation event replaces it.
            addLinkCardFragmentV3()
            val config = configuration
            // When both configurations are present the standard one wins and the mini-app one is
            // not dispatched.
            if (config != null) {
                viewModelv3.start(
                    config,
                    returnUrl,
                    callbackUrl
                )
            } else {
                // The mini-app configuration goes to the view model together with the view model
                // itself through the static dispatch entry.
                miniAppConfiguration?.let {
                    PushProvisionViewModel2.dispatch(
                        arrayOf<Any?>(viewModelv3, it),
                        1361683172,
                        -1361683165,
                        System.identityHashCode(viewModelv3)
                    )
                }
            }
        }
    }

    /**
     * Mirrors the view model's back-enabled flag into shouldAllowBack, which onBackPressed reads
     * on every press.
     */
    private fun observeOnBackEnabledEvent() {
        viewModelv3.backEnabled()
            .observe(this)  {
                shouldAllowBack = it
            }
    }

    /**
     * Maps each of the three event types to the status message of the same name, showing the event
     * message as text and its title as subtitle.
     */
    private fun observeGsmEvent() {
        viewModelv3.gsmEvent()
            .observe(this) { c1 ->
                showGlobalStatusMessage(
                    message = when (c1.gsmEventType) {
                        MessageType2.SUCCESS -> StatusMessage.SUCCESS
                        MessageType2.ERROR -> StatusMessage.ERROR
                        MessageType2.INFORMATION -> StatusMessage.INFORMATION
                    },
                    text = c1.message,
                    subtitle = c1.title
                )
            }
    }

    private fun observeNavigationEvent() {
        // Status messages are dismissed before each screen change, so no message from the previous
        // screen stays visible.
        viewModelv3.navigationEvent()
            .observe(this) { event ->
                StatusMessageManager.dismissAll()
                when (event) {
                    is ProvisionScreen.VcehSetupScreen -> {
                        val optionId: String? = null // neither configuration carries an option id
                        // CardScreen here is the fragment type, not the imported session type
                        // SessionCardScreen.
                        val fragment = CardScreen.newInstance(
                            event.setupArgs.cardId,
                            event.setupArgs.accountId,
                            optionId
                        )
                        // replace plus addToBackStack lets back return to the fragment that was in
                        // the container before.
                        supportFragmentManager
                            .beginTransaction()
                            .replace(
                                R.id.fragment_container,
                                fragment
                            )
                            .addToBackStack(null)
                            .commit()
                    }

                    is ProvisionScreen.GooglePayScreen -> {
                        // Both wallet screens share one path and differ only in the provision type
                        // they pass on.
                        showAddToWalletFragment(event.provisionType)
                    }
                    is ProvisionScreen.SamsungPayScreen -> {
                        showAddToWalletFragment(event.provisionType)
                    }
                    is ProvisionScreen.TlcmScreen -> {
                        (StoreFacade.fetch(decryptPluginKey(37901.toChar(), 0, 11).ifEmpty { getString(R.string.tlcm_feature_name) }) as ProvisionCallback?)?.let {
                            linkCardOptionsFragmentv3?.animateLinkBubble()
                            // Analytics values are published before the plugin starts, so its own
                            // screens can read them from AnalyticsConfigHolder.
                            passAnalyticConfigValueToTLCMActivity()
                            // The plugin gets REQUEST_CODE_TLCM, and its answer is handled in
                            // onActivityResult under the same code.
                            it.onActivityResult(this, event.tlcmRequest.toString(), REQUEST_CODE_TLCM)
                        }
                    }
                    // Null is the value onDestroy writes, so a new observer receiving it does
                    // nothing.
                    null -> {}
                }
            }
        // On completion the top fragment is popped at once, the up arrow is shown only outside the
        // mini-app flow, and an OK result is recorded without finishing.
        viewModelv3.linkCardCompleted()
            .observe(this, Observer {
            supportFragmentManager.popBackStackImmediate()
            supportActionBar?.setDisplayHomeAsUpEnabled(!viewModelv3.isMiniAppFlow())

            setSuccessResult(ProvisionEvent.SUCCESS)
            if(linkCardOptionsFragmentv3 == null){
                try {
                    linkCardOptionsFragmentv3 = supportFragmentManager.findFragmentById(R.id.fragment_container) as LinkCardOptionsFragment?
                } catch (ex: Exception){
                    // the container may hold another fragment type
                }
            }
            // The success bubble shows only if the container held a LinkCardOptionsFragment;
            // otherwise the reference stays null and this call is skipped.
            linkCardOptionsFragmentv3?.showSuccessBubble()

        })
        // Errors record a cancelled result and show a message but keep the activity open, so a
        // later success result can still replace it.
        viewModelv3.errorMessage()
            .observe(this, Observer {errorMessage ->
                setErrorResult(ProvisionResult.LINK_CARD_UI_FLOW_ERROR)
                showGlobalStatusMessage(StatusMessage.ERROR, errorMessage)
        })

        (PushProvisionViewModel2.dispatch(
            arrayOf<Any?>(viewModelv3),
            758736497,
            -758736492,
            System.identityHashCode(viewModelv3)
        ) as SingleLiveEvent<ProvisionResult>)
            .observe(this, Observer {
                setErrorResult(it)
                finish()
         })
        // Success records an OK result and finishes, so the caller receives it under the shared
        // result key.
        viewModelv3.provisionSuccess()
            .observe(this, Observer {
                setSuccessResult(it)
                finish()
            })
        // Only a true value acts: setContent replaces the activity's content with a full-size
        // Compose progress dialog drawn above other content, and nothing in this observer removes
        // it when the value turns false.
        viewModelv3.progressDialogVisible().observe(this, Observer { shouldShowZoneMPIProgressDialog: Boolean ->
                if (shouldShowZoneMPIProgressDialog) {
                    Holder.getSession()?.let {
                        if (it is ProgressFlowListener) {
                            it.onProgressShown()
                        }
                    }
                    setContent {
                        ProvisioningTheme(withPadding = false) {
                            VdcaProgressDialog(
                                Modifier
                                    .fillMaxWidth()
                                    .fillMaxHeight()
                                    .zIndex(1f)
                            )
                        }
                    }
                }
            })
    }

    /**
     * Both result setters write under the same key, and the last setResult before finish is the
     * one the caller gets.
     */
    private fun setErrorResult(provisionResult: ProvisionResult?) {
        val intent = Intent()
        intent.putExtra(decryptIndexed(-25, 0, -574924084, 0, 1625666750), provisionResult)
        setResult(Activity.RESULT_CANCELED, intent)
    }

    /**
     * Success results carry a ProvisionEvent with RESULT_OK, while errors carry a nullable
     * ProvisionResult with RESULT_CANCELED.
     */
    private fun setSuccessResult(provisionResult: ProvisionEvent) {
        val intent = Intent()
        intent.putExtra(decryptIndexed(-25, 0, -574924084, 0, 1625666750), provisionResult)
        setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Copies the standard configuration's analytics values into a new AnalyticsConfig in the order
     * userGuid, userFlow, signInType; in the mini-app flow configuration is null, so all three are
     * null.
     */
    private fun passAnalyticConfigValueToTLCMActivity() {
        val identifier = configuration?.analyticsConfig?.signInType
        val cardIdentifier = configuration?.analyticsConfig?.userGuid
        val appProviderId = configuration?.analyticsConfig?.userFlow

        val analyticsConfig =
            AnalyticsConfig(
                cardIdentifier,
                appProviderId,
                identifier
            )
        AnalyticsConfigHolder.updateConfig(analyticsConfig)
    }

    /**
     * The fragment is added without a back-stack entry, so it is the root that an empty stack in
     * onBackPressed refers to.
     */
    private fun addLinkCardFragmentV3() {
        val linkCardOptionFragment = LinkCardOptionsFragment()
       linkCardOptionsFragmentv3 = linkCardOptionFragment
        // fragment transition animation settings
        supportFragmentManager.beginTransaction()
            .setCustomAnimations(
                R.anim.vdca_provisioning_slide_in_right,
                R.anim.vdca_provisioning_slide_out_right,
                R.anim.vdca_provisioning_slide_in_left,
                R.anim.vdca_provisioning_slide_out_left
            )
            .add(R.id.fragment_container, linkCardOptionFragment)
            .commit()
    }

    private fun showAddToWalletFragment(type: ProvisionType) {
        // Showing a wallet screen always re-enables back, even in the mini-app flow.
        shouldAllowBack = true
        // The configuration is picked by flow type, and the non-null assertion throws if the
        // configuration for that flow is missing.
        addToWalletPayFragmentV3 = if( !viewModelv3.isMiniAppFlow()) {
             AddToWalletPayFragment.create(
                 configuration!!,
                 type
            )
        } else {
            AddToWalletPayFragment.create(
                miniAppConfiguration!!,
                type
            )
        }
        // A detached copy of the layout is inflated only to supply the view registered as the
        // shared element.
        val rootLayout = layoutInflater.inflate(
            R.layout.push_provisioning_fragment_link_card_options_v2,
            null,
            false
        )
        // setReorderingAllowed is required for fragment shared-element transitions to run.
        supportFragmentManager.beginTransaction()
            .setReorderingAllowed(true)
            .addSharedElement(
                rootLayout.findViewById<View>(R.id.activity_link_card_options_card_view_group_v2)!!,
                decryptIndexed(-25, 0, -574924061, 0, 1625666771)
            )
            .replace(
                R.id.fragment_container,
                addToWalletPayFragmentV3
            )
            .addToBackStack(null)
            .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Handles only the plugin's result and only when it returned data; other request codes go no
     * further than the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TLCM && data != null) {
            // Both extras use computed keys with string-resource fallbacks; either may be null
            // when the plugin did not set it.
            val message = data.getStringExtra(decryptIndexed(-25, 0, -574924076, 0, 1625666786).ifEmpty { getString(R.string.tlcm_result_message_extra) })
            val cardIdentifier = data.getStringExtra(decryptIndexed(-25, 0, -574924076, 0, 1625666802).ifEmpty { getString(R.string.tlcm_result_provision_type_extra) })

            when(resultCode){
                Activity.RESULT_OK -> {
                    // valueOf throws IllegalArgumentException when the returned string names no
                    // ProvisionType constant.
                    cardIdentifier?.let {
                        PushProvisionViewModel2.dispatch(
                            arrayOf<Any?>(
                                viewModelv3,
                                ProvisionType.valueOf(
                                    cardIdentifier
                                ),
                                VPProvisionStatus.ReadyToProvision,
                                VPTokenStatus.ReadyToProvision
                            ),
                            881513997,
                            -881513986,
                            System.identityHashCode(viewModelv3)
                        )
                    }
                    // Setting gsmEvent directly sends the message through observeGsmEvent; without
                    // a message extra the value becomes null.
                    viewModelv3.gsmEvent().value = message?.let { GsmEvent(MessageType2.SUCCESS, it) }
                }
                Activity.RESULT_CANCELED -> {
                    viewModelv3.gsmEvent().value = message?.let { GsmEvent(MessageType2.ERROR, it) }
                }
            }
        }
    }
    /**
     * Runs before super.onResume and applies the same mini-app root rule as onBackPressed,
     * covering a return to the root screen from elsewhere.
     */
    override fun onResume() {
        if (supportFragmentManager.backStackEntryCount == 0 && viewModelv3.isMiniAppFlow())
        {
            supportActionBar?.setDisplayHomeAsUpEnabled(false)
            shouldAllowBack = false
        }
        super.onResume()
    }
    companion object {

        private const val TAG = ""
        /**
         * Passed to the plugin and matched in onActivityResult; the two must stay equal.
         */
        const val REQUEST_CODE_TLCM = 1004

        /**
         * Mask XORed with the table entries and the keys in decryptIndexed before they are used as
         * bytes, shorts or ints.
         */
        private const val XOR_MASK = -0x36907d1250ae207dL

        private val methodNameTable: ByteArray? = byteArrayOf()
        private val permuteKey: Long = -6735571182610884963L
        private val offsetKey: Int = 810259700
        private val lengthKey: Int = -1353588837
        private val charKey: Int = -1927972349
        private val indexTable: ByteArray? = byteArrayOf()
        private val shortTable: ShortArray? = null

        private val intentMethodNameTable: ByteArray? = byteArrayOf()
        private val intentKeyTable: CharArray = charArrayOf()
        private val intentKeyMask: Long = -1129803829387973467L

        private val pluginMethodNameTable: ByteArray? = byteArrayOf()
        private val pluginNameTable: CharArray = charArrayOf()
        private val pluginNameMask: Long = 5026006768505544063L

        @JvmField
        val LINK_CARD_RESULT_DATA: String = decryptIndexed(-25, 0, -574924084, 0, 1625666750)
        @JvmField
        val EXTRA_CONFIGURATION: String = decryptPermuted("", 1)
        @JvmField
        val INSTANT_APP_EXTRA_CONFIGURATION: String = decryptPermuted("", 1)
        @JvmField
        val CALLBACK_URL: String = decryptPermuted("", 1)
        @JvmField
        val RETURN_URL: String = decryptPermuted("", 1)

        @JvmStatic
        fun createIntentForMiniAppFlow(context: Context, miniAppConfiguration: PushProvisionMiniAppConfiguration): Intent {
            val intent = Intent(context, LinkCardOptionsActivity::class.java)
            // The mini-app key is taken from the intent key table without a string-resource
            // fallback.
            intent.putExtra(decryptIntentKey(0.toChar(), 41, 31), miniAppConfiguration)
            return intent
        }

        @JvmStatic
        fun createIntent(
            context: Context,
            configuration: PushProvisionConfiguration,
            returnUrl: String?,
            callbackUrl: String?

        ): Intent {
            val intent = Intent(context, LinkCardOptionsActivity::class.java)
            // The three keys come from consecutive slices of the intent key table, positions 0 to
            // 18, 19 to 28 and 29 to 40; each falls back to the same resource initData reads when
            // the computed key is empty.
            intent.putExtra(decryptIntentKey(15040.toChar(), 0, 19).ifEmpty { context.getString(R.string.link_card_configuration_extra) }, configuration)
            intent.putExtra(decryptIntentKey(0.toChar(), 19, 10).ifEmpty { context.getString(R.string.link_card_return_url_extra) }, returnUrl)
            intent.putExtra(decryptIntentKey(43483.toChar(), 29, 12).ifEmpty { context.getString(R.string.link_card_callback_url_extra) }, callbackUrl)
            return intent

        }

        // Looks up a reflective helper once, caches it and invokes it statically; unwraps invocation failures.
        private fun invokeCached(cacheKey: Int, lookup: () -> Method, vararg args: Any?): Any? {
            try {
                var method = ClassResolver.methodCache[cacheKey] as Method?
                if (method == null) {
                    method = lookup()
                    ClassResolver.methodCache[cacheKey] = method
                }
                return method.invoke(null, *args)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }

        // Widens each byte (0-255) to a char, like the ASCII String(byte[], 0) constructor.
        private fun asciiString(bytes: ByteArray): String =
            String(CharArray(bytes.size) { (bytes[it].toInt() and 0xff).toChar() })

        // Builds the name of a reflective helper method from methodNameTable.
        private fun methodName(start: Byte, base: Byte, length: Int): String {
            // Produces length times four plus one characters; each shown caller passes length 0,
            // so the loop writes one byte and returns before it reads the table.
            val last = length * 4
            val table = methodNameTable
            var tableIndex = start * 3 + 4
            var value = 122 - base
            val out = ByteArray(last + 1)
            // Without a table the start value and index are shifted, and any name longer than one
            // character would then throw at the non-null assertion.
            if (table == null) {
                value += last
                tableIndex++
            }
            var outIndex = 0
            while (true) {
                out[outIndex] = value.toByte()
                if (outIndex == last) {
                    return asciiString(out)
                }
                value += table!![tableIndex]
                tableIndex++
                outIndex++
            }
        }

        // Decodes an obfuscated string by permuting its characters and remixing them reflectively.
        private fun decryptPermuted(encoded: String?, seed: Int): String {
            // An empty input returns an empty string at once, which lets callers fall back with
            // ifEmpty.
            if (encoded == "") return ""
            val chars = encoded?.toCharArray()
            val state = CharPermuter()
            // The first four characters of the permuted array act as a key: each later character
            // is XORed with out[index % 4] and then remixed reflectively with its offset from
            // position 4 and permuteKey.
            val out = CharPermuter.permute(permuteKey xor 0x5cfb41d05d94ffa8L, chars, seed)
            state.index = 4
            while (state.index < out.size) {
                state.offset = state.index - 4
                val position = state.index
                val mixed = (out[state.index].code xor out[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                out[position] = invokeCached(-1580678376, {
                    (ClassResolver.resolve(796, 35, 13331.toChar()) as Class<*>).getMethod(
                        methodName(0, 6, 0),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType
                    )
                }, mixed, offset, permuteKey) as Char
                // Nothing else in the loop increments state.index, so the loop relies on this
                // reflective call to move it forward.
                invokeCached(-158238883, {
                    (ClassResolver.resolve(1784, 36, 0.toChar()) as Class<*>).getMethod(
                        methodName(0, 7, 0),
                        Any::class.java,
                        Any::class.java
                    )
                }, state, state)
            }
            // The four key characters are dropped; for example, a permuted array of 10 characters
            // yields a 6-character string.
            return String(out, 4, out.size - 4)
        }

        // Decodes an obfuscated string from indexTable (or shortTable) using the given seeds.
        private fun decryptIndexed(lengthSeed: Int, mask: Byte, startSeed: Int, shift: Short, offsetSeed: Int): String {
            // An empty index table yields an empty string without any reflective call.
            if (indexTable?.isEmpty() == true) return ""
            val slot = CharSlot()
            val builder = StringBuilder()
            val lookupIndex = {
                (ClassResolver.resolve(935, 35, 0.toChar()) as Class<*>).getMethod(
                    methodName(0, 0, 0),
                    Int::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType
                )
            }
            // The length comes from a reflective call on the seed and lengthKey; -1 means the real
            // length is stored in a table, and fromTable records that for the cursor offset below.
            var length = invokeCached(846770629, lookupIndex, lengthSeed, lengthKey) as Int
            val fromTable = if (length == -1) 1 else 0
            if (fromTable != 0) {
                var table = indexTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = invokeCached(-1246920362, {
                            (ClassResolver.resolve(935, 35, 0.toChar()) as Class<*>).getMethod(
                                methodName(0, 0x36, 0),
                                Int::class.javaPrimitiveType
                            )
                        }, table[i].toInt()) as Byte
                    }
                    table = decoded
                }
                // The stored length is read from the entry chosen by offsetSeed, unmasked with
                // XOR_MASK, then offset by the unmasked lengthKey and truncated to a byte (or a
                // short for shortTable).
                length = if (table != null) {
                    val position = invokeCached(846770629, lookupIndex, offsetSeed, offsetKey) as Int
                    ((indexTable!![position].toLong() xor XOR_MASK).toInt().toByte() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toByte().toInt()
                } else {
                    ((shortTable!![offsetSeed + (offsetKey.toLong() xor XOR_MASK).toInt()].toLong() xor XOR_MASK).toInt().toShort() +
                        (lengthKey.toLong() xor XOR_MASK).toInt()).toShort().toInt()
                }
            }
            // A length of zero or less returns an empty string.
            if (length > 0) {
                // The cursor starts at the last entry of the string's slice and is decremented for
                // each character, so entries are read backward.
                slot.cursor = offsetSeed + length - 2 + (offsetKey.toLong() xor XOR_MASK).toInt() + fromTable
                val target = invokeCached(-219123484, {
                    (ClassResolver.resolve(277, 35, 0.toChar()) as Class<*>).getMethod(
                        "",
                        Any::class.java,
                        Int::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType,
                        Any::class.java
                    )
                }, slot, startSeed, charKey, builder) as StringBuilder
                // The first character comes from slot.current after the reflective call and is
                // appended to the builder that call returns.
                target.append(slot.current)
                slot.previous = slot.current
                var table = indexTable
                if (table != null) {
                    val decoded = ByteArray(table.size)
                    for (i in table.indices) {
                        decoded[i] = (table[i].toLong() xor XOR_MASK).toInt().toByte()
                    }
                    table = decoded
                }
                val fromBytes = table != null
                slot.position = 1
                // The loop adds length minus one characters after the first, so the result has
                // exactly length characters.
                while (slot.position < length) {
                    if (fromBytes) {
                        val value = (indexTable!![slot.cursor--].toLong() xor XOR_MASK).toInt().toByte()
                        // Each character is the previous one plus the unmasked entry after adding
                        // shift and XORing mask; for example, a previous code of 100, an entry
                        // plus shift of 3 and mask 0 give code 103.
                        slot.current = (slot.previous.code + ((value + shift).toByte().toInt() xor mask.toInt())).toChar()
                    } else {
                        val value = (shortTable!![slot.cursor--].toLong() xor XOR_MASK).toInt().toShort()
                        slot.current = (slot.previous.code + ((value + shift).toShort().toInt() xor mask.toInt())).toChar()
                    }
                    builder.append(slot.current)
                    slot.previous = slot.current
                    slot.position++
                }
            }
            return builder.toString()
        }

        // Decodes an obfuscated string from a char table, mixing each entry with the mask reflectively.
        private fun decryptKeyed(
            seed: Char,
            start: Int,
            length: Int,
            table: CharArray,
            mask: Long,
            loadName: () -> String,
            mixName: () -> String,
            advanceName: () -> String
        ): String {
            // An empty table returns an empty string before any name lambda or reflective call
            // runs.
            if (table.isEmpty()) return ""
            val holder = IndexHolder()
            val values = LongArray(length)
            holder.index = 0
            val advance = {
                (ClassResolver.resolve(1143, 35, 24942.toChar()) as Class<*>).getMethod(
                    advanceName(),
                    Any::class.java,
                    Any::class.java
                )
            }
            // The first pass turns each entry from table[start] to table[start + length - 1] into
            // a long via the load method, then mixes it with its index, the mask and the seed; a
            // slice past the table's end throws.
            while (holder.index < length) {
                val position = holder.index
                val entry = table[start + holder.index]
                // This cache key is shared by decryptIntentKey and decryptPluginKey, so whichever
                // runs first decides the load method both use.
                val loaded = invokeCached(982565968, {
                    (ClassResolver.resolve(695, 33, 8571.toChar()) as Class<*>).getMethod(
                        loadName(),
                        Int::class.javaPrimitiveType
                    )
                }, entry.code) as Long
                val index = holder.index.toLong()
                values[position] = invokeCached(-1144030592, {
                    (ClassResolver.resolve(414, 35, 32578.toChar()) as Class<*>).getMethod(
                        mixName(),
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType,
                        Int::class.javaPrimitiveType
                    )
                }, loaded, index, mask, seed.code) as Long
                // The index advances only through this reflective call on holder; both loops
                // depend on it to terminate.
                invokeCached(997724515, advance, holder, holder)
            }
            val chars = CharArray(length)
            holder.index = 0
            while (holder.index < length) {
                // The second pass keeps only the low bits of each mixed value as a char.
                chars[holder.index] = values[holder.index].toInt().toChar()
                invokeCached(997724515, advance, holder, holder)
            }
            return String(chars)
        }

        /**
         * All three helper names derive from the first byte of the intent method-name table; the
         * lambdas run only on a cache miss, and never when the key table is empty.
         */
        private fun decryptIntentKey(seed: Char, start: Int, length: Int): String =
            decryptKeyed(
                seed, start, length, intentKeyTable, intentKeyMask,
                {
                    val first = (intentMethodNameTable!![0] - 1).toByte()
                    intentMethodName(first.toShort(), first, first)
                },
                {
                    val first = intentMethodNameTable!![0]
                    intentMethodName((first - 1).toByte().toShort(), first, (first - 1).toByte())
                },
                {
                    val first = intentMethodNameTable!![0]
                    val previous = (first - 1).toByte()
                    intentMethodName(previous.toShort(), (previous.toInt() or 6).toByte(), (first - 1).toByte())
                }
            )

        /**
         * The plugin helper names use fixed arguments, so each lookup builds the same name every
         * time.
         */
        private fun decryptPluginKey(seed: Char, start: Int, length: Int): String =
            decryptKeyed(
                seed, start, length, pluginNameTable, pluginNameMask,
                { pluginMethodName(0, 0, 0) },
                { pluginMethodName(0, 0, 1) },
                { pluginMethodName(0, 0, 6) }
            )

        // Builds the name of a reflective helper method from intentMethodNameTable.
        private fun intentMethodName(start: Short, base: Byte, step: Byte): String {
            // Produces start times two plus one characters; the index is advanced before each
            // byte, and each following byte adds the next table entry to the running value.
            val last = start * 2
            var value = base + 107
            var index = 3 - step * 4
            val table = intentMethodNameTable
            val out = ByteArray(last + 1)
            // Without a table the start value is shifted by the index, and a name longer than one
            // character would then throw at the non-null assertion.
            if (table == null) {
                value += index
            }
            var outIndex = 0
            while (true) {
                index++
                out[outIndex] = value.toByte()
                if (outIndex == last) {
                    return asciiString(out)
                }
                outIndex++
                value += table!![index]
            }
        }

        // Builds the name of a reflective helper method from pluginMethodNameTable.
        private fun pluginMethodName(count: Int, start: Short, base: Short): String {
            // Produces count times two plus one characters, subtracting each table entry from the
            // running value; every shown caller passes count 0, so one character is written and
            // the table is never read.
            var value = base + 107
            var index = start * 3 + 4
            val last = count * 2
            val table = pluginMethodNameTable
            val out = ByteArray(last + 1)
            if (table == null) {
                value = index - last
                index++
            }
            var outIndex = 0
            while (true) {
                out[outIndex] = value.toByte()
                if (outIndex == last) {
                    return asciiString(out)
                }
                val step = table!![index]
                outIndex++
                index++
                value -= step
            }
        }
    }
}
