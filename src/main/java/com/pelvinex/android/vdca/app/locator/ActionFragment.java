package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import com.pelvinex.android.vdca.app.callback.AlertsLoader;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.callback.AuthFlow;
import com.pelvinex.android.vdca.app.callback.AuthLauncherKt;
import com.pelvinex.android.vdca.app.callback.BalanceCallback;
import com.pelvinex.android.vdca.app.callback.CardStatusLauncher;
import com.pelvinex.android.vdca.app.callback.CardStatusListener;
import com.pelvinex.android.vdca.app.callback.Controller;
import com.pelvinex.android.vdca.app.callback.Navigator2;
import com.pelvinex.android.vdca.app.callback.TransactionsCallback;
import com.pelvinex.android.vdca.app.callback.Callback2;
import com.pelvinex.android.vdca.app.callback.FundFeesLoader;
import com.pelvinex.android.vdca.app.callback.ScreenCallbacks;
import com.pelvinex.android.vdca.app.callback.TransferCallback2;
import com.pelvinex.android.vdca.app.callback.TransferFundsLoaderKt;
import com.pelvinex.android.vdca.app.callback.TransferLoader;
import com.pelvinex.android.common.rest.model.loadtransferfunds.LoadFundsRequest;
import com.pelvinex.android.vdca.app.callback.TransactionControlCallback;
import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.vdca.app.callback.Dispatcher;
import com.pelvinex.android.vdca.app.callback.Dispatcher2;
import com.pelvinex.android.vdca.app.callback.RequestLauncher;
import com.pelvinex.android.vdca.app.callback.RequestListener;
import com.pelvinex.android.vdca.app.callback.ResultHandler;
import com.pelvinex.android.vdca.app.callback.SessionLauncher;
import com.pelvinex.android.vdca.app.callback.StatusListener2;
import com.pelvinex.android.vdca.app.callback.TokenHandler;
import com.pelvinex.android.vdca.app.callback.TransferFundsLauncher;
import com.pelvinex.android.vdca.app.card2.CardProfile;
import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.vdca.app.contact.VuserHolder;
import com.pelvinex.android.vdca.app.terms.UserTermsHolder;
import com.pelvinex.android.common.rest.model.loadtransferfunds.TransferFundsRequest;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.app.cache.UserSession;
import com.pelvinex.android.vdca.app.component2.ComponentHolder;

/**
 * Base fragment of the feature screens: hands out the hosting activity's component, keeps the
 * primary and secondary action buttons and their loading state, and the analytics names of the
 * screen (subclasses override them).
 */
public class ActionFragment extends Fragment {

    private static final long FOCUS_DELAY_MS = 500L;

    private ProgressButton primaryButton;

    private ProgressButton secondaryButton;

    /** The session's cards, balances, transaction pages and profile (the cache of {@link AppState}). */
    protected final PaymentInstrumentStore sessionState = AppState.getInstance().getCache();

    /** The application state (config of the app). */
    protected final AppState appSession = AppState.getInstance();

    /** The logged-in user's session. */
    protected final UserSession userSession = UserSession.getInstance();

    /** The context the fragment is attached to (set in {@link #onAttach}); subclasses read it. */
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /** The screens' layouts name their primary action button btPrimaryAction; the screens read it through {@link #getPrimaryButton}. */
    @Override
    public void onViewCreated(View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        primaryButton = view.findViewById(com.pelvinex.app.vbaagent.R.id.btPrimaryAction);
    }

    /**
     * The component of the hosting activity (a {@link ComponentHolder}), cast to the asked type.
     */
    public <C> C getInjected(Class<C> componentType) {
        return componentType.cast(((ComponentHolder<?>) requireActivity()).getComponent());
    }

    /** Shows [message] as the screen's global status message of an error, through the hosting activity. */
    public void showError(String message) {
        if (getActivity() instanceof com.pelvinex.android.vmcp.activities.BaseActivity) {
            ((com.pelvinex.android.vmcp.activities.BaseActivity) getActivity()).showGsmError(message);
        }
    }

