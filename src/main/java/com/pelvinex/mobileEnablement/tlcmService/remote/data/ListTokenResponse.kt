/*
 * A list of ListToken entries; each override only calls the ArrayList version, so it behaves just
 * like a plain ArrayList.
 */
package com.pelvinex.mobileEnablement.tlcmService.remote.data

class ListTokenResponse : ArrayList<ListToken>() {
    /**
     * Returns the count kept by ArrayList, which is zero for an empty response.
     */
    override val size: Int
        get() = super.size

    override fun contains(token: ListToken): Boolean {
        return super.contains(token)
    }

    override fun indexOf(token: ListToken): Int {
        return super.indexOf(token)
    }

    override fun lastIndexOf(token: ListToken): Int {
        return super.lastIndexOf(token)
    }

    override fun remove(token: ListToken): Boolean {
        return super.remove(token)
    }

    override fun removeAt(index: Int): ListToken {
        return super.removeAt(index)
    }
}
