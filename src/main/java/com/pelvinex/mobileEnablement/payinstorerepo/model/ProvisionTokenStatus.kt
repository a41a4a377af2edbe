package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.android.vdca.app.tokenstatus.TokenEvent

/** The token notification events are the provisioned token's status changes. */
typealias ProvisionTokenStatus = TokenEvent
