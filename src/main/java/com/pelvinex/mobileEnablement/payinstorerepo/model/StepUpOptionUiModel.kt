/*
 * Pairs title and subtitle text with the StepUpOption they describe.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

data class StepUpOptionUiModel(
    var titleText: String,
    var subtitleText: String,
    var stepUpOption: StepUpOption
)
