package com.pelvinex.android.vdca.app.search;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModel;

import com.pelvinex.android.common.rest.model.travel.CountryDetail;
import com.pelvinex.android.common.rest.model.travel.State;
import com.pelvinex.android.vdca.app.itinerary.ItineraryRepository;
import com.pelvinex.android.vdca.vtns.model.Country;
import com.pelvinex.android.vdca.vtns.model.StateSearchModel;
import com.pelvinex.android.vdca.vtns.search.view.CountryItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Destination search of a travel notice: the countries the travel service knows (cached by
 * {@link ItineraryRepository#getConfig()}), less those already on the itinerary, and their search entries:
 * one per country (the United Kingdom, France and Finland with a line naming what they include) and one per state.
 */
public final class CountrySearchViewModel extends ViewModel {

    ItineraryRepository repository;

    private final Map<String, String> subtexts = new HashMap<>();

    public CountrySearchViewModel() {
    }

    public LiveData<List<Country>> loadCountries(final Collection<String> selectedCountries, String ukSubtext,
                                                 String franceSubtext, String finlandSubtext) {
        subtexts.put("GB", ukSubtext);
        subtexts.put("FR", franceSubtext);
        subtexts.put("FI", finlandSubtext);
        return Transformations.map(repository.getConfig(), details -> {
            List<Country> countries = new ArrayList<>();
            if (details == null) {
                return countries;
            }
            for (CountryDetail detail : details) {
                if (detail.getCountryName() == null || selectedCountries.contains(detail.getCountryName())) {
                    continue;
                }
                Country country = new Country();
                country.setName(detail.getCountryName());
                country.setCode(detail.getCountryCode());
                country.setRegion(detail.getVtnsCountryNumericalCode());
                List<StateSearchModel> states = new ArrayList<>();
                if (detail.getStates() != null) {
                    for (State state : detail.getStates()) {
                        StateSearchModel model = new StateSearchModel();
                        model.setName(state.getStateName());
                        model.setCode(state.getStateCode());
                        states.add(model);
                    }
                }
                country.setStates(states);
                country.setActive(true);
                countries.add(country);
            }
            return countries;
        });
    }

    public List<CountryItem> toSearchItems(List<Country> countries) {
        List<CountryItem> items = new ArrayList<>();
        if (countries == null) {
            return items;
        }
        for (Country country : countries) {
            String name = country.getName();
            String subtext = country.getCode() == null ? null : subtexts.get(country.getCode().toUpperCase(Locale.ROOT));
            items.add(CountryItem.create(name, searchKey(name, subtext), subtext, country.getRegion(), name, null));
            if (country.getStates() == null) {
                continue;
            }
            for (StateSearchModel state : country.getStates()) {
                if (state.getName() == null) {
                    continue;
                }
                String stateName = state.getName() + ", " + name;
                items.add(CountryItem.create(stateName, searchKey(stateName, null), null, country.getRegion(), name,
                        state.getCode()));
            }
        }
        return items;
    }

    private static String searchKey(String name, String subtext) {
        String key = name == null ? "" : name;
        if (subtext != null) {
            key = key + " " + subtext;
        }
        return key.toLowerCase(Locale.getDefault());
    }
}
