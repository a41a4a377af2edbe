package com.pelvinex.android.network.services.dms;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.common.TokenResponse;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.keys2.ProvisioningProfile;
import com.pelvinex.android.vdca.app.keys2.SubjectRequest;

import kotlin.coroutines.Continuation;

/**
 * Card-scoped DMS calls. The Object-returning methods are Kotlin suspend functions, which complete
 * directly or later through the Continuation.
 */
public interface DmsService {

  /**
   * @param panId is the id of the card
   * @return a LiveData object containing the TokenResponse returned by DMS
   */
  LiveData<Resource<TokenResponse>> fetch(String userId, String sessionToken, String panId);
  /**
   * Takes the same inputs as fetch, but does not wrap the result in LiveData.
   */
  Object fetchSuspend(String userId, String sessionToken, String panId, Continuation<? super Resource<TokenResponse>> $completion);

  /**
   * @param panId is the id of the card
   * @param dmsRequest is the request for DMS service.
   * @return the ProvisioningProfile returned by DMS
   */
  Object submit(String panId, SubjectRequest dmsRequest, Continuation<? super Resource<ProvisioningProfile>> $completion);
}
