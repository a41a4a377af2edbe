/*
 * Retrofit endpoints for card provisioning. Every method sends device_id and Authorization headers
 * and puts appId in the path. Requests are keyed either by panId under paymentInstruments or by
 * vProvisionedTokenId under provisionedTokens.
 */
package com.pelvinex.android.network.services.cbp;

import com.pelvinex.android.network.services.cbp.vtsmodels.EnrollmentResponse;
import com.pelvinex.android.network.services.cbp.vtsmodels.DeviceEncryptionInfo;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedToken;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisionedTokenRef;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningRequest;
import com.pelvinex.android.network.services.cbp.vtsmodels.ProvisioningResult;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface ICardProvisioningAPI {

    /**
     * Encrypted variant of requestCardProvisioning: it posts to the v2 path and both its body and
     * its response are BaseEncDataModel.
     */
    @POST("dps/apps/{appId}/paymentInstruments/{panId}/provisionedTokens/v2")
    Call<BaseEncDataModel> encRequestCardProvisioning(@Header("device_id") String deviceId, @Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "panId") String panId, @Body BaseEncDataModel encParam);

    /**
     * Plain provisioning request on the path without v2, returning an EnrollmentResponse.
     */
    @POST("dps/apps/{appId}/paymentInstruments/{panId}/provisionedTokens")
    Call<EnrollmentResponse> requestCardProvisioning(@Header("device_id") String deviceId, @Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "panId") String panId, @Body ProvisioningRequest provisioningRequest);

    /**
     * Maps a panId to its provisioned token reference through the provisionDetails resource.
     */
    @GET("dps/apps/{appId}/paymentInstruments/{panId}/provisionDetails")
    Call<ProvisionedTokenRef> getProvisionedTokenIdByPanguid(@Header("device_id") String deviceId, @Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "panId") String panId);

    /**
     * panGuidList travels as a query parameter; with encoded set to false Retrofit URL-encodes it,
     * and the Object result leaves the response shape to the converter.
     */
    @GET("dps/apps/{appId}/paymentInstruments/tokenInfo")
    Call<Object> getTokenStatusCheck(@Header("device_id") String deviceId, @Header("Authorization") String authorization, @Path(value = "appId") String appId, @Query(value = "panGuidList", encoded = false) String panGuidList);

    /**
     * PUT confirming the outcome of provisioning for a token id; a success response is expected to
     * have no body.
     */
    @PUT("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}/confirmProvisioning")
    Call<Void> confirmTokenProvision(@Header("device_id") String deviceId, @Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "vProvisionedTokenId") String vProvisionedTokenId, @Body ProvisioningResult provisioningResult);

    /**
     * The path has only appId, so the device is identified solely by the device_id header.
     */
    @POST("dps/apps/{appId}/devices/encPersoData/v2")
    Call<DeviceEncryptionInfo> encDevicePersoData(@Header("device_id") String deviceId, @Header("Authorization") String authorization, @Path(value = "appId") String appId, @Body BaseEncDataModel request);

    /**
     * Reads token details by vProvisionedTokenId.
     */
    @GET("dps/apps/{appId}/provisionedTokens/{vProvisionedTokenId}")
    Call<ProvisionedToken> getProvisionTokenInfoByTokenId(@Header("device_id") String deviceId, @Header("Authorization") String authorization, @Path(value = "appId") String appId, @Path(value = "vProvisionedTokenId") String vProvisionedTokenId);
}
