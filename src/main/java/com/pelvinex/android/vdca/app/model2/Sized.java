/*
 * Single-method contract for reporting a size: RecordRow gives 1, TextRow 0.
 */
package com.pelvinex.android.vdca.app.model2;

public interface Sized
{
	int size();
}
