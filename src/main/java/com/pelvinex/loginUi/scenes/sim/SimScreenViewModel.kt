package com.pelvinex.loginUi.scenes.sim

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.scenes.sim.web_view.PopToLoginScreen
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import kotlinx.coroutines.launch

/**
 * Base of the scenes shown at the end of a SIM flow: leaving them asks first, then signs out and
 * returns to the login screen.
 */
abstract class SimScreenViewModel(
    private val logoutUsecase: LogoutUsecase,
) : ViewModel(), SimScreenContract.ViewModel {

    override val navigator = createNavigatorFlow()
    override val alertDialog = createEmptyFlow<AlertDialogValues>()

    override fun onBackPressed() {
        alertDialog.value = AlertDialogValues(
            title = StringValue(R.string.mep_signin_mep_webviews_back_dialog_title),
            text = StringValue(R.string.mep_signin_mep_webviews_back_dialog_subtitle),
            positiveButton = ButtonValue(StringValue(R.string.mep_signin_close)) {
                alertDialog.value = null
                viewModelScope.launch {
                    logoutUsecase.logout()
                    navigator.setCallbackOnce(PopToLoginScreen)
                }
            },
            negativeButton = ButtonValue(StringValue(R.string.mep_signin_mep_common_bt_cancel)) {
                alertDialog.value = null
            },
        )
    }
}
