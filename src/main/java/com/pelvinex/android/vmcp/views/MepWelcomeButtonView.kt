/*
 * Variant of WelcomeButtonView that differs only in inflating the welcome_mep_button_view layout.
 */
package com.pelvinex.android.vmcp.views

import android.content.Context
import android.util.AttributeSet
import com.pelvinex.app.vbaagent.R

class MepWelcomeButtonView(context: Context, attrs: AttributeSet) :
    WelcomeButtonView(context, attrs) {
    override fun getLayoutResource() = R.layout.welcome_mep_button_view
}
