package com.pelvinex.android.vdca.app.enroll3

private data class EnrollAnalyticsEvent(
    val screen: EnrollScreen,
    val component: EnrollComponent,
    val action: BioAuthViewModel? = null,
    val extra: Map<String, String>? = null
)
