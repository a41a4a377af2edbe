/*
 * Declares an empty interface with no methods, constants or type parameters.
 */
package com.pelvinex.mobileEnablement.module.inAppCore;

public interface InAppCoreMarker {
}
