/*
 * Keeps every station row in a sorted list with section title and ads rows, plus a second,
 * filtered list that the attached adapter displays, and notifies that adapter of each change.
 * Setting the station list or the monitored ids re-marks each station, rebuilds the title and ads
 * rows, sorts the list, resets the visible list and stores the ids in preferences. Filtering then
 * edits the visible list in place by removing, inserting and moving rows, in that order.
 * sharedPreferences must be set before monitoredIds is given a non-null value, because saving then
 * writes to it.
 */
package com.evvabex.apps.android.stations

import android.content.SharedPreferences
import android.text.TextUtils
import com.evvabex.apps.android.model.Station
import com.evvabex.apps.android.ui.averageOfMonitored
import com.evvabex.apps.android.widget.StationAdapter
import kotlin.math.max

class StationMonitor {
    lateinit var sharedPreferences : SharedPreferences

    var allStations : MutableList<Station> = ArrayList()
        set(value) {
            field = value
            saveStations()
            view?.notifyDataSetChanged()
        }

    /**
     * Replaced by a copy of allStations on each save, then edited in place by filterStations, so
     * the positions reported to the adapter match this list.
     */
    var  visibleStations : MutableList<Station> = ArrayList()
        private set

    /**
     * Each non-null adapter gets this monitor as its selection.
     */
    var view : StationAdapter? = null
        set(value) {
            field = value
            field?.selection = this
        }

    var monitoredIds : List<Int>? = null
        set(value) {
            val currentSize = field?.size ?: 0
            val newSize = value?.size ?: 0

            // Find the id that was added or removed, to refresh only the affected rows
            val changedIds = if(newSize > currentSize)
                value?.minus(field ?: emptyList())
            else field?.minus(value ?: emptyList())

            // When the sizes are equal, the removed ids are used. When several ids differ, only
            // the last one counts, and -1 stands for none.
            val id = changedIds?.lastOrNull() ?: -1
            field = value

            // oldIndex is read before saveStations re-sorts and newIndex after it. For example,
            // monitoring a station that moves it from row 8 to row 2 refreshes 8 rows starting at
            // position 1.
            val oldIndex = allStations.indexOfFirst { it.IdStazione == id }
            saveStations()
            val newIndex = allStations.indexOfFirst { it.IdStazione == id }
            // The whole list is refreshed when the id is not found or at most one id was monitored
            // before, as when going from none to one, which also adds or drops a section title.
            if(oldIndex == -1 || newIndex == -1 || currentSize <= 1)
                view?.notifyDataSetChanged()
            else
                view?.notifyItemRangeChanged(1, max(oldIndex, newIndex))
        }

    fun getAverageValue() = allStations.averageOfMonitored(monitoredIds)

    private fun saveStations() {
        allStations.forEach {
            // Title and ads rows keep their type, and only station rows are re-marked. A null
            // monitoredIds leaves every station unmonitored.
            if(it.getType() != Station.STATION_MONITORED_TYPE && it.getType() != Station.STATION_NO_MONITORED_TYPE) {
                return@forEach
            }
            if(monitoredIds?.contains(it.IdStazione) == true) {
                it.monitored = true
                it.setType(Station.STATION_MONITORED_TYPE)
            } else {
                it.monitored = false
                it.setType(Station.STATION_NO_MONITORED_TYPE)
            }
        }
        // New title and ads rows are appended at the end, so the sort must run afterwards to put
        // them in place.
        ensureStationTypes()
        allStations.sort()
        visibleStations = allStations.toMutableList()

        // SharedPreferences has no integer set, so the ids are stored as strings. Null ids leave
        // the stored set untouched.
        val monitoredStationStrings = monitoredIds?.map{ it.toString() }?.toSet()
        if(monitoredStationStrings != null)
            sharedPreferences.edit()
                .putStringSet("monitored_stations", monitoredStationStrings)
                .apply()
    }

