/*
 * Field marker read by the exclusion strategies. Runtime retention lets Gson see it, and both
 * flags default to true, so a bare @Skippable drops the field in both directions.
 */
package com.pelvinex.android.vdca.app.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Skippable {
    boolean serialize() default true;

    boolean deserialize() default true;
}
