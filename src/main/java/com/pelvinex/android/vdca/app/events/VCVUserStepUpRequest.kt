package com.pelvinex.android.vdca.app.events

import android.app.Activity
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import java.util.Locale

/**
 * This event is for Step Up
 */
data class VCVUserStepUpRequest(
    public val callback: CardObserver,
    public val userGuid: String,
    public val panGuid: String,
    public val eventType: String,
    val stepUpType: StepUpType,
    val activity: Activity,
    val cardGroupLevelDefaultLocale: Locale?,
    val otherInfo: List<TermsAndConditionsProperty>?,
    val animated: Boolean
) : ModelSource<ModelItem>
