/*
 * Orders LinkedAppDetail values by ascending sort order, then by sort key text.
 */
package com.pelvinex.android.common.rest.model.applinking;

import java.util.Comparator;

public final class LinkedAppDetailComparator
  implements Comparator
{
  /**
   * The raw Comparator casts both arguments, so any other type throws ClassCastException.
   */
  @Override
  public int compare(Object first, Object second)
  {
    return compareDetails((LinkedAppDetail) first, (LinkedAppDetail) second);
  }

  public int compareDetails(LinkedAppDetail first, LinkedAppDetail second)
  {
    Integer firstOrder = Integer.valueOf(first.getSortOrder());
    Integer secondOrder = Integer.valueOf(second.getSortOrder());
    // Sort order decides first, and sort key only breaks ties; a null key on the first argument
    // throws NullPointerException.
    int result = firstOrder.compareTo(secondOrder);
    if (result != 0)
      return result;
    String firstKey = first.getSortKey();
    String secondKey = second.getSortKey();
    return firstKey.compareTo(secondKey);
  }
}
