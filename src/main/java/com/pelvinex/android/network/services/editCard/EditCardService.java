/*
 * Declares saving card data for a panId, answering asynchronously through LiveData of a Resource
 * of BaseEncDataModel.
 */
package com.pelvinex.android.network.services.editCard;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface EditCardService {
  LiveData<Resource<BaseEncDataModel>> save(String panId, BaseEncDataModel cardData);
}
