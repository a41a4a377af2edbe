/*
 * Declares DialogCallback as an interface with no methods, so implementing it adds no obligations.
 */
package com.pelvinex.android.vdca.dialog;

public interface DialogCallback {
}
