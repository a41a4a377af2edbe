/*
 * Supplies an event's fields as a map from String keys to values.
 */
package com.pelvinex.android.vdca.app.config;

import java.util.Map;

public interface EventPayload {
  Map<String, Object> getFields();
}
