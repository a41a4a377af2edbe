package com.pelvinex.android.vdca.app.cards2

/** Reference of a label of the add-card form, as the server names it (no value is named by the app). */
enum class LabelRef
