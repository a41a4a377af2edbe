/*
 * Contract with a single reset method that takes no arguments and returns nothing.
 */
package com.pelvinex.android.vdca.app.token;

public interface Resettable {

    void reset();
}
