/*
 * Retrofit endpoints for step-up verification of a provisioned token and for fetching card
 * metadata. All three methods take the Authorization header and appId, and none sends a device or
 * user id.
 */
package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.network.services.cbp.vtsmodels.OtpConfig;
import com.pelvinex.android.network.services.cbp.vtsmodels.OtpRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.StepUpResponse;
import com.pelvinex.android.vdca.app.config4.AppConfig;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface IStepUpServicesAPI {

    /**
     * PUT sending the chosen stepUpResponse for a token and returning the OtpConfig.
     */
    @PUT("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/stepUpOptions/method")
    Call<OtpConfig> requestOtp(@Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "vProvisionedTokenId") String vProvisionedTokenId, @Body StepUpResponse stepUpResponse);

    /**
     * POST sending the otpRequest; Void means only the HTTP status reports the result.
     */
    @POST("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/stepUpOptions/validateOTP")
    Call<Void> validateOtp(@Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "vProvisionedTokenId") String vProvisionedTokenId, @Body OtpRequest otpRequest);

    /**
     * Keyed by panId rather than token id, and the metaData response is read as an AppConfig.
     */
    @GET("dps/apps/{appId}/paymentInstruments/{panId}/metaData")
    Call<AppConfig> getTerms(@Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "panId") String panId);
}