    /** Shows [message] as the screen's global status message of a success, through the hosting activity. */
    public void showSuccess(String message) {
        if (getActivity() instanceof com.pelvinex.android.vmcp.activities.BaseActivity) {
            ((com.pelvinex.android.vmcp.activities.BaseActivity) getActivity()).showGsmSuccess(message);
        }
    }

    public ProgressButton getPrimaryButton() {
        return primaryButton;
    }

    public void setPrimaryButton(ProgressButton button) {
        primaryButton = button;
    }

    public ProgressButton getSecondaryButton() {
        return secondaryButton;
    }

    public void setSecondaryButton(ProgressButton button) {
        secondaryButton = button;
    }

    /**
     * Shows or hides the progress on the primary (or else the secondary) action button.
     */
    public void setLoadingState(boolean primary, boolean loading) {
        ProgressButton button = primary ? primaryButton : secondaryButton;
        if (button != null) {
            button.setLoadingState(loading);
        }
    }

    /** True while the fragment is attached to a live activity and its view exists. */
    public boolean isFragmentReady() {
        return isAdded() && getActivity() != null && !requireActivity().isFinishing() && getView() != null;
    }

    public ScreenName getScreenName() {
        return getActivity() instanceof com.pelvinex.android.vmcp.activities.BaseActivity
                ? ((com.pelvinex.android.vmcp.activities.BaseActivity) getActivity()).getScreenName() : null;
    }

    public ScreenName getScreenName2() {
        return getScreenName();
    }

    public FlowName getFlowName() {
        return null;
    }

    public FlowName getFlowName2() {
        return getFlowName();
    }

    public Context getVMCPContext() {
        return getActivity();
    }

    public Context getAppContext() {
        return getActivity() == null ? null : requireActivity().getApplicationContext();
    }

