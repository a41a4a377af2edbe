/*
 * Main menu variant whose panGuid is always null. Equality, hashing and toString use only panGuid,
 * so any two instances compare equal and hash to 0.
 */
package com.pelvinex.android.vdca.app.mainmenu2

class MainMenuNonConsumerDi protected constructor() : MainMenuDi() {
    val panGuid : String? = null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MainMenuNonConsumerDi) return false
        return panGuid == other.panGuid
    }

    override fun hashCode(): Int = panGuid?.hashCode() ?: 0

    override fun toString(): String = "MainMenuNonConsumerDi(panGuid=$panGuid)"
}
