package com.pelvinex.payinstoreservice.model

/**
 * Whether the pay-in-store service runs against production or test.
 */
enum class BuildFlavorType {
    Production,
    Test,
}