    /** Moves the accessibility focus to the view once the screen has settled. */
    public void focusWithDelay(final View view) {
        if (view == null) {
            return;
        }
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            }
        }, FOCUS_DELAY_MS);
    }

    /** Label views are read by accessibility services but never take clicks. */
    public void makeLabelsNonClickable(View... labels) {
        for (View label : labels) {
            if (label != null) {
                label.setClickable(false);
                label.setLongClickable(false);
            }
        }
    }

    /** The screen's request model: the requests below run in its scope and show their progress through it. */
    protected ApiClient getRequests() {
        return new ViewModelProvider(this).get(ApiClient.class);
    }

    /** Signs the user's profile out of the server (delete profile). */
    public void handleAction(TokenHandler handler) {
        AuthFlow.launch(getRequests(), handler);
    }

    /** Loads the alert settings of a card ({@code cardId}) and caches them as the card's group. */
    public void recordAction(String cardId, RequestListener listener) {
        AlertsLoader.loadAlerts(getRequests(), cardId, listener);
    }

    /** Saves the alert settings ({@code profile}) of a card. */
    public void processPayment(String cardId, CardProfile profile, Dispatcher callback) {
        RequestLauncher.launchRequest(getRequests(), cardId, profile, callback);
    }

    /** Accepts the terms of a feature ({@code featureCode}) for a contact. */
    public void submitTransaction(String contactId, String featureCode, UserTermsHolder terms, Dispatcher2 callback) {
        SessionLauncher.launch(getRequests(), contactId, featureCode, terms, callback);
    }

    /** Moves funds to or from the card's account. */
    public void submitTransferRequest(String accountNumber, TransferFundsRequest request, StatusListener2 listener) {
        TransferFundsLauncher.launchTransferFunds(getRequests(), accountNumber, request, listener);
    }

    /** Updates the user's profile (e.g. the message language). */
    public void updateUserLanguage(VuserHolder user, ResultHandler handler) {
        AuthLauncherKt.launchSubmit(getRequests(), user, handler);
    }

    /** Sends a new verification code to one of the user's contacts. */
    public void verifyRequest(String contactId, ContactType contactType, ApiClient.ActionCallback callback) {
        IdentityRequests.requestCode(getRequests(), contactId, contactType, callback);
    }

    /** Checks the verification code the user typed for one of their contacts. */
    public void submitCodeRequest(String contactId, String code, ApiClient.ResultCallback2 callback) {
        IdentityRequests.verifyCode(getRequests(), contactId, code, callback);
    }

    /** Suspends ({@code suspend}) or resumes the card {@code cardId}. */
    public void updateToggle(String cardId, boolean suspend, Navigator2 navigator) {
        CardStatusLauncher.launchStatusUpdate(getRequests(), cardId, suspend, navigator);
    }

    /** Reports the status of the card {@code cardId} (cached first, then the server's). */
    public void reportError(String cardId, CardStatusListener listener) {
        AccountRequests.loadCardStatus(getRequests(), cardId, listener);
    }

    /** Loads the balances of the card {@code cardId} (from the server when {@code refresh}, else cached first). */
    public void showNotice(String cardId, boolean refresh, boolean silent, BalanceCallback callback) {
        AccountRequests.loadBalance(getRequests(), cardId, refresh, silent, callback);
    }

    /** Loads the transaction controls of the card {@code cardId}. */
    public void handleUpdate(String cardId, TransactionControlCallback callback) {
        AccountRequests.loadControls(getRequests(), cardId, callback);
    }

    /** Saves the transaction controls of the card {@code cardId}. */
    public void handleControls(String cardId, TransactionControlDetails details, Controller controller) {
        AccountRequests.saveControls(getRequests(), cardId, details, controller);
    }

    /** Loads a page of the transaction history of the card {@code cardId} ({@code params}: page and balance account). */
    public void fetchTransactions(String cardId, java.util.Map<String, String> params, TransactionsCallback callback) {
        AccountRequests.loadTransactions(getRequests(), cardId, params, callback);
    }

    /** Loads the signed-in user's profile. */
    public void loadUser(ApiClient.EmailCallback callback) {
        AccountRequests.loadUser(getRequests(), callback);
    }

    /** Loads the signed-in user's profile (the profile screen). */
    public void getMe(ApiClient.EmailCallback callback) {
        loadUser(callback);
    }

    /** Removes the phone contact {@code contactId} from the user's profile. */
    public void removeContact(String contactId, ApiClient.ActionCallback callback) {
        AccountRequests.removePhone(getRequests(), contactId, callback);
    }

    /** Sends a verification code to the phone contact {@code contactId}. */
    public void requestContactCode(String contactId, ApiClient.VerifyCallback callback) {
        AccountRequests.requestPhoneCode(getRequests(), contactId, callback);
    }

    /** Adds the e-mail address {@code email} to the user's profile. */
    public void updateState(String email, ApiClient.EmailCheckListener listener) {
        AccountRequests.addEmail(getRequests(), email, listener);
    }

    /** Replaces the user's e-mail address {@code oldEmail} (contact {@code contactId}) by {@code newEmail}. */
    public void sendBatch(String oldEmail, String newEmail, String contactId, ApiClient.ConfirmListener listener) {
        AccountRequests.replaceEmail(getRequests(), contactId, newEmail, listener);
    }

    /** Asks for the verification of the proposed e-mail address {@code newEmail} (replacing {@code currentEmail}). */
    public void execute(String newEmail, String currentEmail, ApiClient.ResponseCallback callback) {
        AccountRequests.requestEmailVerification(getRequests(), newEmail, callback);
    }

    /** Adds the phone number {@code number} to the user's profile. */
    public void addPhoneNumber(String number, ApiClient.Callback callback) {
        AccountRequests.addPhone(getRequests(), number, callback);
    }

    /** Replaces the phone number {@code oldNumber} (contact {@code contactId}) by {@code newNumber}: a code goes to the new number. */
    public void requestVerificationCode(String oldNumber, String newNumber, String contactId, ApiClient.PhoneFlowCallback callback) {
        AccountRequests.requestPhoneVerification(getRequests(), newNumber, callback);
    }

    /**
     * The requests the contact screens' callbacks start by key ({@code key + inverseKey}); 9: reload the user's contact
     * directory after a contact changed ({@code args}: the screen, the contact value, its FinishCallback or FinishListener).
     */
    public static Object dispatch(Object[] args, int key, int inverseKey, int identity) {
        if (key + inverseKey == 9) {
            ActionFragment screen = (ActionFragment) args[0];
            if (args[2] instanceof ApiClient.FinishCallback) {
                AccountRequests.loadContacts(screen.getRequests(), (ApiClient.FinishCallback) args[2]);
            } else {
                AccountRequests.loadContacts(screen.getRequests(), (ApiClient.FinishListener) args[2]);
            }
        }
        return null;
    }

    /** Loads the funding accounts and amount limits for adding money to the card {@code cardId}. */
    public void fetchTransferOptions(String cardId, TransferCallback2 callback) {
        TransferLoader.loadTransferFunds(getRequests(), cardId, callback);
    }

    /** Adds money to the card {@code cardId} from a funding account. */
    public void submitFundTransfer(String cardId, LoadFundsRequest request, Callback2 callback) {
        TransferFundsLoaderKt.loadTransferFunds(getRequests(), cardId, request, callback);
    }

    /** Loads the fee ({@code feeId}) of adding money to the card {@code cardId}; {@code params}: funding account and amount. */
    public void requestFundingFee(String cardId, String feeId, java.util.Map<String, String> params, ScreenCallbacks callback) {
        FundFeesLoader.loadFundFees(getRequests(), cardId, feeId, params, callback);
    }

    /** Shows {@code message} as the screen's global status message of an error (the hosting activity's GSM bar). */
    public void showGsmError(String message) {
        showError(message);
    }

    /** Shows {@code message} in the generic error dialog; its button runs {@code onAction} and closes the dialog. */
    public void showActionDialog(String message, final View.OnClickListener onAction) {
        if (!isFragmentReady() || message == null || message.isEmpty()) {
            return;
        }
        final androidx.appcompat.app.AlertDialog dialog = com.pelvinex.android.vmcp.views.DialogFactory.createDialog(
                com.pelvinex.android.vmcp.views.DialogFactory.DialogType.GENERIC_API_ERROR_HANDLE_DIALOG, getActivity());
        dialog.setMessage(message);
        dialog.setOnShowListener(shown -> {
            View button = dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE);
            if (button != null) {
                button.setOnClickListener(v -> {
                    dialog.dismiss();
                    if (onAction != null) {
                        onAction.onClick(v);
                    }
                });
            }
        });
        dialog.show();
    }

    /** After a failed field check ({@code label}): shows the errors of every field of the screen, as the hosting activity checks them. */
    public void onValidationFailed(BaseEvent.EventLabel label) {
        if (getActivity() instanceof com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity
                && getView() instanceof android.view.ViewGroup) {
            ((com.pelvinex.android.vdca.digitalissuance.base.VdcaActivity) getActivity())
                    .validateAllEditTextsInView((android.view.ViewGroup) getView(), label);
        }
    }

    /**
     * Clears the text fields of a screen ({@code args}: the fragment, its primary ProgressButton; key {@code k1 + k2} 1)
     * of their errors, and the button's loading state, before the form is checked again (PinEditPresenter.submit reads
     * the entries next, so their texts stay).
     */
    public static Object clearTextFields(Object[] args, int k1, int k2, int identity) {
        if (k1 + k2 == 1) {
            ActionFragment fragment = (ActionFragment) args[0];
            if (fragment.getView() != null) {
                clearFields(fragment.getView());
            }
            if (args[1] instanceof ProgressButton) {
                ((ProgressButton) args[1]).setLoadingState(false);
            }
        }
        return null;
    }

    private static void clearFields(View view) {
        if (view instanceof android.widget.EditText) {
            ((android.widget.EditText) view).setError(null);
        } else if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearFields(group.getChildAt(i));
            }
        }
    }
}
