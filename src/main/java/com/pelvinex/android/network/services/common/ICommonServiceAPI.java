/*
 * Describes two Retrofit endpoints under dps/apps/{appId}/users/{userId}. A PUT replaces the
 * contacts of one payment instrument using an encrypted body model. A POST records acceptance of a
 * feature's terms for one phone.
 */
package com.pelvinex.android.network.services.common;

import com.google.gson.JsonElement;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.terms.UserTermsHolder;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

public interface ICommonServiceAPI {

    String PAN_GUID_PATH = "panId";
    String PHONE_DEVICE_GUID_PATH = "phoneGuid";
    String FEATURE_CODE_PATH = "featureCode";

    @PUT("dps/apps/{appId}/users/{userId}/paymentInstruments/{" + PAN_GUID_PATH + "}/contacts/v2")
    Call<JsonElement> updatePrepaidContacts(@Header("Authorization") String token, @Path("appId") String appId, @Path("userId") String userId, @Path(PAN_GUID_PATH) String panGUID, @Body BaseEncDataModel baseEncDataModel);

    @POST("dps/apps/{appId}/users/{userId}/phones/{" + PHONE_DEVICE_GUID_PATH + "}/features/{" + FEATURE_CODE_PATH + "}/acceptTerms")
    Call<JsonElement> acceptAlertsTerms(@Header("Authorization") String token, @Path("appId") String appId, @Path("userId") String userId, @Path(PHONE_DEVICE_GUID_PATH) String phoneDeviceGUID, @Path(FEATURE_CODE_PATH) String featureCode, @Body UserTermsHolder useterTerms);

}
