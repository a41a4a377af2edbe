package com.pelvinex.android.vdca.app.verification2

/** Type of a verification request, as the server names it (no value is named by the app). */
enum class VerificationType
