/*
 * Empty marker interface that declares no methods or constants.
 */
package com.pelvinex.android.vdca.app.token;

public interface ResourceMarker {
}
