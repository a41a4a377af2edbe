/*
 * Declares password change as a call whose outcome is observed through LiveData holding a
 * Resource.
 */
package com.pelvinex.android.vdca.app.account

import androidx.lifecycle.LiveData
import com.pelvinex.android.vdca.app.resource.Resource

interface CredentialsApi {

    fun changePassword(username: String, password: String, token: String): LiveData<Resource<Unit>>
}
