package com.pelvinex.android.vdca.app.vtd

/** The step-up (VTD) services [VtdServices] creates. */
enum class ServiceType {
    VTD_LOOKUP,
    VTD_GENERATION,
    VTD_VALIDATION,
}
