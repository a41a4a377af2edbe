/*
 * App-facing operations to fetch and update user details for a card, each result delivered as
 * LiveData of a Resource.
 */
package com.pelvinex.android.network.services.userDetails;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.resource.Resource;
import com.pelvinex.android.vdca.app.push.PushRegistration;

public interface UserDetailsRepository {

    LiveData<Resource<BaseEncDataModel>> getUserDetails(String panId);

    LiveData<Resource<PushRegistration>> updateUserDetails(String panId, PushRegistration pushRegistration);
}
