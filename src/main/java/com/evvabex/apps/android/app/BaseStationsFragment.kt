/*
 * Listens to one day's station list in the Firebase Realtime Database and passes it to a subclass
 * through handleData, together with the user's monitored station ids. subscribeToDate takes the
 * day from MainActivity's selected millis, or from the current time. It moves the one shared
 * listener to that day's values node and writes a server timestamp to the day's lastModified.
 * onStop detaches the listener and nothing here attaches it again, so updates resume only when
 * subscribeToDate runs again.
 */
package com.evvabex.apps.android.app

import android.content.SharedPreferences
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ServerValue
import com.evvabex.apps.android.R
import com.evvabex.apps.android.model.Station
import com.evvabex.apps.android.stations.StationMonitor
import com.evvabex.apps.android.ui.showToast
import dagger.android.support.DaggerFragment
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class BaseStationsFragment : DaggerFragment() {

    /**
     * Both must be assigned before the first onDataChange, which reads them.
     */
    lateinit var sharedPreferences: SharedPreferences
    lateinit var stationsViewModel: StationMonitor

    private val rootReference = FirebaseDatabase.getInstance().reference
    private var dateReference: DatabaseReference? = null

    private var stations: List<Station>? = null

    abstract fun handleData(data: StationMonitor)

    /**
     * A single instance, so removeEventListener detaches exactly what addValueEventListener
     * attached.
     */
    private val listener = object : ValueEventListener {
        override fun onCancelled(databaseError: DatabaseError) {
            context?.showToast(R.string.no_data_available)
        }

        override fun onDataChange(snapshot: DataSnapshot) {
            // A missing node deserializes to null, which becomes an empty allStations list below.
            stations = snapshot.getValue(object : GenericTypeIndicator<List<Station>>() {}) as List<Station>?

            stationsViewModel.allStations = stations?.toMutableList() ?: mutableListOf()

            val stringSet = sharedPreferences.getStringSet("monitored_stations", emptySet())
            // Entries that are not integers, such as "abc", are dropped.
            stationsViewModel.monitoredIds = stringSet.map { it.toIntOrNull() }.filterNotNull().toMutableList()

            handleData(stationsViewModel)
        }
    }

    protected open fun subscribeToDate() {

        val selectDateMillis = (activity as? MainActivity)?.getSelectedDateMillis()

        // Formatted with the device's default time zone, so the same millis can map to a different
        // day node elsewhere.
        // The digits are ASCII in every locale, like the stored day keys.
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val date = Date()
        if (selectDateMillis != null)
            date.time = selectDateMillis

        val dateString = sdf.format(date)

        // Detaches the previous day first, so only the new day's changes reach handleData.
        dateReference?.removeEventListener(listener)

        dateReference = rootReference.child("lombardia/dates/${dateString}/values")
        dateReference?.addValueEventListener(listener)

        rootReference.child("lombardia/dates/${dateString}/lastModified").setValue(ServerValue.TIMESTAMP)
    }

    override fun onStop() {
        super.onStop()

        dateReference?.removeEventListener(listener)
    }
}
