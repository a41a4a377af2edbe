package com.pelvinex.android.vdca.app.gh;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.search.CountrySearchViewModel;
import com.pelvinex.android.vdca.vtns.model.Country;
import com.pelvinex.android.vdca.vtns.search.view.CountryItem;
import com.pelvinex.android.vdca.vtns.search.view.CountrySearchFragment.DestinationCountryListener;
import com.pelvinex.android.vdca.vtns.search.view.SearchFilter;
import com.pelvinex.app.vbaagent.R;

import java.util.ArrayList;
import java.util.List;

public final class CountryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable, SearchFilter.FilterListener {
    private int subtextViewType = 0x01;
    private int plainViewType = 0x00;

    DestinationCountryListener listener;

    // The full list of countries that we are filtering against
    private List<CountryItem> allCountries;

    // A list of all the item names that are currently shown in the item view.
    private List<String> displayedNames;

    // Filter that produces the displayed countries and names.
    private SearchFilter filter;

    public CountryListAdapter(CountrySearchViewModel searchViewModel, List<Country> downloadedCountries, DestinationCountryListener listener) {
        this.listener = listener;
        allCountries = searchViewModel.toSearchItems(downloadedCountries);
        displayedNames = new ArrayList<>(allCountries.size());
        filter = new SearchFilter(allCountries, displayedNames, this);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Check what type of item view we are adding so we can load the correct view.
        if (viewType == subtextViewType) {
            View view = LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.vtns_search_item_with_subtext, parent, false);
            return new SubtextViewHolder(view);
        } else {
            TextView textView = (TextView) LayoutInflater
                    .from(parent.getContext())
                    .inflate(R.layout.vtns_search_item_without_subtext, parent, false);
            return new PlainViewHolder(textView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Fill the view with the displayed name and, for subtext items, the subtext.
        if(viewHolder.getItemViewType() == subtextViewType){
            SubtextViewHolder subtextVH = (SubtextViewHolder)viewHolder;
            subtextVH.countryName.setText(displayedNames.get(position));
            subtextVH.stateDesc.setText(displayedCountries.get(position).getSubtext());
        }
        else {
            PlainViewHolder plainVH = (PlainViewHolder)viewHolder;
            plainVH.textView.setText(displayedNames.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return displayedNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (displayedCountries.get(position).getSubtext() == null || displayedCountries.get(position).getSubtext().isEmpty())
            return plainViewType;
        else
            return subtextViewType;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    //This is the callback from the filter when its completed it's work.
    public void publish(List<CountryItem> countries, List<String> names) {
        // Replace the dataset with the filtered countries and names
        displayedCountries = countries;
        displayedNames = names;

        notifyDataSetChanged();
    }

    List<CountryItem> displayedCountries;

    final class SubtextViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private LinearLayout countryLayout;
        TextView countryName;
        TextView stateDesc;

        public SubtextViewHolder(@NonNull View itemView) {
            super(itemView);

            countryLayout = itemView.findViewById(R.id.llCountry);
            countryName = itemView.findViewById(R.id.search_result_country_name);
            stateDesc = itemView.findViewById(R.id.search_result_state_desc);
            itemView.setOnClickListener(this);   //registering a click listener

        }

        @Override
        public void onClick(View v) {
            CountryItem item = displayedCountries.get(getLayoutPosition());
            listener.onDestinationCountryAdded(item.getName(), item.getRegion(), null);
        }
    }

    // View holder for items that have one text view and no subtext.
    final class PlainViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView textView;

        public PlainViewHolder(@NonNull TextView textView) {
            super(textView);

            this.textView = textView;
            textView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            CountryItem item = displayedCountries.get(getLayoutPosition());
            listener.onDestinationCountryAdded(item.getName(), item.getRegion(), item.getNote());
        }
    }
}
