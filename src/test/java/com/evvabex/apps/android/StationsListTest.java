/*
 * Drives MainActivity's stations list under Robolectric at a 360x800 dp configuration. Each test
 * seeds station data through Fixtures, opens the list from the navigation drawer and reads the
 * rows back as their visible titles. A snapshot is taken by laying out the RecyclerView tall
 * enough for each row to get a view holder. The tests cover section order and refresh, the
 * monitoring switch and its stored preference, search filtering, the station detail screen with
 * its map and share intent, and hiding a failed ad row.
 */
package com.evvabex.apps.android;

import static com.evvabex.apps.android.Fixtures.station;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.evvabex.apps.android.app.MainActivity;
import com.evvabex.apps.android.app.StationDetailActivity;
import com.evvabex.apps.android.app.StationsListFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StationsListTest {

    /**
     * Both fields are set by openList, so rows(), row(), toggle() and storedIds() work only after
     * openList has run.
     */
    private MainActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() {
        // listShowsSectionsSortedAndReloads expects the no-data message before it seeds anything,
        // so each test begins from a reset database.
        Fixtures.resetDatabase();
    }

    private StationsListFragment openList() {
        activity = Fixtures.launchMain().get();
        // Opens the list as the drawer item would, then idles so the fragment transaction finishes
        // before any views are looked up.
        activity.getNavigationView().getMenu().performIdentifierAction(R.id.nav_stations_list, 0);
        Fixtures.idle();
        list = activity.findViewById(R.id.stations_list);
        return (StationsListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private List<String> rows() {
        Fixtures.idle();
        // A 1000x5000 px layout leaves room for every row in these tests, so
        // findViewHolderForAdapterPosition finds a holder at each position; a row outside the
        // laid-out area would give null and throw on itemView.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            // A row carries its text in either title or stationTitle; a row with neither, the ad
            // row, is recorded as "ad".
            TextView text = row.findViewById(row.findViewById(R.id.title) != null ? R.id.title : R.id.stationTitle);
            rows.add(text != null ? text.getText().toString() : "ad");
        }
        return rows;
    }

    private View row(String name) {
        // Looks the row up by its displayed text in a fresh snapshot, so any change made since the
        // last call is taken into account.
        return list.findViewHolderForAdapterPosition(rows().indexOf(name)).itemView;
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private void seed() {
        // The null value given for Bergamo is what the list later shows as N.D.
        Fixtures.seed(Fixtures.day(1), station(1, "Milano", 30), station(2, "Bergamo", null),
                station(3, "Como", 40), station(4, "Arese", 20));
    }

    @Test
    public void listShowsSectionsSortedAndReloads() {
        // Ids 3 and 1 (Como and Milano) are monitored before any data exists, so the list first
        // opens empty.
        Fixtures.monitor("3", "1");
        StationsListFragment fragment = openList();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_data_message).getVisibility());

        seed();
        // The ad row comes first, then the Monitored header with its stations by name, then Others
        // sorted the same way; ids stored as 3,1 still come out as Como before Milano.
        assertEquals(Arrays.asList("ad", "Monitored", "Como", "Milano", "Others", "Arese", "Bergamo"), rows());
        assertEquals(View.GONE, activity.findViewById(R.id.no_data_message).getVisibility());
        assertEquals("Via Como", text(row("Como"), R.id.address));
        assertEquals("Daily average: 40 µg/m³", text(row("Como"), R.id.dailyAverage));
        assertEquals("Daily average: N.D.", text(row("Bergamo"), R.id.dailyAverage));

        Fixtures.seed(Fixtures.day(1), station(5, "Lodi", 10));
        // After the re-seed only Lodi remains, and no monitored id matches it, so onRefresh leaves
        // out the Monitored section entirely rather than showing a bare header.
        fragment.onRefresh();
        assertEquals(Arrays.asList("ad", "Others", "Lodi"), rows());
    }

    private void toggle(String name) {
        row(name).findViewById(R.id.monitoringSwitch).performClick();
    }

    private Set<String> storedIds() {
        // Reads the monitored ids straight from the app's preference file; the null default means
        // a set that was never written gives null.
        return activity.getSharedPreferences("com.evvabex.apps.android.PREFERENCE_FILE", Context.MODE_PRIVATE)
                .getStringSet("monitored_stations", null);
    }

    @Test
    public void switchMonitorsStationAndValueUsesIt() {
        Fixtures.monitor("1");
        seed();
        openList();
        // Turning Como on while Milano is monitored keeps the order, since both now sort into
        // Monitored, and stores the set {1, 3}.
        toggle("Como");
        assertEquals(Arrays.asList("ad", "Monitored", "Como", "Milano", "Others", "Arese", "Bergamo"), rows());
        assertEquals(new HashSet<>(Arrays.asList("1", "3")), storedIds());

        // Back on the main screen, pm10value shows 35.00, which matches the mean of Milano's 30
        // and Como's 40, the two monitored stations.
        activity.onBackPressed();
        Fixtures.idle();
        // The expectation is formatted with the default locale, so the test holds whatever decimal
        // separator that locale uses.
        assertEquals(String.format(Locale.getDefault(), "%.2f", 35f), text(activity.findViewById(R.id.content_frame), R.id.pm10value));
    }

    @Test
    public void switchingOffTheOnlyMonitoredStationDropsItsSection() {
        Fixtures.monitor("3");
        seed();
        openList();
        toggle("Como");
        // Switching off the last monitored station drops the Monitored section, Como joins Others
        // in name order, and the stored set becomes empty rather than null.
        assertEquals(Arrays.asList("ad", "Others", "Arese", "Bergamo", "Como", "Milano"), rows());
        assertEquals(new HashSet<>(), storedIds());
    }

    @Test
    public void searchKeepsMatchingRowsAndTheirTitles() {
        Fixtures.monitor("1");
        seed();
        StationsListFragment fragment = openList();
        // Matching ignores case: MIL finds Milano, and only sections that contain a match keep
        // their header.
        fragment.onQueryTextChange("MIL");
        assertEquals(Arrays.asList("ad", "Monitored", "Milano"), rows());
        // Each query filters the full list, not the previous result: "e" finds Arese and Bergamo,
        // which "MIL" had hidden, and drops Milano together with its Monitored header.
        fragment.onQueryTextChange("e");
        assertEquals(Arrays.asList("ad", "Others", "Arese", "Bergamo"), rows());
    }

    @Test
    public void rowOpensStationDetail() {
        seed();
        openList();
        row("Como").performClick();
        // Under Robolectric the click only records the intent, so the detail screen is built here
        // from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        StationDetailActivity detail = Robolectric.buildActivity(StationDetailActivity.class, intent).setup().get();
        Fixtures.idle();
        assertEquals("Como", detail.getTitle().toString());
        View content = detail.findViewById(R.id.content_frame);
        assertEquals(String.format(Locale.getDefault(), "%.2f", 40f), text(content, R.id.pm10value));
        // The description uses the long date format of the detail screen's context for the
        // fixture's date, 1765800000000 ms.
        assertEquals("Value of " + DateFormat.getLongDateFormat(detail).format(new Date(1765800000000L)),
                text(content, R.id.value_description));
        // A one-element array lets the lambda hand the map out; the assertions read it straight
        // after getMapAsync, so they need the callback to have run by then.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) detail.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        // A delta of 0 means the camera must target exactly 45.46, 9.19.
        assertEquals(45.46, map[0].getCameraPosition().target.latitude, 0);
        assertEquals(9.19, map[0].getCameraPosition().target.longitude, 0);

        // Share wraps an ACTION_SEND intent in a chooser, and its text is the station page URL
        // ending in id 3.
        shadowOf(detail).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("http://www.arpalombardia.it/stations/3", share.getStringExtra(Intent.EXTRA_TEXT));

        // Reuses the same intent with Bergamo, which has no value, so the detail shows N.D. in
        // place of a number.
        intent.putExtra("STATION_KEY", station(2, "Bergamo", null));
        detail = Robolectric.buildActivity(StationDetailActivity.class, intent).setup().get();
        assertEquals("N.D.", text(detail.findViewById(R.id.content_frame), R.id.pm10value));

        // With no station extra at all, the activity still sets up and places a fragment in
        // content_frame.
        detail = Robolectric.buildActivity(StationDetailActivity.class).setup().get();
        assertNotNull(detail.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    @Test
    public void failedAdHidesItsRow() {
        seed();
        openList();
        // rows() is called only for its layout pass, so the ad row at position 0 has a view
        // holder.
        rows();
        View adRow = list.findViewHolderForAdapterPosition(0).itemView;
        ((AdView) adRow.findViewById(R.id.adView)).getAdListener().onAdFailedToLoad(0);
        assertEquals(View.GONE, adRow.findViewById(R.id.adContainer).getVisibility());
    }
}
