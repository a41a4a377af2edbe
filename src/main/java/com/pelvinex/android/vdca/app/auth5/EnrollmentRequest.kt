/*
 * Groups the user, credentials, identities and accepted terms that are sent together for one
 * enrollment.
 */
package com.pelvinex.android.vdca.app.auth5

data class EnrollmentRequest (
        val vuser: User,
        val credentials: List<Credential>,
        val identities: List<Identity>,
        val termsAcceptance: TermsAndConditionGuids
)
