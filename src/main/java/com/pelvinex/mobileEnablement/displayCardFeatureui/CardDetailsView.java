/*
 * A view that exposes its CardDetailsPresenter, loads card details from a Context and request, and
 * can be dismissed.
 */
package com.pelvinex.mobileEnablement.displayCardFeatureui;

import android.content.Context;

public interface CardDetailsView {

    CardDetailsPresenter getPresenter();

    void loadCardDetails(Context context, VDCCardDetailsRequest cardDetailsRequestModalRequest);

    void dismiss();
}
