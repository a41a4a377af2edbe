/*
 * Contract for verifying a card number, with no payload on success.
 */
package com.pelvinex.android.vdca.app.io

import com.pelvinex.android.vdca.app.logging3.ApiResult

interface VerifyCardApi {
    suspend fun verifyCard(cardNumber: String): ApiResult<Unit>
}
