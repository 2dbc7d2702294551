/*
 * Toggles the stop rows under one leg row in the adapter's item list, then redraws the whole list.
 */
package app.journey;

import android.view.View;

/**
 * Tapping a leg's stops row (kind 5) shows that leg's stops as rows of type 6 below it, or hides
 * them when they are shown.
 */
public final class TaggedClickListener implements View.OnClickListener {
    public final int kind;
    public final TimetableAdapter adapter;
    public final IntRange row;

    public TaggedClickListener(int kind, TimetableAdapter adapter, IntRange row) {
        this.kind = kind;
        this.adapter = adapter;
        this.row = row;
    }

    @Override
    public final void onClick(View view) {
        // The row is looked up on every tap because earlier toggles shift positions; if the row
        // has been removed, the tap does nothing.
        int position = adapter.items.indexOf(row);
        if (position < 0) {
            return;
        }
        int next = position + 1;
        // A type 6 row right below means the stops are shown, so every consecutive type 6 row is
        // removed.
        if (next < adapter.items.size() && ((IntRange) adapter.items.get(next)).first == 6) {
            while (next < adapter.items.size() && ((IntRange) adapter.items.get(next)).first == 6) {
                adapter.items.remove(next);
            }
        } else {
            // Each stop becomes a type 6 row that carries the leg index and, as extra, its own
            // index. For example, three stops under a row at position 4 fill positions 5 to 7.
            String[] stops = adapter.route.getLeg(row.second).getIntermediateStops();
            for (int i = 0; i < stops.length; i++) {
                RangeWithExtra stop = new RangeWithExtra(6, row.second);
                stop.extra = i;
                adapter.items.add(next + i, stop);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
