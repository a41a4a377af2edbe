/*
 * Generic interface with no members, parameterized by a SyncItem subtype.
 */
package com.pelvinex.android.vdca.app.sync;

public interface Syncable<T extends SyncItem> {
}
