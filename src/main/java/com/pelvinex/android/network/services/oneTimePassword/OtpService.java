/*
 * Declares the one-time-password operations. Each call returns a LiveData that carries a Resource
 * with the outcome, and kotlin Unit stands for success without a payload.
 */
package com.pelvinex.android.network.services.oneTimePassword;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.otp.GenerateOtpRequestBody;
import com.pelvinex.android.vdca.app.otp.RequestOtpMethodsResponse;
import com.pelvinex.android.vdca.app.resource.Resource;

import kotlin.Unit;

public interface OtpService {

  LiveData<Resource<RequestOtpMethodsResponse>> generateOtp(String guid,
                                                            String bin);

  /**
   * submitOtp takes the password wrapped in a BaseEncDataModel, not as a String.
   */
  LiveData<Resource<Unit>> submitOtp(String guid,
                                     BaseEncDataModel otp);

  LiveData<Resource<Unit>> validateOtp(String guid,
                                       GenerateOtpRequestBody generateOtpRequestBody);
}
