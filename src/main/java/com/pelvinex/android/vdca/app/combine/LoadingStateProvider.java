package com.pelvinex.android.vdca.app.combine;

import kotlinx.coroutines.flow.Flow;

public interface LoadingStateProvider {
  Flow<LoadingState2> getLoadingState();
}
