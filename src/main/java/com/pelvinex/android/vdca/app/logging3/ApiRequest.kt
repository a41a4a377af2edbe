package com.pelvinex.android.vdca.app.logging3

/**
 * The headers of an HTTP request or response: each name with its values in the order they were
 * added.
 */
data class ApiRequest(val headers: Map<String, List<String>>) {

    /** A builder that starts with these headers. */
    fun newBuilder(): Builder = Builder().also { builder ->
        headers.forEach { (name, values) -> values.forEach { builder.addHeader(name, it) } }
    }

    class Builder {
        private val headers = LinkedHashMap<String, MutableList<String>>()

        fun addHeader(name: String, value: String): Builder {
            headers.getOrPut(name) { ArrayList() }.add(value)
            return this
        }

        fun build(): ApiRequest = ApiRequest(headers.mapValues { it.value.toList() })

        companion object {
            /** Packed form of [addHeader]: args = (builder, name, value); returns the builder. */
            @JvmStatic
            fun dispatch(args: Array<Any?>, first: Int, second: Int, third: Int): Any? =
                (args[0] as Builder).addHeader(args[1] as String, args[2] as String)

            @JvmStatic
            fun addHeader(args: Array<Any?>, first: Int, second: Int, third: Int): Any? =
                dispatch(args, first, second, third)
        }
    }

    companion object {
        /** A request with no headers. */
        @JvmStatic
        fun create(): ApiRequest = Builder().build()
    }
}
