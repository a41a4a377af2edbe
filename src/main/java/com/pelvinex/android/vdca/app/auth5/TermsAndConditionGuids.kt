/*
 * A serializable holder for an optional list of terms GUIDs, which is null by default.
 */
package com.pelvinex.android.vdca.app.auth5

import java.io.Serializable

data class TermsAndConditionGuids(
        val termsGUIDs: List<TermsGuid>? = null) : Serializable
