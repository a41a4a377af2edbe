/*
 * Refreshes the owning fragment's content when the received text equals the fragment's tag matcher
 * value.
 */
package com.pelvinex.android.vmcp.mainmenu.views

class TagMatchHandler(private val owner: MainMenuFragment) : (String?) -> Unit {
    override fun invoke(p1: String?) = onTextChanged(p1)

    private fun onTextChanged(s: String?) {
        // A null matcher skips the check, and a null argument never matches.
        MainMenuFragment.getTagMatcher(owner)?.let {
            if (s == it) {
                MainMenuFragment.refreshContent(owner)
            }
        }
    }
}
