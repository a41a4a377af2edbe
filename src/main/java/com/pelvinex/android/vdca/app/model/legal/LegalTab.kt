package com.pelvinex.android.vdca.app.model.legal

/** The tabs of the legal screen, each with its position among the tabs. */
enum class LegalTab(val tabPosition: Int) {
    TERMS_CONDITIONS(0),
    PRIVACY_POLICY(1),
    DISCLOSURES(2),
    ;

    /** The name that the analytics events give the tab's link. */
    val linkResource: String
        get() = name.lowercase()
}
