/*
 * Single-method contract that maps one string to another string.
 */
package com.pelvinex.android.vdca.app.text2;

public interface StringTransformer {
  String transform(String input);
}
