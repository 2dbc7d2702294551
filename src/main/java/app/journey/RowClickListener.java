/*
 * Click handler for a timetable row that tells the adapter's data source which route leg to show,
 * using the adapter's row-to-trip index mapping.
 */
package app.journey;

import android.view.View;

import app.transit.RouteLeg;

public final class RowClickListener implements View.OnClickListener {

    public final TimetableAdapter adapter;
    public final int position;
    public final RouteLeg item;

    public RowClickListener(int position, RouteLeg item, TimetableAdapter timetableAdapter) {
        this.adapter = timetableAdapter;
        this.position = position;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        // Picks the next row's leg with false unless the next row has view type 3, the item is the
        // leg at getLegCount(), or the route has one leg; in those cases this row's leg is sent
        // with true.
        if(adapter.getItemViewType(position+1) != 3  &&
                    item!=adapter.route.getLeg(adapter.route.getLegCount())
                    && adapter.route.getLegCount()!=1 ) {
            adapter.dataSource.onRouteChanged(
                    adapter.route.getLeg(adapter.getTripIndex(position + 1)), false);
        } else {
            adapter.dataSource.onRouteChanged(
                    adapter.route.getLeg(adapter.getTripIndex(position)),true);
        }
    }
}
