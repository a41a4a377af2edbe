/*
 * Orders CountryItem values ascending by getOrder, returning -1, 0 or 1; for example, orders 3 and
 * 5 give -1.
 */
package com.pelvinex.android.vdca.app.strings;

import com.pelvinex.android.vdca.vtns.search.view.CountryItem;

public final class SearchResultComparator {

  public static int compareResults(CountryItem obj, CountryItem obj2) {
    // Explicit comparisons give exactly -1, 0 or 1.
    if(obj.getOrder() < obj2.getOrder()) {
      return -1;
    } else if(obj.getOrder() == obj2.getOrder()) {
      return 0;
    } else {
      return 1;
    }
  }
}
