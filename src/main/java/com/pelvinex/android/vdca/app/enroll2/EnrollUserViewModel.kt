/*
 * Enrolls a new user by encrypting the EnrollmentRequest with the inherited encryptObject and
 * passing it, with the username, to the store's enroll service, whose LiveData carries the
 * outcome.
 */
package com.pelvinex.android.vdca.app.enroll2

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.auth.BaseEncDataModel
import com.pelvinex.android.vdca.app.resource.Resource
import com.pelvinex.android.vdca.app.contact.EnrollmentRequest
import com.pelvinex.android.vdca.app.injection.ServiceLocator
import com.pelvinex.android.vdca.app.network.AppIdentity
import com.pelvinex.android.vdca.base.CardDataManager
import javax.inject.Inject

class EnrollUserViewModel @Inject constructor(
	serviceLocator: ServiceLocator,
	appIdentity: AppIdentity
) : CardDataManager(serviceLocator, appIdentity), EnrollUserRepository {

	override fun enrollNewUser(enrollmentRequestObject: EnrollmentRequest, username: String): LiveData<Resource<Unit>> {
		val encryptedRequestObject: BaseEncDataModel? = encryptObject(enrollmentRequestObject)
		// If encryption yields null, the !! throws a NullPointerException before any request is
		// sent.
		return getStore().enrollService.enroll(encryptedRequestObject!!, username)
	}

	companion object {
		@JvmField
		var TAG = ""
	}
}
