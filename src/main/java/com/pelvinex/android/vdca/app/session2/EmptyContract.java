/*
 * Declares no members, so types that implement it take on no methods.
 */
package com.pelvinex.android.vdca.app.session2;

public interface EmptyContract {
}
