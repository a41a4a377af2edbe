package com.pelvinex.mobileEnablement.displayCardFeatureui

/** Who performed the step-up whose token a card-details request carries (StepUpMetaData.provider). */
enum class StepUpSource {
    VisaSDK;

    val type: String
        get() = name
}
