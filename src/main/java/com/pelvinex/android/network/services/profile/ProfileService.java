/*
 * Declares profile and contact operations keyed by a vcguid, each returning a LiveData of a
 * Resource. Only getContact carries data back, as an AuthResponse; the others report Unit.
 */
package com.pelvinex.android.network.services.profile;

import androidx.lifecycle.LiveData;

import com.pelvinex.android.common.rest.model.common.AuthResponse;
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel;
import com.pelvinex.android.vdca.app.auth.CredentialsRequest;
import com.pelvinex.android.vdca.app.resource.Resource;

import kotlin.Unit;

public interface ProfileService {

  LiveData<Resource<Unit>> updateProfile(final BaseEncDataModel profile,
      final String vcguid);

  /**
   * updateContact, removeContact and getContact share the same parameter order: vcguid, then the
   * request, then the url id. updateProfile puts the profile first.
   */
  LiveData<Resource<Unit>> updateContact(final String vcguid,
      final CredentialsRequest contact, final String urlID);

  LiveData<Resource<Unit>> removeContact(final String vcguid, final CredentialsRequest encCredentialsRequest, final String urlID);

  LiveData<Resource<AuthResponse>> getContact(final String vcguid, final CredentialsRequest encCredentialsRequest, final String encUrlID);

}
