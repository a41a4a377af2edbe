/*
 * Header row carrying a category name, using view type 0.
 */
package com.pelvinex.android.vdca.app.strings4

class CategoryHeaderItem(private val category: String) : WalletListItem(0)
