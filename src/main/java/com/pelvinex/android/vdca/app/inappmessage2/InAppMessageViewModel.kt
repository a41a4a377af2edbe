/*
 * Picks the in-app message card to show for one payment card and records per card which campaign
 * messages have already been shown. A non-refresh call to loadCard turns the card's stored display
 * state into a fixed status message. A refresh call walks the campaign rules from
 * SettingsRepository in priority order, keeps the first rule not yet shown for this card whose
 * conditions all hold, and builds a promotional card from the type that rule maps to. Results
 * reach the UI through messageLiveData, loadingLiveData and messageTypeEvent. The fields cardId,
 * forceRefresh, currentRule and messageType carry state between calls, so loadCard must run before
 * the mark, dismiss and click handlers that read them. Each true value on the shared signal flow
 * reloads the current card.
 */
package com.pelvinex.android.vdca.app.inappmessage2

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.common.rest.model.addcard.PaymentInstrument
import com.pelvinex.android.common.rest.model.applicationlaunch.ApplicationFeature
import com.pelvinex.android.common.utils.AppEnvironmentConfig
import com.pelvinex.android.common.utils.ConsoleLogger
import com.pelvinex.android.common.utils.DeviceInfoHelper
import com.pelvinex.android.common.utils.FeatureUtils
import com.pelvinex.android.common.utils.SingleLiveEvent
import com.pelvinex.android.mep.card.PayInStoreProvider
import com.pelvinex.android.vdca.app.account2.AccountManager
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3
import com.pelvinex.android.vdca.app.bus.SessionHolder
import com.pelvinex.android.vdca.app.cache.AppState
import com.pelvinex.android.vdca.app.cardprovision.WalletManager
import com.pelvinex.android.vdca.app.cipher.CipherIndex
import com.pelvinex.android.vdca.app.cipher.CipherState
import com.pelvinex.android.vdca.app.config.ConfigProvider
import com.pelvinex.android.vdca.app.event.ModalLoadEvent
import com.pelvinex.android.vdca.app.inappmessage.CampaignRules
import com.pelvinex.android.vdca.app.inappmessage.CardAlertEvent
import com.pelvinex.android.vdca.app.inappmessage.InAppMessageCardViewData
import com.pelvinex.android.vdca.app.inappmessage.InAppMessageInfoForCard
import com.pelvinex.android.vdca.app.inappmessage.InAppMessageUserData
import com.pelvinex.android.vdca.app.inappmessage.RuleValue
import com.pelvinex.android.vdca.app.logging3.HttpLogger
import com.pelvinex.android.vdca.app.payinstore.DefaultCardHelper
import com.pelvinex.android.vdca.app.runtime.ReflectionCache
import com.pelvinex.android.vdca.app.session.SettingsRepository
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper
import com.pelvinex.android.vdca.mainmenu.viewmodel.VivaInAppMessage
import com.pelvinex.app.vbaagent.R
import java.lang.reflect.Method
import javax.inject.Inject
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * SettingsRepository holds every persisted value read here: display states, campaign rules,
 * shown-rule records and the sets of account-plus-card keys for viewed prompts.
 */
