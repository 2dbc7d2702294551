/*
 * Click handler that sends its stored leg to the adapter's data source with false. The
 * constructor's pos is kept as kind, and both switch branches make the same call, so every kind
 * behaves alike.
 */
package app.journey;

import android.view.View;

import app.transit.RouteLeg;

public final class SelectionClickListener implements View.OnClickListener {

    public final TimetableAdapter adapter;
    public final int kind;
    public final RouteLeg item;

    public SelectionClickListener(int pos, RouteLeg item, TimetableAdapter timetableAdapter) {
        this.kind = pos;
        this.adapter = timetableAdapter;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                adapter.dataSource.onRouteChanged(item, false);
                break;
            default:
                adapter.dataSource.onRouteChanged(item, false);
        }
    }
}
