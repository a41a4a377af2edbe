package com.pelvinex.android.vdca.app.cardart

import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

/**
 * POJO containing Card Art data
 */
class CardArtInfo : Serializable {
    /**
     * The panGuid associated with this model
     */
    lateinit var panGuid: String

    /**
     * The card art image associated with this model
     */
    lateinit var cardArtImage: String

    /**
     * Both lateinit fields must be assigned before this runs, and the cast throws if JsonUtil does
     * not return a String.
     */
    override fun toString(): String {
        return JsonUtil.toJsonString(
            arrayOf<Any>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()
        ) as String
    }

}
