/*
 * Bottom sheet that shows a hint message with close and done controls. After inflation it looks up
 * its views, fills the hint by inserting the customer-support string into a format resource, and
 * points both buttons at a single click handler. Either tap records the same DONE button event for
 * the receive-money setup flow and dismisses the sheet.
 */
package com.pelvinex.android.vdca.receivemoney.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.pelvinex.android.common.views.ProgressButton;
import com.pelvinex.android.vdca.app.BaseEvent.ActionType;
import com.pelvinex.android.vdca.app.BaseEvent.EventLabel;
import com.pelvinex.android.vdca.app.BaseEvent.FlowName;
import com.pelvinex.android.vdca.app.BaseEvent.ScreenName;
import com.pelvinex.android.vdca.app.analytics2.AnalyticsEvent2;
import com.pelvinex.android.vdca.app.bus.SessionHolder;
import com.pelvinex.android.vdca.app.event.ButtonTapEvent;
import com.pelvinex.app.vbaagent.R;

public class LinkedPhoneNumberInfoSheet extends BottomSheetDialogFragment implements View.OnClickListener{

    private ImageView closeButton;
    private ProgressButton doneButton;
    private AppCompatTextView hintView;


    private String hintMessage;

    /**
     * Takes no Bundle because all content comes from resources.
     */
    public static LinkedPhoneNumberInfoSheet newInstance(){
        return new LinkedPhoneNumberInfoSheet();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.view_linked_phone_number_info, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        closeButton = view.findViewById(R.id.imgLinkedNumberInfoClose);
        doneButton = view.findViewById(R.id.btLinkedNumberDone);
        hintView = view.findViewById(R.id.tvLinkedNumberInfoHint);

        // Read here rather than in a field initializer, because getString needs the fragment to be
        // attached.
        hintMessage = getString(R.string.receive_money_linked_number_hint);

        setUpViews();
    }

    private void setUpViews(){

        // The hint resource must be a format with one placeholder for the support string.
        hintView.setText(String.format(hintMessage, getString(R.string.customer_support)));

        closeButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are not told apart, so a tap on close is also
        // recorded as DONE.
        AnalyticsEvent2 event = new AnalyticsEvent2.Builder()
                .setButtonLabel(ActionType.DONE)
                .setScreenName(ScreenName.RECEIVE_MONEY_SETUP)
                .setFlowName(FlowName.RECEIVE_MONEY_SETUP)
                .setSubScreenName(EventLabel.LINKED_PHONE_NUMBER)
                .build();

        // The event goes to SessionHolder before the sheet closes.
        SessionHolder.register(new ButtonTapEvent(event));

        dismiss();
    }
}
