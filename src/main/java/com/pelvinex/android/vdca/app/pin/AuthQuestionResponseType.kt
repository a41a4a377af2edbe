/*
 * Subclassing TypeToken captures AuthenticationQuestionResponse as a Type, used to decrypt the
 * question response body.
 */
package com.pelvinex.android.vdca.app.pin

import com.google.gson.reflect.TypeToken
import com.pelvinex.mobileEnablement.cardActivationRepo.domain.model.service.AuthenticationQuestionResponse

class AuthQuestionResponseType : TypeToken<AuthenticationQuestionResponse>()
