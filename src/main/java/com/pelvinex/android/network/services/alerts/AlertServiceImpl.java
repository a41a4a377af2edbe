/*
 * Implements AlertService over the Retrofit alerts API. Each method reads the access token,
 * external app id and session token from AppIdentity at call time, enqueues the request, and
 * returns a new MutableLiveData at once. A LiveDataCallback receives the response for that
 * LiveData.
 */
package com.pelvinex.android.network.services.alerts;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonElement;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;

import java.util.Map;

import javax.inject.Inject;

public final class AlertServiceImpl implements AlertService {

	private IAlertServiceAPI alertApi;
	private AppIdentity config;

	/**
	 * Package-private, so outside this package instances come only through Dagger or
	 * AlertServiceFactory.newInstance.
	 */
	@Inject
	AlertServiceImpl(IAlertServiceAPI alertApi, AppIdentity config) {

		this.alertApi = alertApi;
		this.config = config;
	}

	@Override
	public LiveData<Resource<BaseEncDataModel>> getAlerts(String panId, Map<String, String> params) {
		MutableLiveData<Resource<BaseEncDataModel>> liveData = new MutableLiveData<>();
		// Access token goes to the Authorization header, external app id to appId and session
		// token to userId; params are passed through as query parameters.
		alertApi.getAlerts(config.getAccessToken(), panId, config.getExternalAppId(), config.getSessionToken(), params).enqueue(new LiveDataCallback<>(liveData));

		return liveData;
	}

	@Override
	public LiveData<Resource<JsonElement>> updateAlerts(String panId, BaseEncDataModel data) {
		MutableLiveData<Resource<JsonElement>> liveData = new MutableLiveData<>();
		// Same credential mapping as getAlerts, with the encrypted payload sent as the PUT body;
		// the new LiveData is empty until the call completes.
		alertApi.updateAlerts(config.getAccessToken(), panId, config.getExternalAppId(), config.getSessionToken(), data).enqueue(new LiveDataCallback<>(liveData));

		return liveData;
	}

}
