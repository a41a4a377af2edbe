/*
 * Maps one input string to an output string.
 */
package com.pelvinex.android.vdca.app.validation3;

public interface StringTransform {
    String transform(String input);
}
