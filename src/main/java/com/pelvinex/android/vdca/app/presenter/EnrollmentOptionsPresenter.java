package com.pelvinex.android.vdca.app.presenter;

import androidx.fragment.app.Fragment;

import com.pelvinex.android.vdca.app.cache.PaymentInstrumentStore;
import com.pelvinex.android.vdca.carddetails.view.CardDetailsActivity;
import com.pelvinex.android.vdca.digitalissuance.base.ResourceHelper;
import com.pelvinex.android.vdca.digitalissuance.enrolloptions.view.EnrollmentOptionsView;
import com.pelvinex.app.vbaagent.R;

/**
 * Presenter of the enrollment options screen: the labels and accessibility text of its two options (activation
 * code, card number), and the card-number option, which opens the card details step of enrollment.
 */
public class EnrollmentOptionsPresenter {

    /** The spoken descriptions of the two options. */
    public static final class ContentDescriptions {
        private final String codeDescription;
        private final String cardDescription;

        ContentDescriptions(String codeDescription, String cardDescription) {
            this.codeDescription = codeDescription;
            this.cardDescription = cardDescription;
        }

        public String getCodeDescription() {
            return codeDescription;
        }

        public String getCardDescription() {
            return cardDescription;
        }
    }

    private final ResourceHelper resources;
    private PaymentInstrumentStore sessionState;
    private EnrollmentOptionsView view;
    private String enrollByCodeText;
    private String enrollByCardText;
    private ContentDescriptions contentDescriptions;

    public EnrollmentOptionsPresenter(ResourceHelper resources) {
        this.resources = resources;
    }

    public void setSessionState(PaymentInstrumentStore sessionState) {
        this.sessionState = sessionState;
    }

    public void attachView(EnrollmentOptionsView view) {
        this.view = view;
    }

    /** Builds the option labels and their descriptions. */
    public void initialize() {
        enrollByCodeText = resources.getString(R.string.di_enroll_by_code);
        enrollByCardText = resources.getString(R.string.di_enroll_by_card);
        contentDescriptions = new ContentDescriptions(
                enrollByCodeText + ". " + resources.getString(R.string.di_enroll_by_code_description),
                enrollByCardText + ". " + resources.getString(R.string.di_enroll_by_card_description));
    }

    /** Hands the labels and descriptions to the bound views. */
    public void onViewCreated() {
        if (view == null) {
            return;
        }
        view.setEnrollOptionTexts(enrollByCodeText, enrollByCardText);
        view.updateContentDescriptions();
    }

    public ContentDescriptions getContentDescriptions() {
        return contentDescriptions;
    }

    /** The card-number option: enrollment continues on the card details screen. */
    public void onEnrollByCardSelected() {
        if (view instanceof Fragment && ((Fragment) view).getActivity() != null) {
            Fragment fragment = (Fragment) view;
            fragment.startActivity(CardDetailsActivity.createIntent(fragment.requireActivity()));
        }
    }
}
