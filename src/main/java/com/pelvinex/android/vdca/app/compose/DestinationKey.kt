package com.pelvinex.android.vdca.app.compose

/**
 * Enum navigation argument whose nav type [com.pelvinex.android.vdca.app.navigation4.DestinationNavTypes]
 * holds. No file names any of its values, so it declares none.
 */
enum class DestinationKey
