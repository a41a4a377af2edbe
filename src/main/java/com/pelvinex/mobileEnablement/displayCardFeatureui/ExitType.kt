package com.pelvinex.mobileEnablement.displayCardFeatureui

/**
 * Why the card details screen was left; [ScreenTimeout] when it closed itself after its display time ran out.
 */
enum class ExitType {
    ScreenTimeout,
    UserCancelled
}
