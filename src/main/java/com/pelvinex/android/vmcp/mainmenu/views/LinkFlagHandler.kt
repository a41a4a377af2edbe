/*
 * Stores a Boolean callback value as the second push flag of the manager's default card.
 */
package com.pelvinex.android.vmcp.mainmenu.views

class LinkFlagHandler(private val owner: MainMenuFragment) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) = applyLinkFlag(p1)

    private fun applyLinkFlag(b: Boolean?) {
        // A null argument or a null manager throws here.
        MainMenuFragment.getCardDetails(owner).setSecondPushFlag(MainMenuFragment.getManager(owner)!!.defaultCard.cardId, b!!)
    }
}
