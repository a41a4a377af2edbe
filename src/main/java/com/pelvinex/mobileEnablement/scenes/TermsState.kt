/*
 * Holds what TermsScene reads: the title, the tab list and the starting tab index.
 */
package com.pelvinex.mobileEnablement.scenes

import com.pelvinex.mobileEnablement.uiUtil.StringValue

data class TermsState(
    val title: StringValue,
    val tabs: List<TermsTab>,
    val preselectedIndex: Int = 0
)
