package com.pelvinex.mobileEnablement.inAppUICore.nativeComponents.textField;

/**
 * It has a single method, so a lambda can supply the mapping.
 */
public interface TextFieldValueMapper {

  /**
   * Maps a value reported by the text field to the value handed back to the client.
   *
   * @param value The reported value.
   * @return The mapped value.
   */
  String mapValue(String value);
}
