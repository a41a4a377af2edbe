package com.pelvinex.android.vmcp.mainmenu.views

internal class ConfirmHandler(private val fragment: MainMenuFragment) : (Boolean?) -> Unit {
    override fun invoke(confirm: Boolean?) {
        onConfirmed(confirm)
    }

    private fun onConfirmed(confirm: Boolean?) {
        // A null value throws. Only true triggers a refresh, and false is ignored.
        if (confirm!!) {
            fragment.viewModel.onRefresh()
        }
    }
}
