/*
 * Lists stations in a RecyclerView backed by the injected StationAdapter, which is also registered
 * as the view of the stations view model. Both the first load in onActivityCreated and
 * swipe-to-refresh go through subscribeToDate, which shows the spinner before subscribing.
 * handleData hides the spinner, toggles the empty message and clears the search. Typing filters
 * through the adapter's selection. Tapping a station opens StationDetailActivity with a
 * shared-element transition on its image and, from Lollipop on, on the system bar backgrounds.
 */
package com.evvabex.apps.android.app;

import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.util.Pair;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evvabex.apps.android.R;
import com.evvabex.apps.android.stations.StationMonitor;
import com.evvabex.apps.android.model.Station;
import com.evvabex.apps.android.ui.UiHelperKt;
import com.evvabex.apps.android.ui.ConsentManager;
import com.evvabex.apps.android.widget.StationAdapter;

import java.util.ArrayList;

import javax.inject.Inject;

import kotlin.Unit;

public class StationsListFragment extends BaseStationsFragment
        implements SwipeRefreshLayout.OnRefreshListener, SearchView.OnQueryTextListener {

    // region views
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Shown when the data holds one station or fewer; see handleData.
     */
    private LinearLayout noDataMessage;
    private SearchView searchView;
    private MenuItem searchMenuItem;
    private RecyclerView stationsList;

    /**
     * Set by injection or StationsListFragmentInjector; onCreateView uses it without a null check,
     * so it must be present by then.
     */
    @Inject
    StationAdapter stationsAdapter;

    @Inject
    ConsentManager consentManager;

    // endregion

    static StationsListFragment newInstance() {
        return new StationsListFragment();
    }


    private void showRefreshing() {
        if (swipeRefresh != null) {
            // Posted to the view's message queue rather than set directly, so it runs after the
            // current pass.
            swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_stations_list, container, false);
        noDataMessage = rootView.findViewById(R.id.no_data_message);
        // Set up the stationsList view.
        stationsList = rootView.findViewById(R.id.stations_list);
        // Layout manager and divider are set only when getContext() is non-null.
        if (getContext() != null) {
            stationsList.setLayoutManager(new LinearLayoutManager(getContext()));
            stationsList.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        }
        // The ad consent listener is registered only when getActivity() is non-null.
        if (getActivity() != null) {
            // Each ad view the adapter creates loads only after consent is resolved; both lambdas
            // return Unit to satisfy Kotlin function types.
            stationsAdapter.setAdCreatedListener(adView -> {
                consentManager.requestConsent(getActivity(), status -> {
                    adView.loadAd(status.build());
                    return Unit.INSTANCE;
                });
                return Unit.INSTANCE;
            });
        }
        stationsAdapter.setClickListener((image, station) -> {
            openStationDetail(image, station);
            return Unit.INSTANCE;
        });
        stationsList.setAdapter(stationsAdapter);

        // Registers the adapter as the view model's view, so the view model updates the list
        // through the adapter.
        getStationsViewModel().setView(stationsAdapter);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        swipeRefresh.setColorSchemeResources(R.color.gradientStartColor, R.color.gradientCenterColor, R.color.gradientEndColor);
        swipeRefresh.setOnRefreshListener(this);
        // Without this, onCreateOptionsMenu is not called and the search view is never installed.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (swipeRefresh != null) swipeRefresh.post(() -> swipeRefresh.setRefreshing(true));

        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setToolbarScrollEnabled(true);

            NavigationView navigation = ((MainActivity) getActivity()).getNavigationView();

            if (navigation != null) navigation.setCheckedItem(R.id.nav_stations_list);
        }

        // Runs the first load through the same path as a swipe.
        this.onRefresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setOnQueryTextListener(this);
        // Clears any query left from earlier and collapses the search action.
        resetSearch();
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Filtering already happens on each keystroke, so submitting only consumes the event.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filtering is skipped while the adapter has no selection; stopNestedScroll(0) stops a
        // touch-type nested scroll.
        if (stationsAdapter.getSelection() != null)
            stationsAdapter.getSelection().filterStations(newText);
        stationsList.stopNestedScroll(0);
        return true;
    }

    private void openStationDetail(ImageView image, Station station) {

        if (getActivity() != null) {
            ArrayList<Pair<View, String>> transitions = new ArrayList<>();

            transitions.add(Pair.create(image, getString(R.string.station_image_transition_name)));

            // System bar backgrounds can be shared elements only from Lollipop on, and each is
            // added only if found, so no null view enters the list.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                View navigationBar = getActivity().findViewById(android.R.id.navigationBarBackground);
                if (navigationBar != null)
                    transitions.add(Pair.create(navigationBar, Window.NAVIGATION_BAR_BACKGROUND_TRANSITION_NAME));
                View statusBar = getActivity().findViewById(android.R.id.statusBarBackground);
                if (statusBar != null)
                    transitions.add(Pair.create(statusBar, Window.STATUS_BAR_BACKGROUND_TRANSITION_NAME));
            }

            Bundle args = new Bundle();
            // StationDetailActivity receives the station under STATION_KEY, a different key from
            // PmValueFragment's KEY_STATION.
            args.putParcelable("STATION_KEY", station);

            UiHelperKt.startActivityWithSharedElements(getActivity(), StationDetailActivity.class, args, transitions);

        }
    }

    @Override
    public void onRefresh() {
        this.subscribeToDate();
    }

    private void resetSearch() {
        if (searchView != null) {
            searchView.setQuery("", true);
            searchView.setIconified(true);
        }
        if (searchMenuItem != null) {
            searchMenuItem.collapseActionView();
        }
    }

    @Override
    protected void subscribeToDate() {
        this.showRefreshing();
        super.subscribeToDate();
    }

    @Override
    public void handleData(StationMonitor data) {
        // Posted on the same queue as showRefreshing, so it runs after any pending show instead of
        // being overtaken by it.
        if (swipeRefresh != null) swipeRefresh.post(() -> swipeRefresh.setRefreshing(false));

        if (noDataMessage != null && data != null) {
            // One station or none counts as no data: size 1 shows the message, size 2 hides it.
            noDataMessage.setVisibility(data.getAllStations().size() > 1 ? View.GONE : View.VISIBLE);
        }

        // Every data delivery clears the query, so a filter does not survive a refresh.
        resetSearch();
    }

}
