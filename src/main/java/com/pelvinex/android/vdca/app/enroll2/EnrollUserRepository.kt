package com.pelvinex.android.vdca.app.enroll2

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.contact.EnrollmentRequest
import com.pelvinex.android.vdca.app.resource.Resource

/** Enrolls a new user with the given enrollment request under the given username. */
interface EnrollUserRepository {
    fun enrollNewUser(enrollmentRequestObject: EnrollmentRequest, username: String): LiveData<Resource<Unit>>
}
