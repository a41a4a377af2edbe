/*
 * While Gson reads JSON, skips fields marked @Skippable whose deserialize flag is true. The null
 * test comes first, so unannotated fields and all classes are kept.
 */
package com.pelvinex.android.vdca.app.serialization;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Specifies classFields to exclude from deserialization.
 */
public final class DeserializationExclusion implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getAnnotation(Skippable.class) != null && f.getAnnotation(Skippable.class).deserialize();
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
