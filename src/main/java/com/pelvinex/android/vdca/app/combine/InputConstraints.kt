package com.pelvinex.android.vdca.app.combine

import com.pelvinex.mobileEnablement.ValidatedInputOutput
import com.pelvinex.mobileEnablement.ValidationOutput
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** Limits on what an input passes on. */
object InputConstraints {
    /** [source] with its values cut to at most [length] characters. */
    fun maxLength(source: ValidatedInputOutput<String>, length: Int): ValidatedInputOutput<String> =
        object : ValidatedInputOutput<String> by source {
            override val output: Flow<ValidationOutput<String>> =
                source.output.map { it.copy(value = it.value.take(length)) }
            override val validated = source.validated.map { (input, output) ->
                input.copy(value = input.value.take(length)) to output.copy(value = output.value.take(length))
            }
        }
}
