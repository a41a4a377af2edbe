/*
 * Reads and updates alert settings for one payment instrument identified by panId; reads return an
 * encrypted model, updates return raw JSON, both asynchronously.
 */
package com.pelvinex.android.network.services.alerts;

import androidx.lifecycle.LiveData;

import com.google.gson.JsonElement;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;

import java.util.Map;

public interface AlertService {

	LiveData<Resource<BaseEncDataModel>> getAlerts(String panId, Map<String, String> params);

	LiveData<Resource<JsonElement>> updateAlerts(String panId, BaseEncDataModel data);
}
