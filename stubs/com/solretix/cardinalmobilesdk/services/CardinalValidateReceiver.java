// Stands in for the receiver interface of the 3DS SDK's cca_continue (a renamed vendor SDK that no registry
// serves): told how the authentication ended and, on success, the signed result to hand to the server.
package com.solretix.cardinalmobilesdk.services;

import android.content.Context;

import com.solretix.cardinalmobilesdk.models.ValidateResponse;

public interface CardinalValidateReceiver {
    void onValidated(Context context, ValidateResponse validateResponse, String serverJwt);
}
