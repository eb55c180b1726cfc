/*
 * Section header row; setTitle writes the given text into its stationTitle view.
 */
package com.evvabex.apps.android.widget

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.evvabex.apps.android.R

class TitleViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

    fun setTitle(title: String){
       itemView.findViewById<TextView>(R.id.stationTitle).text = title
    }
}
