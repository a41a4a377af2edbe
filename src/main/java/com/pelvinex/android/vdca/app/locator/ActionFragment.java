package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.fragment.app.Fragment;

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
}
