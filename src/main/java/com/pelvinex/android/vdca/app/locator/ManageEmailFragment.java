package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvinex.android.vdca.app.cache.AppState;
import com.pelvinex.android.vdca.app.contact.Contact;
import com.pelvinex.app.vbaagent.R;

/**
 * The email address of the user's profile (the primary one, else the first) with its verification
 * state; an unverified address can be verified, which the activity starts.
 */
public class ManageEmailFragment extends ActionFragment {

    private static final String ARG_SIM_SUPPORTED = "simSupported";

    /** The host activity: opens the verification of the address. */
    public interface ManageEmailListener {
        void verifyEmailAddressClicked(String emailCountryCode, String emailAddress);
    }

    private ManageEmailListener listener;

    /** [simSupported]: whether the app manages SMS contacts too (kept for the screen, as ManageMobileFragment). */
    public static ManageEmailFragment newInstance(boolean simSupported) {
        ManageEmailFragment fragment = new ManageEmailFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_SIM_SUPPORTED, simSupported);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof ManageEmailListener)) {
            throw new ClassCastException(context + " must implement " + ManageEmailListener.class.getSimpleName());
        }
        listener = (ManageEmailListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_manage_email, container, false);
        TextView addressView = rootView.findViewById(R.id.tv_manage_email_address);
        TextView statusView = rootView.findViewById(R.id.tv_manage_email_status);
        View verifyButton = rootView.findViewById(R.id.btn_manage_email_verify);

        final Contact email = findProfileEmail();
        if (email == null) {
            addressView.setText(R.string.mup_desc_no_email);
            statusView.setVisibility(View.GONE);
            verifyButton.setVisibility(View.GONE);
            return rootView;
        }
        addressView.setText(email.getContactValue());
        statusView.setText(email.isVerified() ? R.string.mup_label_verified : R.string.mup_label_unverified);
        verifyButton.setVisibility(email.isVerified() ? View.GONE : View.VISIBLE);
        verifyButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.verifyEmailAddressClicked(null, email.getContactValue());
            }
        });
        return rootView;
    }

    private Contact findProfileEmail() {
        Contact first = null;
        for (Contact contact : AppState.getInstance().getCache().getEmailInstruments()) {
            if (contact.isPrimary()) {
                return contact;
            }
            if (first == null) {
                first = contact;
            }
        }
        return first;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
