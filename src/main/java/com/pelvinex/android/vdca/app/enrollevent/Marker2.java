/*
 * Declares no members, so implementing it only adds a type that code can test for.
 */
package com.pelvinex.android.vdca.app.enrollevent;

public interface Marker2 {

}
