/*
 * Declares reading one card's features by panId and reading all cards, each answered as LiveData
 * of a Resource.
 */
package com.pelvinex.android.network.services.getCard;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface GetCardService {
  LiveData<Resource<BaseEncDataModel>> getCardFeatures(String panId);

  LiveData<Resource<BaseEncDataModel>> getCards();
}
