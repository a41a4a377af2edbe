package com.pelvinex.android.vdca.mainmenu.viewmodel

/** The fraud-alert operation a Viva init request starts: register the card, or get or report a fraud's details. */
enum class AlertType { REGISTER, GET_FRAUD_DETAILS, REPORT_FRAUD_DETAILS }
