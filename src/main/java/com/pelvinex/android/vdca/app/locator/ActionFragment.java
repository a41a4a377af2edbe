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
        return null;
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
}
