/*
 * Implements AddCardRepository by forwarding each call to the Retrofit API. Credentials and ids
 * are read from AppIdentity at call time, the request is enqueued, and a new MutableLiveData is
 * returned at once. A LiveDataCallback then receives the outcome for that LiveData.
 */
package com.pelvinex.android.network.services.addCard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.common.rest.model.addcard.CardArtInfo;
import com.pelvinex.android.common.rest.model.addcard.ResourceItem;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;

import javax.inject.Inject;

public final class AddCardServiceImpl implements AddCardRepository {
  private IAddCardServiceAPI addCardApi;
  private AppIdentity config;

  @Inject
  public AddCardServiceImpl(IAddCardServiceAPI addCardApi, AppIdentity config) {
    this.addCardApi = addCardApi;
    this.config = config;
  }

  @Override
  public LiveData<Resource<CardArtInfo>> addCard(BaseEncDataModel data) {
    // A new LiveData per call, so observers see only this request's result; it holds no value
    // until the enqueued call completes.
    MutableLiveData<Resource<CardArtInfo>> liveData = new MutableLiveData<>();
    // Argument order maps to the API: access token becomes the Authorization header, external app
    // id the appId path segment and session token the userId path segment.
    addCardApi.addCard(config.getAccessToken(), data, config.getExternalAppId(), config.getSessionToken()).enqueue(new LiveDataCallback<>(liveData));
    return liveData;
  }

  @Override
  public LiveData<Resource<Void>> validateCardPrefix(String prefix) {
    MutableLiveData<Resource<Void>> liveData = new MutableLiveData<>();
    // The prefix travels wrapped in a ResourceItem body; only the app id is sent, with no
    // Authorization header or session token.
    addCardApi.validateCardPrefix(config.getExternalAppId(), new ResourceItem(prefix)).enqueue(new LiveDataCallback<>(liveData));
    return liveData;
  }
}
