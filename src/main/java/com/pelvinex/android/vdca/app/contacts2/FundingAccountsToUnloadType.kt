package com.pelvinex.android.vdca.app.contacts2

import com.google.gson.reflect.TypeToken
import com.pelvinex.android.common.rest.model.unloadfunds.FundingAccountsToUnload

/**
 * Unloaded data Type for [FundingAccountsToUnload]
 */
class FundingAccountsToUnloadType : TypeToken<FundingAccountsToUnload>()
