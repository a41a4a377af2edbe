/*
 * ErrorCallback subtype that adds no methods of its own.
 */
package com.pelvinex.android.vdca.app.task;

import com.pelvinex.android.vdca.app.pagecache.ErrorCallback;

public interface TaskError extends ErrorCallback {
}
