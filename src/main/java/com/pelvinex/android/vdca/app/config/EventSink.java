/*
 * Receives events either as single named values or as whole payloads.
 */
package com.pelvinex.android.vdca.app.config;

public interface EventSink {
  void put(String name, Object value);

  void handle(EventPayload payload);
}
