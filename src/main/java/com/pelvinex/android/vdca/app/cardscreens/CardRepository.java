package com.pelvinex.android.vdca.app.cardscreens;

import android.app.Activity;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.network.services.cbp.vtsmodels.OtpConfig;
import com.pelvinex.android.network.services.cbp.vtsmodels.OtpRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpResponse;
import com.pelvinex.android.vdca.app.cardprovision.WalletManager;
import com.pelvinex.android.vdca.app.paystore.ChallengeItem;
import com.pelvinex.android.vdca.app.paystore.StepDetails;
import com.pelvinex.android.vdca.app.paystore.StepUpChallenge;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.validation.ValidationRule;
import com.pelvinex.android.vdca.app.validation.ValidationType2;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.app.vbaagent.R;
import com.pelvinex.mobileEnablement.payinstorerepo.model.StepUpOptionType;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay-in-store step-up screen's view model: it lists the step-up methods that the card's provisioned token
 * offers (as stored by WalletManager when the token was provisioned), sends a one-time code by the chosen method,
 * verifies the code the user enters and reports the token verified.
 */
public class CardRepository extends ViewModel {

    /** The two steps of the screen. */
    public enum Screen {
        ChooseStepUpMethod,
        EnterCode
    }

    /** Request code of the card-verification screen (StepUpActivity.REQUEST_CODE_CARD_VERIFICATION_SUCCESS). */
    private static final int REQUEST_CARD_VERIFICATION = 1;
    /** Request code of the SMS terms screen (StepUpActivity.REQUEST_CODE_CBP_SMS_TERMS). */
    private static final int REQUEST_SMS_TERMS = 2;

    private final WalletManager walletManager;
    private final ResourceHelper resources;

    private final MutableLiveData<String> actionState = new MutableLiveData<>();
    private final MutableLiveData<Boolean> navigateBack = new MutableLiveData<>();
    private final MutableLiveData<Screen> screen = new MutableLiveData<>();
    private final MutableLiveData<List<ChallengeItem>> stepUpOptions = new MutableLiveData<>();
    private final MutableLiveData<Boolean> progressVisible = new MutableLiveData<>();
    private final MutableLiveData<String> verifyPrompt = new MutableLiveData<>();
    private final MutableLiveData<Boolean> navigateToSmsTerms = new MutableLiveData<>();
    private final MutableLiveData<String> dialNumber = new MutableLiveData<>();
    private final MutableLiveData<String> resendConfirmation = new MutableLiveData<>();
    private final MutableLiveData<Boolean> continueEnabled = new MutableLiveData<>();
    private final MutableLiveData<String> inlineError = new MutableLiveData<>();
    private final MutableLiveData<String> gsmError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> verified = new MutableLiveData<>();

    private String panGuid;
    private String tokenId;
    private List<ValidationType2> validations;
    private ValidationRule validationRule;
    private StepDetails selectedOption;
    private String enteredCode = "";

    public CardRepository(WalletManager walletManager, ResourceHelper resources) {
        this.walletManager = walletManager;
        this.resources = resources;
    }

    public void initialize(String panGuid, List<ValidationType2> validations, ValidationRule validationRule) {
        this.panGuid = panGuid;
        this.validations = validations;
        this.validationRule = validationRule;
        continueEnabled.setValue(false);
    }

    /** Lists the step-up methods of the card's token; an error when the token offers none. */
    public void loadStepUpOptions() {
        progressVisible.setValue(true);
        StepUpChallenge challenge = walletManager.getStepUpChallenge(panGuid);
        progressVisible.setValue(false);
        if (challenge == null || !challenge.hasChallenges()) {
            gsmError.setValue(resources.getString(R.string.technical_error_message));
            return;
        }
        tokenId = challenge.getRequestId();
        List<ChallengeItem> items = new ArrayList<>();
        for (StepDetails details : challenge.getChallenges()) {
            items.add(new ChallengeItem(details.getName(), details.getDescription(), details));
        }
        screen.setValue(Screen.ChooseStepUpMethod);
        stepUpOptions.setValue(items);
    }

