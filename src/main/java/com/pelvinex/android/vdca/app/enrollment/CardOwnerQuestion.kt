package com.pelvinex.android.vdca.app.enrollment

import com.pelvinex.android.vdca.app.model5.QuestionItem

/**
 * The identity questions the server can ask a card owner; [categoryNumber] is the question's row
 * type in the verification form (one view holder per type).
 */
enum class CardOwnerQuestion(val categoryNumber: Int) {
    BIRTH_DATE(0),
    DRIVERS_LICENSE(1),
    MOTHERS_MAIDEN_NAME(2),
    PHONE_NUMBER(3),
    SSN(4),
    SSN_LAST_FOUR(5);

    companion object {
        /** The question a [QuestionItem]'s type names, or null for a type this app does not know. */
        @JvmStatic
        fun from(item: QuestionItem): CardOwnerQuestion? =
            values().firstOrNull { it.name.equals(item.getQuestionType(), ignoreCase = true) }
    }
}
