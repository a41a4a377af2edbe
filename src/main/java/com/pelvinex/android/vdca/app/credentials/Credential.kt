package com.pelvinex.android.vdca.app.credentials

data class Credential(val to: String)