    /** The user picked the method with this identifier: a call for customer service, the SMS terms first, else a code. */
    public void onStepUpOptionSelected(String code) {
        selectedOption = null;
        List<ChallengeItem> items = stepUpOptions.getValue();
        if (items != null) {
            for (ChallengeItem item : items) {
                if (TextUtils.equals(item.getType().getName(), code)) {
                    selectedOption = item.getType();
                    break;
                }
            }
        }
        if (selectedOption == null) {
            return;
        }
        actionState.setValue(code);
        StepUpOptionType type = selectedOption.getStep();
        if (type == StepUpOptionType.CUSTOMERSERVICE) {
            dialNumber.setValue(selectedOption.getDescription());
        } else if (type == StepUpOptionType.OTPSMS) {
            navigateToSmsTerms.setValue(true);
        } else {
            requestCode();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_SMS_TERMS) {
            requestCode();
        } else if (requestCode == REQUEST_CARD_VERIFICATION) {
            verified.setValue(true);
        }
    }

    /** Back from the code entry returns to the list of methods; from the list it leaves the screen. */
    public void handleBackPressed() {
        if (screen.getValue() == Screen.EnterCode) {
            inlineError.setValue(null);
            screen.setValue(Screen.ChooseStepUpMethod);
        } else {
            navigateBack.setValue(true);
        }
    }

    public void onCodeChanged(String code) {
        enteredCode = code == null ? "" : code;
        inlineError.setValue(null);
        continueEnabled.setValue(!TextUtils.isEmpty(enteredCode));
    }

    /** Verifies the entered code for the token; on success the token is activated and the screen reports verified. */
    public void onContinueClicked() {
        if (TextUtils.isEmpty(enteredCode) || tokenId == null) {
            return;
        }
        progressVisible.setValue(true);
        OtpRequest request = new OtpRequest();
        request.setOtpValue(enteredCode);
        request.setDate(String.valueOf(System.currentTimeMillis()));
        request.setVProvisionedTokenID(tokenId);
        LiveData<Resource<Void>> result = walletManager.updateCardStatus(tokenId, request);
        result.observeForever(new Observer<Resource<Void>>() {
            @Override
            public void onChanged(Resource<Void> response) {
                if (response == null) {
                    return;
                }
                result.removeObserver(this);
                progressVisible.setValue(false);
                if (response.status == Resource.Status.SUCCESS) {
                    walletManager.isInstrumentActive(tokenId);
                    verified.setValue(true);
                } else {
                    inlineError.setValue(resources.getString(R.string.technical_error_message));
                }
            }
        });
    }

    /** Asks whether to send a new code to the chosen method's destination. */
    public void onResendClicked() {
        if (selectedOption != null) {
            resendConfirmation.setValue(selectedOption.getDescription());
        }
    }

    public void resendCode() {
        requestCode();
    }

    /** Asks the server to send a one-time code by the chosen method; then the screen shows the code entry. */
    private void requestCode() {
        if (selectedOption == null || tokenId == null) {
            return;
        }
        progressVisible.setValue(true);
        StepUpResponse request = new StepUpResponse();
        request.setStepUpRequestID(selectedOption.getName());
        request.setDate(String.valueOf(System.currentTimeMillis()));
        LiveData<Resource<OtpConfig>> result = walletManager.fetchCardDetails(tokenId, request);
        result.observeForever(new Observer<Resource<OtpConfig>>() {
            @Override
            public void onChanged(Resource<OtpConfig> response) {
                if (response == null) {
                    return;
                }
                result.removeObserver(this);
                progressVisible.setValue(false);
                if (response.status == Resource.Status.SUCCESS) {
                    verifyPrompt.setValue(selectedOption.getDescription());
                    screen.setValue(Screen.EnterCode);
                } else {
                    gsmError.setValue(resources.getString(R.string.technical_error_message));
                }
            }
        });
    }

    public LiveData<String> getActionState() {
        return actionState;
    }

    public LiveData<Boolean> getNavigateBack() {
        return navigateBack;
    }

    public LiveData<Screen> getScreen() {
        return screen;
    }

    public LiveData<List<ChallengeItem>> getStepUpOptions() {
        return stepUpOptions;
    }

    public LiveData<Boolean> getProgressVisible() {
        return progressVisible;
    }

    public LiveData<String> getVerifyPrompt() {
        return verifyPrompt;
    }

    public LiveData<Boolean> getNavigateToSmsTerms() {
        return navigateToSmsTerms;
    }

    public LiveData<String> getDialNumber() {
        return dialNumber;
    }

    public LiveData<String> getResendConfirmation() {
        return resendConfirmation;
    }

    public LiveData<Boolean> getContinueEnabled() {
        return continueEnabled;
    }

    public LiveData<String> getInlineError() {
        return inlineError;
    }

    public LiveData<String> getGsmError() {
        return gsmError;
    }

    public LiveData<Boolean> getVerified() {
        return verified;
    }
}
