/*
 * Declares no methods, so implementing it adds no behavior and only marks a type.
 */
package com.pelvinex.android.vdca.app.enroll2;

public interface Tag {
}
