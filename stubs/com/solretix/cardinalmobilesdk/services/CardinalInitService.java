// Stands in for com.solretix.cardinalmobilesdk.services.CardinalInitService of the 3DS SDK (a renamed
// vendor SDK that no registry serves): told the session id when set-up completes, or why it failed.
package com.solretix.cardinalmobilesdk.services;

import com.solretix.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalInitService {
    void onSetupCompleted(String consumerSessionId);

    void onValidated(ValidateResponse validateResponse, String serverJwt);
}
