/*
 * Empty marker interface used as the bound for Syncable's type parameter.
 */
package com.pelvinex.android.vdca.app.sync;

public interface SyncItem {
}