    /**
     * Adds a title for each section that has stations but no title and removes the first title of
     * a section left without stations. It also adds an ads row if there is none. New rows go at
     * the end for the later sort to place.
     */
    private fun ensureStationTypes() {
        var stationIndex = allStations.indexOfFirst { it.getType() == Station.STATION_NO_MONITORED_TYPE }
        var unmonitoredTitleIndex = allStations.indexOfFirst { it.getType() == Station.STATION_NO_MONITORED_TITLE }

        //Add/remove "Others" section based on (not) having any stations
        if(stationIndex != -1 && unmonitoredTitleIndex == -1) {
            val others = Station()
            others.setType(Station.STATION_NO_MONITORED_TITLE)
            allStations.add(others)
        } else if(stationIndex == -1 && unmonitoredTitleIndex != -1) {
            allStations.removeAt(unmonitoredTitleIndex)
        }

        var monitoredIndex = allStations.indexOfFirst { it.getType() == Station.STATION_MONITORED_TYPE }
        var monitoredTitleIndex = allStations.indexOfFirst { it.getType() == Station.STATION_MONITORED_TITLE }

        //Add/remove monitored stations section based on having atleast one monitored station
        if(monitoredIndex != -1 && monitoredTitleIndex == -1) {
            val others = Station()
            others.setType(Station.STATION_MONITORED_TITLE)
            allStations.add(others)
        } else if(monitoredIndex == -1 && monitoredTitleIndex != -1) {
            allStations.removeAt(monitoredTitleIndex)
        }

        //Add value section always
        var adsIndex = allStations.indexOfFirst { it.getType() == Station.ADS }
        if(adsIndex == -1) {
            val value = Station()
            value.setType(Station.ADS)
            allStations.add(value)
        }
    }

    fun filterStations(text: String) {
        val newList = if (TextUtils.isEmpty(text)) {
            allStations
        } else {
            // Matches a case-insensitive substring of the name. Title and ads rows always pass
            // this step.
            allStations.filter {
                (it.Stazione?.toLowerCase()?.contains(text.toLowerCase()) == true)
                        || it.getType() == Station.ADS
                        || it.getType() == Station.STATION_NO_MONITORED_TITLE
                        || it.getType() == Station.STATION_MONITORED_TITLE
            }.toMutableList()
        }
        // Titles of sections with no matching station are dropped here; for example, text that
        // matches only unmonitored stations leaves no monitored title.
        val firstMonitoredIndex = newList.indexOfFirst { it.monitored }
        if(firstMonitoredIndex == -1) { //Monitored stations section
            val sectionTitle = newList.firstOrNull { it.getType() == Station.STATION_MONITORED_TITLE }
            if(sectionTitle != null) newList.remove(sectionTitle)
        }

        val indexOfUnmonitored = newList.indexOfFirst { it.getType() == Station.STATION_NO_MONITORED_TYPE }
        if(indexOfUnmonitored == -1) { //Unmonitored stations section
            val sectionTitle = newList.firstOrNull { it.getType() == Station.STATION_NO_MONITORED_TITLE }
            if(sectionTitle != null) newList.remove(sectionTitle)
        }

        // The order matters. After removal, visibleStations holds only rows of newList, so
        // insertions and moves can use newList positions. Each step notifies the adapter row by
        // row so the changes animate.
        removeHidden(newList)
        insertNew(newList)
        moveItems(newList)
    }

    private fun removeHidden(newList: MutableList<Station>?) {
        // Iterates over a snapshot because rows are removed during the loop. Each index is looked
        // up in the live list, so every notification uses the current position.
        for(station in visibleStations.toList()) {
            val index = visibleStations.indexOf(station)
            if (newList?.contains(station) == false) {
                visibleStations.removeAt(index)
                view?.notifyItemRemoved(index)
            }
        }
    }

    private fun insertNew(newList: MutableList<Station>?) {
        newList?.forEachIndexed { index, station ->
            if(!visibleStations.contains(station)) {

                // Inserting in newList order puts each new row at its target index. Rows already
                // present but out of order are fixed by moveItems.
                visibleStations.add(index, station)
                view?.notifyItemInserted(index)
            }
        }
    }

    private fun moveItems(newList: MutableList<Station>?) {
        newList?.toList()?.forEach {
            // fromIndex is read again for every row because earlier moves shift positions.
            val fromIndex = visibleStations.indexOf(it)
            val toIndex = newList.indexOf(it)
            if(fromIndex < 0) return@forEach
            if (fromIndex != toIndex) {
                visibleStations.removeAt(fromIndex)
                visibleStations.add(toIndex, it)
                view?.notifyItemMoved(fromIndex, toIndex)
            }
        }
    }
}
