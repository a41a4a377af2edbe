/*
 * Declares the two OTVC steps, requesting a code and verifying it, each returning a LiveData of a
 * Resource with a Void payload.
 */
package com.pelvinex.android.network.services.otvc;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.verification.VerificationRequest;

public interface OtvcRepository {

  LiveData<Resource<Void>> requestOtvc(VerificationRequest request);

  LiveData<Resource<Void>> verifyOtvc(BaseEncDataModel encAuthResponse);
}
