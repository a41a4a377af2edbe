package com.pelvinex.android.vdca.app.locator;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvinex.android.vdca.app.gi.AppInfo;
import com.pelvinex.app.vbaagent.R;

/**
 * Fragment for listing app info cards
 */
public final class AppInfoListFragment extends ActionFragment {

    /**
     * Recycler view listing app info cards
     */
    private RecyclerView appList;

    /**
     * Newly creates and initializes a new instance of {@link AppInfoListFragment}
     *
     * @return Instance of {@link AppInfoListFragment}
     */
    public static AppInfoListFragment newInstance() {
        return new AppInfoListFragment();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_appinfo_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        appList = view.findViewById(R.id.rvAppInfoItemList);
        setupRecyclerView();
    }


    /**
     * Setup recycler list view containing app info cards
     */
    private void setupRecyclerView() {

        appList.setHasFixedSize(true);
        appList.setLayoutManager(new LinearLayoutManager(getActivity()));

        final AppInfoAdapter infoAdapter = new AppInfoAdapter(AppInfo.getItems());
        appList.setAdapter(infoAdapter);

    }
}
