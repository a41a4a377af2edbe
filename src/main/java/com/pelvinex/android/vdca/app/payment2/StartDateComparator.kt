/*
 * Supplies a comparator that ranks stopped payments by start date.
 */
package com.pelvinex.android.vdca.app.payment2

import com.pelvinex.mobileEnablement.visastoppayment.model.VSPStoppedPayment
import kotlin.comparisons.compareValues

// Orders payments by start date, newest first.
class StartDateComparator : Comparator<VSPStoppedPayment?> {
  /**
   * Passing b before a reverses natural order, and compareValues ranks null lowest, so undated
   * payments sort last.
   */
  override fun compare(
    a: VSPStoppedPayment?,
    b: VSPStoppedPayment?
  ) = compareValues(b!!.startDate, a!!.startDate)
}
