/*
 * A Gson-mapped, serializable holder for one question's type under the JSON key questionType;
 * toString renders the item through JsonUtil.
 */
package com.pelvinex.android.vdca.app.model5

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

class QuestionItem : Serializable {
    @SerializedName("questionType")
    private var questionType: String? = null

    fun getQuestionType(): String? = questionType

    fun setQuestionType(questionType: String) {
        this.questionType = questionType
    }

    override fun toString(): String {
        return JsonUtil.toJson(arrayOf<Any>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
    }
}
