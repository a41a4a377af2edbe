/*
 * Holds one private array of strings, sBoxRow, and declares no methods to reach it.
 */
package com.pelvinex.android.vdca.app.crypto6;

public class SBox {
    private String[] sBoxRow;
}
