package com.pelvinex.loginUi.scenes.verify_identity

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.pelvinex.android.vdca.app.auth5.Contact
import com.pelvinex.android.vdca.app.combine.CardValidator
import com.pelvinex.android.vdca.app.combine.ErrorState
import com.pelvinex.android.vdca.app.combine.ErrorStateProvider
import com.pelvinex.android.vdca.app.combine.LceFlow
import com.pelvinex.android.vdca.app.combine.LoadingState2
import com.pelvinex.android.vdca.app.combine.LoadingStateProvider
import com.pelvinex.android.vdca.app.combine.StatusMessageSink
import com.pelvinex.android.vdca.app.combine.createActionFlow
import com.pelvinex.android.vdca.app.combine.createEmptyFlow
import com.pelvinex.android.vdca.app.combine.createNavigatorFlow
import com.pelvinex.android.vdca.app.combine.mapErrors
import com.pelvinex.android.vdca.app.combine.onEachValue
import com.pelvinex.android.vdca.app.combine.resultFlow
import com.pelvinex.android.vdca.app.combine.setCallbackOnce
import com.pelvinex.android.vdca.app.combine.toLoadingState
import com.pelvinex.android.vdca.app.combine.trackIn
import com.pelvinex.app.vbaagent.R
import com.pelvinex.loginUi.analytics.LoginEventProcessor
import com.pelvinex.loginUi.analytics.screen.LoginConfirmIdentityScreenEvent
import com.pelvinex.loginUi.dependencies.TermsAndConditionsDependency
import com.pelvinex.loginUi.usecases.ErrorUsecase
import com.pelvinex.loginUi.usecases.LogoutUsecase
import com.pelvinex.loginUi.usecases.TwoFactorUsecase
import com.pelvinex.mobileEnablement.scenes.VerifyIdentitySceneConfig
import com.pelvinex.mobileEnablement.uiComponents.alertDialog.component.AlertDialogValues
import com.pelvinex.mobileEnablement.uiComponents.button.component.ButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.radiobutton.component.RadioButtonUiState
import com.pelvinex.mobileEnablement.uiComponents.textField.component.ButtonValue
import com.pelvinex.mobileEnablement.uiUtil.StringValue
import com.pelvinex.mobileEnablement.uiUtil.asStringValue
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.launch

/**
 * Lets the user pick the contact the two-factor code is sent to, then starts the two-factor check.
 */
class VerifyIdentityViewModel(
    val eventProcessor: LoginEventProcessor,
    private val errorUsecase: ErrorUsecase,
    private val twoFactorUsecase: TwoFactorUsecase,
    val termsAndConditionsDependency: TermsAndConditionsDependency,
    val logoutUsecase: LogoutUsecase,
    contacts: Array<Contact>,
) : ViewModel(), ErrorStateProvider, LoadingStateProvider {

    val navigator = createNavigatorFlow()
    val popUp = createActionFlow<StatusMessageSink>()
    val alertDialog = createEmptyFlow<AlertDialogValues>()

    private val sortedContacts = contacts.sortedWith(ContactOrderComparator)
    val selectedContactFlow = MutableStateFlow(sortedContacts.firstOrNull())

    private val _twoFactorLce = LceFlow<Unit>()
    private val mergedLce = CardValidator(_twoFactorLce)

    override val errorState: Flow<ErrorState?> = mergedLce.mapErrors { errorUsecase.mapError(it) }
    override val loadingState: Flow<LoadingState2> = mergedLce.toLoadingState()

    val state: Flow<VerifyIdentitySceneConfig<Contact>> =
        combine(selectedContactFlow, _twoFactorLce.valueFlow()) { selected, loading ->
            VerifyIdentitySceneConfig(
                titleLabel = StringValue(R.string.mep_signin_mep_verify_identity_title),
                subtitleLabel = StringValue(R.string.mep_signin_mep_verify_identity_subtitle),
                itemsState = sortedContacts.map { contact ->
                    RadioButtonUiState(
                        label = contact.contactValue.asStringValue(),
                        isSelected = contact == selected,
                        original = contact,
                        onClick = SelectContactLambda(this),
                    )
                },
                bottomButton = ButtonUiState(
                    label = StringValue(R.string.mep_signin_mep_common_bt_continue),
                    enabled = selected != null,
                    loading = loading,
                    onClick = VerifyIdentityContinueAction(selected, this),
                ),
            )
        }

    init {
        eventProcessor.processEvent(LoginConfirmIdentityScreenEvent.Loaded)
    }

    /** Asks the server to send the code to [contact], then opens the code entry. */
    fun startTwoFactor(contact: Contact) {
        resultFlow { twoFactorUsecase.startTwoFactor(contact) }
            .trackIn(_twoFactorLce)
            .onEachValue { navigator.setCallbackOnce(StartTwoFactorLambda(contact)) }
            .launchIn(viewModelScope)
    }

    /** Leaving asks first; confirming signs out and returns to the login screen. */
    fun onBackPressed() {
        eventProcessor.processEvent(LoginConfirmIdentityScreenEvent.ButtonClick.Back)
        alertDialog.value = AlertDialogValues(
            title = StringValue(R.string.mep_signin_mep_verify_identity_back_dialog_title),
            text = StringValue(R.string.mep_signin_mep_webviews_back_dialog_subtitle),
            positiveButton = ButtonValue(StringValue(R.string.mep_signin_close)) {
                alertDialog.value = null
                popUp.setCallbackOnce(SignOutStatusLambda)
                viewModelScope.launch { SignOutFlow(this@VerifyIdentityViewModel).logoutAndNavigate() }
            },
            negativeButton = ButtonValue(StringValue(R.string.mep_signin_mep_common_bt_cancel), onClicked = DismissAlertLambda(this)),
        )
    }
}
