/*
 * Holds test tags for each element of the code-entry scene; only the show-email tag may be null,
 * and it defaults to null.
 */
package com.pelvinex.mobileEnablement.scenes

data class EnterOtpSceneConfig(
    val titleTag: String,
    val summaryTestTag: String,
    val changeEmailTestTag: String,
    val codeInputTestTag: String,
    val resendButtonTestTag: String,
    val continueTestTag: String,
    val showEmailTestTag: String? = null,
)
