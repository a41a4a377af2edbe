/*
 * Result of fetching a user: the UserPaymentInstrumentAggregate on success, or an exception on
 * error.
 */
package com.pelvinex.android.vdca.app.failure

import com.pelvinex.android.vdca.app.o.UserPaymentInstrumentAggregate

sealed class AuthResult {
    data class Success(val data: UserPaymentInstrumentAggregate) : AuthResult()
    data class Error(val exception: Exception) : AuthResult()
}
