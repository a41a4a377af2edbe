/*
 * Maps an int value to a String label on each call.
 */
package com.pelvinex.android.vdca.app.provider;

public interface LabelProvider {
    String getLabel(int value);
}
