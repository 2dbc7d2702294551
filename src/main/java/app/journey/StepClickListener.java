/*
 * Click handler that maps a row position to a leg through the adapter's getTripIndex and reports
 * that leg to the data source. The kind chooses the leg: kinds 3, 5 and 6 take the leg after the
 * trip index, kinds 0, 1, 2 and 4 take the leg at it, and all of these pass false. Any other kind
 * takes the leg at the index and passes true.
 */
package app.journey;

import android.view.View;

public final class StepClickListener implements View.OnClickListener {

    public final int kind;
    public final int position;
    public final TimetableAdapter adapter;

    /**
     * Arguments are adapter, position, kind, unlike RowClickListener and SelectionClickListener,
     * which take the position first.
     */
    public StepClickListener(TimetableAdapter adapter, int position, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position)), false);
                break;
            case 1:
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position)), false);
                break;
            case 2:
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position)), false);
                break;
            case 3:
                // For example, getTripIndex(position) of 2 with kind 3 reports leg 3.
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position) + 1), false);
                break;
            case 4:
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position)), false);
                break;
            case 5:
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position) + 1), false);
                break;
            case 6:
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position) + 1), false);
                break;
            default:
                // Only this default branch passes true.
                adapter.dataSource.onRouteChanged(adapter.route
                        .getLeg(adapter.getTripIndex(position)), true);
        }
    }
}
