package com.pelvinex.android.vdca.app.events

import android.app.Activity
import com.pelvinex.mobileEnablement.model.ModelItem
import com.pelvinex.mobileEnablement.model.ModelSource
import java.util.Locale

/**
 * This event is for Step Up
 */
data class VCVStepUpRequest(
    public val callback: CardListener,
    public val nonce: String,
    public val encPayload: String,
    public val eventType: String,
    val stepUpType: StepUpType,
    val activity: Activity,
    val cardGroupLevelDefaultLocale: Locale? = null,
    val otherInfo: List<TermsAndConditionsProperty>? = null,
    val animated: Boolean = false
) : ModelSource<ModelItem>
