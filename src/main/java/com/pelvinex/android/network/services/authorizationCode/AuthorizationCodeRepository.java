/*
 * Contract for asking the server for an authorization code, with the AuthResponse outcome
 * delivered through an observable Resource.
 */
package com.pelvinex.android.network.services.authorizationCode;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.vdca.app.registration.ClientRegistrationRequest;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface AuthorizationCodeRepository {

     /**
      * Takes the content type, the registration request body and clientId, and returns a LiveData
      * that callers observe for the outcome.
      */
     LiveData<Resource<AuthResponse>> requestAuthorizationCode(String contentType, ClientRegistrationRequest request, String clientId);


}
