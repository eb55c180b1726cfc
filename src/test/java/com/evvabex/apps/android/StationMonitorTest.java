/*
 * Tests StationMonitor's visible list, its filtering and the ids it saves, plus the helpers that
 * average monitored values. setUp gives the monitor the app's preference file and four stations in
 * no particular order. rows() renders the visible list with header entries, those with no station
 * name, written as "#" plus their type, so the expected lists show section order. stored() reads
 * the ids saved in preferences.
 */
package com.evvabex.apps.android;

import static com.evvabex.apps.android.Fixtures.station;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v7.widget.RecyclerView;

import com.evvabex.apps.android.model.Station;
import com.evvabex.apps.android.stations.StationMonitor;
import com.evvabex.apps.android.ui.UiHelperKt;
import com.evvabex.apps.android.widget.StationAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StationMonitorTest {

    private SharedPreferences preferences;
    private StationMonitor monitor;

    @Before
    public void setUp() {
        preferences = RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.evvabex.apps.android.PREFERENCE_FILE", Context.MODE_PRIVATE);
        monitor = new StationMonitor();
        monitor.setSharedPreferences(preferences);
        // The input is not in name order, so the sorted rows below show that the monitor sorts by
        // name. Bergamo's value is null.
        monitor.setAllStations(new ArrayList<>(asList(station(3, "Como", 40), station(1, "Milano", 30),
                station(4, "Arese", 20), station(2, "Bergamo", null))));
    }

    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        for (Station station : monitor.getVisibleStations())
            rows.add(station.getStazione() != null ? station.getStazione() : "#" + station.getType());
        return rows;
    }

    private HashSet<String> stored() {
        return new HashSet<>(preferences.getStringSet("monitored_stations", null));
    }

    @Test
    public void sectionsFollowMonitoredIdsAndIdsAreStored() {
        // With nothing monitored, headers of type 0 and 3 come first, then all four names in
        // order.
        assertEquals(asList("#0", "#3", "Arese", "Bergamo", "Como", "Milano"), rows());
        monitor.setMonitoredIds(asList(3, 1));
        // Ids 3 and 1 put Como and Milano under a type 1 header, ahead of the type 3 section
        // holding the rest. The ids are stored as the strings "1" and "3".
        assertEquals(asList("#0", "#1", "Como", "Milano", "#3", "Arese", "Bergamo"), rows());
        assertEquals(new HashSet<>(asList("1", "3")), stored());

        // null drops the monitored section from the list but leaves the stored ids unchanged.
        monitor.setMonitoredIds(null);
        assertEquals(asList("#0", "#3", "Arese", "Bergamo", "Como", "Milano"), rows());
        assertEquals(new HashSet<>(asList("1", "3")), stored());

        // With every station monitored, the type 3 section would be empty, so its header is gone.
        monitor.setMonitoredIds(asList(1, 2, 3, 4));
        assertEquals(asList("#0", "#1", "Arese", "Bergamo", "Como", "Milano"), rows());
        // An empty list clears the stored set, unlike null.
        monitor.setMonitoredIds(Collections.emptyList());
        assertEquals(new HashSet<>(), stored());
    }

    @Test
    public void filterNoticesKeepTheAdapterInStep() {
        // The observer replays each removal, insertion and move onto a copy of the list. After
        // every filter the copy must equal the visible stations, which proves the notices describe
        // exactly the change. The filter texts cover a capitalised match, a reset with "", a text
        // with no match and a filter applied twice.
        monitor.setMonitoredIds(asList(1));
        StationAdapter adapter = new StationAdapter();
        monitor.setView(adapter);
        List<Station> shown = new ArrayList<>(monitor.getVisibleStations());
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int start, int count) {
                shown.subList(start, start + count).clear();
                assertEquals(adapter.getItemCount(), shown.size());
            }

            @Override
            public void onItemRangeInserted(int start, int count) {
                shown.addAll(start, monitor.getVisibleStations().subList(start, start + count));
                assertEquals(adapter.getItemCount(), shown.size());
            }

            @Override
            public void onItemRangeMoved(int from, int to, int count) {
                shown.add(to, shown.remove(from));
            }
        });
        for (String text : asList("MIL", "", "e", "xyz", "o", "")) {
            monitor.filterStations(text);
            assertEquals(monitor.getVisibleStations(), shown);
        }
    }

    @Test
    public void averageCountsMissingValuesAndSkipsBadIds() {
        List<Station> stations = asList(station(1, "A", 10), station(2, "B", null), station(3, "C", -5),
                station(4, "D", 20), station(5, "E", 99));
        // Ids 1 to 4 read 10, null, -5 and 20, and station 5 is not monitored. The expected 7.5 =
        // (10 + 20) / 4, so null and negative values count in the divisor but add nothing.
        assertEquals(7.5, UiHelperKt.averageOfMonitored(stations, asList(1, 2, 3, 4)), 1e-9);
        // "x" is not a number and is skipped, leaving ids 1 and 4: (10 + 20) / 2 = 15.
        assertEquals(15.0, UiHelperKt.averageForIdStrings(stations, new HashSet<>(asList("1", "x", "4"))), 1e-9);
        // A null id collection averages to 0 in both helpers.
        assertEquals(0.0, UiHelperKt.averageOfMonitored(stations, null), 0);
        assertEquals(0.0, UiHelperKt.averageForIdStrings(stations, null), 0);
    }
}
