/*
 * Row holder for one station. bind fills the name, address, daily average and monitoring switch,
 * loads the station image with Glide and keeps the station for later events. A tap on the row
 * passes the image view and station to the click listener. Toggling the switch flips the station's
 * id in the shared StationMonitor's monitoredIds, which setSelection supplies from the adapter.
 */
package com.evvabex.apps.android.widget

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.evvabex.apps.android.R
import com.evvabex.apps.android.app.GlideApp
import com.evvabex.apps.android.model.Station
import com.evvabex.apps.android.stations.StationMonitor

class StationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, CompoundButton.OnCheckedChangeListener{
    private var station: Station? = null
    private var selection : StationMonitor? = null
    private var clickListener: ((ImageView, Station?) -> Unit)? = null

    init {
        itemView.setOnClickListener(this)
    }

    fun setSelection(selection : StationMonitor?){
        this.selection = selection
    }

    fun setClickListener(listener : ((ImageView, Station?) -> Unit)?){
        this.clickListener = listener
    }

    fun bind(station: Station?){
        this.station = station

        itemView.findViewById<TextView>(R.id.title).text = station?.Stazione
        itemView.findViewById<TextView>(R.id.address).text = station?.Indirizzo
        // A null Valore shows "N.D."; otherwise the value and UnitaMisura are joined by a space
        // inside the daily_averange text.
        itemView.findViewById<TextView>(R.id.dailyAverage).text = with(station?.Valore){
            if(this == null){
                itemView.resources.getString(R.string.daily_averange, "N.D.")
            }else{
                itemView.resources.getString(R.string.daily_averange, "$this ${station?.UnitaMisura}")
            }
        }

        itemView.findViewById<SwitchCompat>(R.id.monitoringSwitch).let { switch ->
            switch.setOnCheckedChangeListener(null)
            switch.isChecked = station?.monitored == true
            switch.text = itemView.context.resources.getString(
                    if(switch.isChecked){
                        R.string.monitoring
                    }else{
                        R.string.no_monitoring
                    }
            )

            switch
        }?.setOnCheckedChangeListener(this)


        // The image address is the hostname string followed by image_path formatted with the
        // station id.
        val url = "${itemView.resources.getString(R.string.hostname)}${itemView.resources.getString(R.string.image_path, station?.IdStazione)}"

        GlideApp.with(itemView.context)
        .load(url)
        .errorResource(itemView.context, R.drawable.ic_broken_image_black_24px)
        .centerInside()
        .into(itemView.findViewById<ImageView>(R.id.imageStation))
    }

    override fun onClick(view: View?) {
        clickListener?.invoke(itemView.findViewById(R.id.imageStation), station)
    }

    /**
     * Toggles by current membership rather than by isChecked: the id is removed if present and
     * added otherwise. The change is made on a copy, which then replaces monitoredIds; with no
     * selection the change is dropped.
     */
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) {
        station?.IdStazione?.let { idStation ->
            val stations = selection?.monitoredIds?.toMutableList() ?: mutableListOf()

            if(stations.contains(idStation)){
                stations.remove(idStation)
            }else{
                stations.add(idStation)
            }
            selection?.monitoredIds = stations
        }
    }
}
