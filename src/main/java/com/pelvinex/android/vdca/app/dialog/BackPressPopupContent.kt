package com.pelvinex.android.vdca.app.dialog

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pelvinex.app.vbaagent.R

/**
 * The parts of the back-press confirmation dialog ([showConfirmDialog]): the app's "leave?" texts
 * (as the other back-press dialogs) and the confirm ("Yes") button label; the dialog's confirmButton slot stays empty.
 */
internal class BackPressPopupContent {
    val placeholderContent: @Composable () -> Unit = {}

    val buttonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.push_provisioning_dialog_button_yes))
    }

    val titleContent: @Composable () -> Unit = {
        Text(text = stringResource(R.string.mep_signin_mep_webviews_back_dialog_title))
    }

    val descriptionContent: @Composable () -> Unit = {
        Text(text = stringResource(R.string.mep_signin_mep_webviews_back_dialog_subtitle))
    }

    companion object {
        val instance = BackPressPopupContent()
    }
}
