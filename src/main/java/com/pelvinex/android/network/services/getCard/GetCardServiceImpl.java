/*
 * Implements GetCardService on top of IGetCardServiceAPI: each method makes a new MutableLiveData,
 * enqueues the matching Retrofit call with a LiveDataCallback bound to it, and returns the
 * LiveData before the response arrives; credentials come from AppIdentity on every call.
 */
package com.pelvinex.android.network.services.getCard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;

import javax.inject.Inject;

public final class GetCardServiceImpl implements GetCardService {
  private IGetCardServiceAPI api;
  private AppIdentity context;

  @Inject
  public GetCardServiceImpl(IGetCardServiceAPI api, AppIdentity context) {
    this.api = api;
    this.context = context;
  }

  @Override
  public LiveData<Resource<BaseEncDataModel>> getCardFeatures(String panId) {
    MutableLiveData<Resource<BaseEncDataModel>> sessionEncryptedCardFeatures =
        new MutableLiveData<>();
    // The session token goes into the userId path slot, and panId fills the segment the API names
    // cardId.
    api.getCardFeatures(context.getAccessToken(), context.getExternalAppId(),
        context.getSessionToken(), panId)
        .enqueue(new LiveDataCallback<>(sessionEncryptedCardFeatures));
    return sessionEncryptedCardFeatures;
  }

  @Override
  public LiveData<Resource<BaseEncDataModel>> getCards() {
    MutableLiveData<Resource<BaseEncDataModel>> sessionEncryptedCards = new MutableLiveData<>();
    // Same header and path values as getCardFeatures minus panId, which selects the list endpoint.
    api.getCards(context.getAccessToken(), context.getExternalAppId(), context.getSessionToken())
        .enqueue(new LiveDataCallback<>(sessionEncryptedCards));
    return sessionEncryptedCards;
  }
}
