package com.pelvinex.android.vmcp.activities

/**
 * Base of the landing screens: they refresh their content in [updateUi], for example when an
 * animation ends (see [UiUpdateAnimatorListener]).
 */
abstract class BaseLandingActivity : BaseActivity() {
    abstract fun updateUi()
}
