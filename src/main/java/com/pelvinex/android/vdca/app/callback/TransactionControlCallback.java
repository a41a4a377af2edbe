package com.pelvinex.android.vdca.app.callback;

import com.pelvinex.android.common.rest.model.vctc.controls.TransactionControlDetails;
import com.pelvinex.android.vdca.app.logging3.HttpResult;

/** Outcome of loading a card's transaction controls: the details, or the failed request. */
public interface TransactionControlCallback {
    void onControlDetails(TransactionControlDetails details);

    void onControlSelected(HttpResult result);
}
