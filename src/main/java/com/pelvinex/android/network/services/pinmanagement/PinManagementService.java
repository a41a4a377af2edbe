/*
 * Declares a lookup of a card's PIN settings by card id, delivered as a LiveData of a Resource.
 */
package com.pelvinex.android.network.services.pinmanagement;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.pin2.PinSettings;
import com.pelvinex.android.vdca.app.resource.Resource;

public interface PinManagementService {

  LiveData<Resource<PinSettings>> getPinStatus(final String cardId);
}
