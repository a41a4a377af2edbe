/*
 * A Gson-mapped, serializable holder for an array of QuestionItem under the JSON key
 * questionsList; toString renders it through JsonUtil.
 */
package com.pelvinex.android.vdca.app.model5

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

class QuestionList : Serializable {

    @SerializedName("questionsList")
    private var questionsList: Array<QuestionItem>? = null

    fun getQuestionsList(): Array<QuestionItem>? = questionsList

    fun setQuestionsList(questionsList: Array<QuestionItem>) {
        this.questionsList = questionsList
    }

    override fun toString(): String {
        return JsonUtil.toJson(arrayOf<Any>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
    }

}
