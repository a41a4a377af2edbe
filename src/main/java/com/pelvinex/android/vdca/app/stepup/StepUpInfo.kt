/*
 * Groups the values that describe one step-up request together with the observer that receives its
 * outcome; as a data class, it compares by value and can be copied with selected fields changed.
 */
package com.pelvinex.android.vdca.app.stepup

import com.pelvinex.android.vdca.app.events.CardObserver
import com.pelvinex.android.vdca.app.events.StepUpType
import com.pelvinex.android.vdca.app.events.TermsAndConditionsProperty
import java.util.Locale

data class StepUpInfo(val callback: CardObserver,
                      val requestId: String,
                      val eventType: String,
                      val stepUpType: StepUpType,
                      val cardGroupLevelDefaultLocale: Locale?,
                      val termsAndConditionsListInfo: List<TermsAndConditionsProperty>?)
