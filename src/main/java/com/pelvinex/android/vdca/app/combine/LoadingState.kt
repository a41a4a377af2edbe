package com.pelvinex.android.vdca.app.combine

/**
 * Loading state of a screen: [INITIAL] shows the content; [BLOCKING] covers it while it loads.
 */
enum class LoadingState {
    INITIAL,
    BLOCKING;

    val isLoading: Boolean
        get() = this != INITIAL
}
