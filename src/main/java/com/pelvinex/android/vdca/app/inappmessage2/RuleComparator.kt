/*
 * Orders campaign rules by ascending priority.
 */
package com.pelvinex.android.vdca.app.inappmessage2

import com.pelvinex.android.vdca.app.inappmessage.CampaignRules
import kotlin.comparisons.compareValues

class RuleComparator : Comparator<CampaignRules> {
    override fun compare(o: CampaignRules, o1: CampaignRules): Int {
        // Equal priorities compare as zero, so a stable sort keeps such rules in their input
        // order.
        return compareValues(o.priority, o1.priority)
    }
}
