/*
 * Shows one card's alerts screen. onCreate reads the pan GUID and prepaid flag from the extras
 * that createIntent writes, then attaches an AlertsFragment that shares the injected
 * AlertsViewModel, registers LiveData observers and asks the view model for the alert recipient.
 * The observers turn view-model events into navigation and feedback: alert details opened for a
 * result, legal pages, a prepaid contact fragment, error dialogs and a rating prompt. Extra keys
 * and fragment tags come from decryptString or decryptExtraName, with a string resource used when
 * the decoded key is empty. Both decoders run a per-character loop whose two steps are methods
 * found by reflection once and kept in MethodCache.methods.
 */
package com.pelvinex.android.vdca.alerts.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioTrack
import android.os.Bundle
import android.os.SystemClock
import android.text.AndroidCharacter
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.ExpandableListView
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.Observer
import com.pelvinex.android.common.utils.AlertUtils
import com.pelvinex.android.common.utils.LegalTexts
import com.pelvinex.android.vdca.app.address.AppUtils
import com.pelvinex.android.vdca.app.by.AlertSelectionEvent
import com.pelvinex.android.vdca.app.alerts.AlertsViewModel
import com.pelvinex.android.vdca.app.BaseEvent.FlowName
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker
import com.pelvinex.android.vdca.app.model.legal.LegalTab
import com.pelvinex.android.vdca.app.reflect.MethodCache
import com.pelvinex.android.vdca.app.util.CharPermuter
import com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
import com.pelvinex.android.vmcp.activities.LegalActivity
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject

