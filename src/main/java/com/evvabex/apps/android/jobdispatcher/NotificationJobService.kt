/*
 * Background job that fetches station readings for each of the three days before the service
 * object was created, then posts one summary notification. onStartJob enqueues one request per
 * date, each with its own DateFetchCallback. Each response is stored in stationsByDate under its
 * date, and an unusable body counts as an empty list. When the map holds three entries, the
 * callback reads the monitored ids, calls buildNotification and finishes the job without
 * rescheduling; a failed request finishes it and asks for a reschedule. buildNotification puts the
 * newest day's average in the content text and, through appendHistory, lists every stored day
 * newest first.
 */
package com.evvabex.apps.android.jobdispatcher

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Build
import android.preference.PreferenceManager
import android.support.v4.app.NotificationCompat
import android.support.v4.app.TaskStackBuilder
import android.support.v4.content.ContextCompat
import android.text.format.DateFormat
import com.firebase.jobdispatcher.JobParameters
import com.firebase.jobdispatcher.JobService
import com.evvabex.apps.android.R
import com.evvabex.apps.android.api.ArpaService
import com.evvabex.apps.android.app.MainActivity
import com.evvabex.apps.android.model.SensorRequest
import com.evvabex.apps.android.model.Station
import com.evvabex.apps.android.ui.averageForIdStrings
import dagger.android.AndroidInjection
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class NotificationJobService : JobService() {
    /**
     * Source of the "monitored_stations" set read once all three days have answered; set by
     * injection in onCreate.
     */
    @Inject lateinit var preferences : SharedPreferences
    @Inject lateinit var arpaService: ArpaService


    /**
     * Keyed by the exact requested Date. A date whose request failed gets no entry, so the
     * notification is built only after three responses have arrived.
     */
    private val stationsByDate = mutableMapOf<Date, List<Station>>()
    /**
     * Produces the day string sent as SensorRequest.pData; Locale.US keeps the digits independent
     * of the device locale.
     */
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
    /**
     * Filled once per instance by init, oldest first: now minus 3, 2 and 1 days, each keeping the
     * current time of day.
     */
    private val dates : MutableList<Date> = mutableListOf()
    /**
     * The same id creates the channel on Android O and later and is passed to the builder, so the
     * two must stay equal.
     */
    private val channelId = "pm10_lombardia_notification_channel"

    /**
     * The dates are taken when the service object is constructed, not each time a job starts.
     */
    init {
        with(Calendar.getInstance()) {
            add(Calendar.DATE, -3)
            dates.add(time)
        }

        with(Calendar.getInstance()){
            add(Calendar.DATE, -2)
            dates.add(time)
        }

        with(Calendar.getInstance()){
            add(Calendar.DATE, -1)
            dates.add(time)
        }
    }

    override fun onCreate() {
        // Injection runs before super.onCreate so the lateinit fields are set before onStartJob
        // can use them.
        AndroidInjection.inject(this)
        super.onCreate()
    }

    override fun onStartJob(job: JobParameters?): Boolean {
        for (date in dates){
            val request = SensorRequest()
            request.pData = dateFormat.format(date)

            arpaService.getStations(request)
                    .enqueue(DateFetchCallback(date = date, service = this, job = job))
        }

        // True tells the dispatcher that work continues after this returns; the job stays running
        // until a callback calls jobFinished.
        return true
    }

    override fun onStopJob(job: JobParameters?): Boolean {
        // False means a stopped job is not rescheduled; requests already enqueued are not
        // cancelled here.
        return false
    }

    /**
     * Opens MainActivity with its declared parent stack so Back stays inside the app. Request code
     * 0 with FLAG_UPDATE_CURRENT reuses any existing PendingIntent with that code and updates its
     * extras.
     */
    private fun createContentIntent() : PendingIntent {
        val intent = Intent(applicationContext, MainActivity::class.java)
        val stackBuilder = TaskStackBuilder.create(applicationContext)
        stackBuilder.addParentStack(MainActivity::class.java)
        stackBuilder.addNextIntent(intent)

        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Adds an expanded inbox view with one line per stored day. A day whose list holds exactly one
     * station shows the not-available text; any other day shows the average over the monitored
     * ids. With an empty map the builder is returned unchanged.
     */
    private fun appendHistory(builder: NotificationCompat.Builder,
                              monitoredStations: Set<String>): NotificationCompat.Builder {
        if (stationsByDate.isNotEmpty()) {
            val style = NotificationCompat.InboxStyle()

            style.setBigContentTitle(getString(R.string.notification_title))

            // toSortedMap orders dates ascending, so after reversing, yesterday is the first line
            // and three days ago the last.
            for ((date, values) in stationsByDate.toSortedMap().entries.reversed()) {
                val dateString = DateFormat.getMediumDateFormat(this).format(date)

                if (values.size == 1) {
                    style.addLine(getString(R.string.notification_not_available_text,
                            dateString))
                } else {
                    style.addLine(getString(R.string.average_notification_history,
                            dateString,
                            values.averageForIdStrings(monitoredStations)))
                }
            }

            builder.setStyle(style)
        }

        return builder
    }

    /**
     * Creates the channel on O and later, chooses the defaults from the vibration preference,
     * fills the text from the newest day and posts with id 0, so each run replaces the previous
     * notification.
     */
    private fun buildNotification(monitoredStations: Set<String>) {
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val context = this

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = getString(R.string.notification_channel_name)
            val channelDescription = getString(R.string.notification_channel_desc)

            val channel = NotificationChannel(channelId, channelName,
                    NotificationManager.IMPORTANCE_LOW).apply {
                description = channelDescription
                enableLights(true)
                lightColor = ContextCompat.getColor(context, R.color.colorPrimary)
                // Vibration is read from the default shared preferences under
                // "preference_vibration" and defaults to off.
                enableVibration(PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("preference_vibration", false))
            }

            manager.createNotificationChannel(channel)
        }

        val builder = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(getString(R.string.notification_title))
                .setPriority(NotificationCompat.PRIORITY_HIGH)

        // The same preference: DEFAULT_ALL adds vibration to sound and lights on devices below O,
        // where the builder settings apply instead of the channel.
        if (PreferenceManager.getDefaultSharedPreferences(context)
                        .getBoolean("preference_vibration", false)) {
            builder.setDefaults(Notification.DEFAULT_ALL)
        } else {
            builder.setDefaults(Notification.DEFAULT_SOUND or Notification.DEFAULT_LIGHTS)
        }

        when {
            // With nothing monitored, the text says so and no history style is added.
            monitoredStations.isEmpty() -> builder.setContentText(getString(R.string.no_monitored_stations))
            else -> {
                // The newest of the three requested days, whatever order their responses arrived
                // in.
                val newestDate = stationsByDate.keys.max()
                val lastList = stationsByDate[newestDate]
                if (lastList != null) {
                    // The date shown comes from the first station that carries one, not from the
                    // requested date; if no station has a date, the text falls back to no data.
                    val firstWithDate = lastList.firstOrNull { it.date != null }
                    val firstDate = firstWithDate?.date

                    // A list of a single entry gives the no-data text. Five stations, the first of
                    // them dated, give that date in medium format followed by the average over the
                    // monitored ids.
                    val contentText= when(lastList.size){
                        1 -> getString(R.string.no_data_available)

                        else ->{
                            if(firstDate != null){
                                val dateString = DateFormat.getMediumDateFormat(context).format(firstDate)
                                getString(R.string.average_notification_history,
                                        dateString,
                                        lastList.averageForIdStrings(monitoredStations))
                            }else{
                                getString(R.string.no_data_available)
                            }
                        }
                    }

                    builder.setContentText(contentText)
                    appendHistory(builder, monitoredStations)
                }
            }
        }

        builder.setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_RECOMMENDATION)
                .setColor(Color.WHITE)
                .setContentIntent(createContentIntent())

        manager.notify(0, builder.build())
    }

    /**
     * One instance per requested date. It keeps the service so it can write into that service's
     * map and finish the job.
     */
    private class DateFetchCallback(private val date: Date,
                                    private val service: NotificationJobService,
                                    private val job: JobParameters?) : Callback<List<Station>> {
        override fun onFailure(call: Call<List<Station>>?, t: Throwable?) {
            if (job != null)
                // True asks the dispatcher to reschedule; nothing is stored for this date.
                service.jobFinished(job, true)
        }

        override fun onResponse(call: Call<List<Station>>?, response: Response<List<Station>>?) {
            // A null response or body, for example from an error status, is stored as an empty
            // list and still counts toward the three days.
            val stations = response?.body() ?: emptyList()
            service.stationsByDate[date] = stations

            // all three requested days have answered
            if (service.stationsByDate.size == 3) {
                val monitoredStations = service.preferences
                        .getStringSet("monitored_stations", emptySet())

                service.buildNotification(monitoredStations)

                // False reports success, so the dispatcher does not reschedule.
                if (job != null) service.jobFinished(job, false)
            }
        }
    }
}
