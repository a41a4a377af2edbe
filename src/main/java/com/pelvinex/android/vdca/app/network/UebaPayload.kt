/*
 * Carries the ueba_source, ueba_id and ueba_data fields that Gson serializes, built by chaining
 * Builder setters and calling build.
 */
package com.pelvinex.android.vdca.app.network

import com.google.gson.annotations.SerializedName

class UebaPayload(builder: Builder) {
    class Builder {
        internal var uebaSource: String? = null
        internal var uebaId: String? = null
        internal var uebaData: String? = null

        fun withSource(source: String): Builder {
            this.uebaSource = source
            return this
        }

        fun withId(id: String): Builder {
            this.uebaId = id
            return this
        }

        fun build(): UebaPayload {
            return UebaPayload(this)
        }

        companion object
    }

    @SerializedName("ueba_source")
    private var uebaSource: String? = null
    @SerializedName("ueba_id")
    private var uebaId: String? = null
    @SerializedName("ueba_data")
    private var uebaData: String? = null

    /**
     * Only non-null builder values replace the null defaults. The builder has setters for source
     * and id; uebaData is copied the same way from its internal field.
     */
    init {
        builder.uebaSource?.let { uebaSource = it }
        builder.uebaId?.let { uebaId = it }
        builder.uebaData?.let { uebaData = it }
    }
}
