/*
 * Shows the close icon on the SIM web view: a drawable resource, with a text label so assistive
 * tools can name it.
 */
package com.pelvinex.loginUi.scenes.sim.web_view

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.get

/**
 * Close icon shown on the SIM web view screen.
 */
@Composable
fun SimWebViewCloseIcon() {
    // The content description gives screen readers a label for the icon.
    Icon(
        painter = painterResource(id = R.drawable.mep_ic_close),
        contentDescription = StringValue(R.string.mep_signin_close).get()
    )
}
