/*
 * Declares two asynchronous calls that return LiveData wrapping a Resource of raw JSON: one
 * updates a payment instrument's prepaid contacts, the other accepts a feature's terms for a
 * device.
 */
package com.pelvinex.android.network.services.common;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonElement;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.terms.UserTermsHolder;

public interface CommonService {

    LiveData<Resource<JsonElement>> updatePrepaidContacts(String panGUID, BaseEncDataModel baseEncDataModel);

    LiveData<Resource<JsonElement>> acceptAlertsTerms(String pDeviceID, String featureCode, UserTermsHolder userTerms);
}
