package com.pelvinex.android.vdca.app.combine;

import kotlinx.coroutines.flow.Flow;

public interface ErrorStateProvider {
  Flow<ErrorState2> getErrorState();
}
