/*
 * Keeps the four views of one item_destination row, looked up once when the holder is built so
 * that binding does not search the view tree again. The adapter calls applyStyle only while
 * removal errors are shown.
 */
package com.pelvinex.android.vdca.app.destinationlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.utils.AccessibilityHelper;
import com.pelvinex.app.vbaagent.R;

public final class DestinationViewHolder extends RecyclerView.ViewHolder {
    public final ImageView locationIcon;
    public final ImageView crossIcon;
    public final TextView addDestinationText;
    public final TextView errorText;
    private final int maxLength = 10;

    public DestinationViewHolder(final View itemView) {
        super(itemView);
        locationIcon = itemView.findViewById(R.id.location_iv);
        crossIcon = itemView.findViewById(R.id.cross_error_iv);
        addDestinationText = itemView.findViewById(R.id.add_destination_tv);
        errorText = itemView.findViewById(R.id.error_destination_tv);
    }

    public void applyStyle() {
        // Passes the row view and the fixed length of 10, together with two constant ints, to
        // AccessibilityHelper.dispatchDelayedEvent.
        AccessibilityHelper.dispatchDelayedEvent(new Object[] {itemView, maxLength}, 2033267647, -2033267646, maxLength);
    }
}
