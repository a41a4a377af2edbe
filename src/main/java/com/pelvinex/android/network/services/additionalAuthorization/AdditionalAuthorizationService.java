/*
 * Asynchronous authorization calls returning an AuthResponse in a Resource inside LiveData:
 * authorize uses a user name, credentials and card id, while reauthorize uses a card id,
 * credentials and a transId.
 */
package com.pelvinex.android.network.services.additionalAuthorization;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.vdca.app.auth.CredentialsRequest;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface AdditionalAuthorizationService {

  LiveData<Resource<AuthResponse>> authorize(String userName, CredentialsRequest password, String cardId);

  LiveData<Resource<AuthResponse>> reauthorize(String cardId, CredentialsRequest credentialsRequest, String transId);
}
