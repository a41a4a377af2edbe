package com.pelvinex.loginUi.dependencies

/**
 * Action listener for T&C/ Privacy policy click in Login screen
 */
interface TermsAndConditionsDependency {
    /**
     * Callback for when T&C clicked;
     */
    fun onTaCClicked()

    /**
     * Call back when Privacy policy clicked;
     */
     fun onPrivacyClicked()
}
