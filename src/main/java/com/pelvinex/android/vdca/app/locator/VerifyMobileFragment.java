package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.android.common.rest.model.common.ContactType;
import com.pelvinex.android.common.utils.AlertUtils;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.callback.ApiClient;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorDialogs;
import com.pelvinex.android.vdca.app.errorhandling2.ErrorType;
import com.pelvinex.android.vdca.app.errors.conflict.ReasonAwareErrorHandler;
import com.pelvinex.android.vdca.app.logging3.HttpResult;
import com.pelvinex.android.vdca.app.terms.VerificationTokenRequest;
import com.pelvinex.app.vbaagent.R;

/**
 * Verifies the mobile number {@code mobileNumber}: the user types the code that was sent to it; once the code is
 * accepted ({@link VerifyCallback}) the user's profile is refreshed ({@link #fetchUserDetails}) and the hosting activity
 * is told ({@link VerifyMobileListener}). "Send another code" asks for a new code.
 */
public class VerifyMobileFragment extends ActionFragment implements ApiClient.ResultCallback2 {

    static final String logTag = VerifyMobileFragment.class.getSimpleName();

    private static final String ARG_MOBILE_NUMBER = "mobile_number";
    private static final String ARG_TEMPLATE_ID = "template_id";
    private static final String ARG_COUNTRY_CODE = "country_code";
    private static final String ARG_SUPPRESS_GSM = "suppress_gsm";

    String mobileNumber;
    VerifyMobileListener listener;

    private boolean suppressGSM;
    private EditText codeInput;

    public interface VerifyMobileListener {
        void continueClickedFromVerifyMobileScreen();
    }

    public static VerifyMobileFragment newInstance(String mobileNumber, String templateId, String countryCode, boolean suppressGSM) {
        VerifyMobileFragment fragment = new VerifyMobileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MOBILE_NUMBER, mobileNumber);
        args.putString(ARG_TEMPLATE_ID, templateId);
        args.putString(ARG_COUNTRY_CODE, countryCode);
        args.putBoolean(ARG_SUPPRESS_GSM, suppressGSM);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VerifyMobileListener) {
            listener = (VerifyMobileListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            mobileNumber = args.getString(ARG_MOBILE_NUMBER);
            suppressGSM = args.getBoolean(ARG_SUPPRESS_GSM, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView description = new TextView(context);
        description.setText(R.string.mup_verify_mobile_desc);
        root.addView(description);
        TextView numberValue = new TextView(context);
        numberValue.setText(mobileNumber);
        root.addView(numberValue);
        codeInput = new EditText(context);
        codeInput.setHint(R.string.mup_hint_enter_code);
        codeInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        root.addView(codeInput);
        ProgressButton verifyButton = new ProgressButton(context);
        verifyButton.setText(R.string.mup_title_verify_mobile);
        verifyButton.setOnClickListener(view -> verifyCode());
        root.addView(verifyButton);
        setPrimaryButton(verifyButton);
        ProgressButton sendAnotherCode = new ProgressButton(context);
        sendAnotherCode.setText(R.string.mup_verify_send_another_code);
        sendAnotherCode.setOnClickListener(view -> requestNewCode());
        root.addView(sendAnotherCode);
        setSecondaryButton(sendAnotherCode);
        return root;
    }

    /** The user's phone contact whose value is {@link #mobileNumber}; null when the profile has none. */
    private Contact findMobileContact() {
        for (Contact contact : sessionState.getPhoneInstruments()) {
            if (TextUtils.equals(mobileNumber, contact.getContactValue())) {
                return contact;
            }
        }
        return null;
    }

    private void verifyCode() {
        Contact contact = findMobileContact();
        String code = codeInput.getText().toString().trim();
        if (contact == null || code.isEmpty()) {
            return;
        }
        updateState(true, true);
        submitCodeRequest(contact.getIdentifier(), code, this);
    }

    private void requestNewCode() {
        Contact contact = findMobileContact();
        if (contact == null) {
            return;
        }
        setLoadingState(false, true);
        verifyRequest(contact.getIdentifier(), contact.getContactType(), new NewCodeCallback(this));
    }

    @Override
    public void onSuccess(VerificationTokenRequest response) {
        new VerifyCallback(this).onSuccess();
    }

    @Override
    public void onFailure(HttpResult error) {
        new VerifyCallback(this).onError(error);
    }

    /** Shows or hides the progress of the verify ({@code primary}) or the send-another-code button. */
    void updateState(boolean primary, boolean loading) {
        setLoadingState(primary, loading);
    }

    /** Reloads the user's profile from the server (with {@link #mobileNumber} now verified) for {@code callback}. */
    void fetchUserDetails(ApiClient.EmailCallback callback) {
        loadUser(callback);
    }

    /** The answer to "send another code". */
    private static final class NewCodeCallback implements ApiClient.ActionCallback {
        private final VerifyMobileFragment fragment;

        NewCodeCallback(VerifyMobileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onSuccess() {
            fragment.setLoadingState(false, false);
            if (!fragment.suppressGSM) {
                AlertUtils.showAlert(fragment.getActivity(), fragment.getString(R.string.cbp_verify_code_sent),
                        AlertUtils.MessageType.SUCCESS, false);
            }
        }

        @Override
        public void onError(HttpResult result) {
            fragment.setLoadingState(false, false);
            ErrorDialogs.show(fragment.getActivity(), result, ErrorType.DEFAULT, false,
                    new ReasonAwareErrorHandler(), null);
        }
    }
}
