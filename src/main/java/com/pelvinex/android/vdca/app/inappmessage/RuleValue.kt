package com.pelvinex.android.vdca.app.inappmessage

/**
 * The conditions a campaign rule of in_app_messages_rules.json lists (CampaignRules.rules); [ruleValue] is the word
 * the rule text uses for it.
 */
enum class RuleValue(val ruleValue: String) {
    QUICK_ALERTS("quickAlerts"),
    CARD_CONTROLS_ELIGIBLE("cardControlsEligible"),
    CARD_CONTROLS_NOT_VIEWED("cardControlsNotViewed"),
    PAY_IN_STORE_ELIGIBLE("payInStoreEligible"),
    PAY_IN_STORE_NOT_SETUP("payInStoreNotSetup"),
    PAY_IN_STORE_CARD_TOKENIZED("payInStoreCardTokenized"),
    NOT_DEFAULT_APP("notDefaultApp"),
    RE_ENABLE_PAY_IN_STORE("reEnablePayInStore"),
    LINK_CARD("linkCard"),
    LINK_CARD_NOT_VIEWED("linkCardNotViewed")
}
