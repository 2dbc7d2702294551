/*
 * Shows each string of a fixed list as a platform simple list row and passes the tapped string to
 * the caller's callback.
 */
package app.adlog

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

// Adapter for RecyclerView
class LogListAdapter(
    private val items: List<String>,
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<LogItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LogItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)
        return LogItemHolder(view)
    }

    override fun onBindViewHolder(holder: LogItemHolder, position: Int) {
        val item = items[position]
        holder.text.text = item
        // Holders are recycled, so the listener is set again on each bind to capture the current
        // item.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
