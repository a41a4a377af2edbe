package com.pelvinex.android.vdca.app.tracking

/** Steps of the payment-token lifecycle that are reported as analytics activity; [formatString] fills in the step's details. */
enum class ActivityMessage(private val text: String) {
    ENC_DEVICE_PERSO_STORE_DEVICE_CERTS("Device perso: store device certificates"),
    PROVISION_STORE_PROVISION_RESPONSE("Provision: store provision response"),
    PROVISION_GET_TOKEN_KEY("Provision: token key of %s is %s"),
    PROVISION_ACK_REQUEST("Provision: acknowledgement request for %s"),
    PROVISION_SELECTED_TOKEN_STATUS("Provision: status of selected token %s"),
    PROVISION_GET_TOKEN_STATUS("Provision: token status of %s"),
    PROVISION_SELECT_CARD("Provision: select card %s"),
    PROVISION_GET_TOKEN_DATA("Provision: token data of %s"),
    PROVISION_UPDATE_TOKEN_STATUS("Provision: update status of %s to %s"),
    PROVISION_ACTIVATE_TOKEN_STATUS("Provision: activate token %s"),
    REPLENISH_STORE_RESPONSE("Replenish: store response for token %s"),
    REPLENISH_CONSTRUCT_ACK_REQUEST("Replenish: acknowledgement request for token %s"),
    REPLENISH_CONSTRUCT_REQUEST("Replenish: request for token %s"),
    REPLENISH_GET_ALL_REPLENISH_TOKENS("Replenish: tokens due for replenishment"),
    REPERSO_STORE_RESPONSE("Reperso: store response"),
    REPERSO_ACK_REQUEST("Reperso: acknowledgement request");

    /** The step's message with [details] put in its placeholders. */
    fun formatString(vararg details: String): String = String.format(text, *details)
}
