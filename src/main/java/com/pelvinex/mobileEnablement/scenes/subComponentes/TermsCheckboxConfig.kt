/*
 * Test tags for the checkbox, the link button and the error row in TermsCheckboxComponent.
 */
package com.pelvinex.mobileEnablement.scenes.subComponentes

data class TermsCheckboxConfig(
    val termsCheckboxTestTag: String,
    val termsButtonTestTag: String,
    val termsErrorTestTag: String,
)
