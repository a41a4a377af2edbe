/*
 * Single callback whose argument is the raw Request2 from the oid package, not the pagecache one.
 */
package com.pelvinex.android.vdca.app.pagecache;

import com.pelvinex.android.vdca.app.oid.Request2;

public interface ResponseListener {
  void onResponse(Request2 response);
}