class AlertsListActivity: VdcaActivity() {
companion object {
    /**
     * Passed unchanged to the character-decoding method for each position; XORed with a fixed
     * mask, it also keys the initial CharPermuter.permute call.
     */
    private const val STRING_KEY = -2551977411939810L

    /**
     * Table read by decodeMethodName, where each byte read is subtracted from the running
     * character value.
     */
    private val METHOD_NAME_BYTES: ByteArray? = byteArrayOf()

    /**
     * Plays the same two roles as STRING_KEY, but for decryptExtraName.
     */
    private const val EXTRA_STRING_KEY = 3246264459674705672L

    private val EXTRA_METHOD_NAME_BYTES: ByteArray? = byteArrayOf()

    // Recovers an obfuscated string literal; the per-character steps are resolved reflectively and cached.
    private fun decryptString(encrypted: String, seed: Int): String {
        // Empty input returns at once, so no permutation or reflective lookup happens for it.
        if (encrypted == "") return ""
        try {
            val chars = encrypted.toCharArray()
            val state = CharPermuter()
            // The permuted buffer holds a four-char prefix, used as a repeating mask, followed by
            // the payload; only the payload becomes the result.
            val buffer = CharPermuter.permute(STRING_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
            // Decoding starts past the prefix, and state.offset tracks the payload position, which
            // is index minus four.
            state.index = 4
            while (state.index < buffer.size) {
                state.offset = state.index - 4
                val position = state.index
                // Each payload char is XORed with prefix char index % 4; for example, index 9
                // pairs with prefix char 1.
                val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
                val offset = state.offset.toLong()
                try {
                    // The decoder Method is cached under a fixed key that decryptExtraName also
                    // uses, so whichever decoder runs first does the lookup and both reuse that
                    // Method afterwards.
                    var decodeChar = MethodCache.methods.get(-1580678376)
                    if (decodeChar == null) {
                        val elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
                        val decoderClass = MethodCache.loadClass(
                            (ViewConfiguration.getKeyRepeatDelay() shr 16) + 796,
                            (if (elapsedRealtimeNanos < 0L) -1 else if (elapsedRealtimeNanos == 0L) 0 else 1) + 34,
                            (View.MeasureSpec.makeMeasureSpec(0, 0) + 13331).toChar()
                        ) as Class<*>
                        decodeChar = decoderClass.getMethod(
                            decodeMethodName(0, 0, 0),
                            Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                        )
                        MethodCache.methods.put(-1580678376, decodeChar)
                    }
                    // The method is static and gets the mixed char, the payload offset and the raw
                    // key; the Char it returns overwrites the same slot in place.
                    buffer[position] = (decodeChar as Method).invoke(null, mixed, offset, STRING_KEY) as Char

                    // This loop has no other step that changes state.index, so it ends only
                    // because the advance method, given the state object twice, moves the index
                    // forward.
                    var advance = MethodCache.methods.get(-158238883)
                    if (advance == null) {
                        val packedPosition = ExpandableListView.getPackedPositionForChild(0, 0)
                        val advanceClass = MethodCache.loadClass(
                            1784 - TextUtils.getCapsMode("", 0, 0),
                            35 - (if (packedPosition < 0L) -1 else if (packedPosition == 0L) 0 else 1),
                            ExpandableListView.getPackedPositionType(0L).toChar()
                        ) as Class<*>
                        advance = advanceClass.getMethod(decodeMethodName(0, 1, 0), Any::class.java, Any::class.java)
                        MethodCache.methods.put(-158238883, advance)
                    }
                    (advance as Method).invoke(null, state, state)
                } catch (e: Throwable) {
                    // Reflection wraps exceptions from the invoked method in
                    // InvocationTargetException, and rethrowing the cause brings back the original
                    // error.
                    throw e.cause ?: e
                }
            }
            // Drops the four-char prefix, so a four-char buffer gives an empty string.
            return String(buffer, 4, buffer.size - 4)
        } catch (e: Throwable) {
            throw e
        }
    }

    // Builds the name of a reflectively called method; single-byte chars as with a zero high byte.
    private fun decodeMethodName(first: Int, second: Int, third: Int): String {
        // The output length is 1 - first * 2. When first is 0, one byte is produced and the loop
        // returns on its first pass, before any table byte is read.
        val source = METHOD_NAME_BYTES
        val length = 1 - first * 2
        var current = 116 - second
        // The cursor is incremented before each read, so the first table byte used is at index 4 -
        // third * 3.
        var cursor = 3 - third * 3
        val result = ByteArray(length)
        // Without a table, the starting value becomes length minus cursor instead of the one
        // derived from second.
        if (source == null) {
            current = length - cursor
        }
        var written = 0
        while (true) {
            cursor++
            result[written++] = current.toByte()
            if (written == length) {
                return String(result, Charsets.ISO_8859_1)
            }
            current -= source!![cursor]
        }
    }

    /**
     * Runs the same decode loop as decryptString, but uses EXTRA_STRING_KEY and builds its method
     * names with decodeExtraMethodName, so the same input decodes differently.
     */
    private fun decryptExtraName(encrypted: String, seed: Int): String {
        if (encrypted == "") return ""
        val chars = encrypted.toCharArray()
        val state = CharPermuter()
        val buffer = CharPermuter.permute(EXTRA_STRING_KEY xor 0x5cfb41d05d94ffa8L, chars, seed)
        state.index = 4
        while (state.index < buffer.size) {
            state.offset = state.index - 4
            val position = state.index
            val mixed = (buffer[state.index].code xor buffer[state.index % 4].code).toLong()
            val offset = state.offset.toLong()
            try {
                var decodeChar = MethodCache.methods.get(-1580678376)
                if (decodeChar == null) {
                    val currentThreadTimeMillis = SystemClock.currentThreadTimeMillis()
                    val maxVolume = AudioTrack.getMaxVolume()
                    val decoderClass = MethodCache.loadClass(
                        797 - (if (currentThreadTimeMillis < -1L) -1 else if (currentThreadTimeMillis == -1L) 0 else 1),
                        (if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 34,
                        (TextUtils.getCapsMode("", 0, 0) + 13331).toChar()
                    ) as Class<*>
                    decodeChar = decoderClass.getMethod(
                        decodeExtraMethodName(0, 0, 1),
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType, Long::class.javaPrimitiveType
                    )
                    MethodCache.methods.put(-1580678376, decodeChar)
                }
                // Both decoders read and fill the same two cache slots, so a Method cached here is
                // the one decryptString later reuses, and the reverse.
                buffer[position] = (decodeChar as Method).invoke(null, mixed, offset, EXTRA_STRING_KEY) as Char

                var advance = MethodCache.methods.get(-158238883)
                if (advance == null) {
                    val advanceClass = MethodCache.loadClass(
                        (ViewConfiguration.getScrollBarFadeDuration() shr 16) + 1784,
                        36 - View.getDefaultSize(0, 0),
                        (ViewConfiguration.getWindowTouchSlop() shr 8).toChar()
                    ) as Class<*>
                    advance = advanceClass.getMethod(decodeExtraMethodName(0, 0, 0), Any::class.java, Any::class.java)
                    MethodCache.methods.put(-158238883, advance)
                }
                (advance as Method).invoke(null, state, state)
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        return String(buffer, 4, buffer.size - 4)
    }

    /**
     * The output length is 1 - first * 3, the first byte is third + 115, and table reading starts
     * at index second * 4 + 4.
     */
    private fun decodeExtraMethodName(first: Int, second: Int, third: Int): String {
        val source = EXTRA_METHOD_NAME_BYTES
        val value = third + 115
        val index = second * 4 + 4
        val length = 1 - first * 3
        val result = ByteArray(length)
        var cursor: Int
        var current: Int
        var step: Int
        var written: Int
        // Without a table, the first loop step subtracts length from index.
        if (source == null) {
            step = length
            cursor = index
            current = index
            written = 0
        } else {
            result[0] = value.toByte()
            written = 1
            // When first is 0, this early return ends the call with one byte and the table is
            // never read.
            if (written == length) {
                return String(result, Charsets.ISO_8859_1)
            }
            step = source[index].toInt()
            cursor = index
            current = value
        }
        while (true) {
            cursor++
            current -= step
            result[written++] = current.toByte()
            if (written == length) {
                break
            }
            step = source!![cursor].toInt()
        }
        return String(result, Charsets.ISO_8859_1)
    }

    @JvmField
    val ALERTS_LIST_FRAGMENT_TAG: String =
        decryptString("", ViewConfiguration.getJumpTapTimeout() shr 16).intern()

    /**
     * onCreate reads these extras back and resolves the keys the same way, with the same resource
     * fallbacks, so any key change must be made on both sides. isPrepaidCard defaults to false,
     * which matches the default onCreate uses when the extra is missing.
     */
    fun createIntent(mContext: Context, panGuid: String, isPrepaidCard: Boolean = false): Intent {
        val intent = Intent(mContext, AlertsListActivity::class.java)
        // An empty decoded key falls back to the string resource, so the extra is never stored
        // under an empty key.
        intent.putExtra(
            decryptExtraName("", ViewConfiguration.getEdgeSlop() shr 16).intern()
                .ifEmpty { mContext.getString(R.string.alerts_list_pan_guid_key) }, panGuid
        )
        intent.putExtra(
            decryptExtraName("", ExpandableListView.getPackedPositionType(0L)).intern()
                .ifEmpty { mContext.getString(R.string.alerts_list_prepaid_card_key) }, isPrepaidCard
        )
        return intent
    }
}

/**
 * Set from the intent in onCreate and passed on to ContactInfoFragment.
 */
internal var isPrepaidCard = false

/**
 * Assigned only inside onCreate's intent check but read unconditionally afterwards, so onCreate
 * relies on the intent being non-null.
 */
internal lateinit var panGuid: String

/**
 * Computed once per instance and returned by getSmsHelpAnchor, which feeds the help URL lookup in
 * onCreateOptionsMenu.
 */
private val helpAnchor = decryptString("", View.combineMeasuredStates(0, 0)).intern()

/**
 * Injected in onCreate before its first use; the same instance is handed to AlertsFragment, so the
 * activity and the fragment share one view model.
 */
@Inject
lateinit internal var viewModel: AlertsViewModel

/**
 * Made visible only when a PrepaidContacts event loads ContactInfoFragment into it.
 */
private lateinit var prepaidContactsFragmentContainer: ViewGroup

/**
 * Set only when onCreateOptionsMenu inflates the help menu, which is why the HelpAvailable handler
 * checks isInitialized first.
 */
private lateinit var menuItemHelp: MenuItem

/**
 * Does not call super; it asks the view model to navigate to alerts, then closes this screen.
 */
override fun onBackPressed() {
    viewModel.navigateToAlerts()
    finish()
}

override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge()
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_alerts_list)

    prepaidContactsFragmentContainer = findViewById<ViewGroup>(R.id.prepaid_contacts_fragment_container)!!

    // Only the left and right system-bar insets become margins on the list, while the status-bar
    // top inset becomes toolbar padding. Returning CONSUMED stops child views from applying the
    // same insets again.
    ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.alert_List)!!) { v, insets ->
        val innerBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        v.layoutParams = (v.layoutParams as ViewGroup.MarginLayoutParams).apply {
            leftMargin = innerBars.left
            topMargin = 0
            rightMargin = innerBars.right
            bottomMargin = 0
        }
        findViewById<Toolbar>(R.id.toolbar)!!.setPadding(
            0, insets.getInsets(WindowInsetsCompat.Type.statusBars()).top, 0, 0
        )
        WindowInsetsCompat.CONSUMED
    }

    this.configureToolbarWithBackButton(getString(R.string.alerts_title_text))
    // Injection happens before viewModel is first read below.
    component?.inject(this)

    if (intent != null) {
        // A missing extra gives an empty GUID, and an empty GUID skips fragment loading.
        panGuid = intent.getStringExtra(
            decryptString("", AndroidCharacter.getMirror('0').code - 48).intern()
                .ifEmpty { getString(R.string.alerts_list_pan_guid_key) }
        ) ?: ""
        isPrepaidCard = intent.getBooleanExtra(
            decryptString("", Color.alpha(0)).intern().ifEmpty { getString(R.string.alerts_list_prepaid_card_key) }, false
        )
        if (!TextUtils.isEmpty(panGuid)) {
            // Reuses an AlertsFragment already registered under this tag, for example after
            // recreation, instead of adding a second one. Anything else under the tag is replaced
            // by a new fragment.
            val alertsFragment = supportFragmentManager.findFragmentByTag(
                decryptString("", ViewConfiguration.getWindowTouchSlop() shr 8).intern()
            ) as? AlertsFragment ?: AlertsFragment()
            // Set on both a reused and a new fragment, so either one uses this activity's injected
            // view model.
            alertsFragment.viewModel = viewModel
            loadFragment(
                alertsFragment,
                true,
                R.id.alerts_fragment_container,
                decryptString("", ViewConfiguration.getPressedStateDuration() shr 16).intern()
            )
        }
    }

    setupObservers()
    // With no GUID, the view model receives an empty string here.
    viewModel.updateAlertRecipient(panGuid)
}

private fun setupObservers() {
    viewModel.getUiStateEvent().observe(this, Observer { uiState ->
        when (uiState) {
            is AlertSelectionEvent.AlertSelected -> {
                // onActivityResult forwards this request code, together with the detail screen's
                // result code, to the view model.
                startActivityForResult(
                    AlertsDetailActivity.createIntent(this, panGuid, uiState.alert),
                    212
                )
            }

            is AlertSelectionEvent.LegalActivityOnTncLinkClicked -> onLinkClickedAlertsDialog(uiState.legalType)
            is AlertSelectionEvent.PrepaidContacts -> {
                prepaidContactsFragmentContainer.setVisibility(View.VISIBLE)
                loadFragment(
                    ContactInfoFragment.newInstance(panGuid, isPrepaidCard),
                    true,
                    R.id.prepaid_contacts_fragment_container
                )
            }

            is AlertSelectionEvent.HelpAvailable -> {
                // The help item exists only if onCreateOptionsMenu found a help URL; without this
                // check, the access would throw.
                if (::menuItemHelp.isInitialized) {
                    menuItemHelp.isVisible = true
                }
            }

            else -> {}
        }
    })

    viewModel.observeDialogError().observe(this, Observer { msgErrorRes ->
        showDialogError(msgErrorRes)
    })

    viewModel.observeGsmError().observe(
        this,
        Observer { errorMessage ->
            finish()
            AlertUtils.showAlert(
                AlertUtils.AlertMessage(
                    errorMessage,
                    AlertUtils.MessageType.CRITICAL,
                    false
                )
            )
        }
    )

    viewModel.observeGsmSuccess()
        .observe(this, Observer<String> {
            // Every success emission may offer the rating dialog, tagged with the alerts screen
            // and the manage-alerts flow.
            checkAndShowAppRateReviewDialog(
                ScreenName.ALERTS,
                FlowName.MANAGE_ALERTS
            )
        })

    viewModel.observeAlertsChanged()
        .observe(this, Observer<Unit> {
            // Marks the result RESULT_OK so the caller can tell that alerts changed; the result
            // reaches the caller only once this activity finishes.
            setResult(RESULT_OK)
        })
}

override fun onResume() {
    super.onResume()
    // On every resume, the flow name is set before the screen-name analytics update reads it.
    viewModel.setupFlowName(FlowName.MANAGE_ALERTS)
    viewModel.updateScreenNameAnalytics()
}

override fun getScreenName() = ScreenName.ALERTS

override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Every result is forwarded to the view model, whatever its request code.
    viewModel.onActivityResult(requestCode, resultCode)
}

override fun onCreateOptionsMenu(menu: Menu): Boolean {
    // The help menu is inflated only when a help URL exists for the anchor, and the item starts
    // hidden until a HelpAvailable event shows it.
    if (!TextUtils.isEmpty(AppUtils.getHelpUrl(this, getSmsHelpAnchor()))) {
        menuInflater.inflate(R.menu.menu_help, menu)
        menuItemHelp = menu.findItem(R.id.action_help)
        menuItemHelp.isVisible = false
    }
    // Runs on every menu creation, after menuItemHelp may have been set.
    viewModel.refreshAlertsDisplay()
    return super.onCreateOptionsMenu(menu)
}

override fun getSmsHelpAnchor() = helpAnchor

private fun onLinkClickedAlertsDialog(linkType: LegalTab) {
    // Tracks the tapped link against this screen's name, then opens LegalActivity at the tab for
    // that link.
    AnalyticsTracker
        .trackNamed(
            linkType.linkResource, getScreenName().value
        )

    startActivity(
        LegalActivity.createIntent(
            this,
            LegalTexts.getTermsAndConditions(),
            LegalTexts.getPrivacyPolicyText(),
            LegalTexts.getDisclosuresText(),
            linkType.tabPosition
        )
    )
}
}
