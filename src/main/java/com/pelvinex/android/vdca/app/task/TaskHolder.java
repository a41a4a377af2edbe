/*
 * Raw Request2 whose getRequest returns the held TaskError through getTask; RequestHandlerImpl
 * routes it to SessionSync.
 */
package com.pelvinex.android.vdca.app.task;

import com.pelvinex.android.vdca.app.pagecache.ErrorCallback;
import com.pelvinex.android.vdca.app.pagecache.Request2;

public final class TaskHolder implements Request2 {
  private TaskError task;

  @Override
  public ErrorCallback getRequest() {
    return getTask();
  }

  public TaskError getTask() {
    return task;
  }
}
