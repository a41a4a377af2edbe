package com.pelvinex.android.vdca.app.auth5

/** Kind of contact value. */
enum class ContactType {
    EMAIL,
    PHONE_NUMBER
}
