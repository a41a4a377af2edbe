package com.pelvinex.android.mep.card;

import com.pelvinex.android.vdca.app.addcard3.AddCardViewModel;
import com.pelvinex.android.vmcp.activities.BaseActivity;

/**
 * The screen shown after a card was added. ActivityComponent injects it (AfterAddCardActivityInjector
 * writes the add/edit-card view model straight into its field).
 */
public class AfterAddCardActivity extends BaseActivity {

    AddCardViewModel addEditCardViewModel;
}
