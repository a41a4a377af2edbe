/*
 * Pairs a CardOwnerVerificationContact with its title, description, divider visibility and
 * optional content description.
 */
package com.pelvinex.mobileEnablement.featureModuleCore.visaInAppStepUp.model

data class ContactsListViewState(
    val title: String,
    val description: String,
    val viewDividerVisibility: Int,
    val contactMethod: CardOwnerVerificationContact,
    val contentDescription: String?
)
