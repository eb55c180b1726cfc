/*
 * Robolectric tests of the main screen. They cover the date in the title, the PM10 value computed
 * from stations seeded for that day, and the monitored ids kept in shared preferences. They also
 * cover the calendar and the landscape date dialog, and the order in which back closes the drawer,
 * the calendar and fragments. Each test seeds data and monitored ids before launchMain and calls
 * idle after each action, so posted work and database listeners run. The helpers at the end build
 * expected strings with the locale-aware formats the screen is checked against.
 */
package com.evvabex.apps.android;

import static com.evvabex.apps.android.Fixtures.day;
import static com.evvabex.apps.android.Fixtures.idle;
import static com.evvabex.apps.android.Fixtures.launchMain;
import static com.evvabex.apps.android.Fixtures.monitor;
import static com.evvabex.apps.android.Fixtures.seed;
import static com.evvabex.apps.android.Fixtures.station;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.evvabex.apps.android.app.DatePickerFragment;
import com.evvabex.apps.android.app.EvvaBexApplication;
import com.evvabex.apps.android.app.MainActivity;
import com.evvabex.apps.android.app.PmValueFragment;
import com.evvabex.apps.android.app.StationsListFragment;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.GenericTypeIndicator;
import com.google.firebase.database.ValueEventListener;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Resetting the database first keeps data and listeners from earlier tests out of this
        // one.
        Fixtures.resetDatabase();
    }

    @Test
    public void startShowsYesterdayDrawerAndValueScreen() {
        MainActivity activity = launchMain().get();

        EvvaBexApplication application = (EvvaBexApplication) activity.getApplication();
        assertNotNull(application.activityInjector());
        assertNotNull(application.supportFragmentInjector());
        // The default date is yesterday, shown in the device's long date format.
        assertEquals(longDate(daysAgo(1)), text(activity, R.id.title));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertNotNull(((PmValueFragment) content(activity)).getStationsViewModel());
    }

    @Test
    public void valueIsMeanOfMonitoredStationsAndDayIsStamped() {
        // Only ids 1 and 2 are monitored, so the expected value is (40 + 61) / 2 = 50.5, and
        // station 3's 200 must not count.
        seed(day(1), station(1, "A", 40), station(2, "B", 61), station(3, "C", 200));
        monitor("1", "2");
        MainActivity activity = launchMain().get();

        assertEquals(number(50.5f), text(activity, R.id.pm10value));
        assertEquals(activity.getString(R.string.mean_value_3days_stations), text(activity, R.id.value_description));
        // The test expects a lastModified time under the day's node once the value is loaded. The
        // listener reads it back as a Long, and the check allows up to one minute from now.
        Long[] stamp = new Long[1];
        FirebaseDatabase.getInstance().getReference().child("lombardia/dates/" + day(1) + "/lastModified")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        // The anonymous GenericTypeIndicator subclass keeps the Long type for the
                        // database read.
                        stamp[0] = snapshot.getValue(new GenericTypeIndicator<Long>() {});
                    }

                    @Override
                    public void onCancelled(DatabaseError error) {
                    }
                });
        idle();
        assertTrue(Math.abs(System.currentTimeMillis() - stamp[0]) < 60_000);

        ((PmValueFragment) content(activity)).getStationsViewModel().setMonitoredIds(Collections.singletonList(3));
        // Re-seeding the same day fires the listeners again, so the value is recomputed for id 3
        // alone. The mean is 200, which is expected in the gradient's end colour.
        seed(day(1), station(1, "A", 40), station(2, "B", 61), station(3, "C", 200));
        idle();
        TextView value = activity.findViewById(R.id.pm10value);
        assertEquals(number(200f), value.getText().toString());
        assertEquals(ContextCompat.getColor(activity, R.color.gradientEndColor), value.getCurrentTextColor());
    }

    @Test
    @Config(qualifiers = "ar")
    public void valueLoadsWhereTheLocaleWritesOtherDigits() {
        // day() writes the seeded keys with Locale.US digits, while number() formats the expected
        // value in the Arabic locale. So this checks that the value still loads when the locale
        // writes other digits.
        seed(day(1), station(1, "A", 40), station(2, "B", 61));
        monitor("1");
        assertEquals(number(40f), text(launchMain().get(), R.id.pm10value));
    }

    @Test
    public void descriptionTellsNoDataThenNoMonitoredStationsWithPromptToList() {
        MainActivity activity = launchMain().get();
        // Nothing is seeded, so the no-data text is expected.
        assertEquals(activity.getString(R.string.no_data_available), text(activity, R.id.value_description));

        // Data arrives but no id is monitored, so the description changes and the touch prompt
        // appears. Clicking the prompt is expected to swap the content to the stations list.
        seed(day(1), station(1, "A", 40));
        idle();
        assertEquals(activity.getString(R.string.no_monitored_stations), text(activity, R.id.value_description));
        View touch = activity.findViewById(R.id.touch_to_init);
        assertEquals(View.VISIBLE, touch.getVisibility());
        touch.performClick();
        idle();
        assertTrue(content(activity) instanceof StationsListFragment);
    }

    @Test
    public void pickedDateBecomesTitleReloadsValueAndSurvivesRecreation() {
        // Only three days ago has data, so the 30 can only come from picking that date.
        seed(day(3), station(1, "A", 30));
        monitor("1");
        ActivityController<MainActivity> controller = launchMain();
        MainActivity activity = controller.get();
        MaterialCalendarView calendar = activity.findViewById(R.id.calendar_view);
        assertFalse(calendar.isShown());

        // In the default portrait configuration the title toggles the inline calendar; the
        // landscape test below expects a dialog instead.
        activity.findViewById(R.id.title_container).performClick();
        idle();
        assertTrue(calendar.isShown());

        // Calls the calendar's selection callback directly instead of tapping a day cell.
        activity.onDateSelected(calendar, CalendarDay.from(daysAgo(3)), true);
        idle();
        assertFalse(calendar.isShown());
        assertEquals(longDate(daysAgo(3)), text(activity, R.id.title));
        assertEquals(number(30f), text(activity, R.id.pm10value));

        // recreate destroys and rebuilds the activity through its saved state. The picked date
        // must come back, so the title and value still belong to three days ago.
        activity = controller.recreate().get();
        idle();
        assertEquals(longDate(daysAgo(3)), text(activity, R.id.title));
        assertEquals(number(30f), text(activity, R.id.pm10value));
    }

    @Test
    @Config(qualifiers = "land")
    public void titleInLandscapeOpensDateDialog() {
        MainActivity activity = launchMain().get();

        activity.findViewById(R.id.title_container).performClick();
        idle();
        // In landscape the same click shows a DatePickerFragment on the platform fragment manager,
        // found by its tag.
        DatePickerFragment picker = (DatePickerFragment) activity.getFragmentManager()
                .findFragmentByTag("DATE_PICKER_DIALOG_FRAGMENT");
        assertTrue(picker.getDialog().isShowing());

        Calendar date = Calendar.getInstance();
        date.setTime(daysAgo(4));
        // Calendar.MONTH is zero-based, as the date-set listener expects, so it is passed
        // unchanged. The view argument is null because the fragment is called directly.
        picker.onDateSet(null, date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        assertEquals(longDate(daysAgo(4)), text(activity, R.id.title));
    }

    @Test
    public void oldDateNoLongerUpdatesValue() {
        seed(day(3), station(1, "A", 30));
        monitor("1");
        MainActivity activity = launchMain().get();
        activity.onDateSelected(activity.findViewById(R.id.calendar_view), CalendarDay.from(daysAgo(3)), true);
        idle();

        // Yesterday's data changes to 80 after three days ago was picked. The shown 30 must stay,
        // so the listener for the earlier date no longer drives the value.
        seed(day(1), station(1, "A", 80));
        idle();
        assertEquals(number(30f), text(activity, R.id.pm10value));
    }

    @Test
    public void backClosesDrawerThenCalendarThenLeavesStationsList() {
        MainActivity activity = launchMain().get();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        View calendar = activity.findViewById(R.id.calendar_view);
        // Opens the calendar and then the drawer, without animation, so back has two layers to
        // close.
        activity.findViewById(R.id.title_container).performClick();
        drawer.openDrawer(Gravity.START, false);
        idle();

        // The first back is expected to close only the drawer and leave the calendar shown.
        activity.onBackPressed();
        idle();
        // Robolectric draws no frames: settle the drawer's slide as a frame would.
        drawer.computeScroll();
        idle();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertTrue(calendar.isShown());

        // The second back hides the calendar.
        activity.onBackPressed();
        idle();
        assertFalse(calendar.isShown());

        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Going to the stations list checks its drawer item. The third back then returns to the
        // value fragment and checks the main value item again.
        activity.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_stations_list));
        idle();
        assertTrue(content(activity) instanceof StationsListFragment);
        assertTrue(navigation.getMenu().findItem(R.id.nav_stations_list).isChecked());

        activity.onBackPressed();
        idle();
        assertTrue(content(activity) instanceof PmValueFragment);
        assertTrue(navigation.getMenu().findItem(R.id.nav_main_value).isChecked());
    }

    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.add on DATE carries over into earlier months and years, so a date near the
        // start of a month still comes out right.
        calendar.add(Calendar.DATE, -days);
        return calendar.getTime();
    }

    private static String longDate(Date date) {
        return DateFormat.getLongDateFormat(RuntimeEnvironment.getApplication()).format(date);
    }

    private static String number(float value) {
        // Formats with two decimals in the default locale, for example 50.5f gives "50.50" in an
        // English locale. Under the ar qualifier the digits differ.
        return String.format(Locale.getDefault(), "%.2f", value);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Fragment content(MainActivity activity) {
        // The fragment in content_frame tells which screen is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }
}
