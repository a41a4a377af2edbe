/*
 * While Gson writes JSON, omits fields marked @Skippable whose serialize flag is true. An absent
 * annotation short-circuits to false, and no class is ever skipped.
 */
package com.pelvinex.android.vdca.app.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Specifies classFields to exclude from serialization.
 */
public final class SerializationExclusion implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(Skippable.class) != null && f.getAnnotation(Skippable.class).serialize();
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
