package com.pelvinex.loginUi.usecases

import com.pelvinex.mobileEnablement.ValidationError
import com.pelvinex.mobileEnablement.ValidationInput

/**
 * Password rules of the issuer, as validators for a new password field.
 */
interface ForgotPasswordValidationUsecase {
    val validators: List<(ValidationInput<String>, (String) -> ValidationInput<*>) -> ValidationError?>
}
