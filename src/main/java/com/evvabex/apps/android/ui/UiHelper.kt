/*
 * Kotlin extensions for inflating views, starting an activity with shared-element transitions,
 * showing toasts, and averaging the values of stations whose ids appear in a given list.
 */
package com.evvabex.apps.android.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.evvabex.apps.android.model.Station

fun ViewGroup.inflate(layoutRes: Int, attachToRoot: Boolean = false): View {
    // The parent supplies the layout params. attachToRoot defaults to false, so the caller, such
    // as an adapter, adds the view itself.
    return LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)
}

fun Activity.startActivityWithSharedElements(next: Class<*>, extras: Bundle?, sharedElements: List<Pair<View, String>>?) {
    val intent = Intent(this, next)
    if(extras != null) intent.putExtras(extras)
    var options : ActivityOptionsCompat? = null
    // Without shared elements, options stay null and the activity starts with no scene transition.
    if(sharedElements != null) {
        val sharedElementArray = sharedElements.toTypedArray()
        options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, *sharedElementArray)
    }
    ActivityCompat.startActivity(this, intent, options?.toBundle())
}

fun Context.showToast(resId: Int, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(this, resId, duration).show()
}

// Ids that are not numbers are skipped
fun List<Station>.averageForIdStrings(ids: Set<String>?) =
    averageOfMonitored(ids?.map { it.toIntOrNull() }?.filterNotNull())


fun List<Station>.averageOfMonitored(idStations : List<Int>?): Double {
    val monitoredStations = ArrayList<Station>()
    this.forEach {
        // Only station rows count, and a null id list matches none, which gives 0.0.
        if((it.getType() == Station.STATION_MONITORED_TYPE || it.getType() == Station.STATION_NO_MONITORED_TYPE) && (idStations?.contains(it.IdStazione) == true)) {
            monitoredStations.add(it)
        }
    }

    var total = 0.0
    monitoredStations.forEach {
        // Null or non-positive values add nothing but still count in the divisor; for example,
        // values 10, null and 20 give 30 / 3 = 10.0.
        if(it.Valore != null && it.Valore!! > 0)
            total += it.Valore!!
    }
    // With no matching stations, total stays 0.0 and is returned without dividing by zero.
    return if (!monitoredStations.isEmpty()) {
        total / monitoredStations.size
    } else {
        total
    }
}
