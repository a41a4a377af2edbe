/*
 * Presents the delete-profile screen: its primary button opens a confirmation dialog, and
 * confirming sends the deletion request. deleteProfile records a button event and opens the
 * prompt. The dialog's show listener records a modal-load event and wires the yes and cancel
 * buttons, each posting a link-tap event and dismissing. performDelete passes a TokenHandler to
 * handleAction: reset clears stored profile data through onProfileDeleted and starts the cleanup
 * task, and onToken shows an error dialog with a FinishActivityErrorHandler.
 */
package com.pelvinex.android.vdca.app.locator;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.pelvinex.android.vdca.app.BaseEvent;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent3;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsParams2;
import com.pelvinex.android.vdca.app.analytics2.ScreenEvent5;
import com.pelvinex.android.vdca.app.bus.AnalyticsTracker;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SecureStore;
import com.pelvinex.android.vdca.app.callback.TokenHandler;
import com.pelvinex.android.vdca.app.errors.finish.FinishActivityErrorHandler;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.event.ButtonToggleEvent;
import com.pelvinex.android.vdca.app.event.LinkTapEvent;
import com.pelvinex.android.vdca.app.event.ModalLoadEvent;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.terms.LandingEventType;
import com.pelvinex.android.vmcp.views.DialogFactory;
import com.pelvinex.app.vbaagent.R;

public final class DeleteProfileFragment extends ActionFragment {

    private String description;

    public static DeleteProfileFragment newInstance() {
        return new DeleteProfileFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_delete_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Read once here and applied as the dialog message each time showConfirmDialog runs.
        description = getString(R.string.settings_delete_profile_alert_desc);
        // The button's listener is installed after the view exists, so the description is already
        // set by the time a click reaches showConfirmDialog.
        getPrimaryButton().setOnClickListener(v -> deleteProfile());
    }

    public void deleteProfile() {
        AnalyticsParams2 analyticsParams = new AnalyticsParams2.Builder()
            .setScreen(BaseEvent.ScreenName.DELETE_PROFILE)
            .setFlow(getFlowName2())
            .setButton(BaseEvent.ActionType.DELETE_PROFILE).build();
        // The button event is registered before the dialog opens, so it is recorded even when the
        // user then cancels.
        SessionHolder.register(new ButtonToggleEvent(analyticsParams));
        showConfirmDialog();
    }

    private void showConfirmDialog() {
        AlertDialog dialog = DialogFactory
            .createDialog(DialogFactory.DialogType.DELETE_PROFILE_PROMPT, getActivity());
        AnalyticsTracker.trackFlow(BaseEvent.EventLabel.DELETE_PROFILE_PROMPT.getValue());
        dialog.setMessage(description);

        final DeleteProfileFragment fragment = this;
        // Buttons are wired in onShow because AlertDialog.getButton returns null until the dialog
        // is shown. Setting these listeners replaces the dialog's own dismiss-on-click, so each
        // handler dismisses explicitly.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                AnalyticsEvent3 analyticsEvent = new AnalyticsEvent3.Builder()
                    .setScreenName(BaseEvent.ScreenName.DELETE_PROFILE)
                    .setFlowName(fragment.getFlowName2())
                    .setEventLabel(BaseEvent.EventLabel.DELETE_PROFILE)
                    .build();
                SessionHolder.register(new ModalLoadEvent(analyticsEvent));
                Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (positive != null) {
                    positive.setOnClickListener(v -> {
                        AnalyticsTracker.trackAction(R.string.common_bt_yes,
                                BaseEvent.EventLabel.DELETE_PROFILE_PROMPT.getValue());
                        ScreenEvent5 event = new ScreenEvent5.Builder()
                                .setLinkLabel(BaseEvent.AnalyticsAction.YES)
                                .setScreen(BaseEvent.ScreenName.DELETE_PROFILE)
                                .setFlow(fragment.getFlowName2())
                                .setSubScreen(BaseEvent.EventLabel.DELETE_PROFILE)
                                .build();
                        SessionHolder.register(new LinkTapEvent(event));
                        dialog.dismiss();

                        // Deletion starts only after the dialog has been dismissed, and only from
                        // the positive button.
                        performDelete();
                    });
                }
                // Despite the variable name, this is the negative button, and its event is
                // labelled CANCEL.
                Button ok = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                if (ok != null) {
                    ok.setOnClickListener(v -> {
                        ScreenEvent5 event = new ScreenEvent5.Builder()
                                .setLinkLabel(BaseEvent.AnalyticsAction.CANCEL)
                                .setScreen(BaseEvent.ScreenName.DELETE_PROFILE)
                                .setFlow(fragment.getFlowName2())
                                .setSubScreen(BaseEvent.EventLabel.DELETE_PROFILE)
                                .build();
                        SessionHolder.register(new LinkTapEvent(event));
                        dialog.dismiss();
                    });
                }
            }
        });
        dialog.show();
    }

    void performDelete() {
        // Both outcomes below call setLoadingState(true, false), undoing the second flag set here.
        setLoadingState(true, true);
        final DeleteProfileFragment fragment = this;
        handleAction(new TokenHandler() {
            @Override
            public void reset() {
                fragment.setLoadingState(true, false);
                // Stored profile data is cleared before the cleanup task starts, with the
                // PROFILE_DELETED landing type passed by name.
                fragment.onProfileDeleted();
                AppUtils.startCleanupTask(fragment.getActivity(),
                        LandingEventType.PROFILE_DELETED.name(), null, true);
            }

            @Override
            public void onToken(HttpResult error) {
                fragment.setLoadingState(true, false);
                // On failure nothing is cleared; the error dialog uses the default error type with
                // a FinishActivityErrorHandler.
                ErrorDialogs.show(fragment.getActivity(), error,
                        ErrorType.DEFAULT, false,
                        new FinishActivityErrorHandler(), null);
            }
        });
    }

    void onProfileDeleted() {
        // The profile-keyed calls come first and each reads ContactRepository.getProfileId()
        // again; the token and text entries are removed after them.
        SecureStore.dispatch(new Object[]{ContactRepository.getProfileId(), false}, 48744372, -48744360, (int) System.currentTimeMillis());
        SecureStore.writeFlagNamed(ContactRepository.getProfileId(), false);
        SecureStore.removeToken();
        SecureStore.dispatch(new Object[]{}, 1172310917, -1172310910, (int) System.currentTimeMillis());
        SecureStore.clearText();
        SecureStore.dispatch(new Object[]{}, -769980997, 769981006, (int) System.currentTimeMillis());
    }
}
