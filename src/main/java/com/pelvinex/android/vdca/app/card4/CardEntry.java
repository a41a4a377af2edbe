/*
 * Declares an empty type with no methods for implementers to provide.
 */
package com.pelvinex.android.vdca.app.card4;

public interface CardEntry {
}
