package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow

interface ErrorStateProvider {
    val errorState: Flow<ErrorState?>
}
