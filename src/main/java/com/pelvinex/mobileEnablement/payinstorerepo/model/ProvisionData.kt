/*
 * Turns a ProvisionResponse into the token ID plus any step-up options it lists. isStepUpRequired
 * is true only when stepUpRequest is non-null and non-empty. Each entry whose method name is not a
 * StepUpOptionType constant is logged and skipped, so stepUpOptions can be shorter than the list.
 */
package com.pelvinex.mobileEnablement.payinstorerepo.model

import com.pelvinex.android.common.utils.ConsoleLogger

class ProvisionData(response: ProvisionResponse) {
    var isStepUpRequired: Boolean = false
    val provisionedTokenID: String
    var stepUpOptions = ArrayList<StepUpOption>()
    /**
     * Defaults to VISA; the init block never changes it.
     */
    var cardBrandType = CardBrandType.VISA


    init {
        // Throws NullPointerException when the response has no token ID, so no instance is built.
        provisionedTokenID = response.vProvisionedTokenID!!

        if (response.stepUpRequest.isNullOrEmpty()) {
            isStepUpRequired = false
        } else {
            isStepUpRequired = true

            for (visaRequest in response.stepUpRequest) {
                try {
                    // valueOf throws for an unknown method name; the catches below skip only that
                    // entry, and the loop continues with the rest.
                    this.stepUpOptions.add(
                        StepUpOption(
                            visaRequest.identifier,
                            StepUpOptionType.valueOf(visaRequest.method),
                            visaRequest.value,
                        ),
                    )
                } catch (ignored: IllegalArgumentException) {
                    ConsoleLogger.logLong(
                        ProvisionData::class.java.canonicalName,
                        "Error parsing Visa step up option, unknown type: ${visaRequest.method}",
                    )
                } catch (ignored: NullPointerException) {
                    ConsoleLogger.logLong(
                        ProvisionData::class.java.canonicalName,
                        "Error parsing Visa step up option, unknown type: ${visaRequest.method}",
                    )
                }
            }
        }
    }

}
