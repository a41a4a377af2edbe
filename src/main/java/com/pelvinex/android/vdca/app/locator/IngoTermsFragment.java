package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.pelvinex.android.vdca.app.callback.AccountViewModel;
import com.pelvinex.android.vdca.app.request.SessionInfo;
import com.pelvinex.app.vbaagent.R;

/**
 * The remote deposit capture (Ingo) terms of a card: the user accepts them, the acceptance is sent
 * for the terms' guid, then the RDC session (customer id, SSO token) is fetched and handed to the
 * activity, which starts the Ingo SDK. Any failure is reported to the activity as an RDC error.
 */
public class IngoTermsFragment extends ActionFragment {

    private static final String ARG_FEATURE = "feature";
    private static final String ARG_TERMS_GUID = "termsGuid";
    private static final String ARG_PAN_GUID = "panGuid";

    /** The host activity: it starts the Ingo SDK with the session, or closes on an error. */
    public interface RdcErrorListener {
        void onRdcError();

        void onInitRdcSession(SessionInfo sessionInfo);
    }

    private RdcErrorListener listener;
    private AccountViewModel viewModel;

    public static IngoTermsFragment newInstance(String feature, String termsGuid, String panGuid) {
        IngoTermsFragment fragment = new IngoTermsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_FEATURE, feature);
        args.putString(ARG_TERMS_GUID, termsGuid);
        args.putString(ARG_PAN_GUID, panGuid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (!(context instanceof RdcErrorListener)) {
            throw new ClassCastException(context + " must implement " + RdcErrorListener.class.getSimpleName());
        }
        listener = (RdcErrorListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_ingo_terms, container, false);
        Bundle args = getArguments();
        final String termsGuid = args != null ? args.getString(ARG_TERMS_GUID) : null;
        String panGuid = args != null ? args.getString(ARG_PAN_GUID) : null;

        viewModel = new ViewModelProvider(this).get(AccountViewModel.class);
        viewModel.getFailureEvent().observe(getViewLifecycleOwner(), unit -> listener.onRdcError());
        viewModel.getRetryEvent().observe(getViewLifecycleOwner(), unit -> listener.onRdcError());
        viewModel.getSessionEvent().observe(getViewLifecycleOwner(), sessionInfo -> listener.onInitRdcSession(sessionInfo));
        if (panGuid != null) {
            viewModel.selectAccount(panGuid);
        }

        View acceptButton = rootView.findViewById(R.id.btn_ingo_terms_accept);
        acceptButton.setOnClickListener(v -> {
            v.setEnabled(false);
            viewModel.acceptTerms(termsGuid);
        });
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
