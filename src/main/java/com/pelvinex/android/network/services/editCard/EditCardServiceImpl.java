/*
 * Implements EditCardService by sending card data through IEditCardServiceAPI.saveCard and
 * exposing the asynchronous reply as LiveData, with the access token, external app id and session
 * token taken from AppIdentity at each call rather than at construction.
 */
package com.pelvinex.android.network.services.editCard;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.network.AppIdentity;
import com.pelvinex.android.vdca.app.network.LiveDataCallback;

import javax.inject.Inject;

public final class EditCardServiceImpl implements EditCardService {
  private final IEditCardServiceAPI api;
  private AppIdentity context;

  @Inject
  public EditCardServiceImpl(IEditCardServiceAPI api, AppIdentity context) {
    this.api = api;
    this.context = context;
  }

  @Override
  public LiveData<Resource<BaseEncDataModel>> save(String panId, BaseEncDataModel cardData) {
    MutableLiveData<Resource<BaseEncDataModel>> sessionEncryptedCardData = new MutableLiveData<>();
    // The session token fills the userId path segment, and enqueue returns at once, so the
    // LiveData comes back before the response arrives.
    api.saveCard(context.getAccessToken(), context.getExternalAppId(), context.getSessionToken(),
        panId, cardData)
        .enqueue(new LiveDataCallback<>(sessionEncryptedCardData));
    return sessionEncryptedCardData;
  }
}
