/*
 * Gson-serializable holder for a wallet account ID, written under clientWalletAccountID.
 */
package com.pelvinex.android.vdca.app.eligibility

import com.google.gson.annotations.SerializedName

data class CheckAndroidEligibilityRequest(@SerializedName("clientWalletAccountID") val clientWalletAccountID: String)