class InAppMessageViewModel @Inject constructor(
    private val repository: SettingsRepository,
    private val cardManager: WalletManager,
    private val accountManager: AccountManager,
    private val stringResolver: ResourceHelper
) : ViewModel() {

    /**
     * Set only when a builder returns a message, so a card that yields none keeps whatever message
     * was posted before.
     */
    val messageLiveData = MutableLiveData<InAppMessageCardViewData>()

    /**
     * Delivers the current message type once per action click, so the UI can act on the click
     * without replaying it after a configuration change.
     */
    val messageTypeEvent = SingleLiveEvent<CardAlertEvent>()

    /**
     * True whenever no message is ready or the current one has just been recorded as shown; false
     * right after a message is posted and at the start of reload.
     */
    val loadingLiveData = MutableLiveData<Boolean>()


    /**
     * Empty until the first loadCard with a non-null id; while empty, the signal collector skips
     * reloads. It keys the per-card shown-rule map and the clearKey call.
     */
    internal var cardId = ""

    /**
     * Set only when hasEligibleRule finds a match and never reset, so a later load with no match
     * keeps the previous rule. createUserData and updateUserData do nothing while it is null.
     */
    private var currentRule: CampaignRules? = null

    /**
     * Written by parseMessageType, updateMessageType or showVivaMessage. It decides which card
     * buildCurrentMessage builds, which close event is posted and what the mark handlers and the
     * action click do.
     */
    private var messageType: CardAlertEvent? = null

    /**
     * Holds the isRefresh flag of the latest loadCard. Several eligibility checks fail unless it
     * is true, and reload passes it back unchanged.
     */
    private var forceRefresh = false

    /**
     * True only between showVivaMessage and the next loadCard; onActionClicked uses it to clear
     * the stored fraud message instead of recording a rule as shown.
     */
    private var isPending = false


    /**
     * The collector runs for the lifetime of viewModelScope, and takeWhile ends it at the first
     * false value, so after one false emission this instance never reloads from the signal again.
     */
    init {
        viewModelScope.launch {
            SignalFlowHolder.getSignalFlow()
                .takeWhile { it }
                .collect { if (cardId.isNotEmpty()) reload() }
        }
    }


    /**
     * Posts the close analytics event for the current type first, while messageType still holds
     * it, then records the current rule as shown and clears the stored display state.
     */
    fun refreshAll() {
        trackCloseEvent()
        markMessageShown()
    }


    /**
     * A null id is ignored and every field keeps its old value. For a refresh load with no
     * eligible rule, loading becomes true and messageLiveData is left unchanged.
     */
    fun loadCard(id: String?, isRefresh: Boolean) {
        if (id != null) {
            cardId = id
            forceRefresh = isRefresh
            isPending = false
            val cardState = repository.getDisplayValue(id)
            // Runs before the branch on both paths, so a matching rule sets currentRule and
            // messageType even on a non-refresh load.
            val hasMatch = hasEligibleRule()
            if (!isRefresh) {
                // Example: a state equal to the expired constant posts the expired card with
                // loading false, and messageType then becomes CARD_STATE_EXPIRED.
                val stateMessage = buildMessageForKey(cardState)
                if (stateMessage != null) {
                    messageLiveData.value = stateMessage
                    loadingLiveData.value = false
                }
                // This overwrites any type hasEligibleRule just set; it is null for every state
                // except the two that parseMessageType recognises.
                messageType = parseMessageType(cardState)
                return
            }
            if (hasMatch) {
                // buildCurrentMessage returns null for types without a rule card, and then nothing
                // is posted and loading stays as it was.
                val msg = buildCurrentMessage()
                if (msg != null) {
                    messageLiveData.value = msg
                    loadingLiveData.value = false
                }
                return
            }
            // Reached only on a refresh load when no rule matched.
            loadingLiveData.value = true
        }
    }


    fun markLinkCardViewed(id: String) {
        // A missing stored set starts a new empty one. The key is the account id joined directly
        // to the card id, the same form that the LINK_CARD_NOT_VIEWED check looks up.
        val ids = repository.loadTokens()?.toMutableSet() ?: HashSet()
        ids.add(repository.getAccountId() + id)
        repository.saveTokens(ids)
        // The key uses the id argument, but markMessageShown works on the cardId field from the
        // last load.
        markMessageShown()
        // Every true emission reloads each collector that has a loaded card, this instance
        // included.
        viewModelScope.launch { SignalFlowHolder.getSignalFlow().emit(true) }
    }


    /**
     * Does nothing until a message type exists. The key goes into the set that
     * CARD_CONTROLS_NOT_VIEWED checks, but the rule is recorded as shown only when the current
     * type is CARD_CONTROLS.
     */
    fun markCardControlsViewed(id: String) {
        val type = messageType
        if (type != null) {
            val ids = repository.loadIds()?.toMutableSet() ?: HashSet()
            ids.add(repository.getAccountId() + id)
            repository.saveIds(ids)
            if (type == CardAlertEvent.CARD_CONTROLS) {
                markMessageShown()
            }
        }
    }


    /**
     * Same gating as markCardControlsViewed, using the names set, and it records the rule as shown
     * only when the current type is QUICK_ALERTS.
     */
    fun markQuickAlertViewed(id: String) {
        val type = messageType
        if (type != null) {
            val ids = repository.loadNames()?.toMutableSet() ?: HashSet()
            ids.add(repository.getAccountId() + id)
            repository.saveNames(ids)
            if (type == CardAlertEvent.QUICK_ALERTS) {
                markMessageShown()
            }
        }
    }


    /**
     * Removes the card's entry from the shown-rule map and its key from the link-card set, so
     * previously shown rules and the link-card prompt can match this card again. With no stored
     * user data, a record with a null map is saved; with no stored set, an empty set is saved.
     */
    fun dismissMessage(id: String) {
        val userInfo = getUserData()?.inAppMessageUserInfo
        userInfo?.remove(id)
        repository.saveConfig(InAppMessageUserData(userInfo))
        val ids = repository.loadTokens()?.toMutableSet()
        ids?.remove(repository.getAccountId() + id)
        repository.saveTokens(ids ?: HashSet())
        viewModelScope.launch { SignalFlowHolder.getSignalFlow().emit(true) }
    }


    /**
     * The refresh load runs first so that currentRule belongs to this card before it is recorded.
     * Unlike markMessageShown, this leaves the card's display state in the repository.
     */
    fun recordMessageShown(id: String) {
        loadCard(id, true)
        val ids = repository.loadNames()?.toMutableSet() ?: HashSet()
        ids.add(repository.getAccountId() + id)
        repository.saveNames(ids)
        loadingLiveData.value = true
        if (getUserData() == null) createUserData() else updateUserData()
    }


    /**
     * A pending fraud message is cleared instead of being recorded as shown. Only rule cards
     * loaded with refresh are recorded. Status cards from a non-refresh load are not recorded, but
     * their type is still emitted.
     */
    fun onActionClicked() {
        if (isPending) {
            VivaInAppMessage.clearMessage()
        }
        if (forceRefresh && !isPending) {
            markMessageShown()
        }
        val type = messageType
        if (type != null) {
            messageTypeEvent.value = type
        }
    }


    /**
     * Product, last4 and caseNo fill the format's three arguments in that order. The text is also
     * stored through VivaInAppMessage.setMessage, and isPending makes the next action click clear
     * it. loadingLiveData is not changed here.
     */
    fun showVivaMessage(details: VivaInAppMessage) {
        isPending = true
        val format = stringResolver.getString(R.string.in_app_message_viva_message)
        val message = String.format(format, details.product, details.last4, details.caseNo)
        VivaInAppMessage.setMessage(message)
        messageLiveData.value = InAppMessageCardViewData(
            stringResolver.getString(R.string.in_app_message_viva_header_text),
            message,
            R.drawable.ic_in_app_msg_card_frozen,
            false,
            stringResolver.getString(R.string.in_app_message_viva_action_text)
        )
        messageType = CardAlertEvent.VIVA_FRAUD
    }


    /**
     * Compares against the same decoded constants used in buildMessageForKey's expired and
     * unverified branches, so those two status cards and their types stay in step. Kotlin's ==
     * calls equals, so intern does not affect the comparison.
     */
    private fun parseMessageType(cardState: String?): CardAlertEvent? {
        if (cardState == decodeString(61886.toChar(), 0, 7).intern()) {
            return CardAlertEvent.CARD_STATE_EXPIRED
        }
        if (cardState == decodeString(0.toChar(), 7, 15).intern()) {
            return CardAlertEvent.CARD_STATE_UNVERIFIED
        }
        return null
    }


    /**
     * Each case first matches the hash code, then confirms with equals, so a different string with
     * the same hash matches no case. Each matching branch posts a modal-load analytics event
     * before it returns. A fifth argument is passed only for the expired non-SIM and unverified
     * cards. A null or unmatched state sets loading true and returns null.
     */
    private fun buildMessageForKey(cardState: String?): InAppMessageCardViewData? {
        if (cardState != null) {
            when (cardState.hashCode()) {
                -2125830485 -> if (cardState == decodeTable(-70, 0, -1326218218, 48, 412509865).intern()) {
                    trackModalLoad(EventLabel.ISSUED_STATUS_CARD_IN_APP)
                    return InAppMessageCardViewData(
                        stringResolver.getString(R.string.in_app_message_frozen_card_header_text),
                        stringResolver.getString(R.string.in_app_message_issued_card_message),
                        R.drawable.ic_in_app_msg_card_frozen,
                        false
                    )
                }
                -1318042927 -> if (cardState == decodeTable(-63, 0, -1326218221, 103, 412509853).intern()) {
                    trackModalLoad(EventLabel.UNAVAILABLE_CARD_IN_APP)
                    return InAppMessageCardViewData(
                        stringResolver.getString(R.string.in_app_message_frozen_card_header_text),
                        buildFraudMessage(),
                        R.drawable.ic_in_app_msg_card_frozen,
                        false
                    )
                }
                -591252731 -> if (cardState == decodeString(61886.toChar(), 0, 7).intern()) {
                    // With AppEnvironmentConfig.simEnabled the expired card uses the SIM text and
                    // the frozen icon and has no action text; otherwise it uses the expired icon
                    // and an action text.
                    if (AppEnvironmentConfig.simEnabled) {
                        trackModalLoad(EventLabel.CARD_EXPIRED_SIM_IN_APP)
                        return InAppMessageCardViewData(
                            stringResolver.getString(R.string.in_app_message_expired_card_header_text),
                            stringResolver.getString(R.string.in_app_message_expired_card_sim_app_message),
                            R.drawable.ic_in_app_msg_card_frozen,
                            false
                        )
                    }
                    trackModalLoad(EventLabel.CARD_EXPIRED_NON_SIM_IN_APP)
                    return InAppMessageCardViewData(
                        stringResolver.getString(R.string.in_app_message_expired_card_header_text),
                        stringResolver.getString(R.string.in_app_message_expired_card_message),
                        R.drawable.ic_in_app_msg_card_state_expired,
                        false,
                        stringResolver.getString(R.string.in_app_message_expired_card_action_text)
                    )
                }
                75532016 -> if (cardState == decodeTable(-71, 0, -1326218212, 122, 412509849).intern()) {
                    trackModalLoad(EventLabel.UNAVAILABLE_CARD_IN_APP)
                    return InAppMessageCardViewData(
                        stringResolver.getString(R.string.in_app_message_frozen_card_header_text),
                        buildFraudMessage(),
                        R.drawable.ic_in_app_msg_card_frozen,
                        false
                    )
                }
                434360366 -> if (cardState == decodeString(0.toChar(), 7, 15).intern()) {
                    trackModalLoad(EventLabel.UNVERIFIED_CARD_IN_APP)
                    return InAppMessageCardViewData(
                        stringResolver.getString(R.string.in_app_message_unverified_card_header_text),
                        stringResolver.getString(R.string.in_app_message_unverified_card_message),
                        R.drawable.ic_in_app_msg_card_state_unverified,
                        false,
                        stringResolver.getString(R.string.in_app_message_unverified_card_action_text)
                    )
                }
                789141095 -> if (cardState == decodeTable(-65, 0, -1326218221, 8, 412509870).intern()) {
                    trackModalLoad(EventLabel.FDIC_FROZEN_CARD_IN_APP)
                    return InAppMessageCardViewData(
                        stringResolver.getString(R.string.in_app_message_frozen_card_header_text),
                        buildFrozenCardMessage(),
                        R.drawable.ic_in_app_msg_card_frozen,
                        false
                    )
                }
                1344124788 -> if (cardState == decodeString(0.toChar(), 22, 8).intern()) {
                    trackModalLoad(EventLabel.UNAVAILABLE_CARD_IN_APP)
                    return InAppMessageCardViewData(
                        stringResolver.getString(R.string.in_app_message_frozen_card_header_text),
                        buildFraudMessage(),
                        R.drawable.ic_in_app_msg_card_frozen,
                        false
                    )
                }
            }
        }
        // Example: a state whose hash is 75532016 but whose text differs from that branch's
        // constant falls through to here and yields null.
        loadingLiveData.value = true
        return null
    }


    /**
     * Only the five rule types with a close label post an event. LINK_CARD, the status types,
     * VIVA_FRAUD and null fall to the else branch, which only logs a decoded message.
     */
    private fun trackCloseEvent() {
        when (messageType) {
            CardAlertEvent.QUICK_ALERTS -> repository.postCarouselClose(EventLabel.QUICK_ALERTS_IN_APP)
            CardAlertEvent.CARD_CONTROLS -> repository.postCarouselClose(EventLabel.CARD_CONTROLS_IN_APP)
            CardAlertEvent.SET_UP_PAY_IN_STORE -> repository.postCarouselClose(EventLabel.PAY_IN_STORE_SETUP_IN_APP)
            CardAlertEvent.DEFAULT_PAYMENT_APP -> repository.postCarouselClose(EventLabel.DEFAULT_PAYMENT_APP)
            CardAlertEvent.RE_ENABLE_PAY_IN_STORE -> repository.postCarouselClose(EventLabel.RE_ENABLE_PAY_IN_STORE_SETUP_IN_APP)
            else -> HttpLogger.log(decodeTable(-25, 0, -1326218216, 66, 412509880).intern())
        }
    }


    /**
     * Loading is reset first because loadCard sets it only on some paths; a rule or state hit sets
     * it to false again, and a miss sets it to true.
     */
    internal fun reload() {
        loadingLiveData.value = false
        loadCard(cardId, forceRefresh)
    }


    /**
     * Clearing the display value for cardId means the next non-refresh load finds no status
     * message for it, unless the repository stores one again.
     */
    private fun markMessageShown() {
        loadingLiveData.value = true
        repository.clearKey(cardId)
        if (getUserData() != null) updateUserData() else createUserData()
    }


    /**
     * Builds a map holding only the current card, with one key for the current rule, and saves it
     * as the whole user record.
     */
    private fun createUserData() {
        val rule = currentRule ?: return
        val ruleIds: MutableSet<String> = HashSet()
        ruleIds.add(buildRuleKey(rule.featureName, rule.rules))
        val userInfo: MutableMap<String, InAppMessageInfoForCard> = HashMap()
        userInfo[cardId] = InAppMessageInfoForCard(ruleIds)
        repository.saveConfig(InAppMessageUserData(userInfo))
    }


    /**
     * Appends the current rule's key to the card's recorded set; Set plus returns a new set, so
     * the stored set is replaced rather than changed in place. When the stored map is null, the
     * put is skipped but the record is still saved.
     */
    private fun updateUserData() {
        val rule = currentRule ?: return
        val userData = getUserData()
        if (userData != null) {
            var info = getCurrentRuleInfo()
            val ruleKey = buildRuleKey(rule.featureName, rule.rules)
            if (info == null) {
                val ruleIds: MutableSet<String> = HashSet()
                ruleIds.add(ruleKey)
                info = InAppMessageInfoForCard(ruleIds)
            } else {
                info = InAppMessageInfoForCard(info.ruleIdentifier + ruleKey)
            }
            userData.inAppMessageUserInfo?.put(cardId, info)
            repository.saveConfig(userData)
        }
    }


    /**
     * Returns false when no rule data is stored or messages are disabled. sortedBy is ascending
     * and stable, so the lowest priority number is tried first and equal priorities keep their
     * stored order. Example: rules with priority 1 (already shown for this card) and 2 (all
     * conditions met) give rule 2.
     */
    private fun hasEligibleRule(): Boolean {
        val data = repository.getMessageRules() ?: return false
        if (data.inAppMessagesEnabled) {
            val rules = data.inAppMessagesRules.sortedBy { it.priority }
            val info = getCurrentRuleInfo()
            for (rule in rules) {
                if (isRuleNotShown(info, rule)) {
                    // The decoded platform string must appear in the rule's supportedPlatforms
                    // before its conditions are evaluated.
                    if (rule.supportedPlatforms.contains(decodeString(37708.toChar(), 30, 7).intern()) &&
                        matchesRules(rule.rules)
                    ) {
                        currentRule = rule
                        updateMessageType()
                        return true
                    }
                }
            }
        }
        return false
    }


    /**
     * Returns false when the repository has no instrument for cardId. Otherwise it strips every
     * regex match from the rules, trims the result, splits it on a decoded separator and ANDs the
     * tokens. After the first false, later tokens are skipped and the result stays false. Any
     * token that matches no known rule value makes the whole rule fail.
     */
    private fun matchesRules(rules: String): Boolean {
        val instrument = repository.findPaymentInstrument(cardId)
        var matches = false
        if (instrument != null) {
            val cleaned = Regex(decodeString(57023.toChar(), 37, 2).intern()).replace(rules, "").trim()
            matches = true
            for (rule in cleaned.split(decodeString(0.toChar(), 39, 2).intern())) {
                matches = if (matches) {
                    when (rule) {
                        RuleValue.RE_ENABLE_PAY_IN_STORE.ruleValue -> isNfcEligible(instrument)
                        RuleValue.QUICK_ALERTS.ruleValue -> isAlertEligible(instrument)
                        RuleValue.CARD_CONTROLS_ELIGIBLE.ruleValue -> isCardControlsEligible(instrument)
                        // True when the viewed set is missing or lacks this account's key for the
                        // card; markCardControlsViewed adds that key.
                        RuleValue.CARD_CONTROLS_NOT_VIEWED.ruleValue -> {
                            val ids = repository.loadIds()
                            !(ids != null && ids.contains(repository.getAccountId() + cardId))
                        }
                        RuleValue.PAY_IN_STORE_ELIGIBLE.ruleValue -> isPayInStoreEligible(instrument)
                        RuleValue.PAY_IN_STORE_NOT_SETUP.ruleValue -> isPayInStoreNotSetup()
                        RuleValue.PAY_IN_STORE_CARD_TOKENIZED.ruleValue -> isTokenActive(cardId)
                        RuleValue.NOT_DEFAULT_APP.ruleValue -> !cardManager.isDefaultPaymentService()
                        RuleValue.LINK_CARD.ruleValue -> isPushProvisioned(instrument)
                        // Same check against the set that markLinkCardViewed fills and
                        // dismissMessage empties.
                        RuleValue.LINK_CARD_NOT_VIEWED.ruleValue -> {
                            val ids = repository.loadTokens()
                            !(ids != null && ids.contains(repository.getAccountId() + cardId))
                        }
                        else -> false
                    }
                } else {
                    false
                }
            }
        }
        return matches
    }


    /**
     * Maps only the six rule-driven types to cards, each posting its own modal-load label. All of
     * them pass true as the fourth argument, while the status cards pass false.
     * RE_ENABLE_PAY_IN_STORE reuses the set-up action text. Any other type returns null.
     */
    private fun buildCurrentMessage(): InAppMessageCardViewData? {
        return when (messageType) {
            CardAlertEvent.QUICK_ALERTS -> {
                trackModalLoad(EventLabel.QUICK_ALERTS_IN_APP)
                InAppMessageCardViewData(
                    stringResolver.getString(R.string.in_app_message_quick_alerts_header_text),
                    stringResolver.getString(R.string.in_app_message_quick_alerts_message),
                    R.drawable.ic_in_app_msg_card_alerts,
                    true,
                    stringResolver.getString(R.string.in_app_message_quick_alerts_action_text)
                )
            }
            CardAlertEvent.CARD_CONTROLS -> {
                trackModalLoad(EventLabel.CARD_CONTROLS_IN_APP)
                InAppMessageCardViewData(
                    stringResolver.getString(R.string.in_app_message_card_controls_header_text),
                    stringResolver.getString(R.string.in_app_message_card_controls_message),
                    R.drawable.ic_in_app_msg_card_lock,
                    true,
                    stringResolver.getString(R.string.in_app_message_card_controls_action_text)
                )
            }
            CardAlertEvent.SET_UP_PAY_IN_STORE -> {
                trackModalLoad(EventLabel.PAY_IN_STORE_SETUP_IN_APP)
                InAppMessageCardViewData(
                    stringResolver.getString(R.string.in_app_message_set_up_pay_in_store_header_text),
                    stringResolver.getString(R.string.in_app_message_set_up_pay_in_store_message),
                    R.drawable.ic_in_app_msg_card_setup_pay_in_store,
                    true,
                    stringResolver.getString(R.string.in_app_message_set_up_pay_in_store_action_text)
                )
            }
            CardAlertEvent.DEFAULT_PAYMENT_APP -> {
                trackModalLoad(EventLabel.PAY_IN_STORE_DEFAULT_APP_IN_APP)
                InAppMessageCardViewData(
                    stringResolver.getString(R.string.in_app_message_pay_in_store_header_text),
                    stringResolver.getString(R.string.in_app_message_pay_in_store_message),
                    R.drawable.ic_in_app_msg_card_setup_pay_in_store,
                    true,
                    stringResolver.getString(R.string.in_app_message_pay_in_store_action_text)
                )
            }
            CardAlertEvent.RE_ENABLE_PAY_IN_STORE -> {
                trackModalLoad(EventLabel.RE_ENABLE_PAY_IN_STORE)
                InAppMessageCardViewData(
                    stringResolver.getString(R.string.in_app_message_re_enable_set_up_pay_in_store_header_text),
                    stringResolver.getString(R.string.in_app_message_re_enable_set_up_pay_in_store_message),
                    R.drawable.ic_in_app_msg_card_setup_pay_in_store,
                    true,
                    stringResolver.getString(R.string.in_app_message_set_up_pay_in_store_action_text)
                )
            }
            CardAlertEvent.LINK_CARD -> {
                trackModalLoad(EventLabel.LINK_CARD_IN_APP)
                InAppMessageCardViewData(
                    stringResolver.getString(R.string.in_app_message_link_card_header_text),
                    stringResolver.getString(R.string.in_app_message_link_card_message),
                    R.drawable.ic_in_app_msg_card_state_link,
                    true,
                    stringResolver.getString(R.string.in_app_message_link_card_action_text)
                )
            }
            else -> null
        }
    }


    /**
     * Wraps the event in ModalLoadEvent and registers it through SessionHolder; the screen name is
     * always CARDS_CAROUSEL.
     */
    private fun trackModalLoad(label: EventLabel) {
        val event = AnalyticsEvent3.Builder()
            .setScreenName(ScreenName.CARDS_CAROUSEL)
            .setEventLabel(label)
            .build()
        SessionHolder.register(ModalLoadEvent(event))
    }


    /**
     * Uses substring checks on the raw rules string in fixed order, and the first hit wins.
     * Example: a rule holding both the QUICK_ALERTS and CARD_CONTROLS_NOT_VIEWED values becomes
     * QUICK_ALERTS. A rule holding none of the six values sets messageType to null, so a refresh
     * load posts nothing for it.
     */
    private fun updateMessageType() {
        val rule = currentRule ?: return
        messageType = when {
            rule.rules.contains(RuleValue.QUICK_ALERTS.ruleValue) -> CardAlertEvent.QUICK_ALERTS
            rule.rules.contains(RuleValue.CARD_CONTROLS_NOT_VIEWED.ruleValue) -> CardAlertEvent.CARD_CONTROLS
            rule.rules.contains(RuleValue.PAY_IN_STORE_NOT_SETUP.ruleValue) -> CardAlertEvent.SET_UP_PAY_IN_STORE
            rule.rules.contains(RuleValue.NOT_DEFAULT_APP.ruleValue) -> CardAlertEvent.DEFAULT_PAYMENT_APP
            rule.rules.contains(RuleValue.RE_ENABLE_PAY_IN_STORE.ruleValue) -> CardAlertEvent.RE_ENABLE_PAY_IN_STORE
            rule.rules.contains(RuleValue.LINK_CARD_NOT_VIEWED.ruleValue) -> CardAlertEvent.LINK_CARD
            else -> null
        }
    }


    /**
     * The key is built exactly as in createUserData and updateUserData, so a rule counts as shown
     * only if those methods recorded that same key for this card.
     */
    private fun isRuleNotShown(info: InAppMessageInfoForCard?, rule: CampaignRules): Boolean {
        return !(info != null && info.ruleIdentifier.contains(buildRuleKey(rule.featureName, rule.rules)))
    }


    /**
     * Needs the alert feature, alerts not already enabled (a null cache value counts as not
     * enabled) and a refresh load.
     */
    private fun isAlertEligible(instrument: PaymentInstrument): Boolean {
        if (instrument.hasFeature(ApplicationFeature.ALERT_NOTIFICATIONS)) {
            if (AppState.getInstance().cache.getAlertsEnabled() == true) {
                return false
            }
            if (forceRefresh) {
                return true
            }
        }
        return false
    }


    /**
     * && binds tighter than ||, so this returns false when the instrument has none of the three
     * features or the load is not a refresh; one feature plus a refresh load gives true.
     */
    private fun isCardControlsEligible(instrument: PaymentInstrument): Boolean {
        if (!instrument.hasFeature(ApplicationFeature.CARD_SUSPEND) &&
            !instrument.hasFeature(ApplicationFeature.CARD_RESUME) &&
            !instrument.hasFeature(ApplicationFeature.VCTC) || !forceRefresh
        ) {
            return false
        }
        return true
    }


    /**
     * Same precedence: true only when at least one push-provision feature is present and the load
     * is a refresh.
     */
    private fun isPushProvisioned(instrument: PaymentInstrument): Boolean {
        if (!instrument.hasFeature(ApplicationFeature.GOOGLE_PAY_PUSH_PROVISION) &&
            !instrument.hasFeature(ApplicationFeature.SAMSUNG_PAY_PUSH_PROVISION) || !forceRefresh
        ) {
            return false
        }
        return true
    }


    /**
     * All four conditions must hold: NFC hardware, the NFC payments feature on the instrument, a
     * refresh load and device enrollment.
     */
    private fun isPayInStoreEligible(instrument: PaymentInstrument): Boolean {
        if (DeviceInfoHelper.isNfcAvailable(com.pelvinex.android.vdca.app.startup.AppBootstrap.getAppContext())) {
            if (instrument.hasFeature(ApplicationFeature.NFC_PAYMENTS)) {
                if (forceRefresh && isDeviceEnrolled()) {
                    return true
                }
            }
        }
        return false
    }


    /**
     * Example: with a default card, the carousel ready and the card not provisioned but the device
     * enrolled, the result is true. It is false only when a default card exists, the carousel is
     * ready, and the card is provisioned or the device is not enrolled.
     */
    private fun isPayInStoreNotSetup(): Boolean {
        if (hasDefaultCard()) {
            if (!repository.isCarouselReady()) {
                return true
            }
            if (repository.isProvisioned(cardId) || !isDeviceEnrolled()) {
                return false
            }
        }
        return true
    }


    /**
     * With NFC payments enabled, the result comes only from the pay-in-store store, and a missing
     * store, missing token or any exception gives false. Otherwise the token is read from the
     * cache by id and checked through cardManager, and a null token gives false.
     */
    private fun isTokenActive(id: String): Boolean {
        var isActive = false
        var tokenActive: Boolean? = null
        var token: String? = null
        if (FeatureUtils.isNfcPaymentsEnabled()) {
            try {
                val store = PayInStoreProvider.getPayInStore()
                if (store != null) {
                    val provisionedToken = store.getProvisionedToken(id)
                    if (provisionedToken != null) {
                        val activeStore = PayInStoreProvider.getPayInStore()
                        if (activeStore != null) {
                            tokenActive = activeStore.isTokenActive(provisionedToken)
                        }
                        if (tokenActive != null) {
                            isActive = tokenActive
                        }
                    }
                }
            } catch (e: Exception) {
                // Exceptions from the store are only logged here; isActive keeps its last value,
                // and the method still returns it below.
                ConsoleLogger.e(
                    decodeString(0.toChar(), 41, 7).intern(),
                    "isVProvisionTokenActive: we get the vts meet error " + e.localizedMessage
                )
            }
            return isActive
        }
        if (FeatureUtils.isNfcPaymentsEnabled()) {
            val store = PayInStoreProvider.getPayInStore()
            if (store != null) {
                token = store.getProvisionedToken(id)
            }
        } else {
            token = AppState.getInstance().cache.getLegacy(id)
        }
        if (token != null) {
            return cardManager.isTokenActive(token)
        }
        return false
    }


    /**
     * Concatenates before stripping, so different splits can give the same key: feature "ab" with
     * rules "c" and feature "a" with rules "bc" both start from "abc".
     */
    private fun buildRuleKey(featureName: String, rules: String): String {
        return Regex(decodeString(57023.toChar(), 37, 2).intern()).replace(featureName + rules, "").trim()
    }


    /**
     * Reads the stored record on every call without caching, so each caller sees the latest
     * saveConfig.
     */
    private fun getUserData(): InAppMessageUserData? = repository.getConfig()


    /**
     * Returns null when there is no stored record, no map or no entry for the current cardId.
     */
    private fun getCurrentRuleInfo(): InAppMessageInfoForCard? {
        val userData = getUserData()
        if (userData != null) {
            val userInfo = userData.inAppMessageUserInfo
            if (userInfo != null) {
                return userInfo[cardId]
            }
        }
        return null
    }


    private fun buildFrozenCardMessage(): String {
        val format = stringResolver.getString(R.string.in_app_message_frozen_card_message)
        // The support text from getCallSupportText fills the format's single argument, and a
        // configured extra value is added on its own line when present.
        var message = String.format(format, getCallSupportText())
        val extra = ConfigProvider.getValue(decodeString(4715.toChar(), 48, 9).intern())
        if (extra != null) {
            message = message + "\n" + extra
        }
        return message
    }


    private fun buildFraudMessage(): String {
        if (isCallSupported()) {
            val format = stringResolver.getString(R.string.in_app_message_fraud_card_message)
            return String.format(format, getCallSupportText())
        }
        // Without telephony the variant without a phone number is used; the !! throws if the
        // resource helper returns null.
        return stringResolver.getString(R.string.in_app_message_fraud_card_message_without_phone_number)!!
    }


    /**
     * Checked against the application context's package manager, so it reflects the device rather
     * than any activity.
     */
    private fun isCallSupported(): Boolean =
        com.pelvinex.android.vdca.app.startup.AppBootstrap.getAppContext().packageManager
            .hasSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY)

    private fun getCallSupportText(): String {
        var phone = stringResolver.getString(R.string.customer_support)
        // The card's own support number (WalletManager.getCardDetails / vtsmodels.CardDetails) has no source; the generic text stays.
        val cardPhone: String? = null
        if (isCallSupported()) {
            if (cardPhone != null && !cardPhone.isBlank()) {
                phone = cardPhone
            }
        }
        // The click_to_call format receives the generic support text or the card's number,
        // whichever was chosen above.
        val format = stringResolver.getString(R.string.click_to_call)
        return String.format(format, phone)
    }


    /**
     * Needs NFC hardware, the NFC payments feature, device enrollment and the repository's offline
     * flag, all at once.
     */
    private fun isNfcEligible(instrument: PaymentInstrument): Boolean {
        if (!DeviceInfoHelper.isNfcAvailable(com.pelvinex.android.vdca.app.startup.AppBootstrap.getAppContext())) {
            return false
        }
        if (instrument.hasFeature(ApplicationFeature.NFC_PAYMENTS)) {
            if (isDeviceEnrolled() && repository.isOffline()) {
                return true
            }
        }
        return false
    }


    /**
     * With NFC payments enabled, enrollment comes from the pay-in-store store, and a missing store
     * gives false. Otherwise any non-empty primary wallet id counts as enrolled.
     */
    private fun isDeviceEnrolled(): Boolean {
        if (FeatureUtils.isNfcPaymentsEnabled()) {
            val store = PayInStoreProvider.getPayInStore()
            if (store != null) {
                return store.isDeviceEnrolledForPayInStore()
            }
        } else {
            val walletId: CharSequence? = cardManager.getPrimaryId()
            if (walletId != null && walletId.length != 0) {
                return true
            }
        }
        return false
    }


    /**
     * With NFC payments enabled, only a non-empty always-on default card from the store counts; a
     * missing store or card gives false. Otherwise DefaultCardHelper decides.
     */
    private fun hasDefaultCard(): Boolean {
        if (FeatureUtils.isNfcPaymentsEnabled()) {
            val store = PayInStoreProvider.getPayInStore()
            if (store != null) {
                val defaultCard = store.getDefaultAlwaysOnCard()
                if (defaultCard != null) {
                    return defaultCard.length > 0
                }
            }
            return false
        }
        return DefaultCardHelper.hasDefaultCard()
    }


    companion object {
        /**
         * The tables and keys below feed decodeString and decodeTable; each decoder returns an
         * empty string at once when its tables are empty.
         */
        private var methodNameBytes: ByteArray? = byteArrayOf()

        private var encodedChars: CharArray = charArrayOf()
        private var charKey = 6946249126828831304L
        private var shortIndexKey = 1211647716
        private var lengthKey = -1353588785
        private var stepKey = -530734160
        private var encodedShorts: ShortArray? = null
        private var encodedBytes: ByteArray? = byteArrayOf()
        /**
         * XORed with the stored keys and table entries before they are used as indexes, lengths or
         * character deltas.
         */
        private val MASK = 0xc96f82edaf51df83uL.toLong()
        // Looks up a method through the shared reflection cache, loading its owner class on first use.
        private fun cachedMethod(
            cacheKey: Int,
            classId: Int,
            classLength: Int,
            classKey: Char,
            methodName: () -> String,
            vararg parameterTypes: Class<*>?
        ): Method {
            // The methodName lambda runs only on a cache miss. getMethod finds public methods only
            // and throws NoSuchMethodException if none matches.
            var method = ReflectionCache.methods[cacheKey]
            if (method == null) {
                val owner = ReflectionCache.loadClass(classId, classLength, classKey) as Class<*>
                method = owner.getMethod(methodName(), *parameterTypes)
                ReflectionCache.methods[cacheKey] = method
            }
            return method as Method
        }
        // Decodes a string from the encoded char table.
        private fun decodeString(key: Char, offset: Int, length: Int): String {
            if (encodedChars.isEmpty()) return ""
            // The first pass computes one long per position through two reflective calls; the
            // third call advances cursor.index, and both loops rely on it to end.
            try {
                val cursor = CipherIndex()
                val values = LongArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    val position = cursor.index
                    val encoded = encodedChars[offset + cursor.index]
                    val mapped = cachedMethod(
                        982565968, 695, 33, 8571.toChar(), { decodeMethodName(0, 0, 0x27) },
                        Int::class.javaPrimitiveType
                    ).invoke(null, encoded.code) as Long
                    values[position] = cachedMethod(
                        -1144030592, 414, 35, 32578.toChar(), { decodeMethodName(0, 0, 0x28) },
                        Long::class.javaPrimitiveType, Long::class.javaPrimitiveType,
                        Long::class.javaPrimitiveType, Int::class.javaPrimitiveType
                    ).invoke(null, mapped, cursor.index.toLong(), charKey, key.code) as Long
                    cachedMethod(
                        997724515, 1143, 35, 24942.toChar(), { decodeMethodName(0, 0, 0x2d) },
                        Any::class.java, Any::class.java
                    ).invoke(null, cursor, cursor)
                }
                val chars = CharArray(length)
                cursor.index = 0
                while (cursor.index < length) {
                    // Each long is narrowed to Int and then to Char, so only its low 16 bits
                    // become the character.
                    chars[cursor.index] = values[cursor.index].toInt().toChar()
                    cachedMethod(
                        997724515, 1143, 35, 24942.toChar(), { decodeMethodName(0, 0, 0x2d) },
                        Any::class.java, Any::class.java
                    ).invoke(null, cursor, cursor)
                }
                return String(chars)
            } catch (e: Throwable) {
                // Reflective calls wrap thrown exceptions, so the cause, when present, is rethrown
                // to give callers the underlying exception.
                throw e.cause ?: e
            }
        }
        // Decodes a string from the encoded byte or short table.
        private fun decodeTable(start: Int, xorKey: Byte, seed: Int, delta: Short, index: Int): String {
            // Returns an empty string only when there is neither a byte table nor a short table.
            if (encodedBytes.let { it == null || it.isEmpty() } && encodedShorts == null) return ""
            try {
                val state = CipherState()
                val builder = StringBuilder()
                val currentLengthKey = lengthKey
                var length = cachedMethod(
                    846770629, 935, 35, 0.toChar(), { decodeMethodName(0, 0, 0x36) },
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                ).invoke(null, start, currentLengthKey) as Int
                // A length of -1 from the reflective call means the real length must be read from
                // the byte table, or from the short table when the byte table is null.
                val fromTable = if (length == -1) 1 else 0
                if (fromTable != 0) {
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val decoded = ByteArray(bytes.size)
                        var i = 0
                        while (i < bytes.size) {
                            decoded[i] = cachedMethod(
                                -1246920362, 935, 35, 0.toChar(), { decodeMethodName(0, 0, 0) },
                                Int::class.javaPrimitiveType
                            ).invoke(null, bytes[i].toInt()) as Byte
                            i++
                        }
                        bytes = decoded
                    }
                    if (bytes != null) {
                        val table = encodedBytes
                        val tableIndex = cachedMethod(
                            846770629, 935, 35, 0.toChar(), { decodeMethodName(0, 0, 0x36) },
                            Int::class.javaPrimitiveType, Int::class.javaPrimitiveType
                        ).invoke(null, index, shortIndexKey) as Int
                        length = ((table!![tableIndex].toLong() xor MASK).toInt().toByte() +
                            (lengthKey.toLong() xor MASK).toInt()).toByte().toInt()
                    } else {
                        length = ((encodedShorts!![index + (shortIndexKey.toLong() xor MASK).toInt()].toLong() xor MASK)
                            .toInt().toShort() + (lengthKey.toLong() xor MASK).toInt()).toShort().toInt()
                    }
                }
                // Characters come from the table backward: position starts near index plus length
                // and decreases with each read. Each character after the first is the previous
                // character's code plus the table entry, offset by delta and XORed with xorKey.
                if (length > 0) {
                    state.position = index + length - 2 + (shortIndexKey.toLong() xor MASK).toInt() +
                        (if (fromTable == 0) 0 else 1)
                    // The reflective call sets state.current to the first character before it is
                    // appended, since state.previous needs it for the loop.
                    val appended = cachedMethod(
                        -219123484, 277, 35, 0.toChar(), { "" },
                        Any::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Any::class.java
                    ).invoke(null, state, seed, stepKey, builder)
                    (appended as StringBuilder).append(state.current)
                    state.previous = state.current
                    var bytes = encodedBytes
                    if (bytes != null) {
                        val decoded = ByteArray(bytes.size)
                        for (i in bytes.indices) {
                            decoded[i] = (bytes[i].toLong() xor MASK).toInt().toByte()
                        }
                        bytes = decoded
                    }
                    val useBytes = if (bytes != null) 1 else 0
                    state.count = 1
                    while (state.count < length) {
                        if (useBytes != 0) {
                            val value = (encodedBytes!![state.position--].toLong() xor MASK).toInt().toByte()
                            state.current = (state.previous.code + ((value + delta).toByte().toInt() xor xorKey.toInt())).toChar()
                        } else {
                            val value = (encodedShorts!![state.position--].toLong() xor MASK).toInt().toShort()
                            state.current = (state.previous.code + ((value + delta).toShort().toInt() xor xorKey.toInt())).toChar()
                        }
                        builder.append(state.current)
                        state.previous = state.current
                        state.count++
                    }
                }
                return builder.toString()
            } catch (e: Throwable) {
                throw e.cause ?: e
            }
        }
        // Decodes the name of a reflectively called method.
        private fun decodeMethodName(first: Byte, second: Byte, third: Byte): String {
            // The result holds 1 - 4 * second bytes, the first being third plus 68 and each later
            // one the previous byte plus the next source byte. Every call shown passes 0 for
            // second, so one byte is written and no source byte is read.
            val source = methodNameBytes
            var value = third + 68
            var sourceIndex = 4 - first * 3
            val span = second * 4
            val result = ByteArray(1 - span)
            val last = 0 - span
            var resultIndex: Int
            if (source == null) {
                val next = sourceIndex + 1
                resultIndex = 0
                value = sourceIndex + last
                sourceIndex = next
            } else {
                resultIndex = 0
            }
            while (true) {
                result[resultIndex] = value.toByte()
                val nextIndex = resultIndex + 1
                if (resultIndex == last) {
                    // Each byte is masked to 0..255 and mapped straight to a char, one char per
                    // byte.
                    return String(CharArray(result.size) { (result[it].toInt() and 0xff).toChar() })
                }
                val step = source!![sourceIndex]
                sourceIndex++
                resultIndex = nextIndex
                value += step
            }
        }
    }

    /**
     * The scope is not tied to viewModelScope, so clearing this ViewModel does not cancel the
     * emission. Every active collector with a loaded card reloads on it.
     */
    fun emitSignal() {
        // Fire & Forget
        CoroutineScope(Dispatchers.Main).launch {
            SignalFlowHolder.getSignalFlow().emit(true)
        }
    }
}
