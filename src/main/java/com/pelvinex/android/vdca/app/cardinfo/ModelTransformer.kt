/*
 * Converts an object to another class by writing it to JSON with Gson and reading that JSON back
 * as the target type.
 */
package com.pelvinex.android.vdca.app.cardinfo

import com.google.gson.Gson
import com.pelvinex.android.common.utils.ConsoleLogger

object ModelTransformer {
    fun <OriginType, TargetType> convert(origin: OriginType, targetType: Class<TargetType>): TargetType =
            try {
                val gson = Gson()
                val jsonString = gson.toJson(origin)
                // Only fields whose JSON names match between the two classes carry over.
                gson.fromJson(jsonString, targetType)
            } catch (e: Exception) {
                ConsoleLogger.logWarning("c", "Exception in ModelTransformer: $e")
                // Rethrown after logging, so callers still get the original exception.
                throw e
            }
}
