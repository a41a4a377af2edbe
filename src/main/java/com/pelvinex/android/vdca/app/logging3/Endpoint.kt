package com.pelvinex.android.vdca.app.logging3

data class Endpoint(
    val url: String
)
