/*
 * Gives card fragments a shared CardViewModel, looked up when the fragment attaches so that
 * subclasses can use it from onCreate onward.
 */
package com.pelvinex.android.vdca.app.carddetails4

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.pelvinex.android.vdca.app.carddelete.CardViewModel
import com.pelvinex.mobileEnablement.uiBase.ActionBarFragment

open class BaseCardFragment : ActionBarFragment() {
    protected lateinit var viewModel: CardViewModel

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Inside an AppCompatActivity the activity's store is used, so sibling fragments get the
        // same instance; otherwise the fragment's own store is used.
        val viewModelStoreOwner: ViewModelStoreOwner = (context as? AppCompatActivity) ?: this
        viewModel = ViewModelProvider(viewModelStoreOwner).get(CardViewModel::class.java)
    }
}
