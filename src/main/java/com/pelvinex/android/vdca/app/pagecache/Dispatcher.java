/*
 * Delivers either an OidError or a VisaOIDResponse to a ResponseListener, with one overload per
 * outcome.
 */
package com.pelvinex.android.vdca.app.pagecache;

import com.pelvinex.android.vdca.app.oid.OidError;
import com.pelvinex.android.vdca.app.oid.VisaOIDResponse;

public interface Dispatcher {
  void dispatch(ResponseListener listener, OidError error);

  void dispatch(ResponseListener listener, VisaOIDResponse response);
}
