/*
 * Callback that OfflineConfigActivity implements to receive the string value of a selected list
 * item.
 */
package com.pelvinex.android.vdca.offline;

interface ListItemSelectionListener {

    public void onListItemSelected(String value);
}
