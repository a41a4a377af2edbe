/*
 * ErrorCallback with two more onResult overloads, one for a VisaOIDResponse and one for an
 * OidError.
 */
package com.pelvinex.android.vdca.app.task;

import com.pelvinex.android.vdca.app.oid.OidError;
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse;
import com.pelvinex.android.vdca.app.pagecache.ErrorCallback;

public interface TaskResult extends ErrorCallback {
  void onResult(VisaOIDResponse result);

  void onResult(OidError error);
}
