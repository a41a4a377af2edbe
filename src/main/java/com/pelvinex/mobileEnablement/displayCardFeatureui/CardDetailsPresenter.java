/*
 * Callbacks for card-details loading: each takes the CardDetailsView it concerns, so one presenter
 * can serve several views, plus a loaded response, model or error object.
 */
package com.pelvinex.mobileEnablement.displayCardFeatureui;

import com.pelvinex.mobileEnablement.displayCardService.model.VDCError2;

public interface CardDetailsPresenter {
    void onCardDetailsLoaded(CardDetailsView view, VDCCardDetailsResponse response);
    void onCardModelLoaded(CardDetailsView view, VDCError2 model);
    void onCardDetailsError(CardDetailsView view, VDCInitResponse response);
    void onCardModelError(CardDetailsView view, VDCError2 response);
}
