package com.pelvinex.android.common.rest.model.common

/** How far a subject is authenticated; FULL needs no further probe. */
enum class ProbeLevel {
    FULL
}
