package com.pelvinex.android.vdca.app.locator;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.app.vbaagent.R;

/**
 * Tells the user that a verification email went to {@code email} and hands back to the hosting activity
 * ({@link VerifyEmailFragmentListener}) when they continue.
 */
public class VerifyEmailFragment extends ActionFragment {

    private static final String ARG_EMAIL = "email";
    private static final String ARG_TEMPLATE_ID = "template_id";

    private VerifyEmailFragmentListener listener;

    public interface VerifyEmailFragmentListener {
        void continueClickedFromVerifyEmailFragment();
    }

    public static VerifyEmailFragment newInstance(String email, String templateId) {
        VerifyEmailFragment fragment = new VerifyEmailFragment();
        Bundle args = new Bundle();
        args.putString(ARG_EMAIL, email);
        args.putString(ARG_TEMPLATE_ID, templateId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof VerifyEmailFragmentListener) {
            listener = (VerifyEmailFragmentListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView description = new TextView(context);
        description.setText(R.string.mup_verify_email_desc);
        root.addView(description);
        TextView emailValue = new TextView(context);
        emailValue.setText(getArguments() != null ? getArguments().getString(ARG_EMAIL) : null);
        root.addView(emailValue);
        ProgressButton continueButton = new ProgressButton(context);
        continueButton.setText(R.string.common_bt_continue);
        continueButton.setOnClickListener(view -> {
            if (listener != null) {
                listener.continueClickedFromVerifyEmailFragment();
            }
        });
        root.addView(continueButton);
        return root;
    }
}
