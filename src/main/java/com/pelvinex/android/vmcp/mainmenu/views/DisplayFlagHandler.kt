/*
 * Stores a Boolean callback value as the push alert setting of the manager's default card.
 */
package com.pelvinex.android.vmcp.mainmenu.views

class DisplayFlagHandler(private val owner: MainMenuFragment) : (Boolean?) -> Unit {
    override fun invoke(p1: Boolean?) = applyDisplayFlag(p1)

    private fun applyDisplayFlag(b: Boolean?) {
        // A null argument or a null manager throws here.
        MainMenuFragment.getCardDetails(owner).setPushAlert(MainMenuFragment.getManager(owner)!!.defaultCard.cardId, b!!)
    }
}
