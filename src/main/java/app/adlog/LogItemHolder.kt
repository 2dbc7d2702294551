/*
 * Holds the one TextView of a platform simple list row, so binding a row needs no new view lookup.
 */
package app.adlog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

// Define ViewHolder
class LogItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val text: TextView = view.findViewById(android.R.id.text1)
}
