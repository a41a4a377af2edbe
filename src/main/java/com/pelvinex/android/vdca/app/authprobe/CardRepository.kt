/*
 * Declares the card and authorization-probe operations a repository must supply. The query-style
 * calls each return a LiveData of Resource wrapping an AuthResponse, for callers to observe. The
 * two plain functions take such an AuthResponse and may return null instead of a ProbeInfo or
 * LandingEventType.
 */
package com.pelvinex.android.vdca.app.authprobe

import androidx.lifecycle.LiveData
import com.pelvinex.android.common.rest.model.common.AuthResponse
import com.pelvinex.android.common.rest.model.common.CheckType
import com.pelvinex.android.common.rest.model.common.ProbeInfo
import com.pelvinex.android.common.rest.model.common.feeLayout
import com.pelvinex.android.vdca.app.contact.Contact
import com.pelvinex.android.vdca.app.terms.LandingEventType
import com.pelvinex.android.vdca.app.resource.Resource

interface CardRepository {
    fun fetchCardsByPage(
        userId: Int,
        checkType: CheckType,
        size: String,
        feeLayout: feeLayout,
    ): LiveData<Resource<AuthResponse>>

    fun verifyAuthorizationProbeData(
        userId: Int,
        query: String,
        checkType: CheckType,
        size: String,
        feeLayout: feeLayout,
    ): LiveData<Resource<AuthResponse>>

    /**
     * contactMethod is nullable, so implementations must accept a call made without any contact.
     */
    fun sendAuthorizationProbeDataWithContact(
        contactMethod: Contact?,
        userId: Int,
        checkType: CheckType,
        size: String,
        feeLayout: feeLayout,
    ): LiveData<Resource<AuthResponse>>

    fun getProbeFromScopedOauthDetails(source: AuthResponse): ProbeInfo?

    fun verifyAuthorizationProbes(
        ids: IntArray,
        checkType: CheckType,
        size: String,
    ): LiveData<Resource<AuthResponse>>

    fun getLandingEventType(source: AuthResponse): LandingEventType?
}
