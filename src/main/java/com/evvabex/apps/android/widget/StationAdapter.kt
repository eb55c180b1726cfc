/*
 * RecyclerView adapter whose rows all come from selection's visibleStations. The station at each
 * position supplies the view type, which picks an ad, station or title holder, and the same list
 * gives the item count. Listeners reach holders only when the holders are created, so they must be
 * set before rows are shown.
 */
package com.evvabex.apps.android.widget

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import android.widget.ImageView
import com.evvabex.apps.android.R
import com.evvabex.apps.android.model.Station
import com.evvabex.apps.android.stations.StationMonitor
import com.evvabex.apps.android.ui.inflate

open class StationAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var clickListener: ((ImageView, Station?) -> Unit)? = null
    private var adCreatedListener:((AdViewHolder) -> Unit)? = null
    /**
     * A null selection yields zero items and no binding.
     */
    open var selection : StationMonitor? = null

    fun setClickListener(listener: ((ImageView, Station?) -> Unit)?){
        this.clickListener = listener
    }

    fun setAdCreatedListener(listener: ((AdViewHolder) -> Unit)?){
        this.adCreatedListener = listener
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder){
            is StationViewHolder -> {
                val station = selection?.visibleStations?.get(position)

                holder.bind(station)
                holder.setSelection(selection)
            }

            is TitleViewHolder -> {
                val station = selection?.visibleStations?.get(position)

                // The title text follows the station's title type; any other type leaves the
                // current text unchanged.
                if(station?.getType() == Station.STATION_MONITORED_TITLE){
                    holder.setTitle(holder.itemView.context.resources.getString(R.string.monitored))
                }else if(station?.getType() == Station.STATION_NO_MONITORED_TITLE){
                    holder.setTitle(holder.itemView.context.resources.getString(R.string.no_monitored))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when(viewType){
            // Ad rows get no binding in onBindViewHolder. The new holder is handed to
            // adCreatedListener, which is where loadAd can be called.
            Station.ADS -> {
                AdViewHolder(parent.inflate(R.layout.station_row_ads_unit)).also {
                    adCreatedListener?.invoke(it)
                }
            }

            in listOf(Station.STATION_MONITORED_TYPE, Station.STATION_NO_MONITORED_TYPE) ->
                StationViewHolder(parent.inflate(R.layout.station_row_layout))
                    .also {
                        it.setClickListener(clickListener)
                    }

            else ->TitleViewHolder(parent.inflate(R.layout.station_row_title))
        }
    }

    override fun getItemViewType(position: Int): Int {
        val station = selection?.visibleStations?.get(position)

        // With no station, -1 falls into the else branch of onCreateViewHolder and produces a
        // title holder.
        return station?.getType() ?: -1
    }

    override fun getItemCount(): Int {
        return selection?.visibleStations?.size ?: 0
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)

        if(holder is StationViewHolder
                || holder is TitleViewHolder
                || holder is AdViewHolder){
            // Clears any running row animation before the view is reused.
            holder.itemView.clearAnimation()
        }
    }


}
