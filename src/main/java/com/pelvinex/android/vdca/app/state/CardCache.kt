/*
 * Keeps card details and per-token flags in memory for the whole process. Cards are stored in
 * insertion order, and flags are guarded by a lock on the class.
 */
package com.pelvinex.android.vdca.app.state

import com.pelvinex.payinstoreservice.model.CardDetail

/**
 * Singleton card cache object
 */
object CardCache {

    // Card details by key
    val cardDetails = LinkedHashMap<String, CardDetail>()
    /**
     * Read and written only inside synchronized blocks on CardCache::class.
     */
    private var featureFlags = mutableMapOf<String, Boolean>()

    fun removeCard(key: String) {
        cardDetails.remove(key)
    }

    fun getCard(key: String): CardDetail? {
        // Returns null both when the map is empty and when the key is missing.
        return if (cardDetails.isEmpty()) null else cardDetails[key]
    }

    /**
     * A linear scan that returns the key of the first card, in insertion order, whose provisioned
     * token ID matches.
     */
    fun findKeyByTokenId(tokenId: String?): String? {
        return cardDetails.entries.firstOrNull { (key, value) ->
            value.vProvisionedTokenID.equals(tokenId)
        }?.key
    }

    /**
     * Because the map keeps insertion order, this gives the earliest added card's key, or an empty
     * string when there are no cards.
     */
    fun getFirstValidKey(): String {
        return if (cardDetails.isEmpty()) {
            ""
        } else {
            val (key, card) = cardDetails.entries.first()
            if (getCard(key) != null)
                key
            else
                ""
        }
    }

    fun setFlag(key: String, flag: Boolean) {
        synchronized(CardCache::class) {
            featureFlags[key] = flag
        }
    }

    fun getFlag(tokenId: String): Boolean {
        return synchronized(CardCache::class) {
            // A token with no flag set counts as true.
            featureFlags[tokenId] ?: true
        }
    }

    fun clearCards() {
        cardDetails.clear()
    }

}
