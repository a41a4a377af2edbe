/*
 * Shows two option cards, enroll by code and enroll by card, and hands the screen's logic to an
 * injected presenter. onCreate injects the presenter, gives it the session state, attaches this
 * fragment as its view and initializes it. onViewCreated binds the text and card views, wires both
 * cards, then notifies the presenter, which pushes texts and accessibility descriptions back
 * through the EnrollmentOptionsView methods. Each card click is given to a
 * NetworkCheckClickListener with two lambdas: one posts an analytics ButtonTapEvent, the other
 * starts the chosen enrollment path.
 */
package com.pelvinex.android.vdca.digitalissuance.enrolloptions.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.pelvinex.android.common.utils.FeatureUtils;
import com.pelvinex.android.mep.enrollment.EnrollmentHelper;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.address.NetworkCheckClickListener;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.cache.SessionStore;
import com.pelvinex.android.vdca.app.component.FeatureComponent;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.android.vdca.app.locator.ActionFragment;
import com.pelvinex.android.vdca.app.presenter.EnrollmentOptionsPresenter;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.di.view.ActivationCodeActivity;
import com.pelvinex.app.vbaagent.R;

import javax.inject.Inject;

public class EnrollmentOptionsFragment extends ActionFragment implements EnrollmentOptionsView {

    private TextView enrollByCodeView;
    private TextView codeDescView;
    private TextView enrollByCardView;
    private TextView cardDescView;
    private CardView codeOptionCard;
    private CardView cardOptionCard;
    @Inject
    EnrollmentOptionsPresenter viewModel24;

    public static EnrollmentOptionsFragment newInstance() {
        return new EnrollmentOptionsFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance keeps its fields across configuration changes and skips onCreate on
        // re-creation, so injection and attachView run once per instance while views are rebound
        // in onViewCreated.
        setRetainInstance(true);
        // Injection must come first, because viewModel24 stays null until it runs and the next
        // lines use it.
        getInjected(FeatureComponent.class).injectEnrollOptionsFragment(this);
        viewModel24.setSessionState(sessionState);
        SessionStore sessionStore = appSession.getSessionStore();
        viewModel24.attachView(this);
        viewModel24.initialize();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_digital_issuance_enrollment_options, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        enrollByCodeView = (TextView) view.findViewById(R.id.tvEnrollByCode);
        codeDescView = (TextView) view.findViewById(R.id.tvCodeDesc);
        enrollByCardView = (TextView) view.findViewById(R.id.tvEnrollByCard);
        cardDescView = (TextView) view.findViewById(R.id.tvCardDesc);

        codeOptionCard = (CardView) view.findViewById(R.id.cvCodeOptionCard);
        cardOptionCard = (CardView) view.findViewById(R.id.cvCardOption);

        // The first lambda builds an ENROLL_BY_CODE analytics event with this screen's names and
        // registers it on SessionHolder. The second lambda opens the activation-code screen.
        codeOptionCard.setOnClickListener(new NetworkCheckClickListener(getActivity(), () -> {
            AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                    .setButtonLabel(ActionType.ENROLL_BY_CODE)
                    .setScreenName(getScreenName2())
                    .setFlowName(getFlowName2())
                    .build();
            SessionHolder.register(new ButtonTapEvent(analyticsEvent2));

            return null;
        }, (view1) -> openActivationCode()));

        // Same pattern as the code card, but labelled ENROLL_BY_CARD and routed to
        // handleCardEnrollClick.
        cardOptionCard.setOnClickListener(new NetworkCheckClickListener(getActivity(), () -> {
            AnalyticsEvent2 analyticsEvent2 = new AnalyticsEvent2.Builder()
                    .setButtonLabel(ActionType.ENROLL_BY_CARD)
                    .setScreenName(getScreenName2())
                    .setFlowName(getFlowName2())
                    .build();
            SessionHolder.register(new ButtonTapEvent(analyticsEvent2));

            return null;
        }, (view1) -> handleCardEnrollClick()));

        // Called after every view field is assigned, so the presenter's callbacks into
        // setEnrollOptionTexts and updateContentDescriptions find bound views.
        viewModel24.onViewCreated();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the card option that handleCardEnrollClick disables when it starts the
        // enrollment flow, so the card can be tapped again after returning.
        cardOptionCard.setEnabled(true);
    }

    /**
     * Uses the context field from the base class and passes no extras to ActivationCodeActivity.
     */
    void openActivationCode() {
        startActivity(new Intent(context, ActivationCodeActivity.class));
    }

    private void handleCardEnrollClick() {
        // When the user is logged out and the MEP enrollment feature flag is on, the card is
        // disabled to block repeat taps and the flow is handed to EnrollmentHelper. A logged-in
        // user, or a disabled flag, sends the choice to the presenter instead.
        if (!userSession.isLoggedIn() && FeatureUtils.isMepEnrollmentEnabled()) {
            cardOptionCard.setEnabled(false);
            EnrollmentHelper.beginEnrollment(((AppCompatActivity) getActivity()));
        } else {
            viewModel24.onEnrollByCardSelected();
        }
    }

    @Override
    public void updateContentDescriptions() {
        // Sets the accessibility descriptions of the two description views from the presenter's
        // current content-description values.
        codeDescView.setContentDescription(viewModel24.getContentDescriptions().getCodeDescription());
        cardDescView.setContentDescription(viewModel24.getContentDescriptions().getCardDescription());
    }

    @Override
    public void setEnrollOptionTexts(final String enrollByCode, final String enrollByCard) {
        enrollByCodeView.setText(enrollByCode);
        enrollByCardView.setText(enrollByCard);
    }
}
