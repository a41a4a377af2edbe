package com.pelvinex.android.vdca.mainmenu.viewmodel

data class VivaInAppMessage(
    val product: String,
    val last4: String,
    val caseNo: String
)
