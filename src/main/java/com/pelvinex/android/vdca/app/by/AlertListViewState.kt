package com.pelvinex.android.vdca.app.by

data class AlertListViewState(
    val isLoading: Boolean,
    val showAlertsSection: Boolean,
    val showAlertsTitle: Boolean,
    val showErrorText: Boolean,
    val errorText: String?
)
