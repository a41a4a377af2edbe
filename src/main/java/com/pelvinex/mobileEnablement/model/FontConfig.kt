package com.pelvinex.mobileEnablement.model

data class FontConfig(
    val fontPath: String
)
