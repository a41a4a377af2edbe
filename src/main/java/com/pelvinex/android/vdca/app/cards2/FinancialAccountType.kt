package com.pelvinex.android.vdca.app.cards2

/** Financial account type of a card, as the server names it (no value is named by the app). */
enum class FinancialAccountType
