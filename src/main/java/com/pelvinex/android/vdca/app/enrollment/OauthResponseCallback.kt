package com.pelvinex.android.vdca.app.enrollment

import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.vdca.app.resource.Resource

/*
 * Callback for the oauth details request of CardEnrollmentViewModel.
 *
 * @param owner             outer view model reference.
 * @param panGuid           PanGuid of the new card.
 * @param oauthToken        value passed on to the oauth response handling.
 */
internal class OauthResponseCallback(owner: CardEnrollmentViewModel,
                                     private val panGuid: String,
                                     private val oauthToken: String) : (Resource<AuthResponse>?) -> Unit {

    private val owner: CardEnrollmentViewModel?

    init {
        this.owner = owner
    }

    override fun invoke(response: Resource<AuthResponse>?) {
        owner!!.processOauthDetailsResponse(response, panGuid, oauthToken)
    }

}
