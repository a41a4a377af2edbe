/*
 * Binds Destination2 items to rows inflated from list_item_travel_details_destination, showing a
 * pin, a country title and an optional states line. Every display decision is delegated to the
 * TripViewModel passed in: checkFlag by position, and isEligible, formatTitle, hasDestinations and
 * joinDestinations on the item. RecyclerView calls onCreateViewHolder and onBindViewHolder, which
 * forward to createDestinationHolder and bindDestination.
 */
package com.pelvinex.android.vdca.vtns.tripdetails;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.trip.TripViewModel;
import com.pelvinex.app.vbaagent.R;

import java.util.ArrayList;

public final class DestinationAdapter extends RecyclerView.Adapter {
    /**
     * Backing list read by position on every bind; its size is the item count.
     */
    private ArrayList<Destination2> destinations;
    /**
     * Decides per row what is shown and formats the text.
     */
    private TripViewModel helper;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because createDestinationHolder produces every holder this adapter is
        // given.
        this.bindDestination((DestinationViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return this.createDestinationHolder(viewGroup, viewType);
    }

    /**
     * The list is kept by reference, so the caller must notify the adapter after changing it.
     */
    public DestinationAdapter(ArrayList<Destination2> arrayList, TripViewModel tripViewModel) {
        this.destinations = arrayList;
        this.helper = tripViewModel;
    }

    public DestinationViewHolder createDestinationHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_travel_details_destination, viewGroup, false);
        DestinationViewHolder destinationViewHolder = new DestinationViewHolder(view);
        return destinationViewHolder;
    }

    public void bindDestination(DestinationViewHolder destinationViewHolder, int position) {
        // Holders are recycled, so the pin is reset to INVISIBLE (4), which keeps its space, and
        // the states line to GONE (8) before the checks below may set them back to VISIBLE (0).
        destinationViewHolder.pinIcon.setVisibility(4);
        destinationViewHolder.statesText.setVisibility(8);
        if (this.helper.checkFlag(position)) {
            destinationViewHolder.pinIcon.setVisibility(0);
        }
        // The item is fetched only after the pin check, which works from the position alone.
        Destination2 destination = this.destinations.get(position);
        // The title is written only for eligible items.
        if (this.helper.isEligible(destination)) {
            destinationViewHolder.countryText.setText(this.helper.formatTitle(destination));
        }
        // The states line shows only when the helper reports destinations, and then carries the
        // joined text.
        if (this.helper.hasDestinations(destination)) {
            destinationViewHolder.statesText.setVisibility(0);
            destinationViewHolder.statesText.setText(this.helper.joinDestinations(destination));
        }
    }

    @Override
    public int getItemCount() {
        return this.destinations.size();
    }

    protected final class DestinationViewHolder
    extends RecyclerView.ViewHolder {
        private DestinationAdapter adapter;
        ImageView pinIcon;
        TextView countryText;
        TextView statesText;

        public DestinationViewHolder(View view) {
            super(view);
            // Keeps the enclosing adapter, which is available because this is an inner class, and
            // looks up the three row views once when the holder is created.
            this.adapter = DestinationAdapter.this;
            this.pinIcon = (ImageView) view.findViewById(R.id.img_travel_location_pin);
            this.countryText = (TextView) view.findViewById(R.id.tv_trip_details_country);
            this.statesText = (TextView) view.findViewById(R.id.tv_trip_details_states_list);
        }
    }
}
