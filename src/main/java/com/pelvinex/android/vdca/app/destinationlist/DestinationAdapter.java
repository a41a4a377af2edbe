/*
 * Binds a list of destinations to RecyclerView rows, and shows the last entry of that list as an
 * add prompt whose stored text is replaced by an add-destination label. Tapping that row calls the
 * add listener. Tapping the cross on any earlier row removes that entry from the same list the
 * caller passed in, then rebinds every row. setShowRemove turns the error line and the holder's
 * applyStyle call on or off for all rows.
 */
package com.pelvinex.android.vdca.app.destinationlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.common.rest.model.travel.Destination;
import com.pelvinex.android.common.utils.ViewUtils;
import com.pelvinex.android.vdca.app.address.AppUtils;
import com.pelvinex.android.vdca.app.strings.LocalizedStrings;
import com.pelvinex.android.vdca.vtns.add.view.AddItineraryFragment;
import com.pelvinex.app.vbaagent.R;

import java.util.ArrayList;

public final class DestinationAdapter extends RecyclerView.Adapter<DestinationViewHolder> {
    /**
     * Holds the caller's list itself, not a copy, so a removal here also changes the list the
     * caller sees.
     */
    private ArrayList<Destination> destinations = null;
    private AddItineraryFragment.AddDestinationListener listener = null;
    private Context context;
    private boolean showRemove = false;
    private final Drawable closeIcon;
    private final int padding;

    public DestinationAdapter(final Context context, final ArrayList<Destination> destinations, final AddItineraryFragment.AddDestinationListener listener) {
        this.destinations = destinations;
        this.context = context;
        this.listener = listener;
        // Converts 21 density-independent units to pixels once, then uses that value as equal
        // padding on all four sides of each cross icon.
        padding = AppUtils.getDensityPixels(21.0F, context);
        closeIcon = ViewUtils.getVectorDrawable(R.drawable.ic_close_grey, context);
    }

    private View.OnClickListener addClickListener = view -> listener.onAddDestinationClicked();

    /**
     * The tag holds the position from the last bind, so every row is rebound after a removal to
     * keep the tags in step. For example, removing index 1 from [A, B, C, add] leaves [A, C, add],
     * and C's cross is retagged 1. Unboxing the tag to int makes this call List.remove(int), which
     * removes by index, not remove(Object).
     */
    private View.OnClickListener removeClickListener = view -> {
        int position = (Integer) view.getTag();
        destinations.remove(position);
        notifyDataSetChanged();
    };

    @Override
    public DestinationViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_destination, parent, false);
        final DestinationViewHolder viewHolder = new DestinationViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final DestinationViewHolder holder, final int position) {
        holder.itemView.setFocusable(true);
        holder.itemView.setClickable(false);

        Destination destination = destinations.get(position);
        String destinationText = LocalizedStrings.getInstance().getCombined(destination.getStateCode(), destination.getNumericalCountryCode());
        holder.addDestinationText.setText(destinationText);


        // Holders are recycled, so the cross is reset to visible with no listener before the
        // branches below choose its state, because an add-row holder left it gone.
        holder.crossIcon.setVisibility(View.VISIBLE);
        holder.crossIcon.setOnClickListener(null);

        holder.errorText.setVisibility(showRemove ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the icon's space, so the text of later rows lines up
        // with the first row.
        holder.locationIcon.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);

        // The last row is the entry for adding a destination
        if (position == getItemCount() - 1) {
            // More than one item means at least one real destination comes before this row, so the
            // label asks for another destination.
            if(getItemCount() > 1) {
                holder.addDestinationText.setText(context.getString(R.string.vtns_add_another_destination));
            } else {
                holder.addDestinationText.setText(context.getString(R.string.vtns_add_destination));
            }
            holder.addDestinationText.setTextColor(ContextCompat.getColor(context, R.color.gray_default));
            holder.crossIcon.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(addClickListener);
        } else {
            holder.addDestinationText.setTextColor(ContextCompat.getColor(context, R.color.black));
            holder.crossIcon.setTag(position);
            holder.crossIcon.setImageDrawable(closeIcon);
            holder.crossIcon.setPadding(padding, padding, padding, padding);
            holder.crossIcon.setOnClickListener(removeClickListener);
        }

        if(showRemove) {
            holder.applyStyle();
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return destinations == null ? 0 : destinations.size();
    }

    /**
     * Rebinds all rows so each one picks up the new error visibility and style.
     */
    public void setShowRemove(boolean showRemove) {
        this.showRemove = showRemove;
        notifyDataSetChanged();
    }
}
