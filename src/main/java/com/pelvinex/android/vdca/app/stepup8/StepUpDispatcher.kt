/*
 * Converts property types into terms-and-conditions entries and sends a user step-up request to a
 * service. The list from toTermsEntries has the type that requestStepUp takes as termsList.
 * requestStepUp packs every argument into one VCVUserStepUpRequest and delivers it through a newly
 * created service, and the object keeps no state between calls.
 */
package com.pelvinex.android.vdca.app.stepup8

import android.app.Activity
import com.pelvinex.android.vdca.app.cards2.PropertyType
import com.pelvinex.android.vdca.app.events.CardObserver
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.TermsAndConditionsProperty
import com.pelvinex.android.vdca.app.events.VCVServiceProvider
import com.pelvinex.android.vdca.app.events.VCVUserStepUpRequest
import com.pelvinex.mobileEnablement.model.ModelSource
import java.util.Locale

object StepUpDispatcher {

    /**
     * Keeps input order with one entry per property type; a null propertyTypeName becomes the
     * empty string through orEmpty, while propertyTypeValue is passed unchanged, and an empty
     * input gives an empty list.
     */
    fun toTermsEntries(propertyTypes: List<PropertyType>): List<TermsAndConditionsProperty> {
        val result = ArrayList<TermsAndConditionsProperty>()
        for (pt in propertyTypes) {
            result.add(
                TermsAndConditionsProperty(
                    pt.propertyTypeName.orEmpty(),
                    pt.propertyTypeValue
                )
            )
        }
        return result
    }

    fun requestStepUp(
        userGUID: String,
        panGUID: String,
        requestedPathObjects: String,
        onBehalfOf: StepUpType,
        activity: Activity,
        defaultLocale: Locale?,
        termsList: List<TermsAndConditionsProperty>?,
        observer: CardObserver,
        animation: Boolean = false,
    ) {
        // The constructor takes the observer first, unlike requestStepUp's parameter order, so the
        // order here must match the request's constructor and not the method signature.
        val req = VCVUserStepUpRequest(
            observer,
            userGUID,
            panGUID,
            requestedPathObjects,
            onBehalfOf,
            activity,
            defaultLocale,
            termsList,
            animation,
        )
        // A new service instance is created on each call, and the request is cast to
        // ModelSource<*> before delivery.
        VCVServiceProvider.createService().deliver(req as ModelSource<*>)
    }
}
