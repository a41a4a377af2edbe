/*
 * Empty marker interface with no members, so implementing it adds no behavior.
 */
package com.pelvinex.android.vdca.app.businesscontext;

public interface Marker2 {
}
