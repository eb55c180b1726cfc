/*
 * Robolectric tests of the daily notification job. Each test writes a JSON file of station
 * readings per day and serves it through a local ArpaServer, whose URL goes into the arpa.base.url
 * system property. It stores the monitored ids, then starts NotificationJobService by hand and
 * polls until a notification is posted or the job is rescheduled. Expected texts come from the
 * same string resources and the medium date format. tearDown stops the server and clears the
 * property.
 */
package com.evvabex.apps.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.text.format.DateFormat;

import arpa.ArpaServer;

import com.evvabex.apps.android.app.MainActivity;
import com.evvabex.apps.android.jobdispatcher.NotificationJobService;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobServiceTest {

    /**
     * The tag under which the job is built in runJob and looked up in scheduledJobs.
     */
    private static final String TAG = "pm10_daily_notification";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    private final FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(app));
    private ArpaServer server;

    @Before
    public void setUp() {
        Fixtures.resetDatabase();
        // Cancelling the tag keeps a job scheduled by an earlier test from ending runJob's wait
        // early or passing the reschedule check.
        dispatcher.cancel(TAG);
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("arpa.base.url");
    }

    private static Date date(int daysAgo) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, -daysAgo);
        return calendar.getTime();
    }

    /**
     * Builds one reading as JSON, with the day's epoch millis in a /Date(...+0100)/ field. For
     * example, station(1, 2, 50) is station 2, named "S2", reading 50, dated yesterday.
     */
    private static String station(int daysAgo, int id, int value) {
        return "{\"Data\":\"/Date(" + date(daysAgo).getTime() + "+0100)/\",\"IdSensore\":104,\"IdStazione\":"
                + id + ",\"Stazione\":\"S" + id + "\",\"Valore\":" + value + "}";
    }

    private String answers(String day1, String day2, String day3) {
        // The keys are the three previous days in Fixtures.day's yyyy-MM-dd form, and each maps to
        // a JSON array. An empty argument gives an empty array.
        return "{\"" + Fixtures.day(1) + "\":[" + day1 + "],\"" + Fixtures.day(2) + "\":[" + day2
                + "],\"" + Fixtures.day(3) + "\":[" + day3 + "]}";
    }

    private void startServer(String data) throws Exception {
        // The TemporaryFolder rule removes the file after each test. The property is set only
        // after start, so it holds the server's real URL.
        File file = folder.newFile("arpa.json");
        Files.write(file.toPath(), data.getBytes(StandardCharsets.UTF_8));
        server = ArpaServer.start(file);
        System.setProperty("arpa.base.url", server.url());
    }

    private String text(int resId, Object... args) {
        return app.getString(resId, args);
    }

    private String medium(int daysAgo) {
        return DateFormat.getMediumDateFormat(app).format(date(daysAgo));
    }

    /** Runs the due job and waits up to five seconds for the service's answer. */
    private Notification runJob() throws Exception {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing old notifications means the poll below sees only this run's result.
        notifications.cancelAll();
        NotificationJobService service = Robolectric.buildService(NotificationJobService.class).create().get();
        // onStartJob is called directly with a job built for this service and tag.
        service.onStartJob(dispatcher.newJobBuilder().setService(NotificationJobService.class).setTag(TAG).build());
        ShadowNotificationManager manager = shadowOf(notifications);
        // Polls up to 100 times at 50 ms each and stops as soon as a notification is posted or the
        // tag is rescheduled. Idling the main looper lets results posted to it run. If neither
        // happens, runJob returns null.
        for (int i = 0; i < 100 && manager.getAllNotifications().isEmpty()
                && !FirebaseJobDispatcher.scheduledJobs().containsKey(TAG); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return manager.getAllNotifications().isEmpty() ? null : manager.getAllNotifications().get(0);
    }

    @Test
    public void postsTheNewestMeanOfTheMonitoredStationsWithHistory() throws Exception {
        // Ids 1 and 2 are monitored. Yesterday's mean is (30 + 50) / 2 = 40, with station 3's 90
        // left out, and two days ago it is (10 + 20) / 2 = 15.
        startServer(answers(station(1, 1, 30) + "," + station(1, 2, 50) + "," + station(1, 3, 90),
                station(2, 1, 10) + "," + station(2, 2, 20),
                station(3, 1, 70)));
        Fixtures.monitor("1", "2");

        Notification notification = runJob();

        assertEquals(text(R.string.average_notification_history, medium(1), 40.0),
                notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The expanded lines repeat the main text first, then two days ago, then three days ago,
        // which is expected to read as not available.
        assertArrayEquals(new CharSequence[] {
                text(R.string.average_notification_history, medium(1), 40.0),
                text(R.string.average_notification_history, medium(2), 15.0),
                text(R.string.notification_not_available_text, medium(3))},
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // Tapping the notification is expected to open MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "ar")
    public void asksForTheDaysWhereTheLocaleWritesOtherDigits() throws Exception {
        // Under the ar qualifier only yesterday is filled, and for id 1 the expected mean is 30.
        startServer(answers(station(1, 1, 30) + "," + station(1, 2, 50), "", ""));
        Fixtures.monitor("1");

        assertEquals(text(R.string.average_notification_history, medium(1), 30.0),
                runJob().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void noMonitoredStationsOrNoDataSaySo() throws Exception {
        startServer(answers(station(1, 1, 30), station(2, 1, 10) + "," + station(2, 2, 20), ""));

        // No id is monitored yet, so the job is expected to say so before it reports any value.
        assertEquals(text(R.string.no_monitored_stations),
                runJob().extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        Fixtures.monitor("1");
        assertEquals(text(R.string.no_data_available),
                runJob().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void failedRequestAsksToBeRescheduled() throws Exception {
        // The server is stopped before the job runs, so the request fails. The poll then ends when
        // the tag shows up again in scheduledJobs.
        startServer("{}");
        server.stop();

        runJob();

        assertTrue(FirebaseJobDispatcher.scheduledJobs().containsKey(TAG));
    }
}
