/*
 * An unchecked exception type that adds no members to RuntimeException.
 */
package com.pelvinex.android.vdca.app.auth5;

public final class AppRuntimeException extends RuntimeException {}
