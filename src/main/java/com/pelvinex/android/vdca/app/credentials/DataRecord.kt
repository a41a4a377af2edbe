package com.pelvinex.android.vdca.app.credentials

import com.google.gson.annotations.SerializedName
import com.pelvinex.android.vdca.app.serialization.JsonUtil
import java.io.Serializable

class DataRecord() : Serializable {
    @SerializedName("data_kind")
    private var dataKind: String? = null

    private var ref: Int = 0

    private var data: String? = null

    fun getRef(): Int = ref

    fun setRef(ref: Int) {
        this.ref = ref
    }

    fun getDataKind(): String? = dataKind

    fun setDataKind(dataKind: String?) {
        this.dataKind = dataKind
    }

    fun getData(): String? = data

    fun setData(data: String?) {
        this.data = data
    }

    internal constructor(builder: Builder) : this() {
        if (builder.getDataKind() != null) {
            dataKind = builder.getDataKind()
        }
        if (builder.getRef() != null) {
            ref = builder.getRef()!!
        }
        if (builder.getData() != null) {
            data = builder.getData()
        }
    }

    class Builder(){
        private var ref: Int? = null
        private var data: String? = null
        private var dataKind: String? = null

        internal fun getRef(): Int? = ref

        internal fun setRef(ref: Int?) {
            this.ref = ref
        }

        internal fun getData(): String? = data

        internal fun setData(data: String?) {
            this.data = data
        }

        internal fun getDataKind(): String? = dataKind

        internal fun setDataKind(dataKind: String?) {
            this.dataKind = dataKind
        }

        fun withRef(ref: Int): Builder {
            this.ref = ref
            return this
        }

        fun withDataKind(dataKind: String): Builder {
            this.dataKind = dataKind
            return this
        }

        fun withData(data: String): Builder {
            this.data = data
            return this
        }

        fun build(): DataRecord {
            return DataRecord(this)
        }
    }

    override fun toString(): String =
        JsonUtil.toString(arrayOf<Any?>(this), 2127960982, -2127960982, System.currentTimeMillis().toInt()) as String
}
