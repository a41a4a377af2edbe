package com.pelvinex.mobileEnablement.payinstorerepo.model

/** The page the verify-card step shows: the OTP entry while a sent code is still valid, else the step-up options. */
enum class VerifyCardStepPageType {
    SELECT_OPTIONS,
    OTP,
}
