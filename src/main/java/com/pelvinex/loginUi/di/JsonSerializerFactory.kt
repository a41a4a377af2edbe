/*
 * Koin definition function for JsonSerializer that ignores the scope and parameters it is given,
 * and builds a GsonSerializerImpl around a new default Gson on each invocation.
 */
package com.pelvinex.loginUi.di

import com.google.gson.Gson
import com.pelvinex.loginUi.entities.GsonSerializerImpl
import com.pelvinex.loginUi.entities.JsonSerializer
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object JsonSerializerFactory : Function2<Scope, ParametersHolder, JsonSerializer> {
    override fun invoke(scope: Scope, holder: ParametersHolder): JsonSerializer {
        return GsonSerializerImpl(Gson())
    }

}
