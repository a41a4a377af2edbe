package com.pelvinex.android.vdca.app.combine

import kotlinx.coroutines.flow.Flow

interface LoadingStateProvider {
    val loadingState: Flow<LoadingState2>
}
