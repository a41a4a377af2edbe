/*
 * Contract for converting a map of properties into a map from String keys to Object values.
 */
package com.pelvinex.android.vdca.app.analytics5;

import java.util.Map;

public interface PropertyMapper {
    Map<String, Object> map(Map<String, ? extends Object> properties);
}
