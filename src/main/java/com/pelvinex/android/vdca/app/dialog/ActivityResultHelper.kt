package com.pelvinex.android.vdca.app.dialog

import android.app.Activity
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.pelvinex.android.vdca.app.managecard.ManageCardPopupUiModel
import com.pelvinex.android.vdca.app.managecard.ManageCardScreen
import com.pelvinex.android.vdca.app.managecard.ManageCardUiModel
import com.pelvinex.android.vdca.app.statusmessage.GlobalStatusMessages
import com.pelvinex.android.vdca.app.tokencard.CardStatusViewModel
import com.pelvinex.app.vbaagent.R
import com.pelvinex.mobileEnablement.pushProvisioning.ProvisionType
import com.pelvinex.mobileenablement.tlcmplugfeatureui.TlcmViewModelFactory

/**
 * Screens of the manage-card flow and the hand-back of its result to the activity that started it.
 */
object ActivityResultHelper {


    /** Ends the manage-card activity; the calling activity gets the outcome (OK / CANCELED) and the message. */
    fun openProvisioningFlow(
        activity: Activity,
        isSuccess: Boolean,
        errorMessage: String,
        provisionRequest: ProvisionType? = null
    ) {
        val data = Intent().putExtra(activity.getString(R.string.tlcm_result_message_extra), errorMessage)
        if (provisionRequest != null) data.putExtra(activity.getString(R.string.tlcm_result_provision_type_extra), provisionRequest.name)
        activity.setResult(if (isSuccess) Activity.RESULT_OK else Activity.RESULT_CANCELED, data)
        activity.finish()
    }

    /** The manage-card screen for one wallet, its messages shown as global status messages on [activity]. */
    @Composable
    fun showProvisioningScreen(activity: Activity, request: ProvisionType) {
        val cardViewModel: CardStatusViewModel = viewModel(factory = TlcmViewModelFactory(request))
        ManageCardScreen(cardViewModel) { outcome, message ->
            GlobalStatusMessages.enqueue(GlobalStatusMessages.StatusMessage(message, outcome, false))
            GlobalStatusMessages.show(activity)
        }
    }

    /** The card row: icon, headings and the suspend/reactivate switch; below it the remove button. Both open the reason page. */
    @Composable
    fun showCardDetails(config: ManageCardUiModel, viewModel: CardStatusViewModel) {
        Row {
            Image(painterResource(config.icon), contentDescription = null)
            Column {
                Text(stringResource(config.heading))
                Text(stringResource(config.subHeading))
                Text(stringResource(config.walletNameHeading))
                Text(stringResource(config.walletNameSubHeading))
            }
            Switch(checked = config.toggleState, onCheckedChange = { viewModel.resetPageState() })
        }
        TextButton(onClick = RemoveStateAction(viewModel)) { Text(stringResource(R.string.tlcm_remove_card_heading)) }
    }

    /** The reason page of an action: its headings, its reasons to choose from, Continue (the action with the chosen reason) and Cancel. */
    @Composable
    fun showReasons(page: ManageCardPopupUiModel, viewModel: CardStatusViewModel) {
        val selectedIndex = remember(page) { mutableStateOf(0) }
        Text(stringResource(page.popupTitle))
        Text(stringResource(page.popupDescription))
        page.reasonList.orEmpty().forEachIndexed { index, reason ->
            Row(Modifier.selectable(selectedIndex.value == index, onClick = { SelectedIndexSetter(selectedIndex)(index) })) {
                RadioButton(selected = selectedIndex.value == index, onClick = null)
                Text(stringResource(reason.operationReasonStringResourceId))
            }
        }
        Row {
            TextButton(onClick = SelectedIndexCallback({ viewModel.onReasonConfirmed(page.reasonList!![it!!].operationReasonId, page.tokenAction) }, selectedIndex)) {
                with(PopupButtonContent(page)) { ButtonText() }
            }
            TextButton(onClick = { viewModel.onActionCancelled(); viewModel.updatePageState() }) { ButtonRowContent(page)(this) }
        }
    }
}
