/*
 * Checked exception with only the default constructor, so it carries no message or cause.
 */
package com.pelvinex.android.vdca.app.failure;

public final class LookupException extends Exception
{
}
